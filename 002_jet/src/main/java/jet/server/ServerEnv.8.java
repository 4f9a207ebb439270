package jet.server;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import jet.JSRuntimeException;
import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.api.ResourceManager;
import jet.server.api.http.HttpUtil;
import jet.server.db.core.ConnectorManager;
import jet.server.event.publisher.PublishService;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.PredefinedServerList;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.servlets.JRServlet;
import jet.server.servlets.SendFileServlet;
import jet.server.util.JRServerProperties;
import jet.server.util.webxml.WebXml;
import jet.util.EnginePerformance;
import jet.util.ImageCacher;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.DHTMLlet;
import jet.web.dhtml.JHelplet;

/**
 * Static holder for server-wide settings and service references. Most getters read serverProps,
 * which must be loaded before they are called.
 */
public class ServerEnv extends ReportEnv {

    public static EnginePerformance enginePerform = null;
    public static ImageCacher imageCacher = null;

    private static int keepAliveValue;

    public static boolean isForceExcel = false;
    public static boolean isForcePdf = false;
    public static boolean isForceRtf = false;
    public static boolean isForcePs = false;
    public static boolean isForceXml = false;
    public static boolean isForceText = false;
    public static boolean hasForce = false;

    private static int resourceSecurityState = 0;

    private static String webReportingPath = "/webreporting";
    private static String skinPath = "/skin";
    private static String dhtmlPath = "/dhtml";
    private static String dhtmlEntryPath = "/jrdhtml";
    private static String helpPath = "/help";
    private static String jspPath = "/dhtmljsp";
    private static String jreportPath = "/jrserver";
    private static boolean encodeEnabled = false;

    /**
     * Built once when the class loads from the homePath of that moment. Later changes to homePath
     * do not alter it.
     */
    public static final String DEFAULT_SSL_KEYSTORE = homePath + "bin" + File.separator + "keystore";

    private static ExProperties serverProps;

    private static boolean adminMember = false;

    private static PredefinedServerList predefinedServerList = null;

    private static boolean classFlag = false;

    public static ResourceManager resourceManager = null;
    public static JRBackupService backupService = null;
    public static JRClusterService clusterServ = null;

    private Hashtable heartBeatCache = new Hashtable();

    /**
     * KeepAliveInitValue() returns an error message or null. Any non-null result is raised as a
     * JSRuntimeException.
     */
    public static void changReporthome() {
		String errorInfo = null;

   		errorInfo = KeepAliveInitValue();

		if (errorInfo != null) {
			throw new JSRuntimeException(errorInfo);
		}
    }

