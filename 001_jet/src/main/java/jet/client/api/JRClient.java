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

public class JRClient {

    public static final int vOff = 0x00000000;
    public static final int vDebug = 0x00000001;
    public static final int vError = 0x00000004;
    static JRAuth authenticator;
    static JRClient instance;
    static final Hashtable authInfoByConnection;
    static String authCacheKey;
    static String cachedUrl;
    static String user;
    static String password;
    static String proxyUser;
    static String proxyPassword;
    private static boolean useHttps;
    private static boolean credentialsChanged;
    private static boolean usePostMethod;
    private static boolean keepAlive;
    private static boolean updateFlag;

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
        JDebug.setDebugLevel(0 | inputLevel);
    }

    /**
     * Set the log file. An empty name or a directory ending with "\" uses "JReport.log".
     * @param inputFile, String
     */
    public static boolean setLogFile(String inputFile)
    {
        boolean result = true;
        if(inputFile == null)
        {
            JDebug.setLog(inputFile);
            return result;
        }
        if(inputFile.equals(""))
        {
            inputFile = "JReport.log";
        } else
        {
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
        usePostMethod = true;
    }

    /**
     * Close the connection.
     * @param aConn, URLConnection
     */
    public static void close(URLConnection aConn)
    {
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
        int idx = inputUrl.indexOf("?");
        String s = CSUtil.replWithEsc(inputUrl.substring(0, idx), ".=_-|;&<>$/:?\"") + inputUrl.substring(idx);
        return openConnection(inputFrame, new URL(s));
    }

    public static URLConnection openConnection(Frame inputFrame, URL inputUrl) throws IOException
    {
        return openConnection(inputFrame, getConnection(inputUrl));
    }

    public static URLConnection openConnection(Frame inputFrame, URLConnection aConn) throws IOException
    {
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
        URLConnection connection = aConn;
        String postData = null;
        if(usePostMethod && (aConn instanceof java.net.HttpURLConnection)
                && "POST".equalsIgnoreCase(((java.net.HttpURLConnection)aConn).getRequestMethod()))
        {
            String s = ((java.net.HttpURLConnection)aConn).getURL().toString();
            int idx = s.indexOf("?");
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
        authInfoByConnection.put(connection, new AuthInfo(inputFrame, inputFlag1, inputFlag2));
        connect(connection, postData);
        authInfoByConnection.remove(connection);
        if(isWaitingForUser(connection) || isWaitingForReport(connection))
        {
            String message;
            if(isWaitingForUser(connection))
                message = JCliResource.getMessage("CS_MSG_147");
            else
                message = JCliResource.getMessage("CS_MSG_148");
            Frame frame = inputFrame == null ? new Frame() : inputFrame;
            int answer = ShowMessageDialog.showConfirmDialog(frame, JCliResource.getMessage("CS_MSG_158"), message, 0);
            if(inputFrame == null)
                frame.dispose();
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
                if(params.indexOf("isWait=true") >= 0)
                    query = params.substring(0, params.length() - 1);
                else
                    query = params + "isWait=true";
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
        prepareConnection(aConn);
        if(inputData != null && inputData.length() > 0)
        {
            aConn.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(aConn.getOutputStream());
            out.write(inputData);
            out.close();
        }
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
        try
        {
            String s = inputUrl;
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
        jet.net2.URL.setSoTimeout(inputSeconds * 1000);
    }

    /**
     * Get the time-out of socket
     */
    public static int getSocketTimeout()
    {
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
            inputs = APIUtil.formatServerURL(inputs);
            int idx = inputs.indexOf("?"); //$NON-NLS-1$
            if(idx > 0)
                s = inputs.substring(0, idx);
            else
                s = inputs;
        }
        s = s + "?jrs.cmd=jrs.login"; //$NON-NLS-1$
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
		if(user != null && !user.equals("")) {
			try {
				logout(inputServerURL);
			} catch (Exception ex) {
				JDebug.WARNING(ex);
			}
		}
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
	        if(connection1 instanceof HttpURLConnection)
	            ((HttpURLConnection)connection1).removeAuthInfoFromCache(authCacheKey);
	        close(connection1);
        } finally {
        	clear();
        }   
    }

    /**
     * @param inputUrl, String
     */
    public static boolean isWaitUser(String inputUrl)
            throws MalformedURLException, IOException, JRResponseException
    {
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
        boolean result = false;
        String s = "?jrs.cmd=jrs.is_split_pdf";
        URLConnection connection = openCommandConnection(inputFrame, inputUrl, CSUtil.replWithEsc(s, ".=_-|;&<>$/:?\""));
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
        Hashtable hashtable = createCommandTable(null, "jrs.export_permission_is");
        hashtable.put("jrs.catalog", inputCat);
        hashtable.put("jrs.report", inputReport);
        URLConnection connection = openQueryConnection(inputFrame, inputQueryURL, hashtable);
        APIUtil.checkResponseOK(connection);
        String s1 = null;
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        int i = connection.getContentLength();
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
        if(inputOldPass == null)
            inputOldPass = "";
        if(inputNewPass == null)
            inputNewPass = "";
        if(inputConNewPass == null)
            inputConNewPass = "";
        login(inputFrame, inputUrl);
        String s = "jrs.cmd=" + "jrs.change_password";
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
			connection = openCommandConnection(inputFrame, APIUtil.formatServerURL(inputUrl), "?"+s);
		}
        connection.getHeaderField(0);
        finishConnection(connection);
        APIUtil.checkResponseOK(connection);
        close(connection);
        if(inputUserName.equals(getUser()))
            setPassword(inputNewPass);
    }

    /**
     * Reverses the string, then swaps each even position with its mirrored position.
     * @param inputs1, String
     */
    private static String scramble(String inputs1) {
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
        if(inputNames == null)
            inputNames = new Properties();
        if(inputReport == null)
            inputReport = "";
        String paramString = "?jrs.cmd=jrs.del_rst_ver&jrs.version_id=" + CSUtil.replWithEsc(inputVerId) + "&" + "jrs.report" + "=" + inputReport;
        URLConnection connection = null;
        connection = openCommandConnection(inputFrame, inputUrl, CSUtil.replWithEsc(paramString, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(connection);
        close(connection);
    }

}
