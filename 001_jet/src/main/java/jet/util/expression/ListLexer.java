/*
 * Feeds Parser with tokens from a prebuilt list instead of text. The constructor stores the tokens
 * in order with their positions, puts a blank constant after each single-condition operator, and
 * ends the list with an EOF element. peek returns the next token without using it up, and next
 * uses it up.
 */
package jet.util.expression;

import java.util.ArrayList;
import java.util.List;

import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.EOF;
import jet.util.expression.node.Token;


public class ListLexer implements Lexer
{

	/**
	 * Each position equals the token's index in tokens, since num also counts the inserted blanks:
	 * for [a, single op, b] the positions are a 0, op 1, blank 2, b 3. The tokens passed in are
	 * changed in place.
	 */
	public ListLexer( List list )
	{
		Token token;
		int num = 0;
		tokens = new ArrayList( );
		for ( int j = 0; j < list.size( ); j++ )
		{
			token = (Token) list.get( j );
			token.setLine( 0 );
			token.setPos( num );
			tokens.add( token );
			// single operand operators get a blank constant as their second operand
			if ( token.getType( ) == 288358401
					|| token.getType( ) == 288358402 )
			{
				token = (Token) ElementFactory.createElement( 32770,
						" " );
				token.setLine( 0 );
				token.setPos( ++num );
				tokens.add( token );
			}
			num++;
		}
		tokens.add( ElementFactory.createElement( ExpressionUtil.EOF, "" ) );
	}
	@Override
	public Token peek( ) throws LexerException
	{
		// The fetched token stays in the field until next clears it, so repeated peeks return the
		// same token.
		while ( token == null )
		{
			token = getToken( );
			filter( );
		}
		return token;
	}
	@Override
	public Token next( ) throws LexerException
	{
		while ( token == null )
		{
			token = getToken( );
			filter( );
		}
		Token result = token;
		token = null;
		return result;
	}

	protected Token getToken( ) throws LexerException
	{
		// The first call returns index 0, and each later call returns the index after the last
		// token's position, which relies on positions matching indexes.
		int num = 0;
		if ( lasttoken != null )
		{
			num = lasttoken.getPos( ) + 1;
			if ( num > tokens.size( ) )
			{
				return new EOF( );
			}
		}
		if ( num < tokens.size( ) )
		{
			lasttoken = (Token) tokens.get( num );
		}
		return lasttoken;
	}
	
	/**
	 * Does nothing, so every fetched token is passed on as it is.
	 */
	@Override
	public void filter( ) throws LexerException{
		
	}
	
	protected Token token;
	protected Token lasttoken;

	private List tokens = null;
}
