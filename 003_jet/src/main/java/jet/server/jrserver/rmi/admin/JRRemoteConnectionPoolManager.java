/*
 * Publishes a ConnectionPoolManager over RMI. getConnections wraps each pool connection in a newly
 * exported JRRemoteConnectionInformation, and disconnect takes such a wrapper back and hands its
 * inner ConnectionInformation to the delegate.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ConnectionInformation;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.api.rmi.admin.RemoteConnectionInformation;
import jet.server.api.rmi.admin.RemoteConnectionPoolManager;

/**
 * Gestionnaire de pool de connexions
 * 
 */
public class JRRemoteConnectionPoolManager extends UnicastRemoteObject implements RemoteConnectionPoolManager  {
	private static final long serialVersionUID = -7023978520848750795L;
	
	private ConnectionPoolManager delegate;

	
	public JRRemoteConnectionPoolManager(ConnectionPoolManager delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}

	
	public void disconnect(RemoteConnectionInformation connection) {
		// Works only when the argument is a JRRemoteConnectionInformation instance; any other
		// implementation throws ClassCastException here, and null fails on the getService call.
		JRRemoteConnectionInformation rconnection = (JRRemoteConnectionInformation) connection;
		delegate.disconnect(rconnection.getService());
	}

	public RemoteConnectionInformation[] getConnections() throws RemoteException {
		ConnectionInformation[] connections = delegate.getConnections();
		RemoteConnectionInformation[] rconnections = new RemoteConnectionInformation[connections.length];
		
		// Every call creates one new remote object per connection, so 3 connections give a
		// 3-element array; an empty pool gives an empty array.
		for(int i = 0; i < connections.length; i++)
			rconnections[i] = new JRRemoteConnectionInformation(connections[i]);

		return rconnections;
	}
}
