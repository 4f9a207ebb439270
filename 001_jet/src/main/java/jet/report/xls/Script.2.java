package jet.report.xls;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import util.RandomAccessStream;

public class Script {
  Scriptval defaultValue;
  Scriptval currentValue;
  // used to keep symbol and semantic value for semantic stack
  Scriptval[] valueStack;
  int valueStackTop;
  // parser tables
  static final short stateTable[];
  static final short reduceTable[];
  static final short ruleTable[];
  static final short symbolTable[];
  static final short lengthTable[];
  static final short pushTable[];
  static final short gotoTable[];
  static final short actionTable[];
  static final short checkTable[];
  static final String tokenNames[];
  RandomAccessStream stream = new RandomAccessStream();
  Biff biff;
  int stackDepth = 0;
  int markPos;
  int recordStart;
  int recordLength;
  int warningCount;
  boolean debugEnabled;
  int appendPos;
  int[] intStack;
  int intStackTop;
  static final String[] errorNames;
  int errorCount;
  int counter;
  XYylex1 lexer;
  StringBuffer numberBuffer = new StringBuffer(64);
  StringBuffer errors = new StringBuffer(64);

  void resetStacks() {
    valueStack = new Scriptval[500];
    defaultValue = new Scriptval(0);
    currentValue = new Scriptval(0);
    valueStackTop = -1;
  }

  void reportError(final String msg) {
    ++counter;
    errors.append('(').append(lexer.getYyline()).append(',').append(lexer.getYychar()).
            append(") error: ").append(msg).append('\r').append('\n');
  }

  /**
   * Each call appends another total line to the same buffer.
   */
  public StringBuffer getErrors() {
    return errors.append("Total errors: ").append(counter);
  }

  void debug(final String msg) {
    if (debugEnabled) {
      System.out.println(msg);
    }
  }

  /**
   * Indexes that fit in an unsigned 16-bit value use the 0x1e integer token. Larger ones are
   * written as a double.
   */
  void writeIndexRef(int index) throws IOException {
    if (index <= 0xffff) {
      append((byte) 0x1e);
      writeShortValue((short) index);
    } else {
      // writeDoubleValue writes its own 0x1f token
      writeDoubleValue(index);
    }
  }

  /**
   * An empty stack yields -1 instead of throwing, and the stack is not changed.
   */
  int popInt() {
    if (intStackTop < 0) {
      return -1;
    } else {
      return intStack[intStackTop--];
    }
  }

  /**
   * An empty stack yields a fresh Scriptval(-1).
   */
  Scriptval popValue() {
    if (valueStackTop < 0) {
      return new Scriptval(-1);
    } else {
      return valueStack[valueStackTop--];
    }
  }

  /**
   * The length is the byte count from recordStart to the start of this 0x42 record, plus 3. It
   * goes into the two bytes before recordStart. The stream is not repositioned afterwards.
   */
  void writeLengthRecord() throws IOException {
    append((byte) 0x19);
    append((byte) 0x08);
    writeShortValue((short) 3);

    recordLength = stream.getLength();
    append((byte) 0x42);
    append((byte) 0x03);
    writeShortValue((short) 1);
    recordLength = recordLength - recordStart + 3;

    //set the length
    stream.seek(recordStart - 2);
    stream.writeByte((byte) ((short) recordLength & 0xff));
    stream.writeByte((byte) ((short) recordLength >>> 8 & 0xff));
  }

  /**
   * Negative symbols are shown as 0, and symbols above 512 are shown as "illegal-symbol".
   */
  void logState(int state, int sym) {
    String token;
    if (sym < 0) {
      sym = 0;
    }
    if (sym <= 512) {
      token = tokenNames[sym];
    } else {
      token = null;
    }
    if (token == null) {
      token = "illegal-symbol";
    }
    debug("state "
        + state
        + ", reading "
        + sym
        + " ("
        + token
        + ")");
  }

  /**
   * n counts down from the top, so 0 is the top element. If it reaches below the bottom, -1 is
   * returned.
   */
  int peekInt(int n) {
    n = intStackTop - n;
    if (n < 0) {
      return -1;
    } else {
      return intStack[n];
    }
  }

  Scriptval peekValue(int n) {
    n = valueStackTop - n;
    if (n < 0) {
      return new Scriptval(-1);
    } else {
      return valueStack[n];
    }
  }

  /**
   * Writes a 0x19/0x02 attribute with a zero length placeholder. markPos is where the following
   * bytes begin, and patchLength fills the placeholder at markPos - 2.
   */
  void markStart() throws IOException {
    append((byte) 0x19);
    append((byte) 0x02);
    writeShortValue((short) 0);
    markPos = stream.getLength();
  }

  /**
   * return[0] is the column with its relative flags, return[1] is the row index
   */
  int[] parseCellRef(final String s) {
    final int slen = s.length();
    int i = 0;
    int len = 0;
    final int[] ret = new int[2];
    final boolean firstAbs;
    char c;
    int n, pos;
    // A leading '$' clears firstAbs, so the 0x4000 bit is set only when the column has no '$'.
    if (s.charAt(0) == '$') {
      firstAbs = false;
      i = 1;
    } else {
      firstAbs = true;
    }
    for (pos = i; pos < slen; ++pos) {
      c = s.charAt(pos);
      n = Character.getNumericValue(c);
      if (n <= 9) {
        break;
      }
      if (len == 0) {
        ret[0] += n - 10 + 1;
      } else {
        ret[0] += (n - 10 + 1) * (len * 26);
      }
      ++len;
    }
    if (firstAbs) {
      ret[0] = (ret[0] - 1) | 0x4000;
    } else {
      ret[0] -= 1;
    }
    final String names;
    // A '$' between the letters and the digits is skipped, and the row then stays free of the
    // 0x8000 bit.
    if (s.charAt(i + len) == '$') {
      names = s.substring(i + len + 1);
    } else {
      names = s.substring(i + len);
      ret[0] |= 0x8000;
    }

    // Rows are 1-based in the text and 0-based in the output, so "3" becomes 2.
    ret[1] = (new Integer(names)).intValue() - 1;
    return ret;
  }

