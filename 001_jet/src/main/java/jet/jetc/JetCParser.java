/*
 * Builds a tree of report objects from a text description by recursive descent over the token
 * stream. A root header names the root and may name its class; braces then enclose members, each
 * of which is either a child declaration or a property assignment. Objects are created by
 * reflection and registered in objectsByName under dotted scope paths. Property values are then
 * applied, or queued in pendingRefs when they name an object not yet seen; parse resolves that
 * queue once the whole input has been read. Expressions are checked for syntax only and yield no
 * value. Token lookahead, the one syntactic lookahead in parseName, and the expected-token
 * bitmasks used for error messages are shared state that every parse method updates through
 * consume and readKind.
 */
package jet.jetc;

import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetUnitNumber;
import jet.report.JetRptArea;
import jet.report.JetRptSubReport;
import jet.util.LinkPar;

/**
 * Parses JetC text read through the JetCParserTokenManager into a tree of JetObjects
 * rooted at the returned object.
 */
class JetCParser implements JetCParserConstants {

  /**
   * Maps a dotted path (scope instance names, each followed by a dot, then the object's name) to
   * the created object; a duplicate path overwrites the earlier entry.
   */
  private Hashtable objectsByName = new Hashtable();
  /**
   * Stack of instance names of the objects whose members are being parsed, outermost first;
   * scopePrefix and lookupObject read it by index from the bottom.
   */
  private Stack     scopes = new Stack();
  /**
   * SetReferenceStatement entries for reference properties whose target was not found when the
   * property was read; parse drains this after the input ends.
   */
  private Vector    pendingRefs = new Vector();
  /**
   * Overwritten by parse before any parsing; compared against fixed thresholds in parseProperty
   * and parseChild.
   */
  private int       mode = 65540;

  boolean appendMode = false;
  /**
   * Set by parseMembers for each object entered and not restored when a child returns, so it
   * reflects the most recently entered object.
   */
  boolean lineStart;
  boolean linkMode;

  private JetCParserTokenManager tokenManager;
  SimpleCharStream charStream;
  private Token currentToken;
  private Token jj_peekToken;
  /**
   * Cached kind of the token after currentToken, or -1 when not yet read; consume resets it so the
   * next switch calls readKind.
   */
  private int nextKind;
  private Token jj_scanpos;
  private Token jj_lastpos;
  private int jj_la;

  /**
   * Parses the file named by the first argument.
   */
  public static void main(String[] args) {
    try {
      // Throws ArrayIndexOutOfBoundsException with no argument; a ReadFailureException is caught
      // and ignored.
      new LoaderNoCache().loadFromFile(args[0]);
    }
    catch (ReadFailureException rfe) {}
  }

  private String scopePrefix(int size) {
    // -1 means the whole stack. For scopes [R, P] and size -1 the result is "R.P."; size 0 gives
    // the empty prefix.
    if (-1 == size) {
      size = scopes.size();
    }
    String s = "";
    for (int i = 0; i < size; ++i) {
      s += (scopes.elementAt(i) + ".");
    }
    return s;
  }

  private JetObject lookupObject(String identifier) {
    Object jobj = null;
    // Tries the innermost scope first and widens outward. With scopes [R, P, A] and identifier X
    // it tries R.P.A.X, then R.P.X, then R.X; it never tries X alone and returns null if nothing
    // matches.
    for (int i = scopes.size(); i > 0; --i) {
      if (null != (jobj = objectsByName.get(scopePrefix(i) + identifier))) {
        break;
      }

    }
    return (JetObject)jobj;
  }

  /**
   * Parses the input and returns the root object.
   */
  protected final JetObject parse(int parseMode) throws ParseException, ClassNotFoundException, 
                            InstantiationException, IllegalAccessException {
    JetObject jobj;
    this.mode = parseMode;
    // True for every mode below 65553; parseMembers only uses it together with JetRptArea.
    this.appendMode = (parseMode < 65553);
    jobj = parseRoot();
    // The root must be followed by a kind 0 token, so extra input after the closing brace fails
    // before any naming or reference work runs.
    consume(0);
    if (jobj instanceof JetRootable) {
      // Runs before the queued references are resolved below.
      jobj.createNamingSystemB();
    }
    // resolve references to objects that were declared after their use
    for (int i = 0; i < pendingRefs.size(); ++i) {
      SetReferenceStatement setRef = ((SetReferenceStatement)pendingRefs.elementAt(i));
      // A null value comes from a property whose value was an expression; that reference is
      // cleared rather than looked up.
      if (null == setRef.value) {
        setRef.ref.setObject(null);
      } 
      else if (!setRef.ref.setInstanceName(setRef.value)) {
        // Reports the property name, the unresolved value and the line and end column of the
        // property-name token.
        throw new ParseException(200021, 
                   new String[] { setRef.ref.getName(), setRef.value + "", setRef.row + "", setRef.col + "" }, null);
      }
    }
    return jobj;
  }

