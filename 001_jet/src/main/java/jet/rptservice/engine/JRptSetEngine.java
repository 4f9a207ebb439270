/*
 * Coordinates the run of one report set. It keeps one JRSReportEngine per report name in
 * htReportEngine. For each data set it builds a raw data query, plus a cube query on top when the
 * cube model has dimensions, and prepares them on a single JDataEngine that it owns. The usual
 * order of calls is construction (which creates the data engine, the ReportSetCenter and the
 * ParameterManager), prepareReportEngines, prepareRunningEnv, the preinit and initRun methods,
 * then runReport, which records the views through requestRunReport and runs each one through
 * doRequestRunReport. Requested views live in viewNamesByReport and views asked to stop in
 * pendingViewNames; isRunning, stop, clear and free all read these two tables, while genRSDInfo
 * and the bursting methods reuse the same query-building path.
 */
package jet.rptservice.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import jet.bean.JRCatalog;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.SpecialFields;
import jet.report.JetRptSystemVariable;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.Converter;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import jet.controls.JetObject;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.DataEngineOption;
import jet.report.JReportUtil;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportInfo;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.ReportViewInfo;
import jet.security.PageACL;
import java.sql.ResultSet;
import java.sql.SQLException;
import jet.JRStopEngineException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.ie.VersionException;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUQueriable;
import jet.universe.UniverseUtil;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.resultfile.CachedQueryResult;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.datasource.InputStreamFactory;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptOnDemandDataSet;
import jet.rptservice.exception.JRSInvalidTemplateException;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.tools.UniverseTools;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.reportset.DataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.CubeQueryBuilder;
import jet.universe.JetUFormula;
import jet.universe.dsdriver.UDSDriver;
import jet.exception.EngingPreinitException;
import jet.controls.JetColumnName;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptLoader;
import jet.rptservice.util.SubRptShareTool;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUResourceEntity;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import java.security.acl.NotOwnerException;
import jet.acl.ACLException;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.groupengine.GroupEnd;
import jet.ie.CLSInfo;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.JSecurityEntryException;
import jet.rptengine.JCommunicator;
import jet.rptservice.pub.JColumnSecurityContainer;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.SubRptEngineLoader;
import jet.util.RuntimeInfo;
import java.io.FileNotFoundException;
import java.io.IOException;
import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.formula.FormulaQueue;
import jet.jetc.ReadFailureException;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.ThreadErrorListener;
import jet.report.JetRptSortContainer;
import jet.report.JetRptView;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.datastream.Communicator;
import jet.exception.InvalidParameterException;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.rptengine.EngineRefreshListener;
import jet.report.JetRptSubLinkContainer;
import jet.rptengine.ContainerInfo;
import jet.rptservice.engine.infocenter.PartialData;
import jet.rptservice.security.AccessControllerFactory;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUXMLConnection;
import jet.util.DataEngineInfo;
import jet.util.EngineRuntimeInfo;
import jet.util.ReportEngineInfo;
import jet.util.ReportsetEngineInfo;
import jet.bean.JREngine;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.rptservice.api.RawDataQueryCreator;

/**
 * Engine callbacks (started, finished, ThreadException) are passed on to every registered
 * listener. Several methods test whether the instance is a JSubRptSetEngine and then leave out
 * work kept for a top-level engine, such as closing the data engine, clearing the parameter
 * manager or reporting data engine threads.
 */
