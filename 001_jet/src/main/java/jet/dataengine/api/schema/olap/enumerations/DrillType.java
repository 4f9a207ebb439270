package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of DrillType
 */

public class DrillType 
{
	/**
	 * Eight drill directions, each a singleton whose literal equals its field name. They are
	 * compared by identity rather than by text.
	 */
	public static final DrillType PARENT = new DrillType( "PARENT" );
	public static final DrillType ANCESTORS = new DrillType( "ANCESTORS" );
	public static final DrillType DESCENDANTS = new DrillType( "DESCENDANTS" );
	public static final DrillType SIBLINGS = new DrillType( "SIBLINGS" );
	public static final DrillType CHILDREN = new DrillType( "CHILDREN" );
	public static final DrillType ROOTS = new DrillType( "ROOTS" );
	public static final DrillType LEAVES = new DrillType( "LEAVES" );
	public static final DrillType TOLEVEL = new DrillType( "TOLEVEL" );
	
	private final String literal;
	
	private DrillType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Checks the name against each literal in declaration order, ignoring case, and stops at the
	 * first match. For example, "toLevel" fails seven comparisons and returns TOLEVEL on the
	 * eighth. Because the literals are distinct, reordering the tests changes only the cost, not
	 * the result.
	 */
	public static DrillType instance( String name ) throws DSException
	{
		if ( "PARENT".equalsIgnoreCase( name ))
		{
			return PARENT;
		}
		if ( "ANCESTORS".equalsIgnoreCase( name ))
		{
			return ANCESTORS;
		}
		if ( "DESCENDANTS".equalsIgnoreCase( name ))
		{
			return DESCENDANTS;
		}
		if ( "SIBLINGS".equalsIgnoreCase( name ))
		{
			return SIBLINGS;
		}
		if ( "CHILDREN".equalsIgnoreCase( name ))
		{
			return CHILDREN;
		}
		if ( "ROOTS".equalsIgnoreCase( name ))
		{
			return ROOTS;
		}
		if ( "LEAVES".equalsIgnoreCase( name ))
		{
			return LEAVES;
		}
		if ( "TOLEVEL".equalsIgnoreCase( name ))
		{
			return TOLEVEL;
		}
		// Null or any other text, such as "child", ends here with OLAPException 3052 carrying that
		// text.
		throw new OLAPException( 3052, new String[]{name} );
	}
}
