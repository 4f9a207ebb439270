/*
 * Draws a line through each category's mean value on a 2D chart, with a marker and a hover hint at
 * each point. init turns each mean into a logical point and a "Y1:" or "Y2:" label. locate maps
 * those points to screen coordinates through the layer and builds a square hit box around each
 * one. paint draws the line in the configured style and then the markers. The calls must run in
 * that order (init, locate, then paint or hit tests), because screenPoints and nodePaths are
 * filled only by the earlier steps.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class Graph2DMeanLine extends Chart2DObject {
  private GeneralPath path = new GeneralPath();
  private GeneralPath[] nodePaths;
  private int seriesCount;
  private int categoryCount;
  private float[][] logicalPoints;
  private float[][] screenPoints;
  private Graph2DLineNode lineNode;
  /**
   * Curve painter used for line types 2 and 3; it reads screenPoints directly instead of taking
   * its own copy of the points.
   */
  private Graph2DScatterCurve scatterCurve = new Graph2DScatterCurve();
  private boolean modelFlag;
  private boolean firstYLabel;
  /**
   * Defaults to false; it only changes the plotted points if set before init runs.
   */
  private boolean percent;
  private double[] meanValues;
  private ChartPenStyle penStyle = new ChartPenStyle();
  private ChartColorPattern colorPattern = new ChartColorPattern();
  private String[][] labels;
  private ChartTextStyle textStyle;
  /**
   * Measured in x units, so it shifts every point by the same amount.
   */
  private float offset = 0;

  Graph2DMeanLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
                  boolean modelFlag, boolean firstYLabel, float offset) {
    super(dataset, paper, layer);
    this.modelFlag = modelFlag;
    this.firstYLabel = firstYLabel;
    categoryCount = dataset.getCategorySize();
    seriesCount = dataset.getSeriesSize();
    this.offset = offset;
    textStyle = paper.getProperties().getHintTextStyle();
    // Turns off word wrapping on the hint text style obtained from the paper, so hint labels stay
    // on one line.
    textStyle.setWordWrapper(false);
  }

  @Override
  public void init() {
    logicalPoints = new float[categoryCount][2];
    screenPoints = new float[categoryCount][2];
    meanValues = ( (Chart1DDataSet) dataset).getMeanValue();
    labels = new String[categoryCount][1];
    float xUnit = layer.getXUnit();
    float yUnit = layer.getYUnit();
    lineNode = new Graph2DLineNode();
    // Example: offset 0.5 and xUnit 40 give x0 = 20, so categories sit at x = 20, 60, 100 and so
    // on.
    float x0 = xUnit * offset;
    nodePaths = new GeneralPath[categoryCount];
    colorPattern.setColor(paper.getProperties().getGraphProperties().
                          getMeanLineColor());
    penStyle.setPenColor(colorPattern);
    double absSum = 0;
    StringBuffer buf = new StringBuffer();
    for (int category = 0; category < categoryCount; category++) {
      nodePaths[category] = new GeneralPath();
      logicalPoints[category][0] = x0 + category * xUnit;
      // In percent mode the mean becomes a share of the category's absolute sum; e.g. mean 5, sum
      // 20 and yUnit 100 give y = 25.
      if (percent) {
        logicalPoints[category][1] = (float) (yUnit * meanValues[category] /
                                              ( (Chart1DDataSet) dataset).
                                              getAbsoluteValueSumOfCategory(
            category));
      }
      else {
        logicalPoints[category][1] = (float) (yUnit * meanValues[category]);
      }
      buf.setLength(0);
      if (firstYLabel) {
        buf.append("Y1: ");
      }
      else {
        buf.append("Y2: ");
      }
      // The label uses the raw double text, while drawMeanValueY formats the value through the
      // data set model.
      buf.append(meanValues[category]);
      labels[category][0] = buf.toString();
    }
  }

  @Override
  public void paint(Graphics2D g2d) {
    // Types 1 to 3 draw a line; any other value draws no line, but the node markers below are
    // still painted.
    switch (paper.getProperties().getGraphProperties().getMeanLineType()) {
      case 1:
        // straight polyline through the mean points
        drawPolyline(g2d);
        break;
      case 2:
        g2d.setStroke(penStyle.createStroke());
        g2d.setColor(paper.getProperties().getGraphProperties().
                     getMeanLineColor());
        // Both curve types set isBench and col before painting.
        scatterCurve.isBench = !modelFlag;
        // col limits the curve to the first categoryCount rows of screenPoints.
        scatterCurve.col = categoryCount;
        scatterCurve.tpoint1 = screenPoints;
        scatterCurve.paint(g2d,
                           paper.getProperties().getGraphProperties().
                           getMeanLineType());
        break;
      case 3:
        scatterCurve.isBench = !modelFlag;
        scatterCurve.col = categoryCount;
        g2d.setStroke(penStyle.createStroke());
        g2d.setColor(paper.getProperties().getGraphProperties().
                     getMeanLineColor());
        scatterCurve.tpoint1 = screenPoints;
        scatterCurve.paint(g2d,
                           paper.getProperties().getGraphProperties().
                           getMeanLineType());
        break;
      default:

    }
    // Markers are drawn after the line so they sit on top of it.
    drawNodeMarkers(g2d,
                    paper.getProperties().getGraphProperties().
                    getMeanLineNodeStyle());
  }

  @Override
  public Shape getShapeBySeries(int series) {
    return null;
  }

  @Override
  public Shape getShapeByItem(int series, int item) {
    // The series argument is ignored because there is one mean line; item is the category index
    // and is only valid after locate has built the paths.
    return nodePaths[item];
  }

  private void drawPolyline(Graphics2D g2d) {
    // With zero or one point there is no segment to draw, and this also avoids reading
    // screenPoints[0] when the array is empty.
    if (categoryCount <= 1) {
      return;
    }
    path.reset();
    path.moveTo(screenPoints[0][0], screenPoints[0][1]);
    for (int item = 1; item < categoryCount; item++) {
      path.lineTo(screenPoints[item][0], screenPoints[item][1]);
    }
    penStyle.draw(g2d, path);
  }

  private void drawNodeMarkers(Graphics2D g2d, int nodeStyle) {
    for (int item = 0; item < categoryCount; item++) {
      // Screen coordinates are truncated to int for the marker position.
      lineNode.drawNode(g2d,
                        (int) screenPoints[item][0],
                        (int) screenPoints[item][1],
                        nodeStyle,
                        paper.getProperties().getGraphProperties().
                        getLineNodeWidth(),
                        paper.getProperties().getGraphProperties().
                        getLineNodeHeight());
    }
  }

  /**
   *
   * @param g2d Graphics2D
   * @param x int
   * @param y int
   */
  public void drawMeanValueY(Graphics2D g2d, int x, int y) {
    StringBuffer buffer = new StringBuffer();
    Rectangle2D.Float rect = (Rectangle2D.Float) this.paper.getProperties().
        getHintTextStyle().getDimension(g2d, buffer.toString());
    ChartLabelBase hint = new ChartLabelBase("");
    for (int index = 0; index < categoryCount; index++) {
      // The first category whose hit box contains the point wins; the hint is painted 10 pixels
      // right of and 10 pixels above the cursor.
      if (this.nodePaths[index].contains(x, y)) {
        buffer.setLength(0);
        if (this.firstYLabel) {
          buffer.append("Y1: ");
        }
        else {
          buffer.append("Y2: ");
        }
        buffer.append(dataset.getChartDataSetModel().getFormatedHintValue(this.
            meanValues[index]));
        hint.setLabelText(buffer.toString());
        hint.locate();
        hint.paint(g2d, x + 10, y - 10);
        return;
      }
    }
  }

  @Override
  public String[] search(int x, int y) {
    for (int item = 0; item < categoryCount; item++) {
      if (nodePaths[item].contains(x, y)) {
        // Returns that category's one-element label array, or null when no box is hit.
        return labels[item];
      }
    }
    return null;
  }

  @Override
  public void locate() {
    // For layers with depth, each point is moved left by depthDx and down by depthDy to line up
    // with the shifted plot area.
    layer.transformPoints(logicalPoints, screenPoints);
    if (layer.isDepth()) {
      for (int pointStep = 0; pointStep < categoryCount; pointStep++) {
        screenPoints[pointStep][0] += -layer.depthDx;
        screenPoints[pointStep][1] += layer.depthDy;
      }
    }
    // r = 5 gives a 10 by 10 square around each point; e.g. a point at (100, 50) gets corners (95,
    // 55), (95, 45), (105, 45) and (105, 55).
    int r = 5;
    for (int item = 0; item < categoryCount; item++) {
      nodePaths[item].reset();
      nodePaths[item].moveTo(screenPoints[item][0] - r,
                             screenPoints[item][1] + r);
      nodePaths[item].lineTo(screenPoints[item][0] - r,
                             screenPoints[item][1] - r);
      nodePaths[item].lineTo(screenPoints[item][0] + r,
                             screenPoints[item][1] - r);
      nodePaths[item].lineTo(screenPoints[item][0] + r,
                             screenPoints[item][1] + r);
      nodePaths[item].lineTo(screenPoints[item][0] - r,
                             screenPoints[item][1] + r);
    }

  }

  /**
   *
   * @return float[][]
   */
  @Override
  float[][] getStaticHintLocation() {
    return null;
  }

  /**
   *
   * @return Shape[][]
   */
  @Override
  Shape[][] getItemShapes() {
    return null;
  }

  /**
   *
   * @param x int
   * @param y int
   * @return boolean
   */
  public boolean contains(int x, int y) {
    // Always reports no hit; hit testing for this line goes through search and nodePaths.
    return false;
  }

  /**
   *
   * @param series int
   * @param item int
   * @return int
   */
  @Override
  public int searchSeries(int series, int item) {
    return 0;
  }

  /**
   * Must be called before init, since init is where the percent scaling is applied.
   */
  public void setPercent(boolean percent) {
    this.percent = percent;
  }

}
