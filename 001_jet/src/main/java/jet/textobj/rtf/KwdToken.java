/*
 * Turns a raw control-word token into its word, its optional number and its keyword-table entry.
 * The getters read what init() stored. Before init() runs, kwd is null, so getId gives -1, getName
 * gives the word and isType gives false.
 */
package jet.textobj.rtf;

import jet.textobj.Kwd;

/**
 * A control word token: "\word" with an optional signed number, its parameter. init() splits the
 * image and looks the word up in the keyword table; a word not in the table has id -1, no type
 * and no owner, and is passed over by the parser.
 */
public class KwdToken extends Token {

  /** the number after the word, when hasParam */
  public int param = 0;
  /**
   * Set only when at least one digit follows the word; param stays 0 otherwise, so this tells \fs0
   * apart from \fs.
   */
  public boolean hasParam = false;
  /** the characters read after a \bin keyword */
  public char[] bdata = null;
  /** the keyword follows the \* marker of an ignorable destination */
  public boolean isExt = false;

  String word;
  Kwd kwd;

  /** Splits the image, e.g. "\fs24" into the word "fs" and the parameter 24. */
  public void init() {
    String s = image;
    // Skips a leading backslash if there is one; without it the word starts at index 0.
    int i = (s.length() > 0 && s.charAt(0) == '\\') ? 1 : 0;
    int start = i;
    while (i < s.length() && Character.isLetter(s.charAt(i))) i++;
    // a control symbol such as \' or \~ is a word of one character
    if (i == start && i < s.length()) i++;
    word = s.substring(start, i);
    int p = i;
    // A minus sign counts only when digits follow it: for "\li-" p passes the '-', no digit is
    // found, and hasParam stays false.
    if (p < s.length() && s.charAt(p) == '-') p++;
    int digits = p;
    while (p < s.length() && Character.isDigit(s.charAt(p))) p++;
    if (p > digits) {
      hasParam = true;
      try {
        // Parses from i, not from digits, so the sign is kept: "\li-360" gives -360.
        param = Integer.parseInt(s.substring(i, p));
      } catch (NumberFormatException e) {
        // a number too long for an int keeps its low 32 bits
        param = (int)Long.parseLong(s.substring(i, Math.min(p, i + 18)));
      }
    }
    // Looked up by the bare word, without the parameter.
    kwd = Kwd.getKwd(word);
  }

  public int getId() {
    // -1 marks a word that is not in the table; RTFLexer skips an ignorable destination whose
    // keyword has this id.
    return kwd == null ? -1 : kwd.getId();
  }

  /** the name of the prop the keyword sets; the word itself for a keyword not in the table */
  public String getName() {
    return kwd == null ? word : kwd.getName();
  }

  /** the word as written */
  public String getImg() {
    return word;
  }

  public int getParam() {
    return param;
  }

  public int getOwner() {
    return kwd == null ? 0 : kwd.getOwner();
  }

  public boolean hasOwner(int owner) {
    return getOwner() == owner;
  }

  public boolean isType(int type) {
    return kwd != null && kwd.isType(type);
  }
}
