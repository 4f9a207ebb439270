/*
 * Mutable record of one ad hoc task: its id, report set and reports, user, the host and port that
 * run it, its DSOs, its result files and page counts, and its submitted, started and completed
 * times. The status is set as an int and read both as text and as that int. setFailedToRun marks
 * the task as failed, and the failed info and reason strings hold the details.
 */
package jet.server.monitor.api.adhoc;

/**
 * Contract of the server's AdhocTaskInfo, as its implementations (JRAdhocTaskInfo) hold it and its callers use it.
 */
public interface AdhocTaskInfo
{
	public String getTaskID();

	public void setTaskID(String taskID);

	public String getReportSet();

	public void setReportSet(String rptSet);

	public String[] getReports();

	public void setReports(String[] reports);

	public String getUserName();

	public void setUserName(String userName);

	public String getTaskStatus();

	public void setTaskStatus(int taskStatus);

	public int getTaskStatusIntValue();

	public String getTaskType();

	public String getRunHost();

	public void setRunHost(String runHost);

	public int getRunPort();

	public void setRunPort(int runPort);

	public void setDSOs(String[] dsos);

	public String[] getResultFiles();

	public void setResultFiles(String[] rstFiles);

	public int getReportPages();

	public void setReportPages(int rptPages);

	public String getReason();

	public void setReason(String reason);

	public long getSubmittedTime();

	public void setSubmittedTime(long submitTime);

	public long getStartedTime();

	public void setStartedTime(long startTime);

	public long getCompletedTime();

	public void setCompletedTime(long completeTime);

	public void setFailedToRun();

	public String getFailedInfo();

	public void setFailedInfo(String failedInfo);

	public int getTotalPages();

	public String[] getDSOs();
}
