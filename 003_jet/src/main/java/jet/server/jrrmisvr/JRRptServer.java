/*
 * Adapts a remote RMI report server to the local RptServer and ServerEnv interfaces by forwarding
 * each call to the RemoteRptServer stub given at construction. When a remote call throws
 * RemoteException, the method logs it through ServiceLogger and then does one of two things: it
 * returns a neutral value (null, false or 0), or it rethrows the failure as RptServerException.
 * Task and report runs pick their RptServerException code from an out-of-memory check whose result
 * sticks once true. Many remote sub-services come back wrapped in JR* adapters, and several of
 * those wrappers are cached in fields until shutdown clears them.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.CatalogInfo;
import jet.server.api.CompletedTaskTable;
import jet.server.api.ExportedFileList;
import jet.server.api.LargeReportManager;
import jet.server.api.OndemandReportManager;
import jet.server.api.ParameterRecorder;
import jet.server.api.ProfileManager;
import jet.server.api.ReportInfo;
import jet.server.api.ResourceManager;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.RstResultInfo;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.ServerEnv;
import jet.server.api.TempResultOwnerManager;
import jet.server.api.TooManyReportsException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.UserSessionManager;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.WebPageOptions;
import jet.server.api.admin.AdminService;
import jet.server.api.cluster.ClusterService;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.api.rmi.admin.RemoteAdminService;
import jet.server.api.trigger.TriggerManager;
import jet.server.api.ui.WebUIConfig;
import jet.server.intf.rmi.RemoteExResourceManager;
import jet.server.jrrmisvr.admin.JRAdminService;
import jet.server.jrrmisvr.cluster.JRClusterService;
import jet.server.jrrmisvr.dhtml.JRDHTMLClientService;
import jet.server.jrrmisvr.dhtml.JRFileAccessService;
import jet.server.jrrmisvr.dhtml.JRHelpAPI;
import jet.server.jrrmisvr.dhtml.JRSimpleDHtmlAPI;
import jet.server.jrrmisvr.ui.JRWebUIConfig;
import jet.server.jrserver.rmi.JRRemoteTempResultOwnerManager;
import jet.server.util.ServerUtil;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.HelpAPI;
import jet.web.dhtml.SimpleDHtmlAPI;
import jet.webreport.FileAccessService;

public class JRRptServer implements RptServer, ServerEnv {

	/**
	 * Every remote call goes through this stub, which only the constructor sets. Methods catch
	 * only RemoteException, so a null stub would surface as NullPointerException to the caller.
	 */
	private RemoteRptServer remoteServer = null;
	/**
	 * The wrapper fields from here down are filled lazily by their getters. A field stays null
	 * while the remote fetch keeps failing, so the getter then returns null.
	 */
	private TempResultOwnerManager tempResultOwnerManager = null;
	private LargeReportManager largeReportManager = null;
	private ResourceManager resourceManager = null;
	/**
	 * Unlike the other managers, this one is never fetched from the remote server. It holds
	 * whatever setUserSessionManager stored and is null until then.
	 */
	private UserSessionManager userSessionManager = null;
	private ResultVersionTable resultVersionTable = null;
	private CompletedTaskTable completedTaskTable = null;
	private VersionAmountLimitTable versionAmountLimitTable = null;
	private ClusterService clusterService = null;
	private UserPreferenceManager userPreferenceManager = null;
	private ParameterRecorder parameterRecorder = null;
	private UserPreferenceManager userDHTMLPreferenceManager = null;
	private ProfileManager profileManager = null;
	private OndemandReportManager ondemandReportManager = null;
	private SimpleDHtmlAPI simpleDHtmlAPI = null;
	private DHTMLClientService dhtmlClientService = null;
	private FileAccessService fileAccessService = null;
	private HelpAPI helpAPI = null;
	private SecurityWebAdaptor securityWebAdaptor = null;
	
	/**
	 * Only isOutOfMemory reads these two fields, and it passes them to
	 * RemoteReportServerToolkit.getRemoteServerStatus. Both start as null and nothing in this
	 * class assigns them.
	 */
	protected String remoteHost = null;
	protected String remotePort = null;
	
	/**
	 * The constructor stores the stub and makes no remote call, so connection problems first
	 * appear on the first forwarded method.
	 */
	public JRRptServer( RemoteRptServer server ) {
		this.remoteServer = server;
	}

	/**
	 * A failed init is only logged, so the caller gets no signal from this method that the remote
	 * server did not take the properties.
	 */
	public void init( Properties p ) {
		try {
			remoteServer.init( p );
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
	}

	public void start() {
		try {
			remoteServer.start();
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
	}
	
	/**
	 * An unreachable remote server also yields false, so callers cannot tell "not started" from
	 * "not reachable".
	 */
	public boolean isStarted(){
		try {
			return remoteServer.isStarted();
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			return false;
		}
	}

	public void restart( Properties p ) {
		try {
			remoteServer.restart( p );
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
	}

	/**
	 * The caches are cleared only after remoteServer.shutdown() returns normally. If it throws,
	 * the cached wrappers stay in place and later getters keep returning them.
	 */
	public void shutdown() {
		try {
			remoteServer.shutdown();
			// Clearing these fields makes later lazy getters fetch fresh remote objects.
			// parameterRecorder, userDHTMLPreferenceManager and profileManager are not in this
			// list, so they keep their cached wrappers.
			tempResultOwnerManager = null;
			largeReportManager = null;
			resourceManager = null;
			userSessionManager = null;
			resultVersionTable = null;
			completedTaskTable = null;
			versionAmountLimitTable = null;
			clusterService = null;
			userPreferenceManager = null;
			ondemandReportManager = null;
			simpleDHtmlAPI = null;
			dhtmlClientService = null;
			fileAccessService = null;
			helpAPI = null;
			securityWebAdaptor = null;
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
	}

	/**
	 * The class implements ServerEnv itself, so the environment is this same object with the same
	 * remote stub and caches.
	 */
	public ServerEnv getServerEnv() {
		return this;
	}

	/**
	 * The lazy getters share one pattern. On the first call they fetch the remote object and wrap
	 * it, and later calls return the cached wrapper without contacting the remote server. The cast
	 * throws an uncaught ClassCastException if the remote returns a resource manager that is not a
	 * RemoteExResourceManager.
	 */
	public ResourceManager getResourceManager() {
		try{
			// No lock guards this check-then-assign, so two threads making the first call together
			// may each build a wrapper, and the later assignment is the one kept.
			if( resourceManager == null ){
				resourceManager = new JRResourceManager( ( RemoteExResourceManager )remoteServer.getResourceManager());
			}
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return resourceManager;
	}
	
	public SecurityWebAdaptor getSecurityWebAdaptor(){
		try{
			if( securityWebAdaptor == null ){
				securityWebAdaptor = new JRSecurityWebAdaptor( remoteServer.getSecurityWebAdaptor() );
			}
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return securityWebAdaptor;
	}
	
	public SimpleDHtmlAPI getSimpleDHtmlService(){
		try{
			if( simpleDHtmlAPI == null ){
				simpleDHtmlAPI = new JRSimpleDHtmlAPI( remoteServer.getSimpleDHtmlService());
			}
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return simpleDHtmlAPI;
	}
	
	public DHTMLClientService getDHTMLClientService(){
		try{
			if( dhtmlClientService == null ){
				dhtmlClientService = new JRDHTMLClientService( remoteServer.getDHTMLClientService());
			}
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return dhtmlClientService;
	}
	
	public FileAccessService getFileAccessService(){
		try{
			if( fileAccessService == null ){
				fileAccessService = new JRFileAccessService( remoteServer.getFileAccessService());
			}
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return fileAccessService;
	}
	
	public HelpAPI getHelpService(){
		try{
			if( helpAPI == null ){
				helpAPI = new JRHelpAPI( remoteServer.getHelpService());
			}
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return helpAPI;
	}

	/**
	 * The returned wrapper serves the remote server's own manager, which is independent of any
	 * manager handed to setTempResultOwnerManager.
	 */
	public TempResultOwnerManager getTempResultOwnerManager() {
		try{
			if( tempResultOwnerManager == null ){
				tempResultOwnerManager = new JRTempResultOwnerManager( remoteServer.getTempResultOwnerManager());
			}
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return tempResultOwnerManager;
	}
	
	public LargeReportManager getLargeReportManager(){
		try{
			if( largeReportManager == null ){
				largeReportManager = new JRLargeReportManager( remoteServer.getLargeReportManager());
			}
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return largeReportManager;
	}

	/**
	 * The local manager is wrapped in JRRemoteTempResultOwnerManager so it can be passed to the
	 * remote side. The cached tempResultOwnerManager field is left unchanged.
	 */
	public void setTempResultOwnerManager( TempResultOwnerManager tro ) {
		try {
			remoteServer.setTempResultOwnerManager(
					new JRRemoteTempResultOwnerManager( tro ));
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
	}

	/**
	 * This returns the local field only, with no remote call.
	 */
	public UserSessionManager getUserSessionManager() {
		return userSessionManager;
	}

	public void setUserSessionManager(UserSessionManager userSessionManager) {
		this.userSessionManager = userSessionManager;
	}

	/**
	 * A new JRReportInfo wrapper is built on every call, and nothing is cached.
	 */
	public ReportInfo getReportInfo(String host, String path, String user) {
		try {
			return new JRReportInfo(remoteServer.getReportInfo(host, path, user));
		} catch (RemoteException e) {
			ServiceLogger.logError(e );
			return null;
		}
	}

	/**
	 * Failures always reach the caller as RptServerException. isOutOfMemory chooses 670020 when it
	 * reports true, otherwise 670021.
	 */
	public String submitScheduledTask( String task, Properties property ) throws RptServerException {
		try{
			return remoteServer.submitScheduledTask( task, property );	
		}catch( RemoteException re ){
			ServiceLogger.logError( re);
			// For example, if the first failure is a plain connection error, isOOMECause is false
			// and the status query does not return 1, so 670021 is thrown. After any later failure
			// where the status query returns 1, every failure from then on gets 670020.
			if( isOutOfMemory( re ))
				throw new RptServerException( 670020, re );
			else
				throw new RptServerException( 670021, re );
		}
	}
	
	/**
	 * This uses the same logging and error-code mapping as submitScheduledTask, including the
	 * out-of-memory flag shared with it.
	 */
	public String runTask( String task, Properties params ) throws RptServerException {
		try{
			return remoteServer.runTask( task, params );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			if( isOutOfMemory( e ))
				throw new RptServerException( 670020, e );
			else
				throw new RptServerException( 670021, e );	
		}
	}
	
	// The server's runs take (user, catalog, report, ...), the remote server's (catalog, report, user, ...).
	public String runReport( String name, String user, String format, Properties params ) throws RptServerException, TooManyReportsException{
		try{
			// The arguments are passed as user, format, name, params, so the local first
			// parameter, name, goes third. Keep this order when changing either signature.
			return remoteServer.runReport( user, format, name, params );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			if( isOutOfMemory( e ))
				throw new RptServerException( 670020, e );
			else
				throw new RptServerException( 670021, e );	
		}
	}
	
	/**
	 * This uses the same argument reordering and error-code mapping as runReport.
	 */
	public String runReportNotWaitResult(String name, String user, String format, Properties params ) throws RptServerException, TooManyReportsException{
		try{
			return remoteServer.runReportNotWaitResult( user, format, name, params );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			if( isOutOfMemory( e ))
				throw new RptServerException( 670020, e );
			else
				throw new RptServerException( 670021, e );	
		}
	}
	
	/**
	 * This reorders arguments like runReport, and timeouts is passed last unchanged.
	 */
	public String runReportWithTimeouts( String name, String user, String format, Properties params, long timeouts) throws RptServerException, TooManyReportsException{
		try{
			return remoteServer.runReportWithTimeouts( user, format, name, params, timeouts );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			if( isOutOfMemory( e ))
				throw new RptServerException( 670020, e );
			else
				throw new RptServerException( 670021, e );	
		}
	}
	
	/**
	 * Unlike the run methods, this path skips the out-of-memory check and wraps the
	 * RemoteException without a code.
	 */
	public boolean isTempResultReady( String rstid ) throws RptServerException{
		try{
			return remoteServer.isTempResultReady( rstid );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );	
			throw new RptServerException( e );
		}
	}
	
	/**
	 * The RemoteException becomes an InterruptedException carrying only its message, so the remote
	 * cause is not attached. Callers handle remote failure and real interruption in the same
	 * catch.
	 */
	public String waitTempResultReady( String rstid ) throws InterruptedException{
		try{
			return remoteServer.waitTempResultReady( rstid );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );	
			throw new InterruptedException( e.getMessage() );
		}
	}
	
	/**
	 * A failure is wrapped without a code and without the out-of-memory check. exportResult below
	 * does the same.
	 */
	public String exportResultToOneFormat( String rptid, String format, Properties params ) throws RptServerException{
		try{
			return remoteServer.exportResultToOneFormat( rptid, format, params );
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
	
	public ExportedFileList exportResult( String rptid, String format, Properties params ) throws RptServerException{
		try{
			return remoteServer.exportResult( rptid, format, params );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
	
	public ResultVersionTable getResultVersionTable(){
		try{
			if( resultVersionTable == null ){
				resultVersionTable = new JRResultVersionTable( remoteServer.getResultVersionTable());
			}
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return resultVersionTable;
	}
	
	/*
	 * get the information of a scheduled task
	 */
	public Properties getScheduledTask(String taskid){
		// A null result may come from a failed remote call as well as from the remote side itself.
		try{
			return remoteServer.getScheduledTask( taskid );	
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}
	
	/*
	 * remove a scheduled task
	 */
	public boolean removeScheduledTask(String taskid){
		try{
			return remoteServer.removeScheduledTask( taskid );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			// A false result covers both a failed remote call and a refusal by the remote server.
			// The enable, disable and stop methods below share this behaviour.
			return false; 
		}
	}
	
	public boolean enableScheduledTask(String taskid){
		try{
			return remoteServer.enableScheduledTask( taskid );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return false; 
		}
	}
	
	public boolean disableScheduledTask(String taskid){
		try{
			return remoteServer.disableScheduledTask( taskid );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return false; 
		}
	}
	
	public boolean stopActiveTask(String actid){
		try{
			return remoteServer.stopActiveTask( actid );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return false; 
		}
	}
	
	public boolean stopActiveTaskByUser(String actid, String username){
		try{
			return remoteServer.stopActiveTaskByUser( actid, username );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return false; 
		}
	}
	
	/**
	 * On failure these Vector getters return null rather than an empty Vector, so callers must
	 * check for null before iterating.
	 */
	public Vector getScheduledTasks(){
		try{
			return remoteServer.getScheduledTasks();	
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}
	
	public Vector getScheduledTasksByUser(String username){
		try{
			return remoteServer.getScheduledTasksByUser( username );	
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}
	
	public Vector getActiveTasks(){
		try{
			return remoteServer.getActiveTasks();	
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}
	
	public Vector getActiveTasksByUser(String username){
		try{
			return remoteServer.getActiveTasksByUser( username );	
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}
	
	/**
	 * This is cached lazily like the other tables and cleared by shutdown.
	 */
	public CompletedTaskTable getCompletedTaskTable(){
		try{
			if( completedTaskTable == null ){
				completedTaskTable = new JRCompletedTaskTable( remoteServer.getCompletedTaskTable());
			}	
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return completedTaskTable;
	}

	public Vector getPrinters() {
		try{
			return remoteServer.getPrinters();
		}catch( RemoteException re ){
			ServiceLogger.logError( re );
			return null;
		}
	}
	
	public Hashtable getMediaTray() {
		try{
			return remoteServer.getMediaTray();
		}catch( RemoteException re ){
			ServiceLogger.logError( re );
			return null;
		}
	}
	
	/**
	 * Failures are rethrown, so a caller that gets no exception knows the remote call completed.
	 */
	public void setJDBCConnection(String driver, String connstr, String user, 
			String pswd, String dbrole, String version) throws RptServerException{
		try{
			remoteServer.setJDBCConnection( driver, connstr, user, pswd, dbrole, version );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
	
	public void publishResultToVersion( String rstid, Properties property ) throws RptServerException{
		try{
			remoteServer.publishResultToVersion( rstid, property );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}
	
	/**
	 * This is cached lazily and cleared by shutdown.
	 */
	public VersionAmountLimitTable getVersionAmountLimitTable(){
		try{
			if( versionAmountLimitTable == null ){
				versionAmountLimitTable = new JRVersionAmountLimitTable( remoteServer.getVersionAmountLimitTable());
			}	
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return versionAmountLimitTable;
	}

	public boolean isRunningQueue() {
		try{
			return remoteServer.isRunningQueue();
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return false;
		}
	}
	
	/**
	 * A failed remote call reports the queue as not full, so callers may still go on to submit
	 * work.
	 */
	public boolean isTaskQueueFull(int handleType) {
		try{
			return remoteServer.isTaskQueueFull(handleType);
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return false;
		}
	}
	
	/**
	 * The batch schedule methods below return the remote String result, or null when the remote
	 * call fails.
	 */
	public String saveScheduledToFile(String[] taskids, String filename, boolean asyn) {
		try{
			return remoteServer.saveScheduledToFile( taskids, filename, asyn );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}

	public String loadScheduledFromFile(String filename) {
		try{
			return remoteServer.loadScheduledFromFile( filename );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}		
	}
	
	public String saveScheduledToScriptFile(String[] taskids) {
		try{
			return remoteServer.saveScheduledToScriptFile( taskids );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}		
	}

	public String copySchedules(String[] taskids, String filename) {
		try{
			return remoteServer.copySchedules( taskids, filename );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}		
	}

	public String deleteSchedules(String[] taskids, String filename) {
		try{
			return remoteServer.deleteSchedules( taskids, filename );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}		
	}

	public String enableSchedules(String[] taskids, String filename) {
		try{
			return remoteServer.enableSchedules( taskids, filename );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}		
	}

	public String disableSchedules(String[] taskids, String filename) {
		try{
			return remoteServer.disableSchedules( taskids, filename );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}		
	}

	public String getFilenames(String dir, int handleType) {
		try{
			return remoteServer.getFilenames( dir, handleType );
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}		
	}
	
	public boolean canAutoRefresh( String rid ){
		try{
			return remoteServer.canAutoRefresh( rid );
		}catch( RemoteException re ){
			ServiceLogger.logError( re );
			return false;
		}
	}
	
	/**
	 * A failure is only logged, so the caller cannot tell whether the refreshed state reached the
	 * remote server.
	 */
	public void setRefreshed( String rid, boolean b ){
		try{
			remoteServer.setRefreshed( rid, b );
		}catch( RemoteException re ){
			ServiceLogger.logError( re );
		}
	}
	
	public boolean isHtmlPipeLine( String rid ){
		try{
			return remoteServer.isHtmlPipeLine( rid );
		}catch( RemoteException re ){
			ServiceLogger.logError( re );
			return false;
		}
	}

	/**
	 * The cache is filled only while clustering is enabled. When it is disabled and nothing was
	 * cached yet, this returns null.
	 */
	public ClusterService getClusterService() {
		try {
			// isClusterEnable is evaluated first, so each call makes a remote call even after the
			// wrapper is cached. If clustering later reports disabled, the earlier cached wrapper
			// is still returned.
			if( isClusterEnable() && clusterService == null ){
				clusterService =  new JRClusterService( remoteServer.getClusterService() );
			}
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return clusterService;
	}

	/**
	 * A new JRAdminService is built on each call with no caching.
	 */
	public AdminService getAdminService() {
		try {
			RemoteAdminService remoteService = remoteServer.getAdminService();
			return new JRAdminService(remoteService);
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		} catch (Exception e) {
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * The monitor services are returned exactly as the remote gave them, without a JR* wrapper.
	 */
	public MonitorService getMonitorService() {
		try {
			return remoteServer.getMonitorService();
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}

	public ClusterMonitor getClusterMonitor() {
		try {
			return remoteServer.getClusterMonitor();
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}
	
	/**
	 * A failed remote call reads as clustering disabled, which also stops getClusterService from
	 * building a wrapper.
	 */
	public boolean isClusterEnable() {
		try {
			return remoteServer.isClusterEnable();
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			return false;
		}
	}

	/**
	 * This is cached lazily, but shutdown does not clear it, so the wrapper outlives a restart.
	 */
	public ParameterRecorder getParameterRecorder() {
		try {
			if( parameterRecorder == null ){
				parameterRecorder =  new JRParameterRecorder( remoteServer.getParameterRecorder() );
			}
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return parameterRecorder;
	}

	public UserPreferenceManager getUserPreferenceManager() {
		try {
			if( userPreferenceManager == null ){
				userPreferenceManager =  new JRUserPreferenceManager( remoteServer.getUserPreferenceManager() );
			}
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return userPreferenceManager;
	}

	/**
	 * This cache is separate from userPreferenceManager even though the type is the same. It is
	 * built with JRUserDHTMLPreferenceManager around the remote DHTML manager, and shutdown does
	 * not clear it.
	 */
	public UserPreferenceManager getUserDHTMLPreferenceManager() {
		try {
			if( userDHTMLPreferenceManager == null ){
				userDHTMLPreferenceManager =  new JRUserDHTMLPreferenceManager( remoteServer.getUserDHTMLPreferenceManager() );
			}
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return userDHTMLPreferenceManager;
	}

	public ProfileManager getProfileManager() {
		try {
			if( profileManager == null ){
				profileManager =  new JRProfileManager( remoteServer.getProfileManager() );
			}
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return profileManager;
	}

	/**
	 * The remote long result is returned as is, and failures are rethrown without the
	 * out-of-memory check.
	 */
	public long runTestReport( Properties ps ) throws RptServerException {
		try {
			return remoteServer.runTestReport( ps );
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}	
	}
	
	/**
	 * A failed call returns 0.
	 */
	public int getBuildNumber(){
		try {
			return remoteServer.getBuildNumber();
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return 0;
	}
	
	/*
	 * get the home path of rptsvr
	 */
	public String getHomePath(){
		// On failure this returns null. The script methods below likewise return null or false
		// after logging.
		try {
			return remoteServer.getHomePath();
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return null;		
	}
	
	public String getDynamicClassDir(){
		try {
			return remoteServer.getDynamicClassDir();
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
		return null;
	}
	
	/*
	 * get script file names list object
	 */
	public String[] getScriptsList(){
		try{
			return remoteServer.getScriptsList();
		}catch(RemoteException re){
			ServiceLogger.logError( re );
		}
		return null;
	}
	
	/*
	 * load script content from file
	 */
	public String loadScriptFromFile(String filename){
		try{
			return remoteServer.loadScriptFromFile( filename );
		}catch(RemoteException re){
			ServiceLogger.logError( re );
		}
		return null;
	}
	
	/*
	 * save script content to file
	 */
	public boolean saveScriptToFile(String filename, String content){
		try{
			return remoteServer.saveScriptToFile( filename, content );
		}catch(RemoteException re){
			ServiceLogger.logError( re );
		}
		return false;
	}
	
	/*
	 * test a script file is exist or not
	 */
	public boolean isScriptFileExist(String filename){
		try{
			return remoteServer.isScriptFileExist( filename );
		}catch(RemoteException re){
			ServiceLogger.logError( re );
		}
		return false;
	}
	
	/*
	 * delete a script file
	 */
	public void delScriptFile(String filename){
		// A failure is only logged, so callers cannot tell whether the file was removed.
		try{
			remoteServer.delScriptFile( filename );
		}catch(RemoteException re){
			ServiceLogger.logError( re );
		}		
	}

	/**
	 * A new wrapper is built on each call and is not cached.
	 */
	public OndemandReportManager getOndemandReportManager(){
		try{
			return new JROndemandReportManager( remoteServer.getOndemandReportManager() );
		}catch(RemoteException re){
			ServiceLogger.logError( re );
			return null;
		}
	}
	
	public RstResultInfo getRstResultInfo(String resultid){
		try{
			return new JRRstResultInfo( remoteServer.getRstResultInfo(resultid) );
		}catch(RemoteException re){
			ServiceLogger.logError( re );
			return null;
		}		
	}
	
	/**
	 * The page and password arguments are passed in the same order they arrive, and the result is
	 * wrapped anew each time.
	 */
	public ReportInfo getReportInfo(String url, String reportid, int pagebegin, 
            String password, int pageend) {
		try {
			return new JRReportInfo(remoteServer.getReportInfo( url, reportid, pagebegin, 
	            password, pageend ));
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}		
	}

	/**
	 * This overload forwards pagerange before password and pagebegin after it, in the same order
	 * it receives them.
	 */
	public ReportInfo getReportInfo(String url, String reportid,
			int pagerange, String password, int pagebegin, Hashtable parameterValues) {
		try {
			return new JRReportInfo(remoteServer.getReportInfo( url, reportid, pagerange, 
          password, pagebegin, parameterValues ));
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}		
	}

	public CatalogInfo getCatalogInfo( String url, String reportid, int pagebegin ){
		try {
			return new JRCatalogInfo(remoteServer.getCatalogInfo( url, reportid, pagebegin ));
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}
	
	/**
	 * The remote WebPageOptions object is returned without a wrapper.
	 */
	public WebPageOptions getWebPageOptions(){
		try {
			return remoteServer.getWebPageOptions();
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}
	
	/**
	 * A new JRWebUIConfig is built on each call.
	 */
	public WebUIConfig getWebUIConfig(){
		try {
			return new JRWebUIConfig( remoteServer.getWebUIConfig());
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}
	}

	public boolean isFreeVirtualAppliance(){
		try{
			return remoteServer.isFreeVirtualAppliance();
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return false;
		}		
	}
	
	/**
	 * A failed call returns null, the same value a caller would see if the remote gave no date.
	 */
	public String getLicenceExpiredDate(){
		try{
			return remoteServer.getLicenceExpiredDate();
		}catch (RemoteException e) {
			ServiceLogger.logError( e );
			return null;
		}			
	}
	
	public String exportScripts(String path, String[] scripts) {
		try {
			return remoteServer.exportScripts(path, scripts);
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}	
		return null;
	}

	/**
	 * A RemoteException does not become RptServerException here. It is logged and null is
	 * returned.
	 */
	public Properties[] parseScripts(String content) throws RptServerException {
		try {
			return remoteServer.parseScripts(content);
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}	
		return null;
	}

	public TriggerManager getTriggerManager() {
		try{
			return new JRTriggerManager(remoteServer.getTriggerManager());
		}catch(RemoteException re){
			ServiceLogger.logError( re );
			return null;
		}
	}
	
	/**
	 * Unlike submitScheduledTask, a remote failure gives null instead of an exception, and the
	 * out-of-memory check is not used.
	 */
	public Object[] submitScheduledTasks( String user, Properties[] property ) throws RptServerException {
		try{
			return remoteServer.submitScheduledTasks( user, property );	
		}catch( RemoteException re ){
			ServiceLogger.logError( re);
			return null;
		}
	}

	public String[] getPaperList() {
		try{
			return remoteServer.getPaperList();
		}catch( RemoteException e ){
			ServiceLogger.logError( e);
			return null;
		}
	}

	public void dumpEnginesInfo() {
		try {
			remoteServer.dumpEnginesInfo();
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}
	}
	
	/**
	 * The list stays null when the remote call fails.
	 */
	public List getEngineErrors(String logicPageId){
		List list = null;
		try {
			list = remoteServer.getEngineErrors(logicPageId);
		} catch (RemoteException e) {
			ServiceLogger.logError( e );
		}	
		return list;
	}

	/**
	 * Only isOutOfMemory reads or writes this flag, and nothing in this class sets it back to
	 * false.
	 */
	boolean outOfMemory = false;
	
	/*
	 * once an out of memory condition is detected, it is remembered
	 */
	private boolean isOutOfMemory( Throwable th ){
		// Once the flag is set, later failures skip both checks and make no status query.
		if( outOfMemory )
			return true;
		
		// This first inspects the thrown exception through ServerUtil.isOOMECause before any
		// further remote query is made.
		outOfMemory = ServerUtil.isOOMECause( th );
		
		if( !outOfMemory ){
			// Only when the exception gives no sign does this ask the toolkit for the remote
			// server status. A status of 1 sets the flag, and any other status leaves it false.
			outOfMemory = RemoteReportServerToolkit.getRemoteServerStatus( remoteHost, remotePort ) == 1;
		}
		
		return outOfMemory;
	}
}