    public static void dealAdminServerCrash(){
        // wait before promoting a new admin server
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            ServiceLogger.logError(e, 3);
        }
        clusterServ.notifyPromoteAdminServer();
    }

    /**
     * These shared-directory getters return "" when the key is unset. Like the other property
     * getters, they require serverProps to be loaded first.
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

    public static boolean getClusterBackupServerInEnv() {
        return serverProps.getProperty("cluster.server.backup", false);
    }

	public static boolean isUseOldForwardMethod() {
		// Reads the key that the legacy "server.useoldforwardmethod" is migrated to by
		// getOldProperties().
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

	/**
	 * Migrates one legacy key. When both keys are set, the new key keeps its value and the old one
	 * is dropped. When only the old key is set, its value moves to the new key. When neither is
	 * set, nothing changes.
	 */
	public static void modifyProp(String oldKey, String newKey) {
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
	 * Returns the local IP address as text, not a host name. It falls back to "localhost" when the
	 * lookup fails.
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
        // Combines the value of getLocalHostName() with the active RMI port as "address:port".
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
     * Unlike the other getters, this one tolerates serverProps not yet being loaded. "0" is
     * returned both then and when the key is unset.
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
     * The result is computed on the first call and returned unchanged afterwards. Later changes to
     * either report limit are not picked up. For a special user a positive task limit is used and
     * anything else gives -1. For other users the task limit wins only when it is positive and
     * below getMaxReports(). Examples: 5 and 10 give 5, 20 and 10 give 10, 0 and 10 give 10.
     */
    public static int getQueueSize() {
        if (queueSizeCached)
            return cachedQueueSize;

        boolean isSpecialUser = isSpecialUser();
        // JRTask.getMaxReports() is the special limit, and a value of 0 or less is treated as
        // unset.
        int specialMaxReport = JRTask.getMaxReports();
        int maxReport = getMaxReports();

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
    	predefinedServerList = null;
        // Remote objects are shut down only after the cluster, resource and backup references are
        // cleared.
        RemoteObjectFactory.quit();

        Vector jrObjNames = enginePerform.getCachedRptNames();
        enginePerform.uncacheReports(jrObjNames);

        Vector jrmObjNames = enginePerform.getCachedCatNames();
        enginePerform.uncacheCatalogs(jrmObjNames);

        imageCacher.removeAllImages();

        ConnectorManager.destroy();

        // These flags are reset so that the next initialization evaluates them again.
        adminMember = false;
        classFlag = false;
        encodeEnabled = false;
    }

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

	public static String getMultipleParameterValuesDelimiter() {
		return serverProps.getProperty("server.http.param_values.delimiter", ";");
	}

    public static int getClusterHeartBeatInterval() {
        // The value is in milliseconds and defaults to 30000 when the key is blank or missing. A
        // non-numeric value such as "30s" and a negative value both fall back to 30000. Zero is
        // accepted as given. Surrounding spaces are not trimmed before parsing, so " 500" falls
        // back as well.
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

    public static int getClusterHeartBeatMaxRetries() {
        // Defaults to 3 when the key is missing, blank or not an integer. Any value below 1 also
        // becomes 3, so at least one try is always allowed.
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
        // Creates an empty property set if none is loaded yet, so the paths can still be recorded.
        if (serverProps == null) {
            serverProps = new ExProperties();
        }

    	// The defaults are filled only once, because later branches overwrite some entries with
    	// resolved paths and those must survive.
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
            // This check runs before the customized-key skip, so a sendfile path found in web.xml
            // or properties is applied even when the key was customized.
            if (key.equals("jsp.webapp.sendfile")) {
                String sendFileBean = webxml.getPathByServletClass(SendFileServlet.class.getName());
                if (sendFileBean == null)
                    sendFileBean = jrserverProps.get("jsp.webapp.sendfile");
                if (sendFileBean != null) {
                    serverProps.put("jsp.webapp.sendfile", sendFileBean);
                    defaultServletPaths.put("jsp.webapp.sendfile", sendFileBean);
                }
            }

            // Keys present in ServerEnvBuilder.customizeProps keep their customized value and get
            // no derived path.
            if (overwritedProps.containsKey(key))
                continue;

            // serverProps takes the value held in defaultServletPaths before the branch below
            // runs. A path written back below is picked up on a later call.
            serverProps.setProperty(key, request_cx + defaultServletPaths.getProperty(key));

            if (key.equals("web.design_servlet_path")) {
                String designServletPath = "/webreporting";
                designServletPath = jrserverProps.get("web.design_servlet_path");
                if (designServletPath == null)
                    designServletPath = "/webreporting";

                webReportingPath = request_cx + "/webreporting";
            } else if (key.equals("web.dhtml_servlet_path")) {
                String dhtmlServletPath = webxml.getPathByServletClass(DHTMLlet.class.getName());
                if (dhtmlServletPath == null)
                    dhtmlServletPath = jrserverProps.get("web.dhtml_servlet_path");
                if (dhtmlServletPath == null)
                    dhtmlServletPath = "/dhtml";

                defaultServletPaths.put("web.dhtml_servlet_path", dhtmlServletPath);
                dhtmlPath = request_cx + dhtmlServletPath;
            } else if (key.equals("web.dhtml_servlet_entry_path")) {
                String dhtmlEntryServletPath = webxml.getPathByServletClass(DHTMLRunReportlet.class.getName());
                if (dhtmlEntryServletPath == null)
                    dhtmlEntryServletPath = jrserverProps.get("web.dhtml_servlet_entry_path");
                if (dhtmlEntryServletPath == null)
                    dhtmlEntryServletPath = "/jrdhtml";

                defaultServletPaths.put("web.dhtml_servlet_entry_path", dhtmlEntryServletPath);
                dhtmlEntryPath = request_cx + dhtmlEntryServletPath;
            } else if (key.equals("web.dhtml_jsp_path")) {
            	// The JSP and skin paths are looked up by property rather than by servlet class,
            	// and they are not written back into defaultServletPaths.
            	String dhtmlJspPath = webxml.getPathByProperty("web.dhtml_jsp_path");
                if (dhtmlJspPath == null)
                    dhtmlJspPath = jrserverProps.get("web.dhtml_jsp_path");
                if (dhtmlJspPath == null)
                    dhtmlJspPath = "/dhtmljsp";
                jspPath = request_cx + dhtmlJspPath;
            } else if (key.equals("web.help_servlet_path")) {
                String helpServletPath = webxml.getPathByServletClass(JHelplet.class.getName());
                if (helpServletPath == null)
                   helpServletPath = jrserverProps.get("web.help_servlet_path");
                if (helpServletPath == null)
                    helpServletPath = "/help";

                defaultServletPaths.put("web.help_servlet_path", helpServletPath);
                helpPath = request_cx + helpServletPath;
            } else if (key.equals("web.jreport_servlet_path")) {
                String jReportServletPath = webxml.getPathByServletClass(JRServlet.class.getName());
                if (jReportServletPath == null)
                    jReportServletPath = jrserverProps.get("web.jreport_servlet_path");
                if (jReportServletPath == null)
                    jReportServletPath = "/jrserver";

                defaultServletPaths.put("web.jreport_servlet_path", jReportServletPath);
                jreportPath = request_cx + jReportServletPath;
            } else if (key.equals("web.skin.dir")) {
                String skinDir = webxml.getPathByProperty("web.skin.dir");
                if (skinDir == null)
                    skinDir = jrserverProps.get("web.skin.dir");
                if (skinDir == null)
                    skinDir = "/skin";

                skinPath = request_cx + skinDir;
            }
        }

    	// app() runs only when this is not a remote server.
    	if (!HttpUtil.isRemoteServer()) {
    		app();
    	}
    }

    public static boolean getSSLEnable(){
        return serverProps.getProperty("httpserver.ssl.enable",false);
    }
    /**
     * Copies only the SSL settings whose values are non-blank, so a key that is set to spaces is
     * left out of the result rather than passed on as empty.
     */
    public static ExProperties getSSLServerProps() {
		ExProperties sslProps = new ExProperties();
		String tmp = null;

		// The values are cast to String. Each one is copied only when it has visible characters.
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

    /**
     * Fills in SSL defaults only for keys that are absent. A key that is present, even with an
     * empty value, keeps that value.
     */
    private static void buildResourceAndSecurity()
    {
        // After this runs, getSSLEnable() and getSSLServerProps() see a value for every key set
        // here. getSSLServerProps() still leaves out any value that is blank.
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
            serverProps.setProperty("httpserver.ssl.keystore", DEFAULT_SSL_KEYSTORE);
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

}
