/*
 * Prepares a report for running by walking its tree of data containers and storing, for each one,
 * the mapping names, dynamic summaries, group structures and filter names it needs as a
 * ContainerInfo in the ReportViewCenter. preinitEngine calls aggFunc, which clears the per-run
 * state, compiles the conditional-format formulas and starts at the report body through
 * addChildContainer and addMdimIndex. addMdimIndex registers a container node, loads formula
 * classes for its data source and scans the container with addMappingNames. That scan defers
 * separate child containers to a stack and handles them afterwards, and append then adds security
 * and the parse engine. Most lookups go through the view center's report set engine, so a view
 * center must be set first.
 */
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
import chart.ChartDefinition;
import java.sql.Types;
import java.util.Date;
import jet.controls.JetObject;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.TreeIterater;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptSubLink;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.DimensionDesc;
import jet.rptservice.engine.infocenter.MDimensionDesc;
import jet.rptservice.util.GroupStructionInfo;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.MeasureInfo;
import java.security.acl.NotOwnerException;
import java.util.Collection;
import java.util.Map;
import java.util.Stack;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.controls.JetBoolean;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.SubReportLinks;
import jet.report.chart.JetChartGroupInfo;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptTableHeader;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.exception.SecurityEntryException;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.RLSTools;
import jet.util.StringTools;
import java.io.IOException;
import java.text.ParseException;
import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JSecurityEntryException;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.MappingFieldContainer;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.HashVector;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.rptservice.util.Tools;
import com.mirevo.util.loader.DynamicClassManager;
import java.io.FileNotFoundException;
import jet.jetc.ReadFailureException;
import jet.report.conditionalFormatting.JetRptReportFormulaClass;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;

/**
 * Implements both EngineInitializer and RecordLocation; per-run results live in instance fields
 * that aggFunc clears at the start of each run, so a new run discards what the previous run
 * collected.
 */
