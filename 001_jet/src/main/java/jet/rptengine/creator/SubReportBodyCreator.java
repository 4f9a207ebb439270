/*
 * Lays out the body of a subreport, one piece per call. init binds the body to its data: it builds
 * a group tree or a placeholder record, sets up the engine communicator and formulas, and splits
 * the template children into absolutely placed objects and a flow queue. doLayout then takes flow
 * children in order and runs a child creator for each one. It handles page breaks and page ends.
 * It leaves stateCode at 0 when everything is done or after an error, and at 3 when work remains.
 * Between calls it keeps its progress in the flow queue, the _lastPageEndNotFinished flag, the
 * result parked in currentComp and the empty-content tracking.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSSubBody;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;
import jet.util.IntVector;

/**
 * Call init once before doLayout, because init binds the record and fills the child lists.
 * doLayout can then be called again and again, and each call continues where the last one stopped.
 */
public class SubReportBodyCreator extends ReportBodyCreator {

	/**
	 * The template for this body; init also reads its cache flag and builds its group tree from
	 * it.
	 */
	private JetRptReportBody reportBody;

	/**
	 * Saved by init; doLayout uses its current record for TOC data and attaches this body's TOC
	 * node to its node.
	 */
	private LayoutManager parentLayoutManager;

	/**
	 * The result piece being filled in the current doLayout call. It is set to null when the piece
	 * is parked for the next call or dropped as empty.
	 */
	private DSSubBody absManager; /* Subreport's ABSBody */

	/**
	 * Reset at the start of each doLayout. It becomes true when a non-container child's result was
	 * refused, so the parked old Y then includes that child's height.
	 */
	private boolean add = false;
	/**
	 * Stays true under suppressEmpty until a child counted as real content is laid out; it is set
	 * back to true when the body finishes.
	 */
	private boolean addElement = true;

	/**
	 * The same object as layoutManager, kept with its own type for the subreport-specific calls.
	 */
	private SubReportBodyLayoutManager addSubRoot;

	private IntVector append = null;

	/**
	 * Holds the section and table templates whose last layout returned no result. init recreates
	 * it and hands it to addSubRoot through setVDataContainer.
	 */
	private Vector applyOldSpace = null;

	/**
	 * The group tree from init; when it is null, init uses a placeholder cursor record instead.
	 */
	private Group breaking;

	/**
	 * Set by setVPPS; each page end removes its first element.
	 */
	private Vector cache = null;

	/**
	 * Sub index set by setSubIdx and passed to communicator.addSubRoot during init; -1 until set.
	 */
	private int calculatePLFormula = -1;

	/**
	 * rpt serves both as reportBody and as template, and layoutManager and addSubRoot are one
	 * instance.
	 */
	public SubReportBodyCreator(JetRptReportBody rpt, ExecuteEnv env) {
		this.reportBody = rpt;
		this.env = env;
		this.template = rpt;
		addSubRoot = new SubReportBodyLayoutManager(env);
		layoutManager = addSubRoot;
	}

