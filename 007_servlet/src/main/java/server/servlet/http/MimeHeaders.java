/*
 * Parses header lines from a servlet input stream into two parallel vectors, where index i of
 * names and of values belongs to the same header, so every add or remove must touch both. Lookups
 * scan linearly and match names without regard to case. getIntHeader, getDateHeader and find all
 * build on getHeader. One line buffer is reused for every line read and grows as needed.
 */
package server.servlet.http;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletInputStream;

/**
 * The MIME headers of a request, in the order they were read. Names are matched without regard
 * to case; a name may occur several times.
 */
public class MimeHeaders {
	/** longest header line accepted */
	private static final int MAXLINE = 32768;

	private final Vector names = new Vector();
	private final Vector values = new Vector();
	/**
	 * Starts at 512 bytes, doubles up to MAXLINE and never shrinks, so it is reused by every later
	 * read on this object.
	 */
	private byte[] buf = new byte[512];

	public void clear() {
		names.removeAllElements();
		values.removeAllElements();
	}

	/**
	 * Reads header lines up to the empty line that ends them. A line starting with a space or a
	 * tab continues the previous header.
	 * 
	 * @exception IllegalArgumentException if a line is not of the form "name: value"
	 */
	public void read(ServletInputStream in) throws IOException, IllegalArgumentException {
		while (true) {
			String line = readLine(in);
			// A null means end of stream; an empty line is the blank line that ends the block once
			// its CR LF is stripped.
			if (line == null || line.length() == 0)
				return;
			char first = line.charAt(0);
			// A leading space or tab with no earlier header is not folded; it falls through and
			// fails the colon test below.
			if ((first == ' ' || first == '\t') && values.size() > 0) {
				int last = values.size() - 1;
				// Folds the continuation into the last value with one space, e.g. "Accept: a"
				// followed by "  b" gives "a b".
				values.setElementAt(values.elementAt(last) + " " + line.trim(), last);
				continue;
			}
			int colon = line.indexOf(':');
			// -1 means there is no colon and 0 means an empty name; both are rejected.
			if (colon <= 0)
				throw new IllegalArgumentException("invalid header line: " + line);
			names.addElement(line.substring(0, colon).trim());
			values.addElement(line.substring(colon + 1).trim());
		}
	}

	/** One line without its CR LF, or null at the end of the stream. */
	private String readLine(ServletInputStream in) throws IOException {
		int len = 0;
		while (true) {
			// Reads up to a newline or until the free space is full, appending after the len bytes
			// already read.
			int count = in.readLine(buf, len, buf.length - len);
			if (count == -1) {
				if (len == 0)
					return null;
				break;
			}
			len += count;
			if (buf[len - 1] == '\n')
				break;
			// The buffer is full without a newline: it grows 512, 1024 and so on up to 32768, and
			// a full 32768-byte buffer throws.
			if (len == buf.length) {
				if (len >= MAXLINE)
					throw new IllegalArgumentException("header line too long");
				byte[] nb = new byte[Math.min(buf.length * 2, MAXLINE)];
				System.arraycopy(buf, 0, nb, 0, len);
				buf = nb;
			}
		}
		// Strips any trailing CR and LF, so "Host: x\r\n" becomes "Host: x".
		while (len > 0 && (buf[len - 1] == '\n' || buf[len - 1] == '\r'))
			len--;
		return new String(buf, 0, len, "ISO-8859-1");
	}

	/** The first value of the named header, or null. */
	public String getHeader(String name) {
		for (int i = 0; i < names.size(); i++) {
			if (((String) names.elementAt(i)).equalsIgnoreCase(name))
				return (String) values.elementAt(i);
		}
		return null;
	}

	/** Every value of the named header, or null when there is none. */
	public String[] getHeaders(String name) {
		Vector v = new Vector();
		for (int i = 0; i < names.size(); i++) {
			if (((String) names.elementAt(i)).equalsIgnoreCase(name))
				v.addElement(values.elementAt(i));
		}
		if (v.size() == 0)
			return null;
		String[] ret = new String[v.size()];
		v.copyInto(ret);
		return ret;
	}

	/** Same as getHeader: the value when the header is present, else null. */
	public String find(String name) {
		return getHeader(name);
	}

	/** Replaces every value of the named header by the given one. */
	public void putHeader(String name, String value) {
		// Walks backward so that removing element i does not shift the indices still to be
		// visited; the new pair always goes last.
		for (int i = names.size() - 1; i >= 0; i--) {
			if (((String) names.elementAt(i)).equalsIgnoreCase(name)) {
				names.removeElementAt(i);
				values.removeElementAt(i);
			}
		}
		names.addElement(name);
		values.addElement(value);
	}

	/**
	 * @return the value as an int, or -1 when the header is absent
	 * @exception NumberFormatException if the value is not a number
	 */
	public int getIntHeader(String name) throws NumberFormatException {
		String v = getHeader(name);
		return v == null ? -1 : Integer.parseInt(v.trim());
	}

	/**
	 * @return the date in milliseconds since 1970 GMT, or -1 when the header is absent
	 * @exception IllegalArgumentException if the value is not a date
	 */
	public long getDateHeader(String name) throws IllegalArgumentException {
		String v = getHeader(name);
		if (v == null)
			return -1;
		HttpDate date = new HttpDate();
		date.parse(v);
		return date.getTime();
	}

	/** The distinct header names. */
	public Enumeration names() {
		Vector v = new Vector();
		for (int i = 0; i < names.size(); i++) {
			String n = (String) names.elementAt(i);
			boolean found = false;
			// Keeps the spelling of the first occurrence; the nested scan costs quadratic time in
			// the number of headers.
			for (int j = 0; j < v.size() && !found; j++)
				found = ((String) v.elementAt(j)).equalsIgnoreCase(n);
			if (!found)
				v.addElement(n);
		}
		return v.elements();
	}

	public void dump(PrintStream out) {
		for (int i = 0; i < names.size(); i++)
			out.println(names.elementAt(i) + ": " + values.elementAt(i));
	}
}
