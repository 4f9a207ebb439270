/*
 * Tracks ad hoc report tasks, engines and services reported by a remote monitor, holding each kind
 * in hashtables keyed by ID. Events reach addTask, addEngine and addService as an integer event
 * type plus a Properties bag; tasks move from waiting to running to finished or failed, and remote
 * timestamps are shifted into local time by the offset measured in start. update trims the
 * finished table by age and by count, while the getters copy a table's values into a new Vector
 * under that table's lock. The KPI methods derive counts, page totals and averages from the
 * finished table and from running totals kept by addFinishedTask.
 */
package jet.server.monitor.jrmon.adhoc;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.adhoc.AdhocEngineInfo;
import jet.server.monitor.api.adhoc.AdhocMonitor;
import jet.server.monitor.api.adhoc.AdhocServiceInfo;
import jet.server.monitor.api.adhoc.AdhocTaskInfo;
import jet.server.monitor.event.EventType;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;

public class JRAdhocMonitor implements AdhocMonitor, AdhocConstants, EventType
{
	/**
	 * Cast to JRMonitorService in start to read the remote server's clock; returned unchanged by
	 * getMonitorService.
	 */
	private MonitorService monitorService = null;

	private int interval = 2 * 1000; //in msec	
	/**
	 * Replaced on each update call by the configured minutes times 60000; finished tasks older
	 * than this are trimmed.
	 */
	private int duration = 3 * 60 * 1000; //in msec	

	/**
	 * Upper bound on finishedTasks entries, also refreshed by update; zero disables the count
	 * trim.
	 */
	private int maxFinishedTasks = 50; //default number of finished tasks
	
	private boolean started = false;
	/**
	 * User name to Integer count, incremented once per task passed to addFinishedTask, so it
	 * counts completions rather than submissions.
	 */
	private Hashtable userSubmitCounts = new Hashtable();
	
	////////////////////////////////////////////////////////////////
	//----------------------------task info------------------------
	private Hashtable waitingTasks = null;
	/**
	 * Keyed by task ID, which may carry a "_uid_n" suffix when the same raw ID was already
	 * present.
	 */
	private Hashtable runningTasks = null;
	private Hashtable finishedTasks = null;
	private Hashtable failedTasks = null;

	
	//----------------------------adhoc engine info------------------------
	private Hashtable engines = null;
	
	
	//----------------------------adhoc service info------------------------
	private Hashtable services = null;	

	//----------------------------adhoc unique id info------------------------
	private Hashtable uidCounters = null;
	////////////////////////////////////////////////////////////////
	
	//---------------------- for report kpi -------------------------
	private boolean collectStats = true;
	/**
	 * Millisecond sums over every completion since the last init, including tasks later trimmed by
	 * update; averages divide them by completedCount.
	 */
	private int totalProcessTime = 0;
	private int totalWaitTime = 0;
	private int completedCount = 0;
	//------------------------------------------------------------

	private AdhocMonitorThread monitorThread = null;
	/**
	 * Local clock minus remote clock in milliseconds, added to every remote task timestamp; stays
	 * 0 when the remote time could not be read.
	 */
	private long serverTimeOffset = 0;
	
	/**
	 * Leaves every table null, so init must be called before any add or get method.
	 */
	public JRAdhocMonitor(){}

	public JRAdhocMonitor(MonitorService mService)
	{
		this(mService, mService.getDefaultInterval());
	}

	public JRAdhocMonitor(MonitorService mService, int interval)
	{   
		this.monitorService = mService;
		this.interval = interval;
		// Allocates the tables; without it every add and get method would fail on a null table.
		init();
	}
	
	/**
	 * Replaces every table with a new empty one and zeroes the KPI totals, so restart discards all
	 * earlier tasks, engines, services and statistics.
	 */
	public void init()
	{
		waitingTasks = new Hashtable();
		runningTasks = new Hashtable();
		finishedTasks = new Hashtable();
		failedTasks = new Hashtable();
		userSubmitCounts = new Hashtable();
		
		engines = new Hashtable();
		services = new Hashtable();
		
		uidCounters = new Hashtable();
		
		collectStats = true;
		totalProcessTime = 0;
		totalWaitTime = 0;
		completedCount = 0;
	}

