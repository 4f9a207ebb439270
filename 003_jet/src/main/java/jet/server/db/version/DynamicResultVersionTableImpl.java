/*
 * Stores one row per generated report result version in the DYNAMICRESULT_1 table and keeps a
 * companion detail table in step. addRecord takes the next version number for a report name from
 * an in-memory cache that is seeded from the table's largest stored number. It also takes a
 * negative temporary resource ID from a second counter and stores the result path relative to the
 * history directory. Queries build WHERE clauses on report name, version number, catalog or ID and
 * turn each row into a record through readRecord, while deletions remove detail rows before main
 * rows. Most public methods synchronize on the instance, so both counters advance one caller at a
 * time within one table object.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.log.ServiceLogger;

public class DynamicResultVersionTableImpl extends TableImpl implements Table, DynamicResultVersionTable {
    public final static String tableName = "DYNAMICRESULT_1";
    /**
     * Column names in the order the constructor appends fields, so an index into this array is
     * also the index into fields() and into the FieldValue arrays used by addRecord and
     * updateRecord.
     */
    public final static String[] colNames = { "ID", "REPORTNAME",
        "VERSIONNUMBER", "CREATOR", "CREATEDTIME", "CATALOGVERNUM",
        "CATALOGRESNUM", "REPORTVERNUM", "REPORTRESNUM", "PARAMFILE",
        "RESULTFILE", "RESULTFMTS", "LAUNCHTYPE", "TASKID", "EXPIRATIONTIME",
        "EXPIRE", "EXPIRATIONMETHOD", "REPORTAMOUNT" };
   
    /**
     * Maps a report name to the last version number handed out for it, so only the first call per
     * name after construction queries the table.
     */
    private Hashtable versionCounters = new Hashtable();
    /**
     * Last temporary resource ID handed out; -1 means no value has been taken yet and the next
     * call must seed from the table.
     */
    private int tempResourceID = -1;

    public final static int VERSION_NUMBER_COL = 2;
    public final static int PARAMETER_FILE_COL = 9;

    private DynamicResultDetailTable detailTable = null;

    /**
     * Logs and swallows any construction failure, so callers get null instead of an exception and
     * must check for it.
     */
    public static DynamicResultVersionTableImpl newInstance(Database db, UpdateDetailsTable udt) {
        try {
            return new DynamicResultVersionTableImpl(db, udt);
        } catch (Exception e) {
            ServiceLogger.logError(1640001, tableName, 1);
            ServiceLogger.logError(e, 1);
        }
        return null;
    }

    private DynamicResultVersionTableImpl(Database db, UpdateDetailsTable udt)
            throws InstantiationException, SQLException {
        // Fields are appended in colNames order before createTable runs, so the created schema
        // follows this order. The table is created only when the database does not already list
        // it, then registered with the database and given its detail table.
        super(db, tableName);
        super.append(new FieldImpl(super.getName(), colNames[0], JDBCType.INTEGER,
                0, 1, 0)); 
        super.append(new FieldImpl(super.getName(), colNames[1],
                JDBCType.VARCHAR, 128, 1, 0)); 
        super.append(new FieldImpl(super.getName(), colNames[2], JDBCType.INTEGER,
                0, 1, 0)); 
        super.append(new FieldImpl(super.getName(), colNames[3],
                JDBCType.VARCHAR, 128, 1, 0));
        super.append(new FieldImpl(super.getName(), colNames[4], JDBCType.BIGINT,
                0, 1, 0));
        super.append(new FieldImpl(super.getName(), colNames[5], JDBCType.INTEGER,
                0, 1, 0)); 
        super.append(new FieldImpl(super.getName(), colNames[6], JDBCType.INTEGER,
                0, 1, 0)); 
        super.append(new FieldImpl(super.getName(), colNames[7], JDBCType.INTEGER,
                0, 1, 0));
        super.append(new FieldImpl(super.getName(), colNames[8], JDBCType.INTEGER,
                0, 1, 0));
        super.append(new FieldImpl(super.getName(), colNames[9],
                JDBCType.VARCHAR, 128, 0, 0));
        super.append(new FieldImpl(super.getName(), colNames[10],
                JDBCType.VARCHAR, 128, 1, 0)); 
        super.append(new FieldImpl(super.getName(), colNames[11], JDBCType.BIGINT,
                0, 1, 0));
        super.append(new FieldImpl(super.getName(), colNames[12], JDBCType.INTEGER,
                0, 1, 0));
        super.append(new FieldImpl(super.getName(), colNames[13],
                JDBCType.VARCHAR, 128, 0, 0));
        super.append(new FieldImpl(super.getName(), colNames[14], JDBCType.BIGINT,
                0, 1, 0));
        super.append(new FieldImpl(super.getName(), colNames[15], JDBCType.BIT,
                0, 1, 0));
        super.append(new FieldImpl(super.getName(), colNames[16],
                JDBCType.INTEGER, 0, 0, 0)); 
        super.append(new FieldImpl(super.getName(), colNames[17],
                JDBCType.INTEGER, 0, 0, 0)); 
        if(!db.tables().contains(super.getName())){
            adapter.createTable(this);
        }
       ((DatabaseImpl)db).append(this);
       detailTable = new DynamicResultDetailTable(db, udt);
    }

    public DynamicResultDetailTable getResultDetailTable() {
        return detailTable;
    }
    
    /**
     * Returns the new version number, or -1 when no number could be obtained or the insert failed.
     * The version counter is advanced before the insert, so after a failed insert the next call
     * for the same report gets the following number.
     */
    public synchronized int addRecord(String reportName, String creator, long createdTime,
            int catalogVerNum, int catalogResNum, 
            int reportVerNum, int reportResNum, 
            String paramFile, String resultFile, long resultFmts, 
            int launchType, String taskID, long expirationTime,
            boolean expire, int expirationMethod, int reportAmount) {
        int versionNumber = -1;

        // One FieldValue per column in colNames order; each slot is filled before insert.
        FieldValue[] fv = super.fields().values();
        // resultFile may hold several ";"-separated tokens, and the first token without "=" is
        // taken as the path. For example "out/r.rst;fmt=pdf" gives "out/r.rst".
        String resultFile_1 = firstPlainToken(resultFile);
        parseOptions(resultFile);
        versionNumber = this.nextVersionNumber(reportName);
        if (versionNumber < 0) {
            return -1;
        }
        // IDs from this counter are negative, so new rows do not share the positive ID range.
        int resourceID = nextTempResourceID();
        fv[0].setValue( new Integer(resourceID) );
        fv[1].setValue(reportName);
        fv[2].setValue( new Integer(versionNumber) );
        fv[3].setValue(creator);
        fv[4].setValue( new Long(createdTime) );
        fv[5].setValue( new Integer(catalogVerNum) );
        fv[6].setValue( new Integer(catalogResNum) );
        fv[7].setValue( new Integer(reportVerNum) );
        fv[8].setValue( new Integer(reportResNum) );
        fv[9].setValue(paramFile);
        
        fv[11].setValue( new Long(resultFmts) );        
        fv[12].setValue( new Integer(launchType) );
        fv[13].setValue(taskID);
        fv[14].setValue( new Long(expirationTime) );
        fv[15].setValue( new Boolean(expire) );
        fv[16].setValue( new Integer(expirationMethod) );
        fv[17].setValue( new Integer(reportAmount) );

        int result = -1;
        try {
        	// The stored path is made relative to the history directory when it lies inside it;
        	// getExternalDataPath later joins it back onto that directory.
        	fv[10].setValue(stripHistDir(resultFile_1, getHistDir()));         
        	super.insert(fv);
            result = versionNumber;
        } catch (SQLException e) {
             ServiceLogger.logError(e);
        }

        return result;
    }  

    /**
     * When no row matches, the result is a new empty record rather than null, unlike
     * getRecordByID. Only the first matching row is read.
     */
    public synchronized ResultVersionRecord getRecord(String reportName,  int versionNumber) {
        ResultVersionRecord rec = new ResultVersionRecord();        
        String whereClause = "WHERE " + super.fields(VERSION_NUMBER_COL).getName() + " = " + versionNumber + " AND " 
                                + super.fields(1).getName() + " = " + adapter.formatValue(reportName);

        Recordset rs = null;
        try {
            rs = super.query(super.fields().toArray(), whereClause, true);

            while (rs.next()) {
                rec = readRecord(rs);
                break;
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                rs = null;
            } catch (Exception e) {
                 ServiceLogger.logError(e);
            }
        }
        return rec;
    }

    /**
     * A negative versionNumber leaves the version filter out, so every version of the report is
     * deleted; deleteRecords relies on this. Detail rows are removed first, and the result is true
     * only if at least one main row was deleted.
     */
    public synchronized boolean deleteRecord(String reportName,  int versionNumber) {
    	// delete data in main version table
        String whereClause = "WHERE " + super.fields(1).getName() + " = "
                + adapter.formatValue(reportName);
        if (versionNumber >= 0) {
            whereClause = whereClause + " AND " + super.fields(VERSION_NUMBER_COL).getName() + " = "
                    + versionNumber;
        }

        try {
       	    detailTable.delRecord(reportName, versionNumber);
        	return super.delete(whereClause) > 0;
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    public synchronized boolean deleteRecords(String reportName) {
        return deleteRecord(reportName, -1);
    }

    /**
     * Returns every version row of the report in query order, or an empty Vector when none match
     * or the query fails.
     */
    public synchronized Vector getAllRecords(String reportName) {
        Vector vt = new Vector();
        String whereClause = "WHERE " + super.fields(1).getName() + " = "
                + adapter.formatValue(reportName);

        Recordset rs = null;
        try {
            rs = super.query(super.fields().toArray(), whereClause, true);

            while (rs.next()) {
                ResultVersionRecord rec = new ResultVersionRecord();
                rec = readRecord(rs);
                vt.addElement(rec);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return vt;
    } 
    
    /**
     * With a cached value the result is cached+1 and no query runs. Without one, the largest
     * VERSIONNUMBER for the report is queried: for example a maximum of 4 gives 5 and caches it,
     * so the following call returns 6 without a query. Deleting rows never touches the cache, so
     * numbers already handed out are not issued again by this instance.
     */
    private synchronized int nextVersionNumber(String a_reportName) {
        
        int iVersionNumber = 1;

        Integer current = (Integer)versionCounters.get(a_reportName);
        if (current != null) {

            int i = current.intValue();
            iVersionNumber = i + 1;

            versionCounters.remove(a_reportName);
            versionCounters.put(a_reportName, new Integer(iVersionNumber));
            return iVersionNumber;
        } else {
            Number num = null;
            String whereClause = "WHERE " + super.fields(1).getName() + " = "
                + adapter.formatValue(a_reportName);
            try {
                // If this query fails, -1 is returned and nothing is cached, so the next call
                // queries again.
                num = super.queryMaxValue(colNames[2], whereClause, true);
            } catch (SQLException e) {
                ServiceLogger.logError(e);
                return -1;
            }
           
            // No rows, or a non-positive maximum, starts numbering at 1.
            if (num == null || num.intValue() <= 0) {
                iVersionNumber = 1;
            } else {
                iVersionNumber = num.intValue() + 1;
            }

            versionCounters.put(a_reportName, new Integer(iVersionNumber));
            return iVersionNumber;
        }       
    }

    /**
     * The row is located by the record's version ID and version name, the name standing for
     * REPORTNAME as readRecord fills it. All eighteen columns, including ID, are then overwritten.
     * Returns true when at least one row changed.
     */
    public synchronized boolean updateRecord(Object a_newRecord) {
        ResultVersionRecord rec = (ResultVersionRecord)a_newRecord;
        String whereClause = "WHERE " + super.fields(VERSION_NUMBER_COL).getName() + " = " + rec.getVersionID() + " AND " 
                                + super.fields(1).getName() + " = " + adapter.formatValue(rec.getVersionName());

        FieldValue[] fv = super.fields().values();
        fv[0].setValue( new Integer(rec.getResourceID()) );
        fv[1].setValue(rec.getVersionName());
        fv[2].setValue( new Integer(rec.getVersionID()) );
        fv[3].setValue(rec.getCreator());
        fv[4].setValue( new Long(rec.getCreatedTime()) );
        fv[5].setValue( new Integer(rec.getCatalogVerNum()) );
        fv[6].setValue( new Integer(rec.getCatalogResNum()) );
        fv[7].setValue( new Integer(rec.getReportVerNum() ));
        fv[8].setValue( new Integer(rec.getReportResNum() ));
        fv[9].setValue(rec.getParamFile());
        fv[10].setValue(rec.getResultFile());
        fv[11].setValue( new Long(rec.getResultFmts ()) );
        fv[12].setValue( new Integer(rec.getLaunchType()) );
        fv[13].setValue(rec.getTaskID());
        fv[14].setValue( new Long(rec.getExpirationTime()) );
        fv[15].setValue( new Boolean(rec.getExpire()) );
        fv[16].setValue( new Integer(rec.getExpireationMethod ()) );
        fv[17].setValue( new Integer(rec.getReportAmount ()) );

        try {
            return super.update(fv, whereClause) > 0;
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }
   
    /**
     * Trims the stored versions of a report down to maxAmount by removing the lowest version
     * numbers. For example, with 5 versions and maxAmount 3, two deletions run.
     */
    public synchronized boolean adjustRecordsAmount(String  reportName, int maxAmount) {
        int amount = getVersionAmount(reportName);
        
        // The earliest versions are deleted until amount no longer exceeds maxAmount.
        while (amount > maxAmount) {           
            // Stopping when a deletion fails prevents an endless loop in which the count never
            // drops.
            if (!delEarliestVersion(reportName)) {
                break;
            }
            amount = getVersionAmount(reportName);
        }
        return false;
     }

    /**
     * Counts the report's rows by VERSIONNUMBER; a failed query is logged and reported as 0.
     */
    public synchronized int getVersionAmount(String  reportName) {
        int amount = 0;

        String whereClause = "WHERE " + super.fields(1).getName() + " ="
                    + adapter.formatValue(reportName);
        try {
            amount = super.queryCountValue(colNames[2],whereClause, true );
        } catch ( SQLException e) {
            ServiceLogger.logError(e);
        }

        return amount;
    }

    /**
     * Looks up the smallest version number for the report and reads that row through getRecord.
     * Returns null only when no minimum is found.
     */
    public synchronized ResultVersionRecord getEarliestVerRec(String reportName) {
        Number num = null;
        String whereClause = "WHERE " + super.fields(1).getName() + " = "
                + adapter.formatValue(reportName);
        try {
            num = super.queryMinValue(colNames[2], whereClause, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        if (num != null) {
            return getRecord(reportName, num.intValue());
        }else
       	    return null;
        
    }

    /**
     * Removes the version with the smallest number, together with its detail rows. Returns false
     * when the report has no versions or the minimum could not be queried.
     */
    public synchronized boolean delEarliestVersion(String  reportName) {
        Number num = null;
        String whereClause = "WHERE " + super.fields(1).getName() + " = "
                + adapter.formatValue(reportName);
        try {
            num = super.queryMinValue(colNames[2], whereClause, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        if (num != null) {
        	detailTable.delRecord(reportName, num.intValue());
            return deleteRecord(reportName, num.intValue());
        }
        return false;
    }

    /**
     * Selects rows whose CATALOGRESNUM equals the given catalog resource number.
     */
    public synchronized Vector getRecordsByCatalog(int catalogResNum) {
        Vector vt = new Vector();
        String whereClause = "WHERE " + super.fields(6).getName() + " = "
                + catalogResNum;

        Recordset rs = null;
        try {
            rs = super.query(super.fields().toArray(), whereClause, true);

            while (rs.next()) {
                ResultVersionRecord rec = new ResultVersionRecord();
                rec = readRecord(rs);
                vt.addElement(rec);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return vt;
    }

     /**
      * Returns null when no row has this ID.
      */
     public synchronized ResultVersionRecord getRecordByID(int resourceID) {
         ResultVersionRecord rec = null;
         String whereClause = "WHERE " + super.fields(0).getName() + " = "
                 + resourceID;

         Recordset rs = null;
         try {
             rs = super.query(super.fields().toArray(),
                     whereClause, true);
             while (rs.next()) {
                 rec = readRecord(rs);                
                 break;
             }
         } catch (SQLException e) {
             ServiceLogger.logError(e);
         } finally {
             try {
                 if (rs != null)
                     rs.close();
                 rs = null;
             } catch (Exception e) {
                 ServiceLogger.logError(e);
             }
         }

         return rec;
    }
     
    /**
     * Returns the ID column of the matching row, or -1 when none matches or the query fails. This
     * method does not synchronize on the instance.
     */
    public int getVersionRecordId(String rptName, int versionNumber) {
        int rptId = -1;
        String whereClause = "WHERE " + super.fields(VERSION_NUMBER_COL).getName()
                             + " = " + versionNumber
                             + " AND "
                             + super.fields(1).getName()
                             + " = " + adapter.formatValue(rptName);

        Recordset rs = null;
        try {
            rs = super.query(super.fields().toArray(), whereClause, true);

            if (rs.next()) {
                rptId = rs.getInt(colNames[0]);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return rptId;
    }
	
	   /**
	    * Each call after the first returns one less than the previous value. The first call seeds
	    * from the smallest ID in the whole table, using an empty WHERE clause: a minimum of -7
	    * gives -8, and later calls give -9, -10 and so on.
	    */
	   private synchronized int nextTempResourceID() {
	        Number num = null;
	        int resourceID = 0;
	        
	        if (this.tempResourceID != -1) {
	            this.tempResourceID = this.tempResourceID - 1;	            
	     	} else {
	     		try {
	                num = super.queryMinValue(colNames[0], "", true);
	            } catch (SQLException e) {
	                ServiceLogger.logError(e);
	            }
	            // If num is -1, 0 or positive, -2 is used, so the else branch only gives negative values.
	            if (num == null || num.intValue() >= -1 || num.intValue() <= Integer.MIN_VALUE) {
	                // Make sure that tempResourceID can be set to an available value
	                // (tempResourceID != 0, tempResourceID != -1, tempResourceID > Integer.MIN_VALUE)
	                this.tempResourceID = -2;
	            } else {
	                this.tempResourceID = num.intValue() - 1;
	            }
	        }
	        
	        resourceID = this.tempResourceID;	
	        return resourceID;
	    }
   
    /**
     * REPORTNAME fills both the report name and the version name of the record, and VERSIONNUMBER
     * becomes the version ID. Columns are read by name, so the order of these reads does not
     * depend on the select list.
     */
    private synchronized ResultVersionRecord readRecord(Recordset rs) throws SQLException{
        ResultVersionRecord rec = new ResultVersionRecord();

        String reportName = rs.getString(colNames[1]);
        int versionNumber =  rs.getInt(colNames[2]);

        rec.setResourceID(rs.getInt(colNames[0]));
        rec.setReportName(reportName);
        rec.setVersionName(rs.getString(colNames[1]));
        rec.setVersionID( versionNumber );
        rec.setCreator(rs.getString(colNames[3]));
        rec.setCreatedTime( rs.getLong(colNames[4]) );
        rec.setCatalogVerNum( rs.getInt(colNames[5]) );
        rec.setCatalogResNum( rs.getInt(colNames[6]) );
        rec.setReprotVerNum(  rs.getInt(colNames[7]) );
        rec.setReportResNum( rs.getInt(colNames[8]) );
        rec.setParamFile(rs.getString(colNames[9]));
        rec.setResultFiles(rs.getString(colNames[10]));
        rec.setResultFmts ( rs.getLong(colNames[11]) );
        rec.setLaunchType ( rs.getInt(colNames[12]) );
        rec.setTaskID(rs.getString(colNames[13]));
        rec.setExpirationTime ( rs.getLong(colNames[14]) );
        rec.setExpire ( rs.getBoolean(colNames[15]) );
        rec.setExpireationMethod( rs.getInt(colNames[16]) );
        rec.setReportAmount( rs.getInt(colNames[17]) );
        return rec;
    }

    /**
     * Selects rows whose EXPIRATIONTIME, compared as epoch milliseconds, is earlier than the
     * current time at the call.
     */
    public synchronized Vector getExpiredVersions() {
    	Vector vt = new Vector();
        StringBuffer sb = new StringBuffer();
        sb.append("WHERE ")
        .append(super.fields(14).getName())
        .append("<")
        .append( System.currentTimeMillis() );

        Recordset rs = null;
   	    try{
		    rs = super.query(super.fields().toArray(), sb.toString(), true);
			
			while( rs.next() )
			{
    			ResultVersionRecord vr = new ResultVersionRecord();
    			vr = readRecord(rs);				
    			vt.addElement(vr);
			}
		}catch (SQLException e) {
		    ServiceLogger.logError( e );
		}finally{
			try{
				if( rs != null )
				 rs.close();
				rs = null;
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		
		return vt;   
    }
   
    /* (non-Javadoc)
     * @see jet.server.db.core.TableImpl#hasExternalData()
     */
    public boolean hasExternalData() {
        // Reports that rows point to files outside the database, whose location
        // getExternalDataPath supplies.
        return true;
    }

    /* (non-Javadoc)
     * @see jet.server.db.core.TableImpl#getExternalDataPath(jet.server.api.db.FieldValue[])
     */
    public String getExternalDataPath(FieldValue[] fv) {
        // Takes the stored relative path and keeps its directory part, then joins it onto the
        // history directory. For example, with the history directory "/h" and "a/b.rst", the
        // result is "/h/a". A path whose only separator is at index 0, or that has none, is kept
        // whole.
        String relPath = (String)fv[10].getValue();
        if( relPath != null && relPath.length() != 0 ) {
            // Get the directory part
            int lastSlash = relPath.lastIndexOf(File.separator);
            if( lastSlash > 0 ){
                relPath = relPath.substring(0, lastSlash );
            }
        }
        
        String path = getHistDir();
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        
        return path + relPath;
    }
    
	/**
	 * A shared history directory, when configured, takes precedence. Otherwise the system property
	 * history_dir is used, falling back to the "history" folder under the server home path.
	 */
	private String getHistDir() {
    	String histDir = (System.getProperty("history_dir") != null)? System.getProperty("history_dir") : (ServerEnv.homePath + "history" );
        return (ServerEnv.isSharedHistDir() ) ? ServerEnv.getSharedHistDir() : histDir;
	}
	
	/**
	 * The prefix is compared with a trailing separator added, so "/h" strips "/h/a/b.rst" down to
	 * "a/b.rst" but leaves "/hx/b.rst" unchanged. Paths outside the directory are returned as
	 * given.
	 */
	private String stripHistDir(String abs_poa, String histDir) {
		String histDir1 = histDir;
		if( !histDir1.endsWith(File.separator) ) histDir1 += File.separator;
	    if( abs_poa.startsWith(histDir1) ) return abs_poa.substring(histDir1.length());
	    return abs_poa;   	
	}	
    
    /**
     * Returns an empty string when every token contains "=" or the input has no tokens.
     */
    private String firstPlainToken( String history_path ) {
        StringTokenizer st = new StringTokenizer(history_path, ";");
        while( st.hasMoreElements() ) {
            String token = (String)st.nextElement();
            if( token.indexOf("=") < 0 ) return token;
        }            
        return "";
    }
    
    /**
     * Collects the "key=value" tokens of the ";"-separated string, splitting at the first "=".
     * Tokens that start with "=" or contain none are skipped, so "a;x=1;=2" yields only x=1.
     */
    private Properties parseOptions(String history_path ) {
        Properties p = new Properties();
        StringTokenizer st = new StringTokenizer(history_path, ";");
        
        while( st.hasMoreElements() ) {
            String token = (String)st.nextElement();
            int idx = token.indexOf( "=" );
            if( idx > 0 ) {
                p.put( token.substring(0, idx), token.substring(idx+1) );
            }
        }
        return p;
    }
}
