/*
 * Core server settings: the service and admin ports, handler and connection limits, connection
 * timeout, servlet property file, active realm, host binding, and SSL options with their keystore.
 * The setters for the service port, the limits, the timeout and the property file return a
 * boolean. The setters for the admin port, realm, host and SSL options return nothing.
 */
package jet.server.api.admin.cfg;

import java.util.Vector;

/**
 * Contract of the server's ConfigurationService, as its implementations (JRConfigurationService) hold it and its callers use it.
 */
public interface ConfigurationService
{
	public void loadProperties();

	public boolean setPort(int port);

	public int getPort();

	public void setAdminPort(int port);

	public int getAdminPort();

	public boolean setMaxNumberOfHandler(int max);

	public int getMaxNumberOfHandler();

	public boolean setMaxNumberOfConnection(int max);

	public int getMaxNumberOfConnection();

	public boolean setConnectionTimeout(int timeout);

	public int getConnectionTimeout();

	public boolean setServletPropertyFileName(String fileName);

	public String getServletPropertyFileName();

	public void setActiveRealm(String realm);

	/**
	 * Lists the realms from which setActiveRealm picks one; getActiveRealm reads that choice back.
	 */
	public Vector getRealms();

	public String getActiveRealm();

	/**
	 * A boolean pair with setServiceOnAll, kept beside getHostAddresses and the host name.
	 */
	public boolean getServiceOnAll();

	public void setServiceOnAll(boolean all);

	public Vector getHostAddresses();

	public String getHostName();

	public void setHostName(String hostName);

	public boolean isEnableSSL();

	public void setEnableSSL(boolean enable);

	public int getSSLPort();

	public void setSSLPort(int port);

	public int getSSLAdminPort();

	public void setSSLAdminPort(int port);

	public String getSSLKeystoreFile();

	public void setSSLKeystoreFile(String file);

	public String getSSLKeystorePassword();

	/**
	 * The keystore password is read and written as a plain String, like the other SSL values.
	 */
	public void setSSLKeystorePassword(String password);

	public String getSSLKeystoreType();

	public void setSSLKeystoreType(String type);

	public String getSSLAlgorithm();

	public void setSSLAlgorithm(String algorithm);

	public String getSSLProtocol();

	public void setSSLProtocol(String protocol);
}