	/*
	 *  Functional methods
	 */
	public Vector getAllRunningTasks()
	{
		// Copies under the lock so the caller can walk the result while events keep arriving;
		// order follows hashtable enumeration, not arrival order.
		Vector v = new Vector();
		synchronized(runningTasks)
		{
			Enumeration keys = runningTasks.elements();
			while(keys.hasMoreElements())
			{
				v.addElement(keys.nextElement());
			}
		}
		return v;
	}

	public Vector getRunningTasksByUser(String userName)
	{
		Vector v = new Vector();
		AdhocTaskInfo task = null;

		synchronized(runningTasks)
		{
			Enumeration keys = runningTasks.elements();
			while(keys.hasMoreElements())
			{
				task = (AdhocTaskInfo)keys.nextElement();
				// Case-insensitive match; the task's user name is the receiver, so a task with a
				// null user name would throw here.
				if(task.getUserName().equalsIgnoreCase(userName))
				v.addElement(task);
			}
		}
		return v;
	}

	public Vector getAllWaitingTasks()
	{
		Vector v = new Vector();
		synchronized(waitingTasks)
		{
			Enumeration keys = waitingTasks.elements();
			while(keys.hasMoreElements())
			{
				v.addElement(keys.nextElement());
			}
		}
		return v;
	}

	public Vector getWaitingTasksByUser(String userName)
	{
		Vector v = new Vector();
		AdhocTaskInfo task = null;

		synchronized(waitingTasks)
		{
			Enumeration keys = waitingTasks.elements();
			while(keys.hasMoreElements())
			{
				task = (AdhocTaskInfo)keys.nextElement();
				if(task.getUserName().equalsIgnoreCase(userName))
					v.addElement(task);
			}
		}
		return v;
	}

	public Vector getAllFinishedTasks()
	{
		Vector v = new Vector();
		synchronized(finishedTasks)
		{
			Enumeration keys = finishedTasks.elements();
			while(keys.hasMoreElements())
			{
				v.addElement(keys.nextElement());
			}
		}
		return v;
	}

	public Vector getFinishedTasksByUser(String userName)
	{
		Vector v = new Vector();
		AdhocTaskInfo task = null;

		synchronized(finishedTasks)
		{
			Enumeration keys = finishedTasks.elements();
			while(keys.hasMoreElements())
			{
				task = (AdhocTaskInfo)keys.nextElement();
				if(task.getUserName().equalsIgnoreCase(userName))
					v.addElement(task);
			}
		}
		return v;
	}

	public Vector getAllFailedTasks()
	{
		Vector v = new Vector();
		synchronized(failedTasks)
		{
			Enumeration keys = failedTasks.elements();
			while(keys.hasMoreElements())
			{
				v.addElement(keys.nextElement());
			}
		}
		return v;
	}

	public Vector getFailedTasksByUser(String userName)
	{
		Vector v = new Vector();
		AdhocTaskInfo task = null;

		synchronized(failedTasks)
		{
			Enumeration keys = failedTasks.elements();
			while(keys.hasMoreElements())
			{
				task = (AdhocTaskInfo)keys.nextElement();
				if(task.getUserName().equalsIgnoreCase(userName))
					v.addElement(task);
			}
		}
		return v;
	}


	/**
	 * Checks waiting, then running, then finished; returns null when the ID is in none of them,
	 * which includes tasks held only in failedTasks.
	 */
	public AdhocTaskInfo getTaskInfo(String taskID)
	{
		AdhocTaskInfo info = null;
		if(waitingTasks.get(taskID) != null)
		{
			info = (AdhocTaskInfo)waitingTasks.get(taskID);
		}
		else if(runningTasks.get(taskID) != null)
		{
			info = (AdhocTaskInfo)runningTasks.get(taskID);
		}
		else
		{
			info = (AdhocTaskInfo)finishedTasks.get(taskID);
		}
		
		return info;
		
	}

/**
* Stop the task that matches the given task ID.
*/
	public void stopTask(String taskID)
	{
		//To be implemented
	}

/**
* Stop the given task in the queue. 
*/
	public void stopTask(AdhocTaskInfo info)
	{
		//To be implemented
	}
	
	public Vector getAllEngines()
	{
		Vector v = new Vector();
		synchronized(engines)
		{
			Enumeration keys = engines.elements();
			while(keys.hasMoreElements())
			{
				v.addElement(keys.nextElement());
			}
		}
		return v;
	}

	public Vector getAllServices()
	{
		Vector v = new Vector();
		synchronized(services)
		{
			Enumeration keys = services.elements();
			while(keys.hasMoreElements())
			{
				v.addElement(keys.nextElement());
			}
		}
		return v;
	}

