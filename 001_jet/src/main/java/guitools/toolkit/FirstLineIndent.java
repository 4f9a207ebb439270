/*
 * Uses the mark's whole height, with the point at the bottom centre.
 */
package guitools.toolkit;

import java.awt.Graphics;

/**
 * The first line indent mark of a ParagraphRuler: a triangle pointing down.
 */
public class FirstLineIndent extends IndentMark
{
    public void paint(Graphics g)
    {
        paintTriangle(g, 0, getSize().height, true);
    }
}
