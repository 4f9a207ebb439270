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

/**
 * Runs one report set. It holds one JRSReportEngine per report name in htReportEngine, together
 * with the shared data engine, report set center and parameter manager.
 */
public class JRptSetEngine
    implements EngineListener
{
	private boolean engineFlag = false;
    public static final int LEVEL_PARAMETER = 0;
    public static final int LEVEL_RUN_REPORT = 1;
    public static final int ENGINE_TYPE_NORMAL = 0;
    public static final int ENGINE_TYPE_LINK = 1;
    public static final int ENGINE_TYPE_DETAIL = 2;
    public static final int ENGINE_TYPE_GOTODETAIL = 3;
    public static final String JAVA_FORMULA = "java_formula";
    public static final String IS_FAST_PASS = "is_fast_pass";
    public static final String PARAMETERS = "parameters";
    public static final String MAPPING_NAMES = "mapping_names";
    public static final String RPT_FORMULAS = "rpt_formulas";
    public static final String FILTER = "filter";
    public static final int PAINT = 0;
    public static final int RECREATE_DATASTREAM = 1;
    public static final int RELOAD_DATASOURCE = 2;
    public static final int DATASOURCE_ERROR = 4;
    public static final int REPORT_MODIFIED = 5;

	public static final int CATALOG_MODIFIED = 6;

	public static final int DATASET_MODIFIED = 32;

	public static final int QUERY_MODIFIED = 64;

	public static final String PARAM_ALL_VALUE = "\007";

	protected Hashtable htReportEngine = new Hashtable();

	protected ReportSetCenter rptSetCenter = null;

	private String clientName;

	private String encoding;

    private String key;

    private String uid = null;

    private String callerId = null;

	private Locale locale;

	protected boolean singleThread;

	private TimeZone timeZone;

	protected String userName;

	private boolean rsd = false;

	private RSDInfo rsdInfo = null;

	private int rsdIndex = 0;

	protected RSDInfoForSingleRptSet rsdInforForRptSet = null;

    protected JetRptReportSet rptSet;

    protected JetUUniverse universe;

	/**
	 * New engines start as ENGINE_TYPE_NORMAL until setType changes them.
	 */
	private int type = ENGINE_TYPE_NORMAL;

	private JRCatalog catalogBean;

	private String configFile;

	private Hashtable dynamicQueryInfos = new Hashtable();

	private DynamicQueryInfo dynamicQueryInfo = null;

	private int fromEncoding = Converter.UNKNOWN;

	private int toEncoding = Converter.UNKNOWN;

	private String afterInitParameter = null;

	private String auxText = null;

	private Properties auxProperties = null;

	private Hashtable auxTable;

	private Hashtable extraTable;

	protected JDataEngine dataEngine = null;

	protected boolean isBatchRun = false;

	private boolean dhtml = false;

	private boolean pipe = false;

	private boolean ready = false;

	//the manager of the parameters
	private ParameterManager parameterManager = null;

	protected SecurityContext secCxt = null;

	private static SecurityData securityData = null;

	private ServerInfo serverInfo = null;

	private boolean canSummary = false;
	
	private boolean allowFFP = false;

	private CPUToken cpuToken;

	protected JReportEngine parentReportEngine;

	private JSubLinkContainer subLinkContainer;

	private LinkInfo linkInfo = null;

	private MasterDetailInfo masterDetailInfo = null;

	private JetRptSystemVariable sysVariable = new JetRptSystemVariable();

	private Vector listeners;

	private int aliasCounter = 0;

	private IntVector indexList;

	private HashMap auxMap;

	private boolean closeAllGroups;

	private boolean closeAllRawDatas = false;

	private Object dataLock = new Object();

	private int auxIndex = -1;

	private Properties fontMap = null;

	private Locale fontMapLocale = null;

	private String fontMapEncoding = null;

	private NLSBundleInfo nlsBundleInfo = null;

	private EngineExecuter engineExecuter = null;

	private JdbcDriversConfig jdbcDriversConfig = null;

	private int nlsMode = 2;

	private boolean createDataEngine = false;

	private ScheduleListener scheduleListener = null;

	private boolean createDefaultRuntimeInfo = false;

	public final Object priorityLocker = new Object();

	private int dataEngineType = 5;

	private boolean createDynamicQuery = false;

	private boolean createEngineRuntimeInfo = false;

	private int extraIndex = -1;

	private boolean createNamingSystem = false;

	private String extraText = null;

	private BurstingSchema[] burstingSchemas = null;

	private RSDBurstingProvidor burstingRSDProvidor;

	/**
	 * This constructor leaves rptSet, rptSetCenter and parameterManager null. The where, driver
	 * and special-field methods dereference rptSetCenter and throw NullPointerException until
	 * setReportSetCenter has been called.
	 */
	JRptSetEngine()
	{
	}

    public JRptSetEngine( String rptSetName, JetRptReportSet rptSet,
			JetUUniverse universe, JdbcDriversConfig jdbcDirverCfg,
			boolean createDefaultRuntimeInfo)
      throws JRScheduleException
	{
    	// opBegin stays 0 when tracing is off. The cost time is only written under the same trace
    	// check below.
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
        	initDataEngine( jdbcDirverCfg, createDefaultRuntimeInfo);
        }
        catch(DSException dse)
        {
            // A DSException from data engine setup is rethrown as JRScheduleException code 220010.
            // The report set center and parameter manager are then never created.
            throw new JRScheduleException( 220010, dse);
        }

		// ReportSetCenter receives this before construction finishes. That is why rptSet, universe
		// and the driver config are assigned above it. ParameterManager is built from
		// rptSetCenter, so it must come after it.
		rptSetCenter = new ReportSetCenter( this);

	    // Only the bare file name is kept. Any directory part of rptSetName is dropped.
	    rptSetCenter.setRptSetName( Tools.getFileNameWithoutPath(rptSetName));

		parameterManager = new ParameterManager( rptSetCenter);
        if(JRLog.isTrace(6))
        {
        	JRLog.trace(6, "create report set engine, cost time: "
        		+ (System.currentTimeMillis() - opBegin) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine().");
        }
    }

	public JRptSetEngine( String rptSetName, JetRptReportSet rptSet, JetUUniverse universe,
    		JdbcDriversConfig jdbcDirverCfg, boolean createDefaultRuntimeInfo, boolean createEngineRuntimeInfo)
   		throws JRScheduleException
    {
		// createEngineRuntimeInfo is assigned only after the delegating constructor returns, so it
		// still reads false while initDataEngine and ReportSetCenter run inside that constructor.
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

	public JRSReportEngine getReportEngine(String reportName)
	{
		if(htReportEngine == null || reportName == null)
			return null;

		return((JRSReportEngine)htReportEngine.get(reportName));
	}

	public JReportEngine getReportViewEngine( String reportName, String viewName)
	{
		if(htReportEngine == null)
			return null;

		// A null report name falls back to the set's current report. getReportEngine instead
		// returns null for a null name.
		if(reportName == null)
			reportName = rptSet.getCurReportId();

		JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(reportName);

		return (engine == null) ? null : engine.getViewEngine(viewName);
	}

	public Vector getAllReportEngines()
	{
		Vector v = new Vector();

		if(htReportEngine == null)
			return v;

		// Iterates in the report set's own order rather than Hashtable order. Engines stored under
		// names the set no longer lists are left out.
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
			// viewNames is indexed in parallel with reportNames. It must have at least
			// reportNames.length entries, each non-null, or this loop throws.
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

	public void setUserName( String userName) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setUserName()..., userName: " + userName);
        }
        this.userName = userName;
        // Keeps the system variable's user name in step with this engine. A variable installed
        // later through setSysVariable does not receive it.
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
	 * Static: the value is shared by every report set engine in the JVM, not held per instance.
	 */
	public static void setSecurityData( SecurityData securityData)
	{
		JRptSetEngine.securityData = securityData;
	}

	public static SecurityData getSecurityData()
	{
		return JRptSetEngine.securityData;
	}

	public void setWherePortion( String wherePortion)
	{
		rptSetCenter.setWherePortion( wherePortion);
	}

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

	public void setDataDriver( String strDriver)
	{
        if( JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setDataDriver()..."
                    + ", url: " + strDriver);
        }

		rptSetCenter.setDataDriver( strDriver);
	}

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
		// Replaces the object as-is. Values set earlier on the previous variable, such as the user
		// name, are not carried over.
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

	public void setDynamicQueryInfo(String rptName, DynamicQueryInfo dynamicQueryInfo)
	{
		// The map may have been set to null through setDynamicQueryInfo(Hashtable), so it is
		// recreated here. Hashtable rejects null keys and values, so rptName and dynamicQueryInfo
		// must both be non-null.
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
	 * Stores the caller's table by reference and accepts null. Later lookups then return null
	 * until a single entry is put again.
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

	public void setSingleThread( boolean bSingleThread)
	{
        if( JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.setSingleThread()..."
                    + ", singleThread: " + bSingleThread
                    + " this: " + this);
        }

		// The flag is stored first and then pushed to every report engine already in
		// htReportEngine, so existing and future engines agree.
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
		// Every call consumes an index, including one made only to read or log it. Two calls
		// return 0 and then 1.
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

	/**
	 * Reads the same field as getFromEncoding, so both always agree.
	 */
	public int getConvertFromEncoding()
	{
		return fromEncoding;
	}

	/**
	 * Reads the same field as getToEncoding.
	 */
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

	public Locale getLocale()
	{
		// With no locale set, the JVM default is returned, so callers never get null here.
		// getTimeZone has no such fallback.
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

	public ReportSetEnv getReportSetEnv()
	{
		// Only the first environment of the bursting provider is used. Without a provider the
		// result is null.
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

	public void addEngineListener( EngineErrorListener engineErrorlistener)
    {
		// The vector is created on first use. An equal listener already present is not added
		// twice.
		if(getListeners() == null)
			setListeners(new Vector(3));
		if(!getListeners().contains(engineErrorlistener))
			getListeners().addElement(engineErrorlistener);
    
	}

	public void removeEngineListener( EngineErrorListener engineErrorlistener)
    {
		if(getListeners() != null)
		{
			getListeners().removeElement(engineErrorlistener);
			// An emptied vector is dropped to null, so getListeners can return null even after
			// listeners were once added.
			if(getListeners().isEmpty())
				setListeners(null);
		}
    
	}

	public SpecialFields getSpecialFields(String datasetName)
	{
		SpecialFields specialFields = null;
		// Returns null when the data set name has no data set center.
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(datasetName);
		if(dataSetCenter != null)
			specialFields = dataSetCenter.getSpecialFields();
		return specialFields;
	}

	/**
	 * Pre-increment makes the first alias 1, then 2, 3 and so on, so 0 is never handed out before
	 * int overflow. synchronized keeps concurrent callers from receiving the same number.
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
			// An unknown report name is logged and yields a null manager instead of an exception.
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
        // Reports the createDefaultRuntimeInfo flag given to the constructor.
        return createDefaultRuntimeInfo;
	}

    private void notifyScheduleListener(int status)
    {
        // Without a registered listener the status is silently dropped.
        if(scheduleListener != null)
        {
            scheduleListener.notifyMessage(status);
        }
    }
}
