/*
 * Collects the names of users, roles and groups that were modified or removed during a
 * synchronization, each kind in its own Vector. The add methods keep each list free of duplicates,
 * and the add and remove methods report through their return value whether the list changed. The
 * getters hand out the live Vectors, so callers see later updates and can change the lists
 * directly. The clear methods empty one list, or all six through clearAll.
 */
package jet.server.jrc.security.ldap;

import java.io.Serializable;
import java.util.Vector;

import jet.server.api.admin.cfg.SynchronizationResult;

public class SynchronizationResultImpl implements SynchronizationResult, Serializable {

	/**
	 * A fixed ID keeps serialized instances readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = -4462055027216046947L;

	/**
	 * Package-private, so code in this package can reach the lists without the add methods and
	 * their duplicate check.
	 */
	Vector modifyUserNames = new Vector();
	Vector modifyRoleNames = new Vector();
	Vector removeUserNames = new Vector();
	Vector removeRoleNames = new Vector();

	Vector modifyGroupNames = new Vector();
	Vector removeGroupNames = new Vector();

	public Vector getModifiedUsersList() {
		return modifyUserNames;
	}
	
	public Vector getModifiedRolesList() {
		return modifyRoleNames;
	}
	
	public Vector getRemovedUsersList() {
		return removeUserNames;
	}
	
	public Vector getRemovedRolesList() {
		return removeRoleNames;
	}

	public Vector getModifiedGroupList() {
		return modifyGroupNames;
	}

	public Vector getRemovedGroupList() {
		return removeGroupNames;
	}
	
	/**
	 * Matching uses equals; adding "a" twice returns true, then false, and leaves a single entry.
	 */
	public boolean addModifiedUser(String userName) {
		if ( !modifyUserNames.contains(userName) ) {
			modifyUserNames.add(userName);
			return true;
		} else {
			return false;
		}
	}

	public boolean addModifiedRole(String roleName) {
		if ( !modifyRoleNames.contains(roleName) ) {
			modifyRoleNames.add(roleName);
			return true;
		} else {
			return false;
		}
	}
	
	public boolean addModifiedGroup(String groupName) {
		if ( !modifyGroupNames.contains(groupName) ) {
			modifyGroupNames.add(groupName);
			return true;
		} else {
			return false;
		}
	}
	
	public boolean addRemovedUser(String userName) {
		if ( !removeUserNames.contains(userName) ) {
			removeUserNames.add(userName);
			return true;
		} else {
			return false;
		}
	}

	public boolean addRemovedRole(String roleName) {
		if ( !removeRoleNames.contains(roleName) ) {
			removeRoleNames.add(roleName);
			return true;
		} else {
			return false;
		}
	}

	public boolean addRemovedGroup(String groupName) {
		if ( !removeGroupNames.contains(groupName) ) {
			removeGroupNames.add(groupName);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Vector.remove drops only the first equal entry; while only addModifiedUser has filled the
	 * list, that is the only one.
	 */
	public boolean removeModifiedUser(String userName) {
		if ( modifyUserNames.contains(userName) ) {
			modifyUserNames.remove(userName);
			return true;
		} else {
			return false;
		}
	}

	public boolean removeModifiedRole(String roleName) {
		if ( modifyRoleNames.contains(roleName) ) {
			modifyRoleNames.remove(roleName);
			return true;
		} else {
			return false;
		}
	}

	public boolean removeModifiedGroup(String groupName) {
		if ( modifyGroupNames.contains(groupName) ) {
			modifyGroupNames.remove(groupName);
			return true;
		} else {
			return false;
		}
	}
	
	public boolean removeRemovedUser(String userName) {
		if ( removeUserNames.contains(userName) ) {
			removeUserNames.remove(userName);
			return true;
		} else {
			return false;
		}
	}

	public boolean removeRemovedRole(String roleName) {
		if ( removeRoleNames.contains(roleName) ) {
			removeRoleNames.remove(roleName);
			return true;
		} else {
			return false;
		}
	}

	public boolean removeRemovedGroup(String groupName) {
		if ( removeGroupNames.contains(groupName) ) {
			removeGroupNames.remove(groupName);
			return true;
		} else {
			return false;
		}
	}
	
	public void clearModifyUsers() {
		modifyUserNames.clear();
	}
	
	public void clearModifyRoles() {
		modifyRoleNames.clear();
	}
	
	/**
	 * Empties only the modified-group list; the removed-group list is untouched.
	 */
	public void clearModifyGrouos() {
		modifyGroupNames.clear();
	}
	
	public void clearRemoveUsers() {
		removeUserNames.clear();
	}
	
	public void clearRemoveRoles() {
		removeRoleNames.clear();
	}	
	
	public void clearRemoveGroups() {
		removeGroupNames.clear();
	}
	
	/**
	 * Empties all six lists, the same as calling each clear method.
	 */
	public void clearAll() {
		modifyUserNames.clear();
		modifyRoleNames.clear();
		removeUserNames.clear();
		removeRoleNames.clear();
		
		modifyGroupNames.clear();
		removeGroupNames.clear();
	}
	
}
