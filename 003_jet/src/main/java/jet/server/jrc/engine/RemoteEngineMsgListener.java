/*
 * Callbacks that an engine makes over RMI to report its start, its finish, its messages, failed
 * threads and noted errors. Each call can fail with a RemoteException.
 */
package jet.server.jrc.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteEngineMsgListener, as its implementations (RunRptTaskRoot) hold it and its callers use it.
 */
public interface RemoteEngineMsgListener extends Remote
{
	public void started() throws RemoteException;

	public void finished() throws RemoteException;

	public void engineMassage(String msgs) throws RemoteException;

	public void ThreadException(Thread t, Throwable e) throws RemoteException;

	public void ThreadException(String threadName, Throwable e) throws RemoteException;

	public void noteError(String msg, Throwable t) throws RemoteException;
}
