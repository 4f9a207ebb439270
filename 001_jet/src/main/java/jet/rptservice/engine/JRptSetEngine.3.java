package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.ie.VersionException;
import jet.reportset.JetRptDataSet;
import jet.rptengine.EngineListener;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.resultfile.CachedQueryResult;

/**
 * Runs the data sets of one report set against the data engine and rebuilds their raw data
 * queries. Errors go through catchError, so a JSubRptSetEngine records them per data set while
 * this engine rethrows them.
 */
public class JRptSetEngine implements EngineListener{
    
	protected ReportSetCenter rptSetCenter = null;
	private String SetShowValueForOneParamDesc = null;
	private Locale ThreadException;
	protected JetUUniverse universe;
	private int addDataContainer = 0;
	private Properties applyNLSorDynamicStyle = null;
	protected JDataEngine dataEngine = null;
	private boolean beforeFirst = false;
	private boolean catchError = false;
	
	private boolean currentTimeMillis = false;
	
	private int dataDriver = 1;
		
	/**
	 * Returns without running when the data set center is missing, when its mapping list source is
	 * 3, when it has neither db fields, pass-1 formulas nor constant global formulas, or when
	 * neither the raw nor the cube query needs a refresh. needRefresh forces all five refresh
	 * flags on first.
	 */
	public void runDataSet(String dataSetName, boolean needRefresh) throws JRScheduleException{
		if( JRLog.isTrace( 6 )){
			JRLog.trace( 6, "JRptSetEngine.runDataSet()..., rptSetEngine: " + this + 
					"dataSetName: " + dataSetName + " refreshData: " + needRefresh + " rptSetEngine: " + this );
		}
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter( dataSetName );
		if( dataSetCenter == null ){
			if( JRLog.isTrace( 6 )){
				JRLog.trace( 6, "data set center is null, dataSetName: " + dataSetName );
			}
			return;
		}
		if( dataSetCenter.getDataSet().getMappingListSrc() == 3 ){
			if( JRLog.isTrace( 6 )){
				JRLog.trace( 6, "data set is hds, can't run data set, dataSetName: " + dataSetName );
			}
			return;
		}
		if(! dataSetCenter.hasDbFieldOrPass1Formula() && !dataSetCenter.hasConstantGlobalFormula() ){
			if( JRLog.isTrace( 6 )){                                                       
				JRLog.trace( 6, "run data set: no db fields and formula. " );
				JRLog.trace( 6, "hasUsed():" + dataSetCenter.hasUsed() );
			}
			return;
		}
		if( needRefresh ){
			// force dataset to refresh data
			dataSetCenter.setNeedInitQuery(true);
			dataSetCenter.setNeedRefreshGeneralQuery(true);
			dataSetCenter.setNeedRefresh(true);
			dataSetCenter.setNeedInitCubeQuery(true);
			dataSetCenter.setNeedRefreshCube(true);
		}
		// This check comes after the forcing block, so with needRefresh true it never returns
		// here.
		if(! dataSetCenter.needRefresh() && !dataSetCenter.needRefreshCube() ){
			if( JRLog.isTrace( 6 )){
				JRLog.trace( 6, "run data set: it is not need to refresh data. " );
				JRLog.trace( 6, "hasUsed():" + dataSetCenter.hasUsed() );	
			}
			return;
		}
		// The queries are read from the center only after initRawDataQuery, so this step has to
		// stay ahead of them.
		try{
			Tools.logTrace( 6, "init raw data query."  );
			initRawDataQuery(dataSetCenter);
		}catch( JRScheduleException e ){
			if(catchError( dataSetName, e ))
				return; // NO error thrown
			else
				throw e; // error thrown
		}
		
		// init query
		JRawDataQuery query = null;
		JCubeQuery cubeQuery = null;
		// Each query is taken only when its own flag is set, so either one may be null here.
		if( dataSetCenter.needRefresh() ){
			query = dataSetCenter.getRawDataQuery();
		}
		if( dataSetCenter.needRefreshCube() ){
			cubeQuery = dataSetCenter.getCubeQuery();
		}
		
		if( JRLog.isTrace( 6 ))
			JRLog.trace( 6, 
					"begin run raw data query..., rawDataQueryId: " + dataSetCenter.getRawDataId() + " query: " + query );
		// Even when both are null, control still reaches setNeedRefresh(false) below, so the data
		// set is marked refreshed and used.
		if( query == null && cubeQuery == null ){
			Tools.logTrace( 6, "raw data query and cube query are all null." );
		}else{
			Tools.logTrace( 6, "begin run data set..., " + dataSetName );
			long begin = System.currentTimeMillis();
	
			JQuery[] queryList;
	        if (cubeQuery == null) {
				queryList = new JQuery[] { query };
			} else {
				if (query == null) {
					queryList = new JQuery[] { cubeQuery };
				} else {
					// The raw query always comes before the cube query in the list handed to
					// prepareQuery.
					queryList = new JQuery[] { query, cubeQuery };
				}
			}

	        Tools.logTrace( 6, "rptSetName: " + rptSetCenter.getRptSetName() );
	        try {
	        	// The both-null case is ruled out above, so a null cubeQuery here means query is
	        	// non-null.
	        	Tools.logTrace( 6, "run raw data query: " + (cubeQuery == null ?
				" raw query id: " + query.getQueryId() : 
					(query == null ? " cube query id: " + cubeQuery.getQueryId() : 
						" raw query id: " + query.getQueryId() + " cube query id: " + cubeQuery.getQueryId() ) ));     
	        	for( int i=0; i < queryList.length; ++ i ){
	        		Tools.logTrace( 5, "raw data id: " + queryList[i].getQueryId() );
		        	if( queryList[i] instanceof JRawDataQuery ){
		        		Tools.logTrace( 5, "mappingNames: " + Tools.toString( ((JRawDataQuery)queryList[i]).getMappingNames() ) );
		        	}
	        	}
				dataEngine.prepareQuery(queryList);
	        }catch( DSException e ){
	        	// Both failure kinds map to code 220002, so callers cannot tell them apart by
	        	// code.
	        	JRScheduleException ex = new JRScheduleException( 220002, e );
	        	if( catchError( dataSetName, ex ))
	        		return;
	        	else
	        		throw ex;
	        }catch( JRStopEngineException e ){
	        	JRScheduleException ex = new JRScheduleException( 220002, e );
	        	if( catchError( dataSetName, ex ))
	        		return;
	        	else
	        		throw ex;
	        }
			DataSetListener listener = dataSetCenter.getRawDataListener();
			
	        // The listener is disabled before its error is read, so an error recorded during
	        // prepareQuery still counts and is raised as 220002.
	        listener.disable();
	        if ( listener.getError() != null) {
	            JRScheduleException jrse = new JRScheduleException(
	            		220002, listener.getError());
	        	if( catchError( dataSetName, jrse ))
	        		return;
	        	else
	        		throw jrse;
	        }
	        long end = System.currentTimeMillis();
	        if( JRLog.isTrace( 6 )){
	            JRLog.trace( 6, "prepare raw data query of data set " +  dataSetName );
		        JRLog.trace( 6, "SCHEDULE_PRDQ, [ELAPSED]: " +  ( end - begin ) );
	        }
		}
		
		// Only the raw refresh flag is cleared here; the cube refresh flag keeps its value.
		dataSetCenter.setNeedRefresh( false );
		dataSetCenter.setHasUsed(true);
		Tools.logTrace( 6, "End of JRptSetEngine.runDataSet()." );
	}	

