/*
 * A closed set with a single calendar, GREGORIAN. The private constructor keeps it the only
 * instance, and instance resolves a name back to it.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of CalendarType
 */

public class CalendarType 
{
	public static final CalendarType GREGORIAN = new CalendarType( "GREGORIAN" );
	
	private final String literal;
	
	private CalendarType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Accepts "gregorian" in any letter case. Null or any other text throws OLAPException 3058,
	 * carrying that text.
	 */
	public static CalendarType instance( String name ) throws DSException
	{
		if ( "GREGORIAN".equalsIgnoreCase( name ))
		{
			return GREGORIAN;
		}
		throw new OLAPException( 3058, new String[]{name} );
	}
}
