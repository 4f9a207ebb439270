/*
 * Scrolling commands sent by a paint board: fixed steps for keys, and a free-distance form for
 * drag scrolling whose returned Point tells the caller the distance really scrolled.
 */
package guitools.toolkit;

import java.awt.Point;

/**
 * Scrolls the view of an EditablePaintBoard for the keyboard and for dragging past its edges.
 */
public interface ScrollsListener
{
    public void upUnit();

    public void downUnit();

    public void leftUnit();

    public void rightUnit();

    public void upBlock();

    public void downBlock();

    public void leftBlock();

    public void rightBlock();

    public void leftHome();

    public void leftUpHome();

    public void rightEnd();

    public void rightDownEnd();

    /**
     * Scrolls by about (dx, dy) pixels; returns how far the view really moved.
     */
    public Point autoScrolls(int dx, int dy);
}
