/*
 * Feeds tokens to the Parser; peek lets it look one token ahead before deciding, and next consumes
 * that token.
 */
package jet.util.expression;

import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.Token;

/**
 * The token source of the Parser: peek returns the next token without consuming it.
 */
public interface Lexer
{
	public Token peek( ) throws LexerException;

	public Token next( ) throws LexerException;

	public void filter( ) throws LexerException;
}
