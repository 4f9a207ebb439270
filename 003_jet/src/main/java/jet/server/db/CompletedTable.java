/*
 * Declares the remote operations on the completed task table: adding a record for a finished run,
 * removing one record or all of them, and reading records by task, report, user or record id.
 * Every method can throw RemoteException, as any RMI remote method must.
 */
package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.CompletedTaskRecord;

/**
 * Remote (RMI) view of the server's CompletedTable, as its implementations (CompletedTableImpl, CompletedTableImpl2) hold it and its callers use it.
 */
public interface CompletedTable extends Remote
{
	public void close() throws RemoteException;

	/**
	 * The three addRecord overloads take the same run data. This one adds nothing else, the next
	 * adds one more string, and the last adds the user id, print settings, task files and a
	 * schedule name.
	 */
	public void addRecord(String TaskID, String CatalogFile, String ReportFile, String ParamFile, String Results, java.util.Date CompletedTime, String Submitter, boolean Successful, long[] SuccessInfo, String Error, String TaskClass, int VersionID, String RecordID, int LaunchType, String engineStatus) throws RemoteException;

	public void addRecord(String TaskID, String CatalogFile, String ReportFile, String ParamFile, String Results, java.util.Date CompletedTime, String Submitter, boolean Successful, long[] SuccessInfo, String Error, String TaskClass, int VersionID, String RecordID, int LaunchType, String engineStatus, String otherIndex) throws RemoteException;

	public void commit() throws RemoteException;

	public boolean removeRecord(String RecordID) throws RemoteException;

	public Vector getCompletedTaskRecordsByTaskID(String taskID) throws RemoteException;

	public Vector getCompletedTaskRecordsByReport(String path, String reportName) throws RemoteException;

	public Vector getAllCompletedTaskRecordsVector() throws RemoteException;

	public CompletedTaskRecord getCompletedTaskRecord(String RecordID) throws RemoteException;

	public boolean removeCompletedTaskRecord(String RecordID) throws RemoteException;

	public boolean removeAllCompletedTaskRecord() throws RemoteException;

	public Vector getCompletedTaskRecordsByUser(String userId) throws RemoteException;

	public void addRecord(String TaskID, String CatalogFile, String ReportFile, String ParamFile, String Results, java.util.Date CompletedTime, String Submitter, boolean Successful, long[] SuccessInfo, String Error, String TaskClass, int VersionID, String RecordID, int LaunchType, String engineStatus, String userID, boolean preEcho, String printserver, String taskFile1, Hashtable taskFiles, String synSchdName) throws RemoteException;
}
