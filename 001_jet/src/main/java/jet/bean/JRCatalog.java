package jet.bean;

import java.io.File;
import java.sql.SQLException;
import java.util.Vector;

import jet.ReportEnv;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.universe.ConnectionDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.JetUWherePortion;
import jet.universe.exception.AddTableViewException;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;

/** <p/>
 * JetReport Bean for creating a JetReport catalog file, including editing the database
 * connection, file queries and query where portions.
 * <ul>
 * <li>create a new catalog</li>
 * <li>load an old catalog
 * </ul>
 */
public class JRCatalog {
	public static final int vOff 	= 0;
	public static final int vDebug 	= 1;
	public static final int vError 	= 4;

	/**
	 * Table type for create table views 
	 */
	public static final int TYPE_TABLE 	= 1;
	/**
	 * View type for create table views 
	 */
	public static final int TYPE_VIEW 	= 2;

	/**
	 * Report home path.<br>
	 */

	private String reportHome = "";

	/**
	 * Catalog name.
	 */
	private String catName = "";

	
	protected boolean bInitialized = false;

	/**
	 * JetReport universe.
	 */
	protected JetUUniverse unvs = null;

	/**
	 * JetReport data source.
	 */
	protected JetUDatabase udb = null;

	private static JRLogger logger = JRLogger.getLogger( JRCatalog.class.getName() );

	/**
	 * Check the report environment.
	 */
	protected void initialize() throws JRCatalogException
	{
		// A non-null result from the environment check is an error message; bInitialized is set
		// only when the check passes, so a failed check is retried on the next new or load call.
		String strCheck = ReportEnv.checkEnv( reportHome ) ;
		if( strCheck != null )
			throw new JRCatalogException( 0, strCheck ) ;
		bInitialized = true ;
	}

	/**
	 * Get report home path.
	 */
	public String getReportHome()
	{
		return reportHome ;
	}

	/**
	 * Set report home dir path.
	 */
	public void setReportHome( String path )
	{
		reportHome = path ;
	}

	/**
	 * Set catalog filename.
	 */
	public void setCatName(String strName)
	{
		catName = strName ;

		//append ".cat" extended file name
		if( catName != null )
		{
			if( !catName.endsWith( ".cat" ) )
				catName += ".cat" ;

			// The stored name is absolute and always ends in ".cat", so "sales" becomes
			// "<cwd>/sales.cat"; a null name stays null and is rejected later by newCatalog and
			// loadCatalog with code 1.
			catName = ( new File(catName) ).getAbsolutePath() ;
		}
	}

	/**
	 * Get catalog file path.
	 */
	public String getCatName()
	{
		return catName ;
	}

	/**
	 * Get the current universe.
	 */
	JetUUniverse getUniverse()
	{
		return unvs ;
	}

	/**
	 * Create a new report catalog.
	 */
	public void newCatalog() throws JRCatalogException
	{
		if( !bInitialized )
			initialize() ;

		if( catName == null || catName.equals("") )
			throw new JRCatalogException( 1 ) ;

		// Checked before the universe is built, so an existing or unwritable target leaves the
		// current unvs and udb untouched.
		if( !JetUUniverse.canCreateCatalog( catName ) )
			throw new JRCatalogException( 2 ) ;

		unvs = JetUUniverse.BuildDefaultUniverse( catName );
		udb = unvs.getDatabase();
		// The new catalog is written to disk at once; a write failure surfaces as code 4 after
		// unvs has already been replaced.
		saveCatalog() ;
	}

	/**
	 * Load a report catalog file.
	 */
	public void loadCatalog() throws JRCatalogException
	{
		if( !bInitialized )
			initialize() ;

		if( catName == null || catName.equals("") )
			throw new JRCatalogException( 1 ) ;

		try
		{
			// unvs and udb are assigned only when loading succeeds; on failure the previously
			// loaded catalog stays current.
			unvs = JetUUniverse.LoadUniverse( catName ) ;
			udb = unvs.getDatabase();
		}
		catch ( ReadFailureException e )
		{
			throw new JRCatalogException( 3, e.getMessage() ) ;
		}
		catch( UniverseFileException e )
		{
			throw new JRCatalogException( 3, e.getMessage() ) ;
		}
	}

	/**
	 * Save the catalog into file which has loaded.
	 */
	public void saveCatalog() throws JRCatalogException
	{
		// Code 5 means no catalog is open; every editing method below checks this first and
		// touches nothing when it fails.
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		try
		{
			unvs.Save();
		}
		catch( WriteFailureException ex )
		{
			throw new JRCatalogException( 4, ex.getMessage() ) ;
		}
		catch( FMLFileException e )
		{
			throw new JRCatalogException( 4, e.getMessage()) ;

		}
	}

