/*
 * Store of completed-task records, searched by task ID, by catalog and report, or by user, and
 * emptied one record at a time or all at once. Every call can throw RptServerException.
 */
package jet.server.api;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Contract of the server's CompletedTaskTable, as its implementations (JRCompletedTaskTable) hold it and its callers use it.
 */
public interface CompletedTaskTable
{
	public Vector getCompletedTaskRecordsByTaskID(String taskID) throws RptServerException;

	public Vector getCompletedTaskRecordsByReport(String catalog, String report) throws RptServerException;

	public Vector getCompletedTaskRecordsByUser(String user) throws RptServerException;

	public Enumeration getAllCompletedTaskRecords() throws RptServerException;

	/**
	 * Takes a task ID but returns a single record, while getCompletedTaskRecordsByTaskID returns a
	 * Vector for the same kind of key.
	 */
	public CompletedTaskRecord getCompletedTaskRecord(String taskID) throws RptServerException;

	public boolean removeCompletedTaskRecord(String taskID) throws RptServerException;

	public boolean removeAllCompletedTaskRecord() throws RptServerException;

	/**
	 * Takes no arguments and returns nothing, so it acts on the table as a whole rather than on
	 * one record.
	 */
	public void commit() throws RptServerException;
}
