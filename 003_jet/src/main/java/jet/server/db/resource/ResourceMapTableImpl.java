/*
 * Keeps a three-column table that maps an int resource ID to a resource name and a byte type,
 * creating the table when it is missing and registering itself with the database. New IDs come
 * from nextResourceID, an in-memory counter that is seeded from the smallest stored ID on first
 * use and then counts down without asking the database again. Lookups work by ID or by name, and
 * failures are logged and turned into null, -1, false or a partial list. All data methods are
 * synchronized on the instance, so handing out an ID and inserting it cannot interleave across
 * threads.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class ResourceMapTableImpl extends TableImpl implements Table, ResourceMapTable{

    private static final String [] COLUMN_NAMES = new String [] { "RESOURCEID", "RESOURCENAME", 
    "RESOURCETYPE" };
    /**
     * Counter state: -1 means not yet seeded. Because seeding yields -2 or lower, -1 is never
     * handed out as an ID.
     */
    private int lastGeneratedID = -1;

    /**
     * Wraps construction: any exception is logged and null is returned, so callers must check for
     * null.
     */
    public static ResourceMapTableImpl newInstance(Database db) {
        try{
            return new ResourceMapTableImpl(db);
        }
        catch(Exception ex){
            ServiceLogger.logError(1640001, "RESOURCEMAP_1", 1);
            ServiceLogger.logError(ex, 1);
            return null;
        }
    }

    public ResourceMapTableImpl(Database database) throws InstantiationException, SQLException{
        super(database, "RESOURCEMAP_1");
        super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 
                                   1, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 128, 
                                   1, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[2], JDBCType.TINYINT, 0, 
                                   1, 0));

        if(!database.tables().contains(super.getName())){
            adapter.createTable(this);
        }
        ((DatabaseImpl)database).append(this);
    }

    public synchronized int addRecord(String resName, byte resType){
        FieldValue[] vals = super.fields().values();
        // The ID is taken before the insert; if the insert fails, -1 is returned and the counter
        // stays decremented, so that ID is not handed out again.
        int resID = nextResourceID();
        vals[0].setValue(new Integer(resID));
        vals[1].setValue(resName);
        vals[2].setValue(new Byte(resType));
        try{
            super.insert(vals);                
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return -1;
        }
        return resID;
    }

    public synchronized String getResource(int resID){
        // Returns null both when no row has this ID and on SQL error.
        String cond = " WHERE " + super.fields(0).getName() + " = " + resID;
        Recordset rs = null;
        String resName = null;
        try{
            rs = super.query(fields().toArray(), cond,true);
            if(rs.next()){
                resName = rs.getString(COLUMN_NAMES[1]);
            }
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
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
        return resName;

    }

    public synchronized boolean deleteRecord(int resID){
        String cond = " WHERE " + super.fields(0).getName() + " = " + resID;
        try{
            int cnt = super.delete(cond);
            // Unlike the node table's deleteRecord, this returns false when no row matched.
            if(cnt>0)
                return true;
            return false;
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return false;
        }
    }

    // Hands out negative IDs, counting down from the current minimum.
    private synchronized int nextResourceID(){
        // After seeding, each call decrements the counter, e.g. -6, then -7, then -8.
        if(lastGeneratedID != -1){
            lastGeneratedID--;
        }
        else{
            Number num = null;
            try{
                num = super.queryMinValue(COLUMN_NAMES[0],"",true);
            }
            catch(SQLException ex){
                ServiceLogger.logError(ex);
            }
            // A failed query leaves num null, and an empty-table minimum is caught by the null and
            // MIN_VALUE checks, so seeding falls back to -2. A stored minimum of -1 also starts at
            // -2. Otherwise the seed is one below the minimum: with -5 stored, the first ID is -6.
            if((num==null)||(num.intValue()==-1)||(num.intValue()<=Integer.MIN_VALUE)){
                lastGeneratedID = -2;
            }
            else
                lastGeneratedID = num.intValue()-1;
        }
        return lastGeneratedID;
    }

    public synchronized int getResNumber(String resourceName) {
        // The name goes through adapter.formatValue so it is written as a SQL literal. -1 means
        // not found or error; nextResourceID never returns -1, so it cannot be confused with a
        // generated ID.
        String cond = " WHERE " + super.fields(1).getName() + " = " + adapter.formatValue(resourceName);
        Recordset rs = null;
        try{
            rs = super.query(fields().toArray(), cond,true);
            if(rs.next()){
                return rs.getInt(COLUMN_NAMES[0]);
            }
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            return -1;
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
        return -1;
    }

    /**
     * Builds a ResourceMapRecord from the first row with this name only. It returns null when no
     * row matches or on error, and its declared return type is Object.
     */
    public synchronized Object getRecord(String resourceName){

        String cond = " WHERE " + super.fields(1).getName() + " = " + adapter.formatValue(resourceName);
        Recordset rs = null;
        ResourceMapRecord tmpRec = null;
        try{
            rs = super.query(fields().toArray(), cond,true);
            if(rs.next()){
                int resID = rs.getInt(COLUMN_NAMES[0]);
                byte resType = rs.getByte(COLUMN_NAMES[2]);
                tmpRec = new ResourceMapRecord(resourceName, resID, resType);
            }
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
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
        return tmpRec;

    }

    public synchronized Vector getAllRecords() {
        Vector vect = new Vector();
        Recordset rs = null;
        try{
            rs = super.query(fields().toArray(), null,true);
            while(rs.next()){
                String resName = rs.getString(COLUMN_NAMES[1]);
                int resID = rs.getInt(COLUMN_NAMES[0]);
                byte resType = rs.getByte(COLUMN_NAMES[2]);
                vect.addElement(new ResourceMapRecord(resName, resID, resType));                    
            }
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
            // On error the rows read so far are returned rather than null, so a partial list looks
            // like a successful one.
            return vect;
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
        return vect;
    }

    /**
     * Returns names only. An error is logged and whatever was collected before it is still
     * returned.
     */
    public synchronized Vector getAllResources() {
        Vector vect = new Vector();
        Recordset rs = null;
        try{
            rs = super.query(fields().toArray(), null,false);
            while(rs.next()){
                String resource = rs.getString(COLUMN_NAMES[1]);
                vect.addElement(resource);
            }
        }
        catch(SQLException ex){
            ServiceLogger.logError(ex);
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
        return vect;
    }
}
