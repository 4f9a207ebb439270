/*
 * Creates sessions through login with server, user and password, and finds them by id. Ends them
 * through logout or removeAll. Also keeps a default inactivity limit in seconds and each user's
 * last login and logout times.
 */
package jet.server.monitor.api;

import java.util.Vector;

/**
 * Contract of the server's UserSessionManager, as its implementations (JRUserSessionManager) hold it and its callers use it.
 */
public interface UserSessionManager
{
	public Vector getAllUserSessions();

	public UserSession getUserSession(String id);

	public void setDefaultMaxInactiveInterval(int seconds);

	public int getDefaultMaxInactiveInterval();

	public void removeAll();

	public UserSession login(String server, String user, String password);

	public void logout(UserSession session);

	public long getLastLoginTime(String user);

	public long getLastLogoutTime(String user);

	public void saveLoginTime();
}
