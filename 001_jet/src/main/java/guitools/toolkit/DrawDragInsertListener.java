/*
 * overDrawDrag passes no arguments; it only marks that the drag ended.
 */
package guitools.toolkit;

/**
 * Told when the user has finished drawing a new object by dragging on an EditablePaintBoard.
 */
public interface DrawDragInsertListener
{
    public void overDrawDrag();
}
