package jet.server.db.resource;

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

/**
 * Table DYNAMICNODE_2 holding one row per dynamic node, keyed in practice by NAME; reads go
 * through an in-memory name list and a record cache, writes go to the database first and then to
 * the cache.
 */
public class DynamicNodeTableImpl extends TableImpl implements Table, DynamicNodeTable {
	
	//column name, they are used for query sql
	private static final String[] COLUMNS = {"NAME", "ROOT", "REALPATH", "NODETYPE", 
	"ENABLEARCHIVEPOLICY", "DELETED", "ACLID", 
	"DESCRIPTION", "MAXVERSIONAMOUNT", "ENABLELINKEDCAT", 
	"LINKEDCAT", "USEINHERITED"};
	

	//cache the node name -> cat record
	private DynamicNodeCache cache;
	
	/**
	 * Names of every stored node, filled at construction and kept in step by addRecord,
	 * deleteRecord and deleteAll; lookups return "not found" for any name missing here without
	 * touching the database.
	 */
	private Vector recordNames=null;
	/**
	 * factory method
	 */
	public static DynamicNodeTableImpl newInstance(Database database,UpdateDetailsTable updateTable) throws InstantiationException, SQLException {
		try{
			return new DynamicNodeTableImpl(database,updateTable);
		}catch(Exception e){		
			// Construction failures are logged and turned into a null result, so callers must
			// check for null rather than expect an exception.
			ServiceLogger.logError(1640001, "DYNAMICNODE_2", 1);
			ServiceLogger.logError(e,1);
			return null;
		}
		
		
	}

	/**
	 * Constructor.
	 */
	private DynamicNodeTableImpl(Database database,UpdateDetailsTable updateTable) throws InstantiationException,SQLException  {
		// Fields must be appended in COLUMNS order: addRecord and the update methods address them
		// by index (0 = NAME, 6 = ACLID, 7 = DESCRIPTION, 8 = MAXVERSIONAMOUNT, 9 to 11 = linked
		// catalog props).
		super(database, "DYNAMICNODE_2");
		super.append(new FieldImpl(this.getName(), COLUMNS[0], JDBCType.VARCHAR, 128, 1, 0));	//name		
		super.append(new FieldImpl(this.getName(), COLUMNS[1], JDBCType.VARCHAR, 128, 1, 0));	//root
		super.append(new FieldImpl(this.getName(), COLUMNS[2], JDBCType.VARCHAR, 256, 1, 0));	//real path
		super.append(new FieldImpl(this.getName(), COLUMNS[3], JDBCType.TINYINT, 0, 1, 0));	//node type
		super.append(new FieldImpl(this.getName(), COLUMNS[4], JDBCType.BIT, 0, 1, 0));		//enable archive policy
		super.append(new FieldImpl(this.getName(), COLUMNS[5], JDBCType.BIT, 0, 1, 0));		//deleted
		super.append(new FieldImpl(this.getName(), COLUMNS[6], JDBCType.INTEGER, 0, 0, 0));	//acl id
		super.append(new FieldImpl(this.getName(), COLUMNS[7], JDBCType.VARCHAR, 256, 0, 0));	//description
		super.append(new FieldImpl(this.getName(), COLUMNS[8], JDBCType.INTEGER, 0, 0, 0));	//max version amount
		super.append(new FieldImpl(this.getName(), COLUMNS[9], JDBCType.BIT, 0, 0, 0));		//enable linked catagory
		super.append(new FieldImpl(this.getName(), COLUMNS[10], JDBCType.VARCHAR, 256, 0, 0));	//linked catagory
		super.append(new FieldImpl(this.getName(), COLUMNS[11], JDBCType.BIT, 0, 0, 0));		//useInherited
		
		

		// The table must exist and be registered with the database before migration, since
		// copyRecords inserts into it.
		if(!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl)database).append(this);
		//migrate records from the old table, then drop it
		migrateAndDropTable(database,updateTable,"DYNAMICNODE_1");
		
		//remember the names of all stored nodes for quick lookup
		recordNames=new Vector();
		// Runs after migration so names copied from DYNAMICNODE_1 are included in the lookup list.
		Vector allRecords=getAllRecords();
		for(int i=0; i<allRecords.size();i++){
			recordNames.add(((DynamicNodeRecord)allRecords.get(i)).getName());
		}
		
