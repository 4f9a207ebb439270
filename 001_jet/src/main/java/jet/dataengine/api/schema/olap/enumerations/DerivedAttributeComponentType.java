/*
 * Three component kinds of a derived attribute, as singletons with a name-based lookup.
 * ATTRIBUTEREFERENCE and DERIVEDATTRIBUTE share their literals with
 * DataBasedMemberFilterInputType, but they are distinct objects of a different type and never
 * equal to those.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of DerivedAttributeComponentType 
 */

public class DerivedAttributeComponentType 
{
	public static final DerivedAttributeComponentType ATTRIBUTEREFERENCE = new DerivedAttributeComponentType( "ATTRIBUTEREFERENCE" );
	public static final DerivedAttributeComponentType LITERALREFERENCE = new DerivedAttributeComponentType( "LITERALREFERENCE" );
	public static final DerivedAttributeComponentType DERIVEDATTRIBUTE = new DerivedAttributeComponentType( "DERIVEDATTRIBUTE" );
	
	private final String literal;
	
	private DerivedAttributeComponentType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Comparison ignores case, so "LiteralReference" yields LITERALREFERENCE. The order of the
	 * tests has no effect on the result, since the three literals differ.
	 */
	public static DerivedAttributeComponentType instance( String name ) throws DSException
	{
		if ( "ATTRIBUTEREFERENCE".equalsIgnoreCase( name ))
		{
			return ATTRIBUTEREFERENCE;
		}
		if ( "LITERALREFERENCE".equalsIgnoreCase( name ))
		{
			return LITERALREFERENCE;
		}
		if ( "DERIVEDATTRIBUTE".equalsIgnoreCase( name ))
		{
			return DERIVEDATTRIBUTE;
		}
		// Reached for null or any other text; the name is passed as the exception's sole argument
		// with code 3055.
		throw new OLAPException( 3055, new String[]{name} );
	}
}
