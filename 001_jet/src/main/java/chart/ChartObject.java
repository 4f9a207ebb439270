/*
 * Holds the public bounds fields, the type string and the selection status that every chart part
 * shares, and declares init, locate and paint for subclasses to implement. Bounds can be written
 * through the setters or directly through the public fields. Nothing here checks them, so negative
 * sizes pass through.
 */
package chart;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base of every part of a chart: its bounds, the type it plays (for axes, grids and walls, e.g.
 * "x1", "y1", "xy"), its selection status (1 when selected) and the three steps every part goes
 * through: init, locate and paint.
 */
public abstract class ChartObject {
	public int x;
	public int y;
	public int width;
	public int height;

	protected String type;
	/**
	 * Stays 0 until setStatus is called; ChartComponent.paintBorder outlines the part only when
	 * the status is 1.
	 */
	protected int status = 0;

	public abstract void init();

	public abstract void locate();

	public abstract void paint(Graphics2D g);

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setBounds(Rectangle bounds) {
		setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point getLocation() {
		return new Point(x, y);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns a new Rectangle on each call, so callers may change it without moving the part.
	 */
	public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
