/*
 * Thrown when the token source cannot produce the next token.
 */
package jet.util.expression.lexer;

/**
 * A token stream that cannot be read.
 */
public class LexerException extends Exception
{
	public LexerException( String message )
	{
		super( message );
	}
}
