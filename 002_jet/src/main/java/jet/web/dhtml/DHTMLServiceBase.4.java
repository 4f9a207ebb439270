package jet.web.dhtml;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.util.JDLog;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.bean.ReportInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.server.ServerEnv;
import jet.server.api.http.HttpRptServer;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

public class DHTMLServiceBase {
	
	public DesignService ds = null;
	
	protected DHTMLActLogic actLogic = null;
	
	protected volatile int QUEUE_LENGH = -1;
	
	private boolean URI_COMPONENT = false;
	
	
	/**
	 * Closes the report sets from the deepest detail sheet up to the given sheet
	 * and removes them from their session.
	 * @param rptSheet
	 */
	private void OpenAndGetReportInfo(DHTMLRptSheet rptSheet){
		if(rptSheet == null) return ;
		String sessionid = null;
		String rptsetid = null;
		DHTMLRptSheet tempRptSheet = rptSheet;
		DHTMLRptSheet detailRptSheet = null;
		for(;tempRptSheet.hasDetail();tempRptSheet = tempRptSheet.detail());
		do{ 
			sessionid = tempRptSheet.getSessionId();
			rptsetid = tempRptSheet.getRptSetId();
			detailRptSheet = tempRptSheet.master() ;
			getDHTMLSession(sessionid).removeRptSet(rptsetid);
			try{
				ds.closeReport(rptsetid);
			}catch (JRScheduleException e) {
				if(JDLog.isError(2)) JDLog.error(2,e);
			}
			if(tempRptSheet == rptSheet) break ;
			tempRptSheet = detailRptSheet ;
		}while(tempRptSheet != null);

	}
	
	/**
	 * highlight the reportSheet and return needed parameter
	 * @param map holds the sheet index under "index"
	 * @param dhtmlRptSheet
	 * @return the parameters for changing the location to the highlighted sheet
	 * @throws JDException
	 */
	private Map highlightSheetByIndex(Map map ,DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable result = null;
		try{
			result = new Hashtable();
			int index = Integer.parseInt((String)map.get("index"));
			DHTMLRptSheet head = dhtmlRptSheet.head();
			DHTMLRptSheet tempSheet = head == null ? dhtmlRptSheet : head ;
			for(;index-- != 0;tempSheet = tempSheet.detail());
			tempSheet.setHeightLight(true);
			tempSheet.getFind().reset();
			result.put("sessionid",tempSheet.getSessionId());
			result.put("rptsetid",tempSheet.getRptSetId());
			result.put("rptname",tempSheet.getRptId());
			result.put("newWindow",new Boolean(false));
			result.put("targeturi","actionjsp/changelocation.jsp");
		}catch (Exception e){
			if(JDLog.isError(2)) JDLog.error(2,e);
			throw new JDException(e);
		}
		return result ;
	}
	
