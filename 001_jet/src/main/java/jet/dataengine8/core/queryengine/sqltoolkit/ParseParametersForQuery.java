/*
 * Works out which report parameters a query, procedure, file query, hierarchical data source or
 * user data source needs. init or the universe constructor looks the queriable up in the universe
 * and records its kind in flags. For SQL-style queries it also keeps a where clause whose
 * references are already expanded, and callers use the is*Query flags to choose the matching
 * getParameterNames* method. Parameters are gathered by scanning text for @name and :name
 * references and looking each one up in the ResourceContainer. Queries, formulas and where
 * portions are followed recursively, and connection-specific and filter parameters are added on
 * top.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.SFT;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.psql.FileQuery;
import jet.util.URIParameterResolver;

/**
 * 解析Jet报表数据源所需要参数的类。
 * 该类解析一个query需要的所有参数，包括该query需要的Parameter，以及Parameter必须提供的List Parameter等有关信息。
 */
public class ParseParametersForQuery implements IParseParametersForQuery
{

	/**
	 * Debug output from init and the universe constructor goes here, guarded by isDebugEnabled so
	 * the strings are only built when debugging is on.
	 */
	DSLog logger = DSLog.getDSLog(getClass().getName());

	//Contains all resources
	private JetUUniverse universe;               // Universe of Resources
	//Contains all resources in the universe
	private ResourceContainer resourceContainer = null;    // Contain a multitude of resources

	// The query is SlQuery
	private boolean sqlQuery = false;        // If an SQL query is being processed

	/**
	 * Set only by init, never by the universe constructor, and only for a JetUFileQuery. When
	 * true, getAllUsedParameters reads fileQueryParamNames and skips text scanning entirely.
	 */
	private boolean fileQuery = false;
	//The query is procedure.
	private boolean procedureQuery = false;          // If the query is a procedure
	//The query is UDS.
	private boolean udsQuery = false;          // If the query is a UDS

	//The query or procedure.
	private JetUQueriable queriable;

	//Database of the query or procedure.
	private String dataSourceName;

	//Query name which the query result to.
	private String queryName;

	// Query's where clause
	private String whereClause = "";	      // SQL Query where clause
	//The query contain subquery.
	private boolean containsSubQuery;
	//The query is HDS.
	private boolean hdsQuery;

	/**
	 * Filled only by init, from the parameter keys that FileQuery.parseStatement leaves in its
	 * table map. It is read only while fileQuery is true, and init sets both together.
	 */
	private String[] fileQueryParamNames;

	/**
	 * Initialize the parse parameter for query Object
	 * @param universe current universe
	 * @param dataSourceName  dataSourceName
	 * @param queryName  queryName
	 * @throws DSException if error occur.
	 */
	@Override
	public void init(JetUUniverse universe,
			String dataSourceName, String queryName)
			throws DSException {
		// Logging comes before any field is assigned, so a null universe fails here on hashCode
		// before any state changes.
		if (logger.isDebugEnabled()) {
			logger.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
			logger.debug("Data Source Name :" + dataSourceName);
			logger.debug("QueryName :" + queryName);
		}

		// These fields must be set before getFullString runs below, because the expansion helpers
		// read universe, dataSourceName and resourceContainer.
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;

		// The container holds the resources of this data source and is what resolveMapping,
		// expandMapping and collectMappingParameters query with containsIgnoreCase.
		resourceContainer = new ResourceContainer(universe, dataSourceName, null);

		//get the queriable in the universe such as query,procedure and jetdata file query and so on.
		queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		// An unknown name fails with error 2138 here, while the constructor uses 2051 for the same
		// case.
		if (queriable == null) {
			throw new DSException(2138, new Object[]{queryName});
		}

		//if the queriable is a query.
		if (queriable instanceof JetUQuery) {

			// The where clause is expanded once at setup, so later combinations in
			// getParameterNamesInSqlQueryByWherePortionString work on text with formulas,
			// sub-queries and where portions already inlined. Expanding a sub-query also sets
			// containsSubQuery.
			whereClause = ((JetUQuery)queriable).getSQLString();   // Get its where clause
			whereClause = getFullString(whereClause);

			//Set this query is sql query.
			sqlQuery = true;
		} else if (queriable instanceof JetUHDSTable) {
			// Only the JetUHierDataSource subtype raises hdsQuery; any other JetUHDSTable leaves
			// every kind flag false.
			if (queriable instanceof JetUHierDataSource) {
				hdsQuery = true;
			}
		} else if (queriable instanceof JetUProcedure) {
			procedureQuery = true;

		} else if (queriable instanceof JetUFileQuery) {

			//Get where clause
			whereClause = ((JetUFileQuery)queriable).getSQLString();   // Get its where clause
            //set the query is sql query now.
			sqlQuery = true;
			//this query is file query.
			fileQuery = true;

			// parseStatement fills these collections as outputs. Only the keys of findTables are
			// read afterwards, and each key is cast to JetUParameter.
			Hashtable findTables = new Hashtable();
			Hashtable addedConditions = new Hashtable();
			Hashtable allFields = new Hashtable();
			Hashtable usedTblJoins = new Hashtable();
			Vector fldList = new Vector();
			//build file query type statement.
			FileQuery.parseStatement(whereClause, findTables, addedConditions,
					allFields, usedTblJoins, fldList,
					this.universe, this.dataSourceName,
					queriable.getDatabase().getConnection(),
					(queriable.getDatabase()).getConnection().getSupportInfo(),
					null, "");

			//if the file query type statement is parsed , get all param
			Enumeration tblEnum = findTables.keys();
			// The names are gathered into a list first so they can become a String array; the
			// resulting order follows Hashtable key enumeration.
			List parNameLst = new ArrayList();
			while (tblEnum.hasMoreElements())
			{
				parNameLst.add(((JetUParameter)tblEnum.nextElement()).getResourceName());
			}
			// The empty typed array only gives toArray its element type; the list's own size
			// decides the length.
			this.fileQueryParamNames = (String[])parNameLst.toArray(SFT.ZERO_STRING_ARRAY);
		} else if (queriable instanceof JetUUserDataSource) {
			//this query of the queriable is UDS.
			udsQuery = true;
		} else {
			// This branch is reached only for a non-null queriable of a kind not handled above,
			// because a null queriable was already rejected.
			throw new RuntimeException("Unknow the query type or the query is null :" + queriable == null ? queryName : queriable.getClass().getName());
		}
	}

