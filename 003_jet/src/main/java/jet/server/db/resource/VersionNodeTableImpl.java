/*
 * Stores the version data of nodes in a table named VERSIONNODES_2 that has four columns: id,
 * resourceID, versionNumber and expirationTime. Each row shares its id with a row in the node
 * table, so most reads join the two tables and build a VersionNodeRecord from the combined
 * columns. Adding a version first writes the node row through the node table and then writes the
 * version row here. At construction the table is created if it is missing and registered with the
 * database, and rows from the older VERSIONNODES_1 table are moved into it. All public methods are
 * synchronized on the instance.
 */
package jet.server.db.resource;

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
import jet.util.IntKeyHashtable;

/**
 *
 * This class is the data access layer implementation for <code>VersionNodeTable</code>.
 *
 */

public class VersionNodeTableImpl extends TableImpl implements jet.server.api.db.Table, VersionNodeTable
{
  /**
   * Suffix of the current table name; the constructor and newInstance build "VERSIONNODES_" plus
   * this number.
   */
  public final static int version = 2;
  /**
   * Suffix of the earlier table whose rows are migrated and which is then dropped.
   */
  public final static int oldversion = 1;

  /**
   * Column order here fixes the field indexes 0 to 3 used by every query, insert and update below.
   */
  private final static String[] columnNames = {"id", "resourceID", "versionNumber", "expirationTime"};
  /**
   * Supplies record ids and the shared node columns, and is the second table in every join.
   */
  private NodeTableImpl  nodeTable = null;

  private VersionNodeTableImpl(Database database, NodeTableImpl nodeTable, UpdateDetailsTable updatesTable) throws InstantiationException, SQLException
  {
    // The table name is fixed by the version constant, so every instance maps to the same table.
    super(database, "VERSIONNODES_"+version);
    this.nodeTable = nodeTable;
    // Fields must be appended in columnNames order because later code addresses them by index, for
    // example fields(3) is expirationTime.
    super.append(new FieldImpl(getName(), columnNames[0], jet.server.api.db.JDBCType.INTEGER, 0, 1, 0));
    super.append(new FieldImpl(getName(), columnNames[1], jet.server.api.db.JDBCType.INTEGER, 0, 1, 0));
    super.append(new FieldImpl(getName(), columnNames[2], jet.server.api.db.JDBCType.INTEGER, 0, 1, 0));
    super.append(new FieldImpl(getName(), columnNames[3], jet.server.api.db.JDBCType.BIGINT, 0, 1, 0));
    if (!database.tables().contains(super.getName()))
    {// table doesn't exist, create new one
      // Creation happens after all four fields are appended, so the adapter sees the complete
      // column list.
      adapter.createTable(this);
    }
    ((DatabaseImpl)database).append(this);


    String tableNameOld = "VERSIONNODES_"+oldversion;
    // A true flag means the rows of the old table were already copied earlier, so the copy is
    // skipped and only the old table is removed.
    boolean updating = updatesTable.isUpdating(tableNameOld);

    if (database.tables().contains(tableNameOld))
    {// old table exists, copy records to new table and delete old table
      Table oldVersionTable = database.tables(tableNameOld);
      if (!updating)
      {
        // copyRecords logs and passes on its own SQLException, so the old rows are deleted and the
        // update flag is set only when the copy completed.
        copyRecords(oldVersionTable);
        // Rows of the old table are emptied before the flag is set.
        oldVersionTable.delete("");
        updatesTable.setUpdateDetails(tableNameOld, true);
      }
      ((DatabaseImpl)database).remove(oldVersionTable);
      try
      {
        // A failed drop is only logged; construction still succeeds, and the old table stays
        // unregistered from the database.
        adapter.dropTable(oldVersionTable);
      }
      catch (SQLException ex0)
      {
        ServiceLogger.logError(3640001, tableNameOld, 3);
        ServiceLogger.logError(ex0, 3);
      }
    }
  }

  /**
   * Returns an instance of a <code>VersionNodeTableImpl</code>. Signals error, if any.
   * @param  database database
   * @param  nodeTable the <code>NodeTableImpl</code> instance associated with this table
   * @return an instance of a <code>VersionNodeTableImpl</code>
   * @see  jet.server.db.resource.NodeTableImpl
   */
  public static VersionNodeTableImpl newInstance(Database database, NodeTableImpl nodeTable, UpdateDetailsTable updatesTable)
  {
    try
    {
      // Any exception from the constructor, including a failed migration copy, is logged here and
      // makes the method return null, so callers must check for null.
      return new VersionNodeTableImpl(database, nodeTable, updatesTable);
    }
    catch (Exception ex0)
    {
      ServiceLogger.logError(1640001, "VERSIONNODES_"+version, 1);
      ServiceLogger.logError(ex0, 1);
    }
    return null;
  }

