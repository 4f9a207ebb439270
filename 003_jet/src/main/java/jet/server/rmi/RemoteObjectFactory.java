/*
 * Manages how remote objects are published over RMI, using static state shared by the whole
 * process. init resolves a shared secret, creates or finds a registry, and binds one authenticated
 * proxy under the name JReportRemoteObjectProxy. register, unregister and the local
 * getRemoteObject use the proxy and boundNames that init creates, so init must succeed before they
 * are called. Objects always go into the proxy and, on request, are also bound directly in the
 * registry; quit unbinds those names. setAuthFile and setIsMonitorServer are read during init, so
 * they must be set before it.
 */
package jet.server.rmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.security.SecureRandom;
import java.util.Vector;

import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;

/**
 * Used to publish or unpublish the remote objects.
 */
public class RemoteObjectFactory {
	/** Private predefined name of auth file. */
	private static String authFileName = "rmi.auth";

	/** Auth file name. */
	private static String authFile = null;

	/** Remote object proxy instance. */
	private static RemoteObjectProxyImpl proxy = null;

	/** RMI registry. */
	private static Registry registry  = null;

	/** Authentication information. */
	private static Object authInfo = null;

	/** rmi started flag. */
	private static boolean started = false;

	/** Bound names in registry */
	private static Vector boundNames = null;

	/**
	 * When true, init leaves the RMI socket factory alone and the proxy is built with its
	 * monitor-server constructor.
	 */
	private static boolean monitorServer = false;
	
	/**
	 * Gets a random auth string
	 * 
	 * @return auth string
	 */
	public static String getRandomAuthString()
	{
		// Needs init to have created the proxy, because the token is recorded there.
		byte[] bytes = new byte[32];
		SecureRandom r = new SecureRandom();
		r.nextBytes(bytes);
		String authStr = bytesToString(bytes);
		// The proxy accepts this string once, for object names starting with MonitorCounter, and
		// then discards it.
		proxy.addAuthInfo(authStr);
		return authStr;
	}
	
