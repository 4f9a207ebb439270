/*
 * An Error, not a checked exception, thrown for RTF input the lexer cannot read. It carries a
 * reason code, and the long constructor builds a message giving the place, the bad character and
 * the text read before it.
 */
package jet.textobj.rtf;

/**
 * RTF text that the lexer cannot read: a character that starts no token, missing bytes of a
 * binary keyword, or a wrong lexical state. reason is one of the codes below.
 */
public class TokenMgrError extends Error {

  /** a character that starts no token */
  static final int LEXICAL_ERROR = 0;
  /** a state of the lexer that does not exist */
  static final int INVALID_LEXICAL_STATE = 2;

  /**
   * One of the reason codes above, as given to the constructor.
   */
  int errorCode;

  public TokenMgrError(String message, int reason) {
    super(message);
    errorCode = reason;
  }

  public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
                       String errorAfter, char curChar, int reason) {
    this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
         + (EOFSeen ? "<EOF> " : ("\"" + curChar + "\"") + " (" + (int)curChar + "), ")
         + "after : \"" + errorAfter + "\"", reason);
  }
}
