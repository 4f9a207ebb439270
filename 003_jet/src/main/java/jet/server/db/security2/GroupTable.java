/*
 * Declares how groups are added, deleted and looked up by name. Groups can be listed either as
 * records or as names, both in a Vector.
 */
package jet.server.db.security2;

import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's GroupTable, as its implementations (GroupTableImpl) hold it and its callers use it.
 */
public interface GroupTable extends Table
{
	public GroupRecord addRecord(String name, boolean buildin, String description, int type);

	public boolean deleteGroup(String groupName);

	public GroupRecord getGroup(String groupName);

	public Vector getAllGroups();

	public Vector getAllGroupsName();
}
