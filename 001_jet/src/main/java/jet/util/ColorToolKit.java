/*
 * Converts between AWT colors and "#RRGGBB" text, dropping alpha both ways.
 */
package jet.util;

import java.awt.Color;

/**
 * Colors as HTML writes them, "#RRGGBB".
 */
public class ColorToolKit {
    public static String colorToRgb(Color c) {
        // For blue, getRGB is FF0000FF, which masks to FF and is padded to "#0000FF".
        String hex = Integer.toHexString(c.getRGB() & 0xFFFFFF).toUpperCase();
        while (hex.length() < 6)
            hex = "0" + hex;
        return "#" + hex;
    }

    /**
     * Reads "#RRGGBB" (the '#' may be left out); null for null or any other text, such as
     * "#Transparent".
     */
    public static Color stringToColor(String s) {
        if (s == null)
            return null;
        s = s.trim();
        if (s.startsWith("#"))
            s = s.substring(1);
        try {
            // Masking drops every bit above the low 24, so the resulting color is always opaque.
            return new Color(Integer.parseInt(s, 16) & 0xFFFFFF);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
