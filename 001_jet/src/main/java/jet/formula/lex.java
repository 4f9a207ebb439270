/*
 * Splits formula text into tokens, one per call. set loads the text into a char array and resets
 * position, row and column, and it must come before getToken. getToken starts from the
 * one-character lookahead left by the previous call, skips blanks, line breaks and // comments,
 * and returns a token code while filling sval, nval or ival. Words are matched without regard to
 * case against the static keyword table through isKeyword, which passes over codes registered as
 * unpublished. pushBack rewinds pos and lookahead so that the last token is read again.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

 /*
  * 该类根据formula语法对输入的公式进行存储和词法分析
  */
 
public class lex {
  /*
   * 所有的keyword存放到一个hashtable中，并给它们以编号（在formula中定义的）
   */
   	private static final Hashtable keywordTokens = new Hashtable(40);
    
  /**
   * 设置要分析的公式文本，并重置读取位置、行号和列号
   */
   
    public void set(String s) {
   	
		len = s.length();
		chars = new char[len];
		s.getChars(0, len, chars, 0);
		pos = 0;
		// A carriage return as the first lookahead sends the first getToken call into the newline
		// branch, which reads the first character of the text and sets the column to 1.
		lookahead = '\r';
		row = 1;
		col = 1;
    }
    
    /**
     * Codes listed here stay in the keyword table but are lexed as plain identifiers.
     */
    private Vector unpublishedKeywords = new Vector();

  //add unPublished keywords
  public void addUnPublishedKeyWord(Integer i) {
     unpublishedKeywords.add(i);
  }

  /**
   * To check a given string is a keyword or not
   *@return true when the given string is a keyword, otherwise false
   */

  public boolean isKeyword(String s) {
     // Table keys are lower case, so "IF" and "If" both match "if"; on a match ttype is set as a
     // side effect, and getToken depends on that.
     String temp = s.toLowerCase();
     Integer i = (Integer)keywordTokens.get(temp);
     if (i != null) {
        if (!unpublishedKeywords.contains(i)) {
           ttype = i.intValue();
           return true;
        }
     }
     return false;
   }
    

  /**
   * 用于退回
   * 将上一个token作为下一次读取的前瞻字符
   */
   
  public void pushBack() {
		// For a single-character operator, stepping pos back un-reads the character held as
		// lookahead, and the operator itself becomes the lookahead, so the next getToken starts
		// from it again; at end of text nothing is un-read.
		if(lookahead >= 0 && (ttype == '<' || ttype == '>' || ttype == '=' || ttype == '!' || ttype == '/' || ttype == '&' || ttype == '|' || ttype == '.'))
			pos--;
		// A two-character operator is re-read from its first character.
		else if(ttype == formula.x || ttype == formula.v || ttype == formula.w || ttype == formula.u || ttype == formula.y || ttype == formula.II) {
			// After "!=", pos points past "=" and lookahead is a space; the pre-decrement leaves
			// pos on "=" and takes "!" as lookahead, so the pair is scanned again.
			lookahead = chars[--pos - 1];
			return;
		}
		lookahead = ttype;
	 }

