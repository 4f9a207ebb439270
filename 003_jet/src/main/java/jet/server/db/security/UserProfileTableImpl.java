package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

/**
 * The USERPROFILES_1 table stores the relations between users and roles.
 * 
 */
public class UserProfileTableImpl implements UserProfileTable {
  /**
   * Part of the table name, so a different value points every query at a different table such as
   * USERPROFILES_2.
   */
  public static final int version = 1;
  private final String tableName = "USERPROFILES_" + version;

  private DataTable dataTable = null;

  /**
   * Static and rebuilt by each constructor. getAllRecords relies on index 0 being userName and 1
   * being roleName, because it reads by position.
   */
  private static ColumnDescImpl[] columnDescs = null;

  /**
   * creates the user profile table object, returns null if that fails.
   * 
   * @param dataTable
   *          DataTable instance
   */
  public static UserProfileTableImpl newInstance(DataTable dataTable) {

    UserProfileTableImpl userProfileTable_v = null;
    try {
      userProfileTable_v = new UserProfileTableImpl(dataTable);
    }
    catch (SQLException sqlException) {
      ServiceLogger.logError(sqlException, 1);
    }

    return userProfileTable_v;
  }

  /**
   * Columns are described before the existence check because createTable needs them. A failed
   * create is only logged.
   */
  private UserProfileTableImpl(DataTable dataTable) throws SQLException {
    this.dataTable = dataTable;

    initColumns();

    // create the user profile table in database
    // if the table "USERPROFILES" does not exist, then try to create it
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
   * Neither column is flagged like the role name in the role table, and the table's rule for
   * repeated user and role pairs depends on these flags.
   */
  private void initColumns() {
    columnDescs = new ColumnDescImpl[2];
    // userName
    columnDescs[0] = new ColumnDescImpl("userName",
                                        Types.VARCHAR,
                                        32,
                                        false,
                                        false,
                                        false,
                                        false);

    // roleName
    columnDescs[1] = new ColumnDescImpl("roleName",
                                        Types.VARCHAR,
                                        32,
                                        false,
                                        false,
                                        false,
                                        false);
  }
  /**
   * add a record into the USERPROFILES table
   * @param userName
   *          the user's name
   * @param roleName
   *          the role's name of the user
   * @return a UserProfileRecord object, if the record could not be added, will return null
   */
  public synchronized UserProfileRecord addRecord(String userName,
                                           String roleName) 
  {
	// The record is returned only if the insert reports success. Otherwise the result is null.
	UserProfileRecord record_v = new UserProfileRecord(userName,
                                         roleName);

	String[] colNames = new String[2];
    String[] values = new String[2];

    colNames[0] = columnDescs[0].getColName();
    colNames[1] = columnDescs[1].getColName();

    values[0] = DBToolkit.encStringForSQL(userName);

    values[1] = DBToolkit.encStringForSQL(roleName);
    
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
   * delete records from the USERPROFILES table with the given userName
   * 
   * @param userName
   *          the name of the user
   * @return true delete a role without error, otherwise return false
   */
  public synchronized boolean deleteRecord(String userName) {
    // WHERE userName = un
	StringBuffer buffer = new StringBuffer();
    buffer.append("WHERE ");
	buffer.append(columnDescs[0].getColName());
	buffer.append("=");
	buffer.append(DBToolkit.encStringForSQL(userName));

	return dataTable.delRecord(tableName, buffer.toString(), true);
  }

  /**
   * delete records from the USERPROFILES table with the given roleName
   * 
   * @param roleName
   *          the name of the role
   * @return true delete a role without error, otherwise return false
   */
   
  public synchronized boolean deleteRecordByRoleName(String roleName) {
    // WHERE roleName = rn
    StringBuffer buf = new StringBuffer();
    buf.append("WHERE ");
    buf.append(columnDescs[1].getColName());
    buf.append("=");
    buf.append(DBToolkit.encStringForSQL(roleName));

    return dataTable.delRecord(tableName, buf.toString(), true);
  }

  /**
   * delete records from the USERPROFILES table
   * 
   * @param userName, roleName
   *          the name of the user and the role name
   * @return true delete a role without error, otherwise return false
   */
   
  public synchronized boolean deleteRecord(String userName, String roleName) {
    // WHERE userName = un AND roleName = rn
	StringBuffer buf = new StringBuffer();
    buf.append("WHERE ");
	buf.append(columnDescs[0].getColName());
	buf.append("=");
	buf.append(DBToolkit.encStringForSQL(userName));
	buf.append(" AND ");
	buf.append(columnDescs[1].getColName());
	buf.append("=");
	buf.append(DBToolkit.encStringForSQL(roleName));

	return dataTable.delRecord(tableName, buf.toString(), true);
  }

  /**
   * get the parent roles of an user
   * 
   * @param userName
   *          the name of the user
   * @return Vector object containing roleNames, 
   *         if not found, will return a Vector object with size 0
   */
  public synchronized Vector getParentRolesName(String userName) 
  {
	//  Select all records which:
	//  <un,*>, => userName == un , roleName == *

	// WHERE userName = un
	StringBuffer buffer = new StringBuffer();
	buffer.append("WHERE ");
	buffer.append(columnDescs[0].getColName());
	buffer.append(" = ");
	buffer.append(DBToolkit.encStringForSQL(userName));

	ResultSet sqlResult = dataTable.getResultSet(tableName,
												 "*",
												 buffer.toString(),
												 false);
	Vector roles_v = new Vector();
	try {
		while (sqlResult.next()) {
			UserProfileRecord record = toRecord(sqlResult);
			if (record != null) {
			    // Only the role name is kept. Rows that fail conversion are skipped.
			    roles_v.add(record.getRoleName());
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
			if (sqlResult != null)
			    sqlResult.close();
		}
		catch (Exception e) {
		    ServiceLogger.logError(e);
		}
	}

	return (roles_v);
  }
	
  /**
   * get the parent roles count of an user
   * 
   * @param userName
   *          the name of the user
   * @return the number of roles of the user, 0 if not found
   */
  public synchronized int getParentRolesCount(String userName) 
  {
	//  Count all records which:
	//  <un,*>, => userName == un , roleName == *

	// WHERE userName = un
	StringBuffer buf = new StringBuffer();
	buf.append("WHERE ");
	buf.append(columnDescs[0].getColName());
	buf.append(" = ");
	buf.append(DBToolkit.encStringForSQL(userName));

	ResultSet sqlResult = dataTable.getResultSet(tableName,
                                                 "COUNT(*)",
                                                 buf.toString(),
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
      // close the resultset
      try {
        if (sqlResult != null)
          sqlResult.close();
      }
      catch (Exception e) {
        ServiceLogger.logError(e);
      }    
	}
	
	return count;
  }

  /**
   * Reads by column name, so it does not depend on the order of the selected columns. Returns null
   * if any read fails.
   */
  private synchronized UserProfileRecord toRecord(ResultSet rs) {
    UserProfileRecord record_v = new UserProfileRecord();
    ColumnDescImpl[] cols = UserProfileTableImpl.columnDescs;
    try {
      record_v.setRoleName(rs.getString(cols[1].getColName()));
      record_v.setUserName(rs.getString(cols[0].getColName()));
      return record_v;
    }
    catch (SQLException sqlException) {
      ServiceLogger.logError(sqlException);
      return null;
    }
  }

  /**
   * Get all users under a specified role
   * 
   * @return an array of entries UserProfileRecord Object
   */
  public synchronized Vector getSubUsers(String roleName) 
  {

    // WHERE rn = roleName
    StringBuffer buffer = new StringBuffer();
    buffer.append("WHERE ");
    buffer.append(columnDescs[1].getColName());
    buffer.append(" = ");
    buffer.append(DBToolkit.encStringForSQL(roleName));

    ResultSet sqlResult = dataTable.getResultSet(tableName,
                                                 "*",
                                                 buffer.toString(),
                                                 false);
	Vector users_v = new Vector();
	try {
		while (sqlResult.next()) {
			UserProfileRecord record_v = toRecord(sqlResult);
			if (record_v != null) {
			    users_v.add(record_v);
			}
		}
	}
	catch (SQLException sqlException) {
		users_v = null;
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

    return users_v;
  }

  public synchronized void close()
  {
	this.dataTable.close();
  }

  /**
   * Returns 0 when no users match and also after a read error.
   */
  public synchronized int getSubUsersCount(String roleName) {
    // WHERE rn = roleName
    StringBuffer b = new StringBuffer();
    b.append("WHERE ");
    b.append(columnDescs[1].getColName());
    b.append(" = ");
    b.append(DBToolkit.encStringForSQL(roleName));

    ResultSet sqlResult = dataTable.getResultSet(tableName,
                                                 "COUNT(*)",
                                                 b.toString(),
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
        if (sqlResult != null)
          sqlResult.close();
      }
      catch (Exception e) {
        ServiceLogger.logError(e);
      }
    }
    
    return count;
  }
  
    /**
     * Both columns must match. If several rows do, the last one read is returned. Returns null
     * when none match.
     */
    public synchronized UserProfileRecord getRecord(String userName, String roleName) {
	   StringBuffer b = new StringBuffer();
	   b.append("WHERE ");
	   b.append(columnDescs[1].getColName());
	   b.append(" = ");
	   b.append(DBToolkit.encStringForSQL(roleName));
	   b.append(" AND ");
	   b.append(columnDescs[0].getColName());
	   b.append(" = ");
	   b.append(DBToolkit.encStringForSQL(userName));

	ResultSet sqlResult = dataTable.getResultSet(tableName,
												 "*",
												 b.toString(),
												 true);
	UserProfileRecord record_v = null;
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
	 * Returns two maps: [0] user name to its role names, [1] role name to its user names.
	 */
	public Hashtable[] getAllRecords() 
	{
		Hashtable[] results = new Hashtable[2];
		results[0] = new Hashtable();
		results[1] = new Hashtable();
		ResultSet sqlResult = dataTable.getResultSet(tableName,
													 "*",
													 "",
													 false);
		try {
			while (sqlResult.next()) {
				// Positional reads depend on the column order in initColumns: userName first,
				// roleName second.
				String userName = sqlResult.getString(1);
				String roleName = sqlResult.getString(2);
				// Builds both indexes in one pass. Each row with user u and role r adds r to u's
				// list and u to r's list, so a repeated row appears twice in each list.
				Vector userRoles = (Vector)results[0].get(userName);
				Vector roleUsers = (Vector)results[1].get(roleName);
				if (userRoles != null) {
					userRoles.add(roleName);
				} else {
					Vector v = new Vector();
					v.add(roleName);
					results[0].put(userName, v);
				}
				if (roleUsers != null) {
					roleUsers.add(userName);
				} else {
					Vector v = new Vector();
					v.add(userName);
					results[1].put(roleName,v);
				}
			}
		}
		catch (SQLException sqlException) {
			results = null;
			ServiceLogger.logError(sqlException);
		}
		finally {
			try {
				if (sqlResult != null) {
				 	sqlResult.close();
				}
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return results;
	}
}
