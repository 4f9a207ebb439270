/*
 * Stores user accounts in one database table whose name comes from a version number, with all SQL
 * work handed to a DataTable. The factory builds an instance, which fills the shared column array
 * and creates the table when it is absent. Most methods then look up column names in that array by
 * index, so the array must be filled before any read or write. Writes build parallel arrays of
 * column names and string values and pick a row by appending a WHERE clause on the name column.
 * Reads turn ResultSet rows into UserRecord or UserImpl objects, always close the set, and log SQL
 * errors instead of throwing them.
 */
package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.intf.security.User;
import jet.server.jrc.security.UserImpl;
import jet.server.log.ServiceLogger;

public class UserTableImpl  implements  UserTable {
	/**
	 * Used as the suffix of the table name, giving "USERS_1". Changing it points the class at
	 * another table, which the constructor creates if it is missing.
	 */
	public static final int version = 1;
	private final String tableName = "USERS_" + version;
	/**
	 * Every query and update goes through this object, and close() closes it.
	 */
	private DataTable dataTable = null;
	/**
	 * Static, so every instance shares it, and each constructor rebuilds it. The other methods
	 * rely on fixed index positions: 0 is name, 5 is password, 13 to 17 are the audit flags, and
	 * 18 and 19 are the two type integers.
	 */
	private static ColumnDescImpl[] columns = null;

	/**
	 * If construction throws SQLException, the error is logged and null is returned, so callers
	 * must check for null.
	 */
	public static UserTableImpl newInstance(DataTable dataTable) {
		try {
			return new UserTableImpl(dataTable);
		} catch (SQLException e) {
			ServiceLogger.logError(e, 1);
		}
		return null;
	}
	
	private UserTableImpl(DataTable dataTable) throws SQLException {
		this.dataTable = dataTable;
		// Must run before createTable, which receives the filled array as its column list.
		initColumns();
		if(!dataTable.hasTable(tableName)){
			// A false result is only logged. The instance is still built and handed back.
			if(!dataTable.createTable(tableName,columns)){
				ServiceLogger.logError(1640001, tableName, 1);
			}
		}
	}
	
	/**
	 * The twenty entries follow the same index order that addRecord writes and toUserRecord and
	 * toUser read. Times are BIGINT columns that hold millisecond values, and flags are BIT
	 * columns. The four trailing flags are passed to ColumnDescImpl as given.
	 */
	private void initColumns() {
		columns = new ColumnDescImpl[20];
		columns[0] = new ColumnDescImpl("name",Types.VARCHAR,32,false,true,false,true);
		columns[1] = new ColumnDescImpl("fullName",Types.VARCHAR,128,true,false,false,false);
		columns[2] = new ColumnDescImpl("description",Types.VARCHAR,128,true,false,false,false);
		columns[3] = new ColumnDescImpl("email",Types.VARCHAR,128,true,false,false,false);
		columns[4] = new ColumnDescImpl("createTime",Types.BIGINT,0,false,false,false,false);
		columns[5] = new ColumnDescImpl("password",Types.VARCHAR,32,true,false,false,false);
		columns[6] = new ColumnDescImpl("builtin",Types.BIT,0,false,false,false,true);
		columns[7] = new ColumnDescImpl("enableNullPS",Types.BIT,0,false,false,false,false);
		columns[8] = new ColumnDescImpl("minPSLength",Types.INTEGER,0,true,false,false,false);
		columns[9] = new ColumnDescImpl("lastModifyTime",Types.BIGINT,0,true,false,false,false);
		columns[10] = new ColumnDescImpl("neverExpire",Types.BIT,0,true,false,false,false);
		columns[11] = new ColumnDescImpl("expireTime",Types.INTEGER,0,false,false,false,false);
		columns[12] = new ColumnDescImpl("accountDisable",Types.BIT,0,false,false,false,false);
		columns[13] = new ColumnDescImpl("accessEventSuc",Types.BIT,0,false,false,false,false);
		columns[14] = new ColumnDescImpl("accessEventFail",Types.BIT,0,false,false,false,false);
		columns[15] = new ColumnDescImpl("managementEventSuc",Types.BIT,0,false,false,false,false);
		columns[16] = new ColumnDescImpl("managementEventFail",Types.BIT,0,false,false,false,false);
		columns[17] = new ColumnDescImpl("noAudit",Types.BIT,0,false,false,false,false);
		columns[18] = new ColumnDescImpl("authType", Types.INTEGER, 0, false, false, false, false);
		columns[19] = new ColumnDescImpl("ldapType", Types.INTEGER, 0, true, false, false, false);
	}

