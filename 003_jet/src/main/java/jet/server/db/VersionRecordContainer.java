/*
 * Reads the versions of one store into a cached list on init, connecting to the table only when
 * its definition file exists in the store folder. Readers get copies of that list or a single
 * record by id. removeVersionRecord drops a version from the list and deletes its rows through the
 * connection; commit writes those deletions unless readOnly is set, and close disconnects. All
 * methods hold the instance lock.
 */
package jet.server.db;

import java.io.File;
import java.sql.SQLException;
import java.util.Vector;

import jet.connect.jdbms.JDbConnection;
import jet.connect.jdbms.JResultSet;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * The result versions (VersionRecord) of one store as the servers before V5.2 kept them: a table
 * of the embedded file database (jet.connect.jdbms) in the store's realm folder, one row a
 * version in the column order of VersionRecord. init reads the rows; a store without the table
 * holds no versions. Opened read-only, commit writes nothing back.
 */
public class VersionRecordContainer {

	/** file of the table, named like the table ("Version[id]" of VersionRecord.toString) */
	public static final String TABLE_FILE = "Version.jtb";

	/**
	 * Only commit reads it; removeVersionRecord changes the list and the rows either way.
	 */
	private boolean readOnly = false;
	private File storeDir = null;
	private JDbConnection dbConnection = null;
	/**
	 * Filled by init and reduced by removeVersionRecord; callers only ever get copies of it.
	 */
	private Vector records = new Vector();

	/** The versions of the active store of this server. */
	public VersionRecordContainer(boolean readOnly) {
		// Uses the paths and active realm of the server environment.
		this(readOnly, ServerEnv.propertiesPath, ServerEnv.realmsPath, ServerEnv.getActiveRealm());
	}

	public VersionRecordContainer(boolean readOnly, String propertiesDir, String realmsDir, String realmName) {
		this.readOnly = readOnly;
		// The folder path is the two strings joined directly, so realmsDir must end with a
		// separator: "realms/" and "main" give "realms/main".
		this.storeDir = new File(realmsDir + realmName);
	}

	public synchronized void init() throws SQLException {
		// Cleared first, so a second init rereads the rows instead of appending them twice.
		records.removeAllElements();
		// No definition file: the list stays empty and dbConnection stays null.
		if (!new File(storeDir, TABLE_FILE + ".def").exists())
			return;
		dbConnection = JDbConnection.connect(storeDir, TABLE_FILE, 150, 3);
		JResultSet rs = dbConnection.select(null);
		while (rs.nextRecord() != -1)
			records.addElement(new VersionRecord(rs.getValueArray()));
	}

	public synchronized Vector getVersionRecords() {
		// A shallow copy: callers may change the list without touching the cache, but the records
		// in it are shared.
		return (Vector) records.clone();
	}

	/** The version of that id, or null. */
	public synchronized VersionRecord getVersionRecord(int versionId) {
		// Returns the first record with the id; if equalsTo throws, the error is logged and the
		// answer is null.
		try {
			for (int i = 0; i < records.size(); i++) {
				VersionRecord rec = (VersionRecord) records.elementAt(i);
				if (rec.equalsTo(versionId))
					return rec;
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/** Drops the version from the table; commit stores it. */
	public synchronized void removeVersionRecord(VersionRecord versionRecord) throws SQLException {
		int versionId = versionRecord.getVersionId();
		// Walks backwards so a removal does not skip the next element; every record with that id
		// is removed.
		for (int i = records.size() - 1; i >= 0; i--) {
			if (((VersionRecord) records.elementAt(i)).equalsTo(versionId))
				records.removeElementAt(i);
		}
		// With no table, only the cached list changes.
		if (dbConnection == null)
			return;
		JResultSet rs = dbConnection.select(null);
		while (rs.nextRecord() != -1) {
			// Each row is matched by building a VersionRecord from its values.
			if (new VersionRecord(rs.getValueArray()).equalsTo(versionId))
				rs.delete();
		}
	}

	public synchronized void commit() throws SQLException {
		// With readOnly, or with no table, the deletions are not written.
		if (!readOnly && dbConnection != null)
			dbConnection.commit();
	}

	public synchronized void close() {
		try {
			if (dbConnection != null)
				dbConnection.disconnect();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		// Cleared even after a failed disconnect.
		dbConnection = null;
	}
}
