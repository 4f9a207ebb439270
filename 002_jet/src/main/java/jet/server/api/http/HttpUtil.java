/*
 * Acts as a static bridge between servlet request handling and a single report server object,
 * which is either built and started in this process or obtained as a wrapper around a remote RMI
 * server. initEnv must run first: it fills the shared static settings (report home, temp and
 * history folders, auth scheme, default document, codebase, security flag) and the rptServer
 * reference that nearly every other method dereferences. Request helpers then use that server for
 * login, permission checks and whole-file or byte-range responses. Many option getters read
 * ServerEnv locally or the remote server's web page options when isRemoteServer is set.
 * shutdownServer clears the started and initialized flags so a later initEnv builds everything
 * again.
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

/**
 * Every member is static and the constructor is private, so the fields below are process-wide
 * state shared by all servlet threads; isRemoteServer and decodeEsc are not declared here and come
 * from BaseHttpUtil.
 */
public class HttpUtil extends BaseHttpUtil {

  /**
   * Set only by initEnv, when the isConvertedServletPath property equals "true" in any case; in
   * this class it is only written to the startup log event.
   */
  private static boolean convertedServletPath = false;

  /**
   * The server every request helper delegates to; it stays null before initEnv succeeds, after
   * shutdownServer, or when the remote lookup returns null, and most helpers here dereference it
   * without a null check.
   */
  private static HttpRptServer rptServer = null;

  /**
   * When true, getServletPath returns the container value untouched, languages are read from a
   * folder under reportHome, and the logging helpers cast the request and response to the embedded
   * server's HttpResponse type.
   */
  private static boolean standalone = false;

  /**
   * Passed to sendUnauthorizedResponse on every failed login; initEnv makes it "Basic" or "Digest"
   * on a cluster admin server and takes the remote or admin member's value otherwise.
   */
  private static String authScheme = null;

  private static String codebase = null;

  /**
   * Holds the canonical path of an existing regular file named by default_doc, or null when the
   * property is absent, blank, a directory, missing on disk, or canonicalization fails.
   */
  private static String defaultDoc = null;

  private static String serverClass = null;

  /**
   * Starts as true and keeps its previous value if the lookup in initEnv throws; when false,
   * logout returns at once and checkAccess never treats a request as a first login.
   */
  private static boolean securityEnabled = true;

  /**
   * Once set, this always ends with File.separator, so loadLanguages can append folder names
   * directly.
   */
  private static String reportHome = null;

  private static String tempDir = null;

  private static String historyDir = null;

  private static String connectInfo = null;

  private static String copyPrefix = null;

  private static String escapeSet = null;

  /**
   * Cleared in the finally block of shutdownServer; shutdownServer returns early while this is
   * false.
   */
  private static boolean serverStarted = false;

  /**
   * Set only at the very end of a successful initEnv, so any failure during setup makes the next
   * initEnv call retry the whole setup.
   */
  private static boolean initialized = false;

  private static String logFileName = "JReport.log";

  private static int pendingCount = 0;

  /**
   * openFile closes the first queued file once fileQueue holds more than this many entries.
   */
  private static int maxOpenFiles = 2000;

  /**
   * Maps a canonical path to an open RandomAccessFile; openFile treats element 0 as the entry to
   * evict and close when the queue is over maxOpenFiles.
   */
  private static HashVector fileQueue = new HashVector();

  /**
   * openFile looks up already opened files here by path before opening a new one.
   */
  private static HashVector openFiles = new HashVector();

  /**
   * Read from the jrs.remote.host system property in remote mode and reused for every remote
   * lookup and for monitoring URL checks.
   */
  private static String remoteHost = null;

  /**
   * Read from jrs.remote.rmiport; it is parsed with Integer.parseInt at each remote object lookup,
   * so a non-numeric value makes those lookups fail.
   */
  private static String remotePort = null;

  private static RemoteFileService remoteFileService = null;

  private static RemoteNLSManager nlsManager = null;

  /**
   * Filled lazily by getLanguageList; stays null until a load succeeds, so a failed load is
   * retried on the next call.
   */
  private static List languageList = null;

  private HttpUtil() {
  }

