package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetEnumeration;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetLink;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.Tools;
import jet.universe.tools.UniverseTools;

/**
 * Design time service over running report set engines. It also holds the break points that let an
 * interrupted run be resumed.
 */
public class DesignServiceImpl implements DesignService {
	/**
	 * Maps report set name to its JREngine. Both resume methods read it.
	 */
	private Hashtable DETAILINFO = new Hashtable();
	/**
	 * Lock object guarding NAME_TYPE_DBFIELD.
	 */
	private Object FORMULA = new Object();
	private int NAME_TYPE_DBFIELD = 0;
	/**
	 * Maps the scene id, as a string, to the BreakPoint of an interrupted run.
	 */
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
	
	/**
	 * Replaces the master executor of every detail report of the main report and its sub reports
	 * with an inactive one, then notifies the detail reports that the master was closed.
	 */
	private void checkBreakNameValidationInTemplate(JReportEngine engine){
		Tools.logTrace(6, "DesignServiceImpl.notifyDetailEngineClose()...");
		
		JSubReportEngine[] subEngines = engine.getReportViewCenter().getAllSubReportEngine();
		
		// The index starts at -1 so the main engine is handled first, followed by every sub report
		// engine, without building a combined array.
		for (int i = -1; i < subEngines.length; i++) {
			JReportEngine reportEngine = (i == -1) ? engine : subEngines[i];
			ReportViewCenter center = reportEngine.getReportViewCenter();
			String engineKeyword = field(center.getEngineKeyWord());
			JReportEngine[] detailEngines = center.getDetailViewEngines();
            // one sub report has no detail reports
            if (detailEngines == null) {
                continue;
            }

            for (int j = 0; j < detailEngines.length; j++) {
                JReportEngine detailEngine = detailEngines[j];
                ReportViewCenter detailViewCenter = detailEngine.getReportViewCenter();
                MasterDetailInfo info = detailViewCenter.getMasterDetailInfo();

                JetRptObject component = (JetRptObject) reportEngine.getReport()
                                                                    .nameToObject(info.getParentComponentName());
                JetRptDataContainer dc = center.getQueryDataContainer(component);

				JDbBufferCursor rootCursor = null;
                InactiveMastDetailExecutor executor = null;
				try {
                    Group[] groups = NAME_TYPE_MEASURE(reportEngine, component);
					// The root cursor is always looked up through the main engine, keyed by the
					// keyword of the report being processed. The groups, by contrast, come from
					// that report's own engine.
					rootCursor = getBLNodeByBLQualifyName(engine, engineKeyword, component.getInstName());
                    executor = MasterDetailAPITools.createInactiveExecutor(groups, component, dc,
                                                                           (ActiveMastDetailExecutor) detailViewCenter.getMasterExecutor(),
                                                                           rootCursor);
                } catch (JRStopEngineException e) {
                    JRLog.error(1,e);
                } catch (JRScheduleException e) {
                    JRLog.error(1,e);
                }
                // If either exception is caught, executor stays null and null is still set. A
                // failed build leaves the detail report with no master executor.
                detailViewCenter.setMasterExecutor(executor);
            }
            // This is called once per report, after every one of its detail reports has had its
            // master executor replaced.
            center.nodifyDetailReportClose();
        }

        Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineClose().");
    }
    
