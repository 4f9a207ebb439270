/*
 * Builds the query-info object that runs a JDynamicQuery, choosing the class by the numeric type
 * of the query's data description. createDynamicQueryInfo is the entry point. For some types it
 * first resolves SQL into the attributeSql field, or a where portion into the append field. It
 * then calls one private builder, which reads that field together with state from the
 * QueryTransform. setMaxRows separately copies a row limit onto a QueryOption by the same type
 * codes.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JetRptFormula;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;

class DynamicQueryInfoToolkit
{
	/**
	 * Resolved SQL for types 1797, 139011, 257796 and 2232076. createDynamicQueryInfo assigns it
	 * just before calling getLocalConditionExp, getFetchMessage, getDriver or
	 * createJndiBuildQueryInfo, and only those builders read it.
	 */
	private String attributeSql;
	/**
	 * Resolved where portion, or null, for types 1840903, 1959688 and 3933963. It is assigned just
	 * before getConstantFormulas, getDataSourceName or append reads it.
	 */
	private String append;

	public AQueryInfo createDynamicQueryInfo( JDynamicQuery query, AttributeContainer attriCont, QueryTransform transform )
			throws DSException
	{
		// Each case picks exactly one builder. For example, type 2818 goes straight to
		// getDatabase, which takes its SQL unresolved from the data description, so neither field
		// is touched.
		switch ( query.getDataDescription( ).getType( ) )
		{
			case 1 :
				return getJavaFormula( query, transform );
			case 6 :
				return getJNDI( query, transform );
			case 1797 :
				// Assigning the field before the builder call matters because the builder reads
				// the field, not a parameter. Swapping the two lines would pass the SQL left over
				// from an earlier call, or null.
				attributeSql = getAttributeContainer( query, attriCont );
				return getLocalConditionExp( query, transform );
			case 2818 :
				return getDatabase( query, transform );
			case 132864 :
				return getHdsResultSet( query, transform );
			case 139011 :
				attributeSql = getAttributeContainer( query, attriCont );
				return getFetchMessage( query, transform );
			case 257796 :
				attributeSql = getAttributeContainer( query, attriCont );
				return getDriver( query, transform );
			case 1840903 :
				// The where portion comes from the transform's data description, while the query
				// and attribute container drive the resolution. A blank where portion leaves
				// append null.
				this.append = getDataDescription( transform.getDataDescription( ).getWherePortionString( ), query, attriCont );
				return getConstantFormulas( query, transform );
			case 1959688 :
				this.append = getDataDescription( transform.getDataDescription( ).getWherePortionString( ), query, attriCont );
				return getDataSourceName( query, transform );
			case 2232076 :
				attributeSql = getAttributeContainer( query, attriCont );
				return createJndiBuildQueryInfo( query, transform );
			case 3933963 :
				this.append = getDataDescription( transform.getDataDescription( ).getWherePortionString( ), query, attriCont );
				return append( query, transform );
			default :
				// Any type not listed, such as 3 or 0, throws an unchecked
				// IllegalArgumentException rather than a DSException.
				throw new IllegalArgumentException( "Unknow JDynamicQuery type in DataDescription" );
		}
	}

	
	/**
	 * Produces a UDJNDIBuildQueryInfo. After the eleven leading arguments that every builder takes
	 * from the transform, it passes the catalog, data source and query names, the JNDI value, the
	 * resolved attributeSql and the mapping-name bind infos.
	 */
	private AQueryInfo createJndiBuildQueryInfo( JDynamicQuery query, QueryTransform qInfo )
	 throws DSException
	{
		// The time zone is found by looking up, in the catalog, the database named by the data
		// source name and passing its connection to QueryTransform.getTimeZone. Every builder
		// except getJNDI and getJavaFormula repeats this chain, so a data source name the catalog
		// cannot resolve affects all of them.
		return new UDJNDIBuildQueryInfo( qInfo.getRawDataId( ),
				qInfo.getSpecialFields( ),
				qInfo.getAttributeContainer( ),
				qInfo.getSecurityContext( ),
				qInfo.getLocalConditionExp( ),
				qInfo.getLocalSortExp( ),
				qInfo.getQueryOption( ),
				qInfo.getConstantFormulaValues( ),
				qInfo.isBatchRun( ),
				query.getMappingNames( ),
				qInfo.getJavaFormula( ),
				qInfo.getDataDescription( ).getCatalog( ),
				qInfo.getDataDescription( ).getDataSourceName( ),
				qInfo.getDataDescription( ).getQueryName( ),
				qInfo.getDataDescription( ).getJNDI( ),
				this.attributeSql,
				qInfo.getDataDescription( ).getMappingNameBindInfos( ),
				query.getParameterValues( ),
				QueryTransform.getTimeZone( qInfo.getDataDescription( )
						.getCatalog( )
						.getDatabase( qInfo.getDataDescription( ).getDataSourceName( ) )
						.getConnection( ) ),
				qInfo.getFetchMessage( ));
	}
	
	/**
	 * Produces a UDCatJNDIQueryInfo. It receives the resolved where portion in the append field
	 * alongside the raw where and policy strings, and the JNDI value as its last argument.
	 */
	private AQueryInfo append( JDynamicQuery query, QueryTransform qInfo )
			throws DSException
	{
		return new UDCatJNDIQueryInfo( qInfo.getRawDataId( ),
				qInfo.getSpecialFields( ),
				qInfo.getAttributeContainer( ),
				qInfo.getSecurityContext( ),
				qInfo.getLocalConditionExp( ),
				qInfo.getLocalSortExp( ),
				qInfo.getQueryOption( ),
				qInfo.getConstantFormulaValues( ),
				qInfo.isBatchRun( ),
				query.getMappingNames( ),
				qInfo.getJavaFormula( ),
				qInfo.getDataDescription( ).getCatalog( ),
				qInfo.getDataDescription( ).getDataSourceName( ),
				qInfo.getDataDescription( ).getQueryName( ),
				append,
				qInfo.getDataDescription( ).getWhereString( ),
				qInfo.getDataDescription( ).getPolicyString( ),
				query.getParameterValues( ),
				QueryTransform.getTimeZone( qInfo.getDataDescription( )
						.getCatalog( )
						.getDatabase( qInfo.getDataDescription( )
								.getDataSourceName( ) )
						.getConnection( ) ),
				qInfo.getFetchMessage( ),qInfo.getDataDescription().getJNDI() );
	}

	/**
	 * Types resolved through a stored queriable take its row limit; type 6 gets 1 and every other
	 * type -1.
	 */
	public void setMaxRows( QueryOption option,
			JDynamicQuery query,
			DataDescription dataDescription )
			throws DSException
	{

		// The type is read from the query's data description, but the queriable is looked up
		// through the dataDescription parameter. The two may be different objects.
		if ( query.getDataDescription( ).getType( ) == 132864
				|| query.getDataDescription( ).getType( ) == 139011
				|| query.getDataDescription( ).getType( ) == 257796
				|| query.getDataDescription( ).getType( ) == 1797
				|| query.getDataDescription( ).getType( ) == 1840903
				|| query.getDataDescription( ).getType( ) == 1959688 )
		{
			JetUQueriable queriable = dataDescription.getCatalog( )
					.getQueriableByResourceName( dataDescription.getDataSourceName( ),
							dataDescription.getQueryName( ) );
			// A stored limit below 1 becomes -1, so 0 or -5 give -1 while 500 stays 500.
			option.setMaxRows( queriable.getMaxRows( ) < 1
					? -1
					: queriable.getMaxRows( ) );
		}
		else if ( query.getDataDescription( ).getType( ) == 6 )
		{
			// Type 6 is capped at a single row.
			option.setMaxRows( 1 );
		}
		else
		{
			option.setMaxRows( QueryOption.UNLIMITE_VALUE );
		}

	}

	public void setUserDefineSQLStatement( JDynamicQuery query,
			AttributeContainer attriCont )
			throws DSException
	{

	}	
	
	/**
	 * Types 139011, 257796 and 2232076 resolve the SQL carried by the data description. Every other type
	 * resolves the SQL stored on the queriable looked up by data source and query name.
	 */
	private String getAttributeContainer( JDynamicQuery query,
			AttributeContainer attriCont ) throws DSException
	{
		if (query.getDataDescription( ).getType( ) == 139011
				|| query.getDataDescription( ).getType( ) == 257796
				|| query.getDataDescription( ).getType( ) == 2232076)
		{
			return QueryTransform.solveSQL( query, attriCont, query.getDataDescription( )
					.getSql( ) );
		}
		else
		{
			String dataSourceName = query.getDataDescription( ).getDataSourceName( );
			// The queriable is resolved from the catalog by data source name plus query name.
			// getCatalog then picks its SQL text according to its concrete class.
			JetUQueriable queriable = query.getDataDescription( )
					.getCatalog( )
					.getQueriableByResourceName( dataSourceName, query.getDataDescription( )
							.getQueryName( ) );
			return QueryTransform.solveSQL( query, attriCont, getCatalog( queriable,
					query.getDataDescription( ).getType( ) ) );
		}
	}

	/**
	 * Returns the stored SQL text for a queriable. Types that reach this method never carry their
	 * own SQL; types 139011, 257796 and 2232076 are handled before it is called.
	 */
	private String getCatalog( JetUQueriable jetUQueriable, int type )
			throws DSException
	{
		// catalog stays null when the queriable's class matches no branch below, which triggers
		// the exception after the switch.
		String catalog = null;
		switch ( type )
		{
			case 1 :
				// Type 1 fails here with UnsupportedOperationException, unlike the
				// IllegalStateException thrown for the types listed next.
				throw new UnsupportedOperationException( "Unsupported query type" );
			case 6 :
			case 2818 :
			case 132864 :
			case 139011 :
			case 257796 :
				throw new IllegalStateException( "can not run to here, internal error" );
			// Type 1797 accepts only JetUQuery and JetUFileQuery. A JetUProcedure under this type
			// leaves catalog null.
			case 1797 :
				if ( jetUQueriable instanceof JetUQuery )
				{
					catalog = getConstantFormulaValues( jetUQueriable );
				}
				else
					if ( jetUQueriable instanceof JetUFileQuery )
					{
						catalog = getConnection( jetUQueriable );
					}
				break;
			case 1840903 :
			case 1959688 :
				// These two types also accept JetUProcedure. The instanceof chain stops at the
				// first match.
				if ( jetUQueriable instanceof JetUQuery )
				{
					catalog = getConstantFormulaValues( jetUQueriable );
				}
				else if ( jetUQueriable instanceof JetUFileQuery )
				{
					catalog = getConnection( jetUQueriable );
				}else if (jetUQueriable instanceof JetUProcedure)
				{
					catalog = getClass( jetUQueriable );
				}
				break;
			// Types missing from every case end here. The message reports the queriable's class
			// name, not the type.
			default :
				throw new IllegalStateException( "unsupport jetUQueriable type to get sql string: "
						+ jetUQueriable.getClass( ).getName( ) );
		}
		// Reached when the type was accepted but the queriable's class was not. For example, a
		// JetUProcedure with type 1797 throws IllegalArgumentException here.
		if ( catalog == null )
		{
			throw new IllegalArgumentException( "Unsupported jetUQueriable type: "
					+ jetUQueriable.getClass( ).getName( ) );
		}
		return catalog;
	}

	/**
	 * Unchecked cast. Its only caller checks instanceof JetUProcedure first.
	 */
	private String getClass( JetUQueriable jetUQueriable )
	  {
	    return ((JetUProcedure)jetUQueriable).getSQLString();
	  }
	  
	  /**
	   * Unchecked cast. Callers check instanceof JetUFileQuery first.
	   */
	  private String getConnection(JetUQueriable jetUQueriable)
	  {
	    return ((JetUFileQuery)jetUQueriable).getSQLString();
	  }
	  
	  /**
	   * Takes the SQL from the JetUQuery's Psql query object. Callers check instanceof JetUQuery
	   * first.
	   */
	  private String getConstantFormulaValues(JetUQueriable jetUQueriable)
	  {
	    return ((JetUQuery)jetUQueriable).getPsqlQuery().getSQL();
	  }

	/**
	 * Produces a UDCatConnectionQueryInfo. It carries the data description's connection together
	 * with the resolved append value and the raw where and policy strings.
	 */
	private AQueryInfo getConstantFormulas( JDynamicQuery query,
			QueryTransform qInfo ) throws DSException
	{
		return new UDCatConnectionQueryInfo( qInfo.getRawDataId( ),
				qInfo.getSpecialFields( ),
				qInfo.getAttributeContainer( ),
				qInfo.getSecurityContext( ),
				qInfo.getLocalConditionExp( ),
				qInfo.getLocalSortExp( ),
				qInfo.getQueryOption( ),
				qInfo.getConstantFormulaValues( ),
				qInfo.isBatchRun( ),
				query.getMappingNames( ),
				qInfo.getJavaFormula( ),
				qInfo.getDataDescription( ).getConnection( ),
				qInfo.getDataDescription( ).getCatalog( ),
				qInfo.getDataDescription( ).getDataSourceName( ),
				qInfo.getDataDescription( ).getQueryName( ),
				this.append,
				qInfo.getDataDescription( ).getWhereString( ),
				qInfo.getDataDescription( ).getPolicyString( ),
				query.getParameterValues( ),
				QueryTransform.getTimeZone( qInfo.getDataDescription( )
						.getCatalog( )
						.getDatabase( qInfo.getDataDescription( ).getDataSourceName( ) )
						.getConnection( ) ),
				qInfo.getFetchMessage( ) );
	}

	/**
	 * Resolves a where portion through QueryTransform.solveSQL. When
	 * StringTools.isEmptyStringWithTrim reports the text empty, solveSQL is skipped and null is
	 * returned instead.
	 */
	private String getDataDescription( String createDefinition,
			JDynamicQuery query,
			AttributeContainer attriCont )
			throws DSException
	{
		String dataDesc ;
		if ( StringTools.isEmptyStringWithTrim( createDefinition ) )

		{
			dataDesc = null;
		}
		else
		{
			dataDesc = QueryTransform.solveSQL( query, attriCont, createDefinition );
		}
		return dataDesc;
	}

	/**
	 * Produces a UDCatConnectionBuildQueryInfo from the driver, URL, username and password of the
	 * data description, plus the catalog, names, append value and raw where and policy strings.
	 */
	private AQueryInfo getDataSourceName( JDynamicQuery query,
			QueryTransform qInfo )
			throws DSException
	{
		return new UDCatConnectionBuildQueryInfo( qInfo.getRawDataId( ),
				qInfo.getSpecialFields( ),
				qInfo.getAttributeContainer( ),
				qInfo.getSecurityContext( ),
				qInfo.getLocalConditionExp( ),
				qInfo.getLocalSortExp( ),
				qInfo.getQueryOption( ),
				qInfo.getConstantFormulaValues( ),
				qInfo.isBatchRun( ),
				query.getMappingNames( ),
				qInfo.getJavaFormula( ),
				qInfo.getDataDescription( ).getDriver( ),
				qInfo.getDataDescription( ).getURL( ),
				qInfo.getDataDescription( ).getUsername( ),
				qInfo.getDataDescription( ).getPassword( ),
				qInfo.getDataDescription( ).getCatalog( ),
				qInfo.getDataDescription( ).getDataSourceName( ),
				qInfo.getDataDescription( ).getQueryName( ),
				this.append,
				qInfo.getDataDescription( ).getWhereString( ),
				qInfo.getDataDescription( ).getPolicyString( ),
				query.getParameterValues( ),
				QueryTransform.getTimeZone( qInfo.getDataDescription( )
						.getCatalog( )
						.getDatabase( qInfo.getDataDescription( ).getDataSourceName( ) )
						.getConnection( ) ),
				qInfo.getFetchMessage( )
				 );
	}
	
	/**
	 * Produces a UDCatQueryInfo with null in the query-name position. The SQL comes straight from
	 * the data description without passing through solveSQL.
	 */
	private AQueryInfo getDatabase( JDynamicQuery query, QueryTransform qInfo )
			throws DSException
	{
		return new UDCatQueryInfo( qInfo.getRawDataId( ),
				qInfo.getSpecialFields( ),
				qInfo.getAttributeContainer( ),
				qInfo.getSecurityContext( ),
				qInfo.getLocalConditionExp( ),
				qInfo.getLocalSortExp( ),
				qInfo.getQueryOption( ),
				qInfo.getConstantFormulaValues( ),
				qInfo.isBatchRun( ),
				query.getMappingNames( ),
				qInfo.getJavaFormula( ),
				qInfo.getDataDescription( ).getCatalog( ),
				qInfo.getDataDescription( ).getDataSourceName( ),
				null,
				qInfo.getDataDescription( ).getSql( ),
				query.getParameterValues( ),
				QueryTransform.getTimeZone( qInfo.getDataDescription( )
						.getCatalog( )
						.getDatabase( qInfo.getDataDescription( ).getDataSourceName( ) )
						.getConnection( ) ),
				qInfo.getFetchMessage( ) );
	}

	/**
	 * Produces a UDConnectionBuildQueryInfo that pairs the driver credentials with attributeSql
	 * and the mapping-name bind infos.
	 */
	private AQueryInfo getDriver( JDynamicQuery query, QueryTransform qInfo )
			throws DSException
	{
		return new UDConnectionBuildQueryInfo( qInfo.getRawDataId( ),
				qInfo.getSpecialFields( ),
				qInfo.getAttributeContainer( ),
				qInfo.getSecurityContext( ),
				qInfo.getLocalConditionExp( ),
				qInfo.getLocalSortExp( ),
				qInfo.getQueryOption( ),
				qInfo.getConstantFormulaValues( ),
				qInfo.isBatchRun( ),
				query.getMappingNames( ),
				qInfo.getJavaFormula( ),
				qInfo.getDataDescription( ).getCatalog( ),
				qInfo.getDataDescription( ).getDataSourceName( ),
				qInfo.getDataDescription( ).getQueryName( ),
				qInfo.getDataDescription( ).getDriver( ),
				qInfo.getDataDescription( ).getURL( ),
				qInfo.getDataDescription( ).getUsername( ),
				qInfo.getDataDescription( ).getPassword( ),
				this.attributeSql,
				qInfo.getDataDescription( ).getMappingNameBindInfos( ),
				query.getParameterValues( ),
				QueryTransform.getTimeZone( qInfo.getDataDescription( )
						.getCatalog( )
						.getDatabase( qInfo.getDataDescription( ).getDataSourceName( ) )
						.getConnection( ) ),
				qInfo.getFetchMessage( ) );
	}
	
	/**
	 * Produces a UDConnectionQueryInfo that pairs the data description's connection with
	 * attributeSql.
	 */
	private AQueryInfo getFetchMessage( JDynamicQuery query,
			QueryTransform qInfo )
			throws DSException
	{
		return new UDConnectionQueryInfo( qInfo.getRawDataId( ),
				qInfo.getSpecialFields( ),
				qInfo.getAttributeContainer( ),
				qInfo.getSecurityContext( ),
				qInfo.getLocalConditionExp( ),
				qInfo.getLocalSortExp( ),
				qInfo.getQueryOption( ),
				qInfo.getConstantFormulaValues( ),
				qInfo.isBatchRun( ),
				query.getMappingNames( ),
				qInfo.getJavaFormula( ),
				qInfo.getDataDescription( ).getCatalog( ),
				qInfo.getDataDescription( ).getDataSourceName( ),
				qInfo.getDataDescription( ).getQueryName( ),
				qInfo.getDataDescription( ).getConnection( ),
				this.attributeSql,
				qInfo.getDataDescription( ).getMappingNameBindInfos( ),
				query.getParameterValues( ),
				QueryTransform.getTimeZone( qInfo.getDataDescription( )
						.getCatalog( )
						.getDatabase( qInfo.getDataDescription( ).getDataSourceName( ) )
						.getConnection( ) ),
				qInfo.getFetchMessage( ) );
	}

	/**
	 * Produces a ResultSetQueryInfo around the data description's result set. No SQL is passed.
	 */
	private AQueryInfo getHdsResultSet( JDynamicQuery query, QueryTransform qInfo )
			throws DSException
	{
		return new ResultSetQueryInfo( qInfo.getRawDataId( ),
				qInfo.getSpecialFields( ),
				qInfo.getAttributeContainer( ),
				qInfo.getSecurityContext( ),
				qInfo.getLocalConditionExp( ),
				qInfo.getLocalSortExp( ),
				qInfo.getQueryOption( ),
				qInfo.getConstantFormulaValues( ),
				qInfo.isBatchRun( ),
				query.getMappingNames( ),
				qInfo.getJavaFormula( ),
				qInfo.getDataDescription( ).getCatalog( ),
				qInfo.getDataDescription( ).getDataSourceName( ),
				qInfo.getDataDescription( ).getQueryName( ),
				qInfo.getDataDescription( ).getResultSet( ),
				qInfo.getDataDescription( ).getMappingNameBindInfos( ),
				query.getParameterValues( ),
				QueryTransform.getTimeZone( qInfo.getDataDescription( )
						.getCatalog( )
						.getDatabase( qInfo.getDataDescription( ).getDataSourceName( ) )
						.getConnection( ) ),
				qInfo.getFetchMessage( ) );
	}

	/**
	 * Produces a ConstantformulaQueryInfo from the constant-formula names. No catalog, data source
	 * or time zone is involved.
	 */
	private AQueryInfo getJNDI( JDynamicQuery query, QueryTransform qInfo )
			throws DSException
	{
		return new ConstantformulaQueryInfo( qInfo.getRawDataId( ),
				qInfo.getSpecialFields( ),
				qInfo.getAttributeContainer( ),
				qInfo.getSecurityContext( ),
				qInfo.getLocalConditionExp( ),
				qInfo.getLocalSortExp( ),
				qInfo.getQueryOption( ),
				qInfo.getConstantFormulaValues( ),
				qInfo.isBatchRun( ),
				query.getMappingNames( ),
				qInfo.getJavaFormula( ),
				getLocalSortExp( qInfo.getDataDescription( ) ),
				qInfo.getFetchMessage( ) );
	}

	/**
	 * Produces a UDResultSetQueryInfo around the data description's HdsResultSet. Like getJNDI, it
	 * needs no catalog lookup.
	 */
	private AQueryInfo getJavaFormula( JDynamicQuery query, QueryTransform qInfo )
			throws DSException
	{
		return new UDResultSetQueryInfo( qInfo.getRawDataId( ),
				qInfo.getSpecialFields( ),
				qInfo.getAttributeContainer( ),
				qInfo.getSecurityContext( ),
				qInfo.getLocalConditionExp( ),
				qInfo.getLocalSortExp( ),
				qInfo.getQueryOption( ),
				qInfo.getConstantFormulaValues( ),
				qInfo.isBatchRun( ),
				query.getMappingNames( ),
				qInfo.getJavaFormula( ),
				qInfo.getDataDescription( ).getHdsResultSet( ),
				qInfo.getFetchMessage( ) );
	}

	/**
	 * Produces a JRExternalRunnerQueryInfo with the data description's query runner and
	 * attributeSql. The constructor rejects a null runner.
	 */
	private AQueryInfo getLocalConditionExp( JDynamicQuery query,
			QueryTransform qInfo )
			throws DSException
	{
		return new JRExternalRunnerQueryInfo( qInfo.getRawDataId( ),
				qInfo.getSpecialFields( ),
				qInfo.getAttributeContainer( ),
				qInfo.getSecurityContext( ),
				qInfo.getLocalConditionExp( ),
				qInfo.getLocalSortExp( ),
				qInfo.getQueryOption( ),
				qInfo.getConstantFormulaValues( ),
				qInfo.isBatchRun( ),
				query.getMappingNames( ),
				qInfo.getJavaFormula( ),
				qInfo.getDataDescription( ).getQueryRunner( ),
				this.attributeSql,
				QueryTransform.getTimeZone( qInfo.getDataDescription( )
						.getCatalog( )
						.getDatabase( qInfo.getDataDescription( ).getDataSourceName( ) )
						.getConnection( ) ),
				qInfo.getFetchMessage( )
		);
	}

	private String[] getLocalSortExp( DataDescription dataDesc )
			throws DSException
	{
		// A null array throws IllegalArgumentException, while an empty array yields an empty name
		// array.
		JetRptFormula[] consFormulas = dataDesc.getConstantFormulas( );
		if ( consFormulas == null )
			throw new IllegalArgumentException( "get Constant Formulas from dataDescription was null" );
		// Names keep the order of the formulas, so index i in the result matches index i in
		// getConstantFormulas.
		String[] result = new String[consFormulas.length];
		for ( int i = 0; i < result.length; i++ )
			result[i] = consFormulas[i].getName( );
		return result;
	}
}
