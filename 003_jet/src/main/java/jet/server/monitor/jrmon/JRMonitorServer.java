/*
 * Keeps the monitoring side's registry of per-report-server monitor services and cached RMI stubs,
 * both keyed by "host:port" strings. init builds the tables and seeds the stub cache with the
 * admin server's stub under the admin address. start supplies a user session manager if none was
 * injected and launches a new cluster monitor, while shutdown stops every service, the cluster
 * monitor and all event subscribers and empties both tables. Cluster questions go to the admin
 * server's stub and fall back to a default value, with a logged error, on any failure.
 * getMonitorService lazily creates and starts a service only while this server is started and the
 * target server reports it is starting.
 */
package jet.server.monitor.jrmon;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.Member;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorServer;
import jet.server.monitor.api.MonitorService;
import jet.server.api.monitor.MonitorSetting;
import jet.server.jrserver.monitor.JRMonitorSetting;
import jet.server.monitor.api.ServerStatus;
import jet.server.monitor.api.UserSessionManager;
import jet.server.monitor.event.EventSubscriber;
import jet.server.monitor.jrmon.cluster.JRClusterMonitor;
import jet.server.monitor.jrmon.intf.ClusterMonitor;
import jet.server.rmi.RemoteObjectFactory;

public class JRMonitorServer implements MonitorServer {

	/**
	 * Maps "host:port" to the JRMonitorService created for that report server by
	 * getMonitorService.
	 */
	private Hashtable services = null;

	/**
	 * Maps "host:port" to cached RemoteMonitorService stubs; the admin server's stub is stored
	 * under MonitorEnv.getAdminAddress().
	 */
	private Hashtable remoteServices = null;

	/**
	 * Collects the RMI URLs of the counters each JRMonitorService binds in its constructor.
	 */
	private Vector bindCounterNames = null;

	private UserSessionManager userSessionManager = null;

	private boolean initialized = false;

	private boolean started = false;

	/**
	 * True only while restart is running shutdown, so that shutdown skips System.exit.
	 */
	private boolean restarting = false;

	private ClusterMonitor clusterMonitor = null;

	private MonitorSetting monitorSettings = null;

	public JRMonitorServer() {

	}

	public void init(Properties properties) {
		// Makes init a no-op until shutdown clears the flag; restart depends on that reset to
		// rebuild the tables.
		if (initialized)
			return;

		services = new Hashtable();
		bindCounterNames = new Vector();
		remoteServices = new Hashtable();

		if (MonitorEnv.getAdminRemoteMonitorService() != null)
			remoteServices.put(MonitorEnv.getAdminAddress(), MonitorEnv
					.getAdminRemoteMonitorService());

		// the monitor server holds no report server's monitor service of its own
		monitorSettings = new JRMonitorSetting(null);
		initialized = true;
	}

	public void start() {
		// Keeps a manager injected through setUserSessionManager and creates the default one only
		// when none is set.
		if (userSessionManager == null)
			userSessionManager = new JRUserSessionManager();

		started = true;
		// Each call builds a new cluster monitor and overwrites the previous reference.
		startClusterMonitor();

	}

	public boolean isStarted() {
		return started;
	}

	public void restart(Properties properties) {
		if (started) {
			// Cleared in finally so a failing shutdown cannot leave later shutdowns believing a
			// restart is in progress.
			restarting = true;
			try {
				shutdown();
			} finally {
				restarting = false;
			}
		}

		// Runs even if the server was never started; init returns early when it is still
		// initialized.
		init(properties);
		start();
	}

	public void shutdown() {
		// Assumes init and start have both run, since services, clusterMonitor and
		// userSessionManager are dereferenced below.
		started = false;
		initialized = false;

		MonitorService monitorService = null;

		Enumeration e = services.elements();
		while (e.hasMoreElements()) {
			monitorService = (MonitorService) e.nextElement();
			monitorService.stopAll();
		}

		clusterMonitor.stop();

		// delete all event subscribers
		EventSubscriber.getEventSubscriber().deleteAllSubscribers();

		// Also drops the admin stub; the next init puts it back.
		remoteServices.clear();

		services.clear();

		((JRUserSessionManager) userSessionManager).saveLoginTime();

		// With the internal HTTP server, shutdown ends the whole JVM with status 1, except during a restart.
		if (MonitorEnv.isInternalHttpServer() && !restarting){
			System.exit(1);
		}
	}

	public MonitorService getMonitorService(String host, int port) {
		MonitorService monitorService = null;

		// Keys are built as host + ":" + port, so host "hostA" with port 8888 looks up
		// "hostA:8888".
		monitorService = (MonitorService) services.get(host + ":" + port);

		// When this server is not started or the target is not starting, the cached entry is
		// returned as is, which may be null or a stopped service.
		if (started && isStarting(host, port)) {
			if (monitorService == null) {
				monitorService = new JRMonitorService(this, host, port);
				services.put(host + ":" + port, monitorService);
				monitorService.startAll();
			} else if (((JRMonitorService) monitorService).isStoped()) {
				monitorService.startAll();
			}
		}

		return monitorService;
	}

