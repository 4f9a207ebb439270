package jet.server.api.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's ConnectionInfoProviderService, as its implementations (JRConnectionInfoProviderService) hold it and its callers use it.
 */
public interface ConnectionInfoProviderService extends Remote
{
	public boolean reloadFile() throws RemoteException;
}
