/*
 * Pairs a search filter with a role name under a map name; the name and role name can be changed,
 * but the filter can only be read.
 */
package jet.server.jrc.security.ldap.intf;

/**
 * Contract of the server's RoleMap, as its implementations (RoleMapImpl) hold it and its callers use it.
 */
public interface RoleMap
{
	public String getRoleName();

	public void setRoleName(String roleName);

	public String getSearchFilter();

	public String getName();

	public void setName(String name);
}
