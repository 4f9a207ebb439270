/*
 * Null-tolerant comparisons and a bevelled frame painter shared by the GUI classes.
 */
package guitools;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Small helpers of the GUI code.
 */
public class GuiUtil
{
    /**
     * equals that also holds for two nulls.
     */
    public static boolean areEqual(Object a, Object b)
    {
        // A null a matches only a null b; otherwise a's own equals decides.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * equalsIgnoreCase that also holds for two nulls.
     */
    public static boolean areEqualIgnoreCase(String a, String b)
    {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * A two pixel bevelled frame around (x, y, width, height), raised or sunk; the graphics color
     * is restored.
     */
    public static void draw3DRect(int x, int y, int width, int height, boolean raised, Graphics g)
    {
        Color old = g.getColor();
        g.setColor(Color.lightGray);
        g.draw3DRect(x, y, width - 1, height - 1, raised);
        // draw3DRect covers width + 1 pixels, so the outer frame spans x to x + width - 1 and the
        // inner one sits one pixel inside it on every side.
        g.draw3DRect(x + 1, y + 1, width - 3, height - 3, raised);
        g.setColor(old);
    }
}