	/**
	 * turn byte array into string
	 * @param bytes input bytes
	 * @return turned string
	 */
	private static String bytesToString(byte[] bytes) {
		// Writes each signed byte in decimal followed by a comma, then drops the last comma: bytes
		// {5, -3, 0} give "5,-3,0". An empty array gives an empty string.
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < bytes.length)
		{
			sb.append(bytes[i]);
			sb.append(",");
			i++;
		}
		if(sb.length() > 0)
		{
			return sb.substring(0, sb.length() - 1);
		}
		return "";
	}
	
	/**
	 * Resolve the auth info and return the bytes array which is
	 * used to initialize the RemoteObjectProxyImpl 
	 * 
	 * @return The auth info bytes array.
	 */
	private static Object resolveAuthInfo(String rootDir)
	{
		byte[] authBytes = null;
		// Sources are tried in this order: the jrs.rmi.auth_string property, the jrs.rmi.auth_file
		// property, the file given to setAuthFile, then bin/rmi.auth under rootDir. The first
		// non-null result wins, and null comes back if none gives bytes.
		String authString = System.getProperty("jrs.rmi.auth_string");
		
		if(authString == null)	{
			String authFile2 = System.getProperty("jrs.rmi.auth_file");
			if(authFile2 != null ){
				authBytes = readAuthFile(authFile2);
			}
		}else{
			try{
				// ISO-8859-1 maps each character below 256 to one byte, so the secret has as many
				// bytes as the string has characters.
				authBytes = authString.getBytes("ISO-8859-1");
			}catch(UnsupportedEncodingException e){
				if(ServiceLogger.isLoggable(2, 3))
					ServiceLogger.logError(e, 3);
			}
		}
		
		if(authBytes == null && authFile != null){
			authBytes = readAuthFile(authFile);
		}
		
		if(authBytes == null){
			// Makes sure there is exactly one separator before bin, so rootDir /opt/jr gives
			// /opt/jr/bin/rmi.auth.
			if(!rootDir.endsWith(File.separator))
				rootDir += File.separator;
			String authFile2 = rootDir + "bin" + File.separator + authFileName;
			authBytes = readAuthFile(authFile2);
		}
		
		return authBytes;
	}
	
	private static byte[] readAuthFile(String fileName){
		byte[] authBytes = null;
		File f = new File(fileName);
		if(f.exists() && f.isFile())
		{
			try{
				FileInputStream is = new FileInputStream(f);
				byte[] readBytes = new byte[1024];
				// Only one read of at most 1024 bytes is made, so longer content is cut off. An
				// empty file returns -1 and leaves the result null.
				int len = is.read(readBytes);
				if(len != -1)
				{
					// Trimming matters because the proxy compares lengths exactly: a 10-byte file
					// must give a 10-byte secret, not a 1024-byte array padded with zeros.
					if(len < 1024){ // trim for needed size
						authBytes = new byte[len];
						System.arraycopy(readBytes, 0, authBytes, 0, len);
					}else{
						authBytes = readBytes;
					}
				}
			}catch(Exception e){
				if(ServiceLogger.isLoggable(2, 3))
					ServiceLogger.logError(e, 3);
			}
		}else{
			if(ServiceLogger.isLoggable(2, 3))
				ServiceLogger.logError(3670005, fileName, 3);
		}
		return authBytes;
	}
	
	/**
	 * Initialize the auth information which will used for security pass.
	 * 
	 * @param rootDir
	 */
	public static void initAuthInfo(String rootDir)
	{
		// Once the service is running with a secret loaded, that secret is kept; otherwise each
		// call resolves it again.
		if(started && authInfo != null)
		{
			return;
		}
		authInfo = resolveAuthInfo(rootDir);
	}

	/**
	 * Get the registry and init the remote object proxy
	 * implementation.
	 * @param port the port to create registry
	 */
	public static void init(int port, String rootDir){
		if(started)
		{
			return;
		}
		// Installing the global factory makes every later RMI export on port 0 use the fixed port.
		// The factory can be set only once per JVM; a second attempt raises the IOException logged
		// below.
		if(!monitorServer){
			try {
				RMISocketFactory.setSocketFactory(new JRRMISocketFactory());
	        } catch (IOException e) {
	        	ServiceLogger.logError(2670006, 2);
	        } catch (SecurityException e) {
	        	ServiceLogger.logError(2670007, 2);
	        }
		}
		// The secret must be resolved first, because the proxy keeps the authInfo reference it is
		// given when built.
		initAuthInfo(rootDir);
		proxy = RemoteObjectProxyImpl.newInstance(authInfo, monitorServer);
		try{
			try{
				// If the port is taken, the existing registry is looked up instead. In standalone
				// mode registry stays null, so the list call below throws, the outer catch logs it
				// and started stays false.
				registry = LocateRegistry.createRegistry(port);
			}catch(RemoteException e){ // if createRegistry fails,get it
				if(!HttpUtil.isStandaloneServer()){ // only works on server mode
					registry = LocateRegistry.getRegistry(port);
				}
			}
			// list forces a round trip to the registry, and bind throws if the proxy name is
			// already bound. Any failure returns before started is set, so init can be called
			// again.
			registry.list();
			registry.bind("JReportRemoteObjectProxy", proxy);
		}catch(Exception e){
			ServiceLogger.logError(e, 1);
			return;
		}
		boundNames = new Vector();
		started = true;
	}

	/**
	 * If rmi Service is started, return true, otherwise return false
	 * @return the value of started.
	 */
	public static boolean isStartedRMI() {
		return started;
	}
	
	/**
	 * Release the resources and all the remote objects can NOT be visited
	 * after this method has been called. 
	 */
	public static void quit()
	{
		// authInfo is cleared even when the service never started, so the next init resolves it
		// again.
		authInfo = null;
		if(!started){
			return ;
		}
		try{
			// The first unbind failure skips the remaining names, but the local state below is
			// still reset.
			registry.unbind("JReportRemoteObjectProxy");
			for(int i = 0; i < boundNames.size(); i++){
				registry.unbind((String)boundNames.elementAt(i));
			}
		}catch(Exception e){
			if(ServiceLogger.isLoggable(2, 3)){
				ServiceLogger.logError(e, 3);
			}
		}
		proxy = null;
		// Unexports the proxy and every object registered in it, so remote references to them stop
		// working.
		RemoteObjectProxyImpl.releaseInstance();
		registry = null;
		boundNames.removeAllElements();
		boundNames = null;
		started = false;
	}

	/**
	 * Register a remote object.
	 * @param objName object name to be registered.
	 * @param obj a remote object.
	 */
	public static void register(String objName, Remote obj){
		register(objName, obj, false);
	}

	/**
	 * Register a remote object.
	 * @param objName object name to be registered.
	 * @param obj a remote object.
	 * @param pubAll if true, also publish the object to registry; it is always published to the internal proxy.
	 */
	public static void register(String objName, Remote obj, boolean pubAll){
		// Before init succeeds, registration is silently ignored.
		if(!started) return;
		proxy.register(objName, obj);
		if(pubAll){
			try{
				// Only names bound here are recorded in boundNames; quit and unregister use that
				// list to decide what to unbind from the registry.
				registry.bind(objName, obj);
				boundNames.addElement(objName);
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * UnRegister a remote object.
	 * @param objName object name to be unregistered.
	 */
	public static void unregister(String objName){
		// Needs a successful init, since proxy and boundNames are null before it and after quit.
		proxy.unregister(objName);
		if(boundNames.contains(objName)){
			try{
				registry.unbind(objName);
			}catch(Exception e){
				if(ServiceLogger.isLoggable(2, 2))
					ServiceLogger.logError(e, 2);
			}
		}
	}

	/**
	 * Get remote object now.
	 * @param objName object name to be obtained.
	 * @exception RemoteException if the remote object is not exist or auth info is not passed.
	 */
	public static Remote getRemoteObject(String objName) throws RemoteException{
		// The proxy throws when authInfo does not match and returns null for an unknown name; the
		// null case also becomes a RemoteException.
		Remote o = proxy.getRemoteObject(objName, authInfo);
		if(o == null){
			throw new RemoteException("No such remote object: " + objName);
		}
		return o;
	}
	
	/**
	 * Get remote object which is published to the registry.
	 * @param objName object name to be obtained.
	 * @exception RemoteException if the remote object is not exist or auth info is not passed.
	 */
	public static Remote getRemoteObject(String host,int port, String objName)
		throws MalformedURLException, NotBoundException, RemoteException{
		// Builds a URL such as //host:1099/JReportRemoteObjectProxy and asks that server's proxy
		// using this process's authInfo, so both sides need the same secret.
		String urlObject = "//"+host+":"+port+"/"+"JReportRemoteObjectProxy";
		RemoteObjectProxy proxy = (RemoteObjectProxy)Naming.lookup(urlObject);
		Remote o = proxy.getRemoteObject(objName, authInfo);
		if(o == null){
			throw new NotBoundException("//"+host+":"+port+"/"+objName);
		}
		return o;
	}

	/**
	 * Set an new auth file for this RMI service,before init method called.
	 * @param filename auth file name.
	 */
	public static void setAuthFile(String filename) {
		authFile = filename;
	}
	
	public static void setIsMonitorServer(boolean isMonitor){
		monitorServer = isMonitor;
	}
	
}
