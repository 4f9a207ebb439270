/*
 * Paints the single dial of one category for its owning dial group, using the owner's precomputed
 * shapes, values, patterns and properties. paint draws layers from back to front: colored range
 * arcs, axis with ticks and labels, grid, curve, value items, center cap and finally the category
 * label. Each value item is drawn as a filled shape or as a needle with an arrow head, chosen by
 * the dial line style. The owner must already have built the paths for this category; the dial
 * keeps only the owner and its category index.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.axis.ChartAxisArrowStyle;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/**
 *
 *
 *   This is the private component composing the dials.<br>
 */
public class Graph2DGuageDial {
    /**
     * Index of this dial's category in the owner's per-category arrays.
     */
    int categoryIndex = 0;
    Graph2DGuageDials owner;

    //Internal used for the constructor.
    Graph2DGuageDial(Graph2DGuageDials owner, int categoryIndex) {
        this.owner = owner;
        this.categoryIndex = categoryIndex;
    }

    //Internal used method.
    public void paint(java.awt.Graphics2D g2) {
        // The range arcs are drawn first so everything else is painted over them.
        if (owner.objectProperties.isGaugeDialCurveIsFill()) {
            drawGaugeAreas(g2);
        }
        if (owner.paper.getProperties().isShowAxisY()) {
            drawAxis(g2);
        }
        if (owner.paper.getProperties().getAxisYProperties().isShowGrid()) {
            drawGrid(g2);
        }
        drawCurve(g2);
        drawSeries(g2);
        drawCenterCap(g2);
        drawCategoryLabel(g2);
    }

    private void drawCategoryLabel(java.awt.Graphics2D g2) {
        // The category label follows the X axis tick label switch, not a separate setting.
        if(!owner.paper.getProperties().getAxisXProperties().isShowTickMarkLabels())
            return;
        ChartLabelBase label = owner.getCategoryLabel(categoryIndex);
        if(label == null)
            return;
        float x = owner.getCategoryLabelsX(categoryIndex);
        float y = owner.getCategoryLabelsY(categoryIndex);
        label.locate();
        label.paint(g2, x, y);
    }

    private void drawSeries(java.awt.Graphics2D g2) {
        ChartFillPattern[] patterns = owner.seriesPattern;
        int series = owner.seriesCount;
        float axisMax = (float)((ChartNumericAxis)owner.layer.getAxisY()).getMax();
        float axisMin = (float)((ChartNumericAxis)owner.layer.getAxisY()).getMin();
        for (int i = 0; i < series; i++) {
            // A missing data value is not drawn, even though the owner stores it as zero.
            if(((Chart1DDataSet)owner.dataset).getValue(i, categoryIndex )== null)
                continue;
            // Values outside the Y axis range are not drawn at all; they are not pinned to the
            // axis ends.
            if(owner.values[i][categoryIndex] > axisMax ||
                    owner.values[i][categoryIndex] < axisMin)
                continue;
            Shape shape = owner.getShapeByItem(i, categoryIndex);
            drawItem(g2, shape, i, patterns[i]);
        }
    }

    private void drawItem(java.awt.Graphics2D g2, Shape shape, int series, ChartFillPattern pattern) {
        if (shape == null) {
            return;
        }
        // Styles 0 and 1 fill the item shape, style 2 draws a needle with an arrow head, and any
        // other style draws nothing.
        switch (owner.objectProperties.getGaugeDialLineStyle()){
            case 0:
            case 1:
                // A series with no fill pattern is left undrawn, and its contour is skipped as
                // well.
                if (pattern != null)
                {
                    pattern.fill(g2, shape);
                    if (owner.objectProperties.isContour()) {
                        owner.objectProperties.getContourPen().draw(g2, shape);
                    }
                }
                break;
            case 2:
                //needle line with an arrow head
                Color color = null;
                ChartColorPattern color2 = null;
                // The needle color comes from the series pattern: the plain color, a gradient's
                // start color or a texture's foreground; any other pattern type leaves it null.
                if (owner.seriesPattern[series] != null)
                {
                    if (owner.seriesPattern[series] instanceof ChartColorPattern)
                    {
                        color2 = (ChartColorPattern) owner.seriesPattern[series];
                        color = ((ChartColorPattern) owner.seriesPattern[series]).getColor();
                    }
                    else if (owner.seriesPattern[series] instanceof ChartGradientPattern)
                    {
                        color2 = ((ChartGradientPattern) owner.seriesPattern[series]).getStartColor();
                        color = ((ChartGradientPattern) owner.seriesPattern[series]).getStartColor().getColor();
                    }
                    else if (owner.seriesPattern[series] instanceof ChartTexturePattern)
                    {
                        color2 = ((ChartTexturePattern) owner.seriesPattern[series]).getForeground();
                        color = ((ChartTexturePattern) owner.seriesPattern[series]).getForeground().getColor();
                    }
                    ChartPenStyle arrowlineStyle = new ChartPenStyle();
                    // The needle line is a fixed 3 pixels wide in the series color.
                    arrowlineStyle.setPenWidth(3F);
                    arrowlineStyle.setPenColor(color2);

                    if (owner.getArrowLine(series,categoryIndex) != null)
                        arrowlineStyle.draw(g2, owner.getArrowLine(series,categoryIndex));

                    ChartAxisArrowStyle arrowStyle = null;

                    g2.setColor(color);
                    int x = (int)owner.getArrowPoint(series,categoryIndex)[0];
                    int y = (int)owner.getArrowPoint(series,categoryIndex)[1];
                    // The graphics is rotated about the arrow point so the head lines up with the
                    // value angle; the added 2π is a full turn, so the net rotation is that angle
                    // minus π/2.
                    g2.rotate(Math.PI*2 + owner.getValueAngle(series,categoryIndex) - Math.PI/2, x,y);

                    switch (owner.objectProperties.getGaugeDialLineArrowStyle()){
                        case 0:
                            // Arrow style values 0 to 3 map straight to the matching axis arrow
                            // style.
                            arrowStyle = new ChartAxisArrowStyle(0);
                            break;
                        case 1:
                            arrowStyle = new ChartAxisArrowStyle(1);
                            break;
                        case 2:
                            arrowStyle = new ChartAxisArrowStyle(2);
                            break;
                        case 3:
                            arrowStyle = new ChartAxisArrowStyle(3);
                            break;
                    }

                    arrowStyle.draw(g2, x,y);
                    // The rotation is undone about the same point, so later drawing uses the
                    // unrotated transform.
                    g2.rotate(-(Math.PI*2 + owner.getValueAngle(series,categoryIndex) - Math.PI/2), x,y);
                }
                break;

        }
    }

