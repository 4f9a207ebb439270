/*
 * Gives the kind numbers the parser's grammar reads, with tokenImage holding the name a
 * ParseException message prints for each kind.
 */
package jet.textobj.rtf;

/**
 * Token kinds read by RTFParser, as RTFLexer hands them on.
 */
public interface RTFParserConstants {

  int EOF = 0;
  /** the ';' that ends a table entry */
  int TEXT = 1;
  /** plain text, or one character given by a \'hh or a \\u keyword */
  int CHAR = 2;
  int LBRACE = 3;
  /** a keyword that opens a destination */
  int DEST = 4;
  int RBRACE = 5;
  /** any other keyword */
  int KEYWORD = 6;
  /** a keyword that makes an object of its own */
  int OBJ_KEYWORD = 7;
  /** the font number keyword inside the font table */
  int FONT_KEYWORD = 8;

  /**
   * Indexed by kind, so the entries must stay in kind order; the last three images have no
   * constant here.
   */
  String[] tokenImage = {
    "<EOF>",
    "<TEXT>",
    "<CHAR>",
    "\"{\"",
    "<DEST>",
    "\"}\"",
    "<KEYWORD>",
    "<OBJ_KEYWORD>",
    "<FONT_KEYWORD>",
    "<KIND_9>",
    "<KIND_10>",
    "<KIND_11>",
  };
}
