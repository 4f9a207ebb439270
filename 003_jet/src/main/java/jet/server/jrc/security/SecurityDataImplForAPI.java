/*
 * Adapts a SecurityService to the ExSecurityData interface. Vector listings are gated on
 * service.isAdminUser(userName): an admin receives the service's Vector and anyone else receives
 * null. Single role, user and group lookups delegate to the service; the matching NoSuch exception
 * is logged and null is returned instead. SecurityServiceImpl2 and SecurityServiceImpl3 each build
 * one of these around themselves, so every call here lands back in the owning service.
 */
package jet.server.jrc.security;

import java.security.acl.Permission;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.log.ServiceLogger;

public class SecurityDataImplForAPI implements ExSecurityData {
	private SecurityService service;

	public SecurityDataImplForAPI(SecurityService service) {
		this.service = service;
	}
 

	public Vector getAllUsers(String userName) {
		// Callers must tell null (caller is not an admin) apart from an empty Vector (caller is an
		// admin and nothing is listed).
		if (service.isAdminUser(userName)) {
			return service.getAllUsers();
		} else {
			return null;
		}		
	}

	public Vector getAllRoles(String userName) {
		if (service.isAdminUser(userName)) {
			return service.getAllRoles();
		} else {
			return null;
		}		
	}

	public Vector getAllGroups(String userName) {
		if (service.isAdminUser(userName)) {
			return service.getAllGroups();
		} else {
			return null;
		}		
	}

	public User[] getAllUsers() {
		return new User[0];
	}

	public Role[] getAllRoles() {
		return new Role[0];
	}

	public Group[] getAllGroups() {
		return new Group[0];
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
			return service.getRole(roleName);
		} catch (NoSuchRoleException e) {			
			// The missing-role exception does not propagate: it is logged and the caller sees
			// null, the same as in the user and group lookups below.
			ServiceLogger.logError(e, 3);
		}
		return null;
	}

	public BaseUser getUser(String userName) { 
		try {
			return service.getUser(userName);
		} catch (NoSuchUserException e) {			
			ServiceLogger.logError(e, 3);
		}
		return null;
	}

	public BaseGroup getGroup(String groupName) { 
		try {
			return service.getGroup(groupName);
		} catch (NoSuchGroupException e) {			
			ServiceLogger.logError(e, 3);
		}
		return null;
	}

}