  /**
   * Synchronized so concurrent first requests build the server once. Steps run in order: build
   * ServerEnv from props, choose local or remote mode, resolve folders, create or look up the
   * server, settle the auth scheme, default document, codebase and security flag, then start a
   * local server. Any Throwable is logged and swallowed, leaving initialized false.
   */
  public static synchronized void initEnv(Properties props) {
    String reportDirName = "reporthome";
    String reportSystemProp = "install.root";
    String context_path = "jreport.context";

    Properties sys_props = System.getProperties();

    Properties servEnv = ServerEnvBuilder.servEnv;

    // checkAccess calls initEnv on every request, so after the first success only this path runs;
    // putting an empty value before removing leaves jreport.context absent whatever it held, and
    // the remote reference is refreshed.
    if (initialized) {
      sys_props.put(context_path, "");
      sys_props.remove(context_path);
      getHttpRptServer();
      return;
    }

    try {
      // A null props throws here, is caught and logged by the outer catch, and the realm lookup
      // after the try then fails on a null rptServer and is logged too.
      if (props == null) {
        throw new IllegalArgumentException(" props = null ");
      }

      // These three builder calls must precede every ServerEnv read below, including isStandalone,
      // isRMIntegrate and the later ServerEnv option lookups.
      ServerEnvBuilder.prepare(props);
      ServerEnvBuilder.build(props);
      ServerEnvBuilder.mergeServerProperties(props);

      standalone = ServerEnvBuilder.isStandalone();
      isRemoteServer = ServerEnvBuilder.isRMIntegrate();
      if (isRemoteServer) {
        remoteHost = sys_props.getProperty("jrs.remote.host");
        remotePort = sys_props.getProperty("jrs.remote.rmiport");
      }

      // Set report_home if possible.
      String details_root = servEnv.getProperty(reportDirName);
      if (details_root == null) {
        details_root = System.getProperty(reportSystemProp);
      }
      if (details_root == null) {
        details_root = Env.getReportHome();
      }
      if (details_root != null) {
        ServerEnvBuilder.setReporthome(details_root);
        reportHome = details_root;
        if (!reportHome.endsWith(File.separator)) {
          reportHome += File.separator;
        }
      }

      String tmp_dir_param = "temp_dir";
      String tmp_dir_sys_prop = "jrs.dir.temp";
      // A non-blank temp_dir is trimmed only when copied into the jrs.dir.temp system property,
      // while tempDir keeps the untrimmed text; otherwise tempDir falls back to the jrs.dir.temp
      // entry of props.
      tempDir = props.getProperty(tmp_dir_param);
      if (tempDir != null && tempDir.trim().length() > 0) {
        System.getProperties().put(tmp_dir_sys_prop, tempDir.trim());
      } else {
        tempDir = props.getProperty(tmp_dir_sys_prop);
      }

      String historyDirectory_param = "history_dir";
      String historyDirectory_sys_prop = "jrs.dir.history";
      // Same rule as the temp folder: a non-blank history_dir is published as jrs.dir.history,
      // otherwise the jrs.dir.history entry of props is used.
      historyDir = props.getProperty(historyDirectory_param);
      if (historyDir != null && historyDir.trim().length() > 0) {
        System.getProperties().put(historyDirectory_sys_prop, historyDir.trim());
      } else {
        historyDir = props.getProperty(historyDirectory_sys_prop);
      }
      // Define the rptServer global var.
      if (!isRemoteServer) {
        serverClass = props.getProperty("jrs.server_class");
        if (ServiceLogger.isLoggable(4, 6)) {
          ServiceLogger.logDebug(6670018, serverClass, 6);
        }
        // A missing or blank jrs.server_class gives a JRHttpRptServer; otherwise the trimmed name
        // is loaded and instantiated with its no-argument constructor, and a bad name or wrong
        // type ends setup through the outer catch.
        rptServer = (serverClass == null || serverClass.trim().length() == 0) ? (HttpRptServer) (new JRHttpRptServer())
                : (HttpRptServer) (Class.forName(serverClass.trim()).newInstance());
        rptServer.init(props);
      } else {
        // In remote mode both the wrapped server and the file service come from the remote host
        // and port; an NLS manager lookup failure is only printed and does not stop setup.
        rptServer = RemoteReportServerToolkit.getRemoteWrappedRptServer(remoteHost, remotePort);
        remoteFileService = RemoteReportServerToolkit.getRemoteFileService(remoteHost, remotePort);
        // ServerEnvInit
        ServerEnv.initEmptyServerProps();
        try {
          nlsManager = (RemoteNLSManager) RemoteObjectFactory.getRemoteObject(remoteHost, Integer.parseInt(remotePort), "nlsManager");
          UserDataToolkit.setNLSManager(new JRNLSManager(nlsManager));
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        // Returning here skips the flags and the final log event, so initialized stays false and
        // each later call retries; checkAccess turns this null server into a
        // NoRemoteServerException.
        if (rptServer == null) {
          return;
        }
      }

      // Define the authScheme global var.
      if (isRemoteServer) {
        // A remote server supplies its active realm scheme, converted with String.valueOf.
        authScheme = String.valueOf(rptServer.getServerEnv().getWebPageOptions().getActiveRealmScheme());
      } else if (ServerEnv.isClusterAdminServer()) {
        // A cluster admin server reads auth_scheme itself: " digest " becomes "Digest", "BASIC"
        // becomes "Basic", and any other value is replaced by "Basic" with an error logged.
        authScheme = props.getProperty("auth_scheme");
        if (authScheme != null) {
          authScheme = authScheme.trim();
          if (authScheme.equalsIgnoreCase("Digest"))
            authScheme = "Digest";
          else if (authScheme.equalsIgnoreCase("Basic"))
            authScheme = "Basic";
          else {
            authScheme = "Basic";
            ServiceLogger.logError(2670019, new Object[] { authScheme, "Basic" }, 2);
          }
        } else {
          // Without auth_scheme the active realm decides: scheme value 0 gives "Basic", any other
          // value "Digest", and a missing realm falls back to "Basic".
          Realm realm = Realm.get(ServerEnv.getActiveRealm());
          if (realm != null)
            authScheme = (realm.getScheme() == 0) ? "Basic" : "Digest";
          else {
            authScheme = "Basic";
            ServiceLogger.logError(2670020, "Basic", 2);
          }
        }
      } else {
        // Any other cluster member asks the admin member's MemberMonitor over RMI for
        // jrs.auth_scheme and uses "Basic" when it is null or empty; a failed lookup throws into
        // the outer catch.
        Member adminMember = rptServer.getClusterService().getAdminMember();
        MemberMonitor adminMonitor = (MemberMonitor) RemoteObjectFactory.getRemoteObject(adminMember.getHost(),
                CSUtil.parseInt(adminMember.getPort()), "MemberMonitor");
        authScheme = ((String) adminMonitor.getCommonProps().get("jrs.auth_scheme"));
        if (authScheme == null || authScheme.length() == 0) {
          authScheme = "Basic";
          ServiceLogger.logError(2670019, new Object[] { authScheme, "Basic" }, 2);
        }
      }

      // Setup the defaultDoc var.
      defaultDoc = props.getProperty("default_doc");
      // An existing but blank default_doc becomes null, and a value naming a missing file or a
      // directory is dropped with a debug message.
      if (defaultDoc != null) {
        if (ServiceLogger.isLoggable(4, 6)) {
          ServiceLogger.logDebug(6670021, defaultDoc, 6);
        }
        if (defaultDoc.trim().length() != 0) {
          try {
            File fileDefaultDoc = new File(defaultDoc);
            if (!fileDefaultDoc.exists() || fileDefaultDoc.isDirectory()) {
              ServiceLogger.logDebug(4670022, defaultDoc, 4);
              defaultDoc = null;
            } else
              defaultDoc = fileDefaultDoc.getCanonicalPath();
          } catch (IOException ioe) {
            ServiceLogger.logError(ioe);
            defaultDoc = null;
          }
        } else {
          defaultDoc = null;
        }
      }
      if (ServiceLogger.isLoggable(4, 6)) {
        ServiceLogger.logDebug(6670023, defaultDoc, 6);
      }

      // Setup the codebase global var.
      codebase = props.getProperty("codebase");
      if (codebase == null || codebase.length() == 0) {
        codebase = rptServer.getServerEnv().getHomePath() + "lib";
      }
      if (ServiceLogger.isLoggable(4, 6)) {
        ServiceLogger.logDebug(6670024, codebase, 6);
      }
      try {
        File fileCodeBase = new File(codebase);
        if (!fileCodeBase.exists() || fileCodeBase.isFile()) {
          ServiceLogger.logError(2670025, codebase, 2);
          codebase = null;
        } else
          codebase = fileCodeBase.getCanonicalPath();
      } catch (IOException fe) {
        ServiceLogger.logError(fe);
        ServiceLogger.logError(2670026, codebase, 2);
        codebase = null;
      }

      // Throwable is caught so that a failing options lookup keeps the previous value, which is
      // true on the first run.
      try {
        if (isRemoteServer) {
          securityEnabled = rptServer.getServerEnv().getWebPageOptions().needSecurity();
        } else {
          securityEnabled = ServerEnv.needSecurity();
        }
      } catch (Throwable e) {
        ServiceLogger.logError(e);
      }

      String convSP = props.getProperty("isConvertedServletPath");
      if (convSP != null && convSP.equalsIgnoreCase("true")) {
        convertedServletPath = true;
      }

      // Start the rptServer.
      if (!isRemoteServer) {
        rptServer.start();
      }
      // Both flags are set only after every earlier step returned normally, so the fast path at
      // the top is used only after a full setup.
      serverStarted = true;
      initialized = true;
    } catch (Throwable t) {
      ServiceLogger.logError(t);
    }
    // Runs after success and after a caught failure alike; with a null rptServer the resulting
    // exception is logged here.
    String strRealm = null;
    try {
      strRealm = rptServer.getResourceManager().getRealm();
    } catch (Exception ex) {
      ServiceLogger.logError(ex, 3);
    }

    // Writes one summary event with every resolved setting, including null values for settings
    // that were dropped.
    if (ServiceLogger.isLoggable(3, 4)) {
      ServiceLogger.logEvent(4670027,
              new Object[] { strRealm, tempDir, historyDir, defaultDoc, serverClass, codebase, connectInfo, authScheme, Boolean.valueOf(convertedServletPath),
                      escapeSet, copyPrefix, logFileName, Boolean.valueOf(securityEnabled) },
              4);
    }
  }


  public static boolean isRemoteServer() {
    return isRemoteServer;
  }

  public static RemoteFileService getRemoteFileService() {
    return remoteFileService;
  }

  /**
   * In remote mode every call fetches the wrapper and file service again and probes the NLS
   * manager; a RemoteException clears it so the block below looks it up again and registers it
   * with UserDataToolkit. In local mode the field is returned as it is.
   */
  public static HttpRptServer getHttpRptServer() {
    if (isRemoteServer) {
      rptServer = RemoteReportServerToolkit.getRemoteWrappedRptServer(remoteHost, remotePort);
      remoteFileService = RemoteReportServerToolkit.getRemoteFileService(remoteHost, remotePort);
      try {
        if (nlsManager != null) {
          nlsManager.getAvailableEncoding();
        }
      } catch (RemoteException remote) {
        //reconnect;
        nlsManager = null;
      }
      try {
        if (nlsManager == null) {
          nlsManager = (RemoteNLSManager) RemoteObjectFactory.getRemoteObject(remoteHost, Integer.parseInt(remotePort), "nlsManager");
          UserDataToolkit.setNLSManager(new JRNLSManager(nlsManager));
        }
      } catch (Exception ex) {
        ex.printStackTrace();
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
   * The four public variants map onto buildBase: the NoPath forms leave out path info, and the
   * Query forms return "/" instead of an empty string when both parts are empty.
   */
  public static String getBase(HttpServletRequest request, boolean bEsc) {
    return buildBase(request, true, bEsc, false);
  }

  public static String getBaseNoPath(HttpServletRequest request, boolean bEsc) {
    return buildBase(request, false, bEsc, false);
  }

  public static String getQueryBase(HttpServletRequest request, boolean bEsc) {
    return buildBase(request, true, bEsc, true);
  }

  public static String getQueryBaseNoPath(HttpServletRequest request, boolean bEsc) {
    return buildBase(request, false, bEsc, true);
  }

  /**
   * Passing false to getSession means no session is created just to obtain an id; null is returned
   * when none exists.
   */
  private static String sessionId(HttpServletRequest request) {
    HttpSession session = request.getSession(false);
    if (session == null)
      return null;
    else
      return session.getId();
  }

  /**
   * Joins the servlet path from getServletPath with the optional path info, each starting with "/"
   * and without a trailing slash. For servlet path "jrserver" and path info "/a/b/" the result is
   * "/jrserver/a/b"; with bEsc each part is passed through CSUtil.replWithEsc separately.
   */
  private static String buildBase(HttpServletRequest request, boolean bPath, boolean bEsc, boolean bBlank) {
    String pathInfo = null;
    if (bPath) {
      pathInfo = request.getPathInfo();
      if (pathInfo != null && pathInfo.endsWith("/")) {
        pathInfo = pathInfo.substring(0, pathInfo.length() - 1);
      }
    }
    if (pathInfo == null) {
      pathInfo = "";
    } else {
      if (pathInfo.length() > 0 && !pathInfo.startsWith("/")) {
        pathInfo = "/" + pathInfo;
      }
    }
    String servletPath = getServletPath(request);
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
    // Parts made only of spaces count as empty for this check, so bBlank yields "/" rather than
    // "".
    if (bBlank && servletPath.trim().length() == 0 && pathInfo.trim().length() == 0)
      return "/";
    else
      return (bEsc ? CSUtil.replWithEsc(servletPath, false) : servletPath) + (bEsc ? CSUtil.replWithEsc(pathInfo, false) : pathInfo);
  }

  /**
   * The local server reads the user ID from the session object, while the remote one asks the
   * session manager for the user directly; the result is never null, with "" meaning no known
   * user.
   */
  public static String getUser(HttpServletRequest request) {
    String strUserId = null;
    if (!isRemoteServer) {
      UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(request);
      if (userSession != null) {
        strUserId = userSession.getUserID();
      }
    } else {
      strUserId = rptServer.getHttpUserSessionManager().getUser(request);
    }
    if (strUserId == null) {
      strUserId = "";
    }
    return strUserId;
  }

  public static boolean isSecure() {
    return securityEnabled;
  }

  /**
   * Restarts with the current system properties and sets serverStarted; a failure is logged and
   * rethrown to the caller.
   */
  public static void restartServer() throws Throwable {
    try {
      ServiceLogger.logEvent(4670028, rptServer, 4);
      rptServer.restart(System.getProperties());
      serverStarted = true;
      ServiceLogger.logEvent(4670029, rptServer, 4);
    } catch (Throwable t) {
      ServiceLogger.logError(t);
      throw t;
    }
  }

  /**
   * The early return still runs the finally block, so even when nothing was started or the server
   * is remote, all loggers are closed, the environment builder is released and both flags are
   * cleared.
   */
  public static synchronized void shutdownServer() throws Throwable {
    try {
      if (!serverStarted || isRemoteServer()) {
        return;
      }
      ServiceLogger.logEvent(4670030, rptServer, 4);
      rptServer.shutdown();
      // The field is cleared before cleanup, so the closing log event receives null rather than
      // the server.
      rptServer = null;

      // The AWT thread cleanup runs only when the call stack shows the context listener under
      // Tomcat's bootstrap class.
      if (isTomcatHosted()) {
        cleanUp();
      }

      ServiceLogger.logEvent(4670031, rptServer, 4);

    } catch (Throwable t) {
      ServiceLogger.logError(t);
      throw t;
    } finally {
      ServiceLogger.closeAll();
      ServerEnvBuilder.release();
      initialized = false;
      serverStarted = false;
    }
  }

  /**
   * Computed once by the first checkAccess call and never reset, not even by shutdownServer.
   */
  private static String baseUrl = null;

  public static String getHttpURL() {
    return baseUrl;
  }

  public static boolean checkLogin(HttpServletRequest request, HttpServletResponse response)
          throws TooManyUsersException, IOException, TooManyTimesException, RuntimeException, NoRemoteServerException {

    return checkAccess(request, response, false);
  }

  public static boolean checkAdminLogin(HttpServletRequest request, HttpServletResponse response)
          throws TooManyUsersException, IOException, TooManyTimesException, RuntimeException, NoRemoteServerException {
    return checkAccess(request, response, true);
  }

  /**
   * Order matters: the base URL is derived, initEnv makes sure the server exists, expired sessions
   * are dropped, request parameters are copied, the optional admin check runs, then the normal
   * login check. A first login also loads the user's aliases, and the session's last access time
   * is refreshed.
   */
  private static boolean checkAccess(HttpServletRequest request, HttpServletResponse response, boolean bAdmin)
          throws TooManyUsersException, IOException, TooManyTimesException, RuntimeException, NoRemoteServerException {
    if (baseUrl == null) {
      String reqUrl = HttpUtils.getRequestURL(request).substring(0);
      int index = reqUrl.indexOf(":", "http://".length());
      if (index == -1) {
        index = reqUrl.indexOf("/", "http://".length());
      }
      if (index != -1) {
        String ip = InetAddress.getLocalHost().getHostAddress();
        int lastPos = reqUrl.lastIndexOf("/");
        baseUrl = "http://" + ip + reqUrl.substring(index, lastPos + 1);
      }
    }
    // On every call after the first successful setup this only refreshes state through the fast
    // path of initEnv.
    initEnv(System.getProperties());

    // A remote-integrated setup without a reachable remote server cannot serve the request.
    if (isRemoteServer() && rptServer == null) {
      throw new NoRemoteServerException(670010, new Object[] { remoteHost == null ? "null" : remoteHost, remotePort == null ? "null" : remotePort }, null);
    }

    // Expired sessions are removed before the checks so a timed-out session cannot pass them.
    rptServer.getHttpUserSessionManager().removeExpiredUserSessions(request);

    // getParameter returns only the first value, so a repeated parameter is passed on with its
    // first value only.
    Properties props = new Properties();
    for (Enumeration enu = request.getParameterNames(); enu.hasMoreElements();) {
      String name = (String) enu.nextElement();
      props.put(name, request.getParameter(name));
    }
    if (ServiceLogger.isLoggable(4, 6)) {
      ServiceLogger.logDebug(6670032, rptServer, 6);
      ServiceLogger.logDebug(6670033, rptServer.getHttpUserSessionManager(), 6);
      ServiceLogger.logDebug(6670034, rptServer.getResourceManager(), 6);
    }

    // Computed before checkLogin, which may create the session: true only when security is on and
    // the request has no session yet.
    boolean isFirst = isSecure() && rptServer.getHttpUserSessionManager().getUserSession(request) == null;
    // An admin request must pass the admin check and afterwards the normal login check; either
    // failure sends the unauthorized response using authScheme and the realm.
    if (bAdmin && !rptServer.getHttpUserSessionManager().checkAdminLogin(request, response, rptServer.getResourceManager().getRealm(), props)) {
      rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(request, response, authScheme, rptServer.getResourceManager().getRealm());
      return false;
    }

    if (!rptServer.getHttpUserSessionManager().checkLogin(request, response, rptServer.getResourceManager().getRealm(), props)) {
      rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(request, response, authScheme, rptServer.getResourceManager().getRealm());
      return false;
    }

    if (isFirst) {
      loadUserAliases(request);
    }
    UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(request);
    try {
      if (userSession != null)
        rptServer.getHttpUserSessionManager().refreshLastAccessTime(userSession.getID());
    } catch (Throwable t) {
      ServiceLogger.logError(t);
    }
    return true;
  }

  /**
   * Counts all sessions that carry the current user ID and loads the user's resource aliases only
   * when the new session is the only one. A user already logged in from another browser gives a
   * count of 2, so the aliases are not loaded again; the current session must exist.
   */
  private static void loadUserAliases(HttpServletRequest request) {
    UserSession curUser = rptServer.getHttpUserSessionManager().getUserSession(request);

    int count = 0;
    for (Enumeration enu = rptServer.getHttpUserSessionManager().getAllUserSessions(); enu != null && enu.hasMoreElements();) {
      UserSession tUser = (UserSession) enu.nextElement();
      if (tUser.getUserID().equals(curUser.getUserID())) {
        count++;
      }
    }
    if (count == 1) {
      rptServer.getResourceManager().loadUserResAliasToMem(curUser.getUserID());
    }
  }

  /**
   * Mirrors loadUserAliases: after logging this session out, the user's aliases are removed only
   * when no other session for the same user ID remains, which the early return in the loop
   * detects.
   */
  public static void logout(HttpServletRequest request) {
    if (!isSecure())
      return;

    UserSession curUser = rptServer.getHttpUserSessionManager().getUserSession(request);
    if (curUser == null)
      return;
    String curUser_name = curUser.getUserID();
    getHttpRptServer().getHttpUserSessionManager().logout(request);
    for (Enumeration enu = rptServer.getHttpUserSessionManager().getAllUserSessions(); enu != null && enu.hasMoreElements();) {
      UserSession tUser = (UserSession) enu.nextElement();
      if (tUser.getUserID().equals(curUser.getUserID())) {
        return;
      }
    }
    rptServer.getResourceManager().rmUserResAliasFromMem(curUser_name);
  }

  /**
   * Compared against the trimmed, lower-cased command; any of these commands arriving over an
   * extra channel raises NoPrivilegeException.
   */
  private static final String[] restrictedCommands = { "jrs.submit_schedule_form", "jrs.try_vw", "jrs.web_vw", "jrs.submit_schedule",
          "jrs.submit_schedule_form_old", "jrs.run_vw", "jrs.run_task" };

  /**
   * Resolves the command, the resource path and an optional version number from the request,
   * confines user folder paths to the caller's own folder, and asks the authenticator whether the
   * realm and user may perform the action.
   */
  public static boolean checkPermission(HttpServletRequest request) throws NoPrivilegeException {
    // Timed-out temporary result owners are purged on every permission check before anything else.
    rptServer.getTempResultOwnerManager().removeOwnersIfTimeout();
    // jrs.cmd wins over cmd; either is trimmed and lower-cased, so the equality tests below see a
    // normalized value.
    String cmd = request.getParameter("jrs.cmd");
    if (cmd != null) {
      cmd = cmd.trim().toLowerCase();
    } else {
      cmd = request.getParameter("cmd");
      if (cmd != null) {
        cmd = cmd.trim().toLowerCase();
      }
    }

    if (cmd != null && rptServer.getHttpUserSessionManager().isExtraChannel(request)) {
      for (int i = 0; i < restrictedCommands.length; i++) {
        if (cmd.equals(restrictedCommands[i]))
          throw new NoPrivilegeException(630008);
      }
    }

    // Resource fallback order: jrs.path, then the folder of jrs.catalog, then the folder of
    // jrs.report, then "/". A catalog of /sales/q1.cat checks /sales/; a catalog name without a
    // slash skips to the report rather than using the name itself.
    String res = request.getParameter("jrs.path");
    if (res == null || res.length() == 0) {
      res = request.getParameter("jrs.catalog");
      if (res != null && res.length() > 0 && res.lastIndexOf("/") != -1) {
        res = res.substring(0, res.lastIndexOf("/") + 1);
      } else {
        res = request.getParameter("jrs.report");
        if (res != null && res.length() > 0 && res.lastIndexOf("/") != -1) {
          res = res.substring(0, res.lastIndexOf("/") + 1);
        } else
          res = "/";
      }
    }
    // The viewing commands are checked against the report itself rather than its folder whenever
    // jrs.report is given.
    if (cmd != null && (cmd.equalsIgnoreCase("jrs.try_vw") || cmd.equalsIgnoreCase("jrs.web_vw"))) {
      String rpt = request.getParameter("jrs.report");
      if (rpt != null) {
        res = rpt;
      }
    }

    // Only values without any slash go through decodeEsc; paths containing slashes are used as
    // sent.
    if (res.indexOf("/") == -1) {
      res = decodeEsc(res);
    }

    // A missing or unparsable version number becomes -1, which makes isPermitted use the overload
    // without a version.
    int nVN = CSUtil.parseInt(request.getParameter("jrs.version_number"), -1);

    if (ServiceLogger.isLoggable(3, 6)) {
      ServiceLogger.logEvent(6670035, new Object[] { cmd, res, new Integer(nVN) }, 6);
    }
    UserSession curUser = rptServer.getHttpUserSessionManager().getUserSession(request);
    try {
      if (curUser != null)
        rptServer.getHttpUserSessionManager().refreshLastAccessTime(curUser.getID());
    } catch (Throwable t) {
      ServiceLogger.logError(t);
    }
    if (ServiceLogger.isLoggable(4, 6)) {
      ServiceLogger.logDebug(6670036, rptServer, 6);
      ServiceLogger.logDebug(6670037, rptServer.getHttpUserSessionManager(), 6);
      ServiceLogger.logDebug(6670038, rptServer.getHttpUserSessionManager().getAuthenticator(), 6);
      ServiceLogger.logDebug(6670039, curUser, 6);
    }
    String userID = curUser != null ? curUser.getUserID() : "";
    // A user folder path is checked against the caller's own folder: for user u1,
    // /USERFOLDERPATH/u1/x stays as it is, while /USERFOLDERPATH/u2/x and /USERFOLDERPATH/u10 are
    // replaced with /USERFOLDERPATH/u1, because the prefix test includes the trailing slash.
    if (res.startsWith("/USERFOLDERPATH") && !res.equals("/USERFOLDERPATH/" + userID) && !res.startsWith("/USERFOLDERPATH/" + userID + "/"))
      res = "/USERFOLDERPATH/" + userID;

    // Without a session the server's default realm and an empty user ID are used, and without a
    // command the HTTP method serves as the action.
    String realm = curUser != null ? curUser.getRealm() : rptServer.getResourceManager().getRealm();
    if (!isPermitted(realm, userID, res, nVN, cmd == null ? request.getMethod() : cmd))
      return false;

    return true;
  }

  private static boolean isPermitted(String realm, String userID, String res, int nVN, String action) {
    if (nVN == -1) {
      return rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, userID, res, action);
    } else {
      return rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, userID, res, nVN, action);
    }
  }

  /**
   * A missing file, a directory or an unreadable file throws IOException; a zero-length file is
   * only logged and skips the later checks. When ServerUtil reports the file unmodified, no body
   * is written and the access log records 304 instead of 200.
   */
  public static void sendFile(HttpServletRequest request, HttpServletResponse response, File f) throws IOException {
    if (!f.exists()) {
      throw new IOException(JSvrResource.getMessage("SLT_ERR_71", f.getName()));
    } else if (f.length() <= 0)
      ServiceLogger.logDebug(4670126, f.getName(), 4);
    else if (f.isDirectory()) {
      throw new IOException(JSvrResource.getMessage("SLT_ERR_72", f.getName()));
    } else if (!f.canRead()) {
      throw new IOException(JSvrResource.getMessage("SLT_ERR_73", f.getName()));
    }

    String fn = f.getName();
    String ext = "";
    // last > 0 means a name that only starts with a dot, such as .profile, gets no extension and
    // falls back to application/octet-stream unless the empty extension is mapped.
    int last = fn.lastIndexOf('.');
    if (last > 0) {
      ext = fn.substring(last);
    }
    String mimeType = rptServer.getResourceManager().getMIMEType(ext);
    if (mimeType == null || mimeType.trim().length() == 0) {
      mimeType = "application/octet-stream";
    }

    boolean bNotModified = ServerUtil.isFileNotModified(f, request, response);

    if (!bNotModified) {
      response.setStatus(HttpServletResponse.SC_OK);
      response.setContentType(mimeType);
      // The length is cast to int, so the declared length only matches the file for sizes below 2
      // GiB.
      response.setContentLength((int) f.length());
      FileInputStream fin = new FileInputStream(f);
      byte[] buf = new byte[0x10000];
      OutputStream oStream = response.getOutputStream();
      // The copy uses 65536-byte chunks; a read or write failure is logged rather than thrown, and
      // the streams are still closed afterwards.
      try {
        int c = fin.read(buf);
        while (c >= 0) {
          if (c > 0) {
            oStream.write(buf, 0, c);
          }
          c = fin.read(buf);
        }
      } catch (Throwable t) {
        ServiceLogger.logError(t);
      }
      fin.close();
      oStream.flush();
      oStream.close();
    }

    if (ServiceLogger.isLoggable(0, 5)) {
      ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), sessionId(request), 5670100,
              new Object[] { f.getCanonicalPath(), bNotModified ? (" " + HttpServletResponse.SC_NOT_MODIFIED) : (" " + HttpServletResponse.SC_OK), }, 5);
    }
  }

