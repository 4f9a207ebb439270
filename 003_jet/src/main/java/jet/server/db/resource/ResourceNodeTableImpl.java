/*
 * Manages the RESOURCENODES_3 table, which stores the resource-only columns for library nodes. It
 * is keyed by an id that matches a row in nodeTable, where the common node columns live. The
 * constructor declares seven columns, creates the table if the database lacks it, and registers
 * it. It then copies the rows of RESOURCENODES_1 and RESOURCENODES_2 into the new table and drops
 * those tables. Adding a resource writes the node row through nodeTable first and then inserts the
 * matching row here. Reads join the two tables on id and map the 17 selected columns into a
 * ResourceNodeRecord. Public mutators are synchronized on this instance and report failure by
 * logging and returning null or false.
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

/**
 * The table of resource nodes.
 * If you modify the data structure, you should modify the
 * VERSION and ResourceNodeRecord at this same time.
 */
public class ResourceNodeTableImpl extends TableImpl implements Table, ResourceNodeTable {
	public final static int VERSION = 3;
	/**
	 * The array order fixes the field indices 0 to 6 that every fields(n) call and values() slot
	 * in this class relies on, so reordering it changes what each index refers to.
	 */
	private final static String[] COLUMN_NAMES = {
		"id",
		"resourceType",
		"realPath",
		"maxVersionAmount",
		"archiveNewVersion",
		"enableArchivePolicy",
		"profileName"
	};

	/**
	 * Supplies new record IDs, stores the common node columns, and is the left side of every join.
	 */
	private NodeTableImpl nodeTable =null;

