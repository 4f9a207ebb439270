/*
 * Paints an etched divider for a Toolbar. When enabled, a shadow line and a one-pixel-offset
 * highlight line cross the middle. The line runs horizontally in a vertical toolbar and vertically
 * otherwise. The parent must be a Toolbar.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/* guitools.toolkit.Separater
 */

class Separater extends Component {

	/**
	 * package protected vars
	 */
	boolean enabled;

	/** Constructor
	 */
	public Separater(boolean enabled) {
		this.enabled = enabled;
	}

	/** paint
	 */
	public void paint(Graphics g) {

		if (enabled) {

			Dimension size = getSize();
			int x1,y1,x2,y2;

			// Sizes are cut by one so the line ends on the last pixel.
			--size.width;
			--size.height;
			boolean vertical = ((Toolbar)getParent()).isVertical();

			// a vertical toolbar gets a horizontal separator line
			if (vertical) {
				x1 = 0;
				x2 = size.width;
				y1 = size.height/2;
				y2 = y1;
			} else {
				x1 = size.width/2;
				x1 = x2 = x1;
				y1 = 0;
				y2 = size.height;
			}
	
			g.setColor(SystemColor.controlShadow);
			g.drawLine(x1,y1,x2,y2);
			g.setColor(SystemColor.controlLtHighlight);
			// The highlight is shifted one pixel across the line, below or to the right, for an
			// etched look.
			g.drawLine(
				vertical ? x1:x1 + 1,
				vertical ? y1 + 1:y1,
				vertical?x2:x2 + 1,
				vertical ? y2 + 1:y2
			);
		}
	}
}
