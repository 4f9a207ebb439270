/*
 * Declares how role-group links are added and removed, either per pair, per role or per group.
 * They are read back as the groups of one role, as a single pair, or as every row in an array of
 * Hashtable.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's RGProfileTable, as its implementations (RGProfileTableImpl) hold it and its callers use it.
 */
public interface RGProfileTable extends Table
{
	public RGProfileRecord addRecord(String roleName, String groupName);

	public boolean deleteRecordByGroupName(String groupName);

	public boolean deleteRecordByRoleName(String roleName);

	public boolean deleteRecord(String roleName, String groupName);

	public Vector getGroupNamesByRole(String roleName);

	public RGProfileRecord getRecord(String roleName, String groupName);

	public Hashtable[] getAllRecords();
}
