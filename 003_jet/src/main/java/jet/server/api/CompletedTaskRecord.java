/*
 * Outcome of one finished task run: when it completed, whether it succeeded or failed, and who
 * submitted it. On success it has success info; on failure, an engine status and an error message.
 * It also names the catalog, report, parameter and result files, the launch type and the trigger,
 * and can write itself into Properties.
 */
package jet.server.api;

import java.util.Date;
import java.util.Properties;

/**
 * Contract of the server's CompletedTaskRecord, as its implementations (JRCompletedTaskRecord, CompletedTaskRecordImpl, ROCompletedTaskRecord) hold it and its callers use it.
 */
public interface CompletedTaskRecord
{
	/**
	 * Identifies this completion record, while getTaskID names the task it came from. One task can
	 * therefore have several records, which is why
	 * CompletedTaskTable.getCompletedTaskRecordsByTaskID returns a Vector.
	 */
	public String getCompletedRecordID();

	public Date getCompletedTime();

	public boolean isSuccessful();

	public TaskSuccessInfo getSuccessInfo();

	public String getEngineStatus();

	public String getErrorMessage();

	public String getSubmitter();

	public String getTaskID();

	public String getTaskClass();

	public int getLaunchType();

	public String getCatalogFile();

	public String getReportFile();

	public String getParamFile();

	public String getResults();

	public String getVersionID();

	public String getTaskName();

	public Properties toProperties(Properties prop);

	public boolean isMissed();

	public String getTrigger();

	public String getLogicOfConditions();

	public String getReportNames();
}