	 public int getToken() throws FormulaLexemErrorException{
    /*
    * 读取下一个词汇，返回表示该词汇的符号编号（token）
    */
    
		int c = lookahead;
		sval = null;
		nval = 0.0;
		// Once -1 is stored as lookahead, every later call returns -1.
		if(c < 0) {
			ttype = -1;
			return ttype;
		}
		
		for(;;) {
			if(c == 10 || c == 13) {
				// Only a line feed advances the row, so a CR LF pair counts as one line.
				if(c == 10)
					row++;
				c = pos != len ? (int)chars[pos++] : -1;
				col = 1;
				continue;
			}
			
			while(c == 32 || c == 9) {
				if(pos != len) {
					c = chars[pos++];
					col++;
				} else {
					c = -1;
				}
			}
			
			if(c == '/') {
			
			        c = pos != len ? (int)chars[pos++] : -1;
			
				if(c != '/') {
					ttype = '/';
					lookahead = c;
					return ttype;
				}
				// The comment is skipped up to the line break or end of text; a line break then
				// reaches the newline branch through the continue below.
				for(; c != 10 && c != 13 && c != -1; c = pos != len ? (int)chars[pos++] : -1);
			}
			if(c == '_' || Character.isLetter((char)c)) {
			    buf.setLength(0);
				
				while(c == '_' || Character.isLetterOrDigit((char)c)) {
					buf.append((char)c);
					if(pos != len) {
						c = chars[pos++];
						col++;
					} else {
						c = -1;
					}
				}
				
				lookahead = c;
				sval = buf.toString();
				// When isKeyword returns true it has already put the keyword's code in ttype; any
				// other word gets formula.Z, with its text in sval.
				if(!isKeyword(sval))
					ttype = formula.Z;
				return ttype;
			}
			if(c == '"' || c == '\'') {
				buf.setLength(0);
				int pc = c;
				if(pos != len) {
					c = chars[pos++];
					col++;
				} else {
					c = -1;
				}
				// The string ends only at the quote it opened with, so a double quote inside a
				// single-quoted string is plain text; \n, \t, \r and \\ are translated, and any
				// other backslash is kept while the next character is read normally.
				for(; c != pc && c != -1 && c != 10 && c != 13;) {
					if(c == '\\') {
						int nc = pos != len ? (int)chars[pos] : -1;
						switch(nc) {
						case 110: // 'n'
							buf.append('\n');
							pos++;
							col++;
							c = pos != len ? (int)chars[pos++] : -1;
							break;

						case 116: // 't'
							buf.append('\t');
							pos++;
							col++;
							c = pos != len ? (int)chars[pos++] : -1;
							break;

						case 114: // 'r'
							buf.append('\r');
							pos++;
							col++;
							c = pos != len ? (int)chars[pos++] : -1;
							break;

						case 92: // '\\'
							buf.append('\\');
							pos++;
							col++;
							c = pos != len ? (int)chars[pos++] : -1;
							break;

						default:
							buf.append('\\');
							if(pos != len) {
								c = chars[pos++];
								col++;
							} else {
								c = -1;
							}
							break;
						}
					} else {
						buf.append((char)c);
						if(pos != len) {
							c = chars[pos++];
							col++;
						} else {
							c = -1;
						}
					}
				}

				if(pos != len) {
					lookahead = chars[pos++];
					col++;
				} else {
					lookahead = -1;
				}
				sval = buf.toString();
				ttype = formula.o;
				// Hitting a line break or end of text before the closing quote throws, after sval
				// and lookahead have already been set.
				if(pc != c) {
					throw new FormulaLexemErrorException(JResource.getMessage("FML_0"));
				}
				return ttype;
			}
			if(c >= '0' && c <= '9') {
				int fracDigits = 0;
				boolean isFracMode = false;
				for(;;) {
					// Only the first "." starts fraction mode, and a second one ends the number.
					// In "3.x" the digit gives 3, the "." turns fraction mode on, and "x" stops
					// the loop, so the token is formula.t with value 3 and "x" as lookahead.
					if(c == '.') {
						if(isFracMode)
							break;
						isFracMode = true;
						c = pos != len ? (int)chars[pos++] : -1;
						col += pos == len ? 0 : 1;
						int pos0 = pos;
						if(c < 48 || c > 57) {
							col -= pos - pos0;
							pos = pos0;
							break;
						}
					}
					if(c < 48 || c > 57)
						break;
					nval = nval * 10D + (c - 48);
					if(isFracMode)
						fracDigits++;
					c = pos != len ? (int)chars[pos++] : -1;
					col += pos != len ? 1 : 0;
				}

				lookahead = c;
				// Digits are gathered as a whole number and scaled at the end: "12.50" collects
				// 1250 with 2 fraction digits, and dividing by 100 gives 12.5.
				nval /= Math.pow(10D, fracDigits);
				if(isFracMode) {
					ttype = formula.t;
				} else {
					ttype = formula.r;
					ival = (long)nval;
				}
				return ttype;
			}
			// ".5" gives formula.t with value 0.5, while a "." not followed by a digit is returned
			// as the "." token.
			if(c == '.') {
				c = pos != len ? (int)chars[pos++] : -1;
				col += pos != len ? 1 : 0;
				int m;
				if(c < 48 || c > 57) {
					lookahead = c;
					ttype = '.';
					return ttype;
				}
				m = 0;
				for(; c >= 48 && c <= 57;) {
					nval = nval * 10D + (c - 48);
					m++;
					c = pos != len ? (int)chars[pos++] : -1;
					col += pos != len ? 1 : 0;
				}

				lookahead = c;
				nval /= Math.pow(10D, m);
				ttype = formula.t;
				return ttype;
			}
			if(c == 32 || c == 9 || c == 10 || c == 13) {
				continue;
			}
			switch(c) {
			case 33: // '!'
			case 60: // '<'
			case 61: // '='
			case 62: // '>'
				ttype = c;
				c = pos != len ? (int)chars[pos++] : -1;
				col += pos != len ? 1 : 0;
				// "!=", "<=", "==" and ">=" map to formula.x, formula.v, formula.w and formula.u;
				// the space put in lookahead makes the next call read a fresh character.
				if(c == '=') {
					lookahead = ' ';
					switch(ttype) {
					case 33: // '!'
						return ttype = formula.x;
					case 60: // '<'
						return ttype = formula.v;
					case 61: // '='
						return ttype = formula.w;
					case 62: // '>'
						return ttype = formula.u;
					}
					return -1;
				}
				// "<>" gives the same code as "!="; after any other operator a ">" is kept as
				// lookahead, so ">>" comes out as two ">" tokens.
				if(c == '>') {
					lookahead = ' ';
					if(ttype == '<')
						return ttype = formula.x;
					else
						lookahead = c;
					return ttype;
				} else {
					lookahead = c;
				}
				return ttype;

			case 38: // '&'
				ttype = c;
				c = pos != len ? (int)chars[pos++] : -1;
				col += pos != len ? 1 : 0;
				if(c == '&') {
					lookahead = ' ';
					return ttype = formula.y;
				} else {
					lookahead = c;
					return ttype;
				}

			case 124: // '|'
				ttype = c;
				c = pos != len ? (int)chars[pos++] : -1;
				col += pos != len ? 1 : 0;
				if(c == '|') {
					lookahead = ' ';
					return ttype = formula.II;
				} else {
					lookahead = c;
					return ttype;
				}
			}
			// Any other character is returned as its own code; end of text reached after blanks or
			// a comment comes out here as -1.
			ttype = c;
			lookahead = ' ';
			return ttype;
		}
	}
	
