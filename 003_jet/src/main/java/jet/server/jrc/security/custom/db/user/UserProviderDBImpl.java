/*
 * Stores realm users for the UserProvider interface through the realm's UserTable from
 * SecurityDBEnv, converting between table records and Properties. getUserProperties writes every
 * field, addUser reads any missing key as a default, and setUser changes only fields whose keys
 * are present, taking the rest from the stored record. Flags travel as "true"/"false" strings read
 * without regard to case, numbers as decimal strings, and the helpers flag, number and ldapType do
 * that parsing for all methods.
 */
package jet.server.jrc.security.custom.db.user;

import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.db.security2.UserRecord;
import jet.server.db.security2.UserTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

/**
 * this class implements UserProvider on the users table of the realm's security database. The
 * user properties use the keys that CachedSecurityDataImpl reads back ("user_name",
 * "user_fullname", ... "user_db_noAudit"); the two times are Date objects, the rest Strings.
 */
public class UserProviderDBImpl implements UserProvider
{
	/**
	 * Nearly every public method begins here, so a null or empty domain and a realm without tables
	 * both surface as JRCustomerException before any table is touched.
	 */
	private static SecurityDBBasic getDBBasic(String securityDomain) throws JRCustomerException
	{
		if (securityDomain == null || securityDomain.length() == 0)
			throw new JRCustomerException(630043);
		SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
		if (dbBasic == null)
			throw new JRCustomerException(630044, new String[] { securityDomain }, null);
		return dbBasic;
	}

	public Iterator getAllUsers(String securityDomain) throws JRCustomerException
	{
		Vector names = getDBBasic(securityDomain).getUserTable().getAllUsersName();
		// A null name list from the table becomes an empty iterator.
		return (names == null ? new Vector() : names).iterator();
	}

	public Properties getUserProperties(String securityDomain, String userName)
			throws NoSuchUserException, JRCustomerException
	{
		UserTable userTable = getDBBasic(securityDomain).getUserTable();
		UserRecord rec = userName == null ? null : userTable.getUserRecordbyUN(userName);
		// A null userName skips the lookup and reaches this exception with a null argument.
		if (rec == null)
			throw new NoSuchUserException(630003, new String[] { userName }, null);

		Properties prop = new Properties();
		prop.setProperty("user_name", rec.getName());
		prop.setProperty("user_fullname", rec.getFullName() == null ? "" : rec.getFullName());
		prop.setProperty("user_description", rec.getDescription() == null ? "" : rec.getDescription());
		prop.setProperty("user_email", rec.getEmail() == null ? "" : rec.getEmail());
		prop.setProperty("user_password", rec.getPassword() == null ? "" : rec.getPassword());
		// The times are stored as Date objects with put, so callers must read them with get;
		// getProperty returns null for values that are not Strings.
		if (rec.getCreateTime() != null)
			prop.put("user_create_time", rec.getCreateTime());
		if (rec.getLastModifyTime() != null)
			prop.put("user_last_modify_time", rec.getLastModifyTime());
		prop.setProperty("user_db_buildin", String.valueOf(rec.isBuiltin()));
		prop.setProperty("user_enable_null_pwd", String.valueOf(rec.isEnableNullPS()));
		prop.setProperty("user_min_pwd_length", String.valueOf(rec.getMinPSLength()));
		prop.setProperty("user_never_expire", String.valueOf(rec.isNeverExpire()));
		prop.setProperty("user_expire_time", String.valueOf(rec.getExpireTime()));
		prop.setProperty("user_disabled_account", String.valueOf(rec.isAccountDisable()));
		prop.setProperty("user_db_access_event_suc", String.valueOf(rec.isAccessedEventSuc()));
		prop.setProperty("user_db_access_event_fail", String.valueOf(rec.isAccessedEventFail()));
		prop.setProperty("user_db_management_event_suc", String.valueOf(rec.isManagementEventSuc()));
		prop.setProperty("user_db_management_event_fail", String.valueOf(rec.isManagementEventFail()));
		prop.setProperty("user_db_noAudit", String.valueOf(rec.isNoAudit()));
		// The key is left out for a negative ldapType; 1 becomes "true" and any other value
		// "false", which ldapType() reads back as 1 and 0.
		if (rec.getLdapType() >= 0)
			prop.setProperty("user_db_ldapType", String.valueOf(rec.getLdapType() == 1));
		return prop;
	}

