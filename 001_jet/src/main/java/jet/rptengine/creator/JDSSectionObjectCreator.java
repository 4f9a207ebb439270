/*
 * Lays out one embedded banded dataset object inside a parent layout. init binds a sub-report
 * engine, looks up the object's sub index and picks a layout manager (the anchor); run then
 * fetches the root group, assigns data branches to sections and walks groups, headers, details and
 * footers into the anchor through processGroupEnd. Whenever the anchor stops reporting HASSPACE,
 * suspend stores the pending panel, break type and index, and the next doLayout call resumes the
 * anchor and continues through processPending and the group stack. The walk shares the group cache
 * groupElements, the per-branch records in recordsByIndex and the current cursor, which
 * switchDataStream swaps together. finish copies sub-report return values back to parameters or
 * the parent record and releases the sub engine's group resources.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLoggingUtil;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReturnValue;
import jet.reportset.JetRptReport;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListenerTool;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.SynRecord;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.JSectionObjectHorizonFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;

import timer.Clocker;

/**
 * Each instance keeps its layout position between doLayout calls, so one section object can be
 * laid out across several pages.
 */
public class JDSSectionObjectCreator extends ContainerCreator {
	
	/**
	 * Taken from the main engine in init; supplies data buffers, sub indexes, dirty info, fault
	 * reporting and page-number slots.
	 */
	JCommunicator jCommunicator;
	/**
	 * Set by setMainEngine or, in init, from the parent layout manager's engine.
	 */
	private JReportEngine reportEngine;
	/**
	 * Created by jCommunicator.initSectionObject in init and also installed as env.engine, so
	 * formulas evaluate against the sub engine.
	 */
	JSubReportEngine subEngine;
	/**
	 * Holds the template's horizontal flag; when true, init builds a JSectionObjectHorizonFLM
	 * instead of a JSectionObjectFLM.
	 */
	private boolean hasException;
	/**
	 * Cursor of the data buffer for the current branch; run sets it from the sub root index and
	 * switchDataStream replaces it per branch.
	 */
	private JDbBufferCursor dbCursor;
	/**
	 * Set only when records are copied (sortByServer false); insertRecord and newRecord append
	 * rows to it.
	 */
	private JDbBufferWriteAbleCursor writeCursor;
	private Vector listeners;
    /**
     * True when the root group reads straight from the cursor's buffer; then records are not
     * copied into writeCursor and group resources are not freed in finish.
     */
    boolean sortByServer = false;
    /**
     * Set to the engine id while tracing, reused by splitPageMarkers as its scan index, and
     * appended by toString.
     */
    int groupEndIndex;
    
    //performance monitor related
    long startTime;
    /**
     * Base time for the elapsed value that stop writes to the trace.
     */
    long recordTimeBase;
	/**
	 * Visible result of this object; null after suppression or when there is no root group, which
	 * makes doLayout return null.
	 */
	private JDSSubReport subReport = null;
	private JetRptSectionObject sectionObject = null;
	/**
	 * Index of this instance in the communicator; -1 means no data, which sets noData in init.
	 */
	private int subRootIndex;
	private LayoutManager parentLayout = null;
	/**
	 * Layout manager that receives every section; its layout status decides after each section
	 * whether the walk continues or suspends.
	 */
	private JSectionObjectFLM anchor = null;
	private JSectionObjectHorizonFLM horizonAnchor = null;
	private ExecuteEnv parentEnv;
    /**
     * Logging context captured at construction; run restores it when the current context differs.
     */
    private String ndc;
    /**
     * True only when the constructor pushed the page panel, so finish pops exactly what was
     * pushed.
     */
    boolean pagePushed = false;
	/**
	 * Parent row wrapped in a SynRecord; stays null when the parent record is null or a
	 * FakeRecord, and finish writes return values into it.
	 */
	private SynRecord parentRecord;
	private Group rootGroup;
	/**
	 * Copied from the parent environment; selects the block-based path in doLayout and
	 * processGroupEnd and keeps page markers out of the section tables.
	 */
	private boolean logicPage = false;
	private boolean noData = false;
	/**
	 * Branch indexes below this value returned by getIndexByRM trigger a second lookup with the
	 * original record model.
	 */
	static int minIndex = 0;
	/**
	 * Query index used in DHTML mode; -1 leaves results without a root index.
	 */
	private int rootIndex = -1;
	/**
	 * Copied from a SubReportBodyLayoutManager parent; true makes run drop the result when there
	 * are no records, just like the SuppressEmpty property.
	 */
	private boolean emptyRecordSuppress = false;


	/**
	 * Resets per-run positions and caches, but leaves initialized and the collected section tables
	 * unchanged, so a following init skips preinitEngine and collectSections.
	 */
	public void clear() {
		cacheSlot = 0;
		beginRecord = 0;
		this.subReport = null;
		this.anchor = null;
		this.layoutManager = null;
		this.parentLayout = null;
		groupStack.clear();
		groupElements.clear();
		tocNodes.removeAllElements();
	}

	/**
	 * Creates a child environment that inherits from the parent one and, for a top-level engine,
	 * opens a page context for the object's own page panel.
	 */
	JDSSectionObjectCreator(JetRptSectionObject subDataSet, ExecuteEnv parentEnv) {
		this.parentEnv = parentEnv;
        this.env = new ExecuteEnv(this.parentEnv);
		env.setNeedNLS(this.parentEnv.isNeedNLS());
        
        ndc = JRLoggingUtil.getNDC();
		if(JRLog.isTrace(5)) {
            startTime = System.currentTimeMillis();
            groupEndIndex = this.parentEnv.engine.id;
            JRLog.trace(5, 5300011, new Boolean(this.parentEnv.engine.singleThread));
		}
		
		JetRptSectionPagePanel pagePanel = subDataSet.getPage();
		// A page panel is pushed only when the parent engine is not itself a sub-report engine and
		// no page context exists yet, so nested objects reuse the outer context.
		if (!(this.parentEnv.engine instanceof JSubReportEngine) && this.parentEnv.getPageContextSize() == 0 && pagePanel != null) { 
        	//see the engine is parent or sub 'cause we might have nested subReports
			try {
				this.parentEnv.pushPagePanel(pagePanel);
				this.parentEnv.startANewPageContext();
				pagePushed = true;
			}catch(Exception ex) {
				if(JRLog.isError(1)) {
					JRLog.error(1, ex);
				}
			}
		}
		
		this.sectionObject = subDataSet;

		logicPage = parentEnv.isLogicPage();
	}

	/**
	 * Copies curRecord into the reusable row of its branch and appends that row to writeCursor,
	 * returning the shared row; callers must use it before the next insert on the same branch,
	 * since it is overwritten.
	 */
	private JRecord insertRecord(JRecord curRecord, int branchIndex) throws DSException {
		// A negative branch, as used in non-parallel mode, maps to slot 0, the only slot
		// bindIndexes creates in that mode.
		if (branchIndex<0 ) {
			branchIndex = 0;
        }
		// With a convertor the fields are converted into the write buffer's layout and cell 0
		// receives leafIndex, which callers set just before from the leaf group list.
		if(convertors[branchIndex] != null){
			convertors[branchIndex].Refresh(curRecord, recordsByIndex[branchIndex]);
			((DbInteger)recordsByIndex[branchIndex].getCell(0)).set(leafIndex);
			int pos = writeCursor.addRecord(recordsByIndex[branchIndex]);
			recordsByIndex[branchIndex].setPosition(pos);
		}else{
			// Without a convertor the row is added by the source record's position and then
			// refreshed from the buffer.
			int pos = writeCursor.addRecord(recordsByIndex[branchIndex],curRecord.getPosition());
			recordsByIndex[branchIndex].setPosition(pos);
			recordsByIndex[branchIndex].refresh();
		}
		return recordsByIndex[branchIndex];		
		
	}
	
	public void setMainEngine(JReportEngine reportEngine) {
		this.reportEngine = reportEngine;
	}
	/**
	 * Wraps the record only when a main engine is already known; otherwise the previous parent
	 * record is kept.
	 */
	public void setParentRecord(JRecord parentRecord) {
		if(parentRecord != null) {
			if(reportEngine != null && !(parentRecord instanceof FakeRecord)) {
				this.parentRecord = new SynRecord(reportEngine, parentRecord);
			}
		}
	}
	
	/**
	 * Also takes the main engine from the layout manager, so this must run before anything that
	 * uses reportEngine.
	 */
	public void setParentFLM(LayoutManager parentLM) {
		this.parentLayout = parentLM;
		this.reportEngine = parentLM.getEngine();
		JRecord parentRecord = parentLM.getCurrentRecord();
		if(parentRecord != null) { 
			if(!(parentRecord instanceof FakeRecord))
				this.parentRecord = new SynRecord(reportEngine, parentRecord);
		}
	}
	
	/**
	 * Set after the first init; guards preinitEngine and collectSections so the section tables are
	 * built only once.
	 */
	boolean initialized = false;
	/**
	 * Cursor end taken before the first copied record, handed to every page result as its first
	 * record.
	 */
	private int beginRecord = 0;
	
