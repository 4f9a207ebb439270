/*
 * selectDrawDrag passes the kind as an int; unselectDrawDrag passes nothing, as no kind remains
 * chosen.
 */
package guitools.toolkit;

/**
 * Told which kind of object the user chose to draw by dragging (type), or that the choice was
 * dropped.
 */
public interface DrawDragSelectionListener
{
    public void selectDrawDrag(int type);

    public void unselectDrawDrag();
}
