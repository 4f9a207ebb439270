package jet.server;
import java.util.Properties;
import jet.ReportEnv;
import jet.server.api.UserMailList;
import jet.server.util.MIMETypeTable;
import jet.util.EnginePerformance;
import jet.util.ImageCacher;

/**
 * Holds server property key constants, default values and shared static
 * configuration state.
 */
public class ServerEnv extends ReportEnv{
	/**
	 * the identifier of httpserver
	 */
	public static String ID_SERVER = "$HttpServer$";

	/**
	 * the identifier of administration server
	 */
	public static String ID_ADMINSERVER = "$HttpAdminServer$";

	/**
	 * Starts with "/", like the servlet path defaults below.
	 */
	public static final String USER_FOLDER_PATH = "/USERFOLDERPATH";
	private static MIMETypeTable mimeTypeTable;
	/**
	 * Only htmlPath and histPath have an explicit null. propertiesPath, realmsPath and logsPath
	 * get null as the static field default, so all five are null until assigned. Like the other
	 * mutable statics here, they are neither final nor volatile. A value written in one thread is
	 * only guaranteed visible in another through some other happens-before edge, such as a lock or
	 * a thread start.
	 */
	public static String propertiesPath, realmsPath, logsPath, htmlPath = null, histPath = null;
	public static String tempPath = null;
	public static String dsoPath = null;
	public static String resourceRootPath = null;
	public static String hyperlinkPath;
	/**
	 * These shared objects start null, so code reading them must handle null until they are set.
	 */
	public static Properties helpDocProperties = null;
	public static EnginePerformance enginePerform = null;
	public static ImageCacher imageCacher = null;
	public static UserMailList mailList = null;
	private static int KeepAliveInitValue = 0;
	/**
	 * The system property prefix
	 */
	public static final String SYSPROP_PREFIX = "jreport.";
	/**
	 * Server keys are stored without SYSPROP_PREFIX; the prefix is a separate constant and is part
	 * of no key here.
	 */
	public static final String SVRPROP_LANGUAGE = "server.language";
	public static final String SVRPROP_REALM_ACTIVE = "server.realm.active";
	public static final String SVRPROP_SECURITY = "server.security";
	public static final String SVRPROP_SESSION_TIMEOUT = "server.session.timeout";
	/*
	 * HttpServer property
	 */
	public static final String SVRPROP_USEOLDMETHOD = "httpserver.use_old_forward_method";
	/**
	 * From here on, an OLD_ constant usually sits beside the SVRPROP_ constant for the same
	 * setting and holds a different key. Editing either string changes which property entry that
	 * name matches.
	 */
	public static final String OLD_SVRPROP_USEOLDMETHOD = "server.useoldforwardmethod";
	public static final String SVRPROP_NAME = "httpserver.name";
	public static final String OLD_SVRPROP_NAME = "server.name";
	public static final String SVRPROP_SHUTDOWN_TIMEOUT = "httpserver.shutdown.timeout";
	public static final String OLD_SVRPROP_SHUTDOWN_TIMEOUT = "shutdown.timeout";
	public static final String SVRPROP_HTTPSERVER_TIMEOUT = "httpserver.timeout";
	public static final String OLD_SVRPROP_HTTPSERVER_TIMEOUT = "server.timeout";
	public static final String SVRPROP_HTTPSERVER_BACKLOG = "httpserver.backlog";
	public static final String OLD_SVRPROP_HTTPSERVER_BACKLOG = "server.backlog";
	public static final String SVRPROP_HTTPSERVER_PORT = "httpserver.port";
	public static final String OLD_SVRPROP_HTTPSERVER_PORT = "server.port";
	public static final String SVRPROP_HTTPSERVER_MAX_HANDLERS = "httpserver.max.handlers";
	public static final String OLD_SVRPROP_HTTPSERVER_MAX_HANDLERS = "server.max.handlers";
	public static final String SVRPROP_MAX_CONNECTIONS = "httpserver.max.connections";
	public static final String OLD_SVRPROP_MAX_CONNECTIONS = "server.max.connections";
	public static final String SVRPROP_ADMIN_PORT = "httpserver.admin.port";
	public static final String OLD_SVRPROP_ADMIN_PORT = "server.admin.port";
	public static final String SVRPROP_HOST_ALL = "httpserver.host.all";
	public static final String OLD_SVRPROP_HOST_ALL = "server.host.all";
	public static final String SVRPROP_HOST_NAME = "httpserver.host.name";
	public static final String OLD_SVRPROP_HOST_NAME = "server.host.name";
	public static final String SVRPROP_SERVLET_ADMIN_PROPFILE = "httpserver.servlet.admin.propfile";
	public static final String OLD_SVRPROP_SERVLET_ADMIN_PROPFILE = "servlet.admin.propfile";
	public static final String SVRPROP_SERVLET_PROPFILE = "httpserver.servlet.propfile";
	public static final String OLD_SVRPROP_SERVLET_PROPFILE = "servlet.propfile";
	public static final String SVRPROP_REDIRECT_FILE = "httpserver.redirect.propfile";
	/*
	 * Result life and resource root
	 */
	public static final String SVRPROP_RESOURCE_RESULT_LIFE = "resource.result.life";
	public static final String OLD_SVRPROP_RESOURCE_RESULT_LIFE = "server.result.life";
	public static final String SVRPROP_RESOURCE_UNDEFINE_FREE = "resource.undefine.free";
	public static final String OLD_SVRPROP_RESOURCE_UNDEFINE_FREE = "server.resource.undefine.free";
	public static final String SVRPROP_DEFAULT_PUBLIC_CATALOG = "resource.default_public_catalog";
	public static final String OLD_SVRPROP_DEFAULT_PUBLIC_CATALOG = "server.default_public_catalog";
	public static final String SVRPROP_RESOURCE_ROOT = "resource.root";
	public static final String OLD_SVRPROP_RESOURCE_ROOT = "server.resource.root";
	public static final String SVRPROP_RESOURCE_REALM_DIR = "resource.share.realm.dir";
	public static final String OLD_SVRPROP_RESOURCE_REALM_DIR = "server.share.realm.dir";
	public static final String SVRPROP_RESOURCE_PROP_DIR = "resource.share.properties.dir";
	public static final String OLD_SVRPROP_RESOURCE_PROP_DIR = "server.share.properties.dir";
	public static final String SVRPROP_RESOURCE_HIST_DIR = "resource.share.hist.dir";
	public static final String OLD_SVRPROP_RESOURCE_HIST_DIR = "server.share.hist.dir";
	public static final String SVRPROP_RESOURCE_TEMP_DIR = "resource.share.temp.dir";
	public static final String OLD_SVRPROP_RESOURCE_TEMP_DIR = "server.share.temp.dir";

