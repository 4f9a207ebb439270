/*
 * Keeps group membership pairs, one group name and one user name per row, in the GUPROFILES_2
 * table, and answers lookups in both directions. newInstance runs the private constructor, which
 * defines the two columns, creates the table if it is missing, registers it with the database and
 * then moves rows out of GUPROFILES_1 before dropping that table. The delete, lookup and count
 * methods build a where clause from FIELD_NAMES, with values passed through adapter.formatValue.
 * Every public instance method is synchronized and logs SQL failures instead of throwing them.
 * getAllRecords loads the whole table into two maps so callers can resolve either direction
 * without further queries.
 */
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

public class GUProfileTableImpl
  extends TableImpl
  implements Table, GUProfileTable
{
  /**
   * OLDVERSION and VERSION match the suffixes of GUPROFILES_1, which the constructor migrates, and
   * of TABLENAME.
   */
  public static final int OLDVERSION = 1;
  public static final int VERSION = 2;
  public static final String TABLENAME = "GUPROFILES_2";
  /**
   * Set only by the static block: index 0 is the group column and index 1 the user column, in the
   * order they are appended.
   */
  static final String[] FIELD_NAMES;

  /**
   * Returns null after logging when construction throws, including an SQLException raised while
   * copying old rows.
   */
  public static GUProfileTableImpl newInstance(Database database, UpdateDetailsTable updateDetailsTable)
  {
    GUProfileTableImpl localGUProfileTableImpl = null;
    try {
      localGUProfileTableImpl = new GUProfileTableImpl(database, updateDetailsTable);
    }
    catch (Exception localException)
    {
      ServiceLogger.logError(1640001, "GUPROFILES_2", 1);
      ServiceLogger.logError(localException, 1);
    }return localGUProfileTableImpl;
  }

  private GUProfileTableImpl(Database database, UpdateDetailsTable updateDetailsTable) throws SQLException, InstantiationException {
    super(database, "GUPROFILES_2");
    super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.VARCHAR, 32, 0, 0));

    super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.VARCHAR, 256, 0, 0));

    // Creation happens only when the database does not list the table yet, but the table is
    // registered in either case, before the migration inserts into it.
    if (!database.tables().contains(super.getName()))
    {
      this.adapter.createTable(this);
    }
    ((DatabaseImpl)database).append(this);

    // Migrate and drop the table of the older version
    String oldTableName = "GUPROFILES_1";
    if (database.tables().contains(oldTableName)) {
      Table localTable = database.tables(oldTableName);

      // If isUpdating returns true for the old name, nothing is copied and the table is only
      // dropped; otherwise rows are copied, the old table is emptied with an empty where clause,
      // and the name is passed to setUpdateDetails.
      if (!updateDetailsTable.isUpdating(oldTableName)) {
        copyRecords(localTable);
        localTable.delete("");
        updateDetailsTable.setUpdateDetails(oldTableName, true);
      }
      // A failed drop is only logged; the old table is still removed from the database's table
      // list.
      try
      {
        this.adapter.dropTable(localTable);
      } catch (SQLException localSQLException) {
        ServiceLogger.logError(3640001, oldTableName, 3);
        ServiceLogger.logError(localSQLException, 3);
      }
      ((DatabaseImpl)database).remove(localTable);
    }
  }

  /**
   * Returns the record only when the insert succeeds, and null after logging an SQLException.
   */
  public synchronized GUProfileRecord addRecord(String groupName, String userName)
  {
    GUProfileRecord localGUProfileRecord = new GUProfileRecord(groupName, userName);

    FieldValue[] arrayOfFieldValue = fields().values();
    arrayOfFieldValue[0].setValue(localGUProfileRecord.getGroupName());
    arrayOfFieldValue[1].setValue(localGUProfileRecord.getUserName());

    try
    {
      super.insert(arrayOfFieldValue);
    } catch (SQLException localSQLException) {
      ServiceLogger.logError(localSQLException);
      localGUProfileRecord = null;
    }
    return localGUProfileRecord;
  }

  /**
   * Removes every membership the user has across all groups. The result is true whenever delete
   * returns zero or more, so a user with no rows still gives true; it is false only after an
   * SQLException.
   */
  public synchronized boolean deleteRecordByUserName(String userName) {
    boolean bool = false;

    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(this.adapter.formatValue(userName));

    try
    {
      bool = super.delete(localStringBuffer.toString()) >= 0;
    }
    catch (SQLException localSQLException) {
      ServiceLogger.logError(localSQLException);
    }
    return bool;
  }

  /**
   * Removes every membership row of the group, with the same return rule as
   * deleteRecordByUserName.
   */
  public synchronized boolean deleteRecordByGroupName(String groupName) {
    boolean bool = false;

    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=").append(this.adapter.formatValue(groupName));
    try
    {
      bool = super.delete(localStringBuffer.toString()) >= 0;
    }
    catch (SQLException localSQLException) {
      ServiceLogger.logError(localSQLException);
    }
    return bool;
  }

  /**
   * Removes only the row matching both names; if no row matches, it still returns true.
   */
  public synchronized boolean deleteRecord(String groupName, String userName) {
    boolean bool = false;

    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=").append(this.adapter.formatValue(groupName)).append(" AND ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(this.adapter.formatValue(userName));
    try
    {
      bool = super.delete(localStringBuffer.toString()) >= 0;
    }
    catch (SQLException localSQLException) {
      ServiceLogger.logError(localSQLException);
    }
    return bool;
  }

  /**
   * Queries only the group column. The Vector is created after the query succeeds, so the result
   * is null after an SQLException and empty when the user belongs to no group.
   */
  public synchronized Vector getGroupNamesByUser(String userName) {
    StringBuffer localStringBuffer = new StringBuffer();

    localStringBuffer.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(this.adapter.formatValue(userName));

    Field[] arrayOfField = { fields(FIELD_NAMES[0]) };

    Vector localVector = null;
    Recordset localRecordset = null;
    try
    {
      localRecordset = super.query(arrayOfField, localStringBuffer.toString(), false);
      localVector = new Vector();
      while (localRecordset.next()) {
        localVector.add(localRecordset.getString(FIELD_NAMES[0]));
      }
    }
    catch (SQLException localSQLException) {
      ServiceLogger.logError(localSQLException);
    } finally {
      try {
        if (localRecordset != null)
          localRecordset.close();
      }
      catch (Exception localException) {
        ServiceLogger.logError(localException);
      }
    }
    return localVector;
  }

  /**
   * Mirrors getGroupNamesByUser: it reads the user column filtered by group, with the same null
   * and empty results.
   */
  public synchronized Vector getUserNamesByGroup(String groupName) {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=").append(this.adapter.formatValue(groupName));

    Field[] arrayOfField = { fields(FIELD_NAMES[1]) };

    Vector localVector = null;
    Recordset localRecordset = null;
    try
    {
      localRecordset = super.query(arrayOfField, localStringBuffer.toString(), false);
      localVector = new Vector();
      while (localRecordset.next()) {
        localVector.add(localRecordset.getString(FIELD_NAMES[1]));
      }
    }
    catch (SQLException localSQLException) {
      ServiceLogger.logError(localSQLException);
    } finally {
      try {
        if (localRecordset != null)
          localRecordset.close();
      }
      catch (Exception localException) {
        ServiceLogger.logError(localException);
      }
    }
    return localVector;
  }

  /**
   * Counts the user's rows through queryCountValue on the group column. An SQLException leaves the
   * result at 0, the same value as a user with no memberships.
   */
  public synchronized int getGroupsCount(String userName) {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(this.adapter.formatValue(userName));

    int i = 0;
    try
    {
      i = super.queryCountValue(FIELD_NAMES[0], localStringBuffer.toString(), false);
    }
    catch (SQLException localSQLException)
    {
      ServiceLogger.logError(localSQLException);
    }

    return i;
  }

  /**
   * Mirrors getGroupsCount for a group, counting the user column; an SQLException also yields 0.
   */
  public synchronized int getUsersCount(String groupName) {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=").append(this.adapter.formatValue(groupName));

    int i = 0;
    try
    {
      i = super.queryCountValue(FIELD_NAMES[1], localStringBuffer.toString(), false);
    }
    catch (SQLException localSQLException)
    {
      ServiceLogger.logError(localSQLException);
    }

    return i;
  }

  /**
   * If several rows match, the last one read is returned. Returns null when none match or the
   * query fails, and the recordset is always closed.
   */
  public synchronized GUProfileRecord getRecord(String groupName, String userName) {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("where ").append(super.fields(FIELD_NAMES[0]).getName()).append(" = ").append(this.adapter.formatValue(groupName)).append(" AND ").append(super.fields(FIELD_NAMES[1]).getName()).append(" = ").append(this.adapter.formatValue(userName));

    GUProfileRecord localGUProfileRecord = null;
    Recordset localRecordset = null;
    try
    {
      localRecordset = super.query(fields().toArray(), localStringBuffer.toString(), true);
      while (localRecordset.next())
        localGUProfileRecord = readRecord(localRecordset);
    }
    catch (SQLException localSQLException) {
      localGUProfileRecord = null;
      ServiceLogger.logError(localSQLException);
    } finally {
      try {
        if (localRecordset != null)
          localRecordset.close();
      }
      catch (Exception localException) {
        ServiceLogger.logError(localException);
      }
    }

    return localGUProfileRecord;
  }

  /**
   * Reads by column name rather than by position, so it does not depend on the field order of the
   * query.
   */
  private synchronized GUProfileRecord readRecord(Recordset recordset) throws SQLException {
    GUProfileRecord localGUProfileRecord = new GUProfileRecord();
    localGUProfileRecord.setGroupName(recordset.getString(FIELD_NAMES[0]));

    localGUProfileRecord.setUserName(recordset.getString(FIELD_NAMES[1]));

    return localGUProfileRecord;
  }

  // Returns two maps: group name -> user names, and user name -> group names
  public synchronized Hashtable[] getAllRecords() {
    // Index 0 maps each group to a Vector of users, and index 1 maps each user to a Vector of
    // groups. For example, rows (g1,u1) and (g1,u2) give [0] g1 to [u1,u2], and [1] u1 to [g1] and
    // u2 to [g1]. Duplicate rows add duplicate names. After an SQLException the whole array is
    // null, and any partly built maps are dropped.
    Hashtable[] arrayOfHashtable = new Hashtable[2];
    arrayOfHashtable[0] = new Hashtable();
    arrayOfHashtable[1] = new Hashtable();

    Recordset localRecordset = null;
    try
    {
      localRecordset = super.query(fields().toArray(), null, false);
      while (localRecordset.next()) {
        String groupName = localRecordset.getString(FIELD_NAMES[0]);

        String userName = localRecordset.getString(FIELD_NAMES[1]);

        Vector localVector1 = (Vector)arrayOfHashtable[0].get(groupName);
        Vector localVector2 = (Vector)arrayOfHashtable[1].get(userName);

        // The first time a key is seen, a new Vector is put into the map; after that, names are
        // added to the Vector already held there, so no second put is needed.
        if (localVector1 != null) {
          localVector1.add(userName);
        } else {
          Vector localVector3 = new Vector();
          localVector3.add(userName);
          arrayOfHashtable[0].put(groupName, localVector3);
        }

        if (localVector2 != null) {
          localVector2.add(groupName);
        } else {
          localVector2 = new Vector();
          localVector2.add(groupName);
          arrayOfHashtable[1].put(userName, localVector2);
        }
      }
    } catch (SQLException localSQLException) {
      arrayOfHashtable = null;
      ServiceLogger.logError(localSQLException);
    } finally {
      try {
        if (localRecordset != null)
          localRecordset.close();
      }
      catch (Exception localException) {
        ServiceLogger.logError(localException);
      }
    }
    return arrayOfHashtable;
  }

  /**
   * Copies each old row by the column names group_name and user_name, with the values unchanged.
   * It runs inside the constructor, so an SQLException here makes newInstance return null.
   */
  private void copyRecords(Table table) throws SQLException {
    Recordset localRecordset = table.query(table.fields().toArray(), null, false);

    while (localRecordset.next()) {
      FieldValue[] arrayOfFieldValue = fields().values();
      arrayOfFieldValue[0].setValue(localRecordset.fields("group_name").getValue());

      arrayOfFieldValue[1].setValue(localRecordset.fields("user_name").getValue());

      super.insert(arrayOfFieldValue);
    }
    localRecordset.close();
  }

  /**
   * The array index is the column position used by the constructor when it appends the fields.
   */
  static
  {
    FIELD_NAMES = new String[2];
    FIELD_NAMES[0] = "group_name";
    FIELD_NAMES[1] = "user_name";
  }
}
