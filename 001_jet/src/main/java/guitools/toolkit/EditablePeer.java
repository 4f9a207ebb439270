/*
 * Lists what an EditablePaintBoard needs from a selectable component: its state, the editor frame
 * laid over it, which handles are allowed and where the position marks go, hit testing and cursors
 * for handles, and the object it edits. propertiesChanged reports property edits back to the
 * component.
 */
package guitools.toolkit;

import java.awt.Cursor;
import java.awt.Graphics;

import jet.controls.editor.PropertyAtomicDoAction;

/**
 * A component on an EditablePaintBoard that the user selects, moves and resizes. The board draws
 * its selection marks and handles (paintExterior, paintMarks) and asks which handle lies under the
 * mouse (inBlackBlock) and which cursor to show for it.
 */
public interface EditablePeer extends TransparentPeer
{
    /**
     * The editing state (selected, active, editing content...), as the board sets it.
     */
    public int getStatus();

    public void setStatus(int status);

    /**
     * The editor frame the board lays over the component while it is selected.
     */
    public Editable getEditable();

    public void setEditable(Editable editable);

    public void updateEditableBounds();

    /**
     * The handles that may be used, as bits; 0 when none.
     */
    public int getEdCtrls();

    public int getCurPosMarks();

    public void setCurPosMarks(int curpos);

    /**
     * curpos selects the mark positions, the same kind of value getCurPosMarks returns.
     */
    public void paintExterior(Graphics g, int width, int height, int curpos);

    public void paintMarks(Graphics g);

    /**
     * The handle at (x, y), or a value telling that there is none.
     */
    public int inBlackBlock(int x, int y, int curpos);

    /**
     * edPos is a handle as inBlackBlock reports it, letting each handle show its own cursor.
     */
    public Cursor getEditorCursor(int edPos);

    public boolean canBeSelected();

    public boolean canBeMultiSelect();

    public boolean canBeEdited();

    public boolean canBeEditedContent();

    /**
     * The object edited through this component.
     */
    public Object getOwner();

    public void propertiesChanged(PropertyAtomicDoAction action);
}
