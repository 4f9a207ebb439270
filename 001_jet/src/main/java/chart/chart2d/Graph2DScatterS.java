/*
 * Curved scatter variant: it sets scatterType to 2 and creates a Graph2DScatterCurve, whose points
 * stay null, so it draws nothing until they are set.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Scatter chart drawn as a smooth curve through each series, with its nodes.
 */
public class Graph2DScatterS extends Graph2DScatter {

  Graph2DScatterS(ChartDataSet set, Chart2DPaper paper, Chart2DLayer layer) {
    super(set, paper, layer);
    scatterType = 2;
    curve = new Graph2DScatterCurve();
  }
}
