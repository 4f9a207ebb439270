package jet.server.monitor.jrmon.task;

import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;

import jet.server.monitor.api.task.TaskInfo;

public class JRTaskInfo implements TaskInfo, Serializable, Cloneable {

	private static final long serialVersionUID = -3131623626156526947L;

	public static final int ON_DEMAND = 1;

	public static final int SCHEDULED = 2;

	public static final int BURSTING_MAIN = 3;

	public static final int BURSTING_SUB = 4;	
	
	/**
	 * Index matches the type constants above; slot 0 is the empty name for an unset type.
	 */
	public static final String[] Task_Type = { "", "On-Demand", "Schedule",
			"Bursting(main)", "Bursting(sub)" };

	public static final int SUBMITED = 1;

	public static final int UNLAUNCH = 2;

	public static final int TASK_QUEUE = 3;

	public static final int RUNNING = 4;

	public static final int INIT_ENGINE = 5;

	public static final int LOAD_REPORT = 6;

	public static final int EXPORTING = 7;

	public static final int EXIT_ENGINE = 8;

	public static final int COMPLETED = 9;

	public static final int FAILED = 10;

	/**
	 * Index matches the status constants above; slot 0 is the empty name for an unset status.
	 */
	public static final String[] Task_Status = { "", "Submited", "Unlaunch",
			"Task Queue", "Running", "Initializing Engine", "Loading Report",
			"Exporting", "Exiting Engine", "Completed", "Failed" };

	private String taskID = null;

	private long submitTime = -1;

	private long startTime = -1;

	private long finishTime = -1;

	private String rptName = null;

	private int rptPages = -1;

	private String rptSource = null;

	private String rstFileName = null;

	private int taskType = 0;

	private int taskStatus = 0;

	private String userName = null;

	private String serverName = null;

	private String runHost = null;

	private int runPort = -1;

	private String reason = null;

	private String engineInfo = null;

	private String failedInfo = null;

	private boolean isFailed = false;

	private int totalPages = -1;

	public JRTaskInfo() {
	}

	public JRTaskInfo(String taskID, String rptName, int taskType,
			String serverName, long submitTime, String rptSource,  String userName) {
		// Run host, port and start time stay unset, with -1 marking a number that has not been
		// set.
		this(taskID, rptName, taskType, serverName, null, -1, submitTime, -1,
				rptSource, userName);
	}

	public JRTaskInfo(String taskID, String rptName, int taskType,
			String serverName, String runHost, int runPort, long submitTime,
			long startTime, String rptSource, String userName) {
		// The finish time is -1 and the page count is 0 until the task ends.
		this(taskID, rptName, taskType, serverName, runHost, runPort,
				submitTime, startTime, -1, 0, rptSource, null, userName, null,
				null);
	}

	public JRTaskInfo(String taskID, String rptName, int taskType,
			String serverName, String runHost, int runPort, long submitTime,
			long startTime, long finishTime, int rptPages, String rptSource,
			String rstFileName, String userName, String reason, String engineInfo) {
		this.taskID = taskID;
		this.rptName = rptName;
		this.taskType = taskType;
		this.serverName = serverName;
		this.runHost = runHost;
		this.runPort = runPort;
		this.submitTime = submitTime;
		this.startTime = startTime;
		this.finishTime = finishTime;
		this.rptPages = rptPages;
		this.rptSource = rptSource;
		this.rstFileName = rstFileName;
		this.userName = userName;
		this.reason = reason;
		this.engineInfo = engineInfo;
	}

	public JRTaskInfo(String taskID, String rptName, int taskType,
			String serverName, String runHost, int runPort, long submitTime,
			long startTime, long finishTime, int rptPages, String rptSource,
			String rstFileName, String userName, String reason,
			String engineInfo, int taskStatus, String failedInfo) {
		this.taskID = taskID;
		this.rptName = rptName;
		this.taskType = taskType;
		this.serverName = serverName;
		this.runHost = runHost;
		this.runPort = runPort;
		this.submitTime = submitTime;
		this.startTime = startTime;
		this.finishTime = finishTime;
		this.rptPages = rptPages;
		this.rptSource = rptSource;
		this.rstFileName = rstFileName;
		this.userName = userName;
		this.reason = reason;
		this.engineInfo = engineInfo;
		this.taskStatus = taskStatus;
		this.failedInfo = failedInfo;
	}

	public JRTaskInfo(TaskInfo taskinfo) {
		// The type and the failed flag are copied as they are. The casts throw
		// ClassCastException unless the argument is a JRTaskInfo.
		this(taskinfo.getTaskID(), taskinfo.getReportName(),
				((JRTaskInfo) taskinfo).taskType, taskinfo.getRunServerName(), taskinfo
				.getRunHost(), taskinfo.getRunPort(), taskinfo
				.getSubmittedTime(), taskinfo.getStartedTime(), taskinfo
				.getFinishedTime(), taskinfo.getReportPages(), taskinfo
				.getReportSource(), taskinfo.getResultFileName(), taskinfo
				.getUserName(), taskinfo.getReason(), ((JRTaskInfo) taskinfo)
				.getEngineInfo(), ((JRTaskInfo) taskinfo)
				.getTaskStatusIntValue(), taskinfo.getFailedInfo());
		this.isFailed = ((JRTaskInfo) taskinfo).isFailed;
	}

