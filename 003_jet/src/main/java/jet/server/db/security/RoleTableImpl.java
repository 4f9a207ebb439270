package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.exception.NoSuchRoleException;
import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

/**
 * The ROLES_1 table stores everything about roles.
 * 
 */
public class RoleTableImpl implements RoleTable {
  /**
   * Part of the table name, so a different value points every query at a different table such as
   * ROLES_2.
   */
  public static final int version = 1;
  private final String tableName = "ROLES_" + version;

  private DataTable dataTable = null;

  /**
   * Static and rebuilt by each constructor; toRecord and every query read column names from it, so
   * their order must not change.
   */
  private static ColumnDescImpl[] columnDescs = null;

  /**
   * creates the role table object, returns null if that fails.
   * 
   * @param dataTable
   *          DataTable instance
   */
  public static RoleTableImpl newInstance(DataTable dataTable) {

    RoleTableImpl roleTable_v = null;
    try {
      roleTable_v = new RoleTableImpl(dataTable);
    }
    catch (SQLException sqlException) {
      ServiceLogger.logError(sqlException, 1);
    }

    return roleTable_v;
  }

  /**
   * Columns are described before the existence check because createTable needs them. A failed
   * createTable is only logged and the object is still returned.
   */
  private RoleTableImpl(DataTable dataTable) throws SQLException {
    this.dataTable = dataTable;

    initColumns();

    // create the role table in database
    // if the table "ROLES" does not exist, then try to create it
    if (!dataTable.hasTable(tableName)) {
      if (!dataTable.createTable(tableName, columnDescs)) {
        // log error here!
        ServiceLogger.logError(1640001,
                               tableName,
                               1);
      }
    }
  }

  /**
   * Index order is used everywhere: 0 is the role name used in WHERE clauses, 1 is the parent
   * name, 2 is the builtin flag and 3 is the description.
   */
  private void initColumns() {
    columnDescs = new ColumnDescImpl[4];
    // ROLENAME
    columnDescs[0] = new ColumnDescImpl("name",
                                        Types.VARCHAR,
                                        32,
                                        false,
                                        true,
                                        false,
                                        true);

    // PARENT_ROLENAME
    columnDescs[1] = new ColumnDescImpl("parentRole",
                                        Types.VARCHAR,
                                        32,
                                        false,
                                        false,
                                        false,
                                        false);

    // BUILTIN_ROLE
    columnDescs[2] = new ColumnDescImpl("builtin",
                                        Types.BIT,
                                        0,
                                        false,
                                        false,
                                        false,
                                        true);

    // Description
    columnDescs[3] = new ColumnDescImpl("description",
                                        Types.VARCHAR,
                                        128,
                                        true,
                                        false,
                                        false,
                                        false);
  }

  /**
   * add a role record into the ROLES_1 table
   * 
   * @param roleName
   *          the role's name
   * @param parentRole
   *          the role's parent
   * @param builtin
   *          this role is built-in or not
   * @param description
   *          the role's description
   * @return a RoleRecord object if record add success, if error occurs, return
   *         null
   */
  public synchronized RoleRecord addRecord(String roleName,
                                           String parentRole,
                                           boolean builtin,
                                           String description) 
  {
    // The record is built before the insert and returned only if dataTable reports success.
    // Otherwise the caller gets null.
    RoleRecord record_v = new RoleRecord(roleName,
                                         parentRole,
                                         builtin,
                                         description);

	String[] colNames = new String[4];
    String[] values = new String[4];

    colNames[0] = columnDescs[0].getColName();
    colNames[1] = columnDescs[1].getColName();
    colNames[2] = columnDescs[2].getColName();
    colNames[3] = columnDescs[3].getColName();
    
    values[0] = DBToolkit.encStringForSQL(roleName);

    // A null parent is passed on as null rather than encoded, so the row is stored without a
    // parent value.
    values[1] = parentRole == null ? null : DBToolkit.encStringForSQL(parentRole);

    // Stored as the text "true" or "false" for the BIT column.
    values[2] = String.valueOf(builtin);
    values[3] = DBToolkit.encStringForSQL(description);
    
    boolean result = dataTable.addRecord(tableName,
                                         colNames,
                                         values,
                                         true);
    if (result) {
      return record_v;
    }
    else {
      return null;
    }
  }

  /**
   * delete a role from the ROLES_1 table
   * 
   * @param roleName
   *          the name of the role
   * @return true delete a role without error, otherwise return false
   */
  public synchronized boolean deleteRole(String roleName) {

    // Deletes every row whose name matches. The result is whatever delRecord reports.
    StringBuffer buffer = new StringBuffer();
    buffer.append("WHERE ");
    buffer.append(columnDescs[0].getColName());
    buffer.append("=");
    buffer.append(DBToolkit.encStringForSQL(roleName));
    return dataTable.delRecord(tableName, buffer.toString(), true);
  }

