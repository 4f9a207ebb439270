/*
 * Draws a five-pointed marker inside a Ruler and reports where it points along the ruler's axis.
 * The ruler's orientation (0 horizontal, 1 vertical) and the attachment decide the polygon's
 * shape. That polygon serves both painting and hit-testing. The reported position is the
 * component's location plus the hot point, an offset inside the component along that axis.
 * Changing the hot point calls the ruler's prepare, drag and end-of-drag methods around the
 * update. The parent is always cast to Ruler, so the cursor must only be added to a Ruler.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

/* guitools.toolkit.RulerCursor
 */

/**
 * RulerCursor.
 * A graphic object that can be attached to rulers, and positioned on any position.
 */
public class RulerCursor extends Component {

	// attachment
	public static final int TOPLEFT = 0;
	/**
	 * TOPLEFT puts the tip on the bottom edge (horizontal) or right edge (vertical). BOTTOMRIGHT
	 * flips it to the top or left edge.
	 */
	public static final int BOTTOMRIGHT = 1;

	// rulercursor parameters
	private int attachment = TOPLEFT;
	/**
	 * A negative value means "not set yet"; getHotPoint then fills in the midpoint on first use.
	 */
	private int hotPoint = -1;

	/** Constructor
	 */
	public RulerCursor() {
		this(TOPLEFT);
	}

	/** Constructor
	 */
	public RulerCursor(int attachment) {
		this.attachment = attachment;
	}

	/** paint
	 * @param g a Graphics.
	 */
	public void paint(Graphics g) {
		// With no parent nothing is painted, since orientation is unknown.
		Ruler ruler = (Ruler)getParent();
		if (ruler != null) {
			int orientation = ruler.getOrientation();
			Polygon polygon = getPolygon(orientation);
			drawCursor(g, polygon, orientation);
		}
	}

	/** setAttachment
	 * @param attachment
	 */
	public void setAttachment(int attachment) {
		// The parent is re-laid out only on a real change, so its layout can re-place the cursor
		// for the new attachment.
		if (this.attachment != attachment) {
			Container parent = getParent();
			this.attachment = attachment;
			// relayout the parent
			if (parent != null)
				parent.doLayout();
		}
	}

	/** getAttachment
	 * @return the attachment.
	 */
	public int getAttachment() {
		return attachment;
	}

	/** setHotPoint
	 * @param hotPoint
	 */
	public void setHotPoint(int hotPoint) {
		// The limit stays 0 with no parent or an unknown orientation, so the range test below
		// rejects every value and the call does nothing.
		int limit = 0;

		// get size
		Dimension size = getSize();

		// get parent
		Ruler ruler = (Ruler)getParent();
		if (ruler != null) {
			int orientation = ruler.getOrientation();
			if (orientation == 0) { // horizontal
				limit = size.width;
			}
			else
			if (orientation == 1) { // vertical
				limit = size.height;
			}
		}

		// tell the Ruler to prepare dragging
		if (this.hotPoint != hotPoint && hotPoint >=0 && hotPoint < limit) {
			if (ruler != null)
				ruler.prepareDragRulerCursor(this, getPosition());
			// set the new hotpoint
			this.hotPoint = hotPoint;
			// tell the Ruler to end dragging
			if (ruler != null) {
				ruler.dragRulerCursor(this, getPosition());
				ruler.overDragRulerCursor(this, getPosition());
			}
		}
	}

	/** getHotPoint
	 * @return the hotPoint.
	 */
	public int getHotPoint() {
		// The midpoint is computed lazily and kept: width 11 gives 5. Later resizes do not move
		// it. Without a Ruler parent it stays -1 and -1 is returned.
		if (hotPoint < 0) {
			// get size
			Dimension size = getSize();

			// get parent
			Ruler ruler = (Ruler)getParent();
			if (ruler != null) {
				int orientation = ruler.getOrientation();
				if (orientation == 0) { // horizontal
					hotPoint = size.width / 2;
				}
				else
				if (orientation == 1) { // vertical
					hotPoint = size.height / 2;
				}
			}
		}
		return hotPoint;
	}