	/*
	 * Cluster
	 */
	public static final String SVRPROP_SERVER_RMI_HOST = "server.rmi.host";
	/**
	 * Holds the same key string as OLD_SVRPROP_CLUSTER_RMI_PORT, so a lookup under either constant
	 * reads the same property entry. Changing only one of the two strings makes them read
	 * different entries.
	 */
	public static final String SVRPROP_SERVER_RMI_PORT = "server.rmi.port";
	/**
	 * The old host and port keys use the cluster.local prefix, while the current ones use
	 * server.rmi.
	 */
	public static final String OLD_SVRPROP_SERVER_RMI_HOST = "cluster.local.rmi.host";
	public static final String OLD_SVRPROP_SERVER_RMI_PORT = "cluster.local.rmi.port";
	public static final String OLD_SVRPROP_CLUSTER_RMI_PORT = "server.rmi.port";
	public static final String SVRPROP_CLUSTER_ADMIN_HOST = "cluster.admin.rmi.host";
	public static final String OLD_SVRPROP_CLUSTER_ADMIN_HOST = "cluster.admin.host";
	/**
	 * Unlike most keys here, this one has no OLD_ counterpart.
	 */
	public static final String SVRPROP_CLUSTER_ADMIN_PORT = "cluster.admin.rmi.port";
	/**
	 * The DEFAULT_ values in this class are compile-time constants, so Java copies them into every
	 * class that reads them. After changing one, recompile the classes that use it, or they keep
	 * the old value.
	 */
	public static final int DEFAULT_CLUSTER_ADMIN_PORT = 1129;
	public static final int DEFAULT_CLUSTER_LOCAL_PORT = 1130;
	public static final String SVRPROP_CLUSTER_ADMIN = "cluster.server.admin";
	public static final String SVRPROP_CLUSTER_BACKUP = "cluster.server.backup";
	public static final String SVRPROP_CLUSTER_ONLY_ACCEPT_PREDEFINED = "cluster.only_accept_predefined_server";
	public static final String SVRPROP_CLUSTER_UPDATE_REPORTS_IMMEDIATELY = "cluster.update_concurrent_reports_immediately";
	public static final String SVRPROP_CLUSTER_SEND_CONCURRENT_REPORTS = "cluster.send_concurrent_reports";
	public static final String SVRPROP_CLUSTER_ENABLE_NOTIFY_SERVER_DOWN = "cluster.enable_notify_server_down";
	public static final String SVRPROP_CLUSTER_NOTIFY_SERVER_DOWN_ADDRESS = "cluster.notify_server_down_address";
	public static final String SVRPROP_CLUSTER_HEARTBEAT_INTERVAL = "cluster.heart_beat.interval";
	public static final String SVRPROP_CLUSTER_HEARTBEAT_MAX_RETRIES = "cluster.heart_beat.max_retries";
	public static final String SVRPROP_SERVER_RMISERVER_ENABLE = "server.rmiserver.enable";
	public static final String SVRPROP_SERVER_RMIMONITOR_ENABLE = "server.rmimonitor.enable";
	public static final String SVRPROP_AUTH_FILE_DIR = "server.rmi.auth_file";
	public static final String SVRPROP_MONITOR_SERVER_LOG_PATH = "monitor.server.log.path";
	public static final String SVRPROP_MONITOR_SERVER_BIN_PATH = "monitor.server.bin.path";
	public static final String SVRPROP_ENGINE_SORT_BUFFER_SIZE = "engine.sort.buffer_size";
	public static final String SVRPROP_ENGINE_DEFAULT_LANGUAGE = "engine.default_language";
	public static final String OLD_SVRPROP_ENGINE_DEFAULT_LANGUAGE = "server.engine.default.language";
	public static final String SVRPROP_ENGINE_DEFAULT_ENCODING = "engine.default_encoding";
	public static final String OLD_SVRPROP_ENGINE_DEFAULT_ENCODING = "server.engine.default.encoding";
	public static final String SVRPROP_ENGINE_PRIORITY = "engine.priority";
	public static final String OLD_SVRPROP_ENGINE_PRIORITY = "server.engine.priority";
	public static final String SVRPROP_ENGINE_SINGLE_THREAD = "engine.single_thread";
	public static final String OLD_SVRPROP_ENGINE_SINGLE_THREAD = "server.engine.single_thread";
	public static final String SVRPROP_LOADBALANCER_CUSTOM_CLASS = "loadbalance.custom_class";
	public static final String SVRPROP_LOADBALANCER_TYPE = "loadbalance.type";
	public static final String OLD_SVRPROP_LOADBALANCER_TYPE = "server.loadbalancer.type";
	public static final String SVRPROP_LOADBALANCE = "loadbalance";
	public static final String OLD_SVRPROP_LOADBALANCE = "server.report.loadbalance";
	public static final String SVRPROP_PERFOMANCE_MONITOR_THREAD = "monitor.thread";
	public static final String OLD_SVRPROP_PERFOMANCE_MONITOR_THREAD = "performance.monitor.thread";
	public static final String SVRPROP_MONITOR_INTERVAL = "monitor.interval";
	public static final String OLD_SVRPROP_MONITOR_INTERVAL = "performance.monitor.interval";
	public static final String SVRPROP_MONITOR_REFRESH_INTERVAL = "monitor.refresh.interval";
	public static final String OLD_SVRPROP_MONITOR_REFRESH_INTERVAL = "performance.monitor.refresh.interval";
	public static final String SVRPROP_CLUSTER_MONITOR_REFRESH_INTERVAL = "monitor.cluster.refresh.interval";
	public static final String OLD_SVRPROP_CLUSTER_MONITOR_REFRESH_INTERVAL = "performance.cluster.monitor.refresh.interval";
	public static final String SVRPROP_MONITOR_OVERTIME_RUNNING = "monitor.overtime.running";
	public static final String OLD_SVRPROP_MONITOR_OVERTIME_RUNNING = "performance.monitor.overtime.running";
	public static final String SVRPROP_MONITOR_MAXMINUTE_SAVEREPORT = "monitor.maxminute.savereport";
	public static final String OLD_SVRPROP_MONITOR_MAXMINUTE_SAVEREPORT = "performance.monitor.maxminute.savereport";
	public static final String SVRPROP_MONITOR_MAXNUMBER_SAVEREPORT = "monitor.maxnumber.savereport";
	public static final String OLD_SVRPROP_MONITOR_MAXNUMBER_SAVEREPORT = "performance.monitor.maxnumber.savereport";
	public static final int DEFAULT_MONITOR_INTERVAL = 60;
	public static final String SVRPROP_MONITOR_NUMBER_SAVEREPORT = "monitor.number.savereport";
	public static final String OLD_SVRPROP_MONITOR_NUMBER_SAVEREPORT = "performance.monitor.number.savereport";
	/**
	 * Starts at DEFAULT_MONITOR_INTERVAL (60). Each private value in this block is seeded from the
	 * public default declared just above it, so the default applies until a new value is stored.
	 */
	private static int monitorIntervalValue = DEFAULT_MONITOR_INTERVAL;

