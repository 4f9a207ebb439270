/*
 * Read-only view of one ad hoc session: its id, user, engine ids, report sets, start and last
 * access times, and status code.
 */
package jet.server.monitor.api.adhoc;

/**
 * A session of the ad hoc service as the monitor sees it.
 */
public interface AdhocServiceInfo
{
	public String getSessionID();

	public String getUserName();

	/** Ids of the session's engines. */
	public String[] getEngines();

	public String[] getReportSets();

	/** Times in milliseconds; -1 when unknown. */
	public long getStartedTime();

	public long getLastAccessedTime();

	public int getStatus();
}
