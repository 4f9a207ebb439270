package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

/**
 * A query that applies a component filter on top of its parameters and the base it belongs to.
 */
public interface JComponentFilterQuery extends JQuery
{

	/**
	 * get parameter value.
	 */
	public ParameterValueList getParameterValues( ) throws DSException;

	/**
	 * Mutator(setter): set parameter value for this query.
	 * 
	 * @param paramValueList
	 *            List of parameter need by this query.
	 */
	public void setParameterValues( ParameterValueList paramValueList ) throws DSException;

	/**
	 * get parent base id.
	 */
	public int getBaseId( ) throws DSException;

	/**
	 * set parent base id.
	 */
	public void setBaseId( int baseID ) throws DSException;

	@Override
	public JQuery copy( int baseId ) throws DSException;

	@Override
	public AQueryOption getQueryOption( ) throws DSException;
	
	public IExpression getComponentFilter( );
	public void setComponentFilter(IExpression expression);
	/**
	 * Reports whether the component filter can be pushed down.
	 */
	public boolean supportPushdown();
}
