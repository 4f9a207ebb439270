/*
 * Keeps report tasks in four groups: waiting, running, finished and failed. Each group can be
 * listed for all users or for one user, and the finished lists and counts can also be narrowed by
 * a duration argument. Tasks enter through an add method per group or through addTask, which takes
 * a type code and properties. getTask finds a task by id and stopTask stops it. The counters give
 * totals and per-report or per-user averages, and getAllTaskStatistics returns the statistics kept
 * for each report.
 */
package jet.server.monitor.api.task;

import java.util.Properties;
import java.util.Vector;

/**
 * Contract of the server's TaskMonitor, as its implementations (JRTaskMonitor) hold it and its callers use it.
 */
public interface TaskMonitor extends jet.server.monitor.api.Monitor
{
	public void init();

	public Vector getAllRunningTasks();

	public Vector getRunningTasksByUser(String userName);

	public Vector getAllWaitingTasks();

	public Vector getWaitingTasksByUser(String userName);

	public Vector getAllFinishedTasks();

	public Vector getFinishedTasksByUser(String userName);

	public Vector getAllFinishedTasks(int duration);

	public Vector getFinishedTasksByUser(String userName, int duration);

	public Vector getAllFailedTasks();

	public Vector getFailedTasksByUser(String userName);

	public void addWaitingTask(TaskInfo task);

	public void addRunningTask(TaskInfo task);

	public void addFinishedTask(TaskInfo task);

	public void addFailedTask(TaskInfo task);

	public void addTask(int type, Properties props);

	public TaskInfo getTask(String taskID);

	public void stopTask(TaskInfo task);

	public int getWaitingRptNums();

	public int getRunningRptNums();

	public int getFinishedRptNums();

	public int getFinishedRptPages();

	public int getFinishedRptNums(int duration);

	public int getFinishedRptPages(int duration);

	public int getAvgProcessTimeByRpt();

	public int getAvgWaitTimeByRpt();

	public int getAvgSubmitRptNumsByUser();

	public Vector getAllTaskStatistics();
}
