/*
 * Serves a report server over HTTP. init copies servlet init parameters into system properties and
 * fields, builds the server environment, obtains the HttpRptServer and creates the ViewerHandler,
 * WebHandler and ServletOperation helpers. service wraps every request: it writes request and
 * response dumps to the log and refreshes the user session's last access time before and after
 * HttpServlet.service hands the request to doGet or doPost. doGet and urlencoded doPost go through
 * processCommand, which parses parameters, checks login, answers special commands and paths,
 * resolves the resource path, and passes the request to the viewer handler for client applications
 * or to the web handler for browsers. doPost also accepts deploy uploads for files, fonts, style
 * groups and multipart folders, and most methods depend on init having set rptServer and the
 * handlers first.
 */
package jet.server.servlets;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class JRServlet
    extends HttpServlet
{
    public static final String CODEBASE_PATH = "/C-O-D-E-B-A-S-E";
    public static final String TAG_COOKIE = "Cookie";
    /**
     * Set to true only by the init parameter isConvertedServletPath. When true, getPathInfo
     * decodes the path with HttpUtil.decodeEsc, and the base URL helpers get false as their last
     * argument.
     */
    private boolean convertedServletPath = false;
    /**
     * Taken from HttpUtil.getHttpRptServer once HttpUtil.initEnv has run in init. Almost every
     * method here dereferences it, so none of them can run before init reaches that point.
     */
    private HttpRptServer rptServer = null;
    /**
     * True when the servlet context attribute ServerEnv.ID_SERVER is an object whose class name
     * ends with ".HttpServer". When true, readPostQuery starts out true and the vError, vDebug,
     * logFile and logall init parameters are not copied into system properties.
     */
    private boolean isMyServer = false;
    /**
     * Either "Digest" or "Basic" once init has finished. It is passed to sendUnauthorizedResponse
     * every time a login check fails.
     */
    private String authScheme = null;
    private String codebase = null;
    /**
     * Holds the canonical path of the file named by the default_doc init parameter. It is null
     * when that parameter is blank, names a missing file or a directory, or cannot be
     * canonicalized.
     */
    private String defaultDocument = null;
    /**
     * Read from ServerEnv.needSecurity in init and stays true if that call throws. When false,
     * getUser always returns "" and the deploy branches of doPost skip their permission checks.
     */
    private boolean secure = true;
    /**
     * When true, doPost reads an urlencoded body as the query string. When false, the query string
     * stays "", so processCommand takes its parameters from HttpUtil.getParameters instead.
     */
    private boolean readPostQuery = false;
    /**
     * Set only when the platform accepted the name while encoding a test string. Every
     * JRStringBufferPrintWriter made by getWriter is given this value.
     */
    private String outputEncoding = null;
    private String engineEncoding = null;

    /**
     * Destination folder for application/x-jreport-deploy-file uploads. It is null until
     * setDeployTempDir is called.
     */
    private String deployTempDir = null;
    /**
     * Set to true by restart and to false by stop, and only when the HttpUtil call returned
     * normally.
     */
    private boolean serverRunning = false;
    private JRExternalQueryRunner externalQueriable = null;
    String defaultLogFile = "JReport.log";
    int copyIntoCount = 0;

    /**
     * These page options are loaded one by one from ServerEnv in init. If one getter throws, the
     * options assigned before it keep their loaded values and the rest keep the defaults declared
     * here.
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
    private boolean title = true;
    private boolean presentation = true;
    private boolean presentationOption = false;
    private boolean encodingOption = true;
    private boolean convertEncOption = true;
    private boolean styleGroupOption = true;
    private boolean dbOption = true;
    private boolean taskListenerOption = true;
    private boolean appletNormal = true;
    private boolean appletPlugin11 = true;
    private boolean appletPlugin12 = true;
    private boolean appletPlugin13 = true;
    private boolean appletPopup = true;
    /**
     * Chooses the template in getToAppletTmpl when a caller passes it in: 2 selects the plug-in
     * 1.2 pages, 3 the plug-in 1.3 pages, and any other value toApplet.tpl.
     */
    private int appletType = 3;
    private int resultType = 1;

    private boolean sessionAlways = true;

    /**
     * The three helpers are created at the end of init, and only when HttpUtil.isRemoteServer() is
     * false. Until then they are null.
     */
    private ViewerHandler viewerHandler = null;
    private WebHandler webHandler = null;
    private ServletOperation servletOperation = null;

    /**
     * Becomes true only at the end of init's outer try block. doGet and doPost answer with the
     * init failure page while it is false.
     */
    protected boolean isInitSuccess = false;

    /**
     * Counts init calls that got past ServerEnvBuilder.build. From the second call on, init logs
     * the count and returns before reading any configuration again. printInitFailMsg chooses its
     * message by whether the count is above zero.
     */
    private int initCount = 0;

    /**
     * One piece of a parsed page template. It is either literal text with type 0 and a value, or a
     * "$...$" tag with the type found in ServletUtil.tokenType and a null value.
     */
    class Token
    {
        int type;
        String value;
        public Token(int type, String value)
        {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Static, so all instances share it. It maps a template file name to its parsed Token array
     * and is filled only by getToAppletTmpl. No code here removes entries, so a template file is
     * read from disk at most once per loaded class.
     */
    private static Hashtable templateCache = new Hashtable(); // template name -> Token[]

    /**
     * @param request the request to be processed
     * @param response the response object that we're writing
     * @exception ServletException if an input or output error is detected
     *            when the servlet handles the request
     * @exception IOException if the request for the GET could not be handled
     */
    public void service(ServletRequest request, ServletResponse response)
        throws ServletException, IOException
    {
        // Both casts assume an HTTP container. A request that is not an HttpServletRequest fails
        // here with a ClassCastException before any logging happens.
        HttpServletRequest req = (HttpServletRequest)request;
        HttpServletResponse resp = (HttpServletResponse)response;
        // The response class is kept so the code can check whether the container's response
        // supports recording its own output through reflection.
        Class clazz = resp.getClass();
        Method m_la = null;
        Method m_fa = null;
        // When the autoDetectServletPath context parameter is absent or exactly "true", every
        // request updates the servlet paths HttpUtil keeps. Any other value, such as "false" or
        // "TRUE", skips this step.
        String logServiceKey = getServletContext().getInitParameter("autoDetectServletPath");
        if (logServiceKey == null || logServiceKey.equals("true"))
        {
            HttpUtil.updateServletPaths(getServletContext(), (HttpServletRequest) request);
            if (!HttpUtil.isRemoteServer() && !HttpUtil.isStandaloneServer())
            {
                // Redirect properties are refreshed only for an embedded deployment, that is, when
                // the server is neither remote nor standalone.
                webHandler.updateRedirectProps(getServletContext(), (HttpServletRequest) request);
            }
        }
        if (!HttpUtil.isRemoteServer())
        {
            try
            {
                // Every entry in the dump starts on a new line indented by one tab, so the request
                // line and each header appear as indented lines under "Requset dump:".
                String ln = System.getProperty("line.separator")+"\t";
                String log = "Requset dump:"+ln+req.getMethod()+" "+req.getRequestURI()+" "+req.getProtocol();
                Enumeration enumKey = req.getHeaderNames();
                String k = null;
                while (enumKey.hasMoreElements()){
                    k = (String)enumKey.nextElement();
                    String val = req.getHeader(k);
                    // The value of the Authorization header is replaced with a placeholder, so
                    // credentials never enter the dump. The finished text also passes through
                    // ServerUtil.filterLogSecretInfo before it is logged.
                    if (k.equalsIgnoreCase("Authorization"))
                    {
                        log += ln+k+":"+"(username and password)";
                    }
                    else
                    {
                        log += ln+k+":"+val;
                    }

                }
                log += ln;
                log += ln+"(Content length:"+req.getContentLength()+")";
                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(req),
                        getSessionId(req), 6680101,
                        new String[] {req.getRemoteAddr(),req.getRemoteHost(),req.getRemoteUser()}, 6);
                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(req),
                        getSessionId(req), ServerUtil.filterLogSecretInfo(log), 6);

                // Only a response of class server.servlet.http.HttpResponse is switched into
                // logging mode. Its getLog and finish methods are kept in m_la and m_fa so the
                // response can be dumped after the request has been handled.
                if(clazz.getName().equals("server.servlet.http.HttpResponse"))
                {
                    Method m =  clazz.getMethod("setLogging", new Class[]{boolean.class});
                    m_la =  clazz.getMethod("getLog",null);
                    m_fa = clazz.getMethod("finish",null);
                    m.invoke(response, new Object[]{Boolean.TRUE});
                }
            }catch(ServletException ex){
                // I/O and servlet exceptions from the dump are logged and then rethrown, which
                // ends the request before it is dispatched. Reflection and other failures are only
                // logged, and the request goes on.
                ServiceLogger.logError(ex, 2);
                throw ex;
            }catch(IOException ex){
                ServiceLogger.logError(ex, 2);
                throw ex;
            }catch (java.lang.reflect.InvocationTargetException ex) {
                ServiceLogger.logError(ex, 2);
                ServiceLogger.logError(ex.getTargetException(), 2);
            } catch (Throwable th) {
                ServiceLogger.logError(th);
            }
        }

        try
        {
            // Expired sessions are removed before the current session is looked up, so an expired
            // session is not refreshed by the lookup that follows.
            rptServer.getHttpUserSessionManager().removeExpiredUserSessions(req);
        }
        catch (Throwable ex)
        {
            ServiceLogger.logError(ex, 2);
        }

        try{
          // The last access time is refreshed both before and after dispatch. As a result the idle
          // timeout is counted from the end of a long request, not from its start.
          UserSession s = rptServer.getHttpUserSessionManager().getUserSession(req);
          if ( s != null)
          {
            s.refreshLastAccessTime(); //only refresh accessing time. not remove it.
          }
        }catch (Throwable ex) {
          ServiceLogger.logError(ex, 2);
        }

        // HttpServlet.service picks doGet, doPost or another handler from the HTTP method.
        super.service(request, response);

        try
        {
          UserSession s = rptServer.getHttpUserSessionManager().getUserSession(req);
          if ( s != null)
          {
            s.refreshLastAccessTime(); //only refresh accessing time. not remove it.
          }
        }catch (Throwable ex) {
          ServiceLogger.logError(ex, 2);
        }

        if (!HttpUtil.isRemoteServer())
        {
            try
            {
                // The access event after dispatch is logged for every request, not only for the
                // recording response class.
                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(req),
                    getSessionId(req), 6680102,
                    new String[]{req.getRemoteAddr(), req.getRemoteHost(), req.getRemoteUser()}, 6);

               if(resp.getClass().getName().equals("server.servlet.http.HttpResponse"))
               {
                    // finish has to run before getLog so that the recorded output is complete.
                    // getLog returns the raw bytes of the response the container sent.
                    m_fa.invoke(response, null);
                    byte[] b = (byte[]) m_la.invoke(response, null);

                    // The block runs exactly once. It only keeps the dump variables local.
                    do
                    {
                        // ISO-8859-1 maps each byte to exactly one char, so any byte sequence
                        // decodes without an error.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(b), "ISO-8859-1"));
                        StringBuffer log = new StringBuffer();
                        String line = "";
                        String ln = System.getProperty("line.separator") + "\t";
                        while ( (line = reader.readLine()) != null)
                        {
                            log.append(ln).append(line);
                            // Reading stops at the first empty line, where the headers end. Only
                            // the status line and headers are logged, and the body is replaced
                            // with "(Contents...)".
                            if (line.length() == 0) //the empty line means: header->body
                            {
                                log.append(ln).append("(Contents...)");
                                break;
                            }
                        }
                        ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(req),
                            getSessionId(req), ServerUtil.filterLogSecretInfo(log.toString()), 6);
                    }
                    while (false);
               }
            }
            catch (java.lang.reflect.InvocationTargetException ex)
            {
                ServiceLogger.logError(ex, 2);
                ServiceLogger.logError(ex.getTargetException(), 2);
            }
            catch (Throwable th)
            {
                ServiceLogger.logError(th, 2);
            }
        }
    }

    public void init( ServletConfig servletConfig)
        throws ServletException
    {
        try
        {
            // super.init stores the config. getInitParameter and getServletContext depend on it
            // for the rest of init.
            super.init(servletConfig);

            ServletContext servletContext = servletConfig.getServletContext();
            // The shared ServerEnvBuilder properties receive the servlet context under a fixed key
            // before prepare and build run. These steps run on every init call, even the ones that
            // return early below.
            Properties props = ServerEnvBuilder.servEnv;
            props.put("jreport.context", servletContext);
            ServerEnvBuilder.prepare(props);
            ServerEnvBuilder.build(props);

            initCount++;

            // On the second and later calls nothing below runs, including the summary log and the
            // creation of the helpers. The fields keep the values from the first call.
            if (initCount > 1) {
                ServiceLogger.logEvent(4680103,
                                       String.valueOf(initCount), 4);
                return;
            }

            String envReportHomeKey = "reporthome";
            String envInstallRootKey = "install.root";
            String reportHome = Env.getReportHome();
            String servprop_file_key = "servprop_file";
            String servprop_file = getInitParameter(servprop_file_key);
            // servprop_file is copied into system properties without checking whether that
            // property already exists.
            if (servprop_file != null) {
                System.getProperties().put(servprop_file_key, servprop_file);
            }
            // The report home is taken from init parameters only when neither Env.getReportHome()
            // nor the install.root system property has one. For example, an init parameter
            // install.root=/opt/r with no reporthome parameter sets the system property reporthome
            // to /opt/r.
            if (reportHome == null && System.getProperty(envInstallRootKey) == null)
            {
                String value = getInitParameter(envReportHomeKey);
                if (value == null)
                    value = getInitParameter(envInstallRootKey);
                if (value != null)
                    System.getProperties().put(envReportHomeKey, value);
            }

            try
            {
                Object server = servletContext.getAttribute(ServerEnv.ID_SERVER);
                // Failing to read the context attribute leaves isMyServer false. The outcome is
                // also stored as the system property jrs.isMyServer.
                isMyServer = ( (server != null) &&
                              (server.getClass().getName().endsWith(".HttpServer")));
                System.getProperties().put("jrs.isMyServer", isMyServer ? "true" : " false");
            }
            catch (Throwable th)
            {
                ServiceLogger.logError(th, 2);
            }
            ServiceLogger.logEvent(6680104, "" + isMyServer, 6);
            if (isMyServer)
                readPostQuery = true;

            try
            {
                // For a foreign container, each debug or logging setting is accepted in two
                // spellings of the init parameter name. It is copied only when neither spelling is
                // already a system property, so a JVM option wins: with -DvDebug=true and init
                // parameter vdebug=false, vDebug stays true.
                if ( !isMyServer)
                {
                    String vError_Key = "vError";
                    String vError = getInitParameter(vError_Key);
                    if (vError == null)
                        vError = getInitParameter(vError_Key.toLowerCase());

                    if (vError != null &&
                        System.getProperty(vError_Key) == null &&
                        System.getProperty(vError_Key.toLowerCase()) == null)
                        System.getProperties().put(vError_Key, vError);

                    String vDebug_Key = "vDebug";
                    String vDebug = getInitParameter(vDebug_Key);
                    if (vDebug == null)
                        vDebug = getInitParameter(vDebug_Key.toLowerCase()); //vdebug
                    if (vDebug != null &&
                        System.getProperty(vDebug_Key) == null &&
                        System.getProperty(vDebug_Key.toLowerCase()) == null) //vdebug
                        System.getProperties().put(vDebug_Key, vDebug); //vDebug

                    String logFile_Key = "logFile";
                    String logFile = getInitParameter(logFile_Key);
                    if (logFile == null)
                        logFile = getInitParameter(logFile_Key.toLowerCase());
                    // logFile and logall also need a value that is not empty before they are
                    // copied. vError and vDebug are copied even when their value is empty.
                    if (logFile != null && logFile.length() > 0 &&
                        System.getProperty(logFile_Key) == null &&
                        System.getProperty(logFile_Key.toLowerCase()) == null) //logfile
                        System.getProperties().put(logFile_Key, logFile); //logFile

                    String logAll_Key = "logall";
                    String logAll = getInitParameter(logAll_Key);
                    if (logAll == null)
                      logAll = getInitParameter("logAll");
                    if (logAll != null && logAll.length() > 0 &&
                        System.getProperty(logAll_Key) == null &&
                        System.getProperty("logAll") == null) //logAll
                        System.getProperties().put(logAll_Key, logAll);
                }
            }
            catch (Throwable th)
            {
                ServiceLogger.logError(th, 2);
            }

            try
            {
                // temp_dir is preferred over jrs.dir.temp. The value is trimmed, and a blank one
                // counts as absent. Either way it is stored as jrs.dir.temp and replaces any value
                // already there.
                String temp_dir_key = "temp_dir";
                String temp_dir_key_for_libs = "jrs.dir.temp";
                String temp = getInitParameter(temp_dir_key);
                if (temp != null && temp.trim().length() > 0)
                {
                    System.getProperties().put(temp_dir_key_for_libs, temp.trim());
                }
                else
                {
                    temp = getInitParameter(temp_dir_key_for_libs);
                    if (temp != null && temp.trim().length() > 0)
                    {
                        System.getProperties().put(temp_dir_key_for_libs, temp.trim());
                    }
                }

            }
            catch (Throwable th)
            {
                ServiceLogger.logError(th, 2);
            }

            try
            {
                // History folder works like the temp folder: history_dir first, then
                // jrs.dir.history, trimmed, with blank values ignored, and always stored under
                // jrs.dir.history.
                String hist_dir_key = "history_dir";
                String hist_dir_key_for_libs = "jrs.dir.history";
                String temp = getInitParameter(hist_dir_key);
                if (temp != null && temp.trim().length() > 0)
                {
                    System.getProperties().put(hist_dir_key_for_libs, temp.trim());
                }
                else
                {
                    temp = getInitParameter(hist_dir_key_for_libs);
                    if (temp != null && temp.trim().length() > 0)
                    {
                        System.getProperties().put(hist_dir_key_for_libs, temp.trim());
                    }
                }

            }
            catch (Throwable th)
            {
                ServiceLogger.logError(th, 2);
            }

            // Runs only after all the system properties above have been set. rptServer and
            // engineEncoding are read right after it.
            HttpUtil.initEnv(props);
            rptServer = HttpUtil.getHttpRptServer();
            engineEncoding = ServerEnv.getEngineDefaultEncoding();

            // auth_scheme is trimmed and matched without regard to case. For example, " digest "
            // becomes "Digest". Any other value, or no parameter at all, falls back to
            // HttpUtil.getAuthScheme() and then to "Basic", which is logged as an error.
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
                    authScheme = HttpUtil.getAuthScheme();
                    if (authScheme == null)
                    {
                        authScheme = "Basic";
                        ServiceLogger.logError(2680105,
                                               "Basic", 2);
                    }
                }
            }
            else
            {
                authScheme = HttpUtil.getAuthScheme();
                if (authScheme == null)
                {
                    authScheme = "Basic";
                    ServiceLogger.logError(2680105,
                                           "Basic", 2);
                }
            }

            // A blank default_doc becomes null. A missing file or a directory also becomes null.
            // Otherwise the canonical path is kept, so relative names are resolved against the
            // working directory of the process.
            defaultDocument = getInitParameter("default_doc");
            if (defaultDocument != null)
            {
                ServiceLogger.logDebug(6680106, defaultDocument, 6);
                if (defaultDocument.trim().length() == 0)
                {
                    defaultDocument = null;
                }
                else
                {
                    try
                    {
                        File docfile = new File(defaultDocument);
                        if (docfile.exists() && !docfile.isDirectory())
                            defaultDocument = docfile.getCanonicalPath();
                        else
                        {
                            ServiceLogger.logDebug(6680107, defaultDocument, 6);
                            defaultDocument = null;
                        }
                    }
                    catch (IOException ex)
                    {
                        ServiceLogger.logError(ex, 2);
                        defaultDocument = null;
                    }
                }
            }
            ServiceLogger.logDebug(6680108, defaultDocument, 6);

            // The codebase defaults to the server home path followed by "lib". It is kept,
            // canonicalized, only when it exists and is not a regular file. Otherwise it becomes
            // null and an error is logged.
            codebase = getInitParameter("codebase");
            if (codebase == null || codebase.length() == 0)
            {
              codebase = rptServer.getServerEnv().getHomePath() + "lib";
            }
            ServiceLogger.logDebug(6680109, codebase, 6);
            try
            {
                File codebaseFile = new File(codebase);
                if (codebaseFile.exists() && !codebaseFile.isFile())
                    codebase = codebaseFile.getCanonicalPath();
                else
                {
                    ServiceLogger.logError(2680110, codebase, 2);
                    codebase = null;
                }
            }
            catch (IOException ex1)
            {
                ServiceLogger.logError(ex1, 6);
                ServiceLogger.logError(2680111, codebase, 2);
                codebase = null;
            }

            try
            {
                // If needSecurity throws, secure keeps its default of true, so the servlet behaves
                // as if security were required.
                secure = ServerEnv.needSecurity();
            }
            catch (Throwable th)
            {
                ServiceLogger.logError(th, 2);
            }

            String convertedPath = getInitParameter("isConvertedServletPath");
            if (convertedPath != null && convertedPath.equalsIgnoreCase("true"))
            {
                convertedServletPath = true;
            }

            // read_post_query overrides the default taken from isMyServer. Values other than
            // "true" or "false" (compared without case) leave the default in place.
            String read_post_query = getInitParameter("read_post_query");
            if (read_post_query != null)
            {
                if (read_post_query.equalsIgnoreCase("true"))
                    readPostQuery = true;
                else if (read_post_query.equalsIgnoreCase("false"))
                    readPostQuery = false;
            }

            String output_encoding = getInitParameter("output_encoding");
            if (output_encoding != null && output_encoding.length() > 0)
            {
                // Encoding a one-character string checks that the encoding name is supported. An
                // unsupported name throws, is logged, and leaves outputEncoding null.
                try
                {
                    "1".getBytes(output_encoding);
                    outputEncoding = output_encoding;
                }
                catch (Throwable th)
                {
                    ServiceLogger.logError(th, 2);
                    ServiceLogger.logError(2680112, output_encoding, 2);
                }
            }

            try
            {
                toApplet = ServerEnv.getToApplet();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.to_applet", "" + toApplet}, 6);
                toHtml = ServerEnv.getToHtml();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.to_html", "" + toHtml}, 6);
                toPdf = ServerEnv.getToPdf();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.to_pdf", "" + toPdf}, 6);
                toText = ServerEnv.getToText();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.to_text", "" + toText}, 6);
                toExcel = ServerEnv.getToExcel();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.to_excel", "" + toExcel}, 6);
                toPs = ServerEnv.getToPs();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.to_ps", "" + toPs}, 6);
                toRtf = ServerEnv.getToRtf();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.to_rtf", "" + toRtf}, 6);
                toXml = ServerEnv.getToXML();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.to_xml", "" + toXml}, 6);
                toDhtml = ServerEnv.getToDHTML();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.to_dhtml", "" + toDhtml}, 6);
                title = ServerEnv.hasTitle();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.title", "" + title}, 6);
                presentation = ServerEnv.hasPresentation();
                presentationOption = ServerEnv.hasPresentationOption();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.presentation", "" + presentation}, 6);
                encodingOption = ServerEnv.hasEncoding();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.encoding", "" + encodingOption}, 6);
                convertEncOption = ServerEnv.hasConvertEncOption();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.convert.encoding", "" + convertEncOption}, 6);
                styleGroupOption = ServerEnv.hasStyleGroupOption();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.stylegroup", "" + styleGroupOption}, 6);
                dbOption = ServerEnv.hasDbOption();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.db", "" + dbOption}, 6);
                taskListenerOption = ServerEnv.hasTaskListener();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.tasklistener", "" + taskListenerOption}, 6);
                // appletNormal reads the same ServerEnv.getToApplet() setting as toApplet, so the
                // two always start with the same value.
                appletNormal = ServerEnv.getToApplet();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.applet.normal", "" + appletNormal}, 6);
                appletPlugin11 = ServerEnv.hasAppletPlugin11();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.applet.plugin11", "" + appletPlugin11}, 6);
                appletPlugin12 = ServerEnv.hasAppletPlugin12();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.applet.plugin12", "" + appletPlugin12}, 6);
                appletPlugin13 = ServerEnv.hasAppletPlugin13();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.applet.plugin13", "" + appletPlugin13}, 6);
                appletPopup = ServerEnv.getAppletPopup();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.value.applet.popup", "" + appletPopup}, 6);
                appletType = ServerEnv.getAppletType();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.value.applet.type", "" + appletType}, 6);
                resultType = ServerEnv.getResultType();
                ServiceLogger.logDebug(6680113, new String[] {"web.page.option.value.result.type", "" + resultType}, 6);

                // The commit interval and the thread group setting are only logged here and are
                // not stored in fields.
                int interval = ServerEnv.getCommitInterval();
                ServiceLogger.logDebug(6680113, new String[] {"performance.commit.interval", "" + interval}, 6);

                boolean bUseThreadGroup = ServerEnv.useThreadGroup();
                ServiceLogger.logDebug(6680113, new String[] {"server.schedule.use_thread_group", "" + bUseThreadGroup}, 6);
                sessionAlways = ServerEnv.useSessionAlways();
                ServiceLogger.logDebug(6680113, new String[] {"server.session.always", "" + sessionAlways}, 6);
            }
            catch (Throwable th)
            {
                ServiceLogger.logError(th, 2);
            }
            // Every inner step catches its own failures. Only a throwable outside those inner try
            // blocks, for example from super.init, ServerEnvBuilder or HttpUtil.initEnv, leaves
            // isInitSuccess false.
            isInitSuccess = true;
        }
        catch (ServletException ex2)
        {
            ServiceLogger.logError(ex2, 2);
        }
        catch (Throwable th2)
        {
            ServiceLogger.logError(th2, 2);
        }

        // The configuration summary is logged after both success and failure, but not on the early
        // return for repeated init calls.
        ServiceLogger.logEvent(4680114, new String[] {
                               rptServer.getResourceManager().getRealm(),
                               defaultDocument,
                               codebase,
                               authScheme,
                               logoResource.CompanyName,
                               "" + isMyServer,
                               "" + convertedServletPath,
                               "" + readPostQuery,
                               "output_encoding",
                               outputEncoding,
                               "" + secure}, 4);


        // The helpers are built last, after every field above has been set. A remote server gets
        // none of them.
        if (!HttpUtil.isRemoteServer())
        {
            viewerHandler = new ViewerHandler(this);
            webHandler = new WebHandler(this);
            servletOperation = new ServletOperation(this);
        }
    }

    public void doGet( HttpServletRequest request, HttpServletResponse response)
        throws javax.servlet.ServletException, java.io.IOException
    {
        String queryString = null;

        try
        {
            // If init failed, the request gets the init failure page and none of the request logic
            // runs.
            if (!isInitSuccess)
            {
                servletOperation.printInitFailMsg(response);
                return;
            }
            ServiceLogger.logEvent(6680115, new String[] {
                                   ServerUtil.filterLogSecretInfo(request.getRequestURI()),
                                   request.getRemoteAddr(),
                                   request.getRemoteHost()}, 6);

            // The raw query string is passed on. When it is null or empty, processCommand reads
            // the parameters from the request itself.
            queryString = request.getQueryString();
            // The value true tells the handlers that the request arrived by GET.
            processCommand(getPathInfo(request), queryString, true, request, response);

        }
        catch (NoPrivilegeException ep)
        {
            // send 403, a HTML error message page
            servletOperation.sendError(request, response, 403, JSvrResource.getMessage("SLT_ERR_4"), null);
        }
        catch (RptServerException ex)
        {
            // Permission failures become 403, whether thrown directly or wrapped in a
            // RptServerException. Any other server exception becomes 500 and is logged.
            if (ex.getOriginalThrowable() instanceof NoPrivilegeException)
            {
                servletOperation.sendError(request, response, 403,
                                           JSvrResource.getMessage("SLT_ERR_4"), null);
            }
            else
            {
                servletOperation.sendError(request, response, 500, ex.getMessage(), null);
                ServiceLogger.logError(ex, 2);
            }
        }
        catch (TooManyUsersException ex)
        {
            // When the user limit is reached, the reply is 406 with the exception message.
            servletOperation.sendError(request, response, 406, ex.getMessage(), null);
            ServiceLogger.logError(ex, 2);
        }
        catch (TooManyReportsException ex)
        {
            // When too many reports are running, a server with a running queue sends a
            // wait-in-queue response that carries the original query string. Otherwise the reply
            // is 500.
            if (rptServer.isRunningQueue())
            {
                // Directly wait in Queue to run the task.
                try
                {
                    servletOperation.generateWaitInQueue(request, response, false, queryString);
                }
                catch (Exception ex1)
                {
                    ServiceLogger.logError(ex1, 2);
                }
            }
            else
            {
                servletOperation.sendError(request, response, 500, ex.getMessage(), null);
                ServiceLogger.logError(ex, 2);
            }
        }
        catch (TooManyTimesException ex)
        {
            servletOperation.sendError(request, response, 500, ex.getMessage(), null);
            ServiceLogger.logError(ex, 2);
        }
        catch (IOException ex) //let web server to handle
        {
            // I/O failures are reported as 500 and then rethrown, so the container also sees them.
            servletOperation.sendError(request, response, 500, ex, null);
            ServiceLogger.logError(ex, 2);
            throw ex;
        }
        catch (Exception ex)
        {
            servletOperation.sendError(request, response, 500, ex, null);
            ServiceLogger.logError(ex, 2);
        }
        catch (Error err)
        {
            // Errors and other throwables are reported as 500 with their stack trace and are not
            // rethrown.
            servletOperation.sendError(request, response, 500, err, null);
            ServiceLogger.logError(err, 2);
        }
        catch (Throwable th)
        {
            servletOperation.sendError(request, response, 500, th, null);
            ServiceLogger.logError(th, 2);
        }
    }

    public void doPost( HttpServletRequest request, HttpServletResponse response)
        throws javax.servlet.ServletException, java.io.IOException
    {
        String pathInfo = null;
        String queryString = null;

        try
        {
            if (!isInitSuccess)
            {
                servletOperation.printInitFailMsg(response);
                return;
            }
            // POST requests are logged as access events with the user and session, unlike GET
            // requests, which use a plain event log.
            ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request),
                getSessionId(request), 6680116,
                new String[]
                    {ServerUtil.filterLogSecretInfo(request.getRequestURI()),
                    request.getRemoteAddr(), request.getRemoteHost()},
                6);

            pathInfo = getPathInfo(request);
            // The query string stays "" unless the urlencoded branch reads the body. The deploy
            // branches therefore call HttpUtil.parseQuery on an empty string.
            queryString = "";
            String contentType = request.getContentType();
            if (contentType == null)
            {
                // A request without a Content-Type gets 406, and the message has the null value
                // appended to it.
                servletOperation.sendError(request, response, 406,
                        JSvrResource.getMessage("SLT_ERR_3") + contentType, null);
            }
            else if (contentType.equals("application/x-www-form-urlencoded"))
            {
                if (readPostQuery)
                {
                    // The body is decoded with CSUtil.getUrlEncoding() when it is set, and with
                    // the platform default charset otherwise.
                    BufferedReader reader = (CSUtil.getUrlEncoding() == null) ?
                        new BufferedReader(new InputStreamReader(request.getInputStream())) :
                        new BufferedReader(new InputStreamReader(request.getInputStream(),
                            CSUtil.getUrlEncoding()));
                    String line = null;
                    // The last line read becomes the query string. Reading stops early at a line
                    // that contains Submit_Btn. For a body of "a=1" followed by
                    // "b=2&Submit_Btn=Submit", only the second line is used.
                    while ( (line = reader.readLine()) != null)
                    {
                        queryString = line;
                        if ( (line.indexOf("Submit_Btn=Submit") >= 0) ||
                            (line.indexOf("Submit_Btn") >= 0))
                        {
                            break;
                        }
                    }
                    reader.close();
                }
                // The value false tells the handlers that the request came by POST.
                processCommand(pathInfo, queryString, false, request, response);
            }
            else if (contentType.equals("application/x-jreport-deploy-file"))
            {
                // Deploying a file first requires a login. On a secure server it also requires the
                // jrs.post_catalog_report permission on the path info.
                if (pathInfo == null || pathInfo.length() == 0)
                {
                    pathInfo = "/";
                }
                Properties params = HttpUtil.parseQuery(queryString);

                boolean checkLoginOk = rptServer.getHttpUserSessionManager().
                    checkLogin(request, response,
                        rptServer.getResourceManager().getRealm(), params);
                if (!checkLoginOk)
                {
                    rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(
                        request, response, authScheme, rptServer.getResourceManager().getRealm());
                    return;
                }
                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request),
                                                    getSessionId(request), 6680117, 6);

                if (isSecure())
                {
                    UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
                    session.getUserID();

                    boolean permit = rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
                        session.getRealm(), session.getUserID(), pathInfo, "jrs.post_catalog_report");
                    if (!permit)
                    {
                        servletOperation.sendError(request, response,
                                                   403, JSvrResource.getMessage("SLT_ERR_4") + pathInfo,
                                                   params);
                        return;
                    }
                }
                String retErrMsg = null;
                ServletInputStream in = null;
                in = request.getInputStream();
                String name = null;
                try
                {
                    // Only the last name in the path info is used. For example, /a/b/x.cat is
                    // saved as x.cat in deployTempDir.
                    File file = new File(pathInfo);
                    name = file.getName();
                    ServletUtil._saveFile(in, request.getContentLength(), name, deployTempDir);
                }
                catch (Throwable th)
                {
                    retErrMsg = th.getMessage();
                }
                // The status is always 200. The result is in the body: "rc=1" on success, or
                // "rc=0" followed by "em=" and the message on failure, so clients have to read the
                // body.
                response.setStatus(200);
                JRStringBufferPrintWriter bw = this.getWriter(response);
                if (retErrMsg != null)
                {
                    bw.println("rc=0");
                    bw.println("em=" + retErrMsg);
                }
                else
                {
                    bw.println("rc=1");
                }
                bw.close();
            }
            else if (contentType.equals("application/x-jreport-deploy-font"))
            {
                if (pathInfo == null || pathInfo.length() == 0)
                {
                    pathInfo = "/";
                }
                Properties params = HttpUtil.parseQuery(queryString);

                boolean checkLoginOk = rptServer.getHttpUserSessionManager().
                    checkLogin(request, response,
                        rptServer.getResourceManager().getRealm(), params);
                if (!checkLoginOk)
                {
                    rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(
                        request, response, authScheme, rptServer.getResourceManager().getRealm());
                    return;
                }
                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request),
                                                    getSessionId(request), 6680118, 6);

                // Fonts need the jrs.post_fonts permission on the path info when the server is
                // secure.
                if (isSecure())
                {
                    UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
                    session.getUserID();

                    boolean permit = rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
                        session.getRealm(), session.getUserID(), pathInfo, "jrs.post_fonts");
                    if (!permit)
                    {
                        servletOperation.sendError(request, response,
                                                   403, JSvrResource.getMessage("SLT_ERR_4") + pathInfo,
                                                   params);
                        return;
                    }
                }
                String retErrMsg = null;
                ServletInputStream in = null;
                in = request.getInputStream();
                // The leading slash is removed so the name resolves under the font folder and not
                // from the file system root.
                String name = pathInfo;
                if (name.startsWith("/")) {
                  name = name.substring(1);
                }

                File file = new File(getFontPath());
                if (file.exists() && file.isDirectory()) {
                  try
                  {
                      // Names whose canonical path leaves the font folder are refused with
                      // SLT_ERR_4. For example, "../x.ttf" is answered with rc=0 and nothing is
                      // saved.
                      if (!isInsideFolder(file, name)) {
                          throw new IOException(JSvrResource.getMessage("SLT_ERR_4") + pathInfo);
                      }
                      ServletUtil._saveFile(in, request.getContentLength(), name, file.getCanonicalPath());
                  }
                  catch (Throwable th)
                  {
                      retErrMsg = th.getMessage();
                  }
                }
                else {
                  // If the font folder is missing or is not a directory, the reply is rc=0 with
                  // SLT_ERR_5.
                  retErrMsg = JSvrResource.getMessage("SLT_ERR_5");
                }
                response.setStatus(200);
                JRStringBufferPrintWriter bw = this.getWriter(response);
                if (retErrMsg != null)
                {
                    bw.println("rc=0");
                    bw.println("em=" + retErrMsg);
                }
                else
                {
                    bw.println("rc=1");
                }
                bw.close();
            }
            else if (contentType.equals("application/x-jreport-deploy-stylegroup"))
            {
                if (pathInfo == null || pathInfo.length() == 0)
                {
                    pathInfo = "/";
                }
                Properties params = HttpUtil.parseQuery(queryString);

                boolean checkLoginOk = rptServer.getHttpUserSessionManager().
                    checkLogin(request, response,
                        rptServer.getResourceManager().getRealm(), params);
                if (!checkLoginOk)
                {
                    rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(
                        request, response, authScheme, rptServer.getResourceManager().getRealm());
                    return;
                }
                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request),
                    getSessionId(request), 6680119, 6);

                // Style groups need the jrs.post_style_groups permission on the path info when the
                // server is secure.
                if (isSecure())
                {
                    UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
                    session.getUserID();

                    boolean permit = rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
                        session.getRealm(), session.getUserID(), pathInfo, "jrs.post_style_groups");
                    if (!permit)
                    {
                        servletOperation.sendError(request, response,
                                                   403, JSvrResource.getMessage("SLT_ERR_4") + pathInfo,
                                                   params);
                        return;
                    }
                }
                String retErrMsg = null;
                ServletInputStream in = null;
                in = request.getInputStream();
                String name = pathInfo;
                if (name.startsWith("/")) {
                  name = name.substring(1);
                }

                // The style folder is resolved under the server home path, and the same
                // containment check as for fonts applies.
                File file = new File(rptServer.getServerEnv().getHomePath(), ServerEnv.getStyleFolder());
                if (file.exists() && file.isDirectory()) {
                  try
                  {
                      if (!isInsideFolder(file, name)) {
                          throw new IOException(JSvrResource.getMessage("SLT_ERR_4") + pathInfo);
                      }
                      ServletUtil._saveFile(in, request.getContentLength(), name, file.getCanonicalPath());
                  }
                  catch (Throwable th)
                  {
                      retErrMsg = th.getMessage();
                  }
                }
                else {
                  retErrMsg = JSvrResource.getMessage("SLT_ERR_84");
                }
                response.setStatus(200);
                JRStringBufferPrintWriter bw = this.getWriter(response);
                if (retErrMsg != null)
                {
                    bw.println("rc=0");
                    bw.println("em=" + retErrMsg);
                }
                else
                {
                    bw.println("rc=1");
                }
                bw.close();
            }
            else
            {
                // Any other content type must contain multipart/form-data. If it does not, the
                // reply is 406 with the content type appended.
                if (contentType.indexOf("multipart/form-data") < 0)
                {
                    servletOperation.sendError(request, response,
                                               406, JSvrResource.getMessage("SLT_ERR_6") + contentType,
                                               null);
                }
                else
                {
                    // Browsers go through the folder upload below. Client applications are handed
                    // to viewerHandler.responseUploadFile.
                    if (!HttpUtil.isJRClient(request, null))
                    {
                        Properties loginParams = HttpUtil.parseQuery(queryString);
                        boolean loginOk = rptServer.getHttpUserSessionManager().
                            checkLogin(request, response,
                                rptServer.getResourceManager().getRealm(), loginParams);
                        if (!loginOk)
                        {
                            rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(
                                request, response, authScheme, rptServer.getResourceManager().getRealm());
                            return;
                        }
                        String command = "multipart/form-data";
                        // The boundary is the text after "boundary=". For example,
                        // "multipart/form-data; boundary=XyZ" gives "XyZ". Without "boundary=" the
                        // whole upload branch is skipped.
                        String boundary = contentType.substring(contentType.indexOf(command));

                        int e = boundary.indexOf("boundary=");
                        if (e >= 0) {
                          boundary = boundary.substring(e + "boundary=".length());

                          InputStream in = request.getInputStream();
                          String destPath = rptServer.getResourceManager().getTempDir();
                          if (destPath != null && !destPath.endsWith(File.separator)) {
                            destPath = destPath + File.separator;
                          }
                          // Each upload gets its own folder, named "upload" plus the current time
                          // in milliseconds, inside the resource manager's temp folder. That
                          // folder is deleted again after the reply.
                          String dirName = destPath + "upload" + System.currentTimeMillis();
                          File f = new File(dirName);
                          if (!f.exists()) {
                            f.mkdir();
                          }

                          destPath = dirName + File.separator;
                          // The parser writes the uploaded files into destPath. Their file names
                          // are collected in htmlFileNames, and the rest of this branch uses those
                          // names as file paths.
                          MultiPartFormData parser = new MultiPartFormData(in, destPath, boundary);
                          Vector files = parser.getUploadedFiles();
                          Vector htmlFileNames = new Vector();
                          if (files != null) {
                            FormData fd = null;
                            for (int i = 0; i < files.size(); ++i) {
                              fd = (FormData) files.elementAt(i);
                              htmlFileNames.add(fd.getFilename());
                            }

                          }
                          Properties props = null;
                          Vector formData = parser.getOtherFormData();
                          props = new Properties();

                          // Ordinary form fields become properties. Fields with a blank name or
                          // null content are skipped, and for duplicate names the last one wins.
                          if (formData != null) {
                            FormData fd = null;
                            for (int i = 0; i < formData.size(); ++i) {
                              fd = (FormData) formData.elementAt(i);
                              if (fd.getName() != null &&
                                  fd.getName().length() > 0) {
                                if (fd.getContent() == null) {
                                  continue;
                                }
                                props.put(fd.getName(), fd.getContent());
                              }
                            }
                          }

                          //decompress archive files here
                          boolean folderWithContents = false;
                          if (htmlFileNames != null) {
                            String fileName = null;
                            for (int i = 0; i < htmlFileNames.size(); i++) {
                              fileName = (String) htmlFileNames.elementAt(i);

                              // jrs.node_real_path is overwritten for every uploaded file, so with
                              // several files the last one decides.
                              props.put("jrs.node_real_path",
                                        htmlFileNames.elementAt(i));

                              // Archives are recognized by extension, and the target folder is the
                              // file name without that extension. "site.tar.gz" becomes "site".
                              // ".zip", ".tar", ".jar" and ".tgz" all lose four characters, so
                              // "docs.zip" becomes "docs".
                              if ( (fileName.endsWith(".zip"))
                                  || (fileName.endsWith(".tar"))
                                  || (fileName.endsWith(".jar"))
                                  || (fileName.endsWith(".tgz"))
                                  || (fileName.endsWith(".tar.gz"))
                                  || (fileName.endsWith(".tar.zip"))
                                  || (fileName.endsWith(".gzip"))
                                  ) {
                                String newDirName = null;

                                if (fileName.endsWith(".tar.gz")) {
                                  newDirName = fileName.substring(0,
                                    fileName.length() - ".tar.gz".length());
                                }
                                else if (fileName.endsWith(".tar.zip")) {
                                  newDirName = fileName.substring(0,
                                    fileName.length() - ".tar.zip".length());
                                }
                                else if (fileName.endsWith(".gzip")) {
                                  newDirName = fileName.substring(0,
                                    fileName.length() - ".gzip".length());
                                }
                                else {
                                  newDirName = fileName.substring(0,
                                    fileName.length() - ".???".length());
                                }

                                newDirName.substring(newDirName.lastIndexOf(File.separator) + 1,
                                                     newDirName.length());

                                File newDir = new File(newDirName);
                                newDir.mkdir();
                                // The archive is unpacked into the new folder and then deleted.
                                // The node's real path is moved to the unpacked folder, and the
                                // folder is flagged as having contents.
                                ZipTools.unzip((String)(htmlFileNames.elementAt(i)),
                                               newDirName + File.separator, true);
                                //delete the uploaded archive
                                File zipFile = new File( (String)htmlFileNames.elementAt(i));
                                if (zipFile.exists()) {
                                  zipFile.delete();
                                }

                                props.put("jrs.node_real_path", newDirName);

                                folderWithContents = true;
                              }


                            }
                          }

                          // clientInitFlag is always "3", so the reply block below always runs.
                          String clientInitFlag = String.valueOf(3);
                          String uid = getUser(request);
                          String newFolderPath = (String)props.get("jrs.path");
                          props.put("jrs.folder_with_contents", String.valueOf(folderWithContents));
                          // Permission settings taken from the form fields are saved for the user.
                          // When any exist, they are attached to the properties as
                          // jrs.permission_values.
                          Hashtable[] propsPermissions = servletOperation.savePropPermission(uid, props);
                          boolean archive = APIUtil.getBoolean((String)props.get("jrs.archive_new_version"), false);
                          // A request to archive a new version removes jrs.need_maxversion, so
                          // addFolder sees only one versioning instruction.
                          if (archive) { //uniform the archive flag.
                            props.remove("jrs.need_maxversion");
                          }

                          if (clientInitFlag != null)
                          {
                            JRStringBufferPrintWriter bw = getWriter(response);
                            if (propsPermissions != null) {
                              props.put("jrs.permission_values", propsPermissions);
                            }
                            try
                            {
                              props.put("jrs.node_no_real_path", "true");
                              // A null result from addFolder means nothing was deployed. On
                              // success the reply script calls parent.newFolder_display. The full
                              // path is built so that the root gives "/r" and the folder "/a"
                              // gives "/a/r".
                              if (rptServer.getResourceManager().addFolder(uid, newFolderPath, props) != null) {
                                bw.println("The resource has been deployed successfully.");
                                String nodename = (String) props.get("jrs.node_name");
                                String parentFullname = "";
                                if (!newFolderPath.equals("/"))
                                  parentFullname = newFolderPath + "/" + nodename;
                                else
                                  parentFullname = newFolderPath + nodename;

                                bw.println(
                                    "<script language='JavaScript' type='text/javaScript'>");
                                bw.println("parent.newFolder_display('" +
                                           HttpUtil.encodeEsc(newFolderPath) +
                                           "', '" + escapeJsString(nodename) + "', '" +
                                           HttpUtil.encodeEsc(parentFullname) + "');");
                                bw.println("</script>");
                              }
                              else {
                                ServiceLogger.logError(3680120, props.get("jrs.node_name"), 3);
                                bw.println("The resource has not been deployed.");
                              }
                            }
                            catch (NoPrivilegeException noprives)
                            {
                              // A permission failure is written into the page body as text, not
                              // sent as a 403 status.
                              bw.print("Access Denied! " + HtmlEncoder.encode(newFolderPath));
                            }
                            catch (Exception ex)
                            {
                              ServiceLogger.logError(ex, 2);
                              bw.println("The resource has not been deployed.");
                            }
                            bw.close();
                          }
                          try {
                            // The upload folder is deleted after the reply has been written. After
                            // that the parser is destroyed and the request stream is closed.
                            CSUtil.deleteUploadedFiles(dirName);
                          }
                          catch (SecurityException ex2) {
                            servletOperation.sendError(request, response, 500,
                                                       ex2.getMessage(), null);
                            ServiceLogger.logError(ex2, 2);
                          }
                          parser.destroy();
                          in.close();
                        }
                    }
                    else
                    {
                        viewerHandler.responseUploadFile(request, response, null);
                    }
                }
            }
        }
        catch (NoPrivilegeException ep)
        {
            // POST failures map to the same statuses as in doGet. Here a failed queue wait is
            // logged at level 3.
            servletOperation.sendError(request, response, 403, JSvrResource.getMessage("SLT_ERR_4"), null);
        }
        catch (RptServerException ex)
        {
            if (ex.getOriginalThrowable() instanceof NoPrivilegeException)
                servletOperation.sendError(request, response,
                                           403, JSvrResource.getMessage("SLT_ERR_4"), null);
            else
            {
                servletOperation.sendError(request, response, 500, ex.getMessage(), null);
                ServiceLogger.logError(ex, 2);
            }
        }
        catch (TooManyUsersException ex)
        {
            servletOperation.sendError(request, response, 406, ex.getMessage(), null);
            ServiceLogger.logError(ex, 2);
        }
        catch (TooManyReportsException ex)
        {
            if (rptServer.isRunningQueue())
            {
                // Directly wait in Queue to run the task.
                try
                {
                    servletOperation.generateWaitInQueue(request, response, false, queryString);
                }
                catch (Exception ex1)
                {
                    ServiceLogger.logError(ex1, 3);
                }
            }
            else
            {
                servletOperation.sendError(request, response, 500, ex.getMessage(), null);
                ServiceLogger.logError(ex, 2);
            }
        }
        catch (TooManyTimesException ex)
        {
            servletOperation.sendError(request, response, 500, ex.getMessage(), null);
            ServiceLogger.logError(ex, 2);
        }
        catch (IOException ex)
        {
            // As in doGet, I/O failures are reported as 500 and then rethrown to the container.
            servletOperation.sendError(request, response, 500, ex, null);
            ServiceLogger.logError(ex, 2);
            //just pass it to web server
            throw ex;
        }
        catch (Throwable th)
        {
            servletOperation.sendError(request, response, 500, th, null);
            ServiceLogger.logError(th, 2);
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the check. The
     * separator added to the base stops a sibling such as /fonts2/a from passing as inside /fonts.
     */
    private static boolean isInsideFolder(File folder, String name) throws IOException
    {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String target = new File(folder, name).getCanonicalPath();
        return target.startsWith(base);
    }

    private static String escapeJsString(String s)
    {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            }
            else {
                String h = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = h.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(h);
            }
        }
        return sb.toString();
    }

    /**
     * return the servlet info
     * @return the servlet info
     */
    public String getServletInfo()
    {
        return "JRServlet 1.1";
    }

    /**
     * Stops the server and destroys the servlet.
     */
    public void destroy()
    {
        // stop and super.destroy are guarded separately, so a failing shutdown does not prevent
        // the servlet from being destroyed.
        ServiceLogger.logEvent(4680121, 4);
        try
        {
            stop();
        }
        catch (Throwable th)
        {
            ServiceLogger.logError(th, 2);
        }
        try
        {
            super.destroy();
        }
        catch (Throwable th2)
        {
            ServiceLogger.logError(th2, 2);
        }
        ServiceLogger.logEvent(4680122, 4);
    }

    public void restart()
    {
        try
        {
            ServiceLogger.logEvent(4680123, 4);
            // serverRunning becomes true only if restartServer returns without throwing. Failures
            // are logged and not rethrown.
            HttpUtil.restartServer();
            serverRunning = true;
            ServiceLogger.logEvent(4680124, 4);
        }
        catch (Throwable th)
        {
            ServiceLogger.logError(th, 2);
        }
    }

    public void stop()
    {
        try
        {
            ServiceLogger.logEvent(4680125, 4);
            // serverRunning becomes false only if shutdownServer returns without throwing.
            HttpUtil.shutdownServer();
            serverRunning = false;
            ServiceLogger.logEvent(4680126, 4);
        }
        catch (Throwable th)
        {
            ServiceLogger.logError(th, 2);
        }
    }

    public HttpRptServer getHttpRptServer()
    {
        return rptServer;
    }

    public ServletOperation getServletOperation(){
        return servletOperation;
    }

    /**
     * These accessors forward to the resource manager, so they need rptServer, which init sets.
     */
    public String getTempDir(){
        return rptServer.getResourceManager().getTempDir();
    }

    public String getHistDir() {
            return rptServer.getResourceManager().getHistDir();
    }

    public String getHistFile(String relRepDir) {
            return rptServer.getResourceManager().getHistFile(relRepDir);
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

    private void processCommand( String pathInfo, String queryString, boolean get,
                                 HttpServletRequest request, HttpServletResponse response)
        throws Throwable
    {
        String cmd = null;
        Properties parameters = null;

        // The JRServlet header is set on every response that reaches command processing, before
        // anything is written.
        response.setHeader("JRServlet", "true");
        if (pathInfo == null || pathInfo.length() == 0) {
          pathInfo = "/";//not allow null
        }
        // An empty query string means the parameters are read from the request, which covers
        // urlencoded POST bodies when readPostQuery is false. Otherwise the query string is parsed
        // directly.
        if (queryString == null || queryString.length() == 0) {
            queryString = "";
            parameters = HttpUtil.getParameters(request);
        }
        else {
          parameters = CSUtil.parseQuery(queryString);
        }
        String versionNumber = null;
        versionNumber = (String) parameters.get("jrs.version_number");
        // CSUtil.parseInt is given -1 as the default for jrs.version_number. checkPermission
        // treats -1 as "no version".
        int verNo = CSUtil.parseInt(versionNumber, -1);
        cmd = (String) parameters.get("jrs.cmd");
        // "cmd" takes priority over "jrs.cmd", and the result is trimmed and lower-cased. For
        // example, jrs.cmd=Foo together with cmd=" JRS.Logout " gives "jrs.logout".
        if (parameters.get("cmd") != null) {
            cmd = (String) parameters.get("cmd");
        }

        if (cmd != null)
          cmd = cmd.trim().toLowerCase();
        ServiceLogger.logEvent(6680127, new String[] {
                               cmd, pathInfo,
                               ServerUtil.filterLogSecretInfo(queryString),
                               ServerUtil.filterLogSecretInfo("" + parameters)},
                               6);
        if (cmd == null || cmd.length() == 0)
        {
          // Without a command, paths that need no login are answered before the login check.
          if (webHandler.responseUnauthSpecialPaths(pathInfo, parameters, request, response)) {
            return;
          }
        }

        boolean checkLoginOk = rptServer.getHttpUserSessionManager().
            checkLogin(request, response, rptServer.getResourceManager().getRealm(), parameters);
        if (!checkLoginOk)
        {
          // A logout whose login check fails gets a bare 200, because the user is already logged
          // out.
          if (cmd != null && cmd.equals("jrs.logout")) { //log out sucessfully
            response.setStatus(200);
            return;
          }
          rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(
              request, response, authScheme, rptServer.getResourceManager().getRealm());
          return;
        }

        // Any path that contains "_vti_" is answered with a message page and status 200, after the
        // login check.
        if (pathInfo.indexOf("_vti_") > -1)
        {
            servletOperation.sendError(request, response, 200, JSvrResource.getMessage("SLT_ERR_42") + "!", parameters);
            return;
        }

        // The special commands are answered before wait handling and before path resolution.
        if (handleSpecialCommand(cmd, parameters, get, request, response)) {
            return;
        }

        // A wait command is replaced by the command in jrs.cmd1, which is written back as jrs.cmd.
        // This replacement is not trimmed or lower-cased. A missing jrs.cmd1 gets 403 for client
        // applications and a 200 message page for browsers.
        if ( (cmd != null)
            &&
            (cmd.equalsIgnoreCase("jrs.wait_user")
            || cmd.equalsIgnoreCase("jrs.wait_report")))
        {
            // the command to run after waiting is carried in jrs.cmd1
            cmd = (String) parameters.get("jrs.cmd1");
                if (cmd == null) {
                    if (HttpUtil.isJRClient(request, parameters)) {
                        servletOperation.sendError(request, response, 403,
                            JCliResource.getMessage("CS_MSG_152"), null);

                    }
                    else {
                        servletOperation.sendErrorNoRetcodeMessage(request, response, 200,
                            JCliResource.getMessage("CS_MSG_152"), null, null);
                    }
                    return;
                }
                else {
                  parameters.put("jrs.cmd", cmd);
                }
        }


        // Special paths are tried only when the request has no command.
        if ( (cmd == null || cmd.length() == 0)
            && webHandler.responseSpecialPaths(pathInfo, parameters, request, response))
        {
            return; //return immediately for responsing special resource path names
        }
        //resolve the resource path from jrs.path, jrs.catalog, jrs.report or the path info.

        String path = (String) parameters.get("jrs.path");
        if (path == null || path.length() == 0)
        {
            String catalog_path = (String) parameters.get("jrs.catalog");
            if (catalog_path != null && catalog_path.length() > 0)
            {
                catalog_path = catalog_path.substring(0,catalog_path.lastIndexOf("/"));

                path = catalog_path;
            }
            else
            {
                String report_name = (String) parameters.get("jrs.report");
                if (report_name != null && report_name.length() > 0)
                {
                    report_name = report_name.substring(0,report_name.lastIndexOf("/"));
                    path = report_name;
                }
                else
                {
                    path = pathInfo;
                }
            }
        }

        // The decoded path is used for the permission check. The handlers get the undecoded path
        // info and query string through the web_handler_* parameters.
        String real_path = HttpUtil.decodeEsc(path);
        parameters.put("web_handler_path", pathInfo);
        parameters.put("web_handler_query", queryString);
        parameters.put("isConvertedServletPath", convertedServletPath ? "true" : "false");

        // For client applications, "/" is mapped to /USERFOLDERPATH/ followed by the user id. The
        // permission checked is the command, or the HTTP method when there is no command.
        if (HttpUtil.isJRClient(request, parameters))
        {
          UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
          String userId = session.getUserID();
          if (real_path.equalsIgnoreCase("/"))
          {
            real_path = "/USERFOLDERPATH/" + userId;
          }
          boolean isPermission = checkPermission(session.getRealm(), session.getUserID(), real_path, verNo, cmd == null ? request.getMethod() : cmd);

          if (!isPermission) {
              sendError(request, response, 403, JSvrResource.getMessage("SLT_ERR_4") + real_path, parameters);
              return;
          }

          viewerHandler.doCommand(cmd, parameters, get, request, response);
        }
        else {
              webHandler.doCommand(cmd, parameters, get, request, response);
        }
        //remove obsolete temp results
        rptServer.getTempResultOwnerManager().removeOwnersIfTimeout();
    }

    /**
     * A version of -1 uses the check without a version. Any other value checks that particular
     * version of the resource.
     */
    private boolean checkPermission(String realm, String userId, String resPath, int versionNum, String permission) {
      if (versionNum == -1) {
        return rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, userId, resPath, permission);
      }
      else {
        return rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, userId, resPath, versionNum, permission);
      }

    }

    /**
     * Returns false when the request has no session. Otherwise the session manager is asked
     * whether this session id is waiting.
     */
    private boolean isUserWaiting(HttpServletRequest request) {
        UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
        if (session == null) {
            return false;
        }
        else {
            boolean isWait = rptServer.getHttpUserSessionManager().isWait(session.getID());
            return isWait;
        }
    }

    private boolean handleSpecialCommand(String cmd, Properties params, boolean get,
                                         HttpServletRequest request, HttpServletResponse response) throws Throwable
    {
        // Returns true only when one of the listed commands was answered. processCommand then
        // stops. cmd has already been lower-cased, which is why the exact match on
        // jrs.build_number works.
        boolean isDealed = false;
        if (cmd != null)
        {
            if (cmd.equalsIgnoreCase("jrs.main_frame"))
            {
                webHandler.responseMainFrame(request, response);
                isDealed = true;
            }
            else if (cmd.equalsIgnoreCase("jrs.logout"))
            {
              servletOperation.responseLogout(request, response, params);
              isDealed = true;
            }
            else if (cmd.equalsIgnoreCase("jrs.get_dhtml_page"))
            {
              webHandler.responseGetDhtmlPage(request, response, params);
              isDealed = true;
            }
          else if (cmd.equals("jrs.build_number"))
          {
              servletOperation.returnBuildNumber(request, response, params);
              isDealed = true;
          }
            else if (cmd.equalsIgnoreCase("jrs.is_wait_user"))
            {
                returnIsWaitUser(request, response);
                isDealed = true;
            }
            else if (cmd.equalsIgnoreCase("jrs.ftp_param_validation"))
            {
                validateFtpParams(request, response, params);
                isDealed = true;
            }
        }

        return isDealed;
    }

    private void validateFtpParams(HttpServletRequest request,
                                   HttpServletResponse response,
                                   Properties params)
      throws Exception
    {
      try {
        // The result of FTPUtils.checkValidation is sent as plain text with status 200. An I/O
        // failure while writing is only logged.
        String msg = String.valueOf(FTPUtils.checkValidation(params));
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentLength(msg.length());
        PrintWriter wr = response.getWriter();
        wr.print(msg);
        wr.flush();
        wr.close();
      }
      catch (IOException ex) {
        ServiceLogger.logError(ex);
      }
    }

    public PathInfo getRptPathInfo( HttpServletRequest request, HttpServletResponse response,
                                    Hashtable parameters, String path)
        throws Exception
    {
        String errorInfo = null;
        String user = getUser(request);
        // A jrs.uid parameter replaces the session user for this lookup.
        String specialUser = (String)parameters.get("jrs.uid");
        if(specialUser != null && user != specialUser) {
            user = specialUser;
        }

        PathInfo pathInfo = rptServer.getResourceManager().getPathInfo(user, path);
        if(pathInfo.isReport())
        {
            String name = pathInfo.getName();
            String parentPath = pathInfo.getParentPath();
            String parentRealPath = rptServer.getResourceManager().
                    getPathInfo(user, parentPath).getRealPath();
            String realPath = pathInfo.getRealPath();
            // For a report, a parent folder with a real path while the report itself has none
            // means the report exists only virtually. Any path that is not a report is also an
            // error.
            if(parentRealPath != null && realPath == null)//parent path is real, but report is virtual.
            {
                errorInfo = JSvrResource.getMessage("SLT_ERR_19", new String[] {name, parentPath});
            }
        }
        else
        {
            errorInfo = JSvrResource.getMessage("SLT_ERR_20", path);
        }
        if(errorInfo != null)
        {
            // Errors are answered with 404 and logged, and the method returns null. Callers have
            // to stop when they get null because the response has already been sent.
            servletOperation.sendError(request, response, 404, errorInfo, parameters);
            ServiceLogger.logAccessFailEvent(getRealm(),user,getSessionId(request),errorInfo,4);
            return null;
        }

        return pathInfo;
    }

    public PathInfo getNewRptPathInfo( HttpServletRequest request, HttpServletResponse response,
                                    Hashtable parameters, String path)
        throws Exception
    {
        String errorInfo = null;
        String user = getUser(request);
        String specialUser = (String)parameters.get("jrs.uid");
        if(specialUser != null && user != specialUser) {
            user = specialUser;
        }

        PathInfo pathInfo = rptServer.getResourceManager().getPathInfo(user, path);
        if(pathInfo.isReport())
        {
            String name = pathInfo.getName();
            String realPath = pathInfo.getRealPath();
            // Unlike getRptPathInfo, any report without a real path is an error here, whatever its
            // parent folder has.
            if(realPath == null) {
                errorInfo = JSvrResource.getMessage("SLT_ERR_19", new String[] {name});
            }
        }
        else
        {
            errorInfo = JSvrResource.getMessage("SLT_ERR_20", path);
        }
        if(errorInfo != null)
        {
            servletOperation.sendError(request, response, 404, errorInfo, parameters);
            ServiceLogger.logAccessFailEvent(getRealm(),user,getSessionId(request),errorInfo,4);
            return null;
        }

        return pathInfo;
    }

    public PathInfo getRptPathInfo( HttpServletRequest request, HttpServletResponse response,
                                    Hashtable parameters)
        throws Exception
    {
        return getRptPathInfo(request, response, parameters, getPathInfo(request));
    }

    public String getPathInfo( HttpServletRequest request)
        throws Exception
    {
        // A missing or empty path info becomes "/". A path info is decoded only when
        // convertedServletPath is set.
        String pathInfo = request.getPathInfo();
        if (pathInfo == null || pathInfo.length() == 0){
            pathInfo = "/";
        }else if(convertedServletPath){
            pathInfo = HttpUtil.decodeEsc(pathInfo);
        }

        return pathInfo;
    }

    public PathInfo getNewRptPathInfo( HttpServletRequest request, HttpServletResponse response, Hashtable parameters)
        throws Exception
    {
        return getNewRptPathInfo(request, response, parameters, getPathInfo(request));
    }

    public String getQueryString( HttpServletRequest request)
        throws Exception
    {
        String queryString = request.getQueryString();
        if(!isMyServer && (queryString == null || queryString.length() == 0))
        {
            queryString = HttpUtil.decodeEsc(queryString);
        }

        return queryString;
    }

    public void returnIsWaitUser(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        String retstr = null;
        // Reports true only when the user's session is waiting and ServerEnv.isSpecialUser() also
        // holds.
        if (isUserWaiting(request) && ServerEnv.isSpecialUser())
        {
            retstr = "isWaitUser=true";
        }
        else
        {
            retstr = "isWaitUser=false";
        }
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentLength(retstr.length());
        JRStringBufferPrintWriter writer = getWriter(response);
        writer.println(retstr);
        writer.close();
    }

    /**
     * Synchronized on the instance, so two requests to one servlet never parse the same template
     * at the same time. Any "MSIE" in the User-Agent header selects the _IE variant. The
     * appletType parameter hides the field of the same name.
     */
    public synchronized Token[] getToAppletTmpl( HttpServletRequest request,
                                                 HttpServletResponse response,
                                                 int appletType)
        throws IOException
    {
        String name = null;
        String userAgentStr = null;
        boolean isMSER = false;
        userAgentStr = request.getHeader("User-Agent");
        if ( (userAgentStr != null) && (userAgentStr.indexOf("MSIE") >= 0))
            isMSER = true;

        Token[] tokens = null;
        switch (appletType)
        {
            case 2:
                    name = (isMSER ? "toPlugIn12_IE.tpl" :
                            "toPlugIn12_NS.tpl");
                break;
            case 3:
                    name = (isMSER ? "toPlugIn13_IE.tpl" :
                            "toPlugIn13_NS.tpl");
                break;
            default:
                name = "toApplet.tpl";
        }

        tokens = (Token[])templateCache.get(name);
        if(tokens != null)
        {
            return tokens;
        }

        // Templates are read from lib/pages under the server home path. A missing file gets a 500
        // reply and null is returned.
        File f = new File(rptServer.getServerEnv().getHomePath() + "lib" + File.separator + "pages" + File.separator + name);
        if (!f.exists() || !f.isFile())
        {
            servletOperation.sendError(request, response, 500,
                          JSvrResource.getMessage("SLT_ERR_30", f), null);

            return null;
        }
        Vector vector = new Vector();
        try
        {
            DataInputStream ds = new DataInputStream(new FileInputStream(f));
            // The file is read byte by byte, and each byte becomes one char. Text between two '$'
            // becomes a tag whose key includes both '$'. For example, "a$X$b" gives a literal "a",
            // the tag for "$X$", and a literal "b".
            int c = -1; //-1 indicates "end of stream"
            StringBuffer buf = new StringBuffer();
            do
            {
                c = ds.read();
                if(c == -1)
                {
                    // A literal token is added at end of file even when the buffer is empty, so a
                    // template that ends with a tag gets a trailing empty literal.
                    if(buf != null)vector.addElement(new Token(0, buf.toString()));
                        break;
                }
                else if(c != '$')buf.append((char)c);
                else
                {//"$...$" is tag:
                    if(buf.length() > 0){vector.addElement(new Token(0, buf.toString()));buf.setLength(0);}
                        buf.append((char)c);

                    do
                    {
                        c = ds.read();
                        if(c == -1)break;
                        if(c != '$')buf.append((char)c);
                        else
                        {
                            buf.append((char)c);
                            break;
                        }
                    }
                    while(true);
                    // An unclosed '$' or a tag missing from ServletUtil.tokenType throws. The
                    // catch then replies 500 and returns null, and nothing is cached.
                    if(c == -1)throw new IOException(JSvrResource.getMessage("SLT_ERR_31", buf.toString()));
                    String key = buf.toString();
                    Integer type = (Integer)ServletUtil.tokenType.get(key);
                    if(type == null)throw new IOException(JSvrResource.getMessage("SLT_ERR_32", key));

                    vector.addElement(new Token(type.intValue(), null));
                    buf.setLength(0);
                }
            }while(true);
            ds.close();
        }
        catch(IOException ex)
        {
            ServiceLogger.logError(1680128, f, 4);

            servletOperation.sendError(request, response, 500,
                                   JSvrResource.getMessage("SLT_ERR_33", new String[] {f.toString(),
                                   ex.getMessage()}), null);
            return null;
        }

        tokens = new Token[vector.size()];
        vector.copyInto(tokens);
        // Only a successful parse is cached. Later calls return the same array without copying it.
        templateCache.put(name, tokens);

        return tokens;
    }

    public String getBase( HttpServletRequest request, boolean isSecure)
        throws Exception
    {
        // A secure server gets the base URL with the path, otherwise without it. Both pass
        // !convertedServletPath.
        return isSecure ? HttpUtil.getBase(request, !convertedServletPath) :
                          HttpUtil.getBaseNoPath(request, !convertedServletPath);
    }

    public String getBaseQ( HttpServletRequest request, boolean isSecure)
        throws Exception
    {
        return isSecure ? HttpUtil.getQueryBase(request, !convertedServletPath) :
                          HttpUtil.getQueryBaseNoPath(request, !convertedServletPath);
    }

    public String getBaseFullURL(HttpServletRequest request) {
            String base = request.getScheme() + "://" + request.getServerName() +
                              ":" + request.getServerPort() +
                              HttpUtil.getQueryBase(request, !convertedServletPath);
            return base;
    }

    public File getFile(HttpServletRequest request)
        throws Exception
    {
        File file = null;
        String user = getUser(request);
        String realPath = rptServer.getResourceManager().getPathInfo(user, getPathInfo(request)).getRealPath();
        // Returns null when the user's path has no real file behind it.
        if(realPath != null)file = new File(realPath);
        return file;
    }

    public static Vector getElements(String str, String delims)
    {
        // A null input returns null and an empty string returns an empty Vector. Adjacent
        // delimiters never produce empty elements.
        if(str == null)return null;
            StringTokenizer st = new StringTokenizer(str, delims);
            Vector v = new Vector();
        while(st.hasMoreElements())
        {
            String s = (String)st.nextElement();
            v.addElement(s);
        }
        return v;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public String getSessionId(HttpServletRequest request)
    {
        // getSession(false) never creates a session, so a request without one returns null.
        HttpSession session = request.getSession(false);
        if (session == null)
            return null;
        else
            return session.getId();
    }

    public String getUser(HttpServletRequest request)
        throws Exception
    {
        String user = null;
        // Never returns null. The result is "" when the server is not secure or the request has no
        // session.
        if(isSecure()){
            UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
            if(session != null)user = session.getUserID();
        }

        return user != null ? user : "";
    }

    public static String getRemoteHost(HttpServletRequest request)
    {
        // Returns null when ServerEnv.getRemoteHost is off. A blank host name falls back to the
        // remote address.
        if(!ServerEnv.getRemoteHost)return null;
        String remoteHost = null;
        try{
            remoteHost = request.getRemoteHost();
            if (remoteHost == null || remoteHost.trim().length() == 0)
                remoteHost = request.getRemoteAddr();
        }catch(Exception ex){
            ServiceLogger.logError(ex, 3);
        }
        return remoteHost;
    }

    public void logout( HttpServletRequest request, HttpServletResponse response, Hashtable parameters)
        throws Exception
    {
        rptServer.getHttpUserSessionManager().logout(request);
    }

    public String checkCatRpt( HttpServletRequest request, HttpServletResponse response, Hashtable parameters)
        throws Exception
    {
        return null;
    }

    public JRStringBufferPrintWriter getWriter(HttpServletResponse response)
        throws IOException
    {
        // Each call wraps the response output stream in a new writer. Under the servlet API, a
        // response written this way cannot also use response.getWriter.
        return new JRStringBufferPrintWriter(response, response.getOutputStream(), outputEncoding);
    }

    public boolean isExchangeSortOrder( Object obj1, Object obj2)
    {
        return false;
    }

    public boolean isLargerOrEqual( Object obj1, Object obj2)
    {
        return false;
    }

    public boolean isLessOrEqual( Object obj1, Object obj2)
    {
        return false;
    }

    public void setExternalQueriable(JRExternalQueryRunner eqr)
    {
        // The runner is also registered with ExternalQueriableManager, not only stored in this
        // field.
        externalQueriable = eqr;
        ExternalQueriableManager.put(eqr);
    }

    public JRExternalQueryRunner getExternalQueriable()
    {
        return externalQueriable;
    }

    public int getAppletType()
    {
        return appletType;
    }

    public String getCodebase() {
        return codebase;
    }

    public void setDeployTempDir(String tempDir) {
        deployTempDir = tempDir;
    }

    public String getDeployTempDir() {
        return deployTempDir;
    }

    public int getInitflag() {
      // Returns the init call counter, not a success flag.
      return initCount;
    }

    public String getFontDir() {
      return "font";
    }
    public String getFontPath(){
      return ServerEnv.getFontPath();
    }

  protected void sendError(HttpServletRequest request, HttpServletResponse response,
                                   int reasonCode, Hashtable parameters) {
    // Client applications get "HTTP " plus the status code as their message. Browsers get no
    // message text.
    JRServlet.this.sendError(request, response, reasonCode,
        HttpUtil.isJRClient(request, parameters) ? "HTTP " + reasonCode : null, null);
    }

    protected void sendError(HttpServletRequest request, HttpServletResponse response,
                                   int reasonCode, String err_info, Hashtable parameters) {
        sendError(request, response, reasonCode, err_info, null, parameters);
    }

    protected void sendError(HttpServletRequest request, HttpServletResponse response,
                         int reasonCode, Throwable ex, Hashtable parameters) {
        sendError(request, response, reasonCode, null, ex, parameters);
    }

    protected void sendError( HttpServletRequest request,
                              HttpServletResponse response, int reasonCode,
                              String err_info, Throwable ex, Hashtable parameters)
    {
        // A null message becomes "". When an exception is given, a label and its stack trace are
        // appended.
        String errorInfo = err_info == null ? "" : err_info;//not allow null
        if (ex != null) {
            if (errorInfo != null) {
                errorInfo += " -"+JSvrResource.getMessage("SLT_ERR_65")+": \n";
            }

            errorInfo += APIUtil.getStackTraceString(ex);
        }


        // Client applications get only the status and the encoded message in the JRS-MESSAGE
        // header, with an empty body.
        if (HttpUtil.isJRClient(request, parameters)) {
            response.setStatus(reasonCode);

            response.setHeader("JRS-MESSAGE", HttpUtil.encodeEsc(errorInfo));
            response.setContentLength(0);
        }
        else {
            try {
                // Browsers get the container's error page for any status except 200. A 200 gets an
                // HTML page that shows the message in a pre block.
                if (reasonCode != HttpServletResponse.SC_OK)
                {
                    response.sendError(reasonCode, errorInfo);
                }
                else
                {
                    response.setStatus(reasonCode);
                    response.setContentType("text/html");
                    JRStringBufferPrintWriter bw = JRServlet.this.getWriter(response);

                    JRServlet.this.writePageStart(request, bw, JSvrResource.getMessage("SLT_ERR_66"));

                    bw.println("<b>"+JSvrResource.getMessage("SLT_ERR_67")+"</b><br><pre>");
                    bw.println(errorInfo);
                    bw.println("</pre></body>");
                    bw.println("</html>");
                    bw.close();
                }

            } catch (Throwable thr) {

                ServiceLogger.logError(thr, 2);
            }
        }



        // A failure event is logged only for statuses other than 200, and only when
        // ServiceLogger.isLoggable(0, 5) allows it. Logging cannot stop the reply, because the
        // reply has already been sent.
        if (reasonCode != HttpServletResponse.SC_OK &&
                ServiceLogger.isLoggable(0, 5)
                )
        {
            String user = null;
            try
            {
                user = getUser(request);
            }
            catch (Throwable th)
            {
                ServiceLogger.logError(th, 2);
            }
            ServiceLogger.logAccessFailEvent(rptServer.getResourceManager().getRealm(),
                                             user, getSessionId(request), 4680129, new String[]{"" + reasonCode, "" + errorInfo}, 4);
        }
    }

    protected void printInitFailMsg(HttpServletResponse response)
        throws IOException
    {
        // SLT_ERR_1 is used when init got past ServerEnvBuilder.build at least once, and SLT_ERR_2
        // when it never did.
        String msg = initCount > 0 ? JSvrResource.getMessage("SLT_ERR_1") : JSvrResource.getMessage("SLT_ERR_2");
        response.setStatus(500);
        response.setContentType("text/html");
        JRStringBufferPrintWriter bw = getWriter(response);
        bw.println("<html>");
        bw.println("<head>");
        bw.println("<title>" + JSvrResource.getMessage("SLT_PG_1") + "</title>");
        bw.println("</head>");
        bw.println("<body>");
        bw.println("<small><font face=\"Arial\">");
        bw.println("<h1>500 " + JSvrResource.getMessage("SLT_PG_1") + "</h1><p>");
        bw.println(msg);
        bw.println("<p>");
        bw.println("</font></small>");
        bw.println("</body>");
        bw.println("</html>");
        bw.close();
        ServiceLogger.logError(msg, 2);
    }

    private void writePageStart(HttpServletRequest request, JRStringBufferPrintWriter bw, String pageTitle)
        throws Exception
    {
        writePageHead(request, bw, pageTitle);
    }

    // writes the opening html, head and body tags of an error page
    private void writePageHead(HttpServletRequest request, JRStringBufferPrintWriter bw, String pageTitle)
        throws Exception
    {
        getBaseQ(request, false);
        bw.println("<html>");
        bw.println("<head>");
        bw.println("<title>" + pageTitle + "</title>");
        bw.println("</head>");
        bw.println("<body>");
    }

    public String getJspPath() {
      // Reads jsp_path from the web handler's redirect properties, so it needs webHandler, which
      // init creates.
      return (String) webHandler.redirectProps.get("jsp_path");
    }
}
