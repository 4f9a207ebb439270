/*
 * Common view of expression tokens: a type code that sorts them, and their text.
 */
package jet.util.expression;

/**
 * One element of a flattened filter expression: an operand, an operator, a parenthesis or the end
 * mark, told apart by its type code.
 */
public interface Element
{
	public int getType( );

	public String getTextValue( );
}
