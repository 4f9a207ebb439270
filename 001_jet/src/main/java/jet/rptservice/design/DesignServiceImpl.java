package jet.rptservice.design;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.Env;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.datastream.Communicator;
import jet.report.JetRptView;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.RptSetIdGenerator;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.util.EngineErrorListener;
import jet.util.RuntimeInfo;

public class DesignServiceImpl implements DesignService {
  private final int HOR_ALIGN = 0;
  private final int VER_ALIGN = 1;
  private final int CHAR_DESC_ID = 2;
  private final int DB_FIELD = 3;
  private Hashtable engines = new Hashtable();
  private Vector rptSetIds = new Vector();
  private Object lock = new Object();
  private int dbFieldCount = 0;
  private Hashtable breakPoints = new Hashtable();
  /**
   * Static, so the rotation of saved template files is shared by all instances.
   */
  private static int templateCounter = 0;

  @Override
  public String getReportId() {
    // The id is recorded so that openReport accepts it later.
    String reportSetId = RptSetIdGenerator.getRptSetId();
    this.rptSetIds.addElement(reportSetId);
    return reportSetId;
  }

  public JREngine getJREngine(String rptSetId) {
    JREngine ret = (JREngine)this.engines.get(rptSetId);
    return ret;
  }

  private JRptSetEngine getRptSetEngine(String rptSetId) {
    JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
    if (jrEngine == null) {
      return null;
    }
    return jrEngine.getRptSetEngine();
  }

