/*
 * Stores a group principal as named fields: name, admin flag, source name, and string lists of
 * users, roles, parent groups and sub groups, with list edits delegated to AclTools. The source
 * type is an int kept beside the stored source name: setSourceType writes both, and afterInit
 * recomputes the int from the name. A group filled in from field values therefore regains its type
 * after initialization. getName and the name-list getters are aliases of the matching group
 * getters. equalsTo compares every field, and clone copies every field into a fresh group.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseGroup;

/**
 * A group principal with its users, roles, parent groups and sub groups.
 */
public class JetGroup extends JetPrincipal implements
		BaseGroup {
	private JetString groupName;
	private JetString sourceName;
	private JetVector users;
	private JetVector roles;
	private JetVector parentGroups;
	private JetVector subGroups;

	/**
	 * Stored under the field name "IsReportAdminGroup", as listed in indexMap.
	 */
	private JetBoolean adminGroup;

	/**
	 * Stays -1 until setSourceType or afterInit assigns it; it is not a named field, so only
	 * sourceName carries it through storage.
	 */
	private int sourceType = -1;

	public JetGroup() {
		initFields();
	}

	public String getGroupName() {
		return this.groupName.get();
	}

	public void setGroupName(String name) {
		this.groupName.set(name);
	}

	public boolean isAdminGroup() {
		return this.adminGroup.get();
	}

	public void setAdminGroup(boolean isAdmin) {
		this.adminGroup.set(isAdmin);
	}

	public Vector getUsers() {
		return this.users.get();
	}

	public void setUsers(Vector v) {
		// The list setters go through AclTools.setStrings rather than setting the JetVector
		// directly.
		AclTools.setStrings(this.users, v);
	}

	public Vector getRoles() {
		return this.roles.get();
	}

	public void setRoles(Vector v) {
		AclTools.setStrings(this.roles, v);
	}

	public Vector getParentGroups() {
		return this.parentGroups.get();
	}

	public void setParentGroups(Vector v) {
		AclTools.setStrings(this.parentGroups, v);
	}

	public Vector getSubGroups() {
		return this.subGroups.get();
	}

	public void setSubGroups(Vector v) {
		AclTools.setStrings(this.subGroups, v);
	}

	public String getName() {
		return getGroupName();
	}

	public void setName(String name) {
		setGroupName(name);
	}

	/**
	 * Only another JetGroup can be equal; lists are compared by their string form, so order
	 * matters and [a, b] differs from [b, a].
	 */
	public boolean equalsTo(JetPrincipal p) {
		if (!(p instanceof JetGroup)) {
			return false;
		}
		JetGroup ji = (JetGroup) p;
		if ((isAdminGroup() != ji.isAdminGroup())
				|| (getSourceType() != ji.getSourceType())
				|| (!getGroupName().equals(ji.getGroupName()))
				|| (!getUsers().toString().equals(ji.getUsers().toString()))
				|| (!getRoles().toString().equals(ji.getRoles().toString()))
				|| (!getParentGroups().toString().equals(
						ji.getParentGroups().toString()))
				|| (!getSubGroups().toString().equals(
						ji.getSubGroups().toString()))) {
			return false;
		}
		return true;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
		// sourceName is derived from the int by the inherited getSourceName, keeping the two in
		// step.
		this.sourceName.set(getSourceName(sourceType));
	}

	public Vector getRoleNames() {
		return getRoles();
	}

	public boolean isFromServer() {
		// Only source type 1 counts as coming from the server; the initial -1 does not.
		return getSourceType() == 1;
	}

	public Vector getParentGroupNames() {
		return getParentGroups();
	}

	public Vector getUserNames() {
		return getUsers();
	}

	public Vector getSubGroupNames() {
		return getSubGroups();
	}

	/**
	 * Membership checks, additions and removals on each list, along with the counts, are all
	 * delegated to AclTools on the backing JetVector.
	 */
	public boolean isHaveRole(String role) {
		return AclTools.isHaveString(this.roles, role);
	}

	public void addRole(String role) {
		AclTools.addString(this.roles, role);
	}

	public void removeRole(String role) {
		AclTools.removeString(this.roles, role);
	}

	public int getRolesCount() {
		return AclTools.getLength(this.roles);
	}

	public boolean isHaveParentGroup(String parent) {
		return AclTools.isHaveString(this.parentGroups, parent);
	}

	public void addParentGroup(String parent) {
		AclTools.addString(this.parentGroups, parent);
	}

	public void removeParentGroup(String parent) {
		AclTools.removeString(this.parentGroups, parent);
	}

	public int getParentGroupsCount() {
		return AclTools.getLength(this.parentGroups);
	}

	public void addUser(String user) {
		AclTools.addString(this.users, user);
	}

	public void removeUser(String user) {
		AclTools.removeString(this.users, user);
	}

	public boolean isHaveUser(String user) {
		return AclTools.isHaveString(this.users, user);
	}

	public int getUsersCount() {
		return AclTools.getLength(this.users);
	}

	public void addSubGroup(String subGroup) {
		AclTools.addString(this.subGroups, subGroup);
	}

	public void removeSubGroup(String subGroup) {
		AclTools.removeString(this.subGroups, subGroup);
	}

	public boolean isHaveSubGroup(String subGroup) {
		return AclTools.isHaveString(this.subGroups, subGroup);
	}

	public int getSubGroupsCount() {
		return AclTools.getLength(this.subGroups);
	}

	public String getInstancePrefix() {
		return "Group";
	}

	public void afterInit() {
		// source name -> source type
		super.afterInit();
		// super.afterInit runs first, then the int type is rebuilt from the stored source name;
		// without this, a loaded group would keep type -1.
		this.sourceType = getSourceType(this.sourceName.get());
	}

	/**
	 * setSourceType also sets sourceName on the copy, and the list setters pass the lists through
	 * AclTools.setStrings.
	 */
	public Object clone() {
		JetGroup o = new JetGroup();
		o.setGroupName(getGroupName());
		o.setAdminGroup(isAdminGroup());
		o.setSourceType(getSourceType());
		o.setUsers(getUsers());
		o.setRoles(getRoles());
		o.setParentGroups(getParentGroups());
		o.setSubGroups(getSubGroups());
		return o;
	}

	public JetGroup copy() {
		return (JetGroup) clone();
	}

	/**
	 * Maps the seven field names to indexes 0 to 6; the map is static and shared by all groups.
	 */
	private static final HashMap indexMap = new HashMap(7);
	static {
		int i = 0;
		indexMap.put("IsReportAdminGroup", new Integer(i++));
		indexMap.put("Roles", new Integer(i++));
		indexMap.put("SubGroups", new Integer(i++));
		indexMap.put("ParentGroups", new Integer(i++));
		indexMap.put("GroupName", new Integer(i++));
		indexMap.put("Users", new Integer(i++));
		indexMap.put("SourceName", new Integer(i++));
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}

	/**
	 * The field names used here match the keys of indexMap.
	 */
	private void initFields() {
		this.groupName = new JetString(this, "GroupName");
		this.sourceName = new JetString(this, "SourceName");
		this.users = new JetVector(this, "Users");
		this.roles = new JetVector(this, "Roles");
		this.parentGroups = new JetVector(this, "ParentGroups");
		this.subGroups = new JetVector(this, "SubGroups");
		this.adminGroup = new JetBoolean(this, "IsReportAdminGroup");
	}

}
