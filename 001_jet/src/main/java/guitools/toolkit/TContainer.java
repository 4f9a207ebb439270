package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import jet.util.Containable;

public class TContainer extends Container 
    implements TransparentPeer, Containable
{
    /**
     * When true, this container's area is erased before its images are repainted or it is moved.
     */
    protected boolean eraser = true;
    /**
     * Cached paint board ancestor. It is filled on addNotify and cleared on removeNotify.
     */
    protected TPaintBoard tpb;
    /**
     * Default-name counter shared by all TContainer instances.
     */
    private static int add=0;

    public TContainer () {
	super ();
	// A null layout keeps children at the bounds they are given, which the board-coordinate
	// mapping relies on.
	this.setLayout (null);
        setName("TContainer"+(add++));
    }
    
    
    ///////////////////////////////////////////////////////////////////////

    public void addNotify () {
	// Resolved before super.addNotify so the board is already known when children are notified.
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
	if (tpb == null) {
	    Container c = getParent ();
	    // Stays null when no ancestor is a TPaintBoard; the next call searches again.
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
	// Without a board, the request is dropped.
	if (tpb != null) {
	    Rectangle r1 = this.getBounds ();
	    r1.setLocation (0, 0);
	    // Restricts the requested area to this container's local bounds before mapping it onto the
	    // board.
	    Rectangle r2 = r1.intersection 
		(new Rectangle (x, y, width, height));

	    mapToBoard (r2);
	    tpb.prepareRepaintImage (r2);
	}
    }

    ///////////////////////////////////////////////////////////////////////
    
    /** 
     * Pass this component at the top in its parent, and its parent
     * at the top in its own parent.
     */

    public void bringToTop () {
	Container p = getParent ();
	if (p!=null) {
	    // Moves this container to index 0, the front of its parent.
	    p.add (this, 0);
            
  	  // Continues up through TransparentPeer ancestors so that every level comes to the front.
  	  if (p instanceof TransparentPeer) 
  	    ((TransparentPeer) p).bringToTop ();
	}
    }
    /**
     * Returns whether this component is front (its zorder is 0) in its parent.
     */

    public boolean isFront () {
	Container p = this.getParent ();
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
     * Sets this component at a given zorder in its parent.
     */

    public void toZOrderPos (int z) {
	Container p = getParent ();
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
	    // Returns -1 when there is no parent or the container is not among its children.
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
	// Sums this container's location and each ancestor's location up to, but not including, the
	// board. tpb must be an ancestor, or the walk reaches a null parent and throws.
	Container c = getParent ();
	Point loc = this.getLocation ();
	p.translate (loc.x, loc.y);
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
	// Inverse of mapToBoard(Point), subtracting the same chain of offsets.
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
    
    

// containable methods

      public Vector getChildren () {
        // Returns a new Vector of the children in z-order, index 0 at the front.
        Component [] cps = getComponents ();
        int i, nb;
        nb = cps.length;
        Vector vc = new Vector (nb);
        for (i=0 ; i<nb ; i++) {
          vc.addElement (cps [i]);
        }
        return vc;
      }

       /**
        * Paints lightweight children with clipped graphics positioned at each child's bounds.
        */
       public void paint (Graphics g) 
         {
 	  Component[] cs = getComponents ();

 	  // paint in reverse order
 	  for (int i=cs.length ; --i>= 0 ; ) {
 	    Component c = cs [i];
 	    if (c.isVisible ()) {
 		Rectangle r = c.getBounds ();
 		// Each child gets its own graphics translated to its origin and clipped to its size.
 		Graphics cg = g.create (r.x, r.y, r.width, r.height);
 		try {
 		    c.paint (cg);
 		} finally {
 		    cg.dispose ();
 		}
 	    }
         }
        }
}
