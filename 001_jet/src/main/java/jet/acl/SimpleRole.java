/*
 * A minimal role that only records which user names belong to it. SecurityContextAdapter creates
 * one per role name and adds the current user to it. Parent-role and sub-role methods do nothing:
 * the counts return 0, the checks return false, and the name lists are fresh empty Vectors.
 * getGroupNames returns null, not an empty list.
 */
package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseRole;

public class SimpleRole implements BaseRole {

	// Private class fields
	private String name = null;
	/**
	 * The only live state besides the name; it holds duplicate-free user names.
	 */
	private Vector subUsers = new Vector();

	public SimpleRole(String name) {
		super();
		this.name = name;
	}

	public Vector getGroupNames() {
		return null;
	}

	public int getParentRolesCount() {
		return 0;
	}

	public int getSubRolesCount() {
		return 0;
	}

	public int getSubUsersCount() {
		return subUsers.size();
	}

	public void addParentRole(String roleName) {

	}

	public void addSubRole(String roleName) {
	}

	public void addSubUser(String userName) {

		// The contains check keeps each user name at most once.
		if (!subUsers.contains(userName)) {

			subUsers.add(userName);

		} // End of if

	} // End of method addSubUser

	public Vector getParentRoleNames() {

		return new Vector();

	}

	public Vector getSubRoleNames() {

		return new Vector();

	}

	/**
	 * Returns the internal Vector itself, so callers' edits change the role.
	 */
	public Vector getSubUserNames() {

		return subUsers;

	}

	public boolean isHaveParentRole(String roleName) {

		return false;

	}

	public boolean isHaveSubRole(String roleName) {

		return false;

	}

	public boolean isHaveSubUser(String userName) {

		return subUsers.contains(userName);

	}

	public void removeParentRole(String roleName) {

	}

	public void removeSubRole(String roleName) {

	}

	public void removeSubUser(String userName) {

		subUsers.remove(userName);

	}

	public void setName(String name) {

		this.name = name;

	}

	public String getName() {

		return name;
	}

}
