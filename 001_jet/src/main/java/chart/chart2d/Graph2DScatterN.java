/*
 * Node-only scatter variant; its constructor only overwrites scatterType with 1 after
 * Graph2DScatter's constructor has run.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Scatter chart drawn as points only; a node is drawn for every value (with no node style set, a triangle).
 */
public class Graph2DScatterN extends Graph2DScatter {

  Graph2DScatterN(ChartDataSet set, Chart2DPaper paper, Chart2DLayer layer) {
    super(set, paper, layer);
    scatterType = 1;
  }
}
