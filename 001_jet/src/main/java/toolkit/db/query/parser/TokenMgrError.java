/*
 * Reports a lexer failure as an unchecked Error, so callers need not declare it; errorCode keeps
 * one of the four reason codes.
 */
package toolkit.db.query.parser;

/** Thrown by QueryParserTokenManager when the text holds a character no token matches. */
public class TokenMgrError extends Error {
  static final int LEXICAL_ERROR = 0;
  static final int STATIC_LEXER_ERROR = 1;
  static final int INVALID_LEXICAL_STATE = 2;
  static final int LOOP_DETECTED = 3;

  int errorCode;

  public TokenMgrError() {
  }

  public TokenMgrError(String message, int reason) {
    super(message);
    errorCode = reason;
  }

  public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
      String errorAfter, char curChar, int reason) {
    this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
        + (EOFSeen ? "<EOF> " : ("\"" + curChar + "\"") + " (" + (int) curChar + "), ")
        + "after : \"" + errorAfter + "\"", reason);
  }
}
