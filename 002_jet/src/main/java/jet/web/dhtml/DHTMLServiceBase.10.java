package jet.web.dhtml;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.report.convert.ConverterFactory;
import com.mirevo.util.JDLog;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.api.Designer;
import jet.api.DesignerErrorException;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.RelatedParamManager;
import jet.rptservice.design.ReportRst;
import jet.server.ServerEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.jrc.resource.ResourceToolkit;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

public class DHTMLServiceBase{

    public DesignService ds = null;
    protected Hashtable dhtmlSessions = null;
    protected DHTMLActLogic actLogic = null;
    protected DHTMLListener listener = null;
    private String DispatchMessage = null;
    protected UserPreferenceManager dhtmlupm;
    protected String mainpage="index.jsp";

    Hashtable OP_CAN_MODIFIED_REPORT = null;
    DHTMLOpenTaskManager B = new DHTMLOpenTaskManager();

    /**
     * Creates a report in the designer and opens it, either into a new report set or into the
     * current one. It handles a first call (resumeAction null) and resumes after a parameter
     * prompt ("param") or a join choice ("join"). It returns the map for the next page, and any
     * failure surfaces as JDException.
     */
    private Hashtable catVersion(DHTMLRptSet curReportSet, DHTMLRptSheet currentReport, Hashtable params, boolean em, boolean reuse) throws JDException {
        if (JDLog.isTrace(4))
            JDLog.trace(4, "createReport..." );

        Hashtable res = new Hashtable();

        Hashtable mp = new Hashtable();
        ReportRst rs = null;
        String sessionId = currentReport.getSessionId();
        String rptSetId = null;

        CreateReport cr = null;
        RuntimeInfo info = EngineRuntimeInfo.createDefaultRuntimeInfo();
        info.setHighPrecision(curReportSet.isHighPrecision());
        Hashtable runtimeInfoTable = new Hashtable();
        //whether or not a new report set is to be created
        boolean isExp2Dhtml = false;
        String tmpStr = (String) params.get("newRptSet");
        if ((tmpStr) != null && tmpStr.equalsIgnoreCase("true")) {
            isExp2Dhtml = true;
        }
        // newWindow only has meaning when a new report set is created. Otherwise it stays "false".
        String newWindow = "false";//default value
        if (isExp2Dhtml) {
            // The connection keys are copied one at a time, so only those present in the
            // registered info of the current set reach the engine parameters. Absent keys stay
            // absent instead of being put as null, which a Hashtable would reject.
            Hashtable ssi = B.getRunTimeReportInfoByReportSetId(curReportSet.getRptSetId()).I;
            if (ssi.get("db_user_name") != null) {
                mp.put("db_user_name", ssi.get("db_user_name"));
            }
            if (ssi.get("db_jdbc_driver") != null) {
                mp.put("db_jdbc_driver", ssi.get("db_jdbc_driver"));
            }
            if (ssi.get("db_user_password") != null) {
                mp.put("db_user_password", ssi.get("db_user_password"));
            }
            if (ssi.get("db_url") != null) {
                mp.put("db_url", ssi.get("db_url"));
            }
            if (ssi.get("connection") != null) {
                mp.put("connection", ssi.get("connection"));
            }
            //get the parameters which indicates the report launching in the new window.
            newWindow = (String)params.get("newWindow");
            if(newWindow==null)
                newWindow = "false";

        }
        JetRptReportSet rs1 = null;
        String reportSetDisplayName = "";
        String catRsrcName = "";

        JetRptObject rep = null;
        String rptFullFileName = (String) params.get("report_name");
        String resumeAction=(String)params.get("resumeAction");
        if(resumeAction==null){
            int errCode = 0;
            String errors = null;
            if (isExp2Dhtml) {
                rptSetId = createReportSetId();
                DHTMLSession sess = getDHTMLSession(sessionId);
                if (Boolean.valueOf((String) params.get("forTestLoadRunner")).booleanValue() || (sess != null && sess.forTestLoadRunner)) {
                    DHTMLUtil.setRptSetIdForTest(sessionId, rptSetId);
                }
            } else {
                rptSetId = curReportSet.getRptSetId();
                rs1 = ds.getReportSetById(rptSetId);
            }
            // Opening into the current set marks the request as open_rpt_type 5 before the
            // parameter check.
            if (!isExp2Dhtml) {
                params.put("open_rpt_type", String.valueOf(5));
            }
            errCode = check(params).I;
            // A failed parameter check does not throw. It returns a map that sends the browser to
            // the alert page, with the message stripped of HTML.
            if (errCode != 0) {

                errors = DHTMLUtil.getErrorMsg(errCode, getDHTMLSession(sessionId).getCurrentLanguageInProp());
                res.put("sessionid", sessionId);
                res.put("rptsetid", rptSetId);
                res.put("alertItem", "New_Report_Error");
                res.put("error_msg", DHTMLUtil.clearHtml(errors));
                res.put("targeturi", "actionjsp/alert.jsp");
                if (JDLog.isTrace(4))
                    JDLog.trace(4, "Create Report: Parameter incorrect, forward to alert.jsp" );
                return res;
            }
            JetRptReportSet rptSet = ds.getReportSetById(curReportSet.getRptSetId());
            catRsrcName = rptSet.getCatalogName();
            // Without a catalog name, a report set whose file is itself a .clx file uses that file
            // as its catalog.
            if((catRsrcName == null) || catRsrcName.trim().length()==0){
      			String fullName = rptSet.getFullFileName();
      			if(fullName.endsWith(".clx")){
      				catRsrcName = fullName;
      			}
            }

            Designer d1 = null;
            String key = null;

            try {
            	
            	
            	DHTMLSession sess = getDHTMLSession(sessionId);
            	
            	if (sess
                        .isFeatureEnabled("feature_vertical_group_header")) {
                    params.put(
                            "VERTICAL_TO_DETAIL", "true");
                } else {
                    params.put(
                            "VERTICAL_TO_DETAIL", "false");
                }
            	
            	
                // The reuse path continues the CreateReport object left on the session by the page
                // size prompt below, so it depends on that prompt having been returned first.
                if (reuse) {
                	
                    cr = sess.getCreateReportObj();
                    d1 = cr.D();
                    cr.I(em);
                    
                    if (cr.I(cr.Z(), cr.I(), cr.B(), params)) {
                        key = cr.C();
                    } else {
                        key = null;
                    }
                } else {
                	
                	Properties pp = this.dhtmlupm.getUserPreference(sess.getUserName());

                    d1 = DHTMLService.getDesigner(catRsrcName);

                    cr = new CreateReport();
                    cr.I(em);
                    cr
                            .Z(Boolean
                                    .valueOf((pp
                                            .getProperty("dhtml.customize_indent")))
                                    .booleanValue());
                    cr.I(Float.valueOf((pp
                            .getProperty("dhtml.customize_indent_size")))
                            .floatValue());
                    cr.C(Boolean.valueOf((pp
                            .getProperty("dhtml.align_summaries"))).booleanValue());
                    String slctObj = (String) params.get("sceneid");

                    key = cr.createReport(params, d1, rs1,
                            slctObj == null ? null : sess.getSceneContainer().getUIScene(slctObj));

                    // "table_exceed_pagesize" stops creation. If the caller wants a prompt, params
                    // and the CreateReport object are stored on the session so a later call with
                    // reuse set can continue from them. Otherwise creation is retried at once
                    // after cr.I(true).
                    if (key.equals("table_exceed_pagesize")) {
                        if(((Boolean)params.get("needPrompt")).booleanValue()){
                            sess.setCreateReportParams(params);
                            sess.setCreateReportObj(cr);
                            return DispatchMessage(sessionId, rptSetId, (String) params.get("rptname"), params);
                        }
                        cr.I(true);
                        if (cr.I(cr.Z(), cr.I(), cr.B(), params)) {
                            key = cr.C();
                        } else {
                            key = null;
                        }
                    }
                }
                // A null key with a recorded exception means creation failed. The designer is quit
                // before throwing so it is not left open.
                if (key == null && cr.ex != null) {
                    d1.quit();
                    if (JDLog.isError(2)) {
                        JDLog.error(2, null, cr.ex);
                    }
                    throw new JDException(cr.ex);
                }
            } catch (DesignerErrorException ex) {
                if (d1 != null) {
                    d1.quit();
                }
                if (JDLog.isError(2)) {
                    JDLog.error(2, null, ex);
                }
                throw new JDException(ex);
            }
            // The report object has to be fetched before the designer is quit.
            rep = (JetRptObject) d1.getObj(key);

            d1.quit();

            mp.put("rpt_set_id", rptSetId);
            if (!isExp2Dhtml) {
                reportSetDisplayName = curReportSet.getRptSetFullPath();
            }

            if (reportSetDisplayName == null) {
                reportSetDisplayName = "";
            }

            mp.put("rpt_set_name", reportSetDisplayName);
            mp.put("cat_name", catRsrcName);

            mp.put("user_name", getDHTMLSession(sessionId).getUserName());

            // Pipeline and on demand sessions always run with single_thread "false". Only other
            // sessions follow the server setting.
            if (getDHTMLSession(currentReport.getSessionId()).isPipeLineMode() || getDHTMLSession(currentReport.getSessionId()).isOnDemandMode()) {
                mp.put("single_thread", "false");
            } else{
                mp.put("single_thread", ServerEnv.getEngineSingleThread() + "");
            }
            mp.put("report_set", rep);
            mp.put("is_dhtml_pipeline", String.valueOf(getDHTMLSession(currentReport.getSessionId()).isPipeLineMode()));
            mp.put("on_demand_report", String.valueOf(getDHTMLSession(sessionId).isOnDemandMode()));

            mp.put("limited_records", String.valueOf(getDHTMLConfig().getRecordNumber(sessionId,currentReport.getRptSetId())));
            ConnectionInfoProvider cip = checkSession();
            if(cip!= null){
                mp.put("connection_info_provider", cip);
            }
        }else{
            //we reuse the parameter which is backuped before
            if (isExp2Dhtml) {
            	
                // On a resumed call the engine parameters saved before the prompt are taken out of
                // params, so a second resume cannot pick up the same map again.
                mp=(Hashtable)params.remove("_backupEngineParam");
                
                Properties props=new Properties();
                Enumeration keys=curReportSet.parameters.keys();
                while (keys.hasMoreElements()) {
					Object k = keys.nextElement();
					Object v = curReportSet.parameters
							.get(k);
					if (k instanceof String && v instanceof String) {
                        // A prompted value of "ALL" is passed to the engine as an empty string.
                        // Entries whose key or value is not a String are left out.
                        if(((String)v).equalsIgnoreCase("ALL")){
                            v="";
                        }
                        props.setProperty((String)k, (String)v);
					}
				}
                mp.put("param_properties", props);
            }
        }

        try {
            DHTMLErrorListener exlis = new DHTMLErrorListener();
            EngineErrorListener[] list = new EngineErrorListener[] { exlis };
            // The error listener is handed to the engine only for a new report set, and is later
            // attached to that set.
            if (isExp2Dhtml) {
                mp.put("engine_error_listener", list);
            }
            // get the runtime result (Rst) of the report...
            if (rs == null) {
                if (resumeAction == null) {
                    // Defaults are filled in only when the request itself carries no user_id, key
                    // or caller_id. The check is on params while the value goes into mp.
                    if (((String) params.get("user_id")) == null) {
                        mp.put("user_id", ReportEnv.getuid());
                    }
                    if (((String) params.get("key")) == null) {
                        mp.put("key", ReportEnv.gp());
                    }
                    if (((String) params.get("caller_id")) == null) {
                        mp.put("caller_id", "<CALLER_ID>");
                    }
                    if (isExp2Dhtml) {

                        Hashtable ss = new Hashtable();

                        Vector pdcs = null;
                        ss.put("rpt_set_name", reportSetDisplayName);
                        ss.put("cat_name", catRsrcName);
                        ss.put("report_set", rep);

                        pdcs = ds.getParameter(ss);
                        // When the report has parameters it is not opened yet. The engine
                        // parameters and sheet name are kept in backupParams, and the caller gets
                        // op 99 with sceneId "-1", so the prompt can be shown and the call
                        // repeated with resumeAction "param".
                        if (pdcs != null && pdcs.size() > 0) {
                            //report is containing parameters,backup the engine parameters
                            curReportSet.backupParams.put("report_name", cr.rptSheetName);
                            curReportSet.backupParams.put("_backupEngineParam", mp);
                            Hashtable pdch = new Hashtable();

                            ParamDesc[] pdca = new ParamDesc[pdcs.size()];

                            pdcs.toArray(pdca);

                            /*
                             * don't open the report this time
                             */

                            RelatedParamManager relatedParamManager = null;
                            // With cascading parameters the RelatedParamManager is parked on the
                            // report set as its exception. The "param" resume branch releases it
                            // before opening.
                            if (RelatedParamManager.hasCascadeParameter(pdca) == true) {
                                relatedParamManager = new RelatedParamManager(pdca, catRsrcName, null);
                                ParameterException paramException = new ParameterException(relatedParamManager);
                                curReportSet.exception = paramException;
                            }

                            for (int i = 0; i < pdcs.size(); i++) {
                                ParamDesc pdc = (ParamDesc) pdcs.get(i);
                                pdch.put(pdc.getName(), pdc);
                            }
                            res.put("parameters", pdch);
                            res.put("sceneId", "-1");
                            res.put("old_op", "99");
                            res.put("op", "99");
                            if (JDLog.isTrace(4))
                                JDLog.trace(4, "Create Report: has parameter, return: " + res );
                            return res;
                        }else{
                            runtimeInfoTable.put((String)params.get("rptInstName"),info);
                            mp.put("runtime_info",runtimeInfoTable);
                            JdbcDriversConfig ddc = DriverConfigFactory.getJdbcDriversConfig();
                            if(ddc !=null){
                                mp.put("jdbc_drivers_config",ddc);
                            }
                            rs = ds.openReport(mp);
                        }
                    } else {

                        // When opening into the current set, the sheet name from CreateReport keys
                        // the runtime info and names the single sheet to open.
                        runtimeInfoTable.put(cr.rptSheetName,info);
                        rs = ds.openReportSheets(
                                curReportSet.getRptSetId(),
                                new String[] { cr.rptSheetName }, 0,runtimeInfoTable);
                    }
                }else if(resumeAction.equals("param")){

                    if(curReportSet.exception!=null){
                        if(curReportSet.exception instanceof ParameterException){
                            ParameterException paramException = (ParameterException) curReportSet.exception;
                            paramException.releaseRelatedParamManager();
                        }
                    }
                    /*
                     *  try first time to open the report
                     */
                    if(Integer.parseInt(curReportSet.sceneId)==-1){
                        if (isExp2Dhtml) {

                            runtimeInfoTable.put(rptFullFileName,info);

                            mp.put("runtime_info",runtimeInfoTable);
                            JdbcDriversConfig ddc = DriverConfigFactory.getJdbcDriversConfig();
                            if(ddc !=null){
                                mp.put("jdbc_drivers_config",ddc);
                            }
                            rs = ds.openReport(mp);
                        } else {
                            runtimeInfoTable.put(rptFullFileName,info);
                            rs = ds.openReportSheets(
                                    curReportSet.getRptSetId(),
                                    new String[] { rptFullFileName }, 0,runtimeInfoTable);
                        }
                    }else{
                        /*
                         * resume report execution with the prompted
                         * parameters
                         */
                        rs = ds.resumeRunReport(Integer.parseInt(curReportSet.sceneId), curReportSet.parameters);
                    }

                }else if(resumeAction.equals("join")){
                    rs = ds.resumeRunReport(Integer.parseInt(curReportSet.sceneId),(String)curReportSet.joinPath.get(0));
                }
                actLogic.handleReportRst(curReportSet, 99,
                        rs, res);
                // handleReportRst puts a sceneId into res when the run stops for user input. The
                // caller then gets op 99 and no new report set is built yet.
                if (res.get("sceneId") != null) {

                    res.put("old_op", "99");
                    res.put("op", "99");
                    if (JDLog.isTrace(4))
                        JDLog.trace(4, "Create Report: SCENE_ID is not null, return: " + res );
                    return res;
                }
            }

            if (rs.getException() != null) {
                if (JDLog.isError(3))
                    JDLog.error(3, "Get Exception:", rs.getException());
                throw new JDException(rs.getException());
            }
            rptSetId = rs.getReportId();
            DHTMLRptSet nDHTMLRptSet = getDHTMLSession(currentReport.getSessionId()).addDHTMLRptSet(rs.getReportId());

            initRptSet(nDHTMLRptSet, params);
            cancelReport(nDHTMLRptSet, rs.getRptSheetName());

            DHTMLRptSheet newReport = nDHTMLRptSet.addDHTMLRptSheet(rs.getRptSheetName());
            newReport.setBrowserType(nDHTMLRptSet.getBROWSER_TYPE());
            newReport.activateDrillPath();
            if (isExp2Dhtml) {
                String dpName = curReportSet.getReportSetName();

                String nm = ds.getReportSetById(rs.getReportId()).displayName.get();
                // The new set is named after the folder of the current set plus the display name
                // from the engine. For example, "/reports/sales/a.cls" with display name "b" gives
                // "/reports/sales/b".
                dpName = dpName.substring(0, dpName.lastIndexOf("/")) + "/" + nm;
                if (JDLog.isTrace(4))
                    JDLog.trace(4, "Create Report: rptSetPath: " + dpName );

                nDHTMLRptSet.setReportSetName(dpName);

                nDHTMLRptSet.setDErrorListener(exlis);

                // set realCatName here
                String tmpCatName = curReportSet.getCatalogName();
                // If the current set has no catalog name, one is built from the folder of the new
                // set path and the file name part of the catalog resource. For example,
                // "/reports/sales/b" and "dir" + separator + "c.cat" give "/reports/sales/c.cat".
                if (tmpCatName == null && dpName != null && catRsrcName != null) {
                    dpName = dpName.substring(0, dpName.lastIndexOf("/")) + "/";
                    tmpCatName = dpName +
                            catRsrcName.substring(catRsrcName.lastIndexOf(File.separator) + 1, catRsrcName.length());
                }
                nDHTMLRptSet.setCatalogName(tmpCatName);
                if (JDLog.isTrace(4))
                    JDLog.trace(4, "Create Report: catalogResourceName: " + tmpCatName );

                nDHTMLRptSet.setNewReport(true);
                nDHTMLRptSet.setSimpleView(false);

                // Unless the report opens in a new window, the current report set is closed and
                // the new one replaces it.
                if (newWindow.equals("false")) {
                    closeReportSet(sessionId, curReportSet.getRptSetId());
                }
                // mp is cloned so that adding rptsetid does not change the map already passed to
                // the engine.
                Hashtable createReportParams = (Hashtable)mp.clone();
                createReportParams.put("rptsetid", rptSetId);
                RunTimeReportInfo rinfo = new RunTimeReportInfo(createReportParams);
                // Registering a copy of the engine parameters under the new report set id is what
                // lets a later export from this set read its connection settings back at the
                // lookup near the top of this method.
                B.registerRunTimeReportInfo(rinfo);
            }
            addCurrentOpenedRptNum(1);
            check(nDHTMLRptSet,params);
            nDHTMLRptSet.I = true;
            curReportSet.setSaved(false);
            res.put("sessionid", currentReport.getSessionId());
            res.put("rptsetid", rs.getReportId());
            res.put("rptname", rs.getRptSheetName());
            res.put("newWindow",new Boolean(newWindow));

            res.put("targeturi", "actionjsp/changelocation.jsp");

      clearTimeoutRpt(sessionId, rptSetId,rs.getRptSheetName());	
        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
            throw new JDException(ex);
        }
        if (JDLog.isTrace(4)) {
            StringBuffer strbuffer = new StringBuffer();
            strbuffer.append("[DHTML--createReport()]").append(
                    " RptSetID=").append(res.get("rptsetid")).append(
                    ",RptName=").append(res.get("rptname"));
            JDLog.trace(4, strbuffer.toString() );
        }
        return res;
    }

