/*
 * Thrown when value list text typed by a user cannot be split into elements.
 */
package jet.util.expression;

/**
 * A value list typed as text that cannot be read into elements.
 */
public class ExpParserException extends Exception
{
	public ExpParserException( String message )
	{
		super( message );
	}
}
