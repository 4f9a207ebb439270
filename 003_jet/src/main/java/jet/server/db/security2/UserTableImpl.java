/*
 * Defines and maintains the current user account table, USERS_4, with one row per user name, and
 * reads and writes those rows for the rest of the server. The constructor declares twenty columns
 * in the order of COLUMN_NAMES and creates the table if it is absent. It then copies rows from any
 * USERS_1, USERS_2 or USERS_3 table, empties and drops that table, and records the step in the
 * update-details table. After that, all public methods build a WHERE clause on the name column, or
 * none, and call the inherited insert, update, delete and query methods. SQL errors are logged and
 * turned into null, false or empty results rather than thrown.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class UserTableImpl extends TableImpl implements Table, UserTable {

	public final static int OLDVERSION = 1;
	public final static int OLDVERSION2 = 2;
	public final static int OLDVERSION3 = 3;
	/**
	 * TABLENAME carries this version number as its suffix; the older USERS_1 to USERS_3 tables are
	 * migrated by the constructor.
	 */
	public final static int VERSION = 4;
	public final static String TABLENAME = "USERS_4";

	/**
	 * The index order here is the order in which the constructor appends fields, so index i of
	 * fields().values() is always the column COLUMN_NAMES[i]; addRecord and the migrate methods
	 * fill value arrays by these positions and break if the two orders differ.
	 */
	final static String[] COLUMN_NAMES = new String[20];
	static {
		COLUMN_NAMES[0] = "name";
		COLUMN_NAMES[1] = "full_name";
		COLUMN_NAMES[2] = "description";
		COLUMN_NAMES[3] = "email";
		COLUMN_NAMES[4] = "create_time";
		COLUMN_NAMES[5] = "user_pswd";
		COLUMN_NAMES[6] = "buildin";
		COLUMN_NAMES[7] = "enable";
		COLUMN_NAMES[8] = "min_ps_length";
		COLUMN_NAMES[9] = "last_modify_time";
		COLUMN_NAMES[10] = "never_expire";
		COLUMN_NAMES[11] = "expire_time";
		COLUMN_NAMES[12] = "account_disable";
		COLUMN_NAMES[13] = "access_event_suc";
		COLUMN_NAMES[14] = "access_event_fail";
		COLUMN_NAMES[15] = "management_event_suc";
		COLUMN_NAMES[16] = "management_event_fail";
		COLUMN_NAMES[17] = "no_audit";
		COLUMN_NAMES[18] = "auth_type";
		COLUMN_NAMES[19] = "ldap_type";
	}

	/**
	 * Any exception from the constructor, including a failed create, migration or drop of old
	 * rows, is logged and turned into a null return, so callers must check for null before use.
	 */
	static public UserTableImpl newInstance(Database db, UpdateDetailsTable udtb) {
		try {
			return new UserTableImpl(db, udtb);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private UserTableImpl(Database db, UpdateDetailsTable udtb) throws InstantiationException, SQLException {
		super(db, TABLENAME);
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[0], JDBCType.VARCHAR, 0x100, 9, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 0x100, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[2], JDBCType.VARCHAR, 0x100, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[3], JDBCType.VARCHAR, 0x100, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[4], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[5], JDBCType.VARCHAR, 0x200, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[6], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[7], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[8], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[9], JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[10], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[11], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[12], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[13], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[14], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[15], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[16], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[17], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[18], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[19], JDBCType.INTEGER, 0, 0, 0));

		// The table must exist and be registered with the database before migration, because the
		// migrate methods insert into it through super.insert.
		if(!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);

		// Each old version is handled the same way: copy its rows unless the update-details table
		// already marks it as updating, empty it, mark it, then drop it and remove it from the
		// database's table list. The three versions run in order 1, 2, 3, all inserting into the
		// same new table.
		String oldname = "USERS_1";
		if (db.tables().contains(oldname)) {
			Table oldtb = db.tables(oldname);
			if(!udtb.isUpdating(oldname)) {
				migrateFromVersion1(oldtb);
				oldtb.delete("");
				udtb.setUpdateDetails(oldname, true);
			}
			// The drop is tried even when the copy was skipped, and a failed drop is only logged
			// so that startup continues; the table is still removed from the in-memory list
			// afterwards.
			try {
				adapter.dropTable(oldtb);
			} catch (SQLException e) {
				ServiceLogger.logDebug(3640001, oldname, 3);
				ServiceLogger.logError(e, 3);
			}
			((DatabaseImpl) db).remove(oldtb);
		}

		oldname = "USERS_2";
		if (db.tables().contains(oldname)) {
			Table oldtb = db.tables(oldname);
			if(!udtb.isUpdating(oldname)) {
				migrateFromVersion2(oldtb);
				oldtb.delete("");
				udtb.setUpdateDetails(oldname, true);
			}
			try {
				adapter.dropTable(oldtb);
			} catch (SQLException e) {
				ServiceLogger.logDebug(3640001, oldname, 3);
				ServiceLogger.logError(e, 3);
			}
			((DatabaseImpl) db).remove(oldtb);
		}

		oldname = "USERS_3";
		if (db.tables().contains(oldname)) {
			Table oldtb = db.tables(oldname);
			if(!udtb.isUpdating(oldname)) {
				migrateFromVersion3(oldtb);
				oldtb.delete("");
				udtb.setUpdateDetails(oldname, true);
			}
			try {
				adapter.dropTable(oldtb);
			} catch (SQLException e) {
				ServiceLogger.logDebug(3640001, oldname, 3);
				ServiceLogger.logError(e, 3);
			}
			((DatabaseImpl) db).remove(oldtb);
		}
	}

	/**
	 * The returned UserRecord is built from the arguments before any check or insert, not read
	 * back from the database. createTime and lastModifyTime must not be null, since getTime() is
	 * called on them outside any null check. Returns null if a length check or the insert throws
	 * SQLException.
	 */
	public synchronized UserRecord addRecord(String userName, String fullName, String description,
			String email, Date createTime, String password, boolean buildin, boolean enable,
			int minPSLength, Date lastModifyTime, boolean neverExpire, int expireTime,
			boolean accountDisable, boolean accessedEventSuc,
			boolean accessedEventFail, boolean managementEventSuc,
			boolean managementEventFail, boolean noAudit,int authType, int ldapType) {

		UserRecord record = new UserRecord(userName, fullName, description, email, createTime,
				password, buildin, enable, minPSLength, lastModifyTime, neverExpire, expireTime,
				accountDisable, accessedEventSuc, accessedEventFail, managementEventSuc,
				managementEventFail, noAudit, authType, ldapType);

		try {
			// values() yields one FieldValue per column in COLUMN_NAMES order, so fvs[5] is
			// user_pswd and fvs[18] is auth_type.
			FieldValue[] fvs = super.fields().values();
			fvs[0].setValue(userName);
			// The check compares object references: if setValue stores anything other than the
			// exact string passed in, the value is treated as too long for the column and the
			// insert is abandoned through the catch below.
			if (fvs[0].getValue() != userName)
				throw new SQLException("The User's name is too long: " + userName);
			fvs[1].setValue(fullName);
			if (fvs[1].getValue() != fullName)
				throw new SQLException("The User's fullName  is too long: " + fullName);
			fvs[2].setValue(description);
			// Unlike name, full name, email and password, an oversized description only logs a
			// debug message and the row is still inserted with whatever value setValue kept.
			if (fvs[2].getValue() != description)
				ServiceLogger.logDebug("The User's description is too long: " + description);
			fvs[3].setValue(email);
			if (fvs[3].getValue() != email)
				throw new SQLException("The User's email is too long: " + email);
			fvs[4].setValue(new Long(createTime.getTime()));
			fvs[5].setValue(password);
			if (fvs[5].getValue() != password)
				throw new SQLException("The User's password is too long");
			fvs[6].setValue(new Boolean(buildin));
			fvs[7].setValue(new Boolean(enable));
			fvs[8].setValue(new Integer(minPSLength));
			fvs[9].setValue(new Long(lastModifyTime.getTime()));
			fvs[10].setValue(new Boolean(neverExpire));
			fvs[11].setValue(new Integer(expireTime));
			fvs[12].setValue(new Boolean(accountDisable));
			fvs[13].setValue(new Boolean(accessedEventSuc));
			fvs[14].setValue(new Boolean(accessedEventFail));
			fvs[15].setValue(new Boolean(managementEventSuc));
			fvs[16].setValue(new Boolean(managementEventFail));
			fvs[17].setValue(new Boolean(noAudit));
			fvs[18].setValue(new Integer(authType));
			fvs[19].setValue(new Integer(ldapType));
			super.insert(fvs);
			return record;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		return null;
	}

	/**
	 * Deletes by exact match on the name column, with the user name passed through
	 * adapter.formatValue before it is placed in the WHERE clause.
	 */
	public synchronized boolean deleteRecord(String userName) {
		StringBuffer expr = new StringBuffer();
		expr.append("WHERE ").append(super.fields(COLUMN_NAMES[0]).getName())
				.append("=").append(adapter.formatValue(userName));
		try {
			// Any non-negative result counts as success, whereas the update methods below require
			// a result above zero.
			return super.delete(expr.toString()) >= 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		return false;
	}

	/**
	 * Changes only the user_pswd column of the rows whose name matches; the password is stored as
	 * given, with no length check here.
	 */
	public synchronized boolean updatePassword(String userName, String password) {
		StringBuffer expr = new StringBuffer();
		expr.append("WHERE ").append(super.fields(COLUMN_NAMES[0]).getName())
				.append("=").append(adapter.formatValue(userName));
		FieldValue[] fvs = new FieldValue[1];
		fvs[0] = super.fields(COLUMN_NAMES[5]).createFieldValue();

		fvs[0].setValue(password);
		try {
			return super.update(fvs, expr.toString()) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		return false;
	}

	/**
	 * Updates eleven columns; name, create_time, user_pswd, buildin and the five audit flags are
	 * left as they are. The enableNullPS flag is written to the enable column, which toUserRecord
	 * reads back into setEnableNullPS. lastModifyTime must not be null.
	 */
	public synchronized boolean updateAttibutes(String userName, String fullName,
			String description, String email, boolean enableNullPS,
			int minPSLength, Date lastModifyTime, boolean neverExpire,
			int expireTime, boolean accountDisable, int authType, int ldapType) {
		StringBuffer expr = new StringBuffer();
		expr.append("WHERE ").append(super.fields(COLUMN_NAMES[0]).getName())
				.append("=").append(adapter.formatValue(userName));
		// Each slot is made by createFieldValue on a named column, so the array order is local to
		// this method and does not follow COLUMN_NAMES indexes.
		FieldValue[] fvs = new FieldValue[11];
		fvs[0] = super.fields(COLUMN_NAMES[1]).createFieldValue();
		fvs[1] = super.fields(COLUMN_NAMES[2]).createFieldValue();
		fvs[2] = super.fields(COLUMN_NAMES[3]).createFieldValue();
		fvs[3] = super.fields(COLUMN_NAMES[7]).createFieldValue();
		fvs[4] = super.fields(COLUMN_NAMES[8]).createFieldValue();
		fvs[5] = super.fields(COLUMN_NAMES[9]).createFieldValue();
		fvs[6] = super.fields(COLUMN_NAMES[10]).createFieldValue();
		fvs[7] = super.fields(COLUMN_NAMES[11]).createFieldValue();
		fvs[8] = super.fields(COLUMN_NAMES[12]).createFieldValue();
		fvs[9] = super.fields(COLUMN_NAMES[18]).createFieldValue();
		fvs[10] = super.fields(COLUMN_NAMES[19]).createFieldValue();

		fvs[0].setValue(fullName);
		fvs[1].setValue(description);
		fvs[2].setValue(email);
		fvs[3].setValue(new Boolean(enableNullPS));
		fvs[4].setValue(new Integer(minPSLength));
		fvs[5].setValue(new Long(lastModifyTime.getTime()));
		fvs[6].setValue(new Boolean(neverExpire));
		fvs[7].setValue(new Integer(expireTime));
		fvs[8].setValue(new Boolean(accountDisable));
		fvs[9].setValue(new Integer(authType));
		fvs[10].setValue(new Integer(ldapType));
		try {
			return super.update(fvs, expr.toString()) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		return false;
	}

	/**
	 * An empty condition string is passed to delete, the same form the constructor uses to empty
	 * an old table after copying it.
	 */
	public synchronized boolean deleteAll() {
		try {
			return super.delete("") >= 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		return false;
	}

	/**
	 * Only the first matching row is converted; the result is null when no row matches or the
	 * query fails.
	 */
	public synchronized UserRecord getUserRecordbyUN(String userName) {
		StringBuffer expr = new StringBuffer();
		expr.append("WHERE ").append(super.fields(COLUMN_NAMES[0]).getName())
				.append("=").append(adapter.formatValue(userName));

		Recordset rs = null;
		UserRecord record = null;
		try {
			rs = super.query(super.fields().toArray(), expr.toString(), true);
			if (rs.next()) {
				record = toUserRecord(rs);
			}
			return record;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}

		return record;
	}

	/**
	 * Returns the first built-in user whose name is not "guest". If every built-in row is named
	 * guest, the loop ends and the last record read is returned, so the result can be the guest
	 * record. If no built-in rows exist, the result is null. Example: rows guest then admin
	 * returns admin; a single row guest returns guest. Unlike the other public methods, this one
	 * is not synchronized.
	 */
	public UserRecord getAdminUser() {
		StringBuffer expr = new StringBuffer();
		expr.append("WHERE ").append(super.fields(COLUMN_NAMES[6]).getName())
				.append("=").append(adapter.formatValue(true));

		Recordset rs = null;
		UserRecord record = null;
		try {
			rs = super.query(super.fields().toArray(), expr.toString(), true);
			while (rs.next()) {
				record = toUserRecord(rs);
				if (!record.getName().equals("guest")) {
					return record;
				}
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}

		return record;
	}

	/**
	 * Reads every column by name from the current row of rs, so the caller must have moved rs onto
	 * a row with next() first.
	 */
	private synchronized UserRecord toUserRecord(Recordset rs) throws SQLException {
		UserRecord record = new UserRecord();
		record.setName(rs.getString(COLUMN_NAMES[0]));
		record.setFullName(rs.getString(COLUMN_NAMES[1]));
		record.setDescription(rs.getString(COLUMN_NAMES[2]));
		record.setEmail(rs.getString(COLUMN_NAMES[3]));
		record.setCreateTime(rs.getLong(COLUMN_NAMES[4]));
		record.setPassword(rs.getString(COLUMN_NAMES[5]));
		record.setBuiltin(rs.getBoolean(COLUMN_NAMES[6]));
		record.setEnableNullPS(rs.getBoolean(COLUMN_NAMES[7]));
		record.setMinPSLength(rs.getInt(COLUMN_NAMES[8]));
		record.setLastModifyTime(rs.getLong(COLUMN_NAMES[9]));
		record.setNeverExpire(rs.getBoolean(COLUMN_NAMES[10]));
		record.setExpireTime(rs.getInt(COLUMN_NAMES[11]));
		record.setAccountDisable(rs.getBoolean(COLUMN_NAMES[12]));
		record.setAccessedEventSuc(rs.getBoolean(COLUMN_NAMES[13]));
		record.setAccessedEventFail(rs.getBoolean(COLUMN_NAMES[14]));
		record.setManagementEventSuc(rs.getBoolean(COLUMN_NAMES[15]));
		record.setManagementEventFail(rs.getBoolean(COLUMN_NAMES[16]));
		record.setNoAudit(rs.getBoolean(COLUMN_NAMES[17]));
		record.setAuthType(rs.getInt(COLUMN_NAMES[18]));
		record.setLdapType(rs.getInt(COLUMN_NAMES[19]));

		return record;
	}

	/**
	 * Passes a null condition, so every row is read. On an SQL error the rows read so far are
	 * still returned, and the result is never null.
	 */
	public synchronized Vector getAllUsers() {
		Vector recordList = new Vector();

		Recordset rs = null;
		try {
			rs = super.query(super.fields().toArray(), null, false);
			while (rs.next()) {
				UserRecord ur = toUserRecord(rs);
				if (ur != null)
					recordList.add(ur);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}

		return recordList;
	}

	public synchronized boolean updataEvent(String userName, boolean accessedEventSuc,
			boolean accessedEventFail, boolean managementEventSuc,
			boolean managementEventFail, boolean noAudit) {
		StringBuffer expr = new StringBuffer();
		expr.append("WHERE ").append(super.fields(COLUMN_NAMES[0]).getName())
				.append("=").append(adapter.formatValue(userName));
		// Writes only the five audit columns, indexes 13 to 17, for the named user.
		FieldValue[] fvs = new FieldValue[5];
		fvs[0] = super.fields(COLUMN_NAMES[13]).createFieldValue();
		fvs[1] = super.fields(COLUMN_NAMES[14]).createFieldValue();
		fvs[2] = super.fields(COLUMN_NAMES[15]).createFieldValue();
		fvs[3] = super.fields(COLUMN_NAMES[16]).createFieldValue();
		fvs[4] = super.fields(COLUMN_NAMES[17]).createFieldValue();
		fvs[0].setValue(new Boolean(accessedEventSuc));
		fvs[1].setValue(new Boolean(accessedEventFail));
		fvs[2].setValue(new Boolean(managementEventSuc));
		fvs[3].setValue(new Boolean(managementEventFail));
		fvs[4].setValue(new Boolean(noAudit));
		try {
			return super.update(fvs, expr.toString()) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Queries only the name column and skips null names. On an SQL error this returns null rather
	 * than a partial list, unlike getAllUsers.
	 */
	public synchronized Vector getAllUsersName() {
		Vector names = new Vector();
		Field[] flds = new Field[1];
		flds[0] = fields(COLUMN_NAMES[0]);

		Recordset rs = null;
		try {
			rs = super.query(flds,"", true);
			while (rs.next()) {
				String name = (String) rs.fields(COLUMN_NAMES[0]).getValue();
				if (name != null)
					names.add(name);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			// Clearing the list here makes the null return the failure signal, even though the
			// finally block still closes the recordset.
			names = null;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}

		return names;
	}

	/**
	 * Copies all rows of the version 1 table, whose columns use camel-case names, into this table.
	 *
	 * @param oldtb the old table
	 * @throws SQLException Exception occurred from the database connection.
	 */
	private void migrateFromVersion1(Table oldtb) throws SQLException {

		// The recordset is closed only after the loop completes; if a read or insert throws, the
		// exception goes to the constructor and the old table is neither emptied nor marked.
		Recordset rs = oldtb.query(oldtb.fields().toArray(),null, false);
		while (rs.next()) {
			// A new value array is taken for each row, so no value from a previous row can carry
			// over into the next insert.
			FieldValue[] fvs = super.fields().values();

			fvs[0].setValue(rs.fields("name").getValue());
			fvs[1].setValue(rs.fields("fullName").getValue());
			fvs[2].setValue(rs.fields("description").getValue());
			fvs[3].setValue(rs.fields("email").getValue());
			fvs[4].setValue(rs.fields("createTime").getValue());
			fvs[5].setValue(rs.fields("password").getValue());
			fvs[6].setValue(rs.fields("builtin").getValue());
			fvs[7].setValue(rs.fields("enableNullPS").getValue());
			fvs[8].setValue(rs.fields("minPSLength").getValue());
			fvs[9].setValue(rs.fields("lastModifyTime").getValue());
			fvs[10].setValue(rs.fields("neverExpire").getValue());
			fvs[11].setValue(rs.fields("expireTime").getValue());
			fvs[12].setValue(rs.fields("accountDisable").getValue());
			fvs[13].setValue(rs.fields("accessEventSuc").getValue());
			fvs[14].setValue(rs.fields("accessEventFail").getValue());
			fvs[15].setValue(rs.fields("managementEventSuc").getValue());
			fvs[16].setValue(rs.fields("managementEventFail").getValue());
			fvs[17].setValue(rs.fields("noAudit").getValue());
			fvs[18].setValue(rs.fields("authType").getValue());
			fvs[19].setValue(rs.fields("ldapType").getValue());
			super.insert(fvs);
		}
		rs.close();
	}

	// Version 2 names the password column "password".
	private void migrateFromVersion2(Table oldtb) throws SQLException {

		Recordset rs = oldtb.query(oldtb.fields().toArray(),null, false);
		while (rs.next()) {
			// Apart from the password column, the remaining columns already use the same
			// snake-case names as the current table.
			FieldValue[] fvs = super.fields().values();

			fvs[0].setValue(rs.fields("name").getValue());
			fvs[1].setValue(rs.fields("full_name").getValue());
			fvs[2].setValue(rs.fields("description").getValue());
			fvs[3].setValue(rs.fields("email").getValue());
			fvs[4].setValue(rs.fields("create_time").getValue());
			fvs[5].setValue(rs.fields("password").getValue());
			fvs[6].setValue(rs.fields("buildin").getValue());
			fvs[7].setValue(rs.fields("enable").getValue());
			fvs[8].setValue(rs.fields("min_ps_length").getValue());
			fvs[9].setValue(rs.fields("last_modify_time").getValue());
			fvs[10].setValue(rs.fields("never_expire").getValue());
			fvs[11].setValue(rs.fields("expire_time").getValue());
			fvs[12].setValue(rs.fields("account_disable").getValue());
			fvs[13].setValue(rs.fields("access_event_suc").getValue());
			fvs[14].setValue(rs.fields("access_event_fail").getValue());
			fvs[15].setValue(rs.fields("management_event_suc").getValue());
			fvs[16].setValue(rs.fields("management_event_fail").getValue());
			fvs[17].setValue(rs.fields("no_audit").getValue());
			fvs[18].setValue(rs.fields("auth_type").getValue());
			fvs[19].setValue(rs.fields("ldap_type").getValue());
			super.insert(fvs);
		}
		rs.close();
	}

	/**
	 * Version 3 already uses exactly the current column names, including user_pswd, so each column
	 * is copied to the position with the same name.
	 */
	private void migrateFromVersion3(Table oldtb) throws SQLException {

		Recordset rs = oldtb.query(oldtb.fields().toArray(),null, false);
		while (rs.next()) {
			FieldValue[] fvs = super.fields().values();

			fvs[0].setValue(rs.fields("name").getValue());
			fvs[1].setValue(rs.fields("full_name").getValue());
			fvs[2].setValue(rs.fields("description").getValue());
			fvs[3].setValue(rs.fields("email").getValue());
			fvs[4].setValue(rs.fields("create_time").getValue());
			fvs[5].setValue(rs.fields("user_pswd").getValue());
			fvs[6].setValue(rs.fields("buildin").getValue());
			fvs[7].setValue(rs.fields("enable").getValue());
			fvs[8].setValue(rs.fields("min_ps_length").getValue());
			fvs[9].setValue(rs.fields("last_modify_time").getValue());
			fvs[10].setValue(rs.fields("never_expire").getValue());
			fvs[11].setValue(rs.fields("expire_time").getValue());
			fvs[12].setValue(rs.fields("account_disable").getValue());
			fvs[13].setValue(rs.fields("access_event_suc").getValue());
			fvs[14].setValue(rs.fields("access_event_fail").getValue());
			fvs[15].setValue(rs.fields("management_event_suc").getValue());
			fvs[16].setValue(rs.fields("management_event_fail").getValue());
			fvs[17].setValue(rs.fields("no_audit").getValue());
			fvs[18].setValue(rs.fields("auth_type").getValue());
			fvs[19].setValue(rs.fields("ldap_type").getValue());
			super.insert(fvs);
		}
		// Closed only on normal completion, as in the other migrate methods, before the
		// constructor empties and drops the old table.
		rs.close();
	}
}
