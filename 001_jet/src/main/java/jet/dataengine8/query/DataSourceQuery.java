/*
 * Describes a raw-data query that names a catalog, a data source within it and a query there, with
 * an optional where portion, pass-1 formulas, policy and input stream factory. Most setters first
 * require an open and changeable query. check validates the names against the catalog and then
 * rewrites the inherited filters and parameter names against the resolved database.
 * supportPushdown inspects the data source connection and the named catalog query to decide
 * whether pushdown is supported. copy builds a new instance through the base class helper and then
 * copies the fields declared here.
 */
package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.InputStreamFactory;
import jet.formula.JetRptFormula;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;

public class DataSourceQuery extends ARawDataQuery implements
		JDataSourceQuery 
{
	private static String indentName = "DataSourceQuery";
	private JetUUniverse catalog;//指定orbit的工程名
	private String dataSourceName;//指定orbit工程中的数据库名
	private String queryName;//指定数据查询名
	private String wherePortion;//指定where子表达式
	/**
	 * An Array of JetRptFormula holding the pass-1 formulas.
	 * Default value is zero length array.
	 */
	private JetRptFormula[] pass1Formulas = ZERO_FORMULA_ARRAY;
	private String policy;
	
	/**
	 * Stored as given; hasStreamFactory records whether it is non-null.
	 */
	private InputStreamFactory inputStreamFactory;
	
	/**
	 * whether has stream factory.
	 */
	private boolean hasStreamFactory = false;
	
	public DataSourceQuery(QueryManager manager,int ID) throws DSException 
	{
		super(manager,ID);
	}
	
	public JetUUniverse getCatalog() throws DSException 
	{
		super.checkClose();
		return this.catalog;
	}

	public void setCatalog(JetUUniverse cat) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.catalog = cat;
	}
	
	public String getDataSourceName() throws DSException
	{
		super.checkClose();
		return this.dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) throws DSException 
	{
		super.checkClose();
		super.checkCanBeChange();
		this.dataSourceName = dataSourceName;
	}
	
	public String getQueryName() throws DSException 
	{
		super.checkClose();
		return this.queryName;	
	}

	public void setQueryName(String queryName) throws DSException 
	{
		super.checkClose();
		super.checkCanBeChange();
		this.queryName = queryName;
	}
	
	public String getWherePortion() throws DSException
	{
		super.checkClose();
		return this.wherePortion;	
	}
	
	public void setWherePortion(String where) throws DSException 
	{
		super.checkClose();
		super.checkCanBeChange();
		this.wherePortion = where;
	}
	
	public JetRptFormula[] getPass1Formulas() throws DSException 
	{
		super.checkClose();
		return this.pass1Formulas.clone();
	}

	public void setPass1Formulas(JetRptFormula[] pass1formulas) throws DSException 
	{
		super.checkClose();
		super.checkCanBeChange();
		if (pass1formulas != null)
		{
			this.pass1Formulas = pass1formulas.clone();
		}
	}
	
	public void setPolicy(String policy) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.policy = policy;
	}
	
	public String getPolicy() throws DSException 
	{
		super.checkClose();
		return this.policy;
	}
	
	public void check() throws DSException, JRStopEngineException{
		super.check();			
		if (this.catalog == null)
		{
			throw new DSException(1055);
		}
		if (this.dataSourceName == null)
		{
			throw new DSException(1056);
		}
		// The query name must be non-blank after trimming, while the catalog and the data source
		// name only need to be non-null.
		if(StringTools.isEmptyStringWithTrim(this.queryName))
		{
			throw new DSException(1057);
		}	
		// These base-class checks run only after the nulls are ruled out, so each lookup receives
		// a catalog and a data source name.
		this.checkDataSourceName(this.catalog,this.dataSourceName);
		this.checkQueryName(this.catalog,this.dataSourceName,this.queryName);
		this.checkMappingName(this.catalog,this.dataSourceName);
		
		// Inherited filters are replaced by a version whose names are mapped against the chosen
		// database. The name checks above come first, so getDatabase receives a data source name
		// that has already been checked.
		this.filters = ExpressionToolKit.replaceAllName(this.catalog.getDatabase(this.dataSourceName),this.filters);
		
		if(this.parameterValueList != null && this.parameterValueList != ParameterValueList.NULL_ParameterList )
		{
			parameterValueList.updateParameterName(this.catalog.getDatabase(this.dataSourceName));
		}

		// pass-1 formulas must not use aggregation
		for( int i = 0;i<this.pass1Formulas.length;i++ )
		{
			JetRptFormula formula = this.pass1Formulas[i];
			// Formulas with type attribute 9, or for which useSysVars or isNextPrev holds, are
			// exempt. Any other formula for which isSumFormula holds fails with 1106 carrying its
			// name.
			if (formula.formulainfo.formulatype.getAttr() == 9
					|| formula.useSysVars() || formula.isNextPrev()) {
				continue;
			}
			
			if( formula.isSumFormula() )
			{
				throw new DSException(1106,new Object[]{formula.getName()});
			}
		}
	}
	
	public void dump() throws DSException{
		checkClose();
		
		// Logging happens only in adhoc mode with debug enabled.
		if (!DSLog.isAdhoc() || !log.isDebugEnabled())
			return;
		
		if (!log.isDebugEnabled())
			return;
		log.debug("DataSource Query:");
		log.indent(indentName);
		super.dump();
		log.debug("universe: " + ((catalog==null)?"null":catalog.getName()));
		log.debug("dataSourceName: " + this.dataSourceName);
		log.debug("queryName: " + this.queryName);
		log.debug("wherePortion: " + this.wherePortion);
		
		log.debug("Pass1 formulas: size = " + this.pass1Formulas.length);
		log.indent(indentName);
		int temp = this.pass1Formulas.length;
		for (int i =0 ; i< temp; i++) {
			JetRptFormula formula = this.pass1Formulas[i];
			log.debug(formula.getName());						
		}
		log.deIndent(indentName);
		log.debug("End Pass1 formulas");
		
		log.debug("Policy: " + this.policy);
		log.deIndent(indentName);
		log.debug("End DataSource Query.");
	}
	
	public JQuery copy(int queryId) throws DSException
	{
		super.checkClose();
		DataSourceQuery queryClone = new DataSourceQuery(this.manager,queryId);
		this.copyRawDataQuery(queryClone);
		// The catalog object is shared with the clone rather than copied.
		queryClone.catalog = this.catalog;
		queryClone.dataSourceName = this.dataSourceName;
		queryClone.queryName = this.queryName;
		// Arrays that are still the shared empty sentinels are not cloned, so the clone keeps
		// whatever value it already has; any other array is cloned for the copy.
		if(this.mappingNames != ZERO_STRING_ARRAY)
		{
			queryClone.mappingNames = this.mappingNames.clone();
		}
		queryClone.wherePortion = this.wherePortion;
		if (this.pass1Formulas != ZERO_FORMULA_ARRAY) {
			queryClone.pass1Formulas = this.pass1Formulas.clone();
		}
		queryClone.policy = this.policy; 
		return queryClone;
	}
	
	/**
	 * Based on the query type to determine whether support pushdown
	 * @return true/false
	 */
	public boolean supportPushdown() 
	{
		// Requires catalog and data source name to be set; the database's connection decides the
		// first cases.
		JetUConnection conn = this.catalog.getDatabase(this.dataSourceName).getConnection();
		// No connection, or an XML connection, means no pushdown; any other connection is treated
		// as JDBC by the cast below.
		if(conn == null || conn instanceof JetUXMLConnection)
		{
			return false;
		}
		else
		{
			String jdbcDriverClassName = ((JetUJDBCConnection)conn).getJdbcDriver();
			// A connection using this one driver class is excluded.
			if( jdbcDriverClassName != null && jdbcDriverClassName.equals("com.mirevo.jdbc.obj.ObjectDriver") )
			{
				return false;
			}
			else
			{
				JetUQuery jetQuery = this.catalog.GetQueryByResourceName(this.dataSourceName,this.queryName);
				// The instanceof test also rejects a null lookup result.
				if(jetQuery instanceof JetUQuery)
				{
					// Pushdown is allowed when the SQL statement creator flag is Boolean.TRUE.
					// Otherwise a non-blank user-defined statement or a non-empty union list rules
					// it out. For example, with the flag off, a blank statement and no unions, the
					// result is true.
					if( jetQuery.enableSQLStmtCreator.get() == Boolean.TRUE )
						return true;

					else
					{
						if( !StringTools.isEmptyStringWithTrim(jetQuery.getPsqlQuery().getUserDefinedQueryStmt()) )
							return false;
						else
						{
							if(jetQuery.getPsqlQuery().getUnionVector().size() != 0 )
							{
								return false;
							}
							else
								return true;
						}
					}
				}
				else
					return false;
			}
		}
	}
	
	/**
	 * Releases references after the base class clears its state; pass1Formulas becomes null rather
	 * than the empty sentinel.
	 */
	protected void clearMemory()
	{
		super.clearMemory();
		this.catalog = null;
		this.dataSourceName = null;
		this.queryName = null;
		this.wherePortion = null;
		this.pass1Formulas = null;
		this.policy = null;
	}

	public InputStreamFactory getInputStremFactory() throws DSException
	{
		return this.inputStreamFactory;
	}

	public boolean hasInputStreamFactory()
	{
		return this.hasStreamFactory;
	}

	public void setInputStreamFactory(InputStreamFactory isF) throws DSException
	{
		// The flag follows the argument: null clears it and any factory sets it. No close or
		// change checks apply in this setter.
		if( isF == null )
			this.hasStreamFactory = false;
		else
			this.hasStreamFactory = true;
		
		this.inputStreamFactory = isF;
		if( log.isDebugEnabled() )
		{
			log.debug(" *** Query : HDSQuery. hasStreamFactory:" + this.hasStreamFactory + ".");
			log.debug(" *** InputStreamFactory: "  + this.inputStreamFactory );
		}
	}
}
