/*
 * Builds one debug line per array: depth tab characters followed by Arrays.toString of the values.
 * For example, depth 2 and {1, 2} give two tabs then "[1, 2]".
 */
package jet.dataengine8.util;

import java.util.Arrays;

/**
 * Formats arrays for debug logs: the values in brackets, indented by depth tabs.
 */
public final class LogDebugTool {

    private LogDebugTool() {
    }

    public static String intArrayToStr(int depth, int[] values) {
        return indent(depth).append(Arrays.toString(values)).toString();
    }

    public static String booleanArrayToStr(int depth, boolean[] values) {
        return indent(depth).append(Arrays.toString(values)).toString();
    }

    /**
     * A depth of zero or less adds no tabs.
     */
    private static StringBuffer indent(int depth) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < depth; i++)
            sb.append('\t');
        return sb;
    }
}