  /**
   * Same flow as sendFile but through the remote file service: a path that is missing or has
   * length 0 throws IOException, the stream from readFile is cast to FileInputStream, there is no
   * not-modified check, and the access log uses an empty realm.
   */
  public static void sendRemoteFile(HttpServletRequest request, HttpServletResponse response, String fPath) throws IOException {
    if (!getRemoteFileService().exists(fPath) || getRemoteFileService().length(fPath) <= 0) {
      throw new IOException(JSvrResource.getMessage("SLT_ERR_71", fPath));
    }
    String fn = fPath;
    String ext = "";
    int last = fn.lastIndexOf('.');
    if (last > 0) {
      ext = fn.substring(last);
    }
    String mimeType = rptServer.getResourceManager().getMIMEType(ext);
    if (mimeType == null || mimeType.trim().length() == 0) {
      mimeType = "application/octet-stream";
    }
    response.setStatus(HttpServletResponse.SC_OK);
    response.setContentType(mimeType);
    response.setContentLength((int) (getRemoteFileService().length(fPath)));
    FileInputStream fin = (FileInputStream) (getRemoteFileService().readFile(fPath));
    byte[] buf = new byte[0x10000];
    OutputStream oStream = response.getOutputStream();
    try {
      int c = fin.read(buf);
      while (c >= 0) {
        if (c > 0) {
          oStream.write(buf, 0, c);
        }
        c = fin.read(buf);
      }
    } catch (Throwable t) {
      ServiceLogger.logError(t);
    }
    fin.close();
    oStream.flush();
    oStream.close();

    if (ServiceLogger.isLoggable(0, 5)) {
      ServiceLogger.logAccessSuccessEvent("", getUser(request), sessionId(request), 5670100, new Object[] { fPath, (" " + HttpServletResponse.SC_OK), }, 5);
    }
  }

