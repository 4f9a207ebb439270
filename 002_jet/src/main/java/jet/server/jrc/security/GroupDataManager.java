/*
 * Manages the groups of one security realm: it creates and deletes groups and links a group under
 * a parent group. Each write first checks a permission flag, then looks the groups up in the
 * shared cached security data, then calls the realm's GroupProvider. Only when that call succeeds
 * does it notify a SecurityListener built over the same cached data, passing 3 as the group
 * principal type. Write methods return null on success and a message string on refusal or provider
 * failure, while a missing group is thrown as NoSuchGroupException.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.jacl.BaseGroup;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.SecurityListener;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.intf.security.Group;
import jet.server.intf.security.GroupManager;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.custom.SecurityListenerSynImpl;
import jet.server.jrc.security.custom.db.group.GroupProviderDBImpl;
import jet.server.log.ServiceLogger;

public class GroupDataManager implements GroupManager {
	// True when the group can be edit
	boolean canEditPrincipal = true;
	boolean canAddGroup = true;
	boolean canRemoveGroup = true;
	boolean canEditRelation = true;
	/**
	 * Read once from the cached data at construction and passed to every provider and listener
	 * call.
	 */
	private String realmName;
	private CachedSecurityDataImpl securityData;
	private GroupProvider groupProvider;
	protected RoleGroupRelationProvider roleGroupRelationProvider;
	private SecurityListener securityListener;

	/**
	 * Each permission flag is read from the controller's isEditing with its own code, and the
	 * providers are fetched from the cached data once and kept.
	 */
	public GroupDataManager(ExCachedSecurityDataImpl p, SecurityWebUIController sc) {
		securityData = p;
		realmName = p.getRealmName();
		canEditPrincipal = sc.isEditing(8);
		canAddGroup = sc.isEditing(10);
		canRemoveGroup = sc.isEditing(9);
		canEditRelation = sc.isEditing(20);
		groupProvider = p.getGroupProvider();
		roleGroupRelationProvider = p.getRoleGroupRelationProvider();
		securityListener = new SecurityListenerSynImpl(p);
	}

	/**
	 * Without a controller all four flags keep their default true, so every write method is
	 * allowed.
	 */
	public GroupDataManager(ExCachedSecurityDataImpl p) {
		securityData = p;
		realmName = p.getRealmName();
		groupProvider = p.getGroupProvider();
		roleGroupRelationProvider = p.getRoleGroupRelationProvider();
		securityListener = new SecurityListenerSynImpl(p);
	}

	// Public API for GroupManager
	public synchronized String addNewGroup(String groupName, String des, int type)
			throws GroupExistsException {
		// A refusal is returned as a fixed message rather than thrown, so callers must test the
		// result for null to know whether the group was added.
		if (!canAddGroup) {
			return "Can not add new group when the GroupProvider isEnableEdit() method return false";
		}
		try {
			// The lookup serves as an existence test. If it returns, the group exists and
			// GroupExistsException escapes, because the catch below handles only
			// NoSuchGroupException; the catch is the expected path.
			this.getBaseGroup(groupName);
			throw new GroupExistsException(630042, new String[] { groupName }, null);
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e, 3);

			// The provider receives the new group as properties, with the type stored as its
			// decimal string, so 2 becomes "2".
			Properties p = new Properties();
			p.setProperty("group_name", groupName);
			p.setProperty("group_description", des);
			p.setProperty(GroupProviderDBImpl.TAG_GROUP_DB_TYPE, String.valueOf(type));

			try {
				// If the provider fails, a localized message is returned and the listener is never
				// told, so no principal event exists for a group that was not stored.
				groupProvider.addGroup(realmName, p);
			} catch (JRCustomerException e1) {
				ServiceLogger.logError(e1);
				return JSvrResource.getMessage("SECURITY_M_02001", groupName);
			}

			// 3 is the group principal type
			securityListener.addPrincipal(realmName, groupName, 3);
			return null;
		}
	}
	
	// Public API for GroupManager
	public synchronized String removeGroup(String groupName)
			throws NoSuchGroupException {
		if (!canRemoveGroup) {
			return "Can not remove group when the GroupProvider isEnableEdit() method return false";
		}
		// Called only for its exception: a missing group throws NoSuchGroupException before the
		// provider is touched.
		this.getBaseGroup(groupName);
		try {
			groupProvider.removeGroup(realmName, groupName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_02002", groupName);
		}

		// The removal event is sent only after the provider removal succeeded.
		securityListener.removePrincipal(realmName, groupName, 3);

		return null;
	}

	/**
	 * Uses getIntegrityGroup, while getBaseGroup below uses getGroup and casts the result to
	 * BaseGroup. Both throw code 630001 when the cache returns null.
	 */
	public Group getGroup(String groupName) throws NoSuchGroupException {
		Group group = securityData.getIntegrityGroup(groupName);
		if (group == null) {
			throw new NoSuchGroupException(630001, new String[] { groupName }, null);
		} else {
			return group;
		}
	}

	public BaseGroup getBaseGroup(String groupName) throws NoSuchGroupException {
		BaseGroup group = (BaseGroup) (securityData.getGroup(groupName));
		if (group == null) {
			throw new NoSuchGroupException(630001, new String[] { groupName }, null);
		} else {
			return group;
		}
	}

	public synchronized String removeGroupFromParentGroup(String groupName,
			String parentGroupName) throws NoSuchGroupException {
		// check the security property to test if edit
		if (!canEditRelation) {
			return "Can not edit the group-subGroup relation when the GroupProvider isEnableEdit() method return false";
		}

		BaseGroup group = getBaseGroup(groupName);
		BaseGroup parentGroup = getBaseGroup(parentGroupName);

		// Both sides of the link must agree: the child must list the parent, and the parent must
		// list the child. If either side disagrees, a message is returned and the provider is not
		// called.
		if (!(group.getParentGroupNames().contains(parentGroupName))) {
			return JSvrResource.getMessage("SECURITY_ERR_67_HAVE_NOT_PARENTGROUP",
					new String[] { groupName, parentGroupName });
		}

		if (!(parentGroup.getSubGroupNames().contains(groupName))) {
			return JSvrResource.getMessage("SECURITY_ERR_68_HAVE_NOT_SUBGROUP",
					new String[] { parentGroupName, groupName });
		}

		try {
			groupProvider.removeSubGroup(realmName, parentGroupName, groupName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04015", new String[] {
					groupName, parentGroupName });
		}

		// Relation events name the parent first and the child second, both with principal type 3.
		securityListener.removeRelation(realmName, parentGroupName, 3,
				groupName, 3);
		return null;
	}

	public synchronized String addGroupIntoParentGroup(String groupName,
			String parentGroupName) throws NoSuchGroupException {
		// check the security property to test if edit
		if (!canEditRelation) {
			return "Can not edit the group-subGroup relation when the GroupProvider isEnableEdit() method return false";
		}

		BaseGroup group = getBaseGroup(groupName);
		BaseGroup parentGroup = getBaseGroup(parentGroupName);

		// Adding is refused if either side already records the link, so a link recorded on only
		// one side also blocks the add.
		if (group.getParentGroupNames().contains(parentGroupName)) {
			return JSvrResource.getMessage("SECURITY_ERR_70_HAVE_PARENTGROUP",
					new String[] { groupName, parentGroupName });
		}

		if (parentGroup.getSubGroupNames().contains(groupName)) {
			return JSvrResource.getMessage("SECURITY_ERR_71_HAVE_SUBGROUP",
					new String[] { parentGroupName, groupName });
		}

		try {
			groupProvider.addSubGroup(realmName, parentGroupName, groupName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04016", new String[] {
					groupName, parentGroupName });
		} catch (GroupExistsException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04028", new String[] {
					parentGroupName, groupName });
		}

		securityListener.addRelation(realmName, parentGroupName, 3,
				groupName, 3);
		return null;
	}

	/**
	 * Copies the cached array into a new Vector on each call, so an empty realm gives an empty
	 * enumeration.
	 */
	public Enumeration getAllGroups() {
		Group[] groups = securityData.getAllGroups();
		Vector v = new Vector();
		for (int i = 0; i < groups.length; i++) {
			v.add(groups[i]);
		}
		return v.elements();
	}

	/**
	 * Same walk as getAllGroups, but collects each group's name instead of the group itself.
	 */
	public Enumeration getAllGroupNames() {
		Group[] groups = securityData.getAllGroups();
		Vector v = new Vector();
		for (int i = 0; i < groups.length; i++) {
			v.add(groups[i].getName());
		}
		return v.elements();
	}
}
