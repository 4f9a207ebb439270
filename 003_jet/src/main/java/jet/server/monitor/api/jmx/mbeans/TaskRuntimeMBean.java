/*
 * JMX view of the tasks of one server. Running, waiting, finished and failed tasks can each be
 * read for all users or for one user name, and each list comes in two forms: strings and TaskInfo
 * arrays. The interface also offers stopping a task by id and the host and port of the monitored
 * server. The description and parameter-name overloads have the same signatures as StandardMBean's
 * hooks for the text shown in JMX consoles.
 */
package jet.server.monitor.api.jmx.mbeans;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

import jet.server.monitor.api.task.TaskInfo;

/**
 * Contract of the server's TaskRuntimeMBean, as its implementations (TaskRuntime) hold it and its callers use it.
 */
public interface TaskRuntimeMBean
{
	/**
	 * The String arrays report the same tasks as the TaskInfo arrays of the next method, as text.
	 */
	public String[] getAllRunningTaskStrings();

	public TaskInfo[] getAllRunningTaskInfos();

	public String[] getRunningTaskStringsByUser(String userName);

	public TaskInfo[] getRunningTaskInfosByUser(String userName);

	public String[] getAllWaitingTaskStrings();

	public TaskInfo[] getAllWaitingTaskInfos();

	public String[] getWaitingTaskStringsByUser(String userName);

	public TaskInfo[] getWaitingTaskInfosByUser(String userName);

	public String[] getAllFinishedTaskStrings();

	public TaskInfo[] getAllFinishedTaskInfos();

	public String[] getFinishedTaskStringsByUser(String userName);

	public TaskInfo[] getFinishedTaskInfosByUser(String userName);

	public String[] getAllFailedTaskStrings();

	public TaskInfo[] getAllFailedTaskInfos();

	public String[] getFailedTaskStringsByUser(String userName);

	public TaskInfo[] getFailedTaskInfosByUser(String userName);

	/**
	 * Takes only the task id, so a JMX client can stop a task without holding its TaskInfo.
	 */
	public void stopTask(String taskID);

	public String getHost();

	public int getPort();

	public String getDescription(MBeanInfo info);

	public String getDescription(MBeanAttributeInfo info);

	public String getDescription(MBeanConstructorInfo info);

	public String getDescription(MBeanConstructorInfo info, MBeanParameterInfo paramInfo, int sigIndex);

	public String getDescription(MBeanOperationInfo info);

	public String getDescription(MBeanOperationInfo info, MBeanParameterInfo paramInfo, int sigIndex);

	public String getParameterName(MBeanConstructorInfo info, MBeanParameterInfo paramInfo, int sigIndex);

	public String getParameterName(MBeanOperationInfo info, MBeanParameterInfo paramInfo, int sigIndex);
}
