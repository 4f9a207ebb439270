/*
 * A ruler with margins enabled; a press in its lower half creates a tab cursor in the style most
 * recently reported through tabChanged.
 */
package guitools.toolkit;

import java.awt.Dimension;

public class TabRuler extends Ruler implements TabListener {
    int currentTab = TabButton.LEFT;
    
    public TabRuler() {
	super(0);
	marginEnabled = true;
    }
    
    public RulerCursor catchInCursor(int x, int y) {
	// only the lower half of the ruler creates a tab cursor
	if (y > (getSize().height >> 1)) {
	    activeCursor = createTabCursor(currentTab);
	} else {
	    activeCursor = null;
	}
	return activeCursor;
    }

    public TabCursor createTabCursor(int status) {
	Dimension d = getSize();
	int len = d.height >> 1;
	TabCursor cur;
	// At zero height no cursor is made, and null is returned.
	if (d.height > 0) {
	    cur = new TabCursor(status);
	    // Height is half the ruler's, and width is rounded up to even: a 15-pixel ruler gives
	    // bounds (0, 7, 8, 7).
	    cur.setBounds(0, len, 
			  (len % 2 == 0) ? len : (len + 1), len);
	} else {
	    cur = null;
	}
	return cur;
    }

    public void tabChanged(int status) {
	currentTab = status;
    }
}