	// general raw data query
	/** 
	 * @return true
	 *    Run successfully.
	 * @return false 
	 *    Run failed. 
	 */
	private boolean SetShowValueForOneParamDesc( String dataSetName ) throws JRScheduleException{		
		if( JRLog.isTrace( 6 ))
			JRLog.trace( 6, "JRptSetEngine.runGeneralRawDataQuery()..., rptSetEngine: " + this + "dataSetName: " + dataSetName );
		
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter( dataSetName );
		if( dataSetCenter == null ){
			JRLog.error( 2, "data set center is null, dataSetName: " + dataSetName );
			return false;
		}
		
		try{
			Tools.logTrace( 6, "init raw data query."  );
			initRawDataQuery(dataSetCenter);
		}catch( JRScheduleException e ){
			if(catchError( dataSetName, e ))
				return false;
			else
				throw e;
		}
		
		if(! dataSetCenter.hasDbFieldOrPass1Formula()){
			JRLog.error(2, "run general raw data query: no db fields and formula. ");
			return false;
		}
		
		if( !dataSetCenter.needRefreshGeneralQuery() ){
			Tools.logTrace( 6, "it is not need to refresh general raw data query." );
			return true;
		}
		
		JRawDataQuery query = dataSetCenter.getGeneralRawDataQuery();
		Tools.logTrace( 6,  
				"begin run general raw data query..., rawDataQueryId: " + dataSetCenter.getGeneralRawDataId() + " query: " + query );

		if( query == null ){
			JRLog.error( 2, "general raw data query is null." );
			return false;
		}else{
			Tools.logTrace( 6, "run general raw data query " + dataSetName + "..."   );
			long begin = System.currentTimeMillis();
			
	        try {
				dataEngine.prepareQuery(new JRawDataQuery[] { query });
	        }catch( DSException e ){
	        	JRScheduleException ex = new JRScheduleException( 220002, e );
	        	if( catchError( dataSetName, ex )){
	        		return false;
	        	}
	        	else{
	        		throw ex;
	        	}
	        }catch( JRStopEngineException e ){
	        	JRScheduleException ex = new JRScheduleException( 220002, e );
	        	if( catchError( dataSetName, ex )){
	        		return false;
	        	}
	        	else{
	        		throw ex;
	        	}
	        }
			long end = System.currentTimeMillis();
            Tools.logTrace( 6, "prepare general raw data query of data set " +  dataSetName );
	        Tools.logTrace( 6, "SCHEDULE_PRDQ, [ELAPSED]: " +  ( end - begin ) );

		}
		
		// Cleared only after prepareQuery succeeds, so a failed run is retried on the next call.
		dataSetCenter.setNeedRefreshGeneralQuery(false);
		Tools.logTrace( 6, "End of JRptSetEngine.runGeneralRawDataQuery()." );
		return true;
	}		

