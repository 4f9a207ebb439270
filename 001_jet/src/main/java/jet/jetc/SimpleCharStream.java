/*
 * Buffers characters from a Reader for a token scanner and records the line and column of each
 * buffered character in parallel arrays. readChar moves bufpos around a circular buffer and calls
 * FillBuff when it runs past the read data; FillBuff either reuses the space before tokenBegin or
 * has ExpandBuff grow the arrays, so the current token is kept. BeginToken marks where a token
 * starts, and backup pushes characters back for readChar to replay. GetImage, GetSuffix and the
 * get* methods read text and positions through the same shared indexes, ReInit resets them for new
 * input, and Done drops the arrays.
 */
package jet.jetc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

class SimpleCharStream
{
  public static final boolean staticFlag = false;
  int bufsize;
  /**
   * Upper limit for FillBuff's writes; it drops below bufsize after reading wraps to the front, so
   * new input stops before the token start.
   */
  int available;
  int tokenBegin;
  /**
   * Starts at -1 so the first readChar lands on slot 0.
   */
  public int bufpos = -1;
  /**
   * Slot i of bufline and bufcolumn holds the line and column of buffer[i].
   */
  protected int bufline[];
  protected int bufcolumn[];
  protected int column = 0;
  protected int line = 1;

  protected boolean prevCharIsCR = false;
  protected boolean prevCharIsLF = false;

  protected Reader inputStream;

  protected char[] buffer;
  /**
   * One past the last character read from the Reader into buffer.
   */
  protected int maxNextCharInd = 0;
  /**
   * Count of characters pushed back by backup that readChar replays before it reads new input.
   */
  protected int inBuf = 0;
  /**
   * Grows all three arrays by 2048 and moves the token to index 0. With wrapAround the token runs
   * off the end and continues at the front: for bufsize 4096, tokenBegin 4000 and bufpos 50, slots
   * 4000..4095 go to 0..95, slots 0..49 go to 96..145, and bufpos becomes 146.
   */
  protected void ExpandBuff(boolean wrapAround) throws IOException
  {
    char[] newbuffer = new char[bufsize + 2048];

    int newbufline[] = new int[bufsize + 2048];
    int newbufcolumn[] = new int[bufsize + 2048];

    try
    {
      if (wrapAround)
      {
        System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
        System.arraycopy(buffer, 0, newbuffer, bufsize - tokenBegin, bufpos);
        buffer = newbuffer;

        System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
        System.arraycopy(bufline, 0, newbufline, bufsize - tokenBegin, bufpos);
        bufline = newbufline;

        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
        System.arraycopy(bufcolumn, 0, newbufcolumn, bufsize - tokenBegin, bufpos);
        bufcolumn = newbufcolumn;

        maxNextCharInd = (bufpos += (bufsize - tokenBegin));
      }
      else
      {
        System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
        buffer = newbuffer;

        System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
        bufline = newbufline;

        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
        bufcolumn = newbufcolumn;

        maxNextCharInd = (bufpos -= tokenBegin);
      }
    }
    catch (Throwable t)
    {
      throw new IOException(t.getMessage());
    }

    bufsize += 2048;
    available = bufsize;
    tokenBegin = 0;
  }

