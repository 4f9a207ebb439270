package jet.server.db;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.server.log.ServiceLogger;

/**
 * VersionLimitTableImpl is an implementation class for VersionLimitTable that
 * will manage the addition and removal of entries for the given table
 * 
 */
public class VersionLimitTableImpl extends AbstractDataTable implements
		VersionLimitTable {
	public final static int version = 1;

	public final static String TABLE_PREFIX = "VERLIMIT";

	private String tableName = null;

	private PreparedStatement add = null;

	private static VersionLimitTableImpl instance = null;

	public static VersionLimitTableImpl newInstance(String url,
			String username, String password, String suffix)
			throws RemoteException {
		// Only the first call's connection settings are used; later calls return the existing
		// instance and ignore their arguments.
		if (instance == null)
			instance = new VersionLimitTableImpl(url, username, password,
					suffix);
		return instance;
	}

	public static VersionLimitTable getVersionLimitTable() {
		return instance;
	}

	/**
	 * Accepts the required information to initialize the datastore
	 * and access the encapsulated table
	 * 
	 * @param url
	 * 			The URL String necessary to access the datastore
	 * @param username
	 * 			The username necessary to access the datastore
	 * @param password
	 * 			The password necessary to access the datastore
	 * @param suffix
	 * 			The name of the dsn that defines the table name extension			
	 */
	private VersionLimitTableImpl(String url, String username, String password,
			String suffix) throws RemoteException {
		super(url, username, password);

		// The version number is part of the table name, so changing it points the class at a new,
		// empty table.
		tableName = super.makeTableName(TABLE_PREFIX, suffix, version);

		// check to see if this Table already exists
		if (!super.isValidTable(tableName)) {
			String query = " id\t\t\t\tINTEGER NOT NULL IDENTITY, "
					+ "RecordId\t\t\tINTEGER NOT NULL, "
					+ "MaxAmount\t\t\tINTEGER NOT NULL, "
					+ "CatFile           VARCHAR(256), "
					+ "RptFile           VARCHAR(256), "
					+ "Submitter\t\t\tVARCHAR(128), UNIQUE(id,RecordId)";

			// if not, create the table
			super.createTable(tableName, query);
		}

		// prepare the insert statement
		try {
			add = conn.prepareStatement("INSERT INTO "
					+ tableName
					+ " (RecordId,MaxAmount,CatFile,RptFile,Submitter) VALUES(?,?,?,?,?);");
		} catch (Exception e) {
			throw new RemoteException("FailedConstructor", e);
		}
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Releases the singleton, the insert statement and the underlying
	 * datastore resources
	 */
	public void close() {
		try {
			// The singleton is cleared first, so a later newInstance call builds a fresh table
			// object even if closing the statement fails.
			if (instance == this)
				instance = null;
			add.close();
			super.close();
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}
	}

	public int getMaxAmount(String catfile, String rptFile, String submitter)
			throws RemoteException {
		return getRecord(catfile, rptFile, submitter).getMaxAmount();
	}

	public void setMaxAmount(String catfile, String rptFile, String submitter,
			int maxamount) throws RemoteException {
		int recordId = VersionLimitRecordImpl.makeRecordId(catfile, rptFile,
				submitter);
		VersionLimitRecord record = null;
		
		// Check to see if we're updating or inserting a new one
		try {
			// The record id is derived only from the three strings, so the same triple always
			// updates the same row instead of adding a duplicate.
			record = getRecord(recordId);
			if (record == null)
				addRecord(catfile, rptFile, maxamount, submitter);
			else
				updateMaxAmount(recordId, maxamount);
		} catch (Exception e) {
			throw new RemoteException("FailedUpdateRecord", e);
		}

		// commit
		super.checkDoCommit(true);

		// The new limit is passed on to the version table only after the commit; if the insert or
		// update threw, this step is never reached.
		VersionTable vt = VersionTableImpl.getVersionTable();
		((VersionTableImpl) vt).adjustAmount(catfile, rptFile, submitter,
				maxamount);
	}

	/**
	 * @return VersionLimitRecord 
	 * 			The entry added to the VersionLimit table
	 */
	public VersionLimitRecord addRecord(String catfile, String rptFile,
			int maxamount, String submitter) throws RemoteException {
		VersionLimitRecordImpl record = new VersionLimitRecordImpl(catfile,
				rptFile, submitter, maxamount);
		try {
			add(record);
		} catch (Exception e) {
			throw new RemoteException("FailedInsertRecord", e);
		}

		// commit -- record was inserted
		super.checkDoCommit(true);

		return record;
	}

	public void delRecord(String catfile, String rptFile, String submitter)
			throws RemoteException {
		delRecord(VersionLimitRecordImpl.makeRecordId(catfile, rptFile,
				submitter));
	}

	public void delRecord(int recordId) throws RemoteException {
		// Every method that rebuilds sqlbuf and runs stmt locks on stmt, because both fields are
		// shared by all callers of the singleton.
		synchronized (stmt) {
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append(" RecordId=").append(recordId);
			super.delRecord(tableName, sqlbuf.substring(0), true);
		}
	}

	public VersionLimitRecord getRecord(String catfile, String rptFile,
			String submitter) throws RemoteException {
		VersionLimitRecord record = null;

		// A lookup miss inserts a zero-limit record and commits it, so this method never returns
		// null and reading a limit can write a row.
		record = getRecord(VersionLimitRecordImpl.makeRecordId(catfile,
				rptFile, submitter));
		if (record == null)
			record = addRecord(catfile, rptFile, 0, submitter);
		return record;
	}

	public VersionLimitRecord getRecord(int recordId) throws RemoteException {
		VersionLimitRecordImpl record = null;
		ResultSet rs = null;

		synchronized (stmt) {
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append("SELECT * FROM ").append(tableName);
			sqlbuf.append(" WHERE RecordId=").append(recordId);

			try {
				// Only the first matching row is read; later rows with the same RecordId are
				// ignored.
				rs = stmt.executeQuery(sqlbuf.substring(0));
				if (rs.next())
					record = addRecord(rs);
			} catch (Exception e) {
				throw new RemoteException("FailedSelectRecord", e);
			} finally {
				try {
					rs.close();
				} catch (Exception e) {
					ServiceLogger.logError(e, 3);
				}
			}
		}
		return record;
	}

	public Vector getAllRecords() throws RemoteException {
		synchronized (stmt) {
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append("SELECT * FROM ").append(tableName);
			try {
				return (selectRecords(sqlbuf.substring(0)));
			} catch (Exception e) {
				throw new RemoteException("FailedSelectRecord", e);
			}
		}
	}

	public void insertRecord(VersionLimitRecordImpl record)
			throws RemoteException {
		try {
			add(record);
		} catch (Exception e) {
			throw new RemoteException("FailedInsertRecord", e);
		}

		// Passes false where the other insert paths pass true, leaving the commit decision to
		// checkDoCommit.
		super.checkDoCommit(false);
	}

	protected void finalize() {
		close();
	}

	private void updateMaxAmount(int recordId, int max) throws SQLException {
		synchronized (stmt) {
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append("UPDATE ").append(tableName).append(" SET ");
			sqlbuf.append("MaxAmount=").append(max);
			sqlbuf.append(" WHERE RecordId=").append(recordId);
			stmt.execute(sqlbuf.substring(0));
		}
	}

	private void add(VersionLimitRecordImpl record) throws SQLException {
		// The prepared insert keeps its parameters between calls, so binding and executing must
		// not interleave across threads.
		synchronized (add) {
			add.setInt(1, record.recordId);
			add.setInt(2, record.maxAmount);
			add.setString(3, record.catalogFile);
			add.setString(4, record.reportFile);
            add.setString(5, record.submitter);
			add.executeUpdate();
		}
	}

	/**
	 * Builds a record from the current row of the result set
	 */
	private VersionLimitRecordImpl addRecord(ResultSet rs) throws SQLException {
		// Column names here must match those in the CREATE statement in the constructor.
		VersionLimitRecordImpl r = new VersionLimitRecordImpl();
		r.id = rs.getInt("id");
		r.recordId = rs.getInt("RecordId");
		r.maxAmount = rs.getInt("MaxAmount");
		r.catalogFile = rs.getString("CatFile");
		r.reportFile = rs.getString("RptFile");
        r.submitter = rs.getString("Submitter");
		return r;
	}

	private Vector selectRecords(String query) throws SQLException {
		Vector records = new Vector();
		ResultSet rs = null;
		synchronized (stmt) {
			rs = stmt.executeQuery(query);
			while (rs.next())
				records.add(addRecord(rs));
			try {
				rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}
		}
		return records;
	}
}
