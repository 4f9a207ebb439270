/*
 * Stores ACL header rows (id, name, creator, creation time) in a versioned table through a
 * DataTable. The factory runs the constructor, which fills the static column array, creates the
 * table when it is missing and seeds lastId from the largest stored id. addRecord numbers new rows
 * from that counter. Lookups by id or by name build WHERE text and turn rows into AclRecord
 * objects through readRecord, closing the result set in finally. getAllAclID returns just the id
 * column as strings.
 */
package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

public class AclTableImpl
  implements AclTable
{
  //水晶球第1个版本，
  public static final int version=1;
  private final String tableName = "ACLS_"+version;
  //db
  private DataTable table = null;

  //column
  private static ColumnDescImpl[] columns = null;

  /**
   * Package-visible counter of the last id handed out; the constructor replaces -1 with the
   * table's maximum id.
   */
  int lastId = -1;
  /**
   * Returns null, after logging, if the constructor throws SQLException.
   */
  public static AclTableImpl newInstance(DataTable dbTable)
  {
    AclTableImpl tableImpl = null;
    try
    {
      tableImpl = new AclTableImpl(dbTable);
    }
    catch(SQLException sqlExp)
    {
      ServiceLogger.logError(sqlExp, 1);
    }
    return tableImpl;
  }

  private AclTableImpl(DataTable dbTable) throws SQLException
  {
    this.table = dbTable;
    // create columns
    initColumns();
    // A failed create is only logged; the constructor still reads the maximum id afterwards.
    if(!table.hasTable(tableName))
    {
      if(!table.createTable(tableName, columns))
      {
        ServiceLogger.logError(1640001, tableName, 1);
      }
    }
    // continue numbering after the largest existing acl id
    lastId = maxID();
  }

  /**
   * Static array shared by all instances and rebuilt on each construction. Index order used
   * throughout: 0 id, 1 name, 2 creatorName, 3 createTime stored as a BIGINT.
   */
  private void initColumns()
  {
    columns = new ColumnDescImpl[4];
    // the id of the ACL
    columns[0] = new ColumnDescImpl(
      "id", Types.INTEGER, 0, false, true, true, true);
    // the name of the ACL
    columns[1] = new ColumnDescImpl(
      "name", Types.VARCHAR, 64, false, false, false, true);
    // the user who created the ACL
    columns[2] = new ColumnDescImpl(
      "creatorName", Types.VARCHAR, 32, false, false, false, true);
    // the time it was created
    columns[3] = new ColumnDescImpl(
      "createTime", Types.BIGINT, 0, false, false, false, false);
  }

  private synchronized int maxID()
  {
    return table.getMaxFieldValue(tableName,
      columns[0].getColName(), null);
  }
  
  private synchronized int nextId()
  {
    return ++lastId;
  }

  /**
   * The id is taken before the insert, so a failed insert or a null createTime still uses one up.
   * Returns null when the DataTable reports failure.
   */
  public synchronized AclRecord addRecord(String name, String creator, Date createTime)
  {
    AclRecord aclRecord = new AclRecord(nextId(), name, creator, createTime);

    String[] colNames = new String[4];
    String[] colValues = new String[4];
    colNames[0] = columns[0].getColName();
    colNames[1] = columns[1].getColName();
    colNames[2] = columns[2].getColName();
    colNames[3] = columns[3].getColName();

    colValues[0] = String.valueOf(aclRecord.getID());
    colValues[1] = DBToolkit.encStringForSQL(name);
    colValues[2] = DBToolkit.encStringForSQL(creator);
    // Stored as milliseconds from Date.getTime, which readRecord later reads back with getLong.
    colValues[3] = String.valueOf(createTime.getTime());

    if (table.addRecord(tableName, colNames, colValues,
      true))
      return aclRecord;
    else
      return null;
  }

  //删除指定id的acl
  public synchronized boolean deleteRecord(int aclID)
  {
    // Deletes only the row in this table; nothing here touches entry rows that carry this aclID.
    StringBuffer whereClause = new StringBuffer();
    whereClause.append("WHERE ");
    whereClause.append(columns[0].getColName());
    whereClause.append("=");
    whereClause.append(aclID);

    return table.delRecord(tableName, whereClause.toString(),
      true);
  }

  public synchronized void close()
  {
    table.close();
  }

  public synchronized AclRecord getRecordByID(int aclID)
  {
    AclRecord aclRecord = null;
    String selectClause = "*";

    StringBuffer whereClause = new StringBuffer();
    whereClause.append("WHERE ");
    whereClause.append(columns[0].getColName());
    whereClause.append(" = ");
    whereClause.append(aclID);

    ResultSet resultSet =
      table.getResultSet(this.tableName,
      selectClause, whereClause.toString(),
      true);

    try
    {
      // Keeps the last row read; null when no row has this id or reading fails.
      while(resultSet.next())
      {
        aclRecord = readRecord(resultSet);
      }
    }
    catch(SQLException exp)
    {
      aclRecord = null;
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
    return aclRecord;
  }

  /**
   * The name is encoded for SQL before matching; with several rows of the same name, the last one
   * read is returned.
   */
  public synchronized AclRecord getRecordByName(String name)
  {
    AclRecord aclRecord = null;
    String selectClause = "*";

    StringBuffer whereClause = new StringBuffer();
    whereClause.append("WHERE ");
    whereClause.append(columns[1].getColName());
    whereClause.append(" = ");
    whereClause.append(DBToolkit.encStringForSQL(name));

    ResultSet resultSet =
      table.getResultSet(this.tableName,
      selectClause, whereClause.toString(),
      true);

    try
    {
      while(resultSet.next())
      {
        aclRecord = readRecord(resultSet);
      }
    }
    catch(SQLException exp)
    {
      aclRecord = null;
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
    return aclRecord;
  }

  // get record from ResultSet
  private synchronized AclRecord readRecord(ResultSet resultSet)
  {
    // Returns null after logging an SQLException; createTime comes back as the raw long value.
    AclRecord aclRecord = new AclRecord();
    ColumnDescImpl[] columns = AclTableImpl.columns;
    try
    {
      aclRecord.setName(resultSet.getString(columns[1].getColName()));
      aclRecord.setCreatorName(resultSet.getString(columns[2].getColName()));
      aclRecord.setCreateTime(resultSet.getLong(columns[3].getColName()));
      aclRecord.setRecordID(resultSet.getInt(columns[0].getColName()));
    }
    catch(SQLException trouble)
    {
      ServiceLogger.logError(trouble);
      aclRecord = null;
      return aclRecord;
    }
    return aclRecord;
  }

  //取出所有的aclid
  public synchronized Vector getAllAclID()
  {
    // Selects only the id column with an empty WHERE string and reads it by position 1, so id 5 is
    // added as the string "5". Returns null if iteration fails.
    String selectClause = columns[0].getColName();
    String whereClause = "";
    ResultSet resultSet =
      table.getResultSet(tableName,
      selectClause, whereClause, false);
    Vector aclIDVec = new Vector();
    try
    {
      while(resultSet.next())
      {
        String aclID = String.valueOf(resultSet.getInt(1));
        aclIDVec.add(aclID);
      }
    }
    catch(SQLException exp)
    {
      aclIDVec = null;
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
    return aclIDVec;
  }
}
