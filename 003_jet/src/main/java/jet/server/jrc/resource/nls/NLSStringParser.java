/*
 * A cursor over one string. The index starts at 0 after setString and never passes the length.
 */
package jet.server.jrc.resource.nls;

/**
 * Walks through a string: a current index that findChar moves to the next given character (or the
 * end) and advance moves past it; extract takes the text between two indexes.
 */
public class NLSStringParser {
	private String string = "";
	private int index;
	private int length;

	public void setString(String s) {
		// A null string counts as empty, and every call resets the index to the start.
		string = s == null ? "" : s;
		length = string.length();
		index = 0;
	}

	public int getIndex() {
		return index;
	}

	public int getLength() {
		return length;
	}

	/** Moves the index to the next occurrence of ch at or after it, or to the end; returns the index. */
	public int findChar(char ch) {
		// If the index already sits on ch it does not move, so call advance before searching for
		// the next one: on "a=b=c" findChar('=') gives 1 twice, then advance gives 2 and findChar
		// gives 3.
		while (index < length && string.charAt(index) != ch)
			index++;
		return index;
	}

	/** Moves the index one character on, unless it is at the end; returns the index. */
	public int advance() {
		if (index < length)
			index++;
		return index;
	}

	/** The text from start up to end, both kept within the string. */
	public String extract(int start, int end) {
		// An end beyond the string is cut to its length, so extract(2, 10) on "a=b=c" gives "b=c".
		// A start at or past the end, or a negative start, gives "".
		if (start < 0 || start >= end || start >= length)
			return "";
		return string.substring(start, Math.min(end, length));
	}
}
