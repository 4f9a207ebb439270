/*
 * Lays out one subreport inside a parent report's flow, one subreport page per doLayout call. init
 * connects a separate subreport engine to the main engine, copying over locale, security, links,
 * cache and record limits, then starts it. It also builds a SubReportBodyCreator and the shared
 * SubReportLayoutManager, which work from the same subreport body, page starts and section queue.
 * In doLayout, page headers are laid out first, the body creator fills the remaining space, and
 * page footers follow. arrangeBands then moves every band to coordinates relative to the
 * subreport's top-left corner. init must run before doLayout, and a missed or suppressed subreport
 * makes doLayout return null with stateCode 0.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSubBody;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.jetc.ReadFailureException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.SynRecord;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.util.IntVector;

public class SubReportCreator extends ReportBodyCreator {

	private ExecuteEnv subEnv;
	/**
	 * Set when the subreport template cannot be found; afterwards both init and doLayout return at
	 * once without doing any work.
	 */
	private boolean subReportMissed = false;
	private JetRptSubReport subReport;

	/**
	 * Count of subreport pages produced so far; arrangeBands increments it before numbering a
	 * page, so the first page is 1.
	 */
	private int pageNumber = 0;
	private JRecord subRecord;
	private LayoutManager parentLayout;
	/**
	 * JetRptPageStart children of the subreport body; only the first one is used, supplying the
	 * page panel whose headers and footers are laid out.
	 */
	private Vector pageStarts;
	private JetRptReportPanel subReportPanel = null;
	private int subIdx;
	private JetRptReportBody subReportBody = null;
	private JSubReportEngine subEngine;
	private JReportEngine mainEngine;

	/**
	 * Running vertical offset: each page records the current value as its start location, then the
	 * value grows by that page's height.
	 */
	private int startLocation = 0;

	/**
	 * layoutManager and subLayoutManager refer to the same SubReportLayoutManager, so settings
	 * made through either reference are seen through both.
	 */
	public SubReportCreator(JetRptSubReport subreport, ExecuteEnv exeEnv) {
		subReport = subreport;
		env = exeEnv;
		subLayoutManager = new SubReportLayoutManager();
		layoutManager = subLayoutManager;
	}

	/**
	 * Communicator indexes registered for pages whose total page count was unknown when they were
	 * laid out; the same vector is handed to the layout manager in init.
	 */
	private IntVector totalPageIndexes = null;
	private JCommunicator mainCommunicator;

	/**
	 * Produces one subreport page, or null when nothing is produced. stateCode is 3 while more
	 * pages follow and 0 once the body creator has finished.
	 */
	@Override
	public JRVisiableResult doLayout(boolean isStart) throws UserException,
			JRScheduleException, DSException, JRStopEngineException {
		JRVisiableResult result = null;
		if (subReportMissed) {
			stateCode = 0;
			return null;
		}
		if (subReport.bNSuppressed) {
			stateCode = 0;
			return null;
		}
		// A fresh JDSSubReport is built on every call at the space manager's current position,
		// replacing the one created in init.
		dsSubReport = createDSSubReport(isStart);
		// 得到子报表
		layoutManager.currentResult = dsSubReport;
		stateCode = 3;
		preparePage();
		// When isLayoutPageHF is false, the call stops after page preparation and returns null,
		// without running the body creator.
		if (!subLayoutManager.isLayoutPageHF()) {
			return result;
		}
		// The body gets the area left after the page headers: the body's container position plus
		// the space manager's current width and height.
		int containerPos[] = ((BasicFlowLayoutManager) layoutManager).getContainerPosition(subReportBody);
		bodyCreator.layoutManager.setAvailableSpace(
				containerPos[0],
				containerPos[1],
				subLayoutManager.spaceManager.getContainerWidth(),
				subLayoutManager.spaceManager.getContainerHeight());
		DSSubBody channelBody = (DSSubBody) bodyCreator.doLayout(isStart);
		if (channelBody != null) {
			layoutManager.currentResult.add(channelBody);
			// Footers are laid out only when headers and footers are shown and a page panel was
			// found through the first page start.
			if (this.showHeaderFooter && layoutManager.currentPagePanel != null) {
				subLayoutManager.layoutPageFooters(bodyCreator.record);
			}
			// Runs after the body and footers are added, so the final Y positions take every band
			// into account.
			arrangeBands(dsSubReport);
		}
		// Once the body creator is done, its data container is handed to the layout manager and
		// the layout manager is finished.
		if (bodyCreator.stateCode == 0) {
			subLayoutManager.setVDataContainer(bodyCreator.getVDataContainer());
			stateCode = 0;
			layoutManager.finish();
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5300021, subReport);
			}
		}

		// An empty body yields null, even on the call that finished the layout above.
		if (channelBody == null) {
			return result;
		}

		// The subreport's TOC node gets its properties and formula values, then joins the parent
		// layout's current node when there is one.
		if (layoutManager.currentNode != null && dsSubReport != null) {
			TOCNodeCreator.setTOCNodeProperties(dsSubReport, -1, layoutManager.currentNode, (JRecord) currentRecord);
			env.dealWithFormulaCTOC(layoutManager.currentNode, dsSubReport, parentLayout.getCurrentRecord());
			if (parentLayout.currentNode != null)
				parentLayout.currentNode.add(layoutManager.currentNode);
		}
		// Once the body is finished, the references to the parent layout and body creator are
		// released.
		if (bodyCreator.stateCode == 0) {
			parentLayout = null;
			bodyCreator.layoutManager.currentResult = null;
			bodyCreator = null;
		}
		return dsSubReport;
	}

	private SubReportBodyCreator bodyCreator = null;
	private SubReportLayoutManager subLayoutManager;
	private JDSSubReport dsSubReport;

	/**
	 * Prepares a run for the given parent layout: resets the page state, builds the record and the
	 * result object, decides embedding and header/footer display, then sets up and starts the
	 * subreport engine unless the subreport is suppressed.
	 */
	@Override
	public void init(LayoutManager layMan)
			throws JRScheduleException, JRStopEngineException {
		if (subReportMissed) {
			return;
		}
		pageStarts = new Vector();
		totalPageIndexes = new IntVector();

		pageNumber = 0;
		parentLayout = layMan;
		mainEngine = parentLayout.getEngine();
		startLocation = 0;

		suppressEmpty = subReport.bNSuppressEmpty;

		subLayoutManager.setSuppressEmpty(suppressEmpty);

		subLayoutManager.setVDsCount(totalPageIndexes);
		if (suppressEmpty) {
			subLayoutManager.setSonsEmpty(sonsEmpty);
		}

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5300022, subReport);
		}

		// The parent's current record is wrapped in a SynRecord unless it is null or a FakeRecord;
		// in those cases record keeps its existing value.
		JRecord parentRecord = parentLayout.getCurrentRecord();

		if (parentRecord != null && !(parentRecord instanceof FakeRecord)) {
			record = new SynRecord(mainEngine, parentRecord);
		}

		subRecord = record;

		subLayoutManager.setCurrentRecord(subRecord);

		// 在SubReportCreator中创建CurrentNode
		env.createTOCNode(parentLayout, layoutManager, subReport);

		mainCommunicator = mainEngine.communicator;

		// This result object serves as the context for evaluating the embedded and suppressed
		// formulas below, together with subRecord.
		dsSubReport =
				(JDSSubReport) mainEngine.getRecycler().recycleADSObject(
						subReport.getObjectType());
		dsSubReport.setTemplate(subReport);
		layoutManager.currentResult = dsSubReport;
		embedded =
				subReport.bFEmbedded ? subReport.getEmbedded(layoutManager.currentResult, subRecord) : subReport.bNEmbedded;

		showHeaderFooter = env.getReportCreator().getReport().bNShowSubHeaderFooter;
		// Page headers and footers are shown when the main report asks for them or when the
		// subreport is embedded.
		showHeaderFooter = showHeaderFooter || embedded;
		((SubReportLayoutManager) layoutManager).setShowHeaderFooter(showHeaderFooter);

		if (!subReport.getSuppressed(layoutManager.currentResult, subRecord)) {
			try {
				subReportPanel = initSectionQueue();

				// Looks up the index by the runtime instance name, which initSectionQueue has just
				// set, so the order of these two calls matters.
				subIdx = mainCommunicator.subIndex(subReport.runTimeInstName.get());
				subEngine =
						(JSubReportEngine) mainCommunicator.getReportEngine(subIdx);
				subEngine.setMainEngine(mainEngine);

				Locale tmp = mainEngine.getLocale();
				if (tmp != null) {
					subEngine.setLocale(tmp);
				}

				subEngine.setFetchSupportInfo(mainEngine.getFetchSupportInfo());
				subEngine.getSystemVariable().setModifiedDate(mainEngine.getSystemVariable().getModifiedDate());
				subEngine.setUserName(mainEngine.getSystemVariable().getUserName());

				subEngine.setSecurityContext(mainEngine.secCxt);

				//set is dhtml variable to subengine;
				subEngine.isDHTML = mainEngine.isDHTML;

				// Links, cache and record limits are set before start() so the engine runs with
				// them.
				configureSubEngine();
				subEngine.setRptSubReport(subReport);

				subEngine.addListener(env.getRptListener());
				subEngine.start();

				// Runs after start(), once the subengine is running.
				initBodyCreator();

			} catch (JRSubReportMissedException e) {
				String name = subReport.reportSet.get().toString();
				if (!mainCommunicator.getErrSubReport().contains(name)) {
					mainCommunicator.getErrSubReport().add(name);
					if (env.getRptListener() != null) {
						env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
					}
				}

				if (JRLog.isError(2)) {
					JRLog.error(2, 2300001, e);
				}
				subReportMissed = true;
				return;
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300001, e);
				}
			}
		} else {
			dsSubReport = null;
		}
	}

	/**
	 * Builds the link containers passed to the subengine. With no sublink containers but some
	 * parameter links, one container is built from the parameter links alone with a null template.
	 * Otherwise one container is built per sublink container, each receiving the same parameter
	 * links. For example, 2 containers and 3 parameter links give 2 JSubLinkContainers. An empty
	 * result is passed as null.
	 */
	private void configureSubEngine() {
		ArrayList subLinkContainerList = new ArrayList();

		List subLinkContainers = subReport.getSubLinkContainers();
		int subLinkCount = subLinkContainers.size();
		List parameterLinks = subReport.getParameterLinks();
		JetRptSubLinkContainer subLinkContainer = null;
		if (subLinkCount == 0 && parameterLinks.size() > 0) {
			JSubLinkContainer jSubLinkContainer = new JSubLinkContainer();
			jSubLinkContainer.initialSubLinks(mainEngine, subLinkContainer, parameterLinks, subRecord);
			subLinkContainerList.add(jSubLinkContainer);
		} else {
			for (int i = 0; i < subLinkCount; i++) {
				JetRptSubLinkContainer jetSubLinkContainer = (JetRptSubLinkContainer) subLinkContainers.get(i);
				JSubLinkContainer jSubLinkContainer = new JSubLinkContainer();
				jSubLinkContainer.initialSubLinks(mainEngine, jetSubLinkContainer, parameterLinks, subRecord);
				subLinkContainerList.add(jSubLinkContainer);
			}
		}

		if (subLinkContainerList.size() != 0) {
			subEngine.setSubLinkContainers(subLinkContainerList);
		} else {
			subEngine.setSubLinkContainers(null);
		}

		// Caching is on when the template asks for it, or when the main engine is rerunning or
		// saving for a rerun.
		subEngine.setCache(subReport.cache.get() || mainEngine.isReRunSave() || mainEngine.isReRun());
		subEngine.setReRun(mainEngine.isReRun());

		// Index 0 holds records per page and index 1 the maximum page number.
		int[] recMax = new int[2];
		recMax[0] = subReport.recordsPerPage.get();
		recMax[1] = subReport.maxPageNumber.get();
		subEngine.setRecMax(recMax);
	}

	/**
	 * Resolves the subreport engine through the root report engine and names the runtime instance
	 * as alias + "__" + instance name, so alias "A" and instance "S1" give "A__S1". It then
	 * registers the report with the communicator and merges its embedded fonts.
	 */
	private JetRptReportPanel initSectionQueue() throws ReadFailureException, JRSubReportMissedException {
		String instName = null;
		String subReportAlias = null;
		JReportEngine reportEngine = null;

		//If this jsubreport is a report set, it will get main engine，then
		//get jetreport from main engine to find subreport and avoid can not find
		//subreport in current report (reportset) template.
		if (mainEngine instanceof JSubReportEngine) {
			// For a nested subreport the main engine is itself a subreport engine, so the lookup
			// goes to the report engine it holds.
			reportEngine = ((JSubReportEngine) mainEngine).getReportEngine();
		} else {
			reportEngine = mainEngine;
		}

		subEngine = reportEngine.getSubReportEngine(subReport);

		subEngine.setCommunicator(mainCommunicator);
		subEngine.setMainEngine(mainEngine);

		//get report and root report alias name
		JetRptReport rptReport = subEngine.getReport();

		subReportAlias = JetRptReport.getReport(subReport).getRuntimeReportAlias();

		//now form the subreport runtime name as it's alias
		instName = subReportAlias + "__" + subReport.getInstName();

		subReport.runTimeInstName.set(instName);

		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300020, new Object[] {
				subReport, instName });

		if (rptReport != null) {
			subReportPanel = rptReport;
			mainCommunicator.initSubReport(subEngine, subReportPanel, instName);

			//embed the subreport's fonts in the report set
			String fontName = subReportPanel.fontNamess.toString();
			// A font list is appended after "; " only when the existing list does not already
			// contain it as a substring.
			if (fontName != null && fontName.length() > 0) {
				String preFontName = mainCommunicator.getHeaderInfo(0).getEmbFonts();
				if (preFontName == null || preFontName.length() <= 0) {
					mainCommunicator.getHeaderInfo(0).setEmbFonts(fontName);
				} else {
					if (preFontName.indexOf(fontName) == -1) {
						mainCommunicator.getHeaderInfo(0).setEmbFonts(
								preFontName + "; " + fontName);
					}
				}
			}
		}

		subLayoutManager.setMainEngine(mainEngine);
		subLayoutManager.setSubEngine(subEngine);

		// Also stored on the layout manager; init later replaces the field with the name-based
		// lookup.
		subIdx = subEngine.communicator.getSubIdx(subReport);
		subLayoutManager.setSubIdx(subIdx);
		return subReportPanel;
	}

	/**
	 * Selects the page panel of the first page start, or none, then lays out page headers in the
	 * subreport's space.
	 */
	private void preparePage()
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// 在子报表分页前进行PageHead布局
		if (pageStarts.size() > 0) {
			JetRptPagePanel pPanel =
					((JetRptPageStart) pageStarts.get(0)).getPagePanel();
			layoutManager.setCuurentPagePanel(pPanel);
		} else {
			layoutManager.setCuurentPagePanel(null);
		}

		initialSubPage();
	}

	@Override
	public void initABSManager() {
	}

	private void collectPageStarts(JetRptReportBody rpt) {
		//添加当前层PageStart对象到vector中
		for (int i = 0; i < rpt.getChildren().size(); i++) {
			JetRptObject temp = (JetRptObject) rpt.getChildren().get(i);
			if (temp instanceof JetRptPageStart) {
				pageStarts.add(temp);
			}
		}
	}

	/**
	 * Breaks the page through the layout manager. stateCode becomes 3 in both branches;
	 * _lastPageEndNotFinished is set only when the absolute-position manager has not finished.
	 */
	protected void endAPageContext(JetRptObject jetTemplate, boolean canBreak)
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		layoutManager.breaking(canBreak);

		if (!layoutManager.absManager.isFinished()) {
			_lastPageEndNotFinished = true;
			stateCode = 3;
		} else {
			stateCode = 3;
		}
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return subReport;
	}

	/**
	 * Only with a page panel and headers/footers shown: the space is reduced by the visible footer
	 * heights, and headers are laid out at the subreport's position in the parent. For example,
	 * height 500 with a visible 40 footer and a suppressed 30 footer leaves 460. The bounds
	 * returned by the header layout become the body's available space.
	 */
	public void initialSubPage()
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if (layoutManager.currentPagePanel != null && this.showHeaderFooter) {
			Vector headers = layoutManager.currentPagePanel.getHeaders();
			Vector footers = layoutManager.currentPagePanel.getFooters();
			int[] position = parentLayout.getContainerPosition(subReport);
			int currentWidth = layoutManager.spaceManager.getContainerWidth();
			int currentHeight = layoutManager.spaceManager.getContainerHeight();
			// 减去可见页脚的高度
			for (int i = 0; i < footers.size(); i++) {
				// Invisible or suppressed footers take no space.
				JetRptFooterPanel fp = (JetRptFooterPanel) footers.elementAt(i);
				if (fp.bNInvisible || fp.bNSuppressed)
					continue;
				currentHeight = currentHeight - fp.iNHeight;
			}
			layoutManager.spaceManager.rollbackSpace(currentWidth, currentHeight);
			int[] bounder = ((SubReportLayoutManager) layoutManager).layoutPageHeaders(
					headers,
					position[0],
					position[1],
					currentWidth,
					currentHeight);
			((BasicFlowLayoutManager) layoutManager).setAvailableSpace(
					bounder[0],
					bounder[1],
					bounder[2],
					bounder[3]);
		}
	}

	/**
	 * Uses subEngine, so it relies on init having started the engine; the new object becomes the
	 * layout manager's current result.
	 */
	private JDSSubReport createDSSubReport(boolean isStart) {

		dsSubReport = new JDSSubReport();

		dsSubReport.setX(layoutManager.spaceManager.getX());
		dsSubReport.setY(layoutManager.spaceManager.getY());

		//设置EngineKeyWord
		dsSubReport.setEngineKeyWord(subEngine.getEngineKeyWord());

		dsSubReport.setTemplate(subReport);
		layoutManager.currentResult = dsSubReport;

		dsSubReport.setSubIdx(subIdx);

		// The template index is narrowed to short when stored.
		dsSubReport.setTemplateIndex((short) getTemplate().getTemplateIndex());

		return dsSubReport;
	}

	private boolean embedded = false;
	private boolean showHeaderFooter;
	private Hashtable sectionQueue = null;

	/**
	 * Passed to the layout manager only when suppressEmpty is set.
	 */
	private boolean sonsEmpty = true;
	boolean bNShowSubHeaderFooter = false;

	/**
	 * Builds the body's environment from the parent's, but with the subengine and this creator as
	 * root. It then creates and initializes the body creator before the layout manager, because
	 * the manager reads the body creator's group tree and record.
	 */
	private void initBodyCreator()
			throws JRStopEngineException, JRScheduleException {
		subEnv = new ExecuteEnv(env);
		subEnv.setReportCreator(env.getReportCreator());
		subEnv.setRptEngine(subEngine);

		subEnv.setRootCreator(this);
		subEnv.setNeedNLS(env.isNeedNLS());

		// Only the first JetRptReportBody child is used.
		for (int i = 0; i < subReportPanel.getChildren().size(); i++) {
			if (subReportPanel.getChildren().get(i) instanceof JetRptReportBody) {
				subReportBody = (JetRptReportBody) subReportPanel.getChildren().get(i);
				break;
			}
		}
		collectPageStarts(subReportBody);

		bodyCreator = new SubReportBodyCreator(subReportBody, subEnv);
		bodyCreator.setSuppressEmpty(suppressEmpty);

		bodyCreator.setVPPS(pageStarts);
		bodyCreator.setSubIdx(subIdx);
		bodyCreator.init(subLayoutManager);
		//	初始化SubReportLayoutManager
		subLayoutManager.setRptSubReport(subReport);
		((SubReportLayoutManager) layoutManager).init(subReportBody, subEnv);
		// Reads state that exists only after bodyCreator.init has run.
		subLayoutManager.setBodyGroup(bodyCreator.layoutManager.getGroupTree());
		subLayoutManager.setRecord(bodyCreator.record);

		// initial section queues 
		loadSectionQueue();

		// Remains null when the subengine has no formula queue for the body.
		subLayoutManager.setSectionQ(sectionQueue);
		subLayoutManager.setRecord(bodyCreator.record);
		subLayoutManager.setJetRptReportBody(subReportBody);
		bodyCreator.setEmbeded(subLayoutManager.isEmbeded());
	}

	/**
	 * Fetches the subengine's section queue for the subreport body, if a formula queue exists.
	 */
	private void loadSectionQueue() {
		FormulaQueue fm = subEngine.getFormulaQueue(subReportBody);
		if (fm != null)
			sectionQueue = fm.getSectionQueue();
	}

	@Override
	public void init() {
	}

	/**
	 * Drops the current result from both this creator and the layout manager.
	 */
	@Override
	public void clear() {
		dsSubReport = null;
		layoutManager.currentResult = null;
	}

	/**
	 * 把各板块的坐标换算成相对子报表左上角的坐标点，PageFooter的y坐标加在PageHeader和其他板块的高度之后。
	 * @param section
	 */
	private void arrangeBands(DSSubReport section) {
		// Example: a 20-high header, body bands of 100 and 50, and a 30-high footer give Y
		// positions 0, 20, 120 and 170, for a total height of 200. The footer is placed using the
		// body height counted so far, so it lands below the body only if it comes after the body
		// bands in the list, as doLayout adds them.
		if (section != null) {
			// Pages stack, so pages of height 200 and 150 start at 0 and 200.
			section.setStartLocation(this.startLocation);
			this.startLocation += section.getHeight();
			pageNumber++;
			section.setPageNumber(pageNumber);
			// A finished body gives the real total; otherwise a newly registered communicator
			// index is stored negated and also kept in totalPageIndexes.
			if (bodyCreator.stateCode == 0) {
				section.setTotalPageNumber(pageNumber);
			} else {
				int temp =
						env.engine.communicator.registIndex();
				section.setTotalPageNumber(-temp);
				totalPageIndexes.addElement(temp);
			}

			((SubReportLayoutManager) layoutManager).setTotalPageNum(pageNumber);
			JRVisiableResult children = null;
			Vector bands = dsSubReport.getChildren();
			int yCor = 0, footerY = 0, zoneVHeight = 0;

			if (bands != null && bands.size() > 0) {
				for (int i = 0; i < bands.size(); i++) {
					children = (JRVisiableResult) bands.get(i);
					// page header
					if (children.getObjectType() == 514) {
						// Invisible headers keep their Y and add no height.
						if (!env.isInvisible((JRObjectTemplate) children.getTemplate(), null)) {
							children.setY(yCor);
							yCor += children.getHeight();
						}
					// page footer
					} else if (children.getObjectType() == 517) {
						if (!env.isInvisible((JRObjectTemplate) children.getTemplate(), null)) {
							children.setY(yCor + zoneVHeight + footerY);
							footerY += children.getHeight();
						}
					} else {
						// Body bands start right after the headers counted so far and are stacked
						// one below another; their heights add up into zoneVHeight.
						children.setY(yCor + zoneVHeight);
						zoneVHeight += children.getHeight();
					}
					// Every band is aligned to the subreport's left edge.
					children.setX(0);
				}
			}
			dsSubReport.setHeight(yCor + zoneVHeight + footerY);
		}
	}

	/**
	 * 得到当前子报表布局的环境ExecuteEnv。
	 * @return 子报表的ExecuteEnv
	 */
	public ExecuteEnv getSubEnv() {
		return subEnv;
	}

	/**
	 * Same effect as clear(): the current result is dropped from the creator and the layout
	 * manager.
	 */
	public void removeSubReportChild() {
		dsSubReport = null;
		layoutManager.currentResult = null;
	}

}
