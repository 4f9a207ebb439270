package jet.dataengine8.core.queryengine.sqltoolkit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Character input of the lexer. Java unicode escapes (a backslash, 'u' and four hex digits) are
 * turned into their character; line and column of the last character read are kept.
 */
public class JavaCharStream {
  private Reader reader;
  private int line;
  private int column;
  private boolean prevCR;
  private int pending = -1;

  public JavaCharStream(Reader stream, int startLine, int startColumn) {
    ReInit(stream, startLine, startColumn);
  }

  public JavaCharStream(InputStream stream, String encoding, int startLine, int startColumn)
      throws UnsupportedEncodingException {
    ReInit(stream, encoding, startLine, startColumn);
  }

  public void ReInit(Reader stream, int startLine, int startColumn) {
    reader = stream;
    line = startLine;
    column = startColumn - 1;
    prevCR = false;
    pending = -1;
  }

  public void ReInit(InputStream stream, String encoding, int startLine, int startColumn)
      throws UnsupportedEncodingException {
    ReInit(encoding == null ? new InputStreamReader(stream) : new InputStreamReader(stream, encoding),
        startLine, startColumn);
  }

  private int read() throws IOException {
    if (pending != -1) {
      int c = pending;
      pending = -1;
      return c;
    }
    return reader.read();
  }

  /** Next character, or -1 at the end of the input. */
  public int readChar() throws IOException {
    int c = read();
    if (c == '\\') {
      int u = read();
      if (u == 'u') {
        while ((u = read()) == 'u')
          ;
        int value = 0;
        for (int i = 0; i < 4; i++) {
          int d = Character.digit((char) (i == 0 ? u : (u = read())), 16);
          if (u == -1 || d < 0)
            throw new IOException("Invalid escape character at line " + line + " column " + column + ".");
          value = value * 16 + d;
        }
        c = value;
        column += 5;
      } else {
        pending = u;
      }
    }
    if (c == -1)
      return c;
    if (c == '\n') {
      if (!prevCR)
        line++;
      column = 0;
    } else if (c == '\r') {
      line++;
      column = 0;
    } else {
      column++;
    }
    prevCR = c == '\r';
    return c;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }
}
