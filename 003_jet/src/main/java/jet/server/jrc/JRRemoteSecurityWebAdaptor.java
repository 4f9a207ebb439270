/*
 * Exports a SecurityWebAdaptor over RMI and forwards each isEditing check for a session id to the
 * wrapped adaptor.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;

public class JRRemoteSecurityWebAdaptor extends UnicastRemoteObject implements RemoteSecurityWebAdaptor {

	private SecurityWebAdaptor adaptor = null;
	public JRRemoteSecurityWebAdaptor(SecurityWebAdaptor adaptor) throws RemoteException{
		// A port of 0 from the fixed-port setting lets RMI choose an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.adaptor = adaptor;
	}
		
	public boolean isEditing(int sessionID) throws RemoteException {
		return this.adaptor.isEditing(sessionID);
	}
}
