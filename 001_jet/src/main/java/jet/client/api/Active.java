/*
 * Holds a read-only snapshot of one running task, copied from a task table keyed by "jrs."
 * strings. The constructor looks up eleven entries by key and passes them to set in a fixed order.
 * After that the getters only return the stored fields, and nothing in the class changes them
 * again.
 */
package jet.client.api;

import java.util.Hashtable;

public class Active {
	
	private String			startedTime = null;
	private String			engineStatus = null;
	private String			submitter = null;
	
	private String			taskID = null;
	private String			taskName = null;

	private String			taskType = null;
	private String			launchType = null;	
	
	private String			catalog = null;
	private String			report = null;
	private String			reportNames = null;
	private String			paramFile = null;
	
	private Hashtable sourceTable = null;
	private String currencyPrefix = new String("$ ");
	
	/**
	 * A null table leaves every field null, and a key missing from the table gives null for its
	 * field. Each value is cast to String, so a non-String value under one of these keys throws
	 * ClassCastException.
	 */
	public Active (Hashtable task) {
		sourceTable = task;
		if (task != null) {
			set((String) task.get("jrs.exe_date"), 
					(String) task.get("jrs.engine_message"), 
					(String) task.get("jrs.uid"), 
					(String) task.get("jrs.task_id"), 
					(String) task.get("jrs.schedule_name"), 
					(String) task.get("jrs.task_class"), 
					(String) task.get("jrs.launch_type"), 
					(String) task.get("jrs.catalog"), 
					(String) task.get("jrs.report"), 
					(String) task.get("jrs.report_names"),
					(String) task.get("jrs.param_file")
					);
		}
	}
	
	
	/**
	 * Arguments are matched by position only, and the constructor passes jrs.schedule_name as
	 * taskName and jrs.task_class as taskType. Reordering these parameters means reordering the
	 * constructor's call to match, or values land in the wrong fields.
	 */
	private void	set (
				String started, 
				String engStatus,
				String subm,
				String taskID, 
				String taskName, 
				String taskType,
				String launchType,
				String catalog, 
				String report,
				String reportNames,
				String paramFile
			) {
		this.startedTime = started;
		this.engineStatus = engStatus;
		this.submitter = subm;
		this.taskID = taskID;
		this.taskName = taskName;
		this.taskType = taskType;
		this.launchType = launchType;
		this.catalog = catalog;
		this.report = report;
		this.reportNames = reportNames;
		this.paramFile = paramFile;
	}

	public String getStartedTime() {
		return startedTime;
	}
	
	public String getEngineStatus() {
		return engineStatus;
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
	
	/**
	 * paramFile is stored and has a getter but is left out of this string.
	 */
	public String toString() {
		return super.toString() + 
			 "[startedTime=" + startedTime +
			", engineStatus=" + engineStatus +
			", submitter=" + submitter +
			", taskID=" + taskID +
			", task name =" + taskName +
			", taskType=" + taskType +
			", launchType=" + launchType +
			", catalog=" + catalog +
			", report=" + report +
			", reportNames=" + reportNames +
			 "]"
			; 
	}

}
