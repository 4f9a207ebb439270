/*
 * Holds the stored outcome of one finished scheduled task as plain fields, which a constructor
 * sets and getters read. Both full constructors replace null strings with empty strings and a null
 * time with the current time, so getters and toProperties work with non-null values.
 * getSuccessInfo wraps formatExists, formatSuccessful and publishRecords into a JRTaskSuccessInfo
 * the first time it is asked. toProperties flattens the record into "jrs."-prefixed string
 * properties.
 */
package jet.server.db;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.TaskSuccInfo;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.TaskSuccessInfo;

/**
 * Contains information about a completed task; implementation of CompletedTaskRecord interface
 */
public class CompletedTaskRecordImpl implements CompletedTaskRecord, Serializable{
  protected int id = 0;
  protected String taskID = "";
  protected String taskName = "";
  protected String catalogFile = "";
  protected String reportFile = "";
  protected String paramFile = "";
  protected String results = "";
  protected Date completedTime = new Date();
  protected String submitter = "";
  protected boolean successful = false;
  protected String errorMessage = "";
  protected String taskClass = "";


  /**
   * Kept as an int; getVersionID and toProperties render it with String.valueOf, so the -1 default
   * appears as "-1".
   */
  protected int versionID = -1;

  protected String completedRecordID = "";

  /**
   * Stays -1 unless a constructor sets it; toProperties turns it into text through
   * CSUtil.getLaunchTypeString.
   */
  protected int launchType = -1;
  protected String engineStatus = "";

  /**
   * Passed unchanged to TaskSuccInfo in getSuccessInfo and written as decimal text by
   * toProperties; formatSuccessful is handled the same way.
   */
  protected long formatExists = 0;
  protected long formatSuccessful = 0;

  protected boolean missed = false;

  /**
   * Neither constructor here assigns trigger, logic or rptNames, so on these paths they keep their
   * initial empty strings.
   */
  protected String trigger = "";
  protected String logic = "";

  protected String rptNames = "";

  /**
   * Cache filled by getSuccessInfo on first use; null until then.
   */
  private JRTaskSuccessInfo taskSuccInfo = null;

  /**
   * May be null: the shorter constructor leaves it unset, and the longer one stores the given
   * table reference as is.
   */
  protected Hashtable publishRecords = null;

  /**
   * Leaves every field at its initializer: empty strings, -1 for versionID and launchType, and a
   * completedTime of the moment of construction.
   */
  public CompletedTaskRecordImpl() {
  }

  /**
   * Normalizes each nullable argument: a null string becomes "" and a null completedTimeValue
   * becomes the current time; missed stays false and publishRecords stays null.
   */
  public CompletedTaskRecordImpl(String taskIDValue, String catalogFileValue,
                             String reportFileValue, String paramFileValue,
                             String resultsValue, Date completedTimeValue,
                             String submitterValue, boolean successful, String errorMessageValue,
                             String taskClassValue, int versionID, String completedRecordIDValue, 
                             int launchType, String engineStatusValue, long formatExists, 
                             long formatSuccessful, String taskNameValue) {
    this.taskID = taskIDValue == null ? "" : taskIDValue;
    this.catalogFile = catalogFileValue == null ? "" : catalogFileValue;
    this.reportFile = reportFileValue == null ? "" : reportFileValue;
    this.paramFile = paramFileValue == null ? "" : paramFileValue;
    this.results = resultsValue == null ? "" : resultsValue;
    this.completedTime = completedTimeValue == null ? new Date(): completedTimeValue;
    this.submitter = submitterValue == null ? "" : submitterValue;
    this.successful = successful;
    this.errorMessage = errorMessageValue == null ? "" : errorMessageValue;
    this.taskClass = taskClassValue == null ? "" : taskClassValue ;
    this.versionID = versionID;
    this.completedRecordID = completedRecordIDValue == null ? "" : completedRecordIDValue;
    this.launchType = launchType;
    this.engineStatus = engineStatusValue == null ? "" : engineStatusValue;
    this.formatExists = formatExists;
    this.formatSuccessful = formatSuccessful;
    this.taskName = taskNameValue == null ? "" : taskNameValue;
  }

  /**
   * Same normalization as the shorter constructor; it also stores missed and publishRecords, the
   * latter without any null replacement.
   */
  public CompletedTaskRecordImpl(String taskIDValue, String catalogFileValue,
		  						 String reportFileValue, String paramFileValue,
		  						 String resultsValue, Date completedTimeValue,
		  						 String submitterValue, boolean successful, String errorMessageValue,
		  						 String taskClassValue, int versionID, String completedRecordIDValue,
		  						 int launchType, String engineStatusValue, long formatExists,
		  						 long formatSuccessful, String taskNameValue, boolean missed, Hashtable publishRecords) {
	this.taskID = taskIDValue == null ? "" : taskIDValue;
	this.catalogFile = catalogFileValue == null ? "" : catalogFileValue;
	this.reportFile = reportFileValue == null ? "" : reportFileValue;
	this.paramFile = paramFileValue == null ? "" : paramFileValue;
	this.results = resultsValue == null ? "" : resultsValue;
	this.completedTime = completedTimeValue == null ? new Date(): completedTimeValue;
	this.submitter = submitterValue == null ? "" : submitterValue;
	this.successful = successful;
	this.errorMessage = errorMessageValue == null ? "" : errorMessageValue;
	this.taskClass = taskClassValue == null ? "" : taskClassValue ;
	this.versionID = versionID;
	this.completedRecordID = completedRecordIDValue == null ? "" : completedRecordIDValue;
	this.launchType = launchType;
	this.engineStatus = engineStatusValue == null ? "" : engineStatusValue;
	this.formatExists = formatExists;
	this.formatSuccessful = formatSuccessful;
	this.taskName = taskNameValue == null ? "" : taskNameValue;
    this.missed = missed;
	this.publishRecords = publishRecords;
  }

