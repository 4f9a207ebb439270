/*
 * Tracks report tasks reported by a remote monitor service, moving each task through waiting,
 * running, finished and failed tables that are keyed by task ID. addTask is the entry point: event
 * type 0 adds a waiting task, 1 moves it to running or updates its status, 2 moves it to finished,
 * and 3 moves it to failed. Remote timestamps are shifted by a clock offset measured in start.
 * Per-report statistics and per-user finished counts build up along the way, and update trims the
 * finished table by age and count. The MonitorService must be a JRMonitorService, and start must
 * run before stop or restart.
 */
package jet.server.monitor.jrmon.task;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.task.TaskInfo;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.api.task.TaskStatistic;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;

public class JRTaskMonitor implements TaskMonitor
{
	/**
	 * Property keys used both in the Properties records from the remote service and when reading
	 * statistics.
	 */
	public static final String FAILED_INFO = "failedInfo";
	public static final String FIRST_SUBMIT_TIME = "firstSubmitTime";
	public static final String RUN_TIMES_NUMBER = "runTimesNumber";
	private MonitorService monitorService = null;
	/**
	 * Polling interval in milliseconds; the constructors replace this default, and getInterval
	 * returns it.
	 */
	private int interval = 2000;
	/**
	 * Maximum age of a finished task in milliseconds; update overwrites it from MonitorEnv, where
	 * the value is given in minutes.
	 */
	private int duration = 3 * 60 * 1000;
	/**
	 * Cap on the number of finished tasks kept; update treats 0 as no cap.
	 */
	private int maxFinishedCount = 50;
	private boolean started = false;
	/**
	 * User name to Integer count; addFinishedTask increments it, so it counts finished tasks
	 * rather than submissions.
	 */
	private Hashtable userSubmitCounts = new Hashtable();
	private Hashtable waitingTasks = null;
	private Hashtable runningTasks = null;
	private Hashtable finishedTasks = null;
	private Hashtable failedTasks = null;
	/**
	 * Base task ID to the highest "_uid_" suffix that generateTaskId has issued for it;
	 * findTaskByBaseId scans up to this bound.
	 */
	private Hashtable uidCounters = null;
	/**
	 * Timing totals in milliseconds, summed in addFinishedTask and divided by timedCount in the
	 * average getters.
	 */
	private boolean recordTimings = true;
	private int totalProcessTime = 0;
	private int totalWaitTime = 0;
	private int timedCount = 0;	
	private TaskMonitorThread taskMonitorThread = null;
	/**
	 * Local clock minus server clock in milliseconds, added to every remote timestamp; it stays 0
	 * when the server time could not be read.
	 */
	private long serverTimeOffset = 0;	
	/**
	 * Report name to JRTaskStatistic, filled by loadStatistics and by addWaitingTask.
	 */
	private Hashtable statistics = null;
	
