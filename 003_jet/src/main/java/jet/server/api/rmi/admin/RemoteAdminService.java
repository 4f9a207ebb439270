/*
 * Serves as the root RMI entry point for server administration. Each getter hands back another
 * Remote interface for one area: catalogs, cluster, configuration, connections, data, resources,
 * aliases or security. A client first obtains this object and then moves to the sub-service it
 * needs, with every call able to fail with RemoteException.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.admin.AdminService;

/**
 * Remote (RMI) view of the server's RemoteAdminService, as its implementations (JRRemoteAdminService) hold it and its callers use it.
 */
public interface RemoteAdminService extends Remote
{
	public RemoteCatalogInfoManager getCatalogInfoManager() throws RemoteException;

	public RemoteClusterAdminService getClusterAdminService() throws RemoteException;

	public RemoteConfigService getConfigService() throws RemoteException;

	public RemoteConnectionInfoProviderService getConnectionInfoProviderService() throws RemoteException;

	public RemoteConnectionPoolManager getConnectionPoolManager() throws RemoteException;

	public RemoteDataManager getDataManager() throws RemoteException;

	public RemoteResourceAdminService getResourceAdminService() throws RemoteException;

	public RemoteResourceAliasManager getResourceAliasManager() throws RemoteException;

	public RemoteSecurityAdminService getSecurityAdminService() throws RemoteException;

	/**
	 * Unlike the other getters, this one returns the local AdminService type rather than a Remote
	 * one, so it does not lead to a further remote sub-service.
	 */
	public AdminService getService() throws RemoteException;
}
