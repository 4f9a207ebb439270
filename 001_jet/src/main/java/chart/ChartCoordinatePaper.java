/*
 * Abstract base for a chart's plotting area on coordinate axes. Subclasses supply the item and
 * axis shapes, the axis labels, the hint text and the hit-testing. The base class keeps the shared
 * properties, the hint text and the selected series index.
 */
package chart;

import chart.axis.ChartNumericAxis;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

public abstract class ChartCoordinatePaper extends ChartComponent {

	public ChartCoordinatePaperProperties properties;

	public String[] hintText;

	/**
	 * The value -1 means no series is selected.
	 */
	public int selectedSeriesIndex = -1;

	@Override
	public abstract void init();

	public abstract ChartNumericAxis getAxisY1();

	public abstract Shape[][] getItemShapes(int index);

	public abstract Shape[] getAxisXShapes();

	public abstract Shape[] getAxisZShapes();
 	
	public abstract String[] getXLabels();

	public abstract String[] getZLabels();

	public abstract void setXDimValue(Vector value);

	public abstract void setZDimValue(Vector value);

	public abstract Vector getChartObjects();

	public abstract String[] getHintValue(int serisesIndex, int itemIndex);

	public abstract void searchSelectedSeriesIndex(int mousex, int mousey);

	/**
	 * The property object must be non-null, because its background is copied at once into the
	 * inherited background field.
	 */
	public void setProperties(ChartCoordinatePaperProperties property) {
		this.properties = property;
		super.background = this.properties.getBackground();
	}

	public ChartCoordinatePaperProperties getProperties() {
		return properties;
	}

	/**
	 * These base versions return null, and subclasses that support the feature override them.
	 */
	public Rectangle getGraphArea() {
		return null;
	}

	public int[] getDrilldown() {
		return null;
	}

	public String getXDim() {
		return null;
	}

	public String getZDim() {
		return null;
	}

	public String[] getDrilldownGroup() {
		return null;
	}

}
