/*
 * Serves one server-side file to RMI clients by opening it with RandomAccessFile in the
 * constructor and forwarding close, length, position, seek, read and write to that single handle.
 * Every IOException, including a missing file at open time, is rethrown as a RemoteException whose
 * cause is the original exception. All calls share one file pointer: read and write both start at
 * it and move it forward, so a client that needs a given offset calls seek first.
 */
package jet.server.profiling.net;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;

//
//
// class RemoteFileImpl
//
// Simple implementation of the RemoteFile interface.
public class RemoteFileImpl extends UnicastRemoteObject implements RemoteFile {

  private static final long serialVersionUID = 796625432729102556L;
  private RandomAccessFile file;

  //
  //
  // protected RemoteFileImpl(String, String) throws RemoteException
  //
  // Constructor.
  //
  // Parms
  // name: File name.
  // mode: File open mode.
  // Note
  // The constructor registers the new remote object with
  // the RMI run-time system.
  protected RemoteFileImpl(String name, String mode)
      throws RemoteException {
    // The export port is read from ServerEnv's fixed RMI port setting, parsed with 0 as the second
    // argument; port 0 lets RMI choose any free port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    file = null;
    try {
      // RandomAccessFile accepts only the modes "r", "rw", "rws" and "rwd"; any other mode throws
      // IllegalArgumentException, which is not caught here.
      file = new RandomAccessFile(name, mode);
    } catch (FileNotFoundException e) {
      throw new RemoteException("", e);
    }
  }

  //
  //
  // public void close() throws RemoteException
  //
  // Close the file.
  @Override
  public void close() throws RemoteException {
    try {
      file.close();
    } catch (IOException e) {
      throw new RemoteException("", e);
    }
  }

  //
  //
  // public long length() throws RemoteException
  //
  // Query length of the file.
  @Override
  public long length() throws RemoteException {
    try {
      return file.length();
    } catch (IOException e) {
      throw new RemoteException("", e);
    }
  }

  //
  //
  // public long getpos() throws RemoteException
  //
  // Query current position in the file.
  @Override
  public long getpos() throws RemoteException {
    try {
      return file.getFilePointer();
    } catch (IOException e) {
      throw new RemoteException("", e);
    }
  }

  //
  //
  // public void seek(long pos) throws RemoteException
  //
  // Set current position in the file.
  //
  // Parms
  // pos: Position.
  @Override
  public void seek(long pos) throws RemoteException {
    try {
      file.seek(pos);
    } catch (IOException e) {
      throw new RemoteException("", e);
    }

  }

  //
  //
  // public byte[] read(int size) throws RemoteException
  //
  // Read from the file.
  //
  // Parms
  // size: Number of bytes the caller wants to read.
  //
  // Exceptions
  // RemoteException
  //
  // Return value
  // Requested data, truncated to the bytes remaining in the file
  // (empty at end of file).
  @Override
  public byte[] read(int size) throws RemoteException {
    byte[] bytes = null;
    // Measures the bytes left after the current pointer so the returned array is never longer than
    // the data left to read.
    long remaining = length() - getpos();
    int buffer_size;
    if (remaining > size)
      buffer_size = size;
    else
      buffer_size = (int) remaining;
    bytes = new byte[buffer_size];
    try {
      // The read moves the shared file pointer forward by the number of bytes read.
      file.read(bytes);
    } catch (IOException e) {
      throw new RemoteException("", e);
    }

    return bytes;
  }

  @Override
  public void write(byte[] buffer, int offset, int size)
      throws RemoteException {
    try {
      // Writes at the current pointer, overwriting existing bytes and growing the file when it
      // writes past the end.
      file.write(buffer, offset, size);
    } catch (IOException e) {
      throw new RemoteException("", e);
    }
  }

}
