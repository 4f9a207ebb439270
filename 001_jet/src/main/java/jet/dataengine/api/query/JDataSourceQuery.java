package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

/**
 * A raw data query that reads from a named data source within a catalog. It adds a where portion,
 * pass1 formulas, a policy and an optional input stream factory.
 */
public interface JDataSourceQuery extends JRawDataQuery
{

	/**
	 * get catalog.
	 * 
	 * @return catalog information.
	 */
	public JetUUniverse getCatalog( ) throws DSException;

	/**
	 * set catalog.
	 * 
	 * @param catalog catalog information.
	 */
	public void setCatalog( JetUUniverse catalog ) throws DSException;

	/**
	 * get data source name.
	 * 
	 * @return data source name
	 */
	public String getDataSourceName( ) throws DSException;

	/**
	 * set data source name.
	 * 
	 * @param dataSourceName
	 *            data source name.
	 */
	public void setDataSourceName( String dataSourceName ) throws DSException;

	/**
	 * get query name.
	 * 
	 * @return query name
	 */
	public String getQueryName( ) throws DSException;

	/**
	 * set query name.
	 * 
	 * @param queryName
	 *            query name.
	 */
	public void setQueryName( String queryName ) throws DSException;

	/**
	 * get where portion.
	 * 
	 * @return where portion.
	 */
	public String getWherePortion( ) throws DSException;

	/**
	 * set where portion.
	 * 
	 * @param wherePortion
	 *            where portion.
	 */
	public void setWherePortion( String wherePortion ) throws DSException;

	/**
	 * get Pass1 formulas.
	 * 
	 * @return pass1 formulas.
	 */
	public JetRptFormula[] getPass1Formulas( ) throws DSException;

	/**
	 * set Pass1 formulas.
	 * 
	 * @param pass1Formulas
	 *            pass1 formulas.
	 */
	public void setPass1Formulas( JetRptFormula[] pass1Formulas )
			throws DSException;

	void setPolicy( String policy ) throws DSException ;
	
	String getPolicy( ) throws DSException ;
	
	void setInputStreamFactory( InputStreamFactory inputStreamFactory )
			throws DSException;
	
	/**
	 * The getter is spelled getInputStremFactory. Implementations must keep that exact name.
	 */
	InputStreamFactory getInputStremFactory( ) throws DSException;
	
	/**
	 * Lets a caller check for a factory before asking for it.
	 */
	boolean hasInputStreamFactory( );
}
