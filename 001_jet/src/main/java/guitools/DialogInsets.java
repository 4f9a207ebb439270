/*
 * Moves a window to the centre of its owner or of the screen, then clamps it into the usable
 * screen area.
 */
package guitools;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Places dialogs.
 */
public class DialogInsets
{
    /**
     * Centres w over its owner when the owner is showing, else on the screen, keeping it on the
     * screen.
     */
    public static void center(Window w)
    {
        Dimension size = w.getSize();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Window owner = w.getOwner();
        Rectangle area = (owner != null && owner.isShowing()) ? owner.getBounds() : screen;
        int x = area.x + (area.width - size.width) / 2;
        int y = area.y + (area.height - size.height) / 2;
        // Clamping keeps the window on screen: with the screen from 0 to 1000 and a window 300
        // wide, a centred x of 900 becomes min(900, 700) = 700, and a window wider than the screen
        // lands at screen.x.
        x = Math.max(screen.x, Math.min(x, screen.x + screen.width - size.width));
        y = Math.max(screen.y, Math.min(y, screen.y + screen.height - size.height));
        w.setLocation(x, y);
    }
}
