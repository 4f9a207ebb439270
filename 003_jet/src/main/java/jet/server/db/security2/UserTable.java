/*
 * Declares how user accounts are added, deleted one at a time or all at once, and read by name or
 * listed as records or names.
 */
package jet.server.db.security2;

import java.util.Date;
import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's UserTable, as its implementations (UserTableImpl) hold it and its callers use it.
 */
public interface UserTable extends Table
{
	/**
	 * Takes the same twenty values in the order of the UserRecord constructor. Its seventh and
	 * eighth arguments, buildin and enable, sit where that constructor takes builtin and
	 * enableNullPS.
	 */
	public UserRecord addRecord(String userName, String fullName, String description, String email, Date createTime, String password, boolean buildin, boolean enable, int minPSLength, Date lastModifyTime, boolean neverExpire, int expireTime, boolean accountDisable, boolean accessedEventSuc, boolean accessedEventFail, boolean managementEventSuc, boolean managementEventFail, boolean noAudit, int authType, int ldapType);

	public boolean deleteRecord(String userName);

	public boolean deleteAll();

	public UserRecord getUserRecordbyUN(String userName);

	public Vector getAllUsers();

	/**
	 * Sets the five audit switches of one user at once. None of them can be changed alone through
	 * this interface.
	 */
	public boolean updataEvent(String userName, boolean accessedEventSuc, boolean accessedEventFail, boolean managementEventSuc, boolean managementEventFail, boolean noAudit);

	public Vector getAllUsersName();

	public boolean updatePassword(String userName, String password);

	/**
	 * Changes the profile, rule, expiry and type fields. It leaves out name, createTime, password,
	 * builtin and the audit switches; password and the switches have their own methods.
	 */
	public boolean updateAttibutes(String userName, String fullName, String description, String email, boolean enableNullPS, int minPSLength, Date lastModifyTime, boolean neverExpire, int expireTime, boolean accountDisable, int authType, int ldapType);
}
