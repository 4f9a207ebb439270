/*
 * Lets a remote client list the pool's connections as RemoteConnectionInformation objects and pass
 * one of those same objects back to disconnect it.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteConnectionPoolManager, as its implementations (JRRemoteConnectionPoolManager) hold it and its callers use it.
 */
public interface RemoteConnectionPoolManager extends Remote
{
	public void disconnect(RemoteConnectionInformation connection) throws RemoteException;

	public RemoteConnectionInformation[] getConnections() throws RemoteException;
}
