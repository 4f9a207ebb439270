/*
 * Wraps one report-set run for its callers. Building the engine runs a licence check, and a
 * licensed server engine also takes a CPU token. The caller then sets the catalog, report file,
 * connections, parameters and options, calls one of the runReport forms, and exports the result.
 * Running is handed to the JRSetEngine built in the constructor. Exports take a Communicator from
 * it, or from an RST file when no report name is set, narrowed through PageFilter when pages are
 * limited. Every step reports failures through handleError, which keeps the first throwable and an
 * error code for getStatus and getReason; each run clears both first, and exit stops readers and
 * threads and gives the token back once.
 */
package jet.bean;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.cs.jacl.SecurityData;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.export.ExportEngine;
import jet.export.mail.mail;
import jet.export.print.NoSuchPrintAttributeException;
import jet.export.xml.ExportToXML;
import jet.log.JRLoggingUtil;
import jet.report.fax.HylaFax.JRHylaFaxServer;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.ScheduleListener;
import jet.jetc.ReadFailureException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ReportTools;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.EngineTools;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.RuntimeInfo;
import jet.util.tokenChecker;

import toolkit.db.gui.ConnectionsBroker;

/**
 * The report engine bean: a client or server opens a report set with it, sets its catalog,
 * connection and parameters, runs it and exports the result. The run itself is handed to a
 * JRSetEngine, which drives a JRptSetEngine; the exports hand the result's communicator to the
 * exporters of jet.export.
 */
public class JREngine implements tokenChecker, EngineExecuter
{
    /**
     * Shared counter for engine ids. Only the constructor reads and bumps it, inside its lock on
     * JREngine.class, so ids come out as 1, 2, 3 in build order across threads.
     */
    private static int engineCount = 0;

    /**
     * Taken from engineCount. It is returned by getID, written by getEngineInfo and shown by
     * toString, e.g. "JREngine@3[...]".
     */
    private final int id;
    /**
     * Built in the constructor with this bean as owner and never replaced. Most run, connection
     * and parameter calls are forwarded to it, and whether it holds a report set decides if
     * getEngineErrorCode asks it.
     */
    private JRSetEngine setEngine;

    /** Result of the licence check made when the engine is built; a failed check stops every run. */
    private boolean licensed = false;
    /**
     * Second element of the licence check's answer when the check refuses the engine. getReason
     * returns it, and checkLicence uses it as the message of the error it records.
     */
    private String licenceMessage = null;
    /**
     * Built only for a licensed engine that is not local. exit hands it back at most once.
     */
    private CPUToken token = null;

    private String reportName = null;
    private String catName = null;
    /**
     * Folder that inHome resolves relative report and catalog names against. An empty or null home
     * leaves names as given.
     */
    private String reportHome = "";
    private String templatePath = "";
    /**
     * Fallback folder for getResultFilePath when no result path is set. It is also the folder of
     * the fax export's temporary PostScript file, where null means the system temp folder.
     */
    private String tempPath = null;
    private String resultPath = null;
    private String logFile = null;
    private int logLevel = -1;

    private String uid = null;
    private String key = null;
    private String callerId = null;
    String userName = null;
    private String clientName = null;

    /**
     * Catalog the reports run against. setCatName drops it when the name changes so loadCatalog
     * reads the new file; setCatalogBean, setUniverse and setUnvAndRpt set it directly.
     */
    private JetUUniverse catalog = null;
    JdbcDriversConfig engineConfig = null;
    boolean engineOptions = true;
    boolean checkProperties = false;
    /** First error met by the engine; JRSetEngine reads it to tell a failed engine. */
    Throwable engineError = null;
    /**
     * 0 means no error, -1 a refused licence, 1 an error recorded by handleError, and 2 when that
     * error was a JRStopEngineException. Only the first non-zero value sticks, until resetRun
     * clears it.
     */
    private int engineErrorCode = 0;
    /**
     * When true, handleError rethrows RuntimeExceptions after recording and announcing them,
     * instead of only recording them.
     */
    private boolean throwException = false;

    private String paramFile = null;
    private String paramValues = null;
    private Properties paramProperties = null;

    private boolean singleThread = false;
    private int priority = -1;
    private boolean dhtml = false;
    private boolean dhtmlInteract = false;
    private boolean pipeline = false;
    private boolean dhtmlPipe = false;
    private boolean onDemandReport = false;
    private boolean allowFFP = false;
    private int limitedRecNum = -1;
    private int sortMemorySize = -1;
    private boolean ignoreExportStyle = false;
    private boolean udoRegistered = false;

    private String styleGroup = null;
    private Locale locale = Locale.getDefault();
    private String encoding = null;
    private TimeZone timeZone = TimeZone.getDefault();
    private int convertFromEncoding = -1;
    private int convertToEncoding = -1;
    private int enableNLS = 0;
    private Properties boundleProperties = null;
    private Locale nlsLocale = null;
    private String nlsEncoding = null;
    private NLSBundleInfo nlsBundleInfo = null;

    private ServerInfo serverInfo = null;
    private ConnectionInfoProvider connectionInfoProvider = null;
    private String dataDriver = null;
    private String dataSetName = null;
    /**
     * Tables of tables. The Hashtable setters replace them whole, with null giving an empty table;
     * the String setters put one "default" to "default" entry.
     */
    private Hashtable whereClauses = new Hashtable();
    private Hashtable wherePortions = new Hashtable();
    /**
     * XML input stream factories are keyed by data source name. The HDS table below is keyed by
     * connection name, a dot and data source name, e.g. "c1" and "orders" give "c1.orders".
     */
    private Hashtable xmlStreamFactories = new Hashtable();
    private Hashtable hdsStreamFactories = new Hashtable();

    /**
     * Every error handleError records is told to these listeners. listenerArray also hands them to
     * each exporter, after errorListener.
     */
    private Vector engineListeners = new Vector();
    private Vector scheduleListeners = new Vector();
    private EngineRefreshListener refreshListener = null;
    /**
     * Always slot 0 of listenerArray, so an error an exporter reports becomes engineError when
     * none is recorded yet.
     */
    private final EngineErrorListener errorListener = new ErrorCollector();

    /**
     * Keyed by report name, and by a level number turned into a string for getRuntimeInfo(int).
     */
    private HashMap runtimeInfos = new HashMap();
    private BreakPoint breakPoint = null;
    private int engineType = 0;
    /**
     * Set by exit. From then on isCommunicatorAvailable answers false.
     */
    private boolean exited = false;
    /**
     * Set by loadReport when loading throws and the report has no name or its file cannot be read.
     * getStatus reports it before any other failure.
     */
    private boolean reportMissing = false;
    /**
     * Communicators registered as they are handed out. exit tells each one to stop and then
     * empties the list.
     */
    private final Vector communicators = new Vector();
    /**
     * User, password and sender, in that order, set by setAuthencatorMessage. Null means both mail
     * exports send without authentication.
     */
    private String[] mailAuth = null;
    /**
     * Maps a report name to the high-precision flag its runtime info had before an RST export
     * switched it on. afterExport removes the entry and puts the flag back.
     */
    private final Hashtable savedPrecision = new Hashtable();
    /**
     * Pages that every communicator this engine returns is narrowed to through PageFilter. Null
     * means all pages.
     */
    private int[] pageNumbers = null;

    /**
     * Milliseconds the last timed run took, set in a finally block so a failed run still records
     * it. ioTime instead adds up catalog and report loading over all calls.
     */
    private long processTime = 0;
    private long ioTime = 0;

    /**
     * Files written by the last export of each kind. A stream export leaves an empty vector; text
     * and PostScript exports keep no list.
     */
    private Vector htmlFiles = new Vector();
    private Vector pdfFiles = new Vector();
    private Vector rtfFiles = new Vector();
    private Vector xlsFiles = new Vector();
    private Vector xmlFiles = new Vector();

    /** Keeps the first error told by the set engine. */
    private class ErrorCollector implements EngineErrorListener
    {
        /**
         * Records the first error only and drops later ones from any thread, so engineError names
         * the earliest failure since the last resetRun.
         */
        public void noteError(Thread thread, Throwable error, int type, String status)
        {
            if (engineError == null)
            {
                engineError = error;
            }
        }

        /**
         * Uncaught thread exceptions are recorded the same way, with type 0 and no status.
         */
        public void ThreadException(Thread thread, Throwable error)
        {
            noteError(thread, error, 0, null);
        }

        /**
         * Hands the kept error to another listener, and does nothing when none was recorded.
         */
        public void notifyReceiver(EngineErrorListener receiver)
        {
            if (engineError != null)
            {
                receiver.noteError(Thread.currentThread(), engineError, 0, null);
            }
        }
    }

    /**
     * Builds an engine checked against the licence the running product was started with.
     */
    public JREngine()
    {
        // Uses ReportEnv.getuid() as uid, the value of ReportEnv.gp() as key, no caller id, and
        // the server-engine form of the check.
        this(ReportEnv.getuid(), ReportEnv.gp(), null, false);
    }

    /**
     * Builds a server engine from the user id, key and caller id held in the properties, with
     * their JDBC driver configuration; the flag is handed to the set engine as its
     * createDefaultRuntimeInfo (cache zip) option.
     */
    public JREngine(EngineProperties properties)
    {
        this(properties.url, properties.user, properties.password, false);
        // Set only after the delegated constructor has checked the licence and built the set
        // engine, so neither value plays a part in those steps.
        this.engineConfig = properties.config;
        this.engineOptions = properties.flag;
    }

    /**
     * Builds an engine checked against the given user id and key.
     * @param uid user id of the licence
     * @param key key of the licence, also handed to the set engines
     * @param callerId the caller's product id: the product ids check the installed licence file
     * @param isLocal true for an engine embedded in a client, false for a server engine
     */
    public JREngine(String uid, String key, String callerId, boolean isLocal)
    {
        synchronized (JREngine.class)
        {
            // Bumped under the class lock, so engines built at the same time in different threads
            // never share an id.
            id = ++engineCount;
        }
        // Built before the licence check, so setEngine is never null, even for an engine the
        // licence refuses.
        setEngine = new JRSetEngine(this);
        this.uid = uid;
        this.key = key;
        this.callerId = callerId;
        Object[] ret;
        // The product's own caller ids take the environment check. Any other caller, null
        // included, is checked against uid and key, with the API kind chosen by isLocal.
        if (ReportEnv.PROID.equals(callerId) || ReportEnv.SERVID.equals(callerId))
        {
            ret = ReportEnv.checkEnv(this, null, ReportEnv.SERVER);
        }
        else
        {
            ret = ReportEnv.check(this, uid, key,
                    isLocal ? ReportEnv.ENGINE_API : ReportEnv.SERV_ENGINE_API);
        }
        // Sets licensed. loadReport and every run consult that flag through checkLicence.
        acceptLicence(ret);
        if (licensed && !isLocal)
        {
            // Only a licensed server engine takes a token. It is built from ReportEnv.getCPU() and
            // the processor count the JVM reports, with this engine as holder.
            token = CPUToken.buildToken(ReportEnv.getCPU(), Runtime.getRuntime().availableProcessors(), this);
        }
    }

