/*
 * Keeps the amounts in one table opened through table(), which makes the table and connects on
 * first need; the constructor opens it only when its definition file already exists. Reads go
 * through getVersionAmountRecords, which scans every row and answers empty while no table is open.
 * Writes go through store, which scans the rows, updates the matching record in place or appends
 * one with the next id, and sets dirty so that commit writes the table only after a change. All
 * public methods hold the instance lock.
 */
package jet.server.db;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.jdbms.JDbConnection;
import jet.connect.jdbms.JDbTableDesc;
import jet.connect.jdbms.JDbTables;
import jet.connect.jdbms.JResultSet;
import jet.server.log.ServiceLogger;

/**
 * The per-report version amounts (VersionAmountRecord) as the servers before V5.2 kept them: the
 * table VersionAmount of the embedded file database (jet.connect.jdbms) in the properties folder,
 * one row a catalog and report, in the column order of VersionAmountRecord. The table is made on
 * the first write; until then the amounts are empty.
 */
public class VersionAmountRecordContainerImpl implements VersionAmountRecordContainer
{
	/**
	 * The constructor tests for this name plus ".def" in the properties folder to tell whether the
	 * table exists.
	 */
	public static final String TABLE_FILE = "VersionAmount.jtb";

	private String dir = null;
	/**
	 * Null while no table is open, and again after close(); reads then give no records, and the
	 * next write opens it through table().
	 */
	private JDbConnection dbConnection = null;
	/** true once a record was set; commit writes the table only then */
	private boolean dirty = false;

	public VersionAmountRecordContainerImpl(String propertiesDir) throws RemoteException
	{
		dir = propertiesDir;
		// Only an existing table is opened here, so reading alone never creates a table.
		if (new File(dir, TABLE_FILE + ".def").exists())
			table();
	}

	/** the open table, made when it does not exist yet */
	private JDbConnection table() throws RemoteException
	{
		try {
			if (dbConnection == null) {
				// Each column is placed at the index constant of VersionAmountRecord, so a row's
				// value array lines up with a record's values.
				JDbTableDesc desc = new JDbTableDesc(dir, TABLE_FILE, 8, 150, 3);
				desc.setColumnDesc(VersionAmountRecord.VERSION_AMOUNT_ID_COL, "VersionAmountId", Types.INTEGER, 0, 10, 0, false);
				desc.setColumnDesc(VersionAmountRecord.CATFILE_COL, "CatFile", Types.CHAR, 255, 0, 1, false);
				desc.setColumnDesc(VersionAmountRecord.RPTFILE_COL, "RptFile", Types.CHAR, 255, 0, 1, false);
				desc.setColumnDesc(VersionAmountRecord.MAXAMOUNT_COL, "MaxAmount", Types.INTEGER, 0, 10, 0, false);
				desc.setColumnDesc(VersionAmountRecord.SUBMITUSER_COL, "SubmitUser", Types.CHAR, 50, 0, 1, false);
				desc.setColumnDesc(VersionAmountRecord.SUBMITDATE_COL, "SubmitDate", Types.TIMESTAMP, 23, 0, 1, false);
				desc.setColumnDesc(VersionAmountRecord.AVAILABLE_COL, "Available", Types.BIT, 1, 0, 0, false);
				// Reached only when no connection is open; the connection is made right after the
				// table.
				JDbTables.createTable(desc);
				dbConnection = JDbConnection.connect(new File(dir), TABLE_FILE, 150, 3);
			}
			return dbConnection;
		} catch (SQLException e) {
			// SQLException is wrapped in ServerException, a RemoteException, so callers handle one
			// exception type.
			throw new ServerException("", e);
		}
	}

	/** The amount set for the report of the catalog, 0 when none is set or it is disabled. */
	public synchronized int getMaxAmount(String catFile, String rptFile) throws RemoteException
	{
		try {
			// Scans every row on each call and takes the first available match; disabled records
			// are skipped, so a report with only a disabled record answers 0. The record getters
			// may throw SQLException, caught below.
			Vector records = getVersionAmountRecords();
			for (int i = 0; i < records.size(); i++) {
				VersionAmountRecord rec = (VersionAmountRecord) records.elementAt(i);
				if (rec.getAvailable() && matches(rec, catFile, rptFile))
					return rec.getMaxAmount();
			}
			return 0;
		} catch (SQLException e) {
			throw new ServerException("", e);
		}
	}

