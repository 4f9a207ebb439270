/*
 * Serves a user mail list to remote callers over RMI by passing each request to the UserMailList
 * handle given at construction. The three list methods drain the handle's Enumeration into a new
 * Vector, in the same order, so the caller gets a serializable collection instead of a live
 * Enumeration. The single-address lookup returns the handle's String unchanged.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.UserMailList;
import jet.server.intf.jrs.RemoteMailListBase;

public class JRRemoteMailListBase extends UnicastRemoteObject implements RemoteMailListBase
{
	/**
	 * Set only by the constructor and read by every method, so it must not be null before the
	 * first remote call.
	 */
	UserMailList userMailList = null;
	public JRRemoteMailListBase(UserMailList hndl) throws RemoteException{
		// start the server export in a fixed port
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));	
		userMailList = hndl; 
	}	
	
	/**
	 * Returns all mail addresses of <tt>realm</tt> as a <tt>Vector</tt> 
	 * object, where each mail address is a <tt>String</tt> object.
	 *
	 * @param realm 
	 * 			<tt>realm</tt> in which the mail address resides
	 *
	 * @return the <tt>Vector</tt> which contains all of mail addresses.
	 */	
	public Vector getAllMailAddresses(String realm) throws RemoteException{
		// A fresh Vector on each call, so an empty enumeration gives an empty Vector rather than
		// null.
		Vector allMails = new Vector();
		Enumeration eumeration = userMailList.getAllMailAddresses(realm);
		while(eumeration.hasMoreElements())
			allMails.addElement(eumeration.nextElement());
		return allMails;
	}	
	
	
	/**
	 * Returns all mail addresses inside the <tt>groupName</tt> of 
	 * <tt>realm</tt> as a <tt>Vector</tt> object, where each mail address is 
	 * a <tt>String</tt> object.
	 *
	 * @param realm 
	 * 			<tt>realm</tt> in which the mail address resides
	 * @param groupName 
	 * 			name of the <tt>group</tt> in which the mail address resides
	 *
	 * @return the <tt>Vector</tt> which contains all of mail addresses.
	 */
	public Vector getGroupMailAddresses(String realm, String groupName) throws RemoteException{
		// Same copy pattern as getAllMailAddresses, limited to one group of the realm.
		Vector allMails = new Vector();
		Enumeration eumeration = userMailList.getGroupMailAddresses(realm, groupName);
		while(eumeration.hasMoreElements())
			allMails.addElement(eumeration.nextElement());
		return allMails;
	}	
	
	
	/**
	 * Returns the e-mail address of the user whose identity is 
	 * <tt>mailIdentity</tt> and who belongs to the <tt>realm</tt>.
	 *
	 * @param mailIdentity 
	 * 			identity of the user who has the mail address
	 * @param realm
	 * 			<tt>realm</tt> to which this user belongs.
	 *
	 * @return the <tt>String</tt> object that is the e-mail address
	 * 			
	 */
	public String getMailAddress(String mailIdentity, String realm) throws RemoteException{
		// No copying here: whatever the handle returns, null included, goes straight back to the
		// caller.
		return userMailList.getMailAddress(mailIdentity, realm);
	}
	
	
    /**
     * Returns all mail addresses inside the <tt>roleName</tt> of 
     * <tt>realm</tt> as a <tt>Vector</tt> object, where each mail address is 
     * a <tt>String</tt> object.
     *
     * @param realm 
     * 			<tt>realm</tt> in which the mail address resides
     * @param roleName 
     * 			name of the <tt>role</tt> in which the mail address resides
     *
     * @return the <tt>Vector</tt> which contains all of mail addresses.
     */
	public Vector getRoleMailAddresses(String realm, String roleName) throws RemoteException{
		// Same copy pattern as getAllMailAddresses, limited to one role of the realm.
		Vector allMails = new Vector();
		Enumeration eumeration = userMailList.getRoleMailAddresses(realm, roleName);
		while(eumeration.hasMoreElements())
			allMails.addElement(eumeration.nextElement());
		return allMails;
	}	

}
