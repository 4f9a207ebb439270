/*
 * Static bridge between the servlet layer and the report server. initEnv runs once: it builds the
 * server environment from properties, creates either a local server instance or an RMI-wrapped
 * remote one, works out the authentication scheme, default document, codebase and security flag,
 * and starts the local server. Per-request entry points such as checkLogin, checkAdminLogin and
 * checkPermission re-enter initEnv, authenticate through the server's session manager and then ask
 * its authenticator about a resource path derived from request parameters. Most option getters
 * branch on isRemoteServer, reading either the remote server's web page options or the local
 * ServerEnv. All state sits in static fields shared by every request, so initEnv must succeed
 * before any method that dereferences rptServer; shutdownServer clears the flags so initEnv can
 * run again. The rest streams files (whole or by byte range), builds servlet and web app URLs, and
 * renders HTML diagnostics.
 */
package jet.server.api.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarFile;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.Env;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.RemoteFileService;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.cluster.Member;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrrmisvr.JRNLSManager;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.util.ServerUtil;
import jet.server.util.UploadFileUtil;
import jet.util.HashVector;

import server.servlet.http.HttpResponse;

public class HttpUtil extends BaseHttpUtil{
	
    /**
     * Set only by initEnv, and only when the "isConvertedServletPath" property equals "true" in
     * any letter case; in the code shown it is only reported in the startup log event.
     */
    private static boolean convertedServletPath = false;

	/**
	 * The server that every request delegates to. It is a local JRHttpRptServer, an instance of
	 * the class named by jrs.server_class, or a remote wrapper that getHttpRptServer fetches again
	 * on each call. shutdownServer sets it to null.
	 */
	private static HttpRptServer rptServer = null;
    /**
     * Copied from ServerEnvBuilder.isStandalone(). It makes getServletPath return the raw servlet
     * path and getJspUri skip the context path, and loadLanguages read language folders from disk.
     * The logging helpers cast the response to HttpResponse when it is set.
     */
    private static boolean standalone = false;

	/**
	 * In the cluster admin case it is normalized to exactly "Basic" or "Digest". checkLoginAccess
	 * passes it to sendUnauthorizedResponse when it challenges the client.
	 */
	private static String authScheme = null;
	private static String codebase = null;
	private static String defaultDoc = null;
	private static String serverClass = null;
	/**
	 * Defaults to true and is replaced by needSecurity() during initEnv. If that lookup throws,
	 * the previous value is kept. isSecure returns it, and both login alias loading and logout
	 * depend on it.
	 */
	private static boolean adminLoginRequired = true;
	/**
	 * Once set it always ends with File.separator, so loadLanguages can append "resources"
	 * directly.
	 */
	private static String reportHome = null;

	/**
	 * Taken from temp_dir when that is non-blank, otherwise from jrs.dir.temp; the field keeps the
	 * untrimmed value while the system property gets the trimmed one.
	 */
	private static String tempDir = null;
	
	private static String historyDir = null;

	private static String connectInfo = null;

	private static String copyFilesByPrefix = null;
	private static String decodeEsc = null;


	/**
	 * True between a completed initEnv or restartServer and shutdownServer; shutdownServer does
	 * nothing to the server unless it is set.
	 */
	private static boolean serverStarted = false;
	
	/**
	 * Once true, initEnv only refreshes the server reference. shutdownServer resets it so a later
	 * initEnv rebuilds everything.
	 */
	private static boolean initialized = false;

	private static String logFileName = "JReport.log";

	/**
	 * Only static members are used, so instances are never created.
	 */
	private HttpUtil() {
	}
	
	/**
	 * Synchronized on the class, so concurrent first requests run the full setup once and then see
	 * initialized set. checkLoginAccess calls it on every login check, which is why the
	 * initialized path must stay cheap.
	 */
	public synchronized static void initEnv(Properties props) {	
		String reportHomeStr    = "reporthome";
		String instalLocation   = "install.root";
		final String jrsContextParameter = "jreport.context";

		Properties sysProps     = System.getProperties();
		Properties servletProps = ServerEnvBuilder.servEnv;


		// Putting and then removing jreport.context leaves that system property absent. The method
		// then refreshes the server reference, which matters only in remote mode, and returns
		// without logging.
		if (initialized) {
			sysProps.put(jrsContextParameter,"");
			sysProps.remove(jrsContextParameter);

			//already initialized, only refresh the server reference
			getHttpRptServer();
			return;
		}

		// Every Throwable from the setup is logged here, not rethrown. initialized then stays
		// false, so the next login check retries the whole setup.
		try {
			// A null argument is turned into an exception that the outer catch only logs.
			if (props == null) {
				throw new IllegalArgumentException(" props = null ");
			}
			
			// The three builder steps run before the standalone and remote flags are read from the
			// builder below.
			ServerEnvBuilder.prepare(props);

			ServerEnvBuilder.build(props);
			
			ServerEnvBuilder.mergeServerProperties(props);
            
			standalone = ServerEnvBuilder.isStandalone();
			// Every getter below that branches on local versus remote reads this flag.
			isRemoteServer = ServerEnvBuilder.isRMIntegrate();
			
			//remote (standalone) version
			if(isRemoteServer) {
				// The remote RMI host and port come from system properties, not from props. Both
				// stay null in local mode.
				remoteHost = sysProps.getProperty("jrs.remote.host");
				remotePort = sysProps.getProperty("jrs.remote.rmiport");
			}

			//default use installation path
			String reptpath = servletProps.getProperty(reportHomeStr);

			// Report home lookup order: the servlet env "reporthome", then the install.root system
			// property, then Env.getReportHome(). For example, "/opt/jr" is stored as "/opt/jr/"
			// when the separator is "/".
			if (reptpath == null) {
				reptpath = System.getProperty(instalLocation);
			}
			if (reptpath == null) {
				reptpath = Env.getReportHome();
			}

			if (reptpath != null) {
				ServerEnvBuilder.setReporthome(reptpath);
				reportHome = reptpath;
				if (!reportHome.endsWith(File.separator)) {
					reportHome += File.separator;
				}
			}
			
			final String TEMP_DIR   = "temp_dir";
			final String JRS_TEMP_DIR = "jrs.dir.temp";
			tempDir = props.getProperty(TEMP_DIR);
			
			// A non-blank temp_dir wins and is also published as the jrs.dir.temp system property.
			// Otherwise jrs.dir.temp is read from props itself. history_dir below follows the same
			// rule.
			if (tempDir != null && tempDir.trim().length() > 0) {
				System.getProperties().put(JRS_TEMP_DIR, tempDir.trim());
			} else {
				tempDir = props.getProperty(JRS_TEMP_DIR);
			}

			final String HISTORY_DIR   = "history_dir";
			final String JRS_HISTORY_DIR = "jrs.dir.history";
			historyDir = props.getProperty(HISTORY_DIR);
			
			if (historyDir != null && historyDir.trim().length() > 0) {
				System.getProperties().put(JRS_HISTORY_DIR, historyDir.trim());
			} else {
				historyDir = props.getProperty(JRS_HISTORY_DIR);
			}
			
			// Remote mode only wraps a server that is already running elsewhere: it fetches the
			// wrapped server and file service over RMI and empties the local server props. An NLS
			// manager lookup failure is only printed, so setup continues without it.
			if(isRemoteServer) {
            	rptServer = RemoteReportServerToolkit.getRemoteWrappedRptServer(remoteHost, remotePort);
	            remoteFileService = RemoteReportServerToolkit.getRemoteFileService(remoteHost, remotePort);
            	ServerEnv.initEmptyServerProps();
            
            	try {
					// Integer.parseInt throws for a null or non-numeric port; the local catch
					// absorbs that.
					nlsManager = (RemoteNLSManager)RemoteObjectFactory.getRemoteObject(remoteHost, Integer.parseInt(remotePort), "nlsManager");
					UserDataToolkit.setNLSManager(new JRNLSManager(nlsManager));
				}
				catch(Exception e) {
					e.printStackTrace();
				}
            }
            else {
				serverClass = props.getProperty("jrs.server_class");

				if (ServiceLogger.isLoggable(4,6))
					ServiceLogger.logDebug(6670018, serverClass,6);

				// A blank or missing class name selects the default JRHttpRptServer. Otherwise the
				// class is loaded and created through its no-arg constructor, and any failure
				// there goes to the outer catch and leaves the site uninitialized.
				if (serverClass == null || serverClass.trim().length() == 0) {
					rptServer = new JRHttpRptServer();
				}
				else {
					rptServer = (HttpRptServer)Class.forName(serverClass.trim()).newInstance();
				}
				
				rptServer.init(props);
			}
            
			// Only the remote lookup can leave the server null here. Returning skips the flags and
			// the final log event, so initialization is retried on the next call.
			if (rptServer == null) {
				return;
			}
            
			// Three sources for the scheme: the remote server's active realm scheme, the
			// auth_scheme property on a cluster admin server, or the admin member's common
			// properties on any other cluster member.
			if(isRemoteServer) {
				authScheme = String.valueOf(rptServer.getServerEnv().getWebPageOptions().getActiveRealmScheme());	
			}
			else if (ServerEnv.isClusterAdminServer()) {
				authScheme = props.getProperty("auth_scheme");
				if (authScheme != null) {
					authScheme = authScheme.trim();
					// Matching ignores case. "digest" becomes "Digest", "BASIC" becomes "Basic",
					// and any other value, such as "NTLM", falls back to "Basic" with a logged
					// warning.
					if (authScheme.equalsIgnoreCase("Digest")) {
						authScheme = "Digest";
					}
					else if (authScheme.equalsIgnoreCase("Basic")) {
						authScheme = "Basic";
					}
					else {
						authScheme = "Basic";
						//warning: invalid authentication scheme
						ServiceLogger.logError(2670019, new Object[]{authScheme, "Basic"}, 2);
					}
				}
				else {
					// Without an auth_scheme property, the active realm decides: scheme 0 means
					// "Basic" and any other value means "Digest". If there is no realm, "Basic" is
					// used.
					Realm localRealm = Realm.get(ServerEnv.getActiveRealm());
					if (localRealm != null) {
						authScheme = (localRealm.getScheme() == 0) ?
								"Basic" : "Digest";
					}
					else {
						authScheme = "Basic";
						//warning: default authentication scheme
						ServiceLogger.logError(2670020, "Basic", 2);
					}
				}
			}
			else {
				// A non-admin cluster member asks the admin member over RMI for jrs.auth_scheme. A
				// remote failure here reaches the outer catch and aborts initialization.
				Member admin = rptServer.getClusterService().getAdminMember();
				
				String host = admin.getHost();
				int port = CSUtil.parseInt(admin.getPort());				
				MemberMonitor monitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject(host, port, "MemberMonitor");
				authScheme = (String) monitor.getCommonProps().get("jrs.auth_scheme");
				if (authScheme == null || authScheme.length() == 0) {
					authScheme = "Basic";
					//warning: default authentication scheme
					ServiceLogger.logError(2670019, new Object[]{authScheme, "Basic"}, 2);
				}
			}
			
			defaultDoc = props.getProperty("default_doc");

			if (defaultDoc != null) {
				if (ServiceLogger.isLoggable(4,6))
					ServiceLogger.logDebug(6670021, defaultDoc,6);

				// A blank value, a missing file or a directory all clear the default document. A
				// valid file is stored as its canonical path.
				if (defaultDoc.trim().length() == 0) {
					defaultDoc = null;
				}
				else {
					try {
						File docFile = new File(defaultDoc);

						if (!docFile.exists() || docFile.isDirectory()) {
							ServiceLogger.logDebug(4670022, defaultDoc, 4);
							defaultDoc = null;
						}
						else {
							defaultDoc = docFile.getCanonicalPath();
						}
					}
					catch (IOException ex) {
						ServiceLogger.logError(ex);
						defaultDoc = null;
					}
				}
			}

			if (ServiceLogger.isLoggable(4,6))
				ServiceLogger.logDebug(6670023, defaultDoc, 6);


			// Properties codebase

			codebase = props.getProperty("codebase");

			// Without a codebase property it defaults to the server home path plus "lib". It must
			// then be an existing directory, which is canonicalized; a file, a missing path or an
			// I/O error leaves it null.
			if (codebase == null || codebase.length() == 0)
				codebase = rptServer.getServerEnv().getHomePath() + "lib";

			if (ServiceLogger.isLoggable(4,6))
				ServiceLogger.logDebug(6670024, codebase, 6);

			try {
				File cbFile = new File(codebase);

				if (!cbFile.exists() || cbFile.isFile()) {
					//error: Can't specify codebase for requestor
					ServiceLogger.logError(2670025, codebase, 2);

					codebase = null;
				}
				else {
					codebase = cbFile.getCanonicalPath();
				}
			}
			catch (IOException exp) {
				ServiceLogger.logError(exp);

				//error: Can't specify codebase for requestor
				ServiceLogger.logError(2670026, codebase, 2);
				codebase = null;
			}

			// Caught separately so that a failing security lookup is logged without aborting
			// startup; adminLoginRequired then keeps its earlier value.
			try {
				if(isRemoteServer) {
					adminLoginRequired = rptServer.getServerEnv().getWebPageOptions().needSecurity();
				}
				else {
					adminLoginRequired = ServerEnv.needSecurity();
				}
				
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}

			String isConvertedStr = props.getProperty( "isConvertedServletPath" );
			if (isConvertedStr != null && isConvertedStr.equalsIgnoreCase( "true" ))
				convertedServletPath = true;


			// Start server

			if (!isRemoteServer)
			rptServer.start();
            
			// Both flags are set only when every step above completed without throwing.
			serverStarted = true;
			initialized = true;
		}
		catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}
		