	/**
	 * Same value as DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL, but a separate constant, so editing
	 * one leaves the other at 10000.
	 */
	public static final long DEFAULT_MONITOR_REFRESH_INTERVAL = 10000;
	private static long warningInterval = DEFAULT_MONITOR_REFRESH_INTERVAL;
	public static final long DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL = 10000;//default as ten seconds
	
	private static long clusterRefreshInterval = DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL;

	public static final long DEFAULT_MONITOR_OVERTIME_RUNNING = 30000; //default as thirty seconds
	private static long overtimeRunning = DEFAULT_MONITOR_OVERTIME_RUNNING;
	
	public static final int DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT = 20 ;//default as twenty instances
	private static int maxNumberSaveReports = DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT;
	
	public static final int DEFAULT_MONITOR_NUMBER_SAVEREPORT = 2 ;//default as two instances
	private static int numberSaveReports = DEFAULT_MONITOR_NUMBER_SAVEREPORT;
	
	public static final int DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT = 2;
	private static int maxMinuteSaveReports = DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT;
	
	public static final String SVRPROP_EXE_GC = "performance.exe_gc";
	public static final String OLD_SVRPROP_EXE_GC = "server.exe_gc";
	public static final String SVRPROP_HTML_PIPELINE = "performance.html.pipeline";
	public static final String OLD_SVRPROP_HTML_PIPELINE = "server.html.pipeline";
	/*
	 * cache and performance
	 */
	//the max number of catalogs in system
	public static final String SVRPROP_PERFOMANCE_MAXCATCACHE = "performance.catpoolsize";
	public static final String SVRPROP_PERFOMANCE_CACHECAT = "performance.cachecat";
	public static final String SVRPROP_PERFOMANCE_MAXRPTCACHE = "performance.rptpoolsize";
	public static final String SVRPROP_PERFOMANCE_CACHERPT = "performance.cacherpt";
	public static final String SVRPROP_PERFOMANCE_CACHEIMG = "performance.cacheimg";
	public static final String SVRPROP_PERFOMANCE_MAXIMGCACHE = "performance.imgpoolsize";

