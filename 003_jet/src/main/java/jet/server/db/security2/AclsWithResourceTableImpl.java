package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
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
import jet.server.db.resource.VersionNodeRecord;
import jet.server.intf.resource.Node;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.log.ServiceLogger;

/**
 * Table ACLS_WITH_RESOURCE_1 linking an ACL to a resource path and version; a version number of -1
 * stands for the resource itself rather than one of its versions.
 */
public class AclsWithResourceTableImpl extends TableImpl implements Table, AclsWithResourceTable {

	public static final int VERSION = 1;
	static final String [] COLUMNS;

	static {
		//initializes col names
		COLUMNS = new String[6];
		COLUMNS[0] = "id";
		COLUMNS[1] = "resource_path";
		COLUMNS[2] = "version_number";
		COLUMNS[3] = "acl_name";
		COLUMNS[4] = "create_name";
		COLUMNS[5] = "create_time";
	}
	
	/**
	 * Both fields are needed only by mergeOldInformation.
	 */
	UpdateDetailsTable updateDetails = null;
	AclTable aclTable = null;
	
	/**
	 * Returns null instead of throwing when construction fails.
	 */
	public static AclsWithResourceTableImpl newInstance(Database database, UpdateDetailsTable update, AclTable acl){
		AclsWithResourceTableImpl aclTable = null;
		try{
			aclTable = new AclsWithResourceTableImpl(database, update, acl);
		}catch(Exception e){
			ServiceLogger.logError(e, 1);
		}
		
		return aclTable;
	}
	
	private AclsWithResourceTableImpl(Database database, UpdateDetailsTable update, AclTable acl) throws SQLException, InstantiationException{
		super(database, "ACLS_WITH_RESOURCE_1");
		
		//create a new table if this one does not exist
		super.append(new FieldImpl(getName(), COLUMNS[0], JDBCType.INTEGER, 0, 11, 0));
		super.append(new FieldImpl(getName(), COLUMNS[1], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[2], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[3], JDBCType.VARCHAR, 64, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[4], JDBCType.VARCHAR, 32, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[5], JDBCType.BIGINT, 0, 0, 0));
		// The fields are appended before this check so that createTable can use them for a new
		// table.
		if(!database.tables().contains(super.getName()))
		    adapter.createTable(this);
        
		aclTable = acl;
		updateDetails = update;
		//register this table into the server
		((DatabaseImpl)database).append(this);
	
		//set seed value for aclID from the current maximum id
		int recordID = super.queryMaxValue(COLUMNS[0], null, false).intValue();
		if(recordID == Integer.MIN_VALUE)
		    recordID = -1;
		// The post-increment does not change the argument, so the seed is the current maximum id,
		// or -1 when the table is empty.
		adapter.setID(this, fields(COLUMNS[0]), recordID++);
	}
	
