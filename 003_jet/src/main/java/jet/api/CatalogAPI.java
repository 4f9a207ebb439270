package jet.api;

import java.io.File;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.ParseFormulaFailedException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.DataSourceInfo;
import toolkit.db.EnhancedDataSourceInfo;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.gui.JdbcDatabase;

/**
 * The catalog API allows developers to manipulate the catalog information:
 * databases, connections, queries, stored procedures, user defined data
 * sources, formulas, summaries, parameters and where portions.
 */
public class CatalogAPI extends API {

	/**
	 * the extension name of the catalog file, default is ".cat"
	 */
	String B = ".cat";
	/**
	 * Type code 21 is not assigned.
	 */
	public final static int	CATALOG 		= 0;
	public final static int	CONNECTION 		= 1;
	public final static int	TABLE 			= 2;
	public final static int	VIEW 			= 3;
	public final static int	COLUMN 			= 4;
	public final static int	QUERY 			= 5;
	public final static int	PROCEDURE 		= 6;	//StoredProcedure
	public final static int	FILESQL 		= 7;
	public final static int	UDS 			= 8;	// User Defined DataSource
	public final static int	FORMULA 		= 9;
	public final static int	SUMMARY 		= 10;
	public final static int	PARAMETER 		= 11;
	public final static int	WHEREPORTION 	= 12;
	public final static int	SYNONYM 		= 13;
	public final static int	ALIAS 			= 14;
	public final static int	DATABASE 		= 15;
	public final static int	HDS 			= 16;   // Hierarchical data source
	public final static int	BUSINESSLOGIC 						= 17;
	public final static int	BUSINESSLOGIC_CATEGORY 				= 18;
	public final static int	BUSINESSLOGIC_DIMENSION 			= 19;
	public final static int	BUSINESSLOGIC_MEASURE 				= 20;
	public final static int	BUSINESSLOGIC_DETAILINFO 			= 22;
	public final static int	BUSINESSLOGIC_HIERARCHY 			= 23;
	public final static int	BUSINESSLOGIC_HIERARCHYCONTAINER 	= 24;
	public final static int	ONDEMAND_QUERY 						= 25;
	public final static int	XML_CONNECTION 						= 26;
	public final static int XML_MDCONTAINER						= 27;

	/**
	 * Same values as JdbcDatabase, so they can be passed where its constants are expected.
	 */
	public final static int JDBC_ODBC_BRIDGE = JdbcDatabase.JDBC_ODBC_BRIDGE;
	public final static int JDBC = JdbcDatabase.JDBC;

	// Pattern
	public final static int	PATTERN_1PART_NAME	= 0;
	public final static int	PATTERN_2PART_NAME 	= 1;
	public final static int	PATTERN_3PART_NAME 	= 2;

	public final static int	EXTRA_NAME_JDBC 	= 0;
	public final static int	EXTRA_NAME_USERDEFINED 	= 1;

	public final static int	ENCODINGAUTO = 0;
	public final static int	ENCODINGYES = 1;
	public final static int	ENCODINGNO = 2;

	//	Transaction Isolation Level
	public final static int TRANSACTION_DEFAULT = 0;
	/**
	 * These codes are not the java.sql.Connection values. NONE is 1 here, and
	 * Connection.TRANSACTION_READ_COMMITTED (2) passed in would mean READ_UNCOMMITTED.
	 */
	public final static int TRANSACTION_NONE = 1;
	public final static int TRANSACTION_READ_UNCOMMITTED = 2;
	public final static int TRANSACTION_READ_COMMITTED = 3;
	public final static int TRANSACTION_REPEATABLE_READ = 4;
	public final static int TRANSACTION_SERIALIZABLE = 5;

	//	Read Only
	public final static int READ_ONLY_DEFAULT = 1;
	/**
	 * DEFAULT is 1 and FALSE is 0, so an int left at zero means FALSE, not DEFAULT.
	 */
	public final static int READ_ONLY_TRUE = 2;
	public final static int READ_ONLY_FALSE = 0;

