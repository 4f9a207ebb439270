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

/**
 * This is a class for group data management.
 * 
 */
public class GroupDataManager implements GroupManager {


	/**
	 * The realm name is read once at construction and passed to every provider call, so one
	 * manager always works on one realm.
	 */
	private String realmName;
	// the reference to the object of CachedSecurityDataImpl
	private CachedSecurityDataImpl cachedSecurityData;
	private GroupProvider groupProvider;
	protected RoleGroupRelationProvider roleGroupRelationProvider;

	// the object used for after model management process
	private SecurityListener securityListener;

	/**
	 * The four edit flags start true; only the two-argument constructor overwrites them from the
	 * controller, so the one-argument constructor leaves every edit allowed.
	 */
	boolean addPrincipalEditable = true;
	boolean addRelationEditable = true;
	boolean addSubGroupEditable = true;
	boolean subGroupRelationEditable = true;
	
	public GroupDataManager(ExCachedSecurityDataImpl cdtmp,SecurityWebUIController contorller)
	{
		cachedSecurityData = cdtmp;
		realmName = cdtmp.getRealmName();

		// The flags are taken once here, so later changes in the controller are not seen by this
		// manager.
		this.addPrincipalEditable = contorller.isEditing(8);
		this.addRelationEditable = contorller.isEditing(10);
		this.addSubGroupEditable = contorller.isEditing(9);
		this.subGroupRelationEditable = contorller.isEditing(20);

		groupProvider = cdtmp.getGroupProvider();
		roleGroupRelationProvider = cdtmp.getRoleGroupRelationProvider();
		securityListener = new SecurityListenerSynImpl(cdtmp);
	}
	/**
	 * Constructor.
	 * 
	 * @param cdtmp
	 *            is the cached security data pointer.
	 */
	public GroupDataManager(ExCachedSecurityDataImpl cdtmp) {

		// get all needed information
		cachedSecurityData = cdtmp;
		realmName = cdtmp.getRealmName();
		groupProvider = cdtmp.getGroupProvider();
		roleGroupRelationProvider = cdtmp.getRoleGroupRelationProvider();
		securityListener = new SecurityListenerSynImpl(cdtmp);
	}

	/**
	 * To add a new group into the system, all need information is included in
	 * this method's parameters.
	 * 
	 * The method will create suitable Group database entry and its
	 * representative Principal also.
	 * 
	 * @param groupName
	 *            is the name of the group.
	 * @param description
	 *            is the description of the group.
	 * @param type
	 *            is the type of this group.
	 * return string whether null or  error message
	 */
	public synchronized String addNewGroup(String groupName, String description, int type)
			throws GroupExistsException {
		// The add check uses addRelationEditable rather than a flag named for groups; changing
		// which flag guards which operation changes what the UI can do.
		if(!this.addRelationEditable){
			return "Can not add new group when the GroupProvider isEnableEdit() method return false";
		}
		
		// getBaseGroup throws NoSuchGroupException when the name is free, so reaching the next
		// throw means the name is taken and the add stops.
		try {
			getBaseGroup(groupName);

			// Now the name is already used by a group, no user can share the
			// same
			// name with a existing group
			throw new GroupExistsException(630042, new String[] { groupName }, null);
		} catch (NoSuchGroupException e) {
			// ok, this means the new group can be created
			ServiceLogger.logError(e,3);
		} // end catch

		// These property keys are what the provider reads; the type is stored as its decimal text,
		// for example type 3 becomes "3".
		Properties groupProperties = new Properties();
		groupProperties.setProperty("group_name", groupName);
		groupProperties.setProperty("group_description", description);
		groupProperties.setProperty(GroupProviderDBImpl.TAG_GROUP_DB_TYPE, String.valueOf(type));
		try {
			// add the Group entry through the provider
			groupProvider.addGroup(realmName, groupProperties);
		} catch (JRCustomerException e1) {
			ServiceLogger.logError(e1);
			// A provider failure returns a message instead of throwing, and the listener is not
			// told, so cache and listeners stay as they were.
			return JSvrResource.getMessage("SECURITY_M_02001", (Object) groupName);
		}

		// other consequent things will be included in addPrincipal()
		securityListener.addPrincipal(realmName, groupName, 3);
		
		// Null means success; every non-null return is a message for the caller to show.
		return null;
	} // end addNewGroup()

