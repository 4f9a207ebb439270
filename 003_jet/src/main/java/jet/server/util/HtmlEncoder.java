/*
 * Replaces the five characters that HTML gives meaning to with their entity references and leaves
 * every other character as it is.
 */
package jet.server.util;

/**
 * Escapes text for use in HTML pages, so request data echoed in a page cannot inject markup.
 */
public class HtmlEncoder {
	public static String encode(String s) {
		if (s == null)
			return null;
		StringBuffer sb = null;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String r;
			switch (c) {
			case '<': r = "&lt;"; break;
			case '>': r = "&gt;"; break;
			case '&': r = "&amp;"; break;
			case '"': r = "&quot;"; break;
			case '\'': r = "&#39;"; break;
			default: r = null;
			}
			// The buffer is made only at the first character that needs replacing, copying what
			// came before; a string with nothing to replace is returned as the same object, while
			// "a<b" becomes "a&lt;b".
			if (r != null && sb == null) {
				sb = new StringBuffer(s.length() + 16);
				sb.append(s, 0, i);
			}
			if (sb != null) {
				if (r != null)
					sb.append(r);
				else
					sb.append(c);
			}
		}
		return sb == null ? s : sb.toString();
	}
}
