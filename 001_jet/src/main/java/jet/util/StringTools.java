package jet.util;

/**
 * String tools
 * 
 */
public class StringTools {
    /**
     * Whether length 0 or all blanks
     * 
     * @param s
     *            the string to test
     * @return whether length 0 or all blanks
     */
    public static boolean allSpaces(final String s) {
        // Throws on null; use nullOrAllSpaces when the argument may be null.
        final int len = s.length();
        int i = 0;
        for (i = 0; i < len; i++) {
            if (s.charAt(i) > ' ') {
                break;
            }
        }
        return i == len;
    }

    /**
     * Whether null, length 0 or all blanks
     * 
     * @param s
     *            the string to test
     * @return whether null, length 0 or all blanks
     */
    public static boolean nullOrAllSpaces(final String s) {
        if (s == null) {
            return true;
        } else {
            final int len = s.length();
            int i = 0;
            for (i = 0; i < len; i++) {
                if (s.charAt(i) > ' ') {
                    break;
                }
            }
            return i == len;
        }
    }

    /**
     * Prints true, true, false, true, true for the sample inputs.
     */
    public static void main(final String[] args) {
        System.out.println(allSpaces(" \u0019      "));
        System.out.println(allSpaces("        "));
        System.out.println(allSpaces(" !      "));
        System.out.println(nullOrAllSpaces(null));
        System.out.println(nullOrAllSpaces("  "));
    }
}
