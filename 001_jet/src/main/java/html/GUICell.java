/*
 * Paints a table cell under its content: first the cell's own color, then, when border is set, a
 * frame darker on top and left and lighter on bottom and right, then the children over both.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Container of one table cell: paints its background color and, in a bordered table, a one
 * pixel sunken frame.
 */
public class GUICell extends GUIBlock {

    /** Background color of the cell, or null for none. */
    Color background;

    /** Whether the cell draws its frame. */
    boolean border;

    public GUICell(boolean border) {
        this.border = border;
    }

    @Override
    public void paint(Graphics g) {
        Dimension d = getSize();
        // Uses the background field, not getBackground, so a cell with no color of its own paints
        // nothing here.
        if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, d.width, d.height);
        }
        // A zero size skips the frame, since width - 1 would be -1.
        if (border && d.width > 0 && d.height > 0) {
            g.setColor(Color.gray);
            g.drawLine(0, 0, d.width - 1, 0);
            g.drawLine(0, 0, 0, d.height - 1);
            g.setColor(Color.lightGray);
            g.drawLine(1, d.height - 1, d.width - 1, d.height - 1);
            g.drawLine(d.width - 1, 1, d.width - 1, d.height - 1);
        }
        super.paint(g);
    }
}