    /** 
     * Open a new report with new parameters.
     * Usually used for reopen report with defense page(right now parameter page and join page) 
     * or open a new report from current report.
     * @param parameters Hashtable
     * @param dhtmlRptSet DHTMLRptSet
     * @param dhtmlRptSheet DHTMLRptSheet
     * @return Map
     * @throws JDException 
     */
	private Map QUEUE_LENGH(Hashtable parameters,DHTMLRptSet dhtmlRptSet,DHTMLRptSheet dhtmlRptSheet) throws JDException{
		try{
        	Hashtable result = new Hashtable();
        	ReportRst rstReport = null;
    		if(parameters.get("joinPath") != null || parameters.get("parameters") != null){
				if(parameters.get("joinPath") != null) result = afterInit(dhtmlRptSet,parameters);
				if(parameters.get("parameters") != null) result = append(dhtmlRptSet,parameters);
				if(result.get("sceneId") != null){
					result.put("op", "31");
					return result ;
				}else{
					parameters = dhtmlRptSet.backupParams ;
					rstReport = (ReportRst)result.get("reportRst");
				}
			}
        	dhtmlRptSet.backupParams = (Hashtable)parameters.clone() ;
        	String openStr = ((String)parameters.remove("newWindow"));
	        boolean bnewWindow = false;
	        if(openStr != null && openStr.equals("true")) bnewWindow = true;
	        
	        String newRptName = ((String)parameters.remove("newRptName"));
	        String newCatalogName = ((String)parameters.remove("newCatalog"));
	        String reportSetName = dhtmlRptSet.getReportSetName();
	        String catalogName = dhtmlRptSet.getCatalogName();
	        
	        HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
	        String curUserName = getUserName(dhtmlRptSheet.getSessionId());
	        if(newRptName == null) newRptName = reportSetName;
	        else newRptName = reportSetName.substring(0,reportSetName.lastIndexOf("/")) + "/" + newRptName ;
	        if(newCatalogName == null) newCatalogName = catalogName;
	        else newCatalogName = catalogName.substring(0,catalogName.lastIndexOf("/")) + "/" + newCatalogName ;
	    	
			String catPath = httpRptServer.getResourceManager().getPathInfo(curUserName, newCatalogName).getRealPath();
			String rptPath = httpRptServer.getResourceManager().getPathInfo(curUserName, newRptName).getRealPath();
			if(isOldReport(rptPath)) rptPath = convertingOldReport(catPath, rptPath);
			
            Hashtable param = new Hashtable();
            RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
            runtimeInfo.setHighPrecision(dhtmlRptSet.isHighPrecision());
            Hashtable hashtableRuntimeInfo = new Hashtable();
            
            String sRptSetId = createReportSetId();
            param.put("rpt_set_id", sRptSetId);
            DHTMLSession dhtmlSession = getDHTMLSession(dhtmlRptSheet.getSessionId());
            boolean newWindow = bnewWindow;
            if(Boolean.valueOf((String)parameters.get("forTestLoadRunner")).booleanValue() ||
            		(dhtmlSession != null && dhtmlSession.forTestLoadRunner))	DHTMLUtil.setRptSetIdForTest((String)parameters.get("sessionid"),sRptSetId);
            param.put("rpt_set_name", rptPath);
            param.put("cat_name",catPath);
            // a report that is not a catalog file also passes the catalog path in the request parameters
            if(rptPath != null && !rptPath.trim().toLowerCase().endsWith(".clx")){
            	if(catPath != null){
                	parameters.put("catalog_name",catPath);
                	parameters.put("cat_name",catPath);
            	}
            }
			if (dhtmlSession.isPipeLineMode() || dhtmlSession.isOnDemandMode()) {
				param.put("single_thread", String.valueOf(false));
			} else {
				param.put("single_thread", ServerEnv.getEngineSingleThread() + ""); 
			}
            // database connection information given with the request is passed to the engine
			String paramValue = (String) parameters.get("jrs.jdbc_url");     
			String paramValue1 = (String) parameters.get("jrs.jdbc_driver"); 
			String paramValue2 = (String) parameters.get("jrs.db_user"); 		  
			String paramValue3 = (String) parameters.get("jrs.db_pswd"); 		
			if (paramValue != null && !paramValue.equals(""))  
				param.put("db_url", paramValue);
			
			if (paramValue1!= null && !paramValue1.equals(""))  
				param.put("db_jdbc_driver", paramValue1);
			
			if (paramValue2!= null && !paramValue2.equals(""))  
				param.put("db_user_name", paramValue2);
			
			if (paramValue3!= null && !paramValue3.equals(""))  
				param.put("db_user_password", paramValue3);  
			Object dbObj = parameters.get("jrs.jdbc_connection_object");
			Connection conn = (Connection)((dbObj != null)?dbObj:null);
			if(conn != null)
				param.put("connection", conn);
          
            
            Properties parmProp = new Properties();
            for(Enumeration e = parameters.keys();e.hasMoreElements();){
            	Object okey = e.nextElement();
            	Object ovalue = parameters.get(okey);
            	if(okey instanceof String && ((String)okey).startsWith("jrs.param$")){
            		String key = (String) okey;
            		String value = (String) ovalue;
            		parmProp.setProperty(key.substring("jrs.param$".length()),value);
            	}
            }
            
            param.put("param_properties",parmProp);
            int browser_type = dhtmlRptSheet.getBrowserType();
            if(!newWindow) dhtmlRptSheet.close();
            param.put("is_dhtml_pipeline",String.valueOf(getDHTMLSession(dhtmlRptSheet.getSessionId()).isPipeLineMode()));
        	param.put("on_demand_report",String.valueOf(getDHTMLSession(dhtmlRptSheet.getSessionId()).isOnDemandMode()));
        	ConnectionInfoProvider provider = this.checkSession();
        	if(provider != null)
        		param.put("connection_info_provider",provider);
    		if(rstReport == null) {
    			String resumeAction = (String)parameters.get("resumeAction");
    			
	    		if(resumeAction == null){
	            	if((String)parameters.get("user_id") == null)  param.put("user_id", ReportEnv.getuid());
	            	if((String)parameters.get("key") == null) param.put("key", ReportEnv.gp());
	            	if((String)parameters.get("caller_id") == null)	param.put("caller_id","<CALLER_ID>"); 
		
		            Vector openRptNameV = parseNeedOpenRptNames(parameters);
		            for(int i=0;i<openRptNameV.size();i++)
		            	hashtableRuntimeInfo.put(openRptNameV.get(i),runtimeInfo);	
		            param.put("runtime_info", hashtableRuntimeInfo);
		            
		            JdbcDriversConfig driversConfig = DriverConfigFactory.getJdbcDriversConfig();
		            if(driversConfig != null)
		            	param.put("jdbc_drivers_config", driversConfig);
		            rstReport = ds.openReport(param);
		            if(rstReport.getException() instanceof JRScheduleException){
		            	if(((JRScheduleException)rstReport.getException()).getErrorKey() == 220018){
		            		if(JDLog.isError(2)) JDLog.error(2,2910065,new Object[]{newCatalogName,newRptName},rstReport.getException());
		            		throw new JDException(910016,new Object[]{newCatalogName,newRptName},rstReport.getException());
		            	}else throw new JDException(rstReport.getException());
		            }
	    		}else{
	    			if(resumeAction.equals("param")) rstReport = ds.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),dhtmlRptSet.parameters);
					else if(resumeAction.equals("join")) rstReport = ds.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),(String)dhtmlRptSet.joinPath.get(0));
	    		}
					actLogic.handleReportRst(dhtmlRptSet,56,rstReport,result);
					if(result.get("sceneId") != null) return result ;
	            }
            
    		DHTMLRptSet newRptSet = getDHTMLSession(dhtmlRptSheet.getSessionId()).addDHTMLRptSet(rstReport.getReportId());
    		newRptSet.setBROWSER_TYPE(browser_type);
    		DHTMLRptSheet newRptSheet = newRptSet.addDHTMLRptSheet(rstReport.getRptSheetName());
            newRptSheet.setBrowserType( browser_type );
            
            if (newCatalogName != null && newRptName != null) {
            	newRptSet.setReportSetName(newRptName);
            	newRptSet.setCatalogName(newCatalogName);
            }
            result.put("sessionid",dhtmlRptSheet.getSessionId());
            result.put("rptsetid",rstReport.getReportId());
            result.put("rptname",rstReport.getRptSheetName());
            result.put("newWindow",new Boolean(newWindow));
            result.put("targeturi","actionjsp/changelocation.jsp");
            
            clearTimeoutRpt(dhtmlRptSheet.getSessionId(),sRptSetId,rstReport.getRptSheetName());
            
            return result;
        }catch(Exception e){
		   if(JDLog.isError(2)) JDLog.error(2,e);
		   throw new JDException(e);	
        }
	}
	
    /**
     * Moves a detail report to the previous or next master record and
     * keeps the master sheet's page in step.
     */
	private Map URI_COMPONENT(Map para, DHTMLRptSet set, DHTMLRptSheet sheet)
			throws JDException {
		try {
			Hashtable result = new Hashtable();
			String dir = (String) para.get("dir");
			ReportRst rstReport = null;
			String resumeAction = (String) para.get("resumeAction");
			if (resumeAction == null) {
				if (dir.equals("prev")) {
					rstReport = ds.prevRecordForDetail(set.getRptSetId(),
							sheet.getRptId());
				} else if (dir.equals("next")) {
					rstReport = ds.nextRecordForDetail(sheet.getRptSetId(),
							sheet.getRptId());
				}
			} else {
				if (resumeAction.equals("param"))
					rstReport = ds.resumeRunReport(Integer
							.parseInt(set.sceneId), set.parameters);
				else if (resumeAction.equals("join"))
					rstReport = ds.resumeRunReport(Integer
							.parseInt(set.sceneId), (String) set.joinPath
							.get(0));
			}
			actLogic.handleReportRst(set, 57, rstReport, result);
			if (result.get("sceneId") != null)
				return result;

			if (sheet.getReportConfig().showMasterReport) {
				DHTMLRptSheet tempMaster = sheet.master();
				tempMaster.setCurRecordForDetail(rstReport
						.getCurRecordForDetailReport());
				String masterKey = tempMaster.getLinkFieldValue();
				int targetPageNum = tempMaster.getMDTarget().targetPageNum;
				if (tempMaster.getMDTarget().find(ds.getCommunicator(tempMaster
						.getRptSetId(), tempMaster.getRptId()), tempMaster
						.getCurPageNum(), dir.equals("prev")) == 1) {
					if (tempMaster.getMDTarget().isFind(masterKey)) {
						tempMaster.setCurPageNum(tempMaster.getMDTarget().targetPageNum);
						tempMaster.setHeightLight(true);
						tempMaster.getFind().reset();
					} else
						tempMaster.getMDTarget().setTargetPageNum(targetPageNum);
				}
			}
			sheet.master().refreshDetail();

	        if (sheet.isPipeLineMode() || sheet.isOnDemandMode()) {
	            clearTimeoutRpt(sheet.getSessionId(), sheet.getRptSetId(),sheet.getRptId());
	        }else{
	            int pageCount = ds.getCommunicator(sheet.getRptSetId(),sheet.getRptId()).getPageNum();
	            
	            if(sheet.getCurPageNum() > pageCount)
	            	sheet.setCurPageNum(pageCount);
	        }
			result.put("newWindow", new Boolean(false));
			result.put("targeturi", "actionjsp/changelocation.jsp");
			return result;

		} catch (Exception e) {
			if(JDLog.isError(2)) JDLog.error(2,e);
			throw new JDException(e);
		}
	}

	/**
	 * Returns the names of the report sheets whose open state is 0.
	 */
	public Vector parseOpenedRpts(String sessionId, String rptSetId) {
		Vector result = new Vector();
		Hashtable rptsheetOpenState = getRptSheetOpenState(sessionId, rptSetId);
		if (rptsheetOpenState != null) {
			for (Enumeration e = rptsheetOpenState.keys(); e != null
					&& e.hasMoreElements();) {
				String rptName = (String) e.nextElement();
				int state = ((Integer) rptsheetOpenState.get(rptName))
						.intValue();
				if (state == 0)
					result.add(rptName);
			}
		}

		return result;
	}
	
	public Hashtable getRptSheetOpenState(String sessionId,String rptSetId){
		Hashtable result = null;
		try{
			getDHTMLRptSet(sessionId,rptSetId);
			result = new Hashtable();
			ReportInfo[] reportInfos = ds.getRuntimeReportSheetInfo(rptSetId);
			if(reportInfos!=null){
				for (int i = 0; i< reportInfos.length; i++){
					ReportInfo reportInfo = reportInfos[i];
					if (reportInfo==null)
	                    continue;
	                if (reportInfo.getBurstingSchemas() == null || reportInfo.getBurstingSchemas().length == 0 )
	                    	result.put(reportInfo.getRptName(),new Integer(reportInfo.getRptStatus()));
				}
			}
		}catch(Exception e){
			result = null;
		}
		return result;
	}
	
	private List activateDrillPath(String[] openedRptsName){
		List rptsPath = new ArrayList();
		for(int i=0; i< openedRptsName.length; i++)
			rptsPath.add(openedRptsName[i]);
		return rptsPath;
	}
	
	/**
	 * Splits the drill path into the reports still to open and the opened reports
	 * that are not on the path.
	 * @return {reports to open, reports to close}
	 */
	private List[] actLogic(Hashtable rsOpenState, List rptsPath){
		List openedRpts = new ArrayList();
		List closedRpts = new ArrayList();
		for(int i=0; i<rptsPath.size(); i++)
			openedRpts.add(rptsPath.get(i));
		if(rsOpenState!=null){
			for(Enumeration e = rsOpenState.keys(); e!=null&&e.hasMoreElements(); ){
				String rptName = (String)e.nextElement();
				int state = ((Integer)rsOpenState.get(rptName)).intValue();
				if(state==0){
					if(!openedRpts.contains(rptName))
						closedRpts.add(rptName);
					else
						openedRpts.remove(rptName);
				}	
			}
		}
		return new List[]{openedRpts, closedRpts};
	}
	
	private String activeReportSheet(String curRptName, List rptPathList){
		if(rptPathList.contains(curRptName))
			return curRptName;
		else
			return (String)rptPathList.get(0);
	}
	
	private int add(String[] nameArray,String name){
		int addIndex = -1;
		for(int j=0; j<nameArray.length; j++)
			if(name.equals(nameArray[j])){
				addIndex = j;
				break;
			}
		return addIndex;
	}
	
	private ReportRst addCurrentOpenedRptNum(String sessionId,String rptSetId,DHTMLRptSet dhtmlRptSet,String[] drillPathArray,String resumeAction,Hashtable parameters) throws JDException{
			
			String activeReport = getCurReportId(rptSetId);
			Hashtable openState = getRptSheetOpenState(sessionId,rptSetId);
			List drillPath = activateDrillPath(drillPathArray);
			List[] openedAndClosed = actLogic(openState,drillPath);
			List openedRpts = (List)openedAndClosed[0];
			List closedRpts = (List)openedAndClosed[1];
			String activeReportSheet = activeReportSheet(activeReport,drillPath);
			
			ReportRst rstReport = null;
			RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
			runtimeInfo.setHighPrecision(dhtmlRptSet.isHighPrecision());
			String[] openedRptsPath = null;
			Map hashtableRuntimeInfo = new Hashtable() ;
			if (resumeAction == null) {
				if (openedRpts.size() > 0) {
					openedRptsPath = (String[]) ((String[]) (openedRpts
							.toArray(new String[openedRpts.size()])));
					for (int k = 0; k < openedRptsPath.length; k++)
						hashtableRuntimeInfo.put(openedRptsPath[k], runtimeInfo);
					int indexOfAddedRptSheet = add(openedRptsPath, activeReportSheet);
					int[] rptNumStates = checkRptNumber(sessionId, openedRptsPath.length, closedRpts.size());
					int[] rptNumAllowed = new int[2];
					if (rptNumStates[0] != 0) {
						if (rptNumStates[2] == 0) {
							rptNumAllowed[0] = rptNumStates[1];
							rptNumAllowed[1] = openedRptsPath.length;
							dhtmlRptSet.setOpenStates(rptNumAllowed);
							return null;
						}else if ((rptNumStates[2] == 1)) {
							// keep only the allowed number of sheets, the active one among them
							rptNumAllowed[0] = rptNumStates[1];
							rptNumAllowed[1] = openedRptsPath.length;
							Vector toRemain = new Vector();
							for (int i = 0; i < rptNumAllowed[0]; i++) {
								toRemain.add(openedRptsPath[i]);
							}
							int length = toRemain.size();
							if (indexOfAddedRptSheet != -1 && indexOfAddedRptSheet >= length) {
								toRemain.set(length - 1, openedRptsPath[indexOfAddedRptSheet]);
								indexOfAddedRptSheet = length - 1;
							}
							openedRptsPath = (String[]) toRemain
									.toArray(new String[length]);
							dhtmlRptSet.setOpenStates(rptNumAllowed);
						}
					}
					rstReport = ds.openReportSheets(rptSetId,
							openedRptsPath, indexOfAddedRptSheet,
							hashtableRuntimeInfo);
				}
			} else {//re-run report
				if (resumeAction.equals("param"))
					rstReport = ds.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),
							dhtmlRptSet.parameters);
				else if (resumeAction.equals("join"))
					rstReport = ds.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),
							(String) dhtmlRptSet.joinPath.get(0));
			}
			if (rstReport != null) {
				try {
					actLogic.handleReportRst(dhtmlRptSet, 77,
							rstReport, parameters);
				} catch (JRInvalidActionException ex) {
					throw new JDException(ex);
				}
				if (parameters.get("sceneId") != null) {
					parameters.put("old_op", String.valueOf(77));
					return null;
				}
			}
			if (closedRpts.size() > 0) {
				String[] closedRptsPath = (String[]) ((String[]) (closedRpts
						.toArray(new String[closedRpts.size()])));
				rstReport = addDHTMLRptSet(sessionId, rptSetId, closedRptsPath);
			}
			ds.getReportSetById(rptSetId).setCurReportId(activeReportSheet);
			DHTMLRptSheet activeRptSheet = dhtmlRptSet
					.addDHTMLRptSheet(activeReportSheet);
			activeRptSheet.activateDrillPath();
			parameters.put("rptname", activeReportSheet);
		return  rstReport ;
    }
	
	public void closeRptSheet(String sessionId,String rptSetId,String rptName){
		if(rptName == null)
			return;
		addDHTMLRptSet(sessionId,rptSetId,new String[]{rptName});
	}
	
	/**
	 * Closes the given report sheets of a report set.
	 */
	private ReportRst addDHTMLRptSet(String sessionId,String rptSetId,String[] closeRptName){
			ReportRst rstReport = null;
			try{
				DHTMLRptSet dhtmlRptSet = getDHTMLRptSet(sessionId,rptSetId);
				if(dhtmlRptSet != null){
					rstReport = ds.closeReportSheets(rptSetId,closeRptName);
					for(int i=0; i<closeRptName.length; i++){
						dhtmlRptSet.removeRptSheet(closeRptName[i]);
						decreaseCurrentOpenedRptNum(1);
					}
				}
			}catch(JRScheduleException e){
				if(JDLog.isError(2)) JDLog.error(2,e);
			}
		return rstReport ;
    }
	
	public DHTMLRptSet getDHTMLRptSet(String sessionId,String rptSetId){
		DHTMLRptSet dhtmlRptSet = null;
		try{
			DHTMLSession dhtmlSession = getDHTMLSession(sessionId);
			if(dhtmlSession != null){
				dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
			}
		}catch(Exception e){
			if(JDLog.isError(3))JDLog.error(3,3910233,e);
		}
		return dhtmlRptSet;
	}

}
