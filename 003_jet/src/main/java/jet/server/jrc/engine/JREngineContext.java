/*
 * Wraps one report engine (JREngine) as a remote context that a scheduler drives step by step: it
 * creates the engine, forwards settings to it, resolves report and catalog paths, builds report
 * set engines, passes engine events on to a remote task listener, and serves bursting data blocks
 * in fixed-size chunks. The sheet names, queue elements and report engines are parallel arrays
 * indexed by sheet, and setRunningSheets must build them before createJREngine or
 * createReportEngine use them. Nearly every setter needs the engine from createJREngine. The
 * cancelled flag is checked between slow steps so a cancelled task stops early. engineExit
 * releases everything and leaves the context unusable.
 */
package jet.server.jrc.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.report.convert.ConverterFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.jetc.ReadFailureException;
import jet.report.JetRptReportPanel;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.rptengine.EngineMsgListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.PageACL;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.engine.ReportEngine;
import jet.server.intf.engine.ReportSetEngine;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.MultiBurstingExecutor;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.TaskCanceledException;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.NLSBundleInfo;
import jet.util.RuntimeInfo;

/**
 * Implements the engine message and error listener interfaces so it can register itself with the
 * engine and pass each callback on to taskListener.
 */
public class JREngineContext
        extends RemoteEngineBase
        implements EngineMsgListener, EngineContext, EngineErrorListener {

    /**
     * Returns null before createJREngine and after engineExit.
     */
    public JREngine getJREngine() {
        return jrengine;
    }

    public ReportEngine createReportEngine(String reportName)
            throws TaskCanceledException, JRScheduleException, RemoteException {
        // When no sheets were named, the single slot is named after this report, so
        // findEngineIndex and getQueueElement resolve it to slot 0.
        if (sheetNames == null) {
            sheetNames = new String[1];
            sheetNames[0] = reportName;
        }

        JRReportEngine reportEngine = new JRReportEngine(this, reportSetEngine, reportName);
        // Because sheetNames is non-null here, the queue element is found by name and is null when
        // the name matches no sheet.
        reportEngine.createEngine(getQueueElement(reportName));
        // An unknown name is stored in slot 0 because findEngineIndex falls back to 0.
        reportEngines[findEngineIndex(reportName)] = reportEngine;
        return reportEngine;
    }

    /**
     * Linear search for the first equal sheet name, with 0 as the fallback. For sheetNames
     * {"a","b"}, "b" gives 1 and "c" gives 0.
     */
    private int findEngineIndex(String rptName) {
        int i;
        for (i = 0; i < sheetNames.length; i++) {
            if (sheetNames[i].equals(rptName)) {
                break;
            }
        }
        if (i >= sheetNames.length) {
            i = 0;
        }
        return i;
    }

    /**
     * Releases only slot 0, through the base class reference counting.
     */
    public void decRptEngineRef() {
        super.decRptEngineRef(reportEngines[0], queueElements[0]);
    }

    /**
     * The priority is kept for the bursting threads started by prepareBurstingData. The arrays are
     * rebuilt first, because setRunningSheets(String[]) replaces queueElements, and only then is
     * each new element stamped.
     */
    public void setRunningSheets(String sheetNames[], int priority) throws RemoteException {
        this.priority = priority;
        setRunningSheets(sheetNames);
        for (int i = 0; i < queueElements.length; i++) {
            queueElements[i].setPriority(priority);
            queueElements[i].setTaskID(getTaskID());
        }
    }

    /**
     * Builds the parallel arrays with one slot per sheet. A null list gives a single slot whose
     * queue element has a null sheet name.
     */
    public void setRunningSheets(String sheetNames[]) {
        this.sheetNames = sheetNames;
        if (sheetNames == null) {
            reportEngines = new ReportEngine[1];
            queueElements = new EngineQueueElement[1];
            queueElements[0] = new EngineQueueElement(null);
        }
        else {
            reportEngines = new ReportEngine[sheetNames.length];
            queueElements = new EngineQueueElement[sheetNames.length];
            for (int i = 0; i < sheetNames.length; i++) {
                queueElements[i] = new EngineQueueElement(sheetNames[i]);
            }
        }
    }

    /**
     * With no sheet list, slot 0 serves every name. Otherwise the result is the element at the
     * matching index, or null.
     */
    private EngineQueueElement getQueueElement(String sheetName) {
        if (sheetNames == null) {
            return queueElements[0];
        }
        for (int i = 0; i < sheetNames.length; i++) {
            if (sheetNames[i].equals(sheetName)) {
                return queueElements[i];
            }
        }
        return null;
    }


    /**
     * Needs setRunningSheets first, because it walks queueElements. It must also run before any
     * method that uses jrengine.
     */
    public void createJREngine(String engineName, String tmpdir, String repositories, boolean maintainIIDResource)
            throws TaskCanceledException, RemoteException {
        this.engineName = engineName;
        // An exception is thrown only when the queue controller refuses and the task is cancelled;
        // a refusal without cancellation continues.
        if (!localManager.incThreadQueueController(queueElements) && cancelled)
            throw new TaskCanceledException(600032);

        JdbcDriversConfig driversCfg = DriverConfigFactory.getJdbcDriversConfig();
        jrengine = new JREngine(new EngineProperties(engineName, tmpdir, repositories, driversCfg, ServerEnv.getCompressIO()));

        ServiceLogger.logDebug(4600195,
                new Object[] {new Integer(jrengine.getID())}, 4);

        // Session id and sheet name are gathered only for the dump log. Failures are swallowed so
        // logging can never stop engine creation.
        String sessionId = null;
        try {
            sessionId = getSequenceID();
        } catch (Exception e) {
        }
        String sheetName = null;
        try {
            // The engine exists by now, so getCurrentReport can query it. Without a current
            // report, the report name set earlier is used.
            sheetName = getCurrentReport() == null ? reportName : getCurrentReport().getName();
        } catch (Exception e) {
        }

        // Guarded so the argument array is only built when dump logging is on.
        if (ServiceLogger.isLoggable(6, 5)) {
            ServiceLogger.logDump(5600151,
                    new Object[] {String.valueOf(jrengine.getID()), sessionId, sheetName}, 5);
        }

        // Each queue element records the new engine id before the engine is counted in the shared
        // set-engine references.
        int id = jrengine.getID();
        for (int i = 0; i < queueElements.length; i++) {
            queueElements[i].setEngineID(id);
        }
        localManager.incRptSetEngineRef(jrengine);
    }

    public boolean hasPageSecurity() throws RemoteException {
        return jrengine.hasPageSecurity();
    }

    /**
     * Also kept locally, because prepareBurstingData hands the flag to the bursting executor.
     */
    public void setSingleThread(boolean isSingleThread) throws RemoteException {
        singleThread = isSingleThread;
        jrengine.setSingleThread(isSingleThread);
    }

    public void setPriority(int priority) throws RemoteException {
        jrengine.setPriority(priority);
    }

    /**
     * When NLSUtil knows a font map for the locale, its encoding entry is taken out and passed
     * separately from the remaining font entries. Otherwise only the locale is set.
     */
    public void setLocale(java.util.Locale locale) throws RemoteException {
        Properties fontMap = NLSUtil.getFontMapInfo(locale);
        if (fontMap == null) {
            jrengine.setLocale(locale);
        }
        else {
            String encoding = fontMap.getProperty(NLSUtil.NLS_ENCODING);
            fontMap.remove(NLSUtil.NLS_ENCODING);
            jrengine.setBoundleInfo(fontMap, locale, encoding);
        }
    }

    public void setLocale(String localeName) throws RemoteException {
        // The whole string becomes the language part of the Locale, with no country split off.
        Locale locale = new Locale(localeName);
        Properties fontMap = NLSUtil.getFontMapInfo(locale);
        if (fontMap == null) {
            // Without a font map, the engine gets the original name string rather than the Locale
            // object.
            jrengine.setLocale(localeName);
        }
        else {
            String encoding = fontMap.getProperty(NLSUtil.NLS_ENCODING);
            fontMap.remove(NLSUtil.NLS_ENCODING);
            jrengine.setBoundleInfo(fontMap, locale, encoding);
        }
    }

    public void setEncoding(String encoding) throws RemoteException {
        jrengine.setEncoding(encoding);
    }

    public void setConvertEncoding(int encoding, int lineBreak) throws RemoteException {
        jrengine.setConvertEncoding(encoding, lineBreak);
    }

    public void setStyleGroup(String styleGroup) throws RemoteException {
        jrengine.setStyleGroup(styleGroup);
    }

    public void setUserName(String userName) throws RemoteException {
        jrengine.setUserName(userName);
    }

    public void setClientName(String clientName) throws RemoteException {
        jrengine.setClientName(clientName);
    }

    /**
     * A path in a shared directory is passed to the engine unchanged. Any other path is mapped to
     * a local name, and in the remote case the file is copied there first.
     */
    public void setParamFile(String paramFile) throws RemoteException {
        String paramFilePath = null;
        boolean canShare = isSharedDir(paramFile);
        getLocalName(paramFile);
        if (!canShare) {
            paramFilePath = getLocalName(paramFile);
            try {
                if (!isLocal) {
                    fileService.copyFromRemote(paramFile, paramFilePath);
                }
                else {
                    this.paramFile = paramFile;
                }
            } catch (Exception e) {
                // Copy failures are wrapped with an empty message and the cause attached.
                throw new RemoteException("", e);
            }
        }
        else {
            paramFilePath = paramFile;
        }
        jrengine.setParamFile(paramFilePath);
    }

    /**
     * Deletes only a file recorded by setParamFile in the local case. The delete result is not
     * checked.
     */
    public void deleteParamFile() throws RemoteException {
        if (paramFile != null) {
            new File(paramFile).delete();
        }
    }

    public void setConnection(String driver, String url, String userName, String password, boolean isFactory)
            throws RemoteException {
        jrengine.setConnection(driver, url, userName, password, isFactory);
    }

    public void setConnection(java.sql.Connection conn, boolean isFactory) throws RemoteException {
        jrengine.setConnection(conn, isFactory);
    }

    public void setConnection(String connName, Connection conn) throws RemoteException {
        jrengine.setConnection(connName, conn);
    }

    public void setConnection(String user, String password, String ds) throws RemoteException {
        jrengine.setConnection(user, password, ds);
    }

    public void setConnection(String user, String password, String ds, String name, String type) throws RemoteException {
        jrengine.setConnection(user, password, ds, name, type);
    }

    public void setThrowException(boolean value) throws RemoteException {
        jrengine.setThrowException(value);
    }

    /**
     * The remote listener is created at most once per context. Registering this context with the
     * engine routes engine events through the callback methods below.
     */
    public void addEngineListener(String address) throws RemoteException {
        if (taskListener == null)
            taskListener = manager.createRemoteTaskListener(address);
        jrengine.addEngineListener(this);
    }

    /**
     * Kept locally as well, so getServerInfo can answer without asking the engine.
     */
    public void setServerInfo(ServerInfo serverInfo) throws RemoteException {
        jrengine.setServerInfo(serverInfo);
        this.serverInfo = serverInfo;
    }


    public ServerInfo getServerInfo() throws RemoteException {
        return serverInfo;
    }

    /**
     * Resolves the real report path, sets the catalog unless the report is a .clx file, and
     * converts reports in an older schema before handing the path to the engine.
     */
    public void setReportName(String folder, String catalog, String rptName)
            throws TaskCanceledException, UnknownResource, RemoteException {
        try {
            // The cancel flag is checked before and after the path lookup, so a cancel arriving
            // during the lookup still stops the call.
            if (cancelled) {
                throw new TaskCanceledException(600032);
            }
            final String realRptName = rscMan.getRptRealPath(folder, catalog,
                rptName, true);
            if (cancelled) {
                throw new TaskCanceledException(600032);
            }
            // For .clx reports no catalog lookup happens, so catalogName keeps any earlier value,
            // or null.
            if (!realRptName.endsWith(".clx")) {
                final String realCatName = rscMan.getRealPath(folder,
                    catalog);
                this.catalogName = realCatName;
                jrengine.setCatName(realCatName);
            }

            // The converter is only used for this check and is destroyed right after.
            final boolean previousSchema = ConverterFactory.getConverter().isPreviousReportSchema(realRptName);
            ConverterFactory.destroy();
            if (previousSchema) {
                // The conversion uses the current catalogName, and the converted path becomes both
                // the engine's report and reportName.
                String realRptNameT = ResourceToolkit.convertingOldReport(
                    this.catalogName, realRptName);
                jrengine.setReportName(realRptNameT);
                this.reportName = realRptNameT;
            }
            else {
                jrengine.setReportName(realRptName);
                this.reportName = realRptName;
            }
        }
        catch (TaskCanceledException tce) {
            throw tce;
        }
        catch (UnknownResource ue) {
            throw ue;
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Versioned variant: the report path comes from folder, report and report version, and the
     * catalog version is used only for the catalog lookup.
     */
    public void setReportName(String folder, String catalog, int catalogVersion,
            String report, int reportVersion)
            throws TaskCanceledException, UnknownResource, RemoteException {
        try {
            if (cancelled) {
                throw new TaskCanceledException(600032);
            }
            final String realRptName = rscMan.getRptRealPath(folder, report,
                reportVersion);
            if (cancelled) {
                throw new TaskCanceledException(600032);
            }
            if (!realRptName.endsWith(".clx")) {
                final String realCatName = rscMan.getRealPath(folder,
                    catalog, catalogVersion);
                this.catalogName = realCatName;
                // An extra cancel check here skips setting the catalog on the engine when
                // cancelled during the catalog lookup.
                if (cancelled) {
                    throw new TaskCanceledException(600032);
                }
                jrengine.setCatName(realCatName);
            }

            final boolean previousSchema = ConverterFactory.getConverter().isPreviousReportSchema(realRptName);
            ConverterFactory.destroy();
            ServiceLogger.logDebug(5600166, new Object[] {realRptName, new Boolean(previousSchema)},
                    5);
            if (previousSchema) {
                String realRptNameT = ResourceToolkit.convertingOldReport(
                    this.catalogName, realRptName);
                jrengine.setReportName(realRptNameT);
                this.reportName = realRptNameT;
            }
            else {
                jrengine.setReportName(realRptName);
                this.reportName = realRptName;
            }
            ServiceLogger.logDebug(6600165,
                                   new Object[] {reportName, this.catalogName}, 6);
        }
        catch (TaskCanceledException tce) {
            throw tce;
        }
        catch (UnknownResource ue) {
            throw ue;
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }

    public void setParamValues(String paramStr) throws RemoteException {
        jrengine.setParamValues(paramStr);
    }

    public void setParamValues(Properties valueTable) throws RemoteException {
        jrengine.setParamValues(valueTable);
    }


    public void setNamedWherePortion(String namedWhere) throws RemoteException {
        jrengine.setNamedWherePortion(namedWhere);
    }

    public void setWherePortion(String whereTable) throws RemoteException {
        jrengine.setWherePortion(whereTable);
    }

    public void setExternalQueryRunner(JRExternalQueryRunner er) {
        jrengine.setExternalQueryRunner(er);
    }

    public void setDHTML(boolean mode) throws RemoteException {
        jrengine.setDHTML(mode);
    }

    /**
     * The cancel flag is checked around the load. Every exception, the cancel exception included,
     * is logged and then rethrown.
     */
    public boolean loadReport() throws Exception {
        int status = 0;
        try {
            if (cancelled) {
                throw new TaskCanceledException(600032);
            }
            boolean b = jrengine.loadReport();
            if (cancelled) {
                throw new TaskCanceledException(600032);
            }
            return b;
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
            throw e;
        }
    }

    public String getStatus() throws RemoteException {
        return jrengine.getStatus();
    }

    public String getReason() throws RemoteException {
        return jrengine.getReason();
    }

    /**
     * Appends the stack trace of the engine's throwable, if any, on a new line after the reason
     * text.
     */
    public String getReasonWithThrowable() throws RemoteException {
        StringBuffer sb = new StringBuffer(jrengine.getReason());
        Throwable ttt = jrengine.getThrowable();
        if (ttt != null) {
            sb.append("\n").append(SchdTools.getStackTraceString(ttt));
        }
        return sb.toString();
    }

    /**
     * Caches the engine's page ACL in pageAcl instead of returning it. isPageAcl and writeACL read
     * that cache, so this must run first.
     */
    public void getPageAcl() throws RemoteException {
        pageAcl = jrengine.getPageACL();
    }

    public boolean isPageAcl() throws RemoteException {
        return pageAcl != null;
    }

    /**
     * Writes the ACL cached by getPageAcl to the given path.
     */
    public void writeACL(String path) throws RemoteException, Exception {
        pageAcl.write(new FileOutputStream(path));
    }

    public int[] getPages() throws RemoteException {
        return jrengine.getPages();
    }

    /**
     *  exit the engine
     */
    public void engineExit() throws RemoteException {
        // A cancelled or already exited context was shut down before, so it is not torn down a
        // second time.
        if (cancelled || pendingTasks == null) {
            return;
        }
        engineExit(false, true);
    }

    /**
     * Tears down the set engine, the engine, the listener and the remote report engines, in that
     * order, and unexports each remote object. Errors are logged so that later cleanup still runs.
     * pendingTasks is left null, so this can run only once per context; engineExit() checks it.
     */
    public void engineExit(boolean cancelledParam, boolean destroyEngine)
            throws RemoteException {
        // Storing the flag first means a later engineExit() returns at once after a cancelled
        // exit.
        this.cancelled = cancelledParam;
        if ((reportSetEngine != null) && destroyEngine) {
            try {
                // reportSetEngine is cleared only when free succeeds. Unexporting with force false
                // leaves the object exported if calls are still in progress, and an object that
                // was never exported is just logged at level 3.
                reportSetEngine.free(cancelledParam);
                try {
                    UnicastRemoteObject.unexportObject(reportSetEngine, false);
                }
                catch (NoSuchObjectException e) {
                    ServiceLogger.logError(e, 3);
                }
                reportSetEngine = null;
            }
            catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }
        // Only a cancelled exit informs the non-bursting result thread.
        if (cancelledParam && (nonBurstingResultThread != null)) {
            nonBurstingResultThread.checkTaskStarted();
        }
        if (jrengine != null) {
            // The listener is removed even when the engine itself is kept, so this context gets no
            // more engine events.
            jrengine.removeEngineListener(this);
            if (destroyEngine) {
                try {
                    jrengine.exit();
                }
                catch (Throwable e) {
                    ServiceLogger.logError(e);
                }
            }
            ServiceLogger.logDebug(4600196,
                                   new Object[] {new Integer(jrengine.getID())}, 4);
        }

        // In a bursting run the executor does the release; otherwise dequeueEngine drops this
        // context's references.
        if (burstingExecutor != null) {
            burstingExecutor.exit();
        }
        else {
            dequeueEngine();
        }

        // The listener is told to quit before it is unexported. Only JRRemoteTaskListener
        // instances are unexported here.
        if (taskListener != null) {
            taskListener.quit();
            if (taskListener instanceof JRRemoteTaskListener) {
                try {
                    UnicastRemoteObject.unexportObject(taskListener, false);
                }
                catch (NoSuchObjectException e) {
                    ServiceLogger.logError(e, 3);
                }
            }
            taskListener = null;
        }

        // Every stored report engine is unexported and its slot cleared. The array itself is
        // dropped only when there was no bursting executor.
        if (reportEngines != null) {
            for (int i = 0; i < reportEngines.length; i++) {
                if (reportEngines[i] != null) {
                    try {
                        UnicastRemoteObject.unexportObject(reportEngines[i], false);
                    }
                    catch (NoSuchObjectException e) {
                        ServiceLogger.logError(e, 3);
                    }
                    reportEngines[i] = null;
                }
            }
            if (burstingExecutor == null) {
                reportEngines = null;
            }
        }

        burstingExecutor = null;
        jrengine = null;
        serverInfo = null;
        pendingTasks.clear();
        pendingTasks = null;
    }

    /**
     * Drops the set-engine reference, then the reference of each slot. Relies on queueElements and
     * reportEngines having the same length, as setRunningSheets builds them.
     */
    public void dequeueEngine() {
        decRptSetEngineRef();
        for (int i = 0; i < queueElements.length; i++) {
            // status 4: engine already processed
            if (queueElements[i].getStatus() != 4) {
                decRptEngineRef(reportEngines[i], queueElements[i]);
            }
        }
    }

    //------------------------------------------//
    // Abort The Running Report Generated Process
    //------------------------------------------//
    public void stopEngineReport() throws RemoteException {
        jrengine.stopReport();
    }

    public int getIOTime() throws RemoteException {
        return jrengine.getIOTime();
    }

    public int getProcessTime() throws RemoteException {
        return jrengine.getProcessTime();
    }

    public boolean getBooleanReturnValue(String boolVarName) throws RemoteException {
        return jrengine.getBooleanReturnValue(boolVarName);
    }

    /**
     * Returns null when no engine exists. Each value is stored as a string. SID is added only when
     * present, because Hashtable rejects null values, and a null reason is stored as the text
     * "null".
     */
    public Hashtable getJREngineProperty() {
        if (jrengine == null) {
            return null;
        }
        Hashtable result = new Hashtable();

        result.put("SingleThread", String.valueOf(jrengine.getSingleThread()));
        String sid = jrengine.getSID();
        if (sid != null) {
            result.put("SID", sid);
        }
        result.put("totalPageNumber", String.valueOf(jrengine.getTotalPageNumber()));
        result.put("reason", String.valueOf(jrengine.getReason()));
        result.put("IOTime", String.valueOf(jrengine.getIOTime()));
        result.put("processTime", String.valueOf(jrengine.getProcessTime()));
        result.put("status", jrengine.getStatus());
        return result;
    }

    public void setAllowFFP(boolean ffp) throws RemoteException {
        jrengine.setAllowFFP(ffp);
    }

    public void setSecurityContext(SecurityContext context)
            throws RemoteException {
        jrengine.setSecurityContext(context);
    }

    public void setAuthencatorMessage(String provider, String host, String proxy)
    throws RemoteException {
        jrengine.setAuthencatorMessage(provider, host, proxy);
    }

    public void setJndiConnection(String dataSource, String userName, String password, String name)
            throws RemoteException, Exception {
        jrengine.setJNDIConnection(dataSource, userName, password, name);
    }

    public void setConnectionInfoProvider(ConnectionInfoProvider provider)
            throws RemoteException {
        jrengine.setConnectionInfoProvider(provider);
    }

    /**
     * Wraps the engine's current ReportInfo, or returns null when there is none.
     */
    public ReportSheetInfo getCurrentReport()
            throws RemoteException {
        final ReportInfo ri = jrengine.getCurrentReport();
        if (ri != null) {
            return new JRReportSheetInfo(ri);
        }
        return null;
    }

    /**
     * A read failure becomes a RemoteException that keeps only the message. The result is null
     * when the engine returns no list; otherwise each ReportInfo is wrapped in order.
     */
    public java.util.Vector getReportsOfReportSet() throws RemoteException {
        Vector ri = null;
        try {
            ri = jrengine.getReportsOfReportSet();
        }
        catch (ReadFailureException e) {
            throw new RemoteException(e.getMessage());
        }
        Vector result = null;
        if (ri != null) {
            result = new Vector();
            for (int i = 0; i < ri.size(); i++) {
                ReportInfo info = (ReportInfo)ri.elementAt(i);
                result.add(new JRReportSheetInfo(info));
            }
        }
        return result;
    }


    /**
     * The set engine is built on the first call and reused afterwards, so later calls ignore their
     * arguments.
     */
    public ReportSetEngine getReportSetEngine(String sheetNames[], String connections[],
                                              String hdsSheetNames[])
            throws Exception, RemoteException {
        if (cancelled) {
            throw new TaskCanceledException(600032);
        }
        if (reportSetEngine == null) {
            reportSetEngine = new JRReportSetEngine(this,
                    ReportSetEngineFactory.getReportSetEngine(jrengine, sheetNames, connections,
                            hdsSheetNames));
        }

        if (cancelled) {
            throw new TaskCanceledException(600032);
        }
        return reportSetEngine;
    }

    /**
     * Maps each name to a local path unless its flag or isSharedDir marks it shared. isSharedFs
     * must be at least as long as names, and null names give null. For names {"/a","/b"} with
     * flags {true,false} and /b not in a shared directory, the result is {"/a",
     * getLocalName("/b")}.
     */
    private String[] resolveLocalNames(String names[], boolean isSharedFs[]) {
        String localNames[] = null;
        if (names != null) {
            localNames = new String[names.length];
            for (int i = 0, j = 0; i < names.length; i++) {
                boolean isShared = isSharedFs[i];
                if (!isShared) {
                    isShared = isSharedDir(names[i]);
                }
                if (!isShared) {
                    localNames[i] = getLocalName(names[i]);
                }
                else {
                    localNames[i] = names[i];
                }
            }
        }
        return localNames;
    }

    public ReportSetEngine getReportSetEngine(String sheetNames[], String connections[],
            boolean isConnectionJndi[], boolean isConnSharedFs[],
            String hdsSheetNames[], boolean schedDPE[], boolean isHDSSharedFs[],
            String urlSessionId, boolean isInnerUse)
            throws Exception, RemoteException {
        if (cancelled) {
            throw new TaskCanceledException(600032);
        }
        // Names are resolved only when the set engine is first built. Later calls return the
        // existing one unchanged.
        if (reportSetEngine == null) {
            String localConnections[] = resolveLocalNames(connections, isConnSharedFs);
            String hdsSheetLocalNames[] = resolveLocalNames(hdsSheetNames, isHDSSharedFs);
            reportSetEngine = new JRReportSetEngine(this,
                    ReportSetEngineFactory.getReportSetEngine(jrengine, sheetNames,
                            localConnections, isConnectionJndi, hdsSheetLocalNames, schedDPE,
                            urlSessionId, isInnerUse));
        }
        if (cancelled) {
            throw new TaskCanceledException(600032);
        }
        return reportSetEngine;
    }

    /**
     * Unlike the other variants, this always builds a new set engine and replaces any earlier one.
     * taskName comes from setIsSubBurstingTask or setIsNonBurstingTask.
     */
    public ReportSetEngine getBurstingReportSetEngine(String sheetNames[], boolean isConnectionJndi[],
            boolean isConnSharedFs[], String hdsSheetNames[], boolean schedDPE[],
            boolean isHDSSharedFs[], DataBlock[] blocks, boolean isSchedule)
            throws Exception, RemoteException {
        if (cancelled) {
            throw new TaskCanceledException(600032);
        }
        // The sheet names go through the same local-name resolution and fill the factory's
        // connection position.
        String localConnections[] = resolveLocalNames(sheetNames, isConnSharedFs);
        String hdsSheetLocalNames[] = resolveLocalNames(hdsSheetNames, isHDSSharedFs);

        // Scheduled runs use the schemas from setSelectedSchemas. Other runs ask the listener
        // registered by addSubTaskThreadListener.
        reportSetEngine = new JRReportSetEngine(this,
                ReportSetEngineFactory.getBurstingReportSetEngine(jrengine, taskName, localConnections,
                isConnectionJndi, hdsSheetLocalNames, schedDPE,
                isSchedule ? selectedSchemas : subTaskListener.getSelectedSchemas(), blocks, isSchedule));

        if (cancelled) {
            throw new TaskCanceledException(600032);
        }
        return reportSetEngine;
    }

    /**
     * Creates the listener once, like addEngineListener, but does not register this context with
     * the engine.
     */
    public void getTaskListener(String address) throws RemoteException {
        if (taskListener == null)
            taskListener = manager.createRemoteTaskListener(address);
    }

    public String getReportName() {
        return reportName;
    }

    /**
     * The engine callbacks below expect taskListener to be set by addEngineListener or
     * getTaskListener. A remote failure is only logged. For error type 2 the text starts with
     * "errorType=2;detectorThread=" followed by the thread's string form.
     */
    public void noteError(java.lang.Thread runnedThread, java.lang.Throwable abnormalExit,
                          int errorType, java.lang.String message) {
        try {
            String information = "errorType=" + errorType + ";detectorThread=" + runnedThread +
                                 ";msg=" + message;
            ServiceLogger.logError(abnormalExit);
            taskListener.noteError(information, abnormalExit);
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void notifyReceiver(EngineErrorListener receiver) {
    }

    /**
     * A thread is passed by its string form, since a Thread object cannot be serialized for a
     * remote call. A null thread is passed as null.
     */
    public void ThreadException(java.lang.Thread thrower, java.lang.Throwable thrnwn) {
        try {
            if (thrower != null) {
                taskListener.ThreadException(thrower.toString(), thrnwn);
            }
            else {
                taskListener.ThreadException(null, thrnwn);
            }
        }
        catch (RemoteException ee) {
            ServiceLogger.logError(ee);
        }
    }

    public void engineMassage(String msg) {
        try {
            taskListener.engineMassage(msg);
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Unlike the other callbacks, a failure here is logged at level 3.
     */
    public void started() {
        try {
            taskListener.started();
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e, 3);
        }
    }

    public void finished() {
        try {
            taskListener.finished();
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setUnvAndRpt(JetUUniverse unv, JetRptReportPanel rpt) {
        jrengine.setUnvAndRpt(unv, rpt);
    }

    public String toString() {
        return super.toString() + "-[jrengine:" + jrengine + "]";
    }

    public String getTempDir() {
        return rscMan.getTempDir();
    }

    public void setIsHtmlPipeLine(boolean isPipe) {
        jrengine.setIsPipe(isPipe);
    }

    public void setNLSBundleInfo(NLSBundleInfo bundleInfo) throws RemoteException {
        jrengine.setNLSBundleInfo(bundleInfo);
    }

    /**
     * Falls back to a default runtime info when the engine has none for this resource.
     */
    public boolean getRuntimePrecision(String resourceName) throws RemoteException {
        RuntimeInfo info = jrengine.getRuntimeInfo(resourceName);
        if (info == null)
            info = EngineRuntimeInfo.createDefaultRuntimeInfo();
        return info.isHighPrecision();
    }

    /**
     * Reads the current or default info, updates both settings, and stores it back, so a resource
     * with no info gets one registered.
     */
    public void setRuntimeInfo(String resourceName, boolean isHighPrecision, String styleGroup)
            throws RemoteException {
        RuntimeInfo info = jrengine.getRuntimeInfo(resourceName);
        if (info == null)
            info = EngineRuntimeInfo.createDefaultRuntimeInfo();
        info.setHighPrecision(isHighPrecision);
        info.setExportStyleGroup(styleGroup);
        jrengine.setRuntimeInfo(resourceName, info);
    }

    /**
     * The schedule exception becomes a RemoteException that keeps only the message.
     */
    public void setXmlStreamFactory(String connectionName, InputStreamFactory streamFactory) throws RemoteException {
        try {
            jrengine.setXmlStreamFactory(connectionName, streamFactory);
        }
        catch (JRScheduleException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    public void setHDSStreamFactory(String hdsConnectionName, String dbSourceName, InputStreamFactory streamFactory) throws RemoteException {
        try {
            jrengine.setHDSStreamFactory(hdsConnectionName, dbSourceName, streamFactory);
        } catch (JRScheduleException e) {
            throw new RemoteException(e.getMessage());
        }
    }


    /**
     * Both constructors only pass their arguments on to RemoteEngineBase.
     */
    public JREngineContext(JRResourceManager rscMan, EngineManager manager)
            throws RemoteException {
        super(rscMan, manager);
    }

    public JREngineContext(String lns, String rns, JRResourceManager rscMan)
            throws RemoteException {
        super(lns, rns, rscMan);
    }

    /**
     * Created by createJREngine and cleared by engineExit.
     */
    protected JREngine jrengine = null;
    /**
     * Built lazily by getReportSetEngine, or replaced by getBurstingReportSetEngine.
     */
    private JRReportSetEngine reportSetEngine = null;

    String reportName = null;
    String catalogName = null;
    private String paramFile = null;
    /**
     * sheetNames, queueElements and reportEngines are parallel arrays indexed by sheet.
     */
    private String sheetNames[] = null;
    private EngineQueueElement queueElements[] = null;
    private ReportEngine reportEngines[] = null;
    private PageACL pageAcl = null;
    private ServerInfo serverInfo = null;
    /**
     * Checked between slow steps, and set only by engineExit(boolean, boolean).
     */
    private boolean cancelled = false;
    private String engineName;
    private String threadName;
    private String keyPrefix;
    private boolean singleThread = true;

    /**
     * Stays -1 unless setRunningSheets(String[], int) sets it. The bursting threads take their
     * priorities from it.
     */
    private int priority = -1;
    /**
     * Non-null until engineExit clears it, and engineExit() uses null as its sign that the exit
     * already happened.
     */
    private Hashtable pendingTasks = new Hashtable();

    MultiBurstingExecutor burstingExecutor = null;
    /**
     * dataBlockSets and dataBlockStreams are keyed by the Integer data block set id from
     * hasNextDataBlockSet. sharedStreams is keyed by shared name.
     */
    private Hashtable dataBlockSets;
    private Hashtable dataBlockStreams;
    private Hashtable sharedStreams;
    private PrepareBurstingDataThread prepareThread = null;
    private NonBurstingResultTaskThread nonBurstingResultThread = null;
    private String selectedSchemas[] = null;


    /**
     * Largest chunk, 32768 bytes, returned by one read of a data block stream.
     */
    final static int DATABLOCK_BUFFER_SIZE = 32 * 1024;

    /**
     * Sets up bursting for one sheet and starts the background threads. Returns false only when
     * the engine cannot initialise the bursting set engine.
     */
    public boolean prepareBurstingData(String sheetName, String sheetFacade[],
                                       Properties userValues, boolean isNonBursting,
                                       Properties nonBurstingOutputSetting)
            throws ReadFailureException {
        threadName = sheetName;
        // keyPrefix heads every result key built by getBurstingResultKey.
        keyPrefix = getReportDisplayName(threadName);
        try {
            jrengine.initBurstingReportSetEngine(sheetName);
        }
        catch (JRScheduleException sie) {
            ServiceLogger.logError(2600231, sie.getMessage(), 2);
            ServiceLogger.logError(sie, 3);
            return false;
        }
        String schemas[] = sheetFacade;
        boolean isUsingDefaultSchemas = false;
        // With no schemas given, the first bursting schema of the report is used and the executor
        // is told the default was taken.
        if (schemas == null) {
            isUsingDefaultSchemas = true;
            BurstingSchema dfSchemas[] = JRTUtil.getReportOfReportSet(jrengine,
                    threadName).getBurstingSchemas();
            schemas = new String[1];
            schemas[0] = dfSchemas[0].getName();
        }
        burstingExecutor = new MultiBurstingExecutor(jrengine, engineName, singleThread, threadName,
                                                     userValues, schemas, isNonBursting,
                                                     isUsingDefaultSchemas);
        if (isNonBursting) {
            nonBurstingResultThread = new NonBurstingResultTaskThread(
                    nonBurstingOutputSetting, schemas, this);
            burstingExecutor.addNonBurstingResultListener(nonBurstingResultThread);
        }
        burstingExecutor.setMaxFileNumberInFolder(ServerEnv.getMaxTempFileNumberInFolder());

        // Fresh tables for each preparation, filled by hasNextDataBlockSet and
        // readSharedDataBlock.
        dataBlockSets = new Hashtable();
        dataBlockStreams = new Hashtable();
        sharedStreams = new Hashtable();
        prepareThread = new PrepareBurstingDataThread(this);
        prepareThread.setPriority(priority);
        prepareThread.start();
        if (nonBurstingResultThread != null) {
            // The non-bursting thread runs one priority level below the preparation thread and is
            // named after the calling thread with a suffix.
            nonBurstingResultThread.setPriority(priority - 1);
            nonBurstingResultThread.setName(Thread.currentThread().getName() +
                    " Non-Bursting Result");
            nonBurstingResultThread.start();
        }
        return true;
    }

    /**
     * The report's first bursting schema, the same default prepareBurstingData uses.
     */
    public String getDefaultSchema(String rsName) throws ReadFailureException {
        return JRTUtil.getReportOfReportSet(jrengine, rsName).
                getBurstingSchemas()[0].getName();
    }

    public void setSelectedSchemas(String schemas[]) throws RemoteException {
        selectedSchemas = schemas;
    }

    /**
     * Returns null when the executor has no more sets. Otherwise it returns {id, recipients, block
     * count, result key, schema name}. The set and its opened streams stay stored under the id
     * until notifyFinishedRunDataBlock.
     */
    public Object[] hasNextDataBlockSet() throws DSException {
        DataBlockSet dbs = burstingExecutor.getNextBurstingDataBlockSet();
        if (dbs != null) {
            Object result[] = new Object[5];
            result[0] = new Integer(dbs.getId());
            result[1] = dbs.getRecipients();
            result[2] = new Integer(dbs.getDataBlocks().length);
            result[3] = getBurstingResultKey(dbs.getKeyStr());
            result[4] = dbs.getBurstingSchemaName();
            ServiceLogger.logDebug(6600239, new Object[] {result[0],
                            dbs.getKeyStr(), result[2]}, 6);
            dataBlockSets.put(result[0], dbs);
            DataBlock blocks[] = dbs.getDataBlocks();
            InputStream streams[] = new InputStream[blocks.length];
            for (int i = 0; i < blocks.length; i++) {
                try {
                    // A block whose stream fails to open is logged and leaves a null slot.
                    streams[i] = blocks[i].getStream();
                }
                catch (IOException iex) {
                    ServiceLogger.logError(iex, 2);
                }
            }
            dataBlockStreams.put(result[0], streams);
            return result;
        }
        return null;
    }

    /**
     * Returns the display name of the report whose name matches, or an empty string when none
     * matches or the list cannot be read.
     */
    private String getReportDisplayName(String reportName) {
        Vector reports = null;
        try {
            reports = jrengine.getReportsOfReportSet();
        }
        catch (ReadFailureException e1) {
            return "";
        }
        ReportInfo ri;
        for (int i = 0; i < reports.size(); i++) {
            ri = (ReportInfo) reports.elementAt(i);
            if (ri.getRptName().equals(reportName)) {
                return ri.getRptDisplayName();
            }
        }
        return "";
    }

    /**
     * Joins keyPrefix and segment with "_" and cuts the result to 60 characters. A 5-character
     * prefix with a 70-character segment gives 76 characters, so the last 16 are lost.
     */
    private String getBurstingResultKey(String segment) {
        StringBuffer sb = new StringBuffer(keyPrefix);
        sb.append("_").append(segment);
        String result = null;
        if (sb.length() <= 60) {
            result = sb.toString();
        }
        else {
            result = sb.substring(0, 60);
        }
        return result;
    }

    /**
     * Reads the next chunk of one block from the stream opened in hasNextDataBlockSet. Each call
     * continues where the last one stopped, and an empty array marks the end.
     */
    public byte[] readDataBlock(int dataBlockSetId, int index) throws IOException {
        InputStream dataBlockStreams[] = ((InputStream[]) this.dataBlockStreams.get(new Integer(dataBlockSetId)));
        InputStream stream = dataBlockStreams[index];
        return readStreamChunk(stream);
    }

    /**
     * Makes a single read of at most 32 KB and returns an array sized to the bytes read. A short
     * array need not mean the end of data; end of stream gives an empty array.
     */
    private byte[] readStreamChunk(InputStream stream) throws IOException {
        byte[] buffer = new byte[DATABLOCK_BUFFER_SIZE];
        int len = stream.read(buffer, 0, buffer.length);
        if (len <= DATABLOCK_BUFFER_SIZE) {
            if (len == -1) {
                len = 0;
            }
            byte[] nb = new byte[len];
            System.arraycopy(buffer, 0, nb, 0, len);
            return nb;
        }
        return buffer;
    }

    public String getDataSetName(int dataBlockSetId, int index) throws RemoteException {
        DataBlock blocks[] = ((DataBlockSet) this.dataBlockSets.get(new Integer(dataBlockSetId))).
                getDataBlocks();
        return blocks[index].getDataSetName();
    }

    /**
     * Returns null for a block slot that holds no block.
     */
    public String getSharedDataSetName(String sharedName, int index) throws Exception,
            RemoteException {
        DataBlock blocks[] = burstingExecutor.getSharedDataBlocks(sharedName);
        if (blocks[index] != null) {
            return blocks[index].getDataSetName();
        }
        return null;
    }

    /**
     * Shared blocks are read by many callers, so each call starts over from the beginning and
     * skips skipLength bytes. For example, a skipLength of 65536 returns the third 32 KB chunk.
     */
    public byte[] readSharedDataBlock(String sharedName, int index, int skipLength) throws Exception,
            RemoteException {
        BufferedInputStream streams[] = null;
        // The map lock makes sure each shared name has its streams opened only once.
        synchronized (sharedStreams) {
            if (!sharedStreams.containsKey(sharedName)) {
                DataBlock blocks[] = burstingExecutor.getSharedDataBlocks(sharedName);
                BufferedInputStream sts[] = new BufferedInputStream[blocks.length];
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] != null) {
                        sts[i] = new BufferedInputStream(blocks[i].getStream());
                        // The mark is set at the start so reset can return there, with a read
                        // limit just above the bytes available.
                        sts[i].mark(sts[i].available() + 1);
                    }
                }
                sharedStreams.put(sharedName, sts);
            }
            streams = ((BufferedInputStream[]) sharedStreams.get(sharedName));
        }
        BufferedInputStream stream = streams[index];
        if (stream != null) {
            // Locking the stream keeps reset, skip and read together when several callers read the
            // same block.
            synchronized (stream) {
                stream.reset();
                stream.skip(skipLength);
                return readStreamChunk(stream);
            }
        }
        return null;
    }

    /**
     * Counts every slot, including slots that hold no block.
     */
    public int getSharedDataBlockNumber(String sharedName) throws Exception, RemoteException {
        DataBlock blocks[] = burstingExecutor.getSharedDataBlocks(sharedName);
        return blocks.length;
    }

    /**
     * Forgets the set, closes its opened streams, then tells the executor that this set is done.
     */
    public void notifyFinishedRunDataBlock(int id) throws RemoteException {
        dataBlockSets.remove(new Integer(id));
        InputStream streams[] = (InputStream[]) dataBlockStreams.remove(new Integer(id));
        for (int i = 0; i < streams.length; i++) {
            if (streams[i] != null) {
                try {
                    streams[i].close();
                }
                catch (IOException ioex) {
                    ServiceLogger.logError(ioex, 3);
                }
            }
        }
        burstingExecutor.runBurstingDataBlockFinished(id);
    }

    /**
     * Called from the preparation thread to pass a failure on to the remote listener.
     */
    void failToPrepareData(Exception ex) throws RemoteException {
        taskListener.failToPrepareData(ex);
    }

    /**
     * subBurstingTask becomes true only through setIsSubBurstingTask, and taskName is read by
     * getBurstingReportSetEngine.
     */
    private boolean subBurstingTask = false;
    private String taskName = null;
    private SubTaskThreadListener subTaskListener = null;

    public void setIsSubBurstingTask(String taskName) {
        subBurstingTask = true;
        this.taskName = taskName;
    }

    public void setIsNonBurstingTask(String taskName) {
        this.taskName = taskName;
    }

    public boolean getIsSubBurstingTask() {
        return subBurstingTask;
    }

    public void addSubTaskThreadListener(SubTaskThreadListener listener) {
        subTaskListener = listener;
    }

    /**
     * Row 0 flags reports with PLS, and row 1 flags reports with CLS or RLS, one column per
     * requested name. Names not found stay false, and a read failure is logged and leaves every
     * flag false.
     */
    public boolean[][] isHasPLSandSecConstraint(String[] reportNames)
            throws RemoteException {
        boolean[][] flags = new boolean[2][reportNames.length];
        try {
            Vector v = jrengine.getReportsOfReportSet();
            for (int i = 0; i < reportNames.length; i++) {
                Enumeration enu = v.elements();
                while (enu.hasMoreElements()) {
                    ReportInfo ri = (ReportInfo)enu.nextElement();
                    if (ri.getRptName().equals(reportNames[i])) {
                        flags[0][i] = ri.hasPLS();
                        flags[1][i] = (ri.hasCLS() || ri.hasRLS());
                    }
                }
            }
        }catch(ReadFailureException rfe) {
            ServiceLogger.logError(rfe);
        }
        return flags;
    }
}
