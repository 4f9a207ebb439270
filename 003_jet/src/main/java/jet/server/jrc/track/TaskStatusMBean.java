/*
 * A management view of report tasks. Six int getters give the running, waiting and queuing counts,
 * each split into on-demand and scheduled reports. The add and dump methods record a task by
 * request id, request time and client or server details. Under standard JMX MBean naming, the
 * getters show as read-only attributes and the other methods as operations.
 */
package jet.server.jrc.track;

/**
 * Contract of the server's TaskStatusMBean, as its implementations (TaskStatus) hold it and its callers use it.
 */
public interface TaskStatusMBean
{
	public int getRunningOnDemandReports();

	public int getRunningScheduleReports();

	public int getWaitingOnDemandReports();

	public int getWaitingScheduleReports();

	public int getQueuingOnDemandReports();

	public int getQueuingScheduleReports();

	public void addWaitingTask(String name, String user, String path, int taskType, String requestID, long requestTime, String data, String reportID, int fetchStatus);

	public void addRunningTask(String taskID, String clientID, String serverIP, String requestID, long requestTime, int curCount);

	public void dumpRunningReport(String taskID, String clientID, String serverIP, String requestID, long requestTime, int curCount, String user, String path);

	public void addFinishedTask(String taskID, String clientID, String serverIP, String requestID, long requestTime, int completeStatus, String path, String user, String finishTime);

	public void addFailedTask(String clientID, String retryCount, String errorMsg);

	public void release();
}
