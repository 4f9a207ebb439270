/*
 * Holds static helpers: one creates a charset rule, and two convert text to and from CSS escape
 * form, so escaping and then unescaping gives the original text back.
 */
package com.mirevo.dom.css;

import com.mirevo.dom.css.impl.JCSSCharsetRuleImpl;

import org.w3c.dom.css.CSSCharsetRule;

/**
 * Creates rules of the CSS object model and escapes text for CSS strings and identifiers.
 */
public class JCSSRuleFactory {

	public static CSSCharsetRule createCSSCharsetRule(String encoding) {
		// The rule has no parent sheet and no parent rule.
		return new JCSSCharsetRuleImpl(null, null, encoding);
	}

	/**
	 * Backslash, quotes and control characters are written as CSS escapes: a backslash followed
	 * by the hex code and one space, so "a\"b" becomes "a\22 b".
	 */
	public static String escapeCSSText(String text) {
		if (text == null)
			return null;
		StringBuffer buf = new StringBuffer(text.length() + 8);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c < 0x20 || c == 0x7f) {
				// Integer.toHexString gives lowercase hex with no padding, so a newline becomes
				// "\a ". The trailing space ends the escape, so a hex digit that follows is not
				// read into it.
				buf.append('\\').append(Integer.toHexString(c)).append(' ');
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Reverses CSS escapes: a backslash followed by one to six hex digits (and one optional
	 * white space) gives that character, a backslash before a line break is dropped, and a
	 * backslash before any other character gives the character itself.
	 */
	public static String unescapeCSSText(String text) {
		if (text == null || text.indexOf('\\') < 0)
			return text;
		StringBuffer buf = new StringBuffer(text.length());
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i++);
			// A backslash at the very end of the text has nothing to escape and is kept as it is.
			if (c != '\\' || i >= n) {
				buf.append(c);
				continue;
			}
			int start = i;
			while (i < n && i - start < 6 && Character.digit(text.charAt(i), 16) >= 0)
				i++;
			if (i > start) {
				buf.append((char) Integer.parseInt(text.substring(start, i), 16));
				// Only one white space is consumed, so "\41  B" gives "A B".
				if (i < n && Character.isWhitespace(text.charAt(i)))
					i++;
			} else {
				char next = text.charAt(i++);
				if (next != '\n' && next != '\r' && next != '\f')
					buf.append(next);
			}
		}
		return buf.toString();
	}
}
