/*
 * Holds the monitor server's process-wide settings and connection state in static fields and runs
 * its startup. main calls check, which resolves the home directory, loads the MIME table, picks
 * the web root and calls initProperties; initMon then merges properties, sets up the RMI factory
 * and looks up the admin server's remote monitor service, retrying or waiting as configured. After
 * that it starts the HTTP monitor server, registers the monitor homepage URL with the admin
 * service, optionally starts JMX, and writes the merged properties back to server.properties. The
 * single serverProperties object is shared by all getters and setters, and most setters save it to
 * disk at once. VirtualApplianceEnv keeps one flag in its own properties file.
 */
package jet.server.monitor.jrmon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.http.HttpMonitorServer;
import jet.server.monitor.jmx.utils.MBeanFactory;
import jet.server.monitor.jrmon.http.JRHttpMonitorServer;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.CreateDefExProperties;
import jet.server.util.MIMETypeTable;

/**
 * JReportMonitor Environment support, including load/unload properties and reserve global variables.
 *  
 */
public class MonitorEnv {
	/**
	 * Key strings shared with other monitor classes. Several of them (web.root, monitor.home,
	 * monitor.install.root, monitor.rmi.port, monitor.homepage, monitor.service.port) are looked
	 * up in serverProperties or in system properties by the methods below.
	 */
	public static final String ALL_MONITOR = "monitor.all";
	public static final String TASK_MONITOR = "monitor.task";
	public static final String USER_MONITOR = "monitor.user";
	public static final String CLUSTER_MONITOR = "monitor.cluster";
	public static final String DATABASE_MONITOR = "monitor.database";
	public static final String ADHOC_MONITOR = "monitor.adhoc";
	public static final String SERVLET_PROPERTY = "servlet.property";
	public static final String SERVER_PROPERTY = "server.property";
	public static final String MONITOR_SERVER = "monitor.report.server";
	public static final String MONITOR_CLUSTER = "monitor.cluster.server";
	public static final String WEB_ROOT = "web.root";
	public final static String MONITOR_SERVICE_PORT = "monitor.service.port";// the port used by monitor service.
	public final static String MONITOR_HOMEPAGE = "monitor.homepage";// Monitor Server's home page entry
																		// URL
	public final static String MONITOR_HOME = "monitor.home";
	public final static String INSTALL_ROOT = "monitor.install.root";
	public final static String MONITOR_RMI_PORT = "monitor.rmi.port";// The port used by monitor to register in
																	// local RMI registry
	public final static int DEFAULT_MONITOR_RMI_PORT = 1248;
	public final static int DEFAULT_MONITOR_SERVICE_PORT = 8848;

	public final static String ADMIN_SERVER_HOST = "admin.server.host";
	public final static String ADMIN_SERVER_PORT = "admin.server.port";
	public final static String CLUSTER_MEMBERS = "cluster.Members";
	public final static String MONITOR_REFRESH_INTERVAL = "monitor.refresh.interval";
	public final static String MONITOR_MAX_REPORT_SAVE_NUMBER = "monitor.max.report.save.number";
	public final static String MONITOR_MAX_REPORT_SAVE_TIME = "monitor.max.report.save.time";

	public final static String STARTUP_MONITORING_JMX_FEATURES = "monitor.jmx.startup";
	public final static boolean DEFAULT_STARTUP_JMX_MONITORING = false;
	/**
	 * Replaced by initProperties from monitor.jmx.startup; initMon registers MBeans only when it
	 * is true.
	 */
	private static boolean jmxStartup = DEFAULT_STARTUP_JMX_MONITORING;

	public final static String STARTUP_MONITOR_JMX_ADAPTOR = "monitor.jmx.htmladaptor.startup";
	public final static boolean DEFAULT_STARTUP_JMX_ADAPTOR = true;
	/**
	 * Re-read only when jmxStartup is true; otherwise it keeps its default, but initMon never
	 * looks at it because the jmxStartup check comes first.
	 */
	private static boolean htmlAdaptorStartup = DEFAULT_STARTUP_JMX_ADAPTOR;

	public final static String JMX_HTMLADAPTOR_PORT = "monitor.jmx.htmladaptor.port";
	public final static int DEFAULT_JMX_HTMLADAPTOR_PORT = 8849;
	/**
	 * Port handed to MBeanFactory.startHtmlAdaptorServer; like the adaptor flag, it is read from
	 * properties only when JMX startup is on.
	 */
	private static int jmxHtmlAdaptorPort = DEFAULT_JMX_HTMLADAPTOR_PORT;

	/**
	 * 10000 ms. This is both the stored default for monitor.refresh.interval and the pause between
	 * admin lookups in the non-internal wait loop of initMon.
	 */
	public final static int DEFAULT_REFRESH_INTERVAL = 10 * 1000;// 10 seconds.
	public final static int DEFAULT_MAX_REPORT_SAVE_NUMBER = 2000;
	public final static int DEFAULT_MAX_REPORT_SAVE_TIME = 5;// default execution report settings

	/**
	 * Filled in by initProperties before initMon passes it to RemoteObjectFactory.init.
	 */
	private static int monitorRmiPort = DEFAULT_MONITOR_RMI_PORT;
	public final static String AUTH_SCHEME_BASIC = "Basic";
	public final static String AUTH_SCHEME_DIGEST = "Digest";

	public final static String IS_INTERNAL_SERVER = "isInternalServer";
	public final static String SVRPROP_HTTP_OUTPUT_ENCODING = "server.http.output_encoding";
	public final static String PROP_OUTPUT_ENCODING = "output_encoding";