	/** getPosition
	 * @return the position.
	 */
	public int getPosition() {
		Point location = getLocation();
		Ruler ruler = (Ruler)getParent();
		if (ruler != null) {
			int orientation = ruler.getOrientation();
			if (orientation == 0) // horizontal
				return location.x + getHotPoint();
			else
			if (orientation == 1) // vertical
				return location.y + getHotPoint();
		}
		// This is the fallback for no parent or an unknown orientation: the x axis is used.
		return location.x + getHotPoint();
	}

	/** contains
	 * @param x
	 * @param y
	 * @return true if (x,y) is on the cursor.
	 */
	public boolean contains(int x, int y) {
		// AWT calls this for mouse hit-testing, so an invisible cursor never receives mouse
		// events.
		boolean inPoly = false;
		
		// ignore mouse-event if not visible
		if (isVisible()) {
			Ruler ruler = (Ruler)getParent();
			if (ruler != null) {
				Polygon polygon = getPolygon(ruler.getOrientation());
				inPoly = polygon.contains(x,y);
			}
			else {
				// Without a Ruler, the plain bounding box is used instead of the polygon.
				Dimension size = getSize();
				inPoly = (x >= 0 && x < size.width) && (y >= 0 && y < size.height);
			}
		}
		return inPoly;
	}

	/****************
	 * HELP METHODS *
	 ****************/

	/** getPolygon
	 * @param orientation
	 * @return a Polygon with coordinate co-verified with the specified orientation.
	 */
	protected Polygon getPolygon(int orientation) {
		int hotPoint = getHotPoint();
		Polygon polygon = new Polygon();
		Dimension size = getSize();
		// Sizes are cut by one so coordinates land on the last pixel, e.g. width 11 gives x from 0
		// to 10.
		size.width--;
		size.height--;

		int width;
		int height;

		// compute polygon coordinates
		if (orientation == 0) { // horizontal
			// The body depth is half the reduced width. For an 11x15 cursor, size is 10x14 and
			// depth 5. TOPLEFT gives (0,5),(0,0),(10,0),(10,5),(hot,14). The point order matters:
			// drawCursor treats edges 3-4 and 4-0 as the slanted tip edges.
			height = size.width / 2;
			if (attachment == TOPLEFT) {
				polygon.addPoint(0, height);
				polygon.addPoint(0, 0);
				polygon.addPoint(size.width, 0);
				polygon.addPoint(size.width, height);
				polygon.addPoint(hotPoint, size.height);
			}
			else
			if (attachment == BOTTOMRIGHT) {
				// The body is measured from the far edge instead: 14-5=9 gives
				// (10,9),(10,14),(0,14),(0,9),(hot,0).
				height = size.height - height;
				polygon.addPoint(size.width, height);
				polygon.addPoint(size.width, size.height);
				polygon.addPoint(0, size.height);
				polygon.addPoint(0, height);
				polygon.addPoint(hotPoint, 0);
			}
		}
		else
		if (orientation == 1) { // vertical
			// This mirrors the horizontal case on the other axis, with body depth half the reduced
			// height and the tip at x = size.width or 0.
			width = size.height / 2;
			if (attachment == TOPLEFT) {
				polygon.addPoint(width, size.height);
				polygon.addPoint(0, size.height);
				polygon.addPoint(0, 0);
				polygon.addPoint(width, 0);
				polygon.addPoint(size.width, hotPoint);
			}
			else
			if (attachment == BOTTOMRIGHT) {
				width = size.width - width;
				polygon.addPoint(width, 0);
				polygon.addPoint(size.width, 0);
				polygon.addPoint(size.width, size.height);
				polygon.addPoint(width, size.height);
				polygon.addPoint(0, hotPoint);
			}
		}
		return polygon;
	}

