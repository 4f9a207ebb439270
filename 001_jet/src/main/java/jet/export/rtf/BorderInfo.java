/*
 * Holds a border's four per-side widths, a single width and a color, and prints them.
 */
package jet.export.rtf;

import java.awt.Color;

class BorderInfo {
    int widths[];

    int width;

    Color color;

    @Override
    public String toString() {
        return "[" + widths[0] + ',' + widths[1] + ',' + widths[2] + ',' + widths[3]
                + "] width : " + width + " color : " + color;
    }

}
