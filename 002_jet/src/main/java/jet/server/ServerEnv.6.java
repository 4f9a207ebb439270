package jet.server;

import guitools.toolkit.JDebug;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.api.ResourceManager;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.util.webxml.WebXml;

/**
 * Static holder for the report server's settings. Most getters read serverProperties on every call
 * and supply a default when the key is absent. Others return static fields that keep their initial
 * values unless set elsewhere. serverProperties has no initializer here, so it must be assigned
 * before any getter that reads it is called.
 */
public class ServerEnv extends ReportEnv {

	public static String histPath = null;
	public static String tempPath = null;
	public static String hyperlinkPath;
	public static Properties helpDocProperties = null;

	/**
	 * Monitor Params
	 * 
	 */
	private static int monitorInterval = 60;
	private static long monitorRefreshInterval = 10000;
	private static long clusterMonitorRefreshInterval = 10000;
	private static long monitorOverTimeRunning = 30000;
	private static int monitorMaxNumberSaveReport = 20;
	private static int monitorNumberSaveReport = 2;
	private static int monitorMaxMinuteSaveReport = 2;

	private static int loadBalancerType = 0;
	private static String customLoadBalancer = null;

	private static int commitInterval = 60;
	private static String outputEncoding = null;
	private static boolean outputEncodingLoaded = false;
	private static String mailSendSize = "2000";
	private static String dynamicClassDir = null;
	private static String rootDirOfFolderSelector = null;
	private static long reportWaitTimeouts = 170000;
	private static int maxConnections = 1000;
	private static String defaultPublicCatalog = null;
	private static String webDesignServletPath = "/webreporting";
	private static String defaultSkinDir = "/skin";
	private static String dhtmlServletPath = "/dhtml";
	private static String dhtmlServletEntryPath = "/jrdhtml";
	private static String helpServletPath = "/help";

	private static boolean commitInThread = false;
	private static boolean engineSingleThread = true;
	private static boolean useURLHandler = true;

	private static int ondemandUserMaxRecords = 100;
	private static long ondemandLaggingTime = 300;

	private static int autoRecoverTaskMaxTimes = 0;
	private static long autoRecoverTaskInterval = 30;
	private static boolean autoRecoverTaskRedoAll = false;

	// the server configuration properties
	private static ExProperties serverProperties;

	private static ExProperties auxProperties = null;

	private static boolean adminHostFlag = false;

	// resolved addresses of the configured http server hosts
	private static InetAddress[] hostAddrs = null;

	private static final Vector itemList = new Vector();

	public static InetAddress[] getHostAddrs() {
		String hostNames = serverProperties.getProperty("httpserver.host.name");
		if (!useAllHosts() && hostNames != null && !hostNames.equals("*")) {
			StringTokenizer st = new StringTokenizer(hostNames, " ");
			Vector addrs = new Vector();
			while (st.hasMoreElements()) {
				String host = st.nextToken();
				try {
					InetAddress addr = InetAddress.getByName(host);
					// Names that resolve to the same address are added only once. Unresolvable
					// names are logged and skipped, so the result may be empty.
					if (!addrs.contains(addr)) {
						addrs.addElement(addr);
					}
				} catch (UnknownHostException e) {
					JDebug.INFO("Unknown host address " + host);
				}
				// This runs inside the loop, so the array is rebuilt after every token. If the
				// list has no tokens, the loop never runs and the previous hostAddrs, possibly
				// null, is returned.
				hostAddrs = new InetAddress[addrs.size()];
				addrs.copyInto(hostAddrs);
			}
		} else {
			String anyHost = "*";
			// Used when all hosts are allowed, the key is unset, or it is "*". Every address of
			// the local machine is returned. If the lookup fails, hostAddrs keeps its previous
			// value.
			try {
				InetAddress localHost = InetAddress.getLocalHost();
				String hostName = localHost.getHostName();
				if (hostName == null) {
					hostName = localHost.getHostAddress();
				}
				hostAddrs = InetAddress.getAllByName(hostName);
			} catch (UnknownHostException e) {
				JDebug.INFO("Unknown host address " + e.getMessage());
			}
		}
		return hostAddrs;
	}

