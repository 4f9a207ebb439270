/*
 * Drives the layout of a report's body as the root creator: it loads the root group's first
 * record, or a placeholder record when no group tree is available, and queues the body's flow
 * children. doLayout is called once per output chunk and takes queued children in order. Page
 * start, break and end markers switch page contexts. Template children are laid out through their
 * own creators and added to the shared ReportBodyLayoutManager. Absolute-positioned children are
 * fed to the layout manager's absManager one page segment at a time by initABSManager. The
 * pending-page flags and unProcessedChildren carry progress from one doLayout call to the next
 * until the state code reaches 0.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;
import jet.util.Propertiable;

public class ReportBodyCreator extends ContainerCreator {
	protected JetRptReportBody template;

	/**
	 * The same object as the inherited layoutManager, kept with its concrete type so body-only
	 * calls such as breaking and layoutPageHeaders need no cast.
	 */
	private ReportBodyLayoutManager bodyLayoutManager = null;
	/**
	 * Index into the template's children where the next initABSManager scan starts; it moves past
	 * each page end or page breaker so every absolute object is queued with its own page segment.
	 */
	private int templatePos = 0; // for ABS Object

	/**
	 * Current record of the root group, or of a placeholder cursor; set by init and shared with
	 * the layout manager and the suppression checks.
	 */
	public JRecord record;

	/**
	 * Set when a page end was reached before its absolute objects were all placed; the next
	 * doLayout resumes through finishPendingPageEnd before touching any other child.
	 */
	protected boolean _lastPageEndNotFinished = false;

	// DHTML
	protected String recordID = new String("");
	protected int pageCount = 0;
	/**
	 * Same role as _lastPageEndNotFinished but for a page breaker; resumed through
	 * finishPendingPageBreak.
	 */
	private boolean pageBreakNotFinished = false;
	/**
	 * Section queue taken from the template's formula queue and handed to the body layout manager;
	 * stays null when the template has no formula queue.
	 */
	private Hashtable sectionQueue = null;

	/**
	 * Computed in init from the template and first record; together with env.isNoRecord it makes
	 * doLayout produce nothing.
	 */
	boolean suppressEmpty = false;

	// for a linked report view
	private boolean addSubRoot = false;
	/**
	 * addSubRoot marks a linked report view. append stays true until a child has produced content
	 * in that view, so doLayout can return null when the whole body stayed empty.
	 */
	private boolean append = true;
	
	public ReportBodyCreator() {
	}

	/**
	 * The Constructor of ReportBodyCreator
	 */
	public ReportBodyCreator(JetRptReportBody template, ExecuteEnv env) {
		// Root Creator doesn't need FatherCreator
		super(template);
		// env must be assigned before initSectionQueue and the ReportBodyLayoutManager, because
		// both read from it.
		this.template = template;
		this.env = env;
		this.layoutManager = bodyLayoutManager = new ReportBodyLayoutManager(env);
		initSectionQueue();
		bodyLayoutManager.setSectionQ(sectionQueue);
		// The table of contents is built from the parent report's TOC template, so the body's
		// parent must be a JetRptReport.
		DSTOC toc = new DSTOC();
		toc.setTemplate(((JetRptReport) template.getParent()).getTOC());
		toc
				.setTemplateIndex((short) ((JRObjectTemplate) toc.getTemplate()).getTemplateIndex());

		layoutManager.currentNode = env.creatorNode(null, template);
		if (layoutManager.currentNode != null) {
			String tocString;

			// get the TOC root label
			if (((String) toc.getPropertyByName("RootLabel").getObject())
					.equals("")) {
				// An empty RootLabel is treated like an absent one, so the root node falls back to
				// the body's name below.
				tocString = null;
			} else {
				tocString = (String) toc.getPropertyByName("RootLabel")
						.getObject();
			}
			// The literal label "NULL" also means no label. For example, RootLabel "" or "NULL"
			// shows Name_, while "Sales" shows "Sales".
			if (tocString == null || tocString.equals("NULL")) {
				layoutManager.currentNode
						.setNodeDisplayValue((String) template
								.getPropertyByName("Name_").getObject());
			} else {
				layoutManager.currentNode.setNodeDisplayValue(tocString);
			}
			// The root node always starts on page 1; later calls to refreshCurrentPageNode keep
			// its page current.
			layoutManager.currentNode.setPage(1);
			toc.setTOCNode(layoutManager.currentNode);
		}

		// The TOC is registered even when no creator node exists, so the communicator always gets
		// a DSTOC.
		this.env.engine.communicator.setDSTOC(toc);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300015,
					new Object[] { this, layoutManager });
		}
	}

	/**
	 * Lays out as much of the body as fits and returns the body result. It leaves stateCode at 0
	 * when everything is done and at 3 when another call must continue. It returns null when the
	 * body is suppressed, excluded from DHTML, or produced nothing in a linked report view.
	 */
	@Override
	public JRVisiableResult doLayout(boolean bSpanContainerTemp)
			throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		Propertiable prop = template.getPropertyByName("ExportToDHTML");
		// The property value is parsed as text, so anything other than "true" in any letter case
		// counts as false.
		boolean export = new Boolean(prop.getObject().toString());

		if ((isSuppressEmpty() && env.isNoRecord())
				|| (export == false && env.engine.isDHTML())) {
			setStateCode(0);
			return null;
		}

		JRVisiableResult result = null;

		// The form creator, when present, is reset on every call so form controls start fresh for
		// each chunk.
		FormCreator fc = ((JCommunicator) env.engine.getCommunicator())
				.getFormCreator();
		// Reset Form Control
		if (fc != null)
			fc.init();

		// At most one pending state is resumed per call, and a pending page end takes priority.
		// When the pending step returns true, nothing else runs this call.
		if (!_lastPageEndNotFinished) {
			if (pageBreakNotFinished && finishPendingPageBreak()) {
				if (layoutManager.currentNode != null) {
					int pagenum = env.engine.communicator.getPageNum();
					layoutManager.currentNode
							.refreshCurrentPageNode(pagenum);
				}
				return layoutManager.currentResult;
			}
		} else {
			if (finishPendingPageEnd()) {
				if (layoutManager.currentNode != null) {
					int pagenum = env.engine.communicator.getPageNum();
					layoutManager.currentNode.refreshCurrentPageNode(pagenum);
				}
				return layoutManager.currentResult;
			}
		}
		
		// Child creators still held by the layout manager from an earlier call are continued
		// first. If they do not all finish, the body breaks again without taking new children.
		if (((BasicFlowLayoutManager) layoutManager).processChildCreator()) {
			stateCode = 3;
			bodyLayoutManager.breaking(template, false);
		} else {
			// Each pass takes one queued child. A continue moves to the next child; falling out of
			// or breaking childBlock reaches the completion check, which always ends the loop.
			while (true) {
				childBlock: if (unProcessedChildren.size() > 0) {
					if (isStopped())
						informeChildrenStop();

					// Children are removed before they are laid out, so a child that fails or is
					// suppressed is not retried on a later call.
					JetRptObject child = (JetRptObject) unProcessedChildren.get(0);
					unProcessedChildren.remove(0);

					// A page start error is reported and skipped rather than stopping the body.
					if (child instanceof jet.report.JetRptPageStart) {
						try {
							startANewPageContext(child);
						} catch (UserException ue) {
							env.getRptListener().noteError(
									Thread.currentThread(), ue, 0,
									ue.getMessage());
							if (JRLog.isError(1))
								JRLog.error(1, ue);
						}
						continue;
					} else if (child instanceof jet.report.JetRptPageBreaker) {
						// On a physical page the chunk ends here while absolute objects or
						// children remain. On a logic page, or when nothing remains, layout
						// carries on in this same call.
						endAPageBreak(child);
						if (!env.isLogicPage()
								&& (!layoutManager.absManager.isFinished() || unProcessedChildren
										.size() > 0)) {
							if (layoutManager.currentNode != null) {
								int pagenum = env.engine.communicator
										.getPageNum();
								layoutManager.currentNode
										.refreshCurrentPageNode(pagenum);
							}
							return layoutManager.currentResult;
						} else {
							continue;
						}
					}

					else if (child instanceof jet.report.JetRptPageEnd) {
						// Same return rule as for the page breaker; the page panel is popped only
						// once the page's absolute objects are finished.
						endAPageContext(child);
						if (!env.isLogicPage()
								&& (!layoutManager.absManager.isFinished() || unProcessedChildren
										.size() > 0)) {
							if (layoutManager.currentNode != null) {
								int pagenum = env.engine.communicator
										.getPageNum();
								layoutManager.currentNode
										.refreshCurrentPageNode(pagenum);
							}
							return layoutManager.currentResult;
						} else {
							continue;
						}
					} else if (child instanceof jet.report.JRObjectTemplate) {
						// Each template child gets a fresh creator from the factory, tied to the
						// body's layout manager before layout.
						AbstractCreator cld = CreatorFactory
								.getCreator((JRObjectTemplate) child, env);
						cld.init(layoutManager);

						boolean suppressed = false;

						int[] box;

						// Visibility is judged against the current record of the layout manager,
						// not the record loaded in init.
						suppressed = env.isInvisible(
								(JRObjectTemplate) child, layoutManager
										.getCurrentRecord());

						if (cld instanceof ContainerCreator) {
							if (suppressed) {
								// A suppressed container still runs its layout with an unbounded
								// box at the origin, so BreakStateProcessor can handle its state.
								box = new int[4];
								box[0] = 0;
								box[1] = 0;

								box[2] = Integer.MAX_VALUE;
								box[3] = Integer.MAX_VALUE;
							} else {
								box = ((BasicFlowLayoutManager) layoutManager)
										.getContainerPosition((JRObjectTemplate) child);

								// A null position means no room for the container. Its sons are
								// marked empty and the break is handled, then the body goes
								// straight to the completion check.
								if (box == null) {
									layoutManager.setSonsEmpty(append);
									BreakStateProcessor
											.dealWithBreakedCode(
													null,
													cld,
													layoutManager);
									break childBlock;
								}

								// On a logic page the container is pushed below the tallest
								// absolute object placed so far. For example, a box y of 100 with
								// a total height of 250 starts at 250.
								if (env.isLogicPage()) {
									int totalHeight = bodyLayoutManager.absManager
											.getTotalHeightTillLast();
									box[1] = totalHeight > box[1] ? totalHeight
											: box[1];
								}
							}
							cld.layoutManager.setAvailableSpace(box[0],
									box[1], box[2],
									box[3]);
							try {
								result = cld.doLayout(false);
								// In a linked report view, a section or table clears append only
								// when it has records; any other container clears it as soon as it
								// is laid out.
								if(addSubRoot && append){
									if (cld instanceof JDSSectionObjectCreator || cld instanceof TableCreator) {
										if (!cld.env.isNoRecord()) {
											append = false;
										}
									} else {
										append = false;
									}
								}
							} catch (UserException ue) {
								// Errors in data containers stop the body; errors in other
								// containers are reported, the creator is cleared and detached,
								// and layout moves on.
								if (child instanceof JetRptDataContainer)
									throw ue;
								else {
									env
											.getRptListener()
											.noteError(
													Thread.currentThread(),
													ue,
													0,
													ue.getMessage());
									if (JRLog.isError(1))
										JRLog.error(1,
												ue);
									cld.clear();
									if (layoutManager
											.isCreatorHasBeenContained(cld))
										layoutManager
												.removeChildCreator(cld);
									continue;
								}
							} catch (JRScheduleException je) {
								if (child instanceof JetRptDataContainer)
									throw je;
								else {
									env
											.getRptListener()
											.noteError(
													Thread.currentThread(),
													je,
													0,
													je.getMessage());
									if (JRLog.isError(1))
										JRLog.error(1,
												je);
									cld.clear();
									if (layoutManager
											.isCreatorHasBeenContained(cld))
										layoutManager
												.removeChildCreator(cld);
									continue;
								}
							}
							
							// On a logic page a visible result raises the running total height to
							// its bottom edge, so later flow children start beneath it.
							if (env.isLogicPage()) {
								if (result != null && !suppressed) {
									bodyLayoutManager.absManager
											.setCurrentTotalHeight(result
													.getY()
													+ result.getHeight());
								}
							} else{
								if(null != result){
									env.updateSecurity(cld);
								}
							}

							// go on with the next child unless the state code stops the body
							if (!BreakStateProcessor.dealWithStateCode(
									suppressed, result, cld, layoutManager,
									bSpanContainerTemp)) {
								continue;
							}
						} else {
							// Non-container children are laid out in one step with no break
							// handling; in a linked report view only a chart clears append.
							result = cld.doLayout(false);
							if(addSubRoot && append && cld instanceof ChartCreator){
								append = false;
							}

							// Suppressed results and results of object type 1048577 go straight
							// into the body result without space allocation by the layout manager.
							if (suppressed
									|| result.getTemplate().getObjectType() == 1048577) {
								layoutManager.currentResult.add(result);
								continue;
							}
							// A false return from add means the result did not fit, and the loop
							// falls through to the completion check, which breaks the body.
							if (layoutManager.add(result)) {
								if (env.isLogicPage() && result != null) {
									int totalHeight = bodyLayoutManager.absManager
											.getTotalHeightTillLast();
									// On a logic page a placed object is moved down to the running
									// total height if it would overlap earlier content, then the
									// total is advanced.
									if (result.getY() < totalHeight)
										result.setY(totalHeight);
									bodyLayoutManager.absManager
											.setCurrentTotalHeight(result
													.getY()
													+ result
															.getHeight());
								}
								continue;
							}

						}
					} else {
						continue;
					}
				}

				// The body is finished only when the queue is empty, all absolute objects are
				// placed and no child creator is pending; otherwise it breaks with state 3.
				if (unProcessedChildren.size() <= 0
						&& layoutManager.absManager.isFinished()
						&& layoutManager.getChildCreatorCount() <= 0) {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6,
								6300016);
					}
					stateCode = 0;
					this.finish();
					break;
				} else {
					stateCode = 3;
					bodyLayoutManager.breaking(template, false);
					break;
				}
			}
		}

		// Unlike the early returns, the node is refreshed with the page after the current one.
		if (layoutManager.currentNode != null) {
			int pagenum = env.engine.communicator.getPageNum() + 1;
			layoutManager.currentNode
					.refreshCurrentPageNode(pagenum);
		}
		
		// In a linked report view where no child produced content, nothing is returned for this
		// body.
		if(addSubRoot && append && layoutManager.isSonsEmpty()){
			return null;
		}
		
		// Once finished, append and sons-empty are reset so a later run of the linked view starts
		// from the empty state again.
		if(stateCode == 0){
			append = true;
			layoutManager.setSonsEmpty(append);
		}
		return layoutManager.currentResult;
	}

	/**
	 * Deal with working when thread processed a PageEnd
	 * 
	 * @param child
	 *            the page end template object
	 * @throws UserException
	 * @throws DSException
	 * @throws JRStopEngineException
	 * @throws JRScheduleException
	 */
	protected void endAPageContext(JetRptObject child) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		// if body's children are not finished, return
		bodyLayoutManager.breaking(template, false);
		// Unfinished absolute objects defer the panel pop to finishPendingPageEnd on a later call.
		if (!layoutManager.absManager.isFinished()) {
			_lastPageEndNotFinished = true;
			stateCode = 3;
		} else {
			// On a logic page the state code is left as it is, so doLayout may go on in the same
			// call.
			env.popPagePanel();
			if (!env.isLogicPage()) {
				stateCode = 3;
			}

		}
	}

	/**
	 * Deal with working when thread processed a PageBreaker
	 * 
	 * @param child
	 *            the page breaker template object
	 * @throws UserException
	 * @throws DSException
	 * @throws JRStopEngineException
	 * @throws JRScheduleException
	 */
	protected void endAPageBreak(JetRptObject child) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		bodyLayoutManager.breaking(template, false);
		// Mirrors endAPageContext, but no panel is popped; a finished break loads the absolute
		// objects of the next page segment.
		if (!layoutManager.absManager.isFinished()) {
			pageBreakNotFinished = true;
			stateCode = 3;
		} else {
			if (!env.isLogicPage())
				stateCode = 3;
			initABSManager();
		}
	}

	/**
	 * Deal with working when thread processed a PageStart
	 * 
	 * @param child
	 *            the page start template object
	 * @throws UserException
	 * @throws DSException
	 * @throws JRStopEngineException
	 * @throws JRScheduleException
	 */
	protected void startANewPageContext(JetRptObject child)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		// start a new page
		JetRptPagePanel p;
		// The new panel becomes both the layout manager's current panel and the top of the
		// environment's panel stack before the page context starts.
		p = ((JetRptPageStart) child).getPagePanel();
		layoutManager.setCuurentPagePanel(p);
		env.pushPagePanel(p);
		env.startANewPageContext();
		// Queues the absolute objects that belong to the page just started.
		initABSManager();
	}

	/**
	 * Takes the section queue from the template's formula queue
	 */
	private void initSectionQueue() {
		FormulaQueue fq = env.getFormulaQ(template);
		// Without a formula queue sectionQueue stays null, and that null is what the constructor
		// passes to the layout manager.
		if (fq != null) {
			sectionQueue = fq.getSectionQueue();
		}
	}

	/**
	 * initial page infomation
	 * 
	 * @throws UserException
	 * @throws DSException
	 * @throws JRStopEngineException
	 * @throws JRScheduleException
	 */
	public void initialPageInfo() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		// On physical pages a new DSBody is made for every page. On a logic page it is made only
		// once, so all content builds up in one result.
		if ((env.isLogicPage() && layoutManager.currentResult == null)
				|| !env.isLogicPage()) {
			layoutManager.currentResult = new DSBody();
			layoutManager.currentResult.setTemplate(template);
			layoutManager.currentResult
					.setTemplateIndex((short) template.getTemplateIndex());
			env.calculatePLFormulaM(layoutManager, template);
			env.prepareFormulaValue(this, layoutManager.currentResult,
					layoutManager.getCurrentRecord());
			((DSBody) layoutManager.currentResult).setRecID(recordID);

			DSPage page = env.engine.communicator.getCurPage();
			layoutManager.currentResult.setParent(page);
			if (page.getDataStream() != null)
				((DSBody) layoutManager.currentResult).setDataStream(page
						.getDataStream());

			if (layoutManager.currentPagePanel != null) {
				Vector headers = layoutManager.currentPagePanel.getHeaders();
				Vector footers = layoutManager.currentPagePanel.getFooters();

				// Page space always starts at the origin. On a logic page width and height are
				// unbounded, and on a physical page they come from the panel's unit size.
				int pageX = 0;
				int pageY = 0;
				int pageWidth;
				int pageHeight;
				if (env.isLogicPage()) {
					pageHeight = Integer.MAX_VALUE;
					pageWidth = Integer.MAX_VALUE;
				} else {
					pageHeight = layoutManager.currentPagePanel
							.getUnitPageHeight();
					pageWidth = layoutManager.currentPagePanel
							.getUnitPageWidth();
					// A zero page width or height is rejected with a UserException.
					if (pageHeight * pageWidth == 0) {
						throw new UserException(300025);
					}

				}

				// calculate the client height
				int clientHeight = pageHeight;

				// Client height is the page height minus each visible, unsuppressed footer. For
				// example, 1000 with footers of 50 and 30, the 30 one suppressed, gives 950.
				for (int j = 0; j < footers.size(); j++) {
					JetRptFooterPanel panel = (JetRptFooterPanel) footers
							.elementAt(j);
					if (!panel.bNInvisible && !panel.bNSuppressed) {
						clientHeight -= panel.iNHeight;
					}
				}
				layoutManager.setAvailableSpace(pageX, pageY, pageWidth,
						clientHeight);
				// Page headers are placed first, and the returned box is the space left for body
				// content. It also sets the body result's position and size and the page's
				// available area.
				int[] retBox = ((ReportBodyLayoutManager) layoutManager)
						.layoutPageHeaders(template, headers, pageX, pageY,
								pageWidth, clientHeight);
				((BasicFlowLayoutManager) layoutManager).setAvailableSpace(
						retBox[0],
						retBox[1],
						retBox[2],
						retBox[3]);

				layoutManager.currentResult.setY(retBox[1]);
				layoutManager.currentResult
						.setWidth(retBox[2]);
				layoutManager.currentResult
						.setHeight(retBox[3]);

				page.setAvailableWidth(retBox[2]);
				page.setAvailableHeight(retBox[3]);
			}

			else{
				// Without a current page panel the top panel in the environment is used, and the
				// whole page is available with no headers or footers.
				JetRptPagePanel panel = env.getTopPagePanel();
				int iUnitPageHeight = panel.getUnitPageHeight();
				int iUnitPageWidth = panel.getUnitPageWidth();
				if (iUnitPageHeight * iUnitPageWidth == 0) {
					throw new UserException(300026);
				}

				((BasicFlowLayoutManager) layoutManager).setAvailableSpace(0, 0,
						iUnitPageWidth, iUnitPageHeight);
				layoutManager.currentResult.setWidth(iUnitPageWidth);
				layoutManager.currentResult.setHeight(iUnitPageHeight);

				page.setAvailableWidth(iUnitPageWidth);
				page.setAvailableHeight(iUnitPageHeight);
			}

		}
	}

	/**
	 * called at the begining of running of report,can initialize some attribute
	 */
	@Override
	public void init() throws JRStopEngineException, JRScheduleException {
		// Stays true when no group tree could be built, so the body is treated as having no
		// records.
		boolean noRecord = true;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300017,
					env.engine);
		}
		Group rootGroup = null;
		try {
			// A failure to build the group tree is logged and reported, and init carries on with
			// the placeholder record below.
			boolean fromCache = template.cache.get();
			rootGroup = env.getGroupTree(template, fromCache, null, null);
		} catch (JRScheduleException je) {
			if (JRLog.isError(2))
				JRLog.error(2, je);
			if (env.getRptListener() != null)
				env.getRptListener().noteError(
						Thread.currentThread(),
						je,
						0,
						je.getMessage());
		}

		if (rootGroup != null) {
			// When the group model has group level values, init waits until the whole group is
			// ready before reading records.
			if (rootGroup.getGroupModel().getGroupLevelValues() != null)
				rootGroup.waitWholeReady();
			noRecord = rootGroup.isNoRecord();
			try {
				env.engine.setCurrentGroup(rootGroup);
				// The record is made from the group's buffer and filled from the first available
				// record, so formulas and suppression checks below see real data.
				record = rootGroup.getDbBuffer().createRecord();
				rootGroup.peekFirstAvailRecord(record);
				rootGroup.fetchRecord();
				record.refresh(false);
				if (env.engine.isDHTML()) {
					try {
						// In DHTML mode the record is stored under a key made of the group query
						// id, "_" and its position, and the same key is later set on the DSBody.
						recordID = env.getGroupQueryId(template) + "_"
								+ record.getPosition();
						env.addRecordItemInRecMap(recordID, record);
					} catch (JRScheduleException e) {
						if (JRLog.isError(2))
							JRLog.error(2, e);
					}
				}
				boolean byServer = rootGroup.getGroupModel()
						.isAllSortByServer();
				env.engine.communicator.setDbBuffer(rootGroup.getDbBuffer(), byServer);
				// A DSException here is only logged; the record may then be left null or unfilled.
				env.engine.communicator.addSubRoot(0, rootGroup);
			} catch (DSException ex) {
				if (JRLog.isError(2)) {
					JRLog.error(2, ex);
				}
			}

		} else {
			// Without a group tree a placeholder model and cursor provide an empty record and the
			// data stream.
			FakeRecordModel model = new FakeRecordModel();
			FakeDbBufferCursor cursor = new FakeDbBufferCursor(model);
			try {
				record = cursor.createRecord();
			} catch (DSException ex) {
				if (JRLog.isError(2)) {
					JRLog.error(2, ex);
				}
			}
			env.engine.communicator.initDataStream(model, cursor);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						6300018, record);
			}
		}

		bodyLayoutManager.set_groupTree(rootGroup);

		// The no-record flag must be set before collectUnProcessedChildren, whose suppression
		// checks read it.
		this.layoutManager.setCurrentRecord(record);
		env.setNoRecord(noRecord);
		env.calculatePLFormula(layoutManager, template);
		env.initialFormulaValueStorage(this, null);
		suppressEmpty = env.isSuppressEmpty(template, record);

		// A new absolute manager per run; initABSManager and the page handlers rely on it
		// existing.
		layoutManager.absManager = new ABSCompManager(
				(BasicFlowLayoutManager) layoutManager);
		
		// report set of type 1 with parameters for a linked report view
		if(env.engine.getRptSetEngine().getType() == 1 && env.engine.hasParamsForLinkRptView()){
			// In a linked report view empty bodies are suppressed and the sons start out marked
			// empty until a child produces content.
			addSubRoot = true;
			layoutManager.setSuppressEmpty(true);
			layoutManager.setSonsEmpty(true);
		}
		
		// The children are queued before the layout manager's init runs.
		collectUnProcessedChildren();
		
		((BasicFlowLayoutManager) layoutManager).init(template, env);
	}

	/**
	 * Collects the visible, non-absolute children of the body and the page
	 * control objects that are to be laid out
	 */
	private void collectUnProcessedChildren() {
		Vector children = template.getChildren();
		int childrenCount = children.size();
		for (int i = 0; i < childrenCount; i++) {
			JetRptObject child = (JetRptObject) children.get(i);
			// Page markers and other non-template children are always queued, so page structure is
			// kept even when content is hidden.
			if (child instanceof JRObjectTemplate) {
				JRObjectTemplate object = (JRObjectTemplate) child;

				if (!env.isSuppressed(object, record)
						&& !(env.isSuppressIfNoRecord(object, record) && env
								.isNoRecord())
						&& !(env.isDenyByCLS(template, object))) {
					// Absolute children are not queued here; initABSManager hands them to the
					// absolute manager page segment by page segment.
					if (!FlowPropertyProcessor.isAbsolute(object))
						unProcessedChildren.add(object);
				}
			} else {
				unProcessedChildren.add(child);
			}
		}
		// CLS information for the template is dropped once the children have been checked.
		env.removeCLSInfo(template);
	}

	@Override
	public void init(LayoutManager manager) throws JRScheduleException,
			JRStopEngineException {
		// nothing to do for the root creator
	}

	/**
	 * Initialize the absolute layout manager
	 */
	public void initABSManager() {
		LayoutManager lm = this.layoutManager;
		int k;
		// Resets the absolute manager so only objects of the segment being opened are queued.
		lm.absManager.init();
		// Scans from templatePos up to and including the next page end or page breaker. For
		// example, with children PageStart, A(absolute), B, PageBreaker, C and templatePos 0, it
		// queues A, stops at index 3 and sets templatePos to 4.
		for (k = this.templatePos; k < this.template.getChildren().size(); k++) {
			JetRptObject child = (JetRptObject) this.template.getChildren().get(k);
			if (child instanceof JRObjectTemplate) {
				JRObjectTemplate object = (JRObjectTemplate) child;
				if (env.isSuppressed(object, record)
						|| (env.isSuppressIfNoRecord(object, record) && env
								.isNoRecord())
						|| env.isDenyByCLS(this.template, object)) {
					continue;
				}
				// For object type 262178 the descendants returned by getABSPosterity are queued as
				// well.
				if (object.getObjectType() == 262178) {
					ArrayList temp = lm.absManager
							.getABSPosterity((Paragraph) object);
					lm.absManager.add(temp);
				}
				// The contains check keeps an absolute object from being queued twice in one
				// segment.
				if (FlowPropertyProcessor.isAbsolute(object)
						&& !lm.absManager.getUnProcessedABSComps().contains(
								object)) {
					lm.absManager.add(object);
				}
			}
			if (child instanceof JetRptPageEnd
					|| child instanceof JetRptPageBreaker) {
				break;
			}
		}
		env.removeCLSInfo(this.template);
		// If no page end or breaker was found, k equals the child count and later scans start past
		// the end, so they queue nothing.
		this.templatePos = k + 1;
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return template;
	}

	/**
	 * do cleaning work after running is stopped
	 */
	@Override
	public void finish() throws JRStopEngineException {
		// finish ends the layout manager's work first; only on a logic page are the page areas
		// then resized to fit the content.
		layoutManager.finish();
		JRLog.deIndent("report body creator");

		if (env.isLogicPage()) {
			/** change the printable and page area */
			int[] maxBox = layoutManager.spaceManager.getMaxBox();
			// The body result takes the largest extent the space manager recorded.
			layoutManager.currentResult.setWidth(maxBox[0]);
			layoutManager.currentResult.setHeight(maxBox[1]);

			/** printable area */
			Rectangle rText = new Rectangle();
			if (layoutManager.currentPagePanel != null) {
				rText = layoutManager.currentPagePanel.getUnitClientBounds();
			}
			// Without a page panel the old size is zero, so the whole new size counts as growth.
			int oldWidth = rText.width;
			int oldHeight = rText.height;
			rText.width = maxBox[0];
			rText.height = maxBox[1] + bodyLayoutManager.getPageHeaderWH()
					+ bodyLayoutManager.getPageFooterWH();

			JCommunicator communicator = (JCommunicator) env.engine
					.getCommunicator();
			communicator.getCurPage().setPrintableArea(rText);

			// update page area simultaneously
			int dww = rText.width - oldWidth;
			// The page area grows by the same amount as the printable area. For example, client
			// bounds of 600x800 and a max box of 700x900 with 50 of header and 30 of footer give
			// 700x980, a growth of 100x180, so page bounds of 800x1000 become 900x1180.
			int dwh = rText.height - oldHeight;

			if (layoutManager.currentPagePanel != null)
				rText = layoutManager.currentPagePanel.getUnitBounds();
			rText.width += dww;
			rText.height += dwh;
			communicator.getCurPage().setPageArea(rText);
		}
	}

	/**
	 * Continues a page end whose absolute objects were not finished
	 * 
	 * @return true if the current result is to be returned
	 * @throws UserException
	 * @throws DSException
	 * @throws JRStopEngineException
	 * @throws JRScheduleException
	 */
	private boolean finishPendingPageEnd() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		boolean rtn = false;
		bodyLayoutManager.breaking(template, false);
		// Returns true, ending the call early, while absolute objects remain (state 3) or while
		// children are still queued. With everything done it returns false so doLayout reaches its
		// completion check.
		if (layoutManager.absManager.isFinished()) {
			_lastPageEndNotFinished = false;
			env.popPagePanel();
			if (unProcessedChildren.size() > 0) {
				rtn = true;
			}
		} else {
			// Still unfinished: the page end stays pending and the body breaks again.
			stateCode = 3;
			rtn = true;
		}
		return rtn;
	}

	/**
	 * Continues a page break whose absolute objects were not finished
	 * 
	 * @return true if the current result is to be returned
	 */
	private boolean finishPendingPageBreak() throws UserException,
			DSException, JRStopEngineException, JRScheduleException  {
		boolean rtn = false;
		bodyLayoutManager.breaking(template, false);
		if (layoutManager.absManager.isFinished()) {
			 // A finished break loads the next segment's absolute objects before the flag is
			 // cleared; the return rule matches finishPendingPageEnd.
			 initABSManager();
			pageBreakNotFinished = false;
			if (unProcessedChildren.size() > 0) {
				rtn = true;
			}
		} else {
			stateCode = 3;
			rtn = true;
		}
		return rtn;
	}

	public boolean isSuppressEmpty() {
		return suppressEmpty;
	}

	public void setSuppressEmpty(boolean suppressEmpty) {
		this.suppressEmpty = suppressEmpty;
	}

	/**
	 * The position is public so callers can read or move where the next absolute-object scan
	 * starts.
	 */
	public int getTemplatePos() {
		return templatePos;
	}

	public void setTemplatePos(int i) {
		templatePos = i;
	}
}
