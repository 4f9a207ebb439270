/*
 * Keeps an offscreen image of the board's visible lightweight children, limited to the board's
 * bounds capped at screen size, and copies that image to the screen when painting. A repaint
 * request first re-renders the affected region into the image through updateImage(int,int,int,int)
 * and then copies it out through updateImage(Graphics), which also fills the part of the clip
 * outside the image with the background. While lockUpdate is held, requests only grow dirtyArea,
 * and that area is rendered when the last lock is released. scrolls moves every child by the
 * scroll delta, shifts the existing pixels and re-renders only the exposed strips. Children added
 * or removed are shifted by the scroll offset, so callers work in unscrolled positions.
 */
package guitools.toolkit;

import com.mirevo.awt.JGraphics;
import com.mirevo.awt.JImage;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.util.Vector;

/**
 * Two coordinate spaces are used: component coordinates, and image coordinates whose origin lies
 * at (imageX, imageY) in component coordinates. Converting from the first to the second subtracts
 * imageX and imageY.
 */
public class TPaintBoard extends Container {

  // Returns the parts of r that are not covered by sr1.
  public static Vector minusRect(Rectangle r, Rectangle sr1) {
  	Vector v = new Vector();
  	// If the rectangles do not overlap or sr1 is empty, r comes back whole as one copied
  	// rectangle. If sr1 covers r, the vector stays empty.
  	if (r.intersects(sr1) && !sr1.isEmpty()) {
  		if (!r.equals(sr1) && !(sr1.contains(r.x, r.y) && sr1.contains(r.x + r.width, r.y + r.height))) {
				// re2 is the covered part of r: sr1 itself when both of its corners lie inside r,
				// otherwise the intersection.
				Rectangle re2 = r.contains(sr1.x, sr1.y) && r.contains(sr1.x + sr1.width, sr1.y + sr1.height) ? sr1 : r.intersection(sr1);
				int mx = r.x + r.width, my = r.y + r.height, 
					  mx2 = re2.x + re2.width, my2 = re2.y + re2.height;
				int n;
				// The strips are above, left, below and right, and they never overlap. For
				// r=(0,0,100,100) and re2=(20,30,50,40) they are (0,0,100,30), (0,30,20,40),
				// (0,70,100,30) and (70,30,30,40).
				if ((n = re2.y - r.y) > 0) v.addElement(new Rectangle(r.x, r.y, r.width, n));
				if ((n = re2.x - r.x) > 0) v.addElement(new Rectangle(r.x, re2.y, n, re2.height));
				if ((n = my - my2) > 0)    v.addElement(new Rectangle(r.x, my2, r.width, n));
				if ((n = mx - mx2) > 0)    v.addElement(new Rectangle(mx2, re2.y, n, re2.height));
  		}
  	} else {
  		v.addElement(new Rectangle(r));
  	}
  	return v;
  }

	public TPaintBoard() {
		super();
		// A null layout leaves children at the positions set by callers, which scrolls then shifts
		// directly.
		setLayout(null);
		// Enabling the mask makes processComponentEvent receive resize events even when no
		// listener is registered.
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
	}	

