/*
 * Lifecycle of the monitor server: init with properties, start, restart with a new set of
 * properties, and shutdown. Each monitored server is addressed by host and port, and through that
 * key callers get its monitor service, its status, whether it is started or starting, and its
 * remote service, or stop or delete it. The server also reports cluster membership and predefined
 * members. It holds the user session manager shared by callers, which can be replaced through the
 * setter.
 */
package jet.server.monitor.api;

import java.util.Properties;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.jrmon.intf.ClusterMonitor;

/**
 * Contract of the server's MonitorServer, as its implementations (JRMonitorServer) hold it and its callers use it.
 */
public interface MonitorServer
{
	public void init(Properties properties);

	public void start();

	public boolean isStarted();

	public void restart(Properties properties);

	public void shutdown();

	public MonitorService getMonitorService(String host, int port);

	public boolean isCluster();

	public String getClusterName();

	public Member[] getPredefinedServers();

	public boolean isStarted(String host, int port);

	public boolean isStarting(String host, int port);

	public ServerStatus getServerStatus(String host, int port);

	public UserSessionManager getUserSessionManager();

	public void setUserSessionManager(UserSessionManager userSessionManager);

	public void stopServer(String host, int port);

	public void appendBindCounterName(String counterName);

	public RemoteMonitorService getRemoteMonitorService(String host, int port) throws Exception;

	public void deleteRemoteMonitorService(String host, int port);

	public void stopMonitorService(String host, int port);

	public ClusterMonitor getClusterMonitor();
}
