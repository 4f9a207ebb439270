/*
 * Remote checks of user credentials and permissions within a domain, plus password change, and
 * every method can throw RemoteException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteAuthenticator, as its implementations (JRRemoteAuthenticator) hold it and its callers use it.
 */
public interface RemoteAuthenticator extends Remote
{
	public boolean isValidUser(String domain, String usr, String pwd) throws RemoteException;

	public boolean isValidAdminUser(String domain, String usr, String pwd) throws RemoteException;

	public boolean isPermissionOk(String domain, String usr, String pwd, String type) throws RemoteException;

	/**
	 * The new password comes before the user name, followed by two old-password strings, and the
	 * result is a String rather than a boolean.
	 */
	public String changePassword(String domain, String newPwd, String usr, String oldPwd, String oldPwd2) throws RemoteException;

	/**
	 * This overload checks a content string with an int privilege and a type string, and takes no
	 * password.
	 */
	public boolean isPermissionOk(String domain, String content, String usr, int whichpriv, String whattype) throws RemoteException;

	/**
	 * Takes no user name, only a privilege, a domain and a password.
	 */
	public boolean checkPrivilege(String Privilege, String domain, String password) throws RemoteException;
}
