package jet.dataengine.api.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

/**
 * data description
 */
public class DataDescription implements Cloneable {
	// tools
	private final DSLog log = DSLog.getDSLog(getClass().getName());
	private static String className = "DataDescription";

	/**
	 * data description types
	 */
	public interface Types {

		/**
		 * Each field flag is a single bit from 0x100 upward, so the low byte stays free for the
		 * type index masked by TypeMark.
		 */
		public static final int CATALOG = 0x100;

		public static final int DATA_SOURCE_NAME = 0x0200;

		public static final int QUERY_NAME = 0x0400;

		public static final int SQL = 0x0800;

		public static final int CONNECTION = 0x01000;

		public static final int DRIVER = 0x02000;

		public static final int URL = 0x04000;

		public static final int USERNAME = 0x08000;

		public static final int PASSWORD = 0x010000;

		public static final int MAPPINGBIND = 0x020000;

		/**
		 * A combined type that carries this bit must also carry WhereString and PolicyString; the
		 * getters test each bit on its own.
		 */
		public static final int WherePortionString = 0x040000;

		public static final int WhereString = 0x080000;

		public static final int PolicyString = 0x100000;

		/**
		 * jndi
		 */
		public static final int JNDI = 0x200000;

		/**
		 * result set, need catalog, data source name, query name, mapping name
		 * bind ( CATALOG | DATA_SOURCE_NAME | QUERY_NAME | MAPPINGBIND )
		 */
		public static final int ResultSet = 0x020700;

		/**
		 * hierarchical data set, not need catalog ;
		 */
		public static final int HDSResultSet = 0x1;

		/**
		 * Catalog, SQL, Data Source Name. need ( CATALOG | DATA_SOURCE_NAME |
		 * SQL) 2818
		 */
		public static final int CatalogSQL = 0x000B02;

		/**
		 * connection, SQL, mapping name bind, catalog data source name,
		 * querynamename ( CONNECTION | SQL | MAPPINGBIND | CATALOG |
		 * DATA_SOURCE_NAME | QUERY_NAME )
		 */
		public static final int ConnectionSQL = 0x021F03;

		/**
		 * driver, user name, password, url, SQL, catalog, data source name,
		 * query name, mapping name bind ( DRIVER | URL | USERNAME | PASSWORD |
		 * SQL | MAPPINGBIND | CATALOG | DATA_SOURCE_NAME | QUERY_NAME )
		 * 257796
		 */
		public static final int DriverSQL = 0x03EF04;

		/**
		 * external query running object, catalog, data source name, query name
		 * ( CATALOG | DATA_SOURCE_NAME | QUERY_NAME )
		 */
		public static final int ExternalQuery = 0x000705;

		/**
		 * constant formulas
		 */
		public static final int ConstantFormula = 0x000006;

		/**
		 * connection, catalog, data source name, query name, Where Portion
		 * String, Where String, Policy String ( CONNECTION | CATALOG |
		 * DATA_SOURCE_NAME | QUERY_NAME | WherePortionString | WhereString |
		 * PolicyString )
		 */
		public static final int ConnectionCatalogQuery = 0x1C1707;

		/**
		 * Driver, URL, User, Password, catalog, data source name, query name,
		 * Where Portion String, Where String, Policy String ( DRIVER | URL |
		 * USERNAME | PASSWORD | CATALOG | DATA_SOURCE_NAME | QUERY_NAME
		 * |WherePortionString | WhereString | PolicyString )
		 */
		public static final int DriverCatalogQuery = 0x1DE708;

		/**
		 * Demand Connection, driver, URL, User name, Password ( DCI | DRIVER |
		 * URL | USERNAME | PASSWORD)
		 */
		public static final int DemandConnectionInfo = 0x1E009;

		/**
		 * Demand Connection object ( DCO | CONNECTION )
		 */
		public static final int DemandConnectionObject = 0x100A;

		/**
		 * JNDI base catalog, query name, where string ( JNDI | CATALOG |
		 * DATA_SOURCE_NAME |QUERY_NAME | WherePortionString | WhereString |
		 * PolicyString )
		 */
		public static final int JNDICatalogQuery = 0x3C070B;

		/**
		 * jndi, SQL, mapping name bind, catalog, data source name, query name
		 * ( JNDI | SQL | MAPPINGBIND | CATALOG | DATA_SOURCE_NAME | QUERY_NAME )
		 */
		public static final int JNDISQL = 0x220F0C;

		/*
		 * mask of the type index kept in the low bits
		 */
		int TypeMark = 0x000F;

