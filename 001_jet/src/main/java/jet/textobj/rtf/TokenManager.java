/*
 * One method, which the parser calls each time it needs a token; RTFLexer implements it.
 */
package jet.textobj.rtf;

/**
 * The source of the tokens RTFParser reads.
 */
public interface TokenManager {
  public Token getNextToken();
}
