package jet.server.db.security2;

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
 * Table ACLS_2 holding one row per ACL with its id, name, creator and creation time; on
 * construction it absorbs and drops the older ACLS_1 table.
 */
public class AclTableImpl extends TableImpl implements Table, AclTable {
	public static final int OLDVERSION = 1;		//old version of acl table
	public static final int VERSION = 2;

	/**
	 * The order of these names fixes the index of each value in fields().values(), so inserts rely
	 * on it.
	 */
	static final String [] COLUMNS;		//column names
	
	static {
		//initializes col names
		COLUMNS = new String[4];
		COLUMNS[0] = "id";
		COLUMNS[1] = "name";
		COLUMNS[2] = "create_name";
		COLUMNS[3] = "create_time";
	}
	
	/**
	 * Returns null instead of throwing when construction fails, so callers must check the result.
	 */
	public static AclTableImpl newInstance(Database database, UpdateDetailsTable update){
		AclTableImpl aclTable = null;
		try{
			aclTable = new AclTableImpl(database, update);
		}catch(Exception e){
			ServiceLogger.logError(1640001, "ACLS_2", 1);
			ServiceLogger.logError(e, 1);
		}
		
		return aclTable;
	}
	
	private AclTableImpl(Database database, UpdateDetailsTable updateTable) throws SQLException, InstantiationException{
		super(database, "ACLS_2");
		int recordID;
		
		//create a new table if this one does not exist
		super.append(new FieldImpl(getName(), COLUMNS[0], JDBCType.INTEGER, 0, 11, 0));
		super.append(new FieldImpl(getName(), COLUMNS[1], JDBCType.VARCHAR, 64, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[2], JDBCType.VARCHAR, 32, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[3], JDBCType.BIGINT, 0, 0, 0));
		// The field list is built before this check so that createTable can use it for a new
		// table.
		if(!database.tables().contains(super.getName()))
		    adapter.createTable(this);
        
		//register this table into the server
		((DatabaseImpl)database).append(this);
		
		//merge data from old version
		//if the old table was already merged, don't copy it again
		String oldTableName = "ACLS_1";
		// Read before the copy so that a merge already recorded is not copied a second time.
		boolean updating = updateTable.isUpdating(oldTableName);
		
		if(database.tables().contains(oldTableName)){
			Table table = database.tables(oldTableName);
			
			if(!updating){
				// Rows are copied only on the first run; on later runs the old table is just
				// dropped and unregistered.
				copyRecords(table);
				table.delete("");
				updateTable.setUpdateDetails(oldTableName, true);
			}
			
			// A failed drop is only logged, and the table is still removed from the server's
			// registry.
			try{
				adapter.dropTable(table);
			}catch(SQLException e){
				ServiceLogger.logError(3640001, oldTableName, 3);
				ServiceLogger.logError(e, 3);
			}
			((DatabaseImpl)database).remove(table);
		}
		
		//set seed value for aclID from the current maximum id
		recordID = super.queryMaxValue("id", null, false).intValue();
		// An empty table yields Integer.MIN_VALUE, which is turned into -1 here.
		if(recordID == Integer.MIN_VALUE)
		    recordID = -1;
		// The post-increment has no effect on the argument, so the seed passed is the current
		// maximum id, for example 7 for ids 0 to 7, or -1 for an empty table.
		adapter.setID(this, fields("id"), recordID++);
	}
	
	/**
	 * Add one ACEL record into acls_2 table. This method is synchronized.
	 * @param name		acl name
	 * @param creatorName		name of user who created this acl record
	 * @param createTime		acl creating time
	 * @param fillName		whether to append the record id to the acl name
	 * @return AclRecord		return the AclRecord object added 
	 */
	public synchronized AclRecord addRecord(String name, String creatorName, Date createTime, boolean fillName){
		int recordID;
		try{
			// The id is taken before the name is built because with fillName the id becomes part
			// of the name, for example "report" with id 12 gives "report_12".
			recordID = adapter.getID(this, fields(COLUMNS[0]));
			AclRecord record;
			if (fillName) 
				record = new AclRecord(recordID, name + "_" +recordID, creatorName, createTime);
			else
				record = new AclRecord(recordID, name, creatorName, createTime);
			
			FieldValue [] values = super.fields().values();
			values[0].setValue(new Integer(recordID));
			values[1].setValue(record.getName());
			values[2].setValue(creatorName);
			values[3].setValue(new Long(createTime.getTime()));
			
			// If the insert fails the id taken above is not given back, and null is returned.
			super.insert(values);
			
			return record;
		}catch(SQLException e){
			ServiceLogger.logError(e);
			return null;
		}
		
	}
	
