/*
 * Draws a small raised button with one of four tab glyphs and moves to the next glyph on each
 * mouse click. A click cycles status through LEFT, CENTER, RIGHT and DOTALIGN, repaints, then
 * passes the new value to the registered TabListener. setStatus changes the glyph without telling
 * the listener. paint reads status to choose the glyph drawn inside a two-tone border.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** The TabButton is a component which switches the tab style every time
 * it receives a mouse click.
 */
public class TabButton extends Component implements MouseListener {
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int DOTALIGN = 3;
    /**
     * Number of styles; click cycling takes status modulo this, and setStatus accepts only 0 to
     * STATES - 1.
     */
    public static final int STATES = 4;
    int status = LEFT;
    /**
     * Gets each click-driven change; while it is null, clicks only repaint.
     */
    TabListener drawLine;

    public TabButton() {
	setBackground(Color.lightGray);
	addMouseListener(this);
    }

    public void paint(Graphics g) {
	Rectangle r = getBounds();
	g.setColor(getBackground());
	g.fillRect(0, 0, r.width, r.height);
	
	// Only the size from getBounds is kept. For a 20x20 button the gray outline starts at (2,2)
	// with width and height 14.
	r.x = 2; r.y = 2;	// 2 pixel padding
	r.width -= 6; r.height -= 6;
	
	// 3D border, gray/darker
	g.setColor(Color.gray);
	g.drawRect(r.x, r.y, r.width, r.height);

	// 3D border ligher
	g.setColor(Color.white);
	// The pre-increments move the origin to (3,3), so the white outline sits one pixel down-right
	// of the gray one, and the glyphs below use the shifted origin.
	g.drawRect(++ r.x, ++ r.y, r.width, r.height);
	
	// Draw it
	-- r.width; -- r.height;
	g.setColor(getForeground());
	int base, top, bot;
	switch (status) {
	// For the 20x20 case r.x is 3 and r.width is 13; (13 - 3) is even, so top = 3 + 4 = 7. A
	// double stem is drawn at x 7 and 8, with a foot running right to r.x + r.width - 4.
	case LEFT:
	    // Position the LEFT triangular
	    top = r.x + (((r.width - r.x) % 2 == 0) ? 
			 ((r.width - r.x) / 2 - 1) : 
			 ((r.width - r.x) / 2));
	    g.drawLine(top, r.y + 4, top,  
		       bot = (r.y + r.height - 4));
	    g.drawLine(top + 1, r.y + 4, top + 1,  
		       bot);
	    g.drawLine(top += 2, bot, r.x + r.width - 4, bot);
	    g.drawLine(top, bot - 1, r.x + r.width - 4, bot - 1);
	    break;
	case CENTER:
	    g.drawLine(r.x + 3, base = (r.y + r.height - 3), 
		       r.x + r.width - 3, base);
	    g.drawLine(r.x + 3, base - 1, r.x + r.width - 3, base - 1);
	    // keep center position for triangular... no matter what
	    // the width of the component is...
	    top = r.x + (((r.width - r.x) % 2 == 0) ? 
			 ((r.width - r.x) / 2 + 1) : 
			 ((r.width - r.x) / 2));
	    g.drawLine(top - 1, r.y + 5, top - 1,  
		       r.y + r.height - 5);
	    g.drawLine(top, r.y + 4, top, r.y + r.height - 5);
	    g.drawLine(top + 1, r.y + 5, top + 1,  
		       r.y + r.height - 5);
	    break;
	// Mirror of LEFT: the stem sits right of center and the foot runs left to r.x + 4.
	case RIGHT:
	    top = r.x + (((r.width - r.x) % 2 == 0) ? 
			 ((r.width - r.x) / 2 + 4) : 
			 ((r.width - r.x) / 2 + 3));
	    g.drawLine(top, r.y + 4, top,  
		       bot = (r.y + r.height - 3));
	    g.drawLine(top - 1, r.y + 4, top - 1,  
		       bot);
	    g.drawLine(top -= 2, bot, r.x + 4, bot);
	    g.drawLine(top, bot - 1, r.x + 4, bot - 1);
	    break;
	case DOTALIGN:
	    g.drawLine(r.x + 3, base = (r.y + r.height - 4), 
		       r.x + r.width - 3, base);
	    g.drawLine(r.x + 3, base - 1, r.x + r.width - 3, base - 1);
	    // keep center position for triangular... no matter what
	    // the width of the component is...
	    top = r.x + (((r.width - r.x) % 2 == 0) ? 
			 ((r.width - r.x) / 2 + 1) : 
			 ((r.width - r.x) / 2));
	    g.drawLine(top - 1, r.y + 5, top - 1,  
		       r.y + r.height - 5);
	    g.drawLine(top, r.y + 4, top, r.y + r.height - 5);
	    g.drawLine(top + 1, r.y + 5, top + 1,  
		       r.y + r.height - 5);
	    g.drawLine(top + 4, r.y + r.height - 10, top + 4,  
		       r.y + r.height - 9);
	    g.drawLine(top + 5, r.y + r.height - 10, top + 5,  
		       r.y + r.height - 9);
	    break;
	}
    }

    public void mouseClicked(MouseEvent e) {
	// Pre-increment and then modulo wrap DOTALIGN (3) back to LEFT (0).
	status = ++ status % STATES;
	repaint();
	if (drawLine != null)
	    drawLine.tabChanged(status);
    }

    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    public int getStatus() { return status; }
    public void setStatus(int status) { 
	// Unchanged or out-of-range values are ignored, and no listener is told here.
	if (this.status != status && status >= LEFT && status < STATES) {
	    this.status = status; 
	    repaint();
	}
    }
    public void setTabListener(TabListener l) {
	drawLine = l;
    }
}