	//	Field Type
	public final static String INTEGER = "Integer";
	public final static String NUMBER = "Number";
	public final static String STRING = "String";
	public final static String DECIMAL = "Decimal";
	public final static String CURRENCY = "Currency";
	public final static String BOOLEAN = "Boolean";
	public final static String DATE = "Date";
	public final static String TIME = "Time";
	public final static String DATETIME = "DateTime";
	public final static String BINARY = "Binary";
	public final static String PARAMETERS = "Parameters";

	/**
	 * Summary codes do not follow declaration order: MINIMUM is 3, MAXIMUM 4, DISTINCTCOUNT 5 and
	 * AVERAGE 6. Refer to them by name.
	 */
	public final static int	COUNT 			= 1;
	public final static int	SUM 			= 2;
	public final static int	AVERAGE 		= 6;
	public final static int	MAXIMUM 		= 4;
	public final static int	MINIMUM 		= 3;
	public final static int POPULATIONSTDDEV = 8;
	public final static int	POPULATIONVARIANCE 	= 9;
	public final static int STDDEV = 10;
	public final static int VARIANCE = 11;
	public final static int DISTINCTCOUNT = 5;

	/**
	 * Entry i names type code i, for 0 through DATABASE (15). Codes from HDS upward have no entry,
	 * so indexing with them goes out of bounds.
	 */
	static final String	BuildDefaultUniverse[] = {
				"CATALOG", "CONNECTION", "TABLE", "VIEW", "COLUMN",
				"QUERY", "PROCEDER", "FILESQL", "UDS", "FORMULA",
				"SUMMARY", "PARAMETER", "WHEREPORTION", "SYNONYM", "ALIAS",
				"DATABASE" };

	/**
	 * The universe this API works on; null after quit().
	 */
	JetUUniverse S;
	/** when set, formulas are parsed after a formula is inserted */
	private boolean DEF_TIMESTAMP_FORMAT = true;
	private boolean DEF_TIME_FORMAT = false;
	/** counter used to build new report names */
	int DEF_DATE_FORMAT;

	/** ID of the user. */
	private String GetQueryByResourceName;
	private DesignerFactory GetFileQueryByResourceName;

	int D;
	int F;
	int J;

	CatalogAPI()
	{
	}

	/**
	 * Catalog API
	 * @param universe, the current universe
	 * @param path, catalog location
	 * @param name, catalog file name
	 */
	CatalogAPI(JetUUniverse universe, String path, String name)
	{
		this(universe, path, name, ".cat");
		B = ".cat";
	}

	/**
	 * The extension decides both the file name and B. Null or empty gives ".cat". A name already
	 * ending in ".cat" or ".cat.xml" is kept as is, and B keeps its ".cat" default. An extension
	 * without a dot gets one, so "sales" with "xml" becomes "sales.xml" and B becomes ".xml". An
	 * extension that has a dot is appended unchanged.
	 */
	CatalogAPI(JetUUniverse universe, String path, String name, String extension)
	{
		String instName = universe.getInstName();
		JetUUniverse.setUniverse(universe);
		if (extension == null || extension.length() == 0 ) {
			name = name + ".cat";
			B = ".cat";
		}
		else if (name.endsWith(".cat") || name.endsWith(".cat.xml")) {
		} else if(extension.indexOf(".") == -1) {
			name = name + "." + extension;
			B = "." + extension;
		}
		else {
			name = name + extension;
			B = extension;
		}
		universe.setFullFileName(new File(path, name));
		S = universe;
		universe.setName(getCatalogName(name));

		// The universe is registered under its instance name, which quit() uses to find it again.
		handles.put(instName, universe);
		createHandles(universe, instName);
		B(path);
	}

	/**
	 * load catalog file from resources
	 * @param resources, the current path
	 * @param name, the catalog Name
	 * @exception ReadFailureException, read catalog file error
	 * @exception UniverseFileException, catalog file error
	 */
	CatalogAPI(String resources, String name) throws ReadFailureException,UniverseFileException
	{
		this(resources, name, ".cat");
		B = ".cat";
	}

