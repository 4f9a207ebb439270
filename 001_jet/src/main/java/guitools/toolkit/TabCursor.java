/*
 * Paints one of the four tab glyphs, chosen at construction from the TabButton constants. Each
 * glyph fills the cursor's own size instead of a padded button area. The shapes match TabButton's:
 * a double stem with a foot for LEFT and RIGHT, a double baseline with a centered upright for
 * CENTER, and that same shape plus a dot for DOTALIGN.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;

/***
 * TabCursor draw a tab triangular for specified tab style 
 * on component canvas which has the same bounds as the cursor object
 * holds. 
 */
public class TabCursor extends RulerCursor {
    int tabStatus;
    public TabCursor(int status) { 
	super(1);
	tabStatus = status;
    }

    public void paint(Graphics g) {
	Dimension d = getSize();
	// d now holds the last pixel coordinates. A 10x5 cursor gives d of 9x4, so LEFT's stem is at x
	// = (9 >> 1) - 1 = 3 and its foot at y = 3.
	-- d.width; -- d.height;
	int base, top, bot;
	switch (tabStatus) {
	case TabButton.LEFT:
	    g.drawLine(top = ((d.width >> 1) - 1), 0, top,  
		       bot = d.height - 1);
	    g.drawLine(top + 1, 0, top + 1,  bot);
	    g.drawLine(top += 2, bot, d.width - 1, bot);
	    g.drawLine(top, bot - 1, d.width - 1, bot - 1);
	    break;
	case TabButton.CENTER:
	    g.drawLine(0, base = (d.height - 1), d.width - 1, base);
	    g.drawLine(0, base - 1, d.width - 1, base - 1);
	    top = (d.width >> 1);
	    g.drawLine(top - 1, 1, top - 1,  
		       d.height - 1);
	    g.drawLine(top, 0, top, d.height - 1);
	    g.drawLine(top + 1, 1, top + 1,  
		       d.height - 1);
	    break;
	case TabButton.RIGHT:
	    g.drawLine(top = ((d.width >> 1) + 1), 0, top,  
		       bot = d.height - 1);
	    g.drawLine(top - 1, 0, top - 1,  bot);
	    g.drawLine(top -= 2, bot, 0, bot);
	    g.drawLine(top, bot - 1, 0, bot - 1);
	    break;
	case TabButton.DOTALIGN:
	    g.drawLine(0, base = (d.height - 1), d.width - 1, base);
	    g.drawLine(0, base - 1, d.width - 1, base - 1);
	    top = (d.width >> 1);
	    g.drawLine(top - 1, 1, top - 1,  
		       d.height - 1);
	    g.drawLine(top, 0, top, d.height - 1);
	    g.drawLine(top + 1, 1, top + 1,  
		       d.height - 1);
	    // the alignment dot, two pixels wide
	    g.drawLine(top + 4, d.height - 6, top + 4,  
		       d.height - 5);
	    g.drawLine(top + 5, d.height - 6, top + 5,  
		       d.height - 5);
	    break;
	}
    }

    public int getTabStatus() { return tabStatus; }

    /**
     * Empty, so attaching the cursor at a position has no effect on it.
     */
    public void attachment(int pos) {}
    
    public String toString() {
	return "TabCursor@" + hashCode();
    }
}