	/**
	 * Delete one ACEL with specified acl id.
	 * @param recordID		id of the acl to be deleted
	 * @return true if success, otherwise false
	 */
	public synchronized boolean deleteRecord(int recordID){
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(COLUMNS[0]).getName()).append("=").append(recordID);
		
		int updateNum;
		try{
			updateNum = super.delete(condition.toString());
			// Any non-negative count counts as success, so deleting an id that does not exist
			// still returns true.
			return updateNum >= 0;
		}catch(SQLException e){
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * Get ACEL record by specified ID
	 * @param recordID		id of the record wanted
	 * @return AclRecord	register record with specified ID, null if not found
	 */
	public synchronized AclRecord getRecordByID(int recordID){
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(COLUMNS[0]).getName()).append("=").append(recordID);
		
		AclRecord record = null;
		Recordset record2 = null;
		try{
			record2 = super.query(fields().toArray(), condition.toString(), true);
			// If several rows match, the last one read wins.
			while(record2.next()){
				record = readRecord(record2);
			}
		}catch(SQLException e){
			record = null;
			ServiceLogger.logError(e);
		}finally{
			try{
				if(record2 != null) record2.close();
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}

		return record;
	}
	
	/**
	 * Get ACEL record by specified ACE name
	 * @param aclName		acl name of the record wanted
	 * @return AclRecord	the acl record, null if not found
	 */
	public synchronized AclRecord getRecordByName(String aclName){
		StringBuffer condition = new StringBuffer();
		// The name is passed through formatValue before being put into the condition text.
		condition.append("WHERE ").append(super.fields(COLUMNS[1]).getName()).append("=").append(adapter.formatValue(aclName));
		
		AclRecord record = null;
		Recordset record2 = null;
		try{
			record2 = super.query(fields().toArray(), condition.toString(), true);
			while(record2.next()){
				record = readRecord(record2);
			}
		}catch(SQLException e){
			ServiceLogger.logError(e);
		}finally{
			try{
				if(record2 != null) record2.close();
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}

		return record;
	}
	
	private synchronized AclRecord readRecord(Recordset record2) throws SQLException{
		AclRecord record = new AclRecord();
		record.setRecordID(record2.getInt(COLUMNS[0]));
		record.setName(record2.getString(COLUMNS[1]));
		record.setCreatorName(record2.getString(COLUMNS[2]));
		// The creation time is read with getLong as it is stored as a BIGINT.
		record.setCreateTime(record2.getLong(COLUMNS[3]));
		
		return record;
	}
	
	/**
	 * Get all acl id in ACEL table
	 * @return Vector		all acl id
	 */
	public synchronized Vector getAllAclID(){
		Field [] fields = new Field[1];
		fields[0] = fields(COLUMNS[0]);
		
		Vector allAclID;
		Recordset tableRecord = null;
		
		try{
			tableRecord = super.query(fields, "", true);
			allAclID = new Vector();
			while(tableRecord.next()){
				// Ids are returned as strings, not integers.
				allAclID.add(String.valueOf(tableRecord.getInt(COLUMNS[0])));
			}
		}catch(SQLException e){
			allAclID = null;
			ServiceLogger.logError(e);
		}finally{
			try{
				if(tableRecord != null) tableRecord.close();
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		
		return allAclID;
	}
	
	private void copyRecords(Table table) throws SQLException{
		Recordset tableRecord = null;
		try{
			Field [] fields = table.fields().toArray();
			// Reads the old table using its own column names, which differ from the new ones
			// (creatorName and createTime instead of create_name and create_time).
			tableRecord = table.query(fields, null, false);
			while(tableRecord.next()){
				FieldValue [] values = super.fields().values();
				values[0].setValue(tableRecord.fields("id").getValue());
				values[1].setValue(tableRecord.fields("name").getValue());
				values[2].setValue(tableRecord.fields("creatorName").getValue());
				values[3].setValue(tableRecord.fields("createTime").getValue());
				
				// Original ids are kept, so the id seed must be set only after this copy.
				super.insert(values);
			}
		}catch(SQLException e){
			ServiceLogger.logError(e);
			throw e;
		}finally{
			try{
				// The close happens without a null check, and any exception it raises is ignored.
				tableRecord.close();
			}catch(Exception e){}
		}		
	}
}
