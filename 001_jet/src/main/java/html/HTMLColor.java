/*
 * Turns an HTML color attribute into an AWT Color. A name is looked up in the table of the sixteen
 * standard colors, and any other value is read as a hexadecimal number. The static initializer
 * fills the table once, and after that it is only read.
 */
package html;

import java.awt.Color;
import java.util.Hashtable;

/**
 * HTML color values: the sixteen named colors and "#rrggbb" (or "rrggbb") numbers.
 */
public class HTMLColor {

    public static final Color Black = new Color(0x000000);
    public static final Color Silver = new Color(0xC0C0C0);
    public static final Color Gray = new Color(0x808080);
    public static final Color White = new Color(0xFFFFFF);
    public static final Color Maroon = new Color(0x800000);
    public static final Color Red = new Color(0xFF0000);
    public static final Color Purple = new Color(0x800080);
    public static final Color Fuchsia = new Color(0xFF00FF);
    public static final Color Green = new Color(0x008000);
    public static final Color Lime = new Color(0x00FF00);
    public static final Color Olive = new Color(0x808000);
    public static final Color Yellow = new Color(0xFFFF00);
    public static final Color Navy = new Color(0x000080);
    public static final Color Blue = new Color(0x0000FF);
    public static final Color Teal = new Color(0x008080);
    public static final Color Aqua = new Color(0x00FFFF);

    /**
     * Keyed by lower-case name, so each lookup has to lower-case its value first.
     */
    private static final Hashtable names = new Hashtable();

    static {
        names.put("black", Black);
        names.put("silver", Silver);
        names.put("gray", Gray);
        names.put("white", White);
        names.put("maroon", Maroon);
        names.put("red", Red);
        names.put("purple", Purple);
        names.put("fuchsia", Fuchsia);
        names.put("green", Green);
        names.put("lime", Lime);
        names.put("olive", Olive);
        names.put("yellow", Yellow);
        names.put("navy", Navy);
        names.put("blue", Blue);
        names.put("teal", Teal);
        names.put("aqua", Aqua);
    }

    /**
     * Gets the color of a value; null, or a value that is neither a name nor a number, gives null
     * so that the component takes its parent's color.
     */
    public static Color getColor(String value) {
        if (value == null)
            return null;
        // Trimming and lower-casing make " Red " and "RED" match "red". Hex digits parse in either
        // case.
        value = value.trim().toLowerCase();
        Color color = (Color)names.get(value);
        if (color == null) {
            try {
                // A leading "#" is dropped and the rest is parsed in base 16, so "#ff8000" gives
                // 0xFF8000. new Color(int) reads the low 24 bits as an opaque RGB value.
                color = new Color(Integer.parseInt(value.startsWith("#") ? value.substring(1) : value, 16));
            } catch (NumberFormatException e) {
                // Text that is not hexadecimal, or is too large for an int, ends up here and
                // yields null.
                color = null;
            }
        }
        return color;
    }
}
