/*
 * Three choices of total placement for navigation, as singletons. Unlike most sibling
 * enumerations, its literals are in mixed case.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of NavigateTotalType
 */

public class NavigateTotalType 
{
	public static final NavigateTotalType NoTotal = new NavigateTotalType( "NoTotal" );
	public static final NavigateTotalType FirstTotal = new NavigateTotalType( "FirstTotal" );
	public static final NavigateTotalType LastTotal = new NavigateTotalType( "LastTotal" );
	
	/**
	 * Keeps the mixed case given at construction, for example "FirstTotal", and toString returns
	 * it in that form.
	 */
	private final String literal;
	
	private NavigateTotalType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Matching ignores case, so "NOTOTAL" returns NoTotal, whose toString is "NoTotal". A
	 * round-trip therefore normalises the letter case.
	 */
	public static NavigateTotalType instance( String name ) throws DSException
	{
		if ( "NoTotal".equalsIgnoreCase( name ))
		{
			return NoTotal;
		}
		if ( "FirstTotal".equalsIgnoreCase( name ))
		{
			return FirstTotal;
		}
		if ( "LastTotal".equalsIgnoreCase( name ))
		{
			return LastTotal;
		}
		// Null or any other name throws OLAPException 3043 carrying it.
		throw new OLAPException( 3043, new String[]{name} );
	}
}
