/*
 * File operations on a remote server's file system, reached over RMI. It offers a stream to read
 * or write a single file, directory copies in either direction (optionally recursive) and pattern
 * listing. It also answers java.io.File-style queries such as exists, isDirectory, length and
 * lastModified, and gives the remote home path and the remote separator to build paths with.
 */
package jet.server.api;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteFileService, as its implementations (JRRemoteFileService) hold it and its callers use it.
 */
public interface RemoteFileService extends Remote
{
	/**
	 * Because the interface extends Remote, each method must declare RemoteException or a
	 * superclass of it; the methods that declare IOException meet this through that superclass.
	 */
	public InputStream readFile(String fileName) throws IOException;

	public void writeFile(InputStream localInput, String fileName) throws IOException;

	public boolean delete(String fileName) throws RemoteException;

	public String getRemoteHomePath() throws RemoteException;

	public boolean exists(String fileName) throws RemoteException;

	/**
	 * The two-argument copyToRemote and copyFromRemote drop the recursive flag.
	 */
	public void copyToRemote(String localDir, String remoteDir, boolean recursive) throws IOException;

	public void copyToRemote(String localDir, String remoteDir) throws IOException;

	public void copyFromRemote(String remoteDir, String localDir, boolean recursive) throws IOException;

	public void copyFromRemote(String remoteDir, String localDir) throws IOException;

	public String[] list(String path, String pattern) throws IOException;

	public boolean mkdir(String handle) throws RemoteException;

	/**
	 * Declares IOException as well as RemoteException, whereas mkdir declares only
	 * RemoteException.
	 */
	public boolean mkdirs(String path) throws IOException, RemoteException;

	public String getCanonicalPath(String path) throws IOException;

	public boolean isDirectory(String handle) throws RemoteException;

	public long lastModified(String fileName) throws RemoteException;

	public long length(String fileName) throws RemoteException;

	public String getName(String path) throws RemoteException;

	public String getParent(String path) throws RemoteException;

	public String getRemoteFileSeparator() throws RemoteException;
}
