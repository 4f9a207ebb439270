package jet.server.monitor.api.database;

import jet.server.monitor.api.MonitorService;

/**
 * Contract of the server's DatabaseMonitor, as its implementations (JRDatabaseMonitor) hold it and its callers use it.
 */
public interface DatabaseMonitor extends jet.server.monitor.api.Monitor
{
	public void disconnect(String id);

	public int getCurrentConnectionNums();

	public void setInterval(int interval);

	public int getInterval();

	public void setDuration(int duration);

	public void start();

	public void restart();

	public void stop();

	public void update();

	public boolean isStarted();

	public MonitorService getMonitorService();
}
