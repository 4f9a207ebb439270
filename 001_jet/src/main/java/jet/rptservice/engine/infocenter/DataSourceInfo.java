/*
 * Names a data source and keeps the QueryInfo objects created for it by key, along with an
 * optional InputStreamFactory.
 */
package jet.rptservice.engine.infocenter;

import java.util.HashMap;

import jet.datasource.InputStreamFactory;

public class DataSourceInfo {
	
	private String dataSourceName;
	
	private HashMap queryInfos;
	
	private InputStreamFactory streamFactory;
	
	public DataSourceInfo(String dataSourceName){
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName(){
		return dataSourceName;
	}
	
	/**
	 * Returns null when no query info was ever added or the key is unknown.
	 */
	public QueryInfo getQueryInfo(String queryInfoKey){
		
		if(queryInfos == null)
			return null;
		else
			return (QueryInfo)queryInfos.get(queryInfoKey);
	}
	
	/**
	 * Always builds a new QueryInfo, replacing any existing one under the same key, and creates
	 * the map on first use.
	 */
	public QueryInfo addQueryInfo(String queryInfoKey){
		
		if(queryInfos == null)
			queryInfos = new HashMap();
		QueryInfo queryInfo = new QueryInfo(dataSourceName, queryInfoKey);
		queryInfos.put(queryInfoKey, queryInfo);
		return queryInfo;
	}

	public void setStreamFactory(InputStreamFactory streamFactory) {
		this.streamFactory = streamFactory;
	}

	public InputStreamFactory getStreamFactory() {
		return streamFactory;
	}
	
	
}
