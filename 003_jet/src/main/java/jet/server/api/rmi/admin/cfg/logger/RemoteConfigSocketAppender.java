/*
 * Adds to the common appender settings the remote host, the port, the reconnection delay and
 * whether location information is printed.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

/**
 * Remote view of the settings of the log destination that writes to a socket server.
 */
public interface RemoteConfigSocketAppender extends RemoteConfigAppender
{
	public String getHost() throws RemoteException;

	public void setHost(String host) throws RemoteException;

	public int getPort() throws RemoteException;

	public void setPort(int port) throws RemoteException;

	/**
	 * The delay is a plain int whose unit is set by the implementation.
	 */
	public int getReconnectionDelay() throws RemoteException;

	public void setReconnectionDelay(int delay) throws RemoteException;

	/**
	 * The only boolean flag on this appender besides the inherited selection.
	 */
	public boolean isPrintLocationInfo() throws RemoteException;

	public void setPrintLocationInfo(boolean print) throws RemoteException;
}
