/*
 * Lets remote administration clients read and change cluster settings over Java RMI by exporting
 * itself and passing each call to a wrapped ConfigurationCluster. The settings cover the cluster
 * admin host and RMI port, the admin and backup server flags, the resource root and the shared
 * history, property, realm and temp directories. Besides that reference the object keeps no state,
 * so values are stored and checked only by the wrapped object.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster;

public class JRRemoteConfigurationCluster extends UnicastRemoteObject implements
		RemoteConfigurationCluster {

	/**
	 * Assigned once in the constructor; every method below reads or writes through it.
	 */
	private ConfigurationCluster cluster;

	public JRRemoteConfigurationCluster(ConfigurationCluster cluster) throws RemoteException {
		// The export port comes from the server's fixed RMI port setting, passed through
		// CSUtil.parseInt with 0 as its second argument; port 0 lets the RMI runtime pick a free
		// port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.cluster = cluster;
	}

	private static final long serialVersionUID = 2296375624125259408L;

	public String getClusterAdminHost() {
		return cluster.getClusterAdminHost();
	}

	public String getClusterAdminRMIPort() {
		return cluster.getClusterAdminRMIPort();
	}

	public String getClusterResourceRoot() {
		return cluster.getClusterResourceRoot();
	}

	public String getShareHistoryDirectory() {
		return cluster.getShareHistoryDirectory();
	}

	public String getSharePropertyDirectory() {
		return cluster.getSharePropertyDirectory();
	}

	public String getShareRealmDirectory() {
		return cluster.getShareRealmDirectory();
	}

	public String getShareTempDirectory() {
		return cluster.getShareTempDirectory();
	}

	public boolean isClusterAdminServer() {
		return cluster.isClusterAdminServer();
	}

	public boolean isClusterBackupServer() {
		return cluster.isClusterBackupServer();
	}

	public void loadProperties() {
		cluster.loadProperties();
	}

	public void setClusterAdminHost(String adminHost) {
		cluster.setClusterAdminHost(adminHost);
	}

	/**
	 * The admin RMI port is carried as a String here and passed on unparsed.
	 */
	public void setClusterAdminRMIPort(String RMIPort) {
		cluster.setClusterAdminRMIPort(RMIPort);
	}

	public void setClusterAdminServer(boolean adminServer) {
		cluster.setClusterAdminServer(adminServer);
	}

	public void setClusterBackupServer(boolean backupServer) {
		cluster.setClusterBackupServer(backupServer);
	}

	public void setClusterResourceRoot(String resourceRoot) {
		cluster.setClusterResourceRoot(resourceRoot);
	}

	public void setShareHistoryDirectory(String historyDir) {
		cluster.setShareHistoryDirectory(historyDir);
	}

	public void setSharePropertyDirectory(String propertyDir) {
		cluster.setSharePropertyDirectory(propertyDir);
	}

	public void setShareRealmDirectory(String realmDir) {
		cluster.setShareRealmDirectory(realmDir);
	}

	public void setShareTempDirectory(String tempDir) {
		cluster.setShareTempDirectory(tempDir);
	}

}
