/*
 * Keeps the result details of each report in a saved report set version in table DRESULT_2,
 * selected by report set name, version number and report. The constructor defines eight columns,
 * creates the table if absent, registers it, and then moves rows from DRESULT_1 before dropping
 * that table. addRecord writes a row with viewed formats at zero, updateViewedFormats later
 * changes only that column, getResultFiles reads a version's rows back as
 * DynamicResultDetailRecord objects, and delRecord removes one version or all. String keys pass
 * through adapter.formatValue before going into WHERE clauses.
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

/**
 * the concrete handler of database table <code>DRESULT_2</code>.
 */
public class DynamicResultDetailTable extends TableImpl implements Table {
	/**
	 * Position of each column in the field list and in columnNames; these must match the append
	 * order in the constructor because values() and fields(i) are indexed by position.
	 */
	private int reportSetCol = 0;
	private int versionNumberCol = 1;
	private int reportCol = 2;
	private int displayNameCol = 3;
	private int resultCol = 4;
	private int viewedFormatsCol = 5;
	private int plsFormatsCol = 6;
	private int secFormatsCol = 7;
	private String columnNames[] = {
		"reportset", //$NON-NLS-1$
		"versionnumber", //$NON-NLS-1$
		"report", //$NON-NLS-1$
		"reportdisplayname", //$NON-NLS-1$
		"result", //$NON-NLS-1$
		"viewedformats", //$NON-NLS-1$
		"plsresultfmts", //$NON-NLS-1$
		"secconstraintfmts" //$NON-NLS-1$
	};
	
	/**
	 * The DynamicResultDetailed constructor method.
	 * 
	 * @param database
	 *            database
	 * @param updateDetails
	 *            table recording which old tables have been migrated
	 * @throws SQLException
	 * @throws InstantiationException
	 */
	public DynamicResultDetailTable( Database database, UpdateDetailsTable updateDetails ) 
			throws InstantiationException, SQLException {
		super( database, "DRESULT_2" ); //$NON-NLS-1$
		super.append( new FieldImpl( this.getName(), columnNames[reportSetCol], JDBCType.VARCHAR, 128, 0, 0 ) );
		super.append( new FieldImpl( this.getName(), columnNames[versionNumberCol], JDBCType.BIGINT, 0, 1, 0 ) );
		super.append( new FieldImpl( this.getName(), columnNames[reportCol], JDBCType.VARCHAR, 128, 1, 0 ) );
		super.append( new FieldImpl( this.getName(), columnNames[displayNameCol], JDBCType.VARCHAR, 128, 0, 0 ) );
		super.append( new FieldImpl( this.getName(), columnNames[resultCol], JDBCType.VARCHAR, 128, 1, 0 ) );
		super.append( new FieldImpl( this.getName(), columnNames[viewedFormatsCol], JDBCType.BIGINT, 0, 0, 0 ) );
		super.append( new FieldImpl( this.getName(), columnNames[plsFormatsCol], JDBCType.BIGINT, 0, 0, 0 ) );
		super.append( new FieldImpl( this.getName(), columnNames[secFormatsCol], JDBCType.BIGINT, 0, 0, 0 ) );
		
		// Created only when missing, so existing rows are kept across restarts.
		if ( !database.tables().contains( super.getName() ) )
		    adapter.createTable( this );			
		((DatabaseImpl)database).append( this );

		// Called last, after the new table exists; SQL errors from copying or clearing are not
		// caught here and escape the constructor, while a failed drop is only logged.
		dropOldTable( database, updateDetails, "DRESULT_1" );
	}
	
	private void dropOldTable(Database database, UpdateDetailsTable updateDetails, String oldTableName) throws SQLException {
	    // True means an earlier start already copied the rows, so only the removal and drop are
	    // repeated.
	    boolean isUpdate = updateDetails.isUpdating(oldTableName);
        if ( database.tables().contains( oldTableName ) ){
            Table old = database.tables(oldTableName);
            // Copy old records to the new table and clear the old one.
            if( !isUpdate ){
                copyRecords( old );
                // The old table is cleared right after the copy and before the flag is set, so if
                // the flag is never written a later start finds no rows left to copy again.
                old.delete( "" ); //$NON-NLS-1$
                updateDetails.setUpdateDetails(oldTableName, true);
            }
            ((DatabaseImpl)database).remove( old );			
			try {
	            // The old table leaves the database's list and is dropped whether or not this
	            // start copied it; a drop error is logged and ignored.
	            adapter.dropTable(old);					
			} catch (SQLException ex) {
                ServiceLogger.logError(3640001, oldTableName, 3);
                ServiceLogger.logError(ex, 3);
			}
        }        
	}

	private void copyRecords(Table old) throws SQLException {
        // Copies every column of every row as read, with no changes to values.
        Recordset records = old.query( old.fields().toArray(), null, false );
        while( records.next() ){
            super.insert( records.fields() );
        }
        records.close();
    }

