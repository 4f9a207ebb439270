package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.RptServerException;

/**
 * SchedServer implements this interface to provide Scheduling Service which interact
 * with HTTP Servlet or RMI client. 
 *
 */

public interface SchedulingService extends Remote
{
	/**
	 * Submit a scheduled task into the scheduler
	 * @param userId
	 * @param newTask scheduled task to submit
	 * @return the ID of the Task submited
	 */
	public String submitScheduledTask(String userId, 
		Properties newTask) throws RemoteException, RptServerException;

	/**
	 * Find a scheduled task with specified ID.
	 * @param taskID ID of the task to find
	 */
	public Properties getScheduledTask(String taskID) throws RemoteException;

	/**
	 * Remove a scheduled task from the scheduler by the task ID
	 * @param taskID The ID of the task to be removed
	 */
	public boolean removeScheduledTask(String taskID) throws RemoteException;


	/**
	 * Get all scheduled tasks of TaskMgr
	 * @return all scheduled tasks of TaskMgr
	 */
	public Vector getScheduledTasks() throws RemoteException;

	/**
	 * Get scheduled tasks assoicated with a spcified user.
	 * @param userID user name associated with the task to find
	 */
	public Vector getScheduledTasksByUser(String userID) throws RemoteException;

	/**
	 * Get all active scheduled tasks.
	 */
	public Vector getActiveScheduledTasks() throws RemoteException;

	/**
	 * Get all active scheduled tasks assoicated with the specified userID.
	 */
	public Vector getActiveScheduledTasksByUser(String userID) throws RemoteException;

	/**
	 * Stop the specified Scheduled Task.
	 * @param taskID
	 */
	public boolean stopActiveScheduledTask(String taskID) throws RemoteException;


	/**
	 * Stop the specified Scheduled Task for a certain user, only if its owner is the
	 * specified user.
	 * @param taskID ID of the Scheduled Task to stop
	 * @param userID ID of the User who owns the task
	 */
	public boolean stopActiveScheduledTaskByUser(String taskID, String userID)  throws RemoteException;

	/**
	 * Copy schedules to a specific folder.
	 * 
	 * @param taskIds
	 * @param folder
	 * @return
	 * @throws RemoteException
	 */
	public String copySchedules(String[] taskIds, String folder) throws RemoteException;

	/**
	 * Save selected schedules as a script file.
	 * 
	 * @param taskIds
	 * @return path of script file created.
	 * @throws RemoteException
	 */
	public String saveScheduledToScriptFile( String[] taskIds ) throws RemoteException;

	/**
	 * Delete Schedule from RSS,
	 * 
	 * @param taskIds, ids of schedules.
	 * @param prompt, user prompt.
	 * @return, error message, if any.
	 * @throws RemoteException
	 */
	public String deleteSchedules(String[] taskIds, String prompt)	 throws RemoteException;

	/**
	* Enable a schedule task.
	* @return
	* @throws RemoteException
	*/
	public boolean enableScheduledTask(String taskID)	 throws RemoteException;

	/**
	* Batch enable schedule tasks.
	* @return
	* @throws RemoteException
	*/
	public String enableSchedules(String[] taskIds, String prompt)	 throws RemoteException;
	
	/**
	 * Batch counterpart of disableScheduledTask. Like enableSchedules and deleteSchedules, it
	 * takes the task ids plus a prompt and returns a String instead of a boolean. deleteSchedules
	 * documents that String as an error message, if any, so callers should read the returned text
	 * rather than assume all ids were handled. The single-task form returns a boolean per task.
	 */
	public String disableSchedules(String[] taskIds, String prompt)	 throws RemoteException;
	/**
	* Disable a schedule task.
	* @return
	* @throws RemoteException
	*/
	public boolean disableScheduledTask(String taskID)	 throws RemoteException;

	/**
	 * Load schedules from a script file.
	 * 
	 * @param scriptPath
	 * @return message about the result of loading schedules.
	 * @throws RemoteException
	 */
	public String loadScheduledFromFile( String scriptPath ) throws RemoteException;
	
	/**
	 * Unlike saveScheduledToScriptFile, which picks the file and returns its path, this takes the
	 * target script path from the caller. It adds the isCreate flag, which the shorter form has no
	 * equivalent of. Its returned String is not documented as a path. The script helpers below all
	 * address files by this same scriptPath string, so the path passed here is the one later used
	 * by loadScheduledFromFile, isScriptFileExist and delScriptFile.
	 */
	public String saveScheduledToFile(String[] taskIds, String scriptPath, boolean isCreate) throws RemoteException;
	
	/**
	 * Get all script files.
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public String[] getScriptsList() throws RemoteException;
	
	/**
	 * Load script from script file.
	 * 
	 * @param scriptPath, path of script file.
	 * @return
	 * @throws RemoteException
	 */
	public String loadScriptFromFile( String scriptPath ) throws RemoteException;
	
	/**
	 * Save script to a script file.
	 * 
	 * @param scriptPath, path of script to be saved
	 * @param scripts
	 * @return
	 * @throws RemoteException
	 */
	public boolean saveScriptToFile(String scriptPath, String scripts) throws RemoteException;
	
	/**
	 * Check if the script file is existng or not.
	 * 
	 * @param scriptPath, path of script file.
	 * @return
	 * @throws RemoteException
	 */
	public boolean isScriptFileExist( String scriptPath ) throws RemoteException;
	
	/**
	 * Remove script file.
	 * 
	 * @param scriptPath, path of script to be removed.
	 * @throws RemoteException
	 */
	public void delScriptFile( String scriptPath ) throws RemoteException;
	
	/**
	 * Parse scripts into schedule Properties.
	 * 
	 * @param script
	 * @return	properties of schedule.
	 * @throws RemoteException
	 */
	public Properties[] parseScripts( String script ) throws RemoteException, RptServerException; 
	
	/**
	 * Export scripts to file.
	 * 
	 * @param folderPath
	 * @param task_ids
	 * @return error message, if any
	 * @throws RemoteException
	 */
	public String exportScripts(String folderPath, String[] task_ids ) throws RemoteException, RptServerException;
	
	/**
	* Set last success status for a task.
	* @throws RemoteException
	*/
	public void setLastSuccess(String taskID, boolean status) throws RemoteException;

}
