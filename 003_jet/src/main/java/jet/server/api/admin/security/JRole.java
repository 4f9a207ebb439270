/*
 * Read-only view of a role: name, description, int type, a builtin flag, and the names of its
 * parent roles, sub roles, groups and users.
 */
package jet.server.api.admin.security;

/**
 * Contract of the server's JRole, as its implementations (JRoleImpl) hold it and its callers use it.
 */
public interface JRole
{
	public boolean isBuiltin();

	public String getDescription();

	public int getType();

	public String[] getParentRoleNames();

	public String[] getSubRoleNames();

	public String[] getGroupNames();

	public String[] getUserNames();

	public String getName();
}
