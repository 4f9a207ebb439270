/*
 * Adapts the remote LDAP configuration stub to the local ConfigurationLDAP interface, so callers
 * make plain method calls instead of handling RMI failures. Each supported method forwards its
 * arguments unchanged to the stored RemoteConfigurationLDAP and returns whatever comes back. A
 * RemoteException is logged through ServiceLogger and turned into a default value: false for
 * boolean methods, null for object results. The remaining interface methods have no remote call
 * here and throw UnsupportedOperationException. The class keeps no state besides the stub, and its
 * methods need no particular call order.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAP;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Only RemoteException is caught in the forwarding methods, so runtime exceptions raised by the
 * stub still reach the caller.
 */
public class JRConfigurationLDAP implements ConfigurationLDAP {

	/**
	 * Set once by the constructor and used by every forwarding method; nothing here checks it for
	 * null.
	 */
	private RemoteConfigurationLDAP remote;

	/**
	 * The stub is stored as given; no connection is made here.
	 */
	public JRConfigurationLDAP(RemoteConfigurationLDAP remote)
			throws Exception {
		super();
		this.remote = remote;
	}

	/**
	 * A null result means either the remote side returned null or the call failed and was logged;
	 * the caller cannot tell which.
	 */
	public String autoImportLDAPUser(String name, String password) {
		try {
			return remote.autoImportLDAPUser(name, password);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * On failure this answers false, the same as a filter the remote side rejects.
	 */
	public boolean confirmFilter(String name, String filter) {
		try {
			return remote.confirmFilter(name, filter);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The schedule calls report a failed RMI call as false, so false does not prove the remote
	 * schedule was left unchanged.
	 */
	public boolean deleteSynSchedule() {
		try {
			return remote.deleteSynSchedule();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean disableSynSchedule() {
		try {
			return remote.disableSynSchedule();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean enableSynSchedule() {
		try {
			return remote.enableSynSchedule();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);

		}
		return false;
	}

	public boolean exportSynResultToXMLFile(String fileName,
			SynchronizationResult result) {
		try {
			return remote.exportSynResultToXMLFile(fileName, result);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Null here may also mean the remote call failed, not just that no scheduled synchronization
	 * has run.
	 */
	public SynchronizationResult getLastLDAPSynchronizeScheduleResult() {
		try {
			return remote.getLastLDAPSynchronizeScheduleResult();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public Vector getLDAPGroups() {
		try {
			return remote.getLDAPGroups();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public Vector getLDAPUsers() {
		try {
			return remote.getLDAPUsers();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public Properties getSynchronizeSchedule() {
		try {
			return remote.getSynchronizeSchedule();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * The remote side returns a Vector, and elements() is called on it, so the caller gets an
	 * Enumeration that walks the returned Vector. On RemoteException, elements() is never reached
	 * and null comes back.
	 */
	public Enumeration getUserNames() {
		try {
			return remote.getUserNames().elements();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * The overwrite flag goes to the remote side untouched. A logged RMI failure returns false,
	 * indistinguishable from an import the server reports as failed.
	 */
	public boolean importAllLDAPUsersAndGroups(boolean overwrite) {
		try {
			return remote.importAllLDAPUsersAndGroups(overwrite);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean importLDAPGroups(boolean overwrite) {
		try {
			return remote.importLDAPGroups(overwrite);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean importLDAPUsers(boolean overwrite) {
		try {
			return remote.importLDAPUsers(overwrite);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean importSpecifyLDAPGroups(Vector groups, boolean overwrite) {
		try {
			return remote.importSpecifyLDAPGroups(groups, overwrite);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean importSpecifyLDAPUsers(Vector users, boolean overwrite) {
		try {
			return remote.importSpecifyLDAPUsers(users, overwrite);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean isLDAPScheduleEnable() {
		try {
			return remote.isLDAPScheduleEnable();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * False covers both an invalid user or password and a failed remote call, so a network fault
	 * looks like a rejected login.
	 */
	public boolean isValidLDAPUser(String userName, String password) {
		try {
			return remote.isValidLDAPUser(userName, password);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isValidLDAPUserByDN(String userName, String password, String dn) {
		try {
			return remote.isValidLDAPUserByDN(userName, password, dn);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public Vector listExistedGroups() {
		try {
			return remote.listExistedGroups();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector listExistedUsers() {
		try {
			return remote.listExistedUsers();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean submitSynchronizeSchedule(Properties schedule,
			String desctription) {
		try {
			return remote.submitSynchronizeSchedule(schedule, desctription);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The result starts as null and is replaced only if the remote call returns normally, so a
	 * RemoteException leaves it null.
	 */
	public SynchronizationResult synchronize() {
		SynchronizationResult result = null;
		try {
			result = remote.synchronize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	public String testRoleMap(String ldapgroup, String role) {
		try {
			return remote.testRoleMap(ldapgroup, role);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Every method from here to the end of the class throws UnsupportedOperationException without
	 * touching the stub. Callers must not reach these through this adapter.
	 */
	public boolean checkSynchronization() {
		throw new UnsupportedOperationException();
	}

	public Vector getEncryptedUsers() {
		throw new UnsupportedOperationException();
	}

	public Enumeration getLdapSynchronization() {
		throw new UnsupportedOperationException();
	}

	public boolean importLDAPGroupsAndUsers() {
		throw new UnsupportedOperationException();
	}

	public boolean importLDAPRoles(boolean overwrite) {
		throw new UnsupportedOperationException();
	}

	public boolean importSpecifyLDAPRoles(Vector roles, boolean overwrite) {
		throw new UnsupportedOperationException();
	}

	public boolean isConfromFilter(String filer, String name) {
		throw new UnsupportedOperationException();
	}

	public String listExistedGroupDescriptions(String groupsName) {
		throw new UnsupportedOperationException();
	}

	public Vector listExistedGroupsName() {
		throw new UnsupportedOperationException();
	}

	public String listExistedUserFullName(String userName) {
		throw new UnsupportedOperationException();
	}

	public Vector listExistedUserNames() {
		throw new UnsupportedOperationException();
	}

	public void setEncryptedUserAuthInfo(String user, String password) {
		throw new UnsupportedOperationException();
	}

}
