/*
 * Contract for components layered on a TPaintBoard: the eraser flag, z-order moves and coordinate
 * mapping all refer to the board that getPaintBoard returns.
 */
package guitools.toolkit;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A component drawn on a TPaintBoard through the board's offscreen image: it may erase its
 * background, keeps a z-order among its siblings and maps coordinates between itself and the
 * board.
 */
public interface TransparentPeer
{
    public boolean hasEraser();

    public void setEraser(boolean eraser);

    /**
     * The board the component is drawn on; null while it is on none.
     */
    public TPaintBoard getPaintBoard();

    /**
     * Both forms redraw through the board's offscreen image; the four-int form limits the redraw
     * to a rectangle.
     */
    public void repaintImage();

    public void repaintImage(int x, int y, int width, int height);

    public boolean isFront();

    public boolean isBack();

    /**
     * Brings the component and every TransparentPeer above it to the front.
     */
    public void bringToTop();

    /**
     * z is a position in the sibling order; toFront, toBack, forward and backward are fixed moves
     * in that same order.
     */
    public void toZOrderPos(int z);

    public void toFront();

    public void toBack();

    public void forward();

    public void backward();

    /**
     * mapToBoard and mapToComp go in opposite directions; the void Point and Rectangle forms
     * change their argument in place, the others return a new object.
     */
    public Point mapToBoard(int x, int y);

    public void mapToBoard(Point p);

    public Rectangle mapToBoard(int x, int y, int width, int height);

    public void mapToBoard(Rectangle r);

    public Point mapLocToBoard();

    public Rectangle mapBoundsToBoard();

    public Point mapToComp(int x, int y);

    public void mapToComp(Point p);

    public Rectangle mapToComp(int x, int y, int width, int height);

    public void mapToComp(Rectangle r);
}