  /**
   * get the parent of a role
   * 
   * @param roleName
   *          the name of the role
   * @return RoleRecord object named parentRole , if not found, return null
   */
  public synchronized RoleRecord getParentRole(String roleName)
      throws NoSuchRoleException 
  {

    // Starts as null, so if no row matches it stays null and NoSuchRoleException is thrown.
    RoleRecord record_v = null;

    // WHERE ROLENAME = roleName
    StringBuffer buffer = new StringBuffer();
    buffer.append("WHERE ");
    buffer.append(columnDescs[0].getColName());
    buffer.append(" = ");
    buffer.append(DBToolkit.encStringForSQL(roleName));

    ResultSet sqlResult = dataTable.getResultSet(tableName,
                                                 "*",
                                                 buffer.toString(),
                                                 true);

    // First get record for this roleName
    try {
      // If several rows match, the last one read wins.
      while (sqlResult.next()) {
        record_v = toRecord(sqlResult);
      }
    }
    catch (SQLException sqlException) {
      // A read failure returns null, the same value as "no parent", so callers cannot tell the two
      // apart.
      ServiceLogger.logError(sqlException);
      return null;
    }
    finally {
      try {
        if (sqlResult != null) {
          sqlResult.close();
        }
      }
      catch (Exception e) {
        ServiceLogger.logError(e);
      }
    }

    if (record_v == null) {
      throw new NoSuchRoleException(630005,
                                    new String[]{roleName},
                                    null);
    }

    // Then, get parent of this role
	String pRole = record_v.getParentRole();
	// no parent role
	if (pRole.equalsIgnoreCase("RoleRoot")) 
		return null;
	// WHERE ROLENAME = pRole
	buffer = new StringBuffer();
	buffer.append("WHERE ");
	buffer.append(columnDescs[0].getColName());
	buffer.append(" = ");
	buffer.append(DBToolkit.encStringForSQL(pRole));

	// Second lookup: the parent name is fetched as a role of its own, and null is returned if no
	// row has that name.
	sqlResult = dataTable.getResultSet(tableName,
											"*",
											buffer.toString(),
											true);

	// Then get record for the parent role
	RoleRecord parentRecord_v = null;
	try {
		while (sqlResult.next()) {
			parentRecord_v = toRecord(sqlResult);
		}
	}
	catch (SQLException sqlException) {
		parentRecord_v = null;
		ServiceLogger.logError(sqlException);
	}
	finally {
		// Closing errors are logged and ignored so that they never replace the result.
		try {
			if (sqlResult != null) {
			    sqlResult.close();
			}
		}
		catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

    return parentRecord_v;
  }

  /**
   * returns the all immediate subroles of the given parent role
   * 
   * @return an array of subroles RoleRecord object
   */
  public synchronized Vector getSubRoles(String parentRole) {

    // WHERE PARENT_ROLENAME = parentRole
    StringBuffer buffer = new StringBuffer();
    buffer.append("WHERE ");
    buffer.append(columnDescs[1].getColName());
    buffer.append(" = ");
    buffer.append(DBToolkit.encStringForSQL(parentRole));

	ResultSet sqlResult = dataTable.getResultSet(tableName,
												 "*",
												 buffer.toString(),
												 false);
	Vector subRoles_v = new Vector();
	try {
		while (sqlResult.next()) {
			// A row that fails conversion is skipped, so the vector may hold fewer entries than
			// there are matching rows.
			RoleRecord record_v = toRecord(sqlResult);
			if (record_v != null) {
			    subRoles_v.add(record_v);
			}
			else {
			    System.out.println("Null role record!");
			}
		}
	}
	catch (SQLException sqlException) {
		ServiceLogger.logError(sqlException);
	}
	finally {
		try {
			if (sqlResult != null) {
			    sqlResult.close();
			}
		}
		catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
    return subRoles_v;
  }

  /**
   * return the role record count
   * 
   * @return the record count of the roles
   */
  public synchronized int getRoleCount() {
    // count all records of the ROLES table
    ResultSet table_v = dataTable.getResultSet(tableName,
                                               "COUNT(*)",
                                               "", // get all records
                                               false);
    int rtn = 0;
    try {
      if (table_v.next()) {
        rtn = table_v.getInt(1);
      }
    }
    catch (SQLException sqlException) {
      ServiceLogger.logError(sqlException);
    }
    finally {
      try {
        if (table_v != null) {
          table_v.close();
        }
      }
      catch (Exception e) {
        ServiceLogger.logError(e);
      }
    }

    return rtn;
  }

  /**
   * get Role record by roleName (Primary Key)
   */
  public synchronized RoleRecord getRole(String roleName) {

    // WHERE ROLENAME = roleName
    StringBuffer buffer = new StringBuffer();
    buffer.append("WHERE ");
    buffer.append(columnDescs[0].getColName());
    buffer.append(" = ");
    buffer.append(DBToolkit.encStringForSQL(roleName));

    ResultSet sqlResult = dataTable.getResultSet(tableName,
                                                 "*",
                                                 buffer.toString(),
                                                 true);

    // First get record for this roleName
	RoleRecord record_v = null;
	try {
		while (sqlResult.next()) {
			record_v = toRecord(sqlResult);
		}
	}
	catch (SQLException sqlException) {
		record_v = null;
		ServiceLogger.logError(sqlException);
	}
	finally {
		try {
			if (sqlResult != null) {
			    sqlResult.close();
			}
		}
		catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

    return record_v;
  }

  /**
   * Reads by column name, so the order of the selected columns does not matter. Returns null if
   * any column read fails.
   */
  private synchronized RoleRecord toRecord(ResultSet rs) {
    RoleRecord record_v = new RoleRecord();
    ColumnDescImpl[] cols = RoleTableImpl.columnDescs;
    try {
      record_v = new RoleRecord(rs.getString(cols[0].getColName()),
                                rs.getString(cols[1].getColName()),
                                rs.getBoolean(cols[2].getColName()),
                                rs.getString(cols[3].getColName()));
      return record_v;
    }
    catch (SQLException sqlException) {
      ServiceLogger.logError(sqlException);
      return null;
    }
  }

  /**
   * returns all roles in the database, with no particular order
   * 
   * @return an array of roles RoleRecord object
   */
  public synchronized Vector getAllRoles() {
    // get all records from the ROLES table
    ResultSet table_v = dataTable.getResultSet(tableName,
                                               "*", // get all columns
                                               "", // get all records
                                               false);
    Vector roles_v = new Vector();
    try {
      while (table_v.next()) {
        RoleRecord record_v = toRecord(table_v);
        if (record_v != null) {
          roles_v.add(record_v);
        }
      }
    }
    catch (SQLException sqlException) {
      roles_v = null;
      ServiceLogger.logError(sqlException);
    }
    finally {
      // close the resultset
      try {
        if (table_v != null)
          table_v.close();
      }
      catch (Exception e) {
        ServiceLogger.logError(e);
      }
    }

    return roles_v;
  }

/**
 * Closes the shared DataTable, so any other table object using the same instance is affected.
 */
public synchronized void close()
{
	this.dataTable.close();
}

  /**
   * Returns 0 for no children and also after a read error.
   */
  public synchronized int getSubRoleCount(String parentRole) {

    // WHERE PARENT_ROLENAME = parentRole
    StringBuffer buffer = new StringBuffer();
    buffer.append("WHERE ");
    buffer.append(columnDescs[1].getColName());
    buffer.append(" = ");
    buffer.append(DBToolkit.encStringForSQL(parentRole));

    ResultSet sqlResult = dataTable.getResultSet(tableName,
                                                 "COUNT(*)",
                                                 buffer.toString(),
                                                 false);
    int count = 0;
    try {
      if (sqlResult.next()) {
        count = sqlResult.getInt(1);
      }
    }
    catch (SQLException sqlException) {
      ServiceLogger.logError(sqlException);
    }
    finally {
      try {
        if (sqlResult != null) {
          sqlResult.close();
        }
      }
      catch (Exception e) {
        ServiceLogger.logError(e);
      }
    }
    return count;
  }

  /**
   * Sets the parent role of the given role.
   * 
   * @param role
   * The role to be updated.
   * @param parentRole
   * The new parent role.
   * @return true update a record without error, otherwise return false
   */
	public synchronized boolean upDataParentRole(String role,
												 String parentRole) 
	{
		// A role cannot be made its own parent. Comparison is case-sensitive, so "Admin" and
		// "admin" pass this check.
		if (role.equals(parentRole))
			return false;
		
		String[] columnNames = new String[1];
		String[] values = new String[1];

		columnNames[0] = columnDescs[1].getColName();
		// Unlike addRecord, a null parent is not special-cased here but goes through the encoder.
		values[0] = DBToolkit.encStringForSQL(parentRole);

		// WHERE ROLENAME = role
		StringBuffer buffer = new StringBuffer();
		buffer.append("WHERE ");
		buffer.append(columnDescs[0].getColName());
		buffer.append("=");
		buffer.append(DBToolkit.encStringForSQL(role));

		boolean result = dataTable.updRecord(tableName,
											 columnNames,
											 values,
											 buffer.toString(),
											 true);
		return result;
	}

  /**
   * Selects only the name column, so getString(1) reads it. Null names are skipped, and null is
   * returned on a read error.
   */
  public synchronized Vector getAllRolesName() {
    // get the names of all records from the ROLES table
    ResultSet table_v = dataTable.getResultSet(tableName,
                                               columnDescs[0].getColName(),
                                               "", // get all records
                                               false);
    Vector roles_v = new Vector();
    try {
      while (table_v.next()) {
        String name = table_v.getString(1);
        if (name != null)
          roles_v.add(name);          
      }
    }
    catch (SQLException sqlException) {
      roles_v = null;
      ServiceLogger.logError(sqlException);
    }
    finally {
      // close the resultset
      try {
        if (table_v != null)
          table_v.close();
      }
      catch (Exception e) {
        ServiceLogger.logError(e);
      }
    }

    return roles_v;
  }
}
