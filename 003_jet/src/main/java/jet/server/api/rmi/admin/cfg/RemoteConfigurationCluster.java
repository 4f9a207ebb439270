/*
 * Lets an administration client read and change, over RMI, the cluster settings: the admin
 * server's host and RMI port, whether this server acts as admin or backup, and the shared resource
 * root and the directories for history, properties, realms and temporary files. Every call can
 * fail with RemoteException when the link to the server breaks.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteConfigurationCluster, as its implementations (JRRemoteConfigurationCluster) hold it and its callers use it.
 */
public interface RemoteConfigurationCluster extends Remote
{
	public String getClusterAdminHost() throws RemoteException;

	/**
	 * The RMI port travels as a String, not an int, so any number check is left to the
	 * implementation or the caller.
	 */
	public String getClusterAdminRMIPort() throws RemoteException;

	public String getClusterResourceRoot() throws RemoteException;

	public String getShareHistoryDirectory() throws RemoteException;

	public String getSharePropertyDirectory() throws RemoteException;

	public String getShareRealmDirectory() throws RemoteException;

	public String getShareTempDirectory() throws RemoteException;

	/**
	 * Admin and backup roles are two separate booleans, each with its own setter, so the interface
	 * itself does not stop both from being true at once.
	 */
	public boolean isClusterAdminServer() throws RemoteException;

	public boolean isClusterBackupServer() throws RemoteException;

	/**
	 * Takes no arguments and returns nothing, so the caller learns of a failure only through
	 * RemoteException.
	 */
	public void loadProperties() throws RemoteException;

	public void setClusterAdminHost(String adminHost) throws RemoteException;

	public void setClusterAdminRMIPort(String RMIPort) throws RemoteException;

	public void setClusterAdminServer(boolean adminServer) throws RemoteException;

	public void setClusterBackupServer(boolean backupServer) throws RemoteException;

	public void setClusterResourceRoot(String resourceRoot) throws RemoteException;

	public void setShareHistoryDirectory(String historyDir) throws RemoteException;

	public void setSharePropertyDirectory(String propertyDir) throws RemoteException;

	public void setShareRealmDirectory(String realmDir) throws RemoteException;

	public void setShareTempDirectory(String tempDir) throws RemoteException;
}
