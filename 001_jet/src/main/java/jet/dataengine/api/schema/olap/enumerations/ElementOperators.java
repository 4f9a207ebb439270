/*
 * A closed set of 19 element operators, covering arithmetic, rounding, trigonometric, exponential
 * and string operations. Each constant's literal equals its field name. instance maps text to the
 * shared constant, and toString maps it back, so the two round-trip for any constant.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of ElementOperators
 */

public class ElementOperators 
{
	public static final ElementOperators ABSOLUTEVALUE = new ElementOperators( "ABSOLUTEVALUE" );
	public static final ElementOperators ADD = new ElementOperators( "ADD" );
	public static final ElementOperators CEILING = new ElementOperators( "CEILING" );
	public static final ElementOperators COSINE = new ElementOperators( "COSINE" );
	public static final ElementOperators DIVIDE = new ElementOperators( "DIVIDE" );
	public static final ElementOperators EXP = new ElementOperators( "EXP" );
	public static final ElementOperators FLOOR = new ElementOperators( "FLOOR" );
	public static final ElementOperators LOG = new ElementOperators( "LOG" );
	public static final ElementOperators MULTIPLY = new ElementOperators( "MULTIPLY" );
	public static final ElementOperators POWER = new ElementOperators( "POWER" );
	public static final ElementOperators ROUND = new ElementOperators( "ROUND" );
	public static final ElementOperators REMAINDER = new ElementOperators( "REMAINDER" );
	public static final ElementOperators SINE = new ElementOperators( "SINE" );
	public static final ElementOperators SUBTRACT = new ElementOperators( "SUBTRACT" );
	public static final ElementOperators SQUAREROOT = new ElementOperators( "SQUAREROOT" );
	public static final ElementOperators TANGENT = new ElementOperators( "TANGENT" );
	public static final ElementOperators UNARYNEGATION = new ElementOperators( "UNARYNEGATION" );
	public static final ElementOperators CONCATENATION = new ElementOperators( "CONCATENATION" );
	public static final ElementOperators SUBSTRING = new ElementOperators( "SUBSTRING" );
	
	/**
	 * Set once in the private constructor. It is the only state, and it never changes, so the
	 * constants can be shared freely.
	 */
	private final String literal;
	
	/**
	 * Private, so the 19 static constants are the only instances and == comparison is sufficient.
	 */
	private ElementOperators( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * A linear chain of case-insensitive tests in declaration order, returning on the first match.
	 * For example, "Remainder" passes eleven failed tests before matching REMAINDER on the
	 * twelfth. The literals are all distinct, so reordering the chain changes only the number of
	 * comparisons, never which constant is returned. An operator added as a constant also needs
	 * its own test here, or lookup by name will reject it.
	 */
	public static ElementOperators instance( String name ) throws DSException
	{
		if ( "ABSOLUTEVALUE".equalsIgnoreCase( name ))
		{
			return ABSOLUTEVALUE;
		}
		if ( "ADD".equalsIgnoreCase( name ))
		{
			return ADD;
		}
		if ( "CEILING".equalsIgnoreCase( name ))
		{
			return CEILING;
		}
		if ( "COSINE".equalsIgnoreCase( name ))
		{
			return COSINE;
		}
		if ( "DIVIDE".equalsIgnoreCase( name ))
		{
			return DIVIDE;
		}
		if ( "EXP".equalsIgnoreCase( name ))
		{
			return EXP;
		}
		if ( "FLOOR".equalsIgnoreCase( name ))
		{
			return FLOOR;
		}
		if ( "LOG".equalsIgnoreCase( name ))
		{
			return LOG;
		}
		if ( "MULTIPLY".equalsIgnoreCase( name ))
		{
			return MULTIPLY;
		}
		if ( "POWER".equalsIgnoreCase( name ))
		{
			return POWER;
		}
		if ( "ROUND".equalsIgnoreCase( name ))
		{
			return ROUND;
		}
		if ( "REMAINDER".equalsIgnoreCase( name ))
		{
			return REMAINDER;
		}
		if ( "SINE".equalsIgnoreCase( name ))
		{
			return SINE;
		}
		if ( "SUBTRACT".equalsIgnoreCase( name ))
		{
			return SUBTRACT;
		}
		if ( "SQUAREROOT".equalsIgnoreCase( name ))
		{
			return SQUAREROOT;
		}
		if ( "TANGENT".equalsIgnoreCase( name ))
		{
			return TANGENT;
		}
		// The last three tests cover unary negation and the two string operators. They are reached
		// only after all sixteen numeric names have failed.
		if ( "UNARYNEGATION".equalsIgnoreCase( name ))
		{
			return UNARYNEGATION;
		}
		if ( "CONCATENATION".equalsIgnoreCase( name ))
		{
			return CONCATENATION;
		}
		if ( "SUBSTRING".equalsIgnoreCase( name ))
		{
			return SUBSTRING;
		}
		// After all 19 comparisons fail, including for null, OLAPException 3047 is thrown with the
		// rejected name as its only argument.
		throw new OLAPException( 3047, new String[]{name} );
	}
}
