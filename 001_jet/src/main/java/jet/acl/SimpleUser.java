/*
 * A plain user record holding a name, an email, a title and a duplicate-free list of parent-role
 * names. SecurityContextAdapter fills it from a SecurityContext. Group membership is unsupported:
 * getGroupNames returns null. The role list is the only collection.
 */
package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseUser;

public class SimpleUser implements BaseUser {

	// Private class fields
	private String name = null;
	private String email = null;
	private String title = null;
	/**
	 * Role names are kept in insertion order and without duplicates.
	 */
	private Vector parentRoles = new Vector();

	public SimpleUser(String name, String email, String title) {
		super();
		this.name = name;
		this.email = email;
		this.title = title;
	}

	public Vector getGroupNames() {
		return null;
	}

	public int getParentRolesCount() {
		return parentRoles.size();
	}

	/**
	 * The contains check makes repeated adds harmless.
	 */
	public void addParentRole(String roleName) {
		if (!parentRoles.contains(roleName)) {
			parentRoles.add(roleName);
		}

	}

	public Vector getParentRoleNames() {
		// Returns the internal Vector, not a copy.
		return parentRoles;
	}

	public boolean isHaveParentRole(String roleName) {
		return parentRoles.contains(roleName);
	}

	public void removeParentRole(String roleName) {
		parentRoles.remove(roleName);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