	/**
	 * An instance built this way has no state until init is called. Every other method depends on
	 * the fields init assigns.
	 */
	public ParseParametersForQuery()
	{
    }
	/**
	 *  Create a QueriesParameterParser.  The <code>universe</code>
	 * is the universe with all the resources of the universe to be imported
	 * to DataEngine.  The <code>dataSourceName</code> is is the resource name of
	 * database of the query or procedure to be processed.  The <code>queryName</code>
	 * is the resource name of the query or procedure to be processed.
	 * @param universe Current universe we get the parameters from
	 * @param dataSourceName The database of the query or procedure which we want to get the parameters
	 * @param queryName The query or procedure which we want to get the parameters
	 */
	public ParseParametersForQuery(JetUUniverse universe, String dataSourceName, String queryName) throws DSException
	{
		// Same setup as init, except that a file query only keeps its SQL text. fileQuery and
		// fileQueryParamNames stay unset, so getAllUsedParameters scans that text like any other
		// query.
		if (logger.isDebugEnabled()) {
			logger.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
			logger.debug("Data Source Name :" + dataSourceName);
			logger.debug("QueryName :" + queryName);
		}

		this.universe = universe;		// Save universe
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;

		// Resources of the query's database
		resourceContainer = new ResourceContainer(universe, dataSourceName, null);

		// Find query
		queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		if (queriable == null) {
			// A missing queriable is reported as error 2051 with the query name as its argument.
			throw new DSException(2051, new String[]{queryName});
		}

		// Is the object a JetUQuery?
		if (queriable instanceof JetUQuery) {

			// As in init, the SQL text is expanded immediately. This needs universe and
			// resourceContainer, which are assigned just above.
			whereClause = ((JetUQuery)queriable).getSQLString();   // Get its where clause
			whereClause = getFullString(whereClause);

			sqlQuery = true;
		} else if (queriable instanceof JetUHDSTable) {
			if (queriable instanceof JetUHierDataSource) {
				hdsQuery = true;
			}
		} else if (queriable instanceof JetUProcedure) {
			procedureQuery = true;

			// Is the object a JetUFileQuery?
		} else if (queriable instanceof JetUFileQuery) {

			// The file query's text is stored without expansion, unlike the JetUQuery branch.
			whereClause = ((JetUFileQuery)queriable).getSQLString();   // Get its where clause

			sqlQuery = true;    // It is an SQL query
			// Is the object a JetUUserDataSource?
		} else if (queriable instanceof JetUUserDataSource) {
			udsQuery = true;
		} else {
			throw new RuntimeException("Unknow the query type or the query is null :" + queriable == null ? queryName : queriable.getClass().getName());
		}
	}

/** Create a QueriesParameterParser. The <code>rc</code>
  * is instantiated with all the resources of the universe to be imported
  * to DataEngine.
  * @param rc  Represents the Resource Container that holds all the resources of
  *            the universe to be imported to DataEngine.
  *
  */
 public ParseParametersForQuery(ResourceContainer rc)
 {
   // No queriable is looked up here, so all kind flags stay false and whereClause stays empty.
   // universe is explicitly null.
   resourceContainer = rc;         // Save resource container
   universe = null;                // Nullify JetUniverse
 }

 /** Returns the parameter names used by the query combined with the named where portion.
  * @param wherePortionName The resource name of the where portion.
  * @param extraWhere The where string used when no where portion name is given.
  * @return  An array of parameter names.
  */
 @Override
 public String[] getParameterNamesInSqlQueryByWherePortionName(String wherePortionName, String extraWhere) throws DSException
 {
	 // A null value here means no named where portion was found. The string overload then falls
	 // back to extraWhere.
	 String wherePortions = null;

	 if (!StringTools.isEmptyString(wherePortionName))
	 {
		 // Looks up the where portion's text in the universe by its resource name.
		 wherePortions = universe.getWherePortion(wherePortionName);
	 }

	 return getParameterNamesInSqlQueryByWherePortionString(wherePortions, extraWhere);
 }