    /**
     * The check returns this object's hash code mapped by the licence constants; any other value
     * means the licence is refused.
     */
    private void acceptLicence(Object[] ret)
    {
        // The check must answer with an Integer equal to hashCode() % ReportEnv._cm +
        // ReportEnv._cp. A null answer, a first element of another type or any other number
        // refuses the engine. Java's % keeps the sign of hashCode, so the expected value can be
        // negative.
        licensed = ret != null && ret[0] instanceof Integer
                && ((Integer) ret[0]).intValue() == this.hashCode() % ReportEnv._cm + ReportEnv._cp;
        if (!licensed)
        {
            // The message is read only when the answer has a second element. A refusal with a null
            // or one-element answer keeps none, and getReason then returns null.
            licenceMessage = ret != null && ret.length > 1 ? (String) ret[1] : null;
            // -1 marks the refusal. getEngineErrorCode returns it whenever the set engine reports
            // 0 or holds no report set.
            engineErrorCode = -1;
            if (JRLog.isError(1))
            {
                JRLog.error(1, "JREngine licence check failed: " + licenceMessage);
            }
        }
    }

    /* ---------------------------------------------------------------- statics */

    public static void setSecurityData(SecurityData securityData)
    {
        // A static call on JRSetEngine, so no JREngine instance is needed to set it.
        JRSetEngine.setSecurityData(securityData);
    }

    /**
     * Name, description and parameters of one report of a set, read against the catalog.
     */
    public static ReportInfo getReportInfo(JetRptReport report, JetUUniverse universe)
    {
        // A null report gives null rather than an empty info. The status handed to ReportInfo is
        // the report's own getStatus value.
        if (report == null)
        {
            return null;
        }
        ReportInfo info = new ReportInfo(report.getInstName(), report.getCurViewName(),
                report.getDescription(), report.getStatus());
        info.setRptDisplayName(report.getDisplayName());
        info.setRptAlias(report.getRuntimeReportAlias());
        // The bursting schemas come from the report logic ObjectLogicFactory returns, looked up
        // again on every call.
        info.setBurstingSchemas(jet.reportLogic.objectLogic.ObjectLogicFactory.getReportLogic().getBurstingSchemas(report));
        return info;
    }

    /**
     * Names of the data sources of a catalog file.
     */
    public static String[] getAllDataSource(String catalogFile)
    {
        try
        {
            // Any failure, including a missing or unreadable catalog file, is logged at level 2
            // and gives an empty array instead of an exception.
            JetUUniverse universe = ReportTools.loadUniverse(catalogFile);
            Vector v = universe.getAllDatabaseNames();
            String[] ret = new String[v.size()];
            v.copyInto(ret);
            return ret;
        }
        catch (Exception ex)
        {
            JRLog.error(2, ex);
            return new String[0];
        }
    }

    /**
     * Names of the print services the JVM sees.
     */
    public static Vector getAllPrinters(String homePath)
    {
        // A lookup with no flavor and no attributes returns every print service. With none, the
        // vector is empty.
        javax.print.PrintService[] services =
                javax.print.PrintServiceLookup.lookupPrintServices(null, null);
        Vector names = new Vector();
        for (int i = 0; i < services.length; i++)
        {
            names.add(services[i].getName());
        }
        return names;
    }

    /**
     * Names of the media trays that the named printer supports.
     */
    public static Vector getAllMediaTray(String printer) throws NoSuchPrintAttributeException
    {
        Vector trays = new Vector();
        boolean found = false;
        javax.print.PrintService[] services =
                javax.print.PrintServiceLookup.lookupPrintServices(null, null);
        // Names are compared exactly, case included. If several services share the name, the trays
        // of each are added.
        for (int i = 0; i < services.length; i++)
        {
            if (!services[i].getName().equals(printer))
            {
                continue;
            }
            found = true;
            Object values = services[i].getSupportedAttributeValues(
                    javax.print.attribute.standard.Media.class, null, null);
            // Only a Media[] answer is read, and only its MediaTray entries count; other media are
            // skipped. A printer that is found but has no trays yields an empty vector.
            if (values instanceof javax.print.attribute.standard.Media[])
            {
                javax.print.attribute.standard.Media[] media =
                        (javax.print.attribute.standard.Media[]) values;
                for (int j = 0; j < media.length; j++)
                {
                    if (media[j] instanceof javax.print.attribute.standard.MediaTray)
                    {
                        trays.add(media[j].toString());
                    }
                }
            }
        }
        // Thrown only when no service has the name, not when the printer has no trays.
        if (!found)
        {
            throw new NoSuchPrintAttributeException(0, printer);
        }
        return trays;
    }

    /* ---------------------------------------------------------------- identity, licence */

    public int getID()
    {
        return id;
    }

    public CPUToken getToken()
    {
        return token;
    }

    /* ---------------------------------------------------------------- report and catalog */

    public void setReportName(String name)
    {
        this.reportName = name;
    }

    /** The report file, taken in the report home when it is given relative. */
    public String getReportName()
    {
        // With home "/rpt" and name "sales/a.cls" this returns "/rpt/sales/a.cls". An absolute
        // name or an empty home gives the name unchanged.
        return inHome(reportName);
    }

    private String inHome(String name)
    {
        // Null, empty or absolute names, and a null or empty home, pass through as they are.
        if (name == null || name.length() == 0 || reportHome == null || reportHome.length() == 0
                || new File(name).isAbsolute())
        {
            return name;
        }
        return new File(reportHome, name).getPath();
    }

    public void setCatName(String name)
    {
        // The cached catalog is dropped only when the raw name changes: null to a name, a name to
        // null, or another string. Setting the same name again keeps the catalog, so loadCatalog
        // does not reload it.
        if (name == null ? catName != null : !name.equals(catName))
        {
            catalog = null;
        }
        this.catName = name;
    }

    public String getCatName()
    {
        return inHome(catName);
    }

    public void setReportHome(String home)
    {
        this.reportHome = home;
    }

    public void setTemplatePath(String path)
    {
        this.templatePath = path;
    }

    public void setTempPath(String path)
    {
        this.tempPath = path;
    }

    public void setResultPath(String path)
    {
        this.resultPath = path;
    }

    public String getResultPath()
    {
        return resultPath;
    }

    /**
     * Path of a report's result file in the result folder: type 0 is the RST file.
     */
    public String getResultFilePath(String rptName, int type)
    {
        // The result path wins, then the temp path, then an empty base. e.g. resultPath "out",
        // rptName "a" and type 0 give "out" plus the separator plus "a.rst"; any other type leaves
        // off the extension.
        String base = resultPath != null ? resultPath : (tempPath != null ? tempPath : "");
        // A separator is added only to a non-empty base that ends in neither the platform
        // separator nor '/'.
        if (base.length() > 0 && !base.endsWith(File.separator) && !base.endsWith("/"))
        {
            base += File.separator;
        }
        return base + rptName + (type == 0 ? ".rst" : "");
    }

    public String getRptPath()
    {
        if (reportName == null)
        {
            return "";
        }
        // Either slash counts, so Windows and Unix paths both work. e.g. "reports/sub/a.cls" has
        // its last slash at index 11 and yields "reports/sub/"; a name with no slash yields "".
        int i = Math.max(reportName.lastIndexOf('/'), reportName.lastIndexOf('\\'));
        return i < 0 ? "" : reportName.substring(0, i + 1);
    }

    /** The engine logs to the named log as well. */
    public void setLogFile(String file)
    {
        this.logFile = file;
        // Also sets up the logging utility for this file at once, not at the next run.
        JRLoggingUtil.configLog(file, true);
    }

    public void setLogLevel(int level)
    {
        this.logLevel = level;
    }

    public void setCatalogBean(JetUUniverse universe)
    {
        // Only this bean keeps it; unlike setUniverse, the set engine is not told.
        this.catalog = universe;
    }

    public void setUniverse(JetUUniverse universe)
    {
        this.catalog = universe;
        // Also handed to the set engine, which runs against it.
        setEngine.setUniverse(universe);
    }

    public JetUUniverse getCatalog()
    {
        return catalog;
    }

    /**
     * Returns the same object as getCatalog.
     */
    public JetUUniverse getCurUniverse()
    {
        return catalog;
    }

    /**
     * Loads the catalog named by setCatName unless one is set already.
     */
    public boolean loadCatalog()
    {
        // A catalog already present is kept, even one set by setCatalogBean rather than loaded
        // from catName.
        if (catalog != null)
        {
            return true;
        }
        if (catName == null || catName.length() == 0)
        {
            return false;
        }
        long t0 = System.currentTimeMillis();
        try
        {
            // The name is first resolved through getCatName against the report home.
            catalog = ReportTools.loadUniverse(getCatName());
        }
        catch (Exception ex)
        {
            // The failure is recorded as the engine error and catalog stays null. ioTime is not
            // increased in this case.
            handleException(ex);
            return false;
        }
        ioTime += System.currentTimeMillis() - t0;
        // A loader that returns null also counts as a failure, though its time is counted.
        return catalog != null;
    }

    /**
     * Loads the catalog and the report set named by setReportName.
     */
    public boolean loadReport()
    {
        // A refused engine records the licence error and loads nothing.
        if (!checkLicence())
        {
            return false;
        }
        // The result is not checked. Without a catalog, the report set is loaded with a null
        // catalog.
        loadCatalog();
        // Cleared first, so a missing report from an earlier load does not affect getStatus after
        // a load that works.
        reportMissing = false;
        long t0 = System.currentTimeMillis();
        try
        {
            // The third argument is the inverse of the DHTML flag. The loaded set then gets the
            // catalog and becomes the set engine's report set. A null set returns false without
            // recording an error.
            JetRptReportSet rs = ReportTools.loadReportSet(getReportName(), null, !dhtml, catalog);
            if (rs == null)
            {
                return false;
            }
            rs.setUniverse(catalog);
            setEngine.setReportSet(rs);
        }
        catch (Exception ex)
        {
            // The report counts as missing only when no name is set or the resolved file cannot be
            // read. Any other load failure leaves reportMissing false, so getStatus says failed
            // instead.
            reportMissing = reportName == null || !new File(getReportName()).canRead();
            handleException(ex);
            return false;
        }
        ioTime += System.currentTimeMillis() - t0;
        return true;
    }