		/**
		 * type names
		 */
		String[] Names = new String[] {
				"ResultSet, datasourcename, queryname, catalog object, Mapping Name Bind Info",
				"HDSResultSet", "Catalog Object, Data Source Name, SQL Statement",
				"Connection Object, SQL Statement, datasourcename, queryname, catalog object,  Mapping Name Bind Info ",
				"Driver, URL, User, Password, SQL Statement, datasourcename, queryname, catalog object,  Mapping Name Bind Info",
				"External Query Runner Object, Catalog Object, Data Source Name, Query Name",
				"Constant formulas",
				"connection, catalog, data source name, query name, Where Portion String,  Where String , Policy String",
				"Driver, URL, User, Password, catalog object, data source name, query name, Where Portion String,  Where String , Policy String",
				"DemandConnectionInfo, Driver, URL,UserName , PassWord",
				"DemandConnectionObject, Connect",
				"JNDI,CATALOG, DATA_SOURCE_NAME,QUERY_NAME , WherePortionString , WhereString , PolicyString",
				"JNDI, SQL, MAPPINGBIND , CATALOG , DATA_SOURCE_NAME , QUERY_NAME" };
	}

	/**
	 * create data description, result set type, depend on result set
	 * dimension;depend on catalog dimension;depend on query dimension;depend
	 * on mapping relation; resultSet != null mappingNameBindInfos != null
	 * catalog != null dataSourcName != null queryName != null
	 * 
	 * @param resultSet
	 *            result set
	 * @param catalog
	 *            catalog
	 * @param dataSourceName
	 *            data source name
	 * @param queryName
	 *            query name
	 * @param mappingNameBindInfos
	 *            mapping names
	 * @return
	 * @throws DSException
	 * 		- invalid parameter resultSet == null
	 * 		- invalid parameter mappingNameBindInfo == null
	 * 		- invalid parameter catalog == null
	 * 		- invalid parameter dataSourceName == null
	 * 		- invalid parameter queryname is empty
	 * @function function of this method: 
	 * 	1. create a new data description which dependes
	 * on result set very
	 * 2. the new instance contains result set type,
	 * catalog type, data source name type, query name, DataDescriptionType type
	 * and binding relation type infomation.
	 */
	public static DataDescription create(ResultSet resultSet,
			JetUUniverse catalog, String dataSourceName, String queryName,
			MappingNameBindInfo[] mappingNameBindInfos) throws DSException {

		// An empty mappingNameBindInfos array is accepted here, unlike the connection, driver and
		// JNDI SQL forms; queryName must be non-blank after trimming.
		if (resultSet == null || mappingNameBindInfos == null || catalog == null
				|| dataSourceName == null
				|| StringTools.isEmptyStringWithTrim(queryName)) {
			throw new DSException(1010);
		}
		DataDescription dataDescription = new DataDescription(DataDescription.Types.ResultSet);
		dataDescription.resultSet = resultSet;
		dataDescription.catalog = catalog;
		dataDescription.dataSourceName = dataSourceName;
		dataDescription.queryName = queryName;

		// Only the array is copied; its elements stay shared with the caller.
		dataDescription.mappingNameBindInfos = mappingNameBindInfos.clone();

		return dataDescription;
	}

	/**
	 * create data description, hirararchical data set type. depend on result
	 * set very. 
	 * 
	 * @param resultSet
	 *            resultset object
	 * @return jet.dataengine.api.query.DataDescription
	 * @throws DSException
	 * 		- hierarchical data set of parameter is invalid. 
	 */
	public static DataDescription create(JRHierarchicalDataset resultSet)
			throws DSException {
		if (resultSet == null)
			throw new DSException(1011);
		DataDescription dataDescription = new DataDescription(DataDescription.Types.HDSResultSet);
		dataDescription.hdsResultSet = resultSet;
		return dataDescription;
	}

	/**
	 * create data description, Catalog and SQL type.
	 * 
	 * @param catalog
	 * @param dataSourceName
	 * @param sql
	 * @return DataDescription
	 * @throws DSException
	 * 		- invalid parameter catalog == null
	 * 		- invalid parameter dataSourceName == null
	 * 		- invalid parameter sql is empty
	 * @function function of this method: create a new instance data
	 * description. the new instance contains catalog, data source name and
	 * sql infomation.
	 */
	public static DataDescription create(JetUUniverse catalog,
			String dataSourceName, String sql) throws DSException {
		// dataSourceName may be empty; only null is rejected. sql must be non-blank after
		// trimming.
		if (catalog != null && dataSourceName != null
				&& !StringTools.isEmptyStringWithTrim(sql)) {
			DataDescription dataDescription = new DataDescription(DataDescription.Types.CatalogSQL);
			dataDescription.catalog = catalog;
			dataDescription.dataSourceName = dataSourceName;
			dataDescription.sql = sql;
			return dataDescription;
		}
		throw new DSException(1012);
	}

