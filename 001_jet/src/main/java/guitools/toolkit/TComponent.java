package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A TComponent object is a component that is more "responsive".
 */
public class TComponent extends Component
    implements TransparentPeer
{
    /**
     * A boolean indicating whether automatic erasing of the area of this 
     * component before repainting images or moving this component must be
     * done.
     */
    protected boolean eraser = true;
    /**
     * Cached paint board ancestor. It is set on addNotify and cleared on removeNotify, so a
     * reparented component looks it up again.
     */
    protected TPaintBoard tpb;
    /**
     * Shared counter for default names; each instance takes the next number, so TComponent0,
     * TComponent1, ...
     */
    private static int add=0;    


    /**
     * Constructs a TComponent with a unique name.
     */

    public TComponent () {
      // The counter is not synchronized.
      setName("TComponent"+(add++));
    }
    ///////////////////////////////////////////////////////////////////////

    public void addNotify () {
	// Resolved before super.addNotify so the board is known once the peer exists.
	tpb = getPaintBoard ();
	super.addNotify ();
    }

    public void removeNotify () {
	super.removeNotify ();
	tpb = null;
    }

    ///////////////////////////////////////////////////////////////////////

    /**
     * Returns whether automatic erasing of the area of this component 
     * before repainting images or moving the component must be done.
     */
    public boolean hasEraser () {
	return eraser;
    }

    /**
     * Whether automatic erasing of the area of this component before 
     * repainting images or moving the component must be done.
     */
    public void setEraser (boolean v) {
	// Repaints only when the value actually changes.
	if (eraser != v) {
	    eraser = v;
	    repaint ();
	}
    }
    
    ///////////////////////////////////////////////////////////////////////

    /**
     * Returns the paint board containing this component or null if
     * this component does not belong to a paint board.
     */
    public TPaintBoard getPaintBoard () {
	// The parent chain is walked only while nothing is cached; the result stays null if no
	// ancestor is a TPaintBoard.
	if (tpb == null) {
	    Container c = getParent ();
	    while ((c != null) && !(c instanceof TPaintBoard))
		c = c.getParent ();
	    tpb = (TPaintBoard)c;
	}
	
	return tpb;
    }

    ///////////////////////////////////////////////////////////////////////

    /**
     * Repaints the image of this component on the paint board.
     */
    public void repaintImage () {
	Dimension dim = this.getSize ();
	repaintImage (0, 0, dim.width, dim.height);
    }

    /**
     * Repaints the image of the area (x, y, width, height) of this component 
     * on the paint board.
     */
    public void repaintImage (int x, int y, int width, int height) {
	// Does nothing when this component is not inside a paint board.
	if (tpb != null) {
	    Rectangle r1 = this.getBounds ();
	    r1.setLocation (0, 0);
	    // Clips the request to this component's own area in local coordinates. For example, a
	    // 50x20 component asked for (40, 0, 30, 30) repaints (40, 0, 10, 20).
	    Rectangle r2 = r1.intersection 
		(new Rectangle (x, y, width, height));

	    mapToBoard (r2);
	    tpb.prepareRepaintImage (r2);
	}
    }

    ///////////////////////////////////////////////////////////////////////
    
    /**
     * Returns whether this component is front (its zorder is 0) in its parent.
     */

    public boolean isFront () {
	Container p = this.getParent ();
	// Index 0 is the front of the parent's z-order, as the AWT paints later children underneath
	// earlier ones.
	return (p == null) ? false : (p.getComponent (0) == this);
    }

    /** 
     * Returns whether this component is back, (its zorder is max) in its parent.
     */

    public boolean isBack () {
	Container p = this.getParent ();
	return (p == null) ? false : 
	    (p.getComponent (p.getComponentCount () -1) == this);
    }
    /** 
     * Pass this component at the top in its parent, and its parent
     * at the top in its own parent.
     */

    public void bringToTop () {
      Container p = getParent ();
      if (p!=null) {
        // Re-adding at index 0 moves the component to the front of its current parent.
        p.add (this, 0);
  	// Recurses up the chain of TransparentPeer parents, so every such ancestor is brought to the
  	// top as well.
  	if (p instanceof TransparentPeer) 
  	  ((TransparentPeer) p).bringToTop ();
      }
    }
    
    /** 
     * Sets this component at a given zorder in its parent.
     */

    public void toZOrderPos (int z) {
	Container p = getParent ();
	// z follows Container.add indexing, where 0 is the front.
	if (p != null) p.add (this, z);
    }

    /** Moves the component to the 0 position of its parent 
    *   without changing the zOrder of its parent
    */
    public void toFront () {
	Container p = getParent ();
	if ((p != null) && !isFront ())
	    p.add (this, 0);
    }

    /**
     * Moves the component to the most position of its parent 
     * without changing the zOrder of its parent
     */
    public void toBack () {
	Container p = getParent ();
	if ((p != null) && !isBack ())
	    p.add (this);
    }

    /**
     * Moves forward the component within its parent  
     * without changing the zOrder of its parent
     */
    public void forward () {
	Container p = getParent ();
	if ((p != null) && !isFront ())
	    p.add (this, indexOfAtParent ()-1);
    }

    /** 
    * Moves backward the component within its parent  
    * without changing the zOrder of its parent
    */
    public void backward () {
	Container p = getParent ();
	if ((p != null) && !isBack ())
	    p.add (this, indexOfAtParent ()+1);
    }

    /**
     * Returns the z order position of this component within in its parent.
     */

    protected int indexOfAtParent () {
	Container p = getParent ();

	if (p != null) {
	    // Returns -1 when there is no parent or the component is not found.
	    for (int i=p.getComponentCount ()-1 ; i>=0 ; i--) 
		if (p.getComponent (i) == this) 
	    	    return i;
	}
    
	return -1;
    }

    ///////////////////////////////////////////////////////////////////////

    /** 
     * map the coordinates (x, y) in the component (relative to its top
     * left corner) to the coordinates in the board.
     */
    public Point mapToBoard (int x, int y) {
	Point p = new Point (x, y);
	mapToBoard (p);
	return p;
    }
    
    /** 
     * map the coordinates p in the component (relative to its top left
     * corner) to the coordinates in the board.
     */
    public void mapToBoard (Point p) {
	// Adds this component's location, then each ancestor's location, until the cached board is
	// reached. The board's own offset is not added. tpb must be an ancestor: if it is null, the
	// loop reaches a null parent and throws.
	Container c = getParent ();
	Point loc = this.getLocation ();
	p.translate (loc.x, loc.y);
	// Identity comparison; the walk stops exactly at the board.
	while (c != tpb) {
	    loc = c.getLocation ();
	    p.translate (loc.x, loc.y);
	    c = c.getParent ();
	}
    }
    
    /**
     * map the coordinates (x, y, width, height) in the component (relative
     * to its top left corner) to the coordinates in the board.
     */
    public Rectangle mapToBoard (int x, int y, 
				     int width, int height) {
	Rectangle r = new Rectangle (x, y, width, height);
	mapToBoard (r);
	return r;
    }
    
    /** 
     * map the coordinates r in the component (relative to its top left
     * corner) to the coordinates in the board.
     */
    public void mapToBoard (Rectangle r) {
	// Only the origin is translated; width and height stay the same.
	Point p = mapToBoard (r.x, r.y);
	r.setLocation (p.x, p.y);
    }
    
    /** 
     * map a point in the component (the point (0, 0)) to the corresponding
     * coordinates in the paint board.
     */
    public Point mapLocToBoard () {
	return mapToBoard (0, 0);
    }

    /**
     * map the bounds of this component (bounds of the component relative to his 
     * parent) to a rectangle in board coordinates.
     */
    public Rectangle mapBoundsToBoard () {
	// Same size as getBounds, but the origin is in board coordinates.
	Point p = mapLocToBoard ();
	Dimension d = this.getSize ();
	return new Rectangle (p.x, p.y, d.width, d.height);
    }

    /** 
     * map the coordinates (x, y) in the paint board to the coordinates 
     * in the component (relative to its top left corner).
     */
    public Point mapToComp (int x, int y) {
	Point p = new Point (x, y);
	mapToComp (p);
	return p;
    }
    
    /** 
     * map the coordinates p in the board to the coordinates 
     * in the component (relative to its top left corner).
     */
    public void mapToComp (Point p) {
	// Exact inverse of mapToBoard(Point): the same offsets are subtracted along the same chain, so
	// it needs the same ancestor precondition.
	Container c = getParent ();
	Point loc = this.getLocation ();

	p.translate (-loc.x, -loc.y);

	while (c != tpb) {
	    loc = c.getLocation ();
	    p.translate (-loc.x, -loc.y);
	    c = c.getParent ();
	}
    }
    
    /** 
     * map the coordinates (x, y, width, height) in the board to the 
     * coordinates in the component (relative to its top left corner).
     */
    public Rectangle mapToComp (int x, int y, 
				     int width, int height) {
	Rectangle r = new Rectangle (x, y, width, height);
	mapToComp (r);
	return r;
    }
    
    /** 
     * map the coordinates r in the board to the coordinates 
     * in the component (relative to its top left corner).
     */
    public void mapToComp (Rectangle r) {
	Point p = mapToComp (r.x, r.y);
	r.setLocation (p.x, p.y);
    }
}
