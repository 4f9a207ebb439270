/*
 * Produces one token per call to getNextToken. Each call skips blanks and comments, marks the
 * start of the token with BeginToken, and sends the first character in curChar to the reader for
 * identifiers, numbers, quoted literals or operators. Every reader reads ahead and then backs up
 * over any character past the token, because the token's image is everything read since
 * BeginToken. The keyword and operator tables are built once, in a static block, from tokenImage.
 * Running out of text between tokens gives an EOF token; running out inside a literal gives a
 * TokenMgrError.
 */
package jet.jetc;

import java.io.IOException;
import java.util.HashMap;

/**
 * Splits the JetC text into the tokens of JetCParserConstants: white space and comments are
 * skipped, keywords and identifiers (a property name such as padding-top holds a hyphen),
 * Java-form number (a minus sign before a digit belongs to the number, as the writer writes
 * negative values), character and string literals, separators and operators (the longest that
 * matches).
 */
class JetCParserTokenManager implements JetCParserConstants {

  /**
   * Maps keyword text to its Integer kind; readIdentifier looks up the whole identifier image
   * here.
   */
  private static final HashMap keywords = new HashMap();
  /** The operators and separators, longest first so that the longest match wins. */
  private static final String[] operators;
  /**
   * Parallel to operators: operatorKinds[i] is the kind of operators[i].
   */
  private static final int[] operatorKinds;

  static {
    keywords.put("declare", Integer.valueOf(DECLARE));
    keywords.put("set", Integer.valueOf(SET));
    for (int k = ABSTRACT; k <= WHILE; k++) {
      // Stripping the first and last character removes the quotes, so the image "abstract" in
      // quotes becomes abstract.
      keywords.put(tokenImage[k].substring(1, tokenImage[k].length() - 1), Integer.valueOf(k));
    }
    int n = RUNSIGNEDSHIFTASSIGN - LPAREN + 1;
    operators = new String[n];
    operatorKinds = new int[n];
    int pos = 0;
    // Entries are filled by length from 4 down to 1, and in kind order within one length, so all
    // 46 slots are filled and ">>>=" comes before ">>=", ">>" and ">".
    for (int len = 4; len >= 1; len--) {
      for (int k = LPAREN; k <= RUNSIGNEDSHIFTASSIGN; k++) {
        String op = tokenImage[k].substring(1, tokenImage[k].length() - 1);
        if (op.length() == len) {
          operators[pos] = op;
          operatorKinds[pos++] = k;
        }
      }
    }
  }

  protected SimpleCharStream input_stream;
  /**
   * Holds the first character of the current token, set by skipBlanks.
   */
  protected char curChar;

  JetCParserTokenManager(SimpleCharStream stream) {
    input_stream = stream;
  }

  /** The next token; at the end of the text a token of kind EOF. */
  Token getNextToken() {
    int c;
    try {
      // BeginToken or readChar throws IOException when the text runs out between tokens, or inside
      // an unterminated comment; either case yields EOF.
      c = skipBlanks();
    } catch (IOException e) {
      return endToken();
    }
    if (c < 0) {
      return endToken();
    }
    int kind;
    try {
      if (Character.isJavaIdentifierStart(curChar)) {
        kind = readIdentifier();
      } else if (Character.isDigit(curChar) || ((curChar == '.' || curChar == '-') && peekDigit())) {
        kind = readNumber();
      } else if (curChar == '"') {
        kind = readQuoted('"', STRING_LITERAL);
      } else if (curChar == '\'') {
        kind = readQuoted('\'', CHARACTER_LITERAL);
      } else {
        kind = readOperator();
      }
    } catch (IOException e) {
      // the text ended inside the token
      throw new TokenMgrError(true, input_stream.getEndLine(), input_stream.getEndColumn(),
                              input_stream.GetImage(), curChar);
    }
    Token t = Token.newToken(kind);
    t.kind = kind;
    // The image is all text read since BeginToken, so it includes a leading minus sign, quotes and
    // any number suffix.
    t.image = input_stream.GetImage();
    t.beginLine = input_stream.getBeginLine();
    t.beginColumn = input_stream.getBeginColumn();
    t.endLine = input_stream.getEndLine();
    t.endColumn = input_stream.getEndColumn();
    return t;
  }

  private Token endToken() {
    Token t = Token.newToken(EOF);
    t.kind = EOF;
    t.image = "";
    // The EOF token is placed at the last position read and has an empty image.
    t.beginLine = t.endLine = input_stream.getEndLine();
    t.beginColumn = t.endColumn = input_stream.getEndColumn();
    return t;
  }

  /** Skips white space and comments; leaves the first character of the token in curChar, or returns -1 at the end. */
  private int skipBlanks() throws IOException {
    while (true) {
      // Each loop pass calls BeginToken again, so blanks and comments that were skipped are not
      // part of the next token's image.
      curChar = input_stream.BeginToken();
      if (curChar == ' ' || curChar == '\t' || curChar == '\n' || curChar == '\r' || curChar == '\f') {
        continue;
      }
      if (curChar == '/') {
        char c2;
        try {
          c2 = input_stream.readChar();
        } catch (IOException e) {
          // A slash at the very end of the text stays in curChar and is read as SLASH.
          return 0;
        }
        if (c2 == '/') {
          // Reads to the end of the line; the line break itself is skipped on the next pass.
          do {
            c2 = input_stream.readChar();
          } while (c2 != '\n' && c2 != '\r');
          continue;
        }
        if (c2 == '*') {
          char prev = 0;
          c2 = input_stream.readChar();
          while (!(prev == '*' && c2 == '/')) {
            prev = c2;
            c2 = input_stream.readChar();
          }
          continue;
        }
        // Not a comment, so the second character is given back and the slash is read as an
        // operator, such as "/" or "/=".
        input_stream.backup(1);
      }
      return 0;
    }
  }

