/*
 * Stores aliases of principals in the ALIASES_2 table. Each row holds a principal name, a
 * principal type and an alias, plus a parent alias, a mapped resource path and a hidden flag. The
 * constructor defines the seven columns, creates and registers the table, then moves rows out of
 * ALIASES_1 if that table still exists and drops it. Each public method builds a WHERE clause from
 * column positions in fields() and runs one query, insert, update or delete through the base
 * table. It logs a failure and returns a default instead of throwing. After construction, every
 * query and change runs under the instance lock.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.admin.ResourceAlias;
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
import jet.server.jrc.resource.ResourceAliasImpl;
import jet.server.log.ServiceLogger;

/**
Table of aliases
*/
public class AliasTableImpl extends TableImpl implements Table, AliasTable
{
    /**
    Table column names
    */
    private static final String[] COLUMN_NAMES = new String[]{
        "ID",
        "PRINCIPAL_NAME",
        "PRINCIPAL_TYPE",
        "ALIAS_NAME",
        "PARENT_NAME",
        "MAP_RESOURCE",
        "HIDDEN"
    };

    /**
    Creates new instance
    @param db queried database
    */
    public static AliasTableImpl newInstance(Database db, UpdateDetailsTable detailsTable)
        throws InstantiationException, SQLException
    {
        return new AliasTableImpl(db, detailsTable);
    }

    // constructors

