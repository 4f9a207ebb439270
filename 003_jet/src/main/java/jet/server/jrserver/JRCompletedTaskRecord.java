package jet.server.jrserver;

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
import jet.server.db.CompletedRecord;
import jet.server.db.JRTaskSuccessInfo;

/**
 * Read-only view of one completed-task row; each getter reads a fixed column index, so the column
 * layout must match what these indexes expect.
 */
public class JRCompletedTaskRecord implements CompletedTaskRecord {
	private DbValue[] columns = null;
	
	/**
	 * Constructor of Record
	 */
	public JRCompletedTaskRecord(DbValue[] columns) {
		// Each value is cloned so later changes to the caller's row do not affect this record.
		this.columns = new DbValue[columns.length];
		for (int i = 0; i < columns.length; i ++) {
			// A null element in the row would throw NullPointerException here.
			this.columns[i] = (DbValue)columns[i].clone();
		}
	}
	
	public String getCompletedRecordID() {
		return columns[12].toString();
	}
	
	/**
	 * Gets completed time of the task executed
	 * 
	 * @return a Date object stands for completed time
	 */
	public Date getCompletedTime() {
		// Column 6 must hold a DbTimestamp, or the cast throws ClassCastException.
		return ((DbTimestamp)columns[6]).toUtilDate();
	}

	/**
	 * Gets it is successful or error for the task executed
	 * <ul>
	 * <li>true => successful
	 * <li>false => error
	 * 
	 * @return "true" for successful; otherwise for error
	 */
	public boolean isSuccessful() {
		return ((DbBit)columns[8]).get();
	}

	/**
	 * Gets other detail information of the task executed
	 * 
	 * @return a TaskSuccessInfo object built from the publish and failed types
	 */
	public TaskSuccessInfo getSuccessInfo() {
		// Columns 15 and 16 must hold DbBigInt values holding the publish type and the failed
		// type.
		long pbcType = ((DbBigInt)columns[15]).get();
		long failedType = ((DbBigInt)columns[16]).get();
		TaskSuccInfo succInfo = new TaskSuccInfo(pbcType, failedType);
		return new JRTaskSuccessInfo(succInfo);
	}
	
	/**
	 * Gets the status of engine after task execute.
	 * 
	 * @return a string stands for final engine status
	 */
	public String getEngineStatus() {
		return columns[14].toString();
	}
	
	/**
	 * Gets error message of the task executed
	 * 
	 * @return an error message
	 */
	public String getErrorMessage() {
		return columns[9].toString();
	}
	
	/**
	 * Gets the submitter user name
	 * 
	 * @return a user name
	 */
	public String getSubmitter() {
		return columns[7].toString();
	}
	
	/**
	 * Gets the task ID
	 * 
	 * @return an task ID
	 */
	public String getTaskID() {
		return columns[1].toString();
	}
	
	/**
	 * Gets the class name of task  
	 * 
	 * @return a string stands for the class name of task
	 */
	public String getTaskClass() {
		return columns[10].toString();
	}	
	
	/**
	 * Gets launch type:
	 * <ul>
	* <li>ITaskCenter.launchJustOnce, 0 - Just Once
	 * <li>ITaskCenter.launchByInterval, 1 - By Interval
	 * <li>ITaskCenter.launchScheduled, 2 - Scheduled
	 * 
	 * @return an integer stands for launch type
	 * @see jet.server.schedule.ITaskCenter#launchJustOnce
	 * @see jet.server.schedule.ITaskCenter#launchByInterval
	 * @see jet.server.schedule.ITaskCenter#launchScheduled
	 */
	public int getLaunchType() {
		return ((DbInteger)columns[13]).intValue();
	}
	
	/**
	 * Gets catalog file name content
	 * 
	 * @return a string stands for catalog file name content
	 */
	public String getCatalogFile() {
		return columns[2].toString();
	}
	
	/**
	 * Gets report file name content
	 * 
	 * @return a string stands for report file name content
	 */
	public String getReportFile() {
		return columns[3].toString();
	}
	
	/**
	 * Gets parameter file name content
	 * 
	 * @return a string stands for parameter file name content
	 */
	public String getParamFile() {
		return columns[4].toString();
	}
	
	/**
	 * Gets publish type string ("000", "000000"), 
	 *
	 * <br>disk, email, store(db), sas, printer and ftp
	 * 
	 * @return a string in above stands for publish type
	 */
	public String getResults() {
		return columns[5].toString();
	}

	/**
	 * Gets version ID of the resource: catalog, report, and parameter.
	 * 
	 * @return a string stands for version ID
	 */
	public String getVersionID() {
		return columns[11].toString();
	}
	
	/**
	 * Gets the name of the task
	 * 
	 * @return a string stands for the name of the task
	 */
	public String getTaskName() {
		// Always empty; the task name is not read from the row.
		return "";
	}
	
    /**
     * Convert this record to Properties.
     */
	public Properties toProperties(Properties prop) {
		return (CompletedRecord.toProperties(columns, prop));
	}
	
	/**
	 * Does this task trigger was just missed.
	 * @return true is missed.
	 */
	public boolean isMissed () {
		// Column 18 must hold a DbBit; columns 17 and 0 are not read by any getter.
		return (((DbBit)columns[18]).get());
	}
	
	/**
	 * Gets trigger descritption. 
	 */
	public String getTrigger() {
		return (columns[19].toString());
	}
	
	/**
	 * @return This task logic description. 
	 */
	public String getLogicOfConditions() {
		return (columns[20].toString());
	}
	
    public String getReportNames() {
        return (columns[21].toString());
    }
}
