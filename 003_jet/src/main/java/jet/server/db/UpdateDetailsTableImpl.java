package jet.server.db;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * Holds the update state of resources.
 */
public class UpdateDetailsTableImpl extends TableImpl
        implements Table, UpdateDetailsTable {

  // table version
  public static final int VERSION = 1;

  // table name
  public static final String TABLENAME = "UPDATEDETAILS_" + VERSION;

  // field names
  static final String[] FIELD_NAMES = new String[]{"update_item", "update_state"};

  static public UpdateDetailsTableImpl newInstance(Database db) {
    try {
      // Construction failures are logged and yield null, so callers must check for null.
      return new UpdateDetailsTableImpl(db);
    } catch (Exception e) {
      ServiceLogger.logError(e, 1);
    }
    return null;
  }

  // constructor
  private UpdateDetailsTableImpl(Database db)
          throws SQLException, InstantiationException {
    super(db, TABLENAME);
    // Field order defines indexes 0 (item) and 1 (state) used by the value arrays below.
    super.append(new FieldImpl(getName(), FIELD_NAMES[0],
            JDBCType.VARCHAR, 32, 9, 0));
    super.append(new FieldImpl(getName(), FIELD_NAMES[1],
            JDBCType.BIT, 0, 1, 0));

    if (!db.tables().contains(super.getName())) {
      // create table
      adapter.createTable(this);
    }
    ((DatabaseImpl) db).append(this);
  }

  /**
   * Add a record recording the update state of a resource. TRUE if
   * updating, FALSE if updated. e.g. ("cat://path/to/the/catalog.cat", true)
   *
   * @param item     path to the item to be updated
   * @param state  true if updating, false if updated
   */
  public boolean setUpdateDetails(String item, boolean state) {
    FieldValue fvs[] = super.fields().values();
    fvs[0].setValue(item);
    fvs[1].setValue(state ? Boolean.TRUE : Boolean.FALSE);
    try {
      // Any earlier row for the item is removed before the new row is inserted.
      removeUpdateDetails(item);
      super.insert(fvs);
    } catch (SQLException ex) {
      ServiceLogger.logError(ex);
      return false;
    }
    return true;
  }

  /**
   * Delete the record for the update state of a resource.
   *
   * @param item path to the item to be updated
   */
  public boolean removeUpdateDetails(String item) {
    StringBuffer sql = new StringBuffer();
    sql.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName());
    sql.append("=").append(adapter.formatValue(item));
    try {
      // Any successful delete counts as success, including zero matched rows.
      return super.delete(sql.toString()) >= 0;
    } catch (SQLException ex) {
      ServiceLogger.logError(ex);
      return false;
    }
  }

  /**
   * Check if a resource is updating or has updated.
   *
   * @param item path to the item to be updated
   */
  public boolean isUpdating(String item) {
    StringBuffer sql = new StringBuffer();
    sql.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName());
    sql.append("=").append(adapter.formatValue(item));
    Recordset rs = null;
    boolean init = false;
    try {
      rs = super.query(new Field[]{fields(FIELD_NAMES[1])}, sql.toString(), false);
      // Missing rows and query errors both report false, i.e. not updating.
      if (rs.next()) init = rs.getBoolean(FIELD_NAMES[1]);
    } catch (SQLException ex) {
      ServiceLogger.logError(ex);
    } finally {
      try {
        // The recordset is closed even when reading fails.
        if (rs != null) rs.close();
      } catch (Exception e) {
        // can't throw exception here
        ServiceLogger.logError(e);
      }
    }
    return init;
  }
}
