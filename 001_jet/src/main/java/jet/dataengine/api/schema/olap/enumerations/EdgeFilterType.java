/*
 * Three edge filter kinds as singletons. Unlike its sibling enumerations, its lookup method is
 * named getEdgeFilterType rather than instance, and it behaves the same way.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of EdgeFilterType
 */

public class EdgeFilterType 
{
	public static final EdgeFilterType TUPLEFILTER = new EdgeFilterType( "TUPLEFILTER" );
	/**
	 * The literal is stored exactly as written, so toString returns "EDGEDRILLFILTERv" with its
	 * lower-case final letter.
	 */
	public static final EdgeFilterType EDGEDRILLFILTERv = new EdgeFilterType( "EDGEDRILLFILTERv" );
	public static final EdgeFilterType SUPPRESSORDINATEMEMBERFILTER = new EdgeFilterType( "SUPPRESSORDINATEMEMBERFILTER" );
	
	private final String literal;
	
	private EdgeFilterType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Matching ignores case, so "edgedrillfilterv" or "EDGEDRILLFILTERV" both return
	 * EDGEDRILLFILTERv. Null matches none of the tests.
	 */
	public static EdgeFilterType getEdgeFilterType( String name ) throws DSException
	{
		if ( "TUPLEFILTER".equalsIgnoreCase( name ))
		{
			return TUPLEFILTER;
		}
		if ( "EDGEDRILLFILTERv".equalsIgnoreCase( name ))
		{
			return EDGEDRILLFILTERv;
		}
		if ( "SUPPRESSORDINATEMEMBERFILTER".equalsIgnoreCase( name ))
		{
			return SUPPRESSORDINATEMEMBERFILTER;
		}
		// Unmatched names throw OLAPException 3050 with the name as argument.
		throw new OLAPException( 3050, new String[]{name} );
	}
}