  protected void FillBuff() throws IOException
  {
    // Runs only when the writable region is full. If reading has already wrapped, the limit goes
    // back to bufsize once the token start has moved below it, the arrays grow when fewer than
    // 2048 slots separate the front from the token, and otherwise reading may go on up to
    // tokenBegin.
    if (maxNextCharInd == available)
    {
      // With the whole buffer in use, reading wraps to 0 when more than 2048 slots lie before the
      // token start, or when tokenBegin is -1 and no token needs keeping; otherwise the arrays
      // grow.
      if (available == bufsize)
      {
        if (tokenBegin > 2048)
        {
          bufpos = maxNextCharInd = 0;
          available = tokenBegin;
        }
        else if (tokenBegin < 0)
          bufpos = maxNextCharInd = 0;
        else
          ExpandBuff(false);
      }
      else if (available > tokenBegin)
        available = bufsize;
      else if ((tokenBegin - available) < 2048)
        ExpandBuff(true);
      else
        available = tokenBegin;
    }

    int i;
    try
    {
      // Reads at most the gap up to available; end of input (-1) closes the Reader and is reported
      // as an IOException.
      if ((i = inputStream.read(buffer, maxNextCharInd, available - maxNextCharInd)) == -1)
      {

        inputStream.close();
        throw new IOException();
      }
      else
        maxNextCharInd += i;
      return;
    }
    catch (IOException e)
    {
      // Undoes the ++bufpos from readChar, and backup(0) turns a -1 into bufsize - 1. If
      // BeginToken was reading, tokenBegin takes that slot so the begin getters stay in range.
      --bufpos;
      backup(0);
      if (tokenBegin == -1)
        tokenBegin = bufpos;
      throw e;
    }
  }

  protected char BeginToken() throws IOException
  {
    // -1 tells FillBuff that no token has to be kept while the first character is read.
    tokenBegin = -1;
    char c = readChar();
    tokenBegin = bufpos;

    return c;
  }

  /**
   * A line break takes effect on the character after it, and CR followed by LF counts once: the CR
   * sets prevCharIsCR, the LF swaps it for prevCharIsLF, and the next character goes to line + 1,
   * column 1.
   */
  protected void UpdateLineColumn(char c)
  {
    column++;

    if (prevCharIsLF)
    {
      prevCharIsLF = false;
      line += (column = 1);
    }
    else if (prevCharIsCR)
    {
      prevCharIsCR = false;
      if (c == '\n')
        prevCharIsLF = true;
      else
        line += (column = 1);
    }

    switch (c)
    {
      case '\r':
        prevCharIsCR = true;
        break;
      case '\n':
        prevCharIsLF = true;
        break;
      case '\t':
        // Moves to a multiple of 8: a tab reaching column 3 drops to 2, then 2 + (8 - 2) = 8, so
        // the next character is at column 9.
        column--;
        column += (8 - (column & 07));
        break;
      default:
        break;
    }

    bufline[bufpos] = line;
    bufcolumn[bufpos] = column;
  }

  protected char readChar() throws IOException
  {
    // Replayed characters already have positions recorded, so line and column are not updated
    // again.
    if (inBuf > 0)
    {
      --inBuf;

      if (++bufpos == bufsize)
        bufpos = 0;
      return buffer[bufpos];
    }

    if (++bufpos >= maxNextCharInd)
      FillBuff();

    char c = buffer[bufpos];

    UpdateLineColumn(c);
    return c;
  }
  public int getColumn()
  {
    return bufcolumn[bufpos];
  }

  protected int getLine()
  {
    return bufline[bufpos];
  }

  protected int getEndColumn()
  {
    return bufcolumn[bufpos];
  }

  protected int getEndLine()
  {
    return bufline[bufpos];
  }

  protected int getBeginColumn()
  {
    return bufcolumn[tokenBegin];
  }

  protected int getBeginLine()
  {
    return bufline[tokenBegin];
  }

  /**
   * bufpos wrapping below 0 continues from the end of the buffer.
   */
  protected void backup(int amount)
  {

    inBuf += amount;
    if ((bufpos -= amount) < 0)
      bufpos += bufsize;
  }

  SimpleCharStream(Reader dstream, int startline, int startcolumn, int buffersize)
  {

    inputStream = dstream;
    line = startline;
    // One less than startcolumn because UpdateLineColumn adds 1 before recording the first
    // character.
    column = startcolumn - 1;

    available = bufsize = buffersize;
    buffer = new char[buffersize];
    bufline = new int[buffersize];
    bufcolumn = new int[buffersize];
  }

  SimpleCharStream(Reader dstream, int startline, int startcolumn)
  {
    this(dstream, startline, startcolumn, 4096);
  }

