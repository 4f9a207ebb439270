/*
 * Keeps the service's named remote objects behind one exported RMI object and hands them out only
 * to callers with the right credential. A single instance is shared through newInstance and
 * releaseInstance: RemoteObjectFactory creates it in init, fills it through register and releases
 * it in quit. Ordinary names are checked byte for byte against a fixed secret. Names starting with
 * MonitorCounter need a one-time token added by addAuthInfo.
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
 * Remote object proxy implementation.
 */
public class RemoteObjectProxyImpl extends UnicastRemoteObject
	implements RemoteObjectProxy {

	/** Serial version uid */
	private static final long serialVersionUID = 1600477764005861940L;

	/** Singleton instance */
	private static RemoteObjectProxyImpl instance = null;

	/**
	 * Get the singleton RemoteObjectProxyImpl value
	 */
	public static RemoteObjectProxyImpl newInstance(Object authInfo, boolean monitorServer){
		// Later calls return the existing instance and ignore their arguments. If export fails,
		// the error is logged and null is returned.
		if(instance == null){
			try {
				if(monitorServer){
					instance = new RemoteObjectProxyImpl(authInfo, monitorServer);
				} else {
					instance = new RemoteObjectProxyImpl(authInfo);
				}
			}catch(RemoteException e){
				ServiceLogger.logError(e);
			}
		}
		return instance;
	}

	/**
	 * Release the singleton RemoteObjectProxyImpl value
	 */
	public static void releaseInstance(){
		if(instance != null){
			instance.quit();
			instance = null;
		}
	}

	/**
	 * Secret matched byte for byte; when null, only callers passing null are accepted.
	 */
	private byte[] authBytes = null;

	/* remote objects bound in rmi proxy. */
	private Hashtable bound = null;

	/**
	 * One-time tokens; each is removed after its first successful use.
	 */
	private Vector pendingAuth = null;

	/*
	 * Singleton pattern.
	 */
	private RemoteObjectProxyImpl(Object authArg, boolean isMonitor) throws RemoteException
	{
		// Exported on an anonymous port.
		super();
		bound = new Hashtable(12);
		pendingAuth = new Vector();
		authBytes = (byte[])authArg;
	}

	private RemoteObjectProxyImpl(Object authArg) throws RemoteException {
		// Exported on the configured fixed port instead of an anonymous one.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		bound = new Hashtable(12);
		pendingAuth = new Vector();
		authBytes = (byte[])authArg;
	}

	public void register(String objName, Remote obj){
		// Hashtable rejects null keys and values, so a null name or object throws
		// NullPointerException. A repeated name replaces the earlier object.
		bound.put(objName, obj);
	}

	public void unregister(String objName){
		bound.remove(objName);
	}

	public Remote getRemoteObject(String objName, Object authInfo) throws RemoteException {
		if(isPassed(objName,authInfo)){
			// An unknown name passes the check and returns null.
			return (Remote)bound.get(objName);
		}
		throw new RemoteException("Fail to pass authInfo check");
	}

	/**
	 * Judge whether to pass the authentication.
	 */
	private boolean isPassed(String objName, Object authInfo2) {
		boolean authPass = false;
		if(objName.startsWith("MonitorCounter")){
			// Vector.contains uses equals, so a token string matches any equal string; it is then
			// removed so it cannot be used again.
			if(pendingAuth.contains(authInfo2)){
				authPass = true;
				pendingAuth.remove(authInfo2);
			}
		} else {
			if(authBytes == null){
				if(authInfo2 == null) {
					authPass = true;
				}
			}else if(authInfo2 != null){
				try{
					// A credential that is not a byte array, such as a String, ends in the catch
					// below and fails.
					byte[] authBytes2 = (byte[])authInfo2;
					if(authBytes.length == authBytes2.length){
						int i = 0;
						for(i = 0; i < authBytes2.length; i++){
							if(authBytes[i] != authBytes2[i]){
								break;
							}
						}
						// i reaches the length only when every byte matched: secret {1,2,3}
						// against {1,2,4} stops at i=2 and fails.
						if(i >= authBytes2.length){
							authPass = true;
						}
					}
				}catch(ClassCastException e){
					if(ServiceLogger.isLoggable(2, 3))
						ServiceLogger.logError(e, 3);
				}
			}
		}
		return authPass;
	}

	void addAuthInfo(Object authInfo2){
		pendingAuth.addElement(authInfo2);
	}

	/**
	 * Release the resources.
	 */
	private void quit(){
		//unexport the remote objects
		if(bound != null ){
			Enumeration e = bound.keys();
			while(e.hasMoreElements()) {
				String key = (String)e.nextElement();
				Remote obj = (Remote)bound.get(key);
				try{
					// true forces the unexport even while calls are in progress. An object that is
					// not exported raises NoSuchObjectException, which is only logged.
					UnicastRemoteObject.unexportObject(obj, true);
				}catch(NoSuchObjectException ex){
					ServiceLogger.logDebug(4670124, obj, 4);
				}
			}
		}
		try{
			UnicastRemoteObject.unexportObject(this, true);
		}catch(NoSuchObjectException ex){
			ServiceLogger.logDebug(4670124, this, 4);
		}
		// Clearing the singleton lets newInstance build a fresh proxy later.
		instance = null;
		authBytes = null;
		bound.clear();
		bound = null;

		if(pendingAuth != null){
			pendingAuth.clear();
			pendingAuth = null;
		}
	}

}
