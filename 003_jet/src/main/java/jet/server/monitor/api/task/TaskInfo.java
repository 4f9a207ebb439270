/*
 * Mutable record of one report task: its id, report name and source, result file and page counts,
 * user, the host and port that run it, and its submitted, started and finished times. The status
 * is set as an int and read as text or as that int. setFailedToRun and isFailedToRun mark and test
 * a failure to run, and the reason and failed info strings give the details. The engine info and
 * run server name say where the task ran.
 */
package jet.server.monitor.api.task;

/**
 * Contract of the server's TaskInfo, as its implementations (JRTaskInfo) hold it and its callers use it.
 */
public interface TaskInfo
{
	public String getTaskID();

	public void setTaskID(String taskID);

	public long getSubmittedTime();

	public void setSubmittedTime(long submitTime);

	public long getStartedTime();

	public void setStartedTime(long startTime);

	public long getFinishedTime();

	public void setFinishedTime(long finishTime);

	public String getReportName();

	public void setReportName(String rptName);

	public int getReportPages();

	public void setReportPages(int rptPages);

	public String getReportSource();

	public String getResultFileName();

	public void setResultFileName(String rstFileName);

	public String getTaskType();

	public String getTaskStatus();

	public void setTaskStatus(int taskStatus);

	public int getTaskStatusIntValue();

	public String getUserName();

	public void setUserName(String userName);

	public String getRunHost();

	public void setRunHost(String runHost);

	public int getRunPort();

	public void setRunPort(int runPort);

	public void setFailedToRun();

	public void setReason(String reason);

	public String getReason();

	public void setEngineInfo(String engineInfo);

	public String getEngineInfo();

	public String getFailedInfo();

	public void setFailedInfo(String failedInfo);

	public int getTotalPages();

	public String getRunServerName();

	public boolean isFailedToRun();
}
