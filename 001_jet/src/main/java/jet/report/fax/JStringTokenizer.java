package jet.report.fax;

/** Splits a string into tokens, each token keeping its terminator char. */
public class JStringTokenizer {
  private String source;
  private int position;

  /**
   * A null source is rejected here, so hasNext and nextToken can work without a null check.
   */
  public JStringTokenizer(String value) {
    if (null == value) throw new NullPointerException("Attempt to tokenize a null String");
    source = value;
    position = 0;
  }

  /** Returns next available token */
  public String nextToken() {
    if ( !hasNext() ) return null;
    StringBuffer nextToken = new StringBuffer();
    // Each token holds at least one character, and position always moves forward, so repeated
    // calls always end.
    char currentChar = source.charAt(position++);
    // accumulate current char in buffer until tokenChar ends or the source string ends.
    while (isTokenChar(currentChar) && hasNext()) {
      nextToken.append(currentChar);
      currentChar = source.charAt(position++);
    }
    // include token terminator char
    nextToken.append(currentChar);
    return nextToken.toString();
  }

  /**
   * Every character other than the listed separators and closing punctuation belongs to a token.
   */
  private boolean isTokenChar(char schar) {
    // token default terminators
    if (' ' == schar || '\t' == schar || ',' == schar || '.' == schar || ';' == schar
        || '!' == schar || ')' == schar || ']' == schar || '}' == schar || '?' == schar
        || '\n' == schar|| '\'' == schar || '"' == schar || '>' == schar) return false;
    return true;
  }

  public boolean hasNext() {
    return (position < source.length());
  }
}
