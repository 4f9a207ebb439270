package guitools.toolkit;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An editable component that is a figure (a line) rather than a box: while it is moved or resized
 * the board works with its logical bounds and lets the figure draw its own outline.
 */
public interface EditableFigurePeer extends EditablePeer
{
    /**
     * Turns the logical rectangle into the component's real bounds, in place, for editing mode.
     */
    public void getRealBounds(Rectangle rect, int mode);

    /**
     * Turns real bounds into the logical rectangle, in place, for editing mode.
     */
    public void getLogBounds(Rectangle rect, int mode);

    /**
     * Draws the figure's outline in r while it is dragged.
     */
    public void paintFigure(Graphics g, Rectangle r, int mode);
}