	public void addUser(String securityDomain, Properties userProp) throws UserExistsException, JRCustomerException
	{
		UserTable userTable = getDBBasic(securityDomain).getUserTable();
		if (userProp == null || userProp.size() == 0)
			throw new JRCustomerException(630060);
		String userName = userProp.getProperty("user_name");
		if (userName == null || userName.length() == 0)
			throw new JRCustomerException(630069);
		// Duplicates are refused before insertion, so addUser never overwrites an existing user.
		if (userTable.getUserRecordbyUN(userName) != null)
			throw new UserExistsException(630041, new String[] { userName }, null);

		Date now = new Date();
		// Dates are read with get and instanceof because getProperty ignores non-String values;
		// when both are absent they share the same now.
		Date createTime = userProp.get("user_create_time") instanceof Date ? (Date) userProp.get("user_create_time") : now;
		Date modifyTime = userProp.get("user_last_modify_time") instanceof Date ? (Date) userProp.get("user_last_modify_time") : now;
		int ldapType = ldapType(userProp);
		// Missing strings default to "", missing flags to false, the minimum password length to 6
		// and the expire time to 30; the one ldapType value fills both of its arguments. A null
		// return from addRecord is taken as failure.
		if (userTable.addRecord(userName, userProp.getProperty("user_fullname", ""),
				userProp.getProperty("user_description", ""), userProp.getProperty("user_email", ""), createTime,
				userProp.getProperty("user_password", ""), flag(userProp, "user_db_buildin"),
				flag(userProp, "user_enable_null_pwd"), number(userProp, "user_min_pwd_length", 6), modifyTime,
				flag(userProp, "user_never_expire"), number(userProp, "user_expire_time", 30),
				flag(userProp, "user_disabled_account"), flag(userProp, "user_db_access_event_suc"),
				flag(userProp, "user_db_access_event_fail"), flag(userProp, "user_db_management_event_suc"),
				flag(userProp, "user_db_management_event_fail"), flag(userProp, "user_db_noAudit"), ldapType,
				ldapType) == null)
			throw new JRCustomerException(630059, new String[] { userName }, null);
	}

