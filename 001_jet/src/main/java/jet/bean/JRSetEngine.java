/*
 * Drives a whole report set through a JRptSetEngine on behalf of an owning JREngine, which
 * supplies every setting, listener and error handler. A run first goes through a prepare step
 * (prepareCurrentEngine, prepareEngine, prepareEngines, or the RSD and provider variants). That
 * step loads the catalog and report set when absent and builds or reuses the set engine. It is
 * followed by applyEngineSettings, initEngineAt and finally rptSetEngine.runReport. Shared state
 * is the set engine, the report set, the per data source DynamicQueryInfo table, runType, runLevel
 * and parametersFound, so a parameter query made before a run changes how that run treats its
 * template. The scheduled path initReportSetEngine or initBurstingReportSetEngine must come before
 * getReportEngineAPI, saveRST and saveRSD, which read the exporters, savers and API table it
 * fills; the inner ReportEngineAPIImpl then exports one report view through the owner.
 */
package jet.bean;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetStringList;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.query.SpecialFields;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.exception.JREngineErrorException;
import jet.formula.ParamDesc;
import jet.ie.CLSInfo;
import jet.ie.ConvertToJCommunicator;
import jet.ie.IndexInfos;
import jet.ie.PRSDSaveControler;
import jet.ie.RSDSaveControler;
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.ie.VersionException;
import jet.log.JRLoggingUtil;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.Tools;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.udo.UDOManager;
import jet.universe.JetUConnection;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.JFieldValueNLSManager;
import jet.util.RuntimeInfo;

import toolkit.db.gui.ConnectionsBroker;

public class JRSetEngine implements ReportSetEngineAPI
{
    /**
     * Owning engine; almost every setting pushed into the set engine is read from it, and every
     * failure is routed to its handleException or handleError.
     */
    private JREngine reportEngine;

    /**
     * Report set currently worked on. The prepare methods compare it by identity with the set held
     * by rptSetEngine, and when it differs they clear and drop the cached engine, so assigning a
     * new set here forces a rebuild on the next prepare.
     */
    private JetRptReportSet reportSet = null;
    /**
     * Null until a prepare method creates it; many public methods quietly return null, false or do
     * nothing while it is null, so callers must prepare before querying engines, communicators or
     * security.
     */
    private JRptSetEngine rptSetEngine = null;
    /**
     * Per data source query settings keyed by data source name, created lazily by getQueryInfo or
     * buildQueryInfos and handed to the set engine as a whole by applyEngineSettings.
     */
    private Hashtable dynamicQueryInfos = null;
    /**
     * Settings meant for every data source; it exists only once a no-name setter has been called,
     * and buildQueryInfos then stores this same object under every catalog database name.
     */
    private DynamicQueryInfo defaultQueryInfo = null;
    private int runType = 0; // 0- Normal run; 1-LinkRun 2-MasterDetail

    private JSubLinkContainer linkContainer = null;

    /**
     * Passed unchanged to the set engine on each applyEngineSettings call.
     */
    private SecurityContext securityContext = null;
    /**
     * Static, so one value is shared by every instance; getCommunicator uses it when asking a
     * PageACL for permissions.
     */
    private static SecurityData securityData = null;

    /**
     * Forwarded to the set engine as its on-demand flag, which getCommunicator later reads to
     * decide whether to register a communicator.
     */
    private boolean beforeRun = false;
    /**
     * Set only by setReportSet; clearMem frees reportSet only when it is a different object, so a
     * set supplied from outside is never freed here.
     */
    private JetRptReportSet originalReportSet = null;

    private Connection joinPathConnection;

    Hashtable nlsObjects;

    /**
     * Only stores the owner; no catalog, report set or set engine is loaded until a prepare or run
     * method needs one.
     */
    public JRSetEngine(JREngine engine)
    {
        reportEngine = engine;
    }

    JRptSetEngine getRptSetEngine2()
    {
        return rptSetEngine;
    }

    /**
     * Both fields get the same object so that clearMem recognises this caller-supplied set and
     * leaves it alive.
     */
    void setReportSet(JetRptReportSet reportSet)
    {
        this.reportSet = reportSet;
        this.originalReportSet = reportSet;
    }

    String getReportName()
    {
        return reportEngine.getReportName();
    }

    void setRunType(int type)
    {
        this.runType = type;
    }

    int getRunType()
    {
        return this.runType;
    }

    void setSecurityContext(SecurityContext context)
    {
        this.securityContext = context;
    }

    /**
     * Static setter: changes the security data for every instance and also for the JRptSetEngine
     * class, so it affects engines already created as well as later ones.
     */
    static void setSecurityData(SecurityData security)
    {
        securityData = security;
        JRptSetEngine.setSecurityData(security);
    }

    private boolean isDhtml()
    {
        return reportEngine.isDHTML();
    }

    /**
     * Lazily creates the shared default entry; creating it at all is what later makes
     * buildQueryInfos copy it over the per-source entries.
     */
    private DynamicQueryInfo getDefaultQueryInfo()
    {
        if (defaultQueryInfo == null)
        {
            defaultQueryInfo = new DynamicQueryInfo();
        }
        return defaultQueryInfo;
    }

    /**
     * Runs only when a default entry exists, and then maps every catalog database name to that
     * same default object, replacing any entry added earlier by getQueryInfo or setJndiConnection.
     * For example, after setConnection("ds1", conn) and then setConnection(url, user, pwd,
     * driver), the table ends with "ds1" pointing at the default object and the conn given for
     * "ds1" is no longer used. The catalog must be loaded when a default entry exists.
     */
    private void buildQueryInfos()
    {
        if (defaultQueryInfo != null)
        {
            Vector v = reportEngine.getCatalog().getAllDatabaseNames();
            if (dynamicQueryInfos == null)
            {
                dynamicQueryInfos = new Hashtable();
            }
            for (int i = 0; i < v.size(); i++)
            {
                dynamicQueryInfos.put(v.get(i), defaultQueryInfo);
            }
        }
    }

    /**
     * Returns the entry for a data source, creating both the table and the entry on first use;
     * callers then change the returned object in place, so repeated setters for one name
     * accumulate on the same object.
     */
    private DynamicQueryInfo getQueryInfo(String name)
    {
        if (dynamicQueryInfos == null)
        {
            dynamicQueryInfos = new Hashtable();
        }
        DynamicQueryInfo queryInfo = (DynamicQueryInfo) dynamicQueryInfos.get(
                name);
        if (queryInfo == null)
        {
            queryInfo = new DynamicQueryInfo();
            dynamicQueryInfos.put(name, queryInfo);
        }
        return queryInfo;
    }

    /**
     * Resolves a catalog database name to its connection resource name and asks the owner's
     * provider for that resource's properties, loading the catalog first if needed. It yields null
     * when there is no provider, no catalog, no connection on the database, or when the remote
     * call fails, in which case the failure is only logged.
     */
    Properties getConnectionProperties(String name)
    {
        ConnectionInfoProvider connProvider = reportEngine.
                getConnectionInfoProvider();
        Properties conInfo = null;

        if (connProvider != null)
        {
            if (reportEngine.getCatalog() == null)
            {
                reportEngine.loadCatalog();
            }

            JetUUniverse universe = reportEngine.getCatalog();
            if (universe != null)
            {
                JetUConnection uconn = universe.getDatabase(name).
                        getConnection();
                if (uconn != null)
                {
                    String conName = uconn.
                            getResourceName();
                    try
                    {
                        conInfo = connProvider.getConnectionInfo(conName);
                    }
                    catch (RemoteException ex2)
                    {
                        JRLog.error(
                                5,
                                ex2);
                    }
                }
            }
        }
        return conInfo;
    }


    /**
     * Looks up the connection properties the same way as getConnectionProperties, then opens a
     * connection through ConnectionsBroker according to the connection type property, compared
     * without regard to case: JDBC uses url, user, password and driver, JNDI uses the data source
     * name, user and password. Any other type yields null; a failure to connect is passed to the
     * owner's handleException and also yields null.
     */
    Connection createConnection(String name){

        ConnectionInfoProvider connProvider = reportEngine.getConnectionInfoProvider();
        Connection con = null;

        if(connProvider != null ) {
            if(reportEngine.getCatalog() == null)
                reportEngine.loadCatalog();

            JetUUniverse universe = reportEngine.getCatalog();
            if(universe != null) {
                JetUConnection uconn=universe.getDatabase(name).getConnection();
                if(uconn != null) {
                    String conName = uconn.getResourceName();
                    Properties conInfo = null;
                    try {
                        conInfo =connProvider.getConnectionInfo(conName);
                    } catch (RemoteException ex2) {
                        JRLog.error(5, ex2);
                    }
                    if(conInfo != null) {
                        if(conInfo.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC")) {
                            try {
                                con =  ConnectionsBroker.getConnection((String) conInfo.get("jrs.jdbc_url"),
                                                       (String) conInfo.get("jrs.ds_user"),
                                                       (String) conInfo.get("jrs.ds_pswd"),
                                                       (String) conInfo.get("jrs.jdbc_driver"));
                            } catch (Exception e) {
                                reportEngine.handleException(e);
                            }
                        } else if(conInfo.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI")) {
                            try {
                                con = ConnectionsBroker.getJNDIConnection((String) conInfo.get("jrs.jndi_datasource"),
                                                           (String) conInfo.get("jrs.ds_user"),
                                                           (String) conInfo.get("jrs.ds_pswd"));
                            } catch (Exception e) {
                                reportEngine.handleException(e);
                            }
                        }
                    }
                }
            }
        }

        return con;
    }

    /**
     * Only records JNDI properties under the same keys createConnection reads, for the named data
     * source; no connection is opened here, and the stored values reach the set engine on the next
     * applyEngineSettings.
     */
    void setJndiInfo(String dataSourceName,
                     String jndiName, String user, String pword)
    {
        DynamicQueryInfo queryInfo = getQueryInfo(dataSourceName);
        Connection connection = null;
        Properties conInfo = new Properties();
        conInfo.put("jrs.catalog_connection_type", "JNDI");
        conInfo.put("jrs.ds_user", user);
        conInfo.put("jrs.ds_pswd", pword);
        conInfo.put("jrs.jndi_datasource", jndiName);

        queryInfo.setConnectionInfo(conInfo);
    }

    /**
     * -1 until set; the value is pushed into the set engine by applyEngineSettings,
     * applyBasicSettings and the link and master-detail runs, so every engine built later receives
     * it.
     */
    private int sortMemorySize = -1;


    /**
     * Set sort memory size.
     */
    public void setSortMemorySize(int sortMemorySize)
    {
        this.sortMemorySize = sortMemorySize;
        if (rptSetEngine != null)
        {
            rptSetEngine.setSortMemorySize(this.sortMemorySize);
        }
    }

    /**
     * Get sort memory size
     */
    public int getSortMemorySize()
    {
        return sortMemorySize;
    }

    /**
     * Overloads that take a data source name write into that source's own entry, while those
     * without one write into the shared default entry, which buildQueryInfos later copies over
     * every catalog database name, so a no-name setter used together with a named one replaces the
     * named settings.
     */
    void setConnection(String dataSourceName, Connection connection)
    {
        DynamicQueryInfo queryInfo = getQueryInfo(dataSourceName);
        queryInfo.setConnection(connection);
    }

    void setConnectionInfo(String dataSourceName, Properties conInfo)
    {
        DynamicQueryInfo queryInfo = getQueryInfo(dataSourceName);
        queryInfo.setConnectionInfo(conInfo);
    }

    /**
     * Writes to the default entry, so after the next applyEngineSettings this connection is used
     * for every catalog data source.
     */
    void setConnection(Connection connection)
    {
        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setConnection(connection);
    }

    void setConnection(String dataSourceName, Connection connection,
                       boolean support)
    {
        DynamicQueryInfo queryInfo = getQueryInfo(dataSourceName);
        queryInfo.setConnection(connection);
        queryInfo.setFetchSupportInfo(support);
    }

    void setConnection(Connection connection, boolean support)
    {
        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setConnection(connection);
        queryInfo.setFetchSupportInfo(support);
    }

    /**
     * Credentials only; url and driver in the entry keep whatever an earlier setter gave them.
     */
    void setConnection(String dataSourceName, String userId, String password)
    {
        DynamicQueryInfo queryInfo = getQueryInfo(dataSourceName);
        queryInfo.setUserId(userId);
        queryInfo.setPassword(password);
    }

    void setConnection(String userId, String password)
    {
        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setUserId(userId);
        queryInfo.setPassword(password);
    }

    void setConnection(String dataSourceName, String url, String userId,
                       String password, String driver)
    {
        DynamicQueryInfo queryInfo = getQueryInfo(dataSourceName);
        queryInfo.setUrl(url);
        queryInfo.setUserId(userId);
        queryInfo.setPassword(password);
        queryInfo.setJdbcDriver(driver);
    }

    void setConnection(String url, String userId,
                       String password, String driver)
    {
        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setUrl(url);
        queryInfo.setUserId(userId);
        queryInfo.setPassword(password);
        queryInfo.setJdbcDriver(driver);
    }

    void setConnection(String dataSourceName, String url, String userId,
                       String password, String driver, boolean support)
    {
        DynamicQueryInfo queryInfo = getQueryInfo(dataSourceName);
        queryInfo.setUrl(url);
        queryInfo.setUserId(userId);
        queryInfo.setPassword(password);
        queryInfo.setJdbcDriver(driver);
        queryInfo.setFetchSupportInfo(support);
    }

    /**
     * When url, user, password and driver are all null or empty, nothing is stored, not even the
     * support flag, and the default entry is not created, so this call cannot trigger the
     * default-over-named copying in buildQueryInfos. For example, setConnection(null, "", "",
     * null, true) has no effect at all.
     */
    void setConnection(String url, String userId,
                       String password, String driver, boolean support)
    {
        boolean noSettings = ((url == null || url.length() == 0) &&
                              (userId == null || userId.length() == 0) &&
                              (password == null || password.length() == 0) &&
                              (driver == null || driver.length() == 0));
        if (noSettings)
        {
            return;
        }

        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setUrl(url);
        queryInfo.setUserId(userId);
        queryInfo.setPassword(password);
        queryInfo.setJdbcDriver(driver);
        queryInfo.setFetchSupportInfo(support);
    }

    /**
     * Creates the default entry if needed, so even this flag alone makes buildQueryInfos map every
     * data source to the default entry.
     */
    void setFetchSupport(boolean support)
    {
        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setFetchSupportInfo(support);
    }

    void setResultSet2(ResultSet resultSet)
    {
        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setResultSet(resultSet);
    }

    void setExternalQueryRunner3(JRExternalQueryRunner runner)
    {
        DynamicQueryInfo queryInfo = this.getDefaultQueryInfo();
        queryInfo.setExternalQueryRunner(runner);
    }

    void setExternalQueryRunner2(String dataSourceName,
                                 JRExternalQueryRunner runner)
    {
        DynamicQueryInfo queryInfo = this.getQueryInfo(dataSourceName);
        queryInfo.setExternalQueryRunner(runner);
    }

    /**
     * The value is kept under the lock so that applyEngineSettings, which reads it under the same
     * lock, passes a consistent priority to engines built later; an existing engine is updated at
     * once.
     */
    void setThreadPriority(int priority)
    {
        synchronized (lock)
        {
            threadPriority = priority;
            if (rptSetEngine != null)
            {
                rptSetEngine.setThreadPriority(threadPriority);
            }
        }
    }

    void setBeforeRun(boolean run)
    {
        this.beforeRun = run;
    }

    /**
     * Walks the owner's two-level tables, data source name to query name to clause text, and
     * pushes each clause into the set engine. The key "default" at both levels, matched without
     * regard to case, selects the engine-wide setter; any other pair goes to the targeted setter.
     * For example, {"default":{"default":"w1","q2":"w2"},"ds1":{"q3":"w3"}} gives
     * setWhereName("w1"), setWhereName("default","q2","w2") and setWhereName("ds1","q3","w3").
     * rptSetEngine must already exist.
     */
    private void applyWhereClauses()
    {
        Hashtable whereClause = reportEngine.getWhereClauses();
        Hashtable wherePortion = reportEngine.getWherePortions();
        Hashtable sub = null;
        if (whereClause != null)
        {
            Enumeration en = whereClause.keys();
            while (en.hasMoreElements())
            {

                String datasourceName = (String) en.nextElement();
                sub = (Hashtable) whereClause.
                      get(datasourceName);
                if (datasourceName.equalsIgnoreCase("default"))
                {
                    Enumeration enSub = sub.keys();
                    while (enSub.hasMoreElements())
                    {
                        String queryName = (String) enSub.nextElement();
                        if (queryName.equalsIgnoreCase("default"))
                        {
                            rptSetEngine.setWhereName((String) sub.
                                    get(queryName));
                        }
                        else
                        {
                            rptSetEngine.setWhereName(datasourceName, queryName,
                                    (String) sub.get(queryName));
                        }
                    }
                }
                else
                {
                    Enumeration enSub = sub.keys();
                    while (enSub.hasMoreElements())
                    {
                        String queryName = (String) enSub.nextElement();
                        rptSetEngine.setWhereName(datasourceName, queryName,
                                (String) sub.get(queryName));
                    }
                }
            }
        }

        // Where portions follow exactly the same key rules as whole where clauses above, only
        // using the portion setters.
        if (wherePortion != null)
        {
            Enumeration en = wherePortion.keys();
            while (en.hasMoreElements())
            {

                String datasourceName = (String) en.nextElement();
                sub = (Hashtable) wherePortion.
                      get(datasourceName);
                if (datasourceName.equalsIgnoreCase("default"))
                {
                    Enumeration enSub = sub.keys();
                    while (enSub.hasMoreElements())
                    {
                        String queryName = (String) enSub.nextElement();
                        if (queryName.equalsIgnoreCase("default"))
                        {
                            rptSetEngine.setWherePortion((String) sub.
                                                         get(queryName));
                        }
                        else
                        {
                            rptSetEngine.setWherePortion(datasourceName,
                                                         queryName,
                                                         (String) sub.get(
                                    queryName));
                        }
                    }
                }
                else
                {
                    Enumeration enSub = sub.keys();
                    while (enSub.hasMoreElements())
                    {
                        String queryName = (String) enSub.nextElement();
                        rptSetEngine.setWherePortion(datasourceName, queryName,
                                                     (String) sub.get(
                                queryName));
                    }
                }
            }
        }
    }