	public synchronized void setMaxAmount(String catFile, String rptFile, String submitter, int maxAmount) throws RemoteException
	{
		// available true, so a disabled record is enabled again by setting an amount.
		store(catFile, rptFile, submitter, maxAmount, true);
	}

	public synchronized void disableAmount(String catFile, String rptFile, String submitter) throws RemoteException
	{
		// -1 makes store keep the stored amount; a report with no record gets none, since store
		// adds nothing when available is false.
		store(catFile, rptFile, submitter, -1, false);
	}

	/**
	 * Sets the record of the report of the catalog, a new one when it has none (only when
	 * available); maxAmount -1 keeps the amount.
	 */
	private void store(String catFile, String rptFile, String submitter, int maxAmount, boolean available) throws RemoteException
	{
		try {
			// table() creates the table on the first write; select(null) reads every row.
			JResultSet rs = table().select(null);
			int lastId = 0;
			while (rs.nextRecord() != -1) {
				VersionAmountRecord rec = new VersionAmountRecord(rs.getValueArray());
				// Tracks the largest id seen. The loop reads every row only when nothing matches,
				// and only then is lastId used, so a new record gets one past the largest id: ids
				// 1, 2 and 5 give 6.
				lastId = Math.max(lastId, rec.getVersionAmountId());
				if (matches(rec, catFile, rptFile)) {
					// A match keeps its id and gets the new submitter, the current time and the
					// given availability.
					rec.setRecord(rec.getVersionAmountId(), catFile, rptFile, maxAmount == -1 ? rec.getMaxAmount() : maxAmount,
							submitter, new Date(), available);
					update(rs, rec);
					return;
				}
			}
			// Disabling a report that has no record adds nothing.
			if (!available)
				return;
			// The new row's value array, taken after insert, is filled through setRecord and
			// written back by update.
			rs.insert();
			VersionAmountRecord rec = new VersionAmountRecord(rs.getValueArray());
			// maxAmount is written as given; here it never is -1, because only disableAmount
			// passes -1 and it returns above.
			rec.setRecord(lastId + 1, catFile, rptFile, maxAmount, submitter, new Date(), true);
			update(rs, rec);
		} catch (SQLException e) {
			throw new ServerException("", e);
		}
	}

	private static boolean matches(VersionAmountRecord rec, String catFile, String rptFile) throws SQLException
	{
		// A null catalog or report never matches, so it always leads to a new record; the
		// comparison is exact and case sensitive.
		return catFile != null && catFile.equals(rec.getCatFile()) && rptFile != null && rptFile.equals(rec.getReportFile());
	}

	private void update(JResultSet rs, VersionAmountRecord rec) throws SQLException
	{
		// Marks the change so that commit writes the table.
		dirty = true;
		DbValue[] values = rec.getValues();
		DbValue[] dest = rs.getValueArray();
		// Copies column by column into the row's own array; values must be at least as long as
		// that array.
		for (int col = 0; col < dest.length; col++)
			dest[col] = values[col];
		rs.update();
	}

	/** All records, disabled ones too. */
	public synchronized Vector getVersionAmountRecords() throws RemoteException
	{
		Vector records = new Vector();
		// No table open: an empty list, and no table is created.
		if (dbConnection == null)
			return records;
		try {
			// Every call reads all rows anew.
			JResultSet rs = dbConnection.select(null);
			while (rs.nextRecord() != -1)
				records.addElement(new VersionAmountRecord(rs.getValueArray()));
			return records;
		} catch (SQLException e) {
			throw new ServerException("", e);
		}
	}

	public synchronized void commit() throws RemoteException
	{
		try {
			// With no change since the last commit nothing is written. If commit throws, the next
			// line is skipped and dirty stays true, so a later commit tries again.
			if (dbConnection != null && dirty)
				dbConnection.commit();
			dirty = false;
		} catch (SQLException e) {
			throw new ServerException("", e);
		}
	}

	public synchronized void close()
	{
		try {
			if (dbConnection != null)
				dbConnection.disconnect();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		// Cleared even after a failed disconnect; reads then answer empty until a write reopens
		// the table.
		dbConnection = null;
	}
}
