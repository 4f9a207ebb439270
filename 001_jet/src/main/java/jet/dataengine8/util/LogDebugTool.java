package jet.dataengine8.util;

/**
 * Formats arrays for debug logs: the values in brackets, indented by depth tabs.
 */
public final class LogDebugTool {

    private LogDebugTool() {
    }

    public static String intArrayToStr(int depth, int[] values) {
        StringBuffer sb = indent(depth);
        if (values == null)
            return sb.append("null").toString();
        sb.append('[');
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(values[i]);
        }
        return sb.append(']').toString();
    }

    public static String booleanArrayToStr(int depth, boolean[] values) {
        StringBuffer sb = indent(depth);
        if (values == null)
            return sb.append("null").toString();
        sb.append('[');
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(values[i]);
        }
        return sb.append(']').toString();
    }

    private static StringBuffer indent(int depth) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < depth; i++)
            sb.append('\t');
        return sb;
    }
}
