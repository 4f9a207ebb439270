/*
 * Buffers the bytes read from an InputStream together with their line and column, so the lexer can
 * read ahead, back up and take token images. readChar either replays a buffered character or reads
 * a new byte, growing the three parallel arrays by doubling. BeginToken marks where a token
 * starts, first shifting the unread tail to the front once the buffer is far in. Call BeginToken
 * before each token, then readChar, backup and GetImage as needed. After Done releases the arrays,
 * nothing more can be read.
 */
package jet.textobj.rtf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Character stream for the RTF lexer: each byte of the input is one character (RTF is 7-bit text
 * with 8-bit escapes), with its line and column. The characters of the current token are kept
 * from BeginToken on, so the lexer can back up and take the token's image; the end of the input
 * throws IOException.
 */
public class ASCII_CharStream {
  private InputStream inputStream;
  private char[] buffer;
  private int[] bufline;
  private int[] bufcolumn;
  /** number of characters in buffer */
  private int count = 0;
  /** index of the last character read, -1 before the first */
  private int bufpos = -1;
  private int tokenBegin = 0;
  private int line;
  private int column;
  /**
   * Carry the line break state from one call of updateLineColumn to the next.
   */
  private boolean prevCharIsCR = false;
  private boolean prevCharIsLF = false;

  /**
   * buffersize must be at least 1, since doubling a zero-length buffer leaves it empty and the
   * first store then fails.
   */
  public ASCII_CharStream(InputStream dstream, int startline, int startcolumn, int buffersize) {
    inputStream = dstream;
    line = startline;
    // the first character adds one to the column
    column = startcolumn - 1;
    buffer = new char[buffersize];
    bufline = new int[buffersize];
    bufcolumn = new int[buffersize];
  }

  public ASCII_CharStream(InputStream dstream, int startline, int startcolumn) {
    this(dstream, startline, startcolumn, 4096);
  }

  public char BeginToken() throws IOException {
    // Characters before the new token are no longer needed; dropping them keeps the buffer small.
    if (bufpos + 1 > 2048) {
      // keep counts the characters read ahead and then backed up. For example, count 2100 and
      // bufpos 2049 keep 50 characters, moved to positions 0 to 49.
      int keep = count - (bufpos + 1);
      System.arraycopy(buffer, bufpos + 1, buffer, 0, keep);
      System.arraycopy(bufline, bufpos + 1, bufline, 0, keep);
      System.arraycopy(bufcolumn, bufpos + 1, bufcolumn, 0, keep);
      count = keep;
      bufpos = -1;
    }
    // Set before reading so that, if readChar throws at the end of the input, tokenBegin points
    // just past the last character; once the read succeeds, it is reset to the token's first
    // character.
    tokenBegin = bufpos + 1;
    char c = readChar();
    tokenBegin = bufpos;
    return c;
  }

  public char readChar() throws IOException {
    // characters put back by backup are read again as they were
    if (bufpos + 1 < count)
      return buffer[++bufpos];

    // Reached only when no backed-up characters remain; the new byte is stored at count.
    int b = inputStream.read();
    if (b == -1)
      throw new IOException("end of RTF input");
    // All three arrays double together, so their indexes stay aligned.
    if (count == buffer.length) {
      int size = buffer.length * 2;
      buffer = java.util.Arrays.copyOf(buffer, size);
      bufline = java.util.Arrays.copyOf(bufline, size);
      bufcolumn = java.util.Arrays.copyOf(bufcolumn, size);
    }
    // read returns 0 to 255, and the byte becomes the char of that code, with no charset decoding.
    char c = (char)(b & 0xff);
    buffer[count] = c;
    updateLineColumn(c, count);
    count++;
    return buffer[++bufpos];
  }

  /** CR, LF and CRLF each end one line; the line number goes up on the character after. */
  private void updateLineColumn(char c, int at) {
    // For a, CR, LF, b: the CR sets prevCharIsCR, the LF clears it and sets prevCharIsLF, so b
    // lands on the next line at column 1 and CRLF counts as one break.
    column++;
    if (prevCharIsLF) {
      prevCharIsLF = false;
      // Sets column to 1 and adds that 1 to line in one step.
      line += (column = 1);
    } else if (prevCharIsCR) {
      prevCharIsCR = false;
      if (c == '\n')
        prevCharIsLF = true;
      else
        line += (column = 1);
    }
    if (c == '\r')
      prevCharIsCR = true;
    else if (c == '\n')
      prevCharIsLF = true;
    bufline[at] = line;
    bufcolumn[at] = column;
  }

  /** puts back the last amount characters read */
  public void backup(int amount) {
    // amount must be at most bufpos + 1. readChar then returns the same characters again, with
    // their stored positions.
    bufpos -= amount;
  }

  public String GetImage() {
    // Runs from the token's first character through the last one read, so a backup shortens the
    // image; for example, tokenBegin 5 and bufpos 9 give 5 characters.
    return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
  }

  /** the last len characters read */
  public char[] GetSuffix(int len) {
    char[] ret = new char[len];
    // len must be at most bufpos + 1.
    System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
    return ret;
  }

  // At the end of the input the token may begin past the last character read.
  public int getBeginLine() {
    return bufline[Math.min(tokenBegin, Math.max(count - 1, 0))];
  }

  public int getBeginColumn() {
    return bufcolumn[Math.min(tokenBegin, Math.max(count - 1, 0))];
  }

  public int getEndLine() {
    // Before the first character, a bufpos of -1 is clamped to 0.
    return bufline[Math.max(bufpos, 0)];
  }

  public int getEndColumn() {
    return bufcolumn[Math.max(bufpos, 0)];
  }

  public void Done() {
    // After this, any read or position call throws NullPointerException, including replays of
    // backed-up characters.
    buffer = null;
    bufline = null;
    bufcolumn = null;
  }
}
