/*
 * Declares how role nesting rows are added and removed, either by sub role, by parent role or by
 * pair. They are read back as the sub roles of one role, as a count of parents, as a single pair,
 * or as every row in an array of Hashtable.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's RoleProfileTable, as its implementations (RoleProfileTableImpl) hold it and its callers use it.
 */
public interface RoleProfileTable extends Table
{
	public RoleProfileRecord addRecord(String role, String subRole);

	/**
	 * Takes only the sub role, while deleteRecordByRoleName takes the parent.
	 */
	public boolean deleteRecord(String subRole);

	public boolean deleteRecordByRoleName(String role);

	public boolean deleteRecord(String role, String subRole);

	public Vector getSubRoles(String role);

	public int getParentRolesCount(String subRole);

	public RoleProfileRecord getRecord(String role, String subRole);

	public Hashtable[] getAllRecords();
}
