package jet.server.monitor.api.user;

import java.util.Vector;
import jet.server.monitor.api.MonitorService;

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

	public void setInterval(int interval);

	public int getInterval();

	public void setDuration(int duration);

	public void start();

	public void restart();

	public void stop();

	public boolean isStarted();

	public void update();

	public MonitorService getMonitorService();
}