	/**
	 * create a new data description, conection and SQL type.
	 * depend on connection, sql, catalog, data source name, query name
	 * and mapping relation.
	 * @param connection
	 * @param sql
	 * @param catalog
	 * @param dataSourceName
	 * @param queryName
	 * @param mappingNameBindInfos
	 * @return DataDescription
	 * @throws DSException
	 * 		- invalid parameter connection = null
	 * 		- invalid parameter sql is empty
	 * 		- invalid parameter catalog = null
	 * 		- invalid parameter dataSourceName = null
	 * 		- invalid parameter queryName is empty
	 * 		- invalid parameter mappingNameBindInfos is null or empty
	 */
	public static DataDescription create(Connection connection, String sql,
			JetUUniverse catalog, String dataSourceName, String queryName,
			MappingNameBindInfo[] mappingNameBindInfos) throws DSException {

		// Unlike the result set form, an empty mapping array is rejected here.
		if (connection == null || StringTools.isEmptyStringWithTrim(sql)
				|| catalog == null || dataSourceName == null
				|| StringTools.isEmptyStringWithTrim(queryName)
				|| mappingNameBindInfos == null
				|| mappingNameBindInfos.length < 1) {
			throw new DSException(1013);
		}
		DataDescription dataDescription = new DataDescription(DataDescription.Types.ConnectionSQL);
		dataDescription.connection = connection;
		dataDescription.sql = sql;

		dataDescription.catalog = catalog;
		dataDescription.dataSourceName = dataSourceName;
		dataDescription.queryName = queryName;

		dataDescription.mappingNameBindInfos = mappingNameBindInfos.clone();

		return dataDescription;
	}

	/**
	 * create a new data description.
	 * depend on driver, URL, user, password, SQL, catalog, data source name, query name and mapping relation.
	 * @param driver 
	 * @param url 
	 * @param user 
	 * @param password 
	 * @param sql 
	 * @param catalog 
	 * @param dataSourceName 
	 * @param queryName 
	 * @param mappingNameBindInfos 
	 * @return      DataDescription
	 * @throws DSException
	 * ereturn exception when: 
	 * 		- invalid parameter driver is empty
	 * 		- invalid parameter URL is empty
	 * 		- invalid parameter catalog is null
	 * 		- invalid parameter data source name is null
	 * 		- invalid parameter query name is empty
	 * 		- invalid parameter sql is empty
	 * 		- invalid parameter mappingNameBindInfos is null
	 * 		- invalid parameter dimension of mappingNameBindInfos less 1
	 */
	public static DataDescription create(String driver, String url,
			String user, String password, String sql, JetUUniverse catalog,
			String dataSourceName, String queryName,
			MappingNameBindInfo[] mappingNameBindInfos) throws DSException {

		// user and password are not checked and may be null.
		if (StringTools.isEmptyStringWithTrim(driver) || catalog == null
				|| dataSourceName == null
				|| StringTools.isEmptyStringWithTrim(queryName)
				|| StringTools.isEmptyStringWithTrim(url)
				|| StringTools.isEmptyStringWithTrim(sql)
				|| mappingNameBindInfos == null
				|| mappingNameBindInfos.length < 1) {
			throw new DSException(1014);
		}
		DataDescription dataDescription = new DataDescription(DataDescription.Types.DriverSQL);
		dataDescription.driver = driver;
		dataDescription.url = url;
		dataDescription.username = user;
		dataDescription.password = password;
		dataDescription.sql = sql;
		dataDescription.catalog = catalog;
		dataDescription.dataSourceName = dataSourceName;
		dataDescription.queryName = queryName;
		dataDescription.mappingNameBindInfos = mappingNameBindInfos.clone();
		return dataDescription;
	}

	/**
	 * create data description. external query type. depend on query
	 * ranner and query name.
	 * 
	 * @param queryRunner
	 * @param catalog
	 * @param dataSourceName
	 * @param queryName
	 * @return DataDescription
	 * @throws DSException
	 * 		- invalid parameter queryRunner = null
	 * 		- invalid parameter catalog == null
	 * 		- invalid parameter dataSourceName == null
	 * 		- invalid parameter queryname is empty
	 */
	public static DataDescription create(JRExternalQueryRunner queryRunner,
			JetUUniverse catalog, String dataSourceName, String queryName)
			throws DSException {
		if (queryRunner == null || catalog == null || dataSourceName == null
				|| StringTools.isEmptyStringWithTrim(queryName)) {
			throw new DSException(1015);
		}
		DataDescription dataDescription = new DataDescription(DataDescription.Types.ExternalQuery);
		dataDescription.queryRunner = queryRunner;
		dataDescription.catalog = catalog;
		dataDescription.dataSourceName = dataSourceName;
		dataDescription.queryName = queryName;
		return dataDescription;
	}

