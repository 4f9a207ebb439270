/*
 * Draws a radar chart: init turns each series' values into polar points around the paper centre,
 * one spoke per category, and locate maps them through the layer's transform into
 * transformedPoints. paint then rebuilds each series' closed polygon and its edge segments, draws
 * lines, nodes, optional value labels and fills, and rebuilds a square hit box around every point.
 * search and searchSeries read those hit boxes and segments, so until a paint has run they see
 * empty paths or zero-length lines. Points, values and shapes share one series-major layout, with
 * series i and category j at index i * categoryCount + j.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/*
 * 本类实现了雷达图，它继承自Chart2DObject。构造函数定义在Chart2DObject中。
 * */
public class Graph2DRadar extends Chart2DObject {
  /*
   * 雷达的半径。
   * */
  private float radius;
  /*
   * 值域范围大小。
   * */
  private float axisRange;
  /*
   * 值域下界。
   * */
  private float axisMin;
  /*
   * 两个相邻分类轴之间的角差。
   * */
  private double angleStep;
  /*
   * 画笔。
   * */
  private ChartPenStyle pen;
  /*
   * 填充画笔。
   * */
  private ChartPenStyle fill;
  /*
   * 各个数据点图形信息。
   * */
  private GeneralPath[][] itemPaths;
  /*
   * 结点绘制对象。
   * */
  private Graph2DLineNode lineNode = new Graph2DLineNode();
  /*
   *  circular constant
   * */
  private double PI;
  /*
   * 图元大小。
   * */
  private int markerSize = 5;
  /*
   * 序列数目。
   * */
  private int seriesCount;
  /*
   * 分类数目。
   * */
  private int categoryCount;
  /*
   * 图纸大小。
   * */
  private float[] size = new float[2];
  /*
   * 折线。
   * */
  private GeneralPath[] seriesPaths;
  /*
   * 各个数据点之间的连线，用于对点的查寻。
   * */
  private Line2D.Float[][] segments;
  /*
   * 当前数值。
   * */
  private float currentValue;
  /*
   * 数值缓存。
   * */
  protected float[][] value;
  /*
   * 经过算法计算得到的原始数据点。
   * */
  private float[][] rawPoints;
  /*
   * rawPoints经过二维仿射变换到transformedPoints所得到的点集合。
   * */
  private float[][] transformedPoints;
  /*
   * 图例样式。
   * */
  private int[] lineHeights;
  /*
   * 各个图元信息。
   * */
  private String[][][] hintLabels;
  /*
   * 各个序列或分类数值绝对值的总和。
   * */
  private double[] valueSums;

  Graph2DRadar(ChartDataSet set, Chart2DPaper paper, Chart2DLayer layer) {
    super(set, paper, layer);
  }