		//create cache of name -> cat record mapping
		cache = new DynamicNodeCache();
	}
	/**
	 * migrate the records of the old table if not done yet, then drop the old table
	 * @param updateTableObj
	 */
	private void migrateAndDropTable(Database database, UpdateDetailsTable updateTableObj,String logTablePrefixName) throws SQLException{
		// Read before the copy so the flag reflects whether an earlier start already migrated;
		// when true the old rows are not copied again and only the drop is retried.
		boolean updatingFlag=updateTableObj.isUpdating(logTablePrefixName);
			//if have the old table,then migrate and drop
		if(database.tables().contains(logTablePrefixName)) {
			Table oldTable = database.tables(logTablePrefixName);
			//migrate here
			if(!updatingFlag){
				// Copy, then empty the old table, then record completion; a crash before
				// setUpdateDetails leaves the flag false, so a restart would copy again from
				// whatever rows remain.
				copyRecords(oldTable);
				oldTable.delete("");
				updateTableObj.setUpdateDetails(logTablePrefixName, true);
			}

			//drop here
			((DatabaseImpl)database).remove(oldTable);
			
			// A failed drop is only logged; the old table is already unregistered from the
			// database object, so startup continues.
			try {
				adapter.dropTable(oldTable);
			} catch(SQLException e) {
				ServiceLogger.logError(3640001, logTablePrefixName, 3);
				ServiceLogger.logError(e,3);
			}
		}
	}
		
	/**
	 * copy all records from the old dynamic node table to the new dynamic node table for upgrade.
	 * @param oldTable
	 * @throws SQLException 
	 */
	private void copyRecords(Table oldTable) throws SQLException{
		Recordset oldRecordsSet = null;
		try {
			// Query errors are logged and rethrown, so the caller does not empty the old table
			// after a failed copy.
			oldRecordsSet = oldTable.query(oldTable.fields().toArray(), null, false);
			
			while(oldRecordsSet.next()) {
				super.insert(oldRecordsSet.fields());
			}
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			throw e;
		} finally {
			try {
				if (oldRecordsSet != null) {
					oldRecordsSet.close();
					oldRecordsSet = null;
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}


	/**
	 * add new record
	 * @param name name of a dynamic node in dynamic node table
	 * @param root root information of a dynamic node
	 * @param realPath real path of a dynamic node
	 * @param nodeType type of a dynamic node
	 * @param enableArchivePolicy enable archive policy of a dynamic node
	 * @param deleted deleted information of a dynamic node
 	 * @param aclId the id of acl 
	 * @param description description of a dynamic node
	 * @param maxVersionAmount the largest number of versions
	 * @param enableLinkedCat enableLinkedCat
	 * @param linkedCat linkedCat
	 * @param useInherited useInherited
	 */
	public synchronized boolean addRecord(String name, String root, String realPath, byte nodeType, boolean enableArchivePolicy, 
			boolean deleted, int aclId, String description, int maxVersionAmount, boolean enableLinkedCat, String linkedCat, 
			boolean useInherited) {
		// Values come from this table's field list, so index i matches COLUMNS[i].
		FieldValue[] fieldValue = super.fields().values();

		fieldValue[0].setValue(name);
		fieldValue[1].setValue(root);
		fieldValue[2].setValue(realPath);
		fieldValue[3].setValue(new Byte(nodeType));
		fieldValue[4].setValue(new Boolean(enableArchivePolicy));
		fieldValue[5].setValue(new Boolean(deleted));
		fieldValue[6].setValue(new Integer(aclId));
		fieldValue[7].setValue(description);		
		fieldValue[8].setValue(new Integer(maxVersionAmount));
		fieldValue[9].setValue(new Boolean(enableLinkedCat));		
		fieldValue[10].setValue(linkedCat);
		fieldValue[11].setValue(new Boolean(useInherited));
		
		
		// An insert for a name already present is not rejected here; the name list keeps one entry
		// per name regardless.
		try {
			//add relational record for writing to database
			super.insert(fieldValue);
			//remember the node name for quick lookup
			if(!recordNames.contains(name))
			recordNames.add(name);
			
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * get the record of the node named nodeName
	 * @param nodeName
	 * @return the record, or null if there is none
	 */
	public Object getRecord(String nodeName) {
		// Names unknown to recordNames return null at once, so a row added to the table by other
		// means is invisible until the next construction.
		if (!recordNames.contains(nodeName)) {
			return null;
		}
		
		Object rec=cache.getRecord(nodeName);
		
		if(rec==null){
			// Only found records are cached, so a missing row is queried again on every call.
			rec=loadRecord(nodeName);
			if(rec!=null){
				cache.put(rec);
			}
		}
		return rec;
	}
	
	private Object loadRecord(String name) {
		Recordset recordset = null;
		// The name is written into the SQL text through the adapter's value formatting rather than
		// bound as a parameter.
		String where = " WHERE " + super.fields(0).getName() + " = " + adapter.formatValue(name);
		
		try {
			recordset = super.query(fields().toArray(), where, true);
			if (recordset.next())
				return new DynamicNodeRecord(
						recordset.getString(COLUMNS[0]), 
						recordset.getString(COLUMNS[1]),
						recordset.getString(COLUMNS[2]), 
						recordset.getByte(COLUMNS[3]), 
						recordset.getBoolean(COLUMNS[4]), 
						recordset.getBoolean(COLUMNS[5]), 
						recordset.getInt(COLUMNS[6]), 
						recordset.getString(COLUMNS[7]),
						recordset.getInt(COLUMNS[8]), 
						recordset.getBoolean(COLUMNS[9]), 
						recordset.getString(COLUMNS[10]), 
						recordset.getBoolean(COLUMNS[11])
				);
			else
				return null;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}finally {
			try {
				if(recordset != null) {
					recordset.close();
					recordset = null;
				}
			} catch(Exception e) {
				ServiceLogger.logError(e);
			} 
		}
	}

	/**
	 * update acl id of node
	 */
	public synchronized boolean updateAcl(String nodeName, int newAclID) {
		FieldValue[] newFieldValues = new FieldValue[1];
		newFieldValues[0] = super.fields(6).createFieldValue();
		newFieldValues[0].setValue(new Integer(newAclID));
		
    	StringBuffer sqlCondition = new StringBuffer();
    	sqlCondition.append("WHERE ").append(super.fields(0).getName()).append("=").append(adapter.formatValue(nodeName));
    	
    	//update in database
    	try {
    		// The database is changed first; on failure the method returns false and the cached
    		// record stays unchanged, so the two stay consistent.
    		super.update(newFieldValues, sqlCondition.toString());
    	} catch (SQLException e) {
    		ServiceLogger.logError(e);
    		return false;
    	}
    	
    	//update in cache
		DynamicNodeRecord rec= (DynamicNodeRecord)cache.getRecord(nodeName);
		if(rec != null)
		rec.setAclID(newAclID);
		
		return true;
	}
	
	/**
	 * update maxVersion of node
	 */
	public synchronized boolean updateMaxVersionAmount(String nodeName, int maxVersionAmount) {
		FieldValue[] newFieldValues = new FieldValue[1];
		newFieldValues[0] = super.fields(8).createFieldValue();
		newFieldValues[0].setValue(new Integer(maxVersionAmount));
		
    	StringBuffer sqlCondition = new StringBuffer();
    	sqlCondition.append("WHERE ").append(super.fields(0).getName()).append("=").append(adapter.formatValue(nodeName));
    	
    	//update in database
    	try {
    		super.update(newFieldValues, sqlCondition.toString());
    	} catch (SQLException e) {
    		ServiceLogger.logError(e);
    		return false;
    	}
    	
    	//update in cache
		DynamicNodeRecord rec= (DynamicNodeRecord)cache.getRecord(nodeName);
		if(rec != null)
		rec.setMaxVersionAmount(maxVersionAmount);
		
		return true;
	}
	
	/**
	 * update description and linked property of node
	 */
	public synchronized boolean updateDescriptionAndLinkedCatProp(String nodeName, String description, boolean enableLinkedCat, String linkedCat, boolean useInherited) {
		// Positions 0 to 3 here map to columns 7, 9, 10 and 11; the array order need not follow
		// COLUMNS as long as each value comes from its own field.
		FieldValue[] newFieldValues = new FieldValue[4];
		newFieldValues[0] = super.fields(7).createFieldValue();
		newFieldValues[0].setValue(description);
		
		newFieldValues[1] = super.fields(9).createFieldValue();
		newFieldValues[2] = super.fields(10).createFieldValue();
		newFieldValues[3] = super.fields(11).createFieldValue();		
				
		newFieldValues[1].setValue(new Boolean(enableLinkedCat));
		newFieldValues[2].setValue(linkedCat);	
		newFieldValues[3].setValue(new Boolean(useInherited));
		
    	StringBuffer sqlCondition = new StringBuffer();
    	sqlCondition.append("WHERE ").append(super.fields(0).getName()).append("=").append(adapter.formatValue(nodeName));
    	
    	//update in database
    	try {
    		super.update(newFieldValues, sqlCondition.toString());
    	} catch (SQLException e) {
    		ServiceLogger.logError(e);
    		return false;
    	}
    	
    	//update in cache
		DynamicNodeRecord rec= (DynamicNodeRecord)cache.getRecord(nodeName);
		if(rec != null){
			rec.setDescription(description);
			rec.setLinkedCatalogProps(enableLinkedCat, linkedCat, useInherited);
		}
		return true;
	}
	
	/**
	 * update description information
	 */
	public synchronized boolean updateDescription(String nodeName, String description) {
		FieldValue[] newFieldValues = new FieldValue[1];
		newFieldValues[0] = super.fields(7).createFieldValue();
		newFieldValues[0].setValue(description);
		
    	StringBuffer sqlCondition = new StringBuffer();
    	sqlCondition.append("WHERE ").append(super.fields(0).getName()).append("=").append(adapter.formatValue(nodeName));
    	
    	//update in database
    	try {
    		super.update(newFieldValues, sqlCondition.toString());
    	} catch (SQLException e) {
    		ServiceLogger.logError(e);
    		return false;
    	}
    	
    	//update in cache
		DynamicNodeRecord rec= (DynamicNodeRecord)cache.getRecord(nodeName);
		if(rec != null)
		rec.setDescription(description);
		
		return true;
	}
	/**
	 * update linked property information
	 */
	public synchronized boolean updateLinkedCatalogProps(String nodeName, boolean enableLinkedCat, String linkedCat, boolean useInherited) {
		FieldValue[] newFieldValues = new FieldValue[3];	
		newFieldValues[0] = super.fields(9).createFieldValue();
		newFieldValues[1] = super.fields(10).createFieldValue();
		newFieldValues[2] = super.fields(11).createFieldValue();		
				
		newFieldValues[0].setValue(new Boolean(enableLinkedCat));
		newFieldValues[1].setValue(linkedCat);	
		newFieldValues[2].setValue(new Boolean(useInherited));
		
    	StringBuffer sqlCondition = new StringBuffer();
    	sqlCondition.append("WHERE ").append(super.fields(0).getName()).append("=").append(adapter.formatValue(nodeName));
    	
    	//update in database
    	try {
    		super.update(newFieldValues, sqlCondition.toString());
    	} catch (SQLException e) {
    		ServiceLogger.logError(e);
    		return false;
    	}
    	
    	//update in cache
		DynamicNodeRecord rec= (DynamicNodeRecord)cache.getRecord(nodeName);
		if(rec != null)
		rec.setLinkedCatalogProps(enableLinkedCat, linkedCat, useInherited);
		
		return true;
	}
	
	/**
	 * delete dynamic node
	 */
	public synchronized boolean deleteRecord(String nodeName) {
    	try {
    		//delete in database
			super.delete("WHERE " + super.fields(0).getName() + "=" + adapter.formatValue(nodeName));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		
		//delete in cache
		cache.removeRecord(nodeName);
		// Cache and name list are cleared only after the database delete succeeds.
		recordNames.remove(nodeName);
		
		return true;
	}
	
	/**
	 * delete all dynamic node records
	 */
	public synchronized boolean deleteAll() {
		int deletedNodes = 0;
		try {
			//delete in database
			deletedNodes = super.delete("");
			// Cached records and known names are both cleared once the database delete succeeds.
			cache = new DynamicNodeCache();
			recordNames.clear();
			// Returns false when the table was already empty, even though nothing failed.
			return (deletedNodes > 0);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * Returns -1 for an unknown name, a missing row or a query error; the value read from the
	 * database is not put into the cache.
	 */
	public int getAclID(String nodeName) {
		if (!recordNames.contains(nodeName)) {
			return -1;
		} else {
			Object rec= cache.getRecord(nodeName);
			if(rec!=null){
				return (((DynamicNodeRecord)rec).getAclID());
			} else {
				int aclID = -1;
				String strConditionString = " WHERE " + super.fields(0).getName() + " = " + adapter.formatValue(nodeName);
				Recordset rs = null;
				try{
					rs = super.query(this.fields().toArray(), strConditionString, true);
					if(rs.next()){
						aclID = rs.getInt(COLUMNS[6]);
					}
				} catch (SQLException e) {
					ServiceLogger.logError(e);
				}finally {
					try {
						if(rs != null) {
							rs.close();
							rs = null;
						}
					} catch(Exception e) {
						ServiceLogger.logError(e);
					} 
				}
				
				return aclID;
			}
		}
	}
	
	/**
	 * Same lookup and -1 rules as getAclID, for MAXVERSIONAMOUNT.
	 */
	public int getMaxVersionAmount(String nodeName) {
		if (!recordNames.contains(nodeName)) {
			return -1;
		} else {
			Object rec= cache.getRecord(nodeName);
			if(rec!=null){
				return (((DynamicNodeRecord)rec).getMaxVersionAmount());
			} else {
				int maxVersionAmount = -1;
				String strConditionString = " WHERE " + super.fields(0).getName() + " = " + adapter.formatValue(nodeName);
				Recordset rs = null;
				try{
					rs = super.query(this.fields().toArray(), strConditionString, true);
					if(rs.next()){
						maxVersionAmount = rs.getInt(COLUMNS[8]);
					}
				} catch (SQLException e) {
					ServiceLogger.logError(e);
				}finally {
					try {
						if(rs != null) {
							rs.close();
							rs = null;
						}
					} catch(Exception e) {
						ServiceLogger.logError(e);
					} 
				}
				
				return maxVersionAmount;
			}
		}
	}
	
	/**
	 * test if there is a node named nodeName
	 * @param nodeName
	 * @return
	 */
	public boolean isNodeExists(String nodeName) {
		
		//only names in the known record list are looked up in the database
		if(!recordNames.contains(nodeName)){
			return false;
		}
		
		// A known name is still checked against the database, so a row removed outside this class
		// reads as absent.
		String strConditionString = " WHERE " + super.fields(0).getName() + " = " + adapter.formatValue(nodeName);
		Recordset rs = null;
		try {
			rs = super.query(this.fields().toArray(), strConditionString, true);
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}finally {
			try {
				if(rs != null) {
					rs.close();
					rs = null;
				}
			} catch(Exception e) {
				ServiceLogger.logError(e);
			} 
		}
	}

	/**
	 * get all records
	 * @return Vector object
	 */
	public Vector getAllRecords() {
		// On a query error the rows read so far are returned and the error is only logged, so an
		// empty result does not prove the table is empty.
		Vector vect = new Vector();
		Recordset rs = null;
		try {
			rs = super.query(this.fields().toArray(), null, true);
			while (rs.next()) {
				DynamicNodeRecord tmpRec = new DynamicNodeRecord(
						rs.getString(COLUMNS[0]), 
						rs.getString(COLUMNS[1]),
						rs.getString(COLUMNS[2]), 
						rs.getByte(COLUMNS[3]), 
						rs.getBoolean(COLUMNS[4]), 
						rs.getBoolean(COLUMNS[5]), 
						rs.getInt(COLUMNS[6]), 
						rs.getString(COLUMNS[7]),													
						rs.getInt(COLUMNS[8]), 
						rs.getBoolean(COLUMNS[9]), 
						rs.getString(COLUMNS[10]), 
						rs.getBoolean(COLUMNS[11])
					);
				vect.add(tmpRec);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return vect;
	}
}
