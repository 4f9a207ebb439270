/*
 * Manages groups and the parent-to-subgroup links between them in a repository's security
 * database. Each method resolves the repository key to its SecurityDBBasic and rejects missing
 * keys or group names before touching any table. The group table holds one record per group name
 * with a description and a type, and the group profile table holds parent and subgroup pairs.
 * Lookups by name come before each change. As a result, operations on unknown groups fail with
 * NoSuchGroupException, and adding a name already present fails with GroupExistsException.
 */
package jet.server.jrc.security.custom.db.group;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.GroupProfileTable;
import jet.server.db.security2.GroupRecord;
import jet.server.db.security2.GroupTable;
import jet.server.db.security2.RGProfileTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

public class GroupProviderDBImpl implements GroupProvider {

	public GroupProviderDBImpl() {
	}

	/**
	 * Copies only the names out of the group records, in the order the group table returns them;
	 * no groups gives an empty iterator.
	 */
	public Iterator getAllGroups(String repositoryKey) throws JRCustomerException {
		if ((repositoryKey == null) || (repositoryKey.length() == 0)) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic securityDBBasic = SecurityDBEnv.getSecurityDBBasic(repositoryKey);
		if (securityDBBasic == null) {
			throw new JRCustomerException(630044, (new String[] { repositoryKey }), null);
		}
		java.util.Vector recordList = securityDBBasic.getGroupTable().getAllGroups();
		java.util.Vector <String> groupList = new Vector<String>();
		for (int i = 0; i < recordList.size(); i++)
			groupList.add(((GroupRecord) recordList.elementAt(i)).getName());

		return groupList.iterator();
	}

	/**
	 * Builds the properties from the stored record. group_name echoes the argument and
	 * group_description comes from the record. The TAG_GROUP_DB_TYPE entry is the string "true"
	 * when the record's type is 1 and "false" for any other type.
	 */
	public Properties getGroupProperties(String repositoryKey, String groupName) throws NoSuchGroupException, JRCustomerException {
		java.util.Properties props = null;
		if ((repositoryKey == null) || (repositoryKey.length() == 0)) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic securityDBBasic = SecurityDBEnv.getSecurityDBBasic(repositoryKey);
		if (securityDBBasic == null) {
			throw new JRCustomerException(630044, (new String[] { repositoryKey }), null);
		}
		if ((groupName == null) || (groupName.length() == 0)) {
			throw new JRCustomerException(630069);
		}
		GroupRecord groupRecord = securityDBBasic.getGroupTable().getGroup(groupName);
		if (groupRecord == null) {
			throw new NoSuchGroupException(630001, (new String[] { groupName }), null);
		}
		props = new Properties();
		props.setProperty("group_name", groupName);
		props.setProperty("group_description", groupRecord.getDescription());
		String groupType = "false";
		if (groupRecord.getType() == 1)
			groupType = "true";
		props.put(TAG_GROUP_DB_TYPE, groupType);
		return props;
	}

	/**
	 * The parent must exist in the group table; the result is whatever the group profile table
	 * lists under that name.
	 */
	public Iterator getSubGroups(String repositoryKey, String groupName) throws NoSuchGroupException, JRCustomerException {
		if ((repositoryKey == null) || (repositoryKey.length() == 0)) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic securityDBBasic = SecurityDBEnv.getSecurityDBBasic(repositoryKey);
		if (securityDBBasic == null) {
			throw new JRCustomerException(630044, (new String[] { repositoryKey }), null);
		}
		if ((groupName == null) || (groupName.length() == 0)) {
			throw new JRCustomerException(630069);
		}
		GroupTable grouptableDB = securityDBBasic.getGroupTable();
		GroupProfileTable groupprofiletableDB = securityDBBasic.getGroupProfileTable();
		GroupRecord grouprecordDB = grouptableDB.getGroup(groupName);
		if (grouprecordDB == null) {
			throw new NoSuchGroupException(630001, (new String[] { groupName }), null);
		}
		Iterator item = null;
		Vector subGroupList = groupprofiletableDB.getSubGroups(groupName);
		item = subGroupList.iterator();
		return item;
	}

