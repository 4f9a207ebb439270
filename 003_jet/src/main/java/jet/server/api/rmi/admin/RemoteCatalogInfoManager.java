/*
 * Exposes one remote operation that updates cube authorization for the catalog named by the caller
 * and returns a boolean result.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteCatalogInfoManager, as its implementations (JRRemoteCatalogInfoManager) hold it and its callers use it.
 */
public interface RemoteCatalogInfoManager extends Remote
{
	public boolean updateCubeAuthorization(String catalogName) throws RemoteException;
}