	public int Ln(){
	    	return	row;
	}
	
	public int Col(){
		return  col;
	    }
	    
	public int getCurrentPosition(){
		return	pos;
	}
	
	 @Override
	 public String toString() {
		return (new StringBuilder("ttype=")).append(ttype).append("; sval=").append(sval).append("; nval=").append(nval).append("; lookahead=").append(pos).append("; row=").append(row).append("\n\n").append(chars[pos]).toString();
	}

	/**
	 * variables<p>
	 * <dt> ttype &nbsp 当前token的编号
	 * <dt> sval &nbsp string value
	 * <dt> nval &nbsp number value
	 * <dt> pos &nbsp 指针，标识当前位于哪一个位置(从0开始)
	 * <dt> row &nbsp 表示当前处理到第几行
    */
	
	public int ttype;
	public String sval;
	public double nval;
	/**
	 * ival is set only for integer tokens, and getToken does not clear it as it does sval and
	 * nval.
	 */
	public long ival;
	
	private char chars[] = null;
	private int len;
	private int pos = 0;
	private int lookahead = 32;
	private int row = 1;
	private int col = 1;
    private StringBuffer buf = new StringBuffer();
    
    static {
		keywordTokens.put("integer", new Integer(formula.C));
		keywordTokens.put("number", new Integer(formula.B));
		keywordTokens.put("currency", new Integer(formula.F));
		keywordTokens.put("string", new Integer(formula.S));
		keywordTokens.put("boolean", new Integer(formula.A));
		keywordTokens.put("date", new Integer(formula.E));
		keywordTokens.put("time", new Integer(formula.G));
		keywordTokens.put("datetime", new Integer(formula.H));
		keywordTokens.put("binary", new Integer(formula.O));
		keywordTokens.put("longstring", new Integer(formula.K));
		keywordTokens.put("image", new Integer(formula.L));
		keywordTokens.put("if", new Integer(formula.P));
		keywordTokens.put("then", new Integer(formula.Q));
		keywordTokens.put("else", new Integer(formula.R));
		keywordTokens.put("return", new Integer(formula.T));
		keywordTokens.put("global", new Integer(formula.M));
		keywordTokens.put("range", new Integer(formula.N));
		keywordTokens.put("to", new Integer(formula.U));
		keywordTokens.put("in", new Integer(formula.V));
		keywordTokens.put("like", new Integer(formula.W));
		keywordTokens.put("break", new Integer(formula.X));
		keywordTokens.put("import", new Integer(formula.Y));
		keywordTokens.put("from", new Integer(formula.i));
		keywordTokens.put("true", new Integer(formula.p));
		keywordTokens.put("false", new Integer(formula.q));
		keywordTokens.put("case", new Integer(formula.j));
		keywordTokens.put("default", new Integer(formula.s));
		keywordTokens.put("select", new Integer(formula.f));
		keywordTokens.put("for", new Integer(formula.z));
		keywordTokens.put("while", new Integer(formula.b));
		keywordTokens.put("do", new Integer(formula.c));
		keywordTokens.put("continue", new Integer(formula.d));
		keywordTokens.put("to_", new Integer(formula.e));
		keywordTokens.put("_to", new Integer(formula.a));
		keywordTokens.put("_to_", new Integer(formula.g));
		keywordTokens.put("upfrom", new Integer(formula.h));
		keywordTokens.put("upfrom_", new Integer(formula.k));
		keywordTokens.put("upto", new Integer(formula.m));
		keywordTokens.put("upto_", new Integer(formula.n));
		keywordTokens.put("report", new Integer(formula.ZI));
		keywordTokens.put("datacontainer", new Integer(formula.CI));
	}
}