	CatalogAPI(String resources, String name, String extension) throws ReadFailureException,UniverseFileException
	{
		if (extension == null || extension.length() == 0 ) {
			name = name + ".cat";
			B = ".cat";
		}
		else if (name.endsWith(".cat") || name.endsWith(".cat.xml")) {
		} else if(extension.indexOf(".") == -1) {
			name = name + "." + extension;
			B = "." + extension;
		}
		else {
			name = name + extension;
			B = extension;
		}
		// The current universe is static and shared. It is cleared before loading and set to the
		// loaded catalog right after, so the calls that follow see S as current.
		JetUUniverse.setUniverse(null);
		S = JetUUniverse.LoadNoCache(resources, name);
		JetUUniverse.setUniverse(S);
		// This constructor registers the universe under its qualified name, while the other
		// constructor and quit() use the instance name.
		String instName = S.getQualifyName();

		handles.put(instName, S);
		createHandles(S, instName);
		B(resources);
	}

	protected void setUserID(String id) {
		GetQueryByResourceName = id;
	}

	public String getUserID() {
		return GetQueryByResourceName;
	}
	
	protected void setFactory(DesignerFactory f) {
	    GetFileQueryByResourceName = f;
	}
	
	/**
	 * save the catalog to the persistent space
	 * @return true if the catalog was saved
	 * @exception WriteFailureException, write file error
	 * @exception FMLFileException, write formula file error
	 * @see WriteFailureException
	 * @see FMLFileException
	 */
	public boolean save() throws WriteFailureException,FMLFileException
	{
		// The current universe is shared, so it is set to S before saving in case another catalog
		// has become current since.
		JetUUniverse.setUniverse(S);
		boolean result = S.Save();
		return result;
	}

	public boolean saveAs(String path, String name)
	{
		JetUUniverse.setUniverse(S);
		clearMsg();
		boolean blSucc = false;
		try {
			blSucc = S.Save(path, name);
		}
		catch (Exception e) { I(e); }
		return blSucc;
	}

	public String getNewQueryName()
	{
		return addDatabase("");
	}

	public String getNewQueryName(String defaultPath)
	{
		return addDatabase(defaultPath);
	}

	public String getNewFormulaName()
	{
		return addDataSource(S, "");
	}

	public String getNewFormulaName(String defaultPath)
	{
		return addDataSource(S, defaultPath);
	}

	public String getNewReportName()
	{
		// This is a pre-increment, so the first name is "report1", then "report2". The counter is
		// per instance and is not checked against existing reports.
		return "report" + String.valueOf(++DEF_DATE_FORMAT);
	}

	public String getMappingname(String qualifyName)
	{
		JetUDBTreeNode node = (JetUDBTreeNode)handles.get(qualifyName);
		if(node!=null)
			return node.getResourceName();
		// Null when no handle is registered under the name.
		return null;
	}

	protected boolean quit()
	{
		// Already quit or never loaded, so there is nothing to release.
		if(S == null)
			return true;

		String instName = S.getInstName();
		JetObject obj = (JetObject)handles.get(instName);
		clearMsg();
		if(obj!=null){
			if((Object) obj instanceof JetUUniverse)
			{
				destroyHandles((JetUUniverse)(Object) obj, instName);
				JetUUniverse u = S;

				JetUUniverse.setUniverse(null);
				JetUUniverse.closeCurrentUniverse();
				S.clearMem();
				// After this S is null, so methods that use S must not be called again. A repeated
				// quit returns true.
				S = null;
				return true;
			}
			else {
				setError("quit():  can not be quited.");
			}
		}
		else {
			setError("quit(): can not be quited.");
        }
		return false;
	}

	/**
	 * Create a new Catalog object instance.
	 *
	 * @param path the path
	 * @param name the name
	 */
	public Designer create(String path, String name)
	{
		// The default universe is built for path plus separator plus name. The three-argument
		// constructor then appends ".cat" unless the name already ends with it.
		return new Designer(new CatalogAPI(JetUUniverse.BuildDefaultUniverse(
				path+File.separatorChar+name), path, name));
	}

