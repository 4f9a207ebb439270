/*
 * Exports the temporary-result owner manager as an RMI object. Every call goes straight to the one
 * manager given at construction, and the wrapper keeps no owner state of its own.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.TempResultOwnerManager;
import jet.server.api.rmi.RemoteTempResultOwnerManager;

/**
 * Serves the server's temporary-result owner manager over RMI.
 */
public class JRRemoteTempResultOwnerManager extends UnicastRemoteObject implements RemoteTempResultOwnerManager {

	private final TempResultOwnerManager manager;

	public JRRemoteTempResultOwnerManager(TempResultOwnerManager manager) throws RemoteException {
		// Uses the same port rule as the other RMI wrappers: the fixed RMI port setting, with 0
		// letting RMI choose an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.manager = manager;
	}

	public void setTimeout(long timeout) throws RemoteException {
		manager.setTimeout(timeout);
	}

	/**
	 * Passes the id and file name pair on unchanged. isOwner and removeOwner act on the same
	 * manager, so they see this registration.
	 */
	public void registerOwner(String id, String fileName) throws RemoteException {
		manager.registerOwner(id, fileName);
	}

	public boolean isOwner(String id, String fileName) throws RemoteException {
		return manager.isOwner(id, fileName);
	}

	public void removeOwner(String id, String fileName) throws RemoteException {
		manager.removeOwner(id, fileName);
	}

	public void removeOwnersIfTimeout() throws RemoteException {
		manager.removeOwnersIfTimeout();
	}
}
