/*
 * Reads and writes the server's HTTP, realm, host and SSL settings in the server properties file
 * named by ServerEnv. Each setter updates the in-memory ExProperties and saves the whole file back
 * to disk. Most HTTP and realm setters also record the value in an overrides table. Their getters
 * check that table first and otherwise fall back to the values ServerEnv reports, so the props
 * copy is not consulted for them. The SSL accessors instead read props directly, with hard-coded
 * defaults, and save through saveConfig.
 */
package jet.server.jrserver.cfg;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;

public class JRConfigurationService implements ConfigurationService{
	/**
	 * In-memory copy of the server properties file; every save writes all of its entries back to
	 * servPropName.
	 */
	private ExProperties props = new ExProperties();
	private String servPropName = ServerEnv.getServPropName();
	/**
	 * String values set through this instance, keyed by property name. Getters prefer them over
	 * ServerEnv, so changes are visible before anything rereads the file.
	 */
	private Properties overrides = new Properties();

	public JRConfigurationService() {
		loadProperties();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#loadProperties()
	 */
	public void loadProperties() {
		// Load failures are logged, not thrown, so construction always completes.
		try {
			props.load(servPropName);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#setPort(int)
	 */
	public boolean setPort(int port) {
		boolean result = false;

		try {
			int newPort = port;
			// Accepts only 1..65535; throwing jumps to the catch, which logs and leaves result
			// false, e.g. setPort(70000) returns false.
			if (newPort <= 0 || newPort > 65535)
				throw new Exception();

			// A port equal to the current admin port is refused quietly: false is returned without
			// logging or saving.
			if (newPort == getAdminPort())
				return (result);

			props.setProperty("httpserver.port", newPort);
			props.save(servPropName, null);
			// The override is recorded only after the save succeeds, so a failed save leaves
			// getPort unchanged.
			overrides.put("httpserver.port", String.valueOf(newPort));
			result = true;

		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}

		return (result);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#getPort()
	 */
	public int getPort() {
		String value = (String)overrides.get("httpserver.port");
		if (value != null && value.trim().length() > 0) {
			// Values in overrides come from String.valueOf(int) in setPort, so they always parse.
			return (Integer.parseInt(value));
		}

		return (ServerEnv.getPort());
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#setAdminPort(int)
	 */
	public void setAdminPort(int port) {
		// No range check here, unlike setPort. The override is stored before the save, so
		// getAdminPort reflects it even if the save fails.
		props.setProperty("httpserver.admin.port", port);
		overrides.put("httpserver.admin.port", String.valueOf(port));
		try {
			props.save(servPropName, null);
		} catch (IOException ex) {
			ServiceLogger.logError(ex);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#getAdminPort()
	 */
	public int getAdminPort() {
		String value = (String)overrides.get("httpserver.admin.port");
		if (value != null && value.trim().length() > 0) {
			return (Integer.parseInt(value));
		}
		return (ServerEnv.getAdminPort());
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#setMaxNumberOfHandler(int)
	 */
	public boolean setMaxNumberOfHandler(int max) {
		boolean result = false;

		try {
			int newMax = max;
			// Zero passes the check; only negatives are refused.
			if (newMax < 0)
				throw new Exception();

			props.setProperty("httpserver.max.handlers", newMax);
			// The override is stored before the save. If the save throws, getMaxNumberOfHandler
			// already returns the new value while this method returns false.
			overrides.put("httpserver.max.handlers", String.valueOf(newMax));
			props.save(servPropName, null);

			result = true;

		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}

		return (result);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#getMaxNumberOfHandler()
	 */
	public int getMaxNumberOfHandler() {
		String value = (String)overrides.get("httpserver.max.handlers");

		if (value != null && value.trim().length() > 0) {
			return (Integer.parseInt(value));
		}
		return (ServerEnv.getMaxHandlers());
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#setMaxNumberOfConnection(int)
	 */
	public boolean setMaxNumberOfConnection(int max) {
		boolean result = false;

		try {
			int newMax = max;
			if (newMax < 0)
				throw new Exception();

			props.setProperty("httpserver.max.connections", newMax);
			// Same order as the handler setter: the override precedes the save, so a failed save
			// still changes the getter's result.
			overrides.put("httpserver.max.connections", String.valueOf(newMax));
			props.save(servPropName, null);

			result = true;

		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}

		return (result);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#getMaxNumberOfConnection()
	 */
	public int getMaxNumberOfConnection() {
		String value = (String)overrides.get("httpserver.max.connections");
		if (value != null && value.trim().length() > 0) {
			return (Integer.parseInt(value));
		}

		return (ServerEnv.getMaxConnections());
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#setConnectionTimeout(int)
	 */
	public boolean setConnectionTimeout(int timeout) {
		boolean result = false;

		try {
			int newTimeout = timeout;
			if (newTimeout < 0)
				throw new Exception();

			props.setProperty("httpserver.timeout", newTimeout);
			overrides.put("httpserver.timeout", String.valueOf(newTimeout));
			props.save(servPropName, null);

			result = true;

		} catch (Exception ex) {
			ServiceLogger.logError(ex , 3);
		}

		return (result);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#getConnectionTimeout()
	 */
	public int getConnectionTimeout() {
		String value = (String)overrides.get("httpserver.timeout");
		if (value != null && value.trim().length() > 0) {
			return (Integer.parseInt(value));
		}

		return (ServerEnv.getTimeout());
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#setServletPropertyFileName(java.lang.String)
	 */
	public boolean setServletPropertyFileName(String fileName) {
		boolean result = false;

		try {
			String name = fileName;
			// Only an existing path is accepted; a missing file makes the method return false
			// without touching props or overrides.
			if (!new File(name).exists())
				throw new Exception();

			props.setProperty("httpserver.servlet.propfile", name);
			overrides.put("httpserver.servlet.propfile", name);
			props.save(servPropName, null);

			result = true;

		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}

		return (result);

	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#getServletPropertyFileName()
	 */
	public String getServletPropertyFileName() {
		String value = (String)overrides.get("httpserver.servlet.propfile");
		if (value != null && value.trim().length() > 0) {
			return (value);
		}

		String fileName = "";
		try {
			// Without an override or a server property, the default is
			// <reporthome>/bin/servlet.properties, e.g. reporthome=/opt/r gives
			// /opt/r/bin/servlet.properties on Unix, or ./bin/servlet.properties when reporthome
			// is unset. An exception leaves the empty string.
			fileName = ServerEnv.getServerProps().getProperty("httpserver.servlet.propfile",
			System.getProperty("reporthome", ".") + File.separator +
			"bin" + File.separator + "servlet.properties");
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
		return(fileName);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#setActiveRealm(java.lang.String)
	 */
	public void setActiveRealm(String realm) {
		try {

			// The realm name is stored unchecked, with no test against getRealms.
			props.setProperty("server.realm.active", realm);
			overrides.put("server.realm.active", realm);
			props.save(servPropName, null);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#getRealms()
	 */
	public Vector getRealms() {
		Vector realms = new Vector();
		Iterator realmNames =null;

		// The realm name iterator is drained inside a lock on Realm.class, and the names are
		// copied into a new Vector, so callers get a snapshot.
		synchronized(Realm.class) {
			realmNames = UserDataToolkit.getRealmNames();

			while(realmNames.hasNext()){
				realms.addElement((String)realmNames.next());
			}
		}
		return (realms);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#getActiveRealm()
	 */
	public String getActiveRealm() {
		String value = (String)overrides.get("server.realm.active");
		if (value != null && value.trim().length() > 0) {
			return (value);
		}
		return (ServerEnv.getActiveRealm());
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#getServiceOnAll()
	 */
	public boolean getServiceOnAll() {
		String value = (String)overrides.get("httpserver.host.all");
		if (value != null && value.trim().length() > 0) {
			// The setter stores "true" or "false". Any other non-blank text reads as false.
			return (value.equalsIgnoreCase("true"));
		}

		return (ServerEnv.useAllHosts());
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#setServiceOnAll(boolean)
	 */
	public void setServiceOnAll(boolean all) {
		try {
			props.setProperty("httpserver.host.all", all);
			overrides.put("httpserver.host.all", String.valueOf(all));
			props.save(servPropName, null);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#getHostAddresses()
	 */
	public Vector getHostAddresses() {
		InetAddress hostAddrs[] = ServerEnv.getHostAddrs();
		Vector addresses = new Vector();

		for (int i = 0; i < hostAddrs.length; i++) {
			// InetAddress.toString gives the "hostname/literal-address" form, with the hostname
			// part possibly empty.
			addresses.addElement(hostAddrs[i].toString());
		}
		return (addresses);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#getHostName()
	 */
	public String getHostName() {
		String value = (String)overrides.get("httpserver.host.name");
		if (value != null && value.trim().length() > 0) {
			return (value);
		}

		return (ServerEnv.getHostName());
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.ConfigurationService#setHostName(java.lang.String)
	 */
	public void setHostName(String hostName) {
		try {
			props.setProperty("httpserver.host.name", hostName);
			overrides.put("httpserver.host.name", hostName);
			props.save(servPropName, null);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}
	
	/**
	 * Shared by the SSL setters, which return nothing, so a failed save is only logged and the new
	 * value stays in props unsaved.
	 */
	private void saveConfig(){
		try{
			props.save(servPropName, null);
		}catch(Exception ex){
			ServiceLogger.logError(ex);
		}
	}

	@Override
	public boolean isEnableSSL() {
		// Unlike the HTTP getters, SSL values come straight from props and ignore overrides and
		// ServerEnv; a missing key yields the literal default.
		return props.getProperty("httpserver.ssl.enable", false);
	}

	@Override
	public void setEnableSSL(boolean enable) {
		props.setProperty("httpserver.ssl.enable", enable);
		saveConfig();
	}

	@Override
	public int getSSLPort() {
		return props.getProperty("httpserver.ssl.port", 6888);
	}

	@Override
	public void setSSLPort(int port) {
		props.setProperty("httpserver.ssl.port", port);
		saveConfig();
	}

	@Override
	public int getSSLAdminPort() {
		return props.getProperty("httpserver.ssl.admin.port",6889);
	}

	@Override
	public void setSSLAdminPort(int port) {
		props.setProperty("httpserver.ssl.admin.port", port);
		saveConfig();
	}
	
	

	@Override
	public String getSSLKeystoreFile() {
		// The default keystore path is ServerEnv.homePath followed by bin/keystore. homePath is
		// concatenated directly, so it must already end with a separator.
		return props.getProperty("httpserver.ssl.keystore", ServerEnv.homePath + "bin" + File.separator + "keystore");
	}

	@Override
	public void setSSLKeystoreFile(String file) {
		props.setProperty("httpserver.ssl.keystore",file);
		saveConfig();
	}

	@Override
	public String getSSLKeystorePassword() {
		// With no stored value, this returns the fixed literal shown as the default.
		return props.getProperty("httpserver.ssl.keystore.password", "KEYSTORE_PASSWORD");
	}

	@Override
	public void setSSLKeystorePassword(String password) {
		props.setProperty("httpserver.ssl.keystore.password",password);
		saveConfig();
	}

	@Override
	public String getSSLKeystoreType() {
		return props.getProperty("httpserver.ssl.keystore.type", "JKS");
	}

	@Override
	public void setSSLKeystoreType(String type) {
		props.setProperty("httpserver.ssl.keystore.type",type);
		saveConfig();
	}

	@Override
	public String getSSLAlgorithm() {
		return props.getProperty("httpserver.ssl.algorithm", "sunx509");
	}

	@Override
	public void setSSLAlgorithm(String algorithm) {
		props.setProperty("httpserver.ssl.algorithm",algorithm);
		saveConfig();
	}

	@Override
	public String getSSLProtocol() {
		return props.getProperty("httpserver.ssl.protocol","SSL");
	}

	@Override
	public void setSSLProtocol(String protocol) {
		props.setProperty("httpserver.ssl.protocol",protocol);
		saveConfig();
	}
}
