/*
 * Splits the condition text into tokens for the parser. The first getNextToken call reads the
 * whole stream into text and records a line and column for each character. Each call then skips
 * blanks and comments from pos and chooses a token by its first character, with one or two
 * characters of lookahead. make builds the token from a start and end index and is the only step
 * that moves pos forward. ReInit clears text, so the next call reads the new stream from its
 * start.
 */
package toolkit.db.sql;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Lexer of the search-condition parser. Keywords are matched ignoring case, as in SQL; other words
 * and quoted names ("a b", [a b], `a b`) are identifiers. Strings use single quotes with '' inside;
 * N'..', X'..' and B'..' are prefixed strings; {d '..'}, {t '..'} and {ts '..'} are escaped
 * literals and "{fn" opens an escaped function closed by "}". A character that starts no token
 * gives an INVALID token, so the parser reports it as a parse error.
 */
public class SQLSearchConditionParserTokenManager implements SQLSearchConditionParserConstants {
  /**
   * Maps an upper-case word to its token kind; since lookups upper-case the word first, "and" and
   * "And" both give AND.
   */
  private static final Map KEYWORDS = new HashMap();
  static {
    String[] setFunctions = {"AVG", "MAX", "MIN", "SUM"};
    for (int i = 0; i < setFunctions.length; i++)
      KEYWORDS.put(setFunctions[i], Integer.valueOf(SET_FUNCTION));
    String[] words = {"ALL", "AND", "AT", "BETWEEN", "COLLATE", "COUNT", "DISTINCT", "DEFAULT",
        "ESCAPE", "FALSE", "FULL", "IN", "IS", "LIKE", "LOCAL", "MATCH", "MODULE", "NOT", "NULL",
        "OR", "OVERLAPS", "TRUE", "UNKNOWN", "UNIQUE", "EXISTS", "PARTIAL", "SOME", "ANY"};
    // kinds[i] is the kind for words[i], so the two arrays must keep the same order and length.
    int[] kinds = {ALL, AND, AT, BETWEEN, COLLATE, COUNT, DISTINCT, DEFAULT, ESCAPE, FALSE, FULL, IN,
        IS, LIKE, LOCAL, MATCH, MODULE, NOT, NULL, OR, OVERLAPS, TRUE, UNKNOWN, UNIQUE, EXISTS,
        PARTIAL, SOME, ANY};
    for (int i = 0; i < words.length; i++)
      KEYWORDS.put(words[i], Integer.valueOf(kinds[i]));
  }

  private JavaCharStream input_stream;
  /** The rest of the input, read on the first call, with the line and column of each character. */
  private StringBuffer text;
  /**
   * lines[i] and columns[i] hold the stream position recorded for text.charAt(i); the arrays can
   * be longer than text.
   */
  private int[] lines;
  private int[] columns;
  /**
   * Index in text where the next scan starts.
   */
  private int pos;

  public SQLSearchConditionParserTokenManager(JavaCharStream stream) {
    ReInit(stream);
  }

  public void ReInit(JavaCharStream stream) {
    input_stream = stream;
    // A null text makes the next getNextToken load the new stream.
    text = null;
    pos = 0;
  }

  private void load() {
    text = new StringBuffer();
    // Both arrays start at 64 entries and double together when full; for example, the 65th
    // character grows them to 128.
    int[] ls = new int[64];
    int[] cs = new int[64];
    try {
      int c;
      while ((c = input_stream.readChar()) != -1) {
        if (text.length() == ls.length) {
          int[] nl = new int[ls.length * 2];
          int[] nc = new int[cs.length * 2];
          System.arraycopy(ls, 0, nl, 0, ls.length);
          System.arraycopy(cs, 0, nc, 0, cs.length);
          ls = nl;
          cs = nc;
        }
        // The position is stored under the index the character is about to take in text, so both
        // arrays stay aligned with text.
        ls[text.length()] = input_stream.getLine();
        cs[text.length()] = input_stream.getColumn();
        text.append((char) c);
      }
    } catch (IOException e) {
      // the input ends where it could not be read
    }
    lines = ls;
    columns = cs;
  }

  private char at(int i) {
    // Returns '\0' past the end, so the scan can look one or two characters ahead without bounds
    // checks; '\0' matches no token start.
    return i < text.length() ? text.charAt(i) : '\0';
  }

