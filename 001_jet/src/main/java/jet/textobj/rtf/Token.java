/*
 * A lexed token holds its kind, its text, its place in the input and links to the next token and
 * to a special token before it. newToken chooses the class by kind, so control words get the extra
 * fields of KwdToken.
 */
package jet.textobj.rtf;

/**
 * A token of RTF text read by RTFRawLexerTokenManager; kind is one of RTFParserConstants once
 * RTFLexer has passed it on.
 */
public class Token {

  /** The kind of this token, an index into RTFParserConstants.tokenImage. */
  public int kind;

  /** Line and column of the first and the last character of the token. */
  public int beginLine, beginColumn, endLine, endColumn;

  /** The text of the token as it stands in the input. */
  public String image;

  /** The token after this one, once the parser has read it. */
  public Token next;

  /** The special token (such as the \* marker) before this one, if any. */
  public Token specialToken;

  /**
   * Returns the image, so printing a token shows its input text.
   */
  public String toString() {
    return image;
  }

  /** A control word becomes a KwdToken, every other kind a plain Token. */
  public static final Token newToken(int ofKind) {
    // The switch tests the raw kind numbers of RTFRawLexerConstants, not the parser's kinds.
    switch (ofKind) {
      case RTFRawLexerConstants.CONTROL_WORD:
        return new KwdToken();
      default:
        return new Token();
    }
  }
}