		// This runs even after a failed setup. If rptServer is still null, the resulting exception
		// is logged at level 3 and realm stays null in the event below.
		String realm = null;
		try {
			realm = rptServer.getResourceManager().getRealm();
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}
		
		// All settings are reported in one event, including fields that may still be null.
		if (ServiceLogger.isLoggable(3, 4)) {
			Object[] ps = new Object[]{realm, tempDir, historyDir, defaultDoc, serverClass, codebase, connectInfo, authScheme, 
					Boolean.valueOf(convertedServletPath), decodeEsc, copyFilesByPrefix, logFileName, Boolean.valueOf(adminLoginRequired)}; 
			ServiceLogger.logEvent(4670027, ps, 4); 
		}
		
	}
	
    public static boolean isRemoteServer() {
        return isRemoteServer;
    }
    
    public static RemoteFileService getRemoteFileService() {
        return remoteFileService;
    }
	
	/**
	 * In remote mode the wrapped server and file service are fetched again on every call. The NLS
	 * manager is probed with a cheap remote call and looked up again when the probe fails or it
	 * was never obtained. In local mode the cached field is returned, which is null before initEnv
	 * or after shutdownServer.
	 */
	public static HttpRptServer getHttpRptServer() {
		if (isRemoteServer) {
			rptServer = RemoteReportServerToolkit.getRemoteWrappedRptServer(remoteHost, remotePort);
            remoteFileService = RemoteReportServerToolkit.getRemoteFileService(remoteHost, remotePort);
            
            try {
            	if(nlsManager != null) {
            		// A RemoteException from this probe marks the connection as lost so that the
            		// block below reconnects.
            		nlsManager.getAvailableEncoding();//testing the connection to remote server
            	}
			} catch (RemoteException e) {
				nlsManager = null; //lost the connection
			}
            
            try {
	            if(nlsManager == null) {
	        		nlsManager = (RemoteNLSManager)RemoteObjectFactory.getRemoteObject(remoteHost, Integer.parseInt(remotePort), "nlsManager");
	        		UserDataToolkit.setNLSManager(new JRNLSManager(nlsManager));
	        	}
            } 
            catch(Exception e) {
            	e.printStackTrace();
            }
		}
		return rptServer;
	}

	public static String getAuthScheme() {
		return authScheme;
	}

	public static String getDefaultDoc() {
		return defaultDoc;
	}

	/**
	 * The four base getters differ only in whether path info is appended and whether an empty
	 * result becomes "/"; encode selects escaping through CSUtil.replWithEsc.
	 */
	public static String getBase(HttpServletRequest req, boolean encode) {
		return buildBase(req, true, encode, false);
	}
	
	public static String getBaseNoPath(HttpServletRequest req, boolean encode) {
		return buildBase(req, false, encode, false);
	}
	
	public static String getQueryBase(HttpServletRequest req, boolean encode) {
		return buildBase(req, true, encode, true);
	}
	
	public static String getQueryBaseNoPath(HttpServletRequest req, boolean encode) {
		return buildBase(req, false, encode, true);
	}

	/**
	 * getSession(false) never creates a session, so a request without one yields null.
	 */
	private static String getSessionId(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session == null) {
			return null;
		}
		String sessionId = session.getId();
		return sessionId;
	}
	
	/**
	 * Both parts are normalized to one leading slash and no trailing slash before they are joined.
	 * For example, servlet path "jrserver/" and path info "/reports/" give "/jrserver/reports".
	 * With checkEmpty, two empty parts give "/", and that value skips escaping. Only one trailing
	 * slash is removed from the path info.
	 */
	private static String buildBase(HttpServletRequest req, boolean hasPath, boolean hasArg, boolean checkEmpty) {
		String path = null;
		if (hasPath) {
			path = req.getPathInfo();
			   if (path != null && path.endsWith("/")) {
				   path = path.substring(0, path.length()-1);
			   }
		}
		if(path == null) {
			path = "";
		} else if(path.length()>0 && !path.startsWith("/")){
			path = "/" + path;
		}
		
		String base = getServletPath(req);
		// In standalone mode getServletPath returns the raw value, which can be null, so null is
		// handled here.
		if (base == null) {
			base = "";
		} else {
			if (!base.startsWith("/")) {
				base = "/" + base;
			}
			if (base.endsWith("/")) {
				base = base.substring(0, base.length() - 1);
			}
		}
		
		if (checkEmpty && base.trim().length() == 0 && path.trim().length() == 0) {
			base = "/";
		} else {
			if (hasArg) {
				base = CSUtil.replWithEsc(base, false);
				path = CSUtil.replWithEsc(path, false);
			}
			base = base + path;
		}
		
		return base;
	}
	
	/**
	 * Local mode reads the user ID from the session object, while remote mode asks the session
	 * manager directly. A missing user becomes "" so that callers can concatenate and log it
	 * without null checks.
	 */
	public static String getUser(HttpServletRequest req) {
		String user = null;
		if(!isRemoteServer) {
			UserSession userSess = rptServer.getHttpUserSessionManager().getUserSession(req);
			if(userSess != null) {
				user = userSess.getUserID();
			}
		}
		else {
			user = rptServer.getHttpUserSessionManager().getUser(req);
		}
		
		if(user == null) {
			user = "";
		}
		
		return user;
	}

	/**
	 * Returns the flag that initEnv set from needSecurity().
	 */
	public static boolean isSecure() {
		return adminLoginRequired;
	}

	/**
	 * Restarts the existing server with the current system properties and rethrows any failure
	 * after logging it. Unlike shutdownServer, it neither synchronizes nor skips remote mode.
	 */
	public static void restartServer() throws Throwable {
		try {
			//info: Try to Reinitialize the site!
			ServiceLogger.logEvent(4670028, rptServer, 4);
			rptServer.restart(System.getProperties());
			serverStarted = true;
			//info: Reinitialized the site successfully.
			ServiceLogger.logEvent(4670029, rptServer, 4);
		}
		catch (Throwable throwable) {
			ServiceLogger.logError(throwable);
			throw throwable;
		}
	}

	/**
	 * The early return still runs the finally block. Even when nothing was started, or in remote
	 * mode, the loggers are closed, the builder is released and both flags are cleared, so the
	 * next initEnv call starts from scratch.
	 */
	public synchronized static void shutdownServer() throws Throwable {
		try {
			if (!serverStarted || isRemoteServer()) {
				return;
			}
			//info: Try to Shut down the Servlet!
			ServiceLogger.logEvent(4670030, rptServer, 4);
			rptServer.shutdown();
			// From here on, every method that dereferences rptServer fails until initEnv runs
			// again. The success event below therefore logs a null server.
			rptServer = null;

            // Thread cleanup runs only when isInContainer finds both marker classes on the current
            // stack.
            if (isInContainer()) {
            	cleanUpThreads();
            }
			//shutdowned successfully.
			ServiceLogger.logEvent(4670031, rptServer, 4);
		}
		catch (Throwable throwable) {
			ServiceLogger.logError(throwable);
			throw throwable;
		}finally {
			ServiceLogger.closeAll();
			ServerEnvBuilder.release();
			initialized = false;
			serverStarted = false;
		}
		
	}

	/**
	 * Computed once, from the first request that reaches checkLoginAccess; null until then.
	 */
	private static String httpUrl = null;
	   
	public static String getHttpURL() {
		return httpUrl;
   	}

	public static boolean checkLogin(HttpServletRequest req, HttpServletResponse resp)
			throws TooManyUsersException, IOException, TooManyTimesException,RuntimeException,
					NoRemoteServerException {
		return checkLoginAccess(req, resp, false);
	}

	public static boolean checkAdminLogin(HttpServletRequest req, HttpServletResponse resp)
			throws TooManyUsersException, IOException,TooManyTimesException,RuntimeException,
					NoRemoteServerException {
		return checkLoginAccess(req, resp, true);
	}
	
	/**
	 * Order matters: the environment is ensured first, expired sessions are purged, the admin
	 * check runs before the normal check, and the alias loading and access time refresh follow
	 * only a successful login. It returns false after a 401-style challenge has already been
	 * written to resp.
	 */
	private static boolean checkLoginAccess(HttpServletRequest req, HttpServletResponse resp, boolean adminAccess)
			throws TooManyUsersException, IOException, TooManyTimesException,RuntimeException,
					NoRemoteServerException {
		//set httpURL and remoteServer
		if (httpUrl == null) {
			String url = HttpUtils.getRequestURL(req).substring(0);
			int fsIdx = url.indexOf(":", "http://".length());
			int ssIdx = (fsIdx == -1) ? url.indexOf("/", "http://".length()) : fsIdx ;
			if (ssIdx != -1) {
				String hostAddress;
				hostAddress = InetAddress.getLocalHost().getHostAddress();
				int lsIdx = url.lastIndexOf("/");
				httpUrl = "http://" + hostAddress +url.substring(ssIdx, lsIdx+1);
			}
		}

		// Called on every check. After the first successful run it only refreshes the server
		// reference.
		initEnv(System.getProperties());

		// Remote mode with no reachable server fails here, with the host and port rendered as the
		// text "null" when they are unset.
		if (isRemoteServer && rptServer == null) {
			String host = (remoteHost == null)? "null" : remoteHost;
			String port = (remotePort == null)? "null" : remotePort;
			throw new NoRemoteServerException(670010, new Object[]{host, port}, null);	
		}
		
		//clean up expired user sessions
		rptServer.getHttpUserSessionManager().removeExpiredUserSessions(req);
		
		//create login PostData of parameters
		Properties loginPostData = new Properties();
        // Each request parameter name is mapped to its first value; the session manager reads the
        // login fields from this copy.
        Enumeration enu = req.getParameterNames();
        while(enu.hasMoreElements()) {
        	String pName = (String)enu.nextElement();
        	loginPostData.put(pName, req.getParameter(pName));
        }
        
        if (ServiceLogger.isLoggable(4, 6)) {
        	ServiceLogger.logDebug(6670032, rptServer, 6);
        	ServiceLogger.logDebug(6670033, rptServer.getHttpUserSessionManager(), 6);
			ServiceLogger.logDebug(6670034, rptServer.getResourceManager(), 6);
		}

		boolean checkLogout = false;

		// When security is on and there is no session yet, this request is the one that logs in;
		// that flag later triggers loading the user's resource aliases.
		if (isSecure() && rptServer.getHttpUserSessionManager().getUserSession(req) == null) {
			checkLogout = true;
		}

		//admin check
        if (adminAccess &&
        	!rptServer.getHttpUserSessionManager().checkAdminLogin(req, resp, rptServer.getResourceManager().getRealm(), loginPostData)) {

        	// An admin request that fails the admin check gets the challenge right away. One that
        	// passes must still pass the normal check below.
        	rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, resp, authScheme, rptServer.getResourceManager().getRealm());
			return false;
		}

		//normal check
        if (!rptServer.getHttpUserSessionManager().checkLogin(req, resp, rptServer.getResourceManager().getRealm(), loginPostData)) {

			rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, resp, authScheme, rptServer.getResourceManager().getRealm());
			return false;
		}

		// user resource alias
		if (checkLogout) {
			// Runs only after a successful login that had no previous session.
			loadUserAlias(req);
		}


		UserSession userSess = rptServer.getHttpUserSessionManager().getUserSession(req);
		try {
			if(userSess != null) {
				// Refreshing the access time keeps the session from expiring. Failures are only
				// logged, so they never deny access.
				rptServer.getHttpUserSessionManager().refreshLastAccessTime(userSess.getID());
			}
		}
		catch (Throwable e) {
			ServiceLogger.logError(e);
		}

		return true;
	}
	
	//user resource alias
	private static void loadUserAlias(HttpServletRequest req) {
		// Counts all sessions of this user, including the new one. A count of exactly 1 means this
		// is the user's first session, so the aliases are loaded into memory. With a second
		// browser session already open the count is 2 and nothing is loaded. A null enumeration
		// leaves the count at 0, and nothing is loaded.
		UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(req);
		Enumeration enumeration = rptServer.getHttpUserSessionManager().getAllUserSessions();

		int sameUserCount = 0;
		if (enumeration != null) {
			while (enumeration.hasMoreElements()) {
				UserSession nextUserSession = (UserSession) enumeration.nextElement();
				if (nextUserSession.getUserID().equals(userSession.getUserID())) {
					sameUserCount++;
				}
			}
		}

		// load resources to memory only when user first login.
		if (sameUserCount == 1) {
			rptServer.getResourceManager().loadUserResAliasToMem(userSession.getUserID());
		}
	}
	
	/**
	 * The counterpart of loadUserAlias. It does nothing when security is off or there is no
	 * session. After logging the session out, it unloads the aliases only if no other session of
	 * the same user remains.
	 */
	public static void logout(HttpServletRequest req) {
		if(!isSecure()) {
			return;
		}

		UserSession userSess = rptServer.getHttpUserSessionManager().getUserSession(req);
		if(userSess == null) {
			return;
		}
		String userId = userSess.getUserID();
		// Goes through getHttpRptServer so that in remote mode the logout uses a freshly fetched
		// server.
		getHttpRptServer().getHttpUserSessionManager().logout(req);
		
		//unload the user resource alias when no other session of the user is left
		Enumeration enumeration = rptServer.getHttpUserSessionManager().getAllUserSessions();
		if (enumeration != null) {
			while (enumeration.hasMoreElements()) {
				UserSession nextUserSession = (UserSession) enumeration.nextElement();
				if (nextUserSession.getUserID().equals(userSess.getUserID())) {
					return;
				}
			}
		}
		rptServer.getResourceManager().rmUserResAliasFromMem(userId);
	}
	
	/**
	 * Lower-case command names, matched against the lower-cased command. They are rejected only
	 * for requests that the session manager classifies as an extra channel.
	 */
	private static final String[] restrictedActions = {
		"jrs.submit_schedule_form",
		"jrs.try_vw",
		"jrs.web_vw",
		"jrs.submit_schedule",
		"jrs.submit_schedule_form_old",
		"jrs.run_vw",
		"jrs.run_task"
	};
	
	/**
	 * Throws NoPrivilegeException only for a restricted command on an extra channel. Otherwise it
	 * returns the authenticator's verdict for the derived realm, user, path, version and action.
	 */
	public static boolean checkPermission(HttpServletRequest req)
			throws NoPrivilegeException {
		// Timed-out temporary result owners are purged before each check.
		rptServer.getTempResultOwnerManager().removeOwnersIfTimeout();
		
		// jrs.cmd takes precedence over cmd. Either one is trimmed and lower-cased; if neither is
		// present, cmd stays null.
		String cmd = req.getParameter("jrs.cmd");
		if (cmd != null) {
			cmd = cmd.trim().toLowerCase();
		} else {
			cmd = req.getParameter("cmd");
			if (cmd != null) {
				cmd = cmd.trim().toLowerCase();
			}
		}
		
		if(cmd != null && rptServer.getHttpUserSessionManager().isExtraChannel(req)) {
			for(int idx = 0; idx<restrictedActions.length; idx++) {
				if(cmd.equals(restrictedActions[idx])) {
					throw new NoPrivilegeException(630008);
				}
			}

		}
		
		String path = req.getParameter("jrs.path");
		// Path fallback order: jrs.path, then the folder of jrs.catalog including its trailing
		// slash, then the folder of jrs.report, then "/". For example, jrs.catalog "/a/b/c.cat"
		// gives "/a/b/". A catalog name without "/" falls through to the report check.
		if (path == null || path.length() == 0) {
			String catalog = req.getParameter("jrs.catalog");
			if (catalog != null && catalog.length() > 0 && catalog.lastIndexOf("/") != -1) {
				path = catalog.substring(0, catalog.lastIndexOf("/") + 1);
			} else {
				String report = req.getParameter("jrs.report");
				if (report != null && report.length() > 0 && report.lastIndexOf("/") != -1) {
					path = report.substring(0, report.lastIndexOf("/") + 1);
				} else {
					path = "/";
				}
			}
		}

		// For these two view commands the full report path replaces the folder, so permission is
		// checked on the report itself.
		if (cmd != null && (cmd.equalsIgnoreCase("jrs.try_vw") || cmd.equalsIgnoreCase("jrs.web_vw"))) {
			String report = req.getParameter("jrs.report");
			if (report != null) {
				path = report;
			}
		}

		// Only a path without any "/" is passed through decodeEsc.
		if (path.indexOf("/") == -1)
			path = decodeEsc(path);
		
		// -1 is the default handed to CSUtil.parseInt, and it selects the versionless permission
		// check below.
		int versnum = CSUtil.parseInt(req.getParameter("jrs.version_number"), -1);
							
		if (ServiceLogger.isLoggable(3, 6)) {
			ServiceLogger.logEvent(6670035, new Object[]{cmd, path, new Integer(versnum)}, 6);
		}
			
		UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(req);
		try {
			if(userSession != null) {
				rptServer.getHttpUserSessionManager().refreshLastAccessTime(userSession.getID());
			}
		}
		catch (Throwable e) {
			ServiceLogger.logError(e);
		}

		if (ServiceLogger.isLoggable(4,6)) {
			ServiceLogger.logDebug(6670036, rptServer, 6);
			ServiceLogger.logDebug(6670037, rptServer.getHttpUserSessionManager(), 6);
        	ServiceLogger.logDebug(6670038, rptServer.getHttpUserSessionManager().getAuthenticator(), 6);
			ServiceLogger.logDebug(6670039, userSession, 6);
		}
		
		// Without a session the user ID is "", and the user folder check below then works with
		// that value.
		String uid = (userSession != null)? userSession.getUserID() : "";
		
        String ownFolder = "/USERFOLDERPATH/" + uid;
        // Confines user folder paths to the caller's own folder. For user "bob",
        // "/USERFOLDERPATH/alice/x" becomes "/USERFOLDERPATH/bob", "/USERFOLDERPATH/bob/r.cls" is
        // kept, and "/USERFOLDERPATH/bobby" is also rewritten because it neither equals nor starts
        // with "/USERFOLDERPATH/bob/".
        if (path.startsWith("/USERFOLDERPATH") && !path.equals(ownFolder) && !path.startsWith(ownFolder + "/")) {
            path = "/USERFOLDERPATH/" + uid;
        }
        
        // The realm comes from the session when there is one, else from the server default.
        // Without a command, the HTTP method such as "GET" is the action that gets checked.
        String realm = (userSession != null) ? userSession.getRealm() : rptServer.getResourceManager().getRealm();
        if (!checkPermission(realm, uid, path, versnum, (cmd == null) ? req.getMethod() : cmd)) {
            return false;
        }
		
		return true;
	}
	
	/**
	 * A version number of -1 selects the versionless authenticator overload; any other value is
	 * passed through as a specific version.
	 */
	private static boolean checkPermission(String realm, String user, String path, int versnum, String cmd) {
        boolean result;
        	
        if (versnum == -1) {
			result = rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, user, path, cmd);
        } else {
			result = rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, user, path, versnum, cmd);
        }
        
        return result;
    }

	/**
	 * A zero-length file is only logged; the directory and readability checks run only for
	 * non-empty files. The MIME type comes from the text after the last dot, so ".profile" has no
	 * extension, and an unknown type falls back to application/octet-stream. When ServerUtil
	 * reports the file as not modified, no body is written and the access log records " 304".
	 */
	public static void sendFile(HttpServletRequest req, HttpServletResponse resp, File f) throws IOException {
		if (!f.exists()) {
			throw new IOException(JSvrResource.getMessage("SLT_ERR_71", (Object) f.getName() ));
		}
		if (f.length() <= 0) {
			ServiceLogger.logDebug(4670126, f.getName(), 4);
			//warning: File length of '{0}' == 0 !
		} else {
			if(f.isDirectory()) {
				throw new IOException(JSvrResource.getMessage("SLT_ERR_72", (Object) f.getName()));
			}
			if(!f.canRead()) {
				throw new IOException(JSvrResource.getMessage("SLT_ERR_73", (Object) f.getName()));
			}
		}

		String fname = f.getName();
		String ext = "";
		int i = fname.lastIndexOf('.');
		if(i>0) {
		   ext = fname.substring(i);
		}
		String contentType = rptServer.getResourceManager().getMIMEType(ext);
		if(contentType==null || contentType.trim().length()==0) {
		   contentType = "application/octet-stream";
		}

		boolean notModified = ServerUtil.isFileNotModified(f,req,resp);
		if (!notModified) {
			resp.setStatus(HttpServletResponse.SC_OK);
			resp.setContentType(contentType);
			resp.setContentLength((int)f.length());

			FileInputStream fin = new FileInputStream(f);
			byte[] buff = new byte[65536];

			OutputStream out = resp.getOutputStream();

			try {
				// Copies in 64 KB chunks. An error while copying is logged rather than thrown, and
				// the streams are closed afterwards either way.
				for(int c = fin.read(buff); c>=0; c = fin.read(buff)) {
					if(c>0) {
					   out.write(buff, 0, c);
					}
			}
			}
			catch (Throwable ex) {
				ServiceLogger.logError(ex);
			}

			fin.close();
			out.flush();
			out.close();
		}
		if(ServiceLogger.isLoggable(0,5)) {
			HttpSession session = req.getSession(false);
			String sessionId = (session == null) ? null : session.getId();
			String realm = rptServer.getResourceManager().getRealm();
			String user = HttpUtil.getUser(req);
			Object[] params = new Object[] {f.getCanonicalPath(), (notModified ? " 304" : " 200")};
			ServiceLogger.logAccessSuccessEvent(realm, user, sessionId, 5670100, params, 5);
		}
	}
	
	/**
	 * Same flow as sendFile, but existence, length and content come from the remote file service.
	 * A missing or empty remote file is rejected with an IOException before any header is written.
	 * The stream from readFile is cast to FileInputStream, and the access log uses an empty realm.
	 */
	public static void sendRemoteFile(HttpServletRequest req, HttpServletResponse resp, String filePath) throws IOException {
		if(!getRemoteFileService().exists(filePath) || getRemoteFileService().length(filePath) <= 0) {
			throw new IOException(JSvrResource.getMessage("SLT_ERR_71", (Object) filePath));
		}

		String ext = "";
		int i = filePath.lastIndexOf('.');
		if(i>0) {
		   ext = filePath.substring(i);
		}
		String contentType = rptServer.getResourceManager().getMIMEType(ext);
		if(contentType==null || contentType.trim().length()==0) {
		   contentType = "application/octet-stream";
		}

		resp.setStatus(HttpServletResponse.SC_OK);
		resp.setContentType(contentType);
		resp.setContentLength((int)getRemoteFileService().length(filePath));

		FileInputStream fin = (FileInputStream)getRemoteFileService().readFile(filePath);
		byte[] buff = new byte[65536];

		OutputStream out = resp.getOutputStream();

		try {
			for(int c = fin.read(buff); c>=0; c = fin.read(buff)) {
				if(c>0) {
				   out.write(buff, 0, c);
				}
			}
		}
		catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}

		fin.close();
		out.flush();
		out.close();
		if(ServiceLogger.isLoggable(0,5)) {
			HttpSession session = req.getSession(false);
			String sessionId = (session == null) ? null : session.getId();
			String realm = "";
			String user = HttpUtil.getUser(req);
			Object[] params = new Object[] {filePath, " 304"};
			ServiceLogger.logAccessSuccessEvent(realm, user, sessionId, 5670100, params, 5);
		}
	}

	/**
	 * Cuts the URI at the first "?", if there is one.
	 */
	private static String getURI(HttpServletRequest req) {
		String uri =req.getRequestURI();
		if (uri.indexOf("?") != -1) {
			uri =uri.substring(0, uri.indexOf("?"));
		}
		return uri;
	}
	
	/**
	 * Outside standalone mode it returns the servlet path prefixed by whatever precedes it in the
	 * request URI. For URI "/ctx/jrserver/x" and servlet path "/jrserver", the match is
	 * case-insensitive at position 4, giving "/ctx/jrserver" in the URI's own letter case. A match
	 * at position 0 or 1, or no match, instead prepends getContextPath() unless the path already
	 * starts with it.
	 */
	public static String getServletPath(HttpServletRequest req) {
		String servletPath = req.getServletPath();

		//if server is standalone we should return servlet path directly
        if (standalone) {
            return servletPath;
        }

		if (servletPath == null) {
			servletPath = "";
		} else {
			if (!servletPath.startsWith("/")) {
				servletPath = "/" + servletPath;
			}
			if (servletPath.endsWith("/")) {
				servletPath = servletPath.substring(0, servletPath.length() - 1);
			}
		}

		String uri =req.getRequestURI();
		if(uri != null && uri.length() > 0) {		
			if(!uri.startsWith("/")) {
				uri = "/" + uri;
			}
			if(uri.endsWith("/")) {
				uri = uri.substring(0, uri.length() - 1);
			}
			if(uri.length() > 0 && servletPath.length() > 0) {
				int pos = uri.toLowerCase().indexOf(servletPath.toLowerCase());
				if(pos>1) {
					servletPath = uri.substring(0,pos+servletPath.length());
				} 
				else {
					String path = req.getContextPath();
					if(!servletPath.startsWith(path)) {
						servletPath = path + servletPath;
					}
				}
			}
		}
		return servletPath;
	}

	/**
	 * Like the getters that follow, it reads the value from the remote server's web page options
	 * in remote mode and from ServerEnv otherwise.
	 */
	public static long getReportWaitTimeouts() {
		long reportWaitTimeouts;
		if(!isRemoteServer) {
			reportWaitTimeouts = ServerEnv.getReportWaitTimeouts();
		}
		else {
			reportWaitTimeouts = rptServer.getServerEnv().getWebPageOptions().getReportWaitTimeouts();
		}
		return reportWaitTimeouts;
	}
	
	public static boolean isPublishTempToVersion() {
		boolean isPublishTempToVersion = false;
		if(!isRemoteServer) {
			isPublishTempToVersion = ServerEnv.isPublishTempToVersion();
		}
		else {
			isPublishTempToVersion = rptServer.getServerEnv().getWebPageOptions().isPublishTempToVersion();
		}
		return isPublishTempToVersion;	
	}
	
	public static boolean isPublishTempToVersion(String user) {
		boolean isPublishTempToVersion = false;
		if(!isRemoteServer) {
			isPublishTempToVersion = ServerEnv.isPublishTempToVersion(user);
		}
		else {
			isPublishTempToVersion = rptServer.getServerEnv().getWebPageOptions().isPublishTempToVersion(user);
		}
		return isPublishTempToVersion;
	}
	
	public static boolean isEnableDynamicResource() {
		boolean isEnableDynamicResource = false;
		if(!isRemoteServer) {
			isEnableDynamicResource = ServerEnv.isEnableDynamicResource();
		}
		else {
			isEnableDynamicResource = rptServer.getServerEnv().getWebPageOptions().isEnableDynamicResource();
		}
		
		return isEnableDynamicResource;
	}
	
	public static boolean isEnableTaskDuration() {
		boolean isEnableTaskDuration = false;
		if(!isRemoteServer) {
			isEnableTaskDuration = ServerEnv.isEnableTaskDuration();
		}
		else {
			isEnableTaskDuration = rptServer.getServerEnv().getWebPageOptions().isEnableTaskDuration();
		}
		return isEnableTaskDuration;
	}
	
	/**
	 * Delegates unchanged to SchdTools.
	 */
	public static void copyFilesByPrefix (String targetDir,
											String prefix,
											String packName,
											String versionString) throws Exception {
		SchdTools.copyFilesByPrefix(targetDir, prefix, packName, versionString);

	}


	// file cache and helpers for partial (range) downloads
	
	private static int enumerateCount = 0;
	/**
	 * Bounds the open-file table. When openFiles holds more than this many entries, openFile
	 * removes the entry at index 0 and closes its file.
	 */
	private static int maxOpenFiles = 2000;
	private static HashVector openFiles = new HashVector();
	private static HashVector openFileMap = new HashVector();

	/**
	 * Set by initEnv and refreshed by getHttpRptServer in remote mode; null in local mode.
	 */
	private static RemoteFileService remoteFileService = null;
	
	private static RemoteNLSManager nlsManager = null;
	/**
	 * Built lazily by getLanguageList; it stays null while loading fails, so each call retries.
	 */
	private static List languageList = null;
	private static String remoteHost = null;
	private static String remotePort = null;

	/**
	 * Opens the file read-only and records it in openFiles. Before it is recorded, the oldest
	 * entry is closed if the table has grown past maxOpenFiles.
	 */
	private static RandomAccessFile openFile(String filename)
				throws IOException {
		RandomAccessFile raf = null;
		RandomAccessFile fileToClose = null;

		raf = (RandomAccessFile)openFileMap.get(filename);
		if(raf==null) {
		  raf = new RandomAccessFile(filename, "r");
		  if(openFiles.size()>maxOpenFiles) {
			fileToClose = (RandomAccessFile)openFiles.get(openFiles.elementAt(0));
			openFiles.remove(openFiles.elementAt(0));
			fileToClose.close();
		  }
		  openFiles.put(filename, raf);
		}
		return raf;
	}

	/**
	 * A missing file gets a 500 message, and a request without a Range header gets the whole file
	 * through sendFile. Otherwise a single "bytes=from-end" range is parsed and served as 206. A
	 * malformed range, a negative start, a start beyond the file length or an end before the start
	 * throws ProtocolException.
	 */
	public static void processPartialRequest(HttpServletRequest request,
			HttpServletResponse response, File file, Hashtable arguments)
			throws Exception {
		String rangeHeader = request.getHeader("Range");

		  int from=0;
		  int end=0;
		  RandomAccessFile in = null;
		  byte[] buffer = null;
		  int byteRead=0;
		  if (!file.exists()) {
				sendMessage(request,response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
						JSvrResource.getMessage("SLT_ERR_35", (Object) file.getCanonicalPath()));
				return;
		  }
		  if(rangeHeader==null) {
			sendFile(request, response, file);
			return;
		  }
			  //start partial content;
				int startIdx=-1;
				int endIdx=-1;

				if (rangeHeader.indexOf("bytes") < 0)
					throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));

				startIdx=rangeHeader.indexOf('=');
				if (startIdx < 0)
					throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));

				rangeHeader=rangeHeader.substring(startIdx+1,rangeHeader.length());
				endIdx=rangeHeader.indexOf('-');

			if (endIdx < 0)
				throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));

			end = -1;
			String str = rangeHeader.substring(0,endIdx).trim();
			// An empty start means 0 here, so "bytes=-300" serves bytes 0 to 300 rather than the
			// last 300 bytes. A list such as "bytes=0-5,9-20" fails at the end number and is
			// rejected.
			if(str.length()==0) {
				from = 0;
			} else {
				try {
				  from=Integer.parseInt(str);
				}
				catch (Throwable ex) {
					throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));
				}
			}
			str = rangeHeader.substring(endIdx+1,rangeHeader.length()).trim();
			if(str.length()==0) {
				end = -1;
			} else {
				try {
				  end=Integer.parseInt(str);
				}
				catch (Throwable ex) {
					throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));
				}
			}
			if (from < 0 || from > file.length() || (end != -1 && end < from)) {
				throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));
			}
			try {
					in = openFile(file.getCanonicalPath());
					// An open end, or one past the file, is clamped to the last byte. For a
					// 1000-byte file, "bytes=100-199" reads 100 bytes from offset 100, and
					// "bytes=500-" reads 500 bytes from offset 500.
					if(end == -1 || end >= in.length()) {
						end = (int)in.length() - 1;
					}
					byteRead = Math.min(end-from+1, (int)in.length()-from);
					// The whole range is read into one buffer. byteRead is then replaced by the
					// count actually read, which the Content-Range header and the length use.
					buffer = new byte[byteRead];
					in.seek(from);
					byteRead = in.read(buffer,0,byteRead);
					if(ServiceLogger.isLoggable(0,5)) {
						String realm = rptServer.getResourceManager().getRealm();
						String user = HttpUtil.getUser(request);
						String sessionId = HttpUtil.getSessionId(request);
						Object[] params = new Object[] {
							file.getCanonicalPath(),
							String.valueOf(from), String.valueOf(byteRead), String.valueOf(in.length())
						};
						ServiceLogger.logAccessSuccessEvent(realm, user, sessionId, 5670101, params, 5);
					}
					sendPartialContent(request,response, buffer, from, byteRead, (int)in.length(), "application/octet-stream", "chunked", true);
			}
			catch(IOException io) {
				ServiceLogger.logError(io);
			}
			if(in != null) {
				in.close();
			}
	}

  /**
   * The Content-Range end is inclusive. For from 100, 100 bytes read and a 1000-byte total, the
   * header is "bytes 100-199/1000" and the content length is 100.
   */
  private static void sendPartialContent(HttpServletRequest request,
		HttpServletResponse response, byte[] buff, int from, int byteRead, int total,
		String contentType, String transferEncoding, boolean chunked)
		throws Exception {

		response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
	    response.setHeader("Content-Range", "bytes "+from+"-"+(from+byteRead-1)+"/"+total);
        response.setContentType(contentType);
        response.setContentLength(byteRead);
		response.getOutputStream().write(buff,0,byteRead);
  }
  
   /**
    * Errors are logged and the default false is returned.
    */
   public static boolean isShowNameWithPostfix() {
   	   boolean isShowNameWithPostfix = false;
   	   try{
		   if(isRemoteServer) {
		   		isShowNameWithPostfix = rptServer.getServerEnv().getWebPageOptions().isShowNameWithPostfix();
		   }
		   else {
		   		isShowNameWithPostfix = ServerEnv.isShowNameWithPostfix();
		   }
		}catch (Throwable throwable) {		
			ServiceLogger.logError(throwable);		
		}

		return isShowNameWithPostfix;
   }

	/**
	 * The local ServerEnv value is always tried first. In remote mode it is used only when
	 * non-blank, and otherwise the remote web page options supply it.
	 */
	public static String getJSPWebAppName(String jspWebAppName) {
		String webAppNameWithSuffix = ServerEnv.getJSPWebAppName(jspWebAppName);
		if (!isRemoteServer || (webAppNameWithSuffix != null && webAppNameWithSuffix.trim().length() != 0)) {
			return webAppNameWithSuffix;
		}

		return rptServer.getServerEnv().getWebPageOptions().getJSPWebAppName(jspWebAppName);
	}
	
	public static boolean useRelativeWebAppUrl() {
		if (isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().useRelativeWebAppUrl();
		}
		return ServerEnv.useRelativeAppUrl();
	}
	
	/**
	 * In relative mode it returns a path from the current request's folder to the web app. For
	 * request URI "/app/admin/x.jsp" and webApp "/app/web", the shared "/app" segment is dropped,
	 * leaving current "/admin" and target "/web". Each "/" left in the current path adds "../",
	 * giving "../web". In absolute mode it returns webApp with a leading slash.
	 */
	public static String getWebAppUrl(HttpServletRequest request, String webApp) {
		StringBuffer retValue = new StringBuffer();
		if (useRelativeWebAppUrl()) {
			String requestURI = getURI(request);
			// The path of current request
			String dirPathX = requestURI.substring(0, requestURI.lastIndexOf("/"));
			// The path of target, include the web app path
			String dirPathY = webApp;
			if(!dirPathY.startsWith("/")){
				dirPathY = "/" + dirPathY;
			}
			
			String pathX = normalizePath(dirPathY);
			String pathY = normalizePath(dirPathX);
			//remove the common part of the two path
			int indexSub;
			// Strips leading segments while the target's first segment is a string prefix of the
			// current path, moving both paths forward together.
			while ((indexSub = pathX.indexOf("/", 1)) != -1) {
				if (pathY.startsWith(pathX.substring(0, indexSub))) {
					pathY = pathY.substring(indexSub);
					pathX = pathX.substring(indexSub);
				}else {
					break;
				}
			}
			int indexPosition = 0;
			// A current path of "/" means the request sits at the common root, so no "../" is
			// needed.
			if(pathY.equals("/")){
				pathY = "";
			}

			while ((indexPosition = pathY.indexOf("/", indexPosition)) != -1) {
				retValue.append("../");
				indexPosition++;
			}
			retValue.append(pathX.substring(1));
			return retValue.toString();
		}else {
			if (!webApp.startsWith("/")) {
				retValue.append("/");
			}
			retValue.append(webApp);
			return retValue.toString();
		}
	}
	
	/**
	 * Rebuilds the path from its non-empty segments: "//a//b/" becomes "/a/b", and a path made
	 * only of slashes becomes an empty string.
	 */
	private static String normalizePath(String path) {
		StringTokenizer tokenizer = new StringTokenizer(path, "/");
		StringBuffer buffer = new StringBuffer();
		while (tokenizer.hasMoreTokens()) {
			buffer.append("/").append(tokenizer.nextToken());
		}
		return buffer.toString();
	}
	
	/**
	 * Standalone mode lists the subfolders of reportHome + "resources/server/languages". Otherwise
	 * it scans the jar that contains resources/jrnlslocator.txt for entries ending in
	 * "/properties/" and takes the segment before that suffix. Dashes become underscores, so a
	 * folder "de-DE" yields "de_DE". languageList is assigned only if loading completes.
	 */
	private static void loadLanguages() throws Exception {
		List langList = new ArrayList();
		String jrnlsLocatorPath = null;

		if (standalone) {
				jrnlsLocatorPath = reportHome + "resources" + File.separator
				+ "server" + File.separator+"languages" + File.separator;
				File jrnlsDir = new File(jrnlsLocatorPath);
				if (!jrnlsDir.exists()) {
					throw new IOException(
							"Can not found language resource, Path:"
									+ jrnlsLocatorPath);
				}

				File[] files = jrnlsDir.listFiles();
				for (int i = 0; i < files.length; i++) {
					File eleFile = files[i];
					if (eleFile.isDirectory()) {
						String languageName = eleFile.getName();
						languageName = languageName.replace('-','_');
						langList.add(languageName);
					}
				}
		} else {
			String resourceName = "resources/jrnlslocator.txt";
			String resourcePath = ServerUtil.getZipFilePath(resourceName);
			if (resourcePath == null) {

				throw new IOException(
						"Can not found language resource, Path:"
								+ resourcePath);
			}
			JarFile jarFile = new JarFile(resourcePath);
			Enumeration enu = jarFile.entries();
			while (enu.hasMoreElements()) {
				Object entryName = enu.nextElement();
				String eachName = entryName.toString();
				if (eachName != null && eachName.endsWith("/properties/")) {
					String lanName = eachName.substring(0, eachName.indexOf("/properties/"));
					lanName = lanName.substring(lanName.lastIndexOf("/") + 1);
					lanName = lanName.replace('-','_');
					langList.add(lanName);
				}
			}
		}

		languageList = langList;
	}
	
	/**
	 * Returns null, after printing the error, when loading fails. The next call then tries again.
	 */
	public static List getLanguageList() {
		if (languageList == null) {
			try {
				loadLanguages();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return languageList;
	}
	
	public static boolean isPipeline() {
		if (isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().isPipeline();
		}
		return ServerEnv.isPipeline();
	}

	public static boolean isShowVersionParamContents() {
		if (isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().isShowVersionParamContents();
		}
		return ServerEnv.isShowVersionParamContents();
	}
	
	/**
	 * Inserts commas every three digits from the right, working leftwards. For 1234567 the insert
	 * points are 4 and then 1, giving "1,234,567".
	 */
	private static String formatNumber(long num) {
		StringBuffer buffer = new StringBuffer("" + num);
		int size = buffer.length();
		if (size > 3) {
			for (int i = size - 3; i > 0; i -= 3) {
				buffer.insert(i, ",");
			}
		}
		return buffer.toString();		
	}
	
	/**
	 * These constants combine to the text "Version 9.0.0" in getProductVersionInfo.
	 */
	private static final int productMajorVersion = 9;
	
	private static final int productMinorVersion = 0;
	
	private static final int productReleaseVersion = 0;
	
	public static String getProductVersionInfo() {
		StringBuffer buffer = new StringBuffer();
		// The non-breaking spaces and "<br>" separators indent the text for HTML pages.
		buffer.append("&nbsp;&nbsp;&nbsp;&nbsp;");
		buffer.append("Version ").append(productMajorVersion).append(".").append(productMinorVersion).append(".").append(productReleaseVersion);
		return buffer.toString();
	}
	
	public static String getProductLicense() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("&nbsp;&nbsp;&nbsp;&nbsp;");
		buffer.append(ReportEnv.getProductLicense("<br>&nbsp;&nbsp;&nbsp;&nbsp;"));
		return buffer.toString();
	}
	
	/**
	 * Two HTML lines: total and free JVM memory with thousands separators, then the active thread
	 * count.
	 */
	public static String getProductSystemInfo() {
		String whiteSpace = "&nbsp;&nbsp;&nbsp;&nbsp;";
		String newline = "<br>";
		String result = "";
		Runtime runtime = Runtime.getRuntime();
		result += whiteSpace + "Total memory available for objects: " + formatNumber(runtime.totalMemory()) + " bytes (" + formatNumber(runtime.freeMemory()) + " bytes free)" + System.getProperty("line.separator") + newline;
		result += whiteSpace + "Active threads count: " + Thread.activeCount();
		return result;
	}
	
	public static String getAdhocServletPath() {
		if(isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().getAdhocServletPath();
		}
		else {
			return ServerEnv.getAdhocServletPath();
		}
	}
	
	public static String getAdhocJspPath() {
		if(isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().getAdhocJspPath();
		}
		else {
			return ServerEnv.getAdhocJspPath();
		}
	}

	public static String getJRServletPath() {
		if(isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().getJRServletPath();
		}
		else {
			return ServerEnv.getJRServletPath();
		}
	}

	public static boolean isEnableMonitorLink() {
		if(isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().isEnableMonitorLink();
		}
		else {
			return ServerEnv.isEnableMonitorLink();
		}
	}

	/**
	 * Renders every system property as an indented HTML line, skipping keys that contain
	 * ".separator" such as line.separator and file.separator.
	 */
	public static String getProductSystemProp() {
		String whiteSpace = "&nbsp;&nbsp;&nbsp;&nbsp;";
		String newline = "<br>";
		String result = "";
		Properties props = System.getProperties();
		Enumeration keyList = props.keys();
		while (keyList.hasMoreElements()) {
			String key = (String)keyList.nextElement();
			if (key.indexOf(".separator") >= 0) {
				continue;
			}
			result += whiteSpace + key + ": " + (String)props.get(key) + newline;
		}
		return result;
	}
	
	/**
	 * In local mode ad hoc is on only when ServerEnv reports a positive ad hoc user count.
	 */
	public static boolean getAdHoc() {
		if (isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().getAdHoc();
		}

		if(ServerEnv.getAdHocUser() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Identifies the request and response by class name and hash so that the after-service line
	 * can be matched to this one. For HTTP requests it adds the request line and every header,
	 * showing only a placeholder for the Authorization value. In standalone mode it also turns on
	 * logging on the response, which getLogInfoAfterService later reads.
	 */
	public static String getLogInfoBeforeService(ServletRequest req, ServletResponse resp) {
		StringBuffer retValue = new StringBuffer(
			req.getClass().getName() + "@" + Integer.toHexString(req.hashCode())
			+ "->"
			+ resp.getClass().getName() + "@" + Integer.toHexString(resp.hashCode())
			);

		if (!(req instanceof HttpServletRequest)) {
			retValue.append(" " + req.getProtocol());
			return retValue.toString();
		}
		HttpServletRequest httpReq = (HttpServletRequest)req;
		retValue.append(CSUtil.LINE+"\t" + httpReq.getMethod() + " " + httpReq.getRequestURI() + " " + httpReq.getProtocol());
		Enumeration e = httpReq.getHeaderNames();
		if (e != null) {
			while (e.hasMoreElements()) {
				String hName = (String)e.nextElement();
				if (hName.equalsIgnoreCase("Authorization")) {
					retValue.append(CSUtil.LINE+ "\t" + hName + ":(username and password)");
				}else {
					retValue.append(CSUtil.LINE+ "\t" + hName + ":" + httpReq.getHeader(hName));
				}
			}
		}
		if (standalone) {
			retValue.append(CSUtil.LINE + "\t(Content length:" + httpReq.getContentLength() + ")");
			((HttpResponse)resp).setLogging(true);
		}
		return retValue.toString();
	}
	
	/**
	 * In standalone mode it finishes the response and reads the captured output as ISO-8859-1
	 * lines. It stops at the first empty line, which ends the headers, so only the status line and
	 * headers are logged, followed by a "(Contents...)" marker. getLogInfoBeforeService must have
	 * enabled logging on the same response first.
	 */
	public static String getLogInfoAfterService(ServletRequest req, ServletResponse resp) {
		StringBuffer retValue = new StringBuffer(
			req.getClass().getName() + "@" + Integer.toHexString(req.hashCode())
			+ "->"
			+ resp.getClass().getName() + "@" + Integer.toHexString(resp.hashCode())
			);
		if (!(resp instanceof HttpServletResponse)) {
			retValue.append(resp.toString());
			return retValue.toString();
		}
		if (standalone) {
			try {
				HttpResponse httpResp = (HttpResponse)resp;
				httpResp.finish();
				byte[] logStr = httpResp.getLog();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
								new ByteArrayInputStream(logStr), "ISO-8859-1"));
				String line;
				while ((line = reader.readLine()) != null) {
					retValue.append(CSUtil.LINE + "\t" + line);
					if (line.length() == 0) {
						retValue.append(CSUtil.LINE + "\t(Contents...)");
						break;
					}
				}
			}catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		return retValue.toString();
	}
	
	/**
	 * The three upload methods hand the request straight to UploadFileUtil.
	 */
	public static Properties uploadSkinFile(HttpServletRequest req,
											String targetPath) throws IOException{
		return UploadFileUtil.uploadSkinFile(req, targetPath);
	}

	public static Properties getUploadFileProperties(HttpServletRequest req,
											  String targetPath) throws IOException{
	  return UploadFileUtil.getUploadFileProperties(req, targetPath);
	}


	public static Properties getUploadFileProperties(HttpServletRequest req,
											  String targetPath, boolean skin) throws IOException{
	  return UploadFileUtil.getUploadFileProperties(req, targetPath, skin);

	}
	
	public static boolean isStandaloneServer() {
	   return standalone;
	}

	/**
	 * The context attribute makes ServerEnv.updateServletPaths run once per servlet context, and
	 * never in standalone mode.
	 */
	public static void updateServletPaths(ServletContext ctx, HttpServletRequest req) {
	    if (!(standalone)
			&& ctx.getAttribute("jreport_servlet_paths_updated") == null) {
			ServerEnv.updateServletPaths(req);
			ctx.setAttribute("jreport_servlet_paths_updated", "true");
		}
	}

	/**
	 * Called from shutdownServer only when isInContainer returns true.
	 */
	private static void cleanUpThreads() {
		ServiceLogger.logDebug(4670040, 4);
	    
	
	    //clean up the stopable thread in AWT module
	    stopAwtThreads();

		ServiceLogger.logDebug(4670041, 4);
	}

	/**
	 * Takes a snapshot of live threads in an array sized from activeCount(). Empty slots are
	 * skipped, and threads started after the snapshot are not seen. Threads whose names match the
	 * two AWT names, ignoring case, are interrupted and then stopped; an error on one thread is
	 * logged and the loop continues.
	 */
	private static void stopAwtThreads() {
		ServiceLogger.logDebug(4670042, 4);
    	Thread[] threadArr = new Thread[Thread.activeCount()];
    	Thread.enumerate(threadArr);


		Thread thread = null;
		for (int i = 0; i < threadArr.length; i++) {
			try {
				thread = threadArr[i];
				if (thread == null) continue;
			
				//get the work thread of AWT-EventQueue
				String threadName = thread.getName();
				if (threadName.equalsIgnoreCase("AWT-EventQueue-0")||
					threadName.equalsIgnoreCase("AWT-Shutdown")) {

					ServiceLogger.logDebug(4670043, threadName, 4);
					//use deprecated method to stop
					thread.interrupt();
					thread.stop();
					ServiceLogger.logDebug(4670044, threadName, 4);
									
				}
			}
			catch (Throwable ex) {
				ServiceLogger.logError(ex);
			}
		}
	}
	
	
	/**
	 * Checks whether the current call stack contains both the server context
	 * listener and the Tomcat bootstrap class.
	 * @return boolean
	 */

    private static boolean isInContainer() {
    	String jrjrsServletName = "jet.server.servlets.JRServerContextListener";
    	String tomcatMainClassName = "org.apache.catalina.startup.Bootstrap";

        // The stack trace is captured by throwing and catching an exception and printing it to a
        // string, which is then searched for both class names.
        try {
	        throw new Exception();
        }
        catch (Exception ex) {
	        String str = new String();
	        StringWriter strwriter = new StringWriter();
	        PrintWriter writer = new PrintWriter(strwriter);
	        ex.printStackTrace(writer);
	        str = strwriter.toString();
	        
	        if(str.indexOf(jrjrsServletName) >= 0 && str.indexOf(tomcatMainClassName) >= 0) {            	
				ServiceLogger.logDebug(4670045, 4);

				return true;
	        }
		}
	
		ServiceLogger.logDebug(4670046, 4);

		return false;
    }
    
    /**
     * Falls back to the server home path plus "realm" when no shared realm folder is configured.
     * The result always ends with File.separator.
     */
    public static String getRealmDir() {
        String shareRealmDir = rptServer.getAdminService().getConfigService().getConfigurationCluster()
                .getShareRealmDirectory();
        
        if(shareRealmDir == null || shareRealmDir.length() == 0) {
            shareRealmDir = rptServer.getServerEnv().getHomePath() + "realm";
        }
        
        if(!shareRealmDir.endsWith(File.separator)) {
            shareRealmDir = shareRealmDir + File.separator;
        }
        
        return shareRealmDir;
    }

	public static boolean isValidMonitoringURL(String url, String host, String port) {
		boolean ret = false;
		String str;

		String hostAddress = getHostAddress(host);

		HttpURLConnection urlConn = null;
		HttpURLConnection urlConn2 = null;
		try {
			urlConn = (HttpURLConnection)new URL(url).openConnection();
			urlConn.connect();
			if (urlConn.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
				//Admin web page
				int idx = url.lastIndexOf("/", url.indexOf(".jsp"));
				url = url.substring(0, idx) + "/getServerStatus.jsp";
				urlConn2 = (HttpURLConnection)new URL(url).openConnection();
				urlConn2.connect();
				BufferedReader br = new BufferedReader(new InputStreamReader(urlConn2.getInputStream()));
				String addr = null;
				String port1 = null;
				boolean getAdminMember = false;
				ArrayList tdList = new ArrayList();
				int idx1, idx2;
				// Collects lines from the first line containing "Admin" up to, but not including,
				// the first line containing "</tr>".
				while ((str = br.readLine()) != null) {
					if (str.indexOf("Admin") >= 0)
						getAdminMember = true;
					if (!getAdminMember) continue;
					if (str.indexOf("</tr>") < 0) {
						// not end of row
						tdList.add(str);
						continue;
					}
					// end of row
					break;
				}
				// the collected cells are in page order: port first, then address
				idx1 = idx2 = 0;
				boolean adv = false;
				for (int i = 0, il = tdList.size(); i < il; i++) {
					String td = (String)tdList.get(i);
					if (td.indexOf("Admin") >= 0) {
						adv = true;
						continue;
					}
					if (!adv) continue;
					// Each cell's text is taken between its first ">" and the next "<". The first
					// cell after the "Admin" line is the port and the second is the address.
					idx1 = td.indexOf(">");
					if (idx1 <= 0) continue;
					idx2 = td.indexOf("<", idx1);
					if (port1 == null) {
						port1 = td.substring(idx1+1, idx2).trim();
					}else {
						addr = td.substring(idx1+1, idx2).trim();
						break;
					}
				}
				// Both sides are resolved addresses, because host went through getHostAddress.
				if (hostAddress.equals(addr) && port.equals(port1)) {
					ret = true;
				}
			}else {
				String mTo = urlConn.getHeaderField("MonitoredTo");
				if (mTo != null) {
					int idx = mTo.indexOf(":");
					if (hostAddress.equals(mTo.substring(0, idx)) && port.equals(mTo.substring(idx+1))) {
						ret = true;
					}
				}
			}
		}catch (Exception e) {
			ret = false;
		}finally {
			try {
				if (urlConn != null) urlConn.disconnect();
				if (urlConn2 != null) urlConn2.disconnect();
				         }catch (Exception e) {
				           ServiceLogger.logError(e, 3);
			}
		}
		return ret;
	}
	
	/**
	 * Checks whether the given monitoring URL is monitored by the RMI host and
	 * port of this server (the remote server when running remotely).
	 * Host addresses are resolved before they are compared.
	 */
	public static boolean isValidMonitoringURL(String url) {
		// Remote mode compares against the remote RMI host and port; local mode uses this server's
		// RMI host and active RMI port.
		if(isRemoteServer) {
			return isValidMonitoringURL(url, remoteHost, remotePort);
		}
		else {
			return isValidMonitoringURL(url, ServerEnv.getLocalRMIHost(), String.valueOf(ServerEnv.getActiveRMIPort()));
		}
	}
	
	public static String getValidMonitoringURL() {
	    return rptServer.getServerEnv().getWebPageOptions().getMonitoringWebURL();
	}
	
	/**
	 * Asks the RemoteMonitorService at host:port over RMI. A non-numeric port or a remote failure
	 * is printed, and null is returned.
	 */
	public static String getValidMonitoringURL(String host, String port) {
	    String url = null;
	    try {
		    RemoteMonitorService monitorService = (RemoteMonitorService)RemoteObjectFactory.getRemoteObject(host, Integer.parseInt(port), "RemoteMonitorService");
		    if(monitorService != null) {
		        url = monitorService.getMonitorServerURL();
		    }
		}
		catch(Exception e) {
		    e.printStackTrace();
		}
		return url;
	}

	public static String getHostAddress(String host) {
		String addr = null;
		try {
			if (host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1")) {
				addr = InetAddress.getLocalHost().getHostAddress();
			}else {
				addr = InetAddress.getByName(host).getHostAddress();
			}
		}catch (UnknownHostException e) {
			addr = host;
		}
		return addr;
	}

	/**
	 * In remote mode the auto-recover settings come from the remote web page options; otherwise
	 * they come from ServerEnv.
	 */
	public static int getAutoRecoverTaskMaxTimes() {
		if(isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().getAutoRecoverTaskMaxTimes();
		}
		else {
			return ServerEnv.getAutoRecoverTaskMaxTimes();
		}
	}
	
	public static long getAutoRecoverTaskInterval() {
		if(isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().getAutoRecoverTaskInterval();
		}
		else {
			return ServerEnv.getAutoRecoverTaskInterval();
		}
	}

	public static boolean getAutoRecoverTaskRedoAll() {
		if(isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().getAutoRecoverTaskRedoAll();
		}
		else {
			return ServerEnv.getAutoRecoverTaskRedoAll();
		}
	}
	
	/**
	 * Only absolute URIs outside standalone mode get the context path. With context "/jr",
	 * "/mirevo/getOndemand.jsp" becomes "/jr/mirevo/getOndemand.jsp".
	 */
	public static String getJspUri(HttpServletRequest request, String jspUri) {
	    // if is JR Server standalone, or jspUri is a relative path, no need to modify
	    if (isStandaloneServer() || jspUri.startsWith("/") == false) {
	        return jspUri;
	    }
	    return request.getContextPath() + jspUri;
	}
	
	public static String getOndemandJspUri(HttpServletRequest request) {
	    return getJspUri(request, "/mirevo/getOndemand.jsp");
	}
	
	/**
	 * For each "+", it finds the nearest quote before it (a single quote takes precedence over a
	 * double quote) and the nearest quote at or after it, then deletes everything from the first
	 * through the second. For example, "'x'+'y'" becomes "'xy'". A string with no quotes around
	 * its "+" signs is returned unchanged.
	 */
	public static String filterXSS(String s) {
		if (s != null) {
			int idx = -1;
			while((idx = s.indexOf("+",idx+1)) >= 0){
			    int sq = s.lastIndexOf("'",idx);
			    int dq = s.lastIndexOf("\"",idx);
			    sq = (sq < 0) ? dq : sq;
			    if(sq >=0){
			        int eq = s.indexOf("'",idx);
			        dq = s.indexOf("\"",idx);
			        eq = (eq < 0) ? dq : eq;
			        if(eq > 0){
			            s = s.substring(0, sq)+s.substring(eq+1);
			        }
			    }
			}
		}
		return s;                                         
	}
	
	/**
	 * Both task priority getters read the remote web page options in remote mode and ServerEnv
	 * otherwise.
	 */
	public static int getOndemandTaskInitPriority() {
		if(isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().getOndemandTaskInitPriority();
		}
		else {
			return ServerEnv.getOndemandTaskInitPriority();
		}
	}
	
	public static int getScheduleTaskInitPriority() {
		if(isRemoteServer) {
			return rptServer.getServerEnv().getWebPageOptions().getScheduleTaskInitPriority();
		}
		else {
			return ServerEnv.getScheduleTaskInitPriority();
		}
	}
}
