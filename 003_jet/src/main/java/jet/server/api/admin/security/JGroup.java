/*
 * Read-only view of a group: name, description, int type, and the names of its parent groups, sub
 * groups, roles and users as String arrays.
 */
package jet.server.api.admin.security;

/**
 * Contract of the server's JGroup, as its implementations (JGroupImpl) hold it and its callers use it.
 */
public interface JGroup
{
	public String getDescription();

	public int getType();

	public String[] getParentGroupNames();

	public String[] getSubGroupNames();

	public String[] getRoleNames();

	public String[] getUserNames();

	public String getName();
}
