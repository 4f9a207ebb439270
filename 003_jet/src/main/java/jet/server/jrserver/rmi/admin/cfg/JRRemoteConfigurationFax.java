/*
 * Lets remote administration clients read and change fax settings over Java RMI by exporting
 * itself and forwarding each call to a wrapped ConfigurationFax. The modem side uses integer modes
 * for dialing, flow command, flow control and modem class, plus a port, init string, retry count
 * and timeout. The fax-server side uses a connector, server IP and port, user id, user name,
 * password and extra parameters. The object keeps nothing but the wrapped reference.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationFax;

public class JRRemoteConfigurationFax extends UnicastRemoteObject implements RemoteConfigurationFax {

	private static final long serialVersionUID = -2569476948343873329L;
	/**
	 * Assigned once in the constructor; every getter and setter goes through it.
	 */
	private ConfigurationFax fax;

	public JRRemoteConfigurationFax(ConfigurationFax fax) throws RemoteException {
		// The export port comes from the server's fixed RMI port setting, passed through
		// CSUtil.parseInt with 0 as its second argument; port 0 lets the RMI runtime pick a free
		// port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.fax = fax;
	}

	/**
	 * The integer modes are passed through as raw numbers; their meanings are defined by the
	 * wrapped ConfigurationFax.
	 */
	public int getDialing() {
		return fax.getDialing();
	}

	public int getFlowCommand() {
		return fax.getFlowCommand();
	}

	public int getFlowControl() {
		return fax.getFlowControl();
	}

	public String getInitString() {
		return fax.getInitString();
	}

	public int getMaxRetries() {
		return fax.getMaxRetries();
	}

	public int getModemClass() {
		return fax.getModemClass();
	}

	public String getPort() {
		return fax.getPort();
	}

	public int getTimeOut() {
		return fax.getTimeOut();
	}

	public void setDialing(int mode) {
		fax.setDialing(mode);
	}

	public void setFlowCommand(int mode) {
		fax.setFlowCommand(mode);
	}

	public void setFlowControl(int mode) {
		fax.setFlowControl(mode);
	}

	public void setInitString(String string) {
		fax.setInitString(string);
	}

	public void setMaxRetries(int retries) {
		fax.setMaxRetries(retries);
	}

	public void setModemClass(int class1) {
		fax.setModemClass(class1);
	}

	public void setPort(String port) {
		fax.setPort(port);
	}

	/**
	 * From here on the methods declare RemoteException, but nothing in their bodies throws it; it
	 * appears only through RMI transport on the client side.
	 */
	public void setViaFaxServer(boolean viaFaxServer) throws RemoteException{
		fax.setViaFaxServer(viaFaxServer);
	}

	public boolean viaFaxServer() throws RemoteException{
		return fax.viaFaxServer();
	}

	public void setConnector(String connector) throws RemoteException{
		fax.setConnector(connector);
	}

	public String getConnector() throws RemoteException{
		return fax.getConnector();
	}

	public void setServerIP(String IP) throws RemoteException{
		fax.setServerIP(IP);
	}

	public String getServerIP() throws RemoteException{
		return fax.getServerIP();
	}

	public void setServerPort(int port) throws RemoteException{
		fax.setServerPort(port);
	}

	public int getServerPort() throws RemoteException{
		return fax.getServerPort();
	}

	public void setUserID(String userID) throws RemoteException{
		fax.setUserID(userID);
	}

	public String getUserID() throws RemoteException{
		return fax.getUserID();
	}

	public void setPassword(String password) throws RemoteException{
		fax.setPassword(password);
	}

	/**
	 * The stored password is returned as a plain String, and over RMI it is serialized back to the
	 * calling client.
	 */
	public String getPassword() throws RemoteException{
		return fax.getPassword();
	}

	public void setUserName(String username) throws RemoteException{
		fax.setUserName(username);
	}

	public String getUserName() throws RemoteException{
		return fax.getUserName();
	}

	public void setSpecParameters(String specParameters) throws RemoteException {
		fax.setSpecParameters(specParameters);
	}

	public String getSpecParameters() throws RemoteException{
		return fax.getSpecParameters();
	}

	public void setTimeOut(int timeOut) {
		fax.setTimeOut(timeOut);
	}

}
