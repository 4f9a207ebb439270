/*
 * Turns element type codes from a flattened expression into parser tokens, so that a token stream
 * can be built for the Parser.
 */
package jet.util.expression;

import java.util.List;

import jet.util.expression.node.EOF;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;

/**
 * Makes the token for an element type code: parentheses and EOF by the ExpressionUtil codes, the
 * AND and OR logic operators, condition operators (codes of the 0x00300000 group) as TOp, and any
 * other code (reference, constant, formula, parameter, variable list, special field) as an
 * operand.
 */
public class ElementFactory
{
	/**
	 * AND equals the type that TAnd gives itself, so a TAnd made here keeps the code it was made
	 * from.
	 */
	private static final int AND = 0x81500002;
	private static final int OR = 0x81500004;

	public static Element createElement( int type )
	{
		return createElement( type, null, null );
	}

	public static Element createElement( int type, String textValue )
	{
		return createElement( type, textValue, null );
	}

	public static Element createElement( int type, String textValue, List children )
	{
		switch ( type )
		{
			case ExpressionUtil.LeftPar :
				return new TLPar( );
			case ExpressionUtil.RightPar :
				return new TRPar( );
			case ExpressionUtil.EOF :
				return new EOF( );
			case AND :
				return new TAnd( );
			case OR :
				return new TOr( );
		}
		// Only the bits under the mask count: 0x00312345 & 0x00F00000 is 0x00300000, so that code
		// becomes a TOp.
		if ( ( type & 0x00F00000 ) == 0x00300000 )
		{
			return new TOp( type );
		}
		// Every code not matched above becomes an operand; textValue and children are kept only
		// for operands.
		return new TOperand( type, textValue, children );
	}
}
