/*
 * Declares the remote entry point for files: a client checks a name with exists, then opens it
 * with a mode to get a RemoteFile.
 */
package jet.server.profiling.net;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteFileSystem, as its implementations (RemoteFileSystemImpl) hold it and its callers use it.
 */
public interface RemoteFileSystem extends Remote
{
	public boolean exists(String name) throws RemoteException;

	public RemoteFile open(String name, String mode) throws RemoteException;
}
