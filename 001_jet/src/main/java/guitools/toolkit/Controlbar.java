/*
 * A bare AWT container whose only drawing of its own is an optional sunken frame.
 */
package guitools.toolkit;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A bar of controls along an edge of a StdWindow (Toolbar, Statusbar). A bar built with a
 * nonzero border draws a sunken frame around its cells, which its layout keeps free.
 */
public class Controlbar extends Container
{
	int border;

	public Controlbar(int border)
	{
		this.border = border;
	}

	public void paint(Graphics g)
	{
		if (border != 0) {
			Dimension d = getSize();
			g.setColor(getBackground());
			// Drawn before super.paint so the children paint over it; draw3DRect with false shades
			// the frame from the background color as sunken.
			g.draw3DRect(0, 0, d.width - 1, d.height - 1, false);
		}
		super.paint(g);
	}
}
