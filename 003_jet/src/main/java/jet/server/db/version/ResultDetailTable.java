/*
 * Stores one row per result of a report version in RESULT_2, keyed by resource id and version
 * number. The constructor defines eight columns, creates the table when it is absent, registers
 * it, and then migrates RESULT_1. The index fields tie each column name to its position in the
 * FieldValue arrays used for inserts and reads. The record methods are synchronized and build
 * WHERE clauses from those columns. Most of them log SQL errors and return a fallback, but
 * addRecord throws.
 */
package jet.server.db.version;

import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class ResultDetailTable extends TableImpl 
								implements Table {
	/**
	 * These indexes must match the order of the append calls in the constructor, because
	 * fields().values() and fields(int) are addressed by them.
	 */
	private int resourceIdIndex = 0;
	private int versionIdIndex = 1;
	private int reportIndex = 2;
	private int reportDisplayNameIndex = 3;
	private int resultIndex = 4;
	private int viewedFormatsIndex = 5;
	private int plsResultFormatsIndex = 6;
	private int secConstraintFormatsIndex = 7;

	private String [] columnNames = {"resourceid",
									"versionnumber",
									"report",
									"reportdisplayname",
									"result",
									"viewedformats",
									"plsresultfmts",
									"secconstraintfmts"};
	
	public ResultDetailTable (Database db, UpdateDetailsTable uti)
			throws java.lang.InstantiationException, java.sql.SQLException {

		super(db, "RESULT_2");

		super.append(new FieldImpl(this.getName(), columnNames[resourceIdIndex], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), columnNames[versionIdIndex], JDBCType.BIGINT, 0, 1, 0));  

		super.append(new FieldImpl(this.getName(), columnNames[reportIndex], JDBCType.VARCHAR,   128,
                            1,
                            0));

		super.append(new FieldImpl(this.getName(), columnNames[reportDisplayNameIndex], JDBCType.VARCHAR, 128, 0, 0));

		super.append(new FieldImpl(this.getName(), columnNames[resultIndex], JDBCType.VARCHAR,   128,
                        		1,
                        		0));

		super.append(new FieldImpl(this.getName(), columnNames[viewedFormatsIndex], JDBCType.BIGINT,  0,
                                0,
                                0));
		
		super.append(new FieldImpl(this.getName(), columnNames[plsResultFormatsIndex], JDBCType.BIGINT,  0,
                0,
                0));
		
		super.append(new FieldImpl(this.getName(), columnNames[secConstraintFormatsIndex], JDBCType.BIGINT,  0,
                0,
                0));

		// The table is created only when the database does not already list it, so existing result
		// rows are kept.
		if (! db.tables().contains(super.getName())) {
			adapter.createTable(this);
		}

		((DatabaseImpl)db).append(this);
		
		// Runs after registration. Its SQLException is not caught here, so a failed copy makes the
		// constructor throw.
		migrateOldTable(db, uti, "RESULT_1");
		
	}
	
	/**
	 * Rows are copied and the old table emptied and marked only when uti does not already report
	 * it as updated. The old table is then removed from the database's list and dropped, and a
	 * failed drop is only logged. A copy failure propagates before any of these steps.
	 */
	private void migrateOldTable(Database db, UpdateDetailsTable uti, String oldTableName) throws SQLException {
		boolean isUpdating = uti.isUpdating(oldTableName);
		if (db.tables().contains(oldTableName)) {
			Table oldTable = db.tables(oldTableName);
			if (!isUpdating) {
				copyRows(oldTable);
				oldTable.delete("");
				uti.setUpdateDetails(oldTableName, true);
			}
			((DatabaseImpl)db).remove(oldTable);

			try {
				adapter.dropTable(oldTable);
			} catch (SQLException e) {
				ServiceLogger.logError(3640001, oldTableName, 3);
				ServiceLogger.logError(e, 3);
			}
		}
	}
	
	/**
	 * Reads every row of the old table and inserts each row's field array unchanged.
	 */
	private void copyRows(Table oldTable) throws SQLException {
		Recordset rs = null;
		try {
			rs = oldTable.query(oldTable.fields().toArray(), null, false);
			while (rs.next()) {
				// Rows are inserted by position, so RESULT_1 must have the same column order as
				// this table. Errors are logged and thrown, so the caller does not mark the
				// migration as done.
				super.insert(rs.fields());
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			throw e;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * A new row always starts with viewedformats set to 0, and updateViewedFormats changes it
	 * later. An insert failure is rethrown with the report name in its message, so the method
	 * never returns false.
	 */
	public synchronized boolean addRecord(
	        int resId, int verID, String report, String reportDispName, 
            String result, long plsResultFormats, long secConstraintFormats) throws SQLException {

		FieldValue[] fv = super.fields().values();

		fv[resourceIdIndex].setValue(new Integer(resId));
		fv[versionIdIndex].setValue(new Integer(verID));
		fv[reportIndex].setValue(report);
		fv[reportDisplayNameIndex].setValue(reportDispName);
		fv[resultIndex].setValue(result);
		fv[viewedFormatsIndex].setValue(new Long(0));
		fv[plsResultFormatsIndex].setValue(new Long(plsResultFormats));
		fv[secConstraintFormatsIndex].setValue(new Long(secConstraintFormats));
		try {
			super.insert(fv);
			return true;
		}
		catch (SQLException e) {
			throw new SQLException("Save result for sheet" + report + "error: " + e.getMessage());
		}
	} // End addRecord()

	/**
	 * Returns the result records of the given resource and version.
	 */
    public synchronized Vector getResultFiles(int resId, int ver) {
        // Resource and version in each record come from the arguments, not from the row. No rows
        // or a failed query give an empty Vector.
        Vector retFiles = new Vector();
        String whereClause = "WHERE " + super.fields(resourceIdIndex).getName() + " = " + resId  
            + " AND " + super.fields(versionIdIndex).getName() + " = " + ver;
        Recordset rs = null;
        try {
            rs = super.query(fields().toArray(), whereClause, true);                        
            while (rs.next()) {
                ResultDetailRecord resultFile = new ResultDetailRecord(resId, 
                        ver, rs.getString(columnNames[reportIndex]), 
                        rs.getString(columnNames[reportDisplayNameIndex]),
                        rs.getString(columnNames[resultIndex]),
                        rs.getLong(columnNames[viewedFormatsIndex]),
                        rs.getLong(columnNames[plsResultFormatsIndex]),
                        rs.getLong(columnNames[secConstraintFormatsIndex]));
                
                retFiles.add(resultFile);                
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        finally {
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
        
        return retFiles;
    }

    /**
     * updating a field of a specific result record.
     */
    public synchronized boolean updateViewedFormats(int resourceId, int ver, String resultFile, long viewedFormats) {        

        FieldValue[] upvfv = new FieldValue[1];
        upvfv[0] = super.fields(viewedFormatsIndex).createFieldValue();       
        upvfv[0].setValue(new Long(viewedFormats));

        StringBuffer buf = new StringBuffer();
        buf.append("WHERE ").append(super.fields(resourceIdIndex).getName()).append("=").append(resourceId);
        buf.append(" AND ").append(super.fields(versionIdIndex).getName()).append("=").append(ver);
        buf.append(" AND ").append(super.fields(reportIndex).getName()).append("=").append(adapter.formatValue(resultFile));
        
        try {
            super.update(upvfv, buf.toString());
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
        return true;
    }
    
    public synchronized boolean delRecord(int verID, int resourceID) {

    	//If verID < 0, delete all records under the resourceId
    	
        int result = -1;
        String c2 = super.fields(resourceIdIndex).getName() + " = " + resourceID;
        String whereClause = "WHERE " + c2;

        // delRecord(-1, 5) deletes with WHERE resourceid = 5, while delRecord(2, 5) adds AND
        // versionnumber = 2. True is returned only when at least one row was deleted.
        if (verID >= 0) {
        	String c1 = super.fields(versionIdIndex).getName() + " = " + verID;
        	whereClause += " AND " + c1;
        } 
       
        try {
            result = super.delete(whereClause);
            return result > 0;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }
}
