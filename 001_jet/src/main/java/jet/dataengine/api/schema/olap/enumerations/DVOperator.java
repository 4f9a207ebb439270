/*
 * Declares no constants, and its lookup accepts no name at all.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of DVOperator 
 */

public class DVOperator 
{
	private String literal;

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Every call throws OLAPException 3051 carrying the given name, whatever its value, null
	 * included.
	 */
	public static DVOperator instance( String name ) throws DSException
	{
		throw new OLAPException( 3051, new String[]{name} );
	}
}
