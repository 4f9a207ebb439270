package jet.server.db;

import java.rmi.RemoteException;
import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * hold all triggered tasks' last execution time.
 */
public class SchdLastExeTimeTableImpl extends TableImpl
        implements Table, SchdLastExeTimeTable {
  // table and field names
  private static String TABLE_NAME = "SCHDLASTEXETIME_" + 1;
  /**
   * Column positions used to index both FIELD_NAMES and the value arrays built from the fields.
   */
  private static int TASK_ID_INDEX = 0;
  private static int LAST_EXE_TIME_INDEX = 1;
  private static String[] FIELD_NAMES = new String[]{"TaskId", "LastExeTime"};

  /**
   * gets an instance of SchdLastExeTimeTableImpl
   *
   * @param db Database this table belongs to
   * @return this table
   */
  public static SchdLastExeTimeTable newInstance(Database db)
          throws InstantiationException, SQLException {
    return new SchdLastExeTimeTableImpl(db);
  }

  /**
   * Constructor.
   *
   * @param db Database this belongs to.
   */
  private SchdLastExeTimeTableImpl(Database db)
          throws InstantiationException, SQLException {
    super(db, TABLE_NAME);
    // Fields must be appended in index order so fvs positions match TASK_ID_INDEX and
    // LAST_EXE_TIME_INDEX.
    super.append(new FieldImpl(getName(), FIELD_NAMES[TASK_ID_INDEX],
            JDBCType.VARCHAR, 40, 1, 0));
    super.append(new FieldImpl(getName(), FIELD_NAMES[LAST_EXE_TIME_INDEX],
            JDBCType.BIGINT, 40, 1, 0));
    // The table is only created when the database does not list it yet.
    if (!db.tables().contains(super.getName())) {
      // create table
      adapter.createTable(this);
    }
    ((DatabaseImpl) db).append(this);
  }

  /**
   * adds or resets the last execution time for a task.
   *
   * @param taskID     the task id
   * @param exeTime    the last execution time
   * @throws RemoteException
   */
  public synchronized void updateLastExeTime(String taskID, long exeTime) throws RemoteException {

    // This WHERE text is built but never used; deletion goes through deleteRecord.
    StringBuffer sql = new StringBuffer();
    sql.append(" WHERE ").append(fields(FIELD_NAMES[TASK_ID_INDEX]).getName());
    sql.append("=").append(adapter.formatValue(taskID));
    try {
      // Delete then insert keeps one row per task; synchronized keeps the two steps together
      // within this table object.
      deleteRecord(taskID);
      FieldValue fvs[] = super.fields().values();
      fvs[TASK_ID_INDEX].setValue(taskID);
      fvs[LAST_EXE_TIME_INDEX].setValue(new Long(exeTime));
      super.insert(fvs);
    } catch (SQLException ex) {
      ServiceLogger.logError(ex);
    }
  }

  /**
   * deletes a record for a task
   *
   * @param taskID     the task id
   * @throws RemoteException
   */
  public synchronized boolean deleteRecord(String taskID) throws RemoteException {
    int ret = 0;
    StringBuffer sql = new StringBuffer();
    sql.append(" WHERE ").append(fields(FIELD_NAMES[TASK_ID_INDEX]).getName());
    sql.append("=").append(adapter.formatValue(taskID));
    try {
      // A failed delete is logged and reported as false, as is a delete that matched no row.
      ret = super.delete(sql.toString());
    } catch (SQLException ex) {
      ServiceLogger.logError(ex);
    }
    return ret > 0;
  }

  /**
   * gets the last execution time for a task.
   *
   * @param taskID     the task id
   * @param defaultValue default value if there is no last exe time for a task
   * @throws RemoteException
   */
  public synchronized long getLastExeTime(String taskID, long defaultValue) throws RemoteException {
    StringBuffer sql = new StringBuffer();
    try {
      sql.append(" WHERE ").append(fields(FIELD_NAMES[TASK_ID_INDEX]).getName());
      sql.append("=").append(adapter.formatValue(taskID));
      Recordset rs = super.query(fields().toArray(), sql.toString(), false);
      // Only the first matching row is read.
      if (rs.next()) {
        return rs.getLong(FIELD_NAMES[LAST_EXE_TIME_INDEX]);
      }
      else {
        // never runned before
        return defaultValue;
      }
    } catch (Exception ex) {
      ServiceLogger.logError(ex);
    }
    return defaultValue;
  }
}
