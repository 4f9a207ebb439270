/*
 * Declares a role principal with a description, a type code, a built-in flag, group membership and
 * member counts.
 */
package jet.server.intf.security;

import jet.cs.jacl.BaseRole;

/**
 * A role of a security realm with the roles, users and groups it holds. The flags change with
 * every member added or removed, so two roles with the same flag most likely hold the same
 * members.
 */
public interface Role extends BaseRole
{
	public String getDescription();

	public void setDescription(String description);

	/**
	 * 1 for a role kept in the realm's database, 0 otherwise.
	 */
	public int getType();

	public void setType(int type);

	/**
	 * Both isBuildin and isBuiltin are declared, so every implementer must define both.
	 */
	public boolean isBuildin();

	public boolean isBuiltin();

	public void setBuildin(boolean buildin);

	/**
	 * Groups are added, removed and queried by name as plain strings.
	 */
	public boolean isHaveGroup(String groupName);

	public void addGroup(String groupName);

	public void removeGroup(String groupName);

	public int getMembersCount();

	public int getSubUsersFlag();

	public int getSubRolesFlag();
}