	public Vector getServicesByUser(String userName)
	{
		Vector v = new Vector();
		AdhocServiceInfo service = null;

		synchronized(services)
		{
			Enumeration keys = services.elements();
			while(keys.hasMoreElements())
			{
				service = (AdhocServiceInfo)keys.nextElement();
				// Here the argument is the receiver, so a null userName throws while a service
				// with a null user name simply does not match.
				if(userName.equalsIgnoreCase(service.getUserName()))
					v.addElement(service);
			}
		}

		return v;
	}

	/**
	 * Requires a JRMonitorService, since the cast fails for any other MonitorService.
	 */
	public void start()
	{
		int i = 0;
		serverTimeOffset = 0;
		// Up to five attempts, i running 0 to 4; a RemoteException or a zero reading both lead to
		// another try.
		while(serverTimeOffset == 0 && i++ < 5)
		{
			try
			{
				serverTimeOffset = ((JRMonitorService)monitorService).getRemoteMonitorService().getServerCurrentTime();
			}
			catch(RemoteException remEx)
			{
				serverTimeOffset = 0;
			}
		}
		// Example: local time 1,000,500 and remote time 1,000,000 give an offset of 500, so a
		// remote init time of 999,900 is stored as 1,000,400.
		serverTimeOffset = (serverTimeOffset == 0)?0:System.currentTimeMillis() - serverTimeOffset;
		
		// Engine and service entries are discarded on every start, while the task tables keep
		// their contents unless init ran first.
		engines.clear();
		services.clear();
		
		monitorThread = new AdhocMonitorThread(this);
		monitorThread.start();
		started = true;	
	}
	
/**
 * Restart the process which retrieves the report
 * information from the remote monitor. 
 *
 */
	public void restart()
	{
		// Requires start to have run earlier, because monitorThread is null until then; the old
		// thread is stopped before the tables are replaced.
		monitorThread.stopRun();
		init();
		start();
	}
	
/**
 * Stop collecting remote monitor's information about
 * the report currently running or waiting to be run. 
 *
 */
	public void stop()
	{
		// Like restart, this throws if start was never called.
		monitorThread.stopRun();
	  	started = false;
	}
	
	public void setInterval(int interval)
	{
  		this.interval = interval;
	}
	
	public int getInterval()
	{ 
  		return interval;
	}

	public void setDuration(int time)
	{
		this.duration = time;
	}

	public int getDuration()
	{
		return duration;
	}
	
	public boolean isStarted()
	{
 		 return started;
	}
	
	/**
	 * Re-reads both limits on each call, so configuration changes apply on the next update; when
	 * both are zero nothing is trimmed.
	 */
	public void update()
	{
		// Configured in minutes: 30 becomes 1,800,000 ms.
		duration = MonitorEnv.getMaxTimeSaveReport()*60*1000;
		maxFinishedTasks = MonitorEnv.getMaxNumberSaveReport();
		if((duration == 0) && (maxFinishedTasks == 0))
		{
			return;
		}
		
		//trim expired reports based on the duration
		if(duration > 0)
		{
			AdhocTaskInfo t = null;
			String taskID = null;
		 	
			synchronized(finishedTasks)
      		{
      			Enumeration keys = finishedTasks.keys();
         
      			while(keys.hasMoreElements())
      			{
         			taskID = (String)keys.nextElement();

					t = (AdhocTaskInfo)finishedTasks.get(taskID);
					// Completion times were shifted by serverTimeOffset, so comparing them with
					// the local clock is meaningful.
					if((System.currentTimeMillis() -  t.getCompletedTime()) >(duration))
					{
                   		finishedTasks.remove(taskID);
					}
				}
			}
		}
		
		//trim extra reports based on the maximum allowed number of finished reports to keep. 
		if(maxFinishedTasks > 0)
		{
			String taskID = null;
			synchronized(finishedTasks)
			{
				// Removes the entry with the earliest completion time until the limit holds.
				while(finishedTasks.size() > maxFinishedTasks)
				{
					// Each removal rescans the whole table, so trimming k entries costs k full
					// scans.
					taskID = oldestFinishedTaskId();
					finishedTasks.remove(taskID);
				}
			}
		}
	}
	
	
	/**
	 * Caller must hold the finishedTasks lock. Returns "" when the table is empty.
	 */
	private String oldestFinishedTaskId()
	{
		// On equal completion times the key enumerated first is kept.
		String rst = "";
		AdhocTaskInfo t = null;
		long min=Long.MAX_VALUE;
		String taskID = null;

		Enumeration keys = finishedTasks.keys();
		while(keys.hasMoreElements())
		{
			taskID = (String)keys.nextElement();

			t = (AdhocTaskInfo)finishedTasks.get(taskID);

			if(t.getCompletedTime() < min)
			{
				min = t.getCompletedTime();
				rst = taskID;
			}
		}

		return rst;
	}

	
	//================ Methods to add tasks ============================
	private void addWaitingTask(AdhocTaskInfo task)
	{
		// A task already stored under the same ID is replaced.
		waitingTasks.put(task.getTaskID(), task);
	}
	
