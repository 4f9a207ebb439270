package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * Database Table Implementation "ROLES_2".
 * 
 * <p>	Contains roles, referenced by roleprofiles or defined by user.
 * 		Consists of {@link #COLUMN_NAMES} columns.
 * 
 */
public class RoleTableImpl 
	extends TableImpl 
	implements Table, RoleTable {
	
	/** Version */
	public static final int VERSION = 2;
	/** Old Version */
	public static final int OLDVERSION = 1;
	/** Column Names array */
	static final String[] COLUMN_NAMES = new String[4];
	static {
		COLUMN_NAMES[0] = "name";
		COLUMN_NAMES[1] = "buildin";
		COLUMN_NAMES[2] = "description";
		COLUMN_NAMES[3] = "role_type";		
	}
	
	/**
	 * New RoleTableImpl Object Constructor
	 * @param db - Database Object
	 * @param updateDetails - UpdateDetailsTable object, that determines
	 * table versions and create, update details.
	 * 
	 */
	public static RoleTableImpl newInstance(Database db, UpdateDetailsTable updateDetails) {
		RoleTableImpl table = null;
		try {
			table = new RoleTableImpl(db, updateDetails);
		} catch (Exception e) {
			// Returns null when construction fails, after logging the error code and the cause;
			// callers must check for null.
			ServiceLogger.logError(1640001, "ROLES_2", 1);
			ServiceLogger.logError(e, 1);
		}
		return table;
	}
	
	private RoleTableImpl(Database db, UpdateDetailsTable updateDetails) 
		throws InstantiationException, SQLException {
		super(db, "ROLES_2");
		super.append( new FieldImpl(getName(), COLUMN_NAMES[0], 
				JDBCType.VARCHAR, 32, 9, 0) );
		super.append( new FieldImpl(getName(), COLUMN_NAMES[1], 
				JDBCType.BIT, 0,
				1, 0) );
		super.append( new FieldImpl(getName(), COLUMN_NAMES[2], 
				JDBCType.VARCHAR, 32, 0, 0) );
		super.append( new FieldImpl(getName(), COLUMN_NAMES[3], 
				JDBCType.INTEGER, 0, 1, 0));
		// The table is created only when the database does not already list it, so existing rows
		// are kept.
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
		
		// Old Table
		Table oldRolesTable = null;
		String oldRolesTableName = "ROLES_1"; 
		
		// Rows are copied only while the update flag for ROLES_1 is unset. ROLES_1 is not dropped
		// here because the role profile table still reads it.
		boolean update = updateDetails.isUpdating(oldRolesTableName);
		if ( db.tables().contains(oldRolesTableName) ) {
			oldRolesTable = db.tables(oldRolesTableName);
			if (!update) {
				copyRoles(oldRolesTable);				
				// The flag is set only after copyRoles returns, so an SQLException from the copy
				// leaves it unset and propagates to newInstance.
				updateDetails.setUpdateDetails(oldRolesTableName, true);
			}
		}
	}
	
	/**
	 * Create new Role record, and add it to table.
	 * @param name - Role unique name
	 * @param builtin - Builtin Role flag
	 * @param description - Role Description
	 * @param type - Role Type
	 * 
	 * @return newly created RoleRecord
	 */
	public synchronized RoleRecord addRecord(String name, boolean builtin, 
			String description, int type) {
		RoleRecord r = new RoleRecord(name, builtin, description, type);
		FieldValue[] values = super.fields().values();
		values[0].setValue(r.getName());
		// The builtin flag is stored as a Boolean in the BIT column and the type as an Integer.
		values[1].setValue(new java.lang.Boolean(r.isBuiltin()));
		values[2].setValue(r.getDescription());
		values[3].setValue(new Integer(type));
		try {
			super.insert(values);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
		return r;
	}

	/**
	 * Delete role with specified unique name.
	 * @param name - Role name
	 */
	public synchronized boolean deleteRole(String name) {
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
			.append(super.fields(COLUMN_NAMES[0]).getName())
			.append("=")
			.append(adapter.formatValue(name));
		try {
			// As in the profile table, zero deleted rows still return true; only an SQLException
			// gives false.
			return super.delete(sb.substring(0)) >= 0 ? true : false;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * Retrieves role with specified name
	 * @param name - Role name
	 * @return found RoleRecord, otherwise null
	 */
	public synchronized RoleRecord getRole(String name) {
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
			.append(super.fields(COLUMN_NAMES[0]).getName())
			.append("=")
			.append(adapter.formatValue(name));
		RoleRecord r = null;
		Recordset rs = null;
		try {
			rs = super.query(fields().toArray(), sb.substring(0), true);
			// The last matching row wins; null when no row matches or the query fails.
			while (rs.next()) {
				r = toRecord(rs);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {			
			try {
				if (rs != null) rs.close();
			} catch (java.lang.Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return r;
	}	
	
	/**
	 * Converts recordset active row to RoleRecord object
	 * @param rs - Recordset
	 * @return New RoleRecord
	 * @throws SQLException
	 */
	private synchronized RoleRecord toRecord(Recordset rs) throws SQLException {
		RoleRecord rr = new RoleRecord();
		rr.setName(rs.getString(COLUMN_NAMES[0]));
		rr.setBuiltin(rs.getBoolean(COLUMN_NAMES[1]));
		rr.setDescription(rs.getString(COLUMN_NAMES[2]));
		rr.setType(rs.getInt(COLUMN_NAMES[3]));	
		return rr;
	}
	
	/**
	 * Retireves all roles contained in this table
	 * @return Vector of RoleRecord objects
	 */
	public synchronized Vector getAllRoles() {
		Vector roles = new Vector();
		Recordset rs = null;
		try {
			// An empty condition selects every row; on an error the roles read so far are
			// returned.
			rs = super.query(fields().toArray(), "", true);
			while (rs.next()) {
				RoleRecord r = toRecord(rs);
				if (r != null) roles.add(r);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {			
			try {
				if (rs != null) rs.close();
			} catch (java.lang.Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return roles;
	}
	
	/**
	 * Get list with names of roles installed in the system
	 * @return Vector of String
	 */
	public synchronized Vector getAllRolesName() {
		Vector roles = new Vector();
		FieldValue[] values = new FieldValue[1];
		values[0] = this.fields(COLUMN_NAMES[0]).createFieldValue();
		Recordset rs = null;
		try {
			// All columns are fetched, but only names are kept. Null names are skipped, and a
			// failed query returns null rather than an empty Vector.
			rs = super.query(fields().toArray(), "", true);
			while (rs.next()) {
				String role = rs.getString(COLUMN_NAMES[0]);
				if (role != null) roles.add(role);
			}
		} catch (SQLException e) {
			roles = null;
			ServiceLogger.logError(e);
		} finally {			
			try {
				if (rs != null) rs.close();
			} catch (java.lang.Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return roles;
	}
	
	private void copyRoles(Table old) throws SQLException {
		Recordset rs = old.query(old.fields().toArray(), null, false);
		while (rs.next()) {
			FieldValue[] values = super.fields().values();
			values[0].setValue(rs.fields("name").getValue());
			// The old table names this column "builtin", while the new one is "buildin".
			values[1].setValue(rs.fields("builtin").getValue());
			values[2].setValue(rs.fields("description").getValue());
			// Copied roles always get type 0, because ROLES_1 has no role type column.
			values[3].setValue(new Integer(0));			
			super.insert(values);
		}
		// The Recordset is closed only when the loop ends normally; an exception leaves it open
		// and reaches the constructor.
		rs.close();
	}
}