	/** drawCursor
	 * @param g
	 * @param polygon
	 * @param orientation
	 */
	protected void drawCursor(Graphics g, Polygon polygon, int orientation) {
		// paint border and outgoing
		g.setColor(Color.lightGray);
		// The two tip edges (3-4, 4-0) are drawn gray and the three body edges (0-1, 1-2, 2-3)
		// black. This relies on getPolygon's five-point order.
		g.fillPolygon(polygon);
		g.setColor(Color.gray);
		g.drawLine(polygon.xpoints[3],polygon.ypoints[3],polygon.xpoints[4],polygon.ypoints[4]);
		g.drawLine(polygon.xpoints[4],polygon.ypoints[4],polygon.xpoints[0],polygon.ypoints[0]);
		g.setColor(Color.black);
		for (int i = 0; i < 3; i++) {
			g.drawLine(
				polygon.xpoints[i],polygon.ypoints[i],
				polygon.xpoints[i + 1],polygon.ypoints[i + 1]
			);
		}
		// paint 3d effect
		if (orientation == 0) { // horizontal
			// One-pixel insets inside the outline draw a white highlight on the edges facing up or
			// left and a gray shadow on the opposite ones, giving a raised look.
			if (attachment == TOPLEFT) {
				g.setColor(Color.white);
				g.drawLine(polygon.xpoints[0] + 1,polygon.ypoints[0],polygon.xpoints[1] + 1,polygon.ypoints[1] + 2);
				g.drawLine(polygon.xpoints[1] + 1,polygon.ypoints[1] + 1,polygon.xpoints[2] - 2,polygon.ypoints[2] + 1);
				g.setColor(Color.gray);
				g.drawLine(polygon.xpoints[2] - 1,polygon.ypoints[2] + 1,polygon.xpoints[3] - 1,polygon.ypoints[3] - 1);
				g.drawLine(polygon.xpoints[3] - 1,polygon.ypoints[3],polygon.xpoints[4],polygon.ypoints[4] - 1);
			}
			else if (attachment == BOTTOMRIGHT) {
				g.setColor(Color.white);
				g.drawLine(polygon.xpoints[4],polygon.ypoints[4] + 1,polygon.xpoints[3] + 1,polygon.ypoints[3]);
				g.drawLine(polygon.xpoints[3] + 1,polygon.ypoints[3] + 1,polygon.xpoints[2] + 1,polygon.ypoints[2] - 1);
				g.setColor(Color.gray);
				g.drawLine(polygon.xpoints[2] + 2,polygon.ypoints[2] - 1,polygon.xpoints[1] - 1,polygon.ypoints[1] - 1);
				g.drawLine(polygon.xpoints[0] - 1,polygon.ypoints[0],polygon.xpoints[1] - 1,polygon.ypoints[1] - 2);
			}
		}
		else if (orientation == 1) { // vertical
			if (attachment == TOPLEFT) {
				g.setColor(Color.white);
				g.drawLine(polygon.xpoints[2] + 1,polygon.ypoints[2] - 1,polygon.xpoints[1] + 1,polygon.ypoints[1] + 1);
				g.drawLine(polygon.xpoints[2] + 2,polygon.ypoints[2] + 1,polygon.xpoints[3],polygon.ypoints[3] + 1);
				g.setColor(Color.gray);
				g.drawLine(polygon.xpoints[1] + 2,polygon.ypoints[1] - 1,polygon.xpoints[0] - 1,polygon.ypoints[0] - 1);
				g.drawLine(polygon.xpoints[0],polygon.ypoints[0] - 1,polygon.xpoints[4] - 1,polygon.ypoints[4]);
			}
			else if (attachment == BOTTOMRIGHT) {
				g.setColor(Color.white);
				g.drawLine(polygon.xpoints[4] + 1,polygon.ypoints[4],polygon.xpoints[0],polygon.ypoints[0] + 1);
				g.drawLine(polygon.xpoints[0] + 2,polygon.ypoints[0] + 1,polygon.xpoints[1] - 2,polygon.ypoints[1] + 1);
				g.setColor(Color.gray);
				g.drawLine(polygon.xpoints[1] - 1,polygon.ypoints[1] + 1,polygon.xpoints[2] - 1,polygon.ypoints[2] - 1);
				g.drawLine(polygon.xpoints[3],polygon.ypoints[3] - 1,polygon.xpoints[2] - 1,polygon.ypoints[2] - 1);
			}
		}
	}
}