	private void moveToRunning(AdhocTaskInfo task)
	{
		// Uses the task's own ID, which may be the suffixed one chosen by uniqueTaskId rather than
		// the raw event ID.
		waitingTasks.remove(task.getTaskID());
		runningTasks.put(task.getTaskID(), task);
	}

	/**
	 * Leaves failedTasks untouched; only waiting and running entries are removed.
	 */
	public void addFinishedTask(AdhocTaskInfo task)
	{
		waitingTasks.remove(task.getTaskID());
		runningTasks.remove(task.getTaskID());
		finishedTasks.put(task.getTaskID(), task);
		
		if(collectStats)
		{
			// Example: submitted 1000, started 1600, completed 4600 adds 3000 to processing time
			// and 600 to waiting time.
			totalProcessTime += task.getCompletedTime() - task.getStartedTime();
			totalWaitTime += task.getStartedTime() - task.getSubmittedTime();
			completedCount++;
		}

		//update submited tasks by user
		String uName = task.getUserName();
		int cnt = 0;
		if(userSubmitCounts.get(uName) != null)
			cnt = ((Integer) userSubmitCounts.get(uName)).intValue();
		
		// The first completion for a user stores 1.
		userSubmitCounts.put(uName, new Integer(++cnt));

	}

	/**
	 * Removes the task from the other three tables so it is listed only as failed; failed tasks
	 * add nothing to the KPI totals.
	 */
	public void addFailedTask(AdhocTaskInfo task)
    {
       waitingTasks.remove(task.getTaskID());
       runningTasks.remove(task.getTaskID());
       finishedTasks.remove(task.getTaskID());
       failedTasks.put(task.getTaskID(), task);
    }

	private int countWithPrefix(Hashtable set, String code)
	{
		int ii = 0;
		
		// Suffixed keys count even when the bare code is gone. The count also includes any other
		// key that merely starts with code.
		if(set.isEmpty())
		{
			return ii;
		}
		
		// Example: keys "A", "A_uid_1" and "AB" with code "A" give 3.
		Enumeration keys = set.keys();
		
		while(keys.hasMoreElements())
		{
			if(((String)keys.nextElement()).startsWith(code))
			{
				ii++;
			}
		}
		
		return ii;
	}
	
