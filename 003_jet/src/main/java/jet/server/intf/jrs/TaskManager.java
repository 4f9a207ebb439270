package jet.server.intf.jrs;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.RunReportTimeoutException;
import jet.server.api.TooManyReportsException;
import jet.server.schedule.Launchable;

/**
 * TaskManager implements this interface to provide TaskManager Service,
 * which is like what an application server does.
 */

public interface TaskManager
{
	/**
	 * Get all active tasks.
	 * 
	 * @return enumeration of active schedule tasks.
	 */
	public Enumeration getAll();

	/**
	 * Cancel a task.
	 * 
	 * @param task, running schedule task.
	 * @return true - if cancel task successfully, otherwise false.
	 */
	public boolean cancelTask( Launchable task );
	
	/**
	 * Submit a scheduled task.
	 * @param taskID ID of the task to run
	 */
	public String runTask(String taskID, Properties parameters) throws Exception;

	/**
	 * Generate report.
	 * @param reportFileID Report file
	 * @param userID
	 * @param requiredFmt Report file foramt
	 * @param paraData Parameter data
	 */
	public String runReport(String reportFileID, String userID, String requiredFmt, Properties paraData) throws TooManyReportsException, Throwable;

	/**
	 * Generate report without waiting for the result.
	 * @param reportFileID Report file
	 * @param userID
	 * @param requiredFmt Report file foramt
	 * @param paraData Parameter data
	 */
	public String runReportNotWaitResult(String reportFileID, String userID, String requiredFmt, Properties paraData) throws RptServerException,TooManyReportsException,RunReportTimeoutException;
	
	/**
	 * Generate report with a timeout.
	 * @param reportFileID Report file
	 * @param userID
	 * @param requiredFmt Report file foramt
	 * @param paraData Parameter data
	 * @param timeout, timeout.
	 */
	public String runReportWithTimeouts(String reportFileID, String userID, String requiredFmt, Properties paraData, long timeout) throws RptServerException, TooManyReportsException, Throwable;

	/**
	 * Checks whether a temporary result is ready to get or not
	 * @param resultID ID of the result provided by runReport
	 * @return true if the result is ready, else false
	 */
	public boolean isTempResultReady(String resultID)throws RptServerException;

	/**
	 * Waits for the result returned by runReport is ready.
	 * @param resultID ID of result returned by runReport
	 * return the path to the report file
	 */
	public String waitTempResultReady(String resultID)throws InterruptedException;

	/**
	 * Export a temporary result to the specified format
	 * @param resultID ID of the temporary result provided by runReport
	 * @param format Format to export
	 * @param parameters parameters file for the format filter
	 */
	public String exportResultToOneFormat(String resultID, String format, Properties parameters)throws RptServerException;

	/**
	 * Export temporary result to another format
	 * @param resultID ID of the temporary result provided by runReport
	 * @param format Report file format
	 * @return container for downloading the targeting report
	 */
	public ExportedFileList exportResult(String resultID, String format, Properties parameters)throws RptServerException;

	/**
	 * Returns a Vector, while getAll returns an Enumeration over active tasks. Callers needing
	 * size or indexed access use this one.
	 */
	public Vector getActiveTasks();

	/**
	 * Stop an active task.
	 * @param taskID
	 */
	public boolean stopActiveTask(String taskID);


	/**
	 * Stop an active task for a certain user, only if its owner is the
	 * specified user.
	 * @param taskID ID of the active task to stop
	 * @param userID ID of the User who owns the task
	 */
	public boolean stopActiveTaskByUser(String taskID, String userID);

	/**
	 * Tasks are looked up by String id here. RemoteMonitorService addresses tasks by session id
	 * plus an int task id.
	 */
	public TaskIntf getTask(String taskID);

	/**
	 * This method is for test.
	 * @param parameters, parameters.
	 * @return prepare and execute time.
	 */
	public long runTestReport( Properties parameters ) throws Exception;
	
	/**
	 * Same name as RemoteMonitorService.getAllTaskStatistics but local, without RemoteException.
	 * Returns a raw Vector whose element type is not declared.
	 */
	public Vector getAllTaskStatistics();
}