	// --- "static" things ---

	private static String outputEncoding = null;
	/**
	 * Set on the first getOutputEncoding call, so the encoding is resolved at most once per
	 * process.
	 */
	private static boolean outputEncodingLoaded = false;
	/**
	 * Once resolved, it always ends with File.separator, so callers append "bin" or "logs"
	 * directly.
	 */
	private static String homeDir = null;
	private static String webRoot = null;
	/**
	 * monitorStarted and initializing together make initMon run once; shutdownMonitorServer clears
	 * monitorStarted so it can run again.
	 */
	private static boolean monitorStarted = false;
	private static HttpMonitorServer monitorServer = null;
	private static ExProperties serverProperties = null;
	private static boolean jspEnabled = true;
	/**
	 * Guards initProperties; checked (below) guards check in the same way.
	 */
	private static boolean initialized = false;
	public static final int DEFAULT_ADMIN_PORT = 1129;
	private static String adminHost = null;
	/**
	 * -1 means the port has not been resolved yet; getAdminAddress replaces it with the configured
	 * or default port.
	 */
	private static int adminPort = -1;
	/**
	 * Cached RMI stub for the admin server; it stays null until a lookup succeeds, and callers
	 * treat null as "not connected".
	 */
	private static RemoteMonitorService adminRemoteMonitorService = null;
	private static boolean checked = false;
	private static MIMETypeTable mimeTypeTable;
	/**
	 * Starts as true, so getHomePath called before initMon logs and exits instead of throwing.
	 * initMon later sets it from the isInternalServer system property.
	 */
	private static boolean internalServer = true;
	private static boolean initializing = false;

	public final static String MONITOR_ISWAITFORADMIN = "monitor.server.is_wait_for_admin";
	public final static boolean DEFAULT_ISWAITFORADMIN = true;

	/**
	 * Ad hoc query monitoring is disabled by default.
	 */
	public static final boolean ADHOC_MONITOR_ENABLE = false;

	/**
	 * An empty string means "not yet resolved"; registerMonitorUrl fills it from properties or
	 * builds a default.
	 */
	private static String homepageUrl = "";// Monitor Server's home page entry URL
	private static String lastLoginTimeKey = "last.user.login.time";
	private static String lastLogoutTimeKey = "last.user.logout.time";

	static {
		// Created before any method runs, so the merge in initMon and the setProperty calls in
		// initProperties have an object to work on.
		serverProperties = new CreateDefExProperties(true);
	}

	/**
	 * Starts the monitor server process: java -Dmonitor.home=DIR jet.server.monitor.jrmon.MonitorEnv. Its
	 * settings (admin.server.host and admin.server.port, the report server's RMI address; monitor.rmi.port;
	 * monitor.jmx.*) are read from DIR/bin/server.properties.
	 */
	public static void main(String[] args) {
		// check must come first: it resolves homeDir and webRoot and runs initProperties, which
		// initMon relies on for the admin address and the RMI port.
		check();
		initMon(null);
	}

	public static void initMon(ExProperties servProp) {
		// initializing is true while initMon waits for the admin server, so a nested call through
		// getHttpMonitorServer returns at once instead of starting a second server.
		if (monitorStarted || initializing)// start only once
			return;

		// Caller-supplied settings go in before the file is read; initProperties then merges the
		// contents of server.properties on top.
		if (servProp != null && servProp.size() > 0)
			serverProperties.merge(servProp);
		// Only when nothing at all is present after the merge is every JVM system property copied
		// in as a server property.
		if (serverProperties.size() == 0) // use system properties instead.
		{
			Properties sysProp = System.getProperties();
			Properties tempProp = null;
			Enumeration enu = sysProp.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				serverProperties.setProperty(key, sysProp.getProperty(key));
			}
		}

		// Returns at once if check already ran it; otherwise it loads server.properties and
		// resolves the admin host and port that the lookups below use.
		MonitorEnv.initProperties();

		RemoteObjectFactory.setIsMonitorServer(true);
		// The RMI factory must be set up with the monitor's port and home before
		// getAdminRemoteMonitorService can look anything up.
		RemoteObjectFactory.init(MonitorEnv.getMonitorServerRMIPort(), MonitorEnv.getHomePath());
		// Only the exact string "true" selects internal mode; a missing or different value selects
		// the non-internal behaviour below.
		String isInternal = System.getProperty(MonitorEnv.IS_INTERNAL_SERVER);
		if (isInternal != null && isInternal.equals("true")) {
			internalServer = true;
		} else {
			internalServer = false;
		}