	/**
	 * The largest prefix count across the waiting, running and finished tables decides whether a
	 * suffix is needed; failedTasks is not consulted.
	 */
	private String uniqueTaskId(String taskId)
	{
		String rst = null;
		int c = countWithPrefix(waitingTasks, taskId);
		
		int c1 = countWithPrefix(runningTasks, taskId);
		if(c < c1)
		{
			c = c1;
		}
		int c2 = countWithPrefix(finishedTasks, taskId);
		if(c < c2)
		{
			c = c2;
		}
		
		// No entry matches, so the raw ID is free and any leftover counter is dropped, letting
		// suffixes start over later.
		if(c == 0)
		{
			rst = taskId;
			if(uidCounters.get(taskId) != null)
			{
				uidCounters.remove(taskId);
			}
		}
		else
		{
			// Example: "T" is waiting and a second "T" arrives: c is 1 with no counter, giving
			// "T_uid_1". A third arrives while both wait: c is 2, the counter is 1, so it gets
			// "T_uid_2".
			int ii = c;
			if(uidCounters.get(taskId) != null)
			{
				ii = ((Integer)uidCounters.get(taskId)).intValue() + 1;
			}
			
			rst = taskId + "_uid_" + ii;
			uidCounters.put(taskId, new Integer(ii));
		}
		
		return rst;
	}
	
	
	/**
	 * Tries suffixes 1 up to the stored counter and returns the first present, so the
	 * lowest-numbered duplicate still in the table wins; null when no counter exists.
	 */
	private AdhocTaskInfo findByUniqueId(Hashtable set, String taskId)
	{
		AdhocTaskInfo rst = null;
		
		if(uidCounters.containsKey(taskId))
		{
			int ii = ((Integer)uidCounters.get(taskId)).intValue();
			for(int k = 1; k <= ii; k++)
			{
				rst = (AdhocTaskInfo)set.get(taskId + "_uid_" + k);
				if(rst != null)
				{
					break;
				}
			}
		}

		return rst;
	}

	
	/**
	 * The event type picks the transition: 0 adds a waiting task, 1 moves it to running, 2 to
	 * finished, 3 to failed.
	 */
	public void addTask(int aType, Properties p)
	{
		AdhocTaskInfo task = null;

		String taskID = p.getProperty("task_id");
		
		// Not guarded: a missing or non-numeric status throws NumberFormatException out of this
		// method.
		int status = Integer.parseInt(p.getProperty("task_status"));

		switch (aType)
		{
			case 0:
				task = (AdhocTaskInfo)waitingTasks.get(taskID);
				// An existing waiting entry only has its status updated, unless the status is 1;
				// then a new entry is built, and because the raw ID is taken it gets a suffixed
				// ID.
				if((task == null) || (status == 1))
				{
					int port = -1;
					try
					{
						// A missing property also lands in the catch, since Integer.parseInt(null)
						// throws NumberFormatException.
						port = Integer.parseInt(p.getProperty("task_port"));
					}
					catch(NumberFormatException ee)
					{
						port = -1;
					}
					
					long initTime = -1;
					try
					{
						initTime = Long.parseLong(p.getProperty("task_init_time"));
						// Shifted only when parsing succeeded, so -1 stays a marker for an unknown
						// time.
						initTime += serverTimeOffset;
					}
					catch(NumberFormatException ee)
					{
						initTime = -1;
					}

					task = new JRAdhocTaskInfo(taskID,
							p.getProperty("task_user_id"),
							p.getProperty("task_type"),
							p.getProperty("task_host_name"),
							port,
							initTime,
							status);
					
					((JRAdhocTaskInfo)task).setTaskID(uniqueTaskId(taskID));
					// Stored under the ID just chosen, which differs from the raw event ID when a
					// suffix was added.
					addWaitingTask(task);
				}
				
				((JRAdhocTaskInfo)task).setTaskStatus(status);
			  	
				break;
				
			case 1:
				// Tries the raw ID first, then the suffixed copies made for duplicates.
				task = (AdhocTaskInfo)waitingTasks.get(taskID);
				if(task == null)
				{
					task = findByUniqueId(waitingTasks, taskID);
				}
				if(task != null)
				{
					long runTime = -1;
					try
					{
						runTime = Long.parseLong(p.getProperty("task_run_time"));
						runTime += serverTimeOffset;
					}
					catch(NumberFormatException ee)
					{
						runTime = -1;
					}

					((JRAdhocTaskInfo)task).setReports((String[])p.get("task_reports"));
					((JRAdhocTaskInfo)task).setDSOs((String[])p.get("task_dso"));
					((JRAdhocTaskInfo)task).setStartedTime(runTime);
					((JRAdhocTaskInfo)task).setResultFiles((String[])p.get("task_result_files"));
					((JRAdhocTaskInfo)task).setTaskStatus(status);
					// Stored in runningTasks under the task's own ID, suffixed or not.
					moveToRunning(task);
				}
				else
				{
					//TODO?: non existent task moving to running, sync problem
				}  
				
				break;
				
			case 2:
				// Searches running, then waiting, each by raw then suffixed ID, so a task whose
				// running event never arrived can still finish.
				task = (AdhocTaskInfo)runningTasks.get(taskID);
				if(task == null)
				{
					task = findByUniqueId(runningTasks, taskID);
					
					if(task == null)
					{
						task = (AdhocTaskInfo)waitingTasks.get(taskID);
						if(task == null)
						{
							task = findByUniqueId(waitingTasks, taskID);
						}
					}
				}
				if(task != null)
				{

					long runTime = -1;
					try
					{
						runTime = Long.parseLong(p.getProperty("task_run_time"));
						runTime += serverTimeOffset;
					}
					catch(NumberFormatException ee)
					{
						runTime = -1;
					}

					long endTime = -1;
					try
					{
						endTime = Long.parseLong(p.getProperty("task_complete_time"));
						endTime += serverTimeOffset;
					}
					catch(NumberFormatException ee)
					{
						endTime = -1;
					}

					int pageCount = -1;
					try
					{
						pageCount = Integer.parseInt(p.getProperty("task_rpt_page"));
					}
					catch(NumberFormatException ee)
					{
						pageCount = -1;
					}

					((JRAdhocTaskInfo)task).setReports((String[])p.get("task_reports"));
					((JRAdhocTaskInfo)task).setDSOs((String[])p.get("task_dso"));
					if(runTime != -1) //to avoid overriding startedTime if there have been no addRunning for this task
					{ 
						((JRAdhocTaskInfo)task).setStartedTime(runTime); 
					}
					((JRAdhocTaskInfo)task).setCompletedTime(endTime);
					((JRAdhocTaskInfo)task).setReportPages(pageCount);
					((JRAdhocTaskInfo)task).setReason(p.getProperty("task_reason"));
					((JRAdhocTaskInfo)task).setTaskStatus(status);
					// Also updates the completion KPIs and the per-user count.
					addFinishedTask(task);
				}
				else
				{
					//TODO?: non existent task moving to finished, sync problem
				}
				
				break;
				
			case 3:
				// Searches finished, running and waiting by raw ID, then the suffixed copies in
				// waiting, running and finished, so a task can fail from any stage.
				task = (AdhocTaskInfo)finishedTasks.get(taskID);
				if(task == null)
				{
					task = (AdhocTaskInfo)runningTasks.get(taskID);
					if(task == null)
					{
						task = (AdhocTaskInfo)waitingTasks.get(taskID);
						if(task == null)
						{
							task = findByUniqueId(waitingTasks, taskID);
							if(task == null)
							{
								task = findByUniqueId(runningTasks, taskID);
								if(task == null)
								{
									task = findByUniqueId(finishedTasks, taskID);
								}
							}
						}
					}
				}
				
				if(task != null)
				{
					((JRAdhocTaskInfo)task).setFailedInfo(p.getProperty("task_failed_info"));
					((JRAdhocTaskInfo)task).setReports((String[])p.get("task_reports"));
					((JRAdhocTaskInfo)task).setDSOs((String[])p.get("task_dso"));
					((JRAdhocTaskInfo)task).setReason(p.getProperty("task_reason"));
					((JRAdhocTaskInfo)task).setFailedToRun();
					((JRAdhocTaskInfo)task).setTaskStatus(status);
					// Removes the task from the other three tables.
					addFailedTask(task);
				}
				else
				{
					//TODO?: non existent task moving to failed, sync problem
				}
				
				break;
				
			// Unknown types change no table; only a log entry is written.
			default:
				//wrong type value passed
				ServiceLogger.logEvent(6660027, String.valueOf(aType), 6);
				break;
		}	
	}


