/*
 * Base class for a drawable chart element that carries data and tracks which series are selected.
 * Subclasses supply shapes per series or item, hit-testing and the data set.
 */
package chart;

import chart.data.ChartDataSet;

import java.awt.Shape;
import java.util.Set;

public abstract class ChartDataObject extends ChartObject {

	public int[] drilldown = null;
	/**
	 * 记录处在选中状态的系列索引
	 */
	Set selectedSeries;

	public abstract Shape getShapeBySeries(int index);

	public abstract Shape getShapeByItem(int serisesIndex, int itemIndex);

	public void selecteSeries(int name) {
		selectedSeries.add(new Integer(name));
	}

	public void deselectSeries(int name) {
		selectedSeries.remove(new Integer(name));
	}

	public void deselectSerieses() {
		// Removing the set's own contents from itself empties it.
		selectedSeries.removeAll(selectedSeries);
	}

	public abstract String[] search(int x, int y);

	public abstract int searchSeries(int x, int y);

	public abstract ChartDataSet getChartDataSet();

}