    /**
     * For each catalog database, fetches the provider's connection properties and stores them as
     * that source's connection info; nothing happens without a catalog. It runs before
     * buildQueryInfos in applyEngineSettings, so a default entry still overrides what is stored
     * here.
     */
    private void setJndiConnection()
    {
        Properties conInfo = null;
        if (reportEngine.getCatalog() == null)
        {
            return;
        }

        Vector v = reportEngine.getCatalog().getAllDatabaseNames();
        for (int i = 0; i < v.size(); i++)
        {
            String datasourceName = (String) v.get(i);
            conInfo = getConnectionProperties(datasourceName);
            if(JRLog.isTrace(6)){
                // only the property names are traced, the values hold credentials
                JRLog.trace(6, this.toString() + "setJndiConnection():datasourceName is " + datasourceName + "@conInfo is @" + (conInfo == null ? null : conInfo.keySet()));
            }

            if (conInfo != null)
            {
                setConnectionInfo(datasourceName, conInfo);
            }
        }
    }

    /**
     * Copies the owner's whole configuration into the set engine: priority, listeners, parameters,
     * connections, security, output mode, locale, data drivers, where clauses and stream
     * factories. It is called by every prepare path and again at the start of initEngineAt, so the
     * engine always reflects the owner's state at that moment; rptSetEngine must be non-null.
     */
    private void applyEngineSettings()
    {
        synchronized (lock)
        {
            rptSetEngine.setThreadPriority(threadPriority);
        }

        // Schedule listeners are added to the set engine here, and notifyScheduleListeners also
        // calls the same listeners directly from this class.
        Vector v = reportEngine.getScheduleListeners();
        if (v != null)
        {
            for (int i = 0; i < v.size(); i++)
            {
                rptSetEngine.setScheduleListener((ScheduleListener)v.get(i));
            }
        }
        rptSetEngine.setParamValues(reportEngine.getParamValues());
        rptSetEngine.setParamFile(reportEngine.getParamFile());
        rptSetEngine.setParamProperty(reportEngine.getParamProperties());
        rptSetEngine.setSingleThread(reportEngine.getSingleThread());
        // Order matters: provider properties are stored first, then the default entry is copied
        // over them, and only then is the finished table handed to the engine.
        setJndiConnection();
        buildQueryInfos();
        rptSetEngine.setDynamicQueryInfo(dynamicQueryInfos);
        rptSetEngine.setSecurityContext(securityContext);
        rptSetEngine.setSecurityData(securityData); // use static security data
        if (reportEngine.getServerInfo() != null)
        {
            rptSetEngine.setServerInfo(reportEngine.getServerInfo());
        }
        rptSetEngine.setIsDHTML(isDhtml());
        rptSetEngine.setDhtmlInteract(reportEngine.isDhtmlInteract());
        rptSetEngine.setPipe(reportEngine.isPipeline());
        rptSetEngine.setLimitedRecNum(reportEngine.getLimitedRecNum());
        rptSetEngine.setFontMap(reportEngine.getBoundleProperties(),
                                reportEngine.getNlsLocale(), reportEngine.getNlsEncoding());
        if (reportEngine.getNLSBundleInfo() != null)
        {
            rptSetEngine.setNLSBundleInfo(reportEngine.getNLSBundleInfo());
        }
        rptSetEngine.setUserName(reportEngine.getSID());
        rptSetEngine.setOnDemandReport(this.beforeRun);

        // The modified date is taken from the catalog file when a catalog name is set, otherwise
        // from the report file; File.lastModified returns 0 for a missing file, which gives a date
        // at the start of the epoch rather than an error.
        String fileName = "";
        if (reportEngine.getCatName() == null || reportEngine.getCatName().length() == 0)
        {
            fileName = reportEngine.getReportName();
        }
        else
        {
            fileName = reportEngine.getCatName();
        }
        long lastModifiedTime = new File(fileName).
                                lastModified();
        rptSetEngine.getSysVariable().
                setModifiedDate(new Date(lastModifiedTime));
        rptSetEngine.setAllowFFP(reportEngine.isAllowFFP());
        rptSetEngine.setLocale(reportEngine.getLocale());
        rptSetEngine.setEncoding(reportEngine.getEncoding());
        rptSetEngine.setClientName(reportEngine.getClientName());
        rptSetEngine.setTimeZone(reportEngine.getTimeZone());
        // A data driver is applied to one named data set when the owner names one, otherwise to
        // the engine as a whole; without a driver neither call is made.
        if (reportEngine.getDataDriver() != null)
        {
            if (reportEngine.getDataSetName() != null)
            {
                rptSetEngine.setDataDriver(reportEngine.getDataSetName()
                                           , reportEngine.getDataDriver());
            }
            else
            {
                rptSetEngine.setDataDriver(reportEngine.getDataDriver());
            }
        }
        rptSetEngine.
                setConvertEncoding(reportEngine.getConvertFromEncoding(),
                                   reportEngine.getConvertToEncoding());

        applyWhereClauses();

        // add EngineListener
        Vector listeners = reportEngine.getEngineListeners();
        // The owner's error listener is always registered, then any extra engine listeners in the
        // owner's order.
        rptSetEngine.addEngineListener(reportEngine.getErrorListener());
        if (listeners != null)
        {
            int size = listeners.size();
            for (int i = 0; i < size; i++)
            {
                rptSetEngine.addEngineListener((EngineErrorListener)
                                               listeners.elementAt(i));
            }
        }
        registerStreamFactories();
        rptSetEngine.setNLSMode(reportEngine.getEnableNLS());
        rptSetEngine.setIsDhtmlPipeline(reportEngine.isDHtmlPipe());
        rptSetEngine.setSortMemorySize(this.sortMemorySize);
        rptSetEngine.setKey(reportEngine.getKey());
        rptSetEngine.setUID(reportEngine.getUID());
        rptSetEngine.setCallerId(reportEngine.getCallerId());
    }

    /**
     * Collects the distinct data source names used by the data containers of the selected reports'
     * views, in first-seen order. type 0 uses the current report, 1 the opened reports and 2 all
     * reports. Any other type gives null, and a null report set gives an empty array.
     */
    String[] getAllDataSources(int type, JetRptReportSet rs)
    {
        String[] ret = new String[0];

        String[] rptNames = null;
        String[][] viewNames = null;
        Vector sources = new Vector();

        if (rs != null)
        {
            switch (type)
            {
            case 0:
                rptNames = new String[1];
                rptNames[0] = rs.getCurReportId();
                viewNames = new String[1][];
                viewNames[0] = rs.getReport(rptNames[0]).getViews()
                               .getAllViewNames();
                break;
            case 1:
                rptNames = rs.getOpenedRptNames();
                viewNames = new String[rptNames.length][];
                for (int i = 0; i < rptNames.length; i++)
                {
                    viewNames[i] = rs.getReport(rptNames[i]).getViews()
                                   .getAllViewNames();
                }
                break;
            case 2:
                rptNames = rs.getAllReportsName();
                viewNames = new String[rptNames.length][];
                for (int i = 0; i < rptNames.length; i++)
                {
                    viewNames[i] = rs.getReport(rptNames[i]).getViews()
                                   .
                                   getAllViewNames();
                }
                break;
            default:
                return null;
            }

            // Duplicates are filtered with Vector.contains, so a source shared by several views
            // appears once, at the position of its first use.
            for (int i = 0; i < rptNames.length; i++)
            {
                for (int j = 0; j < viewNames[i].length; j++)
                {
                    JetRptReport rpt = rs.getReportView(rptNames[i],
                            viewNames[i][j]);
                    Vector vDataContainers =
                            ObjectLogicFactory.getReportSetLogic().
                            getDataContainers(rpt);

                    for (int k = 0; k < vDataContainers.size(); k++)
                    {
                        String name = ReportTools.getDataSourceName((
                                JetRptDataContainer) vDataContainers.elementAt(
                                k));
                        if (name != null && !sources.contains(name))
                        {
                            sources.add(name);
                        }
                    }
                }
            }
            ret = new String[sources.size()];
            sources.copyInto(ret);
        }
        return ret;
    }

