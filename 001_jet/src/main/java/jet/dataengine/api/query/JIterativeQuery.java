/*
 * Declares a raw-data query bound to a base id and a catalog that adds input mapping names
 * alongside the mapping names inherited from JRawDataQuery; JGroupQuery takes this type as its
 * raw-data source.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

public interface JIterativeQuery extends JRawDataQuery
{

	public int getBaseId( ) throws DSException;

	public void setBaseId( int baseID ) throws DSException;

	public JetUUniverse getCatalog( ) throws DSException;

	public void setCatalog( JetUUniverse catalog ) throws DSException;

	public void setInputMappingNames( String[] inputMappingNames )
			throws DSException;

	public String[] getInputMappingNames( ) throws DSException;

	public String getDataSourceName( ) throws DSException;

	public void setDataSourceName( String dataSourceName ) throws DSException;

	public String getQueryName( ) throws DSException;

	public void setQueryName( String queryName ) throws DSException;
}