  /**
   * Only tokens that carry a value replace currentValue. Other tokens keep the previous value. A
   * read failure is reported as end of input.
   */
  int nextToken() {
    try {
      short token = (short) lexer.yylex();
      // keep the semantic value of the token just read
      switch (token) {
        case 504:
          currentValue = new Scriptval(lexer.intValue);
          break;
        case 505:
          currentValue = new Scriptval(lexer.booleanValue);
          break;
        case 506:
          currentValue = new Scriptval(lexer.floatValue);
          break;
        case 508:
          currentValue = new Scriptval(lexer.cellBuffer.toString());
          break;
        case 509:
          currentValue = new Scriptval(lexer.getYytext());
          break;
        case 511:
          currentValue = new Scriptval(lexer.getYytext());
          break;
        default:
          break;
      }
      return token;
    } catch (IOException e) {
      e.printStackTrace(System.out);
      return lexer.YYEOF;
    }
  }

  void writeRefRecord(short ptgType) throws IOException {
    append((byte) 0x41);
    writeShortValue(ptgType);
  }

  boolean initStacks() {
    intStack = new int[500];
    intStackTop = -1;
    resetStacks();
    return true;
  }

  void writeShortValue(short value) throws IOException {
    biff.writeShort(stream, value);
  }

  void writeDoubleValue(double value) throws IOException {
    append((byte) 0x1f);
    biff.writeLong(stream, Double.doubleToLongBits(value));
  }

  /**
   * All output goes to the shared stream. If nothing was written, an error is recorded and null is
   * returned.
   */
  public byte[] compile(String exp, Biff biff) throws IOException {
    ByteArrayInputStream bais = null;
    this.biff = biff;
    try {
      bais = new ByteArrayInputStream(exp.getBytes());
      lexer = new XYylex1(bais);
      parse();
      bais.close();
    } catch (Exception ex) {
      ex.printStackTrace(System.out);
    } finally {
      if (bais != null) {
        try {
          bais.close();
        } catch (IOException ex1) {
          ex1.printStackTrace(System.out);
        }
      }
    }
    int len = stream.getLength();
    if (len > 0) {
      stream.seek(0);
      return stream.readByteArray(len);
    }
    reportError(" The parameters of input formula are not supported now.");
    return null;
  }

  /**
   * Each call appends another total line to the shared buffer.
   */
  public StringBuffer getWarnnings() {
    return numberBuffer.append("Total warnnings: ").append(warningCount);
  }

  void writeStringValue(String value) throws IOException {
    final BUnicode bu = new BUnicode(value, true);
    bu.setHighByte(false);
    append((byte) 0x17);
    bu.output(stream, biff);
  }

  void writeBoolean(boolean b) throws IOException {
    append((byte) 0x1d);
    if (b) {
      append((byte) 1);
    } else {
      append((byte) 0);
    }
  }

  /**
   * The sheet number starts at offset 5 and ends at '!'. It is 1-based in the text and written
   * 0-based.
   */
  void writeExternRef(final String cellRef) throws IOException {
    int index = cellRef.indexOf("!");
    String sheetName = cellRef.substring(5, index);
    int sheetIndex = new Integer(sheetName).intValue() - 1;

    sheetName = cellRef.substring(index + 1);
    int[] rowColumn = parseCellRef(sheetName);

    writeShortValue((short) (sheetIndex & 0xffff));/* sheetIndex */
    writeShortValue((short) (rowColumn[1] & 0xffff));/* row */
    writeShortValue((short) (rowColumn[0] & 0xffff));/* column */
  }

  /**
   * Only the first cell carries a sheet prefix. lastCell is parsed as a bare cell reference.
   */
  void writeAreaRef(String firstCell, String lastCell) throws IOException {
    int index = firstCell.indexOf("!");
    String sheetName = firstCell.substring(5, index);
    int sheetIndex = new Integer(sheetName).intValue() - 1;

    sheetName = firstCell.substring(index + 1);
    int[] rowColumn = parseCellRef(sheetName);
    int[] endRowColumn = parseCellRef(lastCell);

    writeShortValue((short) (sheetIndex & 0xffff));/* sheetIndex */
    writeShortValue((short) (rowColumn[1] & 0xffff));/* row 1 */
    writeShortValue((short) (endRowColumn[1] & 0xffff));/* row 2 */
    writeShortValue((short) (rowColumn[0] & 0xffff));/* column 1 */
    writeShortValue((short) (endRowColumn[0] & 0xffff));/* column 2 */
  }

  /**
   * Closes the span opened by markStart. It writes its own 0x19/0x08 attribute and stores the
   * span's byte count in the placeholder before markPos. The count is little-endian, low byte
   * first.
   */
  void patchLength() throws IOException {
    append((byte) 0x19);
    append((byte) 0x08);
    writeShortValue((short) 0);

    recordStart = stream.getLength();
    recordLength = recordStart - markPos;

    //set the length
    stream.seek(markPos - 2);
    stream.writeByte((byte) ((short) recordLength & 0xff));
    stream.writeByte((byte) ((short) recordLength >>> 8 & 0xff));
    //set back
    stream.seek(recordStart);
  }
}
