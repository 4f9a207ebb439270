/*
 * Draws a single gauge bar: locate splits the bar's width or height into bands from fixed ratios,
 * and paint draws, in order, the category label, a thin gradient band and the value band, the axis
 * with its ticks and labels, and a triangular marker for each in-range value of this series. Gauge
 * bar layout 0 stacks the bands from top to bottom along a horizontal scale, and layout 1 places
 * them from left to right along a vertical scale. The band sizes are shared fields that locate
 * writes and paintCategoryLabel partly overwrites. tickPoints carries tick positions from
 * paintTicks to paintTickLabels, and itemShapes, allocated in locate, holds the markers returned
 * by getItemShapes. The start position must be set and locate called before paint.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Graph2DGuageBarは単一系列のGauge Barを表すクラスです。
 */

public class Graph2DGuageBar {

  /**
   * Parent that supplies the bar size, axis range, values, dataset, patterns and properties read
   * throughout; every method dereferences it, so it must not be null.
   */
  Graph2DGuageBars bars;

  /**
   * Painted by paintCategoryLabel only when non-null.
   */
  ChartLabelBase categoryLabel;

  /**
   * Left edge of this bar's area; every x coordinate in the layout is an offset from it.
   */
  float startX;

  /**
   * Top edge of this bar's area; every y coordinate in the layout is an offset from it.
   */
  float startY;

  /**
   * Band sizes: locate sets them from barWidth and barHeight, and paintCategoryLabel replaces
   * width1 and height1 with the measured label size before the bands are drawn.
   */
  float width1 = 0;

  float width2 = 0;

  float width3;

  float width4 = 0;

  /**
   * In layout 0 the heights split barHeight from the top in the ratios 0.25, 0.1, 0.3, 0.05 and
   * 0.3, while every width is barWidth; layout 1 splits barWidth the same way across the widths.
   */
  float height1 = 0;

  float height2 = 0;

  float height3 = 0;

  float height4 = 0;

  float height5 = 0;

  /**
   * Column index into bars.values and the dataset, and index into bars.maxValues.
   */
  int seriesIndex = 0;

  /**
   * Major tick positions, tickNum + 1 pairs of x and y, rebuilt by paintTicks and read by
   * paintTickLabels, so labels are only placed after the ticks are painted.
   */
  float[][] tickPoints;

  /**
   * Four minor tick points per interval, indexed by interval, point, then x or y.
   */
  float[][][] tickSegments;

  /**
   * One triangular marker path per value index, allocated empty in locate and rebuilt for each
   * value drawn.
   */
  Shape[] itemShapes;

  /**
   * Stays null until drawAxis runs, and drawAxis only runs when the Y axis is shown.
   */
  Line2D axisLine = null;

  /**
   * 単一系列のゲージバーのインスタンスを構築します。
   * 
   * @param bars
   *          本インスタンスの親となるGraph2DGuageBars
   * @param seriesIndex
   *          対応する系列のインデックス
   */
  public Graph2DGuageBar(Graph2DGuageBars bars, int seriesIndex) {
    // Nothing is allocated here; locate must run before paint because itemShapes only exists after
    // it.
    this.bars = bars;
    this.seriesIndex = seriesIndex;
  }

  /**
   * 単一系列のグラフを描く各要素の位置とサイズを算出します。
   */
  public void locate() {

    // The five ratios add up to 1.0, so the bands fill the bar exactly; with barHeight 100, layout
    // 0 gives heights 25, 10, 30, 5 and 30.
    float valueTickRatio = 0.25f;
    float space1Ratio = 0.1f;
    float value2Ratio = 0.3f;
    float tickRatio = 0.05f;
    float space2Ratio = 0.3f;

    // A layout value other than 0 or 1 leaves every band size at its previous value.
    switch (bars.objectProperties.getGaugeBarLayout()) {
    case 0:
      height1 = bars.barHeight * valueTickRatio;
      height2 = bars.barHeight * space1Ratio;
      height3 = bars.barHeight * value2Ratio;
      height4 = bars.barHeight * tickRatio;
      height5 = bars.barHeight * space2Ratio;
      width1 = bars.barWidth;
      width2 = bars.barWidth;
      width3 = bars.barWidth;
      width4 = bars.barWidth;
      break;
    case 1:
      width1 = bars.barWidth * valueTickRatio;
      width2 = bars.barWidth * space1Ratio;
      width3 = bars.barWidth * value2Ratio;
      // In layout 1, height4 holds a horizontal gap taken from barWidth; drawAxis and the tick and
      // marker code add it to x, not y.
      height4 = bars.barWidth * tickRatio;
      width4 = bars.barWidth * space2Ratio;
      height1 = bars.barHeight;
      height2 = bars.barHeight;
      height3 = bars.barHeight;
      height5 = bars.barHeight;
      break;

    }

    // Each value index gets an empty path, so getItemShapes returns a shape even for values that
    // are skipped when painting.
    itemShapes = new Shape[bars.seriesCount];
    for (int i = 0; i < bars.seriesCount; i++) {
      itemShapes[i] = new GeneralPath();
    }
  }

