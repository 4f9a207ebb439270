/*
 * A read-only snapshot of one run. It gives who submitted it, which catalog, report and parameter
 * file it uses, and its task ID. It also gives launch and publish types, submit and start Dates,
 * time in run as a long, and run name, host and port.
 */
package jet.server.api.monitor;

import java.util.Date;

/**
 * A report that is running or waits to run, as the server monitor shows it.
 */
public interface RunningReport
{
	public int getLaunchType();

	public String getTaskClass();

	public Date getStartedTime();

	public Date getSubmitedTime();

	public String getUserID();

	public String getCatalog();

	public String getReport();

	public String getParamFile();

	public String getTaskID();

	public String getRunName();

	public String getRunPort();

	public String getPublishType();

	public long getTimeInRun();

	public String getRunHost();
}