  public String getTaskID() {
    return taskID;
  }

  public String getTaskName() {
    return taskName;
  }

  public String getCatalogFile() {
    return catalogFile;
  }

  public String getReportFile() {
    return reportFile;
  }

  /**
   * Treats both a null field and the literal text "null" in any letter case as no parameter file
   * and returns "". toProperties writes the raw field instead, so a stored "null" text is kept
   * there.
   */
  public String getParamFile() {
	  if(null == paramFile || paramFile.equalsIgnoreCase("null"))
		return "";
	  else
		return paramFile;
  }

  public String getResults() {
    return results;
  }

  public Date getCompletedTime() {
    return completedTime;
  }

  public String getSubmitter() {
    return submitter;
  }

  public boolean isSuccessful() {
    return successful;
  }

  public String getErrorMessage(){
    return errorMessage;
  }

  public String getTaskClass() {
      return taskClass;
    }

  /**
   * Converts the int to text: 42 becomes "42", and the unset -1 becomes "-1".
   */
  public String getVersionID() {
    return String.valueOf(versionID);
  }

  public String getCompletedRecordID() {
    return completedRecordID;
  }

  public int getLaunchType() {
    return launchType;
  }

  public String getEngineStatus() {
    return engineStatus;
  }

  /**
   * Built once from the current formatExists, formatSuccessful and publishRecords, then reused;
   * later calls return the same object.
   */
  public TaskSuccessInfo getSuccessInfo() {
    if(taskSuccInfo == null) {
      TaskSuccInfo succInfo = new TaskSuccInfo(formatExists, formatSuccessful);
      taskSuccInfo = new JRTaskSuccessInfo(succInfo, publishRecords);
    }
    return taskSuccInfo;
  }

  /**
   * Fills the given Properties, or a new one when null is passed, and returns it. Properties.put
   * rejects null values, so the null checks here and the constructor normalization guard the puts
   * for the fields they cover.
   */
  public Properties toProperties(Properties props) {
    if(props == null) {
      props = new Properties();
    }
    props.put( "jrs.task_id",  taskID);
    props.put( "jrs.schedule_name",  (taskName==null ? "" : taskName));
    props.put( "jrs.catalog",  (catalogFile==null ? "" : catalogFile));
    props.put( "jrs.report",  (reportFile==null ? "" : reportFile));
    // rptNames is added only when non-null, unlike the other fields, which are written
    // unconditionally.
    if(rptNames != null ) {
      props.put("jrs.report_names", rptNames);
    }
    props.put( "jrs.param_file",  (paramFile==null ? "" : paramFile));
    props.put( "jrs.result",  results );
    // completedTime is stored as text formatted with the shared CSUtil.commonDateFormator rather
    // than as a Date.
    props.put( "jrs.exe_date",  CSUtil.commonDateFormator.format(completedTime) );
    props.put( "jrs.uid",  submitter);
    props.put( "jrs.is_successful",  String.valueOf(successful) );
    props.put( "jrs.error",  errorMessage );
    // Any exception from the display-name lookup falls back to writing the stored class name
    // unchanged.
    try {
    String tskClass = CustomTaskManager.getDisplayName(taskClass);
    props.put( "jrs.task_class",  tskClass );
    } catch(Exception e) {
        props.put( "jrs.task_class",  taskClass );
    }
    props.put( "jrs.version_id",  String.valueOf(versionID));
    props.put( "jrs.id", completedRecordID);
    props.put( "jrs.launch_type",  CSUtil.getLaunchTypeString(launchType));
    props.put( "jrs.engine_message",  engineStatus);

    props.put( "jrs.format_exists_col",  String.valueOf(formatExists));
    props.put( "jrs.format_successful_col",  String.valueOf(formatSuccessful));

    // These two entries go through the getters, which return the trigger and logic fields.
    props.setProperty("jrs.triggers", getTrigger());
    props.setProperty("jrs.triggers.logic", getLogicOfConditions());

    return props;
  }

  public boolean isMissed() {
    return this.missed;
  }

  public String getTrigger() {
    return this.trigger;
  }


  public String getLogicOfConditions() {
    return this.logic;
  }

  public String getReportNames() {
    return this.rptNames;
  }
}