  @Override
  public Communicator getCommunicator(String rptSetId, String viewName) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.getCommunicator()..., rptSetId: " + rptSetId + " rptName: " + viewName);
    }

    JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
    if (jrEngine == null) {
      return null;
    }
    Communicator communicator = jrEngine.getCommunicator(viewName);
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of DesignService.getCommunicator(), return: " + communicator);
    }
    return communicator;
  }

  private String createEngine(Hashtable initParam)
  {
    String rptSetId = (String)initParam.get("rpt_set_id");

    String userId = (String)initParam.get("user_id");
    String key = (String)initParam.get("key");
    String callerId = (String)initParam.get("caller_id");
    JdbcDriversConfig jdbcDriversConfig = (JdbcDriversConfig)initParam.get("jdbc_drivers_config");
    String b_cache_zip = (String)initParam.get("b_cache_zip");
    // A missing b_cache_zip value counts as false.
    EngineProperties properties = new EngineProperties(userId, key, callerId, jdbcDriversConfig, Tools.parseBoolean(b_cache_zip, false));

    JREngine jrEng = new JREngine(properties);
    this.engines.put(rptSetId, jrEng);

    prepareEngineInfo(rptSetId, initParam);

    return rptSetId;
  }

  private void prepareEngineInfo(String rptSetId, Hashtable param) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.prepareEngineInfo()..., params = " + maskSensitiveParams(param));
    }

    // From createEngine the engine already exists. The fallback creates a bare engine only when
    // this is reached for an unregistered id.
    JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
    if (jrEngine == null) {
      jrEngine = new JREngine();
      this.engines.put(rptSetId, jrEngine);
    }

    // DHTML mode is forced on regardless of parameters, as is DHTML interaction further down.
    jrEngine.setDHTML(true);

    // Numeric options such as this, priority and sort_memory_size are parsed with Integer.parseInt
    // and throw on non-numeric text.
    String temp = (String)param.get("limited_records");
    if (temp != null) {
      jrEngine.setLimitedRecNum(Integer.parseInt(temp));
    }

    String rptSetName = (String)param.get("rpt_set_name");

    JetRptReportSet rptSet = (JetRptReportSet)param.get("report_set");
    if (rptSet != null) {
      jrEngine.setReportSet(rptSet);
    }
    else if (rptSetName != null) {
      jrEngine.setReportName(rptSetName);
    }

    String catName = (String)param.get("cat_name");
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "key = cat_name value = " + catName);
    }
    if (catName != null) {
      jrEngine.setCatName(catName);
    }

    String userId = (String)param.get("user_id");
    if (userId != null) {
      jrEngine.setUID(userId);
    }

    String key = (String)param.get("key");
    if (key != null) {
      jrEngine.setKey(key);
    }

    String userName = (String)param.get("user_name");
    if (userName != null) {
      jrEngine.setUserName(userName);
    }

    SecurityContext sc = (SecurityContext)param.get("security_context");
    if (sc != null) {
      jrEngine.setSecurityContext(sc);
    }

    String priority = (String)param.get("priority");
    if (priority != null) {
      jrEngine.setPriority(Integer.parseInt(priority));
    }

    // The variable named singleThread is reused in turn for log_level, single_thread and
    // style_group.
    String singleThread = (String)param.get("log_level");
    if (singleThread != null) {
      jrEngine.setLogLevel(Integer.parseInt(singleThread));
    }

    singleThread = (String)param.get("single_thread");
    if (singleThread != null) {
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "singleThread=" + singleThread);
      }
      jrEngine.setSingleThread(Tools.parseBoolean(singleThread, false));
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "singleThread=" + Tools.parseBoolean(singleThread, false));
      }
    }
    singleThread = (String)param.get("style_group");
    if (singleThread != null) {
      jrEngine.setStyleGroup(singleThread);
    }

    Locale viewerLocale = (Locale)param.get("locale");
    if (viewerLocale != null) {
      jrEngine.setLocale(viewerLocale);
    }

    String viewerEncoding = (String)param.get("encoding");
    if (viewerEncoding != null) {
      jrEngine.setEncoding(viewerEncoding);
    }

    Locale nlsLocale = (Locale)param.get("nls_locale");

    String nlsLanguage = (String)param.get("nls_encoding");

    Properties fontMapProps = (Properties)param.get("font_map_props");
    if (fontMapProps != null) {
      // nls_locale and nls_encoding take effect only together with font_map_props.
      jrEngine.setBoundleInfo(fontMapProps, nlsLocale, nlsLanguage);
    }

    String bundleName = (String)param.get("convert_from_encoding");
    String toEncode = (String)param.get("convert_to_encoding");
    // Both encodings must be present, as integer strings; a non-numeric value throws
    // NumberFormatException.
    if ((bundleName != null) && (toEncode != null)) {
      jrEngine.setConvertEncoding(Integer.parseInt(bundleName), Integer.parseInt(toEncode));
    }

    TimeZone timeZone = (TimeZone)param.get("timezone");
    if (timeZone != null) {
      jrEngine.setTimeZone(timeZone);
    }

    String clientName = (String)param.get("client_name");
    if (clientName != null) {
      jrEngine.setClientName(clientName);
    }

    String tempPath = (String)param.get("temp_path");
    if (tempPath != null) {
      jrEngine.setTempPath(tempPath);
    }

    String templatePath = (String)param.get("template_path");
    if (templatePath != null) {
      jrEngine.setTemplatePath(templatePath);
    }

    String reportHome = (String)param.get("report_home");
    if (reportHome != null) {
      jrEngine.setReportHome(reportHome);
    }

    String logFile = (String)param.get("log_file");
    if (logFile != null) {
      jrEngine.setLogFile(logFile);
    }

    String dbURL = (String)param.get("db_url");
    String dbUserName = (String)param.get("db_user_name");
    String dbUserPassword = (String)param.get("db_user_password");
    String driverClass = (String)param.get("db_jdbc_driver");
    // Called even when all four values are null. A Connection object passed under "connection" is
    // set later, after this call.
    jrEngine.setConnection(dbURL, dbUserName, dbUserPassword, driverClass);

    String onDemand = (String)param.get("on_demand_report");
    jrEngine.setOnDemandReport(Tools.parseBoolean(onDemand, false));

    // Parameter sources are exclusive, in this precedence: a non-empty param_properties, then a
    // non-empty param_values string, then param_file.
    Properties paramProps = (Properties)param.get("param_properties");
    if ((paramProps != null) && (!paramProps.isEmpty())) {
      jrEngine.setParamValues(paramProps);
    }
    else {
      String paramValues = (String)param.get("param_values");
      if ((paramValues != null) && (paramValues.length() > 0)) {
        jrEngine.setParamValues(paramValues);
      }
      else {
        String paramFile = (String)param.get("param_file");
        if ((paramFile != null) && (paramFile.length() > 0)) {
          jrEngine.setParamFile(paramFile);
        }
      }
    }

    Object serverInfo = param.get("server_info");
    if (serverInfo != null) {
      jrEngine.setServerInfo((ServerInfo)serverInfo);
    }
    String wherePortion = (String)param.get("where_portion");
    // Blank or whitespace-only where clauses are ignored.
    if ((wherePortion != null) && (wherePortion.trim().length() > 0)) {
      jrEngine.setWherePortion(wherePortion);
    }
    String wherePortionName = (String)param.get("where_name");
    if ((wherePortionName != null) && (wherePortionName.trim().length() > 0)) {
      jrEngine.setNamedWherePortion(wherePortionName);
    }
    Object connectionInfoProvider = param.get("connection_info_provider");
    if (connectionInfoProvider != null) {
      jrEngine.setConnectionInfoProvider((ConnectionInfoProvider)connectionInfoProvider);
    }

    EngineErrorListener[] engineListeners = (EngineErrorListener[])(EngineErrorListener[])param.get("engine_error_listener");
    for (int i = 0; (engineListeners != null) && (i < engineListeners.length); i++) {
      jrEngine.addEngineListener(engineListeners[i]);
    }
    Map runtimeInfo = (Map)param.get("runtime_info");
    if ((runtimeInfo != null) && (!runtimeInfo.isEmpty())) {
      // Every key must be a String and every value a RuntimeInfo, or the cast throws
      // ClassCastException.
      for (String infoKey : (Set<String>)runtimeInfo.keySet()) {
        jrEngine.setRuntimeInfo(infoKey, (RuntimeInfo)runtimeInfo.get(infoKey));
      }

    }

    String isNationalLanguageSupported = (String)param.get("national_Language_support");
    if (isNationalLanguageSupported != null) {
      int languageSupport = Integer.parseInt(isNationalLanguageSupported);

      // Only modes 0, 1 and 2 are applied; other numbers are logged and ignored. A non-numeric
      // string still throws from parseInt.
      if ((languageSupport != 0) && (languageSupport != 1) && (languageSupport != 2)) {
        Tools.logTrace(5, "invalid nls mode: " + languageSupport);
      }
      else {
        jrEngine.setEnableNLS(languageSupport);
      }

    }

    String isDHtmlPipe = (String)param.get("is_dhtml_pipeline");
    if (isDHtmlPipe != null) {
      jrEngine.setIsDHtmlPipe(Tools.parseBoolean(isDHtmlPipe, false));
    }
    Object scheduleListener = param.get("schedule_listener");
    if (scheduleListener != null) {
      jrEngine.addScheduleListeners((ScheduleListener)scheduleListener);
    }
    jrEngine.setDhtmlInteract(true);

    Connection conn = (Connection)param.get("connection");
    if (conn != null) {
      jrEngine.setConnection(conn);
    }
    String sortMemory = (String)param.get("sort_memory_size");
    if (sortMemory != null)
      jrEngine.setSortMemorySize(Integer.parseInt(sortMemory));

    Tools.logTrace(6, "End of DesignService.prepareEngineInfo().");
  }

  private void setClientName(String clientName)
  {
  }

  /**
   * Does nothing for an unknown id, but expects the engine to already have a report set engine.
   */
  private void setConvertEncoding(String rptSetId, int fromEncoding, int toEncoding)
  {
    JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
    if (jrEngine == null) {
      return;
    }

    JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
    rptSetEngine.setFromEncoding(fromEncoding);
    rptSetEngine.setToEncoding(toEncoding);
  }

  @Override
  public ReportRst openReport(Hashtable initParam) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(4, "DesignService.openReport()..., param(s): " + maskSensitiveParams(initParam));
    }
    long startTime = System.currentTimeMillis();

    String rptSetId = (String)initParam.get("rpt_set_id");
    // Only ids handed out by getReportId are accepted. Anything else is logged and yields null
    // without touching the engines.
    if ((rptSetId == null) || (!this.rptSetIds.contains(rptSetId))) {
      JRLog.error(1, "invalid report set id: " + rptSetId);

      return null;
    }

    // Template snapshots are written only when the saveTemplate system property is exactly "true".
    if (System.getProperty("saveTemplate") != null) {
      String save = System.getProperty("saveTemplate");
      if (save.equals("true")) {
        JetRptReportSet temp = (JetRptReportSet)initParam.get("report_set");
        if (temp != null) {
          saveTemplate(temp, "OpeningReportset");
        }
      }
    }

    Tools.logTrace(6, "before initEngine.");
    // Replaces any engine already registered under this id with a fresh one built from initParam.
    createEngine(initParam);

    Tools.logTrace(6, "before get JREngine.");
    JREngine jrEngine = (JREngine)this.engines.get(rptSetId);

    Tools.logTrace(6, "before open report");
    Vector reportNames = (Vector)initParam.get("rpt_name");
    // With explicit report names only those are run and marked opened; otherwise the engine runs
    // with runReport(false).
    if (reportNames != null) {
      Tools.logTrace(6, "runreport with report name");
      jrEngine.runReport(reportNames);
      JetRptReportSet rptSet = jrEngine.getReportSet();
      if (rptSet != null) {
        String[] actNames = (String[])(String[])reportNames.toArray(new String[0]);
        Vector[] activeViews = collectCurViews(rptSet, actNames);
        setOpenedReports(rptSet, actNames, activeViews);
      }
    }
    else {
      Tools.logTrace(6, "runreport with open status.");
      jrEngine.runReport(false);
    }
    Tools.logTrace(6, "jrEngine.runReport is over.");

    if (jrEngine.getThreadError() != null) {
      Throwable threadError = jrEngine.getThreadError();
      if ((threadError instanceof JRInteractionException)) {
        Tools.logTrace(6, "need interaction.");

        // On an interaction request, the engine's break point is stored under the scene id as a
        // string, and the same id is set on the exception so the caller can refer back to this
        // break point.
        int sceneId = nextSceneId();

        BreakPoint breakPoint = jrEngine.getBreakPoint();
        breakPoint.setRptSetId(rptSetId);
        this.breakPoints.put(String.valueOf(sceneId), breakPoint);

        ((JRInteractionException)threadError).setSceneId(sceneId);
      }
      else {
        JRLog.error(1, "run report failed. threadError: ", jrEngine.getThreadError());
      }

      // Any thread error, interactive or not, ends the open here with status -1 and the error
      // attached.
      return new ReportRst(rptSetId, null, null, -1, threadError, null);
    }

    JRptSetEngine rep = jrEngine.getRptSetEngine();
    if (rep == null) {
      String status = jrEngine.getStatus();
      Throwable throwable = jrEngine.getThrowable();
      // The engine ran but produced no report set engine. Its status text and throwable are
      // wrapped so the caller still gets a cause.
      return new ReportRst(rptSetId, null, null, -1, new JRScheduleException(220072, new String[] { status }, throwable), null);
    }

    JetRptReportSet rptset = jrEngine.getRptSetEngine().getReportSet();
    String[] nameAndView = ReportTools.getCurrentReportName(rptset);
    String reportName = nameAndView[0];
    String viewName = nameAndView[1];
    // A status other than 0 means the current report was not marked opened. This returns status 0
    // with no error rather than failing.
    if (rptset.getReport(reportName).getStatus() != 0) {
      Tools.logTrace(6, "The current report isn't opened in the report set.");
      return new ReportRst(rptSetId, null, null, 0, null, null);
    }

    String[] rptNames = rep.getReportNames();
    Vector[] rptViewNames = new Vector[rptNames.length];
    for (int i = 0; i < rptNames.length; i++) {
      rptViewNames[i] = new Vector();
      String[] viewNames = rep.getReportEngine(rptNames[i]).getViewNames();
      for (int j = 0; j < viewNames.length; j++)
        rptViewNames[i].addElement(viewNames[j]);
    }
    ReportRst reportInfo = buildResult(rptSetId, reportName, viewName);

    // The same report and view names are collected a second time into separate Vector objects, so
    // access control and applyViewNames never receive the same instances.
    String[] accessRptNames = rep.getReportNames();
    Vector[] accessViewNames = new Vector[accessRptNames.length];
    for (int i = 0; i < accessViewNames.length; i++) {
      accessViewNames[i] = new Vector();
      String[] viewNames = rep.getReportEngine(accessRptNames[i]).getViewNames();
      for (int j = 0; j < viewNames.length; j++) {
        accessViewNames[i].addElement(viewNames[j]);
      }

    }

    applyAccessControl(rep, accessRptNames, accessViewNames);

    // View names are applied only when the set is neither a DHTML pipeline nor an on-demand
    // report.
    if ((!rep.isDhtmlPipeline()) && (!rep.isOnDemandReport())) {
      applyViewNames(rep, rptNames, rptViewNames);
    }

    long endTime = System.currentTimeMillis();
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "time: " + (endTime - startTime));
    }

    if (JRLog.isTrace(4)) {
      JRLog.trace(4, "End of DesignService.openReport(). return: " + reportInfo);
    }

    return reportInfo;
  }

  /**
   * Writes to the temporary path as <filename>_<counter>.rpt. The counter advances even when
   * saving fails and wraps at templateNum (default 10, kept if the property does not parse), so
   * with 10 the files _0 to _9 are reused in turn.
   */
  private void saveTemplate(JetRptReportSet rptSet, String filename) {
    try {
      ReportTools.saveToXml(rptSet, Env.temporaryPath + filename + "_" + templateCounter + ".rpt");
    } catch (Exception e) {
      JRLog.error(2, e.getMessage(), e);
    }
    templateCounter += 1;
    int templateNum = 10;
    if (System.getProperty("templateNum") != null) {
      String special = System.getProperty("templateNum");
      try {
        templateNum = Integer.parseInt(special);
      } catch (Exception e) {
      }
    }
    if (templateCounter % templateNum == 0)
      templateCounter = 0;
  }

  /**
   * Returns a copy without credential entries for logging; the passed map is left unchanged and
   * null is returned as is.
   */
  private Map maskSensitiveParams(Map initParam)
  {
    if (initParam == null) {
      return initParam;
    }
    Map maskedParams = new HashMap();
    maskedParams.putAll(initParam);
    maskedParams.remove("user_id");
    maskedParams.remove("key");
    maskedParams.remove("caller_id");
    maskedParams.remove("db_user_name");
    maskedParams.remove("db_user_password");
    return maskedParams;
  }

  /**
   * Marks the requested reports as opened (status 0) and all others as status 1. If the current
   * report is not among them, the first requested name becomes current, so actNames must hold at
   * least one entry. Example: with reports A, B, C, current C and actNames {A, B}, A becomes
   * current and C gets status 1.
   */
  private void setOpenedReports(JetRptReportSet rptSet, String[] actNames, Vector[] activeViews)
  {
    String curRptId = rptSet.getCurReportId();
    int i = 0;
    int j = 0;

    for (i = 0; (i < actNames.length) && 
      (!curRptId.equals(actNames[i])); i++);
    if (i >= actNames.length) {
      rptSet.setCurReportId(actNames[0]);
      JetRptReport curRpt = rptSet.getCurReport();
      String curViewName = curRpt.getCurViewName();
      if (!activeViews[0].contains(curViewName)) {
        curRpt.setCurViewName((String)activeViews[0].elementAt(0));
      }
    }

    String[] allRptNames = rptSet.getAllReportsName();
    for (int k = 0; k < allRptNames.length; k++) {
      for (j = 0; j < actNames.length; j++) {
        if (allRptNames[k].equals(actNames[j])) {
          JetRptReport report = rptSet.getReport(actNames[j]);
          report.setStatus(0);
          JetRptView view = report.getCurrentViewObject();
          // A requested report's current view is switched from status 1 to 0; any other view
          // status is left as it is. Both paths break, so j stays below actNames.length for a
          // match.
          if (view.getStatus() != 1) break;
          view.setStatus(0);

          break;
        }
      }

      // j only reaches actNames.length when the inner loop finished without a match, meaning this
      // report was not requested.
      if (j == actNames.length) {
        rptSet.getReport(allRptNames[k]).setStatus(1);
      }
    }
  }

  /**
   * Builds a one-element vector holding the current view name for each requested report. Entries
   * stay null for names the set does not contain, and the result is null when there is no report
   * set.
   */
  private Vector[] collectCurViews(JetRptReportSet rptSet, String[] actNames)
  {
    if (rptSet != null) {
      Vector[] activeViews = new Vector[actNames.length];
      for (int i = 0; i < actNames.length; i++) {
        JetRptReport report = rptSet.getReport(actNames[i]);
        if (report != null) {
          Vector views = new Vector();
          views.add(report.getCurViewName());
          activeViews[i] = views;
        }
      }
      return activeViews;
    }
    return null;
  }

  private boolean hasReportViewCommunicator(JRptSetEngine rptSetEngine, String reportId, String viewName)
  {
    JReportEngine engine = rptSetEngine.getReportViewEngine(reportId, viewName);
    if (engine == null) {
      return false;
    }

    return engine.getCommunicator() != null;
  }

  private Throwable getThreadError(String rptSetId, String reportId, String viewName)
  {
    JREngine jrEngine = (JREngine)this.engines.get(rptSetId);

    Throwable threadError = jrEngine.getThreadError();
    return threadError;
  }

  @Override
  public void clearUndoRedoStack(String rptSetId)
  {
    // The id must have a registered engine with a report set engine, or this throws
    // NullPointerException. Only the current report's current view stack is cleared.
    JRptSetEngine rptSetEngine = ((JREngine)this.engines.get(rptSetId)).getRptSetEngine();
    JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptSetEngine.getReportSet().getCurReportId());
    String viewName = reportEngine.getReport().getCurViewName();
    reportEngine.getReportCenter().getReportViewCenter(viewName).getActionManager().clearStack();
  }

  /**
   * Like clearUndoRedoStack, but for the named report's current view instead of the current
   * report.
   */
  private void clearReportUndoStack(String rptSetId, String reportId)
  {
    JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
    JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
    JRSReportEngine reportEngine = rptSetEngine.getReportEngine(reportId);
    String viewName = reportEngine.getReport().getCurViewName();
    reportEngine.getReportCenter().getReportViewCenter(viewName).getActionManager().clearStack();
  }

  @Override
  public boolean canUndo(String rptSetId)
  {
    JRptSetEngine rptSetEngine = ((JREngine)this.engines.get(rptSetId)).getRptSetEngine();
    JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptSetEngine.getReportSet().getCurReportId());
    String viewName = reportEngine.getReport().getCurViewName();
    return reportEngine.getReportCenter().getReportViewCenter(viewName).getActionManager().canUndo();
  }

  @Override
  public boolean canRedo(String rptSetId)
  {
    JRptSetEngine rptSetEngine = ((JREngine)this.engines.get(rptSetId)).getRptSetEngine();
    JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptSetEngine.getReportSet().getCurReportId());
    String viewName = reportEngine.getReport().getCurViewName();
    return reportEngine.getReportCenter().getReportViewCenter(viewName).getActionManager().canRedo();
  }

  @Override
  public ReportRst redo(String rptSetId)
  {
    Tools.logTrace(6, "DesignService.redo()...");

    Hashtable param = new Hashtable();
    param.put("rpt_set_id", rptSetId);

    return doAction(1, param);
  }

  @Override
  public ReportRst undo(String rptSetId)
  {
    Tools.logTrace(6, "DesignService.undo()...");

    Hashtable param = new Hashtable();
    param.put("rpt_set_id", rptSetId);

    return doAction(0, param);
  }
}
