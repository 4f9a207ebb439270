/*
 * Remote service that exposes a FileAccessService over RMI by delegating each call to it. Files
 * can be reached in two ways: open returns an int handle that later length, getpos, seek, read,
 * write and close calls pass back, while openEx wraps the returned FileStream in its own exported
 * remote object. Both the service and every stream it creates are exported on the port produced by
 * CSUtil.parseInt from ServerEnv.getRMIServerFixedPort(); a port of 0 lets RMI pick any free port.
 */
package jet.server.jrserver.rmi.dhtml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteFileAccessService;
import jet.webreport.FileAccessService;

public class JRRemoteFileAccessService extends UnicastRemoteObject implements RemoteFileAccessService{
	
	/**
	 * Inner (non-static) remote object holding one FileStream; each method passes straight through
	 * to that stream.
	 */
	class JRRemoteFileStream extends UnicastRemoteObject implements RemoteFileAccessService.RemoteFileStream{
		private FileAccessService.FileStream fileStream = null;
		public JRRemoteFileStream(FileAccessService.FileStream fileStream) throws RemoteException
		{
			// The port is worked out again for each stream, so every stream opened through openEx
			// is exported as a separate remote object.
			super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
			this.fileStream = fileStream;
		}
		
		public void close() throws IOException, RemoteException {
			fileStream.close();
		}

		public long length() throws IOException, RemoteException {
			return fileStream.length();
		}

		public long getpos() throws IOException,RemoteException{
			return fileStream.getpos();
		}

		public void seek(long pos) throws IOException, RemoteException {
			fileStream.seek(pos);
		}

		public byte[] read(int len) throws IOException, RemoteException {
			return fileStream.read(len);
		}

		public void write(byte[] data) throws IOException, RemoteException {
			fileStream.write(data);
		}

	}
	/**
	 * Every service method delegates to this object.
	 */
	private FileAccessService fileAccessService = null;
	public JRRemoteFileAccessService(FileAccessService fileAccessService) throws RemoteException
	{
		super( CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0) ) ;
		this.fileAccessService = fileAccessService;
	}

	public boolean exists(String filename) throws RemoteException
	{
		return fileAccessService.exists(filename);
	}
	
	/**
	 * Returns an int handle rather than a stream object; the caller must pass it to the id-based
	 * methods and finally to close.
	 */
	public int open(String filename, String mode) throws FileNotFoundException, RemoteException
	{
		return fileAccessService.open(filename, mode);
	}	
	
	public RemoteFileStream openEx(String filename, String mode) throws FileNotFoundException, RemoteException
	{
		// A new remote stream is exported on each openEx call and handed to the client as a
		// RemoteFileStream stub.
		return new JRRemoteFileStream( fileAccessService.openEx( filename, mode) );
	}
	
	public long length(int id) throws IOException, RemoteException
	{
		return fileAccessService.length(id);
	}
	
	public long getpos(int id) throws IOException,RemoteException
	{
		return fileAccessService.getpos(id);
	}
	
	
	public void seek(int id, long pos) throws IOException, RemoteException
	{
		fileAccessService.seek(id, pos);
	}
	
	public byte[] read(int id, int len) throws IOException, RemoteException
	{
		return fileAccessService.read(id, len);
	}
	
	public void write(int id, byte[] data) throws IOException, RemoteException
	{
		fileAccessService.write(id, data);
	}
	
	public void close( int handle ) throws IOException, RemoteException
	{
		fileAccessService.close(handle);
	}

	/**
	 * Delegates only to the FileAccessService; this service's own RMI export is not touched here.
	 */
	public void destroy() throws RemoteException {
		fileAccessService.destroy();
	}
	

}
