/*
 * Supplies SSL sockets for LDAP connections. Each instance wraps a socket factory taken from an
 * SSL context and forwards every socket creation and cipher-suite query to it. It also enables
 * SO_LINGER on each new socket, using the socketTime value from LDAPData. LDAPEnvironments names
 * this class in java.naming.ldap.factory.socket, and JNDI then obtains an instance through the
 * static getDefault. If building the context fails, getDefault returns the platform
 * SSLSocketFactory, whose sockets get no linger setting.
 */
package jet.server.jrc.security.ldap;

import com.sun.net.ssl.SSLContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import jet.server.log.ServiceLogger;

public class JSocketFactory extends SSLSocketFactory {

    /**
     * Set once in the constructor and never replaced; every other method forwards to it.
     */
    private SSLSocketFactory delegate;

    public JSocketFactory() throws Exception {

        SSLContext context = SSLContext.getInstance("SSL");
        // null trust managers: the platform default trust store verifies the server certificate
        context.init(null, null, new SecureRandom());
        delegate = context.getSocketFactory();

    }

    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    public Socket createSocket(String s, int i) throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(s, i);
        // Turning linger on with the configured seconds makes close() block up to that long while
        // unsent data drains. A value of 0 resets the connection at close, and a negative value
        // makes setSoLinger throw IllegalArgumentException.
        socket.setSoLinger(true, getSocketTimeout());
        return socket;
    }

    public Socket createSocket(InetAddress inetaddress, int i) throws IOException {
        Socket socket = delegate.createSocket(inetaddress, i);
        socket.setSoLinger(true, getSocketTimeout());
        return socket;
    }

    public Socket createSocket(String s, int i, InetAddress inetaddress, int j) throws IOException,
            UnknownHostException {
        Socket socket = delegate.createSocket(s, i, inetaddress, j);
        socket.setSoLinger(true, getSocketTimeout());
        return socket;
    }

    public Socket createSocket(InetAddress inetaddress, int i, InetAddress inetaddress1, int j) throws IOException {
        Socket socket = delegate.createSocket(inetaddress, i, inetaddress1, j);
        socket.setSoLinger(true, getSocketTimeout());
        return socket;

    }

    public static SocketFactory getDefault() {
        try {
            return new JSocketFactory();
        } catch (Exception exception) {
            ServiceLogger.logError(exception);
            // The error is logged and swallowed so that JNDI still receives a usable SSL factory.
            return SSLSocketFactory.getDefault();
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers SSL over an already connected socket; with autoClose true, closing the SSL socket
        // also closes the underlying one.
        Socket sslSocket = delegate.createSocket(socket, host, port, autoClose);
        sslSocket.setSoLinger(true, getSocketTimeout());
        return sslSocket;
    }

    /**
     * Reads the property on each socket creation, so changes apply to new sockets. A missing or
     * non-numeric value falls back to 10 seconds. Seconds are returned as-is, for example 10 gives
     * 10.
     */
    private int getSocketTimeout() {
        int time = 0;
        String timeStr = LDAPData.getProperty("socketTime");
        try {
            time = Integer.parseInt(timeStr);
        } catch (Exception e) {
            ServiceLogger.logError(e);
            time = 10;
        }
        return time;
    }
}