  /**
   * Deletes by the id column and returns true only when at least one row was removed; a missing id
   * or an SQL error both give false.
   */
  public synchronized boolean deleteRecord(int id)
  {
    StringBuffer condition = new StringBuffer();
    condition.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);
    try
    {
      return super.delete(condition.toString())>0;
    }
    catch (SQLException ex0)
    {// error delete record
      ServiceLogger.logError(ex0);
      return false;
    }
  }

  /**
   * Builds the record with an id taken from the node table, so the node row and the version row
   * share the same id.
   */
  public synchronized VersionNodeRecord addRecord(String name, String creatorName, Date createTime, int parentID, int aclID, String description, int nodeResourceID, int versionNumber, long expirationTime)
  {
    VersionNodeRecord versionNodeRec = null;
    try
    {
      // A failure to get the next id is logged and yields null before anything is written.
      versionNodeRec = new VersionNodeRecord(nodeTable.nextRecordID(), name, creatorName, createTime, parentID, aclID, description, nodeResourceID, versionNumber, expirationTime);
    }
    catch (SQLException ex0)
    {
      ServiceLogger.logError(ex0);
      return null;
    }
    // The node row is written first; the version row is inserted only when that succeeds.
    if (nodeTable.addRecord(versionNodeRec))
    {
      // Reuses the table's own field value array and fills it in column order: id, resourceID,
      // versionNumber, expirationTime.
      FieldValue[] fValues = super.fields().values();
      fValues[0].setValue(new Integer(versionNodeRec.getID()));
      fValues[1].setValue(new Integer(nodeResourceID));
      fValues[2].setValue(new Integer(versionNumber));
      fValues[3].setValue(new Long(expirationTime));
      try
      {
        super.insert(fValues);
        return versionNodeRec;
      }
      catch (SQLException ex0)
      {// error insert a record
        ServiceLogger.logError(ex0);
      }
    }
    return null;
  }
  /**
   * Deletes all records in the Table.
   * @return true, if the deletion was successful; false otherwise
   */
  public synchronized boolean deleteAll()
  {
    try
    {
      // The delete count decides the result, so an already empty table also gives false.
      return super.delete("")>0;
    }
    catch (SQLException ex0)
    {
      ServiceLogger.logError(ex0);
      return false;
    }
  }

  /**
   * Despite the parameter name, the value is compared with the id column, so this looks up one
   * version row by its id, like getRecord(int).
   */
  public synchronized VersionNodeRecord getVersionByID(int resourceID) throws SQLException
  {
    Table[] tables = new Table[2];
    tables[0] = this;
    tables[1] = nodeTable;

    StringBuffer queryBuffer = new StringBuffer();
    queryBuffer.append("WHERE ").append(joinCondition()).append(" AND ").append(super.fields(0).getFullyQualifiedName()).append("=").append(resourceID);


    Recordset rec = null;
    VersionNodeRecord versionRecord = null;
    try
    {
      // SQL errors during the select are logged and not rethrown; the caller then gets null just
      // as when no row matches.
      rec = adapter.select(joinedFields(), tables, queryBuffer.toString(), true);
      if (rec.next())
      {
        versionRecord =  readRecord(rec);
      }
    }
    catch (SQLException se)
    {
      ServiceLogger.logError(se);
    }
    finally
    {
      try
      {
        if (rec != null)
        {
          rec.close();
        }
        rec = null;
      }
      catch (Exception ex0)
      {
        ServiceLogger.logError(ex0);
      }
    }
    return versionRecord;
  }

  /**
   * Joins on node id equal to version id, which links each version row to its node row.
   */
  private String joinCondition()
  {
    return nodeTable.fields(0).getFullyQualifiedName()+"="+super.fields(0).getFullyQualifiedName();
  }

  /**
   * Returns the eight node columns followed by resourceID, versionNumber and expirationTime; the
   * version id is left out because the join makes it equal to the node id.
   */
  private Field[] joinedFields()
  {
    Field[] fields = new Field[11];
    fields[0] = nodeTable.fields(0);
    fields[1] = nodeTable.fields(1);
    fields[2] = nodeTable.fields(2);
    fields[3] = nodeTable.fields(3);
    fields[4] = nodeTable.fields(4);
    fields[5] = nodeTable.fields(5);
    fields[6] = nodeTable.fields(6);
    fields[7] = nodeTable.fields(7);
    fields[8] = super.fields(1);
    fields[9] = super.fields(2);
    fields[10] = super.fields(3);
    return fields;
  }

  /**
   * Reads columns by position in the joinedFields order, so any change to that array must be
   * matched here; index 3 holds the creation time as milliseconds.
   */
  private synchronized VersionNodeRecord readRecord(Recordset set) throws SQLException
  {
    VersionNodeRecord versionRecord = new VersionNodeRecord();
    versionRecord.recordID = set.getInt(0);
    versionRecord.name = set.getString(1);
    versionRecord.creatorName = set.getString(2);
    versionRecord.createTime = new Date(set.getLong(3));
    versionRecord.parentID = set.getInt(4);
    versionRecord.nodeType = set.getByte(5);
    versionRecord.aclID = set.getInt(6);
    versionRecord.description = set.getString(7);
    versionRecord.resourceID = set.getInt(8);
    versionRecord.versionNumber = set.getInt(9);
    versionRecord.expirationTime = set.getLong(10);
    return versionRecord;
  }

  /**
   * Groups all joined rows by resourceID into a table that maps each resourceID to a Vector of its
   * records.
   */
  public synchronized IntKeyHashtable getAllVersions() throws SQLException
  {
    Table[] tables = new Table[2];
    tables[0] = this;
    tables[1] = nodeTable;
    StringBuffer queryBuffer = new StringBuffer();
    // Ordering by resourceID makes the rows of one resource consecutive, which the grouping loop
    // depends on.
    queryBuffer.append("WHERE ").append(joinCondition()).append(" ORDER BY ").append(super.fields(1).getFullyQualifiedName());

    Recordset rec = null;
    IntKeyHashtable result = new IntKeyHashtable();
    Vector vector = null;
    // Holds the resourceID of the group being filled; -1 means no group has been started yet.
    int resourceID = -1;
    try
    {
      rec = adapter.select(joinedFields(), tables, queryBuffer.toString(), true);
      while(rec.next())
      {
        VersionNodeRecord record = readRecord(rec);
        // When the resourceID changes, the finished group is stored and a new Vector starts, for
        // example rows with resourceIDs 5, 5 and 7 give 5 mapped to two records and 7 mapped to
        // one.
        if (resourceID!=record.getResourceID())
        {
          if (resourceID != -1)
            result.put(resourceID, vector);
          resourceID = record.getResourceID();
          vector = new Vector();
        }
        vector.addElement(record);
      }
      // Stores the last group, which the loop never reaches a change for; with no rows, vector
      // stays null and the table is empty.
      if (vector != null)
        result.put(resourceID, vector);
    }
    catch (SQLException se)
    {
      // On an SQL error the groups stored so far are still returned.
      ServiceLogger.logError(se);
    }
    finally
    {
      try
      {
        if (rec != null)
        {
          rec.close();
        }
        rec = null;
      }
      catch (Exception ex0)
      {
        ServiceLogger.logError(ex0);
      }
    }
    return result;
  }

  /**
   * Returns joined records whose expirationTime is earlier than the current clock in milliseconds;
   * an error leaves the result empty or partial.
   */
  public synchronized Vector getExpiredVersions() throws SQLException
  {
    Table[] tables = new Table[2];
    tables[0] = this;
    tables[1] = nodeTable;
    StringBuffer queryBuffer = new StringBuffer();
    // For example, at a current time of 1000 a row with expirationTime 999 is selected, while one
    // with 1000 is not.
    queryBuffer.append("WHERE ").append(joinCondition()).append(" AND ").append(super.fields(3).getName()).append("<").append(System.currentTimeMillis());

    Recordset rec = null;
    Vector result = new Vector();
    try
    {
      rec = adapter.select(joinedFields(), tables, queryBuffer.toString(), true);
      if (rec != null)
      {
        while(rec.next())
        {
          result.addElement(readRecord(rec));
        }
      }
    }
    catch (SQLException se)
    {
      ServiceLogger.logError(se);
    }
    finally
    {
      try
      {
        if (rec != null)
        {
          rec.close();
        }
        rec = null;
      }
      catch (Exception ex0)
      {
        ServiceLogger.logError(ex0);
      }
    }
    return result;
  }
  /**
   * Delete all VersionNodes that have expired.
   * @return true, if the deletion was successful; false otherwise
   */
  public synchronized boolean deleteExpiredVersions() throws SQLException
  {
    StringBuffer condition = new StringBuffer();
    condition.append("WHERE ").append(super.fields(3).getName()).append("<").append(System.currentTimeMillis());
    try
    {
      return super.delete(condition.toString())>0;
    }
    catch (SQLException ex0)
    {// error delete record
      ServiceLogger.logError(ex0);
      return false;
    }
  }

  /**
   * Removes every version row of one resource and returns true when at least one was removed.
   */
  public synchronized boolean deleteRecordsByResource(int resourceID)
  {
    StringBuffer condition = new StringBuffer();
    condition.append("WHERE ").append(super.fields(1).getName()).append("=").append(resourceID);
    try
    {
      return super.delete(condition.toString())>0;
    }
    catch (SQLException ex0)
    {// error delete records
      ServiceLogger.logError(ex0);
      return false;
    }
  }

  /**
   * Returns all joined records of one resource in the order the select yields them; an SQL error
   * is logged and leaves the Vector empty or partial.
   */
  public synchronized Vector getRecordsByResource(int resourceID) throws SQLException
  {
    Table[] tables = new Table[2];
    tables[0] = this;
    tables[1] = nodeTable;

    StringBuffer queryBuffer = new StringBuffer();
    queryBuffer.append("WHERE ").append(this.joinCondition()).append(" AND ").append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);

    Recordset rec = null;
    Vector result = new Vector();
    try
    {
      rec = adapter.select(joinedFields(), tables, queryBuffer.toString(), true);
      while(rec.next())
      {
        result.addElement(readRecord(rec));
      }
    }
    catch (SQLException se)
    {
      ServiceLogger.logError(se);
    }
    finally
    {
      try
      {
        if (rec != null)
        {
          rec.close();
        }
        rec = null;
      }
      catch (Exception ex0)
      {
        ServiceLogger.logError(ex0);
      }
    }
    return result;
  }

  /**
   * Finds the single joined record for a resource and version number, or null when none matches or
   * the select fails.
   */
  public synchronized VersionNodeRecord getRecord(int resourceID, int versionNumber) throws SQLException
  {
    Table[] tables = new Table[2];
    tables[0] = this;
    tables[1] = nodeTable;

    StringBuffer queryBuffer = new StringBuffer();
    queryBuffer.append("WHERE ").append(this.joinCondition());
    queryBuffer.append(" AND ").append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);
    queryBuffer.append(" AND ").append(super.fields(2).getFullyQualifiedName()).append("=").append(versionNumber);

    Recordset rec = null;
    VersionNodeRecord result = null;
    try
    {
      rec = adapter.select(joinedFields(), tables, queryBuffer.toString(), true);
      if (rec.next())
      {
        result = readRecord(rec);
      }
    }
    catch (SQLException se)
    {
      ServiceLogger.logError(se);
    }
    finally
    {
      try
      {
        if (rec != null)
        {
          rec.close();
        }
        rec = null;
      }
      catch (Exception ex0)
      {
        ServiceLogger.logError(ex0);
      }
    }
    return result;
  }

  public synchronized VersionNodeRecord getEarliestVersion(int resourceID)
  {
    StringBuffer queryBuffer = new StringBuffer();
    queryBuffer.append("WHERE ").append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);

    int versionNumber = -1;
    try
    {
      // The lowest versionNumber for the resource is found first and then the full joined row is
      // read. When the resource has no versions, the minimum falls back to Integer.MIN_VALUE, no
      // row matches it and null is returned.
      versionNumber = super.queryMinValue(columnNames[2], queryBuffer.toString(), true).intValue();
      Table[] tables = new Table[2];
      tables[0] = this;
      tables[1] = nodeTable;

      // The buffer is cleared and reused to build the join query for the version number just
      // found.
      queryBuffer.delete(0, queryBuffer.length());
      queryBuffer.append("WHERE ").append(this.joinCondition());
      queryBuffer.append(" AND ").append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);
      queryBuffer.append(" AND ").append(super.fields(2).getFullyQualifiedName()).append("=").append(versionNumber);

      Recordset rec = null;
      VersionNodeRecord result = null;
      try
      {
        rec = adapter.select(joinedFields(), tables, queryBuffer.toString(), true);
        if (rec.next())
        {
          result = readRecord(rec);
        }
      }
      catch (SQLException se)
      {
        ServiceLogger.logError(se);
      }
      finally
      {
        try
        {
          if (rec != null)
          {
            rec.close();
          }
          rec = null;
        }
        catch (Exception ex0)
        {
          ServiceLogger.logError(ex0);
        }
      }
      return result;
    }
    catch (SQLException sex)
    {
      // Errors from the minimum query are logged and give null, like the no-version case.
      ServiceLogger.logError(sex);
    }
    return null;
  }

  /**
   * Counts the versionNumber values of one resource's rows; -1 signals an SQL error, so callers
   * can tell it apart from a count of zero.
   */
  public synchronized int getVersionNodeAmount(int resourceID)
  {
    StringBuffer queryBuffer = new StringBuffer();
    queryBuffer.append("WHERE ").append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);
    try
    {
      return super.queryCountValue(columnNames[2], queryBuffer.toString(), true);
    }
    catch (SQLException sex)
    {
      ServiceLogger.logError(sex);
    }
    return -1;
  }

  /**
   * Returns the highest id, not the highest versionNumber, among the resource's rows; -1 signals
   * an SQL error.
   */
  public synchronized int getLatestVersionID(int resourceID)
  {
    StringBuffer queryBuffer = new StringBuffer();
    queryBuffer.append("WHERE ").append(super.fields(1).getFullyQualifiedName()).append("=").append(resourceID);
    try
    {
      return super.queryMaxValue(columnNames[0], queryBuffer.toString(), true).intValue();
    }
    catch (SQLException sex)
    {
      ServiceLogger.logError(sex);
    }
    return -1;
  }

  /**
   * Sets only the expirationTime column of the row with the given id.
   */
  public synchronized boolean updateExpirationTime(int id, long expirationTime)
  {
    FieldValue[] fValues = new FieldValue[1];
    fValues[0] = super.fields(3).createFieldValue();
    fValues[0].setValue(new Long(expirationTime));

    StringBuffer condition = new StringBuffer();
    condition.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);
    try
    {
      // Returns true whenever the update does not throw, even when no row has that id.
      super.update(fValues, condition.toString());
      return true;
    }
    catch (SQLException ex0)
    {// error update a record
      ServiceLogger.logError(ex0);
    }
    return false;
  }

  /**
   * Looks up one version row by its id through the same join as the other reads; errors are logged
   * and give null.
   */
  public synchronized VersionNodeRecord getRecord(int id) throws SQLException
  {
    Table[] tables = new Table[2];
    tables[0] = this;
    tables[1] = nodeTable;

    StringBuffer queryBuffer = new StringBuffer();
    queryBuffer.append("WHERE ").append(joinCondition()).append(" AND ").append(super.fields(0).getFullyQualifiedName()).append("=").append(id);


    Recordset rec = null;
    VersionNodeRecord versionRecord = null;
    try
    {
      rec = adapter.select(joinedFields(), tables, queryBuffer.toString(), true);
      if (rec.next())
      {
        versionRecord =  readRecord(rec);
      }
    }
    catch (SQLException se)
    {
      ServiceLogger.logError(se);
    }
    finally
    {
      try
      {
        if (rec != null)
        {
          rec.close();
        }
        rec = null;
      }
      catch (Exception ex0)
      {
        ServiceLogger.logError(ex0);
      }
    }
    return versionRecord;
  }

  /**
   * Copies each row of the old table into this one; rows are inserted with the old table's field
   * values in their own order, so those columns must line up with the four columns here.
   */
  private void copyRecords(Table otherTable) throws SQLException
  {
    Recordset rec = null;
    try
    {
      // Fetches all fields of the old table; the null condition is passed straight to the query,
      // which here is meant to select every row.
      rec = otherTable.query(otherTable.fields().toArray(), null, false);
      while (rec.next())
      {
        super.insert(rec.fields());
      }
    }
    catch (SQLException se)
    {
      ServiceLogger.logError(se);
      // The exception is logged and rethrown so the constructor does not empty the old table or
      // set the update flag after a partial copy.
      throw se;
    }
    finally
    {
      try
      {
        if (rec != null)
        {
          rec.close();
        }
        rec = null;
      }
      catch (Exception ex0)
      {
        ServiceLogger.logError(ex0);
      }
    }
  }
}