	/**
	 * Insert a query, formula, summary or parameter into the default
	 * database of the catalog.
	 *
	 * @param name the name you wish to assign to the object.
	 * @param type an integer constant specifying the type of the object.
	 * @return the name used to reference this object in the future
	 */
	public String insert(String name, int type)
	{
		clearMsg();
		String qualifyName = null;
		// Duplicates are checked against the default database ("") before anything is created.
		if(I("", name,S))
		{
			setError("insert(\""+name+"\",\""+type+"\")"+name+" already exists.");
			return null;
		}

		JetUDBTreeNode	pObj = null;

		pObj = I(name, type, S.getDatabase());
		if(pObj != null)
		{
			qualifyName = pObj.getQualifyName();
			handles.put(qualifyName, pObj);
		}
		return qualifyName;
	}

	/**
	 * Insert an object into the given database, or add a new database
	 * when the type is DATABASE.
	 *
	 * @param dataSource the name of the database.
	 * @param name the name you wish to assign to the object.
	 * @param type an integer constant specifying the type of the object.
	 * @return the name used to reference this object in the future
	 */
	public String insert(String dataSource, String name, int type)
	{
		clearMsg();
		String qualifyName = null;
		if(I(dataSource, name, S))
		{
			setError("insert(\""+name+"\",\""+type+"\")"+name+" already exists.");
			return null;
		}
		Object pObj = null;
		// For DATABASE the new database is named by dataSource, not name, and it must not exist
		// yet.
		if(type==DATABASE)
		{
			if(addHierDataSource(dataSource,S)!=null)
			{
				setError("insert(\""+name+"\",\""+type+"\")"+name+" already exists.");
				return null;
			}
			pObj = S.addDatabase(dataSource);
		} else {
			JetUDatabase ds;
			ds = addHierDataSource(dataSource,S);
			pObj = I(name, type, ds);
		}
		if(pObj != null)
		{
			qualifyName = ((JetUDBTreeNode)pObj).getQualifyName();
			handles.put(qualifyName, pObj);
		}
		return qualifyName;
	}

	/**
	 * Returns null when pDs is null or the type is not QUERY, FORMULA, SUMMARY or PARAMETER. A
	 * DATABASE is added but still yields null.
	 */
	JetUDBTreeNode I(String name, int type, JetUDatabase pDs) {
		JetUDBTreeNode newNode = null;
		int i = 0;
		if(pDs!=null) {
			switch(type) {
			case QUERY:
				RptPsqlQuery query = new RptPsqlQuery();
				// The query is bound to the database's universe and resource name before it is
				// added.
				query.setUniverse(pDs.getUniverse(), pDs.getResourceName());
				newNode = (JetUDBTreeNode)(Object) pDs.addQuery(name, query);
				break;
			case FORMULA:
				JetUFormula formula = new JetUFormula();
				formula.name.set(name);
				pDs.addFormula(formula);
				newNode = (JetUDBTreeNode)(Object) formula;
				break;
			case SUMMARY:
				JetUSummary summary = new JetUSummary();
				summary.name.set(name);
				pDs.addSummary(summary);
				pDs.setFormulaModified(true);
				// A summary that fails to parse is still kept and returned.
				try {
					pDs.parseSummary(summary);
				} catch (ParseFormulaFailedException pffe) { }
				newNode = (JetUDBTreeNode)(Object) summary;
				break;
			case PARAMETER:
				JetUParameter param = new JetUParameter();
				param.name.set(name);
				// New parameters default to the Integer type.
				param.type.set(INTEGER);
				// Null is returned when the database refuses the parameter.
				if(pDs.addParameter(param))
					newNode = (JetUDBTreeNode)(Object) param;
				break;
			case DATABASE:
				// the database is added to the universe; no node is returned
				pDs.getUniverse().addDatabase(name);
			}
		}
		return newNode;
	}

