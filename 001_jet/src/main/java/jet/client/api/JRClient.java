package jet.client.api;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.JCliResource;
import jet.client.api.misc.ScriptFileSubmitView;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.util.APIConst;
import jet.net2.Authenticator;
import jet.net2.www.protocol.http.HttpURLConnection;
import jet.util.Base64;
import java.util.StringTokenizer;
import java.io.InputStream;
import java.util.Locale;
import jet.cs.CSMail;
import jet.cs.JRMail;
import jet.cs.ParamCanceledException;
import jet.cs.ParseParamValuesException;
import jet.cs.ui.ParamsDialog;
import jet.cs.ui.ParamsTookit;
import java.net.URLDecoder;
import jet.cs.RptSheet;
import java.util.Date;
import jet.cs.Param;
import jet.client.api.misc.JReportClientRunner;
import java.io.FileOutputStream;
import jet.util.EncodingSupport;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.security.Provider;
import java.security.Security;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import jet.client.api.misc.JCliCompletedPublishRecord;
import jet.client.api.misc.JCliCompletedResultRecord;

/**
 * Every member is static, so the connection state below is shared by all callers in the JVM:
 * changing the user, the proxy, the SSL flag or the method default affects every later request
 * from any thread or window.
 */
public class JRClient {

    /**
     * Values handed to setShowInfoLevel; they are single bits (or zero), so they can be OR-ed into
     * one mask such as vDebug | vError.
     */
    public static final int vOff = 0x00000000;
    public static final int vDebug = 0x00000001;
    public static final int vError = 0x00000004;
    /**
     * Default authenticator installed into jet.net2.Authenticator by the static block; getJRAuth
     * gives package code and subclasses access to the same object.
     */
    static JRAuth authenticator;
    static JRClient instance;
    /**
     * Maps each connection being opened to an AuthInfo holding the caller's frame and the two
     * flags of openAuthenticatedConnection; the entry is put just before connect and removed right
     * after it returns.
     */
    static final Hashtable authInfoByConnection;
    /**
     * Key handed to removeAuthInfoFromCache during logout; clear resets it to null together with
     * the credentials.
     */
    static String authCacheKey;
    static String cachedUrl;
    /**
     * Login credentials; the setters turn null into the empty string, and the four-argument login
     * treats a non-empty user as an open session that must be logged out first.
     */
    static String user;
    static String password;
    static String proxyUser;
    static String proxyPassword;
    static String proxyCachedUrl;
    /**
     * Chooses whether getProxyHost and getProxyPort read the https or the http proxy properties;
     * it changes only through setSSL.
     */
    private static boolean useHttps;
    private static boolean credentialsChanged;
    /**
     * When true, getConnection sets every new HTTP connection to POST and
     * openAuthenticatedConnection moves the URL query of such a connection into the request body.
     */
    private static boolean usePostMethod;
    /**
     * Stored by setKeepAlive and returned by getKeepAlive; it starts as true in the static block.
     */
    private static boolean keepAlive;
    /**
     * Backs isNoLoginDialog and setNoLoginDialog; it starts as false.
     */
    private static boolean updateFlag;
    // the classes of the tables that the server's servlet writes back (permissions, trays, parsed scripts)
    private static final ObjectInputFilter replyFilter = ObjectInputFilter.Config.createFilter(
            "java.util.Hashtable;java.util.Map$Entry;java.util.Vector;java.lang.String;java.lang.Object;!*");

    /**
     * Runs once when the class loads: installs the authenticator, resets all shared state, then
     * registers the server task classes and checks the environment. The last two steps are each
     * wrapped in a catch of Throwable, so a failure there is only logged and class initialisation
     * still completes.
     */
    static 
    {
        authenticator = new JRAuth();
        Authenticator.setDefault(authenticator);
        instance = new JRClient();
        authInfoByConnection = new Hashtable(8);
        authCacheKey = null;
        cachedUrl = null;
        user = "";
        password = "";
        proxyUser = "";
        proxyPassword = "";
        useHttps = false;
        credentialsChanged = false;
        usePostMethod = false;
        keepAlive = true;
        updateFlag = false;
        { 
	        try {
	            // Associates each task type constant with a task class name through
	            // CustomTaskManager. All six registrations share one try, so if one throws, the
	            // later ones are skipped and the error is logged as a warning.
	            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_UPDATE, "jet.server.schedule.jrtasks.UpdateRptTask", null);
	            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_DISK, "jet.server.schedule.jrtasks.PublishToDiskTask", null);
	            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_MAIL, "jet.server.schedule.jrtasks.SendJRMailTask", null);
	            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_PRINT, "jet.server.schedule.jrtasks.PrintRptTask", null);
	            CustomTaskManager.registerCustomTask(APIConst.P_TASK_PUBLISH, "jet.server.schedule.jrtasks.PublishRptTask", null);
	            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_VALUE_TRIGGER, "jet.server.schedule.jrtasks.ValueTriggerTask", null);
	        }
	        catch(Throwable t) {
	            JDebug.WARNING(t);
	        }
	        try {
	            // The environment check runs with a null argument after the registrations; any
	            // failure is logged the same way and does not stop class loading.
	            Env.checkEnv(null);
	        }
	        catch(Throwable t) {
	            JDebug.WARNING(t);
	        }
        }
    }

    /**
     * Set the level of information shown.
     * @param inputLevel, int
     */
    public static void setShowInfoLevel(int inputLevel)
    {
        // OR-ing with 0 leaves the value unchanged, so a combined mask such as vDebug | vError (1
        // | 4 = 5) reaches JDebug exactly as the caller built it.
        JDebug.setDebugLevel(0 | inputLevel);
    }

    /**
     * Set the log file. An empty name or a directory ending with "\" uses "JReport.log".
     * @param inputFile, String
     */
    public static boolean setLogFile(String inputFile)
    {
        // The result is true on every path; the method reports no failure to open or write the
        // log.
        boolean result = true;
        // A null name is passed straight to JDebug.setLog without any default being applied.
        if(inputFile == null)
        {
            JDebug.setLog(inputFile);
            return result;
        }
        if(inputFile.equals(""))
        {
            // An empty name becomes the default file name, relative to the working directory.
            inputFile = "JReport.log";
        } else
        {
            // Finds the last backslash; for "C:\logs\" the text after it is empty, so the name
            // becomes "C:\logs\JReport.log". A name with no backslash gives idx -1, substring(0)
            // is the whole non-empty name, and it is kept unchanged.
            int idx = inputFile.lastIndexOf("\\");
            if(inputFile.substring(idx + 1, inputFile.length()).equals(""))
                inputFile = inputFile.substring(0, idx) + "\\JReport.log";
        }
        JDebug.setLog(inputFile);
        return result;
    }

    public static boolean getKeepAlive()
    {
        return keepAlive;
    }

    public static void setKeepAlive(boolean inputKeepAlive)
    {
        keepAlive = inputKeepAlive;
    }

    public static boolean ifUsePostAsDefaultMethod()
    {
        return usePostMethod;
    }

    public static void useGetAsDefaultMethod()
    {
        usePostMethod = false;
    }

    public static void usePostAsDefaultMethod()
    {
        // Only the default changes; connections already created keep the method they were given.
        usePostMethod = true;
    }

    /**
     * Close the connection.
     * @param aConn, URLConnection
     */
    public static void close(URLConnection aConn)
    {
        // Closes by connection type: the jet.net2 connection class, tested first, has its input
        // stream closed, and a plain java.net HttpURLConnection is disconnected; other connection
        // types are left as they are. Every error is logged rather than thrown, so close can be
        // used in cleanup code without its own try.
        try
        {
            if(aConn instanceof HttpURLConnection)
                aConn.getInputStream().close();
            else
            if(aConn instanceof java.net.HttpURLConnection)
                ((java.net.HttpURLConnection)aConn).disconnect();
        }
        catch(Throwable t)
        {
            JDebug.WARNING(t);
        }
    }

    /**
     * Open a connection; the part before "?" is escaped, the query is kept as it is.
     * @param inputFrame, Frame
     * @param inputUrl, String
     */
    public static URLConnection openConnection(Frame inputFrame, String inputUrl)
            throws MalformedURLException, IOException
    {
        // The URL must contain "?": only the part before it goes through replWithEsc, keeping the
        // listed punctuation, and the query from "?" onward is appended as given. With no "?",
        // indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
        int idx = inputUrl.indexOf("?");
        String s = CSUtil.replWithEsc(inputUrl.substring(0, idx), ".=_-|;&<>$/:?\"") + inputUrl.substring(idx);
        return openConnection(inputFrame, new URL(s));
    }

    public static URLConnection openConnection(Frame inputFrame, URL inputUrl) throws IOException
    {
        // getConnection supplies the user agent and the POST default before the connection is
        // authenticated and connected.
        return openConnection(inputFrame, getConnection(inputUrl));
    }

    public static URLConnection openConnection(Frame inputFrame, URLConnection aConn) throws IOException
    {
        // Defaults the first flag to true and the second to false before the authenticated
        // connect.
        return openConnection(inputFrame, aConn, true);
    }

    public static URLConnection openConnection(Frame inputFrame, URLConnection aConn, boolean inputFlag) throws IOException
    {
        return openAuthenticatedConnection(inputFrame, aConn, inputFlag, false);
    }

    /**
     * Connect with the authentication info registered for the connection. If the server
     * asks to wait, the user is asked whether to wait and the request is sent again with isWait=true.
     * @param inputFrame, Frame
     * @param aConn, URLConnection
     * @param inputFlag1, boolean
     * @param inputFlag2, boolean
     */
    private static URLConnection openAuthenticatedConnection(Frame inputFrame, URLConnection aConn, boolean inputFlag1, boolean inputFlag2)
            throws IOException
    {
        // The returned connection can differ from aConn: a POST rewrite or a wait-and-retry
        // replaces it, so callers must use the return value for headers and the body.
        URLConnection connection = aConn;
        String postData = null;
        if(usePostMethod && (aConn instanceof java.net.HttpURLConnection)
                && "POST".equalsIgnoreCase(((java.net.HttpURLConnection)aConn).getRequestMethod()))
        {
            String s = ((java.net.HttpURLConnection)aConn).getURL().toString();
            int idx = s.indexOf("?");
            // idx > 0 keeps URLs without a query on aConn, and postData stays null so connect
            // writes no body.
            if(idx > 0)
            {
                // move the query into the POST body
                java.net.HttpURLConnection httpConn = (java.net.HttpURLConnection)new jet.net2.URL(new URL(s.substring(0, idx))).openConnection();
                httpConn.setRequestMethod("POST");
                setUserAgent(httpConn);
                httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                postData = s.substring(idx + 1);
                connection = httpConn;
            }
        }
        // The AuthInfo carries the frame and both flags for this connection while it connects, and
        // is removed as soon as connect returns.
        authInfoByConnection.put(connection, new AuthInfo(inputFrame, inputFlag1, inputFlag2));
        connect(connection, postData);
        authInfoByConnection.remove(connection);
        // A "wait" response header of "waituser" or "waitreport" means the server is holding the
        // request; the user is then asked whether to wait for it.
        if(isWaitingForUser(connection) || isWaitingForReport(connection))
        {
            String message;
            if(isWaitingForUser(connection))
                message = JCliResource.getMessage("CS_MSG_147");
            else
                message = JCliResource.getMessage("CS_MSG_148");
            // Without a caller frame a temporary Frame parents the confirmation dialog and is
            // disposed right after the answer.
            Frame frame = inputFrame == null ? new Frame() : inputFrame;
            int answer = ShowMessageDialog.showConfirmDialog(frame, JCliResource.getMessage("CS_MSG_158"), message, 0);
            if(inputFrame == null)
                frame.dispose();
            // Answer 0 is treated as consent: the reply body of the original connection is turned
            // back into a query and the request is resent with isWait=true.
            if(answer == 0)
            {
                BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(aConn.getInputStream()));
                String params = "";
                String s = aConn.getURL().toString();
                String base = s.substring(0, s.indexOf('?'));
                String line;
                while((line = bufferedreader.readLine()) != null)
                    params = params + line + "&";
                String query;
                // Each body line was added with a trailing "&": lines "a=1" and "b=2" give
                // "a=1&b=2&". If isWait=true is already among them only the final "&" is cut;
                // otherwise "isWait=true" is appended, giving "a=1&b=2&isWait=true".
                if(params.indexOf("isWait=true") >= 0)
                    query = params.substring(0, params.length() - 1);
                else
                    query = params + "isWait=true";
                // The retry goes to the base URL, as a POST form when the new connection is HTTP,
                // so connect writes the rebuilt query into the request body.
                URLConnection connection1 = getConnection(new URL(base));
                connection = connection1;
                if(connection1 instanceof java.net.HttpURLConnection)
                {
                    java.net.HttpURLConnection httpConn = (java.net.HttpURLConnection)connection1;
                    httpConn.setRequestMethod("POST");
                    httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection = httpConn;
                }
                connect(connection, query);
            } else
            {
                // On refusal the user sees a message matching the kind of wait, and the held
                // connection is returned without a retry.
                Frame frame1 = inputFrame == null ? new Frame() : inputFrame;
                if(isWaitingForUser(connection))
                    ShowMessageDialog.showMessageDialog(frame1, JCliResource.getMessage("CS_MSG_149"));
                else
                    ShowMessageDialog.showMessageDialog(frame1, JCliResource.getMessage("CS_MSG_150"));
                if(inputFrame == null)
                    frame1.dispose();
            }
        }
        return connection;
    }

    /**
     * Send the data, if any, and read the response header.
     * @param aConn, URLConnection
     * @param inputData, String
     */
    private static void connect(URLConnection aConn, String inputData) throws IOException
    {
        // prepareConnection and finishConnection bracket the exchange; both bodies are empty in
        // this class.
        prepareConnection(aConn);
        // A body is written only for non-empty data; setDoOutput must be set before
        // getOutputStream, and the writer is closed so the whole body is sent before the response
        // is read.
        if(inputData != null && inputData.length() > 0)
        {
            aConn.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(aConn.getOutputStream());
            out.write(inputData);
            out.close();
        }
        // Reading header 0 (the status line for HTTP) forces the request to be sent and the
        // response headers to arrive, so later header reads by callers find them already loaded.
        aConn.getHeaderField(0);
        finishConnection(aConn);
    }

    /**
     * Get the user currently logged in at the server.
     * @param inputFrame, Frame
     * @param inputUrl, String
     */
    public static String getCurrentUser(Frame inputFrame, String inputUrl)
    {
        String result = null;
        // Every error is printed and swallowed, so callers receive null both when the server names
        // no user and when the request fails.
        try
        {
            String s = inputUrl;
            // Any query on the given URL is replaced by the get_current_user command; the user
            // name comes back in the "jrs.currentuser" response header, not in the body.
            int idx = s.indexOf("?");
            if(idx > 0)
                s = s.substring(0, idx);
            URLConnection connection = openConnection(inputFrame, s + "?jrs.cmd=jrs.get_current_user");
            APIUtil.checkResponseOK(connection);
            result = connection.getHeaderField("jrs.currentuser");
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch(ProtocolException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(JRResponseException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static String getUser()
    {
        return user;
    }

    public static void setUser(String inputUser)
    {
        // Null becomes the empty string, so getUser does not return null after a set, and the
        // change flag is raised.
        user = inputUser;
        if(inputUser == null)
            user = "";
        credentialsChanged = true;
    }

    public static void setPassword(String inputPassword)
    {
        password = inputPassword;
        if(inputPassword == null)
            password = "";
        credentialsChanged = true;
    }

    public static String getPassword()
    {
        return password;
    }

    public static void setProxyUser(String inputUser)
    {
        proxyUser = inputUser;
        if(inputUser == null)
            proxyUser = "";
        credentialsChanged = true;
    }

    public static void setProxyPassword(String inputPassword)
    {
        proxyPassword = inputPassword;
        if(inputPassword == null)
            proxyPassword = "";
        credentialsChanged = true;
    }

    /**
     * Forgets the auth cache key and the login credentials; proxy credentials and all other
     * settings are kept.
     */
    private static void clear()
    {
        authCacheKey = null;
        user = "";
        password = "";
    }

    /**
     * setUserAgent, Set the "User-Agent" request property of the connection.
     * @param aConn, URLConnection
     */
    private static void setUserAgent(URLConnection aConn)
    {
        // Every connection created in this class identifies itself with this fixed agent string.
        aConn.setRequestProperty("User-Agent", "JRViewer/1.00 JRClient-API/1.11");
    }

    /**
     * @param aConn, URLConnection
     */
    private static void prepareConnection(URLConnection aConn)
    {
    }

    /**
     * @param inputName1, URLConnection
     */
    private static void finishConnection(URLConnection inputName1) {
    }

    /**
     * The server answers with header "wait" = "waituser" when it waits for the user.
     * @param aConn, URLConnection
     */
    private static boolean isWaitingForUser(URLConnection aConn)
    {
        // Only the exact value "waituser" counts; a missing header or any other value gives false.
        String s = aConn.getHeaderField("wait");
        if(s == null)
            return false;
        if(s.equals("waituser"))
            return true;
        return false;
    }

    /**
     * The server answers with header "wait" = "waitreport" when it waits for a report.
     * @param aConn, URLConnection
     */
    private static boolean isWaitingForReport(URLConnection aConn)
    {
        // Same check as isWaitingForUser against "waitreport"; both read the one "wait" header, so
        // at most one of them is true for a connection.
        String s = aConn.getHeaderField("wait");
        if(s == null)
            return false;
        if(s.equals("waitreport"))
            return true;
        return false;
    }

    /**
     * Set the time-out of socket
     * @param inputSeconds, int
     */
    public static void setSocketTimeout(int inputSeconds)
    {
        // Seconds are converted to milliseconds for jet.net2.URL; 30 sets a socket timeout of
        // 30000 ms.
        jet.net2.URL.setSoTimeout(inputSeconds * 1000);
    }

    /**
     * Get the time-out of socket
     */
    public static int getSocketTimeout()
    {
        // Integer division drops a remainder, so a stored 1500 ms reads back as 1 second.
        return jet.net2.URL.getSoTimeout() / 1000;
    }

    /**
     * Set socket proxy. It will act for all socket connectors later. If host is null, it maens not use proxy.
     * @param inputName1, String
     * @param inputName2, String
     */
    public static void setProxy(String inputName1, String inputName2)
            throws Exception
    {
        // Both values are trimmed and null becomes empty; an empty host with an empty port writes
        // empty strings into the proxy properties.
        String str1;
        String str2;
        if(inputName1 == null)
        {
            str1 = "";
        } else
        {
            str1 = inputName1.trim();
        }
        if(inputName2 == null)
        {
            str2 = "";
        } else
        {
            str2 = inputName2.trim();
        }

        // A non-empty port must parse to 1..65535: "8080" passes, while "0", "70000" or "abc" end
        // in an Exception carrying CLI_ERR_2 and the raw input. The inner Throwable only routes
        // the range failure into the same catch as a parse error.
        if(str2.length() != 0)
        {
            try
            {
                int i = Integer.parseInt(str2);
                if(i <= 0 || i > 65535)
                    throw new Throwable();
            }
            catch(Throwable throwable)
            {
                throw new Exception(JCliResource.getMessage("CLI_ERR_2",inputName2));
            }
        }

        // The same host and port are written for http and https, so getProxyHost and getProxyPort
        // return them whichever way the SSL flag is set.
        Properties pro = System.getProperties();
        pro.put("http.proxyHost", str1);
        pro.put("http.proxyPort", str2);
        pro.put("https.proxyHost", str1);
        pro.put("https.proxyPort", str2);
        System.setProperties(pro);
    }

    /**
     * Get socket proxy host.
     * @return Return Proxy-host
     */
    public static String getProxyHost()
    {
        String str;
        // Reads the https property when SSL is on and the http property otherwise; null when that
        // property was never set.
        if(useHttps)
        {
            str = System.getProperty("https.proxyHost");
        } else
        {
            str = System.getProperty("http.proxyHost");
        }
        return str;
    }

    /**
     * Get socket proxy port.
     * @return Return Proxy-port
     */
    public static String getProxyPort()
    {
        String str;
        if(useHttps)
        {
            str = System.getProperty("https.proxyPort");
        } else
        {
            str = System.getProperty("http.proxyPort");
        }
        return str;
    }

    /**
     * @param url
     */
    public static URLConnection getConnection(URL url) throws IOException
    {
        // Opens through jet.net2.URL rather than URL.openConnection, sets the agent, and applies
        // the POST default to HTTP connections; nothing is sent until the connection is used.
        URLConnection connection = new jet.net2.URL(url).openConnection();
        if(connection != null)
            setUserAgent(connection);
        if(usePostMethod && (connection instanceof java.net.HttpURLConnection))
			((java.net.HttpURLConnection)connection).setRequestMethod("POST"); //$NON-NLS-1$
        return connection;
    }

    /**
     * Login to the server. It must be called after set user & password if necessary.
     * @param inputs, String
     */
    public static void login(Frame inputFrame, String inputs)
            throws MalformedURLException, IOException, JRResponseException
    {
    	String s = null;
        if(inputs != null && inputs.trim().length() > 0)
        {
            // After APIUtil.formatServerURL, everything from the first "?" on is dropped and the
            // login command appended to the remaining address.
            inputs = APIUtil.formatServerURL(inputs);
            int idx = inputs.indexOf("?"); //$NON-NLS-1$
            if(idx > 0)
                s = inputs.substring(0, idx);
            else
                s = inputs;
        }
        s = s + "?jrs.cmd=jrs.login"; //$NON-NLS-1$
        // A non-OK status throws from checkResponseOK before close runs, and the
        // JRResponseException reaches the caller.
        URLConnection connection = openConnection(inputFrame, s);
        APIUtil.checkResponseOK(connection);
        close(connection);
    }

    /**
     * @param inputFrame, Frame
     * @param inputServerURL, String
     * @param inputUser, String
     * @param inputPassword, String
     */
    public static void login(Frame inputFrame, String inputServerURL, String inputUser, String inputPassword)
            throws MalformedURLException, IOException, JRResponseException
    {
		// A non-empty stored user is logged out first on the same server; a logout failure is only
		// logged, so the new login still runs.
		if(user != null && !user.equals("")) {
			try {
				logout(inputServerURL);
			} catch (Exception ex) {
				JDebug.WARNING(ex);
			}
		}
		// The new credentials are stored first and then the two-argument login sends the request.
		setUser(inputUser);
		setPassword(inputPassword);
		login(inputFrame, inputServerURL);
        return;
    }

    /**
     * Logout and clear the buffer data
     * @param inputPath, String
     */
    public static void logout(String inputPath)
            throws MalformedURLException, IOException, JRResponseException
    {
        // Any query is stripped from the formatted URL and jrs.logout is sent through
        // openAuthenticatedConnection with both flags true.
        inputPath = APIUtil.formatServerURL(inputPath);
        int i = inputPath.indexOf("?");
        if(i > 0) {
            inputPath = inputPath.substring(0, i);
        }
        try {
            URL url = new URL(inputPath + "?jrs.cmd=jrs.logout"); //$NON-NLS-1$
        	URLConnection connection = getConnection(url);
	        URLConnection connection1 = openAuthenticatedConnection(null, connection, true, true);
	        APIUtil.checkResponseOK(connection1);
	        // Only the jet.net2 connection type has an auth cache that can be cleared by key.
	        if(connection1 instanceof HttpURLConnection)
	            ((HttpURLConnection)connection1).removeAuthInfoFromCache(authCacheKey);
	        close(connection1);
        } finally {
        	// Runs even when the request fails, so the local credentials and cache key are dropped
        	// on every logout.
        	clear();
        }   
    }

    /**
     * @param inputUrl, String
     */
    public static boolean isWaitUser(String inputUrl)
            throws MalformedURLException, IOException, JRResponseException
    {
        // Reads one body line: true only if it contains "isWaitUser=true", false for an empty body
        // or any other text.
        inputUrl = APIUtil.formatServerURL(inputUrl);
        int i = inputUrl.indexOf("?"); //$NON-NLS-1$
        if(i > 0)
            inputUrl = inputUrl.substring(0, i);
        URL url = new URL(inputUrl + "?" + "jrs.cmd" + "=" + "jrs.is_wait_user");
        URLConnection connection = getConnection(url);
        URLConnection connection1 = openAuthenticatedConnection(null, connection, true, true);
        APIUtil.checkResponseOK(connection1);
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(connection1.getInputStream()));
        String s = bufferedreader.readLine();
        if(s == null)
	        return false;
        if(s.indexOf("isWaitUser=true") >= 0)
	        return true;
        else
        	return false;
    }

    /**
     * @param inputFrame, Frame
     * @param inputUrl, String
     */
    public static boolean isSplitPDF(Frame inputFrame, String inputUrl)
            throws MalformedURLException, IOException, JRResponseException
    {
        // The command is escaped with replWithEsc, keeping URL punctuation, and appended to the
        // caller's URL; the first body line decides the result through CSUtil.getBoolean, and an
        // empty body gives false.
        boolean result = false;
        String s = "?jrs.cmd=jrs.is_split_pdf";
        URLConnection connection = openConnectionForQuery(inputFrame, inputUrl, CSUtil.replWithEsc(s, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(connection);
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String s1 = null;
        try
        {
	        if((s1 = bufferedreader.readLine()) != null)
		        result = CSUtil.getBoolean(s1);
        } finally {
            if(bufferedreader != null)
                try {
                	bufferedreader.close();
                } catch(Exception exception) {
			        JDebug.WARNING(exception);
                }
        }
        return result;
    }

    /**
     * @param inputFrame, Frame
     * @param inputUrl, String
     */
    public static Vector getScheduleFiles(Frame inputFrame, String inputUrl)
            throws MalformedURLException, IOException, JRResponseException
    {
        Vector vector = null;
        // Unlike most commands here, the command is appended to inputUrl without removing an
        // existing query.
        String s = inputUrl + "?jrs.cmd=jrs.get_schedule_files";
        URL url = new URL(s);
        URLConnection connection = null;
        connection = openConnection(inputFrame, s);
        APIUtil.checkResponseOK(connection);
        BufferedReader bufferedreader = null;
        try
        {
            bufferedreader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String s1 = bufferedreader.readLine();
            // The first line is the count; a count of 0 or less returns null rather than an empty
            // Vector. Up to count following lines are collected, stopping early at end of stream,
            // and an empty body makes Integer.parseInt(null) throw NumberFormatException.
            int i = Integer.parseInt(s1);
            if(i > 0)
            {
                vector = new Vector(i);
                String s2;
                for(int j = 0; j < i; j++)
                {
                    if((s2 = bufferedreader.readLine()) == null)
                        break;
                    vector.addElement(s2);
                }

            }
        } finally {
            if(bufferedreader != null)
                try {
                	bufferedreader.close();
                } catch(Exception exception1) {
			        JDebug.WARNING(exception1);
                }
        }
        return vector;
    }

    /**
     * Export the schedule tasks of the server to a file
     * @param inputUrl, String
     * @param inputVerId, String
     * @param inputFileNames, String
     */
    public static void exportTasks(String inputUrl, String inputVerId, String inputFileNames)
            throws MalformedURLException, IOException, JRResponseException
    {
        inputUrl = APIUtil.formatServerURL(inputUrl);
        int i = inputUrl.indexOf("?");
        if(i > 0)
            inputUrl = inputUrl.substring(0, i);
        // inputVerId is sent as exportfile without escaping; only the file names go through
        // replWithEsc.
        URL url = new URL(inputUrl + "?" + "jrs.cmd" + "=" + "jrs.export_schedule_to_file"
                + "&exportfile=" + inputVerId
                + "&d1=" + CSUtil.replWithEsc(inputFileNames));
        URLConnection connection = getConnection(url);
        URLConnection connection1 = openAuthenticatedConnection(null, connection, true, true);
        APIUtil.checkResponseOK(connection1);
        close(connection1);
    }

    /**
     * @param inputUrl, String
     * @param inputVerId, String
     */
    public static void importTasks(String inputUrl, String inputVerId)
            throws MalformedURLException, IOException, JRResponseException
    {
        inputUrl = APIUtil.formatServerURL(inputUrl);
        int i = inputUrl.indexOf("?");
        if(i > 0)
            inputUrl = inputUrl.substring(0, i);
        // The file name is sent as importfile without escaping, through the same authenticated
        // path as exportTasks.
        URL url = new URL(inputUrl + "?" + "jrs.cmd" + "=" + "jrs.import_schedule_from_file"
                + "&importfile=" + inputVerId);
        URLConnection connection = getConnection(url);
        URLConnection connection1 = openAuthenticatedConnection(null, connection, true, true);
        APIUtil.checkResponseOK(connection1);
        close(connection1);
    }

    /**
     * @param inputName1, java.io.File
     * @param inputTaskName, java.lang.String
     */
    public static String importScriptTask(File inputName1, String inputTaskName)
            throws MalformedURLException, IOException, JRResponseException
    {
        String s1 = null;
	    // Only an existing regular file is submitted; otherwise a message naming the path is
	    // returned instead of an exception, so callers must inspect the returned text to tell
	    // success from failure.
	    if(inputName1.isFile())
            return new ScriptFileSubmitView(inputName1,getUser(),inputTaskName).getOutMessage();
        s1 = "no this file: " + inputName1.toString();
        return s1;
    }

    /**
     * @param inputFrame, Frame
     * @param inputQueryURL, String
     * @param inputCat, String
     * @param inputReport, String
     */
    public static boolean hasPermissionOk(Frame inputFrame, String inputQueryURL, String inputCat, String inputReport)
            throws MalformedURLException, IOException, JRResponseException
    {
        Object obj = null;
        // Catalog and report go into a command table; the last line of the reply is the answer.
        Hashtable hashtable = newCommandTable(null, "jrs.export_permission_is");
        hashtable.put("jrs.catalog", inputCat);
        hashtable.put("jrs.report", inputReport);
        URLConnection connection = openQueryConnection(inputFrame, inputQueryURL, hashtable);
        APIUtil.checkResponseOK(connection);
        String s1 = null;
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        int i = connection.getContentLength();
        // Reads lines until the counted bytes reach the content length, each line counted as its
        // length plus 2 for CRLF, or the stream ends, keeping only the last line. With content
        // length 6 and body "true\r\n" one line is read (4 + 2 = 6); an unknown length (-1) reads
        // to the end; no line gives false.
        for(int j = 0; (i < 0 || j < i) && ((obj = bufferedreader.readLine()) != null); j += ((String) (obj)).length() + 2)
            s1 = ((String) (obj));

        close(connection);
        return CSUtil.getBoolean(s1, false);
    }

    /**
     * @param inputFrame, Frame
     * @param inputUrl, String
     * @param inputUserName, String
     * @param inputOldPass, String
     * @param inputNewPass, String
     * @param inputConNewPass, String
     */
    public static void changePassword(Frame inputFrame, String inputUrl, String inputUserName, String inputOldPass, String inputNewPass, String inputConNewPass)
            throws MalformedURLException, IOException, JRResponseException
    {
        // Null passwords become empty, and empty values are sent empty rather than encoded.
        if(inputOldPass == null)
            inputOldPass = "";
        if(inputNewPass == null)
            inputNewPass = "";
        if(inputConNewPass == null)
            inputConNewPass = "";
        // A login with the stored credentials runs first; if it fails, its exception stops the
        // change before anything is sent.
        login(inputFrame, inputUrl);
        String s = "jrs.cmd=" + "jrs.change_password";
        // Each non-empty value is Base64-encoded, reordered by scramble and escaped with
        // replWithEsc before it joins the form body.
        s = s + "&jrs.uid="
                 + CSUtil.replWithEsc(scramble(new String(Base64.encode(inputUserName)))) + "&";
        s = s + "jrs.password" + "="
                 + (inputOldPass.length() == 0 ? inputOldPass : CSUtil.replWithEsc(scramble(new String(Base64.encode(inputOldPass))))) + "&";
        s = s + "jrs.new_password" + "="
                 + (inputNewPass.length() == 0 ? inputNewPass : CSUtil.replWithEsc(scramble(new String(Base64.encode(inputNewPass))))) + "&";
        s = s + "jrs.confirm_new_password" + "="
                 + (inputConNewPass.length() == 0 ? inputConNewPass : CSUtil.replWithEsc(scramble(new String(Base64.encode(inputConNewPass)))));
        URLConnection connection = null;
        String url = APIUtil.formatServerURL(inputUrl);
        URL connUrl = new URL(url);
        connection = getConnection(connUrl);
        // HTTP connections carry the fields as a POST form body; any other connection type gets
        // them as a query through openConnectionForQuery instead.
        if(connection instanceof java.net.HttpURLConnection)
        {
        	java.net.HttpURLConnection httpConn = (java.net.HttpURLConnection) connection;
        	httpConn.setRequestMethod("POST"); //$NON-NLS-1$
        	httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); //$NON-NLS-1$ //$NON-NLS-2$
            prepareConnection(httpConn);
            httpConn.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(httpConn.getOutputStream());
            out.write(s);
            out.close();
		} else {
			connection = openConnectionForQuery(inputFrame, APIUtil.formatServerURL(inputUrl), "?"+s);
		}
        // As in connect, reading header 0 sends the request and receives the status before
        // checkResponseOK examines it.
        connection.getHeaderField(0);
        finishConnection(connection);
        APIUtil.checkResponseOK(connection);
        close(connection);
        // When the changed user is the stored login user, the stored password is replaced with the
        // new one.
        if(inputUserName.equals(getUser()))
            setPassword(inputNewPass);
    }

    /**
     * Reverses the string, then swaps each even position with its mirrored position.
     * @param inputs1, String
     */
    private static String scramble(String inputs1) {
        // Example: "abcdef" reverses to "fedcba"; j and k walk in from both ends, pairs at even j
        // (0 with 5, 2 with 3) are swapped and j = 1 is skipped, giving "aecdbf". Strings of
        // length 0 or 1 come back unchanged.
        StringBuffer stringbuffer = (new StringBuffer(inputs1)).reverse();
        int i = stringbuffer.length() - 1;
        int j = 0;
        for(int k = i; j < k; j++, k--) 
            if(j % 2 == 0)
            {
                char c = stringbuffer.charAt(j);
                stringbuffer.setCharAt(j, stringbuffer.charAt(k));
                stringbuffer.setCharAt(k, c);
            }

        return new String(stringbuffer);
    }

    /**
     * Delete some version backups from server site
     * @param inputUrl, String
     * @param inputVerId, String
     * @param inputNames, java.util.Properties
     */
    public static void deleteVersion(Frame inputFrame, String inputUrl, String inputVerId, Properties inputNames)
            throws MalformedURLException, IOException, JRResponseException
    {
        // Forwards with no report name; the names argument is passed along as given.
        deleteRstVersion(inputFrame, inputUrl, inputVerId, null, inputNames);
    }

    /**
     * @param inputFrame, Frame
     * @param inputUrl, String
     * @param inputVerId, String
     * @param inputReport, String
     * @param inputNames, Properties
     */
    public static void deleteRstVersion(Frame inputFrame, String inputUrl, String inputVerId, String inputReport, Properties inputNames)
            throws MalformedURLException, IOException, JRResponseException
    {
        // A null report becomes an empty jrs.report value.
        if(inputNames == null)
            inputNames = new Properties();
        if(inputReport == null)
            inputReport = "";
        // The version id goes through replWithEsc on its own, and the whole query then passes
        // through replWithEsc with the punctuation list before it is appended.
        String query = "?jrs.cmd=jrs.del_rst_ver&jrs.version_id=" + CSUtil.replWithEsc(inputVerId) + "&" + "jrs.report" + "=" + inputReport;
        URLConnection connection = null;
        connection = openConnectionForQuery(inputFrame, inputUrl, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(connection);
        close(connection);
    }

	
	public static void 
	deleteRptVersion(
			Frame parent,
			String jrservletpath,
			String versionId,
			String rptName
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		// Unlike the five-argument form, only the version id is escaped and the full URL goes
		// straight to openConnection.
		URLConnection conn = null;
		if(rptName==null) rptName = "";
		String query = "?jrs.cmd=jrs.del_rpt_ver&jrs.version_id=" +
		CSUtil.replWithEsc(versionId) +
		"&" + "jrs.report" + "=" + rptName;
		String urlText = concatUrl(jrservletpath, query);
		conn = openConnection(parent, urlText);
		APIUtil.checkResponseOK(conn);
		close(conn);
	}

	
	public static void 
	deleteRptVersion(
			Frame parent,
			String jrservletpath,
			String versionId,
			String rptName,
			Properties connProps
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection conn = null;
		if(connProps == null) connProps = new Properties();
		if(rptName == null) rptName = "";
		// Same command as the four-argument form, with the whole query also passed through
		// replWithEsc.
		String query = "?jrs.cmd=jrs.del_rpt_ver&jrs.version_id=" +
		CSUtil.replWithEsc(versionId) +
		"&" + "jrs.report" + "=" + rptName;
		conn = openConnectionForQuery(parent, jrservletpath, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
		close(conn);
	}

	
	public static void 
	deleteRstDocVersion(
			Frame parent,
			String jrservletpath,
			String versionId,
			String rstName
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection 	conn = null;
		if(rstName==null) rstName = "";
		// The version id is not escaped on its own here; only the whole query goes through
		// replWithEsc.
		String query = "?jrs.cmd=jrs.del_rstdoc_ver&jrs.version_id=" + versionId +
			"&" + "jrs.result" + "=" + rstName;
		conn = openConnectionForQuery(parent, jrservletpath, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
		close(conn);
	}


	public static void 
	deleteCatVersion(
			Frame parent,
			String jrservletpath,
			String versionId,
			String catName,
			Properties connProps
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{		
		URLConnection conn = null;
		if(connProps == null) connProps = new Properties();
		if(catName==null) catName = "";	
		// A null catalog becomes empty; the catalog goes into jrs.catalog of the jrs.del_cat_ver
		// command.
		String query = "?jrs.cmd=jrs.del_cat_ver&jrs.version_id=" +
			CSUtil.replWithEsc(versionId) +
			"&" + "jrs.catalog" + "=" + catName;
		
		conn = openConnectionForQuery(parent, jrservletpath, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
		close(conn);
	}

	
	public static void deleteTempResult(
			Frame parent,
			String servletUrl,
			String tempFileURL
			)
	{
		// Best-effort: every failure, including a bad URL or an error status, is logged and
		// swallowed, and the connection is closed when one was opened.
		URLConnection conn = null;
		try {
			String q = "?jrs.cmd=jrs.remove_temp_result";
			q += "&jrs.file=" + CSUtil.replWithEsc(tempFileURL);

			URLConnection urlConn = null;
			String urlText = null;
			urlText = concatUrl(servletUrl, q);
			urlConn = getConnection(new URL(urlText));
			conn = openAuthenticatedConnection(parent, urlConn, true, true);
			APIUtil.checkResponseOK(conn);

		} catch(Throwable e) {
			JDebug.WARNING(e);
		} finally {
			if(conn != null) try { close(conn); } catch(Throwable e) { JDebug.WARNING(e); }
		}
	}


	public static String 
	getCatalogOfReport(
			Frame parent,
			String jrservletpath
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		// Each of these lookups issues a full get_catalog_of_report request; callers needing
		// several fields can call getResourcePathInfo once instead.
		return getResourcePathInfo(parent, jrservletpath).getCatalog();
	}

	
	public static String 
	getServletPath(
			Frame parent,
			String jrservletpath
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return getResourcePathInfo(parent, jrservletpath).getServletPath();
	}

	
	public static ResourcePathInfo getResourcePathInfo(
		Frame	parent,
		String jrservletpath
		) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection 	conn = null;
		// Encoded spaces are turned back into spaces before the URL is reused, since
		// openConnection escapes the path again.
		jrservletpath = CSUtil.replaceSubstrings(jrservletpath, "%20", " ");
		conn = openConnectionForQuery(parent, jrservletpath, "?jrs.cmd=jrs.get_catalog_of_report");
		APIUtil.checkResponseOK(conn);

		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		String str;
		// Each reply line is name=value; the four prefixes map to the servlet path, resource path,
		// catalog and report. A line "jrs.catalog=/a/b.cat" sets catalogPath to "/a/b.cat"; other
		// lines are ignored, and a prefix seen twice keeps its last value.
		final String[] PREFFIXES = {
			"jrs.jrservlet_path=",
			"jrs.path=",
			"jrs.catalog=",
			"jrs.report=",
		};
		String servletPath = null;
		String resoucePath = null;
		String catalogPath = null;
		String reportUri = null;

		int len = conn.getContentLength();

		int i = 0;
		// With an unknown length the reader runs to end of stream. The length is not used as a
		// limit in this branch.
		if (len < 0) {
			// Content length unknown: read all lines
			while (null != (str = in.readLine()))
			{
				if (str.startsWith(PREFFIXES[0])) {
					servletPath = str.substring(PREFFIXES[0].length());
				} else if (str.startsWith(PREFFIXES[1])) {
					resoucePath = str.substring(PREFFIXES[1].length());
				} else if (str.startsWith(PREFFIXES[2])) {
					catalogPath = str.substring(PREFFIXES[2].length());
				} else if (str.startsWith(PREFFIXES[3])) {
					reportUri = str.substring(PREFFIXES[3].length());
				}
			}
		} else {
			// Read no more than the content length
			while (i < len && null != (str = in.readLine()))
			{
				if (str.startsWith(PREFFIXES[0])) {
					servletPath = str.substring(PREFFIXES[0].length());
				} else if (str.startsWith(PREFFIXES[1])) {
					resoucePath = str.substring(PREFFIXES[1].length());
				} else if (str.startsWith(PREFFIXES[2])) {
					catalogPath = str.substring(PREFFIXES[2].length());
				} else if (str.startsWith(PREFFIXES[3])) {
					reportUri = str.substring(PREFFIXES[3].length());
				}
				// Each line counts its length plus 2 for CRLF, so reading stops once the counted
				// bytes reach the content length even if the stream holds more.
				i += str.length() + 2;
			}
		}
		close(conn);

		// Fields the server did not send stay null in the returned ResourcePathInfo.
		return new ResourcePathInfo(servletPath, resoucePath, catalogPath, reportUri);
	}


	private static URLConnection openConnectionForQuery(
		Frame		parent,
		String		servletUrl,
		String		query
		) 
	throws MalformedURLException, IOException
	{
		String urlText = null;
		// The query must begin with "?" because it is appended verbatim; openConnection then
		// escapes only the part before it.
		urlText = concatUrl(servletUrl, query);
		return openConnection( parent, urlText);
	}


	@SuppressWarnings("unchecked")
	private static URLConnection openQueryConnection(
		Frame		parent,
		String		servletUrl,
		Hashtable	params
		) throws MalformedURLException, IOException
	{
		// CSUtil.makeQuery turns the table into the query text; callers pass tables that already
		// hold jrs.cmd.
		return openConnectionForQuery(parent, servletUrl, CSUtil.makeQuery(params));
	}


	public static void 
	removeResource(
			Frame	parent,
			String	repoService,
			String	jrResourcePath
			) 
	throws MalformedURLException, IOException, JRResponseException {
		if(jrResourcePath==null) jrResourcePath = "";
		URLConnection		connection = null;

		// A null path becomes empty and is sent as the jrs.path of jrs.delete_resource.
		String query = "?jrs.cmd=jrs.delete_resource&jrs.path=" + jrResourcePath;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);
		close(connection);
	}

	
	public static Vector 
	getAllUsers(
			Frame	parent,
			String	repoService,
			String	moduleId
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection		connection = null;
		// moduleId is sent as jrs.uid without escaping of its own before the whole query passes
		// through replWithEsc.
		String query = "?jrs.cmd=jrs.get_all_users&jrs.uid=" + moduleId;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);

		StringBuffer strbuf = new StringBuffer();

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		String str;

		// Lines are concatenated without separators, read to end of stream when the length is
		// unknown or up to the content length with CRLF counted as 2.
		int len = connection.getContentLength();

		try {
			if (len < 0) {
				// Content length unknown: read all lines
				while (null != (str = in.readLine()))
				{
					strbuf.append(str);
				}
			} else {
				// Read no more than the content length
				int i = 0;
				while (i < len && null != (str = in.readLine()))
				{
					strbuf.append(str);
					i += str.length() + 2;
				}
			}
		} finally {
			if(in != null) try { in.close(); } catch(Exception e) { JDebug.WARNING(e); }
		}

		// The first and last characters of the joined body are dropped and the rest split on
		// commas and trimmed: "[u1, u2]" gives "u1" and "u2", while "[]" leaves an empty string
		// and an empty Vector. The body must hold at least two characters for the substring to
		// succeed.
		String allUsers = strbuf.substring(1, strbuf.length() - 1);
		Vector users = new Vector();
		String delim = ",";
		if (allUsers != null && allUsers.length() > 0) {
			for	( StringTokenizer toks = new StringTokenizer(allUsers, delim, false); 
				  toks.hasMoreTokens(); 
				) {
				users.addElement (toks.nextToken().trim());
			}
			return users;
		}
		return users;
	}


	public static Vector 
	getReferRoles(
			Frame	parent,
			String	repoService,
			String	moduleId
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection		connection = null;

		// Same request and parsing steps as getAllUsers, with the jrs.get_refer_roles command.
		String query = "?jrs.cmd=jrs.get_refer_roles&jrs.uid=" + moduleId;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);

		StringBuffer strbuf = new StringBuffer();

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		String str;

		int len = connection.getContentLength();

		try {
			if (len < 0) {
				// Content length unknown: read all lines
				while (null != (str = in.readLine()))
				{
					strbuf.append(str);
				}
			} else {
				// Read no more than the content length
				int i = 0;
				while (i < len && null != (str = in.readLine()))
				{
					strbuf.append(str);
					i += str.length() + 2;
				}
			}
		} finally {
			if(in != null) try { in.close(); } catch(Exception e) { JDebug.WARNING(e); }
		}

		String referRoles = strbuf.substring(1, strbuf.length() - 1);
		Vector roles = new Vector();
		String delim = ",";
		if (referRoles != null && referRoles.length() > 0) {
			for	(StringTokenizer toks = new StringTokenizer(referRoles, delim, false); 
			  	 toks.hasMoreTokens(); 
			  	) {
				roles.addElement (toks.nextToken().trim());
			}
			return roles;
		}
		return roles;
	}
	
	
	public static Vector 
	getReferGroups(
			Frame	parent,
			String	repoService,
			String	moduleId
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection		connection = null;

		// Same request and parsing steps as getAllUsers, with the jrs.get_refer_groups command.
		String query = "?jrs.cmd=jrs.get_refer_groups&jrs.uid=" + moduleId;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);

		StringBuffer strbuf = new StringBuffer();

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		String str;

		int len = connection.getContentLength();

		try {
			if (len < 0) {
				// Content length unknown: read all lines
				while (null != (str = in.readLine()))
				{
					strbuf.append(str);
				}
			} else {
				// Read no more than the content length
				int i = 0;
				while (i < len && null != (str = in.readLine()))
				{
					strbuf.append(str);
					i += str.length() + 2;
				}
			}
		} finally {
			if(in != null) try { in.close(); } catch(Exception e) { JDebug.WARNING(e); }
		}

		String referGroups = strbuf.substring(1, strbuf.length() - 1);
		Vector groups = new Vector();
		String delim = ",";
		if (referGroups != null && referGroups.length() > 0) {
			for	(StringTokenizer toks = new StringTokenizer(referGroups, delim, false); 
			  	 toks.hasMoreTokens(); 
			  	) {
				groups.addElement (toks.nextToken().trim());
			}
			return groups;
		}
		return groups;
	}
	
	
	public static Vector 
	getReferUsers(
			Frame	parent,
			String	repoService,
			String	moduleId
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection		connection = null;

		// Same request and parsing steps as getAllUsers, with the jrs.get_refer_users command.
		String query = "?jrs.cmd=jrs.get_refer_users&jrs.uid=" + moduleId;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);

		StringBuffer strbuf = new StringBuffer();

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		String str;

		int len = connection.getContentLength();

		try {
			if (len < 0) {
				// Content length unknown: read all lines
				while (null != (str = in.readLine()))
				{
					strbuf.append(str);
				}
			} else {
				// Read no more than the content length
				int i = 0;
				while (i < len && null != (str = in.readLine()))
				{
					strbuf.append(str);
					i += str.length() + 2;
				}
			}
		} finally {
			if (in != null) try { in.close(); } catch(Exception e) { JDebug.WARNING(e); }
		}

		String referUsers = strbuf.substring(1, strbuf.length() - 1);
		Vector users = new Vector();
		String delim = ",";
		if (referUsers != null && referUsers.length() > 0) {
			for	(StringTokenizer toks = new StringTokenizer(referUsers, delim, false); 
			  	 toks.hasMoreTokens(); 
			  	) {
				users.addElement (toks.nextToken().trim());
			}
			return users;
		}
		return users;
	}
	
	
	public static Vector 
	getAllRoles(
			Frame	parent,
			String	repoService,
			String	moduleId
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection		connection = null;

		// Same request and parsing steps as getAllUsers, with the jrs.get_all_roles command.
		String query = "?jrs.cmd=jrs.get_all_roles&jrs.uid=" + moduleId;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);

		StringBuffer strbuf = new StringBuffer();

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		String str;

		int len = connection.getContentLength();

		try {
			if (len < 0) {
				// Content length unknown: read all lines
				while (null != (str = in.readLine()))
				{
					strbuf.append(str);
				}
			} else {
				// Read no more than the content length
				int i = 0;
				while (i < len && null != (str = in.readLine()))
				{
					strbuf.append(str);
					i += str.length() + 2;
				}
			}
		} finally {
			if (in != null) try { in.close(); } catch(Exception e) { JDebug.WARNING(e); }
		}

		String allRoles = strbuf.substring(1, strbuf.length() - 1);
		Vector roles = new Vector();
		String delim = ",";
		if (allRoles != null && allRoles.length() > 0) {
			for	(StringTokenizer toks = new StringTokenizer(allRoles, delim, false); 
			  	 toks.hasMoreTokens(); 
			  	) {
				roles.addElement (toks.nextToken().trim());
			}
			return roles;
		}
		return roles;
	}
	
	
	
	public static void 
	saveResourceProp(
			Frame		parent,
			String		repoService,
			Hashtable	params
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection conn;

		// The caller's table gets jrs.cmd added and stays changed; a null table becomes a table
		// holding only the command.
		if(params == null) params = new Hashtable();

		params.put("jrs.cmd", "jrs.save_node_prop");		
		conn = openQueryConnection(parent, repoService, params);
		APIUtil.checkResponseOK(conn);

		// An errorMsg header reports a failure even on an OK status; it is read before close and
		// rethrown as IOException afterwards.
		String err = conn.getHeaderField("errorMsg");

		close(conn);
			
		if (err != null) throw new IOException(err);
	}

	
	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		// Overload chain: each shorter form passes null, or false for the JDBC support flag, for
		// the settings it lacks and ends at the sixteen-argument form.
		return sendCmdRunAndView(parent, servletUrl, params, null, null);
	}


	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, null, null);
	}


	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		dbUser,
			String		dbPassword
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, null, dbUser, dbPassword);
	}


	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, null, null);
	}


	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		rptLanguage,
			String		rptEncoding
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, null, null, rptLanguage, rptEncoding);
	}
		

	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			String		rptLanguage,
			String		rptEncoding
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, false, rptLanguage, rptEncoding);
	}
		

	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			boolean		jdbcGetSupportInfo,
			String		rptLanguage,
			String		rptEncoding
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, jdbcGetSupportInfo, rptLanguage, rptEncoding, null);
	}

	
	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			boolean		jdbcGetSupportInfo,
			String		rptLanguage,
			String		rptEncoding,
			String		taskListenerClass
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, jdbcGetSupportInfo, rptLanguage, null, rptEncoding, taskListenerClass);
	}

	
	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			boolean		jdbcGetSupportInfo,
			String		rptLanguage,
			String		rptCountry,
			String		rptEncoding,
			String		taskListenerClass
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(
				parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, 
				jdbcGetSupportInfo, rptLanguage, rptCountry, rptEncoding, null, taskListenerClass);
	}

	
	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			boolean		jdbcGetSupportInfo,
			String		rptLanguage,
			String		rptCountry,
			String		rptEncoding,
			String		styleGroup,
			String		taskListenerClass
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		// The caller's table is cloned so the added keys do not change it; a non-empty table also
		// marks the request with jrs.param_file=true.
		Hashtable serverParams = params == null ? new Hashtable() : (Hashtable) params.clone();
		if(params != null && params.size() > 0) {
			serverParams.put("jrs.param_file", "true");
		}
		
		putReportParams(serverParams, 
				wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, 
				jdbcGetSupportInfo, 
				rptLanguage, rptCountry, rptEncoding, styleGroup, taskListenerClass);
		
		return sendCmdRunAndViewEx(parent, servletUrl, serverParams);
	}

	
