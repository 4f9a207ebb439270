/*
 * Makes a DataManager callable over RMI by forwarding both operations on invalid dynamic nodes
 * unchanged, with realm and user passed straight through.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.DataManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.rmi.admin.RemoteDataManager;

public class JRRemoteDataManager extends UnicastRemoteObject implements RemoteDataManager {
	private static final long serialVersionUID = 8271165541897395594L;

	private DataManager delegate;


	/**
	 * Constructeur
	 * @throws RemoteException
	 */
	public JRRemoteDataManager(DataManager delegate) throws RemoteException {
		// Exported on the same configured fixed RMI port as the other admin wrappers here.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}
	
	public void deleteInvalidDynamicNodes(String realm, Vector keys, String user) throws NoPrivilegeException {
		// A NoPrivilegeException thrown by the delegate reaches the caller unchanged; this class
		// adds no check of its own.
		delegate.deleteInvalidDynamicNodes(realm, keys, user);
	}

	public Vector getAllInvalidDynamicNodes(String realm, String user) throws NoPrivilegeException {
		return delegate.getAllInvalidDynamicNodes(realm, user);
	}
}
