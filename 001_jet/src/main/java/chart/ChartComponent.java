/*
 * Adds a background and a list of child components to ChartObject. paint draws the background
 * first, then every child from the last index to the first, and each child paints its own children
 * in turn, so the tree is drawn depth first. Children are kept in a raw list and cast back to
 * ChartComponent when read.
 */
package chart;

import chart.graphics.ChartBackground;
import chart.graphics.ChartGraphicsUtil;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A part of a chart with a background of its own (platform, coordinate paper, legend, label),
 * which may hold further components. Children are painted after the background, from the last
 * to the first, so the first child is on top.
 */
public abstract class ChartComponent extends ChartObject {
	protected ChartBackground background;
	/**
	 * Only ChartComponents are added, through the two add methods, so getComponent and paint can
	 * cast every element.
	 */
	protected List children = new ArrayList();

	/**
	 * The part that holds the point, or null when the point is outside this component.
	 */
	public abstract ChartObject getChartObject(int x, int y);

	public void setBackground(ChartBackground background) {
		this.background = background;
	}

	public void add(ChartComponent component) {
		children.add(component);
	}

	/**
	 * Inserting shifts the child at index, and every child after it, one place up. Those children
	 * are then drawn earlier and end up further underneath.
	 */
	public void add(ChartComponent component, int index) {
		children.add(index, component);
	}

	public void remove(int index) {
		children.remove(index);
	}

	public int getComponentCount() {
		return children.size();
	}

	public ChartComponent getComponent(int index) {
		return (ChartComponent) children.get(index);
	}

	/**
	 * The area inside the border and the margins of the background.
	 */
	public Rectangle getCoreArea() {
		// Without a background there are no margins, so the whole bounds are the core area.
		if (background == null)
			return getBounds();
		return background.getCoreArea(getBounds()).getBounds();
	}

	public void paint(Graphics2D g) {
		// the platform is drawn into an image of its own from 0,0: its bounds hold its place on the page
		if (background != null)
			background.paintBackground(g, this instanceof ChartPlatform ? new Rectangle(width, height) : getBounds());
		for (int i = children.size() - 1; i >= 0; i--)
			((ChartComponent) children.get(i)).paint(g);
	}

	/**
	 * Outlines the component when it is selected.
	 */
	protected void paintBorder(Graphics2D g) {
		if (status == 1)
			ChartGraphicsUtil.drawSelectedShape(g, getBounds());
	}
}
