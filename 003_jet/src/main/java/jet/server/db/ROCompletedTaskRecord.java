package jet.server.db;

import java.util.Date;
import java.util.Properties;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.TaskSuccInfo;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.TaskSuccessInfo;

/**
 * @description Read only of completed task record class
 */
public class ROCompletedTaskRecord implements CompletedTaskRecord {
  // the db source
  private DbValue values[] = null;

  /**
   * Constructor
   */
  public ROCompletedTaskRecord(DbValue values[]) {
    // The array is kept as passed, not copied, so later changes by the caller show through every
    // getter; each getter assumes a fixed column position and type in it.
    this.values = values;
  }

  /**
   * gets completed task record id
   *
   * @return the id of this completed task record
   */
  public String getCompletedRecordID() {
    // The record id sits in column 12, after the task and file columns; reordering the query's
    // columns silently shifts every getter here.
    return values[12].toString();
  }

  /**
   * gets task complete time
   *
   * @return this executing completed date time
   */
  public Date getCompletedTime() {
    // Casts assume column 6 holds a DbTimestamp; a different column type throws ClassCastException
    // rather than converting.
    return ((DbTimestamp) values[6]).toUtilDate();
  }

  /**
   * gets task completed successfully or not
   *
   * @return true if this task completed successfully
   */
  public boolean isSuccessful() {
    return ((DbBit) values[8]).get();
  }

  /**
   * gets task completed success info
   *
   * @return TaskSuccessInfo built from the output bytes and executing time
   */
  public TaskSuccessInfo getSuccessInfo() {
    // Columns 15 and 16 carry output bytes and executing time as BIGINT values, wrapped into the
    // API's success info type.
    long bytes = ((DbBigInt) values[15]).get();
    long excutingTime = ((DbBigInt) values[16]).get();
    TaskSuccInfo taskSuccInfo = new TaskSuccInfo(bytes, excutingTime);
    return new JRTaskSuccessInfo(taskSuccInfo);
  }

  /**
   * gets task engine status
   *
   * @return the task executing engine status
   */
  public String getEngineStatus() {
    return values[14].toString();
  }

  /**
   * gets task fail infomation
   *
   * @return the failure information for this task
   */
  public String getErrorMessage() {
    return values[9].toString();
  }

  /**
   * gets this task submitter
   *
   * @return submitter
   */
  public String getSubmitter() {
    return values[7].toString();
  }

  /**
   * gets assoicated task id
   *
   * @return the assoicate task id
   */
  public String getTaskID() {
    return values[1].toString();
  }

  /**
   * gets the assoicate task class
   *
   * @return the task class
   */
  public String getTaskClass() {
    return values[10].toString();
  }

  /**
   * gets task launch type
   *
   * @return the launch type
   */
  public int getLaunchType() {
    // Launch type comes from an integer column; other getters here return the column text instead.
    return ((DbInteger) values[13]).intValue();
  }

  /**
   * gets task catalog file name
   *
   * @return the catalog file name
   */
  public String getCatalogFile() {
    return values[2].toString();
  }

  /**
   * gets report file name
   *
   * @return the report file name
   */
  public String getReportFile() {
    return values[3].toString();
  }

  /**
   * gets report paramter file name
   *
   * @return the report parameter file name
   */
  public String getParamFile() {
    return values[4].toString();
  }

  /**
   * gets result file names
   *
   * @return the result file names
   */
  public String getResults() {
    return values[5].toString();
  }

  /**
   * gets task version name
   *
   * @return the version name
   */
  public String getVersionID() {
    return values[11].toString();
  }

  /**
   * gets task name
   *
   * @return always an empty string
   */
  public String getTaskName() {
    // No column backs a task name in this record, so the empty string is returned for every row.
    return "";
  }

  /**
   * transfers this completed task record to Properties
   *
   * @return the Properties corresponds to this completed task record
   */
  public Properties toProperties(Properties props) {
    // Property conversion is shared with CompletedRecord, so key names follow that column layout,
    // not these getters.
    return CompletedRecord.toProperties(values, props);
  }

  /**
   * check if this task is one of the scheduled task that is missed.
   *
   * @return true if this task was one of the scheduled task that is missed. false otherwise.
   */
  public boolean isMissed() {
    // Columns 18 to 21 hold schedule data: missed flag, trigger type, condition logic and report
    // names.
    return ((DbBit) values[18]).get();
  }

  /**
   * gets trigger type if the task is scheduled type.
   *
   * @return the trigger type
   */
  public String getTrigger() {
    return values[19].toString();
  }

  /**
   * gets logic of conditions if this is a dt triggered scheduled task...
   *
   * @return the logic of coditions
   */
  public String getLogicOfConditions() {
    return values[20].toString();
  }

  /**
   * gets the list of report file names used for this task.
   *
   * @return the names of reports to be executed if this task is successful.
   */
  public String getReportNames() {
    return values[21].toString();
  }
}
