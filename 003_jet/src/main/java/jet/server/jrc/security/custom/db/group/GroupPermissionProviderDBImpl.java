/*
 * Reads and writes the per-resource permissions of groups kept in a repository's security
 * database. Every method first resolves the repository key to its SecurityDBBasic. It then works
 * on two tables: the ACL-with-resource table, which maps a resource path and type to an ACL id,
 * and the ACL entry table, which holds entries per principal under that id. Permissions are
 * strings at the interface and int codes in the tables, converted both ways through SecurityUtil.
 */
package jet.server.jrc.security.custom.db.group;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.db.security2.AclEntryRecord;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclsWithResourceRecord;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class GroupPermissionProviderDBImpl implements GroupPermissionProvider {

	public GroupPermissionProviderDBImpl() {
	}

	/**
	 * Returns null when the resource has no ACL record, and otherwise a table from group name to
	 * permission string built from that ACL's entries. Entries of other principal types are
	 * skipped, so an ACL holding only non-group entries yields an empty table. If two group
	 * entries share a name, the later one in the vector overwrites the earlier.
	 */
	public Hashtable getGroupPermissions(String repositoryKey, String resourcePath, int resourceType)
			throws JRCustomerException {
		if ((repositoryKey == null) || (repositoryKey.length() == 0)) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic securityDBBasic = SecurityDBEnv.getSecurityDBBasic(repositoryKey);
		if (securityDBBasic == null) {
			throw new JRCustomerException(630044, (new String[] { repositoryKey }), null);
		}
		if (resourcePath == null) {
			throw new JRCustomerException(630045);
		}
		AclsWithResourceTable aclsWithResourceTable = securityDBBasic.getAclsWithResourceTable();
		AclEntryTable aclEntryTable = securityDBBasic.getAclEntryTable();
		int aclID = aclsWithResourceTable.getRecordIDByResourcePath(resourcePath, resourceType);
		if (aclID < 0) {
			return null;
		}
		Hashtable permissions = new Hashtable();
		Vector vector = aclEntryTable.getAclEntryRecords(aclID);
		for (int j = 0; j < vector.size(); j++) {
			AclEntryRecord aclEntryRecord = (AclEntryRecord) vector.elementAt(j);
			String principalName = aclEntryRecord.getPrincipalName();
			// principal type 3 marks group entries
			if (aclEntryRecord.getPrincipalType() == 3) {
				int permissionIntCode = aclEntryRecord.getPermissions();
				String permissionCode = SecurityUtil.getStringFromPermissionCode(permissionIntCode);
				permissions.put(principalName, permissionCode);
			}
		}
		return permissions;
	}

	/**
	 * A null permission removes the group's entry. Any other value is parsed to a code that either
	 * updates the existing entry or is added as a new one, creating the resource's ACL record
	 * first if the resource has none.
	 */
	public void setGroupPermissions(String repositoryKey, String groupName, String resourcePath, int resourceType, String permission)
			throws NoSuchGroupException, JRCustomerException {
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
		AclsWithResourceTable aclsWithResourceTable = securityDBBasic.getAclsWithResourceTable();
		AclEntryTable aclEntryTable = securityDBBasic.getAclEntryTable();
		String entity = "JAclEntry";
		String resourceName = SecurityUtil.createAclName(resourcePath, resourceType);
		int principalType = 3;
		boolean hasRecords = false;
		boolean privilegesExist = false;
		// hasRecords tracks whether the resource already has an ACL id, and privilegesExist
		// whether this group already has an entry under it; both steer the add-or-update choice
		// below.
		int aclID = aclsWithResourceTable.getRecordIDByResourcePath(resourcePath, resourceType);
		if (aclID >= 0) {
			hasRecords = true;
			AclEntryRecord aclEntryRecord = aclEntryTable.getAclEntryRecord(aclID, groupName, (byte) principalType, true);
			if (aclEntryRecord != null) {
				privilegesExist = true;
			}
		}
		// When permission is null and the group has no entry, this branch is skipped and there is
		// nothing to remove.
		if ((permission == null) && privilegesExist) {
			if (groupName == null) {
				if (aclEntryTable.deleteRecord(aclID) == false)
					throw new JRCustomerException(630066);
				if (aclsWithResourceTable.deleteRecord(resourcePath, resourceType) == false)
					throw new JRCustomerException(630066);
			} else if (aclEntryTable.deleteRecord(aclID, groupName, (byte) principalType) == false)
				throw new JRCustomerException(630065, (new String[] { (new StringBuilder(String.valueOf(entity))).append("[").append(groupName).append(":")
						.append(principalType).append("]").toString() }), null);
			return;
		}
		if (permission == null)
			return;
		int permissionCode = 0;
		// Parsing comes before any insert, so an unreadable permission string is rejected with
		// 630068 before an empty ACL record can be created for the resource.
		try {
			permissionCode = SecurityUtil.getPermissionCodeFromString(permission);
		} catch (NumberFormatException nfe) {
			throw new JRCustomerException(630068, (new String[] { permission }), null);
		}
		// A new ACL record is owned by "System", stamped with the current time and named by
		// SecurityUtil.createAclName. Its id replaces the negative lookup result so the entry
		// below can attach to it.
		if (!hasRecords) {
			AclsWithResourceRecord aclsWithResourceRecord = aclsWithResourceTable.addRecord(resourcePath, resourceType, resourceName, "System",
					new Date(System.currentTimeMillis()));
			if (aclsWithResourceRecord == null)
				throw new JRCustomerException(630067);
			aclID = aclsWithResourceRecord.getAclID();
		}
		if (!privilegesExist) {
			if (aclEntryTable.addRecord(aclID, (byte) principalType, groupName, true, permissionCode) == null)
				throw new JRCustomerException(630067);
		} else if (!aclEntryTable.updatePosPermissions(aclID, groupName, (byte) principalType, permissionCode))
			throw new JRCustomerException(630067);
	}

	public boolean isEnableEdit() {
		return true;
	}

	/**
	 * Removes every entry of the resource's ACL and then the ACL record itself; a resource with no
	 * ACL returns without change. The entries go first, and if their deletion reports failure the
	 * ACL record is left in place and 630066 is thrown.
	 */
	public void clearPermissions(String repositoryKey, String resourcePath, int resourceType) throws JRCustomerException {
		if ((repositoryKey == null) || (repositoryKey.length() == 0)) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic securityDBBasic = SecurityDBEnv.getSecurityDBBasic(repositoryKey);
		if (securityDBBasic == null) {
			throw new JRCustomerException(630044, (new String[] { repositoryKey }), null);
		}
		AclsWithResourceTable aclsWithResourceTable = securityDBBasic.getAclsWithResourceTable();
		AclEntryTable aclEntryTable = securityDBBasic.getAclEntryTable();
		int aclID = aclsWithResourceTable.getRecordIDByResourcePath(resourcePath, resourceType);
		if (aclID < 0)
			return;
		if (aclEntryTable.deleteRecord(aclID)) {
			if (!aclsWithResourceTable.deleteRecord(resourcePath, resourceType))
				throw new JRCustomerException(630066);
		} else {
			throw new JRCustomerException(630066);
		}
	}
}
