/*
 * Adapts the local ResourceAliasManager interface to a RemoteResourceAliasManager by forwarding
 * every call, with the same arguments in the same order, and returning the remote result. Each
 * method catches RemoteException, hands it to ServiceLogger.logError and then falls back to a
 * fixed value: null for Vector and String results, false for boolean results, and nothing for void
 * ones. Remote failures therefore never reach callers as exceptions, and the fallback values
 * overlap with answers the remote side could give itself. The remote reference is the only state,
 * so the methods can be called in any order.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.ResourceAliasManager;
import jet.server.api.rmi.admin.RemoteResourceAliasManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRResourceAliasManager implements ResourceAliasManager {

	/**
	 * Remote manager that all methods delegate to. It is assigned only in the constructor and must
	 * be non-null, because a NullPointerException would not be caught by the RemoteException
	 * handlers.
	 */
	private RemoteResourceAliasManager remoteManager;
	
	public JRResourceAliasManager(RemoteResourceAliasManager remoteManager) {
		this.remoteManager = remoteManager;
	}

	@Override
	public Vector allAssignedGroups(String valName, String arName) {
		// Returns the remote Vector as received. After a RemoteException it returns null, so
		// callers should null-check before iterating.
		try {
			return this.remoteManager.allAssignedGroups(valName, arName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public Vector allAssignedRoles(String valName, String arName) {
		try {
			return this.remoteManager.allAssignedRoles(valName, arName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public Vector allAssignedUsers(String valName, String arName) {
		try {
			return this.remoteManager.allAssignedUsers(valName, arName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public void deleteAliasOfGroup(String valName, String arName, String grName,
			String aliasName) {
		// In the delete methods a RemoteException is logged and the method returns normally, so
		// the caller cannot tell whether the alias was removed.
		try {
			this.remoteManager.deleteAliasOfGroup(valName, arName, grName, aliasName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}		
	}

	@Override
	public void deleteAliasOfRole(String valName, String arName,
			String roleName, String aliasName) {
		try {
			this.remoteManager.deleteAliasOfRole(valName, arName, roleName, aliasName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void deleteAliasOfUser(String valName, String arName,
			String userName, String aliasName) {
		try {
			this.remoteManager.deleteAliasOfUser(valName, arName, userName, aliasName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public Vector getAliasesOfGroup(String valName, String arName, String grName) {
		try {
			return this.remoteManager.getAliasesOfGroup(valName, arName, grName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public Vector getAliasesOfRole(String valName, String arName,
			String roleName) {
		try {
			return this.remoteManager.getAliasesOfRole(valName, arName, roleName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public Vector getAliasesOfUser(String valName, String arName, String userName) {
		try {
			return this.remoteManager.getAliasesOfUser(valName, arName, userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String getAllResource(String valName, String arName) {
		// Yields null rather than an empty string when the remote call fails.
		try {
			return this.remoteManager.getAllResource(valName, arName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public boolean hasAliasOfGroup(String valName, String arName, String group_res_path) {
		// In the has-alias queries, false after a RemoteException is the same value as a genuine
		// "no alias" answer, so a failed lookup reads as absent.
		try {
			return this.remoteManager.hasAliasOfGroup(valName, arName, group_res_path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean hasAliasOfRole(String valName, String arName, String uri) {
		try {
			return this.remoteManager.hasAliasOfRole(valName, arName, uri);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean hasAliasOfUser(String valName, String arName, String group_res_path) {
		try {
			return this.remoteManager.hasAliasOfUser(valName, arName, group_res_path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean hiddenSubaliasGroup(String valName, String arName,
			String grName, String alias) {
		// The hidden-subalias checks share that fallback, so a remote failure yields false.
		try {
			return this.remoteManager.hiddenSubaliasGroup(valName, arName, grName, alias);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean hiddenSubaliasRole(String valName, String arName,
			String rlName, String alias) {
		try {
			return this.remoteManager.hiddenSubaliasRole(valName, arName, rlName, alias);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean hiddenSubaliasUser(String valName, String arName,
			String usName, String alias) {
		try {
			return this.remoteManager.hiddenSubaliasUser(valName, arName, usName, alias);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public String refreshAliasOfGroup(String valName, String arName,
			String grName) {
		try {
			// The refresh methods return the remote String, or null when the RMI call throws.
			return this.remoteManager.refreshAliasOfGroup(valName, arName, grName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String refreshAliasOfRole(String valName, String arName,
			String rlName) {
		try {
			return this.remoteManager.refreshAliasOfRole(valName, arName, rlName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String refreshAliasOfUser(String valName, String arName,
			String usName) {
		try {
			return this.remoteManager.refreshAliasOfUser(valName, arName, usName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String setAliasForGroup(String valName, String arName,
			String grName, String aliasName, String groupParent,
			boolean setOwner) {
		// All six arguments, setOwner included, are passed through unchanged. A failed call
		// returns null instead of the remote result.
		try {
			return this.remoteManager.setAliasForGroup(valName, arName, grName,
					aliasName, groupParent, setOwner);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String setAliasForRole(String valName, String arName,
			String rlName, String aliasName, String roleParent,
			boolean setOwner) {
		try {
			return this.remoteManager.setAliasForRole(valName, arName, rlName,
					aliasName, roleParent, setOwner);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String setAliasForUser(String valName, String arName, String usName,
			String aliasName, String groupParent, boolean setOwner) {
		// Follows the group and role variants: it returns the remote String, or null after a
		// logged RemoteException.
		try {
			return this.remoteManager.setAliasForUser(valName, arName, usName,
					aliasName, groupParent, setOwner);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
}
