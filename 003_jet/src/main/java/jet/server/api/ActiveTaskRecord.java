/*
 * Read-mostly view of a running task: start time, engine status, submitter, ids, the catalog,
 * report and parameter file it uses, and how it was launched and published. Only the trigger and
 * the logic of conditions can be set.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Date;

/**
 * Contract of the server's ActiveTaskRecord, as its implementations (JRActiveTaskRecord) hold it and its callers use it.
 */
public interface ActiveTaskRecord extends Serializable
{
	public Date getStartedTime();

	public String getEngineStatus();

	public String getSubmitter();

	public String getTaskID();

	public String getTaskName();

	public String getTaskClass();

	public int getLaunchType();

	public String getCatalog();

	public String getReport();

	public String getParamFile();

	public String getPublishType();

	public String getTrigger();

	public void setTrigger(String trigger);

	public void setLogicOfConditions(String logicOfConditions);

	public String getReportNames();
}