    /**
     * Type 0 creates an engine, 1 to 5 create or update it, 6 removes it.
     */
    public void addEngine(int aType, Properties p)
	{
    	String engineId = p.getProperty("engine_id");
	   	AdhocEngineInfo engine = (AdhocEngineInfo)engines.get(engineId);
	   	
	   long createTime = 0;
	   try
	   {
		   createTime = Long.parseLong(p.getProperty("engine_create_time"));
	   }
	   catch(NumberFormatException ee)
	   {
		   // Unparsable or missing times become -1 and a bad status becomes 0, so the switch
		   // always has values.
		   createTime = -1;
	   }

	   long runningTime = 0;
	   try
	   {
		   runningTime = Long.parseLong(p.getProperty("engine_run_time"));
	   }
	   catch(NumberFormatException ee)
	   {
		   runningTime = -1;
	   }
	   int status = 0;
	   try
	   {
		   status = Integer.parseInt(p.getProperty("engine_status"));
	   }
	   catch(NumberFormatException ee)
	   {
		   status = 0;
	   }
	   
	   switch(aType)
	   {
		   case 0:
			   // A duplicate create is logged, then the old entry is replaced by the new one.
			   if(engine != null)
			   {
				   ServiceLogger.logEvent(6660028, String.valueOf(engineId), 6);
			   }
			   String sessionId = p.getProperty("service_session_id");
			   if(sessionId == null)
			   {
				   // Defaulted to an empty string so the trim check below cannot throw.
				   sessionId = "";
			   }
			   
			   JRAdhocEngineInfo engineInfo = new JRAdhocEngineInfo(
					   engineId, 
					   sessionId,
					   (String[])p.get("engine_reports"),
					   p.getProperty("engine_running_report"),
					   createTime,
					   runningTime,
					   status);
			   
			   engines.put(engineId, engineInfo);
			   
			   // Only a non-blank session links the engine to a service.
			   if(sessionId.trim().length() > 0)
			   {
				   //update service engine list
				   JRAdhocServiceInfo serviceInfo = (JRAdhocServiceInfo)services.get(sessionId);
				   if(serviceInfo != null)
				   {
					   //add the newly created engine to the service
					   String[] eIds = serviceInfo.getEngines();
					   boolean b = false;
					   
					   //check if the current engine is already assigned to the service
					   for(int j = 0; j < eIds.length; j++)
					   {
						   if(engineId.equals(eIds[j]))
						   {
							   b = true;
							   break;
						   }
					   }
					   
					   if(!b)
					   {
						   // Grows the service's array by one, keeping existing order and
						   // appending this engine; the stored array must be non-null.
						   String[] newEngines = new String[eIds.length + 1];
						   System.arraycopy(eIds, 0, newEngines, 0, eIds.length);
						   newEngines[eIds.length] = engineId;
						   serviceInfo.setEngines(newEngines);
					   }
				   }
				   else //serviceInfo is null
				   {
					   // The engine is still kept even though its service is unknown.
					   ServiceLogger.logEvent(6660029, new Object[]{sessionId, engineId}, 6);
				   }
			   }
			   
			   break;
			   
		   case 1:
		   case 2:
		   case 3:
		   case 4:
		   case 5:
			    // Unlike type 0, the session ID is not defaulted here, so a missing one is stored
			    // as null.
			    if(engine == null)
			    {
				    //this engine wasn't defined yet
			    	ServiceLogger.logEvent(6660030, engineId, 6);
			    		
				   //create new engine
				   engine = new JRAdhocEngineInfo(
						   		engineId,
						   		p.getProperty("service_session_id"),
						   		(String[])p.get("engine_reports"),
						   		p.getProperty("engine_running_report"),
						   		createTime,
						   		runningTime,
						   		status);
				   engines.put(engineId, engine);
			    }
				else 
				{
					((JRAdhocEngineInfo)engine).setSessionID(p.getProperty("service_session_id"));
					((JRAdhocEngineInfo)engine).setReports((String[])p.get("engine_reports"));
					((JRAdhocEngineInfo)engine).setRunningReport(p.getProperty("engine_running_report"));
					((JRAdhocEngineInfo)engine).setCreateTime(createTime);
					((JRAdhocEngineInfo)engine).setRunningTime(runningTime);
					((JRAdhocEngineInfo)engine).setRunningStatus(status);
				}	   

		   	    break;
		   	    
		   case 6:
			   if(engine != null)
			   {
				   // Only the engine entry goes; its ID remains in any service's engine list.
				   engines.remove(engineId);
			   }
			    
			   break;
			   
		   default:
			    //wrong type value passed
		    	ServiceLogger.logEvent(6660031, String.valueOf(aType), 6);
	   }

	}
    
    
	/**
	 * Types 0 to 2 create or update a service and type 3 removes it, together with the engines it
	 * lists.
	 */
	public void addService(int aType, Properties p)
	{
	    String sessionID = p.getProperty("service_session_id");
	   	JRAdhocServiceInfo service = (JRAdhocServiceInfo)services.get(sessionID);
	   	// Null when the property is absent; type 3 loops over it and needs it present.
	   	String engineIds[] = (String[])p.get("service_engines");

	    long startTime = 0;
	    try
	    {
		   startTime = Long.parseLong(p.getProperty("service_start_time"));
	    }
	    catch(NumberFormatException ee)
	    {
		   startTime = -1;
	    }
	   
	    long lastAccessedTime = 0;
	    try
	    {
		    lastAccessedTime = Long.parseLong(p.getProperty("service_last_access_time"));
	    }
	    catch(NumberFormatException ee)
	    {
		    lastAccessedTime = -1;
	    }
	    
	    int status = 0;
	    try
	    {
	    	status = Integer.parseInt(p.getProperty("service_status"));
	    }
	    catch(NumberFormatException ee)
      	{
             status = 0;
      	}
	   
		switch(aType)
		{
			case 0:
			case 1:
			case 2:
				if(service == null)
				{
					// An unknown service arriving with status 2 or 3 is logged but still created.
					if(	(status == 2)||
						(status == 3))
					{
                        ServiceLogger.logEvent(6660032, sessionID, 6);
						
					}
					//this service wasn't defined yet
					service = new JRAdhocServiceInfo(sessionID, 
							p.getProperty("service_user_id"),
							engineIds,
							(String[])p.get("service_report_sets"),
							startTime,
							lastAccessedTime,
							status);
					
					services.put(sessionID, service);
				}
				else //service is not null
				{
					//update the service
					//set the userName
					service.setUserName(p.getProperty("service_user_id"));
					//fill the array
					service.setEngines(engineIds);
					service.setReportSets((String[])p.get("service_report_sets"));
					service.setStartedTime(startTime);
					service.setlastAccessedTime(lastAccessedTime);
					service.setStatus(status);
				}
				break;
				
			// Engines not named in service_engines stay in the engines table.
			case 3: //service was stopped
				//remove the service and its engines from the lists
				services.remove(sessionID);
				String engineID = "";
				
				for(int i = 0; i < engineIds.length; i++)
				{
					engineID = engineIds[i];
					
					engines.remove(engineID);
				}
				break;
				
			default:
				//wrong type value passed
		    	ServiceLogger.logEvent(6660033, String.valueOf(aType), 6);
		}
	}

	
	//========================================================
	/**
 	* Returns the monitor service hosting this monitor. 
 	*
 	* @return the monitor service hosting this monitor.
 	*/
	public MonitorService getMonitorService()
	{
		return this.monitorService;
	}