	@Override
	public String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortion, String extraWhere) throws DSException
	{
		// Starts empty so that, with no inputs at all, getAllUsedParameters scans an empty string
		// and only adds the queriable's own extra parameters.
		String newStr = "";

		// A non-empty wherePortion takes precedence, and extraWhere is then ignored. For example,
		// wherePortion "a=@P1" with whereClause "b=:P2" gives "a=@P1 and b=:P2". The stored clause
		// is appended only when it has non-blank text.
		if (!StringTools.isEmptyString(wherePortion))
		{
			newStr = wherePortion;
			if (!StringTools.isEmptyStringWithTrim(whereClause)) {
				newStr += " and "+whereClause;
			}
		} else if (!StringTools.isEmptyString(extraWhere)) {
			newStr = extraWhere;
			if (!StringTools.isEmptyStringWithTrim(whereClause)) {
				newStr += " and "+whereClause;
			}
		} else if (!StringTools.isEmptyStringWithTrim(whereClause)) {
			newStr += whereClause;
		}

		//getAllUsedParameters will fully parse the where clause string that we
		//want to process.  This one function is all we need.
		return getAllUsedParameters(newStr);
	}

	public static String getReferenceName(String name, int start)
	{
		int len = name.length();
		if(len < start) return "";

		boolean bStringLiteral = false;
		StringBuffer paramNameSB = new StringBuffer();
		for(int i = start; i < len; i++)
		{
			char ch = name.charAt(i);
			switch (ch)
			{
				case '"':
					// A bare double quote toggles literal mode. A quote that directly follows '@'
					// or ':' is consumed by the quoted-name loop and does not toggle it.
					bStringLiteral = !bStringLiteral;
					break;
				case ':':
				case '@':
					if(bStringLiteral) continue;
					// A trailing '@' or ':' with nothing after it yields no name, and the outer
					// loop then ends.
					if (++i >= len)
						break;
					char jetRefer = name.charAt(i);
					// The buffer is cleared for each marker, so a failed candidate such as ":1"
					// leaves nothing behind for the next one.
					paramNameSB.setLength(0);
					if (jetRefer == '"')
					{
						++i;
						// If no closing quote follows, the loop runs to the end of the text and
						// the method returns null.
						for (; i<len; ++i)
						{
							char inside = name.charAt(i);
							if (inside == '"')
								return paramNameSB.toString();
							paramNameSB.append(inside);
						}
					} else
					{
						//for example
						//@MONTH_NAME_CALUCLATION+20
						//@AVERAGE_PRODUCT_LINE_SALES*COUNT_PRODUCT_LINE
						//@select_product_line_name='ck'
						for (int start_i = i; i< len; ++i)
						{
							char inside = name.charAt(i);
							// A name may contain digits but must not start with one, so positional
							// markers like ":1" are not taken as references.
							if(i == start_i && inside >= '0' && inside <= '9')
							{
								break;
							} else if ( !( (inside >= 'a' && inside <= 'z')
									|| (inside >= 'A' && inside <= 'Z')
									|| (inside == '_'))
									&&
									!(inside >= '0' && inside <= '9')
									)
							{
								break;
							}
							paramNameSB.append(inside);
						}
						if(paramNameSB.length()>0)
							return paramNameSB.toString();
					}
					break;
				default:
					break;
			}
		}
		return null;
	}

	/**
	 * Maps each queriable kind that carries business logic to its JBusinessLogic. HDS tables and
	 * unknown kinds return null, which makes addDemandQueryParameters add nothing.
	 */
	private JBusinessLogic getBusinessLogic(JetUQueriable queriable)
	{
		if (queriable == null)
			return null;
		else if (queriable instanceof JetUQuery)
			return ((JetUQuery)queriable).getBL();
		else if (queriable instanceof JetUProcedure)
			return ((JetUProcedure)queriable).getBL();
		else if (queriable instanceof JetUFileQuery)
			return ((JetUFileQuery)queriable).getBL();
		else if (queriable instanceof JetUUserDataSource)
			return ((JetUUserDataSource)queriable).getBL();
		else
			return null;
	}

	/**
	 * Adds the parameters that a demand query's filter depends on. These are parameters named
	 * directly in the filter expression, plus the parameter fields referenced by any formula the
	 * filter uses.
	 */
	private void addDemandQueryParameters(JetUDemandQuery query, Set set) throws DSException
	{
		JBusinessLogic bl = getBusinessLogic(query);
		if (bl == null)
			return;
		FilterInfo filterInfo = bl.getBCFilterInfo();
		if (filterInfo == null)
			return;
		try
		{
			IExpression expr = filterInfo.getFilter();
			// A null array from the toolkit is treated as no dependencies.
			String names[] = ExpressionToolKit.getDependentParNames(expr);
			if (names != null)
			{
				for (int i = 0; i < names.length; i++)
				{
					set.add(names[i]);
				}
			}

			names = ExpressionToolKit.getDependentForNames(expr);
			if (names != null)
			{
				for (int i = 0; i < names.length; i++)
				{
					// Formula names are looked up universe-wide, not per data source. Non-formula
					// resources are ignored.
					JetUResourceEntity res = universe.getResourceByName(names[i]);
					if (res instanceof JetUFormula)
					{
						Vector dependentParamNames = ((JetUFormula)res).getRefParamFld();
						if (dependentParamNames != null && dependentParamNames.size() > 0)
							set.addAll(dependentParamNames);
					}
				}
			}

		}catch(ConditionException ce)
		{
			// Only the condition's message is carried over into the DSException.
			throw new DSException(ce.getMessage());
		}
	}
