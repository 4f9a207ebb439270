package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * Token kinds read by SQLSearchConditionParser, with their images. Kinds the parser names but this
 * lexer never makes (other function names are read as identifiers) keep a placeholder image.
 */
public interface SQLSearchConditionParserConstants {

  int EOF = 0;
  int EQUAL = 14;
  int LPAREN = 15;
  int RPAREN = 16;
  int COMMA = 17;
  int DOT = 18;
  int AT_SIGN = 19;
  int ASTERISK = 20;
  int PLUS = 21;
  int MINUS = 22;
  int SLASH = 23;
  int LESS = 24;
  int LESS_EQUAL = 25;
  int NOT_EQUAL = 26;
  int GREATER = 27;
  int GREATER_EQUAL = 28;
  int OUTER_JOIN = 29;
  int CONCAT = 30;
  int SET_FUNCTION = 31;
  int ALL = 32;
  int AND = 33;
  int AT = 34;
  int BETWEEN = 36;
  int COLLATE = 37;
  int COUNT = 38;
  int DISTINCT = 40;
  int DEFAULT = 41;
  int ESCAPE = 42;
  int FALSE = 43;
  int FULL = 44;
  int IN = 45;
  int IS = 46;
  int LIKE = 47;
  int LOCAL = 48;
  int MATCH = 49;
  int MODULE = 52;
  int NOT = 53;
  int NULL = 54;
  int OR = 55;
  int OVERLAPS = 56;
  int TRUE = 60;
  int UNKNOWN = 61;
  int UNIQUE = 62;
  int EXISTS = 63;
  int PARTIAL = 64;
  int SOME = 65;
  int ANY = 66;
  int STRING_LITERAL = 67;
  int PREFIXED_STRING_LITERAL = 68;
  int PARAMETER_MARKER = 69;
  int ESCAPED_LITERAL = 70;
  int ESCAPED_FUNCTION = 78;
  int INTEGER_LITERAL = 79;
  int REAL_LITERAL = 80;
  int ID = 81;
  int COLON = 84;
  int RBRACE = 85;
  int INVALID = 86;

  String[] tokenImage = {
    "<EOF>",
    "<UNUSED_1>",
    "<UNUSED_2>",
    "<UNUSED_3>",
    "<UNUSED_4>",
    "<UNUSED_5>",
    "<UNUSED_6>",
    "<UNUSED_7>",
    "<UNUSED_8>",
    "<UNUSED_9>",
    "<UNUSED_10>",
    "<UNUSED_11>",
    "<UNUSED_12>",
    "<UNUSED_13>",
    "\"=\"",
    "\"(\"",
    "\")\"",
    "\",\"",
    "\".\"",
    "\"@\"",
    "\"*\"",
    "\"+\"",
    "\"-\"",
    "\"/\"",
    "\"<\"",
    "\"<=\"",
    "\"<>\"",
    "\">\"",
    "\">=\"",
    "\"(+)\"",
    "\"||\"",
    "<SET_FUNCTION>",
    "\"ALL\"",
    "\"AND\"",
    "\"AT\"",
    "<UNUSED_35>",
    "\"BETWEEN\"",
    "\"COLLATE\"",
    "\"COUNT\"",
    "<UNUSED_39>",
    "\"DISTINCT\"",
    "\"DEFAULT\"",
    "\"ESCAPE\"",
    "\"FALSE\"",
    "\"FULL\"",
    "\"IN\"",
    "\"IS\"",
    "\"LIKE\"",
    "\"LOCAL\"",
    "\"MATCH\"",
    "<UNUSED_50>",
    "<UNUSED_51>",
    "\"MODULE\"",
    "\"NOT\"",
    "\"NULL\"",
    "\"OR\"",
    "\"OVERLAPS\"",
    "<UNUSED_57>",
    "<UNUSED_58>",
    "<UNUSED_59>",
    "\"TRUE\"",
    "\"UNKNOWN\"",
    "\"UNIQUE\"",
    "\"EXISTS\"",
    "\"PARTIAL\"",
    "\"SOME\"",
    "\"ANY\"",
    "<STRING_LITERAL>",
    "<PREFIXED_STRING_LITERAL>",
    "\"?\"",
    "<ESCAPED_LITERAL>",
    "<UNUSED_71>",
    "<UNUSED_72>",
    "<UNUSED_73>",
    "<UNUSED_74>",
    "<UNUSED_75>",
    "<UNUSED_76>",
    "<UNUSED_77>",
    "\"{fn\"",
    "<INTEGER_LITERAL>",
    "<REAL_LITERAL>",
    "<ID>",
    "<UNUSED_82>",
    "<UNUSED_83>",
    "\":\"",
    "\"}\"",
    "<INVALID>"
  };
}
