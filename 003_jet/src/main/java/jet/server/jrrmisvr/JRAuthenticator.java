/*
 * Implements Authenticator by forwarding every call, with the same arguments, to the
 * RemoteAuthenticator given at construction. A RemoteException is logged and not passed on: the
 * boolean checks then return false and changePassword returns null, so to callers a failed remote
 * call looks the same as a refused login or permission.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.Authenticator;
import jet.server.api.rmi.RemoteAuthenticator;

public class JRAuthenticator implements Authenticator {

	private RemoteAuthenticator remote = null;

	public JRAuthenticator(RemoteAuthenticator remote) {
		this.remote = remote;
	}

	@Override
	public boolean isValidUser(String userName, String userPwd, String clientID) {
		boolean verify = false;
		try {
			verify = remote.isValidUser(userName, userPwd, clientID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return verify;
	}

	@Override
	public boolean isValidAdminUser(String userName, String userPwd, String clientID) {
		boolean verify = false;
		try {
			verify = remote.isValidAdminUser(userName, userPwd, clientID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return verify;
	}

	@Override
	public boolean isPermissionOk(String userName, String userPwd, String userAuthority, String moduleName) {
		boolean verify = false;
		try {
			verify = remote.isPermissionOk(userName, userPwd, userAuthority, moduleName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return verify;

	}

	/**
	 * Returns whatever user name the remote side returns, or null when the call fails.
	 */
	@Override
	public String changePassword(String userName, String oldPassword, String newPassword, String domainId,
			String userAuthority) {
		String newUserName = null;
		try {
			newUserName = remote.changePassword(userName, oldPassword, newPassword, domainId, userAuthority);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return newUserName;

	}

	/**
	 * Overload that checks an action code against a module ID instead of a module name; failures
	 * are handled as in the other checks.
	 */
	@Override
	public boolean isPermissionOk(String userName, String userPwd, String userAuthority, int actionCode,
			String moduleID) {
		boolean verify = false;
		try {
			verify = remote.isPermissionOk(userName, userPwd, userAuthority, actionCode, moduleID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return verify;
	}

	@Override
	public boolean checkPrivilege(String username, String userAuthority, String propCheck) {
		boolean verify = false;
		try {
			verify = remote.checkPrivilege(username, userAuthority, propCheck);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return verify;
	}

}
