/*
 * A plain holder of a component's appearance settings with no logic: each getter returns what its
 * setter last stored, and the margins start at 0.
 */
package chart.properties;

import chart.graphics.ChartBackground;

/**
 * Properties shared by the chart components: the background (fill, border and the margins of
 * the core area inside it) and the margins, in pixels, around the component's content.
 */
public class ChartComponentProperties {
	/**
	 * Starts as a ChartBackground of its own, so it is null only after setBackground(null). The
	 * getter hands out this same object, not a copy.
	 */
	protected ChartBackground background = new ChartBackground();
	protected int leftMargin;
	protected int topMargin;
	protected int rightMargin;
	protected int bottomMargin;
	protected String instanceName;

	/**
	 * The instance name of the report object the component is drawn for.
	 */
	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public ChartBackground getBackground() {
		return background;
	}

	public void setBackground(ChartBackground background) {
		this.background = background;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}
}
