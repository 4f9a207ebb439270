/*
 * Lists, sorts and removes user sessions by user ID, by one or many session IDs, or all at once,
 * and gets or sets the session timeout in seconds. Listings come back as raw Vectors.
 * getSortedUserSessions takes the Vector to sort and an int array of columns. isExchangeSortOrder
 * compares two untyped objects.
 */
package jet.server.api.monitor;

import java.util.Vector;

/**
 * Contract of the server's UserSessionMonitor, as its implementations (JRUserSessionMonitor) hold it and its callers use it.
 */
public interface UserSessionMonitor
{
	public Vector getAllUserSessions();

	public Vector getAllUserSessionsByUserID(String userId);

	public Vector getSortedUserSessions(Vector v, int[] columns);

	public void removeUserSessionBySessionID(String sessionId);

	public void removeUserSessionsByUserID(String userId);

	public void removeAllSelectedUserSessions(String[] sessionIds);

	public void removeAllUserSessions();

	public void setSessionTimeout(int seconds);

	public int getSessionTimeout();

	public String getHttpSessionID(String lid);

	public boolean isExchangeSortOrder(Object object, Object object2);
}
