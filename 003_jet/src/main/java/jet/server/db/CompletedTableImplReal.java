/*
 * Stores each finished task run as a row of a database table whose columns the constructor
 * declares in colNames order; the table is created when the database lacks it. addRecord fills one
 * row by position, inserts it, hands any publish records to CompletedPublishTableImpl, trims the
 * oldest rows and tells the scheduler whether the run succeeded. Reads go through select, which
 * opens a connection per call and builds CompletedTaskRecordImpl objects with their publish
 * records attached. removeRecord deletes the rows of one record id together with their publish
 * rows and, in some cases, their parameter file in the history folder.
 */
package jet.server.db;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.TaskSuccInfo;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.jrc.JRSchedulingService;
import jet.server.log.ServiceLogger;

/**
 * The table of completed tasks in the system tables database, one row a run, with what each
 * publish of the run produced in the completed publish table. Once the rows pass the configured
 * maximum by a tenth, the oldest are removed.
 */
public class CompletedTableImplReal extends TableImpl implements Table
{
	/**
	 * This is not final, so code can change the table name before the first instance is made.
	 */
	public static String COMPLETEDTABLE = "COMPLETEDTABLE_3";

	/**
	 * Positions in this array serve as column numbers everywhere. The constructor appends fields
	 * in this order, addRecord fills fvs[i] for colNames[i], where(13) means RecordId and
	 * colNames[7] is CompletedTime. Inserting or reordering a name shifts all of them.
	 */
	public static final String[] colNames = { "Id", "TaskID", "TaskName", "CatalogFile", "ReportFile",
			"Results", "ParamFile", "CompletedTime", "Submitter", "Successful", "ErrorMessage", "TaskClass",
			"VersionID", "RecordId", "LaunchType", "EngineStatus", "FormatExists", "FormatSuccessful", "Missed",
			"TriggerNames", "TriggerLogic", "ReportNames" };

	private CompletedPublishTableImpl publishTable = null;
	private JRSchedulingService scheduler = null;
	private String historyDir = null;

