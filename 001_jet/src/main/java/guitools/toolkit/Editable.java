/*
 * Overlay placed on an EditablePaintBoard over one editable peer at a time; it draws that peer's
 * editing frame and routes hit tests and cursor choice to it. Its parent must be an
 * EditablePaintBoard. It registers the board as mouse and motion listener when added and removes
 * it when removed, and paint reads the board's edCtrls as the handle mask. setOwner moves it
 * between peers.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class Editable extends Component
{
    EditablePeer peer = null;
    
    public void addNotify()
    {
        super.addNotify();
        
        EditablePaintBoard epb = (EditablePaintBoard)getParent();
        addMouseListener(epb);
        addMouseMotionListener(epb);
    }
    
    public void removeNotify()
    {
        EditablePaintBoard epb = (EditablePaintBoard)getParent();
        removeMouseListener(epb);
        removeMouseMotionListener(epb);
        super.removeNotify();
    }
    
    public void paint(Graphics g)
    {
        if (peer != null)
        {
            Dimension sz = getSize();
            peer.paintExterior(g,sz.width,sz.height,
                ((EditablePaintBoard)getParent()).edCtrls);
        }
    }
    
    public boolean contains(int x, int y)
    {
        return (peer == null)?super.contains(x,y):((Component)peer).contains(x,y);
    }
    
    public EditablePeer getOwner()
    {
        return peer;
    }
    
    public void setOwner(EditablePeer own)
    {
        // The old peer is unlinked and the overlay hidden before the new peer links it and sets
        // its bounds.
        if (peer != own)
        {
            if (peer != null)
            {
                peer.setEditable(null);
                setVisible(false);
                setSize(0,0);
            }
            if ((peer=own) != null)
            {
                peer.setEditable(this);
                peer.updateEditableBounds();
                setVisible(true);
            }
        }
    }
    
    public int inEditorArea(int x,int y,int mask)
    {
        return ((peer == null)?0:peer.inBlackBlock(x,y,mask));
    }
    
    public void updatePosition()
    {
        if (peer != null) peer.updateEditableBounds();
    }
    
    public void mouseMoving(int x,int y,int mask)
    {
        if (peer != null)
        {
            setCursor(peer.getEditorCursor(inEditorArea(x,y,mask)));
        }
    }
}
