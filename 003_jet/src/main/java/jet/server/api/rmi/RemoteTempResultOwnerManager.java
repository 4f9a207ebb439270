/*
 * Ownership is kept as id and file name pairs that are registered, checked and removed. setTimeout
 * takes a long, and removeOwnersIfTimeout is a separate call that clears timed-out pairs on
 * request.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of the server's temporary-result owner manager, which records which user may
 * view which temporary result.
 */
public interface RemoteTempResultOwnerManager extends Remote
{
	public void setTimeout(long timeout) throws RemoteException;

	public void registerOwner(String id, String fileName) throws RemoteException;

	public boolean isOwner(String id, String fileName) throws RemoteException;

	public void removeOwner(String id, String fileName) throws RemoteException;

	public void removeOwnersIfTimeout() throws RemoteException;
}