		// A failed lookup is logged and returns null, so this branch runs whenever the admin
		// server is not reachable yet.
		if (MonitorEnv.getAdminRemoteMonitorService() == null) {
			System.out.println("JReport Enterprise Server has not been started. "
					+ "Please start it before launching Monitor Server.");
			initializing = true;
			if (internalServer) {

				System.out.println("JReport Monitor Server will try 10 times to look for Standalone Admin Server...");
				boolean exceptionHandled = false;
				// Internal mode: up to 10 attempts 6 s apart, about one minute in all. Only the
				// first exception is logged, so a repeating failure does not flood the log.
				for (int j = 1; j <= 10; j++) {
					try {
						Thread.sleep(6 * 1000);
						System.out.print("Attempt " + j + ".\r");
						if (MonitorEnv.getAdminRemoteMonitorService() != null)
							break;
					} catch (InterruptedException e) {

					} catch (Exception e)
					{
						if (!exceptionHandled) {
							exceptionHandled = true;
							ServiceLogger.logError(e);
						}
					}
				}

				// If the admin server is still missing and monitor.server.is_wait_for_admin is
				// false, the process exits with status 1. If it is true, startup goes on and
				// blocks later, after the HTTP server is up.
				if (adminRemoteMonitorService == null && !isWaitForAdmin()) {
					System.out
							.println("Monitor Server can't connect to JReport Enterprise Server "
									+ "["
									+ MonitorEnv.adminHost
									+ ":"
									+ MonitorEnv.adminPort
									+ "]"
									+ "\nPlease make sure that JReport Enterprise Server has "
									+ "been started and is set up properly. Then, try again."
									+ "\nYou can also set up 'monitor.server.is_wait_for_admin=true' in the "
									+ "file server.properties to enable Monitor Server to wait until "
									+ "JREntServer has been started.");
					System.exit(1);
				}
			} else {
				// Non-internal mode: polls every 10 s with no limit, and the HTTP monitor server
				// is not started until the lookup succeeds.
				while (true) {
					try {
						Thread.sleep(DEFAULT_REFRESH_INTERVAL);
					} catch (InterruptedException e1) {
					}

					System.out.print("Monitor Server is trying to look for Admin Server or Standalone Server...\r");
					if (MonitorEnv.getAdminRemoteMonitorService() != null) {
						break;
					}
				}
			}
		}

		// The HTTP server starts only after the lookup phase; initializing is cleared and
		// monitorStarted set together so later initMon calls return early.
		monitorServer = new JRHttpMonitorServer();
		monitorServer.init(serverProperties);
		monitorServer.start();
		initializing = false;
		monitorStarted = true;

		// Reached only in internal mode with wait-for-admin on: the HTTP server already runs while
		// this loop polls every 6 s until the admin service is found.
		if (MonitorEnv.adminRemoteMonitorService == null) {
			System.out.println("Monitor Server can't connect to JReport Enterprise Server "
					+ "[" + MonitorEnv.adminHost + ":" + MonitorEnv.adminPort + "]"
					+ "\nMonitor Server will wait until JReport Enterprise Server starts." + "\n");

			while (true) {
				try {
					Thread.sleep(6 * 1000);
				} catch (InterruptedException e1) {
				}

				if (MonitorEnv.getAdminRemoteMonitorService() != null)
					break;
			}
		}
		System.out.println("Monitor Server has successfully connected to JReport Enterprise Server "
				+ "[" + MonitorEnv.adminHost + ":" + MonitorEnv.adminPort + "]");
		// The admin stub is non-null here, so registerMonitorUrl actually sends the homepage URL.
		MonitorEnv.registerMonitorUrl();

