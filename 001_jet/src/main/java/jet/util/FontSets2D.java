/*
 * Returns the family names of the fonts available in the local graphics environment.
 */
package jet.util;

import java.awt.GraphicsEnvironment;

/**
 * The font family names of the Java 2D graphics environment.
 */
class FontSets2D {
    static String[] getAllFonts() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }
}