	/**
	 * Add one ACEL record into the acls_with_resource table. This method is synchronized.
	 * @param resourcePath		resource path of the resource to which this acl record applies
	 * @param versionNumber		version number of the resource
	 * @param name		acl name
	 * @param creatorName		name of user who created this acl record
	 * @param createTime		acl creating time
	 * @return AclsWithResourceRecord		return the AclsWithResourceRecord object added 
	 */
	public synchronized AclsWithResourceRecord addRecord(String resourcePath, int versionNumber, String name, String creatorName, Date createTime){
		int aclID;
		try{
			aclID = adapter.getID(this, fields(COLUMNS[0]));		
			// The stored ACL name comes from the path and version, not from the name parameter,
			// which is not used.
			String aclName = SecurityUtil.createAclName(resourcePath, versionNumber); 
			AclsWithResourceRecord record = new AclsWithResourceRecord(aclID, resourcePath, versionNumber, aclName, creatorName, createTime);
			FieldValue [] values = super.fields().values();
			values[0].setValue(new Integer(aclID));
			values[1].setValue(resourcePath);
			values[2].setValue(new Integer(versionNumber));
			values[3].setValue(aclName);
			values[4].setValue(creatorName);
			values[5].setValue(new Long(createTime.getTime()));
			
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
			// Any non-negative count counts as success, even when no row matched.
			return updateNum >= 0;
		}catch(SQLException e){
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * Get ACEL record by specified ID
	 * @param recordID		id of the record wanted
	 * @return AclsWithResourceRecord	record with specified ID, null if not found
	 */
	public synchronized AclsWithResourceRecord getRecordByID(int recordID){
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(COLUMNS[0]).getName()).append("=").append(recordID);
		
		AclsWithResourceRecord aclsWithResourceRecord = null;
		Recordset record = null;
		try{
			record = super.query(fields().toArray(), condition.toString(), true);
			// Only the first matching row is read.
			if(record.next()){
				aclsWithResourceRecord = readRecord(record);
			}
		}catch(SQLException e){
			aclsWithResourceRecord = null;
			ServiceLogger.logError(e);
		}finally{
			try{
				if(record != null) record.close();
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}

		return aclsWithResourceRecord;
	}
	
	/**
	 * Delete one ACEL with specified resourcePath and versionNumber.
	 * @param resourcePath		resourcePath of the resource to be deleted
	 * @param versionNumber		version number of the resource to be deleted
	 * @return true if success, otherwise false
	 */
	public synchronized boolean deleteRecord(String resourcePath, int versionNumber){
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ")
				.append(super.fields(COLUMNS[1]).getName())
				.append("=")
				.append(adapter.formatValue(resourcePath))
				.append(" AND ")
				.append(super.fields(COLUMNS[2]).getName())
				.append("=")
				.append(versionNumber);
		
		int updateNum;
		try{
			updateNum = super.delete(condition.toString());
			// Any non-negative count counts as success, even when no row matched.
			return updateNum >= 0;
		}catch(SQLException e){
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * Get ACEL record by specified resourcePath and versionNumber.
	 * @param resourcePath		resourcePath of the resource
	 * @param versionNumber		version number of the resource
	 * @return AclsWithResourceRecord	return AclsWithResourceRecord if exists, null if not exist
	 */
	public synchronized AclsWithResourceRecord getRecord(String resourcePath, int versionNumber){
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ")
				.append(super.fields(COLUMNS[1]).getName())
				.append("=")
				.append(adapter.formatValue(resourcePath))
				.append(" AND ")
				.append(super.fields(COLUMNS[2]).getName())
				.append("=")
				.append(versionNumber);
		
		AclsWithResourceRecord aclsWithResourceRecord = null;
		Recordset record = null;
		try{
			record = super.query(fields().toArray(), condition.toString(), true);
			if(record.next()){
				aclsWithResourceRecord = readRecord(record);
			}
		}catch(SQLException e){
			aclsWithResourceRecord = null;
			ServiceLogger.logError(e);
		}finally{
			try{
				if(record != null) record.close();
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}

		return aclsWithResourceRecord;
	}
	
	/**
	 * Get Acl id by resourcePath and versionNumber.
	 * @param resourcePath		resourcePath of the resource
	 * @param versionNumber		version number of the resource
	 * @return aclID	return acl id if exists, -1 if not exist
	 */
	public synchronized int getRecordIDByResourcePath(String resourcePath, int versionNumber){
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ")
				.append(super.fields(COLUMNS[1]).getName())
				.append("=")
				.append(adapter.formatValue(resourcePath))
				.append(" AND ")
				.append(super.fields(COLUMNS[2]).getName())
				.append("=")
				.append(versionNumber);
		
		int aclID = -1;
		Recordset record = null;
		try{
			record = super.query(fields().toArray(), condition.toString(), true);
			if(record.next()){
				// A stored id of -1 cannot be told apart from "not found".
				aclID = record.getInt(COLUMNS[0]);
			}
		}catch(SQLException e){
			aclID = -1;
			ServiceLogger.logError(e);
		}finally{
			try{
				if(record != null) record.close();
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}

		return aclID;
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
	
	private synchronized AclsWithResourceRecord readRecord(Recordset record2) throws SQLException{
		AclsWithResourceRecord record = new AclsWithResourceRecord();
		record.setAclID(record2.getInt(COLUMNS[0]));
		record.setResourcePath(record2.getString(COLUMNS[1]));
		record.setVersionNumber(record2.getInt(COLUMNS[2]));
		record.setName(record2.getString(COLUMNS[3]));
		record.setCreatorName(record2.getString(COLUMNS[4]));
		// The creation time is stored as a BIGINT and read as a long.
		record.setCreateTime(record2.getLong(COLUMNS[5]));
		
		return record;
	}
	
	/**
	 * Merge old version aclsTable data with new version.
	 * @param resourceTMI		resource tree manager holding the nodes and versions
	 * @throws SQLException 
	 */
	public synchronized void mergeOldInformation(ResourceTreeManagerImpl resourceTMI) throws SQLException{
		// Skipped when no ACL table was given, and in that case the flag is never set.
		if(!updateDetails.isUpdating("ACLS_TABLE") && aclTable != null){
			Vector allACLOfAclsTab = aclTable.getAllAclID();
			Hashtable allNode = resourceTMI.nodeTable.getAllNodeIDWithAclID();
			
			String aclIDStr = null;
			AclRecord aclRecord = null;
			Integer nodeID = null;
			Node resource = null;
			String resourcePath = null;
			// Walks every ACL id in the old table and maps it through the node table to either a
			// resource node or a version node.
			for(int i = 0;i < allACLOfAclsTab.size(); i++){
				aclIDStr = (String)allACLOfAclsTab.elementAt(i);
				int aclID;
				try{
					aclID = Integer.parseInt(aclIDStr);
				}catch(NumberFormatException e){
					// Ids that are not numeric are skipped.
					continue;
				}
				// ACLs not linked to any node are not carried over.
				nodeID = (Integer)allNode.get(new Integer(aclID));
				if(nodeID != null){
					resource = (Node)resourceTMI.tree.get(nodeID.intValue());
					// The record is assumed to exist; a null here would throw when its name is
					// read below.
					aclRecord = aclTable.getRecordByID(aclID);
					if(resource != null){
						//it's resource
						resourcePath = resource.getAbsolutePath();
						// An existing row for the same path and version is deleted first, so that
						// each pair has at most one row and the old ACL id wins.
						if(this.getRecordIDByResourcePath(resourcePath, -1) != -1)
							this.deleteRecord(resourcePath, -1);
						this.addRecord(aclID, resourcePath, -1, aclRecord.getName(), aclRecord.getCreatorName(), aclRecord.getCreateTime());
					}else{
						//it's version
						VersionNodeRecord versionNodeRec = resourceTMI.versionNodeTable.getVersionByID(nodeID.intValue());
						int versionNumber = versionNodeRec.getVersionNumber();
						int resourceID = versionNodeRec.getResourceID();
						resourcePath = ((Node)resourceTMI.tree.get(resourceID)).getAbsolutePath();
						if(this.getRecordIDByResourcePath(resourcePath, versionNumber) != -1)
							this.deleteRecord(resourcePath, versionNumber);
						this.addRecord(aclID, resourcePath, versionNumber, aclRecord.getName(), aclRecord.getCreatorName(), aclRecord.getCreateTime());
					}
				}
			}
			
			//deal with defaultAcl
			aclRecord = aclTable.getRecordByName("defaultAcl");
			try{
            	if(aclRecord != null){
					int aclID_def = aclRecord.getID();
					Node root = resourceTMI.getRoot();
					if(root != null){
						String root_resourcePath = root.getAbsolutePath();
						// It is added only if its id is not already present, for example because
						// it was mapped above.
						if(this.getRecordByID(aclID_def) == null)
							this.addRecord(aclID_def, root_resourcePath, -1, aclRecord.getName(), aclRecord.getCreatorName(), aclRecord.getCreateTime());
					}
				}
            }catch(Exception e){
            	ServiceLogger.logError(e);
            }
			
			//set seed value for aclID from the current maximum id
			int recordID = super.queryMaxValue(COLUMNS[0], null, false).intValue();
			if(recordID == Integer.MIN_VALUE)
			    recordID = -1;
			adapter.setID(this, fields(COLUMNS[0]), recordID++);
			
			updateDetails.setUpdateDetails("ACLS_TABLE", true);
		}
	}
	
	/**
	 * Add one ACEL record with a given id into the acls_with_resource table. This method is synchronized.
	 * @param aclID		id of the record to be added
	 * @param resourcePath		resource path of the resource to which this acl record applies
	 * @param versionNumber		version number of the resource
	 * @param name		acl name
	 * @param creatorName		user who created the acl
	 * @param createTime		creating time
	 * @return AclsWithResourceRecord	added record
	 */
	private synchronized AclsWithResourceRecord addRecord(int aclID, String resourcePath, int versionNumber, String name, String creatorName, Date createTime){
		try{
			String aclName = SecurityUtil.createAclName(resourcePath, versionNumber);
			AclsWithResourceRecord record = new AclsWithResourceRecord(aclID, resourcePath,  versionNumber, aclName, creatorName, createTime);
			FieldValue [] values = super.fields().values();
			values[0].setValue(new Integer(aclID));
			values[1].setValue(resourcePath);
			values[2].setValue(new Integer(versionNumber));
			values[3].setValue(aclName);
			values[4].setValue(creatorName);
			values[5].setValue(new Long(createTime.getTime()));
			
			super.insert(values);
			
			return record;
		}catch(SQLException e){
			ServiceLogger.logError(e);
			return null;
		}
	}
}
