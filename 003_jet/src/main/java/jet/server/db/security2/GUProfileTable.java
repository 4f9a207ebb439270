/*
 * Declares how group-user links are added and removed, either per pair or per whole group. They
 * are read back as the users of one group, as a single pair, or as every row in an array of
 * Hashtable.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's GUProfileTable, as its implementations (GUProfileTableImpl) hold it and its callers use it.
 */
public interface GUProfileTable extends Table
{
	public GUProfileRecord addRecord(String groupName, String userName);

	public boolean deleteRecordByGroupName(String groupName);

	public boolean deleteRecord(String groupName, String userName);

	public Vector getUserNamesByGroup(String groupName);

	public GUProfileRecord getRecord(String groupName, String userName);

	public Hashtable[] getAllRecords();
}