  protected void ReInit(Reader dstream, int startline, int startcolumn, int buffersize)
  {
    inputStream = dstream;
    line = startline;
    column = startcolumn - 1;

    // Arrays are kept when the size matches; after Done they are null and are rebuilt here.
    if (buffer == null || buffersize != buffer.length)
    {
      available = bufsize = buffersize;
      buffer = new char[buffersize];
      bufline = new int[buffersize];
      bufcolumn = new int[buffersize];
    }
    prevCharIsLF = prevCharIsCR = false;
    tokenBegin = inBuf = maxNextCharInd = 0;
    bufpos = -1;
  }

  protected void ReInit(Reader dstream, int startline, int startcolumn)
  {
    ReInit(dstream, startline, startcolumn, 4096);
  }

  protected void ReInit(Reader dstream)
  {
    ReInit(dstream, 1, 1, 4096);
  }

  SimpleCharStream(InputStream dstream, int startline, int startcolumn, int buffersize)
  {
    this(new InputStreamReader(dstream), startline, startcolumn, 4096);
  }

  SimpleCharStream(InputStream dstream, int startline, int startcolumn)
  {
    this(dstream, startline, startcolumn, 4096);
  }

  protected void ReInit(InputStream dstream, int startline, int startcolumn, int buffersize)
  {
    ReInit(new InputStreamReader(dstream), startline, startcolumn, 4096);
  }

  protected void ReInit(InputStream dstream)
  {
    ReInit(dstream, 1, 1, 4096);
  }

  protected void ReInit(InputStream dstream, int startline, int startcolumn)
  {
    ReInit(dstream, startline, startcolumn, 4096);
  }

  /**
   * When the token wraps, the tail and the front are joined: tokenBegin 4090, bufpos 3 and bufsize
   * 4096 give 6 + 4 = 10 characters.
   */
  protected String GetImage()
  {
    if (bufpos >= tokenBegin)
      return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
    else
      return new String(buffer, tokenBegin, bufsize - tokenBegin) +
              new String(buffer, 0, bufpos + 1);
  }
  /**
   * Takes the last len characters ending at bufpos: with bufpos 2 and len 5, slots bufsize-2 and
   * bufsize-1 come first, then slots 0..2.
   */
  protected char[] GetSuffix(int len)
  {
    char[] ret = new char[len];

    if ((bufpos + 1) >= len)
      System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
    else
    {
      System.arraycopy(buffer, bufsize - (len - bufpos - 1), ret, 0, len - bufpos - 1);
      System.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);
    }

    return ret;
  }
  /**
   * Later reads fail until ReInit allocates new arrays.
   */
  protected void Done()
  {
    buffer = null;
    bufline = null;
    bufcolumn = null;
  }

  /**
   * Renumbers the token, plus any backed-up characters, so that it starts at newLine and newCol.
   */
  protected void adjustBeginLineColumn(int newLine, int newCol)
  {
    int start = tokenBegin;
    int len;

    if (bufpos >= tokenBegin)
    {
      len = bufpos - tokenBegin + inBuf + 1;
    }
    else
    {
      len = bufsize - tokenBegin + bufpos + 1 + inBuf;
    }

    int i = 0, j = 0, k = 0;
    int nextColDiff = 0, columnDiff = 0;

    // Characters sharing the token's first line get newLine and keep their spacing from newCol:
    // columns 5, 6, 7 become 1, 2, 3 for newCol 1.
    while (i < len &&
            bufline[j = start % bufsize] == bufline[k = ++start % bufsize])
    {
      bufline[j] = newLine;
      nextColDiff = columnDiff + bufcolumn[k] - bufcolumn[j];
      bufcolumn[j] = newCol + columnDiff;
      columnDiff = nextColDiff;
      i++;
    }

    // After the first line change, each later line gets the next number; those columns keep their
    // old values.
    if (i < len)
    {
      bufline[j] = newLine++;
      bufcolumn[j] = newCol + columnDiff;

      while (i++ < len)
      {
        if (bufline[j = start % bufsize] != bufline[++start % bufsize])
          bufline[j] = newLine++;
        else
          bufline[j] = newLine;
      }
    }

    line = bufline[j];
    column = bufcolumn[j];
  }

}