    /**
     * The blank and tabular start pages open in edit layout, with the data source tree and toolbox
     * shown and preview mode off.
     */
    private void check(DHTMLRptSet rptSet,Hashtable params){
        String uri = (String)params.get(DHTMLConstant.URI_COMPONENT);
        if("blank".equals(uri) || "tabular".equals(uri)){
            rptSet.setComponentVisible("component_DSOTree",true);
            rptSet.setComponentVisible("component_Toolbox",true);
            rptSet.setComponentVisible("preview_mode",false);
        }
    }

    public void setOriginJetRptSet(String sessionId, String rptSetId) throws JDException {
        JetRptReportSet origin = ds.getReportSetById(rptSetId);

        DHTMLRptSet rptSet = getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId);
        if (origin == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910060);
            }
            throw new JDException(910054);
        }

        JetRptReportSet originSet;
        try {
            // A deep copy is kept as the origin so later edits to the live set do not change it.
            // Its leaf objects are initialised before it is stored.
            originSet = (JetRptReportSet) origin.deepDupWithName();
            initChildren(originSet);
            rptSet.setOriginRptReportSet(originSet);
        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
            throw new JDException(ex);
        }
    }

    /**
     * Walks the tree and calls afterInit only on objects whose children vector is null. Objects
     * with children, even an empty vector, are not initialised themselves.
     */
    public void initChildren(JetRptObject jro){
        JetRptObject rptObject=null;
        Vector children = jro.getChildren();
        if(children==null){
            jro.afterInit();
        }else{
            for(int i=0;i<children.size();i++){
                rptObject =(JetRptObject)children.get(i);
                initChildren(rptObject);
            }
        }
    }

    /**
     * Turns a report set that is still rsd into a running one. On success the set takes the new
     * report id, loses the rsd flag, follows the session pipeline mode, and the request is rebuilt
     * from "old_params". Returns null when the run fails or reports an error.
     */
    private Hashtable checkRptNumber(Hashtable params,DHTMLSession sess,DHTMLRptSet rptSet,DHTMLRptSheet rptSht)throws JDException{
        ReportRst rs = ds.runReportForRsd(rptSet.getRptSetId());
        if(rs!=null && rs.getErrorCode()==0 && rs.getException()==null){
            ds.getCommunicator(rptSet.getRptSetId(), rptSht.getRptId());
            rptSet.setRptSetId(rs.getReportId());
            rptSet.setRsd(false);//indicate that the rptset is no longer rsd
            rptSet.setPipeLineMode(sess.isPipeLineMode());
            rptSht.setPipeLineMode(sess.isPipeLineMode());
            String params_str = (String)params.get("old_params");
            String tmp = params_str;
            int index = tmp.indexOf("&");
            if(index!= -1){
            // Each "name=value" piece ending in "&" is split at its first "=". For example,
            // "a=1&b=2&" adds a=1 and b=2.
            while(index != -1){
                String sub = tmp.substring(0,index);
                int index2 = sub.indexOf("=");
                if(index2 != -1 && index2 < sub.length()){
                    params.put(sub.substring(0,index2),sub.substring(index2+1));
                }
                tmp = tmp.substring(index+1);
                index = tmp.indexOf("&");
            }
            }else{
                int index3 = tmp.indexOf("=");
                if(index3!= -1 && index3 < tmp.length()){
                    params.put(tmp.substring(0,index3),tmp.substring(index3+2));
                }
            }
            // The saved op becomes the current op so the original action can be replayed.
            String op = (String) params.remove("old_op");
            if(op != null)
            params.put("op",op);
            return params;
        }else{
            return null;
        }
    }

    /**
     * check the cls file to see whether it is old version
     *
     * @param clsFileName
     * @return true: if it is old version
     *         false: not old version
     * @throws JDException
     */
    public boolean isOldReport(String clsFileName) throws JDException {
        boolean b = false;
        try {
            b = ConverterFactory.getConverter().isPreviousReportSchema(clsFileName);
        } catch (Exception e) {
            throw new JDException(e);
        } finally{
        	// The converter is destroyed whether the check succeeds or throws.
        	ConverterFactory.destroy();
        }
        return b;
    }

    /**
     * convert old version to current version
     *
     * @param oldVersionResource
     * @param newVersionResource
     */
    public String convertingOldReport(String oldVersionResource, String newVersionResource) {
        // Returns null when conversion fails; the error is only logged.
        String converRpt = null;
        try {
            converRpt = ResourceToolkit.convertingOldReport(oldVersionResource, newVersionResource);
        } catch (Exception e1) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e1);
            }
        }
        return converRpt;
    }

    /**
     * Get Value From Application Preference File
     * @param preference
     */
    public String getAppPrefrenceValue(String preference) {
        // Values in OP_CAN_MODIFIED_REPORT win over the default user preferences, which are read
        // only when the key is absent there and dhtmlupm is set. The table must be filled before
        // this is called.
        String result = null;
        if (OP_CAN_MODIFIED_REPORT.get(preference) == null && dhtmlupm != null) {
            result = dhtmlupm.getDefaultUserPreference().getProperty(preference);
        } else {
            result = (String) OP_CAN_MODIFIED_REPORT.get(preference);
        }
        return result;
    }

    /**
     * Closes every report set of the session before destroying it. The id is removed from
     * dhtmlSessions even when no session is found.
     */
    public void expire(String sessionId){
      DHTMLSession session= getDHTMLSession(sessionId);
      if(session!=null){
        Hashtable rptSets=session.getDHTMLRptSets();
        String rptSetId=null;
        for(Enumeration e=rptSets.keys();e.hasMoreElements();){
          rptSetId=(String)e.nextElement();
          closeReportSet(sessionId,rptSetId);
        }
        session.destroy();
      }
        dhtmlSessions.remove(sessionId);
    }

    public String getMainPage(){
        return mainpage;
    }

    /**
     * The sheet language wins. The report set language is used only when the sheet is not found,
     * and null comes back when neither exists.
     */
    public String getRptLanguage(String sessionId,String rptSetId,String rptId){
    	DHTMLRptSheet rptSheet=getDHTMLRptSheet(sessionId,rptSetId,rptId);
    	if(rptSheet!=null){
    		return rptSheet.language;
    	}else{
    		DHTMLRptSet rptSet=getDHTMLRptSet(sessionId,rptSetId);
    		if(rptSet!=null){
    			return rptSet.language;
    		}
    	}
    	return null;
    }

}
