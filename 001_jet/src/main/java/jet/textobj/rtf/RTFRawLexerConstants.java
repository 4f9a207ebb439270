/*
 * Lists the raw token kinds and the one lexical state of the raw lexer, with the printed image of
 * each kind.
 */
package jet.textobj.rtf;

/**
 * Token kinds of RTFRawLexerTokenManager, before finishToken and RTFLexer give the parser's kinds.
 */
public interface RTFRawLexerConstants {

  int EOF = 0;
  /** the \* marker of an ignorable destination, passed on as a special token */
  int IGNORABLE = 3;
  int LBRACE = 4;
  int RBRACE = 5;
  /** a control word or a control symbol, read into a KwdToken */
  int CONTROL_WORD = 6;
  /** a run of plain text */
  int TEXT = 7;
  int SEMICOLON = 8;

  /**
   * The only lexical state; TokenMgrError has a code for a state that does not exist.
   */
  int DEFAULT = 0;

  /**
   * Indexed by kind; kinds 1 and 2 have generic images because no constant here names them.
   */
  String[] tokenImage = {
    "<EOF>",
    "<KIND_1>",
    "<KIND_2>",
    "\"\\\\*\"",
    "\"{\"",
    "\"}\"",
    "<CONTROL_WORD>",
    "<TEXT>",
    "\";\"",
  };
}
