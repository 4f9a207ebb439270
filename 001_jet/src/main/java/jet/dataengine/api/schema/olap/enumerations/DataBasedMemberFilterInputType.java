/*
 * Three input kinds for a data-based member filter, as a closed set of singletons. Each constant's
 * literal equals its field name, so toString and instance round-trip: instance(x.toString())
 * returns x itself.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of DataBasedMemberFilterInputType 
 */

public class DataBasedMemberFilterInputType 
{
	public static final DataBasedMemberFilterInputType ATTRIBUTEREFERENCE = new DataBasedMemberFilterInputType( "ATTRIBUTEREFERENCE" );
	public static final DataBasedMemberFilterInputType QUALIFIEDMEMBERREFERENCE = new DataBasedMemberFilterInputType( "QUALIFIEDMEMBERREFERENCE" );
	public static final DataBasedMemberFilterInputType DERIVEDATTRIBUTE = new DataBasedMemberFilterInputType( "DERIVEDATTRIBUTE" );
	
	/**
	 * Fixed at construction; the constructor is private, so no instances exist beyond the three
	 * constants.
	 */
	private final String literal;
	
	private DataBasedMemberFilterInputType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Tests each name in declaration order, ignoring case, and returns the shared constant. For
	 * example, "derivedAttribute" fails two tests and returns DERIVEDATTRIBUTE on the third.
	 */
	public static DataBasedMemberFilterInputType instance( String name ) throws DSException
	{
		if ( "ATTRIBUTEREFERENCE".equalsIgnoreCase( name ))
		{
			return ATTRIBUTEREFERENCE;
		}
		if ( "QUALIFIEDMEMBERREFERENCE".equalsIgnoreCase( name ))
		{
			return QUALIFIEDMEMBERREFERENCE;
		}
		if ( "DERIVEDATTRIBUTE".equalsIgnoreCase( name ))
		{
			return DERIVEDATTRIBUTE;
		}
		// Null or unmatched names end here with OLAPException 3056.
		throw new OLAPException( 3056, new String[]{name} );
	}
}