	// below is cluster info
	public boolean isCluster() {
		boolean cluster = false;
		try {
			// A missing admin stub and a remote failure both end in the catch, which logs code
			// 3660006 with the admin host and port and leaves false.
			cluster = ((RemoteMonitorService) remoteServices.get(MonitorEnv
					.getAdminAddress())).isClusterEnable();
		} catch (Exception ex) {
			ServiceLogger.logError(3660006, new Object[] {
					MonitorEnv.getAdminHost(),
					String.valueOf(MonitorEnv.getAdminPort()) }, 3);
			ServiceLogger.logError(ex);
		}
		return cluster;
	}

	public String getClusterName() {
		String name = null;
		try {
			name = ((RemoteMonitorService) remoteServices.get(MonitorEnv
					.getAdminAddress())).getClusterName();
		} catch (Exception ex) {
			ServiceLogger.logError(3660006, new Object[] {
					MonitorEnv.getAdminHost(),
					String.valueOf(MonitorEnv.getAdminPort()) }, 3);
			ServiceLogger.logError(ex);
		}
		return name;
	}

	public Member[] getPredefinedServers() {
		Member[] members;
		try {
			members = ((RemoteMonitorService) remoteServices.get(MonitorEnv
					.getAdminAddress())).getPredefinedServers();
		} catch (Exception ex) {
			ServiceLogger.logError(3660006, new Object[] {
					MonitorEnv.getAdminHost(),
					String.valueOf(MonitorEnv.getAdminPort()) }, 3);
			ServiceLogger.logError(ex);
			// Falls back to an empty array so callers can iterate without a null check.
			members = new Member[0];
		}
		return members;
	}

	public boolean isStarted(String host, int port) {
		boolean started = false;
		try {
			started = ((RemoteMonitorService) remoteServices.get(MonitorEnv
					.getAdminAddress())).isStarted(host, port);
		} catch (Exception ex) {
			// Logs only code 3660007, not the exception itself, and returns false.
			ServiceLogger.logError(3660007, new Object[] {
					MonitorEnv.getAdminHost(),
					String.valueOf(MonitorEnv.getAdminPort()) }, 3);
		}
		return started;
	}

	public boolean isStarting(String host, int port) {
		boolean starting = false;
		try {
			// Asks the target server's own stub, not the admin's; lookup and remote failures alike
			// are swallowed and give false.
			RemoteMonitorService remoteMonitorService = getRemoteMonitorService(
					host, port);
			if (remoteMonitorService != null)
				starting = remoteMonitorService.isStarting();
		} catch (Exception e) {

		}
		return starting;
	}

	public ServerStatus getServerStatus(String host, int port) {
		// clusterMonitor is only assigned in start, so this needs start to have run.
		return clusterMonitor.getServerStatus(host, port);
	}

	public UserSessionManager getUserSessionManager() {
		return userSessionManager;
	}

	public void setUserSessionManager(UserSessionManager userSessionManager) {
		this.userSessionManager = userSessionManager;
	}

	public MonitorSetting getMonitorSettings() {
		return monitorSettings;
	}

	public void stopServer(String host, int port) {
		try {
			// The stop request goes to the target server's own stub; both remote and other
			// failures are only logged.
			getRemoteMonitorService(host, port).stopServer(host, port);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		// Checked after the stop request: a server still reporting it is starting was not stopped,
		// so the refusal is printed and logged as 3660008.
		if (isStarting(host, port)) {
			System.err.println("You can't stop the Server: " + host + ":"
					+ port + " now!");
			ServiceLogger.logError(3660008, new Object[] { host,
					String.valueOf(port) }, 3);
		}
	}

	public void appendBindCounterName(String counterName) {
		bindCounterNames.addElement(counterName);
	}

	public RemoteMonitorService getRemoteMonitorService(String host, int port)
			throws Exception {
		RemoteMonitorService remoteMonitorService = null;

		// Cache first; on a miss the stub is fetched from host:port under the configured service
		// name, and only a non-null result is cached, so a failed lookup is retried on the next
		// call.
		remoteMonitorService = (RemoteMonitorService) remoteServices
				.get(host + ":" + port);
		if (remoteMonitorService == null) {
			remoteMonitorService = (RemoteMonitorService) RemoteObjectFactory
					.getRemoteObject(host, port, MonitorEnv
							.getRemoteMonitorServiceName());

			if (remoteMonitorService != null)
				remoteServices.put(host + ":" + port, remoteMonitorService);
		}

		return remoteMonitorService;
	}

	public void deleteRemoteMonitorService(String host, int port) {
		// Forces the next getRemoteMonitorService for this server to look the stub up again.
		remoteServices.remove(host + ":" + port);
	}

	public void stopMonitorService(String host, int port) {
		MonitorService monitorService = null;

		monitorService = (MonitorService) services.get(host + ":" + port);
		// Stops the monitors but keeps the service registered, so getMonitorService can start it
		// again later.
		if (monitorService != null) {
			monitorService.stopAll();
		}

	}

	public ClusterMonitor getClusterMonitor() {
		return clusterMonitor;
	}

	private void startClusterMonitor() {
		clusterMonitor = new JRClusterMonitor(this);
		// Poll interval 2000 and duration 10 * 60 * 1000 = 600,000 ms, i.e. ten minutes.
		clusterMonitor.setInterval(2000);
		clusterMonitor.setDuration(10 * 60 * 1000);

		clusterMonitor.start();
	}

}
