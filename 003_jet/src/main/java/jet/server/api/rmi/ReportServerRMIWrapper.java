/*
 * Remote facade of a report server. It runs reports, optionally with a long timeout, and checks or
 * waits for temporary results by ID. It exports results, submits, lists and removes scheduled
 * tasks, and removes large reports. It also lists cluster members, reads an int status and shuts
 * the server down.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.ExportedFileList;
import jet.server.api.cluster.Member;

/**
 * Remote (RMI) view of the server's ReportServerRMIWrapper, as its implementations (JRReportServerRMIWrapper) hold it and its callers use it.
 */
public interface ReportServerRMIWrapper extends Remote
{
	public void shutdown() throws RemoteException;

	public String runReport(String userName, String charSet, String reportName, Properties params) throws RemoteException;

	public String runReportWithTimeouts(String userName, String charSet, String reportName, Properties params, long timeout) throws RemoteException;

	/**
	 * isTempResultReady returns a boolean, while waitTempResultReady returns a String instead.
	 */
	public boolean isTempResultReady(String resultId) throws RemoteException;

	public String waitTempResultReady(String resultId) throws RemoteException;

	public ExportedFileList exportResult(String userName, String charSet, Properties params) throws RemoteException;

	public String submitScheduledTask(String userName, Properties params) throws RemoteException;

	public Vector getScheduledTasks() throws RemoteException;

	/**
	 * A scheduled task comes back as Properties, and the full list as a raw Vector.
	 */
	public Properties getScheduledTask(String taskid) throws RemoteException;

	public boolean removeScheduledTask(String taskid) throws RemoteException;

	public void removeLargeReport(String reportId, boolean removeIndexFile) throws RemoteException;

	/**
	 * Cluster members come back as Member arrays, with predefined servers kept apart from all
	 * members.
	 */
	public Member[] getPredefinedServers() throws RemoteException;

	public Member[] getAllMembers() throws RemoteException;

	public int getServerStatus() throws RemoteException;
}
