/*
 * Turns an already connected plain socket into an SSL socket for a given host and port, optionally
 * first asking an HTTP proxy to open a tunnel with CONNECT. In an applet it uses the platform's
 * default trust managers; otherwise it installs a RelaxedX509TrustManager, which may prompt the
 * user about an untrusted server. The static last host and port let the constructor notice a
 * change of server and tell the trust manager, through a system property, to forget the earlier
 * session's decisions.
 */
package jet.net2.www.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SSLClient {
  private Socket socket;
  private String host;
  private int port;
  private static String lastHost = null;
  private static int lastPort = -1;
  public static boolean isInApplet = false;

  SSLClient (Socket pSocket, String host, int port) {
    // Outside an applet, once a previous connection exists, a different host or port sets
    // RelaxedX509TrustManager to false, which the trust manager reads and clears on its next
    // rejected chain.
    if (SSLClient.isInApplet == false && SSLClient.lastHost != null  && SSLClient.lastPort != -1) {
      if (!host.equals (SSLClient.lastHost) || port != SSLClient.lastPort) {
	java.util.Properties props = System.getProperties();
	props.put ("RelaxedX509TrustManager", "false");
	System.setProperties (props);
      }
    }
    
    socket = pSocket;
    this.host = host;
    this.port = port;
    SSLClient.lastHost = host;
    SSLClient.lastPort = port;    
  }
  
  protected Socket getSocket() throws IOException {
    connectSsl();
    return socket;
  }
  
  /**
   * Sends CONNECT on the plain socket and waits for the proxy's reply before the handshake, so SSL
   * is negotiated with the target host through the tunnel.
   */
  protected Socket getProxied() throws IOException {
    tunnel (socket, host, port);
    connectSsl();    
    
    return socket;
  }
   
  private void connectSsl() throws IOException {    

    try {
      SSLSocketFactory fac = null;
      
      if (isInApplet) {
        TrustManager[] trustManagers = null; // the JDK's default trust managers, on its trust store
      
        SSLContext context = SSLContext.getInstance("SSL");
        context.init (null, trustManagers, new SecureRandom());    
      
        fac = context.getSocketFactory();
      } else {  
        // A new trust manager per connection reloads the trust store that an earlier permanent
        // grant may have written.
        com.sun.net.ssl.TrustManager[] trustManagers = new com.sun.net.ssl.TrustManager[] { new RelaxedX509TrustManager() };
      
        com.sun.net.ssl.SSLContext context = com.sun.net.ssl.SSLContext.getInstance("SSL");
        context.init (null, trustManagers, new SecureRandom());
        fac = context.getSocketFactory();
      }
      
      this.wrapSocket(fac);
    } catch (Exception e) {
      throw new IOException ("Error when connecting with SSL");
    }
  }
  
  private void wrapSocket (SSLSocketFactory factory) throws IOException {
    // With autoClose true, closing the SSL socket also closes the wrapped plain socket.
    socket = factory.createSocket (socket, host, port, true);
    ((SSLSocket)socket).startHandshake();
  }
  
  private void tunnel (Socket socket, String host, int port) throws IOException {
    
    OutputStream out = socket.getOutputStream();
    String cmd = "CONNECT "+host+":"+port+" HTTP/1.0\nUser-Agent: "+(System.getProperty("http.agent") == null ? "" : System.getProperty("http.agent") + " ") + "Java/" + System.getProperty("java.version")+"\r\n\r\n";
    byte[] cmdb;
    try { cmdb = cmd.getBytes("ASCII7"); }
    catch (UnsupportedEncodingException e) { cmdb = cmd.getBytes(); }
    out.write (cmdb);
    out.flush();

    byte[] reply = new byte[200];
    int replyLength = 0;
    int newlinesSeen = 0;
    boolean headerDone = false; /* Done on first newline */

    InputStream in = socket.getInputStream();
    int ch;

    // Reads byte by byte until two line feeds in a row, ignoring carriage returns, which marks the
    // blank line ending the proxy headers; only the status line is kept, up to 200 bytes.
    while (newlinesSeen < 2) {
      ch = in.read();
      if (ch < 0) {
        throw new IOException ("Unexpected EOF from proxy");
      }
      if (ch == '\n') {
        headerDone = true;
        ++newlinesSeen;
      } else if (ch != '\r') {
        newlinesSeen = 0;
        if (!headerDone && replyLength < reply.length) {
          reply[replyLength++] = (byte) ch;
        }
      }
    }

    String replyStr;
    try {
      replyStr = new String (reply, 0, replyLength, "ASCII7");
    } catch (UnsupportedEncodingException ignored) {
      replyStr = new String (reply, 0, replyLength);
    }

    // Accepts only status lines such as HTTP/1.0 200 or HTTP/1.1 200: the version takes 8
    // characters, so the space before the code sits at offset 8.
    if (!replyStr.startsWith("HTTP/1.") || !replyStr.startsWith(" 200", 8)) {
      throw new IOException ("Unable to tunnel through.  "+
                           "Proxy returns \"" + replyStr + "\"");
    }
  }

}
