/*
 * Looks up and edits resources in the catalog universe held in apiUniverse: data sources,
 * connections, tables, views, queries, formulas, summaries, parameters and join conditions. Most
 * public methods first make apiUniverse the current universe, then pick a database with
 * findDatabase, where a null or empty name means the default one, and search it by resource name.
 * getHandle turns a resource name plus a numeric object type into a qualified name, and
 * getObjectInfo passes that name to getObj to wrap the object's properties in an ObjectInfo.
 * Failed lookups record a message through setError instead of throwing, and several entry points
 * call clearMsg first. Other helpers list summary functions for an SQL type, pick the quote
 * character, return query SQL, save the universe, re-parse formulas and load key data into
 * PsqlTable vectors.
 */
package jet.api;

import guitools.toolkit.JDebug;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.exception.ParseFormulaFailedException;
import jet.formula.SumaryFuncs;
import jet.jetc.WriteFailureException;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTable;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUView;
import jet.universe.JetUWherePortion;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.exception.FMLFileException;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

public class CatalogAPI extends API
{
	/**
	 * Parsing switch read and written through getParseFmlFlag and setParseFmlFlag; it starts on.
	 */
	private boolean	parseFmlFlag = true;
	/**
	 * Reported by needParse(); parseFormula clears it after every attempt, whether or not parsing
	 * succeeded.
	 */
	private boolean	needParse = false;

	/**
	 * Universe that every lookup here runs against. Methods install it with
	 * JetUUniverse.setUniverse before reading, so the static current universe matches the one
	 * being searched.
	 */
	JetUUniverse apiUniverse;
	int parameterCount;
	
	/**
	 * True only for the three character SQL types VARCHAR, CHAR and LONGVARCHAR; addDimension uses
	 * this to decide whether column lengths must also agree.
	 */
	boolean addElement(int elem)
	{
		if (elem == Types.VARCHAR || elem == Types.CHAR || elem == Types.LONGVARCHAR)
			return true;
		return false;
	
	}
	
	
	/**
	 * Returns true when both columns have the same SQL type and, for character types, the same
	 * length. Example: VARCHAR of length 20 against VARCHAR of length 30 gives false, while two
	 * INTEGER columns give true whatever their lengths.
	 */
	private boolean addDimension(PsqlColumn column, PsqlColumn otherColumn)
	{
		JetUUniverse.setUniverse(apiUniverse);
	
		boolean retval = false;
		
		if(column.getType() == otherColumn.getType())
		{
			if(this.addElement(column.getType()))
			{
				if(column.length == otherColumn.length)
					retval = true;
				else
					retval = false;
			}
			else
				retval = true;
		}
		
		return retval;
	}
	
	/**
	 * Reports whether v already holds a join equal to join: same from-table, from-column,
	 * to-table, to-column and operator, all compared ignoring case. Each element is cast, so v
	 * must hold only PsqlJoin objects.
	 */
	private boolean addField(Vector v,PsqlJoin join)
	{
		JetUUniverse.setUniverse(apiUniverse);
		boolean fFound = false;
		// Walks from the last element down; the first match ends the search.
		for(int j = v.size(); --j >= 0;)
		{
			PsqlJoin temp = (PsqlJoin)v.elementAt(j);
			if(temp.getTableFrom().getName().equalsIgnoreCase(join.getTableFrom().getName())
					&& temp.getColumnFrom().getName().equalsIgnoreCase(join.getColumnFrom().getName())
					&& temp.getTableTo().getName().equalsIgnoreCase(join.getTableTo().getName())
					&& temp.getColumnTo().getName().equalsIgnoreCase(join.getColumnTo().getName())
					&& temp.getOperator().equalsIgnoreCase(join.getOperator()))
			{
				fFound = true;
				break;
			}
		}
		return fFound;
	}
	
