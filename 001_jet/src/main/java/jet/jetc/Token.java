/*
 * One link in the chain of tokens the parser reads. The next fields join the tokens in reading
 * order, and ParseException walks that chain from its current token to show the tokens that did
 * not fit, with the place of the first of them.
 */
package jet.jetc;

/**
 * A token of the JetC text read by JetCParserTokenManager; kind is one of JetCParserConstants.
 */
class Token {

  /** The kind of this token, an index into JetCParserConstants.tokenImage. */
  int kind;

  /** Line and column of the first and the last character of the token. */
  int beginLine, beginColumn, endLine, endColumn;

  /** The text of the token as it stands in the input. */
  String image;

  /** The token after this one, once the parser has read it. */
  Token next;

  /** The comment before this token, if any. */
  Token specialToken;

  public String toString() {
    return image;
  }

  static final Token newToken(int ofKind) {
    return new Token();
  }
}