  /**
   * 単一系列のグラフを描画します。
   * 
   * @param g
   *          グラフィックコンテキスト
   */
  public void paint(
    Graphics2D g) {

    // The category label is drawn first because it rewrites width1 and height1, which the band and
    // axis drawing below then read.
    if (bars.getPaper().getProperties().getAxisXProperties().isShowTickMarkLabels()) {
      paintCategoryLabel(g);
    }

    // Style 0 fills the value band with the gradient and masks it beyond the series maximum, style
    // 1 draws only its outline, and style 2 calls fillBackPattern instead of both; any other style
    // draws no bands.
    switch (bars.getPaper().getProperties().getGraphProperties().getGaugeBarStyle()) {
    case 0:
      fillTempPattern(g);
      fillValuePattern(g, true);
      break;
    case 1:
      fillTempPattern(g);
      fillValuePattern(g, false);
      break;
    case 2:
      fillBackPattern(g);
      break;
    }

    if (bars.getPaper().getProperties().isShowAxisY()) {
      drawAxis(g);
    }

    // Markers are painted last, so they sit on top of the bands and the axis.
    paintSeries(g);
  }

  /**
   * 当該系列のY軸1本を描画します。
   * 
   * @param g
   *          Graphics2Dオブジェクト
   */
  public void drawAxis(
    Graphics2D g) {
    // A new line is created on each call, so getAxisY1Shapes returns the axis from the latest
    // paint.
    axisLine = new Line2D.Float();

    float x1 = 0;
    float y1 = 0;
    float x2 = 0;
    float y2 = 0;
    // Layout 0 draws a horizontal line across width3 at the bottom edge of the value band; layout
    // 1 draws a vertical line of length height3 along the band's right edge.
    switch (bars.objectProperties.getGaugeBarLayout()) {
    case 0:
      x1 = startX;
      y1 = startY + height1 + height2 + height3 + height4;
      x2 = startX + width3;
      y2 = y1;
      break;
    case 1:
      x1 = startX + width1 + width2 + width3 + height4;
      y1 = startY;
      x2 = x1;
      y2 = startY + height3;
      break;
    }
    axisLine.setLine(x1, y1, x2, y2);
    bars.getPaper().getProperties().getAxisYProperties().getAxisPen().draw(g, axisLine);
    // Ticks come before labels because paintTickLabels positions labels from the tickPoints that
    // paintTicks fills.
    paintTicks(g);
    if (bars.getPaper().getProperties().getAxisYProperties().isShowTickMarkLabels()) {
      paintTickLabels(g);
    }
  }

  /**
   * Y軸上の目盛位置を計算します。
   */
  private void computeYTickPositions(
    float[][] pos, float[][][] pos2) {
    int tickNum = ((ChartNumericAxis) bars.layer.getAxisY()).getNumOfTick();
    // The numeric axis gives tickNum intervals, which means tickNum + 1 major ticks. Each interval
    // also gets 4 sub-points at 1/5 to 4/5 of a step. The point at 0/5 is the major tick itself,
    // and the point at 5/5 is the next major tick, so neither needs a separate minor tick.
    float eachTickStep = width3 / (float) tickNum;
    float eachTickStep2 = eachTickStep / 5;
    float xtmp = startX;
    float ytmp = startY + height1 + height2 + height3 + height4;
    for (int i = 0; i <= tickNum; i++) {
      pos[i][0] = xtmp + i * eachTickStep;
      pos[i][1] = ytmp;
      // The last major tick starts no interval, which is why pos2 has only tickNum rows.
      if (i != tickNum) {
        for (int j = 0; j < 4; j++) {
          pos2[i][j][0] = pos[i][0] + ((j + 1) * eachTickStep2);
          pos2[i][j][1] = pos[i][1];
        }
      }
    }
  }

  /**
   * 縦に並ぶ目盛の位置を計算します。
   */
  private void computeValueTickPositions(
    float[][] pos, float[][][] pos2) {
    int tickNum = ((ChartNumericAxis) bars.layer.getAxisY()).getNumOfTick();
    // Same scheme turned vertical: points run down from startY over height3 at the axis x, so the
    // first major tick is the top of the axis.
    float eachTickStep = height3 / (float) tickNum;
    float eachTickStep2 = eachTickStep / 5;
    float xtmp = startX + width1 + width2 + width3 + height4;
    float ytmp = startY;
    for (int i = 0; i <= tickNum; i++) {
      pos[i][0] = xtmp;
      pos[i][1] = ytmp + i * eachTickStep;
      if (i != tickNum) {
        for (int j = 0; j < 4; j++) {
          pos2[i][j][0] = xtmp;
          pos2[i][j][1] = pos[i][1] + ((j + 1) * eachTickStep2);
        }
      }
    }
  }

