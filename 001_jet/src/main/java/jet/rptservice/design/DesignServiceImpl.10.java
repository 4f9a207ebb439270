package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.dataengine.api.Group;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.exception.CannotFindEntity;
import jet.util.DbValueComparer;

public class DesignServiceImpl implements DesignService {

    /**
     * Maps a report set id to its JREngine. Entries are removed by closeReport and
     * clearMem(String), and the whole map is dropped by finalize.
     */
    private Hashtable DETAILINFO = new Hashtable();
    private Vector DIMENSION = new Vector();

	/**
	 * Lists, in getReportNames order, each report whose current view uses at least one of the
	 * given datasets. The break keeps a report from being listed twice. An empty areaNames gives
	 * an empty array.
	 */
	public String[] getRelevantReports(String rptSetId, String[] areaNames)	throws JRScheduleException {
		
		JREngine objREng = (JREngine)DETAILINFO.get(rptSetId);
		if (objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}
		
		JRptSetEngine rptSetEngine = objREng.getRptSetEngine();
		
		String[] rptNames = rptSetEngine.getReportNames();
		
		Vector rstRptNames = new Vector();
		
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine oneRptEngine = rptSetEngine.getReportEngine(rptNames[i]);
			String viewName = oneRptEngine.getReport().getCurViewName();
			ReportViewCenter center = oneRptEngine.getReportCenter().getReportViewCenter(viewName);
			Vector dataSetNames = center.getUsedDataSet();
			for (int j = 0; j < areaNames.length; j++) {
				if (dataSetNames.contains(areaNames[j])) {
					rstRptNames.addElement(rptNames[i]);
					break;
				}
			}
		}
		