/** Return a list of all parameter names for a given query with or without a Where portion string.
  * @param wherePortion The where clause portion.
  * @return  All parameter name for a given query.
  */
 public String[] getAllUsedParameters(String wherePortion) throws DSException
 {
	 // A HashSet removes duplicate names gathered from the different sources. The returned array
	 // therefore has no defined order.
	 Set set = new HashSet();

	 if (fileQuery){
		 int len = fileQueryParamNames.length;
		 for (int i=0;i<len;i++){
			 set.add(fileQueryParamNames[i]);
		 }
	 } else {
		 // Text references are always scanned for non-file queries, including HDS and procedure
		 // queriables. Connection-specific parameters are then added on top.
		 collectParameters(wherePortion, set);

		 if(queriable instanceof JetUQuery){

			 // When the query's SQL statement creator is enabled, every statement-creator
			 // parameter of the data source is added, upper-cased.
			 if (((JetUQuery) this.queriable).enableSQLStmtCreator.get()) {
				 assert universe != null : "JetUUniverse is null";
				 JetUParameter[] sqlStmtCreatorParams = universe.getSQLStmtCreatorParams(dataSourceName);
				 if(sqlStmtCreatorParams != null) {
					 for (JetUParameter p : sqlStmtCreatorParams) {
						 set.add(p.name.get().toUpperCase());
					 }
				 }
			 }

			 if (queriable instanceof JetUQuery){
				 JetUQuery query = (JetUQuery)queriable;
				 // XML queries add the parameter names declared by their XML instance source,
				 // upper-cased to match the other names.
				 if (query.getDatabase().getConnection() instanceof JetUXMLConnection){
					 //The query is XML Query.
					 String[] parNames = ((JetUXMLConnection)((JetUQuery)queriable).getDatabase().getConnection()).getXMLMetadata().getInstSource().getParamNames();
					 //The parameters to add to the set
					 for (String parName : parNames){
						 set.add(parName.toUpperCase());
					 }
				 }
				 if (query.getDatabase().getConnection() instanceof JetUJDBCConnection){
					 JetUJDBCConnection jetUJDBCConnection = (JetUJDBCConnection)((JetUQuery)queriable).getDatabase().getConnection();
					 //The query is UDB Query.
					 if (jetUJDBCConnection.getConnectionInfo().getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver")){
						 try {
							 // The object connection is opened only if it is not already
							 // connecting. Any failure is swallowed, so parameter collection
							 // carries on either way.
							 if (!jetUJDBCConnection.isConnecting()) {
								 jetUJDBCConnection.connect();
							 }
						 } catch (Exception e) {
							 // continue even if the connection could not be opened
						 }

						 // Builds the distinct list of table resource names that the query's
						 // database fields come from, keeping first-seen order.
						 List dbfld = query.getDBFields();
						 //The database field.
						 List tableNames = new ArrayList();
						 for (int i = 0; i < dbfld.size(); i++) {
							 JetUFldQueryField qf = (JetUFldQueryField) dbfld.get(i);
							 if (!tableNames.contains(qf.getTable().getResourceName())) {
								 tableNames.add(qf.getTable().getResourceName());
							 }
						 }

						 // Indexes the database's universe parameters by "objectName.paramName".
						 // For example, a parameter bound to table ORDERS with object parameter
						 // YEAR is stored as "ORDERS.YEAR". Entries with an empty table or
						 // parameter name are skipped.
						 Vector parameters = this.universe.getDatabase(this.dataSourceName).getParameters();
						 Vector param = null;
						 Hashtable parametersCache = new Hashtable();
						 int parameterCount = parameters.size();
						 for (int i = 0; i < parameterCount; i++) {
							 JetUParameter parameter = (JetUParameter) parameters.elementAt(i);
							 String tableNameForParam = parameter.objName.get();
							 String paramName = parameter.objParamName.get();
							 if ((tableNameForParam != null) && (tableNameForParam.length() > 0) && (paramName != null) && (paramName.length() > 0)) {
								 parametersCache.put(tableNameForParam + "." + paramName, parameter);
							 }
						 }

						 for (int i = 0, k = tableNames.size(); i < k; i++) {
							 String resName = (String) tableNames.get(i);
							 JetUTableView tbl = jetUJDBCConnection.GetTableByResourceName(resName);
							 // Asks the object connection which parameters each used table
							 // declares. A null result counts as none.
							 param = ((ObjectConnection) jetUJDBCConnection.getConnection()).getTableParameters(resName);
							 JetUParameter model = null;
							 parameterCount = (param == null) ? 0 : param.size();
							 for (int i2 = 0; i2 < parameterCount; i2++) {
								 ParameterDesc parameter = (ParameterDesc) param.elementAt(i2);
								 // Tables without links resolve a declared parameter through the
								 // cache built above. Linked tables use their own binding, and
								 // unmatched parameters add nothing.
								 if (tbl.isEmptyLinks()) {
									 model = (JetUParameter) parametersCache.get(resName + "." + parameter.name);
								 } else {
									 model = tbl.getBindParameter(parameter.name);
								 }
								 if (model != null) {
									 set.add(model.getResourceName());
								 }
							 }
						 }
					 }
				 }
			 }
		 } else if (queriable instanceof JetUHierDataSource) {
			 // For a hierarchical data source, the parameter names embedded in its URI are added.
			 // A null list adds nothing.
			 JetUHierDataSource uds = (JetUHierDataSource)queriable;
			 URIParameterResolver resolver = new URIParameterResolver(uds.getURI());
			 Vector pnames = resolver.getParameterNames();
			 if(pnames != null)
				 set.addAll(pnames);
		 }
	 }

	 // Demand-query filter parameters are added for every kind, including file queries.
	 if(queriable instanceof JetUDemandQuery){
	  addDemandQueryParameters((JetUDemandQuery)queriable,set);
	 }

	 return (String[]) set.toArray(SFT.ZERO_STRING_ARRAY);
}