  /**
   * 目盛マークを描画します。
   * 
   * @param g
   *          Graphics2Dオブジェクト
   */
  private void paintTicks(Graphics2D g) {
    int tickNum = ((ChartNumericAxis) bars.layer.getAxisY()).getNumOfTick();
    // The arrays are sized from the current tick count on every call, matching the loops in the
    // compute methods: tickNum + 1 major ticks and tickNum intervals of four minor ticks.
    tickPoints = new float[tickNum + 1][2];
    tickSegments = new float[tickNum][4][2];
    int tickMarkType = bars.getPaper().getProperties().getAxisYProperties().getTickMarkType();
    ChartPenStyle tickPen = bars.getPaper().getProperties().getAxisYProperties().getTickMarkPen();
    // Tick lengths are truncated to whole pixels, so 5.8 becomes 5.
    int tickMarkLength = (int) bars.getPaper().getProperties().getAxisYProperties().getTickMarkLength();
    int minorTickMarkLength = (int) bars.getPaper().getProperties().getAxisYProperties().getMinorTickMarkLength();
    int minorTickMarkType = bars.getPaper().getProperties().getAxisYProperties().getMinorTickMarkType();
    // The horizontal axis of layout 0 gets vertical marks and the vertical axis of layout 1 gets
    // horizontal marks; minor marks share the pen but use their own type and length.
    switch (bars.objectProperties.getGaugeBarLayout()) {
    case 0:
      computeYTickPositions(tickPoints, tickSegments);
      // フルマーカ
      drawVerticalTicks(g, tickPoints, tickMarkType, tickPen, tickMarkLength);
      // 中点目盛描画
      for (int i = 0; i < tickNum; i++) {
        drawVerticalTicks(g, tickSegments[i], minorTickMarkType, tickPen, minorTickMarkLength);
      }
      break;
    case 1:
      computeValueTickPositions(tickPoints, tickSegments);
      // フルマーカ
      drawHorizontalTicks(g, tickPoints, tickMarkType, tickPen, tickMarkLength);
      // 中点目盛描画
      for (int i = 0; i < tickNum; i++) {
        drawHorizontalTicks(g, tickSegments[i], minorTickMarkType, tickPen, minorTickMarkLength);
      }
      break;
    }
  }

  /**
   * 垂直方向のマークを描画します。
   * 
   * @param g
   *          Graphics2Dオブジェクト
   * @param tickPos
   *          目盛の座標
   * @param tickType
   *          目盛のタイプ
   * @param tickPen
   *          目盛の罫線スタイル
   * @param tickLength
   *          目盛の長さ
   */
  private void drawVerticalTicks(Graphics2D g, float[][] tickPos, int tickType, ChartPenStyle tickPen, int tickLength) {
    int tickNum = tickPos.length;

    Line2D line2d = new Line2D.Float();
    float x1 = 0;
    float y1 = 0;
    float x2 = 0;
    float y2 = 0;
    for (int i = 0; i < tickNum; i++) {
      // Type 1 draws each mark downward from the point by tickLength (screen y grows downward),
      // type 2 draws it upward, and type 3 crosses the point with a total length of twice
      // tickLength.
      switch (tickType) {
      case 1:
        x1 = tickPos[i][0];
        y1 = tickPos[i][1];
        x2 = tickPos[i][0];
        y2 = tickPos[i][1] + tickLength;
        break;
      case 2:
        x1 = tickPos[i][0];
        y1 = tickPos[i][1];
        x2 = tickPos[i][0];
        y2 = tickPos[i][1] - tickLength;
        break;
      case 3:
        x1 = tickPos[i][0];
        y1 = tickPos[i][1] - tickLength;
        x2 = tickPos[i][0];
        y2 = tickPos[i][1] + tickLength;
        break;
      }
      line2d.setLine(x1, y1, x2, y2);
      tickPen.draw(g, line2d);
    }

  }

