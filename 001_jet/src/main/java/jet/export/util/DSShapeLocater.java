/*
 * Clips by intersecting the edges of the two rectangles directly.
 */
package jet.export.util;

import java.awt.Rectangle;

import jet.datastream.DSShape;

/**
 * Locates a shape within the area it is drawn in.
 */
public class DSShapeLocater {
	/**
	 * No instances; the class has only a static method.
	 */
	private DSShapeLocater() {
	}

	/**
	 * The part of the shape's bounds that lies in the area, in the same coordinates; null when the
	 * shape has no bounds or lies wholly outside the area. Bounds of zero width or height (a
	 * straight line) are kept.
	 */
	public static Rectangle getShapeBound(DSShape shape, Rectangle area) {
		Rectangle bounds = shape.getBounds();
		if (bounds == null)
			return null;
		// A null area clips nothing, and the result is a copy of the bounds.
		if (area == null)
			return new Rectangle(bounds);
		int x1 = Math.max(bounds.x, area.x);
		int y1 = Math.max(bounds.y, area.y);
		int x2 = Math.min(bounds.x + bounds.width, area.x + area.width);
		int y2 = Math.min(bounds.y + bounds.height, area.y + area.height);
		// Only strict separation gives null; a shape touching the area's edge gives a rectangle of
		// zero size.
		if (x2 < x1 || y2 < y1)
			return null;
		// Example: bounds (0,0,100,50) in area (20,10,50,100) give (20,10,50,40).
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}
}