    /**
     * Returns true, meaning "swallowed", only for a JSubRptSetEngine, which keeps the error under
     * the data set name. Any other engine gets false and the caller rethrows.
     */
    protected boolean catchError( String dataSetName, JRScheduleException e ){
    	if( this instanceof JSubRptSetEngine ){
    		((JSubRptSetEngine) this).setThrowedError( dataSetName, e );
    		return true;
    	}
    	return false;
    }
	
	/**
	 * paraHash must hold "java_formula" and "is_fast_pass". A Hashtable cannot store null values,
	 * so the checked keys are non-null. "parameters" and "filter" are read as given.
	 */
	public void resetRawDataQuery( String dataSetName, JRawDataQuery query, Hashtable paraHash )  
				throws JRScheduleException{
		if( JRLog.isTrace( 6 ))
			JRLog.trace( 6, "JRptSetEngine.resetRawDataQuery()..., dataSetName: " + dataSetName +
					  "params: " + paraHash );

		ThreadException(dataSetName, paraHash);
		
		JavaFormula javaFormula = (JavaFormula) paraHash.get("java_formula");
		Boolean isFastPass = (Boolean) paraHash.get("is_fast_pass");
		JetRptFormula[] rptFormuls = (JetRptFormula[]) paraHash.get("rpt_formulas");
		String[] mappingNames = (String[]) paraHash.get("mapping_names");		
		Hashtable childRptHash = (Hashtable) paraHash.get("parameters");
		IBooleanExpression filter = (IBooleanExpression) paraHash.get("filter");

		DataSetCenter currentDataSetCenter = rptSetCenter.getDataSetCenter( dataSetName );

		try{
			if( JRLog.isTrace( 6 ))
				JRLog.trace( 6, "set java formula: " + javaFormula + " to raw data query, id: " + query.getRawDataId() );
			query.setJavaFormula(javaFormula);

			query.setParameterValues(addDataContainer(dataSetName, childRptHash));
	
			// Without db fields or pass-1 formulas, an option is set only when a constant global
			// formula exists. Otherwise the query keeps its current option.
			if( !currentDataSetCenter.hasDbFieldOrPass1Formula() ){
				if( currentDataSetCenter.hasConstantGlobalFormula() ){
					query.setOption(genRawDataQueryOption( currentDataSetCenter, isFastPass.booleanValue()));
				}
			}else{
				JetRptDataSet dataSet = currentDataSetCenter.getDataSet();
				String dataSourceName = dataSet.getDataSourceName(); 
				String queryName = dataSet.getQueryName();
				
				// Branch priority is: bursting first, then bursting RSD or RSD with a result set,
				// then type 3, then data driver or mapping list source.
				if( isBursting() ){
					DataBlock dataBlock = currentDataSetCenter.getDataBlock();
					try {
						ResultSet resultSet = dataBlock.createResultSet();
						
						String styles[][] = applyNLSorDynamicStyle(resultSet);
						
						MappingNameBindInfo[] bindInfo = DataTools.getMappingNameBindInfos(styles, resultSet );
						DataDescription dataDes =DataDescription.create(resultSet, universe, dataSourceName, queryName, bindInfo);
						
						// This branch, the RSD branch and the data driver branch cast to
						// JDynamicQuery. In those cases the caller must pass a dynamic query, or a
						// ClassCastException is thrown.
						JDynamicQuery newRawDataQuery = (JDynamicQuery)query;
						newRawDataQuery.setDataDescription(dataDes);
						newRawDataQuery.setOption(genRawDataQueryOption(currentDataSetCenter, isFastPass.booleanValue()));
					} catch (DSException e) {
						// These are thrown as 220011 directly. The outer catch only handles the
						// four checked types it names, so it does not rewrite them.
						throw new JRScheduleException(220011, new String[]{ dataSetName }, e );
					} catch (SQLException e) {
		            	throw new JRScheduleException( 220011, new String[]{ dataSetName }, e );
					}
					Tools.logTrace( 6, "reset dynamic query(bursting), raw data query id: " + query.getRawDataId());
				}else if( isBurstingRsd() || (isRsd() && currentDataSetCenter.getRsdResultSet() != null) ){
					ResultSet resultSet=null;
					String[][] styles = null;
					if( isBurstingRsd() ){
						ResultSetProvidor resultSetMapping = getReportSetEnv().getResultSetProvidor(dataSetName);
						resultSet = resultSetMapping.getResultSet();
						styles = resultSetMapping.getBindInfo();
					}else{
						resultSet = currentDataSetCenter.getRsdResultSet().getResultSet();
						styles = currentDataSetCenter.getBindInfo();
					}
						
					MappingNameBindInfo[] bindInfo = null;
					// Plain RSD without stored styles binds by the data set's mapping fields.
					// Bursting RSD always binds by the styles it was given.
					if( isRsd() && styles == null ){
						bindInfo = DataTools.getMappingNameBindInfos( resultSet, rptSetCenter.getAllMappingFields( currentDataSetCenter.getDataSetName() ),
								universe, dataSourceName, queryName);
					}else{
						bindInfo = DataTools.getMappingNameBindInfos(styles, resultSet );
					}
					DataDescription dataDes =DataDescription.create(resultSet, universe, dataSourceName, queryName, bindInfo);
					
					JDynamicQuery newRawDataQuery = (JDynamicQuery)query;
					newRawDataQuery.setDataDescription(dataDes);
					newRawDataQuery.setOption(genRawDataQueryOption(currentDataSetCenter, isFastPass.booleanValue()));
                 
					if(JRLog.isTrace( 6 )){
						JRLog.trace( 6, "isBurstingRsd(): " + isBurstingRsd() + " isRsd(): " + isRsd() );
						JRLog.trace( 6, "trace rsd query... resetQuery, rawDataId: " + query.getRawDataId() + " rawDataQuery: " +
								query + " resultSet: " + resultSet );
						JRLog.trace( 6, "reset dynamic query(RSD/BurstingRs), raw data query id: " + query.getRawDataId());
					}
				}else{
					// Type 3 only rewinds the shared result set. The option, description and java
					// formula set above are left as they are.
					if( getType() == 3 ){
						// goto detail engine
						Tools.logTrace( 6, "goto detail engine, create dynamic query." );
						ResultSet rs = getUsedDynamicQueryInfo(dataSourceName).getResultSet();
						if( rs == null )
							throw new JRScheduleException(220011, new String[]{ dataSetName }, null );
						
						try {
							// beforeFirst needs a scrollable result set. A forward-only one throws
							// SQLException, which is reported as 220011.
							rs.beforeFirst();
						} catch (SQLException e) {
							throw new JRScheduleException(220011, new String[]{ dataSetName }, e);
						}
					}else{
						// This local String hides the int field of the same name.
						String dataDriver = rptSetCenter.getDataDriver(dataSetName);
						// An empty driver or "CatalogQuery" from the center falls back to the data
						// set's own driver. If that is also empty or "CatalogQuery", the mapping
						// list source decides.
						if( dataDriver==null || dataDriver.length() == 0 || dataDriver.equals("CatalogQuery") ){
							Tools.logTrace( 6, "get data driver from center is null." );
							dataDriver = dataSet.dataDriver.get();
						}
						if ( dataDriver == null || dataDriver.length() <= 0 || dataDriver.equals("CatalogQuery") ){				
							int mappingListSrc = dataSet.getMappingListSrc();
							switch( mappingListSrc ){
							case 1:
								{
									DynamicQueryInfo dynamicQueryInfo = getUsedDynamicQueryInfo(dataSourceName);
									RawDataQueryOption option = 
										genRawDataQueryOption( currentDataSetCenter, isFastPass.booleanValue());

									if ( dynamicQueryInfo!=null && dynamicQueryInfo.getQueryType() != -1){
										JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);									
										
										// Query types 4 or 5 on a queriable without
										// user-connection support keep the default option. Other
										// dynamic infos copy their fetch-support flag into it.
										if (((dynamicQueryInfo.getQueryType() == 4)
												|| (dynamicQueryInfo.getQueryType() == 5))
												&& !UniverseUtil.supportUserConnection(queriable) ) {
											
											Tools.logTrace( 6, "dynamic query info with uds");
											Tools.logTrace( 6, "reset data source query, raw data query id: " + query.getRawDataId());
										}else{
											Tools.logTrace( 6, "dynamic query info");
											Tools.logTrace( 6, "reset dynamic query, raw data query id: " + query.getRawDataId());
											option.setUseFetchSupportInfo(
												dynamicQueryInfo.isFetchSupportInfo()
											);
										}
									}else{
										Tools.logTrace( 6, "reset data source query, raw data query id: " + query.getRawDataId());
									}
									query.setOption(option);
									break;
								}
							case 4:
								RawDataQueryOption option = 
									genRawDataQueryOption( currentDataSetCenter, isFastPass.booleanValue());
								query.setOption(option);
								Tools.logTrace( 6, "reset on demand query, raw data query id: " + query.getRawDataId());
								break;
							// Any other mapping list source leaves the query's option unchanged.
							default:
								break;
							}
						}else{
							Tools.logTrace( 6, "data driver is not null." );
							
							String filePath;
							try {
								// The returned string is used as the path of a cached query result
								// file. A malformed driver becomes 220053 carrying the parser
								// message.
								filePath = beforeFirst( dataDriver );
							} catch (UDSDriverFormatException e) {
								throw new JRScheduleException(
										220053,
										new String[]{e.getMessage()}, e);
							}
							Tools.logTrace( 6,	"reset raw data query based on cached query result set. url: " 
											+ dataDriver + " file: " + filePath );
							ResultSet resultSet = CachedQueryResult.loadResult(filePath);

							String[][] styles = applyNLSorDynamicStyle(resultSet);

							MappingNameBindInfo[] bindInfo = null;
							// Without styles, binding falls back to the data set's mapping fields.
							if( styles == null ){
								bindInfo = DataTools.getMappingNameBindInfos( resultSet, rptSetCenter.getAllMappingFields( currentDataSetCenter.getDataSetName() ),
										universe, dataSourceName, queryName);
							}else{
								bindInfo = DataTools.getMappingNameBindInfos(styles, resultSet );
							}
							DataDescription dataDes =DataDescription.create(resultSet, universe, dataSourceName, queryName, bindInfo);
	
							JDynamicQuery newRawDataQuery = (JDynamicQuery)query;
							newRawDataQuery.setDataDescription(dataDes);
							newRawDataQuery.setOption(genRawDataQueryOption(currentDataSetCenter, isFastPass.booleanValue()));
	
							Tools.logTrace( 6, "reset dynamic query(ResultSet), raw data query id: " + query.getRawDataId());
						}
					}
				}
			}
			// The filter is ANDed onto the filters the query already has rather than replacing
			// them, so it is applied on every call.
			query.setFilters(ReportTools.getAndExpression(query.getFilters(), filter));				
		}catch( VersionException e ){
			throw new JRScheduleException( 220024, e );
		}catch( DSException e ){
			throw new JRScheduleException( 220024, e );
		}catch( java.sql.SQLException e ){
			throw new JRScheduleException( 220024, e );
		}catch( ConditionException e ){
			throw new JRScheduleException( 220024, e );
		}
		Tools.logTrace( 6, "End of JRptSetEngine.resetRawDataQuery()." );
	}
	/**
	 * Validates resetRawDataQuery input. It raises 220022 with the data set name when no center
	 * exists, and 220023 when either required key is absent.
	 */
	private void ThreadException(String dataSetName, Hashtable paraHash) 
				throws JRScheduleException {
		
		DataSetCenter dsCenter = getReportSetCenter().getDataSetCenter(dataSetName);
		if (dsCenter == null) {
			throw new JRSInvalidParameterException( 220022, new String[]{ dataSetName }, null ); 
		}
		
		if (!paraHash.containsKey("java_formula"))
			throw new JRSInvalidParameterException( 220023 ); 
		
		if (!paraHash.containsKey("is_fast_pass"))
			throw new JRSInvalidParameterException( 220023 ); 			
	}
	
}
