/*
 * Keeps preferences as Properties for each user ID plus one default set. Reads throw only
 * RemoteException, while both saves may also throw IOException.
 */
package jet.server.api.rmi;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Remote view of a user preference manager (of the server's or of the DHTML preferences).
 */
public interface RemoteUserPreferenceManager extends Remote
{
	public Properties getDefaultUserPreference() throws RemoteException;

	public Properties getUserPreference(String userId) throws RemoteException;

	public void saveDefaultUserPreference(Properties pref) throws RemoteException, IOException;

	public void saveUserPreference(String userId, Properties pref) throws RemoteException, IOException;

	/**
	 * Returns a boolean for a user ID telling whether that user uses the default set.
	 */
	public boolean useDefaultUserPreference(String userId) throws RemoteException;
}
