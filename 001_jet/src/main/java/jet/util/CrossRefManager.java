/*
 * Keeps a graph of references between named, typed objects, grouped by data source, in an embedded
 * HSQLDB file database whose path comes from the catalog path and name. Saved rows live in
 * REFER_TABLE, and init copies them into a working catalog table. Edits go to that table, or, for
 * sources of type 11, to a report staging table that is filled from the catalog the first time the
 * report is touched. Each row carries a ReferCount, so adding an existing reference counts it up
 * and deleting it counts down until the row goes. Queries merge staged report rows over catalog
 * rows, and saveReport and saveCatalog write the working rows back together with the monitored
 * types and data sources. Database methods connect on demand and share one Statement; auto-commit
 * is off, so writers commit themselves.
 */
package jet.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * @usage this class provide some method witch can operate reference database
 */

public class CrossRefManager extends ReferRelationConstants {
	
	/**
	 * Persistent reference rows: init reads them once into CATALOG_TMP_TABLE, and saveCatalog
	 * overwrites them from it.
	 */
	public static final String REFER_TABLE = "Reference";
	/**
	 * TYPE_TABLE and DATASOURCE_TABLE persist the monitored type IDs and data source names;
	 * logRefInfos writes them and getOriReferInfos reads them back when an existing catalog is
	 * opened.
	 */
	public static final String TYPE_TABLE = "RefType";
	public static final String DATASOURCE_TABLE = "RefDataSource";
	/**
	 * Working copy of REFER_TABLE that all edits and queries use; exit drops it, so only what
	 * saveCatalog copied back survives.
	 */
	public static final String CATALOG_TMP_TABLE = "Catalog_TempTable";
	/**
	 * Staging table for sources of type 11 whose names are in reportNames; for those names its
	 * rows take the place of the catalog rows in every query and in the export.
	 */
	public static final String REPORT_TMP_TABLE = "Report_TempTable";
	
	public static final String REF_SUFFIX = "_ref";
	/**
	 * Evaluates to "_ref.script", which matches the script file HSQLDB keeps for a database path
	 * that initDataSetID ends with "_ref".
	 */
	public static final String DATABASE_SYMBOL_SUFFIX = REF_SUFFIX + ".script";
	
	/**
	 * Database path without extension, set by initDataSetID; it feeds the JDBC URL, the file names
	 * deleteDatabase removes and the debug log name.
	 */
	String dataSetID = null;
	/**
	 * Monitored data source names (Strings) and type IDs (Integers). isMonitored checks edits and
	 * queries against them. They come from the caller in the first constructor or from the
	 * database in the second.
	 */
	Vector dataSources = null;
	Vector referTypes = null;
	// names of the reports whose references are staged in the report table
	Vector reportNames = new Vector();
	
	/**
	 * Debug logging is on only once setDebug has opened debugStream; exit closes the stream and
	 * clears the flag.
	 */
	boolean debugging = false;
	FileOutputStream debugStream = null;
	
	/**
	 * A single connection and Statement are shared by the methods that touch the database; each
	 * creates them lazily if absent, and disconnect closes both and sets them back to null.
	 */
	protected transient Connection connection = null;
	Statement sqlStatement = null;
	
	/**
	 * Static switches shared by all instances: traceStack prints the call stack on entry to most
	 * methods, and traceSql echoes each SQL text and parameter to standard output.
	 */
	static boolean traceStack = false;
	static boolean traceSql = false;

	/**
	 * Starts a new, empty reference database. The files at the computed path are deleted first, so
	 * any earlier data for this catalog is lost. The caller's vectors are stored as given, not
	 * copied, so later addType or addDataSource calls change the caller's own vectors. Reference,
	 * RefType and RefDataSource are then created afresh before init builds the working tables.
	 */
	public CrossRefManager(String catalogName,
			               String catalogPath,
						   Vector dataSourceVec,
						   Vector referTypeVec)
	throws CrossRefException {
		// When traceStack is on, a new Exception that is never thrown prints the current call
		// stack; the same block opens most methods below.
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		if( traceSql ) {
			System.out.println("Begine create CrossRefManager!###################");
		}
		String debugInfo = "CrossRefManager initial : ( catalogName = " + catalogName +
		                   " ; catalogPath = " + catalogPath +
						   " ; dataSourceVec = " + dataSourceVec +
						   " ; referTypeVec = " + referTypeVec + ")";
		
		initDataSetID(catalogName, catalogPath);
		// Removing the .backup, .properties, .script and .data files before connecting makes
		// HSQLDB open a blank database at this path.
		deleteDatabase(dataSetID);	
		if ( ! this.isConnected() ) {
			this.connect();
		}
	
		dataSources = dataSourceVec;
		referTypes = referTypeVec;
		createCrossRefTable( REFER_TABLE );
		createRefInfosTable();

		init();
		if( traceSql ) {
			System.out.println("End create CrossRefManager!###################");
		}
	}

	/**
	 * Opens an existing reference database and restores the monitored types and data sources from
	 * RefType and RefDataSource instead of taking them as arguments; if those tables are absent,
	 * getOriReferInfos throws.
	 */
	public CrossRefManager(String catalogName, String catalogPath)
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		if( traceSql ) {
			System.out.println("Begine create CrossRefManager!###################");
		}
		String debugInfo = "CrossRefManager initial : ( catalogName = " + catalogName +
		                   " ; catalogPath = " + catalogPath + " )";
		