		if (jmxStartup) {
			MBeanFactory.getInstance().registerAllMBeans();
			if (htmlAdaptorStartup) {
				MBeanFactory.getInstance().startHtmlAdaptorServer(jmxHtmlAdaptorPort);
			}
		}
		// Writes back every key, including the defaults filled in by initProperties and
		// getAdminAddress, so the file ends up listing the effective settings.
		MonitorEnv.savePropToFile();
	}

	public static boolean isInternalHttpServer() {
		return internalServer;
	}

	/**
	 * Get remote monitor service instance of Admin Server. Return instance of RemoteMonitorService object or
	 * null if it can't be looked up.
	 */
	public static RemoteMonitorService getAdminRemoteMonitorService() {
		// Looks the service up until it succeeds once, then returns the cached stub. Each failed
		// attempt is logged with host, port and message, and null is returned so callers can poll.
		if (adminRemoteMonitorService == null) {
			try {
				adminRemoteMonitorService = (RemoteMonitorService) RemoteObjectFactory.getRemoteObject(
						adminHost, adminPort, MonitorEnv.getRemoteMonitorServiceName());
			} catch (Exception e) {
				ServiceLogger.logError(2660219, new Object[] {
						adminHost,
						String.valueOf(adminPort),
						e.getMessage() }, 2);
			}
		}
		return adminRemoteMonitorService;
	}

	private static void initProperties() {
		if (initialized)
			return;
		// Reads server.properties from disk (creating an empty file if it is missing) and merges
		// it into the in-memory set.
		ExProperties servProp = MonitorEnv.getServerProperties();

		serverProperties.merge(servProp);
		String homePath = MonitorEnv.getHomePath();
		// homePath ends with a separator, so this yields <home>/bin; for example "/opt/mon/" gives
		// "/opt/mon/bin".
		serverProperties.setProperty("monitor.server.bin.path", homePath + "bin");
		ServiceLogger.initErrorLog(serverProperties);

		// Falls back to 1248 when the key is absent, then stores the value back so the saved file
		// always contains the key.
		monitorRmiPort = CSUtil.parseInt(serverProperties.getProperty(MONITOR_RMI_PORT),
				DEFAULT_MONITOR_RMI_PORT);
		serverProperties.setProperty(MONITOR_RMI_PORT, monitorRmiPort);
		serverProperties.setProperty(SERVER_PROPERTY, MonitorEnv.getServPropName());
		// Removes one trailing backslash before storing; for example "C:\web\" is stored as
		// "C:\web". webRoot itself keeps its trailing separator.
		if (webRoot != null) {
			if (webRoot.endsWith("\\")) {
				serverProperties.setProperty(WEB_ROOT, webRoot.substring(0, webRoot.length() - 1));
			} else {
				serverProperties.setProperty(WEB_ROOT, webRoot);
			}
		}

		// Makes sure the key exists so savePropToFile writes it; registerMonitorUrl treats the
		// empty value as "not set".
		if (serverProperties.getProperty(MONITOR_HOMEPAGE) == null)
			serverProperties.setProperty(MONITOR_HOMEPAGE, "");

		// Each JMX setting is read with its default and written back, so the saved file shows the
		// value in effect.
		jmxStartup = serverProperties.getProperty(MonitorEnv.STARTUP_MONITORING_JMX_FEATURES,
				MonitorEnv.DEFAULT_STARTUP_JMX_MONITORING);
		serverProperties.setProperty(MonitorEnv.STARTUP_MONITORING_JMX_FEATURES, jmxStartup);
		if (jmxStartup) {
			htmlAdaptorStartup = serverProperties.getProperty(
					MonitorEnv.STARTUP_MONITOR_JMX_ADAPTOR, MonitorEnv.DEFAULT_STARTUP_JMX_ADAPTOR);
			serverProperties.setProperty(MonitorEnv.STARTUP_MONITOR_JMX_ADAPTOR, htmlAdaptorStartup);

			jmxHtmlAdaptorPort = serverProperties.getProperty(
					MonitorEnv.JMX_HTMLADAPTOR_PORT, MonitorEnv.DEFAULT_JMX_HTMLADAPTOR_PORT);
			serverProperties.setProperty(MonitorEnv.JMX_HTMLADAPTOR_PORT, jmxHtmlAdaptorPort);
		}

		// Both calls fill in cached values: the admin host and port needed for the lookup in
		// initMon, and the output encoding.
		MonitorEnv.getAdminAddress();
		MonitorEnv.getOutputEncoding();
		// Set only after all steps above; shutdownMonitorServer clears it so a later initMon
		// re-reads the file.
		initialized = true;
	}

	/**
	 * Lazily starts the monitor through initMon, which can block while it waits for the admin
	 * server. During that wait the nested initMon returns early and this returns null.
	 */
	public static HttpMonitorServer getHttpMonitorServer() {
		if (monitorServer == null)
			initMon(serverProperties);
		return monitorServer;

	}

	/**
	 * Requires a started server; monitorServer is null before initMon has created it.
	 */
	public static void restartMonitorServer() {
		monitorServer.restart(serverProperties);
	}

	/**
	 * Clears only the start and property flags. The cached admin stub, admin address, home path
	 * and checked flag stay as they are for a later initMon.
	 */
	public static void shutdownMonitorServer() {
		monitorStarted = false;
		initialized = false;
		RemoteObjectFactory.quit();
		monitorServer.shutdown();
	}

	/**
	 * Returns null when there is no admin stub yet or the remote call throws; the failure is
	 * logged with the admin host and port.
	 */
	public static String getPassword(String userName, String realmName)
	{
		String pass0wd = null;
		try {
			if (adminRemoteMonitorService != null) {
				pass0wd = adminRemoteMonitorService.getPassword(userName, realmName);
			}
		} catch (Exception ex) {
			ServiceLogger.logError(3660011, new Object[] {
					adminHost,
					String.valueOf(adminPort) }, 3);
		}
		return pass0wd;
	}

	/**
	 * check whether userInfo is the one of admin Server.
	 */
	public static boolean isAdminUser(String userName, String password, String realmName) {
		// False in three cases: not yet connected, rejected by the admin server (which also prints
		// a notice), or a remote failure (logged).
		boolean retval;
		try {
			if (adminRemoteMonitorService == null)
			{
				retval = false;
			} else {
				retval = adminRemoteMonitorService.isAdminUser(userName, password, realmName);
				if (!retval)
					System.err.println("Only admin user can login Monitor Server!");
			}
		} catch (Exception e) {
			System.err.print("Admin Server is closed now!\r");
			ServiceLogger.logError(3660006, new Object[] {
					adminHost,
					String.valueOf(adminPort) }, 3);
			retval = false;
		}
		return retval;
	}

	/**
	 * Null when not connected or when the remote call fails; a failure is logged with the admin
	 * host and port.
	 */
	public static String getActiveRealm()
	{
		String realmName = null;
		try
		{
			if (adminRemoteMonitorService != null) {
				realmName = adminRemoteMonitorService.getActiveRealm();
			}
		} catch (Exception ex) {
			ServiceLogger.logError(3660012, new Object[] {
					adminHost,
					String.valueOf(adminPort) }, 3);
		}
		return realmName;
	}

	/**
	 * With no server.property system property the result is <home>/bin/server.properties. A bare
	 * file name is placed in <home>/bin, for example "mon.properties" gives
	 * <home>/bin/mon.properties, and a value containing a separator is used unchanged.
	 */
	public static String getServPropName() {
		String servPropName = System.getProperty("server.property");
		if (servPropName == null)
			servPropName = MonitorEnv.getHomePath() + "bin" + File.separator + "server.properties";
		else if (servPropName.indexOf(File.separator) == -1)
			servPropName = MonitorEnv.getHomePath() + "bin" + File.separator + servPropName;
		return servPropName;
	}

	public static String getWebPath() {
		return webRoot;
	}

	/**
	 * A path that is not an existing directory is ignored without notice; an accepted path always
	 * gets a trailing separator.
	 */
	public static void setWebPath(String path) {
		File file = new File(path);
		if (file.isDirectory() && file.exists()) {
			webRoot = path;
			if (!webRoot.endsWith(File.separator))
				webRoot += File.separator;
		}
	}

	/**
	 * monitor.home takes precedence over monitor.install.root. If neither is set, non-internal
	 * mode throws JSRuntimeException and internal mode logs and exits with status 1.
	 */
	public static String getHomePath() {
		if (homeDir == null) {
			homeDir = System.getProperty(MonitorEnv.MONITOR_HOME);
			if (homeDir == null)
				homeDir = System.getProperty(MonitorEnv.INSTALL_ROOT);
		}
		if (homeDir == null) {
			System.err.println("Monitor properties have not been defined, please try with \"java -Dmonitor.home=path\"");
			if (!MonitorEnv.isInternalHttpServer())
				throw new JSRuntimeException(600028);
			else {
				ServiceLogger.logError(3660013, 3);
				System.exit(1);
			}
		} else if (!homeDir.endsWith(File.separator))
			homeDir += File.separator;
		return homeDir;

	}

	public static String getAdminAddress() {
		if (adminHost == null) {
			adminHost = serverProperties.getProperty(ADMIN_SERVER_HOST);
			if (adminHost == null) {
				adminHost = MonitorEnv.getMonitorServerHostName();
				serverProperties.setProperty(ADMIN_SERVER_HOST, adminHost);
				System.err.println("Warning: Admin host properties have not been set! \n"
						+ "\tMonitor Server will use the default value 'localhost' to lookup Admin Server.");
				if (ServiceLogger.isLoggable(2, 3)) {
					ServiceLogger.logError(3660014, 3);
				}
			} else if (adminHost.equalsIgnoreCase("localhost")) {
				adminHost = MonitorEnv.getMonitorServerHostName();
				serverProperties.setProperty(ADMIN_SERVER_HOST, adminHost);
			}
		}

		if (adminPort == -1) {
			// -1 is the default passed in, so an absent key is detected by the check below.
			adminPort = serverProperties.getProperty(ADMIN_SERVER_PORT, -1);
			if (adminPort == -1) {
				adminPort = DEFAULT_ADMIN_PORT;
				serverProperties.setProperty(ADMIN_SERVER_PORT, adminPort);
				System.err.println("Warning: Admin RMI port properties have not been set! \n"
						+ "\tMonitor Server will use the default value '" + DEFAULT_ADMIN_PORT
						+ "' to lookup Admin Server.");
				if (ServiceLogger.isLoggable(2, 3)) {
					ServiceLogger.logError(3660015, 3);
				}
			}
		}

		return adminHost + ":" + adminPort;
	}

	public static String getAdminHost() {
		return adminHost;
	}

	public static int getAdminPort() {
		return adminPort;
	}

	/**
	 * This setter and setAdminPort change only the cached fields, not serverProperties; an admin
	 * stub already cached keeps pointing at the old address.
	 */
	public static void setAdminHost(String adminHost) {
		MonitorEnv.adminHost = adminHost;
	}

	public static void setAdminPort(int adminPort) {
		MonitorEnv.adminPort = adminPort;
	}

	/**
	 * parts of the server property can be modified in the monitor server's controler/servlet, if so, this method
	 * needs to be invoked to save the serverProperties into the file.
	 */
	public static void savePropToFile() {
		// Overwrites the whole file with one name=value line per key, in the order given by
		// APIUtil.sortAsCol. Failures are logged rather than thrown, and the stream is closed in
		// finally.
		String servName = MonitorEnv.getServPropName();

		PrintStream os = null;
		try {
			os = new PrintStream(new FileOutputStream(servName));
			Vector vec = new Vector();
			for (Enumeration enu = serverProperties.keys(); enu.hasMoreElements();) {
				vec.addElement(enu.nextElement());
			}
			vec = APIUtil.sortAsCol(vec, null, true);
			int size = vec.size();
			for (int i = 0; i < size; i++) {
				String name = (String) vec.elementAt(i);
				String value = serverProperties.getProperty(name);
				os.println(name + "=" + value);
			}
		} catch (Exception e) {
			ServiceLogger.logError(3660016, 3);
			ServiceLogger.logError(e);
		} finally {
			if (os != null)
				os.close();
		}

	}

	/**
	 * Replaces the shared object; every later getter, setter and save works on the new one.
	 */
	public static void setProperties(ExProperties serverProp) {
		serverProperties = serverProp;
	}

	public static ExProperties getProperties() {
		return serverProperties;
	}

	/**
	 * A non-numeric stored value makes Integer.parseInt throw NumberFormatException. A missing
	 * value stores 10000 in memory but does not save the file.
	 */
	public static int getDefaultRefreshInterval() {
		String refreshIntvl = serverProperties.getProperty(MONITOR_REFRESH_INTERVAL);
		if (refreshIntvl != null)
			return Integer.parseInt(refreshIntvl);
		else {
			serverProperties.setProperty(MONITOR_REFRESH_INTERVAL, DEFAULT_REFRESH_INTERVAL);
			return DEFAULT_REFRESH_INTERVAL;
		}
	}

	public static void setDefaultRefreshInterval(int interval) {
		// Values below 1000 ms are raised to 1000; for example 500 is stored as "1000". The file
		// is then saved.
		if (interval < 1000) {
			System.err.println("Please set default refresh interval value >= 1000 ms!");
			interval = 1000;
		}
		try {
			serverProperties.setProperty(MonitorEnv.MONITOR_REFRESH_INTERVAL, String.valueOf(interval));
			MonitorEnv.savePropToFile();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Same pattern as the refresh interval: it parses the stored value, or records 2000 in memory
	 * when the key is missing.
	 */
	public static int getMaxNumberSaveReport() {
		String value = serverProperties.getProperty(MONITOR_MAX_REPORT_SAVE_NUMBER);
		if (value != null) {
			return Integer.parseInt(value);
		} else {
			serverProperties.setProperty(MONITOR_MAX_REPORT_SAVE_NUMBER, DEFAULT_MAX_REPORT_SAVE_NUMBER);
			return DEFAULT_MAX_REPORT_SAVE_NUMBER;
		}
	}

	public static void setMaxNumberSaveReport(int number) {
		// Zero or negative input is stored as 0, which the message calls unlimited.
		if (number <= 0) {
			System.err.println("You set max report save number <= 0, it will be unlimited value!");
			number = 0;
		}
		try {
			serverProperties.setProperty(MONITOR_MAX_REPORT_SAVE_NUMBER, String.valueOf(number));
			MonitorEnv.savePropToFile();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Parses the stored value or records the default 5 in memory; the unit is decided by whatever
	 * code reads this value.
	 */
	public static int getMaxTimeSaveReport() {
		String value = serverProperties.getProperty(MONITOR_MAX_REPORT_SAVE_TIME);
		if (value != null) {
			return Integer.parseInt(value);
		} else {
			serverProperties.setProperty(MONITOR_MAX_REPORT_SAVE_TIME, DEFAULT_MAX_REPORT_SAVE_TIME);
			return DEFAULT_MAX_REPORT_SAVE_TIME;
		}
	}

	public static void setMaxTimeSaveReport(int time) {
		// Zero or negative input is stored as 0, described as unlimited, and the file is saved.
		if (time <= 0) {
			System.err.println("You set max report save time <= 0, it will be unlimited value!");
			time = 0;
		}
		try {
			serverProperties.setProperty(MONITOR_MAX_REPORT_SAVE_TIME, String.valueOf(time));
			MonitorEnv.savePropToFile();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Creates an empty server.properties if it is missing. Read errors are logged and an empty or
	 * partly filled ExProperties is returned.
	 */
	public static ExProperties getServerProperties() {
		ExProperties servProp = new ExProperties();
		try {
			String servName = MonitorEnv.getServPropName();
			File file = new File(servName);
			if (!file.exists())
				file.createNewFile();
			servProp.load(new FileInputStream(file));
		} catch (FileNotFoundException e)
		{
			ServiceLogger.logError(3660017, 3);
			ServiceLogger.logError(e);
		} catch (IOException e) {
			ServiceLogger.logError(3660018, 3);
			ServiceLogger.logError(e);
		}
		return servProp;
	}

	public static boolean isJspEnable() {

		return jspEnabled;
	}

	/**
	 * Returns the local host's IP address text rather than its name, and "localhost" if the local
	 * host cannot be resolved.
	 */
	public static String getMonitorServerHostName() {
		String hostName = null;
		try {
			hostName = java.net.InetAddress.getLocalHost().getHostAddress();
		} catch (java.net.UnknownHostException e) {
			hostName = "localhost";
			ServiceLogger.logError(e);
		}
		return hostName;
	}

	public static int getMonitorServerRMIPort() {
		return monitorRmiPort;
	}

	/**
	 * Needs a started monitorServer. It returns "" when the request has no session or the session
	 * has no user id.
	 */
	public static String getUser(HttpServletRequest request) {
		String userName = null;
		UserSession userSession = monitorServer.getHttpUserSessionManager().getUserSession(request);
		if (userSession != null)
			userName = userSession.getUserID();
		if (userName == null)
			userName = "";
		return userName;
	}

	public static String encodeEsc(String srcString, boolean lineSeparator) {
		return CSUtil.replWithEsc(srcString, lineSeparator);
	}

	public static String encodeEsc(String srcString) {
		return CSUtil.replWithEsc(srcString);
	}

	public static MIMETypeTable getMimeTypeTable() {
		return mimeTypeTable;
	}

	private static void loadMimeTypeTable() {
		// Depends on homeDir, which check resolves before calling this. The file is
		// <home>/bin/content-type.properties.
		String fileName = homeDir + "bin" + File.separator + "content-type.properties";
		FileInputStream is = null;
		try {
			try {
				is = new FileInputStream(fileName);
				mimeTypeTable = new MIMETypeTable(is);
			} catch (FileNotFoundException e) {
				mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();
				FileOutputStream os = null;
				try {
					os = new FileOutputStream(fileName);
					mimeTypeTable.save(os);
				} catch (IOException e1) {
					ServiceLogger.logError(e1);
				}
				if (os != null)
					os.close();
			} catch (IOException e) {
				System.err.println("Failed on loading content-type file " + fileName
						+ ". Default mime type table will be created.");
				ServiceLogger.logError(3660019, fileName, 2);
				mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();
			}

			if (is != null)
				is.close();
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Resolve the home directory; return an error message if it is not defined, otherwise null.
	 */
	private static String validateHomePath() {
		// Resolves the home directory the same way as getHomePath but returns a message instead of
		// exiting, so check can report the problem and throw.
		if (homeDir == null) {
			homeDir = System.getProperty(MonitorEnv.MONITOR_HOME);
			if (homeDir == null)
				homeDir = System.getProperty(MonitorEnv.INSTALL_ROOT);

		}
		if (homeDir == null)
		{
			return "monitor properties have not been defined, please try with \"java -Dmonitor.home=path\"";
		} else if (!homeDir.endsWith(File.separator))
			homeDir += File.separator;
		return null;
	}

	/**
	 * Runs once per process. It throws JSRuntimeException when no home is defined, then loads the
	 * MIME table, picks the web root and runs initProperties.
	 */
	public static void check() {
		if (checked)
			return;
		String errmsg = validateHomePath();
		if (errmsg != null) {
			System.err.println(errmsg);
			throw new JSRuntimeException(errmsg);
		}

		loadMimeTypeTable();

		if (webRoot == null) // web.root
			if (homeDir != null) {
				// The web.root system property is used only if it names an existing directory; it
				// is stored as an absolute path with a trailing separator.
				String propRoot = System.getProperty(WEB_ROOT);
				if (propRoot != null) {
					File file = new File(propRoot);
					if (file.isDirectory() && file.exists()) {
						webRoot = file.getAbsolutePath();
						if (!webRoot.endsWith(File.separator))
							webRoot += File.separator;
					}
				}
				if (webRoot == null) // default: <home>/public_html
				{
					// Default web root; for example home "/opt/mon/" gives
					// "/opt/mon/public_html/".
					webRoot = homeDir + "public_html" + File.separator;
				}
			}

		MonitorEnv.initProperties();
		checked = true;
	}

	/**
	 * Return the remote monitor service name without host name and port.
	 */
	public static String getRemoteMonitorServiceName() {
		return "RemoteMonitorService";
	}

	/**
	 * Return the monitor counter name without host name and port.
	 */
	public static String getMonitorCounterName() {
		return "MonitorCounter";

	}

	public static String getOutputEncoding() {

		// On the first call, server.http.output_encoding is used, or the output_encoding system
		// property when that is blank. outputEncoding stays null if neither is set or the JVM
		// rejects the charset in the getBytes test.
		if (!outputEncodingLoaded) {
			String enc = null;
			try {
				enc = serverProperties.getProperty(SVRPROP_HTTP_OUTPUT_ENCODING, "");
				if (enc == null)// Important: Make sure this property exists though it might has a null value.
					serverProperties.setProperty(SVRPROP_HTTP_OUTPUT_ENCODING, "");

				// Set before the charset test, so an unsupported name is logged once and not tried
				// again; later calls return null.
				outputEncodingLoaded = true;
				if (enc == null || enc.trim().length() == 0)
					enc = System.getProperty(PROP_OUTPUT_ENCODING);
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}

			if (enc != null && enc.length() > 0)
				try {
					"a".getBytes(enc);
					outputEncoding = enc;
				} catch (Throwable t) {
					ServiceLogger.logError(t);
				}

			if (ServiceLogger.isLoggable(4, 6))
				ServiceLogger.logDebug(6660020, new Object[] {
						SVRPROP_HTTP_OUTPUT_ENCODING,
						outputEncoding }, 6);
		}
		return outputEncoding;
	}

	/**
	 * check if admin server is started with AdminServerMonitor.
	 */
	public static boolean isAdminServerStarted() {
		// Goes through getHttpMonitorServer, so calling it before startup can trigger initMon.
		return getHttpMonitorServer().isStarting(adminHost, adminPort);
	}

	public static boolean isWaitForAdmin() {
		// Defaults to true when the key is absent; initMon checks it only in internal mode after
		// the ten attempts fail.
		return serverProperties.getProperty(MONITOR_ISWAITFORADMIN, DEFAULT_ISWAITFORADMIN);
	}

	public static String getLogsPath() {
		return getHomePath() + "logs";
	}

	/**
	 * Exact string and port match; adminHost must already be resolved, as getAdminAddress does
	 * during initProperties.
	 */
	public static boolean isAdminServer(String host, int port) {
		return (adminHost.equals(host) && adminPort == port);
	}

	public static void setAdminRemoteMonService(RemoteMonitorService remoteMon) {
		// Registers the homepage URL with the new stub; with a null stub registerMonitorUrl does
		// nothing.
		adminRemoteMonitorService = remoteMon;
		registerMonitorUrl();
	}

	public static void setMonitorWebEntry(String str) {
		// Re-registers only when the URL changes; setting the same value does no remote call.
		if (!str.equals(homepageUrl)) {
			homepageUrl = str;
			registerMonitorUrl();
		}
	}

	private static void registerMonitorUrl() {

		// Without an admin stub nothing is registered; initMon and setAdminRemoteMonService call
		// this again once a stub exists.
		if (adminRemoteMonitorService != null) {
			if (homepageUrl.equals("")) {
				// The order is the monitor.homepage property first, then the system property of
				// the same name.
				homepageUrl = serverProperties.getProperty(MonitorEnv.MONITOR_HOMEPAGE);
				if (homepageUrl == null || homepageUrl.trim().length() == 0)
					homepageUrl = System.getProperty(MonitorEnv.MONITOR_HOMEPAGE);
				if (homepageUrl == null || homepageUrl.trim().length() == 0) {
					System.err
							.println("Warning: The monitor homepage of the web entry has not been set!");
					if (ServiceLogger.isLoggable(2, 3))
						ServiceLogger.logError(3660220, new Object[] {
								MonitorEnv.MONITOR_HOMEPAGE,
								MONITOR_HOMEPAGE }, 3);

					// Non-internal mode gives up without registering and leaves homepageUrl empty,
					// so the next call resolves it again.
					if (!internalServer) {
						System.err
								.println("\tSo the Monitor won't be possibly registered into JReport Server.");
						return;
					}
					homepageUrl = "http://"
							+ MonitorEnv.getMonitorServerHostName()
							+ ":"
							+ serverProperties.getProperty(MONITOR_SERVICE_PORT,
									DEFAULT_MONITOR_SERVICE_PORT) + "/monitor/index.jsp";
					System.err
							.println("\tMonitor Server will use the default value '" + homepageUrl
									+ "' to register into its JReport Servers.");
					if (ServiceLogger.isLoggable(2, 3))
						ServiceLogger.logError(3660221, homepageUrl, 3);
				} else {
					int colonIdx = homepageUrl.indexOf(":", "http://".length());
					if (colonIdx > 0) {
						String host = homepageUrl.substring("http://".length(), colonIdx);
						homepageUrl = "http://" + getHostAddress(host)
								+ homepageUrl.substring(colonIdx);
					}
				}
			}

			try {
				// A failure here is logged with the admin host, port and message and is not
				// thrown, so startup goes on.
				adminRemoteMonitorService.setMonitorServerURL(homepageUrl);

				if (ServiceLogger.isLoggable(4, 6))
					ServiceLogger.logDebug(6660222, new Object[] {
							homepageUrl,
							adminHost,
							String.valueOf(adminPort) }, 6);
			} catch (Exception e) {
				if (ServiceLogger.isLoggable(2, 3))
					ServiceLogger.logError(3660222, new Object[] {
							adminHost,
							String.valueOf(adminPort),
							e.getMessage() }, 3);
			}
		}
	}

	public static String getHostAddress(String host) {
		String hostAddress = null;
		try {
			if (host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1"))
				hostAddress = MonitorEnv.getMonitorServerHostName();
			else {
				InetAddress nAddress = InetAddress.getByName(host);
				hostAddress = nAddress.getHostAddress();
			}
		} catch (UnknownHostException e1) {
			hostAddress = host;
		}
		return hostAddress;
	}

	public static boolean isDisplayUserLastLoginTime() {
		// A missing or blank value stores "true" and saves the file, then reports true; a set
		// value is read with APIUtil.getBoolean using true as the default.
		String val = serverProperties.getProperty(lastLoginTimeKey);
		if (val != null && val.trim().length() > 0)
			return APIUtil.getBoolean(val, true);
		else {
			serverProperties.setProperty(lastLoginTimeKey, "true");
			try {
				savePropToFile();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return true;
	}

	public static boolean isDisplayUserLastLogoutTime() {
		// Mirrors the login-time setting, but the default is false.
		String val = serverProperties.getProperty(lastLogoutTimeKey);
		if (val != null && val.trim().length() > 0)
			return APIUtil.getBoolean(val, false);
		else {
			serverProperties.setProperty(lastLogoutTimeKey, "false");
			try {
				savePropToFile();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return false;
	}

	/**
	 * Stores the flag and saves the file; failures are logged rather than thrown.
	 */
	public static void setDisplayUserLastLoginTime(boolean show) 
	{
		try {
			serverProperties.setProperty(lastLoginTimeKey, String.valueOf(show));
			savePropToFile();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Same pattern as the login-time setter.
	 */
	public static void setDisplayUserLastLogoutTime(boolean show) {
		try {
			serverProperties.setProperty(lastLogoutTimeKey, String.valueOf(show));
			savePropToFile();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public static boolean getShowVirtualApplianceWelcomePage() {
		return VirtualApplianceEnv.getShowVirtualApplianceWelcomePage();

	}

	public static void setShowVirtualApplianceWelcomePage(boolean show) {
		VirtualApplianceEnv.setShowVirtualApplianceWelcomePage(show);

	}

	/**
	 * Keeps one flag in <home>/bin/virtualAppliance.properties, apart from server.properties.
	 * lastSavedTime stops load from re-reading the file this class just wrote.
	 */
	static class VirtualApplianceEnv {
		private static Properties properties = new Properties();
		private static long lastSavedTime = 0;

		private static void load() {
			File file = new File(getHomePath() + "bin", "virtualAppliance.properties");
			// Reloads only if the file changed after the last save by this class; with
			// lastSavedTime at 0, any existing file is read on the first call. Properties.load
			// adds or overwrites keys and never removes them.
			if (file.exists() && file.lastModified() > lastSavedTime) {
				try {
					InputStream is = new FileInputStream(file);
					try {
						properties.load(is);
					} finally {
						is.close();
					}
				} catch (IOException e) {
					ServiceLogger.logError(e);
				}
			}
		}

		private static void save() {
			try {
				File file = new File(getHomePath() + "bin", "virtualAppliance.properties");
				OutputStream os = new FileOutputStream(file);
				try {
					properties.store(os, null);
				} finally {
					os.close();
				}
				// Records the file's modification time, so a later load skips the file until
				// another writer touches it.
				lastSavedTime = file.lastModified();
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}

		public static boolean getShowVirtualApplianceWelcomePage() {
			load();
			// A missing key reads as false.
			return APIUtil.getBoolean(properties.getProperty("show_welcome_page"), false);

		}

		public static void setShowVirtualApplianceWelcomePage(boolean show) {
			// Saves without loading first, so if the getter has never run, the written file holds
			// only the keys already in memory.
			properties.setProperty("show_welcome_page", String.valueOf(show));
			save();

		}
	}

}
