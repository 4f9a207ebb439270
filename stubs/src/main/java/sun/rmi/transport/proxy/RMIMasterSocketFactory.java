/*
 * Stand-in for sun.rmi.transport.proxy.RMIMasterSocketFactory, the JDK's internal RMI socket
 * factory (its HTTP-tunnelling fallback was removed from the JDK): hands on to the plain RMI
 * socket factory, RMISocketFactory.getDefaultSocketFactory().
 */
package sun.rmi.transport.proxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public class RMIMasterSocketFactory extends RMISocketFactory {

    public Socket createSocket(String host, int port) throws IOException {
        return RMISocketFactory.getDefaultSocketFactory().createSocket(host, port);
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        return RMISocketFactory.getDefaultSocketFactory().createServerSocket(port);
    }
}
