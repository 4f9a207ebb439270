/*
 * Exposes the completed-task table as an RMI remote object and forwards each call to a
 * CompletedTableImplReal built in the constructor. Callers get instances through newInstance, and
 * the private constructor exports the object on the port from ServerEnv before building the
 * delegate from the given database and update-details table. Most record methods are synchronized
 * on this wrapper, so remote calls that read or change records run one at a time. The setters,
 * getTableName, clearMem and close are not synchronized and reach the delegate without that lock.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.db.Database;
import jet.server.jrc.JRSchedulingService;

public class CompletedTableImpl extends UnicastRemoteObject implements CompletedTable
{
	/**
	 * Delegate holding all table logic; it is assigned once in the constructor.
	 */
	private CompletedTableImplReal impl = null;
	
	public static CompletedTableImpl newInstance(Database db, UpdateDetailsTable uds) throws RemoteException
	{
		return new CompletedTableImpl(db, uds);
	}
	
	private CompletedTableImpl(Database db, UpdateDetailsTable uds) throws RemoteException
	{
		// The configured port is parsed with 0 as the fallback given to parseInt, and exporting on
		// port 0 lets RMI choose an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		impl = CompletedTableImplReal.newInstance(db, uds);
	}
	
	/**
	 * This overload ends with a log path, and the next ends with reference names and values. The
	 * last one adds run-on date, history flag, group, server group, spawner info and job
	 * description. Each passes its arguments through unchanged.
	 */
	public synchronized void addRecord(String taskId, String taskName, String userName,
									   String reportName, String reportPath, Date runTime,
									   String scheduleType, boolean isUpdateVersion, long[] dateTime,
									   String parameterFileName, String endTaskDate, int resultCode, String resultDescription, int retryCount,
									   String strLogPath)  throws RemoteException
	{
		impl.addRecord(taskId, taskName, userName, reportName, reportPath, runTime, scheduleType, isUpdateVersion, dateTime,
		parameterFileName, endTaskDate, resultCode, resultDescription, retryCount, strLogPath);
	}

	public synchronized void addRecord(String taskId, String taskName, String userName,
									   String reportName, String reportPath, Date runTime,
									   String scheduleType, boolean isUpdateVersion, long[] dateTime,
									   String parameterFileName, String endTaskTime, int resultCode, String resultDescription,
									   int retryCount, String referenceNames, String referenceValues)  throws RemoteException
	{
		impl.addRecord(taskId, taskName, userName, reportName, reportPath, runTime, scheduleType, isUpdateVersion, dateTime,
			parameterFileName, endTaskTime, resultCode, resultDescription, retryCount, referenceNames,referenceValues);
	}
		
	/**
	 * Unlike most methods here it declares no RemoteException and just returns the delegate's
	 * result.
	 */
	public synchronized boolean delEarliestVersion()
	{
		return impl.delEarliestVersion();
	}
	
	public synchronized void insertRecord(CompletedTaskRecord ctRecord) throws RemoteException
	{
		impl.insertRecord(ctRecord);
	}
	
	public synchronized boolean removeRecord(String taskId) throws RemoteException
	{
		return impl.removeRecord(taskId);
	}
	
	public synchronized Vector getCompletedTaskRecordsByTaskID(String taskId) throws RemoteException
	{
		return impl.getCompletedTaskRecordsByTaskID(taskId);
	}
	
	public synchronized Vector getCompletedTaskRecordsByReport(String reportName, String reportDir) throws RemoteException
	{
		return impl.getCompletedTaskRecordsByReport(reportName, reportDir);
	}
	
	public synchronized Vector getCompletedTaskRecordsByUser(String userName) throws RemoteException
	{
		return impl.getCompletedTaskRecordsByUser(userName);
	}
	
	public synchronized Vector getAllCompletedTaskRecordsVector() throws RemoteException
	{
		return impl.getAllCompletedTaskRecordsVector();
	}
	
	public synchronized CompletedTaskRecord getCompletedTaskRecord(String taskId) throws RemoteException
	{
		return impl.getCompletedTaskRecord(taskId);
	}

	/**
	 * 得到执行过的作务对象
	 * @param id 记录的唯一标识
	 * @return CompletedTaskRecord 已执行的作务对象
	 */
	public synchronized CompletedTaskRecord getCompletedTaskRecordById(int id) throws RemoteException
	{
		return impl.getCompletedTaskRecordById(id);
	}
	
	/**
	 * Calls removeRecord while already holding this object's lock; Java monitors are reentrant, so
	 * the nested synchronized call does not block.
	 */
	public synchronized boolean removeCompletedTaskRecord(String taskId) throws RemoteException
	{
		return this.removeRecord(taskId);
	}
	
	public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException
	{
		return impl.removeAllCompletedTaskRecord();
	}
	
	/**
	 * Not synchronized, so it can run while another thread is inside a synchronized call on this
	 * object.
	 */
	public void setHistoryDir(String historyDir)
	{
		impl.setHistoryDir(historyDir);
	}
	
	public void setSchedulingService(JRSchedulingService scheduleService)
	{
		impl.setSchedulingService(scheduleService);
	}
	
	public String getTableName()
	{
		return impl.getTableName();
        }
        
      public void clearMem()
      {
          impl.clearMem();
      }
	
	/**
	 * Unlike the other methods, this one never reaches the delegate.
	 */
	public void commit() throws RemoteException
	{
		// intentionally does nothing
		return;
	}
        
       /**
        * Forwarded without taking the lock, like clearMem, so it can overlap a synchronized call
        * in progress.
        */
       public void close()
        {
            impl.close();
        }

	public synchronized void addRecord(String taskId, String taskName, String userName, String reportName, String reportPath,
									   Date runDate, String scheduleType, boolean isUpdateVersion, long[] dateTime,
									   String reportParameter, String reportDir, int resultCode, String errorMessage, int retryCount,
									   String logPath, String runOnDate, boolean isHistoryInvalid, String groupName, String serverGroup,
									   Hashtable spawnerInfo, String htmlJobDesc)
		throws RemoteException
	{
		impl.addRecord(taskId, taskName, userName, reportName, reportPath, runDate, scheduleType, isUpdateVersion, 
			dateTime, reportParameter, reportDir, resultCode, errorMessage, retryCount, logPath, 
			runOnDate, isHistoryInvalid, groupName, serverGroup, spawnerInfo, htmlJobDesc);
	}
}