	public static String getHostName() {
		// "*" means no host name is configured.
		return serverProperties.getProperty("httpserver.host.name", "*");
	}

	public static boolean isUndefinedResourceFree() {
		return serverProperties.getProperty("resource.undefine.free", true);
	}

	public static boolean needSecurity() {
		return serverProperties.getProperty("server.security", true);
	}

	public static boolean keepAlive() {
		return serverProperties.getProperty("server.connection.keepalive", true);
	}

	public static boolean shouldSchedule() {
		return serverProperties.getProperty("server.schedule_should_run", true);
	}

	public static boolean isCommitInThread() {
		// A commit interval of zero or less disables threaded commit whatever commitInThread says.
		if (getCommitInterval() <= 0) {
			return false;
		} else {
			return commitInThread;
		}
	}

	public static String getOutputEncoding() {
		if (!outputEncodingLoaded) {
			String eProp = "server.http.output_encoding";
			String tmpOutputEncoding = ServerEnv.serverProperties.getProperty(eProp, "");
			// When the lookup yields null, an empty value is stored under the key.
			if (tmpOutputEncoding == null) {
				ServerEnv.serverProperties.setProperty(eProp, "");
			}
			// The flag is set before validation, so an unusable encoding is not retried on later
			// calls. outputEncoding then stays at its previous value.
			outputEncodingLoaded = true;
			// A blank server setting falls back to the "output_encoding" system property.
			if (tmpOutputEncoding == null || tmpOutputEncoding.trim().length() == 0) {
				tmpOutputEncoding = System.getProperty("output_encoding");
			}
			if (tmpOutputEncoding != null && tmpOutputEncoding.length() > 0) {
				try {
					"a".getBytes(tmpOutputEncoding);
					outputEncoding = tmpOutputEncoding;
				} catch (Throwable e) {
					ServiceLogger.logError(e, 3);
				}
			}
			if (ServiceLogger.isLoggable(4, 4)) {
				Object[] params = { eProp, outputEncoding };
				ServiceLogger.logDebug(4670072, params, 4);
			}
		}
		return outputEncoding;
	}

	public static String getActiveRealm() {
		return serverProperties.getProperty("server.realm.active", "defaultRealm");
	}

	public static boolean getToApplet() {
		return serverProperties.getProperty("web.page.option.to_applet", true);
	}

	public static boolean getToHtml() {
		return serverProperties.getProperty("web.page.option.to_html", true);
	}

	public static boolean getToPdf() {
		return serverProperties.getProperty("web.page.option.to_pdf", true);
	}

	public static boolean getToText() {
		return serverProperties.getProperty("web.page.option.to_text", true);
	}

	public static boolean getToExcel() {
		return serverProperties.getProperty("web.page.option.to_excel", true);
	}

	public static boolean getToPs() {
		return serverProperties.getProperty("web.page.option.to_ps", true);
	}

	public static boolean getToRtf() {
		return serverProperties.getProperty("web.page.option.to_rtf", true);
	}

	public static boolean getToXML() {
		return serverProperties.getProperty("web.page.option.to_xml", true);
	}

	public static boolean getToDHTML() {
		return serverProperties.getProperty("web.page.option.to_dhtml", true);
	}

	public static boolean hasEncoding() {
		return serverProperties.getProperty("web.page.option.encoding", true);
	}

	public static boolean hasTaskListener() {
		return serverProperties.getProperty("web.page.option.tasklistener", true);
	}

	public static boolean hasDbOption() {
		return serverProperties.getProperty("web.page.option.db", true);
	}

	public static boolean hasConvertEncOption() {
		return serverProperties.getProperty("web.page.option.convert.encoding", true);
	}

	public static boolean hasStyleGroupOption() {
		return serverProperties.getProperty("web.page.option.stylegroup", true);
	}

	public static boolean usePermissionDialog() {
		// Always true; no setting is consulted.
		return true;
	}

