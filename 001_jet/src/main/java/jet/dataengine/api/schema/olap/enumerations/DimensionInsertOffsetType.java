/*
 * Two kinds of insert offset for a dimension, as a closed set of singletons. instance turns a
 * stored name back into the constant, and toString gives the name back.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of DimensionInsertOffsetType 
 */

public class DimensionInsertOffsetType 
{
	public static final DimensionInsertOffsetType INTEGERINSERTOFFSET = new DimensionInsertOffsetType( "INTEGERINSERTOFFSET" );
	public static final DimensionInsertOffsetType MEMBERINSERTOFFSET = new DimensionInsertOffsetType( "MEMBERINSERTOFFSET" );
	
	private final String literal;
	
	private DimensionInsertOffsetType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Case-insensitive match against each literal. For example, "memberinsertoffset" returns
	 * MEMBERINSERTOFFSET; a null name matches nothing.
	 */
	public static DimensionInsertOffsetType instance( String name ) throws DSException
	{
		if ( "INTEGERINSERTOFFSET".equalsIgnoreCase( name ))
		{
			return INTEGERINSERTOFFSET;
		}
		if ( "MEMBERINSERTOFFSET".equalsIgnoreCase( name ))
		{
			return MEMBERINSERTOFFSET;
		}
		// Unrecognised names raise OLAPException 3054 with the name as argument.
		throw new OLAPException( 3054, new String[]{name} );
	}
}
