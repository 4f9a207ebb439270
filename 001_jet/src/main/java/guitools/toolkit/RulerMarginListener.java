/*
 * Callback contract between a ruler and whoever owns the page margins: four margins, each with its
 * own set of three calls, so a listener can accept or refuse moves per margin and per stage.
 */
package guitools.toolkit;

/**
 * Follows the dragging of a ruler's margins. For each margin the listener is told when a drag
 * starts (prepare), at every move (drag) and when it ends (overDrag); false refuses the step.
 */
public interface RulerMarginListener
{
    /**
     * The same prepare, drag, overDrag sequence repeats below for the left, bottom and right
     * margins, each carrying the position reported by the ruler.
     */
    public boolean prepareDragTopMargin(int pos);

    public boolean dragTopMargin(int pos);

    public boolean overDragTopMargin(int pos);

    public boolean prepareDragLeftMargin(int pos);

    public boolean dragLeftMargin(int pos);

    public boolean overDragLeftMargin(int pos);

    public boolean prepareDragBottomMargin(int pos);

    public boolean dragBottomMargin(int pos);

    public boolean overDragBottomMargin(int pos);

    public boolean prepareDragRightMargin(int pos);

    public boolean dragRightMargin(int pos);

    public boolean overDragRightMargin(int pos);
}