	/**
	 * Both createTime and lastModifyTime must be non-null, because getTime() is called on each.
	 * The UserRecord is built first but returned only if the insert succeeds.
	 */
	public synchronized UserRecord addRecord(String name, String fullName,
			String description, String email, Date createTime,
			String password, boolean builtin, boolean enableNullPS,
			int minPSLength, Date lastModifyTime, boolean neverExpire,
			int expireTime, boolean accountDisable, boolean accessEventSuc,boolean accessEventFail,
			boolean managementEventSuc,boolean managementEventFail, boolean noAudit,int authType,int ldapgroupType) {
		UserRecord userRecord = new UserRecord(name, fullName, description,
				email, createTime, password, builtin, enableNullPS,
				minPSLength, lastModifyTime, neverExpire, expireTime,
				accountDisable,accessEventSuc,accessEventFail,managementEventSuc,managementEventFail,noAudit,authType,ldapgroupType);
		
		// The two arrays are parallel: values[i] is stored into the column named by colNames[i].
		String[] colNames = new String[20];
		String[] values = new String[20];
		colNames[0] = UserTableImpl.columns[0].getColName();
		colNames[1] = UserTableImpl.columns[1].getColName();
		colNames[2] = UserTableImpl.columns[2].getColName();
		colNames[3] = UserTableImpl.columns[3].getColName();
		colNames[4] = UserTableImpl.columns[4].getColName();
		colNames[5] = UserTableImpl.columns[5].getColName();
		colNames[6] = UserTableImpl.columns[6].getColName();
		colNames[7] = UserTableImpl.columns[7].getColName();
		colNames[8] = UserTableImpl.columns[8].getColName();
		colNames[9] = UserTableImpl.columns[9].getColName();
		colNames[10] = UserTableImpl.columns[10].getColName();
		colNames[11] = UserTableImpl.columns[11].getColName();
		colNames[12] = UserTableImpl.columns[12].getColName();
		colNames[13] = UserTableImpl.columns[13].getColName();
		colNames[14] = UserTableImpl.columns[14].getColName();
		colNames[15] = UserTableImpl.columns[15].getColName();
		colNames[16] = UserTableImpl.columns[16].getColName();
		colNames[17] = UserTableImpl.columns[17].getColName();
		colNames[18] = UserTableImpl.columns[18].getColName();
		colNames[19] = UserTableImpl.columns[19].getColName();
		// The name is always encoded. The optional text fields below become a null value instead
		// when null is passed.
		values[0] = DBToolkit.encStringForSQL(name);
		values[1] = fullName == null ? null : DBToolkit
				.encStringForSQL(fullName);
		values[2] = description == null ? null : DBToolkit
				.encStringForSQL(description);
		values[3] = email == null ? null : DBToolkit.encStringForSQL(email);
		// A Date is stored as epoch milliseconds, so a Date 1000 ms after the epoch is written as
		// "1000".
		values[4] = String.valueOf(createTime.getTime());
		values[5] = password == null ? null : DBToolkit
				.encStringForSQL(password);
		// String.valueOf turns each boolean into "true" or "false". How that text reaches a BIT
		// column is up to DataTable.
		values[6] = String.valueOf(builtin);
		values[7] = String.valueOf(enableNullPS);
		values[8] = String.valueOf(minPSLength);
		values[9] = String.valueOf(lastModifyTime.getTime());
		values[10] = String.valueOf(neverExpire);
		values[11] = String.valueOf(expireTime);
		values[12] = String.valueOf(accountDisable);
		values[13] = String.valueOf(accessEventSuc);
		values[14] = String.valueOf(accessEventFail);
		values[15] = String.valueOf(managementEventSuc);
		values[16] = String.valueOf(managementEventFail);
		values[17] = String.valueOf(noAudit);
		values[18] = String.valueOf(authType);
		values[19] = String.valueOf(ldapgroupType);

		// On a false result the caller gets null, and the UserRecord built above is dropped.
		if (dataTable
				.addRecord(tableName, colNames, values, true)) {
			return userRecord;
		} else {
			return null;
		}
	}

	/**
	 * Builds a condition on the name column. For "bob" it is "WHERE name=" followed by the result
	 * of encStringForSQL("bob"). The DataTable result is passed straight back.
	 */
	public synchronized boolean deleteRecord(String name) {
		String condition = "WHERE "
				+ UserTableImpl.columns[0].getColName() + "="
				+ DBToolkit.encStringForSQL(name);
		return dataTable.delRecord(tableName, condition, true);
	}

