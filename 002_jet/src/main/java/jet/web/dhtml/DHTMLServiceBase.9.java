package jet.web.dhtml;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.util.JDLog;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.api.Designer;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.RelatedParamManager;
import jet.rptservice.design.ReportRst;
import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.http.HttpRptServer;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

public class DHTMLServiceBase {
    public DesignService ds = null;
    protected DHTMLActLogic actLogic = null;
    protected DHTMLListener listener = null;
    private String DispatchMessage = null;
    protected UserPreferenceManager dhtmlupm;
    DHTMLOpenTaskManager openTaskManager = new DHTMLOpenTaskManager();
    
    // Creates a new report from the server, or resumes a pending report once its
    // parameters or join path are given.
    private Hashtable catName(String sessionid, String rptsetid, Hashtable ht, boolean newReport, boolean fromDHTMLSession)
          throws JDException {
        if (JDLog.isTrace(4))
          JDLog.trace(4, "createNewReportFromServer...");

        String paramsevent = null;
        String catPath = null;
        Hashtable params = new Hashtable();

        // values returned to the caller
        Hashtable hi_params = new Hashtable();

        JetRptReportSet rs = null;
        JetRptObject rpset = null;
        Designer designer = null;
        String rstObj = null;
        DHTMLRptSet dhtmlrs = null;

        RuntimeInfo info = jet.util.EngineRuntimeInfo.createDefaultRuntimeInfo();
        info.setHighPrecision(false);

        Hashtable runtimeproperty = new Hashtable();

        params.put("runtime_info", info);

        // a request carrying parameters or a join path resumes a pending report
        if (ht.get("parameters") != null)
          paramsevent = "param";
        else if (ht.get("joinPath") != null)
          paramsevent = "join";
 
        if (paramsevent == null) {

          Date date = new Date();
          ht.put("startTime", date);

          String cataLogName = (String) ht.get("jrs.catalog");
          String user_name = (String) ht.get("username");

          try {
            checkSession(sessionid, user_name);
          }
          catch (Exception e) {
            // Session check failures surface to the caller as JDException.
            if (JDLog.isError(2))
              JDLog.error(2, null, e);
            throw new JDException(e);
          }

          // Get the catalog path from catalog name and user name
          HttpRptServer rptSvr = DHTMLHttpUtil.getHttpRptServer(null);
          try {
            PathInfo pathInfo = rptSvr.getResourceManager().getPathInfo(user_name, cataLogName);
            // A null PathInfo leaves catPath null; no error is raised here.
            if (pathInfo != null)
              catPath = pathInfo.getRealPath();
          }
          catch (RptServerException e1) {
            if (JDLog.isError(2))
              JDLog.error(2, null, e1);
            throw new JDException(e1);
          }

          try {
            // VERTICAL_TO_DETAIL is rewritten on every new report from the session's feature flag.
            DHTMLSession dhtmlSess = getDHTMLSession(sessionid);
            if (dhtmlSess.isFeatureEnabled("feature_vertical_group_header"))
              ht.put("VERTICAL_TO_DETAIL", "true");
            else
              ht.put("VERTICAL_TO_DETAIL", "false");
            
            CreateReport obj1;
            // reuse the CreateReport object kept in the session
            if(fromDHTMLSession){
              obj1 = dhtmlSess.getCreateReportObj();
              designer = obj1.D();
              obj1.I(newReport);
              if(obj1.I(obj1.Z(), obj1.I(), obj1.B(), ht))
            	  rstObj = obj1.C();
              else
            	  rstObj = null;
            }
            else{
              Properties sysProps = dhtmlupm.getUserPreference(dhtmlSess.getUserName());
              designer = DHTMLService.getDesigner(((DHTMLService) this).getCatalogName(user_name, cataLogName));
              obj1 = new CreateReport();
              obj1.I(newReport);
              obj1.Z(Boolean.valueOf(sysProps.getProperty("dhtml.customize_indent")).booleanValue());
              // Boolean.valueOf(null) yields false, but Float.valueOf(null) throws
              // NullPointerException, so dhtml.customize_indent_size must be set.
              obj1.I(Float.valueOf(sysProps.getProperty("dhtml.customize_indent_size")).floatValue());
              obj1.C(Boolean.valueOf(sysProps.getProperty("dhtml.align_summaries")).booleanValue());
              dhtmlSess.set_current_browser_time(ht.get(DHTMLConstant.CURRENT_BROWSER_TIME));
              String sceneIdStr = (String)ht.get("sceneid");
              rstObj = obj1.createReport(ht, designer, rs,
                  sceneIdStr != null ? dhtmlSess.getSceneContainer().getUIScene(sceneIdStr) : null);
              // With needPrompt, the request and the CreateReport are kept in the session so a
              // later call with fromDHTMLSession reuses them. needPrompt must be a Boolean, or the
              // cast or unboxing fails.
              if(rstObj.equals("table_exceed_pagesize")){
                if(((Boolean)ht.get("needPrompt")).booleanValue()){
                  dhtmlSess.setCreateReportParams(ht);
                  dhtmlSess.setCreateReportObj(obj1);
                  return DispatchMessage(sessionid,rptsetid,(String)ht.get("rptname"),ht);
                }
                else{
                  obj1.I(true);
                  if(obj1.I(obj1.Z(), obj1.I(), obj1.B(), ht))
                	  rstObj = obj1.C();
                  else
                	  rstObj = null;
                }
              }
            }

            // designer is set to null so the catch below does not quit it a second time.
            if(rstObj==null&&obj1.ex!=null){
              designer.quit();
              designer=null;
              if (JDLog.isError(2))
                JDLog.error(2, null, obj1.ex);
              throw new JDException(obj1.ex);
            }
          }
          catch (Exception e) {
            if (designer != null)
              designer.quit();
        	  if (JDLog.isError(2))
                JDLog.error(2, null, e);
              throw new JDException(e);
          }
          // designer is released right after the report object is taken from it.
          rpset = (JetRptObject) designer.getObj(rstObj);

          designer.quit();

          // A nonzero check code stops before any report is opened and shows the error on the
          // alert page.
          CheckStatus ret = check(ht);
          if (ret.I != 0) {
            String rtnMsg = DHTMLUtil.getErrorMsg(ret.I,getDHTMLSession(sessionid).getCurrentLanguageInProp());
            hi_params.put("sessionid", sessionid);
            hi_params.put("rptsetid", rptsetid);
            hi_params.put("alertItem", "New_Report_Error");
            hi_params.put("error_msg", DHTMLUtil.clearHtml(rtnMsg));
            hi_params.put("fromServer", "true");
            hi_params.put("targeturi", "actionjsp/alert.jsp");
            return hi_params;
          }

          // An id that is null, empty or the text "null" in any case gets a fresh one. This must
          // run before limited_records reads rptsetid.
          if (rptsetid ==null || rptsetid.equalsIgnoreCase("")||(rptsetid.equalsIgnoreCase("null"))) {
            rptsetid = createReportSetId();
            ht.put("rptsetid", rptsetid);
            DHTMLSession sess = getDHTMLSession(sessionid);
            if(Boolean.valueOf((String)ht.get("forTestLoadRunner")).booleanValue()||(sess!=null&&sess.forTestLoadRunner))
              DHTMLUtil.setRptSetIdForTest(sessionid, rptsetid);
          }

          params.put("rpt_set_id", rptsetid);

          params.put("rpt_set_name", "");

          params.put("cat_name", catPath);
          params.put("user_name", user_name);
          DHTMLSession sess = getDHTMLSession(sessionid);
          // Pipeline and on-demand modes always run multithreaded; otherwise the server setting
          // decides.
          if((sess.isPipeLineMode() || sess.isOnDemandMode()))
          	params.put("single_thread", "false");    			/*	single thread*/
          else
           	params.put("single_thread", String.valueOf(ServerEnv.getEngineSingleThread())+"");

          params.put("report_set", rpset);
          params.put("is_dhtml_pipeline", String.valueOf(getDHTMLSession(sessionid).isPipeLineMode()));
          params.put("on_demand_report", String.valueOf(getDHTMLSession(sessionid).isOnDemandMode()));
         
          params.put("limited_records", String.valueOf(getDHTMLConfig().getRecordNumber(sessionid,rptsetid)));
          
          ConnectionInfoProvider cip = checkSession();
          if (cip != null)
            params.put("connection_info_provider", cip);
          params.put("sort_memory_size",""+openTaskManager.engine_doSort_bufferSize);

        }
        else {
          dhtmlrs = getDHTMLSession(sessionid).getDHTMLRptSet(
              rptsetid);
          // For a join, params keeps only runtime_info and ht stays the incoming request.
          if (paramsevent.equals("param")) {
            // merge with the older parameters
            dhtmlrs.parameters = append(dhtmlrs ,ht);
            // On resume the request is swapped for the copy stored when parameters were first
            // asked for, so rptInstName, jrs.catalog and the other request values come from the
            // original request. The engine parameters are removed from that copy so they are not
            // kept twice.
            ht = dhtmlrs.backupParams;
            params = (Hashtable) ht.remove("_backupEngineParam");
            Enumeration enumeration = dhtmlrs.parameters.keys();
            Properties runtimeProps = new Properties();
            while (enumeration.hasMoreElements()) {
              Object pname = enumeration.nextElement();
              Object pvalue = dhtmlrs.parameters.get(pname);
              if (pname instanceof String && pvalue instanceof String) {
              	// A value of "ALL", in any letter case, is sent to the engine as an empty string.
              	if (((String)pvalue).equalsIgnoreCase("ALL"))
              		//Change "ALL" into nothing.
              		pvalue = "";
                runtimeProps.setProperty((String) pname, (String) pvalue);
              } else
                runtimeProps.put(pname, pvalue);
            }
            params.put("param_properties", runtimeProps);
            // This exception is stored only when cascading parameters exist. Once the answers are
            // merged, its manager is released.
            if (dhtmlrs.exception != null && dhtmlrs.exception instanceof ParameterException) {
              ParameterException pex = (ParameterException) dhtmlrs.exception;
              // release the cascading parameter manager
              pex.releaseRelatedParamManager(); 
            }
          } 
        }

        try {
          // collects the engine error messages
          DHTMLErrorListener listener = new DHTMLErrorListener();
          params.put("engine_error_listener", new EngineErrorListener[] {listener} );
          ReportRst rs2 = null;
          if (rs2 == null) {
        	
            // Defaults go into the engine parameters only when the request carries no such entry.
            if((String) ht.get("user_id")==null)
              params.put("user_id",ReportEnv.getuid());
            if((String) ht.get("key")==null)
                params.put("key",ReportEnv.gp());
            if((String) ht.get("caller_id")==null)
              params.put("caller_id","<CALLER_ID>");
            if (paramsevent == null) {
              Hashtable ht2 = new Hashtable();
              ht2.put("rpt_set_name", "");
              ht2.put("cat_name", catPath);
              ht2.put("report_set", rpset);
              Vector rpset2 = ds.getParameter(ht2);
              // When the report set declares parameters, nothing is run yet. The caller gets the
              // parameter descriptions keyed by name and an alert page, and the same rptsetid
              // resumes later.
              if(rpset2 != null && rpset2.size() > 0){
                // ask for the parameters before running the report
                DHTMLRptSet paramSet = getDHTMLSession(sessionid).addDHTMLRptSet(rptsetid);
                paramSet.setDErrorListener(listener);
                // The clone keeps later changes to the request out of the stored copy. The engine
                // parameters travel inside it so a resumed call can restore them under
                // "_backupEngineParam".
                paramSet.backupParams =(Hashtable) ht.clone();
                paramSet.backupParams.put("_backupEngineParam", params);
                ParamDesc[] pds = (ParamDesc[]) (ParamDesc[]) rpset2.toArray(new ParamDesc[rpset2
                    .size()]);
                if(RelatedParamManager.hasCascadeParameter(pds)){
                    RelatedParamManager rpmngr = new RelatedParamManager(pds,catPath,null);
                    paramSet.exception = new ParameterException(rpmngr);
                }
                Hashtable param2s = new Hashtable();
                for(int i = 0; i < rpset2.size(); i++){
                  ParamDesc pd = (ParamDesc)rpset2.get(i);
                  param2s.put(pd.getName(), pd);
                }
                hi_params.put("sessionid", sessionid);
                hi_params.put("rptsetid", rptsetid);
                hi_params.put("parameters", param2s);   
                hi_params.put("sceneId","-1");
                hi_params.put("old_op","117");
                hi_params.put("op","117");
                
                paramSet.parameters = param2s;
                paramSet.sceneId = "-1";
                
                hi_params.put("alertItem", "|hasParameter|");   
                hi_params.put("targeturi", "actionjsp/alert.jsp");  
                return hi_params;
              }
            
            
              // rptInstName must be present, because a null key makes Hashtable.put throw
              // NullPointerException. This replaces the single RuntimeInfo put earlier with a
              // table keyed by instance name.
              runtimeproperty.put((String) ht.get("rptInstName"), info);
              params.put("runtime_info", runtimeproperty);
              JdbcDriversConfig jdbc_drivers_config = DriverConfigFactory.getJdbcDriversConfig();
              if (jdbc_drivers_config != null)
                params.put("jdbc_drivers_config", jdbc_drivers_config);
              rs2 = ds.openReport(params);
            }else if (paramsevent.equals("param")) {
              runtimeproperty.put((String) ht.get("rptInstName"), info);
              params.put("runtime_info", runtimeproperty);
              JdbcDriversConfig jdbc_drivers_config = DriverConfigFactory.getJdbcDriversConfig();
              if (jdbc_drivers_config != null)
                params.put("jdbc_drivers_config", jdbc_drivers_config);
              rs2 = ds.openReport(params);
            } else if (paramsevent.equals("join")) {
              // dhtmlrs.sceneId must be numeric or parseInt throws. The join prompt stores it from
              // hi_params; the parameter prompt stores "-1".
              int sceneId = Integer.parseInt(dhtmlrs.sceneId);
              rs2 = ds.resumeRunReport(sceneId,(String)ht.get("joinPath"));
            }
            
            actLogic.handleReportRst(dhtmlrs, 117, rs2, hi_params);
            // A sceneId left in hi_params by handleReportRst means a join path is still needed.
            // The set is registered under the engine's report id so the join request can find it.
            if(hi_params.get("sceneId")!=null){
              // ask for the join path before running the report
              DHTMLRptSet rptset = getDHTMLSession(sessionid).addDHTMLRptSet(rs2.getReportId());
              String catalogName = (String)ht.get("jrs.catalog");
              if(catalogName != null){
                rptset.setCatalogName(catalogName);
              }

              rptset.joinPath = (List)hi_params.get("joinPath");
              rptset.sceneId = (String)hi_params.get("sceneId");
              
              hi_params.put("sessionid", sessionid);
              hi_params.put("rptsetid", rs2.getReportId());
              hi_params.put("old_op","117");
              hi_params.put("op","117");
          
              hi_params.put("alertItem", "|hasJoinPath|");   
              hi_params.put("targeturi", "actionjsp/alert.jsp");  
              return hi_params;
            }
          }
          // A nonzero engine code is rethrown with the engine's exception when there is one,
          // otherwise as a bare JDException.
          if (rs2.getErrorCode() != 0) {
            if (rs2.getException() != null) {
              if (JDLog.isError(3))
                JDLog.error(3, "Get Exception:", rs2.getException());
              throw new JDException(rs2.getException()); //throw exception to upper level
            }
            throw new JDException();
          }

          dhtmlrs = getDHTMLSession(sessionid).addDHTMLRptSet(rs2.getReportId());
          initRptSet(dhtmlrs, ht);

          cancelReport(dhtmlrs, rs2.getRptSheetName());
          
          dhtmlrs.setDErrorListener(listener);
          DHTMLRptSheet rptsheet = dhtmlrs.addDHTMLRptSheet(rs2.getRptSheetName());

          String catalogName = (String)ht.get("jrs.catalog");
          // A catalog given in the request wins and is stored. On resume the one kept in the set
          // is used instead.
          if(catalogName == null){
            catalogName = dhtmlrs.getCatalogName();
          }
          else{
        	  dhtmlrs.setCatalogName(catalogName);
          }
          
          if(catalogName != null){
          	String rptSetDisName = ds.getReportSetById(rptsetid).displayName.get();
            // catalogName must contain "/", otherwise substring(0, -1) throws. For example,
            // "/reports/a.cat" with display name "Sales" gives "/reports/Sales".
            dhtmlrs.setReportSetName(catalogName.substring(0, catalogName.lastIndexOf("/")) + "/" + rptSetDisName);
          }
          
          dhtmlrs.setNewReport(true);
          dhtmlrs.setSimpleView(false);
          check(dhtmlrs, ht);

          rptsheet.activateDrillPath();

          hi_params.put("sessionid", sessionid);
          hi_params.put("rptsetid", rs2.getReportId());
          hi_params.put("rptname", rs2.getRptSheetName());

          hi_params.put("newWindow", new Boolean(true));
          // The result opens in a new window and the current one closes itself after 1 ms.
          hi_params.put("jscode", "window.setTimeout('window.close();',1)");
          hi_params.put("targeturi", "actionjsp/changelocation.jsp");
          // The engine parameters are kept with the runtime info so the open task manager can
          // reuse them.
          RunTimeReportInfo rtReportInfo = new RunTimeReportInfo(ht);
          openTaskManager.registerRunTimeReportInfo(rtReportInfo);
          rtReportInfo.setDsRunParameter(params);
          rtReportInfo.setIsNewReportFinishFlag();
          clearTimeoutRpt(sessionid,rptsetid,rs2.getRptSheetName());
        }
        catch (Exception e) {
          if (JDLog.isError(2))
            JDLog.error(2, e);
          throw new JDException(e);
        }

        return hi_params;
      }

}
