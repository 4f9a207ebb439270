/*
 * Declares RMI file access on a remote host. Reading and writing are tied to a session through
 * openForRead, read, openForWrite and write. Path-based calls query and change files, such as
 * length, list, mkdirs and getCanonicalPath. getFileSeparator and remoteHomePath report values
 * from the implementing side, which can differ from the caller's platform.
 */
package jet.server.intf.jrs;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteFileAccess, as its implementations (JRRemoteFileAccess) hold it and its callers use it.
 */
public interface RemoteFileAccess extends Remote
{
	/**
	 * Returns an int, unlike openForWrite, which returns nothing; the same sessionId is passed to
	 * later read calls.
	 */
	public int openForRead(String sessionId) throws IOException;

	public void openForWrite(String sessionId) throws IOException;

	/**
	 * Reads at a long offset with an int length, so offsets can pass the int range while one call
	 * returns at most an int-sized array.
	 */
	public byte[] read(long start, int length, String sessionId) throws IOException;

	/**
	 * bytesWritten_ptr is an int passed by value, so it cannot carry a count back to the caller.
	 */
	public void write(byte[] bytes, int bytesWritten_ptr, int length, String sessionId) throws IOException, RemoteException;

	public boolean delete(String filename) throws RemoteException;

	/**
	 * close takes no sessionId, unlike the open, read and write calls.
	 */
	public void close() throws IOException;

	public long length(String fileName) throws RemoteException;

	public long lastModified(String fileName) throws RemoteException;

	public String[] list(String folderName, String maskName) throws RemoteException;

	public boolean isDirectory(String handle) throws RemoteException;

	public String remoteHomePath() throws RemoteException;

	public boolean exists(String handle) throws RemoteException;

	public boolean setLastModified(String fileName, long time) throws RemoteException;

	public boolean mkdir(String folder) throws RemoteException;

	public boolean mkdirs(String path) throws IOException;

	public String getCanonicalPath(String path) throws IOException;

	public String getFileSeparator() throws RemoteException;

	public String getName(String path) throws RemoteException;

	public String getParent(String path) throws RemoteException;
}