		initDataSetID(catalogName, catalogPath);
		if ( ! this.isConnected() ) {
			this.connect();
		}		
		// Must run before init, since isMonitored and logRefInfos later read the vectors it fills.
		getOriReferInfos();
		init();
		if( traceSql ) {
			System.out.println("End create CrossRefManager!###################");
		}
	}
	/**
	 * Builds the working tables from the saved rows: the catalog table gets a full copy of
	 * REFER_TABLE, the report table starts empty, and both get the lookup and unique indexes.
	 */
	void init() throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		createCrossRefTable( CATALOG_TMP_TABLE );
		copyData(REFER_TABLE, CATALOG_TMP_TABLE, null);
		// The unique index is built after the copy, so the saved rows must already be unique on
		// the five key columns, or creating the index fails and init throws.
		createCrossRefTableIdx( CATALOG_TMP_TABLE );
		createCrossRefTable( REPORT_TMP_TABLE );
		createCrossRefTableIdx( REPORT_TMP_TABLE );
	}	
	/**
	 * Drops any table of this name and recreates it with the six reference columns, so calling it
	 * on an existing table discards its rows. In HSQLDB a CACHED table keeps its data on disk
	 * rather than wholly in memory.
	 */
	public void createCrossRefTable(String tableName)
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String tName = tableName; 
		
		String sql = "CREATE CACHED TABLE \"" + tName + "\" "  +
				     "( "  +
				      "DataSource VARCHAR NOT NULL, " +
				      "FromObjName VARCHAR NOT NULL, " +
				      "FromObjType INT  NOT NULL, " +
					  "ToObjName VARCHAR NOT NULL, " +
					  "ToObjType INT NOT NULL, " +
					  "ReferCount INT NOT NULL) ";
		String debugInfo = "createCrossRefTable: " + tName;
		try {
			if ( ! this.isConnected() ) {
				this.connect();
			}
			if ( sqlStatement == null ) {
				sqlStatement = connection.createStatement();
			}
			
			if(debugging){
				writeDebug("create table ..... \n");
				writeDebug("SQL ==> " + sql + " \n");
			}
			try{
				if( traceSql ) {
					System.out.println("createCrossRefTable SQL:[" + "DROP TABLE \"" + tName + "\" IF EXISTS" + "]");
				}
				// A failure of the drop is ignored; only the CREATE below can make this method
				// throw.
				sqlStatement.executeUpdate("DROP TABLE \"" + tName + "\" IF EXISTS ");				
			}catch(SQLException e){}

			if( traceSql ) {
				System.out.println("createCrossRefTable SQL[" + sql + "]");
			}
			sqlStatement.executeUpdate(sql);
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
										"ErrorCode = " + e.getErrorCode() + " \n" +
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
										"ErrorMessage = " + e.getMessage());
		}	
	}	
	/**
	 * Adds two indexes: a plain one on DataSource, ToObjName and ToObjType for lookups by target,
	 * and a unique one over all five key columns. The unique one is what makes a second insert of
	 * the same reference fail, which addReference and importReferences turn into a count
	 * increment.
	 */
	public void createCrossRefTableIdx(String tableName)
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String tName = tableName;
		String sql = "CREATE INDEX \"" + tName + "_Index\" " +
				     "ON \"" + tName + "\" " +
					 "(DataSource, ToObjName, ToObjType)";
		String uniqueSql = "CREATE UNIQUE INDEX \"" + tName + "_UIndex\" " +
						 "ON \"" + tName + "\" " +
						 "(DataSource, FromObjName, FromObjType, " +
						 "ToObjName, ToObjType)";
		String debugInfo = "createCrossRefTableIdx: \"" + tName + "_Index\"" + 
						   " And \"" + tName + "_UIndex\" ";
		try {
			if ( ! this.isConnected() ) {
				this.connect();	
			}
			if ( sqlStatement == null ) {
				sqlStatement = connection.createStatement();
			}
			
			if(debugging){
				writeDebug("create index ..... \n");
				writeDebug("SQL ==> " + sql + " \n");
				writeDebug("SQL ==> " + uniqueSql + " \n");
			}
			if( traceSql ) {
				System.out.println("createCrossRefTableIdx SQL[" + sql + "]");
			}
			sqlStatement.executeUpdate(sql);
			if( traceSql ) {
				System.out.println("createCrossRefTableIdx SQL[" + uniqueSql + "]");
			}
			sqlStatement.executeUpdate(uniqueSql);
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
							            "ErrorCode = " + e.getErrorCode() + " \n" +
					                    "ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
										"ErrorMessage = " + e.getMessage());
		}
	}
	public void dropTable( String tableName ) throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String tName = tableName;
		// IF EXISTS makes a missing table no error, so exit can run even if a working table is
		// already gone.
		String sql = "DROP TABLE \"" + tName + "\" IF EXISTS ";
		String debugInfo = "dropTable: " + tName; 
		try {
			if ( ! this.isConnected() ) {
				this.connect();
			}
			if ( sqlStatement == null ) {
				sqlStatement = connection.createStatement();
			}
			
			if(debugging){
				writeDebug("drop table ..... \n");
				writeDebug("SQL ==> " + sql + " \n");
			}
			if( traceSql ) {
				System.out.println("dropTable SQL[" + sql + "]");
			}
			sqlStatement.executeUpdate(sql);
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
                    					"ErrorCode = " + e.getErrorCode() + " \n" +
                    					"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
            							"ErrorMessage = " + e.getMessage());
		}
	}		
	/**
	 * Copies rows with INSERT ... SELECT *, so both tables must have the same columns in the same
	 * order, as every table from createCrossRefTable does. whereCause is appended as given and
	 * must carry its own WHERE keyword; null or blank copies every row. Commits on success.
	 */
	public void copyData(String fromTable, String toTable,
			              String whereCause ) throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String sql = "INSERT INTO \"" + toTable + "\" " +
				     "SELECT * " +
					 "FROM \"" + fromTable + "\" ";
		if (whereCause != null && whereCause.trim().length() > 0){
			sql += whereCause;
		}
		String debugInfo = "copyData: from table : " + fromTable + 
						   ", to table : " + toTable +
						   ", where cause : " + whereCause + " )";
		try {
			if ( ! this.isConnected() ) {
				this.connect();
			}
			if ( sqlStatement == null ) {
				sqlStatement = connection.createStatement();
			}
			
			if(debugging){
				writeDebug("----- Copy Data ..... \n");
				writeDebug("SQL ==> " + sql + " \n");
			}
			if( traceSql ) {
				System.out.println("copyData SQL[" + sql + "]");
			}
			sqlStatement.executeUpdate(sql);
			connection.commit();
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
					                    "ErrorCode = " + e.getErrorCode() + " \n" + 
                    					"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
            							"ErrorMessage = " + e.getMessage());
		}
	}	
	/**
	 * Deletes the rows matching whereCause, which is appended as given with its own WHERE keyword;
	 * null or blank empties the table. Commits on success.
	 */
	public void deleteData(String tableName, String whereCause)
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String tName = tableName;
		String sql = "DELETE FROM \"" + tName + "\" ";
		if (whereCause != null && whereCause.trim().length() > 0){
			sql += whereCause;
		}
		String debugInfo = "delTable: " + tName + ", where " + whereCause;
		try {
			if ( ! this.isConnected() ) {
				this.connect();
			}
			if ( sqlStatement == null ) {
				sqlStatement = connection.createStatement();
			}
			
			if(debugging){
				writeDebug("----- Delete Table ..... \n");
				writeDebug("SQL ==> " + sql + " \n");
			}
			if( traceSql ) {
				System.out.println("deleteData SQL[" + sql + "]");
			}
			sqlStatement.executeUpdate(sql);
			connection.commit();
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
									    "ErrorCode = " + e.getErrorCode() + " \n" +
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
									    "ErrorMessage = " + e.getMessage());
		}
	}
	/**
	 * Builds the UPDATE from setCause and whereCause appended as given, each carrying its own SET
	 * or WHERE keyword and a trailing space. The commit also commits any pending work on the
	 * shared connection, such as rows importReferences inserted earlier in its loop.
	 */
	public void updateData(String tableName, String setCause, String whereCause)
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
		    ex.printStackTrace();
		}
		String sql = "UPDATE \"" + tableName + "\" ";
		if( setCause != null && setCause.trim().length() > 0 ){
			sql += setCause;
		}
		if( whereCause != null && whereCause.trim().length() > 0 ){
			sql += whereCause;
		}
		String debugInfo = "updateData : " + tableName + "( setCause = " + setCause  +
							", whereCause = " + whereCause + " )";
		try {
			if(!this.isConnected()) {
				this.connect();
			}
			if (sqlStatement == null) {
				sqlStatement = connection.createStatement();
			}
			
			if(debugging){
				writeDebug("\n****************** Update Reference ..... \n");
				writeDebug("SQL ==> " + sql + " \n");
			}
			if( traceSql ) {
				System.out.println("updateData SQL[" + sql + "]");
			}
			sqlStatement.executeUpdate(sql);
			connection.commit();
		} catch (SQLException e){
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
										"ErrorCode = " + e.getErrorCode()+" \n" + 
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
										"ErrorMessage = " + e.getMessage());
		}
	}
	/**
	 * Bulk-loads ReferRelation objects into the catalog table with one prepared statement, each
	 * new row starting at ReferCount 1. A relation's sourceName is used as the data source and its
	 * relationName is stored as FromObjName. Relations whose data source or either type is not
	 * monitored are passed over without an error. Nothing goes to the report table, even for type
	 * 11.
	 */
	public void importReferences( Vector referVector )
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String tName = CATALOG_TMP_TABLE;
		String sql = "INSERT INTO \"" + tName + "\" " +
		             "(DataSource, FromObjName, FromObjType, " +
		             "ToObjName, ToObjType, ReferCount) " +
				     "VALUES (?, ?, ?, ?, ?, 1)";
		String debugInfo = "addRefResources ";
		PreparedStatement sqlPS = null;
		try {
			if ( ! this.isConnected() ) {
				this.connect();
			}
			if (sqlStatement == null) {
				sqlStatement = connection.createStatement();
			}
			if( traceSql ) {
				System.out.println("importReferences SQL[" + sql + "]");
			}
			// The prepared statement is created once and reused for every relation; only its five
			// parameters change.
			sqlPS = connection.prepareStatement(sql);

			ReferRelation referRelation = null;

			String oneInfo = null;

			if(debugging){
				writeDebug("\n****************** Add Refer Resources..... \n");
			}

			for (int i = 0; i < referVector.size(); i++) {
				referRelation = (ReferRelation)referVector.elementAt(i);
				oneInfo = debugInfo + ": dataSource = " + referRelation.sourceName +
						  ", " + referRelation.relationName +
						  "[" + refTypeDesc(referRelation.sourceType) + "]" +
						  " => " + referRelation.targetName +
						  "[" + refTypeDesc(referRelation.targetType) + "]";
				try {
					// Both the source type and the target type are checked against the relation's
					// own data source; the exception built here is caught at once and never leaves
					// the method.
					if( !(isMonitored( referRelation.sourceName, 
										new Integer(referRelation.sourceType) ) &&
						  isMonitored( referRelation.sourceName, 
						    		    new Integer(referRelation.targetType) ) ) ) {
						throw new CrossRefException("Exception ON " + oneInfo +
													" \n ErrorMessage = INVALID_OPERATION," +
													" This TYPE or DATASOURCE is not monitored.");
					}					
				}catch (CrossRefException e){
					// relations outside the monitored types or data sources are skipped
					continue;
				}
				if( traceSql ) {
					System.out.println("importReferences SQL Parameter[" +
							           "1=" + referRelation.sourceName + "]" );
				}
				sqlPS.setString(1, referRelation.sourceName);
				if( traceSql ) {
					System.out.println("importReferences SQL Parameter[" +
							           "2=" + referRelation.relationName + "]" );
				}
				sqlPS.setString(2, referRelation.relationName);
				if( traceSql ) {
					System.out.println("importReferences SQL Parameter[" +
							           "3=" + referRelation.sourceType + "]" );
				}
				sqlPS.setInt(3, referRelation.sourceType);
				if( traceSql ) {
					System.out.println("importReferences SQL Parameter[" +
							           "4=" + referRelation.targetName + "]" );
				}
				sqlPS.setString(4, referRelation.targetName);
				if( traceSql ) {
					System.out.println("importReferences SQL Parameter[" +
							           "5=" + referRelation.targetType + "]" );
				}
				sqlPS.setInt(5, referRelation.targetType);
				if( traceSql ) {
					System.out.println("******************************************************************");
				}
				// An insert that fails with any error code other than -9 is dropped and the loop
				// moves on to the next relation.
				try{
					sqlPS.executeUpdate();
				}catch(SQLException e){
					// the relation already exists: count it once more
					if( e.getErrorCode() == -9 ) {
						// Example: importing the same relation twice leaves one row with
						// ReferCount 2.
						updateData( tName,
							        "SET ReferCount = ReferCount + 1 ", 
							        "WHERE DataSource = '" + quoteValue(referRelation.sourceName) + "'" + " AND " +
							        "FromObjName = '" + quoteValue(referRelation.relationName) + "'" + " AND " +
							        "FromObjType = " + referRelation.sourceType + " AND " +
							        "ToObjName = '" + quoteValue(referRelation.targetName) +"'" +" AND " +
							        "ToObjType = " + referRelation.targetType);
						
					}					
				}

				if(debugging){
					writeDebug(oneInfo + "\n");
					writeDebug(" ==> parameter = ( " + referRelation.relationName + ", " +
									referRelation.sourceType + ", " +
									referRelation.targetName + ", " +
									referRelation.targetType + ")" +
									" datasource = " + referRelation.sourceName +
									" \n");
				}

			}
			
			// Commits the rows inserted since the last commit made inside updateData.
			connection.commit();
			sqlPS.close();
		} catch(SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
										"ErrorCode = " + e.getErrorCode() + " \n" +
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
										"ErrorMessage = " + e.getMessage());
		}
	}
	/**
	 * Records one reference from fromObj to toObj and throws if the data source or either type is
	 * not monitored. A new reference gets ReferCount 1, and an existing one is counted up instead.
	 * Values are put into the SQL text through quoteValue rather than as parameters.
	 */
	public void addReference( String fromObj, int fromObjType,
							   String toObj, int toObjType, String dataSource )
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String debugInfo = "addReference: dataSource = " + dataSource + 
						   " ( " + fromObj + "[" + refTypeDesc(fromObjType) +
						   "] => " + toObj + "[" + refTypeDesc(toObjType) + "] )";
		if(!(isMonitored( dataSource, new Integer(fromObjType) ) &&
			 isMonitored( dataSource, new Integer(toObjType) ))) {
				throw new CrossRefException("Exception ON " + debugInfo +
											" \n ErrorMessage = INVALID_OPERATION," +
											" This TYPE or DATASOURCE is not monitored.");
		}
		String insertSQL = null;
		String tName = null;
		// references of type 11 go to the report table, copied there from the catalog on first use
		if( fromObjType == 11 ) {
			tName = REPORT_TMP_TABLE;
			// reportNames holds names only. The first call for a name copies that name's rows for
			// this data source; a later call with the same name and another data source copies
			// nothing.
			if(reportNames.indexOf(fromObj) < 0) {
				// Example: the first addReference from report R1 copies R1's catalog rows into the
				// report table, and the new row is added there too, leaving the catalog table
				// unchanged until saveReport.
				copyData( CATALOG_TMP_TABLE,
						  REPORT_TMP_TABLE,
						  "WHERE DataSource = '" + quoteValue(dataSource) + "'" +
						  " AND " +"FromObjName = '" + quoteValue(fromObj) + "'" +
						  " AND " +"FromObjType = " + fromObjType );
				reportNames.addElement(fromObj);
			}
		} else {
			tName = CATALOG_TMP_TABLE;
		}
		insertSQL = "INSERT INTO \"" + tName + "\" " +
						"(DataSource, FromObjName, FromObjType, " +
						"ToObjName, ToObjType, ReferCount) " + 
						"VALUES ( " +
						"'" + quoteValue(dataSource) + "', " +
						"'" + quoteValue(fromObj) + "', " +
						fromObjType + ", " +
						"'" + quoteValue(toObj) + "', " +
						toObjType + ", " +	
						1 + " )";
		try {
			if (!isConnected()) {
				connect();
			}
			if (sqlStatement == null) {
				sqlStatement = connection.createStatement();
			}
									
			if (debugging) {
				writeDebug("\n****************** Insert Reference ..... \n");
				writeDebug(debugInfo + "\n");
				writeDebug("SQL ==> " + insertSQL + " \n");
			}
			
			try{
				if( traceSql ) {
					System.out.println("addReference SQL[" + insertSQL + "]");
				}
				sqlStatement.executeUpdate(insertSQL);
			}catch(SQLException e){
				// the reference already exists: count it once more
				if( e.getErrorCode() == -9 ) {
					// Example: adding A -> B twice gives one row with ReferCount 2, and
					// delReference then needs two calls to remove it.
					updateData( tName,
						        "SET ReferCount = ReferCount + 1 ", 
						        "WHERE DataSource = '" + quoteValue(dataSource) + "'" + " AND " +
						        "FromObjName = '" + quoteValue(fromObj) + "'" + " AND " +
						        "FromObjType = " + fromObjType + " AND " +
						        "ToObjName = '" + quoteValue(toObj) + "' AND " +
						        "ToObjType = " + toObjType);
					
				}
	
			}
			// Commits the insert; after an increment, updateData has already committed.
			connection.commit();
		} catch(SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
										"ErrorCode = " + e.getErrorCode() + " \n" +
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
										"ErrorMessage = " + e.getMessage());
		}		
	}	
	/**
	 * Undoes one addReference by reading the current ReferCount and then either decrementing it or
	 * deleting the row. Sources of type 11 are staged into the report table first, as in
	 * addReference, so the removal stays out of the catalog table until saveReport.
	 */
	public void delReference( String fromObj, int fromObjType,
							   String toObj, int toObjType, String dataSource )
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String debugInfo = "delReference : dataSource = " + dataSource + 
						   "( " + fromObj + "[" + refTypeDesc(fromObjType) +
						   "] => " + toObj + "[" + refTypeDesc(toObjType) + "] )";
		if(!(isMonitored( dataSource, new Integer(fromObjType) ) &&
			 isMonitored( dataSource, new Integer(toObjType) ))) {
				throw new CrossRefException("Exception ON " + debugInfo +
											" \n ErrorMessage = INVALID_OPERATION," +
											" This TYPE or DATASOURCE is not monitored.");
		}
		String tName = null;
		
		if (fromObjType == 11) {
			tName = REPORT_TMP_TABLE;
			if(reportNames.indexOf(fromObj) < 0) {
				copyData( CATALOG_TMP_TABLE,
						  REPORT_TMP_TABLE,
						  "WHERE DataSource = '" + quoteValue(dataSource) + "'" + 
						  " AND " + "FromObjName = '" + quoteValue(fromObj) + "'" + 
						  " AND " + "FromObjType = " + 11 );
				reportNames.addElement(fromObj);
			}				
		} else {
			tName = CATALOG_TMP_TABLE;
		}
		

		// All three statements share one WHERE clause over the full five-column key, which the
		// unique index limits to at most one row.
		String selectSQL = "SELECT ReferCount FROM " + "\"" + tName + "\"" +
									" WHERE DataSource = '" + quoteValue(dataSource) + "'" +
									" AND " + "FromObjName = '" + quoteValue(fromObj) + "'" +
									" AND " + "FromObjType = " + fromObjType +
									" AND " + "ToObjName = '" + quoteValue(toObj) + "'" +
									" AND " + "ToObjType = " + toObjType;
	
		String delSQL = "DELETE FROM \"" + tName + "\"" +
								" WHERE DataSource = '" + quoteValue(dataSource) + "'" +
								" AND " + "FromObjName = '" + quoteValue(fromObj) + "'" +
								" AND " + "FromObjType = " + fromObjType +
								" AND " + "ToObjName = '" + quoteValue(toObj) + "'" +
								" AND " + "ToObjType = " + toObjType;
		
		String modifySQL = "UPDATE \"" + tName + "\"" +
										" SET ReferCount = ReferCount - 1" +
										" WHERE DataSource = '" + quoteValue(dataSource) + "'" +
										" AND " + "FromObjName = '" + quoteValue(fromObj) + "'" +
										" AND " + "FromObjType = " + fromObjType +
										" AND " + "ToObjName = '" + quoteValue(toObj) + "'" +
										" AND " + "ToObjType = " + toObjType;																		
				
		ResultSet rs = null;
		try {
			if (!isConnected()) {
				connect();
			}
			if (sqlStatement == null) {
				sqlStatement = connection.createStatement();
			}
			
			if (debugging) {
				writeDebug("\n****************** Delete Reference ..... \n");
				writeDebug(debugInfo + "\n");
				writeDebug("SQL ==> " + delSQL + " \n");
			}
    		      
			int refers = 0;
			if( traceSql ) {
				System.out.println("delReference SQL[" + selectSQL + "]");
			}
			rs = sqlStatement.executeQuery(selectSQL);

			// With no matching row, refers stays 0 and neither statement runs, so deleting an
			// unknown reference changes nothing and raises no error.
			if (rs.next()) {
				refers = rs.getInt(1);
			}
				
			// several references: decrement the count; the last one: remove the row
			if (refers > 1) {
				if( traceSql ) {
					System.out.println("delReference SQL[" + modifySQL + "]");
				}
				// Example: a count of 3 becomes 2 here; two more calls bring it to 1 and then
				// delete the row.
				sqlStatement.executeUpdate(modifySQL);
			} else if( refers == 1 ) {
				if( traceSql ) {
					System.out.println("delReference SQL[" + delSQL + "]");
				}
				sqlStatement.executeUpdate(delSQL);
			}
			connection.commit();
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
										"ErrorCode = " + e.getErrorCode() + " \n" +
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
										"ErrorMessage = " + e.getMessage());
		} finally {	
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e){
			}	    
		}
	
	}
	/**
	 * Renames an object wherever it appears as source or target in both working tables. The WHERE
	 * clauses match name and type only, so rows of every data source are renamed, although only
	 * dataSource is checked for being monitored. Example: renaming A of type 3 to B turns A -> C
	 * into B -> C and D -> A into D -> B.
	 */
	public void alterObjName(String oldObj, int objType,
							  String newObj, String dataSource)
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String debugInfo = "alterObjName : dataSource = " + dataSource +
						   " ( oldName = " + oldObj + ", objType = " + objType +  
						   ", newName = " + newObj + " )"; 
		if(!isMonitored( dataSource, new Integer(objType) )) {
				throw new CrossRefException("Exception ON " + debugInfo +
											" \n ErrorMessage = INVALID_OPERATION," +
											" This TYPE or DATASOURCE is not monitored.");
		}
		
		if(debugging){
			writeDebug("\n****************** Rename Object ......\n");
			writeDebug(debugInfo + "\n");
		}
		
		String setCause = "SET FromObjName = '" + quoteValue(newObj) + "' ";
		String whereCause = "WHERE FromObjName = '" + quoteValue(oldObj) + "'" +
							" AND " + "FromObjType = " + objType;
		updateData( CATALOG_TMP_TABLE, 
		            setCause, whereCause );
		updateData( REPORT_TMP_TABLE, 
					setCause, whereCause );
		
		// a staged report keeps its staged state under the new name
		int reportIdx = reportNames.indexOf(oldObj);
		// The staged name is replaced only for type 11, the one type whose rows the report table
		// is filled with; a staged name passed with another type stays as it is.
		if( objType == 11 && reportIdx >= 0 ) {
			reportNames.setElementAt(newObj, reportIdx);
		}
		
		// The target-side pass touches other columns than the source-side pass, so a row naming
		// the object on both sides ends up renamed on both.
		setCause = "SET ToObjName = '" + quoteValue(newObj) + "' ";
		whereCause = "WHERE ToObjName = '" + quoteValue(oldObj) + "'" +
					" AND " + "ToObjType = " + objType;
		updateData( CATALOG_TMP_TABLE, 
					setCause, whereCause );
		updateData( REPORT_TMP_TABLE, 
					setCause, whereCause );
		
	}
	/**
	 * Removes every reference in the given data source that starts or ends at the object, in both
	 * working tables, whatever its ReferCount. Example: deleting X removes both X -> Y and Z -> X
	 * for that data source.
	 */
	public void delObject(String objName, int objType, String dataSource)
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String debugInfo = "delObject : dataSource = " + dataSource +
		   				   "( objName = " + objName +
		   				   ", objType = " + objType + " )";
		if(!isMonitored( dataSource, new Integer(objType) )) {
			throw new CrossRefException("Exception ON " + debugInfo +
										" \n ErrorMessage = INVALID_OPERATION," +
										" This TYPE or DATASOURCE is not monitored.");
		}
				
		if(debugging){
			writeDebug("\n****************** Delete Object ......\n");
			writeDebug(debugInfo + "\n");
		}
		
		String whereCause = "WHERE DataSource = '" + quoteValue(dataSource) + "'" +
							" AND (" +
							"(FromObjName = '" + quoteValue(objName) + "'" + 
							" AND " +
							"FromObjType = " + objType + ")" +
							" OR " +
							"(ToObjName = '" + quoteValue(objName) + "'" +
							" AND " +
							"ToObjType = " + objType		+ ")" +
							")";
		deleteData(CATALOG_TMP_TABLE, whereCause);							
		deleteData(REPORT_TMP_TABLE, whereCause);
	}
	/**
	 * Empties both working tables and forgets the staged reports. REFER_TABLE and the saved lists
	 * are untouched, so a saveCatalog afterwards would save an empty catalog.
	 */
	public void clearup() throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		if(debugging){
			writeDebug("\n****************** DataBase ClearUp begin ... \n");
		}
		deleteData(CATALOG_TMP_TABLE, null);
		deleteData(REPORT_TMP_TABLE, null);
		reportNames.removeAllElements();
		if(debugging){
			writeDebug("\n****************** DataBase ClearUp end! \n");
		}
	}
	/**
	 * Adds a monitored type to the in-memory list only; it reaches RefType at the next saveCatalog
	 * through logRefInfos. No duplicate check is made, so adding a type twice lists it twice.
	 */
	public void addType(int objType) {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String debugInfo = "addType : ( objType = " + refTypeDesc(objType) + " )";
		
		if(debugging){
			writeDebug("\n****************** Add Type ...... \n");
			writeDebug(debugInfo + "\n");
		}
		referTypes.addElement(new Integer(objType));
	}
	/**
	 * Stops monitoring a type and deletes every working row that has it on either side.
	 * removeElement drops one occurrence, matched by Integer equality, so a type listed twice
	 * stays monitored. The check passes null as the data source, which isMonitored treats as any.
	 */
	public void delType( int objType ) throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String debugInfo = "delType : ( objType = " + refTypeDesc(objType) + " )";

		if(debugging){
			writeDebug("\n****************** Delete Type ...... \n");
			writeDebug(debugInfo + "\n");
		}
		if(!isMonitored( null, new Integer(objType) )) {
			throw new CrossRefException("Exception ON " + debugInfo +
										" \n ErrorMessage = INVALID_OPERATION," +
										" This TYPE or DATASOURCE is not monitored." );
		}		
		referTypes.removeElement(new Integer(objType));
		
		String whereCause = "WHERE FromObjType = " + objType +
							" OR ToObjType = " + objType;
		deleteData( CATALOG_TMP_TABLE, whereCause);
		deleteData( REPORT_TMP_TABLE, whereCause);

		// Deleting type 11 removes every row the report table gets filled with, so the staged
		// report names are forgotten too.
		if( objType == 11 ) {
			reportNames.removeAllElements();
		}
	}
	/**
	 * Adds a data source to the in-memory list only, without a duplicate check; logRefInfos saves
	 * it to RefDataSource at the next saveCatalog.
	 */
	public void addDataSource(String dataSource){
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String debugInfo = "addDataSource : ( dataSource = " + dataSource + " )";
		if(debugging){
			writeDebug("\n****************** Add DataSource ...... \n");
			writeDebug(debugInfo + "\n");
		}
		dataSources.addElement(dataSource);	
	}
	/**
	 * Stops monitoring a data source and deletes all its working rows from both tables; the null
	 * type in the check means only the data source has to be known.
	 */
	public void delDataSource(String dataSource) throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String debugInfo = "delDataSource : ( dataSource = " + dataSource + " )";
		
		if(debugging){
			writeDebug("\n****************** Delete DataSource ......\n");
			writeDebug(debugInfo + "\n");
		}
		if(!isMonitored( dataSource, null )) {
			throw new CrossRefException("Exception ON " + debugInfo +
										" \n ErrorMessage = INVALID_OPERATION," +
										" This TYPE or DATASOURCE is not monitored." );
		}		
		dataSources.removeElement(dataSource);

		String whereCause = "WHERE Datasource = '" + quoteValue(dataSource) + "' ";
		
		deleteData( CATALOG_TMP_TABLE, whereCause);
		deleteData( REPORT_TMP_TABLE, whereCause);
	}
	/**
	 * Lists the objects that refer to toObj as ReferObject entries sorted by type and then name.
	 * Each source appears once, because UNION removes duplicates and the single-table query
	 * returns one row per key under the unique index.
	 */
	public Vector getReferredByObject( String toObj,
									    int toObjType,
									    String dataSource )
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String debugInfo = "getReferredByObject : dataSource = " + dataSource +
						   "( toObj = " + toObj +
						   ", toObjType = " + toObjType + " )";
		if(!isMonitored( dataSource, new Integer(toObjType) )) {
			throw new CrossRefException("Exception ON " + debugInfo +
					  					" \n ErrorMessage = INVALID_OPERATION," +
					                    " This TYPE or DATASOURCE is not monitored.");
		}
		String reportTName = REPORT_TMP_TABLE;
		String catalogTName = CATALOG_TMP_TABLE;
		String strReportName = "";
		String strNotInFrom = "";
		
		int i;
		// Builds the quoted IN list of staged names. Example: reportNames ["R1", "R2"] gives "'R1'
		// , 'R2' ". With no staged reports the list stays empty and the single-table form is used
		// instead.
		for (i = 0; i < reportNames.size(); i++ ) {
			if(i == 0) {
				strReportName = "'" + quoteValue(String.valueOf(reportNames.elementAt(i))) + "' ";
			}else {
				strReportName += ", '" + quoteValue(String.valueOf(reportNames.elementAt(i))) + "' ";
			}
		}
		
		String referSQL = null;
		
		// open reports are read from the report table, everything else from the catalog table
		if(reportNames.size() > 0) {
			// Staged rows come from the report table, while the catalog half drops any row whose
			// source is a staged name of type 11, so a staged report counts only its staged
			// references. Example: with R1 staged, a catalog row R1[11] -> T is left out, but one
			// from an R1 of another type is kept.
			referSQL = "SELECT FromObjName, FromObjType " +
					   "FROM \"" + reportTName + "\" " +
					   "WHERE DataSource = '" + quoteValue(dataSource) + "'" +
					   " AND ToObjName = '" + quoteValue(toObj) + "'" +
					   " AND ToObjType = " + toObjType +
					   " UNION " + 
					   "SELECT FromObjName, FromObjType " +
					   "FROM \"" + catalogTName + "\" " +
					   "WHERE DataSource = '" + quoteValue(dataSource) + "'" +
					   " AND ToObjName = '" + quoteValue(toObj) + "'" +
					   " AND ToObjType = " + toObjType +
					   " AND ( FromObjName NOT IN (" + strReportName + ")" +
					   " OR FromObjType <> " + 11 + " ) ";
		}else {
			referSQL = "SELECT FromObjName, FromObjType " +
					   "FROM \"" + catalogTName + "\" " +
					   "WHERE DataSource = '" + quoteValue(dataSource) + "'" +
					   " AND ToObjName = '" + quoteValue(toObj) + "'" +
					   " AND ToObjType = " + toObjType;
		}

		// The ORDER BY follows the UNION and sorts the combined result.
		referSQL += " ORDER BY FromObjType, FromObjName";
								
		String oneObj = null;
		int oneObjType;

		ResultSet rs = null;
		try {
			if (!isConnected()) {
				connect();
			}
			if (sqlStatement == null) {
				sqlStatement = connection.createStatement();
			}
			if( traceSql ) {
				System.out.println("getReferredByObject SQL[" + referSQL + "]");
			}
			rs = sqlStatement.executeQuery(referSQL);
			Vector result = new Vector();
			while (rs.next()) {
				oneObj = rs.getString(1);
				oneObjType = rs.getInt(2);
				result.addElement(new ReferObject(oneObj, oneObjType));
			}

			if(debugging){
				writeDebug("\n****************** Get Referenced By Object .....\n");
				writeDebug(debugInfo + "\n");
				writeDebug("SQL ==> " + referSQL + " \n" +
							"======ReferObjectName=====ReferObjectType=====");
				for(i=0; i<result.size(); i++){
					ReferObject oneRefer = (ReferObject)result.elementAt(i);
					writeDebug("   " + oneRefer.name + "   " + oneRefer.type);
				}
			}
			return result;
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
										"ErrorCode = " + e.getErrorCode() + " \n" +
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
										"ErrorMessage = " + e.getMessage());
		} finally {	
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e){
			}	    
		}	    
	}
	/**
	 * Lists the objects that fromObj refers to, as ReferObject entries sorted by type and then
	 * name, merging staged and catalog rows the same way getReferredByObject does.
	 */
	public Vector getReferObjects(String fromObj,
								   int fromObjType,
								   String dataSource )
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String debugInfo = "getReferObjects : dataSource = " + dataSource +
						   "( fromObj = " + fromObj +
						   ", fromObjType = " + fromObjType + " )";
		if(!isMonitored( dataSource, new Integer(fromObjType) )) {
			throw new CrossRefException("Exception ON " + debugInfo +
					  					" \n ErrorMessage = INVALID_OPERATION," +
					                    " This TYPE or DATASOURCE is not monitored.");
		}
		String reportTName = REPORT_TMP_TABLE;
		String catalogTName = CATALOG_TMP_TABLE;
		String strReportName = "";
		String strNotInFrom = "";
		
		int i;
		for (i = 0; i < reportNames.size(); i++ ) {
			if(i == 0) {
				strReportName = "'" + quoteValue(String.valueOf(reportNames.elementAt(i))) + "' ";
			}else {
				strReportName += ", '" + quoteValue(String.valueOf(reportNames.elementAt(i))) + "' ";
			}
		}
		
		String referSQL = null;
		
		// When fromObj is a staged name of type 11, the catalog half is excluded and only the
		// report table answers; otherwise the catalog half supplies the catalog rows.
		if(reportNames.size() > 0) {
			referSQL = "SELECT ToObjName, ToObjType " +
					   "FROM \"" + reportTName + "\" " +
					   "WHERE DataSource = '" + quoteValue(dataSource) + "'" +
					   " AND FromObjName = '" + quoteValue(fromObj) + "'" +
					   " AND FromObjType = " + fromObjType +
					   " UNION " +
					   "SELECT ToObjName, ToObjType " +
					   "FROM \"" + catalogTName + "\" " +
					   "WHERE DataSource = '" + quoteValue(dataSource) + "'" +
					   " AND FromObjName = '" + quoteValue(fromObj) + "'" +
					   " AND FromObjType = " + fromObjType +
					   " AND ( FromObjName NOT IN (" + strReportName + ")" +
					   " OR FromObjType <> " + 11 + " ) " ;
		}else {
			referSQL = "SELECT ToObjName, ToObjType " +
					   "FROM \"" + catalogTName + "\" " +
					   "WHERE DataSource = '" + quoteValue(dataSource) + "'" +
					   " AND FromObjName = '" + quoteValue(fromObj) + "'" +
					   " AND FromObjType = " + fromObjType;
		}
		referSQL += " ORDER BY ToObjType, ToObjName";
								
		String oneObj = null;
		int oneObjType;

		ResultSet rs = null;
		try {
			if (!isConnected()) {
				connect();
			}
			if (sqlStatement == null) {
				sqlStatement = connection.createStatement();
			}
			if( traceSql ) {
				System.out.println("getReferObjects SQL[" + referSQL + "]");
			}
			rs = sqlStatement.executeQuery(referSQL);
			Vector result = new Vector();
			while (rs.next()) {
				oneObj = rs.getString(1);
				oneObjType = rs.getInt(2);
				result.addElement(new ReferObject(oneObj, oneObjType));
			}
			if(debugging){
				writeDebug("\n****************** Get GetReferObjects .....\n");
				writeDebug(debugInfo + "\n");
				writeDebug("SQL ==> " + referSQL + " \n" +
							"=======ReferObjectName=====ReferObjectType=====");
				for(i=0; i<result.size(); i++){
					ReferObject oneRefer = (ReferObject)result.elementAt(i);
					writeDebug("   " + oneRefer.name + "   " + oneRefer.type);
				}
			}
			return result;
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
										"ErrorCode = " + e.getErrorCode() + " \n" +
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
										"ErrorMessage = " + e.getMessage());
		} finally {	
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e){
			}	    
		}
	}	
	
	/**
	 * Writes every reference in the working tables to a text file, with staged reports taking
	 * precedence as in the queries: a header line, then the bytes of each ReferRelation's toString
	 * in the platform's default charset. ReferCount is not written. An empty fileName runs the
	 * query but writes no file.
	 */
	public void exportReferences( String fileName )
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String debugInfo = "exportReferences : " + fileName;
		ResultSet rs = null;
		FileOutputStream fileFos = null;
		BufferedOutputStream fileWriter = null;

		String reportTName = REPORT_TMP_TABLE;
		String catalogTName = CATALOG_TMP_TABLE;
		String strReportName = "";
		String strNotInFrom = "";
		
		int i;
		for (i = 0; i < reportNames.size(); i++ ) {
			if(i == 0) {
				strReportName = "'" + quoteValue(String.valueOf(reportNames.elementAt(i))) + "' ";
			}else {
				strReportName += ", '" + quoteValue(String.valueOf(reportNames.elementAt(i))) + "' ";
			}
		}
		
		String referSQL = null;
		
		// The catalog half here has no data source filter, so the type 11 rows of a staged name
		// are left out for every data source. This form sorts by DataSource and FromObjName only,
		// while the single-table form also sorts by FromObjType.
		if(reportNames.size() > 0) {
			referSQL = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType " +
					   "FROM \"" + reportTName + "\" " +
					   "UNION " + 
					   "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType " +
					   "FROM \"" + catalogTName + "\" " +
					   "WHERE FromObjName NOT IN (" + strReportName + ")" +
					   " OR FromObjType <> " +  11 +
					   " ORDER BY DataSource, FromObjName ";
		}else {
			referSQL = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType " +
					   "FROM \"" + catalogTName + "\" " +
					   "ORDER BY DataSource, FromObjName, FromObjType ";
		}
								
		try {
			if (!isConnected()) {
				connect();
			}
			if (sqlStatement == null) {
				sqlStatement = connection.createStatement();
			}
			Vector result = new Vector();
			if(traceSql) {
				System.out.println("exportReferences SQL[" + referSQL + "]");
			}
			rs = sqlStatement.executeQuery(referSQL);
			if(debugging){
				writeDebug("\n****************** Export References to \"" + fileName + "\" \n");
				writeDebug("SQL ==> " + referSQL + " \n");
			}
			String dataSource, objName, refObjName;
			int objType, refObjType;
			while (rs.next()) {
				dataSource = rs.getString(1);
				objName = rs.getString(2);
				objType = rs.getInt(3);
				refObjName = rs.getString(4);
				refObjType = rs.getInt(5);
				result.addElement(new ReferRelation(dataSource, objName, objType,
													 refObjName, refObjType));
				if(debugging){
					writeDebug("getData ==> ( " + dataSource + ", " +
							    objName + "[" + refTypeDesc(objType) + "] -> " +
									refObjName + "[ " + refTypeDesc(refObjType)  + "] ) \n");
				}
			}

			// A null fileName fails here after the query has run and surfaces as a
			// CrossRefException through the generic catch.
			if( fileName.length() > 0 ) {
				fileFos = new FileOutputStream(fileName);
				fileWriter = new BufferedOutputStream(fileFos);
				fileWriter.write("DataSource  FromObject[Type] => ToObject[Type] \n".getBytes());	
				for (i = 0; i < result.size(); i++) {
					fileWriter.write(((ReferRelation)result.elementAt(i))
									 .toString().getBytes());
				}
				// Closing the buffered stream flushes it; nulling both streams keeps the finally
				// block from closing them a second time.
				fileWriter.close(); fileWriter = null;
				fileFos.close(); fileFos = null;
			}
		} catch (IOException e) {
			throw new CrossRefException("IOException ON " + debugInfo + " \n" 
										+ "ErrorMessage = " + e.getMessage());
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " 
										+ "ErrorCode = " + e.getErrorCode() + " \n" 
						                + "ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" 
										+ "ErrorMessage = " + e.getMessage());
		} finally {	
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if(fileFos != null) {
					fileFos.close();
					fileFos = null;
				}
				if(fileWriter !=null) {
					fileWriter.close();
					fileWriter = null;
				}
			} catch (Exception e){
			}	    
		}
	}	
	/**
	 * Drops and recreates RefType, with TypeID and TypeName, and RefDataSource, with one
	 * DataSource column. The first constructor calls it, and the second instead reads the tables
	 * as saved.
	 */
	void createRefInfosTable()
	throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String tTypeName = TYPE_TABLE;
		String tDataSourceName = DATASOURCE_TABLE;
		
		String typeSql = "CREATE CACHED TABLE \"" + tTypeName + "\" " +
				         "( TypeID INT NOT NULL, " +
						 "TypeName VARCHAR NOT NULL) ";
		String dataSourceSql = "CREATE CACHED TABLE \"" + tDataSourceName + "\" " +
						       "( DataSource VARCHAR NOT NULL) ";
		String debugInfo = "createRefInfosTable: " + tTypeName + ", " + tDataSourceName;
		try {
			if ( ! this.isConnected() ) {
				this.connect();
			}
			if ( sqlStatement == null ) {
				sqlStatement = connection.createStatement();
			}
			
			if(debugging){
				writeDebug("create ref type table ..... \n");
				writeDebug("SQL ==> " + typeSql + " \nSQL ==> " + dataSourceSql + " \n");
			}
			try{	
				if( traceSql ) {
					System.out.println("createRefInfosTable SQL[" + "DROP TABLE \"" + tTypeName + "\" IF EXISTS "+"]");
				}
				sqlStatement.executeUpdate("DROP TABLE \"" + tTypeName + "\" IF EXISTS ");
			}catch(SQLException e){}			
			try{				
				if( traceSql ) {
					System.out.println("createRefInfosTable SQL[" + "DROP TABLE \"" + tDataSourceName + "\" IF EXISTS "+"]");
				}			
				sqlStatement.executeUpdate("DROP TABLE \"" + tDataSourceName + "\" IF EXISTS ");
			}catch(SQLException e){}			
			if( traceSql ) {
				System.out.println("createRefInfosTable SQL[" + typeSql + "]");
			}			
			sqlStatement.executeUpdate(typeSql);
			
			if( traceSql ) {
				System.out.println("createRefInfosTable SQL[" + dataSourceSql + "]");
			}
			sqlStatement.executeUpdate(dataSourceSql);
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
					                    "ErrorCode = " + e.getErrorCode() + " \n" +
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
										"ErrorMessage = " + e.getMessage());
		}		
	}
	/**
	 * Replaces the saved type and data source lists with the in-memory ones: each table is
	 * emptied, then refilled with one row per vector entry and committed. TypeName holds whatever
	 * refTypeDesc gives for the ID; getOriReferInfos reads back TypeID alone.
	 */
	void logRefInfos() throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String tTypeName = TYPE_TABLE;
		String tDataSourceName = DATASOURCE_TABLE;
		
		String typeSql = "INSERT INTO \"" + tTypeName + "\"" +
						 " (TypeID, TypeName) " + "VALUES (?,?)";
		String dataSourceIs = "INSERT INTO \"" + tDataSourceName + "\"" +
							 " (DataSource)" + " VALUES (?)";
		String debugInfo = "logRefInfos: ( " + tTypeName + ", " + tDataSourceName + " )";
		PreparedStatement sqlPS = null;
		try {
			if ( ! this.isConnected() ) {
				this.connect();
			}
			// deleteData commits the emptying on its own, before any type row is inserted.
			deleteData(tTypeName, null);
			if( traceSql ) {
				System.out.println("logRefInfos SQL[" + typeSql + "]");
			}
			sqlPS = connection.prepareStatement(typeSql);
			int typeID = 0;

			if (debugging){
				writeDebug("----- Insert Reference Type Information..... \n");
			}
			for (int i = 0; i < referTypes.size(); i++) {
				typeID = ((Integer)referTypes.elementAt(i)).intValue();
				if( traceSql ) {
					System.out.println("logRefInfos SQL parameter[" +
							           "1=" + typeID + "]" );
				}				
				sqlPS.setInt(1, typeID);
				if( traceSql ) {
					System.out.println("logRefInfos SQL parameter[" +
							           "1=" + refTypeDesc( typeID ) + "]" );
				}				
				sqlPS.setString(2, refTypeDesc( typeID ));
				sqlPS.executeUpdate();
				
				if (debugging){
					writeDebug(" ==> parameter = ( " + typeID + ", " + refTypeDesc( typeID ) +
								") \n");
				}
						
			}
			
			// Commits the type rows before the data source table is touched, so the two lists are
			// saved in separate transactions.
			connection.commit();
			sqlPS = null;
			deleteData(tDataSourceName, null);
			
			if( traceSql ) {
				System.out.println("logRefInfos SQL[" + dataSourceIs + "]");
			}
			sqlPS = connection.prepareStatement(dataSourceIs);
			if (debugging){
				writeDebug("----- Insert Reference DataSource Information..... \n");
			}
			for (int i = 0; i < dataSources.size(); i++) {
				String oneDataSource = (String)dataSources.elementAt(i);				
				if( traceSql ) {
					System.out.println("logRefInfos SQL parameter[" +
							           "1=" + oneDataSource + "]" );
				}
				sqlPS.setString(1, oneDataSource);				
				sqlPS.executeUpdate();
				
				if (debugging){
					writeDebug(" ==> parameter = ( " + oneDataSource + ") \n");
				}				
			}
			connection.commit();
		} catch(SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
										"ErrorCode = " + e.getErrorCode() + " \n" +
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
								    	"ErrorMessage = " + e.getMessage());
		} finally {
			try{
				if(sqlPS != null) {
					sqlPS.close();
					sqlPS = null;
				}
			}catch(SQLException e) {			
			}			
		}
	}	
	/**
	 * Example: catalogPath "/data/" and catalogName "sales" give "/data/sales_ref". The path is
	 * joined as given, so it needs its own trailing separator.
	 */
	void initDataSetID(String catalogName, String catalogPath) {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		dataSetID = catalogPath + catalogName + "_ref";
	}
	public String getDataSetID() {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		return dataSetID;
	}
	/**
	 * Returns the stored vector itself, not a copy, so a caller's changes act directly on what
	 * isMonitored checks; getReferTypes does the same.
	 */
	public Vector getDataSources() {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		return dataSources;
	}
	public Vector getReferTypes() {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		return referTypes;
	}
	/**
	 * Loads the saved types and data sources into new vectors and installs them only after both
	 * queries succeed, so on failure the fields keep their earlier values. The local dataSources
	 * hides the field, hence the qualified assignment.
	 */
	void getOriReferInfos() throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		String tTypeName = TYPE_TABLE;
		String tDataSourceName = DATASOURCE_TABLE;
		String typeSql = "SELECT TypeID FROM \"" + tTypeName + "\" ";
		String dataSourceSql = "SELECT DataSource FROM \"" + tDataSourceName + "\" ";
		String debugInfo = "getOriReferInfos";
		ResultSet rs = null;
		Vector types = new Vector();
		Vector dataSources = new Vector();
		try {
			if ( ! this.isConnected() ) {
				this.connect();
			}
			if ( sqlStatement == null ) {
				sqlStatement = connection.createStatement();
			}
			if( traceSql ) {
				System.out.println("getOriReferInfos SQL[" + typeSql + "]");
			}
			rs = sqlStatement.executeQuery(typeSql);
			int oneType = 0;
			while(rs.next()) {
				oneType = rs.getInt(1);
				types.addElement(new Integer(oneType));
			}
			if(debugging){
				writeDebug("get reference type ..... \n");
				writeDebug("SQL ==> " + typeSql + " \n");
				writeDebug("   types = " + types + " \n");
			}			
			// A new query on the same Statement closes the previous ResultSet under JDBC rules, so
			// dropping the reference here loses nothing.
			rs = null;
			if( traceSql ) {
				System.out.println("getOriReferInfos SQL[" + dataSourceSql + "]");
			}
			rs = sqlStatement.executeQuery(dataSourceSql);
			String oneDataSource = null;
			while(rs.next()) {
				oneDataSource = rs.getString(1);
				dataSources.addElement(oneDataSource);
			}
			if(debugging){
				writeDebug("get reference datasource ..... \n");
				writeDebug("SQL ==> " + dataSourceSql + " \n");
				writeDebug("   datasources = " + dataSources + " \n");
			}
			referTypes = types;
			CrossRefManager.this.dataSources = dataSources;
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
										"ErrorCode = " + e.getErrorCode() + " \n" +
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
								    	"ErrorMessage = " + e.getMessage());
		} finally {	
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e){
			}
		}
	}
	
	/**
	 *  判断当前是否已连接到一个数据库
	 *@return    当已连接到一个数据库时返回true,否则返回false
	 */
	boolean isConnected(){
		// Only the reference is tested, so a connection closed elsewhere still counts as
		// connected.
		return connection != null;
	}
	
	/**
	 *  连接到一个目录对应的数据库
	 */
	void connect() throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		// jdbc Connection
    	String driver  = "org.hsqldb.jdbcDriver";
	    // A URL ending in a path opens an HSQLDB file database there, creating its files if they
	    // are missing; the login is user sa with a null password.
	    String url = "jdbc:hsqldb:" + dataSetID;
	    String user = "sa";
	    String password = null;
	    String debugInfo = "Connect : ( url = " + url + " ; " +
		                   "user = " + user + " ; " +
		                   "password = " + password + ")";
	    
		try {			
    		Class.forName (driver);
    		connection = DriverManager.getConnection (url, user, password);
    		// With auto-commit off, each writing method calls commit itself.
    		connection.setAutoCommit(false);
		} catch (ClassNotFoundException e) {
			throw new CrossRefException("ClassNotFoundException ON " + debugInfo +
										" \n ErrorMessage = " + e.getMessage());
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + debugInfo + " : " +
										"ErrorCode = " + e.getErrorCode() + " \n" +
										"ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + debugInfo + " \n" +
								    "ErrorMessage = " + e.getMessage());
		}
	}
	/**
	 * Runs SHUTDOWN COMPACT, which in HSQLDB rewrites the database files compactly and closes the
	 * database, and only then closes and clears the connection and statement.
	 */
	void disconnect() throws SQLException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		if(debugging){
			writeDebug("----- disconnect ..... \n");
		}
		if (sqlStatement == null) {
			sqlStatement = connection.createStatement();
		}
		sqlStatement.execute("SHUTDOWN COMPACT");		
		if (connection != null) {
			connection.close();
			connection = null;
		}
		if (sqlStatement != null) {
			sqlStatement.close();
			sqlStatement = null;
		}
	}
	/**
	 * Makes the working catalog permanent: REFER_TABLE is emptied and refilled from the catalog
	 * table, then the type and data source lists are saved. Staged report rows are not included
	 * unless saveReport merged them first. deleteData and copyData each commit on their own, so a
	 * failing copy leaves REFER_TABLE empty.
	 */
	public void saveCatalog() throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		if( traceSql ) {
			System.out.println("Begine save catalog!###################");
		}
		if(debugging){
			writeDebug("\n****************** Save Catalog ..... \n");
		}
		deleteData(REFER_TABLE, null);
		copyData(CATALOG_TMP_TABLE, REFER_TABLE, null);
		logRefInfos();
		if( traceSql ) {
			System.out.println("End save catalog!###################");
		}
	}
	/**
	 * Saves one report. If its name is staged, its type 11 rows in the catalog table are replaced
	 * by the staged ones, then the whole catalog is saved. A name that is not staged still leads
	 * to the full save. The WHERE clause has no data source filter, so the report's rows for every
	 * data source are replaced.
	 */
	public void saveReport( String reportName ) throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		if( traceSql ) {
			System.out.println("Begine save report!###################");
		}
		if(debugging){
			writeDebug("\n****************** Save Report (" + reportName + ")..... \n");
		}
		if(reportNames.indexOf(reportName) != -1) {
			String whereCause =	"WHERE FromObjName = '" + quoteValue(reportName) + "' " +
									"AND FromObjType = " + 11;
			deleteData(CATALOG_TMP_TABLE, whereCause);
			copyData(REPORT_TMP_TABLE, CATALOG_TMP_TABLE, whereCause);
		}
		saveCatalog();
		if( traceSql ) {
			System.out.println("End save report!###################");
		}
	}
	/**
	 * Ends staging for a report, saving it first when flag is true; the staged rows are then
	 * deleted and the name forgotten, so queries go back to the catalog rows. A name that was
	 * never staged is ignored, and nothing is saved even when flag is true.
	 */
	public void closeReport( String reportName, boolean flag)
								throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		if(debugging){
			writeDebug("\n****************** Close Report (" + reportName + ")..... \n");
		}
		
		if( reportNames.indexOf(reportName) != -1 ) {
			if(flag) {
				saveReport(reportName);
			}
			// This delete matches the name alone, without the type, so every report-table row with
			// that source name goes.
			deleteData(REPORT_TMP_TABLE, 
							"WHERE FromObjName = '" + quoteValue(reportName) + "' ");
			reportNames.removeElement(reportName);
		}
	}
	/**
	 * Drops both working tables, so edits not yet saved are lost, then shuts the database down and
	 * closes the debug log. A failure while dropping ends exit before the disconnect, and an
	 * SQLException from disconnect is ignored.
	 */
	public void exit() throws CrossRefException {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		if(debugging){
			writeDebug("\n****************** Exit..... \n");
		}
		
			dropTable(CATALOG_TMP_TABLE);
			dropTable(REPORT_TMP_TABLE);
			reportNames.removeAllElements();
			try {
				disconnect();
			} catch(SQLException e) {
			}	
		if ( debugging) {
			try {
				debugStream.close();
				debugging = false;
			} catch (IOException e) {
				if( traceSql ) {
					System.out.println("IOException : (close debug file failed) " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Null for either argument counts as a match, which delType and delDataSource use to test one
	 * list alone. Vector.indexOf compares with equals, so Integer values match by number. Example:
	 * with referTypes [3, 11] and dataSources ["db1"], isMonitored("db1", 11) is true and
	 * isMonitored("db2", 11) is false.
	 */
	boolean isMonitored(String dataSource, Integer type) {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		int dc=0, tc=0;
		if(dataSource == null || dataSources.indexOf(dataSource) >= 0)
			dc = 1;
		if(type == null || referTypes.indexOf(type) >= 0)
			tc = 1;
		if(dc != 0 && tc != 0)
			return true;
		else
			return false;
	}	

	/**
	 * Doubles single quotes so a value can be placed inside an SQL string literal.
	 */
	static String quoteValue(String value) {
		// Example: O'Neil becomes O''Neil. A null value comes back as null, and the callers'
		// string concatenation then puts the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * delete a file by its name
	 * @param path: the full name of the file
	 */
	public static void delete(String path) {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		try{
			(new File(path)).delete();
			if( traceSql ) {
				System.out.println("Delete File: " + path );
			}
        }catch(Exception e){
        }
	}
	/**
	 * delete the associational database of an object
	 * @param path: the full name of the object
	 */
	public static void deleteDatabase(String path) {
		if(traceStack) {
			Exception ex = new Exception();
            ex.printStackTrace();
		}
		// These are the file endings HSQLDB uses for a file database named by this path.
		delete(path + ".backup");
		delete(path + ".properties");
		delete(path + ".script");
		delete(path + ".data");
	}

	/**
	 * used to initialize the debug stream
	 */
	public void setDebug() {
		if(!debugging){
			try {
				// Opens dataSetID plus ".log", replacing an earlier log of that name; calling
				// setDebug again while logging is on does nothing.
				debugStream = new FileOutputStream(dataSetID + ".log");
				debugging = true;
				if(debugging){
					writeDebug("****************** Initial : ");
					writeDebug(    " ( dataSetID = \"" + dataSetID +
										"\" ; " +
										"dataSourceVec = " + dataSources +
										" ; " +
										"referTypeVec = " + referTypes + ") \n");
				}
			} catch (IOException e) {
				if( traceSql ) {
					System.out.println("IOException : (create debug file failed) " + e.getMessage());
				}
			}			
		}
		return;
	}	
	
	void writeDebug(String message) {
		try {
			// Empty messages and calls with no open stream are skipped. Bytes use the platform's
			// default charset, and write errors are only echoed when traceSql is on.
			if( message.length() > 0 && debugStream != null ) {
				debugStream.write(message.getBytes());
			}
		} catch (IOException e) {
			if( traceSql ) {
				System.out.println("IOException : (write debug info error)" + e.getMessage());
			}
		}
	}	
}
