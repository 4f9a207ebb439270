/*
 * Keeps a reference to a caller's byte array plus an offset and a length, and only turns that
 * range into text, compares it or writes it out when asked. setBytes and reset switch between the
 * set and unset states. Every reader checks the set flag first, so an unset value reads as null,
 * equals nothing and writes no bytes.
 */
package server.servlet.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A view on a range of bytes of a message (request line, header value...), kept without copying.
 * The bytes are read as ISO-8859-1 when turned into a String.
 */
public class MessageBytes {
	/**
	 * The array is shared with the caller and never copied, so changing it later changes this
	 * value.
	 */
	protected byte[] bytes;
	protected int offset;
	protected int length;
	/**
	 * Tells "never set" apart from a set range of length zero, which toString returns as an empty
	 * string.
	 */
	protected boolean set;

	public MessageBytes() {
	}

	public MessageBytes(byte[] b, int off, int len) {
		setBytes(b, off, len);
	}

	public void reset() {
		bytes = null;
		offset = 0;
		length = 0;
		set = false;
	}

	public void setBytes(byte[] b, int off, int len) {
		bytes = b;
		offset = off;
		length = len;
		set = true;
	}

	public boolean isSet() {
		return set;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public int length() {
		return length;
	}

	/** The bytes as ISO-8859-1 text, or null when nothing is set. */
	public String toString() {
		if (!set)
			return null;
		char[] c = new char[length];
		for (int i = 0; i < length; i++)
			c[i] = (char) (bytes[offset + i] & 0xff);
		return new String(c);
	}

	/** Compares the bytes with the characters of s, case sensitive. */
	public boolean equals(String s) {
		if (!set || s == null || s.length() != length)
			return false;
		for (int i = 0; i < length; i++) {
			// Compares byte by byte, so no String is built for the comparison.
			if ((char) (bytes[offset + i] & 0xff) != s.charAt(i))
				return false;
		}
		return true;
	}

	public boolean equalsIgnoreCase(String s) {
		return s != null && s.equalsIgnoreCase(toString());
	}

	public boolean equals(Object o) {
		if (o instanceof String)
			return equals((String) o);
		if (!(o instanceof MessageBytes))
			return false;
		String a = toString(), b = o.toString();
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// Goes through toString like equals does, so equal values always hash alike.
		String s = toString();
		return s == null ? 0 : s.hashCode();
	}

	public void write(OutputStream out) throws IOException {
		if (set)
			out.write(bytes, offset, length);
	}
}
