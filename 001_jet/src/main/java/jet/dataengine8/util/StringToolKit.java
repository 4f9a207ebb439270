/*
 * Passes splitting and replacing through to JStringToolKit under the data engine's own names. It
 * adds the escaping that lets a LIKE pattern be turned into a regular expression.
 */
package jet.dataengine8.util;

import jet.util.JStringToolKit;

/**
 * String helpers of the data engine.
 */
public final class StringToolKit {

    /**
     * The characters that get escaped: backslash, square brackets, parentheses, braces, dot, star,
     * plus, question mark, caret, dollar and bar.
     */
    private static final String REGEX_META = "\\[](){}.*+?^$|";

    private StringToolKit() {
    }

    public static String[] splitString(String s, String sOfSplit) {
        return JStringToolKit.splitString(s, sOfSplit);
    }

    public static String replaceAll(String s, String from, String to) {
        return JStringToolKit.replaceAll(s, from, to);
    }

    /**
     * Escapes the characters of a LIKE pattern that a Java regular expression would read as
     * operators, so that only the pattern's own wildcards (% and _) are left to convert.
     */
    public static String replacePatternChar(String pattern) {
        if (pattern == null)
            return null;
        StringBuffer sb = new StringBuffer(pattern.length() + 8);
        // Each of those characters gets one backslash in front of it, so "a.b%" becomes "a\.b%". A
        // null pattern gives null, and an empty pattern gives "".
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (REGEX_META.indexOf(c) >= 0)
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }
}
