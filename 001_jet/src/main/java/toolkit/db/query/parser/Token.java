/*
 * Holds one lexed token: its kind number, its source text in image, its begin and end positions,
 * and links to other tokens.
 */
package toolkit.db.query.parser;

/** A token of the query text; kind is one of the QueryParserConstants. */
public class Token {
  public int kind;
  public int beginLine, beginColumn, endLine, endColumn;
  public String image;
  public Token next;
  public Token specialToken;

  public Token() {
  }

  public Token(int kind, String image) {
    this.kind = kind;
    this.image = image;
  }

  public static final Token newToken(int ofKind, String image) {
    return new Token(ofKind, image);
  }

  /**
   * Gives null for a Token made by the no-argument constructor.
   */
  public String toString() {
    return image;
  }
}