/** Given a where clause string, it will substitute any mapping names with the
  * respective mapping for any sub query, field, formula included in the where clause and return
  * an absolute string.
  * @param whereClause  The where clause string.
  * @return The modified Where portion.
  */
 public String getFullString(String whereClause) throws DSException
 {
	 // Expands every reference in the clause, including formulas, sub-queries and where portions,
	 // and leaves parameters in place.
	 return expandReferences(whereClause);
 }

 private String expandReferences(String wherePortion) throws DSException
 {
   // A null set makes expandMappings start a fresh set of formulas being expanded.
   return expandMappings(wherePortion, null);
 }

 /** Return a String that corresponds to a portion of a where clause without formulae.
   * @param wherePortion The String of the where portion
   * @return The where portion string without formulas
   */
  public String getFullStringExceptFormula(String wherePortion) throws DSException
  {
    // Inlines queries, where portions and parameters that point to other resources, without
    // inlining formulas at the top level.
    return expandExceptFormulas(wherePortion);
  }

  private int mappingTypeOf(String wherePortionString, String mappingName) {
    if (wherePortionString.indexOf("@"+mappingName)!=-1) {
      return 0; // @mappingName
    } else if (wherePortionString.indexOf("@\""+mappingName+"\"")!=-1) {
      return 1; // @"mapping Name"
    } else if (wherePortionString.indexOf(":"+mappingName)!=-1) {
      return 2; // :mappingName
    } else if (wherePortionString.indexOf(":\""+mappingName+"\"")!=-1) {
      return 3; // :"mapping Name"
    }
    return -1;
  }

  /**
   * Walks the references in wherePortion left to right and adds the parameters each one needs. s
   * stays the full text and pos marks where the next search starts, while s2 is cut down past each
   * reference found.
   */
  private void collectParameters(String wherePortion, Set set) {
    String s = wherePortion;
    String s2 = wherePortion;
    int pos = 0;
    String mappingName = getReferenceName(s,pos);
    while (!StringTools.isEmptyString(mappingName)) {
      if (s2.length() < s2.indexOf(mappingName)+mappingName.length()) {
        break; // the reference no longer fits in the remaining text
      }
      // Only names that exist as resources of this data source are followed. Other names are
      // stepped over without adding anything.
      JetUResourceEntity ure = universe.getResourceByName(dataSourceName, null, mappingName);
      if(ure != null) {
        collectMappingParameters(mappingName, set);
      }

      switch (mappingTypeOf(s2, mappingName)) {
        case 0  :
          s2 = s2.substring(s2.indexOf("@"+mappingName)+mappingName.length()+1);
          // Moving pos to the last character of the bare name is enough, because getReferenceName
          // starts scanning there and finds no marker until the next reference.
          pos = StringTools.indexOf4IngnoreCase(s, "@"+mappingName, pos)+mappingName.length();
          break;
        case 1:
          s2 = s2.substring(s2.indexOf("@\""+mappingName+"\"")+mappingName.length()+3);
          // For the quoted form, +3 covers the marker and both quotes. For example, @"Sales
          // Region" at index 10 moves pos to 10+12+3=25, just past the closing quote.
          pos = StringTools.indexOf4IngnoreCase(s, "@\""+mappingName+"\"", pos)+mappingName.length()+3;
          break;
        case 2:
          s2 = s2.substring(s2.indexOf(":"+mappingName)+mappingName.length()+1);
          pos = StringTools.indexOf4IngnoreCase(s, ":"+mappingName, pos)+mappingName.length();
          break;
        case 3:
          s2 = s2.substring(s2.indexOf(":\""+mappingName+"\"")+mappingName.length()+3);
          pos = StringTools.indexOf4IngnoreCase(s, ":\""+mappingName+"\"", pos)+mappingName.length()+3;
          break;
        default:
          break;
      }
      mappingName = getReferenceName(s,pos);
    }
  }

  /**
   * Expands each reference found in the original text in turn. The name list comes from tmpWhereD,
   * a copy that is cut down past each name, so text inserted by expansion is not rescanned in this
   * loop. set carries the formulas currently being expanded, for cycle detection.
   */
  private String expandMappings(String wherePortion, HashSet set) throws DSException
 {
   String whereD = wherePortion;
   String tmpWhereD = whereD;

	 String mappingName = getReferenceName(wherePortion, 0);

	 if(set == null) set = new HashSet();

	 while(mappingName != null)
	 {
		 // Determine if this is a mapping to a special resource
		JetUResourceEntity ure = universe.getResourceByName(dataSourceName, null, mappingName);
		if(ure != null)
		{
			// A name that is both a resource and a queriable is passed to resolveMapping twice.
			// The second pass works on the already rewritten text.
			wherePortion = resolveMapping(wherePortion, mappingName, set);
		}
		 // Determine if this is a mapping to a query
		if(universe.getQueriableByResourceName(dataSourceName, mappingName) != null)
		{
			wherePortion = resolveMapping(wherePortion, mappingName, set);
		}
		// Cutting tmpWhereD just past the name makes the next getReferenceName call find the
		// following reference.
		tmpWhereD = tmpWhereD.substring(tmpWhereD.indexOf(mappingName)+mappingName.length());
		mappingName = getReferenceName(tmpWhereD, 0);
	 }
	 return wherePortion;
 }

 /**
  * Same walk as expandMappings, but it delegates to expandMapping, which leaves formulas
  * unexpanded. It also does not check for queriables by name.
  */
 private String expandExceptFormulas(String wherePortion) throws DSException
 {
   //The where portion is a list of the resource mappings.
   String whereD = wherePortion;
   String tmpWhereD = whereD;

   String mappingName = getReferenceName(wherePortion, 0);

   while(mappingName != null)
   {
	 // Determine if this is a mapping to a special resource
	JetUResourceEntity ure = universe.getResourceByName(dataSourceName, null, mappingName);
	if(ure != null)
	{
	  wherePortion = expandMapping(wherePortion, mappingName);
	}
	tmpWhereD = tmpWhereD.substring(tmpWhereD.indexOf(mappingName)+mappingName.length());
	mappingName = getReferenceName(tmpWhereD, 0);
   }
   return wherePortion;
 }

 /**
  * Replaces, case-insensitively, both jetChar followed by the name (quoted if it contains an inner
  * space) and jetChar followed by the double-quoted name. With bExtraParentheses, @"Top Orders"
  * and replacement "select x" become " ( select x ) ".
  */
 private String replaceMapping(String wherePortion, char jetChar, String mappingName1, String replacement, boolean bExtraParentheses) {
   String mappingName = mappingName1;
   String str = null;
   if (bExtraParentheses) {
     str = StringTools.replaceAllIngnoreCase(wherePortion, jetChar+quoteIfSpaced(mappingName), " ( "+replacement+" ) ");
     str = StringTools.replaceAllIngnoreCase(str, jetChar+"\""+mappingName+"\"", " ( "+replacement+" ) ");
   } else {
     str = StringTools.replaceAllIngnoreCase(wherePortion, jetChar+quoteIfSpaced(mappingName), replacement);
     str = StringTools.replaceAllIngnoreCase(str, jetChar+"\""+mappingName+"\"", replacement);
   }
   return str;
 }

 /**
  * Resolve the mapping, expanding it to its definition unless it maps to a parameter,
  * which is left unexpanded.
  * @param wherePortion  The existing string, possibly with parameter names
  * @param fullMappingName  The mapping name to be replaced by full text.
  * @param set  The set of formula mappings that have already been expanded.
  * @return The <code>String</code> containing the full meaning of this mapping.
  */
 private String resolveMapping(String wherePortion, String fullMappingName, HashSet set) throws DSException
 {
   // If the name is not in the container, or it is a parameter, the text is returned unchanged.
   String x = wherePortion;
   // Quotes and a leading marker are stripped, so @"Net Sales" and Net Sales look up the same
   // resource.
   String mappingName = StringTools.removeChar4BeginAndEnd(fullMappingName, '"');
   if(mappingName.startsWith(String.valueOf(':')) || mappingName.startsWith(String.valueOf('@')))
	   mappingName = mappingName.substring(1);

   String mapping = null;
   if (resourceContainer.containsIgnoreCase(mappingName.trim()))
   {
	   //Current object's absolute value.
	   mapping = resourceContainer.getStringValue();

	   //Parameters are not expanded here.
	   if (!resourceContainer.wasParameter()) {
		 if (resourceContainer.wasFormula()) {
			 // A formula that is already in the set is part of a cycle, and its references are
			 // dropped. For example, with F1 = "@F2 + 1" and F2 = "@F1 * 2", expanding @F1 turns
			 // F2 into " * 2" and F1 into " * 2 + 1".
			 if (set.contains(fullMappingName)) {
				 // Circular mapping
				 x = replaceMapping(wherePortion, '@', fullMappingName, "", false);
				 x = replaceMapping(x, ':', fullMappingName, "", false);
			 }
			 else {
				 // The formula's own text is expanded first, so the set holds only the formulas
				 // being expanded and a formula used by two others is not taken for a cycle.
				 set.add(fullMappingName);
				 // The formula's own text is expanded recursively before being substituted. An
				 // all-blank definition is inserted as it is.
				 if (!StringTools.isEmptyStringWithTrim(mapping))
					 mapping = expandMappings(mapping, set);
				 // Removing the name after expansion keeps the set to the current chain only, so
				 // sibling references to the same formula expand normally.
				 set.remove(fullMappingName);
				 x = replaceMapping(wherePortion, '@', fullMappingName, mapping, false);
				 x = replaceMapping(x, ':', fullMappingName, mapping, false);
			 }
		 } else if (resourceContainer.wasQuery()) {
			 // A sub-query is wrapped in parentheses, and then the whole text is expanded again so
			 // references inside the sub-query's text are resolved too.
			 containsSubQuery = true;
			 x = replaceMapping(wherePortion, '@', fullMappingName, mapping, true);
			 x = expandMappings(x, set);
		 } else if (resourceContainer.wasWherePortion()) {
			 // A where portion's text is inserted as it is, then references it brings in are
			 // expanded against the same set.
			 x = replaceMapping(wherePortion, '@', fullMappingName, mapping, false);
			 x = expandMappings(x, set);
		 }
		 else if (resourceContainer.wasField()) {
			 // replace all the fields by themselves, just adding prefix
			 x = replaceMapping(wherePortion, '@', fullMappingName, mapping, false);
			 // Fields are substituted only in the '@' form, and a ':' reference to a field stays
			 // as it is.
			 x = replaceMapping(x, '@', fullMappingName, mapping, false);
		 }
		 else
			 throw new RuntimeException("Unknow the mapping name type, mapping name is :"+mapping.trim());
	   }
   }
   return x;
 }

	/**
	 * Get the reference object mapping string.
	 * @param wherePortion Current query's where portion
	 * @param fullMappingName The were portion's object type 
	 * @return Mapping string
	 * @throws DSException
	 */
