/*
 * Reads the entire input into memory at initialization and precomputes a line and column for every
 * character. Because of this, backup can move back any distance and the token image is a plain
 * slice of the buffer. BeginToken marks where a token starts, readChar advances, and the begin and
 * end positions are looked up by index.
 */
package toolkit.db.query.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * The character stream QueryParserTokenManager reads. The whole text is read up front, so
 * backup can step back over any number of characters of the current token.
 */
public class JavaCharStream {
  private char[] buf = new char[0];
  private int[] lines = new int[0];
  private int[] columns = new int[0];
  /**
   * Counts the characters read; buf, lines and columns all have exactly this length.
   */
  private int length;
  /** Index of the last character read, -1 before the first. */
  private int bufpos = -1;
  /**
   * Holds the index of the current token's first character, set by BeginToken.
   */
  private int tokenBegin;

  public JavaCharStream(Reader stream, int startLine, int startColumn) {
    ReInit(stream, startLine, startColumn);
  }

  public JavaCharStream(Reader stream) {
    this(stream, 1, 1);
  }

  public void ReInit(Reader stream, int startLine, int startColumn) {
    StringBuffer sb = new StringBuffer();
    try {
      char[] b = new char[4096];
      int n;
      // Reads until read returns a non-positive count; an IOException ends reading early, and the
      // text read so far is still used.
      while ((n = stream.read(b)) > 0)
        sb.append(b, 0, n);
    } catch (IOException e) {
      // what was read so far is kept
    }
    length = sb.length();
    buf = new char[length];
    sb.getChars(0, length, buf, 0);
    lines = new int[length];
    columns = new int[length];
    // Numbers each character in order, with a newline keeping the line it ends; for "ab\nc" from
    // (1,1), this gives a=(1,1), b=(1,2), the newline (1,3) and c=(2,1).
    int line = startLine;
    int column = startColumn;
    for (int i = 0; i < length; i++) {
      lines[i] = line;
      columns[i] = column;
      if (buf[i] == '\n') {
        line++;
        column = 1;
      } else {
        column++;
      }
    }
    bufpos = -1;
    tokenBegin = 0;
  }

  public void ReInit(Reader stream) {
    ReInit(stream, 1, 1);
  }

  public char BeginToken() throws IOException {
    // Starts the token at the next unread character, then reads that character.
    tokenBegin = bufpos + 1;
    return readChar();
  }

  public char readChar() throws IOException {
    // Running past the end throws and leaves the position unchanged, so the same end is reported
    // again on the next call.
    if (bufpos + 1 >= length) {
      // reading past the end leaves the position where it is
      throw new IOException("end of input");
    }
    return buf[++bufpos];
  }

  /**
   * Moves only the position; because the text is all in buf, the following reads return the same
   * characters again.
   */
  public void backup(int amount) {
    bufpos -= amount;
  }

  /**
   * Returns the characters from the token start through the last one read, or "" when nothing of
   * the token has been read yet.
   */
  public String GetImage() {
    if (bufpos < tokenBegin)
      return "";
    return new String(buf, tokenBegin, bufpos - tokenBegin + 1);
  }

  /**
   * Returns the last len characters read, ending at the current position.
   */
  public char[] GetSuffix(int len) {
    char[] ret = new char[len];
    System.arraycopy(buf, bufpos - len + 1, ret, 0, len);
    return ret;
  }

  /**
   * Clamps the index into range, so positions before the first read or past the end report the
   * first or last character; empty input reports 1.
   */
  private int at(int[] a, int i) {
    if (length == 0)
      return 1;
    if (i < 0)
      i = 0;
    if (i >= length)
      i = length - 1;
    return a[i];
  }

  public int getBeginLine() {
    return at(lines, tokenBegin);
  }

  public int getBeginColumn() {
    return at(columns, tokenBegin);
  }

  public int getEndLine() {
    return at(lines, bufpos);
  }

  public int getEndColumn() {
    return at(columns, bufpos);
  }

  public int getLine() {
    return getEndLine();
  }

  public int getColumn() {
    return getEndColumn();
  }

  /**
   * Does nothing, since nothing is held open once the input has been read.
   */
  public void Done() {
  }
}
