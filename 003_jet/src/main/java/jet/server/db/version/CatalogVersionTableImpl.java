/*
 * Stores and queries catalog versions per resource in CATALOGVERSION_2, one row per version of a
 * resource. Construction defines nine columns, creates the table if the database lacks it,
 * registers it, moves any rows out of CATALOGVERSION_1, drops that table, and then seeds the id
 * generator. A new version number is one above the highest one of its resource, while the trailing
 * id column comes from the adapter's generator. Catalog paths are stored with the history
 * directory prefix stripped and rebuilt from it when the data location is needed. Public methods
 * are synchronized and log SQL errors instead of throwing them.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.SQLException;
import java.util.Vector;

import jet.server.ServerEnv;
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
import jet.server.intf.version.CatalogVersionTable;
import jet.server.log.ServiceLogger;

/**
 * Catalog version table implementation. This type of table contains versions of catalog files.
 */
public class CatalogVersionTableImpl extends TableImpl

  implements Table, CatalogVersionTable {
    /**
     * Current table name; OLD_TABLE_NAME is the earlier table whose rows are copied in before it
     * is dropped.
     */
    private static String TABLE_NAME = "CATALOGVERSION_2";
    private static String OLD_TABLE_NAME = "CATALOGVERSION_1";

    /**
     * Order must match the append order in the constructor, because methods index values() and
     * fields(i) by position: 0 version, 2 resource id, 7 catalog file, 8 id.
     */
    private static final String[] COLUMN_NAMES = {"versionNumber", //$NON-NLS-1$
            "versionName", //$NON-NLS-1$
            "resourceID", //$NON-NLS-1$
            "creator", //$NON-NLS-1$
            "createdTime", //$NON-NLS-1$
            "modifier", //$NON-NLS-1$
            "modifiedTime", //$NON-NLS-1$
            "catalogFile", //$NON-NLS-1$
            "id" //$NON-NLS-1$
    };

    /**
     * Initialize the table and try creating a table on the database if not exists.
     */
    public static CatalogVersionTableImpl newInstance(Database database,
            UpdateDetailsTable updateDetails) {

        // Any failure while building or migrating is logged and null is returned, so callers must
        // check for null before use.
        try {
            return new CatalogVersionTableImpl(database, updateDetails);
        } catch (Exception e) {
            ServiceLogger.logError( 1640001, TABLE_NAME, 1 );
            ServiceLogger.logError(  e, 1 );
            return null;
        }
    }

    /**
     * The constructor method.
     *
     * @param database database
     * @param updateDetails table recording which old tables have been migrated
     * 
     * @throws SQLException
     * @throws InstantiationException
     */
    private CatalogVersionTableImpl(Database database,
            UpdateDetailsTable updateDetails) throws InstantiationException,
            SQLException {
        super(database, TABLE_NAME);

        super.append(new FieldImpl(this.getName(), COLUMN_NAMES[0],
                JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), COLUMN_NAMES[1],
                JDBCType.VARCHAR, 128, 0, 0));
        super.append(new FieldImpl(this.getName(), COLUMN_NAMES[2],
                JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), COLUMN_NAMES[3],
                JDBCType.VARCHAR, 128, 0, 0));
        super.append(new FieldImpl(this.getName(), COLUMN_NAMES[4],
                JDBCType.BIGINT, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), COLUMN_NAMES[5],
                JDBCType.VARCHAR, 128, 0, 0));
        super.append(new FieldImpl(this.getName(), COLUMN_NAMES[6],
                JDBCType.BIGINT, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), COLUMN_NAMES[7],
                JDBCType.VARCHAR, 128, 1, 0));
        super.append(new FieldImpl(this.getName(), COLUMN_NAMES[8],
                JDBCType.BIGINT, 0, 7, 0));

        // The table is created only when the database does not list it yet, so existing rows
        // survive a restart; it is registered with the database either way.
        if (!database.tables().contains(super.getName()))
            adapter.createTable(this);
        ((DatabaseImpl) database).append(this);

        // SQL errors during migration are caught below and only logged, so the instance is still
        // returned even if old rows were not copied.
        try {
            boolean exist = database.tables().contains(OLD_TABLE_NAME);
            // True when an earlier start already copied the old rows, so an old table left behind
            // by a failed drop is not copied a second time.
            boolean isUpdate = updateDetails.isUpdating(OLD_TABLE_NAME);

            if (exist) {
                Table old = database.tables(OLD_TABLE_NAME);
                if (!isUpdate) {
                    // If copyRecords throws, control jumps to the catch below, so the flag stays
                    // unset and the old table is neither removed nor dropped.
                    copyRecords(old);
                    updateDetails.setUpdateDetails(OLD_TABLE_NAME, true);
                }
                ((DatabaseImpl) database).remove(old);
                // The old table leaves the database's list and is dropped whether or not this
                // start copied it; a drop error is logged and does not stop construction.
                try {
                    adapter.dropTable(old);
                } catch (SQLException ex) {
                    ServiceLogger.logError(3640001, old.getName(), 3);
                    ServiceLogger.logError(ex, 3);
                }
            }
            // Seeds the generator one above the largest stored id, counting copied rows; with ids
            // up to 40 the seed is 41, and an empty table (maxId -1) gives 0.
            adapter.setID(this, fields(COLUMN_NAMES[8]), maxId() + 1);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Add a record to the table. This function is used to save a new catalog
     * version record.
     *
     * @param verName  new version name
     * @param resID    resource id
     * @param crtName  who performed this operation to create a new version
     * @param crtDate  the time when the operation of add a version is
     *                 excuted
     * @param modifier who did the modification
     * @param modDate  the time when this operation was excuted
     * @param catFile  catalog file
     *
     * @return int the new version number, or -1 if the record could not be saved
     *
     */
    public synchronized int addRecord(String verName, int resID,
            String crtName, long crtDate, String modifier, long modDate,
            String catFile) {
        FieldValue[] vals = super.fields().values();
        // Version numbers count per resource: if resource 5 holds versions 1 to 3 this yields 4,
        // and a resource without versions starts at 1. The synchronized method keeps two calls on
        // this instance from picking the same number.
        int id = nextVersionId(resID);
        vals[0].setValue(new Integer(id));
        vals[1].setValue(verName);
        vals[2].setValue(new Integer(resID));
        vals[3].setValue(crtName);
        vals[4].setValue(new Long(crtDate));
        vals[5].setValue(modifier);
        vals[6].setValue(new Long(modDate));
        // Only the part after the history directory is kept, e.g. history dir /h and file
        // /h/r5/cat store r5/cat; paths outside it are stored whole. catFile must not be null.
        vals[7].setValue(stripHistDir(catFile, getHistDir()));
        // The row id comes from the generator seeded in the constructor and is independent of the
        // version number.
        vals[8].setValue(new Integer(nextId()));
        try {
            super.insert(vals);
            // The caller gets the per-resource version number, not the row id; -1 below means the
            // insert failed and was logged.
            return id;
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return -1;
    }

    /**
     * Get the record specified by resID and version numbers
     *
     * @param verNumber version number
     * @param resID     resource id
     *
     * @return CatalogVersionRecord catalog version record
     *
     */
    public synchronized Object getRecord(int verNumber, int resID) {
        CatalogVersionRecord cvs = new CatalogVersionRecord();
        // Both keys are ints concatenated into the WHERE clause, so no quoting is needed.
        String sqlSel = "WHERE " + super.fields(0).getName() + " = " + verNumber + " AND " + super.fields(2).getName() + " = " + resID;
        Recordset rs = null;

        try {
            rs = super.query(fields().toArray(), sqlSel, true);
            // Only the first matching row is read; when none matches or the query fails, the
            // caller gets a record with default values (version 0, null strings), never null.
            if (rs.next()) {
                cvs.setVersionID(rs.getInt(COLUMN_NAMES[0]));
                cvs.setVersionName(rs.getString(COLUMN_NAMES[1]));
                cvs.setResourceID(rs.getInt(COLUMN_NAMES[2]));
                cvs.setCreator(rs.getString(COLUMN_NAMES[3]));
                cvs.setCreatedTime(rs.getLong(COLUMN_NAMES[4]));
                cvs.setModifier(rs.getString(COLUMN_NAMES[5]));
                cvs.setModifiedTime(rs.getLong(COLUMN_NAMES[6]));
                cvs.setCatalogFile(rs.getString(COLUMN_NAMES[7]));
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            // Closing in finally releases the recordset on both the success and error paths; a
            // close failure is only logged.
            try {
                if (rs != null)
                    rs.close();
                rs = null;
            } catch (Exception ex) {
                ServiceLogger.logError( ex );
            }
        }
        return cvs;
    }

    /**
     * Delete a record given since the specified version is
     * always unique
     *
     * @param verNumber version number
     * @param resID     resource id
     *
     * @return true: if a record is deleted success. false: if a record is not
     *         deleted.
     *
     */
    public synchronized boolean delRecord(int verNumber, int resID) {
        String sqlSel = "WHERE " + super.fields(0).getName() + " = " + verNumber + " AND " + super.fields(2).getName() + " = " + resID;
        try {
            int nums = super.delete(sqlSel);
            // True only when at least one row was deleted; a missing version or an SQL error gives
            // false.
            return (nums > 0);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * Delete all records specified by resID
     *
     * @param resID resource id
     *
     * @return true:     if records are deleted success. false: if records are
     *         not deleted.
     *
     */
    public synchronized boolean delRecords(int resID) {
        // Matches on resource id alone, so every version of the resource is removed.
        String sqlSel = "WHERE " + super.fields(2).getName() + " = " + resID;
        try {
            int nums = super.delete(sqlSel);
            return (nums > 0);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * Get all saved records from the table, with all versions saved.
     *
     * @param resID resource id
     *
     * @return allResult a Vector containing all versions. Each element is
     *         an Object of CatalogVersionRecord.
     *
     */
    public synchronized Vector getAllRecords(int resID) {
        Vector allResult = new Vector();
        String sqlSel = "WHERE " + super.fields(2).getName() + " = " + resID;
        Recordset rs = null;

        try {
            rs = super.query(fields().toArray(), sqlSel, true);
            // Each row becomes a new CatalogVersionRecord in recordset order; the Vector is empty
            // when the resource has no versions or the query fails.
            while (rs.next()) {
                CatalogVersionRecord docVersion = new CatalogVersionRecord();
                docVersion.setVersionID(rs.getInt(COLUMN_NAMES[0]));
                docVersion.setVersionName(rs.getString(COLUMN_NAMES[1]));
                docVersion.setResourceID(rs.getInt(COLUMN_NAMES[2]));
                docVersion.setCreator(rs.getString(COLUMN_NAMES[3]));
                docVersion.setCreatedTime(rs.getLong(COLUMN_NAMES[4]));
                docVersion.setModifier(rs.getString(COLUMN_NAMES[5]));
                docVersion.setModifiedTime(rs.getLong(COLUMN_NAMES[6]));
                docVersion.setCatalogFile(rs.getString(COLUMN_NAMES[7]));
                allResult.add(docVersion);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                rs = null;
            } catch (Exception ex) {
                ServiceLogger.logError( ex );
            }
        }
        return allResult;
    }

    private void copyRecords(Table old) throws SQLException {
        // Copy the old records into this table, storing catalog paths relative to the history directory.
        Table versionTab = old;
        // Reads every column of every old row; the old table must have a column named by
        // COLUMN_NAMES[7], since the path is looked up by that name.
        Recordset records = versionTab.query(versionTab.fields().toArray(),
                null, false);

        while (records.next()) {
            String filePath = records.fields(COLUMN_NAMES[7]).getString();
            records.fields(COLUMN_NAMES[7]).setValue(stripHistDir(filePath, getHistDir()));
            // The row is inserted as read apart from the rewritten path; the constructor seeds the
            // id generator only after this runs.
            super.insert(records.fields());
        }
        records.close();
    }

    private synchronized int nextVersionId(int res) {
        Number number = null;
        String where = " WHERE " + super.fields(2).getName() + " = " + res;

        try {
            number = super.queryMaxValue(COLUMN_NAMES[0], where, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        // A null or non-positive maximum, from an empty resource or a failed query, restarts
        // numbering at 1; otherwise a maximum of 7 gives 8.
        if (number != null && number.intValue() > 0) {
            return number.intValue() + 1;
        }

        return 1;
    }

    /**
     * The row is found by the version number and resource id of the record itself, and both are
     * written back unchanged; record must be a CatalogVersionRecord or the cast throws
     * ClassCastException.
     */
    public synchronized boolean updateRecord(Object record) {
        CatalogVersionRecord rec = (CatalogVersionRecord) record;
        String where = " WHERE " + super.fields(0).getName() + " = "
        + rec.getVersionID() + " AND " + super.fields(2).getName()
        + " = " + rec.getResourceID();

        // all columns except the trailing id column
        FieldValue[] all = super.fields().values();
        FieldValue[] vals = new FieldValue[all.length - 1];
        for (int i = 0; i < all.length - 1; i++)
        {
            vals[i] = all[i];
        }

        vals[0].setValue(new Integer(rec.getVersionID()));
        vals[1].setValue(adapter.formatValue(rec.getVersionName()));
        vals[2].setValue(new Integer(rec.getResourceID()));
        vals[3].setValue(rec.getCreator());
        vals[4].setValue(new Long(rec.getCreatedTime()));
        vals[5].setValue(rec.getModifier());
        vals[6].setValue(new Long(rec.getModifiedTime()));
        // The catalog path is stripped as in addRecord, so a full path under the history directory
        // is saved relative to it.
        vals[7].setValue(stripHistDir(rec.getCatalogFile(), getHistDir()));

        try {
            int count = super.update(vals, where);
            return count > 0;
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * Loads the highest version of the resource through getRecord; null when the maximum query
     * fails or gives no value.
     */
    public synchronized Object getLatestVerRec(int resID) {
        Number number = null;
        String where = "WHERE " + super.fields(2).getName() + " = " + resID;

        try {
            number = super.queryMaxValue(COLUMN_NAMES[0], where, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        if (number != null)
            return getRecord(number.intValue(), resID);
        return null;
    }

    /**
     * Same as getLatestVerRec but with the lowest version number.
     */
    public synchronized Object getEarliestVerRec(int resID) {
        Number number = null;
        String where = "WHERE " + super.fields(2).getName() + " = " + resID;

        try {
            number = super.queryMinValue(COLUMN_NAMES[0], where, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        if (number != null)
            return getRecord(number.intValue(), resID);
        return null;
    }
    

    /**
     * Only the version number column is queried; the Vector holds Integer values in recordset
     * order and is empty on no match or error.
     */
    public synchronized Vector getVersionNumbers(int resID)
    {
        Recordset rs = null;
        Vector allResult = new Vector();

        String sql = "WHERE " + super.fields(2).getName() + " = " + resID;
        try {
            Field[] columns = new Field[1];
            columns[0] = fields(COLUMN_NAMES[0]);

            rs = super.query(columns, sql, true);
            while (rs.next()) {
                int verNumber = rs.getInt(COLUMN_NAMES[0]);
                allResult.addElement(new Integer(verNumber));
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                rs.close();
                rs = null;
            } catch (Exception ex) {
                ServiceLogger.logError( ex );
            }
        }
        return allResult;
    }

    /**
     * Counts the resource's rows by the version number column; 0 when the count query fails.
     */
    public synchronized int getVersionAmount(int resID) {
        int num = 0;
        String sql = "WHERE " + super.fields(2).getName() + " =" + resID;
        try {
            return super.queryCountValue(COLUMN_NAMES[0], sql, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return num;
    }

    /**
     * Removes the lowest-numbered version of the resource, so versions 2, 3, 4 lose 2; false when
     * no minimum is found or nothing is deleted.
     */
    public synchronized boolean delEarliestVersion(int resID) {
        String where = "WHERE " + super.fields(2).getName() + " = " + resID;
        Number number = null;

        try {
            number = super.queryMinValue(COLUMN_NAMES[0], where, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        if (number == null)
            return false;
        else
            return delRecord(number.intValue(), resID);
    }
    
    /**
     * Largest id over the whole table, not per resource; -1 when no value comes back or the query
     * fails.
     */
    private synchronized int maxId()
    {
        Number number = null;
        try {
            number = super.queryMaxValue(COLUMN_NAMES[8], null, true);
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }
        return (number == null) ? -1 : number.intValue();
    }

    /**
     * Next id from the adapter's generator for the id column; on an SQL error it logs and returns
     * 1.
     */
    private synchronized int nextId()
    {
        try {
            return adapter.getID(this, fields(COLUMN_NAMES[8]));
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
            return 1;
        }
    }

    /**
     * Always true: each row names a catalog file kept under the history directory, which
     * getExternalDataPath locates.
     */
    public boolean hasExternalData()
    {
        return true;
    }

    /**
     * Returns the directory that holds a row's catalog file: the parent of the stored relative
     * path, appended to the history directory.
     */
    public String getExternalDataPath(FieldValue[] values) {
        // !! get parent directory name !!
        String path = (String) values[7].getValue();
        if (path != null && path.length() != 0) {
            // With separator /, the stored path r5/v3/cat gives index 5 and parent r5/v3, so
            // history dir /h yields /h/r5/v3; a path with no separator, or one only at index 0, is
            // kept whole.
            int idx = path.lastIndexOf( File.separator );
            if (idx > 0)
                path = path.substring( 0, idx );
        }
        String dir = getHistDir();
        // A separator is added only when missing, so /h and /h/ both become /h/ before the path is
        // appended.
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;

        return dir + path;
    }
    
    /**
     * Resolved on every call: the history_dir system property if set, otherwise the server home
     * path plus history; a shared history directory, when enabled, overrides both.
     */
    private String getHistDir() {
        String dir = System.getProperty("history_dir") != null ? System.getProperty("history_dir") : ServerEnv.homePath + "history" ; //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
        if( ServerEnv.isSharedHistDir() ){
            dir = ServerEnv.getSharedHistDir();
        }
        return dir;
    }
    
    /**
     * Comparing against the directory with a trailing separator keeps /h from stripping /hx/file;
     * paths not under the directory come back unchanged.
     */
    private String stripHistDir( String full, String histDir )
    {
        String dir = histDir.endsWith(File.separator) ? histDir : histDir + File.separator;
        if( full.startsWith( dir ))
            return full.substring( dir.length() );
        return full;
    }
}
