/*
 * Sits between the raw token manager and RTFParser. Each token is pulled from raw, an ignorable
 * destination that is not in the table is dropped whole, and each keyword gets the parser kind
 * chosen by its table type. The parser field is read for adjustKeywords; while it is null, \f
 * stays a KEYWORD.
 */
package jet.textobj.rtf;

import jet.textobj.Kwd;

/**
 * Hands the raw tokens on to RTFParser and gives each keyword the kind the parser's grammar reads:
 * a destination keyword opens a destination, a keyword giving a character is text, and inside
 * the font table (while the parser does not adjust keywords) the font number keyword starts a
 * font entry.
 */
public class RTFLexer implements TokenManager {

  RTFRawLexerTokenManager raw;
  RTFParser parser;

  public RTFLexer(RTFRawLexerTokenManager raw) {
    this.raw = raw;
  }

  public Token getNextToken() {
    Token t = raw.getNextToken();
    // a destination after \* that is not in the keyword table is skipped up to its closing brace
    if (t instanceof KwdToken && ((KwdToken)t).isExt && ((KwdToken)t).getId() == -1)
      for (int depth = 0; t.kind != 0 && (t.kind != RTFParserConstants.RBRACE || depth-- > 0); t = raw.getNextToken())
        if (t.kind == RTFParserConstants.LBRACE) depth++;
    if (t instanceof KwdToken)
      adjustyKwdTokenKind((KwdToken)t);
    return t;
  }

  void adjustyKwdTokenKind(KwdToken t) {
    // Order matters: the char and destination types are tested before the font-table check, and
    // every other keyword falls through to KEYWORD.
    if (t.isType(Kwd.tChar))
      t.kind = RTFParserConstants.CHAR;
    else if (t.isType(Kwd.tDest))
      t.kind = RTFParserConstants.DEST;
    else if (parser != null && !parser.adjustKeywords && "f".equals(t.getImg()))
      t.kind = RTFParserConstants.FONT_KEYWORD;
    else
      t.kind = RTFParserConstants.KEYWORD;
  }
}
