/*
 * Stores role-wide privileges that are not tied to any resource, in the extended ACL entry table.
 * The table holds one entry per principal name and principal type, and type 2 is used for roles.
 * Privilege names are turned into JPrivilege objects and combined into one int code by
 * PermissionUtil. Reading decodes the stored code back into privileges for every role entry.
 */
package jet.server.jrc.security.custom.db.role;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.JPrivilege;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.db.security2.ExtendAclEntryRecord;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.jrc.security.PermissionUtil;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class RolePrivilegeProviderDBImpl implements RolePrivilegeProvider {

	@Override
	public boolean isEnableEdit() {
		return true;
	}

	/**
	 * Returns null when the table gives back no vector at all. Otherwise it returns a table from
	 * role name to decoded privileges, which is empty when the vector is empty. A repeated role
	 * name keeps the last entry.
	 */
	@Override
	public Hashtable getRolePrivileges(String env)
			throws JRCustomerException {
		if (env == null || env.length() == 0) {

			throw new JRCustomerException(630043);
		}
		SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
		if (db == null) {
			throw new JRCustomerException(630044,
					new String[] { env }, null);
		}
		Hashtable roleList = null;
		byte principalType = 2;
		ExtendAclEntryTable aclTable = db.getExAclEntrTable();
		Vector roleMap = aclTable.getExtendAclEntryRecordsByPrincipaltype(principalType);
		if (roleMap != null) {
		    roleList = new Hashtable();
    		for (int i = 0; i < roleMap.size(); i++) {
    			ExtendAclEntryRecord aclentry = ((ExtendAclEntryRecord) roleMap.elementAt(i));
    		    roleList.put(aclentry.getPrincipalName(), 
    		            PermissionUtil.getPrivilegesFromPrivilegesCode(aclentry.getPermissions()));
    		}
		}
		return roleList;
	}

	@Override
	public void setRolePrivileges(String env, String roleName,
			String[] roleFunctions) throws NoSuchRoleException,
			JRCustomerException {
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
		ExtendAclEntryTable exTable = db.getExAclEntrTable();
		boolean isInsert = false;
		byte principalType = 2;
		// isInsert ends up true when the role already has an entry, and it selects between the
		// update and the add paths below.
		if (exTable.getExtendAclEntryRecord(roleName, principalType) != null) {
			isInsert = true;
		}
		// no privileges given for an existing entry: remove the entry
		if((roleFunctions == null || roleFunctions.length==0) && isInsert){
			if (!exTable.deleteRecord(roleName, principalType)) {
				throw new JRCustomerException(630065,new String[]{"JAclEntry["+roleName+":"+principalType+"]"}, null);
			}
			return;
		}
		// Names that turnStringToPrivilege cannot map to a privilege are skipped without error.
		// For example, {"P1", "unknown"} yields a code holding only P1's privilege. A null or
		// empty list for a role with no entry falls through with code 0 and adds a record with
		// code 0.
		int privileges = 0;
		if (roleFunctions != null) {
			for(int i=0; i < roleFunctions.length; i++){
				JPrivilege pri = PermissionUtil.turnStringToPrivilege(roleFunctions[i]);
				if(pri != null){
					privileges = PermissionUtil.addPrivilegeToCode(privileges, pri);
				}
			}
		}
		// An existing entry has its permission code overwritten. Otherwise a new entry is added.
		// Both paths report a failure with the same error.
		if (isInsert) {
			if (!exTable.updatePermissions(roleName, principalType,privileges)) {
				throw new JRCustomerException(630067);
			}
		} else {
			if (exTable.addRecord(roleName, principalType, privileges) == null) {
				throw new JRCustomerException(630067);
			}
		}
		return;
	}

}
