/*
 * Exposes the local report server to other cluster members over RMI. It reports load and queue
 * counts and monitor tables and settings, shares configuration such as mail, LDAP and common
 * server properties, builds template-based file names, and can stop the server. Almost every
 * method is a thin pass-through to the JRRptServer given at construction or to static helpers, so
 * the only state it keeps is that reference. Several methods cast the server's managers to
 * JRTaskManager or JRUserPreferenceManager and work only when the server supplies those types.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.FileNameFromTemplate;
import jet.css.CssStyleSheetManager;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReportTable;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRUserPreferenceManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class JRMemberMonitor extends UnicastRemoteObject implements MemberMonitor {

	/**
	 * Set once by the constructor; every delegating method reads through it.
	 */
	JRRptServer rptServer = null;

	public JRMemberMonitor(JRRptServer server) throws RemoteException {
		// Same export rule as JRMemberManager: with no fixed port configured, the 0 fallback lets
		// RMI pick any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		rptServer = server;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.MemberMonitor#getConcurrentReports()
	 */
	public int getConcurrentReports() throws RemoteException {
		return rptServer.getConCurrentReports();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.MemberMonitor#stopServer()
	 */
	public void stopServer() throws RemoteException {
		// only stops a server that has jrs.isMyServer set
		if ("true".equals(System.getProperty("jrs.isMyServer"))) {
			// A failure in the HTTP shutdown is logged and swallowed, so the JVM still exits. When
			// the property is not "true", the call returns without doing anything.
			try {
				HttpUtil.shutdownServer();
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
			System.exit(0);
		}		
	}
	
	public ExProperties getCommonProps() throws RemoteException{
		// Built fresh on every call from current ServerEnv and HttpUtil values, so a copy a caller
		// already holds does not follow later changes.
		ExProperties result = new ExProperties();
		result.setProperty("server.realm.active", ServerEnv.getActiveRealm());
		result.setProperty("server.security", ServerEnv.needSecurity());
		result.setProperty("server.version.from.temp", ServerEnv.isPublishTempToVersion());
		result.setProperty("server.completed.max_count", ServerEnv.getMaxCompletedRecordCount());
		result.setProperty("cluster.send_concurrent_reports", ServerEnv.mustSendConcurrentReports ());
		result.setProperty("cluster.enable_notify_server_down", ServerEnv.enableNotifyServerDown ());
		result.setProperty("cluster.notify_server_down_address", ServerEnv.getNotifyServerDownAddress ());
		result.setProperty("jrs.auth_scheme", HttpUtil.getAuthScheme());
		return result;
	}

	public long runTestReport(Properties props) throws RptServerException {
		return rptServer.runTestReport(props);
	}

	public String getRemoteRealmsPath() throws RemoteException {
		return ServerEnv.realmsPath; 
	}
	
	public Properties getMailConfig() throws RemoteException {
		// Any loading failure is logged at level 6 and rethrown as a ServerException with an empty
		// message, so callers always get a RemoteException with the original as its cause.
		try {
			return SchdTools.loadMailConfig();
		} catch (Exception ex) {
			ServiceLogger.logError(ex, 6);
			throw new ServerException("", ex);
		}
	}
		
	public Properties getLdapConfig() throws RemoteException{
		return ServerEnv.getLdapConfig();		
	}
	
	public void setLdapConfig(Hashtable props) throws RemoteException{
		LDAPData.replaceProperties(props);
	}
	/**
	 * Reloads default preferences on this server; the cast requires its preference manager to be a
	 * JRUserPreferenceManager.
	 */
	public void broadcastDefaultPreference() throws RemoteException {
		((JRUserPreferenceManager)rptServer.getUserPreferenceManager()).loadDefaultPref();
	}
	public RunningReportTable getRunningReportTable() throws RemoteException {
		// Monitor tables, statistics and settings are all read from the server's monitor service
		// at call time.
		return rptServer.getMonitorService().getRunningReportTable();
	}
	public FinishedReportTable getFinishedReportTable()throws RemoteException {
		return rptServer.getMonitorService().getFinishedReportTable();
	}
	public CurrentMonitorStatistics getCurrentMonitorStatistics() throws RemoteException {
		return rptServer.getMonitorService().getCurrentMonitorStatistics();
	}
	public long getMonitorRefreshInterval() throws RemoteException {
		return rptServer.getMonitorService().getMonitorSetting().getMonitorRefreshInterval();
	}

	public long getMonitorOverTimeRunning() throws RemoteException {
		return rptServer.getMonitorService().getMonitorSetting().getMonitorOverTimeRunning();
	}

	public int getMonitorMaxNumberSaveReport() throws RemoteException {
		return rptServer.getMonitorService().getMonitorSetting().getMonitorNumberSaveReport();
	}

	public int getMonitorMaxMinuteSaveReport() throws RemoteException {
		return rptServer.getMonitorService().getMonitorSetting().getMonitorMaxMinuteSaveReport();
	}
	
	public void deleteOndemandReport(String reportName) throws RemoteException {
		((JRTaskManager)rptServer.getTaskManager()).deleteOndemandReport(reportName);
	}

	public Properties getDatabaseInfo(String workspaceName, String databaseName)
			throws RemoteException {
		return WorkspaceManager.getInstance().workspaces(workspaceName).databases(databaseName).getProperties();
	}
	public int[] getActiveAndWaiting() throws RemoteException{
		JRTaskManager taskManager = (JRTaskManager)rptServer.getTaskManager();

		// Positions are fixed: index 0 holds active reports in the queue, 1 waiting reports and 2
		// queuing reports.
		int results[] = new int[3];
		results[0] = taskManager.getActiveReportsInQueue();
		results[1] = taskManager.getWaitingReports();
		results[2] = taskManager.getQueuingReports();
		
		return results;
	}
	
	public void removePipelineFilenames(String parentFileName) throws RemoteException{
		((JRTaskManager)rptServer.getTaskManager()).removePipelineFilenames(parentFileName);
	}
	
	public String getPathNameFromTemplate(String report, String version, String vpath,
	    String type) throws java.rmi.RemoteException {
  		return FileNameFromTemplate.getPathNameFromTemplate(report, version, vpath, type);		
	}

	public String getFileNameFromTemplate(String report, String version, String vpath,
		    String type, String localePath) throws java.rmi.RemoteException {
		return FileNameFromTemplate.getFileNameFromTemplate(report, version, vpath, type, localePath);				
	}
	public String[] getSupportStyleNames() throws java.rmi.RemoteException {
		List names = CssStyleSheetManager.getSupportStyleNameList();
		// Copies the style-name list into an array of the same length, casting each element to
		// String; an empty list gives an empty array.
		String[] strs = new String[names.size()];
		int i=0;
		for(Iterator it = names.iterator(); it.hasNext() ; i++){
			strs[i] = (String) it.next();
		}
		return strs;
	}
	
	/**
	 * The report type is passed straight to the server, which decides whether that queue is full.
	 */
	public boolean isTaskQueueFull(int reportType) throws RemoteException {
		return rptServer.isTaskQueueFull(reportType);
	}
}
