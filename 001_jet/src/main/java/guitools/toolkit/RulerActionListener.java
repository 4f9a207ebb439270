/*
 * Each callback gets the ruler, the cursor and the position, so one listener can serve several
 * rulers; unionRulerCursor also names the target cursor the dropped one lands on.
 */
package guitools.toolkit;

/**
 * Follows what the user does with the cursors of a ruler: catching a new one from the ruler,
 * throwing one out, dropping one onto another, and dragging one. false refuses the action.
 */
public interface RulerActionListener
{
    public boolean catchInRulerCursor(Ruler ruler, RulerCursor cursor, int pos);

    public boolean throwOutRulerCursor(Ruler ruler, RulerCursor cursor, int pos);

    public boolean unionRulerCursor(Ruler ruler, RulerCursor target, RulerCursor cursor, int pos);

    public boolean prepareDragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);

    public boolean dragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);

    public boolean overDragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);
}
