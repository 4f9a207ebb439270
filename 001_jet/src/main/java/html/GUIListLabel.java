/*
 * Draws one list bullet in a fixed 40-pixel slot. The font set at construction sizes both the
 * slot's height and the bullet, and paint puts the mark near the slot's right edge.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Bullet of an item of an unordered list, of the fixed width of the list indent: 5 disc, 6
 * circle, 7 square; any other type draws nothing.
 */
public class GUIListLabel extends GUIContent {

    int type;

    public GUIListLabel(Hyperlinkable h, Font font, int type) {
        super(h);
        setFont(font);
        this.type = type;
    }

    @Override
    public Dimension getPreferredSize() {
        // With no font the size stays 0 by 0, and paint then draws nothing either.
        Dimension d = new Dimension();
        Font font = getFont();
        if (font != null) {
            FontMetrics fm = getToolkit().getFontMetrics(font);
            d.width = 40;
            d.height = fm.getAscent() + fm.getDescent();
        }
        return d;
    }

    /**
     * Draws the bullet centred on the x-height, one em-space before the item's text.
     */
    @Override
    public void paint(Graphics g) {
        Font font = getFont();
        if (font == null)
            return;
        FontMetrics fm = g.getFontMetrics(font);
        Dimension d = getSize();
        // The bullet is a third of the ascent but never under 4 pixels, so an ascent of 12 gives
        // 4.
        int size = Math.max(4, fm.getAscent() / 3);
        // Measured back from the right edge: a 40-pixel slot, an 'm' 9 wide and a size of 4 give x
        // = 27.
        int x = d.width - fm.charWidth('m') - size;
        // Centres the bullet on a line a third of the ascent above the baseline: an ascent of 12
        // and a size of 4 give y = 12 - 4 - 2 = 6.
        int y = fm.getAscent() - fm.getAscent() / 3 - size / 2;
        g.setColor(getForeground());
        switch (type) {
        case 5: g.fillOval(x, y, size, size); break;
        // drawOval covers one pixel more than its width and height, so size - 1 gives the circle
        // the same extent as the filled disc.
        case 6: g.drawOval(x, y, size - 1, size - 1); break;
        case 7: g.fillRect(x, y, size, size); break;
        default: break;
        }
    }
}