	/**
	 * Get ID of this task.
	 * 
	 * @return A ID of this task
	 */
	@Override
	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	/**
	 * Get submitted time of this task.
	 * 
	 * @return The submitted time of this task
	 */
	@Override
	public long getSubmittedTime() {
		return submitTime;
	}

	public void setSubmittedTime(long submitTime) {
		this.submitTime = submitTime;
	}

	/**
	 * Get started time of this task.
	 * 
	 * @return The started time of this task
	 */
	@Override
	public long getStartedTime() {
		return startTime;
	}

	public void setStartedTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Get finished time of this task.
	 * 
	 * @return The finished time of this task
	 */
	@Override
	public long getFinishedTime() {
		return finishTime;
	}

	public void setFinishedTime(long finishTime) {
		this.finishTime = finishTime;
	}

	/**
	 * Get name of report which is submitted.
	 * 
	 * @return The name of report
	 */
	@Override
	public String getReportName() {
		return rptName;
	}

	public void setReportName(String rptName) {
		this.rptName = rptName;
	}

	/**
	 * Get pages of report.
	 * 
	 * @return The pages of report
	 */
	@Override
	public int getReportPages() {
		return rptPages;
	}

	public void setReportPages(int rptPages) {
		this.rptPages = rptPages;
	}

	/**
	 * Get report source.
	 * 
	 * @return The report source
	 */
	@Override
	public String getReportSource() {
		return rptSource;
	}

	public void setReportSource(String rptSource) {
		this.rptSource = rptSource;
	}

	/**
	 * Get result file name.
	 * 
	 * @return Result file name
	 */
	@Override
	public String getResultFileName() {
		return rstFileName;
	}

	public void setResultFileName(String rstFileName) {
		this.rstFileName = rstFileName;
	}

