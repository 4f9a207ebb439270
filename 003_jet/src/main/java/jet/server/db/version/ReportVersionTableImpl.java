/*
 * Stores one row per report version snapshot of a resource and turns report file paths into paths
 * relative to the History directory. The constructor defines the nine columns and creates the
 * table when it is absent. It then copies rows from OLD_TABLE and seeds the id counter with the
 * largest id plus one. Every other method builds a WHERE clause from the column names at fixed
 * positions (0 version number, 2 resource id, 8 id) and works through TableImpl's query, insert,
 * update and delete. Version numbers are counted per resource as the largest existing number plus
 * one. The synchronized record methods log SQL errors and return a fallback value (-1, false, an
 * empty record or Vector, or null) instead of throwing.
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
import jet.server.intf.version.ReportVersionTable;
import jet.server.log.ServiceLogger;

/**
 * Maps to the REPORTVERSION table. This table contains records of report snapshots.
 */
public class ReportVersionTableImpl extends TableImpl implements Table, ReportVersionTable {

	/**
	 * CURRENT_TABLE is the table this class defines. Rows of OLD_TABLE are copied into it at
	 * construction, and OLD_TABLE is then dropped.
	 */
	private static String CURRENT_TABLE = "REPORTVERSION_2";
	private static String OLD_TABLE = "REPORTVERSION_1";

    /**
     * The order of these names must match the order of the append calls in the constructor,
     * because FieldValue arrays from fields().values() are read by index (fv[7] is the report
     * file, fv[8] the id).
     */
    private static final String[] FIELD_NAMES =

        new String[]{
            "versionNumber", 
            "versionName", 
            "resourceID", 
            "creator", 
            "createTime", 
            "modifier", 
            "modifiedTime",
            "reportFile",
            "id"
        };

    /**
     * Factory for creating new report version table instances
     * @param db the data base hosting the report version table
     * @param uti the table for keeping update details of the data base
     * @return the new report version table instance
     */
    public static ReportVersionTableImpl newInstance(Database db, UpdateDetailsTable uti) {
        try {
            return new ReportVersionTableImpl(db,uti);
        }
        catch (Exception e) {
        	ServiceLogger.logError(1640001, CURRENT_TABLE, 1);
        	ServiceLogger.logError(e, 1);
        }
        // Reached only when the constructor threw, so callers must check for null rather than
        // catch an exception.
        return null;
    } // End newInstance(Database db)


