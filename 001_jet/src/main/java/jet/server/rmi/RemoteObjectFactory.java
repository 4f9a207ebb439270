/*
 * Keeps the process-wide RMI setup as static state. init loads the shared auth bytes, creates the
 * singleton proxy with them, finds or creates a registry on the given port and binds the proxy
 * under a fixed name. Services are then registered in the proxy and may also be bound directly in
 * the registry; bindNames records those so that quit and unregister can unbind them. Lookups,
 * local or remote, go through a proxy and present authInfo, which that proxy compares with its own
 * copy. register, unregister and the local getRemoteObject dereference proxy and bindNames, so
 * they assume init completed and quit has not run since.
 */
package jet.server.rmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

import jet.server.log.ServiceLogger;

/**
 * Offer services info
 * 
 */
public class RemoteObjectFactory 
{
	private static final String TAG_AUTH_FILE = "jrs.rmi.auth_file";
	
	private static final String TAG_AUTH_STRING = "jrs.rmi.auth_string";
	
	private static String DEFAULT_AUTH_FILE = "rmi.auth";

	/**
	 * Set by setAuthFile and consulted in getAuthInfo only when neither system property yields
	 * bytes.
	 */
	private static String authfilename = null;
	
	private static final int BUFFERLENGTH = 1024;
	
	private static RemoteObjectProxyImpl proxy = null;
	
	private static Registry rmiRegistry = null;
	
	/**
	 * Holds the byte array or null returned by getAuthInfo; it is passed as the auth object in
	 * every proxy lookup.
	 */
	private static Object authInfo = null;
	
	private static boolean inited = false;
	
	/**
	 * Names bound directly in the registry through an external register. It is created by init and
	 * is null before init and after quit.
	 */
	private static Vector bindNames = null;
	
	private static boolean isMonitorServer = false;
	
	/**
	 * Produces a one-use token: 32 secure random bytes formatted as comma-separated decimals and
	 * added to the proxy's token list. The proxy accepts it once for a name starting with
	 * MonitorCounter and then discards it. Needs proxy to exist, so init must run first.
	 */
	public static String getRandomAuthString()
	{
		byte[] bytes = new byte[32];
		Random random = new SecureRandom();
		random.nextBytes(bytes);
		
		String ret = getFomatedString(bytes);
		
		proxy.putRandomAuthObj(ret);
		
		return ret;
	}
	
	/**
	 * Joins the signed decimal value of each byte with commas, so {5, -3, 0} gives "5,-3,0". The
	 * trailing comma is cut off.
	 */
	private static String getFomatedString(byte[] bytes)
	{
		StringBuffer sBuff = new StringBuffer();
		
		for(int i = 0; i < bytes.length; i++)
		{
			sBuff.append(bytes[i]);
			sBuff.append(",");
		}
		
		String s = "";
		
		if(sBuff.length() > 0)
		{
			s = sBuff.substring(0, sBuff.length() - 1);
		}
 
		return s;
	}
	
