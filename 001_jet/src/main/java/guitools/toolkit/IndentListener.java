/*
 * There are three separate sets of calls, for the first line, left and right indents, each passing
 * positions as ints; only the left indent's end also passes the first line position, since
 * dragging the box moves both.
 */
package guitools.toolkit;

/**
 * Follows the dragging of the indent marks of a ParagraphRuler: prepare when a drag starts, drag
 * at every move (false refuses the move), overDrag when it ends.
 */
public interface IndentListener
{
    public void prepareFLIndent(int pos);

    public boolean dragFLIndent(int pos);

    public void overDragFLIndent(int pos);

    public void prepareLIndent(int pos);

    public boolean dragLIndent(int pos);

    /**
     * flPos is the first line indent, which moves with the left indent when the box was dragged.
     */
    public void overDragLIndent(int pos, int flPos);

    public void prepareRIndent(int pos);

    public boolean dragRIndent(int pos);

    public void overDragRIndent(int pos);
}
