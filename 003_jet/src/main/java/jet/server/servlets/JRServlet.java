/*
 * Acts as the HTTP front door of a report server. init builds the shared server environment,
 * copies selected init parameters into system properties, obtains the report server from HttpUtil,
 * reads page and security options into fields, and finally creates the viewer, web and operation
 * handlers. service wraps every request: it refreshes servlet paths, logs the request, drops
 * expired sessions and touches the current session, delegates to HttpServlet dispatch, then
 * touches the session again and logs the response. doGet and url-encoded doPost feed
 * handleRequest, which checks login, runs special commands, works out the resource path, checks
 * permission for client requests and hands off to viewerHandler or webHandler. doPost handles
 * deploy uploads and multipart uploads itself, and every error path ends in one of the sendError
 * methods.
 */
package jet.server.servlets;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.Env;
import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.datasource.JRExternalQueryRunner;
import jet.logoResource;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.ftp.FTPUtils;
import jet.server.schedule.jrtasks.ExternalQueriableManager;
import jet.server.util.FormData;
import jet.server.util.HtmlEncoder;
import jet.server.util.MultiPartFormData;
import jet.server.util.ServerUtil;
import jet.server.util.ZipTools;
import jet.web.dhtml.DHTMLWriterImpl;

public class JRServlet extends HttpServlet
{
   /**
    * Set in init from the isConvertedServletPath init parameter; handleRequest also passes it to
    * the handlers as a request parameter, and the base URL helpers pass it negated to HttpUtil.
    */
   private boolean convertedServletPath = false;   //if true, will double decoding pathinfo in request get by request.getPathInfo()

   /**
    * Null until init reaches HttpUtil.initEnv and then holds the server from
    * HttpUtil.getHttpRptServer; all session, realm, resource and logging lookups in this class go
    * through it.
    */
   private HttpRptServer rptServer = null;
   /**
    * True when the servlet context's server attribute is an object whose class name ends in
    * .HttpServer; it turns readPostQuery on and skips copying the debug and log init parameters
    * into system properties.
    */
   private boolean isMyServer = false;
   /**
    * Normalized in init to Digest or Basic, or taken from HttpUtil with Basic as the last
    * fallback; it is passed to sendUnauthorizedResponse whenever a login check fails.
    */
   private String authScheme = null;
   private String codebase = null;
   /**
    * Canonical path of the default_doc init parameter, or null when that parameter is missing or
    * blank, names a directory, or names no existing file.
    */
   private String defaultDocument = null;
   /**
    * Read from ServerEnv in init. When false, getUser always returns an empty string and the
    * deploy branches of doPost skip their permission checks.
    */
   private boolean needSecurity = true;
   /**
    * When true, doPost reads the url-encoded body itself; when false, handleRequest gets an empty
    * query and reads the parameters from the request.
    */
   private boolean readPostQuery = false;
   /**
    * Charset name given to every JRStringBufferPrintWriter from getWriter; it is only set after a
    * test encode with it succeeds, and stays null otherwise.
    */
   private String outputEncoding = null;
   private String engineEncoding = null;

   /**
    * Target folder for application/x-jreport-deploy-file uploads; this class only changes it
    * through setDeployTempDir.
    */
   private String deployTempDir = null;
   /**
    * Set true by restart and false by stop, each time only after the HttpUtil call returns
    * normally.
    */
   private boolean serverActive = false;

   /**
    * Returned by getExternalQueriable; the setter also registers the same runner with
    * ExternalQueriableManager.
    */
   private JRExternalQueryRunner  externalQueryRunner=null;
   String logFileName = "JReport.log";

   int copyIntoCount = 0;

   public static final String CODEBASE_PATH = "/C-O-D-E-B-A-S-E"; // codebase request path
   public static final String TAG_COOKIE = "Cookie";

   /**
    * These page option flags all start true and are overwritten from ServerEnv in init, in order;
    * if that block throws partway through, the flags after the failing call keep these defaults.
    */
   private boolean toApplet = true;
   private boolean toHtml = true;
   private boolean toPdf = true;
   private boolean toText = true;
   private boolean toExcel = true;
   private boolean toPs = true;
   private boolean toRtf = true;
   private boolean toXml = true;
   private boolean toDhtml = true;
   private boolean hasConvertEncOption = true;
   private boolean hasStyleGroupOption = true;
   private boolean hasEncoding = true;
   private boolean hasDbOption = true;
   private boolean hasTaskListener = true;
   private boolean appletNormal = true;
   private boolean hasAppletPlugin11 = true;
   private boolean hasAppletPlugin12 = true;
   private boolean hasAppletPlugin13 = true;
   private boolean appletPopup = true;
   /**
    * Default 3, replaced by ServerEnv.getAppletType in init and exposed through getAppletType.
    */
   private int appletType = 3;
   private int resultType = 1;
   private boolean hasTitle = true;
   private boolean hasPresentation = true;
   private boolean hasPresentationOption = false;
   //true - create Session in any case, false-create Session according to request param
   private boolean useSessionAlways = true;

   /**
    * Counts init calls on this instance. A second call returns early after rebuilding the
    * environment, and printInitFailMsg uses a non-zero count to choose its message.
    */
   private int initCount = 0;

   /**
    * The three handlers are created at the end of init only when the server is not remote, and
    * stay null otherwise.
    */
   private ViewerHandler viewerHandler = null;
   private WebHandler webHandler = null;
   private ServletOperation servletOperation = null;

   /**
    * Set only when init runs its steps without an exception reaching the outer catch; while it is
    * false, doGet and doPost answer with the init-failure page.
    */
   protected boolean isInitSuccess = false;

   /**
    * One piece of a parsed template: type 0 carries literal text in value, while any other type is
    * looked up in ServletUtil.tokenType for a $...$ tag and carries a null value.
    */
   class Token
   {
      public Token(int type, String value)
      {
         this.type = type;
         this.value = value;
      }

      int type;
      String value;
   }

   /**
    * Shared by all instances and keyed by template file name. This class only adds entries, so
    * each template file is parsed once and later changes to it are not picked up.
    */
   private static Hashtable templateCache = new Hashtable();