    public String insert(String dataSource, String procName,
            String procDescription, String procBaseQuery, String procWhere,
            String procSort, int type, boolean usePrefix) {
        // The boolean form always uses "_" as the field prefix.
        return insert(dataSource, procName, procDescription, procBaseQuery,
                procWhere, procSort, type, usePrefix, "_");
    }
    public String insert(String dataSource, String procName,
            String procDescription, String procBaseQuery, String procWhere,
            String procSort, int type, String procFieldPrefix) {
        // Prefixing is on only for a non-empty prefix, so "" turns it off. A null prefix throws
        // NullPointerException.
        return insert(dataSource, procName, procDescription, procBaseQuery,
                      procWhere, procSort, type, procFieldPrefix.length() > 0,
                      procFieldPrefix);
    }
	/**
	 * Insert a procedure into the catalog file and connection
	 *
	 * @param usePrefix whether the field resource names get the procedure
	 *                  name and the prefix in front
	 * @param type this is an integer constant specifying the type of the
	 *			   objects you are adding.
	 * @return the name used to reference this object in the future
	 */
    public String insert(String dataSource, String procName,
            String procDescription, String procBaseQuery, String procWhere,
            String procSort, int type, boolean usePrefix, String procFieldPrefix) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		if(I(dataSource, procName,S))
		{
			setError("insert(\""+dataSource+"\",\""+procName+"\",\""+procDescription+"\",\""+procBaseQuery+"\",\""+procWhere+"\",\""+procSort+"\",\""+type+"\")"+procName+" already exists.");
			return null;
		}
		JetUProcedure proc = null;
		// An empty base query is treated as no base query.
		if(procBaseQuery!=null && procBaseQuery.length()==0)
			procBaseQuery = null;
		ProcInfo procInfo = new ProcInfo(procDescription, procBaseQuery, procWhere,procSort, type);
		JetUJDBCConnection pConn = WARNING(dataSource);
		if(pConn == null)
		{
			setError("insert(\""+dataSource+"\",\""+procName+"\",\""+procDescription+"\",\""+procBaseQuery+"\",\""+procWhere+"\",\""+procSort+"\",\""+type+"\"):there is not connection in current data source. Please insert a connection first.");
			return null;
		}
		try{
			// The connection must be open before the parameters are fetched from it.
			pConn.connect();
			procInfo.fetchProcedureParams(pConn.getConnection(), pConn);
			JdbcDatabase jdb = new JdbcDatabase(pConn.getURL(), pConn.getUID(), pConn.getPSWD(), pConn.getJdbcDriver());
			int pattern = pConn.getQualifiedNamePattern();


			// A procedure with binary parameters is rejected, and the connection is closed before
			// returning.
			if(procInfo.hasBinaryParameter())
			{
				setError("insert(\""+procName+"\",\""+procDescription+"\",\""+procBaseQuery+"\",\""+procWhere+"\",\""+procSort+"\",\""+type+"\"):"+"The stored procedure " +" has BINARY type parameters. This is not supported at this time");
				pConn.disconnect();
				return null;
			}
			addColumn(dataSource, jdb, procInfo, pattern, pConn);

			proc = pConn.addProcedure(procName,procInfo);

			if(proc != null) {
				// Only procedures with input parameters go through addConnection.
				if(procInfo.getINParamsCount() > 0) {
					addConnection(proc);
				}
				if (usePrefix) {
					Vector fields = proc.getFields();
    			    // Reached only with usePrefix true; an empty prefix then falls back to "_".
    			    if (procFieldPrefix.length()==0) {
    			        procFieldPrefix = "_";
    			    }
					for (int index=0; index < fields.size(); index++) {
						JetUProcField field = (JetUProcField) fields.elementAt(index);
						// For procedure "GetOrders", prefix "_" and field "ID", the resource name
						// becomes "GetOrders_ID".
						field.setResourceName(procName+procFieldPrefix+field.getFldName());
					}
				}
			}

			pConn.disconnect();
		} catch (SQLException e){
			I( e);
		} catch (ClassNotFoundException e){
			I( e);
		 } catch (ParameterFormatInvalid e) {
		     I( e);
		 } catch (JRStopEngineException e) {
		     I( e);
		 }

