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
		if (separator == null || separator.length() == 0)
			return new String[] { text };
		Vector parts = new Vector();
		int start = 0, i;
		while ((i = text.indexOf(separator, start)) >= 0) {
			parts.addElement(text.substring(start, i));
			start = i + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] ret = new String[parts.size()];
		parts.copyInto(ret);
		return ret;
	}
}
