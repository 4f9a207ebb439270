/*
 * Lets an administration client read and change, over RMI, the fax settings: modem port, init
 * string, dialing, flow control, modem class, retries and timeout, plus the server address,
 * connector, account fields and extra parameters used when faxing goes through a fax server. Modes
 * and classes are plain ints whose meaning the implementation decides, and each value is set one
 * call at a time.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteConfigurationFax, as its implementations (JRRemoteConfigurationFax) hold it and its callers use it.
 */
public interface RemoteConfigurationFax extends Remote
{
	/**
	 * Dialing, flow command, flow control and modem class come back as raw ints; callers must
	 * agree with the implementation on which numbers are valid.
	 */
	public int getDialing() throws RemoteException;

	public int getFlowCommand() throws RemoteException;

	public int getFlowControl() throws RemoteException;

	public String getInitString() throws RemoteException;

	public int getMaxRetries() throws RemoteException;

	public int getModemClass() throws RemoteException;

	public String getPort() throws RemoteException;

	public int getTimeOut() throws RemoteException;

	public void setDialing(int mode) throws RemoteException;

	public void setFlowCommand(int mode) throws RemoteException;

	public void setFlowControl(int mode) throws RemoteException;

	public void setInitString(String string) throws RemoteException;

	public void setMaxRetries(int retries) throws RemoteException;

	public void setModemClass(int class1) throws RemoteException;

	public void setPort(String port) throws RemoteException;

	/**
	 * The setter takes a boolean, and its reader at viaFaxServer below has no get or is prefix, so
	 * a search for getViaFaxServer finds nothing.
	 */
	public void setViaFaxServer(boolean viaFaxServer) throws RemoteException;

	public boolean viaFaxServer() throws RemoteException;

	public void setConnector(String connector) throws RemoteException;

	public String getConnector() throws RemoteException;

	public void setServerIP(String IP) throws RemoteException;

	public String getServerIP() throws RemoteException;

	/**
	 * The server port here is an int, while the modem port set through setPort above is a String.
	 */
	public void setServerPort(int port) throws RemoteException;

	public int getServerPort() throws RemoteException;

	public void setUserID(String userID) throws RemoteException;

	public String getUserID() throws RemoteException;

	/**
	 * The password crosses the RMI link as a plain String argument, and getPassword below returns
	 * it the same way.
	 */
	public void setPassword(String password) throws RemoteException;

	public String getPassword() throws RemoteException;

	public void setUserName(String username) throws RemoteException;

	public String getUserName() throws RemoteException;

	/**
	 * The extra parameters are one free-form String; this interface gives them no structure.
	 */
	public void setSpecParameters(String specParameters) throws RemoteException;

	public String getSpecParameters() throws RemoteException;

	/**
	 * Pairs with getTimeOut near the top of the interface, even though it is declared last.
	 */
	public void setTimeOut(int timeOut) throws RemoteException;
}
