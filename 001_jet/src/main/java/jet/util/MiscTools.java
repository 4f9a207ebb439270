/*
 * Converts colors to and from the text stored in report files, and tests strings for characters;
 * mapStringToColor is the lenient reader and _mapStringToColor the strict one.
 */
package jet.util;

import java.awt.Color;

/**
 * Small helpers shared by the report objects: colors as stored in report files ("0xRRGGBB", or
 * "Transparent" for no color) and character checks.
 */
public class MiscTools {
    public static final String TRANSPARENT = "Transparent";

    /**
     * "0xRRGGBB", or "Transparent" for null.
     */
    public static String mapColorToString(Color color) {
        if (color == null)
            return TRANSPARENT;
        // The mask drops alpha, so a half-transparent red still writes as red; Color(0, 0, 255)
        // gives "FF", which the loop pads to "0000FF".
        String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF).toUpperCase();
        while (hex.length() < 6)
            hex = "0" + hex;
        return "0x" + hex;
    }

    /**
     * Reads a color written by mapColorToString (or any number Integer.decode reads, or a CSS
     * "rgb(r, g, b)"); null for null or "Transparent".
     *
     * @throws NumberFormatException for any other text
     */
    public static Color _mapStringToColor(String value) {
        if (value == null)
            return null;
        value = value.trim();
        // Empty text and "transparent" in any case both mean no color.
        if (value.length() == 0 || value.equalsIgnoreCase(TRANSPARENT))
            return null;
        if (value.startsWith("rgb(") && value.endsWith(")")) { // a CSS RGBColor's text, "rgb(255, 0, 0)"
            String[] c = value.substring(4, value.length() - 1).split(",");
            return new Color(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()), Integer.parseInt(c[2].trim()));
        }
        // Integer.decode takes "0x", "#" or plain decimal, so "0x0000FF" and "255" both give blue;
        // the mask ignores bits above 24, and the color built is opaque.
        return new Color(Integer.decode(value).intValue() & 0xFFFFFF);
    }

    /**
     * As _mapStringToColor, but text that is no color gives null.
     */
    public static Color mapStringToColor(String value) {
        try {
            return _mapStringToColor(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Whether s holds any of the characters of chars.
     */
    public static boolean containChar(String s, String chars) {
        // An empty chars string also gives false, since the loop never runs.
        if (s == null || chars == null)
            return false;
        for (int i = 0; i < chars.length(); i++)
            if (s.indexOf(chars.charAt(i)) >= 0)
                return true;
        return false;
    }
}
