/*
 * Read-only view of one pooled connection: its URL and user, plus int values for expire, idle
 * expire, max count, share, attempt, interval, start time, idle time and lock number.
 */
package jet.server.api.admin;

/**
 * Contract of the server's ConnectionInformation, as its implementations (JRConnectionInformation) hold it and its callers use it.
 */
public interface ConnectionInformation
{
	public String getUrl();

	public String getUser();

	public int getExpire();

	public int getIdleExpire();

	public int getMaxCount();

	public int getShare();

	public int getAttempt();

	public int getInterval();

	public int getStartTime();

	public int getIdleTime();

	public int getLockNumber();
}