    public void setReportSet(JetRptReportSet reportSet)
    {
        setEngine.setReportSet(reportSet);
    }

    /** The report set, loaded from the report named by setReportName when none is set yet. */
    public JetRptReportSet getReportSet()
    {
        // Loads lazily: the first call with a report name and no set loads it. That load can
        // record errors and runs the licence check.
        if (setEngine.getReportSet() == null && reportName != null)
        {
            loadReport();
        }
        return setEngine.getReportSet();
    }

    public JRptSetEngine getRptSetEngine()
    {
        return setEngine.getRptSetEngine2();
    }

    public ReportSetEngineAPI getReportSetEngineAPI()
    {
        return setEngine;
    }

    /* ---------------------------------------------------------------- connection */

    /**
     * Opens the connection through the connection broker for every data source of the catalog.
     * Without a URL the catalog's own connection is used, with the user, password and driver given
     * (the set engine ignores a call without any).
     */
    public void setConnection(String url, String user, String password, String driver)
    {
        if (url == null || url.length() == 0)
        {
            // With no URL the catalog's own connection is used, and the call is forwarded with
            // support false.
            setEngine.setConnection(url, user, password, driver, false);
            return;
        }
        try
        {
            // A URL is opened through ConnectionsBroker. A failure goes to handleException, which
            // rethrows it only when throwException is set and it is a RuntimeException.
            setEngine.setConnection(ConnectionsBroker.getConnection(url, user, password, driver));
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    public void setConnection(Connection connection)
    {
        setEngine.setConnection(connection);
    }

    public void setConnection(Connection connection, boolean support)
    {
        setEngine.setConnection(connection, support);
    }

    public void setConnection(String dataSourceName, Connection connection)
    {
        setEngine.setConnection(dataSourceName, connection);
    }

    public void setConnection(String userId, String password)
    {
        setEngine.setConnection(userId, password);
    }

    public void setConnection(String dataSourceName, String userId, String password)
    {
        setEngine.setConnection(dataSourceName, userId, password);
    }

    /**
     * The catalog data source dataSourceName connects through the JNDI data source jndiName.
     */
    public void setJNDIConnection(String dataSourceName, String jndiName, String userId, String password)
    {
        setEngine.setJndiInfo(dataSourceName, jndiName, userId, password);
    }

    public void setExternalQueryRunner(JRExternalQueryRunner runner)
    {
        setEngine.setExternalQueryRunner3(runner);
    }

    public void setConnectionInfoProvider(ConnectionInfoProvider provider)
    {
        this.connectionInfoProvider = provider;
    }

    public ConnectionInfoProvider getConnectionInfoProvider()
    {
        return connectionInfoProvider;
    }

    public String getDataDriver()
    {
        return dataDriver;
    }

    public String getDataSetName()
    {
        return dataSetName;
    }

    public void setWherePortion(Hashtable portions)
    {
        // A null table is replaced by an empty one, so getWherePortions never returns null.
        // setNamedWherePortion below does the same for the named table.
        this.wherePortions = portions == null ? new Hashtable() : portions;
    }

    public Hashtable getWherePortions()
    {
        return wherePortions;
    }

    public void setNamedWherePortion(Hashtable clauses)
    {
        this.whereClauses = clauses == null ? new Hashtable() : clauses;
    }

    public Hashtable getWhereClauses()
    {
        return whereClauses;
    }

    public void setXmlStreamFactory(String dataSourceName, InputStreamFactory factory) throws JRScheduleException
    {
        xmlStreamFactories.put(dataSourceName, factory);
    }

    public Hashtable getXmlStreamFactories()
    {
        return xmlStreamFactories;
    }

    public InputStreamFactory getXmlStreamFactory(String dataSourceName)
    {
        return (InputStreamFactory) xmlStreamFactories.get(dataSourceName);
    }

    public void setHDSStreamFactory(String connectionName, String dataSourceName, InputStreamFactory factory)
            throws JRScheduleException
    {
        // The key joins the two names with a dot, e.g. "c1" and "orders" give "c1.orders".
        hdsStreamFactories.put(connectionName + "." + dataSourceName, factory);
    }

    public Hashtable getHdsStreamFactories()
    {
        return hdsStreamFactories;
    }

    public InputStreamFactory getHDSStreamFactory(String connectionName, String dataSourceName)
    {
        // Built the same way as in setHDSStreamFactory, so only a factory stored under the same
        // pair is found; otherwise the result is null.
        return (InputStreamFactory) hdsStreamFactories.get(connectionName + "." + dataSourceName);
    }

    /* ---------------------------------------------------------------- parameters */

    public void setParamFile(String file)
    {
        this.paramFile = file;
    }

    public String getParamFile()
    {
        return paramFile;
    }

    public void setParamValues(String values)
    {
        this.paramValues = values;
    }

    public void setParamValues(Properties values)
    {
        this.paramProperties = values;
    }

    public String getParamValues()
    {
        return paramValues;
    }

    public Properties getParamProperties()
    {
        return paramProperties;
    }

    public Hashtable getParamsBuffer()
    {
        return setEngine.getParamsBuffer();
    }

    public Vector getReportParams()
    {
        return setEngine.getCurrReportParams();
    }

    /**
     * Called before the set engine collects parameters: the catalog must be there.
     */
    void beforeGetParameters()
    {
        // Called before the set engine collects parameters. A failed load is recorded, not thrown,
        // and a catalog that is already there is kept.
        loadCatalog();
    }

    /**
     * Keeps the parameters that the flags ask for, in order: unless all is set, those the user is
     * prompted for; with distinct, each name once.
     */
    Vector filterParameters(Vector params, boolean all, boolean prompt, boolean cascade, boolean distinct)
    {
        // Delegates to selectParameters with the same all, prompt and distinct flags.
        return selectParameters(params, all, prompt, distinct);
    }

    Vector selectParameters(Vector params, boolean all, boolean prompt, boolean distinct)
    {
        // Always returns a new vector, empty for a null input. Input order is kept.
        Vector ret = new Vector();
        if (params == null)
        {
            return ret;
        }
        // Holds the names already taken when distinct is set, so the first parameter of each name
        // wins.
        java.util.HashSet names = new java.util.HashSet();
        for (int i = 0; i < params.size(); i++)
        {
            Object o = params.elementAt(i);
            // Security parameters are filled from the user's security data, never asked for.
            if (!all && prompt && o instanceof jet.formula.ParamDesc
                    && ((jet.formula.ParamDesc) o).getSecurityEntry() != null && ((jet.formula.ParamDesc) o).getSecurityEntry().length() > 0)
            {
                continue;
            }
            // e.g. [A, B with a security entry, A again] with all false, prompt true and distinct
            // true gives [A]. B is skipped as a security parameter and the second A as a repeat.
            // Entries that are not ParamDesc pass both filters.
            if (distinct && o instanceof jet.formula.ParamDesc
                    && !names.add(((jet.formula.ParamDesc) o).getName()))
            {
                continue;
            }
            ret.add(o);
        }
        return ret;
    }

    /* ---------------------------------------------------------------- settings */

    public void setUID(String uid)
    {
        this.uid = uid;
    }

    public String getUID()
    {
        return uid;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    public void setCallerId(String callerId)
    {
        this.callerId = callerId;
    }

    public String getCallerId()
    {
        return callerId;
    }

    public void setUserName(String name)
    {
        this.userName = name;
    }

    public String getUserName()
    {
        return userName;
    }

    /**
     * The session id is the user name.
     */
    public String getSID()
    {
        return userName;
    }

    public void setClientName(String name)
    {
        this.clientName = name;
    }

    public String getClientName()
    {
        return clientName;
    }

    public void setSecurityContext(SecurityContext context)
    {
        setEngine.setSecurityContext(context);
    }

    public void setServerInfo(ServerInfo info)
    {
        this.serverInfo = info;
    }

    public ServerInfo getServerInfo()
    {
        return serverInfo;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
        // Stored here and passed to the set engine's setThreadPriority at once.
        setEngine.setThreadPriority(priority);
    }

    public void setThreadPriority(int priority)
    {
        setPriority(priority);
    }

    public void setSingleThread(boolean single)
    {
        // Only stored; the set engine is not told.
        this.singleThread = single;
    }

    public boolean getSingleThread()
    {
        return singleThread;
    }

    public void setDHTML(boolean b)
    {
        this.dhtml = b;
    }

    public boolean isDHTML()
    {
        return dhtml;
    }

    public void setDhtmlInteract(boolean b)
    {
        this.dhtmlInteract = b;
    }

    public boolean isDhtmlInteract()
    {
        return dhtmlInteract;
    }

    public void setIsPipe(boolean b)
    {
        this.pipeline = b;
    }

    public boolean isPipeline()
    {
        return pipeline;
    }

    public void setIsDHtmlPipe(boolean b)
    {
        this.dhtmlPipe = b;
    }

    public boolean isDHtmlPipe()
    {
        return dhtmlPipe;
    }

    public void setOnDemandReport(boolean b)
    {
        this.onDemandReport = b;
        // Also handed to the set engine as its before-run flag.
        setEngine.setBeforeRun(b);
    }

    public void setAllowFFP(boolean b)
    {
        this.allowFFP = b;
    }

    public boolean isAllowFFP()
    {
        return allowFFP;
    }

    public void setLimitedRecNum(int n)
    {
        this.limitedRecNum = n;
    }

    public int getLimitedRecNum()
    {
        return limitedRecNum;
    }

    public void setSortMemorySize(int size)
    {
        this.sortMemorySize = size;
        // Also handed to the set engine at once.
        setEngine.setSortMemorySize(size);
    }

    public void setThrowException(boolean b)
    {
        this.throwException = b;
    }

    public boolean isIgnoreExportStyle()
    {
        return ignoreExportStyle;
    }

    public void isIgnoreExportStyle(boolean b)
    {
        // Despite its is-name, this is the setter; it takes the flag.
        this.ignoreExportStyle = b;
    }

    public boolean isUdoRegistered()
    {
        return udoRegistered;
    }

    void setUdoRegistered()
    {
        // Package-level switch that only turns the flag on; no method here turns it off.
        this.udoRegistered = true;
    }

    public void setStyleGroup(String group)
    {
        this.styleGroup = group;
    }

    public String getStyleGroup()
    {
        return styleGroup;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setTimeZone(TimeZone zone)
    {
        this.timeZone = zone;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public void setConvertEncoding(int from, int to)
    {
        this.convertFromEncoding = from;
        this.convertToEncoding = to;
    }

    public int getConvertFromEncoding()
    {
        return convertFromEncoding;
    }

    public int getConvertToEncoding()
    {
        return convertToEncoding;
    }

    public void setEnableNLS(int mode)
    {
        this.enableNLS = mode;
    }

    public int getEnableNLS()
    {
        return enableNLS;
    }

    public void setBoundleInfo(Properties fontMap, Locale locale, String encoding)
    {
        this.boundleProperties = fontMap;
        this.nlsLocale = locale;
        this.nlsEncoding = encoding;
    }

    public Properties getBoundleProperties()
    {
        return boundleProperties;
    }

    public Locale getNlsLocale()
    {
        return nlsLocale;
    }

    public String getNlsEncoding()
    {
        return nlsEncoding;
    }

    public void setNLSBundleInfo(NLSBundleInfo info)
    {
        this.nlsBundleInfo = info;
    }

    public NLSBundleInfo getNLSBundleInfo()
    {
        return nlsBundleInfo;
    }

    /* ---------------------------------------------------------------- listeners */

    public void addEngineListener(EngineErrorListener listener)
    {
        // Null listeners and ones already registered are ignored, so each listener hears an error
        // only once.
        if (listener != null && !engineListeners.contains(listener))
        {
            engineListeners.add(listener);
        }
    }

    public void removeEngineListener(EngineErrorListener listener)
    {
        engineListeners.remove(listener);
    }

    public Vector getEngineListeners()
    {
        return engineListeners;
    }

    /**
     * Returns the internal collector, which is not among engineListeners. Package access, for the
     * other classes of this package.
     */
    EngineErrorListener getErrorListener()
    {
        return errorListener;
    }

    public void addScheduleListeners(ScheduleListener listener)
    {
        if (listener != null && !scheduleListeners.contains(listener))
        {
            scheduleListeners.add(listener);
        }
    }

    public Vector getScheduleListeners()
    {
        return scheduleListeners;
    }

    EngineRefreshListener getRefreshListener()
    {
        return refreshListener;
    }

    private EngineErrorListener[] listenerArray()
    {
        // One slot more than the registered listeners: slot 0 is the collector, then the listeners
        // in the order they were added. Two listeners give a three-element array.
        EngineErrorListener[] ret = new EngineErrorListener[engineListeners.size() + 1];
        ret[0] = errorListener;
        for (int i = 0; i < engineListeners.size(); i++)
        {
            ret[i + 1] = (EngineErrorListener) engineListeners.elementAt(i);
        }
        return ret;
    }

    /* ---------------------------------------------------------------- runtime info */

    public void setRuntimeInfo(String rptName, RuntimeInfo info)
    {
        runtimeInfos.put(rptName, info);
    }

    public RuntimeInfo getRuntimeInfo(String rptName)
    {
        return (RuntimeInfo) runtimeInfos.get(rptName);
    }

    /**
     * The runtime info kept for a whole run level, under the level's number.
     */
    RuntimeInfo getRuntimeInfo(int level)
    {
        // Level 2 is looked up under the key "2", in the same map that holds report names.
        return (RuntimeInfo) runtimeInfos.get(String.valueOf(level));
    }

    public void setRuntimeInfo(HashMap infos)
    {
        setRuntimeInfos(infos);
    }

    void setRuntimeInfos(HashMap infos)
    {
        // Null becomes an empty map, so the getters never see a null map.
        this.runtimeInfos = infos == null ? new HashMap() : infos;
    }

    HashMap getRuntimeInfos()
    {
        return runtimeInfos;
    }

    void setBreakPoint(BreakPoint bp)
    {
        this.breakPoint = bp;
    }

    public BreakPoint getBreakPoint()
    {
        return breakPoint;
    }

    /* ---------------------------------------------------------------- errors */

    private boolean checkLicence()
    {
        // A refused engine gets code -1 and, unless an error is already recorded, a
        // JREngineLicenceError carrying the licence message. Callers return at once on false.
        if (!licensed)
        {
            engineErrorCode = -1;
            if (engineError == null)
            {
                engineError = new JREngineLicenceError(licenceMessage);
            }
            return false;
        }
        return true;
    }

    /** The error kept when the licence check refuses the engine. */
    private static class JREngineLicenceError extends Exception
    {
        /**
         * A checked exception that carries only the licence message.
         */
        JREngineLicenceError(String msg)
        {
            super(msg);
        }
    }

    void handleException(Throwable ex)
    {
        // Same as handleError with no message, so the log line uses the default prefix.
        handleError(ex, null);
    }

    void handleError(Throwable ex, String msg)
    {
        // The first error since the last resetRun wins. Later ones are still logged and announced
        // but not kept.
        if (engineError == null)
        {
            engineError = ex;
        }
        if (engineErrorCode == 0)
        {
            // A JRStopEngineException gives 2 and anything else gives 1. An earlier code,
            // including the licence's -1, is never overwritten.
            engineErrorCode = ex instanceof JRStopEngineException ? 2 : 1;
        }
        if (JRLog.isError(2))
        {
            JRLog.error(2, msg == null ? "JREngine: " : msg, ex);
        }
        // Every registered listener hears every error, with type 0 and the message or null. The
        // collector is not among them; engineError was already set above.
        for (int i = 0; i < engineListeners.size(); i++)
        {
            ((EngineErrorListener) engineListeners.elementAt(i)).noteError(Thread.currentThread(), ex, 0, msg);
        }
        // Only RuntimeExceptions are rethrown, and only after they are recorded and announced.
        // Checked exceptions are always only recorded.
        if (throwException && ex instanceof RuntimeException)
        {
            throw (RuntimeException) ex;
        }
    }

    public int getEngineErrorCode()
    {
        // The set engine's code counts only when it holds a report set and reports non-zero.
        // Otherwise this bean's own code is returned, e.g. -1 after a refused licence.
        int code = setEngine.getReportSet() == null ? 0 : setEngine.getEngineErrorCode();
        return code != 0 ? code : engineErrorCode;
    }

    public Throwable getThreadError()
    {
        return engineError;
    }

    public Throwable getThrowable()
    {
        return engineError;
    }

    /**
     * STATUS_LICENSE_EXPIRATION when the licence refused the engine, STATUS_MSTATUS_MISSING when
     * the report file cannot be read, STATUS_FAILED after an error, else STATUS_SUCCESSFUL.
     */
    public String getStatus()
    {
        // The order matters: a refused licence hides every other state, and a missing report hides
        // other failures.
        if (!licensed)
        {
            return "STATUS_LICENSE_EXPIRATION";
        }
        if (reportMissing)
        {
            return "STATUS_MSTATUS_MISSING";
        }
        // Success needs both no recorded throwable and a zero combined code. A non-zero code from
        // the set engine alone already gives failed.
        return engineError == null && getEngineErrorCode() == 0 ? "STATUS_SUCCESSFUL" : "STATUS_FAILED";
    }

    public String getReason()
    {
        if (!licensed)
        {
            return licenceMessage;
        }
        // String.valueOf turns a null message into the text "null" rather than returning null.
        return engineError == null ? null : String.valueOf(engineError.getMessage());
    }

    /* ---------------------------------------------------------------- run */

    private void resetRun()
    {
        // Clears the error state so that status and reason describe only the run that follows. The
        // licence is checked before this, so a refusal stays reported.
        engineError = null;
        engineErrorCode = 0;
    }

    public void runReport()
    {
        runReport(false);
    }

    /**
     * Runs the reports of the set that are opened; with all set, every report of the set.
     */
    public void runReport(boolean all)
    {
        if (!checkLicence())
        {
            return;
        }
        resetRun();
        long t0 = System.currentTimeMillis();
        try
        {
            // With all set, every report of the set runs; otherwise the opened ones.
            if (all)
            {
                setEngine.runAllReport();
            }
            else
            {
                setEngine.runReport();
            }
        }
        catch (JRScheduleException ex)
        {
            // Only JRScheduleException is caught here. Other exceptions from the set engine reach
            // the caller unrecorded.
            handleException(ex);
        }
        finally
        {
            // Set in finally, so a failed run still reports its time.
            processTime = System.currentTimeMillis() - t0;
        }
    }

    public void runReport(String[] rptNames)
    {
        if (!checkLicence())
        {
            return;
        }
        resetRun();
        long t0 = System.currentTimeMillis();
        try
        {
            // The set is loaded on demand. If that load fails, the method returns early with the
            // error already recorded, and finally still sets processTime.
            if (getReportSet() == null && !loadReport())
            {
                return;
            }
            // One vector of views per name, in the same order as rptNames. A name the set lacks
            // gets an empty vector, e.g. {"a","x"} with only "a" in the set gives [[view of a],
            // []].
            Vector[] views = new Vector[rptNames.length];
            for (int i = 0; i < rptNames.length; i++)
            {
                views[i] = new Vector();
                JetRptReport r = getReportSet().getReport(rptNames[i]);
                if (r != null)
                {
                    views[i].add(r.getCurViewName());
                }
            }
            setEngine.runReport(rptNames, views);
        }
        catch (JRScheduleException ex)
        {
            handleException(ex);
        }
        finally
        {
            processTime = System.currentTimeMillis() - t0;
        }
    }

    public void stopReport()
    {
        setEngine.stopReportSet();
    }

    public void clearEngine()
    {
        setEngine.clearEngine();
    }

    public void clearMem()
    {
        setEngine.clearMem();
    }

    /**
     * Stops what still runs, gives back the CPU token and frees the set.
     */
    public void exit()
    {
        // The token is given back by the first exit only, so a second exit frees no other engine's token.
        boolean wasExited = exited;
        // Set before anything is stopped, so isCommunicatorAvailable already answers false while
        // the threads wind down.
        exited = true;
        // Readers are told to stop before the threads, so they stop pulling pages. The list is
        // then emptied, so a later exit finds nothing to stop.
        for (int i = 0; i < communicators.size(); i++)
        {
            ((Communicator) communicators.elementAt(i)).setBeStopping(true);
        }
        communicators.clear();
        try
        {
            // Threads are stopped before the set is freed. The token is given back in finally,
            // even if either step throws.
            setEngine.stopAllThreads(0);
            setEngine.free();
        }
        finally
        {
            // Only the first exit gives the token back, and only a server engine has one.
            if (token != null && !wasExited)
            {
                token.freeToken(this);
            }
        }
    }

    public int getProcessTime()
    {
        return (int) processTime;
    }

    public int getIOTime()
    {
        return (int) ioTime;
    }

    public boolean relayout(String viewName, RuntimeInfo info)
    {
        // Lays out the current report of the set again. With no set the name is null, and the call
        // returns false.
        return relayout(getReportSet() == null ? null : getReportSet().getCurReportId(), info, false);
    }

    public boolean relayout(String rptName, RuntimeInfo info, boolean all)
    {
        if (rptName == null)
        {
            return false;
        }
        // The info is stored under the report name before the set engine lays that report out
        // again.
        setRuntimeInfo(rptName, info);
        setEngine.layoutReport(rptName);
        // True only when the combined error code is 0 afterwards; any error already recorded on
        // the engine also gives false.
        return getEngineErrorCode() == 0;
    }

    /* ---------------------------------------------------------------- result */

    public PageACL getPageACL()
    {
        return setEngine.getPageACL();
    }

    public boolean hasPageSecurity()
    {
        try
        {
            // A JRScheduleException is recorded and answered as no page security.
            return setEngine.hasSecurity();
        }
        catch (JRScheduleException ex)
        {
            handleException(ex);
            return false;
        }
    }

    public void setPageNumbers(int[] pages)
    {
        this.pageNumbers = pages;
    }

    public int[] getPageNumbers()
    {
        return pageNumbers;
    }

    private String curReportName()
    {
        JetRptReportSet rs = getReportSet();
        // Null when no report set can be had, even after a lazy load.
        return rs == null ? null : rs.getCurReportId();
    }

    private String curViewName(String rptName)
    {
        JetRptReportSet rs = getReportSet();
        // Null when the set, the name or the report is missing.
        if (rs == null || rptName == null || rs.getReport(rptName) == null)
        {
            return null;
        }
        return rs.getReport(rptName).getCurViewName();
    }

    public Communicator getCommunicator()
    {
        String rpt = curReportName();
        return getCommunicator(rpt, curViewName(rpt));
    }

    public Communicator getCommunicator(String rptName)
    {
        return getCommunicator(rptName, curViewName(rptName));
    }

    public Communicator getCommunicator(String rptName, String viewName)
    {
        if (rptName == null)
        {
            return null;
        }
        // Asked of the set engine for the given report and view. Null passes through unchanged.
        Communicator c = setEngine.getCommunicator(rptName, viewName, true);
        // Pages limited by setPageNumbers (page security of a scheduled task) narrow it further.
        if (c != null && pageNumbers != null)
        {
            c = new PageFilter(c, pageNumbers);
        }
        return c;
    }

    private Communicator getCommunicator(ExportInfo info)
    {
        // An RST name is used only when this engine has no report name. With a report name set,
        // the engine's own result is exported, even if the info names an RST file.
        if (info.getRstName() != null && reportName == null)
        {
            return resultCommunicator(info.getRstName(), info.getReportName());
        }
        // The info's report and view win. Otherwise the current report, and that report's current
        // view, are used.
        String rpt = info.getReportName() != null ? info.getReportName() : curReportName();
        String view = info.getViewName() != null ? info.getViewName() : curViewName(rpt);
        return getCommunicator(rpt, view);
    }

    /**
     * The communicator of a result file (.rst) that an engine without a report exports: of the report rpt, or
     * of the first report of the result, in its first view.
     */
    private Communicator resultCommunicator(String result, String rpt)
    {
        try
        {
            // The RST file is opened here each time; the loader is not kept by the engine.
            jet.ie.RSTLoadControler loader = new jet.ie.RSTLoadControler(result);
            loader.openFile();
            java.util.Map infos = loader.getReportInfos();
            // The named report is used if the result holds it, else the first key of the map. An
            // empty result throws NoSuchElementException from next(), which is recorded and gives
            // null.
            String name = rpt != null && infos.containsKey(rpt) ? rpt : (String) infos.keySet().iterator().next();
            Vector views = (Vector) infos.get(name);
            // Each views entry is a String[] whose first element is the view name. A result
            // without a report set, or a report without views, is opened with a null view.
            String view = jet.ie.RSTLoadControler.NOREPORTSET.equals(name) || views == null || views.isEmpty()
                    ? null : ((String[]) views.get(0))[0];
            Communicator c = loader.getCommunicator(name, view);
            // The setPageNumbers limit applies to RST results too.
            return c != null && pageNumbers != null ? new PageFilter(c, pageNumbers) : c;
        }
        catch (Exception ex)
        {
            handleException(ex);
            return null;
        }
    }

    boolean isCommunicatorAvailable()
    {
        return !exited;
    }

    /** Communicators handed out are kept, so that exit can stop what still reads from them. */
    void registerCommunicator(Communicator c)
    {
        // Each communicator is kept once, however often it is handed out.
        if (!communicators.contains(c))
        {
            communicators.add(c);
        }
    }

    /**
     * The RST result keeps full precision: the report's runtime info is switched to high precision
     * for the export, and afterExport puts back what it was.
     */
    void applyPrecision(String rptName, String viewName)
    {
        // With no runtime info for the report nothing is saved, so afterExport then restores
        // nothing.
        RuntimeInfo info = getRuntimeInfo(rptName);
        if (info != null)
        {
            savedPrecision.put(rptName, Boolean.valueOf(info.isHighPrecision()));
            info.setHighPrecision(true);
        }
    }

    void afterExport(String rptName, String viewName)
    {
        RuntimeInfo info = getRuntimeInfo(rptName);
        // The saved entry is removed even when the info has gone, so a later export starts clean.
        Boolean old = (Boolean) savedPrecision.remove(rptName);
        if (info != null && old != null)
        {
            info.setHighPrecision(old.booleanValue());
        }
    }

    /* ---------------------------------------------------------------- export */

    private static Vector toVector(List l)
    {
        // A null list gives an empty Vector, so the file getters never return null after an
        // export.
        Vector v = new Vector();
        if (l != null)
        {
            v.addAll(l);
        }
        return v;
    }

    public boolean exportToPDF(ExportInfo info, PDFParameter param)
    {
        // The parameter object is changed in place: page numbers and range from the info overwrite
        // what the caller set on it.
        if (param == null)
        {
            param = new PDFParameter();
        }
        if (info.getPageNums() != null)
        {
            param.setExportPages(info.getPageNums());
        }
        if (info.getPageRange() != null)
        {
            param.setExportPageRange(info.getPageRange());
        }
        // A null communicator ends the export with false, and no error is recorded.
        Communicator comm = getCommunicator(info);
        if (comm == null)
        {
            return false;
        }
        try
        {
            if (info.getStream() != null)
            {
                // A stream export writes no files, so the file list is reset to empty. A file
                // export keeps the list the exporter returns.
                ExportEngine.exportToPDFStream(comm, info.getStream(), param, listenerArray());
                pdfFiles = new Vector();
            }
            else
            {
                pdfFiles = toVector(ExportEngine.exportToPDFFile(comm, info.getFileName(), param, listenerArray()));
            }
            return true;
        }
        catch (Exception ex)
        {
            // Any failure is recorded under this prefix and answered with false. With
            // throwException, handleError instead rethrows it if it is a RuntimeException.
            handleError(ex, "Exporting to PDF failed . ");
            return false;
        }
    }

    public boolean exportToHtml(ExportInfo info, HtmlParameter param)
    {
        if (param == null)
        {
            param = new HtmlParameter();
        }
        // As for PDF, the info's page list and range overwrite those on the parameter.
        if (info.getPageNums() != null)
        {
            param.setExportPageNumberList(info.getPageNums());
        }
        if (info.getPageRange() != null)
        {
            param.setExportPageNumberRange(info.getPageRange());
        }
        Communicator comm = getCommunicator(info);
        if (comm == null)
        {
            return false;
        }
        try
        {
            // HTML always goes to files named from the info's file name, never to the info's
            // stream.
            htmlFiles = toVector(ExportEngine.exportToHtmlFile(comm, info.getFileName(), param, listenerArray()));
            return true;
        }
        catch (Exception ex)
        {
            handleError(ex, "Exporting to HTML failed . ");
            return false;
        }
    }

    /**
     * Writes the HTML body to the stream of the export information and its styles to cssOut; exportPath is the
     * folder of the export (as the schedule's export task hands them).
     */
    public boolean exportHtmlBodyToStream(ExportInfo info, OutputStream cssOut, HtmlParameter param, String exportPath)
    {
        Communicator comm = getCommunicator(info);
        if (comm == null)
        {
            return false;
        }
        try
        {
            // The body goes to the info's stream and the styles to cssOut. Whatever file list the
            // exporter returns replaces htmlFiles.
            htmlFiles = toVector(ExportEngine.exportHtmlBodyToStream(comm, info.getStream(), cssOut, param, exportPath,
                    listenerArray()));
            return true;
        }
        catch (Exception ex)
        {
            handleError(ex, "Exporting HTML body failed . ");
            return false;
        }
    }

    /**
     * Pages the result of a pipelined run into HTML files as the engine produces them.
     */
    Filenames htmlPipe(JCommunicator comm, ExportInfo info, HtmlParameter param, ExportFinishListener listener)
    {
        try
        {
            // The whole pipelined result goes through the same file exporter. Each returned name
            // is then copied as a string into a Filenames list.
            List files = ExportEngine.exportToHtmlFile(comm, info.getFileName(), param, listenerArray());
            htmlFiles = toVector(files);
            Filenames ret = new Filenames();
            for (int i = 0; i < htmlFiles.size(); i++)
            {
                ret.add(String.valueOf(htmlFiles.elementAt(i)));
            }
            // The list is finished with GOON only after every name is added.
            ret.finish(Filenames.GOON);
            return ret;
        }
        catch (Exception ex)
        {
            handleError(ex, "Exporting HTML pipe failed . ");
            // A failure gives null, not an empty list, after it is recorded.
            return null;
        }
    }

    public boolean exportToRtf(ExportInfo info, RtfParameter param)
    {
        // The given parameter is passed on as it is, even null.
        Communicator comm = getCommunicator(info);
        if (comm == null)
        {
            return false;
        }
        try
        {
            if (info.getStream() != null)
            {
                ExportEngine.exportToRtfStream(comm, info.getStream(), param, listenerArray());
                rtfFiles = new Vector();
            }
            else
            {
                rtfFiles = toVector(ExportEngine.exportToRtfFile(comm, info.getFileName(), param, listenerArray()));
            }
            return true;
        }
        catch (Exception ex)
        {
            handleError(ex, "Exporting to RTF failed . ");
            return false;
        }
    }

    public boolean exportToText(ExportInfo info, TextParameter param)
    {
        Communicator comm = getCommunicator(info);
        if (comm == null)
        {
            return false;
        }
        try
        {
            if (info.getStream() != null)
            {
                // Text and PostScript exports record no file list, stream or file.
                ExportEngine.exportToTextStream(comm, info.getStream(), param, listenerArray());
            }
            else
            {
                ExportEngine.exportToTextFile(comm, info.getFileName(), param, listenerArray());
            }
            return true;
        }
        catch (Exception ex)
        {
            handleError(ex, "Exporting to text failed . ");
            return false;
        }
    }

    public boolean exportToPS(ExportInfo info, PSParameter param)
    {
        Communicator comm = getCommunicator(info);
        if (comm == null)
        {
            return false;
        }
        try
        {
            if (info.getStream() != null)
            {
                ExportEngine.exportToPsStream(comm, info.getStream(), param, listenerArray());
            }
            else
            {
                ExportEngine.exportToPsFile(comm, info.getFileName(), param, listenerArray());
            }
            return true;
        }
        catch (Exception ex)
        {
            handleError(ex, "Exporting to PS failed . ");
            return false;
        }
    }

    public boolean exportToXls(ExportInfo info, ExcelParameter param)
    {
        Communicator comm = getCommunicator(info);
        if (comm == null)
        {
            return false;
        }
        try
        {
            if (info.getStream() != null)
            {
                ExportEngine.exportToExcelStream(comm, info.getStream(), param, listenerArray());
                // As for PDF, a stream export leaves no file list.
                xlsFiles = new Vector();
            }
            else
            {
                xlsFiles = toVector(ExportEngine.exportToExcelFile(comm, info.getFileName(), param, listenerArray()));
            }
            return true;
        }
        catch (Exception ex)
        {
            handleError(ex, "Exporting to Excel failed . ");
            return false;
        }
    }

    public boolean exportToXML(ExportInfo info, XmlParameter param) throws ClassNotFoundException
    {
        Communicator comm = getCommunicator(info);
        if (comm == null)
        {
            return false;
        }
        try
        {
            // Works on a new XmlParameter or on param.copy(). The info's file name, when present,
            // is set on that object and not on param.
            XmlParameter p = param == null ? new XmlParameter() : param.copy();
            if (info.getFileName() != null)
            {
                p.setXmlFileName(info.getFileName());
            }
            // The collection the exporter returns becomes the file list.
            xmlFiles = new Vector(ExportToXML.export(comm, p, listenerArray()));
            return true;
        }
        catch (Exception ex)
        {
            handleError(ex, "Exporting to XML failed . ");
            return false;
        }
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
     * Sends the report's result, in the format the mail information names, to the mail server.
     */
    void exportToMail(Communicator comm, MailInformation mailInfo, String rptName, String viewName,
                      Hashtable rptNames, Hashtable reportInfos, JFieldValueNLSManager nlsManager)
            throws Exception
    {
        // The mail carries the result under the report name, in the engine's encoding.
        mail m = new mail(comm, rptName, encoding);
        if (mailAuth != null)
        {
            // Authentication is added only after setAuthencatorMessage.
            m.setAuthencatorMessage(mailAuth[0], mailAuth[1], mailAuth[2]);
        }
        // The RST info passes the report name, this engine's user and the tables of report names
        // and infos as given.
        m.setRSTInfo(rptName, userName, rptNames, reportInfos, nlsManager);
        m.send(mailInfo);
    }

    /**
     * Sends the result to the addresses the tool finds for this engine's user (its own address
     * and those of its groups).
     */
    void exportToMultiMail(MailInfoTool tool, ExportInfo info) throws Exception
    {
        Communicator comm = getCommunicator(info);
        // Without a result or a user nothing is sent and no error is recorded. The same holds when
        // the tool has no mail information for the user.
        if (comm == null || userName == null)
        {
            return;
        }
        MailInformation mi = tool.getMailInformation(userName);
        if (mi == null)
        {
            return;
        }
        mail m = new mail(comm, info.getReportName(), encoding);
        if (mailAuth != null)
        {
            m.setAuthencatorMessage(mailAuth[0], mailAuth[1], mailAuth[2]);
        }
        m.send(mi);
    }

    /**
     * Exports the result to PostScript in the temporary folder and sends it to the fax server.
     */
    boolean exportToFaxServer(ExportInfo info, String comments, JRFaxServerInfo faxInfo, JRCoverInfo cover)
            throws JRFaxServerException
    {
        Communicator comm = getCommunicator(info);
        if (comm == null)
        {
            return false;
        }
        File tmp = null;
        JRFaxServer server = new JRHylaFaxServer();
        try
        {
            // The temporary file has prefix "fax" and suffix ".ps". It goes in tempPath, or the
            // default temp folder when tempPath is null.
            tmp = File.createTempFile("fax", ".ps", tempPath == null ? null : new File(tempPath));
            // The PostScript export uses default parameters, not any the caller set for other
            // exports.
            ExportEngine.exportToPsFile(comm, tmp.getPath(), new PSParameter(), listenerArray());
            server.setBasicParameters(faxInfo);
            if (faxInfo.specPars != null)
            {
                server.setSpecParameters(faxInfo.specPars);
            }
            // A refused connection returns false with no error recorded, and disconnect is not
            // called.
            if (!server.connect(faxInfo.host, faxInfo.port, faxInfo.userid, faxInfo.password))
            {
                return false;
            }
            InputStream in = new FileInputStream(tmp);
            try
            {
                // The input stream is closed and the server disconnected whether the send works or
                // throws.
                server.send(faxInfo.faxnumber, in);
            }
            finally
            {
                in.close();
                server.disconnect();
            }
            return true;
        }
        catch (JRFaxServerException ex)
        {
            // Fax server errors reach the caller unrecorded. Every other failure is recorded and
            // answered with false.
            throw ex;
        }
        catch (Exception ex)
        {
            handleError(ex, "Exporting to fax server failed . ");
            return false;
        }
        finally
        {
            // Once the temporary file exists, it is deleted on every path.
            if (tmp != null)
            {
                tmp.delete();
            }
        }
    }

    /* ---------------------------------------------------------------- older call forms */

    public void setLocale(String localeName)
    {
        if (localeName == null || localeName.length() == 0)
        {
            return;
        }
        // Split into at most three parts: "en_US" gives language "en" and country "US", while
        // "ja_JP_JP_x" gives variant "JP_x". A null or empty name keeps the current locale.
        String[] parts = localeName.split("_", 3);
        this.locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    public void setConnection(String url, String user, String password, String driver, boolean support)
    {
        // As the four-argument form, but the support flag is passed through in both branches.
        if (url == null || url.length() == 0)
        {
            setEngine.setConnection(url, user, password, driver, support);
            return;
        }
        try
        {
            setEngine.setConnection(ConnectionsBroker.getConnection(url, user, password, driver), support);
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    public void setConnection(String dataSourceName, String url, String userId, String password, String driver)
    {
        // Forwarded as it is to the set engine for that data source; ConnectionsBroker is not used
        // here.
        setEngine.setConnection(dataSourceName, url, userId, password, driver);
    }

    /** One named where portion for the default query of the default data source. */
    public void setNamedWherePortion(String whereName)
    {
        // Puts a table that maps "default" to the name under the key "default", replacing only
        // that entry. Entries for other data sources stay.
        Hashtable sub = new Hashtable();
        sub.put("default", whereName);
        whereClauses.put("default", sub);
    }

    /** One where portion for the default query of the default data source. */
    public void setWherePortion(String where)
    {
        // Same layout as setNamedWherePortion, in the where-portion table.
        Hashtable sub = new Hashtable();
        sub.put("default", where);
        wherePortions.put("default", sub);
    }

    /** User, password and sender for the mail server's authentication. */
    public void setAuthencatorMessage(String user, String password, String sender)
    {
        // Kept as a three-element array that both mail exports read.
        this.mailAuth = new String[] {user, password, sender};
    }

    public void setUnvAndRpt(JetUUniverse universe, jet.report.JetRptReportPanel report)
    {
        // The catalog is kept only in this bean. A panel that is a JetRptReport also puts its
        // report set on the set engine; other panels are ignored.
        this.catalog = universe;
        if (report instanceof JetRptReport)
        {
            setEngine.setReportSet(((JetRptReport) report).getReportset());
        }
    }

    public void setUserResultSet(java.sql.ResultSet rs)
    {
        setEngine.setResultSet2(rs);
    }

    public void setEngineType(int type)
    {
        this.engineType = type;
    }

    public EngineProperties getEngineProperties()
    {
        // Built from the current fields, so later setUID, setKey and setCallerId calls show here.
        return new EngineProperties(uid, key, callerId, engineConfig, engineOptions);
    }

    public void getEngineInfo(jet.util.ReportsetEngineInfo info)
    {
        info.setReportsetEngineID(id);
        info.setUser(userName);
        JRptSetEngine rse = getRptSetEngine();
        // Lists the running reports only while the set engine runs; otherwise an empty array.
        info.setRunningReportName(rse != null && rse.isRunning() ? rse.getReportNames() : new String[0]);
    }

    /**
     * Runs the report set and writes the result of the current report to the given RST file.
     */
    public void runReport(String resultFile)
    {
        // Runs the opened reports, then writes the RST only if that run left a combined error code
        // of 0.
        runReport(false);
        if (resultFile != null && getEngineErrorCode() == 0)
        {
            exportToRst(null, resultFile);
        }
    }

    public void runReport(Vector rptNames)
    {
        if (!checkLicence())
        {
            return;
        }
        resetRun();
        long t0 = System.currentTimeMillis();
        try
        {
            // Unlike the other runs, this one catches and records every Exception.
            setEngine.runReport(rptNames);
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
        finally
        {
            processTime = System.currentTimeMillis() - t0;
        }
    }

    public void runPLSReportResult(jet.rptservice.api.RSDBurstingProvidor providor)
    {
        if (!checkLicence())
        {
            return;
        }
        // This run is not timed, so processTime keeps the value of the last timed run.
        resetRun();
        setEngine.runPLSReportResult(providor);
    }

    public void initBurstingReportSetEngine(String rptName) throws JRScheduleException
    {
        if (!checkLicence())
        {
            // A refused licence surfaces as a JRScheduleException wrapping the error checkLicence
            // has just recorded.
            throw new JRScheduleException(engineError);
        }
        try
        {
            setEngine.initBurstingReportSetEngine(rptName);
        }
        catch (EngingPreinitException e)
        {
            // Pre-init and stop errors are both wrapped in JRScheduleException and are not
            // recorded on the engine.
            throw new JRScheduleException(e);
        }
        catch (JRStopEngineException e)
        {
            throw new JRScheduleException(e);
        }
    }

    public jet.rptservice.api.RawDataQueryCreator getRawDataQueryCreator(String dataSetName)
            throws JRScheduleException
    {
        return setEngine.getRawDataQueryCreator(dataSetName);
    }

    /**
     * Saves the runnable result (report set and data) to the named file.
     */
    public void saveRunnableResult(String fileName, boolean zip) throws JRScheduleException
    {
        JRptSetEngine rse = getRptSetEngine();
        // With no set engine yet, nothing is saved and no error is raised.
        if (rse == null)
        {
            return;
        }
        try
        {
            // The set engine is set up again for all running report names, with one file name and
            // one zip flag.
            setEngine.initReportSetEngine(rse.getReportNames(), null, null,
                    new String[] {fileName}, new boolean[] {zip}, null, true);
            // Writes only after the set engine is set up again above.
            setEngine.saveRSD();
        }
        catch (JRScheduleException e)
        {
            // Schedule exceptions pass on unchanged; any other exception is wrapped.
            throw e;
        }
        catch (Exception e)
        {
            throw new JRScheduleException(e);
        }
    }

    /** A detail report run under the master report's view engine. */
    public boolean createDetailReportEngine(jet.rptservice.pub.MasterDetailInfo info, jet.rptengine.JReportEngine master)
    {
        if (!checkLicence())
        {
            return false;
        }
        // Run type 2 is set before the master-detail run; a linked report uses 1.
        setEngine.setRunType(2);
        return setEngine.runMasterDetailReport(info, master);
    }

    /** A report linked from the master report's view engine. */
    public boolean createLinkedReportEngine(jet.rptservice.pub.LinkInfo info, jet.rptengine.JReportEngine master)
    {
        if (!checkLicence())
        {
            return false;
        }
        setEngine.setRunType(1);
        return setEngine.runLinkReport(info, master);
    }

    public int getEngineErrorCode(String rptName)
    {
        return setEngine.getEngineErrorCode(rptName);
    }

    public String[] getAvailableDrillMappingName(String rptName, jet.report.JetRptObject source)
    {
        JRptSetEngine rse = getRptSetEngine();
        return rse == null ? null : rse.getAvailableDrillMappingName(rptName, source);
    }

    public Vector getAvlGroupFields()
    {
        return setEngine.getAllAvailableGroupFieldNames();
    }

    /** Sort parameters of the current report. */
    public Vector getSortParameter()
    {
        JetRptReportSet rs = getReportSet();
        if (rs == null)
        {
            return new Vector();
        }
        // Null when the set has no current report, which then gives an empty vector.
        JetRptReport r = rs.getReport(rs.getCurReportId());
        return r == null ? new Vector() : r.getSortParameters();
    }

    /** Locales the report has resource bundles for; an empty name means this engine's report. */
    public Vector getAvailableLocales(String reportFile)
    {
        // A null or empty name falls back to this engine's report, resolved against the report
        // home.
        return jet.util.NLSResourceBundle.getAvailableLocales(
                reportFile == null || reportFile.length() == 0 ? getReportName() : reportFile);
    }

    public Vector getStyleGroupNames()
    {
        return JetUUniverse.getStyleGroupNameList();
    }

    /** The style group set on the engine, else the one the current report applies. */
    public String getCurrStlGrpName()
    {
        // A style group set on the engine wins over the one the report applies.
        if (styleGroup != null)
        {
            return styleGroup;
        }
        JetRptReportSet rs = getReportSet();
        JetRptReport r = rs == null ? null : rs.getReport(rs.getCurReportId());
        return r == null ? null : r.getAppliedStyle();
    }

    /**
     * A runnable result holds the whole data: a run that pages through its data (pipeline,
     * on-demand) has none to save.
     */
    public boolean canSaveRSD()
    {
        // Needs a set engine and none of the modes that page through data: pipeline, DHTML pipe or
        // on-demand.
        return getRptSetEngine() != null && !pipeline && !dhtmlPipe && !onDemandReport;
    }

    /** The reports of the set, each with its status (0 current, 1 opened, 2 closed). */
    public Vector getReportsOfReportSet() throws ReadFailureException
    {
        Vector ret = new Vector();
        JetRptReportSet rs = getReportSet();
        if (rs == null)
        {
            return ret;
        }
        String cur = rs.getCurReportId();
        Vector opened = new Vector();
        String[] op = rs.getOpenedRptNames();
        // A null list of opened names counts as none opened.
        for (int i = 0; op != null && i < op.length; i++)
        {
            opened.add(op[i]);
        }
        String[] names = rs.getAllReportsName();
        for (int i = 0; names != null && i < names.length; i++)
        {
            JetRptReport r = rs.getReport(names[i]);
            if (r == null)
            {
                continue;
            }
            // e.g. reports a, b, c with current b and opened {a, b} get statuses 1, 0 and 2.
            int status = names[i].equals(cur) ? 0 : (opened.contains(names[i]) ? 1 : 2);
            ReportInfo info = new ReportInfo(names[i], r.getCurViewName(), r.getDescription(), status);
            info.setRptDisplayName(r.getDisplayName());
            info.setRptAlias(r.getRuntimeReportAlias());
            ret.add(info);
        }
        return ret;
    }

    /** Names of the data sources used by the current (0), opened (1) or all (2) reports. */
    public String[] getAllDataSource(int type)
    {
        return setEngine.getAllDataSources(type, getReportSet());
    }

    /** Parameters of the current (0), opened (1) or all (2) reports. */
    public Vector getReportParams(int rptStatus, boolean distinct)
    {
        Vector v = setEngine.getParametersAtLevel(rptStatus);
        // Distinct passes all as true, so only repeated names are removed and security parameters
        // stay. Without distinct, a null answer becomes an empty vector.
        return distinct ? selectParameters(v, true, false, true) : (v == null ? new Vector() : v);
    }

    /** Parameters of the named sheet. */
    public Vector getReportParams(String exp, String sheetName, String calcedPrompt, boolean override)
            throws JRScheduleException
    {
        Vector v = setEngine.getParametersOf(new String[] {sheetName});
        // With override the set engine's answer is returned as is, possibly null; otherwise
        // repeated names are removed.
        return override ? v : selectParameters(v, true, false, true);
    }

    /** The parameters among the selected ones that the current reports use. */
    public Vector getReportParams(Vector selected, boolean distinct)
    {
        // Starts from the parameters of all reports. A null selection returns them all.
        Vector all = getReportParams(2, distinct);
        if (selected == null)
        {
            return all;
        }
        Vector ret = new Vector();
        for (int i = 0; i < all.size(); i++)
        {
            Object o = all.elementAt(i);
            // Only ParamDesc entries whose name is in selected are kept, in the order of all.
            if (o instanceof jet.formula.ParamDesc
                    && selected.contains(((jet.formula.ParamDesc) o).getName()))
            {
                ret.add(o);
            }
        }
        return ret;
    }

    public Hashtable getReportParamNames(int rptStatus)
    {
        return setEngine.getParameterNames(rptStatus);
    }

    /**
     * Gives the parameter its new value and returns the parameters again, so the cascading ones
     * show the choices that follow from it.
     */
    public Vector paramValueChanged(String paramName, String value) throws JRScheduleException
    {
        // The cast picks the private Object form. Without it, this call would resolve to itself
        // and never end.
        return paramValueChanged(paramName, (Object) value);
    }

    public Vector paramValueChanged(String paramName, String[] values) throws JRScheduleException
    {
        return paramValueChanged(paramName, (Object) values);
    }

    private Vector paramValueChanged(String paramName, Object value) throws JRScheduleException
    {
        JRptSetEngine rse = getRptSetEngine();
        // With no set engine the value is dropped, and only the current parameters are returned.
        if (rse != null)
        {
            HashMap m = new HashMap();
            m.put(paramName, value);
            rse.changeParamValues(m);
            // After the value changes, the set engine is told which parameter name changed.
            setEngine.notifyChangedParameter(new String[] {paramName});
        }
        // Returns the current report's parameters, each name once.
        return getReportParams(0, true);
    }

    /** The value of a boolean variable the current report returns from its main stream. */
    public boolean getBooleanReturnValue(String name)
    {
        JRptSetEngine rse = getRptSetEngine();
        String rpt = curReportName();
        if (rse == null || rpt == null)
        {
            return false;
        }
        try
        {
            jet.rptengine.JReportEngine e = rse.getReportViewEngine(rpt, curViewName(rpt));
            Object v = e == null ? null : e.getReturnValue(name, 0);
            // Boolean.valueOf is true only for "true" in any case: "TRUE" gives true, while "1",
            // "yes" or a null value give false.
            return v != null && Boolean.valueOf(String.valueOf(v)).booleanValue();
        }
        catch (JRStopEngineException ex)
        {
            // A stop is recorded and answered false.
            handleException(ex);
            return false;
        }
    }

    /** Pages of the current result that this engine's user may see. */
    public int[] getPages()
    {
        return getPages(getPageACL());
    }

    /** Pages the ACL grants to this engine's user and the user's groups. */
    public int[] getPages(PageACL acl)
    {
        if (acl == null)
        {
            // Null, not an empty array, when there is no ACL.
            return null;
        }
        if (userName == null)
        {
            // Without a user, the ACL's anonymous entry decides.
            return acl.get(PageACL.ANONYMOUSE);
        }
        Vector names = new Vector();
        if (serverInfo != null)
        {
            try
            {
                // If the group lookup fails, only the user's own name is used.
                names = serverInfo.getUserGroups(userName);
            }
            catch (Exception ex)
            {
                names = new Vector();
            }
        }
        // The user comes first, then the groups: user "u" in groups g1 and g2 gives
        // {"u","g1","g2"}.
        names.insertElementAt(userName, 0);
        String[] all = new String[names.size()];
        names.copyInto(all);
        return acl.get(all);
    }

    public int getTotalPageNumber()
    {
        Communicator c = getCommunicator();
        // 0 when there is no current report or communicator.
        return c == null ? 0 : c.getPageNum();
    }

    /**
     * The current report's result (the engine holds one result, which the result name names),
     * narrowed to the given pages.
     */
    public Communicator getCommunicator(String result, int[] pages)
    {
        String rpt = curReportName();
        if (rpt == null)
        {
            return null;
        }
        // Narrowed by the pages given here rather than by setPageNumbers; null pages return the
        // full result.
        Communicator c = setEngine.getCommunicator(rpt, curViewName(rpt), true);
        if (c != null && pages != null)
        {
            c = new PageFilter(c, pages);
        }
        return c;
    }

    /** Data source user and password stored in a catalog file. */
    public static String[] getUserInfo(String catalogFile, String dataSourceName)
    {
        try
        {
            // Any load failure is logged and gives null.
            return userInfoOf(ReportTools.loadUniverse(catalogFile), dataSourceName);
        }
        catch (Exception ex)
        {
            JRLog.error(2, ex);
            return null;
        }
    }

    /** Data source user and password of the catalog a report file uses. */
    public static String[] getUserInfoByReport(String reportFile, String dataSourceName)
    {
        try
        {
            JetRptReportSet rs = ReportTools.loadReportSet(reportFile, null, true, null);
            return rs == null ? null : userInfoOf(rs.getUniverse(), dataSourceName);
        }
        catch (Exception ex)
        {
            JRLog.error(2, ex);
            return null;
        }
    }

    private static String[] userInfoOf(JetUUniverse universe, String dataSourceName)
    {
        if (universe == null)
        {
            return null;
        }
        // A null or empty name means the catalog's default database.
        jet.universe.JetUDatabase db = dataSourceName == null || dataSourceName.length() == 0
                ? universe.getDatabase() : universe.getDatabase(dataSourceName);
        Object con = db == null ? null : db.getConnection();
        // Only a JDBC connection yields an answer, as {user id, password}; any other connection,
        // or no database, gives null.
        if (con instanceof jet.universe.JetUJDBCConnection)
        {
            jet.universe.JetUJDBCConnection jc = (jet.universe.JetUJDBCConnection) con;
            return new String[] {jc.getUID(), jc.getPSWD()};
        }
        return null;
    }

    /** Writes the current report's result to an RST file. */
    public boolean exportToRst(String result, String rstFile)
    {
        String rpt = curReportName();
        String view = curViewName(rpt);
        // Exports the current report in its current view. A setPageNumbers limit applies here as
        // well.
        Communicator comm = getCommunicator(rpt, view);
        if (comm == null)
        {
            return false;
        }
        try
        {
            // The exporter of kind 1 writes to rstFile; the catalog path is the report's resource
            // path.
            jet.ie.RSTExporter exporter = jet.ie.RSTExporterFactory.createRSTExporter(1, rstFile);
            JetRptReport report = getReportSet().getReport(rpt);
            exporter.setCatalogPath(report.getResourcePath());
            // the report maps the viewer reads first, as JRSetEngine.setReportInfos writes them
            Hashtable infos = new Hashtable();
            Hashtable attachInfos = new Hashtable();
            // One entry per report: a vector holding one String[] of view name, description and
            // view display name, with nulls written as "".
            infos.put(rpt, new Vector(java.util.Arrays.asList(new Object[] {new String[] {view,
                    report.getDescription() == null ? "" : report.getDescription(),
                    report.getCurrentViewObject().displayName.get() == null ? "" : report.getCurrentViewObject().displayName.get()}})));
            attachInfos.put(rpt, new Vector(java.util.Arrays.asList(new Object[] {new String[] {report.getDisplayName()}})));
            // The RST is written unzipped.
            exporter.zipRST(false);
            exporter.setReportInfos(infos);
            exporter.setReportAttachInfos(attachInfos);
            // Precision is switched before the communicator is handed over, so the result is saved
            // at full precision.
            applyPrecision(rpt, view);
            exporter.setCommunicators(rpt, view, comm);
            exporter.setNLSManager(rpt, view, setEngine.getNlsManager(rpt, view));
            exporter.saveRSTFile();
            return true;
        }
        catch (Exception ex)
        {
            handleError(ex, "Exporting to RST failed . ");
            return false;
        }
        finally
        {
            // Runs on success and failure alike, putting back the precision that applyPrecision
            // changed.
            afterExport(rpt, view);
        }
    }

    private ExportInfo exportInfo(String result, String file)
    {
        ExportInfo info = new ExportInfo();
        // Only the RST name and file are set, so report and view fall back to the current ones.
        info.setRstName(result);
        info.setFileName(file);
        return info;
    }

    public boolean exportToHtml(String file)
    {
        // Uses default HTML parameters; there is no RST name, so the engine's own result is
        // exported.
        return exportToHtml(exportInfo(null, file), new HtmlParameter());
    }

    public boolean exportToPdf(String result, String file, boolean noMargin, boolean printMode,
                               int compressImage, boolean transparent, boolean toc, boolean drill, String password)
    {
        // Each argument maps onto one PDFParameter setter. Pages come from setPageNumbers only,
        // since the info carries no page list.
        PDFParameter p = new PDFParameter();
        p.setNoMargin(noMargin);
        p.setIsSimPrintMode(printMode);
        p.setImageCompressRatio(compressImage);
        p.setTransparent(transparent);
        p.setToc(toc);
        p.setDrill(drill);
        p.setPassword(password);
        return exportToPDF(exportInfo(result, file), p);
    }

    private HtmlParameter htmlParameter(boolean appletChart, boolean multiFiles, boolean table,
                                        boolean hyperlink, boolean pageNumber, boolean absFontSize, int browser,
                                        boolean drill, boolean noMargin, Properties nls, int resolution, int overflow)
    {
        HtmlParameter p = new HtmlParameter();
        p.setIsExportAppletChart(appletChart);
        p.setIsExportToMultiFiles(multiFiles);
        p.setIsTableFormatHtml(table);
        p.setHasHyperlink(hyperlink);
        p.setHasPageNumber(pageNumber);
        p.setIsAbsoluteFontSize(absFontSize);
        p.setBrowserType(browser);
        p.setIsIncludeDrillDownFile(drill);
        p.setIsNoMargin(noMargin);
        p.setNLSProperties(nls);
        p.setResolution(resolution);
        p.setOverflowType(overflow);
        return p;
    }

    public boolean exportToDhtml(String result, String file, boolean appletChart, boolean multiFiles,
                                 boolean table, boolean hyperlink, boolean pageNumber, boolean absFontSize, int browser,
                                 boolean drill, boolean noMargin, Properties nls, int resolution, int overflow)
    {
        HtmlParameter p = htmlParameter(appletChart, multiFiles, table, hyperlink, pageNumber,
                absFontSize, browser, drill, noMargin, nls, resolution, overflow);
        // Same HTML parameters as the plain HTML form, with the DHTML flag on, written through
        // exportToHtml.
        p.setDhtml(true);
        return exportToHtml(exportInfo(result, file), p);
    }

    public boolean exportToHtml(String result, String file, boolean appletChart, boolean multiFiles,
                                boolean table, boolean hyperlink, boolean pageNumber, boolean absFontSize, int browser,
                                boolean drill, boolean noMargin, Properties nls, int resolution, int overflow,
                                int imageType)
    {
        HtmlParameter p = htmlParameter(appletChart, multiFiles, table, hyperlink, pageNumber,
                absFontSize, browser, drill, noMargin, nls, resolution, overflow);
        // Adds the image type to the shared HTML parameters.
        p.setExportImageType(imageType);
        return exportToHtml(exportInfo(result, file), p);
    }

    public boolean exportToText(String result, String file, boolean normalText, boolean repeat,
                                char delimiter, int charWidth, int charHeight, boolean compress, int resolution,
                                boolean quoteMark, boolean headFoot, boolean forWindows)
    {
        // Each argument maps onto one TextParameter setter; the delimiter is a single char.
        TextParameter p = new TextParameter();
        p.setNormalTextFile(normalText);
        p.setRepeat(repeat);
        p.setDelimiter(delimiter);
        p.setUDCHWidth(charWidth);
        p.setUDCHHeight(charHeight);
        p.setCompress(compress);
        p.setResolution(resolution);
        p.setUseQuoteMark(quoteMark);
        p.setHasHeadFoot(headFoot);
        p.setForWinExport(forWindows);
        return exportToText(exportInfo(result, file), p);
    }

    public boolean exportToPS(String result, String file, boolean noMargin)
    {
        PSParameter p = new PSParameter();
        p.setNoMargin(noMargin);
        return exportToPS(exportInfo(result, file), p);
    }

    public boolean exportToRtf(String result, String file, boolean noMargin)
    {
        RtfParameter p = new RtfParameter();
        p.setNoMargin(noMargin);
        return exportToRtf(exportInfo(result, file), p);
    }

    public boolean exportToXML(String result, String file, boolean onlyData, String schemaFile)
            throws ClassNotFoundException
    {
        XmlParameter p = new XmlParameter();
        p.setOnlyData(onlyData);
        p.setSchemaFile(schemaFile);
        return exportToXML(exportInfo(result, file), p);
    }

    /* ---------------------------------------------------------------- information */

    public EngineTools getEngineTools()
    {
        // Returns new tools bound to this engine on every call.
        return new EngineTools(this);
    }

    public ReportInfo getCurrentReport()
    {
        JetRptReportSet rs = getReportSet();
        if (rs == null)
        {
            return null;
        }
        // Null when the set has no current report, since getReportInfo returns null for a null
        // report.
        return getReportInfo(rs.getReport(rs.getCurReportId()), catalog);
    }

    public String toString()
    {
        // e.g. "JREngine@3[sales.cls]", or "JREngine@3[null]" when no report name is set.
        return "JREngine@" + id + "[" + reportName + "]";
    }
}
