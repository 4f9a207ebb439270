/*
 * Keeps the folder-only columns of a versioned FOLDERS table, one row per folder, keyed by the
 * same id as that folder's row in the node table, and joins the two tables to build FolderRecord
 * objects. Construction declares eight columns and creates the table if it is absent. It then
 * registers the table, copies rows from the version 1 and version 2 tables, and drops them.
 * addRecord takes a new id from the node table, writes the node row first and the folder row
 * second. Reads select eleven node columns and seven folder columns over an id join and map them
 * by position in readRecord. Every public instance method is synchronized on the table object.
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

public class FolderTableImpl extends TableImpl implements Table, FolderTable {

	/**
	 * Suffixes of the older table names that the constructor migrates and drops; version names the
	 * current table, so it is created as "FOLDERS_3".
	 */
	public static final int oldversion = 1;

	public static final int oldversion2 = 2;

	public static final int version = 3; //current version

	/**
	 * Names in column order: indices 0 to 7 here match fields(n) and the values() array positions
	 * used throughout, so reordering one breaks the others.
	 */
	private static final String[] fieldNames = new String[] { 
		"id", "realPath", "ownerName", "maxVersionAmount", "archiveNewVersion", 
			"enableArchivePolicy", "is_Shared", "enableDynamicResource" };

	/**
	 * Supplies new record ids and the common node columns, and is the left side of every join.
	 */
	private NodeTableImpl nodeTable = null;
	
	

	/**
	 * Returns null after logging the table name when the constructor throws, including when a
	 * migration copy fails, so callers must check for null.
	 */
	public static FolderTableImpl newInstance(Database db, NodeTableImpl nodeTable, UpdateDetailsTable updateDetailsTable) {		
		try {
			return new FolderTableImpl(db, nodeTable, updateDetailsTable);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, "FOLDERS_" + version, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private FolderTableImpl(Database db, NodeTableImpl nodeTable, UpdateDetailsTable updateDetailsTable)
		throws InstantiationException, SQLException {
		super(db, "FOLDERS_" + version);

		this.nodeTable = nodeTable;
		// Append order fixes the column indices: fields(0) is id, which every WHERE clause and the
		// join compare against.
		super.append(new FieldImpl(this.getName(), fieldNames[0], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), fieldNames[1], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(this.getName(), fieldNames[2], JDBCType.VARCHAR, 32, 0, 0));
		super.append(new FieldImpl(this.getName(), fieldNames[3], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), fieldNames[4], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), fieldNames[5], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), fieldNames[6], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), fieldNames[7], JDBCType.BIT, 0, 1, 0));
		// Only created when missing, so rows of the current version survive restarts.
		if (!db.tables().contains(super.getName())) {
			adapter.createTable(this);
		}

		((DatabaseImpl) db).append(this);

		Table oldTable;
		String tableName;
		boolean flag;
		
		//update old table
		tableName = "FOLDERS_" + oldversion;
		// When isUpdating reports true for this name, rows are not copied again, but the old table
		// is still unregistered and dropped.
		flag = updateDetailsTable.isUpdating(tableName);
		if (db.tables().contains(tableName)) {
			oldTable = db.tables(tableName);
			if (!flag) {
				// Copy, then empty the old table, then mark it; if the copy throws, the exception
				// leaves the constructor before the old rows are deleted.
				copyFromFolders1(oldTable);
				oldTable.delete("");
				updateDetailsTable.setUpdateDetails(tableName, true);
			}
			((DatabaseImpl) db).remove(oldTable);
			try {
				// A failed drop is only logged; construction goes on.
				adapter.dropTable(oldTable);
			} catch (SQLException se) {
				ServiceLogger.logError(3640001, tableName, 3);
				ServiceLogger.logError(se, 3);
			}
		}
		
		//update old table
		tableName = "FOLDERS_" + oldversion2;
		// Runs after the version 1 step, so when both old tables exist, rows from each are
		// inserted into the current table.
		flag = updateDetailsTable.isUpdating(tableName);
		if (db.tables().contains(tableName)) {
			oldTable = db.tables(tableName);
			if (!flag) {
				copyFromFolders2(oldTable);
				oldTable.delete("");
				updateDetailsTable.setUpdateDetails(tableName, true);
			}
			((DatabaseImpl) db).remove(oldTable);
			try {
				adapter.dropTable(oldTable);
			} catch (SQLException se) {
				ServiceLogger.logError(3640001, tableName, 3);
				ServiceLogger.logError(se, 3);				
			}
		}
	}

	/**
	 * Builds "WHERE id=<recordID>" and returns true only when at least one row was removed; an SQL
	 * error is logged and gives false. The node table is not touched.
	 */
	public synchronized boolean deleteRecord(int recordID) {
		boolean flag = false;
		StringBuffer buffer = new StringBuffer();
		buffer.append("WHERE ").append(super.fields(0).getName())
			.append("=").append(recordID);
		try {
			flag = super.delete(buffer.toString()) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return flag;
	}

	/**
	 * An empty condition removes every row; returns false on an empty table or on a logged error.
	 */
	public synchronized boolean deleteAll() {
		boolean flag = false;
		try {
			flag = super.delete("") > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return flag;
	}
	
	/**
	 * Returns null if the id cannot be obtained, the node row is rejected, or the folder insert
	 * fails.
	 */
	public synchronized FolderRecord addRecord(String name, String creator, Date createTime,
											int parentID, int aclID, String desc, String realPath,
											String owner, int maxVersions, boolean archivePolicy, boolean enableArchivePolicy,
											boolean shared, boolean enableDynamicRes,
											boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited) {
		
		FolderRecord folder = null;
		
		//addRecord to node table
		try {
			folder = new FolderRecord(
								nodeTable.nextRecordID(),
								name, creator, createTime, 
								parentID, aclID, desc, 
								realPath, owner, maxVersions, archivePolicy, enableArchivePolicy, shared, enableDynamicRes,
								isEnableLinkedCatalog, linkedCatalog, isUseInherited);
		} catch (SQLException se) {
			ServiceLogger.logError(se);
			return null;
		}

		if (!nodeTable.addRecord(folder)) {
			return null;
		}
		
		//add to folder table
		FieldValue[] fieldValues = super.fields().values();
		fieldValues[0].setValue(new Integer(folder.getID()));
		fieldValues[1].setValue(realPath);
		fieldValues[2].setValue(owner);
		fieldValues[3].setValue(new Integer(maxVersions));
		fieldValues[4].setValue(new Boolean(archivePolicy));
		fieldValues[5].setValue(new Boolean(enableArchivePolicy));
		fieldValues[6].setValue(new Boolean(shared));
		fieldValues[7].setValue(new Boolean(enableDynamicRes));
		try {
			super.insert(fieldValues);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
		
		return folder;
	}

	public synchronized boolean updateRealPath(int recordID, String realPath) {
		// Changes only column 1 (realPath) of the row whose id matches.
		FieldValue[] fieldValues = new FieldValue[1];
		fieldValues[0] = super.fields(1).createFieldValue();
		fieldValues[0].setValue(realPath);
		StringBuffer whereBuffer = new StringBuffer();
		whereBuffer.append("WHERE ").append(super.fields(0).getName()).append("=").append(recordID);
		try {
			super.update(fieldValues, whereBuffer.toString());
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}
	
	public synchronized boolean updateAll(int recordID, String realPath, int maxVersions, boolean archivePolicy, boolean enableArchivePolicy,
			boolean shared, boolean enableDynamicRes) {
		// Columns are looked up by name, so the six target columns do not depend on array order;
		// id and ownerName are left unchanged.
		FieldValue[] fieldValues = new FieldValue[6];
		fieldValues[0] = super.fields(fieldNames[1]).createFieldValue();
		fieldValues[1] = super.fields(fieldNames[3]).createFieldValue();
		fieldValues[2] = super.fields(fieldNames[4]).createFieldValue();
		fieldValues[3] = super.fields(fieldNames[5]).createFieldValue();
		fieldValues[4] = super.fields(fieldNames[6]).createFieldValue();
		fieldValues[5] = super.fields(fieldNames[7]).createFieldValue();
		
		fieldValues[0].setValue(realPath);
		fieldValues[1].setValue(new Integer(maxVersions));
		fieldValues[2].setValue(new Boolean(archivePolicy));
		fieldValues[3].setValue(new Boolean(enableArchivePolicy));
		fieldValues[4].setValue(new Boolean(shared));
		fieldValues[5].setValue(new Boolean(enableDynamicRes));		
		
		try {
			super.update(fieldValues, "WHERE " + super.fields(0).getName() + "=" + recordID);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}

	/**
	 * Errors from the select are logged, not thrown, so the caller gets the rows read so far,
	 * possibly none. The join keeps only ids present in both tables.
	 */
	public synchronized Vector getAllFolders() throws SQLException {
		Recordset recordset = null;
		Table[] tables = new Table[] { nodeTable, this };
		Vector out = new Vector();
		try {
			recordset = adapter.select(selectFields(), tables, "WHERE " + joinCondition(), true);
			while (recordset.next()) {
				out.addElement(readRecord(recordset));
			}
		} catch (SQLException se) {
			ServiceLogger.logError(se);
		} finally {
			try {
				if(recordset != null) {
					recordset.close();
					recordset = null;
				}				
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return out;
	}

	/**
	 * Compares column 0 of the node table with column 0 of this table; fully qualified names keep
	 * the two id columns apart.
	 */
	private String joinCondition() {
		return nodeTable.fields(0).getFullyQualifiedName() + "="
									 + super.fields(0).getFullyQualifiedName();
	}

	/**
	 * Positions 0 to 10 are the node columns and 11 to 17 are folder columns 1 to 7; the folder id
	 * is left out because the join makes it equal to position 0. readRecord depends on this exact
	 * layout.
	 */
	private Field[] selectFields() {
		Field[] out = new Field[18];
		out[0] = nodeTable.fields(0);
		out[1] = nodeTable.fields(1);
		out[2] = nodeTable.fields(2);
		out[3] = nodeTable.fields(3);
		out[4] = nodeTable.fields(4);
		out[5] = nodeTable.fields(5);
		out[6] = nodeTable.fields(6);
		out[7] = nodeTable.fields(7);
		out[8] = nodeTable.fields(8);
		out[9] = nodeTable.fields(9);
		out[10] = nodeTable.fields(10);
		out[11] = super.fields(1);
		out[12] = super.fields(2);
		out[13] = super.fields(3);
		out[14] = super.fields(4);
		out[15] = super.fields(5);
		out[16] = super.fields(6);
		out[17] = super.fields(7);
		return out;
	}

	/**
	 * Reads by position from selectFields, e.g. index 11 into realPath and index 13 into
	 * maxVersionAmount. createTime comes back as a long and is wrapped in a Date.
	 */
	private FolderRecord readRecord(Recordset recordset) throws SQLException {
		FolderRecord out = new FolderRecord();
		out.recordID = recordset.getInt(0);
		out.name = recordset.getString(1);
		out.creatorName = recordset.getString(2);
		out.createTime = new Date(recordset.getLong(3));
		out.parentID = recordset.getInt(4);
		out.nodeType = recordset.getByte(5);
		out.aclID = recordset.getInt(6);
		out.description = recordset.getString(7);
		out.isEnableLinkedCatalog = recordset.getBoolean(8);
		out.linkedCatalog = recordset.getString(9);
		out.isUseInherited = recordset.getBoolean(10); 
		out.realPath = recordset.getString(11);
		out.ownerName = recordset.getString(12);
		out.maxVersionAmount = recordset.getInt(13);
		out.archiveNewVersion = recordset.getBoolean(14);
		out.enableArchivePolicy = recordset.getBoolean(15);
		out.shared = recordset.getBoolean(16);
		out.enableDynamicResource = recordset.getBoolean(17);		
		return out;
	}

	/**
	 * Adds an id filter to the join and reads at most the first row; returns null when no row
	 * matches or when an SQL error was logged.
	 */
	public synchronized FolderRecord getFolderByID(int id) throws SQLException {
		Recordset recordset = null;
		FolderRecord out = null;
		Table[] tables = new Table[] { nodeTable, this };
		StringBuffer where = new StringBuffer();
		where.append("WHERE ").append(joinCondition()).append(" AND ")
			 .append(super.fields(0).getFullyQualifiedName()).append("=").append(id);
		try {
			recordset = adapter.select(selectFields(), tables, where.toString(), true);
			if (recordset.next()) {
				out = readRecord(recordset);
			}
		} catch (SQLException se) {
			ServiceLogger.logError(se);
		} finally {
			try {
				if (recordset != null) {
					recordset.close();
					recordset = null;
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return out;
	}

	/* method for update */
	private void copyFromFolders1(Table oldTable) throws SQLException {
		// Reads each old row by column name into a fresh set of current-table values;
		// enableDynamicResource is set to false for every migrated row. The SQL error is rethrown
		// after logging so the constructor stops.
		Recordset recordset = null;
		try	{
			recordset = oldTable.query(oldTable.fields().toArray(), null, false);
			while (recordset.next())
			{
				FieldValue[] values = super.fields().values();
				values[0].setValue(recordset.getValue("id"));
				values[1].setValue(recordset.getValue("realPath"));
				values[2].setValue(recordset.getValue("ownerName"));
				values[3].setValue(recordset.getValue("maxVersionAmount"));
				values[4].setValue(recordset.getValue("archiveNewVersion"));
				values[5].setValue(recordset.getValue("enableArchivePolicy"));
				values[6].setValue(recordset.getValue("shared"));
				values[7].setValue(new Boolean(false)); //set enableDynamicResource;
				super.insert(values);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			throw e;
		} finally {
			try {
				if (recordset != null) {
					recordset.close();
					recordset = null;
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}
	
	/**
	 * Same as copyFromFolders1 except that the sharing flag is read from the column "is_shared"
	 * instead of "shared".
	 */
	private void copyFromFolders2(Table oldTable) throws SQLException {
		Recordset recordset = null;
		try
		{
			recordset = oldTable.query(oldTable.fields().toArray(), null, false);
			while (recordset.next())
			{
				FieldValue[] values = super.fields().values();
				values[0].setValue(recordset.getValue("id"));
				values[1].setValue(recordset.getValue("realPath"));
				values[2].setValue(recordset.getValue("ownerName"));
				values[3].setValue(recordset.getValue("maxVersionAmount"));
				values[4].setValue(recordset.getValue("archiveNewVersion"));
				values[5].setValue(recordset.getValue("enableArchivePolicy"));
				values[6].setValue(recordset.getValue("is_shared"));
				values[7].setValue(new Boolean(false)); //set enableDynamicResource;
				super.insert(values);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			throw e;
		} finally {
			try {
				if (recordset != null) {
					recordset.close();
					recordset = null;
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}	
}