	/**
	 * Save a report catalog as other file.
	 * @param strNewCatalogName new catalog file name.
	 */
	public void saveCatalogAs( String strNewCatalogName ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		try
		{
			if (strNewCatalogName == null) {
				throw new JRCatalogException(1);
			}
			// The ".cat" suffix is appended but, unlike setCatName, the path is not made absolute;
			// a bare name gives a null parent directory to Save.
			if (!strNewCatalogName.endsWith( ".cat" )) {
				strNewCatalogName +=  ".cat";
			}
			File dest = new File(strNewCatalogName);

			unvs.Save(dest.getParent(), dest.getName());
		}
		catch( WriteFailureException ex )
		{
			throw new JRCatalogException( 4, ex.getMessage() ) ;
		}
		catch( FMLFileException ex )
		{
			throw new JRCatalogException( 4, ex.getMessage() ) ;

		}
	}

	/**
	 * Close a catalog and clear memory.
	 */
	public void closeCatalog()
	{
		// After closing, every editing method fails with code 5 until a catalog is created or
		// loaded again; udb is left set.
		if( unvs != null )
		{
			unvs.clearMem();
			unvs = null;
		}
	}

	/**
	 * Add new where portion to current JetDatabase.
	 * @param strResName new WherePortion resource name.
	 * @param strQueryName new WherePortion query name.
	 * @param strWhereObject new where portion sql.
	 */
	public void addWherePortion( String strResName, String strQueryName, String strWhereObject ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		StringBuffer errMsg = new StringBuffer() ;
		// The name is validated before the portion is built, so a rejected name adds nothing and
		// the checker's message is passed on with code 6.
		if( !udb.IsWherePortionNameOK(strResName, errMsg) )
			throw new JRCatalogException( 6, errMsg.toString() ) ;

		// The second constructor argument is always empty here; the query name is attached
		// afterwards.
		JetUWherePortion wherPortion = new JetUWherePortion(strResName, "", strWhereObject);
		wherPortion.setQueryName(strQueryName);
		udb.addWherePortion(wherPortion);
	}


	/**
	 * Add new where portion to current JetDatabase.
	 * @param strResName new WherePortion resource name.
	 * @param strQueryName new WherePortion query name.
	 * @param vGroups new WherePortion group elements vector.
	 */
	public void addWherePortion( String strResName, String strQueryName, Vector vGroups ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		StringBuffer errMsg = new StringBuffer() ;
		if( !udb.IsWherePortionNameOK(strResName, errMsg) )
			throw new JRCatalogException( 6, errMsg.toString() ) ;

		JetUWherePortion wherPortion = new JetUWherePortion(strResName, "", vGroups );
		wherPortion.setQueryName(strQueryName);
		udb.addWherePortion(wherPortion);
	}

	/**
	 * Modify where portion by resource name.
	 * @param strResName where portions resource name.
	 * @param strQueryName new WherePortion query name.
	 * @param strWhereObject new where portion sql.
	 */
	public void modifyWherePortion( String strResName, String strQueryName, String strWhereObject ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		// Code 7 means no where portion has this resource name; the same lookup and code are used
		// by modify, delete and get.
		JetUWherePortion wherPortion = udb.getWherePortionByResourceName( strResName ) ;
		if( wherPortion == null )
			throw new JRCatalogException( 7 ) ;

		wherPortion.setWherePortion( strWhereObject );
		wherPortion.setQueryName(strQueryName);
	}

	/**
	 * Modify where portion.
	 * @param strResName where portions resource name.
	 * @param strQueryName new WherePortion query name.
	 * @param vGroups new WherePortion group elements vector.
	 */
	public void modifyWherePortion( String strResName, String strQueryName, Vector vGroups ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		JetUWherePortion wherPortion = udb.getWherePortionByResourceName( strResName ) ;
		if( wherPortion == null )
			throw new JRCatalogException( 7 ) ;

		wherPortion.setGroups( vGroups );
		wherPortion.setQueryName(strQueryName);
	}

	/**
	 * Remove where portion by resource name.
	 * @param strResName where portions resource name
	 */
	public void deleteWherePortion( String strResName ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		JetUWherePortion wherPortion = udb.getWherePortionByResourceName( strResName ) ;
		if( wherPortion == null )
			throw new JRCatalogException( 7 ) ;

		udb.removeWherePortion( wherPortion ) ;
	}

