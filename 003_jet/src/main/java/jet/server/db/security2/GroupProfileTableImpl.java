/*
 * Stores parent-group and sub-group pairs as rows of a two-column table and answers lookups in
 * both directions: the sub-groups of a parent, the parents of a sub-group, their counts, one exact
 * pair, and a full dump as two reverse indexes. Each public method builds a WHERE clause from the
 * column name and adapter.formatValue, then passes it to the inherited query, queryCountValue or
 * delete. SQL failures are logged and turned into null, false or zero rather than thrown. Every
 * public method is synchronized on the table object, so calls from different threads run one at a
 * time.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 the implementation of GroupProfiles
 */

public class GroupProfileTableImpl extends TableImpl implements Table, GroupProfileTable
{
	/**
	 * Part of TABLENAME, so changing it makes the code use a table with a different name.
	 */
	public static final int VERSION = 1;
	public static final String TABLENAME = "GROUPPROFILES_" + VERSION;
	final static String[] FIELD_NAMES
		= new String[]{
	"group_name",
    "sub_group_name"
	};
	
	/**
	 * Construction failures are logged with the table name and the exception, and null is returned
	 * instead of an exception, so callers must check for null.
	 */
	public static GroupProfileTableImpl newInstance(Database database) {
		try {
			return new GroupProfileTableImpl(database);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}
  private GroupProfileTableImpl(Database database) throws java.sql.SQLException  , InstantiationException 
  {
    super(database, TABLENAME);
    
    // Both columns are appended before the existence check, so createTable receives the table with
    // its full column list.
    super.append(new FieldImpl(getName(), FIELD_NAMES[0]
       ,JDBCType.VARCHAR, 32, 0, 0));
    super.append(new FieldImpl(getName(), FIELD_NAMES[1]
       ,JDBCType.VARCHAR, 32, 0, 0));
    
    // The table is created only when the database does not already list it; registration with the
    // DatabaseImpl happens either way, and the cast requires that implementation.
    if (!database.tables().contains(super.getName()))
    {
      adapter.createTable(this);
    }
    ((DatabaseImpl)database).append(this);
  }
  
  public synchronized GroupProfileRecord addRecord(String groupName, String subgroupName)
  {
    GroupProfileRecord rec = new GroupProfileRecord(groupName, subgroupName);
    
    // The indexes assume values() follows the constructor's append order: 0 for group_name and 1
    // for sub_group_name.
    FieldValue[] fieldValues = super.fields().values();
    fieldValues[0].setValue(rec.getGroupName());
    fieldValues[1].setValue(rec.getSubGroupName());

    try
    {
      super.insert(fieldValues);
    } catch(java.sql.SQLException sqle)
    {
       jet.server.log.ServiceLogger.logError(sqle);
       // A failed insert yields null, so a non-null result means the row was stored.
       return null;
    }
    return rec;
  }

  public synchronized boolean deleteRecordBySubGroupName(String subGroupName)
  {
  	StringBuffer sb = new StringBuffer();
   	sb.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=")
    	.append(adapter.formatValue(subGroupName));

    try
    {
      int c = super.delete(sb.toString());
      // Any non-negative count counts as success, so a sub-group with no rows still returns true;
      // false comes only from a SQLException.
      return c >= 0;
    }
     catch (java.sql.SQLException sqle)
    {
      jet.server.log.ServiceLogger.logError(sqle);
      return false;
    }
  }

	public synchronized boolean deleteRecordByGroupName(String groupName)
  {
  	StringBuffer sb = new StringBuffer();
   	// Removes every pair whose parent is groupName, which drops that group's links to all of its
   	// sub-groups.
   	sb.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=")
    	.append(adapter.formatValue(groupName));

    try
    {
      int c = super.delete(sb.toString());
      return c >= 0;
    }
     catch (java.sql.SQLException sqle)
    {
      jet.server.log.ServiceLogger.logError(sqle);
      return false;
    }
  }
	
  public synchronized boolean deleteRecord(String groupName, String subGroupName)
  {
  	StringBuffer sb = new StringBuffer();
   	// Both columns must match, so at most the rows for this one pair are removed.
   	sb.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=")
    	.append(adapter.formatValue(groupName))
      .append(" AND ").append(super.fields(FIELD_NAMES[1]).getName()).append("=")
    	.append(adapter.formatValue(subGroupName));

    try
    {
      int c = super.delete(sb.toString());
      return c >= 0;
    }
     catch (java.sql.SQLException sqle)
    {
      jet.server.log.ServiceLogger.logError(sqle);
      return false;
    }
  }
  public synchronized Vector getParentGroupsName(String subGroupName)
  {
   	StringBuffer sb = new StringBuffer();
    sb.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=")
    	.append(adapter.formatValue(subGroupName));
  
    Recordset rs = null;
    Field[] fields = new Field[]{fields(FIELD_NAMES[0])};
    Vector vgroups = null;
    try
    {
      rs = super.query(fields, sb.toString(), false);
      // The Vector is created only after the query succeeds. A failing query returns null, while a
      // failure during iteration returns the names read so far.
      vgroups = new Vector();
      while(rs.next())
      {
        vgroups.add(rs.getString(FIELD_NAMES[0]));
      }
    }catch(java.sql.SQLException sqle)
    {   	
    	jet.server.log.ServiceLogger.logError(sqle);
    }finally{
    	// Closing in finally releases the recordset on both the success and the failure path;
    	// close errors are only logged and do not change the result.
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
  
  /**
   * Copies both columns of the row rs is currently on, so the caller must already have advanced it
   * with next().
   */
  private synchronized GroupProfileRecord readRecord(Recordset rs)
    throws java.sql.SQLException
    {
      GroupProfileRecord rec = new GroupProfileRecord();
      rec.setGroupName(rs.getString(FIELD_NAMES[0]));
      rec.setSubGroupName(rs.getString(FIELD_NAMES[1]));
      return rec;
    }
    
  public synchronized Vector getSubGroups(String parentName)
  {
    StringBuffer sb = new StringBuffer();
    // Matches on group_name and selects only sub_group_name, the mirror image of
    // getParentGroupsName.
    sb.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=")
    	.append(adapter.formatValue(parentName));
  
    Recordset rs = null;
    Field[] fields = new Field[]{fields(FIELD_NAMES[1])};
    Vector vgroups = null;
    try
    {
      rs = super.query(fields, sb.toString(), false);
      vgroups = new Vector();
      while(rs.next())
      {
        vgroups.add(rs.getString(FIELD_NAMES[1]));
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
  
  public synchronized int getParentGroupsCount(String subName)
  {
   	StringBuffer sb = new StringBuffer();
    sb.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=")
    	.append(adapter.formatValue(subName));
  
    int count = 0;
    try
    {
      // Zero is returned both when nothing matches and when the query fails, because the failure
      // is only logged.
      count = super.queryCountValue(FIELD_NAMES[0], sb.toString(), false);
    }   	
    catch(java.sql.SQLException sqle)
    {
    	jet.server.log.ServiceLogger.logError(sqle);
    }
    return count;
  }
  
  public synchronized int getSubGroupsCount(String parentName)
  {
   	StringBuffer sb = new StringBuffer();
    sb.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=")
    	.append(adapter.formatValue(parentName));
  
    int count = 0;
    try
    {
      count = super.queryCountValue(FIELD_NAMES[1], sb.toString(), false);
    }   	
    catch(java.sql.SQLException sqle)
    {
    	jet.server.log.ServiceLogger.logError(sqle);
    }
    return count;
  }  
  
  public synchronized GroupProfileRecord getRecord(String groupName, String subGroupName)
  {
    GroupProfileRecord rec = null;
    
    StringBuffer sb = new StringBuffer();
    sb.append("where ").append(super.fields(FIELD_NAMES[0]).getName()).append(" = ")
    	.append(adapter.formatValue(groupName))
    	.append(" AND ").append(super.fields(FIELD_NAMES[1]).getName()).append(" = ")
    	.append(adapter.formatValue(subGroupName));
    
    Recordset rs = null;
    
    try
    {
      rs = super.query(super.fields().toArray(), sb.toString(), true);

      // When several rows match, each one overwrites rec, so the last row read is returned; no
      // match leaves rec null.
      while(rs.next())
      {
        rec = readRecord(rs);
      }
    }catch(java.sql.SQLException sqle)
    {
      // On failure the result is null even if a row had already been read.
      rec = null;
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
  
  public synchronized Hashtable[] getAllRecords()
  {
  	// One pass over all rows builds two reverse indexes: index 0 maps each group_name to a Vector
  	// of its sub-group names, and index 1 maps each sub_group_name to a Vector of its parents. For
  	// rows (A,B) and (A,C) the result is {A=[B,C]} and {B=[A], C=[A]}.
  	Hashtable[] indexs = new Hashtable[]{new Hashtable(),new Hashtable()};
    Recordset rs = null;
    try
    {
      rs = super.query(super.fields().toArray(), null, false);
      while(rs.next())
      {
        String g = rs.getString(FIELD_NAMES[0]);
        String sg = rs.getString(FIELD_NAMES[1]);

        //put index
        Vector sgs = (Vector)indexs[0].get(g);
        // Both lookups happen before either put, and a missing key starts a new one-element
        // Vector. Hashtable rejects null keys and values, so a null in either column raises a
        // NullPointerException that this method does not catch.
        Vector dgs = (Vector)indexs[1].get(sg);
        if(sgs != null) sgs.add(sg);
        else{
        	Vector temp = new Vector();
        	temp.add(sg);
        	indexs[0].put(g, temp);
        }
        
        if (dgs != null) dgs.add(g);
        else{
        	Vector temp = new Vector();
        	temp.add(g);
        	indexs[1].put(sg, temp);
        }
      }
    }catch(java.sql.SQLException sqle)
    {
    	// On a SQL failure the whole result becomes null rather than a partly filled index.
    	indexs = null;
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
    return indexs;
  }
}
