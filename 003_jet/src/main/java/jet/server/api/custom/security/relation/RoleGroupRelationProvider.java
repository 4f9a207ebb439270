/*
 * Declares the link between roles and groups: listing a role's groups, and adding or removing one
 * group from one role. Each call is keyed by an env string and the role name. A missing role
 * surfaces as NoSuchRoleException and a missing group as NoSuchGroupException. Adding may also
 * raise GroupExistsException.
 */
package jet.server.api.custom.security.relation;

import java.util.Iterator;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;

/**
 * Contract of the server's RoleGroupRelationProvider, as its implementations (RoleGroupRelationProviderDBImpl) hold it and its callers use it.
 */
public interface RoleGroupRelationProvider
{
	public boolean isEnableEdit();

	public Iterator getGroupsByRole(String env, String roleName) throws NoSuchRoleException, jet.server.api.custom.JRCustomerException;

	public void addGroupToRole(String env, String roleName, String groupName) throws NoSuchRoleException, NoSuchGroupException, GroupExistsException, jet.server.api.custom.JRCustomerException;

	public void removeGroupFromRole(String env, String roleName, String groupName) throws NoSuchRoleException, NoSuchGroupException, JRCustomerException;
}
