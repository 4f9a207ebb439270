/*
 * Declares the server's public surface. It covers the lifecycle through init, start, restart and
 * shutdown, getters for service and manager objects, and running and exporting reports. It also
 * covers scheduled, active and completed tasks, scripts, printers and triggers. Properties objects
 * carry environment settings and task and report parameters. The report-running calls declare
 * checked exceptions, while most schedule and script calls return a String or boolean and declare
 * none.
 */
package jet.server.api;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.admin.AdminService;
import jet.server.api.cluster.ClusterService;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.trigger.TriggerManager;
import jet.server.api.ui.WebUIConfig;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.HelpAPI;
import jet.web.dhtml.SimpleDHtmlAPI;
import jet.webreport.FileAccessService;

public interface RptServer
{
	/**
	 * init and restart both take a Properties object, and isStarted reports the running state as a
	 * boolean.
	 */
	public void init(Properties servEnv);

	public void start();
	
	public boolean isStarted();

	public void restart(Properties servEnv);

	public void shutdown();

	public ServerEnv getServerEnv();

	public ResourceManager getResourceManager();

	public SecurityWebAdaptor getSecurityWebAdaptor();

	public SimpleDHtmlAPI getSimpleDHtmlService();

	public DHTMLClientService getDHTMLClientService();

	public FileAccessService getFileAccessService();

	public HelpAPI getHelpService();

	public TempResultOwnerManager getTempResultOwnerManager();

	public LargeReportManager getLargeReportManager();
	
	/**
	 * The temp-result owner manager and the user session manager are the only managers here with
	 * setters, so implementations accept a replacement for them.
	 */
	public void setTempResultOwnerManager(TempResultOwnerManager tempResultOwnerManager);

	public UserSessionManager getUserSessionManager();
	
	public void setUserSessionManager(UserSessionManager userSessionManager);

	public RstResultInfo getRstResultInfo(String rstFileName);

	/**
	 * getReportInfo has three overloads. The first takes a path, a security id and a user id. The
	 * second adds a result type and a parameter display type as ints. The third also adds a
	 * Hashtable of client parameters.
	 */
	public ReportInfo getReportInfo(String path, String securityId,
			String userId);

	public CatalogInfo getCatalogInfo(
			String path,
			String userId,
			int showRptParamsType);

	public ReportInfo getReportInfo(
			String path,
			String securityId,
			int resultType,
			String userId,
			int showRptParamsType);

	public ReportInfo getReportInfo(
			String path,
			String securityId,
			int resultType,
			String userId,
			int showRptParamsType,
			Hashtable cliParams);

	/**
	 * submitScheduledTask and runTask both take a name and Properties, return a String and declare
	 * RptServerException.
	 */
	public String submitScheduledTask(String taskName, Properties taskParams)
			throws RptServerException;
	
	public String runTask(String taskName, Properties params)
		throws RptServerException;
	
	/**
	 * runReport returns a String and declares TooManyReportsException as well as
	 * RptServerException. The NotWaitResult and WithTimeouts variants do the same.
	 */
	public String runReport(String path, String rptResultFileName,
			String securityId, Properties reportParams)
			throws RptServerException, TooManyReportsException;

	public String runReportNotWaitResult(
			String path,
			String rptResultFileName,
			String securityId,
			Properties reportParams)
			throws RptServerException, TooManyReportsException;

	//call isTempResultReady to check the status of specifed result
	public String runReportWithTimeouts(
			String path,
			String rptResultFileName,
			String securityId,
			Properties reportParams,
			long timeoutValue)
			throws RptServerException, TooManyReportsException;

	/**
	 * isTempResultReady declares RptServerException. waitTempResultReady declares only
	 * InterruptedException, so interrupting a caller inside it surfaces as that exception.
	 */
	public boolean isTempResultReady(String tmpRstFileName)
			throws RptServerException;
	
	public String waitTempResultReady(String tmpRstFileName)
			throws InterruptedException;

	/**
	 * Both export calls take a result file name, a format string and client Properties. One
	 * returns a String, the other an ExportedFileList.
	 */
	public String exportResultToOneFormat(
			String rstFileName,
			String format,
			Properties cliParams)
			throws RptServerException;

