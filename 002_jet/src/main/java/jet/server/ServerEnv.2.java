package jet.server;

import com.mirevo.common.impl.DriverConfigFactory;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import javax.swing.JOptionPane;
import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;
import jet.util.LocaleUtil;

public class ServerEnv extends ReportEnv {
	public static String ID_ADMINSERVER = "$HttpAdminServer$";

	private static MIMETypeTable INFO;

	public static String propertiesPath;
	public static String realmsPath;
	public static String logsPath;
	public static String htmlPath = null;
	public static String resourceRootPath = null;
	public static String hyperlinkPath;
	/**
	 * The initial value is 2.
	 */
	private static int bQueueID = 2;

	private static String cache = null;	
	private static String cacheEngineRefClass = null;
	/**
	 * The initial value is 1000.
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
	 * The cached pool size starts at the default of 16.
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

	private static boolean equals = true;

	/**
	 * The property control check jdk1.3 for jsp
	 */
	public static final String SVRPROP_USE_URLHANDLER = "httpserver.check_jdk13_for_jasper";
	
	private static int equalsIgnoreCase = 100;
	public static final String SVRPROP_ONDEMAND_USERMAXRECORDS = "server.ondemandlist.user_max_records";

	private static long err = 300;
	public static final String SVRPROP_ONDEMAND_LAGGINGTIME = "server.ondemandlist.clearrecord_lagging_time";
	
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

	public static final String LOG_CONFIG_FILE_NAME_KEY = "log.config.filename";
	public static final String DEFULT_LOG_CONFIG_FILE_NAME = "LogConfig.properties";
	
	public static final String LOG_CONFIG_AUTO_WATCH_KEY = "log.config.update";
	public static final String DEFAULT_LOG_CONFIG_AUTO_WATCH = "false";
	public static final String LOG_AUTO_WATCH_INTERVAL_KEY = "log.config.update.interval";
	public static final String DEFAULT_LOG_AUTO_WATCH_INTERVAL = "60000";

	public static final String OLD_LOG_CONFIG_PREFIX = "log.";
	public static final String NEW_LOG_CONFIG_PREFIX = "log.config";


     // the max amount of files in each folder under temp directory
    public static final String SVRPROP_SERVER_TEMP_MAX_FILE_PER_FOLDER = "server.temp.max_file_per_folder";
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
     * This is evaluated once, when the class is initialised, from homePath as it stands then. A
     * later change to homePath does not update this default.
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
    public static final int DEFAULT_TASK_INITIAL_PRIORITY_SCHEDULE = 5;
    public static final int DEFAULT_TASK_INITIAL_PRIORITY_ONDEMAND = 7;

     // the max task amount in the accelerated queue
    public static final String SVRPROP_QUEUE_ACCELERATED_SIZE = "queue.accelerated.size";
    public static final int DEFAULT_QUEUE_ACCELERATED_SIZE = 0;

     // the process policy of the queue empty case
    public static final String SVRPROP_QUEUE_POLICY = "queue.policy";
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
     * This is a comma-separated list of accelerated queue group ids.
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

	private static ExProperties getActiveRMIPort;
	
	public static String getResourceRoot() {
	    return resourceRootPath;
	}

	// true when the "poperror" system property asks for error dialogs
	static boolean DEFAULT_SSL_KEYSTORE() {
		boolean result = false;
		// Only a case-insensitive "true" enables dialogs; an absent or any other value leaves them
		// off.
		String tmp = System.getProperty("poperror");
		if (tmp != null) {
			if (tmp.equalsIgnoreCase("true"))
				result = true;
		}
		return result;
	}
	
	public static boolean hasClusterLicense() {
		// Any non-zero count, negative included, counts as a cluster license.
		return (getClusteringServers() != 0);
	}

