/*
 * An AWT canvas that draws a sunken frame, a white trough, a bar filled to a percentage and a
 * centred "N %" label on top.
 */
package jet.client.api.misc;

import guitools.GuiUtil;
import guitools.UIResource;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

public class ProgressBar extends Canvas {
    int percent = 0;

    public ProgressBar() {
        this.setBackground(UIResource.getColor("Window Background"));
        this.setForeground(UIResource.getColor("Window Foreground"));
    }

    /**
     * Draws at once through getGraphics instead of a repaint request; when the canvas is not yet
     * displayable, getGraphics gives null and only the value is stored.
     */
    public synchronized void setPercent(int percent) {
        this.percent = percent;
        Graphics graphics = this.getGraphics();
        if (graphics != null) {
            this.paint(graphics);
        }

    }

    @Override
    public void paint(Graphics graphics) {
        Dimension size = this.getSize();
        GuiUtil.draw3DRect(0, 0, size.width, size.height, false, graphics);
        graphics.setColor(Color.white);
        graphics.fillRect(2, 2, size.width - 4, size.height - 4);
        graphics.setColor(SystemColor.activeCaption);
        // The fill width is percent of the inner width: a 300-pixel bar at 50 fills 50 * 296 / 100
        // = 148 pixels.
        graphics.fillRect(2, 2, this.percent * (size.width - 4) / 100, size.height - 4);
        // From 48 on, the label is drawn in caption text colour because the fill nears the centred
        // text; below that it uses the bar colour on the white trough.
        if (this.percent >= 48) {
            graphics.setColor(SystemColor.activeCaptionText);
        } else {
            graphics.setColor(SystemColor.activeCaption);
        }

        drawString(String.valueOf(this.percent) + " %", 0, 0, size.width, size.height, true, graphics);
    }

    /**
     * Draws text in the box given by x, y, width and height, either centred or right-aligned, with
     * the horizontal offset clamped at 0 when the text is wider than the box.
     */
    public static void drawString(String text, int x, int y, int width, int height, boolean centered, Graphics graphics) {
        if (text == null) {
            return;
        }

        FontMetrics metrics = graphics.getFontMetrics();
        int textWidth = metrics.stringWidth(text);
        int textHeight = metrics.getHeight() - 3;
        int offsetX = 0;
        int offsetY = 0;
        if (centered) {
            offsetX = (width - textWidth) / 2;
        } else {
            offsetX = width - textWidth;
        }

        offsetX = offsetX > 0 ? offsetX : 0;
        // Baseline example: height 20 with a font height of 18 gives textHeight 15, offsetY (20 -
        // 15) / 2 + 1 = 3, and a baseline at y + 20 - 3 - 1 = y + 16. A box shorter than the text
        // uses y + height - 1 instead.
        offsetY = (height - textHeight) / 2;
        offsetY += 1;
        graphics.drawString(text, x + offsetX, y + (height < textHeight ? height : height - offsetY) - 1);
    }
}
