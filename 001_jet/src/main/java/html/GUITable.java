/*
 * Paints a table block, then, when borderWidth is nonzero, draws that many nested one-pixel frames
 * over it, with the top and left edges light gray and the bottom and right edges gray.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Graphical component for drawing table.
 */
public class GUITable extends GUIBlock {
    /**Border size*/
    int borderWidth;

    /**
     * Constructs table.
     */
    public GUITable(int border, int w, int h) {
	borderWidth = border;
	setSize(w, h);
    }

    /**
     * Paints table. Draws border rectangle.
     */
    public void paint(Graphics g) {
	super.paint(g);
	if (borderWidth != 0) {
	    Dimension d = getSize();
	    // Decrementing makes width and height the last pixel coordinates, so the border stays
	    // inside the component.
	    d.width--; d.height--;
	    g.setColor(Color.lightGray);
	    for (int i = 0; i < borderWidth; i++) {
		g.drawLine(i, i, d.width - i - 1, i);
		g.drawLine(i, i + 1, i, d.height - i);
	    }
	    g.setColor(Color.gray);
	    for (int i = 0; i < borderWidth; i++) {
		g.drawLine(i + 1, d.height - i, d.width - i, d.height - i);
		g.drawLine(d.width - i, i, d.width - i, d.height - i);
	    }
	}
    }
}
