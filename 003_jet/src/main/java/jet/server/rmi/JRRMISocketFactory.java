/*
 * RMI socket factory that swaps in the configured fixed server port whenever RMI asks for an
 * anonymous port (0). Exported objects therefore listen on a predictable port, while client
 * sockets come unchanged from the parent factory.
 */
package jet.server.rmi;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import jet.cs.CSUtil;
import jet.server.ServerEnv;

import sun.rmi.transport.proxy.RMIMasterSocketFactory;

public class JRRMISocketFactory extends RMIMasterSocketFactory {
	static int fixedPort = CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0);
	/** {@inheritDoc} */
	public ServerSocket createServerSocket(int port) throws IOException {
		int realPort = port;
		if(realPort == 0){
			realPort = fixedPort;
		}
	    return super.createServerSocket(realPort);
	}
	/** {@inheritDoc} */
	public Socket createSocket(String host, int port) throws IOException {
	    return super.createSocket(host, port);
	}
}
