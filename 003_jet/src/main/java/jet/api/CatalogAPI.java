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
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import jet.universe.JetUFileQuery;
import jet.universe.JetUTableView;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlFKey;
import toolkit.db.PsqlFKeyCol;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlKeyCol;
import toolkit.db.PsqlTable;
import java.util.Enumeration;
import javax.swing.tree.DefaultMutableTreeNode;
import jet.datasource.hds.AnalyXSD;
import jet.datasource.hds.HDSElementNode;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUField;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;
import jet.xml.model.FetchXMLStruct;
import toolkit.db.PsqlSelColumn;
import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.datasource.JRUserDataSourceException;
import toolkit.db.PsqlUnion;
import jet.util.IntKeyHashtable;
import jet.util.UnionVerifier;
import java.util.Locale;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncNum;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;
import jet.exception.FormulaSyntaxErrorException;
import jet.universe.JetUConnection;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUUDSField;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.Dimension;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Hierarchy;
import jet.universe.businesslogic.impl.HierarchyContainerImpl;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import jet.JResource;
import jet.connect.DbProcedure;
import jet.datasource.JRResultSet;
import jet.datasource.JRUserDataSource;
import jet.universe.JetUProcParameter;
import toolkit.db.DateTimeFormat;
import toolkit.db.gui.MappingSQLType;
import guitools.toolkit.JDebug;
import jet.formula.SumaryFuncs;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUTable;
import jet.universe.JetUView;
import java.security.acl.Permission;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.MeasureInfo;
import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.impl.DataElement;
import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;

/**
 * The catalog API allows developers to manipulate the catalog information:
 * databases, connections, queries, stored procedures, user defined data
 * sources, formulas, summaries, parameters and where portions.
 */
public class CatalogAPI extends API {

	/**
	 * the extension name of the catalog file, default is ".cat"
	 */
	String catalogExtension = ".cat";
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
	static final String	TYPE_NAMES[] = {
				"CATALOG", "CONNECTION", "TABLE", "VIEW", "COLUMN",
				"QUERY", "PROCEDER", "FILESQL", "UDS", "FORMULA",
				"SUMMARY", "PARAMETER", "WHEREPORTION", "SYNONYM", "ALIAS",
				"DATABASE" };

	/**
	 * The universe this API works on; null after quit().
	 */
	JetUUniverse apiUniverse;
	/** when set, formulas are parsed after a formula is inserted */
	private boolean parseFmlFlag = true;
	private boolean needParse = false;
	/** counter used to build new report names */
	int reportCount;

	/** ID of the user. */
	private String userID;
	private DesignerFactory factory;

