package jet.server.jrserver;

import java.util.Date;

import jet.server.api.ActiveTaskRecord;

/**
 * Plain value holder for a task that is currently running; every field except trigger and logic of
 * conditions is fixed at construction.
 */
public class JRActiveTaskRecord implements ActiveTaskRecord {
	/**
	  * executing started time
	  */
	 private Date startedTime = null;

	 /**
	  * engine status
	  */
	 private String engineStatus = null;

	 /**
	  * submitter user name
	  */
	 private String submitter = null;

	 /**
	  * task ID
	  */
	 private String taskID = null;
	 
	 /**
	  * The task name
	  */
	 private String taskName = null;

	 /**
	  * task class
	  */
	 private String taskClass = null;

	 /**
	  * launch type:
	  * <ul>
	  *  <li>ITaskCenter.launchJustOnce, 0 - Just Once
	  *  <li>ITaskCenter.launchByInterval, 1 - By Interval
	  *  <li>ITaskCenter.launchScheduled, 2 - Scheduled
	  * @see jet.server.schedule.ITaskCenter#launchJustOnce
	  * @see jet.server.schedule.ITaskCenter#launchByInterval
	  * @see jet.server.schedule.ITaskCenter#launchScheduled
	  */
	 private int launchType = -1;

	 /**
	  * catalog file name content
	  */
	 private String catalog = null;

	 /**
	  * report file name content
	  */
	 private String report = null;

	 /**
	  * parameter file name content
	  */
	 private String paramFile = null;

	 /**
	  * publish type ("000", "000000"), 
	  * => disk, email, store(db), sas, printer and ftp
	  */
	 private String publishType = null;
	 
	 /**
	  * Set only by the longer constructor; stays null for records built with the ten-argument
	  * constructor, as does taskName.
	  */
	 private String reportNames = null;

	 /**
	  * Trigger
	  */
	 private String trigger = null;
	 
	 /**
	  * Logic of Conditions
	  */
	 private String logicOfConditions = null;

	 /**
	  * Constructor of ActiveTaskRecord
	  */
	 public JRActiveTaskRecord(Date startedTime, 
	  						   String engineStatus,
							   String submitter, 
							   String taskID, 
							   String taskClass, 
							   int launchType, 
							   String catalog, 
							   String report, 
							   String paramFile, 
							   String publishType) {
		// Leaves taskName and reportNames null, so getTaskName and getReportNames return null for
		// records made this way.
		this.startedTime = startedTime;
		this.engineStatus = engineStatus;
		this.submitter = submitter;
		this.taskID = taskID;
		this.taskClass = taskClass;
		this.launchType = launchType;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.publishType = publishType;
	 }
	 
	 /**
	  * Constructor of ActiveTaskRecord with task name and report names
	  */
	 public JRActiveTaskRecord(Date startedTime, 
	   							  String engineStatus,
	   							  String submitter, 
	   							  String taskID, 
	   							  String taskClass, 
	   							  int launchType, 
	   							  String catalog, 
	   							  String report, 
	   							  String paramFile, 
	   							  String publishType,
	   							  String taskName, 
	   							  String reportNames) {		 
		// Same field assignments as the shorter constructor, plus task name and report names.
		this.startedTime = startedTime;
		this.engineStatus = engineStatus;
		this.submitter = submitter;
		this.taskID = taskID;
		this.taskClass = taskClass;
		this.launchType = launchType;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.publishType = publishType;
		this.taskName = taskName;
		this.reportNames = reportNames;
	 }
	 
	 /**
	  * Gets started time (Executing time) 
	  * 
	  * @return a Date object stands for started time
	  */
	 public Date getStartedTime() {
		return startedTime;
	 }

	 /**
	  * Gets the status of Engine
	  * 
	  * @return a string stands for engine status
	  */
	 public String getEngineStatus() {
		return engineStatus;
	 }

	 /**
	  * Gets the submitter user name
	  * 
	  * @return a string stands for submitter user name
	  */
	 public String getSubmitter() {
		return submitter;
	 }

	 /**
	  * Gets the task ID
	  * 
	  * @return a string stands for task ID
	  */
	 public String getTaskID() {
		return taskID;
	 }
	 
