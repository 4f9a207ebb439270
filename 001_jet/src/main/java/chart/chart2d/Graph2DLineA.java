/*
 * Absolute line chart that only passes its arguments on to Graph2DLineSt and changes none of its
 * behavior.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * <p>Description: 2D Line Chart - absolute</p>
 * Each series is drawn with its values as given, from the shared zero baseline, as the
 * standard line chart draws them.
 */
public class Graph2DLineA extends Graph2DLineSt {

	Graph2DLineA(ChartDataSet dataSet, Chart2DPaper p, Chart2DLayer l, int ns) {
		super(dataSet, p, l, ns);
	}
}
