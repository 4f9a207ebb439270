/*
 * Carries one lexed token from the token manager to the parser. The lexer fills kind, image and
 * the four position fields, and the parser chains tokens through next.
 */
package toolkit.db.sql;

/**
 * A token read by the condition lexer: its kind (one of the parser constants), its text and
 * where it starts and ends in the input. The parser links the tokens it has read through next.
 */
public class Token {
  /** Kind of the token, one of the constants of SQLSearchConditionParserConstants. */
  public int kind;
  public int beginLine, beginColumn, endLine, endColumn;
  /** Text of the token as written in the input. */
  public String image;
  /** Next token read, or null when not read yet. */
  public Token next;
  /** Never set by this lexer, which keeps no comments. */
  public Token specialToken;

  public Token() {
  }

  public Token(int kind, String image) {
    this.kind = kind;
    this.image = image;
  }

  public String toString() {
    return image;
  }
}
