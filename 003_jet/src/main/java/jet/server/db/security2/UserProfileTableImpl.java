/*
 * Keeps user-to-role assignments as rows of a two-column table holding a user name and a role
 * name. Building an instance creates the table when it is missing, registers it with the database,
 * then copies rows from the older USERPROFILES_1 and USERPROFILES_2 tables into it and drops them.
 * Every public method is synchronized on the instance, builds a WHERE filter from a column name
 * and an adapter-formatted value, and calls the inherited insert, delete, query or count helpers.
 * SQL errors in these methods are logged and turned into null, false or zero rather than thrown,
 * and getAllRecords builds user and role maps from one full scan.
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
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class UserProfileTableImpl extends TableImpl implements Table, UserProfileTable
{

    /**
     * Any exception from the constructor, including one from a migration, is logged and turned
     * into a null result, so callers must check for null.
     */
    public static UserProfileTableImpl newInstance(Database db, UpdateDetailsTable ut)
    {
        try {
            return new UserProfileTableImpl(db, ut);
        } catch(Exception e) {
            ServiceLogger.logError(1640001, "USERPROFILES_3", 1);
            ServiceLogger.logError(e, 1);
        }
        return null;
    }

    private UserProfileTableImpl(Database database, UpdateDetailsTable ut)
        throws InstantiationException, SQLException
    {
        super(database, "USERPROFILES_3");
        // addRecord and both migrations fill value slots 0 and 1, which relies on the user name
        // column being appended before the role name column.
        super.append(new FieldImpl(super.getName(), COLUMN_NAMES[0], JDBCType.VARCHAR, 256, 0, 0));
        super.append(new FieldImpl(super.getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 32, 0, 0));
        // The table is created only when absent, but it is registered with the database either
        // way, so the later lookups and the migrations see it.
        if(!database.tables().contains(super.getName()))
            adapter.createTable(this);
        ((DatabaseImpl)database).append(this);
        // Migrate and drop tables of older versions
        String name1 = "USERPROFILES_1";
        // When ut.isUpdating reports true for the old table, copying and marking are skipped, but
        // the table is still dropped and unregistered.
        if(database.tables().contains(name1))
        {
            Table t = database.tables(name1);
            if(!ut.isUpdating(name1))
            {
                migrateFromVersion1(t);
                t.delete("");
                // The table is marked only after its rows are copied; if the copy throws, the
                // exception leaves the constructor before this mark is set.
                ut.setUpdateDetails(name1, true);
            }
            try
            {
                adapter.dropTable(t);
            }
            catch(SQLException e)
            {
                ServiceLogger.logError(3640001, name1, 3);
                ServiceLogger.logError(e, 3);
            }
            ((DatabaseImpl)database).remove(t);
        }
        String name2 = "USERPROFILES_2";
        // Version 2 is handled after version 1, so when both tables exist, rows from both end up
        // in the current table.
        if(database.tables().contains(name2))
        {
            Table t = database.tables(name2);
            if(!ut.isUpdating(name2))
            {
                migrateFromVersion2(t);
                t.delete("");
                ut.setUpdateDetails(name2, true);
            }
            try
            {
                adapter.dropTable(t);
            }
            catch(SQLException e)
            {
                ServiceLogger.logError(3640001, name2, 3);
                ServiceLogger.logError(e, 3);
            }
            ((DatabaseImpl)database).remove(t);
        }
    }

    /**
     * No existence check is made here; the migrations call getRecord first to avoid adding the
     * admin/everyone pair twice. The returned record carries the same values that were inserted,
     * or is null when the insert fails.
     */
    public synchronized UserProfileRecord addRecord(String userName, String roleName)
    {
        UserProfileRecord upr = new UserProfileRecord(userName, roleName);
        FieldValue fv[] = super.fields().values();
        fv[0].setValue(upr.getUserName());
        fv[1].setValue(upr.getRoleName());
        try
        {
            super.insert(fv);
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
            upr = null;
        }
        return upr;
    }

    /**
     * Removes every role row for the user. Any delete count of zero or more gives true, so a user
     * with no rows still returns true.
     */
    public synchronized boolean deleteRecord(String userName)
    {
        StringBuffer filter = new StringBuffer();
        filter.append("WHERE ");
        filter.append(super.fields(COLUMN_NAMES[0]).getName()).append("=").append(adapter.formatValue(userName));
        try
        {
            return super.delete(filter.substring(0)) >= 0;
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * Only the role column is queried. Rows (alice, admin) and (alice, users) give [admin, users].
     * No matches give an empty vector, while a SQL failure gives null.
     */
    public synchronized Vector getParentRolesName(String UserName)
    {
        Recordset rs = null;
        StringBuffer filter = new StringBuffer();
        filter.append("WHERE ");
        filter.append(super.fields(COLUMN_NAMES[0]).getName()).append("=").append(adapter.formatValue(UserName));
        Vector ret = null;
        Field fields[] = new Field[1];
        fields[0] = fields(COLUMN_NAMES[1]);
        try
        {
            rs = super.query(fields, filter.substring(0), false);
            ret = new Vector();
            for(; rs.next(); ret.add(rs.getString(COLUMN_NAMES[1])));
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
            }
            catch(Exception e)
            {
                ServiceLogger.logError(e);
            }
        }
        return ret;
    }

    /**
     * Unlike getParentRolesName, this returns full UserProfileRecord objects for each row with the
     * role, built from both columns.
     */
    public synchronized Vector getSubUsers(String roleName)
    {
        Recordset rs = null;
        StringBuffer filter = new StringBuffer();
        filter.append("WHERE ");
        filter.append(super.fields(COLUMN_NAMES[1]).getName()).append("=").append(adapter.formatValue(roleName));
        Vector ret = null;
        try
        {
            rs = super.query(fields().toArray(), filter.substring(0), false);
            ret = new Vector();
            for(; rs.next(); ret.add(new UserProfileRecord(rs.getString(COLUMN_NAMES[0]), rs.getString(COLUMN_NAMES[1]))));
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
            }
            catch(Exception e)
            {
                ServiceLogger.logError(e);
            }
        }
        return ret;
    }

    /**
     * A SQL failure leaves the result at 0, which callers cannot tell apart from a user with no
     * roles.
     */
    public synchronized int getParentRolesCount(String userName)
    {
        StringBuffer filter = new StringBuffer();
        filter.append("WHERE ");
        filter.append(super.fields(COLUMN_NAMES[0]).getName()).append("=").append(adapter.formatValue(userName));
        int ret = 0;
        try
        {
            ret = super.queryCountValue(userName, filter.toString(), false);
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
        }
        return ret;
    }

    /**
     * Removes only the one user and role pair. As with the single-argument overload, a match count
     * of zero still returns true.
     */
    public synchronized boolean deleteRecord(String userName, String roleName)
    {
        StringBuffer filter = new StringBuffer();
        filter.append("WHERE ");
        filter.append(super.fields(COLUMN_NAMES[0]).getName()).append("=").append(adapter.formatValue(userName));
        filter.append(" AND ");
        filter.append(super.fields(COLUMN_NAMES[1]).getName()).append("=").append(adapter.formatValue(roleName));
        try
        {
            return super.delete(filter.toString()) >= 0;
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * A SQL failure returns 0, the same value as a role with no users.
     */
    public synchronized int getSubUsersCount(String roleName)
    {
        StringBuffer filter = new StringBuffer();
        filter.append("WHERE ");
        filter.append(super.fields(COLUMN_NAMES[1]).getName()).append("=").append(adapter.formatValue(roleName));
        int ret = 0;
        try
        {
            ret = super.queryCountValue(roleName, filter.toString(), false);
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
        }
        return ret;
    }

    /**
     * Removes every user's assignment to the role, so afterwards getSubUsers for it returns an
     * empty vector.
     */
    public synchronized boolean deleteRecordByRoleName(String roleName)
    {
        StringBuffer filter = new StringBuffer();
        filter.append("WHERE ");
        filter.append(super.fields(COLUMN_NAMES[1]).getName()).append("=").append(adapter.formatValue(roleName));
        try
        {
            return super.delete(filter.toString()) >= 0;
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * Only the first matching row is read. A null return means either no such pair exists or the
     * query failed.
     */
    public synchronized UserProfileRecord getRecord(String userName, String roleName)
    {
        StringBuffer filter = new StringBuffer();
        filter.append("WHERE ");
        filter.append(super.fields(COLUMN_NAMES[0]).getName()).append("=").append(adapter.formatValue(userName));
        filter.append(" AND ");
        filter.append(super.fields(COLUMN_NAMES[1]).getName()).append("=").append(adapter.formatValue(roleName));
        UserProfileRecord ret = null;
        Recordset rs = null;
        try
        {
            rs = super.query(fields().toArray(), filter.toString(), true);
            if(rs.next())
                ret = new UserProfileRecord(rs.getString(COLUMN_NAMES[0]), rs.getString(COLUMN_NAMES[1]));
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
            }
            catch(Exception e)
            {
                ServiceLogger.logError(e);
            }
        }
        return ret;
    }

    // [0]: user name -> role names, [1]: role name -> user names
    public synchronized Hashtable[] getAllRecords()
    {
        // On a SQL failure the whole array is replaced by null, so callers never get partly filled
        // maps.
        Hashtable ret[] = new Hashtable[2];
        ret[0] = new Hashtable();
        ret[1] = new Hashtable();
        Recordset rs = null;
        try
        {
            rs = super.query(fields().toArray(), null, false);
            // Each row is indexed both ways. Rows (alice, admin) and (bob, admin) give ret[0] =
            // {alice: [admin], bob: [admin]} and ret[1] = {admin: [alice, bob]}.
            while(rs.next())
            {
                String userName = rs.getString(COLUMN_NAMES[0]);
                String roleName = rs.getString(COLUMN_NAMES[1]);
                Vector v = (Vector)ret[0].get(userName);
                Vector r = (Vector)ret[1].get(roleName);
                if(v != null)
                    v.add(roleName);
                else
                {
                    v = new Vector();
                    v.add(roleName);
                    ret[0].put(userName, v);
                }
                if(r != null)
                {
                    r.add(userName);
                    // The continue skips creating a new vector when the role already has one,
                    // which would otherwise drop the users collected so far.
                    continue;
                }
                r = new Vector();
                r.add(userName);
                ret[1].put(roleName, r);
            }
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
            ret = null;
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
            }
            catch(Exception e)
            {
                ServiceLogger.logError(e);
            }
        }
        return ret;
    }

    /**
     * The version 1 table names its columns userName and roleName. Inserts go straight to
     * super.insert, so a failure propagates to the constructor instead of being logged here. The
     * admin and everyone pair is then added if missing.
     */
    private void migrateFromVersion1(Table table)
        throws SQLException
    {
        Recordset rs = table.query(table.fields().toArray(), null, false);
        while(rs.next())
        {
            FieldValue fv[] = super.fields().values();
            fv[0].setValue(rs.fields("userName").getValue());
            fv[1].setValue(rs.fields("roleName").getValue());
            super.insert(fv);
        }

        if(getRecord("admin", "everyone") == null)
        {
            addRecord("admin", "everyone");
        }
        rs.close();
    }

    /**
     * Same as the version 1 migration except for the old column names user_name and role_name,
     * which match the current column names.
     */
    private void migrateFromVersion2(Table table)
        throws SQLException
    {
        Recordset rs = table.query(table.fields().toArray(), null, false);
        while(rs.next())
        {
            FieldValue fv[] = super.fields().values();
            fv[0].setValue(rs.fields("user_name").getValue());
            fv[1].setValue(rs.fields("role_name").getValue());
            super.insert(fv);
        }

        if(getRecord("admin", "everyone") == null)
        {
            addRecord("admin", "everyone");
        }
        rs.close();
    }

    /**
     * VERSION matches the numeric suffix of TABLENAME, and the two old versions match the tables
     * migrated in the constructor.
     */
    public static final int OLDVERSION = 1;
    public static final int OLDVERSION2 = 2;
    public static final int VERSION = 3;
    public static final String TABLENAME = "USERPROFILES_3";
    static final String COLUMN_NAMES[];

    /**
     * Index 0 is always the user name column and index 1 the role name column; every filter and
     * row read in this class depends on that order.
     */
    static 
    {
        COLUMN_NAMES = new String[2];
        COLUMN_NAMES[0] = "user_name";
        COLUMN_NAMES[1] = "role_name";
    }
}
