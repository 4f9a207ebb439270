/*
 * Monitors a single report server identified by host and port. The constructor exports a
 * JRMonitorCounter under counterName_host_port and records its URL on the owning server. startAll
 * fetches the server's remote stub through the server's cache, then starts monitor types 1 to 4,
 * each stored under its monitorNames key; stopAll drops the stub, stops every stored monitor and
 * deletes this server's event subscribers. Starting the task monitor also subscribes to the
 * "TaskManager" topic, so events reach a MonitorEventHandler bound to this service. The default
 * interval and duration are static, so a setter on one instance changes them for all.
 */
package jet.server.monitor.jrmon;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.Monitor;
import jet.server.monitor.api.MonitorCounter;
import jet.server.monitor.api.MonitorServer;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.adhoc.AdhocMonitor;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.event.EventSubscriber;
import jet.server.monitor.event.EventType;
import jet.server.monitor.event.MonitorEventHandler;
import jet.server.monitor.jrmon.database.JRDatabaseMonitor;
import jet.server.monitor.jrmon.intf.ClusterMonitor;
import jet.server.monitor.jrmon.task.JRTaskMonitor;
import jet.server.monitor.jrmon.user.JRUserMonitor;
import jet.server.rmi.RemoteObjectFactory;

public class JRMonitorService implements MonitorService, EventType {

	/**
	 * Static and shared: setDefaultInterval on any instance changes it for every service.
	 */
	private static int defaultInterval = MonitorEnv.getDefaultRefreshInterval();
	
	/**
	 * Converts the configured minutes to milliseconds, e.g. 30 minutes gives 30 * 60 * 1000 =
	 * 1,800,000.
	 */
	private static int defaultDuration = MonitorEnv.getMaxTimeSaveReport() * 60 * 1000;

	/**
	 * Type codes 1 to 4 double as indexes into monitorNames, so restart and stop, which index it
	 * directly, accept only 0 to 4.
	 */
	public final static int TASK_MONITOR = 1;

	public final static int USER_MONITOR = 2;

	public final static int DATABASE_MONITOR = 3;
	
	public final static int ADHOC_MONITOR = 4;

	public final static int ALL_MONITOR = 5;

	public final static int NO_MONITOR = 0;

	/**
	 * Index 0 is the placeholder for NO_MONITOR; indexes 1 to 4 are the keys of the monitors
	 * table.
	 */
	private final static String[] monitorNames = { "", "monitor.task",
			"monitor.user", "monitor.database", "monitor.adhoc"};

	private MonitorServer monitorServer = null;

	private String host = null;

	private int port = 0;

	private Hashtable monitors = null;

	private RemoteMonitorService remoteMonitorService = null;

	private MonitorCounter monitorCounter = null;

	/**
	 * Starts true and is cleared only at the end of startAll; the server reads it through isStoped
	 * to decide whether to restart this service.
	 */
	private boolean stopped = true;

