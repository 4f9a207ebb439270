/*
 * Uses the whole height, with the point at the top centre and the base on the bottom row.
 */
package guitools.toolkit;

import java.awt.Graphics;

/**
 * The right indent mark of a ParagraphRuler: a triangle pointing up.
 */
public class RightIndent extends IndentMark
{
    public void paint(Graphics g)
    {
        paintTriangle(g, 0, getSize().height, false);
    }
}
