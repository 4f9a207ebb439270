/*
 * Declares how user-role links are added and removed, either per user, per role or per pair. They
 * are read back as the users of a role, as a count of a user's roles, as a single pair, or as
 * every row in an array of Hashtable.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's UserProfileTable, as its implementations (UserProfileTableImpl) hold it and its callers use it.
 */
public interface UserProfileTable extends Table
{
	public UserProfileRecord addRecord(String userName, String roleName);

	/**
	 * Keyed by user name alone, with no role.
	 */
	public boolean deleteRecord(String userName);

	public Vector getSubUsers(String roleName);

	public int getParentRolesCount(String userName);

	public boolean deleteRecord(String userName, String roleName);

	public boolean deleteRecordByRoleName(String roleName);

	public UserProfileRecord getRecord(String userName, String roleName);

	public Hashtable[] getAllRecords();
}
