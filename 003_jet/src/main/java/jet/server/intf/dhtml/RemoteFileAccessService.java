/*
 * Gives remote callers two ways to use a server file over RMI. open returns an int handle, which
 * length, getpos, seek, read, write and close then take. openEx instead returns a RemoteFileStream
 * whose methods work on that one file without a handle. A handle is only meaningful after open, so
 * callers open first and close when done.
 */
package jet.server.intf.dhtml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteFileAccessService extends Remote{
	boolean exists(String fileName) throws RemoteException;

	int open(String fileName,String access) throws FileNotFoundException,RemoteException;
	
	/**
	 * The result is itself a Remote object, so each call on it goes back to the server for the
	 * file opened here.
	 */
	RemoteFileStream openEx(String fileName,String access) throws FileNotFoundException,RemoteException;
	
	long length(int fd) throws IOException,RemoteException;
	
	long getpos(int fd)throws IOException,RemoteException;
	
	void seek(int fd,long position)throws IOException,RemoteException;
	
	/**
	 * count is the number of bytes requested, and the bytes come back as the returned array rather
	 * than filling a caller buffer.
	 */
	byte[] read(int fd,int count) throws IOException,RemoteException;
	
	void write(int fd,byte[] data) throws IOException,RemoteException;
	
	void close(int fd) throws IOException,RemoteException;
	
	void destroy() throws RemoteException;
	
	// stream-based access to a single remote file
	public interface RemoteFileStream extends Remote{
		
		void close() throws IOException,RemoteException;
		
		long length() throws IOException,RemoteException;
		
		long getpos() throws IOException,RemoteException;
		
		void seek(long position)throws IOException,RemoteException;
		
		byte[] read(int count) throws IOException, RemoteException;
	
		void write(byte[] data) throws IOException,RemoteException;
	}
}