  /**
   * getRequestURI normally excludes the query, so the cut only matters if the container includes
   * it.
   */
  private static String getURI(HttpServletRequest request) {
    String uri = request.getRequestURI();
    if (uri.indexOf("?") != -1) {
      uri = uri.substring(0, uri.indexOf("?"));
    }
    return uri;
  }

  /**
   * Outside standalone mode the servlet path is normalized and then located in the request URI
   * ignoring case. For URI /jr/JRServlet/x and servlet path /jrservlet the match index is 3, so
   * /jr/JRServlet is returned with the URI's own casing; with a match at 0 or 1 the context path
   * is prefixed unless already present.
   */
  public static String getServletPath(HttpServletRequest request) {
    String servletPath = request.getServletPath();
    if (standalone)
      return servletPath;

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

    String uri = request.getRequestURI();
    if (uri != null && uri.length() > 0) {
      if (!uri.startsWith("/")) {
        uri = "/" + uri;
      }
      if (uri.endsWith("/")) {
        uri = uri.substring(0, uri.length() - 1);
      }
      if (uri.length() > 0 && servletPath.length() > 0) {
        int idx = uri.toLowerCase().indexOf(servletPath.toLowerCase());
        if (idx > 1) {
          servletPath = uri.substring(0, idx + servletPath.length());
        } else {
          String contextPath = request.getContextPath();
          if (!servletPath.startsWith(contextPath))
            servletPath = contextPath + servletPath;
        }
      }
    }
    return servletPath;
  }

