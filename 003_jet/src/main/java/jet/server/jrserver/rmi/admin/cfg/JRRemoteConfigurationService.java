/*
 * Gives RMI clients access to the server's service settings by forwarding each call to a wrapped
 * ConfigurationService. The settings include host, port, connection and handler limits, realms,
 * the servlet property file, the admin port, and SSL keystore and protocol settings. No method
 * adds checks or caching, so validation and persistence are whatever the delegate does. Several
 * setters return a boolean straight from the delegate, and it is passed back unchanged for the
 * caller to act on.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationService;

public class JRRemoteConfigurationService extends UnicastRemoteObject implements
		RemoteConfigurationService {
	private static final long serialVersionUID = 7708474312746380035L;
	/**
	 * Delegate that holds all state; it is assigned once in the constructor.
	 */
	private ConfigurationService service;

	/**
	 * If the configured port parses to 0, UnicastRemoteObject exports this object on an anonymous
	 * port chosen by the RMI runtime.
	 */
	public JRRemoteConfigurationService(ConfigurationService s)
			throws RemoteException {
		// export remote object on a fixed port
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		service = s;
	}

	public String getActiveRealm() {
		return service.getActiveRealm();
	}

	public int getConnectionTimeout() {
		return service.getConnectionTimeout();
	}

	/**
	 * Over RMI the returned Vector is serialized, so a remote caller gets a copy, and changes to
	 * it do not reach the server. getRealms behaves the same way.
	 */
	public Vector getHostAddresses() {
		return service.getHostAddresses();
	}

	public String getHostName() {
		return service.getHostName();
	}

	public int getMaxNumberOfConnection() {
		return service.getMaxNumberOfConnection();
	}

	public int getMaxNumberOfHandler() {
		return service.getMaxNumberOfHandler();
	}

	public int getPort() {
		return service.getPort();
	}

	public Vector getRealms() {
		return service.getRealms();
	}

	public boolean getServiceOnAll() {
		return service.getServiceOnAll();
	}

	public String getServletPropertyFileName() {
		return service.getServletPropertyFileName();
	}

	public void loadProperties() {
		service.loadProperties();
	}

	public void setActiveRealm(String realm) {
		service.setActiveRealm(realm);
	}

	/**
	 * Returns the delegate's result unchanged. setMaxNumberOfConnection, setMaxNumberOfHandler,
	 * setPort and setServletPropertyFileName do the same.
	 */
	public boolean setConnectionTimeout(int timeout) {
		return service.setConnectionTimeout(timeout);
	}

	public void setHostName(String hostName) {
		service.setHostName(hostName);
	}

	public boolean setMaxNumberOfConnection(int max) {
		return service.setMaxNumberOfConnection(max);
	}

	public boolean setMaxNumberOfHandler(int max) {
		return service.setMaxNumberOfHandler(max);
	}

	public boolean setPort(int port) {
		return service.setPort(port);
	}

	public void setServiceOnAll(boolean b) {
		service.setServiceOnAll(b);
	}

	public boolean setServletPropertyFileName(String f) {
		return service.setServletPropertyFileName(f);
	}

	public boolean isEnableSSL() {
		return service.isEnableSSL();
	}

	public void setEnableSSL(boolean b) {
		service.setEnableSSL(b);
	}

	public int getSSLPort() {
		return service.getSSLPort();
	}

	public void setSSLPort(int port) {
		service.setSSLPort(port);
	}

	public int getSSLAdminPort() {
		return service.getSSLAdminPort();
	}

	public void setSSLAdminPort(int port) {
		service.setSSLAdminPort(port);
	}

	public String getSSLKeystoreFile() {
		return service.getSSLKeystoreFile();
	}

	public void setSSLKeystoreFile(String file) {
		service.setSSLKeystoreFile(file);
	}

	public String getSSLKeystorePassword() {
		return service.getSSLKeystorePassword();
	}

	public void setSSLKeystorePassword(String password) {
		service.setSSLKeystorePassword(password);
	}

	public String getSSLKeystoreType() {
		return service.getSSLKeystoreType();
	}

	public void setSSLKeystoreType(String type) {
		service.setSSLKeystoreType(type);
	}

	public String getSSLAlgorithm() {
		return service.getSSLAlgorithm();
	}

	public void setSSLAlgorithm(String algorithm) {
		service.setSSLAlgorithm(algorithm);
	}

	public String getSSLProtocol() {
		return service.getSSLProtocol();
	}

	public void setSSLProtocol(String protocol) {
		service.setSSLProtocol(protocol);
	}

	/**
	 * Only the admin-port pair declares RemoteException here. The other methods declare none,
	 * which an implementing method may do because it can narrow the exceptions it throws.
	 */
	public void setAdminPort(int port) throws RemoteException {
		service.setAdminPort(port);

	}

	public int getAdminPort() throws RemoteException {
		return service.getAdminPort();
	}
}
