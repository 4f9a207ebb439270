/*
 * Gives local code a TriggerManager backed by a remote trigger manager. Every method forwards to
 * the remote stub, and a RemoteException is logged and never rethrown. TriggerManageException
 * therefore reaches the caller only when the remote side throws it. A transport failure instead
 * yields a fallback value: null for createTrigger, getTrigger and iterator, true for contains, -1
 * for size, and nothing for the void calls.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManageException;
import jet.server.api.trigger.TriggerManager;

public class JRTriggerManager implements TriggerManager 
{
	private RemoteTriggerManager remote = null;
	public JRTriggerManager(RemoteTriggerManager remote)
	{
		this.remote = remote;
	}
	
    public Trigger createTrigger(String name, String className) throws TriggerManageException
    {
    	try
    	{
    		return remote.createTrigger(name, className);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		return null;
    	}
    }
    
    /**
     * Get trigger which stored in this manager
     * 
     * @param name java.lang.String - trigger name that needs to be fetched from this manager
     * @return Trigger - null when the remote call fails
     */
    
    public Trigger getTrigger(String name)
    {
    	try
    	{
    		return remote.getTrigger(name);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		return null;
    	}
    }
    
    public void deleteTrigger(String name) throws TriggerManageException
    {
    	try
    	{
    		remote.deleteTrigger(name);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    	}
    }
    public void setEnable(String serverName, boolean enabled)
    {
    	try
    	{
    		remote.setEnable(serverName, enabled);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    	}
    }
    public void fire(String target, Properties props) throws TriggerManageException
    {
    	try
    	{
    		remote.fire(target, props);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    	}
    }
    public boolean contains(String triggerName)
    {
    	try
    	{
    		return remote.contains(triggerName);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		// A transport failure answers true, so the name is reported as present.
    		return true;
    	}
    }
    public Iterator iterator()
    {
    	try
    	{
    		// The remote side returns an array, which is copied into a local ArrayList so the
    		// returned iterator walks local data with no further remote calls. An empty array
    		// gives an empty iterator, not null.
    		Trigger[] triggers = remote.toArray();
    		ArrayList list = new ArrayList();
    		for (int i = 0; i < triggers.length; i++)
    		{
    			list.add(triggers[i]);
    		}
    		return list.iterator();
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		return null;
    	}
    }
    public int size()
    {
    	try
    	{
    		return remote.size();
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		// -1 marks a failed call and cannot be mistaken for a real count.
    		return -1;
    	}
    }
    
}
