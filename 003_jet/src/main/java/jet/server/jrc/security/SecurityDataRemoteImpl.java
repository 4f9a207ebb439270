/*
 * Implements ExSecurityData over a SecurityAdapter whose calls can throw RemoteException.
 * Per-caller listings and single lookups forward the given name, and a RemoteException is logged
 * and turned into null. The parameterless array forms query the adapter as the fixed name "admin"
 * and copy the returned Vector into a typed array. ACL queries return null, and permission queries
 * return an empty array.
 */
package jet.server.jrc.security;

import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityAdapter;
import jet.server.intf.security.User;
import jet.server.log.ServiceLogger;

public class SecurityDataRemoteImpl implements ExSecurityData {
	private SecurityAdapter adapter;

	public SecurityDataRemoteImpl(SecurityAdapter adapter) {
		this.adapter = adapter;
	}
 

	public Vector getAllUsers(String userName) {	
		try {
			// The adapter decides what this caller may see; this class adds no check of its own.
			return adapter.getAllUsers(userName);
		} catch (RemoteException e) {			
			ServiceLogger.logError(e, 3);
			return null;
		}
		
	}

	public Vector getAllRoles(String userName) {
		try {
			return adapter.getAllRoles(userName);
		} catch (RemoteException e) {			
			ServiceLogger.logError(e, 3);
			return null;
		}
	}

	public Vector getAllGroups(String userName) {
		try {
			return adapter.getAllGroups(userName);
		} catch (RemoteException e) {			
			ServiceLogger.logError(e, 3);
			return null;
		}
	}

	public User[] getAllUsers() {
		User users[] = null;
		try {
			// Queries as "admin" whoever the caller is; on a RemoteException users stays null, so
			// the result is null rather than an empty array.
			Vector v = adapter.getAllUsers("admin");			 
			// Sizing the array to v.size() lets toArray fill it in place: three entries give
			// User[3]. An element that is not a User raises ArrayStoreException.
			users = new User[v.size()];
			v.toArray(users);
		} catch (RemoteException e) {			
			ServiceLogger.logError(e, 3);
		}
		return users;
	}

	public Role[] getAllRoles() {
		Role[] roles = null;
		try {
			Vector v = adapter.getAllRoles("admin");
			roles = new Role[v.size()];
			v.toArray(roles);
		} catch (RemoteException e) {			
			ServiceLogger.logError(e, 3);
		}
		return roles;
	}

	public Group[] getAllGroups() {
		Group[] groups = null;
		try {
			Vector v = adapter.getAllGroups("admin");
			groups = new Group[v.size()];
			v.toArray(groups);
		} catch (RemoteException e) {			
			ServiceLogger.logError(e, 3);
		}
		return groups;
	}

	public JAcl getAcl(String resource, int type) {		
		return null;
	}

	public JAcl getExtendAcl() {
		return null;
	}

	public Permission[] getUserPermissions(String userName, String resource, int type) {
		return new Permission[0];
	}


	public BaseRole getRole(String roleName) { 
		try {
			return adapter.getRole(roleName);
		} catch (RemoteException e) {			
			ServiceLogger.logError(e, 3);
		}
		return null;
	}

	public BaseUser getUser(String userName) { 
		try {
			return adapter.getUser(userName);
		} catch (RemoteException e) {			
			ServiceLogger.logError(e, 3);
		}
		return null;
	}

	public BaseGroup getGroup(String groupName) { 
		try {
			return adapter.getGroup(groupName);
		} catch (RemoteException e) {			 
			ServiceLogger.logError(e, 3);
		}
		return null;
	}

}