	public static boolean useRelativeAppUrl() {
		return serverProperties.getProperty("web.page.option.use_relative_app_url", true);
	}

	public static boolean showCatalogNode() {
		return serverProperties.getProperty("web.page.option.show_catalog", false);
	}

	public static boolean hasAppletNormal() {
		return serverProperties.getProperty("web.page.option.applet.normal", true);
	}

	public static boolean hasAppletPlugin11() {
		return serverProperties.getProperty("web.page.option.applet.plugin11", true);
	}

	public static boolean hasAppletPlugin12() {
		return serverProperties.getProperty("web.page.option.applet.plugin12", true);
	}

	public static boolean hasAppletPlugin13() {
		return serverProperties.getProperty("web.page.option.applet.plugin13", true);
	}

	public static boolean getAppletPopup() {
		return serverProperties.getProperty("web.page.option.value.applet.popup", true);
	}

	public static int getAppletType() {
		return serverProperties.getProperty("web.page.option.value.applet.type", 3);
	}

	public static int getResultType() {
		return serverProperties.getProperty("web.page.option.value.result.type", 1);
	}

	/**
	 * @return Returns the isShowNameWithPostfix.
	 */
	public static boolean isShowNameWithPostfix() {
		return serverProperties.getProperty("web.page.option.show_name_with_postfix", true);
	}

	/**
	 * @return Returns the isUsingIE.
	 */
	public static boolean isUsingIE() {
		return serverProperties.getProperty("web.browser.IE", true);
	}

	/**
	 * @return Returns the webHomePage.
	 */
	public static String getWebSiteUrl() {
		return serverProperties.getProperty("server.url.website", "http://www.vendor.example");
	}

	/**
	 * @return Returns the helpUrl.
	 */
	public static String getHelpUrl() {
		return serverProperties.getProperty("server.url.help", "/help/server/en/userguide/index.htm");
	}

	public static Properties getHelpDocProperties() {
		// This is loaded once from hyperlinkPath. If the file cannot be opened, nothing is cached,
		// null is returned, and the next call tries again.
		if (helpDocProperties == null) {
			try {
				FileReader localFileReader = new FileReader(hyperlinkPath);
				BufferedReader localBufferedReader = new BufferedReader(localFileReader);
				helpDocProperties = new Properties();
				String line = null;
				String link = null;
				while ((line = localBufferedReader.readLine()) != null) {
					// Each line is "key$path", split at the first "$". For example,
					// "intro$guide/a.htm" maps "intro" to "/help/guide/a.htm". Lines without "$"
					// are ignored.
					int sep = line.indexOf("$");
					if (sep != -1) {
						link = line.substring(sep + 1);
						helpDocProperties.put(line.substring(0, sep), "/help/" + link);
					}
				}
				localBufferedReader.close();
				localFileReader.close();
			} catch (FileNotFoundException localFileNotFoundException) {
				ServiceLogger.logError(localFileNotFoundException);
			} catch (IOException localIOException) {
				ServiceLogger.logError(localIOException);
			}
		}
		return helpDocProperties;
	}

	/**
	 * @return Returns the tutorialUrl.
	 */
	public static String getTutorialUrl() {
		return serverProperties.getProperty("server.url.tutorial", "/help/tutorial/index.htm");
	}

	/**
	 * @return Returns the webSkinDir.
	 */
	public static String getSkinDir() {
		return getSkinDir(null);
	}