    /**
    @param db queried database
    */
    private AliasTableImpl(Database db, UpdateDetailsTable detailsTable)
        throws InstantiationException, SQLException
    {
        // The table is named here before any column is appended, because each FieldImpl below is
        // built with getName().
        super(db, "ALIASES_2");

        // Append order fixes the column positions: fields(n), the values() array and
        // COLUMN_NAMES[n] in every method below all assume this order, so a column must not be
        // inserted or reordered without updating each index.
        super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 7, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 256, 1, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[2], JDBCType.TINYINT, 0, 1, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[3], JDBCType.VARCHAR, 256, 1, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[4], JDBCType.VARCHAR, 256, 0, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[5], JDBCType.VARCHAR, 256, 1, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[6], JDBCType.BIT, 0, 1, 0));

        // The table is created only when the database does not list it yet. It is then registered
        // so that later db.tables() lookups find it.
        if (!db.tables().contains(super.getName())) // new table creation
            super.adapter.createTable(this);
        ((DatabaseImpl)db).append(this);

        // Rows from ALIASES_1 are migrated here, once, at construction.
        String oldTableName = "ALIASES_1";
        if (db.tables().contains(oldTableName))
        {
            Table oldTable = db.tables(oldTableName);
            // The copy runs only when the details table does not report ALIASES_1 as updated. The
            // old rows are then deleted and the flag is set, so a later start that still finds
            // ALIASES_1 (for example, after a failed drop) does not copy the rows twice.
            if (!detailsTable.isUpdating(oldTableName)) // check is data updated
            {
                copyRecords(oldTable);
                oldTable.delete("");
                detailsTable.setUpdateDetails(oldTableName, true);
            }

            // remove old table
            try 
            {
            	// A failed drop is logged but not rethrown, and the old table is still removed
            	// from the database's registry below.
            	adapter.dropTable(oldTable);
            }
            catch (SQLException ex)
            {
            	ServiceLogger.logError(3640001, oldTableName, 3);
            	ServiceLogger.logError(ex, 3);
            }
            ((DatabaseImpl)db).remove(oldTable);
        }
    }

    // public methods

    public synchronized boolean addRecord(String principalName, byte principalType,
        String alias, String parent, String resource, boolean hidden)
    {
        // values() gives an array in column order. Positions 0..6 are filled to match the appended
        // fields.
        FieldValue[] values = super.fields().values();
        try
        {
            // nextRecordID itself falls back to 1 when the adapter fails, so an ID is always set
            // here.
            values[0].setValue(new Integer(nextRecordID()));
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        values[1].setValue(principalName);
        values[2].setValue(new Byte(principalType));
        values[3].setValue(alias);
        values[4].setValue(parent);
        values[5].setValue(resource);
        values[6].setValue(new Boolean(hidden));

        try
        {
            // Returns true once the row is inserted. An insert failure is logged and the method
            // yields false.
            super.insert(values);
            return true;
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        return false;
    }

    public synchronized ResourceAlias getRecord(String principal, byte type, String alias)
    {
        Recordset rs = null;
        ResourceAlias result = null;
        // String values go through adapter.formatValue, while the byte type is concatenated as a
        // plain number, e.g. PRINCIPAL_NAME = <formatted "bob"> AND PRINCIPAL_TYPE = 0 AND
        // ALIAS_NAME = <formatted "sales">.
        String queryCond = " WHERE " + super.fields(1).getName() + " = " + super.adapter.formatValue(principal)
            + " AND " + super.fields(2).getName() + " = " + type 
            + " AND " + super.fields(3).getName() + " = " + super.adapter.formatValue(alias);

        try
        {
            rs = query(fields().toArray(), queryCond, true);

            // Only the first matching row is read. If there is no match or the query fails, the
            // method returns null.
            if (rs.next())
            {
                result = new ResourceAliasImpl(rs.getString(COLUMN_NAMES[1]),
                    rs.getByte(COLUMN_NAMES[2]), rs.getString(COLUMN_NAMES[3]),
                    rs.getString(COLUMN_NAMES[4]), rs.getString(COLUMN_NAMES[5]),
                    rs.getBoolean(COLUMN_NAMES[6]));
            }
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        finally
        {
        	// The recordset is closed in finally on both success and failure, and a close error is
        	// only logged.
        	try 
        	{
	            if (rs != null)
	                rs.close();
	            rs = null;
        	}
        	catch (Exception ex)
        	{
        		ServiceLogger.logError(ex);
        	}
        }
        return result;
    }

    public synchronized Vector getAliasesByPrincipal(String principalName, byte principalType)
    {
        Recordset rs = null;
        Vector result = new Vector();
        // Unlike getRecord, this filter leaves out ALIAS_NAME, so every alias of the principal is
        // returned.
        String queryCond = " WHERE " + super.fields(1).getName() + " = " + super.adapter.formatValue(principalName)
            + " AND " + super.fields(2).getName() + " = " + principalType;

        try
        {
            rs = query(fields().toArray(), queryCond, true);

            // Rows read before a mid-loop SQLException stay in the result. With no match, the
            // Vector is empty, never null.
            while (rs.next())
            {
                ResourceAlias ra = new ResourceAliasImpl(rs.getString(COLUMN_NAMES[1]),
                    rs.getByte(COLUMN_NAMES[2]), rs.getString(COLUMN_NAMES[3]),
                    rs.getString(COLUMN_NAMES[4]), rs.getString(COLUMN_NAMES[5]),
                    rs.getBoolean(COLUMN_NAMES[6]));
                result.addElement(ra);
            }
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        finally
        {
        	try
        	{
	            if (rs != null)
	                rs.close();
	            rs = null;
        	}
        	catch (Exception ex)
        	{
        		ServiceLogger.logError(ex);
        	}
        }
        return result;
    }

    /**
    Returns next unused record ID
    @return next record ID
    */
    protected synchronized int nextRecordID()
        throws SQLException
    {
		try
		{
        	// The adapter computes the next ID from this table's ID column.
        	return super.adapter.getID(this, fields(COLUMN_NAMES[0]));
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
			// On failure the method logs and returns 1 rather than propagating the exception.
			return 1;
		}
    }

    public synchronized boolean deleteRecord(String principal, byte type, String alias)
    {
        String condition = " WHERE " + super.fields(1).getName() + " = " + super.adapter.formatValue(principal)
            + " AND " + super.fields(2).getName() + " = " + type;

        // With a null alias, the ALIAS_NAME clause is omitted and every alias of that principal
        // and type is deleted.
        if (alias != null)
            condition += " AND " + super.fields(3).getName() + "=" + super.adapter.formatValue(alias);

        try
        {
            super.delete(condition);
            return true;
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        return false;
    }

    public synchronized int getAliasCount(String principal, byte type)
    {
        int result = 0;
        String queryCond = " WHERE " + super.fields(1).getName() + " = " + super.adapter.formatValue(principal)
            + " AND " + super.fields(2).getName() + " = " + type;

        try
        {
            // Counts the ID column over rows that match the principal and type. The method returns
            // 0 when there are none or the query fails.
            result = super.queryCountValue(super.fields(0).getName(), 
                queryCond, true);
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        return result;
    }

    private synchronized Vector queryPrincipalNames(byte principalType)
    {
        Recordset rs = null;
        Vector result = new Vector();
        String queryCond = " WHERE " + super.fields(2).getName() + " = " + principalType;
        // Only PRINCIPAL_NAME is selected. The loop adds one name per returned row without
        // filtering duplicates itself.
        Field[] fields = { super.fields(1) };

        try
        {
            rs = query(fields, queryCond, true);

            while (rs.next())
                result.addElement(rs.getString(COLUMN_NAMES[1]));
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        finally
        {
        	try
        	{
	            if (rs != null)
	                rs.close();
	            rs = null;
        	}
        	catch (Exception ex)
        	{
        		ServiceLogger.logError(ex);
        	}
        }
        return result;
    }

    public Vector getAssignedAliasUsers()
    {
        // Principal type 0 is the code this method queries for users.
        return queryPrincipalNames((byte) 0);
    }

    public Vector getAssignedAliasRoles()
    {
        // Principal type 1 is the code this method queries for roles.
        return queryPrincipalNames((byte) 1);
    }

    public Vector getAssignedAliasGroups()
    {
        // Principal type 2 is the code this method queries for groups.
        return queryPrincipalNames((byte) 2);
    }

    public synchronized boolean hiddenSubalias(String principal, byte type, String alias)
    {
        Recordset rs = null;
        boolean result = false;
        String queryCond = " WHERE " + super.fields(1).getName() + " = " + super.adapter.formatValue(principal)
            + " AND " + super.fields(2).getName() + " = " + type 
            + " AND " + super.fields(3).getName() + " = " + super.adapter.formatValue(alias);
        // Only the HIDDEN column is fetched. The method returns false when no row matches or the
        // query fails.
        Field[] fields = { super.fields(6) };

        try
        {
            rs = query(fields, queryCond, true);

            if (rs.next())
            {
                result = rs.getBoolean(COLUMN_NAMES[6]);
            }
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        finally
        {
        	try
        	{
	            if (rs != null)
	                rs.close();
	            rs = null;
        	}
        	catch (Exception ex)
        	{
        		ServiceLogger.logError(ex);
        	}
        }
        return result;
    }

    public synchronized Vector getAliasOfPrincipalByParent(String principal, byte type, String parent)
    {
        Recordset rs = null;
        Vector result = new Vector();
        // Matches on PARENT_NAME instead of ALIAS_NAME, returning every alias of the principal
        // whose parent equals the given name.
        String queryCond = " WHERE " + super.fields(1).getName() + " = " + super.adapter.formatValue(principal)
            + " AND " + super.fields(2).getName() + " = " + type 
            + " AND " + super.fields(4).getName() + " = " + super.adapter.formatValue(parent);

        try
        {
            rs = query(fields().toArray(), queryCond, true);

            while (rs.next())
            {
                ResourceAlias ra = new ResourceAliasImpl(rs.getString(COLUMN_NAMES[1]),
                    rs.getByte(COLUMN_NAMES[2]), rs.getString(COLUMN_NAMES[3]),
                    rs.getString(COLUMN_NAMES[4]), rs.getString(COLUMN_NAMES[5]),
                    rs.getBoolean(COLUMN_NAMES[6]));
                result.addElement(ra);
            }
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        finally
        {
        	try
        	{
	            if (rs != null)
	                rs.close();
	            rs = null;
        	}
        	catch (Exception ex)
        	{
        		ServiceLogger.logError(ex);
        	}
        }
        return result;
    }

    public synchronized boolean updateRecord(String principal, byte type, String alias,
        String parent, String resource, boolean hidden)
    {
        // Only MAP_RESOURCE and HIDDEN are written. Rows are located by principal, type and alias.
        FieldValue[] values = new FieldValue[2];
        values[0] = super.fields(5).createFieldValue();
        values[0].setValue(resource);
        values[1] = super.fields(6).createFieldValue();
        values[1].setValue(new Boolean(hidden));

        String condition = " WHERE " + super.fields(1).getName() + " = " + super.adapter.formatValue(principal)
            + " AND " + super.fields(2).getName() + " = " + type 
            + " AND " + super.fields(3).getName() + " = " + super.adapter.formatValue(alias);
        try
        {
            super.update(values, condition);
            return true;
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        return false;
    }

    public synchronized boolean updateResource(String oldResource, String newResource)
    {
        Recordset rs = null;
        Field[] fields = { super.fields(5) };
        Properties map = new Properties();

        // query aliases
        try
        {
            // An empty condition reads MAP_RESOURCE from every row.
            rs = query(fields, "", true);

            while (rs.next())
            {
                String resource = rs.getString(COLUMN_NAMES[5]);

                // A path matches when it equals oldResource or continues below it. For oldResource
                // "/a/b", "/a/b" and "/a/b/c.cls" match but "/a/bc" does not, since charAt(4) is
                // 'c'. For "/a/", any path starting with "/a/" matches.
                if (resource.startsWith(oldResource) && (resource.length() == oldResource.length()
                    || oldResource.endsWith("/") || resource.charAt(oldResource.length()) == '/'))
                {
                    // Reached when the path equals oldResource exactly, so oldResource maps
                    // straight to newResource.
                    if (resource.equalsIgnoreCase(oldResource))
                    {
                        map.put(oldResource, newResource);
                    }
                    else
                    {
                        // The suffix after oldResource is kept: for old "/a/b", new "/x" and
                        // resource "/a/b/c.cls", the map gets "/a/b/c.cls" → "/x/c.cls".
                        int len = oldResource.length();
                        map.put(resource, newResource + resource.substring(len));
                    }
                }
            }
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
            return false;
        }
        finally
        {
        	try
        	{
	            if (rs != null)
	                rs.close();
	            rs = null;
        	}
        	catch (Exception ex)
        	{
        		ServiceLogger.logError(ex);
        	}
        }

        // Properties holds each distinct old path once, so rows sharing a path are changed by a
        // single update below.
        Enumeration keys = map.keys();
        FieldValue[] values = new FieldValue[1];
        values[0] = super.fields(5).createFieldValue();
        String condition = "";

        try
        {
            while (keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                String value = (String)map.get(key);
                values[0].setValue(value);
                // Every row whose MAP_RESOURCE equals the old path gets the new path.
                condition = " WHERE " + super.fields(5).getName() + " = " + super.adapter.formatValue(key);
                super.update(values, condition);
            }
            // Returns true only after every mapped path is updated. A failure stops the loop, is
            // logged, and yields false.
            return true;
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
        return false;
    }

    private void copyRecords(Table oldTable)
        throws SQLException
    {
        // Old rows are read by column name, so ALIASES_1 must have these seven names. ID values
        // are copied unchanged rather than renumbered.
        Recordset rs = oldTable.query(oldTable.fields().toArray(), null, false);

        while (rs.next())
        {
            // A fresh value array is taken for each row before insert.
            FieldValue[] values = super.fields().values();
            values[0].setValue(rs.fields("ID").getValue());
            values[1].setValue(rs.fields("PRINCIPAL_NAME").getValue());
            values[2].setValue(rs.fields("PRINCIPAL_TYPE").getValue());
            values[3].setValue(rs.fields("ALIAS_NAME").getValue());
            values[4].setValue(rs.fields("PARENT_NAME").getValue());
            values[5].setValue(rs.fields("MAP_RESOURCE").getValue());
            values[6].setValue(rs.fields("HIDDEN").getValue());
            super.insert(values);
        }
        // The recordset is closed only after the loop ends normally. An SQLException goes to the
        // constructor.
        rs.close();
    }
}
