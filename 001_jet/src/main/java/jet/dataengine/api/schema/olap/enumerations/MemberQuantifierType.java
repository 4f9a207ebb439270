/*
 * Three member quantifiers (ANY, EACH, EVERY) as singletons. instance resolves text to one of
 * them, and toString returns the upper-case literal.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of MemberQuantifierType
 */

public class MemberQuantifierType 
{
	public static final MemberQuantifierType ANY = new MemberQuantifierType( "ANY" );
	public static final MemberQuantifierType EACH = new MemberQuantifierType( "EACH" );
	public static final MemberQuantifierType EVERY = new MemberQuantifierType( "EVERY" );
	
	private final String literal;
	
	private MemberQuantifierType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Case-insensitive, so "every" returns EVERY. A name such as "all" matches none of the three
	 * tests.
	 */
	public static MemberQuantifierType instance( String name ) throws DSException
	{
		if ( "ANY".equalsIgnoreCase( name ))
		{
			return ANY;
		}
		if ( "EACH".equalsIgnoreCase( name ))
		{
			return EACH;
		}
		if ( "EVERY".equalsIgnoreCase( name ))
		{
			return EVERY;
		}
		// Unmatched or null names produce OLAPException 3044 with the name as argument.
		throw new OLAPException( 3044, new String[]{name} );
	}
}
