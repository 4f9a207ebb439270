/*
 * Holds the editing state of a figure on an EditablePaintBoard. setStatus tells the board before
 * storing, and status 4 turns off every handle, which also makes canBeSelected false; curPosMarks
 * picks the corner ticks paintMarks draws. Handles, hit testing and bounds mapping are left to
 * subclasses.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.controls.editor.PropertyAtomicDoAction;

/**
 * A figure (such as EditableLine) that is selected and edited on an EditablePaintBoard. It keeps
 * the editing state the way EContainer does for containers; the figure itself draws its handles,
 * finds them under the mouse and maps its bounds while it is dragged.
 */
public abstract class EditableFigure extends TComponent implements EditableFigurePeer
{
    protected int status = 0;
    int curPosMarks = 0xF;
    protected Editable editable = null;

    public int getStatus()
    {
        return status;
    }

    /**
     * Stored only while on a board and selectable (or leaving content painting), after the board
     * has been told.
     */
    public void setStatus(int st)
    {
        // Nothing is stored or told while tpb is null. Status 4 passes the check although it makes
        // canBeSelected false, so a figure painting its content can still be given a new status.
        if (tpb != null && (status == 4 || canBeSelected()))
        {
            ((EditablePaintBoard)tpb).setStatus(this, st);
            status = st;
        }
    }

    public Editable getEditable()
    {
        return editable;
    }

    public void setEditable(Editable ed)
    {
        editable = ed;
    }

    // status 4 (content painting) disables all editing controls
    public int getEdCtrls()
    {
        // 511 is 0x1ff, every bit canBeEdited tests, so all handles are on outside status 4.
        return (status == 4) ? 0 : 511;
    }

    public int getCurPosMarks()
    {
        return curPosMarks;
    }

    public void setCurPosMarks(int crv)
    {
        // Only the four corner bits are kept: 0x13 is stored as 0x3.
        curPosMarks = crv & 0xF;
    }

    /**
     * Draws small L-shaped ticks in the corners picked by curPosMarks: 1 top-left, 2 top-right, 4
     * bottom-left, 8 bottom-right.
     */
    public void paintMarks(Graphics g)
    {
        Dimension sz = getSize();
        // One less, so the ticks fall on the last pixel row and column.
        sz.width--;
        sz.height--;
        if ((curPosMarks & 0xf) != 0)
        {
            g.setColor(Color.black);
            if ((curPosMarks & 1) != 0)
            {
                g.drawLine(0, 0, 2, 0);
                g.drawLine(0, 1, 0, 2);
            }
            if ((curPosMarks & 2) != 0)
            {
                g.drawLine(sz.width - 2, 0, sz.width, 0);
                g.drawLine(sz.width, 1, sz.width, 2);
            }
            if ((curPosMarks & 4) != 0)
            {
                g.drawLine(0, sz.height - 2, 0, sz.height);
                g.drawLine(1, sz.height, 2, sz.height);
            }
            if ((curPosMarks & 8) != 0)
            {
                g.drawLine(sz.width, sz.height - 2, sz.width, sz.height);
                // Each tick runs three pixels from its corner along both edges; here the
                // horizontal piece ends at width - 1 because the vertical one already covers the
                // corner pixel.
                g.drawLine(sz.width - 2, sz.height, sz.width - 1, sz.height);
            }
        }
    }

    public boolean canBeSelected()
    {
        return canBeEdited();
    }

    public boolean canBeMultiSelect()
    {
        return true;
    }

    public boolean canBeEdited()
    {
        return (getEdCtrls() & 0x1ff) != 0;
    }

    public boolean canBeEditedContent()
    {
        return false;
    }

    /**
     * A plain figure edits no object of its own.
     */
    public Object getOwner()
    {
        return null;
    }

    /**
     * A plain figure keeps no properties to update.
     */
    public void propertiesChanged(PropertyAtomicDoAction action)
    {
    }
}
