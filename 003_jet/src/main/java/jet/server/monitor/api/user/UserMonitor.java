/*
 * Monitor of user sessions. It lists sessions for all users or for one user, and sorts a given
 * Vector by the field codes in sortField. Sessions can be removed by id, by user, from a selected
 * id array, or all at once. It also reads and sets the session timeout and reports the number of
 * valid sessions.
 */
package jet.server.monitor.api.user;

import java.util.Vector;

/**
 * Contract of the server's UserMonitor, as its implementations (JRUserMonitor) hold it and its callers use it.
 */
public interface UserMonitor extends jet.server.monitor.api.Monitor
{
	public Vector getAllUserSessions();

	public Vector getUserSessionsByUser(String userID);

	public Vector getSortedUserSessions(Vector uss, int[] sortField);

	public void removeUserSessionBySessionID(String sessId);

	public void removeUserSessionsByUserID(String usId);

	public void removeAllSelectedUserSessions(String[] sessionIDs);

	public void removeAllUserSessions();

	public String getHttpSessionID(String sessStr);

	public void setSessionTimeout(int timeout);

	public int getSessionTimeout();

	public int getValidUserSessionNums();
}