	/**
	 * Writes the properties given over the stored user: the password, the attributes and the
	 * audit flags, each only when its key is there.
	 */
	public void setUser(String securityDomain, Properties userProp) throws NoSuchUserException, JRCustomerException
	{
		UserTable userTable = getDBBasic(securityDomain).getUserTable();
		// The null check comes before any property access, so a null userProp gives
		// JRCustomerException rather than NullPointerException.
		String userName = userProp == null ? null : userProp.getProperty("user_name");
		if (userName == null || userName.length() == 0)
			throw new JRCustomerException(630069);
		UserRecord rec = userTable.getUserRecordbyUN(userName);
		if (rec == null)
			throw new NoSuchUserException(630003, new String[] { userName }, null);

		// ok &= evaluates its right side even after a failure, so every requested update runs; any
		// failure is reported once at the end, and the updates that succeeded stay stored.
		boolean ok = true;
		if (userProp.getProperty("user_password") != null)
			ok &= userTable.updatePassword(userName, userProp.getProperty("user_password"));
		// Any one attribute key triggers a full attribute write, with each absent key filled from
		// the stored record; user_last_modify_time on its own triggers nothing.
		if (userProp.getProperty("user_fullname") != null || userProp.getProperty("user_description") != null
				|| userProp.getProperty("user_email") != null || userProp.getProperty("user_expire_time") != null
				|| userProp.getProperty("user_disabled_account") != null || userProp.getProperty("user_never_expire") != null
				|| userProp.getProperty("user_min_pwd_length") != null || userProp.getProperty("user_enable_null_pwd") != null
				|| userProp.getProperty("user_db_ldapType") != null) {
			Date modifyTime = userProp.get("user_last_modify_time") instanceof Date
					? (Date) userProp.get("user_last_modify_time") : new Date();
			// An absent user_db_ldapType keeps the stored value, which may be -1; otherwise "true"
			// gives 1 and anything else 0.
			int ldapType = userProp.getProperty("user_db_ldapType") == null ? rec.getLdapType() : ldapType(userProp);
			ok &= userTable.updateAttibutes(userName, userProp.getProperty("user_fullname", rec.getFullName()),
					userProp.getProperty("user_description", rec.getDescription()),
					userProp.getProperty("user_email", rec.getEmail()),
					flag(userProp, "user_enable_null_pwd", rec.isEnableNullPS()),
					number(userProp, "user_min_pwd_length", rec.getMinPSLength()), modifyTime,
					flag(userProp, "user_never_expire", rec.isNeverExpire()),
					number(userProp, "user_expire_time", rec.getExpireTime()),
					flag(userProp, "user_disabled_account", rec.isAccountDisable()), ldapType, ldapType);
		}
		// The five audit flags are written together in the same way, absent ones taken from the
		// record.
		if (userProp.getProperty("user_db_noAudit") != null || userProp.getProperty("user_db_access_event_suc") != null
				|| userProp.getProperty("user_db_access_event_fail") != null
				|| userProp.getProperty("user_db_management_event_suc") != null
				|| userProp.getProperty("user_db_management_event_fail") != null)
			ok &= userTable.updataEvent(userName, flag(userProp, "user_db_access_event_suc", rec.isAccessedEventSuc()),
					flag(userProp, "user_db_access_event_fail", rec.isAccessedEventFail()),
					flag(userProp, "user_db_management_event_suc", rec.isManagementEventSuc()),
					flag(userProp, "user_db_management_event_fail", rec.isManagementEventFail()),
					flag(userProp, "user_db_noAudit", rec.isNoAudit()));
		if (!ok)
			throw new JRCustomerException(630059, new String[] { userName }, null);
	}

	public void removeUser(String securityDomain, String userName) throws NoSuchUserException, JRCustomerException
	{
		// The name is checked before the domain, unlike the other methods.
		if (userName == null || userName.length() == 0)
			throw new JRCustomerException(630069);
		SecurityDBBasic dbBasic = getDBBasic(securityDomain);
		UserTable userTable = dbBasic.getUserTable();
		if (userTable.getUserRecordbyUN(userName) == null)
			throw new NoSuchUserException(630003, new String[] { userName }, null);
		// Existence is checked first so that a missing user and a failed delete raise different
		// exceptions.
		if (!userTable.deleteRecord(userName))
			throw new JRCustomerException(630058, new String[] { userName }, null);
		// the user's role links and permission entries (principal type 1) go with it
		if (!dbBasic.getUserProfileTable().deleteRecord(userName))
			ServiceLogger.logDebug(6630062, userName, 6);
		// Cleanup failures are only logged at debug level, since the user record is already
		// deleted; the method still returns normally.
		if (!dbBasic.getAclEntryTable().deleteRecord(userName, (byte) 1))
			ServiceLogger.logDebug(6630062, userName, 6);
	}

	/**
	 * @return true, users can be edited through this provider
	 */
	public boolean isEnableEdit()
	{
		return true;
	}

	private static int ldapType(Properties p)
	{
		String v = p.getProperty("user_db_ldapType");
		// Example: "TRUE" gives 1, "no" gives 0, and a missing key gives -1, which
		// getUserProperties never writes back as a key.
		return v == null ? -1 : (v.equalsIgnoreCase("true") ? 1 : 0);
	}

	private static boolean flag(Properties p, String key)
	{
		return flag(p, key, false);
	}

	private static boolean flag(Properties p, String key, boolean def)
	{
		String v = p.getProperty(key);
		// Only a case-insensitive "true" counts: "Yes" or "1" give false, and only a missing key
		// yields def.
		return v == null ? def : v.equalsIgnoreCase("true");
	}

	private static int number(Properties p, String key, int def)
	{
		try {
			// Integer.parseInt throws NumberFormatException for null too, so a missing or
			// malformed value such as "abc" gives def, while "8" gives 8.
			return Integer.parseInt(p.getProperty(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
