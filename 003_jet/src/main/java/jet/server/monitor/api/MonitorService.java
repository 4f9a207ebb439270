/*
 * The monitors of one server, identified by host and port. start and stop take an int code that
 * selects one monitor; start can also take an interval, and startAll and stopAll act on every
 * monitor. The task, user and database monitors are also reached directly through getters, as are
 * the remote service and the owning JRMonitorServer.
 */
package jet.server.monitor.api;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jrmon.JRMonitorServer;

/**
 * Contract of the server's MonitorService, as its implementations (JRMonitorService) hold it and its callers use it.
 */
public interface MonitorService
{
	public RemoteMonitorService getRemoteMonitorService();

	public void start(int monitor);

	public void start(int monitor, int interval);

	public void startAll();

	public void stop(int monitor);

	public void stopAll();

	public boolean isStoped();

	public String getHost();

	public int getPort();

	public int getDefaultInterval();

	public TaskMonitor getTaskMonitor();

	public UserMonitor getUserMonitor();

	public DatabaseMonitor getDatabaseMonitor();

	public JRMonitorServer getJRMonitorServer();
}
