package jet.server;

import guitools.toolkit.JDebug;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.Env;
import jet.JSRuntimeException;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.event.publisher.PublishService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRRemoteFileAccess;
import jet.server.jrc.PredefinedServerList;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.CreateDefExProperties;
import jet.server.util.MIMETypeTable;

/**
 * Contains server environment info.
 */

public class ServerEnv extends ReportEnv {
	public static String ID_SERVER = "$HttpServer$";

	private static MIMETypeTable INFO;

	public static String propertiesPath;

	/** Realm resources path. */
	public static String realmsPath;

	/**
	 * Stays null unless resource.share.hist.dir names an existing path; once set it ends with a
	 * separator.
	 */
	public static String histPath = null;

	/**
	 * Stays null unless resource.share.temp.dir names an existing path; once set it ends with a
	 * separator.
	 */
	public static String tempPath = null;

	private static int KeepAliveInitValue;

	private static int QOIV = 60;

	private static long WARNING = 10 * 1000L;

	private static long add = 10 * 1000L;

	private static long addElement = 30 * 1000L;

	private static int addNotify = 20;

	private static int append = 2;

	private static int bQueueID = 2;

	public static boolean isForceExcel = false;

	public static boolean isForcePdf = false;

	public static boolean isForceRtf = false;

	public static boolean isForcePs = false;

	public static boolean isForceXml = false;

	public static boolean isForceText = false;

	public static boolean hasForce = false;

	private static int buildResourceAndSecurity = 0;

	private static String cache = null;

	private static int cacheCatalogRefClass = 60;

	private static String cacheReportRefClass = "2000";

	private static String checkEnv = null;

	private static String checkEnvWithoutExpired = null;

	public static boolean getRemoteHost = false;

	/**
	 * Milliseconds; matches the 170-second fallback used when web.timeouts.report_wait is
	 * negative.
	 */
	private static long checkExpired = 170 * 1000L;

	/**
	 * Matches the fallback used when httpserver.max.connections is not positive.
	 */
	private static int checkGraphicsEnv = 1000;

	public static boolean exeGC = false;

	private static String checkIntegrality = null;

	private static String clear = "/webreporting";

	private static String close = "/skin";

	private static String contains = "/dhtml";

	private static String containsKey = "/jrdhtml";

	private static String copyInto = "/help";

	private static String databases = "/dhtmljsp";

	private static String decode = "/jrserver";

	private static boolean delete = false;

	private static boolean destroy = true;

	private static int endsWith = 16;

	private static boolean equals = true;

	private static int equalsIgnoreCase = 100;

	private static long err = 5 * 60L;

	private static int exists = 0;

	private static long exit = 30L;

	private static boolean get = false;

	private static ExProperties getActiveRMIPort;

	private static ExProperties getActiveRealm = null;

	private static boolean getAdminMember = false;

	private static boolean getAllByName = false;

	private static String getBoolean = null;

	private static String getCachedCatNames = null;

	private static PredefinedServerList getCachedRptNames = null;

	private static boolean getClusterAdminHost = false;

	private static InetAddress[] getClusterAdminRMIPort = null;

	public static JRBackupService backupService = null;

	public static String adminRealm = null;