	/**
	 * Tries the sources in order: the auth-string property encoded as ISO-8859-1 (one byte per
	 * char), else the file named by the auth-file property, then the file passed to setAuthFile,
	 * then rmi.auth under path's bin directory. A later source is tried only when the earlier ones
	 * gave null, and the result is null if none yields bytes.
	 */
	private static Object getAuthInfo(String path)
	{	
		byte[] ret = null;
		
		String authStr = System.getProperty(TAG_AUTH_STRING);
		
		if(authStr == null)
		{
			String authFileName = System.getProperty(TAG_AUTH_FILE);
			
			if(authFileName != null)
				ret = readFromFile(authFileName);
		}
		else
		{
			try {
				ret = authStr.getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				
				if(ServiceLogger.isLoggable(2, 3))
					ServiceLogger.logError(e, 3);
			}
		}
		
		if(ret == null && authfilename != null)
			ret = readFromFile(authfilename);
		
		if(ret == null)
		{
			// Appends a separator so that "/opt/server" and "/opt/server/" both resolve to
			// /opt/server/bin/rmi.auth.
			if(!path.endsWith(File.separator))
				path+= File.separator;
			
			String libpath = path + "bin" + File.separator;

			ret = readFromFile(libpath + DEFAULT_AUTH_FILE);
		}
		
	
		
		return ret;
	}
	
	
	/**
	 * Makes a single read call into a BUFFERLENGTH buffer, so at most the first 1024 bytes are
	 * used. A missing path, a directory or a read error is logged and gives null. An empty file
	 * also gives null, without a log entry.
	 */
	private static byte[] readFromFile(String fileName)
	{
		byte[] temp = null;
		byte[] ret = null;
		
		File file = new File(fileName);
		
		if(file.exists() && file.isFile())
		{
			try (FileInputStream is = new FileInputStream(file)) {
				
				temp = new byte[BUFFERLENGTH];
				
				int count = is.read(temp);
				
				if(count != -1)
				{
					// Trims the array to the bytes actually read. The proxy compares lengths
					// before contents, so an untrimmed buffer could not match a shorter key.
					if(count < BUFFERLENGTH)
					{
						ret = new byte[count];
						
						System.arraycopy(temp, 0, ret, 0, count);
					}				
					else
					{
						ret = temp;
					}
				}
				
			} catch (Exception e) 
			{
				temp = null;
				
				if(ServiceLogger.isLoggable(2, 3))
					ServiceLogger.logError(e, 3);
			}
		}
		else 
		{
			if(ServiceLogger.isLoggable(2, 3))
				ServiceLogger.logError(3670005, fileName, 3);
		}
		
		return ret;
	}
	
	/**
	 * Get the auth info of server
	 */
	public static void initAuthInfo(String path)
	{
		// Skips reloading only after init has completed with auth bytes. Otherwise, including
		// after quit has cleared authInfo, each call reads the sources again.
		if(inited && authInfo != null)
			return;
		

		authInfo = getAuthInfo(path);
	}
	
	/**
	 * Initialize RMI service.
	 * @param rmiPort RMI registry port.
	 * @param path base path used to locate the default auth file
	 *
	 */
	public static void init(int rmiPort, String path)
	{
		if (inited) 
		{
			return;
		}
		
		initAuthInfo(path);
		
		proxy = RemoteObjectProxyImpl.newInstance(authInfo, isMonitorServer);
		
		try {
			rmiRegistry = LocateRegistry.getRegistry(rmiPort);

			try{
				// getRegistry only builds a stub. list() forces a round trip, so a RemoteException
				// here means no registry answers on rmiPort, and one is created in this process.
				rmiRegistry.list();
			}catch(java.rmi.RemoteException e)
			{
				rmiRegistry = LocateRegistry.createRegistry(rmiPort);
				rmiRegistry.list();
			}

			// Uses bind, not rebind, so a name already bound in a shared registry throws. The
			// error is logged and inited stays false.
			rmiRegistry.bind("JReportRemoteObjectProxy", proxy);
			
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return;
		} 
		
		bindNames = new Vector();
		
		inited = true;	
	}
	
	public static boolean isStartedRMI()
	{
		return inited;
	}
	
	public static void quit()
	{
		// Cleared even when init never completed, so the next initAuthInfo rereads the sources.
		authInfo = null;
		
		if(!inited)
		{
			return;
		}
		
		try {
			// Unbinds the proxy first, then each externally bound name. The first failure is
			// logged and ends the loop, and the local cleanup below still runs.
			rmiRegistry.unbind("JReportRemoteObjectProxy");
			
			for(int i = 0; i < bindNames.size(); i++)
			{
				rmiRegistry.unbind((String)bindNames.elementAt(i));
			}	
		
		} catch (Exception e) {
			if (ServiceLogger.isLoggable(2, 3)) {
				ServiceLogger.logError(e, 3);
			}
		}
		
		proxy = null;
		
		// Unexports the proxy and every object registered in it.
		RemoteObjectProxyImpl.releaseInstance();
		
		rmiRegistry = null;
		
		bindNames.removeAllElements();
		
		bindNames = null;
		
		inited = false;
	}
	