  /*
   * 初始化雷达类的各个绘制对象。
   * */
  @Override
  public void init() {
    super.init();
    // The contour pen is cached here for drawContours; when it is null, no outline is drawn.
    fill = paper.getProperties().getGraphProperties().getContourPen();
    PI = Math.PI;
    /*
     * 得到序列数目。
     * */
    seriesCount = ( (Chart1DDataSet) dataset).getSeriesSize();
    /*
     * 得到分类数目。
     * */
    categoryCount = ( (Chart1DDataSet) dataset).getCategorySize();
    value = new float[seriesCount][categoryCount];
    paper.primaryYAxis.setRadarArrowStyle(objectProperties.getRadarArrowStyle());
    /*
     * 初始化绘制对象。
     * */
    seriesPaths = new GeneralPath[seriesCount];
    // The full circle is split evenly per spoke: with 4 categories angleStep is 2/4 * PI = PI/2,
    // so spokes sit a quarter turn apart. buildContour reads each series' first point, so at least
    // one category is needed whenever there are series.
    angleStep = 2.0f / categoryCount * PI;
    itemPaths = new GeneralPath[seriesCount][categoryCount];
    segments = new Line2D.Float[seriesCount][categoryCount];
    // Each label slot starts as a one-element array whose element stays null for a null data
    // value; a non-null value replaces or fills it below.
    hintLabels = new String[seriesCount][categoryCount][1];
    if (paper.platform.getChartLegend() != null) {
      // Only set when a legend exists; drawNodes then mixes each series' legend icon style into
      // its node style.
      lineHeights = paper.platform.getChartLegend().getIconStyleList();
    }
    for (int i = 0; i < seriesCount; i++) {
      seriesPaths[i] = new GeneralPath();
      for (int j = 0; j < categoryCount; j++) {
        itemPaths[i][j] = new GeneralPath();
        segments[i][j] = new Line2D.Float();
      }
    }
    /*
     * 初始化点集合。
     * */
    rawPoints = new float[categoryCount * seriesCount][2];
    transformedPoints = new float[seriesCount * categoryCount][2];
    /*
     * 初始化相关变量，如值域等
     * */
    axisRange = (float) ( (ChartNumericAxis) paper.primaryYAxis).getMax();
    axisMin = (float) ( (ChartNumericAxis) paper.primaryYAxis).getMin();
    /*
     * 确定图纸大小。
     * */
    size[0] = paper.getBounds().width;
    size[1] = paper.getBounds().height;
    // axisRange becomes max minus min of the primary Y axis; equal bounds leave a zero range, and
    // the division below then yields non-finite coordinates.
    axisRange -= axisMin;
    // The radius starts from the shorter side of the paper and is then handed to the radar layer,
    // which returns the axis length actually used.
    radius = size[1] > size[0] ? size[0] : size[1];
    /*
     *  get radar axis length from data layer
     * */
    radius = ( (Chart2DRadarLayer) layer).getRadarAxisLength( (int) radius);
    int i, j;
    /*
     * 计算点集合。
     * */
    for (i = 0; i < seriesCount; i++) {
      currentValue = 0;
      for (j = 0; j < categoryCount; j++) {
        /*
         * 得到数值。
         * */
        Number number = ( (Chart1DDataSet) dataset).getValue(i, j);
        if (number == null) {
          // A null value is plotted as 0, so after the clamp below it sits at the centre unless
          // the axis minimum is negative.
          currentValue = 0;
        }
        else {
          currentValue = number.floatValue();
          if (layer.isShowCategoryAndSeries()) {
            ChartHintLabel hintLabel = new ChartHintLabel(this, dataset, paper, 3);
            hintLabels[i][j] = hintLabel.hintLabelShowCategoryAndSeriesFor2d(i, j);
          }
          else {
            hintLabels[i][j][0] = dataset.getFormatedHintValue(number);
          }

        }
        // Clamp into the axis range: with min 10 and max 110 (range 100), a value of 150 becomes
        // 140, then 100, and lands on the rim, while 5 becomes 0 and lands on the centre.
        currentValue = currentValue - axisMin > 0 ? currentValue - axisMin : 0;
        currentValue = currentValue > this.axisRange ? axisRange : currentValue;
        /*
         * 并计算原始点数据。
         * */
        rawPoints[j + categoryCount * i][0] = size[0] / 2 + currentValue / axisRange *
            radius * (float) Math.cos(angleStep * j + 0.5 * PI);
        rawPoints[j + categoryCount * i][1] = size[1] / 2 + currentValue / axisRange *
            radius * (float) Math.sin(angleStep * j + 0.5 * PI);
        // value keeps the clamped offset from the minimum, not the raw data, so it is never
        // negative.
        this.value[i][j] = currentValue;
      }
    }
    /*
     * 计算各个序列或分类数值绝对值的总和。
     * */
    if (dataset.getChartDataSetModel().isOneGroup()) {
      valueSums = new double[seriesCount];
      for (i = 0; i < seriesCount; i++) {
        for (j = 0; j < categoryCount; j++) {
          valueSums[i] += Math.abs(value[i][j]);
        }
        // A zero sum is replaced by 1, so no entry of valueSums is ever zero.
        if(valueSums[i] == 0){
          valueSums[i] =1;
        }
      }
    }
    else {
      valueSums = new double[categoryCount];
      for (i = 0; i < categoryCount; i++) {
        for (j = 0; j < seriesCount; j++) {
          valueSums[i] += Math.abs(value[j][i]);
        }
        if(valueSums[i] == 0){
          valueSums[i] =1;
        }
      }
    }
  }

  /*
   * 由于图纸大小改变等原因需要当前的结点绘制对象改变。
   * */
  @Override
  public void locate() {
    // Must run after init and before paint, since paint builds every shape from transformedPoints.
    layer.transformPoints(rawPoints, transformedPoints);
  }

