/*
 * Forwards user preference reads and writes, per cuid or for the shared defaults, to a remote
 * preference manager behind the UserPreferenceManager interface. A RemoteException from a getter
 * is logged and replaced by null, or by false for useDefaultUserPreference. From a save it is
 * logged and rethrown as an IOException with the same message, so the cause object itself is not
 * attached.
 */
package jet.server.jrrmisvr;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

public class JRUserPreferenceManager implements UserPreferenceManager 
{
    
	private RemoteUserPreferenceManager remote = null;
	public JRUserPreferenceManager(RemoteUserPreferenceManager remote)
	{
		this.remote = remote;
	}
	
    public Properties getDefaultUserPreference() 
	{
		try
		{
			return remote.getDefaultUserPreference();
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			// Null stands for a failed remote call.
			return null;
		}
		
	}
    
    public Properties getUserPreference(String cuid) 
	{
    	try
    	{
    		return remote.getUserPreference(cuid);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		return null;
    	}
		
	}
    
    public void saveDefaultUserPreference(Properties preferences) throws IOException 
	{
		try
		{
			remote.saveDefaultUserPreference(preferences);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new IOException(e.getMessage());
		}
	}
    
    public void saveUserPreference(String cuid, Properties preferences) throws IOException
	{
		try
		{
			remote.saveUserPreference(cuid, preferences);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			// Rethrowing keeps a failed per-user save from passing silently, unlike the read
			// methods.
			throw new IOException(e.getMessage());
		}
	}
    
    public boolean useDefaultUserPreference(String cuid)
    {
    	try
    	{
    		return remote.useDefaultUserPreference(cuid);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		return false;
    	}
    }
    
}
