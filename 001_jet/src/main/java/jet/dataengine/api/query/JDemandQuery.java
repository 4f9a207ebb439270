package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;
import jet.universe.JetUUniverse;

/**
 * A raw data query built from a catalog, a data source, a join list and a data description.
 */
public interface JDemandQuery extends JRawDataQuery
{

	public JetUUniverse getCatalog( ) throws DSException;

	public String getDataSourceName( ) throws DSException;

	public void setDataSourceName( String dataSourceName ) throws DSException;

	public String getQueryName( ) throws DSException;

	public void setQueryName( String queryName ) throws DSException;

	/**
	 * set catalog.
	 * 
	 * @param catalog catalog information.
	 */
	public void setCatalog( JetUUniverse catalog ) throws DSException;

	/**
	 * get joins for query.
	 * 
	 * @return the joinList for query.
	 */
	public String[] getJoinList( ) throws DSException;

	/**
	 * set joins for query.
	 * 
	 * @param joinList
	 *            the joinList for query.
	 */
	public void setJoinList( String[] joinList ) throws DSException;

	void setInputStreamFactory( InputStreamFactory inputStreamFactory )
			throws DSException;

	/**
	 * The method name is spelled getInputStremFactory, matching the other query interfaces.
	 */
	InputStreamFactory getInputStremFactory( ) throws DSException;

	boolean hasInputStreamFactory( );

	public DataDescription getDataDescription( ) throws DSException;

	public void setDataDescription( DataDescription dataDescription )
			throws DSException;

}
