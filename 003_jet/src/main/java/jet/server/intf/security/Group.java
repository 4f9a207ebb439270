/*
 * Declares a group principal with a description, a type code, a built-in flag, membership queries
 * and member counts.
 */
package jet.server.intf.security;

import jet.cs.jacl.BaseGroup;

/**
 * A group of a security realm with its users, roles, parent groups and sub groups. The flags
 * change with every member added or removed.
 */
public interface Group extends BaseGroup
{
	public String getDescription();

	public void setDescription(String description);

	/**
	 * 1 for a group kept in the realm's database, 0 otherwise.
	 */
	public int getType();

	public void setType(int type);

	/**
	 * isBuildin and setBuildin keep that spelling, so a JavaBeans introspector sees the property
	 * as buildin.
	 */
	public boolean isBuildin();

	public void setBuildin(boolean buildin);

	public boolean isHaveUser(String userName);

	public boolean isHaveRole(String roleName);

	/**
	 * The hierarchy runs both ways: sub groups and parent groups are each queried and unlinked by
	 * name.
	 */
	public boolean isHaveSubGroup(String groupName);

	public boolean isHaveParentGroup(String groupName);

	public void removeParentGroup(String groupName);

	public void removeSubGroup(String groupName);

	public int getMembersCount();

	public int getUsersFlag();

	public int getSubGroupsFlag();
}
