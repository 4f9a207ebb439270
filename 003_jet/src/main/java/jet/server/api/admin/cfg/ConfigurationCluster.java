/*
 * Cluster settings of this server: whether it acts as admin or backup server, where the admin
 * server is reached, and the shared property, realm, resource, temp and history directories. Ports
 * are handled as Strings, not ints. Every value has a getter and setter pair, read in by
 * loadProperties.
 */
package jet.server.api.admin.cfg;

/**
 * Contract of the server's ConfigurationCluster, as its implementations (JRConfigurationCluster) hold it and its callers use it.
 */
public interface ConfigurationCluster
{
	public void loadProperties();

	public boolean isClusterAdminServer();

	public void setClusterAdminServer(boolean v);

	public boolean isClusterBackupServer();

	public void setClusterBackupServer(boolean v);

	public String getClusterAdminHost();

	public void setClusterAdminHost(String v);

	public String getClusterAdminRMIPort();

	public void setClusterAdminRMIPort(String v);

	public String getServerRMIPort();

	public void setServerRMIPort(String v);

	public String getSharePropertyDirectory();

	public void setSharePropertyDirectory(String v);

	public String getShareRealmDirectory();

	public void setShareRealmDirectory(String v);

	public String getClusterResourceRoot();

	public void setClusterResourceRoot(String v);

	public String getShareTempDirectory();

	public void setShareTempDirectory(String v);

	public String getShareHistoryDirectory();

	public void setShareHistoryDirectory(String v);
}