	//for debug
	public static final String SVRPROP_PERFOMANCE_SHOWIMGDETAIL = "performance.showimgdetail";
	public static final String SVRPROP_PERFOMANCE_CACHEALLIMG = "performance.cacheallimg";

	public static final String SVRPROP_COMMIT_INTERVAL = "performance.commit.interval";
	public static final String SVRPROP_PERFOMANCE_PRELOADEDCATS = "performance.preloadedcats";
	public static final String SVRPROP_PERFOMANCE_PRELOADEDRPTS = "performance.preloadedrpts";
	public static final String SVRPROP_PERFOMANCE_PRELOADCATCLS = "performance.preloadcatcls";
	public static final String SVRPROP_PERFOMANCE_PRELOADRPTCLS = "performance.preloadrptcls";
	public static final String SVRPROP_PERFOMANCE_PRELOADENGINECLS = "performance.preloadenginecls";
	public static final String SVRPROP_PERFOMANCE_PRELOADDSOCLS = "performance.preloaddsocls";
	public static final String SVRPROP_PERFOMANCE_LOADFONT = "performance.loadfont";
	public static final String SVRPROP_PERFOMANCE_COMPRESSIO = "performance.compressio";

	/*
	 * Web
	 */
	public static final String SVRPROP_WEB_USEROLDINTERFACE = "web.useoldwebinterface";
	public static final String OLD_SVRPROP_WEB_USEROLDINTERFACE = "server.useoldwebinterface";
	public static final String SVRPROP_WEB_LOGIN_USENEWREALMNAME = "web.ie.login.use_new_realm_name";

