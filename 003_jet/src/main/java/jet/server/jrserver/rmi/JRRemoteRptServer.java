/*
 * Wraps a local RptServer as an RMI remote object so clients can run reports, manage schedules,
 * scripts, results and sub-services on it. Most methods forward straight to the wrapped server,
 * and some reorder arguments on the way. Getters for sub-services build an exported JRRemote
 * wrapper around the server's local object; some cache it in a field on first call and reuse it,
 * while others build a new one on every call. shutdown stops the server and clears the cached
 * wrappers it lists, so later getters wrap whatever the server returns afterward.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.WebPageOptions;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.rmi.RemoteCatalogInfo;
import jet.server.api.rmi.RemoteCompletedTaskTable;
import jet.server.api.rmi.RemoteLargeReportManager;
import jet.server.api.rmi.RemoteOndemandReportManager;
import jet.server.api.rmi.RemoteParameterRecorder;
import jet.server.api.rmi.RemoteProfileManager;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteResultVersionTable;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.api.rmi.RemoteRstResultInfo;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;
import jet.server.api.rmi.RemoteTempResultOwnerManager;
import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;
import jet.server.api.rmi.admin.RemoteAdminService;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.api.rmi.ui.RemoteWebUIConfig;
import jet.server.intf.dhtml.RemoteDHTMLClientService;
import jet.server.intf.dhtml.RemoteDHtmlAPI;
import jet.server.intf.dhtml.RemoteFileAccessService;
import jet.server.intf.dhtml.RemoteHelpAPI;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.jrrmisvr.JRTempResultOwnerManager;
import jet.server.jrrmisvr.JRUserSessionManager;
import jet.server.jrserver.JRWebPageOptions;
import jet.server.jrserver.rmi.admin.JRRemoteAdminService;
import jet.server.jrserver.rmi.cluster.JRRemoteClusterService;
import jet.server.jrserver.rmi.dhtml.JRRemoteDHTMLClientService;
import jet.server.jrserver.rmi.dhtml.JRRemoteDHtmlAPI;
import jet.server.jrserver.rmi.dhtml.JRRemoteFileAccessService;
import jet.server.jrserver.rmi.dhtml.JRRemoteHelpAPI;
import jet.server.jrserver.rmi.ui.JRRemoteWebUIConfig;

public class JRRemoteRptServer extends UnicastRemoteObject implements RemoteRptServer {
	/**
	 * The local server that every forwarded call goes to; it is set once in the constructor and
	 * never replaced.
	 */
	private RptServer server = null;
	/**
	 * This field and the fields below it cache exported wrappers: each is null until its getter
	 * first runs, then holds that wrapper. shutdown sets most of them back to null.
	 */
	private RemoteResourceManager resourceManager = null;
	private RemoteSecurityWebAdaptor securityWebAdaptor = null;
	private RemoteTempResultOwnerManager tempResultOwnerManager = null;
	private RemoteLargeReportManager largeReportManager = null;
	private RemoteUserSessionManager userSessionManager = null;
	private RemoteResultVersionTable resultVersionTable = null;
	private RemoteCompletedTaskTable completedTaskTable = null;
	private RemoteVersionAmountLimitTable versionAmountLimitTable = null;
	private RemoteClusterService clusterService = null;
	private RemoteUserPreferenceManager userPreferenceManager = null;
	private RemoteParameterRecorder parameterRecorder = null;
	private RemoteProfileManager profileManager = null;
	private RemoteUserPreferenceManager userDHTMLPreferenceManager = null;
	private RemoteDHtmlAPI simpleDHtmlService = null;
	private RemoteDHTMLClientService dhtmlClientService = null;
	private RemoteFileAccessService fileAccessService = null;
	private RemoteHelpAPI helpService = null;
    /**
     * Cached admin-service wrapper; getAdminService fills it only when the RMI admin service
     * setting is enabled.
     */
    private RemoteAdminService getAdminService;

	public JRRemoteRptServer(RptServer server) throws RemoteException {
		// The object is exported on the port parsed from ServerEnv's fixed RMI port setting; a
		// result of 0 lets RMI choose any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.server = server;
	}

	public boolean isStarted() throws RemoteException {
		return server.isStarted();
	}

	public void shutdown() throws RemoteException {
		// The server is stopped first; the fields are then cleared so that a later getter builds a
		// fresh wrapper instead of returning one that points at objects from before the shutdown.
		server.shutdown();
		resourceManager = null;
		securityWebAdaptor = null;
		tempResultOwnerManager = null;
		largeReportManager = null;
		userSessionManager = null;
		resultVersionTable = null;
		completedTaskTable = null;
		versionAmountLimitTable = null;
		clusterService = null;
		userPreferenceManager = null;
		parameterRecorder = null;
		profileManager = null;
		simpleDHtmlService = null;
		dhtmlClientService = null;
		fileAccessService = null;
		helpService = null;
	}

	public jet.server.api.ServerEnv getServerEnv() throws RemoteException {
		return server.getServerEnv();
	}

	public RemoteResourceManager getResourceManager() throws RemoteException {
		// The server's resource manager is cast to ExResourceManager, so a different
		// implementation makes this throw ClassCastException; the wrapper is built once and
		// reused.
		if (resourceManager == null)
			resourceManager = new JRRemoteResourceManager((ExResourceManager) server.getResourceManager());
		return resourceManager;
	}

	public RemoteSecurityWebAdaptor getSecurityWebAdaptor() throws RemoteException {
		if (securityWebAdaptor == null)
			securityWebAdaptor = new JRRemoteSecurityWebAdaptor(server.getSecurityWebAdaptor());
		return securityWebAdaptor;
	}

	public RemoteDHtmlAPI getSimpleDHtmlService() throws RemoteException {
		// This getter and the following cached getters follow the same pattern: test the field,
		// wrap the server's object on the first call, and return the same wrapper afterward.
		if (simpleDHtmlService == null)
			simpleDHtmlService = new JRRemoteDHtmlAPI(server.getSimpleDHtmlService());
		return simpleDHtmlService;
	}

	public RemoteDHTMLClientService getDHTMLClientService() throws RemoteException {
		if (dhtmlClientService == null)
			dhtmlClientService = new JRRemoteDHTMLClientService(server.getDHTMLClientService());
		return dhtmlClientService;
	}

	public RemoteFileAccessService getFileAccessService() throws RemoteException {
		if (fileAccessService == null)
			fileAccessService = new JRRemoteFileAccessService(server.getFileAccessService());
		return fileAccessService;
	}

	public RemoteHelpAPI getHelpService() throws RemoteException {
		if (helpService == null)
			helpService = new JRRemoteHelpAPI(server.getHelpService());
		return helpService;
	}

	public RemoteTempResultOwnerManager getTempResultOwnerManager() throws RemoteException {
		if (tempResultOwnerManager == null) {
			// Wrapped once and cached, like the other manager getters; setTempResultOwnerManager
			// below works in the opposite direction.
			tempResultOwnerManager = new JRRemoteTempResultOwnerManager(
					this.server.getTempResultOwnerManager());
		}
		return tempResultOwnerManager;
	}

	public String runReportWithTimeouts(String catalogName, String reportName, String user, Properties userContext, long timeouts) throws RemoteException, RptServerException, TooManyReportsException {
		// The remote signature takes catalog, report, user, but the server takes user first, so
		// the arguments are reordered here; keep this mapping when changing either signature.
		return server.runReportWithTimeouts(user, catalogName, reportName, userContext, timeouts);
	}

	public RemoteLargeReportManager getLargeReportManager() throws RemoteException {
		if (largeReportManager == null)
			largeReportManager = new JRRemoteLargeReportManager(server.getLargeReportManager());
		return largeReportManager;
	}

	public void setTempResultOwnerManager(RemoteTempResultOwnerManager manager)	throws RemoteException {
		// Works in the opposite direction to the getter: a remote manager supplied by the client
		// is adapted into a local JRTempResultOwnerManager and installed on the server. The cached
		// tempResultOwnerManager field is left unchanged.
		server.setTempResultOwnerManager(new JRTempResultOwnerManager(manager));
	}

	public RemoteUserSessionManager getUserSessionManager() throws RemoteException {
		if (userSessionManager == null) {
			// Besides the session manager, the wrapper gets the realm from the server's resource
			// manager, so both must be available on the first call.
			userSessionManager = new JRRemoteUserSessionManager(server.getUserSessionManager(), server.getResourceManager().getRealm());
		}
		return userSessionManager;
	}

	public void setUserSessionManager(RemoteUserSessionManager manager)throws RemoteException {
		// Like setTempResultOwnerManager, this adapts the client's remote manager into a local one
		// for the server and does not touch the cached wrapper.
		server.setUserSessionManager(new JRUserSessionManager(manager));
	}

	public RemoteReportInfo getReportInfo(String catalogName, String reportName,String user) throws RemoteException {
		// Not cached: every call exports a new JRRemoteReportInfo around the server's answer.
		return new JRRemoteReportInfo(server.getReportInfo(catalogName, reportName, user));
	}

	public String submitScheduledTask(String catalogName, Properties taskInfo)throws RemoteException, RptServerException
	{
		// Scheduling and task calls pass the catalog name and task properties through unchanged;
		// the returned string comes straight from the server.
		return server.submitScheduledTask(catalogName, taskInfo);
	}

	public String runTask(String catalogName, Properties taskInfo) throws RemoteException, RptServerException {
		return server.runTask(catalogName, taskInfo);
	}

	public String runReport(String catalogName, String reportName, String user,Properties userContext) throws RemoteException, RptServerException, TooManyReportsException {
		// The same reordering as runReportWithTimeouts applies: the user moves to the first
		// position for the server call.
		return server.runReport(user, catalogName, reportName, userContext);
	}

	public String runReportNotWaitResult(String catalogName, String reportName,String user, Properties userContext) throws RemoteException,	RptServerException, TooManyReportsException {
		// The same user-first reordering applies; this forwards to the server's variant that does
		// not wait for the result.
		return server.runReportNotWaitResult(user, catalogName, reportName, userContext);
	}

	public boolean isTempResultReady(String identifier) throws RemoteException,
			RptServerException {
		// Lets a client poll readiness for an identifier, as an alternative to blocking in
		// waitTempResultReady.
		return server.isTempResultReady(identifier);
	}

	public String waitTempResultReady(String identifier) throws RemoteException,
			InterruptedException {
		// Blocks for as long as the server call blocks; an interrupt reaches the remote caller as
		// InterruptedException.
		return server.waitTempResultReady(identifier);
	}

	public String exportResultToOneFormat(String identifier, String format,Properties userContext) throws RemoteException, RptServerException {
		// The export calls pass the identifier, format and context through unchanged; one returns
		// a single string and the other an ExportedFileList.
		return server.exportResultToOneFormat(identifier, format, userContext);
	}

	public ExportedFileList exportResult(String identifier, String format,Properties userContext) throws RemoteException, RptServerException {
		return server.exportResult(identifier, format, userContext);
	}

	public RemoteResultVersionTable getResultVersionTable() throws RemoteException {
		if (resultVersionTable == null)
			resultVersionTable = new JRRemoteResultVersionTable(server.getResultVersionTable());
		return resultVersionTable;
	}

	public Vector getScheduledTasks() throws RemoteException {
		// The Vectors and Properties from these schedule queries are returned as the server
		// produced them and are serialized to the client by RMI.
		return server.getScheduledTasks();
	}

	public Vector getScheduledTasksByUser(String name) throws RemoteException {
		return server.getScheduledTasksByUser(name);
	}

	public boolean removeScheduledTask(String name) throws RemoteException {
		// Each single-task operation returns the server's boolean unchanged.
		return server.removeScheduledTask(name);
	}

	public boolean enableScheduledTask(String name) throws RemoteException {
		return server.enableScheduledTask(name);
	}

	public boolean disableScheduledTask(String name) throws RemoteException {
		return server.disableScheduledTask(name);
	}

	public boolean stopActiveTask(String name) throws RemoteException {
		return server.stopActiveTask(name);
	}

	public boolean stopActiveTaskByUser(String name, String user) throws RemoteException {
		return server.stopActiveTaskByUser(name, user);
	}

	public Properties getScheduledTask(String name) throws RemoteException {
		return server.getScheduledTask(name);
	}

	public RemoteCompletedTaskTable getCompletedTaskTable() throws RemoteException {
		if (completedTaskTable == null)
			completedTaskTable = new JRRemoteCompletedTaskTable(
					server.getCompletedTaskTable());
		return completedTaskTable;
	}

	public Vector getPrinters() throws RemoteException {
		return server.getPrinters();
	}

	public Hashtable getMediaTray() throws RemoteException {
		return server.getMediaTray();
	}

	public void setJDBCConnection(String url, String driver, String userName,String password, String hashValue, String extraValue) throws RemoteException, RptServerException {
		// All connection values, including the credentials and hash arguments, are passed through
		// unchanged; nothing is checked or stored here.
		server.setJDBCConnection(url, driver, userName, password, hashValue, extraValue);
	}

	public void publishResultToVersion(String indentifier, Properties userContext) throws RemoteException, RptServerException {
		server.publishResultToVersion(indentifier, userContext);
	}

	public RemoteVersionAmountLimitTable getVersionAmountLimitTable() throws RemoteException {
		if (this.versionAmountLimitTable == null) {
			// Built once around the server's version limit table and reused afterward.
			this.versionAmountLimitTable = new JRRemoteVersionAmountLimitTable(
					this.server.getVersionAmountLimitTable());
		}
		return this.versionAmountLimitTable;
	}

	public boolean isRunningQueue() throws RemoteException {
		return server.isRunningQueue();
	}

	public boolean isTaskQueueFull(int queueSize) throws RemoteException {
		return server.isTaskQueueFull(queueSize);
	}

	public String saveScheduledToFile(String[] categorys, String fileName, boolean zipFile) throws RemoteException {
		// The batch schedule operations take arrays of names or categories and return the server's
		// string result unchanged.
		return server.saveScheduledToFile(categorys, fileName, zipFile);
	}

	public String loadScheduledFromFile(String fileName) throws RemoteException {
		return server.loadScheduledFromFile(fileName);
	}

	public String saveScheduledToScriptFile(String[] categorys) throws RemoteException {
		return server.saveScheduledToScriptFile(categorys);
	}

	public String copySchedules(String[] names, String folder) throws RemoteException {
		return server.copySchedules(names, folder);
	}

	public String deleteSchedules(String[] names, String user) throws RemoteException {
		return server.deleteSchedules(names, user);
	}

	public String enableSchedules(String[] names, String user) throws RemoteException {
		return server.enableSchedules(names, user);
	}

	public String disableSchedules(String[] names, String user) throws RemoteException {
		return server.disableSchedules(names, user);
	}

	public String getFilenames(String subfolder, int retType) throws RemoteException {
		// The file, refresh and pipeline queries below forward directly with no caching.
		return server.getFilenames(subfolder, retType);
	}

	public boolean canAutoRefresh(String fileName) throws RemoteException {
		return server.canAutoRefresh(fileName);
	}

	public void setRefreshed(String path, boolean flag) throws RemoteException {
		server.setRefreshed(path, flag);
	}

	public boolean isHtmlPipeLine(String fileName) throws RemoteException {
		return server.isHtmlPipeLine(fileName);
	}

	public RemoteClusterService getClusterService() throws RemoteException {
		if(clusterService == null)
			clusterService = new JRRemoteClusterService(server.getClusterService());
		return clusterService;
	}
	public ClusterMonitor getClusterMonitor() throws RemoteException {
		// Always returns null without consulting the server, so callers must handle a null
		// monitor.
		return null;
	}

	public boolean isClusterEnable() throws RemoteException {
		// Forwards to the server; it is independent of whether getClusterService has been called.
		return server.isClusterEnable();
	}

	public RemoteParameterRecorder getParameterRecorder() throws RemoteException {
		if(parameterRecorder == null)
			 parameterRecorder = new JRRemoteParameterRecorder(server.getParameterRecorder());
		return parameterRecorder;
	}

	public RemoteUserPreferenceManager getUserPreferenceManager() throws RemoteException {
		if(userPreferenceManager == null)
			userPreferenceManager = new JRRemoteUserPreferenceManager(server.getUserPreferenceManager());
		return userPreferenceManager;
	}

	public RemoteProfileManager getProfileManager() throws RemoteException {
		if(profileManager == null)
			profileManager = new JRRemoteProfileManager(server.getProfileManager());
		return profileManager;
	}

	public RemoteUserPreferenceManager getUserDHTMLPreferenceManager() throws RemoteException {
		if(userDHTMLPreferenceManager == null)
				userDHTMLPreferenceManager = new JRRemoteUserDHTMLPreferenceManager(server.getUserDHTMLPreferenceManager());
		return userDHTMLPreferenceManager;
	}

	public long runTestReport(Properties properties) throws RemoteException, RptServerException {
		return server.runTestReport(properties);
	}

	public RemoteAdminService getAdminService() throws RemoteException {
		// This check runs on every call, before the cache is consulted, so a disabled setting
		// blocks the call even after a wrapper exists. The exception is unchecked and is not a
		// RemoteException.
		if(!ServerEnv.isRMIAdminServiceEnable())
			throw new UnsupportedOperationException();
		if(getAdminService == null){
			getAdminService = new JRRemoteAdminService(server.getAdminService());
		}
		return getAdminService;
	}

	public Vector getActiveTasks() throws RemoteException {
		return server.getActiveTasks();
	}

	public Vector getActiveTasksByUser(String user) throws RemoteException {
		return server.getActiveTasksByUser(user);
	}

	public MonitorService getMonitorService() throws RemoteException {
		// Always returns null without consulting the server.
		return null;
	}

	public int getBuildNumber() throws RemoteException {
		// Returns a fixed value and does not ask the server.
		return 900;
	}

	public String getHomePath() throws RemoteException {
		// Reads ServerEnv directly rather than the server. For example, if homePath is "/opt/jr"
		// and fileSep is "/", the result is "/opt/jr/"; a path that already ends with the
		// separator, or null, is returned unchanged.
		String ret = ServerEnv.homePath;
		if(ret != null && !ret.endsWith(CSUtil.fileSep))
			ret = ret + CSUtil.fileSep;
		return ret;
	}

	public String getDynamicClassDir() throws RemoteException {
		return ServerEnv.getDynamicClassDir();
	}

	public String[] getScriptsList() throws RemoteException {
		// Script list, load, save, existence and delete operations forward straight to the server
		// using the file name the client supplied.
		return server.getScriptsList();
	}

	public String loadScriptFromFile(String fileName) throws RemoteException {
		return server.loadScriptFromFile( fileName );
	}

	public boolean saveScriptToFile(String fileName, String fileContent) throws RemoteException {
		return server.saveScriptToFile(fileName, fileContent);
	}

	public boolean isScriptFileExist(String fileName) throws RemoteException {
		return server.isScriptFileExist(fileName);
	}

	public void delScriptFile(String fileName) throws RemoteException {
		server.delScriptFile( fileName );
	}

	public RemoteOndemandReportManager getOndemandReportManager() throws RemoteException {
		// Not cached: every call exports a new wrapper around the server's on-demand report
		// manager.
		return new JRRemoteOndemandReportManager(
			server.getOndemandReportManager());
	}

	public RemoteRstResultInfo getRstResultInfo(String identifier) throws RemoteException{
		// A new wrapper is made on every call; that wrapper in turn builds new sheet wrappers each
		// time its sheet list is requested.
		return new JRRemoteRstResultInfo(server.getRstResultInfo(identifier));
	}

	public RemoteReportInfo getReportInfo(String catalogName, String reportName,int returnType, String sharedFiled, int location) throws RemoteException {
		// The overloads with return type, shared field and location, and optionally a params
		// table, each export a fresh JRRemoteReportInfo.
		return new JRRemoteReportInfo(server.getReportInfo(catalogName, reportName, returnType, sharedFiled, location));
	}

	public RemoteReportInfo getReportInfo(String catalogName, String reportName,int returnType, String sharedFiled, int location,Hashtable params) throws RemoteException {
		return new JRRemoteReportInfo(server.getReportInfo(catalogName, reportName, returnType, sharedFiled, location, params));
	}

	public RemoteCatalogInfo getCatalogInfo(String catalogName, String userId, int returnType) throws RemoteException {
		// Not cached: a new catalog-info wrapper is built for each request.
		return  new JRRemoteCatalogInfo(server.getCatalogInfo(catalogName, userId, returnType));
	}

	public WebPageOptions getWebPageOptions() throws RemoteException {
		// Built locally without the server; every call returns a new options object.
		return new JRWebPageOptions();
	}

	public RemoteWebUIConfig getWebUIConfig() throws RemoteException {
		// A new UI-config wrapper is made on every call.
		return new JRRemoteWebUIConfig(server.getWebUIConfig());
	}

	public boolean isFreeVirtualAppliance() throws RemoteException {
		return server.isFreeVirtualAppliance();
	}

	public String getLicenceExpiredDate() throws RemoteException {
		return server.getLicenceExpiredDate();
	}

	public String exportScripts(String folderName, String[] categories) throws RemoteException {
		return server.exportScripts(folderName, categories);
	}

	public Properties[] parseScripts(String xmlFileName) throws RemoteException,RptServerException {
		return server.parseScripts(xmlFileName);
	}

	public RemoteTriggerManager getTriggerManager() throws RemoteException {
		// Not cached: each call exports a new trigger manager wrapper.
		return new JRRemoteTriggerManager(server.getTriggerManager());
	}

	public Object[] submitScheduledTasks(String categoryName,Properties[] tasks) throws  RemoteException,RptServerException {
		// Returns the server's Object array unchanged; its contents are whatever the server
		// submitted for the category.
		return server.submitScheduledTasks(categoryName, tasks);
	}

	public String[] getPaperList() throws RemoteException {
		return server.getPaperList();
	}

	public void init(Properties options) throws RemoteException {
		// Lifecycle calls init, start and restart forward directly; this class does not enforce
		// any order between them.
		server.init(options);
	}

	public void start() throws RemoteException {
		server.start();
	}

	public void restart(Properties options) throws RemoteException {
		server.restart(options);
	}

	public void dumpEnginesInfo() {
		// Unlike the other methods, this one is declared without RemoteException.
		server.dumpEnginesInfo();
	}

	public List getEngineErrors(String category) throws RemoteException {
		return server.getEngineErrors(category);
	}

}