	/**
	 * create data description, constants formula. depend on formula.
	 * 
	 * @param constantFormulas
	 * @return DataDescription
	 * @throws DSException
	 * 		- invalid parameter constantFormulas == null
	 * 		- invalid parameter constantFormulas.length == 0
	 */
	public static DataDescription create(JetRptFormula[] constantFormulas)
			throws DSException {
		// Formulas are stored as a shallow copy; later changes to the caller's array do not reach
		// this instance.
		if (constantFormulas == null || constantFormulas.length < 1) {
			throw new DSException(1016);
		}
		DataDescription dataDescription = new DataDescription(DataDescription.Types.ConstantFormula);
		dataDescription.constantFormulas = constantFormulas.clone();

		return dataDescription;
	}

	/**
	 * create data description. depend on connection, catalog, data source name,query name, where portion string, where string and policy string.
	 * 
	 * @param connection 
	 * @param catalog 
	 * @param dataSourceName 
	 * @param queryName 
	 * @param wherePortionString 
	 * @param whereString 
	 * @param policyString 
	 * @return DataDescription
	 * @throws DSException
	 * 		- connection is null
	 * 		- catalog is null
	 * 		- data source name is null
	 * 		- query name is empty
	 */
	public static DataDescription create(Connection connection,
			JetUUniverse catalog, String dataSourceName, String queryName,
			String wherePortionString, String whereString, String policyString)
			throws DSException {
		// The three where and policy strings are not checked and may be null.
		if (connection == null || catalog == null || dataSourceName == null
				|| StringTools.isEmptyStringWithTrim(queryName)) {
			throw new DSException(1022);
		}
		DataDescription dataDescription = new DataDescription(DataDescription.Types.ConnectionCatalogQuery);
		dataDescription.connection = connection;

		dataDescription.catalog = catalog;
		dataDescription.dataSourceName = dataSourceName;
		dataDescription.queryName = queryName;
		dataDescription.wherePortionString = wherePortionString;
		dataDescription.whereString = whereString;
		dataDescription.policyString = policyString;

		return dataDescription;
	}

	/**
	 * create a new instance. from jndi properties, sql string, catalog, data
	 * source name,query name , and mapping relation.
	 * 
	 * @param jndi
	 *            , jndi properties
	 * @param sql
	 *            , sql string
	 * @param catalog
	 *            , catalog object
	 * @param dataSourceName
	 *            , data source name
	 * @param queryName
	 *            , query name
	 * @param mappingNameBindInfos
	 *            , mappingNameBindInfos
	 * @return DataDescription
	 * @throws DSException
	 * 		- invalid parameter jndi == null
	 * 		- invalid parameter sql is empty
	 * 		- invalid parameter catalog == null
	 * 		- invalid parameter dataSourceName == null
	 * 		- invalid parameter queryname is empty
	 * 		- invalid parameter mappingNameBindInfos is null or empty
	 */
	public static DataDescription create(Properties jndi, String sql,
			JetUUniverse catalog, String dataSourceName, String queryName,
			MappingNameBindInfo[] mappingNameBindInfos) throws DSException {
		// Shares error code 1013 with the connection SQL form, so the code alone does not tell
		// which factory failed.
		if (jndi == null || StringTools.isEmptyStringWithTrim(sql)
				|| catalog == null || dataSourceName == null
				|| StringTools.isEmptyStringWithTrim(queryName)
				|| mappingNameBindInfos == null
				|| mappingNameBindInfos.length < 1) {
			throw new DSException(1013);
		}
		DataDescription dataDescription = new DataDescription(DataDescription.Types.JNDISQL);
		dataDescription.jndi = jndi;
		dataDescription.sql = sql;

		dataDescription.catalog = catalog;
		dataDescription.dataSourceName = dataSourceName;
		dataDescription.queryName = queryName;

		dataDescription.mappingNameBindInfos = mappingNameBindInfos.clone();

		return dataDescription;
	}