   /**
    * Runs around the normal HttpServlet dispatch. Logging and session steps log and swallow their
    * own failures; the only exceptions rethrown before dispatch are ServletException and
    * IOException from the request-logging block. The response-capture methods found before
    * dispatch are reused after it.
    */
   public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException
   {
      HttpServletRequest request = (HttpServletRequest) req;
      HttpServletResponse response = (HttpServletResponse) res;
      Class resClass = response.getClass();
      Method getLogMethod = null;
      Method finishMethod = null;
      // A missing autoDetectServletPath context parameter counts as true; only an explicit value
      // other than true stops the path update.
      String autoUpdateServletPath = getServletContext().getInitParameter("autoDetectServletPath");
      if (autoUpdateServletPath == null || autoUpdateServletPath.equals("true"))
      {
         //update servlet paths; redirect props are not updated for remote or standalone servers
         HttpUtil.updateServletPaths(getServletContext(), request);
         if (!HttpUtil.isRemoteServer() && !HttpUtil.isStandaloneServer())
            webHandler.updateRedirectProps(getServletContext(), request);
      }

      //for remote server logging is not used
      if (!HttpUtil.isRemoteServer())
      {
         try
         {
            // Each dumped header goes on its own line after the platform line separator and a tab.
            String NL = System.getProperty("line.separator") + "\t";
            String logString = "Requset dump:";
            logString += NL + request.getMethod() + " " + request.getRequestURI() +
               " " + request.getProtocol();
            Enumeration hdrNames = request.getHeaderNames();
            while (hdrNames.hasMoreElements())
            {
               String name = (String) hdrNames.nextElement();
               String value = request.getHeader(name);
               // The Authorization value is replaced by a placeholder so credentials never reach
               // the log; the whole dump also passes through filterLogSecretInfo before logging.
               if (name.equalsIgnoreCase("Authorization"))
                  logString += NL + name + ":(username and password)";
               else
                  logString += NL + name + ":" + value;
            }
            logString += NL;
            logString +=  NL + "(Content length:" + request.getContentLength() + ")";
            //log access of requests that are to other servlets
            ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(),
               getUser(request), getSessionId(request),
               6680101, new String[]{request.getRemoteAddr(),
               request.getRemoteHost(), request.getRemoteUser()}, 6);
            ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(),
               getUser(request), getSessionId(request),
               ServerUtil.filterLogSecretInfo(logString), 6);
            // Response capture is only set up for this exact response class name. setLogging turns
            // recording on now, and getLog and finish are looked up so the code after dispatch can
            // read what was recorded.
            if (resClass.getName().equals("server.servlet.http.HttpResponse"))
            {
               Method setLoggingMethod = resClass.getMethod("setLogging", new Class[]{boolean.class});
               getLogMethod = resClass.getMethod("getLog", new Class[]{});
               finishMethod = resClass.getMethod("finish", new Class[]{});
               setLoggingMethod.invoke(response, new Object[]{Boolean.TRUE});
            }
         }
         catch (ServletException e)
         {
            ServiceLogger.logError(e, 2);
            throw e;
         }
         catch (IOException e)
         {
            ServiceLogger.logError(e, 2);
            throw e;
         }
         catch (InvocationTargetException e)
         {
            // A reflection failure is logged together with its underlying cause, and the request
            // goes on without response capture.
            ServiceLogger.logError(e, 2);
            ServiceLogger.logError(e.getTargetException(), 2);
         }
         catch (Throwable e)
         {
            ServiceLogger.logError(e);
         }
      }

      try
      {
         // Runs before the session lookup below, so a session that has already expired is removed
         // rather than refreshed.
         rptServer.getHttpUserSessionManager().removeExpiredUserSessions(request);
      }
      catch (Throwable ex)
      {
         ServiceLogger.logError(ex, 2);
      }

      try
      {
         UserSession us = rptServer.getHttpUserSessionManager().getUserSession(request);
         if (us != null)
         {
            us.refreshLastAccessTime();
         }
      }
      catch (Throwable ex)
      {
         ServiceLogger.logError(ex, 2);
      }

      // Dispatches to doGet or doPost according to the HTTP method.
      super.service(request, response);

      try
      {
         // Touched again after dispatch so the session's last access time reflects the end of the
         // request rather than its start.
         UserSession us = rptServer.getHttpUserSessionManager().getUserSession(request);
         if (us != null)
         {
            us.refreshLastAccessTime();
         }
      }
      catch (Throwable ex)
      {
         ServiceLogger.logError(ex, 2);
      }

      if (!HttpUtil.isRemoteServer())
      {
         try
         {
            //log access of responses that are to other servlets
            ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(),
               getUser(request), getSessionId(request),
               6680102, new String[]{request.getRemoteAddr(),
               request.getRemoteHost(), request.getRemoteUser()}, 6);

            // The capture methods were only looked up when the same class name matched before
            // dispatch. finish is invoked before getLog reads the captured bytes.
            if (response.getClass().getName().equals("server.servlet.http.HttpResponse"))
            {
               finishMethod.invoke(response, new Object[]{});
               byte[] bytes = (byte[]) getLogMethod.invoke(response, new Object[]{});

               // The captured bytes are read as ISO-8859-1 so every byte maps to exactly one char.
               // Lines are logged up to the first empty line, which ends the HTTP header block,
               // and the body is replaced by a placeholder.
               BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), "ISO-8859-1"));

               String NL = System.getProperty("line.separator") + "\t";
               String line;
               String logString = "";

               while ((line = in.readLine()) != null)
               {
                  logString += NL + line;
                  if (line.length() == 0)
                  {
                     logString += NL + "(Contents...)";
                     break;
                  }
               }
               ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(),
                  getUser(request), getSessionId(request),
                  ServerUtil.filterLogSecretInfo(logString), 6);
            }
         }
         catch (InvocationTargetException e)
         {
            ServiceLogger.logError(e, 2);
            ServiceLogger.logError(e.getTargetException(), 2);
         }
         catch (Throwable e)
         {
            ServiceLogger.logError(e, 2);
         }
      }
   }

   /**
    * Most steps log their own failure and continue. An exception that reaches the outer catch
    * leaves isInitSuccess false, yet the summary event and handler creation after the try block
    * still run. A repeated init returns before both of them.
    */
   public void init(ServletConfig config)
      throws ServletException
   {
      Object obj = null;
      try
      {
         super.init(config);
         ServletContext context = config.getServletContext();
         // The servlet context is stored in the shared servEnv properties before prepare and build
         // run on them.
         Properties props = ServerEnvBuilder.servEnv;
         props.put("jreport.context", context);
         ServerEnvBuilder.prepare(props);
         ServerEnvBuilder.build(props);

         // Incremented only after the environment build, so a repeated init still rebuilds the
         // environment before it returns.
         initCount++;

         if (initCount > 1)
         {
            // Multiple inits of servlets in load balancing
            ServiceLogger.logEvent(4680103,
               String.valueOf(initCount), 4);
            // Returning here skips setting isInitSuccess, the summary event and handler creation,
            // because all of them come later in this method.
            return;
         }

         String reportHome = "reporthome";
         String installRoot = "install.root";
         String reporthome = Env.getReportHome();
         String servpropFile = getInitParameter("servprop_file");
         if (servpropFile != null)
            System.getProperties().put("servprop_file", servpropFile);

         // The reporthome or install.root init parameter only applies when neither the environment
         // report home nor the install.root system property is set; reporthome wins when both
         // parameters are given.
         if (reporthome == null && System.getProperty(installRoot) == null)
         {
            String home = getInitParameter(reportHome);
            if (home == null)
               home = getInitParameter(installRoot);
            if (home != null)
               System.getProperties().put(reportHome, home);
         }

         try
         {
            obj = context.getAttribute(ServerEnv.ID_SERVER);
            // Whether the servlet runs inside its own server is judged only by the class name of
            // the context attribute.
            isMyServer = (obj != null && obj.getClass().getName().endsWith(".HttpServer"));
            System.getProperties().put("jrs.isMyServer", (isMyServer ? "true" : " false"));
         }
         catch (Throwable thr)
         {
            ServiceLogger.logError(thr, 2);
         }

         //log message about own server using
         ServiceLogger.logEvent(6680104, "" + isMyServer, 6);

         if (isMyServer)
         {
            readPostQuery = true;
         }

         //parameters are put into System props
         //only if system props are undefined or null
         try
         {
            // For each of vError, vDebug, logFile and logall, both spellings are tried as init
            // parameters. The value is copied only when neither spelling already exists as a
            // system property, so an existing property always wins.
            if (!isMyServer)
            {
               String verror = getInitParameter("vError");
               if (verror == null)
                  verror = getInitParameter("verror");
               if (verror != null &&
                  System.getProperty("vError") == null && System.getProperty("verror") == null)
                  System.getProperties().put("vError", verror);

               String vDebug = getInitParameter("vDebug");
               if (vDebug == null)
                  vDebug = getInitParameter("vdebug");
               if (vDebug != null &&
                  System.getProperty("vDebug") == null && System.getProperty("vdebug") == null)
                  System.getProperties().put("vDebug", vDebug);

               String logfile = getInitParameter("logFile");
               if (logfile == null)
                  logfile = getInitParameter("logfile");
               // logFile and logall must also be non-empty to be copied, while vError and vDebug
               // are copied even when empty.
               if (logfile != null && logfile.length() > 0 &&
                  System.getProperty("logFile") == null && System.getProperty("logfile") == null)
                  System.getProperties().put("logFile", logfile);

               String logall = getInitParameter("logall");
               if (logall == null)
                  logall = getInitParameter("logAll");
               if (logall != null && logall.length() > 0 &&
                  System.getProperty("logall") == null && System.getProperty("logAll") == null)
                  System.getProperties().put("logall", logall);
            }
         }
         catch (Throwable ex)
         {
            ServiceLogger.logError(ex, 2);
         }

         //new-style path for temp directory
         try
         {
            //init temp dir of resource manager
            String getParamName = "temp_dir";
            // A non-blank temp_dir wins; otherwise a jrs.dir.temp init parameter is used. The
            // trimmed value becomes the jrs.dir.temp system property before HttpUtil.initEnv runs
            // below.
            String putParamName = "jrs.dir.temp";
            String path = getInitParameter(getParamName);
            if (path == null || path.trim().length() <= 0)
            {
               //if such parameter was not found
               //then search similar property of system
               path = getInitParameter(putParamName);
               if (path != null && path.trim().length() > 0)
                  System.getProperties().put(putParamName, path.trim());
            }
            else
               System.getProperties().put(putParamName, path.trim());
         }
         catch (Throwable ex)
         {
            ServiceLogger.logError(ex, 2);
         }

         //new-style parameters for history config
         try
         {
            // Uses the same fallback as the temp directory: history_dir first, then
            // jrs.dir.history, stored trimmed as the jrs.dir.history system property.
            String getParamName = "history_dir";
            String putParamName = "jrs.dir.history";
            String path = getInitParameter(getParamName);
            if (path == null || path.trim().length() <= 0)
            {
               //if such parameter was not found
               //then search similar property of system
               path = getInitParameter(putParamName);
               if (path != null && path.trim().length() > 0)
                  System.getProperties().put(putParamName, path.trim());
            }
            else
               System.getProperties().put(putParamName, path.trim());
         }
         catch (Throwable ex)
         {
            ServiceLogger.logError(ex, 2);
         }

         // Runs after the system properties above are in place, and rptServer is taken from
         // HttpUtil only after it.
         HttpUtil.initEnv(props);
         rptServer = HttpUtil.getHttpRptServer();
         engineEncoding = ServerEnv.getEngineDefaultEncoding();

         // Digest and Basic are matched case-insensitively and stored in canonical case. Any other
         // value, or no parameter at all, falls back to HttpUtil.getAuthScheme, and then to Basic
         // with an error log.
         authScheme = getInitParameter("auth_scheme");
         if (authScheme != null)
         {
            authScheme = authScheme.trim();
            if (authScheme.equalsIgnoreCase("Digest"))
               authScheme = "Digest";
            else if (authScheme.equalsIgnoreCase("Basic"))
               authScheme = "Basic";
            else
            {
               // Use default till we can get current instance mode
               authScheme = HttpUtil.getAuthScheme();
               if (authScheme == null)
               {
                  authScheme = "Basic";
                  ServiceLogger.logError(2680105, "Basic",
                     2);
               }
            }
         }
         else
         {
            // Use default till we can get current instance mode
            authScheme = HttpUtil.getAuthScheme();
            if (authScheme == null)
            {
               authScheme = "Basic";
               ServiceLogger.logError(2680105, "Basic",
                  2);
            }
         }

         // A blank default_doc becomes null. Otherwise it must name an existing non-directory file
         // and is replaced by its canonical path; a failure to canonicalize also gives null.
         defaultDocument = getInitParameter("default_doc");
         if (defaultDocument != null)
         {
            //log message about default document
            ServiceLogger.logDebug(6680106, defaultDocument, 6);
            if (defaultDocument.trim().length() != 0)
            {
               try
               {
                  File file = new File(defaultDocument);
                  if (file.exists() && !file.isDirectory())
                     defaultDocument = file.getCanonicalPath();
                  else
                  {
                     //log message about error
                     ServiceLogger.logDebug(6680107, defaultDocument,
                        6);
                     defaultDocument = null;
                  }
               }
               catch (IOException e)
               {
                  ServiceLogger.logError(e, 2);
                  defaultDocument = null;
               }
            }
            else
            {
               defaultDocument = null;
            }
         }

         //log message about default document
         ServiceLogger.logDebug(6680108,    defaultDocument, 6);

         // Without a codebase parameter, lib is appended straight to the home path, so a home path
         // of /srv/home/ gives /srv/home/lib. The result must exist and not be a plain file, else
         // codebase becomes null.
         codebase = getInitParameter("codebase");
         if (codebase == null || codebase.length() == 0)
            codebase = rptServer.getServerEnv().getHomePath() + "lib";
         //log message about codebase
         ServiceLogger.logDebug(6680109, codebase, 6);
         try
         {
            File file = new File(codebase);
            if (file.exists() && !file.isFile())
               codebase = file.getCanonicalPath();
            else
            {
               ServiceLogger.logError(2680110, codebase, 2);
               codebase = null;
            }
         }
         catch (IOException e)
         {
            ServiceLogger.logError(e, 6);
            ServiceLogger.logError(2680111, codebase, 2);
            codebase = null;
         }

         try
         {
            needSecurity = ServerEnv.needSecurity();
         }
         catch (Throwable ex)
         {
            ServiceLogger.logError(ex, 2);
         }

         //if parameter 'isConvertedServletPath' is set then
         //the path info of the request is decoded once more
         String isConvertedServletPath = getInitParameter("isConvertedServletPath");
         if (isConvertedServletPath != null && isConvertedServletPath.equalsIgnoreCase("true"))
            convertedServletPath = true;

         //test if client (browser) request query have possibility of Url-encoded param values
         String read_post_query = getInitParameter("read_post_query");
         // An explicit true or false here overrides the value set from isMyServer; any other text
         // leaves it unchanged.
         if (read_post_query != null)
         {
            if (read_post_query.equalsIgnoreCase("true"))
               readPostQuery = true;
            else if (read_post_query.equalsIgnoreCase("false"))
               readPostQuery = false;
         }

         String parameter = getInitParameter("output_encoding");
         // The charset is tried by encoding a one-character string. An unsupported name throws, is
         // logged, and leaves outputEncoding null, so writers use their default.
         if (parameter != null && parameter.length() > 0)
         {
            //check validation of encoding
            try
            {
               "1".getBytes(parameter);
               outputEncoding = parameter;
            }
            catch (Throwable e)
            {
               ServiceLogger.logError(e, 2);
               ServiceLogger.logError(2680112, parameter, 2);
            }
         }

         //Test configuration parameters
         try
         {
            // Each option is read from ServerEnv and logged with its property key. One failing
            // call skips every later option in this block, and those keep their earlier values.
            toApplet = ServerEnv.getToApplet();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_applet", "" + toApplet}, 6);
            toHtml = ServerEnv.getToHtml();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_html", "" + toHtml}, 6);
            toPdf = ServerEnv.getToPdf();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_pdf", "" + toPdf}, 6);
            toText = ServerEnv.getToText();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_text", "" + toText}, 6);
            toExcel = ServerEnv.getToExcel();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_excel", "" + toExcel}, 6);
            toPs = ServerEnv.getToPs();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_ps", "" + toPs}, 6);
            toRtf = ServerEnv.getToRtf();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_rtf", "" + toRtf}, 6);
            toXml = ServerEnv.getToXML();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_xml", "" + toXml}, 6);
            toDhtml = ServerEnv.getToDHTML();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_dhtml", "" + toDhtml}, 6);
            hasTitle = ServerEnv.hasTitle();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.title", "" + hasTitle}, 6);
            hasPresentation = ServerEnv.hasPresentation();
            hasPresentationOption = ServerEnv.hasPresentationOption();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.presentation", "" + hasPresentation}, 6);
            hasEncoding = ServerEnv.hasEncoding();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.encoding", "" + hasEncoding}, 6);
            hasConvertEncOption = ServerEnv.hasConvertEncOption();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.convert.encoding", "" + hasConvertEncOption}, 6);
            hasStyleGroupOption = ServerEnv.hasStyleGroupOption();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.stylegroup", "" + hasStyleGroupOption}, 6);
            hasDbOption = ServerEnv.hasDbOption();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.db", "" + hasDbOption}, 6);
            hasTaskListener = ServerEnv.hasTaskListener();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.tasklistener", "" + hasTaskListener}, 6);

            // appletNormal is read from the same getter as toApplet, so the two always match after
            // init.
            appletNormal = ServerEnv.getToApplet();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.applet.normal", "" + appletNormal}, 6);
            hasAppletPlugin11 = ServerEnv.hasAppletPlugin11();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.applet.plugin11", "" + hasAppletPlugin11}, 6);
            hasAppletPlugin12 = ServerEnv.hasAppletPlugin12();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.applet.plugin12", "" + hasAppletPlugin12}, 6);
            hasAppletPlugin13 = ServerEnv.hasAppletPlugin13();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.applet.plugin13", "" + hasAppletPlugin13}, 6);
            appletPopup = ServerEnv.getAppletPopup();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.value.applet.popup", "" + appletPopup}, 6);
            appletType = ServerEnv.getAppletType();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.value.applet.type", "" + appletType}, 6);
            resultType = ServerEnv.getResultType();
            ServiceLogger.logDebug(6680113, new String[]{"web.page.option.value.result.type", "" + resultType}, 6);

            int interval = ServerEnv.getCommitInterval();
            ServiceLogger.logDebug(6680113, new String[]{"performance.commit.interval", "" + interval}, 6);
            boolean bool = ServerEnv.useThreadGroup();
            ServiceLogger.logDebug(6680113, new String[]{"server.schedule.use_thread_group", "" + bool}, 6);

            useSessionAlways = ServerEnv.useSessionAlways();
            ServiceLogger.logDebug(6680113, new String[]{"server.session.always", "" + useSessionAlways}, 6);
         }
         catch (Throwable ex)
         {
            ServiceLogger.logError(ex, 2);
         }
         //set intialization is done
         isInitSuccess = true;
      }
      catch (ServletException ex)
      {
         // Exceptions that reach here skip all remaining steps and leave isInitSuccess false.
         ServiceLogger.logError(ex, 2);
      }
      catch (Throwable ex)
      {
         ServiceLogger.logError(ex, 2);
      }

      //basic initialization
      ServiceLogger.logEvent(4680114,
         new String[]{rptServer.getResourceManager().getRealm(), defaultDocument, codebase,
         authScheme, logoResource.CompanyName, "" + isMyServer,
         "" + convertedServletPath, "" + readPostQuery, "output_encoding",
         outputEncoding, "" + needSecurity},
         4);

      //do not instantiate handlers when it is remote server
      if (!HttpUtil.isRemoteServer())
      {
         // Each handler receives this servlet and is created after the configuration fields have
         // been read.
         viewerHandler = new ViewerHandler(this);
         webHandler = new WebHandler(this);
         servletOperation = new ServletOperation(this);
      }
   }

   /**
    * Service get method
    */
   public void doGet(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException
   {
      // Requests pass through only after a successful init; path info is decoded by getPathInfo,
      // and the raw query string goes to handleRequest with fromGet true. Exceptions map to
      // replies: privilege errors 403, too many users 406, too many reports a queue wait page or
      // 500, all others 500. Only IOException is rethrown, after its error has been sent.
      String queryString = null;
      Object obj = null;
      try
      {
         //obtain log context properties of request
         //if servlet was initialized correctly
         if (isInitSuccess)
         {
            //log access information
            ServiceLogger.logEvent(6680115, new String[]{
               ServerUtil.filterLogSecretInfo(req.getRequestURI()), req.getRemoteAddr(),
               req.getRemoteHost()}, 6);
            // Kept outside handleRequest so the TooManyReportsException handler can give the same
            // query to generateWaitInQueue.
            queryString = req.getQueryString();
            handleRequest(getPathInfo(req), queryString, true, req, res);
         }
         else
         {
            //if servlet init was failed
            //then must explicitly send message
            //about init fail
            servletOperation.printInitFailMsg(res);
         }
      }
      catch (NoPrivilegeException e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4"), null);
      }
      catch (RptServerException e)
      {
         // A RptServerException that wraps a NoPrivilegeException is answered with 403, like a
         // direct one, and is not logged.
         if (e.getOriginalThrowable() instanceof NoPrivilegeException)
            servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4"), null);
         else
         {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), null);
            ServiceLogger.logError(e, 2);
         }
      }
      catch (TooManyUsersException e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE, e.getMessage(), null);
         ServiceLogger.logError(e, 2);
      }
      catch (TooManyReportsException e)
      {
         if (rptServer.isRunningQueue())
         {
            try
            {
               servletOperation.generateWaitInQueue(req, res, false, queryString);
            }
            catch (Exception exc)
            {
               ServiceLogger.logError(exc, 2);
            }
         }
         else
         {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), null);
            ServiceLogger.logError(e, 2);
         }
      }
      catch (TooManyTimesException e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), null);
         ServiceLogger.logError(e, 2);
      }
      catch (IOException e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, null);
         ServiceLogger.logError(e, 2);
         throw e;
      }
      catch (Exception e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, null);
         ServiceLogger.logError(e, 2);
      }
      catch (Error e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, null);
         ServiceLogger.logError(e, 2);
      }
      catch (Throwable e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, null);
         ServiceLogger.logError(e, 2);
      }
   }

   /**
    * Service post method
    */
   public void doPost(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException
   {
      // Dispatches on content type. Url-encoded forms go to handleRequest. The three deploy types
      // save the request body into the deploy, font or style folder and always reply 200 with
      // rc=1, or rc=0 plus em=message. Multipart browser forms upload into a fresh temp folder and
      // add a resource folder. Any other or missing type gets 406. Exception handling matches
      // doGet, but passes the read form body to the wait page.
      String post = null;
      Object obj = null;
      try
      {
         //obtain log context properties of request
         //if servlet was initialized correctly
         if (isInitSuccess)
         {
            //log access information
            ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(),
               getUser(req), getSessionId(req), 6680116, new String[]{
               ServerUtil.filterLogSecretInfo(req.getRequestURI()), req.getRemoteAddr(),
               req.getRemoteHost()}, 6);

            String cat = getPathInfo(req);
            // Stays empty unless the url-encoded body is read below, so every deploy branch parses
            // an empty query into its Properties.
            post = "";

            String contentType = req.getContentType();

            //no content type
            if (contentType == null)
            {
               servletOperation.sendError(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE,
                  JSvrResource.getMessage("SLT_ERR_3") + contentType, null);
               return;
            }
            else if (contentType.equals("application/x-www-form-urlencoded"))
            {
               // When readPostQuery is off, the body is left unread and the empty query makes
               // handleRequest take its parameters from the request itself.
               if (readPostQuery)
               {
                  BufferedReader in;
                  // A null URL encoding means the reader uses the platform default charset.
                  if (CSUtil.getUrlEncoding() == null)
                  {
                     //use the platform default encoding
                     in = new BufferedReader(new InputStreamReader(req.getInputStream()));
                  }
                  else
                  {
                     in = new BufferedReader(new InputStreamReader(
                        req.getInputStream(), CSUtil.getUrlEncoding()));
                  }
                  String line;
                  // Only the last line read is kept as the query, and reading stops at the first
                  // line containing Submit_Btn. For a body with a=1 on one line and
                  // b=2&Submit_Btn=Submit on the next, post becomes the second line only.
                  while (null != (line = in.readLine()))
                  {
                     post = line;
                     if (line.indexOf("Submit_Btn=Submit") >= 0 || line.indexOf("Submit_Btn") >= 0)
                        break;
                  }
                  in.close();
               }

               handleRequest(cat, post, false, req, res);
            }
            else if (contentType.equals("application/x-jreport-deploy-file"))
            {
               // Empty path info becomes /, whose File name is an empty string.
               if (cat == null || cat.length() == 0)
                  cat = "/";

               Properties param = HttpUtil.parseQuery(post);
               if (!rptServer.getHttpUserSessionManager().checkLogin(req, res,
                  rptServer.getResourceManager().getRealm(), param))
               {
                  rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, res,
                     authScheme, rptServer.getResourceManager().getRealm());
                  return;
               }

               ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(),
                  getUser(req), getSessionId(req), 6680117, 6);

               // Permission is checked only when security is on; the path info must carry the
               // jrs.post_catalog_report permission for the session user.
               if (isSecure())
               {
                  UserSession us = rptServer.getHttpUserSessionManager().getUserSession(req);
                  String uid = us.getUserID();
                  if (!rptServer.getHttpUserSessionManager().getAuthenticator().
                     isPermissionOk(us.getRealm(), us.getUserID(), cat, "jrs.post_catalog_report"))
                  {
                     servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN,
                        JSvrResource.getMessage("SLT_ERR_4") + cat, param);
                     return;
                  }
               }

               String message = null;
               ServletInputStream in = req.getInputStream();
               try
               {
                  // Only the last element of the path is kept, so /a/b/rpt.cls is saved as rpt.cls
                  // inside deployTempDir.
                  String name = new File(cat).getName();
                  ServletUtil._saveFile(in, req.getContentLength(), name, deployTempDir);
               }
               catch (Throwable e)
               {
                  message = e.getMessage();
               }
               // The status is always 200; success or failure travels in the body, with em holding
               // the exception message.
               res.setStatus(HttpServletResponse.SC_OK);
               JRStringBufferPrintWriter out = getWriter(res);
               if (message != null)
               {
                  out.println("rc=0");
                  out.println("em=" + message);
               }
               else
               {
                  out.println("rc=1");
               }
               out.close();
            }
            //deploy font file
            else if (contentType.equals("application/x-jreport-deploy-font"))
            {
               if (cat == null || cat.length() == 0)
                  cat = "/";

               Properties param = HttpUtil.parseQuery(post);
               if (!rptServer.getHttpUserSessionManager().checkLogin(req, res,
                  rptServer.getResourceManager().getRealm(), param))
               {
                  rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, res,
                     authScheme, rptServer.getResourceManager().getRealm());
                  return;
               }

               ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(),
                  getUser(req), getSessionId(req), 6680118, 6);

               if (isSecure())
               {
                  UserSession us = rptServer.getHttpUserSessionManager().getUserSession(req);
                  String uid = us.getUserID();
                  if (!rptServer.getHttpUserSessionManager().getAuthenticator().
                     isPermissionOk(us.getRealm(), us.getUserID(), cat, "jrs.post_fonts"))
                  {
                     servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN,
                        JSvrResource.getMessage("SLT_ERR_4") + cat, param);
                     return;
                  }
               }

               String message = null;
               ServletInputStream in = req.getInputStream();
               //eliminate slash
               String name = cat.startsWith("/") ? cat.substring(1) : cat;
               // The leading slash was removed just above so the name resolves inside the font
               // folder; /sub/x.ttf becomes sub/x.ttf.
               File fontPathFile = new File(getFontPath());

               if (fontPathFile.exists() && fontPathFile.isDirectory())
               {
                  try
                  {
                     String fontDir = fontPathFile.getCanonicalPath();
                     // A name that resolves outside the font folder, such as ../x.ttf, gets the
                     // forbidden message in em and nothing is saved.
                     if (!isInsideFolder(fontDir, name))
                        message = JSvrResource.getMessage("SLT_ERR_4") + cat;
                     else
                        ServletUtil._saveFile(in, req.getContentLength(), name, fontDir);
                  }
                  catch (Throwable e)
                  {
                     message = e.getMessage();
                  }
               }
               else
                  message = JSvrResource.getMessage("SLT_ERR_5");

               res.setStatus(HttpServletResponse.SC_OK);
               JRStringBufferPrintWriter out = getWriter(res);
               if (message != null)
               {
                  out.println("rc=0");
                  out.println("em=" + message);
               }
               else
               {
                  out.println("rc=1");
               }
               out.close();
            }
            //deploy style group file
            else if (contentType.equals("application/x-jreport-deploy-stylegroup"))
            {
               if (cat == null || cat.length() == 0)
                  cat = "/";

               Properties param = HttpUtil.parseQuery(post);
               if (!rptServer.getHttpUserSessionManager().checkLogin(req, res,
                  rptServer.getResourceManager().getRealm(), param))
               {
                  rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, res,
                     authScheme, rptServer.getResourceManager().getRealm());
                  return;
               }

               ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(),
                  getUser(req), getSessionId(req), 6680119, 6);

               if (isSecure())
               {
                  UserSession us = rptServer.getHttpUserSessionManager().getUserSession(req);
                  String uid = us.getUserID();
                  if (!rptServer.getHttpUserSessionManager().getAuthenticator().
                     isPermissionOk(us.getRealm(), us.getUserID(), cat, "jrs.post_style_groups"))
                  {
                     servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN,
                        JSvrResource.getMessage("SLT_ERR_4") + cat, param);
                     return;
                  }
               }

               String message = null;
               ServletInputStream in = req.getInputStream();
               //eliminate slash
               String name = cat.startsWith("/") ? cat.substring(1) : cat;
               // The style folder is ServerEnv's style folder name resolved under the server home
               // path, with the same inside-folder check and rc/em reply as the font branch.
               File stylePathFile = new File(rptServer.getServerEnv().getHomePath(), ServerEnv.getStyleFolder());

               if (stylePathFile.exists() && stylePathFile.isDirectory())
               {
                  try
                  {
                     String styleDir = stylePathFile.getCanonicalPath();
                     if (!isInsideFolder(styleDir, name))
                        message = JSvrResource.getMessage("SLT_ERR_4") + cat;
                     else
                        ServletUtil._saveFile(in, req.getContentLength(), name, styleDir);
                  }
                  catch (Throwable e)
                  {
                     message = e.getMessage();
                  }
               }
               else
                  message = JSvrResource.getMessage("SLT_ERR_84");

               res.setStatus(HttpServletResponse.SC_OK);
               JRStringBufferPrintWriter out = getWriter(res);
               if (message != null)
               {
                  out.println("rc=0");
                  out.println("em=" + message);
               }
               else
               {
                  out.println("rc=1");
               }
               out.close();
            }
            else if (contentType.indexOf("multipart/form-data") >= 0)
            {
               // Client uploads are handed to the viewer handler; browser uploads first need a
               // valid login.
               if (HttpUtil.isJRClient(req, null))
                  viewerHandler.responseUploadFile(req, res, null);
               else
               {
                  Properties param = HttpUtil.parseQuery(post);
                  if (!rptServer.getHttpUserSessionManager().checkLogin(req, res,
                     rptServer.getResourceManager().getRealm(), param))
                  {
                     rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, res,
                        authScheme, rptServer.getResourceManager().getRealm());
                     return;
                  }
                  // upload files from a web form
                  contentType = contentType.substring(contentType.indexOf("multipart/form-data"));
                  // The content type was cut to start at multipart/form-data. The boundary is
                  // everything after the nine characters of boundary=, so multipart/form-data;
                  // boundary=XyZ gives XyZ.
                  int pos = contentType.indexOf("boundary=");
                  if (pos >= 0)
                  {
                     String boundary = contentType.substring(pos + 9);

                     ServletInputStream is = req.getInputStream();

                     // A trailing separator is added so the upload folder name below lands inside
                     // the temp directory.
                     String temporarydir = getTempDir();
                     if (temporarydir != null && !temporarydir.endsWith(File.separator))
                     {
                        temporarydir += File.separator;
                     }

                     // Each upload gets its own folder, named upload followed by the current time
                     // in milliseconds; deleteUploadedFiles removes it after the reply.
                     String uploadFileDir = temporarydir + "upload" + System.currentTimeMillis();
                     File tempDirFile = new File(uploadFileDir);
                     if (!tempDirFile.exists())
                        tempDirFile.mkdir();

                     String currentUploadFileDir = uploadFileDir;
                     // MultiPartFormData receives the folder with a trailing separator, while
                     // currentUploadFileDir keeps the form without one for the later deletion.
                     uploadFileDir = uploadFileDir + File.separator;

                     MultiPartFormData mpfd = new MultiPartFormData(is, uploadFileDir, boundary);

                     //getUpLoadedFiles
                     Vector uploadedFiles = mpfd.getUploadedFiles();
                     // Holds the disk path of each uploaded file. The other form fields become
                     // resource attributes in attPro, skipping fields with no name or null
                     // content.
                     Vector diskfiles = new Vector();      //file name string on disk
                     if (uploadedFiles != null)
                        for (int i = 0; i < uploadedFiles.size(); i++)
                           diskfiles.add(((FormData) uploadedFiles.elementAt(i)).getFilename());

                     //get Other FormData besides File
                     Vector otherFormData = mpfd.getOtherFormData();
                     Properties attPro = new Properties();
                     if (otherFormData != null)
                     {
                        for (int i = 0; i < otherFormData.size(); i++)
                        {
                           FormData fd = (FormData) otherFormData.elementAt(i);
                           if (fd.getName() != null && fd.getName().length() > 0 && fd.getContent() != null)
                           {
                              attPro.put(fd.getName(), fd.getContent());
                           }
                        }
                     }

                     //unzip the diskfiles uploaded and put it into the same directory with zip file
                     boolean folderWithContents = false;
                     if (diskfiles != null)
                     {
                        for (int i = 0; i < diskfiles.size(); i++)
                        {
                           String fileRealName = (String) diskfiles.elementAt(i);
                           // jrs.node_real_path ends up as the last uploaded file, or as its
                           // unpacked folder when that file is an archive.
                           attPro.put("jrs.node_real_path", diskfiles.elementAt(i));

                           // The archive suffix is stripped to name the target folder: .tar.gz
                           // drops 7 characters, .tar.zip 8, .gzip 5, and .zip, .tar, .jar and
                           // .tgz 4. For example, /tmp/up1/rep.tar.gz unpacks into /tmp/up1/rep.
                           if (fileRealName.endsWith(".zip") || fileRealName.endsWith(".tar") || fileRealName.endsWith(".jar") || fileRealName.endsWith(".tgz") || fileRealName.endsWith(".tar.gz")
                              || fileRealName.endsWith(".tar.zip") || fileRealName.endsWith(".gzip"))
                           {
                              String unzipedFilePath = null;
                              if (fileRealName.endsWith(".tar.gz"))
                                 unzipedFilePath = fileRealName.substring(0, fileRealName.length() - 7);
                              else if (fileRealName.endsWith(".tar.zip"))
                                 unzipedFilePath = fileRealName.substring(0, fileRealName.length() - 8);
                              else if (fileRealName.endsWith(".gzip"))
                                 unzipedFilePath = fileRealName.substring(0, fileRealName.length() - 5);
                              else
                                 unzipedFilePath = fileRealName.substring(0, fileRealName.length() - 4);
                              String fileName = unzipedFilePath.substring((unzipedFilePath.lastIndexOf(File.separator) + 1), unzipedFilePath.length());
                              File unzipFolder = new File(unzipedFilePath);
                              unzipFolder.mkdir();

                              // The archive is unpacked into the new folder and then deleted, and
                              // that folder becomes the node's real path with
                              // jrs.folder_with_contents true.
                              ZipTools.unzip((String) diskfiles.elementAt(i), unzipedFilePath + File.separator, true);
                              File zipFile = new File((String) diskfiles.elementAt(i));
                              if (zipFile.exists())
                                 zipFile.delete();
                              attPro.put("jrs.node_real_path", unzipedFilePath);
                              folderWithContents = true;
                           }
                        }
                     }

                     // posturiString is always the non-null string 3, so the deploy block below
                     // always runs.
                     String posturiString = String.valueOf(3);
                     String uid = getUser(req);
                     // jrs.path from the form is the parent folder the new node is added under.
                     String path = (String) attPro.get("jrs.path");
                     attPro.put("jrs.folder_with_contents", String.valueOf(folderWithContents));

                     // Permission values from the form are collected for the user. When
                     // jrs.archive_new_version is true, jrs.need_maxversion is removed before
                     // addFolder.
                     Hashtable[] permVal = servletOperation.savePropPermission(uid, attPro);
                     boolean newVersion = APIUtil.getBoolean((String) attPro.get("jrs.archive_new_version"), false);
                     if (newVersion)
                     {
                        attPro.remove("jrs.need_maxversion");
                     }
                     if (posturiString != null)
                     {
                        JRStringBufferPrintWriter out = getWriter(res);
                        if (permVal != null)
                           attPro.put("jrs.permission_values", permVal);
                        try
                        {
                           attPro.put("jrs.node_no_real_path", "true");
                           if (rptServer.getResourceManager().addFolder(uid, path, attPro) != null)
                           {
                              out.println("The resource has been deployed successfully.");
                              String name = (String) attPro.get("jrs.node_name");
                              String parent = path;
                              String value = "";
                              // Builds the full path of the new node for the page script: parent /
                              // and name Sales give /Sales, while parent /a gives /a/Sales.
                              if (!parent.equals("/"))
                                 value = parent + "/" + name;
                              else
                                 value = parent + name;

                              // The reply calls newFolder_display in the parent frame with the
                              // escaped parent, name and full path.
                              out.println("<script language='JavaScript' type='text/javaScript'>");
                              out.println("parent.newFolder_display('" + HttpUtil.encodeEsc(parent) +
                                 "', '" + DHTMLWriterImpl.toJsString(name) + "', '" + HttpUtil.encodeEsc(value) + "');");
                              out.println("</script>");
                           }
                           else
                           {
                              ServiceLogger.logError(3680120,
                                 attPro.get("jrs.node_name"),
                                 3);
                              out.println("The resource has not been deployed.");
                           }
                        }
                        catch (NoPrivilegeException e)
                        {
                           out.print("Access Denied! " + HtmlEncoder.encode(path));
                        }
                        catch (Exception ex)
                        {
                           ServiceLogger.logError(ex, 2);
                           out.println("The resource has not been deployed.");
                        }
                        out.close();
                     }
                     // Upload folder removal runs only after the reply writer has been closed.
                     try
                     {
                        CSUtil.deleteUploadedFiles(currentUploadFileDir);
                     }
                     catch (SecurityException se)
                     {
                        servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, se.getMessage(), null);
                        ServiceLogger.logError(se, 2);
                     }
                     // The multipart parser and the request stream are released last, after the
                     // upload folder is removed.
                     mpfd.destroy();
                     is.close();
                  }
               }
            }
            else
            {
               servletOperation.sendError(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE,
                  JSvrResource.getMessage("SLT_ERR_6") + contentType, null);
            }
         }
         else
         {
            //if servlet init was failed
            //then must explicitly send message
            //about init fail
            servletOperation.printInitFailMsg(res);
         }
      }
      catch (NoPrivilegeException e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN,
            JSvrResource.getMessage("SLT_ERR_4"), null);
      }
      catch (RptServerException e)
      {
         if (e.getOriginalThrowable() instanceof NoPrivilegeException)
            servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN,
               JSvrResource.getMessage("SLT_ERR_4"), null);
         else
         {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
               e.getMessage(), null);
            ServiceLogger.logError(e, 2);
         }
      }
      catch (TooManyUsersException e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE,
            e.getMessage(), null);
         ServiceLogger.logError(e, 2);
      }
      catch (TooManyReportsException e)
      {
         if (rptServer.isRunningQueue())
         {
            //server is set for running queue,
            //then create infos about waiting and return wait page
            try
            {
               servletOperation.generateWaitInQueue(req, res, false, post);
            }
            catch (Exception exc)
            {
               ServiceLogger.logError(exc, 3);
            }
         }
         else
         {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
               e.getMessage(), null);
            ServiceLogger.logError(e, 2);
         }
      }
      catch (TooManyTimesException e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
            e.getMessage(), null);
         ServiceLogger.logError(e, 2);
      }
      catch (IOException e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, null);
         ServiceLogger.logError(e, 2);
         throw e;
      }
      catch (Throwable e)
      {
         servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, null);
         ServiceLogger.logError(e, 2);
      }
   }

   /**
    * Returns information about the servlet.
    */
   public String getServletInfo()
   {
      return "JRServlet 1.1";
   }

   /**
    * Stops the report server through stop and then runs HttpServlet destroy. Each step logs its
    * own failure, so the second step runs even when the first fails.
    */
   public void destroy()
   {
      ServiceLogger.logEvent(4680121, 4);
      try
      {
         stop();
      }
      catch (Throwable ex)
      {
         ServiceLogger.logError(ex, 2);
      }
      try
      {
         super.destroy();
      }
      catch (Throwable ex)
      {
         ServiceLogger.logError(ex, 2);
      }

      ServiceLogger.logEvent(4680122, 4);
   }

   /**
    * serverActive becomes true only if restartServer returns normally; on failure the error is
    * logged and the flag keeps its value.
    */
   public void restart()
   {
      try
      {
         //stop and start corresponding server
         ServiceLogger.logEvent(4680123, 4);

         HttpUtil.restartServer();

         //set start state
         serverActive = true;

         ServiceLogger.logEvent(4680124, 4);
      }
      catch (Throwable ex)
      {
         ServiceLogger.logError(ex, 2);
      }
   }

   /**
    * serverActive becomes false only if shutdownServer returns normally; on failure the flag keeps
    * its value.
    */
   public void stop()
   {
      try
      {
         //stop corresponding server
         ServiceLogger.logEvent(4680125, 4);

         HttpUtil.shutdownServer();

         //set stop state
         serverActive = false;

         ServiceLogger.logEvent(4680126, 4);
      }
      catch (Throwable ex)
      {
         ServiceLogger.logError(ex, 2);
      }
   }

   public HttpRptServer getHttpRptServer()
   {
      return rptServer;
   }

   public ServletOperation getServletOperation()
   {
      return servletOperation;
   }

   /**
    * Delegates to the resource manager; multipart upload folders in doPost are created under this
    * path.
    */
   public String getTempDir()
   {
      return rptServer.getResourceManager().getTempDir();
   }

   public String getHistDir()
   {
      return rptServer.getResourceManager().getHistDir();
   }

   public String getHistFile(String path)
   {
      return rptServer.getResourceManager().getHistFile(path);
   }

   public String getRealm() throws RemoteException
   {
      return rptServer.getResourceManager().getRealm();
   }

   public String getRealmDir() throws RemoteException
    {
       return rptServer.getResourceManager().getRealmDir();
    }

   public String getDefaultDocument()
   {
      return defaultDocument;
   }

   /**
    * Just dispatch commands to corresponding handler.
    */
   private void handleRequest(String pathInfo, String websQuery,
      boolean fromGet, HttpServletRequest request, HttpServletResponse response) throws Throwable
   {
      // Set first, so every response that reaches command handling carries this header, including
      // login and error replies.
      response.setHeader("JRServlet", "true");
      //note here we neet to consider the url encode problem
      String path = pathInfo;
      if (path == null || path.length() == 0)
         path = "/";

      String query = websQuery;
      Properties params;
      // An empty query makes params come from the request. Otherwise only the given string is
      // parsed, so a posted body a=1&jrs.cmd=x yields just those two keys and ignores the other
      // request parameters.
      if (query == null || query.length() == 0)
      {
         query = "";
         params = HttpUtil.getParameters(request);
      }
      else
      {
         params = CSUtil.parseQuery(query);
      }

      // jrs.version_number defaults to -1, which checkPermission treats as no version.
      int version = CSUtil.parseInt((String) params.get("jrs.version_number"), -1);
      String cmd = (String) params.get("jrs.cmd");
      // A plain cmd parameter overrides jrs.cmd. The command is then trimmed and lower-cased, so
      // JRS.Logout  becomes jrs.logout.
      if ((String) params.get("cmd") != null)
         cmd = (String) params.get("cmd");

      if (cmd != null)
         cmd = cmd.trim().toLowerCase();

      ServiceLogger.logEvent(6680127,
         new String[]{cmd, path, ServerUtil.filterLogSecretInfo(query),
         ServerUtil.filterLogSecretInfo("" + params)},
         6);

      //if cmd is empty then try to handle resource request
      if (cmd == null || cmd.length() == 0)
      {
         //if path is request for resource in Jar archive
         //and no permission is checked for this
         if (webHandler.responseUnauthSpecialPaths(path, params, request, response))
            return;
      }

      //if path is not related with unauth resource
      //then continue to do commands and to check permissions

      //check if there is user logined
      if (!rptServer.getHttpUserSessionManager().checkLogin(request, response,
         rptServer.getResourceManager().getRealm(), params))
      {
         // A logout without a valid login just gets 200 instead of a credentials challenge.
         if (cmd != null && cmd.equals("jrs.logout"))
         {
            response.setStatus(HttpServletResponse.SC_OK);
            return;
         }

         rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(request, response,
            authScheme, rptServer.getResourceManager().getRealm());
         return;
      }

      // After login, paths containing _vti_ get an error page with status 200 before any command
      // runs.
      if (path.indexOf("_vti_") > -1)
      {
         servletOperation.sendError(request, response, HttpServletResponse.SC_OK,
            JSvrResource.getMessage("SLT_ERR_42") + "!", params);
         return;
      }

      //if commands are special commands of server instance, server exists or not
      //or should be handled in specical ways
      if (handleSpecialCommand(cmd, params, fromGet, request, response))
         return;

      //if user wait from a command
      if (cmd != null && (cmd.equalsIgnoreCase("jrs.wait_user") ||
         cmd.equalsIgnoreCase("jrs.wait_report")))
      {
         // Wait commands carry the real command in jrs.cmd1, which replaces both the local cmd and
         // jrs.cmd in params. A missing jrs.cmd1 gets 403 for client requests and a 200 message
         // page for browsers.
         cmd = (String) params.get("jrs.cmd1");
         if (cmd == null)
         {
            if (HttpUtil.isJRClient(request, params))
            {
               servletOperation.sendError(request, response, HttpServletResponse.SC_FORBIDDEN,
                  JCliResource.getMessage("CS_MSG_152"), null);
            }
            else
            {
               servletOperation.sendErrorNoRetcodeMessage(request, response, HttpServletResponse.SC_OK,
                  JCliResource.getMessage("CS_MSG_152"), null, null);
            }

            return;
         }
         params.put("jrs.cmd", cmd);
      }

      //if resource path is special path
      if (cmd == null || cmd.length() == 0)
      {
         if (webHandler.responseSpecialPaths(path, params, request, response))
            return;
      }

      // The permission path is jrs.path, else the folder part of jrs.catalog or jrs.report, else
      // the request path. jrs.report=/a/b/r.cls gives /a/b, and /r.cls gives an empty string.
      String resPath = (String) params.get("jrs.path");

      if (resPath == null || resPath.length() == 0)
      {
         String catalog = (String) params.get("jrs.catalog");
         if (catalog != null && catalog.length() > 0)
            resPath = catalog.substring(0, catalog.lastIndexOf("/"));
         else
         {
            String report = (String) params.get("jrs.report");
            if (report != null && report.length() > 0)
               resPath = report.substring(0, report.lastIndexOf("/"));
            else
               resPath = path;

         }
      }
      // Decoded after it is chosen, whichever source supplied it.
      resPath = HttpUtil.decodeEsc(resPath);

      //prepare special path for committing to handler
      //get redirect infos or other infos from request
      params.put("web_handler_path", path);
      // The request path, raw query and path-conversion flag reach the handlers inside params.
      params.put("web_handler_query", query);
      params.put("isConvertedServletPath", String.valueOf(convertedServletPath));

      // Only client requests are permission-checked here; browser requests go straight to
      // webHandler.
      if (HttpUtil.isJRClient(request, params))
      {
         //for jrclient requests
         UserSession us = rptServer.getHttpUserSessionManager().getUserSession(request);
         // A client request for the root is checked against the user's own folder, so user u1 is
         // checked on /USERFOLDERPATH/u1.
         if (resPath.equalsIgnoreCase("/"))
         {
            resPath = "/USERFOLDERPATH/" + us.getUserID();
         }
         // Without a command, the HTTP method name, such as GET, is the permission checked.
         if (!checkPermission(us.getRealm(), us.getUserID(), resPath, version, cmd == null ? request.getMethod() : cmd))
         {
            sendError(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4") + resPath, params);
            return;
         }
         viewerHandler.doCommand(cmd, params, fromGet, request, response);
      }
      else
         //for web page(thin client) requests
         webHandler.doCommand(cmd, params, fromGet, request, response);

      //remove owners if time is exceeded
      rptServer.getTempResultOwnerManager().removeOwnersIfTimeout();
   }

   /**
    * Uses the version-aware authenticator check only when a version number was sent, meaning
    * version is not -1.
    */
   private boolean checkPermission(String realm, String uid, String resPath, int version, String cmd)
   {
      boolean isOK = false;
      if (version == -1)
         isOK = rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, uid, resPath, cmd);
      else
         isOK = rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, uid, resPath, version, cmd);
      return isOK;
   }

   /**
    * Returns false when the request has no session; otherwise asks the session manager whether
    * that session id is waiting.
    */
   private boolean isUserWaiting(HttpServletRequest request)
   {
      Object obj = null;
      {
         UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(request);
         if (userSession == null)
         {
            return false;
         }
         else
         {
            return rptServer.getHttpUserSessionManager().isWait(userSession.getID());
         }
      }
   }

   /**
    *
    * @param cmd String - command
    * @param params Properties - command parameters
    * @param iscgi boolean - whether the request came from GET
    * @param request HttpServletReuqest - request
    * @param response HttpServletResponse - response
    * @return boolean - was command processed
    */
   private boolean handleSpecialCommand(String cmd, Properties params, boolean iscgi,
      HttpServletRequest request, HttpServletResponse response) throws Throwable
   {
      // Starts as processed; only a null or unknown command sets it false, so that handleRequest
      // continues.
      boolean processed = true;

      // handleRequest has already lower-cased cmd, so equals and equalsIgnoreCase behave the same
      // in these comparisons.
      if (cmd != null)
      {
         //handle special commands that needn't viewing user permission of path
         //including command of java application server instance
         //and also some special preparing stuff
         if (cmd.equalsIgnoreCase("jrs.main_frame"))
            webHandler.responseMainFrame(request, response);
         else if (cmd.equalsIgnoreCase("jrs.logout"))
            servletOperation.responseLogout(request, response, params);
         else if (cmd.equalsIgnoreCase("jrs.get_dhtml_page"))
            webHandler.responseGetDhtmlPage(request, response, params);
         else if (cmd.equals("jrs.build_number"))
            servletOperation.returnBuildNumber(request, response, params);
         else if (cmd.equalsIgnoreCase("jrs.is_wait_user"))
         {
            returnIsWaitUser(request, response);
         }
         else if (cmd.equalsIgnoreCase("jrs.ftp_param_validation"))
         {
            responseFtpValidation(request, response, params);
         }
         else
         {
            processed = false;
         }
      }
      else
         processed = false;

      return processed;
   }

   /**
    * Writes the integer result of FTPUtils.checkValidation as plain text with a 200 status. An
    * IOException is logged, while other exceptions propagate to the caller.
    */
   private void responseFtpValidation(HttpServletRequest request, HttpServletResponse response, Properties params) throws Exception
   {
      int checkValidation = 100;
      try
      {
         checkValidation = FTPUtils.checkValidation(params);
         String content = String.valueOf(checkValidation);
         response.setStatus(HttpServletResponse.SC_OK);
         // The content length is the character count, which equals the byte count for the digits
         // and sign of an int.
         response.setContentLength(content.length());
         PrintWriter pw = response.getWriter();
         pw.print(content);
         pw.flush();
         pw.close();
      }
      catch (IOException ex)
      {
         ServiceLogger.logError(ex);
      }
   }

   /**
    * Resolves a report path for the session user; a jrs.uid parameter, when given, replaces that
    * user. It sends 404, logs an access failure and returns null when the path is not a report, or
    * when the parent folder has a real path but the report has none.
    */
   public PathInfo getRptPathInfo(HttpServletRequest request, HttpServletResponse response, Hashtable params, String report) throws Exception
   {
      PathInfo info = null;
      String errMsg = null;
      Object user = getUser(request);

      String paramUid = (String) params.get("jrs.uid");
      if (paramUid != null && user != paramUid)
      {
         user = paramUid;
      }

      info = rptServer.getResourceManager().getPathInfo((String) user, report);
      if (info.isReport())
      {
         //If it is a report
         String resName = info.getName();
         String parentPath = info.getParentPath();
         String parentRealPath = rptServer.getResourceManager().getPathInfo((String) user, parentPath).getRealPath();
         String realPath = info.getRealPath();

         if (parentRealPath != null && realPath == null)
         {
            errMsg = JSvrResource.getMessage("SLT_ERR_19",
               new String[]{resName, parentPath});
         }
      }
      else
      {
         //Not a report, not a function, must be string but invalid
         errMsg = JSvrResource.getMessage("SLT_ERR_20", (Object) report);
      }

      if (errMsg != null)
      {
         servletOperation.sendError(request, response, HttpServletResponse.SC_NOT_FOUND, errMsg, params);
         ServiceLogger.logAccessFailEvent(getRealm(), (String) user, getSessionId(request), errMsg, 4);
         return null;
      }

      return info;
   }

   /**
    * Works like getRptPathInfo, except that a report with no real path is an error whatever its
    * parent folder, and the message names only the report.
    */
   public PathInfo getNewRptPathInfo(HttpServletRequest request, HttpServletResponse response, Hashtable params, String report) throws Exception
   {
      PathInfo info = null;
      String errMsg = null;
      Object user = getUser(request);

      String paramUid = (String) params.get("jrs.uid");
      if (paramUid != null && user != paramUid)
      {
         user = paramUid;
      }

      info = rptServer.getResourceManager().getPathInfo((String) user, report);
      if (info.isReport())
      {
         //If it is a report
         String resName = info.getName();
         String realPath = info.getRealPath();

         if (realPath == null)
         {
            errMsg = JSvrResource.getMessage("SLT_ERR_19",
               new String[]{resName});
         }
      }
      else
      {
         //Not a report, not a function, must be string but invalid
         errMsg = JSvrResource.getMessage("SLT_ERR_20", (Object) report);
      }

      if (errMsg != null)
      {
         servletOperation.sendError(request, response, HttpServletResponse.SC_NOT_FOUND, errMsg, params);
         ServiceLogger.logAccessFailEvent(getRealm(), (String) user, getSessionId(request), errMsg, 4);
         return null;
      }

      return info;
   }

   /**
    * Uses the request's path info, after getPathInfo's optional extra decoding, as the report
    * path.
    */
   public PathInfo getRptPathInfo(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception
   {
      return getRptPathInfo(request, response, params, getPathInfo(request));
   }

   /**
    * Returns path info of the request, decoded once more
    * if the servlet path is configured as converted.
    */
   public String getPathInfo(HttpServletRequest req) throws Exception
   {
      String path = req.getPathInfo();
       //for some cases can return null, for example, if the path is only servlet name, without slash in the end
      if (path == null || path.length() == 0)
      {
         path = "/";
      }
      else
      {
         if (convertedServletPath)
            path = HttpUtil.decodeEsc(path);
      }
      return path;
   }

   /**
    * Same as the overload above, with the report taken from the request path info.
    */
   public PathInfo getNewRptPathInfo(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception
   {
      return getNewRptPathInfo(request, response, params, getPathInfo(request));
   }

   /**
    * Returns query string.
    */
   public String getQueryString(HttpServletRequest req) throws Exception
   {
      String qstr = req.getQueryString();
      if (!isMyServer && (qstr == null || qstr.length() == 0))
         qstr = HttpUtil.decodeEsc(qstr);
      return qstr;
   }

   /**
    * Replies isWaitUser=true only when this request's session is waiting and
    * ServerEnv.isSpecialUser is true; otherwise it replies isWaitUser=false, both with status 200.
    */
   public void returnIsWaitUser(HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      JRStringBufferPrintWriter writer = null;
      String msg = null;
      if (isUserWaiting(request) && ServerEnv.isSpecialUser())
         msg = "isWaitUser=true";
      else
         msg = "isWaitUser=false";
      response.setStatus(HttpServletResponse.SC_OK);
      response.setContentLength(msg.length());

      writer = getWriter(response);
      writer.println(msg);
      writer.close();
   }

   /**
    * Returns tokens for applet template.
    */
   public synchronized Token[] getToAppletTmpl(HttpServletRequest request, HttpServletResponse response,
      int type) throws IOException
   {
      Object obj = null;
      {
         // Type 2 picks the plug-in 1.2 pair, type 3 the 1.3 pair, and any other type
         // toApplet.tpl. Within a pair, the IE file is used when the User-Agent contains MSIE, so
         // type 3 with MSIE gives toPlugIn13_IE.tpl.
         String name = request.getHeader("User-Agent");
         int isIEbrowser = name != null && name.indexOf("MSIE") >= 0 ? 1 : 0;

         String tmplname = type == 2 ? (isIEbrowser == 1 ? "toPlugIn12_IE.tpl" : "toPlugIn12_NS.tpl") :
            type == 3 ? (isIEbrowser == 1 ? "toPlugIn13_IE.tpl" : "toPlugIn13_NS.tpl") : "toApplet.tpl";
         // Get from cache
         Token[] cachedTmpl = (Token[]) templateCache.get(tmplname);
         // Cached arrays are returned shared, so callers must not modify them; the synchronized
         // method parses and caches each template once per servlet instance.
         if (cachedTmpl != null)
         {
            return cachedTmpl;
         }

         // Parse the template file into tokens and cache them
         File tmplFile = new File(rptServer.getServerEnv().getHomePath() + "lib" + File.separator
            + "pages" + File.separator + tmplname);

         if (tmplFile.exists() && tmplFile.isFile())
         {
            Vector tokenVector = new Vector();
            int c;

            try
            {
               // The file is read one byte at a time, each byte cast to a char. Text from a $ to
               // the next $, both included, is a tag looked up in ServletUtil.tokenType;
               // everything else is a type 0 literal. For example, a$X$b gives literal a, the type
               // for $X$, then literal b.
               DataInputStream in = new DataInputStream(new FileInputStream(tmplFile));
               StringBuffer buf = new StringBuffer();
               while (true)
               {
                  c = in.read();
                  if (c == -1)
                  {
                     // Reached the end
                     if (buf != null)
                     {
                        // buf is never null here, so a final literal token is added even when it
                        // is empty.
                        tokenVector.addElement(new Token(0, buf.toString()));
                     }
                     in.close();
                     break;
                  }
                  else if (c == '$')
                  {
                     // Start tag or end tag
                     if (buf.length() > 0)
                     {
                        tokenVector.addElement(new Token(0, buf.toString()));
                        buf.setLength(0);
                     }

                     buf.append((char) c);
                     while (true)
                     {
                        c = in.read();
                        if (c == -1)
                        {
                           // A $ with no closing $ before the end of the file fails the whole
                           // template.
                           throw new IOException(JSvrResource.getMessage("SLT_ERR_31", (Object) buf.toString()));
                        }
                        else if (c == '$')
                        {
                           buf.append((char) c);
                           break;
                        }
                        else
                           buf.append((char) c);
                     }

                     // Save token
                     Integer tokenType = (Integer) ServletUtil.tokenType.get(buf.toString());
                     if (tokenType == null)
                     {
                        // An unknown tag also fails the template instead of being kept as text.
                        throw new IOException(JSvrResource.getMessage("SLT_ERR_32", tokenType));
                     }

                     tokenVector.addElement(new Token(tokenType.intValue(), null));
                     buf.setLength(0);
                  }
                  else
                  {
                     // Part of the literal string, including separator
                     buf.append((char) c);
                  }
               }
            }
            catch (IOException e)
            {
               // Any read or parse failure sends 500 and returns null without caching, so the next
               // call reads the file again.
               ServiceLogger.logError(1680128, tmplFile, 4);
               servletOperation.sendError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                  JSvrResource.getMessage("SLT_ERR_33", new String[]{tmplFile.toString(), e.getMessage()}), null);
               return null;
            }
            Token[] tokens = new Token[tokenVector.size()];
            tokenVector.copyInto(tokens);

            // Save to cache
            templateCache.put(tmplname, tokens);
            return tokens;
         }
         else
         {
            // template not found
            servletOperation.sendError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
               JSvrResource.getMessage("SLT_ERR_30", tmplFile), null);
            // A missing template file also returns null after the 500 is sent, so callers must
            // check for null.
            return null;
         }
      }
   }

   /**
    * Gets the Base URL of the servlet, with the path if prependPath is true.
    */
   public String getBase(HttpServletRequest request, boolean prependPath) throws Exception
   {
      // convertedServletPath is passed negated to HttpUtil, and prependPath chooses between the
      // variant with the path and the one without it.
      return prependPath ? HttpUtil.getBase(request, !convertedServletPath) : HttpUtil.getBaseNoPath(request, !convertedServletPath);
   }

   /**
    * Gets the query Base URL of the servlet, with the path if prependPath is true.
    */
   public String getBaseQ(HttpServletRequest request, boolean prependPath) throws Exception
   {
      return prependPath ? HttpUtil.getQueryBase(request, !convertedServletPath) : HttpUtil.getQueryBaseNoPath(request, !convertedServletPath);
   }

   public String getBaseFullURL(HttpServletRequest request)
   {
      return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() +
         HttpUtil.getQueryBase(request, !convertedServletPath);
   }

   /**
    * Returns null when the resource manager has no real path for the request path info.
    */
   public File getFile(HttpServletRequest request) throws Exception
   {
      File file = null;
      String report = getPathInfo(request);
      PathInfo info = rptServer.getResourceManager().getPathInfo(getUser(request), report);
      String reportPath = info.getRealPath();

      if (reportPath != null)
         file = new File(reportPath);

      return file;
   }

   /**
    * Null input gives null, and empty tokens are skipped, so a,,b with delimiter , gives a and b.
    */
   public static Vector getElements(String value, String delimiter)
   {
      if (value == null)
         return null;

      StringTokenizer st = new StringTokenizer(value, delimiter);
      Vector elements = new Vector();
      while (st.hasMoreElements())
         elements.addElement(st.nextElement());
      return elements;
   }

   /**
    * Returns true if the servlet needs to perform security checks.
    */
   public boolean isSecure()
   {
      return needSecurity;
   }

   public String getSessionId(HttpServletRequest req)
   {
      // getSession(false) never creates a session, so the logging calls that use this method do
      // not start one.
      HttpSession session = req.getSession(false);
      if (session == null)
         return null;
      return session.getId();
   }

   /**
    * Gets the user or "" if no user.
    */
   public String getUser(HttpServletRequest req) throws Exception
   {
      // Returns an empty string when security is off or the request has no session, so callers
      // never receive null.
      String username = null;
      if (isSecure())
      {
         UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(req);
         if (userSession != null)
            username = userSession.getUserID();
      }
      return username == null ? "" : username;
   }

   public static String getRemoteHost(HttpServletRequest req)
   {
      // Returns null whenever ServerEnv.getRemoteHost is off. Otherwise it returns the host name,
      // or the address when the name is empty, and null if the lookup throws.
      if (!ServerEnv.getRemoteHost)
         return null;

      String remoteHost = null;
      try
      {
         remoteHost = req.getRemoteHost();
         if (remoteHost == null || remoteHost.trim().length() == 0)
         {
            remoteHost = req.getRemoteAddr();
         }
      }
      catch (Exception thr)
      {
         ServiceLogger.logError(thr, 3);
      }
      return remoteHost;
   }

   public void logout(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception
   {
      rptServer.getHttpUserSessionManager().logout(request);
   }

   public String checkCatRpt(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws Exception
   {
      return null;
   }

   public JRStringBufferPrintWriter getWriter(HttpServletResponse response) throws IOException
   {
      return new JRStringBufferPrintWriter(response, response.getOutputStream(), outputEncoding);
   }

   public boolean isExchangeSortOrder(Object obj1, Object obj2)
   {
      return false;
   }

   public boolean isLargerOrEqual(Object obj1, Object obj2)
   {
      return false;
   }

   public boolean isLessOrEqual(Object obj1, Object obj2)
   {
      return false;
   }

   /**
    * Stores the runner on this servlet and also registers it with ExternalQueriableManager.
    */
   public void setExternalQueriable(JRExternalQueryRunner externalQueryRunner)
   {
      this.externalQueryRunner = externalQueryRunner;
      ExternalQueriableManager.put(externalQueryRunner);
   }

   public JRExternalQueryRunner getExternalQueriable()
   {
      return this.externalQueryRunner;
   }

   public int getAppletType()
   {
       return appletType;
   }

   public String getCodebase()
   {
      return codebase;
   }

   public void setDeployTempDir(String deployTempDir)
   {
      this.deployTempDir = deployTempDir;
   }

   public String getDeployTempDir()
   {
      return this.deployTempDir;
   }

   /**
    * Returns the number of init calls, not a success flag; isInitSuccess records success.
    */
   public int getInitflag()
   {
      return this.initCount;
   }

   public String getFontDir()
   {
      return "font";
   }

   public String getFontPath()
   {
      return ServerEnv.getFontPath();
   }

   /**
    * Both sides are canonicalized, so .. segments and links resolve before the comparison. The
    * separator appended to the base keeps a sibling such as /fonts2 from matching /fonts. For
    * example, folder /fonts with name ../etc/x resolves to /etc/x and returns false.
    */
   private static boolean isInsideFolder(String folder, String name) throws IOException
   {
      File base = new File(folder).getCanonicalFile();
      String basePath = base.getPath();
      if (!basePath.endsWith(File.separator))
         basePath += File.separator;
      String targetPath = new File(base, name).getCanonicalPath();
      return targetPath.startsWith(basePath);
   }

   /**
    * Client requests get HTTP followed by the code as their message, browsers get none; both then
    * go through the full sendError.
    */
   protected void sendError(HttpServletRequest req, HttpServletResponse res, int code, Hashtable params)
   {
      //an additional JRS-MESSAGE header is also sent for error messages
      sendError(req, res, code, HttpUtil.isJRClient(req, params) ? "HTTP " + code : null, null);
   }

   protected void sendError(HttpServletRequest req, HttpServletResponse res, int code, String message, Hashtable params)
   {
      //an additional JRS-MESSAGE header is also sent for error messages
      sendError(req, res, code, message, null, params);
   }

   protected void sendError(HttpServletRequest req, HttpServletResponse res, int code, Throwable t, Hashtable params)
   {
      //an additional JRS-MESSAGE header is also sent for error messages
      sendError(req, res, code, null, t, params);
   }

   /**
    * The message is the given text plus, when a throwable is given, a localized separator and its
    * stack trace. Clients get the status, the message escaped in a JRS-MESSAGE header and an empty
    * body. Browsers get sendError for non-200 codes, or an HTML page showing the message for 200.
    * Non-200 codes are also logged as access failures when that level is loggable.
    */
   protected void sendError(HttpServletRequest req, HttpServletResponse res, int code, String message, Throwable t, Hashtable params)
   {
      //check if request is issued from JRClient
      //if it is issued from JRClient then respond custom corresponding htpp message

      String jrtmsg = (message == null) ? "" : message;
      if (t != null)
      {
         // jrtmsg is never null at this point, so the separator is added even when no text was
         // given.
         if (jrtmsg != null)
         {
            jrtmsg = jrtmsg + " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n";
         }
         jrtmsg += APIUtil.getStackTraceString(t);
      }

      if (HttpUtil.isJRClient(req, params))
      {
         res.setStatus(code);
         //an additional JRS-MESSAGE header is also sent for error messages
         res.setHeader("JRS-MESSAGE", HttpUtil.encodeEsc(jrtmsg));
         // The body is empty; clients read the message only from the header.
         res.setContentLength(0);
      }
      else
      {
         //for browser requests: an html page for code 200, otherwise the error code
         try
         {
            if (code != HttpServletResponse.SC_OK)
            {
               res.sendError(code, jrtmsg);
            }
            else
            {
               res.setStatus(code);
               res.setContentType("text/html");

               JRStringBufferPrintWriter writer = getWriter(res);
               writeHtmlPage(req, writer, JSvrResource.getMessage("SLT_ERR_66"));

               writer.println("<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
               writer.println(jrtmsg);
               writer.println("</pre></body>");
               writer.println("</html>");
               writer.close();
            }
         }
         catch (Throwable ex)
         {
            ServiceLogger.logError(ex, 2);
         }
      }
      if (code != HttpServletResponse.SC_OK && ServiceLogger.isLoggable(0, 5))
      {
         Object uid = null;
         try
         {
            uid = getUser(req);
         }
         catch (Throwable ex)
         {
            ServiceLogger.logError(ex, 2);
         }
         ServiceLogger.logAccessFailEvent(rptServer.getResourceManager().getRealm(),
            (String) uid, getSessionId(req), 4680129, new String[]{"" + code, "" + jrtmsg},
            4);
      }
   }

   /**
    * A non-zero initCount selects SLT_ERR_1, otherwise SLT_ERR_2. The page is always a 500, and
    * the same message is logged as an error.
    */
   protected void printInitFailMsg(HttpServletResponse res) throws IOException
   {
      String msg = "";

      //if even one init caused error then prompt to read logs
      if (initCount > 0)
      {
         msg = JSvrResource.getMessage("SLT_ERR_1");
      }
      else
      {
         msg = JSvrResource.getMessage("SLT_ERR_2");
      }

      //send error code first
      res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

      //writing html page
      res.setContentType("text/html");
      JRStringBufferPrintWriter writer = getWriter(res);
      writer.println("<html>");
      writer.println("<head>");
      writer.println("<title>" + JSvrResource.getMessage("SLT_PG_1") + "</title>");
      writer.println("</head>");
      writer.println("<body>");
      writer.println("<small><font face=\"Arial\">");
      writer.println("<h1>500 " + JSvrResource.getMessage("SLT_PG_1") + "</h1><p>");
      writer.println(msg);
      writer.println("<p>");
      writer.println("</font></small>");
      writer.println("</body>");
      writer.println("</html>");
      writer.close();
      ServiceLogger.logError(msg, 2);
   }

   /**
    * Writes only the opening html, head with title, and body tags; callers must write the closing
    * body and html tags themselves.
    */
   private void writeHtmlPage(HttpServletRequest request, JRStringBufferPrintWriter writer, String title) throws Exception
   {
      writeHtmlHeader(request, writer, title);
   }

   private void writeHtmlHeader(HttpServletRequest request, JRStringBufferPrintWriter writer, String title) throws Exception
   {
      String queryBase = getBaseQ(request, false);
      writer.println("<html>");
      writer.println("<head>");
      writer.println("<title>" + title + "</title>");
      writer.println("</head>");
      writer.println("<body>");
   }

   /**
    * Reads jsp_path from the web handler's redirect properties, which service refreshes on
    * requests for servers that are neither remote nor standalone.
    */
   public String getJspPath()
   {
      return (String)webHandler.redirectProps.get("jsp_path");
   }
}
