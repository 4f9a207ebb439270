/*
 * Remote table of completed task records. Records are queried by task ID, report or user. One
 * record can be fetched or removed, or all removed, and changes are committed. Every method throws
 * both RemoteException and RptServerException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.RptServerException;

/**
 * Remote (RMI) view of the server's RemoteCompletedTaskTable, as its implementations (JRRemoteCompletedTaskTable) hold it and its callers use it.
 */
public interface RemoteCompletedTaskTable extends Remote
{
	/**
	 * Returns a Vector for a task ID, while getCompletedTaskRecord returns a single
	 * CompletedTaskRecord.
	 */
	public java.util.Vector getCompletedTaskRecordsByTaskID(java.lang.String id) throws java.rmi.RemoteException, RptServerException;

	/**
	 * Takes a taskid and a userSpace string, although the method name says it queries by report.
	 */
	public java.util.Vector getCompletedTaskRecordsByReport(java.lang.String taskid, java.lang.String userSpace) throws java.rmi.RemoteException, RptServerException;

	public java.util.Vector getCompletedTaskRecordsByUser(java.lang.String user) throws java.rmi.RemoteException, RptServerException;

	public java.util.Vector getAllCompletedTaskRecords() throws java.rmi.RemoteException, RptServerException;

	public jet.server.api.CompletedTaskRecord getCompletedTaskRecord(java.lang.String taskid) throws java.rmi.RemoteException, RptServerException;

	public boolean removeCompletedTaskRecord(java.lang.String taskid) throws java.rmi.RemoteException, RptServerException;

	/**
	 * Both removers return a boolean, and commit is a separate call that returns nothing.
	 */
	public boolean removeAllCompletedTaskRecord() throws java.rmi.RemoteException, RptServerException;

	public void commit() throws java.rmi.RemoteException, RptServerException;
}