	/**
	 * create a new instance. from jndi properties,catalog, data source name,query
	 * name, where portion string, where string and policy string.
	 * 
	 * @param jndi
	 * @param catalog
	 * @param dataSourceName
	 * @param queryName
	 * @param wherePortionString
	 * @param whereString
	 * @param policyString
	 * @return DataDescription
	 * @throws DSException
	 * 		- invalid parameter jndi == null
	 * 		- invalid parameter catalog == null
	 * 		- invalid parameter dataSourceName == null
	 * 		- invalid parameter queryname is empty
	 */
	public static DataDescription create(Properties jndi,
			JetUUniverse catalog, String dataSourceName, String queryName,
			String wherePortionString, String whereString, String policyString)
			throws DSException {

		// Shares error code 1022 with the connection catalog query form.
		if (jndi == null || catalog == null || dataSourceName == null
				|| StringTools.isEmptyStringWithTrim(queryName)) {
			throw new DSException(1022);
		}
		DataDescription dataDescription = new DataDescription(DataDescription.Types.JNDICatalogQuery);
		dataDescription.jndi = jndi;

		dataDescription.catalog = catalog;
		dataDescription.dataSourceName = dataSourceName;
		dataDescription.queryName = queryName;
		dataDescription.wherePortionString = wherePortionString;
		dataDescription.whereString = whereString;
		dataDescription.policyString = policyString;

		return dataDescription;
	}

	/**
	 * get jndi properties.
	 * 
	 * @return
	 * @throws DSException
	 * 			ereturn exception when: parameter type is wrong
	 */
	public Properties getJNDI() throws DSException {
		// Only the JNDICatalogQuery and JNDISQL types carry the JNDI bit.
		checkType("JNDI", DataDescription.Types.JNDI);

		return jndi;
	}

	/**
	 * create data description. dependingon driver,URL,user,password,catalog,
	 * data source name, query name and where strings
	 * 
	 * @param driver
	 * @param url
	 * @param user
	 * @param password
	 * @param catalog
	 * @param dataSourceName
	 * @param queryName
	 * @param wherePortionString
	 * @param whereString
	 * @param policyString
	 * @return DataDescription
	 * @throws DSException
	 * 		- driver name is empty
	 * 		- url is empty
	 * 		- catalog is null
	 * 		- data source name is null
	 * 		- query name is empty
	 */
	public static DataDescription create(String driver, String url,
			String user, String password, JetUUniverse catalog,
			String dataSourceName, String queryName, String wherePortionString,
			String whereString, String policyString) throws DSException {
		// user, password and the three where and policy strings may be null.
		if ((StringTools.isEmptyStringWithTrim(driver))
				|| (StringTools.isEmptyStringWithTrim(url)) || catalog == null
				|| dataSourceName == null
				|| StringTools.isEmptyStringWithTrim(queryName)) {
			throw new DSException(1023);
		}
		DataDescription dataDescription = new DataDescription(DataDescription.Types.DriverCatalogQuery);
		dataDescription.driver = driver;
		dataDescription.url = url;
		dataDescription.username = user;
		dataDescription.password = password;

		dataDescription.catalog = catalog;
		dataDescription.dataSourceName = dataSourceName;
		dataDescription.queryName = queryName;
		dataDescription.wherePortionString = wherePortionString;
		dataDescription.whereString = whereString;
		dataDescription.policyString = policyString;

		return dataDescription;
	}

	/**
	 * create data description. depending on driver, url,user and password
	 * 
	 * @param driver
	 * @param url
	 * @param user
	 * @param password
	 * @return DataDescription
	 * @throws DSException
	 * 		- driver is empty
	 * 		- url is empty
	 */
	public static DataDescription create(String driver, String url,
			String user, String password) throws DSException {
		// user and password may be null.
		if ((StringTools.isEmptyStringWithTrim(driver))
				|| (StringTools.isEmptyStringWithTrim(url))) {
			throw new DSException(1149);
		}
		DataDescription dataDescription = new DataDescription(DataDescription.Types.DemandConnectionInfo);
		dataDescription.driver = driver;
		dataDescription.url = url;
		dataDescription.username = user;
		dataDescription.password = password;

		return dataDescription;
	}

	/**
	 * create data description. depending on connection.
	 * 
	 * @param connection
	 * @return DataDescription
	 * @throws DSException
	 * 		- connection is null
	 */
	public static DataDescription create(Connection connection)
			throws DSException {
		if (connection == null) {
			throw new DSException(1150);
		}
		DataDescription dataDescription = new DataDescription(DataDescription.Types.DemandConnectionObject);
		dataDescription.connection = connection;

		return dataDescription;
	}

	// ************************************************
	// data description type
	private final int type;

	// *****************************************************
	// data value, result set type
	private ResultSet resultSet;

	// *****************************************************
	// mapping names, result set type, SQL type
	private MappingNameBindInfo[] mappingNameBindInfos;

