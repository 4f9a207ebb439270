/*
 * Checked exception for syntax errors that carries the token where parsing failed, along with the
 * message.
 */
package jet.util.expression.parser;

import jet.util.expression.node.Token;

public class ParserException
    extends Exception
{
    Token token;
 
    public ParserException(Token token, String message)
    {
        super(message);
        this.token = token;
    }
 
    public Token getToken()
    {
        return this.token;
    }
}
