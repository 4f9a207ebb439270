/*
 * Exported remote object that keeps registered services in a name-keyed table and hands one out
 * only after an auth check. It is a process singleton: newInstance creates it on the first call,
 * and later calls return the same object whatever arguments they pass. releaseInstance unexports
 * every registered object and the proxy itself, then clears the singleton. Names starting with
 * MonitorCounter are checked against one-use tokens added by putRandomAuthObj; all other names are
 * checked against the auth bytes by exact length and content.
 */
package jet.server.rmi;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * RemoteObjectProxy factory.
 */
public class RemoteObjectProxyImpl extends UnicastRemoteObject implements RemoteObjectProxy
{ 
	
	private static final long serialVersionUID = 1600477764005861940L;

	private static RemoteObjectProxyImpl instance = null;
	
	/**
	 * isCounter chooses the constructor. A RemoteException is logged and null is returned, and the
	 * next call tries again.
	 */
	public static RemoteObjectProxyImpl newInstance(Object authObj, boolean isCounter)
	{
		if(instance == null)
		{
			try {
				
				if (isCounter) 
				{
					instance = new RemoteObjectProxyImpl(authObj, isCounter);
				}
				else 
				{
					instance = new RemoteObjectProxyImpl(authObj);
				}				

			} catch (RemoteException e) {
				ServiceLogger.logError(e);
			}
		}
		
		return instance;
	}
	
	public static void releaseInstance()
	{
		if(instance != null)
		{
			instance.quit();

			instance = null;
		}
	}
	
	private RemoteObjectProxyImpl(Object authObj) throws RemoteException
	{
		// Exports on the configured fixed port, the same value the socket factory uses for
		// anonymous ports.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		
		objects = new Hashtable(12);
		randoms = new Vector();
		
		// authObj must be a byte array or null. Any other type throws ClassCastException, which
		// newInstance does not catch.
		localAuthInfo = (byte[])authObj;
	}
	
	/**
	 * Calls the no-argument UnicastRemoteObject constructor, so this proxy is exported on an
	 * anonymous port. isCounter is not otherwise used.
	 */
	private RemoteObjectProxyImpl(Object authObj, boolean isCounter) throws RemoteException {

		objects = new Hashtable(12);
		randoms = new Vector();
		
		localAuthInfo = (byte[])authObj;		
	}
	
	private byte[] localAuthInfo = null;
	private Hashtable objects = null;
	private Vector randoms = null;
	private static final String MonitorCounterName = "MonitorCounter";

	public void register(String aRegName, Remote aRemote) 
	{
		objects.put(aRegName, aRemote);
	}

	public void unregister(String aRegName) 
	{	
		objects.remove(aRegName);
	}

	/**
	 * A name that passes the check but is not registered returns null. A failed check throws
	 * instead, so callers can tell the two cases apart.
	 */
	public Remote getRemoteObject(String aName, Object authObj) throws RemoteException 
	{
		if(isPassed(aName, authObj))
		{
			return (Remote)objects.get(aName);
		}
		
		throw new RemoteException("Fail to pass authInfo check");
	}

	
	private boolean isPassed(String aName, Object authObj)
	{
		boolean ret = false;
	
		if (aName.startsWith(MonitorCounterName)) 
		{
			// contains and remove use equals, so an equal String sent by a client matches its
			// token. If the same token is presented twice, the first lookup passes and the second
			// fails.
			if (randoms.contains(authObj)) 
			{
				ret = true;
				//judge true,remove it
				randoms.remove(authObj);
			}
		}
		else {
			// With no local auth bytes, only a null auth object passes.
			if(localAuthInfo == null)
			{
				if(authObj == null){
					ret = true;
				} 
			}
			else 
			{
				if(authObj != null)
				{
					try{
						// An auth object that is not a byte array is logged and refused.
						byte[] rmtAuthInfo = (byte[])authObj;
						
						if(localAuthInfo.length == rmtAuthInfo.length)
						{
							int i = 0;
							
							// Advances while the bytes match, and i reaches the length only if all
							// of them did. Comparing {1,2,3} with {1,2,4} stops at i = 2 and
							// fails.
							for(; i < rmtAuthInfo.length && localAuthInfo[i] == rmtAuthInfo[i]; i++);
							
							if(i >= rmtAuthInfo.length)
							{
								ret = true;
							}
						}
					}catch(ClassCastException e){
						if(ServiceLogger.isLoggable(2, 3))
						{
							ServiceLogger.logError(e, 3);
						}
					}
				}
			}
		}
		
		return ret;
	}

	void putRandomAuthObj(Object obj) {
		randoms.addElement(obj);
	}
	
	/**
	 * Unexports each registered object with force true, which drops calls in progress, and logs
	 * any object that was not exported. It then unexports the proxy itself and drops all
	 * references, so the instance cannot be used again.
	 */
	private void quit()
	{
		if(objects != null)
		{
			Enumeration keys = objects.keys();
			while(keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				Remote value = (Remote)objects.get(key);
				try {
					UnicastRemoteObject.unexportObject(value, true);
				} catch (NoSuchObjectException e) {
					ServiceLogger.logDebug(4670124, value, 4);
				}
			}
		}
		
		try {
			UnicastRemoteObject.unexportObject(this, true);
		} catch (NoSuchObjectException e) {
			ServiceLogger.logDebug(4670124, this, 4);
		}
		
		
		// Clears the singleton so that newInstance builds a fresh proxy.
		instance = null;
		
		localAuthInfo = null;
		
		objects.clear();
		
		objects = null;
		
		if(randoms != null)
		{
			randoms.clear();
			
			randoms = null;
		}
	}
}