  /**
   * This and the option getters below share one rule: a local server reads ServerEnv, while a
   * remote one reads the remote server's web page options, which means a call over RMI each time.
   */
  public static long getReportWaitTimeouts() {
    if (!isRemoteServer)
      return ServerEnv.getReportWaitTimeouts();
    return rptServer.getServerEnv().getWebPageOptions().getReportWaitTimeouts();
  }

  public static boolean isPublishTempToVersion() {
    if (!isRemoteServer)
      return ServerEnv.isPublishTempToVersion();
    return rptServer.getServerEnv().getWebPageOptions().isPublishTempToVersion();
  }

  public static boolean isPublishTempToVersion(String revisionName) {
    if (!isRemoteServer)
      return ServerEnv.isPublishTempToVersion(revisionName);
    return rptServer.getServerEnv().getWebPageOptions().isPublishTempToVersion(revisionName);
  }

  public static boolean isEnableDynamicResource() {
    if (!isRemoteServer)
      return ServerEnv.isEnableDynamicResource();
    return rptServer.getServerEnv().getWebPageOptions().isEnableDynamicResource();
  }

  public static boolean isEnableTaskDuration() {
    if (!isRemoteServer)
      return ServerEnv.isEnableTaskDuration();
    else
      return rptServer.getServerEnv().getWebPageOptions().isEnableTaskDuration();
  }

  public static void copyFilesByPrefix(String task_response_path, String task_result_path, String output_id, String download_format) throws Exception {
    SchdTools.copyFilesByPrefix(task_response_path, task_result_path, output_id, download_format);
  }

  /**
   * Returns the file cached in openFiles for the path or opens it read-only; a newly opened file
   * is added to fileQueue, and when that queue holds more than maxOpenFiles entries its first
   * entry is removed and closed first.
   */
  private static RandomAccessFile openFile(String path) throws IOException {
    RandomAccessFile raFile = null;
    raFile = (RandomAccessFile) openFiles.get(path);
    if (raFile == null) {
      raFile = new RandomAccessFile(path, "r");
      if (fileQueue.size() > maxOpenFiles) {
        RandomAccessFile file = (RandomAccessFile) fileQueue.get(fileQueue.elementAt(0));
        fileQueue.remove(fileQueue.elementAt(0));
        file.close();
      }
      fileQueue.put(path, raFile);
    }
    return raFile;
  }

  /**
   * Without a Range header the whole file is sent through sendFile. Only a single range is parsed:
   * bytes=100-199 gives start 100 and end 199, so 100 bytes, while bytes=0-9,20-29 fails because
   * "9,20-29" is not a number and raises ProtocolException.
   */
  public static void processPartialRequest(HttpServletRequest request, HttpServletResponse response, File target, Hashtable table) throws Exception {
    RandomAccessFile file = null;
    String rangeH = request.getHeader("Range");
    if (!target.exists()) {
      sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JSvrResource.getMessage("SLT_ERR_35", target.getCanonicalPath()));
      return;
    }

