/*
 * Stores extended ACL entries in the EXTENDACLENTRIES_3 table, each one a principal name, a
 * principal type byte and an integer permission value. On construction it also moves rows out of
 * the _1 and _2 tables and then drops them. newInstance is the only way to build one: it runs the
 * private constructor, which defines the three columns, creates the table when absent, registers
 * it with the database and only then copies the old rows in. The delete, update and single-entry
 * lookup methods match rows on both name and type, every public instance method is synchronized,
 * and SQL failures are logged through ServiceLogger rather than thrown.
 */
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

public class ExtendAclEntryTableImpl
  extends TableImpl
  implements Table, ExtendAclEntryTable
{
  /**
   * The numbers 1, 2 and 3 match the suffixes of the EXTENDACLENTRIES_1, _2 and _3 tables the
   * constructor handles.
   */
  public static final int old_version = 1;
  public static final int old_version2 = 2;
  public static final int version = 3;
  /**
   * Column names in column order, set only by the static block below; the constructor and the copy
   * methods read indexes 0 to 2 from it.
   */
  static String[] FIELD_NAMES;

  /**
   * Returns null, after logging the table name and the exception, whenever construction throws,
   * including an SQLException raised while copying old rows, so callers must check for null.
   */
  public static ExtendAclEntryTableImpl newInstance(Database database, UpdateDetailsTable updateDetailsTable)
  {
    ExtendAclEntryTableImpl localExtendAclEntryTableImpl = null;
    try {
      localExtendAclEntryTableImpl = new ExtendAclEntryTableImpl(database, updateDetailsTable);
    }
    catch (Exception localException)
    {
      ServiceLogger.logError(1640001, "EXTENDACLENTRIES_3", 1);
      ServiceLogger.logError(localException, 1);
    }
    return localExtendAclEntryTableImpl;
  }
  private ExtendAclEntryTableImpl(Database database, UpdateDetailsTable updateDetailsTable) throws SQLException, InstantiationException {
    super(database, "EXTENDACLENTRIES_3");
    super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.VARCHAR, 256, 5, 0));

    super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.TINYINT, 0, 5, 0));

    super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.INTEGER, 0, 1, 0));

    // The table is created only when the database does not list it yet, but it is registered with
    // the database in either case, before any migration inserts into it.
    if (!database.tables().contains(super.getName()))
    {
      this.adapter.createTable(this);
    }
    ((DatabaseImpl)database).append(this);

    // Migrate and drop the tables of older versions
    String version1Name = "EXTENDACLENTRIES_1";
    Table localTable;
    // If isUpdating returns true for the old name, no rows are copied and the table is only
    // dropped; otherwise its rows are copied, the old table is emptied with an empty where clause,
    // and the name is then passed to setUpdateDetails.
    if (database.tables().contains(version1Name)) {
      localTable = database.tables(version1Name);

      if (!updateDetailsTable.isUpdating(version1Name)) {
        copyFromVersion1(localTable);
        localTable.delete("");
        updateDetailsTable.setUpdateDetails(version1Name, true);
      }
      // A failed drop is only logged; the old table is still removed from the database's table
      // list afterwards.
      try
      {
        this.adapter.dropTable(localTable);
      } catch (SQLException localSQLException1) {
        ServiceLogger.logError(3640001, version1Name, 3);
        ServiceLogger.logError(localSQLException1, 3);
      }
      ((DatabaseImpl)database).remove(localTable);
    }

    String version2Name = "EXTENDACLENTRIES_2";
    // The version 2 table is handled the same way, after version 1, so rows from both can end up
    // in the new table.
    if (database.tables().contains(version2Name)) {
      localTable = database.tables(version2Name);

      if (!updateDetailsTable.isUpdating(version2Name)) {
        copyFromVersion2(localTable);
        localTable.delete("");
        updateDetailsTable.setUpdateDetails(version2Name, true);
      }
      try
      {
        this.adapter.dropTable(localTable);
      } catch (SQLException localSQLException2) {
        ServiceLogger.logError(3640001, version2Name, 3);
        ServiceLogger.logError(localSQLException2, 3);
      }
      ((DatabaseImpl)database).remove(localTable);
    }
  }

  /**
   * Builds the returned record first and returns it only if the insert succeeds; on an
   * SQLException it logs and returns null. The values from fields().values() are filled in column
   * order.
   */
  public synchronized ExtendAclEntryRecord addRecord(String principalName, byte principalType, int permissions)
  {
    ExtendAclEntryRecord localExtendAclEntryRecord = new ExtendAclEntryRecord(principalName, principalType, permissions);

    FieldValue[] arrayOfFieldValue = fields().values();

    arrayOfFieldValue[0].setValue(principalName);
    arrayOfFieldValue[1].setValue(new Byte(principalType));
    arrayOfFieldValue[2].setValue(new Integer(permissions));
    try
    {
      super.insert(arrayOfFieldValue);
    } catch (SQLException localSQLException) {
      ServiceLogger.logError(localSQLException);
      localExtendAclEntryRecord = null;
    }
    return localExtendAclEntryRecord;
  }

  /**
   * The name is passed through adapter.formatValue, while the type byte is appended as a plain
   * number. The result is true whenever delete returns zero or more, so deleting an entry that
   * does not exist still gives true; only an SQLException gives false.
   */
  public synchronized boolean deleteRecord(String principalName, byte principalType) {
    boolean bool = false;
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("WHERE ").append(super.fields(0).getName()).append(" = ").append(this.adapter.formatValue(principalName)).append(" AND ").append(super.fields(1).getName()).append(" = ").append(principalType);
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
   * Only the permissions column is written, through a single FieldValue created from that field.
   * The where clause and return rule are the same as in deleteRecord, so no matching row still
   * returns true.
   */
  public synchronized boolean updatePermissions(String principalName, byte principalType, int permissions) {
    boolean bool = false;
    FieldValue[] arrayOfFieldValue = new FieldValue[1];
    arrayOfFieldValue[0] = fields(FIELD_NAMES[2]).createFieldValue();
    arrayOfFieldValue[0].setValue(new Integer(permissions));

    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("WHERE ").append(super.fields(0).getName()).append(" = ").append(this.adapter.formatValue(principalName)).append(" AND ").append(super.fields(1).getName()).append(" = ").append(principalType);
    try
    {
      bool = super.update(arrayOfFieldValue, localStringBuffer.toString()) >= 0;
    }
    catch (SQLException localSQLException) {
      ServiceLogger.logError(localSQLException);
    }
    return bool;
  }

  /**
   * Every matching row is read and the last one is kept, so if the same name and type pair appears
   * more than once, the final row of the query wins. Returns null when no row matches or the query
   * fails, and the recordset is closed in every case.
   */
  public synchronized ExtendAclEntryRecord getExtendAclEntryRecord(String principalName, byte principalType) {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("WHERE ").append(super.fields(0).getName()).append(" = ").append(this.adapter.formatValue(principalName)).append(" AND ").append(super.fields(1).getName()).append(" = ").append(principalType);

    Recordset localRecordset = null;
    ExtendAclEntryRecord localExtendAclEntryRecord = null;
    try
    {
      localRecordset = super.query(fields().toArray(), localStringBuffer.toString(), false);
      while (localRecordset.next()) {
        localExtendAclEntryRecord = readRecord(localRecordset);
      }
    } catch (SQLException localSQLException) {
      localExtendAclEntryRecord = null;
      ServiceLogger.logError(localSQLException);
    } finally {
      try {
        if (localRecordset != null)
          localRecordset.close(); 
      } catch (Exception localException) {
        ServiceLogger.logError(localException);
      }
    }
    return localExtendAclEntryRecord;
  }

  /**
   * Reads columns by position 0, 1 and 2, which relies on the query listing the fields in the
   * constructor's append order.
   */
  private synchronized ExtendAclEntryRecord readRecord(Recordset recordset)
    throws SQLException
  {
    ExtendAclEntryRecord localExtendAclEntryRecord = new ExtendAclEntryRecord();
    localExtendAclEntryRecord.setPrincipalName(recordset.getString(0));

    localExtendAclEntryRecord.setPrincipalType(recordset.getByte(1));

    localExtendAclEntryRecord.setPermissions(recordset.getInt(2));

    return localExtendAclEntryRecord;
  }

  /**
   * Returns an empty Vector for an empty table and null after an SQLException, so callers can tell
   * the two apart.
   */
  public synchronized Vector getExtendAclEntryRecords() {
    Recordset localRecordset = null;
    Vector localVector = new Vector();

    ExtendAclEntryRecord localExtendAclEntryRecord = null;
    try
    {
      localRecordset = super.query(fields().toArray(), "", false);
      while (localRecordset.next()) {
        localExtendAclEntryRecord = readRecord(localRecordset);

        if (localExtendAclEntryRecord != null)
          localVector.add(localExtendAclEntryRecord);
        else
          System.out.println("Null ExtendAclEntryRecord ");
      }
    }
    catch (SQLException localSQLException)
    {
      localVector = null;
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
   * Works like getExtendAclEntryRecords but filters on the type column only; for example, type 2
   * returns every principal name stored with type 2.
   */
  public synchronized Vector getExtendAclEntryRecordsByPrincipaltype(byte principalType)
  {
    Recordset localRecordset = null;
    Vector localVector = new Vector();

    ExtendAclEntryRecord localExtendAclEntryRecord = null;

    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("WHERE ").append(super.fields(1).getName()).append(" = ").append(principalType);
    try
    {
      localRecordset = super.query(fields().toArray(), localStringBuffer.toString(), false);
      while (localRecordset.next()) {
        localExtendAclEntryRecord = readRecord(localRecordset);

        if (localExtendAclEntryRecord != null)
          localVector.add(localExtendAclEntryRecord);
        else
          System.out.println("Null ExtendAclEntryRecord ");
      }
    }
    catch (SQLException localSQLException)
    {
      localVector = null;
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
   * Copies each version 1 row by column name and adds one to the principal type, so an old type of
   * 0 is stored as 1 and 3 as 4. The old type value is cast to Integer before the shift. This runs
   * inside the constructor, so an SQLException here makes newInstance return null.
   */
  private void copyFromVersion1(Table table)
    throws SQLException
  {
    Recordset localRecordset = table.query(table.fields().toArray(), null, false);

    while (localRecordset.next()) {
      FieldValue[] arrayOfFieldValue = fields().values();
      arrayOfFieldValue[0].setValue(localRecordset.fields(FIELD_NAMES[0]).getValue());

      Integer localInteger = (Integer)localRecordset.fields(FIELD_NAMES[1]).getValue();

      int oldType = localInteger.intValue();

      // Principal types are shifted up by one in the current layout
      int newType = oldType + 1;

      arrayOfFieldValue[1].setValue(new Integer(newType));
      arrayOfFieldValue[2].setValue(localRecordset.fields(FIELD_NAMES[2]).getValue());

      super.insert(arrayOfFieldValue);
    }
    localRecordset.close();
  }

  /**
   * Copies version 2 rows by column name with the values as read and no conversion applied,
   * inserting each row into this table.
   */
  private void copyFromVersion2(Table table)
    throws SQLException
  {
    Recordset localRecordset = table.query(table.fields().toArray(), null, false);

    while (localRecordset.next()) {
      FieldValue[] arrayOfFieldValue = fields().values();
      arrayOfFieldValue[0].setValue(localRecordset.getValue("PRINCIPAL_NAME"));

      arrayOfFieldValue[1].setValue(localRecordset.getValue("PRINCIPAL_TYPE"));

      arrayOfFieldValue[2].setValue(localRecordset.getValue("PERMISSIONS"));

      super.insert(arrayOfFieldValue);
    }
    localRecordset.close();
  }

  /**
   * The array index is the column position used by the constructor, and by readRecord when it
   * reads results.
   */
  static
  {
    FIELD_NAMES = new String[3];
    FIELD_NAMES[0] = "PRINCIPAL_NAME";
    FIELD_NAMES[1] = "PRINCIPAL_TYPE";
    FIELD_NAMES[2] = "PERMISSIONS";
  }
}