	/**
	 * Writes only column 5. Unlike addRecord, a null newPassword still goes through
	 * encStringForSQL rather than becoming a null value.
	 */
	public synchronized boolean updatePassword(String name, String newPassword) {
		String[] colNames = new String[1];
		String[] values = new String[1];

		colNames[0] = UserTableImpl.columns[5].getColName();
		values[0] = DBToolkit.encStringForSQL(newPassword);

		String condition = "WHERE "
				+ UserTableImpl.columns[0].getColName() + "="
				+ DBToolkit.encStringForSQL(name);
		return dataTable.updRecord(tableName, colNames, values, condition, true);
	}

	/**
	 * Rewrites eleven columns and leaves name, createTime, password, builtin and the five audit
	 * flags untouched. Those are changed through updatePassword and updataEvent. lastModifyTime
	 * must be non-null.
	 */
	public synchronized boolean updateAttibutes(String name, String fullName, String description, String email, boolean enableNullPS, int minPSLength, Date lastModifyTime, boolean neverExpire, int expireTime, boolean accountDisable,int authType,int ldapgroupType) {
		// Slot k maps to columns 1, 2, 3, 7, 8, 9, 10, 11, 12, 18 and 19, in that order. The
		// values below must keep the same order.
		String[] colNames = new String[11];
		String[] values = new String[11];

		colNames[0] = UserTableImpl.columns[1].getColName();
		colNames[1] = UserTableImpl.columns[2].getColName();
		colNames[2] = UserTableImpl.columns[3].getColName();
		colNames[3] = UserTableImpl.columns[7].getColName();
		colNames[4] = UserTableImpl.columns[8].getColName();
		colNames[5] = UserTableImpl.columns[9].getColName();
		colNames[6] = UserTableImpl.columns[10].getColName();
		colNames[7] = UserTableImpl.columns[11].getColName();
		colNames[8] = UserTableImpl.columns[12].getColName();
		colNames[9] = UserTableImpl.columns[18].getColName();
		colNames[10] = UserTableImpl.columns[19].getColName();

		values[0] = fullName == null ? null : DBToolkit
				.encStringForSQL(fullName);
		values[1] = description == null ? null : DBToolkit
				.encStringForSQL(description);
		values[2] = email == null ? null : DBToolkit.encStringForSQL(email);
		values[3] = String.valueOf(enableNullPS);
		values[4] = String.valueOf(minPSLength);
		values[5] = String.valueOf(lastModifyTime.getTime());
		values[6] = String.valueOf(neverExpire);
		values[7] = String.valueOf(expireTime);
		values[8] = String.valueOf(accountDisable);
		values[9] = String.valueOf(authType);
		values[10] = String.valueOf(ldapgroupType);

		String condition = "WHERE "
				+ UserTableImpl.columns[0].getColName() + "="
				+ DBToolkit.encStringForSQL(name);

		return dataTable.updRecord(tableName, colNames, values, condition, true);
	}

	/**
	 * Passes a null condition instead of a WHERE clause, so no row filter is given to DataTable.
	 */
	public synchronized boolean deleteAll() {
		return dataTable.delRecord(tableName, null, true);
	}