  /**
   * 水平方向のマークを描画します。
   * 
   * @param g
   *          Graphics2Dオブジェクト
   * @param tickPos
   *          目盛の座標
   * @param tickType
   *          目盛のタイプ
   * @param tickPen
   *          目盛の罫線スタイル
   * @param tickLength
   *          目盛の長さ
   */
  private void drawHorizontalTicks(Graphics2D g, float[][] tickPos, int tickType, ChartPenStyle tickPen, int tickLength) {
    int tickNum = tickPos.length;

    Line2D line2d = new Line2D.Float();
    float x1 = 0;
    float y1 = 0;
    float x2 = 0;
    float y2 = 0;
    for (int i = 0; i < tickNum; i++) {
      // Type 1 draws each mark to the right of the point, type 2 to the left, and type 3 extends
      // tickLength on each side.
      switch (tickType) {
      case 1:
        x1 = tickPos[i][0];
        y1 = tickPos[i][1];
        x2 = tickPos[i][0] + tickLength;
        y2 = tickPos[i][1];
        break;
      case 2:
        x1 = tickPos[i][0];
        y1 = tickPos[i][1];
        x2 = tickPos[i][0] - tickLength;
        y2 = tickPos[i][1];
        break;
      case 3:
        x1 = tickPos[i][0] - tickLength;
        y1 = tickPos[i][1];
        x2 = tickPos[i][0] + tickLength;
        y2 = tickPos[i][1];
        break;
      }
      line2d.setLine(x1, y1, x2, y2);
      tickPen.draw(g, line2d);
    }
  }

  /**
   * 目盛のラベルを描画します。
   * 
   * @param g
   *          Graphics2Dオブジェクト
   */
  private void paintTickLabels(
    Graphics2D g) {
    // ラベル文字列の取得
    String[] labelText = ((ChartNumericAxis) bars.layer.axisY).getLabels();
    // The label count comes from the axis labels, not from the tick count, and label i uses
    // tickPoints[i], so the axis must provide at most tickNum + 1 labels.
    int tickNum = labelText.length;
    ChartTextStyle labelProperty = bars.getPaper().getProperties().getAxisYProperties().getLabelTextStyle();
    float x = 0;
    float y = 0;
    float[][] labelPos = new float[tickNum][2];
    // Layout 0 puts labels below a horizontal axis; layout 1 puts them to the right of a vertical
    // axis.
    switch (bars.objectProperties.getGaugeBarLayout()) {
    case 0:
      computeCenteredLabelPositions(g, tickPoints, labelProperty, labelPos, labelText);
      break;
    case 1:
      computeSideLabelPositions(g, tickPoints, labelProperty, labelPos, labelText);
      break;
    }
    paintLabels(g, labelProperty, labelPos, labelText);
  }

  /**
   * ラベルの中心位置を計算します。
   * 
   * @param g
   *          Graphics2Dオブジェクト
   */
  private void computeCenteredLabelPositions(
    Graphics2D g, float[][] tickPos, ChartTextStyle labelProperty, float[][] labelPos, String[] labelText) {
    int tickNum = labelText.length;

    int tickType = bars.getPaper().getProperties().getAxisYProperties().getTickMarkType();

    int offsetY = 0, gapY = (int) bars.getPaper().getProperties().getAxisYProperties().getLabelAxisGap();

    // 目盛マークの長さ分ずらすためのオフセット
    if (tickType == 1) {
      offsetY = (int) bars.getPaper().getProperties().getAxisYProperties().getTickMarkLength();
    } else if (tickType == 3) {
      offsetY = (int) bars.getPaper().getProperties().getAxisYProperties().getTickMarkLength() / 2;
    }
    // ラベル位置の計算
    for (int i = 0; i < tickNum; i++) {
      Rectangle2D bounds = labelProperty.getDimension(g, labelText[i]);
      // Each label is centered on its tick: tick x 100, label width 20, a type 1 mark of length 6
      // and a gap of 4 give a label origin of (90, tick y + 10).
      labelPos[i][0] = (float) (tickPos[i][0] - bounds.getWidth() / 2.0);
      labelPos[i][1] = tickPos[i][1] + offsetY + gapY;
    }
  }

  /**
   * ラベルの描画位置を計算します。
   * 
   * @param g
   *          Graphics2Dオブジェクト
   */
  private void computeSideLabelPositions(
    Graphics2D g, float[][] tickPos, ChartTextStyle labelProperty, float[][] labelPos, String[] labelText) {
    int tickNum = labelText.length;

    int tickType = bars.getPaper().getProperties().getAxisYProperties().getTickMarkType();

    int offsetX = 0, gapX = (int) bars.getPaper().getProperties().getAxisYProperties().getLabelAxisGap();
    // 目盛マークの長さ分ずらすためのオフセット
    if (tickType == 1) {
      offsetX = (int) bars.getPaper().getProperties().getAxisYProperties().getTickMarkLength();
    } else if (tickType == 3) {
      offsetX = (int) bars.getPaper().getProperties().getAxisYProperties().getTickMarkLength() / 2;
    }
    // ラベル位置の計算
    for (int i = 0; i < tickNum; i++) {
      Rectangle2D bounds = labelProperty.getDimension(g, labelText[i]);
      // The label sits right of the axis, past the mark offset and the gap, and is centered
      // vertically on its tick using the measured text height.
      labelPos[i][0] = tickPos[i][0] + offsetX + gapX;
      labelPos[i][1] = (float) (tickPos[i][1] - bounds.getHeight() / 2.0);
    }
  }