	// *************************************************
	// hierarchical data set
	private JRHierarchicalDataset hdsResultSet;

	// ********************************************
	// catalog and SQL type, result set type
	private JetUUniverse catalog;

	// ********************************************
	// data source name
	private String dataSourceName;

	// *****************************************
	// sql query string
	private String sql;

	// **********************************************
	// connection
	private Connection connection;

	// **********************************************
	// driver
	private String driver;

	// **********************************************
	// url
	private String url;

	// **********************************************
	// user name
	private String username;

	// **********************************************
	// password
	private String password;

	// ********************************************
	// external query runner
	private JRExternalQueryRunner queryRunner;

	// ******************************************
	// query name
	private String queryName;

	// ************************************************
	// constant formula
	private JetRptFormula[] constantFormulas;

	// ****************************************************
	// where portion string
	private String wherePortionString;

	// *****************************************
	// where string
	private String whereString;

	// ****************************************
	// security policy
	private String policyString;

	// jndi properties
	private Properties jndi;

	/**
	 * constructor
	 * @param type data description type
	 */
	private DataDescription(int type) {
		// The type is fixed for the instance's life; instances come only from the create methods
		// and clone.
		this.type = type;
	}

	/**
	 * get data description type
	 * @return int
	 */
	public int getType() {
		return type;
	}

	/**
	 * get result set
	 * @return ResultSet
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public ResultSet getResultSet() throws DSException {
		checkType("ResultSet", DataDescription.Types.ResultSet);

		return resultSet;
	}

	/**
	 * get mapping name bind infomation
	 * @return MappingNameBindInfo[]
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public MappingNameBindInfo[] getMappingNameBindInfos() throws DSException {
		checkType("Mapping name bind info", DataDescription.Types.MAPPINGBIND);

		// Returns a copy of the array, so callers cannot replace entries in this instance.
		return mappingNameBindInfos.clone();
	}

	/**
	 * get mapping name bind infomation
	 * @return MappingNameBindInfo[]
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public MappingNameBindInfo[] getMappingNameBindInfoRefs()
			throws DSException {
		checkType("Mapping name bind info", DataDescription.Types.MAPPINGBIND);

		// Returns the internal array itself; writes through it change this instance.
		return mappingNameBindInfos;
	}

	/**
	 * get hierarchical data set
	 * @return JRHierarchicalDataset
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public JRHierarchicalDataset getHdsResultSet() throws DSException {
		checkType("HDSResultSet", DataDescription.Types.HDSResultSet);

		return hdsResultSet;
	}

	/**
	 * get catalog
	 * @return JetUUniverse
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public JetUUniverse getCatalog() throws DSException {
		// Passes for every type that carries the CATALOG bit, including the JNDI, driver and
		// connection query forms.
		checkType("Catalog", DataDescription.Types.CATALOG);

		return catalog;
	}

	/**
	 * get data source name
	 * @return String
	 * @throws DSException
	 * @ereturn exception when: 
	 * 		- parameter type is wrong
	 */
	public String getDataSourceName() throws DSException {
		// Checks the CATALOG bit; every type that stores a data source name also carries that bit,
		// but the error names "Catalog".
		checkType("Catalog", DataDescription.Types.CATALOG);

		return dataSourceName;
	}

	/**
	 * get sql query string
	 * @return String
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public String getSql() throws DSException {
		checkType("SQL", DataDescription.Types.SQL);

		return sql;
	}

	/**
	 * get connection
	 * @return Connection
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public Connection getConnection() throws DSException {
		checkType("connection", DataDescription.Types.CONNECTION);

		return connection;
	}

	/**
	 * get driver name
	 * @return String
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public String getDriver() throws DSException {
		checkType("driver", DataDescription.Types.DRIVER);

		return driver;
	}

	/**
	 * get URL
	 * @return String
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public String getURL() throws DSException {
		checkType("URL", DataDescription.Types.URL);

		return url;
	}

	/**
	 * get user name
	 * @return String
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public String getUsername() throws DSException {
		checkType("user name", DataDescription.Types.USERNAME);

		return username;
	}

	/**
	 * get password
	 * @return String
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public String getPassword() throws DSException {
		checkType("password", DataDescription.Types.PASSWORD);

		return password;
	}

	/**
	 * get external query runner
	 * @return JRExternalQueryRunner
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public JRExternalQueryRunner getQueryRunner() throws DSException {
		// Checks against the whole ExternalQuery constant, so the type index is compared as well
		// as the field bits.
		checkType("JRExternalQueryRunner", DataDescription.Types.ExternalQuery);

		return queryRunner;
	}

	/**
	 * get query name
	 * @return String
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public String getQueryName() throws DSException {
		checkType("query name", DataDescription.Types.QUERY_NAME);

		return queryName;
	}

	/**
	 * get constant formula
	 * @return JetRptFormula[]
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public JetRptFormula[] getConstantFormulas() throws DSException {
		// Whole-constant check; 0x6 & 0x6 passes, but so would any type whose low bits include
		// 0b110.
		checkType("constant formula", DataDescription.Types.ConstantFormula);

		return constantFormulas.clone();
	}

	/**
	 * get where portion string
	 * @return String
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public String getWherePortionString() throws DSException {
		checkType("where portion string",
				DataDescription.Types.WherePortionString);

		return wherePortionString;
	}

	/**
	 * get where string
	 * @return String
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public String getWhereString() throws DSException {
		checkType("where string", DataDescription.Types.WhereString);

		return whereString;
	}

	/**
	 * get policy string
	 * @return String
	 * @throws DSException
	 * 		- parameter type is wrong
	 */
	public String getPolicyString() throws DSException {
		checkType("policy string", DataDescription.Types.PolicyString);

		return policyString;
	}