//	Adds the given report and connection settings to the request parameters
	private static void
	putReportParams(
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			boolean		jdbcGetSupportInfo,
			String		rptLanguage,
			String		rptCountry,
			String		rptEncoding,
			String		styleGroup,
			String		taskListenerClass
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		// wp and namedWp are skipped when empty, the other strings only when null, so an empty wc
		// or password is still sent; the JDBC support flag is written as "true" or "false" on
		// every call.
		if(wp != null && wp.length() > 0) params.put("jrs.wp", wp);
		if(namedWp != null && namedWp.length() > 0) params.put("jrs.named_wp", namedWp);
		if(wc != null) params.put("jrs.wc", wc);
		if(dbUser != null) params.put("jrs.db_user", dbUser);
		if(dbPassword != null) params.put("jrs.db_pswd", dbPassword);
		if(jdbcUrl != null) params.put("jrs.jdbc_url", jdbcUrl);
		if(jdbcDriver != null) params.put("jrs.jdbc_driver", jdbcDriver);
		params.put("jrs.jdbc_get_support_info", String.valueOf(jdbcGetSupportInfo));
		if(rptLanguage != null) params.put("jrs.rpt_language", rptLanguage);
		if(rptCountry != null) params.put("jrs.rpt_country", rptCountry);
		if(rptEncoding!= null) params.put("jrs.rpt_encoding", rptEncoding);
		if(styleGroup != null) params.put("jrs.style_group", styleGroup);
		// A listener class adds both the has-listener flag and the class name; a null or empty
		// name adds neither.
		if(taskListenerClass != null && taskListenerClass.length() != 0)
		{
			params.put("jrs.has_task_listener", String.valueOf(true));
			params.put("jrs.task_listener_class", taskListenerClass);
		}
	}

//	Adds the catalog, report and connection settings of a run by names to the request parameters.
//	No key of the client or the server names a printer-ready flag, an output file name, path or
//	format for a run and view (viewTaskParams sets its own result type), so those are not sent.
	private static void
	putRunReportParams(
			Hashtable	params,
			String		catalog,
			String		report,
			String		catVersion,
			String		rptVersion,
			String		jdbcUrl,
			String		dbUser,
			String		dbPswd,
			boolean		printerReady,
			String		jdbcDriver,
			String		userId,
			String		outputFileName,
			String		outputPath,
			String		outputFormat
			)
	{
		// Hashtable refuses null values, so each setting is checked before put.
		if(catalog != null) params.put("jrs.catalog", catalog);
		if(report != null) params.put("jrs.report", report);
		if(catVersion != null) params.put("jrs.cat_version", catVersion);
		if(rptVersion != null) params.put("jrs.rpt_version", rptVersion);
		if(jdbcUrl != null) params.put("jrs.jdbc_url", jdbcUrl);
		if(dbUser != null) params.put("jrs.db_user", dbUser);
		if(dbPswd != null) params.put("jrs.db_pswd", dbPswd);
		if(jdbcDriver != null) params.put("jrs.jdbc_driver", jdbcDriver);
		// The server reads the user of a request's resources from jrs.uid.
		if(userId != null) params.put("jrs.uid", userId);
	}


