/*
 * Stores role-to-group pairs as rows of a two-column table and answers lookups in both directions:
 * the groups of a role, the roles of a group, their counts, one exact pair, and a full dump as two
 * reverse indexes. Each public method builds a WHERE clause from a column name and
 * adapter.formatValue and passes it to the inherited query, queryCountValue or delete. SQL
 * failures are logged and turned into null, false or zero. All public methods are synchronized on
 * the table object, so concurrent callers are handled one at a time.
 */
package jet.server.db.security2;

import java.sql.SQLException;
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
 the implementation of RGProfiles
 */
public class RGProfileTableImpl extends TableImpl implements Table, RGProfileTable
{
	/**
	 * Part of TABLENAME, so changing it makes the code use a table with a different name.
	 */
	public static final int VERSION = 1;
	public static final String TABLENAME = "RGPROFILES_" + VERSION;
	final static String[] FIELD_NAMES
		= new String[]{
	"role_name",
    "group_name"
	};
	
	/**
	 * Any construction failure is logged with the table name and the exception, and null is
	 * returned, so callers must check for null.
	 */
	public static RGProfileTableImpl newInstance(Database database) {
		try {
			return new RGProfileTableImpl(database);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

  private RGProfileTableImpl (Database database) throws SQLException , InstantiationException      
  {
    super(database, TABLENAME);
        
    super.append(new FieldImpl(getName(), FIELD_NAMES[0]
       ,JDBCType.VARCHAR, 32, 0, 0));
    super.append(new FieldImpl(getName(), FIELD_NAMES[1]
       ,JDBCType.VARCHAR, 32, 0, 0));

    // Runs after both columns are appended; the table is created only if the database does not
    // list it, and this object is registered with the DatabaseImpl in either case.
    if (!database.tables().contains(super.getName()))
    {
      adapter.createTable(this);
    }
    ((DatabaseImpl)database).append(this);
  }
  public synchronized RGProfileRecord addRecord(String roleName, String groupName)
  {
    RGProfileRecord rec = new RGProfileRecord(roleName, groupName);

    // Index 0 is role_name and index 1 is group_name, assuming values() follows the constructor's
    // append order.
    FieldValue[] fieldValues = super.fields().values();
    fieldValues[0].setValue(rec.getRoleName());
    fieldValues[1].setValue(rec.getGroupName());

    try
    {
      super.insert(fieldValues);
    } catch(java.sql.SQLException sqle)
    {
       jet.server.log.ServiceLogger.logError(sqle);
       // A null result signals that the insert failed and nothing was stored.
       return null;
    }
    return rec;
  }

  public synchronized boolean deleteRecordByGroupName(String groupName)
  {
   	StringBuffer sb = new StringBuffer();
   	sb.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=")
    	.append(adapter.formatValue(groupName));
      
     try
    {
      int c = super.delete(sb.toString());
      // Any non-negative count is success, so a group with no rows still yields true; only a
      // SQLException yields false.
      return c >= 0;
    }
     catch (java.sql.SQLException sqle)
    {
      jet.server.log.ServiceLogger.logError(sqle);
      return false;
    }
  }

  public synchronized boolean deleteRecordByRoleName(String roleName)
  {
   	StringBuffer sb = new StringBuffer();
   	// Removes every pair for roleName, which drops that role from all of its groups.
   	sb.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=")
    	.append(adapter.formatValue(roleName));
      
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
  public synchronized boolean deleteRecord(String roleName, String groupName)
  {
   	StringBuffer sb = new StringBuffer();
   	// Both columns must match, so only the rows for this exact pair are removed.
   	sb.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=")
    	.append(adapter.formatValue(roleName))
      .append(" AND ").append(super.fields(FIELD_NAMES[1]).getName()).append("=")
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

  public synchronized Vector getRoleNamesByGroup(String groupName)
  {
   	StringBuffer sb = new StringBuffer();
   	sb.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=")
    	.append(adapter.formatValue(groupName));

    Recordset rs = null;
    Field[] fields = new Field[]{fields(FIELD_NAMES[0])};
    Vector vroles = null;
    try
    {
      rs = super.query(fields, sb.toString(), false);

      // The Vector is created only after the query succeeds: a failing query returns null, while a
      // failure during iteration returns the role names read so far.
      vroles = new Vector();
      while(rs.next())
        vroles.add(rs.getString(FIELD_NAMES[0]));
    }catch(java.sql.SQLException sqle)
    {
      jet.server.log.ServiceLogger.logError(sqle);
    }finally{
    	// Closing in finally releases the recordset on every path; a close error is only logged.
    	try{
    		if(rs != null){
    			rs.close();
    		}
    	}catch(Exception e){
    		jet.server.log.ServiceLogger.logError(e);
    	}
    }
    return vroles;
  }
  public synchronized Vector getGroupNamesByRole(String roleName)
  {
   	StringBuffer sb = new StringBuffer();
   	sb.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=")
    	.append(adapter.formatValue(roleName));

    Recordset rs = null;
    // Selects only group_name for rows matching the role, the mirror image of getRoleNamesByGroup.
    Field[] fields = new Field[]{fields(FIELD_NAMES[1])};
    Vector vgroups = null;
    try
    {
      rs = super.query(fields, sb.toString(), false);
      vgroups = new Vector();
      while(rs.next())
        vgroups.add(rs.getString(FIELD_NAMES[1]));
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
  
  public synchronized int getRolesCount(String groupName)
  {
   	StringBuffer sb = new StringBuffer();
   	sb.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=")
    	.append(adapter.formatValue(groupName));

    int c = 0;
    try
    {
      // On failure c stays 0, so callers cannot tell a failed query from a group that has no
      // roles.
      c = super.queryCountValue(FIELD_NAMES[0], sb.toString(), false);    
      return c;
    }catch(java.sql.SQLException sqle)
    {
      jet.server.log.ServiceLogger.logError(sqle);
    }
    return c;
  }

  public synchronized int getGroupsCount(String roleName)
  {
   	StringBuffer sb = new StringBuffer();
   	sb.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=")
    	.append(adapter.formatValue(roleName));

    int c = 0;
    try
    {
      c = super.queryCountValue(FIELD_NAMES[1], sb.toString(), false);      
      return c;
    }catch(java.sql.SQLException sqle)
    {
      jet.server.log.ServiceLogger.logError(sqle);
    }
    return c;
  }

  public synchronized RGProfileRecord getRecord(String roleName, String groupName)
  {
    RGProfileRecord rec = null;

    StringBuffer sb = new StringBuffer();
    sb.append("where ").append(super.fields(FIELD_NAMES[0]).getName()).append(" = ")
    	.append(adapter.formatValue(roleName))
    	.append(" AND ").append(super.fields(FIELD_NAMES[1]).getName()).append(" = ")
    	.append(adapter.formatValue(groupName));
    	
    Recordset rs = null;
    try
    {
      rs = super.query(super.fields().toArray(), sb.toString(), true);

      // When several rows match, each one overwrites rec and the last is returned; no match leaves
      // null.
      while(rs.next())
      {
        rec = readRecord(rs);
      }
    }catch(java.sql.SQLException sqle)
    {
      // A failure discards any row already read and returns null.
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

	/**
	 * Copies both columns of the row rs is on, so the caller must already have advanced it with
	 * next().
	 */
	private synchronized RGProfileRecord readRecord(Recordset rs)
    throws java.sql.SQLException
    {
      RGProfileRecord rec = new RGProfileRecord();
      rec.setRoleName(rs.getString(FIELD_NAMES[0]));
      rec.setGroupName(rs.getString(FIELD_NAMES[1]));
      return rec;
     }

  public synchronized Hashtable[] getAllRecords()
  {
  	// A single pass builds two indexes: index 0 maps each role_name to a Vector of its groups, and
  	// index 1 maps each group_name to a Vector of its roles. For rows (R1,G) and (R2,G) the result
  	// is {R1=[G], R2=[G]} and {G=[R1,R2]}.
  	Hashtable[] indexs = new Hashtable[]{new Hashtable(),new Hashtable()};
    Recordset rs = null;
    try
    {
      rs = super.query(super.fields().toArray(), null, false);
      while(rs.next())
      {
        String r = rs.getString(FIELD_NAMES[0]);
        String g = rs.getString(FIELD_NAMES[1]);
        
        //put index
        Vector r_groups = (Vector)indexs[0].get(r);
        // Both lookups come before either put, and a missing key starts a one-element Vector.
        // Hashtable rejects null keys and values, so a null column raises a NullPointerException
        // that this method does not catch.
        Vector g_roles = (Vector)indexs[1].get(g);
        if(r_groups != null) r_groups.add(g);
        else{
        	Vector temp = new Vector();
        	temp.add(g);
        	indexs[0].put(r, temp);
        }
        
        if (g_roles != null) g_roles.add(r);
        else{
        	Vector temp = new Vector();
        	temp.add(r);
        	indexs[1].put(g, temp);
        }
      }
    }catch(java.sql.SQLException sqle)
    {
    	// A SQL failure yields null for the whole result rather than a partial index.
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