  /**
   * Y軸ラベルの描画
   * 
   * @param g
   *          Graphics2Dオブジェクト
   */
  private void paintLabels(
    Graphics2D g, ChartTextStyle labelProperty, float[][] labelPos, String[] labelText) {
    int tickNum = labelText.length;
    ChartLabelBase label;
    // In layout 1 the tick points run from top to bottom, so the texts are taken in reverse: with
    // 5 labels, the top tick gets labelText[4] and the bottom tick gets labelText[0].
    switch (bars.getPaper().getProperties().getGraphProperties().getGaugeBarLayout()) {
    case 0:
      for (int i = 0; i < tickNum; i++) {
        label = new ChartLabelBase(labelText[i]);
        label.setChartTextStyle(labelProperty);
        label.paint(g, labelPos[i][0], labelPos[i][1]);
      }
      break;
    case 1:
      for (int i = 0; i < tickNum; i++) {
        label = new ChartLabelBase(labelText[tickNum - i - 1]);
        label.setChartTextStyle(labelProperty);
        label.paint(g, labelPos[i][0], labelPos[i][1]);
      }
      break;
    }
  }

  /**
   * カテゴリーラベルの描画
   * 
   * @param g
   *          Graphics2Dオブジェクト
   */
  private void paintCategoryLabel(
    Graphics2D g) {
    if (categoryLabel != null) {
      Rectangle2D bounds = bars.getPaper().getProperties().getAxisXProperties().getLabelTextStyle()
        .getDimension(g, categoryLabel.getLabelText());
      // The measured label size replaces the ratio-based width1 and height1 set by locate, so the
      // bands drawn after it begin right after the text.
      width1 = (float) bounds.getWidth();
      height1 = (float) bounds.getHeight();
      // In layout 1 the label is drawn turned a quarter turn, so its text width runs vertically
      // and the two measures are swapped.
      if (bars.getPaper().getProperties().getGraphProperties().getGaugeBarLayout() == 1) {
        width1 = (float) bounds.getHeight();
        height1 = (float) bounds.getWidth();
      }

      float x = 0;
      float y = 0;
      switch (bars.getPaper().getProperties().getGraphProperties().getGaugeBarLayout()) {
      case 0:
        // The label is centered across barWidth: a 40-wide label on a 100-wide bar starts 30 to
        // the right of startX.
        x = startX + (bars.barWidth - width1) / 2.0f;
        y = startY;
        categoryLabel.paint(g, x, y);
        break;
      case 1:
        x = startX;
        y = startY + (bars.barHeight - height1) / 2.0f;

        // Rotating by a quarter turn about the drawing point and then back limits the rotation to
        // this one label.
        g.rotate(Math.PI * 0.5f, x, y);
        categoryLabel.paint(g, x, y);
        g.rotate(Math.PI * -0.5f, x, y);
        break;
      }
    }
  }

  /**
   * 系列の棒を描画します。
   * 
   * @param g
   *          グラフィックコンテキスト
   */
  private void paintSeries(
    Graphics2D g) {
    switch (bars.getPaper().getProperties().getGraphProperties().getGaugeBarLayout()) {
    case 0:
      paintSeriesHorizontal(g);
      break;
    case 1:
      paintSeriesVertical(g);
      break;
    }
  }

