/*
 * Issues and tracks user sessions. Login is by password or by external authorization, and either
 * can throw TooManyUsersException. Sessions are looked up, refreshed and logged out by ID, active
 * and waiting sessions can be listed, and each user's last login and logout times are kept.
 */
package jet.server.api;

import java.util.Enumeration;

/**
 * Contract of the server's UserSessionManager, as its implementations (JRUserSessionManager) hold it and its callers use it.
 */
public interface UserSessionManager
{
	public void setAuthenticator(Authenticator authenticator);

	public Authenticator getAuthenticator();

	/**
	 * Takes seconds, whereas UserSession.getMaxInactiveInterval is in milliseconds, so allow for
	 * the factor of 1000 when comparing the two.
	 */
	public void setDefaultMaxInactiveInterval(int seconds);

	public int getDefaultMaxInactiveInterval();

	public UserSession login(String realm, String userName, String password, Object extObj) throws TooManyUsersException;

	public UserSession loginExternalAuthorized(String realm, String userName, Object extObj) throws TooManyUsersException;

	public boolean isWait(String userSessionID);

	public void putSessions(UserSession usrss);

	public void logout(UserSession session);

	public UserSession getUserSession(String userSessionID);

	public Enumeration getAllUserSessions();

	public Enumeration getAllWaitUserSessions();

	public void refreshLastAccessTime(String userSessionID) throws InvalidUserSessionException;

	/**
	 * The full login form; login and loginExternalAuthorized carry the same data without the
	 * externalAuthorized and isWait flags.
	 */
	public UserSession login(String realm, String userID, String password, Object extObj, boolean externalAuthorized, boolean isWait) throws TooManyUsersException;

	public boolean needSecurity();

	public long getLastLoginTime(String userID);

	public long getLastLogoutTime(String userID);
}