	private static void addNotify() throws Exception {

		// The flag is set only as the last step, so a run that throws partway leaves it false and
		// a later call starts the whole setup again.
		if (getAdminMember) {
			return;
		}

		String servPropName = getServPropName();
		Properties properties = null;

		getActiveRMIPort = new CreateDefExProperties(true);

		loadDefProps();

		try {
			getActiveRMIPort.load(servPropName); // get values from "server.properties".
			getOldProperties(); // support for historical "server.properties" file.
			properties = addElement();
			app();
		} catch (IOException e) {
			JDebug.INFO("Creating server.properties file " + servPropName + "...");
			System.out.println("Creating server.properties file " + servPropName
					+ "...");
		}
		binPath();

		String fontPath;
		// A jreport.server.font.path system property wins over server.font.path in the file.
		if (System.getProperties().containsKey("jreport.server.font.path"))
			fontPath = System.getProperty("jreport.server.font.path");
		else
			fontPath = getActiveRMIPort.getProperty("server.font.path");

		try {
			if (fontPath != null && fontPath.trim().length() != 0) {
				// The path gets a trailing separator before use, e.g. "/opt/fonts" becomes
				// "/opt/fonts/". It is applied only if it names an existing directory; otherwise
				// it is ignored without a message.
				if (!fontPath.endsWith(File.separator))
					fontPath += File.separator;
				File file = new File(fontPath);
				if (file.exists() && file.isDirectory())
					Env.setFontPath(fontPath);
			}
		} catch (Exception e) {
			JDebug.WARNING(e);
		}

		add();
		ServiceLogger.init(getActiveRMIPort, properties);

		if (backupService()) {
			getBoolean = getActiveRMIPort.getProperty("server.rmi.host");
			// An unresolvable host is only reported; the value is kept as configured.
			if (getBoolean != null) {
				try {
					InetAddress.getByName(getBoolean);
				} catch (UnknownHostException e) {
					System.out.println("The IP bundled on the server.rmi.host is invalid.");
					ServiceLogger.logError(e);
				}
			} else {
				getBoolean = "localhost";
				getActiveRMIPort.setProperty("server.rmi.host", getBoolean);
			}

			String fixedPort = getActiveRMIPort.getProperty("server.rmiserver.fixed_port");
			// A non-numeric fixed port is replaced by "0", and a missing one is set to 0.
			if (fixedPort != null) {
				try {
					Integer.parseInt(fixedPort);
				} catch (NumberFormatException e) {
					getActiveRMIPort.setProperty("server.rmiserver.fixed_port", "0");
				}
			} else {
				getActiveRMIPort.setProperty("server.rmiserver.fixed_port", 0);
			}
		}

		String authFile = getActiveRMIPort.getProperty("server.rmi.auth_file");
		if (authFile != null && authFile.trim().length() != 0) {
			RemoteObjectFactory.setAuthFile(authFile);
		}

		if (hasClusterLicense()) {

			RemoteObjectFactory.initAuthInfo(homePath);

			if (getAllByName && isClusterAdminServer()) {
				if (getCachedRptNames != null) {
					try {
						getCachedRptNames.init();
					} catch (IOException e) {
						ServiceLogger.logError(e, 3);
					}
				}
			} else {
				QOIV();
			}
		} else if (isRMIServerEnable() || isRMIMonitorEnable()) {
			String rmiPort = getActiveRMIPort.getProperty("server.rmi.port");
			// Missing and non-numeric ports get the same default: 1129 on a cluster admin server,
			// 1130 otherwise.
			if (rmiPort != null) {
				try {
					Integer.parseInt(rmiPort);
				} catch (NumberFormatException e) {
					if (isClusterAdminServer()) {
						getActiveRMIPort.setProperty("server.rmi.port", String.valueOf(1129));
					} else {
						getActiveRMIPort.setProperty("server.rmi.port", String.valueOf(1130));
					}
				}
			} else {
				if (isClusterAdminServer()) {
					getActiveRMIPort.setProperty("server.rmi.port", String.valueOf(1129));
				} else {
					getActiveRMIPort.setProperty("server.rmi.port", String.valueOf(1130));
				}
			}
			// Set only on this non-cluster RMI path, after the port has been normalized.
			getCachedCatNames = getActiveRMIPort.getProperty("server.rmi.port");
		}

		if (isClusterAdminServer() || isClusterBackupServer()) {
			KeepAliveInitValue();
		} else {
			INFO();
		}

		if (backupService()) {
			// Runs after the rmi host and port entries above have been filled in, so it sees the
			// defaults.
			RemoteObjectFactory.init(getActiveRMIPort(), homePath);
		}

		boolean monitorEnabled = getActiveRMIPort.getProperty(
				"server.rmimonitor.enable", true);
		PublishService service = PublishService.newInstance();
		if (monitorEnabled) {
			service.registerToManager();
		}

		String dbConfigPath = new StringBuffer().append("/").append(homePath)
				.append("bin").append(File.separator).append("dbconfig.xml")
				.toString();
		Properties properties1 = new Properties();
		Properties servEnv = ServerEnvBuilder.servEnv;

		properties1.setProperty("active.workspace", getActiveRealm());
		// Cluster members other than the admin and backup servers get no systables datasource in
		// these properties.
		if (!hasClusterLicense() || isClusterAdminServer() || isClusterBackupServer()) {
			String systablesSource = servEnv.getProperty("jreport.datasource.systables");
			if (systablesSource == null || systablesSource.trim().length() == 0) {
				systablesSource = "file://" + dbConfigPath;
			}
			properties1.setProperty("datasource.systables", systablesSource);
		}

		boolean profilingEnabled = getActiveRMIPort.getProperty(
				"server.profiling.enable", false);
		if (profilingEnabled) {
			String profilingSource = servEnv.getProperty("jreport.datasource.profiling");
			if (profilingSource == null || profilingSource.trim().length() == 0) {
				profilingSource = "file://" + dbConfigPath;
			}

			properties1.setProperty("datasource.profiling", profilingSource);
		}

		try {
			WorkspaceManager.createInstance(properties1);
		} catch (Throwable e) {
			// the server cannot run without its workspaces
			e.printStackTrace();
			ServiceLogger.logError(e);
			System.exit(-1);
		}

		// Backup cluster save systables datasource information
		if (isClusterBackupServer()) {
			// Copies the admin server's systables settings into the local workspace, creating the
			// workspace and database when absent. Any failure is only logged and startup goes on.
			try {
				String activeRealmName = getActiveRMIPort.getProperty("server.realm.active");
				MemberMonitor monitor = (MemberMonitor) RemoteObjectFactory
						.getRemoteObject(getClusterAdminHost(),
								CSUtil.parseInt(getClusterAdminRMIPort()), "MemberMonitor");
				Properties dbInfo = monitor.getDatabaseInfo(activeRealmName, "systables");

				WorkspaceManager instance = WorkspaceManager.getInstance();

				Workspace workspace = instance.workspaces(activeRealmName);
				if (workspace == null) {
					workspace = new WorkspaceImpl(activeRealmName);
					instance.append(workspace);
				}

				Database database = workspace.databases("systables");
				if (database == null) {
					database = new DatabaseImpl(workspace, "systables");
					((WorkspaceImpl) workspace).append(database);
				}

				dbInfo.remove("classpath");
				String driver = dbInfo.getProperty("driver");
				String url = dbInfo.getProperty("url");
				// Only file-mode HSQLDB URLs are rewritten; "jdbc:hsqldb:hsql:" server URLs are
				// kept as the admin sent them. For example, "jdbc:hsqldb:/data/db/systables" gives
				// hsqlPath "/data/db/systables" and file name "systables", so the new URL is
				// "jdbc:hsqldb:" + propertiesPath + "systables".
				if ("org.hsqldb.jdbcDriver".equals(driver) && !url.startsWith("jdbc:hsqldb:hsql:")) {
					dbInfo.remove("url");
					String hsqlPath = url.substring("jdbc:hsqldb:".length());
					// A path with no directory part makes getParent() null; the exception that
					// follows is caught below and logged, and saveConfig() is skipped.
					String dbFileName = hsqlPath.substring(new File(hsqlPath).getParent().length() + 1);
					StringBuffer buffer = new StringBuffer();
					buffer.append("jdbc:hsqldb:").append(propertiesPath).append(dbFileName);
					database.setProperty("url", buffer.toString());
					// encrypt-sign and driver are copied only in this HSQLDB branch; for other
					// drivers the database keeps whatever properties it already had.
					database.setProperty("encrypt-sign", dbInfo.getProperty("encrypt-sign"));
					database.setProperty("driver", driver);
				}

				// For this driver the classpath entry is cleared on the local database.
				if ("jet.server.db.adapter.AccessDriver".equals(driver)) {
					database.setProperty("classpath", null);
				}
				instance.saveConfig();
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}

		if (profilingEnabled) {
			ProfilingServiceImpl impl = ProfilingServiceImpl.newInstance();
			if (monitorEnabled) {
				impl.registerToManager();
			}
		}

		// Without a cluster license, startup continues only on a cluster admin server; any other
		// server stops here with getAdminMember still false.
		if (hasClusterLicense()) {
			ID_SERVER();
		} else if (!isClusterAdminServer()) {
			throw new JSRuntimeException(650008);
		}

		append();

		// Check that the shared history directory exists.
		String histDir = getActiveRMIPort.getProperty("resource.share.hist.dir", "");
		// A missing directory is only logged and histPath stays null. Otherwise histPath always
		// ends with a separator, using the raw setting when canonicalization fails.
		if (histDir != null && histDir.length() != 0) {
			File file = new File(histDir);
			if (!file.exists()) {
				ServiceLogger.logError(2670066, histDir, 2);
			} else {
				try {
					histPath = file.getCanonicalPath() + File.separator;
				} catch (IOException ex) {
					histPath = histDir;
					if (!histPath.endsWith(File.separator))
						histPath += File.separator;
				}

				if (ServiceLogger.isLoggable(4, 4)) {
					ServiceLogger.logDebug(4670067, histDir, 4);
				}
			}
		}

		String tempDir = getActiveRMIPort.getProperty("resource.share.temp.dir", "");
		// Same rules as the history directory: a missing path is logged and tempPath stays null.
		if (tempDir != null && tempDir.length() != 0) {
			File file = new File(tempDir);
			if (!file.exists()) {
				ServiceLogger.logError(2670068, tempDir, 2);
			} else {
				try {
					tempPath = file.getCanonicalPath() + File.separator;
				} catch (IOException ex) {
					tempPath = tempDir;
					if (!tempPath.endsWith(File.separator))
						tempPath += File.separator;
				}

				if (ServiceLogger.isLoggable(4, 4)) {
					ServiceLogger.logDebug(4670069, tempDir, 4);
				}
			}
		}

		buildResourceAndSecurity(); // resource, security, and profile initialization.

		init(); // Realm initialization.

		// realmsPath must be set by this point; new File(null) throws NullPointerException.
		File file = new File(realmsPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		// Register JRRemoteFileAccess
		if (hasClusterLicense() || isRMIServerEnable()) {
			try {
				RemoteObjectFactory.register("RemoteFileService", new JRRemoteFileAccess());
			} catch (RemoteException e) {
				ServiceLogger.logError(e);
			}
		}

		// Initialize user data and security
		UserDataToolkit.buildResourceAndSecurity(isClusterAdminServer(),
				getClusterAdminHost(),
				CSUtil.parseInt(getClusterAdminRMIPort()), true,
				getActiveRMIPort);

		// Engine priority (default 2)
		KeepAliveInitValue = getActiveRMIPort.getProperty("engine.priority", 2);

		cacheReportRefClass = getActiveRMIPort.getProperty("server.mail.send_size", "");
		if (cacheReportRefClass == null) {
			getActiveRMIPort.setProperty("server.mail.send_size", "2000");
			cacheReportRefClass = "2000";
		}

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.mail.send_size", cacheReportRefClass },
					4);
		}

		checkEnv = getActiveRMIPort.getProperty("server.dynamic.class.dir", "");
		if (checkEnv == null) {
			checkEnv = homePath + "dynamicclasses";
			getActiveRMIPort.setProperty("server.dynamic.class.dir", checkEnv);
		}

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.dynamic.class.dir", checkEnv }, 4);
		}

