package jet.dataengine.api.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;
import jet.formula.JavaFormula;

/**
 * This Query API class is the base class of all queries. it contains common
 * properties and methods of queries.
 */
public interface JQuery extends JCanBeChange, JCancelListener
{

	/**
	 * get query id.
	 * 
	 * @return the query id
	 */
	public int getQueryId( ) throws DSException;

	/**
	 * Names the kind of query.
	 */
	public String getQueryType( ) throws DSException;

	public void close( ) throws DSException;

	public boolean isClosed( );

	public void dump( ) throws DSException;

	/**
	 * Checks the query before it runs. It may throw JRStopEngineException to stop the engine.
	 */
	public void check( ) throws DSException, JRStopEngineException;

	/**
	 * Copies the query so that it belongs to the given base id.
	 */
	public JQuery copy( int baseId ) throws DSException;

	public AQueryOption getQueryOption( ) throws DSException;

	public JavaFormula getJavaFormula( ) throws DSException;

	public void setJavaFormula( JavaFormula javaFormula )
			throws DSException;

	public boolean isCancel( );
}
