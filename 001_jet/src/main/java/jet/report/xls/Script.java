/*
 * Compiles a spreadsheet formula string into the bytes of BIFF8 formula tokens in reverse Polish
 * order, so each operator follows its operands. compile wraps the text in an XYylex1 lexer and
 * runs parse, a recursive-descent parser whose methods from expression down to primary each handle
 * one precedence level and append bytes to the shared output stream as they go. The lookahead
 * token and, after advance, the consumed token's value in previousValue drive every choice.
 * References record their output span in refStart and refEnd so argument can switch them to the
 * reference class, and IF writes jump tokens whose lengths are patched in place once the jumped
 * parts exist. Messages collect in text buffers, and a syntax or argument-count error stops the
 * parse with a ParseAbort.
 */
package jet.report.xls;

import util.RandomAccessStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class Script
{

    /**
     * Token codes for tokens that are not single characters; single-character tokens such as '('
     * or '+' come from the lexer as their character value and are compared as char literals. The
     * static block names every code from 257 to UNKNOWN after its field, so a field's name is what
     * error and debug messages print.
     */
    public static final short UNEQU = 257;
    public static final short NOMORETHAN = 258;
    public static final short NOLESSTHAN = 259;
    public static final short UPLUS = 260;
    public static final short UMINUS = 261;
    /**
     * COUNT through VARA are function names: primary treats any code from COUNT up to but not
     * including IF as a function, and token - COUNT indexes functionIndex and functionArgs, so
     * adding or moving a code in this run shifts both tables.
     */
    public static final short COUNT = 262;
    public static final short ISNA = 263;
    public static final short ISERROR = 264;
    public static final short SUM = 265;
    public static final short AVERAGE = 266;
    public static final short MIN = 267;
    public static final short MAX = 268;
    public static final short ROW = 269;
    public static final short COLUMN = 270;
    public static final short NA = 271;
    public static final short NPV = 272;
    public static final short STDEV = 273;
    public static final short DOLLAR = 274;
    public static final short FIXED = 275;
    public static final short SIN = 276;
    public static final short COS = 277;
    public static final short TAN = 278;
    public static final short ATAN = 279;
    public static final short PI = 280;
    public static final short SQRT = 281;
    public static final short EXP = 282;
    public static final short LN = 283;
    public static final short LOG10 = 284;
    public static final short ABS = 285;
    public static final short INT = 286;
    public static final short SIGN = 287;
    public static final short ROUND = 288;
    public static final short LOOKUP = 289;
    public static final short INDEX = 290;
    public static final short REPT = 291;
    public static final short MID = 292;
    public static final short LEN = 293;
    public static final short VALUE = 294;
    public static final short TRUE = 295;
    public static final short FALSE = 296;
    public static final short AND = 297;
    public static final short OR = 298;
    public static final short NOT = 299;
    public static final short MOD = 300;
    public static final short DCOUNT = 301;
    public static final short DSUM = 302;
    public static final short DAVERAGE = 303;
    public static final short DMIN = 304;
    public static final short DMAX = 305;
    public static final short DSTDEV = 306;
    public static final short VAR = 307;
    public static final short DVAR = 308;
    public static final short TEXT = 309;
    public static final short LINEST = 310;
    public static final short TREND = 311;
    public static final short LOGEST = 312;
    public static final short GROWTH = 313;
    public static final short PV = 314;
    public static final short FV = 315;
    public static final short NPER = 316;
    public static final short PMT = 317;
    public static final short RATE = 318;
    public static final short MIRR = 319;
    public static final short IRR = 320;
    public static final short RAND = 321;
    public static final short MATCH = 322;
    public static final short DATE = 323;
    public static final short TIME = 324;
    public static final short DAY = 325;
    public static final short MONTH = 326;
    public static final short YEAR = 327;
    public static final short WEEKDAY = 328;
    public static final short HOUR = 329;
    public static final short MINUTE = 330;
    public static final short SECOND = 331;
    public static final short NOW = 332;
    public static final short AREAS = 333;
    public static final short ROWS = 334;
    public static final short COLUMNS = 335;
    public static final short OFFSET = 336;
    public static final short SEARCH = 337;
    public static final short TRANSPOSE = 338;
    public static final short TYPE = 339;
    public static final short ATAN2 = 340;
    public static final short ASIN = 341;
    public static final short ACOS = 342;
    public static final short CHOOSE = 343;
    public static final short HLOOKUP = 344;
    public static final short VLOOKUP = 345;
    public static final short ISREF = 346;
    public static final short LOG = 347;
    public static final short CHAR = 348;
    public static final short LOWER = 349;
    public static final short UPPER = 350;
    public static final short PROPER = 351;
    public static final short LEFT = 352;
    public static final short RIGHT = 353;
    public static final short EXACT = 354;
    public static final short TRIM = 355;
    public static final short REPLACE = 356;
    public static final short SUBSTITUTE = 357;
    public static final short CODE = 358;
    public static final short FIND = 359;
    public static final short CELL = 360;
    public static final short ISERR = 361;
    public static final short ISTEXT = 362;
    public static final short ISNUMBER = 363;
    public static final short ISBLANK = 364;
    public static final short T = 365;
    public static final short N = 366;
    public static final short DATEVALUE = 367;
    public static final short TIMEVALUE = 368;
    public static final short SLN = 369;
    public static final short SYD = 370;
    public static final short DDB = 371;
    public static final short INDIRECT = 372;
    public static final short CLEAN = 373;
    public static final short MDETERM = 374;
    public static final short MINVERSE = 375;
    public static final short MMULT = 376;
    public static final short IPMT = 377;
    public static final short PPMT = 378;
    public static final short COUNTA = 379;
    public static final short PRODUCT = 380;
    public static final short FACT = 381;
    public static final short DPRODUCT = 382;
    public static final short ISNONTEXT = 383;
    public static final short STDEVP = 384;
    public static final short VARP = 385;
    public static final short DSTDEVP = 386;
    public static final short DVARP = 387;
    public static final short TRUNC = 388;
    public static final short ISLOGICAL = 389;
    public static final short DCOUNTA = 390;
    public static final short USDOLLAR = 391;
    public static final short FINDB = 392;
    public static final short SEARCHB = 393;
    public static final short REPLACEB = 394;
    public static final short LEFTB = 395;
    public static final short RIGHTB = 396;
    public static final short MIDB = 397;
    public static final short LENB = 398;
    public static final short ROUNDUP = 399;
    public static final short ROUNDDOWN = 400;
    public static final short ASC = 401;
    public static final short DBCS = 402;
    public static final short RANK = 403;
    public static final short ADDRESS = 404;
    public static final short DAYS360 = 405;
    public static final short TODAY = 406;
    public static final short VDB = 407;
    public static final short MEDIAN = 408;
    public static final short SUMPRODUCT = 409;
    public static final short SINH = 410;
    public static final short COSH = 411;
    public static final short TANH = 412;
    public static final short ASINH = 413;
    public static final short ACOSH = 414;
    public static final short ATANH = 415;
    public static final short DGET = 416;
    public static final short INFO = 417;
    public static final short DB = 418;
    public static final short FREQUENCY = 419;
    public static final short AVEDEV = 420;
    public static final short BETADIST = 421;
    public static final short GAMMALN = 422;
    public static final short BETAINV = 423;
    public static final short BINOMDIST = 424;
    public static final short CHIDIST = 425;
    public static final short CHIINV = 426;
    public static final short COMBIN = 427;
    public static final short CONFIDENCE = 428;
    public static final short CRITBINOM = 429;
    public static final short EVEN = 430;
    public static final short EXPONDIST = 431;
    public static final short FDIST = 432;
    public static final short FINV = 433;
    public static final short FISHER = 434;
    public static final short FISHERINV = 435;
    public static final short FLOOR = 436;
    public static final short GAMMADIST = 437;
    public static final short GAMMAINV = 438;
    public static final short CEILING = 439;
    public static final short HYPGEOMDIST = 440;
    public static final short LOGNORMDIST = 441;
    public static final short LOGINV = 442;
    public static final short NEGBINOMDIST = 443;
    public static final short NORMDIST = 444;
    public static final short NORMSDIST = 445;
    public static final short NORMINV = 446;
    public static final short NORMSINV = 447;
    public static final short STANDARDIZE = 448;
    public static final short ODD = 449;
    public static final short PERMUT = 450;
    public static final short POISSON = 451;
    public static final short TDIST = 452;
    public static final short WEIBULL = 453;
    public static final short SUMXMY2 = 454;
    public static final short SUMX2MY2 = 455;
    public static final short SUMX2PY2 = 456;
    public static final short CHITEST = 457;
    public static final short CORREL = 458;
    public static final short COVAR = 459;
    public static final short FORECAST = 460;
    public static final short FTEST = 461;
    public static final short INTERCEPT = 462;
    public static final short PEARSON = 463;
    public static final short RSQ = 464;
    public static final short STEYX = 465;
    public static final short SLOPE = 466;
    public static final short TTEST = 467;
    public static final short PROB = 468;
    public static final short DEVSQ = 469;
    public static final short GEOMEAN = 470;
    public static final short HARMEAN = 471;
    public static final short SUMSQ = 472;
    public static final short KURT = 473;
    public static final short SKEW = 474;
    public static final short ZTEST = 475;
    public static final short LARGE = 476;
    public static final short SMALL = 477;
    public static final short QUARTILE = 478;
    public static final short PERCENTILE = 479;
    public static final short PERCENTRANK = 480;
    public static final short MODE = 481;
    public static final short TRIMMEAN = 482;
    public static final short TINV = 483;
    public static final short CONCATENATE = 484;
    public static final short POWER = 485;
    public static final short RADIANS = 486;
    public static final short DEGREES = 487;
    public static final short SUBTOTAL = 488;
    public static final short SUMIF = 489;
    public static final short COUNTIF = 490;
    public static final short COUNTBLANK = 491;
    public static final short ISPMT = 492;
    public static final short DATEDIF = 493;
    public static final short ROMAN = 494;
    public static final short HYPERLINK = 495;
    public static final short AVERAGEA = 496;
    public static final short MAXA = 497;
    public static final short MINA = 498;
    public static final short STDEVPA = 499;
    public static final short VARPA = 500;
    public static final short STDEVA = 501;
    public static final short VARA = 502;
    /**
     * IF is compiled by ifFunction rather than function because it needs jump tokens around its
     * parts.
     */
    public static final short IF = 503;
    /**
     * nextToken keeps a value for BOOL, NUMBER, DECIMAL, STRING, CELLVALUE and DIFSHEETCELL; BOOL
     * takes the lexer's intValue and NUMBER its booleanValue.
     */
    public static final short BOOL = 504;
    public static final short NUMBER = 505;
    public static final short DECIMAL = 506;
    /**
     * The postfix percent sign, handled by percent().
     */
    public static final short PERCENT = 507;
    public static final short STRING = 508;
    public static final short CELLVALUE = 509;
    public static final short ACELLVALUE = 510;
    public static final short DIFSHEETCELL = 511;
    /**
     * The largest code: tokenNames has UNKNOWN + 1 slots, and logState looks up nothing above 512,
     * which equals UNKNOWN.
     */
    public static final short UNKNOWN = 512;

    /**
     * Sits just below the first token code; the reflective scan in the static block takes only
     * codes above it, so its name is set separately.
     */
    public static final short YYERRCODE = 256;

    /**
     * When true, debug prints each token read, with the nesting depth, to standard output.
     */
    boolean debugEnabled;
    /**
     * Counts syntax errors only; counter counts every reported message and is the total that
     * getErrors prints.
     */
    int errorCount;
    int recoveryCount;
    int pendingLength;
    int tokenBuffer[];
    int closeDepth;
    /**
     * Value of the lookahead token; nextToken replaces it only for valued tokens, so other tokens
     * leave the last value in place.
     */
    Scriptval currentValue;
    /**
     * Value of the token consumed by the latest advance; primary reads it after advancing past a
     * literal or reference.
     */
    Scriptval previousValue;
    Scriptval valueStack[];
    int stackSize;

    RandomAccessStream randomStream = new RandomAccessStream();
    Biff biff;
    /**
     * Nesting depth of parentheses, function calls and IFs, used only as the state shown in debug
     * output.
     */
    int depth = 0;
    int state;
    int byteLimit;
    int longValue;
    int shortValue;
    /**
     * Number of messages added by reportError.
     */
    int counter;
    /**
     * Created anew by compile for each formula; reportError reads its line and character position.
     */
    XYylex1 lexer;
    /**
     * Warning text, returned by getWarnnings with a total appended.
     */
    StringBuffer numberBuffer = new StringBuffer(64);
    /**
     * Error messages, one per line in the form "(line,char) error: text".
     */
    StringBuffer errors = new StringBuffer(64);

  Scriptval defaultValue;
  /**
   * -1 when the value stack is empty; popValue and peekValue then return a new Scriptval(-1)
   * instead of throwing.
   */
  int valueStackTop;
  /**
   * Token names by code: "end-of-file" at 0, printable characters quoted, "error" at YYERRCODE,
   * then the names of the codes 257 to UNKNOWN.
   */
  static final String tokenNames[];
  /**
   * The compiled formula, replaced by compile on each call. IF handling seeks back into it to
   * patch jump lengths, so every write that is not such a patch must happen at its end.
   */
  RandomAccessStream stream = new RandomAccessStream();
  int stackDepth = 0;
  /**
   * Start of the then part of the IF being compiled, just after its tAttrIf token; that token's
   * jump length sits in the two bytes before this position.
   */
  int markPos;
  /**
   * Start of the else part, just after the tAttrSkip that follows the then part; that skip's
   * length sits in the two bytes before this position.
   */
  int recordStart;
  /**
   * Scratch value for the jump length being patched.
   */
  int recordLength;
  int warningCount;
  int appendPos;
  /**
   * Holds markPos and recordStart across a nested IF; it has 500 entries and pushInt does no
   * bounds check.
   */
  int[] intStack;
  /**
   * -1 when the int stack is empty.
   */
  int intStackTop;

  /**
   * Gives the value stack 500 empty slots and fresh default and current values; initStacks calls
   * it at the start of each parse.
   */
  void resetStacks() {
    valueStack = new Scriptval[500];
    defaultValue = new Scriptval(0);
    currentValue = new Scriptval(0);
    valueStackTop = -1;
  }

  /**
   * Appends one message tagged with the lexer's current line and character, ending in CR LF, and
   * counts it in counter.
   */
  void reportError(final String msg) {
    ++counter;
    errors.append('(').append(lexer.getYyline()).append(',').append(lexer.getYychar()).
            append(") error: ").append(msg).append('\r').append('\n');
  }

  /**
   * Appends the total to the error buffer itself and returns that buffer, so the result is the
   * messages followed by a count line; each call adds one more count line.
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
   * Writes an integer literal: values up to 65535 as a ptgInt (0x1e) with a two-byte value, larger
   * ones such as 70000 as an eight-byte number token.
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
   * Returns -1 instead of throwing when the stack is empty.
   */
  int popInt() {
    if (intStackTop < 0) {
      return -1;
    } else {
      return intStack[intStackTop--];
    }
  }

  Scriptval popValue() {
    if (valueStackTop < 0) {
      return new Scriptval(-1);
    } else {
      return valueStack[valueStackTop--];
    }
  }

  /**
   * Finishes an IF that has an else part. On entry the output ends after the else part, which
   * begins at recordStart. It writes a tAttrSkip of 3, enough to pass the four-byte function token
   * after it, then the ptgFuncVarV for IF with three arguments, and stores in the first skip the
   * length of the else part plus the four-byte skip plus 3, so that jump passes the else part, the
   * second skip and the function token.
   */
  void writeLengthRecord() throws IOException {
    append((byte) 0x19);
    append((byte) 0x08);
    writeShortValue((short) 3);

    // Position where the function token will start, taken before it is written.
    recordLength = stream.getLength();
    append((byte) 0x42);
    append((byte) 0x03);
    writeShortValue((short) 1);
    // Example: an else part of 3 bytes starting at 14 and the second skip at 17..20 put the
    // function token at 21, so the length is 21 - 14 + 3 = 10.
    recordLength = recordLength - recordStart + 3;

    //set the length
    stream.seek(recordStart - 2);
    // Low byte then high byte; afterwards the position is recordStart, not the end, which is why
    // ifFunction seeks back to the end.
    stream.writeByte((byte) ((short) recordLength & 0xff));
    stream.writeByte((byte) ((short) recordLength >>> 8 & 0xff));
  }

  /**
   * Names the token for debug output. Negative codes count as end-of-file (0), and codes with no
   * name, such as control characters or anything above 512, print as illegal-symbol.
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
   * Reads the entry n places below the top without removing it; 0 is the top, and -1 comes back
   * when n reaches past the bottom.
   */
  int peekInt(int n) {
    n = intStackTop - n;
    if (n < 0) {
      return -1;
    } else {
      return intStack[n];
    }
  }

  /**
   * Same as peekInt for the value stack, with a new Scriptval(-1) past the bottom.
   */
  Scriptval peekValue(int n) {
    n = valueStackTop - n;
    if (n < 0) {
      return new Scriptval(-1);
    } else {
      return valueStack[n];
    }
  }

  /**
   * Writes a tAttrIf (0x19, 0x02) with a zero jump length as a placeholder and sets markPos to the
   * position after it, where the then part starts; patchLength fills in the length once the then
   * part is written.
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
    // A leading '$' makes the column absolute; firstAbs is true when there is no leading '$', and
    // then the column gets the 0x4000 flag below.
    if (s.charAt(0) == '$') {
      firstAbs = false;
      i = 1;
    } else {
      firstAbs = true;
    }
    // Character.getNumericValue gives 10 to 35 for the letters A to Z in either case and 0 to 9
    // for digits, so the loop stops at the first digit or at a '$' before the row, whose value is
    // -1.
    for (pos = i; pos < slen; ++pos) {
      c = s.charAt(pos);
      n = Character.getNumericValue(c);
      if (n <= 9) {
        break;
      }
      // Base-26 column with A as 1: "AB" gives 1, then 1 * 26 + 2 = 28.
      if (len == 0) {
        ret[0] += n - 10 + 1;
      } else {
        ret[0] = ret[0] * 26 + (n - 10 + 1);
      }
      ++len;
    }
    // Make the column 0-based, with bit 0x4000 marking a relative column; "B3" gives 2 - 1 = 1,
    // flagged 0x4001.
    if (firstAbs) {
      ret[0] = (ret[0] - 1) | 0x4000;
    } else {
      ret[0] -= 1;
    }
    final String names;
    // A '$' before the row makes it absolute; otherwise bit 0x8000 marks a relative row. "B3" ends
    // with column 0xC001 and row 2, while "$B$3" gives column 1 and row 2 with no flags.
    if (s.charAt(i + len) == '$') {
      names = s.substring(i + len + 1);
    } else {
      names = s.substring(i + len);
      ret[0] |= 0x8000;
    }

    // Row made 0-based; row text that is not a number throws NumberFormatException, which compile
    // catches and reports.
    ret[1] = (new Integer(names)).intValue() - 1;
    return ret;
  }

  /**
   * Reads one token and, for valued tokens, stores its value in currentValue. A read failure is
   * printed and treated as end of input, so the parser then either finishes or reports an
   * unexpected end.
   */
  int nextToken() {
    try {
      short token = (short) lexer.yylex();
      // keep the semantic value of the token just read
      switch (token) {
        case BOOL:
          currentValue = new Scriptval(lexer.intValue);
          break;
        case NUMBER:
          currentValue = new Scriptval(lexer.booleanValue);
          break;
        case DECIMAL:
          currentValue = new Scriptval(lexer.floatValue);
          break;
        case STRING:
          currentValue = new Scriptval(lexer.cellBuffer.toString());
          break;
        case CELLVALUE:
          currentValue = new Scriptval(lexer.getYytext());
          break;
        case DIFSHEETCELL:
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

  /**
   * Writes a ptgFuncV (0x41) followed by the two-byte function number passed in; function uses it
   * for fixed-count functions.
   */
  void writeRefRecord(short ptgType) throws IOException {
    append((byte) 0x41);
    writeShortValue(ptgType);
  }

  /**
   * Allocates the int stack and resets the value stack; parse calls it first, so stack contents
   * from an earlier compile do not carry over.
   */
  boolean initStacks() {
    intStack = new int[500];
    intStackTop = -1;
    resetStacks();
    return true;
  }

  /**
   * Adds one byte (a token code or a token's data) to the compiled formula.
   */
  void append(byte b) throws IOException {
    stream.writeByte(b);
  }

  /**
   * The order of the two bytes is left to biff.writeShort.
   */
  void writeShortValue(short value) throws IOException {
    biff.writeShort(stream, value);
  }

  /**
   * Writes a ptgNum (0x1f) and the eight bytes of the double's IEEE 754 bit pattern.
   */
  void writeDoubleValue(double value) throws IOException {
    append((byte) 0x1f);
    biff.writeLong(stream, Double.doubleToLongBits(value));
  }

  /**
   * Returns the token bytes, or null after any error, whose message is then in the error buffer.
   */
  public byte[] compile(String exp, Biff biff) throws IOException {
    ByteArrayInputStream bais = null;
    this.biff = biff;
    // A fresh output and a cleared refStart stop a position left from an earlier formula from
    // matching the first argument's start in argument().
    stream = new RandomAccessStream();
    refStart = -1;
    try {
      // getBytes uses the platform default charset, so the lexer reads the text in that encoding.
      bais = new ByteArrayInputStream(exp.getBytes());
      lexer = new XYylex1(bais);
      // parse has already reported the syntax error; bais is still closed in finally.
      if (parse() != 0) {
        return null;
      }
      bais.close();
    } catch (Exception ex) {
      ex.printStackTrace(System.out);
      reportError(" The input formula could not be compiled: " + ex.getMessage());
      return null;
    } finally {
      if (bais != null) {
        try {
          bais.close();
        } catch (IOException ex1) {
          ex1.printStackTrace(System.out);
        }
      }
    }
    // An empty output is reported as unsupported rather than returned as an empty array.
    int len = stream.getLength();
    if (len > 0) {
      stream.seek(0);
      return stream.readByteArray(len);
    }
    reportError(" The parameters of input formula are not supported now.");
    return null;
  }

  public StringBuffer getWarnnings() {
    // Appends the total to the warning buffer itself and returns that buffer.
    return numberBuffer.append("Total warnnings: ").append(warningCount);
  }

  /**
   * Writes a ptgStr (0x17) followed by the text as BUnicode outputs it; primary enforces the
   * 255-character limit before calling this.
   */
  void writeStringValue(String value) throws IOException {
    final BUnicode bu = new BUnicode(value, true);
    bu.setHighByte(false);
    append((byte) 0x17);
    bu.output(stream, biff);
  }

  /**
   * A ptgBool (0x1d) followed by a single byte, 1 for true and 0 for false.
   */
  void writeBoolean(boolean b) throws IOException {
    append((byte) 0x1d);
    if (b) {
      append((byte) 1);
    } else {
      append((byte) 0);
    }
  }

  /**
   * Writes the body of a ptgRef3dV for text like "sheet2!$A$1": the number between the
   * five-character prefix and '!', made 0-based (1 here), then the row and column from
   * parseCellRef (0 and 0).
   */
  void writeExternRef(final String cellRef) throws IOException {
    int index = cellRef.indexOf("!");
    // The first five characters are skipped unchecked, so the text needs at least five characters
    // before '!'; without '!', indexOf returns -1 and substring throws.
    String sheetName = cellRef.substring(5, index);
    int sheetIndex = new Integer(sheetName).intValue() - 1;

    sheetName = cellRef.substring(index + 1);
    int[] rowColumn = parseCellRef(sheetName);

    writeShortValue((short) (sheetIndex & 0xffff));/* sheetIndex */
    writeShortValue((short) (rowColumn[1] & 0xffff));/* row */
    writeShortValue((short) (rowColumn[0] & 0xffff));/* column */
  }

  /**
   * Writes the body of a ptgArea3dV: the sheet index from the first cell's prefix as in
   * writeExternRef, then both rows and both columns. The last cell is parsed without a sheet
   * prefix.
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
   * Closes the then part of an IF. It writes a tAttrSkip (0x19, 0x08) with a placeholder length,
   * sets recordStart to the position after it, where the else part will start, and stores
   * recordStart - markPos in the tAttrIf from markStart. That length covers the then part plus the
   * four-byte skip, so the IF jump lands on the else part; with the then part at 7..9 and the skip
   * at 10..13, recordStart is 14 and the length 7.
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

  /**
   * Excel's number (the BIFF8 function table) of each function token, from COUNT up to VARA.
   */
  static final short[] functionIndex = {
      0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
      17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32,
      33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
      49, 50, 51, 52, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67,
      68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 82, 83, 86, 97, 98,
      99, 100, 101, 102, 105, 109, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120,
      121, 124, 125, 126, 127, 128, 129, 130, 131, 140, 141, 142, 143, 144, 148, 162,
      163, 164, 165, 167, 168, 169, 183, 184, 189, 190, 193, 194, 195, 196, 197, 198,
      199, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 216, 219, 220,
      221, 222, 227, 228, 229, 230, 231, 232, 233, 234, 235, 244, 247, 252, 269, 270,
      271, 272, 273, 274, 275, 276, 277, 278, 279, 280, 281, 282, 283, 284, 285, 286,
      287, 288, 289, 290, 291, 292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302,
      303, 304, 305, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318,
      319, 320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 336, 337,
      342, 343, 344, 345, 346, 347, 350, 351, 354, 359, 361, 362, 363, 364, 365, 366,
      367
  };
  /**
   * The fixed argument count of each function token, from COUNT up to VARA; -1 where the
   * function takes a variable count (written as a ptgFuncVar).
   */
  static final byte[] functionArgs = {
      -1, 1, 1, -1, -1, -1, -1, -1, -1, 0, -1, -1, -1, -1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1,
      1, 1, 2, -1, -1, 2, 3, 1, 1, 0, 0, -1, -1, 1, 2, 3, 3, 3, 3, 3, 3, -1, 3, 2,
      -1, -1, -1, -1, -1, -1, -1, -1, -1, 3, -1, 0, -1, 3, 3, 1, 1, 1, -1, 1, 1, 1, 0, 1,
      1, 1, -1, -1, 1, 1, 2, 1, 1, -1, -1, -1, 1, -1, 1, 1, 1, 1, -1, -1, 2, 1, 4, -1,
      1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 4, -1, -1, 1, 1, 1, 2, -1, -1, -1, -1, 1,
      3, 1, -1, -1, 3, 3, -1, 1, 3, -1, -1, -1, 4, -1, -1, 3, 1, 2, 2, 1, 1, -1, -1, -1,
      0, -1, -1, -1, 1, 1, 1, 1, 1, 1, 3, 1, -1, 2, -1, -1, 1, -1, 4, 2, 2, 2, 3, 3,
      1, 3, 3, 3, 1, 1, 2, 4, 3, 2, 4, 3, 3, 3, 4, 1, 3, 1, 3, 1, 2, 3, 3, 4,
      2, 2, 2, 2, 2, 2, 3, 2, 2, 2, 2, 2, 2, 4, -1, -1, -1, -1, -1, -1, -1, -1, 2, 2,
      2, 2, -1, -1, 2, 2, -1, 2, 1, 1, -1, -1, 2, 1, 4, 3, -1, -1, -1, -1, -1, -1, -1, -1,
      -1
  };

  static {
    // Slots 1 to 31 and 127 to 255 stay null; logState prints those as illegal-symbol.
    tokenNames = new String[UNKNOWN + 1];
    tokenNames[0] = "end-of-file";
    for (int c = ' '; c < 127; c++) {
      tokenNames[c] = "'" + (char) c + "'";
    }
    // Names each static short field whose value is a token code after the field itself, so field
    // names are what debug and error messages show; the arrays are not of type short and are
    // skipped.
    final java.lang.reflect.Field[] fields = Script.class.getDeclaredFields();
    try {
      for (int i = 0; i < fields.length; i++) {
        if (fields[i].getType() == short.class
            && java.lang.reflect.Modifier.isStatic(fields[i].getModifiers())) {
          final short code = fields[i].getShort(null);
          if (code > YYERRCODE && code <= UNKNOWN) {
            tokenNames[code] = fields[i].getName();
          }
        }
      }
    } catch (IllegalAccessException e) {
      throw new ExceptionInInitializerError(e);
    }
    // Set after the scan, since the range test starts above YYERRCODE.
    tokenNames[YYERRCODE] = "error";
  }

  /**
   * Thrown on the first syntax error: parse reports it and stops.
   */
  static class ParseAbort extends RuntimeException {
  }

  /**
   * The token read but not used yet.
   */
  int lookahead;
  /**
   * Where the last cell or range token starts and ends in the output, and its code: a reference
   * that makes up a whole function argument is turned into the reference class.
   */
  int refStart = -1;
  int refEnd;
  byte refPtg;

  /**
   * No bounds check: a 501st pending entry throws ArrayIndexOutOfBoundsException, which compile
   * catches and reports.
   */
  void pushInt(int value) {
    intStack[++intStackTop] = value;
  }

  /**
   * Moves the current value into previousValue before reading, so after advance the consumed
   * token's value is in previousValue while currentValue belongs to the new lookahead.
   */
  void advance() {
    previousValue = currentValue;
    lookahead = nextToken();
    logState(depth, lookahead);
  }

  /**
   * Reports the offending text, or an unexpected end when the lookahead is end of input, then
   * unwinds the whole parse with ParseAbort; it never returns normally.
   */
  void syntaxError() {
    ++errorCount;
    if (lookahead == lexer.YYEOF) {
      reportError("unexpected end of the formula");
    } else {
      reportError("syntax error at '" + lexer.getYytext() + "'");
    }
    throw new ParseAbort();
  }

  /**
   * Consumes the required token or stops the parse.
   */
  void expect(int token) {
    if (lookahead != token) {
      syntaxError();
    }
    advance();
  }

  /**
   * Compiles the formula text of the lexer, a leading '=' allowed, into BIFF8 formula tokens in
   * reverse Polish order. Returns 0, or 1 after a syntax error.
   */
  int parse() throws IOException {
    initStacks();
    try {
      // Read the first token; a leading '=' is skipped once, so "=1" and "1" compile alike, while
      // any later '=' is a comparison.
      advance();
      if (lookahead == '=') {
        advance();
      }
      expression();
      // Anything left after a full expression, such as the ')' in "1)", is an error. "=1+2"
      // compiles to 0x1e 1, 0x1e 2, 0x03.
      if (lookahead != lexer.YYEOF) {
        syntaxError();
      }
      return 0;
    } catch (ParseAbort e) {
      return 1;
    }
  }

  /**
   * Comparisons, the lowest precedence.
   */
  void expression() throws IOException {
    // Comparisons are left-associative and each operator byte follows its right operand, so
    // "a<b<c" compiles as a b < c <.
    concatenation();
    while (true) {
      final byte op;
      switch (lookahead) {
        case '<': op = 0x09; break;
        case NOMORETHAN: op = 0x0a; break;
        case '=': op = 0x0b; break;
        case NOLESSTHAN: op = 0x0c; break;
        case '>': op = 0x0d; break;
        case UNEQU: op = 0x0e; break;
        default: return;
      }
      // The operator byte was chosen before this call, since advance replaces lookahead.
      advance();
      concatenation();
      append(op);
    }
  }

  /**
   * '&' binds looser than + and - and tighter than comparisons; each one appends ptgConcat (0x08)
   * after its right operand.
   */
  void concatenation() throws IOException {
    additive();
    while (lookahead == '&') {
      advance();
      additive();
      append((byte) 0x08);
    }
  }

  /**
   * 0x03 adds and 0x04 subtracts, chosen before advance moves lookahead on. "1-2-3" gives 1 2 - 3
   * -, that is (1-2)-3.
   */
  void additive() throws IOException {
    term();
    while (lookahead == '+' || lookahead == '-') {
      final byte op = lookahead == '+' ? (byte) 0x03 : (byte) 0x04;
      advance();
      term();
      append(op);
    }
  }

  /**
   * 0x05 multiplies and 0x06 divides, left to right as in additive.
   */
  void term() throws IOException {
    power();
    while (lookahead == '*' || lookahead == '/') {
      final byte op = lookahead == '*' ? (byte) 0x05 : (byte) 0x06;
      advance();
      power();
      append(op);
    }
  }

  /**
   * '^' is left-associative here: "2^3^2" compiles as 2 3 ^ 2 ^, that is (2^3)^2 = 64.
   */
  void power() throws IOException {
    percent();
    while (lookahead == '^') {
      advance();
      percent();
      append((byte) 0x07);
    }
  }

  /**
   * Each postfix '%' appends a ptgPercent (0x14), so "50%%" divides by 100 twice.
   */
  void percent() throws IOException {
    unary();
    while (lookahead == PERCENT) {
      advance();
      append((byte) 0x14);
    }
  }

  /**
   * A sign binds tighter than '%' and '^', as in Excel: -2^2 is 4.
   */
  void unary() throws IOException {
    // Signs nest by recursion: "--1" gives 1 followed by 0x13 twice, the sign nearest the number
    // applied first.
    if (lookahead == '+' || lookahead == '-') {
      final byte op = lookahead == '+' ? (byte) 0x12 : (byte) 0x13;
      advance();
      unary();
      append(op);
    } else {
      primary();
    }
  }

  /**
   * Each literal or reference is consumed first, and its value is then taken from previousValue.
   */
  void primary() throws IOException {
    final int token = lookahead;
    switch (token) {
      case BOOL: // the lexer's integer token (its value is read as an int)
        advance();
        writeIndexRef(previousValue.ival);
        break;
      case NUMBER: // the lexer's truth value token (its value is read as a boolean)
        advance();
        writeBoolean(previousValue.bval);
        break;
      case DECIMAL:
        advance();
        writeDoubleValue(previousValue.dval);
        break;
      case STRING:
        advance();
        // Texts over 255 characters are refused before anything is written.
        if (previousValue.sval.length() > 255) {
          reportError("a text in a formula holds at most 255 characters");
          throw new ParseAbort();
        }
        writeStringValue(previousValue.sval);
        break;
      case CELLVALUE:
        advance();
        cellReference(previousValue.sval);
        break;
      case DIFSHEETCELL:
        advance();
        sheetReference(previousValue.sval);
        break;
      // Parentheses restart at the lowest precedence and stay in the output as a ptgParen (0x15)
      // after the inner expression; that extra byte also stops argument from turning a
      // parenthesized reference into the reference class.
      case '(':
        advance();
        ++depth;
        expression();
        expect(')');
        --depth;
        append((byte) 0x15);
        break;
      case IF:
        advance();
        ifFunction();
        break;
      default:
        // Codes from COUNT up to just before IF are functions; anything else here, such as UNEQU,
        // UPLUS, UMINUS or UNKNOWN, is a syntax error.
        if (token >= COUNT && token < IF) {
          advance();
          function(token);
        } else {
          syntaxError();
        }
    }
  }

  /**
   * A cell (ptgRefV) or, with ':' and a second cell, a range (ptgAreaV).
   */
  void cellReference(String first) throws IOException {
    // Where this reference begins, so argument can tell whether it is the whole argument.
    refStart = stream.getLength();
    final int[] from = parseCellRef(first);
    // After ':' only a plain cell may follow; a sheet-qualified second cell is an error.
    if (lookahead == ':') {
      advance();
      if (lookahead != CELLVALUE) {
        syntaxError();
      }
      advance();
      final int[] to = parseCellRef(previousValue.sval);
      // Example "A1:B2": ptgAreaV (0x45), rows 0 and 1, then columns 0xC000 and 0xC001, all
      // relative.
      refPtg = 0x45;
      append(refPtg);
      writeShortValue((short) from[1]);
      writeShortValue((short) to[1]);
      writeShortValue((short) from[0]);
      writeShortValue((short) to[0]);
    } else {
      // A single cell is a ptgRefV (0x44): row, then column.
      refPtg = 0x44;
      append(refPtg);
      writeShortValue((short) from[1]);
      writeShortValue((short) from[0]);
    }
    // End of the reference, compared by argument with the end of the argument.
    refEnd = stream.getLength();
  }

  /**
   * "sheetN!cell" (ptgRef3dV) or, with ':' and a second cell, "sheetN!cell:cell" (ptgArea3dV).
   */
  void sheetReference(String first) throws IOException {
    refStart = stream.getLength();
    // The sheet prefix stays on the first cell; writeAreaRef parses the second without one.
    if (lookahead == ':') {
      advance();
      if (lookahead != CELLVALUE) {
        syntaxError();
      }
      advance();
      refPtg = 0x5b;
      append(refPtg);
      writeAreaRef(first, previousValue.sval);
    } else {
      refPtg = 0x5a;
      append(refPtg);
      writeExternRef(first);
    }
    refEnd = stream.getLength();
  }

  /**
   * One function argument; an empty one is a ptgMissArg.
   */
  void argument() throws IOException {
    // A ',' or ')' at once means the argument was left empty, as in "F(1,,2)"; a ptgMissArg (0x16)
    // marks it.
    if (lookahead == ',' || lookahead == ')') {
      append((byte) 0x16);
      return;
    }
    final int start = stream.getLength();
    expression();
    final int end = stream.getLength();
    // If the argument compiled to one reference token and nothing else, its first byte moves from
    // the value to the reference class by subtracting 0x20: 0x44 to 0x24, 0x45 to 0x25, 0x5a to
    // 0x3a, 0x5b to 0x3b. So SUM(A1:B2) passes a range, while "A1+1" is left alone because refEnd
    // is not its end; a refStart from an earlier argument lies below start and never matches.
    if (refStart == start && refEnd == end) {
      // Patch in place, then return to the end so later tokens are appended.
      stream.seek(start);
      stream.writeByte((byte) (refPtg - 0x20));
      stream.seek(end);
    }
  }

  /**
   * The arguments in parentheses, returning their count.
   */
  int arguments() throws IOException {
    // Empty parentheses are zero arguments, not one missing argument; "F(,)" counts two, each a
    // ptgMissArg.
    expect('(');
    if (lookahead == ')') {
      advance();
      return 0;
    }
    int count = 0;
    while (true) {
      argument();
      ++count;
      if (lookahead != ',') {
        break;
      }
      advance();
    }
    expect(')');
    return count;
  }

  /**
   * A function with a fixed argument count is a ptgFuncV, any other a ptgFuncVarV.
   */
  void function(int token) throws IOException {
    ++depth;
    final int count = arguments();
    --depth;
    // functionArgs is indexed from COUNT, like functionIndex.
    final int fixed = functionArgs[token - COUNT];
    // A fixed-count function must get exactly that many arguments and is written as a ptgFuncV
    // (0x41) with its function number.
    if (fixed >= 0) {
      if (count != fixed) {
        reportError(tokenNames[token] + " takes " + fixed + " arguments, not " + count);
        throw new ParseAbort();
      }
      writeRefRecord(functionIndex[token - COUNT]);
    } else {
      // A variable-count function takes at most 30 arguments and is written as a ptgFuncVarV
      // (0x42), the count byte, then the two-byte function number; called with three arguments it
      // ends with 0x42, 3 and the number.
      if (count > 30) {
        reportError(tokenNames[token] + " takes at most 30 arguments");
        throw new ParseAbort();
      }
      append((byte) 0x42);
      append((byte) count);
      writeShortValue(functionIndex[token - COUNT]);
    }
  }

  /**
   * IF(condition, then[, else]) as Excel writes it: the condition, a tAttrIf jumping over the
   * then part, the then part, a tAttrSkip jumping to the end, the else part, a tAttrSkip(3) and
   * the ptgFuncVarV of IF. markPos and recordStart are kept on the int stack while a nested IF
   * writes its own.
   */
  void ifFunction() throws IOException {
    ++depth;
    // The condition is a plain expression, so an empty condition is a syntax error and a bare
    // reference there keeps its value class.
    expect('(');
    expression();
    expect(',');
    // tAttrIf placeholder, filled by patchLength.
    markStart();
    // Save markPos, since an IF inside the then part calls markStart and overwrites it.
    pushInt(markPos);
    argument();
    markPos = popInt();
    // Fill the tAttrIf jump and write the skip placeholder after the then part.
    patchLength();
    if (lookahead == ',') {
      advance();
      // Save recordStart, since an IF inside the else part overwrites it.
      pushInt(recordStart);
      argument();
      recordStart = popInt();
      expect(')');
      // For "IF(1,2,3)": condition at 0..2, tAttrIf at 3..6 with length 7, then part at 7..9, skip
      // at 10..13 with length 10, else part at 14..16, tAttrSkip(3) at 17..20 and the IF function
      // token at 21..24, 25 bytes in all.
      writeLengthRecord();
      // writeLengthRecord left the position inside the first skip, so move back to the end before
      // anything else is appended.
      stream.seek(stream.getLength());
    } else {
      expect(')');
      // no else part: the skip after the then part jumps over the function token alone
      stream.seek(recordStart - 2);
      // The skip after the then part gets length 3; the stream then returns to recordStart, which
      // is the end here.
      writeShortValue((short) 3);
      stream.seek(recordStart);
      // IF with two arguments: ptgFuncVarV (0x42), count 2, and the same function number 1 as the
      // three-argument form.
      append((byte) 0x42);
      append((byte) 2);
      writeShortValue((short) 1);
    }
    --depth;
  }
}
