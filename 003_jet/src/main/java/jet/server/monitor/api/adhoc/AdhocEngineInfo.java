/*
 * Read-only view of one ad hoc engine: its id, the session it belongs to, its reports, the report
 * it is running, and its creation time, running time and status code.
 */
package jet.server.monitor.api.adhoc;

/**
 * An engine of the ad hoc service as the monitor sees it.
 */
public interface AdhocEngineInfo
{
	public String getEngineID();

	/** The session of the service the engine belongs to ("" for none). */
	public String getSessionID();

	public String[] getReports();

	public String getRunningReport();

	/** Times in milliseconds; -1 when unknown. */
	public long getCreateTime();

	public long getRunningTime();

	public int getRunningStatus();
}
