/*
 * A remote registry of named remote objects. Objects are registered and unregistered by name, and
 * getRemoteObject hands one out for a name given authentication data. Every call may fail with
 * RemoteException.
 */
package jet.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteObjectProxy, as its implementations (RemoteObjectProxyImpl) hold it and its callers use it.
 */
public interface RemoteObjectProxy extends Remote
{
	public void register(String objName, Remote obj) throws RemoteException;

	public void unregister(String objName) throws RemoteException;

	public Remote getRemoteObject(String objName, Object authInfo) throws RemoteException;
}
