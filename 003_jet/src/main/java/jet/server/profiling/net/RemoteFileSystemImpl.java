/*
 * Gives RMI clients a way to check whether a server-side path exists and to open it as a
 * RemoteFileImpl, which is exported as a new remote object on every open.
 */
package jet.server.profiling.net;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;

//
//
// class RemoteFileSystemImpl
//
// Simple implementation of the RemoteFileSystem interface.
public class RemoteFileSystemImpl extends UnicastRemoteObject implements
    RemoteFileSystem {

  private static final long serialVersionUID = -6805999743504581712L;

  public RemoteFileSystemImpl() throws RemoteException {
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
  }

  @Override
  public boolean exists(String name) throws RemoteException {
    // A relative name resolves against the server process's working directory.
    return new File(name).exists();
  }

  @Override
  public RemoteFile open(String name, String mode) throws RemoteException {
    // Each call opens a separate handle with its own file pointer, which the client releases
    // through close.
    return new RemoteFileImpl(name, mode);
  }

}
