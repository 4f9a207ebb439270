package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.log.ServiceLogger;

/**
 * Holds the server RMI host and port. Values set through this instance are kept in memory and win
 * over the ServerEnv defaults when read back.
 */
public class JRConfigurationRMI implements ConfigurationRMI{
	private ExProperties props = new ExProperties();
	private String servPropName = ServerEnv.getServPropName();
	private Properties rmiSettings = new Properties();
	
	public JRConfigurationRMI() {
		loadProperties();
	}

	public void loadProperties() {
		try {
			props.load(servPropName);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	//-----------------------------------------------------------------
	// Server RMI-related public methods
	//-----------------------------------------------------------------

	/**
	 * Returns the RMI hostname set by the application server.
	 *
	 * @return host name set by application server
	 */
	public String getServerRMIHost() {
		// Falls back to ServerEnv when the key is null or only whitespace, so setting a blank host
		// restores the default.
		String value = (String)rmiSettings.get("server.rmi.host");
		if (value != null && value.trim().length() > 0) {
			return (value);
		}
		return (ServerEnv.getLocalRMIHost());
	}

	/**
	 * Sets the RMI hostname for the application server.
	 *
	 * @param host RMI host name
	 */
	public void setServerRMIHost(String host) {
		try {
			// Reloads the file first so the save keeps edits made by others since construction,
			// then writes the host to both the file and the in-memory map.
			props.load(servPropName);
			props.setProperty("server.rmi.host", host);
			rmiSettings.put("server.rmi.host", host);
			// A failed load or save is only logged; the in-memory value may already be updated, so
			// the getter can return a host that never reached the file.
			props.save(servPropName, null);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Returns the RMI port set by the application server, or the
	 * default RMI port if one wasn't set.
	 *
	 * @return port running RMI
	 */
	public String getServerRMIPort() {
		String value = (String)rmiSettings.get("server.rmi.port");
		if (value != null && value.trim().length() > 0) {
			return (value);
		}
		return (ServerEnv.getServerRMIPort());
	}

	/**
	 * Sets the RMI port for the application server.
	 *
	 * @param port RMI port
	 */
	public void setServerRMIPort(String port) {
		try {
			props.load(servPropName);
			props.setProperty("server.rmi.port", port);
			rmiSettings.put("server.rmi.port", port);
			props.save(servPropName, null);
		} catch (Exception ex) {
				ServiceLogger.logError(ex);
		}
	}
}