  /**
   * 系列の棒を描画します。
   * 
   * @param g
   *          グラフィックコンテキスト
   */
  private void paintSeriesHorizontal(
    Graphics2D g) {

    GeneralPath line2d = new GeneralPath();

    float[][] value = new float[4][2];
    // y1 is the top edge of the value band; markers hang from it, and their stems end on the axis
    // line at the band's bottom.
    float x1 = startX, y1 = startY + height1 + height2 + height4;

    for (int i = 0; i < bars.seriesCount; i++) {
      if (((Chart1DDataSet) bars.dataset).getValue(i, seriesIndex) != null) {
        // Items with no data are skipped, and so are values outside the axis range; a skipped
        // item's path keeps whatever it last held.
        if (bars.values[i][seriesIndex] > bars.axisMax
          || bars.values[i][seriesIndex] < bars.axisMin) {
          continue;
        }
        // The marker's x is the value's fraction of the axis range times barWidth: an axis from 0
        // to 100, a value of 25 and a barWidth of 200 put it at startX + 50.
        value[0][0] = x1 + bars.barWidth * (((bars.values[i][seriesIndex] - bars.axisMin) / (bars.axisMax - bars.axisMin)));
        // The triangle's apex lies 12 below y1, and its 12-wide base is centered on the value and
        // lowered from y1 by the axis pen width; value[3] is where the stem ends on the axis line.
        value[0][1] = y1 + 12;
        value[1][0] = value[0][0] - 6;
        value[1][1] = y1 + bars.getPaper().getProperties().getAxisYProperties().getAxisPen().getPenWidth();
        value[2][0] = value[1][0] + 12;
        value[2][1] = value[1][1];
        value[3][0] = value[0][0];
        value[3][1] = startY + height1 + height2 + height3 + height4;

        ((GeneralPath) itemShapes[i]).reset();
        ((GeneralPath) itemShapes[i]).moveTo(value[0][0], value[0][1]);
        ((GeneralPath) itemShapes[i]).lineTo(value[1][0], value[1][1]);
        ((GeneralPath) itemShapes[i]).lineTo(value[2][0], value[2][1]);
        ((GeneralPath) itemShapes[i]).lineTo(value[0][0], value[0][1]);
        
        if (bars.objectProperties.isContour()) {
          bars.objectProperties.getContourPen().draw(g, itemShapes[i]);
        }
        if (bars.getSeriesPattern()[i] != null) {
          bars.getSeriesPattern()[i].fill(g, itemShapes[i]);
        }

        // The stem from apex to axis is drawn only when contours are on, using the same pen as the
        // marker outline.
        line2d.reset();
        line2d.moveTo(value[0][0], value[0][1]);
        line2d.lineTo(value[3][0], value[3][1]);
        if (bars.objectProperties.isContour()) {
          bars.objectProperties.getContourPen().draw(g, line2d);
        }

      }
    }
  }

  /**
   * 系列の棒を描画します。
   * 
   * @param g
   *          グラフィックコンテキスト
   */
  private void paintSeriesVertical(
    Graphics2D g) {

    GeneralPath line2d = new GeneralPath();
    float[][] value = new float[4][2];
    // x1 is the left edge of the value band in layout 1; markers point right from it, and their
    // stems reach the band's right edge.
    float x1 = startX + width1 + width2 + height4, y1 = startY;

    for (int i = 0; i < bars.seriesCount; i++) {
      if (((Chart1DDataSet) bars.dataset).getValue(i, seriesIndex) != null) {
        if (bars.values[i][seriesIndex] > bars.axisMax
          || bars.values[i][seriesIndex] < bars.axisMin) {
          continue;
        }
        // The fraction is inverted because screen y grows downward: an axis from 0 to 100, a value
        // of 25 and a barHeight of 200 put the marker at startY + 150, and the axis maximum at
        // startY.
        value[0][1] = y1
          + bars.barHeight
          * (1 - ((bars.values[i][seriesIndex] - bars.axisMin) / (bars.axisMax - bars.axisMin)));
        value[0][0] = x1 + 12;
        value[1][0] = x1 + bars.getPaper().getProperties().getAxisYProperties().getAxisPen().getPenWidth();
        value[1][1] = value[0][1] - 6;
        value[2][0] = value[1][0];
        value[2][1] = value[1][1] + 12;
        value[3][0] = x1 + width3;
        value[3][1] = value[0][1];

        ((GeneralPath) itemShapes[i]).reset();
        ((GeneralPath) itemShapes[i]).moveTo(value[0][0], value[0][1]);
        ((GeneralPath) itemShapes[i]).lineTo(value[1][0], value[1][1]);
        ((GeneralPath) itemShapes[i]).lineTo(value[2][0], value[2][1]);
        ((GeneralPath) itemShapes[i]).lineTo(value[0][0], value[0][1]);
        // Here the fill comes before the outline, so the contour is drawn on top of the filled
        // triangle.
        if (bars.getSeriesPattern()[i] != null) {
          bars.getSeriesPattern()[i].fill(g, itemShapes[i]);
        }
        if (bars.objectProperties.isContour()) {
          bars.objectProperties.getContourPen().draw(g, itemShapes[i]);
        }

        line2d.reset();
        line2d.moveTo(value[0][0], value[0][1]);
        line2d.lineTo(value[3][0], value[3][1]);
        if (bars.objectProperties.isContour()) {
          bars.objectProperties.getContourPen().draw(g, line2d);
        }

      }
    }
  }

