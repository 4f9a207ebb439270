package jet.acl;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;

/**
 * Security data built from one SecurityContext. It exposes only that user and its roles and never
 * any groups.
 */
public class SecurityContextAdapter implements SecurityData {

	private SecurityContext context = null;

	// Structures for storing information about current user
	private Hashtable roleMap = new Hashtable();
	private SimpleUser user = null;

	public SecurityContextAdapter(SecurityContext context) {

		this.context = context;
		init();

	}

	public void init() {
		// Create information about current user and its roles
		user = new SimpleUser(context.getUserName(), context.getEmail(), context.getSalutation());
		Vector vRoles = context.getRoles();
		// A null role list is treated as having no roles.
		int count = vRoles == null ? 0 : vRoles.size();

		for (int i = 0; i < count; i++) {

			String roleName = (String) vRoles.elementAt(i);

			// Duplicate role names in the context are skipped, so each role holds this user once.
			if (!user.isHaveParentRole(roleName)) { // Role not yet assigned to the user

				user.addParentRole(roleName);

				SimpleRole currentRole = new SimpleRole(roleName);

				currentRole.addSubUser(user.getName());
				roleMap.put(currentRole.getName(), currentRole);

			} // End of if
		} // End of for
	} // End of method init

	public BaseRole getRole(String roleName) {

		return (SimpleRole) roleMap.get(roleName);

	}

	public BaseGroup getGroup(String groupName) {

		return null;

	}

	/**
	 * Returns null for any name other than the context's user. A null userName throws
	 * NullPointerException.
	 */
	public BaseUser getUser(String userName) {

		if (userName.equals(user.getName()))
			return user;
		else
			return null;

	}

} // End of class SecurityContextAdapter
