/*
 * Remote manager of on-demand report records for each user. It lists them, gets one by ID, reports
 * completion, changes status, and removes them one at a time, by user and file name, or all for a
 * user.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;
import jet.server.api.OndemandReportRecord;

/**
 * Remote (RMI) view of the server's RemoteOndemandReportManager, as its implementations (JRRemoteOndemandReportManager) hold it and its callers use it.
 */
public interface RemoteOndemandReportManager extends Remote
{
	public Vector getOndemandReports(String userId) throws RemoteException;

	public OndemandReportRecord getOndemandReportRecord(String Id_) throws RemoteException;

	public OndemandReportRecord notifyOndemandCompleted(String Id) throws RemoteException;

	/**
	 * There are three removeOndemandReport overloads: by ID with a deleteFiles flag, by ID alone,
	 * and by user and file name with a delete flag.
	 */
	public void removeOndemandReport(String Id, boolean deleteFiles) throws RemoteException;

	public void removeOndemandReport(String Id) throws RemoteException;

	public void removeAllOndemandReport(String userId) throws RemoteException;

	public void clearUserOndemandList(String userId, boolean deleteFiles) throws RemoteException;

	/**
	 * Returns the ID string for a user ID and file name pair.
	 */
	public String getOndemandID(String userId, String fileName) throws RemoteException;

	public void removeOndemandReport(String userId, String fileName, boolean delete) throws RemoteException;

	public OndemandReportRecord changeStatus(String UserName, String FileName) throws RemoteException;
}
