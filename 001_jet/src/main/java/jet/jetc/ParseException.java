/*
 * Reports a JetC syntax error in one of two forms. Built from the parser's current token, the
 * expected kind sequences and the token images, it makes getMessage name the token that did not
 * fit, give its line and column, and list the alternatives. Built from an error ID, it uses
 * JRException's message; a null currentToken selects this form.
 */
package jet.jetc;

import jet.JRException;

/**
 * The JetC text does not follow the form JetCParser reads: either a token other than the expected
 * ones (the message names it, its place and the expected tokens), or a resource-keyed error such
 * as an unresolved reference.
 */
class ParseException extends JRException {

  /** The last token read without error; its next token is the one that did not fit. */
  Token currentToken;

  /** The token kind sequences that would have fit. */
  int[][] expectedTokenSequences;

  /** The images of the token kinds, from JetCParserConstants. */
  String[] tokenImage;

  /**
   * Leaves all three fields null, so getMessage falls back to JRException's message.
   */
  ParseException() {
  }

  ParseException(int errorID, Object[] args, Throwable t) {
    super(errorID, args, t);
  }

  ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  public String getMessage() {
    if (currentToken == null) {
      return super.getMessage();
    }
    StringBuffer expected = new StringBuffer();
    // maxSize becomes the longest expected sequence and caps how many tokens the Encountered part
    // shows; e.g. sequences of lengths 1 and 3 show at most 3 tokens.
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
      // For kind 0 the image from tokenImage is shown instead of the token text, and no further
      // token is added.
      if (tok.kind == 0) {
        retval.append(tokenImage[0]);
        break;
      }
      retval.append(tok.image);
      tok = tok.next;
    }
    // Line and column come from the token that did not fit, not from currentToken.
    retval.append("\" at line ").append(currentToken.next.beginLine)
          .append(", column ").append(currentToken.next.beginColumn).append(".\n");
    // One sequence reads "Was expecting:", several read "Was expecting one of:"; each sequence
    // takes its own indented line.
    retval.append(expectedTokenSequences.length == 1 ? "Was expecting:\n    " : "Was expecting one of:\n    ");
    retval.append(expected);
    return retval.toString();
  }
}
