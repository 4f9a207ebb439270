/*
 * Exports the server's security adaptor as an RMI object and answers isEditing by asking that
 * adaptor.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;

/**
 * Server-side RMI wrapper that holds the server's SecurityWebAdaptor and hands each call on to it.
 */
public class JRRemoteSecurityWebAdaptor extends UnicastRemoteObject implements RemoteSecurityWebAdaptor {

	private SecurityWebAdaptor adaptor = null;

	public JRRemoteSecurityWebAdaptor(SecurityWebAdaptor adaptor) throws RemoteException {
		// The port comes from the server's fixed RMI port setting, parsed with 0 as the fallback
		// argument. A port of 0 lets RMI export the object on an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.adaptor = adaptor;
	}

	public boolean isEditing(int type) {
		return adaptor.isEditing(type);
	}
}