public class JEngineInitializer
    implements EngineInitializer, RecordLocation {

  /**
   * Separates a base mapping name from the instance name that qualifies it, so AMT summarised in
   * group panel G1 becomes AMT@_@G1; blName and filterMappingNames cut a qualified name back to
   * its base at the first occurrence.
   */
  public static String RuntimeColName_DELIMITER = "@_@";

  /**
   * Copied from the report's no-record compression flag at the start of each preinitEngine run;
   * norRecordTip below receives the report's no-record tip the same way.
   */
  public boolean bCompressNoRecord;
  public String norRecordTip;
  /**
   * Report whose body is the root of the container walk; aggFunc throws JRScheduleException when
   * it is null, while most other methods use it without a null test.
   */
  protected JetRptReport rptReport;
  protected JDataEngine dataEngine;
  /**
   * Registry shared with the rest of the engine. addMdimIndex stores a node and a ContainerInfo
   * per container instance name, asList stores a MappingFieldContainer, and addMappingNames stores
   * browse sort containers and browse filters; aggFunc clears it at the start of every run.
   */
  protected ReportViewCenter rptViewCenter;
  /**
   * Every JetRptSubReport met during the scans, in discovery order; cleared by aggFunc and
   * returned as the live list by getRptSubReports.
   */
  protected Vector vecSubReports = new Vector();
  protected String rptPath;
  /**
   * Metadata catalog used to resolve mapping names into resource entities and business-logic
   * nodes, to check mapping fields against queries and to load compiled Java formulas per data
   * source.
   */
  protected JetUUniverse universe;
  /**
   * Data source and query of the report body, copied from its ContainerInfo when addMdimIndex
   * registers the body.
   */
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
  /**
   * When true, isFFP returns false whatever the other settings are.
   */
  public boolean singleThread;
  /**
   * Maps each parameter named in a sub-report's record-level security policy to that sub-report's
   * source name; the first sub-report that uses a name keeps it, and aggFunc clears the table.
   */
  public Hashtable paramInSubSec = new Hashtable();
  public int id;
  /**
   * start holds the construction time, taken only when trace level 5 is on; estart is set by
   * setStart.
   */
  protected long start, startRun, estart;
  /**
   * Static, so setSecurityData on any instance replaces the value seen by every instance; it is
   * handed to permission managers when no SecurityContext is set.
   */
  static SecurityData securityData;
  /**
   * When set, the permission checks for sub-reports and for column security are built from this
   * context instead of the user name and securityData.
   */
  public SecurityContext secCxt = null;
  /**
   * Separator between the report part and the instance part of the logging context built in the
   * protected constructor.
   */
  public final static String IDSeperator = "*";
  public boolean isDHTML;

  /**
   * Checked by preinitEngine, addMdimIndex, append and aggFunc, which throw JRStopEngineException
   * when it is true; volatile makes a value written by another thread visible to these checks.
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

  /**
   * One of the conditions of isFFP; set through setAllowFFP.
   */
  boolean allowFFP = false;

  public void setAllowFFP(boolean a) {
    allowFFP = a;
  }

  /**
   * Fast-pass mode needs all five conditions: allowFFP, the report's columned and fastPass flags,
   * multi-threaded running and a view that is not DHTML.
   */
  public boolean isFFP() {
    return allowFFP && rptReport.columned.get() && rptReport.fastPass.get() &&
        (!singleThread) && !isDHTML(); // if is DHTML then disable FFP engine
  }

  //当FFP优化在JEngine生效时为true
  private boolean dbBufferFast = false;
  ServerInfo serverInfo;

  /**
   * Buffered fast pass additionally needs the report's noTempFile flag; preinitEngine stores the
   * answer in dbBufferFast for the whole run.
   */
  public boolean isDbBufferFast() {
  	int i = 0;
    return isFFP() && rptReport.noTempFile.get();
  }

  /**
   * These three delegate to the report set engine reached through the view center chain, so they
   * need a view center whose report center and report set center are present.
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
   * Decides whether a container's data can be taken from the shared template. The answer is false
   * whenever buffered fast pass is active; otherwise it is true for a data-inheriting container,
   * or for one that is cached and whose query ReportTools allows caching by default. For example,
   * a non-inheriting table with its cache flag on, bound to an ordinary data set with a cacheable
   * query, gives true; the same table on an HDS data set gives false. Containers without a data
   * set keep cacheQueryDef true.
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
      // A sub-report engine with caching enabled counts as cached even when the container's own
      // flag is off; container kinds other than the four above start from bCached true.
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

    // dbBufferFast was set by preinitEngine before the scan, so every call during one run uses the
    // same fast-pass setting.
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
   * Extends the logging context with this instance: the text before the first separator is kept as
   * the report part and this object's hash code is appended, so a context of rpt*111 becomes rpt*
   * followed by the new hash. A context that is not set yields just the separator and the hash.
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
    // Runs the protected constructor first, so the logging context exists before the fields are
    // assigned.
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
   * Each accessor in this chain returns null when the link before it is absent, so getRptSetEngine
   * is null without a view center; callers that dereference it need the full chain.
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
    // Looks up sort settings that another view registered under the key; addMappingNames passes
    // group panel instance names. Null when there is no view center, no table or no entry.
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
   * These three apply the per-container checks to the report body.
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
    // Returns column-security information only when isRsd is true and the container has a data
    // set. A sub-report set engine supplies its own RSD key and any other engine uses key 0; the
    // lookup always goes through the main engine's RSD info by data set name.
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
    // Same as getRsdClsInfo for the bursting mode: the main engine's bursting provider gives the
    // report set environment for the key, which is 0 unless this is a sub-report set engine.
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
    // Both RSD modes answer from their CLSInfo and give false when there is none. Otherwise the
    // flag comes from the ContainerInfo that append filled for the nearest container able to query
    // for itself, as found by checkDataContainer; when there is no such container the failure is
    // logged and false returned.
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
    // Follows the same three paths as getDoCLS but reads the deny-all flag; absent information
    // gives false.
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
    // In the RSD modes the denied names are copied from the CLSInfo array into a new Vector;
    // otherwise the Vector stored in the ContainerInfo is returned itself, so changes to it change
    // the stored information. Null means no information or no denied list.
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

  /**
   * Returns the live list that addMappingNames fills and aggFunc clears.
   */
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
   * Writes the static field, so the value applies to all instances.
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

  /**
   * Runs preparation with the browsing flag off.
   */
  @Override
  public boolean preinitEngine() throws EngingPreinitException {
    return preinitEngine(false);
  }

  /**
   * Prepares the container information for one run. The stop flag is tested first; then the
   * no-record settings are copied, dbBufferFast is set for the run, and aggFunc walks the report
   * with doAggregation passed down as the browsing flag of addMappingNames. Any Throwable, the
   * stop exception included, is logged and rethrown wrapped in EngingPreinitException, so callers
   * see one exception type; otherwise the result is true.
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
      // Must precede aggFunc, because canBeSharedInTempl, reached through isSeparateContainer
      // during the scan, reads this field.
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
   * Takes a shallow copy of the parameter buffer after the scan, so paramDescs keeps the buffer's
   * key set of that moment while sharing the same ParamDesc objects with it.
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
    // The buffer belongs to the report set engine, so every initializer of the same report set
    // reads and updates the same ParamDesc objects.
    return getRptSetEngine().getParamsBuffer();
  }

  /**
   * Assigns string values to the buffered parameters, each parsed with the locale. A clone of the
   * buffer serves as a to-do list: each parameter that finds a value is removed from it, and any
   * left over causes InvalidParameterException. For buffer keys A and B with a value only for A, A
   * is set and the call then throws because of B; values already set stay set. Keys must match the
   * buffer keys exactly, and a null table with a non-empty buffer always throws.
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
   * Same as the two-argument version, but sets the encoding of each matched ParamDesc from
   * wrapChars before its value is parsed.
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
   * Copies values from other ParamDesc objects. A multi-value source is turned into its display
   * string with getMultiDisplayValue and parsed again by the target; a single value is passed
   * through directly. When a table is given it replaces paramDescs before the completeness check,
   * so the replacement happens even when the call then throws.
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
    // Assigns typed DbValue values. As with the other variants, every buffered parameter needs an
    // entry or the call throws after the matched ones are set; the given table then becomes
    // paramDescs, so its values are DbValue objects rather than ParamDesc.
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
    // Combines initParamsWithDesc with the encoding step: wrapChars is set on each matched target
    // before its value is copied.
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
    // Boolean mode: only BIT-typed entities whose names appear in a container's mapping fields are
    // returned.
    return getAvlGroupFields(true);
  }

  /**
   * 批处理分析中在各个关联中查找组或明细字段
   * @return Vector
   */
  @Override
  public Vector getAvlGroupFields() {
    // The usable group or detail fields of every registered container.
    return getAvlGroupFields(false);
  }

  /**
   * 批处理分析中在各个关联中查找组或明细字段
   * @param isBoolean boolean
   * @return Vector
   */
  public Vector getAvlGroupFields(boolean isBoolean) {
    // Visits every container registered in the view center and appends the usable names of its
    // query. Names are appended without a duplicate test, so a field shared by two containers
    // appears twice; without a view center the result is empty.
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
    // Looks only at the report body's registered container, whatever groupName is passed.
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


	private JetRptSystemVariable m_systemVariable = new JetRptSystemVariable();

	private Hashtable funTypeMap = new Hashtable();

	private ResultSet userResultSet = null;
	private EngSInfo m_engSInfo = null;
	private boolean bFetchSupportInfo = false;

	boolean reportFilter = false;
	Hashtable containerTable = new Hashtable();

	/**
	 * Per chart instance name, the group panels that canShareGroupInfo matched while trying to
	 * share a chart with its enclosing groups; stored only when the chart is not merged and the
	 * call is not a check run. aggFunc clears it.
	 */
	private Hashtable addDataContainerNode = new Hashtable();

	// Adds the names of the usable resource entities of the given business view to valueEntitys.
	private void addAvlFields(boolean bIncludeTxtFld, Vector valueEntitys, String blQueryName, String blName,
			Vector htTextEntity) {
		Vector rEntitys = universe.getAvailableResourceEntitys(blQueryName, blName);
		JetUResourceEntity entity;
		int n = rEntitys.size();
		for (int i = 0; i < n; i++) {
			entity = (JetUResourceEntity) rEntitys.elementAt(i);
			// Without the boolean filter every DB field, query-formula field and summarisable
			// formula qualifies; with it only BIT-typed ones whose upper-cased name is in the
			// given list. For example, with the list [FLAG] a BIT field named flag is added but a
			// BIT field named OTHER is not. Other entity kinds are never added.
			if (!bIncludeTxtFld || (((entity.getColDesc().getSqlType() == Types.BIT) && htTextEntity
					.contains(entity.getResourceName().toUpperCase())))) {
				if (entity instanceof JetUDBField) {
					valueEntitys.addElement(entity.getResourceName());
				} else if (entity instanceof JetUFmlQueryField) {
					valueEntitys.addElement(entity.getResourceName());
				} else if (entity instanceof JetUFormula && ((JetUFormula) entity).canSummary()) {
					valueEntitys.addElement(entity.getResourceName());
				}
			}
		}
	}

	/**
	 * 设置 WHERE 语句。
	 */
	@Override
	public void setWherePortionName(String whereName) {
		this.whereName = whereName;
	}

	@Override
	public void setWherePortionString(String whereStr) {
		this.whereString = whereStr;
	}

	public void setConnection(String url, String user, String passWord, String driver) {
		// No-op.
	}

	public void setUserResultSet(ResultSet rs) {
		this.userResultSet = rs;
	}

	public void setFetchSupportInfo(boolean bFetchSupport) {
		this.bFetchSupportInfo = bFetchSupport;
	}

	public boolean getFetchSupportInfo() {
		return this.bFetchSupportInfo;
	}

	public void setConnection(Connection conn) {
		this.connection = conn;
	}

	public Connection getConnection() {
		return this.connection;
	}

	/**
	 * Removes the names that need no query check, then validates the remaining base and additional
	 * mapping names against the container's query. If names remain but the container has no data
	 * set, the call fails listing both lists; query or entity lookup failures are rethrown with
	 * the container's instance name.
	 */
	private void validateContainer(ContainerInfo containerInfo) throws JRScheduleException {
		String sDSN = containerInfo.dataSourceName;
		String sQueryName = containerInfo.uQueryName;
		JetRptDataContainer rptContainer;
		rptContainer = containerInfo.container;

		if (JRLog.isTrace(5)) {
			String engineName = this.name();
			JRLog.trace(5,
					engineName + " JEngineInitializer.reportValidationCheck for dataContainer["
							+ rptContainer.getInstName() + "] begin...");
		}
		// 校验数据容器字段
		try {
			Vector vFields = this.filterMappingNames(containerInfo.mappingFlds, containerInfo.htDynamicSummary,
					containerInfo.pNameInParamLink, getHtJetRptFlyFormulaCollection(containerInfo),
					containerInfo.rptUFmls);
			Vector vAFields = this.filterMappingNames(containerInfo.addMappFlds, containerInfo.htDynamicSummary,
					containerInfo.pNameInParamLink, getHtJetRptFlyFormulaCollection(containerInfo),
					containerInfo.rptUFmls);
			if (vFields.size() != 0 || vAFields.size() != 0) {
				JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet(rptContainer);
				if (ds == null) {
					throw new JRScheduleException(
							225018,
							new String[] {
									rptContainer.getInstName(),
									"basedMappingNames: " + vFields.toString() + "; additionalMappingNames: "
											+ containerInfo.addMappFlds.toString() }, null);

				}
				checkMappingFields(sDSN, sQueryName, vFields);
				checkMappingFields(sDSN, sQueryName, vAFields);
			}
		} catch (CannotFindQuery e) {
			throw new JRScheduleException(225003,
					new String[] { rptContainer.getInstName() }, e);
		} catch (InvalidEntityException e) {
			throw new JRScheduleException(225003,
					new String[] { rptContainer.getInstName() }, e);
		}
		if (JRLog.isTrace(5)) {
			String engineName = this.name();
			JRLog.trace(5,
					engineName + " JEngineInitializer.reportValidationCheck for dataContainer["
							+ rptContainer.getInstName() + "] end.");
		}
	}

	private void checkMappingFields(String del, String query, Vector fields) throws CannotFindQuery,
			InvalidEntityException {
		if (query == null || query.equals("")) {
			if (query == "") {
				throw new CannotFindQuery("");
			}
		} else if (fields != null && fields.size() > 0) {
			// With a query name and at least one field, asks the universe whether every field
			// belongs to the query, naming the data source when one is known.
			if (del != null) {
				universe.checkIfMappingFldsValidToQuery(del, query, fields);
			} else {
				universe.checkIfMappingFldsValidToQuery(query, fields);
			}

		}
	}

	/**
	 * Returns the names that still need checking, in input order, without duplicates and without
	 * nulls. A qualified dynamic-summary name such as TOTAL@_@G1 found in htDynamicSummary is
	 * dropped when it maps to a business-logic node and otherwise cut back to TOTAL before the
	 * remaining tests; names not in that table keep their qualifier.
	 */
	private Vector filterMappingNames(Vector vFields, Hashtable htDynamicSummary, Vector pNameInParamLink,
			Hashtable htJetRptFlyFormulaCollection, Hashtable hUDOS) {
		Vector mappingFlds = new Vector();
		for (int i = 0; i < vFields.size(); i++) {
			String name = (String) vFields.elementAt(i);

			if (htDynamicSummary != null) {
				int index = name.indexOf(RuntimeColName_DELIMITER);
				if (index > 0 && htDynamicSummary.containsKey(name)) {
					if (htDynamicSummary.get(name) instanceof BLNode)
						continue;
					else
						name = name.substring(0, index);
				}
			}

			// pNameInParamLink 不需要校验
			if (pNameInParamLink != null && pNameInParamLink.contains(name)) {
				continue;
			}
			// On-the-fly formulas and report formulas, like parameter-link names, are resolved
			// elsewhere, so none of them is sent to the query check.
			if (htJetRptFlyFormulaCollection != null && name != null && htJetRptFlyFormulaCollection.containsKey(name)) {
				continue;
			}
			if (hUDOS != null && name != null && hUDOS.containsKey(name)) {
				continue;
			}
			if (name != null && !mappingFlds.contains(name)) {
				mappingFlds.addElement(name);
			}
		}
		return mappingFlds;
	}

	// / <summary>
	// / 返回会引起数据污染的列
	// / </summary>
	// / <returns>返回会引起数据污染的列</returns>
	protected Vector getDeniedFieldNames(JetRptDataContainer m_dataContainer) {
		// Collects every mapping name the container's subtree reads, which append hands to the
		// permission manager to find the denied columns: parameter and column names of fields,
		// names other objects feed into an area's name and colors, hyperlink display values,
		// group-by fields, and for charts their mapping names or for crosstabs the relative fields
		// of their aggregates.
		Vector mappingFlds = new Vector();
		JetObject jo;
		TreeIterater iterater = new TreeIterater(m_dataContainer, false);
		while ((jo = (JetObject) iterater.next()) != null) {
			String mappingName = null;
			if (jo instanceof JetRptParameterField) {
				mappingName = ((JetRptParameterField) jo).sNParameter;
			} else if (jo instanceof JetRptDBField) {
				mappingName = ((JetRptDBField) jo).sNColumnName;
			} else if (jo instanceof JetRptArea) {
				JetRptArea ct = (JetRptArea) jo;
				if (ct.name.isChangeByOther()) {
					mappingName = ct.name.getChangeByObjectName();
					ReportTools.addMappingNames(mappingFlds, mappingName);
				}
				if (ct.boundaryColor.isChangeByOther()) {
					mappingName = ct.boundaryColor.getChangeByObjectName();
					ReportTools.addMappingNames(mappingFlds, mappingName);
				}
				if (ct.fillColor.isChangeByOther()) {
					mappingName = ct.fillColor.getChangeByObjectName();
					ReportTools.addMappingNames(mappingFlds, mappingName);
				}
			} else if (jo instanceof JHyperLinkTmpl) {
				JHyperLinkTmpl hlType = (JHyperLinkTmpl) jo;
				if (hlType.displayValue.isChangeByOther()) {
					// Upper-cased and trimmed; an empty result leaves the name unset for this
					// object.
					String sT = hlType.displayValue.getChangeByObjectName().toUpperCase().trim();
					if (sT.length() > 0) {
						mappingName = sT;
					}
				}
			} else if (jo instanceof JetRptGroupPanel) {
				mappingName = ((JetRptGroupPanel) jo).sNGroupBy.toUpperCase();
			}
			ReportTools.addMappingNames(mappingFlds, mappingName);
		}

		// 如果是图表容器，取得所使用的所有字段列名
		String mappingName = null;
		if (m_dataContainer instanceof JetRptChartPlatform) {
			JetRptChartPlatform chart = (JetRptChartPlatform) m_dataContainer;
			String[] mappings = chart.getMappingNames();
			if (mappings != null)
				for (int i = 0; i < mappings.length; i++) {
					String fieldName = mappings[i].toUpperCase();
					ReportTools.addMappingNames(mappingFlds, fieldName);
				}
		} else if (m_dataContainer instanceof JetRptCTCrossTab) {
			JetRptCTCrossTab ctCros = (JetRptCTCrossTab) m_dataContainer;
			Vector children = ctCros.getChildren();
			for (int i = 0; i < children.size(); i++) {
				JetObject child = (JetObject) children.elementAt(i);
				if (child instanceof JetRptCTAggInfo) {
					mappingName = ((JetRptCTAggInfo) child).sNRelativeField;
				}
				ReportTools.addMappingNames(mappingFlds, mappingName);
			}
		}

		return mappingFlds;
	}

	public void setExternalQueryRunner(JRExternalQueryRunner qr) {
		// The given runner is ignored.
	}

	public JRExternalQueryRunner getExternalQueryRunner() {
		return jreqRunner;
	}

	public String getSqlStatement() throws JRStopEngineException {
		return "";
	}

	/**
	 * Parameter keys are looked up upper-cased, so a lower-case name finds the same ParamDesc;
	 * null when the buffer, the name or the entry is absent.
	 */
	public ParamDesc getParameter(String parameterName) {
		Hashtable parameterdescs = this.getParameters();
		ParamDesc pd = null;
		if (parameterdescs != null && parameterName != null) {
			pd = (ParamDesc) parameterdescs.get(parameterName.toUpperCase());
		}
		return pd;
	}

	public JetRptSystemVariable getSystemVariable() {
		return m_systemVariable;
	}

	public void setUserName(String userName) {
		m_systemVariable.setUserName(userName);
	}

	public String getUserName() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getUserName();
	}

	public Date getModifiedDate() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getModifyDate();
	}

	/**
	 * These accessors return the report set engine's own collections, so what addMappingNames puts
	 * into them during a scan is shared with the engine and with other initializers of the same
	 * set.
	 */
	public Hashtable getSubRptParams() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptParams();
	}

	public Vector getSubRptLinkParams() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptLinkParams();
	}

	public Vector getSubRptReturnValues() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptReturnValues();
	}

	public Hashtable getSubRptAvlGrp() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptAvlGrp();
	}

	public Hashtable getParamToSubRpt() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getParamToSubRpt();
	}

	public Hashtable getSubRptImpParmVal() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptImpParmVal();
	}

	private Hashtable getDrillParams() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptParmLAuto();
	}

	public Vector getGroupParams() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getGroupParams();
	}

	public void setStart(long estart) {
		this.estart = estart;
	}

	public void setID(int id) {
		this.id = id;
	}

	/**
	 * Appends the id set by setID to the default identity.
	 */
	@Override
	public String toString() {
		return super.toString() + '@' + id;
	}

	public String getRptPath() {
		return getReportSetCenter().getRptSet().getPath();
	}

	public void setRptPath(String path) {
		this.rptPath = path;
	}

	public boolean canGetQueryForSelf(JetRptDataContainer rptContainer) {
		int i = 0;
		// A container can query for itself only once addMdimIndex has registered a node for its
		// instance name in the view center.
		String tmpInsName = rptContainer.getInstName();
		return this.rptViewCenter.containDataContainer(tmpInsName);
	}

	/**
	 * Only the listed container kinds can stand apart, and they do so when canMergeInfoIntoParent
	 * refuses a merge. Null and any other kind, sections included, are never separate, so
	 * addMappingNames scans their objects into the enclosing container.
	 */
	boolean isSeparateContainer(JetRptDataContainer rptDataContainer, boolean needChageFilterAction, boolean bCheck) {
		boolean separate = false;
		if (rptDataContainer == null) {
			return false;
		}

		if (rptDataContainer instanceof JetRptReportBody || rptDataContainer instanceof JetRptSectionObject
				|| rptDataContainer instanceof JetRptNewTable || rptDataContainer instanceof JetRptCTCrossTab
				|| rptDataContainer instanceof JetRptChartPlatform || rptDataContainer instanceof JetRptMap
				|| rptDataContainer instanceof JetRptMultiValueContainer
				|| rptDataContainer instanceof JetRptParagraph || rptDataContainer instanceof JetRptTabular
				|| rptDataContainer instanceof JetRptTabularCell || rptDataContainer instanceof JetRptTextBox) {
			separate = !canMergeInfoIntoParent(rptDataContainer, needChageFilterAction, bCheck);
		}
		return separate;
	}

	/**
	 * 判断是否可以合并到父容器中
	 * 
	 * @param rptDataContainer
	 * @return boolean true 合并到父容器，false 不合并
	 */
	private boolean canMergeInfoIntoParent(JetRptDataContainer rptDataContainer, boolean bAction, boolean bCheck) {
		// The local separate holds the merge answer. Only containers that really inherit data can
		// merge. Paragraphs, tabulars, tabular cells and text boxes always merge when inheriting;
		// crosstabs, maps and multi-value containers merge when sharable in the template and free
		// of filters and action filters, maps also only when they share their parent's group;
		// charts must first pass the chart group check. Other inheriting kinds, such as tables,
		// are not merged.
		long start = 0;
		long end = 0;
		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
		}

		boolean separate = false;
		// 判断是否可以继承父容器的数据
		if (!ReportTools.isRealDataInherit(rptDataContainer)) {
			separate = false;
		} else {
			if (rptDataContainer instanceof JetRptParagraph || rptDataContainer instanceof JetRptTabular
					|| rptDataContainer instanceof JetRptTabularCell || rptDataContainer instanceof JetRptTextBox) {
				separate = true;// 合并
			} else if (rptDataContainer instanceof JetRptCTCrossTab || rptDataContainer instanceof JetRptMap
					|| rptDataContainer instanceof JetRptMultiValueContainer) {
				// 如果模板中可以共享并且没有数据元素过滤，则合并到父容器中
				if (canBeSharedInTempl(rptDataContainer) && !hasFilterInfo(rptDataContainer)
						&& !hasActionFilterInfo(rptDataContainer, bAction)) {
					// map特性
					if (rptDataContainer instanceof JetRptMap) {
						if (this.canShareGroupInfo((JetRptMap) rptDataContainer)) {
							separate = true;
						} else {
							separate = false;
						}
					} else {
						separate = true;
					}
				} else {
					separate = false;
				}
			} else if (rptDataContainer instanceof JetRptChartPlatform) {
				// 对于using bv data的chart, 判断它们的意义是否相同,若不相同，则不合并
				JetRptChartPlatform chart = (JetRptChartPlatform) rptDataContainer;
				// Receives the group panels the chart check matched; when the chart is not merged
				// and this is not a check run, they are recorded in addDataContainerNode under the
				// chart's instance name.
				Vector listNode = new Vector();
				if (canShareGroupInfo(chart, listNode) == false) {
					if (listNode.size() > 0 && bCheck == false) {
						// 添加到属性中
						addDataContainerNode.put(chart.getInstName(), listNode);
					}
					separate = false; // 不合并
				} else {
					// 如果模板中可以共享并且没有数据元素过滤，则合并到父容器中
					if (canBeSharedInTempl(rptDataContainer) && !hasFilterInfo(rptDataContainer)
							&& !hasActionFilterInfo(rptDataContainer, bAction)) {
						separate = true;
					} else {
						if (listNode.size() > 0 && bCheck == false) {
							// 添加到属性中
							addDataContainerNode.put(chart.getInstName(), listNode);
						}
						separate = false;
					}
				}
			}
		}
		if (JRLog.isTrace(5)) {
			end = System.currentTimeMillis();
			String engineName = this.name();
			JRLog.trace(5, engineName + " JEngineInitializer.canMergeInfoIntoParent is " + separate
					+ ", ( rptDataContainer = " + rptDataContainer + ", bAction = " + bAction + ", bCheck = " + bCheck
					+ " ),  [ELAPSED]: " + new Long(end - start).toString() + " ms");
		}
		return separate;
	}

	// / <summary>
	// / 判断当前Chart所在的groupBy是否可以和绑定的chart共用sql
	// / </summary>
	// / <returns>如果可以共用返回true，否则返回false</returns>
	private boolean canShareGroupInfo(JetRptChartPlatform chart, Vector listNode) {
		// Decides whether a chart can share the data of the groups around it. canshareGrp lists
		// the group-by fields the chart needs, outer to inner, after a leading empty entry: a
		// non-detail chart with series REGION and category YEAR gives ["", REGION, YEAR], a
		// category alone gives ["", YEAR], no category gives [""]. With business-view data these
		// names are first replaced by the referenced mapping names. listNode receives the matched
		// group panels.
		if (JRLog.isTrace(5)) {
			String engineName = this.name();
			JRLog.trace(5, engineName + " JEngineInitializer.canShareGroupInfo begin... ( chart = " + chart
					+ ")");
		}
		boolean canShare = false;
		// chart是用在table里面的
		JetObject parentTable = (JetObject) chart.getParent();

		boolean isBVData = chart.isBVData.get();
		ChartDefinition chartDefinition = chart.getChartDefinition();
		String bvSeries = chartDefinition.getSeries();
		String bvCategory = chartDefinition.getCategory();
		if (isBVData) {
			JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet(chart);
			if (ds != null) {
				if (bvSeries != null) {
					String bvName = bvSeries; // bvSeries为bv导致的chart无法重用
					BLNode blNode = ReportTools.getBLNode(universe, ds.getDataSourceName(), ds.getQueryName(), ds
							.getBlName(), bvName);
					if (blNode != null) {
						bvSeries = ((DataElementInfo) blNode).getRefMappingName();
					}
				}
				if (bvCategory != null) {
					String bvName = bvCategory; // bvCategory为bv导致的chart无法重用
					BLNode blNode = ReportTools.getBLNode(universe, ds.getDataSourceName(), ds.getQueryName(), ds
							.getBlName(), bvName);
					if (blNode != null) {
						bvCategory = ((DataElementInfo) blNode).getRefMappingName();
					}
				}
			}
		}
		// / <summary>
		// /
		// string[0] == ""表示只有category,category和series都是直属
		// string[1] != ""表示有category和Series,Series是父,category是子
		// /string[2]也是表示category和Series有父子关系,顺序都是从大到小
		// /string[1]和string[2]是category和Series的父对应远大父group by字段
		// </summary>
		boolean broot = false;
		Vector canshareGrp = new Vector();
		// A detail chart builds no list: without category group info or a category special
		// function it shares at once; otherwise the section checks below decide with an empty
		// list.
		if (!chartDefinition.isDetail()) {
			/*
			 * category从group by 里面去拿数据，可以重用。 如果category和series的功能是不一样的就无法重用，其他情况都可以重用
			 */
			if (bvCategory != null) {
				canshareGrp.addElement("");
				if (bvSeries != null) {
					// bvSeries和bvCategory的从根到叶子结点的path
					// 然后返回一个满足条件的path,这个path里面包含了从根到叶子标记的信息的
					// 在缓存中一类一类来取数据
					canshareGrp.addElement(bvSeries);
					canshareGrp.addElement(bvCategory);
				} else {
					canshareGrp.addElement(bvCategory);
				}

			} else {
				canshareGrp.addElement("");
			}

		} else {
			if (chart.categoryGroupInfo.hasGroupInfo() || chart.getCategorySpecialFunction() != null) { // 需要category的功能
			} else { // 不需要category的功能，可以直接共享
				canShare = true;
				return canShare;
			}
		}

		String mappingSql = "";
		int canshareGrpSize = canshareGrp.size();

		// A chart in a table cell is judged by the cell's parent; only a chart whose parent is a
		// section is examined further, anything else cannot share.
		if (parentTable instanceof JetRptTableCell) {
			parentTable = (JetObject) parentTable.getParent();
		}
		if (parentTable != null && parentTable instanceof JetRptSection) {
			JetObject sectionParent = (JetObject) parentTable.getParent();
			JetRptDataSet ds = null;
			if (sectionParent != null) {
				JetRptBreakContainer jetRptEndPanel = null;
				JetRptDataContainer dataContainer = null;
				JetRptBreakContainer tempC = null;

				// The section's parent supplies the data set and the first break: the break
				// container itself, a section object's page, or a table's first group panel, which
				// is taken directly as the next break.
				if (!(sectionParent instanceof JetRptSection) && sectionParent instanceof JetRptDataContainer) {
					dataContainer = (JetRptDataContainer) sectionParent;
					ds = (JetRptDataSet) ReportTools.getDataSet(dataContainer);
				} else {
					dataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
							(JetRptObject) sectionParent, true);
					ds = (JetRptDataSet) ReportTools.getDataSet(dataContainer);
				}
				if (sectionParent instanceof JetRptBreakContainer) {
					jetRptEndPanel = (JetRptBreakContainer) sectionParent;
				} else if (sectionParent instanceof JetRptSectionObject) {
					jetRptEndPanel = ((JetRptSectionObject) sectionParent).getPage();// 最小的break

				} else if (sectionParent instanceof JetRptNewTable) {
					Vector groups = ((JetRptNewTable) sectionParent).getGroups();
					if (groups != null && groups.size() > 0)
						tempC = (JetRptBreakContainer) groups.firstElement(); // 最小的break
				}
				// When the first break is a group panel grouped by the single needed field (list
				// ["", X]), the chart shares unless its category has group info or a special
				// function; a detail chart under a group panel records that panel and cannot
				// share. When the first break is not a group panel, a chart that needs nothing
				// ([""]) shares.
				int p;// check break is canshareGrp or not
				/*
				 * Section下直属的理解
				 */
				if (jetRptEndPanel instanceof JetRptGroupPanel) {
					// chart是已经它的parent无关的了，只有name,table的下一级panel name相同，就可以了
					if (canshareGrpSize == 2
							&& JGroupInitializer.getBasedGroupByInfofromGroupPanel((JetRptGroupPanel) jetRptEndPanel,
									universe, ds.getDataSourceName(), ds.getQueryName(), ds.getBlName()).equalsIgnoreCase(
									(String) canshareGrp.elementAt(1))) {
						if (chart.categoryGroupInfo.hasGroupInfo() || chart.getCategorySpecialFunction() != null) {// category有特殊功能。不和DataItem共享
						} else {
							canShare = true;
							return canShare;
						}
					}
					/*
					 * 找到一张可以重用的chart从Section到第一层groupby 包括series或者category做为groupby可以重用的话，
					 * 而Section下面又有直接的break コーナー 这个时候不能做过多的判断的
					 */
					if (chartDefinition.isDetail()) {
						listNode.addElement(jetRptEndPanel);
						return false;
					}

				} else if (canshareGrpSize == 1 && ((String) canshareGrp.elementAt(0)).equals("")) {
					canShare = true;
					return canShare;
				}

				if (jetRptEndPanel != null)
					/*
					 * chart需要取的下级break 如果JetRptDataContainer的下级是leaf
					 * JetRptBreakContainer=null
					 */
					tempC = jetRptEndPanel.nextBreakContainer();

				// Below, the chain of nested group panels must match the list from its second
				// entry on, one panel per entry, in order. For ["", REGION, YEAR] and panels
				// grouped by REGION then YEAR, both panels are recorded and broot becomes true; a
				// mismatch or an early end of the chain leaves it false.
				if (tempC != null && tempC instanceof JetRptGroupPanel) {

					// A chart that needs no grouping but whose first break was a group panel
					// reaches this point and does not share.
					if (canshareGrpSize == 1 && ((String) canshareGrp.elementAt(0)).equals("")) {
						return canShare;
					}
					mappingSql = JGroupInitializer.getBasedGroupByInfofromGroupPanel(
							(JetRptGroupPanel) tempC, universe, ds.getDataSourceName(), ds.getQueryName(), ds
									.getBlName());

					/*
					 * 因为第一种情况已经做过处理，这里只需要看Section下面有没有符合的缓存
					 * 只需要做下级的判断，上级符合条件上面已经做了判断，这里只判断下级break是否符合条件
					 */
					for (p = 1; p < canshareGrp.size(); p++) {// 因为这个时候容器没有,所以要从1开始
						if (mappingSql.equalsIgnoreCase((String) canshareGrp.elementAt(p))) {
							broot = true;
							// 这里添加，涉及到出错处理的时候
							listNode.addElement((JetRptGroupPanel) tempC);
							if (p == (canshareGrp.size() - 1))
								break;
						} else {
							broot = false;
							break;
						}

						tempC = ((JetRptGroupPanel) tempC).nextBreakContainer();
						if (tempC == null || !(tempC instanceof JetRptGroupPanel)) {
							broot = false;
							break;
						}
						mappingSql = JGroupInitializer.getBasedGroupByInfofromGroupPanel((JetRptGroupPanel) tempC,
								universe, ds.getDataSourceName(), ds.getQueryName(), ds.getBlName());
					}

					// Even after a full match, group info or a special function on either axis
					// prevents sharing; on a mismatch the recorded panels are discarded.
					if (broot) {// 最低级别序列和行标的判断 不能合并 为了计算方便，给同一节点下的同种类型的特殊汇总函数开了绿灯（缓存）
						if (chart.categoryGroupInfo.hasGroupInfo() || chart.seriesGroupInfo.hasGroupInfo()
								|| chart.getCategorySpecialFunction() != null || chart.getSeriesSpecialFunction() != null) {
							canShare = false;
						} else {
							canShare = true;
						}

					} else {
						// 清除
						listNode.clear();
					}
					return canShare;
				} else {
					canShare = false;
				}
			}
		}
		return canShare;
	}


	boolean engineFlag = false;

	private boolean internalFlag = false;

	boolean optionFlag = false;

	private String logPrefix = "JEngineInitializer: ";

	// Decides whether the map can share the group of its enclosing container.
	private boolean canShareGroupInfo(JetRptMap map) {
		// Without a data set the map keeps the initial empty group-by value and the answer is
		// true. Otherwise the map must sit, possibly through a table cell, in a section whose
		// container provides a matching group panel: the container itself when it is a group
		// panel, else the next break below it, or a table's first group. A panel matches when its
		// group-by field equals the map's, ignoring case, and its group identity equals the map's.
		if (JRLog.isTrace(5)) {
			String sig = name();
			JRLog.trace(5, sig
					+ " JEngineInitializer.canShareGroupInfo begin... ( map = " + map + ")");
		}
		JetObject map_gpParent = (JetObject) map.getParent();

		String gpGrpFld = "";
		JetRptDataSet dataset_map = (JetRptDataSet) ReportTools.getDataSet(map);
		if (dataset_map != null)
			gpGrpFld = JGroupInitializer.getBasedGroupByInfofromMap(map, universe, dataset_map.getDataSourceName(), dataset_map.getQueryName(), dataset_map.getBlName());
		if (gpGrpFld != "") {
			int tmpCase = 1;
			if (map_gpParent instanceof JetRptTableCell)
				map_gpParent = (JetObject) map_gpParent.getParent();

			if (map_gpParent != null
					&& map_gpParent instanceof JetRptSection) {
				JetObject map_gpContainerParent = (JetObject) map_gpParent
						.getParent();
				if (map_gpContainerParent == null)
					return false;

				JetRptDataSet map_gpDS = null;
				if (!(map_gpContainerParent instanceof JetRptSection)
						&& map_gpContainerParent instanceof JetRptDataContainer)
					map_gpDS = (JetRptDataSet) ReportTools
							.getDataSet((JetRptDataContainer) map_gpContainerParent);
				else
					map_gpDS = (JetRptDataSet) ReportTools.getDataSet(ObjectLogicFactory.getDataContainerLogic()
							.getDataContainer((JetRptObject) map_gpContainerParent, true));

				JetRptBreakContainer map_gpGrpPl = null;
				JetRptBreakContainer container_gpGrpPl = null;

				if (map_gpContainerParent instanceof JetRptBreakContainer)
					container_gpGrpPl = (JetRptBreakContainer) map_gpContainerParent;
				else if (map_gpContainerParent instanceof JetRptSectionObject)
					container_gpGrpPl = ((JetRptSectionObject) map_gpContainerParent)
							.getPage();
				// a table keeps its group panels itself; start with its first group
				else if (map_gpContainerParent instanceof JetRptNewTable) {
					Vector vt = ((JetRptNewTable) map_gpContainerParent)
							.getGroups();
					if (vt != null && vt.size() > 0)
						map_gpGrpPl = (JetRptBreakContainer) vt
								.firstElement();
				}

				if (container_gpGrpPl instanceof JetRptGroupPanel) {
					JetRptGroupPanel gp = (JetRptGroupPanel) container_gpGrpPl;
					String parentgpGrpFld = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe,
							map_gpDS.getDataSourceName(), map_gpDS
									.getQueryName(), map_gpDS
									.getBlName());
					if (parentgpGrpFld.equalsIgnoreCase(gpGrpFld)
							&& ObjectLogicFactory.getSectionObjectLogic()
									.getGroupInfo(gp, map_gpDS)
									.isGroupIdentEquals(
											ObjectLogicFactory.getMapLogic().getGroupInfo(map))) {
						if (JRLog.isTrace(5)) {
							String sig = name();
							JRLog
									.trace(
											5,
											sig
													+ " *** check whether inherit map can share the same group with its parent in report enigne:  when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = "
													+ parentgpGrpFld);
						}
						return true;
					}
				}

				if (container_gpGrpPl != null)
					map_gpGrpPl = container_gpGrpPl.nextBreakContainer();
				if (map_gpGrpPl != null && map_gpGrpPl instanceof JetRptGroupPanel) {
					JetRptGroupPanel gp = (JetRptGroupPanel) map_gpGrpPl;
					String parentgpGrpFld = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe,
							map_gpDS.getDataSourceName(), map_gpDS
									.getQueryName(), map_gpDS
									.getBlName());
					if (parentgpGrpFld.equalsIgnoreCase(gpGrpFld)) {
						boolean isGroupEquals = ObjectLogicFactory.getSectionObjectLogic()
								.getGroupInfo(gp, map_gpDS)
								.isGroupIdentEquals(
										ObjectLogicFactory.getMapLogic().getGroupInfo(map));
						if (isGroupEquals) {
							if (JRLog.isTrace(5)) {
								String sig = name();
								JRLog
										.trace(
												5,
												sig
														+ " *** check whether inherit map can share the same group with its parent in report enigne:  when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = "
														+ parentgpGrpFld);
							}
							return true;
						} else {
							if (JRLog.isTrace(5)) {
								String sig = name();
								JRLog
										.trace(
												5,
												sig
														+ " *** check whether inherit map can share the same group with its parent in report enigne:  when runReport is: isGroupIdentEquals(.. ) = false, gpGrpFld = "
														+ parentgpGrpFld);
							}
						}
					}
				}
			}
			return false;
		} else
			return true;
	}

	// Registers the sort fields of the group in the mapping fields of the container.
	private void addGroupStructionInfo(GroupStructionInfo groupInfo, ContainerInfo containerInfo, boolean isbr41633) {
		// Each sort entry is upper-cased and resolved for the container. Business-logic nodes of
		// element type 7 or 4 are replaced by their mapping name and underlying entity, an
		// on-the-fly formula supplying its own; type 5 is handled like a dynamic summary. Dynamic
		// summaries get the group's key appended, so AMT under key chart1_category becomes
		// AMT@_@CHART1_CATEGORY in htDynamicSummary; every formula name is tied to the group in
		// fmlWithoutSec. The first entry becomes the group's sort field.
		Vector gpFml = groupInfo.sortBy.get();
		for (int i = 0; i < gpFml.size(); i++) {
			String uiName = gpFml.elementAt(i).toString();
			uiName = uiName.toUpperCase();
			JetUResourceEntity mapFml = null;
			String mapName = uiName;
			int fmlType = -1; // set to 1 for an element of type 5
			// --------------------------
			// 1. Get mapName
			// --------------------------
			Object obj = getResourceEntity(containerInfo, (uiName), isbr41633);

			if ((obj instanceof BLNode)) {
				BLNode BL_Ele = (BLNode) obj;
				int elementType = BL_Ele.getElementType();
				if (elementType == 7 || elementType == 4) {
					if (obj instanceof JetRptFlyFormula) {
						mapName = ((JetRptFlyFormula) obj).getMappingName();
						mapName = mapName.toUpperCase();
						obj = ((JetRptFlyFormula) obj).getJetUFormula();
					} else {
						mapName = ((DataElementInfo) BL_Ele).getRefMappingName();

						obj = getResourceEntity(containerInfo, mapName, false);
					}
				} else if (elementType == 5) {
					fmlType = 1;
				}
			}

			if (obj instanceof JetUResourceEntity)
				mapFml = (JetUResourceEntity) obj;
			// --------------------------
			// 2. Add to Hashtable
			// --------------------------
			if ((mapFml != null && mapFml instanceof JetUFormulaInterface) || fmlType == 1) {
				if (ReportTools.isUseDynamicSummary((JetUFormulaInterface) mapFml)
						|| (fmlType == 1)) {
					mapName = mapName + RuntimeColName_DELIMITER + groupInfo.getKeyName().toUpperCase();
					mapName = mapName.toUpperCase();

					if (containerInfo.htDynamicSummary == null)
						containerInfo.htDynamicSummary = new Hashtable();

					containerInfo.htDynamicSummary.put(mapName, obj);
				}

				if (containerInfo.fmlWithoutSec == null)
					containerInfo.fmlWithoutSec = new Hashtable();
				containerInfo.fmlWithoutSec.put(mapName, groupInfo);

			}
			// --------------------------
			// 3. Add to mappedFields
			// --------------------------
			ReportTools.addMappingNames(containerInfo.mappingFlds, mapName);
			if (i == 0)
				groupInfo.setSortFld(mapName);

		}
	}

	/**
	 * Any of three things counts as filter information: a condition expression, a drill
	 * expression, or a sub-link among the container's direct children. A ConditionException from
	 * the first test is logged and the other tests still run.
	 */
	protected boolean hasFilterInfo(JetRptDataContainer rptDataContainer) {
		if (JRLog.isTrace(5)) {
			String sig = name();
			JRLog.trace(5, sig
					+ " JEngineInitializer.hasFilterInfo begin... ( rptDataContainer = " + rptDataContainer + ")");
		}
		boolean bFind = false;

		try {
			if (ReportTools.getDataContainerLogic(rptDataContainer)
					.getIExpression(rptDataContainer) != null)
				return true;
		} catch (ConditionException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}

		if (ReportTools.getDataContainerLogic(rptDataContainer).getDrillIExpression(rptDataContainer) != null)
			return true;

		// a sub link also counts as filter information
		Vector vtChildren = rptDataContainer.getChildren();
		for (int i = 0; i < vtChildren.size(); i++) {
			if ((vtChildren.elementAt(i) instanceof JetRptSubLink)) {
				return true;
			}
		}

		return bFind;
	}

	/**
	 * Only containers that support browse actions can have one. With the runtime flag off it
	 * checks for the browser expression requested with code 4098; with it on it checks the browse
	 * filter the view center holds for the container.
	 */
	protected boolean hasActionFilterInfo(JetRptDataContainer rptDataContainer, boolean isRuntimeActionFlt) {
		if (JRLog.isTrace(5)) {
			String sig = name();
			JRLog.trace(5, sig
					+ " JEngineInitializer.hasActionFilterInfo begin... ( rptDataContainer = " + rptDataContainer
					+ ", bAction = " + isRuntimeActionFlt + ")");
		}
		boolean bFind = false;
		if (ReportTools.supportBrowseAction(rptDataContainer)) {
			if (!isRuntimeActionFlt) {
				if ((ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(rptDataContainer, 4098)) != null)
					return true;
			} else {
				if (rptViewCenter.getBrowseFilter(rptDataContainer.getInstName()) != null)
					return true;
			}
		}
		return bFind;
	}

	/**
	 * Same search as getfitDataContainerNode without the inheritance rule, but an absent result
	 * becomes JRScheduleException naming the given container.
	 */
	public JetRptDataContainer checkDataContainer(JetRptDataContainer rptDataContainer) throws JRScheduleException {
		JetRptDataContainer rptDataContainerUp = getfitDataContainerNode(rptDataContainer, false);

		if (rptDataContainerUp == null)
			throw new JRScheduleException(225004,
					new String[] { rptDataContainer.getInstName() }, null);

		return rptDataContainerUp;
	}

	// Walks up to the nearest container that can get a query for itself; falls back
	// to the container of a page start or page end referenced by the page panel.
	protected JetRptDataContainer getfitDataContainerNode(JetRptDataContainer rptDataContainer, boolean ifDataInherit) {
		// With ifDataInherit the climb also passes registered containers that do not really
		// inherit data, stopping only at a registered, inheriting one. The page-panel fallback
		// uses only the first referenced object and does not test that its container is
		// registered.
		JetRptDataContainer rptDataContainerUp = rptDataContainer;

		while (rptDataContainerUp != null
				&& (!this.canGetQueryForSelf(rptDataContainerUp) || (ifDataInherit && !ReportTools
						.isRealDataInherit(rptDataContainerUp))))
			rptDataContainerUp = ObjectLogicFactory.getDataContainerLogic().getDataContainer(rptDataContainerUp, true);

		if (rptDataContainerUp == null) {
			JetObject pageObj = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(rptDataContainer,
					"jet.report.JetRptPagePanel");
			if (pageObj != null && pageObj instanceof JetRptPagePanel) {
				Vector pageInheritObj = pageObj.getRefObjects();
				JetObject unitObj = null;
				if (pageInheritObj != null && pageInheritObj.size() > 0)
					unitObj = (JetObject) pageInheritObj.elementAt(0);
				if (unitObj != null && (unitObj instanceof JetRptPageStart || unitObj instanceof JetRptPageEnd))
					rptDataContainerUp = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
							(JetRptObject) unitObj, true);
			}
		}

		return rptDataContainerUp;
	}

	/**
	 * Finds the container that holds the mapping fields for the given container:
	 * the outermost fitting container below the first one already known to the
	 * view center, or the report body when no container fits.
	 */
	public JetRptDataContainer prepareMappingFlds(JetRptDataContainer rptDataContainer) throws JRScheduleException,
			JRStopEngineException {
		// When nothing fits, the nearest report body ancestor is used, and a container outside any
		// report body fails. Otherwise the loop climbs while the next fitting container above is
		// not registered. Either way the chosen container is then registered and scanned again
		// through addChildContainer with the browsing flag on, under rptDataContainerDown as
		// parent, which is null when the climb ended at the top.
		JetRptDataContainer rptDataContainerUp = getfitDataContainerNode(rptDataContainer, false);
		JetRptDataContainer rptDataContainerImportant = null;
		JetRptDataContainer rptDataContainerDown = null;

		if (rptDataContainerUp == null) {
			JetRptDataContainer rptDataContainerRoot = rptDataContainer;
			while (rptDataContainerRoot != null && !(rptDataContainerRoot instanceof JetRptReportBody))
				rptDataContainerRoot = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
						rptDataContainerRoot, true);

			if (rptDataContainerRoot == null) {
				throw new JRScheduleException(225005, new String[] { rptDataContainer
						.getInstName() }, null);
			} else
				rptDataContainerImportant = rptDataContainerRoot;
		} else {
			rptDataContainerDown = getfitDataContainerNode(ObjectLogicFactory.getDataContainerLogic().getDataContainer(
					rptDataContainerUp, true), false);
			while (rptDataContainerDown != null) {
				if (rptViewCenter.containDataContainer(rptDataContainerDown.getInstName()))
					break;

				rptDataContainerUp = rptDataContainerDown;
				rptDataContainerDown = getfitDataContainerNode(rptDataContainerUp, false);
			}
			rptDataContainerImportant = rptDataContainerUp;
		}

		addChildContainer(rptDataContainerDown, rptDataContainerImportant, true);

		return rptDataContainerImportant;
	}

	/**
	 * When the report is not editable, addMappingNames writes the resolved names of change-by
	 * references back into the objects.
	 */
	public boolean isEditable() {
		return rptReport.isEditable();
	}

	/**
	 * Builds the cube view of a crosstab. Header fields become vertical or horizontal dimensions
	 * according to their x-header flag, aggregates become measures, and all get names such as dim3
	 * or measure2 from the data set's DimensionNameManager. A descriptor the manager already holds
	 * keeps its earlier name, so crosstabs on one data set agree on names; a new one takes the
	 * current index, which then advances. The data set's DHTML view dimensions are added last.
	 */
	private void collectCubeInfo(JetRptCTCrossTab javaOlapTab, ContainerInfo containerInfo, JetRptDataSet dataset) {
		DimensionNameManager nameManager = getReportViewCenter().getDimensionNameManager(
				dataset.getName());
		List<DimensionDesc> horiDims = new ArrayList<DimensionDesc>();
		List<DimensionDesc> verDims = new ArrayList<DimensionDesc>();
		List<MDimensionDesc> measures = new ArrayList<MDimensionDesc>();
		HashMap<Integer, Object> measuresMap = new HashMap<Integer, Object>();
		Vector v = javaOlapTab.getChildren();
		collectSpecialFieldIndexes(v, measuresMap);
		int oldDimIndex;
		for (int i = 0, len = v.size(); i < len; i++) {
			Object obj = v.elementAt(i);

			// ************************************************************
			// Dimension
			// collect child dimension, according to isXheader, construct
			// dimension desc
			// ************************************************************
			if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField field = (JetRptCTHdDBField) obj;
				int dimDepth = ((Integer) (field.depth.get())).intValue();
				String dimName = field.sNColumnName;
				JetProperty columnNameProperty = ReportTools.getBLPropertyUseColumnName(field, "ColumnName");
				JRLog.trace(6, "collectCubeInfo(..)--ReportTools.getBLPropertyUseColumnName(..): hdDBField: "
						+ field + "  return JetProperty: " + columnNameProperty);

				// A header bound through a business-view column uses the mapping name that data
				// element refers to.
				if (columnNameProperty != null && ReportTools.useProperty(columnNameProperty)) {
					Object entity = getResourceEntity(containerInfo, columnNameProperty.toString(), true);
					if (entity instanceof DataElementInfo) {
						DataElementInfo dataElement = (DataElementInfo) entity;
						dimName = dataElement.getRefMappingName();
					}
				}

				int sortOrder = ((Integer) (field.sortOrder.get())).intValue();
				oldDimIndex = nameManager.getCurDimIndex();
				String newDimName = "dim" + oldDimIndex;
				DimensionDesc newDimDesc = new DimensionDesc(newDimName, dimName, sortOrder, dimDepth);
				String oldDimName = null;

				// Example: with the manager at index 3 and an unknown REGION dimension the name is
				// dim3 and the index moves to 4; a later equal descriptor reuses dim3.
				if (nameManager.containsKey(newDimDesc))
					oldDimName = nameManager.getDimName(newDimDesc);

				if (field.isXheader.get()) { // if the dimension is an x header
					if (oldDimName != null)
						horiDims.add(new DimensionDesc(oldDimName, dimName, sortOrder, dimDepth));
					else {
						horiDims.add(newDimDesc);
						nameManager.addDimIndex();
						nameManager.put(newDimDesc, newDimName);
					}
				} else {
					if (oldDimName != null)
						verDims.add(new DimensionDesc(oldDimName, dimName, sortOrder, dimDepth));
					else {
						verDims.add(newDimDesc);
						nameManager.addDimIndex();
						nameManager.put(newDimDesc, newDimName);
					}
				}

			}

			// ************************************************************
			// Measure
			// According to index, add own aggregate info
			// ************************************************************
			else if (obj instanceof JetRptCTAggInfo) {
				// A blank-measure crosstab contributes no measures, and an aggregate whose index
				// belongs to a special field is skipped as well.
				if (ObjectLogicFactory.getCrosstabLogic().isBlankMeasure(javaOlapTab))
					continue;
				JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) obj;
				if (measuresMap.containsKey(new Integer(aggInfo.index.intValue())))
					continue;
				oldDimIndex = nameManager.getCurMdimIndex();
				String newAggName = "measure" + oldDimIndex;
				String relativeField = aggInfo.getRelativeField();
				String funKey = aggInfo.sNFunction;
				int index = aggInfo.iNIndex;

				JetProperty relativeFieldProperty = ReportTools
						.getBLPropertyUseColumnName(aggInfo, "RelativeField");
				// A business-view relative field supplies the referenced mapping name and, when it
				// is a measure, the aggregate function.
				if (relativeFieldProperty != null && ReportTools.useProperty(relativeFieldProperty)) {
					Object entity = getResourceEntity(containerInfo, relativeFieldProperty.toString(), true);
					if (entity instanceof DataElementInfo) {
						relativeField = ((DataElementInfo) entity).getRefMappingName();
					}
					if (entity instanceof MeasureInfo) {
						funKey = ((MeasureInfo) entity).getAggFunction();
					}
				}

				int fun = ((Integer) (MDimensionDesc.FunTypeMap.get(funKey))).intValue();
				int depth = 0;
				String relativeDim = relativeField;
				JetUResourceEntity resource = ObjectLogicFactory.getDataSetLogic().getResourceByName(
						dataset, relativeField);
				// A summary resource is represented by its underlying field name, so measures on
				// the same field share a descriptor.
				if (resource instanceof JetUSummary) {
					relativeDim = ((JetUSummary) resource).getFieldName();
				}
				MDimensionDesc newMDimDesc = new MDimensionDesc(newAggName, relativeDim, fun, depth);
				if (nameManager.containsKey(newMDimDesc)) {
					String oldAggName = nameManager.getDimName(newMDimDesc);
					// Measures are inserted at their own index only when the list already has more
					// entries than that index: index 0 with one entry inserts in front, index 2
					// with two entries appends.
					if (measures.size() > index)
						measures.add(index, new MDimensionDesc(oldAggName, relativeDim, fun, depth));
					else
						measures.add(new MDimensionDesc(oldAggName, relativeDim, fun, depth));
				} else {
					if (measures.size() > index)
						measures.add(index, newMDimDesc);
					else
						measures.add(newMDimDesc);
					nameManager.addMdimIndex();
					nameManager.put(newMDimDesc, newAggName);
				}

			}
		}

		List<DimensionDesc> dims = collectViewDimensions(dataset, nameManager, containerInfo);
		containerInfo.setCubeViewInfo(new CubeViewInfo(verDims, horiDims, measures, dims));
	}

	// Collects the cube dimensions of the business logic nodes in the data set's DHTML views.
	private List collectViewDimensions(JetRptDataSet dataset, DimensionNameManager nameManager, ContainerInfo containerInfo) {
		// Visits every DHTML view of the data set; category nodes are searched recursively and
		// name nodes count only when their cube flag is set.
		List<DimensionDesc> dimNames = new ArrayList<DimensionDesc>();
		Vector otDhtmlViews = dataset.getDHTMLViews();
		int otSize = otDhtmlViews == null ? 0 : otDhtmlViews.size();

		for (int i = 0; i < otSize; i++) {
			JetRptDHTMLView otRptDhtmlView = (JetRptDHTMLView) otDhtmlViews.get(i);
			Vector oRichDhtmlViewVec = otRptDhtmlView.getChildren();
			int oRichDhtmlViewVecSize = oRichDhtmlViewVec == null ? 0 : oRichDhtmlViewVec.size();

			for (int j = 0; j < oRichDhtmlViewVecSize; j++) {
				Object oRichDhtmlViewVecObject = oRichDhtmlViewVec.get(j);
				if ((oRichDhtmlViewVecObject instanceof JetRptCategoryNode)) {
					collectCategoryDimensions(dataset, (JetRptCategoryNode) oRichDhtmlViewVecObject, nameManager, dimNames,
							containerInfo);
				} else if ((oRichDhtmlViewVecObject instanceof JetRptBLNameNode)) {
					JetRptBLNameNode blNameNode = (JetRptBLNameNode) oRichDhtmlViewVecObject;
					if (blNameNode.cubeFlag.get()) {
						addNodeDimension(dataset, blNameNode, nameManager, dimNames, containerInfo);
					}
				}
			}
		}
		return dimNames;
	}

	// Adds the node as a new dimension unless the name manager already knows it.
	private void addNodeDimension(JetRptDataSet dataset, JetRptBLNameNode blNameNode,
			DimensionNameManager nameManager, List dimNames, ContainerInfo containerInfo) {
		// The node's column becomes the data set's referenced mapping name, or a summary's field
		// name. Unknown descriptors get a new dimN name with sort order 0 and depth 0 and are
		// added to dimNames, while known ones add nothing, so a dimension already on a crosstab
		// header is not listed twice.
		if (blNameNode != null && blNameNode.cubeFlag != null && !blNameNode.cubeFlag.get())
			return;
		String cubeName = dataset.getRefMappingName(blNameNode.blColumnName.get());
		JetUResourceEntity resource = ObjectLogicFactory.getDataSetLogic().getResourceByName(dataset,
				cubeName);
		if (resource instanceof JetUSummary) {
			cubeName = ((JetUSummary) resource).getFieldName();
		}
		int oldDimIndex = nameManager.getCurDimIndex();
		String newDimName = "dim" + oldDimIndex;
		DimensionDesc newDimDesc = new DimensionDesc(newDimName, cubeName, 0, 0);
		if (nameManager.containsKey(newDimDesc)) {
			String oldDimName = nameManager.getDimName(newDimDesc);
		} else {
			nameManager.addDimIndex();
			nameManager.put(newDimDesc, newDimName);
			dimNames.add(new DimensionDesc(newDimName, cubeName, 0, 0));
		}
	}

	// Walks a category node recursively and collects the dimensions of its nodes.
	private void collectCategoryDimensions(JetRptDataSet dataset, JetRptCategoryNode otCRDv, DimensionNameManager nameManager,
			List dimNames, ContainerInfo containerInfo) {
		// Depth first, in child order, so nested categories contribute their dimensions where they
		// appear.
		Vector oRichDhtmlViewVec = otCRDv.getChildren();
		int oRichDhtmlViewVecSize = oRichDhtmlViewVec == null ? 0 : oRichDhtmlViewVec.size();
		for (int j = 0; j < oRichDhtmlViewVecSize; j++) {
			Object oRichDhtmlViewVecObject = oRichDhtmlViewVec.get(j);
			if ((oRichDhtmlViewVecObject instanceof JetRptCategoryNode)) {
				collectCategoryDimensions(dataset, (JetRptCategoryNode) oRichDhtmlViewVecObject, nameManager, dimNames,
						containerInfo);
			} else if ((oRichDhtmlViewVecObject instanceof JetRptBLNameNode)) {
				JetRptBLNameNode blNameNode = (JetRptBLNameNode) oRichDhtmlViewVecObject;
				if (blNameNode.cubeFlag.get()) {
					addNodeDimension(dataset, blNameNode, nameManager, dimNames, containerInfo);
				}
			}

		}
	}

	// Records the indexes of the special aggregate fields as keys of the map.
	private void collectSpecialFieldIndexes(Vector v, HashMap measuresMap) {
		// Only the keys matter; collectCubeInfo skips every aggregate whose index is present.
		for (int i = 0, len = v.size(); i < len; i++) {
			Object obj = v.elementAt(i);
			if (obj instanceof JetRptCTAggSpecialField) {
				JetRptCTAggSpecialField aggSpecialField = (JetRptCTAggSpecialField) obj;
				measuresMap.put(new Integer(aggSpecialField.index.intValue()), null);
			}
		}
	}

	public Hashtable getFldSummaryInfo() {
		return containerTable;
	}

	/**
	 * Per chart, the summary tables of its value axes built by asList: key 0 for the first axis
	 * and key 1 for the second, each a Vector of summaryToHashtable results; only charts with at
	 * least one dynamic summary get an entry.
	 */
	Hashtable chartSummaries = new Hashtable();

	public Hashtable getChartSummaryInfo() {
		return chartSummaries;
	}

	private Hashtable nodeTable = new Hashtable();


	private EngSInfo engSInfo = null;
	private boolean abs = false;

	private Hashtable containerGroupPanels = new Hashtable();

	// collect the mapping names of the objects under root into the container information.
	private void addMappingNames
		(
			JetRptDataContainer parentContainer,
			ContainerInfo parentInfo,
			JetRptDataContainer container,
			ContainerInfo containerInfo,
			JetObject root,
			boolean browsing
		) throws JRScheduleException, JRStopEngineException {
			// Walks root's subtree once and records in containerInfo what its objects read:
			// properties naming columns go through blName, which qualifies dynamic summaries and
			// records their sections, and several object kinds get extra handling. Data containers
			// that must stand apart are pushed on a stack and their branches skipped; after the
			// walk each is popped and registered through addMdimIndex as a child of this
			// container, so children are handled after their parent and in reverse discovery
			// order.
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name()+" JEngineInitializer.parseComponent...begin*************. (For component = "+root+", container = "+container+", parentContainer = "+parentContainer+")");	//log status for memory analysis.
			}

			// These lookups let callers, including the recursive call for a page start's page
			// panel, pass null for information the view center already holds.
			if (containerInfo == null) {
				containerInfo = rptViewCenter.getContainerInfo(container.getInstName());	//get the container information from rptViewCenter.
			}
			if (parentInfo == null) {
				parentInfo = (parentContainer == null) ? null : rptViewCenter.getContainerInfo(parentContainer.getInstName());
			}
			// May be null; a column check on a container without a data set then counts as a
			// failed check.
			JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(container);
			JetObject o = null;
			Stack containerStack = new Stack();

			TreeIterater t = new TreeIterater(root, false);
			Vector vecSubCols = containerInfo.getSubCols();
			Vector vecSubRptInsName = containerInfo.getSubRptInstNames();
			boolean isEditable = isEditable();

			try {
				long parseStartTime = 0;	//log the need time for parsing
				long parseDelta = 0;
				if (JRLog.isTrace(5)) {
					parseStartTime = System.currentTimeMillis();	//log the need time for parsing
				}
				if (JRLog.isTrace(5)) {
					String sIdentity = name();	//get the identity for log.
					JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent when do iterater begin...  root = "+root);	//log status for memory analysis.
				}

				while ((o = (JetObject)t.next()) != null) {
					boolean isContainer = false;
					boolean isCurrentContainer = false;
					if (o instanceof JetRptDataContainer) {
						isContainer = true;
						// The scanned container lists itself and every merged container except
						// sections in includingDC.
						if (o == container) {	//current container is this one.
							isCurrentContainer = true;
							containerInfo.includingDC.addElement(((JetRptDataContainer)o).getInstName());
						} else if (isSeparateContainer((JetRptDataContainer)o, browsing, false)) {	//an object inside its own container is done later.
							containerStack.push(o);
							t.skipBranch();
							continue;
						}
						else {
							if (!(o instanceof JetRptSection)) {			//skip the section object which includes the begin and end object.
								containerInfo.includingDC.addElement(((JetRptDataContainer)o).getInstName());
							}
						}
					}
					// For a non-editable report each change-by reference is resolved with blName.
					// The primary key is ColumnName for fields and RelativeField for aggregates,
					// and only that key also updates the runtime column name; a different resolved
					// name is written back into the object.
					if(!isEditable){
						//build the column mapping of mdim object using changeby
						IntKeyHashtable changBy= o.getChangByF();
						if(changBy!= null ){
							IntVector keys = changBy.keys();
							if(keys!=null){
								int keyCount = keys.size();
								String colName = null;
								Integer primKey = null;
								if(o instanceof JetRptDBField){
									colName = "ColumnName";
									primKey = (Integer)((JetRptDBField)o).getPrimProp().get(colName);
								}else if(o instanceof JetRptCTAggInfo){
									colName = "RelativeField";
									primKey = (Integer)((JetRptCTAggInfo)o).getPrimProp().get(colName);
								}
								ContainerInfo curInfo = containerInfo;
								for(int i =0; i< keyCount; i++){
									int key = keys.elementAt(i);
									String refColName= (String)changBy.get(key);
									// When the object is the container being scanned and its data
									// control type for the key is 0, the name is resolved against
									// the parent's information instead.
									if(isContainer){
										//set the DS for detail to parent container
										int ControlType =  ReportTools.getDataContainerLogic((JetRptDataContainer)o).getDataControlType((JetRptDataContainer)o, key);
										if(ControlType == 0 && isCurrentContainer)curInfo = parentInfo;
									}
									String paramName =null;
									if(primKey != null && primKey.intValue()== key){
										paramName = colName;
									}
									String englishName = blName(o, refColName.toUpperCase(), curInfo, false, paramName);
									if(o instanceof JetRptObject && !englishName.equalsIgnoreCase(refColName)){
										((JetRptObject)o).setChangeBy(key, englishName);
									}
									if(primKey!= null && primKey.intValue()== key){
										setRuntimeColumnName(o, englishName);
									}
								}
							}
						}

					}
					// Working on a clone lets the loop drop superseded properties from its value
					// view without touching the object's own property table.
					Hashtable properties = (Hashtable)o.getProperties().clone();

					//collect the main column of the subreport return value
					if (o instanceof JetRptSubReturnValue) {
						// Each return value's main column is appended, upper-cased, to the report
						// set engine's shared list, with no duplicate test.
						getSubRptReturnValues().addElement(((JetRptSubReturnValue)o).sNMainColumn.toUpperCase());
					}
					Collection collection = properties.values();
					Enumeration keys = properties.keys();
					while (keys.hasMoreElements()) {
						Object key = keys.nextElement();
						JetProperty prop = (JetProperty)properties.get(key);
						// Query components take part only through change-by properties.
						if(o instanceof JetRptQueryComponent && !prop.isChangeByOther() && !prop.isChangeByBL() && !prop.isChagneByFmtt()){
							continue;
						}
						boolean needMappingName = false;	//whether the columns have to be checked first.
						boolean enableMappingName = true;	//if need do mappingName.
						boolean isBL = false;
						String strKey = prop.getName();
						String runtimeName = null;	//if has, set to runtimeColumnName.
						// A change-by property is resolved once, preferring formatting, then
						// business view, then another object, and written back as its runtime
						// name; it then skips the column handling below. Formatting formulas used
						// by crosstab aggregate or header fields are also listed in ctFldToFml for
						// bCompressNoRecord.
						if (prop.isChangeByOther() || prop.isChangeByBL() || prop.isChagneByFmtt()) {
							int ControlType = 0;
							ContainerInfo curInfo = containerInfo;
							if(isContainer){
								//set the DS for detail to parent container
								ControlType =  ReportTools.getDataContainerLogic((JetRptDataContainer)o).getDataControlType((JetRptDataContainer)o, strKey);
								if(ControlType == 0 && isCurrentContainer)curInfo = parentInfo;
							}
							if (prop.isChagneByFmtt()) {
								runtimeName = blName(o, prop.getChangeByFmttName().toUpperCase(), curInfo, false, strKey);
								if (o instanceof JetRptCTAggField || o instanceof JetRptCTHdDBField) {
									Vector vecFormula = (Vector)containerInfo.ctFldToFml.get(o);
									if (vecFormula == null) {
										vecFormula = new Vector();
										containerInfo.ctFldToFml.put(o, vecFormula);
									}
									if (!vecFormula.contains(prop.getChangeByFmttName())) {
										vecFormula.add(prop.getChangeByFmttName());
									}
								}
							} else if (prop.isChangeByBL()) {
								runtimeName = blName(o, ((String)prop.getChangeByBL()).toUpperCase(), curInfo, true, strKey);
							} else if (prop.isChangeByOther()) {
								runtimeName = blName(o, ((String)prop.getChangeByObject()).toUpperCase(), curInfo, false, strKey);
							}
							if (runtimeName != null) {
								setRuntimeColumnName(prop, runtimeName);
							}
							setRuntimeColumnName(prop, runtimeName);
							continue;
						}
						// Only column-bearing properties go further; a qualify reference on a page
						// start triggers a scan of its page panel into the same container
						// information.
						if (!(prop instanceof JetColumnable) && !(prop instanceof JetBLColumnable)) {
							if (prop instanceof JetQualifyReference && o instanceof JetRptPageStart) {
								addMappingNames(parentContainer, parentInfo, container, containerInfo, ((JetRptPageStart)o).getPagePanel(), browsing);
							}
							continue;
						}
						// Master/detail properties of fields and pictures are checked against the
						// query before their names are used.
						if ((o instanceof JetRptField || o instanceof JetRptPicture)
							&& (strKey.equals("MasterJoin") || strKey.equals("MasterCols") || strKey.equals("ParaValueInMaster"))) {	//master/detail
							needMappingName = true;
						}

						// A column property with a business-view counterpart is replaced by it,
						// and a business-view property in use drops its plain column twin from the
						// clone.
						if (prop instanceof JetColumnable) {
							JetProperty blProperty = ReportTools.getBLPropertyUseColumnName(o, prop.getName());
							if (blProperty != null) {
								isBL = true;
								prop = blProperty;
								collection.remove(prop);
								strKey = prop.getName();
							}
						} else if (prop instanceof JetBLColumnable) {	// remove columnName for blColumnName
							if(!ReportTools.useProperty(prop)){	//check it's belong or delete
								continue;
							}
							isBL = true;
							String columnName = ColumnableMapping.getColumnNameByBLColumnName(o, strKey);
							if(columnName != null) {
								JetProperty pppp = o.nameToProperty(columnName);
								if ((pppp != null)) {
									collection.remove(pppp);
								}
							}
						}

						if (!(prop instanceof JetColumnName) && !(prop instanceof JetBLColumnName)) {
							// a list of columns
							if (prop instanceof JetVector) {
								Vector vector = ((JetVector)prop).get();
								// Sort lists of group panels, charts and maps are left to their
								// own handling further down.
								if (o instanceof JetRptGroupPanel || o instanceof JetRptChartPlatform || o instanceof JetRptMap) {
									String sortKey = "SortBy";
									if (isBL) {
										sortKey = ColumnableMapping.getBLColumnNameByColumnName(o, sortKey);
									}
									if (prop.getName().equals(sortKey) || prop.getName().endsWith(sortKey)) {
										enableMappingName = false;
									}
								}
								// For master/detail lists, an empty list or a failed check
								// disables the names and logs the error.
								if (needMappingName) {
									if (vector != null && vector.size() > 0) {
										try {
											checkMappingFields(containerInfo.dataSourceName, containerInfo.uQueryName, vector);
										} catch (CannotFindQuery e) {
											enableMappingName = false;
											if (JRLog.isError(3)) {
												JRLog.error(3, "Deal with mappingName infomation on DataContainer ["+container.getInstName()+"] error !  Objectject: "+o.getInstName()+", prop: "+strKey+e.getMessage());
											}
										} catch (InvalidEntityException e) {
											enableMappingName = false;
											if (JRLog.isError(3)) {
												JRLog.error(3, "Deal with mappingName infomation on DataContainer ["+container.getInstName()+"] error !  Objectject: "+o.getInstName()+", prop: "+strKey+e.getMessage());
											}
										}
									} else {
										enableMappingName = false;
									}
								}
								if (enableMappingName) {
									String valueKey = "Value";
									if (isBL) {
										valueKey = ColumnableMapping.getBLColumnNameByColumnName(o, valueKey);
									}
									// Entries of the Value list carry the object as data point, so
									// blName can qualify and place them; other entries are only
									// added to the mapping fields.
									for (int i = 0; i < vector.size(); i++) {
										String colName = vector.elementAt(i).toString().toUpperCase();
										if (colName != null && colName.length() != 0) {
											if (prop.getName().equals(valueKey)) {
												blName(o, colName, containerInfo, isBL, strKey);
											} else {
												blName(null, colName, containerInfo, isBL, strKey);
											}
										}
									}
								}
								continue;
							}
							// a link to a subreport or to a column
							if (prop instanceof JetLink) {
								// A link to a sub-report resolves each link's main column; any
								// other link resolves its single column when it names one.
								if (((JetLink)prop).linkReport()) {
									SubReportLinks links = ((JetLink)prop).getLink();
									if (links != null && links.links != null) {
										for (int i = 0; i < links.links.size(); i++) {
											blName(o, ((JetRptSubLink)links.links.elementAt(i)).sNMainColumn, containerInfo, false, strKey);
										}
									}
									continue;
								}
								String linkColumn = ((JetLink)prop).getColumnName();
								if (linkColumn.length() > 0) {
									blName(o, linkColumn, containerInfo, false, strKey);
								}
							}
							continue;
						}

						// Scalar column property: an empty value names nothing.
						String strProp = prop.toString();
						if (strProp == null || strProp.length() == 0) {
							continue;
						}
						String columnName = strProp;

						JetContainable parent = o.getParent();
						boolean isSameTitle = false;
						//add "sNSubColumn" to the mappingflds
						if (o instanceof JetRptSubLink) {
							// Sub-links outside a data container, or inside a sub-report, are
							// checked against the query; param links of a sub-report also record
							// that sub-report's parameters, group fields and link parameters in
							// the engine's shared tables.
							if (!(parent instanceof JetRptDataContainer) || (parent instanceof JetRptSubReport)) {
								needMappingName = true;
								if (parent instanceof JetRptSubReport && o instanceof JetRptParamLink) {
									String subreportname = ((JetRptSubReport)parent).reportSet.get();
									int iNIsColumn = ((JetRptParamLink)o).iNIsColumn;
									if (iNIsColumn> 0) {
										// The first sub-report seen for a parameter name keeps it,
										// and column kind 5 is never recorded here.
										if (getParamToSubRpt().get(strProp)== null && iNIsColumn != 5 ) {
											getParamToSubRpt().put(strProp, subreportname);
										}
										//add the group information in the combo of sublink for group by
										Map sublinkgrpFlds = ObjectLogicFactory.getSubReportLogic().getSubreportGroupFieldMapping((JetRptSubReport) parent);
										Object objectSublinkGrp = getSubRptAvlGrp().get(subreportname);
										// The first param link of a sub-report copies its group
										// field mapping and records its auto parameter list flag
										// and imported values; later links only add group field
										// keys not yet present.
										if (objectSublinkGrp == null) {
											getSubRptAvlGrp().put(subreportname, new Hashtable(sublinkgrpFlds));
											//save the sublink parameters
											JetBoolean sublinkpara = ((JetRptSubReport) parent).paramListAuto;
											getDrillParams().put(subreportname, sublinkpara);
											getSubRptImpParmVal().put(subreportname, ((JetRptSubReport) parent).importParamValues.get());
										} else {
											Map drillFields = (Map) objectSublinkGrp;
											Object[] keys2 = sublinkgrpFlds.keySet().toArray(new Object[0]);
											for(int i = 0;i<keys2.length;i++){
												if (!drillFields.containsKey(keys2[i])) {
													drillFields.put(keys2[i], sublinkgrpFlds.get(keys2[i]));
												}
									        }
										}

									}
									Vector vecParamName = (Vector) getSubRptParams().get(subreportname);
									if (vecParamName == null) {
										vecParamName = new Vector();
										getSubRptParams().put(subreportname, vecParamName);
									}
									vecParamName.addElement(((JetRptParamLink)o).sNMainColumn);

									String sLinkParamName = ((JetRptParamLink)o).sNSubColumn;
									if (!getSubRptLinkParams().contains(sLinkParamName)) {
										getSubRptLinkParams().addElement(sLinkParamName);
									}
									// When the sub column equals the property value ignoring case,
									// a failed check below may mean a parameter of that name.
									if (sLinkParamName != null  &&  sLinkParamName.equalsIgnoreCase(strProp)) {
										isSameTitle = true;
									}
								}
							} else {
								//if not a subreport, then parameter link need to do like this
								collectMappingName(o, strProp, parentInfo);
								// A sub-link directly in a data container takes its main column
								// from the parent's data, so it is resolved against parentInfo;
								// its sub column is kept in this container's sub columns, which
								// later become the sub-link filter names.
								enableMappingName = false;
								String strSubCol = ((JetRptSubLink)o).sNSubColumn;
								if (vecSubCols == null) {
									vecSubCols = new Vector();
									containerInfo.setSubCols(vecSubCols);
								}
								ReportTools.addMappingNames(vecSubCols, strSubCol);
							}
						}

						// A failed check is tolerated only for a same-title link whose name is a
						// universe parameter; that name is then kept in pNameInParamLink so
						// validation skips it. Any other failure, a missing data set included,
						// disables the name and logs.
						if (needMappingName && !isBL) {
							Vector colList = new Vector();
							if (strProp != null && !strProp.trim().equals("")) {
								colList.addElement(strProp);
							}
							//check all the column will be used.
							if (colList != null && colList.size() > 0) {
								Exception ex = null;
								try {
									checkMappingFields(containerInfo.dataSourceName, containerInfo.uQueryName, colList);
									if(dataSet == null)
										throw new JRScheduleException(225018, new String[] { containerInfo.container.getInstName(), "mappingName: "+strProp }, null);
								}  catch (CannotFindQuery e) {
									ex = e;

								} catch (InvalidEntityException e) {
									ex = e;
								}catch (JRScheduleException e) {
									ex = e;
								}
								if (ex != null) {
									if (isSameTitle) {	//the sub column has the same title, it may be a parameter.
										JetUResourceEntity entity = universe.getAnyResourceByName(strProp);
										if (entity == null || !(entity instanceof JetUParameter)) { // log an error
											enableMappingName = false;
											if (JRLog.isError(3)) {
												JRLog.error(3, "Deal with mappingName information on DataContainer ["+container.getInstName()+"] error !  Objectject: "+o.getInstName()+", prop: "+strKey+". Info: "+ex.getMessage());
											}
										} else {
											if (containerInfo.pNameInParamLink==null){
												containerInfo.pNameInParamLink = new Vector();
											}
											if (!containerInfo.pNameInParamLink.contains(strProp)){
												containerInfo.pNameInParamLink.addElement(strProp);
											}
										}
									} else {	//log an error.
										enableMappingName = false;
										if (JRLog.isError(3)) {
											JRLog.error(3, "Deal with mappingName information on DataContainer ["+container.getInstName()+"] error !  Objectject: "+o.getInstName()+", prop: "+strKey+". Info: "+ex.getMessage());
										}
									}
								}
							} else {
								enableMappingName = false;
							}
						}
						// The resolved name becomes the runtime column of fields and the based
						// field of crosstab aggregates.
						if (enableMappingName) {
							columnName = blName(o, strProp, containerInfo, isBL, strKey); // blName, mappingName
						}

						if (o instanceof JetRptDBField && (strKey.equals("ColumnName") || strKey.equals("BLColumnName"))) {
							setRuntimeColumnName((JetRptDBField)o, columnName);
						}
						if (o instanceof JetRptCTAggInfo && strKey.equals("RelativeField")) {
							setRuntimeColumnName((JetRptCTAggInfo)o, columnName);
						}
					}
					// In DHTML, outside browsing, a sort container under a node that supports
					// browse actions is registered in the view center under that node's name when
					// it has sorts; its sort columns are collected and those naming parameters go
					// into groupParams.
					if (!browsing && isDHTML() && o instanceof JetRptSortContainer) {
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}

						JetObject pNode = (JetObject)o.getParent();	//get the parent node that include other containers for DHTML mode.
						if (ReportTools.supportBrowseAction(pNode)) {
							JetRptSortContainer sortContainer = (JetRptSortContainer)o;
							Vector sortings = sortContainer.getChildren();
							JetUResourceEntity entity = null;
							JetUResourceEntity entityDS = null;
							int count = sortings.size();
							if (count > 0) {	//put into container with key=parent node.
								rptViewCenter.setBrowsSortContainer(pNode.getInstName(), sortContainer);
							}

							for (int i=0; i<count; i++) {
								String sortColName = ((JetRptSort)sortings.elementAt(i)).getColumn();
								collectMappingName(null, sortColName, containerInfo);
								//collect the sorting parameters
								Object obj = getResourceEntity(containerInfo, sortColName);
								if (obj instanceof JetUResourceEntity) {
									entity = (JetUResourceEntity)obj;
								}
								if (entity != null && entity instanceof JetUParameter) {
									containerInfo.groupParams.addElement(sortColName);
								}
							}
						}
						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptSortContainer. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}

					}

					// Column fields: UTF8-formatted columns are listed, the saved state is
					// decided, and each field is mapped to its runtime column in the field summary
					// table that asList matches against dynamic summaries.
					if (o instanceof JetRptDBField) {
						JetRptDBField field = (JetRptDBField)o;
						JetUResourceEntity findedEntity = null;
						String uObjName = field.runtimeColumnName.get();
						Object obj = findResourceEntity(containerInfo, uObjName);
						if (obj instanceof JetUResourceEntity) {
							findedEntity = (JetUResourceEntity)obj;
						}

						//remember the columns in UTF8 format
						if(field.sNFormat.toUpperCase().startsWith("UTF8")){
							containerInfo.utf8Cols.addElement(uObjName);
						}

						boolean beCached = false;	//if it is a cached value.
						boolean cacheTest1 = field.cacheValue.get();
						// A cached field inside a detail panel, outside sub-report engines, takes
						// its answer from the panel; the panel's recycle status is computed once,
						// on the first such field.
						if ((cacheTest1) && !(this instanceof JSubReportEngine) ) {
							//judge the JetRptDBField is in the JetRptDetailPanel or not.
							if ((field.getParent()) instanceof JetRptDetailPanel) {
								if (field.getParent() != null && field.getParent() instanceof JetRptDetailPanel) {
									JetRptDetailPanel parent = (JetRptDetailPanel) field.getParent();
									if(!parent.isRefreshed()){
										DSObjectRecycler.setRecycleStatus(parent);
										parent.setRefreshed(true);
									}
									beCached = parent.canBeRecycled();
								}
							}
						}
						// When the panel did not decide and the field has cacheValue without
						// bFFormat, it loses its saved state if its formula is global, a summary,
						// uses page variables, next or previous values or is called with no
						// record; a parameter is rejected. In every other case fields outside
						// body, paragraph, text box and tabular containers are not saved.
						if (!beCached && field.cacheValue.get() && !field.bFFormat) {
							if (findedEntity != null) {
								if (findedEntity instanceof JetUFormula) {
									boolean canBeRecycled = false;
									try
									{
										JetRptFormula jetRptFormula = new JetRptFormula();
										jetRptFormula.setDataSource(((JetUFormula)findedEntity).getDatabase());
										jetRptFormula.setName(((JetUFormula)findedEntity).getResourceName());
										jetRptFormula.setExpression(((JetUFormula)findedEntity).getExpression());
										jetRptFormula.setFormulaInfo(((JetUFormula)findedEntity).formulainfo);
										jetRptFormula.setColDesc(((JetUFormula)findedEntity).getColDesc());
										canBeRecycled = jetRptFormula.isGlobal() || jetRptFormula.isSumFormula() || jetRptFormula.usePageVars() || jetRptFormula.isNextPrev() || jetRptFormula.isNoRecordCalled();
									}catch(NullPointerException e){
										if (JRLog.isError(3))
										{
											JRLog.error(3, "The formula [" + uObjName + "] has syntax errors when processing setBeSave for formula.");
										}
									}
									if (canBeRecycled) {
										((JetRptDBField)o).setSaved(false);
									}
								}
								else if (findedEntity instanceof JetUParameter) {
									String[] objNames = new String[]{findedEntity.getResourceName()};
									throw new UserException(225017, objNames, null);
								}
					    	}
						}
						else if(!(container instanceof JetRptReportBody) && !(container instanceof JetRptParagraph) && !(container instanceof JetRptTextBox) &&
								!(container instanceof JetRptTabular) && !(container instanceof JetRptTabularCell)){
							((JetRptDBField)o).setSaved(false);
						}
						//put the JetRptDBField message
						Hashtable pObj = containerInfo.getFldSummaryInfo();
						if (pObj == null) {
							pObj = new Hashtable();
							containerInfo.setFldSummaryInfo(pObj);
						}
						pObj.put(o, ((JetRptDBField)o).runtimeColumnName.get());

					}
					else if (o instanceof JetRptParameterField) {
						//check wheather the parameter contains formula or not
						JetUResourceEntity findedEntity = null;
						String sNParameter = ((JetRptParameterField)o).sNParameter;
						Object obj = getResourceEntity(containerInfo, sNParameter);

						if (obj instanceof JetUResourceEntity) {
							findedEntity = (JetUResourceEntity)obj;
						}

						// A parameter field may not name a formula; the UserException ends the
						// scan and is rethrown as JRScheduleException.
						if (findedEntity != null) {
							if (findedEntity instanceof JetUFormula) {
								String[] objNames = new String[]{findedEntity.getResourceName()};
								throw new UserException(225017, objNames, null);
 							}
			    		}
		    			if(JRLog.isTrace(5)){
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptParameterField. o = "+o);	//log status for memory analysis.
		    			}
					}
					else if (o instanceof JetRptGroupFilter) {
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}
						String strLeftParam = ((JetRptGroupFilter)o).exp2.get(); // get parameter name

						//strip the parameter prefix and the quotes
						if (strLeftParam.startsWith("@") || strLeftParam.startsWith(":")) {
							// A leading @ or : is dropped, then surrounding quotes: @"REGION" and
							// :REGION both give REGION, while a quoted name without prefix keeps
							// its quotes. The name is collected only when it resolves to an
							// entity.
							strLeftParam = strLeftParam.substring(1);
							if (strLeftParam.startsWith("\"") && strLeftParam.endsWith("\"")) {
								strLeftParam = strLeftParam.substring(1, strLeftParam.length()-1);
							}
						}

						JetUResourceEntity findedEntity = null;
						String sNParameter = strLeftParam;
						Object obj = getResourceEntity(containerInfo, sNParameter);
						if (obj instanceof JetUResourceEntity) {
							findedEntity = (JetUResourceEntity)obj;
						}
						if (findedEntity != null) {
							collectMappingName(o, sNParameter, containerInfo);
						}
						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptGroupFilter. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}

					}
					else if (o instanceof JetRptGroupPanel) {
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}

						JetRptGroupPanel grpPn = (JetRptGroupPanel)o;
						// A valid sort from another view contributes its sort column; a non-report
						// panel's group-by field that is a parameter goes into groupParams.
						SortInfo sortInfo = getSortInfoByOther(grpPn.getInstName());
						if (sortInfo!= null && sortInfo.isValid())collectMappingName(o, sortInfo.getSortBy(), containerInfo);

						if (!(grpPn instanceof JetRptReportPanel)) {
							JetUResourceEntity findedEntity = null;
							String tempName = JGroupInitializer.getBasedGroupByInfofromGroupPanel(grpPn, universe, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName);
							Object obj = getResourceEntity(containerInfo, tempName);
							if (obj instanceof JetUResourceEntity) {
								findedEntity = (JetUResourceEntity)obj;
							}
							if (findedEntity != null && findedEntity instanceof JetUParameter) {
								containerInfo.groupParams.addElement(tempName);
							}
						}

						//collect the sorting columns of the group panel
						JetProperty prop = grpPn.nameToProperty("SortBy");
						// Formulas among the sort fields are tied to the panel's first header;
						// dynamic ones are also qualified with the panel's instance name, so AMT
						// in panel g2 becomes AMT@_@G2, and the qualified name is what enters the
						// mapping fields.
						Vector vector = ((JetVector)prop).get();
						for (int i=0; i<vector.size(); i++) {
							String sortName = vector.elementAt(i).toString().toUpperCase();
							String sortName2 = sortName;
							JetUResourceEntity findedEntity = null;
							Object obj = getResourceEntity(containerInfo, sortName);
							if (obj instanceof JetUResourceEntity) {
								findedEntity = (JetUResourceEntity)obj;
							}
				        	if (findedEntity != null && findedEntity instanceof JetUFormulaInterface) {
					        	if (ReportTools.isUseDynamicSummary((JetUFormulaInterface)findedEntity)) {
					        		//add the group panel information to sortName in order to be parsed separately by the other summary in the same report
					        		sortName2 = (sortName+RuntimeColName_DELIMITER+grpPn.getInstName()).toUpperCase();//add the group information behind the SortBy information to be parsed separately
									if (containerInfo.htDynamicSummary == null) {
										containerInfo.htDynamicSummary = new Hashtable();
									}
						    		containerInfo.htDynamicSummary.put(sortName2, findedEntity);
					        	}
								Vector headers = grpPn.getHeaders();
								JetRptSection sect = (JetRptSection)headers.elementAt(0);
								markSection(sortName2, sect, containerInfo);
				        	}
				        	ReportTools.addMappingNames(containerInfo.mappingFlds,sortName2);
						}
						// The business-view sort list follows the same rules after resolution:
						// element types 7 and 4 become their mapping names, and type 5 is treated
						// as a dynamic total even without a formula entity.
						JetBLColumnable tBLColName = ColumnableMapping.getBLColumnNameByColumnName(grpPn, (JetColumnable)prop);
						if (tBLColName != null) {
							Vector vec = ((JetVector)tBLColName).get();
							for (int i=0; i<vec.size(); i++) {
								String sortName = vec.elementAt(i).toString().toUpperCase();
								String sortName2 = sortName;
								boolean isTotal = false;
								JetUResourceEntity findedEntity = null;
								Object obj = getResourceEntity(containerInfo, sortName, true);
								if (obj instanceof BLNode) {
									BLNode node = (BLNode)obj;
									int nType = node.getElementType();
									if (nType == 7 || nType == 4) {
										if (obj instanceof JetRptFlyFormula) {
											sortName2 = ((JetRptFlyFormula)obj).getMappingName().toUpperCase();
											obj = ((JetRptFlyFormula)obj).getJetUFormula();
										} else {
											sortName2 = ((DataElementInfo)node).getRefMappingName();
											obj = getResourceEntity(containerInfo, sortName2, false);
										}
									} else if (nType == 5) {
										isTotal = true;
									}
								}
								if (obj instanceof JetUResourceEntity) {
									findedEntity = (JetUResourceEntity)obj;
								}

					        	if (findedEntity != null && findedEntity instanceof JetUFormulaInterface || isTotal) {
						        	if (ReportTools.isUseDynamicSummary((JetUFormulaInterface)findedEntity) || isTotal) {
						        		//add the group panel information to sortName in order to be parsed separately by the other summary in the same report
						        		sortName2 = (sortName2+RuntimeColName_DELIMITER+grpPn.getInstName().toUpperCase()).toUpperCase();	//add the group information behind the SortBy information to be parsed separately
										if (containerInfo.htDynamicSummary == null) {
											containerInfo.htDynamicSummary = new Hashtable();
										}
										containerInfo.htDynamicSummary.put(sortName2, obj);
						        	}
									Vector headers = grpPn.getHeaders();
									JetRptSection sect = (JetRptSection)headers.elementAt(0);
									markSection(sortName2, sect, containerInfo);
					        	}
					        	ReportTools.addMappingNames(containerInfo.mappingFlds,sortName2);
							}
						}

						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptGroupPanel. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}

					}
					else if (o instanceof JetRptMap) {
						// Maps: a group-by field that is a parameter goes into groupParams, and
						// the map's group becomes the single child of an empty root group
						// structure, registered through addGroupStructionInfo. Only when the map
						// is the container being scanned does its information store the root; such
						// a map without a group-by field gets an empty root.
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}
						boolean hasGroup = false;	//if has grouping info.
						JetRptMap mapPanel = (JetRptMap)o;

						JetUResourceEntity findedEntity = null;
						String tempName = JGroupInitializer.getBasedGroupByInfofromMap(mapPanel, universe, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName);
						if (tempName != "") {
							hasGroup = true;
						}
						if (hasGroup) {
							Object obj = getResourceEntity(containerInfo, tempName);
							if (obj instanceof JetUResourceEntity) {
								findedEntity = (JetUResourceEntity)obj;
							}
							if (findedEntity != null && findedEntity instanceof JetUParameter) {
								containerInfo.groupParams.addElement(tempName);
							}

							SpecialFunction sf = null;
							if (mapPanel.getSpecialFunction() != null) {
								sf = mapPanel.getSpecialFunction();
							}
							GroupStructionInfo groupStructionInfo = new GroupStructionInfo("", (JetRptMap)null, (SpecialFunction)null, "", (GroupStructionInfo)null);
							GroupStructionInfo subGroup = null;
							if (hasGroup) {
								subGroup = new GroupStructionInfo(tempName, mapPanel, sf, mapPanel.getInstName(), groupStructionInfo);
								boolean isBL = false;
								JetProperty prop = ReportTools.getBLPropertyUseColumnName(mapPanel, "SortBy");
								if (prop != null) {
									isBL = true;
								}
								addGroupStructionInfo(subGroup, containerInfo, isBL);
							}
							if ((containerInfo.container.getInstName()).equals(mapPanel.getInstName())) {
								containerInfo.setGroupInfo(groupStructionInfo);
							}
						//a map without grouping still gets an empty group info
						} else if ((containerInfo.container.getInstName()).equals(mapPanel.getInstName())) {
							GroupStructionInfo gg = new GroupStructionInfo("", (JetRptMap)null, (SpecialFunction)null, "", (GroupStructionInfo)null);
							containerInfo.setGroupInfo(gg);
						}

						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptMap. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}
					}
					else if (o instanceof JetRptSubReport) {
						// Sub-reports are listed engine-wide and, by instance name, for this
						// container. When their record-level security policy can be built, each
						// parameter it uses is collected as a mapping name and recorded in
						// paramInSubSec; security exceptions are only logged, leaving the
						// sub-report without policy parameters.
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}

						JetRptSubReport subReport = (JetRptSubReport) o;
						vecSubReports.addElement(subReport);

						if (vecSubRptInsName == null) {
							vecSubRptInsName = new Vector();
							containerInfo.setSubRptInstNames(vecSubRptInsName);
						}
						vecSubRptInsName.addElement(subReport.getInstName());
						JetUDatabase sourceDB = null;
						String sIdentity = null;

						String sourceName = subReport.sourceName.get();
						String queryName = subReport.queryName.get();
						String accessList = subReport.security.get();
						String sUserName = getUserName();
						if (StringTools.nullOrAllSpaces(sourceName)) {
							sourceDB = universe.getDatabase();
						} else {
							sourceDB = universe.getDatabase(sourceName);
						}

						PermissionManager permMgr = null;
						JetPolicy policy = null;
						try
						{
							// Without a security context a permission manager needs a user name,
							// an access list and a source database; with one, the context is used
							// directly.
							if (secCxt == null) {
							if (!StringTools.nullOrAllSpaces(sUserName)
								&& !(accessList == null || accessList.trim().length() == 0)
								&& sourceDB != null) {
								permMgr = new PermissionManager(sourceDB, sUserName, accessList, securityData);
							}
							} else {
								permMgr = new PermissionManager(sourceDB, accessList, secCxt);
							}
							if (permMgr != null) {
								if (permMgr.isValidRLS()) {
									policy = permMgr.getRLSPolicy();
								}
							}
						} catch (JPermissionLinkException e) {
							if (JRLog.isError(3)) {
								JRLog.error(3, e);
							}
						} catch (JPolicyLinkException e) {
							if (JRLog.isError(3)) {
								JRLog.error(3, e);
							}
						} catch (NotOwnerException e) {
							if (JRLog.isError(3)) {
								JRLog.error(3, e);
							}
						} catch (SecurityEntryException e) {
							if (JRLog.isError(3)) {
								JRLog.error(3, e);
							}
						}

						if (policy != null) {
							Vector paramNames = RLSTools.getParamsInPolicy(sourceDB, queryName, policy);
							int paramCount = paramNames.size();
							for (int i = 0; i < paramCount; i++) {
								String paramName = (String)paramNames.elementAt(i);
								collectMappingName(o, paramName, containerInfo);
								if (!paramInSubSec.containsKey(paramName)) {
									paramInSubSec.put(paramName, sourceName);
								}
							}
						}

						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptSubReport. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}
					}
					else if (o instanceof JetRptChartPlatform) {
						// Charts: series and category are resolved and those naming parameters go
						// into groupParams; the runtime series, category and value lists are
						// replaced only when they differ, and cleared when absent.
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}
						JetRptChartPlatform quickChart = (JetRptChartPlatform)o;
						boolean isBV = quickChart.isBVData.get();

						ChartDefinition prop = quickChart.getChartDefinition();
						String strSeries = prop.getSeries();	//Series
						String strCategory = prop.getCategory();	//Category
						String[] yAxis = prop.getIndexedFieldNames();//Value
						int yAxisCount = prop.getY1Datasets().size();

						String runtimeName = null;
						int iParam = 0;
						// Series
						Vector seriesValue = null;
						if (strSeries != null) {
							strSeries = blColumnName(o, strSeries.toUpperCase(), containerInfo, isBV);
							seriesValue = new Vector();
							seriesValue.addElement(strSeries);
							if(strSeries != null && !strSeries.trim().equals("")){
								JetUResourceEntity findedEntity = null;
								Object obj = getResourceEntity(containerInfo, strSeries);
								if (obj instanceof JetUResourceEntity) {
									findedEntity = (JetUResourceEntity)obj;
								}
								if (findedEntity != null && findedEntity instanceof JetUParameter) {
									containerInfo.groupParams.addElement(strSeries.toUpperCase());
									if (iParam == 0) {
										iParam = 1;
									}
								}
							}
						}
						if (seriesValue != null) {
							if (!seriesValue.equals(quickChart.runtimeSeries.get())) {
								quickChart.runtimeSeries.set(seriesValue);
							}
						} else {
							quickChart.runtimeSeries.clear();
						}

						Vector categoryValue = null;
						if (strCategory != null) {
							strCategory = blColumnName(o, strCategory.toUpperCase(), containerInfo, isBV);
							categoryValue = new Vector();
							categoryValue.addElement(strCategory);
							if(strCategory != null && !strCategory.trim().equals("")){
								JetUResourceEntity findedEntity = null;
								Object obj = getResourceEntity(containerInfo, strCategory);
								if (obj instanceof JetUResourceEntity) {
									findedEntity = (JetUResourceEntity)obj;
								}
								if (findedEntity != null && findedEntity instanceof JetUParameter) {
									containerInfo.groupParams.addElement(strCategory.toUpperCase());
									if (iParam == 0) {
										iParam = 1;
									}
								}
							}
						}
						if (categoryValue != null) {
							if (!categoryValue.equals(quickChart.runtimeCategory.get())) {
								quickChart.runtimeCategory.set(categoryValue);
							}
						} else {
							quickChart.runtimeCategory.clear();
						}

						SpecialFunction sf1 = null;
						SpecialFunction sf2 = null;
						// Special functions come from the chart itself when it sets either one;
						// otherwise an inheriting chart scanned as its own container borrows them
						// from the group panels listed under its name: series from the first and
						// category from the second of two, or category from a single panel.
						if (ReportTools.isRealDataInherit(quickChart) && (containerInfo.container.getInstName()).equals(quickChart.getInstName())) {
							Vector v = null;
							if (containerGroupPanels != null) {
								v = (Vector)containerGroupPanels.get(quickChart.getInstName());
								if (v != null && v.size() > 0) {
									if (v.size() > 1) {
										sf1 = ((JetRptGroupPanel)v.elementAt(0)).getSpecialFunction();
										sf2 = ((JetRptGroupPanel)v.elementAt(1)).getSpecialFunction();
									} else {
										sf2 = ((JetRptGroupPanel)v.elementAt(0)).getSpecialFunction();
									}
								}
							}
						}
						if (quickChart.getSeriesSpecialFunction() != null || quickChart.getCategorySpecialFunction() != null) {
							sf2 = quickChart.getCategorySpecialFunction();
							sf1 = quickChart.getSeriesSpecialFunction();
						}

						// A non-detail chart with a category gets a root, then a series group if
						// any, then a category group, each registered for its sort fields under
						// keys made of the chart's instance name plus _series or _category; a
						// detail chart's root carries only the category group info.
						GroupStructionInfo groupStructionInfo = new GroupStructionInfo("", (JetChartGroupInfo)null, (SpecialFunction)null, "", (GroupStructionInfo)null);
						GroupStructionInfo subGroup = null;
						if (strCategory != null) {
							if (!prop.isDetail()) {
								subGroup = groupStructionInfo;
								if (strSeries != null) {
									subGroup = new GroupStructionInfo(strSeries, quickChart.seriesGroupInfo, sf1, quickChart.getInstName()+"_series", subGroup);
									addGroupStructionInfo(subGroup, containerInfo, isBV);
								}
								subGroup = new GroupStructionInfo(strCategory, quickChart.categoryGroupInfo, sf2, quickChart.getInstName()+"_category", subGroup);
								addGroupStructionInfo(subGroup, containerInfo, isBV);
							} else {
								groupStructionInfo = new GroupStructionInfo("", quickChart.categoryGroupInfo, null, "", null);
							}
						}
						if ((containerInfo.container.getInstName()).equals(quickChart.getInstName())) {
							containerInfo.setGroupInfo(groupStructionInfo);
						}

						//value
						Vector value = null;
						runtimeName = null;
						// Value fields are split by axis: the first yAxisCount names go to key 0
						// and the rest to key 1, so three names with two Y1 datasets give two
						// under key 0 and one under key 1. Key 1 exists only when there are more
						// names than Y1 datasets.
						Hashtable h2 = new Hashtable();
						Vector v1 = new Vector();
						Vector v2 = new Vector();
						h2.put(new Integer(0), v1);
						if (yAxis.length > yAxisCount) {
							h2.put(new Integer(1), v2);
						}
						for(int i = 0; i < yAxis.length; i++){
							if (yAxis[i] != null) {
								runtimeName = blColumnName(o, yAxis[i].toUpperCase(), containerInfo, isBV);
							} else {
								runtimeName = null;
							}
							if (value == null) {
								value = new Vector();
							}
							value.addElement(runtimeName);
							if (i <= yAxisCount-1) {
								v1.addElement(runtimeName);
							} else {
								v2.addElement(runtimeName);
							}
						}

						Hashtable pObj = containerInfo.getChartSummaryInfo();
						if (pObj == null) {
							pObj = new Hashtable();
							containerInfo.setChartSummaryInfo(pObj);
						}
						pObj.put(o, h2);

						if (value != null) {
							if (!value.equals(quickChart.runtimeValue.get())) {
								quickChart.runtimeValue.set(value);
							}
						} else {
							quickChart.runtimeValue.clear();
						}
						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for chart. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}
					}

					else if((!containerInfo.hasSpecFldsForTotal()) && o instanceof JetRptSystemField){
							// Set once: the first system field of type 17 or 18 marks the
							// container.
							int fType = ((JetRptSystemField)o).fieldType.intValue() ;
							if(fType==17  || fType ==  18)
								containerInfo.setHasSpecFldsForTotal(true);
					}
					// Section objects and tables: SortBy parameters go into groupParams, and
					// formulas are tied to the first section or table header child when there is
					// one.
					if (o instanceof JetRptSectionObject
							|| o instanceof JetRptNewTable) {
						Object obj = o.nameToProperty("SortBy");
						Vector vector = ((JetVector)obj).get();
						JetRptSection sect = null;
						Vector vCh= o.getChildren();
						for(int i=0;i<vCh.size();i++){
							if(vCh.elementAt(i) instanceof JetRptSectionHeader){
								sect = ((JetRptSectionHeader)vCh.elementAt(i));
								break;
							}
							else if(vCh.elementAt(i) instanceof JetRptTableHeader){
								sect = ((JetRptTableHeader)vCh.elementAt(i));
								break;
							}
						}
						if (vector != null) {
							for (int i=0; i<vector.size(); i++) {
								String sortName = vector.elementAt(i).toString().toUpperCase();	//all are column names!
								JetUResourceEntity findedEntity = null;
								Object obj2 = getResourceEntity(containerInfo, sortName);
								if (obj2 instanceof JetUResourceEntity) {
									findedEntity = (JetUResourceEntity)obj2;
								}
					        	if (findedEntity != null && findedEntity instanceof JetUParameter) {
									containerInfo.groupParams.addElement(sortName);
					        	} else if (findedEntity != null && findedEntity instanceof  JetUFormulaInterface){
					        		if(sect!=null){
					        			markSection(sortName,sect , containerInfo);
					        		}
					        	}
							}
						}
					}
					// Any parallel panel marks the container as parallel.
					if (o instanceof JetRptParallelDetailPanel || o instanceof JetRptParallelGroupPanel) {
						containerInfo.bParallel = true;
					}
				}	//end while

				//set the engine progressing information, for memory use logging.
				if (JRLog.isTrace(5)) {
					long endTime = System.currentTimeMillis();
					String sIdentity = name();	//get the identity for log.
					JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent when do iterater end...  root = "+root+",  [ELAPSED]: "+ (new Long(endTime - parseStartTime)).toString()+" ms");	//log status for memory analysis.
				}

			} catch (UserException e) {
				throw new JRScheduleException(225006,new String[]{container.getInstName()},e) ;
			}
			//deal with cubes' structures
			if (root == container) {
				// Cube information is built only when the scan left the crosstab cube-able; blName
				// clears that flag for any name other than a header's column or an aggregate's
				// relative field.
				if (container instanceof JetRptCTCrossTab) {
					if (containerInfo.isCubeAble()) {
						long startTime = 0;	//log the need time for parsing
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time for parsing
						}
						collectCubeInfo((JetRptCTCrossTab)container, containerInfo, dataSet);
						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent for collectCubeInfo, o = "+o+",  [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}
					}
				}
				if (JRLog.isTrace(5)) {
					String sIdentity = name();	//get the identity for log.
					JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter begin... container = "+container);	//log status for memory analysis.
				}

				// Filter names are gathered in this order: condition, drill, sub-link, browser in
				// DHTML, and report filter. In DHTML outside browsing the container's browse
				// filter is stored in the view center before its names are gathered.
				collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION);
				collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL);
				collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
				if(isDHTML()){
					//populate the browse filter of the container
					if(!browsing && ReportTools.supportBrowseAction(container)){
						IBooleanExpression o4 = (IBooleanExpression)( ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(container, 4098));
						if(o4!= null)rptViewCenter.setBrowseFilter(container.getInstName(), o4);

					}
					collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER);
					if (JRLog.isTrace(5)) {
						String sIdentity = name();	//get the identity for log.
						JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent: collect mappingNames in browser filter about rptDataContainer end. container = "+container);	//log status for memory analysis.
					}
				}
				collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_REPORT_FILTER);
				if (JRLog.isTrace(5)) {
					String sIdentity = name();	//get the identity for log.
					JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter end.  container = "+container);	//log status for memory analysis.
				}
			}
			// Deferred separate containers are registered now, with this container as their
			// parent.
			while (!containerStack.empty()) { // parse all the datacontainers in stack;
				JetRptDataContainer tempContainer = (JetRptDataContainer)containerStack.pop();
				if (tempContainer != container) {
					this.addMdimIndex(container, containerInfo, tempContainer, browsing);
				}
			}

			}


	/**
	 * Data sources whose Java formulas were loaded during this run, so each is loaded once;
	 * aggFunc clears it at the start and at the end.
	 */
	private Vector DATASET_UNKNOWN = new Vector();
	/**
	 * Per data source, the on-the-fly formula classes by query and business view plus the
	 * conditional-format class; cleared by aggFunc.
	 */
	private Hashtable FunTypeMap = new Hashtable();

	/**
	 * Per column field, the summary table that asList built when the field's runtime column is a
	 * dynamic summary; cleared by aggFunc.
	 */
	Hashtable hashDataContainers = new Hashtable();

	/**
	* is used to add childContainer mapping fields to parentContainer mapping fields Vector.
	*/
	void addChildContainer(JetRptDataContainer parentContainer,
	                       JetRptDataContainer childContainer,
	                       boolean bbreakPage_MappFlds)
	        throws JRScheduleException, JRStopEngineException
	{
		// Passes no parent information, so addMdimIndex and addMappingNames fetch it from the view
		// center.
		addMdimIndex(parentContainer, null, childContainer, bbreakPage_MappFlds);
	}

	/**
	* Registers the child container in the view center, loads its formula classes
	* and analyses its mapping fields.
	*/
	private void addMdimIndex(JetRptDataContainer parentContainer,
	                          ContainerInfo parentInfo,
	                          JetRptDataContainer childContainer,
	                          boolean bbreakPage)
	        throws JRScheduleException, JRStopEngineException
	{
		// Registers one container and fills its information. A node of the same name is removed
		// first, so a rescan replaces the earlier node and ContainerInfo instead of adding a
		// second. For a data source the Java formulas are loaded once per run, the on-the-fly
		// class once per query and business view, and the conditional-format class once; then the
		// container is scanned, append sets up security and the parse engine, and sub-report names
		// move to the node.
		long startTime = 0l;
		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
			String id = name();
			JRLog.trace(5, 5225004,
			            new Object[]{id, childContainer, parentContainer});
		}

		// A stop request is honoured before each container is registered, so a long scan ends at
		// the next container.
		if (isStopping())
		{
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, name() + " STOP In JEngineInitializer.parseContainer for dataContainer[" +
				            childContainer.getInstName() + "].");
			}
			throw new JRStopEngineException(225026, new String[]{"engine is stopped when parseContainer for dataContainer[" +
			                                childContainer.getInstName() + "]."}, null);
		}

		//1.开始处理每一个dataContainer中的所有信息

		//init DataContainerNode for RptViewCenter
		JetRptDataSet reportSet = (JetRptDataSet) ReportTools.getDataSet(childContainer);
		if (rptViewCenter.containDataContainer(childContainer.getInstName()))
		{
			rptViewCenter.removeDataContainer(childContainer.getInstName());
		}
		DataContainerNode child = rptViewCenter.addDataContainerNode(
		                              (parentContainer == null) ? null : parentContainer.getInstName(),
		                              childContainer.getInstName());
		child.setDataSet(reportSet);
		ContainerInfo info = new ContainerInfo(childContainer);
		if (JRLog.isTrace(5))
		{
			String id = name();
			JRLog.trace(5,
			            id + " JEngineInitializer.parseContainer: setContainerInfo into rptViewCenter... for container = " +
			            childContainer);
		}
		// Stored before the scan so that lookups by instance name during the scan, such as
		// canGetQueryForSelf, already find this container.
		rptViewCenter.setContainerInfo(childContainer.getInstName(), info); //和childNode互为反引用
		if (reportSet != null)
		{
			info.dataSourceName = reportSet.getDataSourceName();
			info.uQueryName = reportSet.getQueryName();
			info.blName = reportSet.getBlName();

			if (info.dataSourceName != null)
			{
				if (!DATASET_UNKNOWN.contains(info.dataSourceName))
				{
					loadJavaFormula(info.dataSourceName);
					DATASET_UNKNOWN.addElement(info.dataSourceName);
				}
				RptRuntimeDataSourceInfo jrInfo = (RptRuntimeDataSourceInfo) FunTypeMap.get(info.dataSourceName);
				if (jrInfo == null)
				{
					jrInfo = new RptRuntimeDataSourceInfo(info.dataSourceName);
					FunTypeMap.put(info.dataSourceName, jrInfo);
				}
				if (jrInfo.getFlyJavaFormulaClass(info.uQueryName, info.blName) == null)
				{
					Class flyClass = loadOnTheFlyJavaFormulaClass(
					                     new Scope(rptReport, universe, info.dataSourceName, info.uQueryName, info.blName));
					jrInfo.setFlyJavaFormulaClass(info.uQueryName, info.blName, flyClass);
				}
				// The class stays null when the report has no conditional-format class for the
				// source, so the load is tried again for each later container of that source.
				if (jrInfo.getCFJavaFormulaClass() == null)
				{
					jrInfo.setCFJavaFormulaClass(loadRptFormulaClass(info.dataSourceName));
				}
			}

			info.setDataSetType(reportSet.getMappingListSrc());
		}
		else
		{
			// Without a data set the type is unknown, which makes getResourceEntity skip the
			// universe lookup.
			info.setDataSetType(ContainerInfo.DATASET_UNKNOWN);
		}

		//set parentContainer
		info.parentContainer = parentContainer;

		// The report body's source and query also become the engine-wide dataSourceName and
		// uQueryName.
		if (childContainer instanceof JetRptReportBody)
		{
			dataSourceName = info.dataSourceName;
			uQueryName = info.uQueryName;
		}
		//2.add the mapping fields of childContainer into parentContainer
		addMappingNames(parentContainer, parentInfo, childContainer, info, childContainer, bbreakPage);

		//3.analyse container mapping fields
		append(info);

		//get SubReport InstanceName, use by Drill Through
		Vector vecInstNames = info.getSubRptInstNames();
		// Sub-report instance names move to the node for drill-through and are then cleared from
		// the information.
		String[] subInstNames = (vecInstNames == null) ? null : (String[]) vecInstNames.toArray(new String[0]);
		child.setSubRptInstNames(subInstNames);
		info.setSubRptInstNames(null);

		if (JRLog.isTrace(5))
		{
			long endTime = System.currentTimeMillis();
			String id = name();
			JRLog.trace(5, 5225016,
			            new Object[]{id, childContainer.getInstName(),
			                         new Long(endTime - startTime).toString()
			                        });
			info.printInfo();
		}
	}

	/**
	* Prepares the mapping fields of all data containers of the report.
	*/
	private void aggFunc(boolean bbreakPage)
	        throws JRScheduleException, JRStopEngineException
	{
		// Runs the whole preparation in order: reject an absent report, clear the per-run caches
		// and the view center, compile the conditional-format formulas, register the report body
		// as root, check the stop flag, snapshot the parameters and clear the list of loaded
		// sources. Compile errors are only logged, while an IOException stops the run.
		long startTime = 0l;
		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
		}
		if (rptReport == null)
		{
			throw new JRScheduleException(225014);
		}
		DATASET_UNKNOWN.clear();
		FunTypeMap.clear();

		rptViewCenter.clear();
		paramInSubSec.clear();
		vecSubReports.clear();
		addDataContainerNode.clear();
		chartSummaries.clear();
		hashDataContainers.clear();
		try
		{
			long start_cfFml = 0L;
			if (JRLog.isTrace(5))
			{
				start_cfFml = System.currentTimeMillis();
			}
			//compile conditionalFormatting formula.
			ConditionalFormattingManager cfManager = rptReport.getConditionalFormattingManager();
			cfManager.compileCfFormula();

			if (cfManager.hasErrorDuringCompile()) //has error, print it out
			{
				Vector errs = cfManager.getCompileError();
				for (int i = 0; i < errs.size(); ++i)
				{
					if (JRLog.isError(2))
					{
						JRLog.error(2, (FormulaSyntaxErrorException) errs.get(i));
					}
				}
			}
			if (JRLog.isTrace(5))
			{
				long end_cFmla = System.currentTimeMillis();
				String id = name();
				JRLog.trace(5,
				            id + ", Compile Conditional Format Formula. [ELAPSED]: " +
				            new Long(end_cFmla - start_cfFml).toString() + " ms");
			}
		}
		catch (IOException e)
		{
			throw new JRScheduleException(e);
		}
		// The body has no parent; every other container is reached from it through
		// addMappingNames.
		addChildContainer(null, rptReport.getRptBody(), bbreakPage);

		if (isStopping())
		{
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, name() +
				            " STOP In JEngineInitializer.prepareMappingFlds.");
			}
			throw new JRStopEngineException(225026, new String[]{"engine is stopped when prepareMappingFlds."}, null);
		}

		//I need traverse all the addChildContainer's containerInfo and find
		//the param where in these infos. If it's parent set after init parse engine,
		//then add the param in this mappingfieldcontainer. (param in parent set)
		initParamWherePreinit();

		DATASET_UNKNOWN.clear();
		if (JRLog.isTrace(5))
		{
			long endTime = System.currentTimeMillis();
			String id = name();
			JRLog.trace(5, 5225003,
			            new Object[]{id, new Long(endTime - startTime).toString()
			                        });
			String[] strNames = getAllDataContainerNodes();
			JRLog.trace(5, 5225015,
			            new Object[]{id, ContainerInfo.printArray(strNames)
			                        });
		}
	}

	/**
	*	@param info the ContainerInfo of the data container to initialize
	*/
	private void append(ContainerInfo info) throws JRScheduleException, JRStopEngineException
	{
		// Adds security and parsing to a scanned container. Names used by the data set's
		// record-level security are merged with the filter names and added upper-cased, once each,
		// to the additional mapping fields, and validation follows. Containers with any mapping
		// names then get their parse engine from asList and column-level security from the data
		// set's ACL.
		final JetRptDataContainer dataContainer = info.container;
		long startTime = 0l;
		long endTime = 0l;
		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
		}
		if (JRLog.isTrace(5))
		{
			String id = name();
			JRLog.trace(5, id + " JEngineInitializer.initDataContainer for dataContainer[" +
			            dataContainer.getInstName() + "] begin...");
		}
		if (isStopping())
		{
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, name() + " STOP In JEngineInitializer.initDataContainer for dataContainer[" +
				            dataContainer.getInstName() + "].");
			}
			throw new JRStopEngineException(225026, new String[]{"engine is stopped when initDataContainer for dataContainer[" +
			                                                              dataContainer.getInstName() + "]."}, null);
		}

		JetRptDataSet reportSet = (JetRptDataSet) ReportTools.getDataSet(dataContainer);

		String userName = getUserName();
		// for record level security.
		Vector vecMapName = null;
		try
		{
			if (reportSet != null)
			{
				JRecordSecurityContainer rlsContainer = new JRecordSecurityContainer(universe, reportSet, userName,
				        securityData, secCxt);
				if (rlsContainer != null)
				{
					vecMapName = rlsContainer.getMappingNamesInRLS();
				}
				info.rlsContainer = rlsContainer;
			}
		}
		catch (ParseException e)
		{
			throw new JRScheduleException(225008, new String[]{dataContainer.getInstName()}, e);
		}

		// allMapping may be the information's own list, in which case the security names are
		// merged into it.
		Vector allMapping = info.getAllMappingNamesInFilter();
		if (vecMapName != null && vecMapName.size() > 0) //has record security, add rlsmapping->allmapping
		{
			if (allMapping == null)
			{
				allMapping = vecMapName;
			}
			else
			{
				for (int i = 0; i < vecMapName.size(); ++i)
				{
					ReportTools.addMappingNames(allMapping, (String) vecMapName.elementAt(i));
				}
			}
		}

		// handle sec column
		if (allMapping != null && allMapping.size() > 0) // filter
		{
			for (int i = 0; i < allMapping.size(); i++)
			{
				String strFld = (String) allMapping.elementAt(i);
				if (strFld != null && strFld.trim().length() > 0 && !info.addMappFlds.contains(strFld.toUpperCase()))
				{
					info.addMappFlds.add(strFld.toUpperCase());
				}
			}
		}

		validateContainer(info);
		if ((info.mappingFlds.size() != 0) || (info.addMappFlds.size() != 0))
		{
			asList(info); //parse formula
			Exception e = null;
			try
			{
				JetAcl acl = null;
				if (reportSet != null)
				{
					acl = reportSet.getAcl();
				}
				if (acl != null && acl.isValidCLS())
				{
					// With a valid column ACL, a blank user name, or a security context whose user
					// name is blank, denies all columns.
					if (StringTools.nullOrAllSpaces(userName) || secCxt != null && StringTools.nullOrAllSpaces(secCxt.getUserName()))
					{
						info.doCLS = true;
						info.isDenyAll = true;
					}
					else
					{
						// Admin users get no permission manager and keep the container's current
						// flags; others are checked against the names getDeniedFieldNames
						// collects, and doCLS is set when anything is denied and not every column
						// is allowed.
						PermissionManager permManager = null;
						if (secCxt == null)
						{
							if (StringTools.nullOrAllSpaces(userName))
							{
								;
								//add permission group ..
							}
							else if (!acl.isAdminUser(userName))
							{
								permManager = new PermissionManager(acl, userName, securityData);
							}
						}
						else if (!acl.isAdmin(secCxt)) //not administractor
						{
							permManager = new PermissionManager(acl, secCxt);
						}
						if (permManager != null)
						{
							info.isDenyAll = permManager.isDenyAllColumns();
							if (!permManager.isAllowAllColumns() && !info.isDenyAll)
							{
								Vector vecDenyInfo = permManager.getDeniedColumns(getDeniedFieldNames(dataContainer));
								info.deniedFlds = vecDenyInfo;
							}
							info.doCLS = (info.deniedFlds.size() > 0 || info.isDenyAll) && !permManager.isAllowAllColumns();
						}
					}
				}
			}
			catch (ACLException e1)
			{
				e = e1;
			}
			catch (JPolicyLinkException e1)
			{
				e = e1;
			}
			catch (JSecurityEntryException e1)
			{
				e = e1;
			}
			catch (NotOwnerException e1)
			{
				e = e1;
			}
			catch (JPermissionLinkException e1)
			{
				e = e1;
			}
			finally
			{
				// Any security exception caught above is rethrown here wrapped with the
				// container's instance name.
				if (e != null)
				{
					throw new JRScheduleException(225007,
					                              new String[]{dataContainer.getInstName()}, e);
				}
			}
		}

		if (JRLog.isTrace(5))
		{
			endTime = System.currentTimeMillis();
			String id = name();
			JRLog.trace(5, id + " JEngineInitializer.initDataContainer for dataContainer[" +
			            dataContainer.getInstName() + "] end.  [ELAPSED]: " +
			            new Long(endTime - startTime).toString() + " ms");
		}
	}

	/**
	* First pass of parsing DataContainer mapping fields[including filter & group
	* parameters & chart settings].
	*
	* By this pass, parseEngine will get Tables & Joins & Formulas used by it's container.
	*
	*/
	private void asList(ContainerInfo info)
	        throws JRScheduleException
	{
		// Creates the parse engine for a container's mapping names, runs it and distributes its
		// results. The engine receives the base and additional names, the group parameters,
		// dynamic summaries and on-the-fly formulas; HDS data sets add formula wheres and a
		// field-to-branch table with upper-cased keys. After initialize the parameter buffer goes
		// to the container's MappingFieldContainer, created on demand, and the crosstab formula
		// queue is built. Any parse failure is rethrown with the container's instance name.
		final JetRptDataContainer dataContainer = info.container;
		JetRptDataSet reportSet = (JetRptDataSet) ReportTools.getDataSet(dataContainer);
		int iRet = 0;
		long startTime = 0l;
		long endTime = 0l;
		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
		}
		if (JRLog.isTrace(5))
		{
			String id = name();
			JRLog.trace(5, id + " JEngineInitializer.initParseEngine for dataContainer[" +
			            dataContainer.getInstName() + "] begin...");
		}
		Exception e = null;
		try
		{
			MappingFldsParseTool parseEngine = new MappingFldsParseTool(universe, info.dataSourceName, info.uQueryName,
			                                   info.mappingFlds, info.groupParams, info.addMappFlds, info.dataSetType, info.rptUFmls);
			if (dataContainer instanceof JetRptChartPlatform)
			{
				Vector userDefineFml = ((JetRptChartPlatform) dataContainer).getUserDefinedSummary();
				if (userDefineFml != null && userDefineFml.size() > 0)
				{
					parseEngine.setUsedDefinedFormula(userDefineFml);
				}
			}

			parseEngine.setAllGroupParams(getGroupParams());

			parseEngine.setDynamicSummary(info.htDynamicSummary);
			parseEngine.setHtOnTheFlyFlms(getHtJetRptFlyFormulaCollection(info));
			parseEngine.setIgnoreParaRefPara(true);
			info.parseEngine = parseEngine;

			if (info.dataSetType == ContainerInfo.DATASET_HDS)
			{
				if (reportSet instanceof JetRptHDSDataSet)
				{
					JetRptHDSDataSet ds = (JetRptHDSDataSet) reportSet;
					Hashtable formulaWheres = null;
					if ((formulaWheres = ds.getFormulaWheres()) != null)
					{
						if (formulaWheres != null && formulaWheres.size() > 0)
						{
							info.parseEngine.setFormulaWhere(formulaWheres);
						}
					}

					Hashtable fields = ds.getFields();
					if (fields != null && fields.size() > 0)
					{
						Enumeration keys = fields.keys();
						info.fldToBranch = new Hashtable();

						String tmpKey = null;
						Object tmpValue = null;
						while (keys.hasMoreElements())
						{
							tmpKey = (String) keys.nextElement();
							tmpValue = fields.get(tmpKey);

							info.fldToBranch.put(tmpKey.toUpperCase(), tmpValue);
						}
					}
				}
			}

			info.parseEngine.initialize(); //get tables & joins
			MappingFieldContainer mpContainer = rptViewCenter.getMappingFieldContainer(dataContainer.
			                                    getInstName());
			if (mpContainer == null)
			{
				mpContainer = new MappingFieldContainer();
				rptViewCenter.setMappingFieldContainer(dataContainer.getInstName(), mpContainer);
			}
			if (info.parseEngine != null)
			{
				mpContainer.setParamBuff(info.parseEngine.paramsBuff);
			}
			//for compressNoRecord of field
			bCompressNoRecord(info, info.parseEngine.getFormulaContainer());

			// The parser's dynamic summaries are matched against the field and chart tables
			// collected by addMappingNames: each field whose runtime column is a summary gets its
			// table in hashDataContainers, and each chart axis gets the tables of its summary
			// names in chartSummaries. The intermediate tables are emptied and detached
			// afterwards.
			Hashtable dynamicSummarys = info.parseEngine.getSummaryInfo();
			if (dynamicSummarys != null)
			{
				String fmlUName = null;
				String key = null;
				Object value = null;
				Hashtable fldSummaryInfo = info.getFldSummaryInfo();
				if (fldSummaryInfo != null)
				{
					JetRptDBField fld = null;
					Enumeration elements = fldSummaryInfo.keys();
					while (elements.hasMoreElements())
					{
						fld = (JetRptDBField) elements.nextElement();
						fmlUName = (String) fldSummaryInfo.get(fld);
						if (dynamicSummarys.containsKey(fmlUName))
						{
							key = fmlUName;
							value = dynamicSummarys.get(key);

							value = summaryToHashtable(value);

							hashDataContainers.put(fld, value);
						}
					}
					fldSummaryInfo.clear();
					info.setFldSummaryInfo(null);
				}

				Hashtable chartSummaryInfo = info.getChartSummaryInfo();
				if (chartSummaryInfo != null)
				{
					JetRptChartPlatform chart = null;
					Hashtable markerInfo = null;
					Hashtable markValues = null;
					Enumeration markForms = null;
					Object tmpMark = null;
					Vector nativeForms = null;
					Vector summarys = null;
					String uname = null;
					Enumeration elements = chartSummaryInfo.keys();
					while (elements.hasMoreElements())
					{
						chart = (JetRptChartPlatform) elements.nextElement();
						markerInfo = (Hashtable) chartSummaryInfo.get(chart);
						markValues = new Hashtable();
						markForms = markerInfo.keys();

						while (markForms.hasMoreElements())
						{
							uname = null;
							tmpMark = markForms.nextElement();
							nativeForms = (Vector) markerInfo.get(tmpMark);
							summarys = new Vector();

							for (int ii = 0; ii < nativeForms.size(); ++ii)
							{
								uname = (String) nativeForms.elementAt(ii);
								if (dynamicSummarys.containsKey(uname))
								{
									summarys.addElement(summaryToHashtable(dynamicSummarys.get(uname)));
								}
							}
							// The axis name list is emptied after use; an axis with no summaries
							// gets no entry.
							nativeForms.clear();
							if (summarys.size() > 0)
							{
								markValues.put(tmpMark, summarys);
							}
						}
						markerInfo.clear();
						if (markValues.size() > 0)
						{
							chartSummaries.put(chart, markValues);
						}
					}
					chartSummaryInfo.clear();
					info.setChartSummaryInfo(null);
				}
				dynamicSummarys.clear();
				info.parseEngine.setSummaryInfo(null);
			}

		}
		catch (CannotFindEntity r) //FormulaASTMaker
		{
			e = r;
		}
		catch (CannotFindFrmlRefFld r)
		{
			e = r;
		}
		catch (FormulaHasGrammarError r)
		{
			e = r;
		}
		catch (CannotUseGlobalVarInFrmlWhere r)
		{
			e = r;
		}
		catch (FormulaRingException r)
		{
			e = r;
		}
		catch (ParseFormulaFailedException r)
		{
			e = r;
		}
		catch (QueryWhereFormulaGrammarError r)
		{
			e = r;
		}
		catch (FldNotFoundInQuery r)
		{
			e = r;
		}
		catch (SubLinkError r)
		{
			e = r;
		}
		catch (FormulaSyntaxErrorException r)
		{
			e = r;
		}
		finally
		{
			if (e != null)
			{
				throw new JRScheduleException(225011,
				                              new String[]{dataContainer.getInstName()}, e);

			}
		}

		if (JRLog.isTrace(5))
		{
			endTime = System.currentTimeMillis();
			String id = name();
			JRLog.trace(5, id + "JEngineInitializer.initParseEngine for dataContainer[" +
			            dataContainer.getInstName() + "] end.  [ELAPSED]: " +
			            new Long(endTime - startTime).toString() + " ms");
		}

	}

	/**
	 * For each crosstab field, looks up its formatting formulas among the report formulas by
	 * upper-cased name and keeps those found as that field's queue. Every name, found or not,
	 * joins the list of formulas to ignore when no record exists, which is set on the formula
	 * container when it is not empty.
	 */
	private void bCompressNoRecord(ContainerInfo info,
	                               RptFormulaContainer formulaContainer)
	        throws JRScheduleException
	{
		if (JRLog.isTrace(5))
		{
			String id = name();
			JRLog.trace(5, id + " JEngineInitializer.prepareFormulaQueueForCTFld begin...");
		}

		Hashtable ctFldToFml = info.ctFldToFml; //<fld, fmls>
		if (ctFldToFml.size() > 0)
		{
			Hashtable fldToFmlsInFmlType = new Hashtable();
			Enumeration enumKeys = ctFldToFml.keys();
			HashVector fml = formulaContainer.getReportFormulas();

			String tmpName;
			JetRptFormula tmpFml = null;
			Vector vecFmls = null;
			Vector tmpVec = null;

			//we need to ignore these fmls if can not find record
			Vector cfFmls = new Vector();
			while (enumKeys.hasMoreElements())
			{
				Object element = enumKeys.nextElement();
				vecFmls = (Vector) ctFldToFml.get(element);

				tmpVec = new Vector();
				for (int i = 0, n = vecFmls.size(); i < n; i++)
				{
					tmpName = (String) (vecFmls.get(i));
					tmpName = tmpName.toUpperCase(); //to be suit to the hash
					tmpFml = (JetRptFormula) fml.get(tmpName);
					if (tmpFml != null)
					{
						tmpVec.add(tmpFml);
					}

					if (!cfFmls.contains(tmpName))
					{
						cfFmls.addElement(tmpName);
					}
				}
				fldToFmlsInFmlType.put(element, tmpVec);
			} //end of while (enumKeys.hasMoreElements())

			if (cfFmls.size() > 0)
			{
				formulaContainer.setCFFlmsForIgnore(cfFmls);
			}
			info.setCTFldFmlQueue(fldToFmlsInFmlType);
		}
	}


    /**
     * Packs a summary into a table keyed 0 to 3: mapping name, function, group-by field and
     * special-function key. A measure fills keys 0 to 2 from its own accessors; any other object
     * leaves the initial values.
     */
    private Hashtable summaryToHashtable(Object obj) {
        String strMuName = "";        //Mapping Name
        String strSumFunc = "";
        String strBFld = "";
        String strSpecFunc = "";
        Object fldRefSort = null;

        if (obj instanceof JetUSummary) {
            JetUSummary jus = (JetUSummary) obj;
            strMuName = jus.getFieldName();
            strSumFunc = jus.getFunction();
            strBFld = jus.getGroupByFld();
            strSpecFunc = jus.getSpecFuncKey();
        } else if (obj instanceof MeasureInfo) {
            MeasureInfo mi = (MeasureInfo) obj;
            strMuName = mi.getRefMappingName();
            strSumFunc = mi.getAggFunction();
            strBFld = mi.getAggFunction();
        }
        Hashtable ht = new Hashtable();
        ht.put(new Integer(0), strMuName);
        ht.put(new Integer(1), strSumFunc);
        ht.put(new Integer(2), strBFld);
        ht.put(new Integer(3), strSpecFunc);

        return ht;
    }

    /**
     * Returns null in this class, so report-filter names then come only from the parent container.
     */
    protected Vector parseRptFilter(JetRptDataContainer instCont) {
        return null;
    }

    /**
     * Creates the filter container on demand, then stores the collected names of one filter type
     * as an array, or null when there are none.
     */
    protected void collectMappingNameInFilter(ContainerInfo cInfo, int objType) {
        RptFilterInfoContainer rfic = cInfo.getFilterContainer();
        if (rfic == null) {
            rfic = new RptFilterInfoContainer();
            cInfo.setFilterContainer(rfic);
        }
        rfic.createFilterInfo(objType);

        Vector vecMappXRef = collectFilterMappingNames(cInfo, objType);
        rfic.setMappingNames(objType, vecMappXRef == null ? null : (String[]) vecMappXRef.toArray(new String[0]));
    }

    /**
     * Chooses the source by filter type; report filters count only outside sub-report engines, and
     * the sub-link type uses the container's sub-column list itself. An inheriting container adds
     * the names its parent recorded for the same type, which requires this instance to be a
     * JReportEngine.
     */
    private Vector collectFilterMappingNames(ContainerInfo cInfo, int type) {
        long startTime = 0;
        if (JRLog.isTrace(5)) {
            startTime = System.currentTimeMillis();
        }
        Vector vecMappXRef = null;
        JetRptDataContainer dCont = cInfo.getContainer();

        if (type == RptFilterInfoContainer.TYPE_REPORT_FILTER && !(this instanceof JSubReportEngine)) {
            vecMappXRef = parseRptFilter(dCont);
        } else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
            List list = ReportTools.getDataContainerLogic(dCont).getUsedMappingNamesInIExpression(dCont);
            if (list != null && list.size() > 0) {
                vecMappXRef = new Vector();
                vecMappXRef.addAll(list);
            }
        } else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {
            List list = ReportTools.getDataContainerLogic(dCont).getUsedMappingNamesInDrillIExpression(dCont);
            if (list != null && list.size() > 0) {
                vecMappXRef = new Vector();
                vecMappXRef.addAll(list);
            }
        } else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK) {
            vecMappXRef = cInfo.getSubCols();
        } else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER) {
            if (ReportTools.supportBrowseAction(dCont)) {
                List list = ObjectLogicFactory.getDataContainerLogic().getUsedMappingNamesInBrowserIExpression(dCont);
                if (list != null) {
                    vecMappXRef = new Vector(list);
                }
            }
        }

        String[] mappXRefs = null;
        if (ReportTools.isRealDataInherit(dCont)) {
            //get parent's
            JetRptDataContainer parentData = cInfo.getParentContainer();
            if (parentData != null) {
                ContainerInfo ci = ((JReportEngine) this).getContainerInfo(parentData.getInstName());
                if (ci != null) {
                    String[] tmpStrs = ci.getMappingNameInFilter(type);
                    if (tmpStrs != null) {
                        mappXRefs = tmpStrs;
                    }
                }
            }
        }
        Vector vecRet;
        if (vecMappXRef != null) {
            vecRet = vecMappXRef;
            if (mappXRefs != null) {
                Tools.merge(vecRet, Tools.toVector(mappXRefs));
            }
        } else {
            vecRet = Tools.toVector(mappXRefs);
        }
        if (JRLog.isTrace(5)) {
            long elapsedTime = System.currentTimeMillis();
            String id = name();
            JRLog.trace(5, id + ", " + "JEngineInitializer.getAllMappNamesInFilter, " +
                    "( container = " + dCont + ", type = " + type + " )" + ", " + "[ELAPSED]: " +
                    new Long(elapsedTime - startTime).toString() + " ms.  " + "ret = " + vecRet);
        }
        return vecRet;
    }

    /**
     * Resolves without on-the-fly lookup and with no property type, so a non-blank name also
     * clears the container's cube flag.
     */
    private final String collectMappingName(JetObject dataPoint, String mapName, ContainerInfo cInfo) throws UserException {
        return this.blColumnName(dataPoint, mapName, cInfo, false);
    }

    /**
     * No property type is passed, so a non-blank name clears the container's cube flag.
     */
    private final String blColumnName(JetObject dataPoint, String mapName, ContainerInfo cInfo, boolean calcFly) throws UserException {
        return this.blName(dataPoint, mapName, cInfo, calcFly, null);
    }


    /**
     * Turns a mapping name into the name the engine reads, adds it once to mappingFlds and returns
     * it; blank names are returned unchanged and recorded nowhere. With a report object as data
     * point the name is resolved: business-view elements become their mapping names, formulas and
     * summaries are placed in a section or group, and dynamic summaries get a qualifier. Without
     * one the name is only recorded.
     */
    private final String blName(JetObject dataPoint, String mapName, ContainerInfo cInfo, boolean calcFly, String type) throws UserException {
        if (mapName != null && mapName.trim().length() > 0) {
            int deliPos = mapName.indexOf(RuntimeColName_DELIMITER);
            // An earlier qualifier is cut off first, so AMT@_@G1 is handled as AMT and qualified
            // again instead of stacking qualifiers.
            if (deliPos > 0) {
                mapName = mapName.substring(0, deliPos);
            }

            if (dataPoint != null && dataPoint instanceof JetRptObject) {
                JetUResourceEntity fmlLogic = null;
                Object entity = null;

                //if the ResourceEntity is BLNode
                entity = getResourceEntity(cInfo, mapName, calcFly);
                boolean isBLFly = false;
                boolean isSum = false;
                // Element types 7 and 4 become the referenced mapping name, or an on-the-fly
                // formula's own name and formula; type 5 on a crosstab aggregate also sets the
                // aggregate's based field and function, and anywhere else counts as a summary.
                if (entity instanceof BLNode) {
                    BLNode blNode = (BLNode) entity;
                    switch (blNode.getElementType()) {
                        // data element or calculation
                        case 7:
                        case 4: {
                            if (entity instanceof JetRptFlyFormula) {
                                mapName = ((JetRptFlyFormula) entity).getMappingName().toUpperCase();
                                entity = ((JetRptFlyFormula) entity).getJetUFormula();
                                isBLFly = true;
                                break;
                            }
                            mapName = ((DataElementInfo) blNode).getRefMappingName().toUpperCase();
                            entity = getResourceEntity(cInfo, mapName, false);
                        }
                        break;
                        // measure
                        case 5: {
                            if (dataPoint instanceof JetRptCTAggInfo) {
                                mapName = ((MeasureInfo) blNode).getRefMappingName().toUpperCase();
                                entity = getResourceEntity(cInfo, mapName, false);

                                // A measure whose mapping name starts with FY_ and has no entity
                                // is looked up as an on-the-fly formula.
                                if (entity == null && mapName.startsWith("FY_")) {
                                    isBLFly = true;
                                    entity = getOnTheFlyFormulaByMappingName(cInfo, mapName);
                                    if (entity instanceof JetRptFlyFormula) {
                                        entity = ((JetRptFlyFormula) entity).getJetUFormula();
                                    }
                                }
                                this.setRuntimeColumnName((JetRptCTAggInfo) dataPoint, mapName);
                                String aggFunc = ((MeasureInfo) blNode).getAggFunction();
                                // A differing function is written to the aggFunc property;
                                // otherwise sNFunction is set.
                                if (((JetRptCTAggInfo) dataPoint).aggFunc != null && !((JetRptCTAggInfo) dataPoint).aggFunc.get().equals(aggFunc)) {
                                    ((JetRptCTAggInfo) dataPoint).aggFunc.set(aggFunc);
                                } else {
                                    ((JetRptCTAggInfo) dataPoint).sNFunction = aggFunc;
                                }
                            } else {
                                isSum = true;
                                if (entity instanceof JetRptFlyMeasure) {
                                    isBLFly = true;
                                }
                            }
                        }
                        break;
                    }
                }

                if (entity instanceof JetUResourceEntity) {
                    fmlLogic = (JetUResourceEntity) entity;
                }

                // For a section object, the first header and first footer of its page serve the
                // two record locations handled below.
                JetRptSection dHeader = null;
                JetRptSection rHeader = null;
                if (cInfo.container instanceof JetRptSectionObject) {
                    JetRptPagePanel dPage = ((JetRptSectionObject) cInfo.container).getPage();
                    Vector vcHeader = dPage.getHeaders();
                    if (vcHeader.size() > 0) {
                        dHeader = (JetRptSection) vcHeader.firstElement();
                    }
                    Vector vcFooter = dPage.getFooters();
                    if (vcFooter.size() > 0) {
                        rHeader = (JetRptSection) vcFooter.firstElement();
                    }
                }

                if (fmlLogic instanceof JetUFormula || fmlLogic instanceof JetUFmlQueryField || isSum) {
                    boolean isDynamic = ReportTools.isUseDynamicSummary((JetUFormulaInterface) fmlLogic) || isSum;

                    // Only non-chart templates carry a record location: 1 places the formula in
                    // the page's first header, 2 in its first footer, any other value in the
                    // section found by getSectionByObject.
                    int recordLocation = -1;
                    if (dataPoint instanceof JRObjectTemplate && !(dataPoint instanceof JetRptChartPlatform)) {
                        recordLocation = ((JRObjectTemplate) dataPoint).iNRecordLocation;
                    }

                    //get section from dataPoint
                    JetRptSection jrsTemp;
                    switch (recordLocation) {
                        // placed in the page header
                        case 1:
                            jrsTemp = dHeader;
                            break;
                        // placed in the page footer
                        case 2:
                            jrsTemp = rHeader;
                            break;
                        default:
                            jrsTemp = getSectionByObject(dataPoint);
                    }

                    // The qualifier is the instance name of the section's parent, or of the data
                    // point when there is no section: AMT in a header of group panel G1 becomes
                    // AMT@_@G1.
                    if (isDynamic) {				//Only Summary which is Dynamic has the qualify name
                        String insName = "";
                        if (jrsTemp != null) {
                            insName = ((JetObject) ((JetRptObject) jrsTemp).getParent()).getInstName();
                        } else {
                            insName = dataPoint.getInstName();
                        }
                        mapName = (mapName + RuntimeColName_DELIMITER + insName).toUpperCase();
                        //Save Dynamic information
                        if (cInfo.htDynamicSummary == null) {
                            cInfo.htDynamicSummary = new Hashtable();
                        }
                        cInfo.htDynamicSummary.put(mapName, entity);
                    }
                    // An area is passed over in favour of the container above it.
                    JetRptDataContainer instCont;
                    if (dataPoint instanceof JetRptDataContainer) {
                        instCont = (JetRptDataContainer) dataPoint;
                    } else {
                        instCont = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) dataPoint, true);
                    }
                    if (instCont instanceof JetRptArea) {
                        instCont = ObjectLogicFactory.getDataContainerLogic().getDataContainer(instCont, true);
                    }

                    if ((fmlLogic instanceof JetUSummary || isSum) && (dataPoint instanceof JetRptChartPlatform)) {
                        JetRptChartPlatform jrcp = (JetRptChartPlatform) dataPoint;
                        ChartDefinition chartd = jrcp.getChartDefinition();
                        String rfColName = chartd.getSeries();
                        String axisName = chartd.getCategory();
                        int iRelation;
                        // Chart summaries need a relation. For a dynamic summary the group-by
                        // value must be a non-negative integer, capped at 2: "1" gives 1, "5"
                        // gives 2, while "-1" or "x" throws. Otherwise a level chart gives 0, a
                        // detail chart, one with series or one without category gives 2, and any
                        // other gives 1.
                        if (isDynamic) {
                            if (fmlLogic instanceof JetUSummary) {
                                JetUSummary jus = (JetUSummary) fmlLogic;
                                String strBFld = jus.getGroupByFld();

                                try {
                                    int iBFld = Integer.parseInt(strBFld);
                                    if (iBFld < 0) {
                                        throw new UserException(225029, new String[]{mapName, "To go up the step of dynamic summary can not be used in chart."}, null);
                                    }
                                    iBFld = Math.abs(iBFld);
                                    iRelation = iBFld > 2 ? 2 : iBFld;
                                } catch (NumberFormatException nfe) {
                                    throw new UserException(225029,
                                            new String[]{mapName, " Group by value error. It is not integer value for dynamic summary."}, null);
                                }
                            } else {
                                iRelation = 0;
                            }
                        } else {
                            if (jrcp.level.get()) {
                                iRelation = 0;
                            } else if (chartd.isDetail() || rfColName != null || axisName == null)					//It's Detail
                            {
                                iRelation = 2;
                            } else						//Same Level
                            {
                                iRelation = 1;
                            }
                        }
                        boolean isSameContainer = cInfo.container.getInstName().equals(jrcp.getInstName());

                        // A chart that is not the scanned container moves the section up from its
                        // break container, one level for relation 1 and up to two otherwise,
                        // taking each level's first header and stopping at a parallel group panel
                        // or the end of the chain. A chart that is the container instead ties the
                        // name to the deepest child of its group structure.
                        if (!isSameContainer) {
                            JetRptBreakContainer jrbc = null;
                            if (iRelation != 0 && jrsTemp != null && !chartd.isDetail()) {
                                //Up one Level
                                Object obj = ((JetObject) ((JetRptObject) jrsTemp).getParent());
                                if (obj instanceof JetRptBreakContainer) {
                                    jrbc = (JetRptBreakContainer) obj;
                                } else if (obj instanceof JetRptSectionObject) {
                                    jrbc = ((JetRptSectionObject) obj).getPage();
                                }
                            }

                            if (jrbc != null && !(jrbc instanceof JetRptParallelGroupPanel)) {
                                JetRptBreakContainer parentJrbc = null;
                                parentJrbc = jrbc.nextBreakContainer();
                                if (iRelation == 1) {
                                    if (((parentJrbc == null) || (parentJrbc instanceof JetRptParallelGroupPanel)) == false) {
                                        Vector vcHead = parentJrbc.getHeaders();
                                        if (vcHead != null && vcHead.size() > 0) {
                                            jrsTemp = (JetRptSection) vcHead.elementAt(0);
                                        }
                                    }
                                } else {
                                    if (((parentJrbc == null) || (parentJrbc instanceof JetRptParallelGroupPanel)) == false) {
                                        Vector vcHead = parentJrbc.getHeaders();
                                        if (vcHead != null && vcHead.size() > 0) {
                                            jrsTemp = (JetRptSection) vcHead.elementAt(0);
                                        }
                                        parentJrbc = parentJrbc.nextBreakContainer();
                                    }

                                    if (((parentJrbc == null) || (parentJrbc instanceof JetRptParallelGroupPanel)) == false) {
                                        Vector vcHead = parentJrbc.getHeaders();
                                        if (vcHead != null && vcHead.size() > 0) {
                                            jrsTemp = (JetRptSection) vcHead.elementAt(0);
                                        }
                                    }
                                }
                            }

                            if (jrsTemp != null) {
                                markSection(mapName, jrsTemp, cInfo);
                            }
                        } else {
                            //Get GroupStructionInfo
                            GroupStructionInfo gsInfo = cInfo.getGroupInfo();
                            if (gsInfo != null) {
                                while (gsInfo != null && gsInfo.getChild() != null) {
                                    gsInfo = gsInfo.getChild();
                                }
                                if (cInfo.fmlWithoutSec == null) {
                                    cInfo.fmlWithoutSec = new Hashtable();
                                }
                                cInfo.fmlWithoutSec.put(mapName, gsInfo);
                            }
                        }
                    } else if (!(fmlLogic instanceof JetUSummary) && isSum == false || !(instCont instanceof JetRptMap)) {
                        // Non-summaries, and anything not in a map, are tied to their section, or
                        // to the container when there is none; summaries in a map use the map's
                        // deepest group when the map is the scanned container, and a section or
                        // the container otherwise.
                        if (jrsTemp != null) {
                            markSection(mapName, jrsTemp, cInfo);
                        } else {
                            if (cInfo.fmlWithoutSec == null) {
                                cInfo.fmlWithoutSec = new Hashtable();
                            }
                            cInfo.fmlWithoutSec.put(mapName, cInfo.getContainer());
                        }
                    } else if (cInfo.container.getInstName().equals(instCont.getInstName())) {
                        //Get GroupStructionInfo
                        GroupStructionInfo gsInfo = cInfo.getGroupInfo();
                        if (gsInfo != null) {
                            while (gsInfo != null && gsInfo.getChild() != null) {
                                gsInfo = gsInfo.getChild();
                            }
                            if (cInfo.fmlWithoutSec == null) {
                                cInfo.fmlWithoutSec = new Hashtable();
                            }
                            cInfo.fmlWithoutSec.put(mapName, gsInfo);
                        }
                    } else if (jrsTemp != null) {
                        markSection(mapName, jrsTemp, cInfo);
                    } else {
                        if (cInfo.fmlWithoutSec == null) {
                            cInfo.fmlWithoutSec = new Hashtable();
                        }
                        cInfo.fmlWithoutSec.put(mapName, cInfo.getContainer());
                    }
                }
            }

            if (!cInfo.mappingFlds.contains(mapName)) {
                cInfo.mappingFlds.addElement(mapName);
            }

            // Cube-ability survives only names that come from a crosstab header's ColumnName or an
            // aggregate's RelativeField.
            if (cInfo.isCubeAble()) {
                if (type != null) {
                    if (((dataPoint instanceof JetRptCTHdDBField) && type.endsWith("ColumnName")) || ((dataPoint instanceof JetRptCTAggInfo) && type.endsWith("RelativeField"))) {

                    } else {
                        cInfo.setCubeAble(false);
                    }
                } else {
                    cInfo.setCubeAble(false);
                }

            }
        }

        return mapName;
    }

    /**
     * Only used to mapping name into dynamic summary
     */
    protected String getRuntimeColumnName(String colName, JetUFormulaInterface jufi, String secName) {
        // Only dynamic summaries get a qualifier: (AMT, dynamic, g1) gives AMT@_@G1, while a null
        // or non-dynamic formula leaves the name as given.
        String strTmp = colName;
        if (jufi == null || !ReportTools.isUseDynamicSummary(jufi)) {
            return strTmp;
        }

        strTmp = strTmp + RuntimeColName_DELIMITER + secName.toUpperCase();
        return strTmp.toUpperCase();
    }

    /**
     * Writes only when the name differs ignoring case; properties changed by formatting are left
     * as they are, and other properties take the name as their change-by object only when they are
     * changed by business view or by another object.
     */
    protected synchronized void setRuntimeColumnName(Object obj, String strCName) {
        String ORI_NAME = "";
        if (obj instanceof JetRptDBField) {
            if (!((JetRptDBField) obj).runtimeColumnName.get().equalsIgnoreCase(strCName)) {
                ((JetRptDBField) obj).runtimeColumnName.set(strCName);
            }
        } else if (obj instanceof JetProperty) {
            JetProperty jp = ((JetProperty) obj);
            if (jp.isChagneByFmtt()) {
                return;
            }
            if (jp.isChangeByBL() || jp.isChangeByOther()) {
                String tmpStr = (String) ((JetProperty) obj).getChangeByObject();
                if (tmpStr == null || !tmpStr.equalsIgnoreCase(strCName)) {
                    ((JetProperty) obj).setChangeByObject(strCName);
                }
            }
        } else if (obj instanceof JetRptCTAggInfo) {
            if (!((JetRptCTAggInfo) obj).getBasedField().equalsIgnoreCase(strCName)) {
                ((JetRptCTAggInfo) obj).setBasedField(strCName);
            }
        }
    }

    /**
     * Climbs to the nearest section, break container or column, but stops early at a data
     * container that does not really inherit data. A section is returned itself, a break container
     * gives its first header, and a column or any other stop gives null.
     */
    protected JetRptSection getSectionByObject(JetObject obj) {
        JetRptSection jrSection = null;
        JetObject jetParent = obj;
        boolean isContinue = true;
        while (jetParent != null && !(jetParent instanceof JetRptSection) && !(jetParent instanceof JetRptBreakContainer) &&
                !(jetParent instanceof JetRptColumn) && isContinue) {
            jetParent = (JetObject) jetParent.getParent();
            if (jetParent instanceof JetRptDataContainer && !(jetParent instanceof JetRptSection)) {
                if (ReportTools.isRealDataInherit((JetRptDataContainer) jetParent)) {
                } else {
                    isContinue = false;
                }
            }
        }
        //section inside of Break Summary
        if (jetParent != null) {
            if (jetParent instanceof JetRptSection) {
                jrSection = (JetRptSection) jetParent;
            } else if (jetParent instanceof JetRptBreakContainer) {
                Vector vcCol = ((JetRptBreakContainer) jetParent).getHeaders();
                if (vcCol != null && vcCol.size() > 0) {
                    jrSection = (JetRptSection) vcCol.elementAt(0);
                }
            } else if (jetParent instanceof JetRptColumn) {
                jrSection = null;
            }
        }
        return jrSection;
    }


    /**
     * Climbs to the object itself or the nearest ancestor that is a data container but not a
     * section, and returns the fitting container for it, or null.
     */
    protected JetRptDataContainer getContainerByObject(JetObject obj) {
        JetRptDataContainer jrSection = null;
        JetObject jetParent = obj;
        boolean isContinue = true;

        while (jetParent != null && !(jetParent instanceof JetRptDataContainer) || (jetParent instanceof JetRptSection)) {
            jetParent = (JetObject) jetParent.getParent();
        }
        if (jetParent != null) {
            JetRptDataContainer jrd = (JetRptDataContainer) jetParent;
            jrSection = getfitDataContainerNode(jrd, false);
        }
        return jrSection;
    }

    /**
     * The first section for a name is stored directly; a second turns the entry into a Vector
     * holding both, and later ones are appended, so readers must accept either a section or a
     * Vector.
     */
    private final void markSection(String mapName, JetRptSection sec, ContainerInfo cInfo) {
        Object obj = cInfo.formulaToSection.get(mapName);
        if (obj == null) {
            cInfo.formulaToSection.put(mapName, sec);
        } else {
            Vector vc = null;
            if (!(obj instanceof Vector)) {
                vc = new Vector();
                cInfo.formulaToSection.put(mapName, vc);
                vc.addElement(obj);
            } else {
                vc = (Vector) obj;
            }
            vc.addElement(sec);
        }
    }

    /**
     * Lookup without on-the-fly business-view nodes.
     */
    protected Object getResourceEntity(ContainerInfo cInfo, String mapName) {
        return getResourceEntity(cInfo, mapName, false);
    }

    /**
     * Tries, in order: the universe when the data set type is known, the report formulas already
     * cached in rptUFmls, the report formula set of the data source, whose match is cached under
     * its upper-cased name, and with calcFly a business-view node through the on-the-fly logic.
     * Null when nothing matches.
     */
    protected Object getResourceEntity(ContainerInfo cInfo, String mapName, boolean calcFly) {
        Object rep = null;
        if (cInfo.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
            rep = ReportTools.getResourceEntity(this.universe, cInfo.dataSourceName, cInfo.uQueryName, mapName, cInfo.getBLName(), calcFly);
        }
        if (rep == null) {
            rep = cInfo.rptUFmls.get((mapName).toUpperCase());
            if (rep != null) {
                //get it from cInfo
            } else {
                JetRptReportUFormulaSet jarufs = rptReport.getUFormulaSet(cInfo.dataSourceName);		//current data source
                if (jarufs != null) {
                    Vector vcChildren = jarufs.getChildren();
                    for (int i = 0; i < vcChildren.size(); i++) {
                        Object obj = vcChildren.get(i);
                        if ((obj instanceof JetUFormula)) {
                            if (((JetUFormula) obj).getResourceName().equalsIgnoreCase(mapName)) {
                                cInfo.rptUFmls.put(((JetUFormula) obj).getResourceName().toUpperCase(), obj);
                                rep = obj;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (rep == null && calcFly) {
            rep = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(new Scope(rptReport, universe, cInfo.dataSourceName, cInfo.uQueryName, cInfo.blName), mapName);
        }
        return rep;
    }


    protected JetRptFlyFormula getOnTheFlyFormulaByMappingName(ContainerInfo cInfo, String mapName) {
        return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().
                getOnTheFlyFormulaByMappingName(new Scope(rptReport, universe, cInfo.dataSourceName, cInfo.uQueryName, cInfo.blName), mapName);
    }



	/**
	 * Resolves the object for a mapping name: a universe resource entity, a report formula
	 * or the formula of an on-the-fly formula.
	 * @param info ContainerInfo
	 * @param mappingName java.lang.String
	 * @return java.lang.Object
	 */
	private Object findResourceEntity(ContainerInfo info, String mappingName) {
		// Unlike getResourceEntity, the rptUFmls lookup uses the name as given, the report formula
		// set is not searched, and an on-the-fly formula with that mapping name supplies its
		// formula.
		Object result = null;
		if (info.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			result = ReportTools.getResourceEntity(universe, info.dataSourceName, info.uQueryName, mappingName, info.getBLName(), false);
		}

		if (result == null) {
			result = info.rptUFmls.get(mappingName);
		}
		
		if (result == null) {
			JetRptFlyFormula onTheFlyFormulaFly = getOnTheFlyFormulaByMappingName(info, mappingName);
			if (onTheFlyFormulaFly != null) {
				result = onTheFlyFormulaFly.getJetUFormula();
			}
		}

		return result;
	}



	/**
	 * 
	 * @return String[]
	 */
	protected String[] getAllDataContainerNodes() {
		return rptViewCenter.getAllDataContainerNames();
	}

	/**
	 * 
	 * @return JetRptDataContainer[]
	 */
	protected JetRptDataContainer[] getAllDataContainerInCenter() {
		// Entries stay null for names without registered information, so the array keeps the
		// length and order of the names.
		String[] dataContainerNodes= getAllDataContainerNodes();
		JetRptDataContainer[] allDataContainerInCenter = new JetRptDataContainer[dataContainerNodes == null ? 0 : dataContainerNodes.length];
		for (int i = 0; i < allDataContainerInCenter.length; i++) {
			String dataContainerNode = dataContainerNodes[i];
			if (rptViewCenter.containDataContainer(dataContainerNode)) {
				if (rptViewCenter.getContainerInfo(dataContainerNode) != null) {
					allDataContainerInCenter[i] = rptViewCenter.getContainerInfo(dataContainerNode).container;
				}
			}
		}//end for

		return allDataContainerInCenter;
	}

	
	/**
	 * This is a method to Load Java Formula
	 * @param dataSourceName String
	 * @return JavaFormula
	 * @throws JRScheduleException
	 * @see JavaFormula
	 */
	protected JavaFormula loadJavaFormula(String dataSourceName) throws JRScheduleException {
		// Any Throwable from the universe, or a null result, ends in JRScheduleException naming
		// the data source; the cause is null when nothing was thrown.
		JavaFormula javaFormula = null;
		Throwable c = null;
		long start=0; //in millisecond
		if(JRLog.isTrace(5)){
			start=System.currentTimeMillis();
			}
		try {
			javaFormula = universe.loadJavaFormula(dataSourceName);
		} catch(GenerateFormulasCodeException cte) {
			c = cte;
		} catch(ReadFailureException rfe) {
			c = rfe;
		} catch(ClassNotFoundException cnfe) {
			c = cnfe;
		} catch(FileNotFoundException fnfe) {
			c = fnfe;
		} catch(IOException ioe) {
			c = ioe;
		} catch(InstantiationException ie) {
			c = ie;
		} catch(IllegalAccessException iae) {
			c = iae;
		} catch(LoadJavaFormulaException ljfe) {
			c = ljfe;
		} catch(Throwable e) {
			c=e;
		}
		finally{
			if (javaFormula == null)
				throw new JRScheduleException(225010, new String[]{dataSourceName}, c);
		}
		if(JRLog.isTrace(5)){
			String name=name();
			long end=System.currentTimeMillis();
			JRLog.trace(5, name + ", rptEngine load JavaFormula for dataSource: "+dataSourceName+", [ELAPSED]: "+new Long(end-start).toString()+" ms.");
		}
		return javaFormula;
	}

	/**
	 * This is a method to Load Java Formula Class from the on-the-fly formula measure logic
	 * @param scope Scope
	 * @return Class
	 * @throws JRScheduleException
	 */
	protected Class loadOnTheFlyJavaFormulaClass(Scope scope) throws JRScheduleException {
		// Returns null when the scope has no on-the-fly class; otherwise the stored bytes are
		// defined as a class, and any failure throws with the scope's text.
		Class classFormula = null;
		long start=0; //in millisecond
		if(JRLog.isTrace(5)){
			start=System.currentTimeMillis();
			}

		JetRptFlyFormulaClass jetRptFlyFormulaClass = jet.reportLogic.objectLogic.ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaClass(scope);
		Throwable c = null;
		if (jetRptFlyFormulaClass != null)
			try {
				classFormula = DynamicClassManager.getInstance().bytesToClass(jetRptFlyFormulaClass.getClassName(), jetRptFlyFormulaClass.getClassBytes());
			} catch(Throwable e) {
			    	c=e;
			}
			finally	{
				if (classFormula == null){
					String dataSourceName= scope.toString();
					throw new JRScheduleException(225030, new String[]{dataSourceName}, c);
				}
			}
		if(JRLog.isTrace(5)){
			String name=name();
			long end=System.currentTimeMillis();
			JRLog.trace(5, name + ", rptEngine get JavaFormula for on the fly formula: dataSourceName = " + scope.getDataSourceName()+ ", uQueryName = " + scope.getQueryName() + ", blName = " + scope.getRCName() + ", [ELAPSED]: "+new Long(end-start).toString()+" ms.");
			}
		return classFormula;
	}




	BLNode findBLNode( ContainerInfo info, String nodeID) {
		return ReportTools.getBLNode(universe, info.dataSourceName, info.uQueryName, info.blName, nodeID);
	}
	/**
	 * This method return the universe.
	 * @return jet.universe.JetUUniverse
	 */
	public JetUUniverse getUniverse() {
		return universe;
	}

	/**
	 * Get the hashtable of on-the-fly formulas, key is the upper-cased mapping name, value is the JetUFormula of the JetRptFlyFormula.
	 * @return java.util.Hashtable
	 */
	public Hashtable getHtJetRptFlyFormulaCollection(ContainerInfo info){
		// Built afresh on each call from the on-the-fly formulas of the container's scope; a later
		// formula with the same upper-cased mapping name replaces an earlier one.
		long start = 0; //in millisecond
		if(JRLog.isTrace(5)){
			start = System.currentTimeMillis();
		}
		Hashtable htJetRptFlyFormulaCollection = new Hashtable();
		
		Vector vctJetRptFlyFormula = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(new Scope(rptReport, universe, info.dataSourceName, info.uQueryName, info.blName));
		for (int i = 0; i < vctJetRptFlyFormula.size(); i++) {
			JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula) vctJetRptFlyFormula.elementAt(i);
			JetUFormula formula = jetRptFlyFormula.getJetUFormula();
			htJetRptFlyFormulaCollection.put(jetRptFlyFormula.getMappingName().toUpperCase(), formula);
		}

		if(JRLog.isTrace(5)){
			long end = System.currentTimeMillis();
			String  name = name();
			JRLog.trace(5, name + " JEngineInitializer.getHtJetRptFlyFormulaCollection is " + htJetRptFlyFormulaCollection+ ",  [ELAPSED]: "+new Long(end-start).toString()+" ms");
			}

		return htJetRptFlyFormulaCollection;
	}


	
	/**
	 * This is a method to  Load Report Formula Class
	 * @param dataSourceName java.lang.String
	 * @return java.lang.Class
	 * @throws JRScheduleException
	 */
	protected Class loadRptFormulaClass(String dataSourceName) throws JRScheduleException {
		// Uses the first class set entry whose data source name matches exactly; returns null when
		// the report has none and throws when the stored bytes cannot be defined.
		Class 				classFormula 			= null;
		long 				start					= 0; 		//in millisecond
		if(JRLog.isTrace(5)){
			start=System.currentTimeMillis();
			}

		JetRptReportFormulaClass 	jetRptReportClassFormula 		= null;
		JetRptReportFormulaClassSet jetRptReportClassFormulaSet		= rptReport.getConditionalFormatClassSet();
		if(jetRptReportClassFormulaSet != null){
			Vector vectorJetRptReportClassFormula = jetRptReportClassFormulaSet.getChildren();
			for(int i = 0;i < vectorJetRptReportClassFormula.size();i++){
				if(((JetRptReportFormulaClass)vectorJetRptReportClassFormula.get(i)).getdataSourceName().equals(dataSourceName)){
					jetRptReportClassFormula = (JetRptReportFormulaClass)vectorJetRptReportClassFormula.get(i);
					break;
				}
			}
		}
		if (jetRptReportClassFormula != null) {
			Throwable c=null;
			try {
				classFormula = DynamicClassManager.getInstance().bytesToClass(jetRptReportClassFormula.getClassName(), jetRptReportClassFormula.getClassBytes());
			} catch (Throwable e) {
		        	c=e;
			} finally {
				if (classFormula == null)
					throw new JRScheduleException(225010, new String[]{dataSourceName}, c);
			}
		}			
		if(JRLog.isTrace(5)){
			String   name=name();
			long end=System.currentTimeMillis();
			JRLog.trace(5, name + ", rptEngine load ReportFormula for dataSource: "+dataSourceName+", [ELAPSED]: "+new Long(end-start).toString()+" ms.");
			}
		return classFormula;
	}

	/**
	 * Prefix of the trace messages, returned by name(); setNameInfo ignores null.
	 */
	private String addDimIndex="JEngineInitializer: ";
	/**
	* 
	* @param nm java.lang.String
	*/
	protected void setNameInfo(String nm) {
		if (nm != null)
			addDimIndex = nm;
	}
	
	/**
	 * 
	 * @return java.lang.String
	 */
	String name() {
		return addDimIndex;
 	}
}
