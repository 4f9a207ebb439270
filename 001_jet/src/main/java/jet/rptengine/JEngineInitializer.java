package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.EngSInfo;
import jet.connect.DbValue;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.JDataEngine;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.RecordLocation;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.ie.CLSInfo;
import jet.log.JRLoggingUtil;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemVariable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.universe.dsdriver.UDSDriverManager;

import timer.Clocker;

public class JEngineInitializer
    implements EngineInitializer, RecordLocation {

  public static String RuntimeColName_DELIMITER = "@_@";

  public boolean bCompressNoRecord;
  public String norRecordTip;
  protected JetRptReport rptReport;
  protected JDataEngine dataEngine;
  protected ReportViewCenter rptViewCenter;
  protected Vector vecSubReports = new Vector();
  protected String rptPath;
  protected JetUUniverse universe;
  protected String uQueryName, dataSourceName;
  protected String driverUrl = null;
  protected String whereName = null;
  protected String whereString = null;
  private JetRptSystemVariable systemVariable = new JetRptSystemVariable();
  private Vector unknownDataSets = new Vector();
  private Hashtable rptRuntimeDataSourceInfo = new Hashtable(); //保存运行时临时数据源

  public void setRptRuntimeDataSourceInfo(Hashtable dataSourceInfo) {
    rptRuntimeDataSourceInfo = dataSourceInfo;
  }

  public Hashtable getRptRuntimeDataSourceInfo() {
    return rptRuntimeDataSourceInfo;
  }

  private Connection connection = null;
  private ResultSet browserResultSet = null;
  private EngSInfo drillInfo = null;
  private boolean iexpressionFlag = false;
  protected JRExternalQueryRunner jreqRunner = null;

  protected Vector subLink = null;
  protected Hashtable paramDescs = null;
  protected JavaFormula javaFormula = null;
  protected String strURL = null;
  protected String strUID = null;
  protected String strPSWD = null;
  protected String strJdbcDriver = null;
  public boolean singleThread;
  public Hashtable paramInSubSec = new Hashtable();
  public int id;
  protected long start, startRun, estart;
  /**
   * Static, so setSecurityData on any instance changes the value seen by all instances.
   */
  static SecurityData securityData;
  public SecurityContext secCxt = null;
  public final static String IDSeperator = "*";
  public boolean isDHTML;

  /**
   * Volatile so a stop request written on another thread is seen by preinitEngine.
   */
  protected volatile boolean isStopping = false;

  public boolean isStopping() {
    return isStopping;
  }

  public void setDHTML(boolean isDHTML) {
    this.isDHTML = isDHTML;
  }

  public boolean isDHTML() {
    return isDHTML;
  }

  boolean allowFFP = false;

  public void setAllowFFP(boolean a) {
    allowFFP = a;
  }

  /**
   * Requires a columned, fast-pass report and FFP allowed. It is always off in single-thread or
   * DHTML mode.
   */
  public boolean isFFP() {
    return allowFFP && rptReport.columned.get() && rptReport.fastPass.get() &&
        (!singleThread) && !isDHTML(); // if is DHTML then disable FFP engine
  }

  //当FFP优化在JEngine生效时为true
  private boolean dbBufferFast = false;
  ServerInfo serverInfo;

  /**
   * Adds the no-temp-file condition on top of isFFP.
   */
  public boolean isDbBufferFast() {
  	int i = 0;
    return isFFP() && rptReport.noTempFile.get();
  }

  /**
   * Needs a view center linked through to a set engine; getRptSetEngine returns null otherwise.
   */
  public boolean isPipe() {
    return getRptSetEngine().isPipe();
  }

  public boolean isDhtmlOnDemand() {
    return getRptSetEngine().isOnDemandReport();
  }

  public boolean isDhtmlPipeLine() {
    return getRptSetEngine().isDhtmlPipeline();
  }

  /**
   * False whenever the FFP buffer is active. Otherwise true for inherited data, or for a cached
   * container whose query can be cached by default. Container types not listed here count as
   * cached. A null dataset leaves the query counted as cacheable, and HDS datasets never are.
   */
  protected boolean canBeSharedInTempl(JetRptDataContainer dataContainer) {
    long start = 0L;
    long end = 0L;
    if (JRLog.isTrace(5)) {
      start = System.currentTimeMillis();
    }

    boolean bCached = true;
    boolean cacheQueryDef = true;
    boolean dataInherit = dataContainer.dataInherit.get();
    if (!dataInherit) {
      if (dataContainer instanceof JetRptNewTable) {
        bCached = ( (JetRptNewTable) dataContainer).cache.get();
      }
      else if (dataContainer instanceof JetRptCTCrossTab) {
        bCached = ( (JetRptCTCrossTab) dataContainer).cache.get();
      }
      else if (dataContainer instanceof JetRptSectionObject) {
        bCached = ( (JetRptSectionObject) dataContainer).cache.get();
      }
      else if (dataContainer instanceof JetRptChartPlatform) {
        bCached = ( (JetRptChartPlatform) dataContainer).cache.get();
      }
      // For a subreport engine, its own cache flag is enough even if the container's flag is off.
      if (this instanceof JSubReportEngine) {
        bCached = bCached || ( (JSubReportEngine) this).isCache();
      }
      JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(
          dataContainer);
      if (dataSet != null) {
        if (dataSet instanceof JetRptHDSDataSet) {
          cacheQueryDef = false;
        }
        else {
          cacheQueryDef = ReportTools.canCacheQueryForDefault(universe,
              dataSet.getDataSourceName(), dataSet.getQueryName());
        }
      }
    }

    boolean ret = !dbBufferFast &&
        (dataInherit || (bCached && cacheQueryDef));

    if (JRLog.isTrace(5)) {
      end = System.currentTimeMillis();
      String clnm = this.name();
      JRLog.trace(5, clnm +
                  " In JEngineInitializer.canBeSharedInTempl... bFFP = " +
                  dbBufferFast + ", dataInherit = " + dataInherit +
                  ", bCached = " + bCached + ", cacheQueryDef = " +
                  cacheQueryDef + ";\t*********** canBeShared = " + ret +
                  "  [ELAPSED]: " + (new Long(end - start)).toString() + " ms");
    }

    return ret;
  }

  /**
   * Replaces whatever follows the first "*" in the logging context with this instance's hash code,
   * so nested engines do not pile up ids. For example, "rpt1*123" becomes "rpt1*456", and a null
   * context becomes "*456".
   */
  protected JEngineInitializer() {
    if (JRLog.isTrace(5)) {
      start = System.currentTimeMillis();
    }
    //Generate Logging's Ctxt:
    String strCtxt = JRLoggingUtil.getNDC();
    if (null == strCtxt) {
      strCtxt = "";
    }
    int iSeperator = strCtxt.indexOf(JEngineInitializer.IDSeperator);
    String strRpt = (iSeperator == -1) ? strCtxt : strCtxt.substring(0,
        iSeperator);
    String strInit = this.hashCode() + "";
    strCtxt = strRpt + JEngineInitializer.IDSeperator + strInit;
    JRLoggingUtil.setNDC(strCtxt);
  }

  /**
   *
   * @param universe JetUUniverse
   * @param rptReport JetRptReport
   */
  public JEngineInitializer(JetUUniverse universe, JetRptReport rptReport) {
    // Must stay first so the logging context is set before any field is assigned.
    this();
    this.universe = universe;
    this.rptReport = rptReport;
  }

  public JEngineInitializer(JetUUniverse universe, JetRptReport rptReport,
                            boolean singleThread) {
    this(universe, rptReport);
    this.singleThread = singleThread;
  }

  /**
   *
   * @param viewCenter ReportViewCenter
   */
  public void setReportViewCenter(ReportViewCenter viewCenter) {
    this.rptViewCenter = viewCenter;
  }

  public ReportViewCenter getReportViewCenter() {
    return rptViewCenter;
  }

  /**
   * Each link in the chain of view center, report, report set and set engine may be absent. The
   * first missing link makes the result null.
   */
  public ReportCenter getReportCenter() {
    ReportViewCenter viewCenter = getReportViewCenter();
    if (viewCenter != null) {
      return viewCenter.getRptCenter();
    }
    return null;
  }

  public ReportSetCenter getReportSetCenter() {
    ReportCenter center = getReportCenter();
    if (center != null) {
      return center.getRptSetCenter();
    }
    return null;
  }

  public JRptSetEngine getRptSetEngine() {
    ReportSetCenter center = getReportSetCenter();
    if (center != null) {
      return center.getRptSetEngine();
    }
    return null;
  }

  public void setSingleThread(boolean singleThread) {
    this.singleThread = singleThread;
  }

  /**
   *
   * @param key String
   * @return SortInfo
   */
  protected SortInfo getSortInfoByOther(String key) {
    // Null when there is no view center, no table, or no entry for the key.
    SortInfo value = null;
    if (rptViewCenter != null) {
      Hashtable table = this.rptViewCenter.getSortInfoByOther();
      if (table != null) {
        value = (SortInfo) table.get(key);
      }
    }
    return value;
  }

  /**
   * Uses the report body as the container.
   */
  public boolean getDoCLS() {
    return getDoCLS(rptReport.getRptBody());
  }

  public boolean getIsDenyAll() {
    return getIsDenyAll(rptReport.getRptBody());
  }

  public Vector getDeniedFlds() {
    return getDeniedFlds(rptReport.getRptBody());
  }

  /**
   * 得到Livecube数据CLS信息
   * @param dataContainer JetRptDataContainer
   * @return CLSInfo
   */
  private CLSInfo getRsdClsInfo(JetRptDataContainer dataContainer) {
    // The main engine is 0. A sub engine supplies its own RSD key, but the lookup always goes
    // through the main engine's RSD info.
    JRptSetEngine engine = getRptSetEngine();
    if (!engine.isRsd()) {
      return null;
    }
    DataSet dataSet = ReportTools.getDataSet(dataContainer);
    if (dataSet == null) {
      return null;
    }
    int rsdKey = 0;
    if (engine instanceof JSubRptSetEngine) {
      rsdKey = ( (JSubRptSetEngine) engine).getRSDKey();
    }
    return engine.getMainRptSetEngine().getRSDInfo().
        getCLSInfo(rsdKey, dataSet.getName());
  }

  /**
   * 得到Bursting Livecube数据CLS信息
   * @param dataContainer JetRptDataContainer
   * @return CLSInfo
   */
  private CLSInfo getBurstingClsInfo(JetRptDataContainer dataContainer) {
    // Uses the same key rule as getRsdClsInfo, against the bursting provider's report set
    // environment.
    JRptSetEngine engine = getRptSetEngine();
    if (!engine.isBurstingRsd()) {
      return null;
    }
    DataSet dataSet = ReportTools.getDataSet(dataContainer);
    if (dataSet == null) {
      return null;
    }
    int rsdKey = 0;
    if (engine instanceof JSubRptSetEngine) {
      rsdKey = ( (JSubRptSetEngine) engine).getRSDKey();
    }
    return engine.getMainRptSetEngine().getBurstingRSDProvidor().getReportSetEnv(
        rsdKey).getCLSInfo(dataSet.getName());
  }

  /**
   * 得到是否要进行cls过滤
   * @param dataContainer JetRptDataContainer
   * @return boolean
   */
  public boolean getDoCLS(JetRptDataContainer dataContainer) {
    // Order matters: a LiveCube source is checked first, then a bursting LiveCube source, then the
    // view center's container info. Scheduling errors are logged and yield false.
    JRptSetEngine engine = getRptSetEngine();
    if (engine.isRsd()) {
      CLSInfo info = getRsdClsInfo(dataContainer);
      return info == null ? false : info.isDoCls();
    }
    if (engine.isBurstingRsd()) {
      CLSInfo info = getBurstingClsInfo(dataContainer);
      return info == null ? false : info.isDoCls();
    }
    boolean docls = false;
    try {
      JetRptDataContainer container = checkDataContainer(dataContainer);
      ContainerInfo info = rptViewCenter.getContainerInfo(container.
          getInstName());
      if (info != null) {
        docls = info.doCLS;
      }
    }
    catch (JRScheduleException ex) {
      if (JRLog.isError(2)) {
        JRLog.error(2, ex);
      }
    }
    return docls;
  }

  /**
   * 得到是否要进行cls过滤（是否全拒绝）
   * @param dataContainer JetRptDataContainer
   * @return boolean
   */
  public boolean getIsDenyAll(JetRptDataContainer dataContainer) {
    JRptSetEngine engine = getRptSetEngine();
    if (engine.isRsd()) {
      CLSInfo info = getRsdClsInfo(dataContainer);
      return info == null ? false : info.isDenyAll();
    }
    if (engine.isBurstingRsd()) {
      CLSInfo info = getBurstingClsInfo(dataContainer);
      return info == null ? false : info.isDenyAll();
    }

    boolean isDenyAll = false;
    try {
      JetRptDataContainer container = checkDataContainer(dataContainer);
      ContainerInfo info = rptViewCenter.getContainerInfo(container.
          getInstName());
      if (info != null) {
        isDenyAll = info.isDenyAll;
      }
    }
    catch (JRScheduleException ex) {
      if (JRLog.isError(2)) {
        JRLog.error(2, ex);
      }
    }
    return isDenyAll;
  }

  /**
   * 得到被拒绝的字段
   * @param dataContainer JetRptDataContainer
   * @return Vector
   */
  public Vector getDeniedFlds(JetRptDataContainer dataContainer) {
    // The LiveCube branches return a new Vector. The last branch returns the ContainerInfo's own
    // Vector, so changes by the caller reach it.
    JRptSetEngine engine = getRptSetEngine();
    if (engine.isRsd()) { //livecube
      CLSInfo info = getRsdClsInfo(dataContainer);
      if (info == null) {
        return null;
      }
      String[] flds = info.getDeniedFld();
      return flds == null ? null : new Vector(Arrays.asList(flds));
    }
    if (engine.isBurstingRsd()) { //bursting livecube
      CLSInfo info = getBurstingClsInfo(dataContainer);
      if (info == null) {
        return null;
      }
      String[] flds = info.getDeniedFld();
      return flds == null ? null : new Vector(Arrays.asList(flds));
    }

    Vector deniedFlds = null;
    try {
      JetRptDataContainer container = checkDataContainer(dataContainer);
      ContainerInfo info = rptViewCenter.getContainerInfo(container.
          getInstName());
      if (info != null) {
        deniedFlds = info.deniedFlds;
      }
    }
    catch (JRScheduleException ex) {
      if (JRLog.isError(2)) {
        JRLog.error(2, ex);
      }
    }
    return deniedFlds;
  }

  public Vector getRptSubReports() {
    return vecSubReports;
  }

  public void setServerInfo(ServerInfo serverInfo) {
    this.serverInfo = serverInfo;
  }

  public ServerInfo getServerInfo() {
    return getRptSetEngine().getServerInfo();
  }

  /**
   * Writes the static field shared by every engine, not this instance alone.
   */
  public void setSecurityData(SecurityData scd) {
    securityData = scd;
  }

  public void setSecurityContext(SecurityContext cxt) {
    this.secCxt = cxt;
  }

  boolean burst = false;

  public void setBurst(boolean burst) {
    this.burst = burst;
  }

  @Override
  public boolean preinitEngine() throws EngingPreinitException {
    return preinitEngine(false);
  }

  /**
   * Checks for a stop before doing any work. Every failure, including the stop exception, is
   * rethrown wrapped in EngingPreinitException, so the method only returns true.
   */
  public boolean preinitEngine(boolean doAggregation) throws
      EngingPreinitException {
    long start = 0L;
    long end = 0L;
    if (JRLog.isTrace(4)) {
      start = System.currentTimeMillis();

      String rptClsName = this.name();
      String rptname = getReportCenter() == null ? "" :
          getReportCenter().getRptName();
      String rptSetName = getReportSetCenter() == null ? "" :
          getReportSetCenter().getRptSetName();
      JRLog.trace(4, rptClsName + " [CatalogName] = ; [RptSetName] = " +
                  rptSetName + "; [ReportName] = " + rptname);
    }
    boolean result = false;
    Clocker clocker = new Clocker();
    clocker.reset();
    try {
      if (isStopping()) {
        if (JRLog.isTrace(5)) {
          JRLog.trace(5,
                      name() + " STOP In JEngineInitializer.preinitEngine().");
        }
        throw new JRStopEngineException(225026,
                                        new String[] {
                                        "engine is stopped when preinitEngine."
                                        },
                                        null);
      }

      this.bCompressNoRecord = rptReport.bNCompressIfNoRecord;
      this.norRecordTip = rptReport.sNNoRecordTip;
      // Caches the FFP buffer decision in a field. canBeSharedInTempl reads this field, so before
      // preinit it sees false.
      dbBufferFast = isDbBufferFast();

      aggFunc(doAggregation);

      result = true;
    }
    catch (Throwable ex) {
      if (JRLog.isError(1)) {
        JRLog.error(1, ex);
      }
      throw new EngingPreinitException(ex);
    }
    clocker.output("Prepare Initializing Engine");

    if (JRLog.isTrace(4)) {
      end = System.currentTimeMillis();
      String rptClsName = this.name();
      JRLog.trace(4, 5225002,
                  new Object[] {
                  rptClsName, (new Long(end - start)).toString()});
    }
    return result;
  }

  /**
   * Hashtable.clone is shallow, so the ParamDesc objects stay shared with the set engine's buffer.
   */
  protected void initParamWherePreinit() {
    paramDescs = (Hashtable) this.getParameters().clone();
  }

  /**
   *
   * @return Hashtable
   */
  @Override
  public Hashtable getParamDescs() {
    return paramDescs;
  }

  /**
   *
   * @return Hashtable
   */
  @Override
  public Hashtable getParameters() {
    // Returns the set engine's live buffer, so setValue calls here change the parameters the set
    // engine holds.
    return getRptSetEngine().getParamsBuffer();
  }

  /**
   * Each parameter in the set engine's buffer must receive a non-null value from paramVals. Extra
   * entries in paramVals are ignored. The clone only tracks names still unmatched. Values found
   * are set before the exception, so a partial update stays in place. An empty parameter buffer
   * returns without reading paramVals. A null paramVals with a non-empty buffer throws.
   */
  @Override
  public void initParamsWithString(Hashtable paramVals, Locale locale) throws
      InvalidParameterException {
    Hashtable parameters = getParameters();
    if (parameters.isEmpty()) {
      return;
    }
    Hashtable tmptbl = (Hashtable) parameters.clone();
    if (paramVals != null) {
      for (Enumeration p = tmptbl.keys(); p.hasMoreElements(); ) {
        Object par = p.nextElement();
        String val = (String) paramVals.get(par);
        if (val != null) {
          tmptbl.remove(par);
          ( (ParamDesc) parameters.get(par)).setValue(val, locale);
        }
      }
    }
    if (tmptbl.size() != 0) {
      throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
    }
  }

  /**
   * Same rule as the two-argument form. The encoding is applied to each matched parameter before
   * its value is set.
   */
  public void initParamsWithString(Hashtable paramVals, Locale locale,
                                   String wrapChars) throws
      InvalidParameterException {
    Hashtable parameters = getParameters();
    if (parameters.isEmpty()) {
      return;
    }
    Hashtable tmptbl = (Hashtable) parameters.clone();
    if (paramVals != null) {
      for (Enumeration p = tmptbl.keys(); p.hasMoreElements(); ) {
        Object par = p.nextElement();
        String val = (String) paramVals.get(par);
        if (val != null) {
          tmptbl.remove(par);
          ParamDesc paramDesc = (ParamDesc) parameters.get(par);
          paramDesc.setEncoding(wrapChars);
          paramDesc.setValue(val, locale);
        }
      }
    }
    if (tmptbl.size() != 0) {
      throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
    }
  }

  /**
   * Multi-value parameters are passed on as their display string rather than as the array. The
   * caller's table replaces paramDescs whenever it is non-null, even if the call then throws for a
   * missing parameter.
   */
  @Override
  public void initParamsWithDesc(Hashtable paramDescs, Locale locale) throws
      InvalidParameterException {
    Hashtable parameters = getParameters();
    if (parameters.isEmpty()) {
      return;
    }
    Hashtable tmptbl = (Hashtable) parameters.clone();
    if (paramDescs != null) {
      for (Enumeration p = tmptbl.keys(); p.hasMoreElements(); ) {
        Object par = p.nextElement();
        ParamDesc paramDesc = (ParamDesc) paramDescs.get(par);
        if (paramDesc != null) {
          tmptbl.remove(par);
          ParamDesc desc = (ParamDesc) parameters.get(par);
          if (paramDesc.isMultipleValue()) {
            desc.setValue(paramDesc.getMultiDisplayValue( (fArray) paramDesc.
                getValue(), locale), locale);
          }
          else {
            desc.setValue(paramDesc.value, locale);
          }
        }
      }
      this.paramDescs = paramDescs;
    }
    if (tmptbl.size() != 0) {
      throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
    }
  }

  /**
   *
   * @param paramVals Hashtable
   * @param locale Locale
   * @throws InvalidParameterException
   */
  public void initParamsWithValues(Hashtable paramVals, Locale locale) throws
      InvalidParameterException {
    Hashtable parameters = getParameters();
    if (parameters.isEmpty()) {
      return;
    }
    Hashtable tmptbl = (Hashtable) parameters.clone();
    if (paramVals != null) {
      for (Enumeration p = tmptbl.keys(); p.hasMoreElements(); ) {
        Object par = p.nextElement();
        DbValue paramVal = (DbValue) paramVals.get(par);
        if (paramVal != null) {
          tmptbl.remove(par);
          ( (ParamDesc) parameters.get(par)).setValue(paramVal, locale);
        }
      }
      this.paramDescs = paramVals;
    }
    if (tmptbl.size() != 0) {
      throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
    }
  }

  /**
   *
   * @param paramDescs Hashtable
   * @param locale Locale
   * @param wrapChars String
   * @throws InvalidParameterException
   */
  public void initParamsWithDesc(Hashtable paramDescs, Locale locale,
                                 String wrapChars) throws
      InvalidParameterException {
    Hashtable parameters = getParameters();
    if (parameters.isEmpty()) {
      return;
    }
    Hashtable tmptbl = (Hashtable) parameters.clone();
    if (paramDescs != null) {
      for (Enumeration p = tmptbl.keys(); p.hasMoreElements(); ) {
        Object par = p.nextElement();
        ParamDesc paramDesc = (ParamDesc) paramDescs.get(par);
        if (paramDesc != null) {
          tmptbl.remove(par);
          ParamDesc desc = (ParamDesc) parameters.get(par);
          desc.setEncoding(wrapChars);
          if (paramDesc.isMultipleValue()) {
            desc.setValue(paramDesc.getMultiDisplayValue( (fArray) paramDesc.
                getValue(), locale), locale);
          }
          else {
            desc.setValue(paramDesc.value, locale);
          }
        }
      }
      this.paramDescs = paramDescs;
    }
    if (tmptbl.size() != 0) {
      throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
    }
  }

  @Override
  public Vector getDrivers(String protocol) {
    return UDSDriverManager.getDriverStringsByScheme(protocol);
  }

  @Override
  public void initDriver(String driverURL) {
    this.driverUrl = driverURL;
  }

  /**
   *
   * @return Vector
   */
  public Vector getAvlBooleanFields() {
    return getAvlGroupFields(true);
  }

  /**
   * 批处理分析中在各个关联中查找组或明细字段
   * @return Vector
   */
  @Override
  public Vector getAvlGroupFields() {
    return getAvlGroupFields(false);
  }

  /**
   * 批处理分析中在各个关联中查找组或明细字段
   * @param isBoolean boolean
   * @return Vector
   */
  public Vector getAvlGroupFields(boolean isBoolean) {
    // Empty when no view center is set. Otherwise collects fields from every data container that
    // has container info.
    Vector vec = new Vector();
    if (rptViewCenter != null) {
      String[] insts = getAllDataContainerNodes();
      for (int i = 0; i < insts.length; i++) {
        ContainerInfo info = rptViewCenter.getContainerInfo(insts[i]);
        if (info != null) {
          addAvlFields(isBoolean, vec, info.dataSourceName, info.uQueryName,
                       info.mappingFlds);
        }
      }
    }
    return vec;
  }

  /**
   * 批处理分析中在报表主体的关联中查找组或明细字段
   * @param isBoolean boolean
   * @param groupName String
   * @return Vector
   */
  public Vector getAvlGroupFields(boolean isBoolean, String groupName) {
    // Looks only at the report body's container.
    Vector vec = new Vector();
    String instName;
    if (rptViewCenter != null && rptReport != null) {
      instName = rptReport.getRptBody().getInstName();
      ContainerInfo info = rptViewCenter.getContainerInfo(instName);
      if (info != null) {
        addAvlFields(isBoolean, vec, info.dataSourceName, info.uQueryName,
                     info.mappingFlds);
      }
    }
    return vec;
  }

}