	/**
	 * Returns a context-relative skin path. A null request uses the shared WebXml instance. A
	 * non-null request creates an HTTP session if none exists.
	 */
	public static String getSkinDir(HttpServletRequest req) {
		WebXml wx = null;
		String dir = null;
		if (req != null) {
			wx = WebXml.getInstance(req.getSession(true).getServletContext());
		} else {
			wx = WebXml.getInstance();
		}
		dir = wx.getPathByProperty("web.skin.dir");
		String ctxPath = wx.getContextPath(req);
		// The context path is normalized to a leading "/" and no trailing "/". For example,
		// "reports/" becomes "/reports", and a root context "/" becomes "".
		if (!ctxPath.startsWith("/")) {
			ctxPath = "/" + ctxPath;
		}
		if (ctxPath.endsWith("/")) {
			ctxPath = ctxPath.substring(0, ctxPath.length() - 1);
		}
		// With no servlet context, the fixed "/skin" is returned even when a skin dir is
		// configured. A blank setting gives the context path plus "/skin".
		if (dir == null || dir.trim().length() == 0 || wx.getServletContext() == null) {
			if (wx.getServletContext() != null)
				return ctxPath + "/skin";
			else
				return defaultSkinDir;
		}
		// For example, a context of "/reports" with the setting "skin2" gives "/reports/skin2".
		if (!dir.startsWith("/"))
			dir = "/" + dir;
		return ctxPath + dir;
	}

	public static boolean hasTitle() {
		return serverProperties.getProperty("web.page.option.title", true);
	}

	public static boolean hasPresentationOption() {
		return serverProperties.getProperty("web.page.option.presentation", true);
	}

	public static boolean hasPresentation() {
		// True when any of these eight formats is enabled.
		return getToApplet() || getToHtml() || getToPdf() || getToText() || getToExcel() || getToPs() || getToRtf()
				|| getToXML();
	}

	public static int getCommitInterval() {
		return commitInterval;
	}

	public static String getTemplatePath() {
		// No separator is inserted, so homePath must end with one.
		return homePath + "template";
	}

	public static String getStyleFolder() {
		return "style";
	}

