/*
 * Remote manager of user sessions. It holds a RemoteAuthenticator and logs users in to get a
 * UserSession and out by session ID. It lists active and waiting sessions, refreshes access times,
 * and reports last login and logout times by user name. Login may throw TooManyUsersException, and
 * refreshing may throw InvalidUserSessionException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;

/**
 * Remote (RMI) view of the server's RemoteUserSessionManager, as its implementations (JRRemoteUserSessionManager) hold it and its callers use it.
 */
public interface RemoteUserSessionManager extends Remote
{
	/**
	 * RemoteAuthenticator extends Remote, so an exported authenticator crosses RMI as a stub
	 * rather than a copy.
	 */
	public void setAuthenticator(RemoteAuthenticator authenticator) throws RemoteException;

	public RemoteAuthenticator getAuthenticator() throws RemoteException;

	public void setDefaultMaxInactiveInterval(int interval) throws RemoteException;

	public int getDefaultMaxInactiveInterval() throws RemoteException;

	public UserSession login(String userName, String password, String clientId) throws RemoteException, TooManyUsersException;

	/**
	 * This overload adds isLookup and isExtraProps flags to the three-argument login.
	 */
	public UserSession login(String userName, String password, String clientId, boolean isLookup, boolean isExtraProps) throws RemoteException, TooManyUsersException;

	/**
	 * Logs in by user name and client ID, with no password parameter.
	 */
	public UserSession loginExternalAuthorized(String userName, String clientId) throws RemoteException, TooManyUsersException;

	public void logout(String sessionId) throws RemoteException;

	public UserSession getUserSession(String sessionId) throws RemoteException;

	public Vector getAllUserSessions() throws RemoteException;

	public Vector getAllWaitUserSessions() throws RemoteException;

	public void refreshLastAccessTime(String sessionId) throws RemoteException, InvalidUserSessionException;

	public boolean isWait(String sessionId) throws RemoteException;

	public void putSessions(String sessionId) throws RemoteException;

	public boolean needSecurity() throws RemoteException;

	public long getLastLoginTime(String userName) throws RemoteException;

	public long getLastLogoutTime(String userName) throws RemoteException;
}
