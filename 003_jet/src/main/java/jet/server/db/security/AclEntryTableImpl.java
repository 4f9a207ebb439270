/*
 * Stores ACL entries in a versioned database table through a DataTable, one row per principal's
 * grant within an ACL. The factory runs the constructor, which fills the static column array,
 * creates the table if it is absent and seeds the id counter from the largest stored entryID.
 * Every other method picks columns from that array by index. Queries and changes build WHERE text
 * from aclID, principal name (passed through DBToolkit.encStringForSQL) and principal type, then
 * hand it to the DataTable. Each result row becomes an AclEntryRecord through readRecord. Public
 * methods are synchronized on the instance, so handing out ids and inserting do not interleave
 * within one instance.
 */
package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

public class AclEntryTableImpl
  implements AclEntryTable
{
  //水晶球第1个版本，
  public static final int version=1;
  /**
   * With version 1 the table name is ACLENTRYS_1, so changing version points every query at a
   * different table.
   */
  private final String tableName = "ACLENTRYS_"+version;
  //db
  private DataTable table = null;

  //column
  private static ColumnDescImpl[] columns = null;

  /**
   * Last entry id handed out; it starts at -1 and is replaced in the constructor by the table's
   * current maximum.
   */
  private int lastId = -1;
  /**
   * Returns null, after logging, when the constructor throws SQLException, so callers must check
   * the result before use.
   */
  public static AclEntryTableImpl newInstance(DataTable dbTable)
  {
    AclEntryTableImpl tableImpl = null;
    try
    {
      tableImpl = new AclEntryTableImpl(dbTable);
    }
    catch(SQLException sqlExp)
    {
      ServiceLogger.logError(sqlExp, 1);
    }
    return tableImpl;
  }

  private AclEntryTableImpl(DataTable dbTable) throws SQLException
  {
    this.table = dbTable;
    // create columns
    initColumns();
    // Creation is attempted only when the table is missing; a failed create is logged, but
    // construction still goes on to read the maximum id.
    if(!table.hasTable(tableName))
    {
      if(!table.createTable(tableName, columns))
      {
        ServiceLogger.logError(1640001, tableName, 1);
      }
    }
    // continue numbering after the largest existing entry id
    lastId = maxEntryID();
  }

  /**
   * The array is static, so all instances share it and each constructor rebuilds it. Other methods
   * rely on this index order: 0 entryID, 1 aclID, 2 principalType, 3 principalName, 4
   * posPermissions, 5 negPermissions.
   */
  private void initColumns()
  {
    columns = new ColumnDescImpl[6];
    // the id of this entry
    columns[0] = new ColumnDescImpl(
      "entryID", Types.INTEGER, 0, false, true, true, true);
    // the id of this entry's ACL
    columns[1] = new ColumnDescImpl(
      "aclID", Types.INTEGER, 0, false, false, false, false);
    // the type of this acl entry
    columns[2] = new ColumnDescImpl(
      "principalType", Types.TINYINT, 0, false, false, false, false);
    // the principal who owns this entry
    columns[3] = new ColumnDescImpl(
      "principalName", Types.VARCHAR, 32, false, false, false, false);
    // the access granted by this acl entry
    columns[4] = new ColumnDescImpl(
      "posPermissions", Types.INTEGER, 0, false, false, false, false);
    // any access denied by this acl entry
    columns[5] = new ColumnDescImpl(
      "negPermissions", Types.INTEGER, 0, false, false, false, false);
  }

  /**
   * Asks the DataTable for the largest entryID with no condition; the result becomes the starting
   * point for nextId.
   */
  private synchronized int maxEntryID()
  {
    return table.getMaxFieldValue(tableName,
      columns[0].getColName(), null);
  }
  
  /**
   * Pre-increments, so with a stored maximum of 41 the first call returns 42 and the next returns
   * 43.
   */
  private synchronized int nextId()
  {
    return ++lastId;
  }

  /**
   * Takes the next id before inserting, so an insert that fails still uses up that id. Returns the
   * new record on success and null when the DataTable reports failure.
   */
  public synchronized AclEntryRecord addRecord(
    int aclID, byte type, String name,
    int posPermissions, int negPermissions)
  {
    AclEntryRecord aclEntryRecord = new AclEntryRecord(
      nextId(), aclID, type, name, posPermissions, negPermissions);

    // Parallel arrays: colValues[i] is the value for colNames[i], following the column order set
    // in initColumns.
    String[] colNames = new String[6];
    String[] colValues = new String[6];
    colNames[0] = columns[0].getColName();
    colNames[1] = columns[1].getColName();
    colNames[2] = columns[2].getColName();
    colNames[3] = columns[3].getColName();
    colNames[4] = columns[4].getColName();
    colNames[5] = columns[5].getColName();

    colValues[0] = String.valueOf(aclEntryRecord.getEntryID());
    colValues[1] = String.valueOf(aclID);
    colValues[2] = String.valueOf(type);
    // Only the name is encoded for SQL; the numeric fields and the byte type are written as their
    // decimal text.
    colValues[3] = DBToolkit.encStringForSQL(name);
    colValues[4] = String.valueOf(posPermissions);
    colValues[5] = String.valueOf(negPermissions);

    if (table.addRecord(tableName, colNames, colValues,
      true))
      return aclEntryRecord;
    else
      return null;
  }
  
  //删某个acl下的所有entry
  public synchronized boolean deleteRecord(int aclID)
  {
    // Removes every entry under one ACL; for aclID 7 the clause is WHERE aclID=7.
    StringBuffer whereClause = new StringBuffer();
    whereClause.append("WHERE ");
    whereClause.append(columns[1].getColName());
    whereClause.append("=");
    whereClause.append(aclID);

    return table.delRecord(tableName, whereClause.toString(),
      true);
  }
  
  //根据aclid和principal个体删除entry
  public synchronized boolean deleteRecord(int aclID, String principalName, byte principalType)
  {
    // All three conditions must match, so an entry with the same name but another principal type
    // survives.
    StringBuffer whereClause = new StringBuffer();
    whereClause.append("WHERE ");
    whereClause.append(columns[1].getColName());//aclid
    whereClause.append("=");
    whereClause.append(aclID);
    whereClause.append(" AND ");
    whereClause.append(columns[3].getColName());//个体的名称
    whereClause.append("=");
    whereClause.append(DBToolkit.encStringForSQL(principalName));
    whereClause.append(" AND ");
    whereClause.append(columns[2].getColName());//principal类型
    whereClause.append("=");
    whereClause.append(String.valueOf(principalType));
    
    return table.delRecord(tableName, whereClause.toString(),
      true);
  }

  //根据entryID修改某一个权限
  public synchronized boolean updatePermissions(
    int entryID, int permissions)
  {
    // Reuses the stored entry's aclID, name and type to call the four-argument overload. The
    // update therefore hits every row sharing that triple, not only this entryID. If no row has
    // the id, the lookup returns null and the next line throws NullPointerException.
    AclEntryRecord aclEntryRecord = getAclEntryRecordByEntryID(entryID);
    return updatePermissions(aclEntryRecord.getAclID(),
    aclEntryRecord.getPrincipalName(),aclEntryRecord.getPrincipalType(), permissions);
  }
  
  /**
   * Returns the record for the first matching row, or null when nothing matches or reading fails;
   * the result set is closed in finally either way.
   */
  public synchronized AclEntryRecord getAclEntryRecordByEntryID(int entryID)
  {
    String selectClause = "*";

    StringBuffer whereClause = new StringBuffer();
    whereClause.append("WHERE ");
    whereClause.append(columns[0].getColName());
    whereClause.append(" = ");
    whereClause.append(entryID);

    ResultSet resultSet =
      table.getResultSet(tableName,
      selectClause, whereClause.toString(),
      true);
    AclEntryRecord aclEntryRecord = null;

    try
    {
      while(resultSet.next())
      {
        aclEntryRecord = readRecord(resultSet);
        break;
      }
    }
    catch(SQLException exp)
    {
      aclEntryRecord = null;
      ServiceLogger.logError(exp);
    }
    finally
    {
      try
      {
        if(resultSet != null)
          resultSet.close();
      }
      catch(Exception exp)
      {
        ServiceLogger.logError(exp);
      }
    }
    return aclEntryRecord;    
  }

  // get record from ResultSet
  private synchronized AclEntryRecord readRecord(ResultSet resultSet)
  {
    // Reads each field by column name rather than position. On SQLException it prints the stack
    // trace and returns null, which the list readers skip and the single-record readers pass on.
    AclEntryRecord aclEntryRecord = new AclEntryRecord();
    ColumnDescImpl[] columns = AclEntryTableImpl.columns;
    try
    {
      aclEntryRecord.setAclID(resultSet.getInt(columns[1].getColName()));
      aclEntryRecord.setEntryID(resultSet.getInt(columns[0].getColName()));
      aclEntryRecord.setPosPermissions(resultSet.getInt(columns[4].getColName()));
      aclEntryRecord.setNegPermissions(resultSet.getInt(columns[5].getColName()));
      aclEntryRecord.setPrincipalName(resultSet.getString(columns[3].getColName()));
      aclEntryRecord.setPrincipalType(resultSet.getByte(columns[2].getColName()));
    }
    catch(SQLException trouble)
    {
      trouble.printStackTrace();
      aclEntryRecord = null;
      return aclEntryRecord;
    }
    return aclEntryRecord;
  }

  /**
   * Builds one record per row with this aclID and skips rows readRecord could not read. An empty
   * Vector means no matching rows, while null means iterating the result set failed.
   */
  public synchronized Vector getAclEntryRecords(int aclID)
  {
    Vector entryRecords = new Vector();
    String selectClause = "*";

    StringBuffer whereClause = new StringBuffer();
    whereClause.append("WHERE ");
    whereClause.append(columns[1].getColName());
    whereClause.append(" = ");
    whereClause.append(aclID);

    ResultSet resultSet =
      table.getResultSet(this.tableName,
      selectClause, whereClause.toString(),
      false);

    try
    {
      while(resultSet.next())
      {
        AclEntryRecord aclEntryRecord = readRecord(resultSet);
        if(aclEntryRecord != null)
          entryRecords.add(aclEntryRecord);
      }
    }
    catch(SQLException exp)
    {
      entryRecords = null;
      ServiceLogger.logError(exp);
    }
    finally
    {
      try
      {
        if(resultSet != null)
          resultSet.close();
      }
      catch(Exception exp)
      {
        ServiceLogger.logError(exp);
      }
    }
    return entryRecords;
  }
  
  //根据acl,个体名，类型获得aclentry记录
  public synchronized AclEntryRecord getAclEntryRecord(int aclID, String principalName, byte principalType)
  {
    AclEntryRecord entryRecord = null;
    String selectClause = "*";

    StringBuffer whereClause = new StringBuffer();
    whereClause.append("WHERE ");
    whereClause.append(columns[1].getColName());//aclid
    whereClause.append(" = ");
    whereClause.append(aclID);
    whereClause.append(" AND ");
    whereClause.append(columns[3].getColName());//个体名
    whereClause.append(" = ");
    whereClause.append(DBToolkit.encStringForSQL(principalName));
    whereClause.append(" AND ");
    whereClause.append(columns[2].getColName());//个体名类型
    whereClause.append("=");
    whereClause.append(String.valueOf(principalType));

    ResultSet resultSet =
      table.getResultSet(this.tableName,
      selectClause, whereClause.toString(),
      false);
    try
    {
      // Reads every matching row and keeps the last, so with duplicate triples the last row
      // returned wins; with no rows the result stays null.
      while(resultSet.next())
      {
        entryRecord = readRecord(resultSet);
      }
    }
    catch(SQLException exp)
    {
      entryRecord = null;
      ServiceLogger.logError(exp);
    }
    finally
    {
      try
      {
        if(resultSet != null)
          resultSet.close();
      }
      catch(Exception exp)
      {
        ServiceLogger.logError(exp);
      }
    }
    return entryRecord;
  }
  
  //根据acl、个体名和类型更新该个体的特权
  public synchronized boolean updatePermissions(
    int aclID, String principalName, byte principalType, int permissions)
  {
    // Only posPermissions is set to the argument; the entry's negPermissions stays as stored.
    String[] colNames = new String[1];
    String[] colValues = new String[1];
    colNames[0] = columns[4].getColName();

    colValues[0] = String.valueOf(permissions);

    // Same aclID, name and type conditions as the matching deleteRecord and getAclEntryRecord, so
    // every row with that triple is updated.
    StringBuffer whereClause = new StringBuffer();
    whereClause.append("WHERE ");
    whereClause.append(columns[1].getColName());//aclid
    whereClause.append(" = ");
    whereClause.append(aclID);
    whereClause.append(" AND ");
    whereClause.append(columns[3].getColName());//个体名
    whereClause.append(" = ");
    whereClause.append(DBToolkit.encStringForSQL(principalName));
    whereClause.append(" AND ");
    whereClause.append(columns[2].getColName());//个体名类型
    whereClause.append("=");
    whereClause.append(String.valueOf(principalType));
    return table.updRecord(tableName, colNames, colValues,
      whereClause.toString(), true);
  }
  /**
   * Closes the DataTable given to newInstance.
   */
  public synchronized void close()
  {
    table.close();
  }
  
  /**
   * Has no aclID condition, so the principal's entries are removed from every ACL at once.
   */
  public synchronized boolean deleteRecord(String principalName,byte principalType)
  {
	StringBuffer whereClause = new StringBuffer();
    whereClause.append("WHERE ");
    whereClause.append(columns[3].getColName());
    whereClause.append(" = ");
    whereClause.append(DBToolkit.encStringForSQL(principalName));
    whereClause.append(" AND ");
    whereClause.append(columns[2].getColName());
    whereClause.append(" = ");
    whereClause.append(String.valueOf(principalType));

    return table.delRecord(tableName, whereClause.toString(),
      true);
  }
  
  public synchronized Vector getAclEntryRecords(String principalName, byte principalType)
  {
    //得到所有与某个个体和类型有关的acl项
    Vector entryRecords = new Vector();
    String selectClause = "*";

    StringBuffer whereClause = new StringBuffer();
    whereClause.append("WHERE ");
    whereClause.append(columns[3].getColName());
    whereClause.append(" = ");
    whereClause.append(DBToolkit.encStringForSQL(principalName));
    whereClause.append(" AND ");
    whereClause.append(columns[2].getColName());
    whereClause.append(" = ");
    whereClause.append(String.valueOf(principalType));

    ResultSet resultSet =
      table.getResultSet(this.tableName,
      selectClause, whereClause.toString(),
      false);

    // Row handling matches the aclID overload: unreadable rows are skipped, and null is returned
    // if iteration throws.
    try
    {
      while(resultSet.next())
      {
        AclEntryRecord aclEntryRecord = readRecord(resultSet);
        if(aclEntryRecord != null)
          entryRecords.add(aclEntryRecord);
      }
    }
    catch(SQLException exp)
    {
      entryRecords = null;
      ServiceLogger.logError(exp);
    }
    finally
    {
      try
      {
        if(resultSet != null)
          resultSet.close();
      }
      catch(Exception exp)
      {
        ServiceLogger.logError(exp);
      }
    }
    return entryRecords;
  }

}