	public ExportedFileList exportResult(
			String rstFileName,
			String format,
			Properties cliParams)
			throws RptServerException;

	public ResultVersionTable getResultVersionTable();

	public Properties getScheduledTask(String taskName);
	
	public boolean removeScheduledTask(String taskName);
	
	public boolean enableScheduledTask(String taskName);
	
	public boolean disableScheduledTask(String taskName);

	/**
	 * Stopping a task, and listing scheduled or active tasks, each come in a plain form and a
	 * per-user form. The listings return raw Vectors.
	 */
	public boolean stopActiveTask(String taskName);

	public boolean stopActiveTaskByUser(String taskName, String userId);

	public Vector getScheduledTasks();

	public Vector getScheduledTasksByUser(String userId);

	public Vector getActiveTasks();

	public Vector getActiveTasksByUser(String userId);

	public CompletedTaskTable getCompletedTaskTable();

	public Vector getPrinters();

	public Hashtable getMediaTray();

	/**
	 * All connection settings, the pool size included, are passed as Strings.
	 */
	public void setJDBCConnection(String connectionURL, String userName,
			String passWord, String schema, String driverClassName, String poolSize)
			throws RptServerException;

	public void publishResultToVersion(String resultFileName, Properties infos)
			throws RptServerException;

	public VersionAmountLimitTable getVersionAmountLimitTable();

	public boolean isRunningQueue();

	public boolean isTaskQueueFull( int firstPageSize );

	/**
	 * The bulk schedule calls take an array of task names and return a String. delete, enable and
	 * disable also take an administrator name, and copy takes a target user name.
	 */
	public String saveScheduledToFile(String[] taskNames, String fileName, boolean overwrite);

	public String loadScheduledFromFile(String fileName);

	public String saveScheduledToScriptFile(String[] taskNames);

	public String copySchedules(String[] taskNames, String toUserName);

	public String deleteSchedules(String[] taskNames, String administrator);

	public String enableSchedules(String[] taskNames, String administrator);

	public String disableSchedules(String[] taskNames, String administrator);
	
	public String getFilenames(String dir, int types);
	
	public boolean canAutoRefresh(String rptName);
	
	public void setRefreshed(String rptName, boolean autoRefresh);
	
	public boolean isHtmlPipeLine(String rptName);
	
	public ClusterService getClusterService();
	
	public AdminService getAdminService();
	
	public MonitorService getMonitorService();
	
	public ClusterMonitor getClusterMonitor();
	
	public boolean isClusterEnable();
	
	public ParameterRecorder getParameterRecorder();
	
	public UserPreferenceManager getUserPreferenceManager();
	public UserPreferenceManager getUserDHTMLPreferenceManager();
	
	public ProfileManager getProfileManager();
	
	/**
	 * Returns a long rather than a result file name like runReport does.
	 */
	public long runTestReport(Properties props) throws RptServerException;

	public String[] getScriptsList();

	public String loadScriptFromFile(String scriptName);
	
	public boolean saveScriptToFile(String scriptName, String content);

	public boolean isScriptFileExist(String scriptName);

	public void delScriptFile(String scriptName);

	public OndemandReportManager getOndemandReportManager();
	
	/**
	 * exportScripts takes a user name and script names and returns a String. parseScripts goes the
	 * other way, turning text into an array of Properties, and can throw RptServerException.
	 */
	public String exportScripts(String userName, String scripts[]);

	public Properties[] parseScripts(String content) throws RptServerException;

	public TriggerManager getTriggerManager();
	
	/**
	 * Takes a report prefix and an array of Properties and returns an Object array.
	 */
	public Object[] submitScheduledTasks(String rptPrefix, Properties[] reports) 
			throws RptServerException;
	
	public String[] getPaperList();

	public void dumpEnginesInfo();

	/**
	 * A method to retrieve bursting report generating error from specified engine
	 * @param engineId
	 * @return list of RptServerException, empty list already if no error happened.
	 */	
	public List getEngineErrors(String engineId);
	public WebUIConfig getWebUIConfig();

	/**If current JREntServer is free virtual appliance
	 */
	public boolean isFreeVirtualAppliance();

	/**If current JREntServer will expire, if will, return expired date
	 */
	public String getLicenceExpiredDate();
}
