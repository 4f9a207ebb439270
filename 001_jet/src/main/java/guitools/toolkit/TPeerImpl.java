package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * @see guitools.toolkit.TransparentPeer
 */
public class TPeerImpl implements TransparentPeer {
    protected Component owner;
    protected boolean eraser = true;
    protected TPaintBoard tpb;
    /**
     * Shared across all instances and never reset, so every owner gets a distinct name suffix in
     * creation order.
     */
    private static int add = 0;

    public TPeerImpl(Component owner) {
	this.owner = owner;
	owner.setName("TPeerImpl" + add++);
    }

    public boolean hasEraser() { return eraser; }

    public void setEraser(boolean eraser) {
	// Skips the repaint when the flag is unchanged.
	if (this.eraser == eraser)
	    return;
	this.eraser = eraser;
	owner.repaint();
    }

    public TPaintBoard getPaintBoard() {
	// The board is looked up once and cached; if none is found, tpb stays null and the walk
	// repeats on the next call.
	if (null == tpb) {
	    Container p = owner.getParent();
	    // walk up the hierarchy until the enclosing TPaintBoard is found
	    while (p != null && !(p instanceof TPaintBoard))
		p = p.getParent();
	    tpb = (TPaintBoard)p;
	}
	return tpb;
    }

    public void repaintImage() {
	Dimension d = owner.getSize();
	repaintImage(0, 0, d.width, d.height);
    }

    /***
     * The given rectangle is in this component's coordinates; it is
     * clipped to the component, mapped to the TPaintBoard this component
     * resides in, and repainted there.
     */
    public void repaintImage(int x, int y, int w, int h) {
	// Does nothing until tpb is set through getPaintBoard or setTPB.
	if (null != tpb) {
	    // the component's own area, in its own coordinates
	    Rectangle r = owner.getBounds();
	    // Only the size is kept; the origin is moved to 0,0 so the intersection clips the request
	    // to the owner's own area.
	    r.setLocation(0, 0);
	    
	    // Convert the rectangle to the TPaintBoard's coordinates...
	    Rectangle r1 = r.intersection(new Rectangle(x, y, w, h));
	    // Only the location is mapped; width and height are kept as clipped.
	    mapToBoard(r1);
	    
	    // redirect the target to tpb to repaint it's areas...
	    tpb.prepareRepaintImage(r1);
	}
    }

    public boolean isFront() {
	Container p = owner.getParent();
	// Index 0 counts as front; an owner without a parent is neither front nor back.
	return p == null ? false : p.getComponent(0) == owner;
    }

    public boolean isBack() {
	Container p = owner.getParent();
	return p == null ? false : p.getComponent(p.getComponentCount() - 1) == owner;
    }

    public void bringToTop() {
	Container p = owner.getParent();
	if (p != null) {
	    // Re-adding moves the owner to index 0, and the call repeats up through transparent
	    // parents so the whole chain comes forward.
	    p.add(owner, 0);
	    if (p instanceof TransparentPeer)
		((TransparentPeer)p).bringToTop();
	}

    }

    public void toZOrderPos(int pos) {
	Container p = owner.getParent();
	if (p != null)
	    p.add(owner, pos);
    }

    public void toFront() {
	Container p = owner.getParent();
	if (p != null && !isFront())
	    p.add(owner, 0);
    }

    public void toBack() {
	Container p = owner.getParent();
	if (p != null && !isBack())
	    p.add(owner);
    }

    public void forward() {
	Container p = owner.getParent();
	if (p != null && !isFront())
	    p.add(owner, indexOfAtParent() - 1);
    }

    public void backward() {
	Container p = owner.getParent();
	if (p != null && !isBack())
	    p.add(owner, indexOfAtParent() + 1);
    }

    /**
     * Returns -1 when the owner has no parent or is not among its children.
     */
    protected int indexOfAtParent() {
	Container p = owner.getParent();
	int index = -1;
	if (null != p) 
	    for (int i = p.getComponentCount() - 1; i >= 0; --i) {
		Component c = p.getComponent(i);
		if (c == owner) {
		    index = i;
		    break;
		}
	    }
	return index;
    }