  private boolean startsWith(int i, String s) {
    // Compares ignoring case and returns false when s would run past the end of text.
    return text.length() >= i + s.length() && text.substring(i, i + s.length()).equalsIgnoreCase(s);
  }

  private static boolean isIdStart(char c) {
    // Letters, '_', '$' and '#' may start an identifier; digits may follow only after the first
    // character.
    return Character.isLetter(c) || c == '_' || c == '$' || c == '#';
  }

  private static boolean isIdPart(char c) {
    return isIdStart(c) || Character.isDigit(c);
  }

  /** Index just past the quoted text that starts at i (quote char q, doubled to escape), or -1. */
  private int endOfQuoted(int i, char q, char close) {
    // Starts after the opening quote. For example, 'a''b' at index 0 skips the doubled quote at 2
    // and 3 and returns 6.
    int j = i + 1;
    while (j < text.length()) {
      if (text.charAt(j) == close) {
        // A doubled quote counts as an escaped quote only when the closing character equals the
        // opening one; in a bracketed name the first ']' always ends it.
        if (close == q && at(j + 1) == q) {
          j += 2;
          continue;
        }
        return j + 1;
      }
      j++;
    }
    // Returns -1 when the text ends before the closing character; callers then make one INVALID
    // token over the rest of the input.
    return -1;
  }

  private int skipBlanks(int i) {
    while (true) {
      while (i < text.length() && Character.isWhitespace(text.charAt(i)))
        i++;
      if (startsWith(i, "--")) {
        // A line comment stops before the line break, and the next pass skips the break as
        // whitespace.
        while (i < text.length() && text.charAt(i) != '\n' && text.charAt(i) != '\r')
          i++;
      } else if (startsWith(i, "/*")) {
        int end = text.toString().indexOf("*/", i + 2);
        i = end < 0 ? text.length() : end + 2;
      } else {
        return i;
      }
    }
  }

  private Token make(int kind, int start, int end) {
    Token t = new Token(kind, text.substring(start, end));
    int first = Math.min(start, Math.max(text.length() - 1, 0));
    int last = Math.max(Math.min(end - 1, text.length() - 1), 0);
    t.beginLine = text.length() == 0 ? 1 : lines[first];
    t.beginColumn = text.length() == 0 ? 1 : columns[first];
    t.endLine = text.length() == 0 ? 1 : lines[last];
    t.endColumn = text.length() == 0 ? 1 : columns[last];
    pos = end;
    return t;
  }