	int parameterCount;
	int summaryCount;
	int formulaCount;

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
		catalogExtension = ".cat";
	}

	/**
	 * The extension decides both the file name and catalogExtension. Null or empty gives ".cat". A name already
	 * ending in ".cat" or ".cat.xml" is kept as is, and catalogExtension keeps its ".cat" default. An extension
	 * without a dot gets one, so "sales" with "xml" becomes "sales.xml" and catalogExtension becomes ".xml". An
	 * extension that has a dot is appended unchanged.
	 */
	CatalogAPI(JetUUniverse universe, String path, String name, String extension)
	{
		String instName = universe.getInstName();
		JetUUniverse.setUniverse(universe);
		if (extension == null || extension.length() == 0 ) {
			name = name + ".cat";
			catalogExtension = ".cat";
		}
		else if (name.endsWith(".cat") || name.endsWith(".cat.xml")) {
		} else if(extension.indexOf(".") == -1) {
			name = name + "." + extension;
			catalogExtension = "." + extension;
		}
		else {
			name = name + extension;
			catalogExtension = extension;
		}
		universe.setFullFileName(new File(path, name));
		apiUniverse = universe;
		universe.setName(getCatalogName(name));

		// The universe is registered under its instance name, which quit() uses to find it again.
		handles.put(instName, universe);
		createHandles(universe, instName);
		updateReportCount(path);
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
		catalogExtension = ".cat";
	}

	CatalogAPI(String resources, String name, String extension) throws ReadFailureException,UniverseFileException
	{
		if (extension == null || extension.length() == 0 ) {
			name = name + ".cat";
			catalogExtension = ".cat";
		}
		else if (name.endsWith(".cat") || name.endsWith(".cat.xml")) {
		} else if(extension.indexOf(".") == -1) {
			name = name + "." + extension;
			catalogExtension = "." + extension;
		}
		else {
			name = name + extension;
			catalogExtension = extension;
		}
		// The current universe is static and shared. It is cleared before loading and set to the
		// loaded catalog right after, so the calls that follow see apiUniverse as current.
		JetUUniverse.setUniverse(null);
		apiUniverse = JetUUniverse.LoadNoCache(resources, name);
		JetUUniverse.setUniverse(apiUniverse);
		// This constructor registers the universe under its qualified name, while the other
		// constructor and quit() use the instance name.
		String instName = apiUniverse.getQualifyName();

		handles.put(instName, apiUniverse);
		createHandles(apiUniverse, instName);
		updateReportCount(resources);
	}

	protected void setUserID(String id) {
		userID = id;
	}

	public String getUserID() {
		return userID;
	}
	
	protected void setFactory(DesignerFactory f) {
	    factory = f;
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
		// The current universe is shared, so it is set to apiUniverse before saving in case another catalog
		// has become current since.
		JetUUniverse.setUniverse(apiUniverse);
		boolean result = apiUniverse.Save();
		return result;
	}

	public boolean saveAs(String path, String name)
	{
		JetUUniverse.setUniverse(apiUniverse);
		clearMsg();
		boolean blSucc = false;
		try {
			blSucc = apiUniverse.Save(path, name);
		}
		catch (Exception e) { setError(e); }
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
		return addDataSource(apiUniverse, "");
	}

	public String getNewFormulaName(String defaultPath)
	{
		return addDataSource(apiUniverse, defaultPath);
	}

	public String getNewReportName()
	{
		// This is a pre-increment, so the first name is "report1", then "report2". The counter is
		// per instance and is not checked against existing reports.
		return "report" + String.valueOf(++reportCount);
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
		if(apiUniverse == null)
			return true;

		String instName = apiUniverse.getInstName();
		JetObject obj = (JetObject)handles.get(instName);
		clearMsg();
		if(obj!=null){
			if((Object) obj instanceof JetUUniverse)
			{
				destroyHandles((JetUUniverse)(Object) obj, instName);
				JetUUniverse u = apiUniverse;

				JetUUniverse.setUniverse(null);
				JetUUniverse.closeCurrentUniverse();
				apiUniverse.clearMem();
				// After this apiUniverse is null, so methods that use apiUniverse must not be called again. A repeated
				// quit returns true.
				apiUniverse = null;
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
		if(isNameExist("", name,apiUniverse))
		{
			setError("insert(\""+name+"\",\""+type+"\")"+name+" already exists.");
			return null;
		}

		JetUDBTreeNode	pObj = null;

		pObj = addNode(name, type, apiUniverse.getDatabase());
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
		if(isNameExist(dataSource, name, apiUniverse))
		{
			setError("insert(\""+name+"\",\""+type+"\")"+name+" already exists.");
			return null;
		}
		Object pObj = null;
		// For DATABASE the new database is named by dataSource, not name, and it must not exist
		// yet.
		if(type==DATABASE)
		{
			if(findDatabase(dataSource,apiUniverse)!=null)
			{
				setError("insert(\""+name+"\",\""+type+"\")"+name+" already exists.");
				return null;
			}
			pObj = apiUniverse.addDatabase(dataSource);
		} else {
			JetUDatabase ds;
			ds = findDatabase(dataSource,apiUniverse);
			pObj = addNode(name, type, ds);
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
	JetUDBTreeNode addNode(String name, int type, JetUDatabase pDs) {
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
		JetUUniverse.setUniverse(apiUniverse);
		if(isNameExist(dataSource, procName,apiUniverse))
		{
			setError("insert(\""+dataSource+"\",\""+procName+"\",\""+procDescription+"\",\""+procBaseQuery+"\",\""+procWhere+"\",\""+procSort+"\",\""+type+"\")"+procName+" already exists.");
			return null;
		}
		JetUProcedure proc = null;
		// An empty base query is treated as no base query.
		if(procBaseQuery!=null && procBaseQuery.length()==0)
			procBaseQuery = null;
		ProcInfo procInfo = new ProcInfo(procDescription, procBaseQuery, procWhere,procSort, type);
		JetUJDBCConnection pConn = getJDBCConnection(dataSource);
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
			setError(e);
		} catch (ClassNotFoundException e){
			setError(e);
		 } catch (ParameterFormatInvalid e) {
		     setError(e);
		 } catch (JRStopEngineException e) {
		     setError(e);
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
		JetUUniverse.setUniverse(apiUniverse);
		JetUUserDataSource uds = null;
		// dataSource is the name checked for duplicates, not name.
		if(isNameExist(udsSource, dataSource, apiUniverse))
		{
			setError("insert("+dataSource+","+name+","+type+",UDSColumnInfo):"+dataSource+" already exists.");
			return null;
		}
		// name must pass addCategory; otherwise the error reports that the class can not be
		// loaded.
		if(addCategory(name)) {
			if(udsColInfo != null && udsColInfo.getColumns() != null){
				EnhancedDataSourceInfo uds_dsi = new EnhancedDataSourceInfo(dataSource, name, type, udsColInfo.getColumns());
				// Starts with an empty parameter name/format table.
				uds_dsi.setParamNameFormatPair(new Hashtable());  // set our own parameter name/format pairs
				uds = new JetUUserDataSource(uds_dsi);
			}
			else {
				DataSourceInfo uds_dsi = new DataSourceInfo(dataSource, name, type, new JRUDSHostVariableContainerAPI(apiUniverse));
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
				ds = apiUniverse.getDatabase(udsSource);
			}
			else {
				ds = apiUniverse.getDatabase();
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
		JetUUniverse.setUniverse(apiUniverse);
		Object pObj = null;
		JetUDatabase database;
		if(udsSource!=null&&udsSource.length()!=0) {
			database = apiUniverse.getDatabase(udsSource);
		}
		else {
			database = apiUniverse.getDatabase();
		}
		// The database is checked before the duplicate test, so an unknown udsSource reports an
		// invalid name rather than a duplicate.
		if(database==null)
		{
			setError("insert(\""+udsSource+"\",\""+columnName+"\",\""+dataSource+"\",\""+type+"\",\""+description+"):insert parameter failed. Invalid data source name.");
			return null;
		}
		if(isNameExist(udsSource, columnName,apiUniverse))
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
		JetUUniverse.setUniverse(apiUniverse);
		// wherePortionInfo is dereferenced before any check, so it must not be null.
		JetUWherePortion obj = new JetUWherePortion(name, query, wherePortionInfo.getGroups());
		Object pObj = null;
		JetUDatabase ds;
		if(defaultPath != null && defaultPath.length() != 0) {
			ds = apiUniverse.getDatabase(defaultPath);
		}
		else {
			ds = apiUniverse.getDatabase();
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
		JetUUniverse.setUniverse(apiUniverse);
		Object pObj = null;
		JetUDatabase ds;
		if(defaultPath != null && defaultPath.length() != 0) {
			ds = apiUniverse.getDatabase(defaultPath);
		}
		else {
			ds = apiUniverse.getDatabase();
		}
		if(ds == null){
			setError("insert(\""+defaultPath+"\",\""+name+"\",\""+expression+"\",\""+condition+"):insert formula failed. Void data source name.");
			return null;
		}
		if(isNameExist(defaultPath,name,apiUniverse))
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
 		// The database is marked modified. When parseFmlFlag is set, all its formulas are
 		// reparsed; a parse failure goes to setError, and the formula is still returned.
 		ds.setFormulaModified(true);
		if(parseFmlFlag) {
			try{
				ds.parseFormulas(true, true);
			}
			catch(ParseFormulaFailedException e) {
				setError(e);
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

	public String insert(String dsName, String functionName, String typeName, int nType, String sDateFormat, String sTimeFormat)
	{
		clearMsg();

		JetUUniverse.setUniverse(apiUniverse);

		String sType = mapFunction(nType);
		Object oIterator = null;
		JetUDatabase datasource = null;

		// A null or empty name selects the default database.
		if (dsName == null || dsName.length() == 0)
			datasource = apiUniverse.getDatabase();
		else
			datasource = apiUniverse.getDatabase(dsName);

		if (datasource == null)
		{
			setError("insert(\"" + dsName + "\",\"" + functionName + "\",\"" + typeName + "\",\"" + nType + "\",\"" + sDateFormat + "\",\"" + sTimeFormat + "\"):insert summary failed");
			return null;
		}

		// The duplicate check runs after the database check, so an unknown database is reported
		// first, and a duplicate adds nothing.
		if (isNameExist(dsName, functionName, apiUniverse))
		{
			setError("insert(\"" + dsName + "\",\"" + functionName + "\",\"" + typeName + "\",\"" + nType + "\",\"" + sDateFormat + "\",\"" + sTimeFormat + "\"):" + functionName + " already exists.");
			return null;
		}

		JetUSummary summ = datasource.addSummary(functionName, typeName, sDateFormat, sType, sTimeFormat);		
		if (summ == null)
		{
			setError("insert(\"" + functionName + "\",\"" + typeName + "\",\"" + nType + "\",\"" + sDateFormat + "\",\"" + sTimeFormat + "\"):insert summary failed");
			return null;
		}

		// Marks the formulas modified as soon as the summary is added, before any parse result is
		// known.
		datasource.setFormulaModified(true);
		
		try
		{
			// The format lookup runs only while both flags are false; if either format names an
			// existing formula, needParse is set before the parse.
			if (!parseFmlFlag && !needParse)
			{
				JetUFormula timestamp = datasource.getFormulaByResourceName(sDateFormat);
				JetUFormula time = null;
	
				if (sTimeFormat != null)
					time = datasource.getFormulaByResourceName(sTimeFormat);
				   
				if (timestamp != null || time != null)
				  needParse  = true;
			}
			
			// Parsing comes after addSummary and setFormulaModified, so a summary whose formula
			// fails to parse stays in the database and its handle is still returned.
			datasource.parseSummary(summ);			
		}
		catch (ParseFormulaFailedException ex)
		{
			// Once needParse is set it stays set, since nothing here resets it, and every
			// later parse failure on this instance goes unreported.
			if (!needParse)
				setError(ex);
		}

		// The qualified name is the handle returned to the caller and the key in handles.
		String sHandle = summ.getQualifyName();
		handles.put(sHandle, summ);
		return sHandle;
	}

	public String insert(String name, String sqlelementdefinition)
	{
		clearMsg();

		JetUUniverse.setUniverse(apiUniverse);

		if (isNameExist("", name, apiUniverse))
		{
			setError("insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):" + name + " already exists.");
			return null;
		}

		try
		{
			// Opens and closes the file only to check that it exists and can be read, so the
			// parser gets a readable path; nothing is read here.
			FileReader fr = new FileReader(sqlelementdefinition);
			fr.close();
		} catch (FileNotFoundException e)
		{
			setError("insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):File " + sqlelementdefinition + " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e)
		{
			setError("insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):File " + sqlelementdefinition + " cannot be load.");
			return null;
		}

		try
		{
			// The file is parsed before the connection is looked up, so an invalid file is
			// reported even when no connection exists.
			FileQuery fq = FileQuery.createFileQuery(sqlelementdefinition, apiUniverse);

			JetUJDBCConnection connection = getJDBCConnection(null);
			if (connection == null)
			{
				setError("insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):there is not connection in current universe. Please insert a connection first.");
				return null;
			}

			JetUFileQuery jufq = connection.addFileQuery(name, fq);
			if (jufq == null)
			{
				setError("insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):can not insert this SQL file into connection.");
				return null;
			}

			String sHandle = jufq.getQualifyName();
			handles.put(sHandle, jufq);
			return sHandle;
		} catch (BadFileQueryException ex)
		{
			String msg = "insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):" + sqlelementdefinition + " is not a valid  SQL file.\n";
			setError(msg + ex.getMessage());
			return null;
		}

	}

	// Support for multiple databases
	public String insertSql(String dbName, String sqlName, String sqlelementdefinition)
	{
		clearMsg();

		JetUUniverse.setUniverse(apiUniverse);

		if (isNameExist("", sqlName, apiUniverse))
		{
			setError("insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):" + sqlName + " already exists.");
			return null;
		}

		try
		{
			FileReader fr = new FileReader(sqlelementdefinition);
			fr.close();
		} catch (FileNotFoundException e)
		{
			setError("insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):File " + sqlelementdefinition + " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e)
		{
			setError("insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):File " + sqlelementdefinition + " cannot be load.");
			return null;
		}

		try
		{
			FileQuery fq = FileQuery.createFileQuery(sqlelementdefinition, apiUniverse, dbName);

			JetUJDBCConnection connection = getJDBCConnection(dbName);
			if (connection == null)
			{
				setError("insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):there is not connection in current universe. Please insert a connection first.");
				return null;
			}

			JetUFileQuery jufq = connection.addFileQuery(sqlName, fq);
			if (jufq == null)
			{
				setError("insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):can not insert this SQL file into connection.");
				return null;
			}

			String sHandle = jufq.getQualifyName();
			handles.put(sHandle, jufq);
			return sHandle;
		} catch (BadFileQueryException ex)
		{
			String msg = "insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):" + sqlelementdefinition + " is not a valid  SQL file.\n";
			setError(msg + ex.getMessage());
			return null;
		}
	}

	public String updateSQLFile(String instname, String file)
	{
		clearMsg();

		JetUUniverse.setUniverse(apiUniverse);

		// The connection and the query are checked before the file, so an unknown query is
		// reported even when the file is also missing.
		JetUJDBCConnection connection = getJDBCConnection(null);
		if (connection == null)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):there is not connection in current universe. Please insert a connection first.");
			return null;
		}

		JetUFileQuery jufq = connection.GetFileQueryByResourceName(instname);
		if (jufq == null)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):Cannot find SQL " + instname + '.');
			return null;
		}

		try
		{
			FileReader fr = new FileReader(file);
			fr.close();
		} catch (FileNotFoundException e)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):File " + file + " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):File " + file + " cannot be load.");
			return null;
		}

		FileQuery fq = jufq.getFileQuery();

		// The existing FileQuery is updated in place. Its instance name is returned, not a new
		// handle, and handles is left as it is.
		fq.update(file);

		return jufq.getInstName();
	}

	// Support for multiple databases
	public String updateSQLFile(String dbName, String instname, String file)
	{
		clearMsg();

		JetUUniverse.setUniverse(apiUniverse);

		JetUJDBCConnection connection = getJDBCConnection(dbName);
		if (connection == null)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):there is not connection in current universe. Please insert a connection first.");
			return null;
		}

		JetUFileQuery jufq = connection.GetFileQueryByResourceName(instname);
		if (jufq == null)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):Cannot find SQL " + instname + '.');
			return null;
		}

		try
		{
			FileReader fr = new FileReader(file);
			fr.close();
		} catch (FileNotFoundException e)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):File " + file + " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):File " + file + " cannot be load.");
			return null;
		}

		FileQuery fq = jufq.getFileQuery();

		fq.update(file);

		return jufq.getInstName();
	}

	public String insert(boolean odbc, String type, String name, String description, String driver)
	{
		clearMsg();

		JetUUniverse.setUniverse(apiUniverse);

		ConnectionInfo connectionInfo = null;

		// An empty driver string is treated like null.
		if (driver != null && driver.length() == 0)
			driver = null;
			
		// Default ConnectionInfo: empty user and password, DbTools defaults for name chars and
		// formats, and getExtraNamePattern() of 0, so the support info is fetched from the database.
		connectionInfo = new ConnectionInfo("", "", 0, 0, DbTools.sExtraNameChar, DbTools.sQuoteChar, 0, DbTools.DEF_DATE_FORMAT, DbTools.DEF_TIME_FORMAT, DbTools.DEF_TIMESTAMP_FORMAT, false, 0, 1);
		return insert("", odbc, type, name, description, driver, connectionInfo);
	}

	// Support for multiple databases
	public String insert(String dbName, boolean odbc, String type, String name, String description, String driver)
	{
		clearMsg();

		JetUUniverse.setUniverse(apiUniverse);

		ConnectionInfo connectionInfo = null;

		if (driver != null && driver.length() == 0)
			driver = null;
			
		connectionInfo = new ConnectionInfo("", "", 0, 0, DbTools.sExtraNameChar, DbTools.sQuoteChar, 0, DbTools.DEF_DATE_FORMAT, DbTools.DEF_TIME_FORMAT, DbTools.DEF_TIMESTAMP_FORMAT, false, 0, 1);	
		return insert(dbName, odbc, type, name, description, driver, connectionInfo);
	}

	public String insert(boolean odbc, String type, String name, String description, String driver, ConnectionInfo connectionInfo)
	{
		return insert("", odbc, type, name, description, driver, connectionInfo);
	}
	
	// Support for multiple databases
	public String insert(String dbName, boolean odbc, String type, String name, String description, String driver, ConnectionInfo connectionInfo)
	{
		clearMsg();

		JetUUniverse.setUniverse(apiUniverse);
	
		JetUDatabase datasource = null;

		// A named database is created when missing. With no name, the default database must
		// already exist, or null is returned without an error message.
		if (dbName != null && dbName.length() > 0)
		{
			datasource = apiUniverse.getDatabase(dbName);

			if (datasource == null)
				datasource = apiUniverse.addDatabase(dbName);
		}
		else
		{
			datasource = apiUniverse.getDatabase();

			if (datasource == null)
				return null;
		}
		
		// The duplicate check uses the type argument as the resource name.
		if (isNameExist(dbName, type, apiUniverse))
		{
			setError("insert(\"" + odbc + "\",\"" + type + "\",\"" + name + "\",\"" + description + "\",\"" + connectionInfo.getUid() + "\",\"" + connectionInfo.getPswd() + "\",\"" + driver + "\"):" + type + " already exists.");
			return null;
		}
		
		// Any existing connection is removed before the new one is built, so if construction then
		// fails with a driver or URL error, the database is left with no connection at all.
		if (datasource.getConnection() != null)
		{
			datasource.removeConnection(datasource.getConnection());			
		}
	
		try
		{
			JetUJDBCConnection connection = null;
			// For ODBC the description becomes the URL after "jdbc:odbc:", and the driver argument
			// is ignored.
			if (odbc)
				connection = new JetUJDBCConnection(type, name, "jdbc:odbc:" + description, connectionInfo.getUid(), connectionInfo.getPswd(), connectionInfo.getQualifiedNamePattern(), null);
			else
				connection = new JetUJDBCConnection(type, name, description, connectionInfo.getUid(), connectionInfo.getPswd(), connectionInfo.getQualifiedNamePattern(), driver);
	
			connection.setQualifiedNamePattern(connectionInfo.getQualifiedNamePattern());
			connection.setDateFormat(connectionInfo.getDateFormat());		
			connection.setTimeFormat(connectionInfo.getTimeFormat());
			connection.setTimestampFormat(connectionInfo.getTimestampFormat());	
						
			// When getExtraNamePattern() is 1, the given extra-name and quote chars are used. Otherwise the support
			// info is fetched from the database; a fetch failure only records an error, and the
			// connection is still added and its handle returned.
			int iExtra = connectionInfo.getExtraNamePattern();
			if (connectionInfo.getExtraNamePattern() == 1)
			{
				connection.getSupportInfo().setExtraNameChar(connectionInfo.getExtraNameChar());
				connection.getSupportInfo().setQuoteChar(connectionInfo.getQuoteChar());					
			}
			else
			{				
				// The SupportInfo must be up to date			
				try
				{				
					connection.fetchSupportInfo();				
				}
				catch (SQLException ex)
				{
					setError("insert(\"" + odbc + "\",\"" + type + "\",\"" + name + "\",\"" + description + "\",\"" + connectionInfo.getUid() + "\",\"" + connectionInfo.getPswd() + "\",\"" + driver + "\") : invalid strExtraNamePattern " + connectionInfo.getExtraNamePattern() + '.');
				}
				catch (ClassNotFoundException ex)
				{
					setError("insert(\"" + odbc + "\",\"" + type + "\",\"" + name + "\",\"" + description + "\",\"" + connectionInfo.getUid() + "\",\"" + connectionInfo.getPswd() + "\",\"" + driver + "\") : invalid strExtraNamePattern " + connectionInfo.getExtraNamePattern() + '.');
				}					
			}
			
			connection.setExtraNamePattern(iExtra);
			connection.setEncodingPattern(connectionInfo.getEncodingPattern());
			connection.setTransactionIsolation(connectionInfo.getTransactionIsolation());
			connection.setReadOnly(connectionInfo.getReadOnly());
			connection.setUptoDateSupportInfo(connectionInfo.isUptoDateSupportInfo());

			datasource.addConnection(connection);

			String sHandle = connection.getQualifyName();
			handles.put(sHandle, connection);
			return sHandle;
		} catch (ClassNotFoundException ex)
		{
			setError("insert(\"" + odbc + "\",\"" + type + "\",\"" + name + "\",\"" + description + "\",\"" + connectionInfo.getUid() + "\",\"" + connectionInfo.getPswd() + "\",\"" + driver + "\") : invalid driver " + driver + '.');
		} catch (SQLException ex)
		{
			ex.printStackTrace();
			setError("insert(\"" + odbc + "\",\"" + type + "\",\"" + name + "\",\"" + description + "\",\"" + connectionInfo.getUid() + "\",\"" + connectionInfo.getPswd() + "\",\"" + driver + "\") : invalid URL " + description + '.');
		}

		return null;
	}
	
	// Connection information
	public ConnectionInfo getConnectionInfo()
	{
		JetUJDBCConnection connection = getJDBCConnection(null);
		if (connection != null)
		{
			// The returned info carries the user id and password of the connection. null means
			// there is no connection.
			return new ConnectionInfo(connection.getUID(), connection.getPSWD(), connection.getQualifiedNamePattern(), 
																connection.getExtraNamePattern(), connection.getSupportInfo().getExtraNameChar(), connection.getSupportInfo().getQuoteChar(),
																connection.getEncodingPattern(), connection.getDateFormat(), connection.getTimeFormat(), connection.getTimestampFormat(),	
																connection.isUptoDateSupportInfo(), connection.getTransactionIsolation(), connection.getReadOnly());
		}
		
		return null;	
	}
		
	// Support for multiple databases
	public ConnectionInfo getConnectionInfo(String dbName)
	{
		JetUJDBCConnection connection = getJDBCConnection(dbName);
		if (connection != null)
		{
			return new ConnectionInfo(connection.getUID(), connection.getPSWD(), connection.getQualifiedNamePattern(), 
																connection.getExtraNamePattern(), connection.getSupportInfo().getExtraNameChar(), connection.getSupportInfo().getQuoteChar(),
																connection.getEncodingPattern(), connection.getDateFormat(), connection.getTimeFormat(), connection.getTimestampFormat(),
																connection.isUptoDateSupportInfo(), connection.getTransactionIsolation(), connection.getReadOnly());
		}
		
		return null;	
	}

	public String insert(String table_catalog, String table_schema, String table_name, int type)
	{
		return insert("", table_catalog, table_schema, table_name, type, false);
	}

	public String insert(String table_catalog, String table_schema, String table_name, int type, boolean bAlias)
	{
		return insert("", table_catalog, table_schema, table_name, type, bAlias);
	}
	
	public String insert(String TableName, String table_catalog, String table_schema, String table_name, int type, boolean bAlias)
	{
		// A true bAlias becomes "_" and a false one null, so only the first-char rule below
		// applies.
		return insert(TableName, table_catalog, table_schema, table_name, type, bAlias ? new String("_") : null);
	}

	public String insert(String TableName, String table_catalog, String table_schema, String table_name, int type, String bAlias)
	{
		return insert("", TableName, table_catalog, table_schema, table_name, type, bAlias);
	}
	
	// Support for multiple databases
	public String insert(String dbName, String TableName, String table_catalog, String table_schema, String table_name, int type, String bAlias)
	{
		clearMsg();

		JetUUniverse.setUniverse(apiUniverse);

		JetUDatabase datasource = findDatabase(dbName, apiUniverse);
		JetUJDBCConnection connection = null;

		if (datasource != null)
			connection = (JetUJDBCConnection) datasource.getConnection();

		// The duplicate check runs before the connection check, so a duplicate name is reported
		// even without a connection.
		if (isNameExist(dbName, TableName, apiUniverse))
		{
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):" + TableName + " already exists.");
			return null;
		}

		if (connection == null)
		{
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):there is not connection in current universe. Please insert a connection first.");
			return null;
		}

		// the table name must be one of those listed by getTableNames
		if (!DbTools.hasTheStringInVector(table_name, getTableNames(dbName, true, type)))
		{
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):void tablename " + table_name);
			return null;
		}

		// Maps the caller's type to the TableInfo type: 2 to 1, 3 to 2, 13 to 8, 14 to 4. Any
		// other type records an error but still goes on with iType 0.
		int iType = 0;
		switch (type)
		{
		case 2:
			iType = 1;
			break;
		case 3:
			iType = 2;
			break;
		case 13:
			iType = 8;
			break;
		case 14:
			iType = 4;
			break;
		default:
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):void Type " + iType);
			break;
		}	
		try
		{
			toolkit.db.TableInfo tableInfo = new toolkit.db.TableInfo(table_catalog, table_schema, table_name, iType);

			// Column metadata needs an open connection. It is closed again when the view cannot be
			// added and after the handle is registered.
			connection.connect();

			tableInfo.getColumns(connection.getConnection());

			// The first char of bAlias, when it is not blank, is passed as the alias char; null or
			// blank means no alias.
			JetUTableView tableView = connection.addTableView(TableName != null && TableName.length() != 0 ? TableName : table_name, tableInfo, bAlias != null && bAlias.trim().length() != 0 ? new Character(bAlias.charAt(0)) : null);
			if (tableView == null)
			{
				connection.disconnect();
				setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):can not insert table into connection.");
				return null;
			}

			// TableName is defaulted so the lookup below finds the view by the same resource name
			// it was added under.
			if (TableName == null || TableName.length() <= 0)
				TableName = table_name;
			else
				tableView.setResourceName(TableName);

			// The view is fetched again by resource name and iType, and that instance is the one
			// registered under the handle.
			JetUTableView utable = getJDBCConnection(dbName).getTableViewsByResourceName(TableName, iType);

			String sHandle = utable.getQualifyName();
			handles.put(sHandle, utable);
			createHandles(utable, sHandle);
			connection.disconnect();
			return sHandle;
		} catch (ClassNotFoundException ex)
		{
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):can not insert table into connection.");
		} catch (SQLException ex)
		{
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):can not insert table into connection.");
		}

		return null;
	}

	protected boolean checkFmlName(String dbName, String sName)
	{
		JetUUniverse.setUniverse(apiUniverse);

		Vector vFormulas = apiUniverse.getFormulasInDatabase(dbName);

		if (vFormulas == null || sName == null)
			return false;

		// Resource names match ignoring case. A null formula list or a null name gives false.
		for (int iIdx = vFormulas.size(); --iIdx >= 0;)
		{
			JetUFormula JetUFml = (JetUFormula) vFormulas.elementAt(iIdx);
			if (JetUFml.getResourceName().equalsIgnoreCase(sName))
				return true;
		}

		return false;
	}

	/**
	 * Get primary keys of a table.
	 *
	 * @param table name of table in which we want to find primary keys
	 * @return String[] containing primary keys
	 */
	public String[] getPrimaryKeys(String table)
	{
		return getPrimaryKeys("", table);
	}

	// Support for multiple databases
	public String[] getPrimaryKeys(String dbName, String table)
	{
		// Returns an empty array, never null, when there is no connection or no such table or
		// view.
		Vector v = null;

		clearMsg();

		JetUUniverse.setUniverse(apiUniverse);

		JetUJDBCConnection connection = getJDBCConnection(dbName);

		if (connection == null)
			return new String[0];

		JetUTableView sTable = connection.GetTableOrViewByResourceName(table);

		if (sTable != null)
		{
			PsqlTable tableowner = RptPsqlTools.UTableToPsqlTable(sTable, true);
			v = tableowner.getPKeyCols();
			String[] pk = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
			{
				pk[i] = ((PsqlKeyCol) v.elementAt(i)).getName();
			}
			return pk;
		}
		return new String[0];
	}

	public String[] getForeignKeys(String table)
	{
		return getForeignKeys("", table);
	}

	// Support for multiple databases
	public String[] getForeignKeys(String dbName, String table)
	{
		Vector v = null;
		clearMsg();

		JetUUniverse.setUniverse(apiUniverse);

		JetUJDBCConnection connection = getJDBCConnection(dbName);
		if (connection == null)
			return new String[0];

		JetUTableView sTable = connection.GetTableOrViewByResourceName(table);

		if (sTable != null)
		{
			PsqlTable tableowner = RptPsqlTools.UTableToPsqlTable(sTable, true);
			// Connects only to refresh the keys through updatePKey; SQL and driver failures are
			// swallowed, and the keys already held by tableowner are returned.
			try {
				connection.connect();
				PsqlJdbcDSInfo jdbcDS = new PsqlJdbcDSInfo(connection.getConnection(), true);
				jdbcDS.updatePKey(tableowner);
				connection.disconnect();
			} catch (SQLException ex)
			{} catch (ClassNotFoundException ex)
			{}
			v = tableowner.getFKeys();
			String[] fk = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
			{
				fk[i] = ((PsqlKeyCol) v.elementAt(i)).getName();
			}
			return fk;
		}
		return new String[0];
	}

	/**
	 * Adds to the query the joins given by the foreign keys between its tables.
	 * @param dbName
	 * @param psqlQuery the query whose joins are built
	 * @return true if a join was added
	 */

	boolean addForeignKeyJoins(String dbName, RptPsqlQuery psqlQuery)
	{
		boolean bUpdate = false;
		Vector vJoins = null, vPsqlTables = null;

		vPsqlTables = psqlQuery.getPsqlTablesVector();
		vJoins = psqlQuery.getPsqlJoinsVector();

		updatePFKeys(vPsqlTables, getJDBCConnection(dbName));

		// Joins are only built when the query has at least two tables.
		if (vPsqlTables.size() > 1)
		{

			for (int i = 0; i < vPsqlTables.size(); i++)
			{

				PsqlTable psqlTable = (PsqlTable) vPsqlTables.elementAt(i);
				Vector vFKeys = psqlTable.getFKeys();
				if (vFKeys.isEmpty())
					continue;

				for (int y = 0; y < vFKeys.size(); y++)
				{
					PsqlFKey psqlFKey = (PsqlFKey) vFKeys.elementAt(y);
					Vector vMTables = addDetailInformation(vPsqlTables, psqlFKey.pkqlf, psqlFKey.pkowner, psqlFKey.pkname);

					// A foreign key whose master table is not in the query is skipped, and the
					// remaining foreign keys of this table are still examined.
					if (vMTables == null || vMTables.isEmpty())
						continue;

					for (int z = 0; z < vMTables.size(); z++)
					{
						PsqlTable masterTab = (PsqlTable) vMTables.elementAt(z);
						// A foreign key that points back to its own table stops the scan of master
						// tables for that key, so no self-join is made.
						if (masterTab.getName().equalsIgnoreCase(psqlTable.getName()))
							break;

						Vector vFKeyCols = psqlFKey.getKeyColsVector();
						for (int j = 0; j < vFKeyCols.size(); j++)
						{
							PsqlFKeyCol psqlFKeyCol = (PsqlFKeyCol) vFKeyCols.elementAt(j);
							String pkname = psqlFKeyCol.getPKColName();
							PsqlColumn detailColumn = psqlTable.getColumnByName(psqlFKeyCol.getFKColName());
							PsqlColumn masterColumn = masterTab.getColumnByName(pkname);
							if (addDimension(detailColumn, masterColumn))
							{
								try
								{
									PsqlJoin join = new PsqlJoin(psqlQuery.getPsqlTablesVector(), psqlTable, masterTab, detailColumn, masterColumn, "=");
									// The join is appended only when addField returns false.
									// bUpdate is set either way.
									if (!addField(vJoins, join))
										vJoins.addElement(join);
									bUpdate = true;
								}
								catch (Exception e)
								{
									setError(e);
								}
							}
						}
					}
				}

			}

		}

		// The joins vector is written back even when no join was added.
		psqlQuery.setPsqlJoinsVector(vJoins);

		return bUpdate;
	}

	/**
	 * An empty universe name selects the default database of apiUniverse.
	 */
	public String insertCompCol(String query, String compColName, String expression) {
		return insertCompCol("", query, compColName, expression);
	}

	public String insertCompCol(String universe, String query, String compColName, String expression) {
		clearMsg();
		
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase tdb;
		if (universe != null && universe.length() != 0) {
			tdb = apiUniverse.getDatabase(universe);
		} else {
			tdb = apiUniverse.getDatabase();
		}
		if(tdb == null) {
			setError("insertCompCol(" + universe + "," + query + "," + compColName + "," + expression + "):invalid query name.");
			return null;
		}
		
		JetUQuery q = tdb.GetQueryByResourceName(query);
		if(q == null) {
			setError("insertCompCol(" + query + "," + compColName + "," + expression + "):invalid query name.");
			return null;
		}

		// A name that already exists is rejected before anything is added, so two computed columns
		// never share a name through this method.
		if(containsIgnoreCase(getCompColumnNames(q), compColName)) {
			setError("insertCompCol(" + query + "," + compColName + "," + expression + "):" + compColName + " is existed.");
			return null;
		}

		addCompCol(q, compColName, expression);
		
		JetUResourceEntity re = q.getFieldByResourceName(compColName);
		if(re != null) {
			// The qualified name is both the returned handle and the key in handles; deleteCompCol
			// removes the same key.
			handles.put(re.getQualifyName(), q);	
			return re.getQualifyName();
		}
		
		return null;
	}

	void addCompCol(JetUQuery query, String compColName, String expression) {
		// The column is marked untyped and then named, with its expression set, before it is
		// added.
		PsqlSelColumn selColumn = new PsqlSelColumn(null, compColName, -1, "", 0, 0, 0, 0, 0, "");
		
		selColumn.setCompCol(true);
		selColumn.setName(compColName);
		selColumn.setExpressionOfCompCol(expression);
		
		selColumn.isTypeSet = false;
		query.addField(selColumn);
		query.getPsqlQuery().vSelCols.addElement(selColumn);
	}

	public boolean deleteCompCol(String query, String compColName) {
		return deleteCompCol("", query, compColName);
	}
	
	public boolean deleteCompCol(String universe, String query, String compColName) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		
		JetUDatabase tdb;
		if (universe != null && universe.length() != 0) {
			tdb = apiUniverse.getDatabase(universe);
		} else {
			tdb = apiUniverse.getDatabase();
		}
		if(tdb == null) {
			setError("deleteCompCol(" + universe + "," + query + "," + compColName + "):invalid data source name.");
			return false;
		}
		
		JetUQuery q = tdb.GetQueryByResourceName(query);
		if(q == null) {
			setError("deleteCompCol(" + query + "," + compColName + "):invalid query name.");
		}
		else {
			JetUResourceEntity re = q.getFieldByResourceName(compColName);
			if(re != null) {
				// The qualified name is read before the column is removed, because it is the
				// handles key that has to be dropped afterwards.
				String refdName = re.getQualifyName();
				removeCompCol(q, compColName);
				handles.remove(refdName);
				return true;
			}
			else setError("deleteCompCol(" + query + "," + compColName + "):invalid column name.");
		}
		return false;
	}

	void removeCompCol(JetUQuery query, String compColName) {
		Vector v = query.getFields();
		
		for(int i=0; i<v.size(); i++) {
			JetUQueryField field = (JetUQueryField) v.elementAt(i);
			// Only computed columns match, compared without case, and the loop stops after the
			// first match.
			if(((Object) field instanceof JetUCompColQueryField) && field.getResourceName().equalsIgnoreCase(compColName) ) {
				PsqlSelColumn psqlSelcolumn = field.getPsqlSelColumn();
				query.removeField(field);
				query.getPsqlQuery().vSelCols.removeElement(psqlSelcolumn);
				break;
			}
		}
	}

	public boolean setCompCol(String query, String compColName, String newExpression) {
		return setCompCol("", query, compColName, newExpression);
	}

	public boolean setCompCol(String universe, String query, String compColName, String newExpression) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		
		JetUDatabase tdb;
		if (universe != null && universe.length() != 0) {
			tdb = apiUniverse.getDatabase(universe);
		} else {
			tdb = apiUniverse.getDatabase();
		}
		if(tdb == null) {
			setError("setCompCol(" + universe + "," + query + "," + compColName + "):void data source name.");
			return false;
		}
		
		JetUQuery q = tdb.GetQueryByResourceName(query);
		if(q == null) {
			setError("setCompCol(" + query + "," + compColName + ", " + newExpression + "):invalid query name.");
		}
		else {
			JetUResourceEntity re = q.getFieldByResourceName(compColName);
			if(re != null) return setCompColExpression(q, compColName, newExpression);
			else setError("setCompCol(" + query + "," + compColName + ", " + newExpression + "):invalid column name.");
		}
		
		return false;
	}

	boolean setCompColExpression(JetUQuery query, String compColName, String newExpression) {
		Vector v = query.getFields();
		
		// This returns false when no computed column of that name exists, even though the caller
		// has already found a field by that name.
		for(int i=0; i<v.size(); i++) {
			JetUQueryField field = (JetUQueryField) v.elementAt(i);
			if(((Object) field instanceof JetUCompColQueryField) && field.getResourceName().equalsIgnoreCase(compColName) ) {
				field.getPsqlSelColumn().setExpressionOfCompCol(newExpression);
				return true;
			}
		}
		return false;
	}

	public String insert(String universe, QueryFieldInfo qi,
			QueryJoinInfo ji, QueryQBEInfo qb, QueryAndInfo swI) {
		return insert("", universe, qi, ji, qb, swI);
	}

	public String insert(String universe, String queryName,
			QueryFieldInfo qi, QueryJoinInfo ji, QueryQBEInfo qb,
			QueryAndInfo swI) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		
		JetUDatabase tdb = findDatabase(universe, apiUniverse);
		
		if(tdb == null) {
			setError("insert(" + universe + "," + queryName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):void data source name");
			return null;
		}
		
		// The name must not already be used by any queriable resource in the database.
		if (tdb.getQueriableByResourceName(queryName) != null) {
			setError("insert(" + queryName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):query \"" + queryName + "\"has exist in the catalog");
			return null;
		}

		// The connection has to be a JDBC connection for this cast.
		JetUJDBCConnection tConc = (JetUJDBCConnection) tdb.getConnection();
		if (tConc == null) {
			setError("insert(" + queryName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):" + "there is not a connection in current universe. Please insert a connection first.");
			return null;
		}

		if (qi == null) {
			setError("insert(" + queryName + "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):" + "user must specify tables and fields in queryFieldInfo ");
			return null;
		}

		JetUQuery query = buildQuery(universe, queryName, qi, ji, qb,
				swI, null);
		if (query != null) {
			tdb.addQuery(query);
			
			handles.put(query.getQualifyName(), query);	
			
			return query.getQualifyName();
		}
		return null;
	}
	
	JetUQuery buildQuery(String universe, String queryName,
								   QueryFieldInfo qi, QueryJoinInfo ji, QueryQBEInfo qb,
								   QueryAndInfo swI, QuerySubQueryInfo sqi) {
		Vector vTable = new Vector();
		RptPsqlQuery psqlQuery = new RptPsqlQuery();
		psqlQuery.setUniverse(apiUniverse, universe);

		if (qi == null) {
			return null;
		}

		Hashtable tableFileds = qi.getTableFields();
		Vector tables = qi.getTables();
		Vector formulas = qi.getFormulas();
		if (tables != null) {
			// Tables are walked from last to first, and every field of each table is added under
			// its resource name.
			for (int i = tables.size() - 1; i >= 0; i--) {
				JetUTableView e = getJDBCConnection(universe).GetTableOrViewByResourceName(
						(String) tables.elementAt(i));
				if (e != null) {
					PsqlTable table = RptPsqlTools.UTableToPsqlTable(e, true);
					psqlQuery.addPsqlTable(table);
					vTable.addElement(table);

					Vector vField = e.getFields();
					for (int j = 0; j < vField.size(); j++) {
						JetUField field = (JetUField)vField.elementAt(j);
						String s = field.getResourceName();
						(psqlQuery.addUFieldByName(s)).setMappingName(s);
					}
				} else {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void table name [" + (String)tables.elementAt(i) + "]");
				}
			}
		}

		if (formulas != null) {
			for (int i = formulas.size() - 1; i >= 0; i--) {
				String s = (String) formulas.elementAt(i);
				if (checkFmlName(universe, s)) {
					(psqlQuery.addUFieldByName(s)).setMappingName(s);
				} else {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void formula name [" + s + "]");
				}
			}
		}

		JetUTableView t;
		if (tableFileds != null) {
			Enumeration kt = tableFileds.keys();
			while (kt.hasMoreElements()) {
				String tableName = (String) kt.nextElement();
				t = getJDBCConnection(universe).GetTableOrViewByResourceName(tableName);

				if (t != null) {
					PsqlTable table = RptPsqlTools.UTableToPsqlTable(t, true);
					psqlQuery.addPsqlTable(table);
					vTable.addElement(table);

					Vector fields = (Vector) tableFileds.get(tableName);
					String fieldName;
					JetUField field;

					for (int i = fields.size() - 1; i >= 0; i--) {
						fieldName = (String) fields.elementAt(i);
						// The field name is tried first and the resource name second; either way
						// the field is added under its resource name.
						field = t.getFieldByFieldName(fieldName);

						// try the resource name
						if (field == null) {
							field = t.getFieldByResourceName(fieldName);
						}

						if (field != null) {
							fieldName = field.getResourceName();
							(psqlQuery.addUFieldByName(fieldName)).setMappingName(fieldName);
						} else {
							setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void field name [" + fieldName + "]");
						}
					}
				} else {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"):void table name [" + tableName + "]");
				}
			}
		}

		// The select columns are read only after all fields are added, so joins and conditions can
		// find any of them.
		Vector selColumns = psqlQuery.getSelColsVector();
		// insert Join info
		if (ji != null) {
			Vector joinInfo = ji.getJoins();
			PsqlSelColumn fromColumn, toColumn;
			PsqlTable fromTable, toTable;
			QueryJoinInfo jinfo;
			PsqlJoin psqlJoin;
			Vector pjVector = new Vector();

			// The tables are initialised before joins are resolved, because each PsqlJoin is built
			// against vTable.
			psqlQuery.initialPsqlTables(vTable);
			int i = joinInfo.size();
			
			while (--i >= 0) {
				jinfo = (QueryJoinInfo) joinInfo.elementAt(i);

				// The lookup with the flag set to false runs only when the lookup with true finds
				// nothing; columns below are resolved the same way.
				fromTable = PsqlTable.getTableByWitchName(vTable, jinfo.getTableFrom(), true);
				if (fromTable == null) {
					fromTable = PsqlTable.getTableByWitchName(vTable, jinfo.getTableFrom(), false);
				}
				toTable = PsqlTable.getTableByWitchName(vTable, jinfo.getTableTo(), true);
				if (toTable == null) {
					toTable = PsqlTable.getTableByWitchName(vTable, jinfo.getTableTo(), false);
				}
				fromColumn = PsqlSelColumn.getSelColByName(selColumns, jinfo.getColumnFrom(), true);
				if (fromColumn == null) {
					fromColumn = PsqlSelColumn.getSelColByName(selColumns, jinfo.getColumnFrom(), false);
				}
				toColumn = PsqlSelColumn.getSelColByName(selColumns, jinfo.getColumnTo(), true);
				if (toColumn == null) {
					toColumn = PsqlSelColumn.getSelColByName(selColumns, jinfo.getColumnTo(), false);
				}
				// Only the first unresolved part of a join is reported, that join is skipped, and
				// the remaining joins are still built.
				if (fromTable == null) {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"FROM\" table name ["+ jinfo.getTableFrom() +"]");
				} else if (toTable == null) {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"TO\" table name ["+ jinfo.getTableTo() +"]");
				} else if (fromColumn == null) {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"FROM\" column name ["+jinfo.getTableFrom() +"."+jinfo.getColumnFrom() +"]");
				} else if (toColumn == null) {
					setError("createQuery(\" QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo \"): void \"TO\" column name ["+jinfo.getTableTo() +"."+jinfo.getColumnTo() +"]");
				} else{
					psqlJoin = new PsqlJoin(
							vTable, 
							fromTable, toTable, 
							fromColumn, toColumn, 
							jinfo.getOperator());
					psqlJoin.setSql92(jinfo.isSQL92());
					psqlJoin.setOuterJoin(jinfo.getType());
					pjVector.addElement(psqlJoin);
				}
			}
			psqlQuery.setPsqlJoinsVector(pjVector);
		}

		// insert Condition
		if (qb != null) {
			Vector conInfo = qb.getConditions();
			QueryQBEInfo qinfo;

			PsqlSelColumn column = null;
			int i = conInfo.size();
			
			while(--i >= 0) {
				qinfo = (QueryQBEInfo) conInfo.elementAt(i);
				column = PsqlSelColumn.getSelColByName(selColumns, qinfo.getColumnName(), true);
				if (column == null){
					column = PsqlSelColumn.getSelColByName(selColumns, qinfo.getColumnName(), false);
				}
				if (column != null) {
					// A condition whose column cannot be found is dropped without an error.
					column.vConditions.addElement(qinfo.getCondition());
				}
			}
			psqlQuery.initialPsqlTables(vTable);
		}

		// insert Group condition
		if( swI != null || sqi != null ) 
		{
			Vector temp = new Vector();
			Vector cond = new Vector();
			if( swI != null )
			{

				temp = swI.getConditions();

				if (temp.size() > 0) {
					// Group entries come as flat runs of four strings, so leftovers are ignored;
					// for example 10 elements give 2 groups and the last 2 are dropped.
					int len = temp.size() / 4;
					for (int i = 0; i < len; i++) {

						String[] ar = new String[4];
						ar[0] = (String) temp.elementAt(i * 4);
						ar[1] = (String) temp.elementAt(i * 4 + 1);
						ar[2] = (String) temp.elementAt(i * 4 + 2);
						ar[3] = (String) temp.elementAt(i * 4 + 3);

						cond.add(ar);

					}
				}
			}
			// Subquery groups are appended after the swI groups in the same list, so both become
			// one search condition expression.
			if( sqi != null ) 
			{
				temp = sqi.getConditions();
				if (temp.size() > 0) {
					int len = temp.size() / 4;
					for (int i = 0; i < len; i++) {

						String[] ar = new String[4];
						ar[0] = (String) temp.elementAt(i * 4);
						ar[1] = (String) temp.elementAt(i * 4 + 1);
						ar[2] = (String) temp.elementAt(i * 4 + 2);
						ar[3] = (String) temp.elementAt(i * 4 + 3);

						cond.add(ar);

					}
				}
			}

			Vector allCond = new Vector();
			allCond.add(cond);
			psqlQuery.setSearchConditionGroups(RptPsqlQuery
					.scGroup2scExpression(cond));

		}

		// An unresolved table, formula or field records an error but does not stop the build; the
		// query is still added with whatever did resolve.
		return getJDBCConnection(universe).getDatabase().addQuery(queryName, psqlQuery);
	}
	
	public String insertXMLHDS(String universe, String XMLname, String dir, String xsdName) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase tdb;
		if (universe != null && universe.length() != 0) {
			tdb = apiUniverse.getDatabase(universe);
		} else {
			tdb = apiUniverse.getDatabase();
		}
		
		if (tdb == null) {
			setError("insert(\"" + universe + "\",\"" + XMLname + "\",\"" + dir + "\",\"" + xsdName + "\"):insert HDS failed. Invalid data source name.");
			return null;
		}
		// An empty or null dir returns null without setting an error.
		if (dir == null || dir.length() <= 0) {
			return null;
		} else {
			if (dir != null) {
				JetUHierDataSource ds = null;
				String filePath = dir;
				// A dir that does not end in .xml is treated as a parameter reference; a dir
				// without an @ or : prefix yields null, and the insert fails.
				if (!dir.endsWith(".xml")) {
					filePath = getParamFilePath(tdb, dir);
				} 
				
				// With an XSD name the tree is built from the schema; without one it is read
				// straight from the XML file.
				if (xsdName != null && xsdName.length() > 0) {
					if (filePath != null && filePath.trim().length() > 0) {
						ElementNode astRoot = readWithSchema(xsdName, filePath, tdb);
						// The HDS name prefers the XSD name over dir; see getURI.
						String hdsName = getURI(dir, xsdName);
						ds = tdb.addHierDataSource(astRoot, hdsName);
					}
				} else {
					if (filePath != null && filePath.trim().length() > 0) {
						ElementNode astRoot = read(filePath);
						String hdsName = getURI(dir, xsdName);
						ds = tdb.addHierDataSource(astRoot, hdsName);					
					}
				}
				
				if (ds != null) {
					String qn = ds.getQualifyName();
					handles.put(qn, ds);
					return qn;
				}
			}
			setError("insert(\"" + universe + "\",\"" + XMLname + "\",\"" + dir + "\",\"" + xsdName + "\"):insert HDS failed.");
		}
		return null;
	}

	// Builds the HDS node tree of an XML file from its XSD schema.
	private ElementNode readWithSchema(String xsdName, String filePath, JetUDatabase db) {
		// The root element name of the XML file is passed to AnalyXSD along with the universe
		// path.
		ElementNode schemaNode = FetchXMLStruct.fetch(filePath);
		String name = null;
		if (schemaNode != null) {
			name = schemaNode.getName();
		}
		AnalyXSD xsd = new AnalyXSD(filePath, xsdName, name, db.getUniverse().getFilePath());
		HDSElementNode astRoot = xsd.getRootNode();
		if (astRoot != null) {
			// The returned tree is not kept; the call is made so that the nodes get their HDS
			// fields.
			buildHDSTree(astRoot);
		}
		return astRoot;
	}

	private ElementNode read(String filePath) {
		ElementNode astRoot = null;
		if (filePath != null && filePath.length() > 0) {
			astRoot = FetchXMLStruct.fetch(filePath);
		}
		
		if (astRoot != null) {
			buildHDSTree(astRoot);
		}
		return astRoot;
	}

	// Resolves a parameter reference (@name or :name) to the file path held in the parameter's first value.
	private String getParamFilePath(JetUDatabase tdb, String probableParam) {
		String paramName = null;
		
		// Only an @ or : prefix marks a parameter; anything else returns null.
		if (probableParam.startsWith("@") || probableParam.startsWith(":") ) {
			paramName = probableParam.substring(1);
		}
		
		String filePath = null;
		if (paramName != null) {
			Vector parames = tdb.getParameters();
			for (int i = 0; i < parames.size(); i++) {
				JetUParameter param = (JetUParameter)parames.elementAt(i);
				// Names are compared without case, and the first match with at least one value
				// wins; a match without values does not stop the search.
				if (param.getResourceName().equalsIgnoreCase(paramName)) {
					Vector pv = param.getValues();
					if (pv != null && pv.size() > 0) {
						String paramValue = (String)pv.elementAt(0);
						// A value containing a separator is used as it is; otherwise it is
						// appended to the universe path with no separator added, for example
						// "/data/" + "a.xml" gives "/data/a.xml".
						if (paramValue.indexOf(File.separator) > -1) {
							filePath = paramValue;
						} else {
							filePath = tdb.getUniverse().getFilePath() + paramValue;
						}
						break;
					}
				}
			}
		}
		
		return filePath;
	}

	/**
	 * Returns the XSD name if it is not blank, otherwise the file name, trimmed.
	 */
	public String getURI(String fileName, String xsdName) {
		String uri = null;
		if (xsdName != null && xsdName.trim().length() > 0) {
			uri = xsdName.trim();
		} else {
			uri = fileName.trim();
		}

		int index = uri.lastIndexOf(File.separator);
		if(index > -1) {
			String univFilePath = apiUniverse.getFilePath();
			String filepathLoaded = uri.substring(0, index + 1);
			// The directory is removed only when it equals the universe path, compared without
			// case; for example "/rep/x.xsd" with universe path "/rep/" gives "x.xsd", and other
			// directories are kept.
			if (univFilePath.equalsIgnoreCase(filepathLoaded)) {
				uri = uri.substring(index + 1);
			}
		}
		return uri;
	}
	
	// Builds a tree of the element's children and attaches HDS fields to leaves and attributes.
	private DefaultMutableTreeNode buildHDSTree(Object obj) {
		DefaultMutableTreeNode top = new DefaultMutableTreeNode(obj);

		ElementNode element = null;
		Vector children = null;
		if (obj instanceof ElementNode) {
			element = (ElementNode) obj;
			// The children are cloned so that adding the attributes does not change the element's
			// own child list; attributes come after the elements.
			children = (Vector) element.getChildren().clone();
			children.addAll(element.getAttributs().values());
		}

		for (int i = 0; i < children.size(); i++) {
			JetObject field = null;
			if (children.elementAt(i) instanceof AttValuesNode) {
				AttValuesNode att = (AttValuesNode) children.elementAt(i);
				String name = att.getName();
				// An attribute's path is its element's path plus the delimiter and the attribute
				// name.
				String fullPath = ElementNode.getFullPath(element)
						+ ElementNode.pathDelimer + name;
				// Attribute fields differ from leaf-element fields only in the second-to-last
				// flag, which is true here.
				field = new JetUHDSField(name, "", name, fullPath, "", 12, 255, 0, 1, false, true, false);
				if(att.getObject() == null) {
					// An object already attached to a node is kept, so repeated passes do not
					// replace it.
					att.setObject(field);
				}
			} else if (children.elementAt(i) instanceof ElementNode) {
				ElementNode node = (ElementNode) children.elementAt(i);
				if (!node.isLeaf()) {
					top.add(buildHDSTree(node));
				} else {
					String name = node.getName();
					String fullPath = ElementNode.getFullPath(node);
					field = new JetUHDSField(name, "", name, fullPath, "", 12, 255, 0, 1, false, false, false);
					if(node.getObject() == null) {
						node.setObject(field);
					}
				}
			}
		}
		return top;
	}
    
    public String insertClassHDS(String dataBasename, String dsName,String className,String url)
    {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = null;
        // A null or empty database name falls back to the default database.
        if (dataBasename != null && dataBasename.length() != 0)
            db = apiUniverse.getDatabase(dataBasename);
        else
            db = apiUniverse.getDatabase();
        if (db == null)
        {
            String msg = "insert(\""+dataBasename+"\",\""+dsName+"\",\""+className+"\",\""+url+"\")"+":"+
                        "insert HDS failed. Invalid data source name.";
            setError(msg);
            return null;
        }

        // An empty class name returns null without setting an error, unlike an unknown database.
        if(className == null || className.length() <= 0)
            return null;            
        
        JetUHierDataSource ds = null;

        Object obj = createHierDataSource(className);
        if (obj != null)
        {
            // If the metadata cannot be read, the exception is dropped and ds stays null.
            try
            {
                JRHierarchicalDatasetMetaData metaData = ((JRHierarchicalDataSource) obj).getHierarchicalDataset(url).getMetaData();
                String root = metaData.getRoot();
                ElementNode node = new ElementNode(root);
                // The element tree is filled before the data source is built, so setEltRoot
                // receives the full tree.
                buildElementTree(metaData,node);
                // The data source is named after the metadata root element, not after dsName.
                // dsName appears only in the error messages.
                ds = new JetUHierDataSource(node.getName(),className,url);
                ds.hidePros();
                ds.setEltRoot(node);                
            }
            catch (JRUserDataSourceException ex) {}
        }
        if (db.addHierDataSource(ds) == true)
        {
            // The qualified name is both the key under which ds is kept in handles and the value
            // returned to the caller.
            String resName = ds.getQualifyName();
            handles.put(resName, ds);
            return resName;
        }
        else
        {
            String msg = "insert(\""+dataBasename+"\",\""+dsName+"\",\""+className+"\",\""+url+"\")"+":"+
                        "insert HDS failed.";
            setError(msg);
        }
        return null;
    }
    
    /**
     * Builds the element tree below the given node from the hierarchical data set meta data:
     * leaves become fields, branches are added recursively.
     */
    private void buildElementTree(JRHierarchicalDatasetMetaData ds, ElementNode node)
    {
        // Leaves are appended before branches, so root "Orders" with leaves "id", "date" and
        // branch "Items" gets children id, date, Items. Items is then filled the same way.
        String[] leaves = ds.getLeafNames(node.getFullPath());
        for (int i = 0; i < leaves.length; i++)
        {
            HDSElementNode child = new HDSElementNode(leaves[i]);
            node.appendChild(child);
            String path = node.getFullPath();
            String name = child.getName();
            // Each leaf's properties are read with the parent's full path plus the leaf name, not
            // the leaf's own path.
            int dbtype = ds.getLeafType(path, name);
            int dblen = ds.getPrecision(path, name);
            int decimals = ds.getScale(path, name);
            int nullable = ds.isNullable(path, name); 
            boolean currency = ds.isCurrency(path, name);
            boolean isArray = ds.isArray(path, name);
            
            JetUHDSField ftProps = new JetUHDSField(name, "", name, child.getFullPath(), "", 
                                                    dbtype, dblen, decimals, nullable, currency, isArray);
            child.setObject(ftProps);
        }
        String[] branches = ds.getBranchNames(node.getFullPath());
        for (int i = 0; i < branches.length; i++)
        {
            node.appendChild(new ElementNode(branches[i]));
            // The recursion descends one level per nested branch and ends where getBranchNames
            // returns an empty array.
            buildElementTree(ds, node.findChildByName(branches[i]));
        }
    }

    /**
     * Instantiates the named class, reporting an error if it is not a JRHierarchicalDataSource.
     */
    private Object createHierDataSource(String className)
    {
        Object obj = null;
        try
        {
            // The class needs a public no-argument constructor. Lookup and instantiation failures
            // are caught below and leave the result null.
            Class cls = Class.forName(className);
            obj = cls.newInstance();
            // An object of the wrong type is still returned. Only the error message records the
            // mismatch.
            if (!(obj instanceof JRHierarchicalDataSource))
            {
                String msg = cls.getName() + " can not implement JRHierarchicalDataSource, please reload a proper class file.";
                setError(msg);
            }
        }
        catch (Exception e)
        {
            setError(e);
        }
        return obj;
    }
    
    public boolean deleteQuery(String qryName)
    {
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = apiUniverse.getDatabase();
        // The handle entry is dropped even when removeQuery then fails.
        handles.remove(getHandle("",qryName,5));
        return db.removeQuery(qryName);                                                
    }

    public boolean deleteQuery(String dataSource, String qryName)
    {
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(dataSource, apiUniverse);
        handles.remove(getHandle(dataSource,qryName,5));
        // An unknown data source gives false without an error message.
        return (db == null) ? false : db.removeQuery(qryName);       
    }

    /**
     * Delete a table from a particular query. 
     * The first parameter, query name, determines which query will be changed. 
     * The second parameter is the table name.
     */
    public boolean delete(String qryName, String tableName)
    {
        clearMsg();        
        JetUUniverse.setUniverse(apiUniverse);
        // Only the default database is searched. A missing query arrives as null and is reported
        // by the shared delete.
        JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName(qryName);
        return delete(apiUniverse, qry, tableName);
    }
    
    /**
     * Delete table information from a particular query in hierachical data source. 
     * The first parameter, data source name.
     * The second parameter, query name.
     * The third parameter, table name
     */
    public boolean deleteQueryTable(String dataSource, String qryName,String tableName)
    {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(dataSource, apiUniverse);
        JetUQuery qry = null;
        if(db != null)
            qry = db.GetQueryByResourceName(qryName);
        return delete(apiUniverse,qry,tableName);
    }
    
    /**
     * The given universe is made current. Tables are compared ignoring case and scanned from the
     * end, so the last matching table in the vector is taken.
     */
    boolean delete(JetUUniverse u,JetObject qry,String tableName){
        JetUUniverse.setUniverse(u);
        boolean ret = false;
        if (qry == null)
        {
            setError("Illegal handle: handle is null .");
            return ret;
        }
        if(qry instanceof JetUQuery){
            JetUQuery jetqry = (JetUQuery)qry;
            RptPsqlQuery psqry = jetqry.getPsqlQuery();
            Vector tables = psqry.getPsqlTablesVector();
            
            PsqlTable t = null;
            for (int i = tables.size() - 1; i >= 0 ; i--)
            {
                PsqlTable tmp = (PsqlTable)tables.elementAt(i);
                if (tmp.getName().equalsIgnoreCase(tableName))
                {
                    t = tmp;
                    break;
                }
            }

            if (t == null) {
                setError("delete(\""
                        + jetqry.getResourceName() + ",\""
                        + tableName + "\"):"
                        + "can not delete table " + tableName);
                return ret;
            }
            psqry.removePsqlTable(t);

            // delete the relative property.
            if (psqry.getPsqlTablesVector().size() == 0
                    && psqry.vSCGrps != null) {
                psqry.vSCGrps.removeAllElements();
            }

            jetqry.setPsqlQuery(psqry);

            // The query is marked unresolved and then resolved against the universe of its own
            // database, which need not be u.
            psqry.setResolved(false);
            // resolve the query definition
            JetUUniverse un = ((JetUQuery) qry).getDatabase().getUniverse();
            psqry.resolveAll(un);

            ret = true;
        }
        return ret;
    }

    /**
     * Delete column from a particular query. 
     * The first parameter, query name, determines which query will be changed. 
     * The second and third parameter is table name and column name.
     */
    public boolean delete(String qryName, String tName, String cName)
    {
        clearMsg();
          JetUUniverse.setUniverse(apiUniverse);
          return delete(apiUniverse.getDatabase().GetQueryByResourceName(qryName),tName,cName);
    }    
    
    /**
     * Delete column from a particular query in hierachical data source. 
     * The first parameter is the data source name. 
     * The second parameter, query name, determines which query will be changed. 
     * The third and fourth parameter is table name and column name.
     */
    public boolean deleteQueryField(String dataSource,String qryName,String tName,String cName)
    {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(dataSource, apiUniverse);
        JetUQuery qry = null;
        if(db != null)
            qry = db.GetQueryByResourceName(qryName);
        return delete(qry,tName,cName);
    }    
    
    
    boolean delete(JetObject qry, String tName, String cName)
    {
    	boolean ret = false;        
    	if (qry != null&&qry instanceof JetUQuery) {
            JetUQuery jetqry = (JetUQuery)qry;
            RptPsqlQuery psqry = jetqry.getPsqlQuery();
            Vector cols = psqry.getSelColsVector();

            PsqlSelColumn c = null;
            // Table and column names must both match, ignoring case. The scan starts from the end
            // of the selected columns.
            for (int i = cols.size() - 1; i >= 0; i--) {
            	PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);
                if (col.getName().equalsIgnoreCase(cName)
                		&& col.getTableName().equalsIgnoreCase(tName)) {
                    c = col;
                    break;
                }
            }

            if (c == null)
            {
                String msg = "delete(\"" + tName + "\",\"" + cName +
                      "\"):table \"" + tName 
                      + "\"does not have column \"" + cName + "\"";
                setError(msg);
                return ret;
            }

            if (!psqry.canRemove(c))
            {
                setError(
                	"delete(\"" + tName + "\",\"" + cName +
                            "\"):column \"" + cName +
                            "\" can not be deleted");
                return ret;
            }

            psqry.removeQueryField(c);
            jetqry.setPsqlQuery(psqry);

            psqry.setResolved(false);
            // resolve the query definition
            JetUUniverse u = ((JetUQuery) qry).getDatabase().getUniverse();
            psqry.resolveAll(u);

            ret = true;
        }
        else{
            String msg = "delete(\""+ tName+"\",\""+cName+"\"):void qryName.";
            setError(msg);
        }
        return ret;
    }

    boolean delete(JetObject qry, int index)
    {
        boolean ret = false;
    	if (qry != null&&qry instanceof JetUQuery) {
            JetUQuery jetqry = (JetUQuery)qry;
            RptPsqlQuery psqry = jetqry.getPsqlQuery();

            Vector joins = psqry.getPsqlJoinsVector();
            // With three joins the valid indices are 0 to 2. Any other index sets an error and
            // leaves the joins unchanged.
            if(index >= 0 && index < joins.size()){
                joins.removeElementAt(index);
                psqry.setPsqlJoinsVector(joins);
            }
            else{
                String msg = "delete(\""+ jetqry.getResourceName()+"\",\""+index+"\"):void index.";
                setError(msg);
                return ret;
            }

            psqry.setResolved(false);
            // resolve the query definition
            JetUUniverse u = ((JetUQuery) qry).getDatabase().getUniverse();
            psqry.resolveAll(u);

            ret = true;
        }
        else{
            String msg = "delete(\""+ index+"\"):void qryName.";
            setError(msg);
        }
        return ret;
    }

    /**
     * Delete join from a particular query. 
     * The first parameter, query name, determines which query will be changed. 
     * The rest parameters are table source, column source, operator,
     * table target and column target. 
     */
    public boolean delete(String qryName, String  tableFrom,
                          String  cFrom,    String  op,
                          String  tableTo,  String  cTo)
    {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        return delete(apiUniverse.getDatabase().GetQueryByResourceName(qryName), tableFrom, cFrom, op, tableTo, cTo);
    }
    
    public boolean delete(String dataSource, String qryName,String  tableFrom,String  cFrom,    String  op,
                          String  tableTo,  String  cTo)
    {
        clearMsg();
          JetUUniverse.setUniverse(apiUniverse);
          JetUDatabase db = findDatabase(dataSource, apiUniverse);
          JetUQuery qry = null;
          if(db != null)
            qry = db.GetQueryByResourceName(qryName);
          return delete(qry,tableFrom,cFrom,op,tableTo,cTo);
    }
    
    boolean delete(JetObject qry, String  tableFrom,
                          String  cFrom,    String  op,
                          String  tableTo,  String  cTo)
    {
        boolean ret = false;
    	if (qry != null&&qry instanceof JetUQuery) {
            JetUQuery jetqry = (JetUQuery)qry;
            if (tableFrom == null || tableTo == null ||
                 cFrom == null || cTo == null || op == null)
            {
                setError("delete(\""+jetqry.getResourceName()+"\",\"" + tableFrom + "\",\""+ cFrom+
                          "\",\""+ op+"\",\""+ tableTo+"\",\""+ cTo+"\"):void join info.");
                return ret;
            }

            RptPsqlQuery psqry = jetqry.getPsqlQuery();
            Vector joins = psqry.getPsqlJoinsVector();

            // All five parts must match, ignoring case, and the operator is compared as text. Only
            // the first match from the end is removed.
            for (int i = joins.size() - 1; i >= 0; i--)
            {
                PsqlJoin join = (PsqlJoin) joins.elementAt(i);

                if (
                      join.getTableFrom().getName().equalsIgnoreCase(tableFrom) &&
                      join.getColumnFrom().getName().equalsIgnoreCase(cFrom) &&
                      join.getTableTo().getName().equalsIgnoreCase(tableTo) &&
                      join.getColumnTo().getName().equalsIgnoreCase(cTo) &&
                      join.getOperator().equalsIgnoreCase(op)
                   )
                {

                    joins.removeElementAt(i);

                    psqry.setPsqlJoinsVector(joins);

                    ret = true;
                    break;
                }
            }
            if (!ret)
            {
                setError("delete(\""+jetqry.getResourceName()+"\",\"" + tableFrom + "\",\""+ cFrom+
                          "\",\""+ op+"\",\""+ tableTo+"\",\""+ cTo+ "\"):this query does not have join matched this join info.");
                return ret;
            }
        }
        else if (qry != null){
            // Casting through Object lets this cast compile whatever the declared types of
            // JetObject and JetUDBTreeNode are.
            String msg = "delete(\""+((JetUDBTreeNode)(Object)qry).getResourceName()+"\",\""+ tableFrom+"\",\""+cFrom+
                          "\",\""+op+"\",\""+tableTo+"\",\""+cTo+"\"):void qryName.";
            setError(msg);
        }
        else{
            String msg = "delete(\""+ tableFrom+"\",\""+cFrom+
                          "\",\""+op+"\",\""+tableTo+"\",\""+cTo+"\"):void qryName.";
            setError(msg);
        }


        return ret;
    }

    /**
     * Delete a QBE condition from a particular query. 
     * The first parameter, query name, determines which query will be changed. 
     * The second and third parameter is table name and column name. 
     * The fourth parameter is the QBE condition to remove from that column.
     */
    public boolean delete(String qryName, String tName , String cName ,
                          String value)
    {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        // This overload looks the query up on the universe itself rather than on its default
        // database, and reports a missing query here.
        JetUQuery qry = apiUniverse.GetQueryByResourceName(qryName);
        if(qry == null)
        {
            setError("delete(\""+qryName+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):void qryName.");
            return false;
        }
        return delete(qry,tName,cName,value);
    }
    
    public boolean deleteQBE(String dataSource, String qryName,String tName,String cName,String value)
    {
        clearMsg();
          JetUUniverse.setUniverse(apiUniverse);
          JetUDatabase db = findDatabase(dataSource, apiUniverse);
          JetUQuery qry = null;
          if(db != null)
          {
        	  qry = db.GetQueryByResourceName(qryName);
          }
          else
          {
              setError("delete(\""+dataSource+"\",\""+qryName+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):void dataSourceName.");
              return false;
          }
          
          if(qry == null)
          {
              setError("delete(\""+dataSource+"\",\""+qryName+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):void qryName.");
              return false;
          }
          
          return delete(qry, tName , cName ,
                  value);
    }
    
    boolean delete(JetObject qry, String tName , String cName , String value)
    {
    	boolean ret = false;
    	if (qry != null&&qry instanceof JetUQuery) {
            JetUQuery jetqry = (JetUQuery)qry;
            if (tName == null || cName == null)
            {
                String msg = "delete(\""+((JetUDBTreeNode)(Object)qry).getResourceName()+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):void QBE condition info.";
                setError(msg);
                return ret;
            }

            RptPsqlQuery psqry = jetqry.getPsqlQuery();
            Vector cols = psqry.getSelColsVector();

            for (int i = cols.size() - 1; i >= 0; i--) {
            	PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);
                if (col.getTableName().equalsIgnoreCase(tName))
                	if(col.getName().equalsIgnoreCase(cName)){
	                    int k = col.getConditionsVector().size();
	                    while(--k >= 0){
	                        String qby = (String)col.getConditionsVector().elementAt(k);
	                        // A null value never matches, since equalsIgnoreCase(null) is false.
	                        // Conditions are scanned from the end and only the first match in this
	                        // column is removed.
	                        if(qby != null && qby.equalsIgnoreCase(value)){
	                            col.getConditionsVector().removeElementAt(k);
	                            psqry.setResolved(false);
	                            JetUUniverse u = ((JetUQuery) qry).getDatabase().getUniverse();
	                            psqry.resolveAll(u);
	                            ret = true;
	                            break;
	                        }
	                    }
                	}
                // The search stops at the first column that had a match. Columns further toward
                // the front with the same table and name keep their conditions.
                if(ret)
                	break;
            }

            if (!ret)
            {
               String msg = "delete(\""+jetqry.getResourceName()+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):this query does not have a QBE condition matched this info.";
               setError(msg);
               return ret;
            }
        }
        else if (qry != null){
            String msg = "delete(\""+((JetUDBTreeNode)(Object)qry).getResourceName()+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):void qryName.";
            setError(msg);
        }
    	return ret;
    }

    /**
     * Delete where condition from a particular query. 
     * The first parameter, query name, determines which query will be changed. 
     * The rest parameters are table name, column name, operator and value of the condition. 
     */
    public boolean delete(String qryName, String tName , String cName ,
                          String op     , String value)
    {
        clearMsg();
          JetUUniverse.setUniverse(apiUniverse);
          return delete(apiUniverse.getDatabase().GetQueryByResourceName(qryName),tName,cName,op,value);
    }
    
    public boolean deleteCondition(String dataSource, String qryName,String tName,String cName,String op,String value)
    {
        clearMsg();
          JetUUniverse.setUniverse(apiUniverse);
          JetUDatabase db = findDatabase(dataSource, apiUniverse);
          JetUQuery qry = null;
          if(db != null)
            qry = db.GetQueryByResourceName(qryName);
          // A missing data source or query gives false without an error message.
          return (qry == null) ? false : delete(qry,tName,cName,op,value);
    }

    boolean delete(JetObject qry, String tName , String cName , String op, String value)
    {
        boolean ret = false;        
    	if (qry != null&&qry instanceof JetUQuery) {
            RptPsqlQuery psqry  = ((JetUQuery) qry).getPsqlQuery();
            IExpression scExpress = psqry.getSearchConditionGroups();

            Vector scGroups = RptPsqlQuery.convertExpression2Vector(scExpress);

            if (scGroups != null && scGroups.size() > 0)
            {
                Vector scGrp = (Vector)scGroups.elementAt(0);

                for (int i = 0; i < scGrp.size(); i++)
                {
                   String[] q = (String[]) scGrp.elementAt(i);

                   // A null entry in the stored condition acts as a wildcard, so {"Orders", null,
                   // "=", "5"} matches a delete for any column name. Only the first condition
                   // group is searched.
                   if (
                       (q[0] == null || q[0].equalsIgnoreCase(tName)) &&
                       (q[1] == null || q[1].equalsIgnoreCase(cName)) &&
                       (q[2] == null || q[2].equalsIgnoreCase(op)) &&
                       (q[3] == null || q[3].equalsIgnoreCase(value))
                      )
                   {
                     scGrp.removeElementAt(i);
                     try {
                         // The shortened group is written back to the query as a rebuilt
                         // expression.
                         psqry.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(scGrp));                   
                     }
                     catch (Exception e) {
                         setError(e);
                         String msg = "set(\""+value+"\",\""+tName+"\",\""+cName+
                                      "\",\""+op+"\"):void sql statement.";
                         setError(msg);
                     }                   

                     psqry.setResolved(false);
                     // resolve the query definition
                     JetUUniverse u = ((JetUQuery) qry).getDatabase().getUniverse();
                     psqry.resolveAll(u);

                     ret = true;
                     break;
                    }
                }
            }
            if (!ret)
            {
                String msg = "delete(\""+tName+"\",\""+cName+"\",\""+op+"\",\""+value+"\"):this query does not have where condition matched this condition info.";
                setError(msg);
                return ret;
            }
        }
        else{
            String msg = "delete(\""+tName+"\",\""+cName+"\",\""+op+"\",\""+value+"\"):void qryName.";
            setError(msg);
        }


        return ret;
    }
    
    
    /**
     * Delete union query from a Top-level Query. 
     * The first parameter, query name, determines which query will be changed. 
     * The second parameter, unionTerm determines which union query will be deleted.
     */   
    public boolean delete(String qryName, UnionInfo unionTerm)
    {    
    	clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        // The union status of unionTerm is passed as the copy flag, which is matched against the
        // union-all setting.
        return delete(qryName,unionTerm.getQueryName(),unionTerm.getUnionStatus());
    }
    
    /*
     * Deletes the union query from a query of the given hierarchical data source.
     */
    public boolean delete(String dataSource, String qryName, UnionInfo unionTerm)
    {    
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        return deleteUnionQuery(dataSource, qryName, unionTerm.getQueryName(), unionTerm.getUnionStatus());
    }
    
    public boolean delete(String qryName, String termQryName , boolean copy)
    {    
    	clearMsg();
        boolean ret = false;
        JetUUniverse.setUniverse(apiUniverse);
        
        JetUQuery jetqry =null;
    	jetqry = apiUniverse.getDatabase().GetQueryByResourceName(qryName);
    	if(jetqry!=null)
        	ret = delete(jetqry,termQryName,copy);
        else{
            String msg = "delete(\""+qryName+"\",\""+termQryName+"\",\""+copy+"\"):void qryName.";
            setError(msg);
        }
        return ret;
    }
    
    public boolean deleteUnionQuery(String dataSource, String qryName, String termQryName , boolean copy)
    {    
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(dataSource, apiUniverse);
        JetUQuery qry = null;
        if(db != null)
            qry = db.GetQueryByResourceName(qryName);
        // The query found through findDatabase serves only as a null check. The union is
        // removed from the query looked up again through apiUniverse.getDatabase(dataSource).
        return (qry == null || apiUniverse.getDatabase(dataSource) == null) ? false : delete(apiUniverse.getDatabase(dataSource).GetQueryByResourceName(qryName),termQryName, copy);
    }
    
    boolean delete(JetUQuery qry, String termQryName , boolean copy)
    {    
    	boolean ret = false;

        if (qry != null)
        {
            RptPsqlQuery psqry = qry.getPsqlQuery();
            Vector unions = psqry.getUnionVector();
          
            PsqlUnion union = null;
            for (int i = 0; i < unions.size(); i++)
            {
                union = (PsqlUnion)unions.elementAt(i);
                // Both the name (ignoring case) and the union-all flag must match, so a UNION and
                // a UNION ALL of the same query are separate entries. Only the first match is
                // removed.
                if (union.getUnionQuery().equalsIgnoreCase(termQryName) && 
                    copy == union.isUnionAll())
                {
                    unions.removeElementAt(i);
                    ret = true;
                    break;
                }
            }
            if (!ret)
            {                
                String msg = "delete(\""+qry.getResourceName()+"\",\""+termQryName+"\",\""+copy+"\"):this query does not have union query which  matched this union info.";
                setError(msg);
                return ret;
            }
        }
        else{
                String msg = "delete(\""+termQryName+"\",\""+copy+"\"):void qryName.";
                setError(msg);
        }
        return ret;         
    }
    
    public boolean setQueryTable(String qryName, String termQryName , boolean copy)
    {
        clearMsg();
          JetUUniverse.setUniverse(apiUniverse);
          JetUQuery q = apiUniverse.getDatabase().GetQueryByResourceName(qryName);
          // An empty string is passed as the data source name on this default-database path.
          return set("",q,termQryName,copy);
    }
    
    public boolean setQueryTable(String dataSource, String qryName, String termQryName , boolean copy)
    {
        clearMsg();
          JetUUniverse.setUniverse(apiUniverse);
          JetUDatabase db = findDatabase(dataSource, apiUniverse);
          JetUQuery q = null;
          if(db != null)
            q = db.GetQueryByResourceName(qryName);
          return set(dataSource,q,termQryName,copy);
    }
    
    /**
     * Adds a table to the given query, optionally with all of its columns,
     * and builds the default universe for it.
     */
    boolean set(String dataSourceCod, JetObject obj, String tableName, boolean createAll){
        boolean addDone=false;
        if (obj!=null){
            if (obj instanceof JetUQuery){
                JetUQuery query=(JetUQuery)obj;
                RptPsqlQuery psqlQuery=query.getPsqlQuery();
                
                Vector views=getTableViews(dataSourceCod);
                Vector tablesInQyery=psqlQuery.getPsqlTablesVector();
                //first check if the table has added to the query or not...
                int vsize=tablesInQyery.size();
                // Table names compare ignoring case. A table already in the query stops the call
                // with false before anything is changed.
                while(--vsize >=0){
                    if (((PsqlTable)tablesInQyery.elementAt(vsize)).getName().equalsIgnoreCase(tableName)){
                        setError("set(\""+tableName+"\",\""+createAll+"\")"+":table \""+tableName+"\"has exist in the query");     
                        return addDone=false;
                    }//if...
                }//while...
                JetUTableView view=null;            
                vsize=views.size();
                // The search runs from the end, so if several views share the table name, the one
                // with the highest index is used.
                while(--vsize >= 0){
                    JetUTableView temp=(JetUTableView)views.elementAt(vsize);
                    if (temp.getTableName().equalsIgnoreCase(tableName)){
                        view=temp;
                        break;
                    }//if...
                }//while...
                PsqlTable psqlTable=RptPsqlTools.UTableToPsqlTable(view,false);
                if (psqlTable!=null){
                    psqlQuery.addPsqlTable(psqlTable);
                    if (createAll){
                        //create all query columns...
                        Vector allFields = view.getFields();                    
                        for (int i=0;i<allFields.size();i++){
                            String mappingName=((JetUField)allFields.elementAt(i)).getResourceName();
                            // Each field is added under its resource name, which also becomes its
                            // mapping name.
                            psqlQuery.addUFieldByName(mappingName).setMappingName(mappingName);
                            
                        }//for....
                    }//if...
                    addDone=true;
                    //add default universe for this table....
                    addForeignKeyJoins(dataSourceCod,psqlQuery);
                    // The edited query is stored back only after the columns are added and
                    // addForeignKeyJoins has run.
                    query.setPsqlQuery(psqlQuery);
                }else{
                    setError("set(\""+tableName+"\",\""+createAll+"\")"+":void table Name.");
                }//else...
            }else{
                setError("set(\""+tableName+"\",\""+createAll+"\")"+":void query name");
            }//else...
        }else{
           setError("set(\""+tableName+"\",\""+createAll+"\")"+":void qryName.");
        }//else...
        return addDone;
    }//set(String dataSourceCod,JetObject obj,String tableName,boolean createAll)
    
    /**
     * API method to add a column to given query.Notice that it will resolve
     * the implicit join between this field and the other query's tables.
     * @param qryName - The mapping name of query.
     * @param tabName - The name table to add.
     * @param colName - The name column for adding the query.
     * @param addTab - Boolean as on either the table is not added yet 
     * @return boolean - False for the failed operation.
     */        
    public boolean set(String qryName,String tabName,String colName,boolean addTab){
        clearMsg();
        // Every public entry point installs apiUniverse through setUniverse before any query lookup.
        JetUUniverse.setUniverse(apiUniverse);
        return set("",(apiUniverse.getDatabase().GetQueryByResourceName(qryName)),tabName,colName,addTab);
    }//set (String qryName,String tabName,String colName,boolean addTab)
    
    /**
     * API method to add a column to given query.Notice that it will resolve
     * the implicit join between this field and the other query's tables.
     * @param dataSourceCod - datasource code.
     * @param qryName - The mapping name of query.
     * @param tabName - The name table to add.
     * @param colName - The name column for adding the query.
     * @param addTab - Boolean as on either the table is not added yet 
     * @return boolean - False for the failed operation.
     */
    public boolean set(String dataSourceCod , String qryName,String tabName,String colName,boolean addTab){
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);        
        // If findDatabase gives null, query stays null and the worker method reports "void
        // qryName".
        JetUDatabase pFile=findDatabase(dataSourceCod,apiUniverse);
        JetUQuery query=null;
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        return set(dataSourceCod,query,tabName,colName,addTab);
    }//set (String dataSourceCod , String qryName,String tabName,String colName,boolean addTab)
    
   boolean set(String dataSourceCod,JetObject obj,String tabName,String colName,boolean addTab){
       boolean addDone=false;
       if (obj!=null){
           if (obj instanceof JetUQuery){
               JetUQuery query=(JetUQuery)obj;
               RptPsqlQuery psqlQuery=query.getPsqlQuery();
               Vector fields =psqlQuery.getSelColsVector();
               // When addTab is true, only the column name is added; tabName is neither checked
               // nor used.
               if (addTab){
                   //add field to this univ whith out addTable( !!!!!!)
                   psqlQuery.addUFieldByName(colName).setMappingName(colName);
                   query.setPsqlQuery(psqlQuery);
                   addDone=true;
                   
               }else{
                   JetUTableView table;
		   
		   table = getJDBCConnection(dataSourceCod).GetTableOrViewByRealName(tabName);
		   
                   if (table!=null){
                       PsqlTable psqlTable=RptPsqlTools.UTableToPsqlTable(table,true);
                       boolean exist=false;
                       int vsize=psqlQuery.getPsqlTablesVector().size();
                       while(--vsize >= 0){
                           if (((PsqlTable)psqlQuery.getPsqlTablesVector().elementAt(vsize)).getName().equalsIgnoreCase(tabName)){
                               exist=true;
                               break;
                           }//if...
                       }//while...
                       if (!exist){
                           psqlQuery.addPsqlTable(psqlTable);
                           // The field is found by its real field name but added under its
                           // resource name.
                           JetUField field=table.getFieldByFieldName(colName);
                           
                           if (field!=null){
                               String fMapName=field.getResourceName();
                               psqlQuery.addUFieldByName(fMapName).setMappingName(fMapName);
                               query.setPsqlQuery(psqlQuery);
                               addDone=true;
                           }else{
                               setError("set(\""+tabName+"\",\""+colName+"\",\""+addTab+"\")"+":void column name \""+colName+"\".");
                           }//else...
                       }else{
                           exist=false;
                           vsize=fields.size();
                           while(--vsize >= 0){
                               PsqlSelColumn sCol=(PsqlSelColumn)fields.elementAt(vsize);
                               // A column counts as already present only when both its name and
                               // its table name match, ignoring case.
                               if (sCol.getName().equalsIgnoreCase(colName) && sCol.getTableName().equalsIgnoreCase(tabName)){
                                   exist=true;
                                   break;
                               }//if...
                           }//while...
                           if (!exist){
                               JetUField field=table.getFieldByFieldName(colName);
                               if (field!=null){
                                   String fMapName=field.getResourceName();
                                   psqlQuery.addUFieldByName(fMapName).setMappingName(fMapName);
                                   query.setPsqlQuery(psqlQuery);
                                   addDone=true;
                               }else{
                                   setError("set(\""+tabName+"\",\""+colName+"\",\""+addTab+"\")"+":void column name \""+colName+"\".");
                               }//else...
                           }else{
                               setError("set(\""+tabName+"\",\""+colName+"\",\""+addTab+"\")"+":field has exist in this query.");
                           }//else...
                       }//else...
                   }else{
                       setError("set(\""+tabName+"\",\""+colName+"\",\""+addTab+"\")"+":void table name \""+tabName+"\".");
                   }//else...
               }//if...
           }
       }else{
           setError("set(\""+tabName+"\",\""+colName+"\",\""+addTab+"\")"+":void qryName .");
       }//else...
       return addDone;
   }//set(String dataSourceCod,JetObject obj,String tabName,String colName,boolean addTab)
    
    /**
     * The JoinInfo overloads unpack the join and delegate. The callee clears messages and sets the
     * universe.
     */
    public boolean set(String qryName,JoinInfo ji){
       return set(qryName,ji.getTableFrom(),ji.getColumnFrom(),
                  ji.getOperator(),ji.getTableTo(),ji.getColumnTo(),
                  ji.isSQL92(),ji.getOuterJoinType());
        }
        
    public boolean set(String dataSourceCod, String qryName,JoinInfo ji){
        return set(dataSourceCod,qryName,ji.getTableFrom(),ji.getColumnFrom(),
               ji.getOperator(),ji.getTableTo(),ji.getColumnTo(),
               ji.isSQL92(),ji.getOuterJoinType());
       }
    
    /**
     * API method to add join to a specific query. Notice that it will add the 
     * table in the Join if not have been add before (implicit add).
     * @param qryName - The mapping name of query.
     * @param ti1 - The name table number one.
     * @param ci1 - The name column of ti1.
     * @param op - relational operatore between two columns.
     *             <essum>=,>,<,<=,>=,LIKE</essum>
     * @param ti2 - The name table number two.
     * @param ci2 - The name column of ti2.
     * @return boolean - False for the failed operation.
     */    
    public boolean set(String qryName,String ti1,String ci1,String op,String ti2,String ci2){
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        return   set((apiUniverse.getDatabase().GetQueryByResourceName(qryName)),ti1,ci1,op,ti2,ci2,true,0);       
    }//set(String qryName,String ti1,String ci1,String op,String ti2,String ci2)
    
    public boolean setJoin(String dataSourceCod, String qryName,String ti1,String ci1,String op,String ti2,String ci2){
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);        
        JetUDatabase pFile=findDatabase(dataSourceCod,apiUniverse);
        JetUQuery query=null;
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        // Unlike the overload without a data source, an unknown data source or query returns false
        // here without recording an error.
        return   (query==null) ? false : set(query,ti1,ci1,op,ti2,ci2,true,0);       
    }//setJoin(String dataSourceCod,String qryName,String ti1,String ci1,String op,String ti2,String ci2)    

	public boolean setDistinctQuery(String dataSourceCod,String qryName,boolean val){
	    clearMsg();
	    JetUUniverse.setUniverse(apiUniverse);
	    JetUDatabase	pFile	=	findDatabase(dataSourceCod,apiUniverse);
	    JetUQuery		query	=	null;
        if (pFile!=null){
		   query = pFile.GetQueryByResourceName(qryName);
		   if ( query!=null){
			   // The query's psql query is changed in place; unlike the column adds, there is no
			   // setPsqlQuery call.
			   query.getPsqlQuery().setDistinct(val);
			   return true;
		   }else{
			   setError("setDistinctQuery(\""+dataSourceCod+"\",\""+qryName+"\",\""+val+"\")"+":void query name.");
		   }
	    }else{
			   setError("setDistinctQuery(\""+dataSourceCod+"\",\""+qryName+"\",\""+val+"\")"+":void datasource name.");
	    }
		return false;
	}//setDistinctQuery(String dataSourceCod,String qryName,boolean val)
	
	public boolean isDistinctQuery(String dataSourceCod,String qryName){
	    clearMsg();
	    JetUUniverse.setUniverse(apiUniverse);
	    JetUDatabase	pFile	=	findDatabase(dataSourceCod,apiUniverse);
	    JetUQuery		query	=	null;
        if (pFile!=null){
		   query = pFile.GetQueryByResourceName(qryName);
		   if ( query!=null){
			   // False is returned both for a query that is not distinct and for a failed lookup;
			   // only the recorded error tells them apart.
			   return query.getPsqlQuery().isDistinct();
		   }else{
			   setError("isDistinctQuery(\""+dataSourceCod+"\",\""+qryName+"\")"+":void query name.");
		   }
	    }else{
			   setError("setDistinctQuery(\""+dataSourceCod+"\",\""+qryName+"\")"+":void datasource name.");
	    }
		return false;
	}//isDistinctQuery(String dataSourceCod,String qryName)
	
    /**
     * API method to add join to a specific query. Notice that it will add the 
     * table in the Join if not have been add before (implicit add).
     * @param qryName - The mapping name of query.
     * @param ti1 - The name table number one.
     * @param ci1 - The name column of ti1.
     * @param op - relational operatore between two columns.
     *             <essum>=,>,<,<=,>=,LIKE</essum>
     * @param ti2 - The name table number two.
     * @param ci2 - The name column of ti2.
     * @param sql92 - boolean on the sql92 join syntax.
     * @param outerJoinType - outer join type for this join.
     *               <essum>NO_OJ,LEFT_OJ,RIGHT_OJ.</essum>
     * @return boolean - False for the failed operation.
     */        
   public boolean set(String qryName,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType){
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        return   set((apiUniverse.getDatabase().GetQueryByResourceName(qryName)),ti1,ci1,op,ti2,ci2,sql92,outerJoinType);       
    }//set(String qryName,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType)
   
   public boolean set(String dataSourceCod, String qryName,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType){
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase pFile=findDatabase(dataSourceCod,apiUniverse);
        JetUQuery query=null;
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        return   (query==null) ? false : set(query,ti1,ci1,op,ti2,ci2,sql92,outerJoinType);       
    }//set(String dataSourceCod,String qryName,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType) 
    
    /**
     * API method to add join to a specific query. Notice that it will add the 
     * table in the Join if not have been add before (implicit add).
     * @param query - The query.
     * @param ti1 - The name table number one.
     * @param ci1 - The name column of ti1.
     * @param op - relational operatore between two columns.
     *             <essum>=,>,<,<=,>=,LIKE</essum>
     * @param ti2 - The name table number two.
     * @param ci2 - The name column of ti2.
     * @param sql92 - boolean on the sql92 join syntax.
     * @param outerJoinType - outer join type for this join.
     *               <essum>NO_OJ,LEFT_OJ,RIGHT_OJ.</essum>
     * @return boolean - False for the failed operation.
     */            
   boolean set(JetUQuery query,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType){
        boolean addDone=false;
        // A null query, table, column or operator all end in the same "void qryName" error, with
        // no change to the query.
        if ((query!=null) && (ti1!=null) && (ci1!=null) && (ti2!=null) && (ci2!=null) && (op!=null)){
            RptPsqlQuery psqlQuery=query.getPsqlQuery();
            Vector psqlJoins=psqlQuery.getPsqlJoinsVector();
            //check there is no join like that...
            int vsize=psqlJoins.size();
            //check on the TO tables with TO and FROM tables with FROM..
            while(--vsize >= 0){
                PsqlJoin temp=(PsqlJoin)psqlJoins.elementAt(vsize);
                // A join counts as a duplicate only when all seven attributes match, with names
                // and operator compared ignoring case. The same two columns joined first with "="
                // and then with ">", or with a different outer join type or sql92 flag, give two
                // separate joins.
                if ((temp.getTableFrom().getName().equalsIgnoreCase(ti1)) &&
                    (temp.getColumnFrom().getName().equalsIgnoreCase(ci1)) &&
                    (temp.getTableTo().getName().equalsIgnoreCase(ti2)) &&
                    (temp.getColumnTo().getName().equalsIgnoreCase(ci2)) && 
                    ( (temp.getOperator()).equalsIgnoreCase(op))&& 
                    (temp.isSql92() == sql92)&& (temp.getOuterJoin()==outerJoinType)){
                    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+":join has exist in this query.");
                    return addDone=false;
                }//if...
            }//while...
            Vector fields=psqlQuery.getSelColsVector();
            Vector joins=psqlQuery.getPsqlJoinsVector();            
            // Any exception from the lookups, the join constructor or resolveAll lands in the
            // catch, and the call returns false. If resolveAll is the one that throws, the new
            // join has already been appended to the query's join vector.
            try{
                // Tables are looked up only among the query's tables, and columns only among its
                // selected columns. Neither is added here, so a name not yet in the query gives a
                // "void" error and nothing changes.
                PsqlTable tableFrom=PsqlTable.getTableByWitchName(psqlQuery.getPsqlTablesVector(),ti1,true);
                PsqlTable tableTo=PsqlTable.getTableByWitchName(psqlQuery.getPsqlTablesVector(),ti2,true);
                // Columns are found by column name alone across all selected columns, so ti1 and
                // ti2 do not narrow which column matches.
                PsqlSelColumn columnFrom=PsqlSelColumn.getSelColByName(fields,ci1,true);
                PsqlSelColumn columnTo=PsqlSelColumn.getSelColByName(fields,ci2,true);
                // The checks run in this order, and only the first missing piece is reported.
                if (tableFrom ==null)     
                    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+": void \"FROM\" table name: " + ti1);
                else if ( tableTo ==null)
                    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+": void \"TO\" table name: " + ti2);
                else if (columnFrom == null)
                    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+": void \"FROM\" column name: " + ci1);
		else if (columnTo == null)
		    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+": void \"TO\" column name: ." + ci2);
                else{
                        PsqlJoin newj=new PsqlJoin(psqlQuery.getPsqlTablesVector(),tableFrom,tableTo,columnFrom,columnTo,op);
                        newj.setSql92(sql92);
                        newj.setOuterJoin(outerJoinType);
                        joins.addElement(newj);
                        psqlQuery.setPsqlJoinsVector(joins);	    					
	                    // The resolved flag is cleared before resolveAll, as after a QBE condition
	                    // is added, so the query is resolved again with the new join in place.
	                    psqlQuery.setResolved(false); 
			            psqlQuery.resolveAll(query.getDatabase().getUniverse());
		                addDone=true;
		            }
            }catch(Exception e){
                    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+":void join info.");
                    setError(e);
            } //catch
        }else{
            setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+":void qryName.");
        }//else...
        return addDone;
    }//set(JetUQuery query,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType)
    
     /**
     * API method to add a query by example condition to a specific query.
     * @param qryName - The mapping name of query.
     * @param qbe - The table name, column name and expression for this QBE.
     * @return boolean - False for the failed operation.
     */           
    public boolean set(String qryName,QBEInfo qbe){
        return set(qryName,qbe.getTableName(),qbe.getColumnName(),qbe.getExpression());
    }//set(String qryName,QBEInfo qbe)
    
    public boolean set(String qryName,String tabName,String colName,String expression){
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        return set((apiUniverse.getDatabase().GetQueryByResourceName(qryName)),tabName,colName,expression);
    }//set(String qryName,String tabName,String colName,String expression)  
    
    public boolean setQBE(String dataSourceCod, String qryName,String tabName,String colName,String expression){
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase pFile=findDatabase(dataSourceCod,apiUniverse);
        JetUQuery query=null;
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        return set(query,tabName,colName,expression);
    }//setQBE(String dataSourceCod, String qryName,String tabName,String colName,String expression)

    /**
     * API method to add a query by example condition to a specific query.
     * @param query - The caching query.
     * @param tabName - The name of column's table.
     * @param colName - The name column of tabName.
     * @param expression - The expression for this QBE.
     * @return boolean - False for the failed operation.
     */           
    boolean set(JetUQuery query,String tabName,String colName,String expression){
        boolean addDone=false;
        if (query!=null){
            if ((tabName!=null) && (colName!=null)){
                RptPsqlQuery psqlQuery=query.getPsqlQuery();
                Vector fields=psqlQuery.getSelColsVector();
                int vsize=fields.size();
                // Every selected column that matches gets the condition, not just the first, so
                // one call can add it to several columns. With no match at all the method returns
                // false without recording an error.
                while(--vsize >= 0){
                    PsqlSelColumn field=(PsqlSelColumn)fields.elementAt(vsize);
                    // Computed columns match on name alone, so tabName is ignored for them, and no
                    // resolveAll follows their change.
                    if ((field.isCompCol()) && (field.getName().equalsIgnoreCase(colName))){
                        int csize=field.getConditionsVector().size();
                        // A duplicate on any matching column returns false at once, even when a
                        // column visited earlier in this loop has already received the expression.
                        // Conditions compare ignoring case, and a null expression never equals a
                        // stored one, so it is added.
                        while(--csize >= 0){
                            if ((((String)field.getConditionsVector().elementAt(csize)).equalsIgnoreCase(expression))){
                                setError("set(\""+tabName+"\",\""+colName+"\",\""+expression+"\")"+":expression has exist in query.");
                                return addDone;
                            }//if...
                        }//while...
                        field.vConditions.addElement(expression);
                        addDone=true;
                    }else if ((!field.isCompCol()) && (field.getTableName().equalsIgnoreCase(tabName)) &&
                        ((field.getName().equalsIgnoreCase(colName)))){
                        int csize=field.getConditionsVector().size();
			 
                        while(--csize >= 0){
                            if ((((String)field.getConditionsVector().elementAt(csize)).equalsIgnoreCase(expression))){
                                setError("set(\""+tabName+"\",\""+colName+"\",\""+expression+"\")"+":expression has exist in query.");
                                return addDone;
                            }//if...
                        }//while...
                        field.vConditions.addElement(expression);
                        psqlQuery.setResolved(false);   
                        psqlQuery.resolveAll(query.getDatabase().getUniverse());
                        addDone=true;
                    }//if...
                }//while...
            }else{
                setError("set(\""+tabName+"\",\""+colName+"\",\""+expression+"\")"+":void QBE info.");
            }//else...
        }else{
           setError("set(\""+tabName+"\",\""+colName+"\",\""+expression+"\")"+":void query Name.");
        }//else...        
        return addDone;
    }//set(JetUQuery query,String tabName,String colName,String expression)

    public String[] getUnionableQueries(String qryName){
        clearMsg();
        JetUQuery query=apiUniverse.getDatabase().GetQueryByResourceName(qryName);
        if (query!=null){
            IntKeyHashtable qInfo=UnionVerifier.getQueryInfo(query.getPsqlQuery());
            Vector unionableQueries=apiUniverse.getDatabase().getQueries();
            int vsize=unionableQueries.size();
            // Walking from the end lets removeElementAt drop a query without shifting the indexes
            // still to be visited. The remaining queries keep their order in the result.
            while(--vsize >= 0){
                if (!UnionVerifier.verify(qInfo,qryName,(JetUQuery)unionableQueries.elementAt(vsize))){
                    unionableQueries.removeElementAt(vsize);
                }//if...
            }//while...
            // The result holds the resource names of the queries that pass verify against the info
            // taken from qryName's query.
            String[] result=new String[unionableQueries.size()];
            for (int vc=0;vc<unionableQueries.size();vc++){
                result[vc]=((JetUQuery)unionableQueries.elementAt(vc)).getResourceName();
            }//for...
            return result;
        }else{
            setError("getUnionableQueries(\""+qryName+"\"):void query name.");
            // An unknown query gives an error plus an empty array, never null.
            return new String[0];
        }//else...
    }//getUnionableQueries(String qryName)
    

    public String[] getUnionableQueries(String dataSourceCod,String qryName){
        clearMsg();
        JetUDatabase pFile=findDatabase(dataSourceCod,apiUniverse);
        if (pFile!=null){
            JetUQuery query=pFile.GetQueryByResourceName(qryName);
            if (query!=null){
                IntKeyHashtable qInfo=UnionVerifier.getQueryInfo(query.getPsqlQuery());
                Vector unionableQueries=pFile.getQueries();
                int vsize=unionableQueries.size();
                while(--vsize >= 0){
                    if (!UnionVerifier.verify(qInfo,qryName,(JetUQuery)unionableQueries.elementAt(vsize))){
                        unionableQueries.removeElementAt(vsize);
                    }//if...
                }//while...
                String[] result=new String[unionableQueries.size()];
                for (int vc=0;vc<unionableQueries.size();vc++){
                    result[vc]=((JetUQuery)unionableQueries.elementAt(vc)).getResourceName();
                }//for...
                return result;
            }else{
                setError("getUnionableQueries(\""+qryName+"\"):void query name.");
            }//else...
        }//if...
        // An unknown data source ends here with an empty array and no error message.
        return new String[0];
    }//getUnionableQueries(String dataSourceCod,String qryName)    
    
    public UnionInfos getUnionInfos(String qryName){
        clearMsg();
        JetUQuery query= apiUniverse.getDatabase().GetQueryByResourceName(qryName);
        // An unknown query still yields an empty UnionInfos, never null, once the error is
        // recorded.
        if(query==null){
            setError("getUnionInfos("+qryName+"): invalid query name");
        }
        return buildUnionInfos(query);
    }
    
    public UnionInfos getUnionInfos(String dataSourceCod,String qryName){
        clearMsg();
        JetUQuery query=null;
        JetUDatabase pFile=findDatabase(dataSourceCod,apiUniverse);
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        if(query==null){
            setError("getUnionInfos("+qryName+"): invalid query name");
        }
        return buildUnionInfos(query);
    }
    
    /**
     * One UnionInfo per union entry, in union order, carrying the union query name and its UNION
     * ALL flag. A null query gives an empty result.
     */
    UnionInfos buildUnionInfos(JetUQuery query){
        UnionInfos uinfos=new UnionInfos();
        if(query!=null){
            Vector unions=query.getPsqlQuery().getUnionVector();
            for(int i=0;i<unions.size();i++){
                PsqlUnion unionq=(PsqlUnion)unions.elementAt(i);
                uinfos.add(new UnionInfo(unionq.getUnionQuery(),unionq.isUnionAll()));
            }
        }
        return uinfos;
    }
    
    public String[] getUnionQueries(String qryName){
        clearMsg();
        JetUQuery query=apiUniverse.getDatabase().GetQueryByResourceName(qryName);
        if(query==null){
            setError("getUnionQueries("+qryName+"): invalid query name");
        }
        return(buildUnionQueries(query));
    }
    
    public String[] getUnionQueries(String dataSourceCod,String qryName){
        clearMsg();
        JetUQuery query=null;
        JetUDatabase pFile=findDatabase(dataSourceCod,apiUniverse);
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        if(query==null){
            setError("getUnionQueries("+qryName+"): invalid query name");
        }
        return(buildUnionQueries(query));        
    }
    
    /**
     * Union query names in union order; a null query gives an empty array.
     */
    String[] buildUnionQueries(JetUQuery query){
        if(query!=null){
            Vector unions=query.getPsqlQuery().getUnionVector();
            String[] queryVec=new String[unions.size()];
            for(int i=0;i<unions.size();i++){
                PsqlUnion unionq=(PsqlUnion)unions.elementAt(i);
                queryVec[i]=unionq.getUnionQuery();
            }
            return queryVec;
        }else{
            return new String[0];
        }
    }
    

    public String[] getUnionQueries(String qryName,boolean isAll){
        clearMsg();
        JetUQuery query=apiUniverse.getDatabase().GetQueryByResourceName(qryName);
        if(query==null){
            setError("getUnionQueries("+qryName+","+isAll+"): invalid query name");
        }
        return(buildUnionQueries(query,isAll));
    }
    
    public String[] getUnionQueries(String dataSourceCod,String qryName,boolean isAll){
        clearMsg();
        JetUDatabase pFile=findDatabase(dataSourceCod,apiUniverse);
        JetUQuery query=null;
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        if(query==null){
            setError("getUnionQueries("+qryName+","+isAll+"): invalid query name");
        }
        return(buildUnionQueries(query,isAll));
        
    }
    
    // keeps only the unions whose UNION ALL flag equals isAll, in a copy of the query's unions
    String[] buildUnionQueries(JetUQuery query,boolean isAll){
        if(query!=null){
            Vector unions=new Vector(query.getPsqlQuery().getUnionVector());
            // Removing from the end leaves the entries not yet checked at their indexes.
            for(int i=unions.size()-1;i>=0;i--){
                PsqlUnion unionq=(PsqlUnion)unions.elementAt(i);
                // XOR is true when the flags differ. With isAll true, a plain UNION entry (false)
                // is removed and a UNION ALL entry (true) stays.
                if(unionq.isUnionAll()^isAll){
                    unions.removeElementAt(i);
                }
            }
            String[] queryVec=new String[unions.size()];
            // Index i in the array matches index i in the trimmed vector, so the names keep union
            // order despite the reverse fill.
            for(int i=unions.size()-1;i>=0;i--){
                PsqlUnion unionq=(PsqlUnion)unions.elementAt(i);
                queryVec[i]=unionq.getUnionQuery();
            }
            return queryVec;
        }else{
            return new String[0];
        }
    }
    
    public boolean set(String qryName,SubQueryInfo info){
        clearMsg();
        return set(qryName,info.getExpression1(),info.getOperator(),info.getQueryname(),info.getLogic());
    }
    
    public boolean set(String dataSourceCod,String qryName,SubQueryInfo info){
        clearMsg();
        return set(dataSourceCod,qryName,info.getExpression1(),info.getOperator(),info.getQueryname(),info.getLogic());
    }

	boolean isQueryNode = false;

	/**
	 * Adds a union to the query.
	 * @param qryName A query resource name
	 * @param unionInfo An union information, which includes two parts: a query resource name, and an union status.
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String qryName,UnionInfo unionInfo) {
		boolean ret = false;
		clearMsg();
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName(qryName);
		if(qry != null){
			ret = set(qry, unionInfo.getQueryName(), unionInfo.getUnionStatus());
		}
		else{
			setError("set("+"\""+qryName+"\",\""+unionInfo+"\"):void query name.");

		}
		return ret;
	}

	/**
	 * Adds a union to the query from hier.
	 * @param hierName A hier data source name
	 * @param qryName A query resource name
	 * @param unionInfo An union information, which includes two parts: a query resource name, and an union status.
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String hierName,String qryName,UnionInfo unionInfo) {
		boolean ret = false;
		clearMsg();
		//startup hier.
		JetUDatabase mainDB = null;
		JetUQuery qry = null;
		// The hier data source is added before the lookup. If that fails or the query is not
		// found, the same "void query name" error is set.
		mainDB = findDatabase(hierName,apiUniverse);
		if(mainDB != null)
			qry = mainDB.GetQueryByResourceName(qryName);
		if(qry != null){
			ret = set(qry, unionInfo.getQueryName(), unionInfo.getUnionStatus());
		}
		else{
			setError("set("+"\""+qryName+"\",\""+unionInfo+"\"):void query name.");

		}
		return ret;
	}

	/**
	 * A union is matched by query name, ignoring case. A match only gets its union-all flag
	 * updated, so this method never adds a second union with the same name. A null or empty name
	 * sets an error and changes nothing.
	 */
	boolean set(JetUQuery qry,String unionQueryName,boolean unionStatus)
	{
		boolean ret = false;
		if(unionQueryName != null && unionQueryName.length()>0){
			Vector vecUnions = qry.getPsqlQuery().getUnionVector();
			PsqlUnion union = null;
			for(int i =0;i<vecUnions.size();i++){
				if(((PsqlUnion)vecUnions.elementAt(i)).getUnionQuery().equalsIgnoreCase(unionQueryName)){
					((PsqlUnion)vecUnions.elementAt(i)).setUnionAll(unionStatus);
					ret = true;
					break;
				}
			}
			if(!ret){
				union = new PsqlUnion(unionQueryName, unionStatus);
				vecUnions.addElement(union);
				ret = true;
			}
		}
		else
			setError("set(\""+unionQueryName+"\",\""+unionStatus+"\"):void union query name.");
		return ret;
	}

	/**
	 * Adds a filter condition to the query.
	 * @param qryName A query resource name
	 * @param andInfo An operation and condition value object
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String qryName,AndInfo andInfo){
		// Expression1 becomes the field and expression2 the values.
		return this.set(qryName, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(), andInfo.getLogic());
	}

	/**
	 * Adds a filter condition to a query from hier.
	 * @param hierName A hier data source name
	 * @param qryName A query resource name
	 * @param andInfo An operation and condition value object
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String hierName,String qryName,AndInfo andInfo){
		return this.set(hierName, qryName, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(), andInfo.getLogic());
	}

	/**
	 * Adds a filter condition to the query.
	 * @param qryName A query resource name
	 * @param fld item resource identifier
	 * @param operator query condition
	 * @param values condition value
	 * @param logic AND or OR
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String qryName, String fld, String operator, String values, String logic){
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        return(set(apiUniverse.getDatabase().GetQueryByResourceName(qryName), fld, operator, values, logic));
	}
	public boolean setCondition(String startHierName,String hierName,String fld,String operator, String values,  String logic){
		boolean ret = false;
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = null;
		JetUQuery qry = null;
		// A failed data-source or query lookup returns false without setting a message.
		database = findDatabase(startHierName,apiUniverse);
		if(database != null)
			qry = database.GetQueryByResourceName(hierName);
		if(qry != null){
			ret = set(qry, fld, operator, values, logic);
		}
		return(ret);
	}
	/**
	 * Appends one condition to the main group, element 0, creating that group when the group list
	 * is missing or empty. Other groups are left alone. Each condition is a String[] of field,
	 * operator, values and logic, the same layout the indexed overload writes.
	 */
	boolean set(JetUQuery qry,String fld,String operator, String values, String logic){
		boolean ret = false;
		if(qry != null){
			RptPsqlQuery psqlQry = qry.getPsqlQuery();

			if(psqlQry.vSCGrps == null){
				psqlQry.vSCGrps = new Vector<>();
				psqlQry.vSCGrps.add(new Vector()); // main group
			} else if (psqlQry.vSCGrps.size() ==0)
				psqlQry.vSCGrps.add(new Vector()); // main group
			Vector vecGrp = (Vector)psqlQry.vSCGrps.elementAt(0);
			vecGrp.addElement(new String[]{fld,operator,values,logic});
			// When the group cannot be turned into an expression, only a message is set. The row
			// stays in the group, the query is still resolved, and true is returned.
			try{
				psqlQry.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(vecGrp));
			}catch(Exception e){
				setError(e);
				setError("set("+"\""+logic+"\",\""+fld+"\",\""+operator+"\",\""+values+"\"):void sql statement.");
			}
			psqlQry.setResolved(false);
			psqlQry.resolveAll(qry.getDatabase().getUniverse());
			ret = true;
		}
		else
			setError("set("+"\""+logic+"\",\""+fld+"\",\""+operator+"\",\""+values+"\"):void qryName.");
		return ret;
	}
	boolean  set(JetUQuery qry,AndInfo andInfo,int index){
		return(this.set(qry, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(), andInfo.getLogic(),index));

	}
	/**
	 * Sets a filter condition of the query's main condition group at the given index,
	 * or appends it when the index is past the end.
	 */
	boolean set(JetUQuery qry, String fld, String operator, String values,
			String logic,int index) {

		boolean ret = false;
		if(qry != null){
			Vector vecGrp;
			RptPsqlQuery psqlQry = qry.getPsqlQuery();
			if(psqlQry.vSCGrps == null){
				psqlQry.vSCGrps = new Vector();
				psqlQry.vSCGrps.addElement(new Vector()); // main group
			} else if (psqlQry.vSCGrps.size() ==0)
				psqlQry.vSCGrps.addElement(new Vector()); // main group
			if(psqlQry.vSCGrps.size()> 0 )
				vecGrp =(Vector)psqlQry.vSCGrps.elementAt(0);
			else{
				vecGrp = new Vector();
				psqlQry.vSCGrps.addElement(vecGrp);
			}
			// A negative index sets an error and changes nothing. An index at or past the end
			// appends, so index 5 on a group of two rows becomes the third row.
			if(index >=0){
				if(index < vecGrp.size())
					vecGrp.setElementAt(new String[] {fld,operator,values,logic}, index);
				else
					vecGrp.addElement(new String[] {fld,operator,values,logic});
				psqlQry.setResolved(false);
				psqlQry.resolveAll(qry.getDatabase().getUniverse());
				ret = true;

			}
			else
				setError("set("+"\""+logic+"\",\""+fld+"\",\""+operator+"\",\""+values+"\"):void qryName.");

		}
		else
			setError("set("+"\""+logic+"\",\""+fld+"\",\""+operator+"\",\""+values+"\"):void qryName.");
		return ret;
	}

	/**
	 * Configs the query condition's QBE info.
	 * @param tableName A table name
	 * @param conditionName column name
	 * @param qbeInfo QBE infomation
	 * @param index QBE infomation index
	 * @return boolean True if success; otherwise, false.
	 */
	boolean set(JetUQuery q,String tableName, String conditionName,String qbeInfo,int index){
		boolean ret = false;
		if(q != null){
			if(conditionName != null && tableName != null ){
				RptPsqlQuery psqlQry = q.getPsqlQuery();
				Vector vecCondition = psqlQry.getSelColsVector();
				PsqlSelColumn selCol;
				for(int i = vecCondition.size()-1;i>=0;i--){
					selCol = (PsqlSelColumn)vecCondition.elementAt(i);
					if(selCol.isCompCol() && selCol.getName().equalsIgnoreCase(conditionName)){
						if(index >=0 && index <selCol.getConditionsVector().size()){
							selCol.vConditions.setElementAt(qbeInfo, index);
							return true;
						}
						else{
							selCol.vConditions.addElement(qbeInfo);
							ret = true;
						}
					}
					else if(!selCol.isCompCol() && selCol.getTableName().equalsIgnoreCase(tableName) && selCol.getName().equalsIgnoreCase(conditionName)){
						if(index >= 0 && index <selCol.getConditionsVector().size()){
							selCol.vConditions.setElementAt(qbeInfo, index);
							return true;
						}
						else{
							selCol.vConditions.addElement(qbeInfo);
							psqlQry.setResolved(false);
							psqlQry.resolveAll(q.getDatabase().getUniverse());
							ret = true;
						}

					}
				}
			}
			else
				setError("set("+"\""+tableName+"\",\""+conditionName+"\",\""+qbeInfo+"\",\""+index+"\"):void QBE info.");

		}
		else
			setError("set("+"\""+tableName+"\",\""+conditionName+"\",\""+qbeInfo+"\",\""+index+"\"):void query Name.");
		return ret;
	}

	/**
	 * Configs the parameter.
	 * @param rn A parameter resource name
	 * @param paramInfo Parameter infomation
	 * @return boolean True if success; otherwise, false.
	 */
	public boolean set(String rn,ParameterInfo paramInfo){
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
        JetObject obj = getObj(rn);
		if(obj != null)
			return set(obj,paramInfo);
		else{
			setError("set parameter info error: illegal handle "+rn);
			return false;
		}
	}

	/**
	 * The description is built before checkParam runs but applied only if the check passes. An
	 * object that is not a JetUParameter returns false without a message.
	 */
	boolean set(JetObject obj,ParameterInfo paramInfo)
	{
		//from object to ParamDesc. check values in parameter class. if ok, system will fill to itself.
		boolean ret = false;
		if(obj != null && obj instanceof JetUParameter){
	        Vector vecPossValues = new Vector();
	        Vector vecLimit = new Vector();
	        for(int i=0; i<paramInfo.valueCount; i++)
	        {
	            vecPossValues.add(paramInfo.possibleValues[i]);
	        }
	        // Exactly two limit entries are copied, in the order checkParam reads as lower and
	        // upper limit.
	        for(int i=0; i<2; i++)
	        {
	        	vecLimit.add(paramInfo.limits[i]);
	        }
	        ParamDesc newParamDesc=new ParamDesc(paramInfo.getName(), paramInfo.getType(), paramInfo.getPrompt(), vecLimit, vecPossValues, paramInfo.getFormat(), 1, paramInfo.getIndex());
	        if(checkParam(paramInfo)){
	        	((JetUParameter)obj).setParameter(newParamDesc);
	        	// When the new name already maps to another object, the parameter description
	        	// takes it but the resource name is kept. A rename that differs only in case
	        	// counts as the same object and is applied.
	        	if(((JetUParameter)obj).getDatabase().IsMappingNameExist(paramInfo.getName()) && !((JetUParameter)obj).getResourceName().equalsIgnoreCase(paramInfo.getName())){
	        		// name is taken by another object; keep the current resource name
	        	}
	        	else
	        		 ((JetUParameter)obj).setResourceName(paramInfo.getName());
	        	((JetUParameter)obj).InitAfterCreate();
	        	ret = true;
	        }
		}
		return ret;
	}

	/**
	 * Checks the parameter's limits and values.
	 */
	public boolean checkParam(ParameterInfo paramInfo){
		boolean ret= true;
		ParamDesc newParamDesc;
		Vector vecPossValues;
		Vector vecLimit;
		Locale locale = Locale.getDefault();
		String type = paramInfo.getType();
		String prompt ="";
		String format = paramInfo.getFormat();
		// A null format is validated as empty.
		if(format == null) format = "";
		newParamDesc = new ParamDesc(paramInfo.getName(), type, prompt, (Vector)null, (Vector)null, format, 1, paramInfo.getIndex());
		vecLimit = new Vector();
		// Limits are checked only when the operator is 1; otherwise an empty limit list is
		// validated.
		if(paramInfo.getOperator() == 1){
	        String lmt = paramInfo.limits[0];
	        String ulmt = paramInfo.limits[1];
	        vecLimit.insertElementAt(lmt, 0);
	        vecLimit.insertElementAt(ulmt, 1);
		}

		StringBuffer strBuf = new StringBuffer(64);
		try{
			newParamDesc.setLimit(vecLimit, locale);
		}catch(InvalidParameterException e){strBuf.append(e.getMessage());ret =false;}
		// For the "Parameters" type, every possible value must also pass the '@parameter,...'
		// check.
		if(type.equals("Parameters")){
			for(int i=0; i<paramInfo.valueCount ;i++){
				try{
					checkParamFormat(paramInfo.possibleValues[i]);
				}catch(InvalidParameterException e){strBuf.append("\n "+e.getMessage());ret =false;}}}
		vecPossValues = new Vector();
		for(int i=0; i<paramInfo.valueCount ;i++){
			vecPossValues.add(paramInfo.possibleValues[i]);
		}
		try{
			newParamDesc.setValues(vecPossValues, locale);
		}catch(InvalidParameterException e){strBuf.append("\n "+e.getMessage());ret =false;}
		if(!ret){
			setError("check parameter error:\n "+strBuf.toString());
		}
		return ret;
	}

	// Checks that the value has the form '@parameter,...'.
	private void checkParamFormat(String parameName)throws InvalidParameterException{
		// "@a" and "@a, @b" pass, because each piece is trimmed. "@", "a", "@a@b" and "@a,,@b"
		// fail; the last fails because its empty middle piece lacks the "@". A null value ends in
		// a NullPointerException rather than an InvalidParameterException.
		String invalidFormat = "Invalid parameter value: "+parameName+", the valid format should be '@parameter,...'.";
		if(!parameName.startsWith("@"))
			throw new InvalidParameterException(invalidFormat);
		else if(parameName.indexOf(",") == -1){
			if(parameName.length() <= 1 || parameName.substring(1).indexOf("@") != -1)
				throw new InvalidParameterException(invalidFormat);
		}
		else {
			String strArray[] = splitByComma(parameName);
			for(int i = 0;i<strArray.length;i++){
				String pn = strArray[i].trim();
				if(!pn.startsWith("@") || pn.substring(1).indexOf("@") != -1){
					throw new InvalidParameterException(invalidFormat);
				}

			}
		}

	}

	   // Splits the string at every comma.
	   private String[] splitByComma(String field)
	    {
	        int len = field.length();
	        int cnt = 0;
	        for(int i = 0; i < len; i++)
	            if(field.charAt(i) == ',')
	                cnt++;

	        String res[] = new String[cnt+1];
	        int offset = 0;
	        String subField = field;
	        while(subField.indexOf(",") != -1)
	        {
	            res[offset] = subField.substring(0,subField.indexOf(","));
	            subField = subField.substring(subField.indexOf(",")+1,subField.length());
	            offset++;
	        }
	        res[offset] = subField;
	        return res;
	    }

	/**
	 * Gets the parameter.
	 * @param rn Parameter resource name.
	 * @return ParameterInfo Obtained parameters.
	 */
	public ParameterInfo getParameterInfo(String rn){
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
        JetObject obj = getObj(rn);
        if(obj != null)
		return getParameterInfo(obj);
		else{
			setError("Get parameter info error: illegal handle "+rn);
			return null;
		}
	}

	/**
	 * Display values are taken in the default locale and added in order. Limits are copied only
	 * when there are exactly two. A non-parameter yields null without a message, so
	 * getParameterInfo then returns null with no error set.
	 */
	ParameterInfo getParameterInfo(JetObject obj)
	{
		if(obj != null && obj instanceof JetUParameter){
			JetUParameter jup = (JetUParameter)obj;
			Vector vPosVal = jup.getParamDesc().getDisplayValues(Locale.getDefault());
			Vector vLmt = jup.getLimit();
			ParameterInfo pi = new ParameterInfo(jup.name.get(),jup.desc.get(),jup.type.get(),jup.getPrompt(),jup.getFormat(),jup.getOperation(),jup.getDefaultIndex());
			if(vPosVal != null){
				for(int i = 0;i<vPosVal.size();i++){
					pi.setDefaultValue((String)vPosVal.elementAt(i));
				}
			}
			if(vLmt != null && vLmt.size() == 2){
				for(int i = 0; i< vLmt.size();i++)
					pi.setLimit((String)vLmt.elementAt(i), i);
			}
			return pi;
		}
		else
			return null;
	}
	/**
	 * Get summary object.
	 * @param rn value resource name
	 * @return SummaryInfo Obtained summary infomation.
	 */
	public SummaryInfo getSummaryInfo(String rn) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetObject obj = getObj(rn);
		if(obj != null){
			return getSummaryInfo(obj);
		}
		else{
			setError("Get summary info error: illegal handle "+rn);
			return null;
		}
	}
	protected SummaryInfo getSummaryInfo(JetObject obj) {
		SummaryInfo summaryInfo = null;
		if(obj != null){
			if(obj instanceof JetUSummary){
				JetUSummary summary = (JetUSummary)obj;
				summaryInfo = new SummaryInfo(summary.name.get(),summary.desc.get(),summary.function.get(),summary.fldName.get(),summary.groupbyFld.get());
				Vector vecChilds = summary.getChildren();
				// A missing child list counts as empty, and only special-function children are
				// converted.
				int childrenNum = vecChilds == null ? 0:vecChilds.size();
				for(int i=0;i<childrenNum;i++){
					if(vecChilds.get(i) instanceof JetUSpecFuncInfo)
						summaryInfo.setSpecFuncInfo(toSpecFuncInfo((JetUSpecFuncInfo)vecChilds.get(i)));
				}
			}
			else{
				setError("Get summary info error: illegal handle: "+obj.getQualifyName()+", this object is not a summary");
			}


		}
		else{
			setError("Get summary info error: illegal handle ");
		}
		return summaryInfo;
	}
	/**
	 * Get formula obj
	 * @param rn	formula resource name
	 * @return FormulaInfo 	formula info, or null if the object is not a formula
	 */
	public FormulaInfo getFormulaInfo(String rn){
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		return(getFormulaInfo(getObj(rn)));
	}
	/**
	 * A summary is never reported as a formula, even when it is a JetUFormula. Anything else, null
	 * included, yields null and sets no message.
	 */
	FormulaInfo  getFormulaInfo(JetObject obj){
		FormulaInfo formulaInfo = null;
		if(obj != null && obj instanceof JetUFormula && !(obj instanceof JetUSummary)){
			JetUFormula formula = (JetUFormula)obj;
			formulaInfo = new FormulaInfo(formula.name.get(),formula.desc.get(),formula.expr.get());
		}
		return formulaInfo;
	}
	/**
	 * Sets the summary.
	 * @param rn Object resource name
	 * @param summaryInfo Summary information
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String rn,SummaryInfo summaryInfo) {
		boolean ret = false;
		JetObject obj;
		clearMsg();
		obj = getObj(rn);
		if(obj != null){
			ret = set(obj,summaryInfo,apiUniverse);
		}
		else{
			setError("set("+rn+", \"SummaryInfo\")illegal handle: "+rn);
		}
		return ret;
	}
	/**
	 * Every check runs, and all messages are joined into one error. The "Sum On" field and the
	 * group-by field are written as they are checked, so they change even when a later check
	 * fails. The function and the name are written only while no earlier check has failed. The
	 * group-by value is always stored, even when empty or rejected.
	 */
	boolean set(JetObject obj,SummaryInfo summaryInfo,JetUUniverse universe) {
		JetUUniverse.setUniverse(universe);
		boolean ret = false;
		String temp;
		if(obj instanceof JetUSummary){
			StringBuffer strBuf = new StringBuffer(64);
			JetUSummary summary = (JetUSummary)obj;
			JetUDatabase udb = summary.getDatabase();
			JetUSpecFuncInfo specFn = null;
			ret = true;
			// sum on.
			temp = summaryInfo.getField();
			// "Sum On" must be non-empty and already mapped in the database.
			if(temp == null || temp.length() == 0 || !udb.IsMappingNameExist(temp))
			{strBuf.append("\nset summary info error: illegal \"Sum On\" field name "+temp);ret = false;}
			else summary.setFieldName(temp);
			temp = summaryInfo.getGroupBy();
			// An empty group-by skips its own check and the special function, but it is still
			// stored as given below.
			if(temp != null && temp.length() >0){
				SpecFuncInfo fi = summaryInfo.getSpecFuncInfo();
				if(!udb.IsMappingNameExist(temp))
				{strBuf.append("\nset summary info error: illegal \"GroupBy\" field name "+temp);ret = false;}
				else if(fi != null){
						specFn = toJetUSpecFuncInfo(fi);
						if(specFn == null)
						{strBuf.append("\nset summary info error: illegal \"SpecFuncInfo\" "+fi);ret = false;}
						else
							summary.add(specFn);
				}
			}
			summary.setGroupByFld(temp);
			//function
			temp = summaryInfo.getFunction();
			if (temp == null || temp.length() == 0)
			{strBuf.append("\nset summary info error: illegal \"Function\" name "+temp);ret = false;}
			else {if(ret) summary.setFunction(temp);}
			//name
			temp = summaryInfo.getName();
			// A name is rejected when it is empty or when it maps to another object in the
			// database. Keeping the summary's own name passes, in any letter case.
			if(temp == null || temp.length() == 0 || (udb.IsMappingNameExist(temp) && !temp.equalsIgnoreCase(summary.getResourceName()))) //name is duplicate > false
			{strBuf.append("\nset summary info error: illegal summary name "+temp);ret = false;}
			else
				if(ret) summary.setResourceName(temp);
			// A parse failure is reported through setError, yet the method still returns true.
			if(ret){
				summary.desc.set(summaryInfo.getDescription());
				udb.setFormulaModified(true);
				try{
					udb.parseSummary(summary);
				}catch(ParseFormulaFailedException e)
				{setError(e.getMessage());}
			}
			else{
				setError(strBuf.toString());
			}
		}
		else
		{setError("set summary info error: illegal handle: "+obj.getQualifyName()+", this object is not a summary");ret  = false;}
		return ret;
	}
	// Builds the universe special function object from its API description.
	private JetUSpecFuncInfo toJetUSpecFuncInfo(SpecFuncInfo info){
		JetUSpecFuncInfo specFuncInfo =null;
		// Type 1 is string, 2 datetime, 3 value change and 4 number. The info must be the matching
		// SpecFunc*Info subclass, or the cast fails. Any other type returns null, which the
		// summary setter reports as an illegal SpecFuncInfo.
		switch(info.getType()){
			case 1:{ specFuncInfo = new JetUSpecFuncString();
					 specFuncInfo.setOtherName(info.getOtherName());
					 specFuncInfo.setDesc(info.getDesc());
					 ((JetUSpecFuncString)specFuncInfo).setDirection(((SpecFuncStringInfo)info).getDirection());
					 ((JetUSpecFuncString)specFuncInfo).setCaseSensitive(((SpecFuncStringInfo)info).getCaseSensitive());
					 ((JetUSpecFuncString)specFuncInfo).setConvertGroupName(((SpecFuncStringInfo)info).getConvertGroupName());
					 break;}//string
			case 2:{ specFuncInfo = new JetUSpecFuncDateTime();
				     specFuncInfo.setOtherName(info.getOtherName());
				     specFuncInfo.setDesc(info.getDesc());
					 ((JetUSpecFuncDateTime)specFuncInfo).setUnit(((SpecFuncDateTimeInfo)info).getUnit());
					 ((JetUSpecFuncDateTime)specFuncInfo).setBenchPoint(((SpecFuncDateTimeInfo)info).getBenchPoint());
					 ((JetUSpecFuncDateTime)specFuncInfo).setZoneOffset(((SpecFuncDateTimeInfo)info).getZoneOffset());
					 ((JetUSpecFuncDateTime)specFuncInfo).setfirstDayOfWeek(((SpecFuncDateTimeInfo)info).getFirstDayOfWeek());
					 break;}//datetime
			case 3:{ specFuncInfo = new JetUSpecFuncValChan();
					 ((JetUSpecFuncValChan)specFuncInfo).setOtherName(info.getOtherName());
					 ((JetUSpecFuncValChan)specFuncInfo).setDesc(info.getDesc());
					 ((JetUSpecFuncValChan)specFuncInfo).setIncrease(((SpecFuncValueChangeInfo)info).getIsIncrease());
					 break;}//Valuechange
			case 4:{ specFuncInfo = new JetUSpecFuncNum();
					 specFuncInfo.setOtherName(info.getOtherName());
					 specFuncInfo.setDesc(info.getDesc());
					 ((JetUSpecFuncNum)specFuncInfo).setStartPoint(((SpecFuncNumInfo)info).getStartPoint());
					 break;	}//num
		}
		return specFuncInfo;

	}
	// Builds the API description of a universe special function object.
	private SpecFuncInfo toSpecFuncInfo(JetUSpecFuncInfo specFuncNameInfo){
		SpecFuncInfo specFuncInfo=null;
        // Uses the same type codes as the reverse builder; any other type returns null.
        switch(specFuncNameInfo.getType())
        {
        case 1:						//strfunc
        		 specFuncInfo = new SpecFuncStringInfo();
        		 specFuncInfo.setOtherName(specFuncNameInfo.getOtherName());
				 specFuncInfo.setDesc(specFuncNameInfo.getDesc());
				 ((SpecFuncStringInfo)specFuncInfo).setDirection(((JetUSpecFuncString)specFuncNameInfo).getDirection());
				 ((SpecFuncStringInfo)specFuncInfo).setCaseSensitive(((JetUSpecFuncString)specFuncNameInfo).getCaseSensitive());
				 ((SpecFuncStringInfo)specFuncInfo).setConvertGroupName(((JetUSpecFuncString)specFuncNameInfo).getConvertGroupName()); //String
				 break;

			case 2:						//dateTime
				specFuncInfo = new SpecFuncDateTimeInfo();
				specFuncInfo.setOtherName(specFuncNameInfo.getOtherName());
				specFuncInfo.setDesc(specFuncNameInfo.getDesc());
				specFuncInfo.setInterNum(specFuncNameInfo.getInterNum());
				((SpecFuncDateTimeInfo)specFuncInfo).setUnit(((JetUSpecFuncDateTime)specFuncNameInfo).getUnit());
				((SpecFuncDateTimeInfo)specFuncInfo).setBenchPoint(((JetUSpecFuncDateTime)specFuncNameInfo).getBenchPoint());
				((SpecFuncDateTimeInfo)specFuncInfo).setZoneOffset(((JetUSpecFuncDateTime)specFuncNameInfo).getZoneOffset());
				((SpecFuncDateTimeInfo)specFuncInfo).setFirstDayOfWeek(((JetUSpecFuncDateTime)specFuncNameInfo).getfirstDayOfWeek());
				break;

			case 3:						//Value
				specFuncInfo = new SpecFuncValueChangeInfo();
				specFuncInfo.setOtherName(specFuncNameInfo.getOtherName());
				specFuncInfo.setDesc(specFuncNameInfo.getDesc());
				((SpecFuncValueChangeInfo)specFuncInfo).setIsIncrease(((JetUSpecFuncValChan)specFuncNameInfo).getIncrease());
				break;

			case 4:						//num
				specFuncInfo = new SpecFuncNumInfo();
				specFuncInfo.setOtherName(specFuncNameInfo.getOtherName());
				specFuncInfo.setDesc(specFuncNameInfo.getDesc());
				((SpecFuncNumInfo)specFuncInfo).setStartPoint(((JetUSpecFuncNum)specFuncNameInfo).getStartPoint());
				break;
        }
        return specFuncInfo;
	}

	public boolean set(String hndl, FormulaInfo fmlInfo) {
		clearMsg();
		return set(getObj(hndl), fmlInfo, apiUniverse);
	}
	/**
	 * Only formulas are accepted, and summaries are excluded. The result is true whenever the
	 * expression was set, whether or not the parse then succeeded; a parse failure is passed to
	 * setError(e).
	 */
	boolean set(JetObject obj, FormulaInfo fmlInfo, JetUUniverse aUniverse) {
		boolean rtnCode = false;
		if (obj != null && (Object) obj instanceof JetUFormula && !((Object) obj instanceof JetUSummary)) {
			// The universe is set statically before any catalog object is read or changed, so the
			// parse runs against the universe being edited. Every entry point here does this
			// first.
			JetUUniverse.setUniverse(aUniverse);
			JetUFormula aFormula = (JetUFormula) (Object) obj;
			JetUDatabase aDb = aFormula.getDatabase();

			aFormula.setExpression(fmlInfo.getExpression());
			try {
				aDb.parseFormulas(true, true);
			}
			catch (ParseFormulaFailedException e) {
				setError(e);
			}
			rtnCode = true;
		}
		return rtnCode;
	}

	public String parseFormulae() {
		clearMsg();
		return IsMappingNameExist(apiUniverse.getDatabase());
	}

	public String parseFormulae(String namespacePath) {
		clearMsg();
		return IsMappingNameExist(findDatabase(namespacePath, apiUniverse));
	}

	/**
	 * Reparses all formulas of aDb. Returns the exception text on failure, and null on success or
	 * when aDb is null.
	 */
	String IsMappingNameExist(JetUDatabase aDb) {
		String aErrorMsg = null;
		if (aDb != null) {
			JetUUniverse.setUniverse(aDb.getUniverse());
			aDb.setFormulaModified(true);
			try {
				aDb.parseFormulas(true, true);
			}
			catch (ParseFormulaFailedException e) {
				aErrorMsg = e.toString();
			}
		}
		return aErrorMsg;
	}

	public String parseFormula(FormulaInfo fmlInfo) {
		return IsMappingNameOK(fmlInfo, apiUniverse.getDatabase(), true);
	}

	public String parseFormula(String namespacePath, FormulaInfo fmlInfo) {
		return IsMappingNameOK(fmlInfo, findDatabase(namespacePath, apiUniverse), true);
	}

	/**
	 * Trial parse of one formula. The formula is added, or its expression is replaced, then every
	 * formula in aDb is parsed. The result is the syntax error message for this formula only, or
	 * null if it parsed, or null if aDb is null. With resetContext true, the catalog is put back
	 * to its previous state afterwards.
	 */
	String IsMappingNameOK(FormulaInfo fmlInfo, JetUDatabase aDb, boolean resetContext) {
		String aErrorMsg = null;
		JetUFormula aFormula = null;
		JetUFormula newFormula = null;
		String oldExpr = null;

		if (aDb != null) {
			JetUUniverse.setUniverse(aDb.getUniverse());
			aFormula = aDb.getFormulaByResourceName(fmlInfo.getName());
			aDb.setFormulaModified(true);
			try {
				if (aFormula == null) {
					newFormula = new JetUFormula(fmlInfo.getName(), fmlInfo.getDescription(), fmlInfo.getExpression());
					aDb.addFormula(newFormula);
				} else {
					oldExpr = aFormula.getExpression();
					aFormula.setExpression(fmlInfo.getExpression());
				}
				aDb.parseFormulas(true, true);
			}
			catch (ParseFormulaFailedException e) {
				Vector aFormulas = e.getFailedFormulas();
				FormulaSyntaxErrorException oneFormula = null;
				int fc = aFormulas.size();
				// Failed entries that are not FormulaSyntaxErrorException are skipped. Names match
				// case-insensitively, and failures of other formulas never reach the returned
				// message.
				for (int j = 0; j < fc; j++) {
					if (!(aFormulas.get(j) instanceof FormulaSyntaxErrorException))
						continue;
					else
						oneFormula = (FormulaSyntaxErrorException) aFormulas.get(j);
					if (oneFormula.getName().equalsIgnoreCase(fmlInfo.getName())) {
						aErrorMsg = oneFormula.getMessage();
						break;
					}
					oneFormula = null;
				}
			}

			// Undo the trial change so the catalog keeps its previous formulas.
			if (resetContext) {
				// newFormula is always set on this path, because it is assigned before the parse
				// that can throw.
				if (aFormula == null)
					aDb.removeFormula(newFormula);
				else
					aFormula.setExpression(oldExpr);

			}
		}
		return aErrorMsg;
	}


	public boolean isNameExist(String nameExist) {
		clearMsg();
		return isNameExist("", nameExist, apiUniverse);
	}

	public boolean isNameExist(String nameSpacePath, String nameExist) {
		clearMsg();
		return isNameExist(nameSpacePath, nameExist, apiUniverse);
	}

	/**
	 * True if nameExist is already used in the chosen database by any of these: the connection's
	 * resource name (case-insensitive), a table name on the connection, a queriable, or a mapping
	 * name. A null or empty path means the root database. An unknown path returns false.
	 */
	boolean isNameExist(String nameSpacePath, String nameExist, JetUUniverse aUniverse) {
		JetUUniverse.setUniverse(aUniverse);
		JetUDatabase aDb = null;

		if (nameSpacePath == null || nameSpacePath.length() == 0)
			aDb = aUniverse.getDatabase();
		else
			aDb = aUniverse.getDatabase(nameSpacePath);

		if (aDb != null) {
			if (aDb.getConnection() != null && aDb.getConnection().getResourceName().equalsIgnoreCase(nameExist))
				return true;
			else if (aDb.getConnection() != null && aDb.getConnection().IsTableNameExist(nameExist))
				return true;
			if (aDb.getQueriableByResourceName(nameExist) != null || aDb.IsMappingNameExist(nameExist))
				return true;
		}

		return false;
	}

	@Override
	public boolean delete(String handle) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		return delete(getObj(handle), apiUniverse, true);
	}

	/**
	 * Removes obj through whichever parent owns its kind. Connection-level items (file queries,
	 * procedures, table views) belong to the JDBC connection; the others belong to the database. A
	 * kind not listed leaves rtnCode false. A null obj records an error.
	 */
	boolean delete(JetObject obj, JetUUniverse aUniverse, boolean removeHandle) {
		JetUUniverse.setUniverse(aUniverse);

		boolean rtnCode = false;


		if (obj != null) {

			// The qualified name is read while obj is still attached, because it is the key under
			// which the handle was stored.
			String handle = obj.getQualifyName();

			if ((Object) obj instanceof JetUConnection)
				rtnCode = ((JetUDatabase) obj.getParent()).removeConnection((JetUConnection) (Object) obj);
			else if (obj instanceof JetUQuery)
				rtnCode = ((JetUDatabase) obj.getParent()).removeQuery((JetUQuery) obj);
			else if ((Object) obj instanceof JetUUserDataSource)
				rtnCode = ((JetUDatabase) obj.getParent()).removeDataSource((JetUUserDataSource) (Object) obj);
			else if ((Object) obj instanceof JetUWherePortion)
				rtnCode = ((JetUDatabase) obj.getParent()).removeWherePortion((JetUWherePortion) (Object) obj);
			else if ((Object) obj instanceof JetUFormula)
				rtnCode = ((JetUDatabase) obj.getParent()).removeFormula((JetUFormula) (Object) obj);
			else if ((Object) obj instanceof JetUParameter)
				rtnCode = ((JetUDatabase) obj.getParent()).removeParameter((JetUParameter) (Object) obj);
			else if ((Object) obj instanceof JetUSummary)
				rtnCode = ((JetUDatabase) obj.getParent()).removeSummary((JetUSummary) (Object) obj);
			else if ((Object) obj instanceof JetUFileQuery)
				rtnCode = ((JetUJDBCConnection) obj.getParent()).removeFileQuery((JetUFileQuery) (Object) obj);
			else if ((Object) obj instanceof JetUProcedure)
				rtnCode = ((JetUJDBCConnection) obj.getParent()).removeProcedure((JetUProcedure) (Object) obj);
			else if ((Object) obj instanceof JetUTableView)
				rtnCode = ((JetUJDBCConnection) obj.getParent()).removeTableView((JetUTableView) (Object) obj);
			else if ((Object) obj instanceof Dimension) {
				// The name and business logic are read before the dimension is detached from its
				// parent.
				String dimName = ((Dimension) (Object) obj).getName();
				JBusinessLogic aBL = ((Dimension) (Object) obj).getBusinessLogic();
				rtnCode = (((Dimension) (Object) obj).getBLParent().removeChildByName(dimName) != null) ? true : false;

				// The dimension is also dropped from every hierarchy that names it. This runs even
				// when the removal found no child.
				if (aBL != null) {
					HierarchyInfo[] hiers = aBL.getHierarchyContainer().getHierarchies(dimName);
					for (int j = 0; j < hiers.length; j++)
						hiers[j].removeDimension(dimName);
				}
			}

			// The handle is forgotten only after a successful removal, and only when the caller
			// asks for it.
			if (rtnCode && removeHandle)
				handles.remove(handle);

		} else {
			setError("Illegal handle: handle is null .");
		}

		return rtnCode;
	}

	public String[] getDBFields(String qryHandle) {
		clearMsg();


		JetUUniverse.setUniverse(apiUniverse);

		// A query name not found here reaches getDBFields(JetObject) as null, which records an error and returns an
		// empty array.
		return getDBFields((JetObject) apiUniverse.getDatabase().GetQueryByResourceName(qryHandle));
	}

	public String[] getDBFields(String nameSpacePath, String qryHandle) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);

		JetUDatabase aDb = findDatabase(nameSpacePath, apiUniverse);
		JetUQuery aQry = null;

		if (aDb != null)
			aQry = aDb.GetQueryByResourceName(qryHandle);

		// An unknown namespace or query gives an empty array without recording an error.
		if (aQry == null)
			return new String[0];

		return getDBFields((JetObject) aQry);
	}

	/**
	 * Returns the resource names of the query's database fields, in their original order. It
	 * returns an empty array when qryObj is null or when anything throws. Every entry is cast to
	 * JetUFldQueryField.
	 */
	String[] getDBFields(JetObject qryObj) {
		String[] fldNames;
		if (qryObj != null) {
			try {
				Vector dbFields = ((JetUQuery) qryObj).getDBFields();

				fldNames = new String[dbFields.size()];

				int fc = fldNames.length;
				// The array is filled from the last index down. Element fc goes to slot fc, so
				// order is kept.
				while (--fc >= 0) {
					fldNames[fc] = ((JetUFldQueryField) dbFields.elementAt(fc)).getResourceName();
				}
			}
			catch (Exception e) {
				setError(e);
				fldNames = new String[0];
			}
		} else {
			setError("getDBFields(): Illegal qryName .");
			fldNames = new String[0];
		}
		return fldNames;
	}

	public String[] getFormulae() {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);

		Vector aFormulas = apiUniverse.getDatabase().getFormulas();
		String fmlHandles[] = new String[aFormulas.size()];
		int fc = fmlHandles.length;
		while (--fc >= 0) {
			fmlHandles[fc] = ((JetUFormula) aFormulas.elementAt(fc)).getResourceName();
		}
		return fmlHandles;
	}

	public String[] getFormulae(String namespacePath) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);

		JetUDatabase aDb = findDatabase(namespacePath, apiUniverse);
		// Starts empty, so an unresolved namespace yields a zero-length array.
		Vector aFormulas = new Vector();

		if (aDb != null) {
			aFormulas = aDb.getFormulas();
		}

		String fmlHandles[] = new String[aFormulas.size()];
		int fc = fmlHandles.length;
		while (--fc >= 0) {
			fmlHandles[fc] = ((JetUFormula) aFormulas.elementAt(fc)).getResourceName();
		}

		return fmlHandles;
	}

	public String[] getSummaries() {
		clearMsg();
		Vector aSummaries = apiUniverse.getDatabase().getSummaries();
		String smzHandles[] = new String[aSummaries.size()];
		int fc = smzHandles.length;
		while (--fc >= 0) {
			smzHandles[fc] = ((JetUSummary) aSummaries.elementAt(fc)).getResourceName();
		}
		return smzHandles;
	}

	public String[] getSummaries(String namespacePath) {
		clearMsg();
		JetUDatabase aDb = findDatabase(namespacePath, apiUniverse);
		Vector aSummaries = new Vector();

		if (aDb != null) {
			aSummaries = aDb.getSummaries();
		}

		String smzHandles[] = new String[aSummaries.size()];
		int fc = smzHandles.length;
		while (--fc >= 0) {
			smzHandles[fc] = ((JetUSummary) aSummaries.elementAt(fc)).getResourceName();
		}
		return smzHandles;
	}

	/**
	 * The result is empty when the root database has no connection.
	 */
	public String[] getSQLs() {
		JetUUniverse.setUniverse(apiUniverse);
		JetUConnection aConnect = apiUniverse.getDatabase().getConnection();

		String sqlHandles[];
		if (aConnect != null) {
			Vector aQueries = aConnect.getFileQueries();
			sqlHandles = new String[aQueries.size()];
			int fc = sqlHandles.length;
			while (--fc >= 0) {
				sqlHandles[fc] = ((JetUFileQuery) aQueries.elementAt(fc)).getResourceName();
			}
		} else
			sqlHandles = new String[0];

		return sqlHandles;
	}

	public String[] getSQLs(String namespacePath) {
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase aDb = findDatabase(namespacePath, apiUniverse);
		JetUConnection aConnect = null;

		if (aDb != null) {
			aConnect = aDb.getConnection();
		}

		String sqlHandles[];

		if (aConnect != null) {
			Vector aQueries = aConnect.getFileQueries();
			sqlHandles = new String[aQueries.size()];
			int fc = sqlHandles.length;
			while (--fc >= 0) {
				sqlHandles[fc] = ((JetUFileQuery) aQueries.elementAt(fc)).getResourceName();
			}
		} else
			sqlHandles = new String[0];
		return sqlHandles;
	}

	/**
	 * Gives the field names of the file query's columns. getSQLColumnsMap gives their resource
	 * names instead.
	 */
	public String[] getSQLColumns(String sqlQry) {
		JetUUniverse.setUniverse(apiUniverse);
		JetUConnection aConnect = apiUniverse.getDatabase().getConnection();

		if (aConnect != null) {
			JetUFileQuery aQuery = aConnect.GetFileQueryByResourceName(sqlQry);
			if (aQuery != null) {
				String colAttrs[];
				Vector colAttrVector = aQuery.getChildren();
				int fc = colAttrVector.size();
				while (--fc >= 0) {
					// Entries that are not columns are removed in place on the vector returned by
					// getChildren. Walking backwards keeps indices not yet visited valid after
					// each removal. For example, with children [col, other, col], index 1 is
					// removed and index 0 is still checked.
					if (!(colAttrVector.elementAt(fc) instanceof JetUFileQueryField)) {
						colAttrVector.removeElementAt(fc);
					}
				}
				colAttrs = new String[colAttrVector.size()];
				for (int j = 0; j < colAttrVector.size(); j++) {
					colAttrs[j] = ((JetUFileQueryField) colAttrVector.elementAt(j)).getFldName();
				}
				return colAttrs;
			}
		}
		return new String[0];
	}

	public String[] getSQLColumns(String nameSpacePath, String sqlQry) {
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase aDb = findDatabase(nameSpacePath, apiUniverse);
		JetUConnection aConnect = null;

		if (aDb != null) {
			aConnect = aDb.getConnection();
		}
		if (aConnect != null) {
			JetUFileQuery aQuery = aConnect.GetFileQueryByResourceName(sqlQry);
			if (aQuery != null) {
				String colAttrs[];
				Vector colAttrVector = aQuery.getChildren();
				int fc = colAttrVector.size();
				while (--fc >= 0) {
					if (!(colAttrVector.elementAt(fc) instanceof JetUFileQueryField)) {
						colAttrVector.removeElementAt(fc);
					}
				}
				colAttrs = new String[colAttrVector.size()];
				for (int j = 0; j < colAttrVector.size(); j++) {
					colAttrs[j] = ((JetUFileQueryField) colAttrVector.elementAt(j)).getFldName();
				}
				return colAttrs;
			}
		}
		return new String[0];
	}

	/**
	 * Same filtering as getSQLColumns, but each column's resource name is returned instead of its
	 * field name.
	 */
	public String[] getSQLColumnsMap(String sqlQry) {
		JetUUniverse.setUniverse(apiUniverse);
		JetUConnection aConnect = apiUniverse.getDatabase().getConnection();

		if (aConnect != null) {
			JetUFileQuery aQuery = aConnect.GetFileQueryByResourceName(sqlQry);
			if (aQuery != null) {
				String colAttrs[];
				Vector colAttrVector = aQuery.getChildren();
				int fc = colAttrVector.size();
				while (--fc >= 0) {
					if (!(colAttrVector.elementAt(fc) instanceof JetUFileQueryField)) {
						colAttrVector.removeElementAt(fc);
					}
				}
				colAttrs = new String[colAttrVector.size()];
				for (int j = 0; j < colAttrVector.size(); j++) {
					colAttrs[j] = ((JetUFileQueryField) colAttrVector.elementAt(j)).getResourceName();
				}
				return colAttrs;
			}
		}
		return new String[0];
	}

	public String[] getSQLColumnsMap(String nameSpacePath, String sqlQry) {
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase aDb = findDatabase(nameSpacePath, apiUniverse);
		JetUConnection aConnect = null;

		if (aDb != null) {
			aConnect = aDb.getConnection();
		}

		if (aConnect != null) {
			JetUFileQuery aQuery = aConnect.GetFileQueryByResourceName(sqlQry);
			if (aQuery != null) {
				String colAttrs[];
				Vector colAttrVector = aQuery.getChildren();
				int fc = colAttrVector.size();
				while (--fc >= 0) {
					if (!(colAttrVector.elementAt(fc) instanceof JetUFileQueryField)) {
						colAttrVector.removeElementAt(fc);
					}
				}
				colAttrs = new String[colAttrVector.size()];
				for (int j = 0; j < colAttrVector.size(); j++) {
					colAttrs[j] = ((JetUFileQueryField) colAttrVector.elementAt(j)).getResourceName();
				}
				return colAttrs;
			}
		}
		return new String[0];
	}

	public String[] getUDSs() {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		Vector uDataSource = apiUniverse.getDatabase().getDataSources();
		String udsHandles[] = new String[uDataSource.size()];
		int fc = udsHandles.length;
		while (--fc >= 0) {
			udsHandles[fc] = ((JetUUserDataSource) uDataSource.elementAt(fc)).getResourceName();
		}
		return udsHandles;
	}

	public String[] getUDSs(String namespacePath) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);

		JetUDatabase aDb = findDatabase(namespacePath, apiUniverse);
		Vector uDataSource = new Vector();

		if (aDb != null) {
			uDataSource = aDb.getDataSources();
		}

		String udsHandles[] = new String[uDataSource.size()];
		int fc = udsHandles.length;
		while (--fc >= 0) {
			udsHandles[fc] = ((JetUUserDataSource) uDataSource.elementAt(fc)).getResourceName();
		}
		return udsHandles;
	}

	public String[] getHDSs() {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		Vector hierDataSource = apiUniverse.getDatabase().getHierDataSources();
		String hdsHandles[] = new String[hierDataSource.size()];
		int fc = hdsHandles.length;
		while (--fc >= 0) {
			hdsHandles[fc] = ((JetUHierDataSource) hierDataSource.elementAt(fc)).getResourceName();
		}
		return hdsHandles;
	}

	public String[] getHDSs(String namespacePath) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase aDb = findDatabase(namespacePath, apiUniverse);

		Vector hierDataSource = new Vector();

		if (aDb != null) {
			hierDataSource = aDb.getHierDataSources();
		}

		String hdsHandles[] = new String[hierDataSource.size()];
		int fc = hdsHandles.length;
		while (--fc >= 0) {
			hdsHandles[fc] = ((JetUHierDataSource) hierDataSource.elementAt(fc)).getResourceName();
		}
		return hdsHandles;
	}

	/**
	 * Gives the field names of the user data source's fields. getUDSColumnsMap returns resource
	 * names. An unknown data source gives an empty array.
	 */
	public String[] getUDSColumns(String uds) {
		clearMsg();


		JetUUniverse.setUniverse(apiUniverse);
		JetUUserDataSource aUDS = apiUniverse.getDatabase().getDataSourceByResourceName(uds);

		if (aUDS != null) {
			String colAttrs[];
			Vector colAttrVector = aUDS.getChildren();
			int fc = colAttrVector.size();
			while (--fc >= 0) {
				// Removal walks backwards so that indices not yet visited stay valid.
				if (!(colAttrVector.elementAt(fc) instanceof JetUUDSField)) {
					colAttrVector.removeElementAt(fc);
				}
			}
			colAttrs = new String[colAttrVector.size()];
			for (int j = 0; j < colAttrVector.size(); j++) {
				colAttrs[j] = ((JetUUDSField) colAttrVector.elementAt(j)).getFldName();
			}
			return colAttrs;
		}
		return new String[0];
	}

	public String[] getUDSColumns(String nameSpacePath, String uds) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase aDb = findDatabase(nameSpacePath, apiUniverse);
		JetUUserDataSource aUDS = null;

		if (aDb != null) {
			aUDS = aDb.getDataSourceByResourceName(uds);
		}

		if (aUDS != null) {
			String colAttrs[];
			Vector colAttrVector = aUDS.getChildren();
			int fc = colAttrVector.size();
			while (--fc >= 0) {
				if (!(colAttrVector.elementAt(fc) instanceof JetUUDSField)) {
					colAttrVector.removeElementAt(fc);
				}
			}
			colAttrs = new String[colAttrVector.size()];
			for (int j = 0; j < colAttrVector.size(); j++) {
				colAttrs[j] = ((JetUUDSField) colAttrVector.elementAt(j)).getFldName();
			}
			return colAttrs;
		}
		return new String[0];
	}

	public String[] getUDSColumnsMap(String uds) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUUserDataSource aUDS = apiUniverse.getDatabase().getDataSourceByResourceName(uds);

		if (aUDS != null) {
			String colAttrs[];
			Vector colAttrVector = aUDS.getChildren();
			int fc = colAttrVector.size();
			while (--fc >= 0) {
				if (!(colAttrVector.elementAt(fc) instanceof JetUUDSField)) {
					colAttrVector.removeElementAt(fc);
				}
			}
			colAttrs = new String[colAttrVector.size()];
			for (int j = 0; j < colAttrVector.size(); j++) {
				colAttrs[j] = ((JetUUDSField) colAttrVector.elementAt(j)).getResourceName();
			}
			return colAttrs;
		}
		return new String[0];
	}


	public String[] getUDSColumnsMap(String nameSpacePath, String uds) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase aDb = findDatabase(nameSpacePath, apiUniverse);
		JetUUserDataSource aUDS = null;
		if (aDb != null) {
			aUDS = aDb.getDataSourceByResourceName(uds);
		}

		if (aUDS != null) {
			String colAttrs[];
			Vector colAttrVector = aUDS.getChildren();
			int fc = colAttrVector.size();
			while (--fc >= 0) {
				if (!(colAttrVector.elementAt(fc) instanceof JetUUDSField)) {
					colAttrVector.removeElementAt(fc);
				}
			}
			colAttrs = new String[colAttrVector.size()];
			for (int j = 0; j < colAttrVector.size(); j++) {
				colAttrs[j] = ((JetUUDSField) colAttrVector.elementAt(j)).getResourceName();
			}
			return colAttrs;
		}
		return new String[0];
	}

	public String[] getProcedureNames() {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase aDb = apiUniverse.getDatabase();
		JetUConnection aCon = null;

		if (aDb != null) {
			aCon = aDb.getConnection();
		}

		String sqlHandles[];
		if (aCon != null) {
			Vector procs = aCon.getProcedures();
			sqlHandles = new String[procs.size()];
			int fc = sqlHandles.length;
			while (--fc >= 0) {
				sqlHandles[fc] = ((JetUProcedure) procs.elementAt(fc)).getResourceName();
			}
		} else
			sqlHandles = new String[0];

		return sqlHandles;
	}

	public String[] getProcedureNames(String nameSpacePath) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase aDb = null;
		JetUConnection aCon = null;
		// Unlike the other namespace overloads, this looks the database up with apiUniverse.getDatabase and
		// does not call findDatabase. A null or empty path means the root database.
		if (nameSpacePath == null || nameSpacePath.length() == 0)
			aDb = apiUniverse.getDatabase();
		else
			aDb = apiUniverse.getDatabase(nameSpacePath);

		if (aDb != null) {
			aCon = aDb.getConnection();
		}

		String sqlHandles[];
		if (aCon != null) {
			Vector procs = aCon.getProcedures();
			sqlHandles = new String[procs.size()];
			int fc = sqlHandles.length;
			while (--fc >= 0) {
				sqlHandles[fc] = ((JetUProcedure) procs.elementAt(fc)).getResourceName();
			}
		} else
			sqlHandles = new String[0];
		return sqlHandles;
	}

	/**
	 * Gives the field names of a stored procedure's fields. Non-field entries are filtered out
	 * backwards, as for file queries. If there is no connection or no such procedure, the result
	 * is an empty array.
	 */
	public String[] getProcColumns(String proc) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUConnection aConnect = apiUniverse.getDatabase().getConnection();

		if (aConnect != null) {
			JetUProcedure aProc = aConnect.getProcedureByResourceName(proc);

			if (aProc != null) {
				String colAttrs[];
				Vector colAttrVector = aProc.getFields();
				int fc = colAttrVector.size();
				while (--fc >= 0) {
					if (!(colAttrVector.elementAt(fc) instanceof JetUProcField)) {
						colAttrVector.removeElementAt(fc);
					}
				}
				colAttrs = new String[colAttrVector.size()];
				for (int j = 0; j < colAttrVector.size(); j++) {
					colAttrs[j] = ((JetUProcField) colAttrVector.elementAt(j)).getFldName();
				}
				return colAttrs;
			}
		}
		return new String[0];
	}