    /**
     * Passes the registered XML and HDS stream factories of all data sources to the engine.
     */
    private void registerStreamFactories()
    {
        //if have register streamfactory
        if (reportEngine.getXmlStreamFactories() == null || reportEngine.getXmlStreamFactories()
            .isEmpty())
        {
            if (reportEngine.getHdsStreamFactories() == null || reportEngine.getHdsStreamFactories().
                isEmpty())
            {
                return;
            }
        }
        // Builds the distinct data source names of all data sets; for each name an XML factory is
        // set if the owner has one, and for every HDS data set the owner is asked for a factory
        // keyed by this source name and that data set's query name.
        DataSet[] datasets = reportSet.getAllDataSet();
        Vector vDatasources = new Vector();
        if (datasets != null)
        {
            for (int i = 0; i < datasets.length; i++)
            {
                String tempDatasource = datasets[i].getDataSourceName();
                if (!vDatasources.contains(tempDatasource))
                {
                    vDatasources.add(tempDatasource);
                }
            }
            InputStreamFactory isf = null;
            for (int i = 0; i < vDatasources.size(); i++)
            {
                isf = reportEngine.getXmlStreamFactory((String) vDatasources.
                        get(i));
                if (isf != null)
                {
                    try
                    {
                        rptSetEngine.setStreamFactory((String) vDatasources.get(
                                i),
                                                      isf);
                    }
                    catch (JRScheduleException ex1)
                    {
                        // A rejected factory is reported through the owner and the loop continues
                        // with the remaining sources.
                        reportEngine.handleException(ex1);
                    }
                }

                for (int j = 0; j < datasets.length; j++)
                {
                    if (datasets[j].isHDS())
                    {
                        isf = reportEngine.getHDSStreamFactory((String) vDatasources.
                                get(i),
                                datasets[j].getQueryName());
                        if (isf != null)
                        {
                            try
                            {
                                rptSetEngine.setStreamFactory((String) vDatasources.
                                        get(i),
                                        datasets[j].getQueryName(),
                                        isf);
                            }
                            catch (JRScheduleException ex2)
                            {
                                reportEngine.handleException(ex2);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reduced settings used when the engine is built from RSD info or a bursting provider. It
     * covers threading, user, dates, locale, output mode, listeners, NLS and sort memory.
     * Connections, parameters, where clauses and stream factories are left out.
     */
    private void applyBasicSettings()
    {
        rptSetEngine.setSingleThread(reportEngine.getSingleThread());
        rptSetEngine.setUserName(reportEngine.getSID());

        String fileName = "";
        if (reportEngine.getCatName() == null || reportEngine.getCatName().length() == 0)
        {
            fileName = reportEngine.getReportName();
        }
        else
        {
            fileName = reportEngine.getCatName();
        }
        long lastModifiedTime = new File(fileName).
                                lastModified();

        rptSetEngine.getSysVariable().
                setModifiedDate(new Date(lastModifiedTime));

        rptSetEngine.setLocale(reportEngine.getLocale());
        rptSetEngine.setEncoding(reportEngine.getEncoding());
        rptSetEngine.setTimeZone(reportEngine.getTimeZone());

        if (reportEngine.getServerInfo() != null)
        {
            rptSetEngine.setServerInfo(reportEngine.getServerInfo());
        }
        rptSetEngine.setIsDHTML(isDhtml());
        rptSetEngine.setDhtmlInteract(reportEngine.isDhtmlInteract());
        rptSetEngine.setPipe(reportEngine.isPipeline());

        Vector listeners = reportEngine.getEngineListeners();
        rptSetEngine.addEngineListener(reportEngine.getErrorListener());
        if (listeners != null)
        {
            int size = listeners.size();
            for (int i = 0; i < size; i++)
            {
                rptSetEngine.addEngineListener((EngineErrorListener)
                                               listeners.elementAt(i));
            }
        }

        rptSetEngine.setNLSMode(reportEngine.getEnableNLS());
        rptSetEngine.setIsDhtmlPipeline(reportEngine.isDHtmlPipe());
        rptSetEngine.setSortMemorySize(this.sortMemorySize);
    }

    /**
     * Registers user-defined objects once per owner, ignoring any failure, then loads the report
     * set using the owner's catalog. The third argument is false for DHTML and true otherwise. A
     * load failure goes to the owner's handleException and yields false with reportSet unchanged;
     * on success the catalog is attached to the new set.
     */
    private boolean loadReportSet()
    {
        long t0 = System.currentTimeMillis();
        Timestamp tstart = new Timestamp(t0);
        String msgPreFix = this.toString() + '@';
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, msgPreFix + "load reportset at@" + tstart);
        }

        if (!this.reportEngine.isUdoRegistered())
        {
            try
            {
                UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
                this.reportEngine.setUdoRegistered();
            }
            catch (Exception ex)
            {

            }
        }

        try
        {
            if (isDhtml())
            {
                reportSet = ReportTools.loadReportSet(getReportName(),
                        null, false, reportEngine.getCatalog());
            }
            else
            {
                reportSet = ReportTools.loadReportSet(getReportName(),
                        null, true, reportEngine.getCatalog());
            }
        }
        catch (Exception ex)
        {
            reportEngine.handleException(ex);
            return false;
        }
        long t1 = System.currentTimeMillis();
        Timestamp tend = new Timestamp(t1);
        if (JRLog.isTrace(4))
        {
            JRLog.trace(4, msgPreFix + "SCHEDULE_LOADRPTSET, [ELAPSED]:" +
                        (t1 - t0) + "[ms]");
        }

        reportSet.setUniverse(reportEngine.getCatalog());
        return true;
    }

    /**
     * Prepares the opened reports' views at the given init type.
     */
    private boolean prepareRunLevel(int type)
    {
        return prepareRunLevelViews(type, 1);
    }

    // rptStatus: 0 current report, 1 opened reports, 2 all reports
    private boolean prepareRunLevelViews(int type, int rptStatus)
    {
        String[] rptNames = null;

        switch (rptStatus)
        {
        case 0:
            rptNames = new String[1];
            rptNames[0] = reportSet.getCurReportId();
            break;
        case 1:
            rptNames = reportSet.getOpenedRptNames();
            break;
        case 2:
            rptNames = reportSet.getAllReportsName();
            break;
        default:
            return false;
        }

        if (rptNames == null || rptNames.length == 0)
        {
            return true;
        }

        Vector[] openedViewNames = new Vector[rptNames.length];
        JetRptReport rpt = null;
        for (int i = 0; i < rptNames.length; i++)
        {
            rpt = reportSet.getReport(rptNames[i]);
            openedViewNames[i] = new Vector();
            String[] views = null;
            switch (rptStatus)
            {
            case 0:
                views = new String[1];
                views[0] = rpt.getCurViewName();
                break;
            case 1:
                views = rpt.getOpenedViewNames();
                break;
            case 2:
                views = rpt.getAllViewName();
                break;
            default:
                return false;
            }

            if (views != null)
            {
                for (int j = 0; j < views.length; j++)
                {
                    openedViewNames[i].addElement(views[j]);
                }
            }
        }

        Vector v = null;
        String viewName = null;
        for (int i = 0; i < rptNames.length; i++)
        {
            v = openedViewNames[i];
            for (int j = 0; j < v.size(); j++)
            {
                viewName = (String) v.get(j);
                if (!rptSetEngine.hasReportViewEngine(rptNames[i], viewName))
                {
                    Vector vView = new Vector();
                    vView.add(viewName);
                    setStyleGroups(rptSetEngine, new String[]
                                   {rptNames[i]}, new Vector[]
                                   {vView});
                    rptSetEngine.prepareReportEngines(rptNames[i], viewName);
                }
            }
        }
        return initEngines(type, rptNames, openedViewNames);
    }

    public Hashtable getParamsBuffer()
    {
        return rptSetEngine.getParamsBuffer();
    }

    /**
     * Uses the owner's checkProperties flag to choose how runtime info is picked up during a type
     * 1 init.
     */
    private boolean initEngines(int type, String[] rptNames,
                                Vector[] openedViewNames)
    {
        return initEngineAt(type, rptNames, openedViewNames, reportEngine.checkProperties);
    }

    /**
     * Both link runs and master-detail runs count; token registration and CPU token assignment are
     * skipped for them.
     */
    boolean isLinkRun()
    {
        return (this.runType == 1 || this.runType == 2);
    }

    // type: 0 prepares the parameters only, 1 prepares the engines to run the reports
    private boolean initEngineAt(int type, String[] rptNames,
                                 Vector[] openedViewNames,
                                 boolean checkProperties)
    {
        long t0 = System.currentTimeMillis();
        if (JRLog.isTrace(4))
        {
            JRLog.trace(4, "SCHEDULE_INITENGINE, [START]:" +
                        " rptNames = " + Tools.toString(rptNames) +
                        " vRptViews = " + Tools.toString(openedViewNames)
                        );
        }
        // Settings are applied again here so that changes made on the owner after the prepare step
        // still reach the engines.
        applyEngineSettings();
        boolean isFirstRun = false;
        switch (type)
        {
        case 0:
            try
            {
                rptSetEngine.preinitMainEngine(rptNames, openedViewNames, isFirstRun);
                long t1 = System.currentTimeMillis();
                if (JRLog.isTrace(4))
                {
                    JRLog.trace(4,
                                "SCHEDULE_PREININGINE, [ELAPSED]: " +
                                (t1 - t0) + " [ms]");
                }
                rptSetEngine.importParamValues(isFirstRun);
            }
            catch (EngingPreinitException ex)
            {
                reportEngine.handleError(ex, "init LEVEL_PARAMETER engine failed . ");
                return false;
            }
            catch (JRScheduleException ex1)
            {
                reportEngine.handleError(ex1, "init LEVEL_PARAMETER engine failed . ");
                return false;
            }
            break;

        case 1:
            // Must be computed before the engines are pre-initialised because the same flag is
            // passed to preinitEngine and initRunEngine; it can also raise runLevel to 2 as a side
            // effect.
            boolean genRSDInfo = checkParseTemplate(rptNames, openedViewNames);
            try
            {
                RuntimeInfo runtimeInfo = null;
                // With checkProperties the owner is first asked for runtime info by the init type,
                // and a non-null result is applied to every report; only if that is null is the
                // per-report lookup used. Without checkProperties the per-report lookup is used
                // directly. In every branch only the first view listed for each report receives
                // the info.
                if (checkProperties)
                {
                    runtimeInfo = reportEngine.getRuntimeInfo(type);
                    if(runtimeInfo != null){
                        for (int i = 0; i < rptNames.length; i++){
                            rptSetEngine.setRuntimeInfo(rptNames[i],
                                                (String)openedViewNames[i].get(0),
                                                runtimeInfo);
                        }
                    }else{
                        for (int i = 0; i < rptNames.length; i++){
                            runtimeInfo = reportEngine.getRuntimeInfo(rptNames[i]);
                            if(runtimeInfo != null){
                                rptSetEngine.setRuntimeInfo(rptNames[i],
                                                            (String)openedViewNames[i].get(0),
                                                            runtimeInfo);
                            }
                        }
                    }

                }else{
                    for (int i = 0; i < rptNames.length; i++)
                    {
                         runtimeInfo = reportEngine.getRuntimeInfo(rptNames[i]);
                         if(runtimeInfo != null){
                             rptSetEngine.setRuntimeInfo(rptNames[i],
                                                 (String)openedViewNames[i].get(0), runtimeInfo);
                         }
                    }
                }

                rptSetEngine.preinitEngine(rptNames, openedViewNames, genRSDInfo);
                rptSetEngine.prepareRunningEnv();
            }
            catch (EngingPreinitException ex2)
            {
                reportEngine.handleError(ex2, "init LEVEL_RUN_REPORT engine failed . ");
                return false;
            }
            catch (JRScheduleException ex3)
            {
                reportEngine.handleError(ex3, "init LEVEL_RUN_REPORT engine failed . ");
                return false;
            }
            long t1 = System.currentTimeMillis();
            if (JRLog.isTrace(4))
            {
                JRLog.trace(4,
                            "SCHEDULE_PREININGINE, [ELAPSED]: " + (t1 - t0) +
                            " [ms]");
            }
            long t2 = System.currentTimeMillis();
            try
            {
                // Runs after the engines are pre-initialised and the running environment exists,
                // and receives the owner as executer; any exception aborts the init with false.
                rptSetEngine.afterInitParameter(rptNames, openedViewNames, reportEngine);
            }
            catch (Exception ex4)
            {
                reportEngine.handleError(ex4,
                               "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
                return false;
            }

            rptSetEngine.initRunEngine(rptNames, openedViewNames, genRSDInfo);
            long t3 = System.currentTimeMillis();
            if (JRLog.isTrace(4))
            {
                JRLog.trace(4,
                            "SCHEDULE_INENGINE, [ELAPSED]: " + (t3 - t2) +
                            " [ms]");
            }
            break;
        }
        // convert the data containers of reports that ask for an initial cube
        if(this.reportEngine.isDhtmlInteract()){
            // Only for type 1 in interactive DHTML mode; a report whose InitReportCube property is
            // true has its data containers converted, and a conversion failure is logged without
            // stopping the others or the init.
            if(type == 1){
            Hashtable hashReports = new Hashtable();
            rptSetEngine.getAllReports(hashReports);
            Set reports = hashReports.keySet();
            for (Iterator iter = reports.iterator(); iter.hasNext(); ) {
                JetRptReport report = (JetRptReport)iter.next();
                JetBoolean isInitCube = (JetBoolean)report.nameToProperty("InitReportCube");
                if(isInitCube != null && isInitCube.get()){
                    try {
                        DataContainerConvertor.getConvertInstant().doConvertDataContainerInReport(report);
                    } catch (Throwable ex) {
                        JRLog.error(2,ex);
                    }
                }
            }
            }
        }

        return true;
    }

    /**
     * Calls every schedule listener of the owner with the given flag, in list order; the prepare
     * paths always send 1 and then 2.
     */
    private void notifyScheduleListeners(int flag)
    {
        Vector v = reportEngine.getScheduleListeners();
        if (v != null)
        {
            for (int i = 0; i < v.size(); i++)
            {
                ((ScheduleListener) v.get(i)).notifyMessage(flag);
            }
        }
    }

    /* Registers the token and prepares the engine of the current report.
     *@return true if succeed, false if failed */
    private boolean prepareCurrentEngine()
    {
        // A token is registered for normal runs only; link and master-detail runs skip it.
        if (reportEngine.getToken() != null && !isLinkRun())
        {
            reportEngine.getToken().register(reportEngine);
        }
        long t0;
        long t1;
        t0 = System.currentTimeMillis();

        // An engine built for a different report set object is cleared and dropped, so the code
        // below rebuilds it for the current set.
        if ( (rptSetEngine != null) && (reportSet != null)
            && (reportSet != rptSetEngine.getReportSet())) {
            rptSetEngine.clearMem();
            rptSetEngine = null;
        }

        if (this.rptSetEngine != null)
        {
            // On reuse the listeners still get both notifications, and the style group, runtime
            // info and settings are reapplied for the current report view before returning without
            // rebuilding engines.
            notifyScheduleListeners(1);
            notifyScheduleListeners(2);

            String[] tmpRptName = ReportTools.getCurrentReportName(reportSet);
            Vector vTmpRptView = new Vector();
            vTmpRptView.add(tmpRptName[1]);
            setStyleGroups(rptSetEngine, new String[]
                           {tmpRptName[0]}, new Vector[]
                           {vTmpRptView});
            RuntimeInfo runtimeInfo = reportEngine.getRuntimeInfo(tmpRptName[0]); //selected runtimeinfo
                if(runtimeInfo != null)
                   rptSetEngine.setRuntimeInfo(tmpRptName[0], tmpRptName[1],runtimeInfo);

            applyEngineSettings();
            return true;
        }

        // Notification 1 comes before the catalog load and 2 before the report set load, so
        // listeners see the same sequence as on reuse; a failed load returns false after only the
        // first or both notifications.
        notifyScheduleListeners(1);
        if (reportEngine.getCurUniverse() == null)
        {
            if (!reportEngine.loadCatalog())
            {
                return false;
            }
        }

        notifyScheduleListeners(2);
        if (reportSet == null)
        {
            if (!loadReportSet())
            {
                return false;
            }
        }

        t0 = System.currentTimeMillis();
        try
        {
            // Creates the set engine for the owner's report name, set and catalog; a
            // JRScheduleException is reported and yields false with rptSetEngine still null.
            this.rptSetEngine = new JRptSetEngine(reportEngine.getReportName(),
                    reportSet,
                    reportEngine.getCatalog(), reportEngine.engineConfig,reportEngine.engineOptions);
        }
        catch (JRScheduleException ex)
        {
            reportEngine.handleException(ex);
            return false;
        }
        if (reportEngine.getToken() != null && !isLinkRun())
        {
            rptSetEngine.setCPUToken(reportEngine.getToken());
        }
        applyEngineSettings();
        String[] tmpRptName = ReportTools.getCurrentReportName(reportSet);
        Vector vTmpRptView = new Vector();
        vTmpRptView.add(tmpRptName[1]);
        setStyleGroups(rptSetEngine, new String[]
                       {tmpRptName[0]}, new Vector[]
                       {vTmpRptView});
        RuntimeInfo runtimeInfo = reportEngine.getRuntimeInfo(tmpRptName[0]); //selected runtimeinfo
        if(runtimeInfo != null)
           rptSetEngine.setRuntimeInfo(tmpRptName[0], tmpRptName[1],runtimeInfo);

        // Unlike the reuse path, this builds view engines for the whole set rather than for one
        // view.
        rptSetEngine.prepareReportEngines();
        t1 = System.currentTimeMillis();

        if (JRLog.isTrace(4))
        {
            JRLog.trace(4,
                        "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (t1 - t0) +
                        " [ms]");
        }
        return true;
    }

    private boolean prepareView(String rptName, String rptView)
    {
        return prepareEngine(rptName, rptView, false);
    }

    /**
     * Same prepare pattern as prepareCurrentEngine for a single report view. jetBool chooses the
     * six-argument JRptSetEngine constructor with true, which only initBurstingReportSetEngine
     * requests. The token check below happens only when a new engine is built.
     */
    private boolean prepareEngine(String rptName, String rptView, boolean jetBool)
    {
        if (reportEngine.getToken() != null && !isLinkRun())
        {
            reportEngine.getToken().register(reportEngine);
        }
        // Holds the start time; it is turned into the elapsed time of the catalog and report set
        // loading, for example a start at 1000 and a check at 1350 hands 350 ms to checkToken.
        long timecost = System.currentTimeMillis();

        if ( (rptSetEngine != null) && (reportSet != null)
            && (reportSet != rptSetEngine.getReportSet())) {
            rptSetEngine.clearMem();
            rptSetEngine = null;
        }

        if (this.rptSetEngine != null)
        {
            notifyScheduleListeners(1);
            notifyScheduleListeners(2);
            Vector vView = new Vector();
            vView.add(rptView);
            setStyleGroups(rptSetEngine, new String[]
                           {rptName}, new Vector[]
                           {vView});

            RuntimeInfo runtimeInfo = reportEngine.getRuntimeInfo(rptName); //selected runtimeinfo
            if(runtimeInfo != null)
               rptSetEngine.setRuntimeInfo(rptName, rptView,runtimeInfo);

            applyEngineSettings();
            return true;
        }

        notifyScheduleListeners(1);
        if (reportEngine.getCurUniverse() == null)
        {
            if (!reportEngine.loadCatalog())
            {
                return false;
            }
        }

        notifyScheduleListeners(2);
        if (reportSet == null)
        {
            if (!loadReportSet())
            {
                return false;
            }
        }

        if (reportEngine.getToken() != null)
        {
            timecost = System.currentTimeMillis() - timecost;
            reportEngine.getToken().checkToken(reportEngine, timecost, false);
        }

        boolean isOK = true;
        long t1 = System.currentTimeMillis();
        try
        {
            if(jetBool)
                this.rptSetEngine = new JRptSetEngine(reportEngine.getReportName(),
                        reportSet,
                        reportEngine.getCatalog(), reportEngine.engineConfig,reportEngine.engineOptions,true);
            else
                this.rptSetEngine = new JRptSetEngine(reportEngine.getReportName(),
                        reportSet,
                        reportEngine.getCatalog(), reportEngine.engineConfig,reportEngine.engineOptions);
        }
        catch (JRScheduleException ex)
        {
            reportEngine.handleException(ex);
            return false;
        }
        if (reportEngine.getToken() != null && !isLinkRun())
        {
            rptSetEngine.setCPUToken(reportEngine.getToken());
        }
        applyEngineSettings();
        Vector vView = new Vector();
        vView.add(rptView);
        setStyleGroups(rptSetEngine, new String[]
                       {rptName}, new Vector[]
                       {vView});
        rptSetEngine.prepareReportEngines(rptName, rptView);
        long t2 = System.currentTimeMillis();

        if (JRLog.isTrace(4))
        {
            JRLog.trace(4,
                        "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (t2 - t1) +
                        " [ms]");
        }
        return isOK;
    }

    /**
     * rptNames and vView are parallel: vView[i] lists the views of rptNames[i]. On reuse only the
     * style groups and settings are reapplied; runtime info is set, for every listed view, only
     * when a new engine is built.
     */
    private boolean prepareEngines(String[] rptNames, Vector[] vView)
    {
        if (reportEngine.getToken() != null && !isLinkRun())
        {
            reportEngine.getToken().register(reportEngine);
        }
        long t0;
        long t1;
        t0 = System.currentTimeMillis();

        if ( (rptSetEngine != null) && (reportSet != null)
            && (reportSet != rptSetEngine.getReportSet())) {
            rptSetEngine.clearMem();
            rptSetEngine = null;
        }

        if (rptSetEngine != null)
        {
            notifyScheduleListeners(1);
            notifyScheduleListeners(2);

            setStyleGroups(rptSetEngine, rptNames, vView);
            applyEngineSettings();
            return true;
        }

        notifyScheduleListeners(1);
        if (reportEngine.getCurUniverse() == null)
        {
            if (!reportEngine.loadCatalog())
            {
                return false;
            }
        }

        notifyScheduleListeners(2);
        if (reportSet == null)
        {
            if (!loadReportSet())
            {
                return false;
            }
        }

        t0 = System.currentTimeMillis();
        try
        {
            rptSetEngine = new JRptSetEngine(reportEngine.getReportName(),
                                             reportSet,
                                             reportEngine.getCatalog(), reportEngine.engineConfig,reportEngine.engineOptions);
        }
        catch (JRScheduleException ex)
        {
            reportEngine.handleException(ex);
            return false;
        }
        if (reportEngine.getToken() != null && !isLinkRun())
        {
            rptSetEngine.setCPUToken(reportEngine.getToken());
        }
        applyEngineSettings();

        setStyleGroups(rptSetEngine, rptNames, vView);
        RuntimeInfo runtimeInfo;
        for (int i = 0; i < rptNames.length; i++)
        {
            runtimeInfo = reportEngine.getRuntimeInfo(rptNames[i]); //selected runtimeinfo
            if(runtimeInfo != null ){
                for(int j = 0; j < vView[i].size(); j ++ )
                    rptSetEngine.setRuntimeInfo(rptNames[i],
                                    (String)vView[i].get(j),runtimeInfo);
            }
        }
        rptSetEngine.prepareReportEngines(rptNames, vView);
        t1 = System.currentTimeMillis();
        if (JRLog.isTrace(4))
        {
            JRLog.trace(4,
                        "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (t1 - t0) +
                        " [ms]");
        }
        return true;
    }

    /**
     * Reads a report's own style group from the set held by the given engine; null when the report
     * is not in that set.
     */
    String getStyleGroup2(JRptSetEngine engine, String rptName)
    {
        JetRptReport r = null;
        String styleGroup = null;
        r = engine.getReportSet().getReport(rptName);
        if (r != null)
        {
            styleGroup = r.stlGroup.get();
        }
        return styleGroup;
    }

    /**
     * Gives every listed view the owner's single style group; a null view vector skips that
     * report.
     */
    void setStyleGroups(JRptSetEngine engine, String[] rptNames,
                        Vector[] vView)
    {
        for (int i = 0; i < rptNames.length; i++)
        {
            Vector views = vView[i];
            if(views != null){
                for(int j =0;j<views.size();j++){
                    engine.setStyleGroup(rptNames[i], (String)views.get(j),
                                         this.reportEngine.getStyleGroup());
                }
            }
        }
    }


    /**
     * Overrides the style group with the report's StyleGroupOfDHTML property when it is present
     * and not blank; reports without it keep what setStyleGroups gave them, which is why this is
     * called after setStyleGroups.
     */
    void setDhtmlStyleGroups(JRptSetEngine engine, String[] rptNames,
                        Vector[] vView)
    {
        JetRptReport r = null;
        String styleGroup;
        for (int i = 0; i < rptNames.length; i++)
        {
            r = engine.getReportSet().getReport(rptNames[i]);
            styleGroup = null;
            if(r != null && r.nameToProperty("StyleGroupOfDHTML") != null){
                styleGroup = ((JetStringList)r.nameToProperty("StyleGroupOfDHTML")).get();
            }
            if(styleGroup == null || styleGroup.trim().length() <= 0){
                continue;
            }
            Vector views = vView[i];
            if(views != null){
                for(int j =0;j<views.size();j++){
                    engine.setStyleGroup(rptNames[i], (String)views.get(j),
                                         styleGroup);
                }
            }
        }
    }

    public Hashtable getNlSObjects()
    {
        return nlsObjects;
    }

    /**
     * Null until a set engine exists; otherwise whatever the engine holds for that report view.
     */
    public JFieldValueNLSManager getNlsManager(String rptName, String viewName)
    {
        if (rptSetEngine != null)
        {
            return (rptSetEngine.getNLSManager(rptName, viewName));
        }
        else
        {
            return null;
        }
    }

    /**
     * Releases only the named report's memory in the set engine; nothing happens without an
     * engine.
     */
    public void notifyDelete(String rptName)
    {
        if (rptSetEngine != null)
        {
            rptSetEngine.clearMem(rptName);
        }
    }

    /**
     * Builds the engine from saved RSD data. It takes the first report set and the universe from
     * the RSDInfo, registers the token and user-defined objects as loadReportSet does, and
     * discards an engine bound to another set. An existing engine for the same set is reused with
     * no further settings, not even applyBasicSettings.
     */
    private boolean prepareFromRsdInfo(RSDInfo rsdInfo)
    {
        reportSet = rsdInfo.getRptSet(0);
        reportEngine.setUniverse(rsdInfo.getUniverse());

        if (reportEngine.getToken() != null && !isLinkRun())
        {
            reportEngine.getToken().register(reportEngine);
        }

        if (reportEngine.isUdoRegistered() == false)
        {
            try
            {
                UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
                reportEngine.setUdoRegistered();
            }
            catch (Exception ex6)
            {
            }
        }

        long t0;
        long t1;
        t0 = System.currentTimeMillis();

        if( (rptSetEngine != null) && (reportSet != null) && (reportSet != rptSetEngine.getReportSet()))
        {
            rptSetEngine.clearMem();     //clear the old engine
            rptSetEngine = null;
        }

        notifyScheduleListeners(1);
        notifyScheduleListeners(2);

        if (rptSetEngine != null)
        {
            return true;
        }

        t0 = System.currentTimeMillis();
        // In interactive DHTML mode every report of every set in the RSDInfo whose InitReportCube
        // is true gets its data containers converted before the engine is built; failures are
        // logged only.
        if (this.reportEngine.isDhtmlInteract())
        {
            JetRptReportSet[] arrS = rsdInfo.getRptSets();
            for (int j = 0; j < arrS.length; j++)
            {
                String reportNames[] = arrS[j].getAllReportsName();
                for (int i = 0; i < reportNames.length; i++)
                {
                    JetRptReport theReport = arrS[j].getReport(reportNames[i]);
                    if(theReport != null && theReport.nameToProperty("InitReportCube") != null){
                        JetBoolean isInitCube = (JetBoolean)theReport.nameToProperty("InitReportCube");
                        if(isInitCube.get()){
                            try {
                                DataContainerConvertor.getConvertInstant().
                                        doConvertDataContainerInReport(theReport);
                            } catch (Throwable ex1) {
                                JRLog.error(2, ex1);
                            }
                        }
                    }
                }
            }
        }

        try
        {
            this.rptSetEngine = new JRptSetEngine((rsdInfo.getRptSetNames())[0],
                    rsdInfo.getRptSet(0),
                    rsdInfo.getUniverse(), reportEngine.engineConfig,reportEngine.engineOptions);
        }
        catch (JRScheduleException ex)
        {
            reportEngine.handleException(ex);
            return false;
        }
        // Only the reduced settings are applied, because the data comes from the RSD rather than
        // from live connections.
        applyBasicSettings();

        // The map goes from report name to a Vector of view names; its iteration order fixes the
        // array order, which only has to match between rptNames and vView.
        Map mapNameViewPair = rsdInfo.getMainReportInfos();
        String[] rptNames = new String[mapNameViewPair.size()];
        Vector[] vView = new Vector[rptNames.length];
        int k = 0;
        for (Iterator iter = mapNameViewPair.keySet().iterator();
             iter.hasNext(); ) {
          rptNames[k] = (String)iter.next();
          vView[k] = (Vector)mapNameViewPair.get(rptNames[k]);
          k ++;
        }
        setStyleGroups(this.rptSetEngine, rptNames, vView);
        setDhtmlStyleGroups(this.rptSetEngine, rptNames, vView);
        rptSetEngine.prepareReportEngines(rsdInfo);
        t1 = System.currentTimeMillis();
        if (JRLog.isTrace(4))
        {
            JRLog.trace(4,
                        "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (t1 - t0) +
                        " [ms]");
        }
        return true;
    }

    /**
     * Same as prepareFromRsdInfo but the report set, its name and the catalog come from the
     * bursting provider's first report set environment.
     */
    private boolean prepareFromProvidor(RSDBurstingProvidor providor)
    {
        reportSet = providor.getReportSetEnv(0).getRptSetProvidor()
                .getReportSet();
        reportEngine.setUniverse(providor.getCatalogProvidor().getCatalog());
        if (reportEngine.getToken() != null && !isLinkRun())
        {
            reportEngine.getToken().register(reportEngine);
        }

        if (reportEngine.isUdoRegistered() == false)
        {
            try
            {
                UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
                reportEngine.setUdoRegistered();
            }
            catch (Exception ex)
            {
            }
        }

        long t0;
        long t1;
        t0 = System.currentTimeMillis();

        if ( (rptSetEngine != null) && (reportSet != null)
            && (reportSet != rptSetEngine.getReportSet()))
        {
            rptSetEngine.clearMem(); //clear the old engine
            rptSetEngine = null;
        }

        notifyScheduleListeners(1);
        notifyScheduleListeners(2);

        if (rptSetEngine != null)
        {
            return true;
        }

        t0 = System.currentTimeMillis();
        if (reportEngine.isDhtmlInteract())
        {
            String[] reportSetNames = providor.getReportSetNames();
            for (int j = 0; j < reportSetNames.length; j++)
            {
                JetRptReportSet jrs = providor.getReportSetEnv(j)
                        .getRptSetProvidor()
                        .getReportSet();
                String[] reportNames = jrs.getAllReportsName();
                for (int i = 0; i < reportNames.length; i++)
                {
                    JetRptReport theReport = jrs.getReport(reportNames[i]);
                    if (theReport != null &&
                        theReport.nameToProperty("InitReportCube") != null)
                    {
                        JetBoolean isInitCube = (JetBoolean) theReport.
                                nameToProperty("InitReportCube");
                        if (isInitCube.get())
                        {
                            try
                            {
                                DataContainerConvertor.getConvertInstant()
                                        .doConvertDataContainerInReport(
                                                theReport);
                            }
                            catch (Throwable ex1)
                            {
                                JRLog.error(2, ex1);
                            }
                        }
                    }
                }
            }
        }

        try
        {
            this.rptSetEngine = new JRptSetEngine( (providor.getReportSetEnv(0).
                    getReportSetName()),
                    reportSet,
                    reportEngine.getCatalog(),
                    reportEngine.engineConfig,reportEngine.engineOptions);
        }
        catch (JRScheduleException ex)
        {
            reportEngine.handleException(ex);
            return false;
        }
        applyBasicSettings();

        // Style groups are assigned per view of the provider's first environment: first the
        // owner's group for every view, then the report's DHTML style group where one is set.
        String[] reportNameSets = providor.getReportSetEnv(0).getReportNames();
        String[] viewNameSets = null;
        for (int i = 0; i < reportNameSets.length; i++)
        {
            viewNameSets = providor.getReportSetEnv(0).
                    getReportViewNames(reportNameSets[i]);
            if (viewNameSets != null)
            {
                for (int j = 0; j < viewNameSets.length; j++)
                {
                  rptSetEngine.setStyleGroup(reportNameSets[i],viewNameSets[j],
                                         reportEngine.getStyleGroup());
                }
            }
        }
        JetRptReport r = null;
        String styleGroup;
        for (int j = 0; j < reportNameSets.length; j++)
        {
            r = this.rptSetEngine.getReportSet().getReport(reportNameSets[j]);
            styleGroup = null;
            if(r != null && r.nameToProperty("StyleGroupOfDHTML") != null){
                styleGroup = ((JetStringList)r.nameToProperty("StyleGroupOfDHTML")).get();
            }
            if(styleGroup == null || styleGroup.trim().length() <= 0){
                continue;
            }
            String[] viewNames = providor.getReportSetEnv(0).getReportViewNames(reportNameSets[j]);
            if(viewNames != null){
                for(int k =0;k<viewNames.length;k++){
                    this.rptSetEngine.setStyleGroup(reportNameSets[j],viewNames[k],styleGroup);
                }
            }
        }

        rptSetEngine.prepareReportEngines(providor);
        t1 = System.currentTimeMillis();
        if (JRLog.isTrace(4))
        {
            JRLog.trace(4,
                        "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (t1 - t0) +
                        " [ms]");
        }
        return true;
    }

    /**
     * Runs the opened reports of the set. A busy engine is reported as a JRStopEngineException
     * through the owner and the method returns normally. After the prepare step, any bursting
     * report makes it throw. Then beforeRun is called, the opened reports are initialised at type
     * 1, and in DHTML mode ambiguous join paths are checked. Only then does the engine run at the
     * stored runLevel with runParams.
     */
    public void runReport() throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, this.toString() + "runReport()");
        }

        if (rptSetEngine != null &&
            (rptSetEngine.isRunning() ||
             rptSetEngine.isStopping()))
        {
            reportEngine.handleException(
                    new JRStopEngineException());
            return;
        }

        if (!prepareCurrentEngine())
        {
            return;
        }

        rptSetEngine.setType(runType);
        String[] rptNames = rptSetEngine.getReportNames();
        Vector[] vView = rptSetEngine.getViewNames(rptNames);
        // Current report and view are kept only for the BreakPoint that checkJoinPath records.
        String curRptName = reportSet.getCurReportId();
        String curViewName = reportSet.getReport(curRptName).getCurViewName();
        for (int i = 0; i < rptNames.length; i++)
        {
            if (isNotBurstingReport(rptNames[i]) == false)
            {
                throw new JRScheduleException(2230044,
                                              new String[]
                                              {rptNames[i]}, null);
            }
        }

        try
        {
            beforeRunEngine(rptNames, vView, reportEngine);
        }
        catch (Exception ex4)
        {
            reportEngine.handleException(ex4);
            return;
        }

        if (!prepareRunLevel(1))
        {
            return;
        }

        if (isDhtml())
        {
            // The data set names come from the report set center; when checkJoinPath finds more
            // than one possible join path, the run stops and the owner receives the interaction
            // exception so a path can be chosen.
            Vector v = rptSetEngine.getReportSetCenter().getUsedDataSet(1);
            if (v != null)
            {
                String[] dsNames = (String[])v.toArray(new String[v.size()]);
                JRInteractionException jrinter = null;
                try
                {
                    jrinter = checkJoinPath(dsNames, curRptName, curViewName,
                                            rptNames, vView);
                }
                catch (BLException ex5)
                {
                    reportEngine.handleException(ex5);
                    return;
                }
                if (jrinter != null)
                {
                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6,
                                    "need interact to select join path.");
                    }
                    reportEngine.handleException(jrinter);
                    return;
                }
            }
        }

        if (rptNames == null)
        {
            return;
        }

        rptSetEngine.runReport(rptNames, vView, this.runLevel, this.runParams);
    }

    /**
     * Run all the reports
     * run all report view
     */
    public void runAllReport() throws JRScheduleException
    {
        //open all reports
        ReportTools.openAllReportView(reportSet);

        runReport();
    }

    /**
     * True when there is no report set or no such report, so an unknown name is not rejected as
     * bursting here.
     */
    private boolean isNotBurstingReport(String rptName)
    {
        boolean isNot = true;
        if (this.reportSet != null)
        {
            JetRptReport report = this.reportSet.getReport(rptName);
            if (report != null &&
                ObjectLogicFactory.getReportLogic().isBurstingReport(report))
            {
                isNot = false;
            }
        }
        return isNot;
    }

    /*run the current report view*/
    public void runCurrentReport() throws JRScheduleException
    {
        if (rptSetEngine != null &&
            (rptSetEngine.isRunning() ||
             rptSetEngine.isStopping()))
        {
            reportEngine.handleException(
                    new JRStopEngineException());
            return;
        }

        if (reportEngine.getCurUniverse() == null)
        {
            notifyScheduleListeners(1);
            if (!reportEngine.loadCatalog())
            {
                return;
            }
        }

        if (reportSet == null)
        {
            notifyScheduleListeners(2);
            if (!loadReportSet())
            {
                return;
            }
        }

        String[] tmpCurRptName = ReportTools.getCurrentReportName(reportSet);
        String[] rptNames = new String[]
                            {tmpCurRptName[0]};
        Vector vTmpRptView = new Vector();
        vTmpRptView.add(tmpCurRptName[1]);
        Vector[] viewNameSet = new Vector[]
                               {vTmpRptView};
        if (isNotBurstingReport(tmpCurRptName[0]) == false)
        {
            throw new JRScheduleException(2230044,
                                          new String[]
                                          {tmpCurRptName[0]}, null);
        }
        if (!prepareView(tmpCurRptName[0], tmpCurRptName[1]))
        {
            return;
        }
        rptSetEngine.setType(runType);
        try
        {
            beforeRunEngine(rptNames, viewNameSet, reportEngine);
        }
        catch (Exception ex4)
        {
            reportEngine.handleException(ex4);
            return;
        }

        if (!initEngines(1, rptNames, viewNameSet))
        {
            return;
        }

        if (reportEngine.isPipeline())
        {
            rptSetEngine.addEngineRefreshListner(tmpCurRptName[0],
                    tmpCurRptName[1], reportEngine.getRefreshListener());
        }
        rptSetEngine.runReport(rptNames, viewNameSet, this.runLevel, this.runParams);
    }

    /*run set of report with every report's current view*/
    public void runReport(Vector vRpt) throws JREngineErrorException ,JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                        this.toString() + "runReport " + vRpt);
        }

        if (vRpt == null || vRpt.size() == 0)
        {
            reportEngine.handleError(
                    new JREngineErrorException(),
                    "void reports name list:" + vRpt);
            throw new JREngineErrorException();
        }

        if (rptSetEngine != null &&
            (rptSetEngine.isRunning() ||
             rptSetEngine.isStopping()))
        {
            reportEngine.handleException(
                    new JRStopEngineException());
            return;
        }

        long timecost = System.currentTimeMillis();

        if (reportEngine.getCurUniverse() == null)
        {
            if (!reportEngine.loadCatalog())
            {
                return;
            }
        }

        String[] names = (String[]) vRpt.toArray(new String[0]);
        if (names != null)
        {
            runReport(names, getViewsOf(names));
        }
    }

    /**
     * Run a set of reports with specified views
     * @param rptNames names of the reports which will be runned
     * @param vViews the views of these reportes which will be runned
     */
    public void runReport(String[] rptNames, Vector[] vViews) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                        this.toString() + "runReport " + Tools.toString(rptNames));
        }
        if (rptSetEngine != null &&
            (rptSetEngine.isRunning() ||
             rptSetEngine.isStopping()))
        {
            reportEngine.handleException(
                    new JRStopEngineException());
            return;
        }
        if (!prepareEngines(rptNames, vViews))
        {
            return;
        }

        for (int i = 0; i < rptNames.length; i++)
        {
            if (isNotBurstingReport(rptNames[i]) == false)
            {
                throw new JRScheduleException(2230044,
                                              new String[]
                                              {rptNames[i]}, null);
            }
        }

        rptSetEngine.setType(runType);
        try
        {
            beforeRunEngine(rptNames, vViews, reportEngine);
        }
        catch (Exception ex4)
        {
            reportEngine.handleException(ex4);
            return;
        }

        if (!initEngineAt(1, rptNames, vViews, true))
        {
            return;
        }

        String[] dataSetNames = rptSetEngine.getUsedDataSetNames();
        if (isDhtml())
        {
            JRInteractionException jrinter = null;
            try
            {
                jrinter = checkJoinPath(dataSetNames, null, null,
                                        rptNames, vViews);
            }
            catch (BLException ex5)
            {
                reportEngine.handleException(ex5);
                return;
            }
            if (jrinter != null)
            {
                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6,
                                "need interact to select join path.");
                }
                reportEngine.handleException(jrinter);
                return;
            }
        }

        rptSetEngine.runReport(rptNames, vViews, this.runLevel, this.runParams);
    }

    /**
     * True as soon as a used data set of a listed report has a record-level security flag, or such
     * a report has one in a subreport; the subreport test is reached only for reports with at
     * least one used data set. viewNames is not consulted.
     */
    private boolean hasRecSecDataSet(String[] rptNames, Vector[] viewNames)
    {
        ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
        JetRptReport rpt = null;
        List list = null;
        for (int i = 0; i < rptNames.length; i++)
        {
            rpt = reportSet.getReport(rptNames[i]);
            list = null;
            list = reportLogic.getUsedDataSet(rpt);
            Vector vList = new Vector(list);
            if (!vList.isEmpty())
            {
                for (int j = 0; j < vList.size(); j++)
                {
                    JetRptDataSet jrodds = (JetRptDataSet) vList.get(j);
                    if (jrodds.hasRecSec())
                    {
                        return true;
                    }
                    if (reportLogic.hasRecSecInSubReport(rpt))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Decides whether the engines regenerate their template info. runLevel 2 always yields true.
     * Parameters found earlier or record security yield true without touching runLevel. A catalog
     * with cross references raises runLevel to 2 for this and every later run, and yields true.
     * Otherwise the result is false. For example, runLevel 1, no parameters, no record security
     * and isCrossRefApply true gives true, and the next call returns true at once.
     */
    private boolean checkParseTemplate(String[] rptNames, Vector[] viewNames)
    {
        boolean isRegenRSDInfo = false;
        if (runLevel == 2)
        {
            return true;
        }

        if (parametersFound == true ||
            hasRecSecDataSet(rptNames, viewNames) == true)
        {
            isRegenRSDInfo = true;
        }
        else
        {
            if (reportEngine.getCatalog() != null && reportEngine.getCatalog().isCrossRefApply())
            {
                runLevel = 2;
                isRegenRSDInfo = true;
            }
            else
            {
                switch (runLevel)
                {
                case 2:
                    isRegenRSDInfo = true;
                    break;
                default:
                    break;
                }
            }
        }

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                        "JRSetEngine check parse template: " + isRegenRSDInfo +
                        ", level is " + runLevel);
        }
        return isRegenRSDInfo;
    }

    /**
     * Returns null for a null or empty name list. Otherwise it checks each data set whose mapping
     * list source is 4 and computes its possible join paths from the join names and the pass-1
     * formula fields. At the first data set with more than one path it records a BreakPoint
     * holding the list and index, so the run can resume there. It then returns an interaction
     * exception carrying those paths; with no ambiguity the result is null.
     */
    private JRInteractionException checkJoinPath(String[] v, String rptName,
            String viewName, String[] rptNames, Vector[] rptViews) throws BLException
    {
        if (v == null || v.length <= 0)
        {
            return null;
        }

        JetRptDataSet jds = null;
        String[] joins = null;
        String[] fields = null;
        String[] paths = null;
        JRInteractionException jre = null;

        for (int i = 0; i < v.length; i++)
        {
            jds = reportSet.getDataSet(v[i]);
            // joins defined on the on-demand child
            if (jds.getMappingListSrc() == 4)
            {
                joins = (String[]) ( (JetRptOnDemandDataSet) jds).getJoinNames().
                        toArray(new
                                String[0]);
                fields = rptSetEngine.getDbFieldPass1FormulaNames(jds.getInstName());
                paths = DataTools.chkJoinPath(rptSetEngine.getUniverse(),
                                              jds.getDataSourceName(),
                                              jds.getQueryName(),
                        joins, fields);
                if (paths != null && paths.length > 1)
                {
                    jre = new JRInteractionException(0, paths);
                    BreakPoint bp = new BreakPoint(v, i, rptNames, rptViews,
                                                   rptName, viewName);
                    reportEngine.setBreakPoint(bp);
                    return jre;
                }
            }
        }
        return null;
    }

    /*run set of report with data packets of arg  */
    public void runReport(RSDInfo rsdInfo)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                        this.toString() + "runReport " + rsdInfo);
        }
        if (!prepareFromRsdInfo(rsdInfo))
        {
            return;
        }

        rptSetEngine.setType(runType);

        ReportSetCenter setCenter = rptSetEngine.getReportSetCenter();
        String[] openRptNames = rptSetEngine.getReportSet().getOpenedRptNames();
        Vector[] openViews = new Vector[openRptNames.length];

        for (int i = 0; i < openRptNames.length; i++)
        {
            JetRptReport rpt = setCenter.getReportCenter(openRptNames[i]).
                               getReport();
            Vector vView = new Vector();
            vView.addElement(rpt.getCurViewName());
            openViews[i] = vView;
        }
        if (!initEngines(1, openRptNames, openViews))
        {
            return;
        }

        for (int i = 0; i < openRptNames.length; i++)
        {
            for (int j = 0; j < openViews[i].size(); j++)
            {
                String reportName = openRptNames[i];
                String viewName = (String) openViews[i].elementAt(j);
                rptSetEngine.runReport(reportName, viewName);
            }
        }
    }

    /**
     * Same flow as runReport(RSDInfo), but the report set and catalog come from the bursting
     * provider.
     */
    public void runPLSReportResult(RSDBurstingProvidor rsdbProvidor)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                        this.toString() + "runReport " + rsdbProvidor);
        }
        if (!prepareFromProvidor(rsdbProvidor))
        {
            return;
        }
        rptSetEngine.setType(runType);

        ReportSetCenter setCenter = rptSetEngine.getReportSetCenter();
        String[] openRptNames = rptSetEngine.getReportSet().getOpenedRptNames();
        Vector[] openViews = new Vector[openRptNames.length];

        for (int i = 0; i < openRptNames.length; i++)
        {
            JetRptReport rpt = setCenter.getReportCenter(openRptNames[i]).
                               getReport();
            Vector vView = new Vector();
            vView.addElement(rpt.getCurViewName());
            openViews[i] = vView;
        }
        if (!initEngines(1, openRptNames, openViews))
        {
            return;
        }

        for (int i = 0; i < openRptNames.length; i++)
        {
            for (int j = 0; j < openViews[i].size(); j++)
            {
                String reportName = openRptNames[i];
                String viewName = (String) openViews[i].elementAt(j);
                rptSetEngine.runReport(reportName, viewName);
            }
        }
    }

    /**
     * prepare the engines without run them. you can get engines use the API.
     * @param rsdInfo RSDInfo
     */
    public void preRunReport(RSDInfo rsdInfo)
    {
        if (!prepareFromRsdInfo(rsdInfo))
        {
            return;
        }

        rptSetEngine.setType(runType);

        ReportSetCenter setCenter = rptSetEngine.getReportSetCenter();
        String[] openRptNames = rptSetEngine.getReportSet().getOpenedRptNames();
        Vector[] openViews = new Vector[openRptNames.length];

        ReportCenter reportCenter = null;
        JetRptReport rpt = null;
        for (int i = 0; i < openRptNames.length; i++)
        {
            reportCenter = setCenter.getReportCenter(openRptNames[i]);
            if (reportCenter != null)
            {
                rpt = reportCenter.getReport();
                Vector vView = new Vector();
                vView.addElement(rpt.getCurViewName());
                openViews[i] = vView;
            }
        }
        if (!initEngines(1, openRptNames, openViews))
        {
            return;
        }
    }

    public boolean exportReport(int type, String rptName,
                                Hashtable exportData)
    {
        return true;
    }

    public boolean exportCurrentReport(int type, Hashtable exportData)
    {
        return true;
    }

    public boolean exportReport(String reportName, int type,
                                String viewName, Hashtable exportData)
    {
        return true;
    }

    public boolean exportCurrentReport(String currRptView, int type,
                                       Hashtable exportData)
    {
        return true;
    }

    public Vector getReportSetParams()
    {
        return null;
    }

    public Hashtable getReportsParams(Vector names)
    {
        return null;
    }

    public Vector getCurrReportParams()
    {
        return null;
    }

    public boolean saveRst(int type, String filename)
    {
        return true;
    }

    public String getReportSetName()
    {
        return null;
    }

    /**
     * Returns the field as is, which may be null before a prepare or after clearMem.
     */
    public JetRptReportSet getReportSet()
    {
        return reportSet;
    }

    public void setUniverse(JetUUniverse universe)
    {
    }

    /**
     * Runs the given data set and refreshes the opened views that use it.
     * @param dataset String
     */
    public void runDataSet(String dataset)
    {
        Hashtable viewNames = rptSetEngine.getUseRptView(1, dataset);
        try
        {
            rptSetEngine.runDataSet(dataset, true);
        }
        catch (JRScheduleException ex)
        {
            reportEngine.handleException(ex);
            return;
        }
        Enumeration enumeration = viewNames.keys();
        Vector v;
        JetRptReport jr;
        String key;
        String[] opensViewName;
        while (enumeration.hasMoreElements())
        {
            key = (String) enumeration.nextElement();
            jr = rptSetEngine.getReport(key);
            if(jr.getStatus() != JetRptReport.STATUS_OPEN){
                continue;
            }
            v = (Vector) viewNames.get(key);
            if (v == null || v.size() == 0)
            {
                continue;
            }
            opensViewName = jr.getOpenedViewNames();
            for (int i = 0; i < opensViewName.length; i++)
            {
                if (v.contains(opensViewName[i]))
                {
                    rptSetEngine.refreshReport(key, opensViewName[i]);
                }
            }
        }
    }

    /**
     * A null view name is passed, leaving the choice of views to the set engine.
     */
    public void refreshReport(String rptName)
    {
        rptSetEngine.refreshReport(rptName, null);
    }

    public void layoutReport(String rptName)
    {
    }

    /**
     * A null view name means the report's current view; the result is null when there is no set
     * engine, no engine for the report, or no report on that engine.
     */
    JReportEngine findViewEngine(String rptName, String viewName)
    {
        if (rptSetEngine != null)
        {
            JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptName);
            if (rptEngine != null)
            {
                if (viewName == null)
                {
                    JetRptReport rpt = rptEngine.getReport();
                    if (rpt == null)
                    {
                        return null;
                    }
                    viewName = rpt.getCurViewName();
                }
                return rptEngine.getViewEngine(viewName);
            }
        }
        return null;
    }

    /**
     * Resolves the current report and then its current view; reportSet must be loaded.
     */
    public int getEngineErrorCode()
    {
        String s = reportSet.getCurReportId();
        return getEngineErrorCode(s);
    }

    public int getEngineErrorCode(String rptName)
    {
        JetRptReport r = reportSet.getReport(rptName);
        String s2 = r.getCurViewName();
        return getEngineErrorCode(rptName, s2);
    }

    /**
     * Returns 0 when the owner has recorded no engine error and a communicator exists, and -1
     * otherwise, including when the lookup throws. The lookup registers the communicator as a side
     * effect. In multi-threaded mode the error is checked again while holding the communicator's
     * monitor; if an error appeared meanwhile, the communicator is told to fault before -1 is
     * returned.
     */
    public int getEngineErrorCode(String rptName, String viewName)
    {
        Object c = null;
        try
        {
            c = getCommunicator(rptName, viewName, true);
        }
        catch (Exception ex)
        {
            JRLog.error(5, ex);
            return -1;
        }
        if (reportEngine.engineError == null && c != null)
        {
            if (reportEngine.getSingleThread())
            {
                return 0;
            }

            synchronized (c)
            {
                if (reportEngine.engineError == null)
                {
                    return 0;
                }
                else
                {
                    try
                    {
                        ( (JCommunicator) c).fault();
                    }
                    catch (Exception ex2)
                    {
                        JRLog.error(5, ex2);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Prepares the current engine and pre-initialises the selected reports at type 0, then
     * collects their parameters. One report returns the engine's vector as is; several are merged
     * without duplicates, by equals, in first-seen order. For example [p1,p2] and [p2,p3] give
     * [p1,p2,p3]. A non-empty result sets parametersFound, which makes later runs regenerate
     * template info.
     */
    Vector getParametersAtLevel(int rptStatus)
    {
        if (JRLog.isTrace( ( 6)))
        {
            JRLog.trace( ( 6),
                        "getParameters() rptStatus=" + rptStatus);
        }
        reportEngine.beforeGetParameters();
        if (!prepareCurrentEngine())
        {
            return null;
        }
        rptSetEngine.setType(runType);
        if (!prepareRunLevelViews(0, rptStatus))
        {
            return null;
        }
        String[] rptNames = null;
        switch (rptStatus)
        {
        case 0:
            rptNames = new String[1];
            rptNames[0] = reportSet.getCurReportId();
            break;
        case 1:
            rptNames = reportSet.getOpenedRptNames();
            break;
        case 2:
            rptNames = reportSet.getAllReportsName();
            break;
        default:
            return null;
        }
        if (rptNames == null || rptNames.length == 0)
        {
            return null;
        }
        if (rptNames.length == 1)
        {
            Vector rst = (rptSetEngine.getParameters(rptNames[0]));
            if (rst != null && rst.size() > 0)
            {
                parametersFound = true;
            }
            return rst;
        }
        Vector v = new Vector();
        Vector tmp = null;
        for (int i = 0; i < rptNames.length; i++)
        {
            tmp = rptSetEngine.getParameters(rptNames[i]);
            for (int j = 0; tmp != null && j < tmp.size(); j++)
            {
                if (!v.contains(tmp.get(j)))
                {
                    v.add(tmp.get(j));
                }
            }
        }
        if (v != null && v.size() > 0)
        {
            parametersFound = true;
        }
        if (JRLog.isTrace( ( 6)))
        {
            JRLog.trace( ( 6),
                        "end getParameters() " + v);
        }
        return v;
    }

    /**
     * Used as the prefix of this class's trace messages; it ends in '@' so callers can append
     * directly.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName()).append('@').append(reportEngine).
                append('@');
        return sb.toString();
    }

    /**
     * Maps each selected report to its parameter names; a report with no parameters gets an empty
     * list rather than being left out. A single report is filtered with filterParameters, while
     * several reports each go through selectParameters with different flags, so the two cases can
     * return different names. Unlike the parameter queries, this does not set parametersFound.
     */
    Hashtable getParameterNames(int rptStatus){
        reportEngine.beforeGetParameters();
        if(!prepareCurrentEngine()) return null;

        rptSetEngine.setType(runType);
        if (!prepareRunLevelViews(0, rptStatus))
        {
            return null;
        }

        String [] rptNames;
        switch(rptStatus){
        case 0:
                rptNames = new String[1];
                rptNames[0] = reportSet.getCurReportId();
                break;
        case 1:
                rptNames = reportSet.getOpenedRptNames();
                break;
        case 2:
                rptNames = reportSet.getAllReportsName();
                break;
        default: return null;
        }

        Vector tempParams = null;
        Vector params = null;
        Vector names = null;
        Hashtable hTable = new Hashtable();

        if(rptNames == null || rptNames.length == 0)
            return null;
        if(rptNames.length == 1){
            if((tempParams = rptSetEngine.getParameters(rptNames[0])) == null)
                tempParams = new Vector();
            names = new Vector();
            params = reportEngine.filterParameters(tempParams, false ,true, false, true);
            for(int k=0; k< params.size(); k++)
                    names.add(((ParamDesc)params.get(k)).getName());
            hTable.put(rptNames[0], names);
            return hTable;
        }

        names = new Vector();
        for(int i = 0; i < rptNames.length; i++){
            if((tempParams = rptSetEngine.getParameters(rptNames[i])) == null)
                tempParams = new Vector();
            names = new Vector();
            params = reportEngine.selectParameters(tempParams, false, true , true);
            for(int k=0; k< params.size(); k++)
                    names.add(((ParamDesc)params.get(k)).getName());
            hTable.put(rptNames[i], names);
        }

        return hTable;
    }

    /**
     * Get the parameter of the report set
     * @return the parameters
     */
    Vector getParametersOf(String[] rptNames) throws JRScheduleException
    {
        if (JRLog.isTrace( (6)))
        {
            JRLog.trace( (6),
                        "getParameters() rptNames=" + Tools.toString(rptNames));
        }
        reportEngine.beforeGetParameters();
        if (!prepareCurrentEngine())
        {
            return null;
        }

        rptSetEngine.setType(runType);
        if (rptNames == null || rptNames.length == 0)
        {
            return null;
        }
        if (!initEngineAt(0, rptNames,
                          getViewsOf(rptNames), reportEngine.checkProperties))
        {
            return null;
        }

        if (rptNames.length == 1)
        {
            Vector rst = (rptSetEngine.getParameters(rptNames[0]));
            if (rst != null && rst.size() > 0)
            {
                parametersFound = true;
            }
            return rst;
        }
        Vector v = new Vector();
        Vector tmp = null;
        for (int i = 0; i < rptNames.length; i++)
        {
            tmp = rptSetEngine.getParameters(rptNames[i]);
            for (int j = 0; tmp != null && j < tmp.size(); j++)
            {
                if (!v.contains(tmp.get(j)))
                {
                    v.add(tmp.get(j));
                }
            }
        }
        if (v != null && v.size() > 0)
        {
            parametersFound = true;
        }
        if (JRLog.isTrace( (6)))
        {
            JRLog.trace( (6),
                        "end getParameters() rptNames=" + Tools.toString(rptNames));
        }
        return v;
    }

    /**
     * Level 2 covers every report and every view in the set.
     */
    public Vector getParameters()
    {
        return getParametersAtLevel(2);
    }

    public void clearEngine()
    {
    }

    /**
     * Returns the view's communicator with no permission filtering or registration; null when
     * there is no engine, no view engine, or the owner reports communicators as unavailable.
     */
    public Communicator getCommunicator(String rptName, String viewName)
    {
        Communicator c = null;
        if (rptSetEngine == null)
        {
            return null;
        }

        JReportEngine reportViewEngine = findViewEngine(rptName, viewName);
        if (reportViewEngine != null && reportEngine.isCommunicatorAvailable())
        {
            c = reportViewEngine.getCommunicator();
        }
        return c;
    }

    /**
     * For a secured view with a session id, the communicator is always registered with the owner.
     * When applyPermission is set and the view has a PageACL, it is also wrapped in a PageFilter.
     * Permissions come from the user's groups with the user id put first; for example id "u1" with
     * groups [g1,g2] queries ["u1","g1","g2"]. A failed group lookup falls back to the user alone,
     * and null permissions become an empty array. Unsecured views are registered only outside
     * pipeline, DHTML pipeline and on-demand modes.
     */
    public Communicator getCommunicator(String rptName, String viewName,
                                        boolean applyPermission)
    {
        if (rptSetEngine == null)
        {
            return null;
        }
        JReportEngine reportViewEngine = findViewEngine(rptName, viewName);
        if (reportViewEngine == null || !reportEngine.isCommunicatorAvailable())
        {
            return null;
        }
        Communicator c = reportViewEngine.getCommunicator();
        boolean aSec = reportViewEngine.hasSecurity();

        if (c != null)
        {
            if (aSec && reportEngine.getSID() != null)
            {
                reportEngine.registerCommunicator(c);
                if (applyPermission == true)
                {
                    PageACL acl = reportViewEngine == null ? null :
                                  reportViewEngine.getPageACL();
                    if (acl != null)
                    {
                      int perms[] =  null;
                        if (reportEngine.getServerInfo() != null)
                        {
                            Vector vGroups = null;
                            try{
                                vGroups = reportEngine.getServerInfo().getUserGroups(reportEngine.getSID());
                            }catch(RptServerException ex){
                                vGroups = new Vector();
                            }
                            //add user
                            vGroups.insertElementAt(reportEngine.getSID(), 0);
                            String simulateGroups[] = new String[vGroups.size()];
                            vGroups.copyInto(simulateGroups);
                            perms = acl.get(simulateGroups, securityData);
                        }
                        else
                        {
                            perms = acl.get(reportEngine.getSID(), securityData);
                        }

                        if (perms != null)
                        {
                            c = new PageFilter(c, perms);
                        }
                        else
                        {
                            c = new PageFilter(c, new
                                               int[0]);
                        }
                    }
                }
            }
            else
            {if(!reportEngine.isPipeline() && !reportEngine.isDHtmlPipe() &&
               !this.rptSetEngine.isOnDemandReport())
            	reportEngine.registerCommunicator(c);
            }

        }
        return c;
    }

    /**
     * Delegates directly, so a set engine must already exist.
     */
    String[] getAvailableDrillMappingName(String drillName, JetRptObject
                                          rptObject)
    {
        return rptSetEngine.getAvailableDrillMappingName(drillName, rptObject);
    }

    /**
     * Prepares the current engine when needed and returns null only if that still leaves none. It
     * then reads the data set bound to the body of the current view and lists its available group
     * field names.
     */
    Vector getAllAvailableGroupFieldNames()
    {
        if (rptSetEngine == null)
        {
            prepareCurrentEngine();
        }

        if (rptSetEngine == null)
        {
          return null;
        }

        rptSetEngine.setType(runType);
        String[] tmpCurRptName = ReportTools.getCurrentReportName(reportSet);
        JetRptDataSet dataSet = (JetRptDataSet) rptSetEngine.
                           getReportSetCenter().getReportCenter(tmpCurRptName[0]).
                           getReportViewCenter(tmpCurRptName[1]).getReportView().
                           getRptBody().dataSet.getObject();
        return Tools.toVector(rptSetEngine.getAllAvailableGroupFieldName(dataSet));

    }

    /**
     * Run the report which is linked from the master report.
     * @param linkInfo the link information of the linked report
     * @param targetEngine the engine of the master report view
     * @return false if the engines could not be prepared
     */
    boolean runLinkReport(LinkInfo linkInfo,JReportEngine targetEngine)
    {
        runType = 1;

        String[] rptNames = new String[]
                            {linkInfo.getRptName()};
        Vector[] vView = new Vector[]
                         {new Vector()};
        vView[0].addElement(linkInfo.getViewName());
        if (linkInfo.isTransferStyle()){
            String styleGroup = targetEngine.getReportViewCenter().getStyleGroup();
            reportEngine.setStyleGroup(styleGroup);
        }
        if (!prepareEngines(rptNames, vView))
        {
            return false;
        }

        rptSetEngine.setType(1);
        rptSetEngine.setParentEngine(targetEngine);
        rptSetEngine.setLinkInfo(linkInfo);
        rptSetEngine.setUserName(reportEngine.userName); //set for interaction

        reportSet.setUniverse(targetEngine.getReportViewCenter().getRptCenter()
                .getRptSetCenter().getRptSetEngine().getUniverse());

        rptSetEngine.setKey(reportEngine.getKey());//for parser
        rptSetEngine.setUID(reportEngine.getUID());
        rptSetEngine.setCallerId(reportEngine.getCallerId());

        if (!initEngines(1, rptNames, vView))
        {
            return false;
        }
        if(!targetEngine.isDHTML()){
            rptSetEngine.applyStyleNls(linkInfo.getRptName(), linkInfo.getViewName());
        }

        rptSetEngine.setSortMemorySize(this.sortMemorySize);
        return true;
    }

    /**
     * Same preparation as runLinkReport for the detail report of a master-detail pair, without
     * style transfer or NLS style application; it only prepares and initialises.
     */
    boolean runMasterDetailReport(MasterDetailInfo mdInfo,
                                         JReportEngine targetEngine)
    {
        runType = 2;
        String[] rptNames = new String[]
                            {mdInfo.getDetailRptName()};
        Vector[] vView = new Vector[]
                         {new Vector()};
        vView[0].addElement(mdInfo.getDetailViewName());
        if (!prepareEngines(rptNames, vView))
        {
            return false;
        }

        rptSetEngine.setType(2);
        rptSetEngine.setParentEngine(targetEngine);
        rptSetEngine.setMasterDetailInfo(mdInfo);
        rptSetEngine.setUserName(reportEngine.userName); //set for interaction
        reportSet.setUniverse(targetEngine.getReportViewCenter().getRptCenter()
                .getRptSetCenter().getRptSetEngine().getUniverse());

        rptSetEngine.setSortMemorySize(this.sortMemorySize);

        rptSetEngine.setKey(reportEngine.getKey());//for parser
        rptSetEngine.setUID(reportEngine.getUID());
        rptSetEngine.setCallerId(reportEngine.getCallerId());

        if (!initEngines(1, rptNames, vView))
        {
            return false;
        }

        return true;
    }

    /**
     * Stops the whole set, then marks the communicator of the current view of every report as
     * stopping so readers see it. The engine is cleared only when stop reports success. Nothing
     * happens without a set engine, a report set, or when a stop is already in progress.
     */
    public void stopReportSet()
    {
        if (rptSetEngine != null)
        {
            if (rptSetEngine.getReportSet() == null)
            {
                return;
            }

            String[] rptNames = rptSetEngine.getReportSet().getAllReportsName();
            if (rptSetEngine == null || rptSetEngine.isStopping())
            {
                return;
            }
            boolean ret = rptSetEngine.stop();
            Communicator cmm = null;
            for (int i = 0; i < rptNames.length; i++)
            {
                cmm = getCommunicator(rptNames[i], null);
                if (cmm != null)
                {
                    cmm.setBeStopping(true);
                }
            }
            if (ret)
            {
                rptSetEngine.clear();
            }
        }
    }

    /**
     * A null view array is replaced by the current view of each report; if that lookup fails the
     * error is only logged. Communicators of every listed view are marked as stopping, and the
     * engine is cleared only when stop succeeds.
     */
    public void stopReport(String[] rptNames, Vector[] ve)
    {
        if (rptSetEngine != null)
        {
            if (rptSetEngine.isStopping())
            {
                return;
            }

            if (ve == null)
            {
                try
                {
                    ve = getViewsOf(rptNames);
                }
                catch (JRScheduleException e)
                {
                    JRLog.error(5,e);
                }
            }

            boolean ret = rptSetEngine.stop(rptNames, ve);
            Vector v = null;
            Communicator cmm = null;

            for (int i = 0; i < rptNames.length; i++)
            {
                v = ve[i];
                for(int j = 0; j < v.size(); j ++ )
                {
                    cmm = getCommunicator(rptNames[i], (String)v.get(j));
                    if (cmm != null)
                    {
                        cmm.setBeStopping(true);
                    }
                }
            }
            if (ret)
            {
                rptSetEngine.clear();
            }
        }
    }

    /**
     * Null when the report set is not loaded or has no such report.
     */
    private String getCurViewName(String rptName)
    {
        if (reportSet != null)
        {
            JetRptReport report = reportSet.getReport(rptName);
            if (report != null)
            {
                return report.getCurViewName();
            }
        }
        return null;
    }

    /**
     * A null view means the report's current view; the stop, the stopping mark and the clear
     * follow the same rules as the array version.
     */
    public void stopReport(String rptName, String viewName)
    {
        if (rptSetEngine != null)
        {
            if (rptSetEngine.isStopping())
            {
                return;
            }
            String curViewName = viewName;
            if (curViewName == null)
            {
                curViewName = getCurViewName(rptName);
            }
            boolean ret = rptSetEngine.stop(rptName, curViewName);
            Communicator cmm = getCommunicator(rptName, curViewName);
            if (cmm != null)
            {
                cmm.setBeStopping(true);
            }
            if (ret)
            {
                rptSetEngine.clear();
            }
        }
    }

    /**
     * The calling thread is ignored, so a caller running on an engine thread does not wait on
     * itself.
     */
    private boolean hasAliveThreads()
    {
        if (rptSetEngine != null)
        {
            Thread[] allThread = rptSetEngine.getAllThreads();
            if (allThread != null && allThread.length > 0)
            {
                for (int i = 0; i < allThread.length; ++i)
                {
                    if (allThread[i] != null &&
                        allThread[i] != Thread.currentThread() &&
                        allThread[i].isAlive())
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Waits on this object's monitor in 500 ms steps until no other engine thread is alive or the
     * step budget runs out. The budget is timeOutMilliSeconds / 500 with integer division, so 1200
     * gives 2 steps, at most about 1000 ms, and anything below 500 gives no wait at all. An
     * interrupted wait is not counted as a step. Afterwards every thread the engine still reports
     * as alive is stopped with Thread.stop, and any throwable is swallowed.
     */
    public void stopAllThreads(int timeOutMilliSeconds)
    {
        if (rptSetEngine != null)
        {
            int stepVariable = 500;
            int maxWaitT = timeOutMilliSeconds / stepVariable;

            int curWaitT = 0;
            synchronized (this)
            {
                while (curWaitT < maxWaitT && hasAliveThreads())
                {
                    try
                    {
                        wait(stepVariable);
                        curWaitT++;
                    }
                    catch (InterruptedException ex)
                    {
                    }
                }
            }

            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,"wait stop threads in : " + (curWaitT * stepVariable) + "ms");
            }

            Thread[] allThread =
                    rptSetEngine.getAllThreads();
            if (allThread != null && allThread.length > 0)
            {
                for (int i = 0; i < allThread.length; ++i)
                {
                    if (allThread[i] != null && allThread[i].isAlive())
                    {
                        try {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6,"stop thread: " + allThread[i].toString());
                            }
                            allThread[i].stop();
                        } catch (Throwable ex) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Same waiting rule as the single-argument version, but the thread list is taken before
     * waiting, so threads started during the wait are not stopped. The given thread is also
     * stopped unless it is the calling thread.
     */
    public void stopAllThreads(Thread uT, int timeOutMilliSeconds)
    {
        if (rptSetEngine != null)
        {
            Thread[] allThread =
                    rptSetEngine.getAllThreads();

            int stepVariable = 500;
            int maxWaitT = timeOutMilliSeconds / stepVariable;

            int curWaitT = 0;
            synchronized (this)
            {
                while (curWaitT < maxWaitT && hasAliveThreads())
                {
                    try
                    {
                        wait(stepVariable);
                        curWaitT++;
                    }
                    catch (InterruptedException ex)
                    {
                    }
                }
            }

            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,"wait stop threads in : " + (curWaitT * stepVariable) + "ms");
            }

            if (allThread != null && allThread.length > 0)
            {
                for (int i = 0; i < allThread.length; ++i)
                {
                    if (allThread[i] != null && allThread[i].isAlive())
                    {
                        try {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6,"stop thread: " + allThread[i].toString());
                            }
                            allThread[i].stop();
                        } catch (Throwable ex) {
                        }
                    }
                }
            }

            if (uT != null && uT != Thread.currentThread())
            {
                try {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6,"stop user thread: " + uT.toString());
                    }
                    uT.stop();
                } catch (Throwable ex) {
                }
            }
        }
    }

    /**
     * Frees the engine and drops the reference in every case; the report set is freed, after its
     * universe is detached, only when it was loaded or replaced here rather than supplied through
     * setReportSet.
     */
    public void clearMem()
    {
        if (rptSetEngine != null)
        {
            rptSetEngine.clearMem();
        }
        if (reportSet != null && originalReportSet != reportSet)
        {
            reportSet.setUniverse(null);
            reportSet.free();
            reportSet = null;
        }
        rptSetEngine = null;

    }

    /**
     * Returns false without an engine; exceptions from beforeRun reach the callers, which report
     * them and abort the run.
     */
    boolean beforeRunEngine(String[] rptNames, Vector[] vViews,
                            EngineExecuter ee) throws Exception
    {
        boolean bRet = false;
        if (rptSetEngine != null)
        {
            bRet = rptSetEngine.beforeRun(rptNames, vViews, ee);
        }
        return bRet;
    }

    Connection getConnection2()
    {
        return joinPathConnection;
    }

    /**
     * Return the views of the given reports
     * @param rptNames the names of the reports which the views belong to
     * @return the views of the reports
     */
    private Vector[] getViewsOf(String[] rptNames) throws JRScheduleException
    {
        if (reportSet == null)
        {
            if (!loadReportSet())
            {
                return null;
            }
        }

        if (reportSet != null)
        {
            Vector[] ret = new Vector[rptNames.length];
            for (int i = 0; i < rptNames.length; i++)
            {
                JetRptReport report = reportSet.getReport(rptNames[i]);

                if (report != null)
                {
                    Vector vView = new Vector();
                    vView.add(report.getCurViewName());
                    ret[i] = vView;
                }
                else
                {
                    reportEngine.handleError(new JREngineErrorException(),
                                             "void report name " + rptNames[i]);
                    throw new JRScheduleException();
                }
            }
            return ret;
        }
        else
        {
            return null;
        }
    }

    /**
     * A null report name asks for the set-wide special fields; null without an engine.
     */
    SpecialFields getSpecialFields(String rptName)
    {
        if (rptSetEngine != null)
        {
            return ( (rptName == null) ?
                    rptSetEngine.getSpecialFields() :
                    rptSetEngine.getSpecialFields(rptName));
        }
        else
        {
            return null;
        }
    }

    /**
     * Uses the current report and its current view; reportSet must be loaded whenever the engine
     * exists.
     */
    public PageACL getPageACL()
    {
        if (rptSetEngine != null)
        {
            String rptName = reportSet.getCurReportId();
            String viewName = reportSet.getReport(rptName).getCurViewName();
            return rptSetEngine.getPageACL(rptName, viewName);
        }
        else
        {
            return null;
        }
    }

    public PageACL getPageACL(String rptName, String viewName)
    {
        if (rptSetEngine != null)
        {
            return rptSetEngine.getPageACL(rptName, viewName);
        }
        else
        {
            return null;
        }
    }

    /**
     * False without an engine; otherwise the current report's current view decides.
     */
    public boolean hasSecurity() throws JRScheduleException
    {
        if (rptSetEngine != null)
        {
            String rptName = reportSet.getCurReportId();
            String viewName = reportSet.getReport(rptName).getCurViewName();
            return rptSetEngine.hasSecurity(rptName, viewName);
        }
        else
        {
            return false;
        }
    }

    public boolean hasSecurity(String rptName, String viewName)
            throws JRScheduleException
    {
        if (rptSetEngine != null)
        {
            return rptSetEngine.hasSecurity(rptName, viewName);
        }
        else
        {
            return false;
        }
    }

    /**
     * Defaults to 2, which makes checkParseTemplate always ask for template regeneration;
     * runParams go unchanged to every runReport call of the set engine.
     */
    private int runLevel = 2;
    private Map runParams;
    /**
     * Only ever set to true here, by a parameter query that returned at least one parameter; it
     * then stays true for the life of this object.
     */
    private boolean parametersFound = false;

    /**
     * The level can still be raised to 2 later by checkParseTemplate when the catalog applies
     * cross references.
     */
    public void setRunLevel(int level, Map params)
    {
        this.runLevel = level;
        this.runParams = params;
    }

    public int getRunLevel()
    {
        return this.runLevel;
    }

    public void notifyChangedParameter(String[] paramNames)
    {
        if (this.rptSetEngine != null)
        {
            this.rptSetEngine.notifyChangedParameter(paramNames);
        }
    }

    /**
     * Returns the data buffer runtime info of a report view that has run successfully.
     * @param rptName String
     * @param viewName String
     * @return ReportViewRuntimeInfo
     */
    public ReportViewRuntimeInfo getReportViewRuntimeInfo(String rptName,
            String viewName) throws JRScheduleException
    {
        JReportEngine rptEngine = findViewEngine(rptName, viewName);
        if (rptEngine != null)
        {
            if (rptEngine.hasRunSuccess())
            {
                try
                {
                    return rptEngine.getDataBufferRuntimeInfo();
                }
                catch (Exception ex)
                {
                    throw new JRScheduleException(
                            2230045,
                            ex);
                }
            }
            throw new JRScheduleException(2230043);
        }
        throw new JRScheduleException(2230042,
                                      new String[]
                                      {rptName, viewName}, null);
    }

    /**
     * Read by applyEngineSettings and written by setThreadPriority, both under lock.
     */
    private int threadPriority = Thread.NORM_PRIORITY;
    /**
     * Guards the thread priority and serialises the scheduled init methods and free, so free
     * cannot interleave with an init that is filling the exporters and savers.
     */
    private Object lock = new Object();

    /**
     * Per report API cache filled by getReportEngineAPI; a new empty table is created by each
     * successful scheduled init, so APIs from an earlier init are dropped.
     */
    private Hashtable reportEngineApis;
    /**
     * Parallel arrays: viewNamesPerReport[i] holds the views of reportNames[i]; setReportInfos
     * walks them together.
     */
    private String[] reportNames;

    private Vector[] viewNamesPerReport;

    private String[] rstFilenames;
    private String[] rsdFilenames;
    /**
     * Parallel by index with rstFilenames and zipFlags; setReportInfos uses zipFlags[i] for
     * exporter i.
     */
    private RSTExporter[] rstExporters;
    /**
     * Parallel by index with rsdFilenames; each saver writes one RSD file.
     */
    private RSDSaveControler[] rsdSavers;
    private boolean[] zipFlags;
    private String burstingReportName;
    private String rsdPath;
    private boolean genRsdInfo;
    /**
     * Init the report set engine
     * @param rptNames the names of the reports which will be loaded
     * @param rstFilenames the RST file names of the SingleRST Reports
     * @param zipRST the RST has to be zipped or not
     */
    public void initReportSetEngine(String[] rptNames,
                                    String[] rstFilenames,
                                    boolean[] zipRST,
                                    String[] rsdFilenames,
                                    boolean[]zipRSD,
                                    String rsdPath,
                                    boolean genRsdInfo) throws EngingPreinitException,
            JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "SCHEDULE_INIT_REPORTSETENGINE, " +
                        "rptNames= " + Tools.toString(rptNames) +
                        ", rstFilenames=" + Tools.toString(rstFilenames) +
                        ", rsdFilenames=" + Tools.toString(rsdFilenames));
        }
        synchronized (lock)
        {
            // An empty or null name list leaves every field untouched.
            if (rptNames == null || rptNames.length == 0)
            {
                return;
            }

            this.reportNames = rptNames;
            this.rstFilenames = rstFilenames;
            this.rsdFilenames = rsdFilenames;
            this.zipFlags = zipRST;
            this.rsdPath = rsdPath;
            this.genRsdInfo = genRsdInfo;

            if (rstFilenames != null)
            {
                // If creating an exporter fails, the error is logged and the loop ends, leaving
                // later entries null; free skips those null entries.
                try
                {
                    rstExporters = new RSTExporter[rstFilenames.length];
                    for (int i = 0; i < rstFilenames.length; i++)
                    {
                        rstExporters[i] = RSTExporterFactory.createRSTExporter(
                                1,
                                rstFilenames[i]);
                    }
                }
                catch (VersionException ex1)
                {
                    JRLog.error(5, ex1);
                }
                catch (Throwable ex)
                {
                    JRLog.error(5, ex);
                }
            }

            if (rsdFilenames != null)
            {
                rsdSavers = new RSDSaveControler[rsdFilenames.length];
                for (int i = 0; i < rsdFilenames.length; i++)
                {
                    rsdSavers[i] = new RSDSaveControler(rsdFilenames[i]);
                    // Savers beyond the end of the zip array keep their default zip setting.
                    if(zipRSD != null && i < zipRSD.length)
                        rsdSavers[i].hasToZip(zipRSD[i]);
                }
            }
            if (reportEngine.getCurUniverse() == null)
            {
                if (!reportEngine.loadCatalog())
                {
                    throw new JRScheduleException(134853,
                            new String[]
                            {reportEngine.getCatName()}, null);
                }
            }
            // Must happen after the catalog load and before the busy check because prepareEngines
            // and every later init step use these views.
            viewNamesPerReport = getViewsOf(rptNames);

            if (rptSetEngine != null &&
                (rptSetEngine.isRunning() ||
                 rptSetEngine.isStopping()))
            {
                reportEngine.handleException(
                        new JRStopEngineException());
                return;
            }
            if (!prepareEngines(rptNames, viewNamesPerReport))
            {
                return;
            }

            rptSetEngine.setType(runType);
            try
            {
                beforeRunEngine(rptNames, viewNamesPerReport, reportEngine);
            }
            catch (Exception ex4)
            {
                reportEngine.handleError(ex4, "Before Run engine failed . ");
                return;
            }

            long t0 = System.currentTimeMillis();

            applyEngineSettings();
            // As in initEngineAt, this may raise runLevel to 2, and the same flag goes to both
            // preinitEngine and initRunEngine.
            boolean isRegenRSDInfo = checkParseTemplate(rptNames,
                    viewNamesPerReport);

            if (rptSetEngine != null)
            {
                RuntimeInfo runtimeInfo = null;

                for (int i = 0; i < rptNames.length; i++)
                {
                    runtimeInfo = reportEngine.getRuntimeInfo(rptNames[i]);
                    if(runtimeInfo != null){
                        rptSetEngine.setRuntimeInfo(rptNames[i],
                                                    (String) viewNamesPerReport[i].get(0),
                                                    runtimeInfo);
                    }
                }
                rptSetEngine.preinitEngine(rptNames, viewNamesPerReport, isRegenRSDInfo);
            }

            if (rptSetEngine != null)
            {
                rptSetEngine.prepareRunningEnv();
            }

            long t1 = System.currentTimeMillis();
            if (JRLog.isTrace(4))
            {
                JRLog.trace(4,
                            "SCHEDULE_PREININGINE, [ELAPSED]: " + (t1 - t0) +
                            " [ms]");
            }

            long t2 = System.currentTimeMillis();
            try
            {
                if (rptSetEngine != null)
                {
                    rptSetEngine.afterInitParameter(rptNames, viewNamesPerReport, reportEngine);
                }
            }
            catch (Exception ex4)
            {
                reportEngine.handleError(ex4,
                               "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
                return;
            }

            if (rptSetEngine != null)
            {
                rptSetEngine.initRunEngine(rptNames, viewNamesPerReport, isRegenRSDInfo);
            }

            long t3 = System.currentTimeMillis();
            if (JRLog.isTrace(4))
            {
                JRLog.trace(4,
                            "SCHEDULE_INENGINE, [ELAPSED]: " + (t3 - t2) +
                            " [ms]");
            }

            // If the engine refuses the run request, no API table is created, so
            // getReportEngineAPI cannot be used for this init.
            if(rptSetEngine == null || !rptSetEngine.requestRunReport(rptNames, viewNamesPerReport)){
                return;
            }

            reportEngineApis = new Hashtable();
            if (rstExporters != null)
            {
                setReportInfos();
            }
        }
    }

    /**
     * Uses the RSD path and zip flag stored by initReportSetEngine.
     */
    public boolean savePLSReportsetResult()
    {
        return savePlsRsd(this.rsdPath, this.genRsdInfo);
    }

    /**
     * Init engine with burstings report
     * @param rptName the burstings report
     */
    public void initBurstingReportSetEngine(String rptName)
            throws EngingPreinitException, JRScheduleException,
            JRStopEngineException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, " +
                        "rptName= " + rptName);
        }
        synchronized (lock)
        {
            if (reportEngine.getCurUniverse() == null)
            {
                if (!reportEngine.loadCatalog())
                {
                    throw new JRScheduleException(134853,
                            new String[]
                            {reportEngine.getCatName()}, null);
                }
            }
            if (reportSet == null)
            {
                if (!loadReportSet())
                {
                    throw new JRScheduleException(134854,
                            new String[]
                            {reportEngine.getReportName()}, null);
                }
            }

            String curViewName = getCurViewName(rptName);
            this.reportNames = new String[]
                               {rptName};
            this.viewNamesPerReport = getViewsOf(reportNames);

            if (rptSetEngine != null &&
                (rptSetEngine.isRunning() ||
                 rptSetEngine.isStopping()))
            {
                reportEngine.handleException(
                        new JRStopEngineException());
                throw new JRStopEngineException();
            }
            // Passing true selects the JRptSetEngine constructor variant used only for bursting.
            if (!prepareEngine(rptName, curViewName, true))
            {
                return;
            }
            rptSetEngine.setType(runType);

            try
            {
                beforeRunEngine(reportNames, viewNamesPerReport, reportEngine);
            }
            catch (Exception ex4)
            {
                reportEngine.handleError(ex4, "Before Run engine failed . ");
                throw new JRScheduleException(ex4);
            }

            long t0 = System.currentTimeMillis();

            applyEngineSettings();
            boolean isRegenRSDInfo = checkParseTemplate(reportNames,
                    viewNamesPerReport);

            if (rptSetEngine != null)
            {
                RuntimeInfo runtimeInfo = null;

                for (int i = 0; i < reportNames.length; i++)
                {
                    runtimeInfo = reportEngine.getRuntimeInfo(reportNames[i]);
                    if(runtimeInfo != null){
                        rptSetEngine.setRuntimeInfo(reportNames[i],
                                                    (String) viewNamesPerReport[i].get(0),
                                                    runtimeInfo);
                    }
                }
                rptSetEngine.preinitEngine(reportNames, viewNamesPerReport, isRegenRSDInfo);
            }

            if (rptSetEngine != null)
            {
                rptSetEngine.prepareRunningEnv();
            }

            long t1 = System.currentTimeMillis();
            if (JRLog.isTrace(4))
            {
                JRLog.trace(4,
                            "SCHEDULE_PREININGINE, [ELAPSED]: " + (t1 - t0) +
                            " [ms]");
            }

            long t2 = System.currentTimeMillis();
            try
            {
                if (rptSetEngine != null)
                {
                    rptSetEngine.afterInitParameter(reportNames, viewNamesPerReport, reportEngine);
                }
            }
            catch (Exception ex4)
            {
                reportEngine.handleError(ex4,
                               "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
                throw new JRScheduleException(ex4);
            }

            if (rptSetEngine != null)
            {
                rptSetEngine.initRunEngine(reportNames, viewNamesPerReport, isRegenRSDInfo);
            }

            long t3 = System.currentTimeMillis();
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,
                            "SCHEDULE_INENGINE, [ELAPSED]: " + (t3 - t2) +
                            " [ms]");
            }
            return;
        }
    }

    /**
     * Init burstings engines
     * @param rptName the burstings report
     * @param rstFilenames the filenames of rst
     * @param zipRST zip rst or not
     * @param rsdFilenames the filenames of rsd for bursting
     * @param zipRSD zip rsd or not
     * @param pageDivisions how to divide the bursting report
     * @param dataBlocks the burstings datas
     * @param hasToZip zip the target files
     */
    public void initBurstingReportSetEngine(String rptName,
                                            String[] rstFilenames,
                                            boolean[] zipRST,
                                            String[] rsdFilenames,
                                            boolean[] zipRSD,
                                            String[] pageDivisions,
                                            DataBlock[] dataBlocks,
                                            boolean hasToZip)
            throws EngingPreinitException, JRScheduleException,
            JRStopEngineException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, " +
                        "rptName= " + rptName +
                        ", rstFilenames=" + Tools.toString(rstFilenames) +
                        ", rsdFilenames=" + Tools.toString(rsdFilenames));
        }
        synchronized (lock)
        {
            if (rptName == null || rptName.length() == 0)
            {
                return;
            }
            this.burstingReportName = rptName;

            this.reportNames = reportNames;
            this.rstFilenames = rstFilenames;
            this.rsdFilenames = rsdFilenames;
            this.zipFlags = zipRST;

            if (rstFilenames != null)
            {
                try
                {
                    rstExporters = new RSTExporter[rstFilenames.length];
                    for (int i = 0; i < rstFilenames.length; i++)
                    {
                        rstExporters[i] = RSTExporterFactory.createRSTExporter(
                                1,
                                rstFilenames[i]);
                    }
                }
                catch (VersionException ex1)
                {
                    JRLog.error(5, ex1);
                }
                catch (Throwable ex)
                {
                    JRLog.error(5, ex);
                }
            }

            if (rsdFilenames != null)
            {
                rsdSavers = new RSDSaveControler[rsdFilenames.length];
                for (int i = 0; i < rsdFilenames.length; i++)
                {
                    rsdSavers[i] = new RSDSaveControler(rsdFilenames[i]);
                    if(zipRSD != null && i < zipRSD.length)
                        rsdSavers[i].hasToZip(zipRSD[i]);
                }
            }
        }
        this.initBurstingReportSetEngine(rptName);
        synchronized (lock)
        {
            if (rptSetEngine != null)
            {
                reportEngineApis = new Hashtable();

                JetRptReportSet rptSet = rptSetEngine.getReportSet();
                rptSetEngine.getReportNames();

                JetRptReport report = rptSet.getReport(burstingReportName);
                // The schema array has one entry per page division, in the same order, each looked
                // up by division name on the bursting report.
                BurstingSchema[] bsSet = new BurstingSchema[pageDivisions.
                        length];
                ReportLogic rptLogic = ObjectLogicFactory.getReportLogic();
                for (int i = 0; i < bsSet.length; i++)
                {
                    bsSet[i] = rptLogic.getBurstingSchema(report,
                            pageDivisions[i]);
                }

                if(!rptSetEngine.requestRunBurstingReport(bsSet, dataBlocks, hasToZip)){
                    // A refused request is reported to the caller.
                    throw new JRScheduleException(222222,null);
                }
            }

            if (rstExporters != null)
            {
                this.setReportInfos();
            }
        }
    }

    /**
     * Null without an engine; otherwise the engine's creator for that report.
     */
    RawDataQueryCreator getRawDataQueryCreator(String rptName)
            throws JRScheduleException
    {
        if (rptSetEngine != null)
        {
            return this.rptSetEngine.getRawDataQueryCreator(rptName);
        }
        else
        {
            return null;
        }
    }

    /**
     * Null until a bursting init has stored the report name.
     */
    public ReportEngineAPI
    getBurstingReportEngineAPI() throws JRScheduleException
    {
        if (burstingReportName != null)
        {
            return getReportEngineAPI(burstingReportName);
        }
        else
        {
            return null;
        }
    }

    /**
     * Set rptNames, vRptView to the exporters
     */
    private boolean setReportInfos()
    {
        JetRptReport report = null;
        JetRptView view = null;
        String[] points = null;
        String rptName = null;
        Vector vViews = null;
        Vector vPoints = new Vector();
        Hashtable reportInfos = new Hashtable();
        Hashtable reportAttachInfos = new Hashtable();
        for (int i = 0; i < reportNames.length; i++)
        {
            rptName = reportNames[i];
            report = rptSetEngine.getReportSet().getReport(rptName);
            if (report != null)
            {
                points = new String[]
                         {report.getDisplayName()};
                vPoints = new Vector();
                vPoints.add(points);
                reportAttachInfos.put(rptName, vPoints);

                vViews = viewNamesPerReport[i];
                vPoints = new Vector();
                if (vViews != null)
                {
                    for (int j = 0; j < vViews.size(); j++)
                    {
                        points = new String[3];
                        points[0] = (String) vViews.get(j);
                        if(report.getDescription() != null)
                            points[1] = report.getDescription();
                        else
                            points[1] = "";
                        view = report.getCurrentViewObject();
                        if(view.displayName.get() != null)
                            points[2] = view.displayName.get();
                        else
                            points[2] = "";
                        vPoints.add(points);
                    }
                    reportInfos.put(rptName, vPoints);
                }
            }
        }
        for (int i = 0; i < rstExporters.length; i++)
        {
            rstExporters[i].zipRST(zipFlags[i]);
            rstExporters[i].setReportInfos(reportInfos);
            rstExporters[i].setReportAttachInfos(reportAttachInfos);
        }
        return true;
    }

    /**
     * Returns the engine API of the given report, creating it on first use.
     * @param reportName the report name
     * @return the engine API of the report
     */
    public ReportEngineAPI getReportEngineAPI(String reportName)
            throws JRScheduleException
    {
        Object obj = reportEngineApis.get(reportName);

        if (obj == null)
        {
            obj = new ReportEngineAPIImpl(reportName, getCurViewName(reportName));
            if (reportSet != null)
            {
                JetRptReport report = reportSet.getReport(reportName);
                if (report != null)
                {
                    ( (ReportEngineAPIImpl)obj).setReportInfo(JREngine.
                            getReportInfo(report, reportEngine.getCatalog()));
                }
            }
            reportEngineApis.put(reportName, obj);
        }
        return (ReportEngineAPI) obj;
    }

    /**
     * Save the result to RST files
     * @throws Exception
     */
    public boolean saveRST()
            throws Exception
    {
        for (int i = 0; i < rstExporters.length; i++)
        {
            rstExporters[i].saveRSTFile();
        }
        return true;
    }

    /**
     * For each saver, generates a fresh RSDInfo from the engine and copies universe, images,
     * names, user, report infos, report sets, data set info, binds, parameters, result sets, index
     * info, denied names and CLS info into it before writing. A null universe or an empty set list
     * returns at once with the current flag. For example, with two savers where the second gets a
     * null universe, the first is written and true is returned.
     */
    public boolean saveRSD()throws Exception{
        RSDInfo rsdInfo = null;
        String[] rptNames = null;
        JetRptReportSet[] sets = null;
        boolean flag = false;
        for(int j=0;j<this.rsdSavers.length;j++){
            rsdInfo = this.rptSetEngine.genRSDInfo();
            if(rsdInfo.getUniverse() == null) return flag;
            rsdSavers[j].setUniverse(rsdInfo.getUniverse());
            rsdSavers[j].setImages(rsdInfo.getImgMappingTable());
            rptNames = rsdInfo.getRptSetNames();
            rsdSavers[j].setReportNames(rptNames);
            rsdSavers[j].setUserID(rsdInfo.getUserId());
            Map[] infos = rsdInfo.getReportInfos();
            for(int i=0;i<infos.length;i++){
                rsdSavers[j].setRptInfos(i, infos[i]);
            }
            sets = rsdInfo.getRptSets();
            if(sets == null || sets.length == 0) return flag;
            for(int i=0;i<sets.length;i++){
                rsdSavers[j].setRptSet(i, sets[i]);
            }
            Vector[] vDataSets = rsdInfo.getDataSetInfos();
            for(int i=0;i<vDataSets.length;i++){
                rsdSavers[j].setDataSetinfos(i,vDataSets[i]);
            }
            Map[] bindInfos = rsdInfo.getBindInfos();
            Map map = null;
            for (int i=0;i<bindInfos.length;i++){
                map = bindInfos[i];
                for(Iterator iter = map.keySet().iterator();iter.hasNext();){
                    String key = (String)iter.next();
                    rsdSavers[j].setBindInfo(i, key, (String[][])map.get(key));
                }
            }

            rsdSavers[j].setParameter(rsdInfo.getParameter());
            Map[] resultSet = rsdInfo.getResultSet();
            // Result sets are indexed by report set position, so resultSet must have an entry for
            // every name in rptNames.
            for(int i=0;i<rptNames.length;i++){
                Map hasDataSets = resultSet[i];
                for(Iterator iter = hasDataSets.keySet().iterator();iter.hasNext();){
                    String key = (String)iter.next();
                    rsdSavers[j].setResultSet(i,key, (ResultSet)hasDataSets.get(key));
                }
            }

            rsdSavers[j].setIndexInfo(rsdInfo.getIndexInfo());
            String[] bls = rsdInfo.getDeniedBLNames(1);
            if(bls != null) rsdSavers[j].setBCRCPermissions(1,bls);
            Map[] clsInfos = rsdInfo.getCLSInfo();
            // Only the first key of each CLS map is copied.
            for(int i=0;i<clsInfos.length;i++){
                Iterator iter = clsInfos[i].keySet().iterator();
                String key = null;
                if(iter.hasNext()){
                      key = (String)iter.next();
                      rsdSavers[j].setCLSInfos(i, key, (CLSInfo)clsInfos[i].get(key));
                }
            }
            Communicator c = null;
            Hashtable htable = new Hashtable();
            String viewName = null;
            Vector vView = new Vector();
            Map reportAttachInfos = null;
            reportAttachInfos = infos[0];
            Vector vViews = null;
            String[] viewInfo = null;
            for(Iterator iter = reportAttachInfos.keySet().iterator();iter.hasNext();){
                String rName = (String)iter.next();
                vViews = (Vector)reportAttachInfos.get(rName);
                for(int k=0;k<vViews.size();k++){
                    viewName  = (String)vViews.get(k);
                    c = getCommunicator(rName, viewName, true);
                    vView = new Vector();
                    if(c != null){
                        viewInfo  = new String[3];
                        viewInfo[0] = viewName;
                        viewInfo[1] = "";
                        viewInfo[2] = "";
                        vView.add(viewInfo);
                    }
                }
                htable.put(rName, vView);
            }
            this.rsdSavers[j].write();
            flag = true;
        }
        return flag;
    }

    /**
     * Free all the exporters and engines
     */
    public void free()
    {
        synchronized (lock)
        {
            if (rstExporters != null)
            {
                for (int i = 0; i < rstExporters.length; i++)
                {
                    if(rstExporters[i] != null) rstExporters[i].clear();
                }
                rstExporters = null;
            }
            if (rsdSavers != null)
            {
                for (int i = 0; i < rsdSavers.length; i++)
                {
                    try
                    {
                        if(rsdSavers[i] != null)
                        rsdSavers[i].clear();
                    }
                    catch (IOException ex)
                    {
                        JRLog.error(1, ex);
                    }
                }
                rsdSavers = null;
            }
            if (rptSetEngine != null)
            {
                rptSetEngine.free();
                rptSetEngine = null;
            }

        }
    }

    /**
     * Saves the bursting result into one PRSD file at the given path. Each data set is written
     * according to its type: plain result set, permission table on a base data set, or record
     * indexes on a base data set. An unknown type returns false immediately. Any exception while
     * gathering is reported, the bursting info is cleared, and false is returned. After writing,
     * the saver is always cleared and the bursting info released in the finally block.
     */
    private boolean savePlsRsd(String rsdPath, boolean hasTozip)
    {
        boolean flag = false;
        if(JRLog.isTrace(6)){
            JRLog.trace(6,"save PLS RSD()"+" : "+rsdPath+", zip: "+hasTozip);
        }
        if (rptSetEngine == null)
        {
            return flag;
        }
        PRSDSaveControler prSaveControler = new PRSDSaveControler(rsdPath);

        prSaveControler.hasToZip(hasTozip);

        RSDBurstingInfo rsdBurstingInfo = null;

        String[] rptSetNames = null;
        JetRptReportSet[] rptSets = null;
        try
        {
            rsdBurstingInfo = this.rptSetEngine.genRSDBurstingInfo();

            if (rsdBurstingInfo.getUniverse() == null)
            {
                return flag;
            }
            if(JRLog.isTrace(6)){
                JRLog.trace(6,"save PLS RSD(), pRsdInfo: "+rsdBurstingInfo);
            }

            prSaveControler.setUniverse(rsdBurstingInfo.getUniverse());

            rptSetNames = rsdBurstingInfo.getRptSetNames();
            prSaveControler.setReportNames(rptSetNames);
            prSaveControler.setUserID(rsdBurstingInfo.getUserId());

            if(JRLog.isTrace(6)){
                JRLog.trace(6,"save PLS RSD(), setNames = "+Tools.toString(rptSetNames));
            }

            Map[] infos = rsdBurstingInfo.getReportInfos();
            for (int i = 0; i < infos.length; i++)
            {
                prSaveControler.setRptInfos(i, infos[i]);
            }
            rptSets = rsdBurstingInfo.getRptSets();
            if (rptSets == null || rptSets.length == 0)
            {
                return flag;
            }
            for (int i = 0; i < rptSets.length; i++)
            {
                prSaveControler.setRptSet(i, rptSets[i]);
            }

            int type;
            String dataSet;
            String baseDataSet;

            Vector vDataSets;
            Map[] resultSets = rsdBurstingInfo.getResultSet();
            // Index j walks report sets in the same order as the report infos, so data set status,
            // type and result sets are all looked up by that set's position.
            for (int j = 0; j < infos.length; j++)
            {
                vDataSets = rsdBurstingInfo.getDataSetInfos(j);

                for (int k = 0; k < vDataSets.size(); k++)
                {
                    dataSet = (String) vDataSets.get(k);
                    prSaveControler.setDataSetStatus(j, dataSet,
                            rsdBurstingInfo.getDataSetStatus(j, dataSet));
                    type = rsdBurstingInfo.getDataSetType(j, dataSet);

                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6, "save PLS RSD(), index = " + j +
                                    ",dataSetName= " + dataSet + ",dataSetType " +
                                    type);
                    }

                    // 1 common, 2 permission, 3 bursting data set
                    switch (type)
                    {
                    case 1:
                        prSaveControler.setResultSet(j, dataSet,
                                (ResultSet) resultSets[j].get(dataSet));
                        break;
                    case 2:
                        baseDataSet = rsdBurstingInfo.getBasedDataSetName(j,
                                dataSet);
                        prSaveControler.setDataPermTab(j, dataSet, j, baseDataSet,
                                rsdBurstingInfo.getPermissionTable(j, dataSet));

                        break;
                    case 3:
                        baseDataSet = rsdBurstingInfo.getBasedDataSetName(j,
                                dataSet);
                        prSaveControler.setRecordIndexs(j, dataSet, j, baseDataSet,
                                rsdBurstingInfo.getRecordIndex(j, dataSet));
                        break;
                    default:
                        return false;
                    }
                }
            }

            Map[] bindInfos = rsdBurstingInfo.getBindInfos();
            for (int i = 0; i < bindInfos.length; i++)
            {
                Map map = bindInfos[i];
                for (Iterator iter = map.keySet().iterator(); iter.hasNext(); )
                {
                    String key = (String) iter.next();
                    prSaveControler.setBindInfo(i, key,
                                                (String[][]) map.get(key));
                }
            }
            prSaveControler.setParameter(rsdBurstingInfo.getParameter());

            IndexInfos indexInfos = new IndexInfos();
            indexInfos.setInfos(rsdBurstingInfo.getIndexInfo());
            prSaveControler.setIndexInfo(indexInfos);

            String[] bls = rsdBurstingInfo.getDeniedBLNames(1);
            if (bls != null)
            {
                prSaveControler.setBCRCPermissions(1, bls);
            }
            Map[] clsInfos = rsdBurstingInfo.getCLSInfo();
            for (int i = 0; i < clsInfos.length; i++)
            {
                Iterator iter = clsInfos[i].keySet().iterator();
                String key = null;
                if (iter.hasNext())
                {
                    key = (String) iter.next();
                    prSaveControler.setCLSInfos(i, key,
                                                (CLSInfo) clsInfos[i].get(key));
                }
            }

            String viewName = null;
            Map reportAttachInfos = null;
            // Precision is recorded per report using only its first listed view; reports with no
            // views are skipped.
            reportAttachInfos = infos[0];
            Vector vViews = null;
            for (Iterator iter = reportAttachInfos.keySet().iterator();
                 iter.hasNext(); )
            {
              String rName = (String) iter.next();
              vViews = (Vector) reportAttachInfos.get(rName);
              if (vViews.size() > 0)
              {
                  viewName = (String) vViews.get(0);
                  prSaveControler.setPrecision(rName,viewName,
                                               rsdBurstingInfo.isHighPrecision(rName,viewName));
              }
            }
        }
        catch (Exception ex)
        {
            reportEngine.handleException(ex);
            if(rsdBurstingInfo != null) rsdBurstingInfo.clearMem();
            return flag;
        }

        try
        {
            // Write failures are reported through the owner and leave the flag false, but the
            // saver is still cleared below.
            prSaveControler.write();
            flag = true;
        }
        catch (VersionException ex1)
        {
            reportEngine.handleException(ex1);
        }
        catch (JRStopEngineException ex2)
        {
            reportEngine.handleException(ex2);
        }
        try
        {
            prSaveControler.clear();;
        }
        catch (IOException ex3)
        {
            reportEngine.handleException(ex3);
        } finally
        {
            if(rsdBurstingInfo != null) rsdBurstingInfo.clearMem();
        }

        return flag;
    }

    /** Engine API of a single report view, used for RST and RSD generation.
     */
    class ReportEngineAPIImpl implements ReportEngineAPI
    {
        /**
         * Fixed at creation; every export stamps them onto the caller's ExportInfo before
         * delegating to the owner, which decides what to export from those fields.
         */
        String reportName;
        String viewName;

        /**
         * Each holds the owner's file list captured right after the matching export, and stays
         * null until that export has been called once.
         */
        private Vector htmlFiles;
        private Vector pdfFiles;
        private Vector xlsFiles;
        private Vector rtfFiles;
        private Vector xmlFiles;

        private ReportInfo reportInfo;

        ReportEngineAPIImpl(String rptName, String viewName)
        {
            this.reportName = rptName;
            this.viewName = viewName;
        }
        /**
         * Pushes this view's runtime info and, when set, the owner's style group into the engine
         * just before requesting the run, so values changed after init are still used; nothing
         * happens without an engine.
         */
        public void runReport()
        {
            if (JRLog.isTrace(4))
            {
                JRLog.trace(4, "SCHEDULE_RUN_REPORT, " +
                            "rptName= " + reportName);
            }
            if( rptSetEngine != null) {

                RuntimeInfo runtimeInfo = reportEngine.getRuntimeInfo(reportName);
                if(runtimeInfo != null){
                    rptSetEngine.setRuntimeInfo(reportName,
                                        viewName,
                                        runtimeInfo);
                }
                String styleGroup = reportEngine.getStyleGroup();
                if(styleGroup != null){
                    rptSetEngine.setStyleGroup(reportName, viewName, styleGroup);
                }
                rptSetEngine.doRequestRunReport(reportName, viewName);
            }
        }
        public void ignoreRunReport(){
            if(rptSetEngine != null){
              rptSetEngine.ignoreRequestRunReport(reportName, viewName);
            }
        }

        /**
         * Any throwable from the request is logged and not passed on, so a caller cannot tell a
         * failed bursting run from this method's return.
         */
        public void runBurstingReport(DataBlock[] dataBlocks, String versionName)
        {
            if( rptSetEngine != null) {
              try {
                rptSetEngine.doRequestRunBurstingReport(dataBlocks, versionName);
              }catch (Throwable th) {
                JRLog.error(1, th);
              }
            }
        }



        /**
         * Goes through the permission-applying lookup, so secured views return a PageFilter and
         * the communicator is registered with the owner.
         */
        public Communicator getCommunicator()
        {
            return JRSetEngine.this.getCommunicator(reportName, viewName, true);
        }

        public boolean exportHtmlBodyToStream(ExportInfo exportInfo,
                                               OutputStream out,
                                               HtmlParameter htmlInfo,
                                               String charSet)
        {
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);
            return reportEngine.exportHtmlBodyToStream(exportInfo, out, htmlInfo, charSet);
        }

        /**
         * Sets the DHTML flag on the caller's parameter object, which stays set after the call.
         */
        public boolean exportToDhtml(ExportInfo info,HtmlParameter hInfo){
            info.setReportName(reportName);
            info.setViewName(viewName);
            hInfo.setDhtml(true);
            return reportEngine.exportToHtml(info, hInfo);
        }

        public boolean exportToHtml(ExportInfo exportInfo,
                                    HtmlParameter htmlInfo)
        {
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);
            boolean ret = reportEngine.exportToHtml(exportInfo, htmlInfo);
            htmlFiles = reportEngine.getAllHtmlFile();
            return ret;
        }

        /**
         * Streams HTML from the permission-filtered communicator; unlike the other exports the
         * report and view names are not stamped on ExportInfo, and null is returned when there is
         * no communicator.
         */
        public Filenames exportToHtmlPipe(ExportInfo exportInfo, HtmlParameter htmlInfo,
                                          ExportFinishListener listener)
        {

            Communicator comm = getCommunicator();
            if (comm != null)
            {
                return reportEngine.htmlPipe((JCommunicator)comm,
                        exportInfo, htmlInfo, listener);
            }
            return null;
        }

        /**
         * Builds for this single view the same report and view description tables that
         * setReportInfos builds for the exporters. A PageFilter is converted back to a
         * JCommunicator before mailing, and the NLS manager is passed along. Nothing is sent when
         * the report is not in the set.
         */
        public void exportToMail(ExportInfo exportInfo,
                                 MailInformation mailInfo) throws Exception
        {//send the exported file(main report and material files) to mail server
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);

            Hashtable vRptNames = new Hashtable();
            Hashtable reportInfos = new Hashtable();
            JetRptReport report = getReportSet().getReport(reportName);
            if (report != null)
            {
                String[] points = new String[]
                                  {report.getDisplayName()};
                Vector vPoints = new Vector();
                vPoints.add(points);
                reportInfos.put(reportName, vPoints);

                Vector vViews = new Vector();
                Communicator communicator = getCommunicator();

                if (communicator != null && communicator instanceof PageFilter)
                {
                    communicator = new ConvertToJCommunicator((PageFilter)communicator);
                }
                JFieldValueNLSManager nlsManager = getNlsManager(reportName, viewName);
                points = new String[3];
                points[0] = viewName;
                if(report.getDescription() != null)
                    points[1] = report.getDescription();
                else
                    points[1] = "";
                JetRptView view = report.getCurrentViewObject();
                if(view.displayName.get() != null)
                    points[2] = view.displayName.get();
                else
                    points[2] = "";
                vViews.add(points);
                vRptNames.put(reportName, vViews);
                reportEngine.exportToMail(communicator, mailInfo, reportName, viewName, vRptNames, reportInfos, nlsManager);

            }
        }

        public void exportToMultiMail(ExportInfo exportInfo, MailInfoTool mailInfoTool)
                throws Exception
        {
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);
            reportEngine.exportToMultiMail(mailInfoTool,exportInfo);
        }

        /**
         * The owner's PDF file list is captured after the export whatever its result.
         */
        public boolean exportToPDF(ExportInfo exportInfo,
                                   PDFParameter pdfInfo)
        {
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);
            boolean ret =  reportEngine.exportToPDF(exportInfo, pdfInfo);
            pdfFiles = reportEngine.getAllPdfFile();
            return ret;
        }

        public boolean exportToFaxServer(ExportInfo exportInfo, String comments,JRFaxServerInfo faxServer,JRCoverInfo coverInfo)  throws JRFaxServerException
        {
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);
            return reportEngine.exportToFaxServer(exportInfo, comments, faxServer,coverInfo);
        }

        /**
         * No file list is captured for PostScript or, below, for text exports.
         */
        public boolean exportToPS(ExportInfo exportInfo,
                                   PSParameter psInfo)
        {
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);
            return reportEngine.exportToPS(exportInfo, psInfo);
        }

        public boolean exportToRtf(ExportInfo exportInfo,
                                   RtfParameter rtfInfo)
        {
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);
            boolean ret =  reportEngine.exportToRtf(exportInfo, rtfInfo);
            rtfFiles = reportEngine.getAllRtfFile();
            return ret;
        }

        public boolean exportToText(ExportInfo exportInfo,
                                    TextParameter textInfo)
        {
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);
            return reportEngine.exportToText(exportInfo, textInfo);
        }

        public boolean exportToXls(ExportInfo exportInfo,
                                   ExcelParameter xlsInfo)
        {
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);
            boolean ret = reportEngine.exportToXls(exportInfo, xlsInfo);
            xlsFiles = reportEngine.getAllXlsFile();
            return ret;
        }

        /**
         * A ClassNotFoundException from the XML export is reported through the owner and yields
         * false; the file list is then left as it was.
         */
        public boolean exportToXML(ExportInfo exportInfo,
                                   XmlParameter xmlInfo)
        {
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);
            boolean ret = false;
			try {
				ret = reportEngine.exportToXML(exportInfo, xmlInfo);
				xmlFiles = reportEngine.getAllXMLFile();
			} catch (ClassNotFoundException e) {
				reportEngine.handleError(e, "Exporting to XML failed . " );
			}
            return ret;
        }

        /**
         * Frees only this view's engine in the set engine, then removes the NDC entry through
         * JRLoggingUtil.
         */
        public void free()
        {
            if(rptSetEngine != null) rptSetEngine.free(reportName, viewName);
            JRLoggingUtil.removeNDC();
        }

        public Vector getAllHtmlFile()
        {
            return htmlFiles;
        }

        public Vector getAllPdfFile()
        {
            return pdfFiles;
        }

        public Vector getAllRtfFile()
        {
            return rtfFiles;
        }

        public Vector getAllXlsFile()
        {
            return xlsFiles;
        }

        public Vector getAllXMLFile()
        {
            return xmlFiles;
        }

        /**
         * Temporarily points the owner's result path at this report's RST file path and restores
         * the previous path before returning. It takes the communicator straight from the owner,
         * not through the permission lookup. A PageFilter is converted back to a JCommunicator;
         * otherwise the owner applies precision first. Each exporter then gets the catalog path,
         * the communicator and, when present, the NLS manager. False is returned only when there
         * is no communicator.
         */
        public boolean exportRST()
         throws Exception
         {
            boolean flag = true;

            String oldPath = reportEngine.getResultPath();

            String curRstPath = reportEngine.getResultFilePath(reportName, 0);//reportfile name
            reportEngine.setResultPath(curRstPath);
            JetRptReport report = JRSetEngine.this.getReportSet().getReport(reportName);
            Communicator c = reportEngine.getCommunicator(reportName, viewName);
            if(c != null && JRLog.isTrace(6)){
                JRLog.trace(6,"exportRST() : "+c.isHighPrecision());
            }
            if(c == null){
              reportEngine.setResultPath(oldPath);
              return false;
            }

            if (c instanceof PageFilter) {
                for (int i = 0; i < JRSetEngine.this.rstExporters.length; i++) {
                    JRSetEngine.this.rstExporters[i].setCatalogPath(report.getResourcePath()); //set JET catalog path
                    //convert from PageFilter to JCommunicator
                    JRSetEngine.this.rstExporters[i].setCommunicators(reportName, viewName, new ConvertToJCommunicator((PageFilter) c));
                }
            } else {
                //set precision
                reportEngine.applyPrecision(reportName,viewName);

                for (int i = 0; i < JRSetEngine.this.rstExporters.length; i++) {
                    JRSetEngine.this.rstExporters[i].setCatalogPath(report.getResourcePath()); //set JET catalog path
                    JRSetEngine.this.rstExporters[i].setCommunicators(reportName, viewName, c);
                }
            }
            JFieldValueNLSManager nlsManager = JRSetEngine.this.getNlsManager(reportName, viewName);
            if(nlsManager != null){
                for (int i = 0; i < JRSetEngine.this.rstExporters.length; i++) {
                    JRSetEngine.this.rstExporters[i].setNLSManager(reportName,viewName,nlsManager);
                }
            }

            reportEngine.setResultPath(oldPath);
            reportEngine.afterExport(reportName,viewName);
            return flag;
        }

    /**
     * Mirrors exportRST for the RSD savers with result file type 2. From the communicator,
     * unwrapped from a PageFilter when needed, it passes the list of images changed by formulas to
     * every saver. It also passes the NLS manager and the communicator's precision flag before
     * restoring the result path.
     */
    public boolean exportRSD()
            throws Exception
    {

        boolean flag = true;

        String oldPath = reportEngine.getResultPath();
        String curRstPath = reportEngine.getResultFilePath(reportName, 2);//reportfile name
                reportEngine.setResultPath(curRstPath);

                Communicator c = reportEngine.getCommunicator(reportName,
                viewName);
                        if(c != null && JRLog.isTrace(6)){
                            JRLog.trace(6,"exportRSD() : " + c.isHighPrecision());
                        }
        if (c == null)

                        //most of the rsd info we got from the comm
        {
            reportEngine.setResultPath(oldPath);
                        return false;
        }

        if (c instanceof PageFilter)
        {
            //get all changed images.
            for (int i = 0; i < JRSetEngine.this.rsdSavers.length; i++)
            {
                    JRSetEngine.this.rsdSavers[i].
                            setChangeByFMLImgList(reportName, viewName,
                    ((JCommunicator) ((PageFilter) c).getOriginalComm()).
                                                              getListOfPicName());
                            }

        }
        else
        {
                        //set precision
                        reportEngine.applyPrecision(reportName,viewName);
            // no permissions were applied.
            for (int i = 0; i < JRSetEngine.this.rsdSavers.length; i++)
            {
                    JRSetEngine.this.rsdSavers[i].
                    setChangeByFMLImgList(reportName, viewName,
                                          ((JCommunicator) c).
                                          getListOfPicName());
            }
        }
        JFieldValueNLSManager nlsManager = JRSetEngine.this.getNlsManager(reportName, viewName);
        if(nlsManager != null){
            for (int i = 0; i < JRSetEngine.this.rsdSavers.length; i++) {
                JRSetEngine.this.rsdSavers[i].setNLSManager(reportName,viewName,nlsManager);
            }
        }

        for(int i=0;i<JRSetEngine.this.rsdSavers.length;i++){
            JRSetEngine.this.rsdSavers[i].setPrecision(reportName,viewName,c.isHighPrecision());
        }

                reportEngine.setResultPath(oldPath);
        reportEngine.afterExport(reportName,viewName);
        return flag;
    }

        public void setReportInfo(ReportInfo reportInfo)
        {
            this.reportInfo = reportInfo;
        }

        public ReportInfo getReportInfo()
        {
            return reportInfo;
        }
    }

    /**
     * Delegates entirely to the owner.
     */
    public boolean relayout(String viewName,RuntimeInfo info){
      return this.reportEngine.relayout(viewName,info);
    }

    /**
     * setRuntimeInfo
     *
     * @param infos HashMap
     */
    public void setRuntimeInfo(HashMap infos){
        this.reportEngine.setRuntimeInfos(infos);
    }

    /**
     * getRuntimeInfo
     *
     * @return HashMap
     */
    public HashMap getRuntimeInfo(){
        return this.reportEngine.getRuntimeInfos();
    }

    /**
     * Takes effect on the next prepare, init or ReportEngineAPIImpl.runReport for that report,
     * which copy it into the set engine.
     */
    public void setRuntimeInfo(String reportName,RuntimeInfo info){
        this.reportEngine.setRuntimeInfo(reportName,info);
    }
    public RuntimeInfo getRuntimeInfo(String reportName){
        return this.reportEngine.getRuntimeInfo(reportName);
    }

}