    private void drawCenterCap(java.awt.Graphics2D g2) {
        // Styles 0 and 2 get a center cap; style 1 draws none.
        switch (owner.objectProperties.getGaugeDialLineStyle()){
            case 0:
            case 2:
                float centerX = owner.getCenterX(categoryIndex);
                float centerY = owner.getCenterY(categoryIndex);
                // The cap is a circle one fifth of the radius wide, centered on the dial center; a
                // radius of 100 gives a 20-wide circle starting 10 left of and above the center.
                Arc2D.Float arc = new Arc2D.Float(centerX - owner.radius / 10, centerY - owner.radius / 10,
                        owner.radius / 5, owner.radius / 5, 0, 360, Arc2D.OPEN);
                // The cap is shaded from white to gray between the fixed points (0.3, 0.3) and (1,
                // 1).
                ChartGradientPattern color = new ChartGradientPattern(3);
                color.setStartColor(new ChartColorPattern(Color.white));
                color.setEndColor(new ChartColorPattern(Color.gray));
                Point2D.Float point1 = new Point2D.Float(0.3f,0.3f);
                Point2D.Float point2 = new Point2D.Float(1f,1f);
                color.setStartPoint(point1);
                color.setEndPoint(point2);
                color.fill(g2, arc);
                break;

            default:
                break;

        }
    }

    private void drawCurve(java.awt.Graphics2D g2) {
        Shape shape = owner.getCurvePath(categoryIndex);
        if (shape == null) {
            return;
        }
        // The curve is stroked with the Y axis pen, so it matches the axis look.
        owner.paper.getProperties().getAxisYProperties().getAxisPen().draw(g2, shape);
    }

    private void drawAxis(java.awt.Graphics2D g2) {
        Shape shape = owner.getAxisPaths(categoryIndex);
        owner.paper.getProperties().getAxisYProperties().getAxisPen().draw(g2, shape);
        // Tick marks are drawn with the axis, so turning off the Y axis also hides them.
        drawTickMark(g2);
        if (owner.paper.getProperties().getAxisYProperties().isShowTickMarkLabels()) {
            drawAxisLabels(g2);
        }
    }


    private void drawAxisLabels(java.awt.Graphics2D g2) {
        // The label set is shared by all dials, while the positions come per category.
        ChartLabelBase[] labels = owner.getLabels();
        if(labels == null) {
            return;
        }
        // The position array must hold at least one entry for each label, in the same order.
        float[][] pos = owner.getAxisLabelsPos(categoryIndex);
        int count = labels.length;
        for(int i = 0; i < count; i++) {
            labels[i].locate();
            labels[i].paint(g2, pos[i][0], pos[i][1]);
        }
    }

    //Internal used for painting.
    public void drawTickMark(java.awt.Graphics2D g2) {
        Shape[] paths = owner.getTickPath(categoryIndex);
        if (paths == null) {
            return;
        }
        int tickMarkCount = paths.length;
        for (int i = 0; i < tickMarkCount; i++) {
            owner.paper.getProperties().getAxisYProperties().getTickMarkPen().draw(g2, paths[i]);
        }
    }


    private void drawGrid(java.awt.Graphics2D g2) {
        Shape[] paths = owner.getGridPath(categoryIndex);
        if (paths == null) {
            return;
        }
        int count = paths.length;
        for (int i = 0; i < count; i++) {
            owner.paper.getProperties().getAxisYProperties().getGridPen().draw(g2, paths[i]);
        }
    }

    private void drawGaugeAreas(java.awt.Graphics2D g2) {
        Stroke stroke = g2.getStroke();
        // The stroke width equals the owner's outer-to-inner gap, so each arc fills the band, and
        // butt caps keep it from running past its range ends.
        g2.setStroke(new BasicStroke(owner.getOuterInnerGap(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        // Each range is drawn only when its color is set.
        if (owner.objectProperties.getGaugeNormalColor() != null) {
            g2.setColor(owner.objectProperties.getGaugeNormalColor());
            g2.draw(owner.getNormalArea(categoryIndex));
        }
        if (owner.objectProperties.getGaugeAlertColor() != null) {
            g2.setColor(owner.objectProperties.getGaugeAlertColor());
            g2.draw(owner.getAlertArea(categoryIndex));
        }
        if (owner.objectProperties.getGaugeErrorColor() != null) {
            g2.setColor(owner.objectProperties.getGaugeErrorColor());
            g2.draw(owner.getErrorArea(categoryIndex));
        }
        // The saved stroke is restored so the later layers are not drawn with the wide band
        // stroke.
        g2.setStroke(stroke);
    }

}
