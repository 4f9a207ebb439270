/*
 * A single remote boolean query keyed by an int session ID, where the session manager uses String
 * IDs.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteSecurityWebAdaptor, as its implementations (JRRemoteSecurityWebAdaptor) hold it and its callers use it.
 */
public interface RemoteSecurityWebAdaptor extends Remote
{
	public boolean isEditing(int sessionID) throws RemoteException;
}
