/*
 * Mutable record of one edit with public fields, so the code that replays it can rewrite kind,
 * range and text in place to hold the reverse edit.
 */
package guitools.toolkit;

/**
 * One undoable edit of a TextComp: kind 0 inserts text at start, 1 deletes start..end, 2 replaces
 * start..end by text. Replaying an edit turns it into the edit that undoes it.
 */
public class TextDoAction
{
    public int kind;
    public int start;
    public int end;
    public String text;

    public TextDoAction(int kind, int start, int end, String text)
    {
        this.kind = kind;
        this.start = start;
        this.end = end;
        this.text = text;
    }
}
