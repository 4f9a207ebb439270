/*
 * Two insert-offset kinds for an edge, as a closed set of singletons. A name is resolved
 * case-insensitively by instance, and turned back into its literal by toString.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of EdgeInsertOffsetType
 */

public class EdgeInsertOffsetType 
{
	public static final EdgeInsertOffsetType INTEGERINSERTOFFSET = new EdgeInsertOffsetType( "INTEGERINSERTOFFSET" );
	public static final EdgeInsertOffsetType TUPLEINSERTOFFSET = new EdgeInsertOffsetType( "TUPLEINSERTOFFSET" );
	
	private final String literal;
	
	private EdgeInsertOffsetType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * For example, "TupleInsertOffset" returns TUPLEINSERTOFFSET. INTEGERINSERTOFFSET here is a
	 * separate object from the constant of the same name in DimensionInsertOffsetType.
	 */
	public static EdgeInsertOffsetType instance( String name ) throws DSException
	{
		if ( "INTEGERINSERTOFFSET".equalsIgnoreCase( name ))
		{
			return INTEGERINSERTOFFSET;
		}
		if ( "TUPLEINSERTOFFSET".equalsIgnoreCase( name ))
		{
			return TUPLEINSERTOFFSET;
		}
		// Null or any other name throws OLAPException 3049.
		throw new OLAPException( 3049, new String[]{name} );
	}
}
