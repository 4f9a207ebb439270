/*
 * Defines an eleven-column node table, creates it in the database if it is absent, registers it,
 * moves rows out of two older node tables, and only then seeds the ID generator from the largest
 * stored id, so that migrated ids count toward that maximum. The synchronized insert, update and
 * delete methods build WHERE clauses by concatenating the id or parentID column name with an int.
 * On SQLException they log it and return false. Two query methods read id, aclID and
 * linked-catalog columns. Each returns null on SQL failure, so callers can tell an error from an
 * empty result.
 */
package jet.server.db.resource;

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
import jet.server.log.ServiceLogger;

public class NodeTableImpl extends TableImpl implements Table, NodeTable{

    /**
     * Physical name of the node table; the constructor checks for it, creates it when missing and
     * registers this object under it.
     */
    protected static final String tableName = "NODES_3";
    /**
     * Column names in field order: the constructor appends fields in this order, so the int
     * indexes used by fields(n) and values()[n] below match these positions (0 is id, 4 is
     * parentID, 6 is aclID, 8 to 10 are the linked-catalog columns).
     */
    protected static final String[] colNames = new String[]{
        "id", "name", "creatorName", "createTime", "parentID", "nodeType",
        "aclID", "description", "enablelinkedcat", "linkedcat", "useinherited"
    };

    /**
     * Factory that only forwards to the private constructor, so every instance goes through the
     * create, migrate and seed steps there.
     */
    public static NodeTableImpl newInstance(Database db, 
                                              UpdateDetailsTable updateTable)
                                              throws
        InstantiationException, SQLException
    {
        return new NodeTableImpl(db, updateTable);
    }

    private NodeTableImpl(Database database, UpdateDetailsTable updateTable) 
        throws InstantiationException, SQLException
    {
        super(database, tableName);
        /*id */
        super.append(new FieldImpl(getName(), colNames[0], JDBCType.INTEGER, 
                                   0, 3, 0));
        /*name */
        super.append(new FieldImpl(getName(), colNames[1], JDBCType.VARCHAR, 
                                   64, 1, 0));
        /*creatorName */
        super.append(new FieldImpl(getName(), colNames[2], JDBCType.VARCHAR, 
                                   32, 1, 0));
        /*createTime */
        super.append(new FieldImpl(getName(), colNames[3], JDBCType.BIGINT, 
                                   0, 1, 0));
        /*parentID */
        super.append(new FieldImpl(getName(), colNames[4], JDBCType.INTEGER, 
                                   0, 1, 0));
        /*nodeType */
        super.append(new FieldImpl(getName(), colNames[5], JDBCType.TINYINT, 
                                   0, 1, 0));
        /*aclID */
        super.append(new FieldImpl(getName(), colNames[6], JDBCType.INTEGER, 
                                   0, 0, 0));
        /*description */
        super.append(new FieldImpl(getName(), colNames[7], JDBCType.VARCHAR, 
                                   256, 0, 0));
        /*enablelinkedcat */
        super.append(new FieldImpl(getName(), colNames[8], JDBCType.BIT, 
            0, 0, 0));
        /*linkedcat */
        super.append(new FieldImpl(getName(), colNames[9], JDBCType.VARCHAR, 
            256, 0, 0));
        /*useinherited */
        super.append(new FieldImpl(getName(), colNames[10], JDBCType.BIT, 
            0, 0, 0));

        // Creation happens only when the table name is missing, so an existing table keeps its
        // rows across restarts.
        if(!database.tables().contains(super.getName())){
            adapter.createTable(this);
        }
        ((DatabaseImpl)database).append(this);
        // Migration runs after this table is created and registered, because copyRecords inserts
        // into it; an exception from the copy stops construction here, before the ID seed.
        dropLegacyTable(database, updateTable, "NODES_1");
        dropLegacyTable(database, updateTable, "NODES_2");

        // Reads the largest id after migration, so the seed accounts for copied rows as well as
        // rows already present.
        int maxID = super.queryMaxValue(colNames[0], null, false).intValue();
        // The code treats Integer.MIN_VALUE as the no-rows result and replaces it with -1, so for
        // an empty table the seed is -1; with ids 0 to 9 present it is 9.
        if(maxID == Integer.MIN_VALUE) maxID = -1;
        // Hands the seed for the id field to the adapter, which nextRecordID later asks for fresh
        // ids.
        adapter.setID(this, fields(colNames[0]), maxID);
    }

