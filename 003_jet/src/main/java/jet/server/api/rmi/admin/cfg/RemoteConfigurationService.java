/*
 * Lets an administration client read and change, over RMI, the server's network service settings:
 * host name and addresses, service port and admin port, connection and handler limits, timeout,
 * realms, the servlet property file and SSL options. Five setters report through a boolean return
 * value, while the rest return nothing and fail only with RemoteException.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote (RMI) view of the server's RemoteConfigurationService, as its implementations (JRRemoteConfigurationService) hold it and its callers use it.
 */
public interface RemoteConfigurationService extends Remote
{
	public String getActiveRealm() throws RemoteException;

	public int getConnectionTimeout() throws RemoteException;

	/**
	 * Has no setter here, so remote clients can only read the host addresses.
	 */
	public Vector getHostAddresses() throws RemoteException;

	public String getHostName() throws RemoteException;

	public int getMaxNumberOfConnection() throws RemoteException;

	public int getMaxNumberOfHandler() throws RemoteException;

	public int getPort() throws RemoteException;

	/**
	 * The realms come back as a raw Vector, and the active realm is set by name as a String.
	 */
	public Vector getRealms() throws RemoteException;

	public boolean getServiceOnAll() throws RemoteException;

	public String getServletPropertyFileName() throws RemoteException;

	/**
	 * Takes no arguments and returns nothing, so a failure reaches the caller only as
	 * RemoteException.
	 */
	public void loadProperties() throws RemoteException;

	public void setActiveRealm(String realm) throws RemoteException;

	/**
	 * Returns a boolean, unlike setHostName or setActiveRealm, so callers should check the result
	 * instead of assuming the value was taken.
	 */
	public boolean setConnectionTimeout(int timeout) throws RemoteException;

	public void setHostName(String hostName) throws RemoteException;

	public boolean setMaxNumberOfConnection(int max) throws RemoteException;

	public boolean setMaxNumberOfHandler(int max) throws RemoteException;

	/**
	 * The plain port, the SSL port and the SSL admin port are separate ints with separate setters;
	 * only this one returns a boolean.
	 */
	public boolean setPort(int port) throws RemoteException;

	public void setServiceOnAll(boolean b) throws RemoteException;

	public boolean setServletPropertyFileName(String f) throws RemoteException;

	public boolean isEnableSSL() throws RemoteException;

	public void setEnableSSL(boolean b) throws RemoteException;

	public int getSSLPort() throws RemoteException;

	public void setSSLPort(int port) throws RemoteException;

	public int getSSLAdminPort() throws RemoteException;

	public void setSSLAdminPort(int port) throws RemoteException;

	public String getSSLKeystoreFile() throws RemoteException;

	public void setSSLKeystoreFile(String file) throws RemoteException;

	public String getSSLKeystorePassword() throws RemoteException;

	/**
	 * The keystore password crosses RMI as a String, and getSSLKeystorePassword returns it the
	 * same way.
	 */
	public void setSSLKeystorePassword(String password) throws RemoteException;

	public String getSSLKeystoreType() throws RemoteException;

	public void setSSLKeystoreType(String type) throws RemoteException;

	public String getSSLAlgorithm() throws RemoteException;

	public void setSSLAlgorithm(String algorithm) throws RemoteException;

	public String getSSLProtocol() throws RemoteException;

	public void setSSLProtocol(String protocol) throws RemoteException;

	/**
	 * Declared void, unlike setPort, so it gives no boolean result.
	 */
	public void setAdminPort(int port) throws RemoteException;

	public int getAdminPort() throws RemoteException;
}
