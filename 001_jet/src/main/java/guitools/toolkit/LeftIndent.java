/*
 * Splits its height into a triangle on top and a box below; the same split line decides which part
 * a press hit.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The left indent mark of a ParagraphRuler: a triangle pointing up over a small box. Dragging
 * the triangle moves the left indent alone; dragging the box moves the first line indent with it.
 */
public class LeftIndent extends IndentMark
{
    private int triangleHeight()
    {
        // Height 12 gives a 6 pixel triangle and a box from y 6, so a press at y 6 or more counts
        // as the box.
        return getSize().height / 2;
    }

    public void paint(Graphics g)
    {
        int h = getSize().height;
        int th = triangleHeight();
        paintTriangle(g, 0, th, false);
        int w = getSize().width - 1;
        g.setColor(Color.lightGray);
        g.fillRect(0, th, w, h - th - 1);
        g.setColor(Color.black);
        g.drawRect(0, th, w, h - th - 1);
    }

    /**
     * Whether (x, y), in this mark's coordinates, lies on the box.
     */
    public boolean isUnionMotion(int x, int y)
    {
        return y >= triangleHeight();
    }
}