  /**
   * GuageBarのパタンを描画します。
   * 
   * @param g
   *          グラフィックコンテキスト
   */
  public void fillTempPattern(
    Graphics2D g) {
    // The origin follows the label band plus half of height4 along the layout direction; locate
    // sizes width2 by height2 as the whole bar across and the 0.1 ratio along it.
    float x = 0, y = 0;

    switch (bars.getPaper().getProperties().getGraphProperties().getGaugeBarLayout()) {
    case 0:
      x = startX;
      y = startY + height1 + height4 / 2f;
      break;
    case 1:
      x = startX + width1 + height4 / 2f;
      y = startY;
      break;
    }

    Rectangle2D.Float rect = new Rectangle2D.Float(x, y, width2, height2);

    switch (bars.getPaper().getProperties().getGraphProperties().getGaugeBarLayout()) {
    case 0:
      fillGradientHorizontal(rect, g);
      break;
    case 1:
      fillGradientVertical(rect, g);
      break;
    }

    bars.getPaper().getProperties().getGraphProperties().getGaugeBarPen().draw(g, rect);
  }

  /**
   * GuageBarの背景パタンを描画します。(水平方向の場合)
   * 
   * @param rect
   *          描画する領域
   * @param g
   *          グラフィックコンテキスト
   */
  private void fillGradientHorizontal(Rectangle2D rect, Graphics2D g) {

    ChartGradientPattern pattern = new ChartGradientPattern(0);

    float x1 = (float) rect.getX();
    float y1 = (float) rect.getY();
    float height01 = (float) rect.getHeight();
    // The first part's width is the distance between the two range minimums as a fraction of the
    // axis span: rangeMins of 0 and 60 on an axis from 0 to 100 with a width of 200 give 120 for
    // normal to alert and 80 for alert to error; equal minimums give 0 and leave only the second
    // part.
    float width01 = (float) (bars.rangeMins[0] == bars.rangeMins[1] ? 0 : Math.abs(bars.rangeMins[1] - bars.rangeMins[0])
      / (bars.axisMax - bars.axisMin) * rect.getWidth());

    float x2 = x1 + width01;
    float y2 = y1;
    float height02 = (float) rect.getHeight();
    float width02 = (float) (rect.getWidth() - width01);

    Rectangle2D.Float rect1 = new Rectangle2D.Float(x1, y1, width01, height01);
    pattern.setStartColor(new ChartColorPattern(bars.objectProperties.getGaugeNormalColor()));
    pattern.setEndColor(new ChartColorPattern(bars.objectProperties.getGaugeAlertColor()));
    // The pattern object is reused, so all four settings are set again before the second fill;
    // both fills use start point (0, 0) and end point (1, 0).
    pattern.setStartPoint(new Point2D.Float(0.0f, 0.0f));
    pattern.setEndPoint(new Point2D.Float(1.0f, 0.0f));
    pattern.fill(g, rect1);

    Rectangle2D.Float rect2 = new Rectangle2D.Float(x2, y2, width02, height02);
    pattern.setStartColor(new ChartColorPattern(bars.objectProperties.getGaugeAlertColor()));
    pattern.setEndColor(new ChartColorPattern(bars.objectProperties.getGaugeErrorColor()));
    pattern.setStartPoint(new Point2D.Float(0.0f, 0.0f));
    pattern.setEndPoint(new Point2D.Float(1.0f, 0.0f));
    pattern.fill(g, rect2);
  }

  /**
   * GuageBarの背景パタンを描画します。(垂直方向の場合)
   * 
   * @param rect
   *          描画する領域
   * @param g
   *          グラフィックコンテキスト
   */
  private void fillGradientVertical(Rectangle2D rect, Graphics2D g) {

    ChartGradientPattern pattern = new ChartGradientPattern(0);

    float x1 = (float) rect.getX();
    // Same split measured on the height, with the first part anchored at the bottom: a height of
    // 100 and a fraction of 0.6 give a normal-to-alert part from y+40 to y+100 and an
    // alert-to-error part from y to y+40.
    float height01 = (float) (bars.rangeMins[0] == bars.rangeMins[1] ? 0 : Math.abs(bars.rangeMins[1] - bars.rangeMins[0])
      / (bars.axisMax - bars.axisMin) * rect.getHeight());
    float width01 = (float) rect.getWidth();
    float y1 = (float) (rect.getY() + rect.getHeight() - height01);

    float x2 = (float) rect.getX();
    float y2 = (float) rect.getY();
    float height02 = (float) rect.getHeight() - height01;
    float width02 = (float) rect.getWidth();

    Rectangle2D.Float rect1 = new Rectangle2D.Float(x1, y1, width01, height01);
    pattern.setStartColor(new ChartColorPattern(bars.objectProperties.getGaugeNormalColor()));
    pattern.setEndColor(new ChartColorPattern(bars.objectProperties.getGaugeAlertColor()));
    // Both fills use start point (0.5, 1) and end point (0.5, 0).
    pattern.setStartPoint(new Point2D.Float(0.5f, 1.0f));
    pattern.setEndPoint(new Point2D.Float(0.5f, 0.0f));
    pattern.fill(g, rect1);

    Rectangle2D.Float rect2 = new Rectangle2D.Float(x2, y2, width02, height02);
    pattern.setStartColor(new ChartColorPattern(bars.objectProperties.getGaugeAlertColor()));
    pattern.setEndColor(new ChartColorPattern(bars.objectProperties.getGaugeErrorColor()));
    pattern.setStartPoint(new Point2D.Float(0.5f, 1.0f));
    pattern.setEndPoint(new Point2D.Float(0.5f, 0.0f));
    pattern.fill(g, rect2);
  }