	/**
	 * Prepares one layout run: obtains the result object, checks suppression, binds the sub engine
	 * and picks the anchor. stateCode is 3 while a run is active and is set to 0 whenever layout
	 * ends or is suppressed.
	 */
	public final void init(LayoutManager parentLM)throws JRStopEngineException {
		stateCode = 3;
		firstLayout=true;
		if (this.interrupted) {
			this.interrupted = false;
        }
		setParentFLM(parentLM);
		jCommunicator = reportEngine.communicator;
        // The result object comes from the engine's recycler, keyed by the template's object type.
        subReport = (JDSSubReport)reportEngine.getRecycler().recycleADSObject(sectionObject.getObjectType());
        subReport.setTemplate(sectionObject);
        
		subReport.setDataContainer(reportEngine, sectionObject);
		// A suppressed object ends here with subReport null, and doLayout then returns null
		// without running.
		if (sectionObject.getSuppressed(subReport, parentRecord)) {
			stateCode = 0;
			subReport = null;
			return;
		}
        
		try {
			// The instance name is the runtime report alias, "__" and the instance name; the
			// communicator uses it to create the sub engine and to find the sub index.
			String instanceName = JetRptReport.getReport(sectionObject).getRuntimeReportAlias() + "__" + sectionObject.getInstName();
			sectionObject.runTimeInstName.set(instanceName);
			subReport.setWidth(sectionObject.iNWidth);
			subReport.setHeight(sectionObject.iNHeight);
			//initialize this engine before 'cause we want to prefetch it.
			subEngine = (JSubReportEngine) jCommunicator.initSectionObject(reportEngine, sectionObject, instanceName);
			subRootIndex = jCommunicator.subIndex(instanceName);
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"for BandedObject, BandedObject is:" + sectionObject + ", the instanceName is:" + sectionObject.getInstName() + ", it's subIdx is:" + subRootIndex);
			}
			subReport.setSubIdx(subRootIndex);
			env.engine = subEngine;
			// preinitEngine runs only on the first init, while the link to the parent record is
			// refreshed on every init because the parent row changes.
			if (subRootIndex != -1) {
				if (!initialized)
					subEngine.preinitEngine();	// init stuff
				subEngine.refreshSubLink(reportEngine,parentRecord);	// link stuff
			}
			else {
				noData = true;
            }
            int parentType = parentLM.currentResult.getTemplate().getObjectType();
			// Two parent template types (514 and 517) set parentChart, which is passed on to the
			// layout manager.
			boolean parentChart = (parentType == 514) || (parentType == 517);  
			this.hasException = this.sectionObject.horizontal.get();
			if (hasException) 
				anchor = new JSectionObjectHorizonFLM(parentLM, subReport, parentChart,hasException);
			else
				anchor = new JSectionObjectFLM(parentLM, subReport, parentChart,hasException);
			anchor.setEmbed(parentLM.isEmbeded());
			layoutManager = anchor;
			// With no sub index the anchor is told it has neither buffer nor formulas.
			if (noData)
				anchor.setEmpty(JSectionObjectFLM.NO_BUFFER_AND_FORMULA);
			if (parentLM instanceof SubReportBodyLayoutManager) {
				anchor.setParentSubReport(true);
				emptyRecordSuppress = parentLM.isSuppressEmpty();
			}
			if (!initialized) {
				collectSections(this.sectionObject);
			}
			initialized = true;
		} catch (Exception e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
            }
			handleError(e);
		}
	}

	/**
	 * Closes the object in a fixed order: flush the page count, cache a page header or footer
	 * result, pop the page panel, return values to the parent, free group resources and clear the
	 * sub engine.
	 */
	public void finish() throws JRStopEngineException {
		flushPageCount();
		stateCode = 0;
		if (sectionObject.getParent() instanceof JetRptSectionPageHeader || sectionObject.getParent() instanceof JetRptSectionPageFooter) {
			// A cached page header or footer without a sub link is stored once as a single-page
			// result; doLayout hands out clones of it later instead of running again.
			if(sectionObject.cache.get() && subReport != null && subEngine.hasSubLink() == false && subEngine.getDSSubRpt(sectionObject) == null) {
                DSSubReport dssubrpt = subReport.getCacheDSSubReport();
                dssubrpt.setTotalPageNumber(1);
                subEngine.setDSSubRpt(sectionObject, dssubrpt);
            }
		}
		
		try{
			if(pagePushed)
				parentEnv.popPagePanel();
        }catch(Exception ex) {
			if(JRLog.isError(1)) {
				JRLog.error(1, ex);
			}
		}
		
		// Each JetRptSubReturnValue child copies one sub-report value to the main report: the sub
		// column name is upper-cased, read from a sub parameter if one exists, otherwise from the
		// sub engine's return values.
		Vector children = sectionObject.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptSubReturnValue) {
				JetRptSubReturnValue subReturn = (JetRptSubReturnValue) child;
				DbValue dbVal = null;
				DbValue dbValor = null;
				String subCol = subReturn.sNSubColumn.toUpperCase();
				String mainCol = null;
                ParamDesc theParam = subEngine.getParameter(subCol);
                if (theParam != null)
                    dbValor = theParam.getValue();
                else
                    dbValor = subEngine.getReturnValue(subCol,subRootIndex);
                theParam = reportEngine.getParameter(subReturn.sNMainColumn);
                // When the object was suppressed or empty the value is set to null before it is
                // passed on.
                if (subReport==null) dbValor.setNull();
                // A main parameter of that name takes the value; only otherwise is the parent
                // record's column set and updated.
                if (theParam != null) {
                    theParam.set(dbValor);
                    continue;
                }
                mainCol = subReturn.sNMainColumn;
				dbVal = parentRecord.getCell(mainCol);
				dbVal.setValue(dbValor);
				parentRecord.update(mainCol);
			}
		}

		// Group resources are released only when records were copied into the write buffer.
		if (rootGroup != null && !sortByServer) {
			subEngine.freeGroupResource(sectionObject, rootGroup);
        }
		try {
            subEngine.clear();
		} catch (Exception e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
            }
		}
	}
	
	
	
	/**
	 * Also empties the communicator's listener list, which handleError and run point at this
	 * instance's list.
	 */
	public void removeAllListeners() {
		if (listeners != null) {
			listeners.removeAllElements();
			listeners = null;
		}
        if (jCommunicator.listeners != null) {
            jCommunicator.listeners.removeAllElements();
            jCommunicator.listeners = null;
        }
	}
	

	/**
	 * Set by init and cleared after the first doLayout, so later calls resume rather than run
	 * again.
	 */
	private boolean firstLayout = true;//dont init again when layoutagain or resume
    private Clocker clocker;

	/**
	 * Produces the next page of this object. The first call runs the whole walk; later calls
	 * resume the suspended walk, or in logic-page mode redo the walk from the root. In each case
	 * the next page is then taken from the result unless the anchor still has an update area.
	 */
	public JRVisiableResult doLayout(boolean layoutAgain) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		JRLog.indent("JDSSectionObjectCreator");
		if(JRLog.isTrace(5)){
			JRLog.trace(5, 5300012);
		}	

		long start = System.currentTimeMillis();
		if (firstLayout) {
			// A layout repeated by the parent marks the anchor as having an existing update area
			// before anything else.
			if (layoutAgain)
				anchor.setExistUpdateArea(layoutAgain);
			if (subReport == null) {
				markTotalPages(subReport);
				return subReport;
			}
			if (!initialized) {
				init(parentLayout);
			}			
			// For a cached page header or footer with no sub link a clone of the stored result is
			// returned, so the stored copy stays unchanged across pages.
			if(sectionObject.cache.get() && (sectionObject.getParent() instanceof JetRptSectionPageHeader || sectionObject.getParent() instanceof JetRptSectionPageFooter)  && subEngine.hasSubLink() == false && subEngine.getDSSubRpt(sectionObject) != null) {
                // a cached result of a page header or footer is reused
                DSSubReport dssubrpt = (DSSubReport)subEngine.getDSSubRpt(sectionObject).clone();
                stateCode = 0;
                return dssubrpt;
            }else{
                run(); // set dataset to the FLM.
            }
        }else if(!logicPage){
			// HASUPDATEAREA status makes the anchor resume with its update area.
			if (anchor.getLayoutStatus() == JSectionObjectFLM.HASUPDATEAREA) {				
				anchor.resume(true);
			}
			else {
				anchor.resume(false);
            }
			
			try {
				// Work continues only if resuming left space; SUSPEND_END means the walk is done
				// and only the final page breaking remains.
				if (anchor.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
					if (pendingType != SUSPEND_END) {
						processPending();
                    }else{
						anchor.finishPageBreaking(pagePushed);
						if (anchor.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
							finish();
                        }
					}
				}
			} catch (DSException dsException) {
				if (JRLog.isError(1)) {
					JRLog.error(1, dsException);
                }
				handleError(dsException);
			}
        }else{
			// In logic-page mode the root group's cursor is reset to 0 and the whole walk is
			// redone; the block properties read in processGroupEnd then select which rows appear.
			try {
				JRecord currentRecord = null;
				if (rootGroup != null) {
                    rootGroup.setCursor(0);
					int branch = -1;
					if(parallel) {
						branch = indexOfSection(recordsByKey, sectionObject);
					}
					currentRecord = fetchRecordFor(rootGroup, branch);
				}
				processGroupEnd(rootGroup, currentRecord, false);
			} catch (DSException dsException) {
				if (JRLog.isError(1)) {
					JRLog.error(1, dsException);
                }
				handleError(dsException);
			}
		}
		firstLayout = false;
        JRVisiableResult result = null;
		if (subReport == null) {
			return null;
		} else {
			// While the anchor has an update area no page is taken, so result stays null.
			if (anchor.getLayoutStatus() != JSectionObjectFLM.HASUPDATEAREA)
				result = subReport.nextPage();
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5300015, new Object[]{result, new Integer(this.stateCode)});
        }

        if (result != null) {
            // The first page records the parent's current page number as this object's start page.
            if (((DSSubReport)result).getPageNum() == 1) {
                subReport.setStartPage(jCommunicator.getCurPage().getPageNum());
            }
			if (rootIndex != -1)
				((DSSubReport)result).setGRootIdx(rootIndex);
        }

        if (JRLog.isTrace(6)) {
			long ended = System.currentTimeMillis();
			JRLog.trace(6, 6300008, new Object[]{getTemplate(), new Long(ended - start)});
        }

		JRLog.deIndent("JDSSectionObjectCreator");
        
        if(!isPublic()) {
            env.getReportCreator().updateSecurity(this);
        }

		if (result != null) {
			// A page broken for a public page is discarded here and the anchor's flag is restored,
			// so the caller receives null.
			if (anchor.isBreakForPublicPage()) {
				result = null;
				anchor.restoreBreakForPublicPage();		
			}else{
                // Every returned page gets a page-count slot and the first record of this run.
                markTotalPages((DSSubReport) result);
				((DSSubReport)result).setBegRecord(beginRecord);
            }
		}
		
		return result;
	}
	
	/**
	 * Returns the branch index of the first JetRptSection in the list stored for section, falling
	 * back to the list of the whole object; for example a list [PageStart, Header on branch 2]
	 * gives 2. Returns -1 when not parallel or when no section is found.
	 */
	private int indexOfSection(Hashtable idxTable, Object section) {
		int index = -1;
		if (parallel) {
			Vector v = (Vector) idxTable.get(section);
			if (v == null)
				v = (Vector) idxTable.get(sectionObject);
			int count = v.size();
			Object eachSection = null;
			for (int i=0; i<count; i++) {
				eachSection = v.elementAt(i);
				if (eachSection instanceof JetRptSection) {
					index = ((JetRptSection)eachSection).getBranchIdx();
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Sets bStopping, which every layout loop checks so that the walk breaks out at the next
	 * section.
	 */
	public void stop() {
		long ended;
		Timestamp stopped;
		bStopping = true;
		if(JRLog.isTrace(5)){
			ended = System.currentTimeMillis();
			stopped = new Timestamp(ended);
			JRLog.trace(5, 5300017, new Object[]{this.toString(), stopped, new Long(ended-recordTimeBase)});
		}
	}
	
	/**
	 * Emits the header list (recordsByKey) of parentGroup from its first entry, through
	 * addGroupFooterRecords and addGroupRecords.
	 */
	private final void emitGroupFooters(JetRptGroupPanel parentGroup, JRecord currentRecord) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        addGroupFooterRecords(parentGroup, currentRecord);
	}
	
	/**
	 * Closes a group: makes it current and, when it has global formulas and data exists, moves to
	 * the branch of the current record and refreshes that record so footer values are recomputed,
	 * then emits the footer list through updateAfterGroup.
	 */
	public final void applyGroupFooters(Group currentGroup, JetRptGroupPanel parentGroup) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        subEngine.setCurrentGroup(currentGroup);  
		if (!noData && currentGroup.hasGlobalF()) {
			JRecord currentRecord = subEngine.getCurrentRecord();
			if (parallel) {
				int branchIdx=-1;
				try {
					branchIdx = parallelBuffer.getIndexByRM(currentRecord.getRecordModel());
					if (branchIdx<minIndex) 	
						branchIdx = parallelBuffer.getIndexByRM(jCommunicator.getOriginalRM(currentRecord.getRecordModel()));
				} catch (Exception e) {
					if(JRLog.isError(1)){
						JRLog.error(1, e);
					}
				}
				// A branch other than the current one swaps the whole cursor; the same branch only
				// resets the anchor's data stream.
				if (branchIdx>=minIndex) {
					if (branchIdx != currentBranch)
						switchDataStream(branchIdx);
					else
						setDataStream(branchIdx);
				}
			}
            if (!sortByServer){
                currentRecord.getRecordModel();
                currentRecord.refresh(false);
            }else {
            	// the global group expressions are evaluated again for the current record
            	currentRecord.refresh(false);
            }
		}
		updateAfterGroup(parentGroup, subEngine.getCurrentRecord());
	}
	
	/**
	 * Shows one record: switches to the record's branch, optionally copies it into the write
	 * buffer, makes it current and emits the detail sections firstIdx..lastIdx.
	 */
	private final void refreshRecord(JRecord record, JetRptGroupPanel parentGroup, boolean addClone, int firstIdx, int lastIdx) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		int branchIdx = -1;		
		if (parallel) {
			try {
				branchIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
				if (branchIdx<minIndex) 	
					branchIdx = parallelBuffer.getIndexByRM(jCommunicator.getOriginalRM(record.getRecordModel()));
			} catch (Exception e) {
				if(JRLog.isError(1)){
					JRLog.error(1, e);
				}
			}
			if (branchIdx != -1) {
				if(branchIdx != currentBranch){ 
					switchDataStream(branchIdx);
				}else{
					//don't replace the RecordModel in cursor, but the Cursor itself is switched.
					setDataStream(branchIdx);
				}
			}
		}
		
		// addClone is false when the record was already inserted during the group walk, which
		// prevents a second copy of the same row.
		if (addClone && !sortByServer) 
			record = insertRecord(record, branchIdx);
		subEngine.setCurrentRecord(record);
		emitSections(parentGroup, record, firstIdx, lastIdx);
	}
	/**
	 * Makes branchIdx current everywhere at once: the anchor's stream, the cursor, the leaf group
	 * list, the write cursor and the formulas bound to the cursor. All of these must change
	 * together, or formulas would read another branch's rows.
	 */
	private void switchDataStream(int branchIdx) {
		currentBranch = branchIdx;
		anchor.setCurDataStream(branchIdx, subEngine);
		this.dbCursor = jCommunicator.getDbBuffer(branchIdx, subEngine);
		leafList = (LeafGroupList)dbCursor.getRecordModel().getGroupable();
		// With server sorting the write cursor is left unchanged, since no records are copied.
		if (!sortByServer)
			this.writeCursor = (JDbBufferWriteAbleCursor)dbCursor;
		anchor.initFormulas(dbCursor);
	}
	/**
	 * Only points the anchor at the branch; the cursor and formulas stay as they are.
	 */
	private void setDataStream(int branchIdx) {
		anchor.setCurDataStream(branchIdx, subEngine);
	}
	
	int currentBranch = -1;
	
	// below are used to contain intermediate status
		
	private boolean interrupted = false;
	/**
	 * Groups left unfinished by an interruption. Inner groups are pushed first as the interrupt
	 * unwinds, so a resume pops the outermost group, which pops the inner ones again when it
	 * reaches their group panel.
	 */
	Stack groupStack = new Stack();
	/**
	 * Walk cache: a group maps to its next child group, to a list of child groups in parallel
	 * mode, or to the record already fetched from it.
	 */
	private HashMap groupElements = new HashMap();
	/**
	 * Index into breakFlags at which each group was interrupted; the report level is stored under
	 * fakeGroupKey.
	 */
	private HashMap groupIndexes = new HashMap();
	private JetRptGroupPanel pendingPanel;
	private int pendingType = -1;
	private int pendingIndex = -1;
	private int pendingError = -1;
	/**
	 * Index within a detail list at which an interrupted group resumes.
	 */
	private Hashtable resumeIndexes = new Hashtable();
	
	/**
	 * These values serve both as break types in breakFlags and as pending types; SUSPEND_END is
	 * used only as a pending type, meaning that only the final page breaking is left.
	 */
	private final static int SUSPEND_HEADER = -1;
	private final static int SUSPEND_DETAIL = 0;
	private final static int SUSPEND_FOOTER = 1;
	private final static int SUSPEND_END = -2;
	
	/**
	 * Used as a sentinel index: addGroupRecords returns at once for it, so a suspend stored with
	 * this index resumes nothing in the header list.
	 */
	private static int FETCH_LIMIT = 1000;
	
	
	/**
	 * Records where the walk stopped and sets interrupted, which makes every caller up the chain
	 * break out.
	 */
	private void suspend(JetRptGroupPanel panel, int curIndex,int type, int errorIndex) {
		interrupted = true;
		pendingPanel = panel;
		pendingType = type;
		pendingIndex = curIndex;
		pendingError = errorIndex;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300009, panel);
		}	

		try {
			// only the report level finishes here
			if (panel != null || curIndex != -1) {
				return; 
			}
			
			anchor.finishPageBreaking(pagePushed);
			if (anchor.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
				finish();
            }else{
				pendingType = SUSPEND_END;
            }
		} catch (Exception e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
            }
			//you can't close records/engine when in the middle of layout
			handleError(e);
		}
	}
	
	/**
	 * Hashtable keys cannot be null, so this key stands for the report level, which has no group.
	 */
	private String fakeGroupKey="FakeG";
	/**
	 * Pushes the interrupted group and stores its break index for processGroupEnd to start from.
	 */
	private void pushGroup(Group group, int index) {
		groupStack.push(group);
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300010, new Object[]{group, new Integer(index)});
		}
		if (group != null)
			groupIndexes.put(group, new Integer(index));
		else
			groupIndexes.put(fakeGroupKey, new Integer(index));
	}
	
	/**
	 * Continues the walk after space returned: replays the suspended step from its stored index,
	 * then, if no new interrupt happened, clears the pending state, finishes the stacked groups
	 * and closes the object.
	 */
	private void processPending() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		interrupted = false;
		JRecord currentRecord = subEngine.getCurrentRecord();
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300011, new Object[]{new Integer(pendingType), pendingPanel, new Integer(pendingIndex), subEngine.getCurrentGroup()});
		}	
		switch (pendingType) {
			case SUSPEND_FOOTER:
				// The remaining footers are emitted first; the group end and the dirty reset
				// follow only if space is left.
				emitAfterSections(pendingPanel, currentRecord, pendingIndex);
				if (anchor.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
					if (pendingPanel instanceof JetRptGroupPanel)
						anchor.addGroupEnd(pendingPanel, subEngine.getCurrentGroup());
					if (!noData)
						this.jCommunicator.removeDirtyInfo(subEngine.getCurrentGroup().getGroupByName()); //initial the dirty info.
				}
				break;
			case SUSPEND_HEADER:
				addGroupRecords(pendingPanel, currentRecord, pendingIndex);
				break;
			case SUSPEND_DETAIL:
				// pendingError carries the last detail index of the run that was interrupted, so
				// the same range is completed.
				emitSections(pendingPanel, currentRecord, pendingIndex, pendingError);
				break;
		}
		if (!interrupted) {
			pendingPanel = null;
			pendingIndex = -1;
			pendingType = -1;
		}		
		// Stacked groups are resumed only after the pending step completed; a new interrupt leaves
		// them for the next call.
		if (!interrupted && groupStack.size() != 0) {
			this.processGroupEnd(null, null, true);
        }

		if (! interrupted ) { // reportFooter
            anchor.finishPageBreaking(pagePushed);
			if (anchor.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
				finish();
            }else{
				pendingType = SUSPEND_END;
            }
		}
	}
	
	/**
	 * Walks one group through the break types of its panel in the order collected: a header emits
	 * the header list, a detail entry walks the detail list (recursing into nested group panels
	 * and fetching rows for detail panels), and a footer applies the footers. With dirtyNoData
	 * true this is a resume: the group and its start index come from the group stack.
	 */
	private void processGroupEnd(Group group, JRecord currentRecord, boolean dirtyNoData) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		Group currentGroup = group;
		JetRptGroupPanel parentGroup = null;
		int idxStrt = 0;
		if (dirtyNoData) {
			if (!groupStack.empty()) {
				currentGroup = (Group) groupStack.pop();
            }
			currentRecord = subEngine.getCurrentRecord();
			if (currentGroup != null)
				idxStrt = ((Integer) groupIndexes.get(currentGroup)).intValue();
			else
				idxStrt = ((Integer) groupIndexes.get(fakeGroupKey)).intValue();
        }
		
		// The panel of a group is the creator of its group model; the report level has no panel.
		if (currentGroup != null)
			parentGroup = (JetRptGroupPanel)currentGroup.getGroupModel().getModelCreater();
		
		Vector functions = (Vector) (parentGroup != null ? breakFlags.get(parentGroup)
				: breakFlags.get(sectionObject));
		Vector sections = null;
		// A panel without break flags falls back to the object's own list and is treated as the
		// report level.
		if (functions == null) {
			functions = (Vector) breakFlags.get(sectionObject);
			parentGroup = null;
		}
		
		if (dirtyNoData) {
			int brkType = ((Integer) (functions.elementAt(idxStrt))).intValue();
			// A header or footer step that was interrupted was already completed by
			// processPending, so a resume starts after it; with no data the stored step is skipped
			// as well.
			if ((brkType == SUSPEND_HEADER) || (brkType == SUSPEND_FOOTER) || noData) {
				idxStrt++;
            }
		}
            
		for (int index = idxStrt; index < functions.size(); index++) {
			switch (((Integer) (functions.elementAt(index))).intValue()) {
				case SUSPEND_HEADER:
					subEngine.setCurrentGroup(currentGroup);
					if (parentGroup instanceof JetRptGroupPanel)
						anchor.addGroup(parentGroup, currentGroup, currentRecord);
					emitGroupFooters(parentGroup, currentRecord);         			
					break;
				case SUSPEND_DETAIL:			
					sections = (Vector)(parentGroup!= null ? finishByKey.get(parentGroup) : finishByKey.get(sectionObject));
					subEngine.setCurrentGroup(currentGroup);
					int siblingIndex = 0;
					// A resumed detail step restarts at the stored sibling index rather than at 0.
					if (dirtyNoData && (resumeIndexes != null)) {
						Integer resumeIndex = null;
						if (currentGroup != null)
							resumeIndex = (Integer)resumeIndexes.get(currentGroup);
						else
							resumeIndex = (Integer)resumeIndexes.get(fakeGroupKey);
						
						if (resumeIndex != null) {
							siblingIndex = resumeIndex.intValue();
							resumeIndexes.remove(currentGroup);
						}
					}
					int detailCount = sections.size();
					for (int sibling=siblingIndex; sibling<detailCount; sibling++) {
						Object sectionObj = sections.elementAt(sibling);
						int blockNum = 0;
						int blockLength = -1;
						// In logic-page mode each group or detail panel gives a block number and a
						// block length, either constant or read from the current record.
						if(logicPage){
							if (sectionObj instanceof JetRptGroupPanel) {
								blockNum = resolveBlock(currentRecord, ((JetRptGroupPanel) sectionObj).currentBlockIndex);
								blockLength = resolveBlock(currentRecord, ((JetRptGroupPanel) sectionObj).itemsPerBlock);
							}else if (sectionObj instanceof JetRptDetailPanel){
								blockNum = resolveBlock(currentRecord, ((JetRptDetailPanel) sectionObj).currentBlockIndex);
								blockLength = resolveBlock(currentRecord, ((JetRptDetailPanel) sectionObj).itemsPerBlock);
							}
	
							if (blockLength > 0) { // for logic page break only.
								currentGroup.waitWholeReady();
								int recCount = currentGroup.size();
								// The total block count is a ceiling division computed once per
								// result: 25 records with a block length of 10 give 3 blocks.
								if (subReport.getTotalBlockNum() == -1){
									int iTotalBlockNum;
									if(recCount % blockLength == 0){
										iTotalBlockNum = recCount/blockLength;
									}else{
										iTotalBlockNum = recCount/blockLength + 1;
                                    }
									subReport.setTotalBlockNum(iTotalBlockNum);
									if (subReport.getTotalBlockNum() != -1)
										subReport.setBlockedInstName(((JetObject)sectionObj).getInstName());
								}
								// A block past the data is clamped to the last one: with 25
								// records and length 10, block 3 becomes 2; with 20 records it
								// becomes 1.
								if (recCount <= (blockNum*blockLength)) {
									if(recCount % blockLength == 0){
										blockNum = (recCount/blockLength) - 1;
									}else{
										blockNum = recCount/blockLength;
                                    }
                                } //the grouped records may be not enough for the target blockNum.
							}
						}
						// endif logic page
						if (blockNum > 0 && blockLength > 0) {
							// Jumping to a block clears the walk cache and moves the cursor to the
							// block's first row, for example row 20 for block 2 of length 10.
							groupElements.clear();
							currentGroup.setCursor(blockNum * blockLength);
                        }
						
						if (sectionObj instanceof JetRptGroupPanel) {
							Group nextGroup = null;
							int branchIdx=-1;
							Group backupGroup = currentGroup;
							// In parallel mode the group is swapped for its sibling on the panel's
							// branch; with no sibling the panel is skipped and the group restored.
							if (parallel) {
								branchIdx = this.indexOfSection(recordsByKey, sectionObj);
								if ((branchIdx != -1) && (branchIdx != currentGroup.getBranchIdx())) {
									currentGroup = currentGroup.fetchSibling(branchIdx);
                                }
								if (currentGroup == null) {
									currentGroup = backupGroup;
									continue;
								}
							}
							
							if (dirtyNoData && !groupStack.empty()) {
								//if we come here from "ended", we should complete all the groupfooters immediately
								processGroupEnd(null, null, true);
								if (bStopping || interrupted)
									break;
							}
													
							// A child group already fetched while looking for a record is finished
							// first, so it is not skipped by the fetch that follows.
							if (blockNum <= 0) {
								if (parallel) {
									nextGroup = nextSibling(currentGroup);
								} else {
									Object elem = groupElements.get(currentGroup);
									if (elem != null && elem instanceof Group)
										nextGroup = (Group)elem;
								}
								
								JRecord rcd = currentRecord;
								// The cached child is used when no branch applies, when it is on
								// the panel's branch, or when the group was not swapped.
								if ((nextGroup != null) && ((branchIdx==-1) || (branchIdx==nextGroup.getBranchIdx()) || (currentGroup == backupGroup) )) {
									if (!parallel)
										groupElements.remove(currentGroup);
									else {
										rcd = fetchRecordFor(nextGroup, branchIdx);
										switchDataStream(branchIdx);
										if (rcd == null){
                                            // create an 'empty' record
                                            rcd = newRecord();
										}
									}
									processGroupEnd(nextGroup, rcd, false);
									if (bStopping || interrupted)
										break;
								}
								// blockLength counts child groups left in the block; when it
								// reaches 0 the loop below stops.
								if (blockLength > 0){
									blockLength--;
                                }
							}
							
							if (parallel)
								nextGroup = nextSibling(currentGroup);
							else
								nextGroup = currentGroup.fetchGroup();
							// A group of type 2 ends the children, so the loop stops there as well
							// as on a stop or an interrupt.
							while ((nextGroup != null) && !bStopping && !interrupted
									&& ((nextGroup.getGroupType() != 2) && (blockLength != 0)) ) {
								JRecord groupRecord = fetchRecordFor(nextGroup, branchIdx);
								if (parallel) {
									switchDataStream(branchIdx);
									if (groupRecord == null) {
										groupRecord = newRecord();
									}
								}
								processGroupEnd(nextGroup, groupRecord, false);
								if (blockLength > 0)
									blockLength--;
								if (bStopping || interrupted)
									break;
								if (parallel)
									nextGroup = nextSibling(currentGroup);
								else
									nextGroup = currentGroup.fetchGroup();
							}
						}
						else if (sectionObj instanceof JetRptDetailPanel) {
							int branchIdx = 0;
							int highIdx = -1;
							int lowIdx = -1;
							
							// Without data the detail sections are emitted once with the current
							// record over the whole list, and the sibling loop ends.
							if (noData) {
								refreshRecord(subEngine.getCurrentRecord(), parentGroup, false, lowIdx, highIdx);
								break;
							}
							else {
								JRecord rcd = null;
								branchIdx = ((JetRptDetailPanel)sectionObj).getBranchIdx();
								boolean duplicateRecord = false;
								// A run of sections is emitted per record: highIdx extends over
								// following detail panels on the same branch and page markers, and
								// lowIdx goes back over preceding markers. For [PageStart, Detail
								// b0, Detail b0, PageEnd, Detail b1] starting at 1 this gives 0 to
								// 3.
								if (parallel) {
									// for detail panel
									lowIdx = sibling;
									highIdx = sibling;
									for (int lookAhead=sibling; lookAhead+1<detailCount; lookAhead++) {
										Object nextSection  = sections.elementAt(lookAhead+1);
										if ((nextSection instanceof JetRptDetailPanel) && (((JetRptDetailPanel)nextSection).getBranchIdx() == branchIdx)) {
											highIdx = lookAhead+1;
										}
										else if (nextSection instanceof JetRptPageEnd)
											highIdx = lookAhead+1;
										else if (nextSection instanceof JetRptPageBreaker)
											highIdx = lookAhead+1;
										else if (nextSection instanceof JetRptPageStart)
											highIdx = lookAhead+1;
										else
											break;
									}	
									
									while (lowIdx-1>= 0) {
										Object previousSection = sections.elementAt(lowIdx-1);
										if (previousSection instanceof JetRptPageEnd)
											lowIdx = lowIdx-1;
										else if (previousSection instanceof JetRptPageBreaker)
											lowIdx = lowIdx-1;
										else if (previousSection instanceof JetRptPageStart)
											lowIdx = lowIdx-1;
										else
											break;
									}
								}
								else {
									// for detail panel
									lowIdx = sibling;
									highIdx = sibling;
									for (int lookAhead=sibling; lookAhead+1<detailCount; lookAhead++) {
										Object nextSection  = sections.elementAt(lookAhead+1);
										if (nextSection instanceof JetRptDetailPanel) {
											highIdx = lookAhead+1;
										}
										else if (nextSection instanceof JetRptPageEnd)
											highIdx = lookAhead+1;
										else if (nextSection instanceof JetRptPageBreaker)
											highIdx = lookAhead+1;
										else if (nextSection instanceof JetRptPageStart)
											highIdx = lookAhead+1;
										else break;
									}	
									
									while (lowIdx-1>= 0) {
										Object previousSection = sections.elementAt(lowIdx-1);
										if (previousSection instanceof JetRptPageEnd)
											lowIdx = lowIdx-1;
										else if (previousSection instanceof JetRptPageBreaker)
											lowIdx = lowIdx-1;
										else if (previousSection instanceof JetRptPageStart)
											lowIdx = lowIdx-1;
										else break;
									}
								}

								Group backupGroup2 = currentGroup;
								// When the detail's branch differs from the group's, the sibling
								// group on that branch is used; if none exists the section is
								// skipped.
								if (branchIdx != -1) {
									if (currentGroup.getBranchIdx() != branchIdx) {
										currentGroup = currentGroup.fetchSibling(branchIdx);
										if ((currentGroup == null) || (currentGroup.getBranchIdx() != branchIdx)) {
											currentGroup = backupGroup2;
											continue;
										}
										subEngine.setCurrentGroup(currentGroup);
									}
								}

								// A group that does not hold records is followed through the cache
								// to a record already fetched, which is shown once without
								// fetching more.
								if (currentGroup.getGroupType() != 1) {
									// not a record group: use the record cached for it
									Object elem = groupElements.get(currentGroup);
									while (!(elem instanceof JRecord) && elem != null) {
										if (parallel && !((List) elem).isEmpty()) {
											elem = groupElements.get(((List) elem).get(0));
											continue;
										}
										elem = groupElements.get(elem);
									}
									if (elem != null && elem instanceof JRecord) {
										refreshRecord((JRecord) elem, parentGroup, false, lowIdx, highIdx);
									}
									continue;
								}

								if (blockNum <= 0) {
									// A record fetched for this group during the group walk is
									// reused once, so the first row is not read twice; in parallel
									// mode only if it came from the same branch.
									rcd = (JRecord)(groupElements.get(currentGroup));
									boolean sameParallel = true;
									if (parallel && rcd != null) {
										try {
											sameParallel = parallelBuffer.getIndexByRM(jCommunicator.getOriginalRM(rcd.getRecordModel()))==branchIdx;
										} catch (Exception e){
											if(JRLog.isError(1)){
												JRLog.error(1, e);
											}
										}
									}
									if ((rcd != null) && sameParallel) {
										// to solve the doubly fetch with the group.
										groupElements.remove(currentGroup);
										duplicateRecord = true;
									}
									else {
										rcd = currentGroup.fetchRecord();
                                    }
								}
								else{ //for logic page blockNum>0 && blockLength>0
									rcd = currentGroup.fetchRecord();
                                }
								// When copying, the current group is registered as a leaf group so
								// that copied rows carry its index in cell 0.
								if (!sortByServer && branchIdx!=-1) {
									switchDataStream(branchIdx);
									Vector leafGroups = leafList.getLeafGroups();
									leafIndex = leafGroups.size();
									if (!leafGroups.isEmpty() && leafGroups.lastElement() == currentGroup) {
										leafIndex = leafGroups.size() - 1; // reset the groups size.
									}else{
										leafGroups.addElement(currentGroup);
                                    }
								}
								// Every row of the group is shown until the group is empty, the
								// block is full, or the walk stops or is interrupted.
								while (rcd != null) {
									refreshRecord(rcd, parentGroup, !duplicateRecord, lowIdx, highIdx);
									duplicateRecord = false;
									if (blockLength>0) blockLength--;
									if (bStopping||interrupted) break;
									if (blockLength==0) break;
									rcd = currentGroup.fetchRecord();
								}
								// The sections up to highIdx were already emitted with each row,
								// so the loop moves past them.
								if ((sibling < highIdx) && !bStopping && !interrupted) sibling = highIdx;
							}
							
						}
						else {
							continue;
						}
						
						// An interrupt stores the sibling index, so a resume restarts at this
						// detail list entry.
						if (bStopping || interrupted) {
							if (interrupted) {
								if (currentGroup == null) { // for ReportHeader or ReportFooter
									resumeIndexes.put(fakeGroupKey, new Integer(sibling));
	                            }else{
									resumeIndexes.put(currentGroup, new Integer(sibling));
	                            }
							}
							break;
						}
						
					} // end for (sibling++)
					break;
				case SUSPEND_FOOTER:
					// Footers are applied first; the group end and the dirty reset follow only if
					// space is left.
					applyGroupFooters(currentGroup, parentGroup);
					if (anchor.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
						if (parentGroup instanceof JetRptGroupPanel)
							anchor.addGroupEnd(parentGroup, currentGroup);
						if (! noData)
							this.jCommunicator.removeDirtyInfo(currentGroup.getGroupByName()); //initial the dirty info.
                    }

					if (!noData)
						this.jCommunicator.removeDirtyInfo(currentGroup.getGroupByName()); //initial the dirty info.
					break;
			}

			if (bStopping) {
				break;
            }
			// The interrupted group is pushed with the break index it reached, and the enclosing
			// call then breaks out as well.
			if (interrupted) {
				this.pushGroup(currentGroup,index);
				break;
			}
		}	
	}
	
	private void addGroupFooterRecords(JetRptGroupPanel parentGroup, JRecord currentRecord) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		addGroupRecords(parentGroup, currentRecord, 0);
	}
	
	/**
	 * Emits the header list (recordsByKey) of parentGroup from index, suspending before any
	 * section for which the anchor has no space.
	 */
	private void addGroupRecords(JetRptGroupPanel parentGroup, JRecord currentRecord, int index) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if (index == FETCH_LIMIT) {
			return;
        }
		int branchIdx = -1;
		if (parallel) {
			try {
				// Here the original record model is tried first, and the record's own model only
				// when that lookup returns an index below minIndex.
				branchIdx = parallelBuffer.getIndexByRM(jCommunicator.getOriginalRM(currentRecord.getRecordModel()));
				if (branchIdx<minIndex) 	
					branchIdx = parallelBuffer.getIndexByRM(currentRecord.getRecordModel());
			} catch (Exception e) {
				if(JRLog.isError(1)){
					JRLog.error(1, e);
				}
			}
			if (branchIdx != -1) {
				if ( branchIdx != currentBranch ) {
					switchDataStream(branchIdx);
				}else{
					setDataStream(branchIdx);
                }
			}
		}
		anchor.setRecord(currentRecord);
		
		Vector sections = null;
		if (parentGroup != null)
			sections = (Vector)recordsByKey.get(parentGroup);
		else
			sections = (Vector)recordsByKey.get(sectionObject);
		int sectionCount = sections.size();
		if (index < 0)
			index = 0;
		Object sectionObj = null;
		
		// The first entry at the report level prepares the report header; the first entry of a
		// group applies the group's security.
		if ((parentGroup==null) && (index==0))
			anchor.beforeAddReportHeader();
		else if (index == 0)
			anchor.security(parentGroup, true);
		
		for (int headerIndex=index; headerIndex<sectionCount && !bStopping ; headerIndex++) {
			if (anchor.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
				suspend(parentGroup, headerIndex, SUSPEND_HEADER, -1);
				break;
			}
			
			int lastIdx = currentBranch;
			sectionObj = sections.elementAt(headerIndex);
			if (sectionObj instanceof JetRptSection) {
				// Header lists hold only header panels and page markers, so every section here is
				// a JetRptHeaderPanel.
				JetRptHeaderPanel header = (JetRptHeaderPanel) sectionObj;
				branchIdx = header.getBranchIdx();
				if (branchIdx != -1) {
					// A header on another branch is bound to a record of the current group on that
					// branch, or to a new empty record when the branch has none.
					if (lastIdx != branchIdx) {
						Group g = subEngine.getCurrentGroup();
						JRecord rcd = null;
						rcd = fetchRecordFor(g, branchIdx);
						switchDataStream(branchIdx);
						if (rcd == null) {
							rcd = newRecord();
						}
						anchor.setRecord(rcd);
                    } else {
                        setDataStream(branchIdx);
                    }
				}
				if (parallel) {
					try {
						if (parentGroup == null)
							anchor.addReportHeader(header);
						else
							anchor.addSectionToStreamOut(header);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (parentGroup == null)
						anchor.addReportHeader(header);
					else
						anchor.addSectionToStreamOut(header);
				}
			} else {
				// A page marker is completed before the check, so a suspend resumes after it.
				handlePageMarker(sectionObj);
				if (bStopping) break;
				if (anchor.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
					suspend(parentGroup, headerIndex+1, SUSPEND_HEADER, -1);
					break;
				}
			}
		}
		
		// Running out of space after the last header suspends at the list size, so the resume
		// emits no further headers.
		if (!interrupted && anchor.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
			suspend(parentGroup, sectionCount, SUSPEND_HEADER, -1);
			return;
		}
	
		if ((parentGroup==null) && !interrupted) {
            anchor.afterAddReportHeader(); // calculate the page break
            if (anchor.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
                // When the report header ends without space, the suspend uses FETCH_LIMIT, so the
                // resume does not emit any header again.
                suspend(null, FETCH_LIMIT, SUSPEND_HEADER, -1);
			}
		}
	}
	
	/**
	 * Page markers take effect only for a top-level engine: a page start pushes its page panel, a
	 * page end pops it and a page breaker forces a break.
	 */
	private void handlePageMarker(Object pageMarker) throws UserException, DSException,	JRStopEngineException, JRScheduleException {
		if (parentEnv.engine instanceof JSubReportEngine)
			return;
		if (pageMarker instanceof JetRptPageStart) {
			JetRptPagePanel pagePanel = ((JetRptPageStart) pageMarker).getPagePanel();
			anchor.setControlObj(pagePanel, false);
			parentEnv.pushPagePanel(pagePanel);
		} else if (pageMarker instanceof JetRptPageEnd) {
			anchor.setControlObj(null, false);
			parentEnv.popPagePanel();			
		} else if (pageMarker instanceof JetRptPageBreaker) {
			anchor.setControlObj(null, true);
		}
	}
	
	
	/**
	 * Emits the detail list of parentGroup from index through finishIndex inclusive; a negative
	 * finishIndex means the whole list.
	 */
	private void emitSections(JetRptGroupPanel parentGroup, JRecord currentRecord, int index, int finishIndex) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		anchor.setRecord(currentRecord);

		Vector sections = null;
		if (parentGroup != null)
			sections = (Vector)finishByKey.get(parentGroup);
		else
			sections = (Vector)finishByKey.get(sectionObject);
		int sectionCount;
		// For example finishIndex 3 on a list of 6 emits at most the entries 0 to 3.
		if (finishIndex >= 0)
			sectionCount = Math.min(sections.size(), finishIndex+1);
		else
			sectionCount = sections.size();
		if (index <0) 
			index = 0;
		
		// When nothing is left, only the detail end is written (if a detail panel underlays) and a
		// suspend is stored if space ran out.
		if (index == sectionCount) {
			if (finished && anchor.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
				anchor.detailEnd();
            }
			if (anchor.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
				suspend(parentGroup, sectionCount, SUSPEND_DETAIL, finishIndex);
            }
			return;
		}

		for (int sectionIndex=index; sectionIndex < sectionCount; sectionIndex++) {				
			Object sectionObj  = sections.elementAt(sectionIndex);
			if (sectionObj instanceof JetRptSection) {
				anchor.addSectionToStreamOut((JetRptSection)sectionObj);
			} else  {
				handlePageMarker(sectionObj);
            }
			if (bStopping) break;
			// The detail end follows the last section only when a detail panel underlays and space
			// is left.
			if (sectionIndex == sectionCount-1  && finished && anchor.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
				anchor.detailEnd();
            }
			if (anchor.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
				// The suspend keeps finishIndex, so the resume completes the same range.
				suspend(parentGroup, sectionIndex+1, SUSPEND_DETAIL, finishIndex);
				break;
			}
		}	
	}
	
	private void updateAfterGroup(JetRptGroupPanel parentGroup, JRecord record) throws UserException, DSException, JRStopEngineException, JRScheduleException  {
        this.emitAfterSections(parentGroup, record, 0);
	}
	
	/**
	 * Emits the footer list (siblingsByKey) of parentGroup from index, switching branch per footer
	 * and suspending when space runs out.
	 */
	private void emitAfterSections(JetRptGroupPanel parentGroup, JRecord record, int index) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		int branchIdx = -1;
		if (parallel) {
			try {
				branchIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
				if (branchIdx<minIndex) 	
					branchIdx = parallelBuffer.getIndexByRM(jCommunicator.getOriginalRM(record.getRecordModel()));
			} catch (Exception e) {
				if(JRLog.isError(1)){
					JRLog.error(1, e);
				}
			}
			if (branchIdx != -1) {
				if ( branchIdx != currentBranch ) {
					switchDataStream(branchIdx);
				}else{
					setDataStream(branchIdx);
                }
			}
		}
		
		anchor.setRecord(record);
		
		Vector sections = null;
		if (parentGroup != null)
			sections = (Vector)siblingsByKey.get(parentGroup);
		else
			sections = (Vector)siblingsByKey.get(sectionObject);
		int sectionCount = sections.size();
		if (index<0)
			index = 0;
		Object sectionObj = null;
		for (int footerIndex=index; footerIndex<sectionCount; footerIndex++) {
			int lastIdx = currentBranch;
			sectionObj = sections.elementAt(footerIndex);
			if (sectionObj instanceof JetRptSection) {
				JetRptSection footer = (JetRptSection) sectionObj;
				// Only the first footer of this call is checked for space up front, and
				// beforeFooter is called only when a header panel underlays.
				if (footerIndex == index) {
					if (headerChanged) {
						if (anchor.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
							anchor.beforeFooter(footer); 
                        }
                    }
	
					if (anchor.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
						suspend(parentGroup, footerIndex, SUSPEND_FOOTER, -1);
						break;
					}
				}
				branchIdx = footer.getBranchIdx();
				if (branchIdx != -1) {
					// A footer on another branch is bound to the last record of the group's
					// sibling on that branch; a branch whose cursor has no rows skips the footer.
					if (lastIdx != branchIdx) {
						Group currentGroup = subEngine.getCurrentGroup();
						if (branchIdx != currentGroup.getBranchIdx()) {
							Group sibling = currentGroup.fetchSibling(branchIdx);
							if (sibling != null)
								currentGroup = sibling;
						}

						JRecord rcd = currentGroup.peekLastRecord(branchIdx);
						anchor.setRecord(rcd);
						switchDataStream(branchIdx);
						if (dbCursor.getCurrentEnd() != 0) {
							if (!sortByServer) {
								rcd.setPosition(dbCursor.getCurrentEnd());
							}
							try{
								// The row is copied into the buffer only when the cursor's
								// isNoRecord returns 2.
								if (dbCursor.isNoRecord() == 2) 
									insertRecord(rcd, branchIdx);
							}catch(Exception e){
								if(JRLog.isError(1)){
									JRLog.error(1, e);
								}
							}
						}else {
							continue;
						}						
					} else {
						setDataStream(branchIdx);
					}
				}
				anchor.addSectionToStreamOut(footer);
				if (bStopping) break;
				if (anchor.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
					suspend(parentGroup, footerIndex+1, SUSPEND_FOOTER, -1);
					break;
				}
			} else {
				handlePageMarker(sectionObj);
				if (bStopping) break;
				if (anchor.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
					suspend(parentGroup, footerIndex+1, SUSPEND_FOOTER, -1);
					break;
				}
			}
		}
	}
	
	/**
	 * Reports an error to the environment's listener, marks the communicator as faulted, notifies
	 * the thread-error listeners and then tells the engine listeners, in reverse order, that the
	 * run finished.
	 */
	private void handleError(Exception error) {
		if (env.getRptListener() != null) {
			env.getRptListener().noteError(Thread.currentThread(), error, 0, error.getMessage());
        }
		jCommunicator.fault();
		int count;
		if (listeners != null) {
			count = listeners.size();
			for (int i = 0; i < count; i++) {
                ((ThreadErrorListener)listeners.elementAt(i)).ThreadException(Thread.currentThread(), error);
            }
		}
		
		EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
        jCommunicator.listeners = listeners;
		jCommunicator.isEngineFinished();
		
		if (listeners != null) {
			count = listeners.size();
			while (--count >= 0) {
                ((EngineListener)listeners.elementAt(count)).finished();
            }
		}
	}

	/**
	 * Performs the first layout run: fetches the root group, decides between copied and
	 * server-sorted rows, binds branches, takes the first record and walks the root group. Ending
	 * without interrupt finishes the object, or leaves SUSPEND_END when no space is left.
	 */
	public void run()throws UserException, JRStopEngineException, JRScheduleException {
		if(ndc != null && !ndc.equals(JRLoggingUtil.getNDC())){
			JRLoggingUtil.setNDC(ndc);
		}
		
        new Clocker().reset();

		try {
			JRecord currentRecord = null;
			boolean noRecord;
			long ended, started;
			if (!noData) {
				started = System.currentTimeMillis();
				// The fetch uses the template's cache flag; a null root group means there is
				// nothing to lay out.
				rootGroup = subEngine.fetch(sectionObject, sectionObject.cache.get(), true, false);
				
				subReport.setParameterKey(env.getParameterKey(sectionObject));
				if (rootGroup == null) {
					if(JRLog.isTrace(5)) {
						JRLog.trace(5, 5300062, new Object[]{sectionObject});
					}
					stateCode = 0;
					subReport = null;
					// Returning inside the try still runs the finally block, so listeners are
					// notified.
					return;
				}
				if(subEngine.isDHTML){
					int rootId = subEngine.getReportEngine().getQueryId(sectionObject);
	                rootIndex = subEngine.getReportEngine().getQueryIndex(sectionObject,rootId);
				}
                // Static counter of root fetches over all instances, read through getGTNum.
                blockCounter++;
				ended = System.currentTimeMillis();
				if(JRLog.isTrace(5)){
					JRLog.trace(5, 5300019, new Object[]{getTemplate(), new Long(ended-started)});
				}
				
				noRecord = rootGroup.isNoRecord();
				dbCursor = jCommunicator.getDbBuffer(subRootIndex);
				if(JRLog.isTrace(6)){
					JRLog.trace(6,"the dbbuffer got from jcommunicator is:" + dbCursor);
				}	
				leafList = (LeafGroupList)dbCursor.getRecordModel().getGroupable();
			} else {
				noRecord = true;
				dbCursor = null;
				leafList = null;
			}
			env.setNoRecord(noRecord);
			
			// With no data or no records and SuppressEmpty (or a suppressing parent), the result
			// is dropped; finish still runs, so return values reach the parent as nulls.
			if ((noData || noRecord) && (((JetBoolean)subReport.getPropertyByName("SuppressEmpty", parentRecord)).get() || emptyRecordSuppress)) {
				stateCode = 0;
				subReport = null;
                if(!noData){
					jCommunicator.addSubRoot(subRootIndex, rootGroup); // add rootGroup to set the dirty flag false;
                }
                finish();
				return;
			}
            // Records are copied into the write cursor when the root group has no buffer of its
            // own, or when the cursor is not that buffer; otherwise rows are read in place and
            // sortByServer is true.
            if ((rootGroup!=null) && ((rootGroup.getDbBuffer() == null) || (dbCursor != null && (dbCursor != rootGroup.getDbBuffer())))) {
				writeCursor = (JDbBufferWriteAbleCursor)dbCursor; 
				sortByServer = false;          
            }else{
                sortByServer = true;
            }
			
			if (sectionObject.anchor.get())
				env.createTOCNode(parentLayout, anchor, sectionObject);
			
			this.anchor.beforePageBreaking(subEngine, sortByServer, env);
			anchor.initFormulas(dbCursor);
			
			if (!noData)
				jCommunicator.addSubRoot(subRootIndex, rootGroup);//add rootGroup to set the dirty flag false;
			// The cursor end before any copy is the first record of this run.
			if (writeCursor != null)
				beginRecord = dbCursor.getCurrentEnd();
			subReport.setBegRecord(beginRecord);
			subEngine.setCurrentGroup(rootGroup);
			
            clocker = new Clocker();
            clocker.pause();
			// bindIndexes must follow the choice of writeCursor, since in non-parallel mode it
			// builds the reusable row from it.
			bindIndexes();
			if (!noData && !parallel)
				anchor.setCurDataStream(sectionObject);
			if (rootGroup != null) {
				int branch = -1;
				if (parallel) {
					branch = indexOfSection(recordsByKey, sectionObject);
				}
				currentRecord = fetchRecordFor(rootGroup, branch);
				if (parallel) 
					switchDataStream(branch);
				// When the root group yields no record, an empty record is created so headers and
				// footers still have a row to bind.
				if(currentRecord == null) {
                    if (dbCursor!=null) {
                        currentRecord = dbCursor.createRecord();
                        if (writeCursor != null) {
							int pos = writeCursor.addRecord(currentRecord);
							currentRecord.setPosition(pos);
						} else {
                            currentRecord.setPosition(1); // set a special value , to pass function fixEmpty in JGroup.
                        }
                    }
					subEngine.setCurrentRecord(currentRecord);
				}
			}else {
				// Only reached with noData, where no root group was fetched.
				currentRecord = new FakeRecord();
                subEngine.setCurrentRecord(currentRecord);
			}
			
			prepareFldToX(currentRecord);
			// An empty column map is dropped, so the sub engine receives a map only when columns
			// were prepared.
			if(fldToX != null){
				if(fldToX.isEmpty()){
					fldToX = null;
				}else{
					subEngine.setFldToX(fldToX);
				}
			}
            processGroupEnd(rootGroup, currentRecord, false);
			// An interrupted walk returns; later doLayout calls complete it.
			if (interrupted) return; // the stream isn't finished yet
		
			anchor.finishPageBreaking(pagePushed);
			if (anchor.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
				finish();
            }else{
				pendingType = SUSPEND_END;
            }
		} catch (Throwable error) {
			this.stateCode = 0;			
			// Stop and schedule exceptions propagate, and four user error keys are rethrown as new
			// UserExceptions with the same key; anything else is logged and reported to the
			// thread-error listeners.
			if (error instanceof JRStopEngineException) {
				throw (JRStopEngineException)error;
			} else if (error instanceof UserException) {
				if (((UserException)error).getErrorKey()==300005) {
                    throw new UserException(300005);
                }
				if (((UserException)error).getErrorKey()==300002) {
                    throw new UserException(300002);
                }
				if (((UserException)error).getErrorKey()==300027) {
                    throw new UserException(300027);
                }
				if (((UserException)error).getErrorKey()==300007) {
                    throw new UserException(300007);
                }
			}
			if (error instanceof JRScheduleException) {
                throw (JRScheduleException)error;
            }
			if (JRLog.isError(1)) {
				JRLog.error(1, error);
            }
			if(listeners != null) {
				int count = listeners.size();
				for(int i = 0;i < count; i ++) {
                    ((ThreadErrorListener)listeners.elementAt(i)).ThreadException(Thread.currentThread(), error);
                }
			}
		} finally {			
			EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
            jCommunicator.listeners = listeners;
			jCommunicator.isEngineFinished();
			
			if(listeners != null) {
				int count = listeners.size();
				while(--count >= 0) {
                    ((EngineListener)listeners.elementAt(count)).finished();
                }
			}
		}
	}

	
	//keyed by the container: header, footer and detail sections, and the order of the break types
	private Hashtable recordsByKey = new Hashtable(5);
	/**
	 * Footer sections and trailing page markers of each container.
	 */
	private Hashtable siblingsByKey = new Hashtable(5);
	/**
	 * Detail panels, nested group panels and page markers of each container, walked by the detail
	 * step.
	 */
	private Hashtable finishByKey = new Hashtable(5);
	/**
	 * Order of the break types of each container, one entry per kind of list, in the order they
	 * first appear in the template.
	 */
	private Hashtable breakFlags = new Hashtable(5);
	/**
	 * Set when a detail panel underlays; makes emitSections end the details with detailEnd.
	 */
	private boolean finished = false;
	/**
	 * Set when a header panel underlays; makes emitAfterSections call beforeFooter.
	 */
	private boolean headerChanged = false;
	/**
	 * Sections that have a branch index; non-parallel binding resets each of them to -1.
	 */
	Vector sections = new Vector();
	
	/**
	 * Walks the template depth first, skipping query components, and sorts sections and page
	 * markers into the header, detail and footer tables keyed by their container. A break-type
	 * entry is added the first time each kind of list is created for a container, which fixes the
	 * order processGroupEnd follows.
	 */
	private final void collectSections(JetRptSectionObject dataset) {
		TreeIterater dataSetIter = new TreeIterater(dataset, false, true);
		
		Vector records, siblings, finishes;
		records = siblings = finishes = null;
		
		JetContainable parent = null;
		JetObject jtObj = null;
		while ((jtObj = (JetObject) dataSetIter.next()) != null) {
			if (jtObj instanceof JetRptQueryComponent) {
				dataSetIter.skipBranch();
				continue;
			}
			if (jtObj instanceof JetRptSection) {
				JetRptSection section = (JetRptSection) jtObj;
				parent = section.getParent();
				if (section instanceof JetRptHeaderPanel) {
					if (section.underlay.isChangeByOther()|| section.underlay.get())
						this.headerChanged = true;
					records = (Vector) recordsByKey.get(parent);
					if (records == null) {
						records = new Vector();
						recordsByKey.put(parent, records);
						Vector breaks = (Vector) breakFlags.get(parent);
						if (breaks == null) {
							breaks = new Vector();
							breakFlags.put(parent, breaks);
						}
						breaks.addElement(new Integer(SUSPEND_HEADER));
					}
					records.addElement(section);
				} else if (section instanceof JetRptFooterPanel) {
					siblings = (Vector) siblingsByKey.get(parent);
					if (siblings == null) {
						siblings = new Vector();
						siblingsByKey.put(parent, siblings);
						finishes = (Vector) finishByKey.get(parent);
						records = (Vector) recordsByKey.get(parent);
						if (finishes != null)
							splitPageMarkers(records == null ? new Vector() : records,finishes,siblings);
						Vector breaks = (Vector) breakFlags.get(parent);
						if (breaks == null) {
							breaks = new Vector();
							breakFlags.put(parent, breaks);
						}
						breaks.addElement(new Integer(SUSPEND_FOOTER));
					}
					siblings.addElement(section);
				} else if (section instanceof JetRptDetailPanel) {
					if (section.underlay.isChangeByOther()|| section.underlay.get())
						this.finished = true;
					// Sections inside a page panel belong to the panel's parent container.
					if(parent instanceof JetRptPagePanel)
						parent = ((JetRptBreakContainer)parent).getParent();
					finishes = (Vector) finishByKey.get(parent);
					if (finishes == null) {
						finishes = new Vector();
						finishByKey.put(parent, finishes);
						Vector breaks = (Vector) breakFlags.get(parent);
						if (breaks == null) {
							breaks = new Vector();
							breakFlags.put(parent, breaks);
						}
						breaks.addElement(new Integer(SUSPEND_DETAIL));
					}
					finishes.addElement(section);
				}
				//the phase of collect paralels sections.
				if (section.getBranchIdx() != -1) {
					sections.add(section);
				}
				continue;
			}
			
			//here, we get pageMarkers
			if (!logicPage && ((jtObj instanceof JetRptPageEnd) || (jtObj instanceof JetRptPageBreaker) || (jtObj instanceof JetRptPageStart))) {
				parent = jtObj.getParent();
				if(parent instanceof JetRptPagePanel)
					parent = ((JetRptBreakContainer)parent).getParent();
				siblings = (Vector) siblingsByKey.get(parent);
				if (siblings != null) {
					siblings.addElement(jtObj);
					continue;
				}
				finishes = (Vector) finishByKey.get(parent);
				if (finishes != null) {
					finishes.addElement(jtObj);
					continue;
				}
				//following is the situation of lacking footer.
				records = (Vector) recordsByKey.get(parent);
				if (records == null) {
					records = new Vector();
					recordsByKey.put(parent, records);
					Vector breaks = (Vector) breakFlags.get(parent);
					if (breaks == null) {
						breaks = new Vector();
						breakFlags.put(parent, breaks);
					}
					breaks.addElement(new Integer(SUSPEND_HEADER));
				}
				records.addElement(jtObj);
			} else if (jtObj instanceof JetRptGroupPanel) {
				parent = jtObj.getParent();
				if (parent instanceof JetRptSectionPagePanel)
					parent = ((JetRptSectionPagePanel) parent).getParent();
				finishes = (Vector) finishByKey.get(parent);
				if (finishes == null) {
					finishes = new Vector();
					finishByKey.put(parent, finishes);
					Vector breaks = (Vector) breakFlags.get(parent);
					if (breaks == null) {
						breaks = new Vector();
						breakFlags.put(parent, breaks);
					}
					breaks.addElement(new Integer(SUSPEND_DETAIL));
				}
				finishes.addElement(jtObj);
			}
		}
		
		// A container without footers gets a footer list made of the trailing markers of its
		// details, with a footer break added only when at least one marker moved.
		Enumeration allClasses = breakFlags.keys();
		while (allClasses.hasMoreElements()) {
			Object key = allClasses.nextElement();
			records = (Vector) recordsByKey.get(key);
			siblings = (Vector) siblingsByKey.get(key);
			finishes = (Vector) finishByKey.get(key);
			
			boolean insertEmptySibling = false;
			if (siblings == null) {
				siblings = new Vector();
				insertEmptySibling = true;
			}
	
			if (records == null)
				records = new Vector();
			
			if (insertEmptySibling && (finishes != null)) {
				splitPageMarkers(records, finishes, siblings);
				
				if (siblings.size()>0) {
					Vector returnBreaks = (Vector) breakFlags.get(key);
					returnBreaks.addElement(new Integer(SUSPEND_FOOTER));
					siblingsByKey.put(key, siblings);
				}
			}
		}
	}
	
	// moves trailing page markers of the detail sections to the footer side and
	// leading page starts of the header side to the detail sections
	private void splitPageMarkers(Vector siblingsBeforeFooter, Vector finishesSection, Vector siblingsAfterFooter) {
		// Moves page markers across the detail list: leading page starts of the header list move
		// to the front of the details while matching page ends exist inside them, and trailing
		// page starts and breakers move to the footer side, as do trailing page ends while they
		// outnumber the starts. For details [Detail, PageEnd, Detail, PageBreaker] the breaker
		// moves to the footer side and the scan stops at the last Detail.
		if (finishesSection == null)
			return;
		
		int fnsCount = finishesSection.size();
		int fnsPgStarts = 0;
		int fnsPgEnds = 0;
		int firstSection = -1;
		int lastSection = -1;
		int firstPgEnds = -1;
		int firstPgStarts = -1;
		
		Object elemObj = null;
		for (int index=0; index<fnsCount; index++) {
			elemObj = finishesSection.elementAt(index);
			if (elemObj instanceof JetRptSection) {
				if (firstSection < 0)
					firstSection = index;
				if (index > lastSection)
					lastSection = index;
			} else if (elemObj instanceof JetRptPageStart && firstPgStarts < 0) {
				firstPgStarts = index;
			}
		}
		
		int forLimit;
		if (firstPgStarts < 0)
			forLimit = lastSection;
		else
			forLimit = Math.min(lastSection, firstPgStarts);
		
		// Page ends between the first section and the limit are counted only when the list holds
		// no page start.
		for (int i=firstSection+1; i<forLimit; i++) {
            if (finishesSection.elementAt(i) instanceof JetRptPageEnd) {
                if (firstPgEnds < 0) {
                    firstPgEnds = i;
                }
                if (firstPgStarts < 0)
                    fnsPgEnds ++;
            }
        }
	
		for (int i=siblingsBeforeFooter.size()-1; i>=0;--i) {
			elemObj = siblingsBeforeFooter.elementAt(i);
			if (!(elemObj instanceof JetRptPageStart) || fnsPgEnds <= 0) {
				break;
			}
			finishesSection.add(0, elemObj);
			siblingsBeforeFooter.removeElementAt(i);
			fnsPgEnds--;
		}
		
		for (int i=0; i<fnsCount; i++) {
			elemObj = finishesSection.elementAt(i);
			if (elemObj instanceof JetRptPageStart){
				fnsPgStarts ++;
			}else if (elemObj instanceof JetRptPageEnd){
				fnsPgEnds++;
			}
		}
		
		groupEndIndex = fnsCount - 1;
		// The scan runs from the end back to the last section and returns at the first element
		// that must stay.
		while (groupEndIndex >= lastSection) {
			elemObj = finishesSection.elementAt(groupEndIndex);
			if (elemObj instanceof JetRptPageStart) {
				siblingsAfterFooter.add(0, elemObj);
				finishesSection.removeElementAt(groupEndIndex);
				fnsPgStarts--;
			} else if (elemObj instanceof JetRptPageBreaker) {
				siblingsAfterFooter.add(0, elemObj);
				finishesSection.removeElementAt(groupEndIndex);
			} else {
				if (!(elemObj instanceof JetRptPageEnd) || fnsPgEnds <= fnsPgStarts)
					return;
				siblingsAfterFooter.add(0, elemObj);
				finishesSection.removeElementAt(groupEndIndex);
				fnsPgEnds--;
			}
			groupEndIndex--;
		}
	}
	
	JParallelDbBuffer parallelBuffer = null;
	private boolean parallel = false;
	
	/**
	 * Drops fields that are parameters of the sub engine; walking backwards keeps the indexes of
	 * unvisited entries valid during removal.
	 */
	static void removeMapped(Hashtable mapped, Vector fields) {
		for (int m=fields.size()-1; m>=0; m--) {
			if (mapped.get(fields.elementAt(m)) != null)
				fields.remove(m);
		}
	}
	
	/**
	 * Gathers sections whose invisible or suppressed formula is in the sub engine's section queue,
	 * from all three tables.
	 */
	private void fillTocNodes(){
		FormulaQueue fQueue = subEngine.getFormulaQueue();
		Hashtable sectionFormulaTable = null;
		if(fQueue != null){
			sectionFormulaTable = fQueue.getSectionQueue();
		}
		if(sectionFormulaTable != null){
			collectTocNodes(recordsByKey, sectionFormulaTable);
			collectTocNodes(siblingsByKey, sectionFormulaTable);
			collectTocNodes(finishByKey, sectionFormulaTable);
		}
	}
	
	private void collectTocNodes(Hashtable allSections, Hashtable sectionFormulaTable){
		Enumeration allKeys = allSections.keys();
		Vector v;
		int size;
		while (allKeys.hasMoreElements()) {
			Object key = allKeys.nextElement();
			v = (Vector) allSections.get(key);
			size = v == null ? 0 : v.size();
			Object element = null;
			for (int i=0; i<size; i++) {
				element = v.elementAt(i)  ;
				if ((element instanceof JetRptSection) 
						&& sectionHasFormula((JetRptSection) element, sectionFormulaTable)) {
					tocNodes.addElement(element);
				}
			}
		}		
	}
	
	/**
	 * True when the section names an invisible or suppressed formula and one of its queued
	 * formulas has that name, compared ignoring case.
	 */
	private boolean sectionHasFormula(JetRptSection section, Hashtable sectionFormulaTable){
		if(sectionFormulaTable == null){
			return false;
		}
		Vector formulas = (Vector)sectionFormulaTable.get(section);
		if(formulas == null){
			return false;
		}
		String invisibleF = section.cFInvisible;
		String suppressF = section.cFSuppressed;
		if(invisibleF == null && suppressF == null){
			return false;
		}	
		int fSize = formulas.size();
		for(int i = 0; i < fSize; i++){
			JetRptFormula f = (JetRptFormula)formulas.elementAt(i);
			if((invisibleF != null && f.name.get().equalsIgnoreCase(invisibleF))
					|| (suppressF != null && f.name.get().equalsIgnoreCase(suppressF)) ){
					return true;
			}
		}
		return false; 
		
	}
	
	/**
	 * Sections with such formulas, passed to anchor.setControlByPage.
	 */
	private Vector tocNodes = new Vector();
	/**
	 * Assigns a data branch to every section. In parallel mode each branch gets a reusable row
	 * and, for write buffers of type 1, a convertor. Each section takes the branch of its fields
	 * (the smallest if several, the first buffer index if none), and branches left unused get a
	 * record so the anchor has one for each. Otherwise all branch indexes are reset and one slot
	 * is made.
	 */
	private final void bindIndexes() throws UserException, DSException {
		Hashtable mapped = subEngine.getParameters();
		if (rootGroup != null)
			parallelBuffer = rootGroup.getParaDbBuffer();
		if (parallelBuffer != null)
			parallel = parallelBuffer.getRecordModel().isParallel();
		
		if (parallelBuffer != null && parallel) {
			int length = parallelBuffer.getAllIndex().length;
			recordsByIndex = new JRecord[length];
			convertors = new RecordConvertor[length];		
			//create a JRecord list whose items are corresponding to the buffer cursors
			int i = 0;
			for (i = 0; i < length; i++) {
				JDbBufferCursor buffer = jCommunicator.getDbBuffer(i, subEngine);	
				recordsByIndex[i] = buffer.createRecord();//the RecordModel is got from the buffer
				if(buffer instanceof JDbBufferWriteAbleCursor){
					JDbBufferWriteAbleCursor bufferWriteAbleCursor = (JDbBufferWriteAbleCursor)buffer;
					if(bufferWriteAbleCursor.getType() == 1) {
						convertors[i] = new RecordConvertor(jCommunicator.getOriginalRM(buffer.getRecordModel()), bufferWriteAbleCursor.getRecordModel());
					}
				}
			}			
			
			Hashtable headersToRMs = new Hashtable();
			int[] indexes = parallelBuffer.getAllIndex();
			// The first buffer index is the default branch of sections without data fields.
			int index = indexes[0];
			List allIndexes = new ArrayList(indexes.length);
			for (i=0; i<indexes.length; i++)
				allIndexes.add(new Integer(indexes[i]));
			FormulaQueue fQueue = subEngine.getFormulaQueue();
			Hashtable sectionFormulaTable = null;
			if(fQueue != null){
				sectionFormulaTable = fQueue.getSectionQueue();				
			}
			
			Enumeration allClasses = recordsByKey.keys();
			Vector v;
			int size;
			JetRptSection section;
			while (allClasses.hasMoreElements()) {
				Object key = allClasses.nextElement();
				v = (Vector) recordsByKey.get(key) ;
				size = v.size();
				Object element;
				for (i=0; i<size; i++) {
					element = v.elementAt(i);
					if (element instanceof JetRptSection) {
						section = (JetRptSection)element;
						if(sectionFormulaTable != null && sectionHasFormula(section, sectionFormulaTable)){
                            tocNodes.addElement(section); // for header
						}
						Vector fields = section.getSectionFields(); 
						removeMapped(mapped, fields);
						if (fields != null && fields.size() > 0) {
							int[] idxes = parallelBuffer.getIndexByFields(fields);
							if (idxes.length == 1) {
                                // A single index of -2 aborts binding with UserException 300005.
                                if (idxes[0] == -2) {
                                    UserException e = new UserException(300005);
                                    if (JRLog.isError(2)) {
                                        JRLog.error(2, e);
                                    }
                                    throw e;
                                }
								section.setBranchIdx(idxes[0]);
								// Page headers keep their branch listed as unused, so that branch
								// still gets a record.
								if (!(section instanceof JetRptSectionPageHeader))
									allIndexes.remove(new Integer(idxes[0]));
							}else{
                                // With several candidate branches the smallest wins, for example 1
                                // from {3, 1, 2}.
                                int min = idxes[0];
								for (int j=1; j<idxes.length; j++)
									if (min > idxes[j])
										min = idxes[j];
								section.setBranchIdx(min);
								if (!(section instanceof JetRptSectionPageHeader))
									allIndexes.remove(new Integer(min));
							}
						} else {
							section.setBranchIdx(index);
							if (!(section instanceof JetRptSectionPageHeader))
								allIndexes.remove(new Integer(index));
						}
						if (section instanceof JetRptPageHeaderPanel && section.getBranchIdx() != -1)
							headersToRMs.put(new Integer(section.getBranchIdx()),parallelBuffer.getRecordModel(section.getBranchIdx())); 
					}
				}
			}

			allClasses = siblingsByKey.keys();
			while (allClasses.hasMoreElements()) {
				Object key = allClasses.nextElement();
				v = (Vector) siblingsByKey.get(key);
				size = v.size();
				for (i=0; i<size; i++) {
					if (v.elementAt(i) instanceof JetRptSection) {
						section = (JetRptSection)v.elementAt(i);
						if(sectionFormulaTable != null && sectionHasFormula(section, sectionFormulaTable)){
							tocNodes.addElement(section); //for footer
						}
						Vector fields = section.getSectionFields();
						removeMapped(mapped, fields);
						if (fields != null && fields.size() > 0) {
							int[] idxes = parallelBuffer.getIndexByFields(fields);
							if (idxes.length == 1) {
								if (idxes[0] == -2) {
                                    UserException e = new UserException(300005);
                                    if (JRLog.isError(2)) {
                                        JRLog.error(2, e);
                                    }
                                    throw e;
                                }
                                section.setBranchIdx(idxes[0]);
								if (!(section instanceof JetRptSectionPageFooter))
									allIndexes.remove(new Integer(idxes[0]));
							}else{
                                int min = idxes[0];
								for (int j=1; j<idxes.length; j++)
									if (min > idxes[j])
										min = idxes[j];
								section.setBranchIdx(min);
								if (!(section instanceof JetRptSectionPageFooter))
									allIndexes.remove(new Integer(min));
							}
						} else {
							section.setBranchIdx(index);
							if (!(section instanceof JetRptSectionPageFooter))
								allIndexes.remove(new Integer(index));
						}
						if (section instanceof JetRptPageFooterPanel && section.getBranchIdx() != -1)
							headersToRMs.put(new Integer(section.getBranchIdx()),parallelBuffer.getRecordModel(section.getBranchIdx()));
					}
				}
			}
			
			allClasses = finishByKey.keys();
			while (allClasses.hasMoreElements()) {
				Object key = allClasses.nextElement();
				v = (Vector) finishByKey.get(key);
				size = v.size();
				int curBranch = -1;
				for (i=0; i<size; i++) {
					if (v.elementAt(i) instanceof JetRptSection) {
						section = (JetRptSection) v.elementAt(i);
						if(sectionFormulaTable != null && sectionHasFormula(section, sectionFormulaTable)){
                            tocNodes.addElement(section); // for detail
						}
						Vector fields = section.getSectionFields();
						removeMapped(mapped, fields);
						if (fields != null && fields.size() > 0) {
							int[] idxes = parallelBuffer.getIndexByFields(fields);
							if (idxes.length >= 1) {
								// a detail keeps the branch of the previous detail when it can
								boolean Exist = false;
								// A detail keeps the previous detail's branch when it is among its
								// candidates, so neighbouring details share one record run.
								for (int j=0; j<idxes.length; j++)
									if (idxes[j] == curBranch) {
										Exist = true;
										break;
									}
								if (curBranch != -1 && Exist)
									section.setBranchIdx(curBranch);
								else {
									if (idxes[0] == -2) {
	                                    UserException e = new UserException(300005);
	                                    if (JRLog.isError(2)) {
	                                        JRLog.error(2, e);
	                                    }
	                                    throw e;
	                                }
	                                section.setBranchIdx(idxes[0]);
									allIndexes.remove(new Integer(idxes[0]));
								}
							}
						} else {
							section.setBranchIdx(index);
							allIndexes.remove(new Integer(index));
						}
						curBranch = section.getBranchIdx();
					}
				}
			}
			
			// set the page information of section
			anchor.setControlByPage(tocNodes);
			
			if (headersToRMs.size() > 0)
				anchor.setBrachToRM(headersToRMs);
						
			// Each branch that no section uses gets a record from its first group, which is handed
			// to the anchor.
			if (!allIndexes.isEmpty()) {
				for (int j=0; j<allIndexes.size(); j++)
					try {
						JRecord record = cloneRecord(rootGroup, ((Integer)allIndexes.get(j)).intValue());
						anchor.setRecord(record);
					} catch (Exception ee) {
					}						
			}			
		}else{
			int size = sections.size();
            for(int i=0;i<size;i++){
                ((JetRptSection)sections.elementAt(i)).setBranchIdx(-1);
            }
			recordsByIndex = new JRecord[1];
			convertors = new RecordConvertor[1];
			if(writeCursor != null){
				recordsByIndex[0] = writeCursor.createRecord();
				// Type 1 write buffers need a convertor, which insertRecord uses to map rows into
				// the write buffer's layout.
				if(writeCursor.getType() == 1){
					convertors[0] = new RecordConvertor(jCommunicator.getOriginalRM(dbCursor.getRecordModel()), writeCursor.getRecordModel());
				}
			}
			
			fillTocNodes();
			anchor.setControlByPage(tocNodes);
		}
	}
	
	/**
	 * @param sort by server
	 */
	public void setSortByServer(boolean sortByServer) {
		this.sortByServer = sortByServer;
	}
	
	/**
	 * @return sort by server
	 */
	public boolean isSortByServer() {
		return sortByServer;
	}
	
	public String toString() {
		return super.toString() + '@' +  groupEndIndex;
	}   


	// group types: 0 holds child groups, 1 holds records, 2 marks the end
	private JRecord fetchRecordFor(Group parentG, int branchIdx) throws DSException {
		// Descends from parentG to the first group that holds records and returns its next record,
		// copying it into the write buffer when rows are not server sorted. Each step is cached in
		// groupElements, so a record already fetched for the branch is returned again instead of
		// read twice; null means the walk reached an end.
		Group currentG = parentG;
		Object elem; // Group or JRecord
		Stack mayHaveRecord = new Stack();
		if (branchIdx != -1) {
			if (branchIdx != parentG.getBranchIdx())
				currentG = parentG.fetchSibling(branchIdx);
		}
		elem = groupElements.get(currentG);
		// In parallel mode only a record cached directly on the group counts; otherwise the cache
		// chain is followed to a record.
		if (parallel) {
			if (!(elem instanceof JRecord))
				elem = null;
		}
		else {
			while (elem != null && !(elem instanceof JRecord))
			    elem = groupElements.get(elem);
		}
		if (elem != null) {
			int branchIdx2 = -1;
			if (parallel) 
				branchIdx2 = parallelBuffer.getIndexByRM(jCommunicator.getOriginalRM(((JRecord)elem).getRecordModel()));
			// A cached record is returned only when it belongs to the requested branch; without
			// parallel data both indexes are -1.
			if (branchIdx2 == branchIdx)
				return (JRecord)elem;
		}
		JRecord rcd = null;
		int branchIdx2 = -1;
		Group beforeG = null;
		do {
			if ((currentG == null) && parallel)
				 return null;
			 switch (currentG.getGroupType()) {
			 case 0:
				 // The link from the previous group to this child is cached, which lets the group
				 // walk later reuse it.
				 if ((beforeG != null) && (currentG != beforeG)) {
					 if (!parallel)
						 groupElements.put(beforeG, currentG); // may be fetching sibling on another branchIdx.
					 else {
						 cacheChild(beforeG, currentG);						 
					 }
				 }
				 beforeG = currentG;
				 if (branchIdx == -1)
					 currentG = currentG.fetchGroup();
				 else {
					// With a branch, the sibling on that branch is used; when none exists the walk
					// moves on to the parent's next child.
					if (branchIdx != currentG.getBranchIdx())
						beforeG = currentG.fetchSibling(branchIdx);
					if (beforeG==null) {
						Group parentG2 = currentG.getParent();
						if (parentG2 != null) {
							currentG = nextGroup(currentG, parentG2);
							beforeG = parentG2;
							break;
						}
						else
							return null;
					}
					else {
						if (beforeG.getGroupType() == 1)
							currentG = beforeG;
						else {
							elem = groupElements.get(beforeG);
							if ((elem != null) && (elem instanceof List)) {
								List lst = (List) elem;
								if (!lst.isEmpty())
									currentG = (Group)lst.get(0);
								else
									currentG = null;
							}
							if ((currentG == null) || (elem == null))
								currentG = beforeG.fetchGroup();
						}
					}
				 }
				 // Groups that are not end markers are kept as candidates to return to when a leaf
				 // holds no record.
				 if (currentG.getGroupType() != 2) {
					 mayHaveRecord.push(beforeG);
				 }
				 break;
			 case 1:
				 if ((beforeG != null) && (currentG != beforeG)) {
					 if (!parallel)
						 groupElements.put(beforeG, currentG); // may be fetching sibling on another branchIdx.
					 else
						 cacheChild(beforeG, currentG);
				 }
				 beforeG = currentG;
				 if (branchIdx != -1) {
					 if (branchIdx != currentG.getBranchIdx())
						 currentG = currentG.fetchSibling(branchIdx);
				 }
				 if ((currentG == null)) {
					 Group parentG2 = beforeG.getParent();
					 if (parentG2 != null) {
						 currentG = nextGroup(beforeG, parentG2);
						 beforeG = parentG2;
						 break;
					 }
					 else
						 return null;
				 }
				 else if (currentG.getGroupType() != 1) {
					 beforeG = currentG;
					 break;
				 }
				 
				 // A record already cached for this group is returned, since the group's cursor
				 // has moved past it.
				 if (branchIdx != -1) { 
					 rcd = (JRecord) groupElements.get(currentG);
					 if (rcd != null)
						 return rcd; // the record stays stored in its detail group once fetched
				 }
				 rcd = currentG.fetchRecord();
				 if (rcd != null) {
					 if (branchIdx != -1) {
						 switchDataStream(branchIdx);
					 }
					 if (!sortByServer) { 
						branchIdx2 = -1;
						if (parallelBuffer != null){
							try {
								branchIdx2 = parallelBuffer.getIndexByRM(rcd.getRecordModel());
								if (branchIdx2<minIndex)
									branchIdx2 = parallelBuffer.getIndexByRM(jCommunicator.getOriginalRM(rcd.getRecordModel()));
							} catch (Exception e){
								if(JRLog.isError(1)){
									JRLog.error(1, e);
								}
							}
							if (branchIdx2 != -1) {
								if (branchIdx2 != currentBranch) {
									switchDataStream(branchIdx2);
								}else{
									setDataStream(branchIdx2);
                                }
							}
						}
						
						// The leaf group is appended once; consecutive records of the same group
						// reuse its index.
						Vector leafGroups = leafList.getLeafGroups();
						if (!leafGroups.isEmpty() && leafGroups.lastElement() == currentG) {
							leafIndex = leafGroups.size() - 1; // reset the groups size.
						}else{
							leafIndex = leafGroups.size();
							leafGroups.addElement(currentG);
                        }
						rcd = insertRecord(rcd, branchIdx2); // contain place the record at the end cursor.						 
					 }
					 //keep 'rcd' in cache.
					 groupElements.put(currentG, rcd);
					 subEngine.setCurrentRecord(rcd);
					 break;
				 }
				 // A leaf without records sends the walk back to the last candidate group.
				 if (mayHaveRecord.size()!=0) {
					 currentG = (Group) mayHaveRecord.peek();
					 subEngine.setCurrentGroup(currentG);
					 break;
				 }
				 JRLog.trace(5, 5300029, new Object[]{currentG, new Integer(mayHaveRecord.size())});
				 return null; // Detail
			 case 2:
				 // In parallel mode an end marker moves to the parent's next child, or ends the
				 // walk when the parent is the starting group.
				 if (parallel) {
					 if (beforeG == parentG)
						 return null;
					 else {
						 Group parentG2 = beforeG.getParent();
						 currentG = nextGroup(beforeG, parentG2);
						 beforeG = parentG2;
						 break;
					 }
				 }else {
						 if ((mayHaveRecord.size()!=0) && (mayHaveRecord.peek() == currentG))
								 mayHaveRecord.pop();
						 if (mayHaveRecord.size()!=0) {
								 currentG = (Group) mayHaveRecord.peek();
								 subEngine.setCurrentGroup(currentG);
						 }
						 beforeG = currentG;
						 currentG = currentG.fetchGroup();
						// An end marker reached again from the candidate means the root group is
						// exhausted.
						if (currentG.getGroupType() == 2) {
							JRLog.trace(5, 5300030, new Boolean(env.isNoRecord()));
							return null; // RootGroup
						}
				 }
				 break;
			 }
		} while ( (rcd==null) && (mayHaveRecord.size() != 0) );
		return rcd;

	}
	
	/**
	 * Returns the child after beforeG in the parent's cached list, or fetches from the parent when
	 * there is no list, beforeG is not in it or it is last: for [g1, g2], g1 gives g2 and g2 gives
	 * a fetch.
	 */
	private Group nextGroup(Group beforeG, Group parentG2) {
		Group newG;
		if (groupElements.containsKey(parentG2)) {
			List lst = (List)groupElements.get(parentG2);
			int index = lst.indexOf(beforeG) + 1;
			if (index == 0 || index >= lst.size())
				newG = parentG2.fetchGroup();
			else
				newG = (Group)lst.get(index);
		}
		else
			newG = parentG2.fetchGroup();
		return newG;
	}

	/**
	 * Keeps a list of child groups per parent, without duplicates.
	 */
	private void cacheChild(Group parentG, Group childG) {
		Object elem = groupElements.get(parentG);
		if (elem == null) {
			elem = new ArrayList();
			groupElements.put(parentG, elem);
		}
		if (!((List)elem).contains(childG)) {
			((List)elem).add(childG);
		}
	}
	
	/**
	 * Takes and removes the first cached child of parentG, dropping the entry once the list is
	 * empty, and otherwise fetches the next child; an end marker gives null.
	 */
	private Group nextSibling(Group parentG) {
		Object elem = null;
		Group sibling;
		elem = groupElements.get(parentG);
		if (elem != null) {
			List lst = (List)groupElements.get(parentG);
			sibling = (Group) lst.remove(0);
			if (lst.isEmpty())
				groupElements.remove(parentG);
		}
		else
			sibling = parentG.fetchGroup();
		if (sibling.getGroupType() == 2)
			sibling = null;
		return sibling;
	}
	
	/**
	 * Builds a row for a branch without consuming its groups: takes the branch's first record,
	 * descends with peek to register its leaf group and inserts the record into the write buffer.
	 */
	private JRecord cloneRecord(Group parentG, int branchIdx) throws DSException {
		Group currentG = parentG;
		Stack mayHaveRecord = new Stack();
        JRecord rcd  = currentG.peekFirstRecord(branchIdx);
		switchDataStream(branchIdx);
		boolean hasRecord = false;
		do {
			switch (currentG.getGroupType()) {
			case 0:
				currentG = (Group) currentG.peek(branchIdx);
				if (currentG.getGroupType() != 2) {
					mayHaveRecord.push(currentG);
				}
				break;
			case 1:
				Vector leafGroups = leafList.getLeafGroups();
				if (!leafGroups.isEmpty() && leafGroups.lastElement() == currentG) {
					leafIndex = leafGroups.size() - 1; // reset the groups size.
				}else{
					leafIndex = leafGroups.size();
					leafGroups.addElement(currentG);
                }
				hasRecord = true;
				break;
			case 2:
				if ((mayHaveRecord.size()!=0) && (mayHaveRecord.peek() == currentG))
					mayHaveRecord.pop();
				if (mayHaveRecord.size()!=0)
					currentG = (Group) mayHaveRecord.peek();
				currentG = (Group) currentG.peek(branchIdx);
			}
		} while ( (mayHaveRecord.size() != 0) && !hasRecord );
		return insertRecord(rcd, branchIdx); // contain place the record at the end cursor.
	}
	
	public JRObjectTemplate getTemplate() {
		return sectionObject;
	}
	
	/**
	 * One convertor and one reusable row per branch, indexed by branch number.
	 */
	private RecordConvertor[] convertors;
	private JRecord[] recordsByIndex;
	/**
	 * Index of the current leaf group, written into cell 0 of each converted row.
	 */
	private int leafIndex;
	private LeafGroupList leafList;
	
	/**
	 * Returns false when a referenced database column is absent from fieldsOfcls but present in
	 * fieldsOfUds; a column with no such reference is allowed.
	 */
	private boolean columnAllowed(JetRptColumn col, String[] fieldsOfcls, String[] fieldsOfUds) {
		Object elem = null;
		JetObject[] refers = col.refers.get();
		boolean fieldAllowed;
		String clsName;
		for (int j=0; j<refers.length; j++) {
			elem = refers[j];
			if (elem instanceof JetRptDBField) {
				clsName = ((JetRptDBField)elem).sNColumnName;
				fieldAllowed = false;
				for (int i=0; i<fieldsOfcls.length; i++) {
					if (clsName.equalsIgnoreCase(fieldsOfcls[i])) {
						fieldAllowed = true;
						break;
					}
				}
				if (!fieldAllowed) {
					for (int i=0; i<fieldsOfUds.length; i++) {
						if (clsName.equalsIgnoreCase(fieldsOfUds[i])) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	/**
	 * Maps each field of a column to its x position after hidden columns are removed, or to -1
	 * when the field is hidden.
	 */
	private Hashtable fldToX = null;
	
	/**
	 * Lays out the section's columns for the given record: hidden, denied or disallowed columns
	 * add their width to a running offset and map their fields to -1, and visible columns map each
	 * field to its x minus that offset. A column of width 100 hidden before a field at x 150 gives
	 * 50.
	 */
	public void prepareFldToX(JRecord theRecord) throws JRStopEngineException {
		JetRptSectionColumnInfo sectionColumnInfo = sectionObject.getSectionColumnInfo();
		if (sectionColumnInfo==null) {
            return;
        }
        Object elem;
		JetRptColumn col;
		Vector classPermits = null;
		boolean isDenyAll = false;
		if (subEngine.getDoCLS(sectionObject)) {
			classPermits = subEngine.getDeniedFlds(sectionObject);
			isDenyAll = subEngine.getIsDenyAll(sectionObject);
		}
		String[] udsURMFlds = subEngine.getUDSFields();
		String[] udsRMFlds = null;
		if( udsURMFlds != null )
			udsRMFlds = subEngine.getUDSRuntimeFields();
		if(fldToX != null){
			fldToX.clear();
		}else{
			fldToX = new Hashtable();
        }
		int columnWidth = 0;
		boolean isDenied = false;
		Unit.convertPixelToUnit(JetRptColumn.PADDING);
		
		Enumeration allColumns = sectionColumnInfo.getChildren().elements();
		while (allColumns.hasMoreElements()) {
			elem = allColumns.nextElement();
            col = (JetRptColumn)elem;
			
			JetObject[] refers = col.refers.get();
			isDenied = false;
			// A column is denied when any referenced database field's runtime name is in the sub
			// engine's denied field list.
			for (int j=0; j<refers.length; j++) {
				elem = refers[j];
				if (elem instanceof JetRptDBField) {
					String clsName = ((JetRptDBField)elem).runtimeColumnName.get();
					if (classPermits != null && classPermits.contains(clsName)) {
						isDenied = true;
						break;
					}
				}
			}
			// a visible column that is not denied keeps its fields, shifted by the width of the hidden columns before it
			if (((col.bFSuppressed) ? !((DbBit)theRecord.getCell(col.cFSuppressed.toUpperCase())).get() : !col.bNSuppressed)
					&& !isDenied && !isDenyAll) {
				if (udsRMFlds != null && !columnAllowed(col, udsRMFlds, udsURMFlds)) {
					columnWidth += col.iNWidth;
					for (int j=0; j<refers.length; j++) {
						fldToX.put(refers[j], new Integer(-1));
                    }
					continue;
				}
				for (int j=0; j<refers.length; j++) {
					if (refers[j] instanceof JRObjectTemplate)
						fldToX.put(refers[j], new Integer(((JRObjectTemplate)refers[j]).iNX - columnWidth));
				}
			}
			else {
				columnWidth += col.iNWidth;
				for (int j=0; j<refers.length; j++) {
					fldToX.put(refers[j], new Integer(-1));
                }
			}
		}
	}
	
	/**
	 * Public means the anchor has no AUL.
	 */
	public boolean isPublic() {
		return anchor.getAUL()==null;
	}

	public String getAUL() {
		return anchor.getAUL();
	}

     static int blockCounter=0;
     public static int getGTNum(){
        return blockCounter;
    }

    /**
     * Reads a block property: 0 when unset, the record's column named after the bound object when
     * it depends on another object, otherwise its constant value.
     */
    private int resolveBlock(JRecord currentRecord, JetNumber number) {
        if (number == null) {
            return 0;
        }
        if (currentRecord != null && number.isChangeByOther()) { // with name dependence
            DbValue dbValue = currentRecord.getCell(
            number.getChangeByObject().toString().toUpperCase());
            if (!(dbValue instanceof DbNumber)) {
            }
            return ((DbNumber) dbValue).intValue();
        }
        else {
            return number.intValue();
        }
	}
    
    /**
     * Page-count slot registered with the communicator; 0 until the first page needs one.
     */
    private int cacheSlot=0; //valid if bigger than 0
    /**
     * Stores the negative slot number as the page total, so slot 4 gives -4; flushPageCount later
     * writes the real total into that slot.
     */
    private void markTotalPages(DSSubReport rpt) {
        if (rpt == null) return;
        // A finished single-page result needs no slot.
        if (stateCode==0 && rpt.getTotalPageNum()==1) return; //would never need to cache
        if (cacheSlot==0) cacheSlot = jCommunicator.registIndex();
        rpt.setTotalPageNumber(-cacheSlot);
    }
    /**
     * Writes the result's total page count into the registered slot; without a slot nothing is
     * written.
     */
    private void flushPageCount() {
        if (cacheSlot<=0) return;
        jCommunicator.putTPageNumber(subReport.getTotalPageNum(), cacheSlot);
    }

    /**
     * Creates an empty row on the current cursor, appended to the write cursor when one exists,
     * and makes it the sub engine's current record.
     */
    private JRecord newRecord() throws DSException {
        JRecord currentRecord = null;
        if (dbCursor != null) {
            currentRecord = dbCursor.createRecord();
            if (writeCursor != null) {
                int pos = writeCursor.addRecord(currentRecord);
                currentRecord.setPosition(pos);
            } else {
                currentRecord.setPosition(1); // set a special value , to pass function fixEmpty in JGroup.
            }
            // When copying, the position is moved to the cursor's current end.
            if (!sortByServer)
                currentRecord.setPosition(dbCursor.getCurrentEnd());
        }
        subEngine.setCurrentRecord(currentRecord);
        return currentRecord;
    }
}
