/*
 * Remote store of named profiles held as Properties. Adding, updating and removing take a
 * password, while reading one profile, all names or the default does not.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Remote (RMI) view of the server's RemoteProfileManager, as its implementations (JRRemoteProfileManager) hold it and its callers use it.
 */
public interface RemoteProfileManager extends Remote
{
	public void addProfile(String name, Properties profile, String password) throws RemoteException;

	public String[] getAllProfileNames() throws RemoteException;

	public Properties getProfile(String name) throws RemoteException;

	public void removeProfile(String name, String password) throws RemoteException;

	public void updateProfile(String name, Properties profile, String password) throws RemoteException;

	/**
	 * The default profile is read without a name, apart from the named ones.
	 */
	public Properties getDefaultProfile() throws RemoteException;
}
