package jet.client.connector;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import jet.JCliResource;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.cs.CSUtil;
import jet.cs.secinfo.SecInfoXMLReader;

import org.xml.sax.SAXException;

/**  HTTP connector to the report server.
 * This class includes low level methods used to send requests over cs servlet
 * protocol and get a response.
 */
public class ClientConnector {

    public String urlstr = "";
    protected String address = "";
    private String command = "";
    public HttpURLConnection connection;

/**
 * Builds the address and logs in to the server.
 *
 * @param serverUrl java.lang.String : the server URL
 * @param app java.lang.String : the web application that enables the CS servlet communication
 * @param username java.lang.String : the user to log in
 * @param password java.lang.String : the password of the user
 */
public ClientConnector (String serverUrl, String app, String username, String password) 
    throws MalformedURLException, IOException, JRResponseException {

    // Ensures a slash between the server URL and the application path.
    if(!serverUrl.endsWith("/"))
      serverUrl = serverUrl + "/";

    // A null app addresses the server root. A leading slash is removed so the joined address does
    // not get a double slash.
    if (app == null)
      app = "";
    else if (app.startsWith("/"))
      app = app.substring(1);

    address = serverUrl + app;
    // Set before login so the login does not prompt for credentials.
    JRClient.setNoLoginDialog(true);
    JRClient.login(null, address, username, password);
}

/**
 * Gets the security information: users and roles.
 *
 *@return Vector[] : the users and roles read from the server response.
 */
public Vector[] getUsersAndRolesInfo() throws ParserConfigurationException,
                                               SAXException,
                                               IOException,
                                               JRResponseException {
    command = "jrs.get.securityInfo";
    StringBuffer urlbuf = new StringBuffer();

    urlbuf.append(address);
    // command is always set just above, so the query is always added.
    if (command != null) {
        urlbuf.append("?").append("jrs.cmd").append("=").append(command);
    }

    urlstr = urlbuf.toString();

    connection = (HttpURLConnection) JRClient.openConnection(null, urlstr);
    APIUtil.checkResponseOK(connection);

    SecInfoXMLReader reader = new SecInfoXMLReader();
    reader.ReaderInputStream(connection.getInputStream());
    Vector[] ds = reader.getUsersAndRoles();

    JRClient.close(connection);

    return ds;
}

/**
 * Deploy jRs files to the jRs server
 *
 * @param folder java.lang.String : the name of the folder where the files are deployed
 * @param files java.util.Vector : the jRs files to be deployed as a set og filenames
 *
 */
public void deploy(String folder, Vector files) throws ConnectException, IOException, Exception {
    if(files != null && files.size() > 0){
        testBeforeDeploy(folder);
        // Only the upload path uses the escaped folder. The test and after-deploy requests use the
        // folder as given.
        uploadFiles(CSUtil.replWithEsc(folder,false), files);
        afterDeploy(folder);
    }
}

/**
 * Checks whether the folder can be deployed in the jrs server
 *
 * @param folder java.lang.String : the name of the folder to be tested
 *
 */
private void testBeforeDeploy(String folder) throws ConnectException, Exception{
  StringBuffer urlBuffer = new StringBuffer(address);
  urlBuffer.append(folder)
           .append("?").append("jrs.cmd").append("=").append("jrs.test_before_deploycat");

  URLConnection conn = JRClient.openConnection(null, urlBuffer.toString());

  if (conn == null){
      throw new ConnectException(JCliResource.getError("JViewer.ClientConnector_E_00100",
                                                        new String[]{address, folder, urlBuffer.toString()}));
  }
  else{
    // A Resource in the header means there are errors
    if(conn.getHeaderField("Resource") != null){
      throw new Exception(JCliResource.getError("JViewer.ClientConnector_E_00200", null)
                                        + conn.getHeaderField("Resource"));
    }
    JRClient.close(conn);
  }
}

/**
 * Uploads the jrs files from a local folder to the folder in the jrs server
 *
 * @param folder java.lang.String : the name of the folder where the files are deployed
 * @param files java.util.Vector : the jRs files to be deployed as a set og filenames
 *
 */
private void uploadFiles(String folder, Vector files)
    throws IOException, Exception
{
    HttpURLConnection conn = null;
    OutputStream outputStream = null;
    File f;
    int i = 0, count = files.size();

    while(i < count) {
        String fileName = (String) files.elementAt(i);
        // Only the file name after the last separator is used on the server side. The local
        // directory is dropped.
        String uri = folder + CSUtil.replWithEsc(fileName.substring(fileName.lastIndexOf(File.separator)+1));
        conn = openPostConnection(address + uri);
        // If the connection cannot be opened, the file is silently skipped and the loop moves on.
        if(conn != null){
            outputStream = conn.getOutputStream();
            if (outputStream != null) {
                f = new File((String) files.elementAt(i));
                // The first file that fails to upload stops the deploy with an exception, so later
                // files are not sent.
                if(!uploadFile(conn, outputStream, f)){
                  throw new IOException(JCliResource.getError("JViewer.ClientConnector_E_00300",
                                                              new String[]{(String) files.elementAt(i)}));
                }
            }
        }
        i++;
    }
    JRClient.close(conn);
}

/**
 * Notifies the server that the files of the folder have been deployed.
 *
 * @param folder java.lang.String : the name of the folder where the files were deployed
 *
 */
private void afterDeploy(String folder) throws IOException, JRResponseException{
  StringBuffer urlBuffer = new StringBuffer(address);
  urlBuffer.append(folder)
           .append("?").append("jrs.cmd").append("=").append("jrs.after_deployfiles");

  URLConnection conn = JRClient.openConnection(null, urlBuffer.toString());

  if (conn == null){
    throw new ConnectException(JCliResource.getError("JViewer.ClientConnector_E_00100",
                                                      new String[]{address, folder, urlBuffer.toString()}));
  }
  else{
    APIUtil.checkResponseOK(conn);
    JRClient.close(conn);
  }
}

/**
 * Checks whether the uploading of a file has been successfully or not.
 *
 * @param conn java.net.HttpURLConnection : a HttpURLConnection to be checked
 *
 */
private boolean isSuccessful(HttpURLConnection conn) throws Exception{
  InputStream inputStream = null;
  Hashtable response = null;
  boolean isSuccess = false;
  int status = conn.getResponseCode();
  // Any status other than 200 throws with the code and message, before the body is read.
  if (status != 200) // Not OKAY
  {
    throw new Exception( JCliResource.getError("JViewer.ClientConnector_E_00400",
                                                new String[]{String.valueOf(status), conn.getResponseMessage()}));
  }
  try {
    inputStream  = conn.getInputStream();
    response = parseResponse(inputStream, 1);
    // Success requires an "rc" line whose value is exactly "1" in the response body.
    if ( ((String) response.get("rc")).equals("1") )
      isSuccess = true;
  }
  finally {
    if (inputStream != null)
      try { inputStream.close(); } catch (IOException e) { JDebug.WARNING(e); }
  }
  return isSuccess;
}

private Hashtable parseResponse(InputStream in, int n) throws IOException {
  Hashtable h = new Hashtable(n);
  BufferedReader r = new BufferedReader(new InputStreamReader(in));
  String s;
  while (null != (s = r.readLine())) {
    // Splits each line at the first '=', so values may themselves contain '='. Lines without '='
    // are ignored.
    int i = s.indexOf("=");
    if (i != -1)
      h.put(s.substring(0, i), s.substring(i+1));
  }
  return h;
}

/**
 * Uploads a file to a folder in the jrs server and checks if the operation has been succesfully or not.
 *
 * @param conn java.net.HttpURLConnection : the connection the file is sent over
 * @param outputStream java.io.OutputStream : the output stream of the connection
 * @param f java.io.File : the file to upload
 *
 */
private boolean uploadFile(HttpURLConnection conn, OutputStream outputStream, File f) throws IOException, Exception{
    int bytesRead = 0, bufferSize = 8192;

    FileInputStream fileInputStream = new FileInputStream(f);
    byte b[] = new byte[bufferSize];
    while ((bytesRead = fileInputStream.read(b)) != -1)
        outputStream.write(b, 0, bytesRead);

    fileInputStream.close();
    // Closing the output stream ends the request body, and it must happen before the response is
    // read.
    outputStream.close();

    return isSuccessful(conn);
}

/**
 * Opens a http connection to the jrs server
 *
 * @param urlStr java.lang.String : the url for the connection object
 *
 */
private HttpURLConnection openPostConnection(String urlStr){
    HttpURLConnection conn = null;
    URL url = null;

    try{
      url = new URL(urlStr);
      conn = (HttpURLConnection) JRClient.getConnection(url);
      // POST with doOutput is required before getOutputStream can be called.
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/x-jreport-deploy-file");
      conn.setDoOutput(true);
    }
    catch(Exception e){
      // Any failure to open or set up the connection returns null, which makes the caller skip
      // that file.
      conn = null;
    }
    return conn;
}

}
