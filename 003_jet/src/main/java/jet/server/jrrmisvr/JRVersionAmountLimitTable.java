/*
 * Gives local code a VersionAmountLimitTable backed by a remote table keyed by creator, name and
 * folder. Each method is synchronized on this wrapper, so calls through one instance reach the
 * remote side one at a time, and commit never overlaps a setter. Every RemoteException is logged
 * and rethrown wrapped in an RptServerException, so no failure is turned into a default value.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;

public class JRVersionAmountLimitTable implements VersionAmountLimitTable 
{
	private RemoteVersionAmountLimitTable remote = null;
	public JRVersionAmountLimitTable(RemoteVersionAmountLimitTable remote)
	{
		this.remote = remote;
	}
	
	
    public synchronized int getVersionAmount(String creator, String name, String folder) throws RptServerException
    {
    	try
    	{
    		return remote.getVersionAmount(creator, name, folder);	
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		// Wrapping keeps the RemoteException as the cause, unlike the message-only IOException
    		// used by the preference wrappers.
    		throw new RptServerException(e);
    	}
    }

    public synchronized void setVersionAmount(String creator, String name, String folder, int amount)throws RptServerException
    {
    	try
    	{
    		remote.setVersionAmount(creator, name, folder, amount);	
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		throw new RptServerException(e);
    	}
    }

    public synchronized void disableVersionAmount(String creator, String name, String folder)throws RptServerException
    {
    	try
    	{
    		remote.disableVersionAmount(creator, name, folder);
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		throw new RptServerException(e);
    	}
    }

    public synchronized void commit() throws RptServerException
    {
    	try
    	{
    		remote.commit();	
    	}
    	catch(RemoteException e)
    	{
    		ServiceLogger.logError(e);
    		throw new RptServerException(e);
    	}
    }
}