	/**
	 * Any failure while building the table is logged and rethrown as a RemoteException that names
	 * the table.
	 */
	public static CompletedTableImplReal newInstance(Database db, UpdateDetailsTable uds) throws RemoteException
	{
		try
		{
			return new CompletedTableImplReal(db, uds);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, COMPLETEDTABLE, 1);
			throw new RemoteException(COMPLETEDTABLE, e);
		}
	}

	private CompletedTableImplReal(Database db, UpdateDetailsTable uds) throws InstantiationException, SQLException
	{
		super(db, COMPLETEDTABLE);
		String name = getName();
		// Fields are appended in colNames order, and addRecord relies on this when it indexes the
		// values returned by fields().
		super.append(new FieldImpl(name, colNames[0], JDBCType.INTEGER, 0, 3, 0));
		super.append(new FieldImpl(name, colNames[1], JDBCType.VARCHAR, 64, 0, 0));
		super.append(new FieldImpl(name, colNames[2], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(name, colNames[3], JDBCType.VARCHAR, 512, 0, 0));
		super.append(new FieldImpl(name, colNames[4], JDBCType.VARCHAR, 512, 0, 0));
		super.append(new FieldImpl(name, colNames[5], JDBCType.VARCHAR, 1024, 0, 0));
		super.append(new FieldImpl(name, colNames[6], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(name, colNames[7], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(name, colNames[8], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(name, colNames[9], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(name, colNames[10], JDBCType.VARCHAR, 2048, 0, 0));
		super.append(new FieldImpl(name, colNames[11], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(name, colNames[12], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(name, colNames[13], JDBCType.VARCHAR, 64, 1, 0));
		super.append(new FieldImpl(name, colNames[14], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(name, colNames[15], JDBCType.VARCHAR, 2048, 0, 0));
		super.append(new FieldImpl(name, colNames[16], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(name, colNames[17], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(name, colNames[18], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(name, colNames[19], JDBCType.VARCHAR, 1024, 0, 0));
		super.append(new FieldImpl(name, colNames[20], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(name, colNames[21], JDBCType.VARCHAR, 1024, 0, 0));
		// An existing table is used as it stands; only a missing one is created.
		if (!db.tables().contains(name))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) db).append(this);
		// The publish table is opened last, after this table has been registered with the
		// database.
		publishTable = new CompletedPublishTableImpl(db, uds);
	}

	public void addRecord(String taskId, String catalogFile, String reportFile, String paramFile, String results,
			Date completedTime, String submitter, boolean successful, long[] successInfo, String error, String taskClass,
			int versionId, String recordId, int launchType, String engineStatus) throws RemoteException
	{
		// Supplies defaults for the longest overload: an empty task name, not missed, no triggers
		// or trigger logic, no publish records and no report names.
		addRecord(taskId, catalogFile, reportFile, paramFile, results, completedTime, submitter, successful,
				successInfo, error, taskClass, versionId, recordId, launchType, engineStatus, "", false, "", "", null, "");
	}

	public void addRecord(String taskId, String catalogFile, String reportFile, String paramFile, String results,
			Date completedTime, String submitter, boolean successful, long[] successInfo, String error, String taskClass,
			int versionId, String recordId, int launchType, String engineStatus, String taskName) throws RemoteException
	{
		addRecord(taskId, catalogFile, reportFile, paramFile, results, completedTime, submitter, successful,
				successInfo, error, taskClass, versionId, recordId, launchType, engineStatus, taskName, false, "", "",
				null, "");
	}

	/**
	 * Synchronized so that taking the next Id from the adapter and inserting the row happen as one
	 * step for every writer of this table.
	 */
	public synchronized void addRecord(String taskId, String catalogFile, String reportFile, String paramFile,
			String results, Date completedTime, String submitter, boolean successful, long[] successInfo,
			String error, String taskClass, int versionId, String recordId, int launchType, String engineStatus,
			String taskName, boolean missed, String triggers, String triggerLogic, Hashtable publishRecords,
			String reportNames) throws RemoteException
	{
		try
		{
			FieldValue[] fvs = super.fields().values();
			fvs[0].setValue(new Integer(adapter.getID(this, fields(colNames[0]))));
			fvs[1].setValue(text(taskId));
			fvs[2].setValue(text(taskName));
			fvs[3].setValue(text(catalogFile));
			fvs[4].setValue(text(reportFile));
			fvs[5].setValue(text(results));
			fvs[6].setValue(text(paramFile));
			// Stored as epoch milliseconds in a BIGINT column. A null time becomes now, so the row
			// still sorts by completion time.
			fvs[7].setValue(new Long((completedTime == null ? new Date() : completedTime).getTime()));
			fvs[8].setValue(text(submitter));
			fvs[9].setValue(Boolean.valueOf(successful));
			// a message longer than its column (a stopped export's stack traces) is cut, so the record is still kept
			fvs[10].setValue(text(error).length() > 2048 ? text(error).substring(0, 2048) : text(error));
			fvs[11].setValue(text(taskClass));
			fvs[12].setValue(new Integer(versionId));
			fvs[13].setValue(text(recordId));
			fvs[14].setValue(new Integer(launchType));
			fvs[15].setValue(text(engineStatus));
			// Missing success info stores 0; for example, an array {3} gives FormatExists 3 and
			// FormatSuccessful 0.
			fvs[16].setValue(new Long(successInfo != null && successInfo.length > 0 ? successInfo[0] : 0));
			fvs[17].setValue(new Long(successInfo != null && successInfo.length > 1 ? successInfo[1] : 0));
			fvs[18].setValue(Boolean.valueOf(missed));
			fvs[19].setValue(text(triggers));
			fvs[20].setValue(text(triggerLogic));
			fvs[21].setValue(text(reportNames));
			super.insert(fvs);
			// Publish rows are keyed by the record id; insertRecord passes null and so adds none.
			if (publishRecords != null)
				publishTable.addRecords(recordId, publishRecords);
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			throw new RemoteException(COMPLETEDTABLE, e);
		}
		// Trimming runs only after a successful insert, because an SQLException leaves the method
		// before this line.
		removeExceeding();
		// Without a scheduling service set through setSchedulingService, the last-success state is
		// not passed on.
		if (scheduler != null)
			scheduler.setLastSuccess(taskId, successful);
	}

	/**
	 * Once the rows pass the maximum by a tenth, the oldest rows over the maximum go.
	 */
	private void removeExceeding()
	{
		// A maximum of zero or less means the table is never trimmed.
		int max = ServerEnv.getMaxCompletedRecordCount();
		if (max <= 0)
			return;
		try
		{
			// Counts the rows by their Id column. The overshoot can be negative, which stops the
			// loop at once.
			int exceeding = queryCountValue(colNames[0], null, false) - max;
			// Removal starts only when the overshoot reaches a tenth of the maximum, and it stops
			// once the overshoot drops below that. With max 1000 and 1100 rows, one row goes,
			// leaving 1099. With a maximum under 10 the tenth is 0, so every extra row goes. The
			// loop also ends when delEarliestVersion finds nothing to remove.
			while (exceeding >= max / 10 && exceeding > 0 && delEarliestVersion())
				exceeding--;
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Removes the oldest completed record.
	 * @return false when the table holds none
	 */
	public synchronized boolean delEarliestVersion()
	{
		String recordId = null;
		try
		{
			// The oldest run is the one with the smallest CompletedTime; a null result means the
			// table is empty.
			Number min = queryMinValue(colNames[7], null, false);
			if (min == null)
				return false;
			Connection conn = connection();
			try
			{
				PreparedStatement ps = conn.prepareStatement("SELECT " + fields(colNames[13]).getName() + " FROM "
						+ getName() + where(7));
				try
				{
					ps.setLong(1, min.longValue());
					ResultSet rs = ps.executeQuery();
					// When several runs share that time, only the first row returned is used.
					if (rs.next())
						recordId = rs.getString(1);
					rs.close();
				}
				finally
				{
					ps.close();
				}
			}
			finally
			{
				conn.close();
			}
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
		try
		{
			// Removing by record id also drops every other row with that id, along with their
			// publish rows. A query failure above leaves recordId null, so the method returns
			// false.
			return recordId != null && removeRecord(recordId);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
	}

	public synchronized void insertRecord(CompletedTaskRecord r) throws RemoteException
	{
		// Only a JRTaskSuccessInfo carries success counts; any other kind is stored as {0, 0}.
		TaskSuccInfo info = r.getSuccessInfo() instanceof JRTaskSuccessInfo ? ((JRTaskSuccessInfo) r.getSuccessInfo()).getSuccessInfo() : null;
		long[] successInfo = info == null ? new long[] { 0, 0 } : info.getSuccInfo();
		int versionId = -1;
		try
		{
			// A version id that is not a number is logged and stored as -1.
			versionId = Integer.parseInt(r.getVersionID());
		}
		catch (NumberFormatException e)
		{
			ServiceLogger.logError(e, 3);
		}
		addRecord(r.getTaskID(), r.getCatalogFile(), r.getReportFile(), r.getParamFile(), r.getResults(),
				r.getCompletedTime(), r.getSubmitter(), r.isSuccessful(), successInfo, r.getErrorMessage(),
				r.getTaskClass(), versionId, r.getCompletedRecordID(), r.getLaunchType(), r.getEngineStatus(),
				r.getTaskName(), r.isMissed(), r.getTrigger(), r.getLogicOfConditions(), null, r.getReportNames());
	}

	/**
	 * Removes the record and its publish records; its parameter file in the history folder goes
	 * with it unless the run published to a version (launch type 8, a version in its success
	 * info, or an update task), which keeps using it.
	 */
	public synchronized boolean removeRecord(String recordId) throws RemoteException
	{
		// The rows are read first because their parameter files and launch data decide which files
		// to delete.
		Vector recs = select(where(13), new Object[] { recordId });
		if (recs.isEmpty())
			return false;
		try
		{
			for (int i = 0; i < recs.size(); i++)
			{
				CompletedTaskRecordImpl r = (CompletedTaskRecordImpl) recs.elementAt(i);
				// A file is deleted only when a history folder is set and the record names a
				// parameter file.
				if (historyDir != null && r.paramFile.length() > 0 && r.launchType != 8
						&& !((JRTaskSuccessInfo) r.getSuccessInfo()).hasToVersion()
						&& !"jet.server.schedule.jrtasks.UpdateRptTask".equals(r.taskClass))
					new File(historyDir, r.paramFile).delete();
			}
			Connection conn = connection();
			try
			{
				PreparedStatement ps = conn.prepareStatement("DELETE FROM " + getName() + where(13));
				try
				{
					ps.setString(1, recordId);
					ps.executeUpdate();
				}
				finally
				{
					ps.close();
				}
			}
			finally
			{
				conn.close();
			}
			// Publish rows go after the main rows. If the DELETE fails, its exception comes before
			// this line, so the publish rows stay.
			publishTable.deleteRecordsByRecordID(recordId);
			return true;
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			throw new RemoteException(COMPLETEDTABLE, e);
		}
	}

	public Vector getCompletedTaskRecordsByTaskID(String taskId) throws RemoteException
	{
		return select(where(1), new Object[] { taskId });
	}

	public Vector getCompletedTaskRecordsByReport(String catalog, String report) throws RemoteException
	{
		// The catalog matches CatalogFile through where(3), and the report matches ReportFile as
		// the second parameter.
		return select(where(3) + " AND " + fields(colNames[4]).getName() + "=?", new Object[] { catalog, report });
	}

	public Vector getCompletedTaskRecordsByUser(String user) throws RemoteException
	{
		// A record belongs to a user through the Submitter column.
		return select(where(8), new Object[] { user });
	}

	public Vector getAllCompletedTaskRecordsVector() throws RemoteException
	{
		return select(null, null);
	}

	public CompletedTaskRecord getCompletedTaskRecord(String recordId) throws RemoteException
	{
		Vector v = select(where(13), new Object[] { recordId });
		return v.isEmpty() ? null : (CompletedTaskRecord) v.elementAt(0);
	}

	public CompletedTaskRecord getCompletedTaskRecordById(int id) throws RemoteException
	{
		// Passing an Integer makes select bind the value as INTEGER rather than VARCHAR.
		Vector v = select(where(0), new Object[] { new Integer(id) });
		return v.isEmpty() ? null : (CompletedTaskRecord) v.elementAt(0);
	}

	public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException
	{
		// Removing records one by one through removeRecord also deletes their publish rows and
		// history files. An empty table still returns true.
		Vector all = select(null, null);
		for (int i = 0; i < all.size(); i++)
			removeRecord(((CompletedTaskRecord) all.elementAt(i)).getCompletedRecordID());
		return true;
	}

	public void setHistoryDir(String historyDir)
	{
		this.historyDir = historyDir;
	}

	public void setSchedulingService(JRSchedulingService scheduler)
	{
		this.scheduler = scheduler;
	}

	public String getTableName()
	{
		return getName();
	}

	public void clearMem()
	{
	}

	public void close()
	{
		// The publish table is closed and dropped first, so a second close skips it.
		if (publishTable != null)
		{
			publishTable.close();
			publishTable = null;
		}
		super.close();
	}

	/** The column equals the statement's next parameter. */
	private String where(int column)
	{
		return " WHERE " + fields(colNames[column]).getName() + "=?";
	}

	/** A connection of the system tables database; closing it hands it back. */
	private Connection connection() throws SQLException
	{
		return ((DatabaseImpl) getDatabase()).getConnector().getConnection();
	}

	private static String text(String s)
	{
		return s == null ? "" : s;
	}

	/**
	 * The records the criteria select, in the order they completed; the values fill the
	 * criteria's parameters in turn.
	 */
	private Vector select(String criteria, Object[] values) throws RemoteException
	{
		Vector ret = new Vector();
		Connection conn = null;
		PreparedStatement ps = null;
		try
		{
			conn = connection();
			ps = conn.prepareStatement("SELECT * FROM " + getName() + (criteria == null ? "" : criteria)
					+ " ORDER BY " + fields(colNames[7]).getName());
			for (int i = 0; values != null && i < values.length; i++)
				ps.setObject(i + 1, values[i], values[i] instanceof Integer ? Types.INTEGER : Types.VARCHAR);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				CompletedTaskRecordImpl r = new CompletedTaskRecordImpl(rs.getString(colNames[1]),
						rs.getString(colNames[3]), rs.getString(colNames[4]), rs.getString(colNames[6]),
						rs.getString(colNames[5]), new Date(rs.getLong(colNames[7])), rs.getString(colNames[8]),
						rs.getBoolean(colNames[9]), rs.getString(colNames[10]), rs.getString(colNames[11]),
						rs.getInt(colNames[12]), rs.getString(colNames[13]), rs.getInt(colNames[14]),
						rs.getString(colNames[15]), rs.getLong(colNames[16]), rs.getLong(colNames[17]),
						rs.getString(colNames[2]), rs.getBoolean(colNames[18]),
						publishTable.getRecordsByRecordID(rs.getString(colNames[13])));
				// Id, triggers, logic and report names are not constructor arguments, so they are
				// set on the record afterwards, with null text read as empty.
				r.id = rs.getInt(colNames[0]);
				r.trigger = text(rs.getString(colNames[19]));
				r.logic = text(rs.getString(colNames[20]));
				r.rptNames = text(rs.getString(colNames[21]));
				ret.addElement(r);
			}
			rs.close();
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			throw new RemoteException(COMPLETEDTABLE, e);
		}
		finally
		{
			try
			{
				// The statement is closed before the connection. A close failure is only logged,
				// so the records already read are still returned.
				if (ps != null)
					ps.close();
				if (conn != null)
					conn.close();
			}
			catch (SQLException e)
			{
				ServiceLogger.logError(e, 3);
			}
		}
		return ret;
	}
}
