package jet.server.profiling.net;

import java.io.File;
import java.io.IOException;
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
    return inResults(name) && new File(name).exists();
  }

  @Override
  public RemoteFile open(String name, String mode) throws RemoteException {
    if (!inResults(name))
      throw new RemoteException("Not a profiling result: " + name);
    return new RemoteFileImpl(name, mode);
  }

  // The profiling reports write their results to the report home's profiling/history folder
  // (DefProfilingReport); only a file inside it is served.
  private static boolean inResults(String name) throws RemoteException {
    try {
      String folder = new File(ServerEnv.homePath, "profiling" + File.separator + "history").getCanonicalPath();
      return new File(name).getCanonicalPath().startsWith(folder + File.separator);
    } catch (IOException e) {
      throw new RemoteException("", e);
    }
  }

}
