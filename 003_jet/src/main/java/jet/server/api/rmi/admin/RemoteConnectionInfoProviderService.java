/*
 * Offers one remote call that asks the server to reload its connection-info file and returns a
 * boolean result.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteConnectionInfoProviderService, as its implementations (JRRemoteConnectionInfoProviderService) hold it and its callers use it.
 */
public interface RemoteConnectionInfoProviderService extends Remote
{
	public boolean reloadFile() throws RemoteException;
}