	/**
	 * check data type
	 * @param type
	 * @param inType
	 * @throws DSException
	 * ereturn exception when: 
	 * 		- parameter type is wrong
	 */
	private void checkType(String type, int inType) throws DSException {
		// A getter is allowed only when every bit of inType is set in this type; e.g. 0x03EF04 &
		// 0x010000 = 0, so getPassword on DriverSQL throws.
		if ((this.type & inType) != inType) {
			// The message reports the low-bit type index, not the full type value.
			throw new DSException(1116, new Object[] {
					type, String.valueOf(this.type & DataDescription.Types.TypeMark) });
		}
	}

	/**
	 * dump binding relation
	 */
	private void dumpMappingNameBindInfos() {
		// Called only from dump for types whose factories always set the mapping array.
		log.debug("Mapping Name bind infomation: size = "
				+ mappingNameBindInfos.length);
		log.indent(className);
		for (int i = 0, len = mappingNameBindInfos.length; i < len; i++) {
			MappingNameBindInfo bind = mappingNameBindInfos[i];
			log.debug(i + ")" + bind.toString());
		}
		log.deIndent(className);
		log.debug("End Mapping Name bind infomation.");
	}

	/**
	 * dump all information
	 */
	public void dump() {

		// Output happens only when ad hoc mode and debug logging are both on; otherwise nothing is
		// computed.
		if (!DSLog.isAdhoc() || !log.isDebugEnabled()) {
			return;
		}

		log.debug("DataDescription:");
		log.indent(className);
		String typeName = typeName();
		// Switches on the full type value; DemandConnectionInfo and DemandConnectionObject have no
		// case and fall to default.
		switch (type) {
		case DataDescription.Types.HDSResultSet:
			log.debug("type: " + typeName);

			log.debug("HDSResultSet: " + hdsResultSet);
			break;

		case DataDescription.Types.ConstantFormula:
			log.debug("type: " + typeName);

			for (int i = 0, len = constantFormulas.length; i < len; i++) {
				log.debug("constant formula: " + constantFormulas[i]);
			}
			break;

		case DataDescription.Types.ExternalQuery:
			log.debug("type: " + typeName);

			log.debug("queryRunner: " + queryRunner);
			log.debug("Catalog: " + catalog.getName());
			log.debug("Data source name: " + dataSourceName);
			log.debug("queryName: " + queryName);
			break;

		case DataDescription.Types.CatalogSQL:
			log.debug("type: " + typeName);

			log.debug("Catalog: " + catalog.getName());
			log.debug("Data source name: " + dataSourceName);
			log.debug("SQL: " + sql);
			break;

		case DataDescription.Types.DriverCatalogQuery:
			log.debug("type: " + typeName);

			log.debug("Driver: " + driver);
			log.debug("URL: " + url);
			log.debug("username: " + username);
			// The password is never logged; only whether it is null is shown.
			log.debug("password: " + (password == null ? null : "******"));

			log.debug("Catalog: " + catalog.getName());
			log.debug("Data source name: " + dataSourceName);
			log.debug("queryName: " + queryName);

			log.debug("wherePortionString: " + wherePortionString);
			log.debug("whereString: " + whereString);
			log.debug("policyString: " + policyString);
			break;

		case DataDescription.Types.ConnectionCatalogQuery:
			log.debug("type: " + typeName);

			log.debug("Connection: " + connection);
			log.debug("Catalog: " + catalog.getName());
			log.debug("Data source name: " + dataSourceName);
			log.debug("queryName: " + queryName);

			log.debug("wherePortionString: " + wherePortionString);
			log.debug("whereString: " + whereString);
			log.debug("policyString: " + policyString);
			break;

		case DataDescription.Types.JNDISQL:
			log.debug("type: " + typeName);

			log.debug("JNDI: " + jndi);
			log.debug("SQL: " + sql);
			log.debug("Catalog: " + catalog.getName());
			log.debug("Data source name: " + dataSourceName);
			log.debug("queryName: " + queryName);
			dumpMappingNameBindInfos();
			break;

		case DataDescription.Types.JNDICatalogQuery:
			log.debug("type: " + typeName);

			log.debug("jndi: " + jndi);

			log.debug("Catalog: " + catalog.getName());
			log.debug("Data source name: " + dataSourceName);
			log.debug("queryName: " + queryName);
			log.debug("wherePortionString: " + wherePortionString);
			log.debug("whereString: " + whereString);
			log.debug("policyString: " + policyString);
			break;
		case DataDescription.Types.ConnectionSQL:
			log.debug("type: " + typeName);
			log.debug("Connection: " + connection);
			log.debug("SQL: " + sql);

			log.debug("Catalog: " + catalog.getName());
			log.debug("Data source name: " + dataSourceName);
			log.debug("queryName: " + queryName);
			dumpMappingNameBindInfos();
			break;
		case DataDescription.Types.ResultSet:
			log.debug("type: " + typeName);
			log.debug("Resultset: " + resultSet);

			log.debug("Catalog: " + catalog.getName());
			log.debug("Data source name: " + dataSourceName);
			log.debug("queryName: " + queryName);
			dumpMappingNameBindInfos();
			break;
		case DataDescription.Types.DriverSQL:
			log.debug("type: " + typeName);

			log.debug("Driver: " + driver);
			log.debug("URL: " + url);
			log.debug("username: " + username);
			log.debug("password: " + (password == null ? null : "******"));
			log.debug("SQL: " + sql);

			log.debug("Catalog: " + catalog.getName());
			log.debug("Data source name: " + dataSourceName);
			log.debug("queryName: " + queryName);
			dumpMappingNameBindInfos();
			break;
		default:
			// With assertions enabled, the two demand connection types fail here when dumped.
			assert false : "unknow data description type: " + type;
			log.debug("unknow data description type: " + type);
		}
		log.deIndent(className);
		log.debug("End DataDescription:");
	}

