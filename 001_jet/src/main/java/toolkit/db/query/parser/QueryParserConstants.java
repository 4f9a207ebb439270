/*
 * Fixes the integer kind of every token the query lexer can return, and in tokenImage the text
 * shown for each kind in messages. A Token's kind field holds one of these numbers and
 * tokenImage[kind] gives its display form, so the order of the array must match the numbers
 * exactly.
 */
package toolkit.db.query.parser;

/**
 * Token kinds of QueryParserTokenManager. The numbers are the ones its tables produce (keywords in
 * alphabetical order from 5, identifiers 69, operators 68..87); kinds 1-4 are skipped whitespace,
 * 62 and 65-67 are private to the lexer, and 64 is a token kind whose text is not known here.
 */
public interface QueryParserConstants {
  int EOF = 0;
  int ALL = 5;
  int AND = 6;
  int ANY = 7;
  int AS = 8;
  int ASC = 9;
  int BETWEEN = 10;
  int BY = 11;
  int COLLATE = 12;
  int CROSS = 13;
  int DATE = 14;
  int DAY = 15;
  int DEFAULT_ = 16;
  int DESC = 17;
  int DISTINCT = 18;
  int ESCAPE = 19;
  int EXISTS = 20;
  int FALSE = 21;
  int FROM = 22;
  int FULL = 23;
  int GROUP = 24;
  int HAVING = 25;
  int HOUR = 26;
  int IN = 27;
  int INNER = 28;
  int INTERVAL = 29;
  int IS = 30;
  int JOIN = 31;
  int LEFT = 32;
  int LIKE = 33;
  int MATCH = 34;
  int MINUTE = 35;
  int MODULE = 36;
  int MONTH = 37;
  int NATURAL = 38;
  int NOT = 39;
  int NULL = 40;
  int ON = 41;
  int OR = 42;
  int ORDER = 43;
  int OUTER = 44;
  int OVERLAPS = 45;
  int PARTIAL = 46;
  int RIGHT = 47;
  int SECOND = 48;
  int SELECT = 49;
  int SOME = 50;
  int TIME = 51;
  int TIMESTAMP = 52;
  int TO = 53;
  int TRUE = 54;
  int UNION = 55;
  int UNIQUE = 56;
  int UNKNOWN = 57;
  int USING = 58;
  int WHERE = 59;
  int YEAR = 60;
  int NUMERIC_LITERAL = 61;
  int STRING_LITERAL = 63;
  int ASTERISK = 68;
  int IDENTIFIER = 69;
  /**
   * ".*" is a token kind of its own (71), separate from DOT (80) followed by ASTERISK (68).
   */
  int COMMA = 70;
  int DOT_ASTERISK = 71;
  int LPAREN = 72;
  int RPAREN = 73;
  int EQ = 74;
  /**
   * NE (75, "<>") and NE2 (87, "!=") are two separate kinds for inequality, so a parser that tests
   * for inequality has to accept both.
   */
  int NE = 75;
  int LT = 76;
  int GT = 77;
  int LE = 78;
  int GE = 79;
  int DOT = 80;
  int AT = 81;
  int COLON = 82;
  int PLUS = 83;
  int MINUS = 84;
  int CONCAT = 85;
  int SLASH = 86;
  int NE2 = 87;

  /**
   * DEFAULT names a lexical state, not a token kind; it shares the value 0 with EOF and must not
   * be confused with the keyword kind DEFAULT_ (16).
   */
  int DEFAULT = 0;

  /**
   * Indexed by kind: tokenImage[SELECT] is tokenImage[49], the quoted "SELECT". Fixed texts appear
   * in double quotes, pattern kinds in angle brackets, and kinds with no name here show only their
   * number, such as "<62>".
   */
  String[] tokenImage = {
    "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"",
    "\"ALL\"", "\"AND\"", "\"ANY\"", "\"AS\"", "\"ASC\"", "\"BETWEEN\"", "\"BY\"", "\"COLLATE\"",
    "\"CROSS\"", "\"DATE\"", "\"DAY\"", "\"DEFAULT\"", "\"DESC\"", "\"DISTINCT\"", "\"ESCAPE\"",
    "\"EXISTS\"", "\"FALSE\"", "\"FROM\"", "\"FULL\"", "\"GROUP\"", "\"HAVING\"", "\"HOUR\"",
    "\"IN\"", "\"INNER\"", "\"INTERVAL\"", "\"IS\"", "\"JOIN\"", "\"LEFT\"", "\"LIKE\"", "\"MATCH\"",
    "\"MINUTE\"", "\"MODULE\"", "\"MONTH\"", "\"NATURAL\"", "\"NOT\"", "\"NULL\"", "\"ON\"", "\"OR\"",
    "\"ORDER\"", "\"OUTER\"", "\"OVERLAPS\"", "\"PARTIAL\"", "\"RIGHT\"", "\"SECOND\"", "\"SELECT\"",
    "\"SOME\"", "\"TIME\"", "\"TIMESTAMP\"", "\"TO\"", "\"TRUE\"", "\"UNION\"", "\"UNIQUE\"",
    "\"UNKNOWN\"", "\"USING\"", "\"WHERE\"", "\"YEAR\"", "<NUMERIC_LITERAL>", "<62>",
    "<STRING_LITERAL>", "<64>", "<65>", "<66>", "<67>", "\"*\"", "<IDENTIFIER>", "\",\"",
    "\".*\"", "\"(\"", "\")\"", "\"=\"", "\"<>\"", "\"<\"", "\">\"", "\"<=\"", "\">=\"", "\".\"",
    "\"@\"", "\":\"", "\"+\"", "\"-\"", "\"||\"", "\"/\"", "\"!=\"",
  };
}
