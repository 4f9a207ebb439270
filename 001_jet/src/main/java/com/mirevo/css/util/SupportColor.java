/*
 * Normalizes a color string to "#" plus six hex digits when it is one of the seventeen named
 * colors in the table or one of their hex values; any other string comes back unchanged.
 */
package com.mirevo.css.util;

public class SupportColor {
    private static final String[] hexValues = { "800000", "ff0000", "ffA500",
            "ffff00", "808000", "800080", "ff00ff", "ffffff", "00ff00",
            "008000", "000080", "0000ff", "00ffff", "008080", "000000",
            "c0c0c0", "808080" };

    /**
     * Parallel to hexValues: the name at index i maps to the hex value at the same index, so both
     * arrays must keep the same length and order.
     */
    private static final String[] colorNames = { "MAROON", "RED",
            "ORANGE", "YELLOW", "OLIVE", "PURPLE", "FUCHSIA", "WHITE",
            "LIME", "GREEN", "NAVY", "BLUE", "AQUA", "TEAL", "BLACK", "SILVER",
            "GRAY" };

    public final static String toRGBHex(String colorStr) {
        if (colorStr.startsWith("#"))
            return colorStr;
        // Names match case-insensitively, so "red" gives "#ff0000"; a bare hex such as "FFA500"
        // then gets "#" added in the table's spelling, "#ffA500". A null input throws.
        String tmp = colorStr.toUpperCase();
        for (int i = 0; i < colorNames.length; i++) {
            if (colorNames[i].compareTo(tmp) == 0)
                return "#" + hexValues[i];
        }
        for (int i = 0; i < hexValues.length; i++) {
            if (hexValues[i].compareToIgnoreCase(tmp) == 0)
                return "#" + hexValues[i];
        }
        return colorStr;
    }
}
