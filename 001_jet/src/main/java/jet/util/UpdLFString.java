/*
 * Replaces the four backslash escapes in user-typed delimiter text with the real control
 * characters, leaving all other text as typed.
 */
package jet.util;

/**
 * Turns the escapes a user types into a delimiter property ("\n", "\r", "\t", "\\") into the
 * characters they stand for.
 */
public class UpdLFString {
    public static String getUpdString(String s) {
        // Text without a backslash is returned as it is, without copying.
        if (s == null || s.indexOf('\\') < 0)
            return s;
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A trailing backslash and an unknown escape such as \x are kept as typed.
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(i + 1);
                if (n == 'n') {
                    buf.append('\n');
                    i++;
                    continue;
                } else if (n == 'r') {
                    buf.append('\r');
                    i++;
                    continue;
                } else if (n == 't') {
                    buf.append('\t');
                    i++;
                    continue;
                } else if (n == '\\') {
                    buf.append('\\');
                    // Skipping the second backslash keeps it from starting a new escape: \\n gives
                    // a backslash followed by n, not a line feed.
                    i++;
                    continue;
                }
            }
            buf.append(c);
        }
        return buf.toString();
    }
}