	/*
	 * install property
	 */
	public static final String INSTALLPROP_SECURITYINFO = "server.securityInfo";
	public static final String INSTALLPROP_PUBLIC_REPORTS_REAL_PATH = "server.publicReportsRealPath";

	/**
	 * All seven flags start false. hasForce is its own field and is not computed from the other
	 * six here.
	 */
	public static boolean isForceExcel = false, isForcePdf = false, isForceRtf = false, isForcePs = false, isForceXml = false, isForceText = false, hasForce = false;	
	/**
	 * The force flags above pair with these keys in the same order: excel, pdf, rtf, ps, xml,
	 * text.
	 */
	public static final String SVRPROP_WEB_FORCE_EXCEL_DOWNLOAD_DIALOG = "web.force_excel_download_dialog";
	public static final String SVRPROP_WEB_FORCE_PDF_DOWNLOAD_DIALOG = "web.force_pdf_download_dialog";
	public static final String SVRPROP_WEB_FORCE_RTF_DOWNLOAD_DIALOG = "web.force_rtf_download_dialog";
	public static final String SVRPROP_WEB_FORCE_PS_DOWNLOAD_DIALOG = "web.force_ps_download_dialog";
	public static final String SVRPROP_WEB_FORCE_XML_DOWNLOAD_DIALOG = "web.force_xml_download_dialog";
	public static final String SVRPROP_WEB_FORCE_TEXT_DOWNLOAD_DIALOG = "web.force_text_download_dialog";
	
	//used in jsp.
	public static final String SVRPROP_JSP_WEBAPP_SENDFILE = "jsp.webapp.sendfile";
	public static final String SVRPROP_JSP_WEBAPP_ADHOCREPORT = "jsp.webapp.adhocreport";
	

	/**
	 * Default for SVRPROP_COMMIT_INTERVAL, which is declared apart from it under the performance
	 * keys.
	 */
	public static final int DEFAULT_COMMIT_INTERVAL = 60;

	public static final int DEFAULT_LOADBALANCER_TYPE = 0;
	private static int loadBalancerType = DEFAULT_LOADBALANCER_TYPE;

	private static String cachePath = null;
	//the max number of catalogs which can run in system
	private static int catalogCacheSize = 60;
	
