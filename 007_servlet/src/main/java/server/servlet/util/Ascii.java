/*
 * Classifies bytes and maps letter case using 256-entry tables that the static initializer builds
 * once. Each query masks its argument to the low eight bits, so any int indexes safely; 0x141 is
 * treated as 0x41, 'A'. Only the ASCII letters, the digits and six whitespace characters are
 * marked. Bytes 128 to 255 map to themselves. parseInt builds an unsigned decimal value from these
 * digit tables.
 */
package server.servlet.util;

/**
 * Table based ASCII character classification and case mapping.
 */
public class Ascii
{

	static private final byte[] toUpperMap = new byte[256];
	static private final byte[] toLowerMap = new byte[256];
	static private final boolean[] alpha = new boolean[256];
	static private final boolean[] upper = new boolean[256];
	static private final boolean[] lower = new boolean[256];
	static private final boolean[] white = new boolean[256];
	static private final boolean[] digit = new boolean[256];

	static {

		// Every byte starts out mapping to itself, so non-letters pass through toUpper and toLower
		// unchanged.
		for(int n = 0; n < 256; n++) {

			toUpperMap[n] = (byte) n;
			toLowerMap[n] = (byte) n;

		}

		for(int n = 'a'; n <= 'z'; n++) {

			// This local shadows the upper table, which is why the table is written as Ascii.upper
			// below.
			int upper = n + 'A' - 'a';

			toUpperMap[n] = (byte) upper;
			toLowerMap[upper] = (byte) n;
			alpha[n] = true;
			alpha[upper] = true;

			lower[n] = true;

			Ascii.upper[upper] = true;

		}

		white[' '] = true;
		white['\t'] = true;
		white['\n'] = true;
		white['\r'] = true;
		white['\f'] = true;
		// Backspace counts as whitespace here along with space, tab, newline, carriage return and
		// form feed.
		white['\b'] = true;

		for(int n = '0'; n <= '9'; n++) {

			digit[n] = true;

		}

	}

	public static int toUpper(int c)
	{
		return toUpperMap[c & 0xff] & 0xff;
	}

	public static int toLower(int c)
	{
		return toLowerMap[c & 0xff] & 0xff;
	}

	public static boolean isAlpha(int c)
	{
		return alpha[c & 0xff];
	}

	public static boolean isUpper(int c)
	{
		return upper[c & 0xff];
	}

	public static boolean isLower(int c)
	{
		return lower[c & 0xff];
	}

	public static boolean isWhite(int c)
	{
		return white[c & 0xff];
	}

	public static boolean isDigit(int c)
	{
		return digit[c & 0xff];
	}


	/**
	 * Reads exactly len bytes, all of which must be digits; there is no sign or space handling.
	 * "123" builds 1, then 12, then 123. Values beyond the int range wrap, as int arithmetic does.
	 */
	public static int parseInt(byte[] buf, int start, int len)
		throws NumberFormatException
	{

		if(buf == null || len <= 0) {

			throw new NumberFormatException();

		}

		int result;

		byte c;

		// The first byte is checked on its own so that its character can go into the exception
		// message.
		if(!Ascii.isDigit(c = buf[start++])) {

			throw new NumberFormatException("" + (char) c);

		}

		result = c - (byte) '0';

		while(--len > 0) {

			if(!Ascii.isDigit(c = buf[start++])) {

				throw new NumberFormatException();

			}

			result = result * 10 + c - (byte) '0';

		}

		return result;

	}


}
