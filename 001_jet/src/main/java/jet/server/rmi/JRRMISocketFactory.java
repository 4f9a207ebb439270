/*
 * Extends the RMI master socket factory so that an RMI server socket asked for on an anonymous
 * port opens on the server's configured fixed port instead. Client sockets are created by the
 * parent unchanged.
 */
package jet.server.rmi;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import jet.cs.CSUtil;
import jet.server.ServerEnv;

import sun.rmi.transport.proxy.RMIMasterSocketFactory;

public class JRRMISocketFactory extends RMIMasterSocketFactory {

	/**
	 * Read once when the class loads, so a later change to the configured fixed port does not
	 * affect sockets created afterwards.
	 */
	static int portnum = CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0);

	/**
	 * Create a server socket on the specified port (port 0 indicates an
	 * anonymous port, which is replaced by the configured fixed port).
	 * @param port the port number
	 * @return the server socket on the specified port
	 * @exception IOException if an I/O error occurs during server socket
	 * creation
	 */
	public ServerSocket createServerSocket(int port) throws IOException {

		// RMI asks for port 0 when an exported object names no port. If portnum is 1129, every
		// such export listens on 1129. If portnum is itself 0, the parent still picks an anonymous
		// port.
		if (port == 0) {
			port = portnum;
		}

		return (super.createServerSocket(port));
	}

	/**
	 * Create a client socket connected to the specified host and port.
	 * @param host the host name
	 * @param port the port number
	 * @return a socket connected to the specified host and port.
	 * @exception IOException if an I/O error occurs during socket creation
	 */
	public Socket createSocket(String host, int port) throws IOException {
		return super.createSocket(host, port);
	}
}
