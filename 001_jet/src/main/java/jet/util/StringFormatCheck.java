/*
 * Checks a value against a user-supplied wildcard format by turning the format into a regex and
 * requiring a whole-string match. It also counts how many character positions a format describes.
 * wildcardToRegex escapes first, then expands _ and ? runs, then rewrites * and %. This order
 * keeps the dots and braces it inserts from being escaped.
 */
package jet.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jet.dataengine8.util.StringToolKit;
import jet.log.JRLogger;

public class StringFormatCheck {

    private static JRLogger logger = JRLogger.getLogger(StringFormatCheck.class.getName());

    /**
     * <code>_</code> and <code>?</code> runs match that many characters,
     * <code>*</code> and <code>%</code> match any number of characters,
     * <code>[]</code> for enumeration
     */
    public static boolean checkString(String inputFormat, String value) {

        // A null or empty format, or a null or empty value, is accepted as a match.
        if (inputFormat == "" || inputFormat == null || inputFormat.equals("")) {
            return true;
        }
        if (value == "" || value == null || value.equals("")) {
            return true;
        }
        Pattern pattern = null;
        boolean result = false;
        try {
            // For example, format A_* becomes A.{1}.*, so AB and ABC match but A does not. A
            // format that yields an invalid regex is logged and treated as no match.
            pattern = Pattern.compile(wildcardToRegex(inputFormat));
            Matcher matcher = pattern.matcher(value);
            result = matcher.matches();
        } catch (PatternSyntaxException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Invalid user defined format " + e + "!");
            }
            result = false;
        }
        return result;
    }

    private static String wildcardToRegex(String wildcard) {
        String regex = null;

        regex = expandRepeatedChars(escapeRegexChars(wildcard), '_');

        regex = expandRepeatedChars(regex, '?');

        regex = StringToolKit.replaceAll(regex, "*", ".*");

        regex = StringToolKit.replaceAll(regex, "%", ".*");

        return regex;
    }

    private static String escapeRegexChars(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Brackets are not escaped, so [] still works as a character class.
            if ("\\.+(){}|$".indexOf(c) != -1) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private static String expandRepeatedChars(String format, char ch) {
        String str = format;
        int i = 0;
        JStringBuffer buffer = new JStringBuffer();
        int index = str.indexOf(ch);
        while (index != -1) {
            // Counts the run of ch that starts at its first occurrence. When the run ends, or the
            // string ends, every copy of that run becomes .{n}, so a__b becomes a.{2}b, and the
            // scan restarts at the next remaining ch.
            if (index < str.length() && str.charAt(index) == ch) {
                index++;
                i++;
                buffer.append(ch);
            } else {
                str = StringToolKit.replaceAll(str, buffer.toString(), ".{" + i + "}");
                buffer.clear();
                i = 0;
                index = str.indexOf(ch);
            }
        }
        return str;
    }

    /**
     * Percent signs add nothing, and a [..] group counts as one position, so A[xy]% gives 2. A
     * null format throws NullPointerException.
     */
    public static int formatCount(String format) {
        if (format.equals("")) {
            return 0;
        }
        int count = 0;
        char[] cs = format.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            char ch = cs[i];
            if (ch != '%') {
                if (ch == '[') {
                    String groupString = format.substring(i);
                    if (groupString.indexOf(']') != -1) {
                        groupString = groupString.substring(0, groupString.indexOf(']'));
                        // Jumps to the closing bracket, which the loop increment then steps past.
                        // An unmatched [ counts as one position.
                        i += groupString.length();
                    }
                }
                count++;
            }
        }
        return count;
    }

}