  private final JetObject parseRoot() throws ParseException, ClassNotFoundException, 
                          InstantiationException, IllegalAccessException {
    String jetClassName = null;
    Object n1 = null;
    Object n2 = null;
    Token  t1;
    JetObject jobj;

    consume(21);
    t1 = consume(72);
    // The class clause (kind 28 then a dotted name) is optional; without it the default class
    // below is used.
    switch (nextKind == -1 ? readKind() : nextKind) {
      case 28: {
        consume(28);
        jetClassName = parseName();
        break;
      }
      default: {
        // Records that choice point 0 was passed at this token count, so an error at this position
        // lists the kinds in jj_flagsN[0] as expected.
        jj_expectedFlags[0] = jj_tokenCount;
        break;
      }
    }

    String displayName = t1.image;

    if (null == jetClassName) {
      jetClassName = "jet.report.JetRptReportPanel";
    }

    // Class.newInstance needs an accessible no-argument constructor; its reflective exceptions
    // propagate out of parse unchanged.
    jobj = ((JetObject)Class.forName(jetClassName).newInstance());
    jobj.setEditable();
    jobj.setInstName(displayName);
    // The root goes in under its bare name, while children are keyed with the scope prefix.
    objectsByName.put(displayName, jobj);

    consume(77);
    parseMembers(jobj);
    consume(78);
    return jobj;
  }

