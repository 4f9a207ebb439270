/*
 * Holds a read-only record of one finished task run, built from a result table keyed by "jrs."
 * strings. The constructor reads sixteen string entries and two numeric columns, which
 * CSUtil.parseLong converts to long, and passes all eighteen values to set. The getters then
 * return the stored fields unchanged. getSuccessInfo builds its success view from the two numeric
 * columns whenever it is called.
 */
package jet.client.api;

import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.cs.TaskSuccInfo;

public class Completed {
	
	private String			completedID = null;
	private String			completedTime = null;
	/**
	 * Kept as the raw string from the table; nothing here parses it into a boolean, so callers
	 * compare the text themselves.
	 */
	private String			isSuccessful = null;
	private String			engineStatus = null;
	private String			errorMessage = null;
	private String			submitter = null;
	
	private String			taskID = null;
	private String			taskName = null;

	private String			taskType = null;
	private String			launchType = null;	
	
	private String			catalog = null;
	private String			report = null;
	private String			reportNames = null;
	private String			paramFile = null;
	
	private String			results = null;
	/**
	 * These two columns are read back only by getSuccessInfo. They stay 0 when the constructor
	 * gets a null table, because set is then never called.
	 */
	private long formatExistsCol;
	private long formatSuccessfulCol;
	private String paramValues = null;
	
	/**
	 * Package-visible reference to the exact table passed in, not a copy. It stays null when the
	 * constructor receives null.
	 */
	Hashtable rawTable = null;
	
	/**
	 * With a null table, every string field stays null and both numeric columns stay 0. Each
	 * string value is cast, so a non-String entry under one of these keys throws
	 * ClassCastException.
	 */
	public Completed (Hashtable table) {
		if (table != null) {
			rawTable = table;
			set(
					(String) table.get("jrs.id"), 
					(String) table.get("jrs.exe_date"), 
					(String) table.get("jrs.is_successful"), 
					(String) table.get("jrs.engine_message"), 
					(String) table.get("jrs.error"), 
					(String) table.get("jrs.uid"), 
					(String) table.get("jrs.task_id"), 
					(String) table.get("jrs.schedule_name"), 
					(String) table.get("jrs.task_class"), 
					(String) table.get("jrs.launch_type"), 
					(String) table.get("jrs.catalog"), 
					(String) table.get("jrs.report"), 
					(String) table.get("jrs.report_names"),
					(String) table.get("jrs.param_file"), 
					(String) table.get("jrs.param_values"), 
					(String) table.get("jrs.result"),
					CSUtil.parseLong((String) table.get("jrs.format_exists_col")),
					CSUtil.parseLong((String) table.get("jrs.format_successful_col"))
					);
		}
	}
	
	
	/**
	 * Arguments are matched by position only. The constructor passes jrs.schedule_name as
	 * taskName, jrs.task_class as taskType, and jrs.param_values before jrs.result. Any reordering
	 * here must be mirrored in the constructor's call.
	 */
	private void	set (
				String completedID, 
				String completedTime, 
				String isSuccessful,
				String engStatus,
				String errorMsg,
				String submitter,
				String taskID, 
				String taskName, 
				String taskType,
				String launchType,
				String catalog, 
				String report,
				String reportNames,
				String paramFile, 
				String paramValues, 
				String results, 
				long formatExistsCol, 
				long formatSuccessfulCol
			) {
		this.completedID = completedID;
		this.completedTime = completedTime;
		this.isSuccessful = isSuccessful;
		this.engineStatus = engStatus;
		this.errorMessage = errorMsg;
		this.submitter = submitter;
		this.taskID = taskID;
		this.taskName = taskName;
		this.taskType = taskType;
		this.launchType = launchType;
		this.catalog = catalog;
		this.report = report;
		this.reportNames = reportNames;
		this.paramFile = paramFile;
		this.results = results;
		this.formatExistsCol = formatExistsCol;
		this.formatSuccessfulCol = formatSuccessfulCol;
		this.paramValues = paramValues;
	}

	public String getCompletedID() {
		return completedID;
	}
	
	public String getCompletedTime() {
		return completedTime;
	}
	
	public String getIsSuccessful() {
		return isSuccessful;
	}
	
	public String getEngineStatus() {
		return engineStatus;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public String getSubmitter() {
		return submitter;
	}
	
	public String getTaskID() {
		return taskID;
	}
	
	public String getTaskName() {
		return taskName;
	}

	public String getTaskType() {
		return taskType;
	}

	public String getLaunchType() {
		return launchType;
	}
	
	public String getCatalog() {
		return catalog;
	}
	
	public String getReport() {
		return report;
	}	
	
	public String getReportNames() {
		return reportNames;
	}
	
	public String getParamFile() {
		return paramFile;
	}

	public String getParamValues() {
		return paramValues;
	}
	

	public String getResults() {
		return results;
	}
	
	/**
	 * Builds a fresh TaskSuccInfo and a fresh wrapper on each call, so repeated calls return
	 * distinct objects over the same two numbers. With a null source table, both numbers passed
	 * are 0.
	 */
	public TaskSuccessInfo getSuccessInfo(){
		TaskSuccInfo taskSuccInfo = new TaskSuccInfo(formatExistsCol,formatSuccessfulCol);
		return new TaskSuccessInfo(taskSuccInfo);
	}
	
	/**
	 * paramValues and the two numeric columns are left out of this string.
	 */
	public String toString() {
		return super.toString() + 
			 "[completedID=" + completedID +
			", completedTime=" + completedTime +
			", isSuccessful=" + isSuccessful +
			", engineStatus=" + engineStatus +
			", errorMessage=" + errorMessage +
			", submitter=" + submitter +
			", taskID=" + taskID +
			", task name =" + taskName +
			", taskType=" + taskType +
			", launchType=" + launchType +
			", catalog=" + catalog +
			", report=" + report +
			", reportNames=" + reportNames +
			", paramFile=" + paramFile +
			", results=" + results +
			 "]"
			; 
	}
}