	/**
	 * @param clearResult
	 *            whether clear result
	 */
	@Override
	public JRVisiableResult doLayout(boolean clearResult)
			throws UserException, JRScheduleException, DSException,
			JRStopEngineException {

		add = false;
		Object fakeOutlineObject = null;
		// Reuses the parked piece when continuing without clearResult; otherwise starts a new one.
		this.absManager = obtainSubBody(clearResult);

		layoutManager.currentResult = absManager;

		layoutManager.currentResult.setTemplate(this.template);
		layoutManager.currentResult
				.setTemplateIndex((short) (this.template.getTemplateIndex()));

		layoutManager.currentResult.setWidth(layoutManager.spaceManager
				.getContainerWidth());

		// If can continue last PageEnd object process.
		if (_lastPageEndNotFinished) {
			// A page breaker or page end stopped the last call, so the remaining area is closed
			// first. If absolute objects are still unfinished, the call returns at once in state
			// 3.
			layoutManager.breaking(false);

			if (!layoutManager.absManager.isFinished()) {
				stateCode = 3;
				fillCompLevelValues(absManager);
				return layoutManager.currentResult;
			} else {
				_lastPageEndNotFinished = false;
				if (unProcessedChildren.size() > 0) {
					fillCompLevelValues(absManager);
					return layoutManager.currentResult;
				}
			}
		}

		try {

			// When processChildCreator returns true, the child loop is skipped and the call ends
			// in state 3, so pending child work goes on in a later call.
			if (!((BasicFlowLayoutManager) layoutManager).processChildCreator()) {
				while (unProcessedChildren.size() > 0) {
					if (isStopped()) {
						informeChildrenStop();
					}
					JetRptObject objectTemplate = (JetRptObject) unProcessedChildren
							.get(0);
					// Children come off the head of the queue, so template order is kept. Because
					// a child is removed before it is processed, a return on a break never sees it
					// again.
					unProcessedChildren.remove(0);

					// when it is not in logic page, deal with pagebreak and
					// pageend
					if (objectTemplate instanceof JetRptPageStart) {
						continue;
					}
					// Outside logic-page mode, a page breaker ends the piece. Setting the flag
					// sends the next call through the resume branch at the top.
					if ((!env.isLogicPage())
							&& objectTemplate instanceof JetRptPageBreaker) {
						// end this page, deal with remaind area
						layoutManager.breaking(false);
						_lastPageEndNotFinished = true;
						stateCode = 3;
						fillCompLevelValues(absManager);
						return layoutManager.currentResult;
					} else

					// end of page
					if ((!env.isLogicPage())
							&& objectTemplate instanceof JetRptPageEnd) {
						endAPageContext(objectTemplate, clearResult);
						// If nothing is left, the loop ends normally. Otherwise, with clearResult
						// the piece is parked in currentComp and null is returned; without it, the
						// piece is returned.
						if (layoutManager.absManager.isFinished()
								&& unProcessedChildren.size() <= 0) {
							continue;
						} else {
							if (clearResult) {
								layoutManager.currentComp = layoutManager.currentResult;
								return null;
							} else {
								fillCompLevelValues(absManager);
								return layoutManager.currentResult;
							}
						}
					} else {
						if (objectTemplate instanceof JRObjectTemplate) {
							// create result
							AbstractCreator childCreator = CreatorFactory
									.getCreator((JRObjectTemplate) objectTemplate,
											env);

							childCreator.init(layoutManager);

							// if this child is container
							if (childCreator instanceof ContainerCreator) {
								int[] cPos = ((BasicFlowLayoutManager) layoutManager)
										.getContainerPosition((JRObjectTemplate) objectTemplate);
								// With no position for the container, the creator goes to
								// BreakStateProcessor with a null result, so it is dealt with
								// later.
								if (cPos == null) {
									addSubRoot.setSonsEmpty(addElement);
									BreakStateProcessor.dealWithBreakedCode(
											null, childCreator, layoutManager);
								} else {
									// set the available space for container
									childCreator.layoutManager
											.setAvailableSpace(cPos[0],
													cPos[1], cPos[2],
													cPos[3]);

									JRVisiableResult compResult = null;
									try {
										compResult = childCreator
												.doLayout(clearResult);
										// Under suppressEmpty, any container other than a section
										// or table counts as content. A section or table counts
										// only when its env reports records.
										if (suppressEmpty && addElement) {
											if (!(childCreator instanceof JDSSectionObjectCreator)
													&& !(childCreator instanceof TableCreator)) {
												addElement = false;
											} else if (!childCreator.env
													.isNoRecord()) {
												addElement = false;
											}
										}
										if (childCreator instanceof JDSSectionObjectCreator
												|| childCreator instanceof TableCreator) {
											// A null result records the template in applyOldSpace
											// and a real result takes it out. removeElement drops
											// only the first match.
											if (compResult == null) {
												applyOldSpace
														.addElement(objectTemplate);
											} else {
												applyOldSpace
														.removeElement(objectTemplate);
											}
										}
									} catch (UserException e) {
										// A child's UserException is reported and its creator is
										// dropped. compResult stays null and still goes on to the
										// state handling below.
										env.getRptListener().noteError(
												Thread.currentThread(), e, 0,
												e.getMessage());
										if (JRLog.isError(1)) {
											JRLog.error(1, e);
										}
										if (layoutManager
												.isCreatorHasBeenContained(childCreator)) {
											layoutManager
													.removeChildCreator(childCreator);
										}
									}

									// false means the child is settled and the loop moves to the
									// next child; otherwise the break below ends the loop.
									if (!BreakStateProcessor.dealWithStateCode(
											compResult, childCreator,
											layoutManager, clearResult)) {
										continue;
									}
								}
							} else {
								// if is the others
								JRVisiableResult compResult = null;
								try {
									compResult = childCreator
											.doLayout(clearResult);
									if (suppressEmpty && addElement
											&& childCreator instanceof ChartCreator) {
										addElement = false;
									}
								} catch (UserException e) {
									env.getRptListener().noteError(
											Thread.currentThread(), e, 0,
											e.getMessage());
									if (JRLog.isError(1)) {
										JRLog.error(1, e);
									}
									if (layoutManager
											.isCreatorHasBeenContained(childCreator)) {
										layoutManager
												.removeChildCreator(childCreator);
									}
								}
								// If the result is accepted, the loop goes on. If not, its height
								// becomes the old Y and add is set, so the clearResult branch
								// later adds the flow position to it.
								if (layoutManager.add(compResult)) {
									continue;
								}
								addSubRoot.setOldY(compResult.getHeight());
								add = true;
							}
							// Reached after a child that could not be placed completely; the
							// remaining children wait for the next call.
							break;
						}
					}
				}
				// end of creator while
				if ((unProcessedChildren.size() <= 0)
						&& layoutManager.absManager.isFinished()
						&& layoutManager.getChildCreatorCount() <= 0) {
					stateCode = 0;
					layoutManager.finish();
				} else {
					stateCode = 3;
					layoutManager.breaking(clearResult);
				}

			} else {
				stateCode = 3;
				// fill in the current result's size info;
				layoutManager.breaking(clearResult);
			}
		} catch (JRScheduleException e) {
			// A schedule or user error ends the body in state 0 after it is reported, so layout
			// does not keep retrying.
			stateCode = 0;
			if (env.getRptListener() != null) {
				env.getRptListener().noteError(Thread.currentThread(), e, 0,
						e.getMessage());
			}
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		} catch (UserException e) {
			stateCode = 0;
			if (env.getRptListener() != null) {
				env.getRptListener().noteError(Thread.currentThread(), e, 0,
						e.getMessage());
			}
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}

		// if is logic page and there is something left or pagebreak
		// create result
		if (clearResult && stateCode == 3) {
			// The parked piece's old Y is the flow position, plus the earlier old Y when add is
			// set. For example, flow 120 and old Y 30 give 150. absManager becomes null, so the
			// TOC steps are skipped and null is returned.
			if (add) {
				this.addSubRoot.setOldY(this.layoutManager.spaceManager
						.getFlowPosition()
						+ this.addSubRoot.getOldY());
			} else {
				this.addSubRoot.setOldY(this.layoutManager.spaceManager
						.getFlowPosition());
			}
			layoutManager.currentComp = layoutManager.currentResult;
			absManager = null;
		}
		if (absManager != null) {
			// TOC data is resolved against the parent's current record, not this body's.
			env.setTOCNodeInfo(layoutManager, absManager, parentLayoutManager
					.getCurrentRecord());
			env.dealWithFormulaCTOC(layoutManager.currentNode, absManager,
					parentLayoutManager.getCurrentRecord());

			if (layoutManager.currentNode != null && absManager != null) {
				TOCNodeCreator.setTOCNodeProperties(absManager, -1,
						layoutManager.currentNode, (JRecord) currentRecord);

				if (parentLayoutManager.currentNode != null) {
					parentLayoutManager.currentNode
							.add(layoutManager.currentNode);
				}
			}
			// should peel the last pageend
			if ((this.suppressEmpty && addElement)
					&& this.addSubRoot.isSonsEmpty()
					&& _lastPageEndNotFinished(absManager)) {
				this.absManager = null;
			}
		} else if (layoutManager.currentNode != null
				&& stateCode == 3)// TOC page info of subreport
		{
			// A piece that was held back still moves the subreport's TOC node one page further.
			layoutManager.currentNode
					.setPage(layoutManager.currentNode.getPage() + 1);
		}
		fillCompLevelValues(absManager);
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300068);// begin
										// to
										// destroy
										// subreportbody
		/**
		 * Reset the state if this container process finished.
		 */
		if (stateCode == 0) {
			if (absManager != null) {
				// The final height is the second value of the space manager's max box.
				absManager.setHeight(this.addSubRoot.spaceManager
						.getMaxBox()[1]);
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300067);// destroy
											// subreportbody
											// successfully.
			addElement = true;

			// These resets let the same creator start clean on its next init and layout.
			this.addSubRoot.setSonsEmpty(addElement);
			currentRecord = null;
			breaking = null;
			this.fNames = null;
		}
		return absManager;
	}

	/**
	 * Copies every cell of this.record into a map keyed by column name, and hands the map to the
	 * result. Cells with no name go under the key "null", and when two columns share a name the
	 * later cell wins. Nothing happens for a null result.
	 */
	private void fillCompLevelValues(DSSubBody absComponent) {
		if (absComponent == null) {
			return;
		}
		JRecord rec = this.record;
		int dbCount = rec.columnCount();
		Hashtable entryTable = new Hashtable();
		for (int i = 0; i < dbCount; i++) {
			DbValue dbValue = rec.getCell(i);
			String colName = dbValue.getColDesc().getColName();

			if (colName == null) {
				colName = "null";
			}
			Object clone = dbValue.clone();

			entryTable.put(colName, clone);
		}
		absComponent.setAllCompLevelValues(entryTable);
	}

	/**
	 * A piece parked in currentComp is reused only when clearResult is false. applyOldSpace is
	 * called on it, and currentComp is cleared so the piece is taken only once.
	 */
	private DSSubBody obtainSubBody(boolean clearResult) {
		if (layoutManager.currentComp != null && !clearResult) {
			absManager = (DSSubBody) layoutManager.currentComp;
			addSubRoot.applyOldSpace();
			layoutManager.currentComp = null;
		} else {
			absManager = new DSSubBody();
		}
		return absManager;
	}

	/**
	 * @param parentLayoutManager
	 *            the parent layout manager for this creator
	 * @throws JRStopEngineException
	 *             if engine stop.
	 */
	@Override
	public void init(LayoutManager parentLayoutManager)
			throws JRStopEngineException, JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300069);
		this.parentLayoutManager = parentLayoutManager;
		// A new vector is made for each init and shared with addSubRoot, so each run keeps its own
		// list.
		applyOldSpace = new Vector();
		addSubRoot.setSuppressEmpty(suppressEmpty);
		addSubRoot.setVDataContainer(applyOldSpace);

		if (suppressEmpty) {
			addSubRoot.setSonsEmpty(addElement);
		}
		boolean noRecords = true;

		try {
			// If building the group tree fails, the error is reported and breaking keeps its
			// earlier value; doLayout sets it to null when the body finishes.
			boolean cache = ((Boolean) reportBody.cache.get()).booleanValue();

			this.breaking = env.getGroupTree(reportBody, cache, null,
					parentLayoutManager);
		} catch (JRScheduleException e1) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e1);
			}
			if (env.getRptListener() != null) {
				env.getRptListener().noteError(Thread.currentThread(), e1, 0,
						e1.getMessage());
			}
		}

		// In order to support nested tables we create TOCNode together with
		// layoutManager when init.
		env.createTOCNode(parentLayoutManager, layoutManager, this.reportBody);
		addSubRoot.set_groupTree(this.breaking);
		// With a group tree, noRecords comes from the tree, and the record is created from the
		// plain buffer or, when that is null, from the current branch of the parallel buffer.
		if (this.breaking != null) {
			try {
				noRecords = breaking.isNoRecord();
				boolean allSortByServer = breaking.getGroupModel()
						.isAllSortByServer();

				// init communicator
				env.engine.communicator.setDbBuffer(breaking.getDbBuffer(),
						allSortByServer, breaking.getParaDbBuffer());

				env.engine.communicator.addSubRoot(calculatePLFormula, breaking);
				JRecord jrecord;

				if (breaking.getDbBuffer() != null) {
					jrecord = breaking.getDbBuffer().createRecord();
				} else {
					JParallelDbBuffer parallelDbBuffer = breaking
							.getParaDbBuffer();
					jrecord = parallelDbBuffer
							.createRecord(parallelDbBuffer
									.getCurrentBranceIndex());
				}
				record = (jrecord);

				// Moves the new record to the first available row and refreshes its values before
				// formulas use it.
				breaking.peekFirstAvailRecord(jrecord);
				jrecord.refresh(false);
				// Add for dhtml
				if (env.engine.isDHTML()) {
					// Get the QueryID of the group.
					try {
						// The id joins the group query id and the row position; query id "Q" at
						// position 5 gives "Q_5".
						recordID = env.getGroupQueryId(this.reportBody) + "_"
								+ jrecord.getPosition();
					} catch (JRScheduleException ne) {
						if (JRLog.isError(2)) {
							JRLog.error(2, ne);
						}
					}
				}
			} catch (DSException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		} else {
			// Without a group tree a placeholder model and cursor supply the record, and noRecords
			// stays true.
			FakeRecordModel fakeModel = new FakeRecordModel();
			FakeDbBufferCursor fakeDbBufferCursor = new FakeDbBufferCursor(
					fakeModel);
			try {
				// fake communicator
				record = fakeDbBufferCursor.createRecord();
			} catch (DSException e10) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e10);
				}
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300021, record);
			env.engine.communicator
					.initDataStream(fakeModel, fakeDbBufferCursor);
		}

		// The same record goes to the layout manager and addSubRoot, and env learns whether there
		// are rows before the suppression checks below.
		layoutManager.setCurrentRecord(record);

		env.setNoRecord(noRecords);
		addSubRoot.setRecord(record);

		try {
			env.calculatePLFormula(addSubRoot, reportBody);
		} catch (JRScheduleException e11) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e11);
			}
			if (env.getRptListener() != null) {
				env.getRptListener().noteError(Thread.currentThread(), e11, 0,
						e11.getMessage());
			}
		}

		// Formula storage is set up after the formulas have been calculated against the bound
		// record.
		env.initialFormulaValueStorage(this, null);

		layoutManager.absManager.init();
		for (int i = 0; i < this.template.getChildren().size(); i++) {
			JetRptObject obj = (JetRptObject) this.template.getChildren()
					.get(i);
			// Non-object children other than forms go into the queue as they are, so page starts,
			// breakers and ends reach doLayout. Forms are skipped completely.
			if (!(obj instanceof JRObjectTemplate)
					|| (obj instanceof JetRptForm)) {
				if (!(obj instanceof JetRptForm)) {
					unProcessedChildren.add(obj);
				}
				continue;
			}
			JRObjectTemplate objTemp = (JRObjectTemplate) obj;

			if (env.isSuppressed(objTemp, record)) {
				continue;
			}
			// Suppress-if-no-record applies only when env reports no records.
			if (env.isSuppressIfNoRecord(objTemp, record) && env.isNoRecord()) {
				continue;
			}
			if (FlowPropertyProcessor.isAbsolute(objTemp)) {
				layoutManager.absManager.add(objTemp);
			} else {
				unProcessedChildren.add(objTemp);
			}
			// if this template is paragraph
			if (objTemp.getObjectType() == 262178) {
				// For this object type, the list that getABSPosterity returns is also given to the
				// absolute manager.
				ArrayList tabList = layoutManager.absManager
						.getABSPosterity((Paragraph) objTemp);
				layoutManager.absManager.add(tabList);
			}
		}
	}

	/**
	 * @param isClearResult
	 *            if clear result
	 * @param endObjectTemplate
	 *            the current objectTemplate that is a break object.
	 * @throws UserException
	 *             if some data handle or formula error.
	 * @throws DSException
	 *             if data source error.
	 * @throws JRStopEngineException
	 *             if engine stop.
	 */
	protected void endAPageContext(JetRptObject endObjectTemplate,
			boolean isClearResult) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {

		// Each page end closes the current area and uses up one element of cache. Either way the
		// state becomes 3, but the resume flag is set only while absolute objects remain.
		layoutManager.breaking(isClearResult);

		cache.remove(0);
		if (!layoutManager.absManager.isFinished()) {
			// end current page
			_lastPageEndNotFinished = true;
			stateCode = 3;
		} else {
			stateCode = 3;
		}
	}

	/**
	 * Returns false as soon as a direct child has type 71, or has type 34 and holds children, or
	 * is a container in which absManager finds a match. It returns true otherwise, and also for a
	 * null or childless body; doLayout drops the piece on true.
	 */
	private boolean _lastPageEndNotFinished(DSSubBody subBody) {
		Object childI = null;
		Object childII = null;
		if (subBody != null) {
			Vector subBodyChild = subBody.getChildren();
			for (int m = 0; m < subBodyChild.size(); m++) {
				JRObjectResult child = (JRObjectResult) subBodyChild.get(m);
				if (child.getObjectType() == 71) {
					return false;
				}
				if (child.getObjectType() == 34) {
					DSContainer container = (DSContainer) child;
					if (container.getChildren() != null
							&& container.getChildren().size() > 0) {
						return false;
					}
				}
				if (subBodyChild.get(m) instanceof DSContainer) {
					if (absManager((DSContainer) subBodyChild.get(m)))
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * Searches depth first through all descendants for type 71, 34 or 45. For example, container →
	 * container → child of type 45 returns true.
	 */
	private boolean absManager(DSContainer child) {
		Object childI = null;
		Vector childII = child.getChildren();
		Object childIII = null;
		for (int m = 0; m < childII.size(); m++) {
			JRObjectResult child2 = (JRObjectResult) childII.get(m);
			if (child2.getObjectType() == 71
					|| child2.getObjectType() == 34
					|| child2.getObjectType() == 45) {
				return true;
			}
			if (childII.get(m) instanceof DSContainer) {
				if (absManager((DSContainer) childII.get(m)))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the same vector addSubRoot got in init, not a copy.
	 */
	public Vector getVDataContainer() {
		return this.applyOldSpace;
	}

	/**
	 * The vector given here is the one endAPageContext takes elements from.
	 */
	public void setVPPS(Vector vRecordResult) {
		this.cache = vRecordResult;
	}

	/**
	 * Only clears the current result; other layout state is left as it is.
	 */
	public void removeSubReportChild() {
		layoutManager.currentResult = null;
	}

	public void setEmbeded(boolean isEmbeded) {
		addSubRoot.setEmbeded(isEmbeded);
	}

	public int getSubIdx() {
		return calculatePLFormula;
	}

	/**
	 * Has an effect only when called before init, because init passes the value to
	 * communicator.addSubRoot.
	 */
	public void setSubIdx(int subIdx) {
		this.calculatePLFormula = subIdx;
	}

}
