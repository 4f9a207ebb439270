package jet.dataengine.api.query;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.server.api.SecurityContext;

/**
 * Base for queries that produce raw records: mappings, parameters, filters, sorting, security and
 * options.
 */
public interface JRawDataQuery extends JQuery
{

	/**
	 * get raw data id.
	 * 
	 * @return raw data id
	 */
	public int getRawDataId( ) throws DSException;

	/**
	 * get mapping name.
	 */
	public String[] getMappingNames( ) throws DSException;

	/**
	 * set mapping name.
	 */
	public void setMappingNames( String[] newMappings )
			throws DSException;

	/**
	 * get parameter value.
	 */
	public ParameterValueList getParameterValues( )
			throws DSException;

	/**
	 * Mutator(setter): set parameter value for this query.
	 * 
	 * @param paramValueList
	 *            List of parameter need by this query.
	 */
	public void setParameterValues( ParameterValueList paramValueList )
			throws DSException;

	/**
	 * get special field.
	 */
	public SpecialFields getSpecialFields( ) throws DSException;

	/**
	 * set special field.
	 */
	public void setSpecialFields( SpecialFields specialFields )
			throws DSException;

	/**
	 * get security context.
	 */
	public SecurityContext getSecurityContext( )
			throws DSException;

	/**
	 * set security context.
	 */
	public void setSecurityContext(
			SecurityContext securityContext ) throws DSException;

	/**
	 * get filter.
	 */
	public IExpression getFilters( ) throws DSException;

	/**
	 * set filter expression.
	 */
	public void setFilters( IExpression expression )
			throws DSException;

	/**
	 * is batch run.
	 */
	public boolean isBatchRun( ) throws DSException;

	/**
	 * set is batch run.
	 */
	public void setBatchRun( boolean isBatchRun )
			throws DSException;

	/**
	 * Accessor(getter): get optional settings for this query.
	 *  
	 */
	public RawDataQueryOption getOption( )
			throws DSException;

	/**
	 * Mutator(setter): set optional settings for this query.
	 */
	public void setOption( RawDataQueryOption options )
			throws DSException;

	/**
	 * does this query support filter push down.
	 */
	public boolean supportPushdown( );

	/**
	 * set this query is sharing data.
	 */
	public void setShare( boolean isShare );

	/**
	 * is this query is sharing data.
	 */
	public boolean isShare( );

	/**
	 * get sort expression.
	 */
	public ISortExpression getSorter( );

	/**
	 * set sort expression.
	 */
	public void setSorter( ISortExpression sortExpression );
	
	public void setReportFormulas(Hashtable reportFormulas);
	public Hashtable getReportFormulas();
}
