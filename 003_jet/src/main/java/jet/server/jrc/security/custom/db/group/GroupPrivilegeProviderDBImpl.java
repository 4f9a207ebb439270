/*
 * Stores one privilege code per group in the repository's extended ACL entry table, independent of
 * any resource. Privilege names arrive as strings, are mapped to JPrivilege values and folded into
 * an int code through PermissionUtil. They are turned back into privileges when read.
 */
package jet.server.jrc.security.custom.db.group;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.JPrivilege;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.db.security2.ExtendAclEntryRecord;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.jrc.security.PermissionUtil;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class GroupPrivilegeProviderDBImpl implements GroupPrivilegeProvider {

	public GroupPrivilegeProviderDBImpl() {
	}


	/**
	 * Returns null when the table hands back no vector, otherwise a table from each group's name
	 * to the privileges decoded from its stored code.
	 */
	public Hashtable getGroupPrivileges(String repositoryKey) throws JRCustomerException {
		if ((repositoryKey == null) || (repositoryKey.length() == 0)) {
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic securityDBBasic = SecurityDBEnv.getSecurityDBBasic(repositoryKey);
		if (securityDBBasic == null) {
			throw new JRCustomerException(630044, (new String[] { repositoryKey }), null);
		}
		Hashtable privileges = null;
		ExtendAclEntryTable exTable = securityDBBasic.getExAclEntrTable();
		Vector vector = exTable.getExtendAclEntryRecordsByPrincipaltype((byte) 3);
		if (vector != null) {
			privileges = new Hashtable();
			for (int i = 0; i < vector.size(); i++) {
				ExtendAclEntryRecord extendAclEntryRecord = (ExtendAclEntryRecord) vector.elementAt(i);
				privileges.put(extendAclEntryRecord.getPrincipalName(), PermissionUtil.getPrivilegesFromPrivilegesCode(extendAclEntryRecord
						.getPermissions()));
			}
		}
		return privileges;
	}

	public void setGroupPrivileges(String repositoryKey, String groupName, String privileges[]) throws NoSuchGroupException, JRCustomerException {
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
		ExtendAclEntryTable exTable = securityDBBasic.getExAclEntrTable();
		String entity = "JAclEntry";
		int nPrincipalType = 3;
		boolean privilegesExist = false;
		if (exTable.getExtendAclEntryRecord(groupName, (byte) nPrincipalType) != null)
			privilegesExist = true;
		// Only an empty request against an existing record deletes it. An empty request for a
		// group with no record falls to the else branch: the loop runs zero times, the code stays
		// 0 and a record with code 0 is added.
		if (((privileges == null) || (privileges.length == 0)) && privilegesExist) {
			if (!exTable.deleteRecord(groupName, (byte) nPrincipalType))
				throw new JRCustomerException(630065, (new String[] { entity + "[" + groupName + ":" + nPrincipalType + "]" }), null);
		} else {
			int permissionCode = 0;
			// Strings that PermissionUtil cannot map to a privilege are skipped, so a list holding
			// only such strings also ends up storing code 0.
			for (int i = 0; privileges != null && i < privileges.length; i++) {
				JPrivilege privilege = PermissionUtil.turnStringToPrivilege(privileges[i]);
				if (privilege == null)
					continue;
				permissionCode = PermissionUtil.addPrivilegeToCode(permissionCode, privilege);
			}

			// An existing record is overwritten with the new code rather than merged with the old
			// one.
			if (privilegesExist) {
				if (!exTable.updatePermissions(groupName, (byte) nPrincipalType, permissionCode))
					throw new JRCustomerException(630067);
			} else if (exTable.addRecord(groupName, (byte) nPrincipalType, permissionCode) == null)
				throw new JRCustomerException(630067);
		}
	}

	public boolean isEnableEdit() {
		return true;
	}
}
