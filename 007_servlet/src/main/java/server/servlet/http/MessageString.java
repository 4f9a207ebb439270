/*
 * Holds either a plain String or a byte range, decodes the bytes at most once and caches the
 * result; each setter clears the other form so the two never disagree.
 */
package server.servlet.http;

/**
 * A request value that is set either as a String or as a range of bytes; the bytes are turned into
 * a String (ISO-8859-1) only when asked for.
 */
public class MessageString extends MessageBytes {
	private String str;

	public void reset() {
		super.reset();
		str = null;
	}

	public void setString(String s) {
		super.reset();
		str = s;
	}

	public void setBytes(byte[] b, int off, int len) {
		super.setBytes(b, off, len);
		str = null;
	}

	public boolean equals(String s) {
		String v = toString();
		return v != null && v.equals(s);
	}

	/** The value, or null when nothing is set. */
	public String toString() {
		// setString leaves the parent unset, so a null str with isSet true only means the bytes
		// are not decoded yet.
		if (str == null && isSet())
			str = super.toString();
		return str;
	}
}