//********************************************************************************************************
//*							                  Query API
//********************************************************************************************************
    public String[] getProcColumns(String ds, String valueName) {
        // Field names of one stored procedure in data source ds. The result is an empty array when
        // the data source, its connection or the procedure can't be found. Only JetUProcField
        // entries are kept.
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(ds,apiUniverse);
        JetUConnection con = null;
        if (db != null)
            con = db.getConnection();
        String[] empty = {};
        if (con == null)
            return empty;
        JetUProcedure p = con.getProcedureByResourceName(valueName);
        if (p == null)
            return empty;
        Vector v = p.getFields();
        int i = v.size();
        // Removal runs from the end, so deleting an element doesn't shift the ones still to be
        // checked. The Vector from getFields is edited in place.
        while (--i >= 0)
            if (!(v.elementAt(i) instanceof JetUProcField))
                v.removeElementAt(i);

        String[] res = new String[v.size()];

        for (i = 0; i < v.size(); i++)
            res[i] = ((JetUProcField) v.elementAt(i)).getFldName();
        return res;
    }
    
    /**
     * Same as the two-argument version, but reads apiUniverse's own database and returns resource names
     * instead of field names.
     */
    public String[] getProcColumnsMap(String svi) {
        clearMsg();              
        JetUUniverse.setUniverse(apiUniverse);
        JetUConnection con = apiUniverse.getDatabase().getConnection();
        String[] empty = {};
        if (con == null)
            return empty;
        JetUProcedure p = con.getProcedureByResourceName(svi);
        if (p == null)
            return empty;
        Vector v = p.getFields();
        int i = v.size();
        while (--i >= 0)
            if (!(v.elementAt(i) instanceof JetUProcField))
                v.removeElementAt(i);
        String[] res = new String[v.size()];
        for (i = 0; i < v.size(); i++)
            res[i] = ((JetUProcField) v.elementAt(i)).getResourceName();
        return res;
    }
    
    public String[] getProcColumnsMap(String ds, String svi) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(ds,apiUniverse);
        JetUConnection con = null;
        if (db != null)
            con = db.getConnection();
        String[] empty = {};
        if (con == null)
            return empty;
        JetUProcedure p = con.getProcedureByResourceName(svi);
        if (p == null)
            return empty;
        Vector v = p.getFields();
        int i = v.size();
        while (--i >= 0)
            if (!(v.elementAt(i) instanceof JetUProcField))
                v.removeElementAt(i);
        String[] res = new String[v.size()];
        for (i = 0; i < v.size(); i++)
            res[i] = ((JetUProcField) v.elementAt(i)).getResourceName();
        return res;
    }

    /**
     * Resource names of apiUniverse's parameters, in the order apiUniverse keeps them.
     */
    public String[] getParameter() {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        Vector v = apiUniverse.getParameters();
        String[] res = new String[v.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = ((JetUParameter) v.elementAt(i)).getResourceName();
        return res;
    }

    /**
     * An unknown data source yields an empty array.
     */
    public String[] getParameter(String ds) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        Vector v = new Vector();
        JetUDatabase db = findDatabase(ds,apiUniverse);
        if (db != null)
            v = db.getParameters();
        String[] res = new String[v.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = ((JetUParameter) v.elementAt(i)).getResourceName();
        return res;
    }

  /**
   * Names of ordinary queries in apiUniverse, with demand queries excluded. The result is empty when apiUniverse is
   * null.
   */
  public String[] getQueries() {
    int ic = 0;
    clearMsg();
    JetUUniverse.setUniverse(apiUniverse);
    String[] res;
    if (apiUniverse != null) {
      Vector v = apiUniverse.getQueriables();
      res = new String[v.size()];
      int i = res.length;
      // This scans backward but writes forward, so the names come out in reverse of
      // apiUniverse.getQueriables(); ic counts the kept entries. Example: queriables [q1, demand, q2] give
      // res [q2, q1, null] with ic 2, which the trim below turns into [q2, q1].
      while (--i >= 0)
        if ( (v.elementAt(i) instanceof JetUQuery) &&
            !(v.elementAt(i) instanceof JetUDemandQuery))
          res[ic++] = ((JetUQuery) v.elementAt(i)).getResourceName();
    }
    else
      res = new String[0];
    if (ic < res.length) { // удалим лишние элементы
      String[] tmp = new String[ic];
      System.arraycopy(res, 0, tmp, 0, ic);
      res = tmp;
    }
    return res;
  }

    public String[] getQueries(String ds) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(ds,apiUniverse);
        Vector v = new Vector();
        if (db != null)
            v = db.getQueries();
        int i = v.size();
        // Demand queries are dropped in place; the remaining names keep the database's order.
        while (--i >= 0)
            if (v.elementAt(i) instanceof JetUDemandQuery)
                v.removeElementAt(i);
        String[] res = new String[v.size()];
        i = res.length;
        while (--i >= 0)
            res[i] = ((JetUQuery) v.elementAt(i)).getResourceName();
        return res;
    }

    String getCatalogName(String catName)
    {
    	// Only one suffix is stripped: "sales.cat.xml" and "sales.cat" both give "sales", while
    	// "a.cat.cat" gives "a.cat". A name ending in ".cat.xml" never passes the first test, so
    	// the order of the branches doesn't matter. A null name throws NullPointerException.
    	if (catName.endsWith(".cat"))
    	{
    		catName = catName.substring(0, catName.length() - ".cat".length());
    	}
    	else if (catName.endsWith(".cat.xml"))
    	{
    		catName = catName.substring(0, catName.length() - ".cat.xml".length());
    	}
    	return catName;
    }
    
    /**
     * Maps an object to a numeric type code, or -1 for null or an unlisted type. Tests run in
     * order and the first match wins, so their order matters.
     */
    @Override
    int getClassType(JetObject jobj)
    {
        if (jobj != null)
        {
            if ((Object) jobj instanceof JetUUniverse)
                return 0;
            if ((Object) jobj instanceof JetUDatabase)
                return 15;
            if ((Object) jobj instanceof JetUConnection)
                return 1;
            if ((Object) jobj instanceof JetUXMLConnection)
            {
                return 26;
            }
            if ((Object) jobj instanceof MetadataContainerImpl)
            {
                return 27;
            }
            // This must stay ahead of the JetUQuery test, since a demand query that is also a
            // JetUQuery would otherwise get 5.
            if (jobj instanceof JetUDemandQuery)
            {
            	return 25;
            }
            if (jobj instanceof JetUQuery)
                return 5;
            if ((Object) jobj instanceof JetUProcedure)
                return 6;
            if ((Object) jobj instanceof JetUUserDataSource)
                return 8;
            if ((Object) jobj instanceof JetUFileQuery)
            {
                return 7;
            }
            if ((Object) jobj instanceof JetUSummary)
            {
                return 10;
            }
            if ((Object) jobj instanceof JetUFormula)
            {
                return 9;
            }
            if ((Object) jobj instanceof JetUParameter)
            {
                return 11;
            }
            if ((Object) jobj instanceof JetUWherePortion)
            {
                return 12;
            }
            // A table view that is none of table, view, synonym or alias falls out of this block
            // and gets -1, not 4.
            if ((Object) jobj instanceof JetUTableView)
            {
                if (((JetUTableView) (Object) jobj).isTable())
                    return 2;
                if (((JetUTableView) (Object) jobj).isView())
                    return 3;
                if (((JetUTableView) (Object) jobj).isSynonym())
                    return 13;
                if (((JetUTableView) (Object) jobj).isAlias())
                    return 14;
            }
            else if ((Object) jobj instanceof JetUFileQueryField ||
            		(Object) jobj instanceof JetUProcField ||
            		(Object) jobj instanceof JetUQueryField ||
            		(Object) jobj instanceof JetUUDSField || 
            		(Object) jobj instanceof JetUField)
            {
                return 4;
            }
            else if ((Object) jobj instanceof JetUHierDataSource) 
            {
                return 16;
            }
            else if (jobj instanceof BusinessLogic) 
            {
                return 17;
            }
            else if ((Object) jobj instanceof Category) 
            {
                return 18;
            }
            else if ((Object) jobj instanceof Dimension) 
            {
                return 19;
            }
            else if ((Object) jobj instanceof Measure) 
            {
                return 20;
            }
            else if ((Object) jobj instanceof DetailInfo)
            {
                return 22;
            }
            else if ((Object) jobj instanceof Hierarchy)
            {
                return 23;
            }
            else if ((Object) jobj instanceof HierarchyContainerImpl)
            {
                return 24;
            }
        }
        return -1;
    }

