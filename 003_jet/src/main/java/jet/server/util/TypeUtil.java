/*
 * Two stateless helpers: one writes an int as ASCII digits into a byte buffer, the other tokenizes
 * a string.
 */
package jet.server.util;

import java.util.StringTokenizer;

/**
 * Conversions used by the HTTP engine and its logs.
 */
public class TypeUtil {
	/**
	 * Writes the decimal digits of n (with a leading '-' when negative) into buf at off, as
	 * ASCII bytes, and returns how many were written.
	 */
	public static int intGetBytes(int n, byte[] buf, int off) {
		// buf needs room for up to 11 bytes from off, as for -2147483648; -42 writes '-', '4', '2'
		// and returns 3.
		String s = Integer.toString(n);
		int len = s.length();
		for (int i = 0; i < len; i++)
			buf[off + i] = (byte) s.charAt(i);
		return len;
	}

	/** Splits s at any of the delimiter characters; empty pieces are dropped. */
	public static String[] stringToArray(String s, String delim) {
		// A null string gives an empty array, never null.
		if (s == null)
			return new String[0];
		StringTokenizer st = new StringTokenizer(s, delim);
		String[] ret = new String[st.countTokens()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = st.nextToken();
		return ret;
	}
}
