package jet.textobj.rtf;

/**
 * Token kinds of RTFRawLexerTokenManager, before finishToken and RTFLexer give the parser's kinds.
 */
public interface RTFRawLexerConstants {

  int EOF = 0;
  int TEXT = 1;
  int IGNORABLE = 3;
  int LBRACE = 4;
  int RBRACE = 5;
  int CONTROL_WORD = 6;
  int CONTROL_SYMBOL = 7;
  int SEMICOLON = 8;

  int DEFAULT = 0;

  String[] tokenImage = {
    "<EOF>",
    "<TEXT>",
    "<CHAR>",
    "\"\\\\*\"",
    "\"{\"",
    "\"}\"",
    "<CONTROL_WORD>",
    "<CONTROL_SYMBOL>",
    "\";\"",
  };
}