  public Token getNextToken() {
    if (text == null)
      load();
    int i = skipBlanks(pos);
    // pos stays at text.length() after an EOF token, so repeated calls keep returning EOF.
    if (i >= text.length())
      return make(EOF, text.length(), text.length());
    char c = text.charAt(i);
    char n = at(i + 1);
    int end;
    switch (c) {
      case '\'':
        end = endOfQuoted(i, '\'', '\'');
        // A string with no closing quote becomes INVALID from its quote to the end of the input.
        return end < 0 ? make(INVALID, i, text.length()) : make(STRING_LITERAL, i, end);
      case '"':
        end = endOfQuoted(i, '"', '"');
        return end < 0 ? make(INVALID, i, text.length()) : make(ID, i, end);
      case '`':
        end = endOfQuoted(i, '`', '`');
        return end < 0 ? make(INVALID, i, text.length()) : make(ID, i, end);
      case '[':
        end = endOfQuoted(i, '[', ']');
        return end < 0 ? make(INVALID, i, text.length()) : make(ID, i, end);
      case '{':
        return escape(i);
      case '}':
        return make(RBRACE, i, i + 1);
      case '(':
        // "(" counts as an outer join only when "+" and then ")" follow, with blanks or comments
        // allowed between them; "(+x" gives a plain LPAREN.
        if (startsWith(skipBlanks(i + 1), "+")) {
          int j = skipBlanks(skipBlanks(i + 1) + 1);
          if (at(j) == ')')
            return make(OUTER_JOIN, i, j + 1);
        }
        return make(LPAREN, i, i + 1);
      case ')':
        return make(RPAREN, i, i + 1);
      case ',':
        return make(COMMA, i, i + 1);
      case '@':
        return make(AT_SIGN, i, i + 1);
      case '*':
        return make(ASTERISK, i, i + 1);
      case '+':
        return make(PLUS, i, i + 1);
      case '-':
        return make(MINUS, i, i + 1);
      case '/':
        return make(SLASH, i, i + 1);
      case '=':
        return make(EQUAL, i, i + 1);
      case '?':
        return make(PARAMETER_MARKER, i, i + 1);
      case ':':
        return make(COLON, i, i + 1);
      case '|':
        // A lone "|" or "!" is INVALID, and scanning goes on at the next character.
        return n == '|' ? make(CONCAT, i, i + 2) : make(INVALID, i, i + 1);
      case '!':
        return n == '=' ? make(NOT_EQUAL, i, i + 2) : make(INVALID, i, i + 1);
      case '<':
        if (n == '=')
          return make(LESS_EQUAL, i, i + 2);
        if (n == '>')
          return make(NOT_EQUAL, i, i + 2);
        return make(LESS, i, i + 1);
      case '>':
        return n == '=' ? make(GREATER_EQUAL, i, i + 2) : make(GREATER, i, i + 1);
      case '.':
        // ".5" is read as a number; a dot followed by anything but a digit is a DOT, as in a.b.
        if (Character.isDigit(n))
          return number(i);
        return make(DOT, i, i + 1);
      default:
        break;
    }
    if (Character.isDigit(c))
      return number(i);
    if (isIdStart(c)) {
      // N, X or B (either case) directly followed by a quote starts a prefixed string whose image
      // includes the letter; "N 'x'" with a blank gives an ID and then a string.
      if (n == '\'' && "NnXxBb".indexOf(c) >= 0) {
        end = endOfQuoted(i + 1, '\'', '\'');
        return end < 0 ? make(INVALID, i, text.length()) : make(PREFIXED_STRING_LITERAL, i, end);
      }
      int j = i + 1;
      while (j < text.length() && isIdPart(text.charAt(j)))
        j++;
      // A word not found in KEYWORDS is an ID and keeps its case as written.
      Integer kind = (Integer) KEYWORDS.get(text.substring(i, j).toUpperCase());
      return make(kind == null ? ID : kind.intValue(), i, j);
    }
    // Any other character becomes a one-character INVALID token.
    return make(INVALID, i, i + 1);
  }

  /** Digits with an optional fraction and exponent; a fraction or exponent makes a real literal. */
  private Token number(int i) {
    int j = i;
    boolean real = false;
    while (Character.isDigit(at(j)))
      j++;
    // The dot joins the number only when no identifier character follows. So "1.5" and "1." are
    // real literals, while "1.x" gives the integer 1 and then a DOT.
    if (at(j) == '.' && !isIdStart(at(j + 1))) {
      real = true;
      j++;
      while (Character.isDigit(at(j)))
        j++;
    }
    // An exponent counts only with a digit, or a sign and then a digit, after the 'e'. So "2e" is
    // the integer 2 followed by the ID e.
    if ((at(j) == 'e' || at(j) == 'E')
        && (Character.isDigit(at(j + 1)) || ((at(j + 1) == '+' || at(j + 1) == '-') && Character.isDigit(at(j + 2))))) {
      real = true;
      // Skips the 'e' and the sign or first digit; for "1.5e-3", j passes 'e' and '-', the loop
      // reads 3, and the token is the real literal "1.5e-3".
      j += 2;
      while (Character.isDigit(at(j)))
        j++;
    }
    return make(real ? REAL_LITERAL : INTEGER_LITERAL, i, j);
  }

  /** "{fn" opens an escaped function; {d '..'}, {t '..'}, {ts '..'} are one literal token. */
  private Token escape(int i) {
    // Blanks and comments may follow the brace, so "{ fn" is accepted.
    int j = skipBlanks(i + 1);
    int k = j;
    while (isIdPart(at(k)))
      k++;
    // Lower-cased so that "{FN" and "{D" are accepted.
    String word = text.substring(j, k).toLowerCase();
    if (word.equals("fn"))
      return make(ESCAPED_FUNCTION, i, k);
    if (word.equals("d") || word.equals("t") || word.equals("ts")) {
      int q = skipBlanks(k);
      if (at(q) == '\'') {
        int end = endOfQuoted(q, '\'', '\'');
        // endOfQuoted returns -1 for an unclosed quote, which falls through to INVALID.
        if (end > 0) {
          end = skipBlanks(end);
          if (at(end) == '}')
            return make(ESCAPED_LITERAL, i, end + 1);
        }
      }
    }
    // Anything else makes only the '{' INVALID, and the next scan starts just after it.
    return make(INVALID, i, i + 1);
  }
}
