/*
 * Exposes a ProfileManager over RMI: the object is exported when constructed, and each remote call
 * is forwarded to the wrapped manager. Add, update and remove rethrow RptServerException as a
 * RemoteException holding only its message, while the read calls return the manager's results
 * unchanged.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ProfileManager;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteProfileManager;

public class JRRemoteProfileManager extends UnicastRemoteObject
		implements RemoteProfileManager {
	private ProfileManager profileManager = null;

	public JRRemoteProfileManager(ProfileManager profileManager)
			throws RemoteException {
		// Exports this object on the port from the server's fixed RMI port setting, parsed by
		// CSUtil.parseInt with 0 as its second argument; exporting on port 0 lets RMI pick any
		// free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.profileManager = profileManager;
	}

	@Override
	public void addProfile(String name, Properties profile, String password)
			throws RemoteException {
		try {
			profileManager.addProfile(name, profile, password);
		} catch (RptServerException e) {
			// Only the message text is carried over; the original exception is not attached as a
			// cause.
			throw new RemoteException(e.getMessage());
		}
	}

	@Override
	public String[] getAllProfileNames() throws RemoteException {
		// The read calls have no try block, so results come back exactly as the manager returns
		// them.
		return profileManager.getAllProfileNames();
	}

	@Override
	public Properties getProfile(String name) throws RemoteException {
		return profileManager.getProfile(name);
	}

	@Override
	public void removeProfile(String name, String password)
			throws RemoteException {
		try {
			profileManager.removeProfile(name, password);
		} catch (RptServerException e) {
			throw new RemoteException(e.getMessage());
		}
	}

	@Override
	public void updateProfile(String name, Properties profile, String password)
			throws RemoteException {
		try {
			profileManager.updateProfile(name, profile, password);
		} catch (RptServerException e) {
			throw new RemoteException(e.getMessage());
		}
	}

	@Override
	public Properties getDefaultProfile() throws RemoteException {
		return profileManager.getDefaultProfile();
	}
}