//********************************************************************************************************
//*							                Catalog API
//********************************************************************************************************

    public String[] getTables() {
        // Resource names of every table view that getTableViews returns for a null data source name, in that
        // order.
        JetUUniverse.setUniverse(apiUniverse);
        Vector tables = new Vector();
        tables = getTableViews(null);
        String[] res = new String[tables.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = ((JetUTableView) tables.elementAt(i)).getResourceName();
        return res;
    }
    
    public String[] getTables(String ds) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector tables = new Vector();
        tables = getTableViews(ds);
        String[] res = new String[tables.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = ((JetUTableView) tables.elementAt(i)).getResourceName();
        return res;
    }
    
    /**
     * Column names of a table matched by table name, ignoring case. The scan runs backward, so
     * when several tables match, the last one wins. No match gives an empty array.
     */
    public String[] getTableColumns(String resName) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector tables = new Vector();
        tables = getTableViews(null);
        int i = tables.size();
        while (--i >= 0)
            if (((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName)) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getFldName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    /**
     * byName true matches the resource name; false matches the table name.
     */
    public String[] getTableColumns(String resName, boolean byName) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector tables = new Vector();
        tables = getTableViews(null);
        int i = tables.size();
        while (--i >= 0)
            if ((byName && ((JetUTableView) tables.elementAt(i)).getResourceName().equalsIgnoreCase(resName)) ||
                (!byName && ((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName))) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getFldName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    public String[] getTableColumns(String ds, String resName) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector tables = new Vector();
        tables = getTableViews(ds);
        int i = tables.size();
        while (--i >= 0)
            if (((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName)) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getFldName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    public String[] getTableColumns(String ds, String resName, boolean byName) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector tables = new Vector();
        tables = getTableViews(ds);
        int i = tables.size();
        while (--i >= 0)
            if ((byName && ((JetUTableView) tables.elementAt(i)).getResourceName().equalsIgnoreCase(resName)) ||
                (!byName && ((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName))) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getFldName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    /**
     * Like getTableColumns, but yields each column's resource name instead of its field name.
     */
    public String[] getTableColumnsMap(String resName) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector tables = new Vector();
        tables = getTableViews(null);
        int i = tables.size();
        while (--i >= 0)
            if (((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName)) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getResourceName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    public String[] getTableColumnsMap(String resName, boolean byName) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector tables = new Vector();
        tables = getTableViews(null);
        int i = tables.size();
        while (--i >= 0)
            if ((byName && ((JetUTableView) tables.elementAt(i)).getResourceName().equalsIgnoreCase(resName)) ||
                (!byName && ((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName))) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getResourceName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    public String[] getTableColumnsMap(String ds, String resName) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector tables = new Vector();
        tables = getTableViews(ds);
        int i = tables.size();
        while (--i >= 0)
            if (((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName)) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getResourceName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    public String[] getTableColumnsMap(String ds, String resName, boolean byName) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector tables = new Vector();
        tables = getTableViews(ds);
        int i = tables.size();
        while (--i >= 0)
            if ((byName && ((JetUTableView) tables.elementAt(i)).getResourceName().equalsIgnoreCase(resName)) ||
                (!byName && ((JetUTableView) tables.elementAt(i)).getTableName().equalsIgnoreCase(resName))) {
                Vector v = ((JetUTableView) tables.elementAt(i)).getChildren();
                String[] res = new String[v.size()];
                for (int j = 0; j < v.size(); j++)
                    res[j] = ((JetUField) v.elementAt(j)).getResourceName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    /**
     * Table views of data source dsName's connection, or an empty Vector when the data source or
     * its connection is missing. The overloads without a data source pass null here.
     */
    Vector getTableViews(String dsName) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        Vector tables = new Vector();
        JetUDatabase db = findDatabase(dsName,apiUniverse);
        JetUConnection con = null;
        if (db != null)
            con = db.getConnection();
        if (con != null)
            tables = con.getTableViews();
        return tables;
    }

    /**
     * Field names of a stored procedure, matched by resource name when byName is set and by
     * procedure name otherwise, ignoring case. The last match wins, and no match gives an empty
     * array.
     */
    public String[] getSPFields(String ds, String valueName, boolean byName) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector v = getProcedures(ds);
        int i = v.size();
        while (--i >= 0)
            if ((byName && ((JetUProcedure) v.elementAt(i)).getResourceName().equalsIgnoreCase(valueName)) ||
                (!byName && ((JetUProcedure) v.elementAt(i)).getProcedureName().equalsIgnoreCase(valueName))) {
                Vector vv = ((JetUProcedure) v.elementAt(i)).getFields();
                String[] res = new String[vv.size()];
                for (int j = 0; j < vv.size(); j++)
                    res[j] = ((JetUProcField) vv.elementAt(j)).getFldName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    /**
     * Same lookup as getSPFields, but returns resource names.
     */
    public String[] getSPFieldsMap(String ds, String valueName, boolean byName) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector v = getProcedures(ds);
        int i = v.size();
        while (--i >= 0)
            if ((byName && ((JetUProcedure) v.elementAt(i)).getResourceName().equalsIgnoreCase(valueName)) ||
                (!byName && ((JetUProcedure) v.elementAt(i)).getProcedureName().equalsIgnoreCase(valueName))) {
                Vector vv = ((JetUProcedure) v.elementAt(i)).getFields();
                String[] res = new String[vv.size()];
                for (int j = 0; j < vv.size(); j++)
                    res[j] = ((JetUProcField) vv.elementAt(j)).getResourceName();
                return res;
            }
        String[] empty = {};
        return empty;
    }
    
    /**
     * onlyTableNames is passed through unchanged; every element returned is read as a String.
     */
    public String[] getTables(boolean onlyTableNames) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector psql_tables = new Vector();
        psql_tables = getTableNames("",onlyTableNames,-1);
        String[] res = new String[psql_tables.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = (String) psql_tables.elementAt(i);
        return res;
    }
    
    public String[] getTables(String ds, boolean onlyTableNames) {
        JetUUniverse.setUniverse(apiUniverse);
        Vector psql_tables = new Vector();
        psql_tables = getTableNames(ds,onlyTableNames,-1);
        String[] res = new String[psql_tables.size()];
        int i = res.length;
        while (--i >= 0)
            res[i] = (String) psql_tables.elementAt(i);
        return res;
    }

    /**
     * Columns of query qName in apiUniverse's database, grouped by table; see buildColumnTableInfo(JetUQuery, boolean).
     */
    public QueryTableInfo getColumns(String qName, boolean showFlds) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = apiUniverse.getDatabase();
        JetUQuery query = db.GetQueryByResourceName(qName);
        if (query == null) {
            setError("getColumns(" + qName + "): void query name. ");
            // An unknown name sets the error and returns a fresh QueryTableInfo, never null.
            return new QueryTableInfo(1);
        }
        return buildColumnTableInfo(query,showFlds);
    }
    
    public QueryTableInfo getColumns(String ds, String qName, boolean showFlds) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(ds,apiUniverse);
        JetUQuery query = null;
        if (db != null)
            query = db.GetQueryByResourceName(qName);
        if (query == null) {
            setError("getColumns(" + qName + "): void query name. ");
            return new QueryTableInfo(1);
        }
        return buildColumnTableInfo(query,showFlds);
    }
    
    /**
     * Builds a query's table list. The first pass groups the query's own field columns under their
     * table's show name, in first-seen order. The second pass adds the query's tables that
     * supplied no field. With showFlds that grouping is dropped, and every field of each listed
     * table is read from the connection instead. Example: fields A.x, B.y, A.z over tables A, B, C
     * give A[x, z] and B[y]; with showFlds the result is A, B and C, each with all its columns.
     */
    QueryTableInfo buildColumnTableInfo(JetUQuery query, boolean showFlds) {
        Vector vDbFields = query.getDBFields();
        Vector vTableNames = new Vector(); // Используется для получения полей
        Vector psqltables = query.getPsqlQuery().getPsqlTablesVector();
        QueryTableInfo qti = new QueryTableInfo(8);
        for (int i = 0; i < vDbFields.size(); i++) {
            JetUQueryField qFld = (JetUQueryField) vDbFields.elementAt(i);
            if ((Object) qFld instanceof JetUFldQueryField) {
                String tshowName = ((JetUFldQueryField) (Object) qFld).getTableShowName();
                String fshowName = qFld.getFldName();
                int idx = qti.indexOf(tshowName);
                if (idx == -1) {
                    TableInfo ti = new TableInfo(tshowName, 16);
                    ti.add(fshowName);
                    qti.add(ti);
                    // A table enters vTableNames here only once, because later fields of the same
                    // table take the else branch.
                    vTableNames.add(tshowName);
                }
                else {
                    TableInfo ti = qti.getTableInfo(idx);
                    ti.add(fshowName);
                }
            }
        }
        for (int i = 0; i < psqltables.size(); i++) {
            String tshowName = ((PsqlTable) psqltables.elementAt(i)).getShowName(false);
            // Only tables that have no field column are added, so a table already grouped is not
            // listed twice.
            if (qti.indexOf(tshowName) == -1)
                vTableNames.add(tshowName);
        }
        if (showFlds) {
            QueryTableInfo qti_flds = new QueryTableInfo(8);
            JetUDatabase db = query.getDatabase();
            JetUConnection con = db.getConnection();
            for (int i = 0; i < vTableNames.size(); i++) {
                String tableName = (String) vTableNames.elementAt(i);
                // The show name is looked up as a resource name; a table the connection can't
                // resolve is left out of the result.
                JetUTableView tv = con.GetTableOrViewByResourceName(tableName);
                if (tv == null)
                    continue;
                Vector fields = tv.getFields();
                TableInfo ti = new TableInfo(tableName, 16);
                for (int fldI=0;fldI<fields.size();fldI++) {
                    JetUField fld = (JetUField) fields.elementAt(fldI);
                    ti.add(fld.getFldName());
                }
                qti_flds.add(ti);
            }
            return qti_flds;
        }
        else
            return qti;
    }
    
    /**
     * As with getColumns, an unknown name sets an error and returns a fresh QueryTableInfo instead
     * of null.
     */
    public QueryTableInfo getMapColumns(String svi) {
        JetUUniverse.setUniverse(apiUniverse);        
        JetUDatabase db = apiUniverse.getDatabase();
        JetUQuery query = db.GetQueryByResourceName(svi);
        if (query == null) {
            setError("getMapColumns(" + svi + "): void query name. ");
            return new QueryTableInfo(1);
        }
        return buildQueryTableInfo(query);
    }
    public QueryTableInfo getMapColumns(String ds, String svi) {
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(ds,apiUniverse);
        JetUQuery query = null;
        if (db != null)
            query = db.GetQueryByResourceName(svi);
        if (query == null) {
            setError("getMapColumns(" + svi + "): void query name. ");
            return new QueryTableInfo(1);
        }
        return buildQueryTableInfo(query);
    }  // Universe 对象

	/**
	 * Groups the query's database fields by table display name. Tables keep first-seen order, and
	 * each field name is appended to its table.
	 */
	QueryTableInfo buildQueryTableInfo (JetUQuery qry   )  // 得到某查询的tableinfo
	{
		Vector fldVector = qry.getDBFields();
		Vector vec = new Vector();
		QueryTableInfo qryTableInfo = new QueryTableInfo(8);
		// Each entry point makes apiUniverse the current universe before any lookup.
		JetUUniverse.setUniverse(apiUniverse);

		for (int i = 0;i < fldVector.size(); i++)
		{
			JetUQueryField qryField = (JetUQueryField) (fldVector.elementAt (i));
			if ( (qryField) instanceof JetUFldQueryField)
			{
				String table =   ((JetUFldQueryField)qryField).getTableShowName();
				String fileName =qryField.getResourceName();
				int addr = qryTableInfo.indexOf (table);
				if (addr == -1)
				{
					TableInfo c = new TableInfo (table , 16);
					c.add(fileName);
					qryTableInfo.add (c);
					vec.add (table);
				}
				else
				{
					TableInfo c = qryTableInfo.getTableInfo (addr);
					c.add(fileName);
				}
			}
		}
		return qryTableInfo;
	}//end of method buildQueryTableInfo

	public String[] getCompColumns (String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName (qryName);
		return getCompColumnNames(qry);
	}//end of method getCompColumns

	public String[] getCompColumns (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase ds = findDatabase(dataSourceName,apiUniverse);
		// An unknown data source returns an empty result without recording an error.
		if (ds == null){
			return new String[0];
		}
		JetUQuery qry = ds.GetQueryByResourceName (qryName);

		if (qry == null){
			return new String[0];
		}
		return getCompColumnNames(qry);
	}//end of method getCompColumns

	/**
	 * Collects the resource names of computed columns, keeping field order. qry must not be null.
	 */
	String[] getCompColumnNames ( JetUQuery qry)
	{
		Vector compColumns = new Vector();
		Vector queryFlds = qry.getFields();
		for (int i=0; i<queryFlds.size(); i++){
			JetUQueryField queryFld = (JetUQueryField)queryFlds.elementAt(i);
			if ( queryFld instanceof JetUCompColQueryField){
				compColumns.add(queryFld);
			}
		}
		String[] compColumnNames = new String[compColumns.size()];
		for (int i=0; i<compColumns.size(); i++){
			JetUCompColQueryField queryFld = (JetUCompColQueryField)compColumns.elementAt(i);
			compColumnNames[i] = queryFld.getResourceName();
		}
		return compColumnNames;
	}//end of method getCompColumnNames

	public String[] getCompColumnHandles (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase ds = findDatabase(dataSourceName,apiUniverse);
		if (ds == null){
			return new String[0];
		}
		JetUQuery qry = ds.GetQueryByResourceName (qryName);

		if (qry == null){
			return new String[0];
		}
		return getCompColumnQualifyNames(qry);
	}//end of method getCompColumnHandles

	/**
	 * Same scan as getCompColumnNames, but returns qualified names.
	 */
	String[] getCompColumnQualifyNames(JetUQuery qry)
	{
		Vector compColumns = new Vector();
		Vector queryFlds = qry.getFields();
		for (int i=0; i<queryFlds.size(); i++){
			JetUQueryField queryFld = (JetUQueryField)queryFlds.elementAt(i);
			if ( queryFld instanceof JetUCompColQueryField){
				compColumns.add(queryFld);
			}
		}
		String[] compColumnNames = new String[compColumns.size()];
		for (int i=0; i<compColumns.size(); i++){
			JetUCompColQueryField queryFld = (JetUCompColQueryField)compColumns.elementAt(i);
			compColumnNames[i] = queryFld.getQualifyName();
		}
		return compColumnNames;
	}//end of method getCompColumnQualifyNames

	public String[][] getJoins (String qryName)           // 获得某查询的联结信息
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName (qryName);
		return buildJoins(qry);
	}//end of method getJoins

	public String[][] getJoins (String dataSourceName,String qryName)           // 获得某查询的联结信息
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase ds = findDatabase(dataSourceName,apiUniverse);
		if (ds == null){
			return new String[0][0];
		}
		JetUQuery qry = ds.GetQueryByResourceName (qryName);
		return buildJoins(qry);
	}//end of method getJoins

	public JoinInfo[] getJoinInfos (String qryName){
		return toJoinInfos(getJoins(qryName));
	}

	public JoinInfo[] getJoinInfos (String dataSourceName,String qryName){
		return toJoinInfos(getJoins(dataSourceName,qryName));
	}

	JoinInfo[] toJoinInfos(String[][] joins){
		JoinInfo[] joinInfos = null;
		int outerJoin = 0;
		// buildJoins never returns null, because a missing query yields a zero-length array.
		if (joins != null){
			joinInfos = new JoinInfo[joins.length];

			for (int i=0; i<joinInfos.length; i++){
				try {
					// A non-numeric outer-join value falls back to 0. For example, "2" gives 2 and
					// "x" gives 0.
					outerJoin = Integer.parseInt(joins[i][6]);
				} catch (NumberFormatException e) {
					outerJoin = 0;
				}
				// JoinInfo takes the row in the order 0, 1, 4, 2, 3, so the operator comes before
				// the to-table.
				joinInfos[i] = new JoinInfo(
						joins[i][0],
						joins[i][1],
						joins[i][4],
						joins[i][2],
						joins[i][3],
						joins[i][5].equalsIgnoreCase("true")? true: false,
						outerJoin);
			}
		}
		else
		{
			joinInfos = new JoinInfo[0];
		}
		return joinInfos;
	}

	String[][] buildJoins(JetUQuery qry){
		String joins[][] = null;
		if( qry != null)         // 如果用户所指定的查询存在的话
		{
			Vector cJoins = qry.getPsqlQuery().getPsqlJoinsVector();
			// Each join row has seven slots: from-table, from-column, to-table, to-column,
			// operator, the SQL-92 flag and the outer-join value.
			joins = new String[cJoins.size()][7];
			for( int i=0; i<cJoins.size(); i++)   // 将联结信息放入字串数组
			{
				PsqlJoin curJoin = (PsqlJoin)(cJoins.elementAt(i));
				joins[i][0] = curJoin.getTableFrom().getName();
				joins[i][1] = curJoin.getColumnFrom().getName();
				joins[i][2] = curJoin.getTableTo().getName();
				joins[i][3] = curJoin.getColumnTo().getName();
				joins[i][4] = curJoin.getOperator();
				joins[i][5] = String.valueOf(curJoin.isSql92());
				joins[i][6] = String.valueOf(curJoin.getOuterJoin());
			}
		}
		else
			joins = new String[0][0];
		return joins;
	}//end of method buildJoins

	public String [][] getQBEInfo (String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase ().GetQueryByResourceName (qryName);

		String QBE[][] = buildQBEInfo(qry);
		return QBE;
	}// end of method getQBEInfo

	public String[][] getQBEInfo  (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase ds = findDatabase(dataSourceName,apiUniverse);
		if (ds == null){
			return new String[0][0];
		}
		JetUQuery qry = ds.GetQueryByResourceName (qryName);

		String QBE[][] = buildQBEInfo(qry);
		return QBE;
	}

	String[][] buildQBEInfo(JetUQuery qry)
	{
		String QBE[][] = null;
		if( qry != null )         // 如果用户所指定的查询存在的话
		{
			Vector cCols = qry.getPsqlQuery().getSelColsVector();
			int j = 0;
			for (int i=0; i< cCols.size(); i++)
			{
				Vector con = ((PsqlSelColumn)cCols.elementAt(i)).getConditionsVector();
				if (con.size()>j)
					j = con.size();
			}
			// Each row is two name slots plus the largest condition count of any column. For
			// example, condition counts of 1, 3 and 0 give a row width of 5. Shorter rows keep
			// null in their unused tail.
			QBE = new String[cCols.size()][j+2];
			for( int i=0; i<cCols.size(); i++) //放入记录信息
			{
				Vector cc;
				PsqlSelColumn curCol = (PsqlSelColumn)(cCols.elementAt(i));
				cc = curCol.getConditionsVector();
				// Column 0 holds the table name, column 1 the column name, and conditions start at
				// column 2.
				QBE[i][1] = curCol.getName();
				QBE[i][0] = curCol.getTableName();
				for (int k = 0; k< cc.size(); k++)
				{
					QBE[i][k+2] = (String) cc.elementAt(k);
				}
			}
		}
		else
			QBE = new String[0][0];
		return QBE;
	}//end of method buildQBEInfo

	public QBEInfo [] getQBEInfos (String qryName)
	{
		return toQBEInfos(getQBEInfo(qryName));
	}// end of method getQBEInfos

	public QBEInfo [] getQBEInfos  (String dataSourceName,String qryName)
	{
		return toQBEInfos(getQBEInfo(dataSourceName,qryName));
	}

	QBEInfo[] toQBEInfos(String[][] QBE)
	{
		int k = 0;
		if (QBE != null && QBE.length != 0){
			// This is an upper bound, since every row from buildQBEInfo has the same width. For example, 3
			// columns with at most 2 conditions give width 4 and a buffer of 12, but at most 6
			// entries are filled. Slots 0 and 1 of each row never yield an entry.
			QBEInfo[] qbeInfos = new QBEInfo[QBE.length*QBE[0].length];
			for (int i=0; i<QBE.length; i++) //放入记录信息
			{
				for (int j=2; j<QBE[i].length; j++)
				{
					// Null slots come from rows with fewer conditions than the widest row, and
					// both null and empty slots are skipped.
					if (QBE[i][j] != null && QBE[i][j].length()!=0)
						qbeInfos[k++] = new QBEInfo(QBE[i][0],
												QBE[i][1],
												QBE[i][j]);
				}
			}
			// Trims the buffer to the k entries actually filled.
			QBEInfo[] qbeInfos1 = new QBEInfo[k];
			System.arraycopy(qbeInfos,0,qbeInfos1,0,k);
			return qbeInfos1;
		}
		else
		{
			return new QBEInfo[0];
		}
	}//end of method toQBEInfos

	public String[] getSubQueries(String qryName)
	{
		JetUUniverse.setUniverse( apiUniverse );
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName(qryName);
		// The error is recorded, but the call still continues, and the helper records its own
		// error and returns an empty array.
		if(qry == null)
		{
			setError("getSubQueries("+qryName+"): invalid query name");
		}
		return buildSubQueries(qry);
	}//end of method getSubQueries

	public String[] getSubQueries(String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase ds = findDatabase(dataSourceName,apiUniverse);
		JetUQuery qry = null;
		if (ds != null){
			qry = ds.GetQueryByResourceName (qryName);
		}
		if(qry == null)
		{
			setError("getSubQueries("+qryName+"): invalid query name");
		}

		return buildSubQueries(qry);
	}//end of method getSubQueries

	/**
	 * Gathers the names of every query in the same database before scanning the condition parts
	 * against them.
	 */
	String[] buildSubQueries(JetUQuery qry)
	{
		Vector result = new Vector();

		if (qry != null){
			Vector allQueries = qry.getDatabase().getQueries();
			String queries[] = new String[allQueries.size()];
			for(int i=0;i<allQueries.size();i++)
			{
				JetUQuery subQry = (JetUQuery)(allQueries.elementAt(i));
				queries[i] = subQry.getResourceName();
			}

			RptPsqlQuery query = qry.getPsqlQuery();
			IExpression searchConditionGroups = query.getSearchConditionGroups();
			Vector searchConditions = RptPsqlQuery.convertExpression2Vector( searchConditionGroups );

			// Falls back to the flat condition list only when there are no condition groups.
			if( searchConditions == null || searchConditions.size() == 0)
			{
				Vector andVec = query.getAndExpressionVector();
				if( andVec == null || andVec.size() == 0){
				}else{
					int i = 0;
					// Conditions are read in groups of four elements, so leftover elements beyond
					// a multiple of four are ignored; for example, 10 elements give 2 groups and
					// the last 2 are skipped.
					int amt = andVec.size() / 4;
					String leftPart="";
					String rightPart = "";
					for (int j=0; j<amt; j++){
						// Within each group of four, the first and third elements are skipped, and
						// only the second and fourth are passed on as the left and right parts.
						i++;
						leftPart=(String)andVec.elementAt(i++);
						i++;
						rightPart=(String)andVec.elementAt(i++);
						addSubQueryName(result,queries,leftPart);
						addSubQueryName(result,queries,rightPart);
					}
				}
			}else{
				// Only the first condition group is scanned, and any later groups are ignored.
				Vector andPart = (Vector)searchConditions.elementAt(0);
				String leftPart = null;
				String rightPart = null;
				for(int i=0;i<andPart.size();i++)
				{
					String[] shares = (String[])andPart.elementAt(i);
					leftPart = shares[0];
					// Here the left and right parts are entries 0 and 2 of each condition array.
					rightPart = shares[2];
					addSubQueryName(result,queries,leftPart);
					addSubQueryName(result,queries,rightPart);
				}
			}

			String[] GetResult = new String[result.size()];
			for(int i = 0;i< GetResult.length;i++)
			{
				// Drops the first character of every collected entry, so each entry must be at
				// least one character long.
				GetResult[i]=((String)result.elementAt(i)).substring(1);
			}
			return GetResult;
		}else{
			setError("getSubQueries( ): void qryName");
			return new String[0];
		}
	}//end of method buildSubQueries

	public String[][] getAndConditions(String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase ().GetQueryByResourceName (qryName);
		return buildAndConditions(qry);
	}// end of method getAndConditions

	public String[][] getAndConditions(String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase ds = findDatabase(dataSourceName,apiUniverse);
		if (ds == null){
			return new String[0][0];
		}
		JetUQuery qry = ds.GetQueryByResourceName (qryName);

		return buildAndConditions(qry);
	}// end of method getAndConditions

	String[][] buildAndConditions(JetUQuery qry)
	{
		String[][] result = null;
		if( qry != null )
		{
			RptPsqlQuery query = qry.getPsqlQuery();
			IExpression searchConditionGroups = query.getSearchConditionGroups();
			Vector searchConditions = RptPsqlQuery.convertExpression2Vector( searchConditionGroups );
			if( searchConditions == null || searchConditions.size() == 0)
			{
				Vector andVec = query.getAndExpressionVector();
				// With neither condition groups nor a flat list, the result is an empty array and
				// no error is recorded.
				if( andVec == null || andVec.size() == 0){
					result = new String[0][0];
				}else{
					int i = 0;
					int amt = andVec.size() / 4;
					result = new String[amt][4];
					// In each group of four, element 0 goes to column 3 and elements 1 to 3 go to
					// columns 0 to 2.
					for (int j=0; j<amt; j++){
						result[j][3] = (String)andVec.elementAt(i++);
						result[j][0] = (String)andVec.elementAt(i++);
						result[j][1] = (String)andVec.elementAt(i++);
						result[j][2] = (String)andVec.elementAt(i++);
					}
				}
			}
			else
			{
				Vector andPart = (Vector)searchConditions.elementAt(0);
				result = new String[andPart.size()][4];
				// Columns 0 to 3 receive the condition entries in the order 3, 0, 1, 2.
				for( int i=0; i<andPart.size(); i++ )
				{
					String[] shares = (String[])andPart.elementAt(i);
					result[i][0] = shares[3];
					result[i][1] = shares[0];
					result[i][2] = shares[1];
					result[i][3] = shares[2];
				}
			}
		}
		else
		{
			// A missing query records an error and returns an empty array.
			setError("getAndConditions( ): void qryName ");
			return new String[0][0];
		}
		return result;
	}//end of method buildAndConditions

	public AndInfo[] getAndInfos (String qryName){
		return toAndInfos(getAndConditions(qryName));
	}

	public AndInfo[] getAndInfos (String dataSourceName,String qryName){
		return toAndInfos(getAndConditions(dataSourceName,qryName));
	}

	private AndInfo[] toAndInfos(String[][] andCond)
	{
		AndInfo[] andInfos = null;
		if (andCond != null){
			andInfos = new AndInfo[andCond.length];
			for (int i=0; i<andCond.length; i++)
			{
				// Columns follow the layout built by buildAndConditions.
				andInfos[i] = new AndInfo( andCond[i][0],
										  andCond[i][1],
										  andCond[i][2],
										  andCond[i][3]);
			}
		}
		else
			andInfos = new AndInfo[0];
		return andInfos;
	}//end of method toAndInfos

	public String[] getColumnMappingnames  (String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUQueriable qry = apiUniverse.getDatabase ().getQueriableByResourceName (qryName);
		return buildFieldNames(qry);
	}//end of method getColumnMappingnames

	public String[] getColumnMappingnames  (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase ds = findDatabase(dataSourceName,apiUniverse);
		if (ds == null){
			return new String[0];
		}
		JetUQueriable qry = ds.getQueriableByResourceName (qryName);

		return buildFieldNames(qry);
	}//end of method getColumnMappingnames

	String[] buildFieldNames(JetUQueriable qry)
	{
		if (qry != null){
			Vector flds = qry.getFields ();
			String []Out = new String[flds.size ()];
			for (int i=0;i<flds.size ();i++)
			{
				Object obj = flds.elementAt (i);
				// Every field must be a resource entity, otherwise the cast fails.
				Out[i] = ((JetUResourceEntity)obj).getResourceName ();
			}
			return Out;
		}else{
			// A missing query records an error and returns an empty array.
			setError("getColumnMappingnames(): void qryName");
			return new String[0];
		}
	}//end of method buildFieldNames

	public QueryTableInfo getColumnsCanBeGroupedBy  (String qryName)
	{
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUQueriable qryobj = apiUniverse.getDatabase ().getQueriableByResourceName (qryName);
		return buildGroupableColumns(qryobj);
	}

	public QueryTableInfo getColumnsCanBeGroupedBy  (String dataSourceName,String qryName)
	{
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase ds = findDatabase(dataSourceName,apiUniverse);
		if (ds == null){
			// An unknown data source returns an empty info object, while a missing query returns
			// an empty one of capacity 8.
			return new QueryTableInfo(0);
		}
		JetUQueriable qryobj = ds.getQueriableByResourceName (qryName);
		return buildGroupableColumns(qryobj);
	}//end of method getColumnsCanBeGroupedBy

	QueryTableInfo buildGroupableColumns(JetUQueriable qryobj)
	{
		Vector OutAll = new Vector();
		QueryTableInfo info = new QueryTableInfo(8);

		if (qryobj != null){
			Vector flds = qryobj.getFields ();
			for (int i=0;i<flds.size ();i++)
			{
				Object obj = flds.elementAt (i);
				JetUQueriableField qryField = (JetUQueriableField)obj;
				// Fields of a database table are keyed by the table's display name.
				if (qryField instanceof JetUFldQueryField)
				{
					String table =   ((JetUFldQueryField)qryField).getTableShowName();
					String fileName =((JetUDBTreeNode)qryField).getResourceName();
					int addr = info.indexOf (table);
					if (addr == -1)
					{
						TableInfo c = new TableInfo (table , 16);
						c.add(fileName);
						info.add (c);
					}
					else
					{
						TableInfo c = info.getTableInfo (addr);
						c.add(fileName);
					}
				}
				else if (qryField instanceof JetUFileQueryField)
				{
					String table =   qryobj.getResourceName ();
					String fileName =((JetUDBTreeNode)qryField).getResourceName();
					int addr = info.indexOf (table);
					if (addr == -1)
					{
						TableInfo c = new TableInfo (table , 16);
						c.add(fileName);
						info.add (c);
					}
					else
					{
						TableInfo c = info.getTableInfo (addr);
						c.add(fileName);
					}
				}
				else if (qryField instanceof JetUUDSField)
				{
					String table = qryobj.getResourceName ();
					String fileName =((JetUDBTreeNode)qryField).getResourceName();
					int addr = info.indexOf (table);
					if (addr == -1)
					{
						TableInfo c = new TableInfo (table , 16);
						c.add(fileName);
						info.add (c);
					}
					else
					{
						TableInfo c = info.getTableInfo (addr);
						c.add(fileName);
					}
				}
				else if (qryField instanceof JetUProcField)
				{
					String table = qryobj.getResourceName ();
					String fileName =((JetUDBTreeNode)qryField).getResourceName();
					int addr = info.indexOf (table);
					if (addr == -1) {
						TableInfo c = new TableInfo(table, 16);
						c.add(fileName);
						info.add(c);
					} else {
						TableInfo c = info.getTableInfo(addr);
						c.add(fileName);
					}
				}
			}
		}
		return info;
	}//end of method buildGroupableColumns

	public String[] getFormulaeForQuery  (String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUQueriable qryobj = apiUniverse.getDatabase ().getQueriableByResourceName (qryName);
		return buildFormulaNames(qryobj,apiUniverse,apiUniverse.getDatabase ());
	}//end of method getFormulaeForQuery


	public String[] getFormulaeForQuery  (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase ds = findDatabase(dataSourceName,apiUniverse);
		if (ds == null){
			return new String[0];
		}
		JetUQueriable qryobj = ds.getQueriableByResourceName (qryName);

		return buildFormulaNames(qryobj,apiUniverse,ds);
	}//end of method getFormulaeForQuery

	String[] buildFormulaNames(JetUQueriable qryobj,JetUUniverse u,JetUDatabase d)
	{
		int numNoError=0;

		// d must not be null, because its children are read before qryobj is checked.
		Vector allChildren=d.getChildren();
		// Sized to the number of children as an upper bound, and trimmed to the matched count at
		// the end.
		String[] all=new String[allChildren.size()];
		if (qryobj == null)
			return new String[0];
		else
		{
			for(int i=0;i<allChildren.size();i++)
			{
				JetObject child=(JetObject)allChildren.elementAt(i);

				try
				{
					// Formulas that are also summaries are excluded here.
					if( child instanceof JetUFormula &&
						qryobj.isFieldValidToQuery(u,(JetUResourceEntity)(child),d.getResourceName())
						&& !(child instanceof JetUSummary)
					   )
						all[numNoError++]=((JetUFormula)(child)).getResourceName();
				}
				catch(CannotFindFrmlRefFld cfrrf)
				{;}
				catch(FormulaHasGrammarError fhge)
				{;}
				catch(CannotFindEntity cfe)
				{;}

			}
		}
		String[] returnResults=new String[numNoError];
		System.arraycopy(all,0,returnResults,0,numNoError);
		return returnResults;
	}//end of method buildFormulaNames

	public String[] getSummariesForQuery  (String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUQueriable qryobj = apiUniverse.getDatabase ().getQueriableByResourceName (qryName);
		return buildSummaryNames(qryobj,apiUniverse,apiUniverse.getDatabase ());
	}


	public String[] getSummariesForQuery  (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase ds = findDatabase(dataSourceName,apiUniverse);
		if (ds == null){
			return new String[0];
		}
		JetUQueriable qryobj = ds.getQueriableByResourceName (qryName);

		return buildSummaryNames(qryobj,apiUniverse,ds);
	}

	String[] buildSummaryNames(JetUQueriable qryobj,JetUUniverse u,JetUDatabase d)
	{
		int numNoError=0;

		Vector allChildren=d.getChildren();
		String[] all=new String[allChildren.size()];
		if (qryobj == null)
			return new String[0];
		else
		{
			for(int i=0;i<allChildren.size();i++)
			{
				JetObject child=(JetObject)allChildren.elementAt(i);

				try
				{
					// Only summaries valid for this query are collected; failing ones are dropped
					// like in the formula scan.
					if( child instanceof JetUSummary &&
						qryobj.isFieldValidToQuery(u,(JetUResourceEntity)(child),d.getResourceName())
					   )
						all[numNoError++]=((JetUSummary)(child)).getResourceName();
				}
				catch(CannotFindFrmlRefFld cfrrf)
				{;}
				catch(FormulaHasGrammarError fhge)
				{;}
				catch(CannotFindEntity cfe)
				{;}

			}
		}
		String[] returnResults=new String[numNoError];
		System.arraycopy(all,0,returnResults,0,numNoError);
		return returnResults;

	}//end of method buildSummaryNames


	public String[] getFormulaeCanBeGroupedBy  (String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUQueriable qryobj = apiUniverse.getDatabase ().getQueriableByResourceName (qryName);
		return getGroupableFormulaNames(qryobj,apiUniverse,apiUniverse.getDatabase ());
	}

	public String[] getFormulasCanBeGroupedBy  (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase ds = findDatabase(dataSourceName,apiUniverse);
		JetUQueriable qryobj = null;
		if (ds != null){
			qryobj = ds.getQueriableByResourceName (qryName);
		}else{
			return new String[0];
		}

		return getGroupableFormulaNames(qryobj,apiUniverse,ds);
	}

	String[] getGroupableFormulaNames(JetUQueriable qryobj,JetUUniverse u,JetUDatabase d)
	{
		int numNoError=0;

		Vector allChildren=d.getChildren();
		String[] all=new String[allChildren.size()];
		if (qryobj == null)
			return new String[0];
		else
		{
			for(int i=0;i<allChildren.size();i++)
			{
				JetObject child=(JetObject)allChildren.elementAt(i);

				try
				{
					// Only formulas that report canSummary are returned as groupable.
					if( child instanceof JetUFormula &&
						qryobj.isFieldValidToQuery(u,(JetUResourceEntity)(child),d.getResourceName())
						&& (((JetUFormula)(child)).canSummary() )
					  )
						all[numNoError++]=((JetUFormula)(child)).getResourceName();

				}
				catch(CannotFindFrmlRefFld cfrrf)
				{;}
				catch(FormulaHasGrammarError fhge)
				{;}
				catch(CannotFindEntity cfe)
				{;}

			}
		}
		String[] returnResults=new String[numNoError];
		System.arraycopy(all,0,returnResults,0,numNoError);
		return returnResults;
	}//end of method getGroupableFormulaNames

	public String[] getFormulaeCanBeGroupedBy  (String qryName,String srcName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUQueriable qryobj = apiUniverse.getDatabase ().getQueriableByResourceName (qryName);
		return getGroupableFormulaNames(qryobj,srcName,apiUniverse.getDatabase ());
	}

    public String[] getFormulaeCanBeGroupedBy(String conName, String tableID, String cubeName)
    {
        // Each entry point makes apiUniverse the current universe before any lookup, so calls that depend on
        // the current universe see apiUniverse.
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase d = findDatabase(conName, apiUniverse);
        JetUQueriable q = null;
        if (d != null)
        {
            q = d.getQueriableByResourceName(tableID);
        }
        return getGroupableFormulaNames(q, cubeName, d);
    }

    /**
     * Collects names of formulas among d's children that can be queried from q, can be summarized,
     * and are grouped by cubeName. A formula whose check throws is skipped, and the rest are still
     * examined. The result is trimmed to the matches, and a null q gives an empty array.
     */
    String[] getGroupableFormulaNames(JetUQueriable q, String cubeName, JetUDatabase d)
    {
        int i, numFormulae;
        String[] names;
        JetObject f;
        Vector vFormulae;
        numFormulae = 0;
        if (q == null)
        {
            return new String[0];
        }
        vFormulae = d.getChildren();
        names = new String[vFormulae.size()];
        for (i = 0; i < vFormulae.size(); i++)
        {
            try
            {
                f = (JetObject) vFormulae.elementAt(i);
                if ((Object) f instanceof JetUFormula
                        && q.isFieldValidToQuery(apiUniverse, (JetUResourceEntity) (Object) f, d
                                .getResourceName())
                        && (((JetUFormula) (Object) f).canSummary())
                        && (((JetUFormula) (Object) f).isGroupBy(cubeName)))
                {
                    names[numFormulae++] = ((JetUFormula) (Object) f).getResourceName();
                }
            }
            catch (CannotFindFrmlRefFld fld)
            {
            }
            catch (FormulaHasGrammarError e)
            {
            }
            catch (CannotFindEntity entity)
            {
            }
        }
        String[] res = new String[numFormulae];
        System.arraycopy(names, 0, res, 0, numFormulae);
        return res;
    }

    public String[] getChartFunctions(String execID, String cubeName)
    {
        JetUUniverse.setUniverse(apiUniverse);
        JetUQueriable q = apiUniverse.getDatabase().getQueriableByResourceName(execID);
        return P_VISIBLE(apiUniverse, q, cubeName);
    }

    public String[] getChartFunctions(String conName, String tableID, String execID)
    {
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase d = findDatabase(conName, apiUniverse);
        JetUQueriable q = null;
        if (d != null)
        {
            q = d.getQueriableByResourceName(tableID);
        }
        return P_VISIBLE(apiUniverse, q, execID);
    }

    /**
     * A null q yields an empty array, never null.
     */
    String[] P_VISIBLE(JetUUniverse universe, JetUQueriable q, String cubeName)
    {
        if (q == null)
        {
            return new String[0];
        }
        Vector vNames = QOIV(universe, q, cubeName);
        String[] names = new String[vNames.size()];
        for (int i = 0; i < vNames.size(); i++)
        {
            names[i] = (String) vNames.elementAt(i);
        }
        return names;
    }

    /**
     * Keeps only formulas of a numeric SQL type that are not global. Character, date and other
     * types never appear in the result.
     */
    Vector QOIV(JetUUniverse universe, JetUQueriable q, String cubeName)
    {
        Vector vNames = new Vector(10);
        JetUFormula f;
        Vector vFormulae = Save(universe, cubeName, q);
        int numFormulae = vFormulae.size();
        String[] names = null;
        for (int i = 0; i < numFormulae; i++)
        {
            f = (JetUFormula) vFormulae.elementAt(i);
            switch (f.getColDesc().getSqlType())
            {
                case Types.BIGINT:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.REAL:
                case Types.SMALLINT:
                case Types.TINYINT:
                    if (!f.formulainfo.isGlobal)
                    {
                        vNames.addElement(((JetUFormula) vFormulae.elementAt(i))
                                .getResourceName());
                    }
                    break;
            }
        }
        return vNames;
    }

    Vector Save(JetUUniverse universe, String cubeName,
            JetUQueriable q)
    {
        Vector v = new Vector();
        JetUDatabase d = q.getDatabase();
        Vector allFormulas = d.getFormulasAndSummaries();
        int len = allFormulas.size();
        String tableID = d.getResourceName();
        JetUFormula f;
        // The try surrounds the whole loop. The first formula that throws ends the scan, and only
        // the formulas collected before it are returned.
        try
        {
            for (int i = 0; i < len; i++)
            {
                f = (JetUFormula) allFormulas.elementAt(i);
                if (f.isGroupBy(cubeName)
                        && q.isFieldValidToQuery(universe, f.getResourceName(),
                        tableID))
                {
                    v.addElement(f);
                }
            }
        }
        catch (FormulaHasGrammarError e)
        {
        }
        catch (CannotFindFrmlRefFld fld)
        {
        }
        catch (CannotFindEntity entity)
        {
        }
        return v;
    }

    /**
     * Only VARCHAR parameters are returned, in their original order. The array is trimmed to that
     * count.
     */
    public String[] getParameterCanBeGroupedBy()
    {
        JetUUniverse.setUniverse(apiUniverse);
        int j = 0;
        Vector v = apiUniverse.getDatabase().getParameters();
        String[] ss = new String[v.size()];
        for (int i = 0; i < v.size(); i++)
        {
            JetObject obj = (JetObject) v.elementAt(i);
            if (((JetUParameter) (Object) obj).getColDesc().getSqlType() == Types.VARCHAR)
            {
                ss[j] = ((JetUParameter) (Object) obj).getResourceName();
                j++;
            }
        }
        String[] sResult = new String[j];
        System.arraycopy(ss, 0, sResult, 0, j);
        return sResult;
    }

    /**
     * An unknown execID gives no database, and the result is an empty array.
     */
    public String[] getParameterCanBeGroupedBy(String execID)
    {
        JetUUniverse.setUniverse(apiUniverse);
        int j = 0;
        JetUDatabase d = findDatabase(execID, apiUniverse);
        Vector v = new Vector();
        if (d != null)
        {
            v = d.getParameters();
        }
        String[] ss = new String[v.size()];
        for (int i = 0; i < v.size(); i++)
        {
            JetObject obj = (JetObject) v.elementAt(i);
            if (((JetUParameter) (Object) obj).getColDesc().getSqlType() == Types.VARCHAR)
            {
                ss[j] = ((JetUParameter) (Object) obj).getResourceName();
                j++;
            }
        }
        String[] sResult = new String[j];
        System.arraycopy(ss, 0, sResult, 0, j);
        return sResult;
    }

    public String[] getSummaryCanBeSortedBy(String tableID, String cubeName)
    {
        JetUUniverse.setUniverse(apiUniverse);
        return getSortableSummaryNames(apiUniverse.getDatabase().getQueriableByResourceName(tableID), cubeName, apiUniverse);
    }

    public String[] getSummaryCanBeSortedBy(String conName, String tableID, String execID)
    {
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase d = findDatabase(conName, apiUniverse);
        JetUQueriable q = null;
        if (d != null)
        {
            q = d.getQueriableByResourceName(tableID);
        }
        return getSortableSummaryNames(q, execID, apiUniverse);
    }

    /**
     * Same pattern as the formula version, but over the summaries of q's database. Names are
     * matched against that database's resource name.
     */
    String[] getSortableSummaryNames(JetUQueriable q, String cubeName, JetUUniverse universe)
    {
        JetUUniverse.setUniverse(universe);
        int i, numSummaries;
        numSummaries = 0;
        if (q == null)
        {
            return new String[0];
        }
        JetUDatabase d = q.getDatabase();

        Vector vSummaries = d.getSummaries();
        String[] names = new String[vSummaries.size()];
        String tableID = d.getResourceName();
        for (i = 0; i < vSummaries.size(); i++)
        {
            JetObject f = (JetObject) vSummaries.elementAt(i);
            try
            {
                if ((Object) f instanceof JetUSummary
                        && q.isFieldValidToQuery(universe, (JetUResourceEntity) (Object) f, tableID)
                        && (((JetUSummary) (Object) f).isGroupBy(cubeName)))
                {
                    names[numSummaries++] = ((JetUSummary) (Object) f).getResourceName();
                }
            }
            catch (CannotFindFrmlRefFld fld)
            {
            }
            catch (FormulaHasGrammarError e)
            {
            }
            catch (CannotFindEntity entity)
            {
            }
        }
        String[] res = new String[numSummaries];
        System.arraycopy(names, 0, res, 0, numSummaries);
        return res;
    }

    /**
     * Unlike the other lookups, an unknown query gives null here rather than an empty array.
     */
    public String[] getMappingnames(String execID)
    {
        JetUUniverse.setUniverse(apiUniverse);
        JetUQueriable q = apiUniverse.getDatabase().getQueriableByResourceName(execID);
        if (q != null)
        {
            Vector v = q.getFields();
            String[] names2 = new String[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                names2[i] = ((JetUResourceEntity) v.elementAt(i)).getResourceName();
            }
            return names2;
        }
        return null;
    }

    public String[] getMappingnames(String conName, String tableID)
    {
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase d = findDatabase(conName, apiUniverse);

        JetUQueriable q = null;
        if (d != null)
        {
            q = d.getQueriableByResourceName(tableID);
        }
        if (q != null)
        {
            Vector v = q.getFields();
            String[] names2 = new String[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                names2[i] = ((JetUResourceEntity) v.elementAt(i)).getResourceName();
            }
            return names2;
        }
        return null;
    }

    /**
     * Appends matching table names to vTableNames for one qualifier and schema pair. Every
     * SQLException or other exception is swallowed, so a failure leaves whatever names were
     * already appended.
     */
    void addTableNames(String tableQl, String schemaPt, Connection con, Vector vTableNames, boolean bSystemTable, int iTableType)
    {
        JetUUniverse.setUniverse(apiUniverse);

        String tableQ;
        Vector vTbs = new Vector();
        try
        {
            DatabaseMetaData metadata = con.getMetaData();
            tableQ = null;
            if (metadata.getDriverName().equals("InterClient"))
            {
                tableQ = "%";
            }
            else
            {
                // Only when the connection class matches this exact name and the default locale
                // starts with "zh" is the row prefetch set to 300 through reflection. Any failure
                // of that call is ignored, and the table listing goes on.
                if (con.getClass().getName().equals("oracle.jdbc.driver.OracleConnection") && Locale.getDefault().toString().startsWith("zh"))
                {
                    Class clsCon = con.getClass();
                    try
                    {
                        Method mdStmt = clsCon.getDeclaredMethod("setDefaultRowPrefetch",
                                new Class[]{int.class});
                        Object[] args = new Object[1]; // dimension of the method arguments
                        args[0] = new Integer(300); // assign arguments
                        mdStmt.invoke((Object) con, args); // invoke method
                    }
                    catch (Throwable e)
                    {
                    }
                }
            }
            // The first lookup uses a table pattern of "%" only for the InterClient driver and
            // null for every other driver. If it returns no rows, it is retried once with "%", so
            // an empty first result never ends the scan by itself.
            ResultSet rs = metadata.getTables(tableQl, schemaPt, tableQ, null);
            boolean bOK = rs.next();
            if (!bOK)

            {
                rs.close();
                rs = metadata.getTables(tableQl, schemaPt, "%", null);
                bOK = rs.next();
            }
            for (; bOK; bOK = rs.next())
            {

                {
                    String tableqlfor = rs.getString(1);
                    String schemapr = rs.getString(2);
                    PsqlTable table = new PsqlTable(tableqlfor, schemapr, rs
                            .getString(3).trim(), rs.getString(4));
                    // When both qualifier and schema are given, rows are taken without the name
                    // check below. Otherwise a table already collected in this call under the same
                    // qualifier, owner and name is skipped. vTbs is new for each call, so
                    // vTableNames can get the same name from separate calls.
                    if (tableQl != null && schemaPt != null)
                    {
                        {
                            vTbs.addElement(table);
                            if ((table.isSystemTable()) && (!bSystemTable))
                            {
                                continue;
                            }

                            {
                                vTbs.addElement(table);
                            }

                            // A type code of -1 accepts every table kind. The codes 2, 3, 13 and
                            // 14 accept only tables for which isTable, isView, isSynonym or
                            // isAlias is true. Any other code adds nothing.
                            if (((iTableType == 2) && table.isTable())
                                    || ((iTableType == 3) && table.isView())
                                    || ((iTableType == 13) && table.isSynonym())
                                    || ((iTableType == 14) && table.isAlias())
                                    || (iTableType == -1))
                            {

                                vTableNames.addElement(table.getName());
                            }
                        }
                    }
                    else if (PsqlTable.getTableByName(vTbs, table.getQualifier(), table.getOwner(), table.getName(), false) == null)
                    {
                        if ((table.isSystemTable()) && (!bSystemTable))
                        {
                            continue;
                        }

                        vTbs.addElement(table);
                        if (((iTableType == 2) && table.isTable())
                                || ((iTableType == 3) && table.isView())
                                || ((iTableType == 13) && table.isSynonym())
                                || ((iTableType == 14) && table.isAlias())
                                || (iTableType == -1))
                        {

                            vTableNames.addElement(table.getName());
                        }
                    }
                }
            }
            rs.close();
        }
        catch (SQLException e)
        {
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Lists table names across every catalog and schema the driver reports. Owners are read only
     * if the driver supports them, and qualifiers likewise. With both, the scan runs once per
     * pair, so 2 qualifiers and 3 owners give 6 addTableNames calls.
     */
    Vector getTableNames(String execID, boolean bSystemTable, int iTableType)
    {
        Vector vTableNames;
        int j;
        String tableQl;
        String schemaPt;
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        Vector vTableQualifiers = new Vector();
        Vector vTableOwners = new Vector();
        vTableNames = new Vector();
        JetUDatabase ds = findDatabase(execID, apiUniverse);
        JetUJDBCConnection ucon = null;
        if (ds != null)
        {
            ucon = (JetUJDBCConnection) ds.getConnection();
        }
        Connection con = null;
        if (ucon == null)
        {
            setError("there is not connection in current universe");
        }
        else
        {
            try
            {
                ucon.connect();
                con = ucon.getConnection();
                PsqlJdbcDSInfo dsInfo = new PsqlJdbcDSInfo(con, true);
                dsInfo.getSupportInfo();
                if (dsInfo.bSuppOwner)
                {
                    vTableOwners = getSchemaNames(execID);
                }
                if (dsInfo.bSuppQlf)
                {
                    vTableQualifiers = getCatalogNames(execID);
                }
                ucon.disconnect();
            }
            catch (SQLException | ClassNotFoundException e)
            {
            }
        }
        // When neither list was filled, one unfiltered scan with null qualifier and null schema is
        // made. This includes the case where ucon was null, where con stays null.
        if (vTableQualifiers.size() == 0 && vTableOwners.size() == 0)
        {
            addTableNames(null, null, con, vTableNames, bSystemTable, iTableType);
        }
        else
        {
            if (vTableQualifiers.size() == 0)
            {
                for (j = 0; j < vTableOwners.size(); j++)
                {
                    schemaPt = (String) vTableOwners.elementAt(j);
                    addTableNames(null, schemaPt, con, vTableNames, bSystemTable, iTableType);
                }
            }
            else
            {
                if (vTableOwners.size() == 0)
                {
                    for (j = 0; j < vTableQualifiers.size(); j++)
                    {
                        tableQl = (String) vTableQualifiers.elementAt(j);
                        addTableNames(tableQl, null, con, vTableNames, bSystemTable, iTableType);
                    }
                }
                else
                {
                    for (j = 0; j < vTableQualifiers.size(); j++)
                    {
                        tableQl = (String) vTableQualifiers.elementAt(j);
                        for (int i = 0; i < vTableOwners.size(); i++)
                        {
                            schemaPt = (String) vTableOwners.elementAt(i);
                            addTableNames(tableQl, schemaPt, con, vTableNames, bSystemTable, iTableType);
                        }
                    }
                }
            }
        }
        return vTableNames;
    }

    /**
     * A null or empty connectionID selects the default database's connection. An id with no
     * database gives null.
     */
    private JetUJDBCConnection getJDBCConnection(String connectionID)
    {
        JetUUniverse.setUniverse(apiUniverse);
        JetUJDBCConnection ucon = null;
        if (connectionID != null && connectionID.length() > 0)
        {
            if (apiUniverse.getDatabase(connectionID) != null)
            {
                ucon = (JetUJDBCConnection) apiUniverse.getDatabase(connectionID)
                        .getConnection();
            }
        }
        else
        {
            ucon = (JetUJDBCConnection) apiUniverse.getDatabase()
                    .getConnection();
        }
        return ucon;
    }

    /**
     * Returns distinct schema names and drops blank ones. Any failure, including having no
     * connection, yields whatever was gathered so far, possibly an empty Vector.
     */
    Vector getSchemaNames(String connectionID)
    {
        JetUUniverse.setUniverse(apiUniverse);
        Vector vRes = new Vector();
        try
        {
            JetUJDBCConnection ucon = getJDBCConnection(connectionID);
            Connection con = null;
            if (ucon != null)
            {
                ucon.connect();
                con = ucon.getConnection();
            }
            DatabaseMetaData metadata = con.getMetaData();
            ResultSet rs = metadata.getSchemas();
            for (boolean flag = rs.next(); flag; flag = rs.next())
            {
                String cur = rs.getString(1);
                if ((cur.trim().length() != 0) && !DbTools.hasTheStringInVector(cur, vRes))
                {
                    vRes.addElement(cur);
                }
            }
            rs.close();
            ucon.disconnect();
        }
        catch (SQLException e)
        {
        }
        catch (Exception e)
        {
        }
        return vRes;
    }

    /**
     * Same rules as the schema listing, applied to catalog names.
     */
    Vector getCatalogNames(String connectionID)
    {
        JetUUniverse.setUniverse(apiUniverse);
        Vector vRes = new Vector();
        try
        {
            JetUJDBCConnection ucon = getJDBCConnection(connectionID);
            Connection con = null;
            if (ucon != null)
            {
                ucon.connect();
                con = ucon.getConnection();
            }
            DatabaseMetaData metadata = con.getMetaData();
            ResultSet rs = metadata.getCatalogs();
            for (boolean flag = rs.next(); flag; flag = rs.next())
            {
                String cur = rs.getString(1);
                if ((cur.trim().length() != 0)
                        && !DbTools.hasTheStringInVector(cur, vRes))
                {
                    vRes.addElement(cur);
                }
            }
            rs.close();
        }
        catch (SQLException e)
        {
        }
        catch (Exception e)
        {
        }
        return vRes;
    }

    /**
     * Returns null when the database has no connection.
     */
    Vector getProcedures(String execID)
    {
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase ds = apiUniverse.getDatabase(execID);
        JetUConnection con = null;
        con = ds.getConnection();
        if (con == null)
        {
            return null;
        }
        Vector v = con.getProcedures();
        return v;
    }

    /**
     * Codes 7 and anything above 11 or below 1 map to "error", not to an exception.
     */
    public String mapFunction(int i)
    {
        JetUUniverse.setUniverse(apiUniverse);
        String strTmp = "";

        switch (i)
        {
            case 1:
                strTmp = "Count";
                break;
            case 2:
                strTmp = "Sum";
                break;
            case 3:
                strTmp = "Minimum";
                break;
            case 4:
                strTmp = "Maximum";
                break;
            case 5:
                strTmp = "DistinctCount";
                break;
            case 6:
                strTmp = "Average";
                break;
            case 8:
                strTmp = "PopulationStdDev";
                break;
            case 9:
                strTmp = "PopulationVariance";
                break;
            case 10:
                strTmp = "StdDev";
                break;
            case 11:
                strTmp = "Variance";
                break;
            default:
                strTmp = "error";
                break;
        }
        return strTmp;
    }

    /**
     * The class must have a public no-argument constructor, because it is instantiated to test its
     * type. Any failure to load or create it yields false.
     */
    boolean addCategory(String className)
    {
        boolean isDataSource = false;

        JetUUniverse.setUniverse(apiUniverse);
        try
        {
            Class clsDataSource = Class.forName(className);
            Object objInstance = clsDataSource.newInstance();
            if (objInstance instanceof JRResultSet)
            {
                isDataSource = true;
            }
            else if (objInstance instanceof JRUserDataSource)
            {
                isDataSource = true;
            }
        }
        catch (Exception e)
        {
            setError(e);
        }
        return isDataSource;
    }

    JetUUniverse getUniverse()
    {
        return apiUniverse;
    }

    boolean addColumn(String connectionID, JdbcDatabase database, ProcInfo pi,
            int iInputArgs, DateTimeFormat dateTimeFormat)
            throws ParameterFormatInvalid, SQLException, ClassNotFoundException,
            JRStopEngineException
    {
        JetUUniverse.setUniverse(apiUniverse);
        boolean result = true;

        DbProcedure dbproc = new DbProcedure(database, pi, iInputArgs, dateTimeFormat);
        dbproc.getSupportInfo(getJDBCConnection(connectionID).getSupportInfo());
        ResultSet rs = null;
        // dbproc is closed even when getResultSet throws. A null result set makes the method
        // return false instead of throwing.
        try
        {
            rs = dbproc.getResultSet();
            if (rs != null)
            {
                pi.fetchProcColumns(rs);
            }
            else
            {
                result = false;
            }

        }
        finally
        {
            rs = null;
            dbproc.close();

        }
        return result;
    }

    void addConnection(JetUProcedure uproc)
    {
        JetUUniverse.setUniverse(apiUniverse);
        Vector vArgumentType = uproc.getParameters();
        int numParams = vArgumentType.size();
        String mappingname = null;
        for (int argn = 0; argn < numParams; argn++)
        {
            JetUProcParameter up = (JetUProcParameter) vArgumentType
                    .elementAt(argn);
            mappingname = up.getResourceName();
            StringBuffer do_not_want_warning = new StringBuffer();
            // A name rejected by the database is prefixed with the procedure name, so parameter
            // "id" of procedure "P" becomes "P_id".
            if (!uproc.getDatabase().IsMappingNameOK(mappingname, do_not_want_warning))
            {
                mappingname = uproc.getResourceName() + "_" + mappingname;
            }
            String devName = MappingSQLType.mapSQLTypeToString(up.getSQLType());
            String description = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1", new String[]{String.valueOf(up.getIndex()), up
                    .getProcedureName(), up.getSQLTypeName()});
            String value = up.getValue();
            JetUParameter param = new JetUParameter(mappingname, "", description, devName, value);
            // A parameter failing its check is still added to the database.
            try
            {
                param.checkParameter(Locale.getDefault());
            }
            catch (InvalidParameterException e)
            {
            }
            uproc.getDatabase().addParameter(param);
        }
    }

    private String addDataSource(JetUUniverse universe, String conName)
    {
        JetUUniverse.setUniverse(universe);
        int i = 1;
        // Returns the first unused name in the order Formula1, Formula2, and so on. With Formula1
        // and Formula2 taken it returns "Formula3". With only Formula2 taken it returns
        // "Formula1".
        while (universe.getDatabase(
                conName).getFormulaByResourceName("Formula" + i) != null)
        {
            i++;
        }
        return "Formula" + i;
    }

    private String addDatabase(String execID)
    {
        JetUUniverse.setUniverse(apiUniverse);
        int i = 1;
        // Same numbering as for formulas, but for query names under execID. With Query1 taken it
        // returns "Query2".
        while (apiUniverse.getQueriableByResourceName(execID, "Query" + i) != null)
        {
            i++;
        }
        return "Query" + i;
    }

    /**
     * Scans projectPath for .cls files. A missing directory gives a null list and leaves the field
     * unchanged.
     */
    void updateReportCount(String projectPath)
    {
        JetUUniverse.setUniverse(apiUniverse);
        File f = new File(projectPath);
        String[] fileList = f.list(new ReportFilter());
        if (fileList != null)
        {
            int i = fileList.length;
            while (--i >= 0)
            {
                // Takes the digits between "Report" and ".cls", so "Report12.cls" yields 12.
                // "Report.cls" or "ReportX.cls" fails to parse and is skipped. The field is never
                // reset here, so across calls it only grows.
                if ((fileList[i].length() > 6)
                        && fileList[i].substring(0, 6).equalsIgnoreCase("Report"))
                {
                    int cur;
                    try
                    {
                        cur = Integer.parseInt(fileList[i].substring(6, fileList[i]
                                .toLowerCase().indexOf(".cls")));
                    }
                    catch (NumberFormatException e)
                    {
                        continue;
                    }
                    reportCount = Math.max(cur, reportCount);
                }
            }
        }
    }

    class ReportFilter implements FilenameFilter
    {
        private final String reportExtension = ".cls";

        @Override
        public boolean accept(File dir, String name)
        {
            if (name.toLowerCase().endsWith(reportExtension))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    public boolean isModified()
    {
        JetUUniverse.setUniverse(apiUniverse);
        return apiUniverse.IsModified();
    }

    public void setModified(boolean modi)
    {
        JetUUniverse.setUniverse(apiUniverse);
        apiUniverse.setModified(modi);
    }

    /**
     * A null or blank qualifier or owner counts as "". The table name is matched ignoring case,
     * but qualifier and owner must match exactly.
     */
    private Vector addDetailInformation(Vector tbs, String tableQl, String schemaPt, String tableName)
    {
        JetUUniverse.setUniverse(apiUniverse);
        Vector rst = new Vector();
        if (tableQl == null)
        {
            tableQl = "";
        }
        if (schemaPt == null)
        {
            schemaPt = "";
        }
        PsqlTable tb;
        for (int i = 0; i < tbs.size(); i++)
        {
            tb = (PsqlTable) tbs.elementAt(i);
            if (tb.getName().equalsIgnoreCase(tableName))
            {
                String tableqlfor = tb.getQualifier();
                if (tableqlfor == null || tableqlfor.trim().length() == 0)
                {
                    tableqlfor = "";
                }
                if (tableqlfor.equals(tableQl))
                {
                    String schemapr = tb.getOwner();
                    if (schemapr == null || schemapr.trim().length() == 0)
                    {
                        schemapr = "";
                    }
                    if (schemapr.equals(schemaPt))
                    {
                        rst.addElement(tb);
                    }
                }
            }
        }
        return rst;
    }

    /**
     * Columns match only with the same SQL type. For character types the lengths must also be
     * equal.
     */
    private boolean addDimension(PsqlColumn c1, PsqlColumn c2)
    {
        JetUUniverse.setUniverse(apiUniverse);
        boolean bRet = false;
        if (c1.getType() == c2.getType())
        {
            if (addElement(c1.getType()))
            {
                if (c1.length == c2.length)
                {
                    bRet = true;
                }
                else
                {
                    bRet = false;
                }
            }
            else
            {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * True only for VARCHAR, CHAR and LONGVARCHAR.
     */
    boolean addElement(int type)
    {
        boolean bRet = true;
        switch (type)
        {
            case Types.VARCHAR:
            case Types.CHAR:
            case Types.LONGVARCHAR:
                break;
            default:
                bRet = false;
        }
        return bRet;
    }

    /**
     * Returns true when joins already holds a join with the same from-table, from-column,
     * to-table, to-column and operator, all compared ignoring case. The list is only read, never
     * changed, and the result does not depend on the scan order.
     */
    private boolean addField(Vector joins, PsqlJoin join) {
        JetUUniverse.setUniverse(apiUniverse);
        boolean b = false;
        PsqlJoin join1;
        for (int i = joins.size(); --i >= 0;) {
            join1 = (PsqlJoin) joins.elementAt(i);
            if (join1.getTableFrom().getName().equalsIgnoreCase(join.getTableFrom().getName()) &&
                    join1.getColumnFrom().getName().equalsIgnoreCase(join.getColumnFrom().getName()) &&
                    join1.getTableTo().getName().equalsIgnoreCase(join.getTableTo().getName()) &&
                    join1.getColumnTo().getName().equalsIgnoreCase(join.getColumnTo().getName()) &&
                    join1.getOperator().equalsIgnoreCase(join.getOperator())) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Falls back to DbTools.sQuoteChar when there is no JDBC connection or the driver reports no
     * quote character.
     */
    public String getQuoteChar() {
        JetUUniverse.setUniverse(apiUniverse);
        JetUJDBCConnection conn = getJDBCConnection(null);
        String strQuoteChar = DbTools.sQuoteChar;
        if (null != conn) {
            String str = conn.getSupportInfo().getQuoteChar();
            if (null != str) {
                strQuoteChar = str;
            }
        }
        return strQuoteChar;
    }

    public String getQuoteChar(String dataSourceName) {
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(dataSourceName, apiUniverse);
        JetUJDBCConnection conn = null;
        if (null != db) {
            conn = (JetUJDBCConnection) db.getConnection();
        }
        String strQuoteChar = DbTools.sQuoteChar;
        if (null != conn) {
            String str = conn.getSupportInfo().getQuoteChar();
            if (null != str) {
                strQuoteChar = str;
            }
        }
        return strQuoteChar;
    }


    /**
     * Adds to query the first field of the table whose name equals fieldName, ignoring case, using
     * its resource name as the mapping name, and returns that resource name. Returns null when the
     * data source, connection, table or field is not found.
     */
    String addTableField(String dataSourceName, RptPsqlQuery query, String tableResourceName, String fieldName) {
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(dataSourceName, apiUniverse);
        JetUJDBCConnection conn = null;
        if (null != db) {
            conn = (JetUJDBCConnection) db.getConnection();
        }
        JetUTableView thetable = (conn != null) ? conn.GetTableOrViewByResourceName(tableResourceName) : null;
        if (thetable != null) {
            Vector fields = thetable.getFields();
            String resourcename;
            JetUField field;
            for (int i = 0; i < fields.size(); i++) {
                field = (JetUField) fields.elementAt(i);
                if (field.getFldName().equalsIgnoreCase(fieldName)) {
                    resourcename = field.getResourceName();
                    query.addUFieldByName(resourcename).setMappingName(resourcename);
                    return resourcename;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a resource name to its qualified name (handle) for the given type code. A null or
     * empty data source name selects the default database. Returns null when the database or the
     * resource is missing, or when the match is not of the class the type expects.
     */
    private String getHandle(String dataSourceName, String resourceName, int type, JetUUniverse universe) {
        JetUUniverse.setUniverse(universe);
        JetUDatabase db;
        if (dataSourceName == null || dataSourceName.length() == 0) {
            db = universe.getDatabase();
        } else {
            db = universe.getDatabase(dataSourceName);
        }
        if (db == null)
            return null;
        switch (type) {
            case 15: // data source itself
                return (db != null) ? db.getQualifyName() : null;
            case 1: { // connection
                JetUConnection con = db.getConnectionByResourceName(resourceName);
                return (con != null) ? con.getQualifyName() : null;
            }
            case 2: { // table
                JetUTableView tab = db.getConnection().getTableViewsByResourceName(resourceName, 1);
                return (tab != null) ? tab.getQualifyName() : null;
            }
            case 3: { // view
                JetUTableView view = db.getConnection().getTableViewsByResourceName(resourceName, 2);
                return (view != null) ? view.getQualifyName() : null;
            }
            case 5: { // query
                JetUQuery q = db.GetQueryByResourceName(resourceName);
                return (q != null) ? q.getQualifyName() : null;
            }
            case 6: { // procedure
                JetUQueriable q = db.getQueriableByResourceName(resourceName);
                return (q != null && q instanceof JetUProcedure) ? ((JetUProcedure) q).getQualifyName() : null;
            }
            case 7: { // file query
                JetUQueriable q = db.getQueriableByResourceName(resourceName);
                return (q != null && q instanceof JetUFileQuery) ? ((JetUFileQuery) q).getQualifyName() : null;
            }
            case 8: { // user data source
                JetUQueriable q = db.getQueriableByResourceName(resourceName);
                return (q != null && q instanceof JetUUserDataSource) ? ((JetUUserDataSource) q).getQualifyName() : null;
            }
            case 9: { // formula
                JetUFormula ent = db.getFormulaByResourceName(resourceName);
                return (ent != null) ? ent.getQualifyName() : null;
            }
            case 10: { // summary
                JetUSummary ent = db.getSummaryByResourceName(resourceName);
                return (ent != null) ? ent.getQualifyName() : null;
            }
            case 11: { // parameter
                JetUParameter ent = db.getParameterByResourceName(resourceName);
                return (ent != null) ? ent.getQualifyName() : null;
            }
            case 12: { // where portion
                JetUWherePortion ent = db.getWherePortionByResourceName(resourceName);
                return (ent != null) ? ent.getQualifyName() : null;
            }
            // Hierarchies are matched by name, ignoring case. The first match wins, and no match
            // yields null.
            case 17: { // business logic hierarchy
                Vector hiers = addHierarchy(db);
                for (int i = 0; i < hiers.size(); i++) {
                    if (((JBusinessLogic) hiers.get(i)).getName().equalsIgnoreCase(resourceName))
                        return ((JetObject) hiers.get(i)).getQualifyName();
                }
                break;
            }
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                // no handle for these types
                break;
            case 26: {
                JetUXMLConnection con = (JetUXMLConnection) (Object) db.getConnectionByResourceName(resourceName);
                return (con != null) ? con.getQualifyName() : null;
            }
            // The lookup order decides name clashes: a resource entity wins over a queriable,
            // which wins over a table or view of the database connection. This branch also serves
            // type 4 and every code not listed above.
            default: {
                JetUResourceEntity entity = db.getResourceByName(resourceName);
                if (entity != null)
                    return entity.getQualifyName();

                JetUResourceContainer folder = (JetUResourceContainer) db.getQueriableByResourceName(resourceName);
                if (folder != null)
                    return folder.getQualifyName();

                JetUConnection conn = db.getConnection();
                if (conn != null)
                    folder = (JetUResourceContainer) (Object) conn.GetTableOrViewByResourceName(resourceName);
                if (folder != null)
                    return folder.getQualifyName();
            }
        }
        return null;
    }


    public String getHandle(String resourceName, int type) {
        // An empty data source name selects the default database.
        return getHandle("", resourceName, type, apiUniverse);
    }

    public String getHandle(String dataSourceName, String resourceName, int type) {
        return getHandle(dataSourceName, resourceName, type, apiUniverse);
    }

    /**
     * Only the default data source is searched. An unknown name gives an empty array rather than
     * null.
     */
    public String[] getFunctions(String resourceName) {
        JetUUniverse.setUniverse(apiUniverse);
        JetUResourceEntity entity = apiUniverse.getDatabase().getResourceByName(resourceName);
        if (entity != null && entity instanceof JetUResourceEntity && entity.getColDesc() != null)
            return getFunctions(entity.getColDesc().getSqlType());
        else
            return new String[0];
    }

    public String[] getFunctions(String dataSourceName, String resourceName) {
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(dataSourceName, apiUniverse);
        JetUResourceEntity entity = null;
        if (null != db)
            entity = db.getResourceByName(resourceName);
        if (entity != null && entity instanceof JetUResourceEntity && entity.getColDesc() != null)
            return getFunctions(entity.getColDesc().getSqlType());
        else
            return new String[0];
    }


    /**
     * Names come back in this fixed order, and Count and DistinctCount share the COUNT check. A
     * type that supports none of them gives an empty array.
     */
    public String[] getFunctions(int sqltype) {
        Vector v = new Vector();
        if (SumaryFuncs.justify("COUNT", sqltype)) {
            v.add("Count");
            v.add("DistinctCount");
        }
        if (SumaryFuncs.justify("SUM", sqltype)) v.add("Sum");
        if (SumaryFuncs.justify("AVERAGE", sqltype)) v.add("Average");
        if (SumaryFuncs.justify("MAXIMUM", sqltype)) v.add("Maximum");
        if (SumaryFuncs.justify("MINIMUM", sqltype)) v.add("Minimum");
        if (SumaryFuncs.justify("POPULATIONSTDDEV", sqltype)) v.add("PopulationStdDev");
        if (SumaryFuncs.justify("POPULATIONVARIANCE", sqltype)) v.add("PopulationVariance");
        if (SumaryFuncs.justify("STDDEV", sqltype)) v.add("StdDev");
        if (SumaryFuncs.justify("VARIANCE", sqltype)) v.add("Variance");
        String[] functions = new String[v.size()];
        v.copyInto(functions);
        return functions;
    }

    /**
     * Extracts the name after the first '@', or after the first ':' when there is no '@', and
     * returns null if the handle has neither. A quoted name is returned without its quotes.
     * Otherwise the name stops at the first space or ')'. For "x@abc) y" the result is "abc", and
     * for "x@\"a b\" c" it is "a b".
     */
    String getParamName(String handle) {
        int i = handle.indexOf('@');
        if (i == -1) i = handle.indexOf(':');
        if (i == -1)
            return null;
        String retvalue, stop = " )";
        retvalue = handle.substring(i + 1);
        if (retvalue.charAt(0) == '\"') {
            // lastIndexOf finds at least the opening quote at 0. When that is the only quote, the
            // text is returned with its leading quote kept.
            i = retvalue.lastIndexOf('\"');
            if (i > 0)
                retvalue = retvalue.substring(1, i);
            return retvalue;
        }
        for (i = 0; i < (retvalue.length()); i++) {
            if (stop.indexOf(retvalue.charAt(i)) != -1)
                break;
        }
        if (i < retvalue.length())
            retvalue = retvalue.substring(0, i);
        return retvalue;
    }

    /**
     * Types 2 and 3 look in the connection of the default database. Any type not handled below
     * leaves obj null, so it is reported like an unknown name.
     */
    public void rename(String oldResourceName, String newResourceName, int type) {
        Object obj = null;
        // Cleared first so that any message afterwards belongs only to this call.
        clearMsg();
        switch (type) {
            case 1: //CONNECTION
                obj = apiUniverse.getConnectionByResourceName(oldResourceName);
                break;
            case 2: //TABLE
                obj = (JetUTable) (Object) apiUniverse.getDatabase().getConnection().getTableViewsByResourceName(oldResourceName, 1);
                break;
            case 3: //VIEW
                obj = (JetUView) (Object) apiUniverse.getDatabase().getConnection().getTableViewsByResourceName(oldResourceName, 2);
                break;
            case 4: //resource entity
                obj = apiUniverse.getResourceByName(oldResourceName);
                break;
            case 5: //QUERY
                obj = apiUniverse.GetQueryByResourceName(oldResourceName);
                break;
            case 6: //PROCEDURE
                obj = (JetUDBTreeNode) apiUniverse.getQueriableByResourceName(oldResourceName);
                break;
            case 7:
                obj = (JetUDBTreeNode) apiUniverse.getQueriableByResourceName(oldResourceName);
                break;
            case 8:
                obj = (JetUDBTreeNode) apiUniverse.getQueriableByResourceName(oldResourceName);
                break;
            case 9: //FORMULA
                obj = apiUniverse.getDatabase().getFormulaByResourceName(oldResourceName);
                break;
            case 10: //SUMMARY
                obj = apiUniverse.getDatabase().getSummaryByResourceName(oldResourceName);
                break;
            case 11: //PARAMETER
                obj = apiUniverse.getDatabase().getParameterByResourceName(oldResourceName);
                break;
            case 12: //WHERE_PORTION
                obj = apiUniverse.getDatabase().getWherePortionByResourceName(oldResourceName);
                break;
        }

        if (obj != null)
            ((JetUDBTreeNode) obj).setResourceName(newResourceName);
        else {
            setError("rename(\"" + oldResourceName + "\",\"" + newResourceName + "\",\"" + type + "\"): void resource name [" + oldResourceName + "]");
        }
    }

    public void rename(String dataSourceName, String oldResourceName, String newResourceName, int type) {
        Object obj = null;
        clearMsg();
        JetUDatabase db = findDatabase(dataSourceName, apiUniverse);
        // findDatabase has already recorded the error, so nothing more is reported here.
        if (null == db)
            return;
        switch (type) {
            case 1: //CONNECTION
                obj = db.getConnectionByResourceName(oldResourceName);
                break;
            case 2: //TABLE
                obj = (JetUTable) (Object) db.getConnection().getTableViewsByResourceName(oldResourceName, 1);
                break;
            case 3: //VIEW
                obj = (JetUView) (Object) db.getConnection().getTableViewsByResourceName(oldResourceName, 2);
                break;
            case 4: //resource entity
                obj = db.getResourceByName(oldResourceName);
                break;
            case 5: //QUERY
                obj = db.GetQueryByResourceName(oldResourceName);
                break;
            case 6: //PROCEDURE
                obj = (JetUDBTreeNode) db.getQueriableByResourceName(oldResourceName);
                break;
            case 7:
                obj = (JetUDBTreeNode) db.getQueriableByResourceName(oldResourceName);
                break;
            case 8:
                obj = (JetUDBTreeNode) db.getQueriableByResourceName(oldResourceName);
                break;
            case 9: //FORMULA
                obj = db.getFormulaByResourceName(oldResourceName);
                break;
            case 10: //SUMMARY
                obj = db.getSummaryByResourceName(oldResourceName);
                break;
            case 11: //PARAMETER
                obj = db.getParameterByResourceName(oldResourceName);
                break;
            case 12: //WHERE_PORTION
                obj = db.getWherePortionByResourceName(oldResourceName);
                break;
        }

        if (obj != null)
            ((JetUDBTreeNode) obj).setResourceName(newResourceName);
        else {
            setError("rename(\"" + oldResourceName + "\",\"" + newResourceName + "\",\"" + type + "\"): void resource name [" + oldResourceName + "]");
        }
    }

    public ObjectInfo getObjectInfo(String resourceName, int type) {
        String obj;
        obj = getHandle(resourceName, type);
        if (obj != null) {
            return getObjectInfo(obj);
        } else {
            setError("getObjectInfo(" + resourceName + "," + type + ") void resourceName or type.");
        }
        return null;

    }

    public ObjectInfo getObjectInfo(String dataSourceName, String resourceName, int type) {
        String obj;
        obj = getHandle(dataSourceName, resourceName, type);
        if (null != obj) {
            return getObjectInfo(obj);
        } else {
            setError("getObjectInfo(" + resourceName + "," + type + ") void resourceName or type.");
        }
        return null;
    }

    /**
     * name is a handle such as getHandle returns. A miss records an error and returns null.
     */
    public ObjectInfo getObjectInfo(String name) {
        Object obj = getObj(name);
        Hashtable table = new Hashtable();
        if (obj != null) {
            table = ((JetObject) obj).getProperties();
        } else {
            setError("getObjectInfo(" + name + ") void handle.");
            return null;
        }
        ObjectInfo objectinfo = new ObjectInfo();
        objectinfo.setProperties(table);
        return objectinfo;
    }

    /**
     * The flag is kept in parseFmlFlag, which getParseFmlFlag reads back.
     */
    public void setParseFmlFlag(boolean b) {
        parseFmlFlag = b;
    }

    public boolean getParseFmlFlag() {
        return parseFmlFlag;
    }

    public boolean needParse() {
        return needParse;
    }

    /**
     * A FMLFileException is logged and turned into false, while a WriteFailureException reaches
     * the caller.
     */
    public boolean saveC() throws WriteFailureException {
        JetUUniverse.setUniverse(apiUniverse);
        try {
            return apiUniverse.Save();
        } catch (FMLFileException e) {
            JDebug.WARNING(e);
            e.printStackTrace();
            return false;
        }
    }

    public boolean parseFormula() {
        return parseFormula("");
    }

    /**
     * Returns false when formula parsing fails.
     */
    public boolean parseFormula(String strDataSourceName) {
        boolean rtn = true;
        JetUDatabase db = apiUniverse.getDatabase(strDataSourceName);
        try {
            db.parseFormulas(true, true);
        } catch (ParseFormulaFailedException e) {
            rtn = false;
        }
        // Cleared whether parsing succeeded or failed.
        needParse = false;
        return rtn;

    }

    /**
     * Looks for a data source whose connection URL equals "jdbc:odbc:" plus url, ignoring case.
     * For url "Sales" it compares against "jdbc:odbc:Sales". The first match gives that data
     * source's resource name.
     */
    public String getDSNamewithConnection(String url) {
        String dataSourceName = "NULL";
        Vector dbs = apiUniverse.getAllDatabases();
        String JurlName = "jdbc:odbc:" + url;

        for (int i = 0; i < dbs.size(); i++) {
            JetUDatabase db = ((JetUDatabase) dbs.elementAt(i));
            JetUConnection conn = db.getConnection();
            if (null != conn) {
                JetUJDBCConnection odbcConn = (JetUJDBCConnection) conn;
                String JurlName1 = odbcConn.getURL();
                if (JurlName1.equalsIgnoreCase(JurlName)) {
                    dataSourceName = db.getResourceName();
                    break;
                }
            }
        }
        // The string "NULL" marks no match, not a null reference. The fallback then tries url as a
        // data source resource name.
        if (dataSourceName.equals("NULL")) {
            dataSourceName = addFormula(url);
        }

        return dataSourceName;
    }

    /**
     * Returns url when some data source has that resource name, ignoring case, and otherwise the
     * string "NULL".
     */
    private String addFormula(String url) {
        String formulaName = "NULL";
        Vector dbs = apiUniverse.getAllDatabases();
        for (int i = 0; i < dbs.size(); i++) {
            JetUDatabase db = ((JetUDatabase) dbs.elementAt(i));
            if ((null != db) && (db.getResourceName().equalsIgnoreCase(url))) {
                formulaName = url;
                break;
            }
        }
        return formulaName;
    }

    public int getSQLType(String resourceName, String strParam) {
        return getSQLType("", resourceName, strParam);
    }

    public int getSQLType(String dataSourceName, String resourceName, String strParam) {
        return apiUniverse.getSQLType(dataSourceName, resourceName, strParam).getSqlType();
    }

    void addSubQueryName(Vector Str_at_names, String str_params[], String str) {
        int i = (str == null) ? -1 : str.indexOf('@');
        while (i != -1) {
            str = str.substring(i);
            i = str.indexOf(" ");        // end of at-word
            String st = (i != -1) ? str.substring(0, i) : str;
            int m;
            for (m = 0; m < str_params.length; ++m) {
                if (st.equalsIgnoreCase("@" + str_params[m])) {
                    if (Str_at_names.indexOf(st) == -1) {
                        Str_at_names.addElement("@" + str_params[m]);
                    }
                    break;
                }
            }
            if (i == -1) return;
            str = str.substring(i);
            i = str.indexOf('@');
            if (i != -1) {
                str = str.substring(i);
                i = str.indexOf('@');
            }
        } // while
    }

    /**
     * Get the select statement of the query
     */
    public String getSQLString(String resourceName) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUQueriable node = apiUniverse.getQueriableByResourceName(resourceName);
        // Stays empty, not null, when the name is unknown, so the recorded error is the only sign
        // of failure.
        String sql = "";
        if (node != null)
            sql = getSQLString(node);
        else {
            setError("getSQLString(" + resourceName + "):void resource name");
        }
        return sql;
    }

    public String getSQLString(String dataSourceName, String resourceName) {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase db = findDatabase(dataSourceName, apiUniverse);
        JetUQueriable node = null;
        if (null != db)
            node = db.getQueriableByResourceName(resourceName);

        String sql = "";
        if (node != null)
            sql = getSQLString(node);
        else {
            setError("getSQLString(" + resourceName + "):void resource name");
        }
        return sql;
    }

    String getSQLString(JetUQueriable node) {
        return node.getSQLString();
    }

    /**
     * A null or empty name selects the default database. On a miss this records an error and
     * returns null, so every caller must check for null.
     */
    JetUDatabase findDatabase(String dataSourceName, JetUUniverse universe) {
        JetUDatabase db = null;
        if (dataSourceName == null || dataSourceName.length() == 0) {
            db = universe.getDatabase();
        } else {
            db = universe.getDatabase(dataSourceName);
        }
        if (db == null) {
            setError("getDatabase(\"" + dataSourceName + "\"): valid data source name.");
            return null;
        }
        return db;
    }

    /**
     * Only JetUDatabase children count, in the order the universe lists them.
     */
    public String[] getDataSources() {
        JetUUniverse.setUniverse(apiUniverse);
        Vector childs = apiUniverse.getChildren();
        Vector v = new Vector();

        for (int i = 0, len = childs.size(); i < len; i++) {
            Object obj = childs.elementAt(i);
            if (obj instanceof JetUDatabase)
                v.add(((JetUDatabase) obj).name.get());
        }

        String[] result;
        result = new String[v.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = (String) v.elementAt(i);

        return result;
    }

    /**
     * Fills primary and foreign key information into the given tables. Returns without work on
     * null or empty input, on a null connection, or when the driver reports support for neither
     * key kind. Any Throwable is printed and logged, never passed to the caller.
     */
    public static void updatePFKeys(Vector vctOfPsqlTable, JetUJDBCConnection condb) {
        try {
            if ((null == vctOfPsqlTable) || (0 == vctOfPsqlTable.size()) || (null == condb)) {
                return;
            } // End if

            JetUJdbcSupportInfo supportInfo = condb.getJdbcSupportInfo();
            if (!(supportInfo.isSupportPKey() || supportInfo.isSupportFKey())) {
                return;
            } // End if

            // Reading keys is skipped when every table already has gotPFK set.
            boolean bMayRead = false;
            for (int i = 0, n = vctOfPsqlTable.size(); i < n; ++i) {
                if (!((PsqlTable) vctOfPsqlTable.elementAt(i)).gotPFK) {
                    bMayRead = true;
                    break;
                } // End if
            } // End for i
            if (!bMayRead) {
                return;
            } // End if

            // Records whether this call opened the connection. The connection is closed again only
            // in that case, so one the caller already had open stays open.
            boolean bFakeDisconnected = false;
            if (!condb.isConnecting()) {
                condb.connect();
                bFakeDisconnected = true;
            } // End if

            PsqlJdbcDSInfo dsInfo = new PsqlJdbcDSInfo(condb.getConnection(), false);
            dsInfo.updatePFKeysToPsqlTablesVector(vctOfPsqlTable,true);

            if (bFakeDisconnected) {
                condb.disconnect();
            } // End if

        } catch (Throwable thr) {
            thr.printStackTrace();
            JDebug.WARNING(thr);
        }
    }

    public static void updatePFKeys(RptPsqlQuery psqlQuery) {
    	updatePFKeys(psqlQuery.getPsqlTables(), (JetUJDBCConnection)psqlQuery.getUConnection());
    }
	JetUUniverse universe;

///////////////////////////////////////////////////////
//  METHODS			                                 //
///////////////////////////////////////////////////////
	
	//获取节点的QualifyName
	public String getBLNodeQualifyName(String handle)
	{   
		// Every public call starts with clearMsg, so any message left afterwards comes only from
		// this call.
		clearMsg();				
		JetObject target = (JetObject)handles.get(handle);
		if (target != null){
			if(target instanceof BLNode)	
				return ((BLNode) target).getBLQualifyName();
			 else {
			   	setError("getBLNodeQualifyName("+handle+"): invalid handle "+handle);						
			 }
		} else {
			setError("getBLNodeQualifyName("+handle+"): invalid handle "+handle);						
		}
		// Both invalid-handle cases, an unknown key or a node that is not a BLNode, return null.
		return null;
	}
	
	//获得业务层
	//获取产品下所有业务层
	private Vector addHierarchy(JetUDatabase ds) 
	{		
		Vector uQueriables = ds.getQueriables();
		Vector v =  new Vector();
		JBusinessLogic tmp;
		for (int i=0;uQueriables!=null && i< uQueriables.size(); i++)
		{
			tmp = append((JetUQueriable)uQueriables.elementAt(i));
			if (tmp != null) v.add(tmp);				
		}
		return v;
	}	
	
	/**
	 * Like addHierarchy, but it keeps only the views that addWherePortion accepts for infoType,
	 * the view's qualify name, the universe file and the permission.
	 */
	private Vector addInfo(JetUDatabase ds, String infoType, Permission permission) 
	{
		Vector uQueriables = ds.getQueriables();
		Vector v =  new Vector();
		JBusinessLogic tmp;
		for (int i=0;uQueriables!=null && i< uQueriables.size(); i++)
		{
			tmp = append((JetUQueriable)uQueriables.elementAt(i));
			if (tmp != null && addWherePortion(infoType, tmp.getBLQualifyName(), universe.getFullFileName(), permission)) 
				v.add(tmp);				
		}
		return v;
	}	
	
	/**
	 * Keeps only the views whose query has a class type equal to querytype.
	 */
	private Vector addMeasure(JetUDatabase ds, int querytype) 
	{
		Vector uQueriables = ds.getQueriables();
		Vector v =  new Vector();
		JBusinessLogic tmp;
		String fullFileName = null;
		
		for (int i=0;uQueriables!=null && i< uQueriables.size(); i++)
		{			
			tmp = append((JetUQueriable)uQueriables.elementAt(i));
			if (tmp != null && getClassType(tmp.getQuery()) == querytype ) v.add(tmp);				
		}
		return v;
	}	
		
	/**
	 * Combines the class-type filter of addMeasure with the addWherePortion check of addInfo. Both
	 * must pass.
	 */
	private Vector addParameter(JetUDatabase ds, int querytype, String infoType, Permission permission) 
	{
		Vector uQueriables = ds.getQueriables();
		Vector v =  new Vector();
		JBusinessLogic tmp;
		String fullFileName = null;
		
		for (int i=0;uQueriables!=null && i< uQueriables.size(); i++)
		{			
			tmp = append((JetUQueriable)uQueriables.elementAt(i));
			if (tmp != null && getClassType(tmp.getQuery()) == querytype && addWherePortion(infoType, tmp.getBLQualifyName(), universe.getFullFileName(), permission)!= false) v.add(tmp);				
		}
		return v;
	}	
		
	/**
	 * The handle must name a CategoryInfo. Only children of element type 3 are returned.
	 */
	public String[] getBLCategoryHandles(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		if (o != null)
		{
			if (o instanceof CategoryInfo) 
			{
				BLNode[] nodes =((BLContainer)o).getBLChildren();
				String[] cnames=new String[nodes.length];				
				int count=0;
				for (int i=0;i<nodes.length;i++)
				{
					// element type 3: category
					if (nodes[i].getElementType() == 3)
					{
						cnames[count] = ((JetObject)(nodes[i])).getQualifyName();
						count++;
					}
				}
				// cnames is sized for every child and then trimmed to the matches. For example, 5
				// children with 2 categories give a 2-element result.
				String[] rnames=new String[count];								
				System.arraycopy(cnames,0,rnames,0,count);				
				return rnames;
			}
			else 
				setError("getBLCategoryHandles("+handle+"): invalid handle "+handle);
		} else
			setError("getBLCategoryHandles("+handle+"): invalid handle "+handle);		
		// Invalid handles give an empty array, never null, so callers can iterate without a null
		// check.
		return new String[0];
	}
	
	/**
	 * The handle must name a BusinessLogic. Every hierarchy in its hierarchy container is returned
	 * by qualify name.
	 */
	public String[] getBLHierarchyHandles(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		if (o != null)
		{
			if (o instanceof BusinessLogic) 
			{
				HierarchyInfo infos[] = ((BusinessLogic)o).getHierarchyContainer().getAllHierarchies();
				String[] names = new String[infos.length];
				for (int i=0;i<names.length;i++)
					names[i] = ((JetObject)infos[i]).getQualifyName();
				return names;
			}
			else 
				setError("getBLHierarchyHandles("+handle+"): invalid handle "+handle);
		} else
			setError("getBLHierarchyHandles("+handle+"): invalid handle "+handle);		
		return new String[0];
	}
	
	
	public String[] getBLDetailHandles(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		if (o != null)
		{
			// Unlike the other child lookups, details are also listed under a dimension handle.
			if (o instanceof CategoryInfo || o instanceof DimensionInfo) 
			{
				BLNode[] nodes =((BLContainer)o).getBLChildren();
				String[] cnames=new String[nodes.length];				
				int count=0;
				for (int i=0;i<nodes.length;i++)
				{
					// element type 7: detail
					if (nodes[i].getElementType() == 7)
					{
						cnames[count] = ((JetObject)(nodes[i])).getQualifyName();
						count++;
					}
				}
				String[] rnames=new String[count];								
				System.arraycopy(cnames,0,rnames,0,count);				
				return rnames;
			}
			else 
				setError("getBLDetailHandles("+handle+"): invalid handle "+handle);
		} else
			setError("getBLDetailHandles("+handle+"): invalid handle "+handle);				
		return new String[0];		
	}
				
	public String[] getBLDimensionHandles(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		if (o != null)
		{
			if (o instanceof CategoryInfo) 
			{
				BLNode[] nodes =((BLContainer)o).getBLChildren();
				String[] cnames=new String[nodes.length];				
				int count=0;
				for (int i=0;i<nodes.length;i++)
				{
					// element type 4: dimension
					if (nodes[i].getElementType() == 4)
					{
						cnames[count] = ((JetObject)(nodes[i])).getQualifyName();
						count++;
					}
				}
				String[] rnames=new String[count];								
				System.arraycopy(cnames,0,rnames,0,count);				
				return rnames;
			}
			else 
				setError("getBLDimensionHandles("+handle+"): invalid handle "+handle);
		} else
			setError("getBLDimensionHandles("+handle+"): invalid handle "+handle);		
		return new String[0];
	}
	
	
	public String[] getBLMeasureHandles(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		if (o != null)
		{
			if (o instanceof CategoryInfo) 
			{
				BLNode[] nodes =((BLContainer)o).getBLChildren();
				String[] cnames=new String[nodes.length];				
				int count=0;
				for (int i=0;i<nodes.length;i++)
				{
					// element type 5: measure
					if (nodes[i].getElementType() == 5)
					{
						cnames[count] = ((JetObject)(nodes[i])).getQualifyName();
						count++;
					}
				}
				String[] rnames=new String[count];								
				System.arraycopy(cnames,0,rnames,0,count);				
				return rnames;
			}
			else 
				setError("getBLMeasureHandles("+handle+"): invalid handle "+handle);
		} else
			setError("getBLMeasureHandles("+handle+"): invalid handle "+handle);		
		return new String[0];
	}
	
	/**
	 * Params:
	 * dataSourceName nullable
	 */
	public String[] getBLViewHandles(String dataSourceName)
	{
		clearMsg();
		// Installs this API's universe through JetUUniverse.setUniverse before any data source
		// lookup.
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    // A null or empty data source name selects the universe's default database.
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else  ds = universe.getDatabase(dataSourceName);
	    if (ds == null ) {
	    	setError("getBLViewHandles(\""+dataSourceName+"\")Invalid data source name.");
	    	return new String[0];
	    }	    
	    // The handle variants return qualify names. The getBLViewNames variants return plain names
	    // from getName.
	    v = addHierarchy(ds);
	    String[] viewNames=new String[v.size()];
	    for (int i=0;i<viewNames.length;i++)
	    	viewNames[i]=((JetObject)v.get(i)).getQualifyName();
	    return viewNames;
	}
	
	
	/**
	 * Same as getBLViewHandles, but limited to views whose query class type equals classtype.
	 */
	public String[] getBLViewHandles(String dataSourceName, int classtype)
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else  ds = universe.getDatabase(dataSourceName);
	    if (ds == null ) {
	    	setError("getBLViewHandles(\""+dataSourceName+","+classtype+"\")Invalid data source name.");
	    	return new String[0];
	    }	    
	    v = addMeasure(ds,classtype);
	    String[] viewNames=new String[v.size()];
	    for (int i=0;i<viewNames.length;i++)
	    	viewNames[i]=((JetObject)v.get(i)).getQualifyName();
	    return viewNames;
	}
	
	
	public String[] getBLViewNames(String dataSourceName)
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else ds = universe.getDatabase(dataSourceName);
	    if (ds == null ) {
	    	setError("getBLViewNames(\""+dataSourceName+"\")Invalid data source name.");
	    	return new String[0];
	    }	    
	    v = addHierarchy(ds);
	    String[] viewNames=new String[v.size()];
	    for (int i=0;i<viewNames.length;i++)
	    	viewNames[i]=((JBusinessLogic)v.get(i)).getName();
	    return viewNames;
	}
	
	
	public String[] getBLViewNames(String dataSourceName, int classtype)
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else ds = universe.getDatabase(dataSourceName);
	    if (ds == null ) {
	    	setError("getBLViewNames(\""+dataSourceName+", "+classtype+"\")Invalid data source name.");
	    	return new String[0];
	    }	    
	    v = addMeasure(ds, classtype);
	    String[] viewNames=new String[v.size()];
	    for (int i=0;i<viewNames.length;i++)
	    	viewNames[i]=((JBusinessLogic)v.get(i)).getName();
	    return viewNames;
	}
	
	/**
	 * Returns the plain names of the direct children of the named business view in the data
	 * source.
	 */
	public String[] getBusinessNodeNames(String dataSourceName , String viewName)
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else ds = universe.getDatabase(dataSourceName);
	    String[] viewNames=new String[0];
	    if (ds == null ) {
	    	setError("getBusinessNodeNames(\""+dataSourceName+","+viewName+"\")Invalid data source name.");
	    	return viewNames;
	    }
	    v = addHierarchy(ds);         
	    JBusinessLogic business=null;
	    for (int i=0;i<v.size();i++){
	    	// The match ignores case. If several views match, the last one wins because the loop
	    	// does not stop. A null viewName matches nothing, so an empty array comes back.
	    	if(((JBusinessLogic)v.get(i)).getName().equalsIgnoreCase(viewName))
	    		business= (JBusinessLogic)v.get(i);
	    	}
	    if(business!=null){
	    	BLNode[] o=business.getBLChildren();
		    viewNames=new String[o.length];
		    for (int i=0;i<viewNames.length;i++)
		    	viewNames[i]=o[i].getName();
	    }
	    return viewNames;
	}	
	
	public String insertBusinessView(String dataSourceName,String resourceName,String viewName) 								 
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		JetUUniverse u = null;
	    JetUDatabase ds = null;
	    Vector v = null;
	    if (dataSourceName == null || dataSourceName.length() == 0) ds = universe.getDatabase(); 
	    else ds = universe.getDatabase(dataSourceName);
	    String qualifyName=null;
	    if (ds == null ) {
	    	setError("insertBusinessView("+dataSourceName+","+resourceName+" ,"+viewName+"\")Invalid data source name.");
	    	return qualifyName;
	    }
	    // An existing queriable with this resource name gets the view added to it. Otherwise a new
	    // demand query is created for the resource and the view is made on that.
	    JetUQueriable query=ds.getQueriableByResourceName(resourceName);
	    if(query!=null){
	    	JBusinessLogic view=addProcedure(query, viewName);
	    	if(view != null){	    		
	    	((JetUResourceContainer)query).add((BusinessLogic)view);
	    	qualifyName= ((BusinessLogic) view).getQualifyName();
	    	handles.put(qualifyName,view);
	    	}
	    	else setError("insertBusinessView("+dataSourceName+","+resourceName+" ,"+viewName+"\"):business view "+viewName+" has exist");
	    }
	    else{
	    	JetUQuery query1=null;
	    	RptPsqlQuery demandQuery = new RptPsqlQuery();
	    	// For XML connections, the demand query is told to show the mapping name.
	    	if(ds.getConnection() instanceof JetUXMLConnection)
	    		demandQuery.bShowMappingName=true;
		    demandQuery.setMappingName(resourceName);
		    demandQuery.setUniverse(universe,ds.name.get());
			demandQuery.setUConnection(ds.getConnection());						
			// The demand query is built from demandQuery.getCopy(), not from demandQuery itself.
			JetUDemandQuery query_demand = new JetUDemandQuery(resourceName, demandQuery.getCopy());						
			// When the data source does not accept the demand query, no view is created and null
			// is returned without setting an error.
			if(ds.addQuery(query_demand)){
				try{
					JBusinessLogic business=query_demand.newBL(viewName);
					qualifyName= ((BusinessLogic)business).getQualifyName();
			    	handles.put(qualifyName,business);
					}				
				catch(BLIlegalNameException e){
					// On an illegal view name, qualifyName stays null and the caller gets null.
					reportIllegalName(e);
				}
			}							
	    }
	    return qualifyName;
	}

	/** records an illegal business view name as the last error */
	private void reportIllegalName(BLIlegalNameException e)
	{
		setError(e);
	}
	
	/**
	 * Builds a business view on a queriable by its concrete type. It returns null for a null
	 * queriable, for any unlisted type, and after reporting an illegal name.
	 */
	private JBusinessLogic addProcedure(JetUQueriable query, String businessViewName)
	{	
		if( query == null ) return null;
		if( query instanceof JetUQuery ) {
			try{							
				JBusinessLogic bl= ((JetUQuery)query).newBL(businessViewName);
				return bl;
			}
			catch(BLIlegalNameException e){
				reportIllegalName(e);
				return null;
				}
		}
		if( query instanceof JetUProcedure ) {
			try{						
				return ((JetUProcedure)query).newBL(businessViewName);
			}catch(BLIlegalNameException e){
				reportIllegalName(e);
				return null;
				}
		}
        if( query instanceof JetUFileQuery ) {
        	try{        		
        		JBusinessLogic bl=((JetUFileQuery)query).newBL(businessViewName);
				return bl;
			}catch(BLIlegalNameException e){
				reportIllegalName(e);
				return null;
				}
        }
        if( query instanceof JetUUserDataSource ) {
        	try{        		
        		JBusinessLogic bl=((JetUUserDataSource)query).newBL(businessViewName);
				return bl;
        	}
        	catch(BLIlegalNameException e){
        		reportIllegalName(e);
        		return null;
        		}		
        }
		return null;
	}
	
	/**
	 * The handle must name a CategoryInfo. The new category and, through createHandles, its
	 * contents are registered under their qualify names.
	 */
	public String insertBLCategory(String handle,BLCategoryInfo info) throws DesignerErrorException 
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		String qualifyName=null;
		JetObject o=  (JetObject)	handles.get(handle);		
		if (o != null && o instanceof CategoryInfo)
		{
			try{
				// The whole subtree is built before anything is attached, so a duplicate or
				// illegal name anywhere inside it throws before the parent handle's category is
				// changed.
				Category category=addPsqlTable(info);
			    ((CategoryInfo)o).addCategory(category);
				 qualifyName= category.getQualifyName(); 
			     handles.put(qualifyName,category);
				 createHandles(category, qualifyName); //将整个类别信息加到handles内
			}catch(BLDupleNameException namedupe){
				setError("insertBLCategory("+qualifyName+","+info+"\"):invoid category info: name has existed.");
				// The error text is set before the exception is thrown, so both the message and
				// the exception describe the failure.
				throw new DesignerErrorException(namedupe);
			}
			catch(BLIlegalNameException nameilegal){
				setError("insertBLCategory("+qualifyName+","+info+"\"):invoid category info: illegal Name.");
				throw new DesignerErrorException(nameilegal);
			}
		}
		else setError("insertBLCategory("+handle+","+info+"\")Invalid handle.");
		return qualifyName;
	}
	
	/**
	 * Recursively mirrors a BLCategoryInfo tree into a new Category, keeping child order. Child
	 * infos of any other type are skipped. The first duplicate or illegal name aborts the whole
	 * build.
	 */
	private Category addPsqlTable(BLCategoryInfo info) throws BLDupleNameException, BLIlegalNameException
	{
		Category category=new Category();
		category.setDisplayName(info.getDisplayName());
		category.setDescription(info.getDescription());
		category.setName(info.getName());
		
		Vector vctInfo=info.getChildren(); //获取所有子信息	
		for(int i=0;i<vctInfo.size();i++){
			Object obj=vctInfo.get(i);
			if(obj instanceof BLCategoryInfo){
				category.addCategory(addPsqlTable((BLCategoryInfo)obj));
			}
			else if(obj instanceof BLDimensionInfo){
				category.addDimension(addQuery((BLDimensionInfo)obj));
			}
			else if(obj instanceof BLMeasureInfo){
			    category.addMeasure(addSummary((BLMeasureInfo)obj));
			}
			else if(obj instanceof BLDetailInfo){
				category.addDetailInformation(addTableView((BLDetailInfo)obj));
			}
		}
		return category;
	}
	
	/**
	 * Builds a Dimension from the info and attaches every detail info in array order.
	 */
	private Dimension addQuery(BLDimensionInfo info)  throws BLDupleNameException, BLIlegalNameException
	{
		Dimension dimension=new Dimension();
		dimension.setDisplayName(info.getDisplayName());
		dimension.setDescription(info.getDescription());
		dimension.setName(info.getName());
		dimension.setPrompt(info.getPrompt());
		dimension.setRefMappingName(info.getRefMappingName());
		//添加所有明细属性信息
		BLDetailInfo[] infos=info.getDetailInfos();
		for(int i=0;i<infos.length;i++){
			dimension.addInfo(addTableView(infos[i]));
		}
		return dimension;
	}
	
	/**
	 * Builds a Measure from the info and attaches every detail info in array order.
	 */
	private Measure addSummary( BLMeasureInfo info)  throws BLDupleNameException, BLIlegalNameException
	{
		Measure measure=new Measure();
		measure.setDisplayName(info.getDisplayName());
		measure.setDescription(info.getDescription());
		measure.setName(info.getName());
		measure.setPrompt(info.getPrompt());
		measure.setRefMappingName(info.getRefMappingName());
		//添加所有明细属性信息
		BLDetailInfo[] infos=info.getDetailInfos();
		for(int i=0;i<infos.length;i++){
			measure.addInfo(addTableView(infos[i]));
		}
		return measure;
	}
	/**
	 * Copies the shared fields of a BLDetailInfo into a new DetailInfo. It attaches nothing
	 * itself.
	 */
	private DetailInfo addTableView(BLDetailInfo info) throws BLDupleNameException, BLIlegalNameException
	{
		DetailInfo detail=new DetailInfo();
		detail.setDisplayName(info.getDisplayName());
		detail.setDescription(info.getDescription());
		detail.setName(info.getName());
		detail.setPrompt(info.getPrompt());
		detail.setRefMappingName(info.getRefMappingName());
		return detail;
	}
	
	/**
	 * Any BLContainer handle is accepted. The detail is attached according to whether the
	 * container is a Category, DimensionInfo or MeasureInfo.
	 */
	public String insertBLDetail(String handle,BLDetailInfo info) throws DesignerErrorException 
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		String qualifyName=null;
		JetObject o= (JetObject)handles.get(handle);
		if((o!=null) && (o instanceof BLContainer)){
			try{
				DetailInfo detailInfo=addTableView(info);
				if(o instanceof Category)
			    	((Category)o).addDetailInformation(detailInfo);
				else if(o instanceof DimensionInfo)
					((Dimension)o).addInfo(detailInfo);
				else if(o instanceof MeasureInfo)
					((Measure)o).addInfo(detailInfo);
				qualifyName= detailInfo.getQualifyName();
				handles.put(qualifyName,detailInfo);
			}
			 catch(BLDupleNameException namedupe){
				setError("insertMeasure("+qualifyName+","+info+"\"):invoid category info: name has existed.");
				throw new DesignerErrorException(namedupe);
			}
			catch(BLIlegalNameException nameilegal){
				setError("insertBLMeasure("+qualifyName+","+info+"\"):invoid category info: illegal Name.");
				throw new DesignerErrorException(nameilegal);
			}
		}
		else setError("insertBLDetail("+handle+","+info+"\")Invalid handle.");
		return qualifyName;
	}
	
	/**
	 * The handle must name a CategoryInfo. The measure is attached first, then registered along
	 * with createHandles.
	 */
	public String insertBLMeasure(String handle,BLMeasureInfo info) throws DesignerErrorException 
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		String qualifyName=null;
		JetObject o=  (JetObject)	handles.get(handle);		
		if (o != null && o instanceof CategoryInfo)
		{
			try{		
			Measure measure=addSummary(info);
		    ((CategoryInfo)o).addMeasure(measure);
		    qualifyName= measure.getQualifyName(); 
		     handles.put(qualifyName,measure);
		     createHandles(measure, qualifyName);
			}
			catch(BLDupleNameException namedupe){
			setError("insertMeasure("+qualifyName+","+info+"\"):invoid category info: name has existed.");
			throw new DesignerErrorException(namedupe);
			}
			catch(BLIlegalNameException nameilegal){
				setError("insertBLMeasure("+qualifyName+","+info+"\"):invoid category info: illegal Name.");
				throw new DesignerErrorException(nameilegal);
			}
		}
		else setError("insertBLMeasure("+handle+","+info+"\")Invalid handle.");
		return qualifyName;
	}
	
	/**
	 * The handle must name a CategoryInfo. The dimension is attached first, then registered along
	 * with createHandles.
	 */
	public String insertBLDimension(String handle,BLDimensionInfo info) throws DesignerErrorException 
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);
		String qualifyName=null;
		JetObject o=  (JetObject)handles.get(handle);		
		if (o != null && o instanceof CategoryInfo)
		{
			try{
				Dimension dimension=addQuery(info);
			    ((CategoryInfo)o).addDimension(dimension);
			    qualifyName= dimension.getQualifyName(); 
			    handles.put(qualifyName,dimension);
			    createHandles(dimension, qualifyName);
			}
			catch(BLDupleNameException namedupe){
				setError("insertBLDimension("+qualifyName+","+info+"\"):invoid category info: name has existed.");
				throw new DesignerErrorException(namedupe);
			}
			catch(BLIlegalNameException nameilegal){
				setError("insertBLDimension("+qualifyName+","+info+"\"):invoid category info: illegal Name.");
				throw new DesignerErrorException(nameilegal);
			}
		}
		else setError("insertDimension("+handle+","+info+"\")Invalid handle.");
		return qualifyName;
	}
	
	/**
	 * Create a new Hierarchy and insert it into BL
	 * @param parent qualify name of parent node(BL or Category)
	 * @param info information of the Hierarchy to create
	 * @return qualify name of the created Hierarchy
	 */
	public String insertBLHierarchy(String parent, BLHierarchyInfo info) throws DesignerErrorException
	{
		// The message is cleared and the universe is set before the lookup, so that errors and
		// name resolution belong to this call.
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		String sRet = null;
		JetObject bl = (JetObject)handles.get(parent);
		// Only a BusinessLogic handle is accepted here; any other handle returns null with the
		// error set, and nothing is thrown.
		if (bl != null && bl instanceof BusinessLogic)
		{
			try
			{
				Hierarchy hier = addUFieldByName(info);
				((BusinessLogic)bl).getHierarchyContainer().addHierarchy(hier);
				// The qualify name is read after the hierarchy is added, and it is registered as a
				// handle so later calls can find it.
				sRet = hier.getQualifyName();
				handles.put(sRet, hier);
			}
			catch (BLDupleNameException e)
			{
				// sRet is still null when a name exception is thrown, so the message shows null in
				// place of a name.
				setError("insertBLHierarchy(" + sRet + "," + info + "\"):invoid Hierarchy info: name has existed.");
				throw new DesignerErrorException(e);
			}
			catch (BLIlegalNameException e)
			{
				setError("insertBLHierarchy(" + sRet + "," + info + "\"):invoid Hierarchy info: illegal Name.");
				throw new DesignerErrorException(e);
			}
		}
		else
		{
			setError("insertBLHierarchy(" + parent + "," + info + "\")Invalid handle.");
		}
		return sRet;
	}
	
	/**
	 * Builds a Hierarchy that is not yet in any container; the caller must add it before reading
	 * its qualify name.
	 */
	private Hierarchy addUFieldByName(BLHierarchyInfo info)
		throws BLDupleNameException, BLIlegalNameException
	{
		Hierarchy ret = new Hierarchy();
		ret.setDescription(info.getDescription());
		ret.setName(info.getName());
		ret.setDimensions(info.getDimensionQualifyNames());
		return ret;
	}
	/**
	 * Recursively registers every child under "base.instName", e.g. base "Cat" and child "Orders"
	 * give "Cat.Orders". Children are visited from last to first.
	 */
	protected void createHandles(JetContainable node, String base)
	{
		Vector vSubNode = node.getChildren();
		int nCount = 0;
		base += '.';
		// The flag is only ever true on entry when the caller has just set it for a JetUQuery
		// child, so the cast holds.
		if( isQueryNode ) {
			Vector vFields = ((JetUQuery)node).getFields();
			nCount = vFields.size();
			while(--nCount>=0) {
				JetObject jo = (JetObject)vFields.elementAt(nCount);
				if( jo instanceof JetUCompColQueryField ) {
					String handle = base + jo.getInstName();
					handles.put(handle, jo);
				}
			}
			// Reset before the children are visited, so nested non-query containers do not
			// register query fields.
			isQueryNode = false;
		}
		nCount = vSubNode.size();
		while (--nCount >= 0)
		{
			JetObject o = (JetObject)vSubNode.elementAt(nCount);
			String handle = base + o.getInstName();
			handles.put(handle, o);
			if (o instanceof JetContainable)
			{
				// This must be set right before the recursive call; the next call consumes it and
				// clears it.
				if( o instanceof JetUQuery )
					isQueryNode = true;
				createHandles((JetContainable)o, handle);
			}
		}
	}

	/**
	 * Call updateUDS("", udsName)
	 */
	public boolean updateUDS(String udsName)
	{
		// "" is not null, so it still goes through addFormula.
		return updateUDS("", udsName);
	}
	
	/**
	 * Update a UserDataSource's table/column info according it's db/class info
	 * @param dataSourceName
	 * @param udsName
	 * @return boolean whether operates success or failure.
	 * If true, the UDS is updated successfully.
	 * If false, the UDS is updated failed. And the error can get by getLastErrorMsg().
	 */
	public boolean updateUDS(String dataSourceName, String udsName)
	{
		// bAdded becomes true only after one matching UDS has been rebuilt without error.
		boolean bAdded = false; 
		String sDsNameFmd = null;
		
		// A null name skips addFormula; "NULL" from addFormula means the data source is reported
		// as missing.
		if (dataSourceName == null)
			sDsNameFmd = "";
		else
			sDsNameFmd = addFormula(dataSourceName);
			
		if (!sDsNameFmd.equals("NULL") && apiUniverse.getDatabase(sDsNameFmd) != null)
		{

			JetUDatabase udDS = apiUniverse.getDatabase(sDsNameFmd);
			Vector vDataSource = udDS.getDataSources();
			DataSourceInfo dsInfo = null;
			Vector vFields = null, vCol = null;
			boolean exist = false, udsExist = false;
			int i, j, k;
			JetUUserDataSource uds;
			ColumnInfo column;
			// The loop does not stop at the first match. Every UDS whose name matches
			// case-insensitively is processed, and bAdded is true if any of them succeeds.
			for (i = 0; i < vDataSource.size(); i++)
			{
				uds = (JetUUserDataSource) (vDataSource.get(i));
				if (uds.getUDSName().equalsIgnoreCase(udsName))
				{
					udsExist = true;
					String sClassName = uds.getUDSClassName();
					String sParam = uds.getParameter();
					if (addCategory(sClassName))
					{
						dsInfo
							=
								new DataSourceInfo(
									udsName,
									sClassName,
									sParam,
									new JRUDSHostVariableContainerAPI(apiUniverse));
						try
						{
							dsInfo.initialize();
							vFields = dsInfo.getColumns();
							vCol = uds.getColumns();
							// Adds the columns the source reports that the UDS lacks. Names are
							// compared case-insensitively in this pass and in the removal pass.
							for (j = 0; j < vFields.size(); j++)
							{
								column = (ColumnInfo) vFields.get(j);
								exist = false;
								for (k = 0; k < vCol.size(); k++)
								{
									JetUUDSField field = (JetUUDSField) vCol.get(k);
									if (field
										.getFldName()
										.equalsIgnoreCase(column.getName()))
										{
										exist = true;
										break;
									}
								}

								if (!exist)
								{
									String name = uds.getMappingName(column.strName);
									uds.addColumn(
										new JetUUDSField(
											name,
											"",
											ColumnInfoTree.strRoot,
											column));
								}
							}

							// Remove columns that not exist now
							vCol = uds.getColumns();
							// Drops UDS columns the source no longer reports. vCol is read again
							// so the columns just added are included.
							for (j = 0; j < vCol.size(); j++)
							{
								JetUUDSField field = (JetUUDSField) vCol.get(j);
								exist = false;
								for (k = 0; k < vFields.size(); k++)
								{
									column = (ColumnInfo) vFields.get(k);
									if (column.getName().equalsIgnoreCase(field.getFldName()))
									{
										exist = true;
										break;
									}
								}
								if (!exist)
								{
									vCol.remove(j);
									// Steps back after a removal so the shifted element is
									// checked. With A,B,C, removing B at j=1 moves C to index 1,
									// and j-- makes the loop test index 1 again.
									j--;
								}
							}
							
							bAdded = true;							
						}
						catch (LoadUserDataSourceException ex)
						{
							setError("updateUDS(\"" + dataSourceName + "\",\"" + udsName + "\"):" + ex.getMessage());
						}
					}
					else
					{
						setError("updateUDS(\"" + dataSourceName + "\",\"" + udsName + "\"):"
								+ "can not load class " + sClassName + ".");
					}
				}
			}
			if (!udsExist)
			{
				setError("updateUDS(\"" + dataSourceName + "\",\"" + udsName + "\"): " + "UserDataSource " + udsName + " is not exist in DataSource " + dataSourceName + ".");
			}
		}
		else
		{
			setError("updateUDS(\"" + dataSourceName + "\",\"" + udsName + "\"): " + "DataSource " + dataSourceName + " is not exist in curent catalog.");
		}
		return bAdded;
	}
	
	/**
	 * Returns false both when permission is denied and when the resource is invalid; an
	 * InvalidResource is swallowed and counted as not permitted.
	 */
	private boolean addWherePortion(String user, String name, String type, Permission permn) {
    	AuthorizeManager am = SecurityService.getInstance().getCubeAuthorizeManager(type);
        boolean flag = false;
        try {
        	flag = am.checkPermission(user, name, permn);
        } catch (InvalidResource e) {
        }
        return flag;
    }
	
	/**
	 * Returns null for a null input or for any queriable type not listed.
	 */
	private static JBusinessLogic append(JetUQueriable res) {
        if (res == null) return null;
        if (res instanceof JetUQuery) {
        	return ((JetUQuery)res).getBL();
        }
        else if (res instanceof JetUProcedure) {
        	return ((JetUProcedure)res).getBL();
        }
        else if (res instanceof JetUFileQuery) {
        	return ((JetUFileQuery)res).getBL();
        }
        else if (res instanceof JetUUserDataSource) {
        	return ((JetUUserDataSource)res).getBL();
        }
        return null;
    }

	public String[] getBLCategoryHandles(String bNode, String userID) {
		clearMsg();
		JetObject bl = (JetObject)handles.get(bNode);
		if (bl != null) {
			if (bl instanceof CategoryInfo) {
				// Hidden children leave the first array partly filled; only the first nCount
				// entries are copied out. For example, with 5 children of type 3 and 2 visible,
				// the result has length 2.
				BLNode[] pNode = ((BLContainer)bl).getBLChildren();
				String[] categorys = new String[pNode.length];
				int nCount = 0;
				for (int i = 0; i < pNode.length; i++) {
					if (pNode[i].getElementType() == 3) {
						if (!addWherePortion(userID, pNode[i].getBLQualifyName(), 
								apiUniverse.getFullFileName(), Permissions.P_VISIBLE))
							continue;
						categorys[nCount] = ((JetObject)pNode[i]).getQualifyName();
						nCount++;
					}
				}
				String[] sRet = new String[nCount];
				System.arraycopy(categorys, 0, sRet, 0, nCount);
				return sRet;
			}
			else {
				setError("getBLCategoryHandles(" + bNode + "," + userID + "): invalid handle " + bNode);
			}
		}
		else {
			setError("getBLCategoryHandles(" + bNode + "," + userID + "): invalid handle " + bNode);
		}
		// An invalid handle gives an empty array, never null; the reason is kept as the error
		// message.
		return new String[0];
	}
	
	public String[] getBLDetailHandles(String bNode, String userID) {
		clearMsg();
		JetObject bl = (JetObject)handles.get(bNode);
		if (bl != null) {
			// Detail lookup also accepts a dimension, unlike the category, measure and dimension
			// lookups, which take only CategoryInfo.
			if (bl instanceof CategoryInfo || bl instanceof DimensionInfo) {
				BLNode[] pNode = ((BLContainer)bl).getBLChildren();
				String[] details = new String[pNode.length];
				int nCount = 0;
				for (int i = 0; i < pNode.length; i++) {
					if (pNode[i].getElementType() == 7) {
						if (!addWherePortion(userID, pNode[i].getBLQualifyName(), 
								apiUniverse.getFullFileName(), Permissions.P_VISIBLE))
							continue;
						details[nCount] = ((JetObject)pNode[i]).getQualifyName();
						nCount++;
					}
				}
				String[] sRet = new String[nCount];
				System.arraycopy(details, 0, sRet, 0, nCount);
				return sRet;
			}
			else {
				setError("getBLDetailHandles(" + bNode + "): invalid handle " + bNode);
			}
		}
		else {
			setError("getBLDetailHandles(" + bNode + "): invalid handle " + bNode);
		}
		return new String[0];
	}
	
	public String[] getBLMeasureHandles(String bNode, String userID) {
		clearMsg();
		JetObject bl = (JetObject)handles.get(bNode);
		if (bl != null) {
			if (bl instanceof CategoryInfo) {
				BLNode[] pNode = ((BLContainer)bl).getBLChildren();
				String[] measures = new String[pNode.length];
				int nCount = 0;
				for (int i = 0; i < pNode.length; i++) {
					if (pNode[i].getElementType() == 5) {
						if (!addWherePortion(userID, pNode[i].getBLQualifyName(), 
								apiUniverse.getFullFileName(), Permissions.P_VISIBLE))
							continue;
						measures[nCount] = ((JetObject)pNode[i]).getQualifyName();
						nCount++;
					}
				}
				String[] sRet = new String[nCount];
				System.arraycopy(measures, 0, sRet, 0, nCount);
				return sRet;
			}
			else {
				setError("getBLMeasureHandles(" + bNode + "): invalid handle " + bNode);
			}
		}
		else {
			setError("getBLMeasureHandles(" + bNode + "): invalid handle " + bNode);
		}
		return new String[0];
	}

	public String[] getBLViewHandles(String dsName, String userID) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = null;
		// A null or empty name falls back to the no-argument getDatabase().
		if (dsName == null || dsName.length() == 0)
			database = apiUniverse.getDatabase();
		else
			database = apiUniverse.getDatabase(dsName);
		if (database == null) {
			setError("getBLViewHandles(\"" + dsName + "\")Invalid data source name.");
			return new String[0];
		}
		Vector businessLogics = addInfo(database, userID, Permissions.P_VISIBLE);
		String[] sRet = new String[businessLogics.size()];
		for (int j=0; j<sRet.length; j++) {
			JetObject jmodel = (JetObject)(businessLogics.get(j));
			sRet[j] = jmodel.getQualifyName();
		}
		return sRet;
	}
	
	// get businesslogic handle include parameter
	public String[] getBLViewHandles(String dsName, int mode, String userID) 
	{
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = null;
		Vector businessLogics = null;
		if( dsName == null || dsName.length() == 0 ) 
			database = apiUniverse.getDatabase();
		else
			database = apiUniverse.getDatabase(dsName);
		if( database == null ) {
			setError("getBLViewHandles(\"" + dsName + "," + mode + "\")Invalid data source name.");
			return new String[0];
		}
		businessLogics = addParameter(database, mode, userID, Permissions.P_VISIBLE);		
		String[] sRet = new String[businessLogics.size()];
		for (int j=0; j<sRet.length; j++) {
			JetObject jmodel = (JetObject)(businessLogics.get(j));
			sRet[j] = jmodel.getQualifyName();
		}
		return sRet;
	}
	
	// get businesslogic name include parameter
	public String[] getBLViewNames(String dsName, int mode, String userID) 
	{
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = null;
		Vector businessLogics = null;
		if( dsName == null || dsName.length() == 0 ) 
			database = apiUniverse.getDatabase();
		else
			database = apiUniverse.getDatabase(dsName);
		if( database == null ) {
			setError("getBLViewNames(\"" + dsName + ", " + mode + "\")Invalid data source name.");
			return new String[0];
		}
		businessLogics = addParameter(database, mode, userID, Permissions.P_VISIBLE);		
		String[] sRet = new String[businessLogics.size()];
		for (int j=0; j<sRet.length; j++) {
			JBusinessLogic jmodel = (JBusinessLogic)(businessLogics.get(j));
			sRet[j] = jmodel.getName();
		}
		return sRet;
	}
	
	public String[] getBLViewNames(String dsName, String userID) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = null;
		if (dsName == null || dsName.length() == 0)
			database = apiUniverse.getDatabase();
		else
			database = apiUniverse.getDatabase(dsName);
		if (database == null) {
			setError("getBLViewNames(\"" + dsName + ", " + userID + "\")Invalid data source name.");
			return new String[0];
		}
		Vector businessLogics = addInfo(database, userID, Permissions.P_VISIBLE);
		String[] sRet = new String[businessLogics.size()];
		for (int j=0; j<sRet.length; j++) {
			JBusinessLogic jmodel = (JBusinessLogic)(businessLogics.get(j));
			sRet[j] = jmodel.getName();
		}
		return sRet;
	}
	
	public String[] getBusinessNodeNames(String dsName, String bLogic, String userID) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase database = null;
		if (dsName == null || dsName.length() == 0)
			database = apiUniverse.getDatabase();
		else
			database = apiUniverse.getDatabase(dsName);
		String[] sRet = new String[0];
		if (database == null) {
			setError("getBusinessNodeNames(\"" + dsName + "," + bLogic + "\")Invalid data source name.");
			return sRet;
		}
		Vector businessLogics = addInfo(database, userID, Permissions.P_VISIBLE);
		JBusinessLogic model = null;
		// No break, so the last case-insensitive match wins. If nothing matches, an empty array is
		// returned and no error is set.
		for (int j=0; j<businessLogics.size(); j++) {
			if (((JBusinessLogic)(businessLogics.get(j))).getName().equalsIgnoreCase(bLogic))
				model = (JBusinessLogic)(businessLogics.get(j));
		}
		if (model != null) {
			BLNode[] pNode = model.getBLChildren();
			String[] children = new String[pNode.length];
			sRet = new String[pNode.length];
			int nCount = 0;
			for (int j=0; j<sRet.length; j++) {
				if (!addWherePortion(userID, pNode[j].getBLQualifyName(), 
						apiUniverse.getFullFileName(), Permissions.P_VISIBLE))
					continue;
				children[nCount] = pNode[j].getName();
				nCount++;
			}
			System.arraycopy(children, 0, sRet, 0, nCount);
		}
		return sRet;
	}
	
	public String[] getBLDimensionHandles(String bNode, String userID) {
		clearMsg();
		JetObject bl = (JetObject)handles.get(bNode);
		if (bl != null) {
			if (bl instanceof CategoryInfo) {
				BLNode[] pNode = ((BLContainer)bl).getBLChildren();
				String[] dimensions = new String[pNode.length];
				int nCount = 0;
				for (int i = 0; i < pNode.length; i++) {
					if (pNode[i].getElementType() == 4) {
						if (!addWherePortion(userID, pNode[i].getBLQualifyName(), 
								apiUniverse.getFullFileName(), Permissions.P_VISIBLE))
							continue;
						dimensions[nCount] = ((JetObject)pNode[i]).getQualifyName();
						nCount++;
					}
				}
				String[] sRet = new String[nCount];
				System.arraycopy(dimensions, 0, sRet, 0, nCount);
				return sRet;
			}
			else {
				setError("getBLDimensionHandles(" + bNode + "): invalid handle " + bNode);
			}
		}
		else {
			setError("getBLDimensionHandles(" + bNode + "): invalid handle " + bNode);
		}
		return new String[0];
	}
	
	/**
	 * Does not clear the message. Returns null when the handle is not a JBusinessLogic or it has
	 * no prefilter info.
	 */
	public BLFilterInformation[] getBLFilterInfos(String handle) {
		JetObject bl = (JetObject)handles.get(handle);
		if (bl != null && bl instanceof JBusinessLogic) {
			jet.universe.businesslogic.FilterInfo[] fis = ((JBusinessLogic)bl).getPrefilterInfo();
			if (fis != null) {
				BLFilterInformation[] ret = new BLFilterInformation[fis.length];
				BLFilterInformation blfi = null;
				jet.universe.businesslogic.FilterInfo fi;
				for (int n = 0; n < fis.length; n++) {
					fi = fis[n];
					blfi = new BLFilterInformation(fi.getBLQualifyName());
					blfi.setDisplayName(fi.getTitle());
					blfi.setDescription(fi.getComment());
					try {
						blfi.setIExpression(fi.getFilter());
					}
					catch (ConditionException ce) {
						// A condition that fails to convert does not stop the list; its exception
						// goes to that entry instead.
						blfi.setException(ce);
					}
					ret[n] = blfi;
				}
				return ret;
			}
		}
		return null;
	}
	
	/**
	 * Precondition: the element must have a JetUDatabase ancestor. If none is found, the walk ends
	 * at null and the lookup below throws.
	 */
	private JetUResourceEntity appendChild(DataElement element) {
		JetContainable a = element.getParent();
		while(a!=null && !(((JetObject)a) instanceof JetUDatabase))
			a = ((JetObject)a).getParent();

		JetUResourceEntity entity = ((JetUDatabase)a).getResourceByName(element.getRefMappingName());
		return entity;
	}
		
	public BLNodeInformation getBLNodeInformation(String handle) {
		JetObject node = (JetObject)handles.get(handle);
		BLNodeInformation ret = null;
		if (node!= null) { 
			ret = arraycopy(node);
		}
		return ret;
	}
	
	/**
	 * Returns null both for an unknown handle and for a handle that is not a BLContainer; children
	 * the user cannot see are left out.
	 */
	public BLNodeInformation[] getBLNodeInformations(String handle, String userID) {
		JetObject node = (JetObject)handles.get(handle);
		if (node instanceof BLContainer) {
			BLNode[] nd = ((BLContainer)node).getBLChildren();
			BLNodeInformation[] bi = new BLNodeInformation[nd.length];
			int j = 0;
			for (int n=0; n<nd.length; n++) {
				if (!addWherePortion(userID, nd[n].getBLQualifyName(), 
						apiUniverse.getFullFileName(), Permissions.P_VISIBLE))
					continue;
				bi[j] = arraycopy((JetObject)nd[n]);
				j++;
			}
			BLNodeInformation[] sRet = new BLNodeInformation[j];
			System.arraycopy(bi, 0, sRet, 0, j);
			return sRet;
		}
		return null;
	}
	
	/**
	 * Node types outside these four still produce an info, with a null name and nodeType and
	 * SQLType left at -1.
	 */
	private BLNodeInformation arraycopy(JetObject node) {
		BLNodeInformation ret = null;
		String name = null;
		String displayFolder = null;
		String description = null;
		int SQLType = -1;
		int nodeType = -1;
		boolean bFormula = false;
		if (node != null) {
			// Each handled branch casts this property to JetString, so those node types must have
			// a JetString "Description".
			JetProperty p = node.nameToProperty("Description");
			
			if (node instanceof CategoryInfo) {
				name = ((CategoryInfo)node).getBLQualifyName();
				displayFolder = ((CategoryInfo)node).getDisplayName();
				description = ((JetString)p).get();
				nodeType = 18;
			}
			else if (node instanceof DimensionInfo) {
				name = ((DimensionInfo)node).getBLQualifyName();
				displayFolder = ((DimensionInfo)node).getDisplayName();
				description = ((JetString)p).get();
				// Categories keep SQLType -1; only data elements look up a column type.
				SQLType = bShowMappingName((DataElement)node);
				JetUResourceEntity entity = appendChild((DataElement)node);
				// Only dimensions and details are checked for a formula; measures always keep
				// bFormula false.
				if (entity!=null && entity instanceof JetUFormula) {
					bFormula = true;
				}
				nodeType = 19;
			}
			else if (node instanceof MeasureInfo) {
				name = ((MeasureInfo)node).getBLQualifyName();
				displayFolder = ((MeasureInfo)node).getDisplayName();
				description = ((JetString)p).get();
				SQLType = bShowMappingName((DataElement)node);
				nodeType = 20;
			}
			else if (node instanceof DetailInformation) {
				name = ((DetailInformation)node).getBLQualifyName();
				displayFolder = ((DetailInformation)node).getDisplayName();
				description = ((JetString)p).get();
				SQLType = bShowMappingName((DataElement)node);
				JetUResourceEntity entity = appendChild((DataElement)node);
				if (entity!=null && entity instanceof JetUFormula) {
					bFormula = true;
				}
				nodeType = 22;
			}
			ret = new BLNodeInformation(name, displayFolder, description, SQLType);
			ret.setFormula(bFormula);
			ret.setElementType(nodeType);
			ret.setHandle(node.getQualifyName());
		}
		return ret;
	}
	
	/**
	 * Same ancestor precondition as appendChild. Returns -1 when the referenced resource is not
	 * found.
	 */
	private int bShowMappingName(DataElement el) {
		JetContainable a = el.getParent();
		int SQLType = -1;
		while(a!=null && !(((JetObject)a) instanceof JetUDatabase)) {
			a = ((JetObject)a).getParent();
		}
		JetUDatabase db = (JetUDatabase)a;
		JetUResourceEntity entity = db.getResourceByName(el.getRefMappingName());
		if (entity!=null) {
			SQLType = entity.getColDesc().getSqlType();
		}
		return SQLType;
	}

}
