/*
 * Keeps the report server's configuration in one static place: property key names and their
 * defaults, the loaded property set in serverProps, and paths, cluster roles and tuning values
 * copied out of it into static fields. check() is the start-up entry point. It tests graphics and
 * the environment through ReportEnv, builds paths under the report home, loads the MIME table, and
 * triggers the first getServerProps(). That call runs addNotify(), which stores defaults from
 * loadDefProps(), overlays server.properties, renames legacy keys, starts logging, settles RMI and
 * cluster roles, creates workspaces and services, and caches many values. check() then repairs
 * performance keys with bQueueID(), builds engine caches with cache(ExProperties) and saves the
 * file with app(); most getters read serverProps directly and need it loaded, and reloadServEnv(),
 * recheck() and clearMem() reset the load flags so the sequence can run again.
 */
package jet.server;

import com.mirevo.common.impl.DriverConfigFactory;
import guitools.toolkit.JDebug;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.swing.JOptionPane;
import jet.Env;
import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.jetc.util.JetCManager;
import jet.server.api.ResourceManager;
import jet.server.api.UserMailList;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.http.HttpUtil;
import jet.server.db.core.ConnectorManager;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.event.EventQueue;
import jet.server.event.publisher.PublishService;
import jet.server.intf.jrs.MemberManager;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRRemoteFileAccess;
import jet.server.jrc.JRReportMember;
import jet.server.jrc.PredefinedServerList;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.servlets.JRServlet;
import jet.server.servlets.SendFileServlet;
import jet.server.util.CreateDefExProperties;
import jet.server.util.JRServerProperties;
import jet.server.util.MIMETypeTable;
import jet.server.util.webxml.WebXml;
import jet.util.Base64Ex;
import jet.util.EnginePerformance;
import jet.util.ImageCacher;
import jet.util.ImageCacherImpl;
import jet.util.LocaleUtil;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.DHTMLlet;
import jet.web.dhtml.JHelplet;
import server.servlet.http.HttpResponse;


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

	public static final String USER_FOLDER_PATH = "/USERFOLDERPATH";
	private static MIMETypeTable mimeTypeTable;
	/**
	 * Directory paths shared by the whole server, each ending in the file separator. check() and
	 * checkDBEnv() build them from originalHomePath plus a fixed subfolder name, e.g. a home of
	 * /srv/rh gives propertiesPath /srv/rh/properties/ and logsPath /srv/rh/logs/. On an admin or
	 * backup server KeepAliveInitValue() may replace the first three with canonical forms of the
	 * configured shared directories. htmlPath is filled only while it is still null, so a
	 * directory chosen earlier through setWebDir() survives.
	 */
	public static String propertiesPath, realmsPath, logsPath, htmlPath = null, histPath = null;
	/**
	 * Null unless resource.share.temp.dir names an existing directory when addNotify() runs;
	 * isSharedTempDir() and getSharedTempDir() report exactly this field, so a missing directory
	 * means the server runs without a shared temp folder.
	 */
	public static String tempPath = null;
	public static String dsoPath = null;
	public static String resourceRootPath = null;
	/**
	 * Set to Hyperlink.txt directly under the report home by check() and checkDBEnv();
	 * getHelpDocProperties() opens this file on first use, so one of those must have run before
	 * that call.
	 */
	public static String hyperlinkPath;
	/**
	 * Cache filled by getHelpDocProperties(). It stays null when the file cannot be opened, so the
	 * next call tries again; once filled it is not reread, even if the file changes on disk.
	 */
	public static Properties helpDocProperties = null;
	/**
	 * enginePerform and imageCacher are created by cache(ExProperties) on its first call only, and
	 * clearMem() calls methods on both, so clearMem() relies on cache(ExProperties) having run
	 * before it.
	 */
	public static EnginePerformance enginePerform = null;
	public static ImageCacher imageCacher = null;
	public static UserMailList mailList = null;
	/**
	 * Engine priority level. addNotify() copies engine.priority into it (default 2) without a
	 * range check, while setInternalEnginePriority() clamps to 0..4; getEnginePriority() maps any
	 * value outside 0..4 to the normal thread priority. The no-argument static method of the same
	 * name is a separate member that Java keeps apart from this field.
	 */
	private static int KeepAliveInitValue = 0;
	/**
	 * The system property prefix
	 */
	public static final String SYSPROP_PREFIX = "jreport.";
	/**
	 * Each SVRPROP_ constant names the current key in server.properties. Where an OLD_ twin
	 * exists, getOldProperties() moves the legacy key's value to the current key while loading,
	 * and the knownKeys list accepts both spellings as server property keys.
	 */
	public static final String SVRPROP_LANGUAGE = "server.language";
	public static final String SVRPROP_REALM_ACTIVE = "server.realm.active";
	public static final String SVRPROP_SECURITY = "server.security";
	public static final String SVRPROP_SESSION_TIMEOUT = "server.session.timeout";
	/*
	 * HttpServer property
	 */
	public static final String SVRPROP_USEOLDMETHOD = "httpserver.use_old_forward_method";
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
	public static final String SVRPROP_SERVER_RMI_PORT = "server.rmi.port";
	public static final String OLD_SVRPROP_SERVER_RMI_HOST = "cluster.local.rmi.host";
	public static final String OLD_SVRPROP_SERVER_RMI_PORT = "cluster.local.rmi.port";
	/**
	 * Holds the same text as SVRPROP_SERVER_RMI_PORT, so both constants address one and the same
	 * property.
	 */
	public static final String OLD_SVRPROP_CLUSTER_RMI_PORT = "server.rmi.port";
	public static final String SVRPROP_CLUSTER_ADMIN_HOST = "cluster.admin.rmi.host";
	public static final String OLD_SVRPROP_CLUSTER_ADMIN_HOST = "cluster.admin.host";
	public static final String SVRPROP_CLUSTER_ADMIN_PORT = "cluster.admin.rmi.port";
	/**
	 * The same port numbers appear as literals in checkHostAndPort(), QOIV(), addNotify() and
	 * loadDefProps(), so changing these constants alone does not change the defaults those methods
	 * write. The admin side defaults to 1129 and an ordinary member's local RMI port to 1130.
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
	private static int monitorIntervalValue = DEFAULT_MONITOR_INTERVAL;

	/**
	 * Millisecond values: 10000 is ten seconds. bQueueID() writes 10*1000 for a missing or
	 * unparseable monitor.refresh.interval or monitor.cluster.refresh.interval, and addNotify()
	 * passes the same number as the default when it reads them.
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
	 * Filled by addNotify() from the six web.force_*_download_dialog keys; a read that throws
	 * leaves that flag false. hasForce is the OR of the six, so one forced format is enough to
	 * make it true. The static methods of the same names return these fields, so they report false
	 * until the properties have been loaded.
	 */
	public static boolean isForceExcel = false, isForcePdf = false, isForceRtf = false, isForcePs = false, isForceXml = false, isForceText = false, hasForce = false;	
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
	 * addNotify() reads performance.commit.interval with 60 as the default and falls back to 30 if
	 * the read throws, while bQueueID() separately writes 30 into the property when it is missing
	 * or not an integer. getCommitInterval() returns the cached number and isCommitInThread()
	 * treats 0 or less as no commit thread.
	 */
	public static final int DEFAULT_COMMIT_INTERVAL = 60;

	/**
	 * Default for loadbalance.type. getLoadBalancerType() rereads the property on every call and
	 * stores the result in loadBalancerType, and mustSendConcurrentReports() treats type 1
	 * differently from every other type.
	 */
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
	 * System property name that getOutputEncoding() falls back to when server.http.output_encoding
	 * is blank.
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
	/**
	 * Copied from server.get_remote_host (default false) by addNotify(); it is public and
	 * non-final, so other classes read it directly and could overwrite it.
	 */
	public static boolean getRemoteHost = false;
	
	public static final String SVRPROP_WEB_TIMEOUTS_VIEW_REPORT = "web.timeouts.report_wait";
	public static final int DEFAULT_WEB_TIMEOUTS_VIEW_REPORT = 170;
	/**
	 * 170 seconds expressed in milliseconds: 170 * 1000 = 170000, the same seconds-to-milliseconds
	 * conversion addNotify() applies to web.timeouts.report_wait.
	 */
	private static long expiredCheckInterval = DEFAULT_WEB_TIMEOUTS_VIEW_REPORT * 1000;
	
	// task.duration
	public static final String SVRPROP_TASK_DURATION_ENABLE = "task.duration.enable";
	public static final boolean DEFAULT_TASK_DURATION_ENABLE = false;	
	public static final String SVRPROP_TASK_DURATION_CHECK_CYCLE = "task.duration.check_cycle";
	public static final int DEFAULT_TASK_DURATION_CHECK_CYCLE = 30;

	public static final int DEFAULT_MAX_CONNECTIONS = 1000;
	private static int graphicsEnvCheckCount = DEFAULT_MAX_CONNECTIONS;
	public static boolean exeGC = false;
	private static String integrityCheckPath = null;
	public static final String SVRPROP_WEB_DESIGN_SERVLET_PATH = "web.design_servlet_path";
	public static final String OLD_SVRPROP_WEB_DESIGN_SERVLET_PATH = "web_design_servlet_path";
	public static final String DEFAULT_WEB_DESIGN_SERVLET_PATH = "/webreporting";
	private static String webDesignServletPathValue = DEFAULT_WEB_DESIGN_SERVLET_PATH;
	
	public static final String DEFAULT_WEB_SKIN_DIR = "/skin";
	private static String webSkinDir = DEFAULT_WEB_SKIN_DIR;
	
	public static final String SVRPROP_WEB_DHTML_SERVLET_PATH = "web.dhtml_servlet_path";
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

	/**
	 * MIME table filled by ID_ADMINSERVER() during check(), either parsed from
	 * bin/content-type.properties or taken from the built-in default; getMimeTypeTable() returns
	 * it and gives null before check(). The private method INFO() is a different member with the
	 * same name.
	 */
	private static MIMETypeTable INFO;
	/**
	 * After addNotify() this holds monitor.maxminute.savereport (default 2), returned by
	 * getMonitorMaxMinuteSaveReport(). The static method bQueueID(ExProperties) only shares the
	 * name.
	 */
	private static int bQueueID = 2;

	/**
	 * loadbalance.custom_class as read by addNotify(); getCustomLoadBalancer() does not use this
	 * field and reads the system property and serverProps again on every call.
	 */
	private static String cache = null;	
	/**
	 * Engine default language id. getEngineDefaultLanguage() fills it lazily from the JVM default
	 * locale through LocaleUtil, and setEngineDefaultLanguage() overwrites it.
	 */
	private static String cacheEngineRefClass = null;
	/**
	 * Maximum connections, taken from httpserver.max.connections by addNotify(), where any value
	 * of 0 or less becomes 1000; getMaxConnections() returns it.
	 */
	private static int checkGraphicsEnv = 1000;
	
	/**
	 * public static constants
	 **/
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_DHTML = "web.page.option.to_dhtml";
	public static final String SVRPROP_WEB_PAGE_OPTION_TASKLISTENER = "web.page.option.tasklistener";
	public static final String SVRPROP_WEB_PAGE_OPTION_ENCODING = "web.page.option.encoding";
	public static final String SVRPROP_WEB_PAGE_OPTION_DB = "web.page.option.db";
	public static final String SVRPROP_WEB_PAGE_OPTION_CONVERT_ENC = "web.page.option.convert.encoding";
	public static final String SVRPROP_WEB_PAGE_OPTION_STYLE_GROUP = "web.page.option.stylegroup";
	public static final String SVRPROP_WEB_PAGE_OPTION_USE_RELATIVE_APP_URL = "web.page.option.use_relative_app_url";
	public static final String SVRPROP_WEB_PAGE_OPTION_SHOW_CATALOG = "web.page.option.show_catalog";

	public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_NORMAL = "web.page.option.applet.normal";
	public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN11 = "web.page.option.applet.plugin11";
	public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN12 = "web.page.option.applet.plugin12";
	public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN13 = "web.page.option.applet.plugin13";

	public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_APPLET_POPUP = "web.page.option.value.applet.popup";
	public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_APPLET_TYPE = "web.page.option.value.applet.type";
	public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_RESULT_TYPE = "web.page.option.value.result.type";

	public static final String SVRPROP_WEB_VERSION_MARK_UNVIEWED = "web.version.mark_unviewed";
	
	public static final String OLD_SVRPROP_VERSION_OPTION_FROM_TEMP = "version.option.from.temp";
	public static final String SVRPROP_VERSION_OPTION_FROM_TEMP = "server.version.from.temp";

	/**
	 * the pages limit for each sub-directory of the version segment directory
	 */
	public static final String SVRPROP_VERSION_MAX_AMOUNT_PER_SUBFOLDER = "server.version.max_amount_per_subfolder";
	
	public static final int DEFAULT_VERSION_MAX_AMOUNT_PER_SUBFOLDER = 3000;

	/**
	 * the max subfolder amount for each version segment
	 */
	public static final String SVRPROP_VERSION_SUBFOLDER_AMOUNT = "server.version.subfolder_amount";

	/** 
	 * The property to support more subfolders for version segment
	 */
	public static final int DEFAULT_VERSION_SUBFOLDER_AMOUNT = 100;

	public static final String SVRPROP_COMPLETED_MAX_COUNT = "server.completed.max_count";

	public static final int DEFAULT_COMPLETED_MAX_COUNT = 3000;

	/**
	 * The property to show completed result to be a task or not
	 */
	public static final String SVRPROP_COMPLETED_WRITE_IN_QUEUE = "server.completed.write_in_queue";

	public static final String SVRPROP_VERSION_ENABLE_PLS = "server.enable.pagelevelsecurity";
	public static final String SVRPROP_VERSION_SHOW_PARAM_CONTENTS = "server.version.show.paramcontents";
	public static final String SVRPROP_VERSION_RETAIN_PARAM_FILE = "server.version.retain.paramfile";

	public static final String SVRPROP_RESOURCE_CLEANUP_USER_FOLDER = "server.resource.cleanup_user_folder";
	
	/**
	 * The property to support catalog links or not.
	 */
	public static final String OLD_SVRPROP_ENABLE_LINKED_CATALOG = "server.resoruce.enable_linked_catalog";

	/**
	 * Correctly spelled key. isEnableLinkedCatalog() and getLinkedCatalog() look at it first and
	 * fall back to the misspelled OLD_ key only when this one is absent, and getOldProperties()
	 * also folds the old key into this one during loading.
	 */
	public static final String SVRPROP_ENABLE_LINKED_CATALOG = "server.resource.enable_linked_catalog";


	/**
	 * default is false;
	 */
	public static final boolean ENABLE_LINKED_CATALOG = false;

	public static final String SVRPROP_LINKED_CATALOG = "server.resource.linked_catalog";

	/**
	 * wrong spelled, for backwards compatible
	 */
	public static final String OLD_SVRPROP_LINKED_CATALOG = "server.resoruce.linked_catalog";

	/**
	 * The value of catalog to be linked
	 */
	public static final String LINKED_CATALOG = null;

	/**
	 * The property to restore task from the folder cluster config / cluster
	 * name / current server config / restore task, or restore current queue
	 * info or not.
	 */
	public static final String SVRPROP_RESTORE_TASK_FROM_FILE = "server.restore.task";

	/**
	 * The property to show PostFix according to facility.
	 */
	public static final String SVRPROP_WEB_PAGE_OPTION_SHOW_NAME_WITH_POSTFIX = "web.page.option.show_name_with_postfix";

	/**
	 * The property control to add title for all html page. if true, add title for all html page, the title comes
	 * from "name" property of file element. other than add title , if false, not add title for the page.
	 */
	public static final String SVRPROP_WEB_PAGE_OPTION_TITLE = "web.page.option.title";

	public static final String SVRPROP_WEB_PAGE_OPTION_PRESENTATION = "web.page.option.presentation";

	public static final String SVRPROP_CUSTOM_SECURITY_AUTHENTICATIONPROVIDER = "custom.security.AuthenticationProvider";

	public static final String SVRPROP_CUSTOM_SECURITY_AUTHORIZATIONPROVIDER = "custom.security.AuthorizationProvider";

	public static final String SVRPROP_MONITOR_SERVER_WEB_URL = "monitor.server.web.url";


	/**
	 * Set at the end of a successful check() and tested at its start, so later calls return at
	 * once; clearMem() resets it. A check() that throws leaves it false, so the whole sequence
	 * runs again on the next call.
	 */
	private static boolean encode = false;
	/**
	 * This property controls whether multiple login is allowed.
	 */
	public static final String SVRPROP_ENABLE_MULTIPLE_LOGIN = "server.enableMultipleLogin";
	/**
	 * This property controls whether profiling is enabled.
	 */
	public static final String SVRPROP_PROFILING_ENABLE = "server.profiling.enable";
	
	/**
	 * This property controls whether dynamic resource is allowed.
	 */
	public static final String SVRPROP_ENABLE_DYNAMIC_RESOURCE = "server.enableDynamicResource";
	
	/**
	 * This property controls pool size of style info cache.
	 * The default is 16.
	 */
	public static final int DEFAULT_WEB_DESIGNER_STYLE_POOL_SIZE = 16;
	/**
	 * Style pool size from server.web.designer.style.pool.size, read by addNotify() with 16 both
	 * as the default and as the fallback when the read throws.
	 */
	private static int endsWith = DEFAULT_WEB_DESIGNER_STYLE_POOL_SIZE;
	public static final String SVRPROP_WEB_DESIGNER_STYLE_POOL_SIZE = "server.web.designer.style.pool.size";	

	/**
	 * whether show links in web report viewer .
	 */
	public static final String SVRPROP_MONITOR_LINK_ENABLE = "web.monitor.link.enable";

	/**
	 * The SecurityContextFactory
	 */
	public static final String SVRPROP_SECURITY_CONTEXT_FACTORY = "com.mirevo.securityContextFactory";

	/**
	 * httpserver.check_jdk13_for_jasper as read by addNotify() (default true); getUseURLHandler()
	 * returns it.
	 */
	private static boolean equals = true;

	/**
	 * The property control check jdk1.3 for jsp
	 */
	public static final String SVRPROP_USE_URLHANDLER = "httpserver.check_jdk13_for_jasper";
	
	/**
	 * On-demand list limits copied by addNotify(): user max records with default 100, and
	 * clear-record lagging time with default 5*60 = 300. getOndemandUserMaxRecords() and
	 * getOndemandLaggingTime() return the cached values.
	 */
	private static int equalsIgnoreCase = 100;
	public static final String SVRPROP_ONDEMAND_USERMAXRECORDS = "server.ondemandlist.user_max_records";

	private static long err = 300;
	public static final String SVRPROP_ONDEMAND_LAGGINGTIME = "server.ondemandlist.clearrecord_lagging_time";
	
	/**
	 * Auto-recover settings copied by addNotify(): max times default 0, interval default 30 and
	 * recreate-all default false. loadDefProps() stores the same defaults, and the three
	 * getAutoRecoverTask getters return these fields.
	 */
	private static int exists = 0;
	
	private static long exit = 30;
	private static boolean get = false;

	public static final String SVRPROP_AUTORECOVERTASK_MAXTIMES = "server.auto_recover_task.max_times";
	public static final String SVRPROP_AUTORECOVERTASK_INTERVAL = "server.auto_recover_task.interval";
	public static final String SVRPROP_AUTORECOVERTASK_REDOALL = "server.auto_recover_task.recreate_all_results";
	public static final String SVRPROP_ROLEBASED_AUTHORIZATION = "server.rolebased.authorization";
	public static final String SVRPROP_UI_SET_PERMISSIONS_USER = "server.ui.set_permissions.user";
	public static final String SVRPROP_UI_SET_PERMISSIONS_ROLE = "server.ui.set_permissions.role";
	public static final String SVRPROP_UI_SET_PERMISSIONS_GROUP = "server.ui.set_permissions.group";
	
	public static final String SVRPROP_SECURITY_USER_CACHE_SIZE = "server.security.user.cache.size";
	public static final String SVRPROP_SECURITY_ROLE_CACHE_SIZE = "server.security.role.cache.size";
	public static final String SVRPROP_SECURITY_GROUP_CACHE_SIZE = "server.security.group.cache.size";
	public static final String SVRPROP_SECURITY_PROTECTION_CACHE_SIZE = "server.security.protection.cache.size";
	
	public static final String SVRPROP_SECURITY_PERMISSION_ALGORITHM = "server.permission.algorithm";
	
	public static final String SVRPROP_RMISERVER_FIXED_PORT = "server.rmiserver.fixed_port";

	/**
	 * add() writes these three defaults only when the key is absent. addElement() moves keys that
	 * start with log. out of serverProps but keeps those that start with log.config, so these stay
	 * in the server file while the other log keys go to ServiceLogger.init().
	 */
	public static final String LOG_CONFIG_FILE_NAME_KEY = "log.config.filename";
	public static final String DEFULT_LOG_CONFIG_FILE_NAME = "LogConfig.properties";
	
	public static final String LOG_CONFIG_AUTO_WATCH_KEY = "log.config.update";
	public static final String DEFAULT_LOG_CONFIG_AUTO_WATCH = "false";
	public static final String LOG_AUTO_WATCH_INTERVAL_KEY = "log.config.update.interval";
	public static final String DEFAULT_LOG_AUTO_WATCH_INTERVAL = "60000";

	/**
	 * addElement() tests the same two prefixes, written there as literals.
	 */
	public static final String OLD_LOG_CONFIG_PREFIX = "log.";
	public static final String NEW_LOG_CONFIG_PREFIX = "log.config";


     // the max amount of files in each folder under temp directory
    public static final String SVRPROP_SERVER_TEMP_MAX_FILE_PER_FOLDER = "server.temp.max_file_per_folder";
    /**
     * Default for getMaxTempFileNumberInFolder(); loadDefProps() does not store this key, so the
     * getter's default applies when the file lacks it.
     */
    public static final int DEFAULT_MAX_FILE_PER_FOLDER = 500;

     // for http, merge the parameter values with the this delimiter
    public static final String SVRPROP_PARAMETER_VALUES_DELIMITER = "server.http.param_values.delimiter";

    public static final String SVRPROP_FONT_PATH = "server.font.path";

    public static final String SVRPROP_SSL_ENABLE = "httpserver.ssl.enable";

    public static final int DEFAULT_SSL_PORT = 6888;

    public static final String SVRPROP_SSL_PORT = "httpserver.ssl.port";

    public static final int DEFAULT_SSL_ADMIN_PORT = 6889;

	public static final String SVRPROP_SSL_ADMIN_PORT = "httpserver.ssl.admin.port";
    
    /**
     * Evaluated once, when ServerEnv is initialized, from whatever homePath held at that moment;
     * buildResourceAndSecurity() builds the same path again from the current homePath when the
     * keystore key is absent.
     */
    public static final String DEFAULT_SSL_KEYSTORE = homePath+"bin"+File.separator+"keystore";

    public static final String SVRPROP_SSL_KEYSTORE = "httpserver.ssl.keystore";

    public static final String DEFAULT_SSL_KEYSTORE_PASSWORD = "<keystore-password>";

    public static final String SVRPROP_SSL_KEYSTORE_PASSWORD = "httpserver.ssl.keystore.password";

    public static final String DEFAULT_SSL_PROTOCOL = "SSL";

    public static final String SVRPROP_SSL_PROTOCOL = "httpserver.ssl.protocol";

    public static final String DEFAULT_SSL_KEYSTORE_TYPE = "JKS";

    public static final String SVRPROP_SSL_KEYSTORE_TYPE = "httpserver.ssl.keystore.type";

    public static final String SVRPROP_SSL_CLIENTAUTH = "httpserver.ssl.clientAuth";

    public static final String SVRPROP_SSL_CIPHERS = "httpserver.ssl.ciphers";

    public static final String DEFAULT_SSL_ALGORITHM = "sunx509";

    public static final String SVRPROP_SSL_ALGORITHM = "httpserver.ssl.algorithm";

    public static final String SVRPROP_SSL_KEYALIAS = "httpserver.ssl.keyalias";

    public static final String SVRPROP_SSL_TRUSTSTORE = "httpserver.ssl.truststore";

    public static final String SVRPROP_SSL_TRUSTSTORE_PASSWORD = "httpserver.ssl.truststore.password";

    public static final String SVRPROP_SSL_TRUSTSTORE_TYPE = "httpserver.ssl.truststore.type";

     //the initial task priority if not set when schedule the task;
    public static final String SVRPROP_TASK_INITIAL_PRIORITY_SCHEDULE = "task.initial.priority.schedule";
    public static final String SVRPROP_TASK_INITIAL_PRIORITY_ONDEMAND = "task.initial.priority.ondemand";
    /**
     * Defaults for new task priorities; getOndemandTaskInitPriority() and
     * getScheduleTaskInitPriority() clamp any configured value into 1..10.
     */
    public static final int DEFAULT_TASK_INITIAL_PRIORITY_SCHEDULE = 5;
    public static final int DEFAULT_TASK_INITIAL_PRIORITY_ONDEMAND = 7;

     // the max task amount in the accelerated queue
    public static final String SVRPROP_QUEUE_ACCELERATED_SIZE = "queue.accelerated.size";
    /**
     * getAcceleratedQueueSize() clamps the configured size to 0..queue size, but only when the
     * queue size is positive.
     */
    public static final int DEFAULT_QUEUE_ACCELERATED_SIZE = 0;

     // the process policy of the queue empty case
    public static final String SVRPROP_QUEUE_POLICY = "queue.policy";
    /**
     * getQueuePolicy() accepts 0 to 3 and maps anything outside that range to this default.
     */
    public static final int DEFAULT_QUEUE_POLICY = 0;

     // the waiting time of the queue policy 0 case
    public static final String SVRPROP_QUEUE_POLICY_WAITINGTIME = "queue.policy.waitingtime";
    public static final int DEFAULT_QUEUE_POLICY_WAITINGTIME = 1200;

     // the re-adjust interval of the queue policy 0 case
    public static final String SVRPROP_QUEUE_POLICY_READJUST = "queue.policy.readjust";
    public static final int DEFAULT_QUEUE_POLICY_READJUST = 4;

     // the accelerated queue group id
    public static final String SVRPROP_QUEUE_ACCELERATED = "queue.accelerated";
    /**
     * Returned as raw text by getQueueAccelerated(); splitting the comma-separated list is left to
     * callers.
     */
    public static final String DEFAULT_QUEUE_ACCELERATED = "10,9";

	public static final String WEB_PROMPT_TASKQUEUE_FULL="web.prompt.taskqueue_full";
	public static final String WEB_PROMPT_ACTIONQUEUE_FULL="web.prompt.actionqueue_full";

	public static final String SVRPROP_FTPS_KEYSTORE_Type = "ftps.keystore.type";
	public static final String SVRPROP_FTPS_KEYSTORE_FILE = "ftps.keystore.file";
	public static final String SVRPROP_FTPS_KEYSTORE_PSD = "ftps.keystore.password";

	public static final String SVRPROP_FTPS_KEYMANAGER_ALG = "ftps.keymanager.algorithm";

	public static final String SVRPROP_FTPS_TRUSTSTORE_Type = "ftps.truststore.type";
	public static final String SVRPROP_FTPS_TRUSTSTORE_FILE = "ftps.truststore.file";
	public static final String SVRPROP_FTPS_TRUSTSTORE_PSD = "ftps.truststore.password";

	public static final String SVRPROP_FTPS_TRUSTMANAGER_ALG = "ftps.trustmanager.algorithm";

	public static final String SVRPROP_SFTP_KNOWNHOSTS = "ssh.knownhosts.file";
	public static final String SVRPROP_SFTP_NOSTRICTHKCHECKING = "ssh.nostricthkchecking";
	public static final String SVRPROP_SFTP_HK_ALGS = "ssh.hk.algorithms";
	public static final String SVRPROP_SFTP_KEX_ALGS = "ssh.kex.algorithms";
	public static final String SVRPROP_SFTP_S2C_CIPHER_ALGS = "ssh.s2c.cipher.algorithms";
	public static final String SVRPROP_SFTP_C2S_CIPHER_ALGS = "ssh.c2s.cipher.algorithms";
	public static final String SVRPROP_SFTP_S2C_MAC_ALGS = "ssh.s2c.mac.algorithms";
	public static final String SVRPROP_SFTP_C2S_MAC_ALGS = "ssh.c2s.mac.algorithms";
	public static final String SVRPROP_SFTP_S2C_CMP_ALGS = "ssh.s2c.compression.algorithms";
	public static final String SVRPROP_SFTP_C2S_CMP_ALGS = "ssh.c2s.compression.algorithms";
	public static final String SVRPROP_SFTP_S2C_LANG = "ssh.s2c.language";
	public static final String SVRPROP_SFTP_C2S_LANG = "ssh.c2s.language";

	/**
	 * The live server property set. It is null until getServerProps(), initEmptyServerProps() or
	 * updateServletPaths() assigns it, and most getters below dereference it. addNotify() replaces
	 * it with a new object before loading, so references kept from an earlier load still point at
	 * the old set.
	 */
	private static ExProperties serverProps;
	
	/**
	 * Null until check() or checkDBEnv() has built the paths.
	 */
	public static String getResourceRoot() {
	    return resourceRootPath;
	}

	// true when the "poperror" system property asks for error dialogs
	static boolean DEFAULT_SSL_KEYSTORE() {
		boolean result = false;
		String tmp = System.getProperty("poperror");
		// Only a case-insensitive true enables the dialogs; an unset property or any other text
		// gives false.
		if (tmp != null) {
			if (tmp.equalsIgnoreCase("true"))
				result = true;
		}
		return result;
	}
	
	/**
	 * getClusteringServers() comes from ReportEnv; any non-zero count counts as a cluster licence
	 * here, and addNotify(), loadDefProps() and the role logic branch on the answer.
	 */
	public static boolean hasClusterLicense() {
		return (getClusteringServers() != 0);
	}

	public static void checkDBEnv() {
		String reportHome = getReportHome();
		Object cookie = new Object();
		// The environment check gets a fresh cookie object. Element 0 of the result must match the
		// value derived from the cookie's hash code in the comparison below, and element 1 carries
		// the message that is printed and thrown on a mismatch.
		Object[] value = ReportEnv.checkEnv(cookie, reportHome, 1);
		// This is the same comparison as in check(), but through checkEnv. Here there is no
		// graphics test, no dialog and no run-once guard, and a failure to load server properties
		// is only logged, so serverProps keeps its previous value (null if never loaded).
		if (((Integer) value[0]).intValue() != cookie.hashCode() % 126342217 + 126344669) {
			System.err.println(value[1]);
			throw new JSRuntimeException((String)value[1]);
		} else {
			// Paths start from originalHomePath with a separator added when missing, e.g. /srv/rh
			// becomes /srv/rh/ and realmsPath becomes /srv/rh/realm/.
			String root = originalHomePath;
			if (!root.endsWith(File.separator))
				root += File.separator;
			propertiesPath = root + "properties"+File.separator;
			realmsPath = root + "realm"+File.separator;
			resourceRootPath = root + "jreports"+File.separator;
			hyperlinkPath = root + "Hyperlink.txt";
			logsPath = root + "logs"+File.separator;
			if (htmlPath == null) {
				htmlPath = root + "public_html"+File.separator;
			}
			try {
				serverProps = getServerProps();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * Probes AWT: it asks for the default toolkit, tries to build a Frame inside its own catch so
	 * that failure is swallowed, then gives a bare Container a peer through addNotify(). Any
	 * Throwable outside the inner catch is printed and rethrown as a RuntimeException whose
	 * message reports headless mode, VM version and vendor, java.awt.graphicsenv and the toolkit,
	 * and check() lets that exception end start-up.
	 */
	public static void checkGraphicsEnv() {
		boolean headless = false;
		Toolkit toolkit = null;
		try {
			// Computed before the toolkit call so the error message can report it even when later
			// steps fail; the java.awt.headless system property counts as headless even if
			// GraphicsEnvironment reports otherwise.
			headless = GraphicsEnvironment.isHeadless() || "true".equals(System.getProperty("java.awt.headless"));
			toolkit = Toolkit.getDefaultToolkit();
			try {
				new Frame();
			} catch(Throwable t) {
			}
			Container container = new Container();
			container.addNotify();
		} catch (Throwable t) {
			StringBuffer sb = new StringBuffer();
			sb.append("Graphics ENV testing has failed. The Server is going to exit. Please check your configuration and retry.");
			sb.append("\n\tThe Graphics Environment isHeadless : ").append(headless);
			sb.append("\n\tThe Java VM version : ").append(System.getProperty("java.vm.version", ""));
			sb.append("\n\tThe Java VM  vendor : ").append(System.getProperty("java.vm.vendor", ""));
			sb.append("\n\tjava.awt.graphicsenv: ").append(System.getProperty("java.awt.graphicsenv", ""));
			sb.append("\n\tThe DefaultToolkit  : ").append(toolkit);
			System.err.println(sb.toString());
			throw new RuntimeException(sb.toString(), t);
		}
	}

	/**
	 * Start-up check whose work runs once: graphics test, environment check, MIME table, paths,
	 * property load, validation, engine cache set-up and save. Every failure prints its message,
	 * shows a dialog when poperror is set, and throws, leaving encode false.
	 */
	public static void check() throws Exception {
		// encode is set only after every step below has succeeded.
		if (encode)
			return;
		// Graphics are tested first, so a broken display stops start-up before any environment or
		// property work is done.
		checkGraphicsEnv();
		String reportHome = getReportHome();
		Object cookie = new Object();
		// Same hash comparison as checkDBEnv(), but through checkEnvWithoutExpired; expiry is
		// examined separately afterwards so it can be handled on its own terms.
		Object[] value = ReportEnv.checkEnvWithoutExpired(cookie, reportHome, 1);
		if (((Integer) value[0]).intValue() != cookie.hashCode() % 126342217 + 126344669) {
			// A dialog is shown only when DEFAULT_SSL_KEYSTORE() reports the poperror flag. frame
			// is an inherited shared field: it is created and shown on first need, then reused by
			// every later dialog in this class.
			if (DEFAULT_SSL_KEYSTORE()) {
				if (frame == null) {
					frame = new Frame();
					frame.show();
				}
				JOptionPane.showMessageDialog(frame, (String)value[1]);
			}
			System.err.println(value[1]);
			throw new JSRuntimeException((String)value[1]);
		} else {
			// checkExpired() returns null when there is nothing to report. A returned message is
			// printed in every case, but it stops start-up only when ReportEnv.isVirtualLicence()
			// is false.
			String info = ReportEnv.checkExpired();
			if (info != null) {
				System.err.println(info);
				if (!ReportEnv.isVirtualLicence()) {
					if (DEFAULT_SSL_KEYSTORE()) {
						if (frame == null) {
							frame = new Frame();
							frame.show();
						}
						JOptionPane.showMessageDialog(frame, info);
					}
					throw new JSRuntimeException(info);
				}
			}
		}
		// Loads the MIME table before the paths are built; it reads from homePath, not from the
		// root computed below.
		ID_ADMINSERVER();

		String root = originalHomePath;
		if (!root.endsWith(File.separator)) {
			root += File.separator;
		}
		propertiesPath = root + "properties"+File.separator;
		realmsPath = root + "realm"+File.separator;
		resourceRootPath = root + "jreports"+File.separator;
		hyperlinkPath = root + "Hyperlink.txt";
		logsPath = root + "logs"+File.separator;
		if (htmlPath == null) {
			htmlPath = root + "public_html"+File.separator;
		}
		// Called only for its effect; the returned driver configuration is discarded. It runs
		// before the server properties are loaded.
		DriverConfigFactory.getJdbcDriversConfig();
		try {
			// The first getServerProps() call runs the full addNotify() load. Its exception is
			// shown in a dialog when poperror is set, with a fallback text when the message is
			// null, and then rethrown unchanged.
			serverProps = getServerProps();
		} catch (Exception ex) {
			if (DEFAULT_SSL_KEYSTORE()) {
				if (frame == null) {
					frame = new Frame();
					frame.show();
				}
				String prompt = ex.getMessage();
				if (prompt == null) {
					prompt = JSvrResource.getMessage("FAIL_TO_STARTUP");
				}
				JOptionPane.showMessageDialog(frame, prompt);
			}
			throw ex;
		}
		// Order matters: bQueueID() repairs the performance keys that cache(ExProperties) then
		// reads, and app() writes the repaired set back to server.properties.
		bQueueID(serverProps);
		cache(serverProps);
		app();
		encode = true;
	}

	// loads the MIME type table, writing the default one when the file is missing
	private static void ID_ADMINSERVER() {
		/** content-type */
		String contentTypePath = homePath + "bin" + File.separator + "content-type.properties";
		// The outer try only catches failures of the close() calls, which are logged.
		try {
			FileInputStream is = null;
			try {
				is = new FileInputStream(contentTypePath);
				INFO = new MIMETypeTable(is);
			} catch (java.io.FileNotFoundException ffe) {
				// A missing file is replaced by the built-in table, which is then written to the
				// same path so the next start reads it; a write failure is logged and the default
				// stays in use.
				INFO = MIMETypeTable.getDefaultMIMETypeTable();
				java.io.FileOutputStream fos = null;
				try {
					fos = new java.io.FileOutputStream(contentTypePath);
					INFO.save(fos);
				} catch (java.io.IOException iioe) {
					ServiceLogger.logError(iioe);
				}
				// Closed outside the inner try, so a stream that opened is closed even when the
				// write failed.
				if (fos != null) fos.close();
			} catch (java.io.IOException fnfe) {
				// Any other read failure logs message 2670056 with the path and falls back to the
				// default table without rewriting the file.
				System.err.println(JSvrResource.getDebug(2670056, contentTypePath));
				ServiceLogger.logError(2670056, contentTypePath, 2);
				INFO = MIMETypeTable.getDefaultMIMETypeTable();
			}
			// Runs for every path out of the inner try, including a stream that opened but failed
			// to parse.
			if (is != null) is.close();
		} catch (java.io.IOException cioe) {
			ServiceLogger.logError(cioe);
		}
	}

	/**
	 * Null until check() has run ID_ADMINSERVER().
	 */
	public static MIMETypeTable getMimeTypeTable() {
		return INFO;
	}
	/**
	 * Only an existing directory is accepted; any other path leaves htmlPath unchanged without a
	 * message. A trailing separator is added, and because check() fills htmlPath only while it is
	 * null, a directory set here before check() is kept.
	 */
	public static void setWebDir(String path) {
		File filePath = new File(path);
		if (filePath.isDirectory() && filePath.exists()) {
			ServerEnv.htmlPath = path;
			if (!ServerEnv.htmlPath.endsWith(File.separator))
				ServerEnv.htmlPath += File.separator;
		}
	}

	/**
	 * Lazy: a null or empty value is replaced by the id of the JVM default locale, computed on
	 * this call and cached.
	 */
	public static String getEngineDefaultLanguage(){
		if(cacheEngineRefClass == null || cacheEngineRefClass.length() == 0){
			cacheEngineRefClass = LocaleUtil.getLocaleId(Locale.getDefault());
		}
		return cacheEngineRefClass;
	}
	
	/**
	 * Null resets the value to the JVM default locale id. An empty string is stored as given, and
	 * the getter then recomputes the default on its next call.
	 */
	public static void setEngineDefaultLanguage(String langID){
		if(langID == null){
			cacheEngineRefClass = LocaleUtil.getLocaleId(Locale.getDefault());
		}else{
			cacheEngineRefClass = langID;
		}
	} // engine priority level, 0 to 4
	/**
	 * monitor.interval as read by addNotify() (default 60); getMonitorInterval() returns it.
	 */
	private static int monitorInterval = 60;

	/**
	 * Millisecond monitor intervals read by addNotify(): WARNING holds monitor.refresh.interval
	 * and add holds monitor.cluster.refresh.interval, both defaulting to 10*1000 = 10000. A read
	 * that throws is logged and keeps the earlier value. Static methods named WARNING() and add()
	 * are separate members.
	 */
	private static long WARNING = 10000;
	private static long add = 10000;
	/**
	 * monitor.overtime.running in milliseconds, default 30*1000 = 30000, returned by
	 * getMonitorOverTimeRunning().
	 */
	private static long addElement = 30000;

	/**
	 * After addNotify() this holds monitor.maxnumber.savereport (default 20), returned by
	 * getMonitorMaxNumberSaveReport().
	 */
	private static int addNotify = 20; // the server properties

	/**
	 * Once-only flag for cache(ExProperties): set on its first call so the engine and image caches
	 * are built a single time. The method getClusterAdminHost() is unrelated to it.
	 */
	private static boolean getClusterAdminHost = false;

	/**
	 * Lower bound in the same units as resource.result.life; getResultLife() raises smaller values
	 * to it.
	 */
	public static long MIN_RESULT_LIFE = 300;

	private static InetAddress[] getClusterAdminRMIPort = null;
	/**
	 * Created and registered under the name BackupService by createClusterService() on servers
	 * that are not the cluster admin; clearMem() drops the reference.
	 */
	public static JRBackupService backupService = null;
	/**
	 * Rebuilt by each createClusterService() call, which hands the members of the previous
	 * instance to the new one. dealAdminServerCrash() and mustSendConcurrentReports() use it, and
	 * clearMem() sets it to null.
	 */
	public static JRClusterService clusterServ = null;

	private Hashtable getClusterHeartBeatInterval = new Hashtable();
	private static int getClusterHeartBeatMaxRetries;

	/**
	 * Needs serverProps loaded. A blank engine.default_encoding gives null.
	 */
	public static  String getEngineDefaultEncoding() {
		String defaultEncoding = serverProps.getProperty("engine.default_encoding", "");

		if(defaultEncoding!=null && defaultEncoding.length()>0) {
			try{
				String test = "0";
				// Encoding a one-character string tests whether the JVM supports the charset; an
				// unsupported name is logged as a warning and null is returned.
				test.getBytes(defaultEncoding);
				return defaultEncoding;
			}catch(Throwable t){
				JDebug.WARNING(t);
			}
		}
		return null;
	}

	/**
	 * Resolves a web path for one of five keys in a fixed order: the servlet mapping found in
	 * web.xml, then JRServerProperties, then a literal default, and a value set in serverProps
	 * overrides all three. E.g. key jsp.webapp.dhtml with no DHTMLlet mapping, no
	 * JRServerProperties entry and no server property returns /dhtml. Needs serverProps loaded.
	 */
	public static  String getJSPWebAppName( String key) {
		WebXml  xml = WebXml.getInstance();
		JRServerProperties props = JRServerProperties.getInstance();

		   if(key.equals("jsp.webapp.sendfile")) {
			   String value = xml.getPathByServletClass(SendFileServlet.class.getName());

				if(value ==null)
					value = props.get("jsp.webapp.sendfile");

		   	    if(value == null)
				value = "/servlet/sendfile";

			// Sendfile is the only branch whose server property has the same name as the requested
			// key; the other branches look up web.* keys.
			return serverProps.getProperty("jsp.webapp.sendfile",value);
		 }else if(key.equals("jsp.webapp.dhtml")) {
		   	String value = xml.getPathByServletClass(DHTMLlet.class.getName());
		    if(value == null)
		    value = props.get("web.dhtml_servlet_path");

	   	    if(value == null)
	   	    value = "/dhtml";

			return serverProps.getProperty("web.dhtml_servlet_path",value);
		 }else if(key.equals("jsp.webapp.dhtmlentry")) {
		   	String value = xml.getPathByServletClass(DHTMLRunReportlet.class.getName());
		    if(value == null)
		    value = props.get("web.dhtml_servlet_entry_path");

	   	    if(value == null)
	   	    value = "/jrdhtml";

			return serverProps.getProperty("web.dhtml_servlet_entry_path",value);
		 }else if(key.equals("jsp.webapp.help")) {
		   	String value = xml.getPathByServletClass(JHelplet.class.getName());
		    if(value == null)
		    value = props.get("web.help_servlet_path");

	   	    if(value == null)
	   	    value = "/help";

			return serverProps.getProperty("web.help_servlet_path",value);
		 } else if(key.equals("jsp.webapp.dhtmljsp")) {
		   // The DHTML JSP path is a plain property in web.xml rather than a servlet mapping, so
		   // it is looked up by property name.
		   String value = xml.getPathByProperty("web.dhtml_jsp_path");
		   if(value == null ) value = props.get("web.dhtml_jsp_path");

		   if(value == null) value = "/dhtmljsp";

		   return  serverProps.getProperty("web.dhtml_jsp_path",value);
		}
		// Keys outside the five handled above, including jsp.webapp.adhocreport, give an empty
		// string.
		return "";
	}




	/**
	 * getEnginePriority
	 * @return integer - translated thread priority
	 */
	public static int getEnginePriority(){
		// Maps level 0..4 onto Java thread priorities: 0 gives 1, 1 gives 3, 2 gives 5, 3 gives
		// Math.round(7.5f) = 8 and 4 gives 10.
		switch(KeepAliveInitValue) {
			case 0: return Thread.MIN_PRIORITY;
			case 1: return Math.round(3.0f);
			case 2: return Thread.NORM_PRIORITY;
			case 3: return Math.round(7.5f);
			case 4: return Thread.MAX_PRIORITY;
		}

		// Reached for levels outside 0..4, which addNotify() can store because it copies
		// engine.priority without clamping.
		return Thread.NORM_PRIORITY;
	}

	/**
	 * getInternalEnginePriority
	 * @return int - engine priority level, 0 to 4
	 */
	public static int getInternalEnginePriority(){

		return KeepAliveInitValue;
	}

	/**
	 * setInternalEnginePriority
	 * @param priority - engine priority level, clamped to 0 to 4
	 */
	public static void setInternalEnginePriority( int priority){

		// E.g. -3 becomes 0 and 9 becomes 4.
		if(priority < 0) priority = 0;
		if(priority>4) priority = 4;

		KeepAliveInitValue = priority;
	}




	/**
	 * Repeats the environment check, then forces the server properties to load again and
	 * revalidates the performance keys. Unlike check() it neither rebuilds paths nor calls
	 * cache(ExProperties).
	 */
	public static void recheck() throws Exception {

		{
			Object seed = new Object();
			// A null home is passed here, unlike check() and checkDBEnv(), which pass
			// getReportHome().
			Object[] res = ReportEnv.checkEnv(seed, null, 1);

			if(((Integer)res[0]).intValue() != seed.hashCode() % 126342217+126344669) {
				if(DEFAULT_SSL_KEYSTORE()) {
					 if(frame == null) {
					 	frame = new Frame();
					 	frame.show();
					 }
					 JOptionPane.showMessageDialog(frame, (String)res[1]);
				}
				System.err.println(res[1]);
				throw new JSRuntimeException((String)res[1]);
			}

		}

		// Clearing the loaded flag makes getServerProps() run addNotify() again, which builds a
		// new property object from the defaults and the file.
		getAdminMember = false;
		serverProps = getServerProps();
		// bQueueID() repairs the performance keys of the new set; cache(ExProperties) is not
		// called again, so the engine caches keep the sizes they were built with.
		bQueueID(serverProps);
	}

	/**
	 * Returns the name of the server Properties file.
	 * If a system property called servprop_file has been set, then its value is returned as
	 * the name of the server Properties file.  Otherwise, home_path/bin/server.properties is
	 * returned.
	 * @return String the name of the server properties file.
	 */
	public static String getServPropName() {
		String homePath = ReportEnv.homePath;
		String servPropPath = System.getProperty("servprop_file");
		if(servPropPath != null) {
			// The override is reported only when ServiceLogger.isLoggable(4, 4) allows it.
			if(ServiceLogger.isLoggable(4, 4))
			{
				ServiceLogger.logDebug(4670057,
										 servPropPath,
										 4);
			}
			return servPropPath;
		} else  {
			if(!homePath.endsWith(File.separator)) {
				homePath = homePath + File.separator;
			}
			return homePath + "bin" + File.separator + "server.properties";
		 }
	}

	/**
	 * Same base as the default server file, e.g. home /srv/rh gives
	 * /srv/rh/bin/clusterWeight.properties; unlike getServPropName() there is no system property
	 * override.
	 */
	public static String getClusterWeightPropName() {
		String homePath = ReportEnv.homePath;
		if(!homePath.endsWith(File.separator)) {
			homePath = homePath + File.separator;
		}
		return homePath + "bin" + File.separator + "clusterWeight.properties";
	}

	private static ExProperties getActiveRealm = null;



	/**
	 * This method will initialize the server properties to a empty property set
	 */

	public static void initEmptyServerProps() {
		// Does not touch the loaded flag, so a later getServerProps() still runs addNotify() if it
		// has not yet run, and that replaces this object.
		serverProps = new ExProperties();
	}

	/**
	* Loads the server properties if they have not been loaded yet
	* and returns them.
	*/
	public static ExProperties getServerProps() throws Exception{
			// The loaded flag is set only as the last step of addNotify(), so a load that throws
			// is attempted again in full on the next call.
			if(! getAdminMember ) {
					addNotify();
			}
			return serverProps;
	}

	/**
	 * clear() empties the current object first, so anyone holding it sees an empty set;
	 * addNotify() then installs a new one.
	 */
	public static void reloadServEnv() throws Exception {
		getAdminMember = false;
		serverProps.clear();
		addNotify();
	}

	/**
	 * True once addNotify() has finished; recheck(), reloadServEnv() and clearMem() reset it.
	 */
	private static boolean getAdminMember = false; // whether the server properties are loaded

	// Creates the cluster service, and the backup service on non-admin servers.
	private static void createClusterService(){
		// Roles must already be settled: QOIV() or WARNING() decide whether this server is admin
		// or backup and which host and ports it points at. port is the admin's RMI port and port2
		// this server's own; loc is only used in the error message.
		boolean isAdmin = isClusterAdminServer();
		String clusterAdminHost = getClusterAdminHost();
		int port = CSUtil.parseInt(getClusterAdminRMIPort());
		String loc = clusterAdminHost + ":" + port;
		int port2 = CSUtil.parseInt(getServerRMIPort());
		try{
			if (!isAdmin)
			{
				backupService = new JRBackupService(isClusterBackupServer());
				RemoteObjectFactory.register("BackupService", backupService);
			}
			// When a service already exists, its current and predefined members are passed on so a
			// rebuild keeps cluster membership; the predefined server list, when loaded, takes
			// precedence over the old predefined members.
			Member[] curr = null;
			ReportMember[] pred = null;
			if (clusterServ != null)
			{
				curr = clusterServ.getAllMembers();
				pred = clusterServ.getPredefinedMembers();
			}
			clusterServ = new JRClusterService(isAdmin,isClusterBackupServer(),clusterAdminHost,
											 port,port2,getBoolean,
											(getCachedRptNames == null)?pred:getCachedRptNames.getServerList(),
											curr, getClusterHeartBeatInterval(),getClusterHeartBeatMaxRetries());
		}
		catch(Exception e){
			ServiceLogger.logError(e);
			// Runtime failures become JSRuntimeException 650005 naming the admin location, e.g.
			// host a with port 1129 gives [a:1129]; checked exceptions are only logged, and
			// clusterServ keeps its previous value.
			if (e instanceof RuntimeException){
				throw new JSRuntimeException(650005, new Object[]{"["+loc+ "]"}, null);
			}
		}
	}

	// Removes the resource directory properties.
	private static void INFO(){
		// Used for servers that are neither admin nor backup: the shared directory keys are
		// removed, so this server keeps the home-relative paths that check() set.
		serverProps.remove("resource.share.properties.dir");
		serverProps.remove("resource.share.realm.dir");
		serverProps.remove("resource.root");
	}


	// Resolves the resource directories; returns the error messages for missing ones, or null.
	private static String KeepAliveInitValue(){
		// Resolves the shared properties, realm and resource root directories named in
		// serverProps, storing canonical paths with a trailing separator. It returns null when
		// every configured directory exists, otherwise the concatenated messages for the missing
		// ones; addNotify() ignores the result and changReporthome() throws it.
		String ret = null;
		/** The propertiesPath is the shared properties directory. ***/
		String tmp = serverProps.getProperty("resource.share.properties.dir", "");
		if(tmp != null && tmp.length() != 0){
			File shareDir = new File(tmp);

			// A missing properties directory is created, yet its message is still added to the
			// result.
			if(!shareDir.exists()) {
				shareDir.mkdirs();
				ServiceLogger.logError(2670058, tmp ,2);
				ret = JSvrResource.getDebug(2670058, tmp);
			}

			try {
				// The canonical form is preferred; if it cannot be computed, the configured text
				// is used with a separator appended.
				propertiesPath = shareDir.getCanonicalPath() + File.separator;
			} catch(IOException ie) {
				propertiesPath = tmp;

				if(!propertiesPath.endsWith(File.separator)) {
					propertiesPath = propertiesPath + File.separator;
				}
			}

            if(ServiceLogger.isLoggable(4, 4))
                  ServiceLogger.logDebug(4670059, tmp ,4);
		}
		/**
		 * The realmsPath is the path where the realm information is stored.
		 */
		tmp = serverProps.getProperty("resource.share.realm.dir", "");

		if(tmp != null && tmp.length() != 0) {
			File realm = new File(tmp);

			if(!realm.exists()) {
				ServiceLogger.logError(2670060, tmp, 2);
				String msg = JSvrResource.getDebug(2670060, tmp);
				// Messages are joined with no separator, so two missing directories give both
				// texts back to back.
				ret = (ret == null) ? msg : ret + msg;
			} else {
				try {
					realmsPath = realm.getCanonicalPath() + File.separator;
				} catch (IOException e) {
					realmsPath = tmp;
					if (!realmsPath.endsWith(File.separator)) {
						realmsPath = realmsPath + File.separator;
					}
				}
	            if(ServiceLogger.isLoggable(4, 4))
	                ServiceLogger.logDebug(4670061, tmp ,4);
			}
		}
		// Whatever realmsPath ends up as, configured or home-relative, it is created here when
		// absent. mkdir() makes only the last level, so a missing parent leaves it uncreated at
		// this point; addNotify() later calls mkdirs() on it.
		File realm = new File(realmsPath);
		if (!realm.exists()){
			realm.mkdir();
			try {
				realmsPath = realm.getCanonicalPath() + File.separator;
			} catch (IOException e) {
				realmsPath = tmp;
				if (!realmsPath.endsWith(File.separator)) {
					realmsPath = realmsPath + File.separator;
				}
			}
		}

		/**
		 * The resourceRootPath is the root directory of the resources.
		 */
		tmp = serverProps.getProperty("resource.root", "");

		// A missing resource root is reported, and resourceRootPath keeps its previous value.
		if(tmp != null && tmp.length() != 0) {
			File root = new File(tmp);

			if(!root.exists()) {
				ServiceLogger.logError(2670062, tmp , 2);
				String msg = JSvrResource.getDebug(2670062, tmp);
				ret = (ret == null) ? msg : ret + msg;
			} else {
				try {
					resourceRootPath = root.getCanonicalPath() + File.separator;
				} catch (IOException e) {
					resourceRootPath = tmp;
					if (!resourceRootPath.endsWith(File.separator)) {
						resourceRootPath = resourceRootPath + File.separator;
					}
				}
	            if(ServiceLogger.isLoggable(4, 4))
	                ServiceLogger.logDebug(4670063, tmp ,4);
			}
		}
		return ret;
	}
	/*
		The following section parses the value of the jrs.admin.server system property
		to find the active admin server.
	*/
	private static boolean getAllByName = false;
	private static boolean getAllMembers = true; // whether this server is the cluster admin
	/**
	 * Backup role, returned by isClusterBackupServer(); QOIV() and WARNING() set it.
	 */
	private static boolean getBackupPriority = false;
	/**
	 * Local RMI host from server.rmi.host, set by addNotify() with localhost when the key is
	 * missing; on the admin, getClusterAdminHost() prefers it over getByName.
	 */
	private static String getBoolean = null;
	private static String getByName = null; // admin host
	private static String getBytes = null; // admin port
	private static String getCachedCatNames = null; // server RMI port
	/**
	 * Predefined server list loaded from bin/server.list by WARNING(); it stays null unless
	 * WARNING() ran, and clearMem() clears it.
	 */
	private static PredefinedServerList getCachedRptNames = null;
	private static String getCanonicalPath; // log name
	/**
	 * getPredefinedServerList
	 *
	 * @return PredefinedServerList - the predefined server list, or null if it has not been loaded
	 */
	public static PredefinedServerList getPredefinedServerList(){
		// Null unless WARNING() has loaded the list.
		return getCachedRptNames;
	}

	/**
	 * hasResourceDirs
	 *
	 * This method checks if the resource directories from the server properties file
	 * exist.
	 * @return boolean - true if the resource directories exist. false otherwise.
	 */
	private static boolean hasResourceDirs(){

		// All four shared directories (properties, realm, resource root and history) must be
		// configured and exist; any missing one gives false. QOIV() uses the answer to decide
		// whether a server may act as backup.
		String res = serverProps.getProperty("resource.share.properties.dir");

		if(res ==null || res.length() == 0){
			return false;
		}
		else{
			File f = new File(res);
			if(!f.exists()){
				return false;
			}
		}

		res = serverProps.getProperty("resource.share.realm.dir");
		if(res ==null || res.length() == 0){
			return false;
		}
		else{
			File f = new File(res);
			if(!f.exists()){
				return false;
			}
		}

		res = serverProps.getProperty("resource.root");
		if(res ==null || res.length() ==0){
			return false;
		}
		else{
			File f = new File(res);
			if(!f.exists()){
				return false;
			}
		}

		// Unlike KeepAliveInitValue(), this check also requires the history directory.
		res = serverProps.getProperty("resource.share.hist.dir");
		if(res ==null || res.length() ==0){
			return false;
		}
		else{
			File f = new File(res);
			if(!f.exists()){
				return false;
			}
		}

		return true;
	}
	// Replaces an unknown host with the local host and an invalid port with the default port.
	private static void checkHostAndPort(String hostProp, String portProp, boolean adminPort)
	{
		// A host that cannot be resolved, or is missing, is replaced by the local host's address
		// text from getLocalHostName().
		String tmp = serverProps.getProperty(hostProp);

		if(tmp != null) {
			try {
				InetAddress.getByName(tmp);
			} catch (UnknownHostException e) {
				serverProps.setProperty(hostProp, getLocalHostName());
			}
		} else {
			serverProps.setProperty(hostProp, getLocalHostName());
		}
		// A missing or non-integer port gets 1129 when adminPort is true, else 1130; e.g. abc
		// becomes 1129 for an admin entry. Integer.parseInt accepts negative numbers, so those
		// pass unchanged.
		tmp = serverProps.getProperty(portProp);

		if(tmp != null) {
			try {
				Integer.parseInt(tmp);
			} catch (NumberFormatException e) {
				if (adminPort)
					serverProps.setProperty(portProp,  String.valueOf(1129));
				else
					serverProps.setProperty(portProp, String.valueOf(1130));
			}
		} else {
			if (adminPort)
				serverProps.setProperty(portProp,  String.valueOf(1129));
			else
				serverProps.setProperty(portProp,  String.valueOf(1130));
		}
	}
	// Validates the cluster properties and determines the admin server.
	private static void QOIV()
	{

		// Validates the cluster keys, then settles this server's role and its admin host and
		// ports. A non-blank jrs.admin.server system property names the admin directly and makes
		// this server an ordinary member; otherwise the roles come from cluster.server.admin and
		// cluster.server.backup.
		String property = System.getProperty("jrs.admin.server");

		String tmp = serverProps.getProperty("cluster.server.admin");
		if(tmp != null) {
			tmp = tmp.trim();

			// Bad text is overwritten with true in serverProps, but tmp keeps the trimmed
			// original; the host and port checks below test tmp, while admin reads the stored
			// value.
			if(!(tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("false"))) {

				//bad data
				serverProps.setProperty("cluster.server.admin",   "true");
			}
		} else {
			tmp = "true";
			serverProps.setProperty("cluster.server.admin",   tmp);
		}
		boolean admin = serverProps.getProperty("cluster.server.admin", true);

		String backup = serverProps.getProperty("cluster.server.backup");

		if(backup != null) {
			backup = backup.trim();

			if(!(backup.equalsIgnoreCase("true") || backup.equalsIgnoreCase("false"))) {
				//bad data
				serverProps.setProperty("cluster.server.backup",   "false");

			}
		} else serverProps.setProperty("cluster.server.backup",  "false");

		boolean backupAdmin = serverProps.getProperty("cluster.server.backup", false);

		// An admin only needs its own RMI host and port, with the port defaulting to 1129; a
		// member checks its own pair with default 1130 and the admin pair with default 1129.
		if (tmp.equalsIgnoreCase("true"))
		{
			checkHostAndPort("server.rmi.host", "server.rmi.port",true );

		}
		else
		{
			checkHostAndPort("server.rmi.host", "server.rmi.port", false);

			checkHostAndPort("cluster.admin.rmi.host", "cluster.admin.rmi.port", true);

		}
		String host = serverProps.getProperty("cluster.admin.rmi.host");
		String port = serverProps.getProperty("cluster.admin.rmi.port");
		String sport = serverProps.getProperty("server.rmi.port");
		// server.rmi.port is tested once more before it is cached, so getCachedCatNames ends up
		// holding parseable text.
		if(sport != null) {
			try {
				Integer.parseInt(sport);
			} catch (NumberFormatException e) {
				if (tmp.equalsIgnoreCase("true"))
					serverProps.setProperty("server.rmi.port",  String.valueOf(1129));
				else
					serverProps.setProperty("server.rmi.port", String.valueOf(1130));
			}
		} else {
			if (tmp.equalsIgnoreCase("true"))
				serverProps.setProperty("server.rmi.port",  String.valueOf(1129));
			else
				serverProps.setProperty("server.rmi.port",  String.valueOf(1130));
		}

		getCachedCatNames = serverProps.getProperty("server.rmi.port");
		// The fixed RMI server port becomes 0 when missing or non-numeric.
		String fixedPort = serverProps.getProperty("server.rmiserver.fixed_port");

		if(fixedPort != null) {
			try {
				Integer.parseInt(fixedPort);
		   } catch (NumberFormatException e) {

				serverProps.setProperty("server.rmiserver.fixed_port",   "0");
			}
		} else {
			serverProps.setProperty("server.rmiserver.fixed_port",   0);
		}

		// Missing or non-boolean values become true here; the immediate-update key below defaults
		// to false in the same way.
		String sendConcurrent = serverProps.getProperty("cluster.send_concurrent_reports");

		if(sendConcurrent !=  null) {
			sendConcurrent = sendConcurrent.trim();

			if(!(sendConcurrent.equalsIgnoreCase("true") || sendConcurrent.equalsIgnoreCase("false"))) {
				//bad data
				serverProps.setProperty("cluster.send_concurrent_reports",   "true");

			}
		}
		else serverProps.setProperty("cluster.send_concurrent_reports",   "true");

		String immedUpdate = serverProps.getProperty("cluster.update_concurrent_reports_immediately");

		if(immedUpdate !=  null) {
			immedUpdate = immedUpdate.trim();

			if(!(immedUpdate.equalsIgnoreCase("true") || immedUpdate.equalsIgnoreCase("false"))) {
				//bad data
				serverProps.setProperty("cluster.update_concurrent_reports_immediately",   "false");

			}
		}
		else serverProps.setProperty("cluster.update_concurrent_reports_immediately",  "false");

		// No override: roles come from the properties. An admin calls WARNING(), which may hand
		// the admin role to a reachable backup listed in server.list.
		if(property == null || property.trim().length() == 0)	{
			getAllMembers = admin;
			getBackupPriority = backupAdmin;
			getByName = host;
			getBytes = port;
			if (getAllMembers)
			{
				WARNING();
			}
			// A backup that lacks any of the four shared directories loses its backup role.
			if(!getAllMembers && getBackupPriority  && !hasResourceDirs() ){
				getBackupPriority = false; // this server is not set up as a backup server.
			}
		}else{

			// Override forms are host:port, a bare port or a bare host. E.g. 7000 gives the local
			// host address with port 7000, hostA gives hostA:1129 when hostA resolves, and hostA:
			// or :7000 fill the empty part with 1129 or the local host.
			String hname = "";
			String pnum = "";
			int index = property.indexOf(":");

			// Without a colon, text that parses as an integer is a port; anything else must
			// resolve as a host, or JSRuntimeException 650006 is thrown.
			if(index == -1 ){
				//then it is just a hostname or port number.
				try{
					Integer.parseInt(property);
					hname = getLocalHostName();
					pnum = property;
				}catch(NumberFormatException e){
					//must be a host name
					try{
						InetAddress.getByName(property);
						hname = property;
						pnum = String.valueOf(1129);
					}catch(UnknownHostException e1){
						throw new JSRuntimeException(650006,  new Object[]{property},null);
					}
				}
			}else{
				// With a colon, an unresolvable host or a non-numeric port throws
				// JSRuntimeException 650007.
				hname = property.substring(0, index);
				pnum = property.substring(index +1);
			}
			if(hname.length() != 0){
				try{
					InetAddress.getByName(hname);
				}catch(UnknownHostException e){
					throw new JSRuntimeException(650007, new Object[]{property},null);
				}
			}else
				hname = getLocalHostName(); // default is local
			if(pnum.trim().length() != 0){
				try{
					Integer.parseInt(pnum);
				}catch(NumberFormatException e){
					throw new JSRuntimeException(650007, new Object[]{property},null);
				}
			}else
				pnum = String.valueOf(1129); //default
			// Any override makes this server a non-admin member pointing at the named admin.
			getAllMembers = false;
			getByName = hname;
			getBytes = pnum;

			// A server configured as admin takes cluster.admin.rmi.port as its own RMI port and
			// becomes a backup only when all four shared directories exist.
			if (admin)
			{
				getCachedCatNames = port;
				if(hasResourceDirs()){
					getBackupPriority = true; // this server contains the resource project.
				}else
					getBackupPriority = false;
			}

		}
		if(ServiceLogger.isLoggable(4, 4))
		{
			ServiceLogger.logDebug( 4670064,
									new Object[]{String.valueOf(getAllByName), String.valueOf(getAllMembers), String.valueOf(getBackupPriority), getByName, getBytes, getBoolean, getCachedCatNames}, 4);
		}
	}
	// Loads the predefined server list and looks for a reachable backup server to act as admin.
	private static void WARNING(){

		// Runs on the admin: loads bin/server.list, and an empty list gets this admin as its first
		// entry and is saved. Otherwise the admin entry is synchronized, then each entry with
		// backup priority above 0 is asked over RMI for its admin member. The first that answers
		// becomes the admin and this server turns into a backup; if none answers, the roles stay
		// unchanged. Failures are logged.
		String homePath = ReportEnv.homePath;
		if(!homePath.endsWith(File.separator)) {
			homePath = homePath + File.separator;
		}
		String propsDirName = homePath + "bin";
		try
		{
			getCachedRptNames = new PredefinedServerList(propsDirName, "server.list");
			if (getCachedRptNames.isEmpty())
			{
				getCachedRptNames.add( new JRReportMember( getClusterAdminHost(), getClusterAdminRMIPort() ) );
				getCachedRptNames.save();
			}
			else
			{
				getCachedRptNames.synchronizeAdminServer( getClusterAdminHost(), getClusterAdminRMIPort() );
                JRReportMember[] list = getCachedRptNames.getServerList();
				for(int i=0; i<list.length;i++){

					if(list[i].getBackupPriority() > 0){
						// call the getAdminMember method and see if it works...
						try{
							String loc = "//" + list[i].getHost() + ":" + list[i].getPort() + "/" + "MemberManager";
							MemberManager mm = (MemberManager)RemoteObjectFactory.getRemoteObject(
								list[i].getHost(),
								Integer.parseInt(list[i].getPort()),
								"MemberManager");
							// An exception from the lookup or from this call is logged at level 3
							// and the loop moves on to the next entry.
							mm.getAdminMember();
							getByName = list[i].getHost();
							// The configured cluster.admin.rmi.port becomes this server's RMI
							// port, and the answering member's port becomes the admin port. E.g.
							// with 1129 configured and member hostB:1140, the own RMI port becomes
							// 1129 and the admin becomes hostB:1140.
							if (getBytes != null)
								getCachedCatNames = getBytes; // reset the rmi port to the new port.
							getBytes = list[i].getPort();
							getAllMembers = false;
							getBackupPriority = true;
							return; // found one...
						}catch(Exception e){
							ServiceLogger.logError(e,3);
						}
					}
				}
			}
		}catch(Exception e){
			ServiceLogger.logError(e);
		}

	}


	/**
	 * This sets the log name.
	 */

	public static void setLogName(String  logName) {
        // Stored in getCanonicalPath, the field of that name; the value is not checked.
        getCanonicalPath = logName;
    }

	// Sets the defaults of the log configuration properties.
	private static void add()
	{
		// Defaults apply only to absent keys, so an explicit empty value stays.
		if(!serverProps.containsKey("log.config.filename"))
			serverProps.setProperty("log.config.filename", "LogConfig.properties");

		if(!serverProps.containsKey("log.config.update"))
			serverProps.setProperty("log.config.update", "false");

		if(!serverProps.containsKey("log.config.update.interval"))
			serverProps.setProperty("log.config.update.interval", "60000");
	}

	// Moves the log properties, except log.config ones, out of the server properties.
	private static Properties addElement()
	{
		// Moves each key that starts with log. but not log.config into a new set, removing it from
		// serverProps. E.g. log.file moves, log.config.update stays, and logx stays because it
		// lacks the dot.
		Properties p = new Properties();

		for(Enumeration e = serverProps.keys();e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			if(key.startsWith("log.") && !key.startsWith("log.config"))
				p.setProperty(key, (String)serverProps.remove(key));
		}

		return p;
	}

	/**
	 * Fields here cache values loaded by addNotify() for getters further down: append is
	 * monitor.number.savereport, buildResourceAndSecurity is loadbalance.type,
	 * cacheCatalogRefClass the commit interval and cacheReportRefClass the mail send size. Several
	 * share a name with a method, which Java keeps apart.
	 */
	private static int append = 2;

	private static int buildResourceAndSecurity = 0;

	private static int cacheCatalogRefClass = 60;

	private static String cacheReportRefClass = "2000";

	/**
	 * checkEnv is the dynamic class directory and checkEnvWithoutExpired the folder-selector root
	 * directory, both set in addNotify().
	 */
	private static String checkEnv = null;

	private static String checkEnvWithoutExpired = null;

	/**
	 * Report wait timeout in milliseconds: the 170 second default times 1000.
	 */
	private static long checkExpired = 170 * 1000L;

	private static String checkIntegrality = null;

	/**
	 * Web paths used by the getters: clear the design servlet, close the skin directory, contains
	 * and containsKey the DHTML servlet and its entry, copyInto help, databases the DHTML JSP and
	 * decode the report servlet. addNotify() sets them from serverProps, and updateServletPaths()
	 * prefixes them with the request context path.
	 */
	private static String clear = "/webreporting";

	private static String close = "/skin";

	private static String contains = "/dhtml";

	private static String containsKey = "/jrdhtml";

	private static String copyInto = "/help";

	private static String databases = "/dhtmljsp";

	private static String decode = "/jrserver";

	/**
	 * delete holds performance.commit.thread and destroy holds engine.single_thread, both read by
	 * addNotify().
	 */
	private static boolean delete = false;

	private static boolean destroy = true;

	public static String adminRealm = null;

	private static void addNotify() throws Exception {

		// Loads the server properties once and applies them in order: defaults, file, legacy-key
		// renaming, log extraction, save, logging, RMI and cluster settings, shared directories,
		// workspaces, cluster services, security and then the many cached values. Each step relies
		// on state set by the earlier ones, so reordering changes the results.
		if (getAdminMember) {
			return;
		}

		String servPropName = getServPropName();
		Properties properties = null;

		// A new object replaces any previous one, and loadDefProps() fills it before the file is
		// read, so values from server.properties override the defaults.
		serverProps = new CreateDefExProperties(true);

		loadDefProps();

		try {
			// An IOException, such as a missing file, skips renaming, log extraction and the save;
			// properties then stays null and only a message is printed.
			serverProps.load(servPropName); // get values from "server.properties".
			getOldProperties(); // support for historical "server.properties" file.
			// The log keys are taken out before app() saves, so the saved file no longer contains
			// them.
			properties = addElement();
			app();
		} catch (IOException e) {
			JDebug.INFO("Creating server.properties file " + servPropName + "...");
			System.out.println("Creating server.properties file " + servPropName
					+ "...");
		}
		binPath();

		String fontPath;
		// A jreport.server.font.path system property takes precedence even when empty, and an
		// empty value then leaves the font path unset.
		if (System.getProperties().containsKey("jreport.server.font.path"))
			fontPath = System.getProperty("jreport.server.font.path");
		else
			fontPath = serverProps.getProperty("server.font.path");

		try {
			// Only an existing directory is passed to Env.setFontPath(), after a separator is
			// appended; any exception is logged as a warning.
			if (fontPath != null && fontPath.trim().length() != 0) {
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
		// The log-config defaults from add() are in place before ServiceLogger.init() receives the
		// server set and the extracted log keys.
		ServiceLogger.init(serverProps, properties);

		// backupService() is true with a cluster licence or with the RMI server or monitor
		// enabled. The local RMI host is then checked: an unresolvable name is only reported and
		// kept, and a missing one becomes localhost.
		if (backupService()) {
			getBoolean = serverProps.getProperty("server.rmi.host");
			if (getBoolean != null) {
				try {
					InetAddress.getByName(getBoolean);
				} catch (UnknownHostException e) {
					System.out.println("The IP bundled on the server.rmi.host is invalid.");
					ServiceLogger.logError(e);
				}
			} else {
				getBoolean = "localhost";
				serverProps.setProperty("server.rmi.host", getBoolean);
			}

			String fixedPort = serverProps.getProperty("server.rmiserver.fixed_port");
			if (fixedPort != null) {
				try {
					Integer.parseInt(fixedPort);
				} catch (NumberFormatException e) {
					serverProps.setProperty("server.rmiserver.fixed_port", "0");
				}
			} else {
				serverProps.setProperty("server.rmiserver.fixed_port", 0);
			}
		}

		// A non-blank server.rmi.auth_file is handed to RemoteObjectFactory before any remote
		// object is set up below.
		String authFile = serverProps.getProperty("server.rmi.auth_file");
		if (authFile != null && authFile.trim().length() != 0) {
			RemoteObjectFactory.setAuthFile(authFile);
		}

		// With a cluster licence the roles are settled here; QOIV() runs unless getAllByName and
		// the admin role are both set, in which case only the predefined list is reinitialized.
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
			// Without a cluster licence but with RMI enabled, the RMI port defaults to 1129 on an
			// admin and 1130 otherwise; getAllMembers starts as true, so a standalone server gets
			// 1129.
			String rmiPort = serverProps.getProperty("server.rmi.port");
			if (rmiPort != null) {
				try {
					Integer.parseInt(rmiPort);
				} catch (NumberFormatException e) {
					if (isClusterAdminServer()) {
						serverProps.setProperty("server.rmi.port", String.valueOf(1129));
					} else {
						serverProps.setProperty("server.rmi.port", String.valueOf(1130));
					}
				}
			} else {
				if (isClusterAdminServer()) {
					serverProps.setProperty("server.rmi.port", String.valueOf(1129));
				} else {
					serverProps.setProperty("server.rmi.port", String.valueOf(1130));
				}
			}
			getCachedCatNames = serverProps.getProperty("server.rmi.port");
		}

		// Admin and backup servers resolve the shared directories, and the returned messages are
		// ignored here; other servers drop the directory keys.
		if (isClusterAdminServer() || isClusterBackupServer()) {
			KeepAliveInitValue();
		} else {
			INFO();
		}

		// getActiveRMIPort() parses the cached RMI port, with 1130 as fallback.
		if (backupService()) {
			RemoteObjectFactory.init(getActiveRMIPort(), homePath);
		}

		// Read with default true; loadDefProps() also stores true, so the publish service
		// registers unless the file turns the monitor off.
		boolean monitorEnabled = serverProps.getProperty(
				"server.rmimonitor.enable", true);
		PublishService service = PublishService.newInstance();
		if (monitorEnabled) {
			service.registerToManager();
		}

		// The path is a slash, homePath, bin, the separator and dbconfig.xml; homePath is used as
		// is, so it must already end with a separator.
		String dbConfigPath = new StringBuffer().append("/").append(homePath)
				.append("bin").append(File.separator).append("dbconfig.xml")
				.toString();
		Properties properties1 = new Properties();
		Properties servEnv = ServerEnvBuilder.servEnv;

		// The workspace manager receives the active realm as the workspace name.
		properties1.setProperty("active.workspace", getActiveRealm());
		// Only standalone, admin and backup servers get a systables datasource. A non-blank
		// jreport.datasource.systables in ServerEnvBuilder.servEnv wins over the file URL built
		// from dbConfigPath, and the profiling datasource below follows the same rule.
		if (!hasClusterLicense() || isClusterAdminServer() || isClusterBackupServer()) {
			String systablesSource = servEnv.getProperty("jreport.datasource.systables");
			if (systablesSource == null || systablesSource.trim().length() == 0) {
				systablesSource = "file://" + dbConfigPath;
			}
			properties1.setProperty("datasource.systables", systablesSource);
		}

		boolean profilingEnabled = serverProps.getProperty(
				"server.profiling.enable", false);
		if (profilingEnabled) {
			String profilingSource = servEnv.getProperty("jreport.datasource.profiling");
			if (profilingSource == null || profilingSource.trim().length() == 0) {
				profilingSource = "file://" + dbConfigPath;
			}

			properties1.setProperty("datasource.profiling", profilingSource);
		}

		try {
			// System.exit(-1) ends the whole JVM, not only this server component.
			WorkspaceManager.createInstance(properties1);
		} catch (Throwable e) {
			// the server cannot run without its workspaces
			e.printStackTrace();
			ServiceLogger.logError(e);
			System.exit(-1);
		}

		// Backup cluster save systables datasource information
		if (isClusterBackupServer()) {
			try {
				String activeRealmName = serverProps.getProperty("server.realm.active");
				// A backup copies the admin's systables settings for the active realm, creating
				// the workspace and database entries when this server lacks them. Any failure is
				// logged and start-up continues.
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
				// An embedded HSQLDB file URL is rewritten to the same file name under this
				// server's propertiesPath; a jdbc:hsqldb:hsql: server URL is left alone, and for
				// other drivers the url and driver are not copied.
				if ("org.hsqldb.jdbcDriver".equals(driver) && !url.startsWith("jdbc:hsqldb:hsql:")) {
					dbInfo.remove("url");
					// E.g. jdbc:hsqldb:/a/b/systables gives hsqlPath /a/b/systables; its parent
					// /a/b has length 4, so the substring from index 5 is systables, and the new
					// URL is jdbc:hsqldb: plus propertiesPath plus systables.
					String hsqlPath = url.substring("jdbc:hsqldb:".length());
					String dbFileName = hsqlPath.substring(new File(hsqlPath).getParent().length() + 1);
					StringBuffer buffer = new StringBuffer();
					buffer.append("jdbc:hsqldb:").append(propertiesPath).append(dbFileName);
					database.setProperty("url", buffer.toString());
					database.setProperty("encrypt-sign", dbInfo.getProperty("encrypt-sign"));
					database.setProperty("driver", driver);
				}

				if ("jet.server.db.adapter.AccessDriver".equals(driver)) {
					database.setProperty("classpath", null);
				}
				// Saved only after the database entry has been adjusted.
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

		// With a cluster licence the cluster service is built now that the roles are known.
		// Without one, getAllMembers keeps its value, true unless changed earlier, and a server
		// that is not admin stops with JSRuntimeException 650008.
		if (hasClusterLicense()) {
			createClusterService();
		} else if (!isClusterAdminServer()) {
			throw new JSRuntimeException(650008);
		}

		// append() writes the version and the system properties to the event log.
		append();

		// Check that the shared history directory exists.
		String histDir = serverProps.getProperty("resource.share.hist.dir", "");
		if (histDir != null && histDir.length() != 0) {
			File file = new File(histDir);
			// A missing history directory is logged, and histPath keeps its previous value, null
			// on the first load, so isSharedHistDir() stays false; the temp directory below
			// follows the same rule.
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

		String tempDir = serverProps.getProperty("resource.share.temp.dir", "");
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

		// This is the no-argument buildResourceAndSecurity(), which fills the SSL defaults.
		buildResourceAndSecurity(); // resource, security, and profile initialization.

		// init() runs once until clearMem() resets its flag; on a non-admin it pulls common
		// settings from the admin, which needs the admin host and port settled above.
		init(); // Realm initialization.

		// mkdirs() creates the realm directory together with any missing parents.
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
				serverProps);

		// Engine priority (default 2)
		KeepAliveInitValue = serverProps.getProperty("engine.priority", 2);

		// Null falls back to 2000, the same value loadDefProps() stores.
		cacheReportRefClass = serverProps.getProperty("server.mail.send_size", "");
		if (cacheReportRefClass == null) {
			serverProps.setProperty("server.mail.send_size", "2000");
			cacheReportRefClass = "2000";
		}

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.mail.send_size", cacheReportRefClass },
					4);
		}

		// The null fallback uses homePath, while loadDefProps() builds its default from
		// originalHomePath.
		checkEnv = serverProps.getProperty("server.dynamic.class.dir", "");
		if (checkEnv == null) {
			checkEnv = homePath + "dynamicclasses";
			serverProps.setProperty("server.dynamic.class.dir", checkEnv);
		}

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.dynamic.class.dir", checkEnv }, 4);
		}

		// The folder-selector root defaults to an empty string, which loadDefProps() also stores.
		checkEnvWithoutExpired = serverProps.getProperty("web.page.option.rootdir_of_folder_selector", "");
		if (checkEnvWithoutExpired == null) {
			serverProps.setProperty("web.page.option.rootdir_of_folder_selector", "");
			checkEnvWithoutExpired = "";
		}

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.page.option.rootdir_of_folder_selector",
					checkEnvWithoutExpired }, 4);
		}

		getRemoteHost = serverProps.getProperty(
				"server.get_remote_host", false);

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.get_remote_host", String.valueOf(getRemoteHost) },
					4);
		}

		// The default public catalog falls back to /SampleReports/SampleReports.cat, the same path
		// loadDefProps() stores.
		checkIntegrality = serverProps.getProperty("resource.default_public_catalog", "");
		if (checkIntegrality == null) {
			serverProps.setProperty("resource.default_public_catalog", "/SampleReports/SampleReports.cat");
			checkIntegrality = "/SampleReports/SampleReports.cat";
		}

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"resource.default_public_catalog", checkIntegrality }, 4);
		}

		// Cached for getUseURLHandler(); true when the key is missing.
		equals = serverProps.getProperty(
				"httpserver.check_jdk13_for_jasper", true);

		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"httpserver.check_jdk13_for_jasper", String.valueOf(equals) }, 4);
		}

		// Cached for getOndemandUserMaxRecords() with default 100; the lagging time below defaults
		// to 5 * 60 = 300.
		equalsIgnoreCase = serverProps.getProperty("server.ondemandlist.user_max_records", 100);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.ondemandlist.user_max_records",
					String.valueOf(equalsIgnoreCase) }, 4);
		}
		err = serverProps.getProperty("server.ondemandlist.clearrecord_lagging_time", 5 * 60L);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.ondemandlist.clearrecord_lagging_time",
					String.valueOf(err) }, 4);
		}
		// Auto-recover settings default to 0 retries, an interval of 30 and no recreation of
		// results, matching loadDefProps().
		exists = serverProps.getProperty("server.auto_recover_task.max_times", 0);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.auto_recover_task.max_times",
					String.valueOf(exists) }, 4);
		}

		exit = serverProps.getProperty("server.auto_recover_task.interval", 30L);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.auto_recover_task.interval",
					String.valueOf(exit) }, 4);
		}

		get = serverProps.getProperty("server.auto_recover_task.recreate_all_results", false);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"server.auto_recover_task.recreate_all_results",
					String.valueOf(get) }, 4);
		}

		// Report execution wait time out, configured in seconds
		try {
			// The property is in seconds and the field in milliseconds. E.g. 60 gives 60000; a
			// missing key reads as -1, and -1 * 1000 is negative, so the field becomes 170000 and
			// 170 is written back.
			checkExpired = serverProps.getProperty("web.timeouts.report_wait", -1L) * 1000;
		} catch (Throwable ex) {
			checkExpired = -1;
		}
		if (checkExpired < 0) {
			checkExpired = 170 * 1000;
			serverProps.setProperty("web.timeouts.report_wait", 170);
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670073, new Object[] {
					"web.timeouts.report_wait",
					String.valueOf(checkExpired / 1000) }, 4);
		}
		try {
			// Zero, negative or unreadable values become 1000 and are written back.
			checkGraphicsEnv = serverProps.getProperty("httpserver.max.connections", -1);
		} catch (Throwable ex) {
			checkGraphicsEnv = -1;
		}
		if (checkGraphicsEnv <= 0) {
			checkGraphicsEnv = 1000;
			serverProps.setProperty("httpserver.max.connections", 1000);
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"httpserver.max.connections",
					String.valueOf(checkGraphicsEnv) }, 4);
		}

		try {
			// Each of the following reads sits in its own try; a read that throws either falls
			// back to a fixed value or is logged and leaves the field as it was.
			delete = serverProps.getProperty(
					"performance.commit.thread", false);
		} catch (Throwable ex) {
			delete = false;
		}
		try {
			// Default 60 when missing, 30 when the read throws.
			cacheCatalogRefClass = serverProps.getProperty(
					"performance.commit.interval", 60);
		} catch (Throwable ex) {
			cacheCatalogRefClass = 30;
		}

		try {
			// The style pool size falls back to 16 on error.
			endsWith = serverProps.getProperty("server.web.designer.style.pool.size", DEFAULT_WEB_DESIGNER_STYLE_POOL_SIZE);
		} catch (Throwable ex) {
			endsWith = DEFAULT_WEB_DESIGNER_STYLE_POOL_SIZE;
		}

		try {
			// A force flag that cannot be read stays false.
			isForceExcel = serverProps.getProperty("web.force_excel_download_dialog", false);
		} catch (Throwable ex) {
			isForceExcel = false;
		}

		try {
			isForcePdf = serverProps.getProperty("web.force_pdf_download_dialog", false);
		} catch (Throwable ex) {
			isForcePdf = false;
		}
		try {
			isForceRtf = serverProps.getProperty("web.force_rtf_download_dialog", false);
		} catch (Throwable ex) {
			isForceRtf = false;
		}
		try {
			isForcePs = serverProps.getProperty("web.force_ps_download_dialog", false);
		} catch (Throwable ex) {
			isForcePs = false;
		}
		try {
			isForceXml = serverProps.getProperty("web.force_xml_download_dialog", false);
		} catch (Throwable ex) {
			isForceXml = false;
		}
		try {
			isForceText = serverProps.getProperty("web.force_text_download_dialog", false);
		} catch (Throwable ex) {
			isForceText = false;
		}
		hasForce = isForceExcel || isForcePdf
				|| isForceRtf || isForcePs
				|| isForceXml || isForceText;

		// These two defaults are written only when the key is missing, so an explicit value in the
		// file stays.
		if (serverProps.getProperty("web.version.mark_unviewed") == null) {
			serverProps.setProperty("web.version.mark_unviewed", false);
		}

		if (serverProps.getProperty("server.enable.pagelevelsecurity") == null) {
			serverProps.setProperty("server.enable.pagelevelsecurity", true);
		}

		// Load balancing settings
		try {
			// The load-balancing type defaults to 0 and falls back to 0 on error; a failure to
			// read the custom class below is only logged.
			buildResourceAndSecurity = serverProps.getProperty("loadbalance.type", 0);
		} catch (Throwable ex) {
			buildResourceAndSecurity = 0;
		}

		try {
			cache = serverProps.getProperty("loadbalance.custom_class");
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			// The monitor reads below keep the field's previous value when a read throws, because
			// their catch blocks only log.
			monitorInterval = serverProps.getProperty("monitor.interval", 60);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			WARNING = serverProps.getProperty("monitor.refresh.interval", 10 * 1000L);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			add = serverProps.getProperty("monitor.cluster.refresh.interval", 10 * 1000L);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			addElement = serverProps.getProperty("monitor.overtime.running", 30 * 1000L);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			append = serverProps.getProperty("monitor.number.savereport", 2);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			addNotify = serverProps.getProperty("monitor.maxnumber.savereport", 20);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		try {
			bQueueID = serverProps.getProperty("monitor.maxminute.savereport", 2);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex, 3);
		}

		// engine.single_thread defaults to true and also falls back to true on error.
		try {
			destroy = serverProps.getProperty("engine.single_thread", true);
		} catch (Throwable ex) {
			destroy = true;
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"engine.single_thread", String.valueOf(destroy) }, 4);
		}

		// Read only for the debug log; isPipeline() reads the property again on every call.
		boolean htmlPipeline = false;
		try {
			htmlPipeline = serverProps.getProperty("performance.html.pipeline", false);
		} catch (Throwable ex) {
			htmlPipeline = false;
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"performance.html.pipeline",
					String.valueOf(htmlPipeline) }, 4);
		}

		exeGC = serverProps.getProperty("performance.exe_gc", false);
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"performance.exe_gc", String.valueOf(exeGC) }, 4);
		}

		// Called here so the output encoding is resolved and logged during the load; later calls
		// return the cached result.
		getOutputEncoding();

		// Web servlet and resource paths, with defaults when unset
		clear = serverProps.getProperty("web.design_servlet_path");
		if (clear == null || clear.trim().length() == 0) {
			clear = "/webreporting";
			serverProps.setProperty("web.design_servlet_path", "/webreporting");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.design_servlet_path", clear }, 4);
		}

		close = serverProps.getProperty("web.skin.dir");
		if (close == null || close.trim().length() == 0) {
			close = "/skin";
			serverProps.setProperty("web.skin.dir", "/skin");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] { "web.skin.dir", close }, 4);
		}

		contains = serverProps.getProperty("web.dhtml_servlet_path");
		if (contains == null || contains.trim().length() == 0) {
			contains = "/dhtml";
			serverProps.setProperty("web.dhtml_servlet_path", "/dhtml");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.dhtml_servlet_path", contains }, 4);
		}

		containsKey = serverProps.getProperty("web.dhtml_servlet_entry_path");
		if (containsKey == null || containsKey.trim().length() == 0) {
			containsKey = "/jrdhtml";
			serverProps.setProperty("web.dhtml_servlet_entry_path", "/jrdhtml");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.dhtml_servlet_entry_path", containsKey }, 4);
		}

		copyInto = serverProps.getProperty("web.help_servlet_path");
		if (copyInto == null || copyInto.trim().length() == 0) {
			copyInto = "/help";
			serverProps.setProperty("web.help_servlet_path", "/help");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.help_servlet_path", copyInto }, 4);
		}

		databases = serverProps.getProperty("web.dhtml_jsp_path");
		if (databases == null || databases.trim().length() == 0) {
			databases = "/dhtmljsp";
			serverProps.setProperty("web.dhtml_jsp_path", "/dhtmljsp");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.dhtml_jsp_path", databases }, 4);
		}

		decode = serverProps.getProperty("web.jreport_servlet_path");
		if (decode == null || decode.trim().length() == 0) {
			decode = "/jrserver";
			serverProps.setProperty("web.jreport_servlet_path", "/jrserver");
		}
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670072, new Object[] {
					"web.jreport_servlet_path", decode }, 4);
		}

		// adminRealm() here is the debug-logging helper, which logs the sendfile path under area
		// 4.
		ServerEnv.adminRealm("jsp.webapp.sendfile",
				serverProps.getProperty("jsp.webapp.sendfile", "/servlet/sendfile"),
				4);

		// A missing or blank IE realm-name option is stored as false.
		String useNewRealmName = serverProps.getProperty("web.ie.login.use_new_realm_name");
		if (useNewRealmName == null || useNewRealmName.trim().length() == 0)
			serverProps.setProperty(
					"web.ie.login.use_new_realm_name", "false");

		// A system property takes precedence over the server.properties value
		if (System.getProperty("com.mirevo.securityContextFactory") == null) {
			String contextFactory = serverProps.getProperty("com.mirevo.securityContextFactory");
			if (contextFactory != null) {
				System.setProperty("com.mirevo.securityContextFactory", contextFactory);
			}
		}

		// check.systables comes from ServerEnvBuilder.servEnv and must be exactly true.
		String checkProp = servEnv.getProperty("check.systables");
		boolean checkSystables = false;
		if (checkProp != null && "true".equals(checkProp))
			checkSystables = true;

		// Integrity is checked only on standalone or admin servers; an exception is printed and
		// the resource tree is reloaded anyway.
		if ((!hasClusterLicense() || isClusterAdminServer()) && checkSystables) {
			try {
				DBManager.checkIntegrality("systables");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			UserDataToolkit.reloadAllResourceTree();
		}
		// The flag is removed from both places after use, so a later reload in the same JVM skips
		// the check unless it is set again.
		servEnv.remove("check.systables");
		System.getProperties().remove("check.systables");

		// Set last: if any earlier step throws, the next getServerProps() call runs the whole load
		// again.
		getAdminMember = true;
		
	}
	/**
	 * Fixed ad hoc paths returned by getAdhocServletPath() and getAdhocJspPath(); no method in
	 * this class changes them.
	 */
	private static String createInstance = "/adhocreport";
	private static String customizeProps = "/adhoc";
	
	private static boolean getClusterPropertiesFromAdminServer = false;
	
	private static void adminRealm( String key, String value, int area )
	{
		// area goes both to the level check and to the log call; message 4670072 takes the key and
		// value pair.
		if ( ServiceLogger.isLoggable(4, area)  )
		{
			ServiceLogger.logDebug(4670072, new Object[]{ key, value }, area);
		}
	}
	private static boolean getClass = false;
	
	private static void init()
	{
		// getClass is a private boolean flag, not Object.getClass(); it makes init() run once
		// until clearMem() resets it.
		if ( getClass  )
			return;
		
		//ensure that the directory can be used.
		if ( ! realmsPath.endsWith(File.separator) )
			realmsPath += File.separator;
		if ( ServiceLogger.isLoggable(4, 4 ) )
		{
			ServiceLogger.logDebug(4670074, realmsPath, 4);
		}
	
		// Non-admin servers copy the shared settings from the admin's MemberMonitor.
		if ( ! isClusterAdminServer() )
		{
			getClusterPropertiesFromAdminServer( getClusterAdminHost(), CSUtil.parseInt( getClusterAdminRMIPort() ) );
		}
		
		//init done!
		getClass = true;
	}
	
	public static EventQueue getEventQueue() 
	{
		// addNotify() creates the publish service with PublishService.newInstance().
		return PublishService.getInstance().getEventQueue();
	}
	public static String getAdhocServletPath() {
		return createInstance;
	}
	public static String getAdhocJspPath() {
		return customizeProps;
	}
	public static String getDhtmlJspPath() {
		return databases;
	}
	public static String getJRServletPath() 
	{
		return decode;
	}

	/**
	 * E.g. a cached port of 1140 gives 1140; 1130 is passed to CSUtil.parseInt as the fallback for
	 * text it cannot parse.
	 */
	public static int getActiveRMIPort() 
	{
		return CSUtil.parseInt( getCachedCatNames , 1130);
	}
	public static void saveForDefault()
	{		
		// Public way to write the current serverProps to server.properties.
		app();
	}
	private static void app()
	{
		try{
			// Saves to the file getServPropName() names, with no header. Any Throwable is logged
			// as 2670075 and swallowed, so callers cannot tell whether the save worked.
			serverProps.save( getServPropName(), null );
		}catch(Throwable e){
			ServiceLogger.logError(2670075, e.getMessage(), 2);
			ServiceLogger.logError(e);
		}
	}
	
	private static void append()
	{
		// Each system property is appended on its own tab-indented line after the version text.
		String line_separtor = System.getProperty("line.separator") + "\t";
		StringBuffer logmsg = new StringBuffer(JSvrResource.getDebug(4670076,new Object[]{
			 app,String.valueOf(9),String.valueOf(0),String.valueOf(0),String.valueOf(900)}));
		// servicepack and updates are inherited values; each adds its own message only when
		// non-zero.
		if ( servicepack != 0 )
			logmsg.append( JSvrResource.getDebug(4670078, servicepack+"") ); 
		if ( updates != 0 )
			logmsg.append( JSvrResource.getDebug(4670077,updates+"") );
		Properties props = System.getProperties();
		Enumeration keys = props.propertyNames();
		while( keys.hasMoreElements() )
		{
			String  name = (String)keys.nextElement();
			// Names containing .separator or .vendor are left out, e.g. line.separator and
			// java.vendor.
			if ( name.indexOf(".separator") >= 0 ) continue;
			if ( name.indexOf(".vendor") >= 0 ) continue;
			logmsg.append(line_separtor + name + ": " + props.get(name) );
		}
		ServiceLogger.logEvent(logmsg.toString());
	}
	
	private static void bQueueID(ExProperties serverProps)
	{
		// The parameter shadows the static field of the same name, and every caller here passes
		// serverProps. Keep-alive is copied into HttpResponse.KeepAliveInitValue, so HTTP
		// responses follow it from then on.
		boolean keepalive = serverProps.getProperty("server.connection.keepalive",true);
		adminRealm( "server.connection.keepalive" , String.valueOf(keepalive), 6 );
		HttpResponse.KeepAliveInitValue = keepalive;
		
		if ( ServiceLogger.isLoggable(4, 4) )
		{
			ServiceLogger.logDebug(4670079, 4);
		}
		// Most blocks below share one pattern: a missing key, or text that is not a valid integer
		// or not true or false after trimming, is replaced by a fixed default; a valid value stays
		// as written, untrimmed.
		String temp = serverProps.getProperty("performance.catpoolsize");
		if ( temp!=null )
		{
			try{
				Integer.parseInt(temp);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("performance.catpoolsize",10);
			}
		}
		else
		{
			serverProps.setProperty("performance.catpoolsize",10);
		}
		
		//performance cachecat.
		String catCache = serverProps.getProperty("performance.cachecat");
		if ( catCache != null )
		{
			catCache = catCache.trim();
			if ( !catCache.equalsIgnoreCase("true") && !catCache.equalsIgnoreCase("false") )
			{
				serverProps.setProperty("performance.cachecat", true );
			}
		}
		else
		{
			serverProps.setProperty("performance.cachecat", true );
		}
		 
		String catPoolSize = serverProps.getProperty("performance.catpoolsize");
		if ( catPoolSize != null )
		{
			try{
				Integer.parseInt( catPoolSize );
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("performance.catpoolsize",10);
			}
		}
		else
		{
			serverProps.setProperty("performance.catpoolsize",10);
		}
		
		String cacheRptStr = serverProps.getProperty("performance.cacherpt");
		if ( cacheRptStr != null )
		{
			cacheRptStr = cacheRptStr.trim();
			if ( ! (cacheRptStr.equalsIgnoreCase("true") || cacheRptStr.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.cacherpt",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.cacherpt",true );
		}
		
		String preLoadCatItems = serverProps.getProperty("performance.preloadcatcls");
		if ( preLoadCatItems != null )
		{
			preLoadCatItems = preLoadCatItems.trim();
			if ( ! (preLoadCatItems.equalsIgnoreCase("true") || preLoadCatItems.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.preloadcatcls",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.preloadcatcls",true );
		}
		
		String preLoadRptClsItems = serverProps.getProperty("performance.preloadrptcls");
		if ( preLoadRptClsItems != null )
		{
			preLoadRptClsItems = preLoadRptClsItems.trim();
			if ( ! (preLoadRptClsItems.equalsIgnoreCase("true") || 
					preLoadRptClsItems.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.preloadrptcls",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.preloadrptcls",true );
		}
		
		String preLoadEngineClsItems = serverProps.getProperty("performance.preloadenginecls");
		if ( preLoadEngineClsItems != null )
		{
			preLoadEngineClsItems = preLoadEngineClsItems.trim();
			if ( ! (preLoadEngineClsItems.equalsIgnoreCase("true") || 
					preLoadEngineClsItems.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.preloadenginecls",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.preloadenginecls",true );
		}
		
		String loadFont = serverProps.getProperty("performance.loadfont");
		if ( loadFont != null )
		{
			loadFont = loadFont.trim();
			if ( ! (loadFont.equalsIgnoreCase("true") || loadFont.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.loadfont",false );
			}
		}
		else
		{
			serverProps.setProperty("performance.loadfont",false );
		}
		
		String compressStr = serverProps.getProperty("performance.compressio");
		if ( compressStr != null )
		{
			compressStr = compressStr.trim();
			if ( ! (compressStr.equalsIgnoreCase("true") || compressStr.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.compressio",false );
			}
		}
		else
		{
			serverProps.setProperty("performance.compressio",false );
		}
		
		String cacheImg = serverProps.getProperty("performance.cacheimg");
		if ( cacheImg != null )
		{
			cacheImg = cacheImg.trim();
			if ( ! (cacheImg.equalsIgnoreCase("true") || cacheImg.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.cacheimg",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.cacheimg",true );
		}
		
		String cacheAllImg = serverProps.getProperty("performance.cacheallimg");
		if ( cacheAllImg != null )
		{
			cacheAllImg = cacheAllImg.trim();
			if ( ! (cacheAllImg.equalsIgnoreCase("true") || cacheAllImg.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.cacheallimg",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.cacheallimg",true );
		}
		
		// The image pool size must lie strictly between 0 and 64*1024 = 65536 after
		// APIUtil.parseInt; e.g. 70000 is replaced by 10.
		String imgPoolSize = serverProps.getProperty("performance.imgpoolsize");
		if ( imgPoolSize != null )
		{
			int value = APIUtil.parseInt( imgPoolSize.trim() );
			if ( value <= 0 || value >= 64*1024 )
			{
				serverProps.setProperty("performance.imgpoolsize",10);
			}
		}
		else
		{
			serverProps.setProperty("performance.imgpoolsize",10);
		}
		
		String showImgDetail = serverProps.getProperty("performance.showimgdetail");
		if ( showImgDetail != null )
		{
			showImgDetail = showImgDetail.trim();
			if ( ! (showImgDetail.equalsIgnoreCase("true") || showImgDetail.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.showimgdetail",true );
			}
		}
		else
		{
			serverProps.setProperty("performance.showimgdetail",true );
		}
		
		if ( ServiceLogger.isLoggable(4, 4) )
		{
			ServiceLogger.logDebug(4670080, 4);
		}
		// The commit thread defaults to false and the commit interval to 30.
		String useThreadStr = serverProps.getProperty("performance.commit.thread");
		if ( useThreadStr != null )
		{
			useThreadStr = useThreadStr.trim();
			if ( ! (useThreadStr.equalsIgnoreCase("true") || useThreadStr.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("performance.commit.thread",false );
			}
		}
		else
		{
			serverProps.setProperty("performance.commit.thread",false );
		}
		
		String commitIntervalStr = serverProps.getProperty("performance.commit.interval");
		if ( commitIntervalStr != null )
		{
			try{
				Integer.parseInt(commitIntervalStr);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("performance.commit.interval",30);
			}
		}
		else
		{
			serverProps.setProperty("performance.commit.interval",30);
		}
		
		String temp3 = serverProps.getProperty("loadbalance");
		if ( temp3 != null )
		{
			temp3 = temp3.trim();
			if ( !temp3.equalsIgnoreCase("true") && !temp3.equalsIgnoreCase("false") )
			{
				serverProps.setProperty("loadbalance","true");
			}
			
		}
		else
		{
			serverProps.setProperty("loadbalance","true");
		}
		temp3 = serverProps.getProperty("loadbalance.type");
		if ( temp3 != null )
		{
			try{
				Integer.parseInt( temp3 );
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("loadbalance.type",0);
			}
			
		}
		else
		{
			serverProps.setProperty("loadbalance.type",0);
		}

		//monitor
		String temp4 = serverProps.getProperty("monitor.interval");
		if ( temp4 != null )
		{
			try{
				Integer.parseInt(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.interval",30);
			}
		}
		else
		{
			temp4 = "30";
			serverProps.setProperty("monitor.interval",30);
		}	
		
		temp4 = serverProps.getProperty("monitor.cluster.refresh.interval");
		if ( temp4 != null )
		{
			try{
				APIUtil.parseLong(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.cluster.refresh.interval", 10*1000);
			}
		}
		else
		{
			temp4 = "10*1000";
			serverProps.setProperty("monitor.cluster.refresh.interval", 10*1000);
		}	
		
		temp4 = serverProps.getProperty("monitor.refresh.interval");
		if ( temp4 != null )
		{
			try{
				APIUtil.parseLong(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.refresh.interval",10*1000);
			}
		}
		else
		{
			temp4 = "10*1000";
			serverProps.setProperty("monitor.refresh.interval",10*1000);
		}	
		
		temp4 = serverProps.getProperty("monitor.overtime.running");
		if ( temp4 != null )
		{
			try{
				APIUtil.parseLong(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.overtime.running",30*1000);
			}
		}
		else
		{
			temp4 = "30*1000";
			serverProps.setProperty("monitor.overtime.running",30*1000);
		}	
		
		temp4 = serverProps.getProperty("monitor.maxnumber.savereport");
		if ( temp4 != null )
		{
			try{
				Integer.parseInt( temp4 );
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.maxnumber.savereport", 20);
			}
		}
		else
		{
			temp4 = "20";
			serverProps.setProperty("monitor.maxnumber.savereport", 20);
		}
		
		temp4 = serverProps.getProperty("monitor.number.savereport");
		if ( temp4 != null )
		{
			try{
				Integer.parseInt(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.number.savereport", 3);
			}
		}
		else
		{
			temp4 = "3";
			serverProps.setProperty("monitor.number.savereport", 3);
		}
		
		temp4 = serverProps.getProperty("monitor.maxminute.savereport");
		if ( temp4 != null )
		{
			try{
				Integer.parseInt(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("monitor.maxminute.savereport", 2);
			}
		}
		else
		{
			temp4 = "3";
			serverProps.setProperty("monitor.maxminute.savereport", 2);
		}

		//setting in server's properties
		temp4 = serverProps.getProperty("performance.max.reports");
		if ( temp4 != null )
		{
			try{
				Integer.parseInt(temp4);
			}catch( NumberFormatException e )
			{
				serverProps.setProperty("performance.max.reports", 0);
			}
		}
		else
		{
			temp4 = "0";
			serverProps.setProperty("performance.max.reports", 0);
		}
		
		// This debug call is not guarded by isLoggable, unlike the two inside the if.
		ServiceLogger.logDebug(4670081, String.valueOf( isSpecialUser() ), 4);
		if (  isSpecialUser() )
		{
			if ( ServiceLogger.isLoggable(4, 4) )
			{
				ServiceLogger.logDebug(4670082, String.valueOf( JRTask.getMaxReports() ), 4);
				ServiceLogger.logDebug(4670083, temp4, 4);
			}
		}

		// A plain LDAP credential is Base64-encoded with Base64Ex, turned into text with the URL
		// encoding or ISO-8859-1, and stored as {encode:...}. A value already in that form is
		// skipped, so repeated calls do not encode twice; getLdapConfig() undoes the wrapping.
		String realmCredential = (String)serverProps.get("ldaprealm.credential");
		if(realmCredential != null && 
			realmCredential.trim().length() > 0 && 
			!(realmCredential.startsWith("{encode:") && 
			realmCredential.endsWith("}")))
		{
			byte encodeLdapPwd[] = Base64Ex.encode(realmCredential);
			String ldaprealmcredential = null;
			try
			{
				if(CSUtil.getUrlEncoding() != null)
					ldaprealmcredential = new String(encodeLdapPwd, CSUtil.getUrlEncoding());
				else
					ldaprealmcredential = new String(encodeLdapPwd, "ISO-8859-1");
			}
			catch(UnsupportedEncodingException e)
			{
				ldaprealmcredential = new String(encodeLdapPwd);
			}
			serverProps.setProperty("ldaprealm.credential", "{encode:" + ldaprealmcredential + "}");
		}
		
		String show_name_with_postfix = serverProps.getProperty("web.page.option.show_name_with_postfix");
		if ( show_name_with_postfix != null )
		{
			show_name_with_postfix = show_name_with_postfix.trim();
			if ( ! (show_name_with_postfix.equalsIgnoreCase("true") || 
							show_name_with_postfix.equalsIgnoreCase("false") ) )
			{
				serverProps.setProperty("web.page.option.show_name_with_postfix",true);
			}
		}
		else
		{
			serverProps.setProperty("web.page.option.show_name_with_postfix",true );
		}		
		
		String invalidate_httpsession_when_logout = serverProps
										.getProperty("server.invalidate_httpsession_when_logout");
		// Written as true only when the key is missing; existing text is kept without validation.
		if ( invalidate_httpsession_when_logout == null )
		{
			serverProps.setProperty("server.invalidate_httpsession_when_logout",true );
		}
		
		String redirectPropFile =
		  serverProps.getProperty("httpserver.redirect.propfile");
		// originalHomePath is joined to bin without adding a separator, so it must already end
		// with one here.
		if ( redirectPropFile == null  )
		{
			serverProps.setProperty("httpserver.redirect.propfile", 
					originalHomePath +"bin"+File.separator+"redirect.properties");
		}
		// A missing key becomes true but invalid text becomes false; the monitor link option below
		// uses the same split defaults.
		String multipleLogin =
		  serverProps.getProperty("server.enableMultipleLogin");
			if ( multipleLogin != null )
			{
				multipleLogin = multipleLogin.trim();
				if(multipleLogin.equalsIgnoreCase("true") || multipleLogin.equalsIgnoreCase("false"))
					;
				else
				{
					serverProps.setProperty("server.enableMultipleLogin", false );
				}
		}
		else
		{
			serverProps.setProperty("server.enableMultipleLogin", true );
		}
		
		String monitorLink =
			  serverProps.getProperty("web.monitor.link.enable");
				if ( monitorLink != null )
				{
					monitorLink = monitorLink.trim();
					if(monitorLink.equalsIgnoreCase("true") || monitorLink.equalsIgnoreCase("false"))
						;
					else
					{
						serverProps.setProperty("web.monitor.link.enable", false );
					}
			}
			else
			{
				serverProps.setProperty("web.monitor.link.enable", true );
			}
	}

	public static void cache( ExProperties settings )
	{
		// Builds the engine and image caches once, guarded by getClusterAdminHost: the JetCManager
		// gets catalog and report pool sizes and cache switches and preloads classes and fonts
		// when enabled, and the image cacher is told to cache all images or to keep to a size
		// budget.
		if( ServiceLogger.isLoggable(4,4) )
			ServiceLogger.logDebug(4670084, String.valueOf(getClusterAdminHost),
					4);
		if( getClusterAdminHost )
			return;
		getClusterAdminHost = true;
		if( ServiceLogger.isLoggable(4,4) )
			ServiceLogger.logDebug(4670085, 4);
		enginePerform = new JetCManager();
		imageCacher = new ImageCacherImpl();
		if( ServiceLogger.isLoggable(4,4) )
			ServiceLogger.logDebug(4670086, 4);
		int catSize = settings.getProperty("performance.catpoolsize", 10);
		JDebug.INFO("catalog cache size = " + catSize);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670087, String.valueOf(catSize), 6);
		enginePerform.setCatCacheSize(catSize);
		
		boolean cacheCat = settings.getProperty("performance.cachecat", true);
		JDebug.INFO("cache catalog loaded..." + cacheCat);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670088, String.valueOf(cacheCat), 6);
		enginePerform.cacheLoadedCatalogs(cacheCat);
		
		int rptSize = settings.getProperty("performance.rptpoolsize", 10);
		JDebug.INFO("report cache size..." + rptSize);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670089, String.valueOf(rptSize), 6);
		enginePerform.setRptCacheSize(rptSize);

		boolean cacheRpt = settings.getProperty("performance.cacherpt", true);
		JDebug.INFO("cache report loaded..." + cacheRpt);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670090, String.valueOf(cacheRpt), 6);
		
		enginePerform.cacheLoadedReports(cacheRpt);

		boolean cacheCatClasses = settings.getProperty("performance.preloadcatcls", true);
		JDebug.INFO("Cache CATALOG used classes..." + cacheCatClasses);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670091, String.valueOf(cacheCatClasses), 6);
		
		if( cacheCatClasses )
		{
			System.out.println("Loading catalog referred java classes...");
			enginePerform.cacheCatalogRefClass();
		}
		
		boolean cacheRptClasses = settings.getProperty("performance.preloadrptcls", true);
		JDebug.INFO("Cache REPORT used classes..." + cacheRptClasses);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670092, String.valueOf(cacheRptClasses), 6);
		
		if( cacheRptClasses )
		{
			System.out.println("Loading report referred java classes...");
			enginePerform.cacheReportRefClass();
		}
		
		boolean cacheEngineClasses = settings.getProperty("performance.preloadenginecls", true);
		JDebug.INFO("Cache ENGINE used classes..." + cacheEngineClasses);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670093, String.valueOf(cacheEngineClasses), 6);
		
		if( cacheEngineClasses )
		{
			System.out.println("Loading engine referred java classes...");
			enginePerform.cacheEngineRefClass();
		}
		
		// Read with default true, but bQueueID() stores false for a missing key, so through
		// check() the effective default is false.
		boolean cacheFonts = settings.getProperty("performance.loadfont", true);		
		JDebug.INFO("Cache fonts..." + cacheFonts);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670094, String.valueOf(cacheFonts), 6);
		
		if( cacheFonts )
		{
			System.out.println("Loading fonts...");
			enginePerform.loadFonts();
		}

		// Read only for logging; getCompressIO() reads the property itself.
		boolean compressIO = settings.getProperty("performance.compressio", false);
		JDebug.INFO("Performance: Compress io..." + compressIO);
		if( ServiceLogger.isLoggable(4,6) )
			ServiceLogger.logDebug(6670127, String.valueOf(compressIO), 6);
		
		boolean cacheImg =  settings.getProperty("performance.cacheimg", true);
		if( cacheImg )
		{
			imageCacher.setEnableStatus(true);
			boolean cacheAll = settings.getProperty("performance.cacheallimg", true);
			if(cacheAll)
			{
				JDebug.INFO("cache all used images");
				if( ServiceLogger.isLoggable(4,6) )
					ServiceLogger.logDebug(6670097, 6);
				
				imageCacher.setCacheAll();
			}
			else
			{
				int size = settings.getProperty("performance.imgpoolsize", 10);
				JDebug.INFO("image cache size = " + size);
				if( ServiceLogger.isLoggable(4,6) )
					ServiceLogger.logDebug(6670096, String.valueOf(size), 6);
				
				// The pool size is in megabytes: 10 gives 10 * 1024 * 1024 = 10485760 bytes.
				imageCacher.setCacheSize(size * 1024 * 1024);
			}
		}
		else
		{
			imageCacher.setEnableStatus(false);
		}
		
		if( ServiceLogger.isLoggable(4,4) )
			ServiceLogger.logDebug(4670097, 4);
	}
	
	public static long getResultLife()
	{
		// Default 1 * 24 * 60 * 60 = 86400; values below MIN_RESULT_LIFE are raised to it, e.g. 60
		// becomes 300.
		long ret =  serverProps.getProperty("resource.result.life", 1 * 24 * 60 * 60 );
		if( ret < MIN_RESULT_LIFE )
			ret = MIN_RESULT_LIFE;
		return ret;
	}
	
	/**
	 * Like every getter below, this reads serverProps, which starts out null. Calling it
	 * before the server properties are set throws NullPointerException.
	 */
	public static int getPort()
	{
		int ret = serverProps.getProperty("httpserver.port", 8888);		
		return ret;
	}
	public static int getAdminPort()
	{
		int ret = serverProps.getProperty("httpserver.admin.port", 8889);
		return ret;
	}
	
	public static int getSessionTimeout()
	{
		// The default is 30*60 = 1,800 seconds, 30 minutes.
		return serverProps.getProperty("server.session.timeout", 30 * 60);
	}
	
	public static int getMaxHandlers()
	{
		return serverProps.getProperty("httpserver.max.handlers", 50);
	}	
	
	public static int getTimeout()
	{
		return serverProps.getProperty("httpserver.timeout", 500);
	}
	public static int getShutdownTimeout()
	{
		return serverProps.getProperty("httpserver.shutdown.timeout", 0 );
	}	
	
	public static int getMaxReports()
	{
		try{
			// A non-numeric value gives 0 instead of an exception.
			return serverProps.getProperty("performance.max.reports",0);
		}catch(NumberFormatException e)
		{
			return 0;
		}
	}
	public static boolean useAllHosts()
	{
		boolean flag = serverProps.getProperty("httpserver.host.all", true );
		return flag;
	}
	
	public static boolean isUseOldWebInterface()
	{
		return serverProps.getProperty("web.useoldwebinterface", false);
	}	
	public static boolean isUseNewRealmName()
	{
		//as default, using the old realm name
		return serverProps.getProperty("web.ie.login.use_new_realm_name", false);
	}	
	
	/**
	 * Default false, matching what loadDefProps() stores.
	 */
	public static boolean isRMIServerEnable()
	{
		return serverProps.getProperty("server.rmiserver.enable", false);
	}
	public static boolean isRMIAdminServiceEnable()
	{
		return serverProps.getProperty("server.rmiadminservice.enable", false);
	}
	public static boolean isRMIMonitorEnable()
	{
		return serverProps.getProperty("server.rmimonitor.enable", false);
	}
	private static String customLoadBalancer = null;
	private static String outputEncoding = null;
	private static boolean outputEncodingLoaded = false;

	private static ExProperties auxProperties = null;

	private static boolean adminHostFlag = false;

	// resolved addresses of the configured http server hosts
	private static InetAddress[] hostAddrs = null;

	private static final Vector itemList = new Vector();

	public static InetAddress[] getHostAddrs() {
		// With host.all off and a name list other than *, the space-separated names are resolved
		// one by one; duplicates are dropped and unknown names only logged. Otherwise every
		// address of the local host name is returned. The result is also kept in hostAddrs, so a
		// failed local lookup returns the previous value.
		String hostNames = serverProps.getProperty("httpserver.host.name");
		if (!useAllHosts() && hostNames != null && !hostNames.equals("*")) {
			StringTokenizer st = new StringTokenizer(hostNames, " ");
			Vector addrs = new Vector();
			while (st.hasMoreElements()) {
				String host = st.nextToken();
				try {
					InetAddress addr = InetAddress.getByName(host);
					if (!addrs.contains(addr)) {
						addrs.addElement(addr);
					}
				} catch (UnknownHostException e) {
					JDebug.INFO("Unknown host address " + host);
				}
				// The array is rebuilt after each token, so it ends holding every address resolved
				// so far.
				hostAddrs = new InetAddress[addrs.size()];
				addrs.copyInto(hostAddrs);
			}
		} else {
			String anyHost = "*";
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
		return serverProps.getProperty("httpserver.host.name", "*");
	}

	public static boolean isUndefinedResourceFree() {
		return serverProps.getProperty("resource.undefine.free", true);
	}

	public static boolean needSecurity() {
		return serverProps.getProperty("server.security", true);
	}

	public static boolean keepAlive() {
		return serverProps.getProperty("server.connection.keepalive", true);
	}

	public static boolean shouldSchedule() {
		return serverProps.getProperty("server.schedule_should_run", true);
	}

	/**
	 * An interval of 0 or less disables the commit thread whatever performance.commit.thread says.
	 */
	public static boolean isCommitInThread() {
		if (getCommitInterval() <= 0) {
			return false;
		} else {
			return delete;
		}
	}

	public static String getOutputEncoding() {
		// Resolved once: outputEncodingLoaded is set before validation and nothing in this class
		// clears it, so later property changes are not seen.
		if (!outputEncodingLoaded) {
			String eProp = "server.http.output_encoding";
			String tmpOutputEncoding = ServerEnv.serverProps.getProperty(eProp, "");
			if (tmpOutputEncoding == null) {
				ServerEnv.serverProps.setProperty(eProp, "");
			}
			outputEncodingLoaded = true;
			if (tmpOutputEncoding == null || tmpOutputEncoding.trim().length() == 0) {
				// A blank property falls back to the output_encoding system property.
				tmpOutputEncoding = System.getProperty("output_encoding");
			}
			if (tmpOutputEncoding != null && tmpOutputEncoding.length() > 0) {
				// Encoding a test string checks the charset; an unsupported name is logged and
				// outputEncoding stays as it was, null the first time.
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
		return serverProps.getProperty("server.realm.active", "defaultRealm");
	}

	/**
	 * The web.page.option getters read serverProps on each call, so edits take effect at once; the
	 * to_* defaults match what loadDefProps() stores.
	 */
	public static boolean getToApplet() {
		return serverProps.getProperty("web.page.option.to_applet", true);
	}

	public static boolean getToHtml() {
		return serverProps.getProperty("web.page.option.to_html", true);
	}

	public static boolean getToPdf() {
		return serverProps.getProperty("web.page.option.to_pdf", true);
	}

	public static boolean getToText() {
		return serverProps.getProperty("web.page.option.to_text", true);
	}

	public static boolean getToExcel() {
		return serverProps.getProperty("web.page.option.to_excel", true);
	}

	public static boolean getToPs() {
		return serverProps.getProperty("web.page.option.to_ps", true);
	}

	public static boolean getToRtf() {
		return serverProps.getProperty("web.page.option.to_rtf", true);
	}

	public static boolean getToXML() {
		return serverProps.getProperty("web.page.option.to_xml", true);
	}

	public static boolean getToDHTML() {
		return serverProps.getProperty("web.page.option.to_dhtml", true);
	}

	public static boolean hasEncoding() {
		return serverProps.getProperty("web.page.option.encoding", true);
	}

	public static boolean hasTaskListener() {
		return serverProps.getProperty("web.page.option.tasklistener", true);
	}

	public static boolean hasDbOption() {
		return serverProps.getProperty("web.page.option.db", true);
	}

	public static boolean hasConvertEncOption() {
		return serverProps.getProperty("web.page.option.convert.encoding", true);
	}

	public static boolean hasStyleGroupOption() {
		return serverProps.getProperty("web.page.option.stylegroup", true);
	}

	/**
	 * Constant true; no property controls it.
	 */
	public static boolean usePermissionDialog() {
		return true;
	}

	public static boolean useRelativeAppUrl() {
		return serverProps.getProperty("web.page.option.use_relative_app_url", true);
	}

	public static boolean showCatalogNode() {
		return serverProps.getProperty("web.page.option.show_catalog", false);
	}

	public static boolean hasAppletNormal() {
		return serverProps.getProperty("web.page.option.applet.normal", true);
	}

	public static boolean hasAppletPlugin11() {
		return serverProps.getProperty("web.page.option.applet.plugin11", true);
	}

	public static boolean hasAppletPlugin12() {
		return serverProps.getProperty("web.page.option.applet.plugin12", true);
	}

	public static boolean hasAppletPlugin13() {
		return serverProps.getProperty("web.page.option.applet.plugin13", true);
	}

	public static boolean getAppletPopup() {
		return serverProps.getProperty("web.page.option.value.applet.popup", true);
	}

	public static int getAppletType() {
		return serverProps.getProperty("web.page.option.value.applet.type", 3);
	}

	public static int getResultType() {
		return serverProps.getProperty("web.page.option.value.result.type", 1);
	}

	/**
	 * @return Returns the isShowNameWithPostfix.
	 */
	public static boolean isShowNameWithPostfix() {
		return serverProps.getProperty("web.page.option.show_name_with_postfix", true);
	}

	/**
	 * @return Returns the isUsingIE.
	 */
	public static boolean isUsingIE() {
		return serverProps.getProperty("web.browser.IE", true);
	}

	/**
	 * @return Returns the webHomePage.
	 */
	public static String getWebSiteUrl() {
		return serverProps.getProperty("server.url.website", "http://www.vendor.example");
	}

	/**
	 * @return Returns the helpUrl.
	 */
	public static String getHelpUrl() {
		return serverProps.getProperty("server.url.help", "/help/server/en/userguide/index.htm");
	}

	public static Properties getHelpDocProperties() {
		// Reads Hyperlink.txt once; each line key$link becomes key mapped to /help/link, split at
		// the first $. E.g. report$server/r.htm maps report to /help/server/r.htm, and lines
		// without $ are skipped.
		if (helpDocProperties == null) {
			try {
				FileReader localFileReader = new FileReader(hyperlinkPath);
				BufferedReader localBufferedReader = new BufferedReader(localFileReader);
				helpDocProperties = new Properties();
				String line = null;
				String link = null;
				while ((line = localBufferedReader.readLine()) != null) {
					int sep = line.indexOf("$");
					if (sep != -1) {
						link = line.substring(sep + 1);
						helpDocProperties.put(line.substring(0, sep), "/help/" + link);
					}
				}
				localBufferedReader.close();
				localFileReader.close();
			} catch (FileNotFoundException localFileNotFoundException) {
				// On a missing file the error is logged and null is returned, and the next call
				// tries again.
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
		return serverProps.getProperty("server.url.tutorial", "/help/tutorial/index.htm");
	}

	/**
	 * @return Returns the webSkinDir.
	 */
	public static String getSkinDir() {
		return getSkinDir(null);
	}

	/**
	 * Resolves the skin directory from web.xml, prefixed by the context path normalized to one
	 * leading slash and no trailing slash. E.g. context app/ and dir skin2 give /app/skin2.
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
		if (!ctxPath.startsWith("/")) {
			ctxPath = "/" + ctxPath;
		}
		if (ctxPath.endsWith("/")) {
			ctxPath = ctxPath.substring(0, ctxPath.length() - 1);
		}
		// Without a configured dir, a known servlet context gives the context plus /skin, and with
		// no servlet context the cached close value is returned.
		if (dir == null || dir.trim().length() == 0 || wx.getServletContext() == null) {
			if (wx.getServletContext() != null)
				return ctxPath + "/skin";
			else
				return close;
		}
		if (!dir.startsWith("/"))
			dir = "/" + dir;
		return ctxPath + dir;
	}

	public static boolean hasTitle() {
		return serverProps.getProperty("web.page.option.title", true);
	}

	public static boolean hasPresentationOption() {
		return serverProps.getProperty("web.page.option.presentation", true);
	}

	/**
	 * DHTML output is not counted here.
	 */
	public static boolean hasPresentation() {
		return getToApplet() || getToHtml() || getToPdf() || getToText() || getToExcel() || getToPs() || getToRtf()
				|| getToXML();
	}

	public static int getCommitInterval() {
		return cacheCatalogRefClass;
	}

	/**
	 * homePath is used without adding a separator, so it must end with one.
	 */
	public static String getTemplatePath() {
		return homePath + "template";
	}

	public static String getStyleFolder() {
		return "style";
	}

	public static String getCustomLoadBalancer() {
		// The system property wins when non-blank, and the result is also stored in
		// customLoadBalancer. Any Throwable is printed and the last stored value is returned.
		try {
			customLoadBalancer = System.getProperty("loadbalance.custom_class");
			if (customLoadBalancer == null || customLoadBalancer.trim().length() == 0) {
				customLoadBalancer = serverProps.getProperty("loadbalance.custom_class");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return customLoadBalancer;
	}

	public static int getLoadBalancerType() {
		try {
			// Reread on every call; a failing read gives 0.
			loadBalancerType = serverProps.getProperty("loadbalance.type", DEFAULT_LOADBALANCER_TYPE);
		} catch (Throwable e) {
			loadBalancerType = DEFAULT_LOADBALANCER_TYPE;
		}
		return loadBalancerType;
	}

	/**
	 * The getters from here to getDefaultPublicCatalog() that return fields give values cached by
	 * the last addNotify(); before that they return the initial field values, and later edits to
	 * serverProps are not seen.
	 */
	public static boolean getUseURLHandler() {
		return equals;
	}

	public static int getOndemandUserMaxRecords() {
		return equalsIgnoreCase;
	}

	public static long getOndemandLaggingTime() {
		return err;
	}

	public static int getAutoRecoverTaskMaxTimes() {
		return exists;
	}

	public static long getAutoRecoverTaskInterval() {
		return exit;
	}

	public static boolean getAutoRecoverTaskRedoAll() {
		return get;
	}

	public static int getMonitorInterval() {
		return monitorInterval;
	}

	public static long getClusterMonitorRefreshInterval() {
		return add;
	}

	public static long getMonitorRefreshInterval() {
		return WARNING;
	}

	public static long getMonitorOverTimeRunning() {
		return addElement;
	}

	/**
	 * Get max number save monitor report.
	 * 
	 * @return int max number
	 */
	public static int getMonitorMaxNumberSaveReport() {
		return addNotify;
	}

	/**
	 * The minimum number of monitor report to save.
	 * 
	 * @return the number of monitor report
	 */
	public static int getMonitorNumberSaveReport() {
		return append;
	}

	/**
	 * Get the max minute time save monitor report.
	 * 
	 * @return the minute time
	 */
	public static int getMonitorMaxMinuteSaveReport() {
		return bQueueID;
	}

	public static boolean getCompressIO() {
		return serverProps.getProperty("performance.compressio", false);
	}

	public static boolean getEngineSingleThread() {
		return destroy;
	}

	public static boolean isPipeline() {
		return serverProps.getProperty("performance.html.pipeline", false);
	}

	public static boolean isRestoreFromFile() {
		return serverProps.getProperty("server.restore.task", false);
	}

	/**
	 * Milliseconds, while getViewReportTimeout() returns the raw property in seconds.
	 */
	public static long getReportWaitTimeouts() {
		return checkExpired;
	}

	public static String getMailSendSize() {
		return cacheReportRefClass;
	}

	public static String getDynamicClassDir() {
		return checkEnv;
	}

	public static String getRootDirOfFolderSelector() {
		return checkEnvWithoutExpired;
	}

	public static String getWebDesignServletPath() {
		return clear;
	}

	public static String getDhtmlServletPath() {
		return contains;
	}

	public static String getDhtmlServletEntryPath() {
		return containsKey;
	}

	public static String getHelpServletPath() {
		return copyInto;
	}

	public static String getDefaultPublicCatalog() {
		return checkIntegrality;
	}

	public static boolean useThreadGroup() {
		return serverProps.getProperty("server.schedule.use_thread_group", true);
	}

	public static boolean isSilverStream() {
		return serverProps.getProperty("server.http.is_silverstream", false);
	}

	public static boolean invalidateHttpSessionWhenLogout() {
		return serverProps.getProperty("server.invalidate_httpsession_when_logout", true);
	}

	public static boolean useSessionAlways() {
		return serverProps.getProperty("server.session.always", true);
	}

	public static int getMaxConnections() {
		return checkGraphicsEnv;
	}

	// default value is 170
	public static int getViewReportTimeout() {
		return serverProps.getProperty("web.timeouts.report_wait", 170);
	}

	public static boolean isPublishTempToVersion(String nameWithPostfix) {
		// With pipeline output on, names ending in html or htm are never published from temp; e.g.
		// a.html gives false, while a.pdf follows the property.
		if (nameWithPostfix != null && isPipeline()
				&& (nameWithPostfix.endsWith("html") || nameWithPostfix.endsWith("htm"))) {
			return false;
		}
		return isPublishTempToVersion();
	}

	public static boolean isEnablePLStoVersion() {
		return serverProps.getProperty("server.enable.pagelevelsecurity", true);
	}

	public static boolean isPublishTempToVersion() {
		return serverProps.getProperty("server.version.from.temp", false);
	}

	public static int getMaxVersionAmountPerSubfolder() {
		return serverProps.getProperty("server.version.max_amount_per_subfolder", 3000);
	}

	/**
	 * @return the check cycle of timeouts.second
	 */
	public static int getTimeoutsCheckCycle() {
		return serverProps.getProperty("task.duration.check_cycle", 30);
	}

	/**
	 * @return if set enable timeouts.true is enable.
	 */
	public static boolean isEnableTaskDuration() {
		return serverProps.getProperty("task.duration.enable", false);
	}

	/**
	 * get the number of subfolder.
	 * 
	 * @return the number of subfolder.
	 */
	public static int getVersionFolderAmount() {
		return serverProps.getProperty("server.version.subfolder_amount", 100);
	}

	/**
	 * get the max record's count of .completed folder.
	 * 
	 * @return the max value of .completed folder
	 */
	public static int getMaxCompletedRecordCount() {
		return serverProps.getProperty("server.completed.max_count", 3000);
	}

	public static boolean isWriteCompletedInQueue() {
		return serverProps.getProperty("server.completed.write_in_queue", false);
	}

	public static boolean isShowVersionParamContents() {
		return serverProps.getProperty("server.version.show.paramcontents", false);
	}

	/**
	 * get true or false whether is retain version param file. default is false.
	 * 
	 * @return true or false
	 */
	public static boolean isRetainVersionParamFile() {
		return serverProps.getProperty("server.version.retain.paramfile", false);
	}

	public static boolean isAutoCleanupUserFolder() {
		return serverProps.getProperty("server.resource.cleanup_user_folder", true);
	}

	/**
	 * Negative indexes read test.for.dev.0.
	 */
	public static boolean isTest(int i) {
		if (i < 0)
			i = 0;
		return serverProps.getProperty("test.for.dev." + i, false);
	}

	public static ResourceManager resourceManager = null;
	private static boolean restart = false;
	public static long startTime = 0l;
	public static long endTime = 0l;
	public static String realm = null;

	/**
	 * Shares its name with the backupService field; true when any form of RMI service is in use.
	 */
	private static boolean backupService() {
		return hasClusterLicense() || isRMIServerEnable() || isRMIMonitorEnable();
	}

	public static boolean isLoadBalance() {
		return serverProps.getProperty("loadbalance", true);
	}

	public static boolean isClusterAdminServer() {
		return getAllMembers;
	}

	/**
	 * Makes this server the admin and uses its own RMI port as the admin port.
	 */
	public static void setClusterAdminServer() {
		getAllMembers = true;
		getBytes = getCachedCatNames;
	}

	public static void setRestart() {
		restart = true;
	}

	public static boolean isClusterBackupServer() {
		return getBackupPriority;
	}

	/**
	 * On the admin the local RMI host is preferred when set; members return the admin host settled
	 * by QOIV() or WARNING().
	 */
	public static String getClusterAdminHost() {
		if (getAllMembers) {
			if (getBoolean == null)
				return getByName;
			else
				return getBoolean;
		} else
			return getByName;
	}

	public static String getLocalRMIHost() {
		return getBoolean;
	}

	/**
	 * On the admin, the admin port is its own RMI port.
	 */
	public static String getClusterAdminRMIPort() {
		if (getAllMembers)
			return getCachedCatNames;
		else
			return getBytes;
	}

	public static String getServerRMIPort() {
		return getCachedCatNames;
	}

	public static boolean enableNotifyServerDown() {
		return serverProps.getProperty("cluster.enable_notify_server_down", false);
	}

	public static String getNotifyServerDownAddress() {
		return serverProps.getProperty("cluster.notify_server_down_address", "");
	}

	public static boolean onlyAcceptPredefinedServer() {
		return serverProps.getProperty("cluster.only_accept_predefined_server", false);
	}

	/**
	 * If in cluster mode, update concurrent reports immediately after a task is finished.
	 */
	public static boolean updateReportsImmediately() {
		return serverProps.getProperty("cluster.update_concurrent_reports_immediately", false);
	}

	/**
	 * Decide if the reports should be sent to other servers in load balance.
	 */
	public static boolean mustSendConcurrentReports() {
		// No cluster service means no sending. Members follow cluster.send_concurrent_reports. The
		// admin follows it only when the custom balancer has the default balancer's class name;
		// otherwise load balancer type 1 turns sending off and any other type turns it on.
		if (clusterServ != null) {
			boolean send = serverProps.getProperty("cluster.send_concurrent_reports", true);
			if (isClusterAdminServer()) {
				String balancer = getCustomLoadBalancer();
				if (balancer != null
						&& balancer.equals(clusterServ.getDefaultLoadBalancer().getClass().getName())) {
					return send;
				}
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
		return tempPath != null;
	}

	public static String getSharedTempDir() {
		return tempPath;
	}

	public static boolean isSharedHistDir() {
		return histPath != null;
	}

	public static String getSharedHistDir() {
		return histPath;
	}

    private static int appendCount = 2;
    private static int queueID = 2;
    private static String contextPath = "/webreporting";
	private static int limit = 16;     //default 16
	private static int existing = 0;   //default 0
	private static boolean enabled = false;
    /**
     * Set by loadInstallProps() when bin/install.server.properties exists; getInstallProps()
     * returns it.
     */
    private static ExProperties installProps = null;
    private static boolean adminPropsFetched = false;


    /**
     * Defaults put into the fresh property set before server.properties is read, so the file
     * overrides them. Cluster keys are added only with a cluster licence.
     */
    protected static void loadDefProps()
    {
        serverProps.setProperty( "httpserver.port", 8888 );
        serverProps.setProperty( "httpserver.admin.port", 8889 );
        serverProps.setProperty( "httpserver.backlog", 50 );
        // 30*60 = 1,800, which is 30 minutes in seconds.
        serverProps.setProperty( "server.session.timeout", 30*60 );
        serverProps.setProperty( "resource.result.life", 24*60*60 );
        serverProps.setProperty( "httpserver.timeout", 500 );
		serverProps.setProperty( "httpserver.shutdown.timeout", 0 );
        serverProps.setProperty( "server.url.website", "http://www.mirevo.com" );
        serverProps.setProperty( "server.url.help", "/help/server/en/userguide/index.htm" );
        serverProps.setProperty( "server.url.tutorial", "/help/tutorial/index.htm" );
        serverProps.setProperty( "httpserver.name", "JREntServer/1.1");
        serverProps.setProperty( "httpserver.max.handlers", 50 );
        serverProps.setProperty( "server.mail.send_size", "2000" );
        serverProps.setProperty( "server.dynamic.class.dir", originalHomePath + "dynamicclasses" );

        serverProps.setProperty( "web.page.option.rootdir_of_folder_selector", "" );
        serverProps.setProperty( "httpserver.check_jdk13_for_jasper", true);

        serverProps.setProperty("server.ondemandlist.user_max_records", 100);
        serverProps.setProperty("server.ondemandlist.clearrecord_lagging_time", 300L);

        //default values for recovering tasks
        serverProps.setProperty("server.auto_recover_task.max_times", 0);
        serverProps.setProperty("server.auto_recover_task.interval", 30L);
        serverProps.setProperty("server.auto_recover_task.recreate_all_results", false);

        serverProps.setProperty("server.realm.active", "defaultRealm");
        serverProps.setProperty("httpserver.host.all", "true");

        // originalHomePath falls back to getReportHome() when null, then gets a trailing separator
        // for the file paths below.
        String reportHome = originalHomePath;
        if( reportHome==null )
            reportHome = getReportHome();
        if (!reportHome.endsWith(File.separator))
            reportHome += File.separator;
        
        serverProps.setProperty( "httpserver.servlet.propfile", reportHome + "bin" + File.separator + "servlet.properties" );
        serverProps.setProperty( "httpserver.servlet.admin.propfile", reportHome + "bin" + File.separator + "admin.properties" );

        //default server language
        serverProps.setProperty( "server.language", "en" );

        serverProps.setProperty( "httpserver.redirect.propfile", reportHome + "bin" + File.separator + "redirect.properties" );        
        
       //default public catalog
	   String dfcPath;
    	String catalogPath = "/SampleReports/SampleReports.cat";
    	// check the real directory storing reports
    	if( (new File( homePath + "jreports" +catalogPath)).exists() )
 	    	dfcPath = catalogPath;
	    else
	    	dfcPath = catalogPath;
        serverProps.setProperty( "resource.default_public_catalog",dfcPath );

        //set version from temp or not
        serverProps.setProperty( "server.version.from.temp", "false" );

        //set the maximum amounts of versions accommodated per subfolder
        serverProps.setProperty("server.version.max_amount_per_subfolder", 3000);
        serverProps.setProperty("server.version.subfolder_amount", 100);

		//set the maximum amounts of completed tasks
		serverProps.setProperty( "server.completed.max_count", 3000);

        serverProps.setProperty("server.version.show.paramcontents", "false");
        serverProps.setProperty("server.version.retain.paramfile", "false");
        
        serverProps.setProperty("server.resource.cleanup_user_folder", "true");

        serverProps.setProperty("task.duration.enable", false);
        serverProps.setProperty("task.duration.check_cycle", 30);
        serverProps.setProperty( "server.resource.enable_linked_catalog", false);
        serverProps.setProperty( "web.page.option.show_name_with_postfix", "true");
        serverProps.setProperty( "performance.html.pipeline", "false");

        serverProps.setProperty("server.restore.task", "false");

        serverProps.setProperty("web.page.option.to_applet", "true");
        serverProps.setProperty("web.page.option.to_html", "true");
        serverProps.setProperty("web.page.option.to_pdf", "true");
        serverProps.setProperty("web.page.option.to_text", "true");
        serverProps.setProperty("web.page.option.to_excel", "true");
        serverProps.setProperty("web.page.option.to_ps", "true");
        serverProps.setProperty("web.page.option.to_rtf", "true");
        serverProps.setProperty("web.page.option.to_xml", "true");
        serverProps.setProperty("web.page.option.to_dhtml", "true");
        serverProps.setProperty("web.page.option.encoding", "true");
        serverProps.setProperty("web.page.option.db", "true");
        serverProps.setProperty("web.page.option.convert.encoding", "true");
        serverProps.setProperty("web.page.option.stylegroup", "true");
        serverProps.setProperty("web.page.option.use_relative_app_url", "true");
        serverProps.setProperty("web.page.option.show_catalog", "false");

        serverProps.setProperty("web.page.option.tasklistener", "true");
        serverProps.setProperty("web.ie.login.use_new_realm_name", "false");
        // A cluster server defaults to admin with RMI port 1129, with load balancing and
        // concurrent report sending on.
        if (hasClusterLicense())
        {
            serverProps.setProperty("cluster.server.admin", "true");
            serverProps.setProperty("cluster.server.backup", "false");
            serverProps.setProperty("server.rmi.port", String.valueOf(1129));
            serverProps.setProperty("loadbalance", true);  //default is loadbalance
            serverProps.setProperty("cluster.send_concurrent_reports", true);
            serverProps.setProperty("cluster.update_concurrent_reports_immediately", false);
            serverProps.setProperty("cluster.enable_notify_server_down", false);
            serverProps.setProperty("cluster.notify_server_down_address", "");
        }
        // The monitor is on by default, and the RMI server and admin service are off.
        serverProps.setProperty("server.rmiserver.enable", "false" );
        serverProps.setProperty("server.rmiadminservice.enable", "false" );
        serverProps.setProperty("server.rmimonitor.enable", "true" );
        serverProps.setProperty( "monitor.server.web.url", "http://localhost:8848/monitor/index.jsp");

        //default task priorities for different kinds of tasks
        serverProps.setProperty("task.initial.priority.ondemand", String.valueOf(7));
        serverProps.setProperty("task.initial.priority.schedule", String.valueOf(5));

        // Queue defaults: accelerated size 0, policy 0, waiting time 1200, readjust 4 and
        // accelerated groups 10,9, the same numbers the queue getters fall back to.
        serverProps.setProperty("queue.accelerated.size", String.valueOf(0));
        serverProps.setProperty("queue.policy", String.valueOf(0));
        serverProps.setProperty("queue.policy.waitingtime", String.valueOf(1200));
        serverProps.setProperty("queue.policy.readjust", String.valueOf(4));
        serverProps.setProperty("queue.accelerated", String.valueOf("10,9"));
        serverProps.setProperty("server.enableDynamicResource", "false" );
        serverProps.setProperty( "server.rolebased.authorization", "false" );
        serverProps.setProperty( "ftps.keystore.type", "" );
        serverProps.setProperty( "ftps.keystore.file", "" );
        serverProps.setProperty( "ftps.keystore.password", "" );
        serverProps.setProperty( "ftps.keymanager.algorithm", "" );
        serverProps.setProperty( "ftps.truststore.type", "" );
        serverProps.setProperty( "ftps.truststore.file", "" );
        serverProps.setProperty( "ftps.truststore.password", "" );
        serverProps.setProperty( "ftps.trustmanager.algorithm", "" );
        serverProps.setProperty( "ssh.knownhosts.file", "");
        serverProps.setProperty( "ssh.nostricthkchecking", "" );
        serverProps.setProperty( "ssh.hk.algorithms", "" );
        serverProps.setProperty( "ssh.kex.algorithms", "" );
        serverProps.setProperty( "ssh.s2c.cipher.algorithms", "" );
        serverProps.setProperty( "ssh.c2s.cipher.algorithms", "" );
        serverProps.setProperty( "ssh.s2c.mac.algorithms", "" );
        serverProps.setProperty( "ssh.c2s.mac.algorithms", "" );
        serverProps.setProperty( "ssh.s2c.compression.algorithms", "" );
        serverProps.setProperty( "ssh.c2s.compression.algorithms", "" );
        serverProps.setProperty( "ssh.s2c.language", "" );
        serverProps.setProperty( "ssh.c2s.language", "" );
        
        serverProps.setProperty( "web.version.mark_unviewed", false);

        serverProps.setProperty("server.enable.pagelevelsecurity", true);
    }
    
    /**
     * Reads bin/install.server.properties if present, copies server.enableDynamicResource as true
     * or false (default false) and deletes the file, so the setting applies once. Errors are
     * logged, and if loading fails the file is kept.
     */
    private static void loadInstallProps()
    {
    	String reportHome = homePath;
    	if (!reportHome.endsWith(File.separator))
            reportHome += File.separator;
    	String serverFilePath = reportHome + "bin" + File.separator +"install.server.properties";
		File serverFile = new File(serverFilePath);
		if( serverFile.exists()) {
			try {
				installProps = new ExProperties();
				InputStream in = new FileInputStream(serverFile);
				installProps.load(in);
				if (installProps.containsKey("server.enableDynamicResource") )
				{
					boolean needSetReadOnly = CSUtil.getBoolean(installProps.getProperty("server.enableDynamicResource"), false);
					serverProps.setProperty("server.enableDynamicResource", String.valueOf(needSetReadOnly));
				}
				
				in.close();
				serverFile.delete();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
    }
    
    /**
     * Null until loadInstallProps() has found and read the file.
     */
    public static ExProperties getInstallProps() {
    	return installProps;
    }

    private Hashtable localeMap = new Hashtable();
    private static int maxRetries;

    /**
     * Instance method reading locale.properties from the inherited binPath. Each line is
     * lowercased; text before the first underscore is the language and the rest the country, e.g.
     * ZH_CN becomes key zh_cn with Locale(zh, cn). Lines without an underscore after the first
     * character, and repeated lines, are skipped.
     */
    public void loadLocaleData() {
        String path = binPath;

        if (!path.endsWith(File.separator))
            path += File.separator;
        path += "locale.properties";

        localeMap.clear();
        File f = new File(path);
        if (f.exists() && !f.isDirectory()) {
            try {
                LineNumberReader reader = new LineNumberReader(new FileReader(f));
                String buf;
                while ((buf = reader.readLine()) != null) {
                    buf = buf.toLowerCase();
                    if (localeMap.get(buf) != null)
                        continue;

                    int i = buf.indexOf("_");
                    if (i > 0) {
                        String lang = buf.substring(0, i);
                        String country = buf.substring(i + 1);

                        Locale loc = new Locale(lang, country);
                        localeMap.put(buf, loc);
                    }
                }
            } catch (FileNotFoundException e) {
            	ServiceLogger.logError(2670098, path, 2);
                JDebug.INFO("File "+ path + " not found!");
            } catch (IOException e) {
            	ServiceLogger.logError(2670099, path, 2);
                JDebug.INFO("Reading file " + path + " failed!");
            }
        }

        // en_us is present after every load, so getLocale() has a fallback.
        if (localeMap.get("en_us") == null)
            localeMap.put("en_us", new Locale("en", "US"));
    }
    
    /**
     * Keys are stored lowercased, so callers must pass lowercase text; any unknown key returns the
     * en_us locale. Before loadLocaleData() runs the map is empty and this returns null.
     */
    public Locale getLocale(String lang) {
        if (localeMap.get(lang) == null)
            return (Locale)localeMap.get("en_us");

        return (Locale)localeMap.get(lang);
    }

    public static boolean isSpecialUser()
    {
        return checkSpecialUser();
    }

    // A user-based licence ("USER") counts users, not running reports.
    private static boolean checkSpecialUser()
    {
        return "USER".equals(ltype());
    }

    // Sets the bin folder of the report home when the environment has not set it yet.
    private static void binPath()
    {
        // E.g. a homePath of /srv/rh gets a separator before binPathString and one after it; a
        // binPath that is already set is left alone.
        if (binPath == null && homePath != null) {
            binPath = homePath + (homePath.endsWith(File.separator) ? "" : File.separator) + binPathString + File.separator;
        }
    }

    public static void saveLdapConfiguration(ExProperties prop)
    {
        // Copies the LDAP settings from prop, using an empty string for missing ones;
        // authentication is forced to Simple.
        serverProps.setProperty( "ldaprealm.enable_ldap_support", prop.getProperty("ldaprealm.enable_ldap_support","") );
        serverProps.setProperty( "ldaprealm.url", prop.getProperty("ldaprealm.url","") );
        serverProps.setProperty( "ldaprealm.port", prop.getProperty("ldaprealm.port","") );
        serverProps.setProperty( "ldaprealm.root", prop.getProperty("ldaprealm.root","") );
        serverProps.setProperty( "ldaprealm.authentication", "Simple" );
        serverProps.setProperty( "ldaprealm.principal", prop.getProperty("ldaprealm.principal", "") );
        // The credential is wrapped as {encode:...} in the same way bQueueID() wraps a plain one,
        // then the whole set is saved with the header text comment; an IOException is logged.
        byte[] baout = Base64Ex.encode( prop.getProperty("ldaprealm.credential", ""));
        String cred;
        try
        {
            if( CSUtil.getUrlEncoding() != null )
                cred = new String( baout, CSUtil.getUrlEncoding());
            else
                cred = new String( baout, "ISO-8859-1" );
        } catch( UnsupportedEncodingException e )
        {
            cred = new String( baout );
        }
        serverProps.setProperty( "ldaprealm.credential", "{encode:" + cred + "}" );
        serverProps.setProperty( "ldaprealm.ssl", prop.getProperty("ldaprealm.ssl","") );
        serverProps.setProperty( "ldaprealm.running_mode", prop.getProperty("ldaprealm.running_mode","") );
        serverProps.setProperty( "ldaprealm.scheme.user.user_id", prop.getProperty("ldaprealm.scheme.user.user_id","") );
        serverProps.setProperty( "ldaprealm.scheme.user.common_name", prop.getProperty("ldaprealm.scheme.user.common_name","") );
        serverProps.setProperty( "ldaprealm.scheme.user.distinguish_name", prop.getProperty("ldaprealm.scheme.user.distinguish_name","") );
        serverProps.setProperty( "ldaprealm.scheme.user.password", prop.getProperty("ldaprealm.scheme.user.password","") );
        serverProps.setProperty( "ldaprealm.scheme.user.search_filter", prop.getProperty("ldaprealm.scheme.user.search_filter","") );
        serverProps.setProperty( "ldaprealm.scheme.group.common_name", prop.getProperty("ldaprealm.scheme.group.common_name","") );
        serverProps.setProperty( "ldaprealm.scheme.group.distinguish_name", prop.getProperty("ldaprealm.scheme.group.distinguish_name","") );
        serverProps.setProperty( "ldaprealm.scheme.group.search_filter", prop.getProperty("ldaprealm.scheme.group.search_filter","") );
        serverProps.setProperty( "ldaprealm.scheme.group.member_type", prop.getProperty("ldaprealm.scheme.group.member_type","") );
        serverProps.setProperty( "ldaprealm.scheme.group.admin_group", prop.getProperty("ldaprealm.scheme.group.admin_group","") );


        try
        {
            serverProps.save( getServPropName(), "comment" );
        } catch( IOException e )
        {
            ServiceLogger.logError(e);
        }
    }

    public static ExProperties getLdapConfig()
    {
        // Builds a fresh set with only the LDAP keys that have non-blank values.
        ExProperties prop = new ExProperties();
        String tmp;
        tmp = (String)serverProps.get( "ldaprealm.enable_ldap_support" );
        if( tmp != null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.enable_ldap_support", (String)serverProps.get( "ldaprealm.enable_ldap_support" ));
        
        tmp = (String)serverProps.get( "ldaprealm.url" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.url", tmp );

        tmp = (String)serverProps.get( "ldaprealm.port" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.port", tmp );
        
        tmp = (String)serverProps.get( "ldaprealm.root" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.root", tmp );

        tmp = (String)serverProps.get( "ldaprealm.authentication" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.authentication", tmp );
        
        tmp = (String)serverProps.get( "ldaprealm.principal" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.principal", tmp );
        
        tmp = (String)serverProps.get( "ldaprealm.credential" );
        if( tmp!= null && tmp.trim().length()>0 )
        {
            // strip the "{encode:" prefix and the closing brace
            tmp = tmp.substring( 8,tmp.length()-1 );
            try
            {
                // The credential must be in the {encode:...} form; the inner text is
                // Base64-decoded and turned into text with the URL encoding or ISO-8859-1. A
                // decode or charset failure stores an empty credential.
                byte[] bain = Base64Ex.decode( tmp );
                try
                {
                    if( CSUtil.getUrlEncoding() != null )
                        tmp = new String( bain, CSUtil.getUrlEncoding());
                    else
                        tmp = new String( bain, "ISO-8859-1");
                } catch( UnsupportedEncodingException e )
                {
                    tmp = "";
                }
            } catch (IOException ex)
            {
                tmp = "";
            }
            prop.setProperty( "ldaprealm.credential", tmp );
        }
        
        tmp = (String)serverProps.get( "ldaprealm.ssl" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.ssl", tmp );

        tmp = (String)serverProps.get( "ldaprealm.running_mode" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.running_mode", tmp );            

        tmp = (String)serverProps.get( "ldaprealm.scheme.user.user_id" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.user.user_id", tmp );  

        tmp = (String)serverProps.get( "ldaprealm.scheme.user.common_name" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.user.common_name", tmp );    

        tmp = (String)serverProps.get( "ldaprealm.scheme.user.distinguish_name" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.user.distinguish_name", tmp );  

        tmp = (String)serverProps.get( "ldaprealm.scheme.user.password" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.user.password", tmp );  

        tmp = (String)serverProps.get( "ldaprealm.scheme.user.search_filter" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.user.search_filter", tmp );            

        tmp = (String)serverProps.get( "ldaprealm.scheme.group.common_name" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.group.common_name", tmp );          

        tmp = (String)serverProps.get( "ldaprealm.scheme.group.distinguish_name" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.group.distinguish_name", tmp );    

        tmp = (String)serverProps.get( "ldaprealm.scheme.group.search_filter" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.group.search_filter", tmp );  

        tmp = (String)serverProps.get( "ldaprealm.scheme.group.member_type" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.group.member_type", tmp );  

        tmp = (String)serverProps.get( "ldaprealm.scheme.group.admin_group" );
        if( tmp!= null && tmp.trim().length()>0 )
            prop.setProperty( "ldaprealm.scheme.group.admin_group", tmp );             

        return prop;
    }

    public static void getClusterPropertiesFromAdminServer( String addr, int port )
    {        
        try
        {
            // Pulls the shared settings from the admin's MemberMonitor: active realm, security,
            // version-from-temp, completed max count, the three cluster notification keys and the
            // mail configuration.
            String objName = "MemberMonitor";
            MemberMonitor monitor = ( MemberMonitor )RemoteObjectFactory.getRemoteObject( addr, port, objName );
            ExProperties commonProps = monitor.getCommonProps();
            serverProps.setProperty("server.realm.active", commonProps.getProperty("server.realm.active") );
            serverProps.setProperty("server.security", commonProps.getProperty("server.security", true) );
            serverProps.setProperty("server.version.from.temp", commonProps.getProperty("server.version.from.temp", false) );
			serverProps.setProperty("server.completed.max_count", commonProps.getProperty( "server.completed.max_count", 3000) );
            serverProps.setProperty( "cluster.send_concurrent_reports", commonProps.getProperty("cluster.send_concurrent_reports",true));
            serverProps.setProperty( "cluster.enable_notify_server_down", commonProps.getProperty("cluster.enable_notify_server_down",false));
            serverProps.setProperty( "cluster.notify_server_down_address", commonProps.getProperty("cluster.notify_server_down_address", ""));
            SchdTools.saveMailConfig( monitor.getMailConfig() );
            // Only a backup also copies the admin's LDAP settings, key by key.
            if( isClusterBackupServer() )
            {
                Properties ldapProps = monitor.getLdapConfig();
                for( Enumeration e=ldapProps.keys(); e.hasMoreElements();)
                {
                    String key = (String)e.nextElement();
                    serverProps.put( key, ldapProps.get(key) );
                }
            }
        } catch (Exception ex)
        {
            // Any failure, remote or local, is logged and the local values stay.
            ServiceLogger.logError(ex);
        }
    }

    private static int keepAliveValue;

    private static int resourceSecurityState = 0;

    private Hashtable heartBeatCache = new Hashtable();

    public static void changReporthome() {
		String errorInfo = null;

   		// The messages for missing shared directories become the exception text; null means every
   		// configured directory exists.
   		errorInfo = KeepAliveInitValue();

		if (errorInfo != null) {
			throw new JSRuntimeException(errorInfo);
		}
    }

    public static void dealAdminServerCrash(){
        // wait before promoting a new admin server
        try {
            // Waits 3000 ms before promoting; an interrupt is logged and the promotion still runs.
            // clusterServ must be set.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            ServiceLogger.logError(e, 3);
        }
        clusterServ.notifyPromoteAdminServer();
    }

    /**
     * These return the configured shared-directory text, or an empty string; the resolved paths
     * are in the static fields.
     */
    public static String getSharePropertyDirectory() {
    	return serverProps.getProperty("resource.share.properties.dir", "");
    }

    public static String getShareRealmDirectory() {
    	return serverProps.getProperty("resource.share.realm.dir", "");
    }

    public static String getClusterResourceRoot() {
    	return serverProps.getProperty("resource.root", "");
    }

    public static String getShareTempDirectory() {
    	return serverProps.getProperty("resource.share.temp.dir", "");
    }

    public static String getShareHistoryDirectory() {
    	return serverProps.getProperty("resource.share.hist.dir", "");
    }

    /**
     * Reads cluster.server.backup directly, while isClusterBackupServer() returns the role QOIV()
     * settled, which can differ.
     */
    public static boolean getClusterBackupServerInEnv() {
        return serverProps.getProperty("cluster.server.backup", false);
    }

	public static boolean isUseOldForwardMethod() {
		return serverProps.getProperty("httpserver.use_old_forward_method", false);
	}

    public static boolean isMarkUnviewedResultVersion() {
    	return serverProps.getProperty("web.version.mark_unviewed", false);
    }

	// renames legacy property keys to their current names
	public static void getOldProperties(){
		modifyProp("server.backlog", "httpserver.backlog");
		modifyProp("version.option.from.temp", "server.version.from.temp");
		modifyProp("server.name", "httpserver.name");
		modifyProp("server.port", "httpserver.port");
		modifyProp("shutdown.timeout", "httpserver.shutdown.timeout");
		modifyProp("server.max.handlers", "httpserver.max.handlers");
		modifyProp("server.max.connections", "httpserver.max.connections");
		modifyProp("server.admin.port", "httpserver.admin.port");
		modifyProp("server.host.all", "httpserver.host.all");
		modifyProp("server.host.name", "httpserver.host.name");
		modifyProp("servlet.propfile", "httpserver.servlet.propfile");
		modifyProp("servlet.admin.propfile", "httpserver.servlet.admin.propfile");
		modifyProp("server.useoldforwardmethod", "httpserver.use_old_forward_method");
		modifyProp("server.timeout", "httpserver.timeout");
		modifyProp("server.result.life", "resource.result.life");
		modifyProp("server.resource.undefine.free", "resource.undefine.free");
		modifyProp("server.default_public_catalog", "resource.default_public_catalog");
		modifyProp("server.resource.root", "resource.root");
		modifyProp("server.share.realm.dir", "resource.share.realm.dir");
		modifyProp("server.share.properties.dir", "resource.share.properties.dir");
		modifyProp("server.share.hist.dir", "resource.share.hist.dir");
		modifyProp("server.share.temp.dir", "resource.share.temp.dir");
		modifyProp("cluster.local.rmi.port", "server.rmi.port");
		modifyProp("cluster.local.rmi.host", "server.rmi.host");
		modifyProp("cluster.admin.host", "cluster.admin.rmi.host");
		modifyProp("server.engine.single_thread", "engine.single_thread");
		modifyProp("server.engine.default.language", "engine.default_language");
		modifyProp("server.engine.default.encoding", "engine.default_encoding");
		modifyProp("server.engine.priority", "engine.priority");
		modifyProp("server.loadbalancer.type", "loadbalance.type");
		modifyProp("server.report.loadbalance", "loadbalance");
		modifyProp("performance.monitor.interval", "monitor.interval");
		modifyProp("performance.monitor.thread", "monitor.thread");
		modifyProp("performance.monitor.refresh.interval", "monitor.refresh.interval");
		modifyProp("performance.cluster.monitor.refresh.interval", "monitor.cluster.refresh.interval");
		modifyProp("performance.monitor.overtime.running", "monitor.overtime.running");
		modifyProp("performance.monitor.maxminute.savereport", "monitor.maxminute.savereport");
		modifyProp("performance.monitor.number.savereport", "monitor.number.savereport");
		modifyProp("performance.monitor.maxnumber.savereport", "monitor.maxnumber.savereport");
		modifyProp("server.exe_gc", "performance.exe_gc");
		modifyProp("server.html.pipeline", "performance.html.pipeline");
		modifyProp("server.browser.IE", "web.browser.IE");
        modifyProp("server.useoldwebinterface", "web.useoldwebinterface");
		modifyProp("web_design_servlet_path", "web.design_servlet_path");
		modifyProp("server.resoruce.enable_linked_catalog", "server.resource.enable_linked_catalog");
		modifyProp("server.resoruce.linked_catalog", "server.resource.linked_catalog");
	}

	public static void modifyProp(String oldKey, String newKey) {
		// Both present: the new key wins and the old one is removed. Only old present: its value
		// moves to the new key. Otherwise nothing changes. E.g. a file with only
		// server.host.name=h ends with httpserver.host.name=h.
		String v_old = serverProps.getProperty(oldKey);
		String v_new = serverProps.getProperty(newKey);
		if (v_new != null && v_old != null) {
			//remove oldKey
			serverProps.remove(oldKey);
		} else if (v_old != null) {
			//set oldKey to newKey
			serverProps.setProperty(newKey, v_old);
			//remove oldKey
			serverProps.remove(oldKey);
		}
	}

    // show description on old web interface with special properties
	public static boolean showingDescriptionOnOldWebPage() {
		return serverProps.getProperty("web.page.option.showingDescriptionOnOldWebInterface", true);
	}

    public static boolean isForceExcel() {
        return isForceExcel;
    }

    public static boolean isForcePdf() {
        return isForcePdf;
    }

    public static boolean isForceRtf() {
        return isForceRtf;
    }

    public static boolean isForcePs() {
        return isForcePs;
    }

    public static boolean isForceXml() {
        return isForceXml;
    }

    public static boolean isForceText() {
        return isForceText;
    }

    public static boolean hasForce() {
        return hasForce;
    }

	/**
	 * Returns the local host's address as text, not its name; on lookup failure it logs and
	 * returns localhost.
	 */
	public static String getLocalHostName() {
		String localhost = null;
		try {
			localhost = InetAddress.getLocalHost().getHostAddress();
		} catch(UnknownHostException uhe) {
			ServiceLogger.logError(uhe, 3);
		}

		if (null == localhost) {
			localhost = "localhost";
		}

		return localhost;
	}

    public static String getMonitorBindAddress() {
        return getLocalHostName() + ":" + getActiveRMIPort();
    }

    public static String getRemoteMonitorServiceName() {
        return "RemoteMonitorService";
    }

    public static boolean isEnableMultipleLogin() {
        return serverProps.getProperty("server.enableMultipleLogin", true);
    }

    public static boolean isEnableMonitorLink() {
        return serverProps.getProperty("web.monitor.link.enable", true);
    }

    public static boolean isEnableDynamicResource() {
        return serverProps.getProperty("server.enableDynamicResource", false);
    }

    public static String getCustomAuthenticationProvider() {
        return serverProps.getProperty("custom.security.AuthenticationProvider");
    }

    public static String getCustomAuthorizationProvider() {
        return serverProps.getProperty("custom.security.AuthorizationProvider");
    }

    /**
     * The only getter here that tolerates a null serverProps, returning 0 in that case.
     */
    public static String getRMIServerFixedPort() {
        if (serverProps == null)
            return "0";

        return serverProps.getProperty("server.rmiserver.fixed_port", "0");
    }

    public static boolean isEnableRoleBasedAuthorization() {
        return serverProps.getProperty("server.rolebased.authorization", false);
    }

    public static boolean isEnableDispalyUserPermissionUI() {
        return serverProps.getProperty("server.ui.set_permissions.user", true);
    }

    public static boolean isEnableDispalyRolePermissionUI() {
        return serverProps.getProperty("server.ui.set_permissions.role", true);
    }

    public static boolean isEnableDispalyGroupPermissionUI() {
        return serverProps.getProperty("server.ui.set_permissions.group", true);
    }

    public static int getPermissionAlgorithmType() {
        return serverProps.getProperty("server.permission.algorithm", 0);
    }

    private static int cachedQueueSize;
    private static boolean queueSizeCached = false;
    /**
     * Computed once and cached for the life of the JVM; clearMem() does not reset it.
     */
    public static int getQueueSize() {
        if (queueSizeCached)
            return cachedQueueSize;

        boolean isSpecialUser = isSpecialUser();
        int specialMaxReport = JRTask.getMaxReports();
        int maxReport = getMaxReports();

        // A special user takes JRTask's limit when positive, else -1. Others take the JRTask limit
        // only when it is positive and below the configured one: 20 and 50 give 20, 80 and 50 give
        // 50, and 0 and 50 give 50.
        if (isSpecialUser)
            cachedQueueSize = specialMaxReport > 0 ? specialMaxReport : -1;
        else
            cachedQueueSize = specialMaxReport > 0 && specialMaxReport < maxReport ? specialMaxReport : maxReport;
        queueSizeCached = true;

        ServiceLogger.logDebug(
                4670125,
                new Object[] {
                        new Boolean(isSpecialUser),
                        new Integer(specialMaxReport),
                        new Integer(cachedQueueSize)
                },
                4);
        return cachedQueueSize;
    }

    public static void clearMem() {

        // Shuts the services down and empties the caches, then clears the load flags so check(),
        // getServerProps() and init() run again. The once-only flag of cache(ExProperties) is not
        // cleared, so the existing enginePerform and imageCacher are reused.
        PublishService pService = PublishService.getInstance();
        if (pService != null) {
        	pService.destroy();
        }

        ProfilingServiceImpl profiler = ProfilingServiceImpl.getInstance();
        if (profiler != null) {
            profiler.destroy();
        }

        if (clusterServ != null) {
			clusterServ = null;
		}

    	resourceManager = null;
    	backupService = null;
    	getCachedRptNames = null;
        RemoteObjectFactory.quit();

        // enginePerform and imageCacher must exist, which requires cache(ExProperties) to have
        // run.
        Vector jrObjNames = enginePerform.getCachedRptNames();
        enginePerform.uncacheReports(jrObjNames);

        Vector jrmObjNames = enginePerform.getCachedCatNames();
        enginePerform.uncacheCatalogs(jrmObjNames);

        imageCacher.removeAllImages();

        ConnectorManager.destroy();

        // These three flags guard getServerProps(), init() and check(); clearing them lets the
        // start-up sequence run again.
        getAdminMember = false;
        getClass = false;
        encode = false;
    }

    /**
     * Defaults: 1000 users, 50 roles, 50 groups and 100 protection entries.
     */
    public static int getSecurityUserCacheSize() {
        return serverProps.getProperty("server.security.user.cache.size", 1000 );
    }

    public static int getSecurityRoleCacheSize() {
        return serverProps.getProperty("server.security.role.cache.size", 50 );
    }

    public static int getSecurityGroupCacheSize() {
        return serverProps.getProperty("server.security.group.cache.size", 50 );
    }

    public static int getSecurityProtectionCacheSize() {
        return serverProps.getProperty("server.security.protection.cache.size", 100 );
    }

	/**
	 * The default delimiter is a semicolon.
	 */
	public static String getMultipleParameterValuesDelimiter() {
		return serverProps.getProperty("server.http.param_values.delimiter", ";");
	}

    /**
     * Blank gives 30000; non-integer text is logged and gives 30000, and so does a negative value,
     * while 0 is kept. E.g. -5 gives 30000.
     */
    public static int getClusterHeartBeatInterval() {
        String ms = serverProps.getProperty("cluster.heart_beat.interval");
        int intervalMilliSec = 30000;
        if (ms == null || ms.trim().length() == 0)
            return intervalMilliSec;

        try {
            intervalMilliSec = new Integer(ms);
        } catch(NumberFormatException e) {
            ServiceLogger.logError(e, 3);
            intervalMilliSec = 30000;
        }

        if (intervalMilliSec < 0)
            intervalMilliSec = 30000;
        return intervalMilliSec;
    }

    /**
     * Values below 1 become 3, e.g. 0 gives 3; blank and non-integer text also give 3.
     */
    public static int getClusterHeartBeatMaxRetries() {
        String ms = serverProps.getProperty("cluster.heart_beat.max_retries");
        int max_retries = 3;
        if (ms == null || ms.trim().length() == 0)
            return max_retries;

        try {
            max_retries = new Integer(ms);
        } catch(NumberFormatException e) {
            ServiceLogger.logError(e, 3);
            max_retries = 3;
        }

        if (max_retries < 1)
            max_retries = 3;
        return max_retries;
    }

    private static Properties defaultServletPaths = new Properties();

    // servlet paths can be configured in the web.xml file
    public static void updateServletPaths(HttpServletRequest request) {
        // Rewrites the web paths from the current request: each known key gets the context path
        // plus its resolved path, in serverProps and in the cached fields. Keys present in
        // ServerEnvBuilder.customizeProps are not touched. A null serverProps is first replaced by
        // an empty set.
        if (serverProps == null) {
            serverProps = new ExProperties();
        }

    	// The default map is filled on the first call and then updated with resolved paths, so
    	// later requests start from those.
    	if (defaultServletPaths.isEmpty()) {
    		defaultServletPaths.put("jsp.webapp.sendfile", "/sendfile");
    		defaultServletPaths.put("web.design_servlet_path", "/webreporting");
    		defaultServletPaths.put("web.skin.dir", "/skin");

    		defaultServletPaths.put("web.dhtml_servlet_path", "/dhtml");
    		defaultServletPaths.put("web.dhtml_servlet_entry_path", "/jrdhtml");
  		    defaultServletPaths.put("web.dhtml_jsp_path", "/dhtmljsp");

    		defaultServletPaths.put("web.help_servlet_path", "/help");
    		defaultServletPaths.put("web.jreport_servlet_path", "/jrserver");
    	}

        String request_cx = request.getContextPath();
        Properties overwritedProps = ServerEnvBuilder.customizeProps;
        WebXml webxml = WebXml.getInstance(request.getSession().getServletContext());

        JRServerProperties jrserverProps = JRServerProperties.getInstance(request.getSession().getServletContext());

        Enumeration keyEnum = defaultServletPaths.keys();
        while (keyEnum.hasMoreElements()) {
            String key = (String)keyEnum.nextElement();
            // The sendfile path is resolved before the customize check and stored without the
            // context path.
            if (key.equals("jsp.webapp.sendfile")) {
                String sendFileBean = webxml.getPathByServletClass(SendFileServlet.class.getName());
                if (sendFileBean == null)
                    sendFileBean = jrserverProps.get("jsp.webapp.sendfile");
                if (sendFileBean != null) {
                    serverProps.put("jsp.webapp.sendfile", sendFileBean);
                    defaultServletPaths.put("jsp.webapp.sendfile", sendFileBean);
                }
            }

            if (overwritedProps.containsKey(key))
                continue;

            serverProps.setProperty(key, request_cx + defaultServletPaths.getProperty(key));

            // The design servlet path is taken from JRServerProperties only, while the other
            // branches check the web.xml mapping first. E.g. context /app with no settings gives
            // clear /app/webreporting.
            if (key.equals("web.design_servlet_path")) {
                String designServletPath = "/webreporting";
                designServletPath = jrserverProps.get("web.design_servlet_path");
                if (designServletPath == null)
                    designServletPath = "/webreporting";

                defaultServletPaths.put("web.design_servlet_path", designServletPath);
                clear = request_cx + designServletPath;
            } else if (key.equals("web.dhtml_servlet_path")) {
                String dhtmlServletPath = webxml.getPathByServletClass(DHTMLlet.class.getName());
                if (dhtmlServletPath == null)
                    dhtmlServletPath = jrserverProps.get("web.dhtml_servlet_path");
                if (dhtmlServletPath == null)
                    dhtmlServletPath = "/dhtml";

                defaultServletPaths.put("web.dhtml_servlet_path", dhtmlServletPath);
                contains = request_cx + dhtmlServletPath;
            } else if (key.equals("web.dhtml_servlet_entry_path")) {
                String dhtmlEntryServletPath = webxml.getPathByServletClass(DHTMLRunReportlet.class.getName());
                if (dhtmlEntryServletPath == null)
                    dhtmlEntryServletPath = jrserverProps.get("web.dhtml_servlet_entry_path");
                if (dhtmlEntryServletPath == null)
                    dhtmlEntryServletPath = "/jrdhtml";

                defaultServletPaths.put("web.dhtml_servlet_entry_path", dhtmlEntryServletPath);
                containsKey = request_cx + dhtmlEntryServletPath;
            } else if (key.equals("web.dhtml_jsp_path")) {
            	// The DHTML JSP path is not written back to the default map.
            	String dhtmlJspPath = webxml.getPathByProperty("web.dhtml_jsp_path");
                if (dhtmlJspPath == null)
                    dhtmlJspPath = jrserverProps.get("web.dhtml_jsp_path");
                if (dhtmlJspPath == null)
                    dhtmlJspPath = "/dhtmljsp";
                databases = request_cx + dhtmlJspPath;
            } else if (key.equals("web.help_servlet_path")) {
                String helpServletPath = webxml.getPathByServletClass(JHelplet.class.getName());
                if (helpServletPath == null)
                   helpServletPath = jrserverProps.get("web.help_servlet_path");
                if (helpServletPath == null)
                    helpServletPath = "/help";

                defaultServletPaths.put("web.help_servlet_path", helpServletPath);
                copyInto = request_cx + helpServletPath;
            } else if (key.equals("web.jreport_servlet_path")) {
                String jReportServletPath = webxml.getPathByServletClass(JRServlet.class.getName());
                if (jReportServletPath == null)
                    jReportServletPath = jrserverProps.get("web.jreport_servlet_path");
                if (jReportServletPath == null)
                    jReportServletPath = "/jrserver";

                defaultServletPaths.put("web.jreport_servlet_path", jReportServletPath);
                decode = request_cx + jReportServletPath;
            } else if (key.equals("web.skin.dir")) {
                String skinDir = webxml.getPathByProperty("web.skin.dir");
                if (skinDir == null)
                    skinDir = jrserverProps.get("web.skin.dir");
                if (skinDir == null)
                    skinDir = "/skin";

                // The skin field gets the context path plus the skin dir; like the JSP path, it is
                // not stored back in the default map.
                close = request_cx + skinDir;
            }
        }

    	// The changed properties are saved only when HttpUtil.isRemoteServer() is false.
    	if (!HttpUtil.isRemoteServer()) {
    		app();
    	}
    }

    /**
     * Default false; buildResourceAndSecurity() writes false when the key is missing.
     */
    public static boolean getSSLEnable(){
        return serverProps.getProperty("httpserver.ssl.enable",false);
    }
    /**
     * Copies the ten SSL keys that have non-blank values into a fresh set; clientAuth and keyalias
     * are not among them.
     */
    public static ExProperties getSSLServerProps() {
		ExProperties sslProps = new ExProperties();
		String tmp = null;

		tmp = (String)serverProps.get("httpserver.ssl.port");
		if (tmp != null && tmp.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.port", tmp);
		}

		tmp = (String)serverProps.get("httpserver.ssl.admin.port");
		if (tmp != null && tmp.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.admin.port", tmp);
		}

		tmp = (String)serverProps.get("httpserver.ssl.keystore");
		if (tmp != null && tmp.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.keystore", tmp);
		}

		tmp = (String)serverProps.get("httpserver.ssl.keystore.password");
		if (tmp != null && tmp.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.keystore.password", tmp);
		}

		tmp = (String)serverProps.get("httpserver.ssl.keystore.type");
		if (tmp != null && tmp.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.keystore.type", tmp);
		}

		tmp = (String)serverProps.get("httpserver.ssl.truststore");
		if (tmp != null && tmp.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.truststore", tmp);
		}

		tmp = (String)serverProps.get("httpserver.ssl.truststore.password");
		if (tmp != null && tmp.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.truststore.password", tmp);
		}

		tmp = (String)serverProps.get("httpserver.ssl.truststore.type");
		if (tmp != null && tmp.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.truststore.type", tmp);
		}

		tmp = (String)serverProps.get("httpserver.ssl.algorithm");
		if (tmp != null && tmp.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.algorithm", tmp);
		}

		tmp = (String)serverProps.get("httpserver.ssl.protocol");
		if (tmp != null && tmp.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.protocol", tmp);
		}

		return sslProps;
	}

    private static void buildResourceAndSecurity()
    {
        // SSL defaults are added only for absent keys: disabled, ports 6888 and 6889, a keystore
        // under bin, JKS, sunx509 and SSL.
        if (serverProps.containsKey("httpserver.ssl.enable") == false) {
            serverProps.setProperty("httpserver.ssl.enable", false);
        }

        if (serverProps.containsKey("httpserver.ssl.port") == false) {
            serverProps.setProperty("httpserver.ssl.port", 6888);
        }

        if (serverProps.containsKey("httpserver.ssl.admin.port") == false) {
            serverProps.setProperty("httpserver.ssl.admin.port", 6889);
        }

        if (serverProps.containsKey("httpserver.ssl.keystore") == false) {
            serverProps.setProperty("httpserver.ssl.keystore", homePath+"bin"+File.separator+"keystore");
        }

        if (serverProps.containsKey("httpserver.ssl.keystore.password") == false) {
            serverProps.setProperty("httpserver.ssl.keystore.password", "<keystore-password>");
        }

        if (serverProps.containsKey("httpserver.ssl.keystore.type") == false) {
            serverProps.setProperty("httpserver.ssl.keystore.type", "JKS");
        }

        if (serverProps.containsKey("httpserver.ssl.algorithm") == false) {
            serverProps.setProperty("httpserver.ssl.algorithm", "sunx509");
        }

        if (serverProps.containsKey("httpserver.ssl.protocol") == false) {
            serverProps.setProperty("httpserver.ssl.protocol", "SSL");
        }
    }

    /**
     * Known server property keys, filled lazily by cache(); contains() compares with equals.
     */
    private static final Vector knownKeys = new Vector();

    public static boolean isServerPropertyKey(Object key)
    {
        // cache() with no argument fills the key list; it is a different method from
        // cache(ExProperties).
        cache();
        return knownKeys.contains(key);
    }

    // Fills the list of known server property keys on first use.
    private static synchronized void cache()
    {
        // The fill runs under the class lock and returns early once the list is not empty, so the
        // keys are added once.
        if (!knownKeys.isEmpty())
            return;

        knownKeys.add("server.language");
        knownKeys.add("server.realm.active");
        knownKeys.add("server.security");
        knownKeys.add("server.session.timeout");
        knownKeys.add("httpserver.use_old_forward_method");
        knownKeys.add("server.useoldforwardmethod");
        knownKeys.add("httpserver.name");
        knownKeys.add("server.name");
        knownKeys.add("httpserver.shutdown.timeout");
        knownKeys.add("shutdown.timeout");
        knownKeys.add("httpserver.timeout");
        knownKeys.add("server.timeout");
        knownKeys.add("httpserver.backlog");
        knownKeys.add("server.backlog");
        knownKeys.add("httpserver.port");
        knownKeys.add("server.port");
        knownKeys.add("httpserver.max.handlers");
        knownKeys.add("server.max.handlers");
        knownKeys.add("httpserver.max.connections");
        knownKeys.add("server.max.connections");
        knownKeys.add("httpserver.admin.port");
        knownKeys.add("server.admin.port");
        knownKeys.add("httpserver.host.all");
        knownKeys.add("server.host.all");
        knownKeys.add("httpserver.host.name");
        knownKeys.add("server.host.name");
        knownKeys.add("httpserver.servlet.admin.propfile");
        knownKeys.add("servlet.admin.propfile");
        knownKeys.add("httpserver.servlet.propfile");
        knownKeys.add("servlet.propfile");
        knownKeys.add("httpserver.redirect.propfile");
        knownKeys.add("resource.result.life");
        knownKeys.add("server.result.life");
        knownKeys.add("resource.undefine.free");
        knownKeys.add("server.resource.undefine.free");
        knownKeys.add("resource.default_public_catalog");
        knownKeys.add("server.default_public_catalog");
        knownKeys.add("resource.root");
        knownKeys.add("server.resource.root");
        knownKeys.add("resource.share.realm.dir");
        knownKeys.add("server.share.realm.dir");
        knownKeys.add("resource.share.properties.dir");
        knownKeys.add("server.share.properties.dir");
        knownKeys.add("resource.share.hist.dir");
        knownKeys.add("server.share.hist.dir");
        knownKeys.add("resource.share.temp.dir");
        knownKeys.add("server.share.temp.dir");
        knownKeys.add("cluster.local.rmi.host");
        knownKeys.add("cluster.local.rmi.port");
        knownKeys.add("server.rmi.host");
        knownKeys.add("server.rmi.port");
        knownKeys.add("cluster.admin.rmi.host");
        knownKeys.add("cluster.admin.host");
        knownKeys.add("cluster.admin.rmi.port");
        knownKeys.add("cluster.server.admin");
        knownKeys.add("cluster.server.backup");
        knownKeys.add("cluster.only_accept_predefined_server");
        knownKeys.add("cluster.update_concurrent_reports_immediately");
        knownKeys.add("cluster.send_concurrent_reports");
        knownKeys.add("cluster.enable_notify_server_down");
        knownKeys.add("cluster.notify_server_down_address");
        knownKeys.add("cluster.heart_beat.interval");
        knownKeys.add("cluster.heart_beat.max_retries");
        knownKeys.add("server.rmiserver.enable");
        knownKeys.add("server.rmimonitor.enable");
        knownKeys.add("server.rmi.auth_file");
        knownKeys.add("monitor.server.log.path");
        knownKeys.add("monitor.server.bin.path");
        knownKeys.add("server.rmiadminservice.enable");
        knownKeys.add("engine.default_language");
        knownKeys.add("server.engine.default.language");
        knownKeys.add("engine.default_encoding");
        knownKeys.add("server.engine.default.encoding");
        knownKeys.add("engine.priority");
        knownKeys.add("server.engine.priority");
        knownKeys.add("engine.single_thread");
        knownKeys.add("server.engine.single_thread");
        knownKeys.add("engine.sort.buffer_size");
        knownKeys.add("loadbalance.custom_class");
        knownKeys.add("loadbalance.type");
        knownKeys.add("server.loadbalancer.type");
        knownKeys.add("loadbalance");
        knownKeys.add("server.report.loadbalance");
        knownKeys.add("monitor.thread");
        knownKeys.add("performance.monitor.thread");
        knownKeys.add("monitor.interval");
        knownKeys.add("performance.monitor.interval");
        knownKeys.add("monitor.refresh.interval");
        knownKeys.add("performance.monitor.refresh.interval");
        knownKeys.add("monitor.cluster.refresh.interval");
        knownKeys.add("performance.cluster.monitor.refresh.interval");
        knownKeys.add("monitor.overtime.running");
        knownKeys.add("performance.monitor.overtime.running");
        knownKeys.add("monitor.maxminute.savereport");
        knownKeys.add("performance.monitor.maxminute.savereport");
        knownKeys.add("monitor.maxnumber.savereport");
        knownKeys.add("performance.monitor.maxnumber.savereport");
        knownKeys.add("monitor.number.savereport");
        knownKeys.add("performance.monitor.number.savereport");
        knownKeys.add("performance.exe_gc");
        knownKeys.add("server.exe_gc");
        knownKeys.add("performance.html.pipeline");
        knownKeys.add("server.html.pipeline");
        knownKeys.add("performance.catpoolsize");
        knownKeys.add("performance.cachecat");
        knownKeys.add("performance.rptpoolsize");
        knownKeys.add("performance.cacherpt");
        knownKeys.add("performance.commit.interval");
        knownKeys.add("performance.preloadedcats");
        knownKeys.add("performance.preloadedrpts");
        knownKeys.add("performance.preloadcatcls");
        knownKeys.add("performance.preloadrptcls");
        knownKeys.add("performance.preloadenginecls");
        knownKeys.add("performance.preloaddsocls");
        knownKeys.add("performance.loadfont");
        knownKeys.add("performance.compressio");
        knownKeys.add("performance.cacheimg");
        knownKeys.add("performance.imgpoolsize");
        knownKeys.add("performance.showimgdetail");
        knownKeys.add("performance.cacheallimg");
        knownKeys.add("web.useoldwebinterface");
        knownKeys.add("server.useoldwebinterface");
        knownKeys.add("web.ie.login.use_new_realm_name");
        knownKeys.add("server.securityInfo");
        knownKeys.add("server.publicReportsRealPath");
        knownKeys.add("web.force_excel_download_dialog");
        knownKeys.add("web.force_pdf_download_dialog");
        knownKeys.add("web.force_rtf_download_dialog");
        knownKeys.add("web.force_ps_download_dialog");
        knownKeys.add("web.force_xml_download_dialog");
        knownKeys.add("web.force_text_download_dialog");
        knownKeys.add("jsp.webapp.sendfile");
        knownKeys.add("jsp.webapp.adhocreport");
        knownKeys.add("server.schedule.use_thread_group");
        knownKeys.add("server.http.is_silverstream");
        knownKeys.add("server.invalidate_httpsession_when_logout");
        knownKeys.add("server.session.always");
        knownKeys.add("server.connection.keepalive");
        knownKeys.add("web.prompt.taskqueue_full");
        knownKeys.add("web.prompt.actionqueue_full");
        knownKeys.add("server.schedule_should_run");
        knownKeys.add("server.http.output_encoding");
        knownKeys.add("web.browser.IE");
        knownKeys.add("server.browser.IE");
        knownKeys.add("server.mail.send_size");
        knownKeys.add("server.dynamic.class.dir");
        knownKeys.add("web.page.option.rootdir_of_folder_selector");
        knownKeys.add("server.url.website");
        knownKeys.add("server.url.help");
        knownKeys.add("server.url.tutorial");
        knownKeys.add("server.get_remote_host");
        knownKeys.add("web.timeouts.report_wait");
        knownKeys.add("web.design_servlet_path");
        knownKeys.add("web_design_servlet_path");
        knownKeys.add("web.skin.dir");
        knownKeys.add("web.dhtml_servlet_path");
        knownKeys.add("web.dhtml_servlet_entry_path");
        knownKeys.add("web.help_servlet_path");
        knownKeys.add("web.adhoc_servlet_path");
        knownKeys.add("web.adhoc_jsp_path");
        knownKeys.add("web.dhtml_jsp_path");
        knownKeys.add("web.jreport_servlet_path");
        knownKeys.add("performance.max.reports");
        knownKeys.add("performance.commit.thread");
        knownKeys.add("web.page.option.to_applet");
        knownKeys.add("web.page.option.to_html");
        knownKeys.add("web.page.option.to_pdf");
        knownKeys.add("web.page.option.to_text");
        knownKeys.add("web.page.option.to_excel");
        knownKeys.add("web.page.option.to_ps");
        knownKeys.add("web.page.option.to_rtf");
        knownKeys.add("web.page.option.to_xml");
        knownKeys.add("web.page.option.to_dhtml");
        knownKeys.add("web.page.option.tasklistener");
        knownKeys.add("web.page.option.encoding");
        knownKeys.add("web.page.option.db");
        knownKeys.add("web.page.option.convert.encoding");
        knownKeys.add("web.page.option.stylegroup");
        knownKeys.add("web.page.option.use_relative_app_url");
        knownKeys.add("web.page.option.show_catalog");
        knownKeys.add("web.page.option.applet.normal");
        knownKeys.add("web.page.option.applet.plugin11");
        knownKeys.add("web.page.option.applet.plugin12");
        knownKeys.add("web.page.option.applet.plugin13");
        knownKeys.add("web.page.option.value.applet.popup");
        knownKeys.add("web.page.option.value.applet.type");
        knownKeys.add("web.page.option.value.result.type");
        knownKeys.add("version.option.from.temp");
        knownKeys.add("server.version.from.temp");
        knownKeys.add("server.version.max_amount_per_subfolder");
        knownKeys.add("server.version.subfolder_amount");
        knownKeys.add("server.completed.max_count");
        knownKeys.add("server.completed.write_in_queue");
        knownKeys.add("server.version.show.paramcontents");
        knownKeys.add("server.version.retain.paramfile");
        knownKeys.add("server.resource.cleanup_user_folder");
        knownKeys.add("server.restore.task");
        knownKeys.add("web.page.option.show_name_with_postfix");
        knownKeys.add("web.page.option.title");
        knownKeys.add("web.page.option.presentation");
        knownKeys.add("custom.security.AuthenticationProvider");
        knownKeys.add("custom.security.AuthorizationProvider");
        knownKeys.add("monitor.server.web.url");
        knownKeys.add("server.enableMultipleLogin");
        knownKeys.add("server.profiling.enable");
        knownKeys.add("server.enableDynamicResource");
        knownKeys.add("server.web.designer.style.pool.size");
        knownKeys.add("web.monitor.link.enable");
        knownKeys.add("com.mirevo.securityContextFactory");
        knownKeys.add("httpserver.check_jdk13_for_jasper");
        knownKeys.add("server.ondemandlist.user_max_records");
        knownKeys.add("server.ondemandlist.clearrecord_lagging_time");
        knownKeys.add("server.auto_recover_task.max_times");
        knownKeys.add("server.auto_recover_task.interval");
        knownKeys.add("server.auto_recover_task.recreate_all_results");
        knownKeys.add("server.rolebased.authorization");
        knownKeys.add("server.ui.set_permissions.user");
        knownKeys.add("server.ui.set_permissions.role");
        knownKeys.add("server.ui.set_permissions.group");
        knownKeys.add("server.security.user.cache.size");
        knownKeys.add("server.security.role.cache.size");
        knownKeys.add("server.security.group.cache.size");
        knownKeys.add("server.security.protection.cache.size");
        knownKeys.add("server.permission.algorithm");
        knownKeys.add("server.rmiserver.fixed_port");
        knownKeys.add("log.config.filename");
        knownKeys.add("log.config.update");
        knownKeys.add("log.config.update.interval");
        knownKeys.add("server.http.param_values.delimiter");
        knownKeys.add("server.font.path");
        knownKeys.add("task.duration.enable");
        knownKeys.add("task.duration.check_cycle");
        knownKeys.add("server.resource.enable_linked_catalog");
        knownKeys.add("server.resoruce.enable_linked_catalog");
        knownKeys.add("server.resource.linked_catalog");
        knownKeys.add("server.resoruce.linked_catalog");
        knownKeys.add("httpserver.ssl.enable");
        knownKeys.add("httpserver.ssl.port");
        knownKeys.add("httpserver.ssl.admin.port");
        knownKeys.add("httpserver.ssl.keystore");
        knownKeys.add("httpserver.ssl.keystore.password");
        knownKeys.add("httpserver.ssl.keystore.type");
        knownKeys.add("httpserver.ssl.protocol");
        knownKeys.add("httpserver.ssl.algorithm");
        knownKeys.add("httpserver.ssl.truststore");
        knownKeys.add("httpserver.ssl.truststore.password");
        knownKeys.add("httpserver.ssl.truststore.type");
        knownKeys.add("httpserver.ssl.clientAuth");
        knownKeys.add("httpserver.ssl.keyalias");
        knownKeys.add("task.initial.priority.schedule");
        knownKeys.add("task.initial.priority.ondemand");
        knownKeys.add("queue.accelerated.size");
        knownKeys.add("queue.policy");
        knownKeys.add("queue.policy.waitingtime");
        knownKeys.add("queue.policy.readjust");
        knownKeys.add("queue.accelerated");
        knownKeys.add("server.temp.max_file_per_folder");
        
        knownKeys.add("ftps.keystore.type");
        knownKeys.add("ftps.keystore.file");
        knownKeys.add("ftps.keystore.password");
        knownKeys.add("ftps.keymanager.algorithm");
        knownKeys.add("ftps.truststore.type");
        knownKeys.add("ftps.truststore.file");
        knownKeys.add("ftps.truststore.password");
        knownKeys.add("ftps.trustmanager.algorithm");
    
        knownKeys.add("ssh.knownhosts.file");
        knownKeys.add("ssh.nostricthkchecking");
        knownKeys.add("ssh.hk.algorithms");
        knownKeys.add("ssh.kex.algorithms");
        knownKeys.add("ssh.s2c.cipher.algorithms");
        knownKeys.add("ssh.c2s.cipher.algorithms");
        knownKeys.add("ssh.s2c.mac.algorithms");
        knownKeys.add("ssh.c2s.mac.algorithms");
        knownKeys.add("ssh.s2c.compression.algorithms");
        knownKeys.add("ssh.c2s.compression.algorithms");
        knownKeys.add("ssh.s2c.language");
        knownKeys.add("ssh.c2s.language");
        
        
        knownKeys.add("web.version.mark_unviewed");
        knownKeys.add("server.enable.pagelevelsecurity");
    }

    /**
     * The correctly spelled key is checked first; the misspelled one is consulted only when it is
     * absent.
     */
    public static boolean isEnableLinkedCatalog()
    {
        if (serverProps.containsKey("server.resource.enable_linked_catalog"))
            return serverProps.getProperty("server.resource.enable_linked_catalog", false);
        if(serverProps.containsKey("server.resoruce.enable_linked_catalog"))
            return serverProps.getProperty("server.resoruce.enable_linked_catalog", false);
        return false;
    }

    /**
     * Without either key this returns LINKED_CATALOG, which is null.
     */
    public static String getLinkedCatalog()
    {
        if (serverProps.containsKey("server.resource.linked_catalog"))
            return serverProps.getProperty("server.resource.linked_catalog");
        if(serverProps.containsKey("server.resoruce.linked_catalog"))
            return serverProps.getProperty("server.resoruce.linked_catalog");
        return LINKED_CATALOG;
    }

    public static int getOndemandTaskInitPriority()
    {
        int ret = CSUtil.parseInt(ServerEnv.serverProps.getProperty("task.initial.priority.ondemand"), 7);
        // Clamped to 1..10: 0 becomes 1 and 15 becomes 10; the schedule priority below works the
        // same way with default 5.
        if(ret < 1)
            ret = 1;
        else if(ret > 10)
            ret = 10;
        return ret;
    }

    public static int getScheduleTaskInitPriority()
    {
        int ret = CSUtil.parseInt(ServerEnv.serverProps.getProperty("task.initial.priority.schedule"), 5);
        if(ret < 1)
            ret = 1;
        else if(ret > 10)
            ret = 10;
        return ret;
    }

    public static int getAcceleratedQueueSize()
    {
        int ret = CSUtil.parseInt(ServerEnv.serverProps.getProperty("queue.accelerated.size"), 0);
        int len = getQueueSize();
        // The clamp applies only when the queue size is positive: size 50 with 80 configured gives
        // 50. With a size of -1 the configured number is returned unchanged, even if negative.
        if(len > 0)
        {
            if(ret > len)
                ret = len;
            else
            if(ret < 0)
                ret = 0;
        }
        return ret;
    }

    /**
     * Values outside 0..3 become 0.
     */
    public static int getQueuePolicy()
    {
        int ret = CSUtil.parseInt(ServerEnv.serverProps.getProperty("queue.policy"), 0);
        if(ret > 3 || ret < 0)
            ret = 0;
        return ret;
    }

    public static int getQueuePolicyWaitingTime()
    {
        // A negative waiting time becomes 1200, and a negative readjust value below becomes 4; 0
        // is kept.
        int ret = CSUtil.parseInt(ServerEnv.serverProps.getProperty("queue.policy.waitingtime"), 1200);
        if(ret < 0)
            ret = 1200;
        return ret;
    }

    public static int getQueuePolicyReadjust()
    {
        int ret = CSUtil.parseInt(ServerEnv.serverProps.getProperty("queue.policy.readjust"), 4);
        if(ret < 0)
            ret = 4;
        return ret;
    }

    public static String getQueueAccelerated()
    {
        return ServerEnv.serverProps.getProperty("queue.accelerated", "10,9");
    }

    public static int getMaxTempFileNumberInFolder()
    {
        return ServerEnv.serverProps.getProperty("server.temp.max_file_per_folder", 500);
    }
    

    /**
     * Missing keys count as true through CSUtil.getBoolean.
     */
    public static boolean isPromptTaskQueueFull()
    {
        return CSUtil.getBoolean(ServerEnv.serverProps.getProperty("web.prompt.taskqueue_full"), true);
    }

    public static boolean isPromptActionQueueFull()
    {
        return CSUtil.getBoolean(ServerEnv.serverProps.getProperty("web.prompt.actionqueue_full"), true);
    }

    /**
     * Builds a new Properties holding only the FTPS settings that have a non-empty value, under
     * the same key names. The result is never null and is empty when none are set. Each call
     * returns a fresh object, so changing it does not touch serverProps.
     */
    public static Properties getFTPSSettings()
    {

        Properties ftpsProperties = new Properties();
        String keystoreType = null;
        String keystoreFile = null;
        String keystorePass = null;
        String keymanagerAlgorithm = null;
        String truststoreType = null;
        String truststoreFile = null;
        String truststorePass = null;
        String trustmanagerAlgorithm = null;

        if((keystoreType = serverProps.getProperty("ftps.keystore.type", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.keystore.type", keystoreType);
        }
        if((keystoreFile = serverProps.getProperty("ftps.keystore.file", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.keystore.file", keystoreFile);
        }
        if((keystorePass = serverProps.getProperty("ftps.keystore.password", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.keystore.password", keystorePass);
        }
        if((keymanagerAlgorithm = serverProps.getProperty("ftps.keymanager.algorithm", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.keymanager.algorithm", keymanagerAlgorithm);
        }
        if((truststoreType = serverProps.getProperty("ftps.truststore.type", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.truststore.type", truststoreType);
        }
        if((truststoreFile = serverProps.getProperty("ftps.truststore.file", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.truststore.file", truststoreFile);
        }
        if((truststorePass = serverProps.getProperty("ftps.truststore.password", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.truststore.password", truststorePass);
        }
        if((trustmanagerAlgorithm = serverProps.getProperty("ftps.trustmanager.algorithm", "")).length() > 0)
        {
            ftpsProperties.setProperty("ftps.trustmanager.algorithm", trustmanagerAlgorithm);
        }

        return ftpsProperties;
    }

	// Builds the SSH/SFTP connection settings from the configured properties;
	// only settings with a non-empty value are copied.
	public static Properties getSFTPSettings() {
		// Returns a fresh set on each call, empty when no SSH setting has a value.
		Properties sftpP = new Properties();
		String v = null;
        //known hosts file
        if( (v = serverProps.getProperty("ssh.knownhosts.file","")).length() > 0 )
        	sftpP.setProperty("ssh.knownhosts.file",v);
        //ignore known hosts
        if( (v = serverProps.getProperty("ssh.nostricthkchecking","")).length() > 0 )
        	sftpP.setProperty("ssh.nostricthkchecking",v);
        //hk algoritms
        if( (v = serverProps.getProperty("ssh.hk.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.hk.algorithms",v);
        //kex algorithms
        if( (v = serverProps.getProperty("ssh.kex.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.kex.algorithms",v);
        //s2c crypto algorithms
        if( (v = serverProps.getProperty("ssh.s2c.cipher.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.s2c.cipher.algorithms",v);
        //c2s crypto algorithms
        if( (v = serverProps.getProperty("ssh.c2s.cipher.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.c2s.cipher.algorithms",v);
        //s2c mac algorithms
        if( (v = serverProps.getProperty("ssh.s2c.mac.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.s2c.mac.algorithms",v);
        //c2s mac algorithms
        if( (v = serverProps.getProperty("ssh.c2s.mac.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.c2s.mac.algorithms",v);
        //s2c compression algorithms
        if( (v = serverProps.getProperty("ssh.s2c.compression.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.s2c.compression.algorithms",v);
        //c2s compression algorithms
        if( (v = serverProps.getProperty("ssh.c2s.compression.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.c2s.compression.algorithms",v);
        //s2c languages
        if( (v = serverProps.getProperty("ssh.s2c.language","")).length() > 0 )
        	sftpP.setProperty("ssh.s2c.language",v);
        //c2s languages
        if( (v = serverProps.getProperty("ssh.c2s.language","")).length() > 0 )
        	sftpP.setProperty("ssh.c2s.language",v);
		return sftpP;
	}
}