		return (String[])rstRptNames.toArray(new String[0]);
	}

	public ReportRst refreshReport(String rptSetId, String reportName) throws JRScheduleException {
		return null;
	}
	
	/**
	 * Closes the named reports in passes. First the per-view calls run on every view engine, then
	 * every engine is stopped, then each is waited on and cleared, and only then are the reports
	 * marked closed. Every engine is asked to stop before any is waited on, so one waitFinished
	 * call does not hold up the stop of the others. Names with no report engine are skipped in
	 * every pass.
	 */
	public ReportRst closeReportSheets(String rptSetId, String[] rptNames)
	throws JRScheduleException {
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.closeReportSheets()..., " +
					"rptSetId : " + rptSetId + " rptNames: " + Tools.toString(rptNames));
		}

		JREngine objREng = (JREngine)DETAILINFO.get(rptSetId);

		if (objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);

			JRLog.error(2, 86017, new String[]{rptSetId}, e);

			throw e;
		}

		JRptSetEngine rptSetEngine = objREng.getRptSetEngine();
		
		JRSReportEngine oneRptEngine = null;
        Vector engines = null;
        JReportEngine oneViewEngine = null;

		for (int i = 0; i < rptNames.length; i++) {
			oneRptEngine = rptSetEngine.getReportEngine(rptNames[i]);
			if (oneRptEngine == null) {
                continue;
            }

            engines = oneRptEngine.getViewEngines();
            for (int j = 0; j < engines.size(); j++) {
                oneViewEngine = (JReportEngine)engines.elementAt(j);
                canUndo(oneViewEngine);
                checkBreakNameValidationInTemplate(oneViewEngine);
                classfyFmlNames(oneViewEngine);
            }
		}
		
		//stop all engines
		for (int i = 0; i < rptNames.length; i++) {
			oneRptEngine = rptSetEngine.getReportEngine(rptNames[i]);
			if (oneRptEngine == null) {
                continue;
            }
			
            engines = oneRptEngine.getViewEngines();
            for (int j = 0; j < engines.size(); j++) {
                oneViewEngine = (JReportEngine)engines.elementAt(j);
                oneViewEngine.stop();
            }

		}
		
		//wait all engines
		for (int i = 0; i < rptNames.length; i++) {
			oneRptEngine = rptSetEngine.getReportEngine(rptNames[i]);
			if (oneRptEngine == null) {
                continue;
            }

            engines = oneRptEngine.getViewEngines();
            for (int j = 0; j < engines.size(); j++) {
                oneViewEngine = (JReportEngine)engines.elementAt(j);
                oneViewEngine.waitFinished();
                // clear runs only after waitFinished has returned for that engine.
                oneViewEngine.clear();
            }
		}
		
		//close reports
		JetRptReportSet reportSet = rptSetEngine.getReportSet(); 
		
		String curReportName = reportSet.getCurReportId();
		boolean currentClosed = false;
		
		// The current-report check comes before the null-engine skip, so a current name with no
		// engine still counts as closed.
		for (int i = 0; i < rptNames.length; i++) {
			
			if (rptNames[i].equals(curReportName)) {
				curReportName = null;
				currentClosed = true;
			}
			
			oneRptEngine = rptSetEngine.getReportEngine(rptNames[i]);
			
			if (oneRptEngine == null) {
                continue;
            }

            JetRptReport rpt = oneRptEngine.getReport();
            rpt.setStatus(1);
            oneRptEngine.clearMem();
            rptSetEngine.processEngineForClosedRpt(rptNames[i]);
		}

		// If the current report was among those closed, the first still-opened report becomes
		// current. If none remain, the current id becomes null and the result carries a null view
		// name.
		String[] openedRptNames = reportSet.getOpenedRptNames();
		if (openedRptNames.length > 0 && currentClosed) {
			curReportName = openedRptNames[0];
		}
		
		reportSet.setCurReportId(curReportName);
		
        String curViewname = null;
        if(curReportName != null) {
            curViewname = rptSetEngine.getReportEngine(curReportName).getReport().getCurViewName();
        }
		ReportRst rst = new ReportRst(rptSetId, curReportName, curViewname, 0, null, this);
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.closeReportSheets(), " +
					"return: " + rst);
		}
		
		return rst; 

	}

	public void closeReport(String rptSetId)
			throws JRScheduleException {
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.closeReport()..., " +
					"rptSetId: " + rptSetId);
		}

		JREngine objREng = (JREngine)DETAILINFO.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
        }

		// The set is removed from DETAILINFO before any shutdown step, so a later call with the
		// same id fails with 250001 even if shutdown throws part way.
		DETAILINFO.remove(rptSetId);
		
		JRptSetEngine rptSetEngine = objREng.getRptSetEngine();
		
		// With no set engine, the per-view calls and the parent detach are skipped, but exit and
		// the DIMENSION removal still run.
		if(rptSetEngine != null) {
			String[] rptNames = rptSetEngine.getReportNames();
			
			JRSReportEngine oneRptEngine = null;
			Vector viewEngines = null;
            JReportEngine oneViewEngine = null;
			
			for (int i = 0; i < rptNames.length; i++) {
				oneRptEngine = rptSetEngine.getReportEngine(rptNames[i]);	
				if(oneRptEngine == null) {
                    continue;
                }

                viewEngines = oneRptEngine.getViewEngines();

                for (int j = 0; j < viewEngines.size(); j++) {
                    oneViewEngine = (JReportEngine)viewEngines.elementAt(j);
                    canUndo(oneViewEngine);
                    checkBreakNameValidationInTemplate(oneViewEngine);
                    classfyFmlNames(oneViewEngine);
                }
				
			}

			// Detaches this set from its parent's view center, by the parent component name, so
			// the parent no longer holds this set's engine. This only happens when a parent engine
			// exists.
			switch(rptSetEngine.getType()) {
			case 1: // linked report set
				LinkInfo linkInfo = rptSetEngine.getLinkInfo();
				JReportEngine parentEngine = rptSetEngine.getParentEngine();
				
				if (parentEngine != null) {
					parentEngine.getReportViewCenter().removeLinkReportEngine(linkInfo.getParentComponentName());
				}
				break;
			case 2: // master-detail report set
				MasterDetailInfo masterDetailInfo = rptSetEngine.getMasterDetailInfo();
				parentEngine = rptSetEngine.getParentEngine();
				if (parentEngine != null) {
					parentEngine.getReportViewCenter().removeDetailReportEngine(masterDetailInfo.getParentComponentName());
				}
				break;
			default:
				break;
			}
			
			//When on demand report close report, items in report should be stopped
			if(rptSetEngine.isOnDemandReport()) {
				viewEngines = rptSetEngine.getAllReportViewEngines();
				if(viewEngines != null) {
					for(int i = 0; i < viewEngines.size(); i++) {
						((JReportEngine)viewEngines.elementAt(i)).stopLayoutOnly();
					}
				}
			}
		}
		
		objREng.exit();
		
		DIMENSION.remove(rptSetId);
		
		Tools.logTrace(6, "End of DesignService.closeReport().");
	}

	/**
	 * @see jet.rptservice.api.design.DesignService#removeReportSheets(String, String[])
	 */
	public ReportRst removeReportSheets(String rptSetId, String[] rptNames)
			throws JRScheduleException {
		
		JREngine objREng = (JREngine)DETAILINFO.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}

		JRptSetEngine rptSetEngine = objREng.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet(); 
		
		String curReportName = reportSet.getCurReportId();
		boolean currentClosed = false;
		
		JRSReportEngine oneRptEngine = null;
		JetRptReport oneReport = null;
		ReportSetLogic hlp = null;
		
		for (int i = 0; i < rptNames.length; i++) {
			if (rptNames[i].equals(curReportName)) {
				curReportName = null;
				currentClosed = true;
			}
			
			oneRptEngine = rptSetEngine.getReportEngine(rptNames[i]);
			oneReport = rptSetEngine.getReport(rptNames[i]);
			if (oneRptEngine != null) {
				if (hlp == null) {
					hlp = ObjectLogicFactory.getReportSetLogic();
				}
				
				String[] views = oneRptEngine.getViewNames();
				
				for (int k = 0; k < views.length; k++) {
					rptSetEngine.clearMem(rptNames[i]);
				}
				
				hlp.removeReport(reportSet, oneReport);
			}
		}
		
		String[] openedRptNames = reportSet.getOpenedRptNames();
		// Same rule as closeReportSheets: the first still-opened report becomes current, or null
		// if none remain.
		if (openedRptNames.length > 0 && currentClosed) {
			curReportName = openedRptNames[0];
		}
		
		reportSet.setCurReportId(curReportName);
		
        String curViewname = null;
        if(curReportName != null) {
            curViewname = rptSetEngine.getReportEngine(curReportName).getReport().getCurViewName();
        }
		return new ReportRst(rptSetId, curReportName, curViewname, 0, null, this);
	}

	public List getValueListForDataset(String rptSetId, String reportName,
			String datasetName, String colName, int bodyFrom, int bodyTo, String engineKeyword) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.getValueList()..., rptSetId: " + rptSetId
                    + " dataSetName: " + datasetName + " colName: " + colName + " fromIndx: " + bodyFrom
                    + " number: " + bodyTo);
        }
		// bodyFrom must be at least 0 (250011) and bodyTo greater than 0 (250012). Both are
		// checked before the set lookup, so a bad range is reported even for an unknown id.
		if (bodyFrom < 0) {
			throw new JRSInvalidParameterException(250011, 
					new String[] {String.valueOf(bodyFrom)}, null);
		}
		
		if (bodyTo <= 0) {
			throw new JRSInvalidParameterException(250012, 
					new String[] {String.valueOf(bodyTo)}, null);
		}
		
		JREngine objREng = (JREngine)DETAILINFO.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}
		
		List lstValues = null;
		
		// clearReport repeats the set lookup and throws 250001 without logging; the lookup above
		// is what logs it.
		ReportViewCenter center = clearReport(rptSetId, reportName);
		
		// The list comes from the set engine reached through the keyword-selected view engine, not
		// from the report's own set engine.
		lstValues = clearStack(center, engineKeyword).getReportViewEngine().getReportSetCenter()
				.getRptSetEngine().getValueList(datasetName, colName, bodyFrom, bodyTo);
		
		Tools.logTrace(6, "End of DesignService.getValueList().");
		return lstValues;
		
	}
	/**
	 * Same as the full overload with bIncludeNull false.
	 */
	public List getOriginalValueListForComp(String rptSetId, String reportName,
			String comName, String colName, int bodyFrom, int bodyTo, String engineKeyword)
			throws JRScheduleException {
		return getOriginalValueListForComp(rptSetId, reportName, comName, colName, bodyFrom, bodyTo, false, engineKeyword);
	}		

	public List getOriginalValueListForComp(String rptSetId, String reportName,
			String comName, String colName, int bodyFrom, int bodyTo, boolean bIncludeNull, String engineKeyword)
			throws JRScheduleException {
		JRLog.trace(6, "DesignService.getOriginalValueListForComp()..., rptSetId: " + rptSetId
				+ " rptName: " + reportName + " compName: " + comName + " colName: " + colName
				+ " fromIndx: " + bodyFrom + " number: " + bodyTo + " bIncludeNull: " + bIncludeNull
				+ " engineKeyword: " + engineKeyword);
		
		if (bodyFrom < 0) {
			throw new JRSInvalidParameterException(250011, 
					new String[] {String.valueOf(bodyFrom)}, null);
		}
		
		if (bodyTo <= 0) {
			throw new JRSInvalidParameterException(250012, 
					new String[] {String.valueOf(bodyTo)}, null);
		}
		
		JREngine objREng = (JREngine)DETAILINFO.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}
		
		List lstValues = null;
		
		ReportViewCenter center = clearReport(rptSetId, reportName);
		ReportViewCenter obj = clearStack(center, engineKeyword);
		
		// 1: original values
		lstValues = obj.getValueList(comName, colName, bodyFrom, bodyTo, 1, bIncludeNull);
		
		Tools.logTrace(6, "End of DesignService.getOriginalValueListForComp().");
		return lstValues;
	}
	
	/**
	 * Same as the full overload with bIncludeNull false.
	 */
	public List getCurrentValueListForComp(String rptSetId, String reportName,
			String comName, String colName, int bodyFrom, int bodyTo, String engineKeyword)
			throws JRScheduleException {
		return getCurrentValueListForComp(rptSetId, reportName, comName, colName, bodyFrom, bodyTo, false, engineKeyword);
	}
	
	public List getCurrentValueListForComp(String rptSetId, String reportName,
			String comName, String colName, int bodyFrom, int bodyTo, boolean bIncludeNull, String engineKeyword)
			throws JRScheduleException {
		JRLog.trace(6, "DesignService.getCurrentValueListForComp()..., rptSetId: " + rptSetId
				+ " rptName: " + reportName + " compName: " + comName + " colName: " + colName
				+ " fromIndx: " + bodyFrom + " number: " + bodyTo);
		
		if (bodyFrom < 0) {
			throw new JRSInvalidParameterException(250011, 
					new String[] {String.valueOf(bodyFrom)}, null);
		}
		
		if (bodyTo <= 0) {
			throw new JRSInvalidParameterException(250012, 
					new String[] {String.valueOf(bodyTo)}, null);
		}
		
		JREngine objREng = (JREngine)DETAILINFO.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}
		List lstValues = null;
		
		ReportViewCenter center = clearReport(rptSetId, reportName);
		ReportViewCenter obj = clearStack(center, engineKeyword);
		// 0: current values
		lstValues = obj.getValueList(comName, colName, bodyFrom, bodyTo, 0, bIncludeNull);
		
		Tools.logTrace(6, "End of DesignService.getCurrentValueListForComp().");
		return lstValues;
	}
	
	/**
	 * An unknown set, an unknown component or a component without a dataset is logged and gives -1
	 * instead of throwing. A component that is itself a DataSet uses its own name.
	 */
	public int getResourceSqlTypeForComp(String rptSetId, String reportName,
			String comName, String colName, String engineKeyword)
			throws JRScheduleException {
		//find dataset for the component
		JREngine objREng = (JREngine)DETAILINFO.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			return -1;
		}
		
		JRptSetEngine rptSetEngine = objREng.getRptSetEngine();
		String curViewName = rptSetEngine.getReport(reportName).getCurViewName();
		ReportViewCenter center = rptSetEngine.getReportEngine(reportName)
				.getReportCenter().getReportViewCenter(curViewName);
		ReportViewCenter rvc = clearStack(center, engineKeyword);
		JetRptReport report = rvc.getReportView();
		JetRptObject instInRpt = (JetRptObject)report.nameToObject(comName);
		if(instInRpt == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, 
					new String[]{comName}, null);
			JRLog.error(2, 86024, new String[]{comName}, e);
			return -1;
		}
		
		DataSet ds = null;
		if (instInRpt instanceof DataSet) {
            ds = (JetRptDataSet) instInRpt;
		} else {
            ds = ReportTools.getDataSet(instInRpt);
		}
		if (ds == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250015, 
					new String[]{comName}, null);
			JRLog.error(2, 86029, new String[]{comName}, e);
			return -1;
		}
		
		String name = ds.getName();

		return getResourceSqlTypeForDataset(rptSetId, reportName, name, colName, engineKeyword);
	}
	
	/**
	 * An unknown set id or a null dataset name throws. A missing dataset, a missing column or an
	 * unsupported resource kind is logged and gives -1.
	 */
	public int getResourceSqlTypeForDataset(String rptSetId,
			String reportName, String datasetName, String colName, String engineKeyword)
			throws JRScheduleException {
		JREngine objREng = (JREngine)DETAILINFO.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			throw e;
		}
		
		if(datasetName == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250009, 
					new String[]{datasetName}, null);
			throw e;
		}
		
		ReportViewCenter center = clearReport(rptSetId, reportName);
		ReportViewCenter obj = clearStack(center, engineKeyword);
		
		DataSet ds = obj.getReportViewEngine().getReportSetCenter().getDataSetCenter(datasetName).getDataSet();
		
		if(ds == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250009, 
					new String[]{datasetName}, null);
			JRLog.error(2, 250009, e);
			return -1;
		}
		
		JetUResourceEntity udb = (JetUResourceEntity)ds.getResourceByName(colName);
		if(udb == null) {
			JRLog.error(3, 3215003, new String[]{colName});
			return -1;
		}
		
		if(udb instanceof JetUDBField) {
			return ((JetUDBField)udb).getSqlType();
		}
		else if(udb instanceof JetUParameter) {
			// For a parameter, the SQL type is taken from its current value.
			return ((JetUParameter)udb).getValue().getSqlType();
		}
		else if(udb instanceof JetUFormula) {
			return ((JetUFormula)udb).getSqlType();
		}

		JRLog.error(3, 3215005, new String[]{colName});
		
		return -1;
	}

	/**
	 * Unlike getResourceSqlTypeForDataset, every failure here throws: 250001 for an unknown set,
	 * 250009 for no dataset, and 250004 wrapping CannotFindEntity for a missing column.
	 */
	public boolean isArray(String rptSetId, String reportName,
			String datasetName, String colName, String engineKeyword)
			throws JRScheduleException {
		
		JREngine objREng = (JREngine)DETAILINFO.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			throw e;
		}
		
		ReportViewCenter center = clearReport(rptSetId, reportName);
		ReportViewCenter obj = clearStack(center, engineKeyword);
		
		DataSet ds = obj.getReportViewEngine().getReportSetCenter().
									getDataSetCenter(datasetName).getDataSet();
		
		if (ds == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250009, 
					new String[]{datasetName}, null);
			throw e;
		}
		
		JetUResourceEntity udb = (JetUResourceEntity)ds.getResourceByName(colName);
		
		if(udb == null) {
			JRScheduleException e = new JRScheduleException(250004, 
					new Object[]{new CannotFindEntity(colName)}, null);
			throw e;
		}
		
		return udb.getColDesc().isArray();
	}

	/**
	 * @see jet.rptservice.api.design.DesignService#getObjectByInstName(String, String, String, String)
	 */
	public JetRptObject getObjectByInstName(String rptSetId, String rptName, String instName, String engineKeyword)
			throws JRScheduleException{
		ReportViewCenter obj = clearStack(clearReport(rptSetId, rptName), engineKeyword);
		JetRptReport report = obj.getReportView();
		
		JetRptObject ret = (JetRptObject)report.nameToObject(instName);
		
		if(ret == null){
			ret = (JetRptObject)report.getReportset().nameToObject(instName);
			
            // instanceof is false for null too, so a name missing in both places leaves ret null.
            if(!(ret instanceof DataSet)){
				ret = null;
            }
		}
		
		if(ret == null){
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{instName}, null);
			JRLog.error(5, 86024, new String[]{instName}, e);
			
			throw e;
		}
		
		return ret;
		
	}

	/**
	 * @see jet.rptservice.api.design.DesignService#isValidForDrillToDetail(ActionWithValueInfo)
	 */
	public boolean isValidForDrillToDetail(ActionWithValueInfo actionWithValue) {
		List values = actionWithValue.getAvailableValues();
		String colName = null;
		for(int i = 0; i < values.size(); i++){
			colName = ((DbValueComparer)values.get(i)).getColumnName();
			if(colName == null || colName.trim().length() == 0){
				return false;
			}
		}
		return true;
	}

    /**
     * Frees the set engine's memory and forgets the id. Unlike closeReport, it neither calls exit
     * nor detaches from a parent. An unknown id is ignored silently. The null checks cover fields
     * already nulled by finalize.
     */
    public void clearMem(String rptSetId){
    	if(JRLog.isTrace(6)){
        JRLog.trace(6, "DesignService.clearMem()...,rptSetId: " + rptSetId);
    	}
    	
    	if(DETAILINFO != null){
    		JREngine obj = (JREngine)DETAILINFO.remove(rptSetId);
    		
    		if(obj != null){
    			JRptSetEngine rptSetEngine = obj.getRptSetEngine();
    			if(rptSetEngine != null){
    				rptSetEngine.clearMem();
    			}
    			
    			DETAILINFO.remove(rptSetId);
    		}
    	}
    	
    	if(DIMENSION != null){
    		DIMENSION.remove(rptSetId);
    	}
    	
    	Tools.logTrace(6, "End of DesignService.clearMem().");
    }
    
    /**
     * This calls finalize directly, so clearing all sets leaves DETAILINFO and DIMENSION null.
     * clearMem(String) checks for that.
     */
    public void clearMem() {
        this.finalize();
    }
    
    /**
     * Frees each set engine's memory but does not call exit on the JREngine. This also runs if the
     * garbage collector finalizes the service.
     */
    public void finalize(){
    	if(DETAILINFO != null){
    		Enumeration keys = DETAILINFO.keys();
    		JRptSetEngine rptSetEngine;
    		Object key;
    			while(keys.hasMoreElements()){
    				key = keys.nextElement();
    				JREngine obj = (JREngine)DETAILINFO.get(key);
    				if(obj != null){
    					rptSetEngine = obj.getRptSetEngine();
    					if(rptSetEngine != null){
    						rptSetEngine.clearMem();
    					}
    				}
    			}
    		
    		DETAILINFO.clear();
    		// Nulling the field makes repeat calls skip the block.
    		DETAILINFO = null;
    	}
    	
    	if(DIMENSION != null){
    		DIMENSION.clear();
    		DIMENSION = null;
    	}
    }

	public Vector testGetAvlGroupValue(String rptSetId) {
		JREngine obj = (JREngine)DETAILINFO.get(rptSetId);
		
		return obj.getAvlGroupFields();
	}
    
	/**
	 * Returns the view center for the report's current view. An unknown set id throws 250001
	 * without logging.
	 */
	private ReportViewCenter clearReport(String rptSetId, String reportName) throws JRSInvalidParameterException {

        JREngine objREng = (JREngine) DETAILINFO.get(rptSetId);
    
        if (objREng == null) {
            throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
        }

        JRptSetEngine rptSetEngine = objREng.getRptSetEngine();
    
        return rptSetEngine.getReportSetCenter().getReportViewCenter(reportName, rptSetEngine.getReport(reportName).getCurViewName());
    }

	/**
	 * Picks the view engine registered under engineKeyword and returns that engine's own view
	 * center. An unknown keyword throws 220026.
	 */
	private ReportViewCenter clearStack(ReportViewCenter center, String engineKeyword) throws JRSInvalidParameterException {
		JReportEngine rptViewEngine = center.getRptViewEngine(engineKeyword);
		
		if(rptViewEngine == null){
			throw new JRSInvalidParameterException(220026, 
					new String[]{engineKeyword}, null);
		}
		
		return rptViewEngine.getReportViewCenter();
	}

    // Returns the sibling of the parent's children that lists the given group, or the group itself.
    private Group clone(Group group) {
        Group parent = group.getParent();
        if(parent == null){
            return group;
        }
        
        Vector groups = parent.getChildren();
        
        int size = groups.size();
        Group g = null;
        Vector siblings = null;
        
        // The first child, in order, whose sibling list contains the group wins. Children with a
        // null sibling list are skipped.
        for(int i = 0; i < size; i++){
            g = (Group)groups.get(i);
            siblings = g.getSiblings();
            if(siblings != null && siblings.contains(group)) {
                return g;
            }
        }
        
        return group;
    }
	
}