	/**
	 * Requires a non-empty group_name. group_description defaults to an empty string, and new
	 * groups are never marked protected.
	 */
	public void addGroup(String repositoryKey, Properties properties) throws GroupExistsException, JRCustomerException {
		if ((repositoryKey == null) || (repositoryKey.length() == 0)) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic securityDBBasic = SecurityDBEnv.getSecurityDBBasic(repositoryKey);
		if (securityDBBasic == null) {
			throw new JRCustomerException(630044, (new String[] { repositoryKey }), null);
		}
		if ((properties == null) || (properties.size() == 0)) {
			throw new JRCustomerException(630078);
		}
		String role_name = properties.getProperty("group_name");
		if ((role_name == null) || (role_name.length() == 0)) {
			throw new JRCustomerException(630069);
		}
		GroupTable grouptableDB = securityDBBasic.getGroupTable();
		// The existence check runs before the insert, and an insert that still returns null is
		// reported with 630077.
		GroupRecord grouprecordDB = grouptableDB.getGroup(role_name);
		if (grouprecordDB != null) {
			throw new GroupExistsException(630042, (new String[] { role_name }), null);
		}
		String description = properties.getProperty("group_description", "");
		boolean isProtected = false;
		int groupType = 0;
		// The type is read as an integer. "1" stores type 1, while a missing or non-numeric value
		// such as "true" makes parseInt throw; the error is then logged and the type stays 0.
		String strDBType = properties.getProperty(TAG_GROUP_DB_TYPE);
		try {
			groupType = Integer.parseInt(strDBType);
		} catch (NumberFormatException nfe) {
			ServiceLogger.logError(nfe, 3);
		}
		if (groupType == 1)
			groupType = 1;
		if (grouptableDB
				.addRecord(role_name, isProtected, description, groupType) == null) {
			String as[] = new String[1];
			as[0] = role_name;
			throw new JRCustomerException(630077, as, null);
		} else {
			return;
		}
	}

	/**
	 * Checks the group name before the repository key, so a call with both empty reports 630069.
	 */
	public void removeGroup(String repositoryKey, String groupName) throws NoSuchGroupException, JRCustomerException {
		if ((groupName == null) || groupName.length() == 0) {
			throw new JRCustomerException(630069);
		}
		if ((repositoryKey == null) || (repositoryKey.length() == 0)) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic securityDBBasic = SecurityDBEnv.getSecurityDBBasic(repositoryKey);
		if (securityDBBasic == null) {
			throw new JRCustomerException(630044, (new String[] { repositoryKey }), null);
		}
		GroupTable grouptableDB = securityDBBasic.getGroupTable();
		GroupProfileTable groupprofiletableDB = securityDBBasic.getGroupProfileTable();
		GUProfileTable guprofiletableDB = securityDBBasic.getGuProfileTable();
		RGProfileTable rgprofiletableDB = securityDBBasic.getRgProfileTable();
		AclEntryTable aclentryDB = securityDBBasic.getAclEntryTable();
		GroupRecord grouprecordDB = grouptableDB.getGroup(groupName);
		if (grouprecordDB == null) {
			throw new NoSuchGroupException(630001, (new String[] { groupName }), null);
		}
		// The group record is deleted before its links. Failure here stops with 630076 and leaves
		// everything in place. Failures in the cleanup below are only logged, so the group is
		// already gone even if some links remain.
		if (!grouptableDB.deleteGroup(groupName)) {
			throw new JRCustomerException(630076, (new String[] { groupName }), null);
		}
		// Both link directions are removed: pairs where the group is the parent and pairs where it
		// is the subgroup, with one log entry if either fails.
		boolean result1 = groupprofiletableDB.deleteRecordByGroupName(groupName);
		boolean result2 = groupprofiletableDB
				.deleteRecordBySubGroupName(groupName);
		if (!result1 || !result2) {
			ServiceLogger.logError(3630050, groupName, 3);
		}
		// Rows keyed by this group name are then cleared from the GU and RG profile tables.
		if (!guprofiletableDB.deleteRecordByGroupName(groupName)) {
			ServiceLogger.logError(3630051, groupName, 3);
		}
		if (!rgprofiletableDB.deleteRecordByGroupName(groupName)) {
			ServiceLogger.logError(3630052, groupName, 3);
		}
		// Only ACL entries of principal type 3 with this name are removed, leaving entries of
		// other principal types that share the name.
		if (!aclentryDB.deleteRecord(groupName, (byte) 3)) {
			ServiceLogger.logError(3630053, groupName, 3);
		}
	}

