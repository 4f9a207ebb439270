/*
 * Signals that query text does not fit the grammar, optionally carrying the token where parsing
 * stopped.
 */
package toolkit.db.query.parser;

/** Thrown when the query text does not match the grammar. */
public class ParseException extends Exception {
  /**
   * May be null; only the token-taking constructor sets it.
   */
  public Token currentToken;

  public ParseException() {
    super();
  }

  public ParseException(String message) {
    super(message);
  }

  public ParseException(Token t, String message) {
    super(message);
    currentToken = t;
  }
}
