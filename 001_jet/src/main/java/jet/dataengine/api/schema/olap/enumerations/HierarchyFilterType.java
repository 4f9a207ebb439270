/*
 * Four ways to filter a hierarchy's members, as a closed set of singletons. Each literal equals
 * its field name, so toString output fed back to instance returns the same constant.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of the HierarchyFilterType
 */

public class HierarchyFilterType 
{
	public static final HierarchyFilterType ALLMEMBERS = new HierarchyFilterType( "ALLMEMBERS" );
	public static final HierarchyFilterType BOTTOMLEVEL = new HierarchyFilterType( "BOTTOMLEVEL" );
	public static final HierarchyFilterType TOPLEVEL = new HierarchyFilterType( "TOPLEVEL" );
	public static final HierarchyFilterType LEAFMEMBERS = new HierarchyFilterType( "LEAFMEMBERS" );
	
	private final String literal;
	
	private HierarchyFilterType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Tests the four literals in declaration order, ignoring case. For example, "leafMembers"
	 * fails ALLMEMBERS, BOTTOMLEVEL and TOPLEVEL, then returns LEAFMEMBERS. Because no literal is
	 * a duplicate, the order does not affect which constant comes back.
	 */
	public static HierarchyFilterType instance( String name ) throws DSException
	{
		if ( "ALLMEMBERS".equalsIgnoreCase( name ))
		{
			return ALLMEMBERS;
		}
		if ( "BOTTOMLEVEL".equalsIgnoreCase( name ))
		{
			return BOTTOMLEVEL;
		}
		if ( "TOPLEVEL".equalsIgnoreCase( name ))
		{
			return TOPLEVEL;
		}
		if ( "LEAFMEMBERS".equalsIgnoreCase( name ))
		{
			return LEAFMEMBERS;
		}
		// Null or any text outside the four names throws OLAPException 3045 with that text as
		// argument.
		throw new OLAPException( 3045, new String[]{name} );
	}
}