	/**
	 * Get task type, as one of the names in {@link #Task_Type}.
	 * 
	 * @return Task type
	 */
	@Override
	public String getTaskType() {
		// taskType indexes Task_Type directly, so values outside 0 to 4 throw
		// ArrayIndexOutOfBoundsException; the default 0 gives the empty name.
		return Task_Type[taskType];
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	/**
	 * Get status of task, string format.
	 * 
	 * @return Task status
	 * @see #Task_Status
	 */
	@Override
	public String getTaskStatus() {
		// taskStatus indexes Task_Status directly, so it must stay between 0 and 10; the default 0
		// gives the empty name.
		return Task_Status[taskStatus];
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	/**
	 * Get status of task, int format
	 * 
	 * @return Task status
	 * @see #Task_Status
	 */
	public int getTaskStatusIntValue() {
		return taskStatus;
	}

	/**
	 * Get user name.
	 * 
	 * @return Task user name
	 */
	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Get server name which the task belong to.
	 * 
	 * @return Server name
	 */
	@Override
	public String getRunServerName() {
		return serverName;
	}

	public void setRunServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Get host name which run the task.
	 * 
	 * @return Host name
	 */
	@Override
	public String getRunHost() {
		return runHost;
	}

	public void setRunHost(String runHost) {
		this.runHost = runHost;
	}

	/**
	 * Get port number in host which run the task.
	 * 
	 * @return Port number
	 */
	@Override
	public int getRunPort() {
		return runPort;
	}

	public void setRunPort(int runPort) {
		this.runPort = runPort;
	}

	/**
	 * Whether the task is failed to run or not.
	 * 
	 * @return <code>true</code>: failed to run <code>false</code>: no failed
	 */
	@Override
	public boolean isFailedToRun() {
		// A task counts as failed when it is flagged, or when reason or failedInfo holds any
		// non-blank text.
		return (isFailed | (reason != null && reason.trim().length() != 0) | (failedInfo != null && failedInfo
				.trim().length() != 0));
	}

	public void setFailedToRun() {
		isFailed = true;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Get reason why the task has failed to run.
	 * 
	 * @return Reason
	 */
	@Override
	public String getReason() {
		return reason;
	}

	public void setEngineInfo(String engineInfo) {
		this.engineInfo = engineInfo;
	}

	/**
	 * Get engine information of this task.
	 * 
	 * @return Engine information
	 */
	public String getEngineInfo() {
		return engineInfo;
	}

	@Override
	public String getFailedInfo() {
		return failedInfo;
	}

	public void setFailedInfo(String failedInfo) {
		this.failedInfo = failedInfo;
	}

	/**
	 * Get the pages over all result files, computed on first call and
	 * cached afterwards.
	 * 
	 * @return Total pages
	 */
	public int getTotalPages() {
		// The result is cached in totalPages, so later changes to rptPages, rstFileName or
		// taskType are not picked up once a non-negative value has been stored.
		if (totalPages < 0) {
			if (this.taskType == JRTaskInfo.ON_DEMAND) {
				this.totalPages = this.rptPages;
			} else {
				// rstFileName must be non-null here for any task that is not on-demand; a null
				// name throws from the tokenizer and from trim().
				StringTokenizer st = new StringTokenizer(this.rstFileName, ",");
				// One extra file is counted when a '[' appears after position 1 of the trimmed
				// name; for example "a,b[c]" gives 1 plus 2 tokens, so 3 files.
				int files = (this.rstFileName.trim().lastIndexOf("[") > 1) ? 1
						: 0;
				while (st.hasMoreTokens()) {
					files++;
					st.nextToken();
				}
				// Each of these two markers in the name takes one off the file count, so the count
				// can reach zero or below and the total with it.
				if (this.rstFileName.indexOf("File System") > -1)
					files--;
				if (this.rstFileName.indexOf("Versioning System") > -1)
					files--;
				// For example 5 pages across 3 files gives a total of 15.
				this.totalPages = this.rptPages * files;
			}
		}
		return this.totalPages;
	}

	/**
	 * Return <code>true</code> if this object equals to the given object.
	 * All task attributes except the engine information must match
	 * other's.
	 * 
	 * @return If two object are equal, return <code>true</code>
	 */
	@Override
	public boolean equals(Object obj) {
		if ((obj != null) && (obj instanceof TaskInfo)) {
			TaskInfo toCompared = (TaskInfo) obj;
			return ((toCompared.getTaskID() == taskID) || (toCompared
					.getTaskID() != null && toCompared.getTaskID().equals(taskID)))
					&& ((toCompared.getReportName() == rptName) || (toCompared
							.getReportName() != null && toCompared.getReportName().equals(rptName)))
					&& (toCompared.getTaskType() == Task_Type[taskType])
					&& ((toCompared.getRunServerName() == serverName) || (toCompared
							.getRunServerName() != null && toCompared.getRunServerName().equals(serverName)))
					&& ((toCompared.getRunHost() == runHost) || (toCompared
							.getRunHost() != null && toCompared.getRunHost().equals(runHost)))
					&& (toCompared.getRunPort() == runPort)
					&& (toCompared.getSubmittedTime() == submitTime)
					&& (toCompared.getStartedTime() == startTime)
					&& (toCompared.getFinishedTime() == finishTime)
					&& (toCompared.getReportPages() == rptPages)
					&& ((toCompared.getReportSource() == rptSource) || (toCompared
							.getReportSource() != null && toCompared.getReportSource().equals(rptSource)))
					&& ((toCompared.getResultFileName() == rstFileName) || (toCompared
							.getResultFileName() != null && toCompared.getResultFileName().equals(rstFileName)))
					&& ((toCompared.getUserName() == userName) || (toCompared
							.getUserName() != null && toCompared.getUserName().equals(userName)))
					&& ((toCompared.getReason() == reason) || (toCompared
							.getReason() != null && toCompared.getReason().equals(reason)))
					&& ((toCompared.getFailedInfo() == failedInfo) || (toCompared
							.getFailedInfo() != null && toCompared.getFailedInfo().equals(failedInfo)))
					&& (((JRTaskInfo) toCompared).getTaskStatusIntValue() == taskStatus);
		}
		return false;
	}

	/**
	 * Return its properties' string which is separated by ';'.
	 * 
	 * @return Its properties' string
	 */
	@Override
	public String toString() {
		StringBuffer info = new StringBuffer();
		info.append("Task Info [task ID:").append(taskID);
		info.append(";report name:").append(rptName);
		// Every type other than ON_DEMAND, bursting ones included, prints as Schedule.
		info.append(";task type:").append(
				(taskType == JRTaskInfo.ON_DEMAND) ? "On-Demand" : "Schedule");
		info.append(";server name:").append(serverName);
		info.append(";catalog:").append(rptSource);
		info.append(";user anme:").append(userName);
		info.append(";submit time:").append(new Date(submitTime));
		info.append(";task status:").append(getTaskStatus());
		// A start time of -1 means the task has not started, so the run details are left out.
		if (startTime != -1) {
			info.append(";start time:").append(new Date(startTime));
			info.append(";run host:").append(runHost);
			info.append(";run port:").append(runPort);
		}
		// A finish time of -1 means the task has not finished, so the result details are left out.
		if (finishTime != -1) {
			info.append(";finish time:").append(new Date(finishTime));
			info.append(";result files:").append(rstFileName);
			info.append(";report pages:").append(rptPages);
			info.append(";reason:").append(reason);
		}

		if (isFailedToRun()) {
			info.append(";failed info:").append(failedInfo);
		}
		info.append("]");

		return info.toString();
	}

	@Override
	public Object clone() {
		// Copies through the TaskInfo constructor, so the cached totalPages starts again at its
		// default.
		return new JRTaskInfo(this);
	}
}
