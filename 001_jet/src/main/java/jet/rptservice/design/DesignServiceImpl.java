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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.rptengine.JCommunicator;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.universe.businesslogic.JBusinessLogic;
import java.io.File;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.jetc.ReadFailureException;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLink;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.util.DbValueComparer;
import jet.JRStopEngineException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.util.DataTools;
import jet.universe.businesslogic.BLException;
import java.io.InputStream;
import java.io.OutputStream;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.ReportInfo;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.security.acl.Permission;
import java.sql.Types;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.report.JetRptDBField;
import jet.report.JetRptSectionObject;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.util.TreeIterater;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.rptservice.design.masterdetail.SearchInfo;
import jet.rptservice.design.masterdetail.SeekInfo;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;
import java.util.Iterator;
import jet.controls.JetEnumeration;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.table.JetRptNewTable;
import jet.universe.tools.UniverseTools;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptColAttr;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.rptservice.design.util.GetValueTools;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.universe.exception.CannotFindEntity;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.GroupModel;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.design.helper.DataHelper;
import jet.reportLogic.service.ReportActionResult;
import jet.rptservice.pub.KeyReportView;
import com.mirevo.security.api.exception.NoPermissionException;
import jet.report.JetRptReportBody;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.report.JetRptSort;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.util.IntKeyHashtable;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.universe.JetUDatabase;
import chart.ChartDefinition;
import jet.report.JetRptSection;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.universe.DataCollection;
import jet.universe.JetUConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUXMLConnection;
import jet.util.IntVector;
import com.mirevo.datatypes.DataTypeUtils;
import java.sql.ResultSet;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.group.ResultSetExt;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.util.EngineRuntimeInfo;
import jet.connect.DbColDesc;
import jet.exception.ParseFormulaFailedException;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.rptservice.api.FlyResourceScope;
import jet.util.JStringToolKit;
import jet.util.ParameterChangedListener;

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

    EngineErrorListener[] engineListeners = (EngineErrorListener[])param.get("engine_error_listener");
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
        String[] actNames = (String[])reportNames.toArray(new String[0]);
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
        int sceneId = nextDbFieldNumber();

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
    if (rptset.getReport(reportName).getStatus() != JetRptReport.STATUS_OPEN) {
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
    ReportRst reportInfo = getReportRst(rptSetId, reportName, viewName);

    // The same report and view names are collected a second time into separate Vector objects, so
    // the drill-path step and the wait below never receive the same instances.
    String[] accessRptNames = rep.getReportNames();
    Vector[] accessViewNames = new Vector[accessRptNames.length];
    for (int i = 0; i < accessViewNames.length; i++) {
      accessViewNames[i] = new Vector();
      String[] viewNames = rep.getReportEngine(accessRptNames[i]).getViewNames();
      for (int j = 0; j < viewNames.length; j++) {
        accessViewNames[i].addElement(viewNames[j]);
      }

    }

    generateAllDrillPathInfo(rep, accessRptNames, accessViewNames);

    // The views are waited on only when the set is neither a DHTML pipeline nor an on-demand
    // report.
    if ((!rep.isDhtmlPipeline()) && (!rep.isOnDemandReport())) {
      waitEngineFinished(rep, rptNames, rptViewNames);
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
          report.setStatus(JetRptReport.STATUS_OPEN);
          JetRptView view = report.getCurrentViewObject();
          // A requested report's current view is switched from status 1 to 0; any other view
          // status is left as it is. Both paths break, so j stays below actNames.length for a
          // match.
          if (view.getStatus() != JetRptView.CLOSE) break;
          view.setStatus(JetRptView.OPEN);

          break;
        }
      }

      // j only reaches actNames.length when the inner loop finished without a match, meaning this
      // report was not requested.
      if (j == actNames.length) {
        rptSet.getReport(allRptNames[k]).setStatus(JetRptReport.STATUS_CLOSE);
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


	private JBusinessLogic filteredBLRoot = null;


	/**
	 * If the report is not valid, run the report. Else only set the active
	 * report.
	 *
	 * @param rptSetId
	 *            String : an unique identifier for the report set.
	 * @param rptName
	 *            String : the name identifies the report in the report set.
	 * @return ReportRst
	 */
	@Override
	public ReportRst activeReportSheet(String rptSetId, String rptName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignService.activeReportSheet()..., rptSetId : "
							+ rptSetId + " rptName: " + rptName);
		}

		// DETAILINFO maps a report set id to its JREngine; an unknown id gives status 3 with code
		// 250001.
		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null) {
			JRScheduleException scheduleException = new JRScheduleException(250001, new String[]{rptSetId}, null);
			return new ReportRst(rptSetId, rptName, null, 3, scheduleException, this);
		}
		JRptSetEngine setEngine = engine.getRptSetEngine();

		JetRptReportSet reportSet = setEngine.getReportSet();
		reportSet.setCurReportId(rptName);
		String viewName = reportSet.getReport(rptName).getCurViewName();
		ReportViewCenter reportCenter = setEngine.getReportViewEngine(rptName,
				viewName).getReportViewCenter();

		// The force-expired table is cleared on every activation, even when the report is valid
		// and is not rerun.
		reportCenter.getForceExpiredTable().clearFET();
		if (!reportCenter.isReportValid()) {
			if (setEngine.isDHTML()) {
				if (setEngine.isDhtmlPipeline() || setEngine.isOnDemandReport()) {
					JReportEngine itemEngine = setEngine.getReportViewEngine(rptName, viewName);
					if (itemEngine != null) {
						JCommunicator communicator = (JCommunicator) itemEngine.getCommunicator();
						if (communicator != null) {
							//if stop on demand report, just stop layout
							if (setEngine.isOnDemandReport())
								itemEngine.stopLayoutOnly();

							communicator.waitStreamEngineFinished();
						}
					}
				}
			}

			clearAllActionRst(reportCenter);
			setEngine.runReport(rptName, viewName);
		}

		ReportRst reportResult = new ReportRst(rptSetId, rptName, viewName,
				0, null, this);

		Tools.logTrace(6, "End of DesignService.activeReportSheet().");
		return reportResult;
	}


	/**
	 * Open the report in the set and return the reportResult.
	 *
	 * @param rptSetId
	 *            String
	 * @param rptNames
	 *            String[]
	 * @param curPos
	 *            int : the position of the report name that will be active.
	 * @return ReportRst
	 */
	@Override
	public ReportRst openReportSheets(String rptSetId, String[] rptNames,
			int curPos, Map RuntimeInfos) {
		if (JRLog.isTrace(6))
			JRLog
					.trace(6,
							"DesignService.openReportSheet()..., rptSetId : "
									+ rptSetId + " rptNames: "
									+ Tools.toString(rptNames)
									+ " curIndex: " + curPos);

		if (rptNames == null || rptNames.length == 0) {
			JRLog.error(1, "rptNames is null or length is zero.");
			JRScheduleException scheduleException = new JRScheduleException(
					250004);
			return new ReportRst(rptSetId, null, null,
					3, scheduleException, this);
		}

		// A curPos of -1 is allowed and keeps the report set's current report and view; any other
		// value must index into rptNames.
		if (curPos < -1 || curPos >= rptNames.length) {
			JRLog.error(1, "invalid curIndex, index out of bound.");
			JRScheduleException scheduleException = new JRScheduleException(
					250004);
			return new ReportRst(rptSetId, null, null,
					3, scheduleException, this);
		}

		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null) {
			JRLog.error(1, "invalid parameter, code: 250001");
			JRScheduleException scheduleException = new JRScheduleException(
					250001, new String[]{rptSetId}, null);
			// With curPos of -1 no report name is reported back.
			return new ReportRst(rptSetId, curPos >= 0 ? rptNames[curPos] : null, null,
					3, scheduleException, this);
		}
		JRptSetEngine setEngine = engine.getRptSetEngine();
		ReportSetCenter reportSetCenter = setEngine.getReportSetCenter();

		JetRptReportSet reportSet = setEngine.getReportSet();

		// The parameter buffer is cloned before prepareParamBuff runs, so the keys present before
		// this open can be told apart from the ones it adds.
		Hashtable oldParams = (Hashtable) setEngine.getParamsBuffer().clone();
		String[] oldDataSetNames = reportSetCenter.getDataSetNames();
		ArrayList oldDataSetNameList;
		if (oldDataSetNames == null) {
			oldDataSetNameList = new ArrayList();
		} else {
			oldDataSetNameList = new ArrayList(Arrays.asList(oldDataSetNames));
		}

		String curRptName = reportSet.getCurReportId();

		String curViewName = reportSet.getCurReport().getCurViewName();

		// viewNames is a two-dimension Vector, viewNames[0] record the view
		// names related to rptNames[0].
		Vector[] viewNames = new Vector[rptNames.length];
		// Each opened report is reset to status 0 and contributes exactly one view, its current
		// view, so viewNames[i] has one element here.
		for (int i = 0; i < rptNames.length; i++) {
			viewNames[i] = new Vector();
			JetRptReport report = reportSet.getReport(rptNames[i]);
			report.setStatus(JetRptReport.STATUS_OPEN);

			String viewName = report.getCurViewName();

			viewNames[i].addElement(viewName);
			if (curPos != -1 && curPos == i) {
				curRptName = rptNames[i];
				curViewName = viewName;
				reportSet.setCurReportId(curRptName);
			}
		}

		// set RuntimeInfo
		if (RuntimeInfos != null && !RuntimeInfos.isEmpty()) {
			Object[] objs = RuntimeInfos.keySet().toArray();
			for (int i = 0; i < objs.length; i++) {
				String rptName = (String) objs[i];
				int pos = Tools.getIndex(rptName, rptNames);
				if (pos >= 0) {
					RuntimeInfo info = (RuntimeInfo) RuntimeInfos.get(rptName);
					for (int j = 0; j < viewNames[pos].size(); j++) {
						setEngine.setRuntimeInfo(rptName,
								(String) viewNames[pos].elementAt(j), info);
					}
				}
			}
		}

		// The engines are prepared, preinitialized and then initialized, in that order. A preinit
		// failure returns status -1 before initRunEngineAbsolute runs.
		setEngine.prepareReportEngines(rptNames, viewNames);

		// init each engine
		try {
			setEngine.preinitEngineAbsolute(rptNames, viewNames);
		} catch (EngingPreinitException x) {
			JRLog.error(1, "a error occurs during preiniting engine.");
			JRScheduleException rse = new JRScheduleException(x);
			return new ReportRst(rptSetId, curRptName, curViewName, -1, rse, this);
		} catch (JRScheduleException jex) {
			JRLog.error(1, "a error occurs during preiniting engine.");
			return new ReportRst(rptSetId, curRptName, curViewName, -1, jex, this);
		}

		setEngine.initRunEngineAbsolute(rptNames, viewNames);

		for (int i = 0; i < rptNames.length; i++) {

			for (int j = 0; j < viewNames[i].size(); j++) {
				String viewName = (String) viewNames[i].elementAt(j);
				JReportEngine reportEngine = setEngine.getReportViewEngine(
						rptNames[i], viewName);
				// The data set center is refreshed from each view only after all engines are
				// initialized.
				setEngine.getReportSetCenter().refreshDataSetCenter(
						reportEngine.getReportViewCenter());
			}
		}

		Vector usedDataSetVector = reportSetCenter.getUsedDataSet(rptNames,
				viewNames);
		// A null result becomes an empty array, so no data set actions are built below and
		// BreakPoint gets a count of 0.
		String[] usedDataSetNames = usedDataSetVector == null ? new String[0]
				: (String[]) usedDataSetVector
						.toArray(new String[0]);

		Map rdcContainDSCMap = new HashMap();
		for (int i = 0; i < rptNames.length; i++) {

			for (int j = 0; j < viewNames[i].size(); j++) {
				String viewName = (String) viewNames[i].elementAt(j);
				addViewName(rdcContainDSCMap, rptNames[i], viewName);
			}
		}

		// get The ReportSetActionResult
		Map reportSetActionResult = new HashMap();

		// Every action result built in this method is stored under the single key "0".
		String rdcName = String.valueOf(0);

		if (usedDataSetNames.length > 0) {
			List dsarList = new ArrayList();
			for (int index = 0; index < usedDataSetNames.length; index++) {
				// A data set not used before this open gets action 1, type 0. A known one is
				// listed only when it still needs init: 3 for an SQL query, else 1 for a cube
				// query. SQL is checked first.
				if (!oldDataSetNameList.contains(usedDataSetNames[index])) {
					dsarList.add(new DataSetActionResult(
							usedDataSetNames[index],
							1,
							0));

				} else {
					DataSetCenter center = reportSetCenter
							.getDataSetCenter(usedDataSetNames[index]);
					BreakPoint breakPoint = null;
					int queryType = 0;
					if (center.needInitQuery()) {
						queryType = 3;// sql
					} else if (center.needInitCubeQuery()) {
						queryType = 1;
					}

					if (queryType != 0) // sql query or cube query needs init
						dsarList.add(new DataSetActionResult(
								usedDataSetNames[index],
								3, queryType));

				}
			}
			if (!dsarList.isEmpty()) {
				DataSetActionResult[] dsars = (DataSetActionResult[]) dsarList
						.toArray(new DataSetActionResult[dsarList.size()]);
				ActionRst actionResult = new ActionRst(curRptName, curViewName,
						null, dsars, setEngine.getReportSetCenter());
				ReportSetActionResult rsar = actionResult.getReportSetActionResult();
				reportSetActionResult.put(rdcName, rsar);
			}
		}

		// Maps each report name to its view vector; a repeated name keeps only its last vector.
		Hashtable prepareParams = new Hashtable();
		for (int i = 0; i < rptNames.length; i++) {
			prepareParams.put(rptNames[i], viewNames[i]);
		}
		try {
			setEngine.prepareParamBuff(prepareParams);
		} catch (JRScheduleException rse) {
			return new ReportRst(rptSetId, curRptName, null,
					3, rse, this);
		}

		Hashtable newParams = setEngine.getParamsBuffer();

		// has new param details displays in the open report sheets
		if (oldParams.size() != newParams.size()) {
			Hashtable newParamDesc = new Hashtable();
			Vector newParamValue = new Vector();
			Enumeration enu = newParams.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				if (!oldParams.containsKey(key)) {
					ParamDesc pd = (ParamDesc) newParams.get(key);
					newParamValue.addElement(pd);
					newParamDesc.put(key, pd);
				}
			}

			JRScheduleException rse = null;
			Hashtable oldParamsClone = new Hashtable();
			// This map is filled from the new buffer, so it holds every current parameter, old and
			// new, when handed to RelatedParamManager.
			oldParamsClone.putAll(newParams);

			for (int i = 0; i < newParamValue.size(); i++) {
				ParamDesc pd = (ParamDesc) newParamValue.elementAt(i);
				try {
					setEngine.SetShowValueForOneParamDesc(pd);
				} catch (SQLException sx) {
					rse = new JRScheduleException(
							220052,
							new String[]{sx.getMessage()}, sx);
				} catch (ClassNotFoundException cx) {
					rse = new JRScheduleException(
							220014, cx);
				} catch (InvalidParameterException ix) {
					rse = new JRScheduleException(
							220014, ix);
				}
			}

			// Every new parameter is tried even after a failure; rse keeps only the last failure,
			// and any failure ends the call with status -1.
			if (rse != null) {
				return new ReportRst(rptSetId, curRptName, curViewName,
						-1, rse, null);

			}

			RelatedParamManager relatedParamManager = new RelatedParamManager(
					setEngine, oldParamsClone, newParamDesc);
			ParamDesc[] pds = null;
			try {
				pds = relatedParamManager.setChoiceValues(setEngine.getJdbcDriversCfg());
			} catch (SQLException sx) {
				rse = new JRScheduleException(
						220052,
						new String[]{sx.getMessage()}, sx);
			} catch (ClassNotFoundException cx) {
				rse = new JRScheduleException(
						220014, cx);
			} catch (InvalidParameterException ix) {
				rse = new JRScheduleException(
						220014, ix);
			}

			if (rse != null) {
				return new ReportRst(rptSetId, curRptName, curViewName,
						3, rse, null);
			}

			List sortedParams = ObjectLogicFactory.getReportSetLogic()
					.getSortParameters(setEngine.getReportSet(), null);
			int sceneID = nextDbFieldNumber();
			JRInteractionException interactionException = new JRInteractionException(
					1, relatedParamManager.sortParamDescs(
							pds, sortedParams), relatedParamManager);
			interactionException.setSceneId(sceneID);

			BreakPoint oops = new BreakPoint(usedDataSetNames,
					usedDataSetNames.length, rptNames, viewNames, curRptName,
					curViewName, reportSetActionResult);
			oops.setRptSetId(rptSetId);
			// The BreakPoint is stored under the same scene id that is set on the returned
			// interaction exception, with status 5, so the two can be matched later.
			breakPoints.put(String.valueOf(sceneID), oops);
			return new ReportRst(rptSetId, curRptName, curViewName,
					5, interactionException, null);
		}

		// A failing run is turned into status 4 instead of being thrown, and access control below
		// still runs.
		ReportRst rst = null;
		try {
			rst = runReport(rptSetId, usedDataSetNames, 0, rptNames, viewNames,
					curRptName, curViewName, reportSetActionResult);
		} catch (JRScheduleException jex) {
			rst = new ReportRst(rptSetId, curRptName, curViewName, 4, jex, null);
		}

		generateAllDrillPathInfo(setEngine, rptNames, viewNames);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.openReportSheets(), return: " + rst);

		return rst;
	}


	/**
	 * run the report.
	 *
	 * @param params
	 * @return ReportRst
	 */
	@Override
	public ReportRst openReRunReport(Hashtable params) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignService.openReRunReport(), params: "
							+ maskSensitiveParams(params));

		String saveFileName = (String) params.get("save_file_name");
		String rptSetId = (String) params.get("rpt_set_id");
		// Only ids listed in DIMENSION are accepted; any other id, or a missing one, returns null
		// instead of a ReportRst.
		if (rptSetId == null || !rptSetIds.contains(rptSetId)) {
			JRLog.error(1, "invalid report set id: " + rptSetId);
			return null;
		}

		createEngine(params);

		JREngine curEngine = (JREngine) engines.get(rptSetId);
		curEngine.runReport(saveFileName);

		// A nonzero engine error code is passed back as the result status, together with the
		// engine's thread error.
		if (curEngine.getEngineErrorCode() != 0) {
			Throwable e = curEngine.getThreadError();

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "errorCode: " + curEngine.getEngineErrorCode());
				JRLog.trace(6, "Exception: " + e);
				JRLog.trace(6, "status: "
						+ curEngine.getStatus() + " reason: "
						+ curEngine.getReason());
				JRLog.trace(6, "The .rsd file isn't opened !");
			}

			return new ReportRst(rptSetId, null, null,
					curEngine.getEngineErrorCode(), curEngine.getThreadError(),
					null);
		}

		JetRptReportSet reportSet = curEngine.getRptSetEngine().getReportSet();
		String[] rptNameAndViewNames = ReportTools.getCurrentReportName(reportSet);
		String curReportId = rptNameAndViewNames[0];
		String curViewId = rptNameAndViewNames[1];

		JetRptReport report = reportSet.getReport(curReportId);
		// A nonzero status means the current report is not open; this gives status 0 with no
		// report or view name.
		if (report.getStatus() != JetRptReport.STATUS_OPEN) {
			Tools.logTrace(6,
					"The current report isn't opened in the report set.");
			return new ReportRst(rptSetId, null, null, 0, null, null);
		}

		JRptSetEngine rptSetEngine = curEngine.getRptSetEngine();

		// The names are captured before the run. generateAllDrillPathInfo below uses the names
		// collected after the run, while equals uses these earlier ones.
		String[] rptNames = rptSetEngine.getReportNames();
		Vector[] viewNames = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++) {
			viewNames[i] = new Vector();
			String[] vns = rptSetEngine.getReportEngine(rptNames[i])
					.getViewNames();
			for (int j = 0; j < vns.length; j++) {
				viewNames[i].addElement(vns[j]);
			}
		}

		ReportRst rst = getReportRst(rptSetId, curReportId, curViewId);

		// collect the report and view names again after the run
		String[] newRptNames = rptSetEngine.getReportNames();
		Vector[] newViewNames = new Vector[newRptNames.length];
		for (int i = 0; i < newViewNames.length; i++) {
			newViewNames[i] = new Vector();
			String[] vns = rptSetEngine.getReportEngine(newRptNames[i])
					.getViewNames();
			for (int j = 0; j < vns.length; j++) {
				newViewNames[i].addElement(vns[j]);
			}
		}

		generateAllDrillPathInfo(rptSetEngine, newRptNames, newViewNames);

		// equals is called only outside the DHTML pipeline and on-demand modes.
		if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
			waitEngineFinished(rptSetEngine, rptNames, viewNames);
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignService.openReRunReport(). return:\n: " + rst);

		return rst;
	}


	/**
	 * run the bursting report. Returns null when the report set id is
	 * invalid.
	 *
	 * @param params
	 *            Hashtable
	 * @return ReportRst
	 */
	@Override
	public ReportRst openBurstingRSDReport(Hashtable params) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignService.openBurstingRSDReport(), params: "
							+ maskSensitiveParams(params));

		RSDBurstingProvidor bursting = (RSDBurstingProvidor) params
				.get("bursting_rsd_providor");
		String rptSetId = (String) params.get("rpt_set_id");
		if (rptSetId == null || !rptSetIds.contains(rptSetId))

		{
			JRLog.error(1, "invalid report set id: " + rptSetId);
			return null;
		}

		createEngine(params);

		JREngine curEngine = (JREngine) engines.get(rptSetId);
		curEngine.runPLSReportResult(bursting);

		if (curEngine.getEngineErrorCode() != 0) {
			Throwable e = curEngine.getThreadError();

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "errorCode: " + curEngine.getEngineErrorCode());
				JRLog.trace(6, "Exception: " + e);
				JRLog.trace(6, "status: "
						+ curEngine.getStatus() + " reason: "
						+ curEngine.getReason());
				JRLog.trace(6, "The .rsd file isn't opened !");
			}

			return new ReportRst(rptSetId, null, null,
					curEngine.getEngineErrorCode(), curEngine.getThreadError(),
					null);
		}

		JetRptReportSet reportSet = curEngine.getRptSetEngine().getReportSet();
		String[] rptNameAndViewNames = ReportTools.getCurrentReportName(reportSet);
		String curReportId = rptNameAndViewNames[0];
		String curViewId = rptNameAndViewNames[1];

		JetRptReport report = reportSet.getReport(curReportId);
		// A nonzero status means the current report is not open; this gives status 0 with no
		// report or view name.
		if (report.getStatus() != JetRptReport.STATUS_OPEN) {
			Tools.logTrace(6,
					"The current report isn't opened in the report set.");
			return new ReportRst(rptSetId, null, null, 0, null, null);
		}

		JRptSetEngine rptSetEngine = curEngine.getRptSetEngine();

		// Captured before the run. The names collected afterwards go to generateAllDrillPathInfo, while
		// these go to equals.
		String[] rptNames = rptSetEngine.getReportNames();
		Vector[] viewNames = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++) {
			viewNames[i] = new Vector();
			String[] vns = rptSetEngine.getReportEngine(rptNames[i])
					.getViewNames();
			for (int j = 0; j < vns.length; j++) {
				viewNames[i].addElement(vns[j]);
			}
		}

		ReportRst rst = getReportRst(rptSetId, curReportId, curViewId);

		// collect the report and view names again after the run
		String[] newRptNames = rptSetEngine.getReportNames();
		Vector[] newViewNames = new Vector[newRptNames.length];
		for (int i = 0; i < newViewNames.length; i++) {
			newViewNames[i] = new Vector();
			String[] vns = rptSetEngine.getReportEngine(newRptNames[i])
					.getViewNames();
			for (int j = 0; j < vns.length; j++) {
				newViewNames[i].addElement(vns[j]);
			}
		}

		generateAllDrillPathInfo(rptSetEngine, newRptNames, newViewNames);

		if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
			waitEngineFinished(rptSetEngine, rptNames, viewNames);
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.openBurstingRSDReport(). return:\n: "
							+ rst);

		return rst;
	}


	/**
	 * Reverse lookup in DETAILINFO by identity. Returns null when the engine is not stored,
	 * otherwise the first key found that holds that exact instance.
	 */
	private String getEngineId(JREngine engine) {
		if (engines == null || !engines.contains(engine)) {
			return null;
		}
		Enumeration keys = engines.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (engines.get(key) == engine) {
				return key;
			}
		}
		return null;
	}


	private void runReport(String rptSetId, String rptName, String viewName,
			JSubLinkContainer linkContainer,
			JDetailContainer detailContainer,
			boolean runImmediately) {

		Tools.logTrace(6, "DesignServiceImpl.runReport()...");

		JREngine engine = (JREngine) this.engines.get(rptSetId);
		JRptSetEngine setEngine = engine.getRptSetEngine();
		JReportEngine reportEngine = setEngine.getReportViewEngine(rptName,
				viewName);
		String[] filledReportId = null;

		// Type 1 uses link info and a link container, type 2 uses master-detail info and a detail
		// container. For any other type filledReportId stays null and no container is set.
		if (setEngine.getType() == 1) {
			LinkInfo linkInfo = setEngine.getLinkInfo();
			filledReportId = this.getTargetDataContainerNames(setEngine, rptName, viewName,
					linkInfo, null);
			reportEngine.setLinkContainer(linkContainer);
		} else if (setEngine.getType() == 2) {
			MasterDetailInfo masterDetailInfo = setEngine.getMasterDetailInfo();
			filledReportId = this.getTargetDataContainerNames(setEngine, rptName, viewName,
					null, masterDetailInfo);
			reportEngine.setDetailContainer(detailContainer);
		}

		// When the run is not immediate, it is run through the action results only if some data
		// container actions were produced; otherwise nothing runs.
		if (runImmediately) {
			setEngine.runReport(rptName, viewName);
		} else {
			DataContainerActionResult[] contaionActionResults = createDataContainerActionResults(
					filledReportId, 4, 31);

			if (contaionActionResults != null && contaionActionResults.length > 0) {
				ActionRst actionResult = new ActionRst(rptName, viewName,
						contaionActionResults, null,
						setEngine.getReportSetCenter());
				ReportSetActionResult reportSetActionResult = actionResult
						.getReportSetActionResult();

				Map reportSetActionResultMap = new HashMap();
				reportSetActionResultMap.put(normalizeEngineKeyword(String.valueOf(0)),
						reportSetActionResult);

				this.runReport(rptSetId, rptName, viewName,
						reportSetActionResultMap);
			}
		}

		Tools.logTrace(6, "End of DesignServiceImpl.runReport()...");
	}


	/**
	 * Returns the instance names of the query data containers behind the formula names. Returns
	 * null for a type other than 1 or 2, or when there are no formula names. Objects without a
	 * query container are skipped, so the result can be shorter than formulaNames.
	 */
	private String[] getTargetDataContainerNames(JRptSetEngine setEngine,
			String rptName, String viewName, LinkInfo linkInfo,
			MasterDetailInfo masterDetailInfo) {
		JReportEngine reportEngine = setEngine.getReportViewEngine(rptName,
				viewName);
		String[] formulaNames = null;
		if (setEngine.getType() == 1) {
			formulaNames = this.targetNames(linkInfo);
		} else if (setEngine.getType() == 2) {
			formulaNames = this.targetCompNames(masterDetailInfo);
		}
		if (formulaNames == null) {
			return null;
		}
		Vector reportdcName = new Vector();

		ReportViewCenter reportView = reportEngine.getReportViewCenter();
		for (int i = 0; i < formulaNames.length; i++) {
			JetRptObject rdc = (JetRptObject) reportView
					.getOriReportView().nameToObject(formulaNames[i]);
			JetRptDataContainer jrdc = reportView.getQueryDataContainer(rdc);
			if (jrdc != null) {
				reportdcName.addElement(jrdc.getInstName());
			}
		}

		return (String[]) reportdcName.toArray(new String[reportdcName
				.size()]);

	}

    /**
     * Status used for every failure result returned by this class.
     */
    private final int errorStatus = 3;


    // target component names of the master-detail info as an array
    private String[] targetCompNames(MasterDetailInfo obj) {
        Vector v = obj.getTargetCompName();
        return (v == null) ? null : (String[]) (v.toArray(new String[v.size()]));
    }


    // target names of the link info as an array
    private String[] targetNames(LinkInfo obj) {
        Vector v = obj.getTargetName();
        return (v == null) ? null : (String[]) (v.toArray(new String[v.size()]));
    }


    @Override
    public ReportRst openLinkReport(Hashtable params) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.openLinkReport()..., params = " + maskSensitiveParams(params));
        }
        String linkWindowId = (String) params.get("rpt_set_id");
        String linkReportName = (String) params.get("rpt_name");
        ActionWithValueInfo link_info = (ActionWithValueInfo) params
                .get("link_info");
        // link_info is required. Its object name is the element in the source report that carries
        // the link.
        String fElementId = link_info.getObjectName();
        List availables = link_info.getAvailableValues();
        // This loop only traces the passed values. They are read again later by initialSubLinks.
        for (int i = 0; availables != null && i < availables.size(); i++) {
            DbValueComparer g = (DbValueComparer) availables.get(i);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "col: " + g.columnName + " value: " + g.getValue());
            }
        }

        // When connection_info_provider is given, rpt_set_id must name a registered link engine,
        // because it is used below without a null check.
        JREngine linkEngine = (JREngine) engines.get(linkWindowId);
        ConnectionInfoProvider cip = (ConnectionInfoProvider) params
                .get("connection_info_provider");
        if (JRLog.isTrace(6)) {
            JRLog.trace(
                    6,
                    "DesignService.openLinkReport()..., getConnectionInfoProvider = "
                            + cip);
        }
        if (cip != null) {
            linkEngine.setConnectionInfoProvider(cip);
        }
        /** parse engine keyword **/
        String engineKeyword = (String) params
                .get("engine_keyword");
        /** get old link engine **/
        ReportRst rst = null;
        ReportViewCenter viewCenter = null;
        try {
            viewCenter = getCurViewCenter(linkWindowId, linkReportName);
            viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
        } catch (JRSInvalidParameterException ipe) {
            // Failures from getCurViewCenter or getEngineViewCenter are reported as code 250004 with the window
            // id, report name and engine keyword joined by commas.
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                    250004, new String[]{linkWindowId
                    + "," + linkReportName + "," + engineKeyword}, null);
            rst = new ReportRst(linkWindowId, linkReportName, null,
                    errorStatus, e, this);

            return rst;
        }
        JRptSetEngine rse = viewCenter.getReportViewEngine().getReportSetCenter()
                .getRptSetEngine();
        JReportEngine engine = viewCenter.getReportViewEngine();
        JetRptObject rptSet = (JetRptObject) engine.getReport().nameToObject(
                fElementId);
        JetLink link = null;
        Vector linkCols = null;
        // A missing element, or one that is not a field, picture or area, ends the call with code
        // 250010 and the element name.
        if (rptSet == null) {
            JRLog.error(2, "object of " + fElementId + " doesn't exist!");
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                    250010, new String[]{fElementId}, null);
            rst = new ReportRst(linkWindowId, linkReportName, null,
                    errorStatus, e, this);

            return rst;
        } else if (rptSet instanceof JetRptField) {
            JetRptField jrf = (JetRptField) rptSet;
            link = jrf.link;
            linkCols = jrf.linkTargetCompInst.get();
        } else if (rptSet instanceof JetRptPicture) {
            JetRptPicture jrf = (JetRptPicture) rptSet;
            link = jrf.link;
            linkCols = jrf.linkTargetCompInst.get();
        } else if (rptSet instanceof JetRptArea) {
            JetRptArea area = (JetRptArea) rptSet;
            // A default-type area, or one with UseDefault off, carries its own link. Otherwise the
            // link and target columns come from the area it is based on.
            if (area.isDefaultTypeArea()
                    || !((JetBoolean) area
                    .getPropertyByName("UseDefault"))
                    .booleanValue()) {
                link = area.link;
                linkCols = area.linkTargetCompInst.get();
            } else {
                JetRptArea defaultCol = (JetRptArea) area.getBasedArea();
                link = defaultCol.link;
                linkCols = defaultCol.linkTargetCompInst.get();
            }
        } else {
            JRLog.error(2, "link report only support on field and picture, object is " + rptSet);
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                    250010, new String[]{fElementId}, null);
            rst = new ReportRst(linkWindowId, linkReportName, null,
                    errorStatus, e, this);

            return rst;
        }
        // The parts are the report set file name, the report id and the view id. An empty id falls
        // back to the current report or view of the linked set.
        String[] reportNames = JetRptField.parseRptName(link.getReportName());
        String macro = reportNames[0];
        String subReportId = reportNames[1];
        String subViewId = reportNames[2];
        // An element that already opened a link report reuses that engine, so the report set is
        // loaded only once per element.
        JREngine linkReportEngine = viewCenter.getLinkReportEngine(fElementId);

        String linkEngineId = null;
        boolean newEngineFlag = false;
        JetRptReportSet linkedReportSet = null;
        if (linkReportEngine == null) {
            newEngineFlag = true;
            // first time to open this report:
            // create report object from the report set template
            try {
                String sourceReportPathName = rse.getReportSet()
                        .getPath();
                // Ensures a trailing separator, so the macro joins as a file in the same
                // directory, e.g. "/rpts" + "/" + "a.cls".
                if (!sourceReportPathName.endsWith(File.separator)) {
                    sourceReportPathName += File.separator;
                }
                linkedReportSet = ReportTools.loadReportSet(sourceReportPathName + macro,
                        "", false, rse.getUniverse());
            } catch (ReadFailureException rfe) {
                JRLog.error(1, "", rfe);
                // On a read failure this returns null rather than a ReportRst, so callers must
                // handle null.
                return null;
            }
            RuntimeInfo runtime_info = (RuntimeInfo) params
                    .get("runtime_info");
            linkEngineId = getReportId();
            Hashtable ht = new Hashtable();
            if (cip != null) {
                ht.put("connection_info_provider", cip);
            }
            linkReportEngine = EngineManager.createLinkedReportEngine(
                    linkedReportSet, engine, fElementId, link,
                    linkCols, runtime_info, ht);
            // Registered under the new id so later calls can find it through engines by
            // rpt_set_id.
            engines.put(linkEngineId, linkReportEngine);
            linkReportEngine.setReportName(macro);
        } else {
            linkedReportSet = linkReportEngine.getRptSetEngine().getReportSet();
            linkEngineId = getEngineId(linkReportEngine);
        }
        if (subReportId == null || subReportId.equals("")) {
            subReportId = linkedReportSet.getCurReportId();
        }
        if (subViewId == null || subViewId.equals("")) {
            subViewId = linkedReportSet.getReport(subReportId).getCurViewName();
        }
        String[] reportIds = new String[]{subReportId};
        // These are single-entry arrays, because access is checked for just the one report and
        // view being opened.
        Vector[] subViewsId = new Vector[1];
        subViewsId[0] = new Vector();
        subViewsId[0].addElement(subViewId);

        // init sub link container
        JSubLinkContainer subLinkContainer = new JSubLinkContainer();
        subLinkContainer.setReportEngine(engine);
        try {
            subLinkContainer.initialSubLinks(link, linkCols, link_info
                    .getAvailableValues());
        } catch (JRScheduleException e) {
            // The new engine is already registered at this point, so the error result still
            // carries its id.
            return new ReportRst(linkEngineId, subReportId, subViewId, errorStatus, e, this);
        }

        // Runs only when the requested report is not already the current one. The chosen report
        // and its chosen view get status 0 and every other report and view gets status 1, before
        // the current report id is switched.
        if (subReportId != linkedReportSet.getCurReportId()) {
            String[] reportIds2 = linkedReportSet.getAllReportsName();
            for (int i = 0; i < reportIds2.length; i++) {
                String[] viewIds = linkedReportSet.getAllRptViewNames(reportIds2[i]);
                JetRptReport curReport = linkedReportSet.getReport(reportIds2[i]);
                if (subReportId.equals(reportIds2[i])) {
                    curReport.setStatus(JetRptReport.STATUS_OPEN);
                } else {
                    curReport.setStatus(JetRptReport.STATUS_CLOSE);
                }
                for (int j = 0; j < viewIds.length; j++) {
                    JetRptView rptView = curReport.getViewObject(viewIds[j]);
                    if (subViewId.equals(viewIds[j])) {
                        rptView.setStatus(JetRptView.OPEN);
                    } else {
                        rptView.setStatus(JetRptView.CLOSE);
                    }
                }
            }
            linkedReportSet.setCurReportId(subReportId);
        }

        // Only a newly created link engine is checked for interactive parameters. A reused engine
        // keeps the values from its first run and goes straight to runReport.
        if (newEngineFlag) {
            JRptSetEngine linkRse = linkReportEngine.getRptSetEngine();
            ParamDesc[] interactiveParameters = linkRse.getInteractParameters();
            if (interactiveParameters != null && interactiveParameters.length > 0) {
                /** check which interactive parameters are filled by the link **/
                boolean[] flags = new boolean[interactiveParameters.length];
                for (int i = 0; i < flags.length; i++) {
                    flags[i] = false;
                }
                Vector linkElemments = link.getLink().links;
                if(linkElemments!=null && linkElemments.size()>0){
                    for(int i=0;i<linkElemments.size();i++){
                        Object linkObj = linkElemments.elementAt(i);
                        if(linkObj instanceof JetRptSubLink) {
                            /** get column equation in link **/
                            String equationNSubColumn = ((JetRptSubLink)linkObj).sNSubColumn.toUpperCase();
                            for(int j=0;j<flags.length;j++) {
                                if(equationNSubColumn.equalsIgnoreCase(interactiveParameters[j].getName())) {
                                    flags[j] = true;
                                    break;
                                }
                            }                             
                        }
                    }
                }                
                Vector needToQueryParameters = new Vector();
                for (int i = 0; i < interactiveParameters.length; i++) {
                    if (flags[i] == false) {
                        needToQueryParameters.addElement(interactiveParameters[i]);
                    }
                }

                ParamDesc[] tempParamDescArray = new ParamDesc[0];
                // Each parameter whose name matches a sub-link column takes that value, also when
                // other parameters are still to be asked (the resumed run keeps it). Only the
                // first value that sets without error is used.
                tempParamDescArray = (ParamDesc[]) linkRse.getParameters().toArray(tempParamDescArray);
                java.util.List values = subLinkContainer.getSubLinks();
                boolean flag = false;
                if (values != null && values.size() > 0) {
                    for (int i = 0; i < tempParamDescArray.length; i++) {
                        for (int j = 0; j < values.size(); j++) {
                            DbValueComparer dvc = (DbValueComparer) values
                                    .get(j);
                            if (tempParamDescArray[i].getName().equalsIgnoreCase(dvc.columnName)) {
                                try {
                                    // The value is cloned so the parameter does not share the
                                    // DbValue object held by the sub-link.
                                    tempParamDescArray[i].setValue((DbValue) dvc.value.clone(), linkRse.getLocale());
                                    
                                    flag = true;
                                    break;
                                } catch (InvalidParameterException ie) {
                                    // A value the parameter rejects is only traced, and the
                                    // next sub-link value with the same name is tried.
                                    Tools.logTrace(4, ie);
                                }
                            }

                        }
                    }
                }
                // The engine is reinitialised and the data set center refreshed only when at
                // least one parameter value changed; the queries that the engine's creation
                // built with the defaults are closed, so the run builds them with these values.
                if (flag == true) {
                    JReportEngine jre = linkRse.getReportViewEngine(subReportId, subViewId);
                    jre.initRun();
                    linkRse.getReportSetCenter().refreshDataSetCenter(jre.getReportViewCenter());
                    linkRse.getReportSetCenter().closeAllRawDatas();
                }
                // Never null here. A non-empty vector means at least one interactive parameter is
                // not covered by the link, so the call stops and asks for it.
                if (needToQueryParameters != null && needToQueryParameters.size() > 0) {
                    interactiveParameters = (ParamDesc[]) needToQueryParameters
                            .toArray(new ParamDesc[needToQueryParameters.size()]);
                    // prepare JRInteractionException
                    // check if optional parameter depends on other
                    // parameter
                    interactiveParameters = linkRse.getAllParameters(interactiveParameters);
                    Vector allParams = linkRse.getParameters();
                    int sceneId = nextDbFieldNumber();
                    Hashtable hash = new Hashtable();
                    Hashtable optionalHash = new Hashtable();
                    // Both tables are keyed by upper-cased name, so a later parameter with the
                    // same name in another case replaces the earlier one.
                    for (int i = 0; i < allParams.size(); i++) {
                        ParamDesc pd = (ParamDesc) allParams.get(i);
                        hash.put(pd.getName().toUpperCase(), pd);
                    }
                    for (int i = 0; i < interactiveParameters.length; i++) {
                        ParamDesc pd = interactiveParameters[i];
                        optionalHash.put(pd.getName().toUpperCase(), pd);
                    }
                    RelatedParamManager relatedParamManager = new RelatedParamManager(
                            linkRse, hash,
                            optionalHash);
                    JRScheduleException jsc = null;
                    try{
                        relatedParamManager.setChoiceValues(rse.getJdbcDriversCfg());
                    } catch(java.sql.SQLException se){
                        jsc = new JRScheduleException(220052, new String[]{se.getMessage()}, se);
                    } catch(java.lang.ClassNotFoundException ce){
                        jsc = new JRScheduleException(220014, ce);
                    } catch(jet.exception.InvalidParameterException ce){
                        jsc = new JRScheduleException(220014, ce);
                    }

                    // A failure while loading choice values ends the call with errorStatus. No
                    // break point is stored for it.
                    if (jsc != null) {
                        return new ReportRst(linkEngineId, subReportId, subViewId, errorStatus, jsc, null);
                    }
                    JRInteractionException je = new JRInteractionException(1, interactiveParameters, relatedParamManager);

                    je.setSceneId(sceneId);
                    String[] allDataSets = toStringArray(linkRse.getAllDataSetName());
                    Vector allReportIds = new Vector();
                    allReportIds.addElement(subViewId);
                    // The break point records the data sets, report, view and link context, so the
                    // run can resume once the parameters arrive.
                    BreakPoint breakPoint = new BreakPoint(allDataSets, 0, new String[]{subReportId}, new Vector[]{allReportIds},
                            subReportId, subViewId, null);
                    breakPoint.setRptSetId(linkEngineId);
                    breakPoint.setLinkReportInfo(link, linkCols, link_info, engine);
                    // Stored under the scene id as a string. That is the same id set on the
                    // exception returned to the caller.
                    breakPoints.put(String.valueOf(sceneId), breakPoint);
                    Tools.logTrace(6, "need parameter for link report, link rpt set id: "
                            + linkEngineId);
                    // Status 5 tells the caller that parameters are needed. je holds the parameter
                    // list and the scene id.
                    return new ReportRst(linkEngineId, subReportId, subViewId,
                            5,
                            je, this);
                }
            }
        }

        runReport(linkEngineId, subReportId, subViewId, subLinkContainer, null, newEngineFlag);
        // A thread error is only logged. The returned status comes from getEngineErrorCode, where
        // 0 means success.
        if (linkReportEngine.getThreadError() != null) {
            linkReportEngine.getThreadError().printStackTrace();
            JRLog.error(1, "", linkReportEngine.getThreadError());
            JRLog.error(1, "run report failed.");
        }
        int status = linkReportEngine.getEngineErrorCode(subReportId);
        Throwable error = null;
        if (status != 0) { // means error occurs during run.
            error = getThreadError(linkEngineId, subReportId, subViewId);
        }
        generateAllDrillPathInfo(linkReportEngine.getRptSetEngine(), reportIds,
                subViewsId);
        rst = new ReportRst(linkEngineId, subReportId, subViewId, status, error, this);
        Tools.logTrace(6, "End of DesignService.openLinkReport(), return: " + rst);

        return rst;
    }


	public ReportRst openDetailReport(Hashtable params) 
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.openDetailReport()..., params = " + maskSensitiveParams(params));
		String rptSetId = (String) params.get("rpt_set_id");
		String rptName = (String) params.get("rpt_name");
		LinkRecordInfo link_info = (LinkRecordInfo) params.get("link_info");
		String parentViewKey = (String) params.get("engine_keyword");
		String viewName = getCurViewName(rptSetId, rptName);
		String objectName = link_info.getObjectName();
		if(JRLog.isTrace(6))
		JRLog.trace(6, "rptSetId: " + rptSetId + " rptName: " + rptName + " viewName: " + viewName 
		  + " objectName: " + objectName);
		
		// rptSetId must already be registered in DETAILINFO, otherwise jr is null here.
		JREngine jr = (JREngine) engines.get(rptSetId);
		JRptSetEngine re = jr.getRptSetEngine();
		JReportEngine je = re.getReportViewEngine(rptName, re.getReportSet().getReport(rptName).getCurViewName());
		JReportEngine parentEngine = null;
		try {
			// engine_keyword has to resolve to a live view engine of the master, because
			// parentEngine is used without a further check below.
			parentEngine = je.getReportViewCenter().getRptViewEngine(parentViewKey);
		} catch (JRSInvalidParameterException e) {
			e.printStackTrace();
		}
		JRptSetEngine parent_re = parentEngine.getRptSetEngine();
		JetRptObject jetObj = (JetRptObject) re.getReportViewEngine(rptName, viewName).getReport().nameToObject(
				objectName);

		MasterDetailInfo mdInfo = null;
		try {
			mdInfo = new MasterDetailInfo(jetObj);
		} catch (JRScheduleException e) {
			JRLog.error(1, "", e);
			return null;
		}
		mdInfo.setParentQueryDCName(parentEngine.getReportViewCenter().getQueryDataContainer(jetObj).getInstName());
		
		JRecord record = link_info.getRecord();
		JDetailContainer links = new JDetailContainer(mdInfo, record);
		int helperIndex = 1;
		
		JetRptReportSet jrs = null;
		String helper = null;
		String key_engine = null;
		ParamDesc[] nparams = null;
		JREngine drEngine = parent_re.getReportSetCenter().getReportViewCenter(rptName, viewName).getDetailReportEngine(
				objectName);
		boolean isNew = false;
		// No detail engine is cached for this object yet. Load the detail report set, create an
		// engine and register it under a fresh key; isNew later decides on prompting and initRun.
		if (drEngine == null) {
			isNew = true;
			try {
				String realPath = (String) params.get("real_path");
				// Makes sure the directory ends in a separator before the file name is appended,
				// e.g. "rpt" becomes "rpt/" + name.
				if (!realPath.endsWith(File.separator))
					realPath += File.separator;
				jrs = ReportTools.loadReportSet(realPath + mdInfo.getDetailRptSetName(), "", false, parent_re
						.getUniverse());
			} catch (ReadFailureException e) {
				JRLog.error(1, "", e);
				return null;
			}
			key_engine = getReportId();

			drEngine = EngineManager.createDetailReportEngine(jrs, parentEngine, objectName, mdInfo, params);
			if (drEngine != null) {
				drEngine.setReportName(mdInfo.getDetailRptSetName());
				engines.put(key_engine, drEngine);
			} else {
				// Creation failed; nothing was registered, so there is nothing to undo.
				return null;
			}
		} else {
			jrs = drEngine.getRptSetEngine().getReportSet();
			key_engine = getEngineId(drEngine);
		}

		String reportName = mdInfo.getDetailRptName();
		// An empty or missing detail report name falls back to the set's current report. It is
		// written back so every later call uses the same name.
		if (mdInfo.getDetailRptName() == null || mdInfo.getDetailRptName().equals("")) {
			reportName = jrs.getCurReportId();
			mdInfo.setDetailRptName(reportName);
		}
		String _viewName = mdInfo.getDetailViewName();
		// The same fallback applies to the view, taken from the detail report resolved just above.
		if (mdInfo.getDetailViewName() == null || mdInfo.getDetailViewName().equals("")) {
			_viewName = jrs.getReport(mdInfo.getDetailRptName()).getCurViewName();
			mdInfo.setDetailViewName(_viewName);
		}

		// status 0 marks the current report/view, 1 the others
		if (reportName != jrs.getCurReportId()) {
			String[] reportNames = jrs.getAllReportsName();
			for (int i = 0; i < reportNames.length; i++) {
				String[] rptViews = jrs.getAllRptViewNames(reportNames[i]);
				JetRptReport report = jrs.getReport(reportNames[i]);
				if (reportName.equals(reportNames[i]))
					report.setStatus(JetRptReport.STATUS_OPEN);
				else
					report.setStatus(JetRptReport.STATUS_CLOSE);

				for (int j = 0; j < rptViews.length; j++) {
					JetRptView jrv = report.getViewObject(rptViews[j]);
					if (rptViews[j].equals(_viewName))
						jrv.setStatus(JetRptView.OPEN);
					else
						jrv.setStatus(JetRptView.CLOSE);
				}
			}
			jrs.setCurReportId(reportName);
		}


		JRptSetEngine drptSetEngine = drEngine.getRptSetEngine();
		JReportEngine vEngine = drptSetEngine.getReportViewEngine(mdInfo.getDetailRptName(), mdInfo
				.getDetailViewName());
		ReportViewCenter vc = vEngine.getReportViewCenter();
		JetRptObject parentObject = (JetRptObject) parentEngine.getReport().nameToObject(link_info.getObjectName());
		JetRptDataContainer parentDC = parentEngine.getReportViewCenter().getQueryDataContainer(parentObject);
		ActiveMastDetailExecutor aExecutor = null;
		try {
			// The executor is built from the master's group trees and the tree and node index of
			// the clicked record. A stop request is returned as status -1 with code 220042.
			aExecutor = MasterDetailAPITools.createActiveExecutor(getGroupTrees(parentEngine, parentObject),
					link_info.getGroupTreeIndex(), link_info.getGroupNodeIndex(), parentObject, parentDC, link_info
							.getRecord());
		} catch (JRStopEngineException e) {
			return new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), -1,
					new JRScheduleException(220042, e), null);
		} catch (JRScheduleException e) {
			return new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), -1, e, null);
		}

		vc.setMasterExecutor(aExecutor);
		vc.setSyncMasterDetail(true);

		// Only a newly created detail engine asks for parameters; a reused one keeps its earlier
		// values.
		if (isNew) {
			ParamDesc[] params1 = drptSetEngine.getInteractParameters();
			nparams = null;
			Vector masterparams = mdInfo.getParaInDetail();
			Vector allParams = new Vector();
			// parameters supplied by the master report are not asked for again
			for (int i = 0; i < params1.length; i++) {
				// Names are upper-cased before lookup, so the master parameter list only matches
				// upper-case names.
				String name = params1[i].getName().toUpperCase();
				if (masterparams.indexOf(name) == -1) {
					allParams.add(params1[i]);
				}
			}
			params1 = new ParamDesc[allParams.size()];
			for (int i = 0; i < allParams.size(); i++) {
				params1[i] = (ParamDesc) allParams.get(i);
			}
			nparams = null;
			// When every parameter comes from the master, nothing is asked and the report runs at
			// once.
			if (params1 != null && params1.length > 0) {
				nparams = drptSetEngine.getAllParameters(params1);

				Vector pd = drptSetEngine.getParameters();
				int sceneId = nextDbFieldNumber();
				Hashtable dailog1 = new Hashtable();
				Hashtable dailog2 = new Hashtable();
				for (int i = 0; i < pd.size(); i++) {
					ParamDesc param = (ParamDesc) pd.get(i);
					// If names differ only in case, the later parameter replaces the earlier one.
					dailog1.put(param.getName().toUpperCase(), param);
				}
				for (int i = 0; i < nparams.length; i++) {
					dailog2.put(nparams[i].getName().toUpperCase(), nparams[i]);
				}

				RelatedParamManager paramMgr = new RelatedParamManager(drptSetEngine, dailog1, dailog2);
				JRScheduleException excp = null;
				try {
					paramMgr.setChoiceValues(parent_re.getJdbcDriversCfg());
				} catch (SQLException e2) {
					excp = new JRScheduleException(220052, new String[] { e2.getMessage() }, e2);
				} catch (ClassNotFoundException e2) {
					excp = new JRScheduleException(220014, e2);
				} catch (InvalidParameterException e2) {
					excp = new JRScheduleException(220014, e2);
				}

				// Choice values could not be loaded, so status 3 is returned and no BreakPoint is
				// saved.
				if (excp != null) {
					return new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(),
							3, excp, null);
				}

				JRInteractionException e5 = new JRInteractionException(1, nparams,
						paramMgr);
				e5.setSceneId(sceneId);

				String[] dnames = toStringArray(drptSetEngine.getAllDataSetName());
				Vector views = new Vector();
				views.addElement(mdInfo.getDetailViewName());
				BreakPoint bkp = new BreakPoint(dnames, 0, new String[] { mdInfo.getDetailRptName() },
						new Vector[] { views }, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), null);
				bkp.setRptSetId(key_engine);
				bkp.setLinkRecordInfo(link_info);
				// The BreakPoint records the detail report, its view and the link record, so the
				// run can continue once the user answers.
				breakPoints.put(String.valueOf(sceneId), bkp);
				// Status 5: the run is deferred until the parameter values come back.
				return new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(),
						5, e5, this);
			}
		}
		aExecutor.current();
		Map paramValue = links.getParamValues();
		// Link values are applied only when there are some. On a new engine initRun and the data
		// set refresh follow the values, so the first run sees them.
		if (paramValue != null && !paramValue.isEmpty()) {
			try {
				drptSetEngine.setParamValues(paramValue);
			} catch (JRScheduleException e) {
				return new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), -1, e, null);
			}
			if (isNew) {
				vEngine.initRun();
				drptSetEngine.getReportSetCenter().refreshDataSetCenter(vEngine.getReportViewCenter());
			}
		}
		runReport(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), null, links, isNew);
		// A thread error is only logged. The result is still built and carries the engine error
		// code.
		if (drEngine.getThreadError() != null) {
			JRLog.error(1, "", drEngine.getThreadError());
			JRLog.error(1, "run report failed.");
		}

		Tools.logTrace(6, "run report ok");
		int engineErrorCode = drEngine.getEngineErrorCode(mdInfo.getDetailRptName());
		Throwable threadErorr = null;
		if (engineErrorCode != 0) {
			threadErorr = getThreadError(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName());
		}

		ReportViewCenter vViewCenter = drEngine.getRptSetEngine().getReportViewEngine(
				mdInfo.getDetailRptName(), mdInfo.getDetailViewName()).getReportViewCenter();
		// After the run the detail view center is tied to the master again: link info, sync flag
		// and executor.
		vViewCenter.setMasterDetailInfo(mdInfo);
		vViewCenter.setLinkRecordInfo(link_info);
		vViewCenter.setSyncMasterDetail(true);
		vViewCenter.setMasterExecutor(aExecutor);

		String[] repNames = new String[] { mdInfo.getDetailRptName() };
		Vector[] rptviews = new Vector[] { new Vector() };
		rptviews[0].addElement(mdInfo.getDetailViewName());
		generateAllDrillPathInfo(drEngine.getRptSetEngine(), repNames, rptviews);
		ReportRst rst = new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), engineErrorCode, threadErorr, this);
		Tools.logTrace(6, "End of DesignService.openDetailReport(), return: " + rst);

		return rst;
	}


	/**
	 * Returns null when the object has no query container or no current queries. Otherwise there
	 * is one group tree per query index, 0..n-1.
	 */
	private Group[] getGroupTrees(JReportEngine engine, JetRptObject object) throws JRStopEngineException,
			JRScheduleException {
		JetRptDataContainer queryDC = engine.getReportViewCenter().getQueryDataContainer(object);
		if (queryDC == null)
			return null;
		List queryIds = engine.getCurQueryIds(queryDC);
		if (queryIds != null && !queryIds.isEmpty()) {
			// one group tree per current query
			Group[] groups = new Group[queryIds.size()];
			for (int i = 0; i < groups.length; i++) {
				groups[i] = engine.getGroupTree(queryDC, i);
			}
			return getBasedResource(groups);
		}
		return null;
	}


	/**
	 * Every element must be a String, or the array copy fails.
	 */
	private String[] toStringArray(Enumeration names) {
		Vector nameList = new Vector();
		while (names.hasMoreElements()) {
			nameList.addElement(names.nextElement());
		}
		return (String[]) nameList.toArray(new String[0]);
	}


	public void clearDetailEngine(String parentRptSetId, String parentRptName, String parentViewName)
	{
		if(JRLog.isTrace(6))			
		JRLog.trace(6, "DesignService.clearDetailEngine()..., rptSetId: " + parentRptSetId + " rptName: " + parentRptName + " fieldName: " + parentViewName);
		
		// The third argument is the key the detail engine is stored under in the view center,
		// which is the object name in openDetailReport.
		JRptSetEngine pse = ((JREngine) engines.get(parentRptSetId)).getRptSetEngine();
		JReportEngine je = pse.getReportViewEngine(parentRptName, pse.getReport(parentRptName).getCurViewName());
		ReportViewCenter vc = je.getReportViewCenter();

		JREngine re = vc.getDetailReportEngine(parentViewName);

		vc.removeDetailReportEngine(parentViewName);

		// The first entry holding the same engine is removed and then cleared. The break stops the
		// enumeration right after the removal.
		Enumeration keys = engines.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			JREngine reobj = (JREngine) engines.get(key);
			
			if(re.equals(reobj)) {
				engines.remove(key);
				reobj.clearEngine();
				break;
			}
		}
	}



	/**
	 * model is the index of the first data set to check. A resumed run passes the index saved in
	 * its BreakPoint, so it does not ask again for data sets already handled.
	 */
	private ReportRst runReport(String rptSetId, String[] datasetNames, int model, String[] repNames,
			Vector[] rptviews, String singleRptName, String singleViewName, Map dataContainers) 
		throws JRScheduleException
	{
		if(JRLog.isTrace(6))			
		JRLog.trace(6, "DesignService.runReport()..., rptSetId: " + rptSetId + " dataSetName: " + Tools.toString(datasetNames));
					
		JRptSetEngine rse = ((JREngine) engines.get(rptSetId)).getRptSetEngine();

			String rptName = singleRptName;
			String viewName = singleViewName;
			if(rptName == null)
				rptName = rse.getReportSet().getCurReportId();
			if(viewName == null)
				viewName = rse.getReport(rptName).getCurViewName();
		

		JetRptReportSet rs = rse.getReportSet();
		// A model outside 0..length-1 skips the join path check completely.
		if (datasetNames != null && datasetNames.length > 0 && model >= 0 && model < datasetNames.length) {
			for (int i = model; i < datasetNames.length; i++) {
				JetRptDataSet rds = rs.getDataSet(datasetNames[i]);
				// only on-demand data sets need a join path
				if (rds.getMappingListSrc() != 4)
					continue;
				JetRptOnDemandDataSet rods = (JetRptOnDemandDataSet) rds;
				String[] joinNames = (String[]) rods.getJoinNames().toArray(new String[0]);
				String[] dbFields = rse.getDbFieldPass1FormulaNames(rds.getInstName());
				String[] path = null;
				try {
					path = DataTools.chkJoinPath(rse.getUniverse(), rds.getDataSourceName(), rds.getQueryName(),
							joinNames, dbFields);
				} catch (BLException e) {
					throw new JRScheduleException(250005, e);
				}
				if (path != null && path.length != 0) {
					// several possible paths: the user has to choose one
					if (path.length != 1) {
						// The BreakPoint keeps index i, so the run resumes at this data set once a
						// path is chosen.
						int sceneId = nextDbFieldNumber();
						JRInteractionException e = new JRInteractionException(0, path);
						e.setSceneId(sceneId);
						BreakPoint bkp = new BreakPoint(datasetNames, i, repNames, rptviews, singleRptName,
								singleViewName, dataContainers);
						bkp.setRptSetId(rptSetId);
						breakPoints.put(String.valueOf(sceneId), bkp);
						return new ReportRst(rptSetId, rptName, viewName, 4, e, null);
					}
					if(JRLog.isTrace(6))
					JRLog.trace(6, "add join path: " + path[0]);
					// A single candidate path is added without asking.
					rods.addJoinName(path[0]);
				}
			}
		}

		HashMap ndataContainers = new HashMap();
		// repNames and rptviews are parallel arrays: rptviews[i] lists the views of repNames[i].
		for (int i = 0; i < repNames.length; i++) {
			for (int j = 0; j < rptviews[i].size(); j++) {
				String view = (String) rptviews[i].elementAt(j);
				// A report/view pair given twice is entered once.
				if (!contains(ndataContainers, repNames[i], view)) {
					addViewName(ndataContainers, repNames[i], view);
				}
			}
		}

		contains(rse, rptName, viewName, dataContainers, ndataContainers);
		prepareRunReport(rse, rptName, viewName, dataContainers);

		rse.runReport(repNames, rptviews);
		ReportRst rst = getReportRst(rptSetId, singleRptName, singleViewName);
		// This step is skipped for DHTML pipeline and on-demand reports.
		if(!rse.isDhtmlPipeline() && !rse.isOnDemandReport())
			waitEngineFinished(rse, repNames, rptviews);

		return rst;
	}


	private ReportRst getReportRst(String rptSetId, String singleRptName, String singleViewName) {
		JREngine je = (JREngine) engines.get(rptSetId);
		if (je == null)
			return null;
			
		int engineErrorCode = je.getEngineErrorCode(singleRptName);
		Throwable threadErorr = null;
		if (engineErrorCode != 0) {
			threadErorr = getThreadError(rptSetId, singleRptName, singleViewName);
			return new ReportRst(rptSetId, singleRptName, singleViewName, engineErrorCode, threadErorr, null);
		}

		// Only a successful result carries this service. An error result gets null instead.
		return new ReportRst(rptSetId, singleRptName, singleViewName, 0, null, this);
	}


	private void clearAllActionRst(ReportViewCenter cc) {
		// For a subreport engine, walk up to the main view and clear from there. The main center
		// and all its subreports are cleared together.
		if (cc.getReportViewEngine() instanceof JSubReportEngine) {
			JSubRptSetEngine srse = (JSubRptSetEngine) cc.getReportViewEngine().getRptSetEngine();
			clearAllActionRst(srse.getMainViewEngine().getReportViewCenter());
			return;
		}
		JSubReportEngine[] drs = cc.getAllSubReportEngine();
		// index -1 stands for the given center itself, then each subreport
		for (int i = -1; i < drs.length; i++) {
			ReportViewCenter vc = i == -1 ? cc : drs[i].getReportViewCenter();
			vc.clearActionRst();
		}
	}


	/**
	 * singleRptName must hold at least one name; the result reports the first one with its current
	 * view.
	 */
	private ReportRst runReport(String rptsetId, String[] singleRptName) {
		JREngine je = (JREngine) engines.get(rptsetId);
		je.runReport(Tools.toVector(singleRptName));
		return new ReportRst(rptsetId, singleRptName[0], je.getReportSet().getReport(singleRptName[0]).getCurViewName(), 0,
				null, this);
	}


	public ReportRst runReportForRsd(String rptsetId) {
		if(JRLog.isTrace(6))			
		JRLog.trace(6, "DesignService.runReportForRsd()..., rptSetId: " + rptsetId);
		JRptSetEngine rse = ((JREngine) engines.get(rptsetId)).getRptSetEngine();
		JetRptReportSet jrs = rse.getReportSet();
		String[] reportNames = rse.getReportNames();
		Vector[] rptViews = new Vector[reportNames.length];
		// Every view of every report is collected, so the whole set runs in one call.
		for(int i = 0; i < reportNames.length; i++) {
			JRSReportEngine re = rse.getReportEngine(reportNames[i]);
			Vector vvector = new Vector();
			rptViews[i] = vvector;
			String[] viewNames = re.getViewNames();
			for(int j = 0; j < viewNames.length; j++) {
				vvector.add(viewNames[j]);
			}
		}
		rse.runReport(reportNames, rptViews);
		
		Tools.logTrace(6, "end of DesignService.runReportForRsd().");
		return new ReportRst(rptsetId, jrs.getCurReportId(), jrs.getCurReport().getCurViewName(), 0, null, this);
	}


	public Vector getParameter(Hashtable params) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getParameter()..., params = " + params);
		JREngine jrEngine = null;
		Vector vector = null;
		String rptSetId = (String) params.get("rpt_set_id");
		// Without an id a temporary engine is registered under a fresh id just for this read.
		// finally exits and removes it even when the read fails, and vector is then null.
		if (rptSetId == null) {
			String key = RptSetIdGenerator.getRptSetId();
			jrEngine = new JREngine();
			engines.put(key, jrEngine);
			prepareEngineInfo(key, params);
			try {
				vector = jrEngine.getReportParams();
			} catch (Exception e) {
				JRLog.error(1, "", e);
			} finally {
				jrEngine.exit();
				engines.remove(key);
			}
		} else {
			// With an id the engine stays registered. On failure the error is logged and null is
			// returned.
			jrEngine = (JREngine) engines.get(rptSetId);
			try {
				vector = jrEngine.getReportParams();
			} catch (Exception e) {
				JRLog.error(1, "", e);
				JRLog.error(1, "get parameters", e);
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.getParameter(),return: "+vector);
		return vector;
	}


	public JetRptReportSet getReportSetById(String rptsetid) {
		JREngine je = (JREngine) engines.get(rptsetid);
		// An unknown id gives null rather than an exception.
		if (je == null) 
		{
			if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptsetid + " jrEngine is null.");
			return null;
		}
		return je.getReportSet();
	}


	public JetRptReportSet getReportSetByName(String name) 
	{
		return null;
	}

	public Vector getReportSheetNames(String rptsetId) 
	{
		return getReportSheetNames(rptsetId, 0);
	}

	public Vector getReportSheetNames(String rptsetId, int type) 
	{		
		return null;
	}
//multiple report sets may be opened


    
    /**
     * Get a report sheet's information
     * @param rptSetId  the report set ID
     * @return  report informaton
     */
    @Override
    public Hashtable getReportSheetInfo(String rptSetId) {
        // Keyed by report name, each value a ReportInformation built from the report's instance
        // name.
        Hashtable reportSheetInfo = new Hashtable();
        ReportInformation ii = null;

        JetRptReportSet reportSet;
        try {
            // Loads the set from storage rather than using an opened engine, so this works for
            // sets that are not open. A read failure is logged and gives null, not an empty table.
            reportSet = ReportTools.loadReportSet(rptSetId, null, true, null);
        } catch (ReadFailureException e) {
            JRLog.error(1, "", e);
            return null;
        }

        ReportLogic rl = ObjectLogicFactory.getReportLogic();
        String[] reportNames = reportSet.getAllReportsName();
        for (int i = 0; i < reportNames.length; i++) {
            JetRptReport report = reportSet.getReport(reportNames[i]);
            ii = new ReportInformation(report.getInstName());
            ii.setRptDisplayName(report.getDisplayName());
            ii.setStatus(report.getStatus());
            ii.setBurstingReport(rl.isBurstingReport(report));
            reportSheetInfo.put(reportNames[i], ii);
        }
        // clear resources
        reportSet.free();
        
        return reportSheetInfo;
    }

    

    /**
     * Return the information of the reports in one opened Report Set.
     * @param rptSetId  the report set ID
     * @return the information of all the reports 
     */
    @Override
    public ReportInfo[] getRuntimeReportSheetInfo(String rptSetId) {
        // Works only on an opened set; null when no engine or no set engine exists for the ID.
        JREngine jrEngine = (JREngine) engines.get(rptSetId);
        if (jrEngine == null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " jrEngine is null.");
            return null;
        }

        JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
        if (rptSetEngine == null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " rptSetEngine is null.");
            return null;
        }        
        
        JetRptReportSet reportSet = rptSetEngine.getReportSet();        
        JetUUniverse universe = rptSetEngine.getUniverse();           
        
        String[] reportNames = reportSet.getAllReportsName();
        // Entries follow the order of getAllReportsName.
        ReportInfo[] reportSheetInfo = new ReportInfo[reportNames.length];        

        
        for (int i = 0; i < reportNames.length; i++) {            
            reportSheetInfo[i] = JREngine.getReportInfo(reportSet.getReport(reportNames[i]), universe);
        }

        return reportSheetInfo;
    }



    /**
     * Get the data container object in the report set; not supported, always returns null.
     * @param rptSetId  the report set ID
     * @param rptName  the report name in the report set
     * @return null
     */
    @Override
    public Vector getDataContainers(String rptSetId, String rptName) {
        return null;
    }



    /**
     * Get available mapping names in a data container; not supported, always returns null.
     * @param rptSetId  the report set ID
     * @param rptName  the report name in the report set
     * @param dataContainerName the data container name
     * @return null
     */
    @Override
    public Vector getAvailableMappingNames(String rptSetId, String rptName, String dataContainerName) {
        return null;
    }



    /**
     * Get column names in a data container object; not supported, always returns null.
     * @param rptSetId  the report set ID
     * @param rptName  the report name in the report set
     * @param dataContainerName the data container name
     * @return null
     */
    @Override
    public Vector getColNameOnDataContainer(String rptSetId, String rptName, String dataContainerName) {
        return null;
    }



    /**
     * Get the field values of a data container; not supported, always returns null.
     * @param rptSetId  the report set ID
     * @param rptName  the report name in the report set
     * @param dataContainerName the data container name
     * @return null
     */
    @Override
    public Vector getFieldValues(String rptSetId, String rptName, String dataContainerName) {
        return null;
    }


    
    /**
     * Export a report set to some format files.
     * @param params the parameters
     */
    @Override
    public ReportRst exportTo(Hashtable params) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.exportTo()..., params: " + params);
        
        String rptSetId = (String) params.get("rpt_set_id");
        String rptName = (String) params.get("rpt_name");
        String viewName = (String) params.get("view_name");
        
        // Validation failures come back as a ReportRst with status -1 rather than as an exception.
        // The IDs are read before validation so that such a result still carries them.
        try {
            validateExportParams(params);
        } catch (JRScheduleException e) {
            return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
        }
        
        // Non-null here because validateExportParams has already required rpt_set_id to be a key
        // of engineMap.
        JREngine jrEngine = (JREngine) this.engines.get(rptSetId);
        JetRptReportSet reportSet = jrEngine.getReportSet();
        // The report name is resolved before the view name because the default view is taken from
        // the resolved report.
        if (rptName == null)
            rptName = reportSet.getCurReportId();
        if (viewName == null)
            viewName = reportSet.getReport(rptName).getCurViewName();
        
        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setReportName(rptName);
        exportInfo.setViewName(viewName);
        exportInfo.setFileName((String) params.get("export_file_name"));
        exportInfo.setStream((OutputStream) params.get("export_stream"));           
        
        //check if the runtime information is same with the original, if so, don't need to change anything.
        JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
        JReportEngine reportViewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
        JetRptReport report = reportViewEngine.getReport();        
        
        RuntimeInfo exportRuntimeInfo = (RuntimeInfo) params.get("runtime_info");
        RuntimeInfo oriRuntimeInfo = rptSetEngine.getRuntimeInfo(rptName, viewName);
        boolean sameRuntimeInfo = ReportTools.equals(exportRuntimeInfo, oriRuntimeInfo, report);
        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "exportRuntimeInfo: " + exportRuntimeInfo + "\noriRuntimeInfo: " + oriRuntimeInfo + "\nsameRuntimeInfo: " + sameRuntimeInfo);
        
        //if the runtime information is different, fix to the export runtime information
        String ooriStyleName =  null;
        boolean ooriIgnoreExportStyle = jrEngine.isIgnoreExportStyle();                
        // A non-numeric export_type throws NumberFormatException out of validateExportParams, and
        // so out of this method. Only JRScheduleException is caught above.
        int exportType = Integer.parseInt((String) params.get("export_type"));

        // When the requested runtime info differs, the on-screen view is cached and the engine is
        // switched to the export runtime info. The steps after the switch put the cached view,
        // style flag and layout back.
        if (!sameRuntimeInfo) {        
            // cache the last generated report view
            ReportViewCenter reportViewCenter = reportViewEngine.getReportViewCenter();
            // Must run before setRuntimeInfo, so the view resumed at the end is the one generated
            // with the original runtime info.
            reportViewCenter.cacheReportView(true);
            
            // The engine's previous flag was saved in ooriIgnoreExportStyle and is restored after
            // the export.
            jrEngine.isIgnoreExportStyle(true);
            jrEngine.setRuntimeInfo(rptName, exportRuntimeInfo);
            
            this.waitForBreakAndStop(reportViewEngine);
        }
             
        boolean success = false;
        // These codes must match the ones accepted in validateExportParams. Code 1 is rejected
        // there, so no other code reaches this switch after validation.
        switch (exportType) {
            case 0: // html
                success = jrEngine.exportToHtml(exportInfo, buildHtmlParameter(params));
                break;
            case 2: // pdf
                success = jrEngine.exportToPDF(exportInfo, buildPDFParameter(params));                          
                break;
            case 6: // excel
                success = jrEngine.exportToXls(exportInfo, buildExcelParameter(params));
                break;
            case 7: // xml
                XmlParameter xmlParam = buildXmlParameter(params);
                try {
                    success = jrEngine.exportToXML(exportInfo, xmlParam);
                } catch (ClassNotFoundException e) {
                    // The exception is only logged. success stays false, so the result below is a
                    // failure carrying the engine's thread error.
                    JRLog.error(2, e);
                }
                break;
            case 3: // ps
                success = jrEngine.exportToPS(exportInfo, buildPSParameter(params));                                                    
                break;
            case 4: // rtf
                success = jrEngine.exportToRtf(exportInfo, buildRtfParameter(params));
                break;
            case 5: // text
                success = jrEngine.exportToText(exportInfo, buildTextParameter(params));                        
                break;
            default:
                JRSInvalidParameterException exception = new JRSInvalidParameterException(250013, new String[] { String.valueOf(exportType) }, null);
                ReportRst rst = new ReportRst(rptSetId, rptName, viewName, -1, exception, null);
                return rst;
        }
        
        //resume the runtime information if necessary
        if (!sameRuntimeInfo) {
            reportViewEngine.getReportViewCenter().resumeCacheReportView(true);
            jrEngine.getThreadError();
            
            //resume the style to the last style on screen
            jrEngine.setStyleGroup(ooriStyleName);
            rptSetEngine.setStyleGroup(rptName, viewName, ooriStyleName);
            // resume the style information
            jrEngine.isIgnoreExportStyle(ooriIgnoreExportStyle);
            //relayout to the on-screen page
            jrEngine.relayout(rptName, oriRuntimeInfo, false);
        }
        
        ReportRst rst = null;
        if (success)  {
            // Only a successful result carries this service; a failed one carries the thread error
            // instead.
            rst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
        } else {
            rst = new ReportRst(rptSetId, rptName, viewName, -1, jrEngine.getThreadError(), null);                
        } 

        return rst;        
    }

    
    
    /**
     * Validates the export parameters.
     * @param params
     */
    private void validateExportParams(Hashtable params) throws JRScheduleException {
        String rptSetId = (String) params.get("rpt_set_id");
        // A null ID, an ID not opened, and an ID without an engine all raise the same code 250001.
        if (rptSetId == null || !this.rptSetIds.contains(rptSetId))
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        
        if (!this.engines.containsKey(rptSetId))
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        
        if (!params.containsKey("export_type"))
            throw new JRSInvalidParameterException(250013, new String[]{null}, null);
        
        int exportType = Integer.parseInt((String) params.get("export_type"));
        switch (exportType) {
            case 0:              //for html
            case 2:              //for pdf
            case 3:              //for ps
            case 4:              //for rtf
            case 5:              //for text
            case 6:              //for excel
            case 7:              //for xml
                // Either a file name or a stream is enough; when both are present, both are passed
                // on to ExportInfo.
                if (!params.containsKey("export_file_name") && !params.containsKey("export_stream"))
                    throw new JRSInvalidParameterException(250014);
                break;
            
            default:
                throw new JRSInvalidParameterException(250013, new String[]{String.valueOf(exportType)}, null);        
        }        
    }

    
        
    /**
     * Boolean keys fall back to the default given to Tools.parseBoolean when absent. Multi-file
     * output, hyperlinks, page numbers and absolute font size default to true; the other flags
     * default to false.
     */
    private HtmlParameter buildHtmlParameter(Hashtable params) {        
        HtmlParameter htmlParam = new HtmlParameter();

        //default dhtml(old)
        htmlParam.setDhtml(false);
        
        htmlParam.setIsNoMargin(Tools.parseBoolean((String) params.get("b_no_margin"), false));
        htmlParam.setIsExportAppletChart(Tools.parseBoolean((String) params.get("b_chart_applet"), false));
        htmlParam.setIsExportToMultiFiles(Tools.parseBoolean((String) params.get("b_multi_file"), true));        
        htmlParam.setIsTableFormatHtml(Tools.parseBoolean((String) params.get("b_using_table"), false));
        htmlParam.setHasHyperlink(Tools.parseBoolean((String) params.get("b_hyperlink"), true));
        htmlParam.setHasPageNumber(Tools.parseBoolean((String) params.get("b_pageno"), true));
        htmlParam.setIsAbsoluteFontSize(Tools.parseBoolean((String) params.get("b_absolute"), true));
        htmlParam.setIsIncludeDrillDownFile(Tools.parseBoolean((String) params.get("b_inc_drill_down_file"), false));
        
        // Integer keys are parsed only when present, so a present but non-numeric value throws
        // NumberFormatException. Defaults: browser 0, resolution -1, overflow type 1, image type
        // 0.
        int browser = params.containsKey("browser") ? Integer.parseInt((String) params.get("browser")) : 0;
        htmlParam.setBrowserType(browser);
        
        String title = (String) params.get("title");
        htmlParam.setTitle(title);

        int resolution = params.containsKey("resolution") ? Integer.parseInt((String) params.get("resolution")) : -1;
        htmlParam.setResolution(resolution);
        
        int overFlowType = params.containsKey("over_flow_type") ? Integer.parseInt((String) params.get("over_flow_type")) : 1;
        htmlParam.setOverflowType(overFlowType);
        
        boolean embedCSS = Tools.parseBoolean((String) params.get("embeded_css"), false);
        htmlParam.setEmbededCSS(embedCSS);
        
        int exportImageType = params.containsKey("image_type") ? Integer.parseInt((String) params.get("image_type")) : 0;
        htmlParam.setExportImageType(exportImageType);
        
        String useHtmlTable = (String)params.get("use_html_table");
        // Only set for a valid boolean string; otherwise the HtmlParameter keeps its own setting.
        if (Tools.isValidBooleanStr(useHtmlTable)) {
            htmlParam.setUseHtmlTable(Tools.parseBoolean(useHtmlTable, false));
        }
        
        String useScope = (String)params.get("use_scope");
        if (Tools.isValidBooleanStr(useScope)) {
            htmlParam.setUseScope(Tools.parseBoolean(useScope, false));
        }
        
        Properties nlsProps = (Properties)params.get("nls_properties");
        if (nlsProps != null) {
            htmlParam.setNLSProperties(nlsProps);
        }
        
        //set page number range
        int[][] rangePageNumbers = (int[][])params.get("page_number_range");
        // The page range and page list are each applied only when supplied.
        if (rangePageNumbers != null) {
            htmlParam.setExportPageNumberRange(rangePageNumbers);
        }
        
        int[] listPageNumbers = (int[])params.get("page_number_list");
        if (listPageNumbers != null) {
            htmlParam.setExportPageNumberList(listPageNumbers);
        }
        
        return htmlParam;
    }



    /**
     * Builds the PDF options; compress_image defaults to 20 when absent.
     */
    private PDFParameter buildPDFParameter(Hashtable params) {
        PDFParameter pdfParam = new PDFParameter();
        
        int imageCompressRatio = 20;
        
        boolean noMargin = Tools.parseBoolean((String) params.get("b_no_margin"), false);
        pdfParam.setNoMargin(noMargin);

        boolean isSimPrintMode = Tools.parseBoolean((String) params.get("b_print_mode"), false);
        pdfParam.setIsSimPrintMode(isSimPrintMode);        

        String s = (String) params.get("compress_image");
        if (s == null)
            imageCompressRatio = 20;
        else
            imageCompressRatio = Integer.parseInt(s);
        pdfParam.setImageCompressRatio(imageCompressRatio);
        
        boolean transparent = Tools.parseBoolean((String) params.get("b_transparent"), false);
        pdfParam.setTransparent(transparent);
        
        boolean toc = Tools.parseBoolean((String) params.get("b_toc"), false);
        pdfParam.setToc(toc);
        
        boolean drill = Tools.parseBoolean((String) params.get("b_drill"), false);
        pdfParam.setDrill(drill);
        
        String pssword = (String) params.get("parssword");
        pdfParam.setPassword(pssword);
        
        //set page number
        pdfParam.setExportPages((int[]) params.get("page_number_list"));
        pdfParam.setExportPageRange((int[][]) params.get("page_number_range"));
        
        
        boolean sign = Tools.parseBoolean((String) params.get("b_sign"), false);
        // With b_sign true, signature_method must be present and numeric, since a missing value
        // makes Integer.parseInt throw NumberFormatException.
        if (sign) {            
            String signatureMethod = (String) params.get("signature_method");
            InputStream digitalInputStream = (InputStream) params.get("diginal_id_stream");
            String digitalPassword = (String) params.get("diginal_password");            
            
            pdfParam.setDigitalSignature(Integer.parseInt(signatureMethod), digitalInputStream, digitalPassword);
            
            pdfParam.setSigningReason((String) params.get("signature_reason"));
            pdfParam.setSigningLocation((String) params.get("location"));
            pdfParam.setSigningContact((String) params.get("contact_information"));         
        }
        
        boolean encrypt = Tools.parseBoolean((String) params.get("b_encrypt"), false);
        if (encrypt) {
            // 128-bit strength defaults to true when b_strength128bits is absent.
            boolean s128Bits = Tools.parseBoolean((String) params.get("b_strength128bits"), true);
            
            String userPassword = (String) params.get("encrypt_user_password");
            String ownerPassword = (String) params.get("encrypt_owner_password");
            
            // Permission bits are collected only when an owner password is given; without one, the
            // permission passed on is 0.
            int permission = 0;
            if (ownerPassword != null) {
                String printMethod = (String) params.get("encrypt_print_allow");
                if (printMethod != null)
                    permission |= Integer.parseInt(printMethod);               
               
                
                String changingMethod = (String) params.get("encrypt_change_allow");
                if (changingMethod != null)
                    permission |= Integer.parseInt(changingMethod);

                boolean allowCopy = Tools.parseBoolean((String) params.get("encrypt_allow_copy"), false);
                if (allowCopy)
                    permission |= 0x10;

                boolean allowReader = Tools.parseBoolean((String) params.get("encrypt_allow_screen_reader"), false);
                if (allowReader)
                    permission |= 0x200; 
            }
                       
            pdfParam.setEncryption(s128Bits, userPassword, ownerPassword, permission);
        }
        
        return pdfParam;
    }



    private ExcelParameter buildExcelParameter(Hashtable params) {
        ExcelParameter excelParam = new ExcelParameter();
        
        int wordWrapType = 0;
        // Despite its b_ prefix, this key is parsed as an integer, defaulting to 0; a value such
        // as "true" throws NumberFormatException.
        String s = (String) params.get("b_word_wrap");
        if (s != null)
            wordWrapType = Integer.parseInt(s);
        excelParam.setWordWrapType(wordWrapType);
        
        boolean biff8Format = Tools.parseBoolean((String) params.get("b_biff8"), false);
        excelParam.setBiff8(biff8Format);
        
        // With b_biff8 true, the header, footer, layout, shared-label, param and gridline keys are
        // all ignored.
        if (!biff8Format) {
            String pageHeader = (String) params.get("page_header");
            String pageFooter = (String) params.get("page_footer");
            excelParam.setPrintPageHeaderAndFooter(pageHeader, pageFooter);  
            boolean isNewExcelLayout = Tools.parseBoolean((String) params.get("b_new_excel_layout"), false);
            excelParam.setNewExcelLayout(isNewExcelLayout);
            
            boolean asShareLabel = Tools.parseBoolean((String) params.get("b_share_label"), false);
            excelParam.setShareLable(asShareLabel);
            
            int partitionParameter = 0;
            if (params.containsKey("param"))
                partitionParameter = Integer.parseInt((String) params.get("param"));            
            excelParam.setParam(partitionParameter);

            boolean printGridlines = Tools.parseBoolean((String) params.get("b_print_grid_lines"), false);
            excelParam.setPrintGridlinesAble(printGridlines);
        }
        
        return excelParam;
    }

    
    
    /**
     * The schema file is passed on as given, including null when exist_schema_file is absent.
     */
    private XmlParameter buildXmlParameter(Hashtable params) {
        XmlParameter param = new XmlParameter();
        
        boolean onlyData = Tools.parseBoolean((String) params.get("b_only_data"), false);
        param.setOnlyData(onlyData);
        
        String schema = (String) params.get("exist_schema_file");
        param.setSchemaFile(schema);
        
        return param;
    }

    

    private PSParameter buildPSParameter(Hashtable params) {
        PSParameter param = new PSParameter();
        
        boolean noMargin = Tools.parseBoolean((String) params.get("b_no_margin"), false);
        param.setNoMargin(noMargin);

        return param;
    }



    private RtfParameter buildRtfParameter(Hashtable params) {
        RtfParameter param = new RtfParameter();
        
        boolean noMargin = Tools.parseBoolean((String) params.get("b_no_margin"), false);
        param.setNoMargin(noMargin);

        return param; 
    }



    private TextParameter buildTextParameter(Hashtable params) {
        TextParameter param = new TextParameter();
        
        // Normal text, head/foot, Windows export and quote marks default to true; compress and
        // b_report default to false.
        boolean normalTextFile = Tools.parseBoolean((String) params.get("b_normal_text"), true);
        param.setNormalTextFile(normalTextFile);
        
        boolean hasHeadFoot = Tools.parseBoolean((String) params.get("b_has_head_foot"), true);
        param.setHasHeadFoot(hasHeadFoot);
        

        boolean compress = Tools.parseBoolean((String) params.get("b_compress"), false);
        param.setCompress(compress);

        boolean forWinExport = Tools.parseBoolean((String) params.get("b_for_win"), true);
        param.setForWinExport(forWinExport);

        boolean asRepeater = Tools.parseBoolean((String) params.get("b_report"), false);
        param.setRepeat(asRepeater);
               
        boolean quoteMark = Tools.parseBoolean((String) params.get("quote_mark"), true);
        param.setUseQuoteMark(quoteMark);
        
        // Only the first character of delimiter is used, and the default is a space. An empty
        // string throws StringIndexOutOfBoundsException.
        char delimiter = params.containsKey("delimiter") ? ((String) params.get("delimiter")).charAt(0) : ' ';
        param.setDelimiter(delimiter);
        
        // Resolution, udch_width and udch_height default to -1 when absent.
        int resolution = params.containsKey("resolution") ? Integer.parseInt((String) params.get("resolution")) : -1;
        param.setResolution(resolution);        
        
        int UDCHWidth = params.containsKey("udch_width") ? Integer.parseInt((String) params.get("udch_width")) : -1;
        param.setUDCHWidth(UDCHWidth);       
        
        int UDCHHeight = params.containsKey("udch_height") ? Integer.parseInt((String) params.get("udch_height")) : -1;
        param.setUDCHHeight(UDCHHeight);

        return param;
    }

    
    
    /**
     * Get available mapping names on the target.There may be some target in a report object,
     * for example, hyper-link object may have two targets:one is the mapping name of JetRptCTHdDBField
     * another is the target report object reference.So we must know which mapping name of the target 
     * object should be chosen, and also the target report object reference should be set.
     * @param rptSetId  the report set ID
     * @param rptName  the report name in the report set
     * @param source the object
     * @return available map names of a drill attribute
     */
    @Override
    public String[] getAvailableDrillMappingName(String rptSetId, String rptName, JetRptObject source) {
        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.getAvailableDrillMappingName()..., rptSetId: " + rptSetId + " o: " + source);
        
        // Null when the report set is not opened; otherwise the engine resolves the names.
        JREngine jrEngine = (JREngine) engines.get(rptSetId);
        if (jrEngine == null) {
            Tools.logTrace(6, "error: can't get JREngine!");
            return null;
        }              

        return jrEngine.getAvailableDrillMappingName(rptName, source);
    }



    @Override
    public boolean checkInsertDbfield(String rptSetId, String rptName, String viewName, String dbField, String instName) {
        // Accepts every field without checking it.
        return true;
    }


    

    /**
     * Get the BL node referenced by the data set of the named object.
     */
    @Override
    public BLNode getRefDataElement(String rptSetId, String rptName, String objectName, String blQualifyName, String viewName) throws JRScheduleException {
        // An unopened report set is logged and raised as 250001, unlike most methods here, which
        // return null.
        JREngine jrEngine = (JREngine) engines.get(rptSetId);     
        if (jrEngine == null) {
            JRSInvalidParameterException exception = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
            JRLog.error(2, 86017, new String[]{rptSetId}, exception);
            throw exception;
        }
        
        // getCurViewCenter runs before getEngineViewCenter because getEngineViewCenter works on the view center returned
        // by getCurViewCenter.
        ReportViewCenter reportViewCenter = this.getCurViewCenter(rptSetId, rptName);
        reportViewCenter = this.getEngineViewCenter(reportViewCenter, viewName);
        JetRptReport report = reportViewCenter.getReportView();
        
        JetRptObject object = (JetRptObject) report.nameToObject(objectName);
        DataSet dataSet = ReportTools.getDataSet(object);

        // Null when the named object has no data set.
        BLNode source = this.findBLNodeByQualifyName(report, dataSet, blQualifyName);
        return source;
    }



    /**
     * Looks up a BL node by its qualified name within the scope of the data set.
     */
    private BLNode findBLNodeByQualifyName(JetRptReport report, DataSet usedDataContainer, String blistQualifyDisplayname) {
        // The scope is built from the data set's universe, data source, query and BL name; without
        // a data set there is no scope, hence null.
        if (usedDataContainer == null)
            return null;
        
        Scope scope = new Scope(report, usedDataContainer.getCurrentUniverse(),
                usedDataContainer.getDataSourceName(), usedDataContainer
                        .getQueryName(), usedDataContainer.getBlName());        
        
        BLNode source = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, blistQualifyDisplayname);
        
        return source;
    }

    
   /**
    * Looks up a BL node by its qualified display name within the scope of the data set.
    */
    private BLNode findBLNodeByDisplayName(JetRptReport rootReport, DataSet usedDataContainer, String fullqualifyDisplayname) {
        if (usedDataContainer == null)
            return null;
        
        Scope scope = new Scope(rootReport, usedDataContainer.getCurrentUniverse(),
                usedDataContainer.getDataSourceName(), usedDataContainer
                        .getQueryName(), usedDataContainer.getBlName());                    
        
        BLNode result = scope.getBLNodeByQualifiedDisplayName(fullqualifyDisplayname);
        
        return result;
    }




    /**
     * Returns the object itself or its nearest ancestor that is a group panel, or null if there is none.
     */
    private JetRptGroupPanel getEnclosingGroupPanel(JetRptObject o) {
        if (o instanceof JetRptGroupPanel) {
            return (JetRptGroupPanel)o;
        }
        JetRptObject ancestor = (JetRptObject) o.getParent();
        while (ancestor != null) {
            if (ancestor instanceof JetRptGroupPanel) {
                return (JetRptGroupPanel)ancestor;
            }
            ancestor = (JetRptObject) ancestor.getParent();
        }
        return null;
    }

    

    /**
     * Returns the BL names available for drilling on the given object, or null if there are none.
     */
    @Override
    public Hashtable getAvailableDrillBLName(String rptSetId, String reportId, JetRptObject o) {
        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: " + rptSetId + " rptName: " + reportId + " o: " + o);               

        // The data set is resolved from the object first, so objects without one return null
        // before any report view work is done.
        DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataSet usedDataContainer = (JetRptDataSet) dcLogic.getUsedDataSet(dcLogic.getDataContainer(o, true));
        
        if (usedDataContainer == null) {
            Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), data set is null, return null.");
            return null;
        }

        JetRptReport report =null;
        try {
            // A null viewName is passed here, unlike getRefDataElement, which passes the caller's
            // view.
            ReportViewCenter reportViewCenter = this.getCurViewCenter(rptSetId, reportId);
            reportViewCenter = this.getEngineViewCenter(reportViewCenter, null);
            report = reportViewCenter.getReportView();
        } catch (JRSInvalidParameterException e) {
            //the interface method declares no exception, return null here
            return null;
        }
        
        Hashtable result = null;
        // Only mapping sources 1 and 4 (on the fly formula/measure) are searched; any other source
        // gives null.
        if (usedDataContainer.getMappingListSrc() == 1 || 
                usedDataContainer.getMappingListSrc() == 4) {
            //on the fly formula/measure
            Hashtable eventSources = getMeasureDisplayNames(rptSetId, usedDataContainer);
            if (eventSources == null || eventSources.isEmpty())  {
                Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
            }
            
            // Crosstab header fields are handled directly. Other objects are resolved through
            // their nearest enclosing group, detail or table-detail panel.
            if (o instanceof JetRptCTHdDBField) {
                result = removeHeaderField(report, usedDataContainer, (JetRptCTHdDBField) o, eventSources);
            } else {
                
                //detail object
                JetRptObject detailObject = o;
                while (detailObject != null && !(detailObject instanceof JetRptGroupPanel)
                        && !(detailObject instanceof JetRptDetailPanel)
                        && !(detailObject instanceof JetRptTableDetail))
                    detailObject = (JetRptObject) detailObject.getParent();
                
                //For detail panel and table detail, don't need to know its context
                if (detailObject instanceof JetRptDetailPanel || detailObject instanceof JetRptTableDetail) {                    
                    // An empty table, not null, tells the caller that a detail object needs no
                    // context, which is different from finding no names.
                    return new Hashtable();
                }

                // Only a group panel found above the object yields names; finding no panel leaves
                // result null.
                if (detailObject != null && !(detailObject instanceof JetRptReport) && detailObject instanceof JetRptGroupPanel) {                    
                        result = addDisplayName(report, usedDataContainer, (JetRptGroupPanel) detailObject, eventSources);
                    }                
            }
            // A null or empty result from the helpers falls through to the null return below.
            if (result != null) {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return: " + result);
                return result;
            }
        }
        
        Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
        return null;
    }

    
    /**
     * Returns the entries of tb whose mapping name resolves to a DataElementInfo whose upper-cased
     * reference mapping name differs from this panel's group-by name. Names that resolve to
     * anything else are dropped. If the condition below fails, an empty table is returned.
     */
    private Hashtable addDisplayName(JetRptReport rptObject, JetRptDataSet ds, JetRptGroupPanel groupPanel,
                                    Hashtable tb) {
        Enumeration e = tb.keys();
        String mappingName = null;
        Hashtable existTb = new Hashtable();
        String cv = null; 
        // The group-by name is the change-by object name when the group is changed by another
        // object, otherwise the bound column name.
        if (groupPanel.groupBy.isChangeByOther())
        	cv = groupPanel.groupBy.getChangeByObjectName();
        else
        	cv = ((JetColumnName)groupPanel.groupBy).get();
        Vector temp = new Vector();
        temp = collectGroupByFields(groupPanel, temp);
        Vector names = getEnclosingGroupByNames(groupPanel);
        // Filtering runs when no nested DB field declares a group-by field, when none of them uses
        // this panel's group-by name, or when that name is also grouped by an enclosing panel.
        if ((temp.size() == 0) || (!temp.contains(cv))||(temp.contains(cv))&&(names.contains(cv))) 
        {
	        while (e.hasMoreElements()) 
	        {
	            Object object = e.nextElement();
	            mappingName = (String)object;
	            BLNode node = findBLNodeByQualifyName(rptObject, ds, mappingName);
	            if (node instanceof DataElementInfo)
	            {
		            String s = ((DataElementInfo)node).getRefMappingName().toUpperCase();
		            if (cv.compareTo(s) != 0)
		            	existTb.put(mappingName, tb.get(mappingName));
	        	}
	        }
        }
        return existTb;
    }

    
    private Vector getChildDBFields(JetRptDataContainer container) {
    	Vector children = container.getChildren();
    	Vector element = new Vector();
    	JetRptObject object = null;
    	for (int i = 0; i < children.size(); i++) {
    		object = (JetRptObject)children.elementAt(i);
    		if(object instanceof JetRptDBField)
    			element.add(object);
    	}
    	return element;
    }


    /**
     * Adds to temp, upper-cased, every non-blank group-by field of DB fields held directly in data
     * containers of this panel, recursing into nested group panels. The same vector is filled and
     * returned, so callers should pass a fresh one.
     */
    private Vector collectGroupByFields(JetRptGroupPanel groupPanel,Vector temp) {

    	Vector panelChildren = groupPanel.getChildren();
    	JetObject obj = null;
    	for (int i = 0; i < panelChildren.size(); i++) 
    	{
    		obj = (JetObject)panelChildren.elementAt(i);
    		if (obj instanceof JetRptDataContainer) 
    		{
    			//found data field container
    			JetRptDataContainer container = (JetRptDataContainer)obj;
    			//collect the group-by fields of its DB fields
    			Vector v = getChildDBFields(container);
    			for(int j=0;j<v.size();j++)
    			{
    				String col = ((JetRptDBField)v.elementAt(j)).getGroupByFld();
       				if((col != null) && (col.trim().length() != 0))
       				{
    					temp.add(col.toUpperCase());
       				}
    			}
    		} 
    		else if (obj instanceof JetRptGroupPanel)
    			temp = collectGroupByFields((JetRptGroupPanel) obj, temp);
    	}
    	return temp;
    }

    
    /**
     * Walks every ancestor up to a null parent and collects the upper-cased group-by name of each
     * enclosing group panel. The panel passed in is not included.
     */
    private Vector getEnclosingGroupByNames(JetRptGroupPanel groupPanel) {
    	Vector names = new Vector();
    	//collect the group-by names of all enclosing group panels
    	JetRptObject rptobj = (JetRptObject)groupPanel.getParent();
    	while(true)
    	{
    		if(rptobj == null)
    			break;
    		if(rptobj instanceof JetRptGroupPanel)
    		{
				String cv1 = null;
				if (((JetRptGroupPanel)rptobj).groupBy.isChangeByOther())
		        	cv1 = ((JetRptGroupPanel)rptobj).groupBy.getChangeByObjectName();
		        else
		        	cv1 = ((JetColumnName)((JetRptGroupPanel)rptobj).groupBy).get();
				names.add(cv1.toUpperCase());
    		}
			rptobj = (JetRptObject)rptobj.getParent();
    	}
		return names;
    }


    /**
     * Removes from tb, in place, at most the first entry whose reference mapping name equals the
     * header field's column name, then returns the same table.
     */
    private Hashtable removeHeaderField(JetRptReport rptObject, JetRptDataSet ds,
                                            JetRptCTHdDBField crossTabHeaderDBField, Hashtable tb) {
        Enumeration e = tb.keys();
        String mappingName = null;
        while (e.hasMoreElements()) 
        {
            Object object = e.nextElement();
            mappingName = (String)object;
            BLNode node = findBLNodeByQualifyName(rptObject, ds, mappingName);
            if (node instanceof DataElementInfo)
            {
	            String s = ((DataElementInfo)node).getRefMappingName().toUpperCase();
	            if(crossTabHeaderDBField.columnName.get().compareTo(s) == 0)
	            {
	            	tb.remove(mappingName);
	            	break;
	            }
        	}
	    }
        return tb;
    }


    /**
     * Maps each visible measure's qualified business-logic name to its display name. Returns null
     * when no engine is found for the report set id, and an empty table when the query has no
     * business logic.
     */
    private Hashtable getMeasureDisplayNames(String reportSetId, JetRptDataSet ds) 
    {
	    	Hashtable tb = new Hashtable();
		    JetUQueriable queryEntity = null;
		    JetUUniverse universe = null;
	        universe = ds.getCurrentUniverse();
	        queryEntity = universe.getQueriableByResourceName(ds.getDataSourceName(),ds.getQueryName());
	        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queryEntity);
	        
	        if (bl == null)
	            return tb;
	        JRptSetEngine engine = getRptSetEngine(reportSetId); 
	    	if(engine == null)
	    	{
	    	    Tools.logTrace(6,"invalid report set id: "+reportSetId);
	    		return null;
	    	}

	    	BasicValidationService service;
	        ActionValidator validator = new ActionValidator();
	        AccessController control = getAccessController(engine);
			
	        BLNode[] blRoot = bl.getBLChildren();
	        for (int i = 0; i < blRoot.length; i++) 
	        {
	        BLNode root = blRoot[i];
	            TreeIterater iter = new TreeIterater(root, false);
	            Object obj = null;
	            String blColumnName = null;
	            while ((obj = iter.next()) != null) 
	            {
	                if (!(obj instanceof BLNode))
	                    continue;
	                BLNode bLNode = (BLNode)obj;
					try {
		                blColumnName = bLNode.getBLQualifyName();
		            	// A node that is not visible hides its whole subtree, so the branch is
		            	// skipped rather than just the node.
		            	if (!control.hasPermission(blColumnName, Permissions.P_VISIBLE)) {
		                    iter.skipBranch();
		                    continue;
		                }
					} catch (InvalidResource e1) {
						JRLog.error(1, e1.getMessage(), e1);
						continue;
					}
	
	                // only measures are collected
	                if (bLNode.getElementType() != 4)
	                    continue;
	                // For RSD-backed engines, a measure is kept only if its reference mapping name
	                // validates against the data set's bind info. Otherwise it is logged and
	                // omitted.
	                if(engine.isRsd() || engine.isBurstingRsd())
	                {
	                    String refs = ((DataElementInfo)bLNode).getRefMappingName().toUpperCase();
	                    RSDValidationContext ctx = createRSDValidationContext(engine,ds.getName(),new String[]{refs});
       	            	service = new BasicValidationService(ctx, validator);
	                    try
	                    {
	           	            service.validate();
	                    } 
	                    catch (ValidationException exec) 
	                    {
	                        Tools.logTrace(6,"mapping name " + refs + " don't in rsd.");
	                    	continue;
	                    }

	                }
	                DataElementInfo info = (DataElementInfo)bLNode;
	                tb.put(bLNode.getBLQualifyName(), info.getDisplayName());
	            }
	        }
	        return tb;
    }
    
	
    /**
     * RSD checks and the bursting provider come from the main engine when a sub engine is given.
     * The bursting key is 0 for a main engine and the sub engine's RSD key otherwise. Non-bursting
     * bind info is read from the engine passed in. Returns null when the main engine is neither
     * RSD nor bursting RSD.
     */
    private RSDValidationContext createRSDValidationContext(JRptSetEngine engine, String dsName,String[] mappingName)
    {
	    JRptSetEngine rptSetEngine;
	    if(engine instanceof JSubRptSetEngine)
	    	rptSetEngine = ((JSubRptSetEngine)engine).getMainRptSetEngine();
	    else 
	        rptSetEngine = engine;
        RSDValidationContext ctx = null;
        if(rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd())
        {
        	String[][] bindInfo = null;
        	if(rptSetEngine.isBurstingRsd())
            {
            	int key = 0;
            	if(engine instanceof JSubRptSetEngine)
            		key = engine.getRSDKey();
                bindInfo = rptSetEngine.getBurstingRSDProvidor().getReportSetEnv(key).getResultSetProvidor(dsName).getBindInfo();
            }
            else
            {
                bindInfo =(String[][])engine.getRSDInfoForRptSet().getBindInfo().get(dsName);
            }
            
            ctx = new RSDValidationContext(dsName, bindInfo, mappingName);
        }
	    
	    return ctx;
	}

    
    
    private BLSecurityValidationContext createBLSecurityValidationContext(JRptSetEngine engine, String[] mappingName,Permission pm) 
	{
    	String userName = engine.getUserName();
		String rptFile = engine.getUniverse().getFullFileName();
		// When the universe has no file name, the report set file is used only for bundled report
		// sets; otherwise rptFile stays null.
		if(rptFile == null)
		{
			JetRptReportSet reportSet = engine.getReportSet();
			if(reportSet.isBoundled())
				rptFile = reportSet.getFullFileName();
		}
		AccessController ac = AccessControllerFactory.createAccessController(userName,rptFile);
    	BLSecurityValidationContext ctx = new BLSecurityValidationContext(ac, mappingName, pm);
		
		return ctx;
	}


    /**
     * Returns an empty array when the query has no business logic. Returns null when the container
     * is neither a crosstab header DB field nor a group panel, or has no business-logic column
     * name. The data set is resolved before the type check, so every container goes through that
     * lookup.
     */
    @Override
    public HierarchyInfo[] getHierarchy(JetRptObject container) {        
        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataSet rds = (JetRptDataSet)dataContainerLogic.getUsedDataSet(
                                dataContainerLogic.getDataContainer(container, true));
        JetUQueriable queryEntity = null;
        JetUUniverse universe = rds.getCurrentUniverse();
        queryEntity = universe.getQueriableByResourceName(rds.getDataSourceName(),rds.getQueryName());
        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queryEntity);
        if (bl == null)
            return new HierarchyInfo[0];
        String blColumnName = null;
        if (!(container instanceof JetRptCTHdDBField) && !(container instanceof JetRptGroupPanel)) {
            return null;
        } else if (container instanceof JetRptCTHdDBField) {
            blColumnName = ((JetRptCTHdDBField)container).blColumnName.get();
        } else if (container instanceof JetRptGroupPanel) {
            blColumnName = ((JetRptGroupPanel)container).blColumnName.get();
        }
        if (blColumnName == null)
            return null;
        return bl.getHierarchyContainer().getHierarchies(blColumnName);
    }


	@Override
	public String[] getMappingNamesInDataSet(String reportSetId, String reportId, String dataSetName, String userName) throws JRScheduleException {
	        ReportViewCenter viewCenter = getCurViewCenter(reportSetId, reportId);
	        viewCenter = getEngineViewCenter(viewCenter, userName);

	        DataSetCenter dsCenter = viewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
	        if(dsCenter == null)
	        	return new String[0];
	        
	        // Mapping-name kind 0 is the list isDbFiled searches and kind 2 the list isFormula
	        // searches; kind-0 names come first in the result. Duplicates are not removed.
	        String[] dbFieldNames = dsCenter.getMappingNames(0);
	        String[] formulaNames = dsCenter.getMappingNames(2);
	        JetRptDataSet dataSet = dsCenter.getDataSet();
	        Vector fields = new Vector();
	        
	        for(int i=0; dbFieldNames != null && i<dbFieldNames.length; i++)
	        {
	        	addResolvedField(fields, dataSet, dbFieldNames[i], false);
	        }
	        for(int i=0; formulaNames != null && i<formulaNames.length; i++)
	        {
	        	addResolvedField(fields, dataSet, formulaNames[i], false);
	        }
	        return (String[]) fields.toArray(new String[0]);
	    }
 	
    
	@Override
	public String[] getMappingNamesInDataSetForFilter(String reportSetId, String reportId, String dataSetName, boolean includeSummaries, String userName) throws JRScheduleException {
	        ReportViewCenter viewCenter = getCurViewCenter(reportSetId, reportId);
	        viewCenter = getEngineViewCenter(viewCenter, userName);

	        DataSetCenter dsCenter = viewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
	        if(dsCenter == null)
	        	return new String[0];
	        
	        String[] dbFieldNames = dsCenter.getMappingNames(0);
	        String[] formulaNames = dsCenter.getMappingNames(2);
	        JetRptDataSet dataSet = dsCenter.getDataSet();
	        Vector fields = new Vector();
	        
	        for(int i=0; dbFieldNames != null && i<dbFieldNames.length; i++)
	        {
	        	addResolvedField(fields, dataSet, dbFieldNames[i], true);
	        }
	        for(int i=0; formulaNames != null && i<formulaNames.length; i++)
	        {
	        	addResolvedField(fields, dataSet, formulaNames[i], true);
	        }
	        if(includeSummaries)
	        {
		        // Summary keys are upper-case resource names, added in Hashtable order, which is
		        // unspecified.
		        Hashtable hashtable = getSummaries(dsCenter.getDataSet());
		        Enumeration summaryNames = hashtable.keys();
		        while(summaryNames.hasMoreElements())
		        	fields.add(summaryNames.nextElement());
	        }
	        return (String[]) fields.toArray(new String[0]);
	    }
 	

	/**
	 * Returns for the <code>componentName</code> the list of names mapping fields
	 * for the dataset binded with aforesaid component;
	 * also contains summaries for the dataset if <code>includeSummaries = true</code>.
	 * If the component doesn't support browsing or has no mapping fields, returns an empty Array (String[0]).
	 */	
		@Override
		public String[] getMappingNamesInComponentForFilter(String reportSetId, String reportId, String componentName, boolean includeSummaries, String userName) throws JRScheduleException {
	        ReportViewCenter viewCenter = getCurViewCenter(reportSetId, reportId);
	        viewCenter = getEngineViewCenter(viewCenter, userName);
	        
	        JetObject component = viewCenter.getReportView().nameToObject(componentName);
	        if (!ReportTools.supportBrowseAction(component))
	        {
	        	if(JRLog.isTrace(5))
	        		JRLog.trace(5, "can't get mapping in component, object: " + component);
	        	return new String[0];
	        }
	        MappingFieldContainer mappingFields = viewCenter.getMappingFieldContainer(componentName);
	        if(mappingFields == null)
	        	return new String[0];
	        
	        // When no data set is found for the component, addResolvedField adds nothing, so the
	        // result is empty even if mapping fields exist.
	        DataSet dataSet = ReportTools.getDataSet((JetRptObject) viewCenter.getReportView().nameToObject(componentName));
	        String[] dbFieldNames = (String[]) mappingFields.getDbFieldNames().toArray(new String[0]);
	        String[] formulaNames = (String[]) mappingFields.getFormulaNames(0).toArray(new String[0]);
	        Vector fields = new Vector();
	        
	        for(int i=0; dbFieldNames != null && i<dbFieldNames.length; i++)
	        {
	        	addResolvedField(fields, dataSet, dbFieldNames[i], true);
	        }
	        for(int i=0; formulaNames != null && i<formulaNames.length; i++)
	        {
	        	addResolvedField(fields, dataSet, formulaNames[i], true);
	        }
	        if(includeSummaries)
	        {
		        Hashtable hashtable = getSummaries((JetRptDataSet) dataSet);
		        Enumeration summaryNames = hashtable.keys();
		        while(summaryNames.hasMoreElements())
		        	fields.add(summaryNames.nextElement());
	        }
	        return (String[]) fields.toArray(new String[0]);
	    }
 
		
	/**
	 * Adds fieldName only if it resolves in dataSet. Resolved resource entities are skipped when
	 * they are media fields, or when excludeAggregates is set and isMediaField is true. Resolved
	 * non-entity resources are always added.
	 */
	private void addResolvedField(Vector fields, DataSet dataSet, String fieldName, boolean excludeAggregates){
	        	if(dataSet == null)
	        		return;
	        	Object resource = dataSet.getResourceByName(fieldName);

	        	if (resource != null){
	        		if(resource instanceof JetUResourceEntity && !((JetUResourceEntity)resource).isMediaField()){
	        			if(excludeAggregates && isMediaField((JetUResourceEntity) resource)){
	        				return;
	        			}
	        			fields.addElement(fieldName);
	        		}else if (! (resource instanceof JetUResourceEntity)){
	        			fields.addElement(fieldName);
	        		}
	        	}
	}

	
	/**
	 * True for array columns and for CLOB, BLOB, LONGVARBINARY, VARBINARY and BINARY types.
	 * Entities that are not DB fields, parameters or formulas keep type -1 and give false.
	 */
	private boolean isMediaField(JetUResourceEntity res){
		if(res.getColDesc().isArray()){
			return true;
		}
		else {
			int t = -1;
			if ( res instanceof JetUDBField) {
				t = ((JetUDBField)res).getSqlType() ;		
			}else if (res instanceof JetUParameter) {
				t = ((JetUParameter)res).getValue().getSqlType();
			}else if (res instanceof JetUFormula) {
				t = ((JetUFormula)res).getSqlType(); 				
			}
			switch (t) {
				case Types.CLOB:
				case Types.BLOB:
				case Types.LONGVARBINARY:
				case Types.VARBINARY:
				case Types.BINARY:
					return true;
			}
			return false;
		}
	}

		
	/**
	 * Returns for the <code>componentName</code> the list of names mapping fields
	 * for the dataset binded with aforesaid component.
	 * If the component doesn't support browsing or has no mapping fields, returns an empty Array (String[0]).
	 */	
		@Override
		public String[] getMappingNamesInComponent(String reportSetId, String reportId, String componentName, String userName) throws JRScheduleException {
	        ReportViewCenter viewCenter = getCurViewCenter(reportSetId, reportId);
	        viewCenter = getEngineViewCenter(viewCenter, userName);
	        JetObject component = viewCenter.getReportView().nameToObject(componentName);
	        if (!ReportTools.supportBrowseAction(component))
	        {
	        	if(JRLog.isTrace(5))
	        		JRLog.trace(5, "can't get mapping in component, object: " + component);
	        	return new String[0];
	        }
	        MappingFieldContainer mappingFields = viewCenter.getMappingFieldContainer(componentName);
	        if(mappingFields == null)
	        	return new String[0];
	        
	        DataSet dataSet = ReportTools.getDataSet((JetRptObject) viewCenter.getReportView().nameToObject(componentName));
	        String[] dbFieldNames = (String[]) mappingFields.getDbFieldNames().toArray(new String[0]);
	        String[] formulaNames = (String[]) mappingFields.getFormulaNames(0).toArray(new String[0]);
	        Vector fields = new Vector();
	        for(int i=0; dbFieldNames != null && i<dbFieldNames.length; i++)
	        {
	        	addResolvedField(fields, dataSet, dbFieldNames[i], false);
	        }
	        for(int i=0; formulaNames != null && i<formulaNames.length; i++)
	        {
	        	addResolvedField(fields, dataSet, formulaNames[i], false);
	        }
	        return (String[]) fields.toArray(new String[0]);
	    }
 	
	
	@Override
	public boolean isDbFiled(String reportSetId, String dataSetName, String fieldName) {
		JRptSetEngine engine = getRptSetEngine(reportSetId);
		DataSetCenter dsCenter = engine.getReportSetCenter().getDataSetCenter(dataSetName);
		if(dsCenter == null)
        	return false;
        
        String[] dbFieldNames = dsCenter.getMappingNames(0);
        if(dbFieldNames != null)
        {
	        for(int i=0; i<dbFieldNames.length; i++)
	        {
	        	if(fieldName.equalsIgnoreCase(dbFieldNames[i]))	
	        		return true;
	        }
        }
        return false;
	}


	@Override
	public boolean isFormula(String reportSetId, String dataSetName, String fieldName) {
		JRptSetEngine engine = getRptSetEngine(reportSetId);
		DataSetCenter dsCenter = engine.getReportSetCenter().getDataSetCenter(dataSetName);
		if(dsCenter == null)
        	return false;
        
        String[] formulaNames = dsCenter.getMappingNames(2);
        if(formulaNames != null)
        {
	        for(int i=0; i<formulaNames.length; i++)
	        {
	        	if(fieldName.equalsIgnoreCase(formulaNames[i]))	
	        		return true;
	        }
        }
        return false;
	}

	
	/**
	 * Keeps summaries whose group-by field is blank or, once upper-cased, equals the panel's
	 * group-by value as returned.
	 */
	private String[] filterSummariesForGroup(JetRptGroupPanel groupPanel, Hashtable tb){
		Vector sumArray = new Vector();
		Enumeration e = tb.keys();
		while(e.hasMoreElements())
		{
			String name = (String)(e.nextElement());
			JetUSummary sumObj = (JetUSummary) tb.get(name);
			String refMappingName = sumObj.getGroupByFld().toUpperCase();
			if((refMappingName == null) ||(refMappingName.trim().length() == 0)||refMappingName.equals(groupPanel.groupBy.get()))
				sumArray.add(name);
		}
		return (String[])sumArray.toArray(new String[0]);
	}

    
    /**
     * Collects only summaries, keyed by upper-case resource name. A null data set or universe
     * yields an empty table.
     */
    private Hashtable getSummaries(JetRptDataSet dataSet) {
        if (dataSet == null)
            return new Hashtable();
        Hashtable tb = new Hashtable();
        String dataSourceName = dataSet.getDataSourceName();
        String queryName = dataSet.getQueryName();
		JetUUniverse universe = dataSet.getCurrentUniverse();
		
        if (universe == null)
            return new Hashtable();
        Vector tempV = universe.getAvailableResourceEntitys(dataSourceName, queryName);
        int size = tempV.size();
        JetUResourceEntity resource = null;
        for (int i = 0; i < size; i++) {
            resource = (JetUResourceEntity)tempV.elementAt(i);
            if (resource instanceof JetUSummary)
                tb.put(resource.getResourceNameInUpperCase(), resource);
        }
        return tb;
    }
		

	/**
	 * Returns the table keys only, in unspecified Hashtable order.
	 */
	private String[] getKeys(Hashtable tb){
		Vector sumArray = new Vector();
		Enumeration e = tb.keys();
		while(e.hasMoreElements())
		{
			String name = (String)(e.nextElement());
			sumArray.add(name);
		}
		return (String[])sumArray.toArray(new String[0]);
	}


	/**
	 * Returns for the <code>groupPanelName</code> list of available names of summaries.
	 * If component which binded to <code>groupPanelName</code> isn't group band or 
	 * groupPnael is null then return empty String[0]
	 *
	 *	@method.param	reportSetId		id of Report Set 
	 *	@method.param	dataSetName		name of data set
	 *	@method.param	groupPanelName	name of binded GroupPanel
	 *	@retval	String[]
	 */		
	@Override
	public String[] getAvailableSumNamesForGroup(String reportSetId, String dataSetName, String groupPanelName) {

		JRptSetEngine engine = getRptSetEngine(reportSetId);
		DataSetCenter dsCenter = engine.getReportSetCenter().getDataSetCenter(dataSetName);
		if(dsCenter == null)
        	return new String[0];
        
		// The panel is looked up in the current view of the report set's current report, not in a
		// report chosen by the caller.
		JRSReportEngine reportEngine = engine.getReportEngine(engine.getReportSet().getCurReportId());
		
		String viewName = reportEngine.getReport().getCurViewName();
		JetRptObject _gpobj = (JetRptObject) reportEngine.getReportCenter().getReportViewCenter(viewName).getReportView().nameToObject(groupPanelName);	
		Hashtable hashtable = getSummaries(dsCenter.getDataSet());
		if (_gpobj instanceof JetRptGroupPanel) {
			return filterSummariesForGroup((JetRptGroupPanel)_gpobj, hashtable);
		} else {
			return new String[0];
		}
	}

	
	/**
	 * Returns for dataset with <code>dataSetName</code> name for all summaries.
	 *
	 *	@method.param	dataSetName		name of data set
	 *	@retval	String[]
	 */		
	@Override
	public String[] getAllSumMappingName(String reportSetId, String reportId, String dataSetName, String userName) throws JRSInvalidParameterException {
		ReportViewCenter viewCenter = getCurViewCenter(reportSetId, reportId);
		viewCenter = getEngineViewCenter(viewCenter, userName);
		DataSetCenter dsCenter = viewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		if(dsCenter == null)
        	return new String[0];
        
		return getKeys(getSummaries(dsCenter.getDataSet()));
	}




    /**
     * Throws 250001 when the named object is not a section. Returns each DB field column name
     * once, matched case-sensitively, in order of first occurrence among the section's
     * descendants.
     */
    @Override
    public Vector getBrowseSortRange(String reportSetId, String reportId, String userName, 
            String objectName) throws JRScheduleException {
        ReportViewCenter viewCenter = getCurViewCenter(reportSetId, reportId);
        viewCenter = getEngineViewCenter(viewCenter, userName);
        JetObject section = viewCenter.getReportView().nameToObject(objectName);
        
        if(!(section instanceof JetRptSectionObject))
            throw new JRSInvalidParameterException(250001, new String[]{objectName}, null);
        
        Vector fields = new Vector();
        Vector blColumName = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(section, JetRptDBField.class, fields);
        for (int i = 0; i < fields.size(); i++) 
        {
            JetRptDBField field = (JetRptDBField)fields.elementAt(i);
            String name = field.columnName.get();
            if(!blColumName.contains(name))
        	blColumName.add(name);
        }
        
        return blColumName;
    }

    
    @Override
    public Vector getBrowseSortByOtherRange(String rptSetId, String rptName, String viewName, String rptObjName) throws JRScheduleException
    {
        // The view center is resolved before the object type is checked. An unknown report or view
        // therefore fails here, before error 250001 can be raised for the object.
        ReportViewCenter center = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), viewName);

        JetRptGroupPanel groupPnl = null;
        JetObject obj = center.getReportView().nameToObject(rptObjName);
        DataSet dataSet = null;
        Vector result = new Vector();
        // Only group panels are accepted, and a JetRptReportPanel is rejected even where it would
        // pass the group panel test. Any other object raises 250001 with the object name as its
        // argument.
        if ( !(obj instanceof JetRptGroupPanel) || (obj instanceof JetRptReportPanel))
        {
            throw new JRSInvalidParameterException(250001,
                                                   new String[]{rptObjName}, null);
        }
        groupPnl = (JetRptGroupPanel)obj;
        String group[] = null;

        dataSet = ReportTools.getDataSet(groupPnl);
        // A group panel with no data set yields an empty Vector rather than an error.
        if ( dataSet == null )
        {
            return result;
        }

        group = getAvailableResourceNames(dataSet);
        String[] sum = getAvailableSumNamesForGroup(rptSetId, dataSet.getName(), rptObjName);

        // The result lists the resource names first and the summary names after them, each in its
        // original order. Vector.contains drops repeats by equals, so the work grows quadratically
        // with the number of names. Resource names come upper-cased from getAvailableResourceNames, so "NAME"
        // from both lists is kept once, while a summary "Name" would still be added.
        for ( int i = 0; i < group.length; i++ )
        {
            if ( !result.contains(group[i]) )
            {
                result.add(group[i]);
            }
        }

        for ( int i = 0; i < sum.length; i++ )
        {
            if ( !result.contains(sum[i]) )
            {
                result.add(sum[i]);
            }
        }

        return result;
    }


    // upper-case names of the resources available to the data set's query
    private String[] getAvailableResourceNames(DataSet dataSet)
    {
        // A null data set gives an empty array, so callers can loop without a null check.
        if ( dataSet == null )
        {
            return new String[0];
        }

        Vector res = new Vector();
        String db = dataSet.getDataSourceName();
        String query = dataSet.getQueryName();
        Vector resources = dataSet.getCurrentUniverse().getAvailableResourceEntitys(db, query);
        int iSize = resources.size();

        for ( int j = 0; j < iSize; j++ )
        {
            String res2 =
                ((JetUResourceEntity)resources.elementAt(j)).getResourceNameInUpperCase();
            res.addElement(res2);
        }

        return (String[])res.toArray(new String[0]);
    }


    /**
     * get IExpression of the dataset or container specified by <code>objName</code>,
     * parent report is the report set.
     *
     * @param rptSetId report set's id which contained the dataset or container named <code>objName</code>.
     * @param objName name of the dataset or container .
     * @return the IExpression of the dataset or container.
     */
    public IExpression getIExpression(String rptSetId, String objName) throws ConditionException
    {
        // getIExpression returns null when the object is neither a JetRptDataSet nor a
        // JetRptDataContainer. A found object that is not a JetRptObject makes this cast throw
        // ClassCastException.
        JetRptObject obj = (JetRptObject)getReportSetById(rptSetId).nameToObject(objName);
        IExpression iE = null;

        if (obj instanceof JetRptDataSet)
        {
            iE = ((JetRptDataSet)obj).getIExpression();
        }
        else if (obj instanceof JetRptDataContainer)
        {
            iE = ReportTools.getDataContainerLogic((JetRptDataContainer)obj).
                    getIExpression((JetRptDataContainer)obj);
        }
        return iE;
    }


    /**
     * Get the browse filter of the object <code>rptObjName</code> in the report with
     * <code>rptName</code> and the view specified by <code>viewName</code>.
     *
     * @param rptSetId the report set's id.
     * @param rptName name of the report which contained the object specified by <code>rptObjName</code>
     * @param viewName name of the report view which contained the object specified by <code>rptObjName</code>
     * @param rptObjName name of the object.
     * @return the corresponding IExpression.
     */
    @Override
    public IExpression getIExpressionForBrowseAction(String rptSetId, String rptName, String viewName, String rptObjName) throws JRSInvalidParameterException
    {
        return getEngineViewCenter(getCurViewCenter(rptSetId, rptName), viewName).getBrowseFilter(rptObjName);
    }


    @Override
    public JetRptSortContainer getSortContainerForBrowseAction(String rptSetId, String rptName, String viewName, String objName)
            throws JRSInvalidParameterException
    {
        return getEngineViewCenter(getCurViewCenter(rptSetId, rptName), viewName).getBrowseSortContainer(objName);
    }


    // upper-case mapping names of all DB fields in the report
    private Vector getDBFieldMappingNames(JetRptReport report)
    {
        List fields = ObjectLogicFactory.getReportLogic().getAllRptDBFields(report);

        return getMappingNames(report, fields);
    }


    private Vector getMappingNames(JetRptReport report, List rptObjs)
    {
        Vector columnName = new Vector();
        DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();
        // Declared outside the loop, so it keeps its last value until one of the branches below
        // assigns it again.
        String curColumnName = "" ; // to indicate the name used in data set( for case of columnName will be replace by report's alias )
        for (int i = 0; i< rptObjs.size(); i ++)
        {
            JetRptObject rptObj = (JetRptObject)rptObjs.get(i) ;

            JetRptDataContainer container = containerLogic.getDataContainer(rptObj, true);
            String componentName = "" ;

            // The aggregate field is tested before the plain DB field, so an aggregate uses the
            // names from its aggregate info.
            if( rptObj instanceof JetRptCTAggField)
            {
                componentName = ((JetRptCTAggField)rptObj).getAggInfo().blColumnName.get();
                curColumnName = ((JetRptCTAggField)rptObj).getAggInfo().field.get();
            }
            else if ( rptObj instanceof JetRptDBField )
            {
                componentName = ((JetRptDBField)rptObj).blColumnName.get();
                curColumnName = ((JetRptDBField)rptObj).columnName.get();
            }
            else
            {
                JetRptGroupPanel pnl = getEnclosingGroupPanel(rptObj);
                if ( pnl != null )
                {
                    componentName =  pnl.blColumnName.get();
                    curColumnName = pnl.groupBy.get();
                }
            }

            // When a business-layer column name is set and resolves to a DataElementInfo, its
            // mapping name replaces the data set column name.
            if (componentName !=null && componentName.trim().length()!=0)
            {
                DataSet dataSet = ReportTools.getDataSet(container);

                BLNode element = findBLNodeByQualifyName(report, dataSet, componentName);
                if (element instanceof DataElementInfo)
                {
                    curColumnName = ((DataElementInfo)element).getRefMappingName();
                }
            }

            // Names are compared upper-cased and the first occurrence wins. For example, fields
            // mapped to "name" and "NAME" produce the single entry "NAME".
            curColumnName = curColumnName.toUpperCase();
            if (!columnName.contains(curColumnName))
            {
                columnName.add(curColumnName);
            }
        }

        return columnName;
    }


    @Override
    public Vector getRptDbFieldMappingNames(String rptSetId, String rptName, String viewName) throws JRScheduleException
    {
        return getDBFieldMappingNames(getEngineViewCenter(getCurViewCenter(rptSetId, rptName),
                                       viewName).getRptCenter().getReport());
    }


    /**
     * 获得报表曾经使用的dataset
     *
     * @param rptSetId rptSetId.
     * @param rptName rptName.
     * @param viewName viewName
     * @return Vector {String}
     */
    @Override
    public Vector getUsedDataSet(String rptSetId, String rptName, String viewName) throws JRScheduleException
    {
        ReportViewCenter center = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), viewName);
        return center.getUsedDataSet();
    }


    /**
     * get rpt detail view name.
     * @param rptSetId String
     * @param rptName String
     * @return String
     */
    private String getCurViewName(String rptSetId, String rptName)
    {
        // Requires a detail engine registered under rptSetId. Without one, dtlRptEngine is null
        // and the next call throws NullPointerException.
        JREngine dtlRptEngine = (JREngine)engines.get(rptSetId);
        JRptSetEngine rptSetEngine = dtlRptEngine.getRptSetEngine();
        String viewName = rptSetEngine.getReport(rptName).getCurViewName();

        return viewName;
    }


    /**
     *get format types for a field in a rptSet.
     *@param rptSetId  the id of report set.
     * @param rptName name of report.
     * @param obj the field.
     *@return   format types . null if no format list is found.
     */
    @Override
    public String[] getFormatTypes(String rptSetId, String rptName, JetRptField obj)
    {
        // A format list set on the field itself takes precedence over any format derived from its
        // data source.
        List curObjFormat = obj.format.getList();
        if (curObjFormat != null)
            return (String[])obj.format.getList().toArray(new String[0]);
        JetRptReport r = JetRptReport.getReport(obj);

        Vector result = new Vector();
        if (obj instanceof JetRptDBField || obj instanceof JetRptParameterField)
        {
            DataSet dataSet = ReportTools.getDataSet(obj);
            String fldName = null;
            String blColName = null;
            String function = null;
            String mappingName = "";

            // Decides whether names are resolved through the business layer (blColumnName) or
            // directly against the database resource (columnName).
            boolean flag = ObjectLogicFactory.getDataSetLogic().isFromBl(obj);

            if( obj instanceof JetRptCTAggField)
            {
                if (!flag)
                {
                    fldName = ((JetRptCTAggField)obj).getAggInfo().field.get();
                    function = ((JetRptCTAggField)obj).getAggInfo().sNFunction;
                }
                else
                {
                    blColName = ((JetRptCTAggField)obj).getAggInfo().blColumnName.get();
                }
            }
            else if ( obj instanceof JetRptDBField )
            {
                if (!flag)
                {
                    fldName = ((JetRptDBField)obj).columnName.get();
                }
                else
                {
                    blColName = ((JetRptDBField)obj).blColumnName.get();
                }
            }
            else
            {
                // Parameter fields are looked up by their display field name.
                fldName = ((JetRptParameterField)obj).getDspFldName();
            }

            JetUResourceEntity res = null;
            BLNode blNode = null;

            if (!flag)
            {
                res = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName())
                        .getResourceByName(fldName);
            }
            else
            {
                blNode = findBLNodeByQualifyName(r, dataSet, blColName);
                if( blNode != null && blNode instanceof DataElementInfo )
                {
                    mappingName = ((DataElementInfo)blNode).getRefMappingName();
                    if( blNode instanceof MeasureInfo )
                    {
                        // For a measure, the aggregate function of the measure is passed to
                        // getDataFormat, so the formats offered suit the aggregated value.
                        function = ((MeasureInfo)blNode).getAggFunction();
                    }
                }

                res = getResourceEntity(r, dataSet, (DataElementInfo)blNode);
            }

            result = ObjectLogicFactory.getDataSetLogic().getDataFormat(res, function);
        }
        else if (obj instanceof JetRptSystemField)
        {
            int colType = ((JetRptSystemField)obj).fieldType.intValue();
            try
            {
                result = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(
                        colType));
            }
            catch (JRUnSupportedSpecialTypeException ex)
            {
                Tools.logTrace(250021, ex);
            }
        }
        // Null is returned only when getDataFormat itself returns null.
        if (result == null)
        {
            return null;
        }
        return (String[])result.toArray(new String [0]);
    }


    @Override
    public ReportRst nextRecordForDetail(String paraRptSetId, String paraRptName)
    {
        return runDetailReportWithOtherRecord(paraRptSetId, paraRptName, true);
    }


    @Override
    public ReportRst prevRecordForDetail(String paraRptSetId, String paraRptName)
    {
        return runDetailReportWithOtherRecord(paraRptSetId, paraRptName, false);
    }


    @Override
    public boolean hasNextRecordForDetail(String paraRptSetId, String paraRptName)
    {
        return hasOtherRecordForDetail(paraRptSetId, paraRptName, true);
    }


    @Override
    public boolean hasPrevRecordForDetail(String paraRptSetId, String paraRptName)
    {
        return hasOtherRecordForDetail(paraRptSetId, paraRptName, false);
    }


    /**
     * Runs the detail report with the next or previous master record.
     *
     * @param paraRptSetId String
     * @param paraRptName String
     * @param flag true for the next record, false for the previous one
     * @return ReportRst
     */
    private ReportRst runDetailReportWithOtherRecord(String paraRptSetId, String paraRptName, boolean flag)
    {
        // Shared by next and previous navigation. flag selects the direction, as in hasOtherRecordForDetail.
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignServiceImpl.runDetailReportWithOtherRecord()..., rptSetId: "+paraRptSetId+" rptName: "+paraRptName+" next: "+flag);
        }

        JREngine dtlRptEngine = (JREngine)engines.get(paraRptSetId);
        if(dtlRptEngine == null)
        {
            JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
            return new ReportRst(paraRptSetId, paraRptName, null, -1, new JRScheduleException(250001, new String[]{paraRptSetId}, null), this);
        }

        // the engine must be a detail engine
        JRptSetEngine rptSet = dtlRptEngine.getRptSetEngine();
        // Only rpt set engines of type 2 are accepted here. Every failure path returns a ReportRst
        // with error code -1 and the cause attached, rather than throwing.
        if(rptSet.getType() != 2)
        {
            JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
            return new ReportRst(paraRptSetId, paraRptName, null, -1, new JRScheduleException(1220001, new String[]{String.valueOf(rptSet.getType())}, null), this);
        }

        // get the detail report engine
        JReportEngine dtlReportEngine = rptSet.getDetailReportViewEngine();
        if(dtlReportEngine == null)
        {
            JRLog.error(1, "can't get detail report view engine.");
            return new ReportRst(paraRptSetId, paraRptName, null, -1, new JRScheduleException(250006), this);
        }

        // is there a next/previous record
        if(!hasOtherRecordForDetail(paraRptSetId, paraRptName, flag))
        {
            return new ReportRst(paraRptSetId, paraRptName, null, -1, new JRScheduleException(220068), null);
        }

        ReportViewCenter dtlViewCenter = dtlReportEngine.getReportViewCenter();

        InactiveMastDetailExecutor execuotor = dtlViewCenter.getMasterExecutor();
        JRecord curRecord = null;

        try
        {
            // Moves the master cursor. Every later step uses the record returned here.
            curRecord = flag? execuotor.next(): execuotor.prev();
        }
        catch(JRScheduleException e)
        {
            JRLog.error(1, "failed to prev/next record.");
            return new ReportRst(paraRptSetId, paraRptName, null, -1, e, this);
        }

        // force the target data containers to expire
        MasterDetailInfo msDtlInfo = dtlViewCenter.getMasterDetailInfo();
        Vector vTargetNames = msDtlInfo.getTargetCompName();

        // Expiring the target containers before the run forces the detail data to be fetched again
        // for the new master record, instead of being reused from cache.
        if(vTargetNames != null && !vTargetNames.isEmpty())
        {
            for(int i = 0; i < vTargetNames.size(); i++)
            {
                dtlViewCenter.getForceExpiredTable().addDataContainer((String)vTargetNames.elementAt(i), false);
            }
        }

        // run detail report
        JDetailContainer dtlContainer = new JDetailContainer(msDtlInfo, curRecord);
        // The detail container must be set on the engine before runReport, because the run reads
        // the new record from it.
        dtlReportEngine.setDetailContainer(dtlContainer);
        runReport(paraRptSetId, msDtlInfo.getDetailRptName(), msDtlInfo.getDetailViewName(), null, dtlContainer, false);
        // A thread error is only logged. The outcome reported to the caller comes from the engine
        // error code read below.
        if(dtlRptEngine.getThreadError() != null)
        {
            JRLog.error(1, "", dtlRptEngine.getThreadError());
            JRLog.error(1, "run report failed.");
        }

        Tools.logTrace(6, "run report ok");

        int errorCode = dtlRptEngine.getEngineErrorCode(msDtlInfo.getDetailRptName());
        Throwable throwable = null;
        // A throwable is attached only when the error code is non-zero. A zero code gives a
        // ReportRst with no cause.
        if(errorCode != 0)
        {
            throwable = getThreadError(paraRptSetId, msDtlInfo.getDetailRptName(), msDtlInfo.getDetailViewName());
        }

        // return ReportRst
        ReportRst rst = new ReportRst(paraRptSetId, msDtlInfo.getDetailRptName(), msDtlInfo.getDetailViewName(), errorCode, throwable, this, curRecord);

        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of DesignServiceImpl.runDetailReportWithOtherRecord(), return: "+rst);
        }

        return rst;
    }


    /**
     * Returns false for every failure: unknown id, wrong engine type, no detail engine, failed
     * synchronization, or an executor exception. The caller cannot tell these cases from reaching
     * the end of the records.
     */
    private boolean hasOtherRecordForDetail(String paraRptSetId, String paraRptName, boolean flag)
    {
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignServiceImpl.hasOtherRecordForDetail()..., rptSetId: "+paraRptSetId+" rptName: "+paraRptName+" next: "+flag);
        }

        boolean rt = false;
        JREngine dtlRptEngine = (JREngine)engines.get(paraRptSetId);

        if(dtlRptEngine == null)
        {
            JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
            return rt;
        }

        // the engine must be a detail engine
        JRptSetEngine rptSet = dtlRptEngine.getRptSetEngine();
        if(rptSet.getType() != 2)
        {
            JRLog.error(1, "Inhibitory invoke, engine type does not match, type: "+rptSet.getType());
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
            return rt;
        }

        // get the detail report engine
        JReportEngine dtlReportEngine = rptSet.getDetailReportViewEngine();
        if(dtlReportEngine == null)
        {
            JRLog.error(1, "can't get detail report view engine.");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
            return rt;
        }

        // The master and detail must be synchronized before hasNext or hasPrev is asked. Otherwise
        // the answer would describe a stale master position.
        if(!syncMasterDetailEngine(dtlReportEngine))
        {
            Tools.logTrace(6, "failed for synchronization between master and detail report.");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
            return rt;
        }

        ReportViewCenter dtlViewCenter = dtlReportEngine.getReportViewCenter();

        InactiveMastDetailExecutor execuotor = dtlViewCenter.getMasterExecutor();
        try
        {
            rt = flag? execuotor.hasNext(): execuotor.hasPrev();
        }
        catch(JRScheduleException e)
        {
            Tools.logTrace(6, e);
            JRLog.error(1, e);
        }

        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
        }

        return rt;
    }


    /**
     * Synchronizes the detail engines of the report and of its subreports with their masters.
     *
     * @param engine JReportEngine
     * @return boolean
     */
    private boolean syncDetailEngines(JReportEngine engine)
    {
        boolean rt = true;
        ReportViewCenter curViewCenter = engine.getReportViewCenter();
        JSubReportEngine[] subEngine = curViewCenter.getAllSubReportEngine();
        // Index -1 stands for the engine itself, so its own detail engines are handled before
        // those of each subreport.
        for(int i = -1; i < subEngine.length; i++)
        {
            curViewCenter = i == -1? engine.getReportViewCenter(): subEngine[i].getReportViewCenter();
            JREngine[] detailEngine = curViewCenter.getAllDetailReportEngine();

            for(int j = 0; j < detailEngine.length; j++)
            {
                JRptSetEngine dtlRptSetEngine = detailEngine[j].getRptSetEngine();
                // On a wrong engine type or a missing detail engine, the result gathered so far is
                // returned and the remaining engines are left unchecked.
                if(dtlRptSetEngine.getType() != 2)
                {
                    JRLog.error(1, "Inhibitory invoke, engine type does not match, type: "+dtlRptSetEngine.getType());
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
                    return rt;
                }

                // get the detail report engine
                JReportEngine dtlReportEngine = dtlRptSetEngine.getDetailReportViewEngine();
                if(dtlReportEngine == null)
                {
                    JRLog.error(1, "can't get detail report view engine.");
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
                    return rt;
                }

                // Each detail engine is synchronized even after an earlier one fails. The result
                // is true only if all of them succeed.
                rt &= syncMasterDetailEngine(dtlReportEngine);
            }
        }

        return rt;
    }


    /**
     * Synchronizes the detail engines whose parent query data container is one of the given names.
     *
     * @return boolean
     */
    private boolean syncDetailEngines(JReportEngine engine, String[] paraNames)
    {
        boolean rt = true;
        // A null or empty name list synchronizes nothing and reports success.
        if(paraNames == null || paraNames.length == 0)
        {
            return rt;
        }

        // Unlike syncDetailEngines(JReportEngine), only the detail engines of this engine are scanned, not those of its
        // subreports.
        ReportViewCenter curViewCenter = engine.getReportViewCenter();
        JREngine[] detailEngine = curViewCenter.getAllDetailReportEngine();
        for(int j = 0; j < detailEngine.length; j++)
        {
            JRptSetEngine dtlRptSetEngine = detailEngine[j].getRptSetEngine();
            if(dtlRptSetEngine.getType() != 2)
            {
                JRLog.error(1, "Inhibitory invoke, engine type does not match, type: "+dtlRptSetEngine.getType());
                Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
                return rt;
            }

            // get the detail report engine
            JReportEngine dtlReportEngine = dtlRptSetEngine.getDetailReportViewEngine();
            if(dtlReportEngine == null)
            {
                JRLog.error(1, "can't get detail report view engine.");
                Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
                return rt;
            }

            MasterDetailInfo msDtlInfo = dtlReportEngine.getReportViewCenter().getMasterDetailInfo();
            // Only detail engines whose parent query data container is in paraNames are
            // synchronized. The others do not affect the result.
            if(contains(paraNames, msDtlInfo.getParentQueryDCName()))
            {
                rt &= syncMasterDetailEngine(dtlReportEngine);
            }
        }

        return rt;
    }


    /**
     * synchronize the master export report and current detail export report.
     *
     * @return boolean
     */
    private boolean syncMasterDetailEngine(JReportEngine currentView)
    {
        Tools.logTrace(6, "DesignServiceImpl.syncMasterDetailEngine()...");
        // the engine must be a detail engine
        JRptSetEngine rptSet = currentView.getRptSetEngine();
        if(rptSet.getType() != 2)
        {
            JRLog.error(1, "Inhibitory invoke, engine type does not match, type: "+rptSet.getType());
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
            return false;
        }

        ReportViewCenter dtlViewCenter = currentView.getReportViewCenter();

        // An engine already marked as synchronized counts as success with no search. The flag is
        // set only after a successful seek below.
        if(dtlViewCenter.isSyncMasterDetail())
        {
            Tools.logTrace(6, "master and detail report is already synchnorization.");
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
            return true;
        }

        // A closed master also counts as success, since there is no master position left to match.
        if(dtlViewCenter.hasCloseMaster())
        {
            Tools.logTrace(6, "master report has been closed.");
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
            return true;
        }

        // The executor of a detail view is cast to ActiveMastDetailExecutor here because search,
        // seek and current are needed.
        ActiveMastDetailExecutor masterExecutor = (ActiveMastDetailExecutor)dtlViewCenter.getMasterExecutor();

        // the master engine and the parent component of the detail report
        JReportEngine masterEngine = rptSet.getParentEngine();
        String parentCompName = dtlViewCenter.getMasterDetailInfo().getParentComponentName();
        JetRptObject parentComp = (JetRptObject)masterEngine.getReport().nameToObject(parentCompName);

        Group[] groups = null;
        try
        {
            // The groups of the master engine for the parent component feed the search. Stopping
            // the engine or a scheduling failure ends synchronization with false.
            groups = getGroupTrees(masterEngine, parentComp);
        }
        catch(JRStopEngineException e)
        {
            JRLog.error(1, new JRScheduleException(220042, e));
            Tools.logTrace(6, e);
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
            return false;
        }
        catch(JRScheduleException e)
        {
            JRLog.error(1, e);
            Tools.logTrace(6, e);
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
            return false;
        }

        ReportViewCenter masterViewCenter = masterEngine.getReportViewCenter();
        JetRptDataContainer curDataCont = masterEngine.getReportViewCenter().getQueryDataContainer(parentComp);
        // The record currently held by the detail side is the key the master is searched for.
        JRecord rec = masterExecutor.current();

        try
        {
            SearchInfo searchInfo = MasterDetailAPITools.createSearchInfo(groups, parentComp, curDataCont,
                    getBufferCursor(masterEngine, masterViewCenter.getEngineKeyWord(), parentCompName), rec);

            if(searchInfo != null)
            {
                // synchronize and show the record.
                SeekInfo seekInfo = masterExecutor.search(searchInfo);
                if(seekInfo != null)
                {
                    // The master is moved only when the search finds the record. Only then is the
                    // pair marked as synchronized, so the next call returns early at the check
                    // above.
                    masterExecutor.seek(seekInfo);
                    dtlViewCenter.setSyncMasterDetail(true);
                    Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
                    return true;
                }

                // failed for seeking current record.
                masterExecutor.blockRecord();
            }
            else
            {
                Tools.logTrace(6, "!!error schedule logic, should not reach here.");
            }
        }
        catch(JRScheduleException e)
        {
            JRLog.error(1, e);
            Tools.logTrace(6, e);
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
            return false;
        }


        Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
        return false;
    }

	
	/**
	 * Replaces the master executor of every detail report of the main report and its sub reports
	 * with an inactive one, then notifies the detail reports that the master was closed.
	 */
	private void notifyDetailEngineClose(JReportEngine engine){
		Tools.logTrace(6, "DesignServiceImpl.notifyDetailEngineClose()...");
		
		JSubReportEngine[] subEngines = engine.getReportViewCenter().getAllSubReportEngine();
		
		// The index starts at -1 so the main engine is handled first, followed by every sub report
		// engine, without building a combined array.
		for (int i = -1; i < subEngines.length; i++) {
			JReportEngine reportEngine = (i == -1) ? engine : subEngines[i];
			ReportViewCenter center = reportEngine.getReportViewCenter();
			String engineKeyword = normalizeEngineKeyword(center.getEngineKeyWord());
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
                    Group[] groups = getGroupTrees(reportEngine, component);
					// The root cursor is always looked up through the main engine, keyed by the
					// keyword of the report being processed. The groups, by contrast, come from
					// that report's own engine.
					rootCursor = getBufferCursor(engine, engineKeyword, component.getInstName());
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
    private void notifyDetailEngineClose(JReportEngine engine, String engineKeyword,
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
            center = this.getEngineViewCenter(engine.getReportViewCenter(), engineKeyword);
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
                this.syncMasterDetailEngine(detailEngines[j]);

                // Component and container are taken from the view passed in, not from the center's
                // current view.
                JetRptObject component = (JetRptObject) oriView.nameToObject(info.getParentComponentName());
                JetRptDataContainer parentDC = (JetRptDataContainer) oriView.nameToObject(info.getParentQueryDCName());

                JDbBufferCursor rootCursor = null;
                InactiveMastDetailExecutor executor = null;
                try {
                    Group[] groups = this.getGroupTrees(center.getReportViewEngine(), component);
                    rootCursor = this.getBufferCursor(engine, engineKeyword, component.getInstName());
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
    private void notifyDetailEngineClose(JReportEngine engine,
                                                              String engineKeyword, JetRptReport oriView) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineClose()..., engineKeyword: " + engineKeyword +
                                " oriView: " + oriView);
        }

        ReportViewCenter center = null;
        try {
            center = this.getEngineViewCenter(engine.getReportViewCenter(), engineKeyword);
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

            this.syncMasterDetailEngine(detailEngines[j]);


            // Component and container are taken from the view passed in, while the existence test
            // above uses the center's original view.
            JetRptObject component = (JetRptObject) oriView.nameToObject(info.getParentComponentName());
            JetRptDataContainer parentDC = (JetRptDataContainer) oriView.nameToObject(info.getParentQueryDCName());

            JDbBufferCursor rootCursor = null;
            InactiveMastDetailExecutor executor = null;
            try {
                Group[] groups = this.getGroupTrees(center.getReportViewEngine(), component);
                rootCursor = this.getBufferCursor(engine, engineKeyword, component.getInstName());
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
    private void notifyDetailEngineRefresh(JReportEngine masterEngine, String[] dcNames) {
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
    private void closeMasterExecutors(JReportEngine engine) {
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
        ReportViewCenter center = this.getEngineViewCenter(this.getCurViewCenter(rptSetName, rptName), rptViewName);
        return center.getReportViewEngine().getReportSetCenter().getDataSetNames();
    }

    
    public Vector getDhtmlViews(String rptSetName, String rptName, String datasetName, String viewName) throws JRScheduleException {
    	ReportViewCenter center = this.getEngineViewCenter(this.getCurViewCenter(rptSetName, rptName), viewName);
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
	private int nextDbFieldNumber(){
		synchronized (lock) {
			this.dbFieldCount ++;
			return this.dbFieldCount;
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
		BreakPoint breakPoint = (BreakPoint)this.breakPoints.remove(String.valueOf(sceneId));
		String rptSetName = breakPoint.getRptSetId();
		String[] dataSets = breakPoint.getDataSetNames();
		String rptName = breakPoint.getReportName();
		String rptViewName = breakPoint.getViewName();
		String[] rptNames = breakPoint.getRptNames();
		Vector[] rptViewNames = breakPoint.getViewNames();
		Map actionRst = breakPoint.getActionRst();
		int index = breakPoint.getCurrentDataSetNameIndx();
		
		// restore dataset's join path
		JREngine engine = (JREngine)this.engines.get(rptSetName);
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
        BreakPoint breakPoint = (BreakPoint)this.breakPoints.remove(String.valueOf(sceneId));
        String rptSetName = breakPoint.getRptSetId();
        String[] dataSets = breakPoint.getDataSetNames();
        String rptName = breakPoint.getReportName();
        String rptViewName = breakPoint.getViewName();
        String[] rptNames = breakPoint.getRptNames();
        Vector[] rptViewNames = breakPoint.getViewNames();
        Map actionRst = breakPoint.getActionRst();
        int index = breakPoint.getCurrentDataSetNameIndx();

        JRptSetEngine rptSetEngine = ((JREngine)this.engines.get(rptSetName)).getRptSetEngine();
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
    	ReportViewCenter center = this.getEngineViewCenter(this.getCurViewCenter(rptSetName, rptName), rptViewName);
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
        ReportViewCenter viewCenter = this.getCurViewCenter(rptSetName, rptName);
        viewCenter = this.getEngineViewCenter(viewCenter, rptViewName);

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



  /**
   * kind == 0 if the field has Sort Attr
   * kind == 1 if the field has Search Attr
   * kind == 2 if the field has Filter Attr
   * kind == 3 if the field has Cross Drill Attr
   * any other kind matches no field
   */
  private Hashtable getDisplayName(String rptSetID, String viewName, DataSet dataSet, int kind, String sClientID) throws JRScheduleException {

    // Returns null when the data set has no resource attributes. Otherwise it maps each
    // attribute's resource name to its display name, keeping only attributes whose flag matches
    // kind.
    Hashtable ret = null;
    Vector vAttrs = dataSet.getResourceAttrs();
    if (vAttrs == null) {
      return ret;
    }
    ret = new Hashtable();

    Vector childFormulas = getChangeByObjectNames(dataSet);

    //### 1. Get Report View Center
    ReportViewCenter clientCenter=getCurViewCenter(rptSetID,viewName);

    //### 2. Get the client's Report View Center
    clientCenter=getEngineViewCenter(clientCenter,sClientID);

    //### 3. Get Report Set Engine
    JRptSetEngine jre = clientCenter.getReportViewEngine().getRptSetEngine();

    /**** Get Calculted value of formulas ****/
    Hashtable ht = null;
    try {
      // Formula values are computed once for all child formulas, so that display names bound to a
      // formula can be looked up in the loop below.
      ht = GetValueTools.getFormulaValueList(jre, dataSet,
                                             (String[])childFormulas.toArray(new String[0]), 0, 1);
    } catch (DSException ex) {
      throw new JRScheduleException(ex);
    }

    String displayName = null;


    for (int i = 0; i < vAttrs.size(); i++) {
      JetRptColAttr jrca = (JetRptColAttr)vAttrs.elementAt(i);
      switch (kind) {
        case 0: // it wasn't Sort Attr field
          if (!jrca.sort.get())
            continue;
          break;
        case 1: // it wasn't Search Attr field
          if (!jrca.search.get())
            continue;
          break;
        case 2: // it wasn't Filter Attr field
          if (!jrca.filter.get())
            continue;
          break;
        case 3: // it wasn't Cross Drill Attr field
          if (!jrca.drill.get())
            continue;
          break;
        default:
          continue;
      }
      // Reset for each attribute, so that a bound formula with no values gives an empty name
      // rather than the previous attribute's name.
      displayName = "";
      if (jrca.displayName.isChangeByOther()) {
        // A display name bound to a formula takes the last value of that formula's list. For
        // example, the list [A, B, C] gives "C".
        List v = (Vector)ht.get(jrca.displayName.getChangeByObjectName());
        if (v != null && v.size() > 0)
          displayName = v.get(v.size() -1).toString();
      } else
        displayName = jrca.displayName.get();

      // If two attributes share a resource name, the later one overwrites the earlier one.
      ret.put(jrca.resourceName.get(), displayName);
    }
    return ret;

  }


  @Override
  public Hashtable getSearchDispName(String rptSetID, String rptName, String dsID, String sClientID) throws JRScheduleException {

    //### 1. Get Report View Center
    ReportViewCenter clientCenter=getCurViewCenter(rptSetID,rptName);

    //### 2. Get the client's Report View Center
    clientCenter=getEngineViewCenter(clientCenter,sClientID);


    //### 3. Get Data Set Center
    DataSetCenter dataSetCenter = clientCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsID);

    Hashtable hres = null;
    if (dataSetCenter != null) {
      JetRptDataSet dataSet = dataSetCenter.getDataSet();
      if (dataSet != null) {
        hres = getDisplayName(rptSetID, rptName, dataSet, 1,sClientID); //kind = 1 is Search Attr Field
      } else {
        throw new JRSInvalidParameterException(250009, new String[] {dsID}, null);
      }
    } else {
      throw new JRSInvalidParameterException(250001, new String[] {rptSetID}, null);
    }
    return hres;

  }


  @Override
  public Hashtable getFilterDispName(String rptSetID, String rptName, String dsID, String sClientID) throws JRScheduleException {

    //### 1. Get Report View Center
    ReportViewCenter clientCenter=getCurViewCenter(rptSetID,rptName);

    //### 2. Get the client's Report View Center
    clientCenter=getEngineViewCenter(clientCenter,sClientID);

    //### 3. Get Data Set Center
    DataSetCenter dataSetCenter = clientCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsID);

    Hashtable hres = null;
    if (dataSetCenter != null) {
      JetRptDataSet dataSet = dataSetCenter.getDataSet();
      if (dataSet != null) {
        hres = getDisplayName(rptSetID, rptName, dataSet, 2,sClientID); //kind = 2 is Filter Attr Field
      }
      else {
        throw new JRSInvalidParameterException(250009, new String[] {dsID}, null);
      }
    } else {
      throw new JRSInvalidParameterException(250001, new String[] {dsID}, null);
    }
    return hres;

  }


  @Override
  public Hashtable getDrillDispName(String rptSetID, String rptName, String dsID, String sClientID) throws JRScheduleException {

    //### 1. Get Report View Center
    ReportViewCenter clientCenter=getCurViewCenter(rptSetID,rptName);

    //### 2. Get the client's Report View Center
    clientCenter=getEngineViewCenter(clientCenter,sClientID);


    //### 3. Get Data Set Center
    DataSetCenter dataSetCenter = clientCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsID);

    Hashtable hres = null;
    if (dataSetCenter != null) {
      JetRptDataSet dataSet = dataSetCenter.getDataSet();
      if (dataSet != null)
        hres = getDisplayName(rptSetID, rptName, dataSet, 3,sClientID); //kind = 3 is Cross Drill Attr Field
      else
        throw new JRSInvalidParameterException(250009, new String[] {dsID}, null);
    } else {
      throw new JRSInvalidParameterException(250001, new String[] {rptSetID}, null);
    }
    return hres;

  }


  @Override
  public boolean canSortOnGroup(String sReportSetID, String sReportName, String sRscID, String sGPanelID, String sClientID) throws JRScheduleException {

    //### 1. Get Report View Center
    ReportViewCenter clientCenter=getCurViewCenter(sReportSetID,sReportName);

    //### 2. Get the client's Report View Center
    clientCenter=getEngineViewCenter(clientCenter,sClientID);

    JetRptReport jrr = clientCenter.getReportView();

    //### 3. Get JetRptGroupPanel objet
    JetRptObject panelObj = (JetRptObject)jrr.nameToObject(sGPanelID);
    // The object must exist and be a group panel, or error 2500010 is raised.
    if (panelObj == null || panelObj instanceof JetRptGroupPanel == false) {
      throw new JRSInvalidParameterException(2500010, new String[] {sGPanelID}, null);
    }

    DataSet dataSet = ReportTools.getDataSet(panelObj);
    if (dataSet == null) return false;

    String bindName = null;

    // The bind name comes from the group-by's changing object if it has one, then from the
    // business-logic column mapping, and otherwise from the group-by column itself.
    if (((JetRptGroupPanel)panelObj).groupBy.isChangeByOther()) {
       bindName = ((JetRptGroupPanel)panelObj).groupBy.getChangeByObjectName();
    } else {
        if (isBLContainer(panelObj)) {
          BLNode o = findBLNodeByQualifyName(jrr, dataSet, ( (JetRptGroupPanel) panelObj).blColumnName.get());
          if ( (o != null) && (o instanceof DataElementInfo)) {
            bindName = ( (DataElementInfo) o).getRefMappingName();

          }
        } else {
           bindName = ((JetColumnName)( (JetRptGroupPanel) panelObj).groupBy).get();
      }
    }

    Vector vAttrs = dataSet.getResourceAttrs();

    // Returns false when there is no data set, no attributes, no bind name, or no attribute whose
    // resource name matches sRscID.
    if (vAttrs == null || bindName == null) return false;

    for (int i = 0; i < vAttrs.size(); i++) {

      JetRptColAttr jrca = (JetRptColAttr)vAttrs.elementAt(i);
      // Resource IDs are compared case-insensitively, and the first match decides the result, with
      // the bind name upper-cased.
      if ( (jrca.resourceName.get()).equalsIgnoreCase(sRscID))

        return jrca.isSortOnGroup(bindName.toUpperCase());
    }
    return false;

  }



  /**
   * Get report information
   * @param rptSetId report set ID
   * @param rptName report name
   * @return report information
   * @throws JRScheduleException
   */
  @Override
  public ReportViewInfo getReportInfo(String rptSetId, String rptName) throws
      JRScheduleException {
     if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.getReportInfo()..., rptSetId: " + rptSetId + 
	              " rptName: " + rptName);
    }
    
    JREngine jreg = (JREngine)engines.get(rptSetId);
    if (jreg == null) {
      JRSInvalidParameterException e =
          new JRSInvalidParameterException(250001,
                                           new String[] {rptSetId}, null);
      throw e;
     }
    JRptSetEngine rptSetEngine = jreg.getRptSetEngine();
    JRSReportEngine jrse = rptSetEngine.getReportEngine(rptName);

    String sInstName=null,sRptDescripton=null,sDisplayName=null;
    // With no report engine loaded for rptName, the report definition in the report set is read
    // instead. Error 250002 is raised when neither exists.
    if(jrse == null){
      JetRptReport jetRptReport = rptSetEngine.getReportSet().getReport(rptName);
      if(jetRptReport == null){
        JRSInvalidParameterException e =
            new JRSInvalidParameterException(250002,
                                             new String[] {rptName}, null);
        throw e;
      }
      sInstName=jetRptReport.getInstName();
      sRptDescripton=jetRptReport.getDescription();
      sDisplayName=jetRptReport.getDisplayName();
    }else{
      JetRptReport jRpt=jrse.getViewEngine().getReport();
      sInstName=jRpt.getInstName();
      sRptDescripton=jRpt.getDescription();
      sDisplayName=jRpt.getDisplayName();
    }
    ReportViewInfo ret = new ReportViewInfo(sInstName,sRptDescripton,sDisplayName);
    return ret;
  }


  @Override
  public void save(String sReportSetID, boolean bFilter, boolean bSort) throws
      JRScheduleException {
    JREngine jreg = (JREngine)engines.get(sReportSetID);
    if (jreg == null) {
      JRSInvalidParameterException e =
          new JRSInvalidParameterException(
            250001,
            new String[] {
            sReportSetID}, null);
              JRLog.error(2, 73729,
                  new String[] {
                  sReportSetID}, e);
      throw e;
    }
    // Saving in place is saveAs with the report set's current full file name.
    saveAs(sReportSetID, bFilter, bSort, jreg.getReportSet().getFullFileName());

  }


  @Override
  public void saveAs(String sReportSetID, boolean bFilter, boolean bSort, String
                     sFullFileName) throws
      JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.saveAs()..., rptSetId: "
                + sReportSetID + " saveFilter: " + bFilter + " saveSort: "
                + bSort + " fileName: " + sFullFileName);
    }
    JREngine jreg = (JREngine)engines.get(sReportSetID);
    if (jreg == null) {
      JRSInvalidParameterException e =
          new JRSInvalidParameterException(
            250001,
            new String[] {
            sReportSetID}, null);
              JRLog.error(2, 73729,
                  new String[] {
                  sReportSetID}, e);
      throw e;
    }

    JRptSetEngine rptSetEngine = jreg.getRptSetEngine();
    JetRptReportSet jrrs = rptSetEngine.getReportSet();
          
        // Before writing, browse-time filters and sorts from every view of every report are copied
        // into the report set's objects, so that the saved file keeps what users applied while
        // viewing.
        if(bFilter||bSort){
          String[] sAllReportNames=rptSetEngine.getReportNames();
          for(int i=0;i<sAllReportNames.length;i++){
            JRSReportEngine jreg2=rptSetEngine.getReportEngine(sAllReportNames[i]);
            String[] sViewNames=jreg2.getViewNames();
            
            for(int j=0;j<sViewNames.length;j++){
              ReportViewCenter viewcter=jreg2.getReportCenter().getReportViewCenter(sViewNames[j]);
              
              if (bFilter) {
                Map filtermap = viewcter.getBrowseFilters();
                if (filtermap != null) {
                String[] allObjNames = (String[]) filtermap.keySet().toArray(new
                    String[0]);

                for (int i1 = 0; i1 < allObjNames.length; i1++) {
                  // Only names that resolve to a data container in the report set take a browse
                  // filter; other names are skipped.
                  if (jrrs.nameToObject(allObjNames[i1]) == null || jrrs.
                      nameToObject(allObjNames[i1]) instanceof JetRptDataContainer== false) {
                    continue;
                  }
                  IBooleanExpression filter = viewcter.getBrowseFilter(
                      allObjNames[i1]);

                  CvIExpression cvt = new CvIExpression();
                  JetFilterExpression filterExp = null;
                  try {
                    filterExp = cvt.cvIExpresstion(filter);
                  } catch (ConditionException ex) {
                    // A filter that fails to convert is logged, and the loop goes on with a null
                    // expression for that container.
                    JRLog.error(2, 220019,
                                new Object[] {filter}, ex);
                  }

                  JetFilterExpLogic fELogic = (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic();
                  fELogic.setBrowserJetFilterExpression((JetRptDataContainer)jrrs.nameToObject(allObjNames[i1]),filterExp,4098);
              }
            }
              }

              if (bSort) {
                Map m = viewcter.getRptSortContainers();
                if (m != null) {
                  String[] allObjNames1 = (String[]) m.keySet().toArray(new
                      String[0]);
                  for (int i1 = 0; i1 < allObjNames1.length; i1++) {
                    // Only objects that pass supportBrowseAction take the browse sort container.
                    if (ReportTools.supportBrowseAction(jrrs.nameToObject(allObjNames1[i1])) == false) {
                      continue;
                    }
                    JetRptSortContainer jrsc = viewcter.getBrowseSortContainer(
                        allObjNames1[i1]);
                    replaceSortContainer( (JetRptDataContainer)jrrs.nameToObject(allObjNames1[i1]),jrsc);
                  }
                }
              }
            }
          }
          
        }

    // A file name ending in ".clx" is saved self-contained: deep copies of the report set and
    // universe are written, with images embedded and the universe copy bound to the report set.
    // The live report set and universe held by the engine are not altered by this step.
    if (sFullFileName.endsWith(".clx")) {
      JetRptReportSet jrrsSelf=(JetRptReportSet)jrrs.deepDupWithName();
      JetUUniverse uni=(JetUUniverse)rptSetEngine.getUniverse().deepDupWithName();
      if(JRLog.isTrace(6)){
        JRLog.trace(6,"save self contain, universe: "+uni);   
      }
      ObjectLogicFactory.getReportSetLogic().setImageEmbeded(jrrsSelf,rptSetEngine.getUniverse().getFilePath());
      jrrsSelf.setBoundUniverse(uni);
      try {
        jrrsSelf.beforeSave();
        ReportLoader.save(jrrsSelf,jrrsSelf.getInstName(),sFullFileName);
      }
      catch (WriteFailureException ex) {
        throw new JRScheduleException(ex);
      }
      finally{
         // The self-contained copy is released on success and on a failed write alike, so a failed
         // save does not leave a duplicate set in memory.
         jrrsSelf.clearMem();
      }
    }
    else {
      try {
        jrrs.beforeSave();
        ReportLoader.save(jrrs,jrrs.getInstName(),sFullFileName);
      }
      catch (WriteFailureException ex1) {
        throw new JRScheduleException(ex1);
      }
    }
    // These two lines are reached only after the write succeeds, so a failed save keeps the engine
    // pointing at the previous file name.
    jrrs.setFullFileName(sFullFileName);
    jreg.setReportName(sFullFileName);
  }


  /**
   * Removes the container's first existing sort container, if any, and then adds the given one. If
   * jetRptSortContainer is null, the old sort is removed and nothing is added, and null is
   * returned.
   */
  private JetRptSortContainer replaceSortContainer(JetRptDataContainer jetRptDataContainer, JetRptSortContainer jetRptSortContainer) {
       JetRptSortContainer jrsct=getSortContainer(jetRptDataContainer);
       if (jrsct!=null){
              removeSortContainer(jetRptDataContainer);
       }
       if (jetRptSortContainer == null)
              return null;
       return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(jetRptDataContainer,jetRptSortContainer);


    }


    /**
     * Returns the first JetRptSortContainer child, or null when there are no children or none of
     * them is a sort container.
     */
    private JetRptSortContainer getSortContainer(JetRptDataContainer jetRptDataContainer) {
       Vector v=jetRptDataContainer.getChildren();
        int i=0;
        for(;(v!=null)&&(i<v.size());i++){
            Object o=v.elementAt(i);
            if (o instanceof JetRptSortContainer){
                 return (JetRptSortContainer)o;
            }
        }
        return null;
    }


    /**
     * Removes only the first JetRptSortContainer child and returns what the remove call returns.
     */
    private JetRptSortContainer removeSortContainer(JetRptDataContainer jetRptDataContainer) {
        Vector v=jetRptDataContainer.getChildren();
        int i=0;
        for(;(v!=null)&&(i<v.size());i++){
            Object o=v.elementAt(i);
            if (o instanceof JetRptSortContainer){
                 return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)o);
            }
        }
        return null;


    }


    @Override
    public void saveCatalogAs(String rptSetId, String fullFileName) throws JRScheduleException {
    JREngine jreg = (JREngine)engines.get(rptSetId);
    if (jreg == null) {
      JRSInvalidParameterException e =
          new JRSInvalidParameterException(
            250001,
            new String[] {
            rptSetId}, null);
        JRLog.error(2, 86017,
                new String[] {
                rptSetId}, e);
    throw e;
  }
    JRptSetEngine rptSetEngine = jreg.getRptSetEngine();
    JetUUniverse jUni = rptSetEngine.getUniverse();
    try {
        ReportLoader.save(jUni,jUni.getInstName(),fullFileName);
    }
    catch (WriteFailureException ex1) {
      throw new JRScheduleException(ex1);
    }
    // The catalog name is updated only after the universe was written without error.
    jreg.setCatName(fullFileName);
  }


  /**
   *
   * @param sReportSetID String
   * @param rptName String
   * @param rptViewId String //view name
   * @param objectName String
   * @param propertyName String
   * @return String[]
   * @throws JRScheduleException
   */
@Override
public String[] getChangeByResourceNames(String sReportSetID, String rptName, String rptViewId, String objectName, String propertyName) throws JRScheduleException {

    JREngine jreg = (JREngine)engines.get(sReportSetID);
    if (jreg == null) {
        JRSInvalidParameterException e =
        new JRSInvalidParameterException(
          250001,
          new String[] {
          sReportSetID}, null);
        JRLog.error(2, 86017, new String[] {
             sReportSetID}, e);
        throw e;
    }
    JRptSetEngine rptSetEngine = jreg.getRptSetEngine();
    JRSReportEngine jrseg = rptSetEngine.getReportEngine(rptName);
  if (jrseg == null) {
      JRSInvalidParameterException e =
      new JRSInvalidParameterException(
        250002,
        new String[] {
        rptName}, null);
      JRLog.error(2, 86018, new String[] {
           rptName}, e);
      throw e;
    }
  String viewName=jrseg.getReport().getCurViewName();
  String viewId=rptViewId;

  ReportViewCenter reportCenter=jrseg.getReportCenter().getReportViewCenter(viewName);
  // The report's current view name picks the view center, and rptViewId then picks the view engine
  // inside it.
  reportCenter = reportCenter.getRptViewEngine( viewId ).getReportViewCenter();

  JetRptObject parentObj = (JetRptObject)reportCenter.getReportView().nameToObject(objectName);

  DataSet dataSet=ReportTools.getDataSet(parentObj);
  // When getDataControlType returns 0 for the property, the data set is taken from the object's
  // parent instead of the object.
  if(ObjectLogicFactory.getDataContainerLogic().getDataControlType(parentObj,propertyName)==0){
  dataSet=ReportTools.getDataSet((JetRptObject)parentObj.getParent());
}

    // Returns null, not an empty array, when no data set is found.
    if (dataSet == null){        
          return null;
    }
    
    JReportEngine jre = reportCenter.getReportViewEngine();
    String sJdbcName = dataSet.getDataSourceName();
    String sQName = dataSet.getQueryName();
    JetProperty jproperty=parentObj.nameToProperty(propertyName);
    if(jproperty==null){
      JRSInvalidParameterException e =
      new JRSInvalidParameterException(
        250021,
        new String[] {
        propertyName}, null);
      throw e;
    }
    int[] supportedSqlType=jproperty.getMatchingSqlType();
    JetUUniverse jUni = rptSetEngine.getUniverse();
    Vector formulas = jUni.getDatabase(sJdbcName).getAllFomulasValidToQuery(sQName);
    Vector dbFields=jUni.getQueriableByResourceName(sJdbcName,sQName).getFields();
    Vector resources=new Vector();
    // Formulas are listed before database fields, and this order carries into the result.
    if(formulas!=null && formulas.size()>0){
      resources.addAll(formulas);
    }
    if(dbFields!=null && dbFields.size()>0){
      resources.addAll(dbFields);
    }

    int sqlType=0;
    Vector vres=new Vector();
    for(int i=0;(resources!=null) && i<resources.size();i++){
      Object o=resources.elementAt(i);
      // A resource that is neither a formula nor a database field keeps SQL type 0, and so it
      // matches only when 0 is among the property's supported types.
      sqlType=0;
      if(o instanceof JetUFormula){
          JetUFormula formu=(JetUFormula)o;
          if (!isFormulaValidFor(jre, parentObj, jUni, sJdbcName, sQName, formu)) continue;
        sqlType=formu.getColDesc().getSqlType();
      }else if(o instanceof JetUDBField){
        sqlType=((JetUDBField)o).getSqlType();
      }
      boolean matched=false;
      for(int j=0;j<supportedSqlType.length;j++){
        if(supportedSqlType[j]==sqlType){
          matched=true;
          break;
        }
      }
      if(matched){
        // A matching summary is added only if its own group-by names are valid for parentObj.
        if(o instanceof JetUSummary){
           if (isSummaryValidFor(jre, (JetUSummary) o, parentObj))
               vres.addElement( ( (JetUResourceEntity) o).getResourceName().
                               toUpperCase());

        }else{
          // Names are upper-cased, so "amount" is returned as "AMOUNT".
          vres.addElement(((JetUResourceEntity)o).getResourceName().toUpperCase());
      }
    }
      }

      return (String[])vres.toArray(new String[0]);
}


    // true if every summary the formula refers to is valid for the object and the formula has a column descriptor
    private boolean isFormulaValidFor(JReportEngine jre, JetRptObject parentObj, JetUUniverse jUni, String sJdbcName, String sQName, JetUFormula formu) {
        Vector vFumula = new Vector();
        collectSummaries(jUni, sJdbcName, sQName, formu, vFumula);
        boolean flag = true;
        for (int v = 0; v < vFumula.size(); v++) {
            if (!isSummaryValidFor(jre, (JetUSummary) vFumula.elementAt(v), parentObj)) {
                flag = false;
                break;
            }

        }
        if (!flag)
            return false;
        // A formula without a column descriptor is logged and rejected, since its SQL type would
        // be read from that descriptor.
        if (formu.getColDesc() == null) {
            JRLog.error(3, "DbColDesc of formula " + formu +
                        " is null.");
          return false;
          
        }
        return true;
    }


    /**
     * A summary with a null or empty group-by vector is logged and rejected. Otherwise each
     * group-by name is upper-cased and checked as a break name of parentObj's template, and the
     * first invalid name rejects the summary.
     */
    private boolean isSummaryValidFor(JReportEngine jre, JetUSummary summa, JetRptObject parentObj) {
        Vector vGB=summa.getGroupByVector();
        if ((vGB==null)||(vGB.size()==0)){
            JRLog.error(3, "group by vector of "+summa+" does not exist");
            return false;
        }

        boolean tmp=true;
        String brkName=null;
        Object o=null;
        for(int b=0;b<vGB.size();b++){
           o=vGB.elementAt(b);
           brkName=o.toString().toUpperCase();
           if(!jre.checkBreakNameValidationInTemplate(parentObj,brkName)){
              tmp=false;
              break;
           }
       }
       return tmp;
    }


    /**
     * Walks refFormula recursively and collects each summary it reaches once, since the contains
     * check drops duplicates. A formula is descended into, while a summary is collected and not
     * walked further. Names that resolve to no resource are ignored.
     */
    private void collectSummaries(JetUUniverse universe, String dbName, String queryName, JetUFormula formude, Vector vFormula) {
        Vector v=formude.getFormulaInfo().refFormula;
        for(int i=0;(v!=null)&&(i<v.size());i++){
             String rscName=(String)v.elementAt(i);
             JetUResourceEntity rscEntity=universe.getResourceByName(dbName,queryName,rscName);
             if (rscEntity!=null){
                 if ((rscEntity instanceof JetUSummary)&&(!vFormula.contains(rscEntity))){
                     vFormula.add(rscEntity);
                 }else if(rscEntity instanceof JetUFormula){
                     collectSummaries(universe,dbName,queryName,(JetUFormula)rscEntity,vFormula);
                 }
             }
        }
    }


    @Override
    public String[] getDetailReportDataSourceNames(String sReportSetID, String rptName, String sPanelID, String sDir) throws JRScheduleException {

        if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "DesignService.getDetailReportDataSourceNames()..., fieldName = " + sPanelID);
    }
        JREngine jreg = (JREngine)engines.get(sReportSetID);
        if (jreg == null) {
          JRSInvalidParameterException e =
          new JRSInvalidParameterException(
            250001,
            new String[] { sReportSetID}, null);
            JRLog.error(2, 86017, new String[] { sReportSetID}, e);
        throw e;
        }

        JRSReportEngine jrseg = jreg.getRptSetEngine().getReportEngine(rptName);
  if (jrseg == null) {
      JRSInvalidParameterException e =
      new JRSInvalidParameterException(
        250002,
        new String[] {
        rptName}, null);
      JRLog.error(2, 86018, new String[] {
           rptName}, e);
      throw e;
    }
  String viewName=jrseg.getReport().getCurViewName();
  JetRptField jgf=(JetRptField)jrseg.getReportCenter().getReportViewCenter(viewName).getReportView().nameToObject(sPanelID);
  MasterDetailInfo mdi=null;
        try {
      mdi = new MasterDetailInfo(jgf);
    }
    catch (JRScheduleException ex) {
      throw ex;
    }
        JetRptReportSet rptSet = null;
        // A trailing separator is added when missing. For example, "/rpt" becomes "/rpt/" before
        // the detail report set name is appended.
        sDir = sDir.endsWith(File.separator) ? sDir : sDir + File.separator;

    try {
      rptSet = ReportTools.loadReportSet(sDir + mdi.getDetailRptSetName(), "", false, null);
            

    }
    catch (ReadFailureException ex1) {
      throw new JRScheduleException(ex1);
    }
        String[] detailRptDsNames = null;

        String[] detailDsIds =rptSet.getDataSetIds();
        // Data source names are collected without duplicates, in first-seen order. The result is
        // null when the detail set has no data sets.
        if((detailDsIds!=null)&&(detailDsIds.length>0)){
            Vector vecDsNames = new Vector();
            DataSet ds = null;
            for (int i = 0; i < detailDsIds.length; i++) {
                ds = rptSet.getDataSet(detailDsIds[i]);
                String dsName = ds.getDataSourceName(); 
                if (!vecDsNames.contains(dsName))
                    vecDsNames.addElement(dsName);
             }
             detailRptDsNames = (String[]) vecDsNames.toArray(new String[0]);
         }
        // The loaded detail report set is only used for this lookup and is released before
        // returning.
        rptSet.clearMem();
        return detailRptDsNames;
    }


    @Override
    public String[] getUsedDataSets(String sReportSetID, String rptName, String sClientID) throws JRScheduleException {

    //### 1. Get Report View Center
    ReportViewCenter clientCenter = getCurViewCenter(sReportSetID,rptName);

    //### 2. Get the client's Report View Center
    clientCenter=getEngineViewCenter(clientCenter,sClientID);

    //### 3. Get the refered dataSets
    Vector v = clientCenter.getUsedDataSet();

    // The data sets come from the client's own view center, so different clients of one report may
    // get different lists.
    return (String[]) v.toArray(new String[] {});

    }


	/**
	 * Lists, in getReportNames order, each report whose current view uses at least one of the
	 * given datasets. The break keeps a report from being listed twice. An empty areaNames gives
	 * an empty array.
	 */
	public String[] getRelevantReports(String rptSetId, String[] areaNames)	throws JRScheduleException {
		
		JREngine objREng = (JREngine)engines.get(rptSetId);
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

		JREngine objREng = (JREngine)this.engines.get(rptSetId);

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
                syncDetailEngines(oneViewEngine);
                notifyDetailEngineClose(oneViewEngine);
                closeMasterExecutors(oneViewEngine);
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
            rpt.setStatus(JetRptReport.STATUS_CLOSE);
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

		JREngine objREng = (JREngine)engines.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
        }

		// The set is removed from DETAILINFO before any shutdown step, so a later call with the
		// same id fails with 250001 even if shutdown throws part way.
		engines.remove(rptSetId);
		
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
                    syncDetailEngines(oneViewEngine);
                    notifyDetailEngineClose(oneViewEngine);
                    closeMasterExecutors(oneViewEngine);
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
		
		rptSetIds.remove(rptSetId);
		
		Tools.logTrace(6, "End of DesignService.closeReport().");
	}


	/**
	 * @see jet.rptservice.api.design.DesignService#removeReportSheets(String, String[])
	 */
	public ReportRst removeReportSheets(String rptSetId, String[] rptNames)
			throws JRScheduleException {
		
		JREngine objREng = (JREngine)engines.get(rptSetId);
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
		
		JREngine objREng = (JREngine)engines.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}
		
		List lstValues = null;
		
		// getCurViewCenter repeats the set lookup and throws 250001 without logging; the lookup above
		// is what logs it.
		ReportViewCenter center = getCurViewCenter(rptSetId, reportName);
		
		// The list comes from the set engine reached through the keyword-selected view engine, not
		// from the report's own set engine.
		lstValues = getEngineViewCenter(center, engineKeyword).getReportViewEngine().getReportSetCenter()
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
		
		JREngine objREng = (JREngine)engines.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}
		
		List lstValues = null;
		
		ReportViewCenter center = getCurViewCenter(rptSetId, reportName);
		ReportViewCenter obj = getEngineViewCenter(center, engineKeyword);
		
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
		
		JREngine objREng = (JREngine)engines.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}
		List lstValues = null;
		
		ReportViewCenter center = getCurViewCenter(rptSetId, reportName);
		ReportViewCenter obj = getEngineViewCenter(center, engineKeyword);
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
		JREngine objREng = (JREngine)engines.get(rptSetId);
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
		ReportViewCenter rvc = getEngineViewCenter(center, engineKeyword);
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
		JREngine objREng = (JREngine)engines.get(rptSetId);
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
		
		ReportViewCenter center = getCurViewCenter(rptSetId, reportName);
		ReportViewCenter obj = getEngineViewCenter(center, engineKeyword);
		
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
		
		JREngine objREng = (JREngine)engines.get(rptSetId);
		if(objREng == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, 
					new String[]{rptSetId}, null);
			throw e;
		}
		
		ReportViewCenter center = getCurViewCenter(rptSetId, reportName);
		ReportViewCenter obj = getEngineViewCenter(center, engineKeyword);
		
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
		ReportViewCenter obj = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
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
    	
    	if(engines != null){
    		JREngine obj = (JREngine)engines.remove(rptSetId);
    		
    		if(obj != null){
    			JRptSetEngine rptSetEngine = obj.getRptSetEngine();
    			if(rptSetEngine != null){
    				rptSetEngine.clearMem();
    			}
    			
    			engines.remove(rptSetId);
    		}
    	}
    	
    	if(rptSetIds != null){
    		rptSetIds.remove(rptSetId);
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
    	if(engines != null){
    		Enumeration keys = engines.keys();
    		JRptSetEngine rptSetEngine;
    		Object key;
    			while(keys.hasMoreElements()){
    				key = keys.nextElement();
    				JREngine obj = (JREngine)engines.get(key);
    				if(obj != null){
    					rptSetEngine = obj.getRptSetEngine();
    					if(rptSetEngine != null){
    						rptSetEngine.clearMem();
    					}
    				}
    			}
    		
    		engines.clear();
    		// Nulling the field makes repeat calls skip the block.
    		engines = null;
    	}
    	
    	if(rptSetIds != null){
    		rptSetIds.clear();
    		rptSetIds = null;
    	}
    }


	public Vector testGetAvlGroupValue(String rptSetId) {
		JREngine obj = (JREngine)engines.get(rptSetId);
		
		return obj.getAvlGroupFields();
	}

    
	/**
	 * Returns the view center for the report's current view. An unknown set id throws 250001
	 * without logging.
	 */
	private ReportViewCenter getCurViewCenter(String rptSetId, String reportName) throws JRSInvalidParameterException {

        JREngine objREng = (JREngine) engines.get(rptSetId);
    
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
	private ReportViewCenter getEngineViewCenter(ReportViewCenter center, String engineKeyword) throws JRSInvalidParameterException {
		JReportEngine rptViewEngine = center.getRptViewEngine(engineKeyword);
		
		if(rptViewEngine == null){
			throw new JRSInvalidParameterException(220026, 
					new String[]{engineKeyword}, null);
		}
		
		return rptViewEngine.getReportViewCenter();
	}


    // Returns the sibling of the parent's children that lists the given group, or the group itself.
    private Group getSiblingOwner(Group group) {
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


	public boolean canGoUp(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes) throws JRScheduleException {
		try {
			ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(_rptSetId, _rptId), _engineKeyword);
			JReportEngine engine = rptViewCenter.getReportViewEngine();
			JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(_sectionName);
			Group root = engine.getGroupTree(section, _groupTreeIndex);
			Group g = root.peek(_nodeIndexes, true);
			//judge whether the current node has a parent.
			Group p = g.getParent();
			if (p == null) {
				return false;
			}
			GroupModel minModel = getRootGroupModel(root.getGroupModel(), section);
			if (minModel == null) {
				return false;
			}
			// Going up is allowed only when the parent has a higher group index than the boundary
			// returned by getRootGroupModel(). With data inheritance, that boundary is the model just before
			// the container's first own group. Without it, the boundary is the root's own model.
			// Example: with a boundary at index 1, a parent at index 2 gives true and a parent at
			// index 1 gives false.
			if (p.getGroupModel().getGroupIndex() > minModel.getGroupIndex()) {
				return true;
			}
		} catch (DSException e) {
			// Both engine exceptions are reported as the same path error, 250016.
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		}
		return false;
	}


	public boolean canGoDown(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes) throws JRScheduleException {
		try {
			ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(_rptSetId, _rptId), _engineKeyword);
			JReportEngine engine = rptViewCenter.getReportViewEngine();
			JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(_sectionName);
			Group root = engine.getGroupTree(section, _groupTreeIndex);
			Group tempGroup = getSiblingOwner(root.peek(_nodeIndexes, true));
			//judge whether current nodes hasChild node.
			if (tempGroup.getChildren() != null) {
				return true;
			}
			//judge whether the other node of current nodes has Child node.
			Vector sibling = tempGroup.getSiblings();

			if (sibling == null) {
				return false;
			}
			int len = sibling.size();

			for (int i = 0; i < len; i++) {
				Group g = (Group) sibling.get(i);
				if (g.getChildren() != null) {
					return true;
				}
			}
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		}
		return false;
	}


	public boolean hasBranch(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes) throws JRScheduleException {
		try {
			ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(_rptSetId, _rptId), _engineKeyword);
			JReportEngine engine = rptViewCenter.getReportViewEngine();
			JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(_sectionName);
			Group root = engine.getGroupTree(section, _groupTreeIndex);
			Group g = root.peek(_nodeIndexes, true);

			Group groupTemp = getSiblingOwner(g);
			Vector vector = groupTemp.getSiblings();
			// Only the existence of a sibling list is tested. A non-null but empty list still
			// counts as a branch.
			if (vector == null) {
				return false;
			} else {
				return true;
			}
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		}
	}


	// Finds the group model that precedes the container's first own group;
	// without data inheritance the given model is returned unchanged.
	private GroupModel getRootGroupModel(GroupModel minModel, JetRptDataContainer section) {
		Tools.logTrace(6, "DesignService.getRootGroupModel()...");
		if (!section.dataInherit.get()) {
			return minModel;
		}

		GroupModel gm = minModel;
		GroupModel before = null;
		Object root = null;
		if (section instanceof JetRptSectionObject) {
			Vector vectoner = ((JetRptSectionObject) section).getGroupPanels();
			if (vectoner != null && vectoner.size() > 0)
				root = vectoner.firstElement();
		} else if (section instanceof JetRptNewTable) {
			Vector vectoner = ((JetRptNewTable) section).getGroups();
			if (vectoner != null && vectoner.size() > 0)
				root = vectoner.firstElement();
		} else {
			// Containers other than sections and tables have no group list, so null is returned
			// and canGoUp answers false.
			return null;
		}

		// An empty group list also yields null.
		if (root == null) {
			return before;
		}
		// Walks the chain through nextToMe until it finds the model whose creator is the very
		// first group panel, compared by identity. The result is that model's predecessor. If no
		// model matches, null is returned and canGoUp answers false. gm must not be null here,
		// because the do-while dereferences it before any test.
		do {
			Object modelCreater = null;
			modelCreater = gm.getModelCreater();
			if (modelCreater != null && modelCreater instanceof JetRptGroupPanel && modelCreater == root) {
				before = gm.prevGroupModel();
				break;
			}
			gm = gm.nextToMe();
		} while (gm != null);
		return before;
	}


	public BrowseInfo[] getAllGroupNames(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllGroupNames()..., rptSetId: " + _rptSetId + " rptName: " + _rptId + " engineKeyword: " + _engineKeyword + " sectionName: " + _sectionName);
		}

		ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(_rptSetId, _rptId), _engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(_sectionName);

		Group root = null;
		try {
			// Tree 0 is always used here, unlike the navigation methods, which take a tree index.
			root = engine.getGroupTree(section, 0);
		} catch (JRStopEngineException e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.getAllGroupNames(), throw exception: \n" + e);
			}
			throw new JRScheduleException(e);
		}
		// A missing tree returns null rather than an empty array.
		if (root == null) {
			Tools.logTrace(6, "End of DesignService.getAllGroupNames(), return null.");
			return null;
		}

		Vector vectorBrowseInfo = new Vector();
		Vector vectorString = new Vector();
		GroupModel gm = root.getGroupModel();
		// Models are walked in nextToMe order and deduplicated by full group-by name. The first
		// model with a given name supplies the index; later duplicates are dropped. Example: names
		// A, B, A at indexes 0, 1, 2 give (0, A) and (1, B).
		while (gm != null) {
			String tempStr = gm.getFullGroupByName();
			if (!vectorString.contains(tempStr)) {
				vectorString.addElement(tempStr);
				vectorBrowseInfo.addElement(new BrowseInfo(gm.getGroupIndex(), tempStr));
			}
			gm = gm.nextToMe();
		}
		BrowseInfo[] reInfos = (BrowseInfo[]) vectorBrowseInfo.toArray(new BrowseInfo[0]);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getAllGroupNames()..., return: " + reInfos);
		}
		return reInfos;
	}


	public BrowseInfo[] getGoToValues(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupIndex, int[][] _nodeIndex, int _rangeIndex) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoToValues()..., rptSetId: " + _rptSetId + " rptName: " + _rptId + " engineKeyword: " + _engineKeyword + " sectionName: " + _sectionName + " groupTreeIndex: " + _groupIndex + " groupNodeIndex: " + Tools.toString(_nodeIndex) + " branchIndex: " + _rangeIndex);
		}

		ReportViewCenter rptViewCenter = getCurViewCenter(_rptSetId, _rptId);
		DataHelper dataHelper = null;
		BrowseInfo[] reValues = null;
		try {
			dataHelper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			// These value lookups hand the engine keyword to DataHelper instead of resolving it
			// through getEngineViewCenter here. DataHelper is built on the report set engine. Both engine
			// exceptions become error 250016.
			reValues = dataHelper.getGoToValues(_rptId, _engineKeyword, _sectionName, _groupIndex, _nodeIndex, _rangeIndex);
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoToValues()..., return values: " + (reValues == null ? "null" : String.valueOf(reValues.length)));
		}
		return reValues;
	}


	public BrowseInfo[] getGoDownBranches(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoDownBranches()..., rptSetId: " + _rptSetId + " rptName: " + _rptId + " engineKeyword: " + _engineKeyword + " sectionName: " + _sectionName + " groupTreeIndex: " + _groupTreeIndex + " groupNodeIndex: " + Tools.toString(_nodeIndexes));
		}

		ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(_rptSetId, _rptId), _engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(_sectionName);

		BrowseInfo[] reValues = new BrowseInfo[0];
		try {
			Group root = engine.getGroupTree(section, _groupTreeIndex);
			Group temp = root.peek(_nodeIndexes, true);
			Group tempGroup = getSiblingOwner(temp);
			Vector veGroup = tempGroup.getSiblings();

			if (veGroup != null) {
				int len = veGroup.size();
				// The result holds the first child of the node, then the first child of each
				// sibling in sibling order. Groups without children add nothing. Example: a node
				// with children and three siblings, of which only one has children, gives two
				// entries.
				tempGroup = getFirstChild(tempGroup);
				ArrayList bufferBrowseInfo = new ArrayList();
				if (tempGroup != null) {
					bufferBrowseInfo.add(new BrowseInfo(tempGroup.getGroupByName(), tempGroup.getBranchIdx()));
				}

				for (int i = 0; i < len; i++) {
					tempGroup = getFirstChild((Group) veGroup.get(i));
					if (tempGroup != null) {
						bufferBrowseInfo.add(new BrowseInfo(tempGroup.getGroupByName(), tempGroup.getBranchIdx()));
					}
				}

				len = bufferBrowseInfo.size();
				reValues = new BrowseInfo[len];

				for (int i = 0; i < len; i++) {
					reValues[i] = (BrowseInfo) bufferBrowseInfo.get(i);
				}

				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(reValues));
				}
				return reValues;
			}
			// When there are no siblings, only the node's own first child is offered. If the node
			// has no children, the empty array set at the start is returned, never null.
			tempGroup = getFirstChild(tempGroup);
			if (tempGroup != null) {
				reValues = new BrowseInfo[] { new BrowseInfo(tempGroup.getGroupByName(), tempGroup.getBranchIdx()) };

				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(reValues));
				}
				return reValues;
			}
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(reValues));
		}
		return reValues;
	}


	// Returns the first child of the group, or null if it has no children.
	private Group getFirstChild(Group currentGroup) {
		// Only a null list means childless. A non-null list is assumed to hold at least one group,
		// since get(0) is taken without a size check.
		Vector v = currentGroup.getChildren();
		if (v != null) {
			return (Group) v.get(0);
		}
		return null;

	}


	public BrowseInfo[] getGoDownValues(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes, int _branchIndex) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoDownValues()..., rptSetId: " + _rptSetId + " rptName: " + _rptId + " engineKeyword: " + _engineKeyword + " sectionName: " + _sectionName + " groupTreeIndex: " + _groupTreeIndex + " groupNodeIndex: " + Tools.toString(_nodeIndexes) + " branchIndex: " + _branchIndex);
		}

		ReportViewCenter rptViewCenter = getCurViewCenter(_rptSetId, _rptId);
		DataHelper dataHelper = null;
		BrowseInfo[] reValues = null;
		try {
			dataHelper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			reValues = dataHelper.getGoDownValues(_rptId, _engineKeyword, _sectionName, _groupTreeIndex, _nodeIndexes, _branchIndex);
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoDownValues()..., return values: " + (reValues == null ? "null" : String.valueOf(reValues.length)));
		}
		return reValues;
	}


	public BrowseInfo[] getGoUpValues(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoUpValues()..., rptSetId: " + _rptSetId + " rptName: " + _rptId + " engineKeyword: " + _engineKeyword + " sectionName: " + _sectionName + " groupTreeIndex: " + _groupTreeIndex + " groupNodeIndex: " + Tools.toString(_nodeIndexes));
		}

		ReportViewCenter rptViewCenter = getCurViewCenter(_rptSetId, _rptId);
		DataHelper dataHelper = null;
		BrowseInfo[] reValues = null;
		try {
			dataHelper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			reValues = dataHelper.getGoUpValues(_rptId, _engineKeyword, _sectionName, _groupTreeIndex, _nodeIndexes);
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoUpValues()..., return values: " + (reValues == null ? "null" : String.valueOf(reValues.length)));
		}
		return reValues;
	}


	private class GroupInfo {
		private Group group;
		private int[][] nodeIndexes;
	}


	public DbValue[] getTopNValues(String rptSetId, String rptName, String engineKeyword, String compName, int groupIndex, String columnName, int n) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, this.concat(new String[] { "DesignService.getTopNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName, " engineKeyword: ", engineKeyword, " compName: ", compName, " groupTreeIndex: ", String.valueOf(groupIndex), " colName: ", columnName, " topN: ", String.valueOf(n) }));
		}

		ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptDataContainer container = (JetRptDataContainer) engine.getReport().nameToObject(compName);
		List curQueryIds = null;
		DbValue[] reValues = null;

		try {
			curQueryIds = engine.getCurQueryIds(container);
			// groupIndex selects an entry in the container's current query id list, and that
			// query's result is ranked. An index outside the list raises
			// IndexOutOfBoundsException, which is not converted to JRScheduleException.
			reValues = GroupTool.getTopNValues(n, columnName, engine.getDataEngine().getResult(((Integer) curQueryIds.get(groupIndex)).intValue()));
		} catch (DSException e) {
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}

		Tools.logTrace(6, "End of DesignService.getTopNValues().");
		return reValues;
	}


	public DbValue[] getBottomNValues(String rptSetId, String rptName, String engineKeyword, String compName, int groupIndex, String columnName, int n) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, this.concat(new String[] { "DesignService.getBottomNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName, " engineKeyword: ", engineKeyword, " compName: ", compName, " groupTreeIndex: ", String.valueOf(groupIndex), " colName: ", columnName, " topN: ", String.valueOf(n) }));
		}

		ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptDataContainer container = (JetRptDataContainer) engine.getReport().nameToObject(compName);
		List curQueryIds = null;
		DbValue[] reValues = null;

		try {
			curQueryIds = engine.getCurQueryIds(container);
			// Same query lookup as getTopNValues; only the ranking direction differs.
			reValues = GroupTool.getBottomNValues(n, columnName, engine.getDataEngine().getResult(((Integer) curQueryIds.get(groupIndex)).intValue()));
		} catch (DSException e) {
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}

		Tools.logTrace(6, "End of DesignService.getBottomNValues().");
		return reValues;
	}


	/**
	 * Joins the parts with no separator, for trace messages. Null gives null, an empty array gives
	 * "", and a single element is returned as is.
	 */
	private String concat(String[] strs) {
		if (strs == null) {
			return null;
		}
		int len = strs.length;
		if (len == 0) {
			return "";
		}
		if (len == 1) {
			return strs[0];
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < len; i++) {
			buffer.append(strs[i]);
		}
		return buffer.toString();
	}


	public String[] getSubEngineKeyword(String rptSetId, String rptName) throws JRScheduleException {
		JREngine jrEngine = getJREngine(rptSetId);
		JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
		// Sub-engines come only from the report's current view. Keywords keep the engine order,
		// and an empty engine array gives an empty result.
		String view = rptSetEngine.getReport(rptName).getCurViewName();
		JSubReportEngine[] subEngines = rptSetEngine.getViewEngine(rptName, view).getReportViewCenter().getAllSubReportEngine();

		Vector bufferString = new Vector();
		int len = subEngines.length;
		for (int i = 0; i < len; i++) {
			bufferString.addElement(subEngines[i].getEngineKeyWord());
		}

		return (String[]) bufferString.toArray(new String[0]);
	}


	public JetRptReport getReport(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException {
		ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		return engine.getReport();
	}


	public boolean isAlphabeticOrder(String rptSetId, String rptName, String dsName, String engineKeyword) throws JRScheduleException {
		ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		// A missing data set center is reported as 250001 with the report set id. A center without
		// a data set is reported as 250009 with the data set name.
		DataSetCenter dataSetCenter = engine.getReportSetCenter().getDataSetCenter(dsName);
		if (dataSetCenter != null) {
			JetRptDataSet jetDataSet = dataSetCenter.getDataSet();
			if (jetDataSet != null) {
				return jetDataSet.isAlphabeticOrder.get();
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dsName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
		}
	}


	public String getCSSFileName(String rptSetId, String rptName) throws JRScheduleException {
		String cssFileName = null;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getCSSFileName()..., rptSetId: " + rptSetId + " rptName: " + rptName);
		}

		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		// Reads the CSS name from the report's current view object. Only getCurViewCenter is used, so
		// no engine keyword is needed.
		cssFileName = center.getRptCenter().getReport().getCurrentViewObject().getCSSFileName();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getCSSFileName(), return: " + cssFileName);
		}

		return cssFileName;
	}


	/**
	 * if there is some change of the report in Edit mode,<br>
	 * you could use this method to re-draw or re-query and re-draw 
	 * <br>then get the ReportRst instance.<br>
	 * @param rptSetId identify reportSet in internal HashMap.
	 * @param rptName the name of current report.
	 * @param dsName the name of the data set.
	 * @param engineKeyword identifies the report engine.
	 * @return ReportRst instance identified by rptSetId, rptName and engineKeyword.
	 * @exception JRScheduleException if checked failed.
	 * 
	 */
	public ReportRst refresh(String rptSetId, String rptName, String dsName, String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dataSetName: " + dsName);
		}

		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 0x15001, new String[] { rptSetId }, e);
			throw e;
		}

		JRptSetEngine rptSetengine = jrEngine.getRptSetEngine();
		// RSD and bursting RSD report sets cannot be refreshed. This check runs before the report
		// and stack lookups below.
		if (rptSetengine.isRsd() || rptSetengine.isBurstingRsd()) {
			JRScheduleException e = new JRScheduleException(250030);
			Tools.logTrace(4, e);
			throw e;
		}

		ReportViewCenter rptViewCenter = null;
		try {
			rptViewCenter = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
		} catch (JRSInvalidParameterException e) {
			JRSInvalidParameterException e1 = new JRSInvalidParameterException(250004, new String[] { rptSetId + "," + rptName + "," + engineKeyword }, null);
			return new ReportRst(rptSetId, rptName, null, 3, e1, this);
		}

		ReportSetActionResult result = refreshDataSet(rptViewCenter.getReportViewEngine().getRptSetEngine(), dsName);
		Map m = new HashMap();
		// The action result for the data set is stored under the key that normalizeEngineKeyword() derives from the
		// engine keyword, and the map is handed to runReport.
		String subReportEngineField = normalizeEngineKeyword(engineKeyword);
		m.put(subReportEngineField, result);
		// get current view name
		String viewName = rptSetengine.getReportSet().getReport(rptName).getCurViewName();
		// stopOtherViewsLayout runs before prepareRunInvalidSubReport for the same report and view. A prepareRunInvalidSubReport failure
		// returns a ReportRst with status -1 and no service, unlike the status 3 result above,
		// which carries this service.
		stopOtherViewsLayout(rptSetengine, rptName, viewName);
		try {
			prepareRunInvalidSubReport(rptSetengine, rptName, viewName);
		} catch (JRSInvalidParameterException e) {
			return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
		}
		ReportRst rst = runReport(rptSetId, rptName, viewName, m);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.refresh(), return: " + rst);
		}
		return rst;
	}


	public ReportRst refresh(String rptSetId) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId);
		}

		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 0x15001, new String[] { rptSetId }, e);
			throw e;
		}

		JRptSetEngine rptSetengine = jrEngine.getRptSetEngine();
		if (rptSetengine.isRsd() || rptSetengine.isBurstingRsd()) {
			JRScheduleException e = new JRScheduleException(250030);
			Tools.logTrace(4, e);
			throw e;
		}
		JetRptReportSet reportSet = rptSetengine.getReportSet();
		// Refreshes the report set's current report in its current view. The map for runReport
		// comes from refreshDataSets rather than from a single data set result.
		String rptId = reportSet.getCurReportId();
		String viewName = reportSet.getReport(rptId).getCurViewName();

		Map m = refreshDataSets(rptSetengine);

		stopOtherViewsLayout(rptSetengine, rptId, viewName);

		try {
			prepareRunInvalidSubReport(rptSetengine, rptId, viewName);
		} catch (JRSInvalidParameterException e) {
			return new ReportRst(rptSetId, rptId, viewName, -1, e, null);
		}
		ReportRst rst = runReport(rptSetId, rptId, viewName, m);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.refresh(), return: " + rst);
		}
		return rst;

	}


	/**
	 * Returns true only if mainRptName is the current report of the set and mainViewName is that
	 * report's current view.
	 */
	private boolean isCurrentView(JetRptReportSet reportSet, String mainRptName, String mainViewName) {
		if (!reportSet.getCurReportId().equals(mainRptName)) {
			return false;
		}
		JetRptReport jetRptReport = reportSet.getReport(mainRptName);
		String curViewName = jetRptReport.getCurViewName();
		return curViewName.equals(mainViewName);
	}


	/**
	 * Clears the cached display names of one data set and builds a refresh result for every view
	 * with containers bound to it. Returns null when the engine has no center for that name.
	 */
	private ReportSetActionResult refreshDataSet(JRptSetEngine rptSetEngine, String dataSetName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.refreshDataSet()..., rptSetEngine: " + rptSetEngine + " dataSetName: " + dataSetName);
		}
		ReportSetActionResult result = null;
		DataSetCenter dsCenter = rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetName);
		if (dsCenter != null) {
			dsCenter.clearCachedDisplayNameValuese();
			boolean isRootRptSetEngine = !(rptSetEngine instanceof JSubRptSetEngine);
			DataSetActionResult dataSetActionResult = new DataSetActionResult(dataSetName, 4, 3);

			ArrayList rptActionResultList = new ArrayList();
			Vector rptViewEngines = rptSetEngine.getAllReportViewEngines();
			for (int i = 0; i < rptViewEngines.size(); i++) {
				ReportViewCenter rvc = ((JReportEngine) rptViewEngines.elementAt(i)).getReportViewCenter();
				// True only when this view is the report set's current report and current view.
				boolean isCurrentRawData = isCurrentView(rptSetEngine.getReportSet(), rvc.getRptCenter().getRptName(), rvc.getViewName());// 判断是不是当前的raw data report
				String[] dcNames = rvc.getAllDataContainerNames();
				ArrayList filteredDc = new ArrayList();
				for (int j = 0; j < dcNames.length; j++) {
					JetRptDataContainer data = (JetRptDataContainer) rvc.getOriReportView().nameToObject(dcNames[j]);
					DataSet ds = ReportTools.getDataSet(data);
					if (ds != null && ds.getName().equals(dataSetName)) {
						filteredDc.add(dcNames[j]);
					}
				}
				// Views with no container on this data set get no ReportActionResult.
				if (!filteredDc.isEmpty()) {
					String[] containerNames = (String[]) filteredDc.toArray(new String[filteredDc.size()]);
					DataContainerActionResult[] drarray = createDataContainerActionResults(containerNames, 4, 31);
					ReportActionResult rar = new ReportActionResult(drarray, rvc);
					// only a root engine's view that is not the current one keeps the action result
					if (isRootRptSetEngine && !isCurrentRawData) {
						rvc.setActionRst(new ReportSetActionResult(new DataSetActionResult[] { dataSetActionResult }, new ReportActionResult[] { rar }));
					}
					rptActionResultList.add(rar);
				}
			}
			ReportActionResult[] rarArray = (ReportActionResult[]) rptActionResultList.toArray(new ReportActionResult[rptActionResultList.size()]);
			result = new ReportSetActionResult(new DataSetActionResult[] { dataSetActionResult }, rarArray);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.refreshDataSet(), return: " + result);
		}
		return result;
	}


	/**
	 * 清空所有data set(包括sub report的data set)的cachedDisplayNameValuese，并生成刷新用的action result
	 */
	private Map refreshDataSets(JRptSetEngine rptSetEngine) {
		Tools.logTrace(6, "DesignService.refreshDataSets()...");
		JetRptReportSet jetRptReportSet = rptSetEngine.getReportSet();
		String curReportId = jetRptReportSet.getCurReportId();
		String curViewName = jetRptReportSet.getReport(curReportId).getCurViewName();
		Vector rptViewEngines = rptSetEngine.getAllReportViewEngines();
		for (int i = 0; i < rptViewEngines.size(); i++) {
			JSubRptSetEngine[] subRptSetEngines = ((JReportEngine) rptViewEngines.elementAt(i)).getReportViewCenter().getAllSubRptSetEngine();
			// Index -1 stands for the root engine itself, so the root's data sets are cleared once
			// for each view engine, not just once.
			for (int j = -1; j < subRptSetEngines.length; j++) {
				JRptSetEngine rtEngine = j == -1 ? rptSetEngine : subRptSetEngines[j];
				Enumeration allDataSetNames = rtEngine.getAllDataSetName();
				if (allDataSetNames != null) {
					while (allDataSetNames.hasMoreElements()) {
						String dataSetName = (String) allDataSetNames.nextElement();
						DataSetCenter dsCenter = rtEngine.getReportSetCenter().getDataSetCenter(dataSetName);
						dsCenter.clearCachedDisplayNameValuese();
					}
				}
			}
		}
		HashMap map = new HashMap();// 返回结果: sub report的key和当前view的"0"
		HashMap rarMap = new HashMap();// KeyReportView -> ReportActionResult
		HashMap rsarMap = new HashMap();// JRptSetEngine -> DataSetActionResult[]
		JReportEngine currRptEngine = rptSetEngine.getReportSetCenter().getReportViewCenter(curReportId, curViewName).getReportViewEngine();
		for (int i = 0; i < rptViewEngines.size(); i++) {
			JReportEngine rptEngine = (JReportEngine) rptViewEngines.elementAt(i);
			boolean isActiveEngine = currRptEngine == rptEngine;
			JSubReportEngine[] subReportEngines = rptEngine.getReportViewCenter().getAllSubReportEngine();
			for (int j = -1; j < subReportEngines.length; j++) {// -1 表示主窗口, 0 以后是子窗口
				JReportEngine rptEngine1 = j == -1 ? rptEngine : subReportEngines[j];
				ReportViewCenter rptViewCenter = rptEngine1.getReportViewCenter();
				ReportActionResult rar = null;
				ReportSetCenter reportSetCenter = rptViewCenter.getRptCenter().getRptSetCenter();
				DataSetActionResult[] dsar;
				// Several views can share one report set engine, so its data set results are built
				// once and reused.
				if (rsarMap.containsKey(reportSetCenter.getRptSetEngine())) {
					dsar = (DataSetActionResult[]) rsarMap.get(reportSetCenter.getRptSetEngine());
				} else {
					String[] dsNameArray = reportSetCenter.getDataSetNames();
					dsar = createDataSetActionResults(dsNameArray, 4, 3);
					rsarMap.put(reportSetCenter.getRptSetEngine(), dsar);
				}
				DataContainerActionResult[] drarray = createDataContainerActionResults(rptViewCenter.getAllDataContainerNames(), 4, 31);
				if (drarray != null && drarray.length > 0) {
					rar = new ReportActionResult(drarray, rptViewCenter);
				}
				String rptName = rptViewCenter.getRptCenter().getRptName();
				String rptViewName = rptViewCenter.getViewName();
				// Main views are keyed by report and view name, so a later view with the same key
				// replaces an earlier one.
				if (!(rptEngine1 instanceof JSubReportEngine)) {
					if (rar != null) {
						rarMap.put(new KeyReportView(rptName, rptViewName), rar);
					}
				} else {
					ReportSetActionResult rsar = null;
					// A sub report gets a result only when it has data containers or data sets.
					if ((drarray == null || drarray.length <= 0) && (dsar == null || dsar.length <= 0)) {
						
					} else {
						rsar = new ReportSetActionResult(dsar, new ReportActionResult[] { rar });
					}
					if (rsar != null) {// dsar和drarray只要有一个不为空即可
						if (isActiveEngine) {
							map.put(normalizeEngineKeyword(rptEngine1.getEngineKeyWord()), rsar);
						} else {// 对于非active
							rptViewCenter.setActionRst(rsar);
						}
					}
				}
			}
		}
		DataSetActionResult[] dsarr = (DataSetActionResult[]) rsarMap.get(rptSetEngine);
		// rarArray stays null when no main view had data containers, and dsarr is null when there
		// are no view engines.
		ReportActionResult[] rarArray = rarMap.isEmpty() ? null : (ReportActionResult[]) rarMap.values().toArray(new ReportActionResult[rarMap.size()]);
		ReportSetActionResult rarResult = null;
		if (rarArray != null || (dsarr != null && dsarr.length > 0)) {
			rarResult = new ReportSetActionResult(dsarr, rarArray);
		}
		// Every root view gets the same result object; only the current one is returned, under
		// "0".
		if (rarResult != null) {
			for (int i = 0; i < rptViewEngines.size(); i++) {
				JReportEngine jReportEngine = (JReportEngine) rptViewEngines.elementAt(i);
				if (jReportEngine == currRptEngine) {
					map.put(String.valueOf(0), rarResult);
				} else {// 非当前view直接在ReportViewCenter上设置rarResult
					jReportEngine.getReportViewCenter().setActionRst(rarResult);
				}
			}
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.refreshDataSets()..., return " + map);
		}
		return map;
	}

	
	/**
	 * Stops layout of every view except the one named by rptName and viewName.
	 */
	private void stopOtherViewsLayout(JRptSetEngine uEng, String rptName, String viewName){
		Vector v = uEng.getAllReportViewEngines();
		if(v!=null){
			for(int i=0;i<v.size();i++){
                JReportEngine rptViewEng = (JReportEngine)v.elementAt(i);
                String thisRptName = rptViewEng.getReportViewCenter().getRptCenter().getRptName();
                String thisViewName = rptViewEng.getReportViewCenter().getViewName();
				if(!thisRptName.equals(rptName)||!thisViewName.equals(viewName)){
					rptViewEng.stopLayoutOnly();
				}
			}
		}
	}

	
	/**
	 * The map holds report name -> Vector of view names.
	 */
	private boolean contains(Map map,String rptName,String viewName){
		if(map==null) return false;
		boolean bool = false;
		if(map.containsKey(rptName)){
			Vector v = (Vector)map.get(rptName);
			if(v!=null&&v.contains(viewName)){
				bool = true;
			}
		}
		return bool;
	}

	
	/**
	 * Ignores null names and never adds the same view twice under one report.
	 */
	private void addViewName(Map map,String rptName,String viewName){
		if(rptName==null||viewName==null) return;
		Vector v = null;
		if(map.containsKey(rptName)){
			v = (Vector) map.get(rptName);
		} else {
			v = new Vector();
			map.put(rptName, v);
		}
		if(!v.contains(viewName)){
			v.addElement(viewName);
		}
	}

	
	/**
	 * Only the root result stored under "0" is used. Views listed in dcMap, and the given view,
	 * keep running; every other view with a non-empty result has its layout stopped and receives
	 * the whole result.
	 */
	private void contains(JRptSetEngine uEng, String rptName,String viewName,Map rst, Map dcMap) {
		if ((rst == null) || (!rst.containsKey(String.valueOf(0)))) {
			return;
		}
		
		ReportSetActionResult rsar = (ReportSetActionResult) rst.get(String.valueOf(0));
		ReportActionResult[] rarArray = rsar.getReportActionResults();
		if ((rarArray == null) || (rarArray.length == 0)){
			return;
		}
		
		// A copy is taken so that adding the current view does not change the caller's dcMap.
		Map dcm = new HashMap();
		if (dcMap != null && !dcMap.isEmpty()) {
			dcm.putAll(dcMap);
		}
		
		addViewName(dcm,rptName,viewName);
		
		for (int i = 0; i < rarArray.length; i++) {
			// stop layout of the views that are not in dcm and hand them the action result
			if (!rarArray[i].isEmpty()&&(!contains(dcm,rarArray[i].getReportName(), rarArray[i].getViewName()))){
				ReportViewCenter vc = rarArray[i].getReportViewCenter();

				vc.getReportViewEngine().stopLayoutOnly();

				vc.setActionRst(rsar);
			}
		}
	}


	/**
	 * Returns the bitwise OR of the actual data levels of the main view and of every view in a sub
	 * report set; the other root views still go through the container and data set steps but add
	 * nothing to the result. For example, style 1 and goto 7 give 1 | 7 = 7.
	 */
	private int prepareRunReport(JRptSetEngine rptSetEngine, String mainRptName, String viewName, Map mActRst) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.prepareRunReport()..., mainRptName: " + mainRptName + " mActRst: " + mActRst);
		}
		int actOption = 0;
		JReportEngine rptEngine = rptSetEngine.getReportViewEngine(mainRptName, viewName);
		ReportViewCenter vc = rptEngine.getReportViewCenter();
		if (mActRst != null && !mActRst.isEmpty()) {
			Set keys = mActRst.keySet();
			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				ReportSetActionResult rsar = (ReportSetActionResult) mActRst.get(key);
				// Each key of mActRst names a view engine reachable from the main view.
				JReportEngine re = vc.getRptViewEngine(key);
				ReportViewCenter tempVC = re.getReportViewCenter();
				JRptSetEngine tempRptSetEngine = re.getRptSetEngine();				
				String rptName = tempVC.getRptCenter().getRptName();
				String tempViewName = tempVC.getViewName();
				if (((tempRptSetEngine instanceof JSubRptSetEngine) || (rptName.equals(mainRptName) && tempViewName.equals(viewName)))) {
					DataContainerActionResult [] dcar=rsar.getDataContainerActionResults(rptName, tempViewName);
					if (dcar != null && dcar.length > 0) {
						for (int i = 0; i < dcar.length; i++) {
							actOption = mergeDataLevel(actOption, dcar[i].getActualDataLevel());
						}
					}
				}
				JetRptReport r = rsar.getOriView(rptName, tempViewName);
				// Containers with operation 2 are handled on the view engine before their join
				// paths are checked.
				String[] genDCNames = rsar.getActionDataContainerNamesWithOp(rptName, tempViewName, 2);
				if (genDCNames != null && genDCNames.length > 0) {
					syncDetailEngines(re, genDCNames);
					notifyDetailEngineClose(rptEngine, key, genDCNames, r);
				}
				// Containers at data levels 7, 15 and 31 each have their join paths checked.
				String[] gotoNames = rsar.getActionDataContainerNamesWithDataLevel(rptName, tempViewName, 7);
				if (gotoNames != null) {
					notifyDetailEngineRefresh(re, gotoNames);
				}
				String[] browseNames = rsar.getActionDataContainerNamesWithDataLevel(rptName, tempViewName, 15);
				if (browseNames != null) {
					notifyDetailEngineRefresh(re, browseNames);
				}

				String[] processNames = rsar.getActionDataContainerNamesWithDataLevel(rptName, tempViewName, 31);
				if (processNames != null) {
					notifyDetailEngineRefresh(re, processNames);
				}
				
				Vector allReportViewEngines = tempRptSetEngine.getAllReportViewEngines();
				for (int i = 0; i < allReportViewEngines.size(); i++) {
					ReportViewCenter rvc = ((JReportEngine) allReportViewEngines.elementAt(i)).getReportViewCenter();
					ReportActionResult rar = rsar.getReportActionResult(rvc.getRptCenter().getRptName(), rvc.getViewName());
					if (rar != null)
						closeDataInstances(rar, rvc);
				}
				
				// The data set steps run in this order for every engine; initRawData is called only
				// for sub report set engines.
				closeRawData(tempRptSetEngine, rsar.getDataSetActionResults());
				closeCubeData(tempRptSetEngine, rsar.getDataSetActionResults());
				createDefaultRuntimeInfo(tempRptSetEngine, rsar.getDataSetActionResults());
				if (tempRptSetEngine instanceof JSubRptSetEngine) {
					initRawData(tempRptSetEngine, rsar.getDataSetActionResults());
				}
			}
			if (actOption == 1 && (rptSetEngine.isOnDemandReport() || rptSetEngine.isDhtmlPipeline())) {
				// a style action on a DHTML on-demand or pipeline report is run as a layout action
				Tools.logTrace(6, "dhtml ondemand or pipeline, and style action, change to layout action.");
				actOption = 3;
			}
		}
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of DesignService.prepareRunReport(), return: " + actOptionToString(actOption));
		}
		return actOption;
	}


	/**
	 * For each report view other than the main one, applies the action results stored on its sub
	 * report views.
	 */
	private void prepareRunInvalidSubReport(JRptSetEngine rptSetEngine, String mainRptName, String mainViewName) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.prepareRunInvalidSubReport()..., mainRptName: " + mainRptName + " mainViewName: " + mainViewName);
		}
		String[] rptNames = rptSetEngine.getReportNames();
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine re = rptSetEngine.getReportEngine(rptNames[i]);
			String[] viewNames = re.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				if (mainRptName.equals(rptNames[i]) && mainViewName.equals(viewNames[j])) {
					continue;
				}
				// invalid sub report
				HashMap tmp = new HashMap();
				JSubReportEngine[] subRptEngArray = re.getViewEngine(viewNames[j]).getReportViewCenter().getAllSubReportEngine();
				// A null sub report array is treated as empty.
				for (int k = 0; subRptEngArray != null && k < subRptEngArray.length; k++) {
					ReportViewCenter rvc = subRptEngArray[k].getReportViewCenter();
					ReportSetActionResult rar = rvc.getActionRst();
					if (rar != null) {
						// Keyed by sub report set engine, so each engine is processed once even
						// when several sub report views share it; the last stored result wins.
						tmp.put((JSubRptSetEngine) (subRptEngArray[k].getRptSetEngine()), rar);
						ReportActionResult rarlt = rar.getReportActionResult(rvc.getRptCenter().getRptName(), rvc.getViewName());
						if (rarlt != null && !rarlt.isEmpty()) {
							String[] dcArray = rarlt.getActionDataContainerNamesWithOp(4);
							notifyDetailEngineRefresh(subRptEngArray[k], dcArray);
							closeExpiredDataInstance(rarlt.getDataContainerActionResults(), rvc, rvc.getOriReportView(), rvc.getRootDataContainer());
						}
					}
				}
				if (!tmp.isEmpty()) {
					Iterator iter = tmp.keySet().iterator();
					while (iter.hasNext()) {
						JSubRptSetEngine subRptEngine = (JSubRptSetEngine) iter.next();
						DataSetActionResult[] dsar = ((ReportSetActionResult) tmp.get(subRptEngine)).getDataSetActionResults();
						closeRawData(subRptEngine, dsar);
						closeCubeData(subRptEngine, dsar);
						createDefaultRuntimeInfo(subRptEngine, dsar);
						initRawData(subRptEngine, dsar);
					}
				}
			}
		}
		Tools.logTrace(6, "End of DesignService.prepareRunInvalidSubReport().");
	}


	/**
	 * Applies style NLS only to views whose combined level is exactly 1 (style only). Returns true
	 * if any such call returned true.
	 */
	private boolean applyStyleNls(JRptSetEngine rptSetEngine, String mainRptName, String viewName, Map mActRst) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.applyStyleNls()..., mainRptName: " + mainRptName + " mActRst: " + mActRst);
		}
		boolean bool = false;
		JReportEngine rptEngine = rptSetEngine.getReportViewEngine(mainRptName, viewName);
		ReportViewCenter vc = rptEngine.getReportViewCenter();
		if (mActRst != null && !mActRst.isEmpty()) {
			Set keys = mActRst.keySet();
			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				ReportSetActionResult rsar = (ReportSetActionResult) mActRst.get(key);
				JReportEngine re = vc.getRptViewEngine(key);
				ReportViewCenter tempVC = re.getReportViewCenter();
				JRptSetEngine tempRptSetEngine = re.getRptSetEngine();
				
				String rptName = tempVC.getRptCenter().getRptName();
				String tempViewName = tempVC.getViewName();
				if ((tempRptSetEngine instanceof JSubRptSetEngine) || (rptName.equals(mainRptName) && tempViewName.equals(viewName))) {
					int actOption = 0;
					DataContainerActionResult [] dcar=rsar.getDataContainerActionResults(rptName, tempViewName);
					if (dcar != null && dcar.length > 0) {
						for (int i = 0; i < dcar.length; i++) {
							actOption = mergeDataLevel(actOption, dcar[i].getActualDataLevel());
						}
					}
					if(actOption==1){// style only
						JRSReportEngine jsr = tempRptSetEngine.getReportEngine(rptName);
						// The call is placed before "|| bool" so that filterSummariesForGroup runs for every
						// style-only view; with the operands swapped, it would be skipped once
						// bool is true.
						bool = jsr.applyStyleNls(tempViewName)||bool;
					}
				}
			}		
		}
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of DesignService.applyStyleNls(), return: " + bool);
		}
		return bool;
	}

	
	/**
	 * Gives a label for tracing; any value other than the listed levels, such as 5, gives
	 * "unknown".
	 */
	private String actOptionToString(int actOption) {
		String actionDes = "unknown";

		switch (actOption) {
		case 31:
			actionDes = "whole_data";
			break;
		case 15:
			actionDes = "browse_data";
			break;
		case 7:
			actionDes = "goto";
			break;
		case 3:
			actionDes = "layout";
			break;
		case 1:
			actionDes = "style";
			break;
		case 0:
			actionDes = "unconfirmed";
			break;
		default:
			break;
		}
		return actionDes;
	}


	/**
	 * The level codes 1, 3, 7, 15 and 31 each contain all the lower ones, so OR-ing them keeps the
	 * widest. For example, 3 | 15 = 15.
	 */
	private int mergeDataLevel(int complex, int dataLevel) {
		return complex | dataLevel;
	}


	/**
	 * Handles data set results with operation 1, or operation 3 at data level 3, on data sets
	 * whose mapping source is 4. If the check returns any join names, the first one is added.
	 */
	private void createDefaultRuntimeInfo(JRptSetEngine rptSetEngine, DataSetActionResult[] dsar) {
		Tools.logTrace(6, "JRptSetEngine.setDefaultJoinPath()...");
		if (dsar == null || dsar.length == 0)
			return;
		for (int i = 0; i < dsar.length; i++) {
			if ((dsar[i].getOperation() == 1) || ((dsar[i].getOperation() == 3) && (dsar[i].getDataLevel() == 3))) {
				JetRptDataSet dataSet = rptSetEngine.getReportSet().getDataSet(dsar[i].getObjectName());
				if ((dataSet != null) && (dataSet.getMappingListSrc() == 4)) {
					String[] joins = (String[]) ((JetRptOnDemandDataSet) dataSet).getJoinNames().toArray(new String[0]);
					String[] selectedNames = rptSetEngine.getDbFieldPass1FormulaNames(dataSet.getInstName());
					String[] chkJoinNames = null;
					try {
						chkJoinNames = DataTools.chkJoinPath(rptSetEngine.getUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), joins, selectedNames);

					} catch (BLException e) {
						JRLog.error(2, e);
					}
					if (chkJoinNames == null || chkJoinNames.length == 0) {
						continue;
					}
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "add join path: " + chkJoinNames[0]);
					}
					((JetRptOnDemandDataSet) dataSet).addJoinName(chkJoinNames[0]);
				}
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.setDefaultJoinPath().");
	}

	
	/**
	 * Result codes used here: 3 when getCurViewCenter rejects the parameters, -1 when the data-level or
	 * style checks fail, and 0 after the report has been prepared.
	 */
	private ReportRst runReport( String rptSetId, String mainRptName,
	                             String mainViewName, Map mActRst )
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6, 
			                 "DesignService.runReport()..., rptSetId: " + rptSetId
			                 + " mainRptName: " + mainRptName 
			                 + " mainViewName: " + mainViewName
			                 + " mActRst: " + mActRst  );
		}
		ReportRst rst = null;

		ReportViewCenter center = null;
		try
		{
			center = getCurViewCenter( rptSetId, mainRptName );
		}
		catch( JRSInvalidParameterException e )
		{
			rst = new ReportRst( 
					rptSetId, mainRptName, mainViewName, 
					3, e, null );
			return rst;
		}

		// Prepare the report
		JRptSetEngine rptEngine =
				center.getReportViewEngine().getRptSetEngine();
		contains( rptEngine, mainRptName, mainViewName, mActRst, null );

		// Check report data
		int reportDataLevel = -1;
		try
		{
			reportDataLevel = prepareRunReport( rptEngine, 
                            mainRptName, mainViewName, mActRst );
		}
		catch( JRSInvalidParameterException jrspe )
		{
			rst = new ReportRst( 
					rptSetId, mainRptName, mainViewName, 
					-1, jrspe, null );
			return rst;
		}

		// Check if need run report again while in style.
		boolean applyStyleNls = false;
		if( reportDataLevel == 1 )
		{
			try
			{
				applyStyleNls = applyStyleNls(
									rptEngine, 
									mainRptName, mainViewName, mActRst);
			}
			catch( JRSInvalidParameterException jrspe )
			{
				rst = new ReportRst( 
						rptSetId, mainRptName, mainViewName, 
						-1, jrspe, null );
				return rst;
			}
		}
		String[] names = new String[]{
			mainRptName        // in which report it is
		};
		Vector[] values = new Vector[]{
			new Vector()       // used report view[s]
		};
		values[0].addElement( mainViewName );

		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6, 
					"report data level: " 
					+ actOptionToString(reportDataLevel) 
					+ " applyStyleNls: " + applyStyleNls );
		}

		// Run report
		String msg = null;
		// The run is skipped only when FORMULA holds, the data level is 1, and no style or NLS
		// re-run is needed. Every other combination runs the report.
		if ( hasReportViewCommunicator(rptEngine, mainRptName, mainViewName)
		&& reportDataLevel == 1 && ! applyStyleNls )
		{
			msg = "style data level, don't run report.";
			Tools.logTrace( 6, msg );
		}
		else
		{
			msg = "no export data level, run report.";

			Tools.logTrace( 6, msg );
			// NLS is refreshed only when the style check did not ask for a re-run.
			rptEngine.runReport(
				mainRptName, 
				mainViewName, 
				! applyStyleNls                 // refresh nls
				);
			if ( ! rptEngine.isDhtmlPipeline()
				&& ! rptEngine.isOnDemandReport() )
			{
				// values[0] already holds mainViewName. It is appended a second time, and equals()
				// is called, only for reports that are neither DHTML pipeline nor on-demand.
				values[0].addElement( mainViewName );
				waitEngineFinished( rptEngine, names, values );
			}
		}

		rst = new ReportRst( 
				rptSetId, mainRptName, mainViewName, 
				0, null, this );
		if ( JRLog.isTrace( 6 ) )
		{
			Tools.logTrace(6, 
					"End of DesignService.runReport(), return: " + rst );
		}

		return rst;
	}


	@Override
	public JBusinessLogic getBusinessLogic( String rptSetId, String rptName, String engineKeyword, 
		                                    String dataSetName )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignService.getBusinessLogic()..., rptSetId: " + rptSetId 
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword
					+ " dataSetName: " + dataSetName );
		}

		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		center = getEngineViewCenter( center, engineKeyword );
		
		JetRptDataSet dataSet = center.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet(); 
		
		// A data set with a null or empty business logic name is not based on business logic. In
		// that case null is returned and no lookup is made.
		if(dataSet.getBlName() == null || dataSet.getBlName().length() == 0)
		{
			JRLog.trace( 6,
					"End of DesignService.getBusinessLogic(), not base on bl, return null" );
			return null;
		}	

		String dsName = dataSet.getDataSourceName();
		String qName = dataSet.getQueryName();
		JetUUniverse universe = center.getRptCenter().
				getRptSetCenter().getRptSetEngine().getUniverse();
		
		JetUQueriable queriable = universe.getQueriableByResourceName(dsName,qName);
		if(queriable == null)
			throw new JRScheduleException(220035, new String[]{dataSetName, dsName, qName}, null);
		
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		if(bl == null)
			throw new JRScheduleException(220036, new String[]{dataSetName, dsName, qName},null); 

		AccessController ac = getAccessController(getRptSetEngine(rptSetId));
		
		try
		{
			// Only the entries visible under P_VISIBLE are kept. If the filter raises
			// InvalidResource, the caller gets null.
			bl = filterBusinessLogic(bl,ac,Permissions.P_VISIBLE);	
		}
		catch(InvalidResource ex)
		{
			JRLog.error(1, ex.getMessage(), ex);
			bl = null;
		}		
				
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"End of DesignService.getBusinessLogic(), return " + bl );
		}
		return bl;
	}

	
	/**
	 * Permission filtering removes children, so it runs on bl.copy(). The logic passed in is left
	 * as it was, and the filtered copy is returned.
	 */
	private JBusinessLogic filterBusinessLogic(JBusinessLogic bl,AccessController ac,Permission per)
		throws InvalidResource
	{
		JBusinessLogic copyBL = bl.copy();
		// This has to be set before the walk starts, because checkCategory uses it to
		// recognise the root.
		filteredBLRoot = copyBL;
		filterCategory(copyBL, ac, per);
		return copyBL;
	}

	
	/**
	 * Filters one category tree in place. When a pass finds a denied entry, it has already removed
	 * that entry and thrown, so the tree is walked again from this category; it returns once a
	 * pass finds nothing more to remove.
	 */
	private void filterCategory(CategoryInfo category,AccessController ac,Permission per)
	{
		try
		{
			checkCategory(category, ac,per);
		}
		catch(InvalidResource ex)
		{
			JRLog.error(1,ex.getMessage(),ex);
			// InvalidResource is logged and the walk is started again the same way as for a denied
			// entry.
			filterCategory(category, ac,per);
			
		}
		catch(NoPermissionException nex)
		{
			// The child arrays of the last pass were read before the removal, so walking again
			// from the top is how the remaining children get checked.
			filterCategory(category, ac,per);
		}
	}

	
	/**
	 * Every node except the root copy is checked by its qualified name. A denied node is removed
	 * through its parent, and the root has no parent to be removed from, so it is never checked
	 * itself.
	 */
	private void checkCategory(CategoryInfo bl, AccessController ac,Permission per)
		throws InvalidResource,NoPermissionException
	{		
		// The comparison is by identity with the copy stored in filterBusinessLogic, not by
		// name.
		if(bl != filteredBLRoot)
		{
			String name = bl.getBLQualifyName();
			if(!ac.hasPermission(name,per))
			{
				bl.getBLParent().removeChildByName(bl.getName());
				throw new NoPermissionException(per.toString());
			}
			else
			{
				checkCategoryChildren(bl, ac, per);
			}	
		}
		else
		{
			checkCategoryChildren(bl, ac, per);
		}
	}

	
	/**
	 * Checks run in this order: detail infos, then dimensions with their details, then measures
	 * with their details, and last the sub-categories recursively. The first denied entry is
	 * removed and NoPermissionException ends the pass.
	 */
	private void checkCategoryChildren(CategoryInfo bl,AccessController ac,Permission per)
		throws InvalidResource,NoPermissionException
	{
		CategoryInfo[] categories = bl.getCategories();
		DimensionInfo[] dimensions = bl.getDimensions();		
		DetailInformation[] infos = bl.getDetailInfos();
		MeasureInfo[] measures = bl.getMeasures();
		String name;
		
		//test down level info.
		for(int i = 0; i < infos.length; i++)
		{
			DetailInformation info = infos[i];
			name = info.getBLQualifyName();
			if(!ac.hasPermission(name,per))
			{
				bl.removeChildByName(info.getName());
				throw new NoPermissionException(per.toString());
			}						
		}
				
		for(int i = 0; i < dimensions.length; i++)
		{
			DimensionInfo info = dimensions[i];
			name = info.getBLQualifyName();
			if(!ac.hasPermission(name,per))
			{
				bl.removeChildByName(info.getName());
				throw new NoPermissionException(per.toString());
			}			
			else
			{
				DetailInformation[] details = info.getInformations();
				for(int j = 0; j < details.length; j++)
				{
					DetailInformation detail = details[j];
					name = detail.getBLQualifyName();
					if(!ac.hasPermission(name,per))
					{
						info.removeChildByName(detail.getName());
						throw new NoPermissionException(per.toString());
					}
				}
			}							
		}
		
		for(int i = 0; i < measures.length; i++)
		{
			MeasureInfo info = measures[i];
			name = info.getBLQualifyName();
			if(!ac.hasPermission(name,per))
			{
				bl.removeChildByName(info.getName());
				throw new NoPermissionException(per.toString());
			}
			else
			{
				DetailInformation[] details = info.getInformations();
				for(int j = 0; j < details.length; j++)
				{
					DetailInformation detail = details[j];
					name = detail.getBLQualifyName();
					if(!ac.hasPermission(name,per))
					{
						info.removeChildByName(detail.getName());
						throw new NoPermissionException(per.toString());
					}
				}
			}			
		}
		
		// Sub-categories are visited only after every direct child of this category has passed.
		for(int i = 0; i < categories.length; i++)
		{
			checkCategory(categories[i], ac,per);
		}		
	}


	@Override
	public boolean isBaseOnBusinessLogic(
											String rptSetId, 
											String mainRptName,
											String engineKeyword,
											String name )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignService.isBaseOnBusinessLogic()..., rptSetId: " + rptSetId 
					+ " rptName: " + mainRptName + " engineKeyword: " + engineKeyword
					+ " compName: " + name );
		}

		// Get container
		ReportViewCenter center = 
			getCurViewCenter( rptSetId, mainRptName );
		center = getEngineViewCenter( center, engineKeyword );
		JetRptDataContainer container = 
			(JetRptDataContainer)center.getReportViewEngine().
			getReport().nameToObject( name );
		if ( container == null )
		{
			throw new JRScheduleException( 
										250003, 
										new String[]{ name }, 
										null );
		}

		// Check: type 2 is a business logic based container
		boolean rst = 
			ObjectLogicFactory.getDataContainerLogic().getDataContainerType( container ) 
			== 2;
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"End of DesignService.isBaseOnBusinessLogic(), return " + rst );
		}
		return rst;
	}


	@Override
	public ReportStatus getReportStatus( String rptSetId, String rptName )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignService.getReportStatus()..., rptSetId: " + rptSetId 
					+ " rptName: " + rptName );
		}
		return null;
	}


	@Override
	public void toBusinessCubeComp(
							String rptSetId, 
							String rptName, 
							String compName, 
							String engineKeyword )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignService.toBusinessCubeComp()..., rptSetId: " + rptSetId 
					+ " rptName: " + rptName + " compName: " + compName
					+ " engineKeyword: " + engineKeyword );
		}
		ReportViewCenter center = getCurViewCenter( rptSetId, rptName );
		center = getEngineViewCenter( center, engineKeyword );

		JetRptReport originalRpt = center.getOriReportView();
		JetRptObject obj = (JetRptObject)originalRpt.nameToObject( compName );
		JetRptDataContainer container =  createSearchInfo( obj );
		if ( container == null )
		{
			throw new JRSInvalidParameterException( 
			                250004, 
			                new String[]{ compName }, 
			                null );
		}
		DataContainerConvertor convertor = 
			DataContainerConvertor.getConvertInstant();
		if ( ! convertor.isCanConvertDataContainer( container ) )
		{
			throw new JRScheduleException( 250022, new String[]{ compName }, null );
		}

		convertor.doConvertDataContainer( container );

		JetRptReport currentRpt = center.getReportView();
		// The current view can be a separate object from the original view. In that case the
		// component with the same name is converted there as well, so both views hold the
		// converted form.
		if ( currentRpt != originalRpt )
		{
			obj = (JetRptObject)currentRpt.nameToObject( compName );
			JetRptDataContainer currentContainer =  createSearchInfo( obj );
			if ( currentContainer == null )
			{
				throw new JRSInvalidParameterException( 
								250004, 
								new String[]{ compName }, 
								null );
			}
			if ( ! convertor.isCanConvertDataContainer( currentContainer ) )
			{
				throw new JRScheduleException( 
								250022, 
								new String[]{ compName }, 
								null );
			}
			convertor.doConvertDataContainer( currentContainer );
		}

		// Drill path, go-to and sort info keyed by compName belong to the container as it was
		// before conversion, so they are dropped. The drill path is then rebuilt only if the
		// converted container qualifies.
		center.removeDrillPathInfo( compName );
		center.removeGoToInfo( compName );
		center.removeSortContainer( compName );
		if ( ReportTools.isDrillPathComponent( container ) )
		{
			try
			{
				center.generateDrillPathInfo( container.getInstName(), 
											  -1, 
											  null );
			}
			catch ( JRScheduleException ex )
			{
				// A failure to rebuild the drill path is logged but not thrown, so the conversion
				// itself still counts as done.
				JRLog.error( 2, ex );  
			}
		}
		Tools.logTrace( 6,
				"End of DesignService.toBusinessCubeComp()." );
	}


	/**
	 * Walks up the parent chain from obj until it reaches a container of one of the kinds accepted
	 * by current(). It returns null when obj is null.
	 */
	private JetRptDataContainer createSearchInfo( JetRptObject obj )
	{
		if ( obj == null )
		{
			return null;
		}
		JetRptDataContainer container = ReportTools.getDataContainer( obj, true ); 
		if ( current( container ) )
		{
			return container;
		}
		return createSearchInfo( (JetRptObject)container.getParent() );
	}

	
	private boolean current( JetRptDataContainer container )
	{
		return  container instanceof JetRptSectionObject 
				|| container instanceof JetRptNewTable
				|| container instanceof JetRptChartPlatform
				|| container instanceof JetRptParagraph
				|| container instanceof JetRptTabular
				|| container instanceof JetRptReportBody
				|| container instanceof JetRptCTCrossTab; 
	}


	@Override
	public boolean canConvertToRC( String rptSetId, String rptName, String compName, String engineKeyword )
	throws JRScheduleException
	{
		ReportViewCenter center = getCurViewCenter( rptSetId, rptName );
		center = getEngineViewCenter( center, engineKeyword );
		
		JetObject obj = center.getReportView().nameToObject( compName );
		// A name that does not resolve to a data container raises 250004 instead of returning
		// false.
		if ( ! ( obj instanceof JetRptDataContainer ) )
		{
			throw new JRSInvalidParameterException( 
			                250004, 
			                new String[]{ compName }, 
			                null );
		}
		return DataContainerConvertor.getConvertInstant().
					isCanConvertDataContainer( (JetRptDataContainer)obj );
	}


	@Override
	public Vector getReportUsedRCName( String rptSetId, 
									   String rptName, 
									   String engineKeyword )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignServiceImpl.getReportUsedRCName()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword );
		}
		ReportViewCenter center = getCurViewCenter( rptSetId, rptName );
		center = getEngineViewCenter( center, engineKeyword );
		JetUQueriable queriable;
		JBusinessLogic bl;
		Vector names = getUsedDataSet( rptSetId, rptName, engineKeyword );
		Vector rst = new Vector();

		for(int i=0; i<names.size(); ++i)
		{
			DataSet dataSet = center.getDataSet((String)names.elementAt(i));
			Vector containers = 
					ObjectLogicFactory.getDataSetLogic().getDataContainers( (JetRptDataSet)dataSet );
			boolean containBL = false;
			for(int c=0; c<containers.size(); ++c)
			{
				JetRptDataContainer dc = 
						(JetRptDataContainer)containers.elementAt(c);
				// type 2 is a business logic based container
				if ( ObjectLogicFactory.getDataContainerLogic().getDataContainerType( dc ) 
						== 2 )
				{
					containBL = true;
					break;
				}
			}
			// A data set is reported only if at least one of its containers is based on business
			// logic.
			if ( ! containBL )
			{
				continue;
			}
		
			String blName = "";
			
			JetUUniverse universe = ((JREngine)
					engines.get(rptSetId)).getRptSetEngine().getUniverse();
			String databaseName = dataSet.getDataSourceName();
			String queryName = dataSet.getQueryName();
			queriable = universe.getQueriableByResourceName(databaseName,queryName);
			if(queriable == null)
			{
				throw new JRScheduleException(220035, new String[]{dataSet.getName(), databaseName, queryName}, null);
			}
			
			bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		
			if(bl == null)
			{
				continue;
			}			
			
			databaseName = dataSet.getDataSourceName();
			// The query name in the result comes from the queriable, not from the data set that
			// was used for the lookup.
			queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
			blName = bl.getName();
			// Names are not de-duplicated here. Two data sets that map to the same business logic
			// produce two entries.
			rst.add(buildBLQualifiedName(databaseName, queryName, blName));
		}
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignServiceImpl.getReportUsedRCName()..., return: " + rst );
		}
		return rst;
	}


	@Override
	public String getRCNameForComp( String rptSetId, 
									String rptName, 
									String compName, 
									String engineKeyword )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignServiceImpl.getRCNameForComp()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " compName: " + compName
					+ " engineKeyword: " + engineKeyword );
		}
		ReportViewCenter center = getCurViewCenter( rptSetId, rptName );
		center = getEngineViewCenter( center, engineKeyword );

		JetObject obj = center.getReportView().nameToObject( compName );
		if ( ! ( obj instanceof JetRptDataContainer ) )
		{
			throw new JRSInvalidParameterException( 
			                250004, 
			                new String[]{ compName }, 
			                null );
		}

		DataSet ds =  ReportTools.getDataSet( (JetRptObject)obj );
		// A data set whose mapping list source is 3 gives null without any business-logic lookup.
		if ( ds == null || ds.getMappingListSrc() ==  3 )
		{
			return null;
		}

		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic( ds );
		String blName = bl==null?null:bl.getBLQualifyName();
		// If the data set's own business logic has no qualified name, the name is resolved through
		// the universe. If no logic is found there either, blName is returned as it stands.
		if(blName == null || blName.trim().length() == 0)
		{
			JetUUniverse universe = ((JREngine)
					engines.get(rptSetId)).getRptSetEngine().getUniverse();
			String databaseName = ds.getDataSourceName();
			String queryName = ds.getQueryName();
			JetUQueriable queriable = universe.getQueriableByResourceName(databaseName,queryName);
			if(queriable == null)
			{
				throw new JRScheduleException(220035, new String[]{ds.getName(), databaseName, queryName}, null);
			}
			
			bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		
			if(bl != null)
			{
				databaseName = ds.getDataSourceName();
				queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
				blName = bl.getName();
				blName = buildBLQualifiedName(databaseName, queryName, blName);		
			}		
		}						
		else
		{
			// In this branch the data set's own query name and the logic's qualified name are
			// joined, instead of the queriable's query name and the plain name.
			String dataSourceName = ds.getDataSourceName();
			String queryName = ds.getQueryName();
			blName = buildBLQualifiedName(dataSourceName, queryName, blName);
		}
		
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"End of DesignServiceImpl.getRCNameForComp()..., return: " + blName );
		}
		return blName;
	}


	@Override
	public Vector getRCNameForUsedDataSet( String rptSetId, 
										   String rptName, 
										   String engineKeyword )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignServiceImpl.getRCNameForUsedDataSet()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword );
		}
		ReportViewCenter center = getCurViewCenter( rptSetId, rptName );
		center = getEngineViewCenter( center, engineKeyword );

		JetUQueriable queriable;
		JBusinessLogic bl;
		Vector names = getUsedDataSet( rptSetId, rptName, engineKeyword );
		Vector rst = new Vector();
		
		for ( int i=0; i<names.size(); ++i )
		{
			DataSet dataSet = center.getDataSet((String)names.elementAt(i));

			String blName = "";
			
			JetUUniverse universe = ((JREngine)
					engines.get(rptSetId)).getRptSetEngine().getUniverse();
			String databaseName = dataSet.getDataSourceName();
			String queryName = dataSet.getQueryName();
			queriable = universe.getQueriableByResourceName(databaseName,queryName);
			if(queriable == null)
			{
				throw new JRScheduleException(220035, new String[]{dataSet.getName(), databaseName, queryName}, null);
			}
			
			bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		
			if(bl == null)
			{
				continue;
			}
			
			databaseName = dataSet.getDataSourceName();
			queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
			blName = bl.getName();
			blName = buildBLQualifiedName(databaseName, queryName, blName);
			// Keeps the first occurrence of each name and the order in which the names were first
			// seen.
			if(! rst.contains(blName))
			{
				rst.add(blName);		
			}			
		}
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignServiceImpl.getRCNameForUsedDataSet()..., return: " + rst );
		}
		return rst;
	}

	
	@Override
	public java.util.List getAllBLNames(String rptSetId, java.util.Map tableToBLs) throws JRScheduleException
	{
	    JetUUniverse universe = ((JREngine)
				engines.get(rptSetId)).getRptSetEngine().getUniverse();
		Vector res = universe.getAllDatabaseNames();
		// The returned list is a separate copy of the database names, taken before the map is
		// filled.
		List resTRN = new ArrayList(res);
	    
	    if ( tableToBLs != null )
	    {
	        for ( int i = 0; i < res.size(); i++ )
	        {
	        	Vector vec = new Vector();
	            String dataSourceName = (String)res.elementAt(i);
	            
	            Vector queriables = universe.getQueriables(dataSourceName);
	    		JBusinessLogic bl;
	    		JetUQueriable queriable;
	    		for(int y = 0; y < queriables.size(); y++)
	    		{
	    			queriable = (JetUQueriable)queriables.elementAt(y);
	    			bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
	    			
	    			if(bl != null)
	    			{
	    				String name = buildBLQualifiedName(dataSourceName, ObjectLogicFactory.getDataSetLogic()
	    						.getQueryName(queriable), bl.getName());
	    				vec.add(name);
	    			}	    			
	    		}
	    		
	    		// Only data sources that have at least one business logic get an entry. put()
	    		// replaces any list already stored for that source.
	    		if(vec.size() > 0)
	    		{
	        		tableToBLs.put(dataSourceName, vec);	    			
	    		}
	        }
	    }
	    return resTRN;
	}


	/**
	 * Builds the qualified name used for business logic. For example, "db1", "q1" and "bl1" give
	 * "db1.q1.bl1". getBusinessLogicFromName compares against names built here, so the format must
	 * stay the same in every place.
	 */
	private String buildBLQualifiedName(
			String dataSourceName,
			String queryName,
			String blName
	)
	{
		return dataSourceName + "." + queryName + "." + blName;
	}


	@Override
	public JBusinessLogic getBusinessLogicFromName(
										String rptSetId, 
										String rptName,
										String blName, 
										String engineKeyword)
			throws JRScheduleException
	{
		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		center = getEngineViewCenter(center, engineKeyword);

		JetUUniverse universe = center.getRptCenter().
			getRptSetCenter().getRptSetEngine().getUniverse();
		
		Vector res = universe.getAllDatabaseNames();

		JBusinessLogic bl = null;
		JetUQueriable queriable;
		boolean found = false;
		// Linear search over every data source and queriable. The first logic whose qualified name
		// matches wins.
		for(int i = 0; i < res.size(); i++)
		{
			String dataSourceName = (String)res.elementAt(i);
		
			Vector v = universe.getQueriables(dataSourceName);
		
			for(int y = 0; y < v.size(); y++)
			{
				queriable = (JetUQueriable)v.elementAt(y);
				bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
				if(bl == null)
					continue;
				
				String name = buildBLQualifiedName(dataSourceName,
											ObjectLogicFactory.getDataSetLogic().getQueryName(queriable),
											bl.getName());
				
				if(name.equals(blName))
				{
					found = true;
					break;
				}				
			}
			if(found)
				break;
		}
		
		// only a business logic whose qualified name matches is returned
		if(!found)
			bl = null;
		
		if(bl != null)
		{
			// The matched logic is filtered for visibility on a copy, in the same way as in
			// getBusinessLogic.
			AccessController ac = getAccessController(getRptSetEngine(rptSetId));

			try
			{
				bl = filterBusinessLogic(bl,ac,Permissions.P_VISIBLE);	
			}
			catch(InvalidResource ex)
			{
				JRLog.error(1, ex.getMessage(), ex);
				bl = null;
			}		
		}
		
		return bl;
	}


	/**
	 * Returns false for a null array. key must not be null when the array is non-empty, since
	 * equals is called on it.
	 */
	private boolean contains(String[] names, String key)
	{
		if (names == null)
			return false;
		for (int i = 0; i < names.length; ++i)
		{
			if (key.equals(names[i]))
				return true;
		}
		return false;
	}

    
    /**
     * Closes three groups in turn: removed containers, expired containers, then new ones. Removed
     * containers are looked up in the original view and root node held by the action result.
     * Expired ones are looked up in the view center's current original view and root.
     */
    private void closeDataInstances(ReportActionResult rptActionResult, ReportViewCenter reportViewCenter)
    {        
        // close data instances of removed, expired and new data.
        closeRemovedDataInstance(rptActionResult.getActionDataContainerNamesWithOp(2), 
                                 reportViewCenter, 
                                 rptActionResult.getOriView(), 
                                 rptActionResult.getOriDCRootNode());
        
        JetRptReport report = reportViewCenter.getOriReportView();
        DataContainerNode rootDCNode = reportViewCenter.getRootDataContainer();
        closeExpiredDataInstance(rptActionResult.getModifyKeepDataContainerActionResults(), reportViewCenter, report, rootDCNode);
        closeNewDataDataInstance(rptActionResult.getActionDataContainerNamesWithOp(1), reportViewCenter);      
    }

    
    private void closeRemovedDataInstance(String[] dcNames, ReportViewCenter rvc, JetRptReport originalRpt, DataContainerNode originalRootNode)
    {
        Tools.logTrace(6, "DesignService.closeRemovedDataInstance()...");
        if (dcNames != null && dcNames.length > 0)
        {
            JReportEngine viewEngine = rvc.getReportViewEngine();
            waitForBreakAndStop(viewEngine);
         
            for (int i = 0; i < dcNames.length; ++i)
            {
                Tools.logTrace(6, "handle data container: " + dcNames[i]);
                JetRptDataContainer dc = (JetRptDataContainer)originalRpt.nameToObject(dcNames[i]);                
                Tools.logTrace(6, "remove current and original value list.");
                // Both value lists are dropped before the queries are closed, since a removed
                // container keeps neither.
                rvc.removeCurVauleList(dcNames[i]);
                rvc.removeOriValueList(dcNames[i]);
                
                closeDataContainerQueries(viewEngine, dc, originalRootNode, true, true);
            }
        }
        Tools.logTrace(6, "End of DesignService.closeRemovedDataInstance().");
    }

    
    private void closeExpiredDataInstance(DataContainerActionResult[] dcActionResults, ReportViewCenter rvc, JetRptReport originalRpt, DataContainerNode originalRootNode)
    {
        Tools.logTrace(6, "DesignService.closeExpiredDataInstance()...");
        if (dcActionResults != null && dcActionResults.length > 0)
        {
            JReportEngine viewEngine = rvc.getReportViewEngine();
            waitForBreakAndStop(viewEngine);
            for (int i = 0; i < dcActionResults.length; ++i)
            {
                Tools.logTrace(6, "handle data container: " + dcActionResults[i].getObjectName());
                JetRptDataContainer dc = (JetRptDataContainer)originalRpt.nameToObject(dcActionResults[i].getObjectName());
                // Data level 7 closes nothing. Level 15 drops only the current value list and
                // current queries, keeping the original ones. Level 31 drops both. Any other level
                // is ignored.
                if (dcActionResults[i].getDataLevel() == 7)
                {
                    Tools.logTrace(6, "close goto data, do nothing.");
                }
                else if (dcActionResults[i].getDataLevel() == 15)
                {
                    Tools.logTrace(6, "close browse data.");
                    rvc.removeCurVauleList(dcActionResults[i].getObjectName());
                    closeDataContainerQueries(viewEngine, dc, originalRootNode, false, true);
                }
                else if (dcActionResults[i].getDataLevel() == 31)
                {
                    Tools.logTrace(6, "close whole data.");
                    rvc.removeCurVauleList(dcActionResults[i].getObjectName());
                    rvc.removeOriValueList(dcActionResults[i].getObjectName());
                    closeDataContainerQueries(viewEngine, dc, originalRootNode, true, true);
                }
            }
        }
        Tools.logTrace(6, "End of DesignService.closeExpiredDataInstance().");
    }

    
    private void closeNewDataDataInstance(String[] dcNames, ReportViewCenter rvc)
    {
        Tools.logTrace(6, "DesignService.closeNewDataDataInstance()...");
        if (dcNames != null && dcNames.length > 0)
        {
            // With new containers present, only the browse filter of the view engine is fetched.
            // Nothing is closed.
            waitForBreakAndStop(rvc.getReportViewEngine());
        }
        Tools.logTrace(6, "End of DesignService.closeNewDataDataInstance().");
    }

    
    /**
     * Closes the current queries first, then the original ones. Each has its own try, so a failure
     * while closing current queries does not stop the original ones from closing.
     */
    private void closeDataContainerQueries(JReportEngine viewEngine, JetRptDataContainer dc, DataContainerNode originalRootNode, boolean original, boolean current)
    {
        if (current)
        {
            try
            {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "close current group query for data container: "+ dc.getInstName());
                viewEngine.closeQuerysForSelf(dc, false);
                
                DataContainerNode dcNode = originalRootNode.getNode(dc.getInstName());    
    
                if (dcNode != null)
                {
                    String[] subRptInstNames = dcNode.getSubRptInstNames();                
                    if (subRptInstNames != null)
                    {                        
                        JRptSetEngine setEngine = viewEngine.getRptSetEngine();
                        // Subreport engines are looked up through the main view engine. When this
                        // view engine already belongs to a subreport set, its main view engine is
                        // used; otherwise it is this engine itself.
                        JReportEngine mainViewEngine = (setEngine instanceof JSubRptSetEngine) ? 
                                                            ((JSubRptSetEngine)setEngine).getMainViewEngine() : viewEngine;
                        
                        // Subreport instance names are resolved against the report of viewEngine,
                        // the engine passed in.
                        JetRptReport mainViewReport = viewEngine.getReport();                        
                        for (int j = 0; j < subRptInstNames.length; ++j)
                        {
                            JetRptSubReport subRpt = (JetRptSubReport)mainViewReport.nameToObject(subRptInstNames[j]);
                            if (subRpt != null)
                            {
                                JSubReportEngine subRptEngine = null; 
                                try 
                                {
                                    subRptEngine = mainViewEngine.getSubReportEngine(subRpt);
                                } 
                                catch (JRSubReportMissedException e)
                                {
                                    Tools.logTrace(5, e);
                                }
                                
                                if (subRptEngine != null)
                                {
                                    // Only the containers reached through this subreport's link
                                    // targets are closed, not every container in the subreport.
                                    String[] contextDataContainers = collectDescendantContainerNames(subRpt, subRptEngine.getReportViewCenter().getRootDataContainer());
                                    for (int k = 0; k < contextDataContainers.length; ++k)
                                    {
                                        JetRptDataContainer subDC = (JetRptDataContainer)subRptEngine.getReport().nameToObject(contextDataContainers[k]);
                                        if (subDC != null)                                        
                                            closeSubReportQueries(subRptEngine, subDC, true, true);
                                    }
                                }
                            
                            }
                        }
                    }
                }
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5, e);
            }
        }
                
        if (original)
        {
            try
            {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "close original group query for data container: "+ dc.getInstName());
                viewEngine.closeQuerysForSelf(dc, true);
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5, e);
            }
        }
    }

    
    /**
     * Gathers the container names of all descendants of each link target node in the subreport's
     * container tree. Duplicates are dropped and first-seen order is kept. Targets not in the tree
     * are ignored. The result is never null and is empty when there are no links.
     */
    private String[] collectDescendantContainerNames(JetRptSubReport subReport, DataContainerNode root)
    {
        Vector targetCompInstNames = new Vector();
        List subLinkContainers = subReport.getSubLinkContainers();
        for (int i = 0; subLinkContainers != null && i < subLinkContainers.size(); ++i)
        {
            Vector comps = ((JetRptSubLinkContainer)subLinkContainers.get(i)).targetCompInst.get();
            if (comps != null)
                targetCompInstNames.addAll(comps);
        }
        
        Vector dcNames = new Vector();
        for (int i = 0; i < targetCompInstNames.size(); ++i)
        {
            DataContainerNode dcNode = root.getNode((String)targetCompInstNames.elementAt(i));
            if (dcNode != null)
            {
                Vector descendant = new Vector();
                dcNode.getDescendant(descendant);
                for (int j = 0; j < descendant.size(); ++j)
                {
                    String dcName = ((DataContainerNode)descendant.elementAt(j)).getContainerName();
                    if (!dcNames.contains(dcName))
                        dcNames.addElement(dcName);
                }
            }
        }

        return (String[])dcNames.toArray(new String[dcNames.size()]);
    }

    
    /**
     * The subreport engine's set engine must be a JSubRptSetEngine, or the cast below fails.
     * Closes the context container's queries, then closes everything in each nested subreport
     * under it.
     */
    private void closeSubReportQueries(JSubReportEngine subRptEngine, JetRptDataContainer contextDc, boolean original, boolean current)
    {
        closeQueries(subRptEngine, contextDc, original, current);
                
        DataContainerNode contextDcNode = subRptEngine.getReportViewCenter().getRootDataContainer().getNode(contextDc.getInstName());
        if (contextDcNode != null)
        {
            String[] subRptInstNames = contextDcNode.getSubRptInstNames();
            if (subRptInstNames != null)
            {
                JReportEngine mainViewEngine = ((JSubRptSetEngine)subRptEngine.getRptSetEngine()).getMainViewEngine();
                JetRptReport report = subRptEngine.getReport();
                for (int j = 0; j < subRptInstNames.length; ++j)
                {
                    JetRptSubReport subRpt = (JetRptSubReport)report.nameToObject(subRptInstNames[j]);
                    if (subRpt != null)
                    {               
                        JSubReportEngine subRptEngine2 = null; 
                        try 
                        {
                            subRptEngine2 = mainViewEngine.getSubReportEngine(subRpt);
                        } 
                        catch (JRSubReportMissedException e)
                        {
                            Tools.logTrace(5, e);
                        }
                        
                        if (subRptEngine2 != null)
                        {     
                            closeAllQueries(subRptEngine2, true, true);
                        }
                    }
                }
            }
        }
    }

    
    /**
     * Closes both kinds of queries for every container under the subreport's root, and recurses
     * into the subreports attached to each container. The set engine must be a JSubRptSetEngine.
     */
    private void closeAllQueries(JSubReportEngine subRptEngine, boolean original, boolean current)
    {
        JReportEngine mainViewEngine = ((JSubRptSetEngine)subRptEngine.getRptSetEngine()).getMainViewEngine();
        DataContainerNode root = subRptEngine.getReportViewCenter().getRootDataContainer();
        Vector descendants = new Vector();
        root.getDescendant(descendants);                      
        
        for (int i = 0; i < descendants.size(); ++i)
        {
            DataContainerNode dcNode = (DataContainerNode)descendants.elementAt(i);
            String dcName = dcNode.getContainerName();
            JetRptDataContainer dc = (JetRptDataContainer)subRptEngine.getReport().nameToObject(dcName);
            if (dc != null)
            {
                closeQueries(subRptEngine, dc, original, current);
                String[] subRptNames = dcNode.getSubRptInstNames();                 
                if (subRptNames != null)
                {
                    for (int j = 0; j < subRptNames.length; ++j)
                    {
                        JetRptSubReport subRpt = (JetRptSubReport)subRptEngine.getReport().nameToObject(subRptNames[j]);
                        if (subRpt != null)
                        {
                            JSubReportEngine subRptEngine2 = null; 
                            try 
                            {
                                subRptEngine2 = mainViewEngine.getSubReportEngine(subRpt);
                            } 
                            catch (JRSubReportMissedException e)
                            {
                                Tools.logTrace(5, e);
                                // A subreport whose engine is missing is logged and skipped. The
                                // remaining subreport names are still processed.
                                continue;
                            }
    
                            if (subRptEngine2 != null)
                            {
                                closeAllQueries(subRptEngine2, original, current);
                            }
                        }
                    }
                }
            }
        }        
    }

    
    /**
     * Closes original before current, the reverse of the order used in closeDataContainerQueries.
     * Each close is guarded on its own, so one failure does not block the other.
     */
    private void closeQueries(JReportEngine engine, JetRptDataContainer dc, boolean original, boolean current)
    {
        if (original)
        {
            try
            {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "close original group query for data container: "+ dc.getInstName());
                engine.closeQuerysForSelf(dc, true);
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5, e);
            }
        }
                
        if (current)
        {
            try
            {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "close current group query for data container: "+ dc.getInstName());
                engine.closeQuerysForSelf(dc, false);
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5, e);
            }
        }
    }


    /**
     * Returns null rather than an empty array when the input is null or empty, or when nothing
     * matches.
     */
    private String[] getRawDataSetNames(DataSetActionResult[] dsActionResults)
    {
        Tools.logTrace(6, "JRptSetEngine.getRunRawDataDataSetNames()...");
        if (dsActionResults == null || dsActionResults.length == 0)
            return null;
        ArrayList list = new ArrayList();
        for (int i = 0; i < dsActionResults.length; ++i)
        {
            // && binds tighter than ||, so this keeps every entry with operation 1 at any data
            // level, plus entries with operation 3 or 4 only when the data level is 3.
            if (dsActionResults[i].getOperation() == 1
                    || (dsActionResults[i].getOperation() == 3 || dsActionResults[i].getOperation() == 4)
                    && dsActionResults[i].getDataLevel() == 3)
            {
                list.add(dsActionResults[i].getObjectName());
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.getRunRawDataDataSetNames().");
        return list.isEmpty() ? null : (String[])list.toArray(new String[list.size()]);
    }


    private String[] getCubeDataSetNames(DataSetActionResult[] dsActionResults)
    {
        Tools.logTrace(6, "JRptSetEngine.getRunCubeDataSetNames()...");
        if (dsActionResults == null || dsActionResults.length == 0)
            return null;
        ArrayList list = new ArrayList();
        for (int i = 0; i < dsActionResults.length; ++i)
        {
            // Only operation 3 or 4 at data level 1 counts here. An operation 1 entry never lands
            // in both lists, since the raw filter takes it and this one does not.
            if ((dsActionResults[i].getOperation() == 3 || dsActionResults[i].getOperation() == 4)
                    && dsActionResults[i].getDataLevel() == 1)
            {
                list.add(dsActionResults[i].getObjectName());
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.getRunCubeDataSetNames().");
        return list.isEmpty() ? null : (String[])list.toArray(new String[list.size()]);
    }


    /**
     * Concatenates in order: names1 first, then names2. Duplicates are kept. Null arguments are
     * skipped, and two nulls give an empty array, never null.
     */
    private String[] mergeNames(String[] names1, String[] names2)
    {
        Vector vector = new Vector();
        if (names1 != null)
        {
            for (int i = 0; i < names1.length; ++i)
                vector.addElement(names1[i]);
        }
        if (names2 != null)
        {
            for (int i = 0; i < names2.length; ++i)
                vector.addElement(names2[i]);
        }
        
        return (String[])vector.toArray(new String[vector.size()]);
    }

    
    /**
     * An empty input gives null too, because the empty list maps to null.
     */
    private String[] getRawDataSetNamesToClose(DataSetActionResult[] dsActionResults)
    {
        if (dsActionResults == null)
            return null;
        ArrayList list = new ArrayList();
        for (int i = 0; i < dsActionResults.length; ++i)
        {
            // Same grouping as the run filter above, with operation 2 in place of 1: operation 2
            // at any data level, or operation 3 or 4 at data level 3.
            if (dsActionResults[i].getOperation() == 2
                    || (dsActionResults[i].getOperation() == 3 || dsActionResults[i].getOperation() == 4)
                    && dsActionResults[i].getDataLevel() == 3)
            {
                list.add(dsActionResults[i].getObjectName());
            }
        }

        return list.isEmpty() ? null : (String[])list.toArray(new String[list.size()]);
    }


    private String[] getCubeDataSetNamesToClose(DataSetActionResult[] dsActionResults)
    {
        if (dsActionResults == null)
            return null;
        ArrayList list = new ArrayList();
        for (int i = 0; i < dsActionResults.length; ++i)
        {
            if ((dsActionResults[i].getOperation() == 3 || dsActionResults[i].getOperation() == 4)
                    && dsActionResults[i].getDataLevel() == 1)
            {
                list.add(dsActionResults[i].getObjectName());
            }
        }

        return list.isEmpty() ? null : (String[])list.toArray(new String[list.size()]);
    }


    private void closeRawData(JRptSetEngine engine, DataSetActionResult[] dsActionResults)
    {
        // A null result means nothing to close, and the loop is skipped.
        String[] dataSetNames = getRawDataSetNamesToClose(dsActionResults);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.closeRawData()..., dataSetNames: " + Tools.toString(dataSetNames));
        if (dataSetNames != null)
        {
            for (int i = 0; i < dataSetNames.length; ++i)
            {
                engine.getReportSetCenter().getDataSetCenter(dataSetNames[i]).closeRawData();
            }
        }
        Tools.logTrace(6, "End of DesignService.closeRawData().");
    }

    
    private void closeCubeData(JRptSetEngine engine, DataSetActionResult[] dsActionResults)
    {
        String[] dataSetNames = getCubeDataSetNamesToClose(dsActionResults);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.closeCubeData()..., dataSetNames: " + Tools.toString(dataSetNames));
        for (int i = 0; dataSetNames != null && i < dataSetNames.length; ++i)
        {
            engine.getReportSetCenter().getDataSetCenter(dataSetNames[i]).closeCubeData();
        }
        
        JRLog.trace(6, "End of DesignService.closeCubeData().");
    }


    /**
     * Starts raw data queries for the raw and cube data set names. Returns how many were
     * attempted, failures included. For example, 2 raw names and 1 cube name return 3, even if one
     * query throws.
     */
    private int initRawData(JRptSetEngine engine, DataSetActionResult[] dsActionResults)
    {
        String[] rawDataSetNames = getRawDataSetNames(dsActionResults);
        String[] cubeDataSetNames = getCubeDataSetNames(dsActionResults);
        // mergeNames never returns null, so the length read on return is defined even when both
        // lists are null.
        String[] dataSetNames = mergeNames(rawDataSetNames, cubeDataSetNames);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.initRawData()..., dataSetNames: " + Tools.toString(dataSetNames));
        for (int i = 0; dataSetNames != null && i < dataSetNames.length; ++i)
        {
            Tools.logTrace(6, "DesignService..., init raw data query for data set: " + dataSetNames[i]);
            // A failing data set is only logged, so the remaining data sets are still initialised.
            try
            {
                engine.initRawDataQuery(engine.getReportSetCenter().getDataSetCenter(dataSetNames[i]));
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5, e);
            }
        }
        Tools.logTrace(6, "End of DesignService.initRawData().");
        return dataSetNames.length;
    }


    private void waitFinished(JReportEngine viewEngine)
    {
        viewEngine.waitFinished();
    }

        
    /**
     * rptNames and viewNames are parallel: viewNames[k] holds the view names of rptNames[k].
     * viewNames needs at least as many entries as rptNames.
     */
    private void waitEngineFinished(JRptSetEngine engine, String[] rptNames, Vector[] viewNames)
    {        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.waitEngineFinished()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));                               
        
        // When the set engine is not running, nothing is waited on and the arrays are not read.
        if (!engine.isRunning())
        {
            Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running.");
            return;
        }
        
        for (int k = 0; k < rptNames.length; ++k)
        {                    
            for (int j = 0; j < viewNames[k].size(); ++j)        
            {
                String viewName = (String)viewNames[k].elementAt(j);
                JReportEngine viewEngine = engine.getReportViewEngine(rptNames[k], viewName);
                
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "wait finished, rptName: " + rptNames[k] +" viewName: " + viewName);
                                                
                // Blocks until this view's engine finishes. Views are waited on one after another,
                // in array order.
                waitFinished(viewEngine);
            }                
        }

        Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished().");
    }


  @Override
  public ReportRst doAction(int op, Hashtable inParams) {
    Tools.logTrace(6, "DesignService.doAction()..., op: " + op + 
      " params = " + inParams);

    long bt = 0L;

    String rpt = null;
    // When view_name is absent, rpt_name and view_name are filled in from the report set's current
    // report before ActionParameter reads them. The caller's inParams is changed in place, so the
    // caller sees the added keys.
    if ((String)inParams.get("view_name") == null) {
      String rptSetId = (String)inParams.get("rpt_set_id");
      rpt = (String)inParams.get("rpt_name");
      JetRptReportSet rptSet = ((JREngine)this.engines.get(rptSetId)).getReportSet();
      if (rpt == null) {
        rpt = rptSet.getCurReportId();
        inParams.put("rpt_name", rpt);
      }
      inParams.put("view_name", rptSet.getReport(rpt).getCurViewName());
    }

    ActionParameter par = null;
    try {
      par = new ActionParameter(op, inParams);
    } catch (InvalidParameterException e) {
      JRLog.error(1, e.getMessage(), e);
      JRLog.trace(4, "End of DesignService.doAction(), error occurs when generate action parameter.");
      return new ReportRst((String)inParams.get("rpt_set_id"), (String)inParams.get("rpt_name"), (String)inParams.get("view_name"), -1, e, this);
    }

    long timei = System.currentTimeMillis();

    String rptSetId = par.getRptSetId();
    JRptSetEngine engine = ((JREngine)this.engines.get(rptSetId)).getRptSetEngine();
    String rptName = par.getRptName();
    String viewName = par.getViewName();
    String engineKey = par.getEngineKeyWord();

    ReportViewCenter vc = null;

    JRInvalidActionException actionE = null;

    ReportRst rst = null;
    try
    {
      // getCurViewCenter and then getEngineViewCenter resolve the view center that matches the engine keyword;
      // every later check reads the report through this center.
      ReportViewCenter tmpVc = getCurViewCenter(rptSetId, rptName);
      vc = getEngineViewCenter(tmpVc, engineKey);
    } catch (JRSInvalidParameterException e1) {
      return new ReportRst(rptSetId, rptName, viewName, -1, e1, null);
    }

    ActionParser parser = new ActionParser(par, engine.getUniverse(), vc.getOriReportView());

    String[] accessBlNames = parser.getAccessBlName();
    BLSecurityValidationContext blValidationContext = null;
    List validationContexts = new ArrayList();
    // Plain report sets check visibility of the accessed business views through schedule
    // listeners. RSD-based sets only validate when the parser yields an inductive dataset: its
    // added resources become parameters, bursting RSDs then add the same visibility check, and
    // other RSDs check only against the names the RSD info denies.
    if ((engine.isRsd() != true) && (engine.isBurstingRsd() != true)) {
      validationContexts.add(
        createBLSecurityValidationContext(engine, accessBlNames, 
        Permissions.P_VISIBLE));
    }
    else
    {
      DataSet dataset = parser.getInductiveDataSet();
      if (dataset != null) {
        String[] addedResourceName = parser.getAddedResourceNames(true);
        validationContexts.add(createRSDValidationContext(vc.getReportViewEngine().getRptSetEngine(), dataset.getName(), addedResourceName));

        if (engine.isBurstingRsd())
          validationContexts.add(createBLSecurityValidationContext(engine, accessBlNames, Permissions.P_VISIBLE));
        else
        {
          String[] denyBls = engine.getRSDInfo().getDeniedBLNames(1);
          if ((denyBls != null) && (denyBls.length > 0)) {
            AccessController accessController = AccessControllerFactory.createAccessController(denyBls);
            validationContexts.add(new BLSecurityValidationContext(accessController, accessBlNames, Permissions.P_VISIBLE));
          }
        }
      }
    }

    // Security validation runs before the export and parameter checks, so a denied action returns
    // status -1 without touching the report.
    BasicValidationService validationService = new BasicValidationService(validationContexts, new ActionValidator());
    try {
      validationService.validate();
    } catch (ValidationException e) {
      return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
    }

    Vector jarNames = null;
    try {
      // Returns null when there are no names to check, and then both the filter and the sort
      // checks report false.
      jarNames = getAggFunction(par.getRptSetId(), op, inParams);
    } catch (JRScheduleException e) {
      return new ReportRst(par.getRptSetId(), par.getRptName(), par.getViewName(), -1, e, null);
    }

    // Browse filters are checked first and sorts only if no filter matches. The error always cites
    // the first name in jarNames: with names ["A","B"] and a filter on "B", the message names "A".
    boolean isExported = false;
    try {
      isExported = anyUsedInBrowseFilters(par.getRptSetId(), inParams, jarNames);
      if (!isExported) {
        isExported = anyUsedInBrowseSorts(par.getRptSetId(), inParams, jarNames);
      }
    }
    catch (JRScheduleException e) {
      return new ReportRst(par.getRptSetId(), par.getRptName(), par.getViewName(), -1, e, null);
    }
    if (isExported) {
      actionE = new JRInvalidActionException(250027, new Object[] { 
        jarNames.elementAt(0) }, null);
      return new ReportRst(par.getRptSetId(), par.getRptName(), par.getViewName(), -1, actionE, null);
    }

    boolean valid = true;
    // Only op 76 has this check; error() returns false when the target component is a
    // JetRptNewTable with at most one column, and the action is then refused.
    if (op == 76) {
      try {
        valid = error(par.getRptSetId(), inParams);
      } catch (JRScheduleException e) {
        return new ReportRst(par.getRptSetId(), par.getRptName(), par.getViewName(), -1, e, null);
      }

      if (!valid) {
        actionE = new JRInvalidActionException(250028, null);
        return new ReportRst(par.getRptSetId(), par.getRptName(), par.getViewName(), -1, actionE, null);
      }
    }

    // Timing is logged only at trace level 4. timei is reset after each phase so every figure
    // covers one phase.
    traceElapsed("ACTION_CHKVALIDITY", System.currentTimeMillis() - timei);
    timei = System.currentTimeMillis();

    Hashtable paramBuffer = engine.getParamsBuffer();
    JetUUniverse uni = engine.getUniverse();

    InteractionParameterInfo paramInfo = null;
    try {
      paramInfo = getInteractionParameterInfo(rptSetId, op, inParams);
    } catch (JRScheduleException e) {
	}
	Vector paramNames = paramInfo.getParameters();
    // Drops names the parameter buffer already holds, compared in upper case: "region" is removed
    // when the buffer has "REGION".
    Iterator paramNamesIt=paramNames.iterator();
    while(paramNamesIt.hasNext())
    {
    	if(paramBuffer.containsKey(((String)paramNamesIt.next()).toUpperCase()))
    	{
    		paramNamesIt.remove();//删掉重复参数
    	}
    }

    if (paramNames == null)
    {
      traceElapsed("ACTION_CHKPARAMETER", System.currentTimeMillis() - timei);
      return doActionWithOutParamCheck(op, inParams);
    }

    Vector needParaNames = new Vector();

    for (String name : (Vector<String>)paramNames)
    {
      if (!paramBuffer.contains(name)) {
        needParaNames.add(name);
      }
    }
    Hashtable paraHT = new Hashtable();
    Hashtable paraBufferAll = new Hashtable();
    JRScheduleException jre = null;

    // The first parameter whose values cannot be loaded ends the action with status 3.
    if (needParaNames.size() > 0) {
      for (int i = 0; i < needParaNames.size(); i++) {
        ParamDesc paraDesc = UniverseTools.getParamDesc((String)needParaNames.elementAt(i), uni);
        try
        {
          engine.SetShowValueForOneParamDesc(paraDesc);
        } catch (SQLException e) {
          jre = new JRScheduleException(220052, new String[] { e.getMessage() }, e);
        }
        catch (ClassNotFoundException e) {
          jre = new JRScheduleException(220014, e);
        } catch (InvalidParameterException e) {
          jre = new JRScheduleException(220014, e);
        }

        if (jre != null) {
          return new ReportRst(rptSetId, par.getRptName(), par.getViewName(), 3, jre, null);
        }
        // Keys are upper-cased to match the buffer's key form.
        paraHT.put(needParaNames.elementAt(i).toString().toUpperCase(), paraDesc);
        paraBufferAll.put(needParaNames.elementAt(i).toString().toUpperCase(), paraDesc);
      }
      // Copies buffered parameters into paraBufferAll so RelatedParamManager sees both the new
      // parameters and those already supplied.
      Enumeration em = paramBuffer.keys();
      while (em.hasMoreElements()) {
        Object key = em.nextElement();
        if ((!paraBufferAll.contains(key)) && (!paraBufferAll.contains(key.toString().toUpperCase()))) {
          paraBufferAll.put(key, paramBuffer.get(key));
        }
      }
      RelatedParamManager paraManager = new RelatedParamManager(engine, paraBufferAll, paraHT);
      ParamDesc[] pds = (ParamDesc[])null;
      try {
        pds = paraManager.setChoiceValues(engine.getJdbcDriversCfg());
      } catch (SQLException e) {
        jre = new JRScheduleException(220052, new String[] { e.getMessage() }, e);
      }
      catch (ClassNotFoundException e) {
        jre = new JRScheduleException(220014, e);
      } catch (InvalidParameterException e) {
        jre = new JRScheduleException(220014, e);
      }

      if (jre != null) {
        return new ReportRst(rptSetId, par.getRptName(), par.getViewName(), 3, jre, null);
      }
      // Instead of running, the action returns status 5 with the parameter descriptions. A
      // BreakPoint holding op and inParams is stored under the new scene id so the action can be
      // replayed once values arrive.
      JRInteractionException e = new JRInteractionException(1, pds, paraManager);
      int sceneId = nextDbFieldNumber();
      e.setSceneId(sceneId);
      BreakPoint breakPoint = new BreakPoint(null, 0, null, null, null, null, true, inParams, op);
      breakPoint.setRptSetId(rptSetId);
      this.breakPoints.put(String.valueOf(sceneId), breakPoint);
      Tools.logTrace(6, "End of DesignService.doAction()  , need input parameter");
      return new ReportRst(rptSetId, par.getRptName(), par.getViewName(), 5, e, null);
    }

    traceElapsed("ACTION_CHKPARAMETER", System.currentTimeMillis() - timei);

    rst = doActionWithOutParamCheck(op, inParams);
    Tools.logTrace(6, "End of DesignService.doAction(), return: " + rst);
    return rst;
  }


  /**
   * Timing log helper. The trace level is checked first so the message string is only built when
   * it will be written.
   */
  private void traceElapsed(String prefixMessage, long elapsed) {
    if (JRLog.isTrace(4))
      JRLog.trace(4, prefixMessage + ", [ELAPSED]: " + elapsed + " [ms]");
  }


  /**
   * Decides whether op 76 may proceed. A component that is absent or is not a JetRptNewTable
   * always allows it.
   */
  private boolean error(String rptSetId, Hashtable inParams)
    throws JRScheduleException
  {
    JetRptReportSet rptSet = ((JREngine)this.engines.get(rptSetId)).getRptSetEngine().getReportSet();

    String rptName = rptSet.getCurReportId();

    ReportViewCenter vC = getCurViewCenter(rptSetId, rptName);

    ReportViewCenter vc = getEngineViewCenter(vC, (String)inParams.get("engine_keyword"));

    String compName = (String)inParams.get("comp_name");
    JetRptReport rptView = vc.getReportView();
    JetObject obj = rptView.nameToObject(compName);
    if ((obj instanceof JetRptNewTable)) {
      JetRptNewTable table = (JetRptNewTable)obj;
      return table.getColumNum() > 1;
    }

    return true;
  }

  /**
   * Reports true when a browse filter of the current report view refers to any of jarNames.
   */
  private boolean anyUsedInBrowseFilters(String rptSetId, Hashtable inParams, Vector jarNames) throws JRScheduleException {
    if (jarNames == null) {
      return false;
    }

    String rptName = ((JREngine)this.engines.get(rptSetId)).getRptSetEngine().getReportSet().getCurReportId();

    ReportViewCenter vC = getCurViewCenter(rptSetId, rptName);

    ReportViewCenter vc = getEngineViewCenter(vC, (String)inParams.get("engine_keyword"));

    return anyUsedInBrowseFilters(vc, jarNames);
  }

  /**
   * Reports true when a browse sort of the current report view uses any of jarNames as its column.
   */
  private boolean anyUsedInBrowseSorts(String rptSetId, Hashtable inParams, Vector jarNames) throws JRScheduleException {
    if (jarNames == null) {
      return false;
    }

    String rptName = ((JREngine)this.engines.get(rptSetId)).getRptSetEngine().getReportSet().getCurReportId();

    ReportViewCenter vC = getCurViewCenter(rptSetId, rptName);

    ReportViewCenter vc = getEngineViewCenter(vC, (String)inParams.get("engine_keyword"));

    return anyUsedInBrowseSorts(vc, jarNames);
  }


  private boolean anyUsedInBrowseFilters(ReportViewCenter vc, Vector jarNames) {
    for (int i = 0; i < jarNames.size(); i++)
      if (isUsedInBrowseFilters(vc, (String)jarNames.get(i)))
        return true;
    return false;
  }


  private boolean anyUsedInBrowseSorts(ReportViewCenter vc, Vector jarNames) {
    for (int i = 0; i < jarNames.size(); i++)
      if (isUsedInBrowseSorts(vc, (String)jarNames.get(i)))
        return true;
    return false;
  }


  /**
   * Only data containers are scanned, and names are compared ignoring case. A filter that cannot
   * be converted ends the whole scan with false, even if a later component would match.
   */
  private boolean isUsedInBrowseFilters(ReportViewCenter vc, String jarName) {
    JetRptReport rptView = vc.getReportView();
    Map map = vc.getBrowseFilters();
    if (map == null) {
      return false;
    }

    String[] compNames = (String[])map.keySet().toArray(new String[0]);
    for (int i = 0; i < compNames.length; i++) {
      JetObject obj = rptView.nameToObject(compNames[i]);
      if ((obj == null) || (!(obj instanceof JetRptDataContainer)))
        continue;
      IBooleanExpression booleanExp = vc.getBrowseFilter(compNames[i]);
      CvIExpression cvIExp = new CvIExpression();
      JetFilterExpression exp = null;
      try {
        exp = cvIExp.cvIExpresstion(booleanExp);
      } catch (ConditionException e) {
        return false;
      }
      List names = JetFilterExpressionToolKit.getFilterResourceList(exp);
      for (int j = 0; j < names.size(); j++) {
        if (jarName.equalsIgnoreCase((String)names.get(j))) {
          return true;
        }
      }
    }

    return false;
  }


  /**
   * Only components that support browse actions are scanned; a component without a browse sort
   * container is skipped.
   */
  private boolean isUsedInBrowseSorts(ReportViewCenter vc, String jarName) {
    JetRptReport rptView = vc.getReportView();
    Map map = vc.getRptSortContainers();
    if ((map == null) || (map == null)) {
      return false;
    }

    String[] compNames = (String[])map.keySet().toArray(new String[0]);
    for (int i = 0; i < compNames.length; i++) {
      JetObject obj = rptView.nameToObject(compNames[i]);
      if (!ReportTools.supportBrowseAction(obj))
        continue;
      JetRptSortContainer sc = vc.getBrowseSortContainer(compNames[i]);
      for (int j = 0; (sc != null) && (j < sc.size()); j++) {
        Object jso = sc.elementAt(j);
        if (((jso instanceof JetRptSort)) && (((JetRptSort)jso).getColumn().equalsIgnoreCase(jarName))) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Runs the action without prompting for parameters. This is also the path doAction takes once
   * all parameters are known.
   */
  public ReportRst doActionWithOutParamCheck(int op, Hashtable inParams)
  {
    Tools.logTrace(4, "DesignService.doActionWithOutParamCheck()..., op = " + op + " params = " + inParams);

    long bt = 0L;

    if ((String)inParams.get("view_name") == null) {
      String rptSetId = (String)inParams.get("rpt_set_id");
      String rpt = (String)inParams.get("rpt_name");
      JetRptReportSet rptSet = ((JREngine)this.engines.get(rptSetId)).getReportSet();
      if (rpt == null) {
        rpt = rptSet.getCurReportId();
        inParams.put("rpt_name", rpt);
      }
      inParams.put("view_name", rptSet.getReport(rpt).getCurViewName());
    }

    long timei = System.currentTimeMillis();

    ActionParameter par = null;
    try {
      par = new ActionParameter(op, inParams);
    } catch (InvalidParameterException e) {
      JRLog.error(1, e.getMessage(), e);
      JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), error occurs when generate action parameter.");
      return new ReportRst((String)inParams.get("rpt_set_id"), (String)inParams.get("rpt_name"), (String)inParams.get("view_name"), -1, e, this);
    }

    String rptSetId = par.getRptSetId();
    ReportSetCenter rptSetCenter = ((JREngine)this.engines.get(rptSetId)).getRptSetEngine().getReportSetCenter();
    String rptName = par.getRptName();
    String viewName = par.getViewName();
    String engineKeyWord = par.getEngineKeyWord();

    ReportViewCenter vc = null;
    ReportViewCenter tmpVc = null;
    try {
      tmpVc = getCurViewCenter(rptSetId, rptName);
      vc = getEngineViewCenter(tmpVc, engineKeyWord);
    } catch (JRSInvalidParameterException e1) {
      JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRSInvalidParameterException.");
      return new ReportRst(par.getRptSetId(), rptName, viewName, -1, e1, null);
    }

    String curRptName = vc.getRptCenter().getRptName();
    String curViewName = vc.getViewName();
    Map para = new HashMap();
    ReportRst rst = null;
    ReportSetActionResult result = null;
    // For undo (0) and redo (1) the engine keyword is taken from the restored view center, so the
    // result is keyed and marked for that state.
    if ((op == 0) || (op == 1)) {
      if (op == 0)
        vc = tmpVc.getActionManager().getUndoActionRVC();
      else if (op == 1) {
        vc = tmpVc.getActionManager().getRedoActionRVC();
      }
      engineKeyWord = vc.getEngineKeyWord();
    }

    // Any executor failure returns status -1 after the onActionFailed hook runs.
    ActionExecutor executor = new ActionExecutor(par, rptSetCenter);
    try {
      result = executor.execute();
    } catch (ConditionException e) {
      JRLog.error(1, e.getMessage(), e);
      JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ConditionException.");
      onActionFailed();
      return new ReportRst(par.getRptSetId(), rptName, viewName, -1, e, null);
    } catch (JRScheduleException e) {
      JRLog.error(1, e.getMessage(), e);
      JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
      onActionFailed();
      return new ReportRst(par.getRptSetId(), rptName, viewName, -1, e, null);
    }
    catch (ActionException e) {
      JRLog.error(1, e.getMessage(), e);
      JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ActionException.");
      onActionFailed();
      return new ReportRst(par.getRptSetId(), rptName, viewName, -1, e, null);
    }
    Tools.logTrace(6, "ActionExecutor.execute() return: " + Tools.toString(result));

    traceElapsed("ACTION_EXECUTE", System.currentTimeMillis() - timei);

    timei = System.currentTimeMillis();

    // The result is keyed by engine keyword; a null or empty keyword becomes "0".
    para.put(normalizeEngineKeyword(engineKeyWord), result);
    // The original view is read before the report runs and cleared after the run succeeds.
    JetRptReport originView = result.getOriView(curRptName, curViewName);
    notifyDetailEngineClose(tmpVc.getReportViewEngine(), engineKeyWord, originView);

    try {
      rst = runReport(rptSetId, rptName, viewName, para);

      if (originView != null)
        originView.clearReport();
      traceElapsed("ACTION_RUNRPTVIEW", System.currentTimeMillis() - timei);
      timei = System.currentTimeMillis();

      // Data containers touched by ops 1 and 3 are marked as drill path components on the result.
      markDrillPathContainers(vc.getRptCenter().getRptName(), vc.getViewName(), engineKeyWord, rst, result, vc.getOriReportView());
    }
    catch (Throwable e) {
      JRLog.trace(5, e);
      rst = null;
    }
    traceElapsed("ACTION_AFTERPROC", System.currentTimeMillis() - timei);
    Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck().");
    return rst;
  }


  private void onActionFailed()
  {
  }


  private void markDrillPathContainers(String rptName, String viewName, String engineKeyWord, ReportRst rst, ReportSetActionResult result, JetRptReport rptView)
  {
    String[] comps = result.getActionDataContainerNamesWithOp(rptName, viewName, 1);
    markDrillPathNames(engineKeyWord, comps, rst, true, rptView);
    comps = result.getActionDataContainerNamesWithOp(rptName, viewName, 3);
    markDrillPathNames(engineKeyWord, comps, rst, true, rptView);
  }


  /**
   * With checkDrill true, only components that are drill path components are marked; with false,
   * every name is marked.
   */
  private void markDrillPathNames(String engineKeyWord, String[] objNames, ReportRst rst, boolean checkDrill, JetRptReport rptView)
  {
    for (int i = 0; (objNames != null) && (i < objNames.length); i++)
      if (checkDrill) {
        if (ReportTools.isDrillPathComponent((JetRptDataContainer)rptView.nameToObject(objNames[i])))
          rst.setDataContainerNameForDrillPath(engineKeyWord, objNames[i]);
      }
      else rst.setDataContainerNameForDrillPath(engineKeyWord, objNames[i]);
  }


  @Override
  public boolean isBlankDataComponent(String rptSetId, String rptName, String compName, String engineKeyWord)
    throws JRScheduleException
  {
    // The original report view is checked, not the current one. A missing component raises error
    // 2500010 with its name.
    JetRptReport rptView = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyWord).getOriReportView();
    JetRptObject obj = (JetRptObject)rptView.nameToObject(compName);

    if (obj == null) {
      throw new JRSInvalidParameterException(2500010, new String[] { compName }, null);
    }
    return ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(obj, true));
  }


  public boolean hasBrowseInfo(ReportViewCenter vc, String compName)
  {
    return vc.getBrowseFilter(compName) != null;
  }


  /**
   * Turns a null or empty engine keyword into "0", so such results share that one key.
   */
  private String normalizeEngineKeyword(String s) {
    if ((s == null) || (s.length() == 0)) {
      return String.valueOf(0);
    }
    return s;
  }

	@Override
	public DisplayNameInformation getDisplayNameInfomationInDataSet(
			String sessionId, String repid, String dataSet , String sRptApiLevel )
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			 JRLog.trace(6 ,"DesignServiceImpl.getDisplayNameInfomationInDataSet()..., rptSetId: "+ sessionId +" rptName: " + repid + " dataSetName: "+dataSet+ " engineKeyword: "+sRptApiLevel);
		
		ReportViewCenter rptViewCenterStack = getEngineViewCenter(getCurViewCenter(sessionId,
				repid), sRptApiLevel);

		// An unknown data set name yields no center and is reported as error 250009 with that
		// name.
		DataSetCenter dsCenterStack = rptViewCenterStack.getReportViewEngine()
				.getReportSetCenter().getDataSetCenter(dataSet);
		// Check if input parameters are valid
		if (dsCenterStack == null)
			throw new JRSInvalidParameterException(250009, new String[] { dataSet }, null);

		JetRptDataSet ds = dsCenterStack.getDataSet();
		DisplayNameInformation dni = new DisplayNameInformation();
		if (ds.hasDisplayName()) {
			// Display name information
			dni.setActionLimitedByDisplayName(true);
		} else
			dni.setActionLimitedByDisplayName(false);
		// Set default Alphabetic order property
		dni.setAlphabeticOrder(ds.isAlphabeticOrder.get());
		// Get All BL column names, Rpt DBField is included.
		boolean isBLRpt = ds.fromBl();
		
		Vector fields = null;
		Vector formulas = null;
		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		// The naming chosen here, BL column names or plain names, must match the isBLRpt flag
		// passed to fieldType so that the lookups succeed.
		if (isBLRpt) {
		fields = dataSetLogic.getBlColumnNamesForDbField(ds);
		formulas  = dataSetLogic.getBlColumnNamesForFml(ds);
		} else {
			fields = dataSetLogic.getDbFieldNames(ds);
			formulas  = dataSetLogic.getFormulaNames(ds);
		}
		
		Hashtable fmlsTable = ResourceTool.classfyFmlNames(ds
				.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(),
				isBLRpt, formulas);
		// Only the formulas classified under key 104 are kept. If that key is absent, formulas
		// becomes null and the formula loop is skipped.
		Integer integer = new Integer(104);
		formulas = (Vector) fmlsTable.get(integer);
		// get all condition formula name
		Vector v = getChangeByObjectNames(ds);
			
		JRptSetEngine rse = rptViewCenterStack.getReportViewEngine()
				.getRptSetEngine();
		// Values are fetched once for all driving objects and shared by every field. formulainfo
		// looks them up by the upper-cased object name.
		Hashtable hashtable = new Hashtable(0);
		try {
			hashtable = GetValueTools.getFormulaValueList(rse, ds,
					(String[]) v.toArray(new String[0]), 0,
					1);
		} catch (DSException e) {
			// A data engine failure is rethrown wrapped in JRScheduleException.
			throw new JRScheduleException(e);
		}
		if (fields != null) {
			for (int i = 0; i < fields.size() ; i ++){//DB  Field
					dni.addDisplayName(fieldType(ds,(String)fields.elementAt(i),isBLRpt,rptViewCenterStack,DisplayName.NAME_TYPE_DBFIELD,hashtable));
			}
		}
		if (formulas != null) {
			for (int i = 0;i < formulas.size() ;i ++){//Formula
				dni.addDisplayName(fieldType(ds,(String)formulas.elementAt(i),isBLRpt,rptViewCenterStack,DisplayName.NAME_TYPE_FORMULA,hashtable));
			}
		}
		
		if (JRLog.isTrace(6))
			 JRLog.trace(6 ,"End of DesignServiceImpl.getDisplayNameInfomationInDataSet(), return: "+ dni);
		return dni;
	}


	private DisplayName fieldType(DataSet ds, String fieldName,
			boolean isBLTrue, ReportViewCenter rpvcs, int nameType,
			Hashtable hashtable) throws JRScheduleException {
		BLNode node  = null;
		JetUResourceEntity dbField = null;
		String strName="";
		DisplayName displayName = new DisplayName();
		// Add the information of Dataset
		setDataSetNames(ds,displayName);
		displayName.setFromBl(isBLTrue);
		// For BL names the type comes first from the node's class, then from element type 4, 5 or
		// 7; other element types keep the default. If the node is missing or not a
		// DataElementInfo, dbField stays null and null is returned.
		if (isBLTrue) {
			displayName.setBlColumnName(fieldName);
			node = findBLNodeByQualifyName(rpvcs.getReportView(), ds, fieldName);
			if (node != null && node instanceof DataElementInfo){
				displayName.setBlDisplayName(((DataElementInfo)node).getDisplayName());
				strName = ((DataElementInfo) node).getRefMappingName();
				if (node instanceof JetRptFlyFormula)
					displayName.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
				else if (node instanceof JetRptFlyMeasure)
					displayName.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
				else if (((DataElementInfo)node).getElementType() == 4 )
					displayName.setNameType(DisplayName.NAME_TYPE_DIMENSION);
				else if (((DataElementInfo)node).getElementType() == 5)
					displayName.setNameType(DisplayName.NAME_TYPE_MEASURE);
				else if (((DataElementInfo)node).getElementType() == 7)
					displayName.setNameType(DisplayName.NAME_TYPE_DETAILINFO);
				dbField = getResourceEntity(rpvcs.getReportView(), ds,(DataElementInfo)node);
			}
		} else{
			strName = fieldName;
			dbField = 	ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(strName);
		}
			
		// Mapping names are stored upper-case; formulainfo matches them against attribute resource
		// names ignoring case.
		String dimName = strName.toUpperCase();
		displayName.setMappingName(dimName);
		
		// find the column format
		Vector formats = ObjectLogicFactory.getDataSetLogic().getDataFormat(ds, fieldName, isBLTrue);
		displayName.setDataFormat(formats);

		if (ds.hasDisplayName()) {
			formulainfo(ds,dimName,displayName,rpvcs,formats,hashtable);
		}
		
		// formulainfo has already run at this point, but the DisplayName is discarded when no
		// entity is found (logged as 3215003) or when isMediaField rejects it.
		if (dbField == null){
			JRLog.error(3, 3215003, new CannotFindEntity(dimName));
			return null;
		}
		if (isMediaField(dbField)) return null;
		// format gives -1 for entities other than DB fields, parameters and formulas. The base SQL
		// type keeps the entity's own type. For BL measures the reported SQL type is then derived
		// from the aggregation function, so the two can differ.
		int dataType = getSqlType(dbField);
		displayName.putResourceProperties(dbField.getProperties());
		displayName.setBaseSqlType(dataType);
		if (isBLTrue && node instanceof MeasureInfo){
			dataType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo)node).getAggFunction(),dataType);
		}
			
		displayName.setSqlType(dataType);
		// Non-BL names get their type from the entity class, with parameters tested before DB
		// fields.
		if (isBLTrue == false){
		if (dbField instanceof  JetUParameter)
			displayName.setNameType(DisplayName.NAME_TYPE_PARAMETER);
		else if (dbField instanceof JetUDBField)
			displayName.setNameType(DisplayName.NAME_TYPE_DBFIELD);
		else if (dbField instanceof  JetUSummary)
			displayName.setNameType(DisplayName.NAME_TYPE_SUMMARY);
		else if (dbField instanceof  JetUFormula)
			displayName.setNameType(DisplayName.NAME_TYPE_FORMULA);
		}
		return displayName;
	}


	/**
	 * A fly formula carries its own JetUFormula, and a fly measure recurses on the field it is
	 * based on. Any other node is looked up by its ref mapping name in the data set's data source.
	 * A null node ends the recursion with null.
	 */
	private JetUResourceEntity getResourceEntity( JetRptReport rpvcs  ,DataSet ds,DataElementInfo node){
		if (node  == null)
			return null;
		JetUResourceEntity  dbField = null;
		if (node instanceof JetRptFlyFormula)
			dbField= ((JetRptFlyFormula )node).getJetUFormula();
		else if (node instanceof JetRptFlyMeasure){
			DataElementInfo node1 = (DataElementInfo)findBLNodeByDisplayName(rpvcs,ds
					,((JetRptFlyMeasure)node).getBasedFieldName());
			dbField = getResourceEntity(rpvcs ,ds ,node1 );
		}
		else
			dbField = 	ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(node.getRefMappingName());
		return dbField;
	}

	
	/**
	 * This resolves nodes like getResourceEntity, but looks them up through Scope and the data source named
	 * by args[0].
	 */
	private JetUResourceEntity getScopeResourceEntity( JetRptReport rpvcs , Scope scope  , String [] args , DataElementInfo node){
		if (node  == null)
			return null;
		JetUResourceEntity  dbField = null;
		if (node instanceof JetRptFlyFormula)
			dbField= ((JetRptFlyFormula )node).getJetUFormula();
		else if (node instanceof JetRptFlyMeasure){
			DataElementInfo node1 = (DataElementInfo)scope.getBLNodeByQualifiedDisplayName(((JetRptFlyMeasure)node).getBasedFieldName());
			dbField = getScopeResourceEntity(rpvcs , scope , args , node1 );
		}
		else
			dbField = rpvcs.getUniverse().getDatabase(args[0]).getResourceByName(node.getRefMappingName());
		return dbField;
	}

	/**
	 * A null data set leaves the DisplayName without data source, query and BL name.
	 */
	private void setDataSetNames(DataSet ds , DisplayName displayName){
		if (ds == null)
			return ;
		displayName.setDatasourceName(ds.getDataSourceName());
		displayName.setQueryName(ds.getQueryName());
		// add the rpt Bl name to the information
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(	ds);
		if (bl != null) {
			displayName.setBlName(bl.getName());
		}
	}

	/**
	 * -1 marks an entity with no known SQL type.
	 */
	private int getSqlType(JetUResourceEntity dbField){
		int dataType = -1;
		if (dbField instanceof  JetUDBField){
			 dataType =	((JetUDBField)dbField).getSqlType();
		}
		else if (dbField instanceof  JetUParameter){
			 dataType =	((JetUParameter)dbField).getValue().getSqlType();
		}
		else if (dbField instanceof  JetUFormula){
			 dataType =	((JetUFormula)dbField).getSqlType();
		}
		return dataType;
	}

	/**
	 * Add extend attribute to the information
	 * 
	 * @param ds
	 * @param dimName
	 * @param dn
	 */
	private void formulainfo(DataSet ds, String dimName, DisplayName dn,
			ReportViewCenter rpvcs, List formats, Hashtable hashtable)
			throws JRScheduleException {
		Tools.logTrace(6,
				"DesignServiTools.logTraceolAttributeInfo()...");

		// Only the first attribute whose resource name matches dimName, ignoring case, is applied,
		// because the break ends the loop.
		Vector v = ds.getResourceAttrs();
		for (int i = 0; v != null && i < v.size(); i++) {
			JetRptColAttr jcol = (JetRptColAttr) v.elementAt(i);
			if (dimName.compareToIgnoreCase(jcol.resourceName.get()) != 0)
				continue;
			// Format the value if exists
			String value = null;
			// A display name driven by another object takes the last value in that object's list.
			// Only CHAR, VARCHAR and LONGVARCHAR values are formatted; any other type, or an empty
			// list, leaves the display name null.
			if (jcol.displayName.isChangeByOther()) {
				JRptSetEngine rse = rpvcs.getReportViewEngine()
						.getRptSetEngine();
				Vector lValue = null;
				if (hashtable != null)
					lValue = (Vector) hashtable.get(jcol.displayName
							.getChangeByObjectName().toUpperCase());
				if (lValue != null && lValue.size() > 0) {
					DbValue dv = (DbValue)lValue.get(lValue.size() - 1);
					Locale lc = rse.getLocale();
					// The first character format is applied with the engine's locale.
					Vector f = ReportFormat.getMoreFormat(DbValue.CHAR_DESC);
					switch (dv.desc.getSqlType()) {
						case Types.CHAR:
						case Types.VARCHAR:
						case Types.LONGVARCHAR:			
							value = ReportFormat.getOneFormat(dv.desc.getSqlType(), (String)f.get(0), lc).format(dv);break;
						default : 
					}
				}
			} else
				value = jcol.displayName.get();
			dn.setDisplayName(value);
			dn.setCanSort(jcol.sort.get());
			dn.setCanSearch(jcol.search.get());
			dn.setCanFilter(jcol.filter.get());
			// Goto is allowed only when the attribute allows drill and the mapping list source is
			// not 3.
			dn.setCanGoto(jcol.drill.get()&& ds.getMappingListSrc() != 3);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"displayName: "+value
					+" setCanGoto: "+jcol.drill.get()+ " && " + (ds.getMappingListSrc() != 3));
			break;
		}
		Tools.logTrace(6,
				"End of DesignServiceImpl.setColAttributeInfo().");
	}


	@Override
	public DisplayNameInformation getDisplayNameInfomationInComponent(
			String sessionId, String repid, String componentId , String sRptApiLevel )
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			 JRLog.trace(6 ,"DesignServiceImpl.getDisplayNameInfomationInComponent()..., rptSetId: "+ sessionId +" rptName: " + repid + " compName: "+componentId+ " engineKeyword: "+sRptApiLevel);
		
		ReportViewCenter rptViewCenterStack = getEngineViewCenter(getCurViewCenter(sessionId,
				repid), sRptApiLevel);
		JetObject obj = rptViewCenterStack.getReportView().nameToObject(
				componentId);
		JetRptDataContainer dataContainer = ReportTools.getDataContainer(
				(JetRptObject) obj, true);
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory
				.newInstance().createDataContainerInfo(dataContainer, true, true);
		DataSet ds = ReportTools.getDataSet((JetRptObject)rptViewCenterStack.getReportView().nameToObject(componentId));

		DisplayNameInformation dni = new DisplayNameInformation();
		// A component without a data set yields empty information.
		if (ds==null) return dni;
		if (ds.hasDisplayName()) {
			// Display name information
			dni.setActionLimitedByDisplayName(true);
		} else
			dni.setActionLimitedByDisplayName(false);
		// Set default Alphabetic order property
		dni.setAlphabeticOrder(ds.isAlphabeticOrder());
		// Get All BL column names, Rpt DBField is included.
		boolean isBLTrue = false;
		// Data container type 2 is treated as BL; isBLContainer applies the same test.
		int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(	ReportTools.getDataContainer((JetRptObject) obj, true));
		if (type == 2) {
			isBLTrue = true;
		}
		
		// Flag 0 gathers column names and flag 1 gathers formula names from the container and its
		// children, without duplicates.
		Vector colNames = free(rptViewCenterStack, dataContainerInfo, 0 ,isBLTrue);
		Vector formulas = free(rptViewCenterStack, dataContainerInfo, 1 ,isBLTrue);
		
		JRptSetEngine rse = rptViewCenterStack.getReportViewEngine()
				.getRptSetEngine();
		Vector v = getChangeByObjectNames(ds);
		Hashtable hashtable = null;
		try {
			hashtable = GetValueTools.getFormulaValueList(rse, ds,
					(String[]) v.toArray(new String[0]), 0,
					1);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
		
		DisplayName displayName = null;		
		// Only key 104 formulas are kept, as in the data set variant.
		Hashtable fmlsTable = ResourceTool.classfyFmlNames(ds
				.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(),
			isBLTrue , formulas);
		Integer integer = new Integer(104);
		Vector _formulas = (Vector) fmlsTable.get(integer);		
		if (colNames != null) {
			for (int i = 0; i < colNames.size() ; i ++){//DB  Field				
				displayName = fieldType(ds,(String)colNames.elementAt(i),isBLTrue,rptViewCenterStack,DisplayName.NAME_TYPE_DBFIELD,hashtable);
				if (displayName != null)
					dni.addDisplayName(displayName);
			}
		} 
		if (_formulas != null) {
			for (int i = 0; i < _formulas.size() ; i ++) {//Formula				
				displayName = fieldType(ds,(String)_formulas.elementAt(i),isBLTrue,rptViewCenterStack,DisplayName.NAME_TYPE_FORMULA,hashtable);
				if (displayName != null)
					dni.addDisplayName(displayName);				
			}
		}
				
		//Dynamic formula in report
		JetRptReport rpt = JetRptReport.getReport(dataContainer);
		OnTheFlyFormulaMeasureLogic f = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JBusinessLogic blOfDataSet = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(ds);
		String blName = "";

		if (blOfDataSet != null){
			blName = blOfDataSet.getName();
		}
		Vector z = f.getJetRptFlyFormulaList(new Scope(rpt , ds.getCurrentUniverse()
			, ds.getDataSourceName() , ds.getQueryName() , blName ));
		// A dynamic formula is added only when getCategories accepts its BL qualified name in the
		// report body and its formula type is 104. Its shown name is then replaced by the
		// qualified display name.
		for (int i = 0; i < z.size() ; i ++){
			JetRptFlyFormula rptFlyFormula = (JetRptFlyFormula)z.elementAt(i);
			if (!getCategories(rptViewCenterStack.getReportView()
								.getRptBody(),
								 rptFlyFormula.getBLQualifyName()
								,true)) continue;
			JetUFormula formula = rptFlyFormula.getJetUFormula();
			if (ReportTools.getFormulaType(ds.getCurrentUniverse(), ds.getDataSourceName(),formula) == 104){
				  displayName = fieldType(ds,rptFlyFormula.getBLQualifyName(),isBLTrue,rptViewCenterStack,DisplayName.NAME_TYPE_DYNAMIC_FORMULA,hashtable);
					if (displayName != null) {
					displayName.setDisplayName(rptFlyFormula.getQualifiedDisplayName());
					dni.addDisplayName(displayName);
					}
				}
		}
		// Group panels, but not report panels, also list the items from filterSummariesForGroup as
		// summaries, always resolved as non-BL.
		if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReportPanel)) {
			JetRptGroupPanel group = (JetRptGroupPanel) obj;
			Hashtable items = getSummaries((JetRptDataSet) ds);
			String[] dataItems = filterSummariesForGroup(group, items);
			for (int i = 0; i < dataItems.length; i ++)
				dni.addDisplayName(fieldType(ds, dataItems[i], false, rptViewCenterStack, DisplayName.NAME_TYPE_SUMMARY,hashtable));
		}  
		if (JRLog.isTrace(6))
			 JRLog.trace(6 ,"End ofDesignServiceImpl.getDisplayNameInfomationInComponent(), return: "+ dni);
		return dni;
	}


	/**
	 * The container's own names come first, then names from the containers below it that are not
	 * yet present.
	 */
	private Vector free(ReportViewCenter rptViewCenterStack,
			DataContainerInfo containerInfo, int flag , boolean isBLTrue) {
		Vector v = generateDrillPathInfo( containerInfo, flag,isBLTrue);
		fromBl(v, rptViewCenterStack, containerInfo, flag,isBLTrue);
		return v;
	}


	private void fromBl(Vector v, ReportViewCenter rptViewCenterStack,
			DataContainerInfo drillableObj, int flag , boolean isBLTrue) {

		// Containers the view center already holds are skipped, but their children are still
		// visited. The contains check keeps the root's names, already collected by free, from
		// being added twice.
		if (!rptViewCenterStack.containDataContainer(drillableObj
				.getDataContainer().getInstName())) {
			// if stack has already contained the data container, we surely have
			// already known the drill path.
			// generate drill path info with DataContainerInfo
			Vector drillPath = generateDrillPathInfo( drillableObj, flag ,isBLTrue);
			// add into v
			for (int i = 0; i < drillPath.size(); i++) {
				if (!v.contains(drillPath.elementAt(i))) {
					v.add(drillPath.elementAt(i));
				}
			}
		}
		// search its children
		Vector children = drillableObj.getChildren();
		for (int i = 0; i < children.size(); i++) {
			fromBl(v, rptViewCenterStack, (DataContainerInfo) children
					.elementAt(i), flag ,isBLTrue);
		}
	}


	private Vector generateDrillPathInfo( DataContainerInfo containerInfo,
			int flag ,boolean isBLTrue) {
		Vector v = new Vector();
		// Any flag other than 0 or 1 returns an empty Vector.
		switch (flag) {
		case 0: // DBField
			if (isBLTrue){
			v = containerInfo.getDbFieldBlColNames(false);
			}
			else{
				v = containerInfo.getDbFields(false);
			}
			break;
		case 1: // Formula
			
			if (isBLTrue){
			v = containerInfo.getFmlBlColNames(false);
			}
			else{
				v = containerInfo.getFmlNames(false);
			}
			break;
		default:
			break;
		}
		return v;
	}

	/**
	 * This collects the distinct names of objects that drive display names, in attribute order. It
	 * returns an empty Vector when there are no attributes.
	 */
	private Vector getChangeByObjectNames(DataSet cds) {
		Vector to = new Vector(0);

		Vector v = cds.getResourceAttrs();
		for (int i = 0; v != null && i < v.size(); i++) {
			JetRptColAttr jcol = (JetRptColAttr) v.elementAt(i);
			if (jcol.displayName.isChangeByOther()) {
				String els = jcol.displayName.getChangeByObjectName();
				if (!to.contains(els)) {
					to.add(els);
				}
			}
		}
		return to;
	}

	private boolean isBLContainer(JetRptObject obj){
		boolean isBLTrue = false;
		int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(	ReportTools.getDataContainer(obj, true));
		if (type == 2) {
			isBLTrue = true;
		}
		return isBLTrue;
	}

	
	/**
	 * This maps each column index to the display names of the DB fields whose cell covers it. A
	 * component that is not a JetRptNewTable yields an empty table.
	 */
	@Override
	public IntKeyHashtable getTableDisplayNameInfomationInComponent(String sessionId,
			String repid, String componentId, String sRptApiLevel) throws JRScheduleException {

		IntKeyHashtable table = new IntKeyHashtable();
		ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(sessionId, repid), sRptApiLevel);
		JetRptReport rpt = rptViewCenter.getReportView();
		JetObject obj = rpt.nameToObject(componentId);
		JetRptDataContainer dataContainer = ReportTools.getDataContainer((JetRptObject) obj, true);
		if (!(dataContainer instanceof JetRptNewTable)) return table;
		
		DataSet ds = ReportTools.getDataSet((JetRptObject)rpt.nameToObject(componentId));
		boolean fromBL = isBLContainer((JetRptObject) obj);
		JetRptDBField field = null;
		JetRptTableCell cell = null;
		String singleCell = "";
		BLNode node = null;
		Vector fields = ((JetRptNewTable) dataContainer).getAllDbField();
		for (int i = 0; i < fields.size(); i++) {
			field = (JetRptDBField) fields.elementAt(i);
			JetObject vvt = (JetObject)field.getParent();
			if (vvt instanceof JetRptTableCell) {
				
				cell = (JetRptTableCell) vvt;
				singleCell = field.columnName.get();
				singleCell = "";
				// BL tables show the node's display name, which stays empty when the node cannot
				// be resolved; other tables show the column name.
				if (fromBL) {
					node = findBLNodeByQualifyName(rpt, ds, field.blColumnName.get());
					if (node  != null && node instanceof DataElementInfo) {
						singleCell = ((DataElementInfo) node).getDisplayName();
					}
				} else {
					singleCell = field.columnName.get();
				}
					
				// A cell spanning several columns adds its name under each column it covers. For
				// example, XIndex 2 with ColNum 3 puts the name under keys 2, 3 and 4.
				for (int j= cell.getXIndex(); j < cell.getXIndex() + cell.getColNum(); j ++) {
					Vector vv = (Vector)table.get(j);
					if (vv == null) {
						vv = new Vector();
						table.put(j, vv);
					}
					vv.add(singleCell);
				}
			}		
		}
		return table;
	}


	/**
	 * Milliseconds between checks of the engine in stopLayout.
	 */
	private static final int WAIT_INTERVAL = 50;
	


	/**
	 * Returns the drill-path information of the specified data container, or null if <code>dcName</code> is invalid.
	 * @param rptSetId	The report set ID.
	 * @param rptName	The name of the report.
	 * @param engineKeyword	The keyword of the report engine.
	 * @param dcName	The name of the data container.
	 * @exception JRScheduleException
	 * @see DrillPathInfo
	 */
	@Override
	public DrillPathInfo getDrillPathInfo(String rptSetId, String rptName, String engineKeyword, String dcName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getDrillPathInfo()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dcName: " + dcName);
		}

		ReportViewCenter center = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
		InnerDrillPathInfo info = center.getDrillPathInfo(dcName);
		DrillPathInfo returnInfo = info == null ? null : new DrillPathInfo(info);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getDrillPathInfo(). return:\n" + returnInfo);
		}

		return returnInfo;
	}


	/**
	 * reportNames and reportViewSets run in parallel: reportViewSets[i] holds the view names of
	 * reportNames[i]. Drill-path info is generated for every drill-path component in every view
	 * and sub report. A failure is logged and the rest go on.
	 */
	private void generateAllDrillPathInfo(JRptSetEngine rptSetEngine, String[] reportNames, Vector[] reportViewSets){
		for (int i=0; i<reportNames.length; i++){
			for (int j=0; j<reportViewSets[i].size(); j++) {
				String viewName = (String)reportViewSets[i].elementAt(j);
				JReportEngine reportViewEngine = rptSetEngine.getReportViewEngine(reportNames[i],viewName);

				JSubReportEngine[] allSubReportEngine = reportViewEngine.getReportViewCenter().getAllSubReportEngine();
				JetRptReport reportView = null;
				// Index -1 stands for the view engine itself, and 0 and up for its sub report
				// engines, so one loop body serves both.
				for (int k=-1; k<allSubReportEngine.length; k++ ){

					JReportEngine tempEngine = null;
					if ( k == -1 ) {
						tempEngine = reportViewEngine;
					} else {
						tempEngine = allSubReportEngine[k];
					}				
					ReportViewCenter viewCenterTmp = tempEngine.getReportViewCenter();
					String[] dcNames = viewCenterTmp.getAllDataContainerNames();

					for (int m=0; dcNames!=null && m<dcNames.length; m++) {
						JetRptReport reportViewTmp = viewCenterTmp.getOriReportView();
						JetRptDataContainer dc = (JetRptDataContainer)reportViewTmp.nameToObject(dcNames[m]);
						if ( ReportTools.isDrillPathComponent(dc)){
							try{
								viewCenterTmp.generateDrillPathInfo(dcNames[m],-1,null);
							}catch(JRScheduleException e){
								JRLog.error(2,e);
							}
						}

					}
				}
			}
		}
	}


	/**
	 * Checks whether the specified component exists in the initial view of the given report.
	 *<pre>
	 * @param rptSetId	The id of the report set.
	 * @param rptName	The name of the report.
	 * @param dcName	The name of the component.
	 * @param viewName	The keyword of the report engine.
	 *</pre>
	 * @exception JRScheduleException
	 */
	@Override
	public boolean canReset(String rptSetId, String rptName, String dcName, String viewName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.canReset()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + dcName);
		}

		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}

		ReportViewCenter center = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), viewName);
		// False when the initial view is missing or does not hold the component.
		if (center.getInitialView()==null || center.getInitialView().nameToObject(dcName)==null) return false;
		return true;
	}

	
	@Override
	public ReportRst setLimitedRecords(String rptSetId, int recordNum) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.setLimitedRecords()..., rptSetId: " + rptSetId + " recordNumber: " + recordNum);
		}

		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);

			// An unknown report set id is reported as status 6 rather than thrown.
			ReportRst result = new ReportRst(rptSetId, null, null, 6, e, null);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.setLimitedRecords(), invalid rptSetId, return: " + result);
			}
			return result;
		}

		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String curReportId = reportSet.getCurReportId();
		JetRptReport report = reportSet.getReport(curReportId);
		String viewName = report.getCurViewName();

		// An unchanged limit returns status 0 without rerunning the report.
		if (rptSetEngine.getLimitedRecNum() == recordNum) {
			Tools.logTrace(6, "End of DesignService.setLimitedRecords(), same recordNumber, return directly.");
			return new ReportRst(rptSetId, curReportId, viewName, 0, null, this);
		}

		// The new limit is stored on the engine before the calls below receive it.
		rptSetEngine.setLimitedRecNum(recordNum);
		Map map = refreshDataSets(rptSetEngine);
		stopOtherViewsLayout(rptSetEngine, curReportId, viewName);

		try {
			prepareRunInvalidSubReport(rptSetEngine, curReportId, viewName);
		} catch (JRSInvalidParameterException e){
			// A failed copy returns status -1 and does not run the report.
			return new ReportRst(rptSetId, curReportId, viewName, -1, e, null);
		}

		ReportRst result = runReport(rptSetId, curReportId, viewName, map);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + result);
		}
		return result;
	}


	@Override
	public ReportRst changeParameterValues(String rptSetId, Map mParamValue) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.changeParameterValues()..., rptSetId: " + rptSetId + " mParamValue: " + mParamValue);
		}

		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			return new ReportRst(rptSetId, null, null, 6, e, null);
		}


		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		rptSetEngine.getParamsBuffer();

		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String curReportId = reportSet.getCurReportId();
		JetRptReport report = reportSet.getReport(curReportId);
		String viewName = report.getCurViewName();

		// An empty or null map changes nothing and reports status 0 for the current report and
		// view.
		if (mParamValue == null || mParamValue.isEmpty()) {
			return new ReportRst(rptSetId, curReportId, viewName, 0, null, this);
		}

		try {
			rptSetEngine.changeParamValues(mParamValue);
		}
		catch (JRScheduleException e) {
			return new ReportRst(rptSetId, curReportId, viewName, 3, e, null);
		}

			// Display values are cleared only after changeParamValues succeeded. A failed change
			// returns status 3 with the caches untouched.
			Vector engineSet = rptSetEngine.getAllReportViewEngines();
			for (int i=0; i<engineSet.size(); i++){
				JReportEngine reportEngine = (JReportEngine)engineSet.elementAt(i);

				JSubRptSetEngine[] allSubRptSetEngine = reportEngine.getReportViewCenter().getAllSubRptSetEngine();
				// Index -1 is the top-level report set engine, and 0 and up are the sub report set
				// engines of this view. Every dataset's cached display values are cleared after
				// the parameter change.
				for (int j=-1;j<allSubRptSetEngine.length;j++){
					JRptSetEngine rptSetEngineTmp = null;
					if (j == -1) {
						rptSetEngineTmp = rptSetEngine;
					} else {
						rptSetEngineTmp = allSubRptSetEngine[j];
					}
					Enumeration dataSetNames = rptSetEngineTmp.getAllDataSetName();
					if (dataSetNames!=null)
					while (dataSetNames.hasMoreElements()) {
						String dataSetName = (String)dataSetNames.nextElement();
						rptSetEngineTmp.getReportSetCenter().getDataSetCenter(dataSetName).clearCachedDisplayNameValuese();
					}

				}
			}

		//map keys to upper-case parameter names
		Vector paramNames = new Vector();
		// Keys are upper-cased before matching. retainAll and intersect compare with equals, so
		// a dataset or mapping name survives only if it equals the upper-cased key.
		for (String paramName : (Set<String>) mParamValue.keySet()) {
			paramNames.addElement(paramName.toUpperCase());
		}

		//modify data containers
		Map mAllActResult = new HashMap();
		Map mRptActResult = new HashMap();
		Map mRptSetPrevActResult = new HashMap();

		JReportEngine rootEngine = rptSetEngine.getReportSetCenter().getReportViewCenter(curReportId, viewName).getReportViewEngine();
		for (int i=0; i<engineSet.size(); i++){
			JReportEngine reportEngine = (JReportEngine)engineSet.elementAt(i);
			boolean isRootEngine = (rootEngine == reportEngine);

			JSubReportEngine[] allSubReportEngine = reportEngine.getReportViewCenter().getAllSubReportEngine();
			for (int j=-1;j<allSubReportEngine.length;j++){
				JReportEngine reportEngineTmp = null;
				if (j == -1) {
					reportEngineTmp = reportEngine;
				} else {
					reportEngineTmp = allSubReportEngine[j];
				}
				ReportViewCenter reportViewCenter = reportEngineTmp.getReportViewCenter();
				//定义dataContainer, 类型为DataContainerActionResult
				String[] dcNames = reportViewCenter.getAllDataContainerNames();

				List dcARList = new ArrayList();
				for (int m=0; m<dcNames.length;m++){

					Vector dsRefParams = reportViewCenter.getMappingFields(1, dcNames[m]);
					dsRefParams.retainAll(paramNames);
					//如果没有依赖于数据集的话，不设置dcRst
					if (dsRefParams == null || dsRefParams.isEmpty()) continue;

					dcARList.add(new DataContainerActionResult(dcNames[m], 4, 31));
				}

				//定义dataset, 类型为数据集的DataSetActionResult
				DataSetActionResult[] dsARs = null;
				ReportSetCenter rptSetCenterTmp = reportViewCenter.getRptCenter().getRptSetCenter();

				//缓存每一个rptSet对应的DataSetActionResult[]
				if (mRptSetPrevActResult.containsKey(rptSetCenterTmp.getRptSetEngine()))
					dsARs = (DataSetActionResult[])mRptSetPrevActResult.get(rptSetCenterTmp.getRptSetEngine());
				else {
					String[] dataSetNames =  rptSetCenterTmp.getDataSetNames();
					String[] result = null;
					try {
						result = getDataSetNamesWithParams(rptSetCenterTmp,dataSetNames,(String[])paramNames.toArray(new String[paramNames.size()]));
					} catch (JRScheduleException jre) {
						// Returning here does not undo setActionRst calls already made on earlier
						// view centers.
						return new ReportRst(rptSetId, curReportId, viewName, -1, jre,null);
					}

					//判断这些数据集受了哪些参数的约束
					//如果没有参数对应的数据集，则不设置dsRst, 否则设置dsRst
					dsARs = createDataSetActionResults(result, 4, 3);
					mRptSetPrevActResult.put(rptSetCenterTmp.getRptSetEngine(), dsARs);
				}

				String reportName = reportViewCenter.getRptCenter().getRptName();
				String viewNameTmp = reportViewCenter.getViewName();

				// Action results for sub engines of the root view go into the map passed to
				// runReport. Those of other views are set straight on their view center.
				if (reportEngineTmp instanceof JSubReportEngine){//如果是子报表引擎，则设置actionRst
					ReportSetActionResult rstSetAR = null;
					if (!dcARList.isEmpty() || dsARs != null && dsARs.length > 0) {
						DataContainerActionResult[] dcAR = null;
						if (!dcARList.isEmpty()){
							dcAR = (DataContainerActionResult[])dcARList.toArray(new DataContainerActionResult[dcARList.size()]);
						}

						ActionRst actionRst = new ActionRst(reportName, viewNameTmp, dcAR, dsARs, rptSetCenterTmp);
						rstSetAR = actionRst.getReportSetActionResult();
					}

					if (rstSetAR != null) {
						//如果为非一般的子报表引擎[内嵌/子弹簧]，则设置到allActResultMap
						if (isRootEngine) {
							mAllActResult.put(normalizeEngineKeyword(reportEngineTmp.getEngineKeyWord()),rstSetAR);
						} else {//如果是一般子报表引擎[其中包括弹簧]，设置到reportSetCenter.getReportViewCenter().actionRst
							reportViewCenter.setActionRst(rstSetAR);
						}
					}
				} else {//[主报表 + 内嵌子报表]的集合，设置到mRptActResult
					// Main view engines are collected by report and view name. The second pass
					// joins them with the top-level dataset results.
					if (!dcARList.isEmpty()) {
						ReportActionResult rptAR = new ReportActionResult((DataContainerActionResult[])dcARList.toArray(new DataContainerActionResult[dcARList.size()]), reportViewCenter);
						mRptActResult.put(new KeyReportView(reportName,viewNameTmp), rptAR);

					}
				}
			}
		}

		// This holds a value only if some engine above reached the top-level report set engine.
		// Otherwise dsARs stays null here.
		DataSetActionResult[] dsARs = (DataSetActionResult[])mRptSetPrevActResult.get(rptSetEngine);
		for (int i=0; i<engineSet.size(); i++){
			JReportEngine reportEngine = (JReportEngine)engineSet.elementAt(i);
			ReportViewCenter reportViewCenter = reportEngine.getReportViewCenter();

			String reportName = reportViewCenter.getRptCenter().getRptName();
			String viewNameTmp = reportViewCenter.getViewName();

			ReportActionResult rstAR = (ReportActionResult)mRptActResult.get(new KeyReportView(reportName,viewNameTmp));
			ReportSetActionResult rstSetAR = null;
			if ((dsARs != null && dsARs.length > 0) || (rstAR != null && !rstAR.isEmpty())) {
				// When only datasets are affected, rstAR is null and the array holds a single null
				// element.
				rstSetAR = new ReportSetActionResult(dsARs, new ReportActionResult[]{rstAR});
			}

			if (rstSetAR != null) {
				if (reportEngine == rootEngine) {
					// The root view's own result is keyed "0", beside the keys added for its sub
					// engines.
					mAllActResult.put(String.valueOf(0), rstSetAR);
				} else {
					reportViewCenter.setActionRst(rstSetAR);
					// Views whose report is not valid have their layout stopped instead of being
					// rerun.
					if (!reportViewCenter.isReportValid()) {
						reportEngine.stopLayoutOnly();
					}
				}
			}
		}



		try {
			prepareRunInvalidSubReport(rptSetEngine, curReportId, viewName);
		} catch (JRSInvalidParameterException e){
			return new ReportRst(rptSetId, curReportId, viewName, -1, e, null);
		}

		ReportRst result = runReport(rptSetId, curReportId, viewName, mAllActResult);
		return result;
	}


	/**
	 * Creates an action result for each of the given data container names.
	 */
	private DataContainerActionResult[] createDataContainerActionResults(String[] dataContainerNames, int runOrDependParam, int action) {
		if (dataContainerNames == null) return null;

		DataContainerActionResult[] result = new DataContainerActionResult[dataContainerNames.length];
		for (int i=0; i<dataContainerNames.length; i++) {
			result[i] = new DataContainerActionResult(dataContainerNames[i], runOrDependParam, action);

		}
		return result;
	}


	/**
	 * Creates an action result for each of the given dataset names.
	 */
	private DataSetActionResult[] createDataSetActionResults(String[] dataSetNames, int runOrDependParam, int action) {
		if (dataSetNames == null) return null;

		DataSetActionResult[] result = new DataSetActionResult[dataSetNames.length];
		for (int i=0; i<dataSetNames.length; i++) {
			result[i] = new DataSetActionResult(dataSetNames[i], runOrDependParam, action);
		}
		return result;
	}


	/**
	 * Returns the names of the datasets whose dataset or query parameters include any of the given parameter names.
	 */
	private String[] getDataSetNamesWithParams(ReportSetCenter rptSetCenter, String[] dataSetNames, String[] paramNames) throws JRScheduleException {
		// Empty or null input gives null, while no match gives an empty array.
		// createDataSetActionResults keeps that difference.
		if (dataSetNames == null || dataSetNames.length == 0 || paramNames == null || paramNames.length == 0) return null;

		List result = new ArrayList();
		List paramList = new ArrayList(Arrays.asList(paramNames));
		String[] paramsTmp = null;
		String dsName = null;
		for (int i=0; i<dataSetNames.length; i++) {

			dsName = dataSetNames[i];
			paramsTmp = rptSetCenter.getDataSetParameters(dsName);
			List actRst = intersect(paramList,paramsTmp);

			// Dataset parameters are checked first. On a match, query parameters are skipped so a
			// dataset is listed at most once.
			if (actRst != null && !actRst.isEmpty()) {
				result.add(dsName);
				continue;
			}

			paramsTmp = rptSetCenter.getQueryParameters(dsName);
			actRst = intersect(paramList,paramsTmp);
			if (actRst != null && !actRst.isEmpty()) {
				result.add(dsName);
			}
		}

		return (String[])result.toArray(new String[result.size()]);

	}


	private List intersect(List list,Object[] objs) {

		// Returns the elements of objs that also appear in list, in objs order. Returns null when
		// either side is empty.
		if (list == null || list.isEmpty() || objs == null || objs.length == 0) return null;

		List l1 = new ArrayList(Arrays.asList(objs));
		l1.retainAll(list);

		return l1;
	}




	/**
	 * Verifies whether the specified crosstab can be converted to chart.
	 *<pre>
	 * @param rptSetId	The id of the report set.
	 * @param rptName	The name of the report.
	 * @param tableName	The name of the crosstab.
	 * @param viewName	The keyword of the report engine.
	 *</pre>
	 * @exception JRScheduleException
	 */
	@Override
	public boolean canConvertToChart(String rptSetId, String rptName, String tableName, String viewName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.canConvertToChart()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + tableName);
		}

		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}

		JetRptReport report = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), viewName).getReportView();
		JetObject tmpTable = report.nameToObject(tableName);
		if (!(tmpTable instanceof JetRptCTCrossTab)) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{tableName}, null);
			JRLog.error(2, 86024, new String[]{tableName}, e);
			throw e;
		}

		JetRptCTCrossTab crossTab = (JetRptCTCrossTab)tmpTable;
		DataSet dataSet = ReportTools.getDataSet(crossTab);
		if (dataSet == null) return false;

		Vector vChildren = crossTab.getChildren();

		int dimensionCount = 0;//header fields
		int categoryCount = 0;//aggregate fields
		boolean hasNumericDimension = false;
		boolean hasNonNumericAggregate = false;


		int DCType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(crossTab);
		for (int i=0;i<vChildren.size();i++){
			Object field = vChildren.elementAt(i);

			if (field instanceof JetRptCTHdDBField) {
				dimensionCount++;

				String fieldColumnName = ((JetRptCTHdDBField)field).columnName.get();
				// For container type 2, header fields are looked up by blColumnName instead of
				// columnName.
				if (DCType == 2 ){
					fieldColumnName = ((JetRptCTHdDBField)field).blColumnName.get();
				}
				JetUResourceEntity dsResource = (JetUResourceEntity)dataSet.getResourceByName(fieldColumnName);
				int sqlType = getSqlType(dsResource);

				hasNumericDimension = hasNumericDimension || isNumericType(sqlType);
			}

			if (field instanceof JetRptCTAggInfo) {
				String blColumnName = ((JetRptCTAggInfo)field).blColumnName.get();
				String fieldName = ((JetRptCTAggInfo)field).field.get();
				int sqlType = 0;
				if (blColumnName != null && blColumnName.trim().length() != 0) {
					DataElementInfo deInfo = (DataElementInfo)findBLNodeByQualifyName(report, dataSet, blColumnName);
					JetUResourceEntity dsREntity = getResourceEntity(report, dataSet, deInfo);
					sqlType = getSqlType(dsREntity);
					if (deInfo instanceof MeasureInfo) {
						String funcName = ((MeasureInfo)deInfo).getAggFunction();
						// For a measure, the result type of its aggregate function decides, not
						// the column type.
						sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(funcName, sqlType);
					}
					hasNonNumericAggregate = hasNonNumericAggregate || !isNumericType(sqlType);
					categoryCount++;

				} else if (fieldName != null && fieldName.trim().length() != 0) {

					sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(),dataSet.getDataSourceName(),dataSet.getQueryName(),false,fieldName);

					String funcName = ((JetRptCTAggInfo)field).aggFunc.get();
					sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(funcName, sqlType);

					hasNonNumericAggregate = hasNonNumericAggregate || !isNumericType(sqlType);
					categoryCount++;
				}

			}

		}
		// A single non-numeric aggregate rules out the chart.
		if (hasNonNumericAggregate) return false;

		//needs at least one header field and more than one field in total
		if ((dimensionCount + categoryCount) > 1 && dimensionCount > 0) {
			if (categoryCount == 0) {//without aggregate fields a numeric header field is required
				if (hasNumericDimension) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		} else {
			return false;
		}


	}


	/**
	 * Checks whether the specified chart can be converted to crosstab.
	 */
	@Override
	public boolean canConvertToCrosstab(String rptSetId, String rptName, String chartName, String viewName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.canConvertToCrosstab()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + chartName);
		}

		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}

		JetRptReport report = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), viewName).getReportView();
		JetObject tmpChart = report.nameToObject(chartName);
		if (!(tmpChart instanceof JetRptChartPlatform)) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{chartName}, null);
			JRLog.error(2, 86024, new String[]{chartName}, e);
			throw e;
		}

		JetRptChartPlatform chartPlatform = (JetRptChartPlatform)tmpChart;
		DataSet dataSet = ReportTools.getDataSet(chartPlatform);
		if (dataSet == null) return false;


		Vector blNodes = getChartNames(chartPlatform.getDefinition());
		int dataContainerType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(chartPlatform);
		// Only container type 2 looks fields up. For other types dsResource stays null and the
		// loop always ends in true.
		boolean isSingle = dataContainerType == 2;
		for (int i=0; i<blNodes.size(); i++) {
			String fieldName = (String)blNodes.elementAt(i);
			JetUResourceEntity dsResource = null;

			if (isSingle) {
				DataElementInfo deInfo1 = (DataElementInfo)findBLNodeByQualifyName(report, dataSet, fieldName);
				dsResource = getResourceEntity(report, dataSet, deInfo1);
			}

			if (dsResource instanceof JetUFormula) {
				int formulaType = ReportTools.getFormulaType(dataSet.getCurrentUniverse(),dataSet.getDataSourceName(), (JetUFormula)dsResource);
				// A formula of type 104 is allowed; any other formula type rules out the crosstab.
				if (formulaType == 104) {
					continue;
				} else {
					return false;
				}
			}

		}

		return true;
	}





	/**
	 * Returns whether the sqlType is one of the numeric JDBC types.
	 */
	private boolean isNumericType(int sqlType){

		switch (sqlType) {
			case Types.BIGINT :
			case Types.DECIMAL :
			case Types.NUMERIC :
			case Types.SMALLINT :
			case Types.REAL :
			case Types.INTEGER :
			case Types.DOUBLE :
			case Types.FLOAT :
			case Types.TINYINT:
				return true;
			default:
				return false;
		}
	}


	/**
	 * Stops layout of the current view of the given report and waits until its engine has finished.
	 *<pre>
	 * @param rptSetId	The id of the report set.
	 * @param rptName	The name of the report.
	 *</pre>
	 */
	@Override
	public ReportRst stopLayout(String rptSetId, String rptName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
			"DesignService.stopLayout()..., rptSetId: " + rptSetId
			);
		}
		// An unknown id is only logged. The method returns null in every case.
		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			return null;
		}

		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		// rptName is used directly as the report id.
		String reportId = rptName;
		JetRptReport report = reportSet.getReport(reportId);
		String viewName = report.getCurViewName();

		ReportSetCenter reportSetCenter = rptSetEngine.getReportSetCenter();
		ReportViewCenter reportViewCenter = reportSetCenter.getReportViewCenter(reportId,viewName);
		JReportEngine reportViewEngine = reportViewCenter.getReportViewEngine();
		reportViewEngine.stopLayoutOnly();

		JCommunicator comm = (JCommunicator)reportViewEngine.getCommunicator();
		// Wait until the engine has finished.
		synchronized (this) {
			while (!comm.isEngineFinished()) {
				try {
					this.wait(WAIT_INTERVAL);
				} catch (InterruptedException e) {}
			}
		}

		return null;
	}


	@Override
	public boolean isMainBandedObject(String reportSetID, String reportName, String objectName, String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.isMainBandedObject()..., rptSetId: " + reportSetID + " rptName: " + reportName + " compName: " + objectName);
		}
		// The engine must already be registered under this report set ID. If not, the method logs
		// and throws before touching any report.
		JREngine rptSetEngine = (JREngine)engines.get(reportSetID);
		if (rptSetEngine == null) {
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[] {reportSetID}, null);
			JRLog.error(2, 86017, new String[] {reportSetID}, jrse);
			throw jrse;
		}
		// getCurViewCenter comes first because getEngineViewCenter takes its result. The view is then read from
		// the center that getEngineViewCenter returns.
		ReportViewCenter rptCenter = getCurViewCenter(reportSetID, reportName);
		rptCenter = getEngineViewCenter(rptCenter, engineKeyword);
		JetRptReport rptView = rptCenter.getReportView();
		JetObject jetObject = rptView.nameToObject(objectName);
		if (!(jetObject instanceof JetRptSectionObject)) {
			return false;
		}
		// True only for a section object with no page start or page end found by the upward walk;
		// any other object type gives false before the walk.
		return !followsPageStartOrEnd(jetObject);
	}


	// Walks up the parents and reports whether a page start or page end precedes the object.
	private boolean followsPageStartOrEnd(JetObject jetObject) {
		// The walk ends at the report body. Every object below it must have a parent, because the
		// loop reads the parent's children.
		if (jetObject instanceof JetRptReportBody) {
			return false;
		} else {
			JetObject parent = (JetObject) jetObject.getParent();
			// Under a page panel, its referenced objects are checked in full, and either a page
			// start or a page end counts.
			if (parent instanceof JetRptPagePanel) {
				Vector refObjects = ((JetRptPagePanel)parent).getRefObjects();
				if (refObjects != null) {
					for (int i = 0; i < refObjects.size(); i++) {
						Object object = refObjects.elementAt(i);
						if (object instanceof JetRptPageStart || object instanceof JetRptPageEnd) {
							return true;
						}
					}
				}
			} else {
				// Elsewhere only the siblings before this object are checked, and only a page
				// start counts. For example, at index 3 the siblings at 0 to 2 are checked.
				Vector children = parent.getChildren();
				int index = children.indexOf(jetObject);
				for (int i = 0; i < index; i++) {
					Object object = children.elementAt(i);
					if (object instanceof JetRptPageStart) {
						return true;
					}
				}
			}
			return followsPageStartOrEnd(parent); 
		}
	}


	/**
	 * Returns upper-cased names for the report object in "comp_name". Each of these cases gives an
	 * empty vector: no name, no data container, an unknown paramCode, a type 0 container without
	 * "dhtml_view", or no data set.
	 */
	private Vector getAggFunction(String reportSetID, int paramCode, Hashtable params) throws JRScheduleException {
		String reportName = ((JREngine)engines.get(reportSetID)).getRptSetEngine().getReportSet().getCurReportId();
		ReportViewCenter rptCenter = getCurViewCenter(reportSetID, reportName);
		rptCenter = getEngineViewCenter(rptCenter, (String)params.get("engine_keyword"));
		JetRptReport rptView = rptCenter.getReportView();
		String compName = null;
		// "comp_name" may be a String or a String[]. For an array only the first element is used.
		Object compNameFlag = params.get("comp_name");
		if (compNameFlag instanceof String) {
			compName = (String) compNameFlag;
		} else if (compNameFlag instanceof String[]) {
			compName = ((String[])compNameFlag)[0];
		}
		if (compName == null) {
			return new Vector();
		}
		JetRptObject jetObject = (JetRptObject) rptView.nameToObject(compName);
		JetRptDataContainer container = ReportTools.getDataContainer(jetObject, true);
		if (container == null) {
			return new Vector();
		}
		JetObject queriable = null;
		int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
		Vector rptNames = new Vector();
		boolean isByblColumnName = true;
		String dynamicView = (String) params.get("dhtml_view");
		// Container types other than 0 and 2 use plain column names. Type 0 also needs a view
		// name, which is used to find its business logic below.
		if (type != 0 && type != 2) {
			isByblColumnName = false;
		} else if (type == 0 && dynamicView == null) {
			return new Vector();
		}
		switch (paramCode) {
			case 63 :
			case 64 :
				rptNames = getGroupColumnName(rptView, params, isByblColumnName);
				break;
			case 74 :
				rptNames = getDBFieldColumnNames(rptView, params, isByblColumnName);
				break;
			case 76 :
			case 98 :
				rptNames = getTableColumnNames(rptView, params, isByblColumnName);
				break;
			default :
				return new Vector();
		}
		BLNode blNode = null;
		JetUUniverse universe = null;
		String dataSourceName = null;
		String queryName = null;
		// Type 0 takes its universe, data source and query from the business logic matched by view
		// name. Other types take them from the object's data set.
		if (type == 0) {
			queriable = findBusinessLogic(rptCenter, dynamicView).getQuery();
			universe = rptView.getReportset().getUniverse();
			dataSourceName = ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) queriable).name.get();
			queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) queriable);
		} else {
			DataSet dataSrc = ReportTools.getDataSet(jetObject);
			if (dataSrc == null) {
				return new Vector();
			}
			universe = dataSrc.getCurrentUniverse();
			dataSourceName = dataSrc.getDataSourceName();
			queryName = dataSrc.getQueryName();
		}
		Vector vecFunction = new Vector();
		for (int i = 0; i < rptNames.size(); i++) {
			String functionName = null;
			if (isByblColumnName) {
				// With BL column names, a name that does not resolve to a DataElementInfo is
				// skipped, and its ref mapping name is used instead of the column name.
				blNode = findBLNodeInScope(rptView, universe, dataSourceName, queryName, (String)rptNames.get(i));
				if (!(blNode instanceof DataElementInfo)) {
					continue;
				} else {
					functionName = ((DataElementInfo)blNode).getRefMappingName();
				}
			} else {
				functionName = (String)rptNames.get(i);
			}
			vecFunction.add(functionName.toUpperCase());
		}
		return vecFunction;
	}


	/**
	 * Returns null when the query has no business logic. Otherwise it is a plain lookup by BL
	 * column name.
	 */
	private BLNode findBLNode(JetUUniverse universe, String dataSourceName, String queryName, String blColumnName) {
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		if (bl != null) {
			return bl.get(blColumnName);
		} else {
			return null;
		}
	}

	
	/**
	 * Unlike findBLNode, this resolves a qualified name within a Scope built from the view, the
	 * query and the business logic name.
	 */
	private BLNode findBLNodeInScope(JetRptReport rptView, JetUUniverse universe, String dataSourceName, String queryName, String function) {
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		if (bl != null) {
			Scope scope = new Scope(rptView, universe, dataSourceName, queryName, bl.getName());
			return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, function);
		} else {
			return null;
		}
	}


	/**
	 * The switch runs before the compName check because several codes replace compName with
	 * "drill_source" or "parent_container", and some replace the view name with "bl_name". An
	 * unknown code returns an empty info object. Codes 87 and 103 go on with no column names.
	 */
	private InteractionParameterInfo getInteractionParameterInfo(String reportSetID, int paramCode, Hashtable params) throws JRScheduleException {
		InteractionParameterInfo parameterInfo = new InteractionParameterInfo();
		String reportName = ((JREngine)engines.get(reportSetID)).getRptSetEngine().getReportSet().getCurReportId();
		ReportViewCenter rptCenter = getCurViewCenter(reportSetID, reportName);
		rptCenter = getEngineViewCenter(rptCenter, (String)params.get("engine_keyword"));
		JetRptReport rptView = rptCenter.getReportView();
		String compName = null;
		Object compNameFlag = params.get("comp_name");
		if (compNameFlag instanceof String) {
			compName = (String) compNameFlag;
		} else if (compNameFlag instanceof String[]) {
			compName = ((String[])compNameFlag)[0];
		}
		String dynamicView = (String) params.get("dhtml_view");
		boolean isByblColumnName = true;
		boolean isInterActive = false;
		Vector colNames = new Vector();
		switch (paramCode) {
			case 9 :
			case 47 :
			case 84 :
				colNames = getFilterResources(rptView, params);
				isByblColumnName = false;
				break;
			case 11 :
				colNames = getMarkedProperties(params);
				isByblColumnName = false;
				break;
			case 24 :
				colNames = getMeasureNames(params);
				break;
			case 25 :
				colNames = getDimensionNames(params);
				break;
			case 26 :
			case 27 :
				colNames = getGroupName(params);
				isInterActive = true;
				break;
			case 31 :
				colNames = getDrillDestination(params);
				break;
			case 32 :
			case 33 :
				colNames = getDrillDestination(params);
				isInterActive = true;
				break;
			case 34 :
			case 37 :
				compName = (String) params.get("drill_source");
				colNames = getDrillDestination(params);
				break;
			case 35 :
			case 36 :
			case 38 :
			case 39 :
				compName = (String) params.get("drill_source");
				colNames = getDrillDestination(params);
				isInterActive = true;
				break;
			case 73 :
				colNames = getFieldNames(params);
				break;
			case 75 :
				colNames = getColumnNames(params);
				break;
			case 83 :
				colNames = getSortMappingName(params);
				isByblColumnName = false;
				break;
			case 87 :
			case 103 :
				break;
			case 92 :
				compName = (String) params.get("parent_container");
				dynamicView = (String) params.get("bl_name");
				colNames = getTableFieldNames(params);
				break;
			case 94 :
				compName = (String) params.get("parent_container");
				dynamicView = (String) params.get("bl_name");
				colNames = getCrosstabFieldNames(params);
				break;
			case 95 :
				compName = (String) params.get("parent_container");
				dynamicView = (String) params.get("bl_name");
				colNames = getChartNames(params);
				break;
			case 96 :
				compName = (String) params.get("parent_container");
				dynamicView = (String) params.get("bl_name");
				colNames = getAvlGroupFields(params);
				break;
			case 97 :
				colNames = getChartNames(params);
				break;
			case 98 :
				colNames = getFieldName(params);
				break;
			default :
				return parameterInfo;
		}
		if (compName == null) {
			return parameterInfo;
		}
		JetRptObject jetObject = (JetRptObject) rptView.nameToObject(compName);
		JetRptDataContainer container = ReportTools.getDataContainer(jetObject, true);
		if (container == null) {
			return parameterInfo;
		}
		JetObject jetQuery = null;
		String[] queryParamNames = null;
		int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
		// This can only turn BL column names off. Types other than 0 and 2 use plain names even
		// when the switch left the flag on.
		if (type != 0 && type != 2) {
			isByblColumnName = false;
		} else if (type == 0 && dynamicView == null) {
			return parameterInfo;
		}
		JetUUniverse universe = null;
		String dataSourceName = null;
		String queryName = null;
		if (type == 0) {
			jetQuery = findBusinessLogic(rptCenter, dynamicView).getQuery();
			universe = rptView.getReportset().getUniverse();
			dataSourceName = ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) jetQuery).name.get();
			queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) jetQuery);
			queryParamNames = ResourceTool.getQueryParamNames(universe, dataSourceName, queryName);
		} else {
			DataSet dataSrc = ReportTools.getDataSet(jetObject);
			if (dataSrc == null) {
				return parameterInfo;
			}
			universe = dataSrc.getCurrentUniverse();
			dataSourceName = dataSrc.getDataSourceName();
			queryName = dataSrc.getQueryName();
		}
		// The result is ordered as the names from colNames, then query parameter names (type 0
		// only), then resources of "pre_expression". Each later group adds only names not already
		// present.
		Vector rptNames = ResourceTool.getParameterNames(universe, dataSourceName, queryName, isByblColumnName, colNames);
		if (queryParamNames != null) {
			for (int i = 0; i < queryParamNames.length; i++) {
				if (!rptNames.contains(queryParamNames[i])) {
					rptNames.add(queryParamNames[i]);
				}
			}
		}
		Vector detailParamNames = ResourceTool.getParameterNames(universe, dataSourceName, queryName, true, getPreExpressionResources(params));
		if (detailParamNames != null) {
			for (int i = 0; i < detailParamNames.size(); i++) {
				if (!rptNames.contains(detailParamNames.elementAt(i))) {
					rptNames.add(detailParamNames.elementAt(i));
				}
			}
		}
		parameterInfo.setParameters(rptNames);
		parameterInfo.setInteractive(isInterActive);
		return parameterInfo;
	}


	/**
	 * Scans every queriable of every database. It returns the first business logic whose name
	 * built by buildBLQualifiedName from database, query and business logic names equals dataSetName,
	 * or null when none matches.
	 */
	private JBusinessLogic findBusinessLogic(ReportViewCenter rptCenter, String dataSetName) {
		JetUQueriable jetQuery = null;
		JetUUniverse universe = rptCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		Vector databaseNames = universe.getAllDatabaseNames();
		for (int i = 0; i < databaseNames.size(); i++) {
			String databaseName = (String) databaseNames.elementAt(i);
			Vector vct_queriables = universe.getQueriables(databaseName);
			for (int j = 0; j < vct_queriables.size(); j++) {
				String name = "";
				jetQuery = (JetUQueriable) vct_queriables.elementAt(j);
				JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(jetQuery);
				if (businessLogic != null) {
					name = buildBLQualifiedName(databaseName, ObjectLogicFactory.getDataSetLogic().getQueryName(jetQuery), businessLogic.getName());
					if (name.equals(dataSetName)) {
						return businessLogic;
					}
				}
			}
		}
		return null;
	}


	/**
	 * Collects values of "properties" whose key is marked true in "marks", then values of
	 * "render_properties" marked in "render_marks". Hashtable key order is unspecified, so order
	 * within each group is not fixed.
	 */
	private Vector getMarkedProperties(Hashtable params) {
		Hashtable ALL_WORDS = (Hashtable) params.get("properties");
		Hashtable marked_nodes = (Hashtable) params.get("marks");
		
		Hashtable ALL_RENDER_ACTION_WORDS = (Hashtable) params.get("render_properties");
		Hashtable marked_render_nodes = (Hashtable) params.get("render_marks");
		
		Object markedNode = null;
		Vector databaseNames = new Vector();
		if (marked_nodes != null) {
			Enumeration keys = marked_nodes.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				boolean markValue = ((Boolean)marked_nodes.get(key)).booleanValue();
				if (markValue) {
					// A marked key with no entry in the properties table adds null.
					markedNode = ALL_WORDS.get(key);
					databaseNames.addElement(markedNode);
				}
			}
		}
		
		if (marked_render_nodes != null) {
			Enumeration keys = marked_render_nodes.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				boolean markValue = ((Boolean)marked_render_nodes.get(key)).booleanValue();
				if (markValue) {
					markedNode = ALL_RENDER_ACTION_WORDS.get(key);
					databaseNames.addElement(markedNode);
				}
			}
		}
		return databaseNames;
	}


	/**
	 * Lists the resources used by "filter_expression", resolved against the data set of
	 * "comp_name". A missing expression or a failed conversion gives an empty vector.
	 */
	private Vector getFilterResources(JetRptReport rptView, Hashtable params) {
		JetObject jetObjectOfTable = rptView.nameToObject((String) params.get("comp_name"));
		DataSet jetDataSource = ReportTools.getDataSet((JetRptObject)jetObjectOfTable);
		JetRptDataSet dataSource = (JetRptDataSet) jetDataSource;
		IExpression ie = (IExpression) params.get("filter_expression");
		if (ie != null) {
			CvIExpression cvIE = new CvIExpression();
			JetFilterExpression fe = null;
			try {
				fe = cvIE.cvIExpresstion(ie);
			} catch (ConditionException e) {
				return new Vector();
			}
			List resources = JetFilterExpressionToolKit.getFilterResourceList(dataSource, fe);
			return new Vector(resources);
		} else {
			return new Vector();
		}
	}


	private Vector getPreExpressionResources(Hashtable params) {
		IExpressionInfo ieInfo = (IExpressionInfo) params.get("pre_expression");
		if (ieInfo == null) {
			return new Vector();
		}
		IExpression ie = ieInfo.getIExp();
		if (ie != null) {
			CvIExpression cvIE = new CvIExpression();
			JetFilterExpression fe = null;
			try {
				fe = cvIE.cvIExpresstion(ie);
			} catch (ConditionException e) {
				return new Vector();
			}
			// The resource list is built with no data set here, unlike getFilterResources.
			List resources = JetFilterExpressionToolKit.getFilterResourceList(null, fe);
			return new Vector(resources);
		} else {
			return new Vector();
		}
	}

	
	private Vector getDrillDestination(Hashtable params) {
		String value = (String) params.get("drill_destination");
		Vector vct_allwords = new Vector();
		vct_allwords.add(value);
		return vct_allwords;
	}


	private Vector getFieldNames(Hashtable params) {
		String[] fieldNames = (String []) params.get("field_names");
		Vector paramNames = new Vector();
		for (int i = 0; i < fieldNames.length; i++) {
			paramNames.add(fieldNames[i]);
		}
		return paramNames;
	}


	/**
	 * Stops at the first name that is not a DB field and returns the names gathered so far, rather
	 * than skipping that name.
	 */
	private Vector getDBFieldColumnNames(JetRptReport rptView, Hashtable params, boolean isByblColumnName) {
		String[] singleColumns = (String[])params.get("field_names");
		Vector rptNames = new Vector();
		for (int i = 0; i < singleColumns.length; i++) {
			JetRptField jetObject = (JetRptField) rptView.nameToObject(singleColumns[i]);
			if (!(jetObject instanceof JetRptDBField)) {
				return rptNames;
			}
			JetRptDBField field = (JetRptDBField) jetObject;
			String singleColumnName = null;
			if (isByblColumnName) {
				singleColumnName = field.blColumnName.get();
				rptNames.add(singleColumnName);
			} else {
				singleColumnName = field.columnName.get();
				rptNames.add(singleColumnName);
			}
		}
		return rptNames;
	}


	private Vector getTableColumnNames(JetRptReport rptView, Hashtable params, boolean isByblColumnName) {
		Vector rptNames = new Vector();
		String compName = (String) params.get("comp_name");
		// "column_index" must be a decimal string, or Integer.parseInt throws
		// NumberFormatException.
		int colIndex = Integer.parseInt((String)params.get("column_index"));
		JetRptNewTable table = (JetRptNewTable) rptView.nameToObject(compName);
		
		Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(table.getTableColumn(colIndex));
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell tabCell = (JetRptTableCell) cells.elementAt(i);
			// Only cells inside the table detail are used, and only their DB field children count.
			if (tabCell.getParent() instanceof JetRptTableDetail) {
				Vector children = tabCell.getChildren();
				for (int j = 0; j < children.size(); j++) {
					Object jetTableCell = children.elementAt(j);
					if (jetTableCell instanceof JetRptDBField) {
						String columnName = null;
						if (isByblColumnName) {
							columnName = ((JetRptDBField)jetTableCell).blColumnName.get();
							rptNames.add(columnName);
						} else {
							columnName = ((JetRptDBField)jetTableCell).columnName.get();
							rptNames.add(columnName);
						}
					}
				}
			}
		}
		return rptNames;
	}


	private Vector getGroupColumnName(JetRptReport rptView, Hashtable params, boolean isByblColumnName) {
		Vector vecRptNames = new Vector();
		String compName = (String) params.get("comp_name");
		String headerName = (String) params.get("header_name");
		JetRptObject jetObject = (JetRptObject) rptView.nameToObject(headerName);		
		// The group column is read from the parent of the object named by "header_name". That
		// parent must be a group panel.
		JetRptGroupPanel groupPanel = (JetRptGroupPanel)jetObject.getParent();
		if (isByblColumnName) {
			String columnName = groupPanel.blColumnName.get();
			vecRptNames.add(columnName);
		} else {
			String columnName = groupPanel.groupBy.get();
			vecRptNames.add(columnName);
		}
		return vecRptNames;
	}


	private Vector getSortMappingName(Hashtable params) {
		String mappingName = (String) params.get("mapping_name");
		String str_method_arg = (String) params.get("is_asc");
		
		Vector vct_allwords = new Vector();
		// The mapping name is returned only when "is_asc" passes Tools.isValidBooleanStr.
		// Otherwise the vector is empty.
		boolean isValid = Tools.isValidBooleanStr(str_method_arg);
		if (isValid) {
			vct_allwords.add(mappingName);
		}
		return vct_allwords;
	}


	private Vector getFieldName(Hashtable params) {
		String value = (String) params.get("field_name");
		Vector vct_allwords = new Vector();
		vct_allwords.add(value);

		return vct_allwords;
	}


	private Vector getColumnNames(Hashtable params) {
		String[] columnNames = (String []) params.get("field_names");
		
		Vector resource_owners = new Vector();
		for (int i = 0; i < columnNames.length; i++) {
			resource_owners.add(columnNames[i]);
		}
		return resource_owners;
	}


	private Vector getMeasureNames(Hashtable params) {
		String[] columnNames = (String[])params.get("measure_name");
		Vector vct_allwords = new Vector();
		for (int i = 0; i < columnNames.length; i++) {
			vct_allwords.add(columnNames[i]);
		}
		return vct_allwords;
	}


	private Vector getDimensionNames(Hashtable params) {
		String[] columnNames = (String[]) params.get("dimension_names");
		Vector maping_names = new Vector();
		for (int i = 0; i < columnNames.length; i++) {
			maping_names.add(columnNames[i]);
		}
		return maping_names;
	}


	private Vector getGroupName(Hashtable params) {
		String groupName = (String) params.get("group_name");
		Vector resource_owners = new Vector();
		resource_owners.add(groupName);
		return resource_owners;
	}

	
	private Vector getTableFieldNames(Hashtable params) {
		TableInfo tableInfo = (TableInfo) params.get("table_infomation");
		Vector vct_formulaInfo = getDisplayInfos(tableInfo);
		return toFieldNames(vct_formulaInfo);
	}


	private Vector toFieldNames(Vector vct_formulaInfo) {
		Vector vecFieldName =  new Vector();
		for (int m = 0; m < vct_formulaInfo.size(); m++) {
			DisplayFieldInfo dfi = (DisplayFieldInfo)vct_formulaInfo.elementAt(m);
			String fieldName = dfi.getFieldName();
			String blFieldName = dfi.getBLName();
			// A non-blank BL name takes the place of the field name. Later duplicates are dropped,
			// so the first occurrence keeps its position.
			if (blFieldName != null && blFieldName.trim().length() > 0) {
				fieldName = blFieldName;
			}
			if (!vecFieldName.contains(fieldName)) {
				vecFieldName.add(fieldName);
			}
		}
		return vecFieldName;
	}



    /**
     * For a TableInfo, its header and footer display infos come first. For a SectionObjectInfo,
     * all of its headers and then all of its footers come first. Body children follow in both
     * cases. Any other object, including null, yields an empty vector.
     */
    private Vector getDisplayInfos(Object obj){
    	SectionObjectInfo bsSecObjInfo = null;
		TableInfo tbInfo = null;
		Vector retVector = new Vector();
		Vector bodyObjects = null;

		if(obj instanceof TableInfo){
			tbInfo = (TableInfo)obj;
			HeaderInfo bsHdInfo = tbInfo.getHeaderInfo();
			FooterInfo ftinfo = tbInfo.getFooterInfo();

			if(bsHdInfo != null)
				retVector.addAll(bsHdInfo.getDisplayInfos());
			if(ftinfo != null)
				retVector.addAll(ftinfo.getDisplayInfos());
			bodyObjects = tbInfo.getChildren();
		}else if(obj instanceof SectionObjectInfo){
			bsSecObjInfo = (SectionObjectInfo)obj;
			Vector headers = bsSecObjInfo.getHeaderInfos();
			Vector footers = bsSecObjInfo.getFooterInfos();
			if(headers != null){
				for(int i = 0;i < headers.size();i++){
					HeaderInfo bsHdInfo = (HeaderInfo)headers.elementAt(i);
					retVector.addAll(bsHdInfo.getDisplayInfos());
				}
			}
			if(footers != null){
				for(int i = 0;i < footers.size();i++){
					FooterInfo ftinfo = (FooterInfo)footers.elementAt(i);
					retVector.addAll(ftinfo.getDisplayInfos());
				}
			}
			bodyObjects = bsSecObjInfo.getChildren();
		}

        collectBodyDisplayInfos(bodyObjects, retVector);

		return retVector;
	}


    /**
     * Appends display infos in child order. A group contributes its group field info before the
     * values found inside it, and recursion follows nested groups. Duplicates are not removed.
     */
    private void collectBodyDisplayInfos(Vector bodyOjbects, Vector retVector) {
    	if(bodyOjbects == null)
            return;

		for(int i = 0;i < bodyOjbects.size();i++){
            Object body = bodyOjbects.elementAt(i);
            if(body instanceof HeaderInfo){
				HeaderInfo bsHdInfo = (HeaderInfo)body;
				retVector.addAll(bsHdInfo.getDisplayInfos());
			}else if(body instanceof FooterInfo){
				FooterInfo ftinfo = (FooterInfo)body;
				retVector.addAll(ftinfo.getDisplayInfos());
			}else if(body instanceof DetailInfo){
				DetailInfo detailInfo = (DetailInfo)body;
				retVector.addAll(detailInfo.getDisplayInfos());
			}else if(body instanceof jet.reportLogic.objectInfo.GroupInfo){
				jet.reportLogic.objectInfo.GroupInfo groupInfo = (jet.reportLogic.objectInfo.GroupInfo)body;
				retVector.add(groupInfo.getGroupFieldInfo());

                // get the values in the group.
				Vector bChildren = groupInfo.getChildren();
				collectBodyDisplayInfos(bChildren, retVector);
			}
		}
	}


    /**
    * get the available group field list of the section object.
    */
    private Vector getAvlGroupFields(Hashtable params){
		// A value of another type under this key causes a ClassCastException. A missing key gives
		// null, which collects nothing.
		SectionObjectInfo sObjInfo = (SectionObjectInfo)params.get("sectionobject_infomation");
		Vector retVector = getDisplayInfos(sObjInfo);

		return toFieldNames(retVector);
	}


    /**
     * get the column, row and summary field names of the crosstab,
     * the bl column name taking the place of the field name where set.
     */
    private Vector getCrosstabFieldNames(Hashtable params) {
        // Collects column, then row, then summary names, in that order. A non-blank bl column name
        // replaces the field name, and only the first occurrence of each name is kept. Example:
        // column "Region" and a row whose bl name is "Region" give one "Region".
        Vector blChildren = new Vector();

        // The params must hold a CrosstableInfo under this key, and its three field lists must be
        // non-null.
        CrosstableInfo crossInfo = (CrosstableInfo)params.get("crosstab_infomation");

        Vector cTHdFldInfos = crossInfo.getColumnFldInfos();
        for (int i = 0; i < cTHdFldInfos.size(); i++) {
            CTHdFldInfo hdFld = (CTHdFldInfo)cTHdFldInfos.elementAt(i);

            String name = hdFld.get_fldname();
            String blName = hdFld.get_blColumnName();
            // Blank means whitespace only: a bl name of "  " falls back to the field name.
            name = (blName != null && blName.trim().length() > 0)?blName:name;

            if (!blChildren.contains(name)) {
                blChildren.add(name);
            }
        }

        cTHdFldInfos = crossInfo.getRowFldInfos();
        for (int i = 0; i < cTHdFldInfos.size(); i++) {
            CTHdFldInfo hdFld = (CTHdFldInfo)cTHdFldInfos.elementAt(i);

            String name = hdFld.get_fldname();
            String blName = hdFld.get_blColumnName();
            name = (blName != null && blName.trim().length() > 0)?blName:name;

            if (!blChildren.contains(name)) {
                blChildren.add(name);
            }
        }

        Vector cTSumFldInfos = crossInfo.getSummaryFldInfos();
        for (int i = 0; i < cTSumFldInfos.size(); i++) {
            CTSumFldInfo sumFld = (CTSumFldInfo)cTSumFldInfos.elementAt(i);

            // Summary fields use the relative field, not a field name.
            String name = sumFld.get_relativeField();
            String blName = sumFld.get_blColumnName();
            name = (blName != null && blName.trim().length() > 0)?blName:name;

            if (!blChildren.contains(name)) {
                blChildren.add(name);
            }
        }

        return blChildren;
    }


    /**
     * get the BL names for chart.
     */
    private Vector getChartNames(Hashtable params) {
        ChartDefinition chartDef = (ChartDefinition)params.get("chart_infomation");

        return getChartNames(chartDef);
    }


    /**
     * get the category, series and indexed value names of the chart.
     */
    private Vector getChartNames(ChartDefinition chartDef) {
        String category;
        String series;
        String[] indexedValueNames;
        Vector nodes = new Vector();

        category = chartDef.getCategory();
        if (category != null) {
            nodes.add(category);
        }

        series = chartDef.getSeries();
        if (series != null) {
            nodes.add(series);
        }

        indexedValueNames = chartDef.getIndexedValueNames();
        for (int i = 0; i < indexedValueNames.length; i++) {
            nodes.add(indexedValueNames[i]);
        }

        return nodes;
    }


    /**
     * get the sql type.
     */
    @Override
    public int getDataSqlType(String rptSetId, String rptName, String dataSetName,
                              BLNode node, String stackName)
        throws JRScheduleException
    {
        ReportViewCenter viewCenter = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), stackName);
        JRptSetEngine rptSetEngine = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine();

        JetUUniverse universe = rptSetEngine.getUniverse();
        JBusinessLogic curDataSetInfo = findBusinessLogic(viewCenter, dataSetName);
        JetObject blQuery = curDataSetInfo.getQuery();

        JetUQueriable blQueriable = (JetUQueriable) blQuery;
        // The data set's database must exist, since its name is read directly.
        JetUDatabase database = ObjectLogicFactory.getDataSetLogic().getDatabase(blQueriable);
        String dbName = database.name.get();
        String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(blQueriable);

        // -1 is returned when the node is not a DataElementInfo.
        int dataSqlType = -1;
        if (node instanceof DataElementInfo) {
            DataElementInfo elem = (DataElementInfo)node;
            String blQualifyName = elem.getBLQualifyName();

            dataSqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, dbName, queryName, true, blQualifyName);
        }

        return dataSqlType;
    }


    @Override
    public boolean isNoRecordForDetailDataContainer(String rptSetId, String rptName)
        throws JRScheduleException
    {
        // The trace guard avoids building the message string when level 6 is off.
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.isNoRecordForDetailDataContainer()..., rptSetId: " + rptSetId + " rptName: " + rptName);
        }

        JRptSetEngine rptSetEngine = getRptSetEngine(rptSetId);
        if (rptSetEngine == null) {
            throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
        }

        if (rptSetEngine.getType() != 2) {
            String typeStr = rptSetEngine.getType() == 0 ? "normal" :
                             rptSetEngine.getType() == 1 ? "link" :
                                                                        "unknown";
            new JRSInvalidParameterException(250029, new String[] { typeStr }, null);
        }

        ReportViewCenter rptViewCenter = getCurViewCenter(rptSetId, rptName);
        if (rptViewCenter == null) {
            new JRSInvalidParameterException(250002, new String[] { rptName }, null);
        }

        // check master detail info
        MasterDetailInfo masterDetailInfo = rptViewCenter.getMasterDetailInfo();
        // Without master detail info the report counts as having records, so false is returned.
        if (masterDetailInfo == null) {
            Tools.logTrace(6, "no mster detail info, return true");
            return false; // has record
        }

        // if there is no target component, return false.
        String[] compNames = targetCompNames(masterDetailInfo);
        // A null or empty component list also counts as having records.
        if (compNames == null || compNames.length == 0) {
            Tools.logTrace(6, "no target component, return false");
            return false; // indicating has record
        }

        JReportEngine rptEng = rptViewCenter.getReportViewEngine();

        // flush to get all data.
        boolean onDemandReport = rptSetEngine.isOnDemandReport();
        if (onDemandReport) {
            JCommunicator comm = (JCommunicator)rptEng.getCommunicator();

            try {
                comm.getOnDemandPage(1);
            } catch (JRStopEngineException ex) {
                throw new JRScheduleException(ex);
            }
        } else {
            rptEng.waitFinished();
        }

        boolean hasAnyQuery= false;

        // Returns false at the first group tree that has records. Containers without query ids are
        // skipped and do not set hasAnyQuery.
        for (int i = 0; i < compNames.length; i++) {
            JetRptDataContainer dataContainer = (JetRptDataContainer) rptEng.getReport().nameToObject(compNames[i]);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "check data container " + dataContainer);
            }

            // get query ids
            List queryIds = rptEng.getCurQueryIds(dataContainer);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "query ids: " + queryIds);
            }

            if (queryIds == null || queryIds.isEmpty()) {
                continue;
            }

            hasAnyQuery= true;

            // The loop index j is passed as the tree position, not the query id itself. A tree
            // that throws JRStopEngineException is logged at level 5 and counts as having no
            // record.
            for (int j = 0; j < queryIds.size(); j++) {
                Group groupTree = null;
                try {
                    groupTree = rptEng.getGroupTree(dataContainer, j);
                } catch (JRStopEngineException ex) {
                    Tools.logTrace(5, ex);
                    continue; // try other
                }

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "check group tree: " + groupTree);
                }

                if (groupTree != null && groupTree.isNoRecord() == false) {
                    // has record
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6,
                                "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), component "
                                + compNames[i] + " has record, return false.");
                    }

                    return false;
                }
            }
        }

        JCommunicator comm = (JCommunicator)rptEng.getCommunicator();
        // has ondemand engine, should check engine status.
        boolean result = (onDemandReport == false)
            || (comm.isEngineFinished() == true)
            || hasAnyQuery;

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), return " + result);
        }

        return result;
    }


    private JDbBufferCursor getBufferCursor(JReportEngine rptEngine, String name, String instanceName)
        throws JRScheduleException
    {
        // Returns null, after logging at level 5, when the view center for the derived stack name
        // cannot be resolved.
        String stackName = normalizeEngineKeyword(name);

        ReportViewCenter viewCenter = null;
        try {
            viewCenter = getEngineViewCenter(rptEngine.getReportViewCenter(), stackName);
        } catch (JRSInvalidParameterException ex) {
            Tools.logTrace(5, ex);
            return null;
        }

        JReportEngine rptViewEng = viewCenter.getReportViewEngine();

        JetRptObject cubeDataObject = (JetRptObject) rptViewEng.getReport().nameToObject(instanceName);
        JetRptDataContainer dataContainer = viewCenter.getQueryDataContainer(cubeDataObject);
        DataSet dataSet = ReportTools.getDataSet(dataContainer);
        JCommunicator comm = (JCommunicator)rptEngine.getCommunicator();
        JDbBufferCursor rowDataWrapper = null;
        // When the mapping list source is 3, the buffer is chosen by the branch index of the
        // object's nearest section. Otherwise the whole container's buffer is used. The
        // communicator comes from the outer engine, not from the view engine.
        if (dataSet.getMappingListSrc() == 3) {
            // get the buffer by the branch index of the object's section
            int blNodeID = getSectionBranchIdx(cubeDataObject, dataContainer);
            rowDataWrapper = comm.getDbBuffer(blNodeID, rptViewEng);
        } else {
            rowDataWrapper = comm.getDbBuffer(comm.getSubIdx(dataContainer));
        }

        return rowDataWrapper;
    }


    private final int getSectionBranchIdx(JetRptObject obj, JetRptDataContainer dataContainer)
        throws JRScheduleException
    {
        return getSectionBranchIdx(obj, dataContainer, obj.getInstName());
    }


    /**
     * Climbs the parent chain to the nearest enclosing section and returns its branch index.
     * Reaching null, or the data container itself, before any section throws 220071 with the name
     * and the container's instance name. dataContainer must therefore be non-null.
     */
    private final int getSectionBranchIdx(JetRptObject obj, JetRptDataContainer dataContainer, String name)
        throws JRScheduleException
    {
        if (obj == null || obj == dataContainer) {
            throw new JRScheduleException(220071, new String[] { name, dataContainer.getInstName()}, null);
        }
        if (obj instanceof JetRptSection) {
            return ((JetRptSection)obj).getBranchIdx();
        }
        return getSectionBranchIdx((JetRptObject)obj.getParent(), dataContainer, name);
    }


    /**
     * Data container names, kept apart by whether they have info and whether they have an original value.
     */
    private class BrowseDataContainer {

        private Vector infoWithOriginal;

        private Vector infoNoOriginal;

        private Vector noInfoWithOriginal;

        private Vector noInfoNoOriginal;

        private boolean isClear() {
            return contains(allVectors());
        }

        private boolean isClear(boolean withInfo) {
            return contains(pairFor(withInfo));
        }

        /**
         * Searches all four vectors whatever the info and original flags.
         */
        private boolean contains(String value) {
            if (infoWithOriginal != null && infoWithOriginal.contains(value)) return true;
            if (infoNoOriginal != null && infoNoOriginal.contains(value)) return true;
            if (noInfoWithOriginal != null && noInfoWithOriginal.contains(value)) return true;
            if (noInfoNoOriginal != null && noInfoNoOriginal.contains(value)) return true;

            return false;
        }

        /**
         * True when the array is null or every vector in it is null or empty. False as soon as one
         * holds an element.
         */
        private boolean contains(Vector[] vects) {
            if (vects == null) return true;

            for (int i = 0; i < vects.length; i++) {
                if (vects[i] != null && !vects[i].isEmpty()) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Index 0 holds the with-original vector, index 1 the one without.
         */
        private Vector[] pairFor(boolean withInfo) {
            Vector[] pair = new Vector[2];
            pair[0] = (withInfo ? infoWithOriginal : noInfoWithOriginal);
            pair[1] = (withInfo ? infoNoOriginal : noInfoNoOriginal);

            return pair;
        }

        private Vector[] allVectors() {
            return new Vector[] { infoWithOriginal, infoNoOriginal,
                    noInfoWithOriginal, noInfoNoOriginal };
        }

        /**
         * Merges the vectors in the order info/original, info/no original, no info/original, no
         * info/no original. The first occurrence is kept, so a value held in two vectors appears
         * once. Never null.
         */
        private String[] allValues() {
            Vector values = new Vector();
            Vector[] allVectors = allVectors();
            for (int i = 0; i < allVectors.length; i++) {
                if (allVectors[i] == null) continue;
                for (int j = 0; j < allVectors[i].size(); j++) {
                    String value= (String)allVectors[i].elementAt(j);
                    if (values.contains(value)) continue;

                    values.addElement(value);
                }
            }

            return (String[]) values.toArray(new String[values.size()]);
        }

        /**
         * Creates the target vector on first use, so vectorFor below never returns null here.
         * Duplicates are ignored within one vector only; the same value may sit in several
         * vectors.
         */
        private void addValue(String value, boolean withInfo, boolean withOriginal) {
            if (withInfo) {
                if (withOriginal) {
                    if (infoWithOriginal == null) {
                        infoWithOriginal = new Vector();
                    }
                } else {
                    if (infoNoOriginal == null) {
                        infoNoOriginal = new Vector();
                    }
                }
            } else {
                if (withOriginal) {
                    if (noInfoWithOriginal == null) {
                        noInfoWithOriginal = new Vector();
                    }
                } else {
                    if (noInfoNoOriginal == null) {
                        noInfoNoOriginal = new Vector();
                    }
                }
            }

            Vector vect = vectorFor(withInfo, withOriginal);
            if (!vect.contains(value)) {
                vect.addElement(value);
            }
        }

        private Vector vectorFor(boolean withInfo, boolean withOriginal) {
            if (withInfo) {
                return (withOriginal ? infoWithOriginal
                            : infoNoOriginal);
            } else {
                return (withOriginal ? noInfoWithOriginal
                            : noInfoNoOriginal);
            }
        }

        /**
         * Null means nothing was ever added for this combination. Values are never removed, so an
         * existing vector is never empty.
         */
        private String[] getValues(boolean withInfo, boolean withOriginal) {
            Vector vect = vectorFor(withInfo, withOriginal);

            if (vect == null) return null;

            return (String[]) vect.toArray(new String[vect.size()]);
        }
    }


    /**
     * Refreshed and modified browse data containers, plus the names of unsupported ones.
     */
    private class ActionDataContainer {

        private BrowseDataContainer refreshedContainer;

        private BrowseDataContainer modifiedContainer;

        private Vector unsupported;

        private void addUnsupported(String value) {
            if (unsupported == null) {
                unsupported = new Vector();
            }

            if (unsupported.contains(value))
                return;

            unsupported.addElement(value);
        }

        private boolean isClear() {
            return (refreshedContainer == null || refreshedContainer.isClear())
                    && (modifiedContainer == null || modifiedContainer.isClear())
                    && (unsupported == null || unsupported.isEmpty());
        }

        /**
         * A container that was never created counts as clear.
         */
        private boolean isClear(boolean refreshed, boolean withInfo) {
            BrowseDataContainer con = (refreshed ? refreshedContainer
                                                : modifiedContainer);
            return (con == null || con.isClear(withInfo));
        }

        private boolean contains(String value, boolean refreshed) {
            BrowseDataContainer con = (refreshed ? refreshedContainer
                                                : modifiedContainer);
            return (con != null && con.contains(value));
        }

        /**
         * Creates the refreshed or modified container on first add.
         */
        private void addValue(String value, boolean refreshed, boolean withInfo, boolean withOriginal) {
            BrowseDataContainer con;
            if (refreshed) {
                if (refreshedContainer == null) {
                    refreshedContainer = new BrowseDataContainer();
                }
                con = refreshedContainer;
            } else {
                if (modifiedContainer == null) {
                    modifiedContainer = new BrowseDataContainer();
                }
                con = modifiedContainer;
            }
            con.addValue(value, withInfo, withOriginal);
        }

        private String[] getValues(boolean refreshed, boolean withInfo, boolean withOriginal) {
            BrowseDataContainer con = (refreshed ? refreshedContainer
                                                : modifiedContainer);
            return (con == null ? null : con.getValues(withInfo, withOriginal));
        }

        private String[] getUnsupported() {
            return (unsupported == null ? null
                    : (String[]) unsupported.toArray(new String[unsupported.size()]));
        }

        /**
         * Null when the chosen container was never created.
         */
        private String[] getAllValues(boolean refreshed) {
            BrowseDataContainer con = (refreshed ? refreshedContainer
                                                : modifiedContainer);
            return (con == null ? null : con.allValues());
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            // refresh container
            sb.append("refreshed browse data container:\n");
            sb.append("  hasInfo hasOriValue data container: " + Tools.toString(refreshedContainer == null ? null : refreshedContainer.getValues(true, true)) + "\n");
            sb.append("  hasInfo noOriValue data container: " + Tools.toString(refreshedContainer == null ? null : refreshedContainer.getValues(true, false)) + "\n");
            sb.append("  noInfo hasOriValue data container: " + Tools.toString(refreshedContainer == null ? null : refreshedContainer.getValues(false, true)) + "\n");
            sb.append("  noInfo noOriValue data container: " + Tools.toString(refreshedContainer == null ? null : refreshedContainer.getValues(false, false)) + "\n");

            // modified container
            sb.append("modified browse data container:\n");
            sb.append("  hasInfo hasOriValue data container: " + Tools.toString(modifiedContainer == null ? null : modifiedContainer.getValues(true, true)) + "\n");
            sb.append("  hasInfo noOriValue data container: " + Tools.toString(modifiedContainer == null ? null : modifiedContainer.getValues(true, false)) + "\n");
            sb.append("  noInfo hasOriValue data container: " + Tools.toString(modifiedContainer == null ? null : modifiedContainer.getValues(false, true)) + "\n");
            sb.append("  noInfo noOriValue data container: " + Tools.toString(modifiedContainer == null ? null : modifiedContainer.getValues(false, false)) + "\n");

            // no support
            sb.append("no support browse data container:\n");
            sb.append("  " + Tools.toString(unsupported == null ? null : (String[]) unsupported.toArray(new String[unsupported.size()])));
            return sb.toString();
        }
    }


    @Override
    public IExpressionInfo getPreFilter(String rptSetId, String rptName, String containerName, String stackName)
        throws JRScheduleException
    {
        JetObject obj = null;
        // Anything other than a JetRptDataContainer under the name fails with 250004. A container
        // without a data set yields null. ConditionException is wrapped in JRScheduleException.
        obj = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), stackName).getReportView().nameToObject(containerName);
        if (!(obj instanceof JetRptDataContainer)) {
            throw new JRSInvalidParameterException(250004, new String[] { containerName}, null);
        }
        DataSet dataset = ReportTools.getDataSet((JetRptObject) obj);
        if (dataset == null) {
             return null;
        }
        IExpressionInfo expInfo = null;
        try {
            expInfo = dataset.getPreIExpressionWithName(false);
        } catch (ConditionException ex2) {
            throw new JRScheduleException(ex2);
        }
        return expInfo;

    }



    /**
     * Builds one entry per filter, in the same order. A filter whose condition fails keeps its
     * exception on the entry instead of aborting, so the other entries are still returned. Null
     * when there is no filter info.
     */
    @Override
    public IExpressionInfo[] getAllPreFilterInfo(String rptSetId, String rptName) throws JRScheduleException {
        JBusinessLogic dataName = findBusinessLogic(rptSetId, rptName);
        FilterInfo[] allFilterInfos = dataName.getPrefilterInfo();
        IExpressionInfo [] retExpInfo = null;
        if (allFilterInfos != null){
            retExpInfo = new IExpressionInfo[allFilterInfos.length];
           IExpressionInfo expInfo = null;
           for (int i = 0; i < allFilterInfos.length; i++) {
               expInfo = new IExpressionInfo(allFilterInfos[i].getBLQualifyName());
               expInfo.setDisplayName(allFilterInfos[i].getTitle());
               expInfo.setName(allFilterInfos[i].getBLQualifyName());
               expInfo.setDescription(allFilterInfos[i].getComment());
               try {
                   expInfo.setIExp(allFilterInfos[i].getFilter());
               }catch (ConditionException ex2) {
                   expInfo.setException(ex2);
               }
               retExpInfo[i] = expInfo;

           }
           return retExpInfo;
        }
        return null;
    }


    /**
     * return ResourceListInfo object.
     */
    @Override
    public ResourceListInfo getAvailableRscNames(String rptSetId, String rptName) throws JRScheduleException {
        ResourceListInfo rscListInfo = new ResourceListInfo();

        // DETAILINFO maps a report set id to its JREngine. An unknown id fails with 250004 naming
        // the id, and a missing data set fails with 250004 naming the report.
        JREngine jreng = (JREngine) engines.get(rptSetId);
        if (jreng == null) {
            throw new JRSInvalidParameterException(250004, new String[] { rptSetId }, null);
        }
        JRptSetEngine rptsetEngine = jreng.getRptSetEngine();
        JetUUniverse universe = rptsetEngine.getUniverse();
        JBusinessLogic dataName = findBusinessLogic(rptSetId, rptName);
        if (dataName == null) {
            throw new JRSInvalidParameterException(250004, new String[] { rptName }, null);
        }

        JetObject blQuery = dataName.getQuery();
        JetUQueriable blQueriable = (JetUQueriable) blQuery;
        JetUDatabase database = ObjectLogicFactory.getDataSetLogic().getDatabase(blQueriable);
        String dbName = database.name.get();
        String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(blQueriable);

        TreeIterater tter = new TreeIterater(dataName, false);
        ResourceNameInfo retNameInfo = null;
        AccessController ac = getAccessController(rptsetEngine);
        Object obj = null;
        // Walks every node of the data set tree. A node without visible permission skips its whole
        // branch, so none of its children are listed. An InvalidResource failure is logged and
        // skips only that node; its children are still visited.
        while ( (obj = tter.next()) != null) {
            if (!(obj instanceof BLNode)) continue;
            BLNode blNode = (BLNode)obj;
            try {
                boolean visible = ac.hasPermission(blNode.getBLQualifyName(), Permissions.P_VISIBLE);
                if (!visible) {
                    tter.skipBranch();
                    continue;
                }
            } catch (InvalidResource ir) {
                JRLog.error(1, ir.getMessage(), ir);
                continue;
            }
            // Type 4 goes to dimensions, 7 to detail info, and 5 is passed over. Any other type is
            // ignored. A null result from getBasedArea is dropped.
            if (blNode.getElementType() == 4) {// dimension
                retNameInfo = createResourceNameInfo(universe, dbName, queryName, (DataElementInfo) blNode, ResourceNameInfo.DIMENSION);
                if (retNameInfo != null) {
                    rscListInfo.addDimensions(retNameInfo);
                }
            } else if (blNode.getElementType() == 5) {
                // not listed
            } else if (blNode.getElementType() == 7) { //measure
                retNameInfo = createResourceNameInfo(universe, dbName, queryName, (DataElementInfo) blNode, ResourceNameInfo.DETAILINFO);
                if (retNameInfo != null) {
                    rscListInfo.addDetailInfo(retNameInfo);
                }
            }
        }


        // Parameters come from the universe database whose name matches the data set's database.
        // Each one is added in the order getParameters returns it.
        JetUDatabase dataBase = universe.getDatabase(dbName);
        if (dataBase != null) {
            Vector params2 = dataBase.getParameters();
            for (int i = 0; i < params2.size(); i++) {
                JetUParameter jetParam = (JetUParameter)params2.elementAt(i);
                rscListInfo.addParameters(createParameterInfo(jetParam));
            }
        }


        addUserNameField(rscListInfo);

        return rscListInfo;
    }


	/**
	 * Adds one special field whose display name, name and mapping name are all "username".
	 */
	private void addUserNameField(ResourceListInfo resourceListInfo) {
		ResourceNameInfo rni = new ResourceNameInfo(
				ResourceNameInfo.SPECIALFIELD);
		rni.setDisplayName("username");
		rni.setName("username");
		rni.setMappingName("username");
		resourceListInfo.addSpecialFiedls(rni);
	}


	/**
	 * Builds a parameter entry that carries the column's SQL type, with the column name as its
	 * mapping name.
	 */
	private ResourceNameInfo createParameterInfo(JetUParameter parameter) {
		ResourceNameInfo rni = new ResourceNameInfo(
				ResourceNameInfo.PARAMETER);
		rni.setSqlType(parameter.getColDesc().getSqlType());
		rni.setMappingName(parameter.getColDesc().getColName());

		return rni;
	}


	/**
	 * Builds a resource entry for one business logic element. It returns null when the resource is
	 * missing or is an unaccepted formula. For a measure, sqlType is the aggregated type, and agg
	 * stays null for other elements when the data format is looked up.
	 */
	private ResourceNameInfo createResourceNameInfo(JetUUniverse universe,
			String datasourceName, String queryName, DataElementInfo dei,
			int type) {

		ResourceNameInfo rni = new ResourceNameInfo(type);

		rni.setBlColumnName(dei.getBLQualifyName());
		rni.setBlDisplayName(dei.getDisplayName());

		String searchName = dei.getRefMappingName();
		rni.setMappingName(searchName);
		JetUResourceEntity entity = universe.getResourceByName(datasourceName,
				queryName, searchName);
		// Returns null when the mapping name matches no resource in this query.
		if (entity == null)
			return null;

		if (entity instanceof JetUFormula) {
			int ratType = ReportTools.getFormulaType(universe, datasourceName,
					(JetUFormula) entity);

			// Only formulas of type 104 or 100 are accepted; any other formula gives null.
			if (ratType == 104 || ratType == 100) {
				rni.setBasedOnFormula(true);
			} else
				return null;
		}

		int baseSqlType = getSqlType(entity);

		String agg = null;

		// Stores the field's own type before a measure's aggregate function may change it, so the
		// entry keeps both the base type and the result type.
		rni.setBaseSqlType(baseSqlType);

		if (dei instanceof MeasureInfo) {

			baseSqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(
					((MeasureInfo) dei).getAggFunction(), baseSqlType);

			agg = ((MeasureInfo) dei).getAggFunction();

		}

		rni.setSqlType(baseSqlType);

		rni.setDataFormat(ObjectLogicFactory.getDataSetLogic().getDataFormat(
				universe, datasourceName, queryName, agg, searchName));
		return rni;
	}


	/**
	 * 
	 * @param rptSetId
	 *            String
	 * @param blColumnName
	 *            String
	 * @param agg
	 *            String
	 * @throws JRScheduleException
	 * @return ResourceListInfo
	 */
	@Override
	public ResourceListInfo getAvailableRscNames(String rptSetId,
			String blColumnName, String agg) throws JRScheduleException {
		// Keeps only the resources whose SQL type equals the type of the element named by agg,
		// after its aggregation.
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { rptSetId }, null);
		}

		JetUUniverse universe = jrEngine.getRptSetEngine().getUniverse();

		JBusinessLogic bl = findBusinessLogic(rptSetId, blColumnName);
		if (bl == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { blColumnName }, null);
		}

		JetObject queryObject = bl.getQuery();
		JetUDatabase db = ObjectLogicFactory.getDataSetLogic()
				.getDatabase((JetUQueriable) queryObject);
		String datasourceName = db.name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(
				(JetUQueriable) queryObject);

		DataElementInfo dei = (DataElementInfo) findBLNode(universe,
				datasourceName, queryName, agg);

		ResourceNameInfo rni = createResourceNameInfo(universe, datasourceName,
				queryName, dei, -1);

		// get All the resource
		ResourceListInfo rnis = getAvailableRscNames(rptSetId, blColumnName);

		Vector measures = rnis.getMeasures();

		// Walks from the end so that, if the removal shrinks this same vector, the indexes still
		// to be visited stay valid.
		for (int i = measures.size() - 1; i >= 0; i--) {
			ResourceNameInfo tempRni = (ResourceNameInfo) measures.elementAt(i);

			// Compares with the type after aggregation, so an aggregate function that changes the
			// type keeps only resources of the changed type.
			if (tempRni.getSqlType() != rni.getSqlType()) {
				rnis.removeMeasures(tempRni);
			}

		}
		Vector dimensions = rnis.getDimensions();

		for (int i = dimensions.size() - 1; i >= 0; i--) {
			ResourceNameInfo tempRni = (ResourceNameInfo) dimensions
					.elementAt(i);

			if (tempRni.getSqlType() != rni.getSqlType()) {
				rnis.removeDimensions(tempRni);
			}

		}

		Vector detailInfos = rnis.getDetailInfos();

		for (int i = detailInfos.size() - 1; i >= 0; i--) {
			ResourceNameInfo tempRni = (ResourceNameInfo) detailInfos
					.elementAt(i);

			if (tempRni.getSqlType() != rni.getSqlType()) {
				rnis.removeDetailInfo(tempRni);
			}
		}

		Vector parameters = rnis.getParameters();

		for (int i = parameters.size() - 1; i >= 0; i--) {
			ResourceNameInfo tempRni = (ResourceNameInfo) parameters
					.elementAt(i);

			if (tempRni.getSqlType() != rni.getSqlType()) {
				rnis.removeParameters(tempRni);
			}
		}

		return rnis;
	}


	/**
	 * 
	 * @param rptSetId
	 *            String
	 * @param blColumnName
	 *            String
	 * @throws JRScheduleException
	 * @return IExpressionFactory
	 */
	@Override
	public IExpressionFactory getIExpFactory(String rptSetId,
			String blColumnName) throws JRScheduleException {
		// Builds an expression factory for the datasource that holds the business logic named
		// blColumnName.
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		JetUUniverse universe = jrEngine.getRptSetEngine().getUniverse();

		JBusinessLogic bl = findBusinessLogic(rptSetId, blColumnName);
		if (bl == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { blColumnName }, null);
		}

		JetObject queryObject = bl.getQuery();
		JetUDatabase db = ObjectLogicFactory.getDataSetLogic()
				.getDatabase((JetUQueriable) queryObject);
		String datasourceName = db.name.get();

		return ExpressionFactoryCreator.getIExpressionFactory(universe,
				datasourceName, bl);
	}


	/**
	 * Looks up the business logic whose qualified name equals blColumnName.
	 * 
	 * @param rptSetId
	 *            String
	 * @param blColumnName
	 *            String
	 * @throws JRScheduleException
	 */
	private JBusinessLogic findBusinessLogic(String rptSetId,
			String blColumnName) throws JRScheduleException {
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { rptSetId }, null);
		}

		JetUUniverse universe = jrEngine.getRptSetEngine().getUniverse();
		Vector allDbNames = universe.getAllDatabaseNames();

		boolean findIt = false;
		JBusinessLogic bl = null;
		// Searches every datasource and then every queriable in order, and the first name that
		// matches wins. The name compared is the result of buildBLQualifiedName on the datasource,
		// query and business logic name.
		for (int i = 0; i < allDbNames.size(); i++) {
			String datasourceName = (String) allDbNames.elementAt(i);
			Vector queryNames = universe.getQueriables(datasourceName);
			JetUQueriable queriable = null;
			for (int j = 0; j < queryNames.size(); j++) {
				queriable = (JetUQueriable) queryNames.elementAt(j);
				bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(
						queriable);

				// Queriables without business logic are skipped.
				if (bl != null
						&& buildBLQualifiedName(datasourceName,
								ObjectLogicFactory.getDataSetLogic()
										.getQueryName(queriable), bl.getName())
								.equals(blColumnName)) {
					// The flag also stops the outer loop, so bl keeps the match instead of being
					// overwritten by later queriables.
					findIt = true;
					break;
				}
			}

			if (findIt)
				break;
		}

		return bl;
	}


	/**
	 * 
	 * @param rptSetId
	 *            String
	 * @param rptName
	 *            String
	 * @param containerKey
	 *            String
	 * @param sectionKey
	 *            String
	 * @throws JRScheduleException
	 * @return boolean
	 */
	@Override
	public boolean canDoPreFilter(String rptSetId, String rptName,
			String containerKey, String sectionKey)
			throws JRScheduleException {
		// True only when containerKey names a JetRptDataContainer in the section's report view.
		if (!(getEngineViewCenter(getCurViewCenter(rptSetId, rptName), sectionKey)
				.getReportView().nameToObject(containerKey) instanceof JetRptDataContainer)) {
			return false;
		}

		return true;
	}


	/**
	 * 
	 * @param rptSetId
	 *            String
	 * @param blColumnName
	 *            String
	 * @throws JRScheduleException
	 * @return String
	 */
	@Override
	public String getBlDisplayName(String rptSetId, String blColumnName)
			throws JRScheduleException {
		JBusinessLogic bl = findBusinessLogic(rptSetId, blColumnName);
		if (bl == null) {
			return null;
		}

		return bl.getDisplayName();
	}


	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param blColumnName
	 *            String
	 * @param agg
	 *            String
	 * @param reNull
	 *            boolean
	 * @param preFilterFormula
	 *            String
	 * @throws JRScheduleException
	 * @return Vector[]
	 */
	@Override
	public Vector[] getValueList(String rptSetId, String blColumnName,
			String agg, boolean reNull, String preFilterFormula)
			throws JRScheduleException {
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { rptSetId }, null);
		}

		JetUUniverse universe = jrEngine.getRptSetEngine().getUniverse();

		JBusinessLogic bl = findBusinessLogic(rptSetId, blColumnName);
		if (bl == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { blColumnName }, null);
		}

		JetObject queryObject = bl.getQuery();
		JetUDatabase db = ObjectLogicFactory.getDataSetLogic()
				.getDatabase((JetUQueriable) queryObject);
		JetUConnection conn = db.getConnection();

		if (queryObject instanceof JetUQuery) {
			if (conn instanceof JetUXMLConnection) // if datasource is xml
				// datasource
				return null;

			String datasourceName = db.name.get();
			String queryName = ObjectLogicFactory.getDataSetLogic()
					.getQueryName((JetUQueriable) queryObject);

			BLNode rni = findBLNode(universe, datasourceName, queryName, agg);

			String fieldName = "";
			// agg must name a data element of the query's business logic; otherwise it is an
			// invalid parameter.
			if (rni == null || !(rni instanceof DataElementInfo)) {
				throw new JRSInvalidParameterException(250004,
						new String[] { agg }, null);
			} else {
				fieldName = ((DataElementInfo) rni).getRefMappingName();

				// Only DB fields have values to fetch; anything else gives null instead of an
				// error.
				if (!(universe.getResourceByName(datasourceName, queryName,
						fieldName) instanceof JetUDBField)) {
					return null;
				}
			} // else

			DataCollection dc = null;
			Vector[] vs = null;
			try {
				dc = new DataCollection(jrEngine.getRptSetEngine()
						.getJdbcDriversCfg());
				// Value lists are capped at 500 records here.
				dc.setRecordsToDisplay(500);

				// The prefilter formula is passed only when it is non-null; otherwise the overload
				// without it is used.
				if (preFilterFormula != null) {
					vs = dc.getResultSet(universe, datasourceName, fieldName,
							(Vector) null, reNull, preFilterFormula);
				} else {
					vs = dc.getResultSet(universe, datasourceName, fieldName,
							(Vector) null, reNull);
				}
			} catch (Exception e) {
				throw new JRScheduleException(e);
			}
			return vs;
		}
		return null;
	}


	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param dsplNm
	 *            DisplayName
	 * @param reNull
	 *            boolean
	 * @param preFilterFormula
	 *            String
	 * @param recordToDisplay
	 *            int
	 * @throws JRScheduleException
	 * @return Vector[]
	 */
	@Override
	public Vector[] getValueList(String rptSetId, DisplayName dsplNm,
			boolean reNull, String preFilterFormula, int recordToDisplay)
			throws JRScheduleException {

		// A null DisplayName is rejected together with an unknown report set id.
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null || dsplNm == null) {
			throw new JRSInvalidParameterException(250004,
					new Object[] { rptSetId, dsplNm }, null);
		} // if

		JetUUniverse universe = jrEngine.getRptSetEngine().getUniverse();

		String dbName = dsplNm.getDatasourceName();
		String queryName = dsplNm.getQueryName();
		String fieldName;

		JetUDatabase db = universe.getDatabase(dbName);
		JetUConnection conn = db.getConnection();
		JetUQueriable queryObject = db.getQueriableByResourceName(queryName);

		// Only a JetUQuery on a non-XML connection can give values; any other case returns null.
		if ((queryObject instanceof JetUQuery)) {
			if (conn instanceof JetUXMLConnection) // if datasource is xml
				// datasource
				return null;

			if (dsplNm.isFromBl()) {
				JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
						.getBusinessLogic(universe, dbName, queryName);

				if (bl == null) {
					throw new JRSInvalidParameterException(250004,
							new String[] { dbName, queryName }, null);
				} // if

				// Dynamic formulas and dynamic measures have no value list and return null.
				if (dsplNm.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_FORMULA
						|| dsplNm.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_MEASURE) {
					if (JRLog.isTrace(6)) { // log
						JRLog
								.trace(
										6,
										"Can not get value list for the Dynamic resource  "
												+ dsplNm.getBlColumnName());

					} // if
					return null;
				}

				// Measures give null, but any other node that is not a data element is rejected as
				// an invalid parameter.
				BLNode rni = bl.get(dsplNm.getBlColumnName());
				if (rni instanceof MeasureInfo) { // measures are not supported
					if (JRLog.isTrace(6)) { // log
						JRLog
								.trace(
										6,
										"Can not get value list for Measure  "
												+ dsplNm.getBlColumnName());

					} // if
					return null;
				} // if
				if (!(rni instanceof DataElementInfo)) {
					throw new JRSInvalidParameterException(250004,
							new String[] { dsplNm.getBlColumnName() }, null);
				} // if
				fieldName = ((DataElementInfo) rni).getRefMappingName();

			} else {// if from CFList
				// If the last "[" comes after the last "]" with at least one character between
				// them, the name counts as an aggregate field and no list is fetched. For example,
				// "Sum([A])" has "[" at 4 and "]" at 6, a gap of 2, so it returns null; "x[]" has
				// a gap of 1, and a "]" before the "[" gives a negative gap, so both go on.
				if (!(dsplNm.getCFStr() == null || dsplNm.getCFStr().trim()
						.length() == 0)) {
					String tempStr = dsplNm.getCFStr();
					int indexLeft = tempStr.lastIndexOf("[");
					int indexRight = tempStr.lastIndexOf("]");
					if (!((indexLeft == -1 || indexRight == -1) || (indexRight
							- indexLeft <= 1))) {// aggfield
						if (JRLog.isTrace(6)) { // log
							JRLog.trace(6,
									"Can not get value list for agg field.  ");
						} // if
						return null;
					}
				}
				fieldName = dsplNm.getMappingName();
			} // if else

			// Only DB fields have values to fetch; formulas, parameters and other resources give
			// null.
			if (!(universe.getResourceByName(dbName, queryName, fieldName) instanceof JetUDBField)) {
				if (JRLog.isTrace(6)) { // log
					JRLog.trace(6,
							"Can not get value list for the non JetUDBField resource  "
									+ fieldName);
				} // if
				return null;
			} // if

			Vector[] r = null;
			try {
				// Unlike the other overload, this collection is built without the engine's JDBC
				// drivers configuration, and the row limit comes from the caller.
				DataCollection dc = new DataCollection();
				dc.setRecordsToDisplay(recordToDisplay);
				if (preFilterFormula != null) {
					r = dc.getResultSet(universe, dbName, fieldName, (Vector) null,
							reNull, preFilterFormula);
				} else {
					r = dc.getResultSet(universe, dbName, fieldName, (Vector) null,
							reNull);
				} // if else
			} catch (Exception e) {
				throw new JRScheduleException(e);
			}
			return r;
		}
		return null;
	}


	/**
	 * Returns the given array itself, unchanged.
	 */
	private Group[] getBasedResource(Group[] g) {
		return g;
	}


	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param rptName
	 *            String
	 * @param sectionKey
	 *            String
	 * @param containerKey
	 *            String
	 * @throws JRScheduleException
	 * @return String
	 */
	@Override
	public String getDataSetName(String rptSetId, String rptName,
			String sectionKey, String containerKey) throws JRScheduleException {
		ReportViewCenter v = getCurViewCenter(rptSetId, rptName);
		v = getEngineViewCenter(v, sectionKey);
		// containerKey must name a JetRptDataContainer, or the cast fails. The result is null when
		// the container has no data set.
		JetRptDataContainer container = (JetRptDataContainer) (v
				.getReportViewEngine().getReport()).nameToObject(containerKey);
		DataSet ds = ReportTools.getDataSet(container);

		String dsName =  ds==null? null:ds.getName();
		return dsName;
	}


	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param rptName
	 *            String
	 * @param sectionKey
	 *            String
	 * @param containerName
	 *            String
	 * @throws JRScheduleException
	 * @return String[]
	 */
	@Override
	public String[] getAllAvailableBLColNamesForRsd(String rptSetId,
			String rptName, String sectionKey, String containerName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) { // log
			JRLog.trace(6,
					"DesignServiceImpl.getAllAvailableBLColNamesForRsd()..., "
							+ "rptSetId " + rptSetId + " rptName: " + rptName
							+ " engineKeyword: " + sectionKey
							+ " dataSetName: " + containerName);
		} // if

		ReportViewCenter v = getCurViewCenter(rptSetId, rptName);
		v = getEngineViewCenter(v, sectionKey);

		DataSetCenter centers = v.getReportViewEngine().getRptSetEngine()
				.getReportSetCenter().getDataSetCenter(containerName);
		// Returns null when the container has no data set center or no bind info.
		if (centers == null) {
			Tools
					.logTrace(
							6,
							"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), "
									+ "dataSetCenter is null, return null.");
			return null;
		} // if

		String[][] binds = centers.getBindInfo();
		if (binds == null) {
			Tools
					.logTrace(
							6,
							"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), "
									+ "bindInfo is null, return null.");
			return null;
		} // if

		Vector columnNames = new Vector();
		JBusinessLogic bl = getBusinessLogic(rptSetId, rptName, sectionKey,
				containerName);
		// Only the first row of the bind info is read, so a non-null bind info must have at least
		// one row.
		int length = binds[0].length;

		for (int i = 0; i < length; i++) {
			columnNames.addAll(getBasicComponentLogic(centers.getDataSet(),
					bl, binds[0][i]));
		} // for

		if (JRLog.isTrace(6)) { // log
			JRLog.trace(6,
					"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), "
							+ "return: " + columnNames);
		} // if
		return (String[]) columnNames.toArray(new String[columnNames.size()]);
	}


	private Vector getBasicComponentLogic(DataSet ds,
			JBusinessLogic businessLogic, String fixedName) {
		Vector container = new Vector();
		int index = 0;
		DataSetLogic dl = ObjectLogicFactory.getDataSetLogic();
		String columnName = fixedName;
		// The bound names are matched exactly through Vector.contains, while the element mapping
		// names below are matched ignoring case. Every element that maps to the column adds its
		// qualified name, so one column can give several.
		if (getBoundNames(ds, businessLogic, true).contains(columnName)) {

			Vector blNodes = dl.getAllBlNodes(businessLogic);
			int blNum = blNodes.size();

			DataElementInfo blNode = null;
			while (index < blNum) {
				blNode = (DataElementInfo) blNodes.elementAt(index);
				if (blNode.getRefMappingName().equalsIgnoreCase(columnName)) {
					container.add(blNode.getBLQualifyName());
				}

				index++;
			}

		} // if

		return container;

	}


	// collects the db field, parameter and formula names bound to the data set
	private Vector getBoundNames(DataSet ds,
			JBusinessLogic businessLogic, boolean useBl) {
		Vector result = new Vector();

		DataSetLogic dl = ObjectLogicFactory.getDataSetLogic();

		Vector array = new Vector();

		if (useBl) {
			Vector allBLNodes = dl.getAllBlNodes(businessLogic);
			for (int i = 0; i < allBLNodes.size(); i++) {
				array.add(((DataElementInfo) allBLNodes.elementAt(i))
						.getRefMappingName());
			}
		} else
			array = dl.getResourceNames((JetRptDataSet) ds);

		Hashtable classification = ResourceTool.classfyResourceNames(ds
				.getCurrentUniverse(), ds.getDataSourceName(),
				ds.getQueryName(), false, array);

		Vector dbfields = (Vector) classification.get(ResourceTool.DBFIELD);
		int index = 0;
		while (dbfields != null && index < dbfields.size()) {
			result.add(dbfields.elementAt(index));
			index++;
		}

		index = 0;
		Vector parameters = (Vector) classification.get(ResourceTool.PARAMETER);
		while (parameters != null && index < parameters.size()) {
			result.add(parameters.elementAt(index));
			index++;
		}

		index = 0;
		Vector formulas = (Vector) classification.get(ResourceTool.FORMULA);
		Hashtable typeRs = ResourceTool.classfyFmlNames(ds.getCurrentUniverse(), ds
				.getDataSourceName(), ds.getQueryName(), false, formulas);
		// The Integer key must equal the key used by classfyFmlNames.
		Vector fmlVector = (Vector) typeRs.get(new Integer(104));
		while (fmlVector != null && index < fmlVector.size()) {
			result.add(fmlVector.elementAt(index));
			index++;
		}

		return result;
	}


	// physical topology is not supported
	public BrowseInfo[] getPhysicalRootGroup(String rptSetId, String rptName,
			String sectionKey, String currentContainer) {
		return null;
	}


	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param rptName
	 *            String
	 * @param sectionKey
	 *            String
	 * @param currentContainer
	 *            String
	 * @param logicId
	 *            int
	 * @throws JRScheduleException
	 * @return BrowseInfo[]
	 */
	@Override
	public BrowseInfo[] getLogicRootGroup(String rptSetId, String rptName,
			String sectionKey, String currentContainer, int logicId)
			throws JRScheduleException {

		if (JRLog.isTrace(6)) { // log
			JRLog.trace(6,
					"DesignService.getLogicRootGroup()..., " + "rptSetId: "
							+ rptSetId + " rptName: " + rptName
							+ " sectionName: " + currentContainer);
		} // if

		// The report-level view supplies the communicator, while the section view supplies the
		// container.
		ReportViewCenter sviewer = getCurViewCenter(rptSetId, rptName);
		ReportViewCenter v = getEngineViewCenter(sviewer, sectionKey);

		JetRptDataContainer container = (JetRptDataContainer) v
				.getReportViewEngine().getReport()
				.nameToObject(currentContainer);
		Group rootGroup = null;
		rootGroup = ((JCommunicator) sviewer.getReportViewEngine()
				.getCommunicator()).getGroup(container, logicId);

		Vector browseInfos = new Vector();
		// The root group comes first, followed by its siblings in their own order.
		browseInfos.addElement(new BrowseInfo(rootGroup.getGroupModel()
				.getGroupIndex(), rootGroup.getGroupByName(),
				rootGroup.getBranchIdx(), getBindInfo(rootGroup), rootGroup
						.getGroupValue()));

		// add the siblings of the root group
		Vector tempSiblings = rootGroup.getSiblings();
		if (tempSiblings != null) {
			for (int i = 0; i < tempSiblings.size(); i++) {
				Group tempGroup = (Group) tempSiblings.elementAt(i);

				browseInfos.addElement(new BrowseInfo(tempGroup.getGroupModel()
						.getGroupIndex(), tempGroup.getGroupByName(),
						tempGroup.getBranchIdx(), getBindInfo(tempGroup),
						tempGroup.getGroupValue()));
			} // for
		} // if

		BrowseInfo[] brs = (BrowseInfo[]) browseInfos
				.toArray(new BrowseInfo[browseInfos.size()]);

		if (JRLog.isTrace(6)) { // log
			JRLog.trace(6,
					"End of DesignService.getLogicRootGroup()..., " + "return: "
							+ Tools.toString(brs));
		} // if
		return brs;
	}


	/**
	 * Walks up the parent chain and inserts each level at the front, so column 0 holds the
	 * outermost ancestor and the last column holds the given group. Row 0 holds branch indexes and
	 * row 1 holds group numbers. For a group under parent P under root R, the columns are R, P,
	 * then the group. A null group gives int[2][0].
	 */
	private int[][] getBindInfo(Group group) {
		IntVector branchIdxes = new IntVector();
		IntVector groupNumbers = new IntVector();
		Group tempGroup = group;
		while (tempGroup != null) {
			branchIdxes.insertElementAt(tempGroup.getBranchIdx(), 0);
			groupNumbers.insertElementAt(tempGroup.groupNumber(), 0);
			tempGroup = tempGroup.getParent();
		}

		int[][] pIds = new int[2][branchIdxes.size()];
		for (int k = 0; k < branchIdxes.size(); k++) {
			pIds[0][k] = branchIdxes.elementAt(k);
			pIds[1][k] = groupNumbers.elementAt(k);
		}

		return pIds;
	}


	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param zip
	 *            boolean
	 * @param baseName
	 *            String
	 * @throws JRScheduleException
	 */
	@Override
	public void saveRSD(String rptSetId, boolean zip, String baseName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) { // log
			JRLog.trace(6,
					"DesignService.saveRSD()..., " + "rptSetId: " + rptSetId
							+ " compress: " + zip + " fileName: " + baseName);
		} // if

		// An unknown report set id is reported with 250001 before anything is saved.
		JREngine r = getJREngine(rptSetId);
		if (r == null) {
			if (JRLog.isTrace(6)) { // log
				JRLog.trace(6,
						"End of DesignService.saveRSD(), invalid "
								+ "report id: " + rptSetId);
			} // if
			throw new JRScheduleException(250001,
					new String[] { rptSetId }, null);
		}
		r.saveRunnableResult(baseName, zip);

		Tools.logTrace(6, "End of DesignService.saveRSD().");
	}
 // saveRsd

	private AccessController getAccessController(JRptSetEngine rptSetEngine) {
		return rptSetEngine.getAccessController();
	}


	@Override
	public ReportRst goToDetail(String rptSetId, String rptName,
			String sectionKey, String currentBand, int binderGId,
			int[] bindInfo, DbValue[] state, Properties prop, EngineErrorListener[] listener) {

		// goToDetail, goTo and goUp differ only in the first argument passed, 4, 1 or 2 in that
		// order.
		return goToAction(4, rptSetId,
				rptName, sectionKey, currentBand, binderGId, bindInfo, state,
				prop, listener);

	}
 // goToDetail();

	@Override
	public ReportRst goTo(String rptSetId, String rptName, String sectionKey,
			String currentBand, int binderGId, int[] bindInfo, DbValue[] state,
			Properties prop, EngineErrorListener[] listener) {

		return goToAction(1, rptSetId,
				rptName, sectionKey, currentBand, binderGId, bindInfo, state,
				prop, listener);
	}
 // goTO ();

	@Override
	public ReportRst goUp(String rptSetId, String rptName, String sectionKey,
			String currentBand, int binderGId, int[] bindInfo, DbValue[] state,
			Properties prop, EngineErrorListener[] listener) {

		return goToAction(2, rptSetId,
				rptName, sectionKey, currentBand, binderGId, bindInfo, state,
				prop, listener);
	}
		// this vector contains the current opened report set IDs.
	
	@Override
	public ReportRst goDown(String rptSetId,String rptName,
							String engineKeyword,String compName,
							int groupTreeIndex, int[] groupIndexes, DbValue[] values, 
							Properties props,
							EngineErrorListener[] engineErrListeners)
	{
		// Type 3 resolves the target group panel from the group tree and enables aggregate
		// checking.
		return goToAction(3,rptSetId,rptName,engineKeyword, compName, groupTreeIndex, groupIndexes, values, props, engineErrListeners);
	}

	
	/**
	 * Runs a go-to action on newReportSet, not on the live reportSet. Type 1 is go to, 2 go up, 3
	 * go down and 4 go to detail. The new set is run in a separate JREngine fed by rows extracted
	 * from the current group. Failures come back inside the ReportRst instead of being thrown.
	 */
	private ReportRst goToAction(int goToActionType,String rptSetId,String rptName,
										 String engineKeyword,String compName,
										 int groupTreeIndex, int[] groupIndexes, DbValue[] values,
										 Properties props,
										 EngineErrorListener[] engineErrListeners)
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.goToAction()..., actionType: "+goToActionType+" rptSetId: "+rptSetId+" rptName: "+rptName+" engineKeyword: "+
				engineKeyword + " compName: " + compName+" groupTreeIndex: "+groupTreeIndex+ " groupIndexes: "+Tools.toString(groupIndexes)+" values: "+Tools.toString(values)+
				" props: "+props+" engineErrListeners: "+Tools.toString(engineErrListeners));
		}
		
		JetRptDataContainer dataContainer=null;
		JRScheduleException ex = null;
		ReportRst rst = null;					
		// Only ids held in DIMENSION are accepted. A null or unknown id returns error 250001 in
		// the result rather than throwing.
		if (rptSetId == null || (! rptSetIds.contains(rptSetId)))
		{
			ex = new JRScheduleException(250001,new String[]{rptSetId}, null);
			rst = new ReportRst(rptSetId, rptName, null, 3, ex, null);
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "invalid report set id: " + rptSetId);
				JRLog.trace(6, "End of DesignService.goToAction(), return: "+rst);
			}
			return rst;
		}
		
		ReportViewCenter reportCenter = null;
		ReportViewCenter viewCenter = null;
		try {
			// getEngineViewCenter works on the center returned by getCurViewCenter. An invalid-parameter failure
			// from either is reported as 250004 listing all three keys.
			reportCenter = getCurViewCenter(rptSetId, rptName);
			viewCenter = getEngineViewCenter(reportCenter, engineKeyword);
		} catch (JRSInvalidParameterException e) {
			ex = new JRSInvalidParameterException(250004, new String[]{rptSetId+","+rptName+","+engineKeyword}, null);
			rst = new ReportRst(rptSetId, rptName, null, 3, ex, this);

			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.goToAction(), return: "+rst);
			}
			return rst;
		}			
		
		//get current report set name
		JREngine jre = getJREngine(rptSetId);		
		JRptSetEngine engine = jre.getRptSetEngine();
		JetRptReportSet reportSet = engine.getReportSet();
		
		JetRptObject dataObj = (JetRptObject)(viewCenter.getReportView().nameToObject(compName));
		dataContainer = ReportTools.getDataContainer(dataObj, true);
		
		String[] affectedDcNames = viewCenter.getChildrenDataContainerNames(dataContainer.getInstName());
		
		// build a separate report set for this action
		JetRptReportSet newReportSet = ReportTools.createReportSet(reportSet, viewCenter.getReportView(), dataContainer.getInstName(),affectedDcNames);
		// The exact, case-sensitive value "true" is needed.
		if(System.getProperty("saveTemplate")!=null&&System.getProperty("saveTemplate").equals("true"))
		{
			saveTemplate(newReportSet,"reportset_before_gotoaction_"+goToActionType);
		}
		
		JetRptObject goToObj = null;
		switch(goToActionType)
		{
			case 1:
			case 2:
			case 3:
				try {
					// For types 1 to 3 the target is the group panel for the last entry of
					// groupIndexes, so groupIndexes must not be empty.
					goToObj = findGroupPanel(viewCenter, dataContainer, groupTreeIndex, groupIndexes[groupIndexes.length-1]);
				} catch (JRScheduleException e) {					
					rst = new ReportRst(rptSetId, rptName, null, 3, e, this);
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, "End of DesignService.goToAction(), return: "+rst);
					}
					return rst;
				}
				break;				
			// Other types take compName from the original report view, while line 118 looks it up
			// in the current view. Types other than 1 to 4 reach the default of the next switch
			// and return error 250033 with status -1.
			default:
				goToObj = (JetRptObject)(viewCenter.getOriReportView().nameToObject(compName));
		}
		
		// This flag goes into the GoToInfo used to extract rows. Only go to (type 1) leaves it
		// false.
		boolean canCheckAggInfo = false;
		switch (goToActionType)
		{
			case 1:
				ReportTools.doGoTo(newReportSet.getCurReport(),goToObj.getInstName());
				break;
			case 3:
				ReportTools.doGoDown(newReportSet.getCurReport(),goToObj.getInstName());
				canCheckAggInfo = true;
				break;
			case 2:
				ReportTools.doGoUp(newReportSet.getCurReport(),goToObj.getInstName());
				canCheckAggInfo = true;
				break;
			case 4:
				ReportTools.doGoToDetail(newReportSet.getCurReport(),goToObj.getInstName());
				canCheckAggInfo = true;
				break;
			default:
				ex = new JRScheduleException(250033);
				rst = new ReportRst(rptSetId, rptName, null, -1, ex, null);
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "End of DesignService.goToAction(), return: "+rst);
				}
				return rst;
		}
		
		EngineProperties property = jre.getEngineProperties();		
		ResultSet rst2 = null;
		try {
			rst2 = extractGroupRows(viewCenter.getReportViewEngine(), dataContainer.getInstName(), 
										groupTreeIndex, groupIndexes, values, canCheckAggInfo);
		} catch (DSException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch (JRScheduleException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch (JRStopEngineException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		}	
		
		// The detail engine is built on the same EngineProperties as the parent engine.
		JREngine detailEngine = new JREngine(property);	
		getBlName(detailEngine,engine,newReportSet, rptName,reportCenter.getViewName(), rst2, engineErrListeners);

		// A run failure is not thrown. It is read back from getThreadError, and then the result
		// carries no report name.
		detailEngine.runReport(false);	
		Throwable rstE = detailEngine.getThreadError();
		if (rstE != null)
		{
			Tools.logTrace(5, "run report failed.");
			Tools.logTrace(5, rstE);
			return new ReportRst(rptSetId, null, null, -1, rstE, null);
		}
		
		//if it is running well, keep the detail engine for later calls
		String detailRptSetId = getReportId();	
		// The engine is registered only after a clean run, so a failed go-down never leaves an id
		// behind. setSortMemorySize and getQueryCategory resolve ids only through DETAILINFO, so
		// they accept only ids produced here.
		engines.put(detailRptSetId, detailEngine); 	//we need to keep this rptSetId for further invoking.
		
		String[] currentRptName = ReportTools.getCurrentReportName(newReportSet);
		String currentDCName = currentRptName[0];
		String currentRptComponentName = currentRptName[1];
		String[] dCName = new String[]{currentDCName};
		Vector[] deletedNames = new Vector[]{new Vector()};
		deletedNames[0].addElement(currentRptComponentName);
		
		JRptSetEngine rstEngine = detailEngine.getRptSetEngine();
		rst = getReportRst(detailRptSetId, currentDCName, currentRptComponentName);
		generateAllDrillPathInfo(rstEngine, dCName, deletedNames);

		// This is the three-argument private equals overload, not Object.equals. It is skipped
		// when the detail engine runs as a DHTML pipeline or on-demand report, and getBlName
		// copies both flags from the parent engine.
		if(!(rstEngine.isDhtmlPipeline() || rstEngine.isOnDemandReport()))
		{
			waitEngineFinished(rstEngine, dCName, deletedNames);
		}

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.goToAction(), return: "+rst);
		}
		
		if(System.getProperty("saveTemplate")!=null&&System.getProperty("saveTemplate").equals("true"))
		{
			try {		
				// A failed save is only logged and does not change the returned result.
				ReportTools.saveToXml(newReportSet, Env.temporaryPath +"reportset_gotoaction_"+goToActionType+".rpt");
			} catch (Exception ex2) {
				JRLog.error(2, ex2.getMessage(), ex2);
			}
			// templateNum replaces the default of 10. A value that does not parse as an int keeps
			// 10.
			int maxTemplateNumber = 10;
			if(System.getProperty("templateNum")!=null)
			{
				String number = System.getProperty("templateNum");
				try {
					maxTemplateNumber = Integer.parseInt(number);
				} catch (Exception ex1) {
				}
			}		
		}
		return rst;
	}

	
	/**
	 * Walks the nextToMe chain from the group tree's model to the model whose group index equals
	 * groupIndex. It then returns the panel with the same instance name from the original view.
	 * Error 250004 carries "0" when the tree or its first model is missing, and carries groupIndex
	 * when no model or panel matches.
	 */
	private JetRptGroupPanel findGroupPanel(ReportViewCenter currentCenter, JetRptDataContainer dc, 
													   int groupTreeIndex, int groupIndex) throws JRScheduleException
	{	
		JReportEngine viewEngine = currentCenter.getReportViewEngine();
		JetRptGroupPanel gpnl = null;		
		Group group = null;
		try {
			group = viewEngine.getGroupTree(dc, groupTreeIndex);
		} catch (JRScheduleException e) {
			throw new JRSInvalidParameterException(250004, new String[]{"0"},e);
        } catch (JRStopEngineException e) {
			throw new JRScheduleException(250004, new String[]{"0"},e);
        }	
        GroupModel model = group.getGroupModel();
        if(model==null)
        {
			throw new JRSInvalidParameterException(250004, new String[]{"0"}, null);
        }
        while(model!=null&&model.getGroupIndex()!=groupIndex)
		{
			model=model.nextToMe();
		}
		if(model==null)
		{
			throw new JRSInvalidParameterException(250004, new String[]{String.valueOf(groupIndex)}, null);
		}
		JetRptGroupPanel creater = (JetRptGroupPanel)(model.getModelCreater());
		gpnl = (JetRptGroupPanel)(currentCenter.getOriReportView().nameToObject(creater.getInstName()));
		
		if(gpnl==null)
		{
			throw new JRSInvalidParameterException(250004, new String[]{String.valueOf(groupIndex)}, null);
		}
		return gpnl;	
	}

	
	/**
	 * The rows are extracted from the group before GoProcessor runs. The GoProcessor uses the
	 * child's stored GoToInfo, or an empty one when none is stored for dcName.
	 */
	private ResultSet extractGroupRows(JReportEngine viewEngine, String dcName, int groupTreeIndex, 
										 int[] groupIndexes, DbValue[] values, boolean canCheckAggInfo)
			throws DSException, JRScheduleException, JRStopEngineException
	{
		Group group = viewEngine.getGroupTree((JetRptDataContainer)(viewEngine.getReport().nameToObject(dcName)), groupTreeIndex);
		ResultSetExt rstExt;
	
		rstExt = GroupTool.getDataFromGroup(group, new GoToInfo(groupIndexes,values, canCheckAggInfo));
		GoToInfo childInfo = viewEngine.getReportViewCenter().getGotoInfo(dcName);
		if(childInfo==null)
		{
			childInfo = new GoToInfo();	
		}
		new GoProcessor().doProcess(childInfo, group, null, false);
		return rstExt;
	}

	
	private void getBlName(JREngine detailEngine,
							JRptSetEngine currentRptSetEngine,
							JetRptReportSet newReportSet, 
							String parentRptName,
							String viewName,
							ResultSet rst,
							EngineErrorListener[] engineErrListeners)
	{	
		detailEngine.setCatalogBean(null);
		detailEngine.setUniverse(currentRptSetEngine.getUniverse());
		detailEngine.setReportSet(newReportSet);
		detailEngine.setAllowFFP(currentRptSetEngine.isAllowFFP());
		detailEngine.setLimitedRecNum(currentRptSetEngine.getLimitedRecNum());
		detailEngine.setSecurityContext(currentRptSetEngine.getSecurityContext());
		detailEngine.setPriority(currentRptSetEngine.getPriority());
		detailEngine.setSingleThread(currentRptSetEngine.isSingleThread());
		detailEngine.setLocale(currentRptSetEngine.getLocale());
		detailEngine.setEncoding(currentRptSetEngine.getEncoding());
		detailEngine.setConvertEncoding(currentRptSetEngine.getFromEncoding(), currentRptSetEngine.getToEncoding());
		detailEngine.setTimeZone(currentRptSetEngine.getTimeZone());
		detailEngine.setClientName(currentRptSetEngine.getClientName());		
		detailEngine.setServerInfo(currentRptSetEngine.getServerInfo());

		//add engine error listeners
		if(engineErrListeners != null)
		{
			for(int i=0; i<engineErrListeners.length; i++)
			{
				detailEngine.addEngineListener(engineErrListeners[i]);
			}
		}

		//carry the precision setting of the parent runtime info over to the detail engine
		RuntimeInfo ori = currentRptSetEngine.getRuntimeInfo(parentRptName, viewName);
		// Only the high-precision setting is carried over, onto default runtime info. When the
		// parent has no runtime info, the detail engine keeps its own.
		if(ori!=null)
		{
			RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
			runtimeInfo.setHighPrecision(ori.isHighPrecision());			
			detailEngine.setRuntimeInfo(parentRptName, runtimeInfo);	
		}	
		
		// Interactive DHTML is always on. The pipeline and on-demand flags follow the parent.
		detailEngine.setDHTML(true);
		detailEngine.setIsDHtmlPipe(currentRptSetEngine.isDhtmlPipeline());
		detailEngine.setDhtmlInteract(true);
		detailEngine.setOnDemandReport(currentRptSetEngine.isOnDemandReport());
		//need transfer user name.
		detailEngine.setUserName(currentRptSetEngine.getUserName());
		detailEngine.setUserResultSet(rst);
		detailEngine.setEngineType(3);
		
		detailEngine.setSortMemorySize(currentRptSetEngine.getSortMemorySize());
		
		// Properties is a Hashtable, so params must hold no null keys or values, or putAll throws
		// NullPointerException.
		Map params= currentRptSetEngine.getValidParamValues();	
		if (params!=null)
		{
			Properties parameters = new Properties();
			parameters.putAll(params);
		    detailEngine.setParamValues(parameters);
		}
	}

	
	/**
	 * Only ids of detail engines registered by goDown are accepted. An id known only to DIMENSION
	 * throws 250001.
	 */
	@Override
	public void setSortMemorySize(String rptSetId,int size) throws JRSInvalidParameterException
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.setSortMemorySize()..., rptSetId: " + rptSetId+" size: "+size);
		}
		JREngine jreng=(JREngine)engines.get(rptSetId);
		if(jreng==null)
		{			
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		}
		jreng.getRptSetEngine().setSortMemorySize(size);
		Tools.logTrace(6, "End of DesignServiceImpl.setSortMemorySize().");
	}

	
	/**
	 * For on-demand reports this polls every 50 ms until the engine finishes or the stream pauses.
	 * Otherwise it blocks in waitFinished. An interrupt ends the poll early and is only logged.
	 */
	private void waitFinishedOrPaused(JReportEngine viewEngine)
	{
		if(viewEngine.getRptSetEngine().isOnDemandReport())
		{
			JCommunicator cont = (JCommunicator)viewEngine.getCommunicator();
			try 
			{
				while(!cont.isEngineFinished()&&!viewEngine.streamEngine.isPaused())
				{
					java.lang.Thread.sleep(50);
				}
			} 
			catch (InterruptedException e) 
			{				
				Tools.logTrace(5, e);
			}
		}
		else
		{
			viewEngine.waitFinished();
		}
	}

	
	/**
	 * This has no timeout: it polls every 50 ms for as long as isTouchGroupsBreak stays false.
	 */
	private void waitGroupsBreak(JReportEngine viewEngine)
	{
		JCommunicator cont = (JCommunicator)viewEngine.getCommunicator();
		try 
		{
			while(!cont.isTouchGroupsBreak())
			{
				java.lang.Thread.sleep(50);
			}
		} 
		catch (InterruptedException e) 
		{
			Tools.logTrace(5, e);
		}
	}

	
	private void stopOnDemandLayout(JReportEngine viewEngine)	
	{
		if(viewEngine.getRptSetEngine().isOnDemandReport())
		{
			viewEngine.stopLayoutOnly();
		}
	}

	
	/**
	 * The order matters: wait for finish or pause, then for the group break, then stop on-demand
	 * layout. Subreport engines and engines lacking a communicator or stream engine return at
	 * once.
	 */
	private void waitForBreakAndStop(JReportEngine viewEngine)	
	{
		if(viewEngine instanceof JSubReportEngine)
		{
			return;
		}
		
		JCommunicator cont = (JCommunicator)viewEngine.getCommunicator();
		if(cont==null||viewEngine.streamEngine==null)			
		{
			return;
		}			
			
		// 1. Wait until the engine finishes or pauses.
		waitFinishedOrPaused(viewEngine);
			
		//	2. Wait until the group break is reached.
		waitGroupsBreak(viewEngine);
			
		//	3. Stop the layout of an on-demand report.
		stopOnDemandLayout(viewEngine);				
	}


	/**
	 * Like setSortMemorySize, this resolves detail engine ids only. A registered engine without a
	 * report set engine also throws 250001.
	 */
	@Override
	public QueryCategory getQueryCategory(String rptSetId, String dataSourceName, String queryName)
			throws JRScheduleException
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getQueryCategory()..., rptSetId: " + rptSetId+" dataSourceName: "+dataSourceName+" queryName: "+queryName);
		}
		QueryCategory qc = null;
		JREngine jreng=(JREngine)engines.get(rptSetId);
		if(jreng==null)
		{			
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		}
		JRptSetEngine engine = jreng.getRptSetEngine();
		if (engine==null)
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		qc = new QueryCategory(engine.getUniverse(), dataSourceName, queryName);
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getQueryCategory(), return: "+qc);
		}
		return qc;
	}


	/**
	 * get the default properties for resource.
	 * @param rptSetId
	 * @param rptName
	 * @param dataSetName
	 * @param fieldName
	 * @param engineKeyword
	 * @return
	 * @throws JRScheduleException
	 */
	@Override
	public Hashtable getResouceDefaultProps(String rptSetId,String rptName,String dataSetName, String fieldName, String engineKeyword)
							throws JRScheduleException
	{
		Hashtable props=null;
		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		center = getEngineViewCenter(center, engineKeyword);
										
		JetUUniverse univ = center.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		JBusinessLogic businessLogic = findBusinessLogic(center, dataSetName);
		JetObject q = businessLogic.getQuery();
		String dabaseName = ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)q).name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)q);
		
		JetRptReport report = center.getReportView();
		String[]  paths = {dabaseName,queryName,businessLogic.getName()};
		Scope scp = new Scope(report, report.getUniverse(), paths[0], paths[1], paths[2]);
		
		if(fieldName==null)
		{
			return null;
		}
		
		// default style properties
		props= ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(univ,dabaseName,queryName,fieldName,true, null, true);
		BLNode node = findBLNodeInScope(center.getReportView(), univ, dabaseName,queryName, fieldName);
		
		if(node==null)
		{
			return props;
		}
		
		// The SQL type selects the default alignments from DataTypeUtils. The non-measure branch
		// also uses it for the format.
		int type = ObjectLogicFactory.getDataSetLogic().getDataSqlType(univ, dabaseName,queryName,true,fieldName);
		if(node instanceof MeasureInfo )
		{
			JetUResourceEntity resource = getScopeResourceEntity(report, scp, paths, (MeasureInfo)node);
			String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resource, ((MeasureInfo)node).getAggFunction());
			props.put(PropertyNameConstant.getNameByID(800), format);
			props.put(PropertyNameConstant.getNameByID(979),EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(type)]);
			props.put(PropertyNameConstant.getNameByID(1760),EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(type)]);
		}else{
			if(props.get(PropertyNameConstant.getNameByID(800)) == null){
				props.put(PropertyNameConstant.getNameByID(800), DataTypeUtils.getDefaultFormat(type));
			}
			if(props.get(PropertyNameConstant.getNameByID(979)) == null){
				props.put(PropertyNameConstant.getNameByID(979),EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(type)]);
			}
			if(props.get(PropertyNameConstant.getNameByID(1760)) == null){
				props.put(PropertyNameConstant.getNameByID(1760),EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(type)]);
			}
		}

		return props;
	}

	
	@Override
	public BLNode getRefDataElementFromUnv(String rptSetId, String rptName, String dataSetName, String fieldName, String engineKeyword)
		throws JRScheduleException 
	{
		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		center = getEngineViewCenter(center, engineKeyword);
										
		JetUUniverse univ = center.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		JetObject q = findBusinessLogic(center, dataSetName).getQuery();
		String dabaseName = ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)q).name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)q);
		
		if(fieldName == null)
		{
			return null;
		}
		// This resolves the node from the universe alone, while getRefDataElementWithScope also
		// passes the report view.
		return findBLNode(univ, dabaseName,queryName,fieldName);
	}


	@Override
	public BLNode getRefDataElementWithScope(String rptSetId, String rptName, String dataSetName, String fieldName ,String engineKeyword)
		throws JRScheduleException
	{
		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		center = getEngineViewCenter(center, engineKeyword);
		JetRptReport report = center.getReportView();
										
		JetUUniverse univ = center.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		JetObject q = findBusinessLogic(center, dataSetName).getQuery();
		String dabaseName = ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)q).name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)q);
		
		if(fieldName == null)
		{
			return null;
		}
		return findBLNodeInScope(report, univ, dabaseName,queryName, fieldName);
	}

	

	@Override
	public String[] getAllDataContainerNames(String rptSetId, String rptName, String engineKeyword) 
				throws JRScheduleException 
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., rptSetId: " + rptSetId+" rptName: "+rptName+" engineKeyword: "+engineKeyword);
		}
		
		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		center = getEngineViewCenter(center, engineKeyword);
		String[] rst = center.getAllDataContainerNames();

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., return: "+rst);
		}
		
		return rst;
	}

	
	/**
	 * 
	 * @param rptSetId
	 * @param rptName
	 * @param engineKeyword
	 * @param compName
	 * @return	vector which stores the ConditionalFormatInfo objects
	 * @throws JRScheduleException
	 */
	@Override
	public Vector getConditionalFormatInfos(String rptSetId, String rptName, String engineKeyword, String compName)
			throws JRScheduleException 
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., rptSetId: " + rptSetId+" rptName: "+rptName+" engineKeyword: "+engineKeyword);
		}
		
		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		center = getEngineViewCenter(center, engineKeyword);
		
		// The component must be a JetRptField, otherwise the cast fails. ConditionException is
		// rethrown wrapped in JRScheduleException.
		JetRptField jrf = (JetRptField)center.getReportView().nameToObject(compName);
		
		Vector cfsVector = new Vector();
		try 
		{
			cfsVector = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(jrf);
		} 
		catch (ConditionException e)
		{
			throw new JRScheduleException(e);
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., return: "+cfsVector);
		}
		return cfsVector;
	}


	/**
	 * Builds the candidate list for conditional formatting of the field objName. objName must name
	 * a JetRptField or the cast below throws. A field not bound to any data container fails with
	 * 250004.
	 */
	public DisplayName[] getColNamesForConditionFormat(String rptSetId, String rptName, String keyword, String objName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + keyword);
		}
		ReportViewCenter useStack = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), keyword);
		JetRptField rField = (JetRptField)useStack.getReportView().nameToObject(objName);
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		JetRptDataContainer dataContainer = dcLogic.getBindDataContainer(rField);
		if (dataContainer == null) {
			throw new JRSInvalidParameterException(250004, new String[]{objName}, null);
		}
		// The data set is read with the generic container logic before it is swapped below for the
		// container's own logic.
		DataSet dataSet = dcLogic.getUsedDataSet(dataContainer);
		// Tables, crosstabs and section objects answer type and resource questions through their
		// own logic. Any other container keeps the generic logic.
		if (dataContainer instanceof JetRptNewTable) {
			dcLogic = ObjectLogicFactory.getTableLogic();
		} else if (dataContainer instanceof JetRptCTCrossTab) {
			dcLogic = ObjectLogicFactory.getCrosstabLogic();
		} else if (dataContainer instanceof JetRptSectionObject) {
			dcLogic = ObjectLogicFactory.getSectionObjectLogic();
		}
		boolean isTwoScan = false;
		int dataKind = dcLogic.getDataContainerType(dataContainer);
		// Only a container type of 2 switches to the two-scan resource list. Every other type uses
		// the one-scan list.
		if (dataKind == 2) {
			isTwoScan = true;
		}
		List availableRscs = dcLogic.getAvailableRscListForConditionFM(rField, isTwoScan);

		Vector ret = new Vector();
		Object filterObj = null;
		if (dataContainer instanceof JetRptCTCrossTab) {
			// crosstab resources come in pairs: resource name, then its condition string
			for (int i = 0; i < availableRscs.size(); i+=2) {
				// The element at i + 1 is the condition string and the element at i is the
				// resource name, so they are passed in the reverse of list order.
				filterObj = getBrowseFilters(useStack, dataSet, (String)availableRscs.get(i + 1), (String)availableRscs.get(i), isTwoScan);
				if (filterObj != null) {
					ret.add(filterObj);
				}
			}
		} else {
			for (int i = 0; i < availableRscs.size(); i++) {
				filterObj = fieldType(dataSet, (String)availableRscs.get(i), isTwoScan, useStack, -1, null);
				if (filterObj != null) {
					ret.add(filterObj);
				}
			}
			// Non-crosstab containers always get system fields of special types 1 and 12 appended
			// after their columns. Crosstabs get none.
			filterObj = getBrowseSortContainer(1);
			setDataSetNames(dataSet, (DisplayName)filterObj);
			ret.add(filterObj);
			filterObj = getBrowseSortContainer(12);
			ret.add(filterObj);
			setDataSetNames(dataSet, (DisplayName)filterObj);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., return: " + ret);
		}
		return (DisplayName[])ret.toArray(new DisplayName[0]);
	}

	
	private DisplayName getBrowseFilters(ReportViewCenter useStack, DataSet dataSet, String cfStr, String resName, boolean isTwoScan) throws JRScheduleException {
		Object filterObj = null;		
		filterObj = fieldType(dataSet, resName, isTwoScan, useStack, -1, null);
		((DisplayName)filterObj).setCFStr(cfStr);
		
		return (DisplayName)filterObj;
	}


	/**
	 * Builds an entry for a system field whose display, mapping and BL column names are all the
	 * same label. special must be a valid index into SYSTEM_FIELD_TYPE.
	 */
	private DisplayName getBrowseSortContainer(int special) {
		DisplayName ret = new DisplayName();
		ret.setDisplayName(EnumerationConstant.SYSTEM_FIELD_TYPE[special]);
		ret.setMappingName(EnumerationConstant.SYSTEM_FIELD_TYPE[special]);
		ret.setBlColumnName(EnumerationConstant.SYSTEM_FIELD_TYPE[special]);
		ret.setNameType(DisplayName.NAME_TYPE_SPECIALFIELD);
		ret.setSpecialFieldType(special);
		DbColDesc colDesc = null;
		// An unsupported special type is tolerated. The entry is still returned, just without an
		// SQL type being set.
		try {
			colDesc = JetRptSystemField.getColDescForType(special);
		} catch (JRUnSupportedSpecialTypeException e) {
		}
		if (colDesc != null) {
			ret.setSqlType(colDesc.getSqlType());
		}
		return ret;
	}


	/**
	 * Returns one entry per fly formula in the scope, in the order the logic lists them.
	 */
	public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope scope) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + rptSetId + " scope: " + scope);
		}
		ReportViewCenter useStack = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport report = useStack.getReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Vector jetRptFlyFormulaList = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]));
		DisplayName[] ret = new DisplayName[jetRptFlyFormulaList.size()];
		for (int i = 0; i < jetRptFlyFormulaList.size(); i++) {
			ret[i] = getBurstingRSDProvidor((JetRptFlyFormula)jetRptFlyFormulaList.get(i));
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: "+ret);
		}
		return ret;
	}


	/**
	 * Narrows the scope's fly formulas to those whose SQL type fits the property propName of the
	 * object objName. Both names must resolve, or the lookups below fail.
	 */
	public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope scope, String objName, String propName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + rptSetId + " scope: " + scope + " objName: " + objName + "propName: " + propName);
		}
		ReportViewCenter useStack = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport report = useStack.getReportView();
		JReportEngine engine = useStack.getReportViewEngine();
		JetRptObject object = (JetRptObject)report.nameToObject(objName);
		JetProperty property = object.nameToProperty(propName);
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		int isControlChartProperty = dcLogic.getDataControlType(object, propName);
		DataSet dataSet = ReportTools.getDataSet(object);
		String[] clientName = getClientName(scope);
		// For control type 0, the data set and all three client names come from the parent
		// object's data set. The business logic name keeps the scope's value when that data set
		// has none.
		if (isControlChartProperty == 0) {
			// take the data source, query and business logic from the parent's data set
			dataSet = ReportTools.getDataSet((JetRptObject)object.getParent());
			clientName[0] = dataSet.getDataSourceName();
			clientName[1] = dataSet.getQueryName();
			JBusinessLogic jbl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
			if (jbl != null) {
				clientName[2] = jbl.getName();
			}
		}
		// With no data set there are no candidates, and an empty array is returned rather than
		// null.
		if (dataSet == null) {
			return new DisplayName[0];
		}
		int[] sqlTypeArr = property.getMatchingSqlType();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Vector jetRptFlyFormulaList = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]));
		Vector filteredList = new Vector(0);
		for (int i = 0; i < jetRptFlyFormulaList.size(); i++) {
			JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula)jetRptFlyFormulaList.get(i);
			JetUFormula jetUFormula = jetRptFlyFormula.getJetUFormula();
			// A formula that isFormulaValidFor rejects is skipped without its SQL type being read.
			if (!isFormulaValidFor(engine, object, report.getUniverse(), clientName[0], clientName[1], jetUFormula)) {
				continue;
			}
			int sqlType = jetUFormula.getColDesc().getSqlType();
			boolean found = false;
			// A formula is kept only when its SQL type equals one of the property's matching
			// types. An empty matching array therefore yields an empty result.
			for (int j = 0; j < sqlTypeArr.length; j++) {
				if (sqlTypeArr[j] == sqlType){
					found = true;
					break;
				}
			}
			if (found) {
				filteredList.add(getBurstingRSDProvidor(jetRptFlyFormula));
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: "+filteredList);
		}
		return (DisplayName[])filteredList.toArray(new DisplayName[0]);
	}


	/**
	 * A null formula maps to a null entry.
	 */
	private DisplayName getBurstingRSDProvidor(JetRptFlyFormula burstingRSDProvidor) {
		if (burstingRSDProvidor == null) {
			return null;
		}
		DisplayName filterObj = new DisplayName();
		getBusinessLogic(burstingRSDProvidor, filterObj);

		return filterObj;
	}


	private void getBusinessLogic(JetRptFlyFormula burstingRSDProvidor, DisplayName filterObj) {
		if (burstingRSDProvidor == null) {
			return;
		}
		filterObj.setBlColumnName(burstingRSDProvidor.getBLQualifyName());
		filterObj.setBlDisplayName(burstingRSDProvidor.getDisplayName());
		filterObj.setBlQualifiedDispName(burstingRSDProvidor.getQualifiedDisplayName());
		filterObj.setFmlExp(burstingRSDProvidor.getFormulaExpression());
		filterObj.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
		filterObj.setFromBl(true);
		// The SQL type comes from the formula's JetUFormula, not from the fly formula itself.
		filterObj.setSqlType(burstingRSDProvidor.getJetUFormula().getSqlType());
	}


	/**
	 * Builds a measure entry without any SQL type. getFlyMeasureDisplayNames sets both SQL types
	 * afterwards.
	 */
	private DisplayName createFlyMeasureDisplayName(JetRptFlyMeasure truePropertyValue) {
		if (truePropertyValue == null) {
			return null;
		}
		DisplayName filterObj = new DisplayName();
		setFlyMeasureInfo(truePropertyValue, filterObj);
		return filterObj;
	}


	private void setFlyMeasureInfo(JetRptFlyMeasure truePropertyValue, DisplayName filterObj) {
		if (truePropertyValue == null) {
			return;
		}
		filterObj.setBlColumnName(truePropertyValue.getBLQualifyName());
		filterObj.setBlDisplayName(truePropertyValue.getDisplayName());
		filterObj.setBlQualifiedDispName(truePropertyValue.getQualifiedDisplayName());
		filterObj.setBasedQualifiedDispName(truePropertyValue.getBasedFieldName());
		filterObj.setAggFunc(truePropertyValue.getAggFunction());
		filterObj.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
		filterObj.setFromBl(true);
	}



	public DisplayName[] getFlyMeasureDisplayNames(String rptSetId, FlyResourceScope scope) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getFlyMeasureDisplayNames()..., rptSetId: " + rptSetId + " scope: " + scope);
		}
		ReportViewCenter useStack = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport report = useStack.getReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Scope jscope = new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]);
		Vector jetRptFlyMeasureList = onTheFlyFormulaMeasureLogic.getJetRptFlyMeasureList(jscope);
		DisplayName[] ret = new DisplayName[jetRptFlyMeasureList.size()];
		for (int i = 0; i < jetRptFlyMeasureList.size(); i++) {
			JetRptFlyMeasure truePropertyValue = (JetRptFlyMeasure)jetRptFlyMeasureList.get(i);
			ret[i] =  createFlyMeasureDisplayName(truePropertyValue);
			JetUResourceEntity jetUFormula = getScopeResourceEntity(report, jscope, clientName, truePropertyValue);
			// The base type must be stored first, because the next line reads it back through
			// getBaseSqlType. For example, the measure's SQL type is getFuncSqlType(aggFunction,
			// baseType).
			ret[i].setBaseSqlType(jetUFormula.getColDesc().getSqlType());
			ret[i].setSqlType(ObjectLogicFactory.getDataSetLogic().getFuncSqlType(truePropertyValue.getAggFunction(), ret[i].getBaseSqlType()));
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureDisplayNames()..., return: "+ret);
		}
		return ret;
	}


	/**
	 * Removes a fly formula or measure only when nothing uses it. An unknown name fails with
	 * 250004, and one in use fails with 250034 before anything is deleted.
	 */
	public BLNode removeFlyResource(String rptSetId, FlyResourceScope scope, String resName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.removeFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + "resource: " + resName);
		}
		ReportViewCenter useStack = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport report = useStack.getReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Scope jscope = new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]);
		BLNode flyEntity = onTheFlyFormulaMeasureLogic.getBLNode(jscope, resName);
		if (flyEntity == null) {
			throw new JRSInvalidParameterException(250004, new String[]{resName}, null);
		}
		// A resource counts as used when its BL qualified name is a BL column of the report body's
		// data containers, or when another fly resource refers to it.
		if (getCategories(report.getRptBody(), flyEntity.getBLQualifyName(), true) || isFlyFormulaReferenced(jscope, flyEntity)) {
			throw new JRScheduleException(250034, new String[]{flyEntity.getName()}, null);
		}
		// Anything that is not a JetRptFlyFormula is deleted as a measure.
		if (flyEntity instanceof JetRptFlyFormula) {
			onTheFlyFormulaMeasureLogic.delOnTheFlyFormula(jscope, resName);
		} else {
			onTheFlyFormulaMeasureLogic.delOnTheFlyMeasure(jscope, resName);
		}
		// Runs only after a successful delete.
		clearReportUndoStack(rptSetId, scope.getReportName());	
		return flyEntity;
	}


	/**
	 * Applies the same two tests as removeFlyResource, so true here is exactly the case where
	 * removal throws 250034.
	 */
	public boolean isUsedFlyResource(String rptSetId, FlyResourceScope scope, String resName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.isUsedFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + "resource: " + resName);
		}
		ReportViewCenter useStack = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport report = useStack.getReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Scope jscope = new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]);
		BLNode flyEntity = onTheFlyFormulaMeasureLogic.getBLNode(jscope, resName);
		if (flyEntity == null) {
			throw new JRSInvalidParameterException(250004, new String[]{resName}, null);
		}
		if (getCategories(report.getRptBody(), flyEntity.getBLQualifyName(), true) || isFlyFormulaReferenced(jscope, flyEntity)) {
			return true;
		}
		return false;
	}


	/**
	 * With isMaps true the name is matched against BL column names, otherwise against mapping
	 * names. Both callers pass true.
	 */
	private boolean getCategories(JetRptObject obj, String colName, boolean isMaps) {
		DataContainerInfoFactory dataContainerInfoFactory = DataContainerInfoFactory.newInstance();
		DataContainerInfo info = dataContainerInfoFactory.createDataContainerInfo(obj, true, false);
		if (isMaps) {
			if (info.getBlColumnNames(true).contains(colName)) {
				return true;
			}
		} else {
			if (info.getMappingNames(true).contains(colName)) {
				return true;
			}
		}
		return false;
	}


	// true when another fly formula or a fly measure references the given fly formula
	private boolean isFlyFormulaReferenced(Scope jetRptReport, BLNode jetRptFlyMeasureList) {
		// Only formulas can be referenced, so a measure always reports false.
		String name = "";
		if (jetRptFlyMeasureList instanceof JetRptFlyFormula) {
			name = ((JetRptFlyFormula)jetRptFlyMeasureList).getMappingName();
		} else {
			return false;
		}
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Vector jetRptFlyFormulaList = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(jetRptReport);
		Vector jetRptFlyMeasureListL = onTheFlyFormulaMeasureLogic.getJetRptFlyMeasureList(jetRptReport);
		for (int i = 0; i < jetRptFlyFormulaList.size(); i++) {
			JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula)jetRptFlyFormulaList.elementAt(i);
			// The formula itself is skipped so that it does not count as its own reference.
			if (jetRptFlyFormula.equals(jetRptFlyMeasureList)) {
				continue;
			}
			JetUFormula jetUFormula = jetRptFlyFormula.getJetUFormula();
			// Formula references are matched against the upper-cased mapping name. Measure
			// references below compare ignoring case instead.
			if (jetUFormula.formulainfo.refFormula.contains(name.toUpperCase())) {
				return true;
			}
		}
		for (int i = 0; i < jetRptFlyMeasureListL.size(); i++) {
			JetRptFlyMeasure jetRptFlyMeasure = (JetRptFlyMeasure)jetRptFlyMeasureListL.elementAt(i);
			if (jetRptFlyMeasure.getRefMappingName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}


	public DisplayName addFlyFormula(String rptSetId, FlyResourceScope scope, FlyFormulaInfo info) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.addFlyFormula()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
		}
		ReportViewCenter useStack = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
		// Additions go to the report from getOriReportView, while the read and removal methods use
		// getReportView.
		JetRptReport report = useStack.getOriReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Scope cscope = new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]);
		JetRptFlyFormula jetRptFlyFormula = null;
		try {
			onTheFlyFormulaMeasureLogic.addOnTheFlyFormula(cscope, info.getDisplayName(), info.getExpression());
		} catch (ParseFormulaFailedException e1) {
			throw new JRScheduleException(e1);
		} catch (DisplayNameAlreadyExistsException e1) {
			throw new JRScheduleException(e1);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.addFlyFormula()..., return: "+jetRptFlyFormula);
		}
		return getBurstingRSDProvidor(jetRptFlyFormula);
	}


	public DisplayName addFlyMeasure(String rptSetId, FlyResourceScope scope, FlyMeasureInfo info) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.addFlyMeasure()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
		}
		ReportViewCenter useStack = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
		// Like addFlyFormula, this adds to the report from getOriReportView.
		JetRptReport report = useStack.getOriReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Scope cscope = new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]);
		JetRptFlyMeasure jetRptFlyMeasure = null;
		try {
			onTheFlyFormulaMeasureLogic.addOnTheFlyMeasure(cscope, info.getDisplayName(),info.getBasedResource(), info.getFunction());
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.addFlyMeasure()..., return: "+jetRptFlyMeasure);
		}
		return createFlyMeasureDisplayName(jetRptFlyMeasure);
	}


    /**
     * modify a FlyFormula and get back a ReportRst object if no exception
     * occurred, which indicates some report objects were refreshed because of
     * the modifying data set.
     *
     * @param rptSetId
     * @param resourceScope
     * @param oldFmlName
     * @param fmlInfo
     * @param nameInfo
     * @return
     * @throws JRScheduleException
     */
    @Override
    public ReportRst modifyFlyFormula(
                                      String rptSetId,
                                      FlyResourceScope resourceScope,
                                      String oldFmlName,
                                      FlyFormulaInfo fmlInfo,
                                      DisplayName nameInfo)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.modifyFlyFormula()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + "info: " + fmlInfo);
        }

        // 1,getCurViewCenter
        ReportViewCenter vcenOfCurReport = getCurViewCenter(rptSetId, resourceScope.getReportName());

        // 1.2 use keyword to find those out of date objects
        ReportViewCenter clearedCenter = getEngineViewCenter(vcenOfCurReport, resourceScope.getKeyword());
        JetRptReport curReport = clearedCenter.getReportView();

        // 2,get universe and change flyformula expression modifyFlyFormula(...)
        OnTheFlyFormulaMeasureLogic fmlLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        // The data source, query and business logic names come from the resource scope. See
        // getClientName for how a three-part BL name fills them.
        Scope scope = new Scope(curReport, curReport.getUniverse(),
                clientNames[0], clientNames[1], clientNames[2]);
        JetRptFlyFormula modifiedFormula = null;
        try {
            // Both parse failures and duplicate display names are wrapped as JRScheduleException.
            // When that happens no data set center has been touched yet.
            modifiedFormula = fmlLogic.modifyOnTheFlyFormula(scope, oldFmlName,
                    fmlInfo.getDisplayName(), fmlInfo.getExpression());
        } catch (ParseFormulaFailedException e) {
            throw new JRScheduleException(e);
        } catch (DisplayNameAlreadyExistsException e) {
            throw new JRScheduleException(e);
        }

        // set the QualifiedDisplayName and Burst Information and so on
        getBusinessLogic(modifiedFormula, nameInfo);

        // 3,getChildren() according to on the fly formula name
        JetRptDataContainer[] children = getChildren(curReport,
                modifiedFormula.getBLQualifyName(), true);

        // No object relate to this on the fly component, no need of refresh
        DataSet[] changedDS = getDataSets(children);
        // An empty array means no data container reads the formula, so the data set centers are
        // left alone and nothing is re-run. The null test also covers a null result, although
        // getDataSets always returns an array.
        if ((changedDS == null) || (changedDS.length == 0)) {
            ReportRst rst = new ReportRst(rptSetId, vcenOfCurReport
                    .getRptCenter().getRptName(), vcenOfCurReport.getViewName(),
                    0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "End of DesignServiceImpl.modifyFlyFormula()..., no related data set, return: "
                                + rst);
            }

            return rst;
        }

        // 4,change the data set by object
        // reinitialize query's difference by object names
        getChangeByObjectName(clearedCenter);

        ReportSetCenter rSetCenter = clearedCenter.getRptCenter()
                .getRptSetCenter();

        // get backupDSInfo before initQueryColInfors
        BackupDataSetInfo[] backupDSInfo = getBackupDataSetInfos(changedDS, rSetCenter);
        // clear the data set centers before initQueryColInfors
        clearDataSetCenters(changedDS, rSetCenter);
        // initialize query's difference by the object colNames
        getQueryColumnInfos(changedDS, backupDSInfo, rSetCenter);

        // as fake modifyINFO ,add the DS as modified to the DSChangeInfo.
        DataSetActionResult[] modifyINFO = new DataSetActionResult[changedDS.length];

        // Every affected data set is reported as modified, passing the same codes for both
        // arguments, so the run below treats it as changed even though only a formula it uses was
        // edited.
        for (int i = 0; i < changedDS.length; i++) {
            modifyINFO[i] = new DataSetActionResult(changedDS[i].getName(),
                    3,
                    3);
        }

        ReportSetActionResult rptSetActionResult = new ActionRst(
                resourceScope.getReportName(), clearedCenter.getViewName(),
                null, modifyINFO, rSetCenter).getReportSetActionResult();

        HashMap actions = new HashMap();
        // Only one entry is added, under the key built from the scope keyword, and it carries the
        // change result for the current view.
        actions.put(normalizeEngineKeyword(resourceScope.getKeyword()), rptSetActionResult);

        // 4-5check if the formula display name exists
        JetRptReport report = clearedCenter.getOriReportView();
        // This check runs on the original report view, not the cleared one, and it must come
        // before runReport.
        notifyDetailEngineClose(
                vcenOfCurReport.getReportViewEngine(),
                resourceScope.getKeyword(), report);

        // 5,run the report
        ReportRst rst = runReport(rptSetId, resourceScope.getReportName(),
                clearedCenter.getViewName(), actions);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of DesignServiceImpl.modifyFlyFormula()..., return: "
                            + rst);
        }

        return rst;
    }


    /**
     * get objects and the change information through the given the ObjectName
     *
     * @param reportVCenter
     *            ReportViewCenter
     * @throws JRScheduleException
     */
    private void getChangeByObjectName(ReportViewCenter reportVCenter)
            throws JRScheduleException {

        JReportEngine reportViewEngine = reportVCenter.getReportViewEngine();

        // Browse filters and sort containers are detached while the engine is pre-initialized and
        // initialized. They are put back both after a preinit failure and after initRun returns,
        // so the view keeps them either way.
        HashMap browseFilters = reportVCenter.getBrowseFilters();
        HashMap rptSortContainers = reportVCenter.getRptSortContainers();
        reportVCenter.setBrowseFiters(null);
        reportVCenter.setRptSortContainers(null);
        try {
            reportViewEngine.preinitEngine();
        } catch (EngingPreinitException e1) {
            // restore the browseFilters
            reportVCenter.setBrowseFiters(browseFilters);
            reportVCenter.setRptSortContainers(rptSortContainers);

            // The original exception is wrapped only after the filters and sort containers have
            // been restored.
            throw new JRScheduleException(e1);
        }

        reportViewEngine.initRun();
        // restore the browseFilters
        reportVCenter.setBrowseFiters(browseFilters);
        reportVCenter.setRptSortContainers(rptSortContainers);
    }


    /**
     *
     * @param report
     * @param flyFmlBLQualifyName
     * @param isContainFormulaInDSChange
     *            whether on the fly components used by the data sets are taken into account
     * @return
     */
    private JetRptDataContainer[] getChildren(JetRptReport report,
                                              String flyFmlBLQualifyName,
                                              boolean isContainFormulaInDSChange)
    {
        // 1, put all DCs to the vecDCs
        Vector vecDCs = new Vector();
        // This collects every data container below the report, at any depth, in the order the
        // component logic adds them.
        ObjectLogicFactory.getBasicComponentLogic()
                .getAllPosterityComponentByClass(report,
                        JetRptDataContainer.class, vecDCs);

        // 2, find out those DCs that related with the formula.
        Vector childrens = new Vector();
        for (int i = 0; i < vecDCs.size(); i++) {
            JetRptDataContainer dc = (JetRptDataContainer) vecDCs.elementAt(i);
            DataSet ds = ObjectLogicFactory.getDataContainerLogic()
                    .getUsedDataSet(dc);

            DataContainerInfo dcInfo = DataContainerInfoFactory.newInstance()
                    .createDataContainerInfo((JetRptObject) vecDCs.elementAt(i),
                            true, false);
            // In this mode a container matches in either of two ways: its data set's scope
            // resolves the name to a fly node that isFlyFormulaReferenced accepts, or its business logic
            // column names contain the qualified name.
            if (isContainFormulaInDSChange) {
                BLNode node = null;
                Scope scope = null;

                // A container without a data set gets no scope and no node, so only the column
                // name test can include it.
                if (ds != null) {
                    JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
                            .getBusinessLogic(ds);
                    scope = new Scope(report, report.getUniverse(),
                            ds.getDataSourceName(), ds.getQueryName(),
                            bl.getName());

                    node = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
                            .getBLNodeByBLQualifyName(scope,
                                    flyFmlBLQualifyName);
                }
                if ((node != null)
                        && ((node instanceof JetRptFlyFormula) || (node instanceof JetRptFlyMeasure))) {
                    // add the case that the on the fly formula contains
                    // another on the fly component in the expression
                    if (isFlyFormulaReferenced(scope, node)) {
                        childrens.add(vecDCs.elementAt(i));
                        // continue keeps a container that already matched from being added a
                        // second time by the column name test.
                        continue;
                    }
                }

                if (dcInfo.getBlColumnNames(true).contains(flyFmlBLQualifyName)) {
                    childrens.add(vecDCs.elementAt(i));
                }
            } else {
                // With isContainFormulaInDSChange false, only the container's own used mapping
                // names are checked.
                if (ObjectLogicFactory.getDataContainerLogic()
                        .getUsedMappingNames(dc, true, true).contains(
                        flyFmlBLQualifyName)) {
                    childrens.add(vecDCs.elementAt(i));
                }
            }
        }

        JetRptDataContainer[] arrRt = (JetRptDataContainer[]) childrens
                .toArray(new JetRptDataContainer[0]);

        return arrRt;
    }


    /**
     *
     * @param children
     * @return
     */
    private DataSet[] getDataSets(JetRptDataContainer[] children) {
        Vector dataSets = new Vector();

        for (int i = 0; i < children.length; i++) {
            DataSet ds = ReportTools.getDataSet(children[i]);

            // Duplicates are skipped using equals, and null data sets are dropped. The order of
            // first appearance is kept, so two containers on one data set yield a single entry.
            if (!dataSets.contains(ds) && (ds != null)) {
                dataSets.add(ds);
            }
        }

        // This never returns null. The result is an empty array when no child has a data set.
        return (DataSet[]) dataSets.toArray(new DataSet[0]);
    }


    /**
     * modify a fly measure and Get back a report be refresh.
     *
     * @param rptSetId
     * @param resourceScope
     * @param cfStr
     * @param cfInfo
     * @param nameInfo
     * @return
     * @throws JRScheduleException
     */
    @Override
    public ReportRst modifyFlyMeasure(
                                      String rptSetId,
                                      FlyResourceScope resourceScope,
                                      String cfStr,
                                      FlyMeasureInfo cfInfo,
                                      DisplayName nameInfo)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.modifyFlyMeasure()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + "info: " + cfInfo);
        }

        // 1,getCurViewCenter
        ReportViewCenter vcenOfCurReport = getCurViewCenter(rptSetId, resourceScope.getReportName());

        // 1.2 use keyword to find those out of date objects
        ReportViewCenter clearedCenter = getEngineViewCenter(vcenOfCurReport, resourceScope.getKeyword());
        JetRptReport curReport = clearedCenter.getReportView();

        // 2, get universe and change fly measure modifyFlyMeasure(...)
        OnTheFlyFormulaMeasureLogic cfLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        Scope scope = new Scope(curReport, curReport.getUniverse(),
                clientNames[0], clientNames[1], clientNames[2]);
        JetRptFlyMeasure modifiedMeasure = null;

        try {
            // Only a duplicate display name is caught here. Unlike the formula path, modifying a
            // measure does not parse an expression.
            modifiedMeasure = cfLogic.modifyOnTheFlyMeasure(scope, cfStr,
                    cfInfo.getDisplayName(), cfInfo.getBasedResource(),
                    cfInfo.getFunction());
        } catch (DisplayNameAlreadyExistsException e) {
            throw new JRScheduleException(e);
        }

        setFlyMeasureInfo(modifiedMeasure, nameInfo);

        // 3,getChildren() according to on the fly measure name
        JetRptDataContainer[] children = getChildren(curReport,
                modifiedMeasure.getBLQualifyName(), true);

        // No object relate to this on the fly component, no need of refresh
        DataSet[] changedDS = getDataSets(children);
        // The steps from here on match modifyFlyFormula. The same ordering rules apply: back up,
        // then clear, then restore the data set centers before the report runs.
        if ((changedDS == null) || (changedDS.length == 0)) {
            ReportRst rst = new ReportRst(rptSetId, vcenOfCurReport
                    .getRptCenter().getRptName(), vcenOfCurReport.getViewName(),
                    0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "End of DesignServiceImpl.modifyFlyMeasure()..., no related data set, return: "
                                + rst);
            }

            return rst;
        }

        // 4,change the data set by object
        // reinitialize query's difference by object names
        getChangeByObjectName(clearedCenter);

        ReportSetCenter rSetCenter = clearedCenter.getRptCenter()
                .getRptSetCenter();

        // get backupDSInfo before initQueryColInfors
        BackupDataSetInfo[] backupDSInfo = getBackupDataSetInfos(changedDS, rSetCenter);
        // clear the data set centers before initQueryColInfors
        clearDataSetCenters(changedDS, rSetCenter);
        // initialize query's difference by the object colNames
        getQueryColumnInfos(changedDS, backupDSInfo, rSetCenter);

        // as fake modifyINFO ,add the DS as modified to the DSChangeInfo.
        DataSetActionResult[] modifyINFO = new DataSetActionResult[changedDS.length];

        for (int i = 0; i < changedDS.length; i++) {
            modifyINFO[i] = new DataSetActionResult(changedDS[i].getName(),
                    3,
                    3);
        }

        ReportSetActionResult rptSetActionResult = new ActionRst(
                resourceScope.getReportName(), clearedCenter.getViewName(),
                null, modifyINFO, clearedCenter.getRptCenter()
                        .getRptSetCenter()).getReportSetActionResult();
        HashMap actions = new HashMap();
        actions.put(normalizeEngineKeyword(resourceScope.getKeyword()), rptSetActionResult);

        // 4-5check if the measure display name exists
        JetRptReport report = clearedCenter.getOriReportView();
        notifyDetailEngineClose(
                vcenOfCurReport.getReportViewEngine(),
                resourceScope.getKeyword(), report);

        // 5,run the report
        ReportRst rst = runReport(rptSetId, resourceScope.getReportName(),
                clearedCenter.getViewName(), actions);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of DesignServiceImpl.modifyFlyMeasure()...,  return: "
                            + rst);
        }

        return rst;
    }


    /**
     * get on the fly Formula Info through the BLQualifyName
     *
     * @param rptSetId
     * @param resourceScope
     * @param fmlName
     * @return FlyFormulaInfo
     * @throws JRScheduleException
     */
    @Override
    public FlyFormulaInfo getFlyFormulaInfo(String rptSetId,
                                            FlyResourceScope resourceScope,
                                            String fmlName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaInfo()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + " resource: "
                    + fmlName);
        }

        ReportViewCenter rptCen = getCurViewCenter(rptSetId,
                resourceScope.getReportName());

        // use keyword to find those out of date objects
        rptCen = getEngineViewCenter(rptCen, resourceScope.getKeyword());

        JetRptReport curReport = rptCen.getReportView();
        OnTheFlyFormulaMeasureLogic fmlLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        BLNode targetNode = fmlLogic.getBLNode(new Scope(curReport,
                curReport.getUniverse(), clientNames[0], clientNames[1],
                clientNames[2]), fmlName);
        FlyFormulaInfo rt = null;

        //targetNode: instance of JetRptFlyFormula
        if (targetNode instanceof JetRptFlyFormula) {
            JetRptFlyFormula fly = (JetRptFlyFormula) targetNode;
            rt = new FlyFormulaInfo(fly.getQualifiedDisplayName(),
                    fly.getFormulaExpression());

            rt.setFlyFmlNameInfomation(getBurstingRSDProvidor(fly));
        } else {
            // The exception carries the requested name as its only argument.
            throw new JRSInvalidParameterException(
                    250004,
                    new String[] { fmlName }, null);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of DesignServiceImpl.getFlyFormulaInfo()...,  return : "
                            + rt);
        }

        return rt;
    }


    /**
     * get on the fly measure Info through the CFStr
     *
     * @param rptSetId
     * @param resourceScope
     * @param cfStr
     * @return FlyMeasureInfo
     * @throws JRScheduleException
     */
    @Override
    public FlyMeasureInfo getFlyMeasureInfo(String rptSetId,
                                            FlyResourceScope resourceScope,
                                            String cfStr)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyMeasureInfo()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + " resource: "
                    + cfStr);
        }

        ReportViewCenter rptCen = getCurViewCenter(rptSetId,
                resourceScope.getReportName());
        // use keyword to find those out of date objects
        rptCen = getEngineViewCenter(rptCen, resourceScope.getKeyword());

        JetRptReport curReport = rptCen.getReportView();

        // add check cfStr,if it is a cfm
        OnTheFlyFormulaMeasureLogic cmLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        BLNode targetNode = cmLogic.getBLNode(new Scope(curReport,
                curReport.getUniverse(), clientNames[0], clientNames[1],
                clientNames[2]), cfStr);
        FlyMeasureInfo rt = null;

        // targetNode: instance of JetRptFlyMeasure
        if (targetNode instanceof JetRptFlyMeasure) {
            JetRptFlyMeasure measure = (JetRptFlyMeasure) targetNode;
            rt = new FlyMeasureInfo(measure.getBasedFieldName(),
                    measure.getQualifiedDisplayName(),
                    measure.getAggFunction());
            rt.setFlyMeasureNameInfomation(createFlyMeasureDisplayName(measure));
        } else {
            throw new JRSInvalidParameterException(
                    250004,
                    new String[] { cfStr }, null);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureInfo()...,  return : "
                    + rt);
        }

        return rt;
    }


    /**
     * check the given fly column names
     *
     * @param rptSetId
     * @param resourceScope
     * @param newFmlName
     * @return true indicates the new fly formula name does not exist yet,
     *         otherwise return false
     * @throws JRScheduleException
     */
    @Override
    public boolean checkFlyResourceName(String rptSetId,
                                        FlyResourceScope resourceScope,
                                        String newFmlName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.checkFlyResourceName()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + " resource: "
                    + newFmlName);
        }

        ReportViewCenter rptCen = getCurViewCenter(rptSetId,
                resourceScope.getReportName());
        // use keyword to find those out of date objects
        rptCen = getEngineViewCenter(rptCen, resourceScope.getKeyword());

        JetRptReport curReport = rptCen.getReportView();
        OnTheFlyFormulaMeasureLogic fmlLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        boolean rt = fmlLogic.checkOnTheFlyFormulaMeasureDisplayNameExists(new Scope(
                curReport, curReport.getUniverse(), clientNames[0],
                clientNames[1], clientNames[2]), newFmlName);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of DesignServiceImpl.checkFlyResourceName()...,  return: "
                            + rt);
        }

        // The logic call returns true when the name already exists. The result is negated, so true
        // here means the name is still free.
        return !rt;
    }


    /**
     * check fly formula syntax
     *
     * @param rptSetId
     * @param resourceScope
     * @param fmlExpression
     * @return true if the syntax is correct
     * @throws JRScheduleException
     *             if the expression cannot be parsed
     */
    @Override
    public boolean checkFlyFormulaSyntax(String rptSetId,
                                         FlyResourceScope resourceScope,
                                         String fmlExpression)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.checkFlyFormulaSyntax()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + " expression: "
                    + fmlExpression);
        }

        ReportViewCenter rptCen = getCurViewCenter(rptSetId,
                resourceScope.getReportName());

        // use keyword to find those out of date objects
        rptCen = getEngineViewCenter(rptCen, resourceScope.getKeyword());

        JetRptReport curReport = rptCen.getReportView();

        OnTheFlyFormulaMeasureLogic fmlLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        Scope scope = new Scope(curReport, curReport.getUniverse(),
                clientNames[0], clientNames[1], clientNames[2]);

        try {
            // A bad expression surfaces only as an exception. This method never returns false.
            fmlLogic.checkOnTheFlyFormulaGrammar(scope, fmlExpression);
        } catch (ParseFormulaFailedException e) {
            throw new JRScheduleException(e);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of DesignServiceImpl.checkFlyFormulaSyntax()...,   return:  true. ");
        }

        return true;
    }


    /**
     * get client names [0]-dataSourceName [1]-queryName [2]-businessNodeName
     *
     * @param reSc
     * @return
     * @throws JRScheduleException
     */
    private String[] getClientName(FlyResourceScope reSc)
            throws JRScheduleException
    {
        String blName = reSc.getBLName();
        // The BL name must have at least three dot-separated parts. For example, "ds1.q1.bl1"
        // gives ["ds1", "q1", "bl1"]. Parts after the third are ignored.
        String[] blNames = JStringToolKit.splitString(blName, ".");

        if (blNames.length < 3) {
            throw new JRSInvalidParameterException(
                    250004,
                    new String[] { blName }, null);
        }

        String dsName = "";
        String qName = "";

        // A scope that throws UnsupportedOperationException falls back to the first or second part
        // of the BL name. Any other value the scope returns is used as it is.
        try {
            dsName = reSc.getDataSourceName();
        } catch (UnsupportedOperationException e) {
            dsName = blNames[0];
        }

        try {
            qName = reSc.getQueryName();
        } catch (UnsupportedOperationException e) {
            qName = blNames[1];
        }

        // The business logic name always comes from the third part of the BL name, never from the
        // scope.
        return new String[] { dsName, qName, blNames[2] };
    }


    /**
     * get a listener for the parameter value changes of the given report set,
     * or null if the report set has no parameters.
     */
    @Override
    public ParameterChangedListener getParamValueChangeListener(String rptSetId)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "DesignService.getParamValueChangeListener()..., rptSetId = "
                            + rptSetId);
        }

        JRptSetEngine rptSetEngine = getRptSetEngine(rptSetId);

        // An unknown report set id is logged and then thrown, so the caller gets the same
        // exception that was logged.
        if (rptSetEngine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                    250001,
                    new String[] { rptSetId }, null);
            JRLog.error(2, 86017,
                    new String[] { rptSetId }, e);
            throw e;
        }

        RelatedParamManager relatedParamManager = null;
        Hashtable paramsBuffer = rptSetEngine.getParamsBuffer();

        // No listener is built when the parameter buffer is null or empty, and the method then
        // returns null.
        if ((paramsBuffer != null) && (!paramsBuffer.isEmpty())) {
            relatedParamManager = new RelatedParamManager(rptSetEngine);
            try {
                // Choice values are loaded eagerly, so JDBC and parameter failures surface here
                // and not later in the listener.
                relatedParamManager.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
            } catch (SQLException e) {
                throw new JRScheduleException(
                        220052,
                        new String[] { e.getMessage() }, e);
            } catch (ClassNotFoundException e1) {
                // ClassNotFoundException and InvalidParameterException both map to the same code,
                // and neither adds a message argument.
                throw new JRScheduleException(
                        220014, e1);
            } catch (InvalidParameterException e1) {
                throw new JRScheduleException(
                        220014, e1);
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.getParamValueChangeListener(), return = "
                    + relatedParamManager);
        }

        return relatedParamManager;
    }


    /**
     * Get BackupDataSetInfo[] according to the DataSet[].
     *
     * @param changedDS
     * @param reportSetCenter
     * @return
     */
    private BackupDataSetInfo[] getBackupDataSetInfos(DataSet[] changedDS,
                                           ReportSetCenter reportSetCenter)
    {
        BackupDataSetInfo[] backupDSInfo = null;

        // Returns null for a null input. Otherwise the array has one backup per data set, in the
        // same order.
        if (changedDS != null) {
            backupDSInfo = new BackupDataSetInfo[changedDS.length];

            for (int i = 0; i < changedDS.length; i++) {
                backupDSInfo[i] = new BackupDataSetInfo(reportSetCenter
                        .getDataSetCenter(changedDS[i].getName()));
            }
        }

        return backupDSInfo;
    }


    /**
     * Clear the data set centers of the given DataSet[].
     *
     * @param changedDS
     * @param reportSetCenter
     */
    private void clearDataSetCenters(DataSet[] changedDS,
                                   ReportSetCenter reportSetCenter) {
        // Every changed data set must already have a center in the report set center. A missing
        // one would fail on clear().
        if ((changedDS != null) && (changedDS.length > 0)) {
            for (int i = 0; i < changedDS.length; i++) {
                reportSetCenter.getDataSetCenter(changedDS[i].getName())
                        .clear();
            }
        }
    }


    /**
     * Get QueryColumnInfos according to the DataSet[].
     *
     * @param changedDS
     * @param backupDSInfo
     * @param reportSetCenter
     */
    private void getQueryColumnInfos(DataSet[] changedDS,
                            BackupDataSetInfo[] backupDSInfo,
                            ReportSetCenter reportSetCenter)
    {
        if ((changedDS != null) && (changedDS.length > 0)) {
            JRptSetEngine rptSetEngine = reportSetCenter.getRptSetEngine();

            for (int i = 0; i < changedDS.length; i++) {
                // The center is refreshed against the report set's universe first, and then
                // against each report view center of the set.
                DataSetCenter center = reportSetCenter.getDataSetCenter(changedDS[i]
                        .getName());

                // refresh this center in universe.
                center.refresh(rptSetEngine.getUniverse());

                // refresh the centers in reportsViews.
                Vector rptEngines = rptSetEngine.getAllReportViewEngines();
                JReportEngine rptEngine = null;

                for (int j = 0; j < rptEngines.size(); j++) {
                    rptEngine = (JReportEngine) rptEngines.get(j);
                    center.refresh(rptEngine.getReportViewCenter());
                }

                // The four flags are copied back after the refreshes, so the values backed up
                // before the clear are what the center keeps.
                center.setNeedInitQuery(backupDSInfo[i].isInitQueryNeeded());
                center.setNeedRefresh(backupDSInfo[i].isRefreshNeeded());
                center.setNeedInitCubeQuery(backupDSInfo[i].isInitCubeQueryNeeded());
                center.setNeedRefreshCube(backupDSInfo[i].isCubeRefreshNeeded());
            }
        }
    }


    private class DCDataInstanceInfo {
    }
}