    /***
     * Map or convert point <p>(x, y)</p> in owner's coordinates to
     * a point in <code>TPaintBoard</code>'s coordinates.
     */
    public Point mapToBoard(int x, int y) {
	Point p = new Point(x, y);
	mapToBoard(p);
	return p;
    }

    /***
     * Map or convert point <p>p</p> in owner's coordinates to
     * a point in <code>TPaintBoard</code>'s coordinates.
     */
    public void mapToBoard(Point p) {
	Container parent = owner.getParent();
	Point loc = owner.getLocation();
	p.translate(loc.x, loc.y);
	// Adds each ancestor's location until tpb is reached. If tpb is null or not an ancestor, the
	// walk reaches a null parent and throws NullPointerException. Example: owner at 5,5 in a panel
	// at 10,20 on the board maps 0,0 to 15,25.
	while (parent != tpb) {
	    loc = parent.getLocation();
	    p.translate(loc.x, loc.y);
	    parent = parent.getParent();
	}
    }

    /***
     * Map or convert rectangle <p>(x, y, w, h)</p> in owner's coordinates to
     * a rectangle in <code>TPaintBoard</code>'s coordinates.
     */
    public Rectangle mapToBoard(int x, int y, int w, int h) {
	Rectangle r = new Rectangle(x, y, w, h);
	mapToBoard(r);
	return r;
    }

    /***
     * Map or convert rectangle <p>r</p> in owner's coordinates to
     * a rectangle in <code>TPaintBoard</code>'s coordinates.
     */
    public void mapToBoard(Rectangle r) {
	Point p = mapToBoard (r.x, r.y);
	r.setLocation(p.x, p.y);
    }

    /***
     * Map or convert owner's UL corner in owner's coordinates to
     * a point in <code>TPaintBoard</code>'s coordinates.
     */
    public Point mapLocToBoard() {
	return mapToBoard(0, 0);
    }

    /***
     * Map or convert owner's bounds in owner's coordinates to
     * a rectangle in <code>TPaintBoard</code>'s coordinates.
     */
    public Rectangle mapBoundsToBoard() {
	Point p = mapLocToBoard();
	Dimension d = owner.getSize();
	return new Rectangle(p.x, p.y, d.width, d.height);
    }

    /***
     * Map or convert point <p>(x, y)</p> in <code>TPaintBoard</code>'s
     * coordinates to a point in owner's coordinates.
     ***/
    public Point mapToComp(int x, int y) {
	Point p = new Point(x, y);
	mapToComp(p);
	return p;
    }

    /***
     * Map or convert point <p>p</p> in <code>TPaintBoard</code>'s
     * coordinates to a point in owner's coordinates.
     ***/
    public void mapToComp(Point p) {
	Container parent = owner.getParent();
	Point loc = owner.getLocation();
	p.translate(-loc.x, -loc.y);
	// Exact inverse of mapToBoard(Point), with the same requirement that tpb is an ancestor.
	while (parent != tpb) {
	    loc = parent.getLocation();
	    p.translate(-loc.x, -loc.y);
	    parent = parent.getParent();
	}
    }

    /***
     * Map or convert rectangle <p>(x, y, w, h)</p> in <code>TPaintBoard</code>'s
     * coordinates to a rectangle in owner's coordinates.
     ***/
    public Rectangle mapToComp(int x, int y, int w, int h) {
	Rectangle r = new Rectangle(x, y, w, h);
	mapToComp(r);
	return r;
    }

    /***
     * Map or convert rectangle <p>r</p> in <code>TPaintBoard</code>'s
     * coordinates to a rectangle in owner's coordinates.
     ***/
    public void mapToComp(Rectangle r) {
	Point p = mapToComp (r.x, r.y);
	r.setLocation(p.x, p.y);
    }


    /***
     * Sets the TPaintBoard this component is mapped to.
     ***/
    public void setTPB(TPaintBoard tpb) {
	this.tpb = tpb;
    }
}
