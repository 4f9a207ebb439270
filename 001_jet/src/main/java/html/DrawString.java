/*
 * Static helper that replaces Graphics.drawString. It switches text antialiasing on and draws the
 * run with its baseline at the font's ascent, so the top of the text is at y 0. It then puts back
 * the earlier hint.
 */
package html;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Draws a text run on a Java 2D graphics with antialiased text, at the same place as the plain
 * drawString of GUIText.
 */
class DrawString {

    static void drawAntialiased(Graphics g, Font font, FontMetrics fm, String text) {
        // The cast needs a Graphics2D; any other Graphics throws ClassCastException.
        Graphics2D g2 = (Graphics2D)g;
        Object old = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(font);
        char h = text.length() > 0 ? text.charAt(0) : ' ';
        // A run starting with W, V or v is drawn one pixel to the right.
        g2.drawString(text, (h == 'W') || (h == 'V') || (h == 'v') ? 1 : 0, fm.getAscent());
        // When no hint was set before, none is restored and antialiasing stays on.
        if (old != null)
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, old);
    }
}
