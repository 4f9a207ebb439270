/*
 * Stores, per scheduled task id, the time the task last ran, as a Table: callers set that time,
 * read it with a default value passed in, or delete the task's record; each call may fail with
 * RemoteException.
 */
package jet.server.db;

import java.rmi.RemoteException;
import jet.server.api.db.Table;

/**
 * Contract of the server's SchdLastExeTimeTable, as its implementations (SchdLastExeTimeTableImpl) hold it and its callers use it.
 */
public interface SchdLastExeTimeTable extends Table
{
	public void updateLastExeTime(String taskID, long exeTime) throws RemoteException;

	public boolean deleteRecord(String taskID) throws RemoteException;

	public long getLastExeTime(String taskID, long defaultValue) throws RemoteException;
}
