/*
 * Translates a raw data query (a demand query, a dynamic query or a data-source query over a
 * universe) into an AQueryInfo that tells the engine where and how to fetch rows: a generated SQL
 * statement, an XML relational expression, a stored-procedure call, an imported file statement or
 * a user data source call. getQueryInfo copies per-request state from the raw query into fields,
 * then createQueryInfo picks a builder from the query type and from the kind of queriable the
 * universe resolves, after building an AttributeContainer of fields, parameters and formulas and
 * evaluating the constant formulas. The builders share these fields and write back the SQL text,
 * the connection and the leftover local condition and sort. SQL text is finished by solveSQL,
 * which substitutes special fields, formulas, qualified field names and parameter values for @name
 * references. Every call to getQueryInfo overwrites the fields, so one instance holds the state of
 * one query at a time.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.datasource.AParameter;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.datasource.ProcedureParameter;
import com.mirevo.dataservice.relational.datasource.relational.RDBJoin;
import com.mirevo.dataservice.relational.datasource.relational.SqlBuilder;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRException;
import jet.connect.Db;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbColumnLink;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbRecordModel;
import jet.connect.DbSmallInt;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InstanceStreamInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.atapter.QueryOptionAtapter;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.querybuilder.info.SQLBuilderInfo;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.util.SFT;
import jet.formula.FormulaInfo;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.server.api.SecurityContext;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUJoinPath;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;
import jet.universe.UMapTable;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderFactory;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;
import jet.universe.psql.FileQuery;
import jet.universe.psql.JoinsImpl;
import jet.universe.psql.PointEx;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.api.QueryInfo;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.gui.MappingSQLType;

public class QueryTransform
{
	private DSLog logger = DSLog.getDSLog(getClass().getName());
	/**
	 * Relational connection derived from the universe connection; the procedure, file, demand and
	 * SQL builders assign it, and buildSql, buildFilterString and createDbLinks read its quoting
	 * and naming settings.
	 */
	private JDSConnection connection ;
	/**
	 * Name resolver holding the universe, data source, parameter values and report formulas; built
	 * only for demand and data-source queries and used to parse and push down conditions.
	 */
	private ResourceContainer resourceContainer;
	private String emptyNames;
	/**
	 * Resource the raw query names inside its data source; its runtime type decides which builder
	 * createQueryInfo uses.
	 */
	private JetUQueriable queriable;
	private String dataSourceName;
	/**
	 * Fields, parameters, formulas and relation models the query needs; the XML branches replace
	 * it with a container parsed against the transform schema.
	 */
	private AttributeContainer attributeContainer;
	private String[] mappingNames;
	/**
	 * Filter part that is not pushed into SQL and must be applied to fetched rows; the demand path
	 * folds it into the pushed expression and clears it, and buildSql may replace it.
	 */
	private IExpression localCondition;
	/**
	 * Sort part applied after fetching; buildSql may replace it with whatever part of the sort it
	 * cannot push into ORDER BY.
	 */
	private IExpression localSort;

	private JavaFormula javaFormula;
	/**
	 * Pass-1 and constant formulas gathered by collectFormulas; only the data-source path fills
	 * it.
	 */
	private JFunction[] formulas;
	private JetUUniverse universe;
	private SecurityContext securityContext;
	private QueryOption queryOption;
	private boolean batchRun;
	private SpecialFields specialFields;
	private int rawDataId;
	
	/**
	 * Relation models produced from the design's tables, read from the container after
	 * addRelationModelsFromQuery has registered them.
	 */
	private RelationModel[] usedRelationModels ;

	/**
	 * Final SQL text. Several methods take an expression parameter also named sql that hides this
	 * field, so they write the field as this.sql.
	 */
	private String sql;
	/**
	 * Where portion text of a data-source query, normalized to an empty string when blank.
	 */
	private String wherePortion;
	/**
	 * Parameters of the container; it must be assigned before lookupParameterValue, addParameters
	 * or buildQueryInfo run, since they read it without fetching it themselves.
	 */
	private ParameterMapping[] parameterMappings;
	private String queryName;
	private DataDescription dataDescription;
	private ParameterValueList parameterValues;
	/**
	 * Starts as the raw query's mapping names; the XML branches append every name the join
	 * expressions reference so that those fields enter the container as well.
	 */
	private String[] joinPathNames;
	/**
	 * Universe-side connection the relational connection was built from; the XML branches test its
	 * type.
	 */
	private JetUConnection sourceConnection ;
	private String wherePortionName;
	
	/**
	 * One value per constant formula, in the order AttributeContainer.getConstantFormula returns
	 * them; recomputed whenever a builder rebuilds the container.
	 */
	private DbValue[] constantFormulaValues;
	
	/**
	 * Message of the last failed condition or policy parse in buildSql; the statement is still
	 * built and the message is exposed through getWarning.
	 */
	private String warning ;
	
	/**
	 * ORDER BY text produced by the push-down parser on the generated SQL path.
	 */
	private String sqlSortString;

	/**
	 * Raw query of the current call; assigned first in getQueryInfo and read by every builder.
	 */
	private JRawDataQuery rawQuery;
	
	/**
	 * Handed unchanged to every query info this class builds.
	 */
	private FetchMessage fetchMessage;

	/**
	 * Entry point: stores the raw query, its id, filters, options, batch flag and Java formulas in
	 * fields, lets createQueryInfo build the info, then copies the JDBC drivers configuration of
	 * the raw query's option onto it. The filters start as localCondition and the sort as
	 * localSort; builders may later fold them into the pushed query or replace them.
	 */
	public AQueryInfo getQueryInfo( JRawDataQuery rawQuery ,ITupleExpression sql, ISortExpression sort, FetchMessage fetchMessage )
	throws DSException
	{
		this.rawQuery = rawQuery;		
		this.rawDataId = rawQuery.getRawDataId();
		this.fetchMessage = fetchMessage;
		
		specialFields = rawQuery.getSpecialFields();
		securityContext = rawQuery.getSecurityContext();
		localCondition = rawQuery.getFilters();
		localSort = sort;
		// The option becomes a QueryOption; its max rows, and for demand queries its max duration,
		// are overwritten later from the queriable.
		queryOption = QueryOptionAtapter.getOption( rawQuery.getOption() );
		batchRun = rawQuery.isBatchRun();
		javaFormula = rawQuery.getJavaFormula();
		AQueryInfo qInfo = createQueryInfo( sql, sort );
		qInfo.setJdbcDriversConfig( this.rawQuery.getOption().getjdbcDriversConfig() );

		return qInfo;
	}

	/**
	 * Dispatches on the raw query type. Demand and data-source queries resolve their queriable
	 * through the universe; dynamic queries delegate to DynamicQueryInfoToolkit. Any other type
	 * throws IllegalArgumentException.
	 */
	private AQueryInfo createQueryInfo( ITupleExpression sql ,ISortExpression sort )
		throws DSException
	{
		AQueryInfo qInfo = null;
		joinPathNames = rawQuery.getMappingNames() ;
		if( rawQuery instanceof JDemandQuery )
		{
			JDemandQuery demand = (JDemandQuery)rawQuery ;
			universe = demand.getCatalog();			
			dataSourceName = demand.getDataSourceName();
			// A query reading from an input stream factory must target an XML connection;
			// otherwise it fails with error key 2145, or 2146 on the data-source path.
			if( isConnectionValidForInputStream( universe , dataSourceName , demand ) ==false )
			{
				logger.debug( "***error occur when use input stream factory parse data.The connecttion is not JetUXMLConnection." );
				throw new DSException( 2145 ,
						new String[]{ "An Erro occurd when use input stream factory parse data.The connection is not xml datasource connection" });
			}
			queryName = demand.getQueryName();			
			parameterValues = demand.getParameterValues();
			queriable = universe.getQueriableByResourceName( dataSourceName, queryName );
			// constantFormulaValues is computed from this container; createDemandInfo recomputes
			// it when its XML branch rebuilds the container.
			attributeContainer = parseContainer( universe ,rawQuery ,null);
			constantFormulaValues = computeConstantFormulas(attributeContainer , specialFields , javaFormula);
			// A designed limit below 1 means no limit and is stored as -1: getMaxRows() of 0 gives
			// -1, of 500 gives 500. Max duration follows the same rule.
			queryOption.setMaxRows( queriable.getMaxRows() < 1 ? -1L: queriable.getMaxRows() );
			queryOption.setMaxDuration( queriable.getMaxDuration() < 1 ? -1L: queriable.getMaxDuration() );
			this.resourceContainer = new ResourceContainer ( universe, dataSourceName ,
					rawQuery.getParameterValues() , RawDataQueryTools.getReportDefineJetUFormulas(rawQuery) );			
			
			// For demand queries the raw filters are ANDed into the pushed expression and
			// localCondition is cleared, so the same filter is not applied again on fetched rows.
			// With no incoming expression the filters become the expression on their own.
			if( localCondition != null )
			{
				if( sql != null )
				{
					try
					{
						sql = ExpressionToolKit.buildAndExpression( sql , localCondition );
					}
					catch ( ConditionException e )
					{
						// A failure to combine the expressions surfaces as a DSException with key
						// 0 wrapping the ConditionException.
						throw new DSException( 0 ,e );
					}
				}
				else
				{
					sql = (ITupleExpression)localCondition ;
				}
				localCondition = null ;
			}
			// Parameter references are replaced by constant values before the join names are
			// resolved, so the join search and the SQL see literal values.
			sql = (ITupleExpression)ExpressionToolKit.changeParam2Constant( sql , parameterValues.getParameterDescriptions() ) ;
			String[] joinNames = new String[0];
			// If the join search throws, a designed demand query falls back to the joins of its
			// join path named "Path1", or to the demand's join list when that path is absent; for
			// any other queriable the list stays empty.
			try
			{
				joinNames = resolveJoinNames( demand , sql );
			}
			catch ( Exception e )
			{
				if( queriable instanceof JetUDemandQuery )
				{
					JetUJoinPath jp = ((JetUDemandQuery)queriable).getJoinPath( "Path1" ) ;
					if( jp != null )
					{
						PsqlJoin[] joins = jp.getJoins() ;
						List list = new ArrayList();
						for( int i = 0 ; i < joins.length ; i++ )
						{
							list.add( joins[i].name ) ;
						}
						joinNames = (String[])list.toArray( SFT.ZERO_STRING_ARRAY );
					}
					else
					{
						joinNames = demand.getJoinList();
					}
				}
			}
			// The queriable must be a designed demand query at this point; the cast fails for any
			// other type.
			qInfo = createDemandInfo( demand , (JetUDemandQuery)queriable , joinNames , sql ,sort );			
		}
		else if( rawQuery instanceof JDynamicQuery )
		{
			JDynamicQuery dynamic = (JDynamicQuery)rawQuery ;
			parameterValues = dynamic.getParameterValues();
			mappingNames = dynamic.getMappingNames();
			dataDescription = dynamic.getDataDescription();
			attributeContainer = parseContainer( universe , dynamic,null) ;
			constantFormulaValues = computeConstantFormulas(attributeContainer , specialFields , javaFormula);
			DynamicQueryInfoToolkit dynamicToolkit = new DynamicQueryInfoToolkit();
			// The toolkit applies max rows from the data description, marks user-defined SQL on
			// the container, then builds the info with this instance supplying the shared state.
			dynamicToolkit.setMaxRows( queryOption , dynamic , dataDescription );
			dynamicToolkit.setUserDefineSQLStatement( dynamic , attributeContainer );
			qInfo = dynamicToolkit.createDynamicQueryInfo(dynamic,attributeContainer, this );
		}
		else if( rawQuery instanceof JDataSourceQuery )
		{
			JDataSourceQuery dsQuery = (JDataSourceQuery)rawQuery ;
			universe = dsQuery.getCatalog() ;
			parameterValues = dsQuery.getParameterValues();
			dataSourceName = dsQuery.getDataSourceName();
			if( isConnectionValidForInputStream( universe , dataSourceName , dsQuery ) ==false )
			{
				logger.debug( "***error occur when use input stream factory parse data.The connecttion is not JetUXMLConnection." );
				throw new DSException( 2146 ,
						new String[]{ "An Erro occurd when use input stream factory parse data.The connection is not xml datasource connection" });
			}
			queryName = dsQuery.getQueryName();
			queriable = universe.getQueriableByResourceName( dataSourceName, queryName );
			attributeContainer = parseContainer( universe ,this.rawQuery,null);
			constantFormulaValues = computeConstantFormulas(attributeContainer , specialFields , javaFormula);
			// A blank where portion is normalized to "" so the builders receive a non-null string.
			wherePortion = dsQuery.getWherePortion();
			if( StringTools.isEmptyStringWithTrim( wherePortion ) )
			{
				wherePortion = "" ;
			}
			// The start time is taken only when debug logging is on; both the measurement and the
			// log line are skipped otherwise.
			long t1 = 0;
			if( logger.isDebugEnabled() )
			{
				t1 = System.currentTimeMillis(  );
			}
			this.resourceContainer = new ResourceContainer ( universe, dataSourceName , rawQuery.getParameterValues() , RawDataQueryTools.getReportDefineJetUFormulas( rawQuery ) );
			if( logger.isDebugEnabled() )
			{
				logger.debug("Create ResourceContainer time : " + ( System.currentTimeMillis() - t1 ) + " (ms)" );
			}
			
			mappingNames = dsQuery.getMappingNames();
			formulas = collectFormulas( dsQuery );
			// Only max rows is taken from the queriable on this path; max duration keeps the value
			// from the option.
			queryOption.setMaxRows( queriable.getMaxRows() < 1 ? -1L: queriable.getMaxRows() );
			// The queriable's runtime type picks the builder; HDS tables and hierarchical data
			// sources are rejected with a RuntimeException.
			if( queriable instanceof JetUQuery )
			{
				qInfo = createSqlQueryInfo( (JetUQuery)queriable ,sql , sort ) ;
			}
			else if( queriable instanceof JetUFileQuery )
			{
				qInfo = createFileQueryInfo( (JetUFileQuery)queriable );
			}
			else if( queriable instanceof JetUProcedure )
			{
				qInfo = createProcedureInfo( (JetUProcedure)queriable );
			}
			else if( queriable instanceof JetUUserDataSource )
			{
				qInfo = createUserDataSourceInfo( (JetUUserDataSource)queriable );
			}
			else if( queriable instanceof JetUHDSTable )
			{
				if( logger.isDebugEnabled() )
				{
					logger.debug("DataSourceQueryInfo -> JetUHDSTable");
				}
				throw new RuntimeException("DataSourceQueryInfo -> JetUHDSTable" );
			}
			else if( queriable instanceof JetUHierDataSource )
			{
				if( logger.isDebugEnabled() )
				{
					logger.debug("DataSourceQueryInfo -> JetUHierDataSource");
				}
				throw new RuntimeException("DataSourceQueryInfo -> JetUHierDataSource" );
			}
			else
			{
				// With assertions enabled the message names the unknown class; without them a bare
				// RuntimeException is thrown.
				assert false : "Unknow Query Type: " + queriable.getClass().getName();
				throw new RuntimeException();
			}
		}
		else
		{
			throw new IllegalArgumentException( "Unknow RawQuery!" + rawQuery.getClass().getName() );
		}
		return qInfo ;
	}

	/**
	 * Returns the qualified names of the join paths able to connect the needed names given the
	 * paths already chosen; resolveJoinNames calls it repeatedly and takes the first candidate
	 * each time.
	 */
	public static String[] candidateJoinPaths( JetUUniverse universe ,
		String database , String resourceName, String[] used , String[] needed )
	throws BLException
	{
		return JoinPathFinderFactory.createJoinPathFinder( universe, database , resourceName )
				.getCandidateJoinPathsQualifyName( used, needed );
	}

	/**
	 * Flattens the joins of every section of the join-path tree into one array in section order.
	 * findJoinPaths receives this method's fifth argument first and its fourth second.
	 */
	public static String[] getJoins( JetUUniverse universe , String database ,
			String resourceName , String[] used , String[] needed )
	throws BLException
	{
		JoinPathSetAPI tree = JoinPathFinderFactory.createJoinPathFinder( universe, database , resourceName )
				.findJoinPaths( needed , used );
		List list = new ArrayList();
		// Sections are numbered from 1 up to getSectionCount(), inclusive.
		for( int i = 1 , len = tree.getSectionCount() ; i <= len ; i++ )
		{
			String[] joinNames = tree.getSections( i ).getJoins();
			for( int j = 0 , len2 = joinNames.length ; j < len2 ; j++ )
			{
				list.add( joinNames[j] );
			}
		}
		String[] result = new String[list.size()];
		list.toArray( result );
		return result;
	}

	/**
	 * Works out which joins a demand query needs. The needed set holds the mapping names, the
	 * names and formulas the condition references and the database fields those formulas read.
	 * Join paths are chosen greedily, one first candidate per round, until no candidate remains;
	 * then the joins of the chosen paths are computed. The designed join list is kept when it has
	 * the same elements or more of them. Example: designed {J2,J1} against computed {J1,J2} keeps
	 * the designed list; designed {J1} against computed {J1,J3} returns the computed one.
	 */
	private static String[] resolveJoinNames( JDemandQuery dquery, ITupleExpression expr )
		throws DSException , BLException
	{
		// A set removes duplicates, so a name that is both mapped and referenced is searched for
		// once.
		Set hashSet = new HashSet();
		JetUUniverse universe = dquery.getCatalog();
		String ds = dquery.getDataSourceName();
		String queryName = dquery.getQueryName();
		addAllTo( hashSet , dquery.getMappingNames() );
		if( expr != null )
		{
			addAllTo( hashSet , ExpressionToolKit.getDependentRefNames( expr ) );
			String[] dependentFmlNames = ExpressionToolKit.getDependentForNames( expr );
			addAllTo( hashSet , dependentFmlNames );
			addAllTo( hashSet , collectFormulaRefFields( universe , ds , queryName,
							dependentFmlNames ) );
		}
		String[] needed = (String[])hashSet.toArray( SFT.ZERO_STRING_ARRAY );
		String[] used = new String[0];
		String[] candidate;
		// The loop ends only when the finder returns null or an empty array; each round grows used
		// by exactly one path.
		while( ( candidate = candidateJoinPaths( universe , ds , queryName ,
				used , needed ) ) != null && candidate.length > 0 )
		{
			used = appendName( used , candidate[0] );
		}
		String[] computeJoins = getJoins( universe , ds , queryName ,
				needed , used );
		String[] designedJoins = dquery.getJoinList();
		if( sameElements( designedJoins, computeJoins ) )
		{
			return designedJoins;
		}
		if( designedJoins.length > computeJoins.length )
		{
			return designedJoins;
		}
		return computeJoins;
	}

	/**
	 * Compares two arrays as collections of names regardless of order. null equals only null. Both
	 * arrays are sorted in place before the element-wise compare, so callers see them reordered
	 * afterwards. Example: {"B","A"} and {"A","B"} both become {"A","B"} and compare equal.
	 */
	private static boolean sameElements( String[] a, String[] b )
	{
		if( a == null )
		{
			return b == null;
		}
		if( b == null )
		{
			return false;
		}
		if( a.length != b.length )
		{
			return false;
		}
		Arrays.sort( a );
		Arrays.sort( b );
		for( int i = 0 ; i < a.length ; i++ )
		{
			if( !a[i].equals( b[i] ) )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a new array one element longer with e at the end and leaves array itself unchanged;
	 * {"P1"} plus "P2" gives {"P1","P2"}. array must not be null.
	 */
	private static String[] appendName( String[] array, String e )
	{
		List list = new ArrayList();
		for( int i = 0 , len = array.length ; i < len ; i++ )
		{
			list.add( array[i] );
		}
		list.add( e );
		return (String[])list.toArray( SFT.ZERO_STRING_ARRAY );
	}

	/**
	 * Collects the database fields read by the named formulas, without duplicates; a null list
	 * yields an empty array. Every name must resolve to a formula in the data source, otherwise a
	 * RuntimeException is thrown.
	 */
	private static String[] collectFormulaRefFields( JetUUniverse universe, String ds,
		String queryName, String[] dependentFmlNames )
	{
		if( dependentFmlNames == null )
		{
			return SFT.ZERO_STRING_ARRAY;
		}
		Set hashSet = new HashSet();
		for( int i = 0 , len = dependentFmlNames.length ; i < len ; i++ )
		{
			JetUResourceEntity entity = universe.getResourceByName( ds , null , dependentFmlNames[i] );
			if( !( entity instanceof JetUFormula ) )
			{
				throw new RuntimeException("Coding error! , " + dependentFmlNames[i] + " id not a formula");
			}
			Vector v = ((JetUFormula)entity).getRefDbFld();
			for( int j = 0 , len3 = v.size() ; j < len3 ; j++ )
			{
				hashSet.add( v.get( j ) );
			}
		}
		return (String[])hashSet.toArray( SFT.ZERO_STRING_ARRAY );
	}

	/**
	 * Adds every element of array to set and returns the same set; a null array leaves the set
	 * unchanged.
	 */
	private static Set addAllTo( Set set , String[] array )
	{
		if( array == null )
		{
			return set;
		}
		for( int i = 0 , len = array.length ; i < len ; i++ )
		{
			set.add( array[i] );
		}
		return set;
	}

	/**
	 * Builds one RDBJoin per join name of a designed demand query, in name order; each
	 * createRdbJoin call also registers both joined tables as used relation models in the
	 * container. For any other queriable the result is empty.
	 */
	private RDBJoin[] createJoins( String[] names )
		throws DSException
	{
		RDBJoin[] result = new RDBJoin[names.length];
		if( queriable instanceof JetUDemandQuery )
		{
			JetUDemandQuery demand = (JetUDemandQuery)queriable;
			for( int i = 0 , len = names.length ; i < len ; i++ )
			{
				result[i] = createRdbJoin( demand.getJoin( names[i] ) );
			}
		}
		else
		{
			result = SFT.ZERO_RDBJOIN_ARRAY;
		}
		return result;
	}

	/**
	 * Executes the constant formulas of the container and maps each formula alias to its value.
	 */
	private static Hashtable buildConstantHashtable( JavaFormula javaFmls,
		AttributeContainer attrCont, SpecialFields specFields ,ParameterValueList paramsValList )
		throws DSException
	{
		// The map is empty when the formulas, the container or the special fields are missing, so
		// replaceConstants then leaves every reference untouched.
		Hashtable map = new Hashtable();
		if( javaFmls == null || attrCont == null || specFields == null )
		{
			return map;
		}
		FormulaMapping[] constantFmls = attrCont.getConstantFormula();
		if( constantFmls.length > 0 )
		{
			// The record has one column per constant formula in container order, so cell i after
			// exec() holds the value of constantFmls[i].
			Record record = createConstantRecord( attrCont );

			FormulaExecutorFactory.
				getConstantFormulaExecutor( javaFmls, attrCont, record, specFields ).exec();

			String alias = null;
			DbValue value = null;
			for( int i = 0, len = constantFmls.length; i < len; i++ )
			{
				alias = constantFmls[i].getAliasName();
				value = record.getCell( i );
				// A formula that produced no value gets no entry, so its @reference stays in the
				// SQL.
				if( value == null )
				{
					continue;
				}
				map.put( alias , value );
			}
		}
		return map;
	}

	private static String replaceConstantFormulas( JetUUniverse universe,
		String dataSourceName, JavaFormula javaFmls, SpecialFields specials,
		ParameterValueList paramsValList, RdbConnection rdbConn,
		JetUConnection connection, AttributeContainer attrCont, String sql )
		throws DSException
	{
		FormulaMapping[] relatedFmls = findConstantFormulas( universe , dataSourceName , sql );
		String[] aliasNames = new String[ relatedFmls.length ];
		for( int i = 0 , len = relatedFmls.length ; i < len ; i++ )
		{
			attrCont.add( relatedFmls[i] );
			aliasNames[i] = relatedFmls[i].getAliasName();
		}
		FormulaMapping [] constantFmls = attrCont.getConstantFormula();
		DbValue[] values = new DbValue[constantFmls.length];
		if( constantFmls.length > 0 )
		{
			Record record = createConstantRecord( attrCont );
			FormulaExecutorFactory.
				getConstantFormulaExecutor( javaFmls, attrCont, record, specials ).exec();
			for( int i = 0 , len = record.size() ; i < len ; i++ )
			{
				values[i] = record.getCell( i );
			}
		}
		// The replacement map comes from a fresh evaluation over the container, which now includes
		// the formulas just added.
		return replaceConstants( rdbConn , connection , sql ,
				buildConstantHashtable( javaFmls,attrCont, specials,paramsValList ) );
	}

	private static String replaceFormulaPlaceholders( JetUUniverse universe,
		String dataSourceName, String queryName,ParamDesc[] paramDescs,
		JetUConnection connection, String sql )
	throws DSException
	{
		String sqlText = sql;
		JetUFormula[] relatedFmls = findFormulas( universe , dataSourceName , sql );
		Hashtable hashTable = new Hashtable();
		// Parameter descriptors are keyed by upper-case name for the formula-to-SQL conversion.
		for( int i = 0; i < paramDescs.length; i++ )
		{
			hashTable.put( paramDescs[i].getName().toUpperCase() , paramDescs[i] );
		}
		JetUQueriable queriable = RawDataQueryTools.getJetUQueriable( universe , dataSourceName , queryName );
		for( int i = 0 ,len = relatedFmls.length ; i < len ; i++ )
		{
			if( relatedFmls[i].isConstant() )
			{
				continue;
			}
			String result = null;
			if( queriable instanceof JetUQuery )
			{
				result = RptPsqlQuery.getSqlStringOfFormula( relatedFmls[i], hashTable ,
					universe, (JetUJDBCConnection)connection,
					(JetUJdbcSupportInfo)connection.getSupportInfo() );
			}
			// The quoted spelling @"name" is replaced first, then the plain @name spelling, both
			// ignoring case.
			sqlText = StringTools.replaceAllIngnoreCase( StringTools.replaceAllIngnoreCase( sqlText , 
					"@\"" + relatedFmls[i].getResourceName() + "\"" , result ) ,
					'@' + relatedFmls[i].getResourceName(), result );
		}
		return sqlText;
	}

	private static JetUFormula[] findFormulas( JetUUniverse universe, String dataSourceName,
		String sql )
	throws DSException
	{
		List usedNames = new ArrayList();
		int index = 0;
		StringBuffer buffer = new StringBuffer();
		index = StringTools.getReferenceIndex( sql, index, buffer );
		String alias = buffer.toString();
		// collect every @reference of the statement
		while ( !StringTools.isEmptyStringWithTrim( alias ) )
		{
			usedNames.add( StringTools.getAliasName( alias ) );
			buffer.setLength( 0 );
			// Scanning resumes just past the reference found, so each occurrence is visited once;
			// an empty reference ends the loop.
			index = StringTools.
				getReferenceIndex( sql, index + alias.length(), buffer );

			alias = buffer.toString();
		}
		Set formulas = new HashSet();
		JetUResourceEntity resourceEntity = null;
		for( int i = 0 , len = usedNames.size() ; i < len ; i++ )
		{
			resourceEntity = null;
			if( ( resourceEntity = universe.getResourceByName( dataSourceName , null , ( (String)usedNames.get( i ) ).toUpperCase() ) ) 
					instanceof JetUFormula )
			{
				formulas.add( resourceEntity );
			}
		}
		JetUFormula[] pas1Fmls = new JetUFormula[formulas.size()];
		int i = 0;
		for( Iterator ir = formulas.iterator() ; ir.hasNext() ; )
		{
			pas1Fmls[i] = (JetUFormula)ir.next();
			i++;
		}
		return pas1Fmls;
	}

	/**
	 * Same scan as findFormulas, but keeps only constant formulas and wraps each in a
	 * FormulaMapping.
	 */
	private static FormulaMapping[] findConstantFormulas( JetUUniverse universe, String dataSourceName,
		String sql )
	throws DSException
	{
		List usedNames = new ArrayList();
		int index = 0;
		StringBuffer buffer = new StringBuffer();
		index = StringTools.getReferenceIndex( sql, index, buffer );
		String alias = buffer.toString();
		// collect every @reference of the statement
		while ( !StringTools.isEmptyStringWithTrim( alias ) )
		{
			usedNames.add( StringTools.getAliasName( alias ) );
			buffer.setLength( 0 );
			index = StringTools.
				getReferenceIndex( sql, index + alias.length(), buffer );

			alias = buffer.toString();
		}
		Set formulas = new HashSet();
		JetUResourceEntity resourceEntity = null;
		for( int i = 0 , len = usedNames.size() ; i < len ; i++ )
		{
			resourceEntity = null;
			if( ( resourceEntity = universe.getResourceByName( dataSourceName , null , ( (String)usedNames.get( i ) ).toUpperCase() ) )
					instanceof JetUFormula )
			{
				JetUFormula jetFmls = (JetUFormula)resourceEntity;
				if( jetFmls.isConstant() )
				{
					formulas.add( jetFmls );
				}
			}
		}
		FormulaMapping[] pas1Fmls = new FormulaMapping[formulas.size()];
		int i = 0;
		for( Iterator ir = formulas.iterator() ; ir.hasNext() ; )
		{
			JetUFormula fml = (JetUFormula)ir.next();
			pas1Fmls[i] = createFormulaMapping( fml );
			i++;
		}
		return pas1Fmls;
	}

	/**
	 * Builds an empty record whose columns are the container's constant formulas in container
	 * order; the formula executor fills its cells.
	 */
	private static Record createConstantRecord( AttributeContainer attributeContainer )
		throws DSException
	{
		FormulaMapping[] constantFmls = attributeContainer.getConstantFormula();
		Record record = new RecordImpl( new RecordModel( MetaDataTool.getCols( new RelationMetaData( constantFmls ) ) ) );
		return record;
	}

	/**
	 * Builds the info for a user data source. References in the data source's parameter string are
	 * expanded to values first. connection is only assigned by other builders, so the time-zone
	 * copy below is guarded by a null check.
	 */
	private AQueryInfo createUserDataSourceInfo( JetUUserDataSource uds )
		throws DSException
	{
		String parameter = uds.getParameter();
		parameterMappings = attributeContainer.getAllParameters();
		// expandParameters reads parameterMappings through lookupParameterValue, so the assignment
		// above must come first.
		parameter = expandParameters( parameter );
		String udsClassName = uds.getUDSClassName() ;
		AQueryInfo info = new UserDefineDataSourceQueryInfo(rawDataId,
				specialFields,
				attributeContainer,
				securityContext,
				localCondition,
				localSort,
				queryOption,
				constantFormulaValues,
				batchRun,
				(JRdbConnection)connection,
				dataSourceName,
				formulas,
				javaFormula,
				mappingNames,
				queryName,
				(RdbRelationModel[])usedRelationModels,
				sql,
				universe ,
				wherePortion ,
				resourceContainer,
				udsClassName, parameter, getTimeZone( sourceConnection ) , fetchMessage );
		if( connection != null )
		{
			info.setDataSourceTimeZone( connection.getDataSourceTimeZone() );
		}
		return info;
	}

	/**
	 * Rebuilds the text with references expanded as DbTools.getFirstParameterNameInString finds
	 * them one at a time. A name the resource container knows as a parameter gets its value from
	 * parameterMappings, or "" if no mapping matches; a name DbTools reports as special field 0
	 * gets the current user name, or "" when it is null. The text after the last reference is
	 * appended at the end. sql must not be null.
	 */
	private String expandParameters( String sql )
		throws DSException
	{
		StringBuffer buffer = new StringBuffer( sql );
		StringBuffer delimBuffer = new StringBuffer();
		String parName;
		StringBuffer result = new StringBuffer( "" );
		while( (parName = DbTools.getFirstParameterNameInString(buffer, delimBuffer)) != null )
		{
			if(resourceContainer.containsIgnoreCase( parName ) )
			{
				resourceContainer.getStringValue();
				if ( resourceContainer.wasParameter() )
				{
					// put the parameter value in place of the parameter name
					result.append( delimBuffer );
					result.append( lookupParameterValue( parName ) );
				}
			}
			else if( DbTools.isSpecialField( parName ) == 0 )
			{
				result.append( delimBuffer );
				String user = specialFields.getUserName().get();
				result.append( user == null ? "" : user );
			}
		}
		result.append( delimBuffer );
		return result.toString();
	}

	/**
	 * Builds the info for a stored procedure: the connection comes from the procedure's connection
	 * with its qualifier as current catalog, and SqlBuilder produces the call statement from the
	 * procedure name, owner, qualifier and all container parameters.
	 */
	private AQueryInfo createProcedureInfo( JetUProcedure procedure )
		throws DSException
	{
		AQueryInfo qInfo;
		connection =  parseConnection4Procedure( procedure );
		if( logger.isDebugEnabled() )
		{
			connection.dump();
		}
		String procName = procedure.getProcedureName();

		parameterMappings = attributeContainer.getAllParameters();
		sql = new SqlBuilder( (RdbConnection)connection, procName, procedure
					.getOwner() ,procedure.getQualifier(), attributeContainer
					.getAllParameters() ).getSqlStatement();
		qInfo = new ProcedureQueryInfo(rawDataId,
				specialFields,
				attributeContainer,
				securityContext,
				localCondition,
				localSort,
				queryOption,
				constantFormulaValues,
				batchRun,
				connection,
				dataSourceName,
				formulas,
				javaFormula,
				mappingNames,
				queryName,
				(RdbRelationModel[])usedRelationModels,
				sql,
				universe,
				wherePortion,
				resourceContainer,
				parameterMappings,
				getTimeZone( sourceConnection ) ,
				fetchMessage );
				if( connection != null )
				{
					qInfo.setDataSourceTimeZone( connection.getDataSourceTimeZone() );
				}
		return qInfo;
	}

	/**
	 * Returns the value string of the first parameter whose alias matches name ignoring case, or
	 * "" when none does. parameterMappings must be set, and a matching mapping must carry a value.
	 */
	private String lookupParameterValue( String name )
	{
		for( int i = 0, len = parameterMappings.length; i < len;
			 i++ )
		{
			if( parameterMappings[i].getAliasName().equalsIgnoreCase( name ) )
			{
				return ( ( parameterMappings[i] ).getDbValue().toString() );
			}
		}
		return "";
	}

	/**
	 * Builds the info for an imported file query: its stored statement passes through solveSQL so
	 * its references are resolved before the info is built.
	 */
	private AQueryInfo createFileQueryInfo( JetUFileQuery fQuery )
		throws DSException
	{
		connection = parseConnection( fQuery.getConnection() );
		sourceConnection = fQuery.getConnection() ;
		if( logger.isDebugEnabled() )
		{
			connection.dump();
		}

		String queryString = ( fQuery.getFileQuery() ).getStatement();

		parameterMappings = attributeContainer.getAllParameters();
		sql = solveSQL( rawQuery , attributeContainer , queryString );
		AQueryInfo importFileInfo = new ImportSqlQueryInfo(rawDataId,
				 specialFields,
				 attributeContainer,
				 securityContext,
				 localCondition,
				 localSort,
				 queryOption,
				 constantFormulaValues,
				 batchRun,
				 (JRdbConnection)connection,
				dataSourceName,
				 formulas,
				 javaFormula,
				 mappingNames,
				 queryName,
				 (RdbRelationModel[])usedRelationModels,
				 sql,
				 universe ,
				 wherePortion ,
				 resourceContainer,
				 getTimeZone( sourceConnection ) , fetchMessage );
		if( connection != null )
		{
			importFileInfo.setDataSourceTimeZone( connection.getDataSourceTimeZone() );
		}
		return importFileInfo;
	}
	
	/**
	 * Builds the info for a designed demand query. The database connection may be overridden by
	 * the partition's data description. XML connections get a relational expression evaluated over
	 * the transform schema, the object driver gets an OOJDBC info, and every other connection gets
	 * a SQL statement generated from the used tables and joins.
	 */
	private AQueryInfo createDemandInfo( JDemandQuery partition, JetUDemandQuery jet,
			String[] joinNames, ITupleExpression sql ,ISortExpression sort )
	throws DSException
	{

		AQueryInfo qInfo = null;
		sourceConnection = universe.getDatabase( dataSourceName ).getConnection();
		connection =  parseConnection( sourceConnection );
		DataDescription description = partition.getDataDescription();
		// Type 4106 swaps in the description's own connection and type 122889 replaces URL,
		// driver, user and password; any other type with a description is rejected. Non-relational
		// connections ignore the description.
		if( description != null && connection instanceof RdbConnection)
		{
			RdbConnection rdb = ( RdbConnection ) connection;
			int type = description.getType();
			if( type == 4106 )
			{
				rdb.setUserConnection( description.getConnection() );
			}
			else if( type == 122889 )
			{
				rdb.setUrl( description.getURL() );
				rdb.setDriver( description.getDriver() );
				rdb.setUser( description.getUsername() );
				rdb.setPassword( description.getPassword() );
			}
			else
			{
				throw new IllegalArgumentException( "DataDescription type error for JDemandQuery["+type+"]" );
			}
		}

		RptPsqlQuery psqlQuery = jet.getPsqlQuery();
		JoinsImpl joinsImpl = new JoinsImpl( universe, dataSourceName , queryName );
		// The copy loses all joins and tables; the SQL branch re-adds only the tables and the
		// outer or self joins the query uses, and the design itself stays untouched.
		RptPsqlQuery psqlQuery1 = psqlQuery.getCopy();
		psqlQuery1.removeJoins();
		psqlQuery1.vTables.clear();
		if( sourceConnection instanceof JetUXMLConnection )
		{
			JetUXMLConnection node = (JetUXMLConnection)sourceConnection;
			List list = RawDataQueryTools.queryValidata( rawQuery , node.getXMLMetadata() );
			// All validation errors are thrown as one DSException, which carries the first error's
			// key.
			if( list.size() > 0 )
			{
				DSException errorResult = null;
				for( int index = 0 , len = list.size() ; index < len ; index++ )
				{
					if( errorResult != null )
					{
						errorResult = new DSException( errorResult.getErrorKey(), (DSException)list.get( index ) );
					}
					else
					{
						errorResult = (DSException)list.get( index );
					}
				}
				throw errorResult;
			}
			JoinObject[] joinobjects = null;
			try
			{
				joinobjects = RawDataQueryTools.parseJoins( jet, joinNames );
			}
			catch ( ConditionException e )
			{
				e.printStackTrace();
			}
			// Names referenced by the join expressions are appended to joinPathNames unless
			// already present ignoring case, e.g. [A,B] with join references b and C becomes
			// [A,B,C].
			List list2 = new ArrayList();
			for( int i = 0, len = this.joinPathNames.length; i < len; i++ )
			{
				list2.add( this.joinPathNames[i] );
			}
			String[] dependentForNames = null;
			String dependentName = null;
			for( int i = 0, len = joinobjects.length; i < len; i++ )
			{
				dependentForNames = ExpressionToolKit.getDependentRefNames( joinobjects[i].getJoinExp() );
				if ( dependentForNames != null )
				{
					for( int j = 0, len2 = dependentForNames.length; j < len2; j++ )
					{
						dependentName = dependentForNames[j];
						boolean flag = false;
						for( int k = 0, len3 = list2.size(); k < len3; k++ )
						{
							if ( dependentName.equalsIgnoreCase( (String)list2.get( k ) ) )
							{
								flag = true;
								break;
							}
						}
						if( !flag )
						{
							list2.add( dependentName );
						}
					}
				}
			}
			this.joinPathNames = (String[])list2.toArray( SFT.ZERO_STRING_ARRAY );
			TransformRelationSchema transformRelationSchema = null;
			try
			{
				transformRelationSchema = node.getTransformRelationSchema()
				.getTransformRelationSchema();
			}
			catch ( JRException e )
			{
				throw new DSException(
						11410, e );
			}
			// The container is rebuilt against the transform schema, replacing the one
			// createQueryInfo made.
			this.attributeContainer = parseContainer( universe, transformRelationSchema,this.rawQuery );
			try
			{
				 // Each name missing from the container is resolved through the schema; its
				 // relation model is registered once, plain fields by model and alias fields by
				 // alias model name, before the field is added. Any exception is printed and ends
				 // the loop.
				 for( int i = 0, len = this.joinPathNames.length; i < len; i++ )
				 {
					if ( this.attributeContainer
							.getElementByAliasName( this.joinPathNames[i] ) == null )
					{
						JAttribute field = RawDataQueryTools.getDataField(
								transformRelationSchema, universe,
								dataSourceName, this.joinPathNames[i],
								null );
						if ( field instanceof DSDataField )
						{
							RelationModel relationModel = ((DSDataField)field)
									.getRelationModel();
							if ( !this.attributeContainer
									.containsRelationModelInParse( relationModel ) )
							{
								this.attributeContainer
										.addRelationModelFromParse(
												relationModel.getName(),
												relationModel );
							}
						}
						else if ( field instanceof AliasFieldMapping )
						{
							AliasFieldMapping alias = (AliasFieldMapping)field;
							RelationModel relationModel = (((DSDataField)alias
									.getDataField()).getRelationModel());
							if ( !this.attributeContainer
									.containsAliasRelationModelInParse( alias
											.getRelationModelName() ) )
							{
								this.attributeContainer
										.addAliasRelationModelFromParse(
												alias.getRelationModelName(),
												relationModel );
							}
						}
						this.attributeContainer.add( field );
					}
				 }
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			TransformRelationSchema schema = null;
			try
			{
				schema = node.getTransformRelationSchema()
						.getTransformRelationSchema();
			}
			catch ( JRException e2 )
			{
				throw new DSException(
						11410, e2 );
			}
			// Parameters and relation models are now read from the rebuilt container.
			parameterMappings = attributeContainer.getAllParameters();
			addRelationModelsFromQuery( jet.getPsqlQuery() );	
			usedRelationModels = attributeContainer.getAllRelationModelsFromQuery();
			IRelationExpression exp = null;
			try
			{
				// The raw filters are ANDed into the expression and parameters turned into
				// constants before the relational expression is built with the resolved join
				// names.
				if( rawQuery.getFilters() != null )
				{
					if ( sql != null )
					{
						sql = ExpressionToolKit.buildAndExpression( sql, rawQuery.getFilters() );
					}
					else
					{
						sql = (ITupleExpression)rawQuery.getFilters();
					}
				}
				// Without this step parameter references would reach the relational expression
				// unresolved.
				sql = (ITupleExpression)ExpressionToolKit.changeParam2Constant( sql , parameterValues.getParameterDescriptions() ) ;
				exp = RawDataQueryTools.getRelationExpression( schema,
						jet, attributeContainer, resourceContainer, sql, sort ,
						parameterValues , queryName, dataSourceName , universe , "", true ,joinNames );
			}
			catch ( ConditionException e1 )
			{
				throw new DSException(
						11411, e1 );
			}
			// The XML instance source receives the parameter values and, when the partition has
			// one, the input stream factory to read from.
			XMLInstanceSource xmlSource = node.getXMLMetadata().getInstSource();
			xmlSource.setParamValueList(parameterValues);
			if( partition.hasInputStreamFactory() )
			{
				InstanceStreamInfo streamInfo = new InstanceStreamInfo( partition.getInputStremFactory() );
				xmlSource.setStreamInfo( streamInfo );
			}
			// Constant formulas are evaluated again because the container changed.
			this.constantFormulaValues = computeConstantFormulas( attributeContainer , specialFields , javaFormula );
			qInfo = new XMLDataSourceQueryInfo(this.rawDataId, schema, exp,
					this.javaFormula, this.specialFields, this.attributeContainer,
					this.queryOption, constantFormulaValues ,
					this.batchRun, xmlSource ,
					getTimeZone( sourceConnection ) ,
					universe,dataSourceName,queryName , fetchMessage );
		}
		else
		{
			// A connection using the object driver class gets an OOJDBC info built from the
			// design's joins, object-driver parameters and table links.
			if( ((JRdbConnection)connection).getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver"))
			{
				createJoins( joinNames );
				mappingNames = attributeContainer.getDisplayMappingNames();
				Vector vDbLinks = createDbLinks( psqlQuery );
				attributeContainer.setIsOOJDBC(true);
				qInfo = new OOJDBCQueryInfo( rawDataId, specialFields, queryName,
						 (JRdbConnection)connection, queryOption, attributeContainer,
						 javaFormula, (int[])null, psqlQuery.getObjDrvParams(),
						 psqlQuery.getSimpleTableWhere(), (JetRptFormula)null, (DbRecordModel)null, psqlQuery.getPsqlJoinsVector(), vDbLinks,
						 constantFormulaValues, batchRun ,
						 getTimeZone( sourceConnection ) , fetchMessage );
				if( connection != null )
				{
					qInfo.setDataSourceTimeZone( connection.getDataSourceTimeZone() );
				}
			}
			else
			{
				// The full join list is handed to buildSql; only outer and self joins are written
				// into the FROM text below.
				RDBJoin[] rdbJoins = createJoins( joinNames );
				RelationModel[] models = attributeContainer.getAllRelationModelsFromParse();
				
				// add the tables of the used relation models to the copied query
				Vector vPsqlTables = jet.getTables();
				PsqlTable psqlTable = null;
				// Only tables whose name equals a parsed relation model's alias, ignoring case,
				// are added to the stripped copy.
				for( int i =0; i < models.length; i++ )
				{
					psqlTable = findPsqlTable( models[i].getAliasName(), vPsqlTables );
					if( psqlTable != null )
					{
						psqlQuery1.addPsqlTable( psqlTable );
					}
				}
				
				PsqlJoin psqlJoin = null;
				for( int i = 0,len = joinNames.length; i < len; i++ )
				{
					psqlJoin = jet.getJoin( joinNames[i] );
					if( psqlJoin.isOuterJoin() ||
							psqlJoin.isSelfJoin() )
					{
						joinsImpl.addPsqlJoin( psqlJoin );
						psqlQuery1.vPsqlJoin.add( psqlJoin );
					}
				}
				
				
				joinsImpl.setDbQuery( psqlQuery1 );
				RdbConnection rdbConn = (RdbConnection)connection ;
				joinsImpl.setSupportInfo( rdbConn.getExtraNameChar() , 
					rdbConn.getQuoteChar() , rdbConn.getExtraKeyWords() );
				String strJoinedTbs = joinsImpl.getJoinedTables();
				String nonJoinedTbs = joinsImpl.getNon_JoinedTables();
				// The FROM list is the non-joined tables, a comma, then the joined-table text:
				// "T1" and "T2 LEFT OUTER JOIN T3 ON ..." give "T1,T2 LEFT OUTER JOIN T3 ON ...".
				// Without joined text only the non-joined part remains.
				StringBuffer buffer = new StringBuffer();
				buffer.append( nonJoinedTbs );
				if( StringTools.isEmptyStringWithTrim( strJoinedTbs ) == false )
				{
					if( nonJoinedTbs.length() > 0 )
					{
						buffer.append( "," );
					}
					buffer.append( strJoinedTbs );
				}
				String tablesList = buffer.toString();
				// A parsed relation model whose name does not occur in the list, ignoring case, is
				// appended with its qualified data-source name.
				for( int i = 0,len = models.length; i < len; i++ )
				{
					if( StringTools.indexOf4IngnoreCase( tablesList, models[i].getName() ) == -1 )
					{
						if( StringTools.isEmptyStringWithTrim( tablesList ) == false )
						{
							tablesList += ( "," + NamingTools.getDSName( (RdbConnection )connection, models[i] ) );
						}
						else
						{
							tablesList = NamingTools.getDSName( (RdbConnection )connection, models[i] );
						}
					}
				}
				
				sql = (ITupleExpression)ExpressionToolKit.changeParam2Constant( sql , parameterValues.getParameterDescriptions() ) ;
				// buildSql also splits the condition and sort into pushed SQL and local parts, and
				// may set localCondition, localSort and sqlSortString.
				String statement = buildSql( universe , attributeContainer, dataSourceName, this.queryName ,null ,sql , sort , tablesList, false, false , rdbJoins );
				this.sql = solveSQL( rawQuery , attributeContainer , statement );
				// The local condition gets constant parameter values as well, so it is evaluated
				// with the same literals as the SQL.
				localCondition = (ITupleExpression)ExpressionToolKit.changeParam2Constant( localCondition , parameterValues.getParameterDescriptions() ) ;
				qInfo = new DemandQueryInfo( rawDataId, (JRdbConnection) connection,
						javaFormula, specialFields,attributeContainer,
						localCondition , localSort , queryOption,
						constantFormulaValues, batchRun,this.sql , getTimeZone( sourceConnection ) ,fetchMessage );
				if( connection != null )
				{
					qInfo.setDataSourceTimeZone( connection.getDataSourceTimeZone() );
				}
			}
		}
		return qInfo;
	}
	
	/**
	 * Returns the first PsqlTable whose name matches ignoring case; other element types are
	 * skipped and null means no match.
	 */
	private PsqlTable findPsqlTable( String tableName, Vector vPsqlTables )
	{
		PsqlTable result = null;
		PsqlTable temp = null;
		Object obj = null ;
		
		for( int i = 0,len=vPsqlTables.size(); i < len; i++ )
		{
			obj = vPsqlTables.get( i );
			if( obj instanceof PsqlTable )
			{
				temp = (PsqlTable)obj;
				if( temp.getName().equalsIgnoreCase(tableName) )
				{
					result = temp;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Builds the info for a designed SQL query. XML connections follow the same schema-based path
	 * as createDemandInfo, but use the raw query's policy and check column types. Relational
	 * connections use, in order of preference, a SQLStmtCreator-enabled design, the object driver,
	 * or a NormalQueryInfo built from the used relation models.
	 */
	private AQueryInfo createSqlQueryInfo( JetUQuery query, ITupleExpression sql, ISortExpression sort )
		throws DSException
	{
		AQueryInfo qInfo = null;
		sourceConnection = universe.getDatabase( dataSourceName ).getConnection();
		if( sourceConnection instanceof JetUXMLConnection )
		{
			JetUXMLConnection node = (JetUXMLConnection)sourceConnection;
			List list = RawDataQueryTools.queryValidata( rawQuery , node.getXMLMetadata() );
			if( list.size() > 0 )
			{
				DSException errorResult = null;
				for( int index = 0 , len = list.size() ; index < len ; index++ )
				{
					if( errorResult != null )
					{
						errorResult = new DSException( errorResult.getErrorKey(), (DSException)list.get( index ) );
					}
					else
					{
						errorResult = (DSException)list.get( index );
					}
				}
				throw errorResult;
			}
			JoinObject[] joinobjects = null;
			try
			{
				// Without join names every join of the design is parsed.
				joinobjects = RawDataQueryTools.parseJoins( query, null );
			}
			catch ( ConditionException e )
			{
				e.printStackTrace();
			}
			List list2 = new ArrayList();
			for( int i = 0, len = this.joinPathNames.length; i < len; i++ )
			{
				list2.add( this.joinPathNames[i] );
			}
			String[] dependentForNames = null;
			String dependentName = null;
			for( int i = 0, len = joinobjects.length; i < len; i++ )
			{
				dependentForNames = ExpressionToolKit.getDependentRefNames( joinobjects[i].getJoinExp() );
				if ( dependentForNames != null )
				{
					for( int j = 0, len2 = dependentForNames.length; j < len2; j++ )
					{
						dependentName = dependentForNames[j];
						boolean flag = false;
						for( int k = 0, len3 = list2.size(); k < len3; k++ )
						{
							if ( dependentName.equalsIgnoreCase( (String)list2.get( k ) ) )
							{
								flag = true;
								break;
							}
						}
						if( !flag )
						{
							list2.add( dependentName );
						}
					}
				}
			}
			this.joinPathNames = (String[])list2.toArray( SFT.ZERO_STRING_ARRAY );
			TransformRelationSchema transformRelationSchema = null;
			try
			{
				transformRelationSchema = node.getTransformRelationSchema()
				.getTransformRelationSchema();
			}
			catch ( JRException e )
			{
				throw new DSException(
						11410, e );
			}
			this.attributeContainer = parseContainer( universe, transformRelationSchema,
					(JDataSourceQuery)this.rawQuery );
			try
			{
				 for( int i = 0, len = this.joinPathNames.length; i < len; i++ )
				 {
					if ( this.attributeContainer
							.getElementByAliasName( this.joinPathNames[i] ) == null )
					{
						JAttribute field = RawDataQueryTools.getDataField(
								transformRelationSchema, universe,
								dataSourceName, this.joinPathNames[i],
								null );
						if ( field instanceof DSDataField )
						{
							RelationModel relationModel = ((DSDataField)field)
									.getRelationModel();
							if ( !this.attributeContainer
									.containsRelationModelInParse( relationModel ) )
							{
								this.attributeContainer
										.addRelationModelFromParse(
												relationModel.getName(),
												relationModel );
							}
						}
						else if ( field instanceof AliasFieldMapping )
						{
							AliasFieldMapping alias = (AliasFieldMapping)field;
							RelationModel relationModel = (((DSDataField)alias
									.getDataField()).getRelationModel());
							if ( !this.attributeContainer
									.containsAliasRelationModelInParse( alias
											.getRelationModelName() ) )
							{
								this.attributeContainer
										.addAliasRelationModelFromParse(
												alias.getRelationModelName(),
												relationModel );
							}
						}
						// A name the schema cannot resolve is not added to the container.
						if ( field != null )
						{
							this.attributeContainer.add( field );
						}
					}
				 }
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			TransformRelationSchema schema = null;
			try
			{
				schema = node.getTransformRelationSchema()
						.getTransformRelationSchema();
			}
			catch ( JRException e2 )
			{
				throw new DSException(
						11410, e2 );
			}
			parameterMappings = attributeContainer.getAllParameters();
			addRelationModelsFromQuery( query.getPsqlQuery() );	
			usedRelationModels = attributeContainer.getAllRelationModelsFromQuery();
			IRelationExpression exp = null;
			try
			{
				if( rawQuery.getFilters() != null )
				{
					if ( sql != null )
					{
						sql = ExpressionToolKit.buildAndExpression( sql, rawQuery.getFilters() );
					}
					else
					{
						sql = (ITupleExpression)rawQuery.getFilters();
					}
					
				}
				sql = (ITupleExpression)ExpressionToolKit.changeParam2Constant( sql , parameterValues.getParameterDescriptions() ) ;
				exp = RawDataQueryTools.getRelationExpression( schema,
						query, attributeContainer, resourceContainer, sql, sort, parameterValues,
						queryName, dataSourceName , universe,
						((JDataSourceQuery)rawQuery ).getPolicy(),false,null);
			}
			catch ( ConditionException e1 )
			{
				throw new DSException(
						11411, e1 );
			}
			XMLInstanceSource xmlSource = node.getXMLMetadata().getInstSource();
			xmlSource.setParamValueList(parameterValues);
			if(( (JDataSourceQuery)rawQuery).hasInputStreamFactory())
			{
				InstanceStreamInfo streamInfo = new InstanceStreamInfo(( (JDataSourceQuery)rawQuery).getInputStremFactory() );
				xmlSource.setStreamInfo( streamInfo );
			}
			// The column types of the rebuilt container must match the universe before the info is
			// built; a mismatch throws.
			this.checkColumnTypes( attributeContainer );
			this.constantFormulaValues = computeConstantFormulas( attributeContainer , specialFields , javaFormula );
			qInfo = new XMLDataSourceQueryInfo(this.rawDataId, schema, exp,
				this.javaFormula, this.specialFields, this.attributeContainer,
				this.queryOption, constantFormulaValues , 
				this.batchRun, xmlSource , 
				getTimeZone( sourceConnection ) , 
				universe,dataSourceName,queryName , fetchMessage );
		}
		else
		{
			// Only non-XML connections reach here, so the relational connection is built from the
			// universe connection.
			connection = parseConnection( sourceConnection );
			RptPsqlQuery psqlQuery = query.getPsqlQuery();
			psqlQuery.getStringOfSearchConditionGroups( new Vector() );

			
			// A design with a SQLStmtCreator gets a dynamic info that receives this.sql as it
			// stands.
			if ( query.enableSQLStmtCreator.get() )
			{
				qInfo = new JreportDynamicQueryInfo( rawDataId ,
						this.specialFields ,
						dataSourceName,
						queryName ,
						this.attributeContainer ,
						this.queryOption,
						(JRdbConnection)connection,
						this.javaFormula,
						this.mappingNames,
						(JFunction[])null ,
						this.localCondition,
						this.localSort,
						this.resourceContainer ,
						universe,
						this.sql,
						constantFormulaValues,
						batchRun,
						getTimeZone( sourceConnection),
						fetchMessage);
				if( connection != null )
				{
					qInfo.setDataSourceTimeZone( connection.getDataSourceTimeZone() );
				}
			}
			else
			{
				// The object driver is recognised by the exact driver class name of the
				// connection.
				if( ((JRdbConnection)connection).getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver") )
				{
					Vector vDbLinks = createDbLinks( psqlQuery );
					attributeContainer.setIsOOJDBC( true );				
					qInfo = new OOJDBCQueryInfo( rawDataId, specialFields, queryName,
							 (JRdbConnection)connection, queryOption, attributeContainer,
							 javaFormula, (int[])null, psqlQuery.getObjDrvParams(),
							 psqlQuery.getSimpleTableWhere(), (JetRptFormula)null, (DbRecordModel)null, psqlQuery.getPsqlJoinsVector(), vDbLinks,
							 constantFormulaValues, batchRun , getTimeZone( sourceConnection ),fetchMessage );
					if( connection != null )
					{
						qInfo.setDataSourceTimeZone( connection.getDataSourceTimeZone() );
					}
				}
				else
				{
					// The plain SQL path registers the design's tables as relation models and lets
					// the container check them before the used models are read.
					parameterMappings = attributeContainer.getAllParameters();
					addRelationModelsFromQuery( query.getPsqlQuery() );	
					attributeContainer.checkRelationModels();		
					usedRelationModels = attributeContainer.getAllRelationModelsFromQuery();
					
					qInfo = new NormalQueryInfo( rawDataId, specialFields,attributeContainer, securityContext, this.localCondition, this.localSort ,queryOption, 
							constantFormulaValues, batchRun, (JRdbConnection) connection, dataSourceName,formulas, javaFormula, mappingNames,queryName,
							 (RdbRelationModel[])usedRelationModels, this.sql,universe,wherePortion,resourceContainer,emptyNames , getTimeZone( sourceConnection )  ,fetchMessage);
					if( connection != null )
					{
						qInfo.setDataSourceTimeZone( connection.getDataSourceTimeZone() );
					}
				}
			}
		}
		return qInfo;
	}

	/**
	 * Every database field of the container must exist in the universe with the same SQL type;
	 * otherwise error 2140 lists the alias, the model name, the universe type and the container
	 * type. A missing entity is reported with type -1. Example: container type 4 against universe
	 * type 12 reports "...[12]" then "...[4]".
	 */
	private void checkColumnTypes( AttributeContainer container )
		throws DSException
	{
		JDSDataField[] fields = container.getAllDBFields();
		for( int i = 0 ; i < fields.length ; i++ )
		{
			String aliasName = fields[i].getAliasName();
			JetUResourceEntity entity = universe.getResourceByName( dataSourceName, queryName, aliasName );
			int dataType = fields[i].getDataType();
			int type = entity == null ? -1 : (entity.getColDesc()).getSqlType();
			if( entity == null || dataType != type )
			{
				throw new DSException( 2140 ,
						new String[]{ aliasName , fields[i].getRelationModel().getName() ,
										Db.toTypeString( type ) + "[" + type + "]" ,
											Db.toTypeString( dataType ) + "[" + dataType + "]" } );
			}
		}
	}
	
	/**
	 * Describes the query for a SQLStmtCreator: connection settings, distinct flag, tables,
	 * selected columns with their positions in mappingNames, joins, QBE criteria, AND conditions
	 * and parameter values. sourceConnection must be a JetUJDBCConnection, and mappingNames and
	 * parameterMappings must already be set.
	 */
	private QueryInfo buildQueryInfo( JetUQuery jetQuery )
	{
		QueryInfo qInfo = new QueryInfo();
		RptPsqlQuery query = jetQuery.getPsqlQuery();
		qInfo.setQueryName( queryName );
		setConnection( qInfo, (JetUJDBCConnection)sourceConnection );
		qInfo.setDistinct( isDistinct( jetQuery ) );
		qInfo.setIgnorePredicateIfParamIsNull( query.isIgnorePredicateIfParamIsNull() );
		addTables( qInfo, query.getPsqlTablesVector() );
		addColumns( qInfo, query.getSelColsVector() , mappingNames );
		addJoins( qInfo, query.getPsqlJoinsVector() );
		addQbeCriteria( qInfo, query.getSelColsVector() );
		addAndConditions( qInfo, query );
		addParameterChanges( qInfo, query );
		addParameters( qInfo );
		applyCharAt( qInfo );
		return qInfo;
	}

	private void addParameterChanges( QueryInfo qInfo, RptPsqlQuery query )
	{
	}

	private void applyCharAt( QueryInfo qInfo )
	{
	}

	/**
	 * Adds each parameter's alias, type name and value string; every mapping must carry a value.
	 */
	private void addParameters( QueryInfo qInfo )
	{
		for( int i = 0, len = parameterMappings.length; i < len; i++ )
		{
			qInfo.addParameter( parameterMappings[i].getAliasName(),
								Types.getDataTypeName( parameterMappings[i].getDataType() ),
								parameterMappings[i].getDbValue().toString() );
		}
	}

	/**
	 * A where portion registered under wherePortionName takes precedence over the design's own
	 * search condition groups. Each condition is a four-string array, and the last condition of
	 * every group is flagged true: a group of three gives false, false, true.
	 */
	private void addAndConditions( QueryInfo qInfo, RptPsqlQuery query )
	{
		Vector vGroups = null;
		if( universe.getUWherePortion(dataSourceName,wherePortionName) != null )
		{
			vGroups = universe.getUWherePortion(dataSourceName,wherePortionName).getGroups();
		}
		else
		{
			vGroups = query.getSearchConditionGroupsAsQuaternion();
		}
		if( vGroups != null )
		{
			Vector vGroup;
			String[] cond;
			for( int i = 0; i < vGroups.size(); i++ )
			{
				vGroup = (Vector)( vGroups.elementAt( i ) );
				for( int j = 0; j < vGroup.size(); j++ )
				{
					cond = (String[])( vGroup.elementAt( j ) );
					qInfo.addAnd( cond[0], cond[1], cond[2], cond[3], j == vGroup.size() -1 );
				}
			}
		}
	}

	/**
	 * j is the condition's row in the column's list; blank rows are skipped but keep their
	 * positions, so conditions ["", ">5"] yield row 1 for ">5".
	 */
	private void addQbeCriteria( QueryInfo qInfo, Vector columns )
	{
		for( int i = 0; i < columns.size(); i++ )
		{
			PsqlSelColumn column = (PsqlSelColumn)( columns.elementAt( i ) );
			String mappingName = column.getMappingName();
			Vector conditions = column.getConditionsVector();
			String currentCondition;
			for( int j = 0; j < conditions.size(); j++ )
			{
				currentCondition = (String)( conditions.elementAt( j ) );
				if( currentCondition != null && !currentCondition.trim().equals( "" ) )
				{
					qInfo.addQbeCriterion( mappingName, j, currentCondition );
				}
			}
		}
	}

	/**
	 * One join per PsqlJoin, named by the mapping names of its two columns.
	 */
	private static void addJoins( QueryInfo qInfo, Vector joins )
	{
		for( int i = 0; i < joins.size(); i++ )
		{
			PsqlJoin join = (PsqlJoin)( joins.elementAt( i ) );
			qInfo.addJoin(
				join.getColumnFrom().getMappingName(),
				join.getOperator(),
				join.getColumnTo().getMappingName(),
				join.getOuterJoin(),
				join.isSql92(),
				join.isSelfJoin() );
		}
	}

	/**
	 * Copies the connection's raw settings; the numeric settings must hold Integer values.
	 */
	private void setConnection( QueryInfo qInfo, JetUJDBCConnection connection )
	{
		qInfo.setConnection(
			connection.drv.get(),
			connection.url.get(),
			connection.user.get(),
			connection.password.get(),
			connection.dateFormat.get(),
			connection.timeFormat.get(),
			connection.timestampFormat.get(),
			(Integer)connection.transactionIsolation.get(),
			(Integer)connection.readOnly.get(),
			(Integer)connection.qualifiedNamePattern.get(),
			(Integer)connection.extraNamePattern.get(),
			(Integer)connection.encodingPattern.get()
			);
	}

	/**
	 * Every table is added with all its columns; those columns are plain rather than computed and
	 * get position Integer.MIN_VALUE.
	 */
	private void addTables( QueryInfo qInfo, Vector tables )
	{
		PsqlTable table;
		PsqlColumn column;
		Vector columns;
		for( int i = 0; i < tables.size(); i++ )
		{
			table = (PsqlTable)( tables.elementAt( i ) );
			qInfo.addTable(
				table.getMappingName(),
				table.getName(),
				table.getCorrelationName(),
				table.getOwner(),
				table.getQualifier());
			columns = table.getColumns();
			for( int j = 0; j < columns.size(); j++ )
			{
				column = (PsqlColumn)( columns.elementAt( j ) );
				qInfo.addColumn( column.getMappingName(), column.getName(), null, false, table.getMappingName(), Integer.MIN_VALUE );
			}
		}
	}

	/**
	 * A column's position is the index of its mapping name in mappingNames ignoring case, the last
	 * match winning; an unmapped column gets -2147483647. Example: mappingNames ["A","B"] and
	 * column "b" give 1.
	 */
	private static void addColumns( QueryInfo qInfo, Vector columns , String[] mappingNames )
	{
		PsqlSelColumn column;
		for( int i = 0; i < columns.size(); i++ )
		{
			column = (PsqlSelColumn)( columns.elementAt( i ) );
			String mappingName = column.getMappingName() ;
			int index = -2147483647 ;
			for( int j = 0 ; j < mappingNames.length ; j++ )
			{
				if( mappingNames[j].equalsIgnoreCase( mappingName ) )
				{
					index = j;
				}
			}
			qInfo.addColumn(
				column.getMappingName(),
				column.getName(),
				column.getExpressionOfCompCol(),
				column.isCompCol(),
				column.getPsqlTable() == null ? null : column.getPsqlTable().getMappingName(),
				index );
		}
	}

	/**
	 * Builds the table links used by the object driver.
	 */
	private Vector createDbLinks(RptPsqlQuery dbQuery)
		throws DSException
	{
		dbQuery.getTableLinksVector();
		RelationModel[] allRelationModels =
			attributeContainer.getAllRelationModelsFromParse();
		// Relation models are indexed by alias so createRdbDataField attaches each field to its
		// existing model.
		Hashtable hash = new Hashtable();
		for (int i = 0, len = allRelationModels.length; i < len; i++)
		{
			hash.put(allRelationModels[i].getAliasName(), allRelationModels[i]);
		}
		RdbRelationModel rdbRelationModel = null;

		Vector vPsqlJoins = dbQuery.getPsqlJoinsVector();
		// The needed names are both ends of every join plus every mapping name, without
		// duplicates.
		HashSet hashSet = new HashSet();
		int count = vPsqlJoins.size();
		PsqlJoin join = null;
		for (int i = 0; i < count; i++)
		{
			join = (PsqlJoin)vPsqlJoins.get(i);
			hashSet.add(join.getColumnFrom().mappingName);
			hashSet.add(join.getColumnTo().mappingName);
		}

		for (int i = 0, len = mappingNames.length; i < len; i++)
		{
			hashSet.add(mappingNames[i]);
		}

		List lists = new ArrayList();

		for (Iterator iterator = hashSet.iterator(); iterator.hasNext(); )
		{
			lists.add((String)iterator.next());
		}

		List lists1 = new ArrayList();
		// Resolving each name registers its field in its relation model, which is where the column
		// loop below finds it.
		for (Iterator iterator = hashSet.iterator(); iterator.hasNext(); )
		{
			String mappingName = (String)iterator.next();
			JetUResourceEntity ent = universe.getResourceByName(dataSourceName, null, mappingName);
			lists1.add(createRdbDataField(ent, hash));
		}

		Vector vDbLinks = new Vector();
		String[] mapping = (String[])lists.toArray(SFT.ZERO_STRING_ARRAY);
		// Field indexes run from 1 across all tables in model order: T1 with needed A and B, then
		// T2 with C, give indexes 1, 2 and 3.
		int index = 0;
		for (int i = 0, len = allRelationModels.length; i < len; i++)
		{
			if (allRelationModels[i] instanceof RdbRelationModel)
			{

				rdbRelationModel = (RdbRelationModel) allRelationModels[i];
			}
			else
			{
				assert false : "This is not RDBRelationModel!";

			}
			String tableMappingName = rdbRelationModel.getName();
			DbTableLink dbTableLink =
				new DbTableLink(
					rdbRelationModel.getCatalogName(),
					rdbRelationModel.getSchemaName(),
					tableMappingName,
					rdbRelationModel.getTableName(),
					rdbRelationModel.getAliasName() ,
					( (JRdbConnection) connection ).getExtraNameChar(),
					( (JRdbConnection) connection ).getQuoteChar() ,
					( (JRdbConnection) connection ).getExtraKeyWords());
			JAttribute[] rdbFields = rdbRelationModel.getAttributes();
			for (int j = 0, rdbFieldsLen = rdbFields.length; j < rdbFieldsLen;j++)
			{
				// A column is linked only if its alias is among the needed names, ignoring case,
				// and it is a relational field.
				if (StringTools.indexOfStringArrayIngoreCase(mapping, rdbFields[j].getAliasName()) != -1
						&& rdbFields[j] instanceof RdbDataField)
				{
					RdbDataField dbfield = (RdbDataField) rdbFields[j];
					dbTableLink.appendColumn(toColumnLink( dbfield ));
					index++;
					dbfield.setFieldIndex(index);
				}
			}
			vDbLinks.add(dbTableLink);
		}
		return vDbLinks;
	}
	
	private DbColumnLink toColumnLink( RdbDataField field )
	{
		return new DbColumnLink( field.getAliasName(), field.getName() );
	}

	/**
	 * Creates one relation model per table of the design and registers it under its alias as a
	 * model from the query.
	 */
	private void addRelationModelsFromQuery( RptPsqlQuery dbPsqlQuery )
		throws DSException
	{
		List psqlTables = dbPsqlQuery.getPsqlTables();
		RdbRelationModel model = null;
		PsqlTable psqlTable = null;
		for (int i = 0, len = psqlTables.size(); i < len; i++)
		{
			psqlTable = (PsqlTable)psqlTables.get(i);
			model = createRelationModel(psqlTable);
			attributeContainer.addRelationModelFromQuery(model.getAliasName(), model);
		}
	}

	/**
	 * Builds the attribute container for the given raw query.
	 *
	 * @param universe the universe the query belongs to
	 * @param rawQuery the query
	 * @param schema the transform relation schema, or null
	 * @return the container
	 */
	public static AttributeContainer parseContainer( JetUUniverse universe ,
			JRawDataQuery rawQuery , JTransformRelationSchema schema ) throws DSException
	{
		String[] defineMappingNames = rawQuery.getMappingNames();
		String[] displayMappingNames = rawQuery.getMappingNames();

		AttributeContainer attributeContainer = null;
		String dataSourceName = null ;

		// Dynamic queries are parsed by their own parser and return without the formula expansion
		// below.
		if ( rawQuery instanceof JDynamicQuery )
		{
			return new DynamicQueryAttContainerParser().parseDynamicContainer( (JDynamicQuery)rawQuery );
		}
		else if( rawQuery instanceof JDataSourceQuery )
		{
			JDataSourceQuery dsQuery = (JDataSourceQuery)rawQuery ;
			dataSourceName = dsQuery.getDataSourceName();
			attributeContainer = buildDataSourceContainer( universe ,
					dsQuery , defineMappingNames , null );
		}
		else if( rawQuery instanceof JDemandQuery )
		{
			JDemandQuery demand = (JDemandQuery)rawQuery ;
			dataSourceName = demand.getDataSourceName();
			attributeContainer = buildDataSourceContainer( universe ,
					demand , defineMappingNames , null );
		}
		else
	    {
		  throw new IllegalArgumentException( "Query type error in JRawDataQuery " + rawQuery.getClass().getName() );
		}

		attributeContainer.setDisplayMappingNames( displayMappingNames );
		// The container is rebuilt with every field and formula that the selected formulas depend
		// on.
		attributeContainer = fillFormulaContainer( universe , dataSourceName ,
				rawQuery , attributeContainer , defineMappingNames , schema );
		// Containers use the JVM's default time zone.
		attributeContainer.setTimeZone( TimeZone.getDefault() ) ;
		return attributeContainer;
	}
	
	/**
	 * Same as the other overload, but the first container is built against the given transform
	 * schema, and the rebuild in fillFormulaContainer resolves names through it too.
	 */
	public static AttributeContainer parseContainer( JetUUniverse universe ,
			JTransformRelationSchema dsJoinTable , JRawDataQuery rawQuery ) throws DSException
	{
		AttributeContainer attributeContainer = null;
		String[] defineMappingNames = rawQuery.getMappingNames();
		String[] displayMappingNames = rawQuery.getMappingNames();
		String dataSourceName = RawDataQueryTools.getDataSourceName( rawQuery );
		attributeContainer = buildContainer( universe , dsJoinTable ,
				rawQuery, defineMappingNames );
		
		attributeContainer.setDisplayMappingNames( displayMappingNames );
		attributeContainer =
			fillFormulaContainer( universe , dataSourceName ,
					rawQuery , attributeContainer , defineMappingNames , dsJoinTable );
		attributeContainer.setTimeZone( TimeZone.getDefault() ) ;
		return attributeContainer ;
	}
	
	/**
	 * Expands the mapping names with the database fields and formulas the container's formulas
	 * depend on, then builds a new container from the expanded list; the container passed in only
	 * supplies the formula names. A name already present, ignoring case, is not added twice.
	 * Example: define [A, F1] where F1 reads B and formula F2 gives [A, F1, B, F2].
	 */
	private static AttributeContainer fillFormulaContainer ( JetUUniverse universe ,
			String dataSourceName, JRawDataQuery rawQuery, AttributeContainer container,
			String[] defineMappingNames , JTransformRelationSchema dsJoinTable )
		throws DSException
	{
		String[] mappingNames = container.getAllFormulaMappingNames();
		FormulaEnvTools ft = new FormulaEnvTools( mappingNames , new FormulaFetcher4Universe( universe , dataSourceName ,
				RawDataQueryTools.getReportDefineJetRptFormulas(rawQuery) ) );
		String[] relatedFields = ft.getAllNeedDbFieldMappingNames();
		String[] relatedFormulas = ft.getAllNeedFormulaMappingNames();
		List needDbFields = new ArrayList();
		for( int i = 0 ; i < defineMappingNames.length ; i++ )
		{
			needDbFields.add( defineMappingNames[i] );
		}
		for( int i = 0 ,len = relatedFields.length ; i < len ; i++ )
		{
			boolean flag = false;
			String mn = relatedFields[i];
			for( int index = 0 ; index < needDbFields.size() ; index++ )
			{
				if( mn.equalsIgnoreCase( (String)needDbFields.get( index ) ) == true )
				{
					flag = true;
					break;
				}
			}
			if( flag == false )
			{
				needDbFields.add( relatedFields[i] );
			}
		}
		for( int i = 0, len = relatedFormulas.length ; i < len ; i++ )
		{
			String fsn = relatedFormulas[i];
			boolean flag = false;
			for( int index = 0 ; index < needDbFields.size() ; index++ )
			{
				if( fsn.equalsIgnoreCase( (String)needDbFields.get( index ) ) == true )
				{
					flag = true;
					break;
				}
			}
			if( flag == false )
			{
				needDbFields.add( relatedFormulas[i] );
			}
		}
		container = buildDataSourceContainer( universe , rawQuery , (String[])needDbFields.toArray( SFT.ZERO_STRING_ARRAY ) , dsJoinTable );
		// Display names stay the raw query's own names; the added dependencies are not among them.
		container.setDisplayMappingNames( rawQuery.getMappingNames() );
		return container;
	}

	/**
	 * Executes the constant formulas of the container and returns their values.
	 */
	public static DbValue[] computeConstantFormulas( AttributeContainer container,
			SpecialFields specialFields , JavaFormula jsf ) throws DSException
	{
		// values[i] belongs to the i-th constant formula of the container; the array is empty when
		// there are none.
		FormulaMapping[] constFormulas = container.getConstantFormula();
		DbValue[] values = new DbValue[constFormulas.length];
		if( constFormulas.length > 0 )
		{
			Record record = createConstantRecord( container );

			FormulaExecutorFactory.
				getConstantFormulaExecutor( jsf, container, record, specialFields ).exec();

			for( int i = 0 , len = record.size(); i < len; i++ )
			{
				values[i] = record.getCell( i );
			}
		}
		return values;
	}

	/**
	 * Converts a universe connection into a relational connection.
	 */
	public static JRdbConnection parseConnection( JetUConnection connection )
		throws DSException
	{
		// Only JDBC connections carry driver, URL and credentials; XML connections get only
		// naming, keyword and format settings. The qualified-name pattern 0, 1 or 2 becomes
		// qualify type 1, 2 or 3 and any other pattern throws. A null or other connection type
		// throws a RuntimeException.
		RdbConnection rdbConnection = null;

		if( connection instanceof JetUJDBCConnection )
		{
			JetUJDBCConnection jetConn = (JetUJDBCConnection)connection;
			rdbConnection = new RdbConnection( connection.name.get() );
			rdbConnection.setUser( jetConn.getUID() );
			rdbConnection.setUrl( jetConn.getURL() );
			rdbConnection.setPassword( jetConn.getPSWD() );
			rdbConnection.setDriver( jetConn.getJdbcDriver() );
			rdbConnection.setQuoteChar( jetConn.getSupportInfo().getQuoteChar() );
			rdbConnection.setExtraKeyWords( jetConn.getSupportInfo().getExtraKeywords() );
			rdbConnection
				.setExtraNameChar( jetConn.getSupportInfo().getExtraNameChar() );
			rdbConnection.setDatabaseName( jetConn.getSupportInfo().getDatabaseName() );
			rdbConnection.setTimeFormatString( jetConn.getTimeFormat() );
			rdbConnection.setDateFormatString( jetConn.getDateFormat() );
			rdbConnection.setTimeStampFormatString( jetConn.getTimestampFormat() );

			int pattern = jetConn.getConnectionInfo().getQualifiedNamePattern();
			switch( pattern )
			{
				case 0: rdbConnection.setDBQualifyNameType( 1 );
					break;
				case 1: rdbConnection.setDBQualifyNameType( 2 );
					break;
				case 2: rdbConnection.setDBQualifyNameType( 3 );
					break;
				default: throw new RuntimeException( "Unknow table qualified pattern! :" + pattern );
			}

			rdbConnection.initConnection();

			rdbConnection.dump();

		}
		else if( connection instanceof JetUXMLConnection )
		{
			JetUXMLConnection xmlNode = (JetUXMLConnection)connection;
			rdbConnection = new RdbConnection( connection.name.get() );
			rdbConnection.setQuoteChar( xmlNode.getSupportInfo().getQuoteChar() );
			rdbConnection.setExtraKeyWords( xmlNode.getSupportInfo().getExtraKeywords() );
			rdbConnection
				.setExtraNameChar( xmlNode.getSupportInfo().getExtraNameChar() );
			rdbConnection.setDatabaseName( xmlNode.getSupportInfo().getDatabaseName() );
			rdbConnection.setTimeFormatString( xmlNode.getTimeFormat() );
			rdbConnection.setDateFormatString( xmlNode.getDateFormat() );
			rdbConnection.setTimeStampFormatString( xmlNode.getTimestampFormat() );
			int pattern = xmlNode.getQualifiedNamePattern();
			switch( pattern )
			{
				case 0: rdbConnection.setDBQualifyNameType( 1 );
					break;
				case 1: rdbConnection.setDBQualifyNameType( 2 );
					break;
				case 2: rdbConnection.setDBQualifyNameType( 3 );
					break;
				default: throw new RuntimeException( "Unknow table qualified pattern! :" + pattern );
			}
			
			rdbConnection.initConnection();

			rdbConnection.dump();

		}
		else
		{
			throw new RuntimeException( "Unknow jetUConnection type or jetUConnection is null :"
									   + ( connection == null ?
					"" : connection
					.getClass().getName() ) );
		}
		return rdbConnection;
	}

	/**
	 * Collects the pass1 formulas and the constant or pass1 report formulas of the query.
	 */
	private JFunction[] collectFormulas( JDataSourceQuery dsQuery )
		throws DSException
	{
		// Pass-1 formulas the universe does not know are skipped; report formulas are kept only if
		// constant or pass-1.
		List formulaList = new ArrayList();
		Formula formula = null;
		for( int i = 0, len = dsQuery.getPass1Formulas().length; i < len;
			 i++ )
		{
			JetUFormula jetFormula = (JetUFormula)universe.getMaterialByName( dataSourceName , dsQuery.getPass1Formulas()[i].getName() );
			if( jetFormula != null )
			{
			    formula = new Formula( dsQuery.getPass1Formulas()[i].getName() ,jetFormula );
				formulaList.add( formula );
			}
		}
		for( Iterator it = dsQuery.getReportFormulas().values().iterator() ; it.hasNext() ; )
		{
			JetUFormula jetFormula =  (JetUFormula)it.next() ;
			if( isConstantFormula(jetFormula) || isPass1Formula(jetFormula) )
			{
			    formula = new Formula( jetFormula.getResourceName() ,jetFormula );
				formulaList.add( formula );
			}
		}

		return (JFunction[])formulaList.toArray( new JFunction[0] );
	}

	/**
	 * True when the formula is not group-by and uses no page variable, no next/previous access and
	 * no no-record call.
	 */
	public static boolean isPass1Formula( JetUFormula jetFormula )
	{

		FormulaInfo info = jetFormula.getFormulaInfo();

		if( info.refDBfield.size() >= 0
			&& info.isGroupby == false
			&& info.isUsePageVar() == false && info.isNextPrev() == false
			&& info.isNoRecordCalled() == false )
		{
			return true;
		}
		return false;
	}

	public static boolean isConstantFormula( JetUFormula formula )
	{
		return formula.isConstant();
	}

	/**
	 * One RDBJoin per join of the design, in design order.
	 */
	private RDBJoin[] createJoinsFromQuery( JetUQuery jetQuery )
		throws DSException
	{
		List collections = jetQuery.getPsqlQuery().getPsqlJoinsVector();
		RDBJoin[] joins = new RDBJoin[collections.size()];
		for( int i = 0 , len = collections.size() ; i < len ; i++ )
		{
			joins[i] = createRdbJoin((PsqlJoin)collections.get( i ) );
		}
		return joins;
	}

	/**
	 * Builds relation models for both tables, registers them as used in the container, and
	 * resolves each join column by its mapping name in the data source. A null join throws.
	 */
	private RDBJoin createRdbJoin( PsqlJoin join ) throws DSException
	{
		RDBJoin rdbJoin = null;
		if( join != null )
		{
			RdbRelationModel fromModel = createRelationModel(join.getTableFrom());
			attributeContainer.addUsedRelationModel(fromModel.getAliasName(), fromModel);

			RdbDataField fromField = (RdbDataField)createRdbDataField(universe.getResourceByName(dataSourceName, null, join.getColumnFrom().mappingName), fromModel);

			RdbRelationModel toModel = createRelationModel(join.getTableTo());
			attributeContainer.addUsedRelationModel(toModel.getAliasName(), toModel);
			RdbDataField toField = (RdbDataField)createRdbDataField(universe.getResourceByName(dataSourceName, null, join.getColumnTo().mappingName), toModel);
			rdbJoin = new RDBJoin("", "", "", join
								  .getOperator(), fromField,toField, join.getOuterJoin(), join.isSelfJoin(), join.isSql92(), join.getJoinCondition());
		}
		else
		{
			throw new RuntimeException( "PSqlJion is null in QueryTransfrom::createRDBJoin() " );
		}
		return rdbJoin;
	}

	/**
	 * The model name is the table's raw name, or getName() when that is blank. A correlation name
	 * becomes the alias and sets the alias flag; otherwise the mapping name is the alias. Owner
	 * and qualifier become schema and catalog when present. Example: table ORDERS with correlation
	 * o gives model ORDERS aliased o.
	 */
	private RdbRelationModel createRelationModel( PsqlTable psqlTable ) throws DSException
	{
		assert psqlTable != null;
		RdbRelationModel model = null;
		String tableName = psqlTable.name;
		String owner = psqlTable.getOwner();
		String qualifier = psqlTable.getQualifier();

		if( !StringTools.isEmptyStringWithTrim( tableName ) )
		{
			model = new RdbRelationModel( tableName  );
		}
		else
		{
			model = new RdbRelationModel( psqlTable.getName() );
		}
		String correlationName = psqlTable.correlationName;

		if( !StringTools.isEmptyStringWithTrim( correlationName ) )
		{
			model.setAliasName( correlationName );
			model.setAlias( true );
		}
		else
		{
			model.setAliasName( psqlTable.getMappingName() );
		}

		if( !StringTools.isEmptyStringWithTrim( owner ) )
		{
			model.setSchemaName( owner );
		}

		if( !StringTools.isEmptyStringWithTrim( qualifier ) )
		{
			model.setCatalogName( qualifier );
		}
		return model;
	}


	/**
	 * Produces the statement for the named query and splits condition and sort into pushed SQL and
	 * local parts. A user-defined statement is used with its references resolved; a SQLStmtCreator
	 * design is described through buildQueryInfo; otherwise SqlBuilder generates the statement
	 * from fields, tables, joins, WHERE and ORDER BY. As side effects it writes sql,
	 * localCondition, localSort, sqlSortString and warning, and every path ends in solveSQL.
	 */
	private String buildSql( JetUUniverse universe ,
	AttributeContainer attributeContainer, String dataSourceName, String resourceName, String whereClause,
	IExpression condition, IExpression sort, String usedTables, boolean allPassed,boolean isSubReportFile , RDBJoin[] allJoins )
	throws DSException
	{
		JetUQueriable queriable = universe.getQueriableByResourceName( dataSourceName , resourceName );
		IExpression exp = null;
		IExpression sortExp = null;
		boolean isSubFileQuery = false;
		if( queriable instanceof JetUQuery )
		{
			JetUQuery jetQuery = (JetUQuery)queriable ;

			RptPsqlQuery query = jetQuery.getPsqlQuery();

			String statement = query.getUserDefinedQueryStmt();
			if( StringTools.isEmptyStringWithTrim( statement ) == false )
			{
				// The user statement is parsed with the first connection of the universe's
				// database; when it has references, each parameter reference gets its value
				// formatted for that connection before the statement is resolved.
				statement = FileQuery.removeString( statement );
		        Hashtable params = new Hashtable(5);
		        Hashtable queryDsKeys = new Hashtable(5);
		        Hashtable j2k = new Hashtable(5);
		        Hashtable alias_space_port = new Hashtable();
		        Vector PointExVector = new Vector(2);

		        JetUJDBCConnection conn = (JetUJDBCConnection)((universe.getDatabase()).getConnections()).elementAt(0);
		        JetUJdbcSupportInfo info = (JetUJdbcSupportInfo) conn.getSupportInfo();
		        boolean hasFormula = FileQuery.parseStatement(statement , params , queryDsKeys , j2k , alias_space_port , PointExVector , universe , dataSourceName , conn , info , null, resourceName);
			    if (hasFormula)
				{
			      int pvCount = PointExVector.size();
			      for (int i = 0; i < pvCount; i++)
			      {
			        PointEx  pe = (PointEx)PointExVector.elementAt(i);
			        Object   po = queryDsKeys.get( pe );
			        if (po instanceof JetUParameter)
			        {
					  // Parameter values come from parameterValues by the parameter's resource
					  // name.
					  ParamDesc paramDesc = parameterValues.getParameterDescription( ((JetUParameter)po).getResourceName() );
					  Object value = RptPsqlQuery.getValueOfRptParameter( paramDesc.type ,
												paramDesc.getValue() ,
												universe,
												conn,
												pe.isRawReplce() ,
												info );

			          params.put(po, value);
			        }
			      }
			      sql = FileQuery.getResolvedStatement(statement , params, queryDsKeys, j2k, alias_space_port , PointExVector , universe , dataSourceName , conn , info , null );
				}
			    else
			    {
			    	sql = statement;
			    }
				attributeContainer.setUserDefineSQLStatement( true );
				// Unless the caller reports everything as already passed, the condition and sort
				// are left for local evaluation.
				if ( ! allPassed )
				{
					localCondition = condition ;
			        localSort = sort;
		        }
			}
			else if( jetQuery.enableSQLStmtCreator.get() )
			{
				// buildQueryInfo reads parameterMappings, so it is refreshed first.
				parameterMappings = attributeContainer.getAllParameters();

		        SQLStmtCreator creator =  universe.createSQLStmtCreator( dataSourceName );
		        QueryInfo qInfo = buildQueryInfo( jetQuery );
		        if( creator == null )
		        {
		          throw new RuntimeException( "Can not found the sqlStmtCreator class for Query -- "+ dataSourceName+"!" );
		        }
				if( allPassed == false )
				{
					localCondition = condition ;
					localSort = sort ;
				}
		        sql = creator.getSQLStmt( qInfo );
			}
			else
			{
				Vector unions = query.getUnionVector();
				int unionCount = unions.size();
				// A design with unions keeps its condition and sort local unless allPassed.
				if( unionCount > 0 && allPassed == false )
				{
					isSubFileQuery = true;
				}

				StringBuffer tlBuffer = new StringBuffer();
				// Caller-supplied table text is used as is; otherwise it is computed from the full
				// design, writing only outer and self joins into the FROM text.
				if(StringTools.isEmptyStringWithTrim( usedTables ) == false )
				{
					tlBuffer.append( usedTables );
				}
				else
				{
					JoinsImpl joinsImpl = new JoinsImpl( this.universe, this.dataSourceName , resourceName );
					joinsImpl.setDbQuery( query );
		        	joinsImpl.setSupportInfo( ( (RdbConnection)connection ).getExtraNameChar() ,
	                                 ( (RdbConnection)connection ).getQuoteChar() ,
	                                 ( (RdbConnection)connection ).getExtraKeyWords() );
					Vector psqlJoins = query.getPsqlJoinsVector();
					PsqlJoin join = null;
					int count = psqlJoins.size();
					for (int i = 0; i <count; i++)
					{
						join = (PsqlJoin)psqlJoins.elementAt(i);
						if (join.isOuterJoin() || join.isSelfJoin())
						{
							joinsImpl.addPsqlJoin(join);
						}
					}

					String strJoinedTbs = joinsImpl.getJoinedTables();
					String nonJoinedTbs = joinsImpl.getNon_JoinedTables();

					tlBuffer.append( nonJoinedTbs );
					if( strJoinedTbs.length() > 0)
					{
						if( nonJoinedTbs.length() > 0 )
						{
							tlBuffer.append( "," );
						}
						tlBuffer.append( strJoinedTbs );
					}
				}

              String[] tablesNames = null;
              List tablesNamesList = query.getPsqlTables();
              tablesNames = new String[tablesNamesList.size()];
              PsqlTable table = null;

              for(int i=0,len=tablesNamesList.size();i<len;i++)
              {
                Object object = tablesNamesList.get(i);
                if(object instanceof PsqlTable)
                {
                  table=(PsqlTable)object;
                  tablesNames[i] = table.getName();
                }
              }

		        // The name finders map universe names to the design's columns while conditions are
		        // parsed.
		        RptPsqlNameFinder psqlNameFinder = new RptPsqlNameFinder( query );
              DataEngineV8NameFinder nameFinder = new DataEngineV8NameFinder( psqlNameFinder );

		        IExpressionBuilder4WhereString builder = new IExpressionBuilder4WhereString( resourceContainer );

		        RDBJoin[] joins = createJoinsFromQuery( jetQuery );

				boolean isDistinct = isDistinct( jetQuery );
				IExpression builderExp = null;
				String timesStampFilter = "" ;
				String where;
                // A caller-supplied WHERE text is used verbatim; otherwise the design's filter
                // string is parsed and its pushable part becomes the WHERE text.
                if (!StringTools.isEmptyStringWithTrim(whereClause))
				{
                  where = whereClause;
                }
                else
                {
                  String conditionString = buildConditionString(queriable);
                  try
                  {
                    builder.parser( nameFinder , conditionString );
                    conditionString = builder.getPushDownExpString();
                    if( exp != null && builderExp != null)
                    {
                      try
                      {
                        exp = ExpressionToolKit.buildAndExpression(exp,builderExp);
                      }
                      catch (ConditionException e)
                      {
                        throw new DSException( 2056 ,e );
                      }
                    }
                    else if (builderExp != null)
                    {
                      localCondition = builderExp;
                    }
                    if( !StringTools.isEmptyStringWithTrim(conditionString) )
                    {
                    	where = conditionString;
                    }
                    else
                    {
                    	where = "";
                    }
                  }
                  catch(Throwable ce)
                  {
                    // On a parse failure the raw filter string becomes the WHERE text and the
                    // message is kept in warning.
                    if( logger.isDebugEnabled() )
                    {
                      logger.debug( "Parser condition string error! : " + conditionString );
                    }
                    warning = ce.getMessage();
					where = conditionString;
                  }
                }

				// The existing local condition is split: its SQL part is ANDed onto the WHERE text
				// and its remaining part collected in exp. Example: where "A>1" and pushed "B=2"
				// give "(A>1) AND (B=2)"; an empty where gives "(B=2)".
				if( localCondition != null )
				{
					ExpPushDownParser parser = ExpPushDownParser.getInstance( localCondition , resourceContainer, connection, sourceConnection.getSupportInfo() ,constantFormulaValues );
					IExpression stand = parser.getLocalConditionExpression();
					if( stand != null )
					{
						if (exp != null)
						{
							try
							{
								exp = ExpressionToolKit.buildAndExpression( exp, stand );
							}
							catch( ConditionException e )
							{
								throw new DSException(2057, e);
							}
						}
						else
						{
							exp = stand;
						}
					}

					String s1 = parser.getSQLConditionString();
					if( StringTools.isEmptyStringWithTrim( s1 ) == false )
					{
						if( StringTools.isEmptyStringWithTrim( where ) == false )
						{
							where = "(" + where + ") AND ("+ s1 + ")";
						}
						else
						{
							where = "(" + s1 + ")";
						}
					}

					sqlSortString = parser.getSQLSortString();
					sortExp = parser.getLocalSetExpression();
				}
				// The incoming condition is split the same way, except in a union sub query, where
				// it stays local whole.
				if( condition != null )
				{
					// a merged sub file query keeps the condition local
					if( isSubFileQuery )
					{
						localCondition = condition;
					}
					else
					{
						ExpPushDownParser parser = ExpPushDownParser.getInstance( condition , resourceContainer, connection, sourceConnection.getSupportInfo() ,constantFormulaValues );
						IExpression stand = parser.getLocalConditionExpression();
						if( stand != null )
						{
							if (exp != null)
							{
								try
								{
									exp = ExpressionToolKit.buildAndExpression( exp, stand );
								}
								catch( ConditionException e )
								{
									throw new DSException(2057, e);
								}
							}
							else
							{
								exp = stand;
							}
						}
						String s1 = parser.getSQLConditionString();
						if( StringTools.isEmptyStringWithTrim( s1 ) == false )
						{
							if( StringTools.isEmptyStringWithTrim( where ) == false )
							{
								where = "(" + where + ") AND ("+ s1 + ")";
							}
							else
							{
								where = "(" + s1 + ")";
							}
						}
					}
				}
				// The sort is split into an ORDER BY string and a local part; a non-blank ORDER BY
				// replaces the one from the local condition. Only this branch copies exp and
				// sortExp into localCondition and localSort.
				if( sort != null )
				{
					// a merged sub file query keeps the sort local
					if( isSubFileQuery )
					{
						localSort = sort ;
					}
					else
					{
						ExpPushDownParser parser = ExpPushDownParser.getInstance( sort , resourceContainer, connection, sourceConnection.getSupportInfo() );
						localSort = parser.getLocalSetExpression();
						if( localSort != null )
						{
							// The local sort is attached to the sort expression left by the local
							// condition when one exists.
							if( sortExp != null )
							{
								try
								{
									( (ISetExpression)sortExp ).setExpression( localSort );
								}
								catch ( ConditionException e )
								{
									throw new DSException( 2057 ,e );
								}
							}
							else
							{
								sortExp = localSort ;
							}
						}
						String mSQL = parser.getSQLSortString();
						if( !StringTools.isEmptyStringWithTrim(mSQL) )
						{
							sqlSortString = mSQL;
						}
						localCondition = exp ;
						localSort = sortExp;
					}
				}

				// A data-source query's policy is parsed as well: its SQL part is placed into the
				// WHERE text and its local part ANDed into localCondition; a parse failure only
				// sets warning.
				if( rawQuery instanceof DataSourceQuery )
				{
					String policy = ( (DataSourceQuery)rawQuery ).getPolicy();
					if( StringTools.isEmptyStringWithTrim( policy ) == false )
		            {
		        		try
		        		{
		        			builder.parser( nameFinder , policy );
		        		}
		        		catch(Exception e)
		        		{
		        			if( logger.isDebugEnabled() )
		        			{
		        				logger.debug("Parser where portion string error! : " + where);
		        			}
		        			warning = e.getMessage() ;
		        		}
		        		IExpression standalone = builder.getLocalExpression();
		        		String stand = ExpPushDownParser.getInstance( builder.getPushDownExpression() , resourceContainer, connection, sourceConnection.getSupportInfo() ).getSQLConditionString() ;

		        		if( StringTools.isEmptyStringWithTrim( stand ) == false )
		        		{
		        			if( StringTools.isEmptyStringWithTrim( where ) == false )
		        			{
		        				where = "( " + whereClause + " ) AND ("+ stand + " )";
		        			}
		        			else
		        			{
		        				where = stand;
		        			}
		        		}
		        		if( standalone != null )
		        		{
		        			if( localCondition != null )
		        			{
		        				try
		        				{
		        					localCondition = ExpressionToolKit.buildAndExpression( localCondition , standalone );
		        				}
		        				catch(ConditionException ce)
		        				{
		        					throw new DSException( 2058 ,ce );
		        				}
		        			}
		        			else
		        			{
		        				localCondition = standalone;
		        			}
		        		}
					}
				}
				// Any locally evaluable condition collected in exp becomes localCondition.
				if( exp != null )
				{
					localCondition = exp;
				}

				// Each element is the SQL string of a union's query, in union order.
				String[] orderby = new String[ unionCount ];
				for( int i=0; i<unionCount; i++ )
				{
					PsqlUnion union = (PsqlUnion)unions.elementAt( i );
					orderby[i] = universe.GetQueryByResourceName(
										  this.dataSourceName , union.getUnionQuery() ).getSQLString();
				}

				SQLBuilderInfo buildInfo = null;
				// Subreport files use the design's own joins; other callers pass their joins in
				// allJoins.
				if( isSubReportFile )
				{
					buildInfo = new SQLBuilderInfo(
						 (RdbConnection)connection,
						resourceContainer,
						this.attributeContainer.getAllDBFields() ,
						this.attributeContainer.getAllRelationModelsFromParse(),
						where,
						builderExp,
						joins ,
						(RdbDataField[])null,
						sqlSortString ,
						orderby, isDistinct, this.attributeContainer.useAsName() ,
						tlBuffer.toString(),
						this.universe, this.dataSourceName, this.queryName );
				}
				else
				{
					buildInfo = new SQLBuilderInfo(
							 (RdbConnection)connection,
							resourceContainer,
							this.attributeContainer.getAllDBFields() ,
							this.attributeContainer.getAllRelationModelsFromParse(),
							where,
							builderExp,
							allJoins ,
							(RdbDataField[])null,
							sqlSortString ,
							orderby,
							isDistinct ,
							this.attributeContainer.useAsName(),
							tlBuffer.toString(),
						this.universe, this.dataSourceName, this.queryName );
				}

				sql = new SqlBuilder( buildInfo ).getSqlStatement();
			}
		}
		// Every path ends here, so references left in the statement are resolved whichever way it
		// was built.
		sql = solveSQL( rawQuery , this.attributeContainer , sql );
		return sql;
	}

	private static String resolveDataSourceNames(
		JetUUniverse universe, String dataSourceName, RdbConnection connection, String sql )
	throws DSException
	{
		String sqlText = sql;
		int index = 0;
		StringBuffer buffer = new StringBuffer();
		index = StringTools.getReferenceIndex( sqlText, index, buffer );
		String alias = buffer.toString();
		while( ! StringTools.isEmptyStringWithTrim( alias ) )
		{
			JetUResourceEntity entity = universe.getResourceByName(
				dataSourceName , "" , alias );
			if( !( entity instanceof JetUField ) )
			{
			   buffer.setLength( 0 );
				index = StringTools.
							getReferenceIndex( sqlText, index + alias.length(), buffer );
				alias = buffer.toString();
			   continue;
			}
			// strings receives the field's table name, table resource name, qualifier and owner;
			// the qualified name is built from those table data and the column name.
			String[] strings = new String[4];
			RdbDataField field = createRdbDataFiledWithoutRebRelationModel( entity, strings );
			String str = NamingTools.getDSName( connection, strings[2], strings[3],
				strings[0], field.getName() );
			if( StringTools.isEmptyStringWithTrim( str ) )
			{
				buffer.setLength( 0 );
				index = StringTools.
					getReferenceIndex( sqlText, index + alias.length(), buffer );
				alias = buffer.toString();
				continue;
			}
			sqlText = StringTools.replace( StringTools.replace( sqlText, '@' + buffer.toString(),
													 str , index-1 ), "@\"" + buffer.toString() + "\"", str ,index-1 );

			buffer.setLength(0);
			index = StringTools.getReferenceIndex( sqlText ,index + alias.length() , buffer );
			alias = buffer.toString();
		}
		return sqlText;
	}

	/**
	 * Replaces the parameter references of the statement by their values.
	 */
	private static String replaceParameters( RdbConnection connection,
	JetUConnection jetUConnection, String sql , ParameterMapping[] parameters )
	throws DSException
	{
		String alias;
		String paramValue;
		String sqlText = sql;
		int parameterType = Integer.MAX_VALUE;
		int index = 0;
		StringBuffer buffer = new StringBuffer();
		index = StringTools.getReferenceIndex( sqlText, index, buffer );
		alias = buffer.toString();
		while ( !StringTools.isEmptyStringWithTrim( alias ) )
		{
			// Names that are not parameters yield null and are skipped; scanning resumes after
			// them.
			paramValue = parameterValueString( connection, jetUConnection, alias , parameters );
			if( paramValue == null )
			{
				buffer.setLength( 0 );
				index = StringTools.
						getReferenceIndex( sqlText, index + alias.length(), buffer );

				alias = buffer.toString();
				continue;
			}
			// The matching parameter's data type picks the replacement form below.
			for( int i = 0 ,len = parameters.length ; i < len ; i++ )
			{
				if( alias.equalsIgnoreCase( parameters[i].getAliasName() ) )
				{
					parameterType = parameters[i].getDataType();
					break;
				}
			}
			// references can be written with @ or :
		        if (parameterType != 12)
			{
			  sqlText = StringTools.replace( StringTools.replace( 
					  StringTools.replace( StringTools.replace( sqlText, '@'
					  + ParseParametersForQuery.quatoWhenNeeded( alias ), paramValue,index-1 ),
					  "@\"" + alias + "\"", paramValue, index-1 ),
					  ':' + ParseParametersForQuery.quatoWhenNeeded( alias ), StringTools.removeChar4BeginAndEnd( paramValue, '\'' ),
					  index-1 ), ":\"" + alias + "\"", StringTools.removeChar4BeginAndEnd( paramValue, '\'' )
					  ,index-1 );
			}
			else
			{
			  sqlText = StringTools.replace( StringTools.replace(
					  StringTools.replace( StringTools.replace( sqlText, '@'
					  + ParseParametersForQuery.quatoWhenNeeded( alias ), StringTools.getSQLString( paramValue ),index-1 ),
					  "@\"" + alias + "\"", StringTools.getSQLString( paramValue ), index-1 ),
					  ':' + ParseParametersForQuery.quatoWhenNeeded( alias ), StringTools.removeChar4BeginAndEnd( paramValue, '\'' ),
					  index-1 ), ":\"" + alias + "\"", StringTools.removeChar4BeginAndEnd( paramValue, '\'' ),
					  index-1 );
			}
			// Scanning resumes after the name, counted from the position of the reference.
			buffer.setLength(0);
			index = StringTools.getReferenceIndex( sqlText ,index + alias.length() , buffer );
			alias = buffer.toString();
		}
		return sqlText;
	}

	/**
	 * Returns null when no parameter matches, which tells the caller to skip the reference;
	 * otherwise the value of the last matching parameter formatted by RptPsqlQuery for its
	 * descriptor type and connection.
	 */
	private static String parameterValueString( RdbConnection connection,
			JetUConnection jetUConnection, String name , ParameterMapping[] parameters )
			throws DSException
	{
		ParameterMapping tempMapping = null;
		int index = -1 ;
		for( int i = 0 , len = parameters.length ; i < len ; i++ )
		{
			if( name.equalsIgnoreCase( parameters[i].getAliasName() ) )
			{
				index = i ;
			}
		}
		if( index < 0 )
		{
			return null;
		}
		tempMapping = parameters[index];
		return RptPsqlQuery.getValueOfRptParameter( tempMapping.getParameter().getParamDesc().type ,
			tempMapping.getDbValue(), jetUConnection.getUniverse() , jetUConnection ,
			false , jetUConnection.getSupportInfo() );


	}

	private static String replaceConstants( RdbConnection connection,
			JetUConnection jetUConnection, String sql ,
			Hashtable hashtable )
	throws DSException
	{
		String alias;
		String paramValue;
		String sqlText = sql;
		int index = 0;
		StringBuffer buffer = new StringBuffer();
		index = StringTools.getReferenceIndex( sqlText, index, buffer );
		alias = buffer.toString();
		while ( !StringTools.isEmptyStringWithTrim( alias ) )
		{
			paramValue = formatConstant( connection, jetUConnection, alias , hashtable);
			if( paramValue == null )
			{
				buffer.setLength( 0 );
				index = StringTools.
						getReferenceIndex( sqlText, index + alias.length(), buffer );

				alias = buffer.toString();
				continue;
			}
			sqlText = StringTools.replace( StringTools.replace( sqlText, '@'
					  + ParseParametersForQuery.quatoWhenNeeded( alias ), paramValue,index-1 ),
					  "@\"" + alias + "\"", paramValue, index-1 );
			buffer.setLength(0);
			index = StringTools.getReferenceIndex( sqlText ,index + alias.length() , buffer );
			alias = buffer.toString();
		}
		return sqlText;
	}

	/**
	 * Looks name up ignoring case among the evaluated constants and renders the value as SQL text
	 * for its type: numeric and bit values as their plain string forms, character values between
	 * the connection's quote character, dates, times and timestamps in the connection's formats
	 * adapted by convertDateString. Array values throw error 2134; null means no matching entry or
	 * a type without a rendering.
	 */
	private static String formatConstant( RdbConnection connection,
			JetUConnection jetUConnection, String name , Hashtable hashtable )
		throws DSException
	{
		String result = null;
		Set keys = hashtable.keySet();
		Object key = null;
		Object value = null;
		String quote = connection.getQuoteChar();
		for( Iterator iterate = keys.iterator() ; iterate.hasNext() ; )
		{
			key = iterate.next();
			if( ((String)key).equalsIgnoreCase( name ) )
			{
				value = hashtable.get( key );
				if( ((DbValue)value).getColDesc().isArray() )
				{
					throw new DSException( 2134 );
				}
				int sqlType = Types.sqlTypeToType( ((DbValue)value).getSqlType() );
				switch( sqlType )
				{
					case -7:
					case -6: result = String.valueOf( ((DbBit)value).value );
						break;
					case -5: result =
							   String.valueOf( ((DbBigInt)value).longValue() );
						break;
					case -2:
					case 2003:
					case 2004:
					case 2005:
						assert false : "data type : " + Types.getDataTypeName( sqlType );
						break;
					case 3: result = ((DbValue)value).toString();
						break;
					case 4: result =
							   String.valueOf( ((DbInteger)value).intValue() );
						break;
					case 5: result =
							   String.valueOf( ((DbSmallInt)value).shortValue() );
						break;
					case 6: result = String.valueOf( ((DbReal)value).floatValue() );
						break;
					case 8: result = String.valueOf( ((DbDouble)value).doubleValue() );
						break;
					// e.g. value abc with quote character " gives "abc".
					case 12: result = quote + ((DbChar)value).value + quote;
						break;
					case 91: result = convertDateString( ((DbDate)value).
						toFormatString( connection.getDateFormatString() ) ,((JetUJDBCConnection)jetUConnection).getSupportInfo(),
							sqlType );
						break;
					case 92: result = convertDateString( ((DbTime)value).
						toFormatString( connection.getTimeFormatString() ) ,((JetUJDBCConnection)jetUConnection).getSupportInfo(),
							sqlType );
						break;
					case 93: result = convertDateString( ((DbTimestamp)value).
						toFormatString( connection.getTimeStampFormatString() ) ,((JetUJDBCConnection)jetUConnection).getSupportInfo(),
							sqlType );
						break;
					default: assert false : "Unknow data type : " + sqlType;
				}
			}
		}
		return result;
	}

	private boolean isDistinct( JetUQuery jetQuery )
	{
		RptPsqlQuery hash = jetQuery.getPsqlQuery();
		return hash.isDistinct();
	}

	/**
	 * Only query and file-query designs contribute filter text; other known queriables give "" and
	 * a null queriable gives null.
	 */
	private String buildConditionString(JetUQueriable queriable) throws DSException
	{
		if (queriable != null)
		{
			String stmt = "";
			if (queriable instanceof JetUFileQuery)
			{
			  stmt += buildFilterString((JetUQuery)queriable);
			}
			else if (queriable instanceof JetUHDSTable)
			{

			}
			else if (queriable instanceof JetUHierDataSource)
			{


			}
			else if (queriable instanceof JetUProcedure)
			{


			}
			else if (queriable instanceof JetUQuery)
			{

			  stmt = buildFilterString((JetUQuery)queriable);
			}
			else if (queriable instanceof JetUUserDataSource)
			{

      }


			return stmt.toString();
		}
		return null;
	}

	/**
	 * Builds the design's filter text. Each field's QBE conditions become "( column condition )"
	 * terms joined by OR, wrapped in parentheses when there are several, and fields are joined by
	 * AND; references are then expanded and the design's search condition groups appended with
	 * AND. Example: T.A with ">1" and "<5" and T.B with "=2" give " ( ( T.A >1 ) OR ( T.A <5 ) )
	 * AND ( T.B =2 )".
	 */
	private String buildFilterString( JetUQuery jetQuery ) throws DSException
	{
	    RptPsqlQuery psqlQuery = jetQuery.getPsqlQuery();
       boolean ignorePredicate = psqlQuery.isIgnorePredicateIfParamIsNull();

       // nullRef holds the upper-cased names of parameters whose value is null or an empty string.
       Vector nullRef = new Vector();
       ParamDesc[] descs = parameterValues
             .getParameterDescriptions();
       for (int i = 0; i < descs.length; i++) {
          DbValue value = descs[i].getValue();

          if (value.isNull() || value instanceof DbChar
                && ((DbChar) value).get().length() == 0) {
             nullRef.addElement(descs[i].getName().toUpperCase());
          }
       }

	 	UMapTable mapTable = jetQuery.getMapTable();
	   List umaps=new ArrayList();

	   String tab_f=null ;
	   Enumeration elements=mapTable.elements();
	   while (elements.hasMoreElements())
	   {
	         Object obj = elements.nextElement();
	         if( obj instanceof JetUFldQueryField )
	         {
		         JetUFldQueryField umap = (JetUFldQueryField)obj;
		         if(connection instanceof JRdbConnection)
		         {
		             tab_f = NamingTools.getDSName( (RdbConnection )connection,
		                                         umap.getTable().getOwner(),
		                                         umap.getTable().getQualifier(),
		                                         umap.getTable().getTableName(),
		                                         umap.getFldName());
		            }
		         List list = umap.getPsqlSelColumn().getConditionsVector();
		         List conditionList = new ArrayList();
		         for ( int i=0,len=list.size();i<len ;i++ )
		         {
		             String condition = (String)list.get( i );
		             if ( StringTools.isEmptyStringWithTrim( condition ) == false )
		             {
		                 conditionList.add( condition );
		             }
		         }
		         if ( conditionList.isEmpty() == false )
		         {
		             String[] con = (String[])conditionList.toArray( SFT.ZERO_STRING_ARRAY );
		             umaps.add(new String[][]{ {tab_f}, con } );
		         }
	         }
	    }
	    StringBuffer result = new StringBuffer();
	    for (int i=0,n=umaps.size();i<n;i++)
	    {
	          String[][] arrays = (String[][] )umaps.get(i);
	          String fld_n=arrays[0][0];
	          boolean multi = arrays[1].length > 1;
	          if(multi)
	          {
	             result.append(" ( ");
	          }
	          for( int j = 0 , len = arrays[1].length ; j < len ; j++ )
	          {
	            // When the design ignores predicates on null parameters, conditions referring to
	            // one of them are dropped.
	            if (ignorePredicate && nullRef.size() != 0
	                  && containsParameterReference( arrays[1][j], nullRef ) ) {
	               continue;
	            }

	            result.append("( ");
	            result.append(fld_n);
	            result.append(" ");
	            result.append(arrays[1][j]);
	            result.append(" ) OR ");

	         }
	         if (result.length() > 0) {
	            // Removes the trailing " OR " of the last term.
	            result = result.delete(result.length() - 4, result.length());
	            if (multi) {
	               result.append(" )");
              }
              result.append(" AND ");
	          }
          }
       // Removes the final " AND " separator.
       if (result.length() > 5) {
          result = result.delete(result.length() - 5, result.length());
       }

       String filter = result.toString();

       ParseParametersForQuery pfq = new ParseParametersForQuery( universe,
             dataSourceName, queryName);
       filter = pfq.getFullString(filter);
       result.setLength(0);
       result.append(filter);
       // The search condition groups are rendered with the nullRef list and expanded except for
       // formulas.
       filter = pfq.getFullStringExceptFormula(psqlQuery
             .getStringOfSearchConditionGroups(nullRef));
       if (StringTools.isEmptyStringWithTrim(filter) == false) {
          if (result.length() > 0) {
             result.append(" AND (");
	   }
	   else
	   {
	     result.append("(");
	   }
	   result.append( filter );
	   result.append(" )");
     }

	   filter = result.toString();

	   return filter;
    }

	/**
	 * Renders the USERNAME, MODIFIEDDATE and MODIFIEDTIME special fields, matched ignoring case,
	 * as SQL literals for the connection; any other name gives null.
	 */
	private static String resolveSpecialField( RdbConnection connection,
		JetUConnection jetUConnection, String name, SpecialFields spf )
	throws DSException
	{
		String result = null ;
		if( name.equalsIgnoreCase( "USERNAME" ) )
		{
			result = StringTools.getSQLString( spf.getUserName().value );
		}
		else if( name.equalsIgnoreCase( "MODIFIEDDATE" ) )
		{
			result = convertDateString( spf.getModifiedDate().
				toFormatString( connection.getDateFormatString() ) ,jetUConnection.getSupportInfo(),
					91 );
		}
		else if( name.equalsIgnoreCase( "MODIFIEDTIME" ) )
		{
			result = convertDateString( spf.getModifiedTime().
				toFormatString( connection.getTimeFormatString() ) , jetUConnection.getSupportInfo(),
					92 );
		}
		return result;
	}

	private static String replaceSpecialFields( RdbConnection connection,
	JetUConnection jetUConnection, String sql , SpecialFields spf )
	throws DSException
	{
		String alias;
		String paramValue;
		String sqlText = sql;
		int index = 0;
		StringBuffer buffer = new StringBuffer();
		index = StringTools.getReferenceIndex( sqlText, index, buffer );
		alias = buffer.toString();
		while ( !StringTools.isEmptyStringWithTrim( alias ) )
		{
			paramValue = resolveSpecialField( connection, jetUConnection, alias , spf);
			if( StringTools.isEmptyStringWithTrim( paramValue ) )
			{
				buffer.setLength( 0 );
				index = StringTools.
						getReferenceIndex( sqlText, index + alias.length(), buffer );

				alias = buffer.toString();
				continue;
			}
			sqlText = StringTools.replace( sqlText, '@'
										 + ParseParametersForQuery.quatoWhenNeeded( alias ) ,paramValue ,index-1 );
			buffer.setLength(0);
			index = StringTools.getReferenceIndex( sqlText ,index + alias.length() , buffer );
			alias = buffer.toString();
		}
		return sqlText;
	}

	/**
	 * Tells whether the operand references one of the given names.
	 */
	public static boolean containsParameterReference( String operand , List nullRef )
	{
		// Walks the reference names found from index onward; a name counts only if the list holds
		// it exactly, since List.contains compares with equals. The scan stops with false when a
		// found name cannot be located again in the operand.
		int index = 0;
		String refName;
		while( (refName = ParseParametersForQuery.getReferenceName( operand, index ))
			   != null )
		{
		   if( nullRef.contains( refName ) == true )
		   {
			   return true;
		   }
		   int found = StringTools.indexOf4IngnoreCase( operand, refName, index );
		   if( found < 0 )
		   {
			   return false;
		   }
		   index = found + refName.length();
		}
		return false;
	}


	/**
	 * Same as parseConnection for the procedure's connection, with the procedure's qualifier set
	 * as current catalog when it is not blank.
	 */
	public static JRdbConnection parseConnection4Procedure( JetUProcedure jetUPro )
		throws DSException
	{
		JRdbConnection connection = null;
		connection = parseConnection( jetUPro.getConnection() );
		if( StringTools.isEmptyStringWithTrim( jetUPro.getQualifier() )
			== false )
		{
			connection.setCurrentCatalog( jetUPro.getQualifier() );
		}
		return connection;
	}

	/**
	 * Converts a universe field into a relational field attached to its relation model. Models are
	 * shared through relationModelCollection keyed by table resource name, so fields of one table
	 * share one model; a new model is created and registered when the key is unknown and the table
	 * name is set. Formulas, parameters and null entities give null. Example: two fields of table
	 * ORDERS under resource Orders share the model keyed Orders.
	 */
	public static DSDataField createRdbDataField( JetUResourceEntity entity , Hashtable relationModelCollection )
		throws DSException
	{
		RdbRelationModel relationModel = null;
		if( entity == null )
		{
			return null;
		}
		String[] strings = new String[4];
		RdbDataField field = createRdbDataFiledWithoutRebRelationModel( entity, strings );
		if( field == null )
		{
			return null;
		}
		if( !StringTools.isEmptyStringWithTrim( strings[1] ) && relationModelCollection.get( strings[1] ) != null )
		{
			relationModel = (RdbRelationModel)relationModelCollection.get( strings[1] );
		}
		else if( !StringTools.isEmptyStringWithTrim( strings[0] ) )
		{
			relationModel = new RdbRelationModel( strings[0] );
			relationModel.setAliasName( strings[1] );
			// Only query-field entities make the model an alias.
			if( entity instanceof JetUFldQueryField )
			{
				relationModel.setAlias( true );
			}
			else
			{
				relationModel.setAlias( false );
			}
			relationModelCollection.put( strings[1] , relationModel );
		}
		if( relationModel != null )
		{
			if( !StringTools.isEmptyStringWithTrim( strings[2] ) )
			{
				relationModel.setCatalogName( strings[2] );
			}
			if( !StringTools.isEmptyStringWithTrim( strings[3] ) )
			{
				relationModel.setSchemaName( strings[3] );
			}
			// A field whose name the model already holds is linked to it without being added
			// again.
			if( relationModel.contains( field.getName() ) == false )
			{
				relationModel.addContentElement( field );
				field.setRelationModel( relationModel );
			}
			else if( relationModel.contains( field.getName() ) == true )
			{
				field.setRelationModel( relationModel );
			}
		}
		return field;
	}

	/**
	 * Attaches the field to the given model, adding it when its name is new. The entity must be a
	 * field type, since formulas and parameters yield no field.
	 */
	public static DSDataField createRdbDataField( JetUResourceEntity entity , RdbRelationModel rdbRelationModel )
		throws DSException
	{
		RdbDataField field = createRdbDataFiledWithoutRebRelationModel( entity, new String[4] );
		if( rdbRelationModel.contains( field.getName() ) == false )
		{
			rdbRelationModel.addContentElement( field );
		}
		field.setRelationModel( rdbRelationModel );
		DSLog.getDSLog( "" );
		return field;
	}

	/**
	 * Reads name, type, size and encoding data from any supported field entity into a new
	 * relational field, and fills returnValues with table name, table resource name or alias,
	 * qualifier and owner; some entity types leave the last two null. Formulas and parameters give
	 * null, and unsupported entity types give a field with a null name and -1 values.
	 */
	static public RdbDataField createRdbDataFiledWithoutRebRelationModel( JetUResourceEntity entity , String[] returnValues )
		throws DSException
	{
		String name = null;
		String alisaName = null;
		int fieldIndex = -1;
		int dataType = -1;
		int isNull = -1;
		int precision = -1;
		int scale = -1;
		int length = -1;
		int fromEncoding = -1 ;
		int baseType = -1;
		int dataFunction = 0 ;
		boolean encode = false;
		boolean notAutoEncode = false ;
		String expression = null ;
		// formulas and parameters are not data fields
		 if( ( entity instanceof JetUFormula ) || ( entity instanceof JetUParameter ) )
		{
			return null;
		}

		if( entity instanceof JetUField )
		{
			JetUField field = (JetUField)entity;
			DbColDesc colDesc = field.getColDesc();
			name = field.getFldName();
			// Array columns get type 2003, with the element type kept in baseType.
			if( colDesc.isArray() )
			{
				dataType = 2003;
				baseType = Types.sqlTypeToType( field.getSqlType() );
			}
			else
			{
				dataType = Types.sqlTypeToType( field.getSqlType() );
			}

			fieldIndex = colDesc.getColIndex();
			isNull = field.getNullable();
			precision = field.getPrecision();
			// Length is taken from the precision.
			length = field.getPrecision();
			scale = field.getScale();
			alisaName = field.getResourceName();
			returnValues[0] = field.getTable().getTableName();
			returnValues[1] = field.getTable().getResourceName();
			returnValues[2] = field.getTable().getQualifier();
			returnValues[3] = field.getTable().getOwner();
			fromEncoding = colDesc.getFromEncoding();
			colDesc.getToEncoding();
			notAutoEncode = colDesc.isNotAutoEncode() ;
            encode = colDesc.isEncode();
		}
		else if( entity instanceof JetUFileQueryField )
		{
			JetUFileQueryField column = (JetUFileQueryField)entity;
			DbColDesc colDesc = column.getColDesc();
			name = column.getFldName();
			if( colDesc.isArray() )
			{
				dataType = 2003;
				baseType = Types.sqlTypeToType( column.getSqlType() );
			}
			else
			{
				dataType = Types.sqlTypeToType( column.getSqlType() );
			}

			fieldIndex = column.getColIndex();
			isNull = column.getNullable();
			precision = column.getPrecision();
			length = column.getPrecision();
			scale = column.getScale();
			alisaName = column.getResourceName();
			returnValues[0] = column.getTableName();
			returnValues[1] = column.getResourceName();
			fromEncoding = colDesc.getFromEncoding();
			colDesc.getToEncoding();
			notAutoEncode = colDesc.isNotAutoEncode();
            encode = colDesc.isEncode();
		}
		else if( entity instanceof JetUProcField )
		{
			JetUProcField field = (JetUProcField)entity ;
			DbColDesc colDesc = field.getColDesc() ;
			name = field.getFldName();
			if( colDesc.isArray() )
			{
				dataType = 2003;
				baseType = Types.sqlTypeToType( field.getSqlType() );
			}
			else
			{
				dataType = Types.sqlTypeToType( field.getSqlType() );
			}
			fieldIndex = field.getColIndex();
			isNull = field.getNullable();
			precision = field.getPrecision();
			length = field.getPrecision();
			scale = field.getScale();
			alisaName = field.getResourceName();
			returnValues[0] = field.getTableName();
			returnValues[1] = field.getResourceName();
			fromEncoding = colDesc.getFromEncoding();
			colDesc.getToEncoding();
			notAutoEncode = colDesc.isNotAutoEncode();
            encode = colDesc.isEncode();
		}
		else if( entity instanceof JetUUDSField )
		{
			JetUUDSField column = (JetUUDSField)entity;
			DbColDesc colDesc = column.getColDesc();
			name = column.getFldName();
			if( colDesc.isArray() )
			{
				dataType = 2003;
				baseType = Types.sqlTypeToType( column.getSqlType() );
			}
			else
			{
				dataType = Types.sqlTypeToType( column.getSqlType() );
			}

			fieldIndex = column.getColIndex();
			isNull = column.getNullable();
			precision = column.getPrecision();
			length = column.getPrecision();
			scale = column.getScale();
			alisaName = column.getResourceName();
			returnValues[0] = column.getTableName();
			returnValues[1] = column.getResourceName();
			fromEncoding = colDesc.getFromEncoding();
			colDesc.getToEncoding();
			notAutoEncode = colDesc.isNotAutoEncode();
            encode = colDesc.isEncode();
		}
		else if( entity instanceof JetUFldQueryField )
		{
			JetUFldQueryField column = (JetUFldQueryField)entity;
			DbColDesc colDesc = column.getColDesc();
			name = column.getFldName();
			if( colDesc.isArray() )
			{
				dataType = 2003;
				baseType = Types.sqlTypeToType( column.getSqlType() );
			}
			else
			{
				dataType = Types.sqlTypeToType( column.getSqlType() );
			}

			isNull = column.getNullable();
			precision = column.getPrecision();
			length = column.getPrecision();
			scale = column.getScale();
			alisaName = column.getResourceName();
			returnValues[0] = column.getPsqlSelColumn().getPsqlTable().name;
			returnValues[1] = column.getTableAlias();
			returnValues[2] = column.getTable().getQualifier();
			returnValues[3] = column.getTable().getOwner();
			fromEncoding = colDesc.getFromEncoding();
			colDesc.getToEncoding();
			notAutoEncode = colDesc.isNotAutoEncode();
            encode = colDesc.isEncode();
		}
		else if( entity instanceof JetUCompColQueryField )
		{
			JetUCompColQueryField query = (JetUCompColQueryField)entity;
			name = query.getFldName();
			if( query.getColDesc().isArray() )
			{
				dataType = 2003;
				baseType = Types.sqlTypeToType( query.getSqlType() );
			}
			else
			{
				dataType = Types.sqlTypeToType( query.getSqlType() );
			}

			isNull = query.getNullable();
			precision = query.getPrecision();
			length = query.getPrecision();
			scale = query.getScale();
			alisaName = query.getResourceName();
			expression = query.getExpression() ;
			fromEncoding = query.getColDesc().getFromEncoding();
			query.getColDesc().getToEncoding() ;
			notAutoEncode = query.getColDesc().isNotAutoEncode() ;
            encode = query.getColDesc().isEncode();
			if( StringTools.isEmptyStringWithTrim( expression ) )
			{
				throw new RuntimeException( "jetUCompColQueryField.expression is null or \"\"!" );
			}
			// Computed columns are marked so the field is rendered from its expression.
			dataFunction = 1 ;
		}
		RdbDataField rdbDataField = new RdbDataField( name );
		rdbDataField.setFieldIndex( fieldIndex );
		rdbDataField.setDataType( dataType );
		rdbDataField.setIsNullable( isNull );
		rdbDataField.setLength( length );
		rdbDataField.setPrecision( precision );
		rdbDataField.setScale( scale );
		rdbDataField.setAliasName( alisaName );
		rdbDataField.setFromEncoding( fromEncoding );
		rdbDataField.setBaseType( baseType );
		// Encoding mode: 0 when automatic, 1 when fixed to encode, 2 when fixed not to encode.
		if( notAutoEncode == true )
		{
			if( encode == true )
			{
				rdbDataField.setUseEncodingType( 1 );
			}
			else
			{
				rdbDataField.setUseEncodingType( 2 );
			}
		}
		else
		{
			rdbDataField.setUseEncodingType( 0 );
		}
		if( dataFunction != 0 )
		{
			rdbDataField.setUseExpression( true );
			rdbDataField.setExpression( expression );
		}
		return rdbDataField;
	}

	/**
	 * Builds the container for a data-source or demand query: the named fields, fields the filters
	 * reference, parameters, formulas among the names, constant and pass-1 report formulas,
	 * formulas the filters reference and, for query designs, the where formula as the condition
	 * formula = "true". Names resolve through the universe, or through relationSchema when one is
	 * given. One Hashtable collects relation models across all fields, and they are registered at
	 * the end.
	 */
	private static AttributeContainer buildDataSourceContainer(
	JetUUniverse universe, JRawDataQuery query, String[] mappingNames , JTransformRelationSchema relationSchema ) 
	throws DSException
	{
      Hashtable hashTable = new Hashtable();

      String[] mappings = query.getMappingNames();

      AttributeContainer container = new AttributeContainer();

      IExpression exp = query.getFilters();

      if (query instanceof JDataSourceQuery)
      {
          String dataSourceName = ((JDataSourceQuery) query).getDataSourceName();
          JetUQueriable queriable = universe.getQueriableByResourceName(
              dataSourceName, ( (JDataSourceQuery) query).getQueryName());

          JAttribute field;
          for (int i = 0, len = mappingNames.length; i < len; i++)
          {
        	  if( relationSchema == null )
        	  {
        		  JetUResourceEntity entity = universe.getResourceByName(dataSourceName, null, mappingNames[i]);
        		  // Names unknown to the data source are skipped.
        		  if( entity == null )
        			  continue;
        		  field = createRdbDataField( entity, hashTable );
        	  }
        	  else
        	  {
        		  field = RawDataQueryTools.getDataField( relationSchema, universe, dataSourceName, mappingNames[i], hashTable );
        	  }
        	  if( field != null )
        	  {
        		  container.add( field );
        	  }
          }

          if( exp != null )
          {
            String[] relatedAttrs = ExpressionToolKit.getDependentRefNames( exp );
            if( relatedAttrs != null )
            {
              for( int j = 0, len1 = relatedAttrs.length; j < len1; j++ )
              {
                // Only filter references not already present, ignoring case, are added.
                if( container.isContainsIgnoreCase( relatedAttrs[j] ) == false )
                {
	        		if( relationSchema == null )
	        		{
	        			field = createRdbDataField(universe.getResourceByName(dataSourceName, null, relatedAttrs[j]), hashTable);
	        		}
	        		else
	        		{
	        			field = RawDataQueryTools.getDataField( relationSchema, universe, dataSourceName, relatedAttrs[j], hashTable );
	        		}
	        		if( field != null )
	        		{
	        			container.add(field);
                  }
                }
              }
            }
          }

          ParameterValueList paramList = query.getParameterValues();
          if (paramList != null && paramList.size() > 0)
          {
            ParamDesc[] params = paramList.getParameterDescriptions();
            for( ParamDesc param : params )
            {
              container.add(createParameterMapping(universe,
                  dataSourceName, queriable, param));
            }
          }

          FormulaMapping formulaMapping;
          for (String alias : mappingNames)
          {
            JetUResourceEntity entity = universe.getResourceByName(dataSourceName, null, alias);

              if (entity instanceof JetUFormula)
              {
                formulaMapping = createFormulaMapping(
                    (JetUFormula) entity);
                formulaMapping.dump();
                container.add(formulaMapping);
              }
            }

          for( JetUFormula jetUFormula : (Collection<JetUFormula>)query.getReportFormulas().values() )
          {
              if (isConstantFormula(jetUFormula) ||
                  isPass1Formula(jetUFormula))
              {
                  formulaMapping = createFormulaMapping(
                      jetUFormula);
                  container.add(formulaMapping);
              }
          }
          if (exp != null)
          {
            String[] formulaNames = ExpressionToolKit.getDependentForNames(
                exp);
            for (int j = 0, len1 = formulaNames.length; j < len1; j++)
            {
              if (container.isContainsIgnoreCase(formulaNames[j]) == false)
              {
                  JetUResourceEntity jetRes = universe.getResourceByName( dataSourceName, null, formulaNames[j]);
                  if( jetRes instanceof JetUFormula)
                  {
                      formulaMapping = createFormulaMapping((JetUFormula)jetRes);
                      formulaMapping.dump();
                      container.add(formulaMapping);
                  }
              }
            }
          }

          // The where formula becomes an expression comparing the formula with the constant
          // "true", stored on the container with the formula mapping.
          if( queriable instanceof JetUQuery )
          {
            JetUFormula whereFormula =  ((JetUQuery)queriable).getWhereFormula();
            formulaMapping = createFormulaMapping( whereFormula );
            if( formulaMapping != null )
            {
              try
              {
                FormulaImpl formula = new FormulaImpl( formulaMapping.getAliasName() );
                EqualsImpl equal = new EqualsImpl();
                IConstant constant = new ConstantImpl("");
                constant.setValue("true");
                container.setWhereFormulaExpression( new BinaryConditionExpressionImpl( equal , formula , constant ) );
                container.setWhereFormula( formulaMapping );
              }
              catch( ConditionException e )
              {
                assert false : "Build where formula expression error!";
              }
            }
          }
      }
      else if (query instanceof JDemandQuery)
      {
          JDemandQuery demand = (JDemandQuery) query;
          String dataSourceName = demand.getDataSourceName();
          JetUQueriable queriable = universe.getQueriableByResourceName(
              dataSourceName, demand.getQueryName());
          
          JAttribute field;
          for (int i = 0, len = mappingNames.length; i < len; i++)
          {
        	  if( relationSchema == null )
        	  {
        		  field = createRdbDataField(universe.getResourceByName(dataSourceName, null, mappingNames[i]), hashTable);
        	  }
        	  else
        	  {
        		  field = RawDataQueryTools.getDataField( relationSchema, universe, dataSourceName, mappingNames[i], hashTable );
        	  }
        	  if( field != null )
        	  {
        		  container.add( field );
        	  }
          }
          if (exp != null)
          {
            String[] relatedAttrs = ExpressionToolKit.getDependentRefNames(
                exp);
            if (relatedAttrs != null) {
              for (int j = 0, len1 = relatedAttrs.length; j < len1; j++) {
                if (container.isContainsIgnoreCase(relatedAttrs[j]) ==
                    false) {
                  field = RawDataQueryTools.getDataField( relationSchema, universe, dataSourceName, relatedAttrs[j], hashTable);
                  if( field != null )
                  {
                	  container.add(field);
                  }

                }
              }
            }
          }

          ParameterValueList paramList = demand.getParameterValues();
          if (paramList != null && paramList.size() > 0)
          {
            ParamDesc[] params = paramList.getParameterDescriptions();
            for (ParamDesc param : params)
            {
              container.add(createParameterMapping(universe,
                  dataSourceName, queriable, param));
            }
          }

          FormulaMapping formulaMapping;
          for (String alias : mappingNames)
          {
            JetUResourceEntity entity = universe.getResourceByName(dataSourceName, null, alias );

              if (entity instanceof JetUFormula)
              {
                formulaMapping = createFormulaMapping((JetUFormula) entity);
                formulaMapping.dump();
                container.add(formulaMapping);
              }
            }

          for( JetUFormula formula : (Collection<JetUFormula>)demand.getReportFormulas().values() )
          {
              if( isConstantFormula( formula ) || isPass1Formula( formula ) )
              {
            	  formulaMapping = createFormulaMapping( formula );
                      container.add( formulaMapping );
              }
          }

          for (String alias : mappingNames) {

              JetUResourceEntity entity = universe.getResourceByName( dataSourceName, null, alias);

              if (entity instanceof JetUFormula)
              {
                formulaMapping = createFormulaMapping(
                    (JetUFormula) entity);
                formulaMapping.dump();
                container.add(formulaMapping);
              }
            }
            if (exp != null)
            {
              String[] formulaNames = ExpressionToolKit.getDependentForNames(
                  exp);
	            if( formulaNames != null )
	            {
	            for (int j = 0, len1 = formulaNames.length; j < len1; j++)
	            {
	              if (container.isContainsIgnoreCase(formulaNames[j]) == false)
	              {
	                  JetUResourceEntity jetRes = universe.getResourceByName( dataSourceName, null, formulaNames[j]);
	                  if( jetRes instanceof JetUFormula )
	                  {
	                    formulaMapping = createFormulaMapping((JetUFormula)jetRes);
	                    formulaMapping.dump();
	                    container.add(formulaMapping);
	              }
	            }
	            }
	          }
            }
      }

      // Relation models are registered once each, under the keys the fields collected them by.
      for (Enumeration keys = hashTable.keys(); keys.hasMoreElements(); )
      {
        String key = (String) keys.nextElement();
        container.addRelationModelFromParse(key,
                                            (RelationModel) hashTable.get(key));
      }
      // Display names are the query's own mapping names, not the expanded list.
      container.setDisplayMappingNames( mappings );
      return container;
	}

	/**
	 * Same construction as buildDataSourceContainer, but always resolves names through the
	 * transform schema; the relation models collected are TransformRelationModel instances.
	 */
	private static AttributeContainer buildContainer(
	JetUUniverse universe, JTransformRelationSchema relationSchema ,
	JRawDataQuery query, String[] mappingNames )
	throws DSException
	{
      AttributeContainer container;
      Hashtable hashTable = new Hashtable();

      String[] mappings = query.getMappingNames();

      container = new AttributeContainer();

      String dataSourceName = RawDataQueryTools.getDataSourceName( query );
      JetUQueriable queriable = universe.getQueriableByResourceName(
              dataSourceName , RawDataQueryTools.getQueryName( query ) );
      IExpression exp = query.getFilters();
      JAttribute field;
      for (int i = 0, len = mappingNames.length; i < len; i++)
      {
        String mappingName = mappingNames[i];
        field = RawDataQueryTools.getDataField( relationSchema, universe, dataSourceName, mappingName, hashTable );
        if( field != null )
        {
          container.add(field);
        }
      }
      if (exp != null)
      {
        String[] relatedAttrs = ExpressionToolKit.getDependentRefNames( exp );
        if (relatedAttrs != null) {
          for (int j = 0, len1 = relatedAttrs.length; j < len1; j++) {
            if (container.isContainsIgnoreCase(relatedAttrs[j]) == false) {
              field = RawDataQueryTools.getDataField( relationSchema, universe, dataSourceName, relatedAttrs[j], hashTable);
              if( field != null )
              {
                container.add(field);
              }

            }
          }
        }
      }

      ParameterValueList paramList = query.getParameterValues();
      if (paramList != null && paramList.size() > 0)
      {
        ParamDesc[] params = paramList.getParameterDescriptions();
        for (ParamDesc param : params)
        {
          container.add(createParameterMapping(universe,
              dataSourceName, queriable, param));
        }
      }

      FormulaMapping formulaMapping;
      for (String alias : mappingNames)
      {
        JetUResourceEntity entity = universe.getResourceByName(dataSourceName, null, alias);

			if( entity instanceof JetUFormula )
          {
			formulaMapping = createFormulaMapping((JetUFormula) entity);
        container.add(formulaMapping);
          }
        }
      for( JetUFormula formula : (Collection<JetUFormula>)query.getReportFormulas().values() )
      {
          if( isConstantFormula( formula ) || isPass1Formula( formula ) )
          {
              formulaMapping = createFormulaMapping( formula );
              container.add( formulaMapping );
          }
      }
      
      if (exp != null)
      {
        String[] formulaNames = ExpressionToolKit.getDependentForNames( exp );
        for (int j = 0, len1 = formulaNames.length; j < len1; j++)
        {
          if (container.isContainsIgnoreCase(formulaNames[j]) == false)
          {
              JetUResourceEntity jetRes = universe.getResourceByName( dataSourceName, null, formulaNames[j]);
              if( jetRes instanceof JetUFormula )
              {
                formulaMapping = createFormulaMapping((JetUFormula)jetRes);
                formulaMapping.dump();
                container.add(formulaMapping);
          }
        }
        }
      }

      if( queriable instanceof JetUQuery )
      {
        JetUFormula whereFormula =  ((JetUQuery)queriable).getWhereFormula();
        formulaMapping = createFormulaMapping( whereFormula );
        if( formulaMapping != null )
        {
          try
          {
            FormulaImpl formula = new FormulaImpl( formulaMapping.getAliasName() );
            EqualsImpl equal = new EqualsImpl();
            IConstant constant = new ConstantImpl("");
            constant.setValue("true");
            container.setWhereFormulaExpression( new BinaryConditionExpressionImpl( equal , formula , constant ) );
            container.setWhereFormula( formulaMapping );
          }
          catch( ConditionException e )
          {
            assert false : "Build where formula expression error!";
          }
        }
      }
      for (Enumeration keys = hashTable.keys(); keys.hasMoreElements(); )
      {
        String key = (String) keys.nextElement();
        container.addRelationModelFromParse(key, (TransformRelationModel) hashTable.get(key));
      }
      container.setDisplayMappingNames( mappings );
      return container;
	}

	/**
	 * Creates the mapping for a query parameter. For file, SQL and user data source queriables the
	 * name must resolve to a universe parameter, else a RuntimeException; its type comes from the
	 * descriptor's type name. For procedures, a parameter the procedure declares under the same
	 * name, ignoring case, becomes a ProcedureParameter carrying index, precision, scale and
	 * length, and others become normal parameters. In every other case the result is null.
	 */
	public static ParameterMapping createParameterMapping(
	JetUUniverse universe, String dataSourceName, JetUQueriable queriable,
	ParamDesc paramDesc)
	throws DSException
	{
		ParameterMapping mapping = null;
		if( queriable instanceof JetUFileQuery || queriable instanceof JetUQuery
				|| queriable instanceof JetUUserDataSource )
		{
			JetUResourceEntity entity = universe.getMaterialByName( dataSourceName , paramDesc.getName() );
			if( !( entity instanceof JetUParameter ) )
			{
				throw new RuntimeException( "this node is not JetUParameter : "
										   + paramDesc.getName() +
										   " in databaseName : " + dataSourceName );
			}
			String paramName = paramDesc.getName();
			AParameter parameter = new NormalParameter( paramDesc.getName() ,
					paramDesc.isReferedBy() ,
					paramDesc.getValue(),
					Types.sqlTypeToType( MappingSQLType.
							mapSQLTypeToInt( paramDesc.getType() ) ),
					paramDesc.getFormat() ,-1, -1, -1,
					paramDesc );
			mapping = new ParameterMapping( parameter.getName() ,
					parameter );
			mapping.setAliasName(paramName);
			mapping.dump();
		}
		else if( queriable instanceof JetUProcedure )
		{
			Vector procParams = ( (JetUProcedure)queriable ).getParameters();
			JetUResourceEntity entity = universe.getMaterialByName( dataSourceName , paramDesc.getName() );
			if( entity instanceof JetUParameter )
			{
				String paramName = paramDesc.getName();
				AParameter parameter;
				if( hasProcParameter( procParams , paramName ) )
				{
					JetUProcParameter jetUProParam = findProcParameter( procParams , paramName );
					parameter =  new ProcedureParameter( paramDesc.getName() ,
						jetUProParam.getIndex() ,
						paramDesc.getValue().getSqlType() ,
						paramDesc.getFormat() ,
						jetUProParam.getPrecision() ,
						jetUProParam.getScale() ,
						jetUProParam.getLength() ,
						paramDesc , paramDesc.getValue() );
				}
				else
				{
					JetUParameter jetUParam = (JetUParameter)entity ;
					parameter = new NormalParameter( paramDesc.getName() ,
							paramDesc.isReferedBy() ,
						paramDesc.getValue() ,
						Types.sqlTypeToType( MappingSQLType.
									  mapSQLTypeToInt( paramDesc.getType() ) ),
										  paramDesc.getFormat() ,-1, -1, -1,
										  jetUParam.getParamDesc() );
				}
				mapping = new ParameterMapping( parameter.getName() , parameter );
				mapping.setAliasName( paramName );
				mapping.dump();
			}
		}

		return mapping;
	}

	/**
	 * Wraps the formula's report formula under its resource name, which also becomes the alias;
	 * null gives null.
	 */
	public static FormulaMapping createFormulaMapping( JetUFormula jetUFormula )
	throws DSException
	{
	  if ( jetUFormula == null )
	  {
	    return null;
		}
		Formula formula = null;
		String name = jetUFormula.getResourceName() ;

		JetRptFormula rptFormula = jetUFormula.getRptFormula();
		formula = new Formula( name , rptFormula );

		FormulaMapping mapping = new FormulaMapping( formula.getName() , formula );
		mapping.setAliasName( name );
		return mapping;
	}


	/**
	 * True when a procedure parameter's resource name equals alias ignoring case; entries of other
	 * types are skipped.
	 */
	private static boolean hasProcParameter( List vector, String alias )
	{
		Object obj = null ;
		for( int i = 0 , len = vector.size() ; i < len ; i++ )
		{
			obj = vector.get( i );
			if( obj instanceof JetUProcParameter )
			{
				JetUProcParameter procParam =
					(JetUProcParameter)obj;
				if( alias.equalsIgnoreCase(
							procParam.getResourceName() ) )
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns that parameter, or null when none matches.
	 */
	private static JetUProcParameter findProcParameter( List vector, String alias )
	{
		Object obj = null ;
		for( int i = 0 , len = vector.size() ; i < len ; i++ )
		{
			obj = vector.get( i );
			if( obj instanceof JetUProcParameter )
			{
				JetUProcParameter procParam = (JetUProcParameter)obj;
				if( alias.equalsIgnoreCase( procParam.getResourceName() ) )
				{
					return procParam;
				}
			}
		}
		return null;
	}

	/**
	 * Renders a date string as a SQL literal for the database DbTools.isWhichDB reports. For
	 * database 2 a timestamp is reparsed with the connection's timestamp format and written as
	 * #MM/dd/yyyy HH:mm:ss#, other types as cdate('...'); database 4 always uses cdate('...'); any
	 * other gets single quotes, so S becomes 'S'. A timestamp that does not parse throws error
	 * 11414.
	 */
	public static String convertDateString( String dateString , JetUSupportInfo supportInfo , int sqlType )
	throws DSException
	{
		String resultString;
		int which = whichDatabase( supportInfo );
		switch( which )
		{
			case 2:
					String strTransFormat;
					String patternString = "MM/dd/yyyy HH:mm:ss";
					if( sqlType == 93 )
					{
						String patternOfDs = ((JetUConnection)supportInfo.getParent()).getTimestampFormat() ;
						SimpleDateFormat sdfOfDs = new SimpleDateFormat( patternOfDs );
						SimpleDateFormat sdfTrans = new SimpleDateFormat( patternString );
						Date date = null ;
						try
						{
							date = sdfOfDs.parse( dateString );
						}
						catch ( ParseException e )
						{
							throw new DSException( 11414 ,
								new String[]{ e.getMessage() } , e );
						}
						strTransFormat = sdfTrans.format( date );
						resultString = "#" + strTransFormat + "#";
					}
					else
					{
						resultString = "cdate('" + dateString + "')";
					}
					break;
			case 4:
					resultString = "cdate('" + dateString + "')";
					break;
			default: resultString = "'" + dateString + "'";
		}
		return resultString;
	}

	/**
	 * Formats the date with the connection's date, time or timestamp format chosen by sqlType 91,
	 * 92 or 93, then renders it as above. Other types leave the pattern null, which
	 * SimpleDateFormat rejects.
	 */
	public static String convertDateString( Date date , int sqlType , JetUSupportInfo supportInfo )
	throws DSException
	{
		String jetUDateTimeFormat = null ;
		switch( sqlType )
		{
			case 91: jetUDateTimeFormat =
								 ( (JetUConnection)supportInfo.getParent() ).getDateFormat();
				break;
			case 92: jetUDateTimeFormat =
								 ( (JetUConnection)supportInfo.getParent() ).getTimeFormat();
				break;
			case 93: jetUDateTimeFormat =
									  ( (JetUConnection)supportInfo.getParent() ).getTimestampFormat();
				break;
		}
		SimpleDateFormat sdf = new SimpleDateFormat( jetUDateTimeFormat );
		String dateString = sdf.format( date );
		return convertDateString( dateString, supportInfo , sqlType );
	}

	/**
	 * 0 when there is no support information, which selects the plain quoted form.
	 */
	private static int whichDatabase( JetUSupportInfo supportInfo )
	{
		return supportInfo != null ? DbTools.isWhichDB( supportInfo.getDatabaseName() ) : 0 ;
	}

	public String getWarning()
	{
		return warning;
	}

	/**
	 * For a designed demand query, returns the table resource names used by the named fields and
	 * by the fields the named formulas read, in Hashtable key order. Field resolution errors
	 * become BLException 2132 or 2133 naming the failing field. Other queriables give an empty
	 * array.
	 */
	public String[] getUsedTableMappingName( JetUUniverse universe , String dataSource , String resourceName , String[] mappingNames )
	throws BLException
	{
		Hashtable hashTable = new Hashtable();

		JetUQueriable queriable = universe.getQueriableByResourceName( dataSource , resourceName );

		FormulaEnvTools ft = null;
		if( queriable instanceof JetUDemandQuery )
		{
			List array2 = new ArrayList();
			int i = 0 , len = mappingNames.length;
			for( ; i < len ; i++ )
			{
	            JetUResourceEntity entity = universe.getResourceByName( dataSource , null , mappingNames[i] );
	            if( entity instanceof JetUField )
	            {
	            	try
	            	{
	            	createRdbDataField( entity , hashTable );
	            }
	            	catch ( DSException e )
	            	{
	            		throw new BLException( 2132 , new String[]{ mappingNames[i] } );
	            	}
	            }
	            else if( entity instanceof JetUFormula )
	            {
	            	array2.add( mappingNames[i] );
	            }
			}
			if( array2.isEmpty() == false )
			{
				if( ft == null )
				{
					FormulaFetcher4Universe fetchFormula = new FormulaFetcher4Universe( universe , dataSource , null );
					ft = new FormulaEnvTools( (String[])array2.toArray( SFT.ZERO_STRING_ARRAY ) , fetchFormula );
				}
				String[] allFormulaFields = ft.getAllNeedDbFieldMappingNames();
				for ( int j = 0 , len1 = allFormulaFields.length ; j < len1 ; j++ )
				{
					JetUResourceEntity entity = universe.getResourceByName( dataSource , null , allFormulaFields[j] );
					if( entity instanceof JetUField )
					{
						try
						{
						createRdbDataField( entity, hashTable );
					}
					catch ( DSException e )
					{
						throw new BLException( 2133 , new String[]{ allFormulaFields[j] } );
					}
				}
			}
			}
			List keyList = new ArrayList();
			for( Enumeration keys = hashTable.keys(); keys.hasMoreElements(); )
			{
				keyList.add( (String)keys.nextElement() );
			}
			String[] relatedTables = (String[])keyList.toArray( SFT.ZERO_STRING_ARRAY );
			return relatedTables;
		}
		return SFT.ZERO_STRING_ARRAY ;
	}

	/**
	 * Resolves the references of a statement in a fixed order: special fields, non-constant
	 * formulas as SQL, constant formula values, field names, then parameter values. Each step
	 * scans the whole text, including text inserted by earlier steps. Only DataSourceQuery and
	 * DynamicQuery are handled; other queries, and queriables without a universe connection,
	 * return sql unchanged. The container gains any constant formulas the text references.
	 */
	public static String solveSQL( JRawDataQuery rawQuery , AttributeContainer container , String sql )
	throws DSException
	{
		if( rawQuery instanceof DataSourceQuery )
		{
			DataSourceQuery dsQuery = (DataSourceQuery)rawQuery;
			JetUConnection jetUConnection = getJetUConnection( RawDataQueryTools.getJetUQueriable(
		    		dsQuery.getCatalog() , dsQuery.getDataSourceName() , dsQuery.getQueryName() ) );
		    if ( jetUConnection == null )
		    {
		        return sql;
		    }
			RdbConnection connection = (RdbConnection)parseConnection( jetUConnection )  ;
			String text = replaceSpecialFields( connection , jetUConnection , sql , dsQuery.getSpecialFields() );
			text = replaceFormulaPlaceholders( dsQuery.getCatalog() , dsQuery.getDataSourceName(),
					dsQuery.getQueryName() , dsQuery.getParameterValues().getParameterDescriptions() ,
					jetUConnection , text );
			text = replaceConstantFormulas( dsQuery.getCatalog() , dsQuery.getDataSourceName(),
					dsQuery.getJavaFormula() , dsQuery.getSpecialFields() ,
					dsQuery.getParameterValues() ,
					connection , jetUConnection , container , text );

			sql = replaceParameters(connection, jetUConnection,
	      			 resolveDataSourceNames( dsQuery.getCatalog(), dsQuery.getDataSourceName() , connection ,
	      			 		 text), container.getAllParameters() );
		}
		else if( rawQuery instanceof DynamicQuery )
		{
			DynamicQuery dynamic = (DynamicQuery)rawQuery;
			DataDescription description = dynamic.getDataDescription();
			JetUConnection jetUConnection = getJetUConnection( RawDataQueryTools.getJetUQueriable(
					description.getCatalog() , description.getDataSourceName() , description.getQueryName() ) );
		    if ( jetUConnection == null )
		    {
		    	return sql;
		    }
			RdbConnection connection = (RdbConnection)parseConnection( jetUConnection )  ;
			String text = replaceSpecialFields( connection , jetUConnection , sql , dynamic.getSpecialFields() );
			text = replaceFormulaPlaceholders( description.getCatalog(), description.getDataSourceName(),
					description.getQueryName() , dynamic.getParameterValues().getParameterDescriptions() ,
					jetUConnection , text );
			text = replaceConstantFormulas( description.getCatalog() , description.getDataSourceName(),
					dynamic.getJavaFormula() , dynamic.getSpecialFields() ,
					dynamic.getParameterValues() ,
					connection , jetUConnection , container , text );
			sql = replaceParameters(connection, jetUConnection,
	      			 resolveDataSourceNames( description.getCatalog(),description.getDataSourceName() , connection ,
	      			 		 text), container.getAllParameters() );
		}
		return sql ;
	}
	public static String solveSQL( JRawDataQuery rawQuery , AttributeContainer container , String sql , boolean isDemandQuery)
	throws DSException
	{
	    RawDataQueryTools.getJetUQueriable( rawQuery );

	    return "";
	}

	/**
	 * Returns the connection of the queriable's database for file queries, queries, procedures and
	 * user data sources, and null for anything else.
	 */
	public static  JetUConnection getJetUConnection( JetUQueriable jetUQueriable )
	{
		JetUConnection jetUConnection = null;
		if( jetUQueriable instanceof JetUFileQuery )
		{
			jetUConnection = ( (JetUFileQuery)jetUQueriable ).getDatabase().getConnection();
		}
		else if( jetUQueriable instanceof JetUQuery )
		{
			jetUConnection = ( (JetUQuery)jetUQueriable ).getDatabase().getConnection();
		}
		else if( jetUQueriable instanceof JetUProcedure )
		{
			jetUConnection = ( (JetUProcedure)jetUQueriable ).getDatabase().getConnection();
		}
		else if( jetUQueriable instanceof JetUUserDataSource )
		{
			jetUConnection = ( (JetUUserDataSource)jetUQueriable ).getDatabase().getConnection();
		}
		return jetUConnection ;
	}
	
	public int getRawDataId()
	{
		return rawDataId ;
	}
	
	/**
	 * @return Returns the specialFields.
	 */
	public SpecialFields getSpecialFields()
	{
		return specialFields;
	}
	/**
	 * @return Returns the attributeContainer.
	 */
	public AttributeContainer getAttributeContainer()
	{
		return attributeContainer;
	}
	/**
	 * @return Returns the securityContext.
	 */
	public SecurityContext getSecurityContext()
	{
		return securityContext;
	}
	/**
	 * @return Returns the localCondition.
	 */
	public IExpression getLocalConditionExp()
	{
		return localCondition;
	}
	/**
	 * @return Returns the localSort.
	 */
	public IExpression getLocalSortExp()
	{
		return localSort;
	}
	/**
	 * @return Returns the queryOption.
	 */
	public QueryOption getQueryOption()
	{
		return queryOption;
	}
	/**
	 * @return Returns the constantFormulaValues.
	 */
	public DbValue[] getConstantFormulaValues()
	{
		return this.constantFormulaValues;
	}
	/**
	 * @return Returns the batchRun.
	 */
	public boolean isBatchRun()
	{
		return batchRun;
	}
	/**
	 * @return Returns the javaFormula.
	 */
	public JavaFormula getJavaFormula()
	{
		return javaFormula;
	}
	
	public DataDescription getDataDescription()
	{
		return dataDescription;
	}
	
	/**
	 * Always returns the GMT+00:00 zone.
	 */
	public static TimeZone getTimeZone( JetUConnection connection )
	{
		return TimeZone.getTimeZone( "GMT+00:00" );
	}

	// a query reading from an input stream factory needs an XML connection
	private boolean isConnectionValidForInputStream( JetUUniverse universe , String dataSourceName, JRawDataQuery rawQuery )
	{
		JetUConnection connection = universe.getDatabase( dataSourceName ).getConnection() ;
		if( ( ( rawQuery instanceof JDemandQuery ) && ( (JDemandQuery)rawQuery ).hasInputStreamFactory() ) )
		{
			return connection instanceof JetUXMLConnection ;
		}
		else if( ( rawQuery instanceof JDataSourceQuery ) && ( (JDataSourceQuery)rawQuery ).hasInputStreamFactory() )
		{
			return connection instanceof JetUXMLConnection ;
		}
		// Queries without an input stream factory accept any connection type.
		return true;
	} 
	
	public FetchMessage getFetchMessage()
	{
		return fetchMessage;
	}

	/**
	 * Whether the condition refers (as @name or @"name") to one of the parameters named, in
	 * upper case, in parameterNames.
	 */
	public static boolean containNullValueParameter( String condition, java.util.Vector parameterNames )
	{
		// Only the condition is upper-cased, so parameterNames must already be upper case. A plain
		// @NAME counts only at the end or before a non-identifier character. Example: with ID
		// listed, "x = @id)" matches but "x = @id2" does not.
		String cond = condition.toUpperCase( );
		for ( int i = 0, n = parameterNames.size( ); i < n; i++ )
		{
			String name = (String) parameterNames.elementAt( i );
			if ( cond.indexOf( "@\"" + name + "\"" ) >= 0 )
				return true;
			String ref = "@" + name;
			for ( int at = cond.indexOf( ref ); at >= 0; at = cond.indexOf( ref, at + 1 ) )
			{
				int end = at + ref.length( );
				if ( end == cond.length( ) || !Character.isJavaIdentifierPart( cond.charAt( end ) ) )
					return true;
			}
		}
		return false;
	}
}