	public static String getCustomLoadBalancer() {
		try {
			// The system property takes precedence. A null or blank value falls back to the server
			// setting. The value is re-read on every call.
			customLoadBalancer = System.getProperty("loadbalance.custom_class");
			if (customLoadBalancer == null || customLoadBalancer.trim().length() == 0) {
				customLoadBalancer = serverProperties.getProperty("loadbalance.custom_class");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return customLoadBalancer;
	}

	public static int getLoadBalancerType() {
		try {
			// Re-read on every call. Any failure while reading yields type 0.
			loadBalancerType = serverProperties.getProperty("loadbalance.type", 0);
		} catch (Throwable e) {
			loadBalancerType = 0;
		}
		return loadBalancerType;
	}

	public static boolean getUseURLHandler() {
		return useURLHandler;
	}

	public static int getOndemandUserMaxRecords() {
		return ondemandUserMaxRecords;
	}

	public static long getOndemandLaggingTime() {
		return ondemandLaggingTime;
	}

	public static int getAutoRecoverTaskMaxTimes() {
		return autoRecoverTaskMaxTimes;
	}

	public static long getAutoRecoverTaskInterval() {
		return autoRecoverTaskInterval;
	}

	public static boolean getAutoRecoverTaskRedoAll() {
		return autoRecoverTaskRedoAll;
	}

	public static int getMonitorInterval() {
		return monitorInterval;
	}

	public static long getClusterMonitorRefreshInterval() {
		return clusterMonitorRefreshInterval;
	}

	public static long getMonitorRefreshInterval() {
		return monitorRefreshInterval;
	}

	public static long getMonitorOverTimeRunning() {
		return monitorOverTimeRunning;
	}

	/**
	 * Get max number save monitor report.
	 * 
	 * @return int max number
	 */
	public static int getMonitorMaxNumberSaveReport() {
		return monitorMaxNumberSaveReport;
	}

	/**
	 * The minimum number of monitor report to save.
	 * 
	 * @return the number of monitor report
	 */
	public static int getMonitorNumberSaveReport() {
		return monitorNumberSaveReport;
	}

	/**
	 * Get the max minute time save monitor report.
	 * 
	 * @return the minute time
	 */
	public static int getMonitorMaxMinuteSaveReport() {
		return monitorMaxMinuteSaveReport;
	}

	public static boolean getCompressIO() {
		return serverProperties.getProperty("performance.compressio", false);
	}

	public static boolean getEngineSingleThread() {
		return engineSingleThread;
	}

	public static boolean isPipeline() {
		return serverProperties.getProperty("performance.html.pipeline", false);
	}

	public static boolean isRestoreFromFile() {
		return serverProperties.getProperty("server.restore.task", false);
	}

	public static long getReportWaitTimeouts() {
		return reportWaitTimeouts;
	}

	public static String getMailSendSize() {
		return mailSendSize;
	}

	public static String getDynamicClassDir() {
		return dynamicClassDir;
	}

	public static String getRootDirOfFolderSelector() {
		return rootDirOfFolderSelector;
	}

	public static String getWebDesignServletPath() {
		return webDesignServletPath;
	}

	public static String getDhtmlServletPath() {
		return dhtmlServletPath;
	}

	public static String getDhtmlServletEntryPath() {
		return dhtmlServletEntryPath;
	}

	public static String getHelpServletPath() {
		return helpServletPath;
	}

	public static String getDefaultPublicCatalog() {
		return defaultPublicCatalog;
	}

	public static boolean useThreadGroup() {
		return serverProperties.getProperty("server.schedule.use_thread_group", true);
	}

	public static boolean isSilverStream() {
		return serverProperties.getProperty("server.http.is_silverstream", false);
	}

	public static boolean invalidateHttpSessionWhenLogout() {
		return serverProperties.getProperty("server.invalidate_httpsession_when_logout", true);
	}

	public static boolean useSessionAlways() {
		return serverProperties.getProperty("server.session.always", true);
	}

	public static int getMaxConnections() {
		return maxConnections;
	}

	// default value is 170
	public static int getViewReportTimeout() {
		// The default is 170.
		return serverProperties.getProperty("web.timeouts.report_wait", 170);
	}

	/**
	 * Pipelined HTML outputs are never published from temp. Because these are suffix checks,
	 * "a.xhtml" also matches "html". A null name falls through to the global setting.
	 */
	public static boolean isPublishTempToVersion(String nameWithPostfix) {
		if (nameWithPostfix != null && isPipeline()
				&& (nameWithPostfix.endsWith("html") || nameWithPostfix.endsWith("htm"))) {
			return false;
		}
		return isPublishTempToVersion();
	}

	public static boolean isEnablePLStoVersion() {
		return serverProperties.getProperty("server.enable.pagelevelsecurity", true);
	}

	public static boolean isPublishTempToVersion() {
		return serverProperties.getProperty("server.version.from.temp", false);
	}

	public static int getMaxVersionAmountPerSubfolder() {
		return serverProperties.getProperty("server.version.max_amount_per_subfolder", 3000);
	}

	/**
	 * @return the check cycle of timeouts.second
	 */
	public static int getTimeoutsCheckCycle() {
		return serverProperties.getProperty("task.duration.check_cycle", 30);
	}

	/**
	 * @return if set enable timeouts.true is enable.
	 */
	public static boolean isEnableTaskDuration() {
		return serverProperties.getProperty("task.duration.enable", false);
	}

	/**
	 * get the number of subfolder.
	 * 
	 * @return the number of subfolder.
	 */
	public static int getVersionFolderAmount() {
		return serverProperties.getProperty("server.version.subfolder_amount", 100);
	}

	/**
	 * get the max record's count of .completed folder.
	 * 
	 * @return the max value of .completed folder
	 */
	public static int getMaxCompletedRecordCount() {
		return serverProperties.getProperty("server.completed.max_count", 3000);
	}

	public static boolean isWriteCompletedInQueue() {
		return serverProperties.getProperty("server.completed.write_in_queue", false);
	}

	public static boolean isShowVersionParamContents() {
		return serverProperties.getProperty("server.version.show.paramcontents", false);
	}

	/**
	 * get true or false whether is retain version param file. default is false.
	 * 
	 * @return true or false
	 */
	public static boolean isRetainVersionParamFile() {
		return serverProperties.getProperty("server.version.retain.paramfile", false);
	}

	public static boolean isAutoCleanupUserFolder() {
		return serverProperties.getProperty("server.resource.cleanup_user_folder", true);
	}

	public static boolean isTest(int i) {
		// A negative index is clamped, so -3 reads "test.for.dev.0".
		if (i < 0)
			i = 0;
		return serverProperties.getProperty("test.for.dev." + i, false);
	}

	public static ResourceManager resourceManager = null;
	private static boolean restart = false;
	public static JRBackupService backupService = null;
	public static JRClusterService clusterServ = null;
	public static long startTime = 0l;
	public static long endTime = 0l;
	public static String realm = null;
	public static String adminRealm = null;

	/**
	 * True if any of cluster license, RMI server or RMI monitor is enabled.
	 */
	private static boolean backupService() {
		return hasClusterLicense() || isRMIServerEnable() || isRMIMonitorEnable();
	}

	public static boolean isLoadBalance() {
		return serverProperties.getProperty("loadbalance", true);
	}

	// Members for JRC
	private static boolean clusterAdminServer = true;
	private static boolean clusterBackupServer = false;
	private static String localRMIHost = null;
	private static String clusterAdminHost = null;
	private static String clusterRMIPort = null;
	private static String serverRMIPort = null;

	public static boolean isClusterAdminServer() {
		return clusterAdminServer;
	}

	/**
	 * The admin server's cluster port becomes its own RMI port.
	 */
	public static void setClusterAdminServer() {
		clusterAdminServer = true;
		clusterRMIPort = serverRMIPort;
	}

	public static void setRestart() {
		restart = true;
	}

	public static boolean isClusterBackupServer() {
		return clusterBackupServer;
	}

	public static String getClusterAdminHost() {
		// The admin server prefers its local RMI host and falls back to clusterAdminHost when that
		// is null.
		if (clusterAdminServer) {
			if (localRMIHost == null)
				return clusterAdminHost;
			else
				return localRMIHost;
		} else
			return clusterAdminHost;
	}

	public static String getLocalRMIHost() {
		return localRMIHost;
	}

	public static String getClusterAdminRMIPort() {
		// An admin server reports its own RMI port. Other servers report the configured cluster
		// port.
		if (clusterAdminServer)
			return serverRMIPort;
		else
			return clusterRMIPort;
	}

	public static String getServerRMIPort() {
		return serverRMIPort;
	}

	public static boolean enableNotifyServerDown() {
		return serverProperties.getProperty("cluster.enable_notify_server_down", false);
	}

	public static String getNotifyServerDownAddress() {
		return serverProperties.getProperty("cluster.notify_server_down_address", "");
	}

	public static boolean onlyAcceptPredefinedServer() {
		return serverProperties.getProperty("cluster.only_accept_predefined_server", false);
	}

	/**
	 * If in cluster mode, update concurrent reports immediately after a task is finished.
	 */
	public static boolean updateReportsImmediately() {
		return serverProperties.getProperty("cluster.update_concurrent_reports_immediately", false);
	}

	/**
	 * Decide if the reports should be sent to other servers in load balance.
	 */
	public static boolean mustSendConcurrentReports() {
		// Without a cluster service, nothing is sent. Non-admin servers follow
		// "cluster.send_concurrent_reports".
		if (clusterServ != null) {
			boolean send = serverProperties.getProperty("cluster.send_concurrent_reports", true);
			if (isClusterAdminServer()) {
				String balancer = getCustomLoadBalancer();
				// On the admin server, the setting applies only when the custom balancer class is
				// the cluster's default balancer.
				if (balancer != null
						&& balancer.equals(clusterServ.getDefaultLoadBalancer().getClass().getName())) {
					return send;
				}
				// Otherwise, load balancer type 1 never sends and any other type always sends,
				// ignoring the setting.
				if (getLoadBalancerType() == 1) {
					return false;
				}
				return true;
			} else {
				return send;
			}
		} else {
			return false;
		}
	}

	public static boolean isSharedTempDir() {
		// A non-null temp path means the temp dir is shared.
		return tempPath != null;
	}

	public static String getSharedTempDir() {
		return tempPath;
	}

	public static boolean isSharedHistDir() {
		// A non-null history path means the history dir is shared.
		return histPath != null;
	}

	public static String getSharedHistDir() {
		return histPath;
	}
}