	/**
	 * get type name
	 * @return String
	 */
	private String typeName() {
		// e.g. DriverSQL 0x03EF04 & 0xF = 4, selecting the driver entry.
		return Types.Names[type & DataDescription.Types.TypeMark];
	}

	/**
	 * clone
	 * @return Object
	 */
	@Override
	public Object clone() {
		DataDescription dataDescription = new DataDescription(type);

		if (constantFormulas != null) {
			dataDescription.constantFormulas = constantFormulas.clone();
		}

		// ResultSet | CATALOG | DATA_SOURCE_NAME equals ResultSet, so this holds for every type
		// with those bits, including the JNDI and connection forms; getResultSet then throws for
		// them and the catch leaves the field null.
		if ((type & (DataDescription.Types.ResultSet | DataDescription.Types.CATALOG | DataDescription.Types.DATA_SOURCE_NAME))
				== (DataDescription.Types.ResultSet | DataDescription.Types.CATALOG | DataDescription.Types.DATA_SOURCE_NAME)) {
			try {
				dataDescription.resultSet = getResultSet();
			} catch (DSException e) {
			}
		}

		// Mapping arrays are copied shallowly, as in the factories; other fields are shared
		// references.
		if (mappingNameBindInfos != null) {
			dataDescription.mappingNameBindInfos = mappingNameBindInfos.clone();
		}

		// The connection, result set, JNDI properties and runner are shared with the source, not
		// duplicated.
		dataDescription.hdsResultSet = hdsResultSet;

		dataDescription.catalog = catalog;
		dataDescription.dataSourceName = dataSourceName;
		dataDescription.queryName = queryName;

		dataDescription.sql = sql;

		dataDescription.connection = connection;

		dataDescription.jndi = jndi;

		dataDescription.driver = driver;
		dataDescription.url = url;
		dataDescription.username = username;
		dataDescription.password = password;

		dataDescription.queryRunner = queryRunner;

		dataDescription.wherePortionString = wherePortionString;
		dataDescription.whereString = whereString;
		dataDescription.policyString = policyString;

		return dataDescription;
	}
}