		checkEnvWithoutExpired = getActiveRMIPort.getProperty("web.page.option.rootdir_of_folder_selector", "");
		if (checkEnvWithoutExpired == null) {
			getActiveRMIPort.setProperty("web.page.option.rootdir_of_folder_selector", "");
			checkEnvWithoutExpired = "";
		}

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.page.option.rootdir_of_folder_selector",
					checkEnvWithoutExpired }, 4);
		}

		getRemoteHost = getActiveRMIPort.getProperty(
				"server.get_remote_host", false);

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.get_remote_host", String.valueOf(getRemoteHost) },
					4);
		}

		checkIntegrality = getActiveRMIPort.getProperty("resource.default_public_catalog", "");
		if (checkIntegrality == null) {
			getActiveRMIPort.setProperty("resource.default_public_catalog", "/SampleReports/SampleReports.cat");
			checkIntegrality = "/SampleReports/SampleReports.cat";
		}

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"resource.default_public_catalog", checkIntegrality }, 4);
		}

		equals = getActiveRMIPort.getProperty(
				"httpserver.check_jdk13_for_jasper", true);

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"httpserver.check_jdk13_for_jasper", String.valueOf(equals) }, 4);
		}

		equalsIgnoreCase = getActiveRMIPort.getProperty("server.ondemandlist.user_max_records", 100);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.ondemandlist.user_max_records",
					String.valueOf(equalsIgnoreCase) }, 4);
		}
		err = getActiveRMIPort.getProperty("server.ondemandlist.clearrecord_lagging_time", 5 * 60L);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.ondemandlist.clearrecord_lagging_time",
					String.valueOf(err) }, 4);
		}
		exists = getActiveRMIPort.getProperty("server.auto_recover_task.max_times", 0);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.auto_recover_task.max_times",
					String.valueOf(exists) }, 4);
		}

		exit = getActiveRMIPort.getProperty("server.auto_recover_task.interval", 30L);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.auto_recover_task.interval",
					String.valueOf(exit) }, 4);
		}

		get = getActiveRMIPort.getProperty("server.auto_recover_task.recreate_all_results", false);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.auto_recover_task.recreate_all_results",
					String.valueOf(get) }, 4);
		}

		// Report execution wait time out, configured in seconds
		try {
			// The property is in seconds and is stored in milliseconds, e.g. 120 becomes 120000. A
			// negative or unreadable value falls back to 170 seconds, which is written back; 0 is
			// kept.
			checkExpired = getActiveRMIPort.getProperty("web.timeouts.report_wait", -1L) * 1000;
		} catch (Throwable ex) {
			checkExpired = -1;
		}
		if (checkExpired < 0) {
			checkExpired = 170 * 1000;
			getActiveRMIPort.setProperty("web.timeouts.report_wait", 170);
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670073, new Object[] {
					"web.timeouts.report_wait",
					String.valueOf(checkExpired / 1000) }, 4);
		}
		try {
			checkGraphicsEnv = getActiveRMIPort.getProperty("httpserver.max.connections", -1);
		} catch (Throwable ex) {
			checkGraphicsEnv = -1;
		}
		// Unlike report_wait, zero is rejected here as well; any value <= 0 becomes 1000 and is
		// written back.
		if (checkGraphicsEnv <= 0) {
			checkGraphicsEnv = 1000;
			getActiveRMIPort.setProperty("httpserver.max.connections", 1000);
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"httpserver.max.connections",
					String.valueOf(checkGraphicsEnv) }, 4);
		}

		try {
			delete = getActiveRMIPort.getProperty(
					"performance.commit.thread", false);
		} catch (Throwable ex) {
			delete = false;
		}
		try {
			cacheCatalogRefClass = getActiveRMIPort.getProperty(
					"performance.commit.interval", 60);
		} catch (Throwable ex) {
			cacheCatalogRefClass = 30;
		}

		try {
			endsWith = getActiveRMIPort.getProperty("server.web.designer.style.pool.size", 16);
		} catch (Throwable ex) {
			endsWith = 16;
		}

		try {
			isForceExcel = getActiveRMIPort.getProperty("web.force_excel_download_dialog", false);
		} catch (Throwable ex) {
			isForceExcel = false;
		}

		try {
			isForcePdf = getActiveRMIPort.getProperty("web.force_pdf_download_dialog", false);
		} catch (Throwable ex) {
			isForcePdf = false;
		}
		try {
			isForceRtf = getActiveRMIPort.getProperty("web.force_rtf_download_dialog", false);
		} catch (Throwable ex) {
			isForceRtf = false;
		}
		try {
			isForcePs = getActiveRMIPort.getProperty("web.force_ps_download_dialog", false);
		} catch (Throwable ex) {
			isForcePs = false;
		}
		try {
			isForceXml = getActiveRMIPort.getProperty("web.force_xml_download_dialog", false);
		} catch (Throwable ex) {
			isForceXml = false;
		}
		try {
			isForceText = getActiveRMIPort.getProperty("web.force_text_download_dialog", false);
		} catch (Throwable ex) {
			isForceText = false;
		}
		// Must come after all six download flags are read, since it is derived from them.
		hasForce = isForceExcel || isForcePdf
				|| isForceRtf || isForcePs
				|| isForceXml || isForceText;

		// Written only when absent, so an explicit value in the file is kept.
		if (getActiveRMIPort.getProperty("web.version.mark_unviewed") == null) {
			getActiveRMIPort.setProperty("web.version.mark_unviewed", false);
		}

		if (getActiveRMIPort.getProperty("server.enable.pagelevelsecurity") == null) {
			getActiveRMIPort.setProperty("server.enable.pagelevelsecurity", true);
		}

		// Load balancing settings
		try {
			buildResourceAndSecurity = getActiveRMIPort.getProperty("loadbalance.type", 0);
		} catch (Throwable ex) {
			buildResourceAndSecurity = 0;
		}

		try {
			cache = getActiveRMIPort.getProperty("loadbalance.custom_class");
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			QOIV = getActiveRMIPort.getProperty("monitor.interval", 60);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			WARNING = getActiveRMIPort.getProperty("monitor.refresh.interval", 10 * 1000L);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			add = getActiveRMIPort.getProperty("monitor.cluster.refresh.interval", 10 * 1000L);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			addElement = getActiveRMIPort.getProperty("monitor.overtime.running", 30 * 1000L);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			append = getActiveRMIPort.getProperty("monitor.number.savereport", 2);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			addNotify = getActiveRMIPort.getProperty("monitor.maxnumber.savereport", 20);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			bQueueID = getActiveRMIPort.getProperty("monitor.maxminute.savereport", 2);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			destroy = getActiveRMIPort.getProperty("engine.single_thread", true);
		} catch (Throwable ex) {
			destroy = true;
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"engine.single_thread", String.valueOf(destroy) }, 4);
		}

		boolean htmlPipeline = false;
		try {
			htmlPipeline = getActiveRMIPort.getProperty("performance.html.pipeline", false);
		} catch (Throwable ex) {
			htmlPipeline = false;
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"performance.html.pipeline",
					String.valueOf(htmlPipeline) }, 4);
		}

		exeGC = getActiveRMIPort.getProperty("performance.exe_gc", false);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"performance.exe_gc", String.valueOf(exeGC) }, 4);
		}

		getOutputEncoding();

		// Web servlet and resource paths, with defaults when unset
		clear = getActiveRMIPort.getProperty("web.design_servlet_path");
		// Blank or whitespace-only values count as unset; the default is used and written back
		// into the properties. The same rule holds for the other servlet and skin paths below.
		if (clear == null || clear.trim().length() == 0) {
			clear = "/webreporting";
			getActiveRMIPort.setProperty("web.design_servlet_path", "/webreporting");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.design_servlet_path", clear }, 4);
		}

		close = getActiveRMIPort.getProperty("web.skin.dir");
		if (close == null || close.trim().length() == 0) {
			close = "/skin";
			getActiveRMIPort.setProperty("web.skin.dir", "/skin");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] { "web.skin.dir", close }, 4);
		}

		contains = getActiveRMIPort.getProperty("web.dhtml_servlet_path");
		if (contains == null || contains.trim().length() == 0) {
			contains = "/dhtml";
			getActiveRMIPort.setProperty("web.dhtml_servlet_path", "/dhtml");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.dhtml_servlet_path", contains }, 4);
		}

		containsKey = getActiveRMIPort.getProperty("web.dhtml_servlet_entry_path");
		if (containsKey == null || containsKey.trim().length() == 0) {
			containsKey = "/jrdhtml";
			getActiveRMIPort.setProperty("web.dhtml_servlet_entry_path", "/jrdhtml");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.dhtml_servlet_entry_path", containsKey }, 4);
		}

		copyInto = getActiveRMIPort.getProperty("web.help_servlet_path");
		if (copyInto == null || copyInto.trim().length() == 0) {
			copyInto = "/help";
			getActiveRMIPort.setProperty("web.help_servlet_path", "/help");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.help_servlet_path", copyInto }, 4);
		}

		databases = getActiveRMIPort.getProperty("web.dhtml_jsp_path");
		if (databases == null || databases.trim().length() == 0) {
			databases = "/dhtmljsp";
			getActiveRMIPort.setProperty("web.dhtml_jsp_path", "/dhtmljsp");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.dhtml_jsp_path", databases }, 4);
		}

		decode = getActiveRMIPort.getProperty("web.jreport_servlet_path");
		if (decode == null || decode.trim().length() == 0) {
			decode = "/jrserver";
			getActiveRMIPort.setProperty("web.jreport_servlet_path", "/jrserver");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.jreport_servlet_path", decode }, 4);
		}

		ServerEnv.adminRealm("jsp.webapp.sendfile",
				getActiveRMIPort.getProperty("jsp.webapp.sendfile", "/servlet/sendfile"),
				4);

		String useNewRealmName = getActiveRMIPort.getProperty("web.ie.login.use_new_realm_name");
		if (useNewRealmName == null || useNewRealmName.trim().length() == 0)
			getActiveRMIPort.setProperty(
					"web.ie.login.use_new_realm_name", "false");

		// A system property takes precedence over the server.properties value
		if (System.getProperty("com.mirevo.securityContextFactory") == null) {
			String contextFactory = getActiveRMIPort.getProperty("com.mirevo.securityContextFactory");
			if (contextFactory != null) {
				System.setProperty("com.mirevo.securityContextFactory", contextFactory);
			}
		}

		String checkProp = servEnv.getProperty("check.systables");
		boolean checkSystables = false;
		// Only the exact lowercase string "true" enables the check.
		if (checkProp != null && "true".equals(checkProp))
			checkSystables = true;

		// A failed integrity check is printed, and the resource tree reload still runs.
		if ((!hasClusterLicense() || isClusterAdminServer()) && checkSystables) {
			try {
				DBManager.checkIntegrality("systables");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			UserDataToolkit.reloadAllResourceTree();
		}
		// Removed from both property sets so the check runs once and a later run does not repeat
		// it.
		servEnv.remove("check.systables");
		System.getProperties().remove("check.systables");

		getAdminMember = true;
		
	}
}
