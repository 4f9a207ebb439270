/*
 * Finds and removes invalid dynamic nodes in one realm for a named user. A client first fetches
 * the Vector of invalid nodes, then passes the chosen keys back for deletion.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;
import jet.server.api.exception.NoPrivilegeException;

/**
 * Remote (RMI) view of the server's RemoteDataManager, as its implementations (JRRemoteDataManager) hold it and its callers use it.
 */
public interface RemoteDataManager extends Remote
{
	/**
	 * Both calls declare NoPrivilegeException beside RemoteException, so callers handle a refused
	 * user apart from transport failures.
	 */
	public void deleteInvalidDynamicNodes(String realm, Vector keys, String user) throws NoPrivilegeException, RemoteException;

	public Vector getAllInvalidDynamicNodes(String realm, String user) throws NoPrivilegeException, RemoteException;
}
