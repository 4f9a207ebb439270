/*
 * Gives a wrapped component the same editing behaviour as EContainer by acting as a separate peer.
 * Status, handle painting, hatching, handle hit testing and cursor choice are computed here. Size,
 * colours, fallback cursor and content are read from the component held in owner. Status changes
 * are reported to the board with that component as the peer, then stored. Beyond the container
 * version, it can snap the component's bounds to a Grid parent and keeps an extra owner value
 * apart from the wrapped component.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.controls.editor.PropertyAtomicDoAction;

public class EPeerImpl extends TPeerImpl implements EditablePeer 
{
    
    protected int   status  = 0;
    /**
     * Corner-mark bits for paintMarks, kept to the low four bits by setCurPosMarks.
     */
    protected int   curPos = 0xF; 
    protected Editable editable;
    /**
     * Value returned by getOwner; it is separate from the wrapped component in owner and stays
     * null until setOwner is called.
     */
    Object ownerValue = null;
    
    
    public EPeerImpl(Component c)
    {
        super(c);
    }
    
    public int getStatus()
    { return status; }
    
    public void setStatus(int st)
    {
        // The board is told about the owner component cast to EditablePeer, so that component must
        // implement it; the status is stored only after the call returns.
        if (tpb != null && (status == 4 || canBeSelected()))
        {
            ((EditablePaintBoard)tpb).setStatus((EditablePeer)owner,st);
            status = st;
        }
    }
    
    public Editable getEditable()
    { return editable; }
    
    public void setEditable( Editable ed)
    { 
        editable = ed;
    }
    
    public void updateEditableBounds()
    {
        // While editable, the overlay is placed over the board bounds; otherwise it is collapsed
        // to zero size and hidden.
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
    
    // Editor Interface
    
    // status 4 (content painting) disables all editing controls
    public int getEdCtrls()
    {
        return (status == 4)?0:511;
    }    
    
    public int getCurPosMarks()
    { return curPos; }
    
    public void setCurPosMarks(int crv)
    { curPos = crv & 0xF; }
    
    public void paintExterior(Graphics g,int w,int h,int curpos)
    {
        // Handle geometry matches inBlackBlock, but it uses the w and h passed in, which
        // Editable.paint takes from the overlay's own size.
        int mh = (w/2) - 2;
        int vc = (h/2) - 2;
        int lb = w - 5;
        int rb = h - 5;
        
        w--; h--;
        
        switch (status)
        {
            case 3:
                g.setColor(Color.green);
                g.drawRect(0, 0, w, h);
                g.setColor(Color.blue);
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
                // Status 4 draws the wrapped component itself.
                owner.paint(g);
                break;    
            case 1:
                drawSlashSide(g, 0, 0, w, h, 8); 
                break;
            case 2:
                {
                    // eraser is cleared while hatching and painting the owner and restored
                    // afterwards; if it was set, the owner's background is filled first.
                    boolean t = eraser;
                    eraser = false;
                    if (t)
                    {
                        g.setColor(owner.getBackground());
                        g.fillRect(0,0,w,h);
                    }
                    drawSlashPattern(g, 0, 0, w, h, 8); 
                    owner.paint(g);
                    eraser = t;
                }
                break;
        }
    }
    
    public void paintMarks(Graphics g)
    {
        // Corner marks are sized from the owner component, not from the overlay.
        Dimension sz = owner.getSize();
        
        sz.width --;
        sz.height --;
        
        if ((curPos & 0xf) != 0)
        {
            g.setColor(Color.black);
            
            if ((curPos & 1) != 0)
            {
                g.drawLine(0,0,2,0);
                g.drawLine(0,1,0,2);
            }
            if ((curPos & 2) != 0)
            {
                g.drawLine(sz.width-2,0,sz.width,0);
                g.drawLine(sz.width,1,sz.width,2);
            }
            if ((curPos & 4) != 0)
            {
                g.drawLine(0,sz.height-2,0,sz.height);
                g.drawLine(1,sz.height,2,sz.height);
            }
            if ((curPos & 8) != 0)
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
        // Uses the owner's current size and the same test order and 256 fallback as
        // EContainer.inBlackBlock. For example, with an 80x40 owner, point (77,20) and mask 511,
        // lb=75 and vc=18, so the right-edge handle matches and 16 is returned.
        Dimension sz = owner.getSize();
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
                // Points on no handle keep the owner's own cursor.
                return owner.getCursor();
        }
    }
    
    
    /**
     * When the owner's parent is a Grid, its bounds rectangle is handed to alignRect and the same
     * rectangle is then applied back to the owner; other parents leave the bounds unchanged.
     */
    public void updateBoundsWithGrid() 
    {
        Container parent = owner.getParent();
        if( parent instanceof Grid ) 
        {
            Rectangle r = owner.getBounds();
            ((Grid)parent).alignRect( r );
            owner.setBounds( r );
        }
    }
    
    // other functional methods ...
    
    public boolean canBeSelected()
    {
        // Selectable exactly when editable, so status 4 makes the peer unselectable; the status 4
        // clause in setStatus still lets it leave that state.
        return canBeEdited();
    }
    
    public boolean canBeMultiSelect()
    { return true; }
    
    public boolean canBeEdited()
    {
        return (getEdCtrls()&0x1ff) != 0;
    }
    
    public boolean canBeEditedContent()
    {
        return false;
    }
    
    public void setOwner( Object o )
    {
        ownerValue = o;
    }
    
    public Object getOwner()
    { return ownerValue; }
    
    
    protected void drawSlashPattern(Graphics g, int x, int y, int w, int h, int del)
    {
        // Same diagonal walk as EContainer.drawSlashPattern, drawn in the owner's foreground
        // colour.
        g.setColor(owner.getForeground());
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
    
    protected void drawSlashSide(Graphics g, int x, int y, int w, int h, int del)
    {
        // Same stub hatching as EContainer.drawSlashSide, drawn in the owner's foreground colour.
        g.setColor(owner.getForeground());
        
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