public class JRptSetEngine
    implements EngineListener, ThreadErrorListener
{
	private boolean engineFlag = false;
    public static final int LEVEL_PARAMETER = 0;
    public static final int LEVEL_RUN_REPORT = 1;
    /**
     * Values stored by setType. The code compares getType() with the bare literals rather than
     * these names: 1 and 2 make getRootRptSetEngine climb to the parent and change lock selection,
     * 2 is required by getDetailReportViewEngine, and 3 makes query building read the ResultSet of
     * a DynamicQueryInfo.
     */
    public static final int ENGINE_TYPE_NORMAL = 0;
    public static final int ENGINE_TYPE_LINK = 1;
    public static final int ENGINE_TYPE_DETAIL = 2;
    public static final int ENGINE_TYPE_GOTODETAIL = 3;
    /**
     * Keys of the table that resetRawDataQuery reads, which it looks up by the same literal
     * strings. ThreadException(String, Hashtable) only insists that java_formula and is_fast_pass
     * are present, and several branches unbox the is_fast_pass value, so there it has to be a
     * non-null Boolean.
     */
    public static final String JAVA_FORMULA = "java_formula";
    public static final String IS_FAST_PASS = "is_fast_pass";
    public static final String PARAMETERS = "parameters";
    public static final String MAPPING_NAMES = "mapping_names";
    public static final String RPT_FORMULAS = "rpt_formulas";
    public static final String FILTER = "filter";
    /**
     * Levels for runReport(String[], Vector[], int, Map), which switches on the bare numbers: 0
     * and 1 restart at level 5 when the views use parameters, 2 and 6 close groups and raw data
     * and rerun, 5 only closes group data, and 4 throws.
     */
    public static final int PAINT = 0;
    public static final int RECREATE_DATASTREAM = 1;
    public static final int RELOAD_DATASOURCE = 2;
    public static final int DATASOURCE_ERROR = 4;
    public static final int REPORT_MODIFIED = 5;

	public static final int CATALOG_MODIFIED = 6;

	/**
	 * Neither 32 nor 64 is a case of the level switch in runReport(String[], Vector[], int, Map),
	 * so passing either one there lands in its default branch, which throws a JRScheduleException
	 * carrying the level as text.
	 */
	public static final int DATASET_MODIFIED = 32;

	public static final int QUERY_MODIFIED = 64;

	public static final String PARAM_ALL_VALUE = "\007";

	/**
	 * Report name to JRSReportEngine. Entries are added by createReportEngines and
	 * prepareReportsByStatus and removed by clearEngine and clearMem(String). clearMem() sets the
	 * whole field to null, which is why most readers test for null before use.
	 */
	protected Hashtable htReportEngine = new Hashtable();

	/**
	 * Shared bookkeeping for the data sets, reports and views of this set. The constructor creates
	 * it with this engine as owner before the ParameterManager, which is built on it; clearMem()
	 * releases it and sets the field to null.
	 */
	protected ReportSetCenter rptSetCenter = null;

	private String clientName;

	private String encoding;

    private String key;

    private String uid = null;

    private String callerId = null;

	private Locale locale;

	/**
	 * Copied into each JRSReportEngine at creation and by setSingleThread, and into every
	 * RawDataQueryOption and GroupQueryOption built here. A change therefore reaches only queries
	 * that are built after it.
	 */
	protected boolean singleThread;

	private TimeZone timeZone;

	protected String userName;

	/**
	 * Set by setIsRsd and by prepareReportEngines(RSDInfo). When true, query building can take a
	 * stored result set from the data set center, prepareRunningEnv skips generating valid
	 * parameter values, buildReportSet skips NLS and style handling, and getAccessController uses
	 * the stored denied names.
	 */
	private boolean rsd = false;

	private RSDInfo rsdInfo = null;

	/**
	 * Advanced only through getRSDIndex. prepareReportEngines(RSDInfo) uses the value from before
	 * the increment, so the first call on a fresh engine reads per-set info 0 and a second call
	 * would read 1.
	 */
	private int rsdIndex = 0;

	/**
	 * Per-set slice of rsdInfo chosen in prepareReportEngines(RSDInfo). clearMem() clears it, and
	 * clears rsdInfo as well, but only when this slice is present and the engine is not a
	 * JSubRptSetEngine.
	 */
	protected RSDInfoForSingleRptSet rsdInforForRptSet = null;

    protected JetRptReportSet rptSet;

    /**
     * Catalog used to resolve databases, queriables, formulas, named where portions, parameter
     * descriptors and java formulas; clearMem() sets it to null.
     */
    protected JetUUniverse universe;

	/**
	 * One of the ENGINE_TYPE values. getAllReportsName, getPriorityLocker and getRootRptSetEngine
	 * branch on it, and types 1 to 3 let getAccessController fall back to the report set's file
	 * name when the universe has none.
	 */
	private int type = ENGINE_TYPE_NORMAL;

	private JRCatalog catalogBean;

	private String configFile;

	/**
	 * DynamicQueryInfo by key. getUsedDynamicQueryInfo looks here first and falls back to
	 * dynamicQueryInfo; query building uses the data source name as the key. clearMem() clears
	 * every entry and nulls the table, and setDynamicQueryInfo(String, ...) creates a new one
	 * afterwards.
	 */
	private Hashtable dynamicQueryInfos = new Hashtable();

	/**
	 * Default info used when the table has no entry for the key. It can be null, in which case
	 * source-1 data sets get a plain data source query.
	 */
	private DynamicQueryInfo dynamicQueryInfo = null;

	private int fromEncoding = Converter.UNKNOWN;

	private int toEncoding = Converter.UNKNOWN;

	/**
	 * Parameter file path from setParamFile. Outside RSD mode, prepareRunningEnv hands it to
	 * ParameterManager.genValidValues together with auxText and auxProperties.
	 */
	private String afterInitParameter = null;

	/**
	 * Parameter values text from setParamValues(String), passed on by prepareRunningEnv in the
	 * same call as the file and properties.
	 */
	private String auxText = null;

	/**
	 * Parameter properties from setParamProperty; clearMem() only drops the reference.
	 */
	private Properties auxProperties = null;

	private Hashtable auxTable;

	/**
	 * Only touched in clearMem(). There each value is cast to Hashtable and emptied before the
	 * table itself is cleared and dropped, so every value stored here must be a Hashtable.
	 */
	private Hashtable extraTable;

	/**
	 * Created once by prepareDataEngines during construction. Every raw, cube and group query of
	 * this set is prepared on it, and result sets are read back by query id. clearMem() closes it
	 * only in an engine that is not a JSubRptSetEngine.
	 */
	protected JDataEngine dataEngine = null;

	/**
	 * Copied into each raw data query by setBatchRun in genRawDataQuery.
	 */
	protected boolean isBatchRun = false;

	private boolean dhtml = false;

	private boolean pipe = false;

	private boolean ready = false;

	//the manager of the parameters
	private ParameterManager parameterManager = null;

	/**
	 * Given to each raw data query built in genRawDataQuery and to the java formulas built by
	 * buildJavaFormula. It is also used with the user name when record securities are refreshed.
	 */
	protected SecurityContext secCxt = null;

	/**
	 * Static, so one value is shared by every engine in the JVM. It feeds record security
	 * refreshes and the column security containers built in getCLSInfo.
	 */
	private static SecurityData securityData = null;

	private ServerInfo serverInfo = null;

	/**
	 * Read through isOnDemandReport. With DHTML on, requestRunReport then waits for unfinished
	 * views, stopping their layout first, instead of refusing. genRSDInfo also fetches the last
	 * on-demand page of every requested view before waiting for them.
	 */
	private boolean canSummary = false;
	
	private boolean allowFFP = false;

	private CPUToken cpuToken;

	/**
	 * Parent view engine of a link or detail engine. getRootRptSetEngine follows it through the
	 * parent's report set engine until it reaches an engine whose type is neither 1 nor 2.
	 */
	protected JReportEngine parentReportEngine;

	private JSubLinkContainer subLinkContainer;

	private LinkInfo linkInfo = null;

	private MasterDetailInfo masterDetailInfo = null;

	/**
	 * Holds the user name written by setUserName and the modified date that getSpecialFields turns
	 * into the date and time special fields of every raw data query.
	 */
	private JetRptSystemVariable sysVariable = new JetRptSystemVariable();

	/**
	 * Created by the first addEngineListener and set back to null when removeEngineListener
	 * empties it. The forwarding methods cast the elements to ThreadErrorListener or
	 * EngineListener, so each registered listener must implement the interface of the callbacks it
	 * receives.
	 */
	private Vector listeners;

	/**
	 * Incremented under the instance lock by genAliasNo; the first number handed out is 1.
	 */
	private int aliasCounter = 0;

	/**
	 * Hash codes of the report views passed to registReportView. A hash code already present is
	 * rejected with a trace message, and hasRegisted tests membership in the same way.
	 */
	private IntVector indexList;

	/**
	 * Report name to ReportInfo, which holds a ReportViewInfo per view with its style group and
	 * runtime info. Created lazily by setStyleGroup and getOrCreateRptViewInfo.
	 */
	private HashMap auxMap;

	/**
	 * Stopping flag. stop(String[], Vector[]) sets it, isStopping reports it, and only clear()
	 * resets it, so in normal mode a stop must be followed by clear() before requestRunReport
	 * accepts new work.
	 */
	private boolean closeAllGroups;

	/**
	 * Set by the no-argument stop(). The next clear() then closes the raw data of every data set
	 * and resets the flag.
	 */
	private boolean closeAllRawDatas = false;

	/**
	 * Serialises requestRunReport and free(), so the requested-view table is not rebuilt while
	 * free() is stopping and clearing those views.
	 */
	private Object dataLock = new Object();

	/**
	 * Record limit, -1 until setLimitedRecNum is called. genRawDataQueryOption copies it into each
	 * option as the maximum record count.
	 */
	private int auxIndex = -1;

	private Properties fontMap = null;

	private Locale fontMapLocale = null;

	private String fontMapEncoding = null;

	private NLSBundleInfo nlsBundleInfo = null;

	private EngineExecuter engineExecuter = null;

	/**
	 * Passed into the DataEngineOption when the data engine is created, and returned by
	 * getJdbcDriversCfg.
	 */
	private JdbcDriversConfig jdbcDriversConfig = null;

	/**
	 * Passed unchanged to the view logic when buildReportSet applies NLS and dynamic style to a
	 * trimmed report set.
	 */
	private int nlsMode = 2;

	/**
	 * Read and written only through setIsDhtmlPipeline and isDhtmlPipeline. With DHTML on, it
	 * makes requestRunReport wait for unfinished views instead of refusing.
	 */
	private boolean createDataEngine = false;

	/**
	 * Optional. notifyScheduleListener passes it a status number at fixed points: 3 at the start
	 * of the preinit methods, 4 in prepareRunningEnv, 5 at the start of the initRun methods, 6
	 * once views are stored in requestRunReport, and 7 before the views run.
	 */
	private ScheduleListener scheduleListener = null;

	/**
	 * Constructor flag passed to the data engine option as the cache-zip setting and returned by
	 * isCacheZip.
	 */
	private boolean createDefaultRuntimeInfo = false;

	/**
	 * Lock handed out by getPriorityLocker for types 0 and 2. A type-1 engine gets its root
	 * engine's locker instead, so linked engines serialise on the same object.
	 */
	public final Object priorityLocker = new Object();

	/**
	 * Current thread priority, 5 until changed. asyncronizedSetPriority writes it, and getPriority
	 * returns it, including when the data engine is created.
	 */
	private int dataEngineType = 5;

	/**
	 * Read and written through setDhtmlInteract and isDhtmlInteract. When true, getAllReportsName
	 * returns no lock, sub-report initialisation runs without the priority locker, and
	 * prepareReportSet applies browse filters and sorts.
	 */
	private boolean createDynamicQuery = false;

	/**
	 * Set only by the six-argument constructor and returned by isBursting. It makes query building
	 * read data blocks, makes the status and RSD forms of prepareReportEngines refuse, and limits
	 * the array form to one report with one view.
	 */
	private boolean createEngineRuntimeInfo = false;

	/**
	 * Sort memory size, read and written only through the synchronized accessors.
	 */
	private int extraIndex = -1;

	/**
	 * Set from the isBurstingFunction argument of requestRunBurstingReport and returned by
	 * isBurstingFunction.
	 */
	private boolean createNamingSystem = false;

	/**
	 * Name of the schema of the current bursting pass, written by doRequestRunBurstingReport and
	 * returned by getCurrentBurstingSchemaName.
	 */
	private String extraText = null;

	/**
	 * Schemas stored by requestRunBurstingReport; doRequestRunBurstingReport checks its data
	 * blocks against them.
	 */
	private BurstingSchema[] burstingSchemas = null;

	/**
	 * A non-null value marks a bursting RSD run (isBurstingRsd). Query building then takes each
	 * data set's result set and bindings from environment 0 of this provider.
	 */
	private RSDBurstingProvidor burstingRSDProvidor;

	/**
	 * Leaves every field at its initial value. No data engine, ReportSetCenter or ParameterManager
	 * is created here, so a caller of this form must supply the center before the center-based
	 * methods work.
	 */
	JRptSetEngine()
	{
	}

    /**
     * Order matters here: the data engine is created first, the ReportSetCenter next, and the
     * ParameterManager is built on that center. A DSException during engine creation is wrapped as
     * error 220010.
     */
    public JRptSetEngine( String rptSetName, JetRptReportSet rptSet,
			JetUUniverse universe, JdbcDriversConfig jdbcDirverCfg,
			boolean createDefaultRuntimeInfo)
      throws JRScheduleException
	{
    	long opBegin = 0;
        if(JRLog.isTrace(6))
        {
        	opBegin = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine()..."
                + ", rptSetName: " + rptSetName
                + " rptSet: " + rptSet
                + " unv: " + universe
                + " jdbcDirverCfg: " + jdbcDirverCfg);
        }

        this.rptSet = rptSet;

        this.universe = universe;

        this.jdbcDriversConfig = jdbcDirverCfg;

        this.createDefaultRuntimeInfo = createDefaultRuntimeInfo;

        try
        {
        	// During construction the type is still 0 and interact mode is off, so
        	// getAllReportsName returns this instance's priorityLocker and the engine is created
        	// while holding it.
        	prepareDataEngines( jdbcDirverCfg, createDefaultRuntimeInfo);
        }
        catch(DSException dse)
        {
            throw new JRScheduleException( 220010, dse);
        }

		rptSetCenter = new ReportSetCenter( this);

	    // Only the file name without its path is kept as the set name, and that is the name RSD
	    // info and traces report.
	    rptSetCenter.setRptSetName( Tools.getFileNameWithoutPath(rptSetName));

		parameterManager = new ParameterManager( rptSetCenter);
        if(JRLog.isTrace(6))
        {
        	JRLog.trace(6, "create report set engine, cost time: "
        		+ (System.currentTimeMillis() - opBegin) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine().");
        }
    }

	/**
	 * Same as the five-argument form, then records the bursting flag. isBursting is therefore
	 * false for the whole delegated construction, including data engine creation.
	 */
	public JRptSetEngine( String rptSetName, JetRptReportSet rptSet, JetUUniverse universe,
    		JdbcDriversConfig jdbcDirverCfg, boolean createDefaultRuntimeInfo, boolean createEngineRuntimeInfo)
   		throws JRScheduleException
    {
		this( rptSetName, rptSet, universe, jdbcDirverCfg, createDefaultRuntimeInfo);

		this.createEngineRuntimeInfo = createEngineRuntimeInfo;
    }

	public void setParentEngine( JReportEngine parentEngine)
	{
		this.parentReportEngine = parentEngine;
	}

	public JReportEngine getParentEngine()
	{
		return parentReportEngine;
	}

	public void setSubLinkContainer( JSubLinkContainer container)
	{
		this.subLinkContainer = container;
	}

	public JSubLinkContainer getSubLinkContainer()
	{
		return subLinkContainer;
	}

	public void setLinkInfo(LinkInfo linkInfo)
	{
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.setLinkInfo..."
                    + ", info: " + linkInfo);
        }

		this.linkInfo = linkInfo;
	}

	public LinkInfo getLinkInfo()
	{
		return linkInfo;
	}

	public void setMasterDetailInfo(MasterDetailInfo masterDetailInfo)
	{
		this.masterDetailInfo = masterDetailInfo;
	}

	public MasterDetailInfo getMasterDetailInfo()
	{
		return masterDetailInfo;
	}

	public void setServerInfo( ServerInfo serverInfo)
	{
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.setServerInfo()..."
                    + ", info: " + serverInfo);
        }
		this.serverInfo = serverInfo;
	}

	public ServerInfo getServerInfo()
	{
        if( JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getServerInfo()..."
                    + ", return: " + serverInfo);
        }
		return this.serverInfo;
	}

	public void setKey( String key)
	{
	    this.key = key;
	}

	public String getKey()
	{
	    return key;
	}

    public void setUID( String uid)
    {
        this.uid = uid;
    }

    public String getUID()
    {
        return uid;
    }

    public void setCallerId( String callerId)
    {
        this.callerId = callerId;
    }

    public String getCallerId()
    {
        return callerId;
    }

	/**
	 * The reportName check matters because Hashtable.get throws on a null key. After clearMem()
	 * the table itself is null, and the method returns null in that case too.
	 */
	public JRSReportEngine getReportEngine(String reportName)
	{
		if(htReportEngine == null || reportName == null)
			return null;

		return((JRSReportEngine)htReportEngine.get(reportName));
	}

	/**
	 * A null report name falls back to the report set's current report id. Finding the view is
	 * left to JRSReportEngine.getViewEngine.
	 */
	public JReportEngine getReportViewEngine( String reportName, String viewName)
	{
		if(htReportEngine == null)
			return null;

		if(reportName == null)
			reportName = rptSet.getCurReportId();

		JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(reportName);

		return (engine == null) ? null : engine.getViewEngine(viewName);
	}

	/**
	 * Ordered by rptSet.getAllReportsName, not by table order. Reports without an engine are
	 * skipped, so the result can be shorter than the report list.
	 */
	public Vector getAllReportEngines()
	{
		Vector v = new Vector();

		if(htReportEngine == null)
			return v;

		final String[] reports = rptSet.getAllReportsName();

		JRSReportEngine engine;

		for(int i = 0; i < reports.length; i++)
		{
			engine = (JRSReportEngine) htReportEngine.get(reports[i]);

			if(engine != null)
				v.addElement(engine);
		}

		return v;
	}

    /**
     * Flattens the view engines of every report into one vector, in report-set order.
     */
    public Vector getAllReportViewEngines()
    {
        Vector v = new Vector();

        Vector engines = getAllReportEngines();
        JRSReportEngine engine = null;

        for(int i = 0; i < engines.size(); i++)
        {
            engine = (JRSReportEngine)engines.elementAt(i);
            v.addAll(engine.getViewEngines());
        }

        return v;
    }

	/**
	 * reportNames and viewNames are parallel: viewNames[i] holds the view names of reportNames[i],
	 * so viewNames needs at least as many entries. Pairs without an engine are skipped. For
	 * example {"A","B"} with {[v1], [v2, v3]} gives up to three engines: A/v1, B/v2 and B/v3.
	 */
	public Vector getReportViewEngines(String[] reportNames, Vector[] viewNames)
	{
		Vector v = new Vector();

		if(htReportEngine == null)
			return v;

		if(reportNames == null || reportNames.length == 0)
			return v;

		if(viewNames == null || viewNames.length == 0)
			return v;

		for(int i = 0; i < reportNames.length; i++)
		{
			for(int j = 0; j < viewNames[i].size(); j++)
			{
				String view = (String) viewNames[i].elementAt(j);
				JReportEngine engine = getReportViewEngine(reportNames[i], view);
				if(engine != null)
					v.addElement(engine);
			}

		}

		return v;
	}

	public ReportSetCenter getReportSetCenter()
	{
		return rptSetCenter;
	}

	public void setReportSetCenter(ReportSetCenter rptSetCenter)
	{
		this.rptSetCenter = rptSetCenter;
	}

    public JRptSetEngine getMainRptSetEngine()
    {
        return this;
    }

	public void setCatalogBean( JRCatalog catalogBean)
	{
		this.catalogBean = catalogBean;
	}

	public void setConfigFile( String configFile)
	{
		this.configFile = configFile;
	}

	/**
	 * Writing the name into sysVariable as well means getSpecialFields, and so the special fields
	 * of later raw data queries, carry the new user.
	 */
	public void setUserName( String userName) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setUserName()..., userName: " + userName);
        }
        this.userName = userName;
        sysVariable.setUserName(userName);
    }

	public String getUserName()
	{
	    return userName;
	}

	public void setSecurityContext( SecurityContext secCxt)
	{
		this.secCxt = secCxt;
	}

	public SecurityContext getSecurityContext()
	{
		return secCxt;
	}

	/**
	 * Static setter: the value is shared by every engine, not only this one.
	 */
	public static void setSecurityData( SecurityData securityData)
	{
		JRptSetEngine.securityData = securityData;
	}

	public static SecurityData getSecurityData()
	{
		return JRptSetEngine.securityData;
	}

	/**
	 * The center keeps a set-wide where portion and portions per data source and query.
	 * getWhereClause prefers the per data source/query portion, then this set-wide one, and only
	 * then a named where portion looked up in the universe.
	 */
	public void setWherePortion( String wherePortion)
	{
		rptSetCenter.setWherePortion( wherePortion);
	}

	/**
	 * Stores a where portion for one data set item in the center; getWherePortion later asks the
	 * center by data source and query name.
	 */
	public void setWherePortion( String wherePortion, String dataSetName, String itemName)
	{
		rptSetCenter.setWherePortion( wherePortion, dataSetName, itemName);
	}

	public void setWhereName( String wherePortion)
	{
		rptSetCenter.setWhereName( wherePortion);
	}

	public void setWhereName( String wherePortion, String dataSetName, String itemName)
	{
		rptSetCenter.setWhereName( wherePortion, dataSetName, itemName);
	}

	/**
	 * A URL stored here makes query building load a cached query result from the file named by the
	 * URL's last parameter. An empty value or "CatalogQuery" instead falls back to the data set's
	 * own driver property.
	 */
	public void setDataDriver( String strDriver)
	{
        if( JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setDataDriver()..."
                    + ", url: " + strDriver);
        }

		rptSetCenter.setDataDriver( strDriver);
	}

	/**
	 * Per-data-set driver. When set, it wins over the data set's own driver property in
	 * genRawDataQuery and resetRawDataQuery.
	 */
	public void setDataDriver( String dataSetName, String strDriver)
	{
        if( JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setDataDriver()..."
                    + ", dataSetName: " + dataSetName
                    + " url: " + strDriver);
        }

		rptSetCenter.setDataDriver( dataSetName, strDriver);
	}

	public JetRptSystemVariable getSysVariable()
	{
		return sysVariable;
	}

	public void setSysVariable(JetRptSystemVariable var)
	{
		sysVariable = var;
	}

	public Date getModifyDate()
	{
	    return getSysVariable().getModifiedDate();
	}

	public DynamicQueryInfo getDynamicQueryInfo(String rptName)
	{
		if(dynamicQueryInfos == null)
			return null;
		return (DynamicQueryInfo) dynamicQueryInfos.get(rptName);
	}

	/**
	 * Recreates the table if clearMem() dropped it. A null info throws, since Hashtable does not
	 * accept null values.
	 */
	public void setDynamicQueryInfo(String rptName, DynamicQueryInfo dynamicQueryInfo)
	{
		if(dynamicQueryInfos == null)
			dynamicQueryInfos = new Hashtable();
		dynamicQueryInfos.put(rptName, dynamicQueryInfo);
	}

	public DynamicQueryInfo getDynamicQueryInfo()
	{
		return dynamicQueryInfo;
	}

	public void setDynamicQueryInfo(DynamicQueryInfo dynamicQueryInfo)
	{
		this.dynamicQueryInfo = dynamicQueryInfo;
	}

	/**
	 * Replaces the whole table with the caller's table; later setDynamicQueryInfo(String, ...)
	 * calls write into that same table.
	 */
	public void setDynamicQueryInfo(Hashtable dynamicQueryInfos)
	{
		this.dynamicQueryInfos = dynamicQueryInfos;
	}

	public void setFromEncoding( int fromEncoding)
	{
		this.fromEncoding = fromEncoding;
	}

	public int getFromEncoding()
	{
		return fromEncoding;
	}

	public void setToEncoding( int toEncoding)
	{
		this.toEncoding = toEncoding;
	}

	public int getToEncoding()
	{
		return toEncoding;
	}

	public void setType( int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public boolean isSingleThread()
	{
		return singleThread;
	}

	/**
	 * Pushes the flag to every existing report engine. Engines created later receive it when
	 * createReportEngines or prepareReportsByStatus builds them.
	 */
	public void setSingleThread( boolean bSingleThread)
	{
        if( JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setSingleThread()..."
                    + ", singleThread: " + bSingleThread
                    + " this: " + this);
        }

		singleThread = bSingleThread;
		if(htReportEngine != null)
		{
			Enumeration engines = htReportEngine.keys();
			while(engines.hasMoreElements())
			{
				((JRSReportEngine) htReportEngine.get(engines.nextElement())).setSingleThread(singleThread);
			}
		}
	}

	public void setIsDHTML( boolean isDHTML)
	{
        if( JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setIsDHTML()..."
                    + ", isDHTML: " + isDHTML
                    + " this: " + this);
        }

		dhtml = isDHTML;
	}

	public boolean isDHTML()
	{
		return dhtml;
	}

	public void setPipe( boolean bPipe)
	{
		pipe = bPipe;
	}

	public boolean isPipe()
	{
		return pipe;
	}

	public void setIsRsd( boolean bRsd)
	{
		rsd = bRsd;
	}

	public boolean isRsd()
	{
		return rsd;
	}

	public boolean isBurstingRsd()
	{
		return burstingRSDProvidor != null;
	}

	public boolean isReady()
	{
		return ready;
	}

	// returns the current index, then advances it
	public int getRSDIndex()
	{
		return rsdIndex++;
	}

	public void setIsReady(boolean ready)
	{
		this.ready = ready;
	}


	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding( String encoding)
	{
        if( JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setEncoding()..."
                    + ", encoding: " + encoding);
        }

		this.encoding = encoding;
	}

	public int getConvertFromEncoding()
	{
		return fromEncoding;
	}

	public int getConvertToEncoding()
	{
		return toEncoding;
	}

	public void setConvertEncoding( int f_encoding, int t_encoding)
	{
		fromEncoding = f_encoding;
		toEncoding = t_encoding;
	}

	public void setLocale( Locale locale)
	{
		this.locale = locale;
	}

	/**
	 * Falls back to the JVM default when no locale was set. buildJavaFormula reads the field
	 * directly and applies the same fallback.
	 */
	public Locale getLocale()
	{
		if(locale == null)
			return Locale.getDefault();
		else
			return locale;
	}

	public void setTimeZone( TimeZone timeZone)
	{
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public void setClientName( String clientName) {
	    this.clientName = clientName;
	}

	public String getClientName() {
	    return clientName;
	}

	public void setAllowFFP( boolean bAFFP)
	{
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setAllowFFP()...,"
                    + " bAFFP: " + bAFFP);
        }

		allowFFP = bAFFP;
	}

	public boolean isAllowFFP()
	{
		return allowFFP;
	}

	public void setCPUToken( CPUToken cpu)
	{
		this.cpuToken = cpu;
	}

	public CPUToken getCPUToken()
	{
		return this.cpuToken;
	}

	public JDataEngine getDataEngine()
	{
		return dataEngine;
	}

	public void setRSDInfo( RSDInfo info)
	{
		rsdInfo = info;
	}

	public RSDInfo getRSDInfo()
	{
		return rsdInfo;
	}

	public RSDBurstingProvidor getBurstingRSDProvidor()
	{
		return burstingRSDProvidor;
	}

	public void setRSDInfoForRptSet( RSDInfoForSingleRptSet info)
	{
		rsdInforForRptSet = info;
	}

	public RSDInfoForSingleRptSet getRSDInfoForRptSet()
	{
		return rsdInforForRptSet;
	}

	/**
	 * Returns only environment 0 of the bursting provider, and null outside bursting RSD runs.
	 * Query building calls it only after isBurstingRsd() returned true, so it never sees the null
	 * there.
	 */
	public ReportSetEnv getReportSetEnv()
	{
		return isBurstingRsd() ? getBurstingRSDProvidor().getReportSetEnv(0) : null;
	}

	public void setFontMap( Properties fontMap, Locale locale, String encoding)
	{
		this.fontMap = fontMap;
		fontMapLocale = locale;
		fontMapEncoding = encoding;
	}

	public Properties getFontMap()
	{
		return fontMap;
	}

	public Locale getFontMapLocale()
	{
		return fontMapLocale;
	}

	public String getFontMapEncoding()
	{
		return fontMapEncoding;
	}

	public void setNLSBundleInfo( NLSBundleInfo nlsBundleInfo)
	{
		this.nlsBundleInfo = nlsBundleInfo;
	}

	public NLSBundleInfo getNLSBundleInfo()
	{
		return nlsBundleInfo;
	}

	public void setNLSMode( int mode )
	{
        if( JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setNLSMode()..."
                    + ", mode: " + mode);
        }
		nlsMode = mode;
	}

	public int getNLSMode()
	{
		return nlsMode;
	}

	public void setEngineExecuter( EngineExecuter executer)
	{
		engineExecuter = executer;
	}

	public EngineExecuter getEngineExecuter()
	{
		return engineExecuter;
	}
    
	protected Vector getListeners()
    {
		return listeners;
	}

	protected void setListeners( Vector vector)
    {
		listeners = vector;
	}

	/**
	 * Creates the vector with room for three on first use, and ignores a listener that is already
	 * present according to equals.
	 */
	public void addEngineListener( EngineErrorListener engineErrorlistener)
    {
		if(getListeners() == null)
			setListeners(new Vector(3));
		if(!getListeners().contains(engineErrorlistener))
			getListeners().addElement(engineErrorlistener);
    
	}

	/**
	 * Dropping the empty vector lets the forwarding methods, requestRunReport and the bursting
	 * methods recognise "no listeners" with a null check.
	 */
	public void removeEngineListener( EngineErrorListener engineErrorlistener)
    {
		if(getListeners() != null)
		{
			getListeners().removeElement(engineErrorlistener);
			if(getListeners().isEmpty())
				setListeners(null);
		}
    
	}

	/**
	 * Null for an unknown data set name. Otherwise it is whatever the center holds, which
	 * genRawDataQuery replaces each time it builds a query for that set.
	 */
	public SpecialFields getSpecialFields(String datasetName)
	{
		SpecialFields specialFields = null;
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(datasetName);
		if(dataSetCenter != null)
			specialFields = dataSetCenter.getSpecialFields();
		return specialFields;
	}

	/**
	 * Synchronized, so two threads never receive the same alias number.
	 */
	public synchronized int genAliasNo()
	{
		int aliasNo = ++aliasCounter;
		return aliasNo;
	}

	public JFieldValueNLSManager getNLSManager( String reportName, String viewName)
	{
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.getNLSManager()..."
                    + ", rptName: " + reportName
                    + " viewName: " + viewName);
        }

		JFieldValueNLSManager nlsManager = null;

		JRSReportEngine reportEngine = getReportEngine(reportName);

		if(reportEngine != null)
		{
			nlsManager = reportEngine.getNLSManager(viewName);
		}
		else
		{
			Tools.logTrace(6, "invalid report name, no such engine.");
		}

        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of JRptSetEngine.getNLSManager()."
                    + " return: " + nlsManager);
        }

		return nlsManager;
	}

	public void setScheduleListener( ScheduleListener listener)
	{
		scheduleListener = listener;
	}

	public boolean isCacheZip()
	{
        return createDefaultRuntimeInfo;
	}

    private void notifyScheduleListener(int status)
    {
        if(scheduleListener != null)
        {
            scheduleListener.notifyMessage(status);
        }
    }


	/**
	 * Creates the ReportInfo and ReportViewInfo on demand. An existing view info keeps its other
	 * settings, such as runtime info, and only its style group changes. error() reads the value
	 * back when runReport decides whether a view must rerun.
	 */
	public void setStyleGroup(String rptName, String rptViewName,
			String styleGroup) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRptSetEngine.setStyleGroup()..., rptName: " + rptName
							+ " viewName: " + rptViewName + " styleGroup: "
							+ styleGroup);
		}

		if (auxMap == null)
			auxMap = new HashMap();
		ReportInfo rptInfo = (ReportInfo) (auxMap.get(rptName));
		if (rptInfo == null) {
			rptInfo = new ReportInfo();
			ReportViewInfo rptViewInfo = new ReportViewInfo();
			rptViewInfo.setStyleGroup(styleGroup);
			rptInfo.setRptViewInfo(rptViewName, rptViewInfo);
			auxMap.put(rptName, rptInfo);
		} else {
			ReportViewInfo rptViewInfo = rptInfo.getRptViewInfo(rptViewName);
			if (rptViewInfo == null) {
				rptViewInfo = new ReportViewInfo();
				rptInfo.setRptViewInfo(rptViewName, rptViewInfo);
			}
			rptViewInfo.setStyleGroup(styleGroup);
		}
	}


	public ReportInfo getRptInfo(String rptName) {
		if (auxMap == null)
			return null;
		return (ReportInfo) (auxMap.get(rptName));
	}


	/**
	 * Names in report-set order that currently have an engine; an empty array when there are none,
	 * never null.
	 */
	public String[] getReportNames() {
		String[] allReportsName = rptSet.getAllReportsName();
		if (allReportsName == null) {
			allReportsName = new String[0];
		}

		Vector v = new Vector();
		for (int i = 0; i < allReportsName.length; i++)
			if (htReportEngine != null
					&& htReportEngine.containsKey(allReportsName[i]))
				v.addElement(allReportsName[i]);

		return (String[]) v.toArray(new String[0]);
	}


	/**
	 * Callers pass names from getReportNames, so each name has an engine; the result of
	 * getReportEngine is used without a check.
	 */
	public Vector[] getViewNames(String[] rptNames) {
		Vector[] ret = new Vector[rptNames.length];

		for (int i = 0; i < rptNames.length; i++) {
			ret[i] = new Vector();
			JRSReportEngine rptEngine = getReportEngine(rptNames[i]);
			String[] viewNames = rptEngine.getViewNames();
			for (int k = 0; k < viewNames.length; k++)
				ret[i].addElement(viewNames[k]);
		}

		return ret;
	}


	public Enumeration getAllDataSetName() {
		return rptSetCenter.getAllDataSetName();
	}


	/**
	 * Builds the DataEngineOption from the JDBC configuration and the cache-zip flag, creates the
	 * engine and applies the current priority. When getAllReportsName yields a lock, both steps
	 * run inside it, so they do not interleave with priority changes made under the same lock.
	 */
	private void prepareDataEngines(JdbcDriversConfig jc, boolean cacheZip)
			throws DSException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRptSetEngine.prepareDataEngines()..., jdbcDriversConfig: "
							+ jc);
		}

		DataEngineOption deo = new DataEngineOption();
		deo.setJdbcDriversConfig(jc);
		deo.setCacheZip(cacheZip);

		// The call returns a lock object or null, not names. It is non-null only for a type-0
		// engine outside interact mode.
		Object obj = getAllReportsName();
		if (obj == null) {
			dataEngine = DataEngineFactory.createDataEngine(deo);
			dataEngine.setThreadPriority(getPriority());
		} else {
			synchronized (obj) {
				dataEngine = DataEngineFactory.createDataEngine(deo);
				dataEngine.setThreadPriority(getPriority());
			}
		}

	}


	public void setPageNumbers(String rptName, String rptview, int[] pgNumbers) {

	}


	public int[] getPageNumbers(String rptName, String rptview) {
		return null;
	}


	/**
	 * Returns null with a trace message when the view engine does not exist.
	 */
	public PageACL getPageACL(String rptName, String rptViewName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getPageACL()..., "
					+ "rptName: " + rptName + " viewName: " + rptViewName);
		}
		PageACL pageACL = null;
		JReportEngine reportEngine = JRptSetEngine.this.getReportViewEngine(
				rptName, rptViewName);
		if (reportEngine != null)
			pageACL = reportEngine.getPageACL();
		else
			Tools.logTrace(6,
					"report view engine is null, return null.");
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.getPageACL(). return: " + pageACL);
		}

		return pageACL;
	}


	/**
	 * Throws error 220049 with both names when the view engine does not exist. Otherwise it scans
	 * the view's data containers by name and returns true at the first section object or new-style
	 * table marked secure; other object kinds count as not secure.
	 */
	public boolean hasSecurity(String rptName, String rptViewName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.hasSecurity()..., "
					+ "rptName: " + rptName + " viewName: " + rptViewName);
		}
		JReportEngine reportEngine = JRptSetEngine.this.getReportViewEngine(
				rptName, rptViewName);
		if (reportEngine == null)
			throw new JRScheduleException(
					220049, new String[] {
							rptName, rptViewName }, null);

		ReportViewCenter reportViewCenter = reportEngine.getReportViewCenter();
		String[] dcNames = reportViewCenter.getAllDataContainerNames();
		boolean hasSecurity = false;
		if (dcNames != null && dcNames.length > 0) {
			JetRptReport reportView = reportViewCenter.getReportView();

			for (int i = 0; i < dcNames.length; i++) {
				JetObject obj = reportView.nameToObject(dcNames[i]);
				boolean tmpSecurity = false;
				if (obj instanceof JetRptSectionObject) {
					tmpSecurity = ((JetRptSectionObject) obj).isSecurity();
				} else if (obj instanceof JetRptNewTable) {
					tmpSecurity = ((JetRptNewTable) obj).isSecurity();
				}

				if (tmpSecurity) {
					hasSecurity = true;
					break;
				}
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.hasSecurity(). " + "return: "
							+ hasSecurity);
		}

		return hasSecurity;
	}


	/**
	 * Prepare report engines only for the opened reports.
	 */
	public boolean prepareReportEngines() {
		Tools.logTrace(6,
				"JRptSetEngine.prepareReportEngines()...");

		boolean res = prepareReportEngines(1);
		Tools.logTrace(6,
				"End of JRptSetEngine.prepareReportEngines().");

		return res;
	}


	/**
	 * Wraps one report and one view into the parallel-array form, which returns true whenever it
	 * gets past the bursting check.
	 */
	public boolean prepareReportEngines(String rptName, String rptViewName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRptSetEngine.prepareReportEngines()..., rptName: "
							+ rptName + " viewName: " + rptViewName);
		}
		Vector vRptViews = new Vector();
		vRptViews.addElement(rptViewName);
		boolean res = prepareReportEngines(new String[] { rptName },
				new Vector[] { vRptViews });
		Tools.logTrace(6,
				"End of JRptSetEngine.prepareReportEngines().");

		return res;
	}


	/**
	 * Refused with false in bursting mode; error 220075 is only traced. The status chooses which
	 * reports get engines (see prepareReportsByStatus), the work runs under the priority lock when
	 * one applies, and any other false result means an unknown status.
	 */
	public boolean prepareReportEngines(int rptStatus) {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(6,
					"JRptSetEngine.prepareReportEngines()..., rptStatus = "
							+ rptStatus);
		}

		// Bursting engines are prepared only through the array form, which accepts a single report
		// with a single view, so this form always returns false for them.
		if (isBursting()) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4,
						new JRScheduleException(220075));
			}

			return false;
		}

		int errCode = 0;
		boolean res = true;
		// Holding the lock keeps report engine creation apart from priority changes and sub-report
		// set-up that take the same locker.
		Object obj = getAllReportsName();
		if (obj == null) {
			res = prepareReportsByStatus(rptStatus);
		} else {
			synchronized (obj) {
				res = prepareReportsByStatus(rptStatus);
			}
		}

		if (JRLog.isTrace(6)) {
			displayStructure();

			long end = System.currentTimeMillis();
			JRLog.trace(6, "prepare report engines, "
					+ "cost time: " + (end - start) + "[ms]");
			JRLog.trace(6,
					"End of JRptSetEngine.prepareReportEngines()...");
		}

		return res;
	}


	/**
	 * Null inputs mean there is nothing to do and return true. In bursting mode exactly one report
	 * with one view is accepted and anything else returns false; otherwise engines are created and
	 * true is returned.
	 */
	public boolean prepareReportEngines(String[] rptNames, Vector[] vRptViews) {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(6,
					"JRptSetEngine.prepareReportEngines()...,rptNames = "
							+ Tools.toString(rptNames) + " vRptViews = "
							+ Tools.toString(vRptViews));
		}

		if (rptNames == null || vRptViews == null) {
			Tools.logTrace(5,
					"warning: rptNames or vRptViews is null!");
			return true;
		}

		if (isBursting()) {
			if (rptNames.length != 1 || vRptViews.length != 1
					|| vRptViews[0].size() != 1) {
				Tools.logTrace(5,
						"error: only support one bursting report!");
				return false;
			}
		}

		Object obj = getAllReportsName();
		if (obj == null) {
			createReportEngines(rptNames, vRptViews);
		} else {
			synchronized (obj) {
				createReportEngines(rptNames, vRptViews);
			}
		}

		if (JRLog.isTrace(6)) {
			displayStructure();

			long end = System.currentTimeMillis();
			JRLog.trace(6, "prepare report engines, "
					+ "cost time: " + (end - start) + "[ms]");
			JRLog.trace(6,
					"End of JRptSetEngine.prepareReportEngines()...");
		}

		return true;

	}


	/**
	 * Creates the JRSReportEngine and its ReportCenter the first time a report is seen, then asks
	 * for view engines for the listed views on every call. Repeating a call therefore only adds
	 * views that have no engine yet. vRptViews must be parallel to rptNames.
	 */
	private void createReportEngines(String[] rptNames, Vector[] vRptViews) {
		for (int i = 0; i < rptNames.length; i++) {
			JetRptReport rpt = rptSet.getReport(rptNames[i]);
			String[] rviews = (String[]) vRptViews[i].toArray(new String[0]);
			JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine
					.get(rptNames[i]);
			if (rptEngine == null) {
				rptEngine = new JRSReportEngine(rpt, this);
				rptEngine.setSingleThread(singleThread);
				htReportEngine.put(rptNames[i], rptEngine);
				ReportCenter rptCenter = new ReportCenter(rptEngine,
						rptNames[i]);
				rptSetCenter.setReportCenter(rptNames[i], rptCenter);
			}

			rptEngine.createViewEngine(rpt, rviews);
		}
	}


	/**
	 * Status 0 takes only the current report, 1 the opened reports and 2 all reports; other values
	 * return false before anything is created. A null name list from the report set counts as
	 * empty, and the status itself is passed on to createViewEngine to choose the views.
	 */
	private boolean prepareReportsByStatus(int rptStatus) {
		String[] rptNames = null;
		switch (rptStatus) {
		case 0:
			rptNames = new String[] { rptSet.getCurReportId() };
			break;
		case 1:
			rptNames = rptSet.getOpenedRptNames();
			break;
		case 2:
			rptNames = rptSet.getAllReportsName();

			break;
		default:
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"JRptSetEngine.prepareReportEngines()...,invalid rpt status: "
								+ rptStatus);
			}

			return false;
		}

		if (rptNames != null) {
			for (int i = 0; i < rptNames.length; i++) {
				JetRptReport rpt = rptSet.getReport(rptNames[i]);
				JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine
						.get(rptNames[i]);
				if (rptEngine == null) {
					rptEngine = new JRSReportEngine(rpt, this);
					rptEngine.setSingleThread(singleThread);
					htReportEngine.put(rptNames[i], rptEngine);
					ReportCenter rptCenter = new ReportCenter(rptEngine,
							rptNames[i]);
					rptSetCenter.setReportCenter(rptNames[i], rptCenter);
				}
				rptEngine.createViewEngine(rpt, rptStatus);
			}
		}
		return true;
	}


	/**
	 * Switches the engine to RSD mode, takes the per-set info at the next RSD index, loads the
	 * stored parameter values and denied business-logic names, and prepares engines for the
	 * reports and views recorded for set 0. Image mappings are then applied to every report set
	 * the info carries.
	 */
	public boolean prepareReportEngines(RSDInfo rsdInfo) {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(6,
					"JRptSetEngine.prepareReportEngines()...,rsdInfo = " + rsdInfo);
		}

		if (isBursting()) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4,
						new JRScheduleException(220075));
			}

			return false;
		}

		this.rsdInfo = rsdInfo;
		rsd = true;

		// getRSDIndex returns the index from before it advances, so on a fresh engine this reads
		// per-set info 0.
		int rptSetIdx = getRSDIndex();
		rsdInfo.getMainRptSetName();
		rsdInforForRptSet = rsdInfo.getRSDInfoForRptSet(rptSetIdx);
		// Stored parameter values go to the manager. Because isRsd is now true, prepareRunningEnv
		// later skips generating them from text, file and properties.
		parameterManager.setValidParamValues(rsdInfo.getParameter());

		// Denied business-logic names stored under 1 are copied to the center; in RSD mode
		// getAccessController also builds its controller from the same names in the info.
		rptSetCenter.setDeniedBLColumns(1,
				rsdInfo.getDeniedBLNames(1));

		// Keys of map 0 are report names and values are Vectors of view names. The map's iteration
		// order decides the order of the two parallel arrays.
		Map m = rsdInfo.getReportInfos(0);
		String[] rptNames = new String[m.size()];
		Vector[] vRptViews = new Vector[m.size()];

		int i = 0;
		Iterator it = m.keySet().iterator();
		while (it.hasNext()) {
			rptNames[i] = (String) (it.next());
			vRptViews[i] = (Vector) m.get(rptNames[i]);
			i++;
		}

		boolean res = prepareReportEngines(rptNames, vRptViews);

		// The stored image mapping is applied to every report set definition the info carries, the
		// main set and the sub-report sets alike.
		JetRptReportSet[] rptSets = new JetRptReportSet[rsdInfo.getRptSetNames().length];
		for (int m1 = 0; m1 < rptSets.length; m1++) {
			rptSets[m1] = rsdInfo.getRptSet(m1);
		}
		Hashtable imgMappingtable = rsdInfo.getImgMappingTable();

		if (imgMappingtable != null) {
			JReportUtil.setImgMappingtable(rptSets, imgMappingtable);
		}

		if (JRLog.isTrace(6)) {
			long end = System.currentTimeMillis();
			JRLog.trace(6, "prepare report engines, "
					+ "total cost time: " + (end - start) + "[ms]");
			JRLog.trace(6,
					"End of JRptSetEngine.prepareReportEngines(rsdInfo).");
		}

		return res;
	}


	/**
	 * Setting burstingRSDProvidor turns isBurstingRsd on. From then on, query building takes
	 * result sets from environment 0 of the provider, and report and view names come from the same
	 * environment.
	 */
	public boolean prepareReportEngines(RSDBurstingProvidor providor) {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(
					6,
					"JRptSetEngine.prepareReportEngines(burstingRSDProvidor)...,providor = "
							+ providor);
		}
		if (isBursting()) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4,
						new JRScheduleException(220075));
			}

			return false;
		}
		this.burstingRSDProvidor = providor;

		// Parameter values come from the provider instead of being generated later from parameter
		// text or files.
		parameterManager.setValidParamValues(burstingRSDProvidor.getParamerValues());

		ReportSetEnv mainRptSetEnv = burstingRSDProvidor.getReportSetEnv(0);
		String[] rptNames = mainRptSetEnv.getReportNames();
		Vector[] vRptViews = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++) {
			String[] reportViewNames = mainRptSetEnv
					.getReportViewNames(rptNames[i]);
			vRptViews[i] = new Vector(Arrays.asList(reportViewNames));
		}
		boolean res = prepareReportEngines(rptNames, vRptViews);

		if (JRLog.isTrace(6)) {
			long end = System.currentTimeMillis();
			JRLog.trace(6, "prepare report engines, "
					+ "total cost time: " + (end - start) + "[ms]");
			JRLog.trace(6,
					"End of JRptSetEngine.prepareReportEngines(burstingRSDProvidor).");
		}

		return res;
	}


	public void runReport(String rptName, String rptViewName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.runReport()..., "
					+ "rptName: " + rptName + " viewName: " + rptViewName);
		}
		runReport(rptName, rptViewName, true);
		Tools.logTrace(6, "End of JRptSetEngine.runReport().");
	}


	/**
	 * Wraps one report and one view into the parallel-array form of runReport.
	 */
	public void runReport(String rptName, String rptViewName, boolean applyStyle) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.runReport()..., "
					+ "rptName: " + rptName + " viewName: " + rptViewName
					+ " applyStyleNls: " + applyStyle);
		}

		String[] rptNames = new String[] { rptName };
		Vector[] vViewNames = new Vector[] { new Vector() };
		vViewNames[0].addElement(rptViewName);
		runReport(rptNames, vViewNames, applyStyle);

		Tools.logTrace(6, "End of JRptSetEngine.runReport().");
	}


	/**
	 * Lays out again a view that has already been requested to run.
	 */
	public boolean relayout(String filename, String viewname) {
		// Returns false when there are no engines, when the view was not requested to run, or when
		// the report has no engine. Otherwise it returns what the engine's layoutView reports.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.relayout()..., "
					+ "rptName: " + filename + " viewName: " + viewname);
		}

		if (htReportEngine == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.layoutReport(), no any report engines, return false.");
			return false;
		}

		if (!hasViewName(filename, viewname)) {
			Tools.logTrace(
					6,
					"End of JRptSetEngine.layoutReport(), report view don't be requested to run, return false.");
			return false;
		}

		JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(filename);
		if (engine == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.layoutReport(), report engine don't exist, return false.");
			return false;
		}

		// finished() clears the stopping flag on the view's communicator before the relayout
		// starts.
		ReportViewNames views = new ReportViewNames();
		views.addReportView(filename, viewname);
		finished(views);

		boolean ret = engine.layoutView(viewname);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.layoutReport(), return " + ret);
		}

		return ret;
	}


	public void runReport(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.runReport()..., "
					+ "rptNames: " + Tools.toString(rptNames)
					+ " vViewNames: " + Tools.toString(vViewNames));
		}
		runReport(rptNames, vViewNames, true);
		Tools.logTrace(6, "End of JRptSetEngine.runReport().");
	}


	/**
	 * requestRunReport first records the views and initialises the raw data queries of the data
	 * sets they use; if it refuses, nothing runs. Each view then goes through doRequestRunReport,
	 * which skips views no longer present in viewNamesByReport.
	 */
	public void runReport(String[] rptNames, Vector[] vViewNames,
			boolean applyStyleNls) {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.runReport()..., "
					+ "rptNames: " + Tools.toString(rptNames)
					+ " vViewNames: " + Tools.toString(vViewNames)
					+ " applyStyleNls: " + applyStyleNls);
		}

		// A refusal has already been passed to the listeners, when any are registered, inside
		// requestRunReport, so here the method just returns.
		if (!requestRunReport(rptNames, vViewNames))
			return;

		// Step 7 is reported once, before any view is run.
		notifyScheduleListener(7);

		// vViewNames must be parallel to rptNames; each listed view is run on its own through
		// doRequestRunReport.
		for (int i = 0; i < rptNames.length; i++) {
			String rptName = rptNames[i];
			String[] views = (String[]) vViewNames[i].toArray(new String[vViewNames[i]
					.size()]);
			for (int m = 0; m < views.length; m++) {
				doRequestRunReport(rptName, views[m], applyStyleNls);
			}
		}

		Tools.logTrace(6, "End of JRptSetEngine.runReport().");
	}


	/**
	 * A per-key info wins. Otherwise the default info is returned, which can be null.
	 */
	public DynamicQueryInfo getUsedDynamicQueryInfo(String reportId) {
		DynamicQueryInfo dynamicQueryInfo = getDynamicQueryInfo(reportId);
		if (dynamicQueryInfo != null)
			return dynamicQueryInfo;
		else
			return this.dynamicQueryInfo;
	}

		
	/**
	 * Runs the raw and cube queries of one data set on the data engine. It returns quietly for an
	 * unknown name, an hds data set (mapping source 3), a set with nothing to query, or when no
	 * refresh is due. Errors go through catchError, which swallows them in a JSubRptSetEngine and
	 * rethrows them elsewhere.
	 */
	public void runDataSet(String dataSetName, boolean needRefresh) throws JRScheduleException{
		if( JRLog.isTrace( 6 )){
			JRLog.trace( 6, "JRptSetEngine.runDataSet()..., rptSetEngine: " + this + 
					"dataSetName: " + dataSetName + " refreshData: " + needRefresh + " rptSetEngine: " + this );
		}
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter( dataSetName );
		if( dataSetCenter == null ){
			if( JRLog.isTrace( 6 )){
				JRLog.trace( 6, "data set center is null, dataSetName: " + dataSetName );
			}
			return;
		}
		if( dataSetCenter.getDataSet().getMappingListSrc() == 3 ){
			if( JRLog.isTrace( 6 )){
				JRLog.trace( 6, "data set is hds, can't run data set, dataSetName: " + dataSetName );
			}
			return;
		}
		if(! dataSetCenter.hasDbFieldOrPass1Formula() && !dataSetCenter.hasConstantGlobalFormula() ){
			if( JRLog.isTrace( 6 )){                                                       
				JRLog.trace( 6, "run data set: no db fields and formula. " );
				JRLog.trace( 6, "hasUsed():" + dataSetCenter.hasUsed() );
			}
			return;
		}
		// Forces all five flags, so initRawDataQuery rebuilds both the raw and the cube query and
		// both are run below.
		if( needRefresh ){
			// force dataset to refresh data
			dataSetCenter.setNeedInitQuery(true);
			dataSetCenter.setNeedRefreshGeneralQuery(true);
			dataSetCenter.setNeedRefresh(true);
			dataSetCenter.setNeedInitCubeQuery(true);
			dataSetCenter.setNeedRefreshCube(true);
		}
		if(! dataSetCenter.needRefresh() && !dataSetCenter.needRefreshCube() ){
			if( JRLog.isTrace( 6 )){
				JRLog.trace( 6, "run data set: it is not need to refresh data. " );
				JRLog.trace( 6, "hasUsed():" + dataSetCenter.hasUsed() );	
			}
			return;
		}
		try{
			Tools.logTrace( 6, "init raw data query."  );
			// initRawDataQuery may replace the raw query, and it sets needRefresh again when it
			// does.
			initRawDataQuery(dataSetCenter);
		}catch( JRScheduleException e ){
			if(catchError( dataSetName, e ))
				return; // NO error thrown
			else
				throw e; // error thrown
		}
		
		// init query
		JRawDataQuery query = null;
		JCubeQuery cubeQuery = null;
		// Only queries whose refresh flags are set are run. Both can end up null, for example when
		// the center has no data.
		if( dataSetCenter.needRefresh() ){
			query = dataSetCenter.getRawDataQuery();
		}
		// The cube query exists only when the cube model had dimensions, so needRefreshCube can be
		// true while the cube query is null.
		if( dataSetCenter.needRefreshCube() ){
			cubeQuery = dataSetCenter.getCubeQuery();
		}
		
		if( JRLog.isTrace( 6 ))
			JRLog.trace( 6, 
					"begin run raw data query..., rawDataQueryId: " + dataSetCenter.getRawDataId() + " query: " + query );
		if( query == null && cubeQuery == null ){
			Tools.logTrace( 6, "raw data query and cube query are all null." );
		}else{
			Tools.logTrace( 6, "begin run data set..., " + dataSetName );
			long begin = System.currentTimeMillis();
	
			// Raw only, cube only, or raw then cube. The cube query is built on the raw query's
			// id, so the raw query comes first in the array.
			JQuery[] queryList;
	        if (cubeQuery == null) {
				queryList = new JQuery[] { query };
			} else {
				if (query == null) {
					queryList = new JQuery[] { cubeQuery };
				} else {
					queryList = new JQuery[] { query, cubeQuery };
				}
			}

	        Tools.logTrace( 6, "rptSetName: " + rptSetCenter.getRptSetName() );
	        try {
	        	Tools.logTrace( 6, "run raw data query: " + (cubeQuery == null ?
				" raw query id: " + query.getQueryId() : 
					(query == null ? " cube query id: " + cubeQuery.getQueryId() : 
						" raw query id: " + query.getQueryId() + " cube query id: " + cubeQuery.getQueryId() ) ));     
	        	for( int i=0; i < queryList.length; ++ i ){
	        		Tools.logTrace( 5, "raw data id: " + queryList[i].getQueryId() );
		        	if( queryList[i] instanceof JRawDataQuery ){
		        		Tools.logTrace( 5, "mappingNames: " + Tools.toString( ((JRawDataQuery)queryList[i]).getMappingNames() ) );
		        	}
	        	}
				// Both queries are prepared in one call. Data-source and stop failures become
				// 220002 and go through catchError like the initialisation failure above.
				dataEngine.prepareQuery(queryList);
	        }catch( DSException e ){
	        	JRScheduleException ex = new JRScheduleException( 220002, e );
	        	if( catchError( dataSetName, ex ))
	        		return;
	        	else
	        		throw ex;
	        }catch( JRStopEngineException e ){
	        	JRScheduleException ex = new JRScheduleException( 220002, e );
	        	if( catchError( dataSetName, ex ))
	        		return;
	        	else
	        		throw ex;
	        }
			// The listener was attached when the raw query was built. It is disabled after
			// preparation, and any error it recorded is reported as 220002 through catchError.
			DataSetListener listener = dataSetCenter.getRawDataListener();
			
	        listener.disable();
	        if ( listener.getError() != null) {
	            JRScheduleException jrse = new JRScheduleException(
	            		220002, listener.getError());
	        	if( catchError( dataSetName, jrse ))
	        		return;
	        	else
	        		throw jrse;
	        }
	        long end = System.currentTimeMillis();
	        if( JRLog.isTrace( 6 )){
	            JRLog.trace( 6, "prepare raw data query of data set " +  dataSetName );
		        JRLog.trace( 6, "SCHEDULE_PRDQ, [ELAPSED]: " +  ( end - begin ) );
	        }
		}
		
		// Only the raw refresh flag is cleared; the cube flag keeps its value. These two lines are
		// also reached when both queries were null.
		dataSetCenter.setNeedRefresh( false );
		dataSetCenter.setHasUsed(true);
		Tools.logTrace( 6, "End of JRptSetEngine.runDataSet()." );
	}
	

	// general raw data query
	/** 
	 * @return true
	 *    Run successfully.
	 * @return false 
	 *    Run failed. 
	 */
	private boolean SetShowValueForOneParamDesc( String dataSetName ) throws JRScheduleException{		
		// Prepares the data set's general raw data query, which getValueList groups over. Returns
		// false for an unknown data set, a swallowed error, missing fields or a null query, and
		// true when the query ran or no refresh was needed; the need flag is cleared only after a
		// run.
		if( JRLog.isTrace( 6 ))
			JRLog.trace( 6, "JRptSetEngine.runGeneralRawDataQuery()..., rptSetEngine: " + this + "dataSetName: " + dataSetName );
		
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter( dataSetName );
		if( dataSetCenter == null ){
			JRLog.error( 2, "data set center is null, dataSetName: " + dataSetName );
			return false;
		}
		
		try{
			Tools.logTrace( 6, "init raw data query."  );
			initRawDataQuery(dataSetCenter);
		}catch( JRScheduleException e ){
			if(catchError( dataSetName, e ))
				return false;
			else
				throw e;
		}
		
		// This check comes after initRawDataQuery, so the run query may already have been rebuilt
		// even when the method then returns false.
		if(! dataSetCenter.hasDbFieldOrPass1Formula()){
			JRLog.error(2, "run general raw data query: no db fields and formula. ");
			return false;
		}
		
		if( !dataSetCenter.needRefreshGeneralQuery() ){
			Tools.logTrace( 6, "it is not need to refresh general raw data query." );
			return true;
		}
		
		// The general query is read through its own getters and id, separate from the run query of
		// runDataSet; getValueList uses that id as the base of its group queries.
		JRawDataQuery query = dataSetCenter.getGeneralRawDataQuery();
		Tools.logTrace( 6,  
				"begin run general raw data query..., rawDataQueryId: " + dataSetCenter.getGeneralRawDataId() + " query: " + query );

		if( query == null ){
			JRLog.error( 2, "general raw data query is null." );
			return false;
		}else{
			Tools.logTrace( 6, "run general raw data query " + dataSetName + "..."   );
			long begin = System.currentTimeMillis();
			
	        try {
				dataEngine.prepareQuery(new JRawDataQuery[] { query });
	        }catch( DSException e ){
	        	JRScheduleException ex = new JRScheduleException( 220002, e );
	        	if( catchError( dataSetName, ex )){
	        		return false;
	        	}
	        	else{
	        		throw ex;
	        	}
	        }catch( JRStopEngineException e ){
	        	JRScheduleException ex = new JRScheduleException( 220002, e );
	        	if( catchError( dataSetName, ex )){
	        		return false;
	        	}
	        	else{
	        		throw ex;
	        	}
	        }
			long end = System.currentTimeMillis();
            Tools.logTrace( 6, "prepare general raw data query of data set " +  dataSetName );
	        Tools.logTrace( 6, "SCHEDULE_PRDQ, [ELAPSED]: " +  ( end - begin ) );

		}
		
		dataSetCenter.setNeedRefreshGeneralQuery(false);
		Tools.logTrace( 6, "End of JRptSetEngine.runGeneralRawDataQuery()." );
		return true;
	}
		

    /**
     * In a JSubRptSetEngine the error is stored on that engine, and true tells the caller to
     * return without throwing. In any other engine, false tells the caller to throw.
     */
    protected boolean catchError( String dataSetName, JRScheduleException e ){
    	if( this instanceof JSubRptSetEngine ){
    		((JSubRptSetEngine) this).setThrowedError( dataSetName, e );
    		return true;
    	}
    	return false;
    }

	
	/**
	 * Re-targets an existing raw data query with a new java formula, parameter values, option and
	 * filter, choosing the source the same way genRawDataQuery does. VersionException,
	 * DSException, SQLException and ConditionException become 220024; result-set and driver
	 * problems keep their own codes, 220011 and 220053.
	 */
	public void resetRawDataQuery( String dataSetName, JRawDataQuery query, Hashtable paraHash )  
				throws JRScheduleException{
		if( JRLog.isTrace( 6 ))
			JRLog.trace( 6, "JRptSetEngine.resetRawDataQuery()..., dataSetName: " + dataSetName +
					  "params: " + paraHash );

		ThreadException(dataSetName, paraHash);
		
		JavaFormula javaFormula = (JavaFormula) paraHash.get("java_formula");
		Boolean isFastPass = (Boolean) paraHash.get("is_fast_pass");
		JetRptFormula[] rptFormuls = (JetRptFormula[]) paraHash.get("rpt_formulas");
		String[] mappingNames = (String[]) paraHash.get("mapping_names");		
		Hashtable childRptHash = (Hashtable) paraHash.get("parameters");
		IBooleanExpression filter = (IBooleanExpression) paraHash.get("filter");

		DataSetCenter currentDataSetCenter = rptSetCenter.getDataSetCenter( dataSetName );

		try{
			if( JRLog.isTrace( 6 ))
				JRLog.trace( 6, "set java formula: " + javaFormula + " to raw data query, id: " + query.getRawDataId() );
			query.setJavaFormula(javaFormula);

			// Parameter values come from the parameter buffer, with entries in childRptHash taking
			// precedence; see getParamDesc.
			query.setParameterValues(getParameterValueList(dataSetName, childRptHash));
	
			// With no DB fields or pass-1 formulas, only a set with constant global formulas gets
			// a new option; otherwise the query keeps its old option.
			if( !currentDataSetCenter.hasDbFieldOrPass1Formula() ){
				if( currentDataSetCenter.hasConstantGlobalFormula() ){
					query.setOption(genRawDataQueryOption( currentDataSetCenter, isFastPass.booleanValue()));
				}
			}else{
				// The data source and query names read here feed every data description built in
				// the branches below.
				JetRptDataSet dataSet = currentDataSetCenter.getDataSet();
				String dataSourceName = dataSet.getDataSourceName(); 
				String queryName = dataSet.getQueryName();
				
				// Bursting branch: the columns come from the data set's current data block, and
				// each column is bound to the mapping name equal to its upper-cased column name.
				if( isBursting() ){
					DataBlock dataBlock = currentDataSetCenter.getDataBlock();
					try {
						ResultSet resultSet = dataBlock.createResultSet();
						
						String styles[][] = getColumnNameBindings(resultSet);
						
						MappingNameBindInfo[] bindInfo = DataTools.getMappingNameBindInfos(styles, resultSet );
						DataDescription dataDes =DataDescription.create(resultSet, universe, dataSourceName, queryName, bindInfo);
						
						JDynamicQuery newRawDataQuery = (JDynamicQuery)query;
						newRawDataQuery.setDataDescription(dataDes);
						newRawDataQuery.setOption(genRawDataQueryOption(currentDataSetCenter, isFastPass.booleanValue()));
					} catch (DSException e) {
						throw new JRScheduleException(220011, new String[]{ dataSetName }, e );
					} catch (SQLException e) {
		            	throw new JRScheduleException( 220011, new String[]{ dataSetName }, e );
					}
					Tools.logTrace( 6, "reset dynamic query(bursting), raw data query id: " + query.getRawDataId());
				}else if( isBurstingRsd() || (isRsd() && currentDataSetCenter.getRsdResultSet() != null) ){
					ResultSet resultSet=null;
					String[][] styles = null;
					if( isBurstingRsd() ){
						ResultSetProvidor resultSetMapping = getReportSetEnv().getResultSetProvidor(dataSetName);
						resultSet = resultSetMapping.getResultSet();
						styles = resultSetMapping.getBindInfo();
					}else{
						resultSet = currentDataSetCenter.getRsdResultSet().getResultSet();
						styles = currentDataSetCenter.getBindInfo();
					}
						
					MappingNameBindInfo[] bindInfo = null;
					if( isRsd() && styles == null ){
						bindInfo = DataTools.getMappingNameBindInfos( resultSet, rptSetCenter.getAllMappingFields( currentDataSetCenter.getDataSetName() ),
								universe, dataSourceName, queryName);
					}else{
						bindInfo = DataTools.getMappingNameBindInfos(styles, resultSet );
					}
					DataDescription dataDes =DataDescription.create(resultSet, universe, dataSourceName, queryName, bindInfo);
					
					// The query's description is replaced with one over the new result set, and a
					// fresh option is set.
					JDynamicQuery newRawDataQuery = (JDynamicQuery)query;
					newRawDataQuery.setDataDescription(dataDes);
					newRawDataQuery.setOption(genRawDataQueryOption(currentDataSetCenter, isFastPass.booleanValue()));
                 
					if(JRLog.isTrace( 6 )){
						JRLog.trace( 6, "isBurstingRsd(): " + isBurstingRsd() + " isRsd(): " + isRsd() );
						JRLog.trace( 6, "trace rsd query... resetQuery, rawDataId: " + query.getRawDataId() + " rawDataQuery: " +
								query + " resultSet: " + resultSet );
						JRLog.trace( 6, "reset dynamic query(RSD/BurstingRs), raw data query id: " + query.getRawDataId());
					}
				}else{
					// A goto-detail engine already reads the info's ResultSet, so only its cursor
					// is rewound and the next run starts from the first row. A missing ResultSet
					// throws 220011.
					if( getType() == 3 ){
						// goto detail engine
						Tools.logTrace( 6, "goto detail engine, create dynamic query." );
						ResultSet rs = getUsedDynamicQueryInfo(dataSourceName).getResultSet();
						if( rs == null )
							throw new JRScheduleException(220011, new String[]{ dataSetName }, null );
						
						try {
							rs.beforeFirst();
						} catch (SQLException e) {
							throw new JRScheduleException(220011, new String[]{ dataSetName }, e);
						}
					}else{
						// A driver set on the center wins; an empty or "CatalogQuery" value falls
						// back to the data set's own driver property. The same test then decides
						// between the source switch and a cached result.
						String dataDriver = rptSetCenter.getDataDriver(dataSetName);
						if( dataDriver==null || dataDriver.length() == 0 || dataDriver.equals("CatalogQuery") ){
							Tools.logTrace( 6, "get data driver from center is null." );
							dataDriver = dataSet.dataDriver.get();
						}
						if ( dataDriver == null || dataDriver.length() <= 0 || dataDriver.equals("CatalogQuery") ){				
							int mappingListSrc = dataSet.getMappingListSrc();
							// Sources 1 and 4 get a fresh option, and other sources keep theirs.
							// For source 1 the fetch-support setting is copied from the dynamic
							// query info, except for query types 4 and 5 on a queriable without
							// user-connection support.
							switch( mappingListSrc ){
							case 1:
								{
									DynamicQueryInfo dynamicQueryInfo = getUsedDynamicQueryInfo(dataSourceName);
									RawDataQueryOption option = 
										genRawDataQueryOption( currentDataSetCenter, isFastPass.booleanValue());

									// Query type -1, or no info at all, keeps a plain data source
									// setup; only the option is replaced.
									if ( dynamicQueryInfo!=null && dynamicQueryInfo.getQueryType() != -1){
										JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);									
										
										if (((dynamicQueryInfo.getQueryType() == 4)
												|| (dynamicQueryInfo.getQueryType() == 5))
												&& !UniverseUtil.supportUserConnection(queriable) ) {
											
											Tools.logTrace( 6, "dynamic query info with uds");
											Tools.logTrace( 6, "reset data source query, raw data query id: " + query.getRawDataId());
										}else{
											Tools.logTrace( 6, "dynamic query info");
											Tools.logTrace( 6, "reset dynamic query, raw data query id: " + query.getRawDataId());
											option.setUseFetchSupportInfo(
												dynamicQueryInfo.isFetchSupportInfo()
											);
										}
									}else{
										Tools.logTrace( 6, "reset data source query, raw data query id: " + query.getRawDataId());
									}
									query.setOption(option);
									break;
								}
							case 4:
								RawDataQueryOption option = 
									genRawDataQueryOption( currentDataSetCenter, isFastPass.booleanValue());
								query.setOption(option);
								Tools.logTrace( 6, "reset on demand query, raw data query id: " + query.getRawDataId());
								break;
							default:
								break;
							}
						}else{
							Tools.logTrace( 6, "data driver is not null." );
							
							String filePath;
							try {
								// The last parameter of the driver URL names the file that
								// CachedQueryResult loads.
								filePath = getLastDriverParam( dataDriver );
							} catch (UDSDriverFormatException e) {
								throw new JRScheduleException(
										220053,
										new String[]{e.getMessage()}, e);
							}
							Tools.logTrace( 6,	"reset raw data query based on cached query result set. url: " 
											+ dataDriver + " file: " + filePath );
							// The loaded result set replaces the query's description, bound by
							// upper-cased column names.
							ResultSet resultSet = CachedQueryResult.loadResult(filePath);

							String[][] styles = getColumnNameBindings(resultSet);

							MappingNameBindInfo[] bindInfo = null;
							if( styles == null ){
								bindInfo = DataTools.getMappingNameBindInfos( resultSet, rptSetCenter.getAllMappingFields( currentDataSetCenter.getDataSetName() ),
										universe, dataSourceName, queryName);
							}else{
								bindInfo = DataTools.getMappingNameBindInfos(styles, resultSet );
							}
							DataDescription dataDes =DataDescription.create(resultSet, universe, dataSourceName, queryName, bindInfo);
	
							JDynamicQuery newRawDataQuery = (JDynamicQuery)query;
							newRawDataQuery.setDataDescription(dataDes);
							newRawDataQuery.setOption(genRawDataQueryOption(currentDataSetCenter, isFastPass.booleanValue()));
	
							Tools.logTrace( 6, "reset dynamic query(ResultSet), raw data query id: " + query.getRawDataId());
						}
					}
				}
			}
			// The new filter is ANDed with the filter the query already had, so each reset adds
			// its condition to the earlier ones.
			query.setFilters(ReportTools.getAndExpression(query.getFilters(), filter));				
		}catch( VersionException e ){
			throw new JRScheduleException( 220024, e );
		}catch( DSException e ){
			throw new JRScheduleException( 220024, e );
		}catch( java.sql.SQLException e ){
			throw new JRScheduleException( 220024, e );
		}catch( ConditionException e ){
			throw new JRScheduleException( 220024, e );
		}
		Tools.logTrace( 6, "End of JRptSetEngine.resetRawDataQuery()." );
	}

	/**
	 * Validates resetRawDataQuery's input: an unknown data set throws 220022 with the name, and a
	 * missing java_formula or is_fast_pass key throws 220023. Only presence is checked, not the
	 * types of the values.
	 */
	private void ThreadException(String dataSetName, Hashtable paraHash) 
				throws JRScheduleException {
		
		DataSetCenter dsCenter = getReportSetCenter().getDataSetCenter(dataSetName);
		if (dsCenter == null) {
			throw new JRSInvalidParameterException( 220022, new String[]{ dataSetName }, null ); 
		}
		
		if (!paraHash.containsKey("java_formula"))
			throw new JRSInvalidParameterException( 220023 ); 
		
		if (!paraHash.containsKey("is_fast_pass"))
			throw new JRSInvalidParameterException( 220023 ); 			
	}

	

	/**
	 * Creates the raw data query for the given data set center.
	 */
	private JRawDataQuery genRawDataQuery(JDataEngine docEngine, int rawDataId, DataSetCenter center, boolean trigBursting)
    	throws JRScheduleException {
		// Decision order: data block (bursting with trigBursting), stored RSD result set,
		// goto-detail ResultSet, cached result named by a driver URL, then by mapping source (1
		// data source or dynamic query, 4 on-demand, 3 returns null). Sets with only constant
		// global formulas get a formula-only query, and sets with neither return null. The query
		// then gets mapping names, formulas, parameters, special fields and, outside bursting,
		// filters.
		if(JRLog.isTrace(6)) {
			
			JRLog.trace(6, "JRptSetEngine.genRawDataQuery()..., rawDataId: " + rawDataId
					+ " dataSetName: " + center.getDataSetName() + "useDataBlock: " + trigBursting);
		}
		JRawDataQuery rawDataQuery = null;
		String dataSetName = center.getDataSetName();
		JetRptDataSet dataSet = rptSet.getDataSet(dataSetName);
		String mappingNames[] = null;
		String dataSourceName = dataSet.getDataSourceName();
		String qryName = dataSet.getQueryName();
		// A fresh listener is attached on every build; runDataSet reads it after preparing the
		// query, and requestRunReport forwards its error.
		center.setRawDataListener(new DataSetListener());
		JavaFormula formula = null;
		
		// Only data sets with DB fields or pass-1 formulas take the source-selection path; the
		// branches further down handle formula-only and empty sets.
		if (center.hasDbFieldOrPass1Formula()) {
			if (isBursting() && trigBursting) {
				DataBlock dBlock = center.getDataBlock();
				
				try {
					java.sql.ResultSet resultSet = dBlock.createResultSet();
					// skipWhereCheck is true only here. Data blocks are accepted even when a where
					// portion or security where string is set, while the other result-set paths
					// throw 220030 in that case.
					rawDataQuery = createDynamicQueryFromResultSet(docEngine, rawDataId, center, resultSet, getBurstingBindInfo(resultSet, center), false, true);
					
					Tools.logTrace(6, "create dynamic query(bursting), raw data query id: " + rawDataId);
				} catch (DSException e) {
					throw new JRScheduleException(220011, new String[] { dataSetName }, e);
				} catch (SQLException e1) {
					throw new JRScheduleException(220011, new String[] { dataSetName }, e1);
				}
			} else if (isBurstingRsd() || isRsd() && center.getRsdResultSet() != null) {
				try {
					java.sql.ResultSet resultSet = null;
					String[][] bindInfo = null;
					if (isBurstingRsd()) {
						ResultSetProvidor resultSetProvidor = getReportSetEnv().getResultSetProvidor(dataSetName);
						resultSet = resultSetProvidor.getResultSet();
						bindInfo = resultSetProvidor.getBindInfo();
					} else{
						resultSet = center.getRsdResultSet().getResultSet();
						bindInfo = center.getBindInfo();
							
					}
					rawDataQuery = createResultSetQuery(docEngine, rawDataId, center, resultSet, bindInfo, false);
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, "isBurstingRsd(): " + isBurstingRsd() + " isRsd(): " + isRsd());
						JRLog.trace(6, "bindInfo: " + Tools.toString(bindInfo));
						JRLog.trace(6, "trace rsd query... createQuery, rawDataId: " + rawDataId 
								+ " rawDataQuery: " + rawDataQuery + " resultSet: " + resultSet);
						JRLog.trace(6, "create dynamic query(RSD|BurstingRsd), raw data query id: " + rawDataId);
					}
				} catch (DSException e) {
					throw new JRScheduleException(220011, new String[] { dataSetName }, e);
				} catch (SQLException e1){
					throw new JRScheduleException(220011, new String[] { dataSetName }, e1);
				} catch (VersionException e2) {
					throw new JRScheduleException(220011, new String[] { dataSetName }, e2);
				}
			} else if (getType() == 3){	
				
				Tools.logTrace(6, "goto detail engine, create dynamic query.");
				DynamicQueryInfo queryInfo = getUsedDynamicQueryInfo(dataSourceName);
				java.sql.ResultSet rs = queryInfo.getResultSet();
				if (rs == null) {
					throw new JRScheduleException(220011, new String[] { dataSetName }, null);
				} else {
					try {
						rs.beforeFirst();
						rawDataQuery = createResultSetQuery(docEngine, rawDataId, center, rs, getColumnNameBindings(rs), false);
					} catch (DSException e) {
						throw new JRScheduleException(220011, new String[] { dataSetName }, e);
					} catch (SQLException e) {
						throw new JRScheduleException(220011, new String[] { dataSetName }, e);
					}
				}
			} else {
				// Source selection for ordinary engines. Record security is resolved first, so it
				// can be attached to whichever query results.
				int qryType = dataSet.getMappingListSrc();
				IBooleanExpression filters = null;
				JRecordSecurityContainer rscContainer = center.getSecContainer();
				// Record security applies only for a non-zero category. When it blocks all records
				// no filter is built here, and genRawDataQueryOption sets the option's no-record
				// flag instead.
				if (rscContainer.getCategory() != 0 && (!rscContainer.isNoRecordForSecurity())) {
					try {
						filters = rscContainer.getIExpressionForRecord( universe, dataSourceName, qryName);
	 				}
					catch (JRScheduleException e1) {
						JRLog.error(2, e1);
						throw e1;
					} catch (ConditionException e) {
						JRLog.error(2, e);
						throw new JRScheduleException(220012, new String[] { dataSetName }, e);
					}
				}
				
				
				String url = rptSetCenter.getDataDriver(dataSetName);
				if (url == null || url.length() == 0 || url.equals("CatalogQuery")) {
					Tools.logTrace(6, "get data driver from center is null.");
					url = dataSet.dataDriver.get();
				}
				// The driver test matches the one in resetRawDataQuery, so a query built from a
				// cached result is later reset from the same file.
				if (url != null && url.length() > 0 && !url.equals("CatalogQuery")) {
					Tools.logTrace(6, "data driver is not null.");
					String filePath = null;
					try {
						filePath = getLastDriverParam(url);
					}catch(UDSDriverFormatException e) {
						throw new JRScheduleException(220053, new String[] {e.getMessage()}, e);
					}
					
					JRLog.trace(6, "generate dynamic query based on cached query result set. " +
							"url: " + url + " file: " + filePath);
					
					try {
						java.sql.ResultSet rs = CachedQueryResult.loadResult(filePath);
						rawDataQuery = createResultSetQuery(docEngine, rawDataId, center, rs, getColumnNameBindings(rs), false);
						Tools.logTrace(6, "create dynamic query(ResultSet), raw data query id: " + rawDataQuery.getRawDataId());
					} catch (DSException e) {
						throw new JRScheduleException(220011, new String[] { dataSetName }, e);
					} catch (SQLException e) {
						throw new JRScheduleException(220011, new String[] { dataSetName }, e);
					}
				} else {
					switch (qryType) {
						case 1 :
							
							DynamicQueryInfo pin = getUsedDynamicQueryInfo(dataSourceName);
							try {
								// A missing info, or a query type of -1, means no dynamic query at
								// all. Whenever a data source query is built, a stream factory
								// registered for the data source is attached to it.
								if (pin != null && pin.getQueryType() != -1) {
									JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, qryName);
									
									// query types 4 and 5 need a data source that supports user connections
									if (pin.getQueryType() != 4 
											&& pin.getQueryType() != 5
											|| UniverseUtil.supportUserConnection(queriable)) {
										Tools.logTrace(6, "dynamic query info, create dynamic query.");
										rawDataQuery = createDynamicQueryWithInfo(docEngine, rawDataId, center, pin, false);
									} else {
										Tools.logTrace(6, "don't support connection and url, ignore connection or url and create data source query.");
										Tools.logTrace(6, "dynamic query type: " + pin.getQueryType());
										rawDataQuery = createDataSourceQuery(docEngine, rawDataId, center, false);
										
										InputStreamFactory isf = getStreamFactory(dataSourceName);
										if (isf != null )
											((JDataSourceQuery)rawDataQuery).setInputStreamFactory(isf);
									}
								} else {
									Tools.logTrace(6, "no dynamic query info, create datasource query.");
									rawDataQuery = createDataSourceQuery(docEngine, rawDataId, center, false);
									
									InputStreamFactory isf = getStreamFactory(dataSourceName);		
									if ( isf != null )
										((JDataSourceQuery)rawDataQuery).setInputStreamFactory(isf);
								}
								Tools.logTrace(6, "create raw data query, raw data query id: " + rawDataQuery.getRawDataId());
							} catch (DSException e) {
								throw new JRScheduleException(220011, new String[] { dataSetName }, e);
							}catch (SQLException e) {
								throw new JRScheduleException(220011, new String[] { dataSetName }, e);
							}
							break;
						case 4 :
							DynamicQueryInfo idsC = getUsedDynamicQueryInfo(dataSourceName);
							try {
								// On-demand queries also get a join list, computed from the
								// mapping fields and the data set's join names.
								rawDataQuery = createDemandQuery(docEngine, rawDataId, center, idsC, false);
								InputStreamFactory isf = getStreamFactory(dataSourceName);	
								if ( isf != null )
									((JDemandQuery)rawDataQuery).setInputStreamFactory(isf);
								String fullFieldName[] = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);
								String joinNames[] = (String[]) ((JetRptOnDemandDataSet) dataSet).getJoinNames().toArray(new String[0]);
								String onDemandJoinNames[] = DataTools.getJoins(universe, dataSourceName, qryName, fullFieldName, joinNames);
								((JDemandQuery) rawDataQuery).setJoinList(onDemandJoinNames);
								Tools.logTrace(6, "create on demond query, raw data query id: " + rawDataQuery.getRawDataId());
								Tools.logTrace(6, "joinNames: " + Tools.toString(onDemandJoinNames));
							} catch (DSException e) {
								throw new JRScheduleException(220011, new String[] { dataSetName }, e);
							} catch (BLException e) {
								throw new JRScheduleException(220011, new String[] { dataSetName }, e);
							}
							break;

 
						// Hds data sets return null here. initRawDataQuery never gets this far for
						// them, because it stops earlier on the same source value.
						case 3 :
							
							Tools.logTrace(6, "hds data set need not to do first interaction, dataSetName: " + center.getDataSetName());
						return null;
 
						default :
							// Any other mapping source value is treated as an invalid template and
							// throws 220003.
							throw new JRSInvalidTemplateException(220003);
					}
				}
				try {
					Tools.logTrace(6, "Query: " + rawDataQuery.getQueryId() + " sec expression: " + filters);
					// In bursting mode with trigBursting, the record-security filter is not set on
					// the query; in every other case it is combined with the data set filters
					// further down.
					if (!isBursting() || !trigBursting) {
						rawDataQuery.setFilters(filters);
					}
					// Every query built on this path gets the engine's security context, whichever
					// source it uses.
					rawDataQuery.setSecurityContext(secCxt);
				} catch (DSException e) {
					throw new JRScheduleException(220011, new String[] { dataSetName }, e);
				}
				
			}

			mappingNames = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);
		} else if (center.hasConstantGlobalFormula()) {
			try {
				rawDataQuery = createConstantFormulaQuery(docEngine, rawDataId, center, false);
			} catch (DSException e) {
				throw new JRScheduleException(220011, new String[] { dataSetName }, e);
			}
			
			mappingNames = center.getConstantGlobalFormulaNames();
		} else {
			Tools.logTrace(6, "no db fields and formula. error.");
			return null;
		}
		
		if(JRLog.isTrace(6)) {
			
			JRLog.trace(6, "rptSetName: "+rptSetCenter.getRptSetName());
			JRLog.trace(6, "rawDataQueryId: " + rawDataId + " query: " + rawDataQuery);
			JRLog.trace(6, "dataSourceName: " + dataSourceName + " queryName: " + qryName);
			JRLog.trace(6, "raw data query mapping name: " + Tools.toString(mappingNames));
			
		}
		try {
			
			// Common tail: every kind of query gets the same mapping names, formulas, parameters
			// and special fields.
			rawDataQuery.setMappingNames(mappingNames);
			formula = rptSetCenter.getJavaFormula(dataSourceName);
			
			ArrayList ccFormulaList = new ArrayList();
			addCFJavaFormulas(ccFormulaList, dataSetName);
			addFlyJavaFormulas(ccFormulaList, dataSetName);
			
			// The container holds the data source's java formula first, then the CF and fly
			// formulas of every view engine that uses the same data source or business logic, so
			// prepareJavaFormula sees them together.
			JavaFormulaContainer container = new JavaFormulaContainer();
			container.addJavaFormula((ExecutableJavaFormula)formula);
			
			if (!ccFormulaList.isEmpty()) {
				for (int i = 0; i < ccFormulaList.size(); i ++) {
					container.addJavaFormula((ExecutableJavaFormula)ccFormulaList.get(i));
				}
			}
			// The center prepares the whole container before it is set on the query, so the query
			// receives formulas that are already prepared.
			rptSetCenter.prepareJavaFormula(container);
		
			rawDataQuery.setJavaFormula(container);
			Tools.logTrace(6, "set java formula: " + formula  + " to raw data query, id: " + rawDataId);
 
			rawDataQuery.setBatchRun(isBatchRun);
			// No override table is passed, so parameter values come only from the buffer and,
			// failing that, from universe descriptors.
			rawDataQuery.setParameterValues(getParameterValueList(dataSetName, null));
			// A new SpecialFields is built on each call and cached on the center, where
			// getSpecialFields(String) reads it back.
			SpecialFields specialFields = getSpecialFields();
			center.setSpecialFields(specialFields);
			
			rawDataQuery.setSpecialFields(specialFields);
			// Report formulas are the merged table from getFormulas: CF formulas with fly formulas
			// on top.
			rawDataQuery.setReportFormulas(getFormulas(center));
		} catch (DSException e) {
			throw new JRScheduleException(220011, new String[] { dataSetName }, e);
		}
		// Filter combination: the data set filter AND its pre-filter, then AND the record-security
		// filter the query received above. For example, filter A, pre-filter B and security filter
		// S give (A and B) and S.
		if (!isBursting() || !trigBursting) {
			IExpression filters = null;
			try {
				IBooleanExpression dataSetFilter = (IBooleanExpression)dataSet.getPreIExpression(true);
				IBooleanExpression setFilter = (IBooleanExpression)dataSet.getIExpression(true);
				
				Tools.logTrace(6, "data set filter: " + setFilter);

				filters = (IBooleanExpression)ReportTools.getAndExpression(setFilter, dataSetFilter);
			} catch (ConditionException e) {
				throw new JRScheduleException(220011, new String[] { dataSetName }, e);
			}
			try {
				IBooleanExpression recSecFilter = (IBooleanExpression) rawDataQuery.getFilters();
				
				Tools.logTrace(6, "record security filter: " + recSecFilter);
				if (recSecFilter != null) {
					filters = ReportTools.getAndExpression(filters, recSecFilter);
				}
				Tools.logTrace(6, "set raw data query filter, id: " + rawDataQuery.getQueryId() + " expression: " + filters);
				rawDataQuery.setFilters(filters);
			} catch (DSException e1) {
				throw new JRScheduleException(220012, new String[] { center.getDataSetName() }, e1);
			} catch (ConditionException e2) {
				throw new JRScheduleException(220012, new String[] { center.getDataSetName() }, e2);
			}
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.genRawDataQuery(), return: " + rawDataQuery);
		}
		return rawDataQuery;
	}

	
	/**
	 * Collects the CF java formula for the data set's data source from every view of every report
	 * with an engine; views returning null add nothing.
	 */
	private void addCFJavaFormulas(List ccFormulaList, String dataSetName) {
		JetRptDataSet dataSet = getReportSet().getDataSet(dataSetName);
		
		if (dataSet == null) return;
		
		String dataSourceName = dataSet.getDataSourceName();
		String[] viewNames = null;
		String[] reportNames = getReportNames();
		
		for (int i = 0; reportNames != null && i < reportNames.length; i ++) {
			JRSReportEngine reportEngine = getReportEngine(reportNames[i]);
			viewNames = reportEngine.getViewNames();
			for (int j = 0; viewNames != null && j <viewNames.length; j ++) {
				JavaFormula formula = reportEngine.getViewEngine(viewNames[j]).getCFJavaFormula(dataSourceName);
				if (formula != null) {
					ccFormulaList.add(formula);
				}
			}
		}
		
	}

	/**
	 * Collects the CF formulas and fly formulas of the data set center into one table.
	 */
	private Hashtable getFormulas(DataSetCenter center) {
		// The fly formulas are added after the CF formulas, so a name present in both tables keeps
		// the fly formula.
		Hashtable table = new Hashtable();
		Hashtable cfTable = center.getCFFormulas();
		Hashtable ccTable = center.getFlyFormulas();
		
		table.putAll(cfTable);
		table.putAll(ccTable);
		
		return table;
	}


	/**
	 * Collects the fly java formula of every view for the data source, query and business logic
	 * name of the data set. A data set without business logic adds nothing.
	 */
	private void addFlyJavaFormulas(List ccFormulaList, String dataSetName) {
		JetRptDataSet dataSet = getReportSet().getDataSet(dataSetName);
		
		if (dataSet == null) return;
		
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		ObjectLogicFactory.getDataContainerLogic();
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
		
		if (bl == null) return;
		String blName = bl.getName();
		String[] viewNames = null;
		String[] reportNames = getReportNames();
		
		for (int i = 0; reportNames != null && i < reportNames.length; i ++) {
			JRSReportEngine reportEngine = getReportEngine(reportNames[i]);
			viewNames = reportEngine.getViewNames();
			for (int j = 0; viewNames != null && j <viewNames.length; j ++) {
				JavaFormula formula = reportEngine.getViewEngine(viewNames[j]).getFlyJavaFormula(dataSourceName, queryName, blName);
				if (formula != null) {
					ccFormulaList.add(formula);
				}
			}
		}
		
	}


	/**
	 * Same mapping-name choice as genRawDataQuery: DB field and pass-1 formula names, else
	 * constant global formula names, else an empty array. An unknown data set throws a
	 * JRScheduleException without a code.
	 */
	public String[] getMappingNamesInRawQuery(String dataSetName) throws JRScheduleException {
		DataSetCenter center = rptSetCenter.getDataSetCenter(dataSetName);
		if (center == null) {
			throw new JRScheduleException();
		}
		
		String[] mappingNames = null;
		
		if (center.hasDbFieldOrPass1Formula()) {
			mappingNames = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);
		} else if (center.hasConstantGlobalFormula()) {
			mappingNames = center.getConstantGlobalFormulaNames();
		} else {
			Tools.logTrace(6, "no any mapping name used in data set " + dataSetName);
			mappingNames = new String[0];
		}
		return mappingNames;
	}


	/**
	 * One ParamDesc per name in the parameter buffer. The values passed in only override buffer
	 * entries and add no new names.
	 */
	private ParameterValueList getParameterValueList(String dataSetName, Hashtable constantGlobalFormula) throws DSException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getParameterValueList()..., dataSetName: " + dataSetName
					+ "params: " + constantGlobalFormula);
		}
		ParameterValueList list = new ParameterValueList();
		Hashtable table = getParamsBuffer();
		
		if (table != null && !table.isEmpty()) {
			Set keySet = table.keySet();
			Iterator iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String paramName = (String) iterator.next();
				ParamDesc paramDesc = getParamDesc(paramName, constantGlobalFormula, table);
				Tools.logTrace(6, "add to parameter list: " + paramDesc);
				list.addParameterValue(paramDesc);
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.getParameterValueList().");
		
		return list;
	}

	/**
	 * Lookup order: the override table, then the buffer, then the universe. A descriptor found in
	 * the universe is stored into the parameter buffer, so later calls find it there.
	 */
	private ParamDesc getParamDesc(String paramName, Hashtable constantGlobalFormula, Hashtable paramBuff) {
		ParamDesc desc = null;
		if (constantGlobalFormula != null)
			desc = (ParamDesc) constantGlobalFormula.get(paramName);
		if (desc == null)
			desc = (ParamDesc) paramBuff.get(paramName);
		if (desc == null) {
			desc = UniverseTools.getParamDesc(paramName, getUniverse());
			getParameterManager().getParamBuff().put(paramName, desc);
		}
		return desc;
	}

	
	
	/**
	 * Returns the next serial number of the report set center, used as raw data id.
	 */
	protected int getRawDataId() {
		// Raw, cube and group queries all draw their ids from this counter, so the ids do not
		// repeat within the center.
		return rptSetCenter.getSerialNo();
	}


	/**
	 * Use accessor to access raw data, hide SQL if db raw data
	 * 
	 * @param center
	 * @throws JRScheduleException
	 */
	public void initRawDataQuery(DataSetCenter center) throws JRScheduleException {
		// Order of checks: hds sets are left alone. When no new raw query is needed, only the cube
		// query is brought up to date. Otherwise the old cube query is closed first, because it
		// refers to the old raw query's id.
		long analyzeTime = 0;
		
		if(JRLog.isTrace(6)) {
			analyzeTime = System.currentTimeMillis();
			JRLog.trace(6, "JRptSetEngine.initRawDataQuery()..., dataSetName: " + center.getDataSetName());
		}
		
		String dataSetName = center.getDataSetName();
		JetRptDataSet jrDataSet = rptSet.getDataSet(dataSetName);
	
		// data set is HDS
		if(jrDataSet.getMappingListSrc() == 3) { // this dataset is hds
			Tools.logTrace(6,"data set is hds.");
			
			return;
		}
		
		// No new raw query is needed, but the cube query may still be due; initCubeQuery returns
		// at once when it is not.
		if(!center.needInitQuery()) {
			this.initCubeQuery(center);			
			Tools.logTrace(6,"return needInitQuery: " + center.needInitQuery());
			
			return;
		}
		
		// must close cube query and create raw data query again
		this.closeCubeQuery(center);
				
		// data set has not data.
		if(!center.hasData()) {
			// A center without data keeps its closed cube query and gets no raw query.
			Tools.logTrace(6,"data set has not data, dataSetName: " + center.getDataSetName());
			
			return;
		}
		
		// every data set has db fields or formula, that need raw data query to execute.
		if(!center.hasDbFieldOrPass1Formula() && !center.hasConstantGlobalFormula()) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "no db fields and formula. ");
				JRLog.trace(6, "hasUsed():" + center.hasUsed());
			
			}
			return;
		}
		
		// The id is taken before the query is built but stored on the center only when a query
		// comes back; a null result leaves the old raw query and flags in place.
		int rawDataId = this.getRawDataId();
		
		JRawDataQuery rawDataQuery = this.genRawDataQuery(dataEngine, rawDataId, center, true);
		if(rawDataQuery == null){
		    return;
		}
		center.setRawDataId(rawDataId);

		// The previous raw query is closed only after the new one exists; a close failure is only
		// logged.
		if(center.getRawDataQuery() != null) {
			try {
				Tools.logTrace(6, "init raw data query, close raw data query, id: " + center.getRawDataQuery().getQueryId());
				center.getRawDataQuery().close();
			} catch (DSException de) {
				JRLog.error(3, de);
			}			
		}
				
		// The new query replaces the old one and is marked as needing a run. The cube query is
		// then rebuilt on the new raw data id.
		center.setRawDataQuery(rawDataQuery);
		center.setNeedInitQuery(false);
		center.setNeedRefresh(true);
		
		this.initCubeQuery(center);
		
		if(JRLog.isTrace(6)) {
		    JRLog.trace(6, "init raw data query, cost time(include init cube query): " + (System.currentTimeMillis() - analyzeTime) + "[ms]");
		    JRLog.trace(6, "End of JRptSetEngine.initRawDataQuery()...");
		}
	}


	/**
	 * Builds a cube query only when the center's cube model has at least one dimension. Building
	 * failures become 220028 with the data set name, and the init flag is cleared in either case.
	 */
	public void initCubeQuery(DataSetCenter dataSetCenter) throws JRScheduleException {
		long analyzeTime = 0;
		
		if(JRLog.isTrace(6)) {
			analyzeTime = System.currentTimeMillis();
			JRLog.trace(6, "JRptSetEngine.initCubeQuery()..., dataSetName: " + dataSetCenter.getDataSetName());
		}
		
		if(!dataSetCenter.needInitCubeQuery()) {
			Tools.logTrace(6, "don't need init cube query, return!");			
			Tools.logTrace(6, "End of JRptSetEngine.initCubeQuery()...");
			
			return;
		}
		this.closeCubeQuery(dataSetCenter);
		
		CubeModel cubeModel = dataSetCenter.getCubeModel();
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,"cube model: " + cubeModel);
		}
		
		JCubeQuery  cubeQuery = null;
		if(cubeModel != null && cubeModel.getDimensions() != null && cubeModel.getDimensions().length > 0 ) {
			Tools.logTrace(6, "create cube., ");
			
			// The cube query takes a fresh id of its own and the current raw data id as its base.
			int cubeQueryId = getRawDataId();
			try {
				cubeQuery = CubeQueryBuilder.buildCubeQuery(dataEngine, dataSetCenter.getRawDataId(), cubeQueryId, dataSetCenter.getCubeModel());
			} catch(DSException de) {
				throw new JRScheduleException(220028, new String[]{dataSetCenter.getDataSetName()}, de);
			}
			dataSetCenter.setCubeQueryId(cubeQueryId);
			
			dataSetCenter.setCubeQuery(cubeQuery);
			
			Tools.logTrace(6, "generated cube query, id: " + cubeQueryId);
		} else {
			Tools.logTrace(6, "don't create cube., ");
		}
		
		dataSetCenter.setNeedInitCubeQuery(false);
				
		if(JRLog.isTrace(6)) {
		    JRLog.trace(6, "init cube query, cost time: " + (System.currentTimeMillis() - analyzeTime) + "[ms]");
		    
		    JRLog.trace(6, "End of JRptSetEngine.initCubeQuery().");
		}
	}

	
	/**
	 * Closes and forgets the current cube query. A close failure is logged, and the reference is
	 * still cleared.
	 */
	private void closeCubeQuery(DataSetCenter dataSetCenter) {
		if(dataSetCenter.getCubeQuery() != null) {
			try {
				if(JRLog.isTrace(6))
				    JRLog.trace(6, "close cube query, id: " + dataSetCenter.getCubeQuery().getQueryId());
				dataSetCenter.getCubeQuery().close();
			} catch (DSException de) {
				JRLog.error(3, de);
			}
			dataSetCenter.setCubeQuery(null);
		}
	}


	
	/**
	 * Builds a data source query from the universe, the data source and query names, the pass-1
	 * constant formulas, the resolved where clause and the security where string, plus the option
	 * from genRawDataQueryOption. The data set must be a JetRptQueryDataSet because of the cast.
	 */
	private JDataSourceQuery createDataSourceQuery(JDataEngine dataEngine, int queryId, DataSetCenter dataSetCenter, boolean withEva) throws DSException {
		Tools.logTrace(6, "JRptSetEngine.genDataSourceQuery()...");
		
		DataSet dataSet = dataSetCenter.getDataSet();		
		JDataSourceQuery dataSourceQuery = dataEngine.createDataSourceQuery(queryId);
		dataSourceQuery.setCatalog(this.universe);
		dataSourceQuery.setDataSourceName(((JetRptQueryDataSet) dataSet).getDsName());
		dataSourceQuery.setQueryName(dataSet.getQueryName());
		dataSourceQuery.setPass1Formulas(rptSetCenter.getConstantPass1Formulas(dataSetCenter.getDataSetName()));
		// The where clause comes from getWhereClause (literal portion first, then named portion)
		// and the security string from the record security container; the two are set separately
		// on the query.
		String wherePortion = this.getWhereClause(dataSetCenter);
		String secWhere = dataSetCenter.getSecContainer().getWhereStringForAcl();
		
		Tools.logTrace(6,"set where string: " + wherePortion);
		dataSourceQuery.setWherePortion(wherePortion);
		
		Tools.logTrace(6,"set security where string: " + secWhere);		
		dataSourceQuery.setPolicy(secWhere);

		
		// set query option
		dataSourceQuery.setOption(this.genRawDataQueryOption(dataSetCenter, withEva));
		Tools.logTrace(6, "End of JRptSetEngine.genDataSourceQuery().");
		
		return dataSourceQuery;
	}

	
	/**
	 * The data description is built from the dynamic query info together with the catalog fields,
	 * the where clause and the security where string.
	 */
	private JDynamicQuery createDynamicQueryWithInfo(JDataEngine dataEngine, int queryId, DataSetCenter dataSetCenter, DynamicQueryInfo info, boolean withEva) throws SQLException, DSException, JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genDynamicQuery()..., DynamicQueryInfo");
		
		DataSet dataSet = dataSetCenter.getDataSet();		
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		String dataSetName = dataSetCenter.getDataSetName();
		JDynamicQuery dynaQuery = dataEngine.createDynamicQuery(queryId);
		dynaQuery.setPass1Formulas(rptSetCenter.getConstantPass1Formulas(dataSetName));
		
		String[] mappingFields = rptSetCenter.getAllMappingFields(dataSetName);
			
		String wherePortion = getWhereClause(dataSetCenter);
		String secWhere = dataSetCenter.getSecContainer().getWhereStringForAcl();
		
		dynaQuery.setDataDescription(DataTools.genDataDescription(info, this.universe, dataSourceName, queryName, mappingFields, 
						wherePortion, null, secWhere));
		
		RawDataQueryOption option = this.genRawDataQueryOption(dataSetCenter, withEva);
		// Fetch-support usage follows the info, as in the matching branch of resetRawDataQuery.
		option.setUseFetchSupportInfo(info.isFetchSupportInfo());
		
		dynaQuery.setOption(option);
		
		Tools.logTrace(6, "end of JRptSetEngine.genDynamicQuery()");
		
		return dynaQuery;
	}

	
	/**
	 * When columnBindings is null, columns are matched against all mapping fields of the data set;
	 * otherwise the given name pairs are used. Unless skipWhereCheck is set, a where clause or
	 * security where string throws 220030.
	 */
	private JDynamicQuery createDynamicQueryFromResultSet(JDataEngine dataEngine, int queryId, DataSetCenter dataSetCenter, ResultSet resultSet, 
			String[][] columnBindings, boolean withEva, boolean skipWhereCheck) 
	throws DSException, SQLException, JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genDynamicQuery()..., resultSet");
		
		DataSet dataSet = dataSetCenter.getDataSet();		
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
				
		// check where exists
		if(!skipWhereCheck && DataTools.hasWhereStr(getWhereClause(dataSetCenter), null, dataSetCenter.getSecContainer().getWhereStringForAcl()))
			throw new JRScheduleException(220030);
		JDynamicQuery dynaQuery = dataEngine.createDynamicQuery(queryId);
		MappingNameBindInfo[] bindInfo = null;
		if(columnBindings == null) {
			String dataSetName = dataSetCenter.getDataSetName();
			String[] fieldNames = rptSetCenter.getAllMappingFields(dataSetName);

			// bind info equal to mapping field.
			bindInfo = DataTools.getMappingNameBindInfos(resultSet, fieldNames, this.universe, dataSourceName, queryName);
		} else {
			// set bind info with bind position and bind name.
			bindInfo = DataTools.getMappingNameBindInfos(columnBindings, resultSet);
		}

		DataDescription dataDesc = DataDescription.create(resultSet, this.universe, dataSourceName, queryName, bindInfo);
		dynaQuery.setDataDescription(dataDesc);
		dynaQuery.setOption(this.genRawDataQueryOption(dataSetCenter, withEva));
		
		// The data set's pass-1 constant formulas are set last, after the description and the
		// option.
		dynaQuery.setPass1Formulas(rptSetCenter.getConstantPass1Formulas(dataSetCenter.getDataSetName()));
		
		return dynaQuery;
	}

	
	
	/**
	 * create a accessor of type resultset for data set
	 */
	private JDynamicQuery createResultSetQuery(JDataEngine dataEngine, int queryId, DataSetCenter dataSetCenter, 
			ResultSet resultSet, String[][] columnBindings, boolean withEva) 
	throws DSException, SQLException, JRScheduleException {
		// Always applies the where check, unlike the bursting data-block path in genRawDataQuery.
		return this.createDynamicQueryFromResultSet(dataEngine, queryId, dataSetCenter, resultSet, columnBindings, withEva, false);
	}

	
	
	/**
	 * create a dynamic accessor of constant formulas, don't support where and security where requirement
	 */
	private JDynamicQuery createConstantFormulaQuery(JDataEngine dataEngine, int queryId, DataSetCenter dataSetCenter, boolean withEva) 
			throws DSException, JRScheduleException {
		
		// A where clause or security where string throws 220033. The description is built from the
		// center's constant global formulas, resolved against the CF and fly formulas from
		// getFormulas.
		Tools.logTrace(6, "JRptSetEngine.genDynamicQueryOfConstantFormula()...");

		// check where exists
		String where = getWhereClause(dataSetCenter);
		String secWhere = dataSetCenter.getSecContainer().getWhereStringForAcl();
		if(DataTools.hasWhereStr(where, null, secWhere))
		    throw new JRScheduleException(220033);
			
		JDynamicQuery dynaQuery = dataEngine.createDynamicQuery(queryId);
		
		// build formula table
		Hashtable ht = this.getFormulas(dataSetCenter);
				
		dynaQuery.setDataDescription(DataDescription.create(dataSetCenter.getConstantGlobalFormulas(this.universe, ht)));
		dynaQuery.setOption(this.genRawDataQueryOption(dataSetCenter, withEva));
		
		return dynaQuery;
	}

	
	/**
	 * Query type 4 takes its description from the info's connection, and type 5 from the JDBC
	 * driver, URL, user and password. Any other type, or no info, leaves the catalog-based setup
	 * in place.
	 */
	private JDemandQuery createDemandQuery(JDataEngine dataEngine, int queryId,
			DataSetCenter dataSetCenter,
			DynamicQueryInfo queryInfo, boolean withEva) throws DSException {
		Tools.logTrace(6, "JRptSetEngine.genDemandQuery()...");
		
		DataSet dataSet = dataSetCenter.getDataSet();		
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		
		
		JDemandQuery demandQuery = dataEngine.createDemandQuery(queryId);
		demandQuery.setCatalog(this.universe);
		demandQuery.setDataSourceName(dataSourceName);
		demandQuery.setQueryName(queryName);
		
		demandQuery.setOption(this.genRawDataQueryOption(dataSetCenter, withEva));
		
		// Without an info, the demand query keeps only the catalog, data source and query names
		// set above.
		if(queryInfo != null) {
			DataDescription dataDesc = null;
			switch(queryInfo.getQueryType()) {
				case 4: {
					dataDesc = DataTools.genDataDescription(queryInfo.getConnection());
					break;
				}
				case 5: {
					dataDesc = DataTools.genDataDescription(this.getUniverse(), dataSourceName, queryInfo.getJdbcDriver(), 
							queryInfo.getUrl(), queryInfo.getUserId(), queryInfo.getPassword());
					break;
				}
			}

			if(dataDesc != null) {
				demandQuery.setDataDescription(dataDesc);
			}
		}
		return demandQuery;
	}



	/**
	 * Binding table of two rows: row 0 holds the upper-cased column names and row 1 the same names
	 * as mapping names. For columns "id" and "Name" it gives {{"ID","NAME"},{"ID","NAME"}}.
	 */
	private String[][] getColumnNameBindings(ResultSet resultSet) 
	throws SQLException {
		ResultSetMetaData rsMetaData = null;
		int colCount = 0;
		String[][] columnBindings = null;

		rsMetaData = resultSet.getMetaData();
		colCount = rsMetaData.getColumnCount();

		columnBindings = new String[2][colCount];

		for(int i = 0; i < columnBindings[0].length; i ++) {
			// JDBC column indexes start at 1, hence i + 1.
			columnBindings[0][i] = rsMetaData.getColumnName(i + 1).toUpperCase();
			columnBindings[1][i] = columnBindings[0][i];
		}
		
		return columnBindings;
	}

	

	/**
	 * Like getColumnNameBindings, but a column is left out when its formula, directly or through
	 * formulas it references, calls the CURRENTBURSTINGSCHEMA or ISRUNBURSTING built-ins. Columns
	 * without a formula are taken as DB fields and kept. For columns ID and F1, where F1 uses F2
	 * and F2 calls ISRUNBURSTING, the result is {{"ID"},{"ID"}}.
	 */
	private String[][] getBurstingBindInfo(ResultSet resultSet, DataSetCenter dataSetCenter) 
	throws SQLException{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getBurstingBindInfo()...");
		}
		
		getUniverse();

		// array of columnName and mapping, first is columnName, second is mapping field.
		DataSet dataSet = dataSetCenter.getDataSet();
		String dataSourceName = dataSet.getDataSourceName();
		ResultSetMetaData rsMetaData = null;
		int colCount = 0;
		String[][] columnBindings = null;

		rsMetaData = resultSet.getMetaData();
		colCount = rsMetaData.getColumnCount();
		
		JetUFormula formu = null;
		// CF and fly formulas are merged under upper-cased names, so lookups by upper-cased column
		// name find them; fly formulas override CF ones with the same name.
		Hashtable ht = new Hashtable();
		Hashtable[] hts = new Hashtable[]{dataSetCenter.getCFFormulas(), dataSetCenter.getFlyFormulas()};
		for(int i = 0; i < hts.length; i ++) {
			if(hts[i] != null) {
				Iterator it = hts[i].keySet().iterator();
				String fName = null;
				while(it.hasNext()) {
					fName = (String) it.next();
					ht.put(fName.toUpperCase(), hts[i].get(fName));
				}
			}
		}

		String refRes = null;
		
		ArrayList fieldsRef2Bursting = new ArrayList();
		for(int i = 0; i < colCount; i ++) {
			refRes = rsMetaData.getColumnName(i + 1).toUpperCase();
			
			// here get bind formula from catalog first, not from datasource.
			formu = findFormula(refRes, dataSourceName, ht);
			// A column whose formula uses a bursting built-in is left out of the binding;
			// everything else is kept.
			if(formu != null) {
				boolean ref2Bursting = referencesBursting(formu, dataSourceName, ht);
				
				if(ref2Bursting) {
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, "column " + refRes + " is referenced to bursting build in function, don't set to bind info.");
					}
				} else {
					fieldsRef2Bursting.add(refRes);
				}
			} else {// must be db field, include in the bind info
				fieldsRef2Bursting.add(refRes);
			}
		}
		
		// init bind information
		columnBindings = new String[2][fieldsRef2Bursting.size()];
		for(int i = 0; i < fieldsRef2Bursting.size(); i ++) {
			columnBindings[0][i] = (String) fieldsRef2Bursting.get(i);
			columnBindings[1][i] = columnBindings[0][i];
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.getBurstingBindInfo(), return: " + Tools.toString(columnBindings));
		}
		return columnBindings;
	}

	
	/**
	 * The catalog formula of the data source wins; the merged report formula table is consulted
	 * only when the catalog has none.
	 */
	private JetUFormula findFormula(String resourceName, String dataSourceName, Hashtable ht) {
		JetUFormula formu = getUniverse().getDatabase(dataSourceName).getFormulaByResourceName(resourceName);

		if(formu == null){
			if(ht != null && ht.containsKey(resourceName)){
				formu = (JetUFormula) ht.get(resourceName);
			}
		}
		return formu;
	}

	
	/**
	 * Recursive: true when this formula, or any formula it references, calls one of the two
	 * bursting built-ins. Referenced names are upper-cased before the lookup.
	 */
	private boolean referencesBursting(JetUFormula fromFormu, String dataSourceName, Hashtable ht) {
		String currentBurstingSchema = "CURRENTBURSTINGSCHEMA";
		String isRunBursting = "ISRUNBURSTING";
		
		Vector refRes = fromFormu.getFormulaInfo().getRefBuildInFunctions();
		// The built-in test comes first, so a formula that calls a bursting built-in directly
		// returns true without its references being looked at.
		if(refRes.contains(currentBurstingSchema) || refRes.contains(isRunBursting)){
			return true;
		}

		// find formula resource name in formula, if have, find the resource object.
		refRes = fromFormu.getRefFormuFld();
		if(refRes == null || refRes.isEmpty())
			return false;
		
		JetUFormula formu = null;
		for(int i = 0; i < refRes.size(); i ++) {
			formu = findFormula(((String)refRes.get(i)).toUpperCase(), dataSourceName, ht);
			if(referencesBursting(formu, dataSourceName, ht)) {
				return true;
			}
		}

		return false;
	}

	

	/**
	 * Parses the URL as a UDS driver and returns its last parameter. A malformed URL rethrows the
	 * UDSDriverFormatException, which callers turn into 220053.
	 */
	private String getLastDriverParam(String jdbcDriver) throws UDSDriverFormatException {
		UDSDriver driver = null;
		
		try {
			driver = new UDSDriver(jdbcDriver);
		} catch (UDSDriverFormatException e) {
			throw e;
		}
		
		String[] params = driver.getParams();
		return params[params.length - 1];
	}

	
	/**
	 * true ::: don't access report data
	 * false ::: access original report data
	 * 
	 * @param rsContainer
	 * @return
	 */
	private boolean isNoRecordSecurity(JRecordSecurityContainer rsContainer) {
		// Records are blocked only when a container exists and its category is non-zero; otherwise
		// the container's own flag is ignored.
		boolean blockRecord = false;

		if(rsContainer != null && rsContainer.getCategory() != 0) {
			blockRecord = rsContainer.isNoRecordForSecurity();
		}

		return blockRecord;
	}


	
	/**
	 * A where name set for the data source/query pair wins; a blank one falls back to the set-wide
	 * where name.
	 */
	private String getWhereNameFor(DataSetCenter ds) {
		JetRptDataSet dataSet = ds.getDataSet();
		String dsName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		
		String whereName = rptSetCenter.getWhereName(dsName, queryName);
		if(whereName == null || whereName.trim().length() == 0){
		    whereName = rptSetCenter.getWhereName();
		}
		return whereName;
	}

	
	/**
	 * Same fallback for the literal where portion: the data source/query entry first, then the
	 * set-wide portion when the first is null or blank.
	 */
	private String getWherePortion(DataSetCenter ds) {
		JetRptDataSet dataSet = ds.getDataSet();
		String dsName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		
		String whereStr = rptSetCenter.getWherePortion(dsName, queryName);
		if(whereStr == null || whereStr.trim().length() == 0){
		    whereStr = rptSetCenter.getWherePortion();
		}
		return whereStr;
	}

	
	
	/**
	 * Example: with no literal portion for "DS/Q" or for the set, but a where name "W" set, the
	 * result is the universe's where portion for "W". A literal portion always wins over any name.
	 */
	private String getWhereClause(DataSetCenter ds) {
		String whereStr = getWherePortion(ds);
		if(whereStr == null || whereStr.trim().length() == 0){
		    String whereName = getWhereNameFor(ds);
		    if(whereName != null){
		    	whereStr = universe.getWherePortion(whereName);
		    }		    
		}
		return whereStr;
	}


	/**
	 * All four date and time fields come from one modified date, so the print date and the
	 * modified date carry the same instant.
	 */
	public SpecialFields getSpecialFields() {
		SpecialFields sf = new SpecialFields();
		sf.setUserName(new DbChar(this.getUserName()));
		Date date = this.getSysVariable().getModifiedDate();
		sf.setModifiedDate(new DbDate(new java.sql.Date(date.getTime())));
		sf.setModifiedTime(new DbTime(new Time(date.getTime())));
		sf.setPrintDate(new DbDate(new java.sql.Date(date.getTime())));
		sf.setPrintTime(new DbTime(new Time(date.getTime())));
		
		return sf;
	}


	public int getEngineStatus(String name, String key) {
		return 0;
	}


	public void runReport(Hashtable hsParams) {}

	
	public void setUniverse(JetUUniverse u) {
		this.universe = u;
	}

	
	public JetUUniverse getUniverse() {
		return this.universe;
	}

	
	/**
	 * used to set the temporary parameter file.
	 * @param paramFile
	 */
	public void setParamFile(String paramFile) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setParamFile()..., paramFile: " + paramFile);
		}
		this.afterInitParameter = paramFile;
	}

	
	public String getParamFile() {
		return this.afterInitParameter;
	}

	
	/**
	 * used to set parameter values.
	 * @param paramValues
	 */
	public void setParamValues(String paramValues) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setParamValues()..., paramValues: " + paramValues);
		}
		
		this.auxText = paramValues;
	}

	
	public String getParamValues() {
		return this.auxText;
	}

	
	/**
	 * used to set parameter properties.
	 * @param pParamValue
	 */
	public void setParamProperty(Properties pParamValue) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setParamProperty()..., pParamValue: " + pParamValue);
		}
		
		this.auxProperties = pParamValue;
	}

	
	public Properties getParamProperty() {
		return this.auxProperties;
	}


	/**
	 * The accessors from here down to getSubRptLinkParams all delegate to the ParameterManager
	 * created in the constructor.
	 */
	public Map getValidParamValues() {
		return parameterManager.getValidParamValues();
	}

	
	public Hashtable getParamsBuffer() {
		return parameterManager.getParamBuff();
	}

	
	public Hashtable getParamToSubRpt() {
		return parameterManager.getParamToSubRpt();
	}

	
	public Hashtable getSubRptAvlGrp() {
		return parameterManager.getSubRptAvlGrp();
	}

	
	public Hashtable getSubRptParmLAuto() {
		return parameterManager.getSubRptParmLAuto();
	}

	
	public Hashtable getSubRptImpParmVal() {
		return parameterManager.getSubRptImpParmVal();
	}

	
	public Vector getGroupParams() {
		return parameterManager.getGroupParams();
	}

	
	public Hashtable getSubRptParams() {
		return parameterManager.getSubRptParams();
	}

	
	public Hashtable getParamInSubSec() {
		return parameterManager.getParamInSubSec();
	}

	
	public Vector getSubRptReturnValues() {
		return parameterManager.getSubRptReturnValues();
	}

	
	public Vector getSubRptLinkParams() {
		return parameterManager.getSubRptLinkParams();
	}

	
	public JetRptReportSet getReportSet(){
	    return this.rptSet;
	}

	
	public void setReportSet(JetRptReportSet rptSet) {
	}


	public void setOnDemandReport(boolean canSummary){
		this.canSummary = canSummary;
	}

	
	public boolean isOnDemandReport(){
		return this.canSummary;
	}

    /**
     * Report name to a Vector of view names, the same shape as pendingViewNames, which
     * getRealStopReports intersects it with.
     */
    private Hashtable viewNamesByReport;


    /**
     * Builds the full list of loaded views per report, marks that all raw data must be closed on
     * the next clear(), and stops the views through stop(String[], Vector[]). With no engines it
     * returns true without changing anything.
     */
    public boolean stop()
    {
        Tools.logTrace(6, "JRptSetEngine.stop()...");
        boolean bRet = true;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
        } else {
            closeAllRawDatas = true;
            int nSize = htReportEngine.size();
            String[] rptNames = new String[nSize];
            Vector[] vRptViews = new Vector[nSize];
            int i = 0;
            String rptName;
            // Table order of htReportEngine decides the array order; every report engine
            // contributes all its view names.
            for (Enumeration enum1 = htReportEngine.keys(); enum1.hasMoreElements(); i++) {
                rptName = (String)enum1.nextElement();
                vRptViews[i] = new Vector();
                rptNames[i] = rptName;
                String viewNames[] = ((JRSReportEngine)htReportEngine.get(rptName)).getViewNames();
                for (int j = 0; j < viewNames.length; j++) {
                    vRptViews[i].addElement(viewNames[j]);
                }

            }

            bRet = stop(rptNames, vRptViews);
        }
        Tools.logTrace(6, "End of JRptSetEngine.stop().");
        return bRet;
    }


    public boolean stop(String rptName, String viewName)
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stop()..., rptName: " + rptName + " viewName: " + viewName);
        }
        String rptNames[] = { rptName };
        Vector vRptViews[] = { new Vector() };
        vRptViews[0].addElement(viewName);
        boolean bRet = stop(rptNames, vRptViews);
        Tools.logTrace(6, "End of JRptSetEngine.stop().");
        return bRet;
    }


    /**
     * Refuses with false when nothing runs or a stop is already in progress. Otherwise it sets the
     * stopping flag, replaces pendingViewNames with the given views, and stops each view that is
     * both requested and listed. It returns true even when no view matched, and clear() must
     * follow to reset the flag.
     */
    public boolean stop(String rptNames[], Vector vRptViews[])
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stop()..., rptName: " + Tools.toString(rptNames) + " viewName: " + Tools.toString(vRptViews));
        }
        if (!isRunning()) {
            Tools.logTrace(5, "report set engine is not running, skip it, return false!");
            return false;
        }
        if (isStopping()) {
            Tools.logTrace(5, "report set engine is stopping, skip it, return false!");
            return false;
        }
        Tools.logTrace(6, "internal set bStopping as true.");
        closeAllGroups = true;
        // The pending table is emptied first, so only the views from this call are intersected
        // with the running ones.
        clearSecondaryViewNames();
        storeSecondaryViewNames(rptNames, vRptViews);
        // Null or empty means no requested view was listed, and the stop still counts as done.
        HashMap hmNames = getRealStopReports();
        if (hmNames == null || hmNames.isEmpty()) {
            return true;
        }
        for (String rptName : (Set<String>)hmNames.keySet()) {
            Vector vViews = (Vector)hmNames.get(rptName);
            if (vViews == null || vViews.isEmpty()) {
                continue;
            }
            // Each report in the intersection must have an engine, since the result of the lookup
            // is used directly.
            JRSReportEngine rpte = (JRSReportEngine)htReportEngine.get(rptName);
            for (int i = 0; i < vViews.size(); i++) {
                rpte.stop((String)vViews.elementAt(i));
            }

        }

        Tools.logTrace(6, "End of JRptSetEngine.stop(). return: true");
        return true;
    }


    // For each report, the views that are both running and asked to stop.
    private HashMap getRealStopReports()
    {
        // Example: running {A: [v1, v2]} and stopping {A: [v2, v3], B: [v1]} give {A: [v2]}; B is
        // skipped because it is not running. The running vectors are cloned, so retainAll does not
        // change viewNamesByReport. Returns null when either table is null or empty.
        Tools.logTrace(6, "JRptSetEngine.getRealStopReports()...");
        if (viewNamesByReport == null || viewNamesByReport.isEmpty()) {
            Tools.logTrace(6, "no any report is running, can't stop any report.");
            return null;
        }
        if (pendingViewNames == null || pendingViewNames.isEmpty()) {
            Tools.logTrace(6, "no any report is stopping, can't stop any report.");
            return null;
        }
        Tools.logTrace(6, "running report: " + viewNamesByReport + " stopping report: " + pendingViewNames);
        HashMap hmNames = new HashMap();
        String rptName;
        for (Enumeration enum1 = pendingViewNames.keys(); enum1.hasMoreElements();) {
            rptName = (String)enum1.nextElement();
            if (!viewNamesByReport.containsKey(rptName)) {
                continue;
            }
            Vector vViews = (Vector)((Vector)viewNamesByReport.get(rptName)).clone();
            Vector vStopViews = (Vector)pendingViewNames.get(rptName);
            Tools.logTrace(6, "running: " + vViews + " stoping: " + vStopViews);
            vViews.retainAll(vStopViews);
            hmNames.put(rptName, vViews);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.getRealStopReports(), return: " + hmNames);
        }
        return hmNames;
    }


    /**
     * Waits for the views picked by getRealStopReports, clears each one, closes every data set's
     * raw data when the no-argument stop() asked for it, then resets both flags. pendingViewNames
     * is left as it is.
     */
    public void clear()
    {
        Tools.logTrace(6, "JRptSetEngine.clear()...");
        HashMap hmNames = getRealStopReports();
        // Waiting comes before clearing, so every stopped view has finished when it is cleared;
        // waitRunFinished accepts null.
        waitRunFinished(hmNames);
        if (hmNames != null && !hmNames.isEmpty()) {
            for (String rptName : (Set<String>)hmNames.keySet()) {
                Vector vViews = (Vector)hmNames.get(rptName);
                if (vViews != null && !vViews.isEmpty()) {
                    JRSReportEngine rpte = (JRSReportEngine)htReportEngine.get(rptName);
                    for (int i = 0; i < vViews.size(); i++) {
                        rpte.clear((String)vViews.elementAt(i));
                    }

                } else {
                    Tools.logTrace(6, "views is " + (vViews == null ? "null." : "empty."));
                }
            }

        }
        // Every data set of the center, not only those of the stopped views, has its raw data
        // closed here.
        if (closeAllRawDatas) {
            String dataSetNames[] = rptSetCenter.getDataSetNames();
            for (int i = 0; i < dataSetNames.length; i++) {
                rptSetCenter.getDataSetCenter(dataSetNames[i]).closeRawData();
            }

        }
        closeAllRawDatas = false;
        Tools.logTrace(6, "internal set bStopping as false.");
        closeAllGroups = false;
        Tools.logTrace(6, "End of JRptSetEngine.clear().");
    }


    public Hashtable getReportParams(Vector vRptViews)
    {
        return null;
    }


    public Hashtable getReportSetParams()
    {
        return null;
    }


    public void prepareMappingFields()
    {
    }


    /**
     * A null view name means the report's current view. The view engine's initRun comes first,
     * then a full runReport, which goes through requestRunReport and its checks.
     */
    public void refreshReport(String rptName, String viewName)
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.refreshReport()..., rptName: " + rptName + " viewName: " + viewName);
        }
        JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptName);
        if (viewName == null)
            viewName = rptSetCenter.getReportCenter(rptName).getReport().getCurViewName();
        rptEngine.getViewEngine(viewName).initRun();
        runReport(rptName, viewName);
        Tools.logTrace(6, "End of JRptSetEngine.refreshReport()...");
    }


    public Hashtable getUseRptView(int scopeType, String scopeName)
    {
        return rptSetCenter.getUseRptView(scopeType, scopeName);
    }


    public Hashtable getUseRptView(String paramInstName)
    {
        return rptSetCenter.getUseRptView(paramInstName);
    }


    /**
     * Reads the report from its engine, so the name must have an engine.
     */
    public JetRptReport getReport(String rptName)
    {
        return getReportEngine(rptName).getReport();
    }


    /**
     * Built fresh on each call from the engines' view names; later changes to the engines do not
     * show in a table already returned.
     */
    public Hashtable getReportViewNames()
    {
        Hashtable ht = new Hashtable();
        String rptName;
        for (Enumeration enum1 = htReportEngine.keys(); enum1.hasMoreElements();) {
            rptName = (String)enum1.nextElement();
            String viewNames[] = ((JRSReportEngine)htReportEngine.get(rptName)).getViewNames();
            Vector vNames = new Vector();
            for (int i = 0; i < viewNames.length; i++) {
                vNames.addElement(viewNames[i]);
            }
            ht.put(rptName, vNames);
        }

        return ht;
    }


    /**
     * Collects every report with an engine and its loaded views, then runs the array form on them.
     */
    public void preinitMainEngine(boolean forceInit)
        throws EngingPreinitException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., forceInit: " + forceInit);
        }
        Object obj = null;
        Vector vRptNames = new Vector();
        // The for-loop's update clause does the work, copying each key into vRptNames; table order
        // decides the order.
        for (Enumeration enum1 = htReportEngine.keys(); enum1.hasMoreElements(); vRptNames.addElement(enum1.nextElement()));
        String rptNames[] = (String[])vRptNames.toArray(new String[0]);
        Vector vRptViews[] = new Vector[rptNames.length];
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine != null)
                vRptViews[i] = rptEngine.getLoadedViewNames();
        }

        preinitMainEngine(rptNames, vRptViews, forceInit);
        Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()");
    }


    public void preinitMainEngine(String rptNames[], Vector vRptViews[])
        throws EngingPreinitException
    {
        preinitMainEngine(rptNames, vRptViews, false);
    }


    /**
     * Unlike preinitEngine, this calls both preinitEngine and initRunEngine on each report engine
     * and resets with resetParameter instead of reset; sub-report engines are not set up here. It
     * stops at the first report without an engine, leaving later reports unprocessed.
     */
    public void preinitMainEngine(String rptNames[], Vector vRptViews[], boolean forceInit)
        throws EngingPreinitException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + " forceInit: " + forceInit);
        }
        notifyScheduleListener(3);
        if (rptNames == null)
            return;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
             return;
        }
        long lTime = System.currentTimeMillis();
        // With forceInit, parameters are reset, also those the data sets of each listed view use,
        // before any engine is pre-initialised.
        if (forceInit) {
            // Parameters are reset in the center's data set queries and in the manager before any
            // per-view reset.
            rptSetCenter.resetParameterInDataSetQuery();
            parameterManager.reset();
            for (int i = 0; i < rptNames.length; i++) {
                for (int j = 0; j < vRptViews[i].size(); j++) {
                    String viewName = (String)vRptViews[i].elementAt(j);
                    resetParameter(rptNames[i], viewName);
                }

            }

        }
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine == null) {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return;
            }
            String viewNames[] = (String[])vRptViews[i].toArray(new String[0]);
            // Pre-init and init-run both happen per report here, while preinitEngine leaves
            // init-run to initRunEngine.
            rptEngine.preinitEngine(viewNames, forceInit);
            rptEngine.initRunEngine(viewNames, forceInit);
        }

        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()...");
        return;
    }


    /**
     * Same collection of loaded views as preinitMainEngine(boolean), handed to the array form of
     * preinitEngine.
     */
    public void preinitEngine(boolean forceInit)
        throws EngingPreinitException, JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.preinitEngine()..., forceInit: " + forceInit);
        }
        Object obj = null;
        Vector vRptNames = new Vector();
        for (Enumeration enum1 = htReportEngine.keys(); enum1.hasMoreElements(); vRptNames.addElement(enum1.nextElement()));
        String rptNames[] = (String[])vRptNames.toArray(new String[0]);
        Vector vRptViews[] = new Vector[rptNames.length];
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine != null)
                vRptViews[i] = rptEngine.getLoadedViewNames();
        }

        preinitEngine(rptNames, vRptViews, forceInit);
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()");
    }


    /**
     * With forceInit, parameters and centers are reset, report engines pre-initialised, sub-report
     * engines rebuilt, and finally the data set centers used by the views cleared and refreshed
     * from the universe. Without forceInit only the report engines are pre-initialised. A report
     * without an engine ends the method early.
     */
    public void preinitEngine(String rptNames[], Vector vRptViews[], boolean forceInit)
        throws EngingPreinitException, JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.preinitEngine()..., rptNames: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vRptViews) + " forceInit: " + forceInit);
        }
        notifyScheduleListener(3);
        if (rptNames == null)
            return;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
             return;
        }
        long lTime = System.currentTimeMillis();
        if (forceInit) {
            rptSetCenter.resetParameterInDataSetQuery();
            parameterManager.reset();
            for (int i = 0; i < rptNames.length; i++) {
                for (int j = 0; j < vRptViews[i].size(); j++) {
                    String viewName = (String)vRptViews[i].elementAt(j);
                    // reset is used here, where preinitMainEngine calls resetParameter.
                    reset(rptNames[i], viewName);
                }

            }

        }
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine == null) {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return;
            }
            rptEngine.preinitEngine((String[])vRptViews[i].toArray(new String[0]), forceInit);
        }

        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        if (forceInit) {
            long lTimeSub = System.currentTimeMillis();
            try {
                // Sub-report engines are rebuilt only on a forced init. An EngingPreinitException
                // is wrapped as 220013, and both kinds of failure are logged before they are
                // rethrown.
                clearSubRptInfoMap(rptNames, vRptViews);
            }
            catch (EngingPreinitException e) {
                JRScheduleException jre = new JRScheduleException(220013, e);
                JRLog.error(1, jre);
                throw jre;
            }
            catch (JRScheduleException jre) {
                JRLog.error(1, jre);
                throw jre;
            }
            Tools.logTrace(6, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - lTimeSub) + " [ms]");
        }
        System.currentTimeMillis();
        if (isRsd())
            ;
        if (forceInit) {
        	// This overload takes the data set names returned by getAccessController(String[],
        	// Vector[]) and clears and refreshes each of their centers from the universe.
        	doRequestRunReport(getAccessController(rptNames, vRptViews));
        }
        Tools.logTrace(6, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
        return;
    }


    /**
     * The absolute form always rebuilds sub-report engines and resets no parameters or data set
     * centers.
     */
    public void preinitEngineAbsolute(String rptNames[], Vector vRptViews[])
        throws EngingPreinitException, JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.preinitEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vRptViews));
        }
        notifyScheduleListener(3);
        if (rptNames == null)
            return;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
             return;
        }
        long lTime = System.currentTimeMillis();
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine == null) {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return;
            }
            rptEngine.preinitEngineAbsolute((String[])vRptViews[i].toArray(new String[0]));
        }

        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        long lTimeSub = System.currentTimeMillis();
        try {
            clearSubRptInfoMap(rptNames, vRptViews);
        }
        catch (EngingPreinitException e) {
            JRScheduleException jre = new JRScheduleException(220013, e);
            JRLog.error(1, jre);
            throw jre;
        }
        catch (JRScheduleException jre) {
            JRLog.error(1, jre);
            throw jre;
        }
        Tools.logTrace(6, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - lTimeSub) + " [ms]");
        System.currentTimeMillis();
        if (isRsd())
            ;
        Tools.logTrace(6, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
        return;
    }


    public void initRunEngine(boolean forceInit)
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.initRunEngine()..., forceInit: " + forceInit);
        }
        Object obj = null;
        Vector vRptNames = new Vector();
        for (Enumeration enum1 = htReportEngine.keys(); enum1.hasMoreElements(); vRptNames.addElement(enum1.nextElement()));
        String rptNames[] = (String[])vRptNames.toArray(new String[0]);
        Vector vRptViews[] = new Vector[rptNames.length];
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine != null)
                vRptViews[i] = rptEngine.getLoadedViewNames();
        }

        initRunEngine(rptNames, vRptViews, forceInit);
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
    }


    /**
     * After the report engines, clone() init-runs every sub-report view engine and refreshes its
     * data sets. With forceInit, record securities and partial data are refreshed, and each
     * sub-report set engine has its groups and raw data closed, its securities refreshed and its
     * raw data queries rebuilt.
     */
    public void initRunEngine(String rptNames[], Vector vRptViews[], boolean forceInit)
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.initRunEngine()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(vRptViews) + " forceInit: " + forceInit);
            JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
        }
        notifyScheduleListener(5);
        if (rptNames == null)
            return;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
             return;
        }
        long lTime = System.currentTimeMillis();
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine == null) {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return;
            }
            rptEngine.initRunEngine((String[])vRptViews[i].toArray(new String[0]), forceInit);
        }

        Tools.logTrace(6, "init run main report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        long lTimeSub = System.currentTimeMillis();
        clone(rptNames, vRptViews);
        Tools.logTrace(6, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - lTimeSub) + " [ms]");
        if (forceInit) {
            // A forced init refreshes the main set's record securities for the current user before
            // partial data is rebuilt.
            rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());
            refreshPartialData(rptNames, vRptViews);
            JSubRptSetEngine allSubRptEngines[] = rptSetCenter.getAllSubRptSetEngines();
            if (allSubRptEngines != null && allSubRptEngines.length > 0) {
                for (int i = 0; i < allSubRptEngines.length; i++) {
                    ReportSetCenter rptSetCenter = allSubRptEngines[i].getReportSetCenter();
                    // genRawDataQueryOption() without arguments closes all group data of that
                    // sub-report set engine's view engines; it builds no option.
                    rptSetCenter.getRptSetEngine().genRawDataQueryOption();
                    rptSetCenter.closeAllRawDatas();
                    rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());
                    // Each sub-report set engine rebuilds all its raw data queries after its raw
                    // data was closed and its securities refreshed.
                    allSubRptEngines[i].initAllRawDataQuery();
                }

            }
        }
        Tools.logTrace(6, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
        return;
    }


    /**
     * Like initRunEngine with forceInit, except that the report engines use initRunEngineAbsolute
     * and the main set's record securities are not refreshed.
     */
    public void initRunEngineAbsolute(String rptNames[], Vector vRptViews[])
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.initRunEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(vRptViews));
            JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
        }
        notifyScheduleListener(5);
        if (rptNames == null)
            return;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
             return;
        }
        long lTime = System.currentTimeMillis();
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine == null) {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return;
            }
            rptEngine.initRunEngineAbsolute((String[])vRptViews[i].toArray(new String[0]));
        }

        Tools.logTrace(6, "init run main report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        long lTimeSub = System.currentTimeMillis();
        clone(rptNames, vRptViews);
        Tools.logTrace(6, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - lTimeSub) + " [ms]");
        refreshPartialData(rptNames, vRptViews);
        JSubRptSetEngine allSubRptEngines[] = rptSetCenter.getAllSubRptSetEngines();
        if (allSubRptEngines != null && allSubRptEngines.length > 0) {
            for (int i = 0; i < allSubRptEngines.length; i++) {
                ReportSetCenter rptSetCenter = allSubRptEngines[i].getReportSetCenter();
                rptSetCenter.getRptSetEngine().genRawDataQueryOption();
                rptSetCenter.closeAllRawDatas();
                rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());
                allSubRptEngines[i].initAllRawDataQuery();
            }

        }
        Tools.logTrace(6, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngineAbsolute()");
        return;
    }


    /** whether the parameter values have been imported<br>*/
    private boolean paramValuesImported = false;


    /**
     * Imports at most once unless force is true, and the buffer is initialised just before each
     * import. Does nothing when there is no ParameterManager.
     */
    public void importParamValues(boolean force) throws JRScheduleException
    {
		Tools.logTrace(6, "JRptSetEngine.importParamValues()...");
    	// paramValuesImported becomes true only after an import has run, so a failed import is
    	// tried again on the next call.
    	if (parameterManager != null && (force || (!paramValuesImported)))
    	{
    		parameterManager.initParamBuff();
        	parameterManager.importParamValues();
        	paramValuesImported = true;
    	}
    	Tools.logTrace(6, "End of JRptSetEngine.importParamValues().");
    }


	/**
	 * Prepare parameters for running/viewing reports. <br>
	 * @throws JRScheduleException
	 */

	public void prepareRunningEnv() throws JRScheduleException
	{
        // Order: the buffer is initialised, stored values imported, valid values generated from
        // text, file and properties, and the result applied. The generation step is skipped in RSD
        // mode, where prepareReportEngines has already loaded stored values.
        long startTime=0;
		if(JRLog.isTrace(6))
        {
            startTime =System.currentTimeMillis();
		    JRLog.trace(6, "JRptSetEngine.prepareRunningEnv()...");
        }
		notifyScheduleListener(4);
		if (parameterManager == null) {
			return;
		}

		parameterManager.initParamBuff();
        if(JRLog.isTrace(6))
            JRLog.trace(6, "init param buff, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
		parameterManager.importParamValues(false);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "import param values values, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
		if (!isRsd()) {
			parameterManager.genValidValues(getParamValues(), getParamFile(), getParamProperty());
            if(JRLog.isTrace(6))
                JRLog.trace(6, "gen valid values, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
		}
		parameterManager.setValidValues();
        if(JRLog.isTrace(6))
            JRLog.trace(6, "set valid values, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "prepareRunningEnv, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
        }
	}


	/**
	 * Does nothing when the engine was built without a ParameterManager.
	 */
	public void prepareParamBuff(Hashtable htParamValues) throws JRScheduleException {
		if (parameterManager == null) {
			return;
		}
		parameterManager.prepareParamBuff(htParamValues);
	}


	public void notifyChangedParameter(String[] allChangedParamNames) {
		if (parameterManager == null) {
			return;
		}
		//TODO not implemented
	}


    /**
     * Lazy run is always on. Max records comes from the record limit (-1 by default), paging from
     * the data set's own settings, and the no-record flag from the data set's record security.
     */
    protected RawDataQueryOption genRawDataQueryOption(DataSetCenter dataSetCenter, boolean bFast ) throws DSException
    {
        JetRptDataSet rdataset = dataSetCenter.getDataSet();
        RawDataQueryOption op = new RawDataQueryOption();
        // bFast is the fast-pass flag: the query-building helpers pass false, and
        // resetRawDataQuery passes the is_fast_pass value.
        op.setFastPass( bFast );
        op.setLazyRun(true);
        int maxRecord = getLimitedRecNum();
        Tools.logTrace( 6, "maxRecord: " + maxRecord );
		op.setMaxRecords(maxRecord);
		op.setMaxPageNumber(rdataset.maxPageNumber.get());
		op.setRecordsPerPage(rdataset.recordsPerPage.get());
        op.setSingleThread(singleThread);
        boolean noRecord = isNoRecordSecurity(dataSetCenter.getSecContainer());
        Tools.logTrace( 6, "set no record: " + noRecord );
        op.setNoRecord(noRecord);
		return op;
    }


	/**
	 * Set record limited.
	 * <br>
	 *
	 * @param	recNum		limited number
	 */
	public void setLimitedRecNum(int recNum) {
        auxIndex = recNum;
    }


	/**
	 * Get record limited.
	 * <br>
	 * @return	the record's limited number whose value set by
	 * 					<code>setLimitedRecNum()</code>; or -1 (default)
	 */
	public int getLimitedRecNum() {
        return auxIndex;
    }


    /**
     * Get all used DataSet's name
     * @return the string array that contain all used DataSet's name
     */
    public String[] getUsedDataSetNames() {
    	// Same content as the center's enumeration, copied into an array in enumeration order.
    	Vector v1 = new Vector();
    	Enumeration e = rptSetCenter.getAllDataSetName();
    	int count = 0;
    	while (e.hasMoreElements()) {
    		v1.addElement(e.nextElement());
    		count++;
    	}
        return (String[])v1.toArray(new String[0]);
    }


    /**
     * Get the field names available for drill mapping of a report object.
     * @param reportName report name
	 * @param objName report object
	 * @return available field names, or null
	 */
    public String[] getAvailableDrillMappingName(String reportName, JetRptObject objName) {
    	// For a crosstab header field, the result is every available group field except the
    	// field's own column. For other objects, the parents are followed to the nearest group
    	// panel, whose filter is catchError(JetRptGroupPanel, String[]). Null comes back for an
    	// unknown data set, when the object itself is a group panel, or when the climb meets a
    	// detail panel, a table detail or the top first.
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "getAvailableDrillMappingName..., rptName: " + reportName + " o: " + objName);
    	String[] result = null;
        DataContainerLogic dclogic = ObjectLogicFactory.getDataContainerLogic();
    	JetRptDataSet rptDataSet = (JetRptDataSet) dclogic.getUsedDataSet(
    			dclogic.getDataContainer(objName,true));
    	if(rptDataSet == null) {
        	Tools.logTrace(6, "data set is null.");
        	return null;
        }
        //	 Crosstab filed
        if(objName instanceof JetRptCTHdDBField){
        	String[] separateName = getAllAvailableGroupFieldName(rptDataSet);
        	result = clearEngine((JetRptCTHdDBField)objName, separateName);
        }
        else{
            JetRptObject tmpGroupPanel = objName;
            // walk up the parents until a group panel is reached
            do {
	        	if (tmpGroupPanel == null || tmpGroupPanel instanceof JetRptGroupPanel
	        			|| tmpGroupPanel instanceof JetRptDetailPanel
	        			|| tmpGroupPanel instanceof JetRptTableDetail) {
	        		return result;
	        	}
	            tmpGroupPanel = (JetRptObject) tmpGroupPanel.getParent();
	        } while (tmpGroupPanel instanceof JetRptReport || !(tmpGroupPanel instanceof JetRptGroupPanel));
        	String[] separateName = getAllAvailableGroupFieldName(rptDataSet);
        	return catchError((JetRptGroupPanel)tmpGroupPanel, separateName);
        }
        return result;
    }


    /**
     * Get the given field names except the group field of the group panel. <br>
     * @param gp group panel
     * @param str field names
     * @return the remaining field names
     */
    private String[] catchError(JetRptGroupPanel gp, String[] str) {
        // Returns the names without the panel's own group field. This happens only when the fields
        // grouped inside the panel do not include that field, or an enclosing panel also groups on
        // it; otherwise the result is empty. Example: a panel on REGION with nothing nested on
        // REGION gives every name but REGION.
        Vector result = new Vector();
        String groupField = null;
        if(gp.groupBy.isChangeByOther()){
        	groupField = gp.groupBy.getChangeByObjectName();
        } else {
        	groupField = ((JetColumnName)gp.groupBy).get();
        }

    	Vector ancestors = changeParamValues(gp, new Vector());
    	Vector parents = clear(gp);
    	if(ancestors.size() == 0
    	   || !ancestors.contains(groupField)
    	   || (ancestors.contains(groupField) && parents.contains(groupField))) {
	    	for(int i=0; i< str.length; i++){
	            if(groupField.compareTo(str[i]) != 0){
	                result.addElement(str[i]);
	            }
	        }
    	}
        return (String[])result.toArray(new String[0]);
    }


    /**
     * Depth-first over the panel's children. DB fields directly inside data containers contribute
     * their upper-cased group-by field, and nested group panels are searched the same way. The
     * same vector is passed down and returned.
     */
    private Vector changeParamValues(JetRptGroupPanel group, Vector grpFields) {
    	Vector children = group.getChildren();
    	JetObject tmpObj = null;
    	for(int i=0; i< children.size(); i++){
    		tmpObj = (JetObject)children.elementAt(i);
    		if(tmpObj instanceof JetRptDataContainer){
    			Vector dbfieldV = checkSubReportLoop((JetRptDataContainer)tmpObj);
    			for(int k=0; k< dbfieldV.size(); k++){
    				String groupFld = ((JetRptDBField)dbfieldV.elementAt(k)).getGroupByFld();
    				if(groupFld != null && groupFld.trim().length() !=0){
    					grpFields.add(groupFld.toUpperCase());
    				}
    			}
    		}else if(tmpObj instanceof JetRptGroupPanel){
    			//then recursive to collect names
    			grpFields = changeParamValues((JetRptGroupPanel)tmpObj, grpFields);
    		}
    	}
    	return grpFields;
    }


    /**
     * Only direct children that are DB fields are collected; deeper objects are not searched.
     */
    private Vector checkSubReportLoop(JetRptDataContainer dc) {
    	Vector children = dc.getChildren();
    	Vector result = new Vector();
    	JetRptObject tmpObj = null;
    	for(int i=0; i< children.size(); i++){
    		tmpObj = (JetRptObject)children.elementAt(i);
    		if(tmpObj instanceof JetRptDBField){
    			result.add(tmpObj);
    		}
    	}
    	return result;
    }


    /**
     * Walks from the panel's parent up to the top and collects the upper-cased group field of
     * every enclosing group panel.
     */
    private Vector clear(JetRptGroupPanel group) {
    	Vector names = new Vector();
    	JetRptObject obj = (JetRptObject)group.getParent();
    	while(obj != null) {
    		if(obj instanceof JetRptGroupPanel){
    			String groupField = null;
    			if(((JetRptGroupPanel)obj).groupBy.isChangeByOther()){
    				groupField = ((JetRptGroupPanel)obj).groupBy.getChangeByObjectName();
    			} else {
    				groupField = ((JetColumnName)((JetRptGroupPanel)obj).groupBy).get();
    			}
    			names.add(groupField.toUpperCase());
    		}
    		obj = (JetRptObject)obj.getParent();
    	}
    	return names;
    }


    /**
     * Keeps every name that differs from the header field's column name; the comparison is exact
     * and case-sensitive.
     */
    private String[] clearEngine(JetRptCTHdDBField objName, String[] str) {
        Vector result = new Vector();
    	for(int i=0; i< str.length; i++){
            if(objName.columnName.get().compareTo(str[i]) != 0){
                result.addElement(str[i]);
            }
        }
        return (String[])result.toArray(new String[0]);
    }


    /**
     * Get the supported AggrFn's name array of pass1 substracting formula. <br>
     *
     * @param dataSetName	DataSet's name
     * @return a string array whose element is the Aggregation's name which pass1 formula field
     * 			can support or a null array
     */
    public String[] getDbFieldPass1FormulaNames(String dataSetName) {
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.getDbFieldPass1FormulaNames()..." +
				" dataSetName: " + dataSetName);
    	DataSetCenter dsc = rptSetCenter.getDataSetCenter(dataSetName);
    	String[] strs = dsc.getDbFieldPass1FormulaNames();
    	if(JRLog.isTrace(6))
   		JRLog.trace(6, "JRptSetEngine.getDbFieldPass1FormulaNames(). return " +
                Tools.toString(strs));
        return dsc.getDbFieldPass1FormulaNames();
    }


    /**
     * Get all available group field name from <code>JetRptDataSet</code>.
     * eg: { availableGroupFields, availableFormFields }
     * availableGroupFields, availableFormFields are available among all summary types. <br>
     * @param dataSet current <code>JetRptDataSet</code>
     * @return all available group field name
     */
    public String[] getAllAvailableGroupFieldName(JetRptDataSet dataSet) {
        // DB fields and formula query fields always count, and formulas count only when they can
        // be summarised. Names are upper-cased, and a null data set gives an empty array.
        if (dataSet == null)
            return new String[0];
        Vector v1 = new Vector();
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "dataSet: " + dataSet);
        String sName = dataSet.getDataSourceName();
        String qName = dataSet.getQueryName();
        Vector entities = universe.getAvailableResourceEntitys(sName, qName);
        int iSize = entities.size();
        for(int i=0; i< iSize; i++){
        	JetUResourceEntity entity = (JetUResourceEntity)entities.elementAt(i);
        	if( entity instanceof JetUDBField){
        		v1.addElement(entity.getResourceNameInUpperCase());
        	}else if(entity instanceof JetUFmlQueryField){
        		v1.addElement(entity.getResourceNameInUpperCase());
        	}else if(entity instanceof JetUFormula){
        	    if( ((JetUFormula)entity).canSummary() ){
        		    v1.addElement(entity.getResourceNameInUpperCase());
        		}
        	}
        }
        return (String[])v1.toArray(new String[0]);
    }


    /**
     * Get specified report engine via the main report's name, report view's name <br>
     * @param rptName	main report's name
     * @param viewName	view's name
     * @return null if there is no such report engine; else the view engine specified by
     * 		<code>rptName</code>, <code>viewName</code>.
     */
    public JReportEngine getViewEngine(final String rptName, String viewName) {
        // Same lookup as getReportViewEngine, except that a null report name is not replaced by
        // the current report.
        if (htReportEngine == null) {
            return null;
        } else {
				JRSReportEngine resultTmp = (JRSReportEngine) htReportEngine.get(rptName);
				if(resultTmp == null) {
					return null;
				} else {
					return resultTmp.getViewEngine(viewName);
				}
        }
    }


    /**
     * Clears the sub-engines of each listed view engine before clearSubEngines rebuilds them.
     */
    private void clearMem(String[] rptNames, Vector[] vViewNames) {
    	Vector vEngines = getReportViewEngines(rptNames, vViewNames);
    	int iSize = vEngines.size();
    	for(int i=0; i < iSize; i++){
    		JReportEngine re = (JReportEngine)vEngines.elementAt(i);
    		re.getReportViewCenter().clearSubEngines();
    	}
    	return;
    }


    /**
     * Init the sub report engine of all report view engines. <br>
     * @param rptNames	report names
     * @param vViewNames	report view names
     * @throws JRScheduleException
     */
    private void clearSubEngines(String[] rptNames, Vector[] vViewNames) throws JRScheduleException, EngingPreinitException {
    	// Rebuilds sub-report engines in five passes over the listed view engines: check the
    	// sub-report tree and store it, set up sharing, create each sub-report engine under its
    	// parent, build the share map, then give every sub-report set engine this engine's
    	// priority. Later passes read what earlier passes stored, such as the tree and the parent
    	// engines.
    	Tools.logTrace(6, "JRptSetEngine.initSubReportEngine()...");
    	//clear the old sub engines first
    	clearMem(rptNames, vViewNames);
    	Vector vEngines = getReportViewEngines(rptNames, vViewNames);
    	int iSize = vEngines.size();
    	String mainRptPath = getReportSet().getPath();
    	for(int i=0; i < iSize; i++){
    		SubReportCheckTool checkTool = new SubReportCheckTool();
    		JReportEngine curEngine = (JReportEngine)vEngines.elementAt(i);
    		// Each view gets its own loader over its report center and the current RSD info.
    		SubRptLoader loader = new SubRptLoader(this, curEngine.getReportCenter(), rsdInfo);
    		SubReportInfo rootInfo = checkTool.checkSubReportLoop(
    				curEngine.getReport(),
    				mainRptPath, loader);
    		ReportViewCenter rvc = curEngine.getReportViewCenter();
    		rvc.setSubRptInfo(rootInfo);
    		rvc.setUpSubRptInfoMap();
    	}
    	for(int i=0; i < iSize; i++){
    		JReportEngine curEngine = (JReportEngine)vEngines.elementAt(i);
    		ReportViewCenter rvc = curEngine.getReportViewCenter();
    		JetRptReport currentReport = curEngine.getReport();
    		if(rvc.getSubRptInfo() != null){
    			// Sharing is set up for every view that has a sub-report tree before any engine is
    			// created in the next pass.
    			new SubRptShareTool().initSubRptShareInfo(currentReport, rvc);
        		rvc.clearSubRptInfoMap();
    		}
    	}

    	for(int i=0; i < iSize; i++){
    		JReportEngine curEngine = (JReportEngine)vEngines.elementAt(i);
    		ReportViewCenter rvc = curEngine.getReportViewCenter();
    		SubReportInfo sRptInfo = rvc.getSubRptInfo();
    		if( sRptInfo != null ){
	    		ITreeIterator it = new PreOrderIterator(sRptInfo);
	    		// The first node of the pre-order walk is the report itself, not a sub-report, so
	    		// it is skipped.
	    		if(it.hasNext()) it.next();
	    		while(it.hasNext()) {
	    			SubReportInfo currentInfo = (SubReportInfo)it.next();
	    			SubReportInfo parentInfo = (SubReportInfo)currentInfo.getParent();
	    			if(currentInfo.isShared()) {
	    				rvc.initSubReportEngine(this, currentInfo, curEngine, true);
	    			} else {
	    				// A non-shared sub-report directly under the root is created by the view's
	    				// own center, and deeper ones by their parent sub-report's center.
	    				// Pre-order visits the parent first, so that engine already exists.
	    				if(parentInfo.isRoot()) {
	    					rvc.initSubReportEngine(this, currentInfo, curEngine, false);
	    				} else {
	    					//get parent's engine
	    					JSubReportEngine parentEngine = parentInfo.getSubRptViewEngine();
	    					parentEngine.getReportViewCenter().initSubReportEngine(this, currentInfo, curEngine, false);
	    				}
	    			}
	    		}
    		}
    	}

    	for(int i=0; i < iSize; i++){
    		JReportEngine curEngine = (JReportEngine)vEngines.elementAt(i);
    		ReportViewCenter rvc = curEngine.getReportViewCenter();
    		rvc.setUpSubRptShareMap();
    	}
    	for(int i=0; i < iSize; i++){
    		JReportEngine re = (JReportEngine)vEngines.elementAt(i);
    		JSubRptSetEngine[] srsEnis = re.getReportViewCenter().getAllSubRptSetEngine();
    		for(int j=0; j < srsEnis.length; j++){
    			// Sub-report set engines take this engine's current priority through the setter
    			// that does not lock.
    			srsEnis[j].asyncronizedSetPriority(getPriority());
    		}
    	}
    	return;
    }


    /**
     * The rebuild runs under the priority locker, except in interact mode or when the type yields
     * no locker.
     */
    private void clearSubRptInfoMap(String[] rptNames, Vector[] vViewNames) throws JRScheduleException, EngingPreinitException {
	    if (JRLog.isTrace(6)) {
	    	JRLog.trace(6, "JRptSetEngine.initSubReportEngine()..., rptName: " +
		        Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vViewNames));
	    }
    	Object priLock = isDhtmlInteract() ? null : getPriorityLocker();
    	if(priLock == null) {
    		clearSubEngines(rptNames, vViewNames);
    	} else {
	    	synchronized(priLock){
	    		clearSubEngines(rptNames, vViewNames);
		    }
    	}
	    Tools.logTrace(6, "End of JRptSetEngine.initSubReportEngine().");
    }


    private void clone(String[] rptNames, Vector[] vViewNames) {
    	Tools.logTrace(6, "initRunSubReportEngine ...");
    	Vector vEngines = getReportViewEngines(rptNames, vViewNames);
    	List subRptSetEngineList = new ArrayList(4);
    	int iSize = vEngines.size();
    	for(int i=0; i < iSize; i++){
    		JReportEngine curEngine = (JReportEngine)vEngines.elementAt(i);
    		SubReportInfo sRptInfo = curEngine.getReportViewCenter().getSubRptInfo();
    		if(sRptInfo != null) {
	    		ITreeIterator it = new PreOrderIterator(sRptInfo);
	    		if(it.hasNext()) it.next();
	    		while(it.hasNext()){
	    			SubReportInfo currentInfo = (SubReportInfo) it.next();
	    		    JSubReportEngine currentViewEngine = currentInfo.getSubRptViewEngine();
	    			JSubRptSetEngine rs = currentInfo.getSubRptSetEngine();
	    			if ( !subRptSetEngineList.contains( rs ) ){
						subRptSetEngineList.add( rs );
	    			}
	    			currentViewEngine.initRun();
	    		    ReportViewCenter rvc = currentViewEngine.getReportViewCenter();
	    		    rvc.refreshDataSet();
	    		}
    		}
    	}
    }


    /**
	 * run the report according the report name and the view name<br>
	 * @param 	rptName		report name
	 * @param 	viewName	view name
	 * @param 	linkContainer	link container
	 */
    public void runLinkedReport(String rptName, String viewName, JSubLinkContainer linkContainer){
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.runLinkedReport()..., rptName: " + rptName + " viewName: " + viewName);
		}
		if(type != 1){
			Tools.logTrace(6, "invalid invoke, engine type is " + type);
			return;
		} else {
		    runReport(rptName, viewName);
		}
    }


    /**
	 * Get the report engine of detail report<br>
	 * @return 	return the report engine if engine type is detail report and its child report engine
     *          is one element of hashtable; or return null(default)
	 */
    public JReportEngine getDetailReportViewEngine() {
		if(type != 2){
			JRLog.error(1,
					"Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
			return null;
		}

		if (htReportEngine == null || htReportEngine.isEmpty() || htReportEngine.size() != 1) {
			JRLog.error(1, "report engine does not exist.");
			return null;
		}
		Enumeration e = htReportEngine.keys();
		JRSReportEngine tmp = (JRSReportEngine) htReportEngine.get(e.nextElement());
		return tmp.getViewEngine(tmp.getReport().getCurViewName());

    }


	public boolean prepareParamValues(Hashtable param) throws JRScheduleException {
    	return parameterManager.prepareParamValues(param);
    }


    /**
     * Get all reports name and that views.
     * @return	key: report name; value: views name
     */
    Map getReportInfo(JetRptReportSet rptSet) {
    	Map result = new HashMap();
    	String[] reportNames = rptSet.getAllReportsName();
    	for (int i = 0; null != reportNames && i < reportNames.length; i++) {
    		String[] viewNames = rptSet.getReport(reportNames[i]).getAllViewName();
    		Vector views = new Vector();
    		views.addAll(Arrays.asList(viewNames));
    		result.put(reportNames[i], views);
    	}
		return result;
    }


    /**
     * Get the DataSets name that used in the report.
     * @param rptSet	report set
     */
    Vector getDataSetNameList(JetRptReportSet rptSet) {
    	Vector result = null;
    	DataSet[] dataSets = rptSet.getAllDataSet();

    	result = new Vector();
    	for (int i = 0; null != dataSets && i < dataSets.length; i++) {
    		result.addElement(dataSets[i].getName());
    	}
		return result;
    }


	/**
	 * Get the result set of each data set, running the data set first if it needs a refresh.
	 *
	 * @return Map of data set name to ResultSet
	 * @throws JRScheduleException
	 */
	Map getResultSets(Vector dataSetNames) throws JRScheduleException {

		Tools.logTrace(6, "JRptSetEngine.getResultSet()...");

		HashMap rstMap = new HashMap();
		String[] names = dataSetNames == null ? new String[0] : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);

		for (int i = 0; i < names.length; i++) {
			DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(names[i]);
			// It means that the data has not been run, we need to run it here.
			if (dataSetCenter.needRefresh()) {
				runDataSet(names[i], false);
				// If the data set still needs to be refreshed, it cannot be used.
				if (dataSetCenter.needRefresh()) {
					continue;
				}
			}

			int rawDataId = dataSetCenter.getRawDataId();
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "get result set, dataSetName: " + names[i] + " query id: " + rawDataId);
			}
			ResultSet rst = null;
			try {
				rst = dataEngine.getResultSet(rawDataId);
			}catch (DSException e) {
				throw new JRScheduleException(220005, new String[] { names[i] }, e);
			}catch (JRStopEngineException e) {
				throw new JRScheduleException(220005, new String[] { names[i] }, e);
			}

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "ResultSet: " + rst);
			}

			rstMap.put(names[i], rst);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.getResultSet(), return: " + rstMap);
		}

		return rstMap;
	}


	/**
	 * Get the bind information of each data set that does not need a refresh.
	 *
	 * @return Map of data set name to bind information
	 * @throws JRScheduleException
	 */
	Map getBindInfos(Vector dataSetNames) throws JRScheduleException {

		HashMap bindMap = new HashMap();
		String[] names = dataSetNames == null ? new String[0] : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);

		for (int i = 0; i < names.length; i++) {
			DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(names[i]);

			// If the data needs update, we don't get the parameter information.
			if (dataSetCenter.needRefresh()) {
				continue;
			}

			int rawDataId = dataSetCenter.getRawDataId();
			String[][] params = null;
			try {
				params = dataEngine.getBindInfo(rawDataId);
			}catch (DSException e) {
				throw new JRScheduleException(220006, new String[] { names[i] }, e);
			}

			bindMap.put(names[i], params);
		}

		return bindMap;
	}


	/**
	 * Walk the sub-reports of all report views in pre-order, set their RSD indexes
	 * and record the parent indexes in the RSDInfo.
	 *
	 * @return the number of distinct report set engines, including this one
	 */
	private int indexSubReportSets(RSDInfo rsdInfo) {
		List list = new ArrayList();

		Vector viewEngine = getAllReportViewEngines();
		int length = viewEngine.size();
		for (int i = 0; i < length; i++) {
			SubReportInfo rs = ((JReportEngine) viewEngine.elementAt(i)).getReportViewCenter().getSubRptInfo();
			if (rs == null) {
				continue;
			}

			ITreeIterator iterator = new PreOrderIterator(rs);
			// The first one is the report itself.
			if (iterator.hasNext()) {
				((SubReportInfo) iterator.next()).setRSDIndex(0);
			}

			while (iterator.hasNext()) {
				SubReportInfo ri = (SubReportInfo) iterator.next();
				SubReportInfo parent = (SubReportInfo) ri.getParent();
				JetRptSubReport srpt = ri.getSubReport();
				JSubRptSetEngine engine = ri.getSubRptSetEngine();
				int rsdIndex = engine.getRSDKey();
				ri.setRSDIndex(rsdIndex);

				String name = srpt.report.get();
				String view = srpt.view.get();
				rsdInfo.addIndexOfParentIndex(parent.getRsdIndex(), name, view, srpt.getInstName(), rsdIndex);

				if (ri.isShared()) {
					if (!list.contains(engine)) {
						list.add(engine);
					}
				} else {
					list.add(engine);
				}
			}
		}

		// 1 comes from itself
		return list.size() + 1;
	}


	private int rsdKey = 1;


	public int genRSDKey() {
		return rsdKey++;
	}


	public void setRSDKey(int key) {
		rsdKey = key;
	}


	public int getRSDKey() {
		return rsdKey;
	}


	/**
	 * Record the high precision setting of each report view.
	 * This method only gathers info from main report services.
	 */
	private void setHighPrecisionInfo(RSDInfo rsdInfo) {
		String[] rptNames = getReportNames();
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine engine = getReportEngine(rptNames[i]);
			String[] viewNames = engine.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				RuntimeInfo rti = getRuntimeInfo(rptNames[i], viewNames[j]);
				rsdInfo.setHighPrecision(rptNames[i], viewNames[j], rti.isHighPrecision());
			}
		}
	}


	/**
	 * Record the picture names of each report view.
	 * This method only gathers info from main report services.
	 */
	private void setPictureNamesInfo(RSDInfo rsdInfo) {
		String[] rptNames = getReportNames();
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine engine = getReportEngine(rptNames[i]);
			String[] viewNames = engine.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				JCommunicator comm = (JCommunicator) engine.getViewEngine(viewNames[j]).getCommunicator();
				Vector keys = comm.getListOfPicName();
				rsdInfo.setPictureNames(rptNames[i], viewNames[j], keys);
			}
		}
	}


	/**
	 * Build the column level security information of each data set.
	 */
	Map getCLSInfo(JetRptReportSet rptset) throws JRScheduleException {

		HashMap map = new HashMap();

		Vector v = getDataSetNameList(rptset);
		String[] names = v == null ? null : (String[]) v.toArray(new String[v.size()]);
		if (names == null || names.length == 0) {
			return map;
		}

		String[] rptnames = rptset.getAllReportsName();
		Vector[] viewnames = new Vector[rptnames.length];
		for (int i = 0; i < rptnames.length; i++) {
			String[] names2 = rptset.getReport(rptnames[i]).getAllViewName();
			viewnames[i] = new Vector();
			viewnames[i].addAll(Arrays.asList(names2));
		}

		for (int i = 0; i < names.length; i++) {
			JetRptDataSet d = rptSet.getDataSet(names[i]);
			JColumnSecurityContainer container = null;
			try {
				container = new JColumnSecurityContainer
					(getUniverse(), d, getUserName(), getSecurityData(), getSecurityContext(), this, rptnames, viewnames);
			}catch (JSecurityEntryException e) {
				throw new JRScheduleException(220073, new String[]{names[i]}, e);
			} catch(JPermissionLinkException e1) {
				throw new JRScheduleException(220073, new String[]{names[i]}, e1);
			}catch(JPolicyLinkException e2){
				throw new JRScheduleException(220073, new String[]{names[i]}, e2);
			}catch(NotOwnerException e3){
				throw new JRScheduleException(220073, new String[]{names[i]}, e3);
			}catch(ACLException e4){
				throw new JRScheduleException(220073, new String[]{names[i]}, e4);
			}
			CLSInfo clsInfo = new CLSInfo(container.doCLS(), container.denyAllColumns(), container.getDeniedColumns());
			map.put(names[i], clsInfo);
		}

		return map;
	}


	/**
	 * Collect the business logic resources used by the data sets of the main report and its
	 * sub-reports, and record the ones the user may not see.
	 */
	private void setDeniedBLInfo(RSDInfo rsdInfo) {
		String[] rptNames = getReportNames();
		ArrayList busLogicList = new ArrayList();
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine eg = getReportEngine(rptNames[i]);
			String[] viewNames = eg.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				ReportViewCenter rvc = eg.getReportCenter().getReportViewCenter(viewNames[j]);
				JSubReportEngine[] subEngines = rvc.getAllSubReportEngine();
				for (int k = -1; k < subEngines.length; k++) {
					JReportEngine e = null;
					// k == -1 stands for the view engine itself, taken only for the first report view.
					if (k == -1) {
						if (i > 0 || j > 0) {
							continue;
						} else {
							e = rvc.getReportViewEngine();
						}
					} else {
						e = subEngines[k];
					}
					ReportSetCenter sc = e.getRptSetEngine().getReportSetCenter();
					String[] names = sc.getDataSetNames();
					for (int m = 0; m < names.length; m++) {
						DataSetCenter dsc = sc.getDataSetCenter(names[m]);
						DataSet ds = dsc.getDataSet();
						addBusinessLogicEntry(busLogicList, ds.getDataSourceName(), ds.getQueryName());
					}
				}
			}
		}

		String[] denyBLNames = getDeniedBLColumns(busLogicList);

		if (denyBLNames != null && denyBLNames.length > 0) {
			rsdInfo.setDeniedBLNames(1, denyBLNames);
		}
	}


	private void addBusinessLogicEntry(List busLogicList, String dataSourceName, String queryName) {
		ArrayList resourceNameList = new ArrayList();
		resourceNameList.add(dataSourceName);
		resourceNameList.add(queryName);
		if (!busLogicList.contains(resourceNameList)) {
			busLogicList.add(resourceNameList);
		}
	}


	private String[] getDeniedBLColumns(List busLogicList) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getDeniedBLColumns()..., list: " + busLogicList);
		}

		AccessController accessController = getAccessController();
		ArrayList deniedBLList = new ArrayList();

		for (int i = 0; i < busLogicList.size(); i++) {
			List list = (List) busLogicList.get(i);
			String dataSourceName = (String) list.get(0);
			String queryName = (String) list.get(1);
			Vector blResNames = ResourceTool.getBusinessLogicResorceNames(universe, dataSourceName, queryName);


			if (blResNames != null && !blResNames.isEmpty()) {
				for (int j = 0; j < blResNames.size(); j++) {
					String resName = (String) blResNames.elementAt(j);

					try {
						if (!accessController.hasPermission(resName, Permissions.P_VISIBLE)) {
							deniedBLList.add(resName);
						}
					} catch (InvalidResource e) {
						Tools.logTrace(4, e);
						deniedBLList.add(resName);
					}
				}
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.getDeniedBLColumns(), return: " + deniedBLList);
		}

		return (String[])deniedBLList.toArray(new String[deniedBLList.size()]);
	}


	public RSDInfo genRSDInfo() throws JRScheduleException {
		return genRSDInfo(null, false);
	}


	/**
	 * Gather all the runtime information inside a RSDInfo.
	 * @param factor if not null, receives the report set engines keyed by their RSD index
	 * @param isBursting whether to create a RSDBurstingInfo
	 * @return the gathered information
	 * @throws JRScheduleException
	 */
	public RSDInfo genRSDInfo(Map factor, boolean isBursting) throws JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genRSDInfo()...");

		if (viewNamesByReport != null) {
			HashMap map = new HashMap();
			Set entrys = viewNamesByReport.keySet();
			Iterator it = entrys.iterator();
			while (it.hasNext()) {
				String name = (String) it.next();
				Vector v = (Vector) viewNamesByReport.get(name);
				map.put(name, v.clone());
			}

			if (isOnDemandReport()) {
				fetchOnDemandLastPages(map);
			}
			waitRunFinished(map);
		}

		if (factor != null) {
			factor.put(new Integer(0), this);
		}

		Vector subInstName = new Vector();	// Names of shared sub-report sets already gathered.

		// Cache the report's detailed info.
		RSDInfo rsdInfo = null;
		if (isBursting) {
			rsdInfo = new RSDBurstingInfo();
		} else {
			rsdInfo = new RSDInfo(false);
		}
		int rptSetSize = indexSubReportSets(rsdInfo);

		rsdInfo.setRptSetSize(rptSetSize);
		rsdInfo.setRptSetName(rptSetCenter.getRptSetName(), 0);	// Index 0 indicates that this is the main report set engine.
		JetRptReportSet rptset = buildReportSet();
		prepareReportSet(rptset);
		rsdInfo.setRptSet(rptset, 0);
		rsdInfo.setReportInfo(getReportInfo(rptset), 0);
		Vector dataSetNames = getDataSetNameList(rptset);
		rsdInfo.setDataSetInfo(dataSetNames, 0);
		rsdInfo.setResultSet(getResultSets(dataSetNames), 0);
		rsdInfo.setBindInfo(getBindInfos(dataSetNames), 0);
		rsdInfo.setUserId(getUserName());

		setHighPrecisionInfo(rsdInfo);

		rsdInfo.setCLSInfo(getCLSInfo(rptset), 0);

		// Get denied business logic info from queries.
		setDeniedBLInfo(rsdInfo);
		// Get picture names of the report views.
		setPictureNamesInfo(rsdInfo);

		// Use a List to hold all the rptset defs.
		ArrayList rptSetList = new ArrayList();
		// Put main report set def into it.
		rptSetList.add(rptSet);

		Vector vEngine = getAllReportViewEngines();
		int length = vEngine.size();
		for (int i = 0; i < length; i++) {
			JReportEngine re = (JReportEngine) vEngine.elementAt(i);

			// In order to get the right report's SubReportInfo.
			SubReportCheckTool checkSubReportLoop = new SubReportCheckTool();
			SubRptEngineLoader loader = new SubRptEngineLoader(re);
			JetRptReport rpt = re.getReport();
			SubReportInfo rs = null;
			try {
				rs = checkSubReportLoop.checkSubReportLoop(rpt, null, loader);
			}catch (NullPointerException e) {
				JRLog.trace(6, e);
			}
			if (rs == null) {
				continue;
			}

			ITreeIterator iterator = new PreOrderIterator(rs);
			// The first one is from itself, and we don't need it.
			if (iterator.hasNext()) {
				iterator.next();
			}
			while (iterator.hasNext()) {
				SubReportInfo ri = (SubReportInfo) iterator.next();
				String instName = ri.getSubRptSetName();
				JSubRptSetEngine eg = ri.getSubRptSetEngine();
				boolean isShared = eg.isShared();
				JetRptReportSet rptSubSet = eg.getReportSet();
				if (!rptSetList.contains(rptSubSet)) {
					rptSetList.add(rptSubSet);
				}

				if (isShared) {
					if (!subInstName.contains(instName)) {
						subInstName.addElement(instName);

						ReportSetCenter rsc = eg.getReportSetCenter();
						// Index from 1 to rptSetSize represents the sub-report set engine.
						int index = eg.getRSDKey();

						rsdInfo.setRptSetName(rsc.getRptSetName(), index);

						JetRptReportSet rptset2 = eg.buildReportSet();
						eg.prepareReportSet(rptset2);
						rsdInfo.setRptSet(rptset2, index);
						rsdInfo.setReportInfo(eg.getReportInfo(rptset2), index);
						Vector names = eg.getDataSetNameList(rptset2);
						rsdInfo.setDataSetInfo(names, index);
						rsdInfo.setResultSet(eg.getResultSets(names), index);
						rsdInfo.setBindInfo(eg.getBindInfos(names), index);

						rsdInfo.setCLSInfo(eg.getCLSInfo(rptset2), index);

						if (factor != null) {
							factor.put(new Integer(index), eg);
						}
					}
				} else {
					ReportSetCenter rsc = eg.getReportSetCenter();
					// Index from 1 ~ rptSetSize refers to sub report set engine.
					int index = eg.getRSDKey();
					rsdInfo.setRptSetName(rsc.getRptSetName(), index);

					JetRptReportSet rptset2 = eg.buildReportSet();
					eg.prepareReportSet(rptset2);
					rsdInfo.setRptSet(rptset2, index);
					rsdInfo.setReportInfo(eg.getReportInfo(rptset2), index);
					Vector names = eg.getDataSetNameList(rptset2);
					rsdInfo.setDataSetInfo(names, index);
					rsdInfo.setResultSet(eg.getResultSets(names), index);
					rsdInfo.setBindInfo(eg.getBindInfos(names), index);

					rsdInfo.setCLSInfo(eg.getCLSInfo(rptset2), index);

					if (factor != null) {
						factor.put(new Integer(index), eg);
					}
				}
			}
		}

		rsdInfo.setUniverse(universe);
		rsdInfo.setParameter(getValidParamValues());


		JetRptReportSet[] rss = (JetRptReportSet[]) rptSetList.toArray(new JetRptReportSet[0]);
		rsdInfo.setImgMappingTable(JReportUtil.getImgMappingTable(rss));

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, rsdInfo.toString());
			JRLog.trace(6, "End of JRptSetEngine.genRSDInfo().");
		}
		return rsdInfo;
	}


	/**
	 * Generates the bursting information of this report set.
	 * @return the bursting information
	 * @throws JRScheduleException error generating the bursting information
	 */
	public RSDBurstingInfo genRSDBurstingInfo() throws JRScheduleException {
		HashMap factor = new HashMap();
		RSDBurstingInfo info = (RSDBurstingInfo) genRSDInfo(factor, true);
		try {
			info.initPLS(factor);
		}catch (JRStopEngineException e) {
			throw new JRScheduleException(220079, e);
		}catch (DSException e) {
			throw new JRScheduleException(220079, e);
		}
		return info;
	}


	/**
	 * Get values in the column.
	 *
	 * @param dataSetName Data Set Name
	 * @param columnName Column Name
	 * @param startIndex Start Index
	 * @param count number of data
	 * @return List whose first element is the fake query flag, the second the number of values,
	 *         and the others the requested column values
	 * @throws JRScheduleException
	 */
	public List getValueList(String dataSetName, String columnName, int startIndex, int count) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getValueList()..., dataSetName: " + dataSetName + " colName: " + columnName);
		}

		// First look for the DataSet.
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
		if (dataSetCenter == null) { // Throw an exception here.
			throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
		}

		// Get the Query.
		JGroupQuery query = null;
		List values = null;
		boolean isFakeQuery = dataSetCenter.isNewDataSetValues();
		if (isFakeQuery || dataSetCenter.getDataSetValues(columnName) == null) {
			SetShowValueForOneParamDesc(dataSetName);

			// Get query ID.
			int serialNo = rptSetCenter.getSerialNo();
			Group g = null;
			try {
				query = buildGroupQuery(dataSetCenter, columnName, dataSetCenter.getGeneralRawDataId(), serialNo);
			}catch (DSException e1) {
				throw new JRScheduleException(220007, new String[] { dataSetName }, e1);
			}

			// Get result.
			try {
				dataEngine.prepareQuery(new JQuery[] { query });
				g = dataEngine.getResult(serialNo);
			}catch (DSException e1) {
				throw new JRScheduleException(220008, new String[] { String.valueOf(serialNo) }, e1);
			}catch (JRStopEngineException e) {
				throw new JRScheduleException(220008, new String[] { String.valueOf(serialNo) }, e);
			}

			dataSetCenter.setDataSetGroupQuery(columnName, query);

			// Get column values.
			values = getValueList(g, count);
			// Cache result.
			dataSetCenter.setDataSetValues(columnName, values);
			// Cache Result Tree.
			dataSetCenter.setDataSetValueTree(columnName, g);
		} else {
			values = dataSetCenter.getDataSetValues(columnName);
			// The cached values list cannot satisfy the count needed.
			if (values.size() < startIndex + count) {
				Group g = dataSetCenter.getDataSetValueTree(columnName);
				List appendList = getValueList(g, startIndex + count - values.size());
				values.addAll(appendList);
			}
		}

		// Return result
		List returnValues = new ArrayList();
		if (isFakeQuery) {
			returnValues.add("0"); // The flag of the fake query.
			dataSetCenter.setNewDataSetValues(false);
		} else {
			returnValues.add("1");
		}

		returnValues.add(String.valueOf(values.size())); // Size of total value number.

		for (int i = startIndex; i < startIndex + count && i < values.size(); i++) {
			returnValues.add(values.get(i));
		}

		Tools.logTrace(6, "JRptSetEngine.getValueList().");
		return returnValues;
	}


	/**
	 * Get up to count group names from the Group.
	 */
	private List getValueList(Group g, int count) {
		List list = new ArrayList();
		if (count <= 0) {
			return list;
		}

		for (int i = 0; i < count; i++) {
			Group g2 = g.fetchGroup();
			if (g2 instanceof GroupEnd) {
				break;
			}
			list.add(g2.getGroupName());
		}
		return list;
	}

       
    private JavaFormula loadFormula(String internalFormulaName) throws JRScheduleException{
    	JavaFormula javaFormula = null;
		try {
			javaFormula = universe.loadJavaFormula(internalFormulaName);
		} catch (ReadFailureException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (FileNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (GenerateFormulasCodeException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (ClassNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (IOException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (InstantiationException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (IllegalAccessException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		} catch (LoadJavaFormulaException e) {
			throw new JRScheduleException(220009, new String[]{internalFormulaName}, e);
		}
		return javaFormula;
    }

    
    /**
     * Loads the java formula with the given name and sets its parameters, language, security context,
     * report name and user name.
     * @param formulaName the name of java formula.
     * @return Javaformula instance.
     * @throws JRScheduleException
     */
    public JavaFormula buildJavaFormula(String formulaName) throws JRScheduleException{
    	JavaFormula javaFormula = loadFormula(formulaName);
    	
    	Hashtable params = null;
    	Hashtable paramsTable = getParamsBuffer();
    	if(paramsTable != null && !paramsTable.isEmpty()){
    		params = new Hashtable(paramsTable.size());
    		Enumeration nms = paramsTable.keys();
    		while(nms.hasMoreElements()){
    			Object key = nms.nextElement();
    			params.put(key, ((ParamDesc)paramsTable.get(key)).getValue());
    		}
    	}
    	javaFormula.LOCAL_LANGUAGE(locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage());
    	javaFormula.setParameters(params);
    	javaFormula.getSecurityContext().set(secCxt);
    	
    	String usrName = getUserName();
    	javaFormula.REPORT_NAME(rptSet.getInstName());
    	javaFormula.__sys__USERNAME().set(usrName);
    	return javaFormula;
    }

    
    /**
     * Creates a group query on one column of the data set.
     * @param center DataSetCenter
     * @param colName column name
     * @param baseId the base id of row sets.
     * @param type the query type.
     * @return JGroupQuery instance
     * @throws DSException
     * @throws JRScheduleException
     */
    private JGroupQuery buildGroupQuery(DataSetCenter center, String colName, int baseId, int type) throws DSException, JRScheduleException{
    	JetRptDataSet dataSet = center.getDataSet();
    	String internalFormulaName = dataSet.getDataSourceName();
    	String queryName = dataSet.getQueryName();
		DbColDesc colDesc = universe.getResourceByName(internalFormulaName, queryName, colName).getColDesc();
        colDesc.colName = colName;
        JRLog.trace(6, "1eeeeeeeeeeeee, colName: " + colDesc.getColName());
		int level = 0;
		GroupModel groupModel =  new GroupModel(null,null, null, level, -1, -1, -1, null, -1);

		groupModel.setBreaker(new NormalGroupBreaker(groupModel));

		LeafGroupModel leafModel = new LeafGroupModel(colDesc, null, groupModel, level+1, -1, 0, -1, null, -1);
		leafModel.setBreaker(new NormalGroupBreaker(leafModel));
		LeafGroupList list = leafModel.getList();
		GroupModel groupModel0 = groupModel;
		DbColDesc[] colDescs = new DbColDesc[2];
		colDescs[0] = new DbColDesc(null, java.sql.Types.INTEGER, 0, 0, 2);
		colDescs[1] = colDesc;
		RecordModelInfo recordModel = new RecordModelInfo(colDescs);
		recordModel.setGroupable(list);
		groupModel0.setRecordModelInfo(recordModel);

		JGroupQuery groupQuery = dataEngine.createGroupQuery(type);
		groupQuery.setBaseId(baseId);
		groupQuery.setGroupModel(groupModel0);
		groupQuery.setFormulaQueue(new FormulaQueue());
		
		// set option
		GroupQueryOption option = new GroupQueryOption();
		option.setSingleThread(isSingleThread());
		groupQuery.setOption(option);
		
		JavaFormula javaFormula = loadFormula(internalFormulaName);
		javaFormula.__sys__USERNAME().set(userName);
		groupQuery.setJavaFormula(javaFormula);
		return groupQuery;
    }


    public JetRptReport getSubReport(JetRptSubReport subReport) 
    {
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.getSubReport()..., subReport: " + subReport);
    	
    	JetRptReport report = null;
    	
    	// search sub report in all report view engines
    	Vector nms = getAllReportViewEngines();
    	
    	int nmSize = nms.size();
    	for(int i = 0; i < nmSize; i++)
    	{
    		JReportEngine rptEngine = (JReportEngine)nms.elementAt(i);
    		SubReportInfo info = rptEngine.getReportViewCenter().getSubRptInfo();
    		
    		ITreeIterator itr = new PreOrderIterator(info);
    		
    		// skip root.
    		if(itr.hasNext())
    			itr.next();
    		
    		while(itr.hasNext())
    		{
    			SubReportInfo subRptInfo = (SubReportInfo)itr.next();
    			JSubReportEngine subRptEngine = subRptInfo.getSubRptViewEngine();
    			
    			if(subReport == subRptInfo.getSubReport())
    				return subRptEngine.getReportViewCenter().getReportView();
    		}
    	}
    	
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "Can't find sub report, subReport: " + subReport);
    	
    	return report;
    }

    
    /**
     * Returns the parameters of the given report, or all parameters if the report name is null.
     */
    public Vector getParameters(String rptName) {
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"JRptSetEngine.getParameters()..., rptName: " + rptName);

			Vector params = null;
			if(rptName == null)
				params = parameterManager.getParameters();
			else{
				String[] nms = collectParameterNames(rptName);
				params = parameterManager.getParameters(nms);
			}
			
			if (params == null || params.isEmpty()) {
				Tools
						.logTrace(6,
								"End of JRptSetEngine.getParameters()..., return blank.");
				return params;
			} 
			else {
				Tools
						.logTrace(6,
								"End of JRptSetEngine.getParameters()..., don't sort, return: "
										+ params);
				return params;
		}
    }


    private String[] collectParameterNames(String rptName)
    {
    	Vector nms = new Vector();
    	ReportCenter center = rptSetCenter.getReportCenter(rptName);
		Vector oids = center.getBindedDataSet();

		// get parameter name used in query of the bounded report.
		int size = oids.size();
		for(int i = 0; i < size; i++){
			String oid = (String)oids.elementAt(i);
			DataSet ds = (DataSet)rptSet.nameToObject(oid);
			Vector colNms = rptSetCenter.getQueryInfo(ds.getDataSourceName(), ds.getQueryName()).getUsedParameter();
			int colSize = colNms == null ? 0 : colNms.size();
			for(int j = 0; j < colSize; j++){
				String nm = ((String)colNms.elementAt(j)).toUpperCase();
				if(!nms.contains(nm))
					nms.addElement(nm);
			}
			
			// get parameter names used in the data set.
			Vector otherParams = ObjectLogicFactory.getDataSetLogic().getParameterNamesInDataset(ds);
			colSize = otherParams == null ? 0 : otherParams.size();
			for(int j = 0; j < colSize; j++){
				String nm = ((String)otherParams.elementAt(j)).toUpperCase();
				if(!nms.contains(nm))
					nms.addElement(nm);
			}
		}
		
		// get parameter names of the current report view.
		Hashtable subRpts = center.getReportViewCenter(center.getReport().getCurViewName()).getParameters();
		Enumeration keys = subRpts.keys();
		while(keys.hasMoreElements()){
			String nm = ((String)keys.nextElement()).toUpperCase();
			if(!nms.contains(nm))
				nms.addElement(nm);
		}
		
		return (String[])nms.toArray(new String[nms.size()]);
    }


    public Vector getParameters() {
        return getParameters(null);
    }

    
    /**
     * Get the parameters used in the query.
     * @param dataSetName dataset name
     * @param queryOid query name
     * @return Parameter Name
     */
    public Vector getParamNamesUsedInQuery(String dataSetName, String queryOid){
    	Vector result = getMainRptSetEngine().getReportSetCenter().getQueryInfo(dataSetName, queryOid).getUsedParameter();
    	return result;
    }

    
	public ParamDesc[] getInteractParameters()
	{
		return getParameterManager().getInteractParameters();
	}


	/**
	 * get parameter information for parameter names.
	 */
	public ParamDesc[] getAllParameters(ParamDesc[] paramDescs) {
		if (paramDescs == null)
			return null;
		
		String[] nms = new String[paramDescs.length];
		for (int i = 0, size = nms.length; i < size; i++)
			nms[i] = paramDescs[i].getName().toUpperCase();
		Vector result = getParameterManager().getParameters(nms);
		return (ParamDesc[]) result.toArray(new ParamDesc[result.size()]);
	}

	
	public void clearEngine(String invokerId)
	{
		if(htReportEngine != null)
		{
			if(htReportEngine.containsKey(invokerId))
			{
				htReportEngine.remove(invokerId);
			}
		}
	}

	
	public boolean beforeRun(String[] reportNames, Vector[] views, EngineExecuter executer) throws Exception
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.beforeRun()..., rptNames: " + Tools.toString(reportNames) + " viewNames: " + Tools.toString(views));
		
		boolean ret = true;
		
		for(int i = 0; i < reportNames.length; i++)
		{
			for(int j = 0; j < views[i].size(); j++)
			{
				String name = (String)views[i].elementAt(j);
				
				JReportEngine rptEngine = getReportViewEngine(reportNames[i], name);
				if (rptEngine == null){
					Tools.logTrace(6, "no report view engine for report: " + reportNames[i] + " and view: " + name);
					continue;
				}
				
				if (!rptEngine.beforeRun(executer)){
					Tools.logTrace(6, "failed to beforRun for report: " + reportNames[i] + " and view: " + name);
					ret = false;
				}
			}
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.beforeRun(), return: " + ret);
		
		return ret;
	}


	public boolean afterInitParameter(String[] reportNames, Vector[] views, EngineExecuter executer) throws Exception
	{
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.afterInitParameter()..., rptNames: " + Tools.toString(reportNames) + " viewNames: " + Tools.toString(views));
		
		if (reportNames == null || this.htReportEngine == null){
			return false;
		}
		
		boolean ret = true;
		for(int i = 0; i < reportNames.length; i++)
		{
			for(int j = 0; j < views[i].size(); j++)
			{
				String name = (String)views[i].elementAt(j);

				JReportEngine rptEngine = getReportViewEngine(reportNames[i], name);
				if (rptEngine == null){
					Tools.logTrace(6, "no report view engine for report: " + reportNames[i] + " and view: " + name);
					continue;
				}

				if (!rptEngine.afterInitParameter(executer)){
					if (JRLog.isTrace(6))
					JRLog.trace(6, "failed to afterInitParameter for report: " + reportNames[i] + " and view: " + name);
					ret = false;
				}
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.afterInitParameter(), return: " + ret);
		
		return ret;
	}


	/*
	 * Clears every loaded view of the report and removes its report engine.
	 */
	public void clearMem(String rptName)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: " + this + " rptName: " + rptName);
		
		if(htReportEngine != null && htReportEngine.containsKey(rptName))
		{
			Vector viewNames = getReportEngine(rptName).getLoadedViewNames();
			if(viewNames != null && !viewNames.isEmpty())
			{
				for(int i = 0; i < viewNames.size(); i++)
				{
					String viewName = (String)viewNames.elementAt(i);
					clearReportView(rptName, viewName);
				}
			}
			
			htReportEngine.remove(rptName);
		}
		else
			Tools.logTrace(6, "no any report engye in report set engine.");
		
		Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
	}
  
	
	/**
	 * reset parameter for query which is reference to parameter and a report view.
	 * @param rptName
	 * @param viewName
	 */
	private void resetParameter(String rptName, String viewName){
		if(JRLog.isTrace(6))
				JRLog.trace(6, "JRptSetEngine.resetParameter()..., rptSetEngine: " + this +
				        " rptName: " + rptName + " viewName: " + viewName);
		
		if(htReportEngine != null && htReportEngine.containsKey(rptName))
		{
			getReportEngine(rptName);
			if(rptSetCenter != null){
				rptSetCenter.resetParameter(rptName, viewName);
			}
			
			Tools.logTrace(6, "End of JRptSetEngine.resetParameter().");
		}
		else{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "no any report engye in report set engine.");
			
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of JRptSetEngine.resetParameter().");
		}
	}

	
	/**
     * Resets the report set center for the given report view.
     * @param rptName
     * @param viewName
     */
    private void reset(String rptName, String viewName)
    {
    	long startTime = 0;
    	if(JRLog.isTrace(6)){
    		startTime = System.currentTimeMillis();
    		JRLog.trace(6, "JRptSetEngine.reset()..., rptSetEngine: " + this + 
                    " rptName: " + rptName +
                    " viewName: " + viewName);
    	}
    	
    	if(htReportEngine != null && htReportEngine.containsKey(rptName))
		{
			getReportEngine(rptName);
			if(rptSetCenter != null){
				rptSetCenter.reset(rptName, viewName);
			}
			
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "reset report set engine, cost time: " + (System.currentTimeMillis() - startTime) + " [ms]");
	    		JRLog.trace(6, "End of JRptSetEngine.reset().");
			}
		}
    	else{
    		if(JRLog.isTrace(6))
    			JRLog.trace(6, "no any report engye in report set engine.");
    		
    		if(JRLog.isTrace(6))
    			JRLog.trace(6, "End of JRptSetEngine.reset().");
    	}
    }


	/*
	 * Clears memory related with the specified view of the report.
	 */
	private void clearReportView(String rptName, String viewName)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: " + this + 
                    " rptName: " + rptName +
                    " viewName: " + viewName);
		
		if(htReportEngine != null && htReportEngine.containsKey(rptName))
		{
			JRSReportEngine rptEngine = getReportEngine(rptName);

			if(rptSetCenter != null){
				rptSetCenter.clearMem(rptName, viewName);
			}

			// clear report engine
			rptEngine.clearMem(viewName);
			
			removeViewName(rptName, viewName);
			
			clearReportView(rptName, viewName);
			
			Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
		}
		else{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "no any report engye in report set engine.");
			
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of JRptSetEngine.clearMem().");
		}
	}
  

	public synchronized void clearMem() 
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: " + this);
        
        if(htReportEngine != null)
        {
        	Enumeration nms = htReportEngine.keys();
			while(nms.hasMoreElements()){
				Object key = nms.nextElement();
				Object value = htReportEngine.get(key);
				JRSReportEngine rptEngine = (JRSReportEngine)value;
				
				rptEngine.clearMem();
				
				rptEngine = null;
			}
			
			if(htReportEngine != null){
				htReportEngine.clear();
				htReportEngine = null;
			}
        }
        
        if(rptSetCenter != null)
        {
        	rptSetCenter.clearMem();
        	rptSetCenter = null;
        }
        
        locale = null;
        timeZone = null;
        rptSet = null;
        universe = null;
        
        if(dynamicQueryInfos != null)
        {
        	java.util.Enumeration nms = dynamicQueryInfos.keys();
        	Object key = null;
        	DynamicQueryInfo formulaInfo = null;
        	while(nms.hasMoreElements())
        	{
        		key = nms.nextElement();
        		formulaInfo = (DynamicQueryInfo)dynamicQueryInfos.get(key);
            if((getType() == 3) && (formulaInfo.getResultSet() != null)) {
            }
            formulaInfo.clearMem();
            formulaInfo = null;
        	}
        	
        	if(dynamicQueryInfos != null){
            dynamicQueryInfos.clear();
            dynamicQueryInfos = null;
        	}
        }
        
        if(dynamicQueryInfo != null)
        {
            if((getType() == 3) && (dynamicQueryInfo.getResultSet() != null))
            {
            }
        	
        	dynamicQueryInfo.clearMem();
        	dynamicQueryInfo = null;
        }
        
        if(auxProperties != null)
        {
        	auxProperties = null;
        }
        
        if(auxTable != null)
        {
	        auxTable.clear();
	        auxTable = null;
        }
        
        if(extraTable != null)
        {
        	java.util.Enumeration nms = extraTable.keys();
        	while(nms.hasMoreElements())
        	{
        		Hashtable priorities = (Hashtable)extraTable.get(nms.nextElement());
        		priorities.clear();
        	}
        	
        	if(extraTable != null){
            extraTable.clear();   
            extraTable = null;
        	}
        }
        
        if (!(this instanceof JSubRptSetEngine)) {
            if(parameterManager != null)
            {
                parameterManager.clearMem();
            }
            
            // close data engine.
            if(dataEngine != null)
            {
                try {
					dataEngine.close();
				} catch (DSException e) {
					Tools.logTrace(6, e);
				}
                dataEngine = null; 
            }            
        }
        
        if(secCxt != null)
        {
            secCxt = null;
        }
        
        parentReportEngine = null;
        
        subLinkContainer = null;
        linkInfo = null;
        masterDetailInfo = null;
        
        if(rsdInforForRptSet != null){
        	rsdInforForRptSet.clearMem();
        	rsdInforForRptSet = null;
        	
        	if (!(this instanceof JSubRptSetEngine)) {
        	    if(rsdInfo != null)
        	    {
        	        rsdInfo.clearMem();
        	        rsdInfo = null;
        	    }
        	}
        }

        Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
    }

	
	@Override
	public void ThreadException(Thread t, Throwable e)
    {
        if(getListeners() != null && !getListeners().isEmpty())
        {
            for(int i = 0; i < getListeners().size(); i++)
                ((ThreadErrorListener)getListeners().elementAt(i)).ThreadException(t, e);
        }
    }


	@Override
	public void started()
	{
		if(getListeners() != null && !getListeners().isEmpty())
        {
            for(int i = 0; i < getListeners().size(); i++)
            	((EngineListener)getListeners().elementAt(i)).started();
        }
	}


	@Override
	public void finished()
	{
		if(getListeners() != null && !getListeners().isEmpty())
        {
            for(int i = 0; i < getListeners().size(); i++)
            	((EngineListener)getListeners().elementAt(i)).finished();
        }
	}


	/**
	 * store other viewNames in the same report that need
	 * be generated viewengines of these viewNames;
	 */
	private Hashtable pendingViewNames;


	/** whether isRunning checks the view engines */
	private boolean running = false;

	
	public void displayStructure()
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "report set name: " + rptSetCenter.getRptSetName());
			JRLog.trace(6, "==>rptSetEngine: " + this +
					" rptSetCenter: " + rptSetCenter);
			Enumeration e = htReportEngine.keys();
			while(e.hasMoreElements())
			{
				String rptName = (String)e.nextElement();
				JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptName);
				JRLog.trace(6, "  ==>rptName: " + rptName +
						" rptEngine: " + rptEngine +
						" reportCenter: " + rptSetCenter.getReportCenter(rptName) );
			}
	
			JRLog.trace(6, "");
			JRLog.trace(6, "==>rptSetCenter: " + rptSetCenter + " rptCenters: ");

			e = htReportEngine.keys();
			while(e.hasMoreElements())
			{
				String rptName = (String)e.nextElement();
				ReportCenter rptCenter = ((JRSReportEngine)htReportEngine.get(rptName)).getReportCenter();
				JRLog.trace(6, "  ==>rptName: " + rptName + " reportCenter: " + rptCenter +
						" rptSetCenter: " + rptCenter.getRptSetCenter() +
						" rptViewCenters: " + rptCenter.getReportViewCenters());
				ReportViewCenter[] rptViewCenters = rptCenter.getReportViewCenters();
				for(int i=0; i<rptViewCenters.length; i++)
				{
					JRLog.trace(6, "    viewName: " + rptViewCenters[i].getViewName() +
							" viewCenter: " + rptViewCenters[i] +
							" rptCenter: " + rptViewCenters[i].getRptCenter() );
				}
			}
		}
	}

	

	public void preinitMainEngine() throws EngingPreinitException{
		Tools.logTrace(6, "JRptSetEngine.preinitMainEngine()...");
		preinitMainEngine(false);		
	}

	public void preinitEngine() throws EngingPreinitException, JRScheduleException {
		preinitEngine(false);			
	}


	public void preinitEngine(String[] rptNames, Vector[] viewNamses ) throws EngingPreinitException, JRScheduleException {
		preinitEngine(rptNames, viewNamses, false);
	}


	public void initRunEngine() {
		initRunEngine(false);
	}


	public void initRunEngine(String[] rptNames, Vector[] viewNamses) {
		initRunEngine(rptNames, viewNamses, false);
	}


	public Thread[] getAllThreads()
	{
		Tools.logTrace(6, "JRptSetEngine.getAllThreads()...");
	
		Vector vtThreads = new Vector();
	
		// get all threads on each report view engines.
		if (htReportEngine != null && !htReportEngine.isEmpty()) {
			Tools.logTrace(6, "get threads from JReportEngine...");

			Enumeration e = htReportEngine.keys();
			while(e.hasMoreElements())
			{
				Object obj = e.nextElement();
				JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(obj);
				Thread[] threads = rptEngine.getAllThreads();
				if (threads== null || threads.length == 0)
					continue;
				for(int i=0; i<threads.length; i++) {
					Tools.logTrace(6, "thread: " + threads[i]);
					vtThreads.addElement(threads[i]);
				}
			}
			Tools.logTrace(6, "End of get threads from JReportEngine." );
		}
	
		// get all threads on data engine;
		if (!(this instanceof JSubRptSetEngine) &&
				dataEngine != null) {
			Tools.logTrace(6, "get threads from data engine...");
			Thread[] dataEngineThreads  =  dataEngine.getAllThreads();
			if (dataEngineThreads != null && dataEngineThreads.length > 0) {
				for(int i=0; i<dataEngineThreads.length; i++) {
					Tools.logTrace(6, "thread: " + dataEngineThreads[i]);
					vtThreads.addElement(dataEngineThreads[i]);
				}
			}
			Tools.logTrace(6, "end of get threads from data engine." );
		}
	
		Thread[] allthreads = new Thread[vtThreads.size()];
		allthreads = (Thread[])vtThreads.toArray(allthreads);
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.getAllThreads()..., return: "
					 + Tools.toString(allthreads));
		}
		
		return allthreads;
	}



	private void removeFromMap(Hashtable ht, String rptName, String viewName) {
		if (ht == null) return;
		if (ht.containsKey(rptName)) {
			Vector vtViewNames = (Vector)ht.get(rptName);
			vtViewNames.remove(viewName);
			if (vtViewNames.isEmpty()) ht.remove(rptName);
		}
	}




	void removeViewName(String rptName, String viewName) {
		
		removeFromMap(viewNamesByReport, rptName, viewName);
	}


	private void removeFromSecondary(String rptName, String viewName) {
		removeFromMap(pendingViewNames, rptName, viewName);
	}


	/**
	 * clear viewNames of each report in the report set.
	 */
	private void clearViewNames() {
		if (viewNamesByReport == null || viewNamesByReport.isEmpty())
			return;
		Enumeration enumViewNames = viewNamesByReport.keys();
		while(enumViewNames.hasMoreElements()) {
			String reportName = (String)enumViewNames.nextElement();
			((Vector)viewNamesByReport.get(reportName)).clear();
		}
		viewNamesByReport.clear();
	}


	private void clearSecondaryViewNames() {
		clearMap(pendingViewNames);
	}

	
	private void clearMap(Hashtable ht) {
		if (ht == null || ht.isEmpty())
			return;
		Enumeration enumViewNames = ht.keys();
		while(enumViewNames.hasMoreElements()) {
			String reportName = (String)enumViewNames.nextElement();
			((Vector)ht.get(reportName)).clear();
		}
		ht.clear();
	}

	
	/**
	 * store viewNames of each report.
	 * @param rptNames
	 * @param viewNamses
	 */
	private void storeViewNames(String[] rptNames, Vector[] viewNamses) {
		if (viewNamesByReport == null)
			viewNamesByReport = new Hashtable();
		fillTable(viewNamesByReport, rptNames, viewNamses);
	}


	private void storeSecondaryViewNames(String[] rptNames, Vector[] viewNamses) {
		if (pendingViewNames == null)
			pendingViewNames = new Hashtable();
		fillTable(pendingViewNames, rptNames, viewNamses);
	}


	private void fillTable(Hashtable ht, String[] rptNames, Vector[] viewNamses) {
		for(int i=0; i<rptNames.length; i++) {
			ht.put(rptNames[i], viewNamses[i].clone());
		}		
	}


	public boolean isRunning() {
		Tools.logTrace(6, "JRptSetEngine.isRunning()...");

		if(viewNamesByReport == null || viewNamesByReport.isEmpty()) {
			Tools.logTrace(6, "End of JRptSetEngine.isRunning(), no any report engines, return false.");
			return false;
		}

		if (!running) {
			Tools.logTrace(6, "End of JRptSetEngine.isRunning(), no any report engines is running, return false.");
			return false;
		}
	
		Enumeration e = viewNamesByReport.keys();
		while(e.hasMoreElements()) {
			String reportName = (String)e.nextElement();
			Vector vtViewNames = (Vector)viewNamesByReport.get(reportName);
			for(int i=0; i<vtViewNames.size(); i++) {
				String viewName = (String)vtViewNames.elementAt(i);
				JCommunicator communicator = (JCommunicator)getReportViewEngine(reportName,
							viewName).getCommunicator();
				if (communicator == null) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, "End of JRptSetEngine.isRunning(), communicator of [" + reportName + ","
								+ viewName + "] is still not generated, return true.");
					return true;
				}
				if (JRLog.isTrace(6))
					JRLog.trace(6, "rptName: " + reportName + " viewName: " +	viewName + " communicator: " + communicator);
				if (!communicator.isEngineFinished()) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, "End of JRptSetEngine.isRunning(), report [" + reportName + ","
								+ viewName + "] is running, return true.");
					return true;
				}
				else Tools.logTrace(6, "engine is finished.");
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.isRunning(), return false.");
		return false;
	}


	private boolean hasViewName(String reportName, String viewName) {
		if (viewNamesByReport == null)
			return false;
		Vector v = (Vector)viewNamesByReport.get(reportName);
		return (v != null && v.contains(viewName));
	}



	public boolean isStopping() {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.isStopping()...");
			JRLog.trace(6, "End of JRptSetEngine.isStopping(), return: " + closeAllGroups);
		}
		return closeAllGroups;
	}


	public void setParamValues(Map paramMap) throws JRScheduleException {
		String[] paramNames = parameterManager.setParamValues(paramMap);

		if (paramNames == null || paramNames.length == 0)
			return;

		Vector paramList = new Vector(paramNames.length);
		for(int i=0; i<paramNames.length; i++)
			paramList.addElement(paramNames[i]);

		// check datasets used in the changed parameters
		String[] dataSetNames = rptSetCenter.getDataSetNames();
		for(int i=0; i<dataSetNames.length; i++) {
			String[] paramNamesInDataSet = rptSetCenter.getUsedParamNamesInDataSet(dataSetNames[i]);
			if (paramNamesInDataSet == null || paramNamesInDataSet.length == 0)
				continue;

			// check if there are some parameters used in data set and changed.
			boolean bContains = false;
			for(int k=0; k<paramNamesInDataSet.length; k++) {
				if (paramList.contains(paramNamesInDataSet[k])) {
					bContains = true; break;
				}
			}
			if (!bContains) continue;

			// close data set, as some of its referenced parameters value are changed.
			rptSetCenter.getDataSetCenter(dataSetNames[i]).closeRawData();

			Hashtable htRptViewNames = rptSetCenter.getRelatedComponents(dataSetNames[i]);

			Enumeration e = htRptViewNames.keys();
			while(e.hasMoreElements()) {
				String rptName = (String)e.nextElement();
				Hashtable htViewNames = (Hashtable)htRptViewNames.get(rptName);

				Enumeration e1 = htViewNames.keys();
				while(e1.hasMoreElements()) {
					String viewName = (String)e1.nextElement();
					Vector vtDataNames = (Vector)htViewNames.get(viewName);
					if (vtDataNames == null || vtDataNames.isEmpty()) continue;

					ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(rptName, viewName);
					for(int k=0; k<vtDataNames.size(); k++) {
						rptViewCenter.getForceExpiredTable().addDataContainer((String)vtDataNames.elementAt(k));
					}
				} // iterator of viewNames related with single dataset.
			} // iterator of reportNames related with single dataset;
		} // iterator of all datasets of report .
	}


	public boolean changeParamValues(Map paramMap) throws JRScheduleException {
		return getParameterManager().changeParamValues(paramMap);
	}


	public void waitRunFinished(Map mReports) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.waitRunFinished()..., mReports: " + mReports);

		if (mReports == null || mReports.isEmpty()) {
			Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
			return;
		}

		Set keys = mReports.keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()) {
			String rptName = (String)it.next();
			Vector viewNames = (Vector)mReports.get(rptName);
			for(int i=0; i<viewNames.size(); i++) {
				String viewName = (String)viewNames.elementAt(i);
				JReportEngine rptEngine = getReportViewEngine(rptName, viewName);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "wait finished on view engine, viewName: " + viewName +
							" engine: " + rptEngine);
				rptEngine.waitFinished();
			}
		}

		Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
	}


	private void fetchOnDemandLastPages(Map mReports) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.getOndemandLastPage()..., mReports: " + mReports);

		if (mReports == null || mReports.isEmpty()) {
			Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
			return;
		}

		Set keys = mReports.keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()) {
			String rptName = (String)it.next();
			Vector viewNames = (Vector)mReports.get(rptName);
			for(int i=0; i<viewNames.size(); i++) {
				String viewName = (String)viewNames.elementAt(i);
				JReportEngine rptEngine = getReportViewEngine(rptName, viewName);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "get ondemand last page, viewName: " + viewName +
							" engine: " + rptEngine);
				JCommunicator communicator = null;
				// wait until the view engine has created its communicator
				try {
					while (hasViewName(rptName, viewName)) {
						communicator = (JCommunicator)rptEngine.getCommunicator();
						if (communicator != null) break;
						Thread.sleep(50);
					}
				} catch(InterruptedException ie) {
					JRLog.error(2, ie);
				}
				if (communicator == null)
					continue;
				try {
					communicator.getOnDemandLastPage();
				}
				catch (JRStopEngineException e)
				{
					Tools.logTrace(5, e);
				}
			}
		}

		Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
	}


	protected void initAllRawDataQueries() throws JRScheduleException {
		Enumeration e = rptSetCenter.getAllDataSetName();
		while(e.hasMoreElements()) {
			String dataSetName = (String)e.nextElement();
			initRawDataQuery(rptSetCenter.getDataSetCenter(dataSetName));
		}
	}


	public void processEngineForClosedRpt(String rptName) {
		clearEngine(rptName);
		getReportSetCenter().removeRptCenter(rptName);

		if (viewNamesByReport != null)
			viewNamesByReport.remove(rptName);
		if (pendingViewNames != null)
			pendingViewNames.remove(rptName);
	}


	/**
	 * Is some views under report name connect with engines;
	 */
	public boolean hasReportViewEngine(String reportName, String viewName) {
		return getReportViewEngine(reportName, viewName) != null;
	}



	/**
	 * return a report set contains those objects in original report set
	 * which are used by at least one now-work report view.
	 */
	JetRptReportSet buildReportSet() throws JRScheduleException {
		if (htReportEngine == null)
			return rptSet;
		//get a copy of report set of this report set engine.
		JetRptReportSet trimmedRS = (JetRptReportSet)rptSet.deepDupWithName();
		trimmedRS.createNamingSystem();
		trimmedRS.setUniverse(getMainRptSetEngine().getUniverse());
		trimmedRS.setFullFileName(rptSet.getFullFileName());

		//trim object not in report view engine out of report set;
		String[] allRptNames = trimmedRS.getAllReportsName();
		int nReportCount = allRptNames != null ? allRptNames.length : 0;
		int tmpRNo = 0;
		JetRptReport tmpRpt;
		while (tmpRNo < nReportCount) {
			tmpRpt = trimmedRS.getReport(allRptNames[tmpRNo]);
			//remove report which is not in htReportEngine.
			if (!htReportEngine.containsKey(allRptNames[tmpRNo])) {
				trimmedRS.removeReport(allRptNames[tmpRNo]);
			} else {
				String[] allViewNames = trimmedRS.getAllRptViewNames(allRptNames[tmpRNo]);
				JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(allRptNames[tmpRNo]);
				int nViewNameCount = allViewNames != null ? allViewNames.length : 0;
				int tmpVNo = 0;
				while (tmpVNo < nViewNameCount) {
					JReportEngine viewEngine = rptEngine.getViewEngine(allViewNames[tmpVNo]);
					if (viewEngine == null) {
						tmpRpt.remove(tmpRpt.getViewObject(allViewNames[tmpVNo]));
					}
					tmpVNo++;
				}
			}
			tmpRNo++;
		}
		displayStructure(trimmedRS);

		//collect the data sets used by the remained report views;
		ArrayList allDataContainers = new ArrayList();
		allRptNames = trimmedRS.getAllReportsName();
		tmpRNo = 0;
		ReportViewCenter rptViewCenter;
		while (allRptNames != null && tmpRNo < allRptNames.length) {
			tmpRpt = trimmedRS.getReport(allRptNames[tmpRNo]);
			String strViewName = tmpRpt.getCurViewName();
			rptViewCenter = rptSetCenter.getReportViewCenter(allRptNames[tmpRNo], strViewName);
			if (!isRsd() && !isBurstingRsd()) {
				ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(tmpRpt, rptViewCenter.getStyleGroup(),
						getFontMap(), getFontMapEncoding(), getFontMapLocale() == null ? getLocale() : getFontMapLocale(),
						getNLSBundleInfo(), getNLSMode(), false);
				//clear the children of the current view.
				JetRptView rptView = tmpRpt.getViewObject(rptViewCenter.getViewName());
				if (rptView.getChildren() != null)
					rptView.getChildren().clear();
			}
			Vector dataContainers = rptViewCenter.getUsedDataSet();
			dataContainers.removeAll(allDataContainers);
			allDataContainers.addAll(dataContainers);
			tmpRNo++;
		}

		DataSet[] allDataSets = trimmedRS.getAllDataSet();
		int dsNo = 0;
		while (allDataSets != null && dsNo < allDataSets.length) {
			String strDSName = allDataSets[dsNo].getName();
			if (!allDataContainers.contains(strDSName)) {
				JetRptDataSet rptDataSet = (JetRptDataSet)allDataSets[dsNo];
				trimmedRS.remomeDataSet(rptDataSet);
			} else {
				try {
					allDataSets[dsNo].setPreIExpression(null);
					allDataSets[dsNo].setIExpression(null);
				}
				catch (ConditionException e) {
					throw new JRScheduleException(220074, new String[] {strDSName}, e);
				}
			}
			dsNo++;
		}
		return trimmedRS;
	}


	void prepareReportSet(JetRptReportSet set) {
		if (!(isDHTML() && isDhtmlInteract())) return;
		
		Vector vtViewEngines = getAllReportViewEngines();
		for (int i = 0; i < vtViewEngines.size(); i++) {
			JReportEngine viewEngine = (JReportEngine) vtViewEngines.elementAt(i);
			ReportViewCenter rptViewCenter = viewEngine.getReportViewCenter();
			Map m = rptViewCenter.getBrowseFilters();
			if (m != null) {
				//browser filter to apply
				String[] strBrowserFilterName = (String[])m.keySet().toArray(new String[0]);

				for (int j = 0; j < strBrowserFilterName.length; j++) {
					//relative Data container.
					JetObject container = set.nameToObject(strBrowserFilterName[j]);
					if (!(container instanceof JetRptDataContainer)) continue;
					IBooleanExpression browserFilter = rptViewCenter.getBrowseFilter(strBrowserFilterName[j]);
					//branding the filter as browser filter.
					CvIExpression transformer = new CvIExpression();
					JetFilterExpression atomExpr = null;
					try {
						atomExpr = transformer.cvIExpresstion(browserFilter);
					}
					catch (ConditionException e) {
						JRLog.error(2, 220019, new Object[]{browserFilter}, e);
					}
					((JetFilterExpLogic)ObjectLogicFactory
						.getDataContainerLogic()).setBrowserJetFilterExpression(
									(JetRptDataContainer) container,
									atomExpr, 4098);

				}
			}
			
			m = rptViewCenter.getRptSortContainers();
			if (m != null) {
				String[] SortContainerNamePath = (String[]) m.keySet().toArray(new String[0]);
				for (int j = 0; j < SortContainerNamePath.length; j ++) {
					JetObject container = set.nameToObject(SortContainerNamePath[j]);
					if (!ReportTools.supportBrowseAction(container)) continue;
					JetRptSortContainer sortContainer = rptViewCenter.getBrowseSortContainer(SortContainerNamePath[j]);
					replaceSortContainer((JetRptDataContainer)container, sortContainer);
				}
			}
		}		
	}


	/*
	 * replace sort container of data container by new one.
	 */
	private JetRptSortContainer replaceSortContainer(JetRptDataContainer dataContainer, JetRptSortContainer sortContainer) {
		if (findSortContainer(dataContainer) != null)
			removeSortContainer(dataContainer);
		if (sortContainer == null) return null;
		
		return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(dataContainer, sortContainer);		
	}


	private JetRptSortContainer findSortContainer(JetRptDataContainer dataContainer) {
		Vector vtChildren = dataContainer.getChildren();
		for (int i = 0; vtChildren != null && i < vtChildren.size(); i++) {
			Object child = vtChildren.elementAt(i);
			if (child instanceof JetRptSortContainer)
				return (JetRptSortContainer) child;
		}
		return null;
	}


	/**
	 * remove sort container from data container.
	 * @param dataContainer
	 * @return the removed sort container
	 */
	private JetRptSortContainer removeSortContainer(JetRptDataContainer dataContainer) {
		Vector vtChildren = dataContainer.getChildren();
		for (int i = 0; vtChildren != null && i < vtChildren.size(); i++) {
			Object child = vtChildren.elementAt(i);
			if (child instanceof JetRptSortContainer)
				return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().remove(
						(JetObject)child);
		}
		return null;
	}


    private void displayStructure(JetRptReportSet rptSet) {
        String sCurRptName = rptSet.getCurReportId();
        String[] sRpts = rptSet.getAllReportsName();
        int rptCount = (sRpts == null) ? 0 : sRpts.length;
        boolean bFind = false;
        for (int rptIndex = 0; rptIndex < rptCount; rptIndex++) {
            JetRptReport rpt = rptSet.getReport(sRpts[rptIndex]);
            if (rpt == null)
                continue;
            if (sCurRptName.equals(sRpts[rptIndex]))
                bFind = true;
            rpt.setStatus(JetRptReport.STATUS_OPEN);

            String[] sViewNames = rptSet.getAllRptViewNames(sRpts[rptIndex]);
            int viewCount = (sViewNames == null) ? 0 : sViewNames.length;
            for (int viewIndex = 0; viewIndex < viewCount; viewIndex++) {
                rpt.getViewObject(sViewNames[viewIndex]).setStatus(JetRptView.OPEN);
            }
        }
        if (!bFind)
            rptSet.setCurReportId(sRpts[0]);
    }


    /**
     * run specified views under specified reports under the report set.
     *
     * @param rptNames(String[])        report names
     * @param vViewNames(Vector[])      view names under each report
     * @param iLevel(int)               paint level
     * @param mParams(Map)              parameter map. parameter name as key, value as value.
     */
    public void runReport(String[] rptNames, Vector[] vViewNames, int iLevel, Map mParams)
            throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.runReport()...,"
                    + " rptNames: " + Tools.toString(rptNames)
                    + " vViewNames: " + Tools.toString(vViewNames)
                    + " level: " + iLevel + " mParams: " + mParams);
            JRLog.trace(6, "parameter buffer: " + getParameterManager().getParamBuff());
        }

        String[] sUsedDataSetNames = getAccessController(rptNames, vViewNames);
        Vector vRefreshedDataSet = new Vector();
        if (JRLog.isTrace(6))
            JRLog.trace(6, "used data set: " + Tools.toString(sUsedDataSetNames));
        for (int setIndex = 0; sUsedDataSetNames != null && setIndex < sUsedDataSetNames.length; setIndex++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(sUsedDataSetNames[setIndex]);
            if (!dsCenter.hasBackupedDataStatus()) { // backuped data status
                dsCenter.backupDataStatus(rptSetCenter);
                if (!vRefreshedDataSet.contains(sUsedDataSetNames[setIndex])) {
                    vRefreshedDataSet.addElement(sUsedDataSetNames[setIndex]);
                }
            }
        }

        switch (iLevel) {
            // views that use parameters are rerun at level 5
            case 0:
                if (free(rptNames, vViewNames)) {
                    runReport(rptNames, vViewNames, 5, mParams);
                    return;
                }
                break;
            case 1:
                if (free(rptNames, vViewNames)) {
                    runReport(rptNames, vViewNames, 5, mParams);
                    return;
                }
                break;
            case 6:
            case 2:
            {
                genDataDescription(rptNames, vViewNames);

                for (int setIndex = 0; sUsedDataSetNames != null && setIndex < sUsedDataSetNames.length; setIndex++) {
                    (rptSetCenter.getDataSetCenter(sUsedDataSetNames[setIndex])).backupDataStatus(rptSetCenter);
                }

                get(sUsedDataSetNames);
                genValidValues(sUsedDataSetNames);

                runReport(rptNames, vViewNames);
                JRLog.trace(6, "after run report with reload_datasource level.");

                JRLog.trace(6, "End of JRptSetEngine.runReport().");
                return;
            }
            case 4:
                throw new JRScheduleException(0, new String[]{String.valueOf(iLevel)}, null);
            case 5:
                genDataDescription(rptNames, vViewNames);
                break;
            default:
                throw new JRScheduleException(0, new String[]{String.valueOf(iLevel)}, null);
        }

        JRLog.trace(6, "check data sets...");
        for (int setIndex = 0; sUsedDataSetNames != null && setIndex < sUsedDataSetNames.length; setIndex++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(sUsedDataSetNames[setIndex]);
            if (!(dsCenter.equalsForRawData(rptSetCenter))) {
                dsCenter.backupDataStatus(rptSetCenter);
                if (!vRefreshedDataSet.contains(sUsedDataSetNames[setIndex])) {
                    vRefreshedDataSet.addElement(sUsedDataSetNames[setIndex]);
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "modified data sets: " + vRefreshedDataSet);
        }
        if (!vRefreshedDataSet.isEmpty()) {
            String[] sRefreshedDataSet = (String[]) vRefreshedDataSet.toArray(new String[0]);
            get(sRefreshedDataSet);
            genValidValues(sRefreshedDataSet);

            if (iLevel == 0) {

                doCLS(sRefreshedDataSet, rptNames, vViewNames);
            }
        } else if (iLevel == 0) {
            ReportViewNames runRptViewNames = elementAt(rptNames, vViewNames);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "runReportViewNames: " + runRptViewNames);

            ReportViewNames reRunRptViewNames = equals(rptNames, vViewNames, runRptViewNames);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "resetRptViewNames: " + reRunRptViewNames);

            if (!reRunRptViewNames.isEmpty()) {
                finished(reRunRptViewNames);
            }

            if (!runRptViewNames.isEmpty()) {
                runReport(runRptViewNames.getReportNameArray(), runRptViewNames.getViewNameVectors(), 1, mParams);
                return;
            } else {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,
                            "paint level and not use params, no equals dataDriver and record security, don't need apply nls, so don't need re-run");
                    JRLog.trace(6, "End of JRptSetEngine.runReport().");
                }
                return;
            }
        }

        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            String sRptName = rptNames[rptIndex];
            Vector vecViewNames = vViewNames[rptIndex];
            for (int viewIndex = 0; viewIndex < vecViewNames.size(); viewIndex++) {
                String viewName = (String) vecViewNames.elementAt(viewIndex);
                JReportEngine mainEngine = getReportViewEngine(sRptName, viewName);
                JSubReportEngine[] subEngines = mainEngine.getReportViewCenter().getAllSubReportEngine();
                for (int subIndex = 0; subIndex < subEngines.length; subIndex++) {
                    ReportViewCenter rptViewCenter = subEngines[subIndex].getReportViewCenter();
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "apply nls for sub report:"
                                + " rptSetName: " + rptViewCenter.getRptCenter().getRptSetCenter().getRptSetName()
                                + " rptName: " + rptViewCenter.getRptCenter().getRptName()
                                + " viewName: " + rptViewCenter.getViewName());
                    }

                    subEngines[subIndex].getReportViewCenter().applyNLSorDynamicStyle();
                }

            }
        }

        runReport(rptNames, vViewNames);
        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }


    private void doCLS(String[] sDataSetNames, String[] rptNames, Vector[] vViewNames) {
        for (int iSet = 0; iSet < sDataSetNames.length; iSet++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(sDataSetNames[iSet]);
            dsCenter.clear();
            dsCenter.refresh(universe);
            for (int iRpt = 0; iRpt < rptNames.length; iRpt++) {
                ReportCenter rptCenter = rptSetCenter.getReportCenter(rptNames[iRpt]);
                for (int iView = 0; iView < vViewNames[iRpt].size(); iView++) {
                    dsCenter.refresh(rptCenter.getReportViewCenter((String) vViewNames[iRpt].elementAt(iView)));
                }
            }
        }
    }


    private void doRequestRunReport(String[] sDataSetNames) {
        for (int setIndex = 0; setIndex < sDataSetNames.length; setIndex++) {
            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(sDataSetNames[setIndex]);
            if (dataSetCenter != null) {
                dataSetCenter.clear();
                dataSetCenter.refresh(universe);
            }
        }
    }


    private ReportViewNames elementAt(String[] rptNames, Vector[] vViewNames) {
        ReportViewNames result = new ReportViewNames();
        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            for (int viewIndex = 0; viewIndex < vViewNames[rptIndex].size(); viewIndex++) {
                String sViewName = (String) vViewNames[rptIndex].elementAt(viewIndex);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "get report view names to run, rptName: " + rptNames[rptIndex]
                            + " viewName: " + sViewName);
                }
                JReportEngine mainEngine = getReportViewEngine(rptNames[rptIndex], sViewName);
                if (equalsForRawData(mainEngine, viewLogic)) {
                    result.addReportView(rptNames[rptIndex], sViewName);
                }
            }
        }

        return result;
    }


    private ReportViewNames equals(String[] rptNames,
                                    Vector[] vViewNames,
                                    ReportViewNames exceptRptViewNames) {
        ReportViewNames result = new ReportViewNames();
        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            for (int viewIndex = 0; viewIndex < vViewNames[rptIndex].size(); viewIndex++) {
                String sViewName = (String) vViewNames[rptIndex].elementAt(viewIndex);
                JReportEngine mainEngine = getReportViewEngine(rptNames[rptIndex], sViewName);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "get report view names to reset flag, rptName: " + rptNames[rptIndex]
                            + " viewName: " + sViewName
                            + " exceptRptViewNames: " + exceptRptViewNames);
                }
                if (!exceptRptViewNames.contains(rptNames[rptIndex], sViewName)) {
                    if (fetchGroup(mainEngine))
                        result.addReportView(rptNames[rptIndex], sViewName);
                }
            }
        }

        return result;
    }


    private boolean equalsForRawData(JReportEngine target, ViewLogic viewLogic) {
        Tools.logTrace(6, "JRptSetEngine.needReRun()...");

        if (target == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), view engine is null, return true.");
            return true;
        }

        Communicator comm = target.getCommunicator();
        if (comm == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), communicator is null, return true.");
            return true;
        }

        if (comm instanceof JCommunicator) {
            JCommunicator jComm = (JCommunicator) comm;
            if (!jComm.isSuccess() || !jComm.isEngineFinished()) {
                Tools.logTrace(6, "End of JRptSetEngine.needRun(), communicator is not sucess or not finished, return true.");

                return true;
            }
        }

        {
            Tools.logTrace(6, "check nls.");

            ReportViewCenter rptViewCenter = target.getReportViewCenter();
            if (viewLogic.canApplyNLS(rptViewCenter.getOriReportView(), getReportSet().getFullFileName(), getLocale())) {
                Tools.logTrace(6, "End of JRptSetEngine.needReRun(), need apply nls, return true.");

                return true;
            }
        }

        Tools.logTrace(6, "check style group.");

        ReportViewCenter rptViewCenter = target.getReportViewCenter();
        ReportCenter rptCenter = rptViewCenter.getRptCenter();

        String sStyleGroup = error(rptCenter.getRptName(), rptViewCenter.getViewName());
        if (viewLogic.isCanApplyDynamicStyle(rptViewCenter.getOriReportView(), sStyleGroup)) {
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), need apply style group, return true.");

            return true;
        }

        boolean isChanged = (rptViewCenter.getReportView() != rptViewCenter.getOriReportView());
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.needReRun(), return " + isChanged);

        return isChanged;
    }


    private String error(String rptName, String viewName) {
        ReportInfo rptInfo = getRptInfo(rptName);
        if (rptInfo == null)
            return null;

        ReportViewInfo rptViewInfo = rptInfo.getRptViewInfo(viewName);
        if (rptViewInfo == null)
            return null;

        return rptViewInfo.getStyleGroup();
    }


    private boolean fetchGroup(JReportEngine target) {
        Tools.logTrace(6, "JRptSetEngine.needResetFlag()...");

        if (target == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), view engine is null, return false.");
            return false;
        }

        Communicator comm = target.getCommunicator();
        if (comm == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), communicator is null, return false.");
            return false;
        }

        if (comm instanceof JCommunicator) {
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), is JCommunicator, return true.");

            return true;
        }

        Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), return false.");
        return false;
    }


    private void finished(ReportViewNames reportViewNames) {
        if (reportViewNames.isEmpty()) {
            return;

        }

        String[] rptNames = reportViewNames.getReportNameArray();
        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            String[] viewNames = reportViewNames.getViewNamesOf(rptNames[rptIndex]);
            for (int viewIndex = 0; viewIndex < viewNames.length; viewIndex++) {
                JReportEngine mainEngine = getReportViewEngine(rptNames[rptIndex], viewNames[viewIndex]);
                ((JCommunicator) mainEngine.getCommunicator()).setBeStopping(false);
            }
        }
    }


    private boolean free(String[] rptNames, Vector[] vViewNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.hasUsedParameters()...,"
                    + " rptNames: " + Tools.toString(rptNames)
                    + " vViewNames: " + Tools.toString(vViewNames));
        }

        boolean bFlag = false;

        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            for (int viewIndex = 0; viewIndex < vViewNames[rptIndex].size(); viewIndex++) {
                String sViewName = (String) vViewNames[rptIndex].elementAt(viewIndex);
                ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(rptNames[rptIndex], sViewName);
                Vector vParams = rptViewCenter.getMappingFields(1);
                bFlag = (vParams != null && !vParams.isEmpty());
                if (bFlag)
                    break;
            }
            if (bFlag)
                break;
        }

        if (bFlag)
            return bFlag;

        String[] sUsedDataSetNames = getAccessController(rptNames, vViewNames);
        if (sUsedDataSetNames != null) {
            for (int setIndex = 0; setIndex < sUsedDataSetNames.length; setIndex++) {
                DataSetCenter dsc = rptSetCenter.getDataSetCenter(sUsedDataSetNames[setIndex]);
                JetRptDataSet ds = dsc.getDataSet();
                Vector vParamNames = ObjectLogicFactory.getDataSetLogic().getUsedParameterNames(ds);
                bFlag = (vParamNames != null && !vParamNames.isEmpty());
                if (bFlag)
                    break;
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.hasUsedParameters(). return: " + bFlag);
        return bFlag;
    }


    private void genDataDescription(String[] rptNames, Vector[] vViewNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.closeGroupDatas()...,"
                    + " rptNames: " + Tools.toString(rptNames)
                    + " vViewNames: " + Tools.toString(vViewNames));
        }

        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            for (int viewIndex = 0; viewIndex < vViewNames[rptIndex].size(); viewIndex++) {
                String sViewName = (String) vViewNames[rptIndex].elementAt(viewIndex);
                JReportEngine mainEngine = getReportViewEngine(rptNames[rptIndex], sViewName);
                mainEngine.closeAllGroups();
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.closeGroupDatas().");
    }


    private void genRawDataQueryOption() {
        Tools.logTrace(6, "JRptSetEngine.closeAllGroupDatas()...");

        Vector vEngine = getAllReportViewEngines();
        if (vEngine != null && !vEngine.isEmpty()) {

            for (int eIndex = 0; eIndex < vEngine.size(); eIndex++) {
                JReportEngine engine = (JReportEngine) vEngine.elementAt(eIndex);
                engine.closeAllGroups();
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.closeAllGroupDatas().");
    }


    private void genValidValues(String[] sDataSetNames) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.closeRawDatas()...,"
                    + " dataSetNames: " + Tools.toString(sDataSetNames));

        if ((sDataSetNames == null) || (sDataSetNames.length == 0))
            return;


        for (int setIndex = 0; setIndex < sDataSetNames.length; setIndex++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(sDataSetNames[setIndex]);
            dsCenter.closeRawData();
        }

        Tools.logTrace(6, "End of JRptSetEngine.closeRawDatas().");
    }


    // closes the group data of every view that uses one of the given data sets.
    private void get(String[] sDataSetNames) {
        if ((sDataSetNames == null) || (sDataSetNames.length == 0))
            return;

        HashMap hResetViews = new HashMap();
        String[] rptNames = getReportNames();
        if (rptNames != null && rptNames.length > 0) {
            for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
                String[] viewNames = getReportEngine(rptNames[rptIndex]).getViewNames();
                if (viewNames != null && viewNames.length > 0) {
                    for (int viewIndex = 0; viewIndex < viewNames.length; viewIndex++) {
                        Vector vDataSetNames = rptSetCenter.getReportViewCenter(rptNames[rptIndex], viewNames[viewIndex]).getUsedDataSet();
                        for (int setIndex = 0; setIndex < sDataSetNames.length; setIndex++) {
                            if (vDataSetNames == null || !vDataSetNames.contains(sDataSetNames[setIndex]))
                                continue;

                            Vector vViewNames = hResetViews.containsKey(rptNames[rptIndex]) ?
                                    (Vector) hResetViews.get(rptNames[rptIndex]) : new Vector();
                            vViewNames.addElement(viewNames[viewIndex]);
                            hResetViews.put(rptNames[rptIndex], vViewNames);
                            break;
                        }
                    }
                }
            }
        }

        if (!hResetViews.isEmpty()) {
            String[] resetRpts = new String[hResetViews.size()];
            Vector[] rptViews = new Vector[hResetViews.size()];

            int resetRptIndex = 0;
            for (Iterator itr = hResetViews.keySet().iterator(); itr.hasNext();) {
                String rptName = (String) itr.next();
                resetRpts[resetRptIndex] = rptName;
                rptViews[resetRptIndex] = (Vector) hResetViews.get(rptName);
                resetRptIndex++;
            }

            genDataDescription(resetRpts, rptViews);
        }
    }


    // collects the distinct names of the data sets used by the given views.
    private String[] getAccessController(String[] rptNames, Vector[] vViewNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getUsedDataSetNames()...,"
                    + " rptNames: " + Tools.toString(rptNames)
                    + " vViewNames: " + Tools.toString(vViewNames));
        }

        Vector vDataSetNames = new Vector();
        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            for (int viewIndex = 0; viewIndex < vViewNames[rptIndex].size(); viewIndex++) {
                String sViewName = (String) vViewNames[rptIndex].elementAt(viewIndex);
                ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(rptNames[rptIndex], sViewName);
                Vector vNames = rptViewCenter.getUsedDataSet();
                for (int nameIndex = 0; nameIndex < vNames.size(); nameIndex++) {
                    String sUsedDataSetName = (String) vNames.elementAt(nameIndex);
                    if (!vDataSetNames.contains(sUsedDataSetName))
                        vDataSetNames.addElement(sUsedDataSetName);
                }
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getUsedDataSetNames(). return: " + vDataSetNames);
        return (String[]) vDataSetNames.toArray(new String[vDataSetNames.size()]);
    }


    protected ParameterManager getParameterManager() {
        return parameterManager;
    }


    public void refreshParameter(Hashtable hParams) {
        getParameterManager().refreshParameters(hParams);
    }


    /**
     * create a sub report set for the specified file.
     */
    public JetRptReportSet createSubReportSet(String sSubRptSetFullName) throws ReadFailureException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.createSubReportSet()..., subFullRptSetName: " + sSubRptSetFullName);
            JRLog.trace(6, "main full rpt set name: " + rptSet.getFullFileName());
        }

        JetRptReportSet subRptSet = null;
        if (sSubRptSetFullName.equals(rptSet.getFullFileName())) {
            Tools.logTrace(6, "clone from main report set.");
            subRptSet = getAllAvailableGroupFieldName(rptSet);
        } else {
            Tools.logTrace(6, "load from file system.");
            boolean needNls = !isDHTML();
            JetRptReportSet loadedRptSet = ReportTools.loadReportSet(sSubRptSetFullName, "", needNls, universe);
            if (needNls) {
                subRptSet = getAllAvailableGroupFieldName(loadedRptSet);
                loadedRptSet.free();
            } else {
                subRptSet = loadedRptSet;
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.createSubReportSet()!");
        return subRptSet;
    }


    private JetRptReportSet getAllAvailableGroupFieldName(JetRptReportSet srcRptSet) {
        JetRptReportSet result = (JetRptReportSet) srcRptSet.deepDupWithName();
        result.setPath(srcRptSet.getPath());
        result.setFullFileName(srcRptSet.getFullFileName());

        result.createNamingSystem();
        result.afterInit();

        return result;
    }


    /**
     * add listener to notify report refreshing.
     *
     * @param rptName(String)                   report name
     * @param viewName(String)                  report view name
     * @param listener(EngineRefreshListener)   listener
     */
    public void addEngineRefreshListner(String rptName, String viewName, EngineRefreshListener listener) {
        getReportEngine(rptName).getViewEngine(viewName).addRefreshListener(listener);
    }


    public void SetShowValueForOneParamDesc(ParamDesc paramDes) throws SQLException, ClassNotFoundException, InvalidParameterException {
        parameterManager.SetShowValueForOneParamDesc(paramDes, rptSetCenter);
    }
 // report name -> Vector of requested view names

  private void refreshPartialData(String[] rptViewNames, Vector[] vViewNames)
  {
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "JRptSetEngine.refreshPartialData(), this: " + this);
     }

     Vector viewEngines = getReportViewEngines(rptViewNames, vViewNames);
     if (viewEngines == null || viewEngines.isEmpty())
     {
        if (JRLog.isTrace(6))
        {
           JRLog.trace(6, "view engines is " + (viewEngines == null ? "null." : "empty."));
           JRLog.trace(6, "End of JRptSetEngine.refreshPartialData()!");
        }
        return;
     }

     for (int i = 0; i < viewEngines.size(); i++)
     {
        JReportEngine engine = (JReportEngine) viewEngines.elementAt(i);
        JSubReportEngine[] subEngins = engine.getReportViewCenter().
                getAllSubReportEngine();
        if (JRLog.isTrace(6))
        {
           JRLog.trace(6, "subEngins: " + Tools.toString(subEngins));
        }
        if (subEngins == null)
        {
           continue;
        }

        for (int j = 0; j < subEngins.length; j++)
        {
           ReportViewCenter viewCenter = subEngins[j].getReportViewCenter();
           JetRptSubReport[] subReports = subEngins[j].getReportViewCenter().getSubReportsOfSubEngine();
           if (JRLog.isTrace(6))
           {
              JRLog.trace(6, "subReports: " + Tools.toString(subReports));
           }
           if (subReports == null)
           {
              continue;
           }

           ReportSetCenter rptSetCenter = viewCenter.getRptCenter().getRptSetCenter();
           for (int k = 0; k < subReports.length; k++)
           {
              if (JRLog.isTrace(6))
              {
                 JRLog.trace(6, "for viewEngine: " + i + " subEngine: " + j + " subReport: " + k);
              }
              JetRptSubReport subReport = subReports[k];
              String[] paramNames = getLinkedDataSetNames(viewCenter, subReport);
              for (int l = 0; l < paramNames.length; l++)
              {
                 DataSet dataSet = viewCenter.getDataSet(paramNames[l]);
                 dataSet.getDataSourceName();
                 dataSet.getQueryName();
                 PartialData partialData = new PartialData(paramNames[l], viewCenter.getOriReportView(), subReport);
                 if (JRLog.isTrace(6))
                 {
                    JRLog.trace(6, "put PartialData for data set: " + paramNames[l]);
                    JRLog.trace(6, "PartialData: " + partialData);
                 }
                 rptSetCenter.getDataSetCenter(paramNames[l]).
                         putPartialData(partialData, universe);
              }
              if (JRLog.isTrace(6))
              {
                 JRLog.trace(6, "end for viewEngine: " + i + " subEngine: " + j + " subReport: " + k);
              }
           }
        }
     }
     Tools.logTrace(6, "End of JRptSetEngine.refreshPartialData()!");
  }


  private String[] getLinkedDataSetNames(ReportViewCenter viewCenter, JetRptSubReport subReport)
  {
     Vector vec = new Vector();
     List linkConts = subReport.getSubLinkContainers();
     if (linkConts == null || linkConts.isEmpty())
     {
        return (String[])vec.toArray(new String[vec.size()]);
     }

     List dsInsts = collectDataContainerInstNames(viewCenter);
     for (int k = 0; k < linkConts.size(); k++)
     {
        JetRptSubLinkContainer container = (JetRptSubLinkContainer) linkConts.get(k);
        if (container.targetCompInst != null)
        {
           Vector targetInsts = container.targetCompInst.get();
           if (targetInsts != null && !targetInsts.isEmpty())
           {
              String targetInst = (String) targetInsts.elementAt(0); //get the first target comp inst name by default.
              JetRptObject obj = (JetRptObject) viewCenter.getOriReportView().nameToObject(targetInst);
              if (obj != null && dsInsts.contains(targetInst))
              {
                 DataSet ds = ReportTools.getDataSet(obj);
                 if (ds != null && !vec.contains(ds.getName()))
                 {
                    vec.addElement(ds.getName());
                 }
              }
           }
        }
     }
     return (String[])vec.toArray(new String[vec.size()]);
  }


  private List collectDataContainerInstNames(ReportViewCenter viewCenter)
  {
     List dsList = new ArrayList();
     ContainerInfo[] infos = viewCenter.getContainerInfos();
     if (infos == null)
     {
        return dsList;
     }
     for (int k = 0; k < infos.length; k++)
     {
        String[] names = infos[k].getAllDataContainerInstNames();
        if (names != null && names.length > 0)
        {
           dsList.addAll(Arrays.asList(names));
        }
     }
     return dsList;
  }


  public boolean requestRunReport(String[] rptViewNames, Vector[] vViewNames)
  {
     long startTime = 0;
     if (JRLog.isTrace(6))
     {
        startTime = System.currentTimeMillis();
        JRLog.trace(6, "JRptSetEngine.requestRunReport()..., " +
                "rptNames: " + Tools.toString(rptViewNames) + " vViewNames: " +
                Tools.toString(vViewNames) + " this: " + this);
     }

     synchronized (dataLock)
     {
        // DHTML Mode
        if (isDHTML() && (isDhtmlPipeline() || isOnDemandReport()))
        {
           for (int m = 0; m < rptViewNames.length; m++)
           {
              for (int n = 0; n < vViewNames[m].size(); n++)
              {
                 String curView = (String) vViewNames[m].elementAt(n);
                 JReportEngine curEngine = getReportViewEngine(rptViewNames[m], curView);
                 if (curEngine != null)
                 {
                    JCommunicator communicator = (JCommunicator) curEngine.getCommunicator();
                    if (communicator != null && !communicator.isEngineFinished())
                    {
                       if (isOnDemandReport())
                          curEngine.stopLayoutOnly(); // Stop layout only
                       communicator.waitStreamEngineFinished();
                    }
                 }
              }
           }
        }
        // Normal Mode
        else
        {
           if (isRunning())
           {
              ThreadException(Thread.currentThread(), new JRScheduleException(220038));
              Tools.logTrace(6, "End of JRptSetEngine.requestRunReport(), isRunning, return false!");
              return false;
           }

           if (isStopping())
           {
              ThreadException(Thread.currentThread(), new JRScheduleException(220040));
              Tools.logTrace(6, "End of JRptSetEngine.requestRunReport(), isStopping, return false!");
              return false;
           }
        }

        // runRequested is set before clearViewNames() and reset before the second call on
        // failure, so the two calls see different values.
        running = true;
        clearViewNames();
        storeViewNames(rptViewNames, vViewNames);
        notifyScheduleListener(6);
        Vector used = rptSetCenter.getUsedDataSet(rptViewNames, vViewNames);
        for (int i = 0; i < used.size(); i++)
        {
           String dsName = (String) used.elementAt(i);
           DataSetCenter ds = rptSetCenter.getDataSetCenter(dsName);
           try
           {
              initRawDataQuery(ds);
           }
           catch (JRScheduleException ex)
           {
              Tools.logTrace(5, "error: init raw data query for data set " + dsName + " failed!");
              JRLog.error(2, ex);

              if (listeners != null && !listeners.isEmpty())
              {
                 DataSetListener listener = rptSetCenter.getDataSetCenter(dsName).getRawDataListener();
                 for (int l = 0; l < listeners.size(); l++)
                 {
                    EngineErrorListener elistener = (EngineErrorListener)listeners.elementAt(l);
                    if(listener.getError()!=null)
                    {
                      listener.notifyReceiver(elistener);
                    }
                    else
                    {
                      elistener.noteError(Thread.currentThread(), ex, 1, "failed to run data set!");
                    }
                 }
              }
              running = false;
              clearViewNames();
              markErrorFlag(rptViewNames, vViewNames);
              Tools.logTrace(6, "End of JRptSetEngine.requestRunReport(), failed init raw data query, return false!");
              return false;
           }
        }
     }
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "requestRunReport, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
        JRLog.trace(6, "End of JRptSetEngine.requestRunReport(), return true!");
     }
     return true;
  }


  private void markErrorFlag(String[] rptViewNames, Vector[] vViewNames)
  {
    for (int i = 0; i < rptViewNames.length; i++)
    {
      for (int k = 0; k < vViewNames[i].size(); k++)
      {
        String curView = (String) vViewNames[i].elementAt(k);
        JReportEngine curEngine = getReportViewEngine(rptViewNames[i], curView);
        if (curEngine != null)
        {
          // mark the view engine as failed
          curEngine.setErrorFlag();
        }
      }
    }
  }


  /**
   * The specified viewName would be ignored in current requestRunReport
   */
  public void ignoreRequestRunReport(String rptName, String viewName)
  {
    if (JRLog.isTrace(6))
    {
      JRLog.trace(6, "JRptSetEngine.ignoreRequestRunReport()..., rptName: " +
              rptName + " viewName: " + viewName +
              " this: " + this);
    }
    removeViewName(rptName, viewName);

    Vector[] views = new Vector[]{new Vector()};
    views[0].addElement(viewName);
    markErrorFlag(new String[]{rptName}, views);

    Tools.logTrace(6, "End of JRptSetEngine.ignoreRequestRunReport().");
  }


  /**
   * Runs the given view of the report if it has been requested.
   */
  public void doRequestRunReport(String rptViewName, String viewName, boolean belongRptSet)
  {
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "JRptSetEngine.doRequestRunReport()..., rptName: " + rptViewName +
                " viewName: " + viewName +
                " this: " + this);
     }

     if (htReportEngine == null)
     {
        return;
     }

     if (!isLinkedView(rptViewName, viewName))
     {
        if (JRLog.isTrace(6))
        {
           JRLog.trace(6, "report view don't be requested to run.");
           JRLog.trace(6, "End of JRptSetEngine.doRequestRunReport().");
        }
        return;
     }
     JRSReportEngine engine = (JRSReportEngine)htReportEngine.get(rptViewName);
     engine.runReportView(new String[]{viewName}, belongRptSet);

     Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
  }


  public void doRequestRunReport(String rptName, String viewName)
  {
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "JRptSetEngine.doRequestRunReport()..., rptName: " + rptName +
                " viewName: " + viewName +
                " this: " + this);
     }

     doRequestRunReport(rptName, viewName, true);
     Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
  }


  private boolean isLinkedView(String rptName, String viewName)
  {
     boolean ret = false;
     if(viewNamesByReport!=null)
     {
        if(viewNamesByReport.containsKey(rptName) &&
          ((Vector)viewNamesByReport.get(rptName)).contains(viewName))
        {
           ret = true;
        }
     }
     return ret;
  }


  public void free(String rptName, String viewName)
  {
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "JRptSetEngine.free()..., rptName: " + rptName +
                " viewName: " + viewName);
     }

     if (!isLinkedView(rptName, viewName))
     {
        return;
     }

     if (htReportEngine == null)
     {
        return;
     }

     JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(rptName);
     engine.stop(viewName);

     Map linked = new HashMap();
     Vector v = new Vector();
     v.addElement(viewName);
     linked.put(rptName, v);
     waitRunFinished(linked);

     engine.clear(viewName);
     removeViewName(rptName, viewName);

     Tools.logTrace(6, "End of JRptSetEngine.free().");
  }


  public void free()
  {
     Tools.logTrace(6, "JRptSetEngine.free()...");

     if (htReportEngine == null)
     {
        return;
     }

     synchronized (dataLock)
     {
        // Stop all requested report view engine.
        if (viewNamesByReport != null)
        {
           Iterator it = viewNamesByReport.keySet().iterator();
           while (it.hasNext())
           {
              String dsName = (String)it.next();
              synchronized (viewNamesByReport)
              {
                 Vector v = (Vector) viewNamesByReport.get(dsName);
                 if (!v.isEmpty())
                 {
                    JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(dsName);
                    for (int i = v.size(); i-- > 0; )
                    {
                       String viewName = (String)v.elementAt(i);
                       engine.stop(viewName);
                       if (engine.getViewEngine(viewName).getCommunicator() == null)
                       {
                          v.remove(i);
                       }
                    }
                 }
                 if (v.isEmpty())
                 {
                    it.remove();
                 }
              }
           }

           waitRunFinished(viewNamesByReport);

           Set keySet = viewNamesByReport.keySet();
           for (Iterator iter = keySet.iterator(); iter.hasNext();)
           {
              String dsName = (String) iter.next();
              Vector v = (Vector) viewNamesByReport.get(dsName);
              if (!v.isEmpty())
              {
                 JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(dsName);
                 for (int i = 0; i < v.size(); i++)
                 {
                    engine.clear((String) v.elementAt(i));
                 }
              }
           }
        }
        clearViewNames();
        clearSecondaryViewNames();
     }

     clearMem();

     Tools.logTrace(6, "End of JRptSetEngine.free().");
  }


  public void fillRptSetEngineInfo(ReportsetEngineInfo reportsetInfo)
  {
     if (reportsetInfo == null)
     {
        throw new NullPointerException();
     }

     if (!(this instanceof JSubRptSetEngine))
     {
        DataEngineInfo dataEngineInfo = new DataEngineInfo();
        reportsetInfo.setDataEngineInfo(dataEngineInfo);
        if (dataEngine != null)
        {
           dataEngine.getEngineInfo(dataEngineInfo);
        }
     }
     if (htReportEngine == null || htReportEngine.isEmpty())
     {
        return;
     }
     String[] ss = getReportNames();
     reportsetInfo.setUser(getUserName());
     reportsetInfo.setRunningReportName(ss);
     ReportEngineInfo reportInfo = null;
     Vector v = new Vector();
     if (htReportEngine != null)
     {
        for (int i = 0; i < ss.length; i++)
        {
           JRSReportEngine engine = getReportEngine(ss[i]);
           if (engine == null)
              continue;
           Vector viewnames = engine.getLoadedViewNames();
           if (viewnames == null)
              continue;
           JReportEngine viewEngine;
           for (int j = 0; j < viewnames.size(); j++)
           {
              viewEngine = engine.getViewEngine((String) viewnames.elementAt(j));
              if (viewEngine != null)
              {
                 reportInfo = new ReportEngineInfo();
                 v.addElement(reportInfo);
                 viewEngine.getReportEngineInfo(reportInfo);
                 reportInfo.setEngineName(ss[i]);
              }
           }
        }
     }
     reportsetInfo.setReportEngineInfo((ReportEngineInfo[]) v.toArray(new ReportEngineInfo[v.size()]));
  }


  private ReportViewInfo getOrCreateRptViewInfo(String rptName, String viewName)
  {
     if (auxMap == null)
     {
        auxMap = new HashMap();
     }
     ReportInfo rptInfo = (ReportInfo) auxMap.get(rptName);
     if (rptInfo == null)
     {
        rptInfo = new ReportInfo();
        auxMap.put(rptName, rptInfo);
     }
     ReportViewInfo rptViewInfo = rptInfo.getRptViewInfo(viewName);
     if (rptViewInfo == null)
     {
        rptViewInfo = new ReportViewInfo();
        rptInfo.setRptViewInfo(viewName, rptViewInfo);
     }
     return rptViewInfo;
  }


  public void setRuntimeInfo(String rptName, String viewName, RuntimeInfo info)
  {
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "JRptSetEngine.setRuntimeInfo()..., " +
                "rptName: " + rptName + " viewName: " + viewName +
                " runtimeInfo: " + info);
     }
     ReportViewInfo rptViewInfo = getOrCreateRptViewInfo(rptName, viewName);
     EngineRuntimeInfo engineRuntimeInfo = EngineRuntimeInfo.createEngineRuntimeInfo(info);
     rptViewInfo.setRuntimeInfo(engineRuntimeInfo);
  }


  public RuntimeInfo getRuntimeInfo(String rptName, String viewName)
  {
     RuntimeInfo info = null;
     ReportInfo rptInfo = getRptInfo(rptName);
     if (rptInfo != null)
     {
        ReportViewInfo rptViewInfo = rptInfo.getRptViewInfo(viewName);
        if (rptViewInfo != null)
        {
           info = rptViewInfo.getRuntimeInfo();
        }
     }
     EngineRuntimeInfo engineRuntimeInfo;
     if (info == null)
     {
        engineRuntimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
        setRuntimeInfo(rptName, viewName, engineRuntimeInfo);
     }
     else
     {
        engineRuntimeInfo = EngineRuntimeInfo.createEngineRuntimeInfo(info);
     }
     return engineRuntimeInfo;
  }


  public void setStreamFactory(String dsName, InputStreamFactory streamFactory) throws JRScheduleException
  {
     JetUDatabase database = universe.getDatabase(dsName);
     if (database == null)
     {
        throw new JRScheduleException(220058, new String[]{dsName}, null);
     }
     JetUConnection connection = database.getConnection();
     if (connection == null)
     {
        throw new JRScheduleException(220059, new String[]{dsName}, null);
     }
     if (!(connection instanceof JetUXMLConnection))
     {
        throw new JRScheduleException(220060, new String[]{dsName}, null);
     }
     rptSetCenter.getDataSourceInfo(dsName).setStreamFactory(streamFactory);
  }


  protected InputStreamFactory getStreamFactory(String dsName)
  {
     return rptSetCenter.getDataSourceInfo(dsName).getStreamFactory();
  }


  public void setStreamFactory(String dsName, String queryName, InputStreamFactory streamFactory) throws JRScheduleException
  {
     JetUQueriable queriable = universe.getQueriableByResourceName(dsName, queryName);
     if (queriable == null)
     {
        throw new JRScheduleException(220061,
                new String[]{dsName, queryName}, null);
     }
     if (!(queriable instanceof JetUHierDataSource))
     {
        throw new JRScheduleException(220062,
                new String[]{dsName, queryName}, null);
     }
     rptSetCenter.getQueryInfo(dsName, queryName).setStreamFactory(streamFactory);
  }


  public InputStreamFactory getStreamFactory(String dsName, String queryName)
  {
     return rptSetCenter.getQueryInfo(dsName, queryName).getStreamFactory();
  }


  public JdbcDriversConfig getJdbcDriversCfg()
  {
     return jdbcDriversConfig;
  }

  
  /**
   * Applies style and NLS information to the named view of the report.
   */
  public void applyStyleNls(String rptName, String viewName)
  {
  	JRSReportEngine engine=getReportEngine(rptName);
  	if(engine != null)
  	{
  		engine.applyStyleAndNls(viewName, true);
  	}
  }

  
  public void registReportView(JetRptReport report)
  {
     if (report == null)
     {
        throw new NullPointerException();
     }
     
     int hashcode = report.hashCode();
     if (indexList == null)
     {
        indexList = new IntVector();
     }
     else if (indexList.contains(hashcode))
     {
        if (JRLog.isTrace(5))
        {
           JRLog.trace(5, "schedule error, can't regist same view multi times, " +
                   "detail info:\n" + new Exception());
        }
        return;
     }
     
     indexList.addElement(hashcode);
  }

  
  public boolean hasRegisted(JetRptReport report)
  {
     return indexList != null && indexList.contains(report.hashCode());
  }

  
  public static final String getFixedAlias(JetRptReport report)
  {
     return "alias_" + report.hashCode();
  }


  public AccessController getAccessController()
  {
     AccessController controller = null;
     if (isRsd())
     {
        controller = AccessControllerFactory.createAccessController(getRSDInfo().getDeniedBLNames(1));
     }
     else
     {
        String UserName = getUserName();
        String universeName = getUniverse().getFullFileName();
        if (universeName == null)
        {
           JetRptReportSet repSet = getReportSet();
           if (repSet.isBoundled())
           {
              universeName = repSet.getFullFileName();
           }
        }
        if (universeName == null)
        {
           int type = getType();
           if (type == 1 || type == 2 || type == 3)
           {
              universeName = getReportSet().getFullFileName();
           }
        }
        controller = AccessControllerFactory.createAccessController(UserName, universeName);
     }
     
    return controller;
  }


    private boolean burstingBlocksAttached = false;


    public void setIsDhtmlPipeline(boolean isDhtml)
    {
        createDataEngine = isDhtml;
    }


    public boolean isDhtmlPipeline()
    {
        return createDataEngine;
    }


    private Object getAllReportsName()
    {
        if (isDhtmlInteract())
        {
            return null;
        }
        int type = getType();
        if (type != 1 && type != 2)
        {
            return getPriorityLocker();
        }
        return null;
    }


    public void setThreadPriority(int priority)
    {
        Object locker = getAllReportsName();
        if (locker == null)
        {
            asyncronizedSetPriority(priority);
        }
        else
        {
            synchronized (locker)
            {
                asyncronizedSetPriority(priority);
            }
        }
    }


    protected void asyncronizedSetPriority(int priority)
    {
        dataEngineType = priority;
        if (dataEngine != null)
            try
            {
                dataEngine.setThreadPriority(priority);
            }
            catch (DSException e)
            {
                Tools.logTrace(5,e);
            }

        Vector reportEngines = getAllReportViewEngines();
        for (int i = 0; reportEngines != null && i < reportEngines.size(); i++)
        {
            JReportEngine vEngine = (JReportEngine)reportEngines.elementAt(i);
            vEngine.setThreadPriority(priority);
            ReportViewCenter vCenter = vEngine.getReportViewCenter();
            JSubRptSetEngine subRptSetEngines[] = vCenter.getAllSubRptSetEngine();
            for (int n = 0; n < subRptSetEngines.length; n++)
            {
                subRptSetEngines[n].asyncronizedSetPriority(priority);
            }
            JREngine links[] = vCenter.getAllLinkReportEngine();
            for (int j = 0; j < links.length; j++)
            {
                JRptSetEngine linkSetEngine = links[j].getRptSetEngine();
                if (linkSetEngine != null)
                {
                    linkSetEngine.asyncronizedSetPriority(priority);
                }
            }
        }
    }


    public int getPriority()
    {
        return dataEngineType;
    }


    public void setDhtmlInteract(boolean interact)
    {
        createDynamicQuery = interact;
    }


    public boolean isDhtmlInteract()
    {
        return createDynamicQuery;
    }


    public Object getPriorityLocker()
    {
        int RptType = getType();
        Object locker = null;
        switch (RptType)
        {
            case 0 :
            {
                locker = priorityLocker;
                break;
            }
            case 1 :
            {
                JRptSetEngine rootSetEngine = getRootRptSetEngine();
                locker = rootSetEngine == null ? null : rootSetEngine.priorityLocker;
                break;
            }
            case 2 :
            {
                locker = priorityLocker;
                break;
            }
                        default:
                            break;
        }
        return locker;
    }


    protected JRptSetEngine getRootRptSetEngine()
    {
        JRptSetEngine rptSetEngine = this;
        JReportEngine parent = null;

        while (rptSetEngine != null
                && (rptSetEngine.getType() == 1 || rptSetEngine.getType() == 2))
        {
            parent = rptSetEngine.getParentEngine();
            rptSetEngine = parent == null ? null : parent.getRptSetEngine();
        }

        return rptSetEngine;
    }


    public void getAllReports(Map reportName2Report)
    {
        Vector reportEngines = getAllReportEngines();
        JRSReportEngine engines[] = (JRSReportEngine[])reportEngines.toArray(new JRSReportEngine[reportEngines.size()]);
        for (int i = 0; i < engines.length; i++)
        {
            reportName2Report.put(engines[i].getReport(), engines[i].getReport().getDisplayName());

            Vector rptViewEngines = engines[i].getViewEngines();
            JReportEngine vEngines[] = rptViewEngines == null ? new JReportEngine[0]
                    : (JReportEngine[])rptViewEngines.toArray(new JReportEngine[rptViewEngines.size()]);
            for (int n = 0; n < vEngines.length; n++)
            {
                ReportViewCenter vCenter = vEngines[n].getReportViewCenter();
                JSubReportEngine subRptEngines[] = vCenter.getAllSubReportEngine();
                if (subRptEngines != null)
                {
                    for (int j = 0; j < subRptEngines.length; j++)
                    {
                        JetRptReport rpt = subRptEngines[j].getReportCenter().getReport();
                        reportName2Report.put(rpt, rpt.getDisplayName());
                    }
                }
            }
        }

    }


    protected boolean isBursting()
    {
        return createEngineRuntimeInfo;
    }


    public boolean requestRunBurstingReport(BurstingSchema[] bs, DataBlock[] dataBlocks, boolean isBurstingFunction)
            throws JRScheduleException
    {
        long startTime = 0;
        if (JRLog.isTrace(6))
        {
            startTime = System.currentTimeMillis();
            JRLog.trace(6,"JRptSetEngine.requestRunBurstingReport()..., "+
                    " bs: " + Tools.toString(bs)+
                    " dataBlocks: "+ Tools.toString(dataBlocks)+
                    " isBurstingFunction: " + isBurstingFunction+
                    " this: " + this );
        }

        if (!isBursting())
        {
            throw new JRScheduleException(220075);
        }

        getAllRptViewNames(bs, dataBlocks, true);

        createNamingSystem = isBurstingFunction;

        if (dataBlocks != null)
        {
            for (int i = 0; i < dataBlocks.length; i++)
            {
                if (dataBlocks[i] == null)
                {
                    continue;
                }

                String dataSetName = dataBlocks[i].getDataSetName();
                DataSetCenter dsC = rptSetCenter.getDataSetCenter(dataSetName);
                dsC.setDataBlock(dataBlocks[i]);

                try
                {
                    initRawDataQuery(dsC);
                }
                catch (JRScheduleException e)
                {
                    Tools.logTrace(5,"error: failed to init raw data query for data set " + dataSetName);
                    JRLog.error(2, e);
                    if (listeners != null && !listeners.isEmpty())
                    {
                        DataSetListener dslistener = rptSetCenter.getDataSetCenter(dataSetName).getRawDataListener();
                        for (int j = 0; j < listeners.size(); j++)
                        {
                            EngineErrorListener listener = (EngineErrorListener)listeners.elementAt(j);
                            if (dslistener.getError() != null)
                            {
                                dslistener.notifyReceiver(listener);
                            }
                            else
                            {
                                listener.noteError(Thread.currentThread(), e, 1, "failed to run data set!");
                            }
                        }
                    }
                    throw e;
                }
            }
        }

        burstingBlocksAttached = true;

        clearViewNames();

        String[] reportNames = getReportNames();
        Vector[] viewNames = getViewNames(reportNames);

        storeViewNames(reportNames, viewNames);

        burstingSchemas = bs;

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"requestRunBurstingReport, cost time: " +
                    (System.currentTimeMillis() - startTime)+"[ms]");
            JRLog.trace(6,"End of JRptSetEngine.requestRunBurstingReport(), return true!");
        }

        return true;
    }


    /**
     * Runs one bursting pass for one schema. Failures are never thrown: they go to the error
     * listeners and end with clearViewNames(). Here dataBlocks must be non-null with no
     * null elements, unlike requestRunBurstingReport.
     */
    public void doRequestRunBurstingReport(DataBlock[] dataBlocks, String burstingSchemaName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"JRptSetEngine.doRequestRunBurstingReport()..., " +
                    " dataBlocks: " + Tools.toString(dataBlocks) +
                    " currentBurstingSchemaName: " + burstingSchemaName+
                    " this: " + this );
        }

        if (!isBursting())
        {
            Tools.logTrace(4,new JRScheduleException(220075));
            return;
        }
        if (htReportEngine == null)
        {
            return;
        }
        try
        {
            getAllRptViewNames(burstingSchemas, dataBlocks, false);
        }
        catch (JRScheduleException e)
        {
            Tools.logTrace(5,e);
            if (listeners != null && !listeners.isEmpty())
            {
                for (int j = 0; j < listeners.size(); j++)
                {
                    EngineErrorListener listener = (EngineErrorListener)listeners.elementAt(j);
                    listener.noteError(Thread.currentThread(), e, 1, "Data blocks for bursting data sets are not enough.");
                }
            }
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,"End of JRptSetEngine.doRequestRunBurstingReport().");
            }
            clearViewNames();
            return;
        }

        String[] dsNames = new String[dataBlocks.length];
        for (int i = 0; i < dataBlocks.length; i++)
        {
            dsNames[i] = dataBlocks[i].getDataSetName();
        }

        String[] reportNames = getReportNames();
        Vector[] viewNames = getViewNames(reportNames);

        for (int i = 0; i < reportNames.length; i++)
        {
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String)viewNames[i].elementAt(j);
                if (!hasViewName(reportNames[i], viewName))
                {
                    clearViewNames();
                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6,"report view don't be requested to run.");
                        JRLog.trace(6,"End of JRptSetEngine.doRequestRunBurstingReport().");
                    }
                    return;
                }
            }
        }
        for (int i = 0; i < reportNames.length; i++)
        {
            JRSReportEngine tmpReportEngine = getReportEngine(reportNames[i]);
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String)viewNames[i].elementAt(j);
                JReportEngine viewEngine = tmpReportEngine.getViewEngine(viewName);
                // close the data instances of the view's data containers that use one of the given data sets
                ArrayList relatedContainerNameList = new ArrayList();
                ArrayList dsList = new ArrayList(Arrays.asList(dsNames));
                ReportViewCenter viewCenter = viewEngine.getReportViewCenter();
                String[] containerNames = viewCenter.getAllDataContainerNames();
                for (int k = 0; k < containerNames.length; k++)
                {
                    JetRptDataContainer dc = (JetRptDataContainer) viewEngine.getReport().nameToObject(containerNames[k]);
                    if ((dc != null) && !relatedContainerNameList.contains(containerNames[k]))
                    {
                        DataSet ds = ReportTools.getDataSet(dc);
                        if (ds != null && dsList.contains(ds.getName()))
                        {
                            relatedContainerNameList.add(containerNames[k]);
                        }
                    }
                }
                String[] crs = (String[])relatedContainerNameList.toArray(new String[relatedContainerNameList.size()]);
                tmpReportEngine.closeRelatedDataInstance(viewName, crs);
            }
        }

        genValidValues(dsNames);

        extraText = burstingSchemaName;

        for (int i = 0; i < dsNames.length; i++)
        {
            DataSetCenter dsC = rptSetCenter.getDataSetCenter(dsNames[i]);
            dsC.setDataBlock(dataBlocks[i]);
            try
            {
                initRawDataQuery(dsC);
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5,"error: failed to init raw data query for data set " + dsNames[i]);
                JRLog.error(2, e);
                if (listeners != null && !listeners.isEmpty())
                {
                    DataSetListener dslistener = dsC.getRawDataListener();
                    for (int j = 0; j < listeners.size(); j++)
                    {
                        EngineErrorListener listener = (EngineErrorListener)listeners.elementAt(j);
                        if (dslistener.getError() != null)
                        {
                            dslistener.notifyReceiver(listener);
                        }
                        else
                        {
                            listener.noteError(Thread.currentThread(), e, 1, "failed to run data set!");
                        }
                    }
                }
                clearViewNames();
                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6,"End of JRptSetEngine.doRequestRunBurstingReport().");
                }
                return;
            }
        }

        for (int i = 0; i < reportNames.length; i++)
        {
            JRSReportEngine tmpReportEngine = (JRSReportEngine)htReportEngine.get(reportNames[i]);
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String)viewNames[i].elementAt(j);
                tmpReportEngine.runReportView(new String[]{viewName});
            }
        }
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6,"End of JRptSetEngine.doRequestRunBurstingReport()!");
        }
    }


    private void getAllRptViewNames(BurstingSchema[] burstingSchemas, DataBlock[] dataBlocks, boolean isShared)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"JRptSetEngine.checkDataBlocks()..., " +
                    "burstingSchemas: " + Tools.toString(burstingSchemas) +
                    " dataBlocks: "+ Tools.toString(dataBlocks)+
                    " isShared: " + isShared );
        }

        Vector reportEngines = getAllReportViewEngines();
        JReportEngine vEngine = null;
        for (int i = 0; i < reportEngines.size(); i++)
        {
            JReportEngine reportEngine = (JReportEngine)reportEngines.elementAt(i);
            if (ObjectLogicFactory.getReportLogic().isBurstingReport(reportEngine.getReport()))
            {
                vEngine = reportEngine;
                break;
            }
        }
        if (vEngine == null)
        {
            Tools.logTrace(5,"no bursting report, failed to check data blocks. ");
            return;
        }

        String[] subRptEngines = isShared? getAllSubReportEngine(burstingSchemas) : getAllSubRptSetEngine(burstingSchemas);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "check data blocks for data sets: "
                    + Tools.toString(subRptEngines));
        }
        for (int i = 0; subRptEngines != null && i < subRptEngines.length; i++)
        {
            DataSetCenter dsc;
            if (isShared)
            {
                // only those shared DS with DB field, pass1 or constant global formulas need data
                // block.
                dsc = rptSetCenter.getDataSetCenter(subRptEngines[i]);
                if (!dsc.hasDbFieldOrPass1Formula() && !dsc.hasConstantGlobalFormula())
                {
                    continue;
                }
            }

            boolean valid = false;
            for (int j = 0; dataBlocks != null && j < dataBlocks.length; j++)
            {
                if (subRptEngines[i].equals(dataBlocks[j].getDataSetName()))
                {
                    valid = true;
                    break;
                }
            }

            if (!valid)
            {
                throw new JRScheduleException(isShared? 220077
                        : 220078, new String[] { subRptEngines[i] }, null);
            }
        }
        Tools.logTrace(6,"End of JRptSetEngine.checkDataBlocks().");
    }


    // data set names of the first schema that no schema bursts on.
    private String[] getAllSubReportEngine(BurstingSchema[] burstingSchemas)
    {
        Vector dsNames = new Vector();
        Vector sharedDsNames = new Vector();
        for (int i = 0; i < burstingSchemas.length; i++)
        {
            String[] burstingDsNames = burstingSchemas[i].getBurstingDataSetNames();
            if (i == 0)
            {
                String[] sharedDS = burstingSchemas[i].getSharedDataSetNames();
                dsNames.addAll(Arrays.asList(burstingDsNames));
                dsNames.addAll(Arrays.asList(sharedDS));
            }
            for (int j = 0; j < burstingDsNames.length; j++)
            {
                if (!sharedDsNames.contains(burstingDsNames[j]))
                {
                    sharedDsNames.addElement(burstingDsNames[j]);
                }
            }
        }

        dsNames.removeAll(sharedDsNames);

        return (String[])dsNames.toArray(new String[dsNames.size()]);
    }


    // distinct bursting data set names of all schemas.
    private String[] getAllSubRptSetEngine(BurstingSchema[] burstingSchemas)
    {
        Vector dsNames = new Vector();
        for (int i = 0; i < burstingSchemas.length; i++)
        {
            String[] burstingDsNames = burstingSchemas[i].getBurstingDataSetNames();
            for (int j = 0; j < burstingDsNames.length; j++)
            {
                if (!dsNames.contains(burstingDsNames[j]))
                {
                    dsNames.addElement(burstingDsNames[j]);
                }
            }
        }

        return (String[])dsNames.toArray(new String[dsNames.size()]);
    }


    /**
     * Retrieves an engine raw data query creator used to create raw data queries for the specified data set.
     * 
     * @param dataSetName name of the data set. 
     * @return the raw data query creator. 
     * @throws JRScheduleException if the data set does not exist.
     */
    public RawDataQueryCreator getRawDataQueryCreator(String dataSetName) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"JRptSetEngine.getRawDataQueryCreator()..., dataSetName: " + dataSetName);
        }

        if (rptSetCenter.getDataSetCenter(dataSetName) == null)
        {
            throw new JRScheduleException(250009, new String[]{dataSetName}, null);
        }

        EngineRawDataQueryCreator rdqc = new EngineRawDataQueryCreator(dataSetName);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"End of JRptSetEngine.getRawDataQueryCreator(), return: " + rdqc);
        }
        return rdqc;
    }


    /**
     * Engine's implementation for raw data query creator. It keeps the data set name so that callers only need to
     * provide the remaining parameters for creation of a raw data query. 
     */
    private class EngineRawDataQueryCreator implements RawDataQueryCreator
    {
        private String dataSetName = null;
        
        EngineRawDataQueryCreator(String dataSetName)
        {
            this.dataSetName = dataSetName;
        }
        
        /**
         * Creates raw data query for the data set. 
         * 
         * @param de the data engine. 
         * @param rawDataQueryId raw data query id. 
         * @param sorter raw data query's sorter, which is optional. 
         * @return the created new raw data query. 
         * @throws DSException DSException.
         * @throws JRScheduleException if the data set does not exist.
         */
        @Override
        public JRawDataQuery createRawDataQuery(JDataEngine de, int rawDataQueryId, ISortExpression sorter) throws DSException,
                JRScheduleException
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,"EngineRawDataQueryCreator.createRawDataQuery()..., rawDataQueryId: " + rawDataQueryId
                        + " dataSetName: " + this.dataSetName);
            }

            DataSetCenter dsc = JRptSetEngine.this.rptSetCenter.getDataSetCenter(this.dataSetName);
            if (dsc == null)
            {
                throw new JRScheduleException(250009, new String[]{dataSetName}, null);
            }
            
            JRawDataQuery prdq = JRptSetEngine.this.genRawDataQuery(de, rawDataQueryId, dsc, false);
            if (sorter != null)
            {
                prdq.setSorter(sorter);
            }
            
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,"End of EngineRawDataQueryCreator.createRawDataQuery(), return: " + prdq);
            }
            return prdq;
        }
    }

    
    /**
     * Sets sort memory size. 
     * 
     * @param sortMemorySize the sort memory size. 
     */
    public synchronized void setSortMemorySize(int sortMemorySize)
    {
        this.extraIndex = sortMemorySize;
    }


    /**
     * Gets sort memory size.
     * 
     * @return the sort memory size. 
     */
    public synchronized int getSortMemorySize()
    {
        return this.extraIndex;
    }

    
    public void stopLayout(String reportName, String viewName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"JRptSetEngine.stopLayout()..., rptName: " + reportName + " viewName: " +
                    viewName);
        }

        JReportEngine reportEngine = getReportViewEngine(reportName, viewName);

        if(reportEngine != null)
        {
            Tools.logTrace(6,"stop layout for report view engine");
            reportEngine.stopLayoutOnly();
        }

        Tools.logTrace(6,"End of JRptSetEngine.stopLayout().");
    }


    public boolean isBurstingFunction()
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"JRptSetEngine.isBurstingFunction()..., return: " + createNamingSystem);
        }
        return createNamingSystem;
    }


    public String getCurrentBurstingSchemaName()
    {
        return extraText;
    }


    private class ReportViewNames
    {
        private Vector reportNames = new Vector();

        private HashMap viewNamesByReport = new HashMap();

        ReportViewNames()
        {
        }

        void addReportView(String reportName, String viewName)
        {
            if (!reportNames.contains(reportName))
            {
                reportNames.addElement(reportName);
                viewNamesByReport.put(reportName, new String[]{viewName});
            }
            else
            {
                String[] viewNames = (String[])viewNamesByReport.get(reportName);
                String[] newViewNames = new String[viewNames.length+1];
                for (int i = 0; i < viewNames.length; i++)
                {
                    newViewNames[i] = viewNames[i];
                }
                newViewNames[viewNames.length] = viewName;

                viewNamesByReport.put(reportName, newViewNames);
            }
        }

        boolean contains(String reportName, String viewName)
        {
            if (!reportNames.contains(reportName))
            {
                return false;
            }

            String[] viewNames = (String[])viewNamesByReport.get(reportName);
            for (int i=0; i<viewNames.length; i++)
            {
                if (viewName.equals(viewNames[i]))
                {
                    return true;
                }
            }

            return false;
        }

        String[] getReportNameArray()
        {
            return (String[])reportNames.toArray(new String[reportNames.size()]);
        }

        Vector[] getViewNameVectors()
        {
            Vector[] vViewNames = new Vector[reportNames.size()];
            for (int i = 0; i < vViewNames.length; i++)
            {
                vViewNames[i] = new Vector();
                String[] viewNames = (String[])viewNamesByReport.get(reportNames.elementAt(i));
                for (int j = 0; j < viewNames.length; j++)
                {
                    vViewNames[i].addElement(viewNames[j]);
                }
            }
            return vViewNames;
        }

        String[] getViewNamesOf(String reportName)
        {
            return (String[]) viewNamesByReport.get(reportName);
        }

        boolean isEmpty()
        {
            return (reportNames == null) || reportNames.isEmpty();
        }

        @Override
        public String toString()
        {
            StringBuffer buf = new StringBuffer();
            buf.append("ReportViewNames:\n");
            buf.append(Tools.toString(reportNames)+"\n");

            int size = reportNames.size();
            for (int i=0; i<size; i++)
            {
                buf.append(Tools.toString((String[])viewNamesByReport.get(reportNames.elementAt(i))));
                buf.append((i<size-1)? ",":"\n");
            }
            buf.append("End of ReportViewNames:\n");

            return buf.toString();
        }
    }
}
