/*
 * Lets local code use a remote temp-result owner registry through the TempResultOwnerManager
 * interface. Each method forwards its arguments unchanged to the held remote stub. A
 * RemoteException is logged through ServiceLogger and swallowed, going to the file log once init
 * has run and to the console before that, so callers never see a transport failure.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.TempResultOwnerManager;
import jet.server.api.rmi.RemoteTempResultOwnerManager;

public class JRTempResultOwnerManager implements TempResultOwnerManager 
{
	
	/**
	 * Remote stub that every call goes to. The constructor does not check it, so a null makes
	 * every method throw NullPointerException.
	 */
	private RemoteTempResultOwnerManager remote=null;
	
	public JRTempResultOwnerManager(RemoteTempResultOwnerManager remote)
	{
		this.remote = remote;
	}
	
    public void setTimeout(long timeout)
    {
    	try
    	{
    		remote.setTimeout(timeout);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    	}
    }

    public void registerOwner(String fileName, String owner)
    {
    	try
    	{
    		remote.registerOwner(fileName, owner);	
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    	}
    }
    public boolean isOwner(String fileName, String owner)
    {
    	try
    	{
    		return remote.isOwner(fileName, owner);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		// A failed call reports the caller as not owning the file.
    		return false;
    	}
    }
    public void removeOwner(String fileName, String owner)
    {
    	try
    	{
    		remote.removeOwner(fileName, owner);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    	}
    }
    public void removeOwnersIfTimeout()
    {
    	try
    	{
    		remote.removeOwnersIfTimeout();
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    	}
    }
}