	 /**
	  * Gets the task Name
	  * 
	  * @return a string stands for task Name
	  */
	 public String getTaskName() {
	    return this.taskName;
	 }

	 /**
	  * Gets the class name of task  
	  * 
	  * @return a string stands for the class name of task
	  */
	 public String getTaskClass() {
		return taskClass;
	 }

	 /**
	  * Gets launch type:
	  * <ul>
	  *  <li>ITaskCenter.launchJustOnce, 0 - Just Once
	  *  <li>ITaskCenter.launchByInterval, 1 - By Interval
	  *  <li>ITaskCenter.launchScheduled, 2 - Scheduled
	  * 
	  * 
	  * @return an integer stands for launch type
	  * @see jet.server.schedule.ITaskCenter#launchJustOnce
	  * @see jet.server.schedule.ITaskCenter#launchByInterval
	  * @see jet.server.schedule.ITaskCenter#launchScheduled
	  */
	 public int getLaunchType() {
		return launchType;
	 }

	 /**
	  * Gets catalog file name content
	  * 
	  * @return a string stands for catalog file name content
	  */
	 public String getCatalog() {
		return catalog;
	 }

	 /**
	  * Gets report file name content
	  * 
	  * @return a string stands for report file name content
	  */
	 public String getReport() {
		return report;
	 }

	 /**
	  * Gets parameter file name content
	  * 
	  * @return a string stands for parameter file name content
	  */
	 public String getParamFile() {
		return paramFile;
	 }
	 
	 
	 /**
	  * Gets the publish type string ("000", "000000"), 
	  * 
	  * <br><b>NOTES:</b>
	  * <ul>
	  * <li> 3 characters representation: "n$n$n$", n = 0/1 stands for select or notselect
	  *      "0$0$0$", bit[0]: if 1 => disk; otherwise => NULL;
	  *                bit[1]: if 1 => Printer; otherwise => NULL;
	  *                bit[2]: if 1 => email; otherwise => NULL
	  * 
	  * <li> 6 characters representation: "n$n$n$n$n$n$".
	  *      "0$0$0$0$0$0$", bit[0]: if 1 => disk;     otherwise => NULL;
	  *                bit[1]: if 1 => Printer;  otherwise => NULL;
	  *                bit[2]: if 1 => email;    otherwise => NULL;
	  *                bit[3]: if 1 => store(db);otherwise => NULL;
	  *                bit[4]: if 1 => sas;      otherwise => NULL;
	  *                bit[5]: if 1 => ftp;      otherwise => NULL
	  *  
	  * </ul>
	  * 
	  * @return a string in above stands for publish type
	  */
	 public String getPublishType() {
		return publishType;
	 }
	 
	 /**
	  * Gets the trigger of this job. 
	  */
	 public String getTrigger() {
		return (this.trigger);
	 }
	 
	 public void setTrigger(String trigger) {
		this.trigger = trigger;
	 }
	 
	 /**
	  * Gets the logic of conditions of this job. 
	  */
	 public String getLogicOfConditions() {
		return (this.logicOfConditions);
	 }
	 
	 /**
	  * Depends on launchType, which is set only by the constructors, so the check is reliable on
	  * any constructed record.
	  */
	 public void setLogicOfConditions(String logicOfConditions) {
		// ignored for tasks launched just once (launch type 0)
		if (0 != this.getLaunchType()) {
			// For a just-once task the value is dropped without notice and getLogicOfConditions
			// keeps returning null.
			this.logicOfConditions = logicOfConditions;	
		}
	 }
	 
	 /**
	  * Prints the task class under the label taskType; taskName and reportNames are not included.
	  */
	 public String toString() {
        return super.toString() + 
            "[startedTime=" + startedTime +
			", engineStatus=" + engineStatus +
			", submitter=" + submitter +
			", taskID=" + taskID +
			", taskType=" + taskClass +
			", launchType=" + launchType +
			", catalog=" + catalog +
			", report=" + report +
			", paramFile=" + paramFile +
			", publishType=" + publishType +
			", trigger=" + trigger +
			", logic=" + logicOfConditions + " ]";
    }

    /**
    * Get report names.
    */
	public String getReportNames() {
	    return this.reportNames;
	}
}