	/**
	 * Both groups must already exist. A link that is already present is only logged at debug level
	 * and counts as success, so repeating the call changes nothing.
	 */
	public void addSubGroup(String repositoryKey, String parentGroupName, String subGroupName) throws NoSuchGroupException, GroupExistsException,
			JRCustomerException {
		if ((repositoryKey == null) || (repositoryKey.length() == 0)) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic securityDBBasic = SecurityDBEnv.getSecurityDBBasic(repositoryKey);
		if (securityDBBasic == null) {
			throw new JRCustomerException(630044, (new String[] { repositoryKey }), null);
		}
		if ((parentGroupName == null) || (parentGroupName.length() == 0)) {
			throw new JRCustomerException(630069);
		}
		if ((subGroupName == null) || (subGroupName.length() == 0)) {
			throw new JRCustomerException(630069);
		}
		GroupTable grouptableDB = securityDBBasic.getGroupTable();
		GroupProfileTable groupprofiletableDB = securityDBBasic.getGroupProfileTable();
		GroupRecord recordtemp = grouptableDB.getGroup(parentGroupName);
		if (recordtemp == null) {
			throw new NoSuchGroupException(630001, (new String[] { parentGroupName }), null);
		}
		recordtemp = grouptableDB.getGroup(subGroupName);
		if (recordtemp == null) {
			throw new NoSuchGroupException(630001, (new String[] { subGroupName }), null);
		}
		if (groupprofiletableDB.getRecord(parentGroupName, subGroupName) != null) {
			ServiceLogger.logDebug(6630054, (new String[] { parentGroupName, subGroupName }), 6);
		} else {
			if (groupprofiletableDB.addRecord(parentGroupName, subGroupName) == null) {
				// Message arguments are ordered subgroup first, then parent.
				String as[] = new String[2];
				as[0] = subGroupName;
				as[1] = parentGroupName;
				throw new JRCustomerException(630075, as, null);
			}
		}
	}

	/**
	 * Unlike addSubGroup, a link that does not exist is an error: the delete returns false and
	 * 630074 is thrown with subgroup and parent as arguments.
	 */
	public void removeSubGroup(String repositoryKey, String parentGroupName, String subGroupName) throws NoSuchGroupException, JRCustomerException {
		if ((parentGroupName == null) || (parentGroupName.length() == 0)) {
			throw new JRCustomerException(630069);
		}
		if ((repositoryKey == null) || (repositoryKey.length() == 0)) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic securityDBBasic = SecurityDBEnv.getSecurityDBBasic(repositoryKey);
		if (securityDBBasic == null) {
			throw new JRCustomerException(630044, (new String[] { repositoryKey }), null);
		}
		if ((parentGroupName == null) || (parentGroupName.length() == 0)) {
			throw new JRCustomerException(630069);
		}
		if ((subGroupName == null) || (subGroupName.length() == 0)) {
			throw new JRCustomerException(630069);
		}
		GroupTable grouptableDB = securityDBBasic.getGroupTable();
		GroupProfileTable groupprofiletableDB = securityDBBasic.getGroupProfileTable();
		GroupRecord recordtemp = grouptableDB.getGroup(parentGroupName);
		if (recordtemp == null) {
			throw new NoSuchGroupException(630001, (new String[] { parentGroupName }), null);
		}
		recordtemp = grouptableDB.getGroup(subGroupName);
		if (recordtemp == null) {
			throw new NoSuchGroupException(630001, (new String[] { subGroupName }), null);
		}
		if (!groupprofiletableDB.deleteRecord(parentGroupName, subGroupName)) {
			String as[] = new String[2];
			as[0] = subGroupName;
			as[1] = parentGroupName;
			throw new JRCustomerException(630074, as, null);
		} else {
			return;
		}
	}

	public boolean isEnableEdit() {
		return true;
	}

	/**
	 * Property key shared by getGroupProperties, which writes "true" or "false" under it, and
	 * addGroup, which parses it as an integer type.
	 */
	public static String TAG_GROUP_DB_TYPE = "role_db_type";
}
