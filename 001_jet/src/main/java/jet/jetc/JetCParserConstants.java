/*
 * Shares the token numbers and their printable images between the parser and
 * JetCParserTokenManager, which implements this interface to use the names unqualified. A kind's
 * number is its index in tokenImage. The token manager builds its keyword table from the quoted
 * images of kinds ABSTRACT to WHILE, and its operator table from LPAREN to RUNSIGNEDSHIFTASSIGN.
 * Renumbering, reordering or inserting into either list therefore changes what the token manager
 * recognises.
 */
package jet.jetc;

/**
 * Token kinds of the JetC text, as JetCParser numbers them: the keywords and literals of Java
 * source plus "declare" (a child object) and "set" (a property). Kinds 9 to 11 are read by no rule.
 */
interface JetCParserConstants {

  /**
   * Kinds 1 to 8 (blanks and comments) have images but no constants, because the token manager
   * skips that text and never returns those kinds.
   */
  int EOF = 0;
  /**
   * The token manager adds these two keywords to its table by name, since they lie outside the
   * ABSTRACT to WHILE range that it walks.
   */
  int DECLARE = 12;
  int SET = 13;
  /**
   * ABSTRACT through WHILE must stay contiguous. Each image in that range, without its quotes,
   * becomes a keyword; for example, entry 39, "int" in quotes, makes the text int yield kind 39
   * instead of IDENTIFIER.
   */
  int ABSTRACT = 14;
  int BOOLEAN = 15;
  int BREAK = 16;
  int BYTE = 17;
  int CASE = 18;
  int CATCH = 19;
  int CHAR = 20;
  int CLASS = 21;
  int CONST = 22;
  int CONTINUE = 23;
  int _DEFAULT = 24;
  int DO = 25;
  int DOUBLE = 26;
  int ELSE = 27;
  int EXTENDS = 28;
  int FALSE = 29;
  int FINAL = 30;
  int FINALLY = 31;
  int FLOAT = 32;
  int FOR = 33;
  int GOTO = 34;
  int IF = 35;
  int IMPLEMENTS = 36;
  int IMPORT = 37;
  int INSTANCEOF = 38;
  int INT = 39;
  int INTERFACE = 40;
  int LONG = 41;
  int NATIVE = 42;
  int NEW = 43;
  int NULL = 44;
  int PACKAGE = 45;
  int PRIVATE = 46;
  int PROTECTED = 47;
  int PUBLIC = 48;
  int RETURN = 49;
  int SHORT = 50;
  int STATIC = 51;
  int SUPER = 52;
  int SWITCH = 53;
  int SYNCHRONIZED = 54;
  int THIS = 55;
  int THROW = 56;
  int THROWS = 57;
  int TRANSIENT = 58;
  int TRUE = 59;
  int TRY = 60;
  int VOID = 61;
  int VOLATILE = 62;
  int WHILE = 63;
  /**
   * The token manager returns only INTEGER_LITERAL and FLOATING_POINT_LITERAL for numbers,
   * including hex numbers such as 0x1F; it does not produce the kinds from DECIMAL_LITERAL to
   * EXPONENT, or LETTER and DIGIT.
   */
  int INTEGER_LITERAL = 64;
  int DECIMAL_LITERAL = 65;
  int HEX_LITERAL = 66;
  int OCTAL_LITERAL = 67;
  int FLOATING_POINT_LITERAL = 68;
  int EXPONENT = 69;
  int CHARACTER_LITERAL = 70;
  /**
   * A string literal token keeps its quotes and any backslash escapes in its image.
   */
  int STRING_LITERAL = 71;
  /**
   * Identifiers may contain hyphens, so padding-top is a single IDENTIFIER.
   */
  int IDENTIFIER = 72;
  int LETTER = 73;
  int DIGIT = 74;
  /**
   * LPAREN through RUNSIGNEDSHIFTASSIGN must stay contiguous, and each image must be exactly the
   * operator text in quotes, from one to four characters long.
   */
  int LPAREN = 75;
  int RPAREN = 76;
  int LBRACE = 77;
  int RBRACE = 78;
  int LBRACKET = 79;
  int RBRACKET = 80;
  int SEMICOLON = 81;
  int COMMA = 82;
  int DOT = 83;
  int ASSIGN = 84;
  int GT = 85;
  int LT = 86;
  int BANG = 87;
  int TILDE = 88;
  int HOOK = 89;
  int COLON = 90;
  int EQ = 91;
  int LE = 92;
  int GE = 93;
  int NE = 94;
  int SC_OR = 95;
  int SC_AND = 96;
  int INCR = 97;
  int DECR = 98;
  int PLUS = 99;
  int MINUS = 100;
  int STAR = 101;
  int SLASH = 102;
  int BIT_AND = 103;
  int BIT_OR = 104;
  int XOR = 105;
  int REM = 106;
  int LSHIFT = 107;
  int RSIGNEDSHIFT = 108;
  int RUNSIGNEDSHIFT = 109;
  int PLUSASSIGN = 110;
  int MINUSASSIGN = 111;
  int STARASSIGN = 112;
  int SLASHASSIGN = 113;
  int ANDASSIGN = 114;
  int ORASSIGN = 115;
  int XORASSIGN = 116;
  int REMASSIGN = 117;
  int LSHIFTASSIGN = 118;
  int RSIGNEDSHIFTASSIGN = 119;
  /**
   * This is the last operator kind; the token manager sizes its operator table as
   * RUNSIGNEDSHIFTASSIGN - LPAREN + 1, which is 120 - 75 + 1 = 46 entries.
   */
  int RUNSIGNEDSHIFTASSIGN = 120;

