/*
 * Collects the text of one run of text tokens in a single buffer and hands it on as a String or a
 * CharBuf.
 */
package jet.textobj.rtf;

import jet.util.CharBuf;

/**
 * The text of a run of text tokens, gathered by RTFParser.pcdata().
 */
public class Pcdata {
  /**
   * Only appended to and never cleared, so one Pcdata holds one run.
   */
  private final StringBuffer text = new StringBuffer();

  public void add(String s) {
    text.append(s);
  }

  public CharBuf toCharBuf() {
    return new CharBuf(text.toString());
  }

  public String toString() {
    return text.toString();
  }
}
