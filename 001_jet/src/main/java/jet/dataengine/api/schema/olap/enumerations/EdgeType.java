/*
 * Five edge kinds (ROW, COLUMN, PAGE, SLICER, OTHER) as singletons. Because the constructor is
 * private, identity comparison on the results of instance is reliable.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of EdgeType
 */

public class EdgeType 
{
	public static final EdgeType ROW = new EdgeType( "ROW" );
	public static final EdgeType COLUMN = new EdgeType( "COLUMN" );
	public static final EdgeType PAGE = new EdgeType( "PAGE" );
	public static final EdgeType SLICER = new EdgeType( "SLICER" );
	public static final EdgeType OTHER = new EdgeType( "OTHER" );
	
	private final String literal;
	
	private EdgeType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Walks the five literals in declaration order, ignoring case, and returns the first match.
	 * For example, "slicer" fails ROW, COLUMN and PAGE, then returns SLICER.
	 */
	public static EdgeType instance( String name ) throws DSException
	{
		if ( "ROW".equalsIgnoreCase( name ))
		{
			return ROW;
		}
		if ( "COLUMN".equalsIgnoreCase( name ))
		{
			return COLUMN;
		}
		if ( "PAGE".equalsIgnoreCase( name ))
		{
			return PAGE;
		}
		if ( "SLICER".equalsIgnoreCase( name ))
		{
			return SLICER;
		}
		if ( "OTHER".equalsIgnoreCase( name ))
		{
			return OTHER;
		}
		// Reached after all five tests fail, including for a null name; the exception uses code
		// 3048 and carries the name.
		throw new OLAPException( 3048, new String[]{name} );
	}
}
