/*
 * Keeps group definitions as one row per group, holding its name, built-in flag, description and
 * integer type, and converts between those rows and GroupRecord objects. Inserts, deletes and
 * single lookups build a WHERE clause on the name column. Reads go through readRecord, which
 * copies the current recordset row into a new GroupRecord. SQL errors are logged and reported as
 * null, false, or an empty or partial Vector.
 */
package jet.server.db.security2;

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

public class GroupTableImpl extends TableImpl implements Table, GroupTable
{
	public static final int VERSION = 1;
	static final String[] COLUMN_NAMES 
		= new String[]{"name", "buildin", "description", "group_type"};
	
	/**
	 * Logs the table name and the exception and returns null when the table cannot be built or
	 * registered.
	 */
	public static GroupTableImpl newInstance(Database database) {
		try {
			return new GroupTableImpl(database);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, "GROUPS_"+VERSION, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}
  private GroupTableImpl(Database database) throws java.sql.SQLException  , InstantiationException 
  {
    super(database, "GROUPS_"+VERSION);
    
    super.append(new FieldImpl(getName(), COLUMN_NAMES[0]
       ,JDBCType.VARCHAR, 32, 9, 0));
    super.append(new FieldImpl(getName(), COLUMN_NAMES[1]
       ,JDBCType.BIT, 0, 1, 0));
    super.append(new FieldImpl(getName(), COLUMN_NAMES[2]
       ,JDBCType.VARCHAR, 32, 0, 0));
    super.append(new FieldImpl(getName(), COLUMN_NAMES[3]
       ,JDBCType.INTEGER, 0, 1, 0));

    // The table is created only when the database does not already list it, after all four columns
    // have been appended; registration happens either way.
    if (!database.tables().contains(super.getName()))
    {
      adapter.createTable(this);
    }
    ((DatabaseImpl)database).append(this);
  }

  public synchronized GroupRecord addRecord(String name, boolean buildin, String description, int type)
  {
    GroupRecord rec = new GroupRecord(name, buildin, description, type);

    // Indexes 0 to 3 assume values() follows the append order of COLUMN_NAMES.
    FieldValue[] fieldValues = super.fields().values();
    fieldValues[0].setValue(rec.getName());
    fieldValues[1].setValue(new Boolean(rec.isBuiltin()));
    fieldValues[2].setValue(rec.getDescription());
    // The type is written straight from the argument, while the flag and description are read back
    // from the new record.
    fieldValues[3].setValue(new Integer(type));

    try{
      super.insert(fieldValues);
    }catch(java.sql.SQLException sqle)
    {
      jet.server.log.ServiceLogger.logError(sqle);
      return null;
    }
    return rec;
  }
  
  public synchronized boolean deleteGroup(String groupName)
  {
   	StringBuffer sb = new StringBuffer();
   	sb.append("WHERE ").append(super.fields(COLUMN_NAMES[0]).getName()).append("=")
    	.append(adapter.formatValue(groupName));
    
    try{
      // substring(0) yields the whole clause. A non-negative count means success, so deleting a
      // name that has no row still returns true.
      int c = super.delete(sb.substring(0));  
      return c >= 0;
    }catch (java.sql.SQLException sqle){
    	jet.server.log.ServiceLogger.logError(sqle);
    }
    return false;
  }

  public synchronized GroupRecord getGroup(String groupName)
  {
  	GroupRecord rec = null;
  	StringBuffer sb = new StringBuffer();
    sb.append("WHERE ").append(super.fields(COLUMN_NAMES[0]).getName()).append("=")
    	.append(adapter.formatValue(groupName));
    Recordset rs = null;
    
    try{
      // If more than one row carries the name, the last one read wins; if none does, null is
      // returned.
      rs = super.query(super.fields().toArray(), sb.substring(0), true);
      while(rs.next()) rec = readRecord(rs);
    }catch(java.sql.SQLException sqle)
    {     
      jet.server.log.ServiceLogger.logError(sqle);
    }finally{
    	try{
    		if(rs != null){
    			rs.close();
    		}
    	}catch(Exception e){
    		jet.server.log.ServiceLogger.logError(e);
    	}
    }
    return rec;
  }

	/**
	 * Columns are fetched by name, so their position in the query's field array does not matter.
	 */
	private synchronized GroupRecord readRecord(Recordset rs)
  	throws java.sql.SQLException
  {
    GroupRecord rec = new GroupRecord();
    //set record field
    rec.setName(rs.getString(COLUMN_NAMES[0]));
    rec.setBuiltin(rs.getBoolean(COLUMN_NAMES[1]));
    rec.setDescription(rs.getString(COLUMN_NAMES[2]));
    rec.setType(rs.getInt(COLUMN_NAMES[3]));
    return rec;
  }

  public synchronized Vector getAllGroups()
  {
  	Recordset rs = null;
    // Created up front, so a failure returns an empty or partial Vector rather than null.
    Vector vgroups = new Vector();
    try
    {
      rs = super.query(fields().toArray(), "", true);
      while(rs.next())
      { 
      	GroupRecord rec = readRecord(rs);
      	if(rec != null)
        	vgroups.add(rec);
      }
    }catch(java.sql.SQLException sqle)
    {
      jet.server.log.ServiceLogger.logError(sqle);
    }finally{
    	try{
    		if(rs != null){
    			rs.close();
    		}
    	}catch(Exception e){
    		jet.server.log.ServiceLogger.logError(e);
    	}
    }
    return vgroups;
  }

  public synchronized Vector getAllGroupsName()
  {
  	Recordset rs = null;

    Vector vrlds = new Vector();
    FieldValue[] fieldValues = new FieldValue[1];
    fieldValues[0] = super.fields(COLUMN_NAMES[0]).createFieldValue();
    try
    {
      rs = super.query(fields().toArray(), "", true);
      while(rs.next())
      {
        String name = rs.getString(COLUMN_NAMES[0]);
       	// Rows with a null name are skipped.
       	if(name != null)
          vrlds.add(name);
      }
    }catch(java.sql.SQLException sqle)
    {
      // Unlike getAllGroups, a failure here discards the names already read and returns null.
      vrlds = null;
      jet.server.log.ServiceLogger.logError(sqle);
    }finally{
    	try{
    		if(rs != null){
    			rs.close();
    		}
    	}catch(Exception e){
    		jet.server.log.ServiceLogger.logError(e);
    	}
    }
    return vrlds;
  }
}