	//========= for MonitorKPI monitor ============================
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
        // Goes through the locked snapshot rather than reading the size directly.
        return getAllFinishedTasks().size();
     }

     public int getFinishedRptPages()
     {
        int pages = 0;
        AdhocTaskInfo task = null;

        synchronized(finishedTasks)
        {
           // getAllFinishedTasks locks finishedTasks again; Java monitors are reentrant, so this
           // nested lock does not block.
           Vector cp = getAllFinishedTasks();
           int tc = cp.size();
           for(int i = 0; i < tc; i++)
           {
              task = (JRAdhocTaskInfo)cp.elementAt(i);
              pages += ((JRAdhocTaskInfo)task).getTotalPages();
           }
        }

         return pages;
     }

     public int getFinishedRptNums(int mins)
     {
        AdhocTaskInfo task = null;
        int rsts = 0;

        synchronized(finishedTasks)
        {
           Enumeration keys = finishedTasks.elements();
           while(keys.hasMoreElements())
           {
              task = (AdhocTaskInfo)keys.nextElement();

              // The window is computed in int milliseconds: 5 minutes gives 300,000.
              if((System.currentTimeMillis() - task.getCompletedTime()) < (mins * 60 * 1000))
              {
                 rsts++;
              }
           }
        }
        return rsts;
     }

     public int getFinishedRptPages(int mins)
     {
        AdhocTaskInfo task = null;
        int pages = 0;

        synchronized(finishedTasks)
        {
           Enumeration keys = finishedTasks.elements();
           while(keys.hasMoreElements())
           {
              task = (AdhocTaskInfo)keys.nextElement();

              if((System.currentTimeMillis() - task.getCompletedTime()) < (mins * 60 * 1000))
              {
                 pages += ((JRAdhocTaskInfo)task).getTotalPages();

              }
           }
        }
        return pages;
     }

     //in millisec
     public int getAvgProcessTimeByRpt()
     {
        // Integer division truncates: 7000 ms over 3 completions gives 2333.
        return (completedCount != 0) ? totalProcessTime / completedCount : 0;
     }

     //in millisec
     public int getAvgWaitTimeByRpt()
     {
        return (completedCount != 0) ? totalWaitTime / completedCount : 0;
     }

     //average over all users
     public int getAvgSubmitRptNumsByUser()
     {
        int c = 0;
        int u = 0;

        synchronized(userSubmitCounts)
        {
           Enumeration keys = userSubmitCounts.keys();

           while(keys.hasMoreElements())
           {
              c+=((Integer)userSubmitCounts.get((String)keys.nextElement())).intValue();
              u++;
           }
        }
        // Average of per-user completion counts, truncated: counts 5 and 2 over 2 users give 3.
        return (u != 0) ? c / u : 0;
     }

     //for one user
     public int getRptNumsSubmittedByUser(String name)
     {
        // Returns 0 for a user with no completed task.
        Integer cnt = (Integer)userSubmitCounts.get(name);
        return (cnt != null) ? cnt.intValue() : 0;
     }

}
