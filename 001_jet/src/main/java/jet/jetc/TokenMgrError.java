/*
 * Builds its message from the line and column, the text read before the error, and either <EOF> or
 * the character with its numeric code. As an Error it is unchecked.
 */
package jet.jetc;

/**
 * A character of the JetC text that starts no token.
 */
class TokenMgrError extends Error {

  TokenMgrError(boolean EOFSeen, int errorLine, int errorColumn, String errorAfter, char curChar) {
    super("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
          + (EOFSeen ? "<EOF> " : ("\"" + curChar + "\"") + " (" + (int)curChar + "), ")
          + "after : \"" + errorAfter + "\"");
  }
}