  private boolean peekDigit() {
    try {
      char c = input_stream.readChar();
      input_stream.backup(1);
      return Character.isDigit(c);
    } catch (IOException e) {
      return false;
    }
  }

  /** Reads one more character; at the end of the text returns 0 and leaves the stream where it was. */
  private char next() {
    try {
      return input_stream.readChar();
    } catch (IOException e) {
      return 0;
    }
  }

  /**
   * Hyphens are accepted, so a-1 is read as a single IDENTIFIER. Keyword lookup uses the whole
   * image, so "set" gives SET but "settings" gives IDENTIFIER.
   */
  private int readIdentifier() {
    char c;
    while ((c = next()) != 0 && (Character.isJavaIdentifierPart(c) || c == '-')) {
    }
    // Gives back the character that ended the identifier; when the text ended, nothing extra was
    // read.
    if (c != 0) input_stream.backup(1);
    Integer kw = (Integer)keywords.get(input_stream.GetImage());
    return kw != null ? kw.intValue() : IDENTIFIER;
  }

  private int readNumber() {
    char c = curChar;
    if (c == '0') {
      c = next();
      // For "0x1F", the loop stops after F and gives back the next character; an L suffix is kept
      // in the token.
      if (c == 'x' || c == 'X') {
        while (isHex(c = next())) {
        }
        if (c == 'l' || c == 'L') return INTEGER_LITERAL;
        if (c != 0) input_stream.backup(1);
        return INTEGER_LITERAL;
      }
      // Not hex, so the character after the leading 0 is given back and read again by the digit
      // loop; "017" is an INTEGER_LITERAL.
      if (c != 0) input_stream.backup(1);
    }
    boolean isFloat = false;
    if (curChar != '.') {
      // This covers a leading digit or minus sign; for "-12.5" the loop reads 1 and 2 and stops at
      // the dot.
      while (Character.isDigit(c = next())) {
      }
    } else {
      // The token began with a dot, so the digit loop is skipped and the fraction loop reads what
      // follows; ".5" gives FLOATING_POINT_LITERAL.
      c = '.';
      input_stream.backup(0);
    }
    if (c == '.') {
      isFloat = true;
      while (Character.isDigit(c = next())) {
      }
    }
    // "1e5" and "1e+5" are floats.
    if (c == 'e' || c == 'E') {
      char sign = next();
      if (sign == '+' || sign == '-') {
        c = next();
        if (Character.isDigit(c)) {
          isFloat = true;
          while (Character.isDigit(c = next())) {
          }
        } else {
          // no exponent after all: give back the sign and what followed
          if (c != 0) input_stream.backup(1);
          // For "1e+x", the backups give back x, then the sign and the e, which leaves "1" as an
          // INTEGER_LITERAL.
          input_stream.backup(2);
          return isFloat ? FLOATING_POINT_LITERAL : INTEGER_LITERAL;
        }
      } else if (Character.isDigit(sign)) {
        isFloat = true;
        while (Character.isDigit(c = next())) {
        }
      } else {
        if (sign != 0) input_stream.backup(1);
        // For "1ex", this gives back x and e, so the token is "1".
        input_stream.backup(1);
        return isFloat ? FLOATING_POINT_LITERAL : INTEGER_LITERAL;
      }
    }
    // The suffix is kept in the token and forces a float, so "2f" is a FLOATING_POINT_LITERAL.
    if (c == 'f' || c == 'F' || c == 'd' || c == 'D') {
      return FLOATING_POINT_LITERAL;
    }
    if (!isFloat && (c == 'l' || c == 'L')) {
      return INTEGER_LITERAL;
    }
    // Gives back the character that ended the number.
    if (c != 0) input_stream.backup(1);
    return isFloat ? FLOATING_POINT_LITERAL : INTEGER_LITERAL;
  }

  private static boolean isHex(char c) {
    return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
  }

  /** A string or character literal up to its closing quote; a backslash keeps the next character. */
  private int readQuoted(char quote, int kind) throws IOException {
    while (true) {
      char c = input_stream.readChar();
      if (c == '\\') {
        // The escaped character is consumed unread, so "\"" inside a string does not close it. If
        // the text ends here or before the closing quote, the IOException becomes a TokenMgrError
        // at end of file in getNextToken.
        input_stream.readChar();
      } else if (c == quote) {
        return kind;
      } else if (c == '\n' || c == '\r') {
        throw new TokenMgrError(false, input_stream.getEndLine(), input_stream.getEndColumn(),
                                input_stream.GetImage(), c);
      }
    }
  }

  private int readOperator() {
    StringBuffer sb = new StringBuffer(4);
    sb.append(curChar);
    int read = 1;
    // Reads up to three more characters, so the window holds as much as the longest operator.
    for (int i = 0; i < 3; i++) {
      char c = next();
      if (c == 0) break;
      sb.append(c);
      read++;
    }
    String s = sb.toString();
    for (int i = 0; i < operators.length; i++) {
      if (s.startsWith(operators[i])) {
        // The first match in longest-first order wins; for ">>=x" the window matches ">>=" and
        // backs up 4 - 3 = 1 character.
        input_stream.backup(read - operators[i].length());
        return operatorKinds[i];
      }
    }
    // No operator starts with curChar (for example '@'), so all extra characters are given back
    // before the error.
    input_stream.backup(read - 1);
    throw new TokenMgrError(false, input_stream.getEndLine(), input_stream.getEndColumn(), "", curChar);
  }
}