	/**
	 * Get WherePortion object sql string.
	 * @param strWherePortionName resource name
	 * @return the where portion SQL.
	 */
	public String getWherePortionsSQL( String strWherePortionName ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		JetUWherePortion wherePortion = udb.getWherePortionByResourceName( strWherePortionName ) ;
		if( wherePortion == null )
			throw new JRCatalogException( 7 ) ;

		return wherePortion.getWherePortion() ;
	}

	/**
	 * Add a file query to current JetUConnection
	 * @param strResName FileQuery resorce name
	 * @param flQuerySQL Query text file
	 */
	public void addFileQuery( String strResName, File flQuerySQL ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;
			
		StringBuffer buf = new StringBuffer();
		int status = 1;

		JetUConnection conn = udb.getConnection();
		if (conn == null) {
			throw new JRCatalogException( 13 ) ;
		}

		StringBuffer errMsg = new StringBuffer() ;
		// The name is checked within the current connection's scope; a rejected name throws code
		// 11 without the checker's message.
		if( !udb.IsFileQueryNameOK( conn.getResourceName(), strResName, errMsg) )
			throw new JRCatalogException( 11 ) ;

		try
		{
			// The query file is parsed before anything is attached to the connection, so a bad
			// file leaves the connection unchanged.
			FileQuery fquery = FileQuery.createFileQuery(flQuerySQL.getPath(),
					unvs);

			conn.addFileQuery(strResName, fquery);
		}
		catch( BadFileQueryException ex)
		{
			throw new JRCatalogException( 12, ex.getMessage() ) ;
		}
	}

	
	/**
	 * Add table views to current JetReport datasource.
	 * @param strCriteria format like '%BAK'
	 * @param strOwner    like 'SCOTT'
	 * @param strQualifier eg: for sql server DataBaseName.TableOwner.tableName
	 */
	public Vector addTableViews(String strCriteria, String strQualifier,
			String strOwner, int nType) throws JRCatalogException {
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		Vector vResult = null;
		try
		{
			vResult = unvs.addTableViews(strCriteria, udb.getResourceName(),
					strQualifier, strOwner, nType);
		}
		catch ( AddTableViewException e )
		{
			// Error types 0, 1 and 2 map to codes 15, 17 and 13; any other type is swallowed and
			// null is returned.
			switch (e.getErrorType())
			{
			case 0 :
				throw new JRCatalogException(
						15, e
								.getMessage());
			case 1 :
				throw new JRCatalogException(
						17);
			case 2 :
				throw new JRCatalogException(
						13);

			default :
				break;
			}
		} catch (ClassNotFoundException e) {
			throw new JRCatalogException(10, e
					.getMessage());
		} catch (SQLException e) {
			throw new JRCatalogException(10, e
					.getMessage());
		}

		return vResult;

	}
	
	
	/**
	 * Delete a FileQuery object of current JetUDatabase .
	 * @param strResName  FileQuery resource name
	 */
	public void deleteFileQuery( String strResName ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		JetUConnection conn = udb.getConnection();
		if (conn == null) {
			throw new JRCatalogException(13);
		}

		JetUFileQuery jetuQuery = conn.GetFileQueryByResourceName( strResName );
		if(jetuQuery == null)
			throw new JRCatalogException( 14 ) ;

		conn.removeFileQuery(jetuQuery);
	}

	/**
	 * Get SQL text from a resource name.
	 * @param strResName FileQuery resource name.
	 * @return SQL string
	 */
	public String getFileQuerySQL( String strResName ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		JetUConnection conn = udb.getConnection();
		if( conn == null )
			throw new JRCatalogException( 13 ) ;

		JetUFileQuery jetuQuery =  conn.GetFileQueryByResourceName(strResName);
		if(jetuQuery == null)
			throw new JRCatalogException( 14 ) ;

		return jetuQuery.getSQLString() ;
	}


  /**
   * Remove a datasource from resource name.
   * @param strResName datasource resource name
   * @return true if remove sucess else return false
	 */
  public boolean removeSFDataSource( String strResName )
	  throws JRCatalogException
	{
		if( unvs == null )
		  throw new JRCatalogException( 5 ) ;

		return udb.removeDataSource( strResName ) ;
	}