private String expandMapping(String wherePortion, String fullMappingName) throws DSException
 {
	//"mappingName" is object's reference name(do not have '@' or ':')
   String mappingName = StringTools.removeChar4BeginAndEnd(fullMappingName, '"');
	// A single leading ':' or '@' is removed after unquoting, so the container is searched by the
	// bare name.
	if(mappingName.startsWith(String.valueOf(':')) || mappingName.startsWith(String.valueOf('@')))
   	mappingName = mappingName.substring(1);

   String mapping = null;

   if (resourceContainer.containsIgnoreCase(mappingName.trim()))
   {
	   //Current object's absolute value.
	   mapping = resourceContainer.getStringValue();
	   // A parameter's value is itself looked up in the container. If it names nothing there, the
	   // parameter reference is kept.
	   if (resourceContainer.wasParameter()) {
		   //Look up the resource that the parameter's value refers to.
		   if (resourceContainer.containsIgnoreCase(mapping.trim()))
		   {
			   // The referenced resource's value becomes the name for the recursive call below.
			   // The container's "was" flags now describe that resource, not the parameter.
			   String dispMapping = resourceContainer.getStringValue();
			   if (resourceContainer.wasQuery())
			   {
				   containsSubQuery = true;
				   // A parameter that points to a query has its '@' reference replaced by the
				   // parameter's value, without parentheses, and containsSubQuery is set.
				   wherePortion = replaceMapping(wherePortion, '@', fullMappingName, mapping, false);
				   wherePortion = expandMapping(wherePortion, dispMapping);
			   }
			   else if (resourceContainer.wasFormula())
			   {
				   // Shouldn't be here because of the first expandreferences
			   }
			   else if (resourceContainer.wasParameter())  // Value has been found previously to be parameter
			   {
				   // A parameter that points to another parameter has both its ':' and '@'
				   // references replaced by the value in parentheses, then the chain continues
				   // with the next resolved value.
				   wherePortion = replaceMapping(wherePortion, ':', fullMappingName, mapping, true);
				   wherePortion = replaceMapping(wherePortion, '@', fullMappingName, mapping, true);
				   wherePortion = expandMapping(wherePortion,dispMapping);
			   } else if (resourceContainer.wasWherePortion())
			   {
				   wherePortion = replaceMapping(wherePortion, '@', fullMappingName, mapping, false);
				   wherePortion = expandMapping(wherePortion,dispMapping);
			   }
			   else if (resourceContainer.wasField())
			   {
				   // In this method a field reference is replaced by an empty string, not by the
				   // field's text.
				   wherePortion = replaceMapping(wherePortion, '@', fullMappingName, "", false);
				   wherePortion = expandMapping(wherePortion,dispMapping);
			   }
			   else
				   throw new RuntimeException("Unknow the mapping name type, mapping name is :"+mapping.trim());
		   }
	   }
	   else
	   {
		   if (resourceContainer.wasQuery())
		   {
				containsSubQuery = true;
				wherePortion = replaceMapping(wherePortion, '@', fullMappingName, mapping, false);
				// Outside the parameter path, the rewritten text is passed through
				// expandReferences. That is the full expansion, so any formula the inserted text
				// references is expanded there.
				wherePortion = expandReferences(wherePortion);
		   }
		   else if (resourceContainer.wasFormula())
		   {
			   // Shouldn't be here because of the first expandreferences
		   }
		   else if (resourceContainer.wasWherePortion())
		   {
			   wherePortion = replaceMapping(wherePortion, '@', fullMappingName, mapping, false);
			   wherePortion = expandReferences(wherePortion);
		   }
		   else if (resourceContainer.wasField()) {
			   // replace all the fields by themselves, just adding prefix
			   wherePortion = replaceMapping(wherePortion, '@', fullMappingName, "", false);
			   wherePortion = expandReferences(wherePortion);
		   }
		   else
			   throw new RuntimeException("Unknow the mapping name type, mapping name is :"+mapping.trim());
	   }
   }
   return wherePortion;
 }

	/**
	 * Collect the parameter's reference by mapping.
	 * @param fullMappingName The object's mapping name.
	 * @param set The collection that we collect parameter into.
	 */
	private void collectMappingParameters(String fullMappingName, Set set)
 {
   // Only quotes are stripped here, because names from getReferenceName never carry a marker.
   String mappingName = StringTools.removeChar4BeginAndEnd(fullMappingName, '"');

   if (resourceContainer.containsIgnoreCase(mappingName.trim()))
   {
	 // Field references never need a report parameter, so they add nothing.
	 if (resourceContainer.wasField()) return;

	 if (resourceContainer.wasParameter())
	 {
		 //The object mapping is parameter's display value,not value.
		 set.add(mappingName.trim());
	 }
	 else if (resourceContainer.wasQuery())
		collectParameters(resourceContainer.getStringValue(), set);

	 else if (resourceContainer.wasFormula())
		collectParameters(resourceContainer.getStringValue(), set);
	 else if (resourceContainer.wasWherePortion())
		collectParameters(resourceContainer.getStringValue(), set);
	 else
	   throw new RuntimeException("Unknow the mapping name type, mapping name is :"+mappingName.trim());
	}
 }

 /**
  * Quotes a name only when it has a space after the first character. For example, "Net Sales"
  * becomes "\"Net Sales\"", while " Sales" and "Sales" are returned as they are.
  */
 private String quoteIfSpaced(String s)
 {
   if (s.indexOf(" ")>0)
   {
	 return '"'+s+'"';
   }
   else
	 return s;
 }

 /**
  * Returns true if the query being parsed is an SQL query.
  */
 @Override
 public boolean isSQLQuery()
 {
     return sqlQuery;
 }

 /**
  * Returns true if the query being parsed is a procedure query
  */
 @Override
 public boolean isProcedureQuery()
 {
     return procedureQuery;
 }

 /**
  * Returns a list of all parameter names for a given query
  *
  * For a procedure query (CREATE PROCEDURE)
  * @return An array of parameter name contained by the procedure query.
  */
 @Override
 public String[] getParameterNamesInProcedureQuery()
 {
     // Procedure parameters come from the ResourceContainer helper, using the names captured at
     // setup, and not from scanning where text.
     return ResourceContainer.getProcedureParameterNames(universe, dataSourceName, queryName);
 }

 /**
  * Returns true if the query being parsed is a UDS query.
  */
 @Override
 public boolean isUDSQuery()
 {
     return udsQuery;
 }

 /**
  * Returns all the parameter names in UDS query.
  * @return  All parameter name for given UDS query.
  */
 @Override
 public String[] getParameterNamesInUDSQuery() throws DSException{
     // The queriable is cast without a check, so callers must first see isUDSQuery return true.
     // The UDS's parameter text is then scanned like a where clause.
     return getAllUsedParameters(((JetUUserDataSource)queriable).getParameter());
 }

 /**
  * Returns all the parameter names in HDS query.
  * @return  All parameter name for given HDS query.
  */
 @Override
 public String[] getParameterNamesInHDSQuery() throws DSException{
	 // An empty where string means no text references are found. Any result therefore comes from
	 // the queriable's own sources, such as the URI parameter names.
	 return getAllUsedParameters("");
 }
 
 @Override
 public boolean isHDSQuery()
 {
 	return hdsQuery;
 }
 
 public static String quatoWhenNeeded(String tableName)
 	{
 	// Quotes the name only when it contains ':' or '@', so it is not taken for a reference. For
 	// example, "a:b" becomes "\"a:b\"", while "orders" is returned as it is.
 	if( (tableName.indexOf(':')==-1) && (tableName.indexOf('@')==-1) ) return tableName;
 	return '"'+tableName+'"';
 }

 /**
  * Returns true if the query contains sub query.
  */
 public boolean isContainsSubQuery()
 {
 	// Becomes true once any expansion has inlined a query, and it is never reset.
 	return containsSubQuery;
 }
}
