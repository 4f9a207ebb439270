/*
 * Holds the shared setup and bookkeeping for one scheduled report run. init copies the task's
 * "jrs.*" properties into fields, writes a parameter file when the task carries parameters, and
 * gathers per-data-source entries. createEngineContext then picks a local or cluster engine and
 * creates an EngineContext on it, and setMutilDataSourceConn configures that context's data-source
 * connections. While the engine runs, the RemoteEngineMsgListener callbacks collect engine
 * messages, thread failures and errors. addRunTimeValueToProperties and toProperties write that
 * state back into Properties, and stopExec halts runners, threads and the engine. Two static
 * helpers build a report script string and combine permission bits.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.Connection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpUtil;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.engine.ReportSetEngine;
import jet.server.jrc.engine.EngineManager;
import jet.server.jrc.engine.RemoteEngineMsgListener;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.ParameterManager;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.MultiBurstingExecutor;

/**
 * Subclasses perform the run itself; this class also serves as the engine message listener, so its
 * callbacks fill engMsgs, thrdThrow and engineErrors, which are read after the run.
 */
public abstract class RunRptTaskRoot extends JRTask
  implements RemoteEngineMsgListener
{
  protected String uid = null;
  protected String taskName = null;
  protected String cat = null;
  protected String rpt = null;
  protected int catVerNum = 0;
  protected int rptVerNum = 0;

  private boolean enableNls = false;
  protected String lang = null;
  protected String coun = null;
  protected String enc = null;
  /**
   * These defaults are also the fallback values init passes to CSUtil.parseInt for
   * jrs.from_encoding and jrs.to_encoding.
   */
  protected int fromEncoding = 2;
  protected int toEncoding = 0;
  protected boolean hasConvertEncoding = false;
  protected boolean hasStyle = false;
  protected String styleGroup = null;
  protected String dParamFile = null;
  protected String paramFile = null;
  protected String paramValues = null;
  protected String namedWherePortion = null;
  protected String wherePortion = null;
  protected String whereClause = null;

  protected String dbUser = null;
  protected String dbPswd = null;
  protected String dbJdbcUrl = null;
  protected String dbJdbcDriver = null;
  protected String rhost = null;
  protected String eqID = null;
  protected Connection userDbConnection = null;
  protected boolean dbGetSupportInfo = false;

  protected String publishType = null;

  protected boolean deleteParamFile = false;

  protected String run_task_id = null;

  protected boolean errId = false;
  protected boolean isThrowExcp = false;
  /**
   * Set by either ThreadException overload; a later failure replaces an earlier one.
   */
  protected Throwable thrdThrow = null;
  /**
   * Filled by noteError in arrival order; returned as is by getEngineErrors.
   */
  protected List engineErrors = new Vector();

  protected EngineContext engineContext = null;
  protected ReportSetEngine reportSetEngine = null;
  protected EngineManager manager = null;

  protected String engMsgs = null;
  protected String errmsg = null;
  protected String taskID = null;
  protected int launchType = 0;
  protected String taskClass = null;
  protected Date subTime = null;
  /**
   * started stores System.currentTimeMillis() here, so this holds the moment the engine reported
   * its start, not a duration.
   */
  protected long waitTime = 0L;
  protected String runName = "";
  protected String runPort = "";
  /**
   * Becomes true only when init reads a non-empty preferred server name. createEngineContext
   * clears it once that server is picked, so later calls, retries included, use the cluster's
   * ordinary member choice.
   */
  protected boolean hasPreferredServer = false;
  protected String preferredServerName = null;

  /**
   * When several TRGDATA_ keys exist, the one the property enumeration yields last is kept.
   */
  protected Properties triggerParams = null;

  protected boolean hasCheckedSheets = false;
  protected RunningReportSheets runningRptSheets = null;
  protected String currentReport = null;

  /**
   * Keys are the text after the jrs.ds_prop prefix; values stay escaped until
   * setMutilDataSourceConn or toProperties decode them with HttpUtil.decodeEsc.
   */
  protected Hashtable dsInfos = new Hashtable();

  protected String sequenceID = null;

  public String getSequenceID() { return this.sequenceID; }

  protected boolean hasStopped = false;
  private ConfigurationPrecisionMapping precisionMapping = null;

  /**
   * These three arrays are parallel, so runNames[i] names reportSheetRunners[i]; getRunRptThread
   * relies on that pairing, and stopExec walks runners and threads. This class does not fill them.
   */
  ReportSheetRunner[] reportSheetRunners = null;
  Thread[] threads = null;
  String[] runNames = null;

  protected String uiLanguage = null;
  protected Properties htmlNavNLS = null;

  public RunRptTaskRoot()
  {
  }

  /**
   * super.init runs first, then the fields are read in an order that matters: uid, cat and rpt
   * must be set before getParameterFile, which resolves the report and reports all three on
   * failure. precisionMapping is fetched last, and getPrecision depends on it.
   */
  public void init(Properties props)
    throws Exception
  {
    super.init(props);

    this.uid = ((String)props.get("jrs.uid"));
    this.taskName = ((String)props.get("jrs.schedule_name"));
    // jrs.schedule_name wins; jrs.task_name is used only when it is absent.
    if (this.taskName == null) {
      this.taskName = ((String)props.get("jrs.task_name"));
    }
    this.rhost = ((String)props.get("jrs.remote_host"));
    this.eqID = ((String)props.get("jrs.ext_qrybl_id"));

    this.enableNls = CSUtil.getBoolean((String)props.get("jrs.enable_nls"), false);
    // Language, country and the HTML navigation texts are read only when NLS is enabled. A missing
    // country becomes "" in the Locale, but the navigation texts are loaded only for a non-empty
    // language.
    if (this.enableNls) {
      this.lang = ((String)props.get("jrs.rpt_language"));
      this.coun = ((String)props.get("jrs.rpt_country"));
      if ((this.lang != null) && (this.lang.length() > 0)) {
        this.htmlNavNLS = NLSUtil.getHtmlNavNLS(new Locale(this.lang, this.coun == null ? "" : this.coun));
      }

    }

    this.enc = ((String)props.get("jrs.rpt_encoding"));
    this.hasStyle = CSUtil.getBoolean((String)props.get("jrs.has_style"), false);
    this.styleGroup = ((String)props.get("jrs.style_group"));
    this.hasConvertEncoding = CSUtil.getBoolean((String)props.get("jrs.has_convert_enc"), false);
    this.fromEncoding = CSUtil.parseInt((String)props.get("jrs.from_encoding"), 2);
    this.toEncoding = CSUtil.parseInt((String)props.get("jrs.to_encoding"), 0);
    this.paramValues = ((String)props.get("jrs.param_values"));
    this.namedWherePortion = ((String)props.get("jrs.named_wp"));
    this.wherePortion = ((String)props.get("jrs.wp"));
    this.whereClause = ((String)props.get("jrs.wc"));

    this.cat = ((String)props.get("jrs.catalog"));
    this.catVerNum = CSUtil.parseInt((String)props.get("jrs.cat_version"), 0);
    this.rptVerNum = CSUtil.parseInt((String)props.get("jrs.rpt_version"), 0);

    this.preferredServerName = ((String)props.get("jrs.the_name_of_preferred_server"));
    if (this.preferredServerName != null)
    {
      // A present but empty name leaves the task without a preferred server.
      if (this.preferredServerName.length() > 0)
        this.hasPreferredServer = true;
      else {
        this.hasPreferredServer = false;
      }

    }

    // getProperty returns only String values, so a non-String entry under sequence_ID leaves this
    // null.
    this.sequenceID = props.getProperty("sequence_ID");
    this.deleteParamFile = CSUtil.getBoolean((String)props.get("jrs.del_param_file"), false);
    this.dbJdbcUrl = ((String)props.get("jrs.jdbc_url"));
    this.dbJdbcDriver = ((String)props.get("jrs.jdbc_driver"));
    String bUseDefDbUser = (String)props.get("jrs.use_def_db_user");

    // Explicit user and password are taken only when the default database user is not requested.
    // jrs.use_new_db_pswd then swaps in jrs.new_db_pswd.
    if (!CSUtil.getBoolean(bUseDefDbUser, false)) {
      this.dbUser = ((String)props.get("jrs.db_user"));
      this.dbPswd = ((String)props.get("jrs.db_pswd"));
      boolean useNewPswd = CSUtil.getBoolean((String)props.get("jrs.use_new_db_pswd"), false);
      if (useNewPswd) {
        this.dbPswd = ((String)props.get("jrs.new_db_pswd"));
      }
    }

    // When no password resulted above but the jrs.db_pswd key exists, the password becomes an
    // empty string. For example, a task with jrs.use_def_db_user=true that still stores
    // jrs.db_pswd ends with "" rather than null.
    if (((this.dbPswd == null) || (this.dbPswd == "null")) && (props.containsKey("jrs.db_pswd"))) {
      this.dbPswd = "";
    }

    Object userDbConn = props.get("jrs.jdbc_connection_object");
    // Only an actual java.sql.Connection object is kept; any other value under this key is
    // ignored.
    if ((userDbConn != null) && ((userDbConn instanceof Connection))) {
      this.userDbConnection = ((Connection)userDbConn);
    }

    this.dbGetSupportInfo = CSUtil.getBoolean((String)props.get("jrs.jdbc_get_support_info"), false);

    this.rpt = ((String)props.get("jrs.report"));

    // The parameter file is prepared only when a report is named. getParameterFile throws when the
    // report cannot be resolved to an existing file, which ends init before the later fields are
    // read.
    if (this.rpt != null) {
      getParameterFile(props);
    }

    initRunningReportSheets(props);
    this.taskID = ((String)props.get("jrs.task_id"));
    this.launchType = CSUtil.parseInt((String)props.get("jrs.launch_type"));
    this.taskClass = ((String)props.get("jrs.task_class"));

    // The submit time is read as a millisecond count and wrapped in a Date.
    long st = CSUtil.parseLong((String)props.get("jrs.submit_time"));

    this.subTime = new Date(st);

    // Each init draws a new run id, independent of the task id read above.
    this.run_task_id = SchdTools.getIdBase();

    Enumeration keys = props.keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      // Trigger data is stored as a nested Properties object, so the value is cast rather than
      // read as a string.
      if (key.startsWith("TRGDATA_")) {
        this.triggerParams = ((Properties)props.get(key));
      }
      else if (key.startsWith("jrs.ds_prop"))
      {
        // For example, key jrs.ds_propDS2 is stored under DS2.
        String dsKey = key.substring("jrs.ds_prop".length());
        this.dsInfos.put(dsKey, (String)props.get(key));
      }
    }

    // The precision mapping comes from the running HTTP report server's configuration service, so
    // init needs that server to be available.
    this.precisionMapping = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationPrecisionMapping();
  }

  /**
   * Searches runNames linearly and returns the runner at the same index, or null when no name
   * matches. runNames and reportSheetRunners must already be set.
   */
  public ReportSheetRunner getRunRptThread(String runName) {
    for (int i = 0; i < this.runNames.length; i++) {
      if (this.runNames[i].equals(runName)) {
        return this.reportSheetRunners[i];
      }
    }
    return null;
  }

  /**
   * Resolves the report to a real file through the task manager's resource manager. A parameter
   * file is written only when JRTUtil.hasParameter finds parameters in the properties. The temp
   * file goes into the history directory, is named from the report name without extension plus
   * "_", and ends in .dparam when ParameterManager.usedParamGen applies, otherwise .param. A null,
   * blank or missing path raises RptServerException 600020.
   */
  protected void getParameterFile(Properties prop)
    throws Exception
  {
    String rptPath = JRTUtil.getRealPath(this.uid, this.rpt, getJRTaskManager().getResourceManager());
    File file = new File(rptPath);
    if ((rptPath != null) && (rptPath.trim().length() != 0) && (file.exists()))
    {
      boolean hasParams = JRTUtil.hasParameter(prop);

      if (hasParams) {
        String tfilePath = SchdTools.createTempFile(getJRTaskManager().getResourceManager().getHistDir(), CSUtil.getNameWithoutExt(rptPath) + "_", ParameterManager.usedParamGen(prop) ? ".dparam" : ".param");

        this.paramFile = JRTUtil.createParamFile(tfilePath, prop);
      }
    }
    else {
      throw new RptServerException(600020, new String[] { this.uid, this.cat, this.rpt }, null);
    }
  }

  public String getTaskID()
  {
    return this.taskID;
  }

  public int getLaunchType()
  {
    return this.launchType;
  }

  public String getTaskClass()
  {
    return this.taskClass;
  }

  public Date getSubmitTime()
  {
    return this.subTime;
  }

  public long getWaitTime()
  {
    return this.waitTime;
  }

  public String getRunName()
  {
    return this.runName;
  }

  public String getRunPort()
  {
    return this.runPort;
  }

  public String getUid()
  {
    return this.uid;
  }

  public String getTaskName()
  {
    return this.taskName;
  }

  public String getRemoteHost()
  {
    return this.rhost;
  }

  public String getDBUser()
  {
    return this.dbUser;
  }

  public String getDBPassword()
  {
    return this.dbPswd;
  }

  public String getDBJdbcUrl()
  {
    return this.dbJdbcUrl;
  }

  public String getDBJdbcDriver()
  {
    return this.dbJdbcDriver;
  }

  public Connection getUserDBConnection()
  {
    return this.userDbConnection;
  }

  public boolean isGetJDBCSupportInfo()
  {
    return this.dbGetSupportInfo;
  }

  /**
   *
   * @return String
   */
  public String getPublishType()
  {
    return this.publishType;
  }

  public String getCatalog()
  {
    return this.cat;
  }

  public String getReport()
  {
    return this.rpt;
  }

  public String getLanguage()
  {
    return this.lang;
  }

  public String getCountry()
  {
    return this.coun;
  }

  public String getEncoding()
  {
    return this.enc;
  }

  public int getFromEncoding()
  {
    return this.fromEncoding;
  }

  public int getToEncoding()
  {
    return this.toEncoding;
  }

  public boolean hasConvertEncoding()
  {
    return this.hasConvertEncoding;
  }

  public boolean hasStyleGroup()
  {
    return this.hasStyle;
  }

  public String getStyleGroup()
  {
    return this.styleGroup;
  }

  public String getParamFile()
  {
    return this.paramFile;
  }

  public String getDParamFile()
  {
    return this.dParamFile;
  }

  public String getParamValues()
  {
    return this.paramValues;
  }

  public String getNamedWherePortion()
  {
    return this.namedWherePortion;
  }

  public String getWherePortion()
  {
    return this.wherePortion;
  }

  public String getWhereClause()
  {
    return this.whereClause;
  }

  public boolean hasError()
  {
    return this.errId;
  }

  public void setErrorId(boolean errId)
  {
    this.errId = errId;
  }

  public String getRunTaskId()
  {
    return this.run_task_id;
  }

  /**
   * Builds a key of the form class name, "@", hashCode, "#ID=", task id and the run task id in
   * parentheses. Because hashCode is included, two task objects with equal ids still give
   * different keys.
   */
  public String getRunTaskKey()
  {
    return getClass().getName() + "@" + hashCode() + "#ID=" + getId() + "(" + getRunTaskId() + ")";
  }

  /**
   *
   * @return boolean
   */
  public boolean isThrowExcp()
  {
    return this.isThrowExcp;
  }

  public void setThrow(boolean isTh)
  {
    this.isThrowExcp = isTh;
  }

  /**
   * Marks the task as failed and joins messages with CRLF; appending "a" and then "b" gives
   * "a\r\nb". Each message is also logged together with this task's toString.
   */
  public void appendError(String msg)
  {
    this.errId = true;

    if (this.errmsg != null)
      this.errmsg = (this.errmsg + "\r\n" + msg);
    else {
      this.errmsg = msg;
    }

    ServiceLogger.logError(this + "\r\n" + msg);
  }

  /**
   * Only the flag is cleared; errmsg is kept, so addRunTimeValueToProperties still reports failure
   * once any message was appended.
   */
  public void removeError()
  {
    this.errId = false;
  }

  public String getErrorMsg()
  {
    return this.errmsg;
  }

  public String getEngMsgs()
  {
    return this.engMsgs;
  }

  public Throwable getThrdThrow()
  {
    return this.thrdThrow;
  }

  /**
   *
   * @return List
   */
  public List getEngineErrors()
  {
    return this.engineErrors;
  }

  //-------------------------------------------------------------
  //methods to fire events
  //see interface RemoteEngineMsgListener
  //-------------------------------------------------------------
  public void started()
  {
    // Records the start time and tells the monitor about it before logging. A logging failure is
    // only reported as a warning, so the run continues.
    this.waitTime = System.currentTimeMillis();
    getJRTaskManager().notifyAddQueueToMonitor(getTaskID(), this.waitTime);
    try
    {
      ServiceLogger.logEngine(6600001, this.engineContext, 6);
    }
    catch (Throwable th) {
      JDebug.WARNING(th);
    }
  }

  public void finished()
  {
    try {
      ServiceLogger.logEngine(6600002, this.engineContext, 6);
    }
    catch (Throwable th) {
      JDebug.WARNING(th);
    }
  }

  public void engineMassage(String msg)
  {
    try {
      ServiceLogger.logEngine(6600003, this.engineContext, 6);
    }
    catch (Throwable th) {
      JDebug.WARNING(th);
    }

    // The message is kept only while an engine context exists, but it is logged in every case.
    // Messages join with " | ", so "a" then "b" gives "a | b".
    if (this.engineContext != null)
      if (this.engMsgs == null)
        this.engMsgs = msg;
      else
        this.engMsgs = (this.engMsgs + " | " + msg);
  }

  /**
   * Keeps the failure for getThrdThrow, logs it to the engine log with its stack trace, then logs
   * the thread and the exception to the error log.
   */
  public void ThreadException(Thread thd, Throwable thdException)
  {
    this.thrdThrow = thdException;
    try {
      ServiceLogger.logEngine(6600004, new Object[] { SchdTools.getStackTraceString(thdException), this.engineContext }, 6);
    }
    catch (Throwable th) {
      JDebug.WARNING(th);
    }
    ServiceLogger.logError("ThreadException: " + thd);
    ServiceLogger.logError(thdException);
  }

  /**
   * Same handling as the Thread overload; only the logged source differs, here the engine's
   * address string.
   */
  public void ThreadException(String ip, Throwable thdException)
  {
    this.thrdThrow = thdException;
    try {
      ServiceLogger.logEngine(6600004, new Object[] { SchdTools.getStackTraceString(thdException), this.engineContext }, 6);
    }
    catch (Throwable th) {
      JDebug.WARNING(th);
    }
    ServiceLogger.logError("ThreadException: " + ip);
    ServiceLogger.logError(thdException);
  }

  /**
   * Only the Throwable is stored; the address argument is not recorded.
   */
  public void noteError(String ip, Throwable e)
  {
    this.engineErrors.add(e);
  }
  //------------------end events-----------------------------------

  //-----------------------save run time values----------------------------------------------------
  /**
   *
   * @param props java.util.Properties
   */
  public void addRunTimeValueToProperties(Properties props)
  {
    if (props == null) props = new Properties();

    if (getEngMsgs() != null) {
      props.put("jrs.engine_message", getEngMsgs());
    }
    if (getErrorMsg() != null) {
      props.put("jrs.error", getErrorMsg());
    }

    // The run counts as failed when either the error flag is set or any error message exists.
    if ((hasError()) || (getErrorMsg() != null))
      props.put("jrs.is_successful", "false");
    else
      props.put("jrs.is_successful", "true");
  }

  /**
   *
   * @param props java.util.Properties
   * @return java.util.Properties
   */
  public Properties toProperties(Properties props)
  {
    // Starts from the superclass's properties and adds each non-null field under the same "jrs.*"
    // key that init reads. The result can hold non-String values such as the Connection object.
    Properties p = super.toProperties(props);
    if (p == null) {
      p = new Properties();
    }

    // The task id comes from getId, not from the taskID field read in init.
    p.put("jrs.task_id", getId());
    if (this.uid != null) {
      p.put("jrs.uid", this.uid);
    }
    if (this.taskName != null) {
      p.put("jrs.schedule_name", this.taskName);
    }
    // Data-source entries are written under their stripped key, without the jrs.ds_prop prefix,
    // and with decoded values.
    Enumeration keys = this.dsInfos.keys();
    while (keys.hasMoreElements()) { String key = (String)keys.nextElement();
      p.put(key, HttpUtil.decodeEsc((String)this.dsInfos.get(key)));
    }
    if (this.dbUser != null) {
      p.put("jrs.db_user", this.dbUser);
    }
    if (this.dbPswd != null) {
      p.put("jrs.db_pswd", this.dbPswd);
    }
    if (this.dbJdbcUrl != null) {
      p.put("jrs.jdbc_url", this.dbJdbcUrl);
    }
    if (this.dbJdbcDriver != null) {
      p.put("jrs.jdbc_driver", this.dbJdbcDriver);
    }

    // The support-info flag is written only when true, while the style and encoding flags below
    // are written always.
    if (this.dbGetSupportInfo) {
      p.put("jrs.jdbc_get_support_info", "true");
    }

    if (this.cat != null) {
      p.put("jrs.catalog", this.cat);
    }
    if (this.rpt != null) {
      p.put("jrs.report", this.rpt);
    }

    if (this.lang != null) {
      p.put("jrs.rpt_language", this.lang);
    }
    if (this.coun != null) {
      p.put("jrs.rpt_country", this.coun);
    }
    if (this.enc != null) {
      p.put("jrs.rpt_encoding", this.enc);
    }

    p.put("jrs.has_style", String.valueOf(this.hasStyle));
    if (this.styleGroup != null) {
      p.put("jrs.style_group", this.styleGroup);
    }

    p.put("jrs.has_convert_enc", String.valueOf(this.hasConvertEncoding));
    p.put("jrs.from_encoding", String.valueOf(this.fromEncoding));
    p.put("jrs.to_encoding", String.valueOf(this.toEncoding));

    if (this.rhost != null) {
      p.put("jrs.remote_host", this.rhost);
    }
    if (this.eqID != null) {
      p.put("jrs.ext_qrybl_id", this.eqID);
    }
    if (this.paramFile != null) {
      p.put("jrs.param_file", this.paramFile);
    }
    if (this.paramValues != null) {
      p.put("jrs.param_values", this.paramValues);
    }
    if (this.namedWherePortion != null) {
      p.put("jrs.named_wp", this.namedWherePortion);
    }
    if (this.wherePortion != null) {
      p.put("jrs.wp", this.wherePortion);
    }
    if (this.whereClause != null) {
      p.put("jrs.wc", this.whereClause);
    }

    String msgs = getEngMsgs();
    if (msgs != null) {
      p.put("jrs.engine_message", msgs);
    }
    String errmsg = getErrorMsg();
    if (errmsg != null) {
      p.put("jrs.error", errmsg);
    }

    // The Connection object itself is stored, so readers cannot assume every value is a String.
    if (this.userDbConnection != null) {
      p.put("jrs.jdbc_connection_object", this.userDbConnection);
    }

    if (getSubmitTime() != null) {
      // The submit time is written in Date.toString form.
      p.put("jrs.submit_time", String.valueOf(getSubmitTime()));
    }

    return p;
  }
  //------------------------end save run time values--------------------------------------------------

  /**
   *
   * @return String
   */
  public String toString()
  {
    // Lists the task's settings one per CRLF-separated line for logs. The database password is not
    // included.
    return super.toString() + "\r\n" + "user=" + this.uid + "\r\n" + "remote host=" + this.rhost + "\r\n" + "JRExternalQueryRunner" + "=" + this.eqID + "\r\n" + "task name=" + this.taskName + "\r\n" + "catalog=" + this.cat + "\r\n" + "report=" + this.rpt + "\r\n" + "report language=" + this.lang + "\r\n" + "report country=" + this.coun + "\r\n" + "report encoding=" + this.enc + "\r\n" + "report encoding before converting=" + this.fromEncoding + "\r\n" + "report encoding after converting=" + this.toEncoding + "\r\n" + "report style group=" + this.styleGroup + "\r\n" + "parameter file=" + this.paramFile + "\r\n" + "string of parameter values=" + this.paramValues + "\r\n" + "where clause=" + this.whereClause + "\r\n" + "named where portion=" + this.namedWherePortion + "\r\n" + "where portion=" + this.wherePortion + "\r\n" + "dbJdbcUrl=" + this.dbJdbcUrl + "\r\n" + "dbJdbcDriver=" + this.dbJdbcDriver + "\r\n" + "dbGetSupportInfo=" + this.dbGetSupportInfo + "\r\n" + "userDbConnection=" + this.userDbConnection;
  }

  public void stopExec()
  {
    stopExec(false);
  }

  /**
   * Sets hasStopped first, asks every sheet runner to stop, then forcibly stops any runner thread
   * still alive, and finally exits the engine. Because the method is synchronized, two stop
   * requests cannot interleave. The failure is reported to the monitor even when nothing was
   * running.
   */
  public synchronized void stopExec(boolean all)
  {
    this.hasStopped = true;

    if (this.reportSheetRunners != null) {
      for (int i = 0; i < this.reportSheetRunners.length; i++) {
        this.reportSheetRunners[i].stopExec(all);
      }

    }

    if (this.threads != null) {
      for (int i = 0; i < this.threads.length; i++) {
        if (this.threads[i].isAlive()) {
          this.threads[i].stop();
        }
      }
    }

    if (this.engineContext != null) {
      try {
        // The second argument is the inverse of all. A failing exit is logged and does not prevent
        // the monitor notification.
        this.engineContext.engineExit(true, !all);
      } catch (Exception e) {
        ServiceLogger.logError(e);
      }

      ServiceLogger.logDebug(6600005, this.engineContext, 6);
    }

    getJRTaskManager().addFailedTaskToMonitor(getSequenceID(), getId(), "The task has been stoped!");
  }

  public void createEngineContext()
    throws TooManyReportsException
  {
    createEngineContext(false);
  }

  /**
   * Chooses where the report runs: the preferred cluster member when one is set and present,
   * otherwise a member chosen by the cluster, and the local server when there is no cluster
   * service or load balancing is off. It records the chosen host and port, notifies the monitor,
   * then creates the context. Throws TooManyReportsException when no member is available or the
   * local server is at its report limit.
   */
  public void createEngineContext(boolean local)
    throws TooManyReportsException
  {
    boolean localRpt = local;

    ClusterService clusterSrv = getJRTaskManager().getClusterService();
    Member localMember = null;
    // Without a cluster service or with load balancing off, the run is forced local and
    // localMember stays null.
    if ((clusterSrv != null) && (ServerEnv.isLoadBalance()))
    {
      localMember = clusterSrv.getLocalMember();
    }
    else
    {
      localRpt = true;
    }

    boolean isPreferredServerExisting = false;
    if (clusterSrv != null) {
      // The existence check compares names exactly, while the selection loop below ignores case.
      isPreferredServerExisting = hasPreferredServerMember(clusterSrv);
    }

    String memberName = null;
    String host = null;
    String port = null;
    if (localRpt) {
      if (localMember != null) {
        memberName = localMember.getServerName();
        host = localMember.getHost();
        port = localMember.getPort();
      } else {
        memberName = "local";
      }
      // When no member supplies a host or port, the local host name and active RMI port fill in;
      // with no member at all, the name becomes "local".
      if ((host == null) || (host.trim().length() == 0)) {
        host = ServerEnv.getLocalHostName();
      }
      if ((port == null) || (port.trim().length() == 0))
        port = String.valueOf(ServerEnv.getActiveRMIPort());
    } else {
      if ((this.hasPreferredServer) && (isPreferredServerExisting))
      {
        try
        {
          Member[] members = clusterSrv.getAllMembers();
          int memberCount = members.length;
          for (int i = 0; i < memberCount; i++) {
            if (!members[i].getServerName().equalsIgnoreCase(this.preferredServerName))
              continue;
            Member frMem = members[i];
            memberName = frMem.getServerName();
            host = frMem.getHost();
            port = frMem.getPort();
            // The run still counts as local when the preferred member is this server itself.
            localRpt = frMem.equals(localMember);
            this.hasPreferredServer = false;
            break;
          }
        }
        catch (ClusterException e) {
          ServiceLogger.logError(e);
        }
      }
      else
      {
        // The cluster supplies the member; a null result means none can take the report, and that
        // is reported with the maximum report count.
        Member frMember = clusterSrv.getMember();
        if (frMember == null) {
          throw new TooManyReportsException(600021, new String[] { String.valueOf(getMaxReports()) }, null);
        }

        memberName = frMember.getServerName();
        host = frMember.getHost();
        port = frMember.getPort();
        localRpt = frMember.equals(localMember);
      }
    }

    // The capacity check applies only to local runs; a remote member enforces its own limit.
    if ((localRpt) && (!getJRTaskManager().canRunReport())) {
      throw new TooManyReportsException(600021, new String[] { String.valueOf(JRTask.getMaxReports()) }, null);
    }

    ServiceLogger.logEngine(6600006, new Object[] { this.engineContext, memberName, host, port }, 6);

    // The chosen member's name is added to the engine messages so the run record shows where it
    // ran.
    if (this.engMsgs == null)
      this.engMsgs = memberName;
    else {
      this.engMsgs = (this.engMsgs + " | " + memberName);
    }
    this.runName = host;
    this.runPort = port;

    getJRTaskManager().notifyAddRunPort(getTaskID(), this.runPort, this.runName);

    try
    {
      // Failed attempts are counted in retryCount across recursive calls. Tracing from 0: the
      // first and second failures retry with the same argument and leave the count at 1 and 2. The
      // third forces a local run and leaves 3. A fourth failure is only logged.
      _createEngineContext(localRpt, host, port);
    }
    catch (Exception e)
    {
      ServiceLogger.logError(e);
      // retry twice as requested, then fall back to the local engine
      if (retryCount++ < 2) {
        createEngineContext(local);
      }
      else if (retryCount == 3)
        createEngineContext(true);
    }
  }

  /**
   * Private and not reset in this class, so later calls on the same task start from the count
   * already used.
   */
  private int retryCount = 0;

  /**
   * A local run uses the task manager's engine manager. A remote run looks up the EngineManager
   * remote object at the member's host and port. In both cases it passes back the address of the
   * server coordinating the run when the context must report there.
   */
  protected void _createEngineContext(boolean localRpt, String host, String port)
    throws Exception
  {
    if (localRpt) {
      this.manager = getJRTaskManager().getEngineManager();
      // A bursting sub-task that is neither local nor a non-bursting result has its context tied
      // to the main engine's host and port.
      if ((getIsSubBurstingTask()) && (!getIsLocalSubTask()) && (!getIsNonBurstingResult()))
      {
        String mainHost = getMainEngine().getHost();
        String mainPort = getMainEngine().getPort();
        this.engineContext = this.manager.createEngineContext(mainHost, mainPort);
      }
      else {
        this.engineContext = this.manager.createEngineContext();
      }

    }
    else
    {
      ClusterService clusterSrv = getJRTaskManager().getClusterService();
      // Integer.parseInt needs a numeric port here; the remote manager is then given this server's
      // own host and port.
      this.manager = ((EngineManager)RemoteObjectFactory.getRemoteObject(host, Integer.parseInt(port), "EngineManager"));
      String mainHost = clusterSrv.getLocalMember().getHost();
      String mainPort = clusterSrv.getLocalMember().getPort();
      this.engineContext = this.manager.createEngineContext(mainHost, mainPort);
    }
  }

  /**
   * Returns true only when a member's name equals preferredServerName exactly; a null name or a
   * ClusterException gives false, and the exception is logged.
   */
  private boolean hasPreferredServerMember(ClusterService clusterSrv)
  {
    try {
      Member[] members = clusterSrv.getAllMembers();
      int memberCount = members.length;
      if (this.preferredServerName != null) {
        for (int i = 0; i < memberCount; i++) {
          if (this.preferredServerName.equals(members[i].getServerName())) {
            return true;
          }
        }
        return false;
      }
      return false;
    } catch (ClusterException e) {
      ServiceLogger.logError(e); }
    return false;
  }

  /**
   *
   * @return void
   * @exception Throwable
   */
  protected void finalize()
    throws Throwable
  {
    super.finalize();
  }

  /**
   * Collects the report's script settings into a fixed order, then joins them with CSUtil.LINE
   * after each entry. Each entry is added by CSUtil.appendScript, and includePassword is passed
   * through to it for every key.
   */
  public static String filterReportScript(Hashtable scripts, boolean includePassword)
  {
    StringBuffer b = new StringBuffer();
    Vector params = new Vector();
    CSUtil.appendScript(params, scripts, "jrs.report", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.rpt_version", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.catalog", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.cat_version", true, includePassword);

    Enumeration _keys = scripts.keys();
    while (_keys.hasMoreElements()) {
      Object scr = _keys.nextElement();
      if ((scr instanceof String)) {
        String key = (String)scr;
        // jrs.param$ entries appear in the Hashtable's enumeration order, which is not fixed; keys
        // that are not Strings are skipped.
        if (key.startsWith("jrs.param$")) {
          CSUtil.appendScript(params, scripts, key, true, includePassword);
        }
      }
    }

    CSUtil.appendScript(params, scripts, "jrs.param_values", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.has_style", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.style_group", true, includePassword);

    boolean hasconvertenc = CSUtil.getBoolean((String)CSUtil.getHashtableValue(scripts, "jrs.has_convert_enc", includePassword), false);

    String fromEnc = (String)CSUtil.getHashtableValue(scripts, "jrs.from_encoding", includePassword);
    String toEnc = (String)CSUtil.getHashtableValue(scripts, "jrs.to_encoding", includePassword);

    // The three encoding lines are written directly as key=value and only when conversion is
    // enabled, so the from and to encodings never appear without it.
    if (hasconvertenc) {
      params.add("jrs.has_convert_enc=" + String.valueOf(hasconvertenc));
      params.add("jrs.from_encoding=" + fromEnc);
      params.add("jrs.to_encoding=" + toEnc);
    }

    CSUtil.appendScript(params, scripts, "jrs.rpt_encoding", true, includePassword);

    CSUtil.appendScript(params, scripts, "jrs.rpt_language", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.rpt_country", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.use_def_db_user", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.db_user", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.db_pswd", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.jdbc_url", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.jdbc_driver", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.jdbc_get_support_info", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.jdbc_connection_object", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.remote_host", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.named_wp", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.wp", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.wc", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.engine_message", true, includePassword);
    CSUtil.appendScript(params, scripts, "jrs.error", true, includePassword);

    CSUtil.appendScript(params, scripts, "jrs.path", true, includePassword);

    for (int i = 0; i < params.size(); i++) {
      b.append((String)params.get(i)).append(CSUtil.LINE);
    }

    return b.toString();
  }

  /**
   * Maps the ntyp and rstr codes to bit values, then ORs in 0x10 for read and 0x200 for write.
   * Each special case for zero codes gives the same result as a plain OR. For example, new scheme
   * with ntyp=1, rstr=2, hasRead=1 and hasWrite=0 gives 4 | 256 | 16 = 276.
   */
  public static int counPermission(boolean isNewScheme, int ntyp, int rstr, int hasRead, int hasWrite)
  {
    int P = 0;
    if (isNewScheme) {
      if (ntyp == 1)
        ntyp = 4;
      else if (ntyp == 2) {
        ntyp = 2052;
      }
      // In the new scheme rstr codes 1 to 4 are remapped and any other value passes through
      // unchanged; ntyp likewise passes through unless it is 1 or 2.
      if (rstr == 1)
        rstr = 1024;
      else if (rstr == 2)
        rstr = 256;
      else if (rstr == 3)
        rstr = 32;
      else if (rstr == 4) {
        rstr = 40;
      }
      // Only 0 and 1 are handled for the read and write flags; any other combination leaves P at
      // 0.
      if ((hasRead == 1) && (hasWrite == 0)) {
        if ((ntyp == 0) && (rstr == 0))
          P = 16;
        else if (ntyp == 0)
          P = (rstr | 0x10);
        else if (rstr == 0)
          P = (ntyp | 0x10);
        else {
          P = (ntyp | rstr | 0x10);
        }
      } else if ((hasRead == 0) && (hasWrite == 1)) {
        if ((ntyp == 0) && (rstr == 0))
          P = 512;
        else if (ntyp == 0)
          P = (rstr | 0x200);
        else if (rstr == 0)
          P = (ntyp | 0x200);
        else {
          P = (ntyp | rstr | 0x200);
        }
      } else if ((hasRead == 0) && (hasWrite == 0)) {
        if ((ntyp == 0) && (rstr == 0))
          P = 0;
        else if (ntyp == 0)
          P = rstr;
        else if (rstr == 0)
          P = ntyp;
        else
          P = (ntyp | rstr);
      }
      else if ((hasRead == 1) && (hasWrite == 1)) {
        if ((ntyp == 0) && (rstr == 0))
          P = 528;
        else if (ntyp == 0)
          P = (rstr | 0x10 | 0x200);
        else if (rstr == 0)
          P = (ntyp | 0x10 | 0x200);
        else {
          P = (ntyp | rstr | 0x10 | 0x200);
        }
      }

    }
    else
    {
      // The old scheme leaves rstr=1 unmapped, so it stays 1, and ntyp=2 is not remapped.
      if (ntyp == 1)
        ntyp = 4;
      if (rstr == 2)
        rstr = 8;
      else if (rstr == 3)
        rstr = 32;
      else if (rstr == 4) {
        rstr = 40;
      }
      // hasWrite is ignored in the old scheme; only hasRead adds 0x10. For example, ntyp=1, rstr=3
      // and hasRead=1 give 4 | 32 | 16 = 52.
      if (hasRead == 1) {
        if ((ntyp == 0) && (rstr == 0))
          P = 16;
        else if (ntyp == 0)
          P = (rstr | 0x10);
        else if (rstr == 0)
          P = (ntyp | 0x10);
        else {
          P = (ntyp | rstr | 0x10);
        }
      }
      else if ((ntyp == 0) && (rstr == 0))
        P = 0;
      else if (ntyp == 0)
        P = rstr;
      else if (rstr == 0)
        P = ntyp;
      else {
        P = (ntyp | rstr);
      }
    }

    return P;
  }

  protected String _cat = null;

  protected String _rpt = null;

  /**
   * Resolves the catalog path once and caches it in _cat. It stays null when no catalog is set,
   * and it is recomputed on each call while resolution keeps returning null.
   */
  public String getRealCat()
    throws Exception
  {
    if ((this._cat == null) && (this.cat != null)) {
      this._cat = JRTUtil.getRealPath(this.uid, this.cat, getJRTaskManager().getResourceManager());
    }

    return this._cat;
  }

  /**
   * Resolves and caches the report path on first use, like getRealCat.
   */
  public String getRealRpt() throws Exception {
    if (this._rpt == null) {
      this._rpt = JRTUtil.getRealPath(this.uid, this.rpt, getJRTaskManager().getResourceManager());
    }

    return this._rpt;
  }

  /**
   * For each entry in dsInfos, decodes and parses the stored query string and picks credentials,
   * then sets one connection on engineContext. That means createEngineContext must already have
   * run. With the default-password setting, the credentials saved with the catalog, or else looked
   * up by report, replace the given ones when found.
   */
  public void setMutilDataSourceConn() throws Exception {
    ServiceLogger.logDebug(6600167, 6);
    Enumeration keys = this.dsInfos.keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      String val = HttpUtil.decodeEsc((String)this.dsInfos.get(key));
      Properties param = CSUtil.parseQuery(val);

      // jrs.use_def_ds_pswd defaults to true, so an entry without it uses the stored credentials.
      boolean useDefPswd = CSUtil.getBoolean((String)param.get("jrs.use_def_ds_pswd"), true);
      String ds_user = (String)param.get("jrs.ds_user");
      String ds_pswd = (String)param.get("jrs.ds_pswd");
      boolean useNewPswd = CSUtil.getBoolean((String)param.get("jrs.use_new_ds_pswd"), false);
      if (useNewPswd) {
        ds_pswd = (String)param.get("jrs.new_ds_pswd");
      }
      String jndiDataSource = (String)param.get("jrs.jndi_datasource");

      String jdbcUrl = (String)param.get("jrs._ds_url");
      String jdbcDriver = (String)param.get("jrs._ds_driver");

      // These two names are renamed to the empty key before the credential lookup and the
      // connection setup.
      if ((key.equals("default")) || (key.equals("Data Source 1"))) {
        key = "";
      }
      String[] uinfo = null;
      if (useDefPswd) {
        if (getRealCat() != null)
          uinfo = JREngine.getUserInfo(getRealCat(), key);
        else {
          uinfo = JREngine.getUserInfoByReport(getReport(), key);
        }
        if (uinfo != null) {
          ds_user = uinfo[0];
          ds_pswd = uinfo[1];
        }
      }

      // A JNDI data source takes precedence over a JDBC URL. When neither is given, only a
      // non-default entry sets user and password alone, and a default entry sets nothing.
      if (jndiDataSource != null)
      {
        ServiceLogger.logDebug(6600007, new Object[] { this.engineContext, key, jndiDataSource }, 6);

        this.engineContext.setJndiConnection(key, jndiDataSource, ds_user, ds_pswd);

        ServiceLogger.logDebug(6600008, this.engineContext, 6);
      }
      else if (jdbcUrl != null)
      {
        ServiceLogger.logDebug(6600009, new Object[] { this.engineContext, key, jdbcUrl, jdbcDriver }, 6);

        this.engineContext.setConnection(key, jdbcUrl, jdbcDriver, ds_user, ds_pswd);

        ServiceLogger.logDebug(6600008, this.engineContext, 6);
      }
      else if (!useDefPswd)
      {
        ServiceLogger.logDebug(6600010, new Object[] { this.engineContext, key }, 6);

        this.engineContext.setConnection(key, ds_user, ds_pswd);

        ServiceLogger.logDebug(6600011, this.engineContext, 6);
      }
    }
  }

  public RunningReportSheets getRunningReportSheets() {
    return this.runningRptSheets;
  }

  public String getCurrentReport() {
    return this.currentReport;
  }

  /**
   * Builds the sheet list from the task properties and records whether the task names any sheets.
   */
  private void initRunningReportSheets(Properties props)
  {
    this.runningRptSheets = new RunningReportSheets(props);
    this.hasCheckedSheets = this.runningRptSheets.hasReportSheets();
  }

  /**
   * Only a given precision of 1 or 2 is used directly; anything else, including 0 and unparsable
   * text, falls back to the configured precision for the type. For example, type 0 with "2" gives
   * 2, type 0 with "5" uses the mapping for 0, and type 3 with "1" uses the mapping for 3. init
   * must have run so precisionMapping is set.
   */
  protected int getPrecision(int type, String precition)
  {
    int specPrecition = 0;

    // only report types 0 and 8 take a precision given with the task
    if ((type == 0) || (type == 8)) {
      specPrecition = CSUtil.parseInt(precition, 0);
    }
    int precision;
    switch (specPrecition)
    {
    case 1:
    case 2:
      precision = specPrecition;
      break;
    default:
      precision = this.precisionMapping.getPrecision(type);
    }

    return precision;
  }

  private MultiBurstingExecutor burstingExecutor;

  /**
   * These bursting settings must be set before createEngineContext, since _createEngineContext
   * reads them to decide whether a local context attaches to the main engine.
   */
  private EngineContext mainEngine = null;
  private boolean isLocalSubTask = false;
  private boolean isSubBurstingTask = false;
  private boolean isNonBurstingResult = false;

  public EngineContext getMainEngine()
  {
    return this.mainEngine;
  }

  public boolean getIsLocalSubTask() {
    return this.isLocalSubTask;
  }

  public boolean getIsSubBurstingTask() {
    return this.isSubBurstingTask;
  }

  public void setIsSubBurstingTask(boolean isSubBurstingTask) {
    this.isSubBurstingTask = isSubBurstingTask;
  }

  public void setIsLocalSubTask(boolean isLocalSubTask) {
    this.isLocalSubTask = isLocalSubTask;
  }

  public void setMainEngine(EngineContext mainEngine) {
    this.mainEngine = mainEngine;
  }

  public boolean getIsNonBurstingResult() {
    return this.isNonBurstingResult;
  }

  public void setIsNonBurstingResult(boolean isNonBurstingResult) {
    this.isNonBurstingResult = isNonBurstingResult;
  }

  public MultiBurstingExecutor getBurstingExecutor()
  {
    return this.burstingExecutor;
  }

  public void setBurstingExecutor(MultiBurstingExecutor bursExecutor)
  {
    this.burstingExecutor = bursExecutor;
  }
}