	/**
	 * Completely removes a group from the system.
	 * 
	 * @param groupName
	 *            is the name of the group to be removed
	 * return string whether null or error message
	 */
	public synchronized String removeGroup(String groupName) throws NoSuchGroupException {
		// Removal is gated by addSubGroupEditable, not a group flag of its own.
		if(!this.addSubGroupEditable){
			return "Can not remove group when the GroupProvider isEnableEdit() method return false";
		}
		// Called only for its exception: an unknown name throws before the provider is touched.
		getBaseGroup(groupName);
		
		try {
			// The provider is updated first and the listener second, so a provider failure never
			// leaves the cache claiming the group is gone.
			groupProvider.removeGroup(realmName, groupName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_02002", (Object) groupName);
		}

		// to remove this group from entry and from the cached security data
		securityListener.removePrincipal(realmName, groupName, 3);

		return null;
	} // end removeGroup()

	/**
	 * Returns a group with the given name.
	 * 
	 * @param groupName
	 *            is the name of the group to return
	 * @return a Group object with the given name
	 * @throws NoSuchGroupException if the group does not exist
	 */
	public Group getGroup(String groupName) throws NoSuchGroupException {
		//if NoSuchGroupException thrown, it means the group is not in service manager environment now

		Group group = cachedSecurityData.getIntegrityGroup(groupName);
		// getGroup reads the full Group view, while getBaseGroup reads the lighter BaseGroup; both
		// throw the same code 630001 for an unknown name.
		if (group == null) {
			throw new NoSuchGroupException(630001, new String[] { groupName }, null);
		} // end if

		return group;
	} // end getGroup()

	public BaseGroup getBaseGroup(String groupName) throws NoSuchGroupException {
		BaseGroup group = cachedSecurityData.getGroup(groupName);
		if (group == null) {
			throw new NoSuchGroupException(630001, new String[] { groupName }, null);
		} // end if

		return group;
	} // end getBaseGroup()

	
	/**
	 * To remove a group-parentgroup relation pair between the specified group
	 * and specified parent group.
	 * 
	 * @param groupName
	 *            is the name of the group to be removed from the parent group
	 * @param parentGroupName
	 *            is the parent group name
	 * return string whether null or error message
	 */
	public synchronized String removeGroupFromParentGroup(String groupName, String parentGroupName)
			throws NoSuchGroupException {
		if(!this.subGroupRelationEditable){
			return "Can not edit the group-subGroup relation when the GroupProvider isEnableEdit() method return false";
		}
		
		BaseGroup subGroup = getBaseGroup(groupName);
		BaseGroup parentGrp = getBaseGroup(parentGroupName);

		// check the relation from both the sub group and the parent group side
		Vector parentGroupNames = subGroup.getParentGroupNames();
		Vector subgroupNames = parentGrp.getSubGroupNames();
		
		// Both sides of the relation must agree; if only one side lists the link, the removal is
		// refused rather than repaired.
		if (!parentGroupNames.contains(parentGroupName)) {
			return JSvrResource.getMessage("SECURITY_ERR_67_HAVE_NOT_PARENTGROUP",new String[]{groupName, parentGroupName});
		}
		if (!subgroupNames.contains(groupName)) {
			return JSvrResource.getMessage("SECURITY_ERR_68_HAVE_NOT_SUBGROUP",new String[]{parentGroupName, groupName});
		}
	
		
		// The provider change goes first, then the listener, keeping the order used by add and
		// remove of groups.
		try {
			groupProvider.removeSubGroup(realmName, parentGroupName, groupName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04015",new String[]{groupName, parentGroupName});
		}
		
		// for other things after the provider is updated: removeRelation()
		securityListener.removeRelation(realmName, parentGroupName, 3, groupName,
				3);
		
		return null;
	} // end removeGroupFromParentGroup()

	/**
	 * To add a group-parentgroup relation pair between the specified group
	 * and specified parent group.
	 * 
	 * @param groupName
	 *            is the name of the group to be added into the parent group
	 * @param parentGroupName
	 *            is the parent group name
	 * return string whether null or error message
	 */
	public synchronized String addGroupIntoParentGroup(String groupName, String parentGroupName)
			throws NoSuchGroupException {
		if(!this.subGroupRelationEditable){
			return "Can not edit the group-subGroup relation when the GroupProvider isEnableEdit() method return false";
		}

		
		BaseGroup subGroup = getBaseGroup(groupName);
		BaseGroup parentGrp = getBaseGroup(parentGroupName);

		Vector parentGroupNames = subGroup.getParentGroupNames();
		Vector subgroupNames = parentGrp.getSubGroupNames();
		
		// check the relation from both the sub group and the parent group side
		if (parentGroupNames.contains(parentGroupName)) {
			return JSvrResource.getMessage("SECURITY_ERR_70_HAVE_PARENTGROUP",new String[]{groupName, parentGroupName});
		}
		if (subgroupNames.contains(groupName)) {
			return JSvrResource.getMessage("SECURITY_ERR_71_HAVE_SUBGROUP",new String[]{parentGroupName, groupName});
		}
		
		try {
			groupProvider.addSubGroup(realmName, parentGroupName, groupName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04016",new String[]{groupName, parentGroupName});
		} catch (GroupExistsException e) {
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_M_04028",new String[]{parentGroupName, groupName});
		}

		// for other things after the provider is updated: addRelation()
		securityListener.addRelation(realmName, parentGroupName, 3, groupName,
				3);

		
		return null;
	} // end addGroupIntoParentGroup()

	/**
	 * Returns a list of all the groups that exist for the current realm.
	 * 
	 * @return an Enumeration of Group objects
	 */
	public Enumeration getAllGroups() {
		Group[] resultGroups = cachedSecurityData.getAllGroups();

		// Change Group[] to Enumeration
		Vector resultVector = new Vector();
		// The result is copied into a new Vector, so callers cannot change the cached array
		// through the Enumeration.
		for (int i = 0; i < resultGroups.length; i++) {
			resultVector.add(resultGroups[i]);
		}
		return resultVector.elements();
	}

	/**
	 * Returns a list of all the group names that exist for the current realm.
	 * 
	 * @return an Enumeration of group names
	 */
	public Enumeration getAllGroupNames() {
		Group[] resultGroups = cachedSecurityData.getAllGroups();

		// Change Group[] to Enumeration
		Vector resultVector = new Vector();
		for (int i = 0; i < resultGroups.length; i++) {
			resultVector.add(resultGroups[i].getName());
		}
		return resultVector.elements();
	}

} // end class
