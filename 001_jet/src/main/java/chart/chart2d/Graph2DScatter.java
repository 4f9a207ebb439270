/*
 * Draws an XY scatter chart in which each series is a row of points whose x and y come from the
 * dataset. init scales the values by the layer's units into scatters and builds hint labels;
 * locate maps scatters into tScatters through the layer and rebuilds, for each point with both
 * coordinates, a square hit box, a per-series polyline and a per-series union of boxes. paint then
 * draws by scatterType as a polyline, bare nodes or curve runs, with nodes in each mode, so locate
 * must run first. Point arrays share the flat index series * col + category.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public class Graph2DScatter
    extends Chart2DObject {
  /*
   * 画笔。
   * */
  protected ChartPenStyle pen;
  /*
   * 分类数。
   * */
  protected int col;
  /*
   * 序列数。
   * */
  protected int row;
  /*
   * 结点样式。
   * */
  protected int style;
  /*
   * 图元对象。
   * */
  protected Shape[] seriesShapes;
  /*
   * 图元对象。
   * */
  protected Shape[][] itemShapes;
  /*
   * 结点的绘制对象。对于散点对象，在绘制结点的时候才生效。。
   * */
  protected Graph2DLineNode lineNode;
  /**
   * Selects the paint mode: 0 is polyline with nodes, 1 nodes only, 2 curves with nodes; any other
   * value draws nothing.
   */
  protected int scatterType;
  /*
   * 散点位置偏移量。
   * */
  protected int gap = 5;
  /*
   * 经过计算得到的原始散点数据点。
   * */
  protected float[][] scatters;
  /*
   * 经过计算得到的原始数据变换到当前坐标系后的数据点。
   * */
  protected float[][] tScatters;
  /*
   * 数据点。
   * */
  protected float[][] value;
  /*
   * x值单位。
   * */
  protected float unitX;
  /*
   * y值单位。
   * */
  protected float unitY;
  /*
   * x轴最小值。
   * */
  protected float minX;
  /*
   * 曲线类。
   * */
  protected Graph2DScatterCurve curve;
  private int half;
  /*
   * 各个散点的信息说明。
   * */
  private String[][][] hintLabels;
  /*
   * 散点图的图例样式。
   * */
  private int[] legendStyles;
  /**
   * Per-series union of the point squares, used for series hit testing and returned by
   * getShapeBySeries.
   */
  private Shape[] seriesAreas;

  Graph2DScatter(ChartDataSet set, Chart2DPaper paper, Chart2DLayer layer) {
    super(set, paper, layer);
  }

  /*
   * 全局变量的初始化，主要得到一些相应的用户信息。并初始化散点图元类。
   * */
  @Override
  public void init() {
    super.init();
    pen = new ChartPenStyle();
    pen.setPenWidth(objectProperties.getLineThickness());
    row = dataset.getSeriesSize();
    col = dataset.getCategorySize();
    style = objectProperties.getLineNodeStyle();
    lineNode = new Graph2DLineNode();
    pen.setPenWidth(objectProperties.getLineThickness());
    if(paper.platform.getChartLegend() != null){
      legendStyles = paper.platform.getChartLegend().getIconStyleList();
    }
    scatters = new float[row * col][2];
    tScatters = new float[row * col][2];
    // value holds raw x and y per point; entries with null data stay 0.
    value = new float[row * col][2];
    // Four label slots per point: category, series, X and Y when the layer shows category and
    // series, otherwise only X and Y in the first two slots.
    hintLabels = new String[row][col][4];

    half = row / 2;
    seriesShapes = new Shape[row];
    itemShapes = new Shape[row][col];
    seriesAreas = new Shape[row];
    unitX = layer.getXUnit();
    unitY = layer.getYUnit();

    /*
     * 初始化散点图元类
     * */
    for (int i = 0; i < row; i++) {
      seriesShapes[i] = new GeneralPath();
      seriesAreas[i] = new GeneralPath();
      for (int j = 0; j < col; j++) {
        itemShapes[i][j] = new GeneralPath();
      }
    }
    // One buffer serves every label and is cleared after each use.
    StringBuffer hintLabelSb = new StringBuffer();
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
       Number xValue =  ((Chart2DDataSet) dataset).getX(i, j);
       if(this.layer.isShowCategoryAndSeries()){
         // The helper also stores the numeric x and y into value, since the branch that normally
         // does it is skipped here.
         hintLabels[i][j] =  hintLabelShowCategoryAndSeries(4,i,j,xValue);
       }else{
       if (xValue != null) {
         value[i * col + j][0] = xValue.floatValue();
         hintLabelSb.append("X: ");
         hintLabelSb.append(dataset.getFormatedHintValue(xValue));
         hintLabels[i][j][0] = hintLabelSb.toString();
         hintLabelSb.setLength(0);
       }
       Number yValue =  ((Chart2DDataSet) dataset).getY(i, j);
       if (yValue != null) {
         value[i * col + j][1] = yValue.floatValue();
         hintLabelSb.append("Y: ");
         hintLabelSb.append(dataset.getFormatedHintValue(yValue));
         hintLabels[i][j][1] = hintLabelSb.toString();
         hintLabelSb.setLength(0);
       }
       }
      }
    }
    minX = (float) ( (ChartNumericAxis) layer.getAxisX()).getMin();
    /*
     * 初始化原始散点图点数据。
     * */
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        // Values go through the layer's availableValue methods and are scaled by its units before
        // locate transforms them.
        scatters[i * col + j][0] = layer.availableValueX( value[i * col + j][0]) * unitX;
        scatters[i * col + j][1] = unitY * layer.availableValue(value[i * col + j][1]);
      }
    }
  }

  /*
   * 计算原始点数据转换后的数据点，形成在当前坐标系中的数据点图元对象。
   * */
  @Override
  public void locate() {
    // All shapes are reset first so each locate rebuilds them rather than appending.
    for (int i = 0; i < row; i++) {
      ((GeneralPath) seriesShapes[i]).reset();
      ((GeneralPath) seriesAreas[i]).reset();
      for (int j = 0; j < col; j++) {
        ((GeneralPath) itemShapes[i][j]).reset();
      }
    }
    layer.transformPoints(scatters, tScatters);
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        // Points missing x or y get no hit box and are left out of the polyline, so their
        // neighbours are joined directly: with points 0 and 2 valid and 1 null, the line runs from
        // 0 to 2. Each box is a closed square of side 2 * gap, 10 pixels at the default gap.
        if(((Chart2DDataSet) dataset).getX(i, j)!=null&&((Chart2DDataSet) dataset).getY(i, j)!=null){
          ((GeneralPath) itemShapes[i][j]).moveTo(tScatters[i * col + j][0] - gap,
                               tScatters[i * col + j][1] + gap);
          ((GeneralPath) itemShapes[i][j]).lineTo(tScatters[i * col + j][0] + gap,
                               tScatters[i * col + j][1] + gap);
          ((GeneralPath) itemShapes[i][j]).lineTo(tScatters[i * col + j][0] + gap,
                               tScatters[i * col + j][1] - gap);
          ((GeneralPath) itemShapes[i][j]).lineTo(tScatters[i * col + j][0] - gap,
                               tScatters[i * col + j][1] - gap);
          ((GeneralPath) itemShapes[i][j]).closePath();
          ((GeneralPath) seriesAreas[i]).append(itemShapes[i][j], false);
          // The first valid point starts the polyline; getCurrentPoint is null only until a moveTo
          // after the reset.
          if (((GeneralPath) seriesShapes[i]).getCurrentPoint() == null) {
            ((GeneralPath) seriesShapes[i]).moveTo(tScatters[i * col + j][0], tScatters[i * col + j][1]);
          }
          else {
            ((GeneralPath) seriesShapes[i]).lineTo(tScatters[i * col + j][0], tScatters[i * col + j][1]);
          }
        }
      }
    }
  }

  /*
   * 绘制图形，在执行本方法前，应该保证locate()方法已经执行过。
   * */
  @Override
  public void paint(Graphics2D g) {
      /*
       * 如果为普通散点图。
       * */
      switch (scatterType) {
        case 0:
          /*
           * 绘制折线。
           * */
          for (int i = 0; i < row; i++) {
            // seriesShapes are rebuilt in locate from the valid points of each series.
            drawLine(g, i);
            for (int j = 0; j < col; j++) {
              drawScatterN(g, i, j);
            }
          }
          break;
        // In nodes-only mode a style of 9 is turned into 2 on the field itself, so later paints in
        // any mode keep 2.
        case 1:
          /*
           * 绘制结点。
           * */
          if (style == 9) { /*
       * 使用图元代替结点。
       * */
            style = 2;
          }
          for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
              drawScatterN(g, i, j);
            }
          }
          break;
        // Curve mode draws one curve per run of consecutive valid points, then the nodes on top.
        case 2:
          /*
           * 绘制曲线。
           * */
          drawCurve(g);
          for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
              drawScatterN(g, i, j);
            }
          }
          break;
      }
  }

  /*
   * 绘制曲线。
   * */
  public void drawCurve(Graphics2D g) {
    // Buffer for the current run; it can hold a whole series.
    float[][] curveList = new float[col][2];
    int index = 0;
    /*
     * 保存上一次笔刷。
     * */
    Stroke stroke = g.getStroke();
    // The stroke comes from the pen width set in init and is restored at the end, so the caller's
    // Graphics2D keeps its stroke.
    g.setStroke(pen.createStroke());
    for (int j = 0; j < row; j++) {
      if (seriesPattern[j] instanceof ChartColorPattern) {
        pen.setPenColor( (ChartColorPattern) seriesPattern[j]);
        /*
         * 设置当前画笔颜色。
         * */
        g.setColor(pen.getPenColor().getColor());
        index = 0;
        for (int i = 0; i < col; i++) {
          // At the last column with a valid point that doesn't finish a full-length run, the run
          // so far plus this point is drawn: with col 5, points 0, 1, 3 and 4 valid and 2 null,
          // this draws points 3 and 4.
          if (i == col - 1 && index != col - 1 &&
              ( (Chart2DDataSet) dataset).getX(j, i) != null&&
              ((Chart2DDataSet)dataset).getY(j,i) != null) {
            float[][] list = new float[index + 1][2];
            list[index][0] = tScatters[ (col) * j + col - 1][0];
            list[index][1] = tScatters[ (col) * j + col - 1][1];
            for (int k = 0; k < index; k++) {
              list[k][0] = curveList[k][0];
              list[k][1] = curveList[k][1];
            }
            curve.drawCurve(g, list);
          }
          else if (((Chart2DDataSet) dataset).getX(j, i) != null
                   && ((Chart2DDataSet) dataset).getY(j, i) != null) {
            curveList[index][0] = tScatters[ (col) * j + i][0];
            curveList[index][1] = tScatters[ (col) * j + i][1];

            // When every point of the series is valid, the last one fills the buffer and the whole
            // series is drawn as one curve.
            if (index == col - 1) {
              curve.drawCurve(g, curveList);
            }
            index++;
          }
          else {
            // A null point ends the run; a run of two or more points is drawn here and a single
            // point is dropped, then the buffer starts fresh. In the example above, null point 2
            // draws points 0 and 1.
            if (index >1) {
              float[][] list = new float[index][2];
              for (int k = 0; k < index; k++) {
                list[k][0] = curveList[k][0];
                list[k][1] = curveList[k][1];
              }
              curve.drawCurve(g, list);
            }
            curveList = new float[col][2];
            index = 0;
          }
        }
      }
    }
    g.setStroke(stroke);
  }

  /*
   * 绘制折线。
   * */
  public void drawLine(Graphics2D g, int i) {
    /*
     * 设置画笔样式，默认为单线。
     * */
    if (seriesPattern[i] instanceof ChartColorPattern) {
      // Only colour patterns get a line; the polyline is the one locate built.
      pen.setPenColor( (ChartColorPattern) seriesPattern[i]);
      /*
       * 描绘折线。
       * */
      pen.draw(g, seriesShapes[i]);
    }
  }

  /*
   * 绘制结点，图元类。
   * */
  public void drawScatterN(Graphics2D g, int i, int j) {
    // With a legend, the node style is combined with the series' legend icon style, cycling
    // through the styles by series index.
    int lineNodeStyle = this.style;
    if(legendStyles != null){
      lineNodeStyle = paper.formatLineNode(this.style, legendStyles[i%legendStyles.length]);
    }
    // A node needs both x and y and a colour pattern; it is drawn at the transformed point
    // truncated to whole pixels.
    if (((Chart2DDataSet) dataset).getX(i, j) != null
        && ((Chart2DDataSet) dataset).getY(i, j) != null
        && seriesPattern[i] instanceof ChartColorPattern) {
      pen.setPenColor( (ChartColorPattern) seriesPattern[i]);

      g.setColor(pen.getPenColor().getColor());


      lineNode.drawNode(
          g,
          (int) tScatters[i * col + j][0],
          (int) tScatters[i * col + j][1],
          lineNodeStyle,
          objectProperties.getLineNodeWidth(),
          objectProperties.getLineNodeHeight());
    }
  }

  /*
   * not apply to this layer
   * */
  @Override
  float[][] getStaticHintLocation() {
    return (float[][])null;
  }

  @Override
  public Shape getShapeBySeries(int seriesIndex) {
    // Returns the union of the point squares, not the polyline.
    return  seriesAreas[seriesIndex];
  }

  @Override
  public Shape getShapeByItem(int seriesIndex, int categoryIndex) {
     return itemShapes[seriesIndex][categoryIndex];
   }

  @Override
  public Shape[][] getItemShapes() {
    return itemShapes;
  }

  @Override
  public String[] search(int x, int y) {
    drilldown = null;
    for(int j = 0; j<row;j++){
      for(int i = 0;i<col;i++){
        // The first point square containing the cursor wins; drilldown records {series, category}
        // and is null after a miss.
        if(itemShapes[j][i].contains(x,y)){
          drilldown = new int[2];
          drilldown[0] = j;
          drilldown[1] = i;
          return hintLabels[j][i];
        }
      }
    }
    return null;
  }

  public boolean contains(int x, int y) {
    return false;
  }

  /*
   * 判断鼠标点击在那一个系列上。
   * */
  @Override
  public int searchSeries(int x, int y) {
    // Series are tested in order, so where boxes of several series overlap the lower index wins.
    for (int i = 0; i < seriesAreas.length; i++) {
      if (seriesAreas[i].contains(x,y)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Builds the label slots as category, series (an empty string without a series title), X and Y,
   * so size must be at least 4. It also writes the numeric x and y into value, which init relies
   * on in this mode; a null x or y leaves its slot null and its value 0.
   */
  public String[] hintLabelShowCategoryAndSeries(int size ,int seriesIndex,int categoryIndex,Number val){

    int j = seriesIndex;
    int i = categoryIndex;
    String[] data = null;
    StringBuffer sb = new StringBuffer();
    data = new String[size];
    sb.append(paper.model.getCategoryNmae() + ": ");
    sb.append(dataset.getFormatedHintCategoryValue(paper.model.getCategoryName(i),i));
    data[0] = sb.toString();
    sb.setLength(0);
    // The series index wraps modulo the number of series names, so series 5 with 3 names uses name
    // 2.
    if (paper.model.getSeriesN() != null) {
      sb.append( paper.model.getSeriesN() + ": ");
      sb.append(dataset.getFormatedHintSeriesValue(paper.model.
                getSeriesName(j % paper.model.getSeriesNames().size()), j % paper.model.getSeriesNames().size()));
      data[1] = sb.toString();
      sb.setLength(0);
    }
    else {
      data[1] = "";
      sb.setLength(0);
    }
    if (val != null) {
      value[j * col + i][0] = val.floatValue();
      sb.append("X: " );
      sb.append(dataset.getFormatedHintValue(val));
      data[2] = sb.toString();
      sb.setLength(0);
    }
    Number yValue = ((Chart2DDataSet) dataset).getY(j, i);
    if (yValue != null) {
      value[j * col + i][1] = yValue.floatValue();
      sb.append("Y: ");
      sb.append(dataset.getFormatedHintValue(yValue));
      data[3] = sb.toString();
      sb.setLength(0);
    }
    return data;
  }

}
