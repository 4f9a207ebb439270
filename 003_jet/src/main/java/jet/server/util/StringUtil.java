/*
 * Two string helpers with no shared state: split cuts text at a literal separator string, and
 * URLDecode turns the %XX escapes of a path back into characters, gathering consecutive escaped
 * bytes so that a multi-byte UTF-8 character is decoded as a whole.
 */
package jet.server.util;

import java.util.Vector;

/**
 * String helpers of the server.
 */
public class StringUtil {
	/**
	 * Splits text at each occurrence of the separator string: split("a\r\nb", "\r\n") gives
	 * {"a", "b"}. Empty pieces are kept; a null text gives null.
	 */
	public static String[] split(String text, String separator) {
		if (text == null)
			return null;
		// An empty separator would match at every index without advancing, so the whole text is
		// returned as one piece.
		if (separator == null || separator.length() == 0)
			return new String[] { text };
		Vector parts = new Vector();
		int start = 0, i;
		// Example: "a,,b" with "," gives "a", "", "b"; a trailing separator leaves a last empty
		// piece, and a text without the separator gives one piece.
		while ((i = text.indexOf(separator, start)) >= 0) {
			parts.addElement(text.substring(start, i));
			start = i + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] ret = new String[parts.size()];
		parts.copyInto(ret);
		return ret;
	}

	/**
	 * Decodes the %XX escapes of a URL path (the bytes taken as UTF-8); a '+' stays as it is, since
	 * in a path it is no space. A null path gives null.
	 */
	public static String URLDecode(String path) {
		// With no '%' there is nothing to decode, so the same string is returned.
		if (path == null || path.indexOf('%') < 0)
			return path;
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		StringBuffer sb = new StringBuffer();
		int len = path.length();
		for (int i = 0; i < len; i++) {
			char c = path.charAt(i);
			// A '%' needs two hex digits after it; otherwise it is copied as a plain character, as
			// in "50%" or "%zz".
			if (c == '%' && i + 2 < len && Character.digit(path.charAt(i + 1), 16) >= 0
					&& Character.digit(path.charAt(i + 2), 16) >= 0) {
				bytes.write(Integer.parseInt(path.substring(i + 1, i + 3), 16));
				i += 2;
				continue;
			}
			// A plain character ends a run of escapes: "%C3%A9b" collects two bytes, decodes them
			// here as "é", and then appends 'b'.
			if (bytes.size() > 0) {
				sb.append(new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
				bytes.reset();
			}
			sb.append(c);
		}
		// Flushes a run of escapes that ends the path.
		if (bytes.size() > 0)
			sb.append(new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
		return sb.toString();
	}
}