	public void update(Graphics g) {
		if (updateLockCount == 0) {
			// With no image yet, updateImage builds the whole area, so the dirty values passed
			// here do not matter in that case.
			if (offscreenImage == null || !dirtyArea.isEmpty()) {
				updateImage(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
			} else {
				Rectangle r = calculateImageArea();
				// The image is re-rendered only when the children's area has moved or changed size
				// since the last render.
				if (imageX != r.x || imageY != r.y || imageWidth != r.width || imageHeight != r.height) {
					updateImage(r.x, r.y, r.width, r.height);
				}
			}
			updateImage(g);
		}
	}

	protected void updateImage(Graphics g) {
		Rectangle bounds = new Rectangle(imageX, imageY, imageWidth, imageHeight);
		Rectangle clipRect = g.getClipBounds();
		// If the clip misses the image area entirely, nothing is drawn, not even the background.
		if (clipRect != null && clipRect.intersects(bounds)) {
			Vector v = minusRect(clipRect, bounds);
			g.setColor(getBackground());
			for (int i = v.size() - 1; i >= 0; i--) {
				Rectangle r = (Rectangle)v.elementAt(i);
				g.fillRect(r.x, r.y,  r.width, r.height);
			}
			drawImage(g);
		}
	}
	
	public void paint(Graphics g) {
		g = JGraphics.createGraphics(g);
		if (updateLockCount == 0) {
			Rectangle r_image_area = calculateImageArea();
			// Same sequence as update. While updates are locked, only the face and the XOR overlay
			// are drawn, without copying the image.
			if (offscreenImage == null || !dirtyArea.isEmpty()) {
				updateImage(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
			} else {
				if (imageX != r_image_area.x || imageY != r_image_area.y || imageWidth != r_image_area.width || imageHeight != r_image_area.height) {
					updateImage(r_image_area.x, r_image_area.y, r_image_area.width, r_image_area.height);
				}
			}
			updateImage(g);
		} else {
			paintFace(g);
			if (hasXorFigure) {
				if (offscreenImage != null) g.clipRect(imageX, imageY, imageWidth, imageHeight);
				paintXorFigure(g);
			}		
		}
	}

	protected void paintFace(Graphics g) {
	}

	protected void drawImage(Graphics g) {
		// Listeners are called in reverse order of registration, once before and once after the
		// copy.
		for (int i = repaintImageListeners.size() - 1; i >= 0; i--) 
			((RepaintImageListener)repaintImageListeners.elementAt(i)).beforeDrawImage();
		// Only the top-left imageWidth by imageHeight part is copied, because the image can be
		// larger than the current area.
		if (offscreenImage != null)
  		g.drawImage(offscreenImage, imageX, imageY, imageX + imageWidth, imageY + imageHeight,
  			0, 0, imageWidth, imageHeight, this);
		for (int i = repaintImageListeners.size() - 1; i >= 0; i--) 
			((RepaintImageListener)repaintImageListeners.elementAt(i)).afterDrawImage();	
		paintFace(g);
		if (hasXorFigure) {
			g.clipRect(imageX, imageY, imageWidth, imageHeight);
			paintXorFigure(g);
		}
  }
	
	protected void paintXorFigure(Graphics g) {};

	/**
	 * Unlike the AWT default, which only queues the request, this renders and paints the region at
	 * once, and the tm delay is ignored.
	 */
	public void repaint(long tm, int x, int y, int w, int h) {
		// Requests raised while scrolls moves children are dropped, because scrolls repaints the
		// exposed strips itself.
		if (!movingChildren) {
			Rectangle bounds = getBounds();
			bounds.x = 0;
			bounds.y = 0;
			Rectangle redarea = bounds.intersection(new Rectangle(x, y, w, h));
			if (!redarea.isEmpty()) {
				if (updateLockCount == 0 && isShowing()) {
					updateImage(redarea.x, redarea.y, redarea.width, redarea.height);
					Graphics g = getGraphics();
					if (g != null) {
						try {
							g.clipRect(redarea.x, redarea.y, redarea.width, redarea.height);
							updateImage(g);
						} finally {
					    g.dispose();
					  }
					} else {
						
						// With no Graphics available, the region is kept in dirtyArea for the next
						// update or paint.
						dirtyArea = redarea.union(dirtyArea);
					}
				} else {
					dirtyArea = redarea.union(dirtyArea);		
				}
			}
		} 
	}
	
	public Graphics getGraphics() {
		Graphics g = super.getGraphics();
		if (g != null) 
			return JGraphics.createGraphics(g);
		else
			return g;
	}
	
	public void drawArea(Graphics g, Rectangle r) {
		int componentCount = getComponentCount();
		if (componentCount > 0) {
			Component[] components = getComponents();
			// Children are painted from the highest index down, so index 0, the topmost child in
			// AWT order, is painted last.
			for (int i = componentCount - 1; i >= 0; i--) {
				Component component = components[i];
				if (component != null && component.isVisible() && component.isLightweight()) {
					Rectangle cbounds = component.getBounds();
					Rectangle u = cbounds.intersection(r);
					if (u != null && !u.isEmpty()) {
						// g's origin stands for r's top-left corner, so child bounds are shifted
						// by -r.x and -r.y. The clip is then narrowed to the overlap in the
						// child's own coordinates.
						Graphics cg = g.create(cbounds.x - r.x, cbounds.y - r.y, cbounds.width, cbounds.height);
						cg.setClip(u.x - cbounds.x, u.y - cbounds.y, u.width,  u.height);
						try {
							component.paint(cg);
						} finally {
							cg.dispose();
						}
					}
				}
			} 
		}
	}		

	protected void updateImage(int x, int y, int width, int height) {
		Rectangle r_image_area = calculateImageArea();
		// With no visible lightweight children the area is empty and the image is dropped.
		if (r_image_area.isEmpty()) {
			offscreenImage = null;
			return;
		}
		x += r_image_area.x - imageX;
		y += r_image_area.y - imageY;
		// Taken before the fields are overwritten, it decides whether old pixels can be copied
		// back at the same offsets.
		boolean sameOrigin = imageX == r_image_area.x && imageY == r_image_area.y;
	
		imageX = r_image_area.x;
		imageY = r_image_area.y;
		imageWidth = r_image_area.width;
		imageHeight = r_image_area.height;

		Rectangle rect_paint;
		// The image only grows: it is replaced when it is missing or too small, never when it is
		// too large.
		if (offscreenImage == null || offscreenImage.getWidth(this) < imageWidth ||
			offscreenImage.getHeight(this) < imageHeight) {
			Image oldImage = offscreenImage;
			offscreenImage = createImage(imageWidth, imageHeight);
			if (oldImage != null && sameOrigin) {
				Graphics g = getImageGraphic();
				try {
					g.drawImage(oldImage, 0, 0, this);
				} finally {
					g.dispose();
				}
			  Rectangle redarea = new Rectangle(x, y, width, height);
				if (!dirtyArea.isEmpty()) {
					redarea = dirtyArea.union(redarea);
				}
				// After a same-origin copy, only the requested region and any pending dirty area
				// are repainted. Otherwise the whole area is painted afresh.
				rect_paint = r_image_area.intersection(redarea);
			} else {
				rect_paint = r_image_area;
			}
		} else {
		  Rectangle redarea = new Rectangle(x, y, width, height);
			if (!dirtyArea.isEmpty()) {
				redarea = dirtyArea.union(redarea);
			}
			rect_paint = r_image_area.intersection(redarea);
		}

		if (offscreenImage != null && !rect_paint.isEmpty()) {
			// dirtyArea goes back to its empty sentinel only when something was actually painted
			// into the image.
			dirtyArea.setBounds(0x7fff , 0x7fff, Short.MIN_VALUE, Short.MIN_VALUE);
			rect_paint.x -= imageX;
			rect_paint.y -= imageY;
			Graphics g = getImageGraphic();
			try {
				g.clipRect(rect_paint.x, rect_paint.y,
					rect_paint.width, rect_paint.height);
				g.setColor(getBackground());
				g.fillRect(rect_paint.x, rect_paint.y, rect_paint.width, rect_paint.height);
				updateComponents(g, rect_paint);
			} finally {
				g.dispose();
			}
		}
	}

	protected void updateComponents(Graphics g, Rectangle rect_paint) {
		int componentCount = getComponentCount();
		if (componentCount > 0) {		
			Component[] components = getComponents();
			for (int i = componentCount - 1; i >= 0; i--) {
				Component component = components[i];
				if (component != null && component.isVisible() && component.isLightweight()) {
					Rectangle cbounds = component.getBounds();
					// Child bounds are converted to image coordinates to match rect_paint and g.
					cbounds.translate(-imageX, -imageY);
					if (cbounds.intersects(rect_paint)) {                                                       
						Graphics cg = g.create(cbounds.x, cbounds.y, cbounds.width, cbounds.height);
						try {
							component.paint(cg);
						} finally {
							cg.dispose();
						}
					}
				}
			}
		}
	}

	public Rectangle calculateImageArea() {
		Dimension dim = Unit.screenSize();
		Rectangle bounds = getBounds();
		bounds.x = 0;
		bounds.y = 0;
		// As an example, a 3000x2000 board with a 1280x1024 screen size and children spanning
		// (100,50,2000,400) gives (0,0,1280,1024) intersected with the children, which is
		// (100,50,1180,400).
		bounds.width = (bounds.width > dim.width ? dim.width : bounds.width);
		bounds.height = (bounds.height > dim.height ? dim.height : bounds.height);

		return bounds.intersection(calculateChildrenArea());
	}

	public Rectangle calculateChildrenArea() {
		// The sentinel has negative size. Its union with a rectangle at non-negative coordinates
		// yields that rectangle, and with no children it stays empty.
		Rectangle c = new Rectangle(0x7fff , 0x7fff, Short.MIN_VALUE, Short.MIN_VALUE);
		int componentCount = getComponentCount();
		if (componentCount != 0) {
			Component[] components = getComponents();
			for (int i = componentCount - 1; i >= 0; i--) {
				Component component = components[i];
				if (component != null && component.isVisible() && component.isLightweight()) {
					c = c.union(component.getBounds());
				}
			}
		}
		return c;
	}

	public void print(Graphics g) {
		// Printing paints the children straight into g, without the image, at positions relative
		// to the current image origin.
		updateComponents(g, calculateChildrenArea());
	}

	public void printAll(Graphics g) {
		print(g);
	}

	public int lockCursor() {
		return ++cursorLockCount;
	}

	public int lockCursor(Cursor cursor) {
		// The cursor is set before the count rises, because setCursor ignores changes while the
		// count is above zero.
		if (cursorLockCount == 0) setCursor(cursor);
		return ++cursorLockCount;
	}
	
	public int getCursorLock() {
		return cursorLockCount;
	}

	public int releasCursorLock() {
		if (cursorLockCount > 0) {
			// The count is decremented before restoring, so the overridden setCursor accepts the
			// cursor when the last lock goes.
			if (--cursorLockCount == 0) {
				setCursor(Cursor.getDefaultCursor());
			}
		}
		return cursorLockCount;
	}

	public int releasCursorLock(Cursor cursor) {
		if (cursorLockCount > 0) {
			if (--cursorLockCount == 0) {
				setCursor(cursor);
			}
		}
		return cursorLockCount;
	}

	public synchronized void setCursor(Cursor cursor) {
		if (cursorLockCount == 0) super.setCursor(cursor);			
	}

	public TransparentPeer getTransparentPeerAt(int x, int y) {
		int componentCount = getComponentCount();
		Component[] components = getComponents();
		// Children are searched from index 0, the topmost, and the first visible TransparentPeer
		// containing the point wins.
		for (int i = 0; i < componentCount; i++) {
			Component com = components[i];
			if (com != null && com instanceof TransparentPeer && com.isVisible()) {
				Point location = com.getLocation();
				// The point is converted into the child's own coordinates before contains is
				// asked.
				location.x = x - location.x;
				location.y = y - location.y;
				if (com.contains(location)) 
					return (TransparentPeer)com;
			} 
		}
		return null;
	}
	
	public boolean isLockingUpdate() {
		return updateLockCount > 0;
	}
	
	public void lockUpdate() {
		updateLockCount++;
	}

	public void unlockUpdate() {
		// Extra unlocks are ignored, so the count never goes below zero.
		if (updateLockCount > 0) {
			updateLockCount--;
			if (updateLockCount == 0 && !dirtyArea.isEmpty()) {
			  // Component.repaint(int,int,int,int) forwards to repaint(long,...) above, so the
			  // pending area is rendered and shown immediately.
			  repaint(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
			}
		}
	}
	
	public void unlockUpdate(Rectangle dirty) {
		if (updateLockCount > 0) {
			updateLockCount--;
			if (updateLockCount == 0) {
			  // The accumulated dirty area is replaced by the given rectangle, not merged with it.
			  dirtyArea.setBounds(dirty);
			  if (!dirtyArea.isEmpty()) {
			    repaint(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
			  }
			}
		}
	}
	
	public synchronized void scrolls(int targetX, int targetY) {
		int deltaX = targetX - scrollX;
		int deltaY = targetY - scrollY;
		if (deltaX != 0 || deltaY != 0) {
			int componentCount = getComponentCount();
			if (componentCount > 0) {
				// Every child moves, hidden and heavyweight ones included. The flag and the raised
				// lock keep the moves' repaint requests from rendering.
				movingChildren = true;
				updateLockCount++;
				
				Component[] components = getComponents();
				for (int i = componentCount - 1; i >= 0; i--) {
					Component component = components[i];
					if (component != null) {
						Point location = component.getLocation();
						component.setLocation(location.x + deltaX, location.y + deltaY);
					}
				}
				updateLockCount--;
				movingChildren = false;
			}
			scrollX = targetX;
			scrollY = targetY;

			if (updateLockCount == 0) {
				Rectangle r = calculateImageArea();
				// These deltas record how far the image area itself moved or grew, separately from
				// how far the children moved.
				int deltaLocationX = r.x - imageX;
				int deltaLocationY = r.y - imageY;
				int deltaWidth = r.width - imageWidth;
				int deltaHeight = r.height - imageHeight;
				
				imageX = r.x;
				imageY = r.y;
				imageWidth = r.width;
				imageHeight = r.height;
				
				if (r.isEmpty()) {
					offscreenImage = null;
				} else {
					Image oldImage = null;
					// On 1.2+ Sun/IBM VMs a positive scroll must not copy the image onto itself.
					if (offscreenImage == null || offscreenImage.getWidth(this) < imageWidth ||
						offscreenImage.getHeight(this) < imageHeight ||
						!(System.getProperty("java.version").compareTo("1.2") < 0 ||
						!System.getProperty("java.vendor").equals("Sun Microsystems Inc.") && !System.getProperty("java.vendor").equals("IBM Corporation")) && 
						(deltaX > 0 || deltaY > 0)) {
						// The old image is kept so its pixels can be copied into the new one.
						// Otherwise the image is drawn onto itself.
						oldImage = offscreenImage;
						offscreenImage = createImage(imageWidth, imageHeight);
					}
					
					if (offscreenImage != null) {
						Graphics g = getImageGraphic();
						try {
							// The old pixels are reused only when the scroll is smaller than the
							// image in both directions. Otherwise everything is re-rendered.
							if (Math.abs(deltaX) < imageWidth && Math.abs(deltaY) < imageHeight) {			
								g.drawImage(oldImage == null ? offscreenImage : oldImage, deltaX - deltaLocationX, deltaY - deltaLocationY, this);
								if (deltaX != 0) {
									// Example: with deltaX=-10, no change in the area and
									// imageWidth=500, the pixels shift left by 10, and the strip
									// (490,0,10,imageHeight) on the right is repainted.
									Rectangle r_horiz = new Rectangle(deltaX < 0 ? imageWidth + deltaX + deltaLocationX : 0,
																										deltaY <= 0 ? 0 : deltaY + deltaLocationY,
																										(deltaX < 0 ? -deltaX : deltaX) - deltaLocationX,
																										imageHeight + (deltaY <= 0 ? deltaY : -deltaY) + deltaLocationY);
									g.clipRect(r_horiz.x, r_horiz.y, r_horiz.width, r_horiz.height);
									g.setColor(getBackground());
									g.fillRect(r_horiz.x, r_horiz.y, r_horiz.width, r_horiz.height);
									updateComponents(g, r_horiz);
								}
								if (deltaWidth > 0) {
									Rectangle r_wc = new Rectangle(imageWidth - deltaWidth, 0, deltaWidth, imageHeight - (deltaHeight > 0 ? deltaHeight : 0));
									// setClip is used rather than clipRect, so the previous
									// strip's clip does not narrow this one.
									g.setClip(r_wc.x, r_wc.y, r_wc.width, r_wc.height);
									g.setColor(getBackground());
									g.fillRect(r_wc.x, r_wc.y, r_wc.width, r_wc.height);
									updateComponents(g, r_wc);
								}
								if (deltaY != 0) {
									Rectangle r_vert = new Rectangle(0, deltaY < 0 ? imageHeight + deltaY + deltaLocationY : 0, imageWidth, (deltaY < 0 ? -deltaY : deltaY) - deltaLocationY);
									g.setClip(r_vert.x, r_vert.y, r_vert.width, r_vert.height);
									g.setColor(getBackground());
									g.fillRect(r_vert.x, r_vert.y, r_vert.width, r_vert.height);
									updateComponents(g, r_vert);
								}
								if (deltaHeight > 0) {
								  Rectangle r_hc = new Rectangle(0, imageHeight - deltaHeight, imageWidth, deltaHeight);
								  g.setClip(r_hc.x, r_hc.y, r_hc.width, r_hc.height);
								  g.setColor(getBackground());
								  g.fillRect(r_hc.x, r_hc.y, r_hc.width, r_hc.height);
								  updateComponents(g, r_hc);
								}
							} else {
								Rectangle r_all = new Rectangle(0, 0, imageWidth, imageHeight);
								g.clipRect(r_all.x, r_all.y, r_all.width, r_all.height);
								g.setColor(getBackground());
								g.fillRect(r_all.x, r_all.y, r_all.width, r_all.height);
								updateComponents(g, r_all);
							}
						} finally {
							g.dispose();
						}
					}
				}
				Graphics g = getGraphics();
				if (g != null) {
					try {
						Dimension d = getSize();
						g.clipRect(0, 0, d.width, d.height);
						updateImage(g);
					} finally {
					  g.dispose();		
					}
				}
			} else {
			  Rectangle bounds = getBounds();
				bounds.x = 0;
				bounds.y = 0;
				// While locked, the whole board is marked dirty, so the next unlock or paint
				// renders it in full.
				dirtyArea = dirtyArea.union(bounds);
			}
			
			// The subclass hook runs for every non-zero scroll, whether the board is locked or
			// not.
			scrolling(deltaX, deltaY);
		}
	}
	
	protected void scrolling(int deltaX, int deltaY) {
	}
	
	public Point getClientAreaOffsets() {
		return new Point(scrollX, scrollY);
	}
	
	public Point getImageOffsets() {
		return new Point(imageX, imageY);
	}	
	
	public Dimension getImageSize() {
		// An image must exist. This is the allocated size, which can exceed the current image
		// area.
		return new Dimension(offscreenImage.getWidth(this), offscreenImage.getHeight(this));
	}
		
	public Graphics getImageGraphic() {
		if (offscreenImage != null)
			return offscreenImage.getGraphics();
		else
			return null;
	}

	public void prepareRepaintImage(Rectangle area) {
		// The area is included by the next updateImage, whichever of update, paint or repaint
		// triggers it.
		dirtyArea = area.union(dirtyArea);
	}
	
	public void addRepaintImageListener(RepaintImageListener l) {
		repaintImageListeners.addElement(l);
	}
	
	public void removeRepaintImageListener(RepaintImageListener l) {
		repaintImageListeners.removeElement(l);
	}
	
	public Rectangle getRectanglesArea(Vector rects) {
		int x_max, x_min, y_max, y_min, rx_max, ry_max;
		// Example: (10,10,5,5) and (20,0,5,5) give (10,0,16,16), one more than the exact extent on
		// each axis. An empty vector yields a negative size.
		Rectangle r = new Rectangle(x_min = 0x7fff , y_min = 0x7fff, x_max = Short.MIN_VALUE, y_max = Short.MIN_VALUE);
		for (int i = rects.size() - 1; i >= 0; i--) {
			r = (Rectangle)rects.elementAt(i);
			rx_max = r.x + r.width;
			ry_max = r.y + r.height;
			x_min = r.x < x_min ? r.x : x_min;
			y_min = r.y < y_min ? r.y : y_min;
			x_max = rx_max > x_max ? rx_max : x_max;
			y_max = ry_max > y_max ? ry_max : y_max;
		}
		return new Rectangle(x_min, y_min, x_max - x_min + 1, y_max - y_min + 1);	
	}

	protected void addImpl(Component c, Object constraints, int index) {
		Point location = c.getLocation();
		// Callers give positions in unscrolled content space, and the current scroll offset is
		// added on insertion.
		location.translate(scrollX, scrollY);
		c.setLocation(location);
		super.addImpl(c, constraints, index);
	}

	public void remove(int index) {
		Component c = getComponent(index);
		Point location = c.getLocation();
		location.translate(-scrollX, -scrollY);
		// The child is moved only after it is detached, so the move no longer involves this board.
		super.remove(index);
		c.setLocation(location);
	}

	public void removeAll() {
		// The lock turns each move's repaint into dirtyArea growth, and the unlock renders it once
		// after all children are gone.
		lockUpdate();
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			Component c = getComponent(i);
			Point location = c.getLocation();
			location.translate(-scrollX, -scrollY);
			c.setLocation(location);
		}
		super.removeAll();
		unlockUpdate();
	}

	public Image getImage() {
		return offscreenImage;
	}

	protected void processComponentEvent(ComponentEvent e) {
		int id = e.getID();
	  if (id == ComponentEvent.COMPONENT_RESIZED && isShowing()) {
			Dimension size = getSize();
			// Without an image, the whole new size is rendered, or only marked dirty while updates
			// are locked.
			if (offscreenImage == null) {
				if (updateLockCount == 0) {
					updateImage(0, 0, size.width, size.height);
				} else {
					dirtyArea = dirtyArea.union(new Rectangle(0, 0, size.width, size.height));
				}	
			} else {
				int imgW = imageWidth;
				int imgH = imageHeight;
				int dW = size.width - imgW;
				int dH = size.height - imgH;
				// With an image, only the strips by which the board outgrew it are rendered: first
				// on the right, then the full-width band below.
				if (dW > 0) {
					updateImage(imgW, 0, dW, imgH);
				}
				if (dH > 0) {
					updateImage(0, imgH, size.width, dH);
				}
			}
		}
		super.processComponentEvent(e);
	}
	
	public Image createImage(int width, int height) {
	  Image img = super.createImage(width, height);
		// Every offscreen image, including those made in updateImage and scrolls, is the result
		// wrapped in JImage.
		return new JImage(img);
	}
	
	/**
	 * True only while scrolls is moving children.
	 */
	private boolean movingChildren;
	private Image offscreenImage;
	/**
	 * The image area in component coordinates at the last render. Pixel (0,0) of the image maps to
	 * (imageX, imageY).
	 */
	private int imageX, imageY, imageWidth, imageHeight;
	// Be an union of drawing-area which has painted while the componenet has been locked.
	private Rectangle dirtyArea = new Rectangle(0x7fff , 0x7fff, Short.MIN_VALUE, Short.MIN_VALUE);
	/**
	 * A nesting count. Updates render only at zero.
	 */
	private int updateLockCount;
	/**
	 * When set, paintXorFigure runs after each copy, clipped to the image area.
	 */
	protected boolean hasXorFigure;
	
	/**
	 * The total offset applied to children by scrolls. addImpl and remove use it to translate
	 * positions.
	 */
	private int scrollX, scrollY;
	private int cursorLockCount;
  
  /**
   * Notified around each copy of the image in drawImage.
   */
  private Vector repaintImageListeners = new Vector(2);
}
