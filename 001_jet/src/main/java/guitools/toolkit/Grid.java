/*
 * Each align method comes in two forms: one takes ints and returns the snapped result, the other
 * returns nothing and works on the object passed in. isSnapGrid and isVisibleGrid are separate, so
 * snapping and showing the grid can differ.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A container with a snapping grid: positions and sizes of its children are rounded to the grid.
 */
public interface Grid
{
    public void paintGrid(Graphics g);

    public boolean isVisibleGrid();

    public boolean isSnapGrid();

    public void alignChildrenBounds();

    public Point alignPoint(int x, int y);

    public void alignPoint(Point point);

    public Dimension alignSize(int width, int height);

    public void alignSize(Dimension size);

    public Rectangle alignRect(int x, int y, int width, int height);

    public void alignRect(Rectangle rect);
}
