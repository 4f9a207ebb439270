/*
 * Declares no constants, and its lookup accepts no name at all.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of DAOperator 
 */

public class DAOperator 
{
	private String literal;

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Every call throws OLAPException 3057 carrying the given name, whatever its value, null
	 * included.
	 */
	public static DAOperator instance( String name ) throws DSException
	{
		throw new OLAPException( 3057, new String[]{name} );
	}
}