    /**
     * Closes the detail reports whose parent query data container is one of the given names.
     */
    private void checkOnTheFlyFormulaGrammar(JReportEngine engine, String engineKeyword,
                                             String[] dcNames, JetRptReport oriView) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineClose()..., engineKeyword: " + engineKeyword +
                                " dcNames: " + Tools.toString(dcNames));
        }

        // A null or empty name list returns before any view lookup.
        if (dcNames == null || dcNames.length == 0) {
            return;
        }

        ReportViewCenter center = null;
        try {
            // If the keyword does not resolve to a view, the error is only traced and nothing is
            // closed.
            center = this.clearStack(engine.getReportViewCenter(), engineKeyword);
        } catch (JRSInvalidParameterException e) {
            Tools.logTrace(5, e);
            return;
        }

        JReportEngine[] detailEngines = center.getDetailViewEngines();
        // one sub report has no detail reports
        if (detailEngines == null) {
            return;
        }

        for (int j = 0; j < detailEngines.length; j++) {
            ReportViewCenter detailViewCenter = detailEngines[j].getReportViewCenter();

            MasterDetailInfo info = detailViewCenter.getMasterDetailInfo();

            // Only detail reports fed by one of the named query data containers are closed. The
            // others keep their active master.
            if (this.contains(dcNames, info.getParentQueryDCName())) {
                this.charAt(detailEngines[j]);

                // Component and container are taken from the view passed in, not from the center's
                // current view.
                JetRptObject component = (JetRptObject) oriView.nameToObject(info.getParentComponentName());
                JetRptDataContainer parentDC = (JetRptDataContainer) oriView.nameToObject(info.getParentQueryDCName());

                JDbBufferCursor rootCursor = null;
                InactiveMastDetailExecutor executor = null;
                try {
                    Group[] groups = this.NAME_TYPE_MEASURE(center.getReportViewEngine(), component);
                    rootCursor = this.getBLNodeByBLQualifyName(engine, engineKeyword, component.getInstName());
                    ActiveMastDetailExecutor masterExecutor = (ActiveMastDetailExecutor)detailViewCenter.getMasterExecutor();
                    executor = MasterDetailAPITools.createInactiveExecutor(groups, component, parentDC, masterExecutor, rootCursor);
                } catch (JRStopEngineException e) {
                    Tools.logTrace(5, e);
                } catch (JRScheduleException e) {
                    Tools.logTrace(5, e);
                }

                detailViewCenter.setMasterExecutor(executor);
                center.nodifyDetailReportClose(info.getParentComponentName());
            }
        }
        Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineClose().");
    }
    
    /**
     * Closes the detail reports whose parent component or parent query data container
     * no longer exists in the original report view.
     */
    private void checkOnTheFlyFormulaMeasureDisplayNameExists(JReportEngine engine,
                                                              String engineKeyword, JetRptReport oriView) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineClose()..., engineKeyword: " + engineKeyword +
                                " oriView: " + oriView);
        }

        ReportViewCenter center = null;
        try {
            center = this.clearStack(engine.getReportViewCenter(), engineKeyword);
        } catch (JRSInvalidParameterException e) {
            Tools.logTrace(5, e);
            return;
        }

        JReportEngine[] detailEngines = center.getDetailViewEngines();
        // one sub report has no detail reports
        if (detailEngines == null) {
            return;
        }

        for (int j = 0; j < detailEngines.length; j++) {
            ReportViewCenter detailViewCenter = detailEngines[j].getReportViewCenter();

            MasterDetailInfo info = detailViewCenter.getMasterDetailInfo();

            // Judge the parent component and container exist in the original report view or not
            if (center.getOriReportView().nameToObject(info.getParentComponentName()) != null &&
                    center.getOriReportView().nameToObject(info.getParentQueryDCName()) != null) {
                continue;
            }

            this.charAt(detailEngines[j]);


            // Component and container are taken from the view passed in, while the existence test
            // above uses the center's original view.
            JetRptObject component = (JetRptObject) oriView.nameToObject(info.getParentComponentName());
            JetRptDataContainer parentDC = (JetRptDataContainer) oriView.nameToObject(info.getParentQueryDCName());

            JDbBufferCursor rootCursor = null;
            InactiveMastDetailExecutor executor = null;
            try {
                Group[] groups = this.NAME_TYPE_MEASURE(center.getReportViewEngine(), component);
                rootCursor = this.getBLNodeByBLQualifyName(engine, engineKeyword, component.getInstName());
                executor = MasterDetailAPITools.createInactiveExecutor(groups, component, parentDC,
                                                                       (ActiveMastDetailExecutor)detailViewCenter.getMasterExecutor(),
                                                                       rootCursor);
            } catch (JRStopEngineException e) {
                Tools.logTrace(5, e);
            } catch (JRScheduleException e) {
                Tools.logTrace(5, e);
            }

            detailViewCenter.setMasterExecutor(executor);
            center.nodifyDetailReportClose(info.getParentComponentName());
        }
        Tools.logTrace(6, "End of DesignServiceImpl.notifyRemoveDetailEngineClose().");
    }
    
    /**
     * Notifies the detail reports that the given data containers are to be refreshed.
     */
    private void chkJoinPath(JReportEngine masterEngine, String[] dcNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignServiceImpl.notifyDetailEngineRefresh()..., dcNames: " + Tools.toString(dcNames));
        }

        // A null or empty name list refreshes nothing.
        if (dcNames == null || dcNames.length == 0) {
            return;
        }

        ReportViewCenter center = masterEngine.getReportViewCenter();
        // for each changed DC name
        for (int i = 0; i < dcNames.length; i++) {
            JetRptDataContainer dc = (JetRptDataContainer)center.getReportView().nameToObject(dcNames[i]);
            center.nodifyDetailReportRefresh(dc);
        }
        Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineRefresh().");
    }
    
    /**
     * Closes the master executors of the main report and of all its sub reports.
     * 
     * @param engine - main report engine
     * 
     */
    private void classfyFmlNames(JReportEngine engine) {
        JSubReportEngine[] subEngines = engine.getReportViewCenter().getAllSubReportEngine();
        // The same -1 start covers the main engine first, then all sub report engines.
        for (int i = -1; i < subEngines.length; i++) {
            JReportEngine reportEngine = (i == -1) ? engine : subEngines[i];
            ReportViewCenter center = reportEngine.getReportViewCenter();
            InactiveMastDetailExecutor executor = center.getMasterExecutor();
            // Reports that never had a master executor are skipped.
            if (executor != null) {
                executor.close();
            }
        }
    }
    
    @Override
    public String[] getDatasetNames(String rptSetName, String rptName, String rptViewName)  throws JRScheduleException {
        ReportViewCenter center = this.clearStack(this.clearReport(rptSetName, rptName), rptViewName);
        return center.getReportViewEngine().getReportSetCenter().getDataSetNames();
    }
    
    public Vector getDhtmlViews(String rptSetName, String rptName, String datasetName, String viewName) throws JRScheduleException {
    	ReportViewCenter center = this.clearStack(this.clearReport(rptSetName, rptName), viewName);
    	DataSetCenter dataSetCenter = center.getReportViewEngine().getReportSetCenter().getDataSetCenter(datasetName);
    	JetRptDataSet dataSet = dataSetCenter.getDataSet();
    	return dataSet.getDHTMLViews();
    }
    
    @Override
    public String getSelectNValue(JetRptObject object) {
		if ( object instanceof JetRptGroupPanel ){
			// When the value is driven by another object, that object's name is returned instead
			// of the number.
			if (((JetRptGroupPanel) object).selectN.isChangeByOther())
				return ((JetRptGroupPanel) object).selectN.getChangeByObjectName();
			else
			    return String.valueOf(((JetRptGroupPanel) object).selectN.get());
		}else if ( object instanceof JetRptNewTable ) {
			if (((JetRptNewTable) object).selectN.isChangeByOther())
			    return ((JetRptNewTable) object).selectN.getChangeByObjectName();
			else
			    return String.valueOf(((JetRptNewTable) object).selectN.get());
		}else if ( object instanceof JetRptSectionObject ) {
			if (((JetRptSectionObject) object).selectN.isChangeByOther())
				return ((JetRptSectionObject) object).selectN.getChangeByObjectName();
			else
				return String.valueOf(((JetRptSectionObject) object).selectN.get());
		}
		return null;
    }
    
    @Override
    public String getSelectTypeValue(JetRptObject object) {
		if ( object instanceof JetRptGroupPanel )
	        return ((JetRptGroupPanel) object).selectType.getCurKey();
		else if ( object instanceof JetRptNewTable )
			return ((JetRptNewTable) object).selectType.getCurKey();
		else if ( object instanceof JetRptSectionObject )
			return ((JetRptSectionObject) object).selectType.getCurKey();
		return null;
    }
    
    @Override
    public int getSelectTypeIntValue(JetRptObject object){
    	JetEnumeration je = null;
		if ( object instanceof JetRptGroupPanel )
			je = ((JetRptGroupPanel) object).selectType;
		else if ( object instanceof JetRptNewTable )
			je = ((JetRptNewTable) object).selectType;
		else if ( object instanceof JetRptSectionObject )
			je = ((JetRptSectionObject) object).selectType;
		
		if (je != null) {
			String curKey = je.getCurKey();
			int curValue = je.getValue(curKey);
			return curValue;
		}
		// -1 means the object is neither a group panel, a new table nor a section object.
		return -1;
    }
    
    @Override
    public Vector getSelectTypeKeys(JetRptObject object){
    	Vector result = new Vector();
    	JetEnumeration je = null;
		if ( object instanceof JetRptGroupPanel )
			je = ((JetRptGroupPanel) object).selectType;
		else if ( object instanceof JetRptNewTable )
			je = ((JetRptNewTable) object).selectType;
		else if ( object instanceof JetRptSectionObject )
			je = ((JetRptSectionObject) object).selectType;
		
		if (je != null) {
			// je is the object's own selectType field, so these removals act on that object's
			// enumeration and not on a copy.
			je.remove("NONE");
	        je.remove("SELECT");

			return je.getPropertyChoice();
		}
		// For any other object type this returns an empty Vector, while the other select getters
		// return null or -1.
		return result;
    }
    
    @Override
    public String getSelectStartPositionValue(JetRptObject object){
		if ( object instanceof JetRptGroupPanel )
			return String.valueOf(((JetRptGroupPanel) object).selectStartPosition
		            .get());
		else if ( object instanceof JetRptNewTable )
			return String.valueOf(((JetRptNewTable) object).selectStartPosition.get());
		else if ( object instanceof JetRptSectionObject )
			return String.valueOf(((JetRptSectionObject) object).selectStartPosition.get());
		return null;
    }
    
    @Override
    public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab ct,int index){
    	Vector v = ct.getChildren();
    	for (int i = 0 ;i < v.size() ;i ++){
    		JetRptObject object = (JetRptObject)v.elementAt(i);
    		if (object instanceof JetRptCTAggInfo){
    			JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)object;
    			// The first aggregate child with a matching index wins. null means the cross tab
    			// has none.
    			if( aggInfo.getIndex() == index )
    				return aggInfo;
    		}
    	}
    	return null;
    }
    

	/**
	 * The increment and the read happen under one lock, so each caller gets a distinct value. The
	 * first call returns 1. The counter belongs to this instance and wraps to negative after
	 * Integer.MAX_VALUE.
	 */
	private int classfyResourceNames(){
		synchronized (FORMULA) {
			this.NAME_TYPE_DBFIELD ++;
			return this.NAME_TYPE_DBFIELD;
		}
	}
	
	/**
     * @see DesignService#resumeRunReport(int, String)
     */
	@Override
	public ReportRst resumeRunReport(int sceneId, String joinPath){
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + sceneId + " joinPath: " + joinPath);
		}
		
		// get info by scene id
		BreakPoint breakPoint = (BreakPoint)this.NAME_TYPE_DETAILINFO.remove(String.valueOf(sceneId));
		String rptSetName = breakPoint.getRptSetId();
		String[] dataSets = breakPoint.getDataSetNames();
		String rptName = breakPoint.getReportName();
		String rptViewName = breakPoint.getViewName();
		String[] rptNames = breakPoint.getRptNames();
		Vector[] rptViewNames = breakPoint.getViewNames();
		Map actionRst = breakPoint.getActionRst();
		int index = breakPoint.getCurrentDataSetNameIndx();
		
		// restore dataset's join path
		JREngine engine = (JREngine)this.DETAILINFO.get(rptSetName);
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		// The saved index selects the data set the run stopped on. Its join path is added before
		// the rerun so the run can continue past that point.
		JetRptOnDemandDataSet dataSet = (JetRptOnDemandDataSet)reportSet.getDataSet(dataSets[index]);
		dataSet.addJoinName(joinPath);
		
		ReportRst ret = null;
		try {
			ret = this.runReport(rptSetName, dataSets, index, rptNames, rptViewNames, rptName, rptViewName, actionRst);
		} catch (JRScheduleException e) {
			// A run failure comes back as a result with -1 instead of being thrown.
			ret = new ReportRst(rptSetName, rptName, rptViewName, -1, e, null);
		}
		
		Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
		return ret;
	}
	
    /**
     * @see DesignService#resumeRunReport(int, Hashtable)
     */
    @Override
    public ReportRst resumeRunReport(int sceneId, Hashtable paramValue) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + sceneId + " paramValue: " + paramValue);
        }

        // get info by scene id
        BreakPoint breakPoint = (BreakPoint)this.NAME_TYPE_DETAILINFO.remove(String.valueOf(sceneId));
        String rptSetName = breakPoint.getRptSetId();
        String[] dataSets = breakPoint.getDataSetNames();
        String rptName = breakPoint.getReportName();
        String rptViewName = breakPoint.getViewName();
        String[] rptNames = breakPoint.getRptNames();
        Vector[] rptViewNames = breakPoint.getViewNames();
        Map actionRst = breakPoint.getActionRst();
        int index = breakPoint.getCurrentDataSetNameIndx();

        JRptSetEngine rptSetEngine = ((JREngine)this.DETAILINFO.get(rptSetName)).getRptSetEngine();
        // set the query condition values back
        Hashtable params = rptSetEngine.getParamsBuffer();
        for (Iterator iter = paramValue.keySet().iterator(); iter.hasNext();) {
            String key = (String)iter.next();
            // Buffer keys are upper case, so the caller's keys match without regard to case. Only
            // parameters missing from the buffer are resolved and stored here. Buffered ones are
            // handed on to prepareParamValues unchanged.
            if (params.containsKey(key.toUpperCase()) == false) {
                ParamDesc param = UniverseTools.getParamDesc(key, rptSetEngine.getUniverse());
                JRScheduleException jrse = null;
                try {
                    param.setValue((String)paramValue.get(key), Locale.getDefault());
                    rptSetEngine.SetShowValueForOneParamDesc(param);
                } catch (SQLException e) {
                    jrse = new JRScheduleException(220052,
                                                   new String[] { e.getMessage() }, e);
                } catch (ClassNotFoundException e) {
                    jrse = new JRScheduleException(220014, e);
                } catch (InvalidParameterException e) {
                    jrse = new JRScheduleException(220014, e);
                }

                if (jrse == null) {
                    // put modified param in params buffer if success
                    params.put(key.toUpperCase(), param);
                } else {
                	// The first parameter that fails stops the loop. Parameters stored before it
                	// stay in the buffer, and the error comes back as a result with -1 instead of
                	// being thrown.
                	return new ReportRst(rptSetName, rptName, rptViewName, -1, jrse, null);
                }
            }
        }
        
        try {
			// This runs after the buffer loop and receives the full caller map, including keys
			// that were already buffered.
			rptSetEngine.prepareParamValues(paramValue);
		} catch (JRScheduleException e) {
			return new ReportRst(rptSetName, rptName, rptViewName, -1, e, null);
		}
		
		JReportEngine viewEngine = rptSetEngine.getReportViewEngine(rptName,rptViewName);
		
		boolean isDoAction = breakPoint.isDoAction();
		
		// Type 2 resumes a detail report and type 1 a sub link. Any other type skips both branches
		// and only re-prepares the view.
		if(rptSetEngine.getType() == 2){
			LinkRecordInfo linkInfo = breakPoint.getLinkRecordInfo();
			// restore the position of the master cursor
			JRecord record = linkInfo.getRecord();
			try {
				// The master cursor is moved back to the saved row before the detail container is
				// built, so the container sees the record the run stopped on.
				record.getDependCursor().setPosition(record.getPosition());
			} catch (DSException e) {
				return new ReportRst(rptSetName, rptName, rptViewName, -1, e, null);
			}
			//set the sub report related infomation
			viewEngine.setDetailContainer(new JDetailContainer(rptSetEngine.getMasterDetailInfo(), record));
			viewEngine.getReportViewCenter().setLinkRecordInfo(linkInfo);
		}else if(rptSetEngine.getType() == 1){
			JetLink link = breakPoint.getJetLink();
			Vector compNames = breakPoint.getCompNames();
			ActionWithValueInfo oriInfoWithValue = breakPoint.getLinkValueInfo();
			//set the sub link related infomation
			JSubLinkContainer container = new JSubLinkContainer();
			// The engine comes from the break point, not from the view engine that receives the
			// container below.
			container.setReportEngine(breakPoint.getViewEngine());
			try {
				container.initialSubLinks(link, compNames, oriInfoWithValue.getAvailableValues());
			} catch (JRScheduleException e) {
				return new ReportRst(rptSetName, rptName, rptViewName, -1, e, null);
			}
			viewEngine.setLinkContainer(container);
		}

		// The view engine must be re-prepared before the data set center is refreshed, because the
		// refresh reads the new state through the view center.
		viewEngine.initRun();
		// Inform dataSetCenter which the reportEngine has been rePrepared.

		rptSetEngine.getReportSetCenter()
					.refreshDataSetCenter(
							viewEngine.getReportViewCenter());

        breakPoint.free();

        // A break that happened during an action is resumed by replaying that action, not by
        // running the report again.
        if (isDoAction)
        	return this.doActionWithOutParamCheck(breakPoint.getOpCode(), breakPoint.getHtParams());

        // run report again
        ReportRst ret = null;
        try {
        	ret = this.runReport(rptSetName, dataSets, index, rptNames, rptViewNames, rptName, rptViewName, actionRst);
        } catch (JRScheduleException e) {
            ret = new ReportRst(rptSetName, rptName, rptViewName, -1, e, null);
        }

        Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
        return ret;
    }
	
    /**
     * Return true if this dataset has a display map.
     */
    @Override
    public boolean hasDisplayName(String rptSetName,String rptName,String rptViewName, String dataSetName) throws JRScheduleException {
    	ReportViewCenter center = this.clearStack(this.clearReport(rptSetName, rptName), rptViewName);
        JRptSetEngine rptSetEngine = center.getReportViewEngine().getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        JetRptDataSet dataSet = null;
        // A missing report set raises 250001 and a missing data set raises 250009.
        if(rptSet != null){
        	dataSet = rptSet.getDataSet(dataSetName);
        	if(dataSet != null)
        		return dataSet.hasDisplayName();
        	else
        		throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
        }else{
        	throw new JRSInvalidParameterException(250001, new String[]{rptSetName}, null);
        }
    }
    
    @Override
    public Hashtable getSortDispName(String rptSetName, String rptName, String dataSetName, String rptViewName) throws JRScheduleException {
        ReportViewCenter viewCenter = this.clearReport(rptSetName, rptName);
        viewCenter = this.clearStack(viewCenter, rptViewName);

        DataSetCenter sc = viewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        
        // A missing data set center raises 250001 with the data set name. A missing data set
        // inside the center raises 250009.
        if(sc != null){
        	JetRptDataSet dataSet = sc.getDataSet();
        	if(dataSet != null)
        		return this.getDisplayName(rptSetName, rptName, dataSet, 0, rptViewName);
        	else
        		throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
        }else{
        	throw new JRSInvalidParameterException(250001, new String[]{dataSetName}, null);
        }
    }
}
