/*
 * Reads and writes per-role permissions on one resource, identified by an object name plus an
 * object type. Two tables work together: AclsWithResourceTable maps the resource to an ACL ID, and
 * AclEntryTable holds that ACL's entries, each with a principal name, a principal type and a
 * permission code. Setting a permission creates the ACL record on demand, then adds or updates the
 * role's entry. A null permission string deletes that entry instead. clearPermissions removes
 * every entry of the ACL and then the ACL record itself.
 */
package jet.server.jrc.security.custom.db.role;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.db.security2.AclEntryRecord;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclsWithResourceRecord;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class RolePermissionProviderDBImpl implements RolePermissionProvider {

	/**
	 * Returns null when the resource has no ACL. Otherwise it maps each role-type entry's
	 * principal name to its permission string, converted from the stored code. Entries of other
	 * principal types are skipped, so an ACL holding no role entries yields an empty table.
	 */
	@Override
	public Hashtable getRolePermissions(String env, String objectName,
			int objectType) throws JRCustomerException {
		if (env == null || env.length() == 0) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
		if (db == null) {
			throw new JRCustomerException(630044,
					new String[] { env }, null);
		}

		if (objectName == null) {
			throw new JRCustomerException(630045);
		}

		AclsWithResourceTable aclResource = db.getAclsWithResourceTable();
		AclEntryTable aclEntryTable = db.getAclEntryTable();
		// A negative ID is how the lookup signals that no ACL is recorded for this name and type.
		int aclID = aclResource.getRecordIDByResourcePath(objectName,
				objectType);
		if (aclID < 0) {
			return null;
		}
		Hashtable accessList = new Hashtable();
		// principal type 2 marks role entries
		byte principalType = 2;
		Vector roleRecords = aclEntryTable.getAclEntryRecords(aclID);
		for (int i = 0; i < roleRecords.size(); i++) {
			AclEntryRecord record = (AclEntryRecord) roleRecords.elementAt(i);
			String principalName = record.getPrincipalName();
			byte tmpPrincipal = record.getPrincipalType();
			if (tmpPrincipal == principalType) {
				// If two role entries share a principal name, the later one in the vector
				// overwrites the earlier one in the Hashtable.
				accessList.put(principalName, SecurityUtil
						.getStringFromPermissionCode(record.getPermissions()));
			}
		}
		return accessList;
	}

	@Override
	public void setRolePermissions(String env, String roleName,
			String objectName, int objectType, String permissions)
			throws NoSuchRoleException, JRCustomerException {
		if (env == null || env.length() == 0) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
		if (db == null) {
			throw new JRCustomerException(630044,
					new String[] { env }, null);
		}

		if (roleName == null || roleName.length() == 0) {
			throw new JRCustomerException(630055);
		}

		AclsWithResourceTable aclResource = db.getAclsWithResourceTable();
		AclEntryTable aclEntryTable = db.getAclEntryTable();
		// The ACL name is computed up front but is used only when a new ACL record has to be added
		// below.
		String aclName = SecurityUtil.createAclName(objectName, objectType);
		byte principalType = 2;
		boolean isCreateNew = false;
		boolean isAddNewRole = false;
		// As the code sets them, isCreateNew is true when the ACL already exists, and isAddNewRole
		// is true when this role already has an entry in it.
		int aclID = aclResource.getRecordIDByResourcePath(objectName,
				objectType);
		if (aclID >= 0) {
			isCreateNew = true;
			if (aclEntryTable.getAclEntryRecord(aclID, roleName,
					principalType, true) != null) {
				isAddNewRole = true;
			}
		}
		// a null permission string removes an existing entry
		if (permissions == null && isAddNewRole) {
			if (roleName == null) {
				if (!aclEntryTable.deleteRecord(aclID)) {
					throw new JRCustomerException(630066);
				}
				if (!aclResource.deleteRecord(objectName, objectType)) {
					throw new JRCustomerException(630079);
				}
			} else {
				// Only this role's entry is removed. The ACL record stays even if no other entries
				// remain; clearPermissions is what removes both.
				if (!aclEntryTable.deleteRecord(aclID, roleName,
						principalType)) {
					throw new JRCustomerException(630065,
							new String[] { "JAclEntry[" + roleName
									+ ":" + principalType + "]" }, null);
				}
			}
			return;
		}
		// With no permissions and no existing entry there is nothing to delete, so the method
		// returns without creating an ACL.
		if (permissions == null)
			return;
		int privileges = 0;
		// The string is parsed before any table is written, so a string that cannot be parsed
		// leaves both tables unchanged.
		try {
			privileges = SecurityUtil.getPermissionCodeFromString(permissions);
		} catch (NumberFormatException e) {
			throw new JRCustomerException(630068,
					new String[] { permissions }, null);
		}
		// When no ACL exists yet, one is added with creator "System" and the current time. The new
		// record's ID replaces the negative lookup result for the entry insert.
		if (!isCreateNew) {
			AclsWithResourceRecord aclNew = aclResource.addRecord(objectName,
					objectType, aclName, "System", new Date(System
							.currentTimeMillis()));
			if (aclNew == null) {
				throw new JRCustomerException(630066);
			}
			aclID = aclNew.getAclID();
		}

		// A role without an entry gets a new record with the positive flag set. An existing entry
		// has its positive permissions overwritten with the new code.
		if (!isAddNewRole) {
			if (aclEntryTable.addRecord(aclID, principalType, roleName,
					true, privileges) == null) {
				throw new JRCustomerException(630067);
			}

		} else {
			if (!aclEntryTable.updatePosPermissions(aclID, roleName,
					principalType, privileges)) {
				throw new JRCustomerException(630067);
			}
		}
	}

	@Override
	public boolean isEnableEdit() {
		return true;
	}

	/**
	 * Unlike the other methods, this one does not check objectName. A resource with no ACL is a
	 * silent no-op. Entries are deleted before the ACL record, and if deleting the entries reports
	 * failure the ACL record is kept.
	 */
	public void clearPermissions(String env, String objectName, int objectType)
			throws JRCustomerException {
		if (env == null || env.length() == 0) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
		if (db == null) {
			throw new JRCustomerException(630044,
					new String[] { env }, null);
		}

		AclsWithResourceTable aclResource = db.getAclsWithResourceTable();
		AclEntryTable aclEntryTable = db.getAclEntryTable();
		int aclID = aclResource.getRecordIDByResourcePath(objectName,
				objectType);
		if (aclID < 0) {
			return;
		}
		if (aclEntryTable.deleteRecord(aclID)) {
			if (!aclResource.deleteRecord(objectName, objectType)) {
				throw new JRCustomerException(630066);
			}
		} else {
			throw new JRCustomerException(630066);
		}
	}

}