		// An exception before addProcedure leaves proc null, which lands here.
		if(proc==null) {
			setError("insert(\""+procName+"\",\""+procDescription+"\",\""+procBaseQuery+"\",\""+procWhere+"\",\""+procSort+"\",\""+type+"\")"+"can not insert this procedure into connection");
			return null;
		}
		String qualifyName = proc.getQualifyName();
		handles.put(qualifyName, proc);
		return qualifyName;
	}

	public String insert(String procName, String procDescription, String procBaseQuery,
			String procWhere, String procSort, int type, boolean usePrefix)
	{
		// Empty data source. The boolean overload supplies "_" as the field prefix when usePrefix
		// is true.
		return insert("", procName, procDescription, procBaseQuery, procWhere, procSort, type, usePrefix);
	}
	public String insert(String procName, String procDescription, String procBaseQuery,
			String procWhere, String procSort, int type)
	{
		// Field resource names are left without a prefix.
		return insert("", procName, procDescription, procBaseQuery, procWhere, procSort, type, false);
	}

	public String insert(String dataSource, String name, String type, UDSColumnInfo  udsColInfo)
	{
		// Empty udsSource selects the default database.
		return insert("", dataSource, name, type, udsColInfo);
	}
	public String insert(String udsSource, String dataSource, String name, String type, UDSColumnInfo  udsColInfo)
	{
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUUserDataSource uds = null;
		// dataSource is the name checked for duplicates, not name.
		if(I(udsSource, dataSource, S))
		{
			setError("insert("+dataSource+","+name+","+type+",UDSColumnInfo):"+dataSource+" already exists.");
			return null;
		}
		// name must pass addCategory; otherwise the error reports that the class can not be
		// loaded.
		if(addCategory(name)) {
			if(udsColInfo != null && udsColInfo.I() != null){
				EnhancedDataSourceInfo uds_dsi = new EnhancedDataSourceInfo(dataSource, name, type, udsColInfo.I());
				// Starts with an empty parameter name/format table.
				uds_dsi.setParamNameFormatPair(new Hashtable());  // set our own parameter name/format pairs
				uds = new JetUUserDataSource(uds_dsi);
			}
			else {
				DataSourceInfo uds_dsi = new DataSourceInfo(dataSource, name, type, new JRUDSHostVariableContainerAPI(S));
				uds_dsi.setParamNameFormatPair(new Hashtable());  // set our own parameter name/format pairs
				try{
					uds_dsi.initialize();
				}
				catch(LoadUserDataSourceException e){
					// The error is recorded, but the data source is still built and added.
					setError("insert("+dataSource+","+name+","+type+",UDSColumnInfo):"+e.getMessage());
				}
				uds = new JetUUserDataSource(uds_dsi);
			}
			Object pObj = null;
			boolean bSuc = false;
			JetUDatabase ds;
			if(udsSource!=null&&udsSource.length()!=0) {
				ds = S.getDatabase(udsSource);
			}
			else {
				ds = S.getDatabase();
			}
			if(ds!=null) {
				bSuc = ds.addDataSource(uds);
			}
			// bSuc stays false when no database matches udsSource.
			if(bSuc) {
				String qualifyName = uds.getQualifyName();
				handles.put(qualifyName, uds);
				return qualifyName;
			}
			else {
				setError("insert(\""+dataSource+"\",\""+name+"\",\""+type+"\",\"udsColInfo\"):insert uds failed");
			}
		}
		else{
			setError("insert(\""+dataSource+"\",\""+name+"\",\""+type+"\",\"udsColInfo\")"+":can not load class "+name);
		}
		return null;
	}

	public String insert(String columnName, String dataSource, String type, String defaultValue, String description) {
		return insert("", columnName, dataSource, type, defaultValue, description);
	}
	public String insert(String udsSource, String columnName, String dataSource, String type, String defaultValue, String description)
	{
		clearMsg();
		JetUUniverse.setUniverse(S);
		Object pObj = null;
		JetUDatabase database;
		if(udsSource!=null&&udsSource.length()!=0) {
			database = S.getDatabase(udsSource);
		}
		else {
			database = S.getDatabase();
		}
		// The database is checked before the duplicate test, so an unknown udsSource reports an
		// invalid name rather than a duplicate.
		if(database==null)
		{
			setError("insert(\""+udsSource+"\",\""+columnName+"\",\""+dataSource+"\",\""+type+"\",\""+description+"):insert parameter failed. Invalid data source name.");
			return null;
		}
		if(I(udsSource, columnName,S))
		{
			setError("insert(\""+udsSource+"\",\""+columnName+"\",\""+dataSource+"\",\""+type+"\",\""+description+"):"+columnName+" already exists.");
			return null;
		}
		JetUParameter f = database.addParameter(columnName, dataSource, type, defaultValue, description);
		if(f==null)
		{
			setError("insert(\""+columnName+"\",\""+dataSource+"\",\""+type+"\",\""+description+"):insert parameter failed");
			return null;
		}
		String qualifyName = f.getQualifyName();
		handles.put(qualifyName, f);
		return qualifyName;
	}

	public String insert(String name, String query, WherePortionInfo wherePortionInfo)
	{
		return insert("", name, query, wherePortionInfo);
	}
	public String insert(String defaultPath, String name, String query, WherePortionInfo wherePortionInfo)
	{
		clearMsg();
		JetUUniverse.setUniverse(S);
		// wherePortionInfo is dereferenced before any check, so it must not be null.
		JetUWherePortion obj = new JetUWherePortion(name, query, wherePortionInfo.I());
		Object pObj = null;
		JetUDatabase ds;
		if(defaultPath != null && defaultPath.length() != 0) {
			ds = S.getDatabase(defaultPath);
		}
		else {
			ds = S.getDatabase();
		}
		if(ds == null){
			setError("insert(\""+defaultPath+"\",\""+name+"\",\""+query+"\",\""+"whereportionInfo):insert wherepotion failed. Void data source name.");
			return null;
		}
		// No duplicate check is made here. A refusal by addWherePortion is the only failure after
		// the database lookup.
		if(!ds.addWherePortion(obj))
		{
			setError("insert(\""+name+"\",\""+query+"\",\""+"whereportionInfo):insert wherepotion failed");
			return null;
		}
		String qualifyName = obj.getQualifyName();
		handles.put(qualifyName, obj);
		return qualifyName;
	}

	public String insert(String name, String expression, String condition)
	{
		return insert("", name, expression, condition);
	}
	public String insert(String defaultPath, String name, String expression, String condition)
	{
		clearMsg();
		JetUUniverse.setUniverse(S);
		Object pObj = null;
		JetUDatabase ds;
		if(defaultPath != null && defaultPath.length() != 0) {
			ds = S.getDatabase(defaultPath);
		}
		else {
			ds = S.getDatabase();
		}
		if(ds == null){
			setError("insert(\""+defaultPath+"\",\""+name+"\",\""+expression+"\",\""+condition+"):insert formula failed. Void data source name.");
			return null;
		}
		if(I(defaultPath,name,S))
		{
			setError("insert(\""+defaultPath+"\",\""+name+"\",\""+expression+"\",\""+condition+"):"+name+" already exists.");
			return null;
		}
		JetUFormula f = ds.addFormula(name, expression, condition);
		if(f==null)
		{
			setError("insert(\""+name+"\",\""+expression+"\",\""+condition+"):insert formula failed");
			return null;
		}
 		// The database is marked modified. When DEF_TIMESTAMP_FORMAT is set, all its formulas are
 		// reparsed; a parse failure goes to I, and the formula is still returned.
 		ds.setFormulaModified(true);
		if(DEF_TIMESTAMP_FORMAT) {
			try{
				ds.parseFormulas(true, true);
			}
			catch(ParseFormulaFailedException e) {
				I(e);
			}
		}
		String qualifyName = f.getQualifyName();
		handles.put(qualifyName, f);
		return qualifyName;
	}

	public String insert(String name, String expression, int summaryType, String condition, String selectedFields)
	{
		return insert("", name, expression, summaryType, condition, selectedFields);
	}

}
