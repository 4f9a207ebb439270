/*
 * Positions only RulerCursor children, skipping others: each cursor's side and size come from the
 * ruler's thickness, and its place along the ruler is reapplied through Ruler.updatePosition.
 * Preferred size is the ruler's own size and minimum is zero.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Keeps the cursors of a Ruler fitted to it: each cursor stays on its side and at its position
 * along the ruler, and is half the ruler's thickness wide, as Ruler.catchInCursor makes it.
 */
class RulerLayout implements LayoutManager
{
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        return parent.getSize();
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return new Dimension(0, 0);
    }

    public void layoutContainer(Container parent)
    {
        Ruler ruler = (Ruler)parent;
        Dimension size = ruler.getSize();
        Component[] comps = ruler.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (!(comps[i] instanceof RulerCursor))
                continue;
            RulerCursor cursor = (RulerCursor)comps[i];
            // Read before setBounds so the same position can be reapplied after the resize.
            int pos = cursor.getPosition();
            boolean first = cursor.getAttachment() == RulerCursor.TOPLEFT;
            if (ruler.getOrientation() == Ruler.HORIZONTAL) {
                int k = size.height / 2;
                // A horizontal ruler 20 high gives k 10: a top-left cursor at y 0, any other at y
                // 10, each 12 by 10, with x kept.
                cursor.setBounds(cursor.getX(), first ? 0 : k, k + 2, k);
            } else {
                int k = size.width / 2;
                cursor.setBounds(first ? 0 : k, cursor.getY(), k, k + 2);
            }
            ruler.updatePosition(cursor, pos);
        }
    }
}
