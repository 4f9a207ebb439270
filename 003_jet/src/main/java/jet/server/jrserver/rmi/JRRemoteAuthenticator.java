/*
 * Exposes an Authenticator over RMI. The constructor exports the object on a port taken from the
 * server configuration. Every remote method passes its arguments unchanged to the wrapped delegate
 * and returns its answer, so all checking happens in the delegate.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.rmi.RemoteAuthenticator;

public class JRRemoteAuthenticator extends UnicastRemoteObject implements
		RemoteAuthenticator {
	/**
	 * Set once by the constructor and never reassigned; every remote method reads it.
	 */
	private Authenticator delegate = null;

	public JRRemoteAuthenticator(Authenticator auth) throws RemoteException {
		// The UnicastRemoteObject constructor exports the object here, before the delegate is
		// assigned. CSUtil.parseInt gets 0 as its second argument, and a port of 0 lets RMI choose
		// any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.delegate = auth;
	}

	public boolean isValidUser(String domain, String usr, String pwd)
			throws RemoteException {
		return this.delegate.isValidUser(domain, usr, pwd);
	}

	public boolean isValidAdminUser(String domain, String usr, String pwd)
			
			throws RemoteException {
		return this.delegate.isValidAdminUser(domain, usr, pwd);
	}

	public boolean isPermissionOk(String domain, String usr, String pwd,
			String type) throws RemoteException {
		return this.delegate.isPermissionOk(domain, usr, pwd, type);
	}

	public String changePassword(String domain, String newPwd, String usr,
			String oldPwd, String oldPwd2) throws RemoteException {
		return this.delegate
				.changePassword(domain, newPwd, usr, oldPwd, oldPwd2);
	}

	/**
	 * Overload of isPermissionOk, told apart only by its argument list; the integer and both
	 * strings reach the delegate untouched.
	 */
	public boolean isPermissionOk(String domain, String content, String usr,
			int whichpriv, String whattype) throws RemoteException {
		return this.delegate.isPermissionOk(domain, content, usr, whichpriv,
				whattype);
	}
	
        public boolean checkPrivilege(String Privilege, String domain,
            String password) throws RemoteException{
        	return this.delegate.checkPrivilege(Privilege, domain, password);
        }
}
