/*
 * Accumulates the width figures of one table column: update keeps the largest of each figure over
 * the cells read, and getWidth turns them into pixels for a given table width.
 */
package html;

import java.util.Vector;

/**
 * Width figures of one table column, from its single-column cells; cells spanning from it are
 * kept in spanned.
 */
public class ColumnInfo {
    int minWidth;
    int maxWidth;
    int fixedWidth;
    int percentWidth;
    int span = 1;
    Vector spanned;

    public ColumnInfo() {
    }

    public ColumnInfo(int minWidth, int maxWidth, int fixedWidth, int percentWidth, int span) {
        this.minWidth = minWidth;
        // The preferred width never stays below the minimum; update keeps the same rule.
        this.maxWidth = maxWidth < minWidth ? minWidth : maxWidth;
        this.fixedWidth = fixedWidth;
        this.percentWidth = percentWidth;
        this.span = span;
    }

    void update(int min, int max, int fixed, int percent) {
        if (min > minWidth) minWidth = min;
        if (max > maxWidth) maxWidth = max;
        if (maxWidth < minWidth) maxWidth = minWidth;
        if (fixed > fixedWidth) fixedWidth = fixed;
        if (percent > percentWidth) percentWidth = percent;
    }

    void addSpanned(ColumnInfo info) {
        if (spanned == null)
            spanned = new Vector();
        spanned.addElement(info);
    }

    /**
     * The column width in a table of the given width: a percentage or a fixed width when one is
     * given, else the preferred width kept within the table; never less than the minimum.
     */
    int getWidth(int tableWidth) {
        int w;
        // Example: table 600 wide and 25 percent give 150; with minWidth 200 the result is 200.
        if (percentWidth > 0)
            w = (int)(tableWidth * percentWidth / 100.0);
        else if (fixedWidth > 0)
            w = fixedWidth;
        else
            w = maxWidth > tableWidth ? tableWidth : maxWidth;
        return w < minWidth ? minWidth : w;
    }
}
