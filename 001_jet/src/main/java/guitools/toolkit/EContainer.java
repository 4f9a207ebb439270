/*
 * Makes a container editable on a paint board. It keeps an editing status and paints a frame with
 * resize handles, or hatching, according to that status. It also maps a point to the handle under
 * it and chooses a resize or move cursor for that handle. An attached Editable overlay calls
 * paintExterior, inBlackBlock and getEditorCursor, and updateEditableBounds keeps that overlay
 * over the container's board bounds. Status changes are passed to the board in tpb before being
 * stored. Hit testing, drop-parent search and rectangle selection recurse into visible children,
 * translating points into each child's space by subtracting its location.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import jet.controls.editor.PropertyAtomicDoAction;

public class EContainer extends TContainer implements EdContainerPeer
{

    /**
     * Values acted on here: 1 draws a hatched border, 2 draws full hatching under the content, 3
     * draws a green frame with blue handles, 4 draws the content only with no edit controls, and 5
     * draws a green frame only; other values draw nothing.
     */
    protected int   status = 0  ;
    /**
     * Corner-mark bits for paintMarks: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right.
     */
    int curPosMarks = 0xF ;
    /**
     * When false, getCurrentEditableParent of an enclosing container will not descend into this
     * one.
     */
    boolean throwIn = true;
    /**
     * Overlay linked by Editable.setOwner and cleared when that overlay moves to another peer.
     */
    protected Editable editable = null;


    /**
     * Returns the deepest visible child under the point, checking children in component order, or
     * this container when no child claims the point; points outside the container give null.
     */
    public Component getComponentAt(int x,int y)
    {
        if (contains(x,y))
        {
            int c = getComponentCount();
            if (c>0)
            {
                Point pt;
                Component com,comSub;
                Component cs[] = getComponents();

                for (int i=0;i<c;i++)
                {
                    com = cs[i];
                    if (com != null && com.isVisible())
                    {
                        pt = com.getLocation();
                        // A child at (10,20) is asked about (x-10,y-20).
                        comSub = com.getComponentAt(x-pt.x,y-pt.y);
                        if (comSub != null)
                            return comSub;
                    }
                }
            }
            return this;
        }
        return null;
    }


    public int getStatus()
    { return status; }

    public void setStatus(int st)
    {
        // The status is stored only after the board has been told, and only while attached to a
        // board and selectable or in status 4; otherwise the call is ignored and the status stays
        // as it was.
        if (tpb != null && (canBeSelected() || status == 4))
        {
            ((EditablePaintBoard)tpb).setStatus(this,st);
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

    public void updateEditableBounds()
    {
        // While editable, the overlay covers the board bounds; in status 4 it is shrunk to nothing
        // and hidden but stays linked.
        if (editable != null && tpb != null)
        {
            if (canBeEdited())
                editable.setBounds(mapBoundsToBoard());
            else
            {
                editable.setSize(0,0);
                editable.setVisible(false);
            }
        }
    }


    // status 4 (content painting) disables all editing controls
    public int getEdCtrls()
    {
        // 511 is 0x1FF: the eight handle bits plus 0x100 for moving, as tested in inBlackBlock.
        return (status == 4)?0:511;
    }

    public int getCurPosMarks()
    {
        return curPosMarks;
    }

    public void setCurPosMarks(int crv)
    {
        // Only the four corner bits are kept, so 0x1F is stored as 0xF.
        curPosMarks = crv & 0xF;
    }


    // methods of drawing editable graphics.

    public void paintExterior(Graphics g,int w,int h,int curpos)
    {
        // Handles are 5 pixels square and are placed from the full size: w=100 gives mh=48
        // (covering 48..52, centred) and lb=95 (covering 95..99, flush right).
        int mh = (w/2) - 2;
        int vc = (h/2) - 2;
        int lb = w - 5;
        int rb = h - 5;

        // drawRect outlines w+1 by h+1 pixels, so one is taken off to keep the frame inside the
        // component.
        w--; h--;

        switch (status)
        {
            case 3:
                g.setColor(Color.green);
                g.drawRect(0, 0, w, h);
                g.setColor(Color.blue);
                // Each set bit of the board's mask draws its handle at the spot where inBlackBlock
                // tests for it.
                if ((curpos & 0x1ff) != 0)
                {
                    if ((curpos & 1) != 0)
                        g.fillRect(0, 0, 5, 5);
                    if ((curpos & 2) != 0)
                        g.fillRect(mh, 0, 5, 5);
                    if ((curpos & 4) != 0)
                        g.fillRect(lb, 0, 5, 5);
                    if ((curpos & 8) != 0)
                        g.fillRect(0, vc, 5, 5);
                    if ((curpos & 0x10) != 0)
                        g.fillRect(lb, vc, 5, 5);
                    if ((curpos & 0x20) != 0)
                        g.fillRect(0, rb, 5, 5);
                    if ((curpos & 0x40) != 0)
                        g.fillRect(mh, rb, 5, 5);
                    if ((curpos & 0x80) != 0)
                        g.fillRect(lb, rb, 5, 5);
                }
                break;
            case 4:
                paint(g);
                break;
            case 5:
                g.setColor(Color.green);
                g.drawRect(0, 0, w, h);
                break;
            case 1:
                drawSlashSide(g, 0, 0, w, h, 8);
                break;
            case 2:
                {
                    // eraser is cleared while hatching and painting and restored afterwards; when
                    // it was set, the area is first filled with the background.
                    boolean t = eraser;
                    eraser = false;
                    if (t)
                    {
                        g.setColor(getBackground());
                        g.fillRect(0,0,w,h);
                    }
                    drawSlashPattern(g, 0, 0, w, h, 8);
                    paint(g);
                    eraser = t;
                }
                break;
        }
    }

    public void paintMarks(Graphics g)
    {
        // Each set bit draws a three-pixel L at its corner; the size is reduced by one so the
        // lines land on the last row and column.
        Dimension sz = getSize();

        sz.width --;
        sz.height --;

        if ((curPosMarks & 0xf) != 0)
        {
            g.setColor(Color.black);

            if ((curPosMarks & 1) != 0)
            {
                g.drawLine(0,0,2,0);
                g.drawLine(0,1,0,2);
            }
            if ((curPosMarks & 2) != 0)
            {
                g.drawLine(sz.width-2,0,sz.width,0);
                g.drawLine(sz.width,1,sz.width,2);
            }
            if ((curPosMarks & 4) != 0)
            {
                g.drawLine(0,sz.height-2,0,sz.height);
                g.drawLine(1,sz.height,2,sz.height);
            }
            if ((curPosMarks & 8) != 0)
            {
                g.drawLine(sz.width,sz.height-2,sz.width,sz.height);
                g.drawLine(sz.width-2,sz.height,sz.width-1,sz.height);
            }
        }
    }



    // the return value is the real postion type based on
    // the postions control marks;

    public int inBlackBlock(int x,int y,int curpos)
    {
        // Tests handles in the order top-left, top, top-right, left, right, bottom-left, bottom,
        // bottom-right, using the current size. When 0x100 is set and no handle matches, every
        // point gives 256, with no bounds check. For example, with size 100x60, point (50,2) and
        // mask 511, mh=48, so the top handle matches and 2 is returned.
        Dimension sz = getSize();
        int mh = (sz.width/2) - 2;
        int vc = (sz.height/2) - 2;
        int lb = sz.width - 5;
        int rb = sz.height - 5;

        if ((curpos&0x1ff) != 0)
        {
            if (((curpos&1) != 0) &&
                x>=0 && x<5 && y>=0 && y<5)
                return 1;

            if (((curpos&2) != 0) &&
                x>=mh && x<mh+5 && y>=0 && y<5)
                return 2;

            if (((curpos&4) != 0) &&
                x>=lb && x<lb+5 && y>=0 && y<5)
                return 4;

            if (((curpos&8) != 0) &&
                x>=0 && x<5 && y>=vc && y<vc+5)
                return 8;

            if (((curpos&0x10) != 0) &&
                x>=lb && x<lb+5 && y>=vc && y<vc+5)
                return 16;

            if (((curpos&0x20) != 0) &&
                x>=0 && x<5 && y>=rb && y<rb+5)
                return 32;

            if (((curpos&0x40) != 0) &&
                x>=mh && x<mh+5 && y>=rb && y<rb+5)
                return 64;

            if (((curpos&0x80) != 0) &&
                x>=lb && x<lb+5 && y>=rb && y<rb+5)
                return 128;

            if ((curpos&0x100) != 0)
                return 256;
        }
        return 0;
    }

    public Cursor getEditorCursor(int edPos)
    {
        // Single-bit results of inBlackBlock map to resize cursors and 256 maps to the move
        // cursor; 0 or any other value keeps the container's own cursor.
        switch(edPos)
        {
            case 1 :
                return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
            case 2 :
                return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
            case 4 :
                return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
            case 8 :
                return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
            case 16 :
                return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
            case 32 :
                return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
            case 64 :
                return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
            case 128 :
                return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
            case 256 :
                return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
            default :
                return getCursor();
        }
    }



    // other functional methods ...

    public boolean canBeSelected()
    {
        // Selectable exactly when editable, that is, when status is not 4. Without the status 4
        // clause in setStatus, a container in status 4 could never change status again.
        return canBeEdited();
    }

    public boolean canBeMultiSelect()
    {
        return true;
    }

    public boolean canBeEdited()
    {
        return (getEdCtrls()&0x1ff) != 0;
    }

    public boolean canBeEditedContent()
    {
        return false;
    }

    /**
     * Follows the first visible child, in component order, that accepts being thrown in and
     * contains the point, recursing with translated coordinates; returns this container when no
     * child qualifies. mask is only passed down.
     */
    public Container getCurrentEditableParent(int x,int y,int mask)
    {
        Container cb = this;
        Component com;
        Point pt;

        int c = getComponentCount();
        Component cs[] = getComponents();

        for (int i=0;i<c;i++)
        {
            com = cs[i];
            if (com != null && com.isVisible() &&
                (com instanceof EdContainerPeer) &&
                ((EdContainerPeer)com).canBeThrownIn())
            {
                pt = com.getLocation();

                if (com.contains(x-pt.x,y-pt.y))
                {
                    return ((EdContainerPeer)com).
                    getCurrentEditableParent(
                        x-pt.x,y-pt.y,mask);
                }
            }
        }

        return cb;
    }

    public Container getCurrentEditableParent(
        EditablePeer target, int x,int y,int mask)
    {
        Container cb = this;
        Component com;
        Point pt;

        int c = getComponentCount();
        Component cs[] = getComponents();

        for (int i=0;i<c;i++)
        {
            com = cs[i];
            // The target is skipped so a dragged component never becomes its own parent.
            if (com != null && com.isVisible() &&
                (com instanceof EdContainerPeer) &&
                ((Object)target ) != ((Object)com) &&
                ((EdContainerPeer)com).canBeThrownIn())
            {
                pt = com.getLocation();

                if (com.contains(x-pt.x,y-pt.y))
                {
                    return ((EdContainerPeer)com).
                    getCurrentEditableParent(
                        target,x-pt.x,y-pt.y,mask);
                }
            }
        }

        return cb;
    }

    /**
     * Adds a SelectionInfo with state 1 to v for each selectable visible leaf whose board bounds
     * meet r, recursing into child containers. Returns whether anything was added here or below.
     * Once v holds an entry, a candidate must also allow multi-select.
     */
    public boolean selectChildren(Vector v, Rectangle r)
    {
        boolean ret = false;

        int c = getComponentCount();
        Component cs[] = getComponents();

        Component com;

        for (int i=0;i<c;i++)
        {
            com = cs[i];

            if (com != null && com.isVisible() &&
                (com instanceof EditablePeer) &&
                r.intersects(((EditablePeer)com).mapBoundsToBoard()))
            {
                if ((com instanceof EdContainerPeer))
                {
                    ret = ((EdContainerPeer)com).selectChildren(v,r)?
                            true:ret;
                }
                else
                {
                    SelectionInfo si;
                    int n = v.size();

                    if (((EditablePeer)com).canBeSelected()
                        &&(n==0||(n>0&&((EditablePeer)com).canBeMultiSelect())))
                    {
                        si = new SelectionInfo();
                        si.target = (EditablePeer)com;
                        si.state = 1;
                        v.addElement(si);
                        ret = true;
                    }
                }
            }
        }

        int n = v.size();
        // This container is added only when nothing inside it was; if canBeEdited is false, r's
        // top-left and bottom-right corners must both lie within its board bounds.
        if (!ret && canBeSelected()&&(n==0||(n>0&&canBeMultiSelect())))
        {
            if (!canBeEdited())
            {
                Rectangle tmp = mapBoundsToBoard();

                if (tmp.contains(r.x,r.y) &&
                    tmp.contains(r.x+r.width,r.y+r.height))
                {
                    SelectionInfo si = new SelectionInfo();
                    si.target = this;
                    si.state = 1;
                    v.addElement(si);
                    ret = true;
                }
            }
            else
            {
                SelectionInfo si = new SelectionInfo();
                si.target = this;
                si.state = 1;
                v.addElement(si);
                ret = true;
            }
        }

        return ret;
    }

    public Object getOwner()
    { return null; }

    public void setThrowIn(boolean t)
    {
        throwIn = t;
    }

    /** Indicate whether this container can be accepted as a parent of
        of another peer who can be selected by PaintBoard.
        @return true if the container accepts a children (peer).
        */
    public boolean canBeThrownIn()
    {
        return throwIn;
    }


    /**
     * Draws diagonals del pixels apart. One end walks right along the top and then down the right
     * side; the other walks down the left and then along the bottom, until both reach the far
     * corner. Overshoot turns the corner: with w=20 and del=8, x1 goes 8, 16, then 24, which is
     * clamped to 20 with y1=4.
     */
    protected void drawSlashPattern(Graphics g, int x, int y, int w, int h, int del)
    {
        g.setColor(getForeground());
        int w1 = w+x;
        int h1 = h+y;

        int x1 = x, y1 = y, x0 = x, y0 = y;

        while (x1 < w1 || x0 < w1 || y1 < h1 || y0 < h1)
        {
             x1 += del;
             if (x1 > w1)
             {
                 if (y1 == y)
                     y1 += x1 - w1;
                 else
                     y1 += (y1 + del) > h1? (h1 - y1):del;
                 x1 = w1;
             }
             y0 += del;
             if (y0 > h1)
             {
                 if (x0 == x)
                     x0 += y0 - h1;
                 else
                     x0 += (x0 + del) > w1? (w1 - x0):del;
                 y0 = h1;
             }
             g.drawLine(x1,y1,x0,y0);
        }
    }

    /**
     * Walks the same endpoints as drawSlashPattern but draws only del/2 stubs inward from each
     * edge, giving a hatched border; del=8 gives 4-pixel stubs.
     */
    protected void drawSlashSide(Graphics g, int x, int y, int w, int h, int del)
    {
        g.setColor(getForeground());

        int d = del>>1;
        int w1 = w+x;
        int h1 = h+y;

        int x1 = x, y1 = y, x0 = x, y0 = y;

        while (x1 < w1 || x0 < w1 || y1 < h1 || y0 < h1)
        {
             x1 += del;
             if (x1 > w1)
             {
                 if (y1 == y)
                     y1 += x1 - w1;
                 else
                     y1 += (y1 + del) > h1? (h1 - y1):del;
                 x1 = w1;
             }
             y0 += del;
             if (y0 > h1)
             {
                 if (x0 == x)
                     x0 += y0 - h1;
                 else
                     x0 += (x0 + del) > w1? (w1 - x0):del;
                 y0 = h1;
             }
             g.drawLine(x1,y1,x1-d,y1+d);
             g.drawLine(x0+d,y0-d,x0,y0);
        }
    }

    public void propertiesChanged(PropertyAtomicDoAction aad)
    {}

}