	/**
	 * The local columns string hides the static field, which is why the field is reached as
	 * UserTableImpl.columns. Only the first matching row is read. The result is null when there is
	 * no match or when an SQLException occurs.
	 */
	public synchronized UserRecord getUserRecordbyUN(String name) {
		String columns = "*";
		String condition = "WHERE "
				+ UserTableImpl.columns[0].getColName() + " = "
				+ DBToolkit.encStringForSQL(name);
		ResultSet rs = dataTable.getResultSet(tableName,columns,condition,true);
		UserRecord record = null;
		try {
			if (rs.next()) {
				record = toUserRecord(rs);
			}
		} catch (SQLException e) {
			record=null;
			ServiceLogger.logError(e);
		}finally{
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
	 * An empty table yields an empty Vector. Rows that toUserRecord cannot convert are skipped,
	 * while an SQLException from next() makes the whole result null.
	 */
	public synchronized Vector getAllUsers() {
		Vector vecResult = new Vector();
		String columns="*";
		String condition="";
		ResultSet rst = dataTable.getResultSet(tableName, columns, condition,false);
		try {
			while (rst.next()) {
				UserRecord userr = toUserRecord(rst);
				if (userr != null) {
					vecResult.add(userr);
				}
			}
		} catch (SQLException e) {
			vecResult=null;
			ServiceLogger.logError(e);
		}finally{
			try {
				if (rst != null)
					rst.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return vecResult;
	}

	/**
	 * Reads the current row by column name. Under JDBC, getLong, getInt and getBoolean return 0 or
	 * false for SQL NULL, so an empty minPSLength reads as 0. Any SQLException throws away the
	 * partly filled record and returns null.
	 */
	private synchronized UserRecord toUserRecord(ResultSet rst) {
		UserRecord record = new UserRecord();
		ColumnDescImpl[] columnns = UserTableImpl.columns;
		try {
			record.setName(rst.getString(columnns[0].getColName()));
			record.setFullName(rst.getString(columnns[1].getColName()));
			record.setDescription(rst.getString(columnns[2].getColName()));
			record.setEmail(rst.getString(columnns[3].getColName()));
			// Times stay as raw millisecond longs here, whereas toUser wraps them in Date.
			record.setCreateTime(rst.getLong(columnns[4].getColName()));
			record.setPassword(rst.getString(columnns[5].getColName()));
			record.setBuiltin(rst.getBoolean(columnns[6].getColName()));
			record.setEnableNullPS(rst.getBoolean(columnns[7].getColName()));
			record.setMinPSLength(rst.getInt(columnns[8].getColName()));
			record.setLastModifyTime(rst.getLong(columnns[9].getColName()));
			record.setNeverExpire(rst.getBoolean(columnns[10].getColName()));
			record.setExpireTime(rst.getInt(columnns[11].getColName()));
			record.setAccountDisable(rst.getBoolean(columnns[12].getColName()));
			record.setAccessedEventSuc(rst.getBoolean(columnns[13].getColName()));
			record.setAccessedEventFail(rst.getBoolean(columnns[14].getColName()));
			record.setManagementEventSuc(rst.getBoolean(columnns[15].getColName()));
			record.setManagementEventFail(rst.getBoolean(columnns[16].getColName()));
			record.setNoAudit(rst.getBoolean(columnns[17].getColName()));
			record.setAuthType(rst.getInt(columnns[18].getColName()));
			record.setLdapType(rst.getInt(columnns[19].getColName()));
			return record;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Selects only the name and password columns and maps each name to its password. If a name
	 * appears in more than one row, the later row's password replaces the earlier one.
	 */
	public synchronized Hashtable getUserNameAndPassword() {
		String columns = UserTableImpl.columns[0].getColName() + "," + UserTableImpl.columns[5].getColName();
			String condition = "";

			ResultSet rst = dataTable.getResultSet(tableName, columns, condition,true);
			String[] leaf = null;
			Hashtable hs = new Hashtable();
			try {
				while (rst.next()) {
					leaf = new String[2];
					leaf = readNameAndPassword(rst);
					hs.put(leaf[0], leaf[1]);
				}
			} catch (SQLException e) {
				hs = null;
				ServiceLogger.logError(e);
			} finally {
				try {
					if (rst != null)
						rst.close();
				} catch (Exception e) {
					ServiceLogger.logError(e);
				}
			}
			return hs;
	}

	/**
	 * Returns {name, password} from the current row, or null after logging an SQLException.
	 */
	private synchronized String[] readNameAndPassword(ResultSet rst) {
		String[] readSet = new String[2];
		ColumnDescImpl[] columnns = columns;
		try {
			readSet[0] = rst.getString(columnns[0].getColName());
			readSet[1] = rst.getString(columnns[5].getColName());

			return readSet;
		} catch (SQLException e) {

			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security.UserTable#updataEvent(java.lang.String, boolean, boolean, boolean, boolean, boolean)
	 */
	public synchronized boolean updataEvent(String name,boolean accessEventSuc,boolean accessEventFail,boolean managementEventSuc,boolean managementEventFail,boolean noAudit){
		// The five slots map in order to the audit flag columns 13 to 17. No other column of the
		// row changes.
		String[] colNames = new String[5];
		String[] values = new String[5];
		colNames[0] = columns[13].getColName();
		colNames[1] = columns[14].getColName();
		colNames[2] = columns[15].getColName();
		colNames[3] = columns[16].getColName();
		colNames[4] = columns[17].getColName();

		values[0]=String.valueOf(accessEventSuc);
		values[1]=String.valueOf(accessEventFail);
		values[2]=String.valueOf(managementEventSuc);
		values[3]=String.valueOf(managementEventFail);
		values[4]=String.valueOf(noAudit);
		String condition = "WHERE "
				+ columns[0].getColName() + "="
				+ DBToolkit.encStringForSQL(name);
		return dataTable.updRecord(tableName, colNames, values, condition,true);
	}
	/**
	 * Closes the DataTable every method here works through. No method in this class opens it
	 * again.
	 */
	public synchronized void close() {
		dataTable.close();
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security.UserTable#getAllUsersName()
	 */
	public synchronized Vector getAllUsersName() {
		Vector vecResult=new Vector();
		// Names the column by the literal "name", which matches columns[0], and reads it by
		// position 1 because it is the only selected column. Null names are skipped.
		ResultSet rs=dataTable.getResultSet(tableName,"name","",false);
		try{
			while(rs.next()){
				String name=rs.getString(1);
				if(name!=null){
					vecResult.add(name);
				}
			}
		}catch(SQLException e){
			vecResult=null;
			ServiceLogger.logError(e);
		}finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return vecResult;
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security.UserTable#getUserNameAndUser()
	 */
	public synchronized Hashtable getUserNameAndUser() {
		// Maps each user name to its UserRecord. If a name appears twice, the later row replaces
		// the earlier one. Rows whose conversion fails are skipped.
		Hashtable users=new Hashtable();
		ResultSet rs=dataTable.getResultSet(tableName,"*","",false);
		try{
			while(rs.next()){
				UserRecord ur=toUserRecord(rs);
				if(ur!=null){
					String name=ur.getName();
					users.put(name,ur);
				}
			}
		}catch(SQLException e){
			users=null;
			ServiceLogger.logError(e);
		}finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return users;
	}
	/**
	 * Uses the same column-to-field mapping as toUserRecord but builds a UserImpl and wraps both
	 * time columns in Date. A stored or NULL lastModifyTime of 0 therefore becomes a Date at the
	 * epoch. Returns null after logging any SQLException.
	 */
	private synchronized User toUser(ResultSet rst) {
		UserImpl user = new UserImpl();
		ColumnDescImpl[] columnns = UserTableImpl.columns;
		try {
			user.setName(rst.getString(columnns[0].getColName()));
			user.setFullName(rst.getString(columnns[1].getColName()));
			user.setDescription(rst.getString(columnns[2].getColName()));
			user.setEmail(rst.getString(columnns[3].getColName()));
			user.setCreateTime(new Date(rst.getLong(columnns[4].getColName())));
			user.setPassword(rst.getString(columnns[5].getColName()));
			user.setBuildin(rst.getBoolean(columnns[6].getColName()));
			user.setEnableNullPS(rst.getBoolean(columnns[7].getColName()));
			user.setMinPSLength(rst.getInt(columnns[8].getColName()));
			user.setLastModifyTime(new Date(rst.getLong(columnns[9].getColName())));
			user.setNeverExpire(rst.getBoolean(columnns[10].getColName()));
			user.setExpireTime(rst.getInt(columnns[11].getColName()));
			user.setAccountDisable(rst.getBoolean(columnns[12].getColName()));
			user.setAccessEventSuc(rst.getBoolean(columnns[13].getColName()));
			user.setAccessEventFail(rst.getBoolean(columnns[14].getColName()));
			user.setManagementEventSuc(rst.getBoolean(columnns[15].getColName()));
			user.setManagementEventFail(rst.getBoolean(columnns[16].getColName()));
			user.setNoAudit(rst.getBoolean(columnns[17].getColName()));
			user.setAuthType(rst.getInt(columnns[18].getColName()));
			user.setLdapType(rst.getInt(columnns[19].getColName()));

			return user;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security.UserTable#getAllSecurityUsers()
	 */
	public Vector getAllSecurityUsers() {
		// Uses the same loop as getAllUsers but produces User objects through toUser. With no rows
		// the result is an empty Vector, and an SQLException from next() makes it null.
		Vector vecResult = new Vector();
		String columns="*";
		String condition="";
		ResultSet rst = dataTable.getResultSet(tableName, columns, condition,false);
		try {
			while (rst.next()) {
				User user = toUser(rst);
				if (user != null) {
					vecResult.add(user);
				}
			}
		} catch (SQLException e) {
			vecResult=null;
			ServiceLogger.logError(e);
		}finally{
			try {
				if (rst != null)
					rst.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return vecResult;
	}

}
