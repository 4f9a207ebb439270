/*
 * Straight-line scatter variant; its constructor only overwrites scatterType with 0 after
 * Graph2DScatter's constructor has run.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Scatter chart drawn as a polyline through each series, with its nodes.
 */
public class Graph2DScatterL extends Graph2DScatter {

  Graph2DScatterL(ChartDataSet set, Chart2DPaper paper, Chart2DLayer layer) {
    super(set, paper, layer);
    scatterType = 0;
  }
}