    /**
     * Moves one legacy table's rows into this table, records the move in the update-details table,
     * then unregisters and drops the legacy table.
     */
    private void dropLegacyTable(Database database,
                                  UpdateDetailsTable updateTable, 
                                  String name) throws SQLException{
        // When the update-details table already marks this legacy table as updated, its rows are
        // not copied again, but it is still unregistered and dropped.
        boolean updating = updateTable.isUpdating(name);
        if (database.tables().contains(name)){ // check if table exists
            Table tmp = database.tables(name);
            if (!updating) {
                copyRecords(tmp);
                // The legacy rows are deleted and the move recorded only after copyRecords
                // returns; if the copy throws, the exception leaves this method with the legacy
                // table intact and not yet marked.
                tmp.delete("");
                updateTable.setUpdateDetails(name, true);
            }
            ((DatabaseImpl)database).remove(tmp);
            try{
                adapter.dropTable(tmp);
            }
            catch(SQLException ex){
                // A failed drop is logged and not rethrown, so construction still continues to the
                // ID seed.
                ServiceLogger.logError(3640001, name, 3);
                ServiceLogger.logError(ex, 3);
            }
        }
    }    
    /**
     * Synchronized with the other mutators, so a new id is taken and its row inserted in addRecord
     * while holding the same lock.
     */
    protected synchronized int nextRecordID() throws SQLException{
        return adapter.getID(this, fields(colNames[0]));
    }

