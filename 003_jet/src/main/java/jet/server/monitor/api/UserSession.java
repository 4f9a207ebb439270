/*
 * One monitor login: its user, realm, admin flag, validity and times. refreshLastAccessTime
 * declares InvalidUserSessionException, so callers must handle a session that can no longer be
 * refreshed.
 */
package jet.server.monitor.api;

/**
 * Contract of the server's UserSession, as its implementations (JRUserSession) hold it and its callers use it.
 */
public interface UserSession
{
	public String getID();

	public String getUserID();

	public String getRealm();

	public boolean isAdminUser();

	public boolean isValid();

	public void invalidate();

	public long getCreatedTime();

	public long getLastAccessTime();

	public void refreshLastAccessTime() throws InvalidUserSessionException;

	public int getMaxInactiveInterval();
}
