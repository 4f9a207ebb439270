/*
 * Answers ExSecurityData queries for one domain from the user names a UserAuthenticator lists.
 * User lookups scan that list and wrap each match in a new BaseUserImpl that carries only the
 * name. Role, group, ACL and permission queries return null or empty results without consulting
 * the authenticator.
 */
package jet.server.jrc.security;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.secinfo.BaseUserImpl;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.userman.UserAuthenticator;

public class SecurityDataImpl2 implements ExSecurityData {
	
	/**
	 * Authenticator and domain are fixed at construction, and every user query passes domain to
	 * getUserNames.
	 */
	private UserAuthenticator authenticator;
	private String domain = null;
	
	public SecurityDataImpl2(UserAuthenticator ua, String domain) {
		this.authenticator = ua;
		this.domain = domain;
	}
	

	
	public BaseRole getRole(String roleName) {
		return null;
	}

	public BaseUser getUser(String userName) {
		// A null name returns null without calling the authenticator; otherwise the first exact,
		// case-sensitive equals match wins, and each call returns a fresh object.
		if (userName != null) {
			BaseUserImpl user = null;
			Enumeration users = authenticator.getUserNames(domain);
			while (users.hasMoreElements()) {
				if (users.nextElement().equals(userName)) {
					user = new BaseUserImpl();
					user.setName(userName);
					return user;
				}
			}

		}
		return null;
	}

	public Vector getAllUsers(String userName) {
		Vector allUsers = new Vector();
		// userName is only tested for null and does not filter: with names a and b listed, both
		// come back as two BaseUserImpl entries, and each listed element must be a String or the
		// cast throws. A null userName gives an empty Vector, not null.
		if (userName != null) {
			Enumeration us1 = authenticator.getUserNames(domain);
			while (us1.hasMoreElements()) {
				String name = (String)us1.nextElement();
				BaseUserImpl bu = new BaseUserImpl();
				bu.setName(name);
				allUsers.add(bu);
			}
		}
		return allUsers;
	}

	public Vector getAllRoles(String userName) {
		return new Vector();
	}


	public Vector getAllGroups(String userName) {
		return new Vector();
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


	public BaseGroup getGroup(String groupName) { 
		return null;
	}

}
