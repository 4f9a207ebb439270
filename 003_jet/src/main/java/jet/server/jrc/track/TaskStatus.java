/*
 * Keeps live counts of report tasks that are waiting, queuing or running, split into on-demand
 * (type 1) and schedule (types 2 to 4), and exposes them through the MBean getters. Each state has
 * a map from task name to its Integer type. Synchronized package methods move a name between maps
 * and adjust the matching pair of counters together. The public callbacks turn fetch and progress
 * codes into those moves and, when dump logging is enabled, write log entries. A name must be
 * added as waiting before it can be queued or run; after release the maps are null, so later moves
 * would throw NullPointerException.
 */
package jet.server.jrc.track;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jet.server.log.ServiceLogger;

public class TaskStatus implements TaskStatusMBean {
	/**
	 * Indexed by task type for logging; index 0 is blank, and a type above 4 would throw when it
	 * is logged.
	 */
	static final String[] TASK_TYPES = {"", "OnDemand", "Schedule", "Bursting(main)", "Bursting(sub)"};
	
	/**
	 * Volatile so the getters read current values without the lock; writers update them under the
	 * object's monitor.
	 */
	private volatile int runningOnDemand = 0;
	private volatile int runningSchedule = 0;
	private volatile int waitingOnDemand = 0;
	private volatile int waitingSchedule = 0;
	private volatile int queuingOnDemand = 0;
	private volatile int queuingSchedule = 0;
	
	private Map runningTasks = Collections.synchronizedMap(new HashMap());
	private Map waitingTasks = Collections.synchronizedMap(new HashMap());
	private Map queuingTasks = Collections.synchronizedMap(new HashMap());
	
	public int getRunningOnDemandReports() {
		return runningOnDemand;
	}
	
	public int getRunningScheduleReports() {
		return runningSchedule;
	}
	
	public int getWaitingOnDemandReports() {
		return waitingOnDemand;
	}
	
	public int getWaitingScheduleReports() {
		return waitingSchedule;
	}
	
	public int getQueuingOnDemandReports() {
		return queuingOnDemand;
	}
	
	public int getQueuingScheduleReports() {
		return queuingSchedule;
	}

	// task type 1 is on demand, 2 to 4 count as schedule (see TASK_TYPES)
	synchronized void addWaiting(int taskType, String name) {
		// Any other type is still put in the map but changes no counter. Adding a name twice
		// counts it twice but keeps a single map entry.
		if (taskType == 1) {
			waitingOnDemand++;
		} else if (taskType == 2
			|| taskType == 3
			|| taskType == 4) {
			waitingSchedule++;
		}
		waitingTasks.put(name, new Integer(taskType));
	}

	/**
	 * The waiting map is checked before the queuing map; a name in neither is ignored. The same
	 * Integer type object moves into the running map.
	 */
	synchronized void markRunning(String name) {
		if (waitingTasks.containsKey(name)) {
			Object obj = waitingTasks.get(name);
			int taskType = ((Integer)obj).intValue();
			if (taskType == 1) {
				waitingOnDemand--;
				runningOnDemand++;
			} else if (taskType == 2
				|| taskType == 3
				|| taskType == 4) {
				waitingSchedule--;
				runningSchedule++;
			}
			waitingTasks.remove(name);
			runningTasks.put(name, obj);
		} else if (queuingTasks.containsKey(name)) {
			Object obj = queuingTasks.get(name);
			int taskType = ((Integer)obj).intValue();
			if (taskType == 1) {
				queuingOnDemand--;
				runningOnDemand++;
			} else if (taskType == 2
				|| taskType == 3
				|| taskType == 4) {
				queuingSchedule--;
				runningSchedule++;
			}
			queuingTasks.remove(name);
			runningTasks.put(name, obj);
		}
	}
	
	/**
	 * Only waiting tasks can become queuing; a name not in the waiting map is ignored.
	 */
	synchronized void markQueuing(String name) {
		if (waitingTasks.containsKey(name)) {
			Object obj = waitingTasks.get(name);
			int taskType = ((Integer)obj).intValue();
			if (taskType == 1) {
				waitingOnDemand--;
				queuingOnDemand++;
			} else if (taskType == 2
				|| taskType == 3
				|| taskType == 4) {
				waitingSchedule--;
				queuingSchedule++;
			}
			waitingTasks.remove(name);
			queuingTasks.put(name, obj);
		}
	}

	/**
	 * Only the running map is consulted, so a task that is still waiting or queuing keeps its
	 * count.
	 */
	synchronized void removeRunning(String name) {
		if (runningTasks.containsKey(name)) {
			int taskType = ((Integer)runningTasks.get(name)).intValue();
			if (taskType == 1) {
				runningOnDemand--;
			} else if (taskType == 2
				|| taskType == 3
				|| taskType == 4) {
				runningSchedule--;
			}
			runningTasks.remove(name);
		}
	}
	
	/**
	 * Searches running, then waiting, then queuing, and removes the name only from the first map
	 * that holds it.
	 */
	synchronized void removeTask(String name) {
		if (runningTasks.containsKey(name)) {
			int taskType = ((Integer)runningTasks.get(name)).intValue();
			if (taskType == 1) {
				runningOnDemand--;
			} else if (taskType == 2
				|| taskType == 3
				|| taskType == 4) {
				runningSchedule--;
			}
			runningTasks.remove(name);
		} else if (waitingTasks.containsKey(name)) {
			int taskType = ((Integer)waitingTasks.get(name)).intValue();
			if (taskType == 1) {
				waitingOnDemand--;
			} else if (taskType == 2
				|| taskType == 3
				|| taskType == 4) {
				waitingSchedule--;
			}
			waitingTasks.remove(name);
		} else if (queuingTasks.containsKey(name)) {
			int taskType = ((Integer)queuingTasks.get(name)).intValue();
			if (taskType == 1) {
				queuingOnDemand--;
			} else if (taskType == 2
				|| taskType == 3
				|| taskType == 4) {
				queuingSchedule--;
			}
			queuingTasks.remove(name);
		}
	}
	