  /** The image of each token kind, for error messages. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"\\f\"",
    "<SINGLE_LINE_COMMENT>",
    "<FORMAL_COMMENT>",
    "<MULTI_LINE_COMMENT>",
    "<UNUSED_9>",
    "<UNUSED_10>",
    "<UNUSED_11>",
    "\"declare\"",
    "\"set\"",
    "\"abstract\"",
    "\"boolean\"",
    "\"break\"",
    "\"byte\"",
    "\"case\"",
    "\"catch\"",
    "\"char\"",
    "\"class\"",
    "\"const\"",
    "\"continue\"",
    "\"default\"",
    "\"do\"",
    "\"double\"",
    "\"else\"",
    "\"extends\"",
    "\"false\"",
    "\"final\"",
    "\"finally\"",
    "\"float\"",
    "\"for\"",
    "\"goto\"",
    "\"if\"",
    "\"implements\"",
    "\"import\"",
    "\"instanceof\"",
    "\"int\"",
    "\"interface\"",
    "\"long\"",
    "\"native\"",
    "\"new\"",
    "\"null\"",
    "\"package\"",
    "\"private\"",
    "\"protected\"",
    "\"public\"",
    "\"return\"",
    "\"short\"",
    "\"static\"",
    "\"super\"",
    "\"switch\"",
    "\"synchronized\"",
    "\"this\"",
    "\"throw\"",
    "\"throws\"",
    "\"transient\"",
    "\"true\"",
    "\"try\"",
    "\"void\"",
    "\"volatile\"",
    "\"while\"",
    "<INTEGER_LITERAL>",
    "<DECIMAL_LITERAL>",
    "<HEX_LITERAL>",
    "<OCTAL_LITERAL>",
    "<FLOATING_POINT_LITERAL>",
    "<EXPONENT>",
    "<CHARACTER_LITERAL>",
    "<STRING_LITERAL>",
    "<IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
    "\"(\"",
    "\")\"",
    "\"{\"",
    "\"}\"",
    "\"[\"",
    "\"]\"",
    "\";\"",
    "\",\"",
    "\".\"",
    "\"=\"",
    "\">\"",
    "\"<\"",
    "\"!\"",
    "\"~\"",
    "\"?\"",
    "\":\"",
    "\"==\"",
    "\"<=\"",
    "\">=\"",
    "\"!=\"",
    "\"||\"",
    "\"&&\"",
    "\"++\"",
    "\"--\"",
    "\"+\"",
    "\"-\"",
    "\"*\"",
    "\"/\"",
    "\"&\"",
    "\"|\"",
    "\"^\"",
    "\"%\"",
    "\"<<\"",
    "\">>\"",
    "\">>>\"",
    "\"+=\"",
    "\"-=\"",
    "\"*=\"",
    "\"/=\"",
    "\"&=\"",
    "\"|=\"",
    "\"^=\"",
    "\"%=\"",
    "\"<<=\"",
    "\">>=\"",
    "\">>>=\"",
  };
}