	/**
	 * Quote character of the connection from getJDBCConnection(null). DbTools.sQuoteChar is kept
	 * when there is no connection or its support info returns null.
	 */
	public String getQuoteChar(){
		JetUUniverse.setUniverse(apiUniverse);
		JetUJDBCConnection con = null;
		con = getJDBCConnection(null);
		
		String quote = DbTools.sQuoteChar;
		String sAuxQC = null;
		if (con != null){
			sAuxQC = con.getSupportInfo().getQuoteChar();
			if (sAuxQC != null)
				quote = sAuxQC;
		}
		return quote;
	}
	
	/**
	 * Same fallback rule as getQuoteChar(), but for the connection of the named data source. When
	 * findDatabase fails, the default quote character is returned and the error stays recorded.
	 */
	public String getQuoteChar(String dataSourceName){
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase dbase = findDatabase(dataSourceName, apiUniverse);
		JetUJDBCConnection con = null;
		if (dbase != null){
			con = (JetUJDBCConnection) dbase.getConnection();
		}
		String quote = DbTools.sQuoteChar;
		String sAuxQC = null;
		if (con != null){
			sAuxQC = con.getSupportInfo().getQuoteChar();
			if (sAuxQC != null)
				quote = sAuxQC;
		}
		return quote;
	}
	
	
	/**
	 * Finds the table or view with the given resource name in the data source's JDBC connection,
	 * then the field whose name matches fieldName ignoring case. That field is added to query by
	 * its resource name, with the mapping name set to the same value, and the resource name is
	 * returned. Null means no database, view or field matched, and query is then left unchanged.
	 */
	String addTableField(String dataSourceName, RptPsqlQuery query,String resourceName, String fieldName)
	{
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase db = findDatabase(dataSourceName,apiUniverse);
		JetUJDBCConnection conn = null;
		if (db != null){
			conn = (JetUJDBCConnection) db.getConnection();

		}
		JetUTableView view = (conn != null) ? conn.GetTableOrViewByResourceName(resourceName) : null;
		if(view != null)
		{	
			Vector v = view.getFields();
			for(int i = 0; i < v.size(); i++)
			{
				JetUField fld = (JetUField)v.elementAt(i);
				if(fld.getFldName().equalsIgnoreCase(fieldName))
				{
					String rn = fld.getResourceName();

					query.addUFieldByName(rn).setMappingName(rn);

					return rn;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Resolves a resource to its qualified name. A null or empty data source name selects the
	 * default database. An unknown database gives null without recording an error, unlike
	 * findDatabase. Each numeric type picks its own lookup, and every branch returns null when
	 * nothing matches.
	 */
	private String getHandle(String dataSourceName, String resourceName,
		int type, JetUUniverse universe)
	{
		JetUUniverse.setUniverse(universe);
		JetUDatabase db;
		
		if (dataSourceName==null || dataSourceName.length() == 0)
			db = universe.getDatabase();
		else 
			db = universe.getDatabase(dataSourceName);
		
		if (db==null)
			return null;
			
		// Type 15 ignores resourceName and returns the database's own qualified name.
		if (type == 15)
			return (db!= null) ? db.getQualifyName() : null;
		
			
		switch(type)
		{
			case 1:		// data provider
			{
				JetUConnection conn = db.getConnectionByResourceName(resourceName);
				return (conn!= null) ? conn.getQualifyName() : null;
			}
			case 2:		// table
			{
				// Second argument 1 selects tables here and 2 selects views below, the same codes
				// rename uses for these two types.
				JetUTableView table = db.getConnection().getTableViewsByResourceName(resourceName, 1); 
				return (table!= null) ? table.getQualifyName() : null;
			}
			case 3:		// view
			{
				JetUTableView view = db.getConnection().getTableViewsByResourceName(resourceName, 2);
				return (view!= null) ? view.getQualifyName() : null;
			}
			case 9:		// formula
			{
				JetUFormula formula = db.getFormulaByResourceName(resourceName);
				return (formula!= null) ? formula.getQualifyName() : null;
			}
			case 10:	// summary
			{
				JetUSummary summary = db.getSummaryByResourceName(resourceName);
				return (summary!= null) ? summary.getQualifyName() : null;
			}
			case 11:	// parameter
			{
				JetUParameter parameter = db.getParameterByResourceName(resourceName);
				return (parameter!= null) ? parameter.getQualifyName() : null;
			}
			case 5:		// query
			{
				JetUQuery query = db.GetQueryByResourceName(resourceName);
				return (query!= null) ? query.getQualifyName() : null;
			}
			case 8:		// user data source
			{
				JetUQueriable queriable = db.getQueriableByResourceName(resourceName);
				return ((queriable!= null) && (queriable instanceof JetUUserDataSource)) ?
					((JetUUserDataSource)queriable).getQualifyName() : null;
			}
			case 7:		// file query
			{
				JetUQueriable queriable = db.getQueriableByResourceName(resourceName);
				return ((queriable!= null) && (queriable instanceof JetUFileQuery)) ? 
					((JetUFileQuery)queriable).getQualifyName() : null;
			}
			case 6:		// stored procedure
			{
				JetUQueriable q = db.getQueriableByResourceName(resourceName);
				return ((q != null) && (q instanceof JetUProcedure)) ? 
					((JetUProcedure)q).getQualifyName() : null;
			}
			case 17:	// hierarchy
			{
				// Hierarchy names are compared ignoring case, and the first match wins.
				Vector vHie = addHierarchy(db);
				for (int i=0; i<vHie.size(); i++)
				{
					if (((JBusinessLogic)vHie.get(i)).getName().equalsIgnoreCase(resourceName))
						return ((JetObject)vHie.get(i)).getQualifyName();
				}
				return null;
			}
			case 12:	// join condition
			{
				JetUWherePortion whereportion = db.getWherePortionByResourceName(resourceName);
				return (whereportion!= null) ? whereportion.getQualifyName() : null;
			}			
			case 26:	// XML data provider
			{
				JetUXMLConnection conn = (JetUXMLConnection) db.getConnectionByResourceName(resourceName);
				return (conn!= null) ? conn.getQualifyName() : null;
			}
			// These codes always give null, so the fallback lookups under default are never tried
			// for them.
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				return null;
			// For any other code, tries a resource entity, then a queriable cast to
			// JetUResourceContainer, then a table or view of the database's connection, returning
			// the first one found.
			default:
				{
					JetUResourceEntity jre = db.getResourceByName(resourceName);
					if (jre != null)
						return jre.getQualifyName();

					JetUResourceContainer jrc = (JetUResourceContainer) db.getQueriableByResourceName(resourceName);
					if (jrc != null)
						return jrc.getQualifyName();

					JetUConnection conn = db.getConnection();
					if(conn != null)
						jrc = conn.GetTableOrViewByResourceName(resourceName);
					if (jrc!=null)
						return jrc.getQualifyName();
				}
				return null;
		}
	}

	/**
	 * Empty data source name makes the private overload use the default database.
	 */
	public String getHandle(String resourceName,int type)
	{
		return (getHandle("",resourceName,type,apiUniverse));
	}
	
	/**
	 * Null or empty dataSourceName also falls back to the default database.
	 */
	public String getHandle(String dataSourceName, String resourceName, int type)
	{
		return (getHandle(dataSourceName, resourceName, type, apiUniverse));
	}
	
	/**
	 * Return the array of functions that can be applied for a field
	 */
	public String[] getFunctions(String Field)	{
		// Lookups below run against apiUniverse, so it is made the current universe first.
		JetUUniverse.setUniverse(apiUniverse);
		
		// Only the default database is searched; Field is matched as a resource name.
		JetUDatabase db = apiUniverse.getDatabase();
	
		// A missing resource or missing column descriptor gives an empty array rather than null,
		// so callers can loop over the result directly.
		JetUResourceEntity jre = db.getResourceByName(Field);
		
		if ( jre != null && jre instanceof JetUResourceEntity && jre.getColDesc() != null ) {
			return getFunctions(jre.getColDesc().getSqlType());
		}
			
		return (new String[0]);	// void field
	}
	
	/**
	 * Return the array of functions that can be applied for a field in a certain data source
	 */
	public String[] getFunctions(String dataSource, String Field)	{
		JetUUniverse.setUniverse(apiUniverse);
		
		// An unknown data source leaves jre null, so an empty array is returned and findDatabase's
		// error stays recorded.
		JetUDatabase db = findDatabase(dataSource, apiUniverse);
	
		JetUResourceEntity jre = null;

		if (db != null){
			jre = db.getResourceByName(Field);
		}
		if ( jre != null && jre instanceof JetUResourceEntity && jre.getColDesc() != null) {
			return getFunctions(jre.getColDesc().getSqlType());
		}
			
		return (new String[0]);	// void field
	}
	
	/**
	 * Builds, in a fixed order, the summary function names that SumaryFuncs.justify accepts for
	 * sqlType. COUNT support adds two entries, Count and DistinctCount, and every other check adds
	 * one, so the array has at most ten names and may be empty.
	 */
	public String[] getFunctions(int sqlType)	
	{	Vector	vFunctions = new Vector();
	
		if ( SumaryFuncs.justify("COUNT",sqlType) )	{
			vFunctions.add("Count");
			vFunctions.add("DistinctCount");
		}
		if ( SumaryFuncs.justify("SUM",sqlType) )
			vFunctions.add("Sum");
		if ( SumaryFuncs.justify("AVERAGE",sqlType) )
			vFunctions.add("Average");
		if ( SumaryFuncs.justify("MAXIMUM",sqlType) )
			vFunctions.add("Maximum");
		if ( SumaryFuncs.justify("MINIMUM",sqlType) )
			vFunctions.add("Minimum");		
			
		if ( SumaryFuncs.justify("POPULATIONSTDDEV",sqlType) )
			vFunctions.add("PopulationStdDev");
		if ( SumaryFuncs.justify("POPULATIONVARIANCE",sqlType) )
			vFunctions.add("PopulationVariance");
		if ( SumaryFuncs.justify("STDDEV",sqlType) )
			vFunctions.add("StdDev");
		if ( SumaryFuncs.justify("VARIANCE",sqlType) )
			vFunctions.add("Variance");
		
		String[]	functions = new String[vFunctions.size()];
		vFunctions.copyInto(functions);
		
		return (functions);
	}
		
	/**
	 * Extract an argument or object representing a parameter, some text such as "@20"
	 * or ":param1"
	 */
	String getParamName(String aux)	{	String	extract = null;
	// Looks for '@' first and uses ':' only when no '@' is present; neither gives null. An
	// unquoted name ends at the first space or ')', so id = @p1 ) gives p1. A name starting with a
	// double quote runs to the last double quote, so :"my p" gives my p.
	int		iParam = aux.indexOf('@');
		
		if ( iParam == -1 )
			iParam = aux.indexOf(':');
				
		if ( iParam != -1 )	{
			String	disc = " )", aux2;

			aux2 = aux.substring(iParam+1);
			
			if ( aux2.charAt(0) != '"' )	{
				int	iCount = 0;
				
				// Stops at the first space or ')'. If neither appears, iCount reaches the length
				// and the whole remainder is taken.
				while ( disc.indexOf(aux2.charAt(iCount)) == -1  )	{
					if ( ++iCount >= aux2.length() )
						break;
				}
					
				if ( iCount < aux2.length() )
					extract = aux2.substring(0,iCount);
				else
					extract = aux2;
			} else	{
				int	iCount = aux2.lastIndexOf('"');
			
				// With only the opening quote present, lastIndexOf returns 0 and the remainder is
				// returned with that quote.
				extract = (iCount > 0) ? aux2.substring(1,iCount) : aux2;
			}
		}

		return (extract);
	}

	/**
	 * Renames the resource that objType selects in the default database. Codes 6, 7 and 8 all use
	 * the queriable lookup, 2 and 3 ask the default connection for a table or view, and 4 looks up
	 * any resource entity. An unknown code or a missing resource records an error and renames
	 * nothing.
	 */
	public void rename(String resourceName, String newName, int objType)
	{
		clearMsg();
		JetUDBTreeNode jtn = null;

		switch(objType)
		{
			case 1:
				jtn = apiUniverse.getConnectionByResourceName(resourceName);
				break;
			case 2:
				jtn = (JetUTable) apiUniverse.getDatabase().getConnection().getTableViewsByResourceName(resourceName,1);
				break;
			case 3:
				jtn = (JetUView) apiUniverse.getDatabase().getConnection().getTableViewsByResourceName(resourceName,2);
				break;
			case 4:
				jtn = apiUniverse.getResourceByName(resourceName);
				break;
			case 5:
				jtn = apiUniverse.GetQueryByResourceName(resourceName);
				break;
			case 6:
				jtn = (JetUDBTreeNode) apiUniverse.getQueriableByResourceName(resourceName);
				break;
			case 7:
				jtn = (JetUDBTreeNode) apiUniverse.getQueriableByResourceName(resourceName);
				break;
			case 8:
				jtn = (JetUDBTreeNode) apiUniverse.getQueriableByResourceName(resourceName);
				break;
			case 9:
				jtn = apiUniverse.getDatabase().getFormulaByResourceName(resourceName);
				break;
			case 10:
				jtn = apiUniverse.getDatabase().getSummaryByResourceName(resourceName);
				break;
			case 11:
				jtn = apiUniverse.getDatabase().getParameterByResourceName(resourceName);
				break;
			case 12:
				jtn = apiUniverse.getDatabase().getWherePortionByResourceName(resourceName);				
				break;			
			default:
				break;
		}

		if ( jtn != null ){
			jtn.setResourceName(newName);	
		}
		else
		{	
			setError("rename(\"" + resourceName + "\",\"" + newName + "\","
				+ "\"" + objType + "\"): void resource name [" + resourceName + "]");
		}
	}

	/**
	 * Same type codes and error rule as the other rename, but every lookup runs against the named
	 * data source.
	 */
	public void rename(String dataSourceName, String resourceName, String newName, int objType)
	{
		clearMsg();
		JetUDBTreeNode jtn = null;

		JetUDatabase db = findDatabase(dataSourceName, apiUniverse);
		// findDatabase has already recorded the error.
		if (db==null)
			return;
			
		switch(objType)
		{
			case 1:
				jtn = db.getConnectionByResourceName(resourceName);
				break;
			case 2:
				jtn = (JetUTable) db.getConnection().getTableViewsByResourceName(resourceName,1);
				break;
			case 3:
				jtn = (JetUView) db.getConnection().getTableViewsByResourceName(resourceName,2);
				break;
			case 4:
				jtn = db.getResourceByName(resourceName);
				break;
			case 5:
				jtn = db.GetQueryByResourceName(resourceName);
				break;
			case 6:
				jtn = (JetUDBTreeNode) db.getQueriableByResourceName(resourceName);
				break;
			case 7:
				jtn = (JetUDBTreeNode) db.getQueriableByResourceName(resourceName);
				break;
			case 8:
				jtn = (JetUDBTreeNode) db.getQueriableByResourceName(resourceName);
				break;
			case 9:
				jtn = db.getFormulaByResourceName(resourceName);
				break;
			case 10:
				jtn = db.getSummaryByResourceName(resourceName);
				break;
			case 11:
				jtn = db.getParameterByResourceName(resourceName);
				break;
			case 12:
				jtn = db.getWherePortionByResourceName(resourceName);
				break;			
			default:
				break;
		}

		if ( jtn != null )
			jtn.setResourceName(newName);
		else
		{	
			setError("rename(\"" + resourceName + "\",\"" + newName + "\","
					+ "\"" + objType + "\"): void resource name [" + resourceName + "]");
		}
	}

	/**
	* This method will resolve the string representing a resource and return an ObjectInfo
	* wrapper class for the object described in the string.
	*
	*/
	public ObjectInfo	getObjectInfo(String resourceName, int objType)
	{	 
		// Resolves against the default database through the two-argument getHandle.
		String	handle = getHandle(resourceName,objType);
		
		if (handle != null) {
			return (getObjectInfo(handle));
		}

		setError("getObjectInfo(" + resourceName +"," + objType + ") void resourceName or type.");

		return (null);
	}
	
	/**
	* This method will resolve the string representing a resource and return an ObjectInfo
	* wrapper class for the object described in the string.
	*
	*/
	public ObjectInfo	getObjectInfo(String dataSourceName, String resourceName, int objType)
	{	 
		// Variant for a named data source; its error text gives only the resource and type.
		String	handle = getHandle(dataSourceName,resourceName,objType);
		
		if (handle != null) {
			return (getObjectInfo(handle));
		}

		setError("getObjectInfo(" + resourceName +"," + objType + ") void resourceName or type.");

		return (null);
	}
	
	
	/**
	 * Fetches the object for handle with getObj and copies its property table into a new
	 * ObjectInfo. A missing object records an error and returns null.
	 */
	public ObjectInfo	getObjectInfo(String handle)
	{
		ObjectInfo	oi = null; 
		Object		o = getObj(handle);
		Hashtable	ht = new Hashtable();
		
		if ( o != null )	{
			ht = ((JetObject)o).getProperties();
			
			oi = new ObjectInfo();
			oi.setProperties(ht);
		} else {
			setError("getObjectInfo(" + handle + ") void handle.");
		}
			
		return (oi);
	}
	
	/**
	* Set flag to turn on parsing in HIGH LEVEL API on or off.
	*/
	public void setParseFmlFlag(boolean flag){
		parseFmlFlag	= flag ;
	}
	
	/**
	 * Get Parsing flag in HIGH LEVEL API.
	 */
	public boolean getParseFmlFlag(){
		return parseFmlFlag ;
	}
	
	public boolean needParse(){
		return needParse;
	}
	
	/**
	 * Save the universe.
	 */
	public boolean saveC() throws WriteFailureException{
		// Returns what Save reports. An FMLFileException is logged and turned into false, while a
		// WriteFailureException is not caught and reaches the caller.
		boolean success = false;
		
		JetUUniverse.setUniverse(apiUniverse);
		try{
			success = apiUniverse.Save();
		}catch(FMLFileException fe){
			JDebug.WARNING(fe);
			fe.printStackTrace();
			success = false;
		}
		
		return success;
	}
	
	/**
	* Parse formula on default universe.
	*/
	public boolean parseFormula(){
		return parseFormula("");
	}
	
	/**
	* Parse formula on a dataSource.
	*/
	public boolean parseFormula(String dataSourceName){
		// Success means parseFormulas returned without a ParseFormulaFailedException. That
		// exception is swallowed and shows up only as the false result.
		boolean success = false;
		
		// The name goes straight to getDatabase, without the null or empty mapping done by
		// findDatabase.
		JetUDatabase db = apiUniverse.getDatabase(dataSourceName);
		
		try{
			db.parseFormulas(true, true);
			success = true;
		}catch(ParseFormulaFailedException pfe){
			success = false;
		}
		// Cleared on both paths, so needParse reads false after any attempt that gets this far.
		needParse = false;
		return success;
	}
	
	/**
	 * Finds the data source whose JDBC URL equals jdbc:odbc: followed by connectionName, ignoring
	 * case; for Sales it looks for jdbc:odbc:Sales. With no such URL it falls back to addFormula,
	 * which accepts connectionName itself when it is already a data source's resource name. The
	 * string NULL, not a null reference, means neither matched.
	 */
	public String getDSNamewithConnection(String connectionName){
		String sDSName = "NULL";
		
		Vector vdb = this.apiUniverse.getAllDatabases();
		String tempConnstring="jdbc:odbc:";
		String connstr= tempConnstring + connectionName;
		
		for (int i=0; i<vdb.size(); i++){
			JetUDatabase db = (JetUDatabase) vdb.elementAt(i);
			JetUConnection conn = db.getConnection();
			if (conn != null){
				if(((JetUJDBCConnection)conn).getURL().equalsIgnoreCase(connstr)){
					sDSName = db.getResourceName();
					break;
				}
			}
			
		}
		if (sDSName.equals("NULL")){
			sDSName = addFormula(connectionName);
		}
		
		return sDSName;
		
	}
	
	/**
	 * Returns DS when some database's resource name equals it ignoring case, and the string NULL
	 * otherwise; null entries in the database list are skipped.
	 */
	private String addFormula(String DS){
		String name = "NULL";
		Vector vdb = this.apiUniverse.getAllDatabases();
		
		for (int i=0; i<vdb.size(); i++){
			JetUDatabase db = (JetUDatabase) vdb.elementAt(i);
			if (db == null)
				continue;
			if (db.getResourceName().equalsIgnoreCase(DS)){
				name = DS;
				break;
			}
		}
		
		return name;
	}
	
	/**
	 * Delegates with an empty data source name.
	 */
	public int getSQLType(String resource, String table){
    	return getSQLType("", resource, table);
	}

    /**
     * Returns the SQL type code of the column descriptor that apiUniverse.getSQLType finds for the
     * data source, resource and table.
     */
    public int getSQLType(String ds, String resource, String table){
    	int sqltype = this.apiUniverse.getSQLType(ds, resource, table).getSqlType();
    	
    	return sqltype;
    	
    }

	void addSubQueryName(Vector vResults, String[] aNames, String element)	{
		int iResult,		// index of the first space
			i = (element == null) ? -1 : element.indexOf('@');

		while ( i != -1 )	{
			String name;							// name found

			// Drops the text before '@' so the word starts at index 0.
			element = element.substring(i);

			iResult = element.indexOf(" ");
			name = (iResult != -1) ? element.substring(0,iResult) : element;

			for ( int j = 0; j < aNames.length; j++ )	{
				if ( name.equalsIgnoreCase("@"+aNames[j]) ) {
					if ( vResults.indexOf(name) == -1)
						vResults.addElement("@"+aNames[j]);
					
					break;
				}
			}
			// Continues after the word's space; a word with no space after it is the last one.
			if ( iResult != -1 )
				element = element.substring(iResult);
			else element = null;

			i = (element == null) ? -1 : element.indexOf('@');
		}
	}
	
	/**
	 * Return the SQL string of a queriable resource
	 * 
	 * @param resource - resource name
	 * @return Returns only the sql representing the object. If the resource is not found returns an empty String.
	 */
	public String getSQLString(String resource){
		// An empty string plus a recorded error means the resource name did not resolve in
		// apiUniverse.
		String sql = "";
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		
		JetUQueriable Q = apiUniverse.getQueriableByResourceName(resource);

		if(Q != null)
			sql = getSQLString(Q);
		else 
			setError("getSQLString(" + resource + "):void resource name");
		
		return sql;
		
	}
	
	/**
	 * Return the SQL string of a queriable resource in a data source
	 * 
	 * @param resource - resource name
	 * @return Returns only the sql representing the object. If the resource is not found returns an empty String.
	 */
	public String getSQLString(String dataSourceName, String resource){
		// With an unknown data source, findDatabase records its error and the resource-name error
		// below is then set as well.
		String sql = "";
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		
		JetUDatabase db = findDatabase(dataSourceName,apiUniverse);
		JetUQueriable Q = null;
		
		if (db != null){
			Q = db.getQueriableByResourceName(resource);
		}
		if(Q != null)
			sql = getSQLString(Q);
		else 
			setError("getSQLString(" + resource + "):void resource name");
		
		return sql;
		
	}
	
	String getSQLString(JetUQueriable q)
	{
		return(q.getSQLString());
	}
	
	/**
	 * Null or empty ds selects the default database, otherwise the named one. A miss records an
	 * error and returns null, so callers only need a null check.
	 */
	JetUDatabase findDatabase(String ds, JetUUniverse universe)
	{
		JetUDatabase db=null;
		
		if (ds==null || ds.length() == 0)
			db = universe.getDatabase();
		else 
			db = universe.getDatabase(ds);
		
		if(db==null)
			setError("getDatabase(\"" + ds + "\"): valid data source name.");
			
		return(db);
	}
	
	/* 
	 * Get a list of all the Data Sources from an universe
	 * 
	 * @return an array of strings with all the Data Sources in the universe
	 */	
	public  String[]	getDataSources()	{			
		
		// Collects the name of each JetUDatabase child of apiUniverse in child order, skipping
		// other kinds of child. The result is a new array, empty when there are no data sources.
		JetUUniverse.setUniverse(apiUniverse);
		
		Vector v = apiUniverse.getChildren();		

		Vector datasources = new Vector();
		int tsize = v.size();

		JetObject jo = null;

		for(int i = 0; i < tsize; i++)
		{
			jo = (JetObject)v.elementAt(i);
			if(jo instanceof JetUDatabase)
			{	
				datasources.add(((JetUDatabase)jo).name.get());
			}
		}		
	
		String[] datap = new String[datasources.size()];		
		
		for(int i = 0; i < datap.length; i++)
		{
			datap[i] = (String)datasources.elementAt(i);
		}		
		
		return datap;
	}
	
	/**
	 * Update primary and foreign keys to PsqlTables Vector.
	 * @param vTables the PsqlTables Vector to be updated.
	 * @param ds the JDBC informations.
	 */
	public static void updatePFKeys(Vector vTables, JetUJDBCConnection ds){
		// Fills primary and foreign key data into the tables of vTables through a PsqlJdbcDSInfo
		// built on the connection. It returns early when there is nothing to do: no tables, no
		// connection, a driver that supports neither key kind, or every table already marked
		// gotPFK. Any Throwable is logged and swallowed, so callers never see a failure.
		try	{
			if (vTables == null || vTables.size() == 0 || ds == null)
				return;
			JetUJdbcSupportInfo supportinfo = ds.getJdbcSupportInfo();
			if(!supportinfo.isSupportPKey() && !supportinfo.isSupportFKey())
				return;
			
			boolean gotPFK = false;
			// One table still without key data is enough to go on, and the whole vector is then
			// passed along.
			for(int i=0, j=vTables.size();i<j;i++)	{
				if(!((PsqlTable) vTables.elementAt(i)).gotPFK){
					gotPFK = true;
					break;
				}
			}
			if(!gotPFK)
				return;		
			
			// Connects only when the connection is not already connecting, and disconnects
			// afterwards only in that case, so a connection the caller opened stays open.
			boolean bDisconnect = false;
			if (!ds.isConnecting()){
				ds.connect();
				bDisconnect =true;
			}
			
			PsqlJdbcDSInfo psqlDsInfo = (PsqlJdbcDSInfo)new PsqlJdbcDSInfo(ds.getConnection(),false);
			psqlDsInfo.updatePFKeysToPsqlTablesVector(vTables,true);
			
			if(bDisconnect){
				ds.disconnect();
				bDisconnect =false;
			}
			return ;
		}catch(Throwable ex)	{
			ex.printStackTrace();
			JDebug.WARNING(ex);
			return ;
		}
	}
}
