/*
 * Base of the indent triangles: subclasses only paint, through paintTriangle, while the mark
 * registers its parent as its mouse and motion listener when it gains a native peer and drops it
 * before losing one.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The draggable triangle of an indent on a ParagraphRuler. The ruler listens to its mouse events
 * and tells the marks apart by the event's component.
 */
abstract class IndentMark extends Component
{
    /**
     * The triangle: pointing down from the top edge, or up from the bottom of its area.
     */
    protected void paintTriangle(Graphics g, int top, int height, boolean pointingDown)
    {
        // The last pixel column, so a width of 9 puts the base vertices at x 0 and 8 and the point
        // at 4.
        int w = getSize().width - 1;
        Polygon p = new Polygon();
        if (pointingDown) {
            p.addPoint(0, top);
            p.addPoint(w, top);
            p.addPoint(w / 2, top + height - 1);
        } else {
            p.addPoint(w / 2, top);
            p.addPoint(w, top + height - 1);
            p.addPoint(0, top + height - 1);
        }
        g.setColor(Color.lightGray);
        g.fillPolygon(p);
        g.setColor(Color.black);
        g.drawPolygon(p);
    }

    public void addNotify()
    {
        super.addNotify();
        Container parent = getParent();
        // A parent implementing neither interface simply gets no events.
        if (parent instanceof MouseListener)
            addMouseListener((MouseListener)parent);
        if (parent instanceof MouseMotionListener)
            addMouseMotionListener((MouseMotionListener)parent);
    }

    public void removeNotify()
    {
        Container parent = getParent();
        if (parent instanceof MouseListener)
            removeMouseListener((MouseListener)parent);
        if (parent instanceof MouseMotionListener)
            removeMouseMotionListener((MouseMotionListener)parent);
        // Removed before the peer goes, mirroring addNotify, so re-adding the mark does not
        // register the parent twice.
        super.removeNotify();
    }
}
