/*
 * Declares the remote object that RemoteReportServerToolkit looks up under REMOTE_NAME. It covers
 * lifecycle calls (init, start, restart, shutdown, isStarted), running and exporting reports,
 * scheduled and active tasks, script files, and getters for many subordinate remote managers and
 * services. Clients reach the rest of the server API through getters that return other Remote
 * interfaces, such as getReportInfo returning RemoteReportInfo. The toolkit uses isStarted as its
 * liveness probe before reusing a cached stub, and uses isClusterEnable and getClusterService to
 * find the admin member. Every method declares RemoteException; the report-running methods add
 * RptServerException or TooManyReportsException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.WebPageOptions;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.rmi.admin.RemoteAdminService;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.api.rmi.ui.RemoteWebUIConfig;
import jet.server.intf.dhtml.RemoteDHTMLClientService;
import jet.server.intf.dhtml.RemoteDHtmlAPI;
import jet.server.intf.dhtml.RemoteFileAccessService;
import jet.server.intf.dhtml.RemoteHelpAPI;

public interface RemoteRptServer extends Remote {

    /**
     * The toolkit passes this name to RemoteObjectFactory.getRemoteObject together with a host and
     * port, so changing it changes which remote object those lookups find.
     */
    public static final String REMOTE_NAME = "RemoteRptServer";
    

    /**
     * Whether this Report Service is started.
     */
    public boolean isStarted() throws RemoteException;

    /**
     * Shut down this Report Service.
     */
    public void shutdown() throws RemoteException;

    /**
     * Get the Resource manager.
     */
    public RemoteResourceManager getResourceManager() throws RemoteException;

    /**
     * Get the security web adaptor.
     */
    public RemoteSecurityWebAdaptor getSecurityWebAdaptor()
            throws RemoteException;

    /**
     * Get the Simple DHtml API object.
     */
    public RemoteDHtmlAPI getSimpleDHtmlService() throws RemoteException;

    /**
     * Get the DHTML Client Service object.
     */
    public RemoteDHTMLClientService getDHTMLClientService()
            throws RemoteException;

    /**
     * Get the File Access Service object.
     */
    public RemoteFileAccessService getFileAccessService()
            throws RemoteException;

    /**
     * Get the help Service object.
     */
    public RemoteHelpAPI getHelpService() throws RemoteException;

    /**
     * Get the Temp Result Owner Manager object.
     */
    public RemoteTempResultOwnerManager getTempResultOwnerManager()
            throws RemoteException;

    /**
     * 
     * Sets the Remote Temp Result OwnerManager
     * 
     * @param mng
     *            The Remote Temp Result Owner Manager
     */
    public void setTempResultOwnerManager(RemoteTempResultOwnerManager mng)
            throws RemoteException;

    /**
     * Get UserSessionManager.
     */
    public RemoteUserSessionManager getUserSessionManager()
            throws RemoteException;

    /**
     * Sets the User Session Manager
     * 
     * @param mng
     *            The Remote User Session Manager
     */
    public void setUserSessionManager(RemoteUserSessionManager mng)
            throws RemoteException;

    /**
     * Returns another remote object rather than serialized data, so each call made on it is also a
     * network call.
     */
    public RemoteRstResultInfo getRstResultInfo(String strResultID)
            throws RemoteException;

    /**
     * Create an ReportInfo object for a specified result resource.
     * 
     * @return An instance of ReportInfo for the resource.
     */
    public RemoteReportInfo getReportInfo(String resultName, String reportName,
            String userName) throws RemoteException;

    /**
     * Get the Catalog Information object.
     */
    public RemoteCatalogInfo getCatalogInfo(String strCatalog, String strFilter,
            int iProductID) throws RemoteException;

    /**
     * Declares RptServerException besides RemoteException; the plural submitScheduledTasks further
     * down takes an array of Properties and returns an Object array.
     */
    public String submitScheduledTask(String userID, Properties props)
            throws RemoteException, RptServerException;

    /**
     * submit an existing report to be run.
     * 
     * @param reportName
     *            the name of the report to be run, which is an existing
     *            scheduled task.
     */
    public String runTask(String reportName, Properties props)
            throws RemoteException, RptServerException;

    /**
     * The three run variants share the same four leading arguments, and runReportWithTimeouts adds
     * a long. All three may throw TooManyReportsException as well as RptServerException.
     */
    public String runReport(String reportName, String strResultId,
            String userName, Properties props) throws RemoteException,
            RptServerException, TooManyReportsException;

    public String runReportNotWaitResult(String reportName, String strResultId,
            String userName, Properties props) throws RemoteException,
            RptServerException, TooManyReportsException;

    public String runReportWithTimeouts(String reportName, String strResultId,
            String userName, Properties props, long timeouts)
            throws RemoteException, RptServerException, TooManyReportsException;

    public RemoteLargeReportManager getLargeReportManager()
            throws RemoteException;

    public boolean isTempResultReady(String resultID) throws RemoteException,
            RptServerException;

    /**
     * The only method in this interface that declares InterruptedException, so callers must handle
     * it alongside RemoteException.
     */
    public String waitTempResultReady(String resultID) throws RemoteException,
            InterruptedException;

    /**
     * Both export methods take their options as a String plus Properties; this one returns a
     * String, and exportResult returns an ExportedFileList.
     */
    public String exportResultToOneFormat(String resultID, String props,
            Properties clientProps) throws RemoteException, RptServerException;

    public ExportedFileList exportResult(String resultID, String props,
            Properties clientProps) throws RemoteException, RptServerException;

    public RemoteResultVersionTable getResultVersionTable()
            throws RemoteException;

    public Properties getScheduledTask(String strSchedulerName)
            throws RemoteException;

    public boolean removeScheduledTask(String strSchedulerName)
            throws RemoteException;

    public boolean enableScheduledTask(String strSchedulerName)
            throws RemoteException;

    public boolean disableScheduledTask(String strSchedulerName)
            throws RemoteException;

    public boolean stopActiveTask(String strQueueTaskId)
            throws RemoteException;

    public boolean stopActiveTaskByUser(String strQueueTaskId, String userId)
            throws RemoteException;

    public Vector getScheduledTasks() throws RemoteException;

    public Vector getScheduledTasksByUser(String strFilter)
            throws RemoteException;

    public Vector getActiveTasks() throws RemoteException;

    public Vector getActiveTasksByUser(String strFilter)
            throws RemoteException;

    public RemoteCompletedTaskTable getCompletedTaskTable()
            throws RemoteException;

    public Vector getPrinters() throws RemoteException;

    public Hashtable getMediaTray() throws RemoteException;

    /**
     * All six settings, including bigDataThresh, are passed as Strings, and the call declares
     * RptServerException.
     */
    public void setJDBCConnection(String poolName, String driver, String url,
            String userName, String password, String bigDataThresh)
            throws RemoteException, RptServerException;

    public void publishResultToVersion(String resultId, Properties props)
            throws RemoteException, RptServerException;

    public RemoteVersionAmountLimitTable getVersionAmountLimitTable()
            throws RemoteException;

    public boolean isRunningQueue() throws RemoteException;

    public boolean isTaskQueueFull(int iDelayTime) throws RemoteException;

    public String saveScheduledToFile(String[] id, String fileName, boolean overwite) throws RemoteException;

    public String loadScheduledFromFile(String orgFileName)
            throws RemoteException;
    
    public String saveScheduledToScriptFile(String[] id)
            throws RemoteException;

    /**
     * copySchedules, deleteSchedules, enableSchedules and disableSchedules share one shape: an id
     * array and a user name go in, a String comes out, and only RemoteException is declared.
     */
    public String copySchedules(String[] ids, String userName)
            throws RemoteException;

    public String deleteSchedules(String[] ids, String userName)
            throws RemoteException;

    public String enableSchedules(String[] ids, String userName)
            throws RemoteException;

    public String disableSchedules(String[] ids, String userName)
            throws RemoteException;
    
    public String getFilenames(String folder, int versionNum) throws RemoteException;

    /**
     * Declared without public, but interface methods are implicitly public, so it can be called
     * like the rest.
     */
    boolean canAutoRefresh(String resultId) throws RemoteException;

    void setRefreshed(String resultID, boolean lastRefreshState)
            throws RemoteException;

    boolean isHtmlPipeLine(String serial) throws RemoteException;
    
    /**
     * The toolkit calls getClusterService().getLocalMember().isAdmin() on stubs of this interface.
     * The first admin lookup calls isClusterEnable beforehand, while findAdminServer calls it
     * without that check.
     */
    public RemoteClusterService getClusterService() throws RemoteException;
    
    public RemoteAdminService getAdminService() throws RemoteException;
    
    public MonitorService getMonitorService() throws RemoteException;
    
    public ClusterMonitor getClusterMonitor() throws RemoteException;
    
    public boolean isClusterEnable() throws RemoteException;
    
	/**
	 * Returns the remote recorder whose records are DOM Documents addressed by user name or report
	 * file name.
	 */
	public RemoteParameterRecorder getParameterRecorder() throws RemoteException;

	/**
	 * getUserPreferenceManager and getUserDHTMLPreferenceManager return the same interface type;
	 * the implementation decides which preferences each one serves.
	 */
	public RemoteUserPreferenceManager getUserPreferenceManager() throws RemoteException;


	public RemoteProfileManager getProfileManager() throws RemoteException;

	public RemoteUserPreferenceManager getUserDHTMLPreferenceManager() throws RemoteException;

    /**
     * Returns a long, unlike the String ids returned by the run methods above, and declares
     * RptServerException.
     */
    public long runTestReport(Properties props) throws RemoteException, RptServerException;

    public String getHomePath() throws RemoteException;

    public String getDynamicClassDir() throws RemoteException;

    public int getBuildNumber() throws RemoteException;
    
    public String[] getScriptsList() throws RemoteException;
    
    public String loadScriptFromFile(String orgFileName) throws RemoteException;
    
    public boolean saveScriptToFile(String fileName, String content) throws RemoteException;
    
    public boolean isScriptFileExist(String fileName) throws RemoteException;
    
    public void delScriptFile(String fileName) throws RemoteException;

    RemoteOndemandReportManager getOndemandReportManager() throws RemoteException;

	/**
	 * The two overloads that take an int report type and an int parameter mode differ only in the
	 * trailing Hashtable of input values; the three-String form above takes a user name instead.
	 */
	RemoteReportInfo getReportInfo(String resultName, String reportName, int reportType, String lang, int paramMode)
			throws RemoteException;
	
	RemoteReportInfo getReportInfo(String resultName, String reportName, int reportType, String lang, int paramMode, Hashtable inputvalues)
	        throws RemoteException;

    public WebPageOptions getWebPageOptions() throws RemoteException;
    
    public String exportScripts(String strResultID, String[] names) throws RemoteException;

    /**
     * Declares RptServerException and returns an array of Properties.
     */
    public Properties[] parseScripts(String resultId) throws RemoteException, RptServerException;
    
    public RemoteTriggerManager getTriggerManager() throws RemoteException;
    
    /**
     * Submit scheduled tasks for a user.
     * 
     * @param userId
     * @param orders
     */
    public Object [] submitScheduledTasks(String userId, Properties[] orders) throws RemoteException, RptServerException;
    
    public String[] getPaperList() throws RemoteException;
    
 	public void init(Properties props) throws RemoteException;
 	public void start() throws RemoteException;
 	public void restart(Properties props) throws RemoteException;
 	public void dumpEnginesInfo() throws RemoteException;
 	/**
 	 * Written with the fully qualified java.util.List, which is the same type as the imported
 	 * List; the signature does not fix the element type.
 	 */
 	public java.util.List getEngineErrors(String resultSerial) throws RemoteException;
 	public RemoteWebUIConfig getWebUIConfig() throws RemoteException;
   	public boolean isFreeVirtualAppliance() throws RemoteException;
   	public String getLicenceExpiredDate() throws RemoteException;
}