	/**
	 * Any exception from construction or migration is logged, and null is returned, so callers
	 * must check for null.
	 */
	public static ResourceNodeTableImpl newInstance(
		Database database,
		NodeTableImpl nodeTable,
		UpdateDetailsTable updateDetailsTable) {
		try {
			return new ResourceNodeTableImpl(database, nodeTable, updateDetailsTable);
		}
		catch(Exception ex) {
			ServiceLogger.logError(1640001, "RESOURCENODES_3", 1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private ResourceNodeTableImpl(Database database, NodeTableImpl nodeTable, UpdateDetailsTable updateDetailsTable) throws InstantiationException, SQLException{
		// The table name is a literal and must match the name the migration code treats as
		// current.
		super(database, "RESOURCENODES_3");
		this.nodeTable = nodeTable;
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.TINYINT, 0, 1, 0));
		// The two VARCHAR columns, realPath and profileName, have a size argument of 256; the
		// numeric columns pass 0.
		super.append(new FieldImpl(getName(), COLUMN_NAMES[2], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[3], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[4], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[5], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[6], JDBCType.VARCHAR, 256, 0, 0));
		// Creates the physical table only on first start; later starts reuse the existing one.
		if(!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);

		/*
		 * Move the records of the old resource tables into this one and drop them.
		 */
		migrateLegacyTable(database, updateDetailsTable, "RESOURCENODES_1");
		// Runs after createTable and registration, because copying inserts into this table. The
		// RESOURCENODES_1 rows are copied before the RESOURCENODES_2 rows.
		migrateLegacyTable(database, updateDetailsTable, "RESOURCENODES_2");

		return;
	}

	/**
	 * The update-details flag is read before anything else. If a legacy table is still present but
	 * already flagged, for example because an earlier drop failed, the copy is skipped so its rows
	 * are not inserted twice; the table is then only unregistered and dropped. A copy failure
	 * propagates out of the constructor, leaving the legacy table and flag untouched.
	 */
	private void migrateLegacyTable(Database database, UpdateDetailsTable updateDetailsTable, String tableName) throws SQLException{
		boolean isUpdating = updateDetailsTable.isUpdating(tableName);
		if(database.tables().contains(tableName)) {
			Table table = database.tables(tableName);
			if(!isUpdating) {
				copyRecords(table);
				// Empties the legacy table before the done flag is set, so the copied rows cannot
				// be picked up again.
				table.delete("");
				updateDetailsTable.setUpdateDetails(tableName, true);
			}
			((DatabaseImpl) database).remove(table);
			try {
				// A drop failure is only logged, so startup continues with the legacy table
				// unregistered but still present.
				adapter.dropTable(table);
			}
			catch(SQLException ex) {
				ServiceLogger.logError(3640001, tableName, 3);
				ServiceLogger.logError(ex, 3);
			}
		}
		return;
	}

	/**
	 * Add a resource record.
	 * @return the added record, or null if adding failed.
	 */
	public synchronized ResourceNodeRecord addRecord(
		String name,
		String creatorName,
		Date createTime,
		int parentID, 
		
		int aclID,
		String description,
		byte resourceType,
		String realPath,
		int maxVersionAmount,
		boolean archiveNewVersion,
		boolean enableArchivePolicy,
		boolean isEnableLinkedCatalog,
		String linkedCatalog,
		boolean isUseInherited
		
		) {	
		
		// nextRecordID can throw SQLException; in that case nothing is written and null is
		// returned.
		ResourceNodeRecord resourceNodeRecord = null;
		
		try {
			resourceNodeRecord = new ResourceNodeRecord(
				nodeTable.nextRecordID(),
				name,
				creatorName,
				createTime,
				parentID,
				
				aclID,
				description,
				
				resourceType,
				realPath,
				maxVersionAmount,
				archiveNewVersion,
				enableArchivePolicy,
				isEnableLinkedCatalog,
				linkedCatalog,
				isUseInherited
			);
		}
		catch(SQLException ex) {
			ServiceLogger.logError(ex);
			return null;
		}

		// The node row must be added first; if that fails, null is returned and this table is not
		// touched. Every row here therefore shares its id with a node row.
		if(nodeTable.addRecord(resourceNodeRecord)) {
			// values() returns one slot per column in COLUMN_NAMES order; this overload fills
			// slots 0 to 5.
			FieldValue[] fieldValues = super.fields().values();
			// Reuses the id obtained from nodeTable, which is what ties the two rows together for
			// the join.
			fieldValues[0].setValue(new Integer(resourceNodeRecord.getID()));
			fieldValues[1].setValue(new Byte(resourceType));
			// Stores the raw parameter, so a null path goes to the column, while the returned
			// record holds "".
			fieldValues[2].setValue(realPath);
			fieldValues[3].setValue(new Integer(maxVersionAmount));
			fieldValues[4].setValue(new Boolean(archiveNewVersion));
			fieldValues[5].setValue(new Boolean(enableArchivePolicy));
			try {
				super.insert(fieldValues);
			}
			catch(SQLException ex) {
				ServiceLogger.logError(ex);
				return null;
			}
			return resourceNodeRecord;
		}
		return null;
	}
	/**
	 * Same flow as the overload above, but also fills slot 6 with profileName.
	 */
	public synchronized ResourceNodeRecord addRecord(
			String name,
			String creatorName,
			Date createTime,
			int parentID, 
			
			int aclID,
			String description,
			byte resourceType,
			String realPath,
			int maxVersionAmount,
			boolean archiveNewVersion,
			boolean enableArchivePolicy, 
			boolean isEnableLinkedCatalog,
			String linkedCatalog,
			boolean isUseInherited,
			String profileName
			
			) {	
		
		ResourceNodeRecord resourceNodeRecord = null;
		
		try {
			resourceNodeRecord = new ResourceNodeRecord(
				nodeTable.nextRecordID(),
				name,
				creatorName,
				createTime,
				parentID,
				
				aclID,
				description,
				
				resourceType,
				realPath,
				maxVersionAmount,
				archiveNewVersion,
				enableArchivePolicy,
				isEnableLinkedCatalog,
				linkedCatalog,
				isUseInherited,
				profileName
			);
		}
		catch(SQLException ex) {
			ServiceLogger.logError(ex);
			return null;
		}

		if(nodeTable.addRecord(resourceNodeRecord)) {
			FieldValue[] fieldValues = super.fields().values();
			fieldValues[0].setValue(new Integer(resourceNodeRecord.getID()));
			fieldValues[1].setValue(new Byte(resourceType));
			fieldValues[2].setValue(realPath);
			fieldValues[3].setValue(new Integer(maxVersionAmount));
			fieldValues[4].setValue(new Boolean(archiveNewVersion));
			fieldValues[5].setValue(new Boolean(enableArchivePolicy));
			fieldValues[6].setValue(profileName);
			try {
				super.insert(fieldValues);
			}
			catch(SQLException ex) {
				ServiceLogger.logError(ex);
				return null;
			}
			return resourceNodeRecord;
		}
		return null;
	}

	/**
	 * Update the max version amount of a resource.
	 */
	public synchronized boolean updateMaxVersionAmount(int resourceID, int maxVersionAmount) {
		// Changes only column 3. It returns true whenever update does not throw, even if no row
		// has that id.
		FieldValue[] fieldValueSet = new FieldValue[1];
		fieldValueSet[0] = super.fields(3).createFieldValue();
		fieldValueSet[0].setValue(new Integer(maxVersionAmount));
		StringBuffer condition = new StringBuffer();
		// For resourceID 42 the condition is "WHERE id=42", using the unqualified name of column
		// 0.
		condition.append("WHERE ").append(super.fields(0).getName()).append("=").append(resourceID);
		try {
			super.update(fieldValueSet, condition.toString());
			return true;
		}
		catch(SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}


	/**
	 * Update the real path, max version amount and archive flags of a resource.
	 */
	public synchronized boolean updateAll(
		int recordID,
		String realPath,
		int maxVersionAmount,
		boolean archiveNewVersion,
		boolean enableArchivePolicy) {
		// Writes columns 2 to 5 in one update; the id and resourceType columns are never changed
		// here.
		FieldValue[] fieldValueSet = new FieldValue[4];
		fieldValueSet[0] = super.fields(2).createFieldValue();
		fieldValueSet[1] = super.fields(3).createFieldValue();
		fieldValueSet[2] = super.fields(4).createFieldValue();
		fieldValueSet[3] = super.fields(5).createFieldValue();
		fieldValueSet[0].setValue(realPath);
		fieldValueSet[1].setValue(new Integer(maxVersionAmount));
		fieldValueSet[2].setValue(new Boolean(archiveNewVersion));
		fieldValueSet[3].setValue(new Boolean(enableArchivePolicy));
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(0).getName()).append("=").append(recordID);
		try {
			super.update(fieldValueSet, condition.toString());
			return true;
		}
		catch(SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}
	
	public synchronized boolean updateAll(
		int recordID,
		String realPath,
		int maxVersionAmount,
		boolean archiveNewVersion,
		boolean enableArchivePolicy,
		String profileName) {
		// Same as the overload above, plus column 6 for profileName, hence five slots.
		FieldValue[] fieldValueSet = new FieldValue[5];
		fieldValueSet[0] = super.fields(2).createFieldValue();
		fieldValueSet[1] = super.fields(3).createFieldValue();
		fieldValueSet[2] = super.fields(4).createFieldValue();
		fieldValueSet[3] = super.fields(5).createFieldValue();
		fieldValueSet[4] = super.fields(6).createFieldValue();
		fieldValueSet[0].setValue(realPath);
		fieldValueSet[1].setValue(new Integer(maxVersionAmount));
		fieldValueSet[2].setValue(new Boolean(archiveNewVersion));
		fieldValueSet[3].setValue(new Boolean(enableArchivePolicy));
		fieldValueSet[4].setValue(profileName);
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(0).getName()).append("=").append(recordID);
		try {
			super.update(fieldValueSet, condition.toString());
			return true;
		}
		catch(SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}
	/**
	 * Delete a resource record.
	 */
	public synchronized boolean deleteRecord(int resourceID) {
		// Returns true only if at least one row was removed. Only this table is affected, not the
		// node row with the same id.
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(0).getName()).append("=").append(resourceID);
		try {
			return super.delete(condition.toString()) > 0;
		}
		catch(SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	/**
	 * Update the resource real path. 
	 */
	public synchronized boolean updateRealPath(int resourceID, String newRealPath) {
		// Single-column update of column 2; returns true unless the update throws, whether or not
		// a row matched.
		FieldValue[] fieldValueSet = new FieldValue[1];
		fieldValueSet[0] = super.fields(2).createFieldValue();
		fieldValueSet[0].setValue(newRealPath);
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(0).getName()).append("=").append(resourceID);
		try {
			super.update(fieldValueSet, condition.toString());
			return true;
		}
		catch(SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}


	/**
	 * Delete all resources in the table.
	 */
	public synchronized boolean deleteAll() {
		try {
			// An empty condition deletes every row. The result is false both for an already empty
			// table and on error.
			return super.delete("") > 0;
		}
		catch(SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	/**
	 * Get all resources in library.
	 */
	public synchronized Vector getAllResources() throws SQLException {
		// The inner join keeps only resources that have a matching node row. Despite the throws
		// clause, a query failure is only logged, and the vector holds whatever rows were read
		// before it, possibly none.
		Table[] tables = new Table[2];
		tables[0] = nodeTable;
		tables[1] = this;
		Recordset rsResources = null;
		Vector resourceNodeRecords = new Vector();
		try {
			rsResources = adapter.select(joinedFields(), tables, "WHERE " + joinCondition(), true);
			while(rsResources.next()) {

				resourceNodeRecords.addElement(readRecord(rsResources));
			}
		}
		catch(SQLException ex) {
			ServiceLogger.logError(ex);
		}
		finally {
			try {
				if(rsResources != null) rsResources.close();
				rsResources = null;
			}
			catch(Exception ex) {
				ServiceLogger.logError(ex);
			} 
		}

		return resourceNodeRecords;
	}

	/**
	 * Join condition between the node table and this table.
	 */
	private String joinCondition() {
		// Fully qualified names keep the two id columns apart, since both tables are selected
		// together. The result reads "<node table>.<node field 0>=RESOURCENODES_3.id".
		return nodeTable.fields(0).getFullyQualifiedName() + "=" + super.fields(0).getFullyQualifiedName();
	}

	/**
	 * Fields selected from the joined node and resource tables.
	 */
	private Field[] joinedFields() {
		// The layout is node fields 0 to 10, then resource fields 1 to 6. The resource id is
		// skipped because it equals node field 0, which gives 11 + 6 = 17 entries. readRecord
		// reads by these exact positions, so both methods must change together.
		Field[] fields = new Field[17];
		fields[0] = nodeTable.fields(0);
		fields[1] = nodeTable.fields(1);
		fields[2] = nodeTable.fields(2);
		fields[3] = nodeTable.fields(3);
		fields[4] = nodeTable.fields(4);
		fields[5] = nodeTable.fields(5);
		fields[6] = nodeTable.fields(6);
		fields[7] = nodeTable.fields(7);
		fields[8] = nodeTable.fields(8);
		fields[9] = nodeTable.fields(9);
		fields[10] = nodeTable.fields(10);
		fields[11] = super.fields(1);
		fields[12] = super.fields(2);
		fields[13] = super.fields(3);
		fields[14] = super.fields(4);
		fields[15] = super.fields(5);
		fields[16] = super.fields(6);
		return fields;
	}

	/**
	 * Read a resource record.
	 */
	private ResourceNodeRecord readRecord(Recordset rsResources) throws SQLException {
		// The positions follow joinedFields. For example, position 11 is resourceType and position
		// 16 is profileName. createTime is read as a long and wrapped in a Date, and nodeType
		// comes from the row rather than the constructor default.
		ResourceNodeRecord resourceNodeRecord = new ResourceNodeRecord();
		resourceNodeRecord.recordID = rsResources.getInt(0);
		resourceNodeRecord.name = rsResources.getString(1);
		resourceNodeRecord.creatorName = rsResources.getString(2);
		resourceNodeRecord.createTime = new Date(rsResources.getLong(3));
		resourceNodeRecord.parentID = rsResources.getInt(4);
		resourceNodeRecord.nodeType = rsResources.getByte(5);
		resourceNodeRecord.aclID = rsResources.getInt(6);
		resourceNodeRecord.description = rsResources.getString(7);
		resourceNodeRecord.isEnableLinkedCatalog = rsResources.getBoolean(8);
		resourceNodeRecord.linkedCatalog = rsResources.getString(9);
		resourceNodeRecord.isUseInherited = rsResources.getBoolean(10);
		resourceNodeRecord.resourceType = rsResources.getByte(11);
		resourceNodeRecord.realPath = rsResources.getString(12);
		resourceNodeRecord.maxVersionAmount = rsResources.getInt(13);
		resourceNodeRecord.archiveNewVersion = rsResources.getBoolean(14);
		resourceNodeRecord.enableArchivePolicy = rsResources.getBoolean(15);
		resourceNodeRecord.profileName = rsResources.getString(16);
		return resourceNodeRecord;
	}

	/**
	 * Get a resource by its id
	 */
	public synchronized ResourceNodeRecord getResourceByID(int resourceID) throws SQLException {
		Table[] tables = new Table[2]; // Should be changed here when tables upgrade.
		tables[0] = nodeTable;
		tables[1] = this;
		StringBuffer condition = new StringBuffer();
		// For resourceID 7 the condition is the join condition followed by " AND
		// RESOURCENODES_3.id=7".
		condition.append("WHERE ").append(joinCondition()).append(" AND ").append(super.fields(0).getFullyQualifiedName()).append("=").append(resourceID);
		Recordset rsResources = null;
		ResourceNodeRecord resourceNodeRecord = null;
		try {
			rsResources = adapter.select(joinedFields(), tables, condition.toString(), true);
			// Only the first matching row is used. The result stays null when no row matches or
			// when the query fails and is logged.
			if(rsResources.next()) {
				resourceNodeRecord = readRecord(rsResources);
			}
		}
		catch(SQLException ex) {
			ServiceLogger.logError(ex);
		}
		finally {
			try {
				if(rsResources != null) rsResources.close();
				rsResources = null;
			}
			catch(Exception ex) {
				ServiceLogger.logError(ex);
			} 
		}

		return resourceNodeRecord;
	}

	private void copyRecords(Table table) throws SQLException {
		Recordset rs = null;
		try {
			// Selects every field of the legacy table, and each row's field values are passed
			// straight to insert on this table.
			rs = table.query(table.fields().toArray(), null, false);
			while(rs.next()) {
				super.insert(rs.fields());
			}
		}
		catch(SQLException ex) {
			// A copy failure is logged and rethrown, so the caller keeps the legacy rows and does
			// not set the done flag.
			ServiceLogger.logError(ex);
			throw ex;
		}
		finally {
			try {
				// The result set is closed even when copying fails. A close error is only logged,
				// so it never hides the rethrown copy failure.
				if(rs != null) rs.close();
				rs = null;
			}
			catch(Exception ex) {
				ServiceLogger.logError(ex);
			} 
		}
		return;
	}

}