//	Run report and return result url
	private static String
	runReport(
			Frame		parent,
			String		servletUrl,
			Hashtable	params
			) 
	throws MalformedURLException, IOException, JRResponseException
	{
		// Status 201 (Created) is accepted without the OK check; any other status goes through
		// checkResponseOK.
		URLConnection 	conn = openQueryConnection(parent, servletUrl, params);
		int rc = APIUtil.getResponseCode(conn);
		if(rc != java.net.HttpURLConnection.HTTP_CREATED) {
			APIUtil.checkResponseOK(conn);
		}
		// The result URL comes from the Content-Location header when the server sets it.
		String rsltUrl = conn.getHeaderField("Content-Location");
		/* next part of this method is executed if Content-Location header doesn't exist */
		if(rsltUrl == null &&  conn.getContent() != null) {
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String str, headTag="Content-Location";
			int idx, taglen = headTag.length();
			int len = conn.getContentLength();
			int pos = 0;
			// Lines are scanned up to the content length, with CRLF counted as 2, or to end of
			// stream when the length is unknown. The text after the first "Content-Location" in a
			// line is unescaped and a trailing quote-and-bracket removed:
			// "...Content-Location/r/x.rst\">" yields "/r/x.rst" when nothing needs unescaping.
			while(len < 0 || pos < len) {
				if(null == (str = in.readLine()))
					break;
				pos += str.length() + 2;
				if((idx = str.indexOf(headTag)) >= 0) {
					rsltUrl = str.substring(idx + taglen);
					rsltUrl = CSUtil.convertEscapes(rsltUrl);
					if(rsltUrl.endsWith("\">"))
						rsltUrl = rsltUrl.substring(0, rsltUrl.length() - 2);
					break;
				}
			}
		}
		close(conn);
		// Null when neither the header nor the body names a location.
		return rsltUrl;
	}


	public static String sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		// Chain without a parameter table: null driver and language, then null country and
		// encoding, reach the sixteen-argument form with a null table, no style group and no
		// listener.
		return sendCmdRunAndView(parent, servletUrl, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, null, null);
	}


	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			String		rptLanguage
			)
	throws MalformedURLException, IOException, JRResponseException
	{
		return sendCmdRunAndView(parent, servletUrl, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, rptLanguage, null, null);
	}


	public static String
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			String		rptLanguage,
            String		rptCountry,
            String		rptEncoding
	)
	throws MalformedURLException, IOException, JRResponseException
	{
		return sendCmdRunAndView(parent, servletUrl, (Hashtable) null, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, false, rptLanguage, rptCountry, rptEncoding, null);
	}

  /**
   * This method sends a "Run Report and View" command.
   * The printerReady flag is not passed on; false is used instead.
   *
   * @param parent - parent frame
   * @param server - server URL
   * @param paramValues - parameter values e.g. country=USA;state=Maine
   * @param catalog - catalog name
   * @param report - report name within the catalog
   * @param catVersion - catalog version
   * @param rptVersion - report version
   * @param jdbcUrl
   * @param dbUser
   * @param dbPswd
   * @param printerReady
   * @param jdbcDriver
   * @param outputFileName
   * @return the server response
   * @throws MalformedURLException
   * @throws IOException
   * @throws JRResponseException
   */
  public static String sendCmdRunAndView(Frame parent, String server,
                                         String paramValues, String catalog,
                                         String report, String catVersion, String rptVersion,
                                         String jdbcUrl, String dbUser, String dbPswd,
                                         boolean printerReady, String jdbcDriver,
                                         String outputFileName)
      throws MalformedURLException, IOException, JRResponseException
  {
     // Also passes a null output format.
     return sendCmdRunAndView(parent, server, paramValues, catalog, report, catVersion, rptVersion, jdbcUrl, dbUser, dbPswd, false, jdbcDriver, outputFileName, null);
  }


  /**
   * This method sends a "Run Report and View" command.
   *
   * @param parent - parent frame
   * @param server - server URL
   * @param paramValues - parameter values e.g. country=USA;state=Maine
   * @param catalog - catalog name
   * @param report - report name within the catalog
   * @param catVersion - catalog version
   * @param rptVersion - report version
   * @param jdbcUrl
   * @param dbUser
   * @param dbPswd
   * @param printerReady
   * @param jdbcDriver
   * @param outputFileName
   * @param outputFormat
   * @return the server response
   * @throws MalformedURLException
   * @throws IOException
   * @throws JRResponseException
   */
  public static String sendCmdRunAndView(Frame parent, String server,
                                         String paramValues, String catalog,
                                         String report, String catVersion, String rptVersion,
                                         String jdbcUrl, String dbUser, String dbPswd,
                                         boolean printerReady, String jdbcDriver,
                                         String outputFileName, String outputFormat)
      throws MalformedURLException, IOException, JRResponseException
  {
    // Adds a null user id before the output file name.
    return sendCmdRunAndView(parent, server, paramValues, catalog, report, catVersion, rptVersion,
                             jdbcUrl, dbUser, dbPswd, printerReady, jdbcDriver, null, outputFileName, outputFormat);
  }


  /**
   * This method sends a "Run Report and View" command.
   *
   * @param parent - parent frame
   * @param server - server URL
   * @param paramValues - parameter values e.g. country=USA;state=Maine
   * @param catalog - catalog name
   * @param report - report name within the catalog
   * @param catVersion - catalog version
   * @param rptVersion - report version
   * @param jdbcUrl
   * @param dbUser
   * @param dbPswd
   * @param printerReady
   * @param jdbcDriver
   * @param userId
   * @param outputFileName
   * @param outputFormat
   * @return the server response
   * @throws MalformedURLException
   * @throws IOException
   * @throws JRResponseException
   */
  public static String sendCmdRunAndView(Frame parent, String server,
                                         String paramValues, String catalog,
                                         String report, String catVersion, String rptVersion,
                                         String jdbcUrl, String dbUser, String dbPswd,
                                         boolean printerReady, String jdbcDriver, String userId,
                                         String outputFileName, String outputFormat)
      throws MalformedURLException, IOException, JRResponseException
  {
    // Adds a null output path before the output format.
    return sendCmdRunAndView(parent, server, paramValues, catalog, report, catVersion, rptVersion,
                             jdbcUrl, dbUser, dbPswd, printerReady, jdbcDriver, userId, outputFileName, null, outputFormat);
  }


  /**
   * This method sends a "Run Report and View" command.
   *
   * @param parent - parent frame
   * @param server - server URL
   * @param paramValues - parameter values e.g. country=USA;state=Maine
   * @param catalog - catalog name
   * @param report - report name within the catalog
   * @param catVersion - catalog version
   * @param rptVersion - report version
   * @param jdbcUrl
   * @param dbUser
   * @param dbPswd
   * @param printerReady
   * @param jdbcDriver
   * @param userId
   * @param outputFileName
   * @param outputPath
   * @param outputFormat
   * @return the server response
   * @throws MalformedURLException
   * @throws IOException
   * @throws JRResponseException
   */
  public static String sendCmdRunAndView(Frame parent, String server,
                                         String paramValues, String catalog,
                                         String report, String catVersion, String rptVersion,
                                         String jdbcUrl, String dbUser, String dbPswd,
                                         boolean printerReady, String jdbcDriver, String userId,
                                         String outputFileName, String outputPath, String outputFormat)
      throws MalformedURLException, IOException, JRResponseException
  {
    String retVal = null;

    // Only a non-empty paramValues string is sent, under jrs.param_values; the other settings are
    // added by putRunReportParams, which skips null values.
    Hashtable parameters = new Hashtable();
    if (paramValues != null && paramValues.length() > 0)
    {
      parameters.put("jrs.param_values", paramValues);
    }

    putRunReportParams(parameters, catalog, report, catVersion, rptVersion, jdbcUrl, dbUser, dbPswd, printerReady,
     jdbcDriver, userId, outputFileName, outputPath, outputFormat);

    retVal = sendCmdRunAndViewEx(parent, server, parameters);

    return retVal;
  }


  /**
   * This method sends a "Run Report and View" command
   * with all request parameters in one table.
   *
   * @param parent  parent frame
   * @param server  server URL
   * @param parameters  all parameters, e.g. "jrs.catalog" and "jrs.report"
   * @return the server response
   * @throws MalformedURLException
   * @throws IOException
   * @throws JRResponseException
 */
  public static String sendCmdRunAndViewEx(Frame parent, String server,
  		                                  Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    // A null table becomes empty; add then fills in catalog and report and changes the caller's
    // table.
    if (null == parameters) {
    	parameters = new Hashtable();
    }

    ResourcePathInfo rpi = JRClient.add(parent, server, parameters);
    if (null != rpi) {
      server = server.substring(0, server.indexOf(rpi.getServletPath()));
      server += rpi.getServletPath() + parameters.get("jrs.report");
    }

    // viewTaskParams adds jrs.run_vw, the view task class and result type 0 to the same table
    // before it becomes the query.
    return runReport(parent, server, JRClient.viewTaskParams(parameters));
  }


  /**
   * Resolves the catalog and report of the request and stores them in the parameters.
   * A report name without a path is placed in the catalog's folder.
   *
   * @return the resource path info, or null if no catalog file is addressed
   */
  private static ResourcePathInfo add(Frame parent, String server, Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    // Each call asks the server for the path info of the given URL, so resolving costs one round
    // trip.
    ResourcePathInfo rpi = getResourcePathInfo(parent, server);
    String catalogParam = (String)parameters.get("jrs.catalog");
    // Non-blank caller values win over what the server derived from the URL.
    String catalog = catalogParam != null && catalogParam.trim().length() != 0 ? catalogParam : rpi.getCatalog();
    String reportParam = (String)parameters.get("jrs.report");
    String report = reportParam != null && reportParam.trim().length() != 0 ? reportParam : rpi.getReport();
    // A null catalog or the root "/" means no catalog file: nothing is stored and null is
    // returned.
    if (catalog != null && !catalog.equals("/"))
    {
      // One trailing slash is dropped, then only names ending in ".cat" are accepted; any other
      // catalog returns null with the table untouched.
      if (catalog.endsWith("/"))
      {
        catalog = catalog.substring(0, catalog.length() - 1);
      }
      if (!catalog.endsWith(".cat"))
      {
        return null;
      }
      if (catalog != null)
      {
        parameters.put("jrs.catalog", catalog);
      }
      if (report != null)
      {
        // A bare report name is placed in the catalog's folder: catalog "/a/b.cat" with report
        // "r.cls" stores "/a/r.cls". A catalog without "/" gives lastIndexOf -1, so the report
        // stays bare.
        if (report.indexOf("/") < 0)
        {
          parameters.put("jrs.report", catalog.substring(0, catalog.lastIndexOf("/") + 1) + report);
        }
        else
        {
          parameters.put("jrs.report", report);
        }
      }
      return rpi;
    }
    return null;
  }


  /**
   * Submits a schedule task to the report server.
   * Digital ID files for signing PDF output are transferred under a generated name first.
   *
   * @return the first line of the server response
   */
  public static String submitTask(Frame parent, String server, Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    // For a signed version PDF the local certificate file, when it is an existing regular file, is
    // uploaded with dispose under a name of the form "<milliseconds>.pfx" and the parameter
    // rewritten to that name. The sign flag counts as true when absent.
    if (CSUtil.getBoolean((String)parameters.get("jrs.to_version"), false)
        && CSUtil.getBoolean((String)parameters.get("jrs.to_version_pdf"), false)
        && CSUtil.getBoolean((String)parameters.get("jrs.version_pdf_sign"), true))
    {
      String digitalPath = (String)parameters.get("jrs.version_pdf_digital_path");
      if (digitalPath != null)
      {
        File digitalFile = new File(digitalPath);
        if (digitalFile.exists() && !digitalFile.isDirectory())
        {
          String uploadName = String.valueOf(System.currentTimeMillis()) + ".pfx";
          dispose("ReadFile", server, digitalFile, uploadName, null);
          parameters.put("jrs.version_pdf_digital_path", uploadName);
        }
      }
    }
    // Same upload for disk output signed as PDF, keyed by jrs.pdf_digital_path.
    if (CSUtil.getBoolean((String)parameters.get("jrs.to_disk"), false)
        && CSUtil.getBoolean((String)parameters.get("jrs.to_pdf"), false)
        && CSUtil.getBoolean((String)parameters.get("jrs.disk_pdf_sign"), true))
    {
      String digitalPath = (String)parameters.get("jrs.pdf_digital_path");
      if (digitalPath != null)
      {
        File digitalFile = new File(digitalPath);
        if (digitalFile.exists() && !digitalFile.isDirectory())
        {
          String uploadName = String.valueOf(System.currentTimeMillis()) + ".pfx";
          dispose("ReadFile", server, digitalFile, uploadName, null);
          parameters.put("jrs.pdf_digital_path", uploadName);
        }
      }
    }
    // Mail and FTP settings are split into per-target entries, uploaded where signing is asked,
    // and written back into the caller's table with putAll.
    boolean hasNonBurstingResult = parameters == null ? false
        : CSUtil.getBoolean((String)parameters.get("jrs.has_nonbursting_result"), false);
    if (CSUtil.getBoolean((String)parameters.get("jrs.to_mail"), false))
    {
      // Each mail is rebuilt from its properties; a signed mail PDF uploads the shared
      // jrs.mail_pdf_digital_path file. Unlike the version and disk cases, the mail sign flag
      // counts as false when absent.
      Vector mails = CSMail.getMails(parameters, hasNonBurstingResult);
      if (mails.size() > 0)
      {
        Vector mailList = new Vector();
        for (int i = 0; i < mails.size(); i++)
        {
          Properties mailProps = ((JRMail)mails.elementAt(i)).toProperties(null, hasNonBurstingResult);
          if (CSUtil.getBoolean(mailProps.getProperty("jrs.to_mail_pdf"), false)
              && CSUtil.getBoolean(mailProps.getProperty("jrs.mail_pdf_sign"), false))
          {
            String digitalPath = (String)parameters.get("jrs.mail_pdf_digital_path");
            if (digitalPath != null)
            {
              File digitalFile = new File(digitalPath);
              if (digitalFile.exists() && !digitalFile.isDirectory())
              {
                String uploadName = String.valueOf(System.currentTimeMillis()) + ".pfx";
                dispose("ReadFile", server, digitalFile, uploadName, null);
                parameters.put("jrs.mail_pdf_digital_path", uploadName);
              }
            }
          }
          mailList.add(new JRMail(mailProps, hasNonBurstingResult));
        }
        parameters.putAll(CSMail.toProperties(mailList, null, hasNonBurstingResult));
      }
    }
    if (CSUtil.getBoolean((String)parameters.get("jrs.to_FTP"), false))
    {
      // FTP targets are Hashtables; each signed FTP PDF uploads its own jrs.ftpPdfDP file and the
      // entry is updated in place before the list is serialized back.
      Vector ftps = CSUtil.getFTPs(parameters, hasNonBurstingResult);
      if (ftps.size() > 0)
      {
        Vector ftpList = new Vector();
        int size = ftps.size();
        for (int i = 0; i < size; i++)
        {
          Hashtable ftp = (Hashtable)ftps.elementAt(i);
          if (CSUtil.getBoolean((String)ftp.get("jrs.ftpPdf"), false)
              && CSUtil.getBoolean((String)ftp.get("jrs.ftpPdfSgn"), false))
          {
            String digitalPath = (String)ftp.get("jrs.ftpPdfDP");
            if (digitalPath != null)
            {
              File digitalFile = new File(digitalPath);
              if (digitalFile.exists() && !digitalFile.isDirectory())
              {
                String uploadName = String.valueOf(System.currentTimeMillis()) + ".pfx";
                dispose("ReadFile", server, digitalFile, uploadName, null);
                ftp.put("jrs.ftpPdfDP", uploadName);
              }
            }
          }
          ftpList.add(ftp);
        }
        parameters.putAll(CSUtil.toProperties(ftpList, null, hasNonBurstingResult));
      }
    }
    // makeNoHeadQuery gives the table as a query without a leading "?", so it is joined after the
    // command with "&".
    URLConnection connection = openConnectionForQuery(parent, server,
        "?jrs.cmd=jrs.submit_schedule&" + CSUtil.makeNoHeadQuery(parameters));
    APIUtil.checkResponseOK(connection);
    String retVal = null;
    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
    int maxLength = connection.getContentLength();
    String line;
    // Only a content length of exactly 0 skips reading; an unknown length (-1) still reads the
    // first line, and an empty stream gives null.
    if (maxLength != 0 && null != (line = reader.readLine()))
    {
      retVal = line;
    }
    close(connection);
    return retVal;
  }


  /**
   * Runs a task on the report server.
   *
   * @return the first line of the server response
   */
  public static String runTask(Frame parent, String server, Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    // Same reply handling as submitTask, with the server URL normalised by formatServerURL and no
    // certificate uploads.
    URLConnection connection = openConnectionForQuery(parent, APIUtil.formatServerURL(server),
        "?jrs.cmd=jrs.run_task&" + CSUtil.makeNoHeadQuery(parameters));
    APIUtil.checkResponseOK(connection);
    String retVal = null;
    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
    int maxLength = connection.getContentLength();
    String line;
    if (maxLength != 0 && null != (line = reader.readLine()))
    {
      retVal = line;
    }
    close(connection);
    return retVal;
  }


  /***
   * This method retrieves the parameter descriptions and group columns of a report.
   */
   public static Vector[] getParamDescAndGrpCols(Frame parent, String server)
      throws MalformedURLException, IOException, JRResponseException
  {
     // Passes a null table, which the next overload replaces with an empty one.
     return getParamDescAndGrpCols(parent, server, null);
  }


  /***
   * This method retrieves the parameter descriptions and group columns of a report.
   */
   public static Vector[] getParamDescAndGrpCols(Frame parent, String server,
                                                 Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
   {
     Vector[] retVal = null;
     if (null == parameters) {
       parameters = new Hashtable();
     }

     // Resolving the catalog and report also redirects the request URL to the report path, as in
     // sendCmdRunAndViewEx.
     ResourcePathInfo rpi = JRClient.add(parent, server, parameters);
     if (null != rpi)

     {
       server = server.substring(0, server.indexOf(rpi.getServletPath()));
       server += rpi.getServletPath() + parameters.get("jrs.report");
     }

     // The reply is parsed by Param.parseParamDescStream with no provider info; callers read index
     // 0 as parameter descriptions, 1 as report parameters and 2 as group columns. Null when no
     // stream came back.
     InputStream is = getParamDescStream(parent, server, parameters);
     if (is != null)
     {
       BufferedReader reader = new BufferedReader(new InputStreamReader(is));
       retVal = parseParamDesc(reader, null);
       reader.close();
     }

     return retVal;
   }


   /***
   * This method retreives the report param Vector.
   * If the repor-file or any of the params is absent an empty Vector is returned
    */
  public static Vector getParamDescVct(Frame parent, String server)
      throws MalformedURLException, IOException, JRResponseException
  {
    return getParamDescVct(parent, server, null);
  }


    /***
   * This method retreives the report param Vector.
   * If the repor-file or any of the params is absent an empty Vector is returned
    */
  public static Vector getParamDescVct(Frame parent, String server,
                                       Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    if (null == parameters) {
    	parameters = new Hashtable();
    }
    // add runs here and again inside getParamDescAndGrpCols; the second call finds the values
    // already resolved and stores the same ones, at the cost of another server lookup.
    JRClient.add(parent, server, parameters);

    Vector paramDescVct = null;

    Vector[] paramsDescAndGroupColumns = getParamDescAndGrpCols(parent, server, parameters);
    if (paramsDescAndGroupColumns != null)
    {
       paramDescVct = paramsDescAndGroupColumns[0];
    }

    // Missing descriptions give an empty Vector, so callers receive no null.
    return (paramDescVct == null ? new Vector() : paramDescVct);
  }


  /**
   * This method gets the parametetrs.
   */
  public static Hashtable getParamValues(Frame parent, String server)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    return getParamValues(parent, server, null);
  }


  /**
   * This method gets the parametetrs.
   */
  public static Hashtable getParamValues(Frame parent, String server, String paramValues)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    return getParamValues(parent, server, paramValues, null);
  }


  /**
   * This method gets the parametetrs.
   */
  public static Hashtable getParamValues(Frame parent, String server, String paramValues, Locale locale)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    return getParamValues(parent, server, paramValues, locale, null);

  }


  /**
   * This method gets the parametetrs.
   */
  public static Hashtable getParamValues(Frame parent, String server,
                                         String paramValues, Locale locale, Hashtable parameters)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    Hashtable retVal = null;

    Vector paramDescVct = null;
    Vector[] paramsDescAndGroupColumns;
    Vector reportParams;
    int paramDescVctCount = 0;
    Vector groupColumns = null;

    if (null == parameters) {
    	parameters = new Hashtable();
    }
    // Same double resolution as getParamDescVct; the table is changed in place.
    JRClient.add(parent, server, parameters);

    paramsDescAndGroupColumns = getParamDescAndGrpCols(parent, server, parameters);
    if (paramsDescAndGroupColumns != null)
    {
       paramDescVct = paramsDescAndGroupColumns[0];
       reportParams = paramsDescAndGroupColumns[1];
       groupColumns = paramsDescAndGroupColumns[2];
    }
    paramDescVctCount = (paramDescVct == null ? 0 : paramDescVct.size());
    // A report without parameters is neither asked about nor parsed, and null is returned.
    if (paramDescVctCount > 0)
    {
      // With no value string a ParamsDialog collects the values; otherwise paramValues is parsed
      // against the descriptions.
      if (null == paramValues)
      {
        String reportFile = (String)parameters.get("jrs.report");
        // ParamsTookit is pointed at the server before getReportParams, and removeParamEngine runs
        // once the dialog has been constructed.
        ParamsTookit.setServerURL(server);

        Vector reportParamsVect = ParamsTookit.getReportParams(server, parameters);


        ParamsDialog paramsDialog = null;
        boolean bNewParent = false;
        // A temporary parent Frame is created for the dialog and disposed afterwards.
        if (parent == null) {
          parent = new Frame();
          bNewParent = true;
        }
        paramsDialog = new ParamsDialog(parent, (reportFile == null ? "" : reportFile), reportParamsVect,
            groupColumns, true, (locale == null ? Locale.getDefault() : locale), parameters);

        ParamsTookit.removeParamEngine();

        if (bNewParent)
        {
          parent.dispose();
        }

        // Cancelling throws ParamCanceledException carrying the dialog, so callers can tell a
        // cancel apart from an empty answer.
        if (paramsDialog.isCanceled()) {
          throw new ParamCanceledException(JCliResource.getMessage("CLI_ERR_3"), paramsDialog);
        }
        retVal = paramsDialog.getParamValuesInHashtable();
      }
      else
      {
        retVal = parseParamValues(paramValues, paramDescVct);
      }
    }
    return retVal;
  }


  /**
   * This method gets the parametetrs.
   */
  public static Vector getParamVector(Frame parent, String server, String paramValues)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    return getParamVector(parent, server, paramValues, null);
  }


  /**
   * This method gets the parametetrs.
   */
  public static Vector getParamVector(Frame parent, String server, String paramValues, Locale locale)
      throws ParseParamValuesException, ParamCanceledException,
          MalformedURLException, IOException, JRResponseException
  {
    return getParamVector(parent, server, paramValues, locale, null);
  }


  /**
   * This method gets the parametetrs.
   */
  public static Vector getParamVector(Frame parent, String server,
                                      String paramValues, Locale locale, Hashtable parameters)
      throws ParseParamValuesException, ParamCanceledException,
      MalformedURLException, IOException, JRResponseException
  {
    Vector retVal = null;
    Vector paramDescVct = null;
    Vector[] paramsDescAndGroupColumns;
    int paramDescVctCount = 0;
    Vector groupColumns = null;

    if (null == parameters) {
    	parameters = new Hashtable();
    }
    // Same flow as getParamValues, returning the values as a Vector and taking the dialog title
    // from the report part of the server URL.
    JRClient.add(parent, server, parameters);
    paramsDescAndGroupColumns = getParamDescAndGrpCols(parent, server, parameters);
    if (paramsDescAndGroupColumns != null) {
      paramDescVct = paramsDescAndGroupColumns[0];
      groupColumns = paramsDescAndGroupColumns[2];
    }
    paramDescVctCount = (paramDescVct == null ? 0 : paramDescVct.size());
    if (paramDescVctCount > 0) {
      if (null == paramValues) {
        String reportFile = null;
        try {
          // A URL that parseReportURL cannot split only logs a warning and leaves the dialog title
          // empty.
          reportFile = APIUtil.parseReportURL(server)[1];
        } catch (Exception e) {
          JDebug.WARNING(e);
        }
        ParamsTookit.setServerURL(server);
        Vector reportParamsVect = ParamsTookit.getReportParams(server, parameters);
        ParamsDialog paramsDialog = null;
        boolean bNewParent = false;
        if (parent == null) {
          parent = new Frame();
          bNewParent = true;
        }
        paramsDialog = new ParamsDialog(parent, (reportFile == null ? "" : reportFile), reportParamsVect,
            groupColumns, true, (locale == null ? Locale.getDefault() : locale), parameters);

        ParamsTookit.removeParamEngine();

        if (bNewParent) {
          parent.dispose();
        }
        if (paramsDialog.isCanceled()) {
          throw new ParamCanceledException(JCliResource.getMessage("CLI_ERR_3"), paramsDialog);
        }

        retVal = paramsDialog.getParamsVector();
      } else {
        retVal = CSUtil.parseParamValuesToVector(paramValues, paramDescVct);
      }
    }

    // Returns an empty Vector instead of null when there are no parameters.
    return (retVal == null ? new Vector(1) : retVal);
  }


  /**
   * @see JRClient#getParamVector(Frame, String, String)
   */
  public static Vector getParamVector(Frame parent, String server)
      throws ParamCanceledException,
      MalformedURLException, IOException, JRResponseException {

    // The cast selects the Locale overload rather than the String one.
    return getParamVector(parent, server, (Locale)null);
  }


  /**
   * @see JRClient#getParamVector(Frame, String, String)
   */
  public static Vector getParamVector(Frame parent, String server, Locale locale)
    throws ParamCanceledException,
    MalformedURLException, IOException, JRResponseException {
    Vector retVal = null;
    Vector paramDescVct = null;
    Vector[] paramsDescAndGroupColumns;
    int paramDescVctCount = 0;
    Vector groupColumns = null;

    // This variant does not resolve the catalog with add: it fetches descriptions for the URL as
    // given and fills jrs.catalog and jrs.report for the dialog from parseReportURL.
    paramsDescAndGroupColumns = getParamDescAndGrpCols(parent, server);
    if (paramsDescAndGroupColumns != null) {
      paramDescVct = paramsDescAndGroupColumns[0];
      groupColumns = paramsDescAndGroupColumns[2];
    }
    paramDescVctCount = (paramDescVct == null ? 0 : paramDescVct.size());
    if (paramDescVctCount > 0) {
        String server_dir = null;
        String reportFile = null;
        try {
          String[] rfArr = APIUtil.parseReportURL(server);
          server_dir = rfArr[0];
          reportFile = rfArr[1];
        } catch (Exception e) {
          JDebug.WARNING(e);
        }
      ParamsTookit.setServerURL(server);
      Vector reportParamsVect = ParamsTookit.getReportParams(server, null);
      ParamsDialog paramsDialog = null;
      boolean bNewParent = false;
      Properties parameters = null;
      if (parent == null) {
        parent = new Frame();
        bNewParent = true;
      }
      parameters = new Properties();
      if (server_dir != null) parameters.put("jrs.catalog", server_dir);
      if (reportFile != null) parameters.put("jrs.report", reportFile);
      paramsDialog = new ParamsDialog(parent, (reportFile == null ? "" : reportFile), reportParamsVect,
          groupColumns, true, (locale == null ? Locale.getDefault() : locale), parameters);
      ParamsTookit.removeParamEngine();
      if (bNewParent) {
        parent.dispose();
      }
      if (paramsDialog.isCanceled()) {
        throw new ParamCanceledException(JCliResource.getMessage("CLI_ERR_3"), paramsDialog);
      }
      retVal = paramsDialog.getParamsVector();
    }
    return (retVal == null ? new Vector(1) : retVal);
  }


  /***
   * This method requests the parameter descriptions of a report from the server.
   */
   public static InputStream getParamDescStream(Frame parent, String server)
      throws MalformedURLException, IOException, JRResponseException
   {
     return getParamDescStream(parent, server, null);
   }


  /***
   * This method requests the parameter descriptions of a report from the server.
   */
   public static InputStream getParamDescStream(Frame parent, String server,
                                                Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    URLConnection connection = null;
    InputStream is = null;

    // Only catalog, report, their versions and the JDBC settings are copied into a fresh command
    // table, so other caller keys are not sent.
    Hashtable parametersForGet = newCommandTable(null, "jrs.get_rpt_params");

    if (parameters != null)
    {
      String catalog = (String)parameters.get("jrs.catalog");
      if (catalog != null)
      {
        parametersForGet.put("jrs.catalog", catalog);
      }
      String report = (String)parameters.get("jrs.report");
      if (report != null)
      {
        parametersForGet.put("jrs.report", report);
      }
      String catVersion = (String)parameters.get("jrs.cat_version");
      if (catVersion != null)
      {
        parametersForGet.put("jrs.cat_version", catVersion);
      }
      String rptVersion = (String)parameters.get("jrs.rpt_version");
      if (rptVersion != null)
      {
        parametersForGet.put("jrs.rpt_version", rptVersion);
      }
      String jdbcUrl = (String)parameters.get("jrs.jdbc_url");
      if (jdbcUrl != null)
      {
        parametersForGet.put("jrs.jdbc_url", jdbcUrl);
      }
      String dbUser = (String)parameters.get("jrs.db_user");
      if (dbUser != null)
      {
        parametersForGet.put("jrs.db_user", dbUser);
      }
      String dbPswd = (String)parameters.get("jrs.db_pswd");
      if (dbPswd != null)
      {
        parametersForGet.put("jrs.db_pswd", dbPswd);
      }
      String jdbcDriver = (String)parameters.get("jrs.jdbc_driver");
      if (jdbcDriver != null)
      {
        parametersForGet.put("jrs.jdbc_driver", jdbcDriver);
      }
    }

    connection = openQueryConnection(parent, server, parametersForGet);
    APIUtil.checkResponseOK(connection);
    is = connection.getInputStream();
    // The stream is returned open and the caller must close it.
    return is;
  }


  /**
   * Requests the languages available for a report from the server.
   */
  public static Vector getAvailableLanguages(Frame parent, String server)
      throws MalformedURLException, IOException,
      JRResponseException {

    return getAvailableLanguages(parent, server, null);
  }


  /**
   * Requests the languages available for a report from the server.
   */
  public static Vector getAvailableLanguages(Frame parent, String server, String uid)
      throws MalformedURLException, IOException,
      JRResponseException {

    return getAvailableLanguages(parent, server, uid, null);
  }


  /**
   * Requests the languages available for a report from the server.
   */
  public static Vector getAvailableLanguages(Frame parent, String server, String uid, Hashtable parameters)
      throws MalformedURLException, IOException, JRResponseException
  {
    if (null == parameters) {
      parameters = new Hashtable();
    }
    // add fills in catalog and report; both are then path-escaped with escapeURLPath before the
    // whole query is escaped again with replWithEsc.
    JRClient.add(parent, server, parameters);
    StringBuffer query = new StringBuffer();

    if (parameters != null) {

      String catalog = null;
      String report = null;
      String catVersion = null;
      String rptVersion = null;

      query.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_languages");
      // uid is appended only when given.
      if (uid != null) query.append("&").append("jrs.uid").append("=").append(uid);
      catalog = (String)parameters.get("jrs.catalog");
      if (catalog != null)
      {
        catalog = CSUtil.escapeURLPath(catalog);
        query.append("&").append("jrs.catalog").append("=").append(catalog);
      }
      report = (String)parameters.get("jrs.report");
      if (report != null)
      {
        report = CSUtil.escapeURLPath(report);
        query.append("&").append("jrs.report").append("=").append(report);
      }
      catVersion = (String)parameters.get("jrs.cat_version");
      if (catVersion != null)
      {
        query.append("&").append("jrs.cat_version").append("=").append(catVersion);
      }
      rptVersion = (String)parameters.get("jrs.rpt_version");
      if (rptVersion != null)
      {
        query.append("&").append("jrs.rpt_version").append("=").append(rptVersion);
      }
    }
    URLConnection connection = openConnectionForQuery(parent, server, CSUtil.replWithEsc(query.toString(), ".=_-|;&<>$/:?\""));

    // The buffer is cleared and reused to collect the reply.
    query.delete(0, query.length()); // clear the buffer
    APIUtil.checkResponseOK(connection);
    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

    String line = null;
    try {
      int maxLength = connection.getContentLength();
      // With a positive content length every line is read and joined without separators.
      if (maxLength > 0) {
        while (null != (line = reader.readLine())) {
          query.append(line);
        }
      } else {
        int bytesRead = 0;

        while (bytesRead < maxLength && null != (line = reader.readLine())) {
          // "+ 2" indicates "\r\n"
          bytesRead += (line.length() + 2);
          query.append(line);
        }
      }
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception exc) {
          JDebug.WARNING(exc);
        }
      }
    }

    // CSUtil.parseURLEncodedStringToVector turns the joined reply into the language list.
    return CSUtil.parseURLEncodedStringToVector(query.toString());
  }

	/**
	 * retrieve report style group of a server
	 * 
	 * @param uid
	 *            user name
	 */
	public static Vector getStyleGroupDisplayNames(Frame frame, String serverUrl, String uid) throws MalformedURLException, IOException, JRResponseException {
		return getStyleGroupDisplayNames(frame, serverUrl, uid, null);
	}


	/**
	 * retrieve report style group of a server
	 * 
	 * @param uid
	 *            user name
	 */
	public static Vector getStyleGroupDisplayNames(Frame frame, String serverUrl, String uid, Hashtable table) throws MalformedURLException, IOException, JRResponseException {
		if (table == null) {
			table = new Hashtable();
		}
		// Same query construction as getAvailableLanguages with the jrs.get_rpt_style_groups
		// command.
		JRClient.add(frame, serverUrl, table);

		URLConnection connection = null;
		StringBuffer stringBuffer = new StringBuffer();
		if (table != null) {
			String catalog = null;
			String report = null;
			String catalogVersion = null;
			String reportVersion = null;
			stringBuffer.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_style_groups");
			if (uid != null) {
				stringBuffer.append("&").append("jrs.uid").append("=").append(uid);
			}

			catalog = (String) table.get("jrs.catalog");
			if (catalog != null) {
				stringBuffer.append("&").append("jrs.catalog").append("=").append(CSUtil.escapeURLPath(catalog));
			}
			report = (String) table.get("jrs.report");
			if (report != null) {
				stringBuffer.append("&").append("jrs.report").append("=").append(CSUtil.escapeURLPath(report));
			}
			catalogVersion = (String) table.get("jrs.cat_version");
			if (catalogVersion != null) {
				stringBuffer.append("&").append("jrs.cat_version").append("=").append(catalogVersion);
			}
			reportVersion = (String) table.get("jrs.rpt_version");
			if (reportVersion != null) {
				stringBuffer.append("&").append("jrs.rpt_version").append("=").append(reportVersion);
			}
		}

		connection = JRClient.openConnectionForQuery(frame, serverUrl, CSUtil.replWithEsc(stringBuffer.toString(), ".=_-|;&<>$/:?\""));

		APIUtil.checkResponseOK(connection);
		stringBuffer.delete(0, stringBuffer.length());

		String line = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		try {
			int length = connection.getContentLength();

			// unknown length: read to the end, else stop after the announced length
			if (length < 0) {
				while (null != (line = reader.readLine())) {
					stringBuffer.append(line);
				}
			} else {
				int stringLength = 0;
				while ((stringLength < length) && null != (line = reader.readLine())) {
					stringLength += line.length() + 2;
					stringBuffer.append(line);
				}
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}

		return CSUtil.parseURLEncodedStringToVector(stringBuffer.toString());
	}


	/**
	 * return sheet names of a report
	 * 
	 * @param uid
	 *            user name
	 */
	public static Vector getReportSheets(Frame frame, String serverUrl, String uid, Hashtable table) throws MalformedURLException, IOException, JRResponseException {

		if (table == null) {
			table = new Hashtable();
		}
		// Builds the same catalog, report and version query with jrs.get_rpt_sheets and hands the
		// reply reader to RptSheet.parseRptSheetStream.
		JRClient.add(frame, serverUrl, table);

		URLConnection connection = null;
		StringBuffer stringBuffer = new StringBuffer();
		if (table != null) {
			String catalog = null;
			String report = null;
			String catalogVersion = null;
			String reportVersion = null;
			stringBuffer.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_sheets");
			if (uid != null) {
				stringBuffer.append("&").append("jrs.uid").append("=").append(uid);
			}

			catalog = (String) table.get("jrs.catalog");
			if (catalog != null) {
				stringBuffer.append("&").append("jrs.catalog").append("=").append(CSUtil.escapeURLPath(catalog));
			}
			report = (String) table.get("jrs.report");
			if (report != null) {
				stringBuffer.append("&").append("jrs.report").append("=").append(CSUtil.escapeURLPath(report));
			}
			catalogVersion = (String) table.get("jrs.cat_version");
			if (catalogVersion != null) {
				stringBuffer.append("&").append("jrs.cat_version").append("=").append(catalogVersion);
			}
			reportVersion = (String) table.get("jrs.rpt_version");
			if (reportVersion != null) {
				stringBuffer.append("&").append("jrs.rpt_version").append("=").append(reportVersion);
			}
		}

		connection = JRClient.openConnectionForQuery(frame, serverUrl, CSUtil.replWithEsc(stringBuffer.toString(), ".=_-|;&<>$/:?\""));

		APIUtil.checkResponseOK(connection);
		stringBuffer.delete(0, stringBuffer.length());

		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		Vector reportSheets = RptSheet.parseRptSheetStream(reader);
		reader.close();
		return reportSheets;
	}


	public static Vector getReportSheetsFromRst(Frame frame, String serverURL, String rstFile, String uid) throws MalformedURLException, IOException, JRResponseException {
		// A null result file returns null without contacting the server.
		if (rstFile == null) {
			return null;
		}

		Hashtable table = new Hashtable();
		JRClient.add(frame, serverURL, table);

		URLConnection connection = null;
		StringBuffer cmdBuffer = new StringBuffer();
		cmdBuffer.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_sheets_from_rst");
		if (uid != null) {
			cmdBuffer.append("&").append("jrs.uid").append("=").append(uid);
		}

		// The result file is appended as given and escaped only with the rest of the query.
		cmdBuffer.append("&").append("jrs.file").append("=").append(rstFile);

		connection = JRClient.openConnectionForQuery(frame, serverURL, CSUtil.replWithEsc(cmdBuffer.toString(), ".=_-|;&<>$/:?\""));

		APIUtil.checkResponseOK(connection);
		cmdBuffer.delete(0, cmdBuffer.length());

		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		Vector reportSheets = RptSheet.parseRptSheetStream(reader);
		reader.close();
		return reportSheets;
	}


	/**
	 * retrieve all scheduler from server
	 * 
	 * @return Vector self-defined data structure containig tasks information string format
	 */
	public static Vector getScheduled(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		// Kind 0 selects schedules in getTasks; kind 1 is active tasks and kind 2 completed tasks.
		return getTasks(frame, serverUrl, 0);
	}


	/**
	 * delete a scheduler from server
	 */
	public static void deleteScheduled(Frame frame, String serverUrl, String taskID) throws MalformedURLException, IOException, JRResponseException {
		// Kind 0 in removeTask deletes a schedule by task id.
		removeTask(frame, serverUrl, 0, taskID);
	}


	/**
	 * enable a scheduler already on server
	 */
	public static void enableScheduled(Frame frame, String serverUrl, String taskID) throws MalformedURLException, IOException, JRResponseException {
		StringBuffer cmdBuffer = new StringBuffer();
		cmdBuffer.append("?").append("jrs.cmd").append("=").append("jrs.enable_schedule");
		// The task id is escaped before the query is built, and the server URL is normalised with
		// formatServerURL.
		cmdBuffer.append("&").append("jrs.task_id").append("=").append(CSUtil.replWithEsc(taskID));

		URLConnection connection = JRClient.openConnectionForQuery(frame, APIUtil.formatServerURL(serverUrl), cmdBuffer.toString());

		APIUtil.checkResponseOK(connection);
		close(connection);
	}


	/**
	 * disable a scheduler already on server
	 */
	public static void disableScheduled(Frame frame, String serverUrl, String taskID) throws MalformedURLException, IOException, JRResponseException {
		StringBuffer cmdBuffer = new StringBuffer();
		cmdBuffer.append("?").append("jrs.cmd").append("=").append("jrs.disable_schedule");
		cmdBuffer.append("&").append("jrs.task_id").append("=").append(CSUtil.replWithEsc(taskID));

		URLConnection connection = JRClient.openConnectionForQuery(frame, APIUtil.formatServerURL(serverUrl), cmdBuffer.toString());

		APIUtil.checkResponseOK(connection);
		close(connection);
	}


	/**
	 * retrieve all active tasks from server
	 * 
	 * @return Vector self-defined data structure containig tasks information string format
	 */
	public static Vector getActive(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		return getTasks(frame, serverUrl, 1);
	}


	/**
	 * stop a active task already on server
	 */
	public static void stopActive(Frame frame, String serverUrl, String taskID) throws MalformedURLException, IOException, JRResponseException {
		// Kind 1 in removeTask stops an active task by task id.
		removeTask(frame, serverUrl, 1, taskID);
	}


	/**
	 * retrieve all completed tasks from server
	 * 
	 * @return Vector self-defined data structure containig tasks information string format
	 */
	public static Vector getCompleted(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		return getTasks(frame, serverUrl, 2);
	}


	/**
	 * delete completed taks already on server
	 */
	public static void deleteCompleted(Frame frame, String serverUrl, String taskID) throws MalformedURLException, IOException, JRResponseException {
		// Kind 2 in removeTask deletes a completed task, addressed by jrs.id.
		removeTask(frame, serverUrl, 2, taskID);
	}


	/**
	 * delete all completed tasks from server
	 */
	public static void deleteAllCompleted(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		StringBuffer cmdBuffer = new StringBuffer();
		// Sends jrs.del_all_completed with no id or other parameter.
		cmdBuffer.append("?").append("jrs.cmd").append("=").append("jrs.del_all_completed");

		URLConnection connection = JRClient.openConnectionForQuery(frame, APIUtil.formatServerURL(serverUrl), cmdBuffer.toString());

		APIUtil.checkResponseOK(connection);
		close(connection);
	}


	/**
	 * convenience method for getBooleanNames(frame,serverUrl,null)
	 */
	public static Vector getBooleanNames(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		return getBooleanNames(frame, serverUrl, null);
	}


	/**
	 * Gets Boolean Names for each report. if report is not null, Retrieve the boolean names of report.
	 */
	public static Vector getBooleanNames(Frame frame, String serverUrl, Hashtable table) throws MalformedURLException, IOException, JRResponseException {
		URLConnection connection = null;
		StringBuffer stringBuffer = new StringBuffer();
		String line = null;

		// newCommandTable(null, command) supplies the parameter table for openQueryConnection. Caller
		// entries are copied in only when non-null, so absent keys are left out rather than sent
		// empty.
		Hashtable reportInfoTable = newCommandTable((Hashtable) null, "jrs.get_boolean_names");

		if (table != null) {
			String catalog = null;
			String report = null;
			String catalogVersion = null;
			String reportVersion = null;
			catalog = (String) table.get("jrs.catalog");
			if (catalog != null) {
				reportInfoTable.put("jrs.catalog", catalog);
			}
			report = (String) table.get("jrs.report");
			if (report != null) {
				reportInfoTable.put("jrs.report", report);
			}
			catalogVersion = (String) table.get("jrs.cat_version");
			if (catalogVersion != null) {
				reportInfoTable.put("jrs.cat_version", catalogVersion);
			}
			reportVersion = (String) table.get("jrs.rpt_version");
			if (reportVersion != null) {
				reportInfoTable.put("jrs.rpt_version", reportVersion);
			}
		}

		connection = JRClient.openQueryConnection(frame, serverUrl, reportInfoTable);

		APIUtil.checkResponseOK(connection);

		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		try {
			int length = connection.getContentLength();
			int stringLength = 0;
			// Lines are joined up to the content length, CRLF counted as 2, or to end of stream
			// when unknown, then parsed as a URL-encoded list.
			while ((length < 0 || stringLength < length) && null != (line = reader.readLine())) {
				stringLength += line.length() + 2;
				stringBuffer.append(line);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}
		return CSUtil.parseURLEncodedStringToVector(stringBuffer.toString());
	}


	/**
	 * Indicates whether some Page Security Filter added to report.
	 */
	public static boolean hasPageSecurity(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		return hasPageSecurity(frame, serverUrl, null, null);
	}


	/**
	 * Indicates whether a Report has Page Security. if report is not null, Indicates whether the report under catalog has Page Security.
	 */
	public static boolean hasPageSecurity(Frame frame, String serverUrl, String report, String catalog) throws MalformedURLException, IOException, JRResponseException {
		// Catalog and report are optional and only given ones are sent; the last reply line is
		// read as a boolean, false when absent.
		URLConnection connection = null;
		String line = null;
		String result = null;

		Hashtable reportInfoTable = newCommandTable((Hashtable) null, "jrs.has_page_security");
		if (catalog != null) {
			reportInfoTable.put("jrs.catalog", catalog);
		}
		if (report != null) {
			reportInfoTable.put("jrs.report", report);
		}
		connection = JRClient.openQueryConnection(frame, serverUrl, reportInfoTable);

		APIUtil.checkResponseOK(connection);

		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		int length = connection.getContentLength();
		int stringLength = 0;
		while ((length < 0 || stringLength < length) && null != (line = reader.readLine())) {
			stringLength += line.length() + 2;
			result = line;
		}

		close(connection);

		return CSUtil.getBoolean(result, false);
	}


	/**
	 * Gets the name array of printers which server can visit.
	 */
	public static Vector getPrintersOfServer(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		URLConnection connection = null;
		StringBuffer stringBuffer = new StringBuffer();
		String line = null;

		// The command table holds only jrs.get_printers; the reply is read and parsed like
		// getBooleanNames.
		connection = JRClient.openQueryConnection(frame, serverUrl, newCommandTable((Hashtable) null, "jrs.get_printers"));

		APIUtil.checkResponseOK(connection);

		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		try {
			int length = connection.getContentLength();
			int stringLength = 0;
			while ((length < 0 || stringLength < length) && null != (line = reader.readLine())) {
				stringLength += line.length() + 2;
				stringBuffer.append(line);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}

		return CSUtil.parseURLEncodedStringToVector(stringBuffer.toString());
	}


	public static String getJDKVersionOfServer(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {

		// The JDK version arrives in the jrs.jdkverion response header; the body is not read.
		URLConnection connection = JRClient.openQueryConnection(frame, serverUrl, newCommandTable((Hashtable) null, "jrs.get_jdkverion"));

		APIUtil.checkResponseOK(connection);

		// the server sends the JDK version in a response header
		return connection.getHeaderField("jrs.jdkverion");
	}


	/**
	 * @return Vector NodeInfos of subnodes
	 */
	public static Vector getSubNodesInfo(Frame frame, String serverURL, String path) throws MalformedURLException, IOException, JRResponseException {
		String addressURL = null;

		// The request goes to the server URL joined with the path, and the same joined URL is
		// stored as the location of each NodeInfo.
		addressURL = CSUtil.addUrlPaths(serverURL, path);
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append("?jrs.cmd=").append("jrs.get_subnodes").append("&").append("jrs.path=").append(path);
		String command = queryBuffer.toString();

		BufferedReader reader = null;
		NodeInfo nodeInfo = null;
		Vector nodeInfos = null;
		URLConnection connection = null;

		connection = JRClient.openConnectionForQuery(frame, addressURL, CSUtil.replWithEsc(command, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(connection);

		reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		nodeInfos = new Vector();
		String line = null;
		String lineShare = null;
		Hashtable nodeKVTable = null;
		try {
			// The first line is the node count; an empty or non-numeric line makes
			// Integer.parseInt throw NumberFormatException.
			String countString = reader.readLine();
			int count = Integer.parseInt(countString);
			// each node comes as a node line followed by a share line
			for (int index = 0; null != (line = reader.readLine()) && index < count; index++) {
				// Node and share lines are parsed as queries and merged, the share values winning
				// on keys both contain.
				nodeKVTable = CSUtil.parseQuery(line);
				if (null != (lineShare = reader.readLine())) {
					nodeKVTable.putAll(CSUtil.parseQuery(lineShare));
				}
				nodeInfo = nodeInfoFrom(addressURL, nodeKVTable);
				nodeInfos.addElement(nodeInfo);
			}
			return nodeInfos;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}
	}


	public static Vector getSubFileDirInfo(Frame frame, String serverURL, String path) throws MalformedURLException, IOException, JRResponseException {
		// Alias for getSubNodesInfo.
		return getSubNodesInfo(frame, serverURL, path);
	}


	public static NodeInfo getNodeInfo(Frame frame, String serverURL, String path) throws MalformedURLException, IOException, JRResponseException {
		URLConnection connection = null;
		BufferedReader reader = null;
		// Unlike getSubNodesInfo, the resulting NodeInfo gets the plain server URL as its path.
		String addressURL = APIUtil.addURLPath(serverURL, path);
		String fileURL = addressURL + "?jrs.cmd=jrs.get_node_info";
		URL url = new URL(fileURL);
		NodeInfo rep = null;
		Hashtable queryParams = null;
		try {
			connection = JRClient.openConnection(frame, url);
			APIUtil.checkResponseOK(connection);
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			// Two lines are expected, node data then share data; they are merged into one table
			// before nodeInfoFrom.
			queryParams = CSUtil.parseQuery(reader.readLine());
			queryParams.putAll(CSUtil.parseQuery(reader.readLine()));
			rep = nodeInfoFrom(serverURL, queryParams);
		} finally {
			// The connection is closed even when parsing fails; a close error is only logged.
			try {
				if (connection != null)
					close(connection);
			} catch (Throwable t) {
				JDebug.WARNING(t);
			}
		}
		return rep;
	}


	public static NodeInfo getNodeReferInfo(Frame frame, String serverURL, String path) throws MalformedURLException, IOException, JRResponseException {
		// Alias for getNodeInfo.
		return getNodeInfo(frame, serverURL, path);
	}


	public static Vector getReports(Frame frame, String serverURL, String path) throws MalformedURLException, IOException, JRResponseException {
		Vector items = new Vector();
		String addressURL = null;

		NodeInfo nodeInfo = getNodeInfo(frame, serverURL, path);
		// A path to a catalog file is cut back to its folder so reports are listed from the
		// catalog's directory: "/a/b.cat" becomes "/a".
		if (nodeInfo != null && nodeInfo.isCatalog()) {
			path = path.substring(0, path.lastIndexOf("/"));
		}

		addressURL = APIUtil.addURLPath(serverURL, path);
		URLConnection connection = null;

		connection = JRClient.openConnectionForQuery(frame, serverURL, CSUtil.replWithEsc("?jrs.cmd=jrs.get_cat_rpts&jrs.path=" + path, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(connection);

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String countString = reader.readLine();
			// The first line is the count; the Vector is only reallocated when it is positive.
			int count = Integer.parseInt(countString);
			if (count > 0) {
				items = new Vector(count);
				String result = null;
				int pos1, pos2;
				// offset is the length of "jrs.node_name=" (13 + 1 = 14), where the name begins
				// after the marker.
				int offset = "jrs.node_name".length() + 1;
				int index = 0;
				while (index < count) {
					result = reader.readLine();
					if (result == null)
						break;
					// The name sits between "jrs.node_name=" and "&jrs.node_share"; it is
					// URL-decoded and joined to the path with trailing slashes trimmed. Path "/a/"
					// with "jrs.node_name=r%20one.cls&jrs.node_share=true" adds "/a/r one.cls";
					// lines missing either marker are skipped.
					pos1 = result.indexOf("jrs.node_name=");
					pos2 = result.indexOf("&jrs.node_share");
					while (path.endsWith("/"))
						path = path.substring(0, path.length() - 1);
					if (pos1 != -1 && pos2 != -1) {
						items.addElement(path + "/" + URLDecoder.decode(result.substring(pos1 + offset, pos2)));
					}
				}
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}

		return items;
	}


	/**
	 * Best-effort: the limit goes out as jrs.need_maxversion and jrs.maxversion, and every failure
	 * is logged and swallowed, so callers get no error.
	 */
	public static void setResultMaxVersionLimit(Frame frame, String serverURL, boolean needMaxVersion, int maxVersion) throws MalformedURLException, JRResponseException {
		String queryString = null;

		URLConnection connection = null;

		queryString = "?jrs.cmd=jrs.sub_maxversion&jrs.need_maxversion=" + String.valueOf(needMaxVersion) + "&" + "jrs.maxversion" + "=" + String.valueOf(maxVersion);
		try {
			connection = JRClient.openConnectionForQuery(frame, serverURL, CSUtil.replWithEsc(queryString, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(connection);
		} catch (Throwable e) {
			JDebug.WARNING(e);
		} finally {
			if (connection != null) {
				try {
					close(connection);
				} catch (Throwable e) {
					JDebug.WARNING(e);
				}
			}
		}
	}


	public static int getResultMaxVersionLimit(Frame frame, String serverURL, String uid) throws MalformedURLException, IOException, JRResponseException {
		int ret = 0;
		// uid is appended unescaped before the whole query is escaped.
		String queryString = "?jrs.cmd=jrs.get_maxversion" + "&jrs.uid=" + uid;

		URLConnection url = null;
		BufferedReader reader = null;
		try {
			url = JRClient.openConnectionForQuery(frame, serverURL, CSUtil.replWithEsc(queryString, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(url);

			reader = new BufferedReader(new InputStreamReader(url.getInputStream()));

			String line = null;
			// The first line parsed as an int, 0 when the reply is empty or the line is not a
			// number; the rest of the reply is read and discarded.
			if (null != (line = reader.readLine()))
				ret = CSUtil.parseInt(line, 0);

			// drain input
			while ((line = reader.readLine()) != null) {
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}
		return ret;
	}


	public static void setMaxVersionLimit(Frame frame, String serverURL, boolean needMaxVersion, int maxVersion) throws MalformedURLException, JRResponseException {
		// Alias for setResultMaxVersionLimit.
		setResultMaxVersionLimit(frame, serverURL, needMaxVersion, maxVersion);
	}


	public static void setResultMaxVersionLimit(Frame frame, String serverURL, boolean needMaxVersion, int maxVersion, Hashtable table) throws MalformedURLException, JRResponseException {
		String path = null;
		String queryString = null;

		URLConnection connection = null;

		// table is read without a null check; its jrs.path, when present, is added to the query as
		// given.
		path = (String) table.get("jrs.path");

		queryString = "?jrs.cmd=jrs.sub_maxversion&jrs.need_maxversion=" + String.valueOf(needMaxVersion) + "&" + "jrs.maxversion" + "=" + String.valueOf(maxVersion);

		if (path != null) {
			queryString += ("&jrs.path=" + path);
		}

		try {
			connection = JRClient.openConnectionForQuery(frame, serverURL, CSUtil.replWithEsc(queryString, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(connection);
		} catch (Throwable e) {
			JDebug.WARNING(e);
		} finally {
			if (connection != null) {
				try {
					close(connection);
				} catch (Throwable e) {
					JDebug.WARNING(e);
				}
			}
		}
	}


	public static int getResultMaxVersionLimit(Frame frame, String serverURL, String uid, Hashtable table) throws MalformedURLException, IOException, JRResponseException {
		int ret = 0;

		String path = null;

		path = (String) table.get("jrs.path");

		if (path != null) {
			// The path is escaped with escapeURLPath before it is added.
			path = CSUtil.escapeURLPath(path);
		}

		String queryString = "?jrs.cmd=jrs.get_maxversion" + "&jrs.uid=" + uid;

		if (path != null) {
			queryString += ("&jrs.path=" + path);
		}

		URLConnection url = null;
		BufferedReader reader = null;
		try {
			url = JRClient.openConnectionForQuery(frame, serverURL, CSUtil.replWithEsc(queryString, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(url);

			reader = new BufferedReader(new InputStreamReader(url.getInputStream()));

			String line = null;
			if (null != (line = reader.readLine())) {
				ret = CSUtil.parseInt(line, 0);
			}
			// drain input
			while ((line = reader.readLine()) != null) {
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}
		return ret;
	}


	public static int getMaxVersionLimit(Frame frame, String serverURL, String uid) throws MalformedURLException, IOException, JRResponseException {
		// Alias for getResultMaxVersionLimit.
		return getResultMaxVersionLimit(frame, serverURL, uid);
	}


	public static boolean isCatalogExits(Frame frame, String host, String catalog) throws MalformedURLException, IOException, JRResponseException {
		NodeInfo rep = null;

		// A null host logs a message and returns false without a request.
		if (host == null) {
			JDebug.INFO("Please input invlid host, when you call UiKit.isCatalogExits()");
			return false;
		}

		// The answer is the isCatalog flag of whatever getNodeInfo reports for the path.
		rep = getNodeInfo(frame, host, catalog);
		if (rep.isCatalog())
			return true;
		else
			return false;
	}


	public static Vector getResultVersions(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		// Uses the path info the server derives from the URL as the entry path, which costs an
		// extra request.
		return getResultVersions(frame, serverUrl, getResourcePathInfo(frame, serverUrl).getPathInfo());
	}


	public static Vector getResultVersions(Frame client, String url,
			String entryPath) throws MalformedURLException, IOException,
			JRResponseException {
		Vector versions = new Vector();

		if (entryPath == null)
			entryPath = "";

		// The same escaped path is sent as both jrs.path and jrs.report, and the escape list here
		// also keeps the backslash, unlike the other version queries.
		String encodedPath = CSUtil.escapeURLPath(entryPath);
		String query = "?" + "jrs.cmd" + "=" + "jrs.get_rst_vers" + "&"
				+ "jrs.path" + "=" + encodedPath + "&" + "jrs.report"
				+ "=" + encodedPath;

		BufferedReader in = null;
		try {
			URLConnection conn = openConnectionForQuery(client, url, CSUtil
					.replWithEsc(query, ".=_-|;&<>$/:?\"\\"));
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// A count line is followed by up to count records; lines that parseVersionRecord
			// rejects are skipped and a short reply stops early. A missing count line throws
			// NumberFormatException.
			String countLine = in.readLine();
			line = null;
			int count = Integer.parseInt(countLine);
			for (int i = 0; i < count; i++) {
				line = in.readLine();
				if (line == null)
					break;
				VersionRecord rec = parseVersionRecord(line);
				if (rec!=null) versions.addElement(rec);
			}
		} finally {
			if (in != null)
			{
				try{
				in.close();
				} catch(Exception ig)
				{JDebug.WARNING(ig);};
			}
		}

		return versions;
	}


	public static Vector getReportVersions(Frame client, String url,
			String entryPath) throws MalformedURLException, IOException,
			JRResponseException {
		Vector versions = new Vector();

		if (entryPath == null)
			entryPath = "";

		// Same as getResultVersions with jrs.get_rpt_vers and the standard escape list.
		String encodedPath = CSUtil.escapeURLPath(entryPath);
		String query = "?" + "jrs.cmd" + "=" + "jrs.get_rpt_vers" + "&"
				+ "jrs.path" + "=" + encodedPath + "&" + "jrs.report"
				+ "=" + encodedPath;

		BufferedReader in = null;

		try {
			URLConnection conn = openConnectionForQuery(client, url, CSUtil
					.replWithEsc(query, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			String countLine = in.readLine();
			line = null;
			int count = Integer.parseInt(countLine);
			for (int i = 0; i < count; i++) {
				line = in.readLine();
				if (line == null)
					break;
				VersionRecord rec = parseVersionRecord(line);
				if (rec!=null) versions.addElement(rec);
			}
		} finally {
			if (in != null)
				try{
					in.close();
	                } catch(Exception ig)
	                {JDebug.WARNING(ig);};
		}

		return versions;
	}

	
	public static Vector getResultDocVersions(Frame client, String url,
			String entryPath) throws MalformedURLException, IOException,
			JRResponseException {
		Vector versions = new Vector();

		if (entryPath == null)
			entryPath = "";

	  
		// The entry path is not escaped with escapeURLPath here and goes into both jrs.path and
		// jrs.result.
		String query = "?" + "jrs.cmd" + "=" + "jrs.get_rst_doc_vers" + "&"
				+ "jrs.path" + "=" + entryPath + "&" + "jrs.result"
				+ "=" + entryPath;

		BufferedReader in = null;
		try {
			URLConnection conn = openConnectionForQuery(client, url, CSUtil
					.replWithEsc(query, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			String countLine = in.readLine();
			line = null;
			int count = Integer.parseInt(countLine);
			for (int i = 0; i < count; i++) {
				line = in.readLine();
				if (line == null)
					break;
				VersionRecord rec = parseVersionRecord(line);
				if (rec!=null) versions.addElement(rec);
			}
		} finally {
			if (in != null)
			{
				try{
				 in.close();
                                } catch(Exception ig)
                                {JDebug.WARNING(ig);};
			}
		}

		return versions;
	}


	public static Vector getCatalogVersions(Frame client, String url,
			String catalog) throws MalformedURLException, IOException,
			JRResponseException {
		Vector versions = new Vector();

		if (catalog == null)
			catalog = "";

		// Only the escaped catalog is sent with jrs.get_cat_vers.
		String encodedCatalog = CSUtil.escapeURLPath(catalog);
		String query = "?" + "jrs.cmd" + "=" + "jrs.get_cat_vers" + "&"
				+ "jrs.catalog" + "=" + encodedCatalog;

		BufferedReader in = null;
		// Failures inside the request and parse are logged and the versions read so far are
		// returned, so they do not reach the caller.
		try {
			URLConnection conn = openConnectionForQuery(client, url, CSUtil
					.replWithEsc(query, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			String countLine = in.readLine();
			line = null;
			int count = Integer.parseInt(countLine);
			for (int i = 0; i < count; i++) {
				line = in.readLine();
				if (line == null)
					break;
				VersionRecord rec = parseVersionRecord(line);
				if (rec!=null) versions.addElement(rec);
			}
		} catch(Exception ig)
		{JDebug.WARNING(ig);}
		finally {
			if (in != null)
			{
				try{
				 in.close();
				} catch(Exception ig)
				{JDebug.WARNING(ig);};
			}
		}

		return versions;
	}


	public static NodeProp getNodeProperties(Frame client, String url,
			String nodePath) throws MalformedURLException, IOException,
			JRResponseException {
		NodeProp prop = null;
		Vector v = new Vector();
		
		if (nodePath == null)
			nodePath = "";

		String query = "?" + "jrs.cmd" + "=" + "jrs.get_node_prop" + "&"
				+ "jrs.path" + "=" + nodePath;

		BufferedReader in = null;
		// Errors are printed and logged and null is returned instead of being thrown.
		try {
			URLConnection conn = openConnectionForQuery(client, url, CSUtil
					.replWithEsc(query, ".=_-|;&<>$/:?\""));

			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Only the first reply line is parsed.
			String line = in.readLine();
			prop = parseNodeProperties(line);
		} catch (Exception e) {
			e.printStackTrace();
	    JDebug.WARNING(e);
		} finally {
			if (in != null)
			{
				try{
				in.close();
				} catch(Exception ig)
				{JDebug.WARNING(ig);};
			}
		}
		return prop;
	}


	private static NodeProp parseNodeProperties(String propLine) {
		NodeProp np = null;

		// A null line yields null. Booleans count as false and the max version as -1 when absent;
		// the three permission values are unescaped and parsed as nested queries.
		if (propLine != null) {
			Hashtable ht = CSUtil.parseQuery(propLine);
			np = new NodeProp(
					(String)ht.get("jrs.report"),
					(String)ht.get("jrs.node_type"),
					(String)ht.get("jrs.node_desc"),
					(String)ht.get("jrs.node_real_path"),
					CSUtil.getBoolean((String)ht.get("jrs.enable_archive_policy"), false),
					CSUtil.getBoolean((String)ht.get("jrs.archive_new_version"), false),
					CSUtil.parseInt((String)ht.get("jrs.maxversion"), -1),
					CSUtil.getBoolean((String)ht.get("jrs.define_permission"), false),
					CSUtil.parseQuery(CSUtil.convertEscapes((String)ht.get("USER_PERMISSION"))),
					CSUtil.parseQuery(CSUtil.convertEscapes((String)ht.get("ROLE_PERMISSION"))),
					CSUtil.parseQuery(CSUtil.convertEscapes((String)ht.get("GROUP_PERMISSION"))),
					CSUtil.getBoolean((String)ht.get("jrs.node_share"), false),
					CSUtil.getBoolean((String)ht.get("jrs.enable_dynamic_resource"), false),
					CSUtil.getBoolean((String)ht.get("jrs.enable.linked.catalog"), false),
					CSUtil.getBoolean((String)ht.get("jrs.is.use.inherited"), false),
					(String)ht.get("jrs.linked.catalog"),
					(String)ht.get("jrs.inherited.linked.catalog")
					);
		}

		return np;
	}


	public static void setJDBCConnection(Frame client, String url,
			String jdbcURL, String username, String password, String jdbcDriver)
			throws MalformedURLException, IOException, JRResponseException {
		// URL and driver are sent only when non-empty, user and password whenever non-null, so an
		// empty password is still sent.
		Hashtable ht = newCommandTable(null, "jrs.set_jdbc_connection");
		if (jdbcURL != null && jdbcURL.length() > 0) {
			ht.put("jrs.jdbc_url", jdbcURL);
		}

		if (jdbcDriver != null && jdbcDriver.length() > 0) {
			ht.put("jrs.jdbc_driver", jdbcDriver);
		}

		if (username != null) {
			ht.put("jrs.db_user", username);
		}

		if (password != null) {
			ht.put("jrs.db_pswd", password);
		}

		URLConnection conn = openQueryConnection(client, url, ht);
		APIUtil.checkResponseOK(conn);		
		close(conn);
	}

	
	/**
	 * Generate a temp resut view URL. 
	 * 
	 * @param resultUrl result full url
	 * @param fileName view temp result by temp file name
	 */
	public static String makeViewTempResultURL(String resultUrl, String fileName) {
		// Uses an empty sheet name.
		return makeViewTempResultURL(resultUrl, "", fileName);
	}

	
	/**
	 * Generate a temp resut view URL. 
	 * 
	 * @param resultUrl result full url
	 * @param reportSheet report sheet
	 * @param fileName view temp result by temp file name
	 */
	public static String makeViewTempResultURL(String resultUrl, String reportSheet, String fileName) {
		try {
			Hashtable ht = new Hashtable();
			// add resolves catalog and report for the URL; when it succeeds the URL is rebuilt
			// from the servlet path plus the report path, otherwise the given URL is kept. Any
			// error is logged and the given URL kept.
			ResourcePathInfo api = add(null, resultUrl, ht);		
			if (api != null) {
				StringBuffer url = new StringBuffer();
				// Only get rst servlet url, like: http://host/jrs/getresult  
				url.append(resultUrl.substring(0, resultUrl.indexOf(api.getServletPath())))
					.append(api.getServletPath());
				
				// set report for view report if need
				Object reportPath = ht.get("jrs.report");
				if(reportPath != null) {
					url.append(reportPath.toString());
				}
				resultUrl = url.toString();
			}
		} catch(Exception e) {
			JDebug.WARNING(e);
		}
		
		return new StringBuilder().append(CSUtil.escapeURLPathWhenNeed(resultUrl)).append("?")
			.append("jrs.cmd").append("=")
			.append("jrs.wait_temp_result").append("&")
			.append("jrs.file").append("=")
			.append(CSUtil.replWithEsc(fileName)).append("&")
			.append("jrs.report_sheet").append("=")
			.append(CSUtil.replWithEsc(reportSheet)).toString();
	}



	/**
	 * Generate a URL that views a result version. 
	 * @param baseUrl result servlet url
	 * @param versionID id of the version
	 * @return a version view URL
	 */
	public static String makeViewVersionURL(String baseUrl,
			String versionID) {
		return new StringBuilder().append(baseUrl) .append("?")
			.append("jrs.cmd").append("=")
			.append("jrs.get_ver_rst").append("&")
			.append("jrs.file").append("=")
			.append(CSUtil.replWithEsc(versionID)).toString();
	}

	
	public static String makeViewVersionURL(String baseUrl,
			String versionID, String sheet) {
		// The sheet name is appended without escaping.
		return new StringBuilder().append(baseUrl) .append("?")
			.append("jrs.cmd").append("=")
			.append("jrs.get_ver_rst").append("&")
			.append("jrs.file").append("=")
			.append(CSUtil.replWithEsc(versionID)).append("&")
			.append("jrs.report_sheet").append("=").append(sheet).toString();
	}



	/**
	 * Get parameter values of version resource
	 * 
	 * @param client
	 * @param url
	 * @param versionId
	 * @return parameter values of version resource
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 * 
	 */
	protected static String getVersionParamValuesString(Frame client, String url, String versionId)
			throws MalformedURLException, IOException, JRResponseException {
		
		String query = "?" +
			 "jrs.cmd" + "=" + "jrs.get_ver_param" + "&" +
			 "jrs.version_id" + "=" + CSUtil.replWithEsc(versionId);
		
		// The version id is escaped before readParamValues opens the URL.
		return readParamValues(client, concatUrl(url, query));
	}


	/**
	 * Get parameter values of version resource
	 * 
	 * @param client
	 * @param url
	 * @param versionId
	 * @return parameter values of version resource
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 * 
	 */
	protected static String getVersionParamValuesString(Frame client, String url, String versionId, String reportPath)
			throws MalformedURLException, IOException, JRResponseException {
		
		// Marks the request with result type jrs.result and passes the report path unescaped.
		String query = "?" +
			 "jrs.cmd" + "=" + "jrs.get_ver_param" + "&" +
			 "jrs.version_id" + "=" + CSUtil.replWithEsc(versionId) + "&" +
			 "jrs.result_type" + "=" + "jrs.result" + "&" +
			 "jrs.report" + "=" + reportPath;

		return readParamValues(client, concatUrl(url, query));
	}


	/**
	 * Get parameter values of version resource 
	 */
	protected static String getVersionParamValuesString(Frame client, String url, Hashtable queries) 
		throws MalformedURLException, IOException, JRResponseException {
		if (queries == null) return null;

		// Adds the command to the caller's table, which stays changed; a null table returns null
		// without a request.
		queries.put("jrs.cmd", "jrs.get_ver_param");
		return readParamValues(client, concatUrl(url, CSUtil.makeQuery(queries)));
	}


	protected static String getScheduleParamValuesString(Frame client, String url, String taskId)
			throws MalformedURLException, IOException, JRResponseException {
		String query = "?" +
			 "jrs.cmd" + "=" + "jrs.get_schd_param" + "&" +
			 "jrs.task_id" + "=" + CSUtil.replWithEsc(taskId);
		// The task id is escaped; the reply is read like the version variants.
		return readParamValues(client, concatUrl(url, query));
	}


	protected static String getActiveParamValuesString(Frame client, String url, String paramFile, String taskId)
			throws MalformedURLException, IOException, JRResponseException {
		String query = "?" +
			 "jrs.cmd" + "=" + "jrs.get_active_param" + "&" +
			 "jrs.task_id" + "=" + CSUtil.replWithEsc(taskId) + "&" +
			 "jrs.param_file" + "=" + CSUtil.replWithEsc(paramFile);
		// Both the task id and the parameter file name are escaped.
		return readParamValues(client, concatUrl(url, query));
	}


	private static String readParamValues(Frame client, String url) 
		throws MalformedURLException, IOException, JRResponseException {
		StringBuffer paramValues = new StringBuffer();
		URLConnection conn = openConnection(client, url);
		APIUtil.checkResponseOK(conn);

		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		// read response
		String line;
		// check Content-Length
		int contentLength = conn.getContentLength();
		int read = 0;

		// Each line is kept with a "\n" after it, so lines "a=1" and "b=2" come back as
		// "a=1\nb=2\n"; reading stops at the content length, CRLF counted as 2, or at end of
		// stream.
		while ((contentLength < 0 || read < contentLength) && (null != (line = in.readLine()))) {
			read += line.length() + 2; // 2 for \r\n
			paramValues.append(line);
			paramValues.append("\n");
		}

		//close
		in.close();
		
		return paramValues.toString();
	}


	// kind: 0 = schedules, 1 = active tasks, 2 = completed tasks
	private static Vector getTasks(Frame client, String url, int kind)
			throws MalformedURLException, IOException, JRResponseException {
		Vector result = new Vector();

		String query = "?" +
			 "jrs.cmd" + "=";
		
		// An unknown kind leaves the query as "?jrs.cmd=" with no command.
		switch(kind) {
			case 0:
				query += "jrs.get_schedules";
				break;
			case 1:
				query += "jrs.get_active";
				break;
			case 2:
				query += "jrs.get_completed";
				break;
		}

		URLConnection conn = openConnectionForQuery(client, url, query);
		
		APIUtil.checkResponseOK(conn);

		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		// read response
		String line;
		// check Content-Length
		int contentLength = conn.getContentLength();
		int read = 0;

		while ((contentLength < 0 || read < contentLength) && (null != (line = in.readLine()))) {
			read += line.length() + 2; // 2 for \r\n
			// Each line is parsed as a query; schedules stay raw tables while active and completed
			// lines are wrapped in Active and Completed records.
			switch(kind) {
				case 0:
					result.addElement(CSUtil.parseQuery(line));					
					break;
				case 1:
					result.addElement(new Active(CSUtil.parseQuery(line)));
					break;	
				case 2:
					result.addElement(new Completed(CSUtil.parseQuery(line)));
					break;
			}
		}

		//close
		close(conn);
		
		return result;
	}


	// kind: 0 = delete schedule, 1 = stop active task, 2 = delete completed task
	private static void removeTask(Frame client, String url, int kind, String path)
			throws MalformedURLException, IOException, JRResponseException {
		
		String query = "?" +
			 "jrs.cmd" + "=";
		// Completed tasks are addressed by jrs.id, the other two kinds by jrs.task_id; each value
		// is escaped, and the server URL is normalised with formatServerURL.
		switch(kind) {
			case 0:
				query += "jrs.del_schedule" + "&" +
					 "jrs.task_id" + "=" + CSUtil.replWithEsc(path);
				break;
			case 1:
				query += "jrs.stop_task" + "&" +
					 "jrs.task_id" + "=" + CSUtil.replWithEsc(path);
				break;	
			case 2:
				query += "jrs.del_completed" + "&" + "jrs.id" + "=" + CSUtil.replWithEsc(path);
				break;
		}

		URLConnection conn = openConnectionForQuery(client, APIUtil.formatServerURL(url), query);
		APIUtil.checkResponseOK(conn);
		close(conn);
	}

	
	private static Vector[] parseParamDesc(BufferedReader in, Hashtable htProviderInfos) throws IOException {
	    return Param.parseParamDescStream(in, htProviderInfos);
	}


	private static Hashtable parseParamValues(String paramValues, Vector vParams) throws ParseParamValuesException {
		// Parses a value string such as "country=USA;state=Maine" against the descriptions.
		return CSUtil.parseParamValues(paramValues, vParams);
	}

	
	private static NodeInfo nodeInfoFrom(String path, Hashtable ht) {
		// The node name is unescaped, the type narrowed to a byte and the modification time, a
		// millisecond count, turned into a Date; isDynamic counts as false when absent.
		return new NodeInfo(path, 
		                    CSUtil.convertEscapes((String)ht.get("jrs.node_name")), 
				    (String)ht.get("jrs.node_desc"),
				    CSUtil.getBoolean((String)ht.get("jrs.node_share")),
				    (byte)CSUtil.parseInt((String)ht.get("jrs.node_type")),
				    CSUtil.getBoolean((String)ht.get("isSelf")),
				    CSUtil.getBoolean((String)ht.get("hasSubnodes")),
				    new Date(CSUtil.parseLong((String)ht.get("lastModifiedTime"))),
				    CSUtil.getBoolean((String)ht.get("isDynamic"), false)
				    );
	}

	
	// Parses one line of a versions response into a version record
	private static VersionRecord parseVersionRecord(String line) {
		// Returns null for null input, for lines not starting with the id marker, and when the
		// four markers after it are missing or out of order.
		if (line == null) {
			return null;
		}

		VersionRecord rec = null;

		if (line.startsWith("/?vEriD?/")) {
			int delim0Pos = line.indexOf("/?vERrT?/");
			int delim1Pos = line.indexOf("/?vERdT?/");
			int delim2Pos = line.indexOf("/?vERdTsTr?/");
			int delim3Pos = line.indexOf("/?vERpM?/");
			// The five key names also act as field markers: each value is the text between the end
			// of one marker and the start of the next.
			int delim4Pos = line.indexOf("jrs.version_number");
			int delim5Pos = line.indexOf("jrs.expired_time");
			int delim6Pos = line.indexOf("jrs.auto_delete_method");
			int delim7Pos = line.indexOf("jrs.report_result_types");
			int delim8Pos = line.indexOf("jrs.version_files");

			int prePos = "/?vEriD?/".length();

			// The first four markers must appear after the id in this order before any record is
			// built.
			if (delim0Pos > prePos && delim1Pos > delim0Pos
					&& delim2Pos > delim1Pos && delim3Pos > delim2Pos) {
				// Three layouts: with jrs.version_files and no result types, the auto-delete value
				// ends at the version files and the rest is parsed as a query into props; with
				// result types, the auto-delete value ends there and the rest is the result types;
				// otherwise the auto-delete value runs to the end of the line.
				if(delim8Pos > 0 && delim7Pos < 0) {
					Properties props = CSUtil.parseQuery(line.substring(delim8Pos+"jrs.version_files".length()));
					// Segments reach the constructor out of line order: after the id come the text
					// after the first marker, then after the fourth, then after the second and
					// third; the auto-delete value also precedes the expired time although it
					// follows it in the line.
					rec = new VersionRecord(
							line.substring(prePos, delim0Pos), // Id
							line.substring(
									delim0Pos
											+ "/?vERrT?/"
													.length(), delim1Pos),
							line.substring(
									delim3Pos
											+ "/?vERpM?/"
													.length(), delim4Pos),
							line.substring(
									delim1Pos
											+ "/?vERdT?/"
													.length(), delim2Pos),
							line.substring(
									delim2Pos
											+ "/?vERdTsTr?/"
													.length(), delim3Pos),
							line.substring(
									delim4Pos
											+ "jrs.version_number"
													.length(), delim5Pos), // Version Number
							line.substring(
									delim6Pos
											+ "jrs.auto_delete_method"
													.length(), delim8Pos ), // auto delete method
							line.substring(
									delim5Pos
											+ "jrs.expired_time"
													.length(), delim6Pos ), // Expired Time
							null, props); // version files
				}else if (delim7Pos > 0) {
					rec = new VersionRecord(
							line.substring(prePos, delim0Pos), // Id
							line.substring(
									delim0Pos
											+ "/?vERrT?/"
													.length(), delim1Pos),
							line.substring(
									delim3Pos
											+ "/?vERpM?/"
													.length(), delim4Pos),
							line.substring(
									delim1Pos
											+ "/?vERdT?/"
													.length(), delim2Pos),
							line.substring(
									delim2Pos
											+ "/?vERdTsTr?/"
													.length(), delim3Pos),
							line.substring(
									delim4Pos
											+ "jrs.version_number"
													.length(), delim5Pos), // Version Number
							line.substring(
									delim6Pos
											+ "jrs.auto_delete_method"
													.length(), delim7Pos ), // auto delete method
							line.substring(
									delim5Pos
											+ "jrs.expired_time"
													.length(), delim6Pos ), // Expired Time
							line.substring(
									delim7Pos
											+ "jrs.report_result_types"
													.length())); // result types
				}else {
					rec = new VersionRecord(
							line.substring(prePos, delim0Pos), // Id
							line.substring(
									delim0Pos
											+ "/?vERrT?/"
													.length(), delim1Pos),
							line.substring(
									delim3Pos
											+ "/?vERpM?/"
													.length(), delim4Pos),
							line.substring(
									delim1Pos
											+ "/?vERdT?/"
													.length(), delim2Pos),
							line.substring(
									delim2Pos
											+ "/?vERdTsTr?/"
													.length(), delim3Pos),
							line.substring(
									delim4Pos
											+ "jrs.version_number"
													.length(), delim5Pos), // Version Number
							line.substring(
									delim6Pos
											+ "jrs.auto_delete_method"
													.length()), // auto delete method
							line.substring(
									delim5Pos
											+ "jrs.expired_time"
													.length(), delim6Pos ), // Expired Time
							null); // result types
				}
			}
		}

		return rec;
	}

	
	private static String concatUrl(String url, String query) {
		// Plain concatenation with no separator, so the query supplies its own "?".
		return url + query;
	}


	private static Hashtable newCommandTable(Hashtable parameters, String command) {
		// A given table is reused and changed, not copied; a null command leaves jrs.cmd
		// untouched.
		Hashtable params = (parameters == null ? new Hashtable() : parameters);
		if (command != null) {
			params.put("jrs.cmd", command);
		}
		return params;
	}


	private static Hashtable viewTaskParams(Hashtable parameters) {
		// Marks the request as a view run by ViewRptTask with result type 0, overwriting any
		// values the caller set for these keys.
		Hashtable params = newCommandTable(parameters, "jrs.run_vw");
		params.put("jrs.task_class", "jet.server.schedule.jrtasks.ViewRptTask");
		params.put("jrs.result_type", String.valueOf(0));
		return params;
	}


	protected static JRAuth getJRAuth()
	{
		return authenticator;
	}


	public static boolean[] exportTempResult(String viewFile, String submitFile, String tempFileName,
			String theme, String sheet, String paramValuesQuery,
	        String username , String password, String servletPath,
			boolean roundToHundredth,	boolean exportSheetAsBook, char separator, boolean enableQuote, boolean paginated,
			boolean enableEditableFunction, boolean editInteractiveReport, boolean enableMasterReport, boolean enableGroupReport, 
			int maxColumns, boolean mergeEmptyCellAnchor, boolean blah, int maxRowPerForExcel, int maxColPerForPdf,
			boolean changePageSize, boolean overwrite2multpart, boolean walvGrid) 
    		throws MalformedURLException, IOException, JRResponseException {
	    // Adds justifyReportTitle false and a maximum text length of 20.
	    return exportTempResult(viewFile, submitFile, tempFileName, theme, sheet, paramValuesQuery,
	    		username , password, servletPath, roundToHundredth, exportSheetAsBook,
	    		separator, enableQuote, paginated, enableEditableFunction, editInteractiveReport, enableMasterReport,
	    		enableGroupReport, maxColumns, mergeEmptyCellAnchor, blah, maxRowPerForExcel, maxColPerForPdf, changePageSize, overwrite2multpart, walvGrid, false, 20);
	}





	/**
	 * See above API.
	 */
	public static boolean[] exportTempResult(String viewFile, String submitFile, String tempFileName,
			String theme, String sheet, String paramValuesQuery,
			String username , String password, String servletPath,
			boolean roundToHundredth, boolean exportSheetAsBook, char separator,
			boolean enableQuote, boolean paginated, boolean enableEditableFunction,
			boolean editInteractiveReport, boolean enableMasterReport, boolean enableGroupReport,
			int maxColumns, boolean mergeEmptyCellAnchor, boolean blah, int maxRowPerForExcel,
			int maxColPerForPdf, boolean changePageSize, boolean overwrite2multpart, 
			boolean walvGrid, boolean justifyReportTitle, int maxTextLen) 
		throws MalformedURLException, IOException, JRResponseException {
		
		// Inserts a null after servletPath and passes false, false, true and false as the four
		// trailing flags.
		return exportTempResult(viewFile, submitFile, tempFileName, theme, sheet, paramValuesQuery,
	    		username , password, servletPath, null, roundToHundredth, exportSheetAsBook,
	    		separator, enableQuote, paginated, enableEditableFunction, editInteractiveReport, enableMasterReport,
	    		enableGroupReport, maxColumns, mergeEmptyCellAnchor, blah, maxRowPerForExcel, maxColPerForPdf, changePageSize, overwrite2multpart, walvGrid, justifyReportTitle, maxTextLen, false, false, true, false);
	}


	// export attributes
	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink,
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown) throws MalformedURLException, IOException, JRResponseException {
	
		// Fills the options after drilldown with false, -1, -1, false, false, false, false and -1.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, false, -1, -1, false, false, false, false, -1);
	}


	public static boolean[] exportTempResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, boolean isNormText, boolean isRepeat,
	                                         char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber) throws MalformedURLException, IOException, JRResponseException {
		// Forwards with rtfFile null, useTable false, relativeFontSize false, webBrowser 0 and
		// drilldown false.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, null, isNormText, isRepeat,
			delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, false, false, 0, false);
	}


	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter,
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         int udcharWidth,
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark) throws MalformedURLException, IOException, JRResponseException {
	
		// Adds printModePdf false and compressImagePdf -1, and sets hasHeadFoot and
		// gifTransparentPdf to true.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, isQuotemark, true, true);
	}


	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText,
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean isOnlyData) throws MalformedURLException, IOException, JRResponseException {
		// Adds printModePdf false and compressImagePdf -1, and passes true for both isQuotemark
		// and hasHeadFoot.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, true, true);
	}


	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile, 
	                                         String psFile,
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf) throws MalformedURLException, IOException, JRResponseException {
		// Adds txtCompress false.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, 
			printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, false);
	}


	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri,
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile,
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat,
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot) throws MalformedURLException, IOException, JRResponseException {
		// Adds gifTransparentPdf false.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, 
			printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, false);
	}


	/**
	 * Also sets isDhtml and resultFlag to false on the way to the thirty-six-argument form.
	 */
	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf, 
	                                         boolean txtCompress) throws MalformedURLException, IOException, JRResponseException {
		// printModePdf and compressImagePdf are not passed on; defaults are used instead
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, noMarginHtml, false, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, 
			noMarginRtf, false, -1, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, false);
	}


	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile,
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile,
	                                         String excelFile,
	                                         String psFile,
	                                         String rtfFile, 
	                                         String xmlFile,
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         boolean isDhtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf,
	                                         int compressImagePdf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf, 
	                                         boolean txtCompress, 
	                                         boolean resultFlag) throws MalformedURLException, IOException, JRResponseException {
		// reportUri goes in as the file name of makeViewTempResultURL, so it becomes the jrs.file
		// value of the view URL while serverUrl supplies the base; the delimiter char becomes a
		// one-character String.
		Vector exportList = JReportClientRunner.getExportList(
			makeViewTempResultURL(serverUrl, reportUri), 
			rstFile, 
			htmlFile, 
			pdfFile, 
			textFile, 
			excelFile, 
			psFile, 
			rtfFile, 
			xmlFile, 
			isNormText, 
			isRepeat, 
			String.valueOf(delimiter), 
			isMultiFiles, 
			isAppletChart, 
			hasHyperlink, 
			hasPageNumber, 
			useTable, 
			relativeFontSize, 
			webBrowser, 
			drilldown, 
			noMarginHtml, 
			isDhtml, 
			udcharWidth, 
			udcharHeight, 
			noMarginPdf, 
			noMarginPs, 
			noMarginRtf, 
			printModePdf, compressImagePdf, 
			isOnlyData, 
			isQuotemark, 
			hasHeadFoot, 
			gifTransparentPdf, 
			txtCompress, 
			resultFlag);
	
		// Failure flags are taken from the export list before download runs; the list is then
		// downloaded and removed.
		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
	
		return exportFailedIDs;
	}


	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile,
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile,
	                                         String excelFile,
	                                         String psFile,
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         boolean isDhtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf, 
	                                         boolean txtCompress) throws MalformedURLException, IOException, JRResponseException {
		// Same sequence as the previous form without resultFlag.
		Vector exportList = JReportClientRunner.getExportList(
			makeViewTempResultURL(serverUrl, reportUri), 
			rstFile, 
			htmlFile, 
			pdfFile, 
			textFile, 
			excelFile, 
			psFile, 
			rtfFile, 
			xmlFile, 
			isNormText, 
			isRepeat, 
			String.valueOf(delimiter), 
			isMultiFiles, 
			isAppletChart, 
			hasHyperlink, 
			hasPageNumber, 
			useTable, 
			relativeFontSize, 
			webBrowser, 
			drilldown, 
			noMarginHtml, 
			isDhtml, 
			udcharWidth, 
			udcharHeight, 
			noMarginPdf, 
			noMarginPs, 
			noMarginRtf, 
			printModePdf, 
			compressImagePdf, 
			isOnlyData, 
			isQuotemark, 
			hasHeadFoot, 
			gifTransparentPdf, 
			txtCompress);
	
		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
	
		return exportFailedIDs;
	}


	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile,
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile,
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         boolean isDhtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isExtra, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf, 
	                                         boolean txtCompress, 
	                                         boolean resultFlag, 
	                                         int wordwrap, 
	                                         String xsdFile, 
	                                         boolean excel2000) throws MalformedURLException, IOException, JRResponseException {

		// isExtra is not passed on
		Vector exportList = JReportClientRunner.getExportList(
			makeViewTempResultURL(serverUrl, reportUri), 
			rstFile, 
			htmlFile, 
			pdfFile, 
			textFile, 
			excelFile, 
			psFile, 
			rtfFile, 
			xmlFile, 
			isNormText, 
			isRepeat, 
			String.valueOf(delimiter), 
			isMultiFiles, 
			isAppletChart, 
			hasHyperlink, 
			hasPageNumber, 
			useTable, 
			relativeFontSize, 
			webBrowser, 
			drilldown, 
			noMarginHtml, 
			isDhtml, 
			udcharWidth, 
			udcharHeight, 
			noMarginPdf, 
			noMarginPs, 
			noMarginRtf, 
			printModePdf, 
			compressImagePdf, 
			isOnlyData, 
			isQuotemark, 
			hasHeadFoot, 
			gifTransparentPdf, 
			txtCompress, 
			resultFlag, 
			wordwrap, 
			xsdFile, 
			excel2000);
	
		// Same check, download and remove sequence as the other forms.
		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
	
		return exportFailedIDs;
	}


	public static boolean[] exportTempResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown, boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean printModePdf, int compressImagePdf, boolean isExtra, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress, boolean resultFlag, int wordwrap, String xsdFile, boolean excel2000, boolean tocPdf, boolean drilldownPdf, int htmlResolution) throws MalformedURLException, IOException, JRResponseException {
		// Adds the PDF table of contents, PDF drilldown and HTML resolution options to the export
		// list.
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, reportUri), rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, resultFlag, wordwrap, xsdFile, excel2000, tocPdf, drilldownPdf, htmlResolution);
		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return exportFailedIDs;
	}


	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile,
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile,
	                                         String psFile,
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         boolean isDhtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isExtra, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf, 
	                                         boolean txtCompress, 
	                                         boolean resultFlag, 
	                                         int wordwrap, 
	                                         String xsdFile, 
	                                         boolean excel2000, 
	                                         boolean tocPdf, 
	                                         boolean drilldownPdf, 
	                                         int htmlResolution, 
	                                         boolean txtWindows,
	                                         int textOverflow,
	                                         boolean hasShapes,
	                                         boolean isCsv,
	                                         boolean isTab
	                                         ) throws MalformedURLException, IOException, JRResponseException {

		// A trailing null follows the text, overflow, shape, CSV and tab options.
		Vector exportList = JReportClientRunner.getExportList(
			makeViewTempResultURL(serverUrl, reportUri), 
			rstFile, 
			htmlFile, 
			pdfFile, 
			textFile, 
			excelFile, 
			psFile, 
			rtfFile, 
			xmlFile, 
			isNormText, 
			isRepeat, 
			String.valueOf(delimiter), 
			isMultiFiles, 
			isAppletChart, 
			hasHyperlink, 
			hasPageNumber, 
			useTable, 
			relativeFontSize, 
			webBrowser, 
			drilldown, 
			noMarginHtml, 
			isDhtml, 
			udcharWidth, 
			udcharHeight, 
			noMarginPdf, 
			noMarginPs, 
			noMarginRtf, 
			printModePdf, 
			compressImagePdf, 
			isOnlyData, 
			isQuotemark, 
			hasHeadFoot, 
			gifTransparentPdf, 
			txtCompress, 
			resultFlag, 
			wordwrap, 
			xsdFile, 
			excel2000, 
			tocPdf, 
			drilldownPdf, 
			htmlResolution, 
			txtWindows,
			textOverflow,
			hasShapes,
			isCsv,
			isTab,
			null);

		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);

		return exportFailedIDs;
	}


	public static boolean[] exportTempResultEx(String serverUrl, 
		String reportUri, 
		Hashtable options, 
		boolean resultFlag) throws MalformedURLException, IOException, JRResponseException {

		// Every option is read from the table by its jrs.* key with a default when absent: a
		// missing jrs.compress_image_pdf gives 20, a missing jrs.is_multi_files gives true, and a
		// missing jrs.delimiter stays null.
		String viewUrl = makeViewTempResultURL(serverUrl, reportUri);
		String rstFile = (String) options.get("jrs.rst");
		String htmlFile = (String) options.get("jrs.html");
		String pdfFile = (String) options.get("jrs.pdf");
		String textFile = (String) options.get("jrs.text");
		String excelFile = (String) options.get("jrs.excel");
		String psFile = (String) options.get("jrs.ps");
		String rtfFile = (String) options.get("jrs.rtf");
		String xmlFile = (String) options.get("jrs.xml");
		boolean isNormText = CSUtil.getBoolean((String) options.get("jrs.is_norm_txt"), true);
		boolean isRepeat = CSUtil.getBoolean((String) options.get("jrs.is_repeat"), false);
		String delimiter = (String) options.get("jrs.delimiter");
		boolean isMultiFiles = CSUtil.getBoolean((String) options.get("jrs.is_multi_files"), true);
		boolean isAppletChart = CSUtil.getBoolean((String) options.get("jrs.is_applet_chart"), false);
		boolean hasHyperlink = CSUtil.getBoolean((String) options.get("jrs.has_hyperlink"), true);
		boolean hasPageNumber = CSUtil.getBoolean((String) options.get("jrs.has_page_number"), true);
		boolean useTable = CSUtil.getBoolean((String) options.get("jrs.use_table"), false);
		boolean relativeFontSize = CSUtil.getBoolean((String) options.get("jrs.relative_font_size"), false);
		int webBrowser = CSUtil.parseInt((String) options.get("jrs.web_browser"), 0);
		boolean drilldown = CSUtil.getBoolean((String) options.get("jrs.drilldown"), false);
		boolean noMarginHtml = CSUtil.getBoolean((String) options.get("jrs.no_margin_html"), false);
		boolean isDhtml = CSUtil.getBoolean((String) options.get("jrs.is_dhtml"), false);
		int udcharWidth = CSUtil.parseInt((String) options.get("jrs.udchar_width"), -1);
		int udcharHeight = CSUtil.parseInt((String) options.get("jrs.udchar_height"), -1);
		boolean noMarginPdf = CSUtil.getBoolean((String) options.get("jrs.no_margin_pdf"), false);
		boolean noMarginPs = CSUtil.getBoolean((String) options.get("jrs.no_margin_ps"), false);
		boolean noMarginRtf = CSUtil.getBoolean((String) options.get("jrs.no_margin_rtf"), false);
		boolean printModePdf = CSUtil.getBoolean((String) options.get("jrs.print_mode_pdf"), false);
		int compressImagePdf = CSUtil.parseInt((String) options.get("jrs.compress_image_pdf"), 20);
		CSUtil.getBoolean((String) options.get("jrs.is_xml_multi_files"), false);
		// Unlike the positional forms, this one also passes the PDF encryption, permission and
		// signing settings and the chart format, each null, false, 0 or -1 when absent.
		Vector exportList = JReportClientRunner.getExportList(viewUrl, 
			rstFile, 
			htmlFile, 
			pdfFile, 
			textFile, 
			excelFile, 
			psFile, 
			rtfFile, 
			xmlFile, 
			isNormText, 
			isRepeat, 
			delimiter, 
			isMultiFiles, 
			isAppletChart, 
			hasHyperlink, 
			hasPageNumber, 
			useTable, 
			relativeFontSize, 
			webBrowser, 
			drilldown, 
			noMarginHtml, 
			isDhtml, 
			udcharWidth, 
			udcharHeight, 
			noMarginPdf,  
			noMarginPs,  
			noMarginRtf,  
			printModePdf, 
			compressImagePdf, 
			CSUtil.getBoolean((String) options.get("jrs.is_only_data"), true),
			CSUtil.getBoolean((String) options.get("jrs.is_quotemark"), false),
			CSUtil.getBoolean((String) options.get("jrs.hasHeadFoot"), false),
			CSUtil.getBoolean((String) options.get("jrs.gif_transparent_pdf"), false),
			CSUtil.getBoolean((String) options.get("jrs.txt_compress"), false),
			resultFlag,
			CSUtil.parseInt((String) options.get("jrs.is_wordwrap"), 0),
			(String) options.get("jrs.xsdfile"),
			CSUtil.getBoolean((String) options.get("jrs.excel2000"), false),
			CSUtil.getBoolean((String) options.get("jrs.toc_pdf"), false),
			CSUtil.getBoolean((String) options.get("jrs.drilldown_pdf"), false),
			CSUtil.parseInt((String) options.get("jrs.html_resolution"), -1),
			CSUtil.getBoolean((String) options.get("jrs.txt_windows"), true),
			CSUtil.parseInt((String) options.get("jrs.text_overflow"), 0),
			CSUtil.getBoolean((String) options.get("jrs.has_shapes"), false),
			CSUtil.getBoolean((String) options.get("jrs.is_csv"), false),
			CSUtil.getBoolean((String) options.get("jrs.is_tab"), false),
			(String) options.get("jrs.password_pdf"),
			CSUtil.getBoolean((String) options.get("jrs.pdf_encrypt"), false),
			CSUtil.getBoolean((String) options.get("jrs.pdf_sign"), false),
			CSUtil.getBoolean((String) options.get("jrs.pdf_compatibitly"), false),
			(String) options.get("jrs.pdf_permis_pasw"),
			CSUtil.parseInt((String) options.get("jrs.pdf_printallow"), 0),
			CSUtil.parseInt((String) options.get("jrs.pdf_changallow"), 0),
			CSUtil.getBoolean((String) options.get("jrs.pdf_check_enablecopy"), false),
			CSUtil.getBoolean((String) options.get("jrs.pdf_check_enableaccess"), false),
			CSUtil.parseInt((String) options.get("jrs.pdf_sign_method"), 0),
			(String) options.get("jrs.pdf_digital_path"),
			(String) options.get("jrs.pdf_user_pasw"),
			(String) options.get("jrs.pdf_document_reson"),
			(String) options.get("jrs.pdf_location"),
			(String) options.get("jrs.pdf_contact_inf"),
			CSUtil.parseInt((String) options.get("jrs.format_chart"), -1));
	
		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
	
		return exportFailedIDs;
	}


	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean isOnlyData, boolean isQuotemark) throws MalformedURLException, IOException, JRResponseException {
		// Adds printModePdf false and compressImagePdf -1, and true for hasHeadFoot and
		// gifTransparentPdf.
		return exportVersionResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml,
			udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, isQuotemark, true, true);
	}


	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean isOnlyData) throws MalformedURLException, IOException, JRResponseException {
		// Adds printModePdf false and compressImagePdf -1, and true for isQuotemark and
		// hasHeadFoot.
		return exportVersionResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml,
			udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, true, true);
	}


	/**
	 * Also sets isDhtml and txtCompress to false.
	 */
	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean printModePdf, int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf) throws MalformedURLException, IOException, JRResponseException {
		// printModePdf and compressImagePdf are not passed on; defaults are used instead
		return exportVersionResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, false,
			udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, false);
	}


	/**
	 * Also sets gifTransparentPdf to false.
	 */
	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean printModePdf, int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot) throws MalformedURLException, IOException, JRResponseException
	{
		// printModePdf and compressImagePdf are not passed on; defaults are used instead
		return exportVersionResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml,
			udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, isQuotemark, hasHeadFoot, false);
	}


	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean printModePdf, int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress) throws MalformedURLException, IOException, JRResponseException {
		// Adds isDhtml false and resultFlag false; the PDF mode and compression level are passed
		// through.
		return exportVersionResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, false,
			udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, false);
	}


	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean printModePdf, int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress, boolean resultFlag) throws MalformedURLException, IOException, JRResponseException {

		// The view URL asks for a stored version: reportUri becomes the jrs.file value of
		// makeViewVersionURL.
		Vector exportList = JReportClientRunner.getExportList(makeViewVersionURL(serverUrl, reportUri), rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth,
			udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, resultFlag);

		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);

		return exportFailedIDs;
	}

   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param rtfName Comma delimited string (no spaces) of parameters listing the types of the RTF exports
    *        to generate in the format  "rtfname_nameofclass,rtfname_nameofclass,...".
    * @param xmlName Comma delimited string (no spaces) of parameters listing the types of the XML exports
    *        to generate in the format  "xml_nameofclass,xml_nameofclass,...".
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @param useTable determine if HTML display with table
    * @param relativeFontSize determine if use relative font size to display HTML
    * @param webBrowser determine the web browser type
    * @param drilldown determine if export drillable report
    * @param noMarginHtml true: removed left margin of table in HTML
    * @param isDhtml determine if export DHTML
    * @param udcharWidth default width of undisplayable char transfered from unicode to Wester encoding
    * @param udcharHeight default height of undisplayable char transfered from unicode to Wester encoding
    * @param noMarginPdf true: removed left margin of table in Pdf
    * @param noMarginPs true: removed left margin of table in PostScript
    * @param noMarginRtf true: removed left margin of table in rtf
    * @param printModePdf false : use copy mode; true : use print mode
    * @param compressImagePdf Pdf image compress level
    * @param isOnlyData whether export xml only data of this report
    * @param isQuotemark whether export xml with quotemark
    * @param hasHeadFoot true,the exportable file has head and foot
    * @param gifTransparentPdf whether export transparent gif image to pdf
    * @param txtCompress whether export txt raw data with compress
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, String xmlName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf,  boolean printModePdf,
           int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,boolean txtCompress)
           throws MalformedURLException, IOException, JRResponseException
   {
      // No resultFlag is passed in this form.
      String url = makeViewVersionURL(contextURLpath, uri);
      Vector eList = JReportClientRunner.getExportList(url, rstName, htmlName, pdfName, textName, excelName,
              psName, rtfName, xmlName, isNormText, isRepeat, String.valueOf(delimiter),
              isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, useTable, relativeFontSize,
              webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
              noMarginRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf,txtCompress);
      boolean[] fails = JReportClientRunner.getExportFailedIDs(eList);//check
      JReportClientRunner.download(eList);//download
      JReportClientRunner.removeExportList(eList);//remove
      return fails;
   }

   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param rtfName not passed on by this variant
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @param useTable determine if HTML display with table
    * @param relativeFontSize determine if use relative font size to display HTML
    * @param webBrowser determine the web browser type
    * @param drilldown determine if export drillable report
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber,
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown)
           throws MalformedURLException, IOException, JRResponseException
   {
      // rtfName is replaced by null; after drilldown it passes noMarginHtml false, character sizes
      // -1 and -1, the three margin flags false, printModePdf false and compressImagePdf -1.
      return exportVersionResult(contextURLpath, uri, rstName, htmlName, pdfName, textName, excelName, psName, null,
              isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber,
              useTable, relativeFontSize, webBrowser, drilldown, false, -1,-1, false, false, false, false,-1);
   }


   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param rtfName Comma delimited string (no spaces) of parameters listing the types of the RTF exports
    *        to generate in the format  "rtfname_nameofclass,rtfname_nameofclass,...".
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @param useTable determine if HTML display with table
    * @param relativeFontSize determine if use relative font size to display HTML
    * @param webBrowser determine the web browser type
    * @param drilldown determine if export drillable report
    * @param noMarginHtml true: removed left margin of table in HTML
    * @param udcharWidth default width of undisplayable char transfered from unicode to Wester encoding
    * @param udcharHeight default height of undisplayable char transfered from unicode to Wester encoding
    * @param noMarginPdf true: removed left margin of table in Pdf
    * @param noMarginPs true: removed left margin of table in PostScript
    * @param noMarginRtf true: removed left margin of table in rtf
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf)
           throws MalformedURLException, IOException, JRResponseException
   {
           // Adds printModePdf false and compressImagePdf -1.
           return exportVersionResult(contextURLpath, uri, rstName,
           htmlName, pdfName, textName, excelName,
           psName, rtfName, isNormText, isRepeat, delimiter,
           isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, useTable, 
           relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf,
           noMarginPs, noMarginRtf, false,-1);
   }


   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param rtfName Comma delimited string (no spaces) of parameters listing the types of the RTF exports
    *        to generate in the format  "rtfname_nameofclass,rtfname_nameofclass,...".
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @param useTable determine if HTML display with table
    * @param relativeFontSize determine if use relative font size to display HTML
    * @param webBrowser determine the web browser type
    * @param drilldown determine if export drillable report
    * @param noMarginHtml true: removed left margin of table in HTML
    * @param udcharWidth default width of undisplayable char transfered from unicode to Wester encoding
    * @param udcharHeight default height of undisplayable char transfered from unicode to Wester encoding
    * @param noMarginPdf true: removed left margin of table in Pdf
    * @param noMarginPs true: removed left margin of table in PostScript
    * @param noMarginRtf true: removed left margin of table in rtf
    * @param printModePdf false : use copy mode; true : use print mode
    * @param compressImagePdf Pdf image compress level
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf, boolean printModePdf,
           int compressImagePdf)
           throws MalformedURLException, IOException, JRResponseException
   {
      // Adds xmlName null and false, false, true, true for isOnlyData, isQuotemark, hasHeadFoot
      // and gifTransparentPdf.
      return exportVersionResult(contextURLpath, uri, rstName, htmlName, pdfName, textName, excelName, psName, rtfName, null,
              isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber,
              useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf,
              noMarginPs, noMarginRtf, printModePdf, compressImagePdf, false, false, true, true);
   }


   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles,
           boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber)
           throws MalformedURLException, IOException, JRResponseException
   {
      // Adds rtfName null, useTable false, relativeFontSize false, webBrowser 0 and drilldown
      // false, then the same defaults as the twenty-argument form.
      return exportVersionResult(contextURLpath, uri, rstName, htmlName, pdfName, textName, excelName, psName, null,
              isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, false, false, 0, false
              , false, -1, -1, false, false, false, false,-1);
   }

   
   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param rtfName Comma delimited string (no spaces) of parameters listing the types of the RTF exports
    *        to generate in the format  "rtfname_nameofclass,rtfname_nameofclass,...".
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @param useTable determine if HTML display with table
    * @param relativeFontSize determine if use relative font size to display HTML
    * @param webBrowser determine the web browser type
    * @param drilldown determine if export drillable report
    * @param noMarginHtml true: removed left margin of table in HTML
    * @param udcharWidth default width of undisplayable char transfered from unicode to Wester encoding
    * @param udcharHeight default height of undisplayable char transfered from unicode to Wester encoding
    * @param noMarginPdf true: removed left margin of table in Pdf
    * @param noMarginPs true: removed left margin of table in PostScript
    * @param noMarginRtf true: removed left margin of table in rtf
    * @param printModePdf false : use copy mode; true : use print mode
    * @param compressImagePdf Pdf image compress level
    * @param isOnlyData not passed on by this variant
    * @param isQuotemark whether export xml with quotemark
    * @param hasHeadFoot true,the exportable file has head and foot
    * @param gifTransparentPdf whether export transparent gif image to pdf
    * @param txtCompress whether export txt raw data with compress
    * @param isAsync whether export with async mode
    * @param isSingleFile whether the client code is all in one file
    * @param wordWrap word wrap mode
    * @param xsdFile xsd file name for xml schema
    * @param isExcel2000 whether export excel 2000 file
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, String xmlName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf,  boolean printModePdf,
           int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,boolean txtCompress,
           boolean isAsync, boolean isSingleFile, int wordWrap, String xsdFile, boolean isExcel2000)
           throws MalformedURLException, IOException, JRResponseException
   {
      String url = makeViewVersionURL(contextURLpath, uri);
      // isAsync and isSingleFile follow txtCompress, then word wrap, XSD file and the Excel 2000
      // flag.
      Vector eList = JReportClientRunner.getExportList(url, rstName, htmlName, pdfName, textName, excelName,
              psName, rtfName, xmlName, isNormText, isRepeat, String.valueOf(delimiter),
              isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, useTable, relativeFontSize,
              webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
              noMarginRtf, printModePdf, compressImagePdf, isQuotemark, hasHeadFoot, gifTransparentPdf,txtCompress,isAsync,isSingleFile,
              wordWrap,xsdFile,isExcel2000);
      boolean[] fails = JReportClientRunner.getExportFailedIDs(eList);//check
      JReportClientRunner.download(eList);//download
      JReportClientRunner.removeExportList(eList);//remove
      return fails;
   }

   

    public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, String xmlName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf,  boolean printModePdf,
           int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,boolean txtCompress,
           boolean isAsync, boolean isSingleFile, int wordWrap, String xsdFile, boolean isExcel2000, boolean hasToc,
           boolean isDrilldownPdf, int htmlResolution)
           throws MalformedURLException, IOException, JRResponseException
   {
      String url = makeViewVersionURL(contextURLpath, uri);
      // Adds the table of contents, PDF drilldown and HTML resolution options.
      Vector eList = JReportClientRunner.getExportList(url, rstName, htmlName, pdfName, textName, excelName,
              psName, rtfName, xmlName, isNormText, isRepeat, String.valueOf(delimiter),
              isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, useTable, relativeFontSize,
              webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
              noMarginRtf, printModePdf, compressImagePdf, isQuotemark, hasHeadFoot, gifTransparentPdf,txtCompress,isAsync,isSingleFile,
              wordWrap,xsdFile,isExcel2000,hasToc, isDrilldownPdf, htmlResolution);
      boolean[] fails = JReportClientRunner.getExportFailedIDs(eList);//check
      JReportClientRunner.download(eList);//download
      JReportClientRunner.removeExportList(eList);//remove
      return fails;
   }
            
           
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, String xmlName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf,  boolean printModePdf,
           int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,boolean txtCompress,
           boolean isAsync, boolean isSingleFile, int wordWrap, String xsdFile, boolean isExcel2000, boolean hasToc,
           boolean isDrilldownPdf, int htmlResolution,boolean isTxtWindows,int textOverflow,boolean hasShapes,boolean isCsv,boolean isTab)					
           throws MalformedURLException, IOException, JRResponseException
   {
      String url = makeViewVersionURL(contextURLpath, uri);
      // Adds the text, overflow, shape, CSV and tab options and a trailing null.
      Vector eList = JReportClientRunner.getExportList(url, rstName, htmlName, pdfName, textName, excelName,
              psName, rtfName, xmlName, isNormText, isRepeat, String.valueOf(delimiter),
              isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, useTable, relativeFontSize,
              webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
              noMarginRtf, printModePdf, compressImagePdf, isQuotemark, hasHeadFoot, gifTransparentPdf,txtCompress,isAsync,isSingleFile,
              wordWrap,xsdFile,isExcel2000,hasToc, isDrilldownPdf, htmlResolution,isTxtWindows,textOverflow,hasShapes,isCsv,isTab,
              null);
      boolean[] fails = JReportClientRunner.getExportFailedIDs(eList);//check
      JReportClientRunner.download(eList);//download
      JReportClientRunner.removeExportList(eList);//remove
      return fails;
   }
	

    public static boolean[] exportVersionResultEx(String url, String uri, Hashtable eList, boolean isAsync)
            throws MalformedURLException, IOException, JRResponseException {
        // Reads the same keys and defaults as exportTempResultEx, but builds a version view URL
        // and passes isAsync in place of resultFlag.
        String viewURL = makeViewVersionURL(url, uri);
        String rstName = (String) eList.get("jrs.rst");
        String htmlName = (String) eList.get("jrs.html");
        String pdfName = (String) eList.get("jrs.pdf");
        String textName = (String) eList.get("jrs.text");
        String excelName = (String) eList.get("jrs.excel");
        String psName = (String) eList.get("jrs.ps");
        String rtfName = (String) eList.get("jrs.rtf");
        String xmlName = (String) eList.get("jrs.xml");
        boolean isNormText = CSUtil.getBoolean((String) eList.get("jrs.is_norm_txt"), true);
        boolean isRepeat = CSUtil.getBoolean((String) eList.get("jrs.is_repeat"), false);
        String delimiter = (String) eList.get("jrs.delimiter");
        boolean isMultiFiles = CSUtil.getBoolean((String) eList.get("jrs.is_multi_files"), true);
        boolean isAppletChart = CSUtil.getBoolean((String) eList.get("jrs.is_applet_chart"), false);
        boolean hasHyperLink = CSUtil.getBoolean((String) eList.get("jrs.has_hyperlink"), true);
        boolean hasPageNumber = CSUtil.getBoolean((String) eList.get("jrs.has_page_number"), true);
        boolean useTable = CSUtil.getBoolean((String) eList.get("jrs.use_table"), false);
        boolean relativeFontSize = CSUtil.getBoolean((String) eList.get("jrs.relative_font_size"), false);
        int webBrowser = CSUtil.parseInt((String) eList.get("jrs.web_browser"), 0);
        boolean drilldown = CSUtil.getBoolean((String) eList.get("jrs.drilldown"), false);
        boolean noMarginHtml = CSUtil.getBoolean((String) eList.get("jrs.no_margin_html"), false);
        boolean isDhtml = CSUtil.getBoolean((String) eList.get("jrs.is_dhtml"), false);
        int udcharWidth = CSUtil.parseInt((String) eList.get("jrs.udchar_width"), -1);
        int udcharHeight = CSUtil.parseInt((String) eList.get("jrs.udchar_height"), -1);
        boolean noMarginPdf = CSUtil.getBoolean((String) eList.get("jrs.no_margin_pdf"), false);
        boolean noMarginPs = CSUtil.getBoolean((String) eList.get("jrs.no_margin_ps"), false);
        boolean noMarginRtf = CSUtil.getBoolean((String) eList.get("jrs.no_margin_rtf"), false);
        boolean printModePdf = CSUtil.getBoolean((String) eList.get("jrs.print_mode_pdf"), false);
        int compressImagePdf = CSUtil.parseInt((String) eList.get("jrs.compress_image_pdf"), 20);
        CSUtil.getBoolean((String) eList.get("jrs.is_xml_multi_files"), false);
        boolean isOnlyData = CSUtil.getBoolean((String) eList.get("jrs.is_only_data"), true);
        boolean isQuotemark = CSUtil.getBoolean((String) eList.get("jrs.is_quotemark"), false);
        boolean hasHeadFoot = CSUtil.getBoolean((String) eList.get("jrs.hasHeadFoot"), false);
        boolean gifTransparentPdf = CSUtil.getBoolean((String) eList.get("jrs.gif_transparent_pdf"), false);
        boolean txtCompress = CSUtil.getBoolean((String) eList.get("jrs.txt_compress"), false);
        int wordWrap = CSUtil.parseInt((String) eList.get("jrs.is_wordwrap"), 0);
        String xsdFile = (String) eList.get("jrs.xsdfile");
        boolean isExcel2000 = CSUtil.getBoolean((String) eList.get("jrs.excel2000"), false);
        boolean hasToc = CSUtil.getBoolean((String) eList.get("jrs.toc_pdf"), false);
        boolean isDrilldownPdf = CSUtil.getBoolean((String) eList.get("jrs.drilldown_pdf"), false);
        int htmlResolution = CSUtil.parseInt((String) eList.get("jrs.html_resolution"), -1);
        boolean isTxtWindows = CSUtil.getBoolean((String) eList.get("jrs.txt_windows"), true);
        int textOverflow = CSUtil.parseInt((String) eList.get("jrs.text_overflow"), 0);
        boolean hasShapes = CSUtil.getBoolean((String) eList.get("jrs.has_shapes"), false);
        boolean isCsv = CSUtil.getBoolean((String) eList.get("jrs.is_csv"), false);
        boolean isTab = CSUtil.getBoolean((String) eList.get("jrs.is_tab"), false);
        String pdfPassword = (String) eList.get("jrs.password_pdf");
        boolean pdfEncrypt = CSUtil.getBoolean((String) eList.get("jrs.pdf_encrypt"), false);
        boolean pdfSign = CSUtil.getBoolean((String) eList.get("jrs.pdf_sign"), false);
        boolean pdfCompatibility = CSUtil.getBoolean((String) eList.get("jrs.pdf_compatibitly"), false);
        String permissionPassword = (String) eList.get("jrs.pdf_permis_pasw");
        int printAllow = CSUtil.parseInt((String) eList.get("jrs.pdf_printallow"), 0);
        int modifyAllow = CSUtil.parseInt((String) eList.get("jrs.pdf_changallow"), 0);
        boolean enableCopy = CSUtil.getBoolean((String) eList.get("jrs.pdf_check_enablecopy"), false);
        boolean enableAccess = CSUtil.getBoolean((String) eList.get("jrs.pdf_check_enableaccess"), false);
        int signMethod = CSUtil.parseInt((String) eList.get("jrs.pdf_sign_method"), 0);
        String digitalPath = (String) eList.get("jrs.pdf_digital_path");
        String userPassword = (String) eList.get("jrs.pdf_user_pasw");
        String documentReason = (String) eList.get("jrs.pdf_document_reson");
        String location = (String) eList.get("jrs.pdf_location");
        String contactInfo = (String) eList.get("jrs.pdf_contact_inf");
        int chartFormat = CSUtil.parseInt((String) eList.get("jrs.format_chart"), -1);
        Vector vector = JReportClientRunner.getExportList(viewURL, rstName, htmlName, pdfName, textName, excelName, psName,
                rtfName, xmlName, isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart,
                hasHyperLink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
                udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, printModePdf, compressImagePdf,
                isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAsync, wordWrap, xsdFile,
                isExcel2000, hasToc, isDrilldownPdf, htmlResolution, isTxtWindows, textOverflow, hasShapes, isCsv, isTab,
                pdfPassword, pdfEncrypt, pdfSign, pdfCompatibility, permissionPassword, printAllow, modifyAllow,
                enableCopy, enableAccess, signMethod, digitalPath, userPassword, documentReason, location, contactInfo,
                chartFormat);
        boolean[] fails = JReportClientRunner.getExportFailedIDs(vector);
        JReportClientRunner.download(vector);
        JReportClientRunner.removeExportList(vector);
        return fails;
    }

    
    public static boolean isTempResultReady(Frame parentFrame, String contextURLpath, String tempResultFileName)
           throws MalformedURLException, IOException, JRResponseException
   {
       String s = null;
       URLConnection urlconnection = null;
       Hashtable hashtable = newCommandTable(null, "jrs.is_temp_result_ready");
       hashtable.put("jrs.file", tempResultFileName);
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       // Status 202 (Accepted) means the result is still being produced and gives false; any other
       // status must pass checkResponseOK, which throws on errors, and counts as ready.
       int responseCode = APIUtil.getResponseCode(urlconnection);
       if (responseCode == 202)
       {
           close(urlconnection);
           return false;
       } else
       {
           APIUtil.checkResponseOK(urlconnection);
           close(urlconnection);
           return true;
       }
   }

    
    public static void waitTempResultReady(Frame parentFrame, String contextURLpath, String tempResultFileName)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       // A timeout of 0 waits without limit.
       waitTempResultReady(parentFrame, contextURLpath, tempResultFileName, 0);
   }


   public static void waitTempResultReady(Frame parentFrame, String contextURLpath, String tempResultFileName, int timeout)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       long now = System.currentTimeMillis();
       // Polls every 500 ms; a positive timeout is in milliseconds and is checked after each
       // sleep, so with 2000 the loop throws TimeoutException once more than 2000 ms have passed
       // since the start. Zero or a negative value does not time out.
       while (!isTempResultReady(parentFrame, contextURLpath, tempResultFileName))
       {
           try
           {
               // An interrupted sleep is printed and polling continues.
               Thread.sleep(500L);
           } catch (Throwable throwable)
           {
               throwable.printStackTrace();
           }
           if (timeout <= 0 || System.currentTimeMillis() - now <= timeout)
               continue;
           throw new TimeoutException(810001);
       }

   }


   public static InputStream getTempResultInputStream(Frame parentFrame, String contextURLpath, String tempResultFileName)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       return getTempResultInputStream(parentFrame, contextURLpath, tempResultFileName, 0);
   }


   public static InputStream getTempResultInputStream(Frame parentFrame, String contextURLpath, String tempResultFileName, int timeout)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       InputStream inputstream = null;
       URLConnection urlconnection = null;
       // Waits for readiness first, then returns the open result stream, which the caller must
       // close.
       waitTempResultReady(parentFrame, contextURLpath, tempResultFileName, timeout);
       Hashtable hashtable = newCommandTable(null, "jrs.get_temp_result");
       hashtable.put("jrs.file", tempResultFileName);
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       APIUtil.checkResponseOK(urlconnection);
       return urlconnection.getInputStream();
   }

   
   public static InputStream getFoldersInputStream(Frame parentFrame, String contextURLpath)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       InputStream inputstream = null;
       URLConnection urlconnection = null;
       // The command table holds only jrs.refresh_folders; the open stream is returned for the
       // caller to read and close.
       Hashtable hashtable = newCommandTable(null, "jrs.refresh_folders");
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       APIUtil.checkResponseOK(urlconnection);//check response
       return urlconnection.getInputStream();
   }

    
    public static String downloadResultFiles(Frame parentFrame, String contextURLpath, String selectedReport, String versionNumber, String resultType, String newFileName)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       URLConnection urlconnection = null;
       int count = 0;
       // Every name the server lists is downloaded to the prefix plus that name, after
       // resolveLocalResultName checks the target stays in the prefix's folder.
       String fileNames[] = getResultFileNames(parentFrame, contextURLpath, selectedReport, versionNumber, resultType, null);
       count = fileNames == null ? 0 : fileNames.length;
       String newReportName = newFileName;
       for (int i = 0; i < count; i++)
           downloadResultFile(parentFrame, contextURLpath, selectedReport, versionNumber, fileNames[i], resolveLocalResultName(newReportName, fileNames[i]));

       // Returns the local path of the first file, or null when the server listed none.
       if (count < 1)
           return null;
       else
           return newReportName + fileNames[0];
   }

   
   public static String downloadResultFiles(Frame parentFrame, String contextURLpath, String selectedReport, String versionNumber, String resultType, String newFileName, String reportSheet)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       URLConnection urlconnection = null;
       int count = 0;
       // Same as the previous form, limited to one report sheet.
       String fileNames[] = getResultFileNames(parentFrame, contextURLpath, selectedReport, versionNumber, resultType, reportSheet);
       count = fileNames == null ? 0 : fileNames.length;
       String newReportName = newFileName;
       for (int i = 0; i < count; i++)
           downloadResultFile(parentFrame, contextURLpath, selectedReport, versionNumber, fileNames[i], resolveLocalResultName(newReportName, fileNames[i]));

       if (count < 1)
           return null;
       else
           return newReportName + fileNames[0];
   }

   
   public static boolean hasResultFiles(Frame parentFrame, String contextURLpath, String selectedReport, String versionNumber, String resultType, String newFileName)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       URLConnection urlconnection = null;
       // True for any non-null list, including an empty one returned for web result types.
       String fileNames[] = getResultFileNames(parentFrame, contextURLpath, selectedReport, versionNumber, resultType, null);
       if (fileNames != null)
           return true;
       else
           return false;
   }

   
   private static String[] getResultFileNames(Frame parentFrame, String contextURLpath, String selectedReport, String versionNumber, String resultType, String reportSheet)
           throws IOException, JRResponseException
   {
       URLConnection urlconnection = null;
       String fileNames[] = null;
       Hashtable hashtable = newCommandTable(null, "jrs.get_file_list_of_this_type");
       hashtable.put("jrs.report", selectedReport);
       hashtable.put("jrs.version_number", versionNumber);
       hashtable.put("jrs.result_type", resultType);
       if(reportSheet !=null)
           hashtable.put("jrs.report_sheet", reportSheet);
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       APIUtil.checkResponseOK(urlconnection);//check response
       // The web types html, gif, jpg, jar and png are compared case-insensitively and give an
       // array of count names even for count 0 or 1; other types give one name for count 1, null
       // for 0, and count names when there are more.
       boolean P_WEB_REPORT = resultType.equalsIgnoreCase("html");
       boolean P_WEB_REPORT_GIF = resultType.equalsIgnoreCase("gif");
       boolean P_WEB_REPORT_JPG = resultType.equalsIgnoreCase("jpg");
       boolean P_SFHTML = resultType.equalsIgnoreCase("jar");
       boolean P_WEB_REPORT_PNG = resultType.equalsIgnoreCase("png");
       BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
       String countLine = null;
       int i = 0;
       try
       {
           // A read error on the count line is logged and shown in an error dialog.
           countLine = bufferedreader.readLine();
       } catch(IOException ioexception) {
            JDebug.WARNING(ioexception);
            javax.swing.JOptionPane.showMessageDialog(null, ioexception.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
       }//read count
       i = Integer.parseInt(countLine);
       if(i>1 || P_WEB_REPORT || P_WEB_REPORT_JPG || P_SFHTML || P_WEB_REPORT_GIF || P_WEB_REPORT_PNG){
            fileNames = new String[i];
            for (int j = 0; j < i; j++)
            {
                try
                {
                    fileNames[j] = bufferedreader.readLine();
                } catch(IOException ioexception) {
                    JDebug.WARNING(ioexception);
                    javax.swing.JOptionPane.showMessageDialog(null, ioexception.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                }
            }
       }else //only 1 export
       {
            if(i==1) {//has export file
               fileNames = new String[i];
               fileNames[0] = bufferedreader.readLine();
            }
       }
       close(urlconnection);
       return fileNames;
   }

   
   private static String resolveLocalResultName(String prefix, String name) throws IOException
   {
       // The base folder is the prefix itself when it ends with a separator, else the prefix's
       // parent: prefix "out/rpt_" gives base "out". The joined path is canonicalized and must
       // start with the base plus a separator, so name "../x.html" with prefix "out/" resolves
       // outside "out" and throws IOException.
       String path = prefix + name;
       File base = new File(prefix).getAbsoluteFile();
       if (prefix.length() > 0 && !prefix.endsWith("/") && !prefix.endsWith(File.separator) && base.getParentFile() != null)
           base = base.getParentFile();
       String basePath = base.getCanonicalPath();
       if (!basePath.endsWith(File.separator))
           basePath = basePath + File.separator;
       String targetPath = new File(path).getCanonicalPath();
       if (!targetPath.startsWith(basePath))
           throw new IOException("Invalid result file name: " + name);
       return path;
   }


   private static void downloadResultFile(Frame parentFrame, String contextURLpath, String selectedReport, String versionNumber, String result, String newReportName)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       InputStream inputstream = null;
       URLConnection urlconnection = null;
       Hashtable hashtable = newCommandTable(null, "jrs.get_report_any_result");
       hashtable.put("jrs.report", selectedReport);
       hashtable.put("jrs.version_number", versionNumber);
       hashtable.put("jrs.result", result);
       // The result is fetched by report, version number and result file name.
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       APIUtil.checkResponseOK(urlconnection);
       inputstream = urlconnection.getInputStream();
       try
       {
           // Copies in 65535-byte chunks until read returns 0 or -1; write errors are logged and
           // shown in a dialog rather than thrown, and the connection is closed afterwards.
           FileOutputStream fileoutputstream = new FileOutputStream(newReportName);
           int i = 0;
           int j = 65535;
           byte buffer[] = new byte[j];
           while ((i = inputstream.read(buffer)) > 0)
           {
               fileoutputstream.write(buffer, 0, i);
           }
           fileoutputstream.flush();
           fileoutputstream.close();
       }
       catch (Exception e)
       {
           JDebug.WARNING(e);
           javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
       }
       close(urlconnection);
   }

   
   public static InputStream getSelectedFolderComment(Frame parentFrame, String contextURLpath)
           throws IOException, JRResponseException
   {
       URLConnection urlconnection = null;
       // The command table holds only jrs.get_folder_files; the open stream is returned for the
       // caller.
       Hashtable hashtable = newCommandTable(null, "jrs.get_folder_files");
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       APIUtil.checkResponseOK(urlconnection);
       return urlconnection.getInputStream();
   }

   
   public static String[] getSupportedEncodingNames()
   {
      return EncodingSupport.getSupportedEncodingNames();
   }

   

   /**
    * Returns whether SSL can be used 
    * @return  a boolean status if SSL can be used
    */
   public static boolean getSSL()
   {
      return useHttps;
   }


    /**

     * @param value
     *            SSLモードのON/OFF
     * @return true
     *            セットされている場合
     */
    public static boolean setSSL(boolean value) {
        // Returns true unless SSL is being switched on and the provider check fails.
        boolean ret = true;
        // Acts only when the value differs from the current flag. The flag is updated before the
        // provider is checked, so a second call with the same value returns true without checking
        // again.
        if (useHttps != value) {
            useHttps = value;
            if (value) {
                try {
                    // The platform's JSSE provider serves SSL and https URLs; it must be installed.
                    if (Security.getProvider("SunJSSE") == null)
                        throw new ClassNotFoundException("SunJSSE");
                } catch (ClassNotFoundException e) {
                    // A missing provider is shown to the user in a dialog and makes the method
                    // return false.
                    ShowMessageDialog.showMessageDialog(new Frame(), JCliResource.getMessage("CS_MSG_182"));
                    ret = false;
                }
            }
        }

        return ret;
    }


    /**
     * ログインダイアログを表示するか否か
     *
     * @return
     *            true
     *            表示させない
     */
    public static boolean isNoLoginDialog() {
        return updateFlag;
    }


    /**
     * ログインダイアログを表示するか否か
     *
     * @param flag
     * <br>&nbsp;&nbsp;&nbsp;&nbsp;true : 表示させない
     * <br>&nbsp;&nbsp;&nbsp;&nbsp;false: 表示する
     */
    public static void setNoLoginDialog(boolean flag) {
        updateFlag = flag;
    }


    /**
     * 権限設定文字列を解析し、「tpName$対象.権限」をキーとしてハッシュテーブルに格納する
     * @param tpName キーの接頭辞
     * @param permissionValuesUnitStr 権限設定文字列
     * @return 解析結果のハッシュテーブル
     */
    private static Hashtable decode(String tpName, String permissionValuesUnitStr) {
        // Null or blank input gives an empty table; on a parse error the entries found so far are
        // kept and the error is logged.
        Hashtable ht = new Hashtable();

        try {
            if (permissionValuesUnitStr == null || permissionValuesUnitStr.trim().length() == 0) {
                return ht;
            }

            int firstPVuEnd = -1;
            int nexPVuStart = 0;
            int nexPVuEnd = 0;
            String nextPVu = null;
            // The added comma makes the last unit end in "]]," like the others. With prefix "p",
            // "u1=[JPermission[read : -1], JPermission[write : -1]], u2=[JPermission[grant : -1]]"
            // splits into units for u1 and u2 and yields "p$u1.read", "p$u1.write" and
            // "p$u2.grant", each "true".
            String remainPVu = permissionValuesUnitStr + ",";

            // 最初のPermission Values Unitの開始位置と､終了位置を取得
            firstPVuEnd = remainPVu.indexOf("]],");
            nexPVuEnd = (firstPVuEnd >= 0) ? firstPVuEnd : (remainPVu.length() > 0) ? remainPVu.length() : 0;
            // Adding 2 keeps the "]]" inside the unit; the remainder then starts after the comma,
            // three characters past the match.
            nexPVuEnd = (nexPVuEnd > 0) ? nexPVuEnd + 2 : nexPVuEnd;

            nextPVu = remainPVu.substring(nexPVuStart, nexPVuEnd).trim();
            remainPVu = remainPVu.substring((nexPVuEnd > 0) ? nexPVuEnd + 1 : nexPVuEnd);

            // Permission Values Unitを解析して、
            // Hashtableに格納する。
            while (nextPVu != null && nextPVu.length() > 0) {
                // The target is the text before the first "="; the outer brackets of the value
                // list are dropped and the list split on commas.
                int index = nextPVu.indexOf("=");
                String target = nextPVu.substring(0, index);
                String permission_values = nextPVu.substring(index + 1).trim();
                permission_values = permission_values.substring(1, permission_values.length() - 1);

                // Permission Valueを解析する
                StringTokenizer permission_valuesSt = new StringTokenizer(permission_values, ",");
                while (permission_valuesSt.hasMoreTokens()) {
                    String permission_value = permission_valuesSt.nextToken().trim();
                    // Only the seven exact JPermission strings shown are recognised; other tokens
                    // are ignored.
                    if (permission_value.equals("JPermission[read : -1]")) {
                        ht.put(tpName + "$" + target + "." + "read", "true");
                    } else if (permission_value.equals("JPermission[write : -1]")) {
                        ht.put(tpName + "$" + target + "." + "write", "true");
                    } else if (permission_value.equals("JPermission[delete : -1]")) {
                        ht.put(tpName + "$" + target + "." + "delete", "true");
                    } else if (permission_value.equals("JPermission[visible : -1]")) {
                        ht.put(tpName + "$" + target + "." + "visible", "true");
                    } else if (permission_value.equals("JPermission[execute : -1]")) {
                        ht.put(tpName + "$" + target + "." + "execute", "true");
                    } else if (permission_value.equals("JPermission[schedule : -1]")) {
                        ht.put(tpName + "$" + target + "." + "schedule", "true");
                    } else if (permission_value.equals("JPermission[grant : -1]")) {
                        ht.put(tpName + "$" + target + "." + "grant", "true");
                    }
                }

                // 次のPermission Values Unitの開始位置と､終了位置を取得
                firstPVuEnd = remainPVu.indexOf("]],");
                // When no "]]," is left the rest of the string is taken as the last unit; an empty
                // remainder ends the loop.
                nexPVuEnd = (firstPVuEnd >= 0) ? firstPVuEnd : (remainPVu.length() > 0) ? remainPVu.length() : 0;
                nexPVuEnd = (nexPVuEnd > 0) ? nexPVuEnd + 2 : nexPVuEnd;
                nextPVu = remainPVu.substring(nexPVuStart, nexPVuEnd).trim();
                remainPVu = remainPVu.substring((nexPVuEnd > 0) ? nexPVuEnd + 1 : nexPVuEnd);
            }
        } catch (Exception ex) {
            JDebug.WARNING(ex);
            ex.printStackTrace();
        }

        return ht;
    }


    /**
     * バージョンプロパティを取得する
     * @param owner Frame
     * @param url JReport URL
     * @param parameters 
     *   <br> 必須項目　"type"
     * @return ハッシュテーブル
     * @exception IOException
     *                  入出力例外が発生した場合
     * @exception JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static Hashtable getVersionProperties(Frame owner, String url, Hashtable parameters) 
            throws IOException, JRResponseException {
        Hashtable result = new Hashtable();
        String cmd = null;
        // type picks the command: 0 or 4 report versions, 1 result versions, 2 or 3 result
        // document versions. All table entries, including type, are sent as the query.
        int type = CSUtil.parseInt((String) parameters.get("type")); // 必須項目

        if (type == 0 || type == 4) {
            cmd = "jrs.get_rpt_ver_prop";
        } else if (type == 1) {
            cmd = "jrs.get_rst_ver_prop";
        } else if (type == 2 || type == 3) {
            cmd = "jrs.get_rstdoc_ver_prop";
        }

        String parameters2Str = APIUtil.makeQuery(parameters);
        URLConnection conn = openConnectionForQuery(owner, url, "?" + "jrs.cmd" + "=" + cmd + "&"
                + parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        Hashtable permissionValuesHt = null;
        String localString = null;

        try {
            // Only the first reply line is used: its three permission fields are unwrapped from
            // braces and decoded into the result under USER_PERMISSION, ROLE_PERMISSION and
            // GROUP_PERMISSION. An empty reply returns an empty table.
            while ((localString = localBufferedReader.readLine()) != null) {
                Hashtable retParameters = CSUtil.parseQuery(localString);
                // ユーザーの権限設定情報の分解および再格納
                String permissionValues = (String) retParameters.get("USER_PERMISSION");
                // 区切り文字{ }を除去
                if (permissionValues != null && permissionValues.startsWith("{") && permissionValues.endsWith("}")) {
                    permissionValues = permissionValues.substring(1, permissionValues.length() - 1);
                }

                permissionValuesHt = decode("jrs.user_permission", permissionValues);
                result.put("USER_PERMISSION", permissionValuesHt);

                // ロールの権限設定情報の分解および再格納
                permissionValues = (String) retParameters.get("ROLE_PERMISSION");
                if (permissionValues != null && permissionValues.startsWith("{") && permissionValues.endsWith("}")) {
                    permissionValues = permissionValues.substring(1, permissionValues.length() - 1);
                }

                permissionValuesHt = decode("jrs.role_permission", permissionValues);
                result.put("ROLE_PERMISSION", permissionValuesHt);

                // グループの権限設定情報の分解および再格納
                permissionValues = (String) retParameters.get("GROUP_PERMISSION");
                if (permissionValues != null && permissionValues.startsWith("{") && permissionValues.endsWith("}")) {
                    permissionValues = permissionValues.substring(1, permissionValues.length() - 1);
                }

                permissionValuesHt = decode("jrs.group_permission", permissionValues);
                result.put("GROUP_PERMISSION", permissionValuesHt);

                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }


    /**
     * バージョンプロパティを設定する<br>
     * @param owner Frame
     * @param url JReport URL
     * @param parameters 
     * <br>'type', 
     * <br>'jrs.report', 
     * <br>'jrs.result'
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static void saveVersionProperties(Frame owner, String url, Hashtable parameters)
            throws IOException, JRResponseException {
        Hashtable result = new Hashtable();
        String cmd = null;
        int type = CSUtil.parseInt((String) parameters.get("type"));

        // Each type copies the target path into jrs.path and drops the key that does not apply:
        // report types drop jrs.result, document types drop jrs.report, and type 1 also sets
        // resultInReportProp. The caller's table stays changed.
        if (type == 0) {
            cmd = "jrs.save_rpt_ver_prop";
            // パラメータコントロール
            parameters.remove("jrs.result");
            parameters.put("jrs.path", (String) parameters.get("jrs.report"));
        } else if (type == 1) {
            cmd = "jrs.save_rst_ver_prop";
            // パラメータコントロール
            parameters.remove("jrs.result");
            String reportpath = (String) parameters.get("jrs.report");
            parameters.put("resultInReportProp", "true");
            parameters.put("jrs.path", reportpath);
        } else if (type == 2 || type == 3) {
            cmd = "jrs.save_rstdoc_ver_prop";
            // パラメータコントロール
            parameters.remove("jrs.report");
            parameters.put("jrs.path", (String) parameters.get("jrs.result"));
        }

        String parameters2Str = APIUtil.makeQuery(parameters);
        URLConnection conn = openConnectionForQuery(owner, url, "?" + "jrs.cmd" + "=" + cmd + "&"
                + parameters2Str);
        APIUtil.checkResponseOK(conn);
        close(conn);
    }


    /**
     * パーミッションチェック<br>
     *
     * @param owner Frame
     * @param url JReport URL
     * @param username 対象ユーザー名
     * @param path 対象ノードのパス
     * @param permission_values チェックするパーミッション
     * <br>例) "JPermission[read : -1] JPermission[write : -1]"
     * @return trueもしくはfalse
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static boolean checkPermission(Frame owner, String url, String username, String path,
            String permission_values) throws IOException, JRResponseException {
        boolean result = false;
        String cmd = "jrs.check_permission";
        // The path is escaped with escapeURLPath; user and permission values go in raw before the
        // whole query is escaped.
        String path2 = CSUtil.escapeURLPath(path);

        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username + "&"
        + "jrs.path" + "=" + path2 + "&" + "jrs.permission_values" + "=" + permission_values;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = openConnectionForQuery(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            // Only the first reply line is read; an empty reply gives false.
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }


    /**
     * Bursting Reportsetの内容をチェックする<br>
     * @param owner Frame
     * @param url JReport URL
     * @param username 対象ユーザー名
     * @param catalog カタログ名（パス）
     * @param report Bursting ReportSetのパス
     * @return サーバーから返されたチェック結果
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static boolean isOnlyContainBurstRpt(Frame owner, String url, String username, String catalog, String report)
            throws IOException, JRResponseException {
        boolean result = false;
        String cmd = "jrs.check_reportset";

        // Same first-line boolean handling as checkPermission with jrs.check_reportset.
        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username + "&"
        + "jrs.catalog" + "=" + catalog + "&" + "jrs.report" + "=" + report;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = openConnectionForQuery(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }


    /**
     * Bursting Reportでないかどうかをチェックする<br>
     * カタログまたはレポートが指定されていない場合はtrueを返す
     * @param owner Frame
     * @param url JReport URL
     * @param username 対象ユーザー名
     * @param parameters 'jrs.catalog', 'jrs.report', 'jrs.cat_version', 'jrs.rpt_version'
     * @return サーバーから返されたチェック結果
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static boolean isNoBurstRpt(Frame owner, String url, String username, Hashtable parameters)
            throws IOException, JRResponseException {
        boolean result = true;
        if (parameters != null) {
            String catalog = (String) parameters.get("jrs.catalog");
            String report = (String) parameters.get("jrs.report");
            String catVersion = (String) parameters.get("jrs.cat_version");
            String rptVersion = (String) parameters.get("jrs.rpt_version");
            // Without both catalog and report no request is made and true is returned; absent
            // versions are sent as the text "null" by string concatenation.
            if (catalog != null && report != null) {
                String cmd = "jrs.check_noburst";

                String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username + "&"
                + "jrs.catalog" + "=" + catalog + "&" + "jrs.report" + "=" + report + "&"
                + "jrs.cat_version" + "=" + catVersion + "&" + "jrs.rpt_version" + "=" + rptVersion;

                parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
                URLConnection conn = openConnectionForQuery(owner, url, parameters2Str);
                APIUtil.checkResponseOK(conn);
                // ここから戻りパラメータの処理
                BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String localString = null;

                try {
                    while ((localString = localBufferedReader.readLine()) != null) {
                        result = CSUtil.getBoolean(localString);
                        break;
                    }
                } finally {
                    if (localBufferedReader != null) {
                        try {
                            localBufferedReader.close();
                        } catch (Exception e) {
                            JDebug.WARNING(e);
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * Bursting Reportのcurrentレポートをチェックする<br>
     * @param owner Frame
     * @param url JReport URL
     * @param username 対象ユーザー名
     * @param catalog カタログ名（パス）
     * @param report Bursting Reportのパス
     * @return サーバーから返されたチェック結果
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static boolean currentRptIsBursting(Frame owner, String url, String username, String catalog, String report)
            throws IOException, JRResponseException {
        boolean result = false;
        String cmd = "jrs.check_currentreport";

        // Same first-line boolean handling with jrs.check_currentreport.
        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username + "&"
        + "jrs.catalog" + "=" + catalog + "&" + "jrs.report" + "=" + report;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = openConnectionForQuery(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }


    /**
     * ユーザーチェック<br>
     *
     * @param owner Frame
     * @param url JReport URL
     * @param username ユーザー
     * @param permission_values チェックするユーザーの特権
     * @return trueもしくはfalse
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static boolean checkPrivilege(Frame owner, String url, String username, String permission_values)
            throws IOException, JRResponseException {
        boolean result = false;
        String cmd = "jrs.check_privilege";

        // Same first-line boolean handling with jrs.check_privilege.
        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username + "&"
        + "jrs.permission_values" + "=" + permission_values;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = openConnectionForQuery(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }


    /**
     * 管理者ユーザーチェック<br>
     * @param owner Frame
     * @param url JReport URL
     * @param username ユーザー
     * @return trueもしくはfalse
     * @exception IOException
     *                  入出力例外が発生した場合
     * @exception JRResponseException
     *                  JReportメッセージ内容を元にした例外
     */
    public static boolean isAdminUser(Frame owner, String url, String username) throws IOException,
            JRResponseException {
        boolean result = false;
        String cmd = "jrs.is_admin_user";

        // Same first-line boolean handling with jrs.is_admin_user.
        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = openConnectionForQuery(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }


    /**
     * 有効期間指定可能チェック<br>
     * @param owner Frame
     * @param url JReport URL
     * @return trueもしくはfalse
     * @exception IOException
     *                  入出力例外が発生した場合
     * @exception JRResponseException
     *                  JReportメッセージ内容を元にした例外
     */
    public static boolean isEnableDuration(Frame owner, String url) throws IOException, JRResponseException {
        boolean result = false;
        String cmd = "jrs.is_enable_duration";

        // Same first-line boolean handling with a query holding only the command.
        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = openConnectionForQuery(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }




    /**
     * リソースをサーバーにデプロイする<br>
     * ローカルデプロイでない場合は、先に'jrs.deploy_from_file'のファイルをアップロードする
     * @param owner フレーム
     * @param url JReport URL
     * @param parameters デプロイのパラメータ
     */
    private static void delete(Frame owner, String url, Hashtable parameters) throws IOException, 
            JRResponseException {
        // Deploys resources: reads the deploy options, uploads the local source tree when the
        // deploy is not local, then posts jrs.import_resource with every parameter as a form body.
        boolean isDeployLocally = CSUtil.getBoolean((String) parameters.get("jrs.is_deploy_locally"), false);
        String deployFromFile = (String) parameters.get("jrs.deploy_from_file");
        int dispType = CSUtil.parseInt((String) parameters.get("jrs.node_type"));
        boolean isFolderWithContents = CSUtil.getBoolean((String) parameters.get("jrs.folder_with_contents"), true);
        boolean isOnlyDeployFilesAndSubfolders = CSUtil.getBoolean((String) parameters.get("jrs.only_deploy_files_and_subfolders"), false);
        boolean isOnlyDeployFiles = CSUtil.getBoolean((String) parameters.get("jrs.only_deploy_files"), false);

        // For node types 0 and 2 the source is a file, so its parent folder is what gets uploaded.
        if (dispType == 0 || dispType == 2) {
            // ノード種別が0または2の場合は、ファイルの親フォルダをアップロード対象とする
            File f = new File(deployFromFile);
            deployFromFile = f.getParentFile().getPath();
        }
        // Upload happens for a remote deploy with a non-blank source, unless the node type is 3
        // with all three content options off; jrs.folder_with_contents counts as true when absent.
        if (!isDeployLocally && deployFromFile != null && deployFromFile != null && deployFromFile.trim().length() > 0 && 
                (dispType != 3 || isFolderWithContents || isOnlyDeployFilesAndSubfolders || isOnlyDeployFiles)) {
            String tmpDeployKey = disconnect(owner, url, deployFromFile, parameters, "", null);

            // The key returned by the upload is passed along as jrs.deploy_key.
            parameters.put("jrs.deploy_key", tmpDeployKey);
        }
        parameters.put("FileSeparator", File.separator);
        parameters.put("jrs.cmd", "jrs.import_resource");
        parameters.put("jrs.is_plain", "true");
        if (parameters.get("jrs.is_advance_deploy") == null) {
        	parameters.put("jrs.is_advance_deploy", "false");
        }
        
        // HttpURLConnectionの生成
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new jet.net2.URL(new URL(url)).openConnection();
        conn.setRequestMethod("POST");
        setUserAgent(conn);
        // send request information
        conn.setRequestProperty("jrs.cmd", "jrs.import_resource");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);
        // add body information
        BufferedWriter wr = new BufferedWriter(
                new OutputStreamWriter(
                        conn.getOutputStream()));
        String paramStr = CSUtil.makeNoHeadQuery(parameters);

        wr.write(paramStr);
        wr.close();
        // check the response status
        APIUtil.checkResponseOK(conn);
        close(conn);
    }



    /**
     * 拡張デプロイを行う
     * @param owner フレーム
     * @param url JReport URL
     * @param parameters デプロイのパラメータ
     * @throws  IOException
     *              入出力エラーが発生した場合
     */
    public static void advancedDeploy(Frame owner, String url, Hashtable parameters) throws IOException, JRResponseException {
    	// Forces node type 3, so the upload depends on the content options, and marks the deploy
    	// as advanced; the caller's table stays changed.
    	parameters.put("jrs.is_advance_deploy", "true");
    	parameters.put("jrs.node_type", String.valueOf(3));
    	delete(owner, url, parameters);
    }



    /**
     * デプロイを行う
     * @param owner フレーム
     * @param url JReport URL
     * @param parameters デプロイのパラメータ
     * @throws  IOException
     *              入出力エラーが発生した場合
     */
    public static void deploy(Frame owner, String url, Hashtable parameters) throws IOException, JRResponseException {
    	// Marks the deploy as not advanced and keeps the caller's node type.
    	parameters.put("jrs.is_advance_deploy", "false");
    	delete(owner, url, parameters);
    }


    /**
     * パスとファイル名を区切り文字で連結する
     * @param path パス
     * @param fileName ファイル名
     * @param separator 区切り文字
     * @return 連結したパス
     */
    private static String deleteRstVersion(String path, String fileName, String separator) {

        // Joins with one separator: ("a/", "b", "/") and ("a", "b", "/") both give "a/b".
        return (path.endsWith(separator)) ? path +  fileName : path +separator +  fileName;
    }


    /**
     * フォルダ内のファイルを再帰的にアップロードする
     * @param owner フレーム
     * @param url JReport URL
     * @param dir アップロード元のフォルダ
     * @param parameters パラメータ
     * @param rstname アップロード先の相対パス
     * @param depkey アップロード先のキー（nullの場合は新規に作成する）
     * @return 新規作成時のデプロイキー、それ以外はnull
     * @throws IOException
     *             入出力例外が発生した場合
     * @throws JRResponseException
     *             JReportメッセージ内容を元にした例外
     */
    private static String disconnect(Frame owner, String url, String dir, Hashtable parameters, String rstname, String depkey) throws IOException, JRResponseException {
        System.gc();
        Vector uploadedHt = null;

        // Only the top-level call, with no key, creates the server folder; dispose returns two
        // lines, the second used as the upload key and the first returned as the deploy key.
        if (depkey == null || depkey.trim().length() == 0) {
            uploadedHt = dispose("CreateFolder", url, null, null, null);
            if (uploadedHt != null) {
                depkey = (String) uploadedHt.get(1);
            }
        }
        if (depkey != null) {
            String key = depkey;
            File file = new File(dir);
            if (file != null && file.exists()) {
                File[] files = file.listFiles();

                // An empty relative path starts at File.separator; with "/" as separator, a tree
                // holding x.cls and s/y.cls uploads "/x.cls" and "/s/y.cls", recursing with the
                // same key so no further folder is created.
                rstname = rstname == null ||  rstname.trim().length() == 0 ? File.separator : rstname;
                rstname = rstname.trim();
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    String newRstName = deleteRstVersion(rstname, f.getName(), File.separator);
                    if (f.isDirectory()) {
                        disconnect(owner, url, f.getPath(), parameters, newRstName, depkey);
                    } else {
                        dispose("ReadFile", url, f, newRstName, key);
                    }
                }
            }
        }

        // Nested calls pass a key and return null; only the creating call returns a deploy key.
        if (uploadedHt == null) {
            return null;
        } else {
            return (String) uploadedHt.get(0);
        }
    }


    /**
     * アップロード用のコマンドをサーバーに送信する
     * @param reqcmd "CreateFolder"または"ReadFile"
     * @param url JReport URL
     * @param file 送信するファイル
     * @param copyTarget 送信先の相対パス
     * @param dokey 送信先のキー
     * @return "CreateFolder"の場合は応答の2行、それ以外はnull
     * @throws IOException
     *             入出力例外が発生した場合
     */
    private static Vector dispose(String reqcmd, String url, File file, String copyTarget, String dokey) throws IOException {
        // A null command sends nothing and returns null.
        if (reqcmd == null) {
            return null;
        }

        System.gc();
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new jet.net2.URL(new URL(url)).openConnection();
        conn.setRequestMethod("POST");
        setUserAgent(conn);
        // multi-partの設定
        String boundary = "-----------------------------" + Long.toHexString(System.currentTimeMillis());
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary.substring(2));
        conn.setDoOutput(true);

        // add body information
        reqcmd = reqcmd.trim();
        // CreateFolder writes no body: the command travels in the DeployUploadCmd header, the
        // request goes out when the response is read, and its first two lines come back in a
        // Vector.
        if (reqcmd.equalsIgnoreCase("CreateFolder")) {
            conn.setRequestProperty("DeployUploadCmd", reqcmd);

            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            Vector result = new Vector();

            result.add(0, localBufferedReader.readLine());
            result.add(1, localBufferedReader.readLine());
            localBufferedReader.close();
            return result;
        } else if (reqcmd.equalsIgnoreCase("ReadFile")) {

            // ファイルをZIP形式で送信する
            copyTarget = copyTarget == null ? File.separator : copyTarget;
            conn.setRequestProperty("DeployUploadCmd", reqcmd + dokey);
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            byte[] buff = new byte[1024];
            int count;
            ZipEntry ze = new ZipEntry(copyTarget);
            ZipOutputStream zos = new ZipOutputStream(conn.getOutputStream());
            zos.putNextEntry(ze);
            // Copies in 1024-byte chunks until read returns -1.
            while ((count = bis.read(buff, 0, buff.length)) >= 0) {
                zos.write(buff, 0, count);
            }
            zos.close();
            bis.close();
            fis.close();
        }

        close(conn);
        return null;
    }



    /**
     * 指定されたサーバに接続する
     * @param owner Frame
     * @param host サーバのホスト名
     * @param port ポート番号
     * @param root 接続する対象のルート
     * @param useSSL SSLオプション
     * @param username ユーザー名
     * @param password パスワード
     * @exception MalformedURLException
     *                  URL形式が不正な場合
     * @exception IOException
     *                  入出力例外が発生した場合
     * @exception JRResponseException
     *                  JReportメッセージ内容を元にした例外
     */
    public static void connect(Frame owner, String host, int port, String root, boolean useSSL, String username, String password)
            throws MalformedURLException, IOException, JRResponseException {
        // A blank host is rejected with IllegalArgumentException before any state changes.
        if (host == null || host.trim().length() == 0) {
            throw new IllegalArgumentException(JCliResource.getMessage("CLI_ERR_100_HOSTISNULL"));
        }

        // setSSL also changes which proxy properties getProxyHost and getProxyPort read.
        setSSL(useSSL);
        String protocol = "http";
        if (useSSL) {
            protocol = "https";
        }
        root = ((root == null) ? "" : root);
        if (!root.startsWith("/")) {
            root = "/" + root;
        }
        URL url = new URL(protocol, host, port, root);

        // With a user name the four-argument login replaces the stored credentials; without one
        // the stored ones are used.
        if (username != null && !username.equals("")) {
            login(owner, url.toString(), username, password);
        } else {
            login(owner, url.toString());
        }
    }


    /**
     * リアルパスを取得する<br>
     * @param owner Frame
     * @param url
     * @param relativePath ノードのパス
     * @param versionNumber バージョンナンバー
     * @param nodeType タイプ
     * @return リアルパス
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     */
    public static String getRealPath(Frame owner, String url, String relativePath, int versionNumber, int nodeType)
            throws IOException,JRResponseException{
        String cmd = "jrs.get_real_path";

        // Sends the node path, version number and node type and returns the first reply line, null
        // when empty.
        Hashtable parameters = new Hashtable();
        parameters.put("jrs.cmd", cmd);
        parameters.put("jrs.node_name", relativePath);
        parameters.put("jrs.version_number", String.valueOf(versionNumber));
        parameters.put("jrs.node_type", String.valueOf(nodeType));

        URLConnection conn = openQueryConnection(owner, url, parameters);

        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        localString = localBufferedReader.readLine();

        close(conn);
        return localString;
    }


	////////////////////////////////////
	// dhtml

	public static boolean canExportDhtmlResult(Frame parent, String jrServerURL, Hashtable params)
		throws MalformedURLException, IOException, JRResponseException
	{
		// Returns false without a request when the table or its report is missing.
		if (params == null)
			return false;

		String reportDefFile = (String)params.get("jrs.report");
		String catalogName = (String)params.get("jrs.catalog");
		String reportVersion = (String)params.get("jrs.rpt_version");
		String catalogVersion = (String)params.get("jrs.cat_version");

		// reportDefFile is a must
		if (reportDefFile == null)
			return false;

	   	// Construct QUERY_STRING
	   	StringBuffer queryBuf = new StringBuffer();

	   	// append query prefix
	   	queryBuf.append("?");
	   	// append command
	   	queryBuf.append("jrs.cmd").append("=").append("jrs.can_export_dhtml_result");
	   	// append report definition file name
	   	if (reportDefFile != null)
	   		queryBuf.append("&").append("jrs.report").append("=").append(reportDefFile);
	   	// append catalog schema file name
	   	if (catalogName != null)
	   		queryBuf.append("&").append("jrs.catalog").append("=").append(catalogName);
	   	// append report version
	   	if (reportVersion != null)
	   		queryBuf.append("&").append("jrs.rpt_version").append("=").append(reportVersion);
	   	// append catalog version
	   	if (catalogVersion != null)
	   		queryBuf.append("&").append("jrs.cat_version").append("=").append(catalogVersion);

		String HTTP_QUERY_STRING = CSUtil.replWithEsc(queryBuf.toString(), ".=_-|;&<>$/:?\"");

		// open a connection
		URLConnection httpCon = openConnectionForQuery(parent, jrServerURL, HTTP_QUERY_STRING);

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		String line = null;

		line = br.readLine();
		br.close();

		close(httpCon);

		// First reply line as a boolean, false when absent.
		return CSUtil.getBoolean(line, false);

	}


    /**
     * get latest version number of the task by version file name
     *
     * @param parent the client on which this call was made
     * @param jrServerURL the report server URL
     * @param reportDefFile the path of the version file
     * @return the latest version number of the file. -1 will be returned if the path is empty or the response is not a number.
     * @exception MalformedURLException will be thrown when the <code>jrServerURL</code> is wrongly formated
     * @exception IOException will be thrown if an I/O error has occurred
     * @exception JRResponseException will be thrown if the server reports an error
     */
	public static int getLatestVersionNumber(Frame parent, String jrServerURL, String reportDefFile)
		throws MalformedURLException, IOException, JRResponseException
	{
		if (reportDefFile == null || reportDefFile.trim().length() == 0)
			return -1;

		// An empty path returns -1 before this point; the path is escaped with escapeURLPath and
		// the reply's first line parsed, -1 when it is not a number.
		String reportDefFile2 = CSUtil.escapeURLPath(reportDefFile);

		StringBuffer queryBuf = new StringBuffer();

		// append query prefix
		queryBuf.append("?");

		// append command
		queryBuf.append("jrs.cmd").append("=").append("jrs.get_latest_version_number");
		// append version file
		queryBuf.append("&").append("jrs.path").append("=").append(reportDefFile2);

		String HTTP_QUERY_STRING = CSUtil.replWithEsc(queryBuf.toString(), ".=_-|;&<>$/:?\"");

		// open a connection
		URLConnection httpCon = openConnectionForQuery(parent, jrServerURL, HTTP_QUERY_STRING);

		// check response OK
		APIUtil.checkResponseOK(httpCon);

        BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
        String line = null;

        line = br.readLine();
        br.close();

        close(httpCon);

        return CSUtil.parseInt(line, -1);
        
	}


	////////////////////////////////////
	// Distribution info

	/**
	 * Returns the completed publish records of a task, keyed by report sheet.
	 */
	public static Hashtable getCompletedPublishRecords(Frame parent, String jrServerURL, String reportDefFile)
		throws MalformedURLException, IOException, JRResponseException
	{
		// A null id returns null without a request.
		if (reportDefFile == null)
			return null;

		StringBuffer queryBuf = new StringBuffer();

		// append query prefix
		queryBuf.append("?");

		// append command
		queryBuf.append("jrs.cmd").append("=").append("jrs.get_succ_info");
		// append task id
		queryBuf.append("&").append("jrs.id").append("=").append(reportDefFile);

		String HTTP_QUERY_STRING = CSUtil.replWithEsc(queryBuf.toString(), ".=_-|;&<>$/:?\"");

		// open a connection
		URLConnection httpCon = openConnectionForQuery(parent, jrServerURL, HTTP_QUERY_STRING);

		// check response OK
		APIUtil.checkResponseOK(httpCon);

        BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
        String repForm = null;

        repForm = br.readLine();
        Hashtable routbl = new Hashtable();

        // Each reply line is a query for one report sheet: "count" publish targets, each with
        // "typeN" and "rCountsN", and per result "rType_N_M", "rStatus_N_M" (2 when absent) and
        // "rDetail_N_M". count=1, type0=X, rCounts0=1 gives one record for X holding one result.
        while (repForm != null) {
            Vector records = new Vector();
        	Hashtable reportsuccTsk = CSUtil.parseQuery(repForm);

        	String rptName = (String)reportsuccTsk.get("jrs.report_sheet");

        	int count = CSUtil.parseInt((String)reportsuccTsk.get("count"), 0);
        	for (int i = 0; i < count; i++) {

        		Vector resultsInDM = new Vector();

        		String DM_ID = (String)reportsuccTsk.get("type" + i);
        		int rCounts = CSUtil.parseInt((String)reportsuccTsk.get("rCounts" + i), 0);

        		for (int j = 0; j < rCounts; j++) {
        			String address = (String)reportsuccTsk.get("rType_" + i + "_" + j);
        			int stat = CSUtil.parseInt((String)reportsuccTsk.get("rStatus_" + i + "_" + j), 2);
        			String info = (String)reportsuccTsk.get("rDetail_" + i + "_" + j);

        			resultsInDM.add(new JCliCompletedResultRecord(address, stat, info));
        		}

        		records.add(new JCliCompletedPublishRecord(DM_ID, resultsInDM, null));
        	}

        	// Lines without jrs.report_sheet are parsed but dropped.
        	if (rptName != null)
        		routbl.put(rptName, records);

            repForm = br.readLine();
        }

        br.close();

        close(httpCon);

		return routbl;
	}


	////////////////////////////////////
	// permission

	public static boolean[] getEnableDisplayPermissions(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException
	{
		String line = null;
		BufferedReader br = null;

		// open a connection
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, newCommandTable(null, "jrs.enable_display_permissions"));

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		line = br.readLine();

		// Reads three lines, one boolean each, in reply order.
		boolean[] permits = new boolean[3];

		int i = 0;
		for (i = 0; i < 3; i++) {
			boolean permitI = CSUtil.getBoolean(line.trim());
			permits[i] = permitI;
			line = br.readLine();
		}

		close(httpCon);

		return permits;
	}


	public static Hashtable[] getInheritedPermissions(Frame parent, String jrServerURL, String reportDefPath, int externalFileType)
		throws MalformedURLException, IOException, JRResponseException, ClassNotFoundException
	{
		ObjectInputStream objIn = null;

		// open a connection
		Hashtable reqProps = newCommandTable(null, "jrs.get_inherit_permission");
		reqProps.put("jrs.path", reportDefPath);
		reqProps.put("jrs.version_number", String.valueOf(externalFileType));

		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		// The reply is a serialized Hashtable; replyFilter limits which classes readObject may
		// create, and a rejected class makes readObject throw InvalidClassException.
		objIn = new ObjectInputStream(httpCon.getInputStream());
		objIn.setObjectInputFilter(replyFilter);

		Object uo = objIn.readObject();
		Hashtable pntbl = (Hashtable)uo;

		// Results are ordered role, user, group; all three stay null when the object read is null.
		Hashtable[] results = new Hashtable[3];
		if (uo != null) {
			Hashtable rpntbl = (Hashtable)pntbl.get("jrs.role_permission");
			Hashtable upntbl = (Hashtable)pntbl.get("jrs.user_permission");
			Hashtable gpntbl = (Hashtable)pntbl.get("jrs.group_permission");

			results[0] = rpntbl;
			results[1] = upntbl;
			results[2] = gpntbl;
		}

		objIn.close();

		close(httpCon);

		return results;
	}


	public static Hashtable[] getPermissions(Frame parent, String jrServerURL, String reportDefFile, int externalFileType)
			throws MalformedURLException, IOException, JRResponseException, ClassNotFoundException
	{
		ObjectInputStream objIn = null;

		// open a connection
		Hashtable reqProps = newCommandTable(null, "jrs.get_permission");
		reqProps.put("jrs.path", reportDefFile);
		reqProps.put("jrs.version_number", String.valueOf(externalFileType));

		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		// Same decoding as getInheritedPermissions for jrs.get_permission.
		objIn = new ObjectInputStream(httpCon.getInputStream());
		objIn.setObjectInputFilter(replyFilter);

		Object uo = objIn.readObject();
		Hashtable pntbl = (Hashtable)uo;

		Hashtable[] results = new Hashtable[3];
		if (uo != null) {
			Hashtable rpntbl = (Hashtable)pntbl.get("jrs.role_permission");
			Hashtable upntbl = (Hashtable)pntbl.get("jrs.user_permission");
			Hashtable gpntbl = (Hashtable)pntbl.get("jrs.group_permission");

			results[0] = rpntbl;
			results[1] = upntbl;
			results[2] = gpntbl;
		}

		objIn.close();

		close(httpCon);

		return results;
	}


	////////////////////////////////////
	// import/export

	public static String getExportScripts(Frame parent, String jrServerURL, String[] taskFiles)
		throws MalformedURLException, IOException, JRResponseException
	{
		// open a connection
		Hashtable reqProps = newCommandTable(null, "jrs.export_schedule_to_script_file");

		int count = taskFiles.length;
		String cmdLine = null;
		BufferedReader br = null;

		// Task files are sent as COUNT plus one entry per index under keys "0", "1" and so on.
		reqProps.put("COUNT", String.valueOf(count));

		for (int i = 0; i < count; i++)
			reqProps.put(String.valueOf(i), String.valueOf(taskFiles[i]));

		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		// The first reply line is discarded, the second starts the result and later lines are
		// appended after a newline.
		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		// the first line is skipped
		cmdLine = br.readLine();

		int clientLineNum = httpCon.getContentLength();

		int i = 0;

		String buff = br.readLine();

		String line = null;
		while ((clientLineNum < 0 || i < clientLineNum) && null != (line = br.readLine()))
		{
			i ++;
		    buff = buff + "\n" + line;
		}

		br.close();

		close(httpCon);

		return buff;
	}


	public static Properties[] getParseScrips(Frame parent, String jrServerURL, String scripts)
		throws MalformedURLException, IOException, JRResponseException, ClassNotFoundException
	{
		ObjectInputStream objIn = null;

		// open a connection
		Hashtable reqProps = newCommandTable(null, "jrs.import_schedule_from_script_file");
		reqProps.put("jrs.import_schedule_scripts", scripts);

		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		objIn = new ObjectInputStream(httpCon.getInputStream());
		objIn.setObjectInputFilter(replyFilter);

		// COUNT gives the number of scripts, and entry "i" is a query string parsed into
		// Properties; a null table yields an empty array.
		Hashtable reportFormTbl = (Hashtable)objIn.readObject();

		int numberOfTask = reportFormTbl == null ? 0 : CSUtil.parseInt((String)reportFormTbl.get("COUNT"));
		Properties[] results = new Properties[numberOfTask];

		if (reportFormTbl != null) {
			for (int i = 0; i < numberOfTask; i++) {
				Properties importFile = CSUtil.parseQuery((String)reportFormTbl.get(String.valueOf(i)));

				results[i] = importFile;
			}
		}

		objIn.close();

		close(httpCon);

		return results;
	}



	public static String[] submitTasks(Frame parent, String jrServerURL, Properties[] scripts)
		throws MalformedURLException, IOException, JRResponseException
	{
		// open a connection
		Hashtable reqProps = newCommandTable(null, "jrs.import_schedule_from_script_file_submit");

		int count = scripts.length;
		String cmdLine = null;
		BufferedReader br = null;

		reqProps.put("COUNT", String.valueOf(count));

		// Each script goes through the same certificate uploads as submitTask, changing the
		// caller's Properties, and is then stored as a query under its index.
		for (int i = 0; i < count; i++) {
			Properties curr_importFile = scripts[i];

			if (CSUtil.getBoolean((String)curr_importFile.get("jrs.to_version"), false) &&
				CSUtil.getBoolean((String)curr_importFile.get("jrs.to_version_pdf"), false) &&
				CSUtil.getBoolean((String)curr_importFile.get("jrs.version_pdf_sign"), true)) {
				String dsLocation = (String)curr_importFile.get("jrs.version_pdf_digital_path");
				if (dsLocation != null) {
					File f = new File(dsLocation);
					if (f.exists() && !f.isDirectory()) {
						String fileName = String.valueOf(System.currentTimeMillis()) + ".pfx";

						dispose("ReadFile", jrServerURL, f, fileName, null);

						// update property
						curr_importFile.put("jrs.version_pdf_digital_path", fileName);
					}
				}
			}

			if (CSUtil.getBoolean((String)curr_importFile.get("jrs.to_disk"), false) &&
				CSUtil.getBoolean((String)curr_importFile.get("jrs.to_pdf"), false) &&
				CSUtil.getBoolean((String)curr_importFile.get("jrs.disk_pdf_sign"), true)) {
				String dsLocation = (String)curr_importFile.get("jrs.pdf_digital_path");
				if (dsLocation != null) {
					File f = new File(dsLocation);
					if (f.exists() && !f.isDirectory()) {
						String fileName = String.valueOf(System.currentTimeMillis()) + ".pfx";

						dispose("ReadFile", jrServerURL, f, fileName, null);

						// update property
						curr_importFile.put("jrs.pdf_digital_path", fileName);
					}
				}
			}

	        boolean hasNonbursting = curr_importFile == null ? false : CSUtil.getBoolean((String)curr_importFile.get("jrs.has_nonbursting_result"), false);
			if (CSUtil.getBoolean((String)curr_importFile.get("jrs.to_mail"), false))
			{
	            Vector mails = CSMail.getMails(curr_importFile, hasNonbursting);
	            if (mails.size() > 0)
	            {
		            Vector results = new Vector();

		            for (int j = 0; j < mails.size(); j ++)
		            {
		                JRMail mail = (JRMail)mails.elementAt(j);

		                Properties mailProps = mail.toProperties(null, hasNonbursting);
		                
		                if (CSUtil.getBoolean(mailProps.getProperty("jrs.to_mail_pdf"), false) &&
		    				CSUtil.getBoolean(mailProps.getProperty("jrs.mail_pdf_sign"), false)) {
		    				String dsLocation = (String)curr_importFile.get("jrs.mail_pdf_digital_path");
		    				if (dsLocation != null) {
		    					File f = new File(dsLocation);
		    					if (f.exists() && !f.isDirectory()) {
		    						String fileName = String.valueOf(System.currentTimeMillis()) + ".pfx";

		    						dispose("ReadFile", jrServerURL, f, fileName, null);

		    						// update property
		    						curr_importFile.put("jrs.mail_pdf_digital_path", fileName);
		    					}
		    				}
		    			}
		                
		                results.add(new JRMail(mailProps, hasNonbursting));
		            }

	            	curr_importFile.putAll(CSMail.toProperties(results, null, hasNonbursting));
	            }
			}

	        if (CSUtil.getBoolean((String)curr_importFile.get("jrs.to_FTP"), false))
	        {
	            Vector FTPs = CSUtil.getFTPs(curr_importFile, hasNonbursting);

	            if (FTPs.size() > 0)
	            {
		            Vector results = new Vector();

		            int len = FTPs.size();
		            for (int f = 0; f < len; f ++)
		            {
		                Hashtable ftp = (Hashtable)FTPs.elementAt(f);

		                if (CSUtil.getBoolean((String)ftp.get("jrs.ftpPdf"), false) &&
		    				CSUtil.getBoolean((String)ftp.get("jrs.ftpPdfSgn"), false)) {
		    				String dsLocation = (String)ftp.get("jrs.ftpPdfDP");
		    				if (dsLocation != null) {
		    					File f2 = new File(dsLocation);
		    					if (f2.exists() && !f2.isDirectory()) {
		    						String fileName = String.valueOf(System.currentTimeMillis()) + ".pfx";

		    						dispose("ReadFile", jrServerURL, f2, fileName, null);

		    						// update property
		    						ftp.put("jrs.ftpPdfDP", fileName);
		    					}
		    				}
		                }

		                results.add(ftp);
		            }

	            	curr_importFile.putAll(CSUtil.toProperties(results, null, hasNonbursting));
	            }
			}

			reqProps.put(String.valueOf(i), CSUtil.makeQuery(curr_importFile));
		}

		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// have exception if there is
		APIUtil.checkResponseOK(httpCon);

		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		// Reply lines fill the result array in order, one per script.
		cmdLine = br.readLine();

		int i = 0;
		String[] results = new String[count];

		while (cmdLine != null) {
			results[i] = cmdLine;

			cmdLine = br.readLine();
			i++;
		}

		br.close();

		close(httpCon);

		return results;
	}


	////////////////////////////////////
	// Adaptor

	public static boolean[] getActionEditPermissions(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException
	{
		String line = null;
		BufferedReader br = null;

		// open a connection
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, newCommandTable(null, "jrs.adaptor_edit_permissions"));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		line = br.readLine();

		// Reads three lines, one boolean each, like getEnableDisplayPermissions.
		boolean[] permits = new boolean[3];

		int i = 0;
		for (i = 0; i < 3; i++) {
			boolean permitI = CSUtil.getBoolean(line.trim());
			permits[i] = permitI;
			line = br.readLine();
		}

		close(httpCon);

		return permits;
	}


	public static String[] getAllCoditionTrggersName(Frame parent, String jrServerURL)
		throws MalformedURLException, IOException, JRResponseException
	{
		String unParsedStr = null;
		BufferedReader br = null;

		// open a connection
		Hashtable reqProps = newCommandTable(null, "jrs.get_all_conditon_triggers_name");
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		unParsedStr = br.readLine();
		// parse
		String[] results = null;

		// One line of names separated by ";": "a;b" gives {"a", "b"}; an empty reply gives null.
		if (unParsedStr != null) {
			StringTokenizer st = new StringTokenizer(unParsedStr, ";");
			results = new String[st.countTokens()];

			int i = 0;
			while (st.hasMoreTokens())
				results[i++] = st.nextToken();
		}

		close(httpCon);

		return results;
	}


	public static void createConditionTrigger(Frame parent, String jrServerURL, String trggerName, String condition)
			throws MalformedURLException, IOException, JRResponseException
	{
		// Name and description are sent only when non-null.
		Hashtable reqProps = newCommandTable(null, "jrs.create_condition_trigger");
		if (trggerName != null)
			reqProps.put("TriggerName", trggerName);

		if (condition != null)
			reqProps.put("TriggerDescription", condition);

		// open a connection
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, reqProps);

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		close(httpCon);
	}


	////////////////////////////////////
	// Misc

	public static boolean IsEnableDynamicResource(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException
	{
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, newCommandTable(null, "jrs.admin_enable_dynamic_resource"));

		// check response OK
		APIUtil.checkResponseOK(httpCon);
		BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));

		String line = br.readLine();
		// The first line is trimmed and read as a boolean.
		boolean temp = CSUtil.getBoolean(line.trim());
		close(httpCon);

		return temp;
	}


	public static Hashtable getMediaTray(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException, ClassNotFoundException
	{
		ObjectInputStream objIn = null;
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, newCommandTable(null, "jrs.get_mediatray"));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		// The serialized Hashtable is read through replyFilter and returned as it arrives.
		objIn = new ObjectInputStream(httpCon.getInputStream());
		objIn.setObjectInputFilter(replyFilter);

		Hashtable unParsedStr = (Hashtable)objIn.readObject();

		objIn.close();
		close(httpCon);

		return unParsedStr;
	}


	public static String[] getPaperList(Frame parent, String jrServerURL)
		throws MalformedURLException, IOException, JRResponseException
	{
		String unParsedStr = null;
		StringBuffer cmdLine = new StringBuffer();
		BufferedReader br = null;
		URLConnection httpCon = openQueryConnection(parent, jrServerURL, newCommandTable(null, "jrs.get_paperlist"));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

		unParsedStr = null;
		br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		unParsedStr = br.readLine();

		// parse
		String[] results = null;

		// Split on ";" like the trigger names; null for an empty reply.
		if (unParsedStr != null) {
			StringTokenizer st = new StringTokenizer(unParsedStr, ";");
			results = new String[st.countTokens()];

			int i = 0;
			while (st.hasMoreTokens())
				results[i++] = st.nextToken();
		}

		br.close();
		close(httpCon);

		return results;
	}


	////////////////////////////////////
	// CSTaskQueue

	/*
	 * Returns the number sent by the server, or -1 if there is no answer
	 * or it is not a number.
	 */
	public static int checkValidation(Frame parent, String jrServerURL, String querStr)
			throws IOException, JRResponseException
	{
		// querStr is a full query beginning with "?"; it is escaped and appended to the URL.
		URLConnection httpCon = openConnectionForQuery(parent, jrServerURL, CSUtil.replWithEsc(querStr, ".=_-|;&<>$/:?\""));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

        BufferedReader br = null;
        String line = null;

        int ret = -1;

        try {
	        br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
	        line = br.readLine();

	        // have line?
	        if (null != line) {
	        	// -1 for an empty reply or a line that is not an integer.
	        	try {
	        		ret = Integer.parseInt(line);
	        	} catch (NumberFormatException nfex) {
	        		ret = -1;
	        	}
	        }
        } finally {
        	if (br != null) {
        		try {
        			br.close();
        		} catch (Exception ex) {
        			JDebug.WARNING(ex);
        		}
        	}
        }

        return ret;
	}


	public static boolean isPromptTaskQueueFull(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException
	{
		URLConnection httpCon = openConnectionForQuery(parent, jrServerURL, CSUtil.replWithEsc("?jrs.cmd=jrs.cmd_is_prompt_task_queue_full", ".=_-|;&<>$/:?\""));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

        BufferedReader br = null;
        String line = null;

        boolean ret = false;

        try {
	        br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
	        line = br.readLine();

	        // have line?
	        if (null != line) {
	        	// First line as a boolean; false for an empty reply.
	        	ret = CSUtil.getBoolean(line);
	        }
        } finally {
        	if (br != null) {
        		try {
        			br.close();
        		} catch (Exception ex) {
        			JDebug.WARNING(ex);
        		}
        	}
        }

        return ret;
	}


	public static boolean isTaskQueueFull(Frame parent, String jrServerURL)
			throws MalformedURLException, IOException, JRResponseException
	{
		// Same handling as isPromptTaskQueueFull with jrs.cmd_is_task_queue_full.
		URLConnection httpCon = openConnectionForQuery(parent, jrServerURL, CSUtil.replWithEsc("?jrs.cmd=jrs.cmd_is_task_queue_full", ".=_-|;&<>$/:?\""));

		// check response OK
		APIUtil.checkResponseOK(httpCon);

        BufferedReader br = null;
        String line = null;

        boolean ret = false;

        try {
	        br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
	        line = br.readLine();

	        // have line?
	        if (null != line) {
	        	ret = CSUtil.getBoolean(line);
	        }
        } finally {
        	if (br != null) {
        		try {
        			br.close();
        		} catch (Exception ex) {
        			JDebug.WARNING(ex);
        		}
        	}
        }

        return ret;
	}
}
