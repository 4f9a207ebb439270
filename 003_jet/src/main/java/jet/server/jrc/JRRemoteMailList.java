/*
 * Forwards mail address lookups for users, groups and roles to a UserMailList RMI object on the
 * given host and port. Lookup failures never reach the caller: each method logs them and returns
 * an empty enumeration or an empty string. Connection-level failures also call
 * ServerEnv.dealAdminServerCrash.
 */
package jet.server.jrc;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.UserMailList;
import jet.server.intf.jrs.RemoteMailListBase;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRRemoteMailList implements  UserMailList {
    /**
     * Set by the constructor or lazily by getMailList. A failed call leaves it set, so only a
     * missing reference triggers a new lookup.
     */
    RemoteMailListBase mailList = null;
    private String host;
    private int port;

    /**
     * Retries the lookup when no reference is held and throws RemoteException if it still fails,
     * which the callers catch and log.
     */
    private RemoteMailListBase getMailList() throws RemoteException{
		if(mailList == null){
			try{
				mailList = ((RemoteMailListBase)
					RemoteObjectFactory.getRemoteObject(host,port,"UserMailList"));
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
			if(mailList == null){
				throw new RemoteException("UserMailList is not available");
			}
		}
		return mailList;
    }

    /**
     * A failed lookup here is only logged; getMailList retries on first use.
     */
    public JRRemoteMailList(String host, int port){
		this.host = host;
		this.port = port;
    	try{
       		mailList =  ((RemoteMailListBase)
				RemoteObjectFactory.getRemoteObject(host,port,"UserMailList"));
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
    }

	public Enumeration getAllMailAddresses(String resName){
		Vector list = null;
		try{
			list = getMailList().getAllMailAddresses(resName);
		}catch(ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		// A failed or null result becomes an empty Vector, so callers always get an enumeration.
		if(list == null){
			list = new Vector();
		}
        return list.elements();
    }

    public Enumeration getGroupMailAddresses(String resName, String groupNames){
		Vector list = null;
		try{
			list = getMailList().getGroupMailAddresses(resName,groupNames);
		}catch(ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		if(list == null){
			list = new Vector();
		}
        return list.elements();
    }

    public String getMailAddress(String resName, String userName){
		// Starts as an empty string so a failed call returns "" instead of null.
		String mail = "";
		try{
			mail = getMailList().getMailAddress(resName,userName);
		}catch(ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
        return mail;
    }

    public Enumeration getRoleMailAddresses(String resName, String roleNames){
		Vector list = null;
		try{
			list = getMailList().getRoleMailAddresses(resName,roleNames);
		}catch(ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		if(list == null){
			list = new Vector();
		}
        return list.elements();
    }

}