	/**
	 * Whether the schedule runs in a thread group.
	 */
	public static final String SVRPROP_SCHEDULE_USE_THREADGROUP = "server.schedule.use_thread_group";
	
	/**
	* The property for the running environment.
	*/
	public static final String SVRPROP_HTTP_IS_SS = "server.http.is_silverstream";
	
	/**
	* The property whether to invalidate the http session when the user logs out.
	*/
	public static final String SVRPROP_INVALIDATE_HTTPSESSION_WHEN_LOGOUT = "server.invalidate_httpsession_when_logout";
	
	/**
	* The property whether a session is always used.
	*/
	public static final String SVRPROP_SESSION_ALWAYS = "server.session.always";

	private static String engineCachePath = null;

	public static final String SVRPROP_CONNECTION_KEEPALIVE = "server.connection.keepalive";

	public static final String SCHEDULE_SHOULD_RUN = "server.schedule_should_run";

	/**
	 * The property for the http output encoding.
	 */
	public static final String SVRPROP_HTTP_OUTPUT_ENCODING = "server.http.output_encoding";
	/**
	 * Equals the last segment of SVRPROP_HTTP_OUTPUT_ENCODING ("server.http.output_encoding").
	 */
	public static final String PROP_OUTPUT_ENCODING = "output_encoding";
	private static String loadedCatalogs = null;
	private static boolean loadedReports = false;

	public static final String SVRPROP_BROWSER_IE = "web.browser.IE";
	public static final String OLD_SVRPROP_BROWSER_IE = "server.browser.IE";

	/**
	* Max number of HTML reports to send out in an email
	*/
	public static final String SVRPROP_SERVER_MAIL_SENDSIZE = "server.mail.send_size";

	/**
	* the max number of reports in pool.
	*/
	private static String reportCacheSize = "2000";
	/**
	*  Server dynamic class dir
	***/
	public static final String SVRPROP_SERVER_DYNAMIC_CLASS_DIR = "server.dynamic.class.dir";

	private static String envCheckPath = null;
	public static final String SVRPROP_WEB_PAGE_OPTION_ROOTDIR_OF_FOLDER_SELECTOR = "web.page.option.rootdir_of_folder_selector";
	private static String envCheckWithoutExpiredPath = null;
	public static final String SVRPROP_URL_WEBSITE = "server.url.website";
	public static final String SVRPROP_URL_HELP = "server.url.help";
	public static final String SVRPROP_URL_TUTORIAL = "server.url.tutorial";
	public static final String SVRPROP_GET_REMOTE_HOST = "server.get_remote_host";
	public static boolean getRemoteHost = false;
	
	public static final String SVRPROP_WEB_TIMEOUTS_VIEW_REPORT = "web.timeouts.report_wait";
	public static final int DEFAULT_WEB_TIMEOUTS_VIEW_REPORT = 170;
	/**
	 * Built from the default, not from the web.timeouts.report_wait property: 170 * 1000 = 170000.
	 * The product is computed in int before it is widened to long, so a default above 2147483
	 * would overflow before the assignment.
	 */
	private static long expiredCheckInterval = DEFAULT_WEB_TIMEOUTS_VIEW_REPORT * 1000;
	
	// task.duration
	public static final String SVRPROP_TASK_DURATION_ENABLE = "task.duration.enable";
	public static final boolean DEFAULT_TASK_DURATION_ENABLE = false;	
	public static final String SVRPROP_TASK_DURATION_CHECK_CYCLE = "task.duration.check_cycle";
	public static final int DEFAULT_TASK_DURATION_CHECK_CYCLE = 30;

