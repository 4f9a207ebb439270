package jet.util;

/**
 * One condition of a report link: a column of the main report compared with a column of the
 * linked report. Its text form is the five parts joined by DELIM and ended by '}', so that a list
 * of links reads back token by token (see jet.report.JetLink.setAsString).
 */
public class LinkPar {
    /** Separates the parts of one link; control text that XML output has to replace. */
    public static final String DELIM = "\u0001";

    /** Separates a column name from the name of its business-logic column. */
    public static final String BL_DELIM = "\u0002";

    public String left;
    public String blLeft;
    /** A DbValueComparer operator (index into DbValueComparer.strOper). */
    public int oper;
    public String right;
    public String blRight;

    public LinkPar(String left, String blLeft, int oper, String right, String blRight) {
        this.left = left;
        this.blLeft = blLeft;
        this.oper = oper;
        this.right = right;
        this.blRight = blRight;
    }

    /**
     * Reads the text written by toString; the closing '}' may be there or not.
     */
    public LinkPar(String s) {
        if (s.endsWith("}"))
            s = s.substring(0, s.length() - 1);
        String[] parts = JStringToolKit.splitString(s, DELIM);
        left = part(parts, 0);
        blLeft = part(parts, 1);
        String op = part(parts, 2);
        oper = op.length() == 0 ? DbValueComparer.EQUALS : Integer.parseInt(op.trim());
        right = part(parts, 3);
        blRight = part(parts, 4);
    }

    private static String part(String[] parts, int i) {
        return i < parts.length && parts[i] != null ? parts[i] : "";
    }

    public String toString() {
        return left + DELIM + (blLeft == null ? "" : blLeft) + DELIM + oper + DELIM + right + DELIM
            + (blRight == null ? "" : blRight) + "}";
    }
}