    public synchronized boolean deleteRecord(int id){
        try{
            // Returns true whether or not any row had that id; only an SQLException yields false.
            super.delete("WHERE " + super.fields(0).getName() + "=" + id);
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
        return true;
    }

    public synchronized boolean deleteRecordByParent(int pid){
        try{
            // Removes every node whose parentID equals pid, meaning direct children only;
            // grandchildren are left alone.
            super.delete("WHERE " + super.fields(4).getName() + "=" + pid);
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
        return true;
    }

    public synchronized boolean deleteAll(){
        try{
            // Unlike deleteRecord, this returns false when the table was already empty, because
            // the deleted-row count is 0.
            int num = super.delete("");
            return (num>0);
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
    }

    public synchronized boolean addRecord(String name, String creatorName,
                                          Date createTime, int parentID,
                                          byte nodeType, int aclID,
                                          String description, 
                                          boolean enableLinkedCatalog,
                                          String linkedCatalog, boolean useInherited){
        // values() gives one FieldValue per field in append order, so vals[i] is the column
        // colNames[i].
        FieldValue[] vals = super.fields().values();
        try{
            // The id is obtained before any other value is set; if that fails, nothing is
            // inserted.
            vals[0].setValue(new Integer(nextRecordID()));
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
        vals[1].setValue(name);
        vals[2].setValue(creatorName);
        // Stored as epoch milliseconds in the BIGINT column; a null createTime throws
        // NullPointerException here, outside any try.
        vals[3].setValue(new Long(createTime.getTime()));
        vals[4].setValue(new Integer(parentID));
        vals[5].setValue(new Byte(nodeType));
        vals[6].setValue(new Integer(aclID));
        vals[7].setValue(description);
        vals[8].setValue(new Boolean(enableLinkedCatalog));
        vals[9].setValue(linkedCatalog);
        vals[10].setValue(new Boolean(useInherited));

        try{
            super.insert(vals);
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
        return true;
    }

    /**
     * Renames one node: an update list holding only the name field, limited to the row whose id
     * matches.
     */
    public synchronized boolean updateName(int id, String newName){
        FieldValue[] vals = new FieldValue[1];
        vals[0] = super.fields(1).createFieldValue();
        vals[0].setValue(newName);
        StringBuffer sql = new StringBuffer();
        sql.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);
        try{
            super.update(vals,sql.toString());
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
        return true;
    }

    /**
     * Changes only the aclID column of the node with the given id; as with the other updates, true
     * means no SQLException, not that a row matched.
     */
    public synchronized boolean updateAcl(int id, int aclID){
        FieldValue[] vals = new FieldValue[1];
        vals[0] = super.fields(6).createFieldValue();
        vals[0].setValue(new Integer(aclID));
        StringBuffer sql = new StringBuffer();
        sql.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);

        try{
            super.update(vals,sql.toString());
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
        return true;
    }

    /**
     * Inserts the caller's id as given rather than drawing one from nextRecordID.
     */
    public synchronized boolean addRecord(NodeRecord rec){
        FieldValue[] vals = super.fields().values();
        vals[0].setValue(new Integer(rec.getID()));
        vals[1].setValue(rec.getName());
        vals[2].setValue(rec.getCreatorName());
        vals[3].setValue(new Long(rec.getCreateTime().getTime()));
        vals[4].setValue(new Integer(rec.getParentID()));
        vals[5].setValue(new Byte(rec.getNodeType()));
        vals[6].setValue(new Integer(rec.getAclID()));
        vals[7].setValue(rec.getDescription());
        vals[8].setValue(new Boolean(rec.isEnableLinkedCatalog));
        vals[9].setValue(rec.getLinkedCatalog());
        vals[10].setValue(new Boolean(rec.isUseInherited()));

        try{
            super.insert(vals);
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
        return true;
    }

    public synchronized boolean updateDescription(int id, String newDescription){
        FieldValue[] vals = new FieldValue[1];
        vals[0] = super.fields(7).createFieldValue();
        vals[0].setValue(newDescription);
        StringBuffer sql = new StringBuffer();
        sql.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);
        try{
            super.update(vals,sql.toString());
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
        return true;
    }

    /**
     * Replaces name, creator, creation time and aclID of one node, leaving its parent, type,
     * description and linked-catalog columns unchanged.
     */
    public synchronized boolean updateForReplace(int id, String newName,
                                                 String creatorName, 
                                                 Date createTime, int aclID){
        FieldValue[] vals = new FieldValue[4];
        vals[0] = super.fields(1).createFieldValue();//name
        vals[1] = super.fields(2).createFieldValue();//creatorName
        vals[2] = super.fields(3).createFieldValue();//createTime
        vals[3] = super.fields(6).createFieldValue();//aclID
        vals[0].setValue(newName);
        vals[1].setValue(creatorName);
        // A null createTime throws NullPointerException here, before the update runs.
        vals[2].setValue(new Long(createTime.getTime()));
        vals[3].setValue(new Integer(aclID));

        StringBuffer sql = new StringBuffer();
        sql.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);
        try{
            super.update(vals,sql.toString());
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
        return true;
    }

    /**
     * Sets name and description in one UPDATE statement, so both change together or neither does
     * when the statement fails.
     */
    public synchronized boolean updateNameAndDesc(int id, String newName,
                                                  String newDescription){
        FieldValue[] vals = new FieldValue[2];
        vals[0] = super.fields(1).createFieldValue();
        vals[1] = super.fields(7).createFieldValue();
        vals[0].setValue(newName);
        vals[1].setValue(newDescription);
        StringBuffer sql = new StringBuffer();
        sql.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);
        try{
            super.update(vals,sql.toString());
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
        return true;
    }

    /**
     * Writes the three linked-catalog columns (8 to 10) of one node in a single UPDATE.
     */
    public synchronized boolean updateLinkedCatalogProps(int id, 
                                                         boolean enableLinkCat,
                                                         String linkCat,
                                                         boolean useInherited)
    {
        FieldValue[] vals = new FieldValue[3];
        vals[0] = super.fields(8).createFieldValue();
        vals[1] = super.fields(9).createFieldValue();
        vals[2] = super.fields(10).createFieldValue();
        vals[0].setValue(new Boolean(enableLinkCat));
        vals[1].setValue(linkCat);
        vals[2].setValue(new Boolean(useInherited));
        StringBuffer sql = new StringBuffer();
        sql.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);
        try{
            super.update(vals,sql.toString());
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
        return true;
    
    }

    /**
     * Maps aclID to node id, skipping rows whose aclID is -1. When several nodes share an aclID,
     * the node read last replaces the earlier entry, so each key keeps one node id.
     */
    public Hashtable getAllNodeIDWithAclID(){
        Field [] fields = new Field[2];
        fields[0] = fields(colNames[6]);
        fields[1] = fields(colNames[0]);
        Recordset rs = null;
        Hashtable ht = new Hashtable();
        try{
            rs = super.query(fields,"",true);
            int aclID = 0;
            int nodeID = 0;
            while(rs.next()){
                aclID = rs.getInt(colNames[6]);
                nodeID = rs.getInt(colNames[0]);
                if( aclID == -1 ) continue;
                ht.put(new Integer(aclID),new Integer(nodeID));
            }
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            // Returns null on SQL failure, whereas a table with no usable rows gives an empty
            // Hashtable.
            return null;
        }
        finally{
            try{
                if(rs!=null)
                    rs.close();
            }
            catch(Exception ex){
                ServiceLogger.logError(ex);
            }
        }
        return ht;
    }

    /**
     * Relies on the legacy table's field order and types matching this table's; an error stops the
     * copy partway and is logged and rethrown, so the caller keeps the legacy rows.
     */
    private void copyRecords(Table tmp) throws SQLException{
        Recordset rs = null;
        try{
            rs = tmp.query(tmp.fields().toArray(), null, false);
            while(rs.next()){
                // Inserts each source row's field values as read, including its id, in the source
                // table's field order.
                super.insert(rs.fields());
            }
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            throw ex;
        }
        finally{
            try{
                if(rs!=null)
                    rs.close();
            }
            catch(Exception ex){
                ServiceLogger.logError(ex);
            }
        }
    }

    /**
     * Collects ids of nodes that have linking enabled, use exactly this linked catalog and do not
     * use inherited settings. Values go through adapter.formatValue so the booleans and the string
     * are written as SQL literals in the adapter's form.
     */
    public Vector getAllNodeIDsByLinkCatalog(String linkCatlog)throws SQLException{
        Vector retVal = new Vector();
        Field [] fields = new Field[1];
        fields[0] = fields(colNames[0]);
        Recordset rs = null;
        StringBuffer upperSql = new StringBuffer();
        upperSql.append("WHERE ").append(super.fields(8).getName()).append("=").append(adapter.formatValue(true)).append(" AND ");
        upperSql.append(super.fields(9).getName()).append("=").append(adapter.formatValue(linkCatlog)).append(" AND ");
        upperSql.append(super.fields(10).getName()).append("=").append(adapter.formatValue(false));
        try{
            rs = super.query(fields,upperSql.toString(), true);
            int nodeID = 0;
            while(rs.next()){      
                nodeID = rs.getInt(colNames[0]);
                retVal.add(new Integer(nodeID));
            }
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            // Although the method declares SQLException, a query error is logged and null is
            // returned instead.
            return null;
        }
        finally{
            try{
                if(rs!=null)
                    rs.close();
            }
            catch(Exception ex){
                ServiceLogger.logError(ex);
            }
        }        
        return retVal;

    }    
}