    if (rangeH == null) {
      sendFile(request, response, target);
      return;
    }
    // These format errors are thrown outside the try block below, so they reach the caller.
    if (rangeH.indexOf("bytes") < 0) {
      throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));
    }
    int pos1 = rangeH.indexOf('=');
    if (pos1 < 0) {
      throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));
    }
    String rangePara = rangeH.substring(pos1 + 1, rangeH.length());
    int pos2 = rangePara.indexOf('-');
    if (pos2 < 0) {
      throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));
    }
    String startString = "";
    int start = -1;
    startString = rangePara.substring(0, pos2).trim();
    // An empty start is read as 0, so bytes=-200 is served as bytes 0 through 200.
    if (startString.length() == 0) {
      start = 0;
    } else {
      try {
        start = Integer.parseInt(startString);
      } catch (Throwable t) {
        throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));
      }
    }

    String endString = "";
    int end = -1;
    endString = rangePara.substring(pos2 + 1, rangePara.length()).trim();
    if (endString.length() == 0) {
      end = -1;
    } else {
      try {
        end = Integer.parseInt(endString);
      } catch (Throwable t) {
        throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));
      }
    }

    try {
      file = openFile(target.getCanonicalPath());

      // An open end becomes the file length; for a 1000-byte file and bytes=500- the request is
      // min(1000-500+1, 500) = 500 bytes.
      if (end == -1)
        end = (int) file.length();
      long available = (long) file.length() - start;
      long bytesRequested = Math.min((long) end - start + 1, available);
      // A start past the end of the file makes available negative; the ProtocolException thrown
      // here is an IOException, so the catch below logs it instead of passing it on.
      if (start < 0 || bytesRequested < 0) {
        throw new ProtocolException(JSvrResource.getMessage("SLT_ERR_36"));
      }
      int bytesToRead = (int) bytesRequested;
      byte[] data = new byte[bytesToRead];
      file.seek(start);
      // A single read may return fewer bytes than requested; writeRange uses the count actually
      // read for both the header and the body.
      int bytes = file.read(data, 0, bytesToRead);
      if (ServiceLogger.isLoggable(0, 5)) {
        ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), sessionId(request), 5670101,
                new Object[] { target.getCanonicalPath(), String.valueOf(start), String.valueOf(bytes), String.valueOf(file.length()), }, 5);
      }
      writeRange(request, response, data, start, bytes, (int) file.length(), "application/octet-stream", "chunked", true);
    } catch (IOException e) {
      ServiceLogger.logError(e);
    }
    // The file is closed after every attempt, whether the range was written or an IOException was
    // logged.
    if (file != null)
      file.close();
  }

  /**
   * Writes a 206 response whose Content-Range ends at start + bytes - 1: start 100, 100 bytes and
   * length 5000 give "bytes 100-199/5000"; the content length equals the bytes written.
   */
  private static void writeRange(HttpServletRequest request, HttpServletResponse response, byte[] data, int start, int bytes, int length, String contentType,
          String transferEncoding, boolean toSaveHistory) throws Exception {

    response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
    response.setHeader("Content-Range", "bytes " + start + "-" + (start + bytes - 1) + "/" + length);
    response.setContentType(contentType);
    response.setContentLength(bytes);
    response.getOutputStream().write(data, 0, bytes);
  }

  /**
   * Any failure reading the option is logged and reported as false.
   */
  public static boolean isShowNameWithPostfix() {
    boolean flag = false;
    try {
      if (isRemoteServer)
        flag = rptServer.getServerEnv().getWebPageOptions().isShowNameWithPostfix();
      else
        flag = ServerEnv.isShowNameWithPostfix();
    } catch (Throwable t) {
      ServiceLogger.logError(t);
    }
    return flag;
  }

  /**
   * The local ServerEnv value is always tried first; in remote mode the remote options are asked
   * only when that value is null or blank.
   */
  public static String getJSPWebAppName(String appName) {
    String jspWebAppName = ServerEnv.getJSPWebAppName(appName);
    if (isRemoteServer) {
      if (jspWebAppName == null || jspWebAppName.trim().length() == 0) {
        jspWebAppName = rptServer.getServerEnv().getWebPageOptions().getJSPWebAppName(appName);
      }
    }
    return jspWebAppName;
  }

  public static boolean useRelativeWebAppUrl() {
    return (isRemoteServer == true) ? rptServer.getServerEnv().getWebPageOptions().useRelativeWebAppUrl() : ServerEnv.useRelativeAppUrl();
  }

  /**
   * With relative URLs on, builds a path from the current request's folder to webAppPath. For URI
   * /jr/app/page.jsp and target /jr/other/x.jsp, the shared /jr segment is dropped, leaving /app
   * and /other/x.jsp, one slash in /app adds one ../, and the result is ../other/x.jsp.
   */
  public static String getWebAppUrl(HttpServletRequest request, String webAppPath) {
    String relUrl = "";
    if (HttpUtil.useRelativeWebAppUrl()) {
      String uri = getURI(request);
      String curDir = uri.substring(0, uri.lastIndexOf("/"));

      String targetPath = webAppPath;
      targetPath = (targetPath.startsWith("/")) ? targetPath : "/" + targetPath;
      String relPath = normalizePath(targetPath);

      String absPath = normalizePath(curDir);

      // Drops leading segments while the current folder starts with the target's next segment; the
      // loop stops at the target's last segment, which is always kept.
      while (true) {
        int index = relPath.indexOf("/", 1);
        if (index == -1)
          break;

        String prefix = relPath.substring(0, index);
        if (!absPath.startsWith(prefix))
          break;

        absPath = absPath.substring(index);
        relPath = relPath.substring(index);
      }

      // When the current folder is the root, no ../ steps are added.
      absPath = absPath.equals("/") ? "" : absPath;

      int index = 0;
      while ((index = absPath.indexOf("/", index)) != -1) {
        relUrl += "../";
        index++;
      }

      relUrl += relPath.substring(1);
    } else {
      // Turn the webAppPath into an absolute path.
      relUrl = (webAppPath.startsWith("/") == true) ? webAppPath : "/" + webAppPath;
    }

    return relUrl;
  }

  /**
   * Collapses repeated slashes and drops a trailing one: "a//b/" becomes "/a/b", and "/" or ""
   * becomes "".
   */
  private static String normalizePath(String path) {
    StringTokenizer st = new StringTokenizer(path, "/");
    StringBuffer result = new StringBuffer();
    while (st.hasMoreTokens())
      result.append("/").append(st.nextToken());

    return result.toString();
  }


  /**
   * Standalone mode lists folder names under reportHome/resources/server/languages; otherwise the
   * jar holding resources/jrnlslocator.txt is scanned for entries ending in /properties/, so
   * resources/languages/zh-CN/properties/ yields zh_CN. Dashes always become underscores, and the
   * field is set only when the whole scan succeeds.
   */
  private static void loadLanguages() throws Exception {
    List langaugeList = new ArrayList();
    File dir;
    String path = null;
    if (standalone) {
      path = reportHome + "resources" + File.separator + "server" + File.separator + "languages" + File.separator;
      dir = new File(path);
      if (!dir.exists())
        throw new IOException("Can not found language resource, Path:" + path);
      File[] files = dir.listFiles();
      for (int i = 0; i < files.length; i++) {
        File languageFile = files[i];
        if (languageFile.isDirectory()) {
          String lan = languageFile.getName().replace('-', '_');
          langaugeList.add(lan);
        }
      }

    } else {
      path = ServerUtil.getZipFilePath("resources/jrnlslocator.txt");
      if (path == null)
        throw new IOException("Can not found language resource, Path:" + path);
      JarFile jarfile = new JarFile(path);
      Enumeration enu = jarfile.entries();
      String langageSep = "/properties/";
      while (enu.hasMoreElements()) {
        String entryName = enu.nextElement().toString();
        if (entryName != null && entryName.endsWith(langageSep)) {
          // extract language ;
          int index = entryName.indexOf(langageSep);
          String lan = entryName.substring(0, index);
          lan = lan.substring(lan.lastIndexOf("/") + 1).replace('-', '_');
          langaugeList.add(lan);
        }
      }
    }
    languageList = langaugeList;
  }

  /**
   * A failed load is only printed and null is returned, so the next call tries again.
   */
  public static List getLanguageList() {
    if (languageList == null) {
      //load languages ;
      try {
        loadLanguages();
      } catch (Exception ex) {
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
   * Inserts a comma every three digits from the right: 1234567 has length 7, so commas go in at 4
   * and then 1, giving 1,234,567.
   */
  private static String formatNumber(long in) {
    StringBuffer numStr = new StringBuffer("" + in);
    int leng = numStr.length();
    if (leng > 3) {
      for (int pos = leng - 3; pos > 0; pos = pos - 3) {
        numStr.insert(pos, ",");
      }
    }
    return numStr.toString();
  }

  public static String getProductVersionInfo() {
    return "&nbsp;&nbsp;&nbsp;&nbsp;" + "Version " + 9 + "." + 0 + "."
            + 0;
  }

  public static String getProductLicense() {
    // Both the leading prefix and the separator passed to ReportEnv indent every license line with
    // four non-breaking spaces in HTML.
    return "&nbsp;&nbsp;&nbsp;&nbsp;" + ReportEnv.getProductLicense("<br>&nbsp;&nbsp;&nbsp;&nbsp;");
  }

  /**
   * Builds two HTML lines: total and free JVM memory in bytes with thousands separators, and the
   * active thread count, which is only an estimate from the JVM.
   */
  public static String getProductSystemInfo() {
    String prefix = "&nbsp;&nbsp;&nbsp;&nbsp;";
    String newLine = "<br>";
    String result = "";
    Runtime runTime = Runtime.getRuntime();
    result += prefix + "Total memory available for objects: " + formatNumber(runTime.totalMemory()) + " bytes (" + formatNumber(runTime.freeMemory()) + " bytes free)"
            + System.getProperty("line.separator") + newLine;
    result += prefix + "Active threads count: " + Thread.activeCount();
    return result;
  }

  public static String getAdhocServletPath() {
    if (isRemoteServer) {
      return rptServer.getServerEnv().getWebPageOptions().getAdhocServletPath();
    }
    return ServerEnv.getAdhocServletPath();
  }

  public static String getAdhocJspPath() {
    if (isRemoteServer) {
      return rptServer.getServerEnv().getWebPageOptions().getAdhocJspPath();
    }
    return ServerEnv.getAdhocJspPath();
  }

  public static String getJRServletPath() {
    if (isRemoteServer)
      return rptServer.getServerEnv().getWebPageOptions().getJRServletPath();
    return ServerEnv.getJRServletPath();
  }

  public static boolean isEnableMonitorLink() {
    if (isRemoteServer)
      return rptServer.getServerEnv().getWebPageOptions().isEnableMonitorLink();
    return ServerEnv.isEnableMonitorLink();
  }

  /**
   * Lists every system property as an HTML line except keys containing ".separator", such as
   * line.separator and file.separator.
   */
  public static String getProductSystemProp() {
    String prefix = "&nbsp;&nbsp;&nbsp;&nbsp;";
    String newLine = "<br>";
    String result = "";
    Properties props = System.getProperties();
    Enumeration keys = props.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      if (key.indexOf(".separator") < 0) {
        result += prefix + key + ": " + props.get(key) + newLine;
      }
    }
    return result;
  }

  public static boolean getAdHoc() {
    if (isRemoteServer)
      return rptServer.getServerEnv().getWebPageOptions().getAdHoc();
    // Locally, ad hoc is on when ServerEnv reports more than zero ad hoc users.
    return ServerEnv.getAdHocUser() > 0 ? true : false;
  }

  /**
   * Returns the log information of ServletRequest and ServletResponse objects before service.
   *
   * @param request The ServletRequest to log information.
   * @param response The ServletResponse to log information.
   */
  public static String getLogInfoBeforeService(ServletRequest request, ServletResponse response) {
    // Identifies the pair by class name and identity hash code, so the entry written after service
    // can be matched with this one.
    StringBuffer requestInfo = new StringBuffer(request.getClass().getName() + "@" + Integer.toHexString(request.hashCode()) + "->"
            + response.getClass().getName() + "@" + Integer.toHexString(response.hashCode()));
    if (request instanceof HttpServletRequest) {
      HttpServletRequest req = (HttpServletRequest) request;
      requestInfo.append(CSUtil.LINE + "\t" + req.getMethod() + " " + req.getRequestURI() + " " + req.getProtocol());
      Enumeration hNames = req.getHeaderNames();
      if (hNames != null) {
        while (hNames.hasMoreElements()) {
          String name = (String) hNames.nextElement();
          // The Authorization header value is replaced by a fixed placeholder so credentials are
          // not written to the log.
          if (name.equalsIgnoreCase("Authorization")) {
            requestInfo.append(CSUtil.LINE + "\t" + name + ":(username and password)");
          } else {
            requestInfo.append(CSUtil.LINE + "\t" + name + ":" + req.getHeader(name));
          }
        }
      }

      // In standalone mode the response is cast to the embedded server's HttpResponse and told to
      // record its output; getLogInfoAfterService reads that record, so this must run before the
      // response is written.
      if (standalone) {
        requestInfo.append(CSUtil.LINE + "\t(Content length:" + req.getContentLength() + ")");
        ((HttpResponse) response).setLogging(true);
      }

      return requestInfo.toString();
    } else {
      return requestInfo.append(" " + request.getProtocol()).toString();
    }
  }

  /**
   * Returns the log information of ServletRequest and ServletResponse objects after service.
   *
   * @param request The ServletRequest to log information.
   * @param response The ServletResponse to log information.
   */
  public static String getLogInfoAfterService(ServletRequest request, ServletResponse response) {
    StringBuffer responseInfo = new StringBuffer(request.getClass().getName() + "@" + Integer.toHexString(request.hashCode()) + "->"
            + response.getClass().getName() + "@" + Integer.toHexString(response.hashCode()));
    if (response instanceof HttpServletResponse) {
      // Finishes the standalone response and reads its recorded bytes as ISO-8859-1 lines up to
      // the first blank line, which ends the headers; a marker replaces the body so no content is
      // logged.
      if (standalone) {
        try {
          HttpResponse resp = (HttpResponse) response;
          resp.finish();
          Object o = resp.getLog();
          BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream((byte[]) o), "ISO-8859-1"));
          String line;
          while ((line = reader.readLine()) != null) {
            responseInfo.append(CSUtil.LINE + "\t" + line);
            if (line.length() == 0) {
              responseInfo.append(CSUtil.LINE + "\t(Contents...)");
              break;
            }
          }
        } catch (IOException ioe) {
          ServiceLogger.logError(ioe);
        }
      }
      return responseInfo.toString();
    } else {
      return responseInfo.append(response.toString()).toString();
    }
  }

  /**
   * Handles a skin file upload.
   *
   * @param request The servlet request.
   * @param storeSessionId Key passed on to the upload handling.
   */
  public static java.util.Properties uploadSkinFile(HttpServletRequest request, String storeSessionId) throws IOException {
    return UploadFileUtil.uploadSkinFile(request, storeSessionId);
  }

  /**
   * Both overloads hand the request and key to UploadFileUtil unchanged.
   */
  public static java.util.Properties getUploadFileProperties(HttpServletRequest request, String storeSessionId) throws IOException {
    return UploadFileUtil.getUploadFileProperties(request, storeSessionId);
  }

  public static java.util.Properties getUploadFileProperties(HttpServletRequest request, String storeSessionId, boolean flag) throws IOException {
    return UploadFileUtil.getUploadFileProperties(request, storeSessionId, flag);
  }

  public static boolean isStandaloneServer() {
    return standalone;
  }

  /**
   * Runs once per servlet context: the attribute marks the update as done, and standalone mode
   * never updates.
   */
  public static void updateServletPaths(ServletContext context, HttpServletRequest request) {
    // update servlet paths in servEnv
    if (!standalone && context.getAttribute("jreport_servlet_paths_updated") == null) {
      ServerEnv.updateServletPaths(request);
      context.setAttribute("jreport_servlet_paths_updated", "true");
    }
  }

  /**
   * Used only by shutdownServer when hosted by Tomcat, so that the listed AWT threads do not
   * outlive the web application.
   */
  private static void cleanUp() {
    ServiceLogger.logDebug(4670040, 4);
    stopAwtThreads();
    ServiceLogger.logDebug(4670041, 4);
  }

  private static void stopAwtThreads() {
    ServiceLogger.logDebug(4670042, 4);
    // The array is sized from an estimate, so threads created after the count may be missed and
    // unused slots stay null.
    Thread[] threads = new Thread[Thread.activeCount()];
    Thread.enumerate(threads);
    String threadName = null;
    Thread thread = null;
    for (int i = 0; i < threads.length; i++) {
      try {
        thread = threads[i];
        if (thread != null) {
          threadName = thread.getName();
          // Only threads with these two names, compared ignoring case, are interrupted and then
          // stopped; an error on one thread is logged and the loop continues.
          if (threadName.equalsIgnoreCase("AWT-EventQueue-0")
                  || threadName.equalsIgnoreCase("AWT-Shutdown")) {
            ServiceLogger.logDebug(4670043, threadName, 4);
            thread.interrupt();
            thread.stop();
            ServiceLogger.logDebug(4670044, threadName, 4);
          }
        }
      } catch (Throwable e) {
        ServiceLogger.logError(e);
      }
    }
  }

  private static boolean isTomcatHosted() {
    String listenerClassName = "jet.server.servlets.JRServerContextListener";
    String callerClassName = "org.apache.catalina.startup.Bootstrap";

    // The exception is thrown only to inspect the current call stack for the
    // context listener and the Tomcat bootstrap class.
    try {
      // Both class names must appear somewhere in the captured trace, which happens when shutdown
      // is reached through the context listener under Tomcat's bootstrap class.
      throw new Exception();
    } catch (Exception e) {
      String stackTrace = new String();
      StringWriter stringWriter = new StringWriter();
      e.printStackTrace(new PrintWriter(stringWriter));
      stackTrace = stringWriter.toString();

      if ((stackTrace.indexOf(listenerClassName) >= 0) && (stackTrace.indexOf(callerClassName) >= 0)) {
        ServiceLogger.logDebug(4670045, 4);
        return true;
      } else {
        ServiceLogger.logDebug(4670046, 4);
        return false;
      }
    }
  }

  /**
   * Uses the cluster's shared realm folder when configured, otherwise the server home path plus
   * "realm"; the result always ends with File.separator.
   */
  public static String getRealmDir() {
    String shareRealmDir = rptServer.getAdminService().getConfigService().getConfigurationCluster().getShareRealmDirectory();
    if (shareRealmDir == null || shareRealmDir.length() == 0) {
      shareRealmDir = rptServer.getServerEnv().getHomePath() + "realm";
    }
    if (!shareRealmDir.endsWith(File.separator))
      shareRealmDir += File.separator;
    return shareRealmDir;
  }

  /**
   * Accepts href only when it points at the monitoring service for the given host and port. A 401
   * reply is judged by its MonitoredTo header; any other reply makes the sibling
   * getServerStatus.jsp page be read, and the port and address of its Admin row are compared. Any
   * exception, such as a refused connection, yields false.
   */
  public static boolean isValidMonitoringURL(String href, String servletUrlMonitored, String servletPortMonitored) {
    HttpURLConnection hc1 = null;
    HttpURLConnection hc2 = null;
    BufferedReader br;
    boolean rc = false;

    // Loopback names are resolved to the local address first so they compare equal to the address
    // read from the status page or header.
    servletUrlMonitored = getHostAddress(servletUrlMonitored); // get ip address.

    try {
      URL url1 = new URL(href);
      hc1 = (HttpURLConnection) url1.openConnection();
      hc1.connect();

      int responseCode = hc1.getResponseCode();
      if (responseCode != 401) {
        // Read the server status page in the same folder.
        int lastSlash = href.lastIndexOf("/", href.indexOf(".jsp"));
        String url = href.substring(0, lastSlash) + "/getServerStatus.jsp";
        URL url2 = new URL(url);
        hc2 = (HttpURLConnection) url2.openConnection();
        hc2.connect();
        br = new BufferedReader(new InputStreamReader(hc2.getInputStream()));
        String line = null;
        boolean adminStarted = false;
        List result = new ArrayList();
        // Collects lines from the first one containing "Admin" up to, but not including, the first
        // "</tr>" after it.
        while ((line = br.readLine()) != null) {
          if (line.indexOf("Admin") >= 0)
            adminStarted = true;

          if (adminStarted) {
            if (line.indexOf("</tr>") < 0) {
              result.add(line);
            } else {
              break;
            }
          }
        }

        // Resolve host address and port number from this table.
        String ip = null;
        String port = null;
        boolean bAdmin = false;
        int sizeList = result.size();
        for (int j = 0; j < sizeList; j++) {
          line = (String) result.get(j);
          if (line.indexOf("Admin") >= 0) {
            bAdmin = true;
            continue;
          }

          if (!bAdmin)
            continue;

          // In each line after the Admin marker, the text between the first ">" and the next "<"
          // is a cell value; the first value found is the port and the second is the address.
          int index = line.indexOf(">");
          if (index <= 0)
            continue;

          int nextIndex = line.indexOf("<", index);
          if (port == null) {
            port = line.substring(index + 1, nextIndex).trim();
          } else {
            ip = line.substring(index + 1, nextIndex).trim();
            break;
          }
        }

        // The monitored address comes first in the comparison, so a row missing either value
        // simply yields false.
        if (servletUrlMonitored.equals(ip) && servletPortMonitored.equals(port)) {
          // Find it out, this is the valid Monitoring Service's URL.
          rc = true;
        }
      } else {
        String monitoredTo = hc1.getHeaderField("MonitoredTo");
        if (monitoredTo != null) {
          // The header must look like host:port; without a colon the substring call throws and the
          // result is false.
          int idx = monitoredTo.indexOf(":");
          String httpHost = monitoredTo.substring(0, idx);
          String httpPort = monitoredTo.substring(idx + 1);
          if (servletUrlMonitored.equals(httpHost) && servletPortMonitored.equals(httpPort)) {
            rc = true;
          }
        }
      }

    } catch (Exception ex) {
      rc = false;
    } finally {
      try {
        if (hc1 != null)
          hc1.disconnect();
        if (hc2 != null)
          hc2.disconnect();
      } catch (Exception ex) {
        ServiceLogger.logError(ex, 3);
      }
    }

    return rc;
  }

  /**
   * A remote setup compares against the configured remote host and port; a local one against the
   * local RMI host and the active RMI port.
   */
  public static boolean isValidMonitoringURL(String href) {
    if (isRemoteServer)
      return isValidMonitoringURL(href, remoteHost, remotePort);

    return isValidMonitoringURL(href, ServerEnv.getLocalRMIHost(), String.valueOf(ServerEnv.getActiveRMIPort()));
  }

  /**
   * The web URL of the valid monitoring service.
   *
   * @return The web URL of the valid monitoring service for this server.
   */
  public static String getValidMonitoringURL() {
    return rptServer.getServerEnv().getWebPageOptions().getMonitoringWebURL();
  }

  /**
   * Asks the given server's RemoteMonitorService over RMI; a non-numeric port or failed lookup is
   * printed and null is returned.
   */
  public static String getValidMonitoringURL(String remoteHost, String remotePort) {
    String result = null;
    try {
      RemoteMonitorService rms = (RemoteMonitorService) RemoteObjectFactory.getRemoteObject(remoteHost, Integer.parseInt(remotePort), "RemoteMonitorService");
      if (rms != null) {
        result = rms.getMonitorServerURL();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  public static String getHostAddress(String addr) {
    String result = null;
    try {
      if (addr.equalsIgnoreCase("localhost") || addr.equals("127.0.0.1")) {
        result = InetAddress.getLocalHost().getHostAddress();
      } else {
        result = InetAddress.getByName(addr).getHostAddress();
      }
    } catch (UnknownHostException uhe) {
      result = addr;
    }
    return result;
  }

  public static int getAutoRecoverTaskMaxTimes() {
    if (isRemoteServer) {
      return rptServer.getServerEnv().getWebPageOptions().getAutoRecoverTaskMaxTimes();
    } else {
      return ServerEnv.getAutoRecoverTaskMaxTimes();
    }
  }

  public static long getAutoRecoverTaskInterval() {
    if (isRemoteServer) {
      return rptServer.getServerEnv().getWebPageOptions().getAutoRecoverTaskInterval();
    } else {
      return ServerEnv.getAutoRecoverTaskInterval();
    }
  }

  public static boolean getAutoRecoverTaskRedoAll() {
    if (isRemoteServer) {
      return rptServer.getServerEnv().getWebPageOptions().getAutoRecoverTaskRedoAll();
    } else {
      return ServerEnv.getAutoRecoverTaskRedoAll();
    }
  }

  /**
   * Outside standalone mode absolute URIs get the context path prefixed, so /x.jsp under context
   * /jr becomes /jr/x.jsp; relative URIs are returned unchanged.
   */
  public static String getJspUri(HttpServletRequest req, String uri) {
    if (isStandaloneServer())
      return uri;
    if (uri.startsWith("/")) {
      return req.getContextPath() + uri;
    } else {
      return uri;
    }
  }

  public static String getOndemandJspUri(HttpServletRequest request) {
    return getJspUri(request, "/mirevo/getOndemand.jsp");
  }

  /**
   * For each plus sign, finds the nearest single quote at or before it (falling back to a double
   * quote) and the next single quote at or after it (same fallback), and cuts everything from the
   * first through the second. For a'x'+'y'b the cut spans the quotes around the plus, giving
   * a'xy'b; scanning then resumes after the old position in the shortened text.
   */
  public static String filterXSS(String input) {
    if (input != null) {
      int pos = -1;
      while ((pos = input.indexOf("+", pos + 1)) >= 0) {
        int leftbefore = input.lastIndexOf("'", pos);
        if (leftbefore < 0)
          leftbefore = input.lastIndexOf("\"", pos);
        if (leftbefore >= 0) {
          int rightend = input.indexOf("'", pos);
          if (rightend < 0)
            rightend = input.indexOf("\"", pos);
          if (rightend > 0) {
            input = input.substring(0, leftbefore) + input.substring(rightend + 1);
          }
        }
      }
    }
    return input;
  }

  /**
   * Both initial priority getters follow the same local or remote lookup rule as the other option
   * getters.
   */
  public static int getOndemandTaskInitPriority() {
    if (isRemoteServer) {
      return rptServer.getServerEnv().getWebPageOptions().getOndemandTaskInitPriority();
    } else {
      return ServerEnv.getOndemandTaskInitPriority();
    }
  }

  public static int getScheduleTaskInitPriority() {
    if (isRemoteServer) {
      return rptServer.getServerEnv().getWebPageOptions().getScheduleTaskInitPriority();
    } else {
      return ServerEnv.getScheduleTaskInitPriority();
    }
  }
}
