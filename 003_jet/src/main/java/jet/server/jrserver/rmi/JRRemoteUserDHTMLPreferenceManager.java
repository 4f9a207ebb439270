/*
 * Serves the DHTML preferences over RMI using every call of the parent wrapper unchanged; only the
 * manager handed in is different.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;

import jet.server.api.UserPreferenceManager;

/**
 * Serves the users' DHTML preferences over RMI, with the calls of JRRemoteUserPreferenceManager.
 */
public class JRRemoteUserDHTMLPreferenceManager extends JRRemoteUserPreferenceManager {

	public JRRemoteUserDHTMLPreferenceManager(UserPreferenceManager manager) throws RemoteException {
		super(manager);
	}
}
