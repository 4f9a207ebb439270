/*
 * Declares the storage operations on ACL entries, each keyed by ACL id, principal name and type,
 * and a positive flag. Rows can be reached per ACL, per principal across all ACLs, or by entry id.
 * Deletes and updates report their outcome as a boolean.
 */
package jet.server.db.security2;

import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's AclEntryTable, as its implementations (AclEntryTableImpl) hold it and its callers use it.
 */
public interface AclEntryTable extends Table
{
	public AclEntryRecord addRecord(int aclID, byte principalType, String principalName, boolean isPositive, int permissions);

	/**
	 * Keyed by the ACL id alone, with no principal filter, unlike the two overloads that follow.
	 */
	public boolean deleteRecord(int aclID);

	public boolean deleteRecord(int aclID, String principalName, byte principalType);

	public boolean deleteRecord(int aclID, String principalName, byte principalType, boolean isPositive);

	public Vector getAclEntryRecords(int aclID);

	public AclEntryRecord getAclEntryRecord(int aclID, String principalName, byte principalType, boolean isPositive);

	public boolean updatePosPermissions(int aclID, String principalName, byte principalType, int permissions);

	/**
	 * Keyed by principal alone, with no ACL id, so it is not limited to any one ACL.
	 */
	public boolean deleteRecord(String principalName, byte principalType);

	public Vector getAclEntryRecords(String principalName, byte principalType);

	public boolean updatePermissions(int entryID, int permissions);
}