	public void addWaitingTask(String name, String user, String path, int taskType,
		String requestID, long requestTime, String data, String reportID, int fetchStatus) {
		// Fetch status 1 or 2 registers the task as waiting, and 3 moves it from waiting to
		// queuing; any other value only logs. For example, status 3 for a task added with type 2
		// lowers waitingSchedule by one and raises queuingSchedule by one.
		if (fetchStatus == 1 || fetchStatus == 2) {
			addWaiting(taskType, name);
		} else if (fetchStatus == 3) {
			markQueuing(name); 
		}
		
		// The label is "UNLAUNCH" for status 2, "TASK_QUEUE" for 3, and otherwise "SUBMIT".
		if (ServiceLogger.isLoggable(6, 5)) {
			if (fetchStatus == 1 || fetchStatus == 2) {
				ServiceLogger.logDump(5600153, new Object[] {name, user, path,
					TASK_TYPES[taskType], data, (fetchStatus == 2) ? "UNLAUNCH" : ((fetchStatus == 3) ? "TASK_QUEUE" : "SUBMIT")},
					5);
			} else {
				ServiceLogger.logDump(5600154, new Object[] {name,
					(fetchStatus == 2) ? "UNLAUNCH" : ((fetchStatus == 3) ? "TASK_QUEUE" : "SUBMIT")},
					5);
			}
		}
	}
	
	public void addRunningTask(String taskID, String clientID, String serverIP, String requestID,
		long requestTime, int curCount) {
		// Only count 5 moves the task into the running state; other counts just log progress.
		if (curCount == 5) {
			markRunning(taskID);
		}
		
		if (ServiceLogger.isLoggable(6, 5)) {
			if (curCount == 5) {
				// Counts map to labels as 5 INIT_ENGINE, 6 LOAD_REPORT, 7 EXPORTING and 8
				// EXIT_ENGINE, with any other value logged as Running.
				ServiceLogger.logDump(5600155, new Object[] {taskID, Thread.currentThread().getName(), serverIP, requestID,
					curCount == 5 ? "INIT_ENGINE" :
						(curCount == 6 ? "LOAD_REPORT" :
							(curCount == 7 ? "EXPORTING" :
								(curCount == 8 ? "EXIT_ENGINE" : "Running")))},
					5);
			} else {
				ServiceLogger.logDump(5600156, new Object[] {taskID,
					curCount == 5 ? "INIT_ENGINE" :
						(curCount == 6 ? "LOAD_REPORT" :
							(curCount == 7 ? "EXPORTING" :
								(curCount == 8 ? "EXIT_ENGINE" : "Running")))},
					5);
			}
		}
	}
	
	/**
	 * Logging only; this changes no counts or maps. Count 5 logs the thread name and server, and
	 * other counts log the path and user.
	 */
	public void dumpRunningReport(String taskID, String clientID, String serverIP, String requestID,
		long requestTime, int curCount, String user, String path) {
		if (ServiceLogger.isLoggable(6, 5)) {
			if (curCount == 5) {
				ServiceLogger.logDump(5600155, new Object[] {taskID, Thread.currentThread().getName(), serverIP, requestID,
					curCount == 5 ? "INIT_ENGINE" :
						(curCount == 6 ? "LOAD_REPORT" :
							(curCount == 7 ? "EXPORTING" :
								(curCount == 8 ? "EXIT_ENGINE" : "Running")))},
					5);
			} else {
				ServiceLogger.logDump(5600162, new Object[] {taskID, path, user, 
					curCount == 5 ? "INIT_ENGINE" :
						(curCount == 6 ? "LOAD_REPORT" :
							(curCount == 7 ? "EXPORTING" :
								(curCount == 8 ? "EXIT_ENGINE" : "Running")))},
					5);
			}
		}
	}

	public void addFinishedTask(String taskID, String clientID, String serverIP, String requestID,
		long requestTime, int completeStatus, String path, String user, String finishTime) {
		// Only a running task is removed, so finishing a task that never reached running leaves
		// its waiting or queuing count in place.
		removeRunning(taskID);
		
		if (ServiceLogger.isLoggable(6, 5)) {
			ServiceLogger.logDump(5600157, new Object[] {taskID,
				String.valueOf(completeStatus), path},
				5);
		}
	}
	
	public void addFailedTask(String clientID, String retryCount, String errorMsg) {
		// The client ID serves as the task name, and removeTask clears it from whichever state
		// holds it before the stop message is checked, so stopped tasks are removed too.
		removeTask(clientID);
		
		//don't log stop task
		if ("The task has been stoped!".equals(errorMsg))
			return;
		
		if (ServiceLogger.isLoggable(6, 5)) {
			ServiceLogger.logDump(5600158, new Object[] {clientID, errorMsg},
				5);
		}
	}
	
	public void release() {
		// Each map is cleared before it is nulled.
		runningTasks.clear();
		runningTasks = null;
		waitingTasks.clear();
		waitingTasks = null;
		queuingTasks.clear();
		queuingTasks = null;
	}
}