  /**
   * Order matters: buildContour fills seriesPaths and segments, drawLines creates the pen that
   * drawNodes and the fill step reuse, and buildMarkers refreshes the hit boxes that search reads.
   */
  @Override
  public void paint(Graphics2D g) {
    buildContour();
    drawLines(g);
    for (int i = 0; i < categoryCount; i++) {
      for (int j = 0; j < seriesCount; j++) {
        // Nodes are drawn only for non-null data; drawNodes takes the series index first, so the
        // loop indices are passed swapped.
        if ( ( (Chart1DDataSet) dataset).getValue(j, i) != null) {
          drawNodes(g, j, i);
        }
      }
    }
    try {
      // Any exception while building hit boxes is printed and painting continues.
      buildMarkers();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // A non-zero valueLabelPosition turns on value labels, placed from transformedPoints and using
    // valueSums.
    if (this.valueLabelPosition != 0) {
      Graph2DStaticHint hint = new Graph2DStaticHint(paper.model, g, dataset, paper, layer,
          transformedPoints, 0, seriesCount, valueLabelPosition, valueSums);
      hint.paint();
    }
    // Fills are drawn after lines and nodes, so translucent fills cover them.
    if (objectProperties.isRadarIsFill()) {
      for (int i = 0; i < seriesCount; i++) {

        if (seriesPattern[i] != null) {
          /*
           * 如果是颜色画布，则按填充透明度填充图形，否则直接填充。
           * */
          if (seriesPattern[i] instanceof ChartColorPattern) {
            pen.setPenColor( (ChartColorPattern) seriesPattern[i]);
            g.setColor(pen.getPenColor().getColor());
            // The fill colour is the series colour with the configured transparency; afterwards
            // the slot is replaced by a pattern built from the same colour with transparency
            // argument 0.
            seriesPattern[i] = new ChartColorPattern(ChartColorPattern.transparent(g.getColor(),
                objectProperties.getRadarFillTransparence()));
            seriesPattern[i].fill(g, seriesPaths[i]);
            if (seriesPattern[i] instanceof ChartColorPattern) {
              seriesPattern[i] = new ChartColorPattern(ChartColorPattern.transparent(g.getColor(),
                  0));
            }
          }
          else {
            seriesPattern[i].fill(g, seriesPaths[i]);
          }
        }
        // drawContours outlines every series, and it runs once per iteration of this loop.
        if (paper.getProperties().getGraphProperties().isContour()) {
          drawContours(g);
        }
      }
    }
  }

  /*
   * 绘制各个数据序列之间的轮廓线。
   * */
  private void drawContours(Graphics2D g) {
    for (int i = 0; i < seriesCount; i++) {
      paper.getProperties().getGraphProperties().getContourPen();
      if (fill != null) {
        // Outlines use the contour pen cached in init, not the series colours.
        fill.draw(g, seriesPaths[i]);
      }
    }
  }

  /*
   * 绘制各个数据序列本身的折线。
   * */
  private void drawLines(Graphics2D g) {
    for (int i = 0; i < seriesCount; i++) {

      // A fresh pen per series; the last one stays in the pen field for drawNodes and the fill
      // step.
      pen = new ChartPenStyle();
      paper.getProperties().getGraphProperties().getContourPen();
      if (seriesPattern[i] instanceof ChartColorPattern) {
        /*
         * 设置画笔样式，默认为单线。
         * */
        pen.setPenColor( (ChartColorPattern) seriesPattern[i]);
        // Series whose pattern is not a plain colour get no line here.
        pen.setPenWidth(objectProperties.getLineThickness());
        pen.draw(g, seriesPaths[i]);
      }
    }
  }

  /*
   * 描绘雷达图结点。
   * */
  private void drawNodes(Graphics2D g, int i, int j) {
    /*
     * 画笔样式。
     * */
    int lineStyle = 0;
    // Nodes are drawn only for colour patterns, at the transformed point truncated to whole
    // pixels, in the series pen's colour.
    if (seriesPattern[i] instanceof ChartColorPattern) {
      pen.setPenColor( (ChartColorPattern) seriesPattern[i]);
      /*
       * 设置画笔颜色。
       * */
      g.setColor(pen.getPenColor().getColor());
      if ( ( (Chart1DDataSet) dataset).getValue(i, j) != null) {
        // The configured node style applies only to non-null data, otherwise it stays 0; a legend,
        // when present, overrides it below using the series' icon style, cycling by series index
        // modulo the number of styles.
        lineStyle = objectProperties.getLineNodeStyle();
      }
      /*
       * 如果图例存在，计算结点的结构和线型。
       * */
      if (lineHeights != null) {
        lineStyle = paper.formatLineNode(objectProperties.getLineNodeStyle(),
                                         lineHeights[i % lineHeights.length]);
      }
      /*
       * 绘制雷达图结点。
       * */

      lineNode.drawNode(
          g,
          (int) transformedPoints[i * categoryCount + j][0],
          (int) transformedPoints[i * categoryCount + j][1],
          lineStyle,
          paper.getProperties().getGraphProperties().getLineNodeWidth(),
          paper.getProperties().getGraphProperties().getLineNodeHeight());
    }
  }

  @Override
  Shape[][] getItemShapes() {
    return itemPaths;
  }

  /*
   * 建立绘制各个数据点的标记图元。
   * */
  private void buildMarkers() {
    // Each hit box is a square of side 2 * markerSize around the point: with markerSize 5 and a
    // point at (100, 50) it spans x 95 to 105 and y 45 to 55. The path is left open;
    // GeneralPath.contains treats it as closed.
    for (int i = 0; i < seriesCount; i++) {
      for (int j = 0; j < categoryCount; j++) {
        itemPaths[i][j].reset();
        itemPaths[i][j].moveTo(transformedPoints[i * categoryCount + j][0] - markerSize,
                               transformedPoints[i * categoryCount + j][1] + markerSize);
        itemPaths[i][j].lineTo(transformedPoints[i * categoryCount + j][0] - markerSize,
                               transformedPoints[i * categoryCount + j][1] - markerSize);
        itemPaths[i][j].lineTo(transformedPoints[i * categoryCount + j][0] + markerSize,
                               transformedPoints[i * categoryCount + j][1] - markerSize);
        itemPaths[i][j].lineTo(transformedPoints[i * categoryCount + j][0] + markerSize,
                               transformedPoints[i * categoryCount + j][1] + markerSize);
        itemPaths[i][j].lineTo(transformedPoints[i * categoryCount + j][0] - markerSize,
                               transformedPoints[i * categoryCount + j][1] + markerSize);
      }
    }
  }

  /*
   * 建立各个数据序列本身的折线。
   * */
  private void buildContour() {
    int i, j;
    for (i = 0; i < seriesCount; i++) {
      // Reset first so repeated paints don't append to the previous polygon.
      seriesPaths[i].reset();
      seriesPaths[i].moveTo(transformedPoints[i * categoryCount][0],
                            transformedPoints[i * categoryCount][1]);
      // With a single category the polygon is one point, and that series' segments stay the
      // zero-length lines made in init.
      if (categoryCount > 1) {
        for (j = 0; j < categoryCount; j++) {
          if (j > 0) {
            seriesPaths[i].lineTo(transformedPoints[i * categoryCount + j][0],
                                  transformedPoints[i * categoryCount + j][1]);
          }
          setPath(i, j);
        }
      }
      // Returning to the first point closes the polygon so it can be filled.
      seriesPaths[i].lineTo(transformedPoints[i * categoryCount][0],
                            transformedPoints[i * categoryCount][1]);
    }
  }

  /*
   * 构造数据点之间的连线，用于对点的查寻。
   * */
  private void setPath(int i, int j) {
    // The last category's segment wraps back to category 0, so segments trace the same closed
    // polygon as seriesPaths.
    if (j == categoryCount - 1) {
      segments[i][j].setLine(transformedPoints[i * categoryCount + j][0],
                             transformedPoints[i * categoryCount + j][1],
                             transformedPoints[i * categoryCount][0],
                             transformedPoints[i * categoryCount][1]);
    }
    else {
      segments[i][j].setLine(transformedPoints[i * categoryCount + j][0],
                             transformedPoints[i * categoryCount + j][1],
                             transformedPoints[i * categoryCount + j + 1][0],
                             transformedPoints[i * categoryCount + j + 1][1]);
    }
  }

  public boolean contains(int x, int y) {
    return false;
  }

  /*
   * 移动鼠标定位在数据点上，查找所在的系列。
   * */
  @Override
  public int searchSeries(int x, int y) {
    for (int j = 0; j < seriesCount; j++) {
      for (int n = 0; n < categoryCount; n++) {
        /*
         * 计算包含的范围。
         * */
        if (segments[j][n].intersects(x - 5, y - 5, 10, 10)) {
          return j;
        }
      }
    }
    return -1;
  }

  /*
   * not apply to this layer
   * */
  @Override
  public float[][] getStaticHintLocation() {
    return (float[][])null;
  }

  @Override
  public Shape getShapeBySeries(int seriesIndex) {
    // The closed polygon built by buildContour in the latest paint.
    return seriesPaths[seriesIndex];
  }

  @Override
  public Shape getShapeByItem(int seriesIndex, int categoryIndex) {
   return null;
  }

 /*
   * 移动鼠标找到最靠近的数据点。
   * */
  @Override
  public String[] search(int x, int y) {
    // drilldown is cleared first so a miss leaves it null; a hit records {series, category}.
    drilldown = null;
    for (int i = 0; i < seriesCount; i++) {
      for (int j = 0; j < categoryCount; j++) {
        /*
         * 计算包含范围。
         * */
        if (itemPaths[i][j].contains(x, y)) {
          drilldown = new int[2];
          drilldown[0] = i;
          drilldown[1] = j;
          // Returns the stored label array itself; for null data it holds a single null element.
          return hintLabels[i][j];
        }
      }
    }
    return null;

  }
}
