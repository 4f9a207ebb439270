/*
 * Rectangle2D.Double with copy, union and intersection methods that each return a new Rect2D and
 * leave both operands unchanged.
 */
package com.mirevo.awt;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle of double coordinates (x, y, width, height).
 */
public class Rect2D extends Rectangle2D.Double {
	private static final long serialVersionUID = 1L;

	public Rect2D(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public Rect2D dup() {
		return new Rect2D(x, y, width, height);
	}

	/**
	 * The smallest rectangle holding both rectangles.
	 */
	public Rect2D union(Rect2D r) {
		// Example: (0,0,10,10) with (5,5,10,10) gives corners 0,0 and 15,15, so the result is
		// (0,0,15,15).
		double x1 = Math.min(x, r.x);
		double y1 = Math.min(y, r.y);
		double x2 = Math.max(x + width, r.x + r.width);
		double y2 = Math.max(y + height, r.y + r.height);
		return new Rect2D(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * The overlap of the two rectangles; its width or height is zero or negative when they do
	 * not overlap.
	 */
	public Rect2D intersection(Rect2D r) {
		// Example: (0,0,10,10) with (5,5,10,10) gives (5,5,5,5). Disjoint (0,0,1,1) with (3,0,1,1)
		// gives x 3 and width 1 − 3 = −2.
		double x1 = Math.max(x, r.x);
		double y1 = Math.max(y, r.y);
		double x2 = Math.min(x + width, r.x + r.width);
		double y2 = Math.min(y + height, r.y + r.height);
		return new Rect2D(x1, y1, x2 - x1, y2 - y1);
	}
}