	/**
	 * Add a record to the table
	 * 
	 * @param reportSet
	 *            the saved reportset name.
	 * @param versionNumber
	 *            the reportset version number
	 * @param report
	 *            report report
	 * @param displayName
	 *            report displayName
	 * @param result
	 *            the result path
	 * @param plsResultFormats
	 *            the pls result formats
	 * @param secConstraintFormats
	 *            the security constraint formats
	 * @return <code>true</code> If the specified entity is saved
	 *         successfully.
	 * @throws SQLException
	 *            if the record could not be saved
	 */
	public synchronized boolean addRecord( String reportSet, int versionNumber, String report,
	                                       String displayName, String result, long plsResultFormats,
	                                       long secConstraintFormats )
	        throws SQLException {
		FieldValue[] vals = super.fields().values();		
		vals[reportSetCol].setValue( reportSet );
		vals[versionNumberCol].setValue( new Integer( versionNumber ) );
		vals[reportCol].setValue( report );
		vals[displayNameCol].setValue( displayName );
		vals[resultCol].setValue( result );
		// viewedFormats always starts at 0 and is changed only by updateViewedFormats.
		vals[viewedFormatsCol].setValue( new Long( 0 ) );
		vals[plsFormatsCol].setValue( new Long( plsResultFormats ) );
		vals[secFormatsCol].setValue( new Long( secConstraintFormats ) );
		try {
			super.insert( vals );
			return true;
		} catch ( SQLException e ) {
			// Never returns false: an insert failure is rethrown as a new SQLException whose
			// message names the report and repeats the original message, without the original
			// exception attached.
			throw new SQLException( "Save result for sheet" + report + "error: " + e.getMessage() ); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Get the result details of a reportset version
	 * @param reportSet the reportset name
	 * @param versionNumber the reportset version number
	 * @return a Vector of DynamicResultDetailRecord
	 */
	public synchronized Vector getResultFiles( String reportSet, int versionNumber )
	{
	    Vector result = new Vector();
        // The report set is formatted by the adapter while the version number goes in as an int
        // literal, so set S with version 2 selects every report row saved for S at version 2.
        String where = "WHERE " + super.fields( reportSetCol ).getName() + " = " +
            adapter.formatValue( reportSet ) + " AND " +
            super.fields( versionNumberCol ).getName() + " = " + versionNumber;
        Recordset rs = null;
	    try {
		    rs = super.query( fields().toArray(), where, true );
			// Each row becomes a DynamicResultDetailRecord that reuses the given set name and
			// version instead of reading them back; the Vector is empty on no match or error.
			while( rs.next() ){
				DynamicResultDetailRecord rec = new DynamicResultDetailRecord( 
					reportSet, 
					versionNumber,
					rs.getString( columnNames[reportCol] ),
					rs.getString( columnNames[displayNameCol] ),
					rs.getString( columnNames[resultCol] ),
					rs.getLong( columnNames[viewedFormatsCol] ),
					rs.getLong( columnNames[plsFormatsCol] ),
					rs.getLong( columnNames[secFormatsCol] )					
				);
				result.add( rec );	
			}			
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
            try {
                if( rs != null )
                    rs.close();
                rs = null;
            } catch (Exception ex) {
            	ServiceLogger.logError( ex );
            }
		}
		return result;
	}

	/**
	 * update viewedFormats
	 * @param reportSet the reportset name
	 * @param versionNumber the reportset version number
	 * @param report the report
	 * @param viewedFormats the viewed formats
	 * @return <code>true</code> if the update ran without error
	 */
	public synchronized boolean updateViewedFormats(String reportSet, int versionNumber, String report, long viewedFormats){
	    FieldValue[] vals1 = new FieldValue[1];
	    // A single FieldValue for viewedFormats limits the update to that one column; the other
	    // columns keep their values.
	    vals1[0] = super.fields( viewedFormatsCol ).createFieldValue();
		vals1[0].setValue( new Long(viewedFormats) );
		StringBuffer where = new StringBuffer();
		where.append( "WHERE " ).append( super.fields( reportSetCol ).getName() ).append( "=" ).append( adapter.formatValue(reportSet) ).append(" AND ")
		.append( super.fields( versionNumberCol ).getName() ).append( "=" ).append( versionNumber ).append(" AND ")
		.append( super.fields( reportCol ).getName() ).append( "=" ).append( adapter.formatValue(report) );
		try {
			super.update( vals1, where.toString() );		
			// True means only that no SQL error occurred; the row count is not checked, so a
			// report with no matching row still gives true.
			return true;
		} catch (SQLException e) {
		    ServiceLogger.logError(e);
		    return false;
		}
	}
	/**
	 * Delete the records of a reportset; a negative version number deletes all its versions.
	 * @param reportSet the reportset name
	 * @param versionNumber the reportset version number
	 * @return boolean
	 */
	public synchronized boolean delRecord( String reportSet, int versionNumber ) {
		String where = "WHERE " + super.fields( reportSetCol ).getName() + " = " + adapter.formatValue(reportSet);
		// A negative version such as -1 drops the version clause and deletes every version of the
		// set; 0 or above deletes just that version.
		if( versionNumber >= 0  ){
		    where = where + " AND " + super.fields( versionNumberCol ).getName()
		            + " = " + versionNumber;
		}
		try {
		    int count = super.delete( where );
		    // False when nothing was deleted or the delete failed.
		    return count > 0;
		} catch (SQLException e) {
		    ServiceLogger.logError(e);
		}
		return false;
	}
}
