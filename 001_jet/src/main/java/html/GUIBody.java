/*
 * Root container of a laid out page: it fills its whole area with the background color before the
 * children paint, and searchAnchor walks the component tree depth first to find a named anchor.
 */
package html;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * The page: the outermost block, scrolled inside the browser.
 */
public class GUIBody extends GUIBlock {

    public GUIBody() {
    }

    /**
     * Paints the page background, then the content.
     */
    @Override
    public void paint(Graphics g) {
        Color bg = getBackground();
        // getBackground is null only when neither the body nor any parent has a color; then
        // nothing is filled.
        if (bg != null) {
            Dimension d = getSize();
            g.setColor(bg);
            g.fillRect(0, 0, d.width, d.height);
        }
        super.paint(g);
    }

    /**
     * Finds the content that carries the named anchor.
     * @return its location in page coordinates, or null when no content has the anchor.
     */
    public Point searchAnchor(String ref) {
        // Starts at 0,0, so the result is relative to the body's top-left corner.
        return searchAnchor(this, ref, 0, 0);
    }

    /**
     * x, y is the page position of cont; each level adds the child's location. Example: an anchor
     * at 5,10 inside a block at 0,200 gives 5,210.
     */
    private static Point searchAnchor(Container cont, String ref, int x, int y) {
        int count = cont.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component c = cont.getComponent(i);
            Point loc = c.getLocation();
            // The first match in depth-first order wins, so with duplicate names the earliest
            // anchor is found.
            if (c instanceof GUIContent && ref.equals(((GUIContent)c).anchor))
                return new Point(x + loc.x, y + loc.y);
            if (c instanceof Container) {
                Point p = searchAnchor((Container)c, ref, x + loc.x, y + loc.y);
                if (p != null)
                    return p;
            }
        }
        return null;
    }
}
