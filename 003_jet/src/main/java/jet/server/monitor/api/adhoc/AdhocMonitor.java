/*
 * Tracks ad hoc tasks in four groups: running, waiting, finished and failed. Each group can be
 * listed for all users or for one user name. Tasks enter through addTask, which takes a type code
 * and properties, or directly as finished or failed. A task can be found or stopped by id, or
 * stopped through its info object. The counters give totals and per-report averages, and the
 * overloads that take mins narrow the finished counts and pages by that argument.
 */
package jet.server.monitor.api.adhoc;

import java.util.Properties;
import java.util.Vector;

/**
 * Contract of the server's AdhocMonitor, as its implementations (JRAdhocMonitor) hold it and its callers use it.
 */
public interface AdhocMonitor extends jet.server.monitor.api.Monitor
{
	public void init();

	public Vector getAllRunningTasks();

	public Vector getRunningTasksByUser(String userName);

	public Vector getAllWaitingTasks();

	public Vector getWaitingTasksByUser(String userName);

	public Vector getAllFinishedTasks();

	public Vector getFinishedTasksByUser(String userName);

	public Vector getAllFailedTasks();

	public Vector getFailedTasksByUser(String userName);

	public AdhocTaskInfo getTaskInfo(String taskID);

	public void stopTask(String taskID);

	public void stopTask(AdhocTaskInfo info);

	public void addFinishedTask(AdhocTaskInfo task);

	public void addFailedTask(AdhocTaskInfo task);

	public void addTask(int aType, Properties p);

	public int getWaitingRptNums();

	public int getRunningRptNums();

	public int getFinishedRptNums();

	public int getFinishedRptPages();

	public int getFinishedRptNums(int mins);

	public int getFinishedRptPages(int mins);

	public int getAvgProcessTimeByRpt();

	public int getAvgWaitTimeByRpt();

	public int getAvgSubmitRptNumsByUser();
}