	public JRMonitorService(MonitorServer monitorServer, String host, int port) {
		this.monitorServer = monitorServer;
		this.host = host;
		this.port = port;

		monitors = new Hashtable();
		try {
			// If creation fails, monitorCounter stays null and the error is logged; construction
			// carries on.
			monitorCounter = new JRMonitorCounter(this);
		} catch (Exception ex) {
			ServiceLogger.logError("Can't create Monitor Counter's instance!");
			ServiceLogger.logError(ex);
		}

		// With counter name "mc", host "h" and port 1129 the bound name is "mc_h_1129" and this
		// URL ends in "/mc_h_1129".
		String counterUrl = "//" + MonitorEnv.getMonitorServerHostName() + ":"
				+ MonitorEnv.getMonitorServerRMIPort() + "/"
				+ MonitorEnv.getMonitorCounterName() + "_" + host + "_" + port;
		try {
			RemoteObjectFactory.register(MonitorEnv.getMonitorCounterName()
					+ "_" + host + "_" + port, monitorCounter);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
		((JRMonitorServer) monitorServer).appendBindCounterName(counterUrl);

	}

	public RemoteMonitorService getRemoteMonitorService() {
		return remoteMonitorService;
	}

	public void start(int monitor) {
		start(monitor, defaultInterval);
	}

	public void start(int monitor, int interval) {
		Monitor moitorInst = null;
		String subscriberTopic = null;
		boolean subscribeAdhoc = false;

		// User and database monitors are built anew on each start, replacing any stored one, and
		// their interval is raised to at least 10000: an interval of 5000 is passed to the
		// constructor, then overwritten with 10000.
		if (monitor == USER_MONITOR) {
			moitorInst = new JRUserMonitor(this, interval);
			if (interval < 10000)
				moitorInst.setInterval(10000);
		} else if (monitor == TASK_MONITOR) {
			// The task monitor is reused when already stored, so its state carries over a stopAll
			// and startAll.
			moitorInst = (Monitor) monitors.get(monitorNames[monitor]);
			if (moitorInst == null) {
				moitorInst = new JRTaskMonitor(this, interval);
			}

			subscriberTopic = "TaskManager";
		} else if (monitor == DATABASE_MONITOR) {
			moitorInst = new JRDatabaseMonitor(this, interval);
			if (interval < 10000)
				moitorInst.setInterval(10000);
		}else if (monitor == ADHOC_MONITOR) {
			// do nothing
		}else {
			// Reached for NO_MONITOR, ALL_MONITOR and any other unknown code; nothing is stored or
			// started.
			System.err.println("Without this monitor!");
		}

		// The adhoc branch leaves moitorInst null, so nothing is stored for it and getAdhocMonitor
		// returns null.
		if (moitorInst != null) {
			// Overrides whatever duration the constructor set with the shared default.
			moitorInst.setDuration(defaultDuration);
			monitors.put(monitorNames[monitor], moitorInst);
			moitorInst.start();

			// Uses selector type 4 and event -1, which enables every event on the topic.
			if (subscriberTopic != null)
				createSubscribers(subscriberTopic, 4,
						-1);
			
			if(subscribeAdhoc){
				createSubscribers("adhoc_task_topic", 4,
						-1);
				createSubscribers("adhoc_engine_topic", 7,
						-1);
				createSubscribers("adhoc_service_topic", 4,
						-1);
			}
		}
	}

	public void restart(int monitor) {
		Monitor jrMonitor = (Monitor) monitors.get(monitorNames[monitor]);
		// Does nothing if this monitor type has never been started.
		if (jrMonitor != null)
			jrMonitor.restart();
	}

	public void startAll() {
		// try to get remote monitor service
		try {
			// If the lookup fails the stub stays null, yet the monitors below are still started
			// and the service is marked running.
			remoteMonitorService = ((JRMonitorServer) monitorServer)
					.getRemoteMonitorService(host, port);
		} catch (Exception ex) {
			ServiceLogger.logError("Report Server: " + host + ":" + port
					+ " is closed!");
			ServiceLogger.logError(ex);
		}

		// Codes 1 to 4 cover the task, user, database and adhoc monitors.
		for (int i = 1; i < 5; i++)
			start(i);

		stopped = false;
	}

	public void stop(int monitor) {
		Monitor monitorInst = (Monitor) monitors.get(monitorNames[monitor]);
		// Only monitors that exist and are currently started are stopped.
		if (monitorInst != null && monitorInst.isStarted())
			monitorInst.stop();
	}

	public void stopAll() {
		// The next startAll fetches the stub again through the server's cache.
		remoteMonitorService = null;

		for (int i = 1; i < 5; i++)
			stop(i);

		// Passes the "host:port" prefix that begins every subscriber key createSubscriber
		// registers for this server.
		stopEventSubscribers();

		stopped = true;
	}

	public boolean isStoped() {
		return stopped;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	/**
	 * True as soon as any stored monitor reports it is started.
	 */
	public boolean hasMonitorStarted() {
		Monitor monitor = null;
		Enumeration e = monitors.elements();

		while (e.hasMoreElements()) {
			monitor = (Monitor) e.nextElement();
			if (monitor.isStarted())
				return true;
		}

		return false;
	}

	/**
	 * Writes the static field, so every service instance sees the change.
	 */
	public void setDefaultInterval(int interval) {
		defaultInterval = interval;
	}

	public int getDefaultInterval() {
		return defaultInterval;
	}

	public void setDefaultDuration(int duration) {
		defaultDuration = duration;
	}

	public int getDefaultDuration() {
		return defaultDuration;
	}

	public TaskMonitor getTaskMonitor() {
		return (TaskMonitor) monitors.get(monitorNames[TASK_MONITOR]);
	}

	public UserMonitor getUserMonitor() {
		return (UserMonitor) monitors.get(monitorNames[USER_MONITOR]);
	}

	public DatabaseMonitor getDatabaseMonitor() {
		return (DatabaseMonitor) monitors.get(monitorNames[DATABASE_MONITOR]);
	}

	public ClusterMonitor getClusterMonitor() {
		return ((JRMonitorServer) monitorServer).getClusterMonitor();
	}

	
	public AdhocMonitor getAdhocMonitor() {
		return (AdhocMonitor) monitors.get(monitorNames[ADHOC_MONITOR]);
	}


	private void stopEventSubscribers() {
		EventSubscriber.getEventSubscriber().deleteSubscribers(
				host + ":" + port);
	}

	/**
	 * Each call adds another selector to the topic's shared subscriber; calling twice for one
	 * topic leaves two selectors attached.
	 */
	public void createSubscribers(String topic, int selectorType, int event) {
		Subscriber subscriber = createSubscriber(topic);
		Selector selector = new SelectorImpl(topic, selectorType);
		// A non-negative event enables just that event; a negative value enables all of them.
		if (event >= 0) {
			selector.enable(event);
		} else {
			selector.enableAll();
		}

		subscriber.addSelector(selector);

		try {
			// activate then update; a failure is only logged and the selector stays attached.
			subscriber.activate();
			subscriber.update();
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}

	}

	public Subscriber createSubscriber(String topic) {
		// One subscriber per server and topic, keyed "host:port_topic", e.g. "h:1129_TaskManager";
		// a new one is created through the event service with a handler for this service and
		// registered under that key.
		Subscriber eSubscriber = EventSubscriber.getEventSubscriber()
				.getSubscriber(host + ":" + port + "_" + topic);
		if (eSubscriber == null) {
			eSubscriber = EventSubscriber.getEventSubscriber()
					.getEventService().createSubscriber(host, port,
							new MonitorEventHandler(this));

			EventSubscriber.getEventSubscriber().addSubscriber(
					host + ":" + port + "_" + topic, eSubscriber);
		}

		return eSubscriber;
	}

	/**
	 * Same flow as the three-argument overload, with the subscriber lookup written inline and
	 * selector type fixed at 8.
	 */
	public void createSubscribers(String topic, int event) {
		Subscriber eSubscriber = null;
		Selector selector = null;

		eSubscriber = EventSubscriber.getEventSubscriber().getSubscriber(
				host + ":" + port + "_" + topic);
		if (eSubscriber == null) {
			eSubscriber = EventSubscriber.getEventSubscriber()
					.getEventService().createSubscriber(host, port,
							new MonitorEventHandler(this));

			EventSubscriber.getEventSubscriber().addSubscriber(
					host + ":" + port + "_" + topic, eSubscriber);
		}

		selector = new SelectorImpl(topic, 8);

		if (event >= 0) {
			selector.enable(event);
		} else {
			selector.enableAll();
		}

		eSubscriber.addSelector(selector);

		try {
			eSubscriber.activate();
			eSubscriber.update();
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}
	
	public JRMonitorServer getJRMonitorServer(){
		return (JRMonitorServer)monitorServer;
	}
}