    /**
     * Columns are appended first, then the table is created and registered, and only then migrated
     * and given an id seed. Each step relies on the one before it.
     */
    private ReportVersionTableImpl(Database db, UpdateDetailsTable uti) throws java.lang.InstantiationException, java.sql.SQLException {

        super(db, CURRENT_TABLE);

        super.append(new FieldImpl(this.getName(), FIELD_NAMES[0], JDBCType.INTEGER,     0, 1, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[1], JDBCType.VARCHAR,   128, 0, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[2], JDBCType.INTEGER,     0, 5, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[3], JDBCType.VARCHAR,   128, 0, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[4], JDBCType.BIGINT,   0, 1, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[5], JDBCType.VARCHAR,   128, 0, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[6], JDBCType.BIGINT,   0, 1, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[7], JDBCType.VARCHAR,   128, 1, 0));
        super.append(new FieldImpl(this.getName(), FIELD_NAMES[8], JDBCType.BIGINT,   0, 7, 0));

        // The table is created only when the database does not already list it, so rows from
        // earlier runs are kept.
        if (! db.tables().contains(super.getName())) {

            adapter.createTable(this);
        }

        ((DatabaseImpl)db).append(this);
        
        // Any SQLException here is logged only, so construction still succeeds. Because copy,
        // marking, drop and id seeding share this try, an exception from copyRecords skips
        // marking, dropping and seeding.
        try {
        	boolean oldTableExists = db.tables().contains(OLD_TABLE);
        	boolean isUpdating = uti.isUpdating(OLD_TABLE);
        	if (oldTableExists) {
        		Table oldRepVerTable = db.tables(OLD_TABLE);
        		// Rows are copied only when uti does not already report OLD_TABLE as updated, so
        		// an old table whose drop failed on an earlier start is not copied twice.
        		if (!isUpdating) {
        			copyRecords(oldRepVerTable);
        			uti.setUpdateDetails(OLD_TABLE, true);
        		}
        		try {
					// The old table is dropped whether or not a copy happened. A failed drop is
					// logged, and the table is still removed from the database's list on the next
					// line.
					adapter.dropTable(oldRepVerTable);
				} catch (SQLException e) {
					ServiceLogger.logError(3640001, oldRepVerTable.getName(), 3);
					ServiceLogger.logError(e, 3);
				}
				((DatabaseImpl)db).remove(oldRepVerTable);
        	}
        	
        	// maxId yields -1 when there is no maximum or the query fails, so the counter is then
        	// seeded with 0. With largest id 41, the next id handed out starts at 42.
        	int maxId = this.maxId();
        	adapter.setID(this, fields(FIELD_NAMES[8]), maxId + 1);
        }
        catch (SQLException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Returns the new version number, or -1 when the insert fails. Synchronization keeps the read
     * of the largest version and the insert together for calls on this instance. For a resource
     * that already has versions 1, 2 and 5, the new row gets 6.
     */
    public synchronized int addRecord(String verName,
                                      int recourceID, String creator, long createdTime,
                                      String modifier, long modifiedTime, String reportFile) {

        FieldValue[] fv = super.fields().values();
        int versionNumber = this.nextVersionNumber(recourceID);
        fv[0].setValue(new Integer(versionNumber));
        fv[1].setValue(verName);
        fv[2].setValue(new Integer(recourceID));
        fv[3].setValue(creator);
        fv[4].setValue(new Long(createdTime));
        fv[5].setValue(modifier);
        fv[6].setValue(new Long(modifiedTime));

        // fieldValue reportFile
        fv[7].setValue(stripHistDir(reportFile, getHistDir()));
        // nextId falls back to 1 when the adapter cannot supply an id.
        fv[8].setValue(new Integer(nextId()));
        try {
            super.insert(fv);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return -1;
        }
        return versionNumber;
    }


    /**
     * Only the first matching row is read, and the id column is ignored. When no row matches or
     * the query fails, a new unfilled record is returned rather than null. The report file comes
     * back in its stored, relative form.
     */
    public synchronized Object getRecord(int versionID, int resourceID) {

        ReportVersionRecord rvr = new ReportVersionRecord();
        String c1 = super.fields(0).getName() + " = " + versionID;
        String c2 = super.fields(2).getName() + " = " + resourceID;
        String whereClause = "WHERE " + c1 + " AND " + c2;

        Recordset rs = null;
        try {
            rs = super.query(super.fields().toArray(), whereClause, true);
            if (rs.next()) {

                rvr.setVersionID(rs.getInt(FIELD_NAMES[0]));
                rvr.setVersionName(rs.getString(FIELD_NAMES[1]));
                rvr.setResourceID(rs.getInt(FIELD_NAMES[2]));
                rvr.setCreator(rs.getString(FIELD_NAMES[3]));
                rvr.setCreatedTime(rs.getLong(FIELD_NAMES[4])); 
                rvr.setModifier(rs.getString(FIELD_NAMES[5])); 
                rvr.setModifiedTime(rs.getLong(FIELD_NAMES[6])); 
                rvr.setReportFile(rs.getString(FIELD_NAMES[7]));
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        finally {
            // Close errors are logged and do not change the returned record.
            try {
            	if (rs != null){
            		rs.close();            		
            		rs = null;
            	}
            }
            catch (Exception e)
				{
            	ServiceLogger.logError(e);
				}
        }
        return rvr;
    } // End getRecord()

    /**
     * Returns true only when at least one row was deleted. No match and an SQL failure both give
     * false.
     */
    public synchronized boolean delRecord(int verID, int resourceID) {

        int result = -1;
        String c1 = super.fields(0).getName() + " = " + verID;
        String c2 = super.fields(2).getName() + " = " + resourceID;
        String whereClause = "WHERE " + c1 + " AND " + c2;

        try {
            result = super.delete(whereClause);
            return result > 0;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Deletes every version of the resource. A resource with no versions also gives false.
     */
    public synchronized boolean delRecords(int resourceID) {

        int result = -1;
        String c2 = super.fields(2).getName() + " = " + resourceID;
        String whereClause = "WHERE " + c2 ;

        try {
            result = super.delete(whereClause);
            return result > 0;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The WHERE clause has no ORDER BY, so records arrive in whatever order the query returns
     * them. If reading fails partway, the records read so far are still returned.
     */
    public synchronized Vector getAllRecords(int resourceID) {

        Vector vct = new Vector();

        String c2 = super.fields(2).getName() + " = " + resourceID;
        String whereClause = "WHERE " + c2;
        Recordset rs = null;
        try {
            rs = super.query(super.fields().toArray(), whereClause, true);

            while (rs.next()) {
                ReportVersionRecord reportVersionRecord = new ReportVersionRecord();
                reportVersionRecord.setVersionID(rs.getInt(FIELD_NAMES[0]));
                reportVersionRecord.setVersionName(rs.getString(FIELD_NAMES[1]));
                reportVersionRecord.setResourceID(rs.getInt(FIELD_NAMES[2]));
                reportVersionRecord.setCreator(rs.getString(FIELD_NAMES[3]));
                reportVersionRecord.setCreatedTime(rs.getLong(FIELD_NAMES[4])); 
                reportVersionRecord.setModifier(rs.getString(FIELD_NAMES[5])); 
                reportVersionRecord.setModifiedTime(rs.getLong(FIELD_NAMES[6])); 
                reportVersionRecord.setReportFile(rs.getString(FIELD_NAMES[7]));

                vct.addElement(reportVersionRecord);
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        finally{
            try {
            	if (rs != null){
            		rs.close();            		
            		rs = null;
            	}
            }
            catch (Exception e)
				{
            	ServiceLogger.logError(e);
				}
        }
        return vct;
    } // End getAllRecords()

    /**
     * Each old row's own field array is inserted after its report file is made relative, so
     * OLD_TABLE must have the same column layout as this table. Exceptions go to the constructor's
     * migration block.
     */
    private void copyRecords(Table oldtable) throws SQLException {
    	Recordset rs = oldtable.query(oldtable.fields().toArray(), null, false);
    	while(rs.next()) {
    		String reportFile = rs.fields(FIELD_NAMES[7]).getString();
    		rs.fields(FIELD_NAMES[7]).setValue(stripHistDir(reportFile, getHistDir()));
    		super.insert(rs.fields());
    	}
    	rs.close();
    }
    
    /**
     * updates the data base record for the specified report version record
     * @param rec the object representing the report version record to be updated
     * @return true if the record has been successfully updated; otherwise false
     */
    public synchronized boolean updateRecord(Object rec) {

        // An argument that is not a ReportVersionRecord fails this cast with ClassCastException.
        ReportVersionRecord rvr = (ReportVersionRecord) rec;

        String c1 = super.fields(0).getName() + " = " + rvr.getVersionID();
        String c2 = super.fields(2).getName() + " = " + rvr.getResourceID();
        String whereClause = " WHERE " + c1 + " AND " + c2;

        FieldValue[] crvfv = super.fields().values();
        // All values except the last are copied, so the id column, which is appended last, is left
        // out of the SET list and keeps its value.
        FieldValue[] upvfv = new FieldValue[crvfv.length - 1];
        for (int i = 0; i < crvfv.length - 1; i++) {
            upvfv[i] = crvfv[i];
        }

        // Version and resource are written back with the same values used in the WHERE clause, so
        // the row keeps its key.
        upvfv[0].setValue(new Integer(rvr.getVersionID()));
        upvfv[1].setValue(rvr.getVersionName());
        upvfv[2].setValue(new Integer(rvr.getResourceID()));
        upvfv[3].setValue(rvr.getCreator());
        upvfv[4].setValue(new Long(rvr.getCreatedTime()));
        upvfv[5].setValue(rvr.getModifier());
        upvfv[6].setValue(new Long(rvr.getModifiedTime()));

        upvfv[7].setValue(stripHistDir(rvr.getReportFile(), getHistDir()));
        try {
            // True only when at least one row changed. No match gives false just as an SQL failure
            // does.
            return super.update(upvfv, whereClause) > 0;
        } catch (SQLException se) {
            ServiceLogger.logError(se);
            return false;
        }
    } // End updateRecord()

    /**
     * Looks up the highest version number of the resource and loads that row through getRecord.
     * With versions 2, 3 and 7 it returns version 7. It returns null when no maximum is found,
     * which covers no versions as well as a failed query.
     */
    public synchronized Object getLatestVerRec(int resourceID) {

        Number val = null;
        String c2 = super.fields(2).getName() + " = " + resourceID;
        String whereClause = "WHERE " + c2;

        try {
            val = super.queryMaxValue(FIELD_NAMES[0], whereClause, true);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        return (val != null) ? getRecord(val.intValue(), resourceID) : null;
    }

    /**
     * Same as getLatestVerRec but with the smallest version number. With versions 2, 3 and 7 it
     * returns version 2.
     */
    public synchronized Object getEarliestVerRec(int resourceID) {

        Number val = null;
        String c2 = super.fields(2).getName() + " = " + resourceID;
        String whereClause = "WHERE " + c2;

        try {
            val = super.queryMinValue(FIELD_NAMES[0], whereClause, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        return (val != null) ? getRecord(val.intValue(), resourceID) : null;
    }

    public synchronized Vector getVersionNumbers(int resourceID) {

        Vector vct = new Vector();
        String c2 = super.fields(2).getName() + " = " + resourceID;
        String whereClause = "WHERE " + c2;

        Recordset rs = null;

        try {
            // Only the version number column is selected. The result holds one Integer per row.
            rs = super.query(new Field[] { fields(FIELD_NAMES[0]) }, whereClause, true);
            while (rs.next()) {
                int verID = rs.getInt(FIELD_NAMES[0]);
                vct.addElement(new Integer(verID));
            }
        }
        catch (java.sql.SQLException e) {
            ServiceLogger.logError(e);
        }
        finally {
            try {
            	rs.close();
            	rs = null;
            }
            catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
        }
        return vct;
    } // End getVersionNumbers()

    /**
     * This counts the rows stored for the resource. For versions 1, 2 and 3 it returns 3.
     */
    public synchronized int getVersionAmount(int resourceID) {
        int amount = 0;
        String c2 = super.fields(2).getName() + " =" + resourceID;
        String whereClause = "WHERE " + c2;
        
        try {
            // A failed query leaves amount at 0, the same value as a resource with no versions.
            amount = super.queryCountValue(FIELD_NAMES[0], whereClause, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        return amount;
    }

    /**
     * Deletes the row with the smallest version number. With versions 3, 4 and 5 only version 3 is
     * removed. It returns false when no minimum is found.
     */
    public synchronized boolean delEarliestVersion(int resourceID) {

        Number val = null;
        String c2 = super.fields(2).getName() + " = " + resourceID;
        String whereClause = "WHERE " + c2;

        try {
            val = super.queryMinValue(FIELD_NAMES[0], whereClause, true);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        return (val != null) ? delRecord(val.intValue(), resourceID) : false;
    }

    /**
     * Gives the largest version number of the resource plus one. A maximum of 4 gives 5. No rows,
     * a non-positive maximum or a failed query all give 1.
     */
    private synchronized int nextVersionNumber (int resourceID) {


        Number lastval = null;
        int nextval = 1;
        String c2 = super.fields(2).getName() + " = " + resourceID;
        String whereClause = "WHERE " + c2;

        try {
            lastval = super.queryMaxValue(FIELD_NAMES[0], whereClause, true);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        if ((lastval != null) && (lastval.intValue() > 0)) {

            nextval = lastval.intValue();
            nextval++;
        }
        return nextval;
    }
    
    /**
     * Takes the largest id over the whole table, with no WHERE clause. Returns -1 when no value
     * comes back.
     */
    private synchronized int maxId () {
        Number lastval = null;
        try {
            lastval = super.queryMaxValue(FIELD_NAMES[8], null, true);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return (lastval == null) ? -1 : lastval.intValue();
    }
    
    /**
     * id for misc server tables
     * @return: the id for the newly added record, 1 if fetching the id failed.
     */
    private synchronized int nextId() {
    	int id = 1;
		try {
			id = adapter.getID(this, fields(FIELD_NAMES[8]));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return id;
    }
    /**
     * returns true, indicating that report version table has external data stored in the 
     * history directory.
     * @return TRUE, indicatng that the table has external data
     */
    public boolean hasExternalData() {
        return true;
    }
    
    /**
     * Rebuilds the absolute folder of a row's report file from the stored relative name in fv[7].
     * With separator / and stored name r1/a.rst, the separator sits at 2, so the result is the
     * History directory plus /r1. A name with no separator, or one only at position 0, is appended
     * whole. An empty name gives just the directory with a trailing separator.
     */
    public String getExternalDataPath(FieldValue[] fv) {
        
        String fileName = (String)fv[7].getValue();
        if (fileName != null && fileName.length() != 0) {
            int pos = fileName.lastIndexOf(File.separator);	// looking for a folder name
            if (pos > 0) {
            	// if a folder name is found, keep only the folder part
                fileName = fileName.substring(0, pos);
            }
        }
        
        String histDir = getHistDir();
        // A separator is added only when it is missing, so there is exactly one between the
        // directory and the name.
        if (!histDir.endsWith(File.separator))
        	histDir += File.separator;
        
        return histDir + fileName;
    }
    
    /**
     * Returns the shared History directory if one is used, otherwise either the History
     * directory defined by the system property "history_dir", or if not defined,
     * the the History directory under the JET home directory. 
     * @return the path of the History directory
     */
    private String getHistDir() {
    	// The history_dir system property wins over the home path. A shared History directory,
    	// when ServerEnv reports one, overrides both.
    	String histDir = System.getProperty("history_dir") != null ? System.getProperty("history_dir") : ServerEnv.homePath + "history";
    	if (ServerEnv.isSharedHistDir())
        	histDir = ServerEnv.getSharedHistDir();
    	return histDir;
    }
    
    /**
     * Removes the History directory name if the fileName has it as a prefix. 
     * @param fileName the file name with a prefix of the History directory
     * @param histDir the History directory
     * @return the fileName without the prifix of history directory
     */
    private String stripHistDir(String fileName, String histDir) {
    	
    	// The trailing separator makes the prefix match whole directory names only. With History
    	// directory /x/history, the path /x/history2/a does not start with /x/history/ and is
    	// returned unchanged.
    	String histDirPrefix = histDir;
    	if (!histDirPrefix.endsWith(File.separator))
    		histDirPrefix += File.separator;		//path prefix for history directory
    	if (fileName.startsWith(histDirPrefix)) 
    		// if the path prefix of the History directory exists, remove it
    		fileName = fileName.substring(histDirPrefix.length());
    	
    	return fileName;
    	
    }
}
