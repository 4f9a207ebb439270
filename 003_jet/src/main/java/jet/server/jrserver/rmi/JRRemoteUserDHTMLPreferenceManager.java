package jet.server.jrserver.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

/**
 * Serves the users' DHTML preferences over RMI.
 */
public class JRRemoteUserDHTMLPreferenceManager extends UnicastRemoteObject implements RemoteUserPreferenceManager {

	private final UserPreferenceManager manager;

	public JRRemoteUserDHTMLPreferenceManager(UserPreferenceManager manager) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.manager = manager;
	}

	public Properties getDefaultUserPreference() throws RemoteException {
		return manager.getDefaultUserPreference();
	}

	public Properties getUserPreference(String userId) throws RemoteException {
		return manager.getUserPreference(userId);
	}

	public void saveDefaultUserPreference(Properties pref) throws RemoteException, IOException {
		manager.saveDefaultUserPreference(pref);
	}

	public void saveUserPreference(String userId, Properties pref) throws RemoteException, IOException {
		manager.saveUserPreference(userId, pref);
	}

	public boolean useDefaultUserPreference(String userId) throws RemoteException {
		return manager.useDefaultUserPreference(userId);
	}
}
