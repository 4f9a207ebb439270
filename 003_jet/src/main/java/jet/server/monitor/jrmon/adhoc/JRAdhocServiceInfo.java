/*
 * Holds one ad hoc service session's state as a plain value object behind AdhocServiceInfo. The
 * constructor sets all seven fields, and every field but the session id has a setter, so the id
 * names the session for the object's life. The engines and reportSets arrays are stored and
 * returned as the same references that were passed in, with no copy.
 */
package jet.server.monitor.jrmon.adhoc;

import jet.server.monitor.api.adhoc.AdhocServiceInfo;

/**
 * An ad hoc service session as reported by the monitor's events.
 */
public class JRAdhocServiceInfo implements AdhocServiceInfo
{
	/**
	 * Set only by the constructor; it is the one field with no setter.
	 */
	private String sessionID;
	private String userName;
	private String[] engines;
	private String[] reportSets;
	/**
	 * Both times are stored exactly as given, and nothing here compares or checks them.
	 */
	private long startedTime;
	private long lastAccessedTime;
	private int status;

	public JRAdhocServiceInfo(String sessionID, String userName, String[] engines, String[] reportSets,
		long startedTime, long lastAccessedTime, int status)
	{
		this.sessionID = sessionID;
		this.userName = userName;
		this.engines = engines;
		this.reportSets = reportSets;
		this.startedTime = startedTime;
		this.lastAccessedTime = lastAccessedTime;
		this.status = status;
	}

	public String getSessionID() { return sessionID; }

	public String getUserName() { return userName; }

	public void setUserName(String userName) { this.userName = userName; }

	public String[] getEngines() { return engines; }

	public void setEngines(String[] engines) { this.engines = engines; }

	public String[] getReportSets() { return reportSets; }

	public void setReportSets(String[] reportSets) { this.reportSets = reportSets; }

	public long getStartedTime() { return startedTime; }

	public void setStartedTime(long startedTime) { this.startedTime = startedTime; }

	public long getLastAccessedTime() { return lastAccessedTime; }

	public void setlastAccessedTime(long lastAccessedTime) { this.lastAccessedTime = lastAccessedTime; }

	public int getStatus() { return status; }

	public void setStatus(int status) { this.status = status; }
}
