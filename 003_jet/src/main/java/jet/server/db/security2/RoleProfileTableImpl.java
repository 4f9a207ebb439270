package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Hashtable;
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

/**
 * Database Table Implementation "ROLEPROFILES_2".
 * 
 * <p>	Contains Roles Profile, that determine that what roles 
 * 		are included in each role.
 * 
 * <p>	Child roles are defined in the sub_role_name column.
 *
 */
public class RoleProfileTableImpl
		extends TableImpl 
		implements Table, RoleProfileTable {	

	/** Current Table Version */
	public static final int VERSION = 2;
	/** Table Name*/
	public static final String TABLENAME = "ROLEPROFILES_2";
	/** Column Names */
	static final String[] COLUMN_NAMES = new String[2];
	static {
		COLUMN_NAMES[0] = "role_name";
		COLUMN_NAMES[1] = "sub_role_name";
	}

	/**
	 * Returns null when construction fails, after logging the error code and the cause, so callers
	 * must check for null.
	 */
	public static RoleProfileTableImpl newInstance(Database db, UpdateDetailsTable u) {
		RoleProfileTableImpl table = null;
		try {
			table = new RoleProfileTableImpl(db, u);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLENAME, 1); 
			ServiceLogger.logError(e, 1);
		}
		return table;
	}
	private RoleProfileTableImpl(Database db, UpdateDetailsTable updateDetails)
			throws SQLException, InstantiationException {
		super(db, TABLENAME);
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.VARCHAR, 32, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 32, 0, 0));
		// The table is created only when the database does not already list it, so an existing
		// table and its rows are kept.
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
		
		/** The old roleprofile table */
		Table roleProfileOldTable = null;
		String roleProfileTableNameOld = "ROLES_1";
		
		// Read before the copy: the copy runs only while the update flag for ROLES_1 is still
		// unset, so a restart does not duplicate rows.
		boolean update = updateDetails.isUpdating(roleProfileTableNameOld);
		
		if ( db.tables().contains(roleProfileTableNameOld) ) {
			roleProfileOldTable = db.tables(roleProfileTableNameOld);
			if (!update) {
				copyRoleProfiles(roleProfileOldTable);
				// The rows of ROLES_1 are removed after the copy and the flag is set only after
				// both steps, so a failure in the copy leaves the flag unset.
				roleProfileOldTable.delete("");
				updateDetails.setUpdateDetails(roleProfileTableNameOld, true);
			}
			// At last remove the old table
			try {
				// The drop runs on every start while ROLES_1 exists, whether or not this run
				// copied rows; a failed drop is logged and construction goes on.
				adapter.dropTable(roleProfileOldTable);
			} catch (SQLException e) {
				ServiceLogger.logError(3640001, roleProfileTableNameOld, 3);
				ServiceLogger.logError(e, 3);	
			}
			// Remove the old table from the database's table list
			((DatabaseImpl)db).remove(roleProfileOldTable);
		}
	}
	
	/**
	 * Add new role profile record
	 * @param role - Role Name
	 * @param subRole - Sub Role name (child role)
	 * @return newly created RoleProfileRecord
	 */
	public synchronized RoleProfileRecord addRecord(String role, String subRole) {
		// A failed insert is logged and returns null instead of throwing, so null means the row
		// was not stored.
		RoleProfileRecord r = new RoleProfileRecord(role, subRole);
		FieldValue[] values = super.fields().values();
		values[0].setValue(r.getRoleName());
		values[1].setValue(r.getSubRoleName());
		try {
			super.insert(values);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
		return r;
	}
	
	/**
	 * Delete role profile record with specified child role
	 * @param subRole - Sub Role name (child role)
	 */
	public synchronized boolean deleteRecord(String subRole) {
		// The value goes through the adapter's formatValue before it is joined into the WHERE
		// clause.
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
			.append(super.fields(COLUMN_NAMES[1]).getName())
			.append("=")
			.append(adapter.formatValue(subRole));
		try {
			// Any count of zero or more gives true, so deleting a child role that has no rows
			// still reports success; only an SQLException gives false.
			return super.delete(sb.toString()) >= 0 ? true : false;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * Delete role profile record with specified parent role
	 * @param role - Role name, a parent role
	 */
	public synchronized boolean deleteRecordByRoleName(String role) {
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
			.append(super.fields(COLUMN_NAMES[0]).getName())
			.append("=")
			.append(adapter.formatValue(role));
		try {
			// Same rule as deleteRecord: zero deleted rows still counts as success.
			return super.delete(sb.toString()) >= 0 ? true : false;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Delete role profile that specified by parent <code>role</code> and
	 * child <code>subRole</code> roles.
	 * @param role - Role name, parent role
	 * @param subRole - Sub Role name (child role)
	 */
	public synchronized boolean deleteRecord(String role, String subRole) {
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
			.append(super.fields(COLUMN_NAMES[0]).getName())
			.append("=")
			.append(adapter.formatValue(role))
				.append(" AND ")
				.append(super.fields(COLUMN_NAMES[1]).getName())
				.append("=")
				.append(adapter.formatValue(subRole));
		try {
			// Both the parent and the child must match, so only the one pairing is removed.
			return super.delete(sb.toString()) >= 0 ? true : false;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * Retrieves all parent role names of given child role
	 * @param subRole - Child role name
	 * @return Vector with all parent role names, ex. String
	 */
	public synchronized Vector getParentRolesName(String subRole) {
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
			.append(super.fields(COLUMN_NAMES[1]).getName())
			.append("=")
			.append(adapter.formatValue(subRole));
		Field[] fields  = new Field[]{
			this.fields(COLUMN_NAMES[0])
		};
		Recordset rs = null;
		Vector names = null;
		try { 
			rs = super.query(fields, sb.toString(), false);
			// The Vector is created only after the query returns, so a failed query gives null,
			// while no matching rows give an empty Vector.
			names = new Vector();
			while (rs.next()) {
				names.add(rs.getString(COLUMN_NAMES[0]));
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
		return names;
	}
	/**
	 * Convert recordset row to RoleProfileRecord object
	 * @param rs Recordset
	 * @return new RoleProfileRecord
	 * @throws SQLException
	 */
	private synchronized RoleProfileRecord toRecord(Recordset rs) throws SQLException {		
		RoleProfileRecord rpr = new RoleProfileRecord();
		rpr.setRoleName(rs.getString(COLUMN_NAMES[0]));
		rpr.setSubRoleName(rs.getString(COLUMN_NAMES[1]));
		return rpr;
	}

	/**
	 * Retrieves all child role names of given parent role
	 * @param role - Parent role name
	 * @return Vector with all child role names, ex. String
	 */
	public synchronized Vector getSubRoles(String role) {
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
			.append(super.fields(COLUMN_NAMES[0]).getName())
			.append("=")
			.append(adapter.formatValue(role));
		Field[] fields  = new Field[]{
				this.fields(COLUMN_NAMES[1])
		};
		Recordset rs = null;
		Vector names = null;
		try {
			rs = super.query(fields, sb.toString(), false);
			// As in getParentRolesName, null means the query failed and an empty Vector means the
			// role has no children.
			names = new Vector();
			while (rs.next()) {
				names.add(rs.getString(COLUMN_NAMES[1]));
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
		return names;
	}
	
	/**
	 * Retrieves parent roles count for specified child role
	 * @param subRole - Sub Role name
	 * @return Number of parent roles
	 */
	public synchronized int getParentRolesCount(String subRole) {
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
			.append(super.fields(COLUMN_NAMES[1]).getName())
			.append("=")
			.append(adapter.formatValue(subRole));
		int result = 0;
		try {
			// On an SQLException the count stays 0, so a failure cannot be told apart from a role
			// with no parents.
			result = super.queryCountValue(COLUMN_NAMES[0], sb.toString(), false);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}
	
	/**
	 * Retrieves sub roles count for specified parent role
	 * @param role - Role name ( a parent role)
	 * @return Number of sub roles (child roles).
	 */	
	public synchronized int getSubRolesCount(String role) {
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
			.append(super.fields(COLUMN_NAMES[0]).getName())
			.append("=")
			.append(adapter.formatValue(role));
		int result = 0;
		try {
			result = super.queryCountValue(COLUMN_NAMES[1], sb.toString(), false);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return result;
				
	}
	
	/**
	 * Retrieves RoleProfileRecord with specified parent <code>role</code> and
	 * child <code>subRole</code>
	 * @param role - Role Name ( parent role )
	 * @param subRole - Sub Role name (child role)
	 * @return RoleProfileRecord, with specified data
	 */
	public synchronized RoleProfileRecord getRecord(
			String role, String subRole) {
		StringBuffer sb = new StringBuffer();
		sb.append("where ")
			.append(super.fields(COLUMN_NAMES[0]).getName())
			.append(" = ").append(adapter.formatValue(role))
				.append(" AND ")
				.append(super.fields(COLUMN_NAMES[1]).getName())
				.append(" = ").append(adapter.formatValue(subRole));
		RoleProfileRecord r = null;
		Recordset rs = null;
		try {
			rs = super.query(fields().toArray(), sb.toString(), true);
			// If several rows match, the last one read is returned; with no match the result is
			// null.
			while (rs.next()) {
				r = toRecord(rs);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			r = null;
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
	 * Retrieves all Role Profile Records, contained in this table
	 * @return Array of Hashtables. first element ([0]) - Table, where keys 
	 * are parent role names, and values are Vectors with sub roles -
	 * reffer to all child roles, of specified parent role
	 * 		Structure:
	 * 			parent_role_name | Vector[]( sub_role_name )
	 * 
	 * second element ([1]) is Table, values in it are child roles (keys) and
	 * values - parent role names, child role reffers to. 
	 * 		Structure:
	 * 			sub_role_name | Vector[]( parent_role_name )
	 * 
	 */
	public synchronized Hashtable[] getAllRecords() {
		Hashtable[] result = new Hashtable[2];
		result[0] = new Hashtable();	// Parent Roles
		result[1] = new Hashtable();	// Sub Roles
		
		Recordset rs = null;
		try {
			// A null condition reads every row of the table.
			rs = super.query(fields().toArray(), null, false);
			while (rs.next()) {
				String parentRole = rs.getString(COLUMN_NAMES[0]);
				String subRole = rs.getString(COLUMN_NAMES[1]);
				
				// Each row is filed in both maps: parent to its children and child to its parents.
				// Rows (A,B) and (A,C) give {A=[B,C]} and {B=[A], C=[A]}.
				Vector roles = (Vector) result[0].get(parentRole);
				Vector parentRoles = (Vector) result[1].get(subRole);
				
				if (roles != null) {
					roles.add(subRole);
				} else {
					roles = new Vector();
					roles.add(subRole);
					result[0].put(parentRole, roles);
				}
				
				if (parentRoles != null) {
					parentRoles.add(parentRole);
				} else {
					parentRoles = new Vector();
					parentRoles.add(parentRole);
					result[1].put(subRole, parentRoles);
				}				
			}
		} catch (SQLException e) {
			// On an error the whole array is null, not two partly filled maps.
			result = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (java.lang.Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return result;
	}	
	
	private void copyRoleProfiles(Table old) throws SQLException {
		Recordset rs = null;
		try {
			rs = old.query(old.fields().toArray(), null, false);
			while (rs.next()) {
				FieldValue[] values = super.fields().values();
				// ROLES_1 keeps the parent in "parentRole" and the child in "name"; they map to
				// role_name and sub_role_name.
				String r1 = (String) rs.fields("parentRole").getValue(); 
				String r2 = (String) rs.fields("name").getValue();
				values[0].setValue(r1);
				values[1].setValue(r2);
				// Rows whose parent is RoleRoot, or whose child name ends with RoleRoot, are
				// skipped and not copied.
				if (r1.equals("RoleRoot") || r2.endsWith("RoleRoot")) continue;
				super.insert(values);
			}
		} catch (SQLException e) {
			// The error is logged and rethrown, so the constructor stops before it clears and drops
			// ROLES_1 or sets the update flag.
			ServiceLogger.logError(e);
			throw e;
		} finally {
			try {
				// rs stays null if the query throws; the resulting exception is caught and ignored
				// here.
				rs.close();
			} catch (Exception e) {
			}
		}		
	}
	
}