	public static final int DEFAULT_MAX_CONNECTIONS = 1000;
	/**
	 * Starts from DEFAULT_MAX_CONNECTIONS, so changing that default (1000) also changes this
	 * counter's starting value.
	 */
	private static int graphicsEnvCheckCount = DEFAULT_MAX_CONNECTIONS;
	public static boolean exeGC = false;
	private static String integrityCheckPath = null;
	public static final String SVRPROP_WEB_DESIGN_SERVLET_PATH = "web.design_servlet_path";
	/**
	 * Differs from the current key only by an underscore in place of the first dot.
	 */
	public static final String OLD_SVRPROP_WEB_DESIGN_SERVLET_PATH = "web_design_servlet_path";
	/**
	 * The default servlet and JSP paths below all start with "/" and have no trailing one.
	 * Appending "/name" therefore gives a single separator, e.g. "/webreporting" + "/x" gives
	 * "/webreporting/x".
	 */
	public static final String DEFAULT_WEB_DESIGN_SERVLET_PATH = "/webreporting";
	private static String webDesignServletPathValue = DEFAULT_WEB_DESIGN_SERVLET_PATH;
	
	public static final String DEFAULT_WEB_SKIN_DIR = "/skin";
	private static String webSkinDir = DEFAULT_WEB_SKIN_DIR;
	
	public static final String SVRPROP_WEB_DHTML_SERVLET_PATH = "web.dhtml_servlet_path";
	/**
	 * The DHTML servlet path and the DHTML entry path are separate keys with different defaults
	 * ("/dhtml" and "/jrdhtml").
	 */
	public static final String DEFAULT_WEB_DHTML_SERVLET_PATH = "/dhtml";
	private static String webDhtmlServletPathValue = DEFAULT_WEB_DHTML_SERVLET_PATH;
	public static final String SVRPROP_WEB_DHTML_SERVLET_ENTRY_PATH = "web.dhtml_servlet_entry_path";
	public static final String DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH = "/jrdhtml";
	private static String webDhtmlServletEntryPathValue = DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH;
	public static final String SVRPROP_WEB_HELP_SERVLET_PATH = "web.help_servlet_path";
	public static final String DEFAULT_WEB_HELP_SERVLET_PATH = "/help";
	private static String webHelpServletPathValue = DEFAULT_WEB_HELP_SERVLET_PATH;
	public static final String SVRPROP_WEB_ADHOC_SERVLET_PATH = "web.adhoc_servlet_path";
	public static final String DEFAULT_WEB_ADHOC_SERVLET_PATH = "/adhocreport";
	private static String webAdhocServletPathValue = DEFAULT_WEB_ADHOC_SERVLET_PATH;
	public static final String SVRPROP_WEB_ADHOC_JSP_PATH = "web.adhoc_jsp_path";
	public static final String DEFAULT_WEB_ADHOC_JSP_PATH = "/adhoc";
	private static String webAdhocJspPathValue = DEFAULT_WEB_ADHOC_JSP_PATH;
	public static final String SVRPROP_WEB_DHTML_JSP_PATH = "web.dhtml_jsp_path";
	public static final String DEFAULT_WEB_DHTML_JSP_PATH = "/dhtmljsp";
	private static String webDhtmlJspPathValue = DEFAULT_WEB_DHTML_JSP_PATH;	
	public static final String SVRPROP_WEB_JREPORT_SERVLET_PATH = "web.jreport_servlet_path";
	public static final String DEFAULT_WEB_JREPORT_SERVLET_PATH = "/jrserver";
	private static String webJreportServletPathValue = DEFAULT_WEB_JREPORT_SERVLET_PATH;

	public static final String SVRPROP_PERFOMANCE_MAX_REPORTS = "performance.max.reports";
	public static final String SVRPROP_PERFOMANCE_COMMIT_THREAD = "performance.commit.thread";
	/**
	 * The two defaults differ: max-report limiting starts off, while the commit thread starts on.
	 */
	private static boolean limitMaxReports = false;
	private static boolean useCommitThread = true;

	public static final String SVRPROP_WEB_PAGE_OPTION_TO_APPLET = "web.page.option.to_applet";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_HTML = "web.page.option.to_html";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_PDF = "web.page.option.to_pdf";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_TEXT = "web.page.option.to_text";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_EXCEL = "web.page.option.to_excel";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_PS = "web.page.option.to_ps";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_RTF = "web.page.option.to_rtf";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_XML = "web.page.option.to_xml";
	
}
