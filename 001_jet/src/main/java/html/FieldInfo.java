/*
 * Collects the widths of one cell while a table is read. readSpans takes the span counts from the
 * node once, and update keeps the largest widths seen, padded on both sides. The width accessors
 * parse the width attribute as pixels or as a percentage. Missing or invalid numbers always fall
 * back to defaults instead of failing.
 */
package html;

/**
 * Width figures of one table cell gathered while parsing: width is the minimum width (the
 * widest word or image) and height the preferred width (the whole content on one line), both
 * with the cell padding. A filler (no node) stands for a slot covered by a spanning cell.
 */
public class FieldInfo {
    HTMLNode node;
    int colspan;
    int rowspan;
    int width;
    int height;
    int padding;
    /**
     * Set on the first read, so later calls cannot overwrite span counts the caller has since
     * changed.
     */
    private boolean spansRead;

    /**
     * A filler slot: it spans nothing and adds nothing to its column.
     */
    public FieldInfo() {
    }

    public FieldInfo(HTMLNode node) {
        this.node = node;
        // Defaults until readSpans runs.
        colspan = 1;
        rowspan = 1;
    }

    /**
     * Reads the colspan and rowspan attributes once; a carried cell keeps its counted-down
     * rowspan.
     */
    void readSpans() {
        if (node == null || spansRead)
            return;
        spansRead = true;
        colspan = readInt("colspan", 1);
        rowspan = readInt("rowspan", 1);
    }

    private int readInt(String name, int def) {
        String value = node.getProperty(name);
        if (value == null)
            return def;
        try {
            int i = Integer.parseInt(value.trim());
            // Zero, negative or non-numeric values give the default, example colspan="0" gives 1.
            return i < 1 ? def : i;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Keeps the larger of the figures held and the given content widths plus the padding.
     */
    void update(int minWidth, int maxWidth) {
        // Example: padding 2 and minWidth 30 give 34; a later 20 leaves 34.
        if (minWidth + 2*padding > width)
            width = minWidth + 2*padding;
        if (maxWidth + 2*padding > height)
            height = maxWidth + 2*padding;
    }

    /**
     * The width attribute in pixels, or 0 when it is missing or a percentage.
     */
    int getFixedWidth() {
        String value = node == null ? null : node.getProperty("width");
        if (value == null || value.endsWith("%"))
            return 0;
        try {
            // A value such as "120px" fails to parse and gives 0; spaces around the number are
            // allowed.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The width attribute as a percentage of the table, or 0 when it is not one.
     */
    int getPercentWidth() {
        String value = node == null ? null : node.getProperty("width");
        if (value == null || !value.endsWith("%"))
            return 0;
        try {
            // Example: "25%" gives 25, " 25 %" also 25 after the trim, and "abc%" gives 0.
            return Integer.parseInt(value.substring(0, value.length()-1).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