	public static void checkDBEnv() {
		String reportHome = getReportHome();
		Object cookie = new Object();
		Object[] value = ReportEnv.checkEnv(cookie, reportHome, 1);
		// This is the same comparison as in check(), but through checkEnv. Here there is no
		// graphics test, no dialog and no run-once guard, and a failure to load server properties
		// is only logged, so getActiveRMIPort keeps its previous value (null if never loaded).
		if (((Integer) value[0]).intValue() != cookie.hashCode() % 126342217 + 126344669) {
			System.err.println(value[1]);
			throw new JSRuntimeException((String)value[1]);
		} else {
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
				getActiveRMIPort = getServerProps();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * The Frame is created only as a probe, and its failure is ignored. The test that counts is
	 * Container.addNotify, and any Throwable before or during it aborts startup with a
	 * RuntimeException. headless is computed first so the message can report it; toolkit prints as
	 * null if getDefaultToolkit itself failed.
	 */
	public static void checkGraphicsEnv() {
		boolean headless = false;
		Toolkit toolkit = null;
		try {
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

	public static void check() throws Exception {
		// The body runs to completion at most once. encode is set only after every step has
		// succeeded, so an exception anywhere leaves it false and the next call repeats the whole
		// sequence, including the graphics and license checks.
		if (encode)
			return;
		checkGraphicsEnv();
		String reportHome = getReportHome();
		Object cookie = new Object();
		Object[] value = ReportEnv.checkEnvWithoutExpired(cookie, reportHome, 1);
		// The license check passes only when value[0] equals cookie.hashCode() % 126342217 +
		// 126344669, computed from a fresh Object each call, so the expected number differs per
		// call. For a hash of 200000000 it is 73657783 + 126344669 = 200002452. A negative hash
		// gives a negative remainder, so -5 expects 126344664. On mismatch, value[1] is the
		// message that is printed and thrown.
		if (((Integer) value[0]).intValue() != cookie.hashCode() % 126342217 + 126344669) {
			if (DEFAULT_SSL_KEYSTORE()) {
				// One frame is created and shown on the first dialog, then reused as the parent
				// for any later dialog.
				if (frame == null) {
					frame = new Frame();
					frame.show();
				}
				JOptionPane.showMessageDialog(frame, (String)value[1]);
			}
			System.err.println(value[1]);
			throw new JSRuntimeException((String)value[1]);
		} else {
			// Expiry is checked separately from the license above. A non-null message is always
			// printed, but startup stops only when the licence is not virtual; a virtual licence
			// continues past an expired message.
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
		// The MIME table is loaded before the paths below are set, and it is resolved from
		// homePath, not from originalHomePath.
		ID_ADMINSERVER();

		// A trailing separator is added once so every derived path joins cleanly. For a root of
		// "/jr", propertiesPath becomes "/jr/properties/" and hyperlinkPath becomes
		// "/jr/Hyperlink.txt".
		String root = originalHomePath;
		if (!root.endsWith(File.separator)) {
			root += File.separator;
		}
		propertiesPath = root + "properties"+File.separator;
		realmsPath = root + "realm"+File.separator;
		resourceRootPath = root + "jreports"+File.separator;
		hyperlinkPath = root + "Hyperlink.txt";
		logsPath = root + "logs"+File.separator;
		// htmlPath is defaulted only when null, so a directory already set through setWebDir
		// survives check() and checkDBEnv().
		if (htmlPath == null) {
			htmlPath = root + "public_html"+File.separator;
		}
		DriverConfigFactory.getJdbcDriversConfig();
		try {
			// A failure to read server properties is rethrown unchanged after the optional dialog.
			// The dialog falls back to the FAIL_TO_STARTUP text when the exception carries no
			// message.
			getActiveRMIPort = getServerProps();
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
		// These run only after the properties above loaded successfully, and they receive that
		// same object.
		bQueueID(getActiveRMIPort);
		cache(getActiveRMIPort);
		app();
		encode = true;
	}

	// loads the MIME type table, writing the default one when the file is missing
	private static void ID_ADMINSERVER() {
		/** content-type */
		String contentTypePath = homePath + "bin" + File.separator + "content-type.properties";
		// This outer catch receives only failures from the close() calls inside.
		try {
			FileInputStream is = null;
			try {
				is = new FileInputStream(contentTypePath);
				INFO = new MIMETypeTable(is);
			} catch (java.io.FileNotFoundException ffe) {
				// When the file is missing, the built-in table is used and written to that path so
				// later starts read it from disk. A failed write is only logged, and the default
				// table stays in use.
				INFO = MIMETypeTable.getDefaultMIMETypeTable();
				java.io.FileOutputStream fos = null;
				try {
					fos = new java.io.FileOutputStream(contentTypePath);
					INFO.save(fos);
				} catch (java.io.IOException iioe) {
					ServiceLogger.logError(iioe);
				}
				if (fos != null) fos.close();
			} catch (java.io.IOException fnfe) {
				System.err.println(JSvrResource.getDebug(2670056, contentTypePath));
				ServiceLogger.logError(2670056, contentTypePath, 2);
				INFO = MIMETypeTable.getDefaultMIMETypeTable();
			}
			if (is != null) is.close();
		} catch (java.io.IOException cioe) {
			ServiceLogger.logError(cioe);
		}
	}

	public static MIMETypeTable getMimeTypeTable() {
		return INFO;
	}
	public static void setWebDir(String path) {
		File filePath = new File(path);
		// A path that is not an existing directory is ignored without notice, leaving htmlPath
		// unchanged. An accepted path always ends with a separator.
		if (filePath.isDirectory() && filePath.exists()) {
			ServerEnv.htmlPath = path;
			if (!ServerEnv.htmlPath.endsWith(File.separator))
				ServerEnv.htmlPath += File.separator;
		}
	}

	public static String getEngineDefaultLanguage(){
		// A null or empty cached id is replaced by the id of the current default locale. Once a
		// non-empty id is cached, later Locale.setDefault calls are not reflected here.
		if(cacheEngineRefClass == null || cacheEngineRefClass.length() == 0){
			cacheEngineRefClass = LocaleUtil.getLocaleId(Locale.getDefault());
		}
		return cacheEngineRefClass;
	}
	
	public static void setEngineDefaultLanguage(String langID){
		// null resets the cache to the default locale's id at this moment. Any other value,
		// including an empty string, is stored as given; an empty string makes the next get fall
		// back to the default locale.
		if(langID == null){
			cacheEngineRefClass = LocaleUtil.getLocaleId(Locale.getDefault());
		}else{
			cacheEngineRefClass = langID;
		}
	}
}
