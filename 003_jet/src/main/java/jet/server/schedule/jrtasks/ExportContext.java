/*
 * Tracks the precision flag and style group currently in effect while export items are processed,
 * and decides whether an item can reuse them. isMatchExport tests an item's precision code and the
 * style group its format maps to against this state, and matchToExport updates the state so the
 * same item matches afterward. A format maps to a style group through the optional per-format
 * array, falling back to the default group when the array is disabled or null, the index is out of
 * range, or the entry is null or empty. The default group is fixed after construction, while the
 * current group and precision change through setters and matchToExport.
 */
package jet.server.schedule.jrtasks;

import java.util.Arrays;

class ExportContext {

    private boolean precisionSensitive;      // true if precision sensitive
    private boolean useFormatStyleGroup;     // true if direct format class info available
    private String[] formatStyleGroups = null;         // format class groups to use
    private String styleGroup;               // default class group to use
    /**
     * Starts equal to the default group and is the value styleGroupMatches compares against, so it
     * can drift from styleGroup once matchToExport or setStyleGroup runs.
     */
    private String currentStyleGroup;        // style group name
    private boolean precision;               // face precision flag

    public ExportContext(boolean precisionSensitive, boolean useFormatStyleGroup,
                         String[] formatStyleGroups, String styleGroup) {
        this.precisionSensitive = precisionSensitive;
        this.useFormatStyleGroup = useFormatStyleGroup;
        this.formatStyleGroups = formatStyleGroups;
        this.styleGroup = styleGroup;
        this.currentStyleGroup = styleGroup;
    }

    /**
     * Starts from an all-false, null-group state and then takes every field from src through copy;
     * when src is null, copy does nothing and that empty state remains.
     */
    public ExportContext(ExportContext src) {
        this(false, false, null, null);
        copy(this, src);
    }

    // precision 0 always matches; otherwise (precision == 2) must equal the precision flag
    private boolean checkPrecision(int precision) {
        if (isPrecisionSensitive()) {
            // Example with the flag false: codes 0 and 1 match and 2 does not; with the flag true
            // only 0 and 2 match.
            return precision == 0 || (precision == 2) == this.precision;
        } else {
            return true;
        }
    }

    /**
     * Compares with the current group rather than the default one; two nulls count as equal
     * through objectsEqual.
     */
    private boolean styleGroupMatches(String styleGroup) {
        return objectsEqual(styleGroup, getStyleGroup());
    }

    private boolean isPrecisionSensitive() {
        return precisionSensitive;
    }

    private boolean hasFormatStyleGroups() {
        return useFormatStyleGroup && (formatStyleGroups != null);
    }

    public boolean isMatchExport(ExportItem item) {
        return checkPrecision(item.getPrecision())
                && styleGroupMatches(formatStyleGroup(item.getFormat()));
    }

    /**
     * Changes only what does not already match, and afterward isMatchExport returns true for the
     * same item: setPrecision(int) sets the flag to code == 2, which satisfies checkPrecision for
     * any nonzero code, and the current group becomes the item's mapped group.
     */
    public void matchToExport(ExportItem item) {
        if (!checkPrecision(item.getPrecision())) {
            setPrecision(item.getPrecision());
        }

        String formatStyleGroup = formatStyleGroup(item.getFormat());
        if (!styleGroupMatches(formatStyleGroup)) {
            setStyleGroup(formatStyleGroup);
        }
    }

    /**
     * Example: with groups {"a", "", "c"} enabled, format 0 gives "a", format 1 gives the default
     * group because its entry is empty, and format 5 or -1 gives the default group because it is
     * out of range.
     */
    private String formatStyleGroup(int format) {
        String result;
        if (hasFormatStyleGroups() && (format >= 0) && (format < formatStyleGroups.length)) {
            result = formatStyleGroups[format];
            if ((result == null) || result.length() == 0) {
                result = styleGroup;
            }
        } else {
            result = styleGroup;
        }

        return result;
    }

    public boolean getPrecision() {
        return precision;
    }

    public void setPrecision(boolean precision) {
        this.precision = precision;
    }

    /**
     * Any code other than 2, including 0, clears the flag.
     */
    public void setPrecision(int precision) {
        this.precision = (precision == 2);
    }

    public String getStyleGroup() {
        return currentStyleGroup;
    }

    public void setStyleGroup(String styleGroup) {
        this.currentStyleGroup = styleGroup;
    }

    public String toString() {
        String formatStyleGroups = null;

        if (this.formatStyleGroups != null) {
            formatStyleGroups = Arrays.asList(this.formatStyleGroups).toString();
        }

        return "{precision=" + precision + ", styleGroup=" + currentStyleGroup
                + ", precisionSensitive=" + precisionSensitive + ", useFormatStyleGroup="
                + useFormatStyleGroup + ", formatStyleGroups=" + formatStyleGroups + "}";
    }


    /**
     * Static so it can write the private fields of both instances; it does nothing when either
     * side is null or both are the same object. The format group array is shared by reference, not
     * cloned.
     */
    static void copy(ExportContext target, ExportContext source) {
        if ((source != null) && (target != null) && !(source == target)) {
            target.precisionSensitive = source.precisionSensitive;
            target.precisionSensitive = source.precisionSensitive;
            target.useFormatStyleGroup = source.useFormatStyleGroup;
            target.formatStyleGroups = source.formatStyleGroups;
            target.precision = source.precision;
            target.styleGroup = source.styleGroup;
            target.currentStyleGroup = source.currentStyleGroup;
        }
    }

    // ------------------
    // internal helpers
    // ------------------

    static boolean objectsEqual(Object left, Object rigth) {
        // Null-safe equality: true for the same reference, including two nulls, otherwise the
        // result of left.equals.
        return (left == rigth) || ((left != null) && (left.equals(rigth)));
    }

}
