/*
 * Host and port at which this server's RMI service is reached; the port is a String, as in
 * ConfigurationCluster.
 */
package jet.server.api.admin.cfg;

/**
 * Contract of the server's ConfigurationRMI, as its implementations (JRConfigurationRMI) hold it and its callers use it.
 */
public interface ConfigurationRMI
{
	public String getServerRMIHost();

	public void setServerRMIHost(String host);

	public String getServerRMIPort();

	public void setServerRMIPort(String port);
}