  private final void parseMembers (JetObject jetObj) throws ParseException, 
                              ClassNotFoundException, InstantiationException, IllegalAccessException {
    // Area objects read in append mode get the special Link handling in parseProperty.
    lineStart = (appendMode && jetObj instanceof JetRptArea);
    // Pushed before members are read so children register and look up names relative to this
    // object.
    scopes.push(jetObj.getInstName());

    while (true) {
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 12: 
        case 13: 
          switch (nextKind == -1 ? readKind() : nextKind) {
            case 12: {
              parseChild(jetObj);
              break;
            }
            case 13: {
              parseProperty(jetObj);
              break;
            }
            default: {
              jj_expectedFlags[2] = jj_tokenCount;
              // consume(-1) throws the detailed error listing the expected kinds unless the next
              // token has kind -1; the plain exception after it covers only that case.
              consume(-1);
              throw new ParseException();
            }
          }
          break;
        default: {
          jj_expectedFlags[1] = jj_tokenCount;
          // Popped only on a normal exit; an exception leaves the stack pushed, but the parse is
          // then abandoned.
          scopes.pop();
          return;
        }
      }
    }
  }

  private final void parseProperty(JetObject jetObj) throws ParseException {
    String s = null;
    Token  te;
    Object n1 = null;
    Object n2 = null;
    JetProperty jprop;
    JetObject jobj;

    consume(13);

    // The property name may be a token of kind 32, 72 or 21; only its image is used afterwards.
    switch (nextKind == -1 ? readKind() : nextKind) {
      case 32: {
        te = consume(32);
        break;
      }
      case 72: {
        te = consume(72);
        break;
      }
      case 21: {
        te = consume(21);
        break;
      }
      default: {
        jj_expectedFlags[3] = jj_tokenCount;
        consume(-1);
        throw new ParseException();
      }
    }
    consume(84);
    // A literal or string goes through parseValue, a dotted name through parseName, and an
    // expression is only syntax-checked, leaving s null.
    switch (nextKind == -1 ? readKind() : nextKind) {
      case 29: 
      case 59: 
      case 44: 
      case 64: 
      case 68: 
      case 70: 
      case 71: {
        s = parseValue();
        break;
      }
      case 72: {
        s = parseName();
        break;
      }
      case 97: 
      case 99: 
      case 100: 
      case 98: {
        parseExpression();
        break;
      }
      default: {
        jj_expectedFlags[3] = jj_tokenCount;
        consume(-1);
        throw new ParseException();
      }
    }
    consume(81);

    String propertyName = te.image;

    // A name the object does not recognise is skipped silently after its value has been parsed.
    if (null != (jprop = jetObj.nameToProperty(propertyName))) {

      // Recomputed for every recognised property, so it is true only while handling a Link
      // property of an object entered with lineStart set.
      linkMode = (lineStart && propertyName.equals("Link")); // special case...

      if (jprop instanceof JetReference) {
        // The literal text null clears the reference at once; it never reaches lookupObject or the
        // pending queue.
        if ("null".equals(s)) {
          ((JetReference)jprop).setReference(null);
        } 
        else if (null != (jobj = lookupObject(s))) {
          ((JetReference)jprop).setReference(jobj);
        } 
        else {
          // The line and end column of the property-name token are kept so a later resolution
          // failure can point at the source.
          pendingRefs.addElement(new SetReferenceStatement((JetReference)jprop, s, te.beginLine, te.endColumn));
        }
      } 
      else if (s != null && s.startsWith("$$")) {
        // A value starting with $$ is loaded by special text handling. In link mode, "$$ ab "
        // becomes "1:<0><AB", then BL_DELIM, then ">".
        if (linkMode) {
          jprop.set("1:<0><" + s.substring(2).trim().toUpperCase() + LinkPar.BL_DELIM + ">");
        } else {
          jprop.loadFullChangeBy(s.substring(2));
        }
      } 
      else {
        // Only when mode still equals its default of 65540 are unit numbers rescaled; an empty or
        // missing value counts as 0, and non-numeric text throws NumberFormatException.
        if (mode == 65540 && jprop instanceof JetUnitNumber) {
          int i = 0;
          if (s != null && s.length() != 0) {
            i = Integer.parseInt(s);
          }
          // Scales by 5760/65535 with rounding; for example 65535 becomes 5760 and 1000 becomes
          // 87.89, rounded to 88.
          i = (int)Math.round(i * 5760.0 / 65535);
          ((Integerable)jprop).setInt(i);
        }
        else if (linkMode) {
          // a link of an area gets the link prefix in front of its value
          jprop.setUnitValue("1:<-1><" + LinkPar.BL_DELIM + ">" + s);
        } 
        else {
          // Plain values go through setUnitValue as the raw text, including values from parseName.
          jprop.setUnitValue(s);
        }
      }
    }
  }

  private final void parseChild(JetObject jetObj) throws ParseException, ClassNotFoundException, 
                                InstantiationException, IllegalAccessException {
    String s = null;
    Token  t = null;
    Object n1 = null;
    Object n2 = null;

    JetObject jobj;

    consume(12);
    s = parseName(); // classname
    // The instance name is a token of kind 72 or kind 71; a kind 71 image may carry surrounding
    // quotes, which are stripped below.
    switch (nextKind == -1 ? readKind() : nextKind) {
      case 72: {
        t = consume(72);
        break;
      }
      case 71: {
        t = consume(71);
        break;
      }
      default: {
        jj_expectedFlags[4] = jj_tokenCount;
        consume(-1);
        throw new ParseException();
      }
    }
    consume(84);
    String objName = t.image;

    // The class named in the input is loaded and instantiated reflectively, so any class with a
    // no-argument constructor that is a JetObject can appear.
    jobj = ((JetObject)Class.forName(s).newInstance());

    jobj.setEditable();
    // For modes up to 65549, subreports are created with their cache flag set false.
    if (mode <= 65549 && jobj instanceof JetRptSubReport) {
      ((JetRptSubReport)jobj).cache.set(false);
    }

    // "\"Area 1\"" becomes Area 1, and that stripped text is both the instance name and the lookup
    // key.
    if (objName.startsWith("\"") && objName.endsWith("\"")) {
      objName = objName.substring(1, objName.length() - 1);
    }
    jobj.setInstName(objName);

    // Registered before its members are parsed, so properties inside this child and later siblings
    // can refer to it without going through the pending queue.
    objectsByName.put(scopePrefix(-1) + objName, jobj);

    ((JetContainable)jetObj).add(jobj);

    // The child's body is braces around members and is terminated by a kind 81 token, the same as
    // a property.
    consume(77);
    parseMembers(jobj);
    consume(78);
    consume(81);
  }

  private final String parseName() throws ParseException {
    Token  t1;
    String name = null;

    name = consume(72).image;
    // Needs two tokens of lookahead: a kind 83 token is consumed only when a kind 72 token follows
    // it. For a 83 b 83 c the result is "a.b.c".
    while (lookaheadMatches(2)) {
      consume(83);
      t1 = consume(72);
      name = (name + "." + t1.image);
    }
       {
      return name;
    }
  }

  /**
   * Right-recursive: after one ternary, any operator kind (including 84) consumes the operator and
   * parses another whole expression, so a chain is checked but no precedence is applied between
   * these operators.
   */
  private final void parseExpression() throws ParseException {
    parseTernary();
    switch (nextKind == -1 ? readKind() : nextKind) {
      case 84: 
      case 110: 
      case 111: 
      case 112: 
      case 113: 
      case 114: 
      case 115: 
      case 116: 
      case 117: 
      case 118: 
      case 119: 
      case 120: {
        // The same set of kinds appears in the switch above and in parseOperator, so the default
        // branch of parseOperator cannot be reached from here.
        parseOperator();
        parseExpression();
        break;
      }
      default: {
        jj_expectedFlags[6] = jj_tokenCount;
        break;
      }
    }
  }

  private final void parseOperator() throws ParseException {
    switch (nextKind == -1 ? readKind() : nextKind) {
      case 84: {
        consume(84);
        break;
      }
      case 110: {
        consume(110);
        break;
      }
      case 111: {
        consume(111);
        break;
      }
      case 112: {
        consume(112);
        break;
      }
      case 113: {
        consume(113);
        break;
      }
      case 114: {
        consume(114);
        break;
      }
      case 115: {
        consume(115);
        break;
      }
      case 116: {
        consume(116);
        break;
      }
      case 117: {
        consume(117);
        break;
      }
      case 118: {
        consume(118);
        break;
      }
      case 119: {
        consume(119);
        break;
      }
      case 120: {
        consume(120);
        break;
      }
      default: {
        jj_expectedFlags[7] = jj_tokenCount;
        consume(-1);
        throw new ParseException();
      }
    }
  }

  /**
   * The ternary operand after kind 89 is a full expression and the branch after kind 90 recurses
   * into parseTernary, so nested conditionals are accepted.
   */
  private final void parseTernary() throws ParseException {
    parseOrExpr();
    switch (nextKind == -1 ? readKind() : nextKind) {
      case 89: {
        consume(89);
        parseExpression();
        consume(90);
        parseTernary();
        break;
      }
      default: {
        jj_expectedFlags[8] = jj_tokenCount;
        break;
      }
    }
  }

  /**
   * From here down each level parses the next tighter level and then loops while its own operator
   * kind follows, giving a left-to-right chain for each level.
   */
  private final void parseOrExpr() throws ParseException {
    parseAndExpr();
    while (true) {
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 95: {
          consume(95);
          parseAndExpr();
          break;
        }
        default: {
          jj_expectedFlags[9] = jj_tokenCount;
          return;
        }
      }
    }
  }

  private final void parseAndExpr() throws ParseException {
    parseBitOr();
    while (true) {
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 96: {
          consume(96);
          parseBitOr();
          break;
        }
        default: {
          jj_expectedFlags[10] = jj_tokenCount;
          return;
        }
      }
    }
  }

  private final void parseBitOr() throws ParseException {
    parseBitXor();
    while (true) {
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 104: {
          consume(104);
          parseBitXor();
          break;
        }
        default: {
          jj_expectedFlags[11] = jj_tokenCount;
          return;
        }
      }
    }
  }

  private final void parseBitXor() throws ParseException {
    parseBitAnd();
    while (true) {
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 105: {
          consume(105);
          parseBitAnd();
          break;
        }
        default: {
          jj_expectedFlags[12] = jj_tokenCount;
          return;
        }
      }
    }
  }

  private final void parseBitAnd() throws ParseException {
    parseEquality();
    while (true) {
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 103: {
          consume(103);
          parseEquality();
          break;
        }
        default: {
          jj_expectedFlags[13] = jj_tokenCount;
          return;
        }
      }
    }
  }

  /**
   * The outer switch enters on kinds 91 or 94 and the inner one consumes that same token, so the
   * inner default is only a guard.
   */
  private final void parseEquality() throws ParseException {
    parseRelational();
    while (true) {
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 91: 
        case 94: 
          switch (nextKind == -1 ? readKind() : nextKind) {
            case 94: {
              consume(94);
              break;
            }
            case 91: {
              consume(91);
              break;
            }
            default: {
              jj_expectedFlags[15] = jj_tokenCount;
              consume(-1);
              throw new ParseException();
            }
          }
          parseRelational();
          break;
        default: {
          jj_expectedFlags[14] = jj_tokenCount;
          return;
        }
      }
    }
  }

  private final void parseRelational() throws ParseException {
    parseShift();
    while (true) {
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 86: 
        case 93: 
        case 85: 
        case 92: 
          switch (nextKind == -1 ? readKind() : nextKind) {
            case 92: {
              consume(92);
              break;
            }
            case 93: {
              consume(93);
              break;
            }
            case 85: {
              consume(85);
              break;
            }
            case 86: {
              consume(86);
              break;
            }
            default: {
              jj_expectedFlags[17] = jj_tokenCount;
              consume(-1);
              throw new ParseException();
            }
          }
          parseShift();
          break;
        default: {
          jj_expectedFlags[16] = jj_tokenCount;
          return;
        }
      }
    }
  }

  private final void parseShift() throws ParseException {
    parseAdditive();
    while (true) {
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 107: 
        case 108: 
        case 109: 
          switch (nextKind == -1 ? readKind() : nextKind) {
            case 107: {
              consume(107);
              break;
            }
            case 108: {
              consume(108);
              break;
            }
            case 109: {
              consume(109);
              break;
            }
            default: {
              jj_expectedFlags[19] = jj_tokenCount;
              consume(-1);
              throw new ParseException();
            }
          }
          parseAdditive();
          break;
        default: {
          jj_expectedFlags[18] = jj_tokenCount;
          return;
        }
      }
    }
  }

  private final void parseAdditive() throws ParseException {
    parseMultiplicative();
    while (true) {
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 99: 
        case 100: 
          switch (nextKind == -1 ? readKind() : nextKind) {
            case 99: {
              consume(99);
              break;
            }
            case 100: {
              consume(100);
              break;
            }
            default: {
              jj_expectedFlags[21] = jj_tokenCount;
              consume(-1);
              throw new ParseException();
            }
          }
          parseMultiplicative();
          break;
        default: {
          jj_expectedFlags[20] = jj_tokenCount;
          return;
        }
      }
    }
  }

  private final void parseMultiplicative() throws ParseException {
    parseUnary();
    while (true) {
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 101: 
        case 102: 
        case 106: 
          switch (nextKind == -1 ? readKind() : nextKind) {
            case 102: {
              consume(102);
              break;
            }
            case 101: {
              consume(101);
              break;
            }
            case 106: {
              consume(106);
              break;
            }
            default: {
              jj_expectedFlags[23] = jj_tokenCount;
              consume(-1);
              throw new ParseException();
            }
          }
          parseUnary();
          break;
        default: {
          jj_expectedFlags[22] = jj_tokenCount;
          return;
        }
      }
    }
  }

  /**
   * Every operand starts with kind 97, 98, 99 or 100, the same set parseProperty uses to choose
   * parseExpression; kinds 99 and 100 may repeat as prefixes through recursion.
   */
  private final void parseUnary() throws ParseException {
    switch (nextKind == -1 ? readKind() : nextKind) {
      case 97: {
        parseUnaryOp();
        break;
      }
      case 99: 
      case 100: 
        switch (nextKind == -1 ? readKind() : nextKind) {
          case 100: {
            consume(100);
            break;
          }
          case 99: {
            consume(99);
            break;
          }
          default: {
            jj_expectedFlags[24] = jj_tokenCount;
            consume(-1);
            throw new ParseException();
          }
        }
        parseUnary();
        break;
      case 98: {
        parseOperand();
        break;
      }
      default: {
        jj_expectedFlags[25] = jj_tokenCount;
        consume(-1);
        throw new ParseException();
      }
    }
  }

  private final void parseUnaryOp() throws ParseException {
    consume(97);
    parseValue();
  }

  private final void parseOperand() throws ParseException {
    consume(98);
    parseValue();
  }

  /**
   * Returns the token image for single-token values and the joined text for strings; an empty
   * joined string is returned as it is.
   */
  private final String parseValue() throws ParseException {
    Token  t1 = null;
    String s = null;

    switch (nextKind == -1 ? readKind() : nextKind) {
      case 29: 
      case 59: {
        t1 = parseWord();
        break;
      }
      case 68: {
        t1 = consume(68);
        break;
      }
      case 70: {
        t1 = consume(70);
        break;
      }
      case 44: {
        t1 = parseInteger();
        break;
      }
      case 64: {
        t1 = consume(64);
        break;
      }
      case 71: {
        s = parseString();
        break;
      }
      default: {
        jj_expectedFlags[26] = jj_tokenCount;
        consume(-1);
        throw new ParseException();
      }
    }
    if (null != s) {
      return s;
    } 
    else {
      return t1.image;
    }
  }

  private final Token parseInteger() throws ParseException {
    return consume(44);
  }

  private final Token parseWord() throws ParseException {
    Token t1;

    switch (nextKind == -1 ? readKind() : nextKind) {
      case 29: {
        t1 = consume(29);
        break;
      }
      case 59: {
        t1 = consume(59);
        break;
      }
      default: {
        jj_expectedFlags[27] = jj_tokenCount;
        consume(-1);
        throw new ParseException();
      }
    }
      {
      return t1;
    }
  }

  /**
   * Adjacent kind 71 tokens are joined after dropping each token's first and last character, so
   * two quoted pieces "ab" and "cd" give abcd.
   */
  private final String parseString() throws ParseException {
    Token  t = null;
    String s = "";

    while (true) {
      t = consume(71);
      String escS = t.image.substring(1, t.image.length() - 1);
      // Only a backslash-n sequence at the very end of a piece becomes a real newline; the same
      // sequence anywhere else stays as two characters.
      if (escS.endsWith("\\n")) {
        escS = escS.substring(0, escS.length() - 2) + "\n";
      }
      s += escS;
      switch (nextKind == -1 ? readKind() : nextKind) {
        case 71: {
          break;
        }
        default: {
          jj_expectedFlags[28] = jj_tokenCount;
             {
            return s;
          }
        }
      }
    }
  }

  /**
   * Scans ahead from currentToken without consuming, returning true when the scan matched; the
   * finally block records the attempt so error messages can include it later.
   */
  private final boolean lookaheadMatches(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = currentToken;
    try { return !lookaheadNext(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { saveLookahead(0, xla); }
  }

  /**
   * Returns true on mismatch, as scanKind does, so lookaheadMatches negates the result.
   */
  private final boolean lookaheadNext() {
    // parseName()
    if (scanKind(83)) return true;
    if (scanKind(72)) return true;
    return false;
  }

  private boolean lookaheadDone = false;
  /**
   * Count of successfully consumed tokens; it serves as a generation stamp for jj_expectedFlags
   * and the lookahead records.
   */
  private int jj_tokenCount = 0;
  /**
   * One slot per choice point, set to jj_tokenCount when that point is passed; generateParseError
   * uses only the slots whose stamp equals the current count.
   */
  private final int[] jj_expectedFlags = new int[29];
  private static int[] jj_flags0;

  static {
    jj_initFlags0();
  }

  /**
   * Together with jj_flags1 to jj_flags3, each entry k holds, for choice point k, a bit for every
   * expected token kind; word N covers kinds 32*N to 32*N+31.
   */
  private static void jj_initFlags0() {
    jj_flags0 = new int[] {0x10000000,0x3000,0x3000,0x20000000,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x20000000,0x20000000,0x0,};
  }

  private static int[] jj_flags1;

  static {
    jj_initFlags1();
  }

  private static void jj_initFlags1() {
    jj_flags1 = new int[] {0x0,0x0,0x0,0x8001000,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x8001000,0x8000000,0x0,};
  }

  private static int[] jj_flags2;

  static {
    jj_initFlags2();
  }

  private static void jj_initFlags2() {
    jj_flags2 = new int[] {0x0,0x0,0x0,0x1d1,0x180,0x40000,0x100000,0x100000,0x2000000,0x80000000,0x0,0x0,0x0,0x0,0x48000000,0x48000000,0x30600000,0x30600000,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0xd1,0x0,0x80,};
  }

  private static int[] jj_flags3;

  static {
    jj_initFlags3();
  }

  private static void jj_initFlags3() {
    jj_flags3 = new int[] {0x0,0x0,0x0,0x1e,0x0,0x0,0x1ffc000,0x1ffc000,0x0,0x0,0x1,0x100,0x200,0x80,0x0,0x0,0x0,0x0,0x3800,0x3800,0x18,0x18,0x460,0x460,0x18,0x1e,0x0,0x0,0x0,};
  }

  /**
   * Head of a linked list of JJCalls records for the single syntactic lookahead used by parseName.
   */
  private final JJCalls[] lookaheadCalls = new JJCalls[1];
  private boolean rescanning = false;
  private int jj_gc = 0;

  /**
   * The dummy currentToken starts the token chain; its next links hold tokens read through
   * consume, readKind and scanKind. All expected-flag stamps start at -1 so none match a token
   * count before their choice point is reached.
   */
  JetCParser(InputStream in) {
    this.charStream = new SimpleCharStream(in, 1, 1);
    this.tokenManager = new JetCParserTokenManager(charStream);
    this.currentToken = new Token();
    this.nextKind = -1;
    jj_tokenCount = 0;
    for (int i = 0; i < 29; i++) {
      jj_expectedFlags[i] = -1;
    }
    for (int i = 0; i < lookaheadCalls.length; i++) {
      lookaheadCalls[i] = new JJCalls();
    }
  }
  JetCParser(Reader in) {
    this.charStream = new SimpleCharStream(in, 1, 1);
    this.tokenManager = new JetCParserTokenManager(charStream);
    this.currentToken = new Token();
    this.nextKind = -1;
    jj_tokenCount = 0;
    for (int i = 0; i < 29; i++) {
      jj_expectedFlags[i] = -1;
    }
    for (int i = 0; i < lookaheadCalls.length; i++) {
      lookaheadCalls[i] = new JJCalls();
    }
  }
  private final Token consume(int kind)
                                throws ParseException {
    Token oldToken;
    // Follows the chain when lookahead has already read the next token and otherwise pulls one
    // from the token manager, so tokens are read exactly once.
    if ((oldToken = this.currentToken).next != null) this.currentToken = this.currentToken.next;
    else this.currentToken = this.currentToken.next = this.tokenManager.getNextToken();
    this.nextKind = -1;
    if (this.currentToken.kind == kind) {
      jj_tokenCount++;
      // Every 100 matched tokens, records whose generation lies behind the current count drop
      // their token pointer so consumed tokens need not stay reachable.
      if (++jj_gc > 100) {
        jj_gc = 0;
        for (int i = 0; i < lookaheadCalls.length; i++) {
          JJCalls c = lookaheadCalls[i];
          while (c != null) {
            if (c.gen < jj_tokenCount) c.first = null;
            c = c.next;
          }
        }
      }
      return this.currentToken;
    }
    // On mismatch the position is restored, so the error refers to the last token that matched and
    // the failed kind is added to the expected set.
    this.currentToken = oldToken;
    jj_failedKind = kind;
    throw generateParseError();
  }

  /**
   * Thrown as a shortcut out of a successful scan; a single instance is kept in jj_ls and reused.
   */
  private static final class LookaheadSuccess extends java.lang.Error { }
  final private LookaheadSuccess jj_ls = new LookaheadSuccess();
  /**
   * Advances the scan pointer, reading a new token and spending one unit of jj_la only when the
   * scan is at its furthest point.
   */
  private final boolean scanKind(int kind) {
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        jj_lastpos = jj_scanpos = jj_scanpos.next = this.tokenManager.getNextToken();
      } else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    } else {
      jj_scanpos = jj_scanpos.next;
    }
    // While errors are being built, records the kind tried at this distance from currentToken as
    // part of an expected-token sequence.
    if (rescanning) {
      int i = 0; Token tok = this.currentToken;
      while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
      if (tok != null) jj_add_error_token(kind, i);
    }
    // Returns true on mismatch so callers can stop at the first failing token.
    if (jj_scanpos.kind != kind) return true;
    // When the whole lookahead budget was used on matching tokens, the error ends the scan with
    // success through the catch in lookaheadMatches.
    if (jj_la == 0 && jj_scanpos == jj_lastpos) throw jj_ls;
    return false;
  }

  /**
   * Peeks at the next token, reading and linking it if needed, and caches its kind in nextKind
   * without advancing currentToken.
   */
  private final int readKind() { 
    if ((jj_peekToken = this.currentToken.next) == null)
      return nextKind = (this.currentToken.next = this.tokenManager.getNextToken()).kind;
    else 
      return nextKind = jj_peekToken.kind;
    }

  private Vector jj_expentries = new Vector();
  private int[] jj_expentry;
  private int jj_failedKind = -1;
  private int[] jj_lasttokens = new int[100];
  private int jj_endpos;

  /**
   * Builds multi-token expected sequences: a kind at the next position extends the current run,
   * and a gap stores the run as a new entry unless an equal entry exists. Positions of 100 or more
   * are ignored because jj_lasttokens holds 100 kinds.
   */
  private void jj_add_error_token(int kind, int pos) {
    if (pos >= 100) return;
    if (pos == jj_endpos + 1) {
      jj_lasttokens[jj_endpos++] = kind;
    } 
    else if (jj_endpos != 0) {
      jj_expentry = new int[jj_endpos];
      for (int i = 0; i < jj_endpos; i++) {
        jj_expentry[i] = jj_lasttokens[i];
      }
      boolean exists = false;
      for (Enumeration e = jj_expentries.elements(); e.hasMoreElements();) {
        int[] oldentry = (int[])(e.nextElement());
        if (oldentry.length == jj_expentry.length) {
          exists = true;
          for (int i = 0; i < jj_expentry.length; i++) {
            if (oldentry[i] != jj_expentry[i]) {
              exists = false;
              break;
            }
          }
          if (exists) break;
        }
      }
      if (!exists) jj_expentries.addElement(jj_expentry);
      if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
    }
  }

  /**
   * Collects every expected kind as a one-element entry: the kind that failed in consume, plus
   * each bit of each choice point stamped with the current token count. Multi-token entries are
   * then added from replayed lookaheads.
   */
  private ParseException generateParseError() {
    jj_expentries.removeAllElements();
    boolean[] la1tokens = new boolean[121];
    for (int i = 0; i < 121; i++) {
      la1tokens[i] = false;
    }
    if (jj_failedKind >= 0) {
      la1tokens[jj_failedKind] = true;
      jj_failedKind = -1;
    }
    // Example: if choice point 3 was reached at this count, a bit set in jj_flags2[3] at position
    // 4 marks kind 68 as expected.
    for (int i = 0; i < 29; i++) {
      if (jj_expectedFlags[i] == jj_tokenCount) {
        for (int j = 0; j < 32; j++) {
          if ((jj_flags0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
          if ((jj_flags1[i] & (1<<j)) != 0) {
            la1tokens[32+j] = true;
          }
          if ((jj_flags2[i] & (1<<j)) != 0) {
            la1tokens[64+j] = true;
          }
          if ((jj_flags3[i] & (1<<j)) != 0) {
            la1tokens[96+j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 121; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    jj_endpos = 0;
    // Replays pending lookaheads with rescanning on, and jj_add_error_token(0, 0) then stores the
    // last run they built.
    jj_rescan_token();
    jj_add_error_token(0, 0);
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    return new ParseException(this.currentToken, exptokseq, tokenImage);
  }

  /**
   * Replays only records whose generation is still ahead of the consumed token count, that is,
   * lookaheads that reached past the error position.
   */
  private final void jj_rescan_token() {
    rescanning = true;
    for (int i = 0; i < 1; i++) {
      JJCalls p = lookaheadCalls[i];
      do {
        if (p.gen > jj_tokenCount) {
          jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
          switch (i) {
            case 0: lookaheadNext(); break;
          }
        }
        p = p.next;
      } while (p != null);
    }
    rescanning = false;
  }

  /**
   * Reuses the first record not ahead of the current count, or appends a new one, so records for
   * lookaheads still ahead are kept.
   */
  private final void saveLookahead(int index, int xla) {
    JJCalls p = lookaheadCalls[index];
    while (p.gen > jj_tokenCount) {
      if (p.next == null) { p = p.next = new JJCalls(); break; }
      p = p.next;
    }
    // The generation is how far the scan got. For xla 2: if both tokens matched, jj_la is 0 and
    // gen is count+2; if the first token failed, jj_la is 1 and gen is count+1.
    p.gen = jj_tokenCount + xla - jj_la; p.first = currentToken; p.arg = xla;
  }

  /**
   * One lookahead attempt: gen is the token count it reached, first is the token it started from,
   * arg is its lookahead depth, and next links to further attempts.
   */
  static final class JJCalls {
    int gen;
    Token first;
    int arg;
    JJCalls next;
  }

}