   /**
	* Create a jdbc connection to current JetUDatabase.
	* Try to create a connection with the sepcify connection description.
	*/
	public void addConnection( ConnectionDesc connObj ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		// Only one connection per database is allowed; a second add fails with code 8 instead of
		// replacing the first.
		if( udb.getConnections().size() > 0 )
			throw new JRCatalogException( 8 ) ;

		StringBuffer errMsg = new StringBuffer() ;
		if( !udb.IsConnectionNameOK(connObj.strName, errMsg) )
			throw new JRCatalogException( 9 ) ;

		try
		{
			// The connection is built before it is added, so a driver or SQL failure raised here
			// leaves the database without a connection.
			JetUJDBCConnection conn = new JetUJDBCConnection(
				connObj.strName,	//strResName datasource name
				"",					//strAuth
				connObj.strURL,		//url
				connObj.strUser,	// user name
				connObj.strPassword,// password
				0,       			//qual_type
				connObj.strDriver
				) ;
				
			udb.addConnection( conn );
		}
		catch( SQLException ex )
		{
			throw new JRCatalogException( 10, ex.getMessage() ) ;
		}
		catch( ClassNotFoundException ex )
		{
			throw new JRCatalogException( 10, ex.getMessage() ) ;
		}
	}

	/**
	* Modity a current JetUDatabase connection object.
	* Try to create a connection with the sepcify connection description.
	* If success then fetchSupportInfo, otherwise a exception will be throwed.
	*/
	public void modifyConnection( ConnectionDesc connObj ) throws JRCatalogException
	{
		modifyConnection(connObj, true);
	}
	
	/**
	* Modity a current JetUDatabase connection object.
	* Try to create a connection with the sepcify connection description.
	* @param fetch To fetch support info about the connection
	*/
	public void modifyConnection( ConnectionDesc connObj, boolean fetch ) throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		JetUJDBCConnection conn = (JetUJDBCConnection)udb.getConnection() ;
		if( conn == null )
			throw new JRCatalogException( 13 ) ;

		// The fields are changed in place before fetchSupportInfo runs, so a failed fetch still
		// leaves the new settings on the connection.
		conn.setResourceName(connObj.strName);
		conn.setURL(connObj.strURL);
		conn.setUID(connObj.strUser);
		conn.setPSWD(connObj.strPassword);
		// jdbcDriver
		conn.setJdbcDriver(connObj.strDriver);

		if (fetch) {
			try {
				conn.fetchSupportInfo();
			} catch (SQLException ex) {
				throw new JRCatalogException(10, ex
						.getMessage());
			} catch (ClassNotFoundException ex) {
				throw new JRCatalogException(10, ex
						.getMessage());
			}
		}
	}

	/**
	 * Reset current JetUDatabase JetUJDBCConnection user name and password.
	 */
	public void modifyUserInfo( String strUserName, String strPassword ) throws JRCatalogException
	{
		// Null user or password is rejected with code 16 before the open-catalog check; empty
		// strings are accepted.
		if( strUserName == null || strPassword == null )
			throw new JRCatalogException( 16 ) ;

		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		JetUJDBCConnection conn = (JetUJDBCConnection)udb.getConnection() ;
		if( conn == null )
			throw new JRCatalogException( 13 ) ;

		conn.setUID(strUserName) ;
		conn.setPSWD(strPassword);
	}

	/**
	 * Delete current JetUDatabase JetUJDBCConnection object.
	 */
	public void deleteConnection() throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		JetUJDBCConnection conn = (JetUJDBCConnection)udb.getConnection() ;
		if( conn == null )
			throw new JRCatalogException( 13 ) ;

		udb.removeConnection(conn) ;
	}

	/**
	 * Get the connection description object from a catalog object.
	 * @return the connection description, or null if there is no connection
	 * @throws JRCatalogException
	 */
	public ConnectionDesc getConnectionDesc() throws JRCatalogException
	{
		if( unvs == null )
			throw new JRCatalogException( 5 ) ;

		ConnectionDesc cd = null;
		JetUJDBCConnection conn = (JetUJDBCConnection)udb.getConnection() ;
		if( conn != null )
		{
			// The password is not copied into the description; callers must supply it again when
			// modifying the connection.
			cd = new ConnectionDesc();
			cd.strName = conn.getResourceName();
			cd.strURL = conn.getURL();
			cd.strUser = conn.getUID();
			cd.strDriver = conn.getJdbcDriver();
		}

		return cd;
	}

	/**
	 * Write out the debug info ie, Error message, debug Messgae, etc;
	 * @param iLevel  0/1/4
	 */
	public void setShowInfoLevel(int iLevel)
	{
		JRLogger.setDebugLevel(iLevel);
	}

    /**
     * Configure the log file.
     * @param fileName log full path
     * @return true if set the file path sucess  else fase
     */

	public boolean setLogFile(String fileName)
	{
		return JRLoggingUtil.configLog(fileName);
	
}


	/**
	 * switch current JetUDatabase 
	 * @param resourcename current JetUDatabase resource name
	 */
	public void setCurrentDataSource(String resourcename)
	{
		// No open-catalog check here; calling this with no catalog loaded throws a
		// NullPointerException.
		udb = unvs.getDatabase(resourcename);
	}

}
