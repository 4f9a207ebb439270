/*
 * Declares remote access to a file held open on the server. A client moves the position with seek
 * and reads it with getpos, reads with a size or writes a slice of a buffer given by offset and
 * size, and calls close when done.
 */
package jet.server.profiling.net;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteFile, as its implementations (RemoteFileImpl) hold it and its callers use it.
 */
public interface RemoteFile extends Remote
{
	public void close() throws RemoteException;

	public long length() throws RemoteException;

	public long getpos() throws RemoteException;

	public void seek(long pos) throws RemoteException;

	public byte[] read(int size) throws RemoteException;

	public void write(byte[] buffer, int offset, int size) throws RemoteException;
}
