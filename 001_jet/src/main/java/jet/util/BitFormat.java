/*
 * Formats and parses bit values and bit arrays with a pattern of the form trueText/falseText,
 * split at its first '/'. Without a '/', values print in their own string form.
 */
package jet.util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class BitFormat implements DbValueFormat {
	private String pattern;
	public BitFormat() {
	}

	public BitFormat(String pattern) {
		this.pattern = pattern;
	}

	public synchronized String format(DbValue v) {
		int pos = pattern.indexOf('/');
		if (v.toString().equals("true")) {
			return pos >= 0 ? pattern.substring(0, pos) : v.toString();
		} else {
			return pos >= 0 ? pattern.substring(pos + 1) : v.toString();
		}
	}

	public synchronized String format(DbValue v, String delim) {
		String sRet = null;
		int pos = pattern.indexOf('/');
		// Requires v to be a DbArray holding a boolean[]; each element maps through the pattern
		// and the elements are joined with delim, so an empty array returns null.
		boolean[] b = (boolean[]) ((DbArray) v).getValue();
		for (int i = 0; i < b.length; i++) {
			String s;
			if (b[i]) {
				s = pos >= 0 ? pattern.substring(0, pos) : String.valueOf(b[i]);
			} else {
				s = pos >= 0 ? pattern.substring(pos + 1) : String
						.valueOf(b[i]);
			}
			if (i == 0)
				sRet = s;
			else
				sRet += delim + s;
		}
		return sRet;
	}

	public String getPattern() {
		return pattern;
	}

	public String getLocalizedPattern() {
		return pattern;
	}

	public void applyPattern(String pattern) {
		this.pattern = pattern;
	}

	public void applyLocalizedPattern(String loc) {
		pattern = loc;
	}

	/**
	 * Only "true", in any letter case, sets the bit; every other text, including a pattern's true
	 * text other than "true", sets false.
	 */
	public void parse(DbValue v, String s) throws ParseException {
		((DbBit) v).set(s.equalsIgnoreCase("true"));
	}

	public void parse(DbValue v, String s, String delim)
			throws ParseException, SQLException {
		// StringTokenizer drops empty tokens, so adjacent delimiters add no element; the strings
		// go into an ArrayImpl typed by v's SQL type.
		StringTokenizer tok = new StringTokenizer(s, delim);
		Vector vect = new Vector();
		while (tok.hasMoreTokens())
			vect.addElement(tok.nextToken());
		ArrayImpl arr = new ArrayImpl();
		arr.setBaseType(v.getSqlType());
		arr.setValue(vect);
		((DbArray) v).set(arr);
	}
}