	/**
	 * Leaves monitorService and every table except userSubmitCounts null, so init must run before
	 * any task method is used.
	 */
	public JRTaskMonitor()
	{
		
	}	
	public JRTaskMonitor(MonitorService ms)
	{
		this(ms, ms.getDefaultInterval());
	
	}	
	public JRTaskMonitor(MonitorService ms, int millis)
	{
		monitorService = ms;		
		interval = millis;		
		// Creates the tables at construction so that addTask and the getters can be used right
		// away.
		init();
	}	
	/**
	 * Replaces every table and resets the timing totals, so all tracked tasks are dropped;
	 * statistics are then reloaded from the remote service. restart relies on this.
	 */
	public void init()
	{
		waitingTasks = new Hashtable();
		runningTasks = new Hashtable();
		finishedTasks = new Hashtable();
		failedTasks = new Hashtable();
		userSubmitCounts = new Hashtable();
		uidCounters = new Hashtable();		
		recordTimings = true;
		totalProcessTime = 0;
		totalWaitTime = 0;
		timedCount = 0;
		loadStatistics();
	}	
	private void loadStatistics()
	{	
		// A new table is built even when the remote call fails, so a failed load leaves statistics
		// empty rather than null.
		statistics = new Hashtable();	
		RemoteMonitorService rms = 
			((JRMonitorService)monitorService).getRemoteMonitorService();
		try
		{
			// Only a RemoteException from this call is caught; a NumberFormatException from a
			// malformed record propagates to the caller.
			Vector allStatistics = rms.getAllTaskStatistics();
			Properties p = null;
			JRTaskStatistic statistic = null;
			for (int i = 0; i < allStatistics.size(); i++)
			{
				p = (Properties)allStatistics.get(i);		
				statistic = new JRTaskStatistic(p.getProperty("rptName"), 
					Long.parseLong(p.getProperty(FIRST_SUBMIT_TIME)),
					Integer.parseInt(p.getProperty(RUN_TIMES_NUMBER)));
				statistic.setLastCatalogName(p.getProperty("rptSource"));
				statistic.setLastSubmittedTime(Long.parseLong(p.getProperty("submitTime")));
				statistic.setLastTaskID(p.getProperty("taskID"));
				statistic.setLastUser(p.getProperty("userName"));
				statistic.setLastPageeNumber(Integer.parseInt(p.getProperty("rptPages")));				
				// If two records share a report name, the later one replaces the earlier.
				statistics.put(statistic.getReportName(), statistic);						
			}	
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}	
	public Vector getAllRunningTasks()
	{		
		// Returns a snapshot copy taken under the table lock, so callers can iterate it while
		// events keep arriving.
		Vector allRunning = new Vector();
		Object tmp = null;
		synchronized (runningTasks)
		{
			Enumeration runnings = runningTasks.elements();
			while (runnings.hasMoreElements())
			{
				tmp = runnings.nextElement();
				
				allRunning.addElement(tmp);
			} //end while loop		
		} //end of synchronized
		return allRunning;
	}	
	
	public Vector getRunningTasksByUser(String userName)
	{			
		Vector runningByUser = new Vector();
		Object tmp = null;
		synchronized (runningTasks)
		{
			Enumeration runnings = runningTasks.elements();
			while (runnings.hasMoreElements())
			{
				tmp = runnings.nextElement();
				// The match ignores case; a null userName matches nothing, because
				// equalsIgnoreCase(null) is false.
				if (((TaskInfo)tmp).getUserName().equalsIgnoreCase(userName))
				{
					runningByUser.addElement(tmp);
				} //end of if block
			} //end while loop		
		} //end of synchronized			
		return runningByUser;
	}
	
	public Vector getAllWaitingTasks()
	{		
		Vector allWaiting = new Vector();
		Object tmp = null;
		synchronized (waitingTasks)
		{
			Enumeration waitings = waitingTasks.elements();
			while (waitings.hasMoreElements())
			{
				tmp = waitings.nextElement();
			
				allWaiting.addElement(tmp);
			} //end while loop		
		} //end of synchronized			
		return allWaiting;
	}	
	public Vector getWaitingTasksByUser(String userName)
	{		
		Vector waitingByUser = new Vector();
		Object tmp = null;
		synchronized (waitingTasks)
		{
			Enumeration waitings = waitingTasks.elements();
			while (waitings.hasMoreElements())
			{
				tmp = waitings.nextElement();
				if (((TaskInfo)tmp).getUserName().equalsIgnoreCase(userName))
				{
					waitingByUser.addElement(tmp);
				} //end of if block
			} //end while loop		
		} //end of synchronized			
		return waitingByUser;
	}
	
	public Vector getAllFinishedTasks()
	{	
		Vector allFinished = new Vector();
		Object tmp = null;
		synchronized (finishedTasks)
		{
			Enumeration finished = finishedTasks.elements();
			
			while (finished.hasMoreElements())
			{
				tmp = finished.nextElement();
			
				allFinished.addElement((TaskInfo)tmp);
			} //end while loop		
		} //end of synchronized
		return allFinished;
	}	
	public Vector getFinishedTasksByUser(String userName)
	{		
		Vector finishedByUser = new Vector();
		Object tmp = null;
		synchronized (finishedTasks)
		{
			Enumeration finished = finishedTasks.elements();
			
			while (finished.hasMoreElements())
			{
				tmp = finished.nextElement();
			
				if (((TaskInfo)tmp).getUserName().equalsIgnoreCase(userName))
				{
					finishedByUser.addElement((TaskInfo)tmp);
				} //end of if block
			} //end while loop		
		} //end of synchronized
		return finishedByUser;
	}	
	
	/**
	 * duration is in minutes; for example, 5 gives 300000 ms, so a task that finished 200000 ms
	 * ago is included. The comparison is strict.
	 */
	public Vector getAllFinishedTasks(int duration)
	{	 
		Vector allFinished = new Vector();
		Object tmp = null;
		synchronized (finishedTasks)
		{
			Enumeration finished = finishedTasks.elements();
			TaskInfo task = null;
			while (finished.hasMoreElements())
			{
				task = (TaskInfo)finished.nextElement();
				
				// The clock is read once per task, so the cutoff moves slightly during a long
				// scan.
				if (((System.currentTimeMillis() - task.getFinishedTime())) < (duration * 60 * 1000))
				{
					allFinished.addElement(task);
				}
				
			} //end while loop		
		} //end of synchronized
		return allFinished;
	}
	
	public Vector getFinishedTasksByUser(String userName, int duration)
	{	
		Vector finishedByUser = new Vector();
		Object tmp = null;
		synchronized (finishedTasks)
		{
			Enumeration finished = finishedTasks.elements();
			TaskInfo task = null;
			while (finished.hasMoreElements())
			{
				task = (TaskInfo)finished.nextElement();
			
				if (task.getUserName().equalsIgnoreCase(userName) &&
						((System.currentTimeMillis() - task.getFinishedTime())) < (duration * 60 * 1000))
				{
					finishedByUser.addElement(task);
				}
				
			} //end while loop		
		} //end of synchronized
		return finishedByUser;
	}
	
	public Vector getAllFailedTasks()
	{		
		Vector allFailed = new Vector();
		Object tmp = null;
		synchronized (failedTasks)
		{
			Enumeration failed = failedTasks.elements();
			while (failed.hasMoreElements())
			{
				tmp = failed.nextElement();
			
				allFailed.addElement(tmp);
			} //end while loop		
		} //end of synchronized
		return allFailed;
	}
	
	public Vector getFailedTasksByUser(String userName)
	{		
		Vector failedByUser = new Vector();
		Object tmp = null;
		synchronized (failedTasks)
		{
			Enumeration failed = failedTasks.elements();
			while (failed.hasMoreElements())
			{
				tmp = failed.nextElement();
			
				if (((TaskInfo)tmp).getUserName().equalsIgnoreCase(userName))
				{
					failedByUser.addElement(tmp);
				} //end of if block
			} //end while loop		
		} //end of synchronized
		return failedByUser;
	}
	
	public void addWaitingTask(TaskInfo task)
	{
		// The waiting entry is stored before the statistic is touched; the statistic lookup and
		// creation are guarded, but the field updates below run outside the lock.
		waitingTasks.put(task.getTaskID(), task);
		
		JRTaskStatistic statistic = null;
		Object tmp = null;	
		synchronized (statistics)
		{
			statistic = (JRTaskStatistic)statistics.get(task.getReportName());
			if (statistic == null)
			{
				// A report seen for the first time starts with this task's submit time and a run
				// count of 0; runOnce below then counts this submission.
				statistic = new JRTaskStatistic(task.getReportName(),
					task.getSubmittedTime(), 0);
				statistics.put(statistic.getReportName(), statistic);
			}	
		}	
		statistic.setLastUser(task.getUserName());
		statistic.setLastSubmittedTime(task.getSubmittedTime());
		statistic.setLastCatalogName(task.getReportSource());
		statistic.setLastTaskID(task.getTaskID());
		statistic.runOnce();		
	}
	
	public void addRunningTask(TaskInfo task)
	{
		// Moves the task by ID; it does not need to be in the waiting table first.
		waitingTasks.remove(task.getTaskID());
		runningTasks.put(task.getTaskID(), task);
	}
	
	public void addFinishedTask(TaskInfo task)
	{
		runningTasks.remove(task.getTaskID());
		finishedTasks.put(task.getTaskID(), task);
		if (recordTimings)
		{
			// Example: submitted at 1000, started at 4000, finished at 9000 adds 5000 to process
			// time and 3000 to wait time.
			totalProcessTime += (task.getFinishedTime() - task.getStartedTime());
			totalWaitTime += (task.getStartedTime() - task.getSubmittedTime());
			timedCount++;
		}
		
		String userName = task.getUserName();
		int runCount = 0;
		if (userSubmitCounts.get(userName) != null)
		{
			runCount = ((Integer)userSubmitCounts.get(userName)).intValue();
		}
		// The first finished task for a user stores 1.
		userSubmitCounts.put(userName, new Integer(++runCount));	
		
		// Expects a statistic for this report to exist already, created by addWaitingTask or
		// loadStatistics.
		JRTaskStatistic statistic = (JRTaskStatistic)statistics.get(task.getReportName());
		// put the pages of this task to statistic
		statistic.setLastPageeNumber(task.getReportPages());	
	}
	
	public void addFailedTask(TaskInfo task)
	{
		// A failure can arrive at any stage, so the task is removed from every other table before
		// it is filed as failed.
		waitingTasks.remove(task.getTaskID());
		runningTasks.remove(task.getTaskID());
		finishedTasks.remove(task.getTaskID());
		failedTasks.put(task.getTaskID(), task);
		
		JRTaskStatistic statistic = (JRTaskStatistic)statistics.get(task.getReportName());
		// put the pages of this task to statistic
		statistic.setLastPageeNumber(task.getReportPages());		
	}
	/**
	 * count the task name which contain special name 'name'
	 */
	private int countTasksWithPrefix(Hashtable tasks, String name)
	{	
		int count = 0;		
		// Matches by prefix, so "rpt" also counts "rpt_uid_1" and "rpt2".
		if (!tasks.isEmpty())
		{			
			Enumeration keys = tasks.keys();
			String key = null;
			while (keys.hasMoreElements())
			{
				key = (String)keys.nextElement();
				if (key.startsWith(name))
				{
					count++;
				}
			}				
		}
		return count;
	}
	/**
	 * generate a unique task ID
	 */
	private String generateTaskId(String taskName)
	{
		// task with the taskName exists
		String uniqueTaskName = null;
		int counter = 0;		
		Object tmp = null;		
		
		// check waiting task
		counter = countTasksWithPrefix(waitingTasks, taskName);			
		
		// check running tasks
		int tmpCount = countTasksWithPrefix(runningTasks, taskName);						
		// The count is the largest prefix count found across the waiting, running and finished
		// tables; failed tasks are not counted.
		if (counter < tmpCount)
		{				
			counter = tmpCount;				
		}				
  
		// check finished tasks				
		tmpCount = countTasksWithPrefix(finishedTasks, taskName);
		if (counter < tmpCount)
		{		
			counter = tmpCount;		
		}
		
		// When no live task shares the prefix, the plain name is reused and its uid series
		// restarts.
		if (counter == 0)
		{			
			uniqueTaskName = taskName;
			// remove the uid counter for this taskName 
			if (uidCounters.get(taskName) != null)
			{			
				//counter initialization			
				uidCounters.remove(taskName);
			}
		}
		else 
		{
			// find the max uid for this task name		
			if (uidCounters.get(taskName) != null)
			{
				// Once a series exists, its stored counter takes precedence over the prefix
				// counts.
				counter = ((Integer) uidCounters.get(taskName)).intValue();
				counter++;
			}
      
			// Example: with only "r" waiting and no counter, the result is "r_uid_1" and 1 is
			// stored; the next call returns "r_uid_2".
			uniqueTaskName = taskName + "_uid_" + counter;			
			// record the uid number for this taskName in the uid counter table
			uidCounters.put(taskName, new Integer(counter));
		} 		
		return uniqueTaskName;			
	}
	private TaskInfo findTaskByBaseId(Hashtable tasks, String base)
	{
		TaskInfo rslt = null;	
		// find the upper bound of the seriers of the task
		if (uidCounters.containsKey(base))
		{
			int maxID = ((Integer) uidCounters.get(base)).intValue();
			// Returns the lowest-numbered suffix present in the given table, or null when the base
			// ID never received a uid.
			for (int i = 1; i <= maxID; i++)
			{
				rslt = (TaskInfo)tasks.get(base + "_uid_" + i);
				if (rslt != null)
				{			
					return rslt;
				}	
			}	
		}	
		return rslt;
	}
	
	public void addTask(int type, Properties props)
	{
		String taskID = null;
		int taskState = -1;
		TaskInfo task = null;		
		Object tmp = null;
		switch (type)
		{
			case 0:
				// The lookup uses the raw remote ID, which generated "_uid_" IDs never equal.
				task = (TaskInfo)waitingTasks.get(props.getProperty("taskID"));
				taskState = Integer.parseInt(props.getProperty("taskStatus"));
				// A status-3 event for an unknown task is dropped.
				if ((task == null) && (taskState == 3))
				{		
					// a task with status 3 that is not in the list
					// is neither processed nor added
					break;
				}	
				// Statuses 1 and 2 always create a fresh entry; with the same ID it replaces the
				// existing waiting entry under that key.
				if ((task == null) || 
						(taskState == 1) ||
						(taskState == 2))
				{			
					task = new JRTaskInfo(props.getProperty("taskID"), 
						props.getProperty("rptName"),
						Integer.parseInt(props.getProperty("taskType")),
						props.getProperty("serverName"),
						Long.parseLong(props.getProperty("submitTime")),
						props.getProperty("rptSource"), props.getProperty("userName"));
					// The unique ID must be set before addWaitingTask, which stores the task under
					// getTaskID.
					if (Integer.parseInt(props.getProperty("taskType")) == 2)
					{
						// there can be more than one task with same task name,
						// so get a unique name for each task
						((JRTaskInfo)task).setTaskID(generateTaskId(props.getProperty("taskID")));
					}
					// Shifts the remote time onto the local clock using the offset measured in
					// start.
					long submittedTime = Long.parseLong(props.getProperty("submitTime")) + serverTimeOffset; 
					((JRTaskInfo)task).setSubmittedTime(submittedTime);		
					addWaitingTask(task);
				}
				((JRTaskInfo)task).setTaskStatus(taskState);
				break;
			case 1:
				taskID = props.getProperty("taskID");
				taskState = Integer.parseInt(props.getProperty("taskStatus"));				
				// Statuses 5 and 4 move a waiting task to running; any other status only updates a
				// task that is already running.
				if ((taskState == 5) || (taskState == 4))
				{				
					task = (TaskInfo)waitingTasks.get(taskID);
					if (task == null)
					{
						// Repeated tasks are stored under generated IDs while the remote side
						// reports the base ID, so the uid series is searched as a fallback.
						task = findTaskByBaseId(waitingTasks, taskID);
					}	
					if (task != null)
					{
						((JRTaskInfo)task).setRunHost(props.getProperty("runHost"));
						// Integer.parseInt throws NumberFormatException on null as well, so a
						// missing or unparsable port becomes -1.
						try
						{
							((JRTaskInfo)task).setRunPort(Integer.parseInt(props.getProperty("runPort")));
						}
						catch(NumberFormatException e)
						{
							((JRTaskInfo)task).setRunPort(-1);
						}	
						// startTime is not guarded, so a malformed value propagates out of
						// addTask.
						long startTime = Long.parseLong(props.getProperty("startTime")) + serverTimeOffset;
						((JRTaskInfo)task).setStartedTime(startTime);			
						((JRTaskInfo)task).setTaskStatus(taskState);					
						addRunningTask(task);
					}							
				}				
				else
				{					
					task = (TaskInfo)runningTasks.get(taskID);
					if (task == null)
					{
						task = findTaskByBaseId(runningTasks, taskID);
					}	
					if (task != null)
					{					
						((JRTaskInfo)task).setTaskStatus(taskState);
					}
				}				
				break;
			case 2:
				taskID = props.getProperty("taskID");
				// A finish event applies only to a running task; if the task is not running, the
				// event is dropped.
				task = (TaskInfo)runningTasks.get(taskID);
				if (task == null)
				{
					task = findTaskByBaseId(runningTasks, taskID);
				}	
				if (task != null)
				{					
					((JRTaskInfo)task).setRunHost(props.getProperty("runHost"));
					try
					{
						((JRTaskInfo)task).setRunPort(Integer.parseInt(props.getProperty("runPort")));
					}
					catch(NumberFormatException e)
					{	
						((JRTaskInfo)task).setRunPort(-1);
					}	
					long finishedTime = Long.parseLong(props.getProperty("finishTime")) + serverTimeOffset;
					((JRTaskInfo)task).setFinishedTime(finishedTime);			
					int pages = 0;
					try
					{							
						// Example: "abc" gives -1, and "-3" gives -3; both are logged below and
						// then stored as 0.
						pages = Integer.parseInt(props.getProperty("rptPages"));
					}
					catch (NumberFormatException nfe)
					{					
						pages = -1;
					}
					
					if (pages < 0)
					{					
						ServiceLogger.logEvent(6660023, String.valueOf(pages), 6);
						pages = 0;					
					}
					((JRTaskInfo)task).setReportPages(pages);
					((JRTaskInfo)task).setResultFileName(props.getProperty("rstFileName"));
					((JRTaskInfo)task).setReason(props.getProperty("reason"));
					((JRTaskInfo)task).setEngineInfo(props.getProperty("engineInfo"));
					((JRTaskInfo)task).setTaskStatus(Integer.parseInt(props.getProperty("taskStatus")));						
					// Runs last because addFinishedTask reads the times and pages set above.
					addFinishedTask(task);
				}		
				break;
			case 3:
				taskID = props.getProperty("taskID");						
				// Exact IDs are searched first, in the finished, running, then waiting tables,
				// then the uid series in waiting, running, then finished.
				task = (TaskInfo)finishedTasks.get(taskID);	
				if (task == null)
				{
					task = (TaskInfo)runningTasks.get(taskID);							
					if (task == null)
					{
						task = (TaskInfo)waitingTasks.get(taskID);							
						if (task == null)
						{
							task = findTaskByBaseId(waitingTasks, taskID);
							if (task == null)
							{
								task = findTaskByBaseId(runningTasks, taskID);
								if (task == null)
								{
									task = findTaskByBaseId(finishedTasks, taskID);
								}
							}
						}	
					}
				}				
				if (task != null)
				{				
					((JRTaskInfo)task).setFailedInfo(props.getProperty(FAILED_INFO));
					((JRTaskInfo)task).setTaskStatus(Integer.parseInt(props.getProperty("taskStatus")));
					((JRTaskInfo)task).setFailedToRun();																
					addFailedTask(task);
				}					
				break;
			default:
				// An unknown event type is logged and ignored.
				ServiceLogger.logEvent(6660024, String.valueOf(type), 6);
				break;
		} //end of switch
	}
	
	public TaskInfo getTask(String taskID)
	{
		TaskInfo task = null;
		
		Object tmp = null;
		// The failed table is not searched, so a failed task yields null here.
		if (waitingTasks.get(taskID) != null)
		{
			task = (TaskInfo)waitingTasks.get(taskID);
		}
		else if (runningTasks.get(taskID) != null)
		{
			task = (TaskInfo)runningTasks.get(taskID);
		}
		else 
		{
			task = (TaskInfo)finishedTasks.get(taskID);
		}	
		return task;
	}
	
	public void stopTask(TaskInfo task)
	{
		if (task != null)
		{			
			String taskID = task.getTaskID();
			// Only the first table that holds the ID is cleared locally, before the remote request
			// is made.
			if (waitingTasks.containsKey(taskID))
			{
				waitingTasks.remove(taskID);
			}
			else if (runningTasks.containsKey(taskID))
			{
				runningTasks.remove(taskID);
			}
			else if (finishedTasks.containsKey(taskID))
			{
				finishedTasks.remove(taskID);
			}
			// for multiple run tasks, there are more than one taskID with taskID + '_uid_x'.
			// taskID should be truncated to make sure the task can be stopped successfully.
			int index = taskID.indexOf("_uid_");
			// Example: "rpt_uid_3" is sent as "rpt", because the remote side knows only the base
			// ID.
			if (index != -1)
			{
				taskID = taskID.substring(0, index);
			}	
			// Type code 1 is sent when the task type equals Task_Type[1], and 2 otherwise. A
			// remote failure is logged, not thrown, and the local removal stays in place.
			try
			{
				((JRMonitorService)monitorService).getRemoteMonitorService().stopTask(
						taskID, task.getTaskType().equals(JRTaskInfo.Task_Type[1])
						? 1 : 2);
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		else 
		{
			// A null task is only logged.
			ServiceLogger.logEvent(6660025, 6);
		}
	}
	
	/**
	 * Mirrors stopTask but sends a kill request, and logs the base ID it sends.
	 */
	public void killTask(TaskInfo task)
	{
		if (task != null)
		{			
			String taskID = task.getTaskID();
		
			if (waitingTasks.containsKey(taskID))
			{
				waitingTasks.remove(taskID);
			}
			else if (runningTasks.containsKey(taskID))
			{
				runningTasks.remove(taskID);
			}
			else if (finishedTasks.containsKey(taskID))
			{
				finishedTasks.remove(taskID);				
			}
			
			// for multiple run tasks, there are more than one taskID with taskID + '_uid_x'.
			// taskID should be truncated to make sure the task can be stopped successfully.
			int index = taskID.indexOf("_uid_");
			if (index != -1)
			{
				taskID = taskID.substring(0, index);
			}	
			ServiceLogger.logDebug(4660223, taskID, 4);
			try
			{				
				((JRMonitorService)monitorService).getRemoteMonitorService().killTask(
						taskID, task.getTaskType().equals(JRTaskInfo.Task_Type[1])
						? 1 : 2);				
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}			
		}
		else 
		{
			ServiceLogger.logEvent(6660025, 6);
		}		
	}	
	public int getWaitingRptNums()
	{
		return waitingTasks.size();
	}
	
	public int getRunningRptNums()
	{
		return runningTasks.size();
	}
	
	public int getFinishedRptNums()
	{		
		// Counts through a snapshot rather than calling finishedTasks.size directly.
		return getAllFinishedTasks().size();
	}
	
	public int getFinishedRptPages()
	{
		int pages = 0;
		Vector tasks = null;
		Object tmpTask = null;
		synchronized (finishedTasks)
		{
			// The nested lock on finishedTasks is re-entrant, so the snapshot is taken while this
			// lock is held.
			tasks = getAllFinishedTasks();
			int size = tasks.size();
			for (int i = 0; i < size; i++)
			{
				tmpTask = (TaskInfo)tasks.elementAt(i);
		
				pages += ((JRTaskInfo)tmpTask).getTotalPages();
			} //end for loop
		} //end of synchronized
		return pages;
	}
	
	public int getFinishedRptNums(int duration)
	{		
		int nums = 0;
		Object tmp = null;
		synchronized(finishedTasks)
		{
			Enumeration finished = finishedTasks.elements();
			TaskInfo task = null;
			while (finished.hasMoreElements())
			{
				task = (TaskInfo)finished.nextElement();
		
				// duration is in minutes, as in getAllFinishedTasks(int).
				if (((System.currentTimeMillis() - task.getFinishedTime())) < (duration * 60 * 1000))
				{
					nums++;
				}
				
			}
		}
		
		return nums;
	}

	public int getFinishedRptPages(int duration)
	{		
		int pages = 0;
		Object tmp = null;
		synchronized(finishedTasks)
		{
			Enumeration finished = finishedTasks.elements();
			TaskInfo task = null;
			while (finished.hasMoreElements())
			{
				task = (TaskInfo)finished.nextElement();		
				if (((System.currentTimeMillis() - task.getFinishedTime())) < (duration * 60 * 1000))
				{
					pages += ((JRTaskInfo)task).getTotalPages();
				}
				
			}
		}		
		return pages;
	}
	
	public int getAvgProcessTimeByRpt()
	{
		// Integer milliseconds; for example, 10000 over 3 tasks gives 3333.
		return (timedCount == 0) ? 0 : totalProcessTime / timedCount;
	}
	
	public int getAvgWaitTimeByRpt()
	{
		return (timedCount == 0) ? 0 : (totalWaitTime / timedCount);
	}
	
	public int getAvgSubmitRptNumsByUser()
	{
		int total = 0;
		int users = 0;
		synchronized (userSubmitCounts)
		{
			Enumeration users_submit = userSubmitCounts.keys();
			Object key = null;
			while (users_submit.hasMoreElements())
			{
				key = users_submit.nextElement();
				total += ((Integer)userSubmitCounts.get((String)key)).intValue();
				users++;
			}
		}
		// Integer division; for example, users with counts 3 and 4 give 7 / 2 = 3.
		return (users == 0) ? 0 : (total / users);
	}
	
	public int getRptNumsSubmittedByUser(String userName)
	{
		// This is an exact-case key lookup, unlike the task getters, which match users ignoring
		// case.
		Integer count = (Integer)userSubmitCounts.get(userName);
		return (count == null) ? 0 : count.intValue();
	}
	
	public void setInterval(int newInterval)
	{
		this.interval = newInterval;
	}
	
	public int getInterval()
	{
		return this.interval;
	}
	public void setDuration(int newDuration)
	{
		// The next call to update overwrites this value.
		this.duration = newDuration;
	}
	
	public int getDuration()
	{
		return this.duration;
	}	
	public void start()
	{	
		int count = 0;
		serverTimeOffset = 0;
		// Up to five attempts are made; a RemoteException or a zero reading triggers another try.
		while (serverTimeOffset == 0 && count++ < 5)
		{
			try
			{				
				serverTimeOffset = 
					((JRMonitorService)monitorService).getRemoteMonitorService().getServerCurrentTime();					
			}	
			catch(RemoteException e)
			{
				serverTimeOffset = 0;
			} //end of try-catch block
		}
		// Example: local 1000500 and server 1000000 give an offset of 500, which is added to each
		// remote timestamp.
		serverTimeOffset = (serverTimeOffset == 0) ? 
				0 : System.currentTimeMillis() - serverTimeOffset;
		// The thread is created and started only after the offset is settled.
		taskMonitorThread = new TaskMonitorThread(this);
		taskMonitorThread.start();
		started = true;
	}
	
	public void restart()
	{
		// Requires an earlier start, since taskMonitorThread is set only there.
		taskMonitorThread.stopRun();
		init();
		start();
	}
	
	public void stop()
	{
		// Requires an earlier start; it leaves the tables intact so the getters still answer.
		taskMonitorThread.stopRun();
		started = false;
	}	
	
	public boolean isStarted()
	{
		return started;
	}	
	
	public void update()
	{
		// MonitorEnv gives minutes; for example, 3 becomes 180000 ms.
		duration = MonitorEnv.getMaxTimeSaveReport()*60*1000;
		maxFinishedCount = MonitorEnv.getMaxNumberSaveReport();
	
		// When both limits are 0, nothing is pruned.
		if (duration == 0 && maxFinishedCount == 0)
		{
			return;
		}
		
		if (duration > 0)
		{
			synchronized (finishedTasks)
			{
				Enumeration keys = finishedTasks.keys();
				TaskInfo task = null;
		
				while (keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					task = (TaskInfo)finishedTasks.get(key);
					
					// Tasks older than the limit are removed; the comparison is strict.
					if (((System.currentTimeMillis() - task.getFinishedTime())) > duration)
					{
						finishedTasks.remove(key);
					}
				} //end while loop
			} // end of synchronized
		}
		
		if (maxFinishedCount > 0)
		{
			// number of finished items is over max number
			synchronized (finishedTasks)
			{
				// Example: with a cap of 50 and 53 entries, the three entries with the earliest
				// finish times are removed one per pass.
				while (finishedTasks.size() > maxFinishedCount)
				{
					String finishedTaskID = findOldestFinishedTaskId();
					finishedTasks.remove(finishedTaskID);
				}
			}	
		}	
	}
	
	/**
	 * Returns "" only when the table is empty.
	 */
	private String findOldestFinishedTaskId() {
		String id = "";
		// The comparison is strict, so on a tie the first key in enumeration order is chosen.
		long oldestFinishedTime = Long.MAX_VALUE;
		Enumeration keys = finishedTasks.keys();
		TaskInfo task = null;

		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			task = (TaskInfo)finishedTasks.get(key);
			if ((task).getFinishedTime() < oldestFinishedTime) {
				oldestFinishedTime = task.getFinishedTime();
				id = key;
			}
		} // end while loop			

		return id;
	}	
	public MonitorService getMonitorService()
	{
		return monitorService;
	}	
	
	public Vector getAllTaskStatistics()
	{
		// Copies references to the shared statistic objects, so changes made later by addTask
		// remain visible through them.
		Vector allStatistics = new Vector();
		Object tmp = null;
		synchronized (statistics)
		{
			Enumeration keys = statistics.elements();		
			while (keys.hasMoreElements())
			{
				tmp = keys.nextElement();
				allStatistics.addElement(tmp);
			}
		}
		return allStatistics;
	}
	
	public TaskStatistic getTaskStatistic(String reportName)
	{		
		// Returns null for a report that has never been seen.
		return (TaskStatistic)statistics.get(reportName);
	}
}
