/*
 * Lookup is only by task ID string, and no listing method is declared here.
 */
package jet.server.api.monitor;

/**
 * The reports that are running or wait to run, as the monitor shows them.
 */
public interface RunningReportTable
{
	public RunningReport getRunningReportByTaskID(String taskID);
}
