/*
 * Both init methods take their settings and run does the work. stopExec asks a running task to
 * halt, and hasError with getErrorMsg report how the run went.
 */
package jet.server.api;

import java.util.Properties;

/**
 * A user's own task that the server schedules and runs (through UserTaskProxy) like its report
 * tasks.
 */
public interface UserTask
{
	/** The properties of the scheduled task (the "jrs.*" settings). */
	public void initReportProperties(Properties props);

	/** The task's own properties, given in jrs.user_task_prop. */
	public void initUserTaskProperties(Properties props);

	public void run();

	public void stopExec();

	public boolean hasError();

	public String getErrorMsg();
}
