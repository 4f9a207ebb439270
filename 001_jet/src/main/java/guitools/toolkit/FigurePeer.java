/*
 * Splitting the two lets outlines be drawn over every interior, so no fill covers a neighbour's
 * outline.
 */
package guitools.toolkit;

import java.awt.Graphics;

/**
 * A component drawn as a figure: its outline (paintShape) is drawn apart from what fills it
 * (paintInterior), so a container can draw the insides of all figures before their outlines.
 */
public interface FigurePeer
{
    public void paintShape(Graphics g);

    public void paintInterior(Graphics g);
}
