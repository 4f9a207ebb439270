/*
 * Manages the roles of one security realm, the role-to-parent-role hierarchy and the links between
 * roles and groups. Every write runs in the same order: check a permission flag, look up the
 * principals in the cached security data, check that the relation is or is not already recorded,
 * and call the RoleProvider or RoleGroupRelationProvider. The SecurityListener is told about the
 * change only after that provider call succeeds. Roles are sent as principal type 2 and groups as
 * type 3. Writes return null on success and a message string otherwise, while missing roles or
 * groups are thrown as NoSuchRoleException or NoSuchGroupException.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.SecurityListener;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.RoleExistsException;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.custom.SecurityListenerSynImpl;
import jet.server.jrc.security.custom.db.role.RoleProviderDBImpl;
import jet.server.log.ServiceLogger;

//This class manages the modification of roles and their role and group relations
public class RoleDataManager {
	/**
	 * Read once from the cached data and passed to every provider and listener call.
	 */
	private String realmName;
	private SecurityListener securityListener;

	private CachedSecurityDataImpl securityData;
	protected RoleProvider roleProvider;
	protected RoleGroupRelationProvider roleGroupRelationProvider;
	protected RoleUserRelationProvider roleUserRelationProvider;

	// True when the role can be edit
	boolean canEdit = true;
	boolean canAddRole = true;
	boolean canEditPrincipal = true;// remove role
	boolean canEditRelation = true; // is this role can edit the relation
	boolean canEditGroupRole = true;

	/**
	 * Each flag comes from isEditing with its own code. canAddRole gates addNewRole,
	 * canEditPrincipal gates removeRole, canEditRelation gates the role hierarchy, and
	 * canEditGroupRole gates the role-group links.
	 */
	public RoleDataManager(ExCachedSecurityDataImpl p, SecurityWebUIController sc) {
		securityData = p;
		realmName = p.getRealmName();
		canEdit = sc.isEditing(5);
		canAddRole = sc.isEditing(7);
		canEditPrincipal = sc.isEditing(6);
		canEditRelation = sc.isEditing(21);
		canEditGroupRole = sc.isEditing(18);
		roleProvider = p.getRoleProvider();
		roleGroupRelationProvider = p.getRoleGroupRelationProvider();
		roleUserRelationProvider = p.getRoleUserRelationProvider();
		securityListener = new SecurityListenerSynImpl(p);
	}

	/**
	 * Without a controller every flag keeps its default true, so all writes are allowed.
	 */
	public RoleDataManager(ExCachedSecurityDataImpl p) {
		securityData = p;
		realmName = p.getRealmName();
		roleProvider = p.getRoleProvider();
		roleGroupRelationProvider = p.getRoleGroupRelationProvider();
		roleUserRelationProvider = p.getRoleUserRelationProvider();
		securityListener = new SecurityListenerSynImpl(p);
	}

	// Public API for RoleManager
	public synchronized String addNewRole(String roleName, String des, int type)
			throws RoleExistsException {
		// The refusal is returned as a message, not thrown.
		if (!canAddRole) {
			return "Can not add new role when the RoleProvider isEnableEdit() method return false";
		}

		try {
			// Serves as an existence test. A found role raises RoleExistsException past the catch,
			// which handles only NoSuchRoleException, so the catch is the normal creation path.
			this.getBaseRole(roleName);
			throw new RoleExistsException(630082, new String[] { roleName }, null);
		} catch (NoSuchRoleException e) {
			ServiceLogger.logError(e, 3);
			// this is what we want when no role and need no upate here
			Properties p = new Properties();
			p.setProperty("role_name", roleName);
			p.setProperty("role_description", des);
			p.setProperty(RoleProviderDBImpl.TAG_ROLE_DB_TYPE, String.valueOf(type));
			// Roles added here are always stored as not built-in, written as the string "false",
			// and the type is written as its decimal string.
			p
					.setProperty(RoleProviderDBImpl.TAG_ROLE_DB_BUILDIN,
							String.valueOf(false));
			try {
				// If the provider fails, a localized message is returned and no principal event is
				// sent.
				roleProvider.addRole(realmName, p);
			} catch (JRCustomerException e1) {
				ServiceLogger.logError(e1);
				return JSvrResource.getMessage("SECURITY_M_01001", roleName);
			}
			// 2 is the role principal type, 3 the group principal type
			securityListener.addPrincipal(realmName, roleName, 2);
			return null;
		}
	}

	// Public API for RoleManager
	public synchronized String removeRole(String roleName) throws NoSuchRoleException {
		if (!canEditPrincipal) {
			return "Can not remove the role when the RoleProvider isEnableEdit() method return false";
		}

		// Called only so that a missing role throws NoSuchRoleException before the provider is
		// called.
		this.getBaseRole(roleName);
		try {
			roleProvider.removeRole(realmName, roleName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_01002", roleName);
		}

		securityListener.removePrincipal(realmName, roleName, 2);
		return null;
	}

	// Public API for RoleManager
	public synchronized Role getRole(String roleName) throws NoSuchRoleException {
		// Unlike getBaseRole, this uses the cache's getIntegrityRole. Both throw code 630002 when
		// the cache returns null.
		Role role = securityData.getIntegrityRole(roleName);
		if (role == null) {
			throw new NoSuchRoleException(630002, new String[] { roleName }, null);
		} else {
			return role;
		}
	}

	public synchronized BaseRole getBaseRole(String roleName) throws NoSuchRoleException {
		BaseRole role = securityData.getRole(roleName);
		if (role == null) {
			throw new NoSuchRoleException(630002, new String[] { roleName }, null);
		} else {
			return role;
		}
	}

	public synchronized String removeRoleFromParentRole(String roleName,
			String parentRoleName) throws NoSuchRoleException {
		// check the security property to test if edit
		if (!canEditRelation) {
			return "Can not edit the role-subrole relationship when the RoleProvider isEnableEdit() method return false";
		}

		BaseRole role = getBaseRole(roleName);
		BaseRole parentRole = getBaseRole(parentRoleName);

		// The child must list the parent and the parent must list the child. A disagreement on
		// either side returns a message and leaves the provider untouched.
		if (!(role.getParentRoleNames().contains(parentRoleName))) {
			return JSvrResource.getMessage("SECURITY_ERR_14_HAVE_NOT_PARENT",
					new String[] { roleName, parentRoleName });
		}

		if (!(parentRole.getSubRoleNames().contains(roleName))) {
			return JSvrResource.getMessage("SECURITY_ERR_15_HAVE_NOT_SUBROLE",
					new String[] { parentRoleName, roleName });
		}

		try {
			roleProvider.removeSubRole(realmName, parentRoleName, roleName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04005", new String[] { roleName,
					parentRoleName });
		}

		// The parent role is named first and the child second, both with principal type 2.
		securityListener.removeRelation(realmName, parentRoleName, 2, roleName,
				2);
		return null;

	}

	public synchronized String addRoleToParentRole(String roleName, String parentRoleName)
			throws NoSuchRoleException {
		// check the security property to test if edit
		if (!canEditRelation) {
			return "Can not edit the role-subrole relationship when the RoleProvider isEnableEdit() method return false";
		}

		BaseRole role = getBaseRole(roleName);
		BaseRole parentRole = getBaseRole(parentRoleName);

		// The add is blocked if either side already records the link, including a link that is
		// recorded on only one side.
		if (role.getParentRoleNames().contains(parentRoleName)) {
			return JSvrResource.getMessage("SECURITY_ERR_17_HAVE_PARENT",
					new String[] { roleName, parentRoleName });
		}

		if (parentRole.getSubRoleNames().contains(roleName)) {
			return JSvrResource.getMessage("SECURITY_ERR_18_HAVE_SUBROLE",
					new String[] { parentRoleName, roleName });
		}

		try {
			roleProvider.addSubRole(realmName, parentRoleName, roleName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04006", new String[] { roleName,
					parentRoleName });
		} catch (RoleExistsException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04023", new String[] {
					parentRoleName, roleName });
		}

		securityListener.addRelation(realmName, parentRoleName, 2, roleName,
				2);
		return null;
	}

	public synchronized String addGroupIntoRole(String groupName, String roleName)
			throws NoSuchGroupException, NoSuchRoleException {
		// check the security property to test if edit
		if (!canEditGroupRole) {
			return "Can not edit the role-group relationship when the RoleGroupRelationProvider isEnableEdit() method return false";
		}

		// The group is checked before the role is fetched. If the group already lists roleName,
		// the message is returned even when no such role exists, and NoSuchRoleException is thrown
		// only after this check passes.
		BaseGroup group = getBaseGroup(groupName);

		if (group.getRoleNames().contains(roleName)) {
			return JSvrResource.getMessage("SECURITY_ERR_86_GROUP_EXIST_ROLE", groupName);
		}

		BaseRole role = getBaseRole(roleName);

		// The role side is checked as well, so a link recorded only on the role also blocks the
		// add.
		if (role.getGroupNames().contains(groupName)) {
			return JSvrResource.getMessage("SECURITY_ERR_87_ROLE_EXIST_SUB_GROUP",
					new String[] { roleName, groupName });
		}

		try {
			roleGroupRelationProvider.addGroupToRole(realmName, roleName, groupName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04007", new String[] { roleName,
					groupName });
		} catch (GroupExistsException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04025", new String[] { roleName,
					groupName });
		}

		// The role is sent as the parent with type 2 and the group as the child with type 3,
		// matching the argument order of addGroupIntoRole.
		securityListener.addRelation(realmName, roleName, 2, groupName,
				3);
		return null;
	}

	public synchronized String removeGroupFromRole(String groupName, String roleName)
			throws NoSuchGroupException, NoSuchRoleException {
		// check the security property to test if edit
		if (!canEditGroupRole) {
			return "Can not edit the role-group relationship when the RoleGroupRelationProvider isEnableEdit() method return false";
		}

		BaseGroup group = getBaseGroup(groupName);

		// As in addGroupIntoRole, the group side is checked before the role is looked up, so a
		// missing role surfaces only if the group does list it.
		if (!(group.getRoleNames().contains(roleName))) {
			return JSvrResource.getMessage("SECURITY_ERR_89_GROUP_HAVE_NOT_ROLE",
					new String[] { groupName, roleName });
		}

		BaseRole role = getBaseRole(roleName);

		if (!(role.getGroupNames().contains(groupName))) {
			return JSvrResource.getMessage("SECURITY_ERR_90_ROLE_NOT_EXIST_SUB_GROUP",
					new String[] { roleName, groupName });

		}

		try {
			roleGroupRelationProvider.removeGroupFromRole(realmName, roleName, groupName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04008", new String[] { groupName,
					roleName });
		}

		// The removal event is sent only after the provider succeeded, with the same
		// role-then-group order as the add.
		securityListener.removeRelation(realmName, roleName, 2, groupName,
				3);
		return null;
	}

	/**
	 * Looks the group up through the cache's getGroup and casts it to BaseGroup, throwing code
	 * 630001 on null, the same code GroupDataManager uses.
	 */
	public BaseGroup getBaseGroup(String groupName) throws NoSuchGroupException {
		Group group = (Group) (securityData.getGroup(groupName));
		if (group == null) {
			throw new NoSuchGroupException(630001, new String[] { groupName }, null);
		} else {
			return (BaseGroup) group;
		}
	}

	/**
	 * Copies the cached role array into a new Vector on each call, so an empty realm yields an
	 * empty enumeration.
	 */
	public Enumeration getAllRoles() {
		Role[] roles = securityData.getAllRoles();
		Vector v = new Vector();
		for (int i = 0; i < roles.length; i++) {
			v.add(roles[i]);
		}
		return v.elements();
	}

	/**
	 * Same walk as getAllRoles, but collects only each role's name.
	 */
	public Enumeration getAllRoleNames() {
		Role[] roles = securityData.getAllRoles();
		Vector v = new Vector();
		for (int i = 0; i < roles.length; i++) {
			v.add(roles[i].getName());
		}
		return v.elements();
	}
}
