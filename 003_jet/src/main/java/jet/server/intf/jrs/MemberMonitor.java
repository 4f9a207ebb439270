/*
 * Declares RMI calls a cluster member exposes for monitoring and administration. They cover load
 * counts, stopping the server, common, mail and LDAP settings, and running and finished report
 * tables with current statistics and the monitor settings. They also run test reports, look up
 * database info, build paths and file names from templates, and check whether a task queue is
 * full. Return types such as ExProperties and the monitor tables must be serializable or remote to
 * cross RMI.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import jet.cs.ExProperties;
import jet.server.api.RptServerException;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReportTable;

/**
 * Remote (RMI) view of the server's MemberMonitor, as its implementations (JRMemberMonitor) hold it and its callers use it.
 */
public interface MemberMonitor extends Remote
{
	public int getConcurrentReports() throws RemoteException;

	public void stopServer() throws RemoteException;

	public ExProperties getCommonProps() throws RemoteException;

	/**
	 * Runs a report described by the Properties and returns a long. Report failures come back as
	 * RptServerException, kept apart from transport failures as RemoteException.
	 */
	public long runTestReport(Properties props) throws RptServerException, RemoteException;

	public String getRemoteRealmsPath() throws RemoteException;

	public Properties getMailConfig() throws RemoteException;

	public Properties getLdapConfig() throws RemoteException;

	/**
	 * Takes a raw Hashtable, while getLdapConfig returns Properties; since Properties extends
	 * Hashtable, a Properties object can be passed straight back.
	 */
	public void setLdapConfig(Hashtable props) throws RemoteException;

	public RunningReportTable getRunningReportTable() throws RemoteException;

	public FinishedReportTable getFinishedReportTable() throws RemoteException;

	public CurrentMonitorStatistics getCurrentMonitorStatistics() throws RemoteException;

	/**
	 * The four monitor settings from here on are only read through this interface, since no setter
	 * is declared.
	 */
	public long getMonitorRefreshInterval() throws RemoteException;

	public long getMonitorOverTimeRunning() throws RemoteException;

	public int getMonitorMaxNumberSaveReport() throws RemoteException;

	public int getMonitorMaxMinuteSaveReport() throws RemoteException;

	public void deleteOndemandReport(String reportName) throws RemoteException;

	public Properties getDatabaseInfo(String workspaceName, String databaseName) throws RemoteException;

	public int[] getActiveAndWaiting() throws RemoteException;

	public void removePipelineFilenames(String parentFileName) throws RemoteException;

	/**
	 * Takes the same report, version, vpath and type as getFileNameFromTemplate, which adds a
	 * localePath.
	 */
	public String getPathNameFromTemplate(String report, String version, String vpath, String type) throws java.rmi.RemoteException;

	public String getFileNameFromTemplate(String report, String version, String vpath, String type, String localePath) throws java.rmi.RemoteException;

	public boolean isTaskQueueFull(int reportType) throws RemoteException;
}
