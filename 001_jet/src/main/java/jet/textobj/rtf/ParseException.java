/*
 * Reports RTF text the parser could not read. The parser builds it from the last good token, the
 * token-kind sequences that would have fit and the image table. getMessage() turns these into text
 * naming the tokens that came next, their line and column, and the expected choices. The
 * message-only constructors leave those fields null, and the plain Exception message is used.
 */
package jet.textobj.rtf;

/**
 * The RTF text does not follow the form RTFParser reads: a token other than the expected ones (the
 * message names it, its place and the expected tokens).
 */
public class ParseException extends Exception {

  /** The last token read without error; its next token is the one that did not fit. */
  public Token currentToken;

  /** The token kind sequences that would have fit. */
  public int[][] expectedTokenSequences;

  /** The images of the token kinds, from RTFParserConstants. */
  public String[] tokenImage;

  public ParseException() {
  }

  public ParseException(String message) {
    super(message);
  }

  public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  /**
   * Without a current token this is a message-only exception.
   */
  public String getMessage() {
    if (currentToken == null) {
      return super.getMessage();
    }
    StringBuffer expected = new StringBuffer();
    // maxSize becomes the length of the longest expected sequence, and that many tokens after the
    // good one are echoed; e.g. sequences {{3},{5}} echo one token and list "{" and "}" on
    // separate lines.
    int maxSize = 0;
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
        expected.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
      }
      expected.append("\n    ");
    }
    StringBuffer retval = new StringBuffer("Encountered \"");
    Token tok = currentToken.next;
    for (int i = 0; i < maxSize && tok != null; i++) {
      if (i != 0) retval.append(' ');
      // Kind 0 is end of input; its image "<EOF>" is shown in place of token text, and the echo
      // stops there.
      if (tok.kind == 0) {
        retval.append(tokenImage[0]);
        break;
      }
      retval.append(tok.image);
      tok = tok.next;
    }
    // The place given is that of the first token that did not fit; it is left out when no token
    // follows.
    if (currentToken.next != null)
      retval.append("\" at line ").append(currentToken.next.beginLine)
            .append(", column ").append(currentToken.next.beginColumn).append(".\n");
    retval.append(expectedTokenSequences.length == 1 ? "Was expecting:\n    " : "Was expecting one of:\n    ");
    retval.append(expected);
    return retval.toString();
  }
}