	/**
	 * Register a service, accessable internally.
	 * @param aName service name.
	 * @param aRemote remote object instance.
	 */
	public static void register(String aName, Remote aRemote)
	{
		register(aName, aRemote, false);
	}
	
	/**
	 * Register a internal service, accessable internally.
	 * @param aName service name.
	 * @param aRemote remote object instance.
	 * @param external if true, the remote object will be bound to RMI registry, 
	 *                 should handle authObj check.
	 */
	public static void register(String aName, Remote aRemote, boolean external)
	{		
		// The object is always stored in the proxy, where it is reached through the checked
		// lookup. With external, it is also bound in the registry under the same name. A failed
		// bind is logged, and the name is then not added to bindNames.
		proxy.register(aName, aRemote);
		
		if(external)
		{
			try{
				rmiRegistry.bind(aName, aRemote);
				
				bindNames.addElement(aName);
			}
			catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}
	
	/**
	 * Unregister a internal service
	 * @param aName service name.
	 */
	public static void unregister(String aName)
	{
		proxy.unregister(aName);
		
		// Only names bound through an external register are unbound from the registry here.
		if(bindNames.contains(aName))
		{
			bindNames.removeElement(aName);
			
			try {
				rmiRegistry.unbind(aName);
			} catch (NotBoundException e) {
				if(ServiceLogger.isLoggable(2, 2))
				{
					ServiceLogger.logError(e, 2);
				}
			} catch (Exception e) {
				if(ServiceLogger.isLoggable(2, 2))
				{
					ServiceLogger.logError(e, 2);
				}
			}
		}
	}
	
	
	/**
	 * Get a service, then we can use the returned remote object
	 * internally without checking authObj.
	 * @param aName Service name.
	 * @return remote object
	 * @throws RemoteException
	 */
	public static Remote getRemoteObject(String aName) throws RemoteException
	{
		// Presents this process's own authInfo. For ordinary names this passes when the proxy
		// holds the same bytes. For names starting with MonitorCounter, the check instead looks
		// authInfo up among the issued tokens. A null result means the name is not registered.
		Remote remote = proxy.getRemoteObject(aName, authInfo);
		
		if(remote == null)
		{
			throw new RemoteException("No such remote object: " + aName);
		}
		
		return remote;
	}
	
	
	/**
	 * Get a remote service, since we may use this method in action code, 
	 * so exception may be thrown.
	 * @param aHost RMI host.
	 * @param aPort RMI port.
	 * @param aName service object name
	 * @return Remote object
	 * @throws RemoteException
	 */
	public static Remote getRemoteObject(String aHost, int aPort, 
			String aName)
         throws MalformedURLException, NotBoundException, RemoteException
    {	
		// Builds a URL such as //host:1099/JReportRemoteObjectProxy and fetches that server's
		// proxy. Its check passes only if this process's authInfo equals the bytes that server
		// loaded.
		RemoteObjectProxy rop = (RemoteObjectProxy)Naming.lookup("//" + aHost + ":" 
				+ aPort + "/" + "JReportRemoteObjectProxy");
		
		Remote remote = rop.getRemoteObject(aName, authInfo);
		
		if(remote == null)
		{
			throw new NotBoundException("//" + aHost + ":" 
					+ aPort + "/" + aName);
		}
		
		return remote;
    }
	
	
	/**
	 * Set auth file.
	 * @param filename
	 */
	public static void setAuthFile(String filename)
	{
		authfilename = filename;
	}
	
	/**
	 * Marks whether this server runs as a monitor server.
	 */
	public static void setIsMonitorServer(boolean monitor) 
	{
		// Read only when init creates the proxy, so it must be set before init.
		isMonitorServer = monitor;
	}
}
