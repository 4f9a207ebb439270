/*
 * Wraps a RemoteProfileManager RMI stub as a local ProfileManager that adds, reads, updates and
 * removes named Properties profiles. Each call goes straight to the stub. A RemoteException is
 * logged through ServiceLogger.logError and swallowed, so the getters return null and the writers
 * return silently.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.api.ProfileManager;
import jet.server.api.rmi.RemoteProfileManager;

public class JRProfileManager implements ProfileManager{
	
	private RemoteProfileManager remoteManager = null;
	
	public JRProfileManager(RemoteProfileManager manager)
	{
		remoteManager = manager;
	}

	/**
	 * The Properties object and the user name go to the remote side unchanged, and a failed add is
	 * visible only in the log.
	 */
	public void addProfile(String profileName, Properties property,
			String userName) {
		
		try{
			remoteManager.addProfile(profileName,property,userName);
		}catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
		
	}

	public String[] getAllProfileNames() {
		
		try{
			return remoteManager.getAllProfileNames();
		}catch(RemoteException ex)
		{
			ServiceLogger.logError(ex);
		}
		return null;
	}

	public Properties getProfile(String profileName) {

		try{
			return remoteManager.getProfile(profileName);
		}catch(RemoteException ex)
		{
			ServiceLogger.logError(ex);
		}
		return null;
	}

	public void removeProfile(String profileName, String userName) {
		
		try{
			remoteManager.removeProfile(profileName,userName);
		}catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
	}

	public void updateProfile(String profileName, Properties value,
			String userName) {
		try{
			remoteManager.updateProfile(profileName,value,userName);
		}catch(RemoteException ex)
		{
			ServiceLogger.logError(ex);
		}
	}

	public Properties getDefaultProfile() {
		try{
			return remoteManager.getDefaultProfile();
		}catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
		// Null here covers both a transport failure and a null answer from the remote side.
		return null;
	}
}
