/*
 * Declares how group nesting rows are added and removed, either by parent, by child or by exact
 * pair. They are read back as the sub groups of one parent, as a single pair, or as every row in
 * an array of Hashtable.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's GroupProfileTable, as its implementations (GroupProfileTableImpl) hold it and its callers use it.
 */
public interface GroupProfileTable extends Table
{
	public GroupProfileRecord addRecord(String groupName, String subgroupName);

	public boolean deleteRecordBySubGroupName(String subGroupName);

	public boolean deleteRecordByGroupName(String groupName);

	public boolean deleteRecord(String groupName, String subGroupName);

	public Vector getSubGroups(String parentName);

	public GroupProfileRecord getRecord(String groupName, String subGroupName);

	public Hashtable[] getAllRecords();
}
