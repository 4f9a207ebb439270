/*
 * Holds the settings of a JDBC connection (URL, driver class, user, password, name patterns,
 * isolation and read-only codes) as editable property objects and opens or frees a live
 * java.sql.Connection through ConnectionsBroker when needed. Several metadata methods share one
 * pattern: remember whether a connection is already open, call connect() if not, read
 * DatabaseMetaData, then call disconnect() only when they opened it themselves, so a connection
 * the caller opened is reused and left open. Column metadata from getColumns becomes DbColDesc
 * entries, either as a plain list or wrapped in a TableInfo, with extra queries that resolve some
 * column types. Name and quote characters and SQL type info live in a JetUJdbcSupportInfo child
 * that getSupportInfo finds or creates.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetPassword;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.log.JRLogger;
import jet.universe.exception.AddTableViewException;
import jet.util.HashVector;

import toolkit.db.ConnectionInfo;
import toolkit.db.DbTools;
import toolkit.db.TableInfo;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.MappingSQLType;

public class JetUJDBCConnection extends JetUConnection
{
	/**
	 * Values for extraNamePattern; with EXTRA_NAME_USERDEFINED, setConnectionInfo takes the
	 * extra-name and quote characters from the ConnectionInfo instead of fetching them from the
	 * database.
	 */
	public final static int EXTRA_NAME_JDBC = 0;
	public final static int EXTRA_NAME_USERDEFINED = 1;

	/**
	 * Codes stored in transactionIsolation and passed unchanged by connect() to
	 * ConnectionsBroker.getConnection; initialize starts every instance at TRANSACTION_DEFAULT.
	 */
	public static final int TRANSACTION_DEFAULT = 0;
	public static final int TRANSACTION_NONE = 1;
	public static final int TRANSACTION_READ_UNCOMMITTED = 2;
	public static final int TRANSACTION_READ_COMMITTED = 3;
	public static final int TRANSACTION_REPEATABLE_READ = 4;
	public static final int TRANSACTION_SERIALIZABLE = 5;

	/**
	 * Codes stored in readOnly and passed by connect() to the broker; note that the default is 1
	 * and false is 0, so the numbers are not in true/false order.
	 */
	public final static int READ_ONLY_DEFAULT = 1;
	public final static int READ_ONLY_TRUE = 2;
	public final static int READ_ONLY_FALSE = 0;

	public JetString url= new JetString(this, "URL");
	public JetString drv= new JetString(this, "Driver");
	public JetString user= new JetString(this, "User");
	public JetPassword password= new JetPassword(this, "Password");

	public JetEnumeration extraNamePattern = new JetEnumeration(this, "ExtraNamePattern", 35);
	/**
	 * When true, the next updateSupportInfo call refetches support info from the database and then
	 * resets this to false; createNew sets it to true on the copy.
	 */
	public JetBoolean uptoDateSI= new JetBoolean(this , "uptoDateSI");
    public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation", 98);
    public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly", 84);
	public JetString sqlNameAnalyser = new JetString(this, "SQLNameAnalyser");
	public JetString sqlStmtCreator = new JetString(this, "SQLStmtCreator");


	public JetVector schemaNames= new JetVector(this, "SchemaName");

	/**
	 * Live connection from the broker; null means not connected, which is exactly what
	 * isConnecting tests. Being transient, it is excluded from Java serialization.
	 */
	protected transient java.sql.Connection connection=null;
	/**
	 * getTypeInfo sets this to 1 after it fails to connect, and later calls then skip the connect
	 * attempts and return the empty type list; a value of 2 is left unchanged there.
	 */
	public transient int conFlag = 0;
	private static JRLogger log=JRLogger.getLogger(JetUJDBCConnection.class.getName());

	/**
	 * Only defaults are set here; no database access happens, and the support-info child is
	 * created lazily by the first getSupportInfo call.
	 */
	public JetUJDBCConnection(){
		super();
		initialize();
	}

	/**
	 * Settings are stored first because createSupportInfo connects with them, so a bad URL, driver
	 * or login makes this constructor throw.
	 */
	public JetUJDBCConnection(String name, String desc, String url, String user, String password, int qualifiedNamePattern, String driver)
			throws java.sql.SQLException, ClassNotFoundException
	{
		super(name,desc);
		initialize();
		this.url.set(url);
		this.user.set(user);
		this.password.set(password);
		this.drv.set(driver);
		// Overrides the 0 that initialize just stored.
		this.qualifiedNamePattern.set(new Integer(qualifiedNamePattern));

		createSupportInfo();
	}

	/**
	 * No explicit connect here, but setConnectionInfo fetches support info from the database
	 * unless the pattern is user-defined; that fetch's exceptions are caught inside
	 * setConnectionInfo, so they do not reach this constructor's caller.
	 */
	public JetUJDBCConnection(String name, String desc, ConnectionInfo connInfo)
		throws java.sql.SQLException, ClassNotFoundException
	{
		super(name,desc);
		initialize();

		setConnectionInfo(connInfo);

		Driver drv = null;
	}

	/**
	 * Both constructors call this right after super, so values stored afterwards override these
	 * defaults.
	 */
	protected void initialize() {
		this.qualifiedNamePattern.set(new Integer(0));
		this.extraNamePattern.set(new Integer(EXTRA_NAME_JDBC));
		this.encodingPattern.set(new Integer(0));
		this.dateFormat.set(DbTools.DEF_DATE_FORMAT);
		this.timeFormat.set(DbTools.DEF_TIME_FORMAT);
		this.timestampFormat.set(DbTools.DEF_TIMESTAMP_FORMAT);

		this.uptoDateSI.set(false);
		this.uptoDateSI.setEditFlag(3);

        this.transactionIsolation.set(new Integer(TRANSACTION_DEFAULT));
        this.readOnly.set(new Integer(READ_ONLY_DEFAULT));
        this.security.set(false);
        this.sqlNameAnalyser.setEditFlag(3);

        this.preJoin.set(true);
	}

	/**
	 * Adds a new support-info child, then fills it through fetchSupportInfo, which opens and frees
	 * its own connection when none is open.
	 */
	protected void createSupportInfo() throws java.sql.SQLException, ClassNotFoundException
	{
		add(new JetUJdbcSupportInfo());
		fetchSupportInfo();
	}

	/**
	 * Two connections count as the same database only when both are JDBC connections and their
	 * trimmed URLs match ignoring case, e.g. " jdbc:a:b " and "JDBC:A:B".
	 */
	@Override
	public boolean cnntToSameDB(JetUConnection cnnt) {

		if (cnnt instanceof JetUJDBCConnection) {

			return getURL().equalsIgnoreCase(((JetUJDBCConnection )cnnt).getURL());
		}
		return false;
	}

	public String getURL() {

		// A null URL is returned as null; otherwise surrounding whitespace is removed.
		return (this.url.get()==null)?this.url.get() :this.url.get().trim();
	}

	public void setURL(String url) {

		this.url.set(url);
	}

	public String getJdbcDriver() {

		return (this.drv.get()==null)?this.drv.get() :this.drv.get().trim();
	}

	public void setJdbcDriver(String drv) {

		this.drv.set(drv);
	}

	public String getUID() {

		return this.user.get();
	}

	public void setUID(String uid) {

		this.user.set(uid);
	}

	public String getPSWD() {

		return this.password.get();
	}

	public void setPSWD(String pwd) {

		this.password.set(pwd);
	}

	public int getExtraNamePattern() {

		return this.extraNamePattern.intValue();
	}

	public void setExtraNamePattern(int extraNamePattern) {

		this.extraNamePattern.set(new Integer(extraNamePattern));
	}

	public boolean isUptoDateSupportInfo() {

		return this.uptoDateSI.get();
	}

    public void setTransactionIsolation(int  level) {

        this.transactionIsolation.set(new Integer(level));
    }

    public int getTransactionIsolation() {

        return this.transactionIsolation.intValue();
    }

    public void setReadOnly(int  mode) {

        this.readOnly.set(new Integer(mode));
    }

    public int getReadOnly() {

        return this.readOnly.intValue();
    }

	/**
	 * Builds a new ConnectionInfo snapshot; the extra-name and quote characters come from the
	 * support-info child, which getSupportInfo creates if it is missing.
	 */
	public ConnectionInfo getConnectionInfo() {

		return new ConnectionInfo( getURL(), getUID(), getPSWD(), getJdbcDriver(),
				getQualifiedNamePattern(), getExtraNamePattern(),
				getSupportInfo().getExtraNameChar(),
				getSupportInfo().getQuoteChar(),
				getEncodingPattern(), getDateFormat(), getTimeFormat(), getTimestampFormat(), isUptoDateSupportInfo()
                , getTransactionIsolation(), getReadOnly()
		);
	}

	/**
	 * URL, user, password and driver are stored before the support-info step below, because
	 * fetchSupportInfo connects with exactly these values.
	 */
	public void setConnectionInfo(ConnectionInfo connectionInfo) {

		this.setURL(connectionInfo.getUrl());
		this.setUID(connectionInfo.getUid());
		this.setPSWD(connectionInfo.getPassword());
		this.setJdbcDriver(connectionInfo.getDriver());
		this.setQualifiedNamePattern(connectionInfo.getQualifiedNamePattern());
		this.setDateFormat(connectionInfo.getDateFormat());
		this.setTimeFormat(connectionInfo.getTimeFormat());
		this.setTimestampFormat(connectionInfo.getTimestampFormat());
		int extraNamePattern = connectionInfo.getExtraNamePattern();

		// Tests the incoming pattern, which is stored only further down. The incoming extra-name
		// and quote chars are used when the incoming pattern is user-defined.
		if (extraNamePattern==JetUJDBCConnection.EXTRA_NAME_USERDEFINED) {

			this.getSupportInfo().setExtraNameChar(connectionInfo.getExtraNameChar());
			this.getSupportInfo().setQuoteChar(connectionInfo.getQuoteNameChar());
		}
		else {
			try {

				// Any connect or driver failure is swallowed, so this method never throws.
				this.fetchSupportInfo();
			}
			catch (SQLException e) {

				// the support info keeps its current values
			}
			catch (ClassNotFoundException e) {

				// the support info keeps its current values
			}

		}

		// Stored only after the branch above, which tests the incoming value and not the stored
		// one.
		this.setExtraNamePattern(extraNamePattern);
		this.setEncodingPattern(connectionInfo.getEncodingPattern());
        this.setTransactionIsolation(connectionInfo.getTransactionIsolation());
        this.setReadOnly(connectionInfo.getReadOnly());
		this.setUptoDateSupportInfo(connectionInfo.isUptoDateSupportInfo());
	}

	public void setUptoDateSupportInfo(boolean uptoDateSI) {

		this.uptoDateSI.set(uptoDateSI);
	}

	/**
	 * The flag is cleared only after the fetch succeeds; if fetchSupportInfo throws, the flag
	 * stays true and the next call tries again.
	 */
	@Override
	public void updateSupportInfo() throws SQLException, ClassNotFoundException {

		if (this.uptoDateSI.get())
		{
			fetchSupportInfo();
			this.setUptoDateSupportInfo(false);
		}
	}

	/** method fetches the support information from the SQL server.
	 * @throws java.sql.SQLException
	 */
	@Override
	public void fetchSupportInfo() throws SQLException, ClassNotFoundException {

		// Reuses an already open connection and leaves it open; only a connection opened here is
		// freed afterwards.
		boolean bConnect = isConnecting();
		if (!bConnect){
			connect();
		}

		getJdbcSupportInfo().fetchJDBCSupportInfo(getConnection());

		if (!bConnect) {
			disconnect();
		}
	}

	/** Method returns the info about different SQL Types
	 */
	@Override
	public Vector getTypeInfo() {

        // Lazily loads type info: if the cached list is empty and no earlier connect attempt
        // failed, connect if needed, load types into the support info, and free a connection
        // opened here.
        JetUJdbcSupportInfo si = getJdbcSupportInfo();

        if( si != null )
        {
            Vector availableTypes = si.getTypeInfo();

            // conFlag 1: an earlier attempt to connect has failed
            if (availableTypes.size() == 0&& this.conFlag != 1) {

                try {

                    boolean connected = isConnecting();
                    boolean wasConnected = connected;

                    // Up to three connect attempts: failures on the first two are swallowed, the
                    // third is rethrown to the outer catch. Trace: i=0 fails, i=1 fails, i=2 fails
                    // and throws, conFlag becomes 1. The loop does not run when a connection is
                    // already open.
                    for (int i = 0; !connected && i < 3; i++) {

                        try {

                            connect();
                        }
                        catch (SQLException e) {

                            if (i >= 2) {

                                throw e;
                            }
                        }

                        connected = isConnecting();
                    }
                    si.loadTypeInfo(getConnection());

                    // A connection that already existed before this call is left open for the
                    // caller.
                    if (connected && !wasConnected) {

                        disconnect();
                    }

                    availableTypes = si.getTypeInfo();
                }
                catch (ClassNotFoundException classNotFoundError ){

                    // no type info available
                }
                catch (SQLException sqlError) {

                    // conFlag is set only when no connection is open after the failure, i.e.
                    // connecting failed rather than loading types over an open connection.
                    if (!isConnecting()) {

                        if (conFlag != 2) {

                            this.conFlag = 1;
                        }
                    }
                }
            }

            // May be empty when loading failed; callers get the same cached vector the support
            // info holds.
            return availableTypes;
        }

		return null;
	}

	/** Method returns whether the given SQL Type is case sensitive
	 * @param sqlType SQL Type code
	 * @return
	 */
	@Override
	protected boolean isSQLTypeCaseSensitive(int sqlType) {

		// Unknown types yield null here and are treated as not case sensitive.
		JetUJDBCTypeInfo typeInfo= getTypeInfo(sqlType);

		return (typeInfo==null) ?false :typeInfo.CaseSensitive.get();
	}

	@Override
	public JetUConnection createNew()
	{
		// The copy gets this object's resource name and properties, and its support info is
		// flagged for refetching.
		JetUJDBCConnection newCnnt = new JetUJDBCConnection();

		newCnnt.setResourceName(this.getResourceName());
		newCnnt.setUptoDateSupportInfo(true);
		JetObject.copyProperties(newCnnt , this);

		try
		{
	   		// Connects with the copied settings; if that fails, the copy keeps an unfilled
	   		// support-info child.
	   		newCnnt.createSupportInfo();
		}
		catch (SQLException e)
		{
			// the support info is copied below
		}
		catch (ClassNotFoundException e)
		{
			// the support info is copied below
		}

		JetUSupportInfo newSupportInfo = newCnnt.getSupportInfo();

		JetUSupportInfo oldSupportInfo = this.getSupportInfo();

		// Runs whether or not the fetch succeeded, so the copy always ends with this object's
		// extra-name and quote characters, replacing fetched values.
		newSupportInfo.setExtraNameChar(oldSupportInfo.getExtraNameChar());
		newSupportInfo.setQuoteChar(oldSupportInfo.getQuoteChar());

		return newCnnt;
	}

	/**
	 * Copies settings without touching the database; the extra-name and quote characters are
	 * copied into the existing support-info child, while schema names and the uptoDateSI flag are
	 * not copied.
	 */
	public void copyPropsFrom(JetUJDBCConnection connection) {

		this.setDesc(connection.getDesc());
		this.setURL(connection.getURL());
		this.setUID(connection.getUID());
		this.setPSWD(connection.getPSWD());
		this.setQualifiedNamePattern(connection.getQualifiedNamePattern());
		this.setJdbcDriver(connection.getJdbcDriver());
		this.setDateFormat(connection.getDateFormat());
		this.setTimeFormat(connection.getTimeFormat());
		this.setTimestampFormat(connection.getTimestampFormat());
		this.getSupportInfo().setExtraNameChar(connection.getSupportInfo().getExtraNameChar());
		this.getSupportInfo().setQuoteChar(connection.getSupportInfo().getQuoteChar());
		this.setExtraNamePattern(connection.getExtraNamePattern());
		this.setEncodingPattern(connection.getEncodingPattern());
        this.setTransactionIsolation(connection.getTransactionIsolation());
        this.setReadOnly(connection.getReadOnly());
		this.setPrejoin(connection.isPreJoin());
	}

	/** Method adds all matching tables and views of the specified schema to this DB Connection
	 * @param catalogName catalog name filter
	 * @param schemaFilter schema name for which the tables will be generated
	 * @param nameFilter table/view name filter
	 * @param types allowed table types
	 * @return names under which the tables/views were stored
	 * @throws ClassNotFoundException
	 */
	@Override
	public Vector addTableViews( String catalogName, String schemaFilter
		, String nameFilter, int types) throws ClassNotFoundException, SQLException, AddTableViewException
	{
		Vector addedTables= new Vector();
	    boolean wasConnecting= isConnecting();
		int tableType;
		StringBuffer errorMsg= new StringBuffer();

		if( !wasConnecting )
		{
            connect();
        }

        DatabaseMetaData meta= getConnection().getMetaData();
        // A null types array asks for every table type; filtering happens below with
        // isMatchingType.
        ResultSet tables= meta.getTables(catalogName, schemaFilter, nameFilter, null);
		String schemaName ="";
		String catalogName1 = "" ;
		String tableName ="";        
		
        while( tables.next() ) 
        {
        	catalogName1 = tables.getString(1);	//Catalog name
            schemaName= tables.getString(2);		//Schema name
            tableName= tables.getString(3);			//Table name
            // Column 4 of getTables is the TABLE_TYPE text, mapped to 1, 2 or -1.
            tableType= tableType(tables.getString(4));  //Table type description

            if( isMatchingType( tableType, types))
            {
                String tableNameToBeStored= tableName;
                int safeGuard= 0;

                // Finds a free name by appending a counter to the original name: if "ORDERS"
                // exists, "ORDERS0" is tried, then "ORDERS1", and so on.
                while( isNameExist(tableNameToBeStored) )
                {
                    tableNameToBeStored= tableName+ String.valueOf(safeGuard);
                    safeGuard ++;
                }

                // check the return value to know where there are problems
				// with table storage
				if( addTableView( tableNameToBeStored
					, createTableInfo(catalogName1, schemaName, tableName, tableType)) == null )
                {
					// A failed add is recorded but the loop continues; the name is still placed in
					// addedTables, and the exception is raised only after every row is processed
					// and a connection opened here is freed.
					errorMsg.append(  "Catalog Name: " +  catalogName1
										+ "\nSchema Name: " + schemaName
										+ "\nTable Name: " + tableName);
                }

                addedTables.addElement( tableNameToBeStored);
            }
		}

        tables.close();

		if( !wasConnecting )
		{
            disconnect();
        }

		if( errorMsg.length() > 0 ) {
			// When any table failed, the caller receives this exception instead of the list of
			// added names.
			throw new AddTableViewException(0, errorMsg.toString());
        }

		return addedTables;
	}

	private int tableType( String jdbcTableType )
	{
		// maps the JDBC table type description: 1 table, 2 view, -1 other
		if( jdbcTableType.indexOf("TABLE")!= -1 )
        {
			return 1;
        }

		// Substring tests run in order, so "SYSTEM TABLE" gives 1, "SYSTEM VIEW" gives 2, and a
		// text containing both words gives 1.
		if( jdbcTableType.indexOf("VIEW")!= -1 )
        {
			return 2;
        }

		return -1;
	}

	@Override
	public void connect() throws SQLException, ClassNotFoundException
	{
		// Reads the password field as stored, while URL and driver are trimmed by their getters.
		connection= ConnectionsBroker.getConnection(getURL(), this.user.get() , this.password.get()
			, getJdbcDriver(), this.getTransactionIsolation(), this.getReadOnly() );
	}

	/**
	 * Returns the DriverManager driver that accepts this URL, connecting first if needed; connect
	 * and lookup errors are logged rather than thrown, and null is returned when the lookup fails.
	 */
	public java.sql.Driver getDriver()
	{
		java.sql.Driver jdbcDriver = null;
		boolean connectedHere = false;

		if (isConnecting() == false)
		{
			try
			{
				connect();
				connectedHere = true;
			}
			catch (Exception error)
			{
				if (log.isErrorEnabled())
					log.error("", error);
			}
		}

		try
		{
			jdbcDriver = java.sql.DriverManager.getDriver(getURL());

			if (connectedHere == true)
			{
				disconnect();
			}
		}
		catch (java.sql.SQLException error)
		{
			if (log.isErrorEnabled())
				log.error("", error);
		}

		return jdbcDriver;
	}

	@Override
	public void disconnect() throws SQLException
	{
		// Returns the connection to the broker and clears the field so isConnecting reports false;
		// when not connected it does nothing, so a second call has no effect.
		if( connection != null )
		{
			ConnectionsBroker.freeConnection(connection);

			connection= null;
		}
	}

    @Override
    public boolean isConnecting(){

        return connection!= null;
    }

	public java.sql.Connection getConnection() {

		return this.connection;
	}

    public Vector getFieldsOfView(String catalogName, String schemaName, String viewName)
        throws java.sql.SQLException, ClassNotFoundException
    {
        // Views are read exactly like tables.
        return getFieldsOfTable(catalogName, schemaName, viewName);
    }

	@Override
	public Vector getFieldsOfTable( String catalogName, String schemaName, String tableName )
		throws java.sql.SQLException, ClassNotFoundException
	{
		// Opens a broker connection only if none is open, and frees only a connection opened here.
		boolean wasConnecting = isConnecting();
		if (!wasConnecting)
			connect();

		try {
		DatabaseMetaData dbMetaData = getConnection().getMetaData();

		// Empty strings become null, which in JDBC metadata means "do not filter", whereas ""
		// would match only objects without a catalog or schema.
		if (catalogName !=null&&catalogName.length()==0)
			catalogName=null;
		if (schemaName !=null&&schemaName.length()==0)
			schemaName=null;
		
		String colName=null;
		String driverName= dbMetaData.getDriverName();
	     
		// For this one driver name the "%" column pattern is used from the start instead of null.
		if( driverName.equals("InterClient") )
		{
			log.debug("The current JDBC driver is InterClient.  Use \"%\" to get information.");

			colName="%";
		}

		ResultSet colDesc = dbMetaData.getColumns(catalogName, schemaName, tableName, colName);

		Vector tableFieldsDesc = new Vector();
		boolean isNext = colDesc.next();
		
		// If the null pattern returns no rows, the query is repeated with "%", which matches every
		// column name.
		if (isNext == false)
		{// retry with "%" as column pattern
			colName = "%";

			colDesc.close();

			colDesc = dbMetaData.getColumns(catalogName, schemaName, tableName, colName);

			isNext = colDesc.next();
		}

		int sqlType=0;
		while(isNext)
		{
			// Standard getColumns columns: 4 COLUMN_NAME, 5 DATA_TYPE (mapped through
			// MappingSQLType), 7 COLUMN_SIZE, 9 DECIMAL_DIGITS, 11 NULLABLE.
			tableFieldsDesc.addElement( new DbColDesc(colDesc.getString(4).trim()
					,MappingSQLType.mapColType(colDesc.getInt(5)), colDesc.getInt(7)
					,colDesc.getInt(9),colDesc.getInt(11)) );

			isNext = colDesc.next();

		}

		colDesc.close();

		return tableFieldsDesc;
		}
		finally {
			// Runs on success and on exception, freeing only a connection this method opened.
			if (!wasConnecting)
				disconnect();
		}
	}

    /** Tests whether a connection can be created with the given settings.
     * @param URL URL
     * @param user user name
     * @param password password
     * @param JDBCDriver class name of the JDBC driver
     * @param status parameter to return the error messages
     * @return boolean
     */
    public static boolean IsConnectionOK(String URL, String user,
										 String password, String JDBCDriver,
										 StringBuffer status) {

        // Static check that opens a broker connection with the given settings and frees it at
        // once; it does not touch any instance state.
        try
        {
            String info = "URL:\t"+ URL +"\nUser:\t"+ user +"\nDriver:\t"+ JDBCDriver + "\n";
            log.debug(info);

            Connection conn= ConnectionsBroker.getConnection( URL, user
                    , password, JDBCDriver );

            if( conn!= null )
                ConnectionsBroker.freeConnection( conn );
        }
        catch( SQLException sqlException )
        {
            // A null or empty driver message is replaced by a generic text so status is never left
            // empty on failure.
            if (sqlException.getMessage() != null && sqlException.getMessage().length()>=1) {

                status.append(sqlException.getMessage());
            }
            else {

                status.append("An error occurs when creating the connection. Check the connection settings.");
            }

            log.error("", sqlException);
            return false;
        }
        catch( ClassNotFoundException cnfException )
        {
            String msg= cnfException.getMessage();
            // Uses the resource message "CAT_91" filled with the exception message, or with an
            // empty string when that is null.
            status.append(JResource.getMessage("CAT_91", msg!=null?msg:""));
            log.error("", cnfException);
            return false;
        }
        return true;
    }

    @Override
    public String getInstancePrefix() {

        return "JDBCConnection";
    }

    /** Helper method to get the object's JDBC Support Info
     * @return JDBC Support Info
     */
    public JetUJdbcSupportInfo getJdbcSupportInfo() {

        // The cast holds because getSupportInfo here only returns JetUJdbcSupportInfo instances.
        return (JetUJdbcSupportInfo )getSupportInfo();
    }

	/** Creates a table info for the given table
	 * @param catalog table's catalog
	 * @param schema table's schema
	 * @param table table to be analysed
	 * @param type table type
	 * @return TableInfo created
	 * @throws SQLException
	 */
	@Override
	public TableInfo createTableInfo( String catalog, String schema, String table, int type) throws SQLException
	{
        // Connects when needed, but this method never disconnects, so such a connection stays open
        // after it returns; a ClassNotFoundException is only logged.
        if (connection == null){
            try {
                connect();
            } catch (ClassNotFoundException ex) {
                log.debug(ex.getMessage());

            }
        }
		TableInfo tableInfo = new TableInfo(catalog, schema, table, type);

		if (catalog !=null&& catalog.length()==0)
			catalog=null;

		// A catalog of only blanks is skipped here, though it is still passed to getColumns below.
		if (catalog != null)
		{
			if (catalog.trim().length() > 0)
			{
				DatabaseMetaData dbMetaData = connection.getMetaData();
				if (dbMetaData != null)
				{
					// SQL Server drivers: switch the current database to the catalog
					String driverName = dbMetaData.getDriverName();
					if (driverName != null)
					{
						driverName = driverName.toUpperCase();
						if (driverName.indexOf("SQLSRV") >= 0 || driverName.indexOf("SQLSERVER") >= 0 || driverName.indexOf("I-NET UNA") >= 0)
						{
							connection.setCatalog(catalog);
						}
					}
				}
			}
		}
		
		// Read again after a possible catalog switch so the metadata reflects the current catalog.
		DatabaseMetaData dbMetaData = connection.getMetaData();

		if (schema !=null&& schema.length() == 0){
			schema = null;
		}
		String colName = null;
		String driverName = dbMetaData.getDriverName();

		if( driverName.equals("InterClient") )
		{
			String errorMsg = "JDBC Connection\nThe current JDBC driver is InterClient.  Use \"%\" to get information.";
			log.debug(errorMsg);

			colName = "%";
		}

		ResultSet colDesc = dbMetaData.getColumns(catalog, schema, table, colName);

		Vector fields= new Vector();
		boolean isNext = colDesc.next();
		if (isNext == false)
		{// retry with "%" as column pattern
			colDesc.close();

			colName = "%";

			colDesc = dbMetaData.getColumns(catalog, schema, table, colName);

			isNext = colDesc.next();
		}

		while(isNext)
		{
			String fieldName = colDesc.getString(4).trim();
			int type_ = colDesc.getInt(5);
			// For a product whose name contains the tested text, columns reported as Types.OTHER
			// are resolved: a type name of FLOAT becomes DOUBLE, any other gets its real type from
			// an empty query on "schema.table", e.g. schema "HR" and table "EMP" give "HR.EMP".
			if(dbMetaData.getDatabaseProductName().toUpperCase().indexOf("ORACLE")!=-1 && type_==Types.OTHER){

				if(colDesc.getString(6).toUpperCase().equals("FLOAT")){
					type_ = Types.DOUBLE;
				}
				else {
					type_ = getColumnInfo(connection, fieldName
								, (schema!=null?schema+".":"")+table, 5);
				}
			}

			boolean isArray = false;

			// For array columns the element type is looked up through a query on a name whose
			// schema and catalog are quoted, e.g. catalog c, schema s, table t give "c"."s".t; the
			// entry is then flagged as an array.
			if(type_ == Types.ARRAY) {
				isArray = true;

				String fullyQualifiedTable= table;
				if( schema != null && schema.trim().length()>0 ) {

					fullyQualifiedTable= "\""+schema + "\"." +fullyQualifiedTable;
				}
				if( catalog != null && catalog.trim().length()>0 ) {

					fullyQualifiedTable= "\""+catalog + "\"." +fullyQualifiedTable;
				}

				type_ = getArrayBaseType(connection, fieldName
						, fullyQualifiedTable);
			}

			DbColDesc colDesc0 = new DbColDesc(
				fieldName
				,MappingSQLType.mapColType(type_)
				, colDesc.getInt(7)
				, colDesc.getInt(9)
				, colDesc.getInt(11)
			);

			if (isArray == true) {
				colDesc0.setArray(true);
			}
			fields.addElement( colDesc0);

			isNext = colDesc.next();

		}
		colDesc.close();

		tableInfo.setColumns(fields);

		return tableInfo;
	}

	/** Method to get a field's information
	 * @param con connection to query
	 * @param field field which value must be retrieved
	 * @param table table to which the field/column belongs to
	 * @param fieldInfo type of information: 5 type, 7 precision, 9 scale, 11 nullable
	 * @return field info
	 * @throws SQLException
	 */
	private int getColumnInfo( Connection con, String field, String table, int fieldInfo) throws SQLException
	{
		int sqlType= 0;
        Statement stmt= con.createStatement();
        try {
        stmt.setFetchSize(1);

        ResultSet rs= stmt.executeQuery("SELECT "+field+" FROM "+table+" WHERE 0 > 1 ");
        ResultSetMetaData rsMetaData= rs.getMetaData();
        switch( fieldInfo )
        {
            case 5:
            {
                sqlType= rsMetaData.getColumnType(1);
            } break;
            case 7:
            {
                sqlType= rsMetaData.getPrecision(1);
            } break;
            case 9:
            {
                sqlType= rsMetaData.getScale(1);
            } break;
            case 11:
            {
                sqlType= rsMetaData.isNullable(1);
            } break;
            default:
            {
                throw new Error("unknow sql info : " + fieldInfo
                	+ " of the column " + field + " from the table " + table);
            }
        }
        }
        finally {
            stmt.close();
        }

		return sqlType;
	}

	/** Method to get the base type of an array
	 * @param con connection to query
	 * @param field field which value must be retrieved
	 * @param table table to which the field/column belongs to
	 * @return field info
	 * @throws SQLException
	 */
	private int getArrayBaseType( Connection con, String field, String table) throws SQLException
	{
        // Selects the column from the whole table and looks only at the first row; the statement
        // is closed in finally.
        Statement stmt= con.createStatement();
        try {
        stmt.setFetchSize(1);

        ResultSet rs= stmt.executeQuery("SELECT "+field+" FROM "+table);
        int sqlType= rs.getMetaData().getColumnType(1);
        // Throws an Error when the column is not reported as ARRAY.
        if( !( sqlType == Types.ARRAY) )
        {
            throw new Error( "not equ array type!  the column :" + field
            	+ " from the table " + table);
        }
        // With no rows, sqlType keeps the value Types.ARRAY and that is returned; a null first
        // value gives VARCHAR as below.
        if( rs.next() )
        {
            java.sql.Array array= rs.getArray(1);

            if( array!= null )
            {

                sqlType= array.getBaseType();
            }
            else
            {// no array value to read the base type from; fall back to VARCHAR
				sqlType= Types.VARCHAR;
				log.debug("TableInfo\nFailed to get sql type for the column " + field + " in the table "
					+ table + "! Type has been set to VARCHAR.");
			}
		}
		return sqlType;
        }
        finally {
            stmt.close();
        }
	}

	@Override
	public JetUSupportInfo getSupportInfo()
	{
		// Returns the first JetUJdbcSupportInfo child; when none exists an empty one is created
		// and added, so the result is never null and a first call changes the children.
		Vector continues =this.getChildren();
		int length = continues.size();
		JetUSupportInfo supportInfo = null;

		for (int index = 0; index < length; index++)
		{
			JetObject continue0 = (JetObject) continues.elementAt(index);
			if (continue0 instanceof JetUJdbcSupportInfo)
			{
				supportInfo = (JetUJdbcSupportInfo )continue0;
				break;
			}
		}

		if (supportInfo == null)
		{// not found
			supportInfo = new JetUJdbcSupportInfo();
			add(supportInfo);
		}

		return supportInfo;
	}

	public Vector getSchemaNames() {

		return this.schemaNames.get();
	}

	public void setSchemaNames(Vector schemaNames) {

		this.schemaNames.set(schemaNames);
	}

	/**
	 * Maps each property name to its index, 0 through 19, returned by getIndecialMap.
	 */
	private static final HashMap propertyIndices = new HashMap(20);
	private static final HashVector propGroupsDesc;

	static {

		propertyIndices.put("TimeFormat", new Integer(0));
		propertyIndices.put("Driver", new Integer(1));
		propertyIndices.put("Description", new Integer(2));
		propertyIndices.put("User", new Integer(3));
		propertyIndices.put("SchemaName", new Integer(4));
		propertyIndices.put("SQLNameAnalyser", new Integer(5));
		propertyIndices.put("DateFormat", new Integer(6));
		propertyIndices.put("TimestampFormat", new Integer(7));
		propertyIndices.put("SQLStmtCreator", new Integer(8));
		propertyIndices.put("URL", new Integer(9));
		propertyIndices.put("EncodingPattern", new Integer(10));
		propertyIndices.put("ReadOnly", new Integer(11));
		propertyIndices.put("ExtraNamePattern", new Integer(12));
		propertyIndices.put("uptoDateSI", new Integer(13));
		propertyIndices.put("Name", new Integer(14));
		propertyIndices.put("TransactionIsolation", new Integer(15));
		propertyIndices.put("QualifiedNamePattern", new Integer(16));
		propertyIndices.put("Password", new Integer(17));
		propertyIndices.put("Pre-join", new Integer(18));
		propertyIndices.put("SecurityCheck", new Integer(19));

		// One group named "anonymous" holding the property names in display order.
		propGroupsDesc = new HashVector(1);

		{
			String nameImage = "anonymous";
			Vector propNames = new Vector(20);

			propNames.add("TimeFormat");
			propNames.add("Driver");
			propNames.add("Description");
			propNames.add("User");
			propNames.add("SchemaName");
			propNames.add("SQLNameAnalyser");
			propNames.add("DateFormat");
			propNames.add("TimestampFormat");
			propNames.add("SQLStmtCreator");
			propNames.add("URL");
			propNames.add("ReadOnly");
			propNames.add("ExtraNamePattern");
			propNames.add("uptoDateSI");
			propNames.add("Name");
			propNames.add("TransactionIsolation");
			propNames.add("QualifiedNamePattern");
			propNames.add("Password");
			propNames.add("Pre-join");
			propNames.add("SecurityCheck");

			propGroupsDesc.put(nameImage, propNames );
		}
	}

	@Override
	public HashMap getIndecialMap(){
		return propertyIndices;
    }

	@Override
	public HashVector getPropGrpsDesc() {

		// The group description is returned only when bEditable is true; otherwise callers get
		// null.
		if(bEditable) 		{
			return propGroupsDesc;
		}

		return null;
	}

}