  /**
   * GuageBarの値パタンを描画します。
   * 
   * @param g
   *          グラフィックコンテキスト
   */
  public void fillValuePattern(
    Graphics2D g, boolean isOverWrite) {

    float x1 = 0, y1 = 0, x2 = 0, y2 = 0, width = 0, height = 0;
    switch (bars.objectProperties.getGaugeBarLayout()) {
    case 0:
      x1 = startX;
      y1 = startY + height1 + height2 + height4;
      break;
    case 1:
      x1 = startX + width1 + width2 + height4;
      y1 = startY;
      break;
    }
    // The value band is width3 by height3 and shares its origin with the markers drawn by
    // paintSeriesHorizontal and paintSeriesVertical.
    Rectangle2D.Float rect = new Rectangle2D.Float(x1, y1, width3, height3);
    if (isOverWrite) {
      switch (bars.objectProperties.getGaugeBarLayout()) {
      case 0:
        fillGradientHorizontal(rect, g);
        // The white mask covers the band beyond the series maximum, measured from rangeMins[0]:
        // width3 200, a maximum of 50, rangeMins[0] 0 and an axis from 0 to 100 put x2 at x1 + 100
        // and make the mask 100 wide.
        x2 = x1 + width3 * (bars.maxValues[seriesIndex] - bars.rangeMins[0]) / (bars.axisMax - bars.axisMin);
        y2 = y1;
        width = width3
          - width3 * (bars.maxValues[seriesIndex] - bars.rangeMins[0]) / (bars.axisMax - bars.axisMin);
        height = height3;
        break;
      case 1:
        fillGradientVertical(rect, g);
        y2 = y1;
        x2 = x1;
        // The vertical mask starts at the band's top and covers height3 minus the same fraction,
        // which leaves the lower part filled with the gradient.
        height = height3
          - height3 * (bars.maxValues[seriesIndex] - bars.rangeMins[0]) / (bars.axisMax - bars.axisMin);
        width = width3;
        break;
      }

      Rectangle2D.Float rect1 = new Rectangle2D.Float(x2, y2, width, height);
      // This leaves the context's color set to white for whatever is drawn next.
      g.setColor(Color.white);
      g.fill(rect1);
    }
    // The outline is drawn in both styles, so style 1 shows the band with no fill at all.
    bars.objectProperties.getGaugeBarPen().draw(g, rect);
  }

  /**
   * GuageBarの背景パタンを描画します。
   * 
   * @param g
   *          グラフィックコンテキスト
   */
  public void fillBackPattern(
    Graphics2D g) {

  }

  /**
   * 特定の系列のシェイプを取得します。
   * 
   * @return 指定した系列のシェイプ
   */
  public Shape getItemShapes(
    int seriesIndex) {
    // The parameter is a value index, the same i used in locate and the paint methods, and it
    // hides the seriesIndex field; itemShapes is only allocated by locate.
    return itemShapes[seriesIndex];
  }

  /**
   * X座標を指定します。
   */
  public void setStartX(
    float startX) {
    // Origin for every band, tick and marker offset; it takes effect on the next paint.
    this.startX = startX;
  }

  /**
   * Y座標を指定します。
   */
  public void setStartY(
    float startY) {
    this.startY = startY;
  }

  /**
   * カテゴリラベルを設定します。
   * 
   * @param c
   *          カテゴリラベル
   */
  public void setCategoryLabel(
    ChartLabelBase c) {
    // A null label makes paintCategoryLabel draw nothing and leaves width1 and height1 at their
    // locate values.
    categoryLabel = c;
  }

  /**
   * 座標軸のシェイプを返します。
   * 
   * @return 座標軸のシェイプ
   */

  public Shape getAxisY1Shapes() {
    // Null until drawAxis has run; after that, the axis from the most recent paint that showed the
    // Y axis.
    return axisLine;
  }

}
