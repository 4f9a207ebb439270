/*
 * Static helpers only; the one here turns a slash-separated path into its list of names with the
 * dot segments resolved.
 */
package jet.server.resource;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers for the server's resource paths.
 */
public class ResourceUtil
{
	/**
	 * The names of a path such as "/a/./b/../c" with "." dropped and ".." taking away the name
	 * before it: a, c. Null when ".." would go above the top.
	 */
	public static Vector getTokenSkippingDots(String path)
	{
		Vector tokens = new Vector();
		// A null path is read as empty and gives an empty vector, and the tokenizer skips the
		// empty names left by repeated slashes.
		StringTokenizer st = new StringTokenizer(path == null ? "" : path, "/");
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (token.equals("."))
				continue;
			if (token.equals(".."))
			{
				// A ".." with nothing before it, as in "/../a", ends the whole call with null
				// rather than a partial list.
				if (tokens.isEmpty())
					return null;
				tokens.removeElementAt(tokens.size() - 1);
			}
			else
				tokens.addElement(token);
		}
		return tokens;
	}
}
