/*
 * Draws one pie slice as an elliptical pie arc, in layers, and places and paints its text label.
 * Geometry comes from inherited vertex slots (left edge and vertical centre, size, start and
 * extent angles). locate copies these into arcParams and builds the top-face Arc2D, then positions
 * the label. draw repaints the top face, offset side copies for higher layers, or the label for
 * layer -1. The label text is picked by textMode and placed by lineStyle, relative to a rim point
 * and a point just outside it on the slice's mid-angle. setAcrProperties supplies the model and
 * text style that locate reads, and only locate or draw with layer 0 sets the shape that
 * fitLabelInArc and getItemShape use.
 */
package chart.chart2d;

import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.chart3d.ChartBlock;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Graph2DPieArc extends ChartBlock {
    private ChartFillPattern fillPattern;
    private ChartColorPattern greyPattern;
    private ChartDataSetModel dataModel;
    /**
     * Slice geometry filled by locate: [0] left edge x, [1] vertical centre y, [2] width, [3] half
     * height, [4] start and [5] extent angle, both in degrees as Arc2D expects.
     */
    private double[] arcParams = new double[6];
    private Arc2D.Double arcShape;
    private boolean isShadow;
    /**
     * 0 paints no label at all; 49 draws a radial line plus a horizontal tail; 50 a radial line
     * with rotated text; 51 fits the text inside the slice; other values use the default placement
     * with no line.
     */
    private int lineStyle = 0;
    /**
     * 0 takes baseText, 1 the filtered text, 2 the value as a percentage, 3 labelText followed by
     * the percentage in parentheses; any other value leaves the label from an earlier call.
     */
    private int textMode = 0;
    private Number numericValue;
    private String text;
    private int vertexCount = 6;
    private double paperAngle;
    /**
     * Top-face shape, set only with layer 0; fitLabelInArc tests the label box against it.
     */
    private Arc2D.Double itemShape;
    private double gapWidth;
    private ChartLabelBase label;
    private boolean drawOutline;
    private ChartPenStyle penStyle;
    private String baseText;
    private ChartTextStyle labelStyle;
    private boolean nonZeroOnly;
    /**
     * Null when no position was found, which skips both label.locate and painting.
     */
    private Point2D.Double labelPoint = null;
    /**
     * Point on the rim at the slice's mid-angle, where the leader line starts.
     */
    private Point2D.Double anchorPoint = null;
    /**
     * Point one eighth of the radius beyond the rim on the same mid-angle, where the leader line
     * bends or ends.
     */
    private Point2D.Double labelAnchor = null;
    private String labelText;

    public Graph2DPieArc() {
        // locate reads slots 0, 8 and 9, draw reads slot 3, and updateXUnit rewrites tVertex slots
        // 4 to 7.
        vertex = new float[10][3];
        tVertex = new float[10][2];
        fillPattern = new ChartColorPattern("Red");
        greyPattern = new ChartColorPattern("Grey");
    }

    public void locate(int layer) {
        // vertex[0] holds the position, vertex[8] the size, vertex[9] start and extent angles
        int i = 0;
        this.arcParams[0] = this.vertex[i][0];
        this.arcParams[1] = this.vertex[i][1];

        i += 8;

        this.arcParams[2] = this.vertex[i][0];
        // The stored height is the full ellipse height, so it is halved; the Arc2D below doubles
        // it back with its top at centre minus half height. Example: vertex[8] = (200, 100) gives
        // width 200, half height 50, a box 100 high.
        this.arcParams[3] = (this.vertex[i][1] / 2.0D);
        i++;
        this.arcParams[4] = this.vertex[i][0];
        this.arcParams[5] = this.vertex[i][1];

        if ((this.fillPattern != null) && (layer == 0)) {
            // Arc type 2 is Arc2D.PIE, closed through the centre, so containment tests cover the
            // whole wedge.
            this.arcShape = new Arc2D.Double(this.arcParams[0], this.arcParams[1] - this.arcParams[3],
                    this.arcParams[2], this.arcParams[3] * 2.0D, this.arcParams[4], this.arcParams[5], 2);

            this.itemShape = this.arcShape;
        }
        // Placement reads arcParams, so it must follow the copies above.
        updateLabel();
    }

    private void updateLabel() {
        String str = null;
        switch (this.textMode) {
            case 0:
                str = this.baseText;
                break;
            case 1:
                ChartDataFilter hintFilter = this.dataModel.getHintFilter();
                if (hintFilter != null) {
                    str = hintFilter.filter(this.text);
                } else {
                    str = this.text;
                }
                break;
            case 2:
                ChartDataFilter percentFilter = this.dataModel.getHintPercentFilter();
                if (percentFilter == null) {
                    // A default percent filter is built when the model supplies none.
                    percentFilter = ChartRenderTools.constructPercentFilter(percentFilter, true);
                }
                str = percentFilter.filter(this.numericValue);
                break;
            case 3:
                ChartDataFilter labelPercentFilter = this.dataModel.getHintPercentFilter();
                if (labelPercentFilter == null) {
                    labelPercentFilter = ChartRenderTools.constructPercentFilter(labelPercentFilter, true);
                }
                // Example: labelText "Sales" with a filtered value of "25%" gives "Sales(25%)".
                str = this.labelText + "(" + labelPercentFilter.filter(this.numericValue) + ")";
        }
        // An unknown textMode keeps the previous label and labelPoint.
        if (str == null) {
            return;
        }
        this.label = setLabels(str);
        // Offset 0 puts the anchor point exactly on the rim.
        positionLabel(this.label, this.lineStyle, 0);
        if (this.labelPoint != null) {
            this.label.locate();
        }
    }

    public void draw(Graphics2D g, int layer) {
        if (this.fillPattern != null) {
            if (layer == 0) {
                // Rebuilt on every call because side layers use a different vertical centre.
                this.arcShape = new Arc2D.Double(this.arcParams[0], this.arcParams[1] - this.arcParams[3],
                        this.arcParams[2], this.arcParams[3] * 2.0D, this.arcParams[4], this.arcParams[5], 2);

                this.itemShape = this.arcShape;
            } else {
                // Each higher layer is centred one unit further up from vertex[3][1]; layer -1
                // also passes here though it paints no shape.
                this.arcShape = new Arc2D.Double(this.arcParams[0], this.vertex[3][1] - layer - this.arcParams[3],
                        this.arcParams[2], this.arcParams[3] * 2.0D, this.arcParams[4], this.arcParams[5], 2);
            }
        }
        // layer -1 paints the labels, 0 the top face, higher layers the darker sides
        if (layer == -1) {
            // A null value shows no label; with nonZeroOnly an exact zero is skipped as well.
            if (this.numericValue != null) {
                if (!this.nonZeroOnly) {
                    drawLabel(g);
                } else if (this.numericValue.doubleValue() != 0.0D) {
                    drawLabel(g);
                }
            }
        } else if (this.fillPattern != null) {
            if (layer == 0) {
                if ((this.fillPattern instanceof ChartColorPattern)) {
                    // Colour patterns get highlight amount 10 on the top and -50 on the sides;
                    // other patterns fill plainly on every layer.
                    this.fillPattern.highLightFill(g, this.arcShape, 10);
                } else {
                    this.fillPattern.fill(g, this.arcShape);
                }
                if (this.drawOutline) {
                    this.penStyle.draw(g, this.arcShape);
                }
            } else if (layer >= 1) {
                if ((this.fillPattern instanceof ChartColorPattern)) {
                    this.fillPattern.highLightFill(g, this.arcShape, -50);
                } else {
                    this.fillPattern.fill(g, this.arcShape);
                }
            }
        }
    }

    private void drawLabel(Graphics2D g) {
        // lineStyle 0 hides the text as well as the line, although positionLabel still computed a
        // position.
        if (this.lineStyle == 0) {
            return;
        }
        if (this.lineStyle != 0) {
            drawLeaderLine(g, this.lineStyle);
        }
        if (this.labelPoint != null) {
            this.label.paint(g, (float) this.labelPoint.x, (float) this.labelPoint.y);
        }
    }

    private void drawLeaderLine(Graphics2D g, int style) {
        ChartColorPattern lineColor = null;
        // The line colour follows the font colour: a gradient gives its start colour, a texture
        // its foreground, any other pattern a default ChartColorPattern.
        ChartFillPattern fontColor = this.labelStyle.getFontColor();
        if (fontColor != null) {
            if ((fontColor instanceof ChartColorPattern)) {
                lineColor = (ChartColorPattern) fontColor;
            } else if ((fontColor instanceof ChartGradientPattern)) {
                lineColor = ((ChartGradientPattern) fontColor).getStartColor();
            } else if ((fontColor instanceof ChartTexturePattern)) {
                lineColor = ((ChartTexturePattern) fontColor).getForeground();
            } else {
                lineColor = new ChartColorPattern();
            }
        }
        g.setColor(lineColor.getColor());

        // Left when the outer point lies left of the rim point, i.e. the mid-angle's cosine is
        // negative.
        boolean leftSide = this.labelAnchor.x < this.anchorPoint.x;

        switch (style) {
            case 49:
                // The tail ends one seventh of the width past the left edge; the right end at x +
                // 8w/7 is the same distance past the right edge. Example: x 100, width 210 gives
                // 70 and 340.
                Point2D.Double leftEnd = new Point2D.Double(this.arcParams[0] - this.arcParams[2] / 7.0D,
                        this.labelAnchor.y);
                if (leftSide) {
                    g.drawLine((int) this.anchorPoint.x, (int) this.anchorPoint.y,
                            (int) this.labelAnchor.x, (int) this.labelAnchor.y);

                    g.drawLine((int) this.labelAnchor.x, (int) this.labelAnchor.y,
                            (int) leftEnd.x, (int) leftEnd.y);
                } else {
                    Point2D.Double rightEnd = new Point2D.Double(
                            this.arcParams[0] + 8.0D * this.arcParams[2] / 7.0D, this.labelAnchor.y);

                    g.drawLine((int) this.anchorPoint.x, (int) this.anchorPoint.y,
                            (int) this.labelAnchor.x, (int) this.labelAnchor.y);

                    g.drawLine((int) this.labelAnchor.x, (int) this.labelAnchor.y,
                            (int) rightEnd.x, (int) this.labelAnchor.y);
                }
                break;
            // Radial segment only; styles other than 49 and 50 draw no line.
            case 50:
                g.drawLine((int) this.anchorPoint.x, (int) this.anchorPoint.y,
                        (int) this.labelAnchor.x, (int) this.labelAnchor.y);
        }
    }

    private void positionLabel(ChartLabelBase labelBase, int style, int offset) {
        float gap = ChartEnv.WORDWRAPPER_GAP;
        // Unrotated text size, measured with the label's own style.
        Rectangle2D.Float size = (Rectangle2D.Float) labelBase.getChartTextStyle().getDimension(labelBase.getLabelText());
        Point2D.Double position = new Point2D.Double();

        // sin(a+90°) = cos a and cos(a+90°) = −sin a, so this is (cx + cos m·w/2, cy − sin m·h/2)
        // for mid-angle m; y falls as m rises since screen y grows downward. Example: x 0, y 100,
        // w 200, h 100, start 0, extent 90: m = 45°, point ≈ (170.7, 64.6).
        this.anchorPoint = new Point2D.Double(
                Math.sin((this.arcParams[4] + this.arcParams[5] / 2.0D + 90.0D) * 3.141592653589793D / 180.0D)
                        * (this.arcParams[2] / 2.0D + offset) + this.arcParams[0] + this.arcParams[2] / 2.0D,

                Math.cos((this.arcParams[4] + this.arcParams[5] / 2.0D + 90.0D) * 3.141592653589793D / 180.0D)
                        * this.arcParams[3] + this.arcParams[1]);

        double d1 = size.height;

        // Same direction with the radii scaled by 9/8 (w/2 + w/16 horizontally, half height · 9/8
        // vertically); the example above gives ≈ (179.5, 60.2).
        this.labelAnchor = new Point2D.Double(
                Math.sin((this.arcParams[4] + this.arcParams[5] / 2.0D + 90.0D) * 3.141592653589793D / 180.0D)
                        * (this.arcParams[2] / 2.0D + offset + this.arcParams[2] / 16.0D) + this.arcParams[0]
                        + this.arcParams[2] * 0.5D,

                Math.cos((this.arcParams[4] + this.arcParams[5] / 2.0D + 90.0D) * 3.141592653589793D / 180.0D)
                        * (this.arcParams[2] / 2.0D + this.arcParams[2] / 16.0D) * this.arcParams[3] * 2.0D
                        / this.arcParams[2] + this.arcParams[1]);

        boolean leftSide = this.labelAnchor.x < this.anchorPoint.x;

        double d2 = this.arcParams[0] + this.arcParams[2] / 2.0D + this.gapWidth / 2.0D - this.gapWidth;

        // vertex[0][2] scaled by (width − height)/width, zero for a circle; width 200 and height
        // 100 give half of vertex[0][2]. Used to push points below the centre further down.
        double d3 = this.vertex[0][2] * (this.arcParams[2] - this.arcParams[3] * 2.0D) / this.arcParams[2];
        switch (style) {
            case 49:
                // Only points below the centre move, both by d3, so the leader line keeps its
                // slope.
                if (!(this.arcParams[1] >= this.labelAnchor.y)) {
                    this.labelAnchor.y += d3;
                    this.anchorPoint.y += d3;
                }

                Point2D.Double leftEnd = new Point2D.Double(this.arcParams[0] - this.arcParams[2] / 7.0D,
                        this.labelAnchor.y);
                if (leftSide) {
                    // Left labels end at the tail's end, right labels start at it, and y subtracts
                    // half the height to centre on the tail.
                    position.x = (leftEnd.x - size.width);
                } else {
                    Point2D.Double rightEnd = new Point2D.Double(
                            this.arcParams[0] + 8.0D * this.arcParams[2] / 7.0D, this.labelAnchor.y);

                    position.x = rightEnd.x;
                }
                position.y = (this.labelAnchor.y - size.height / 2.0F);
                break;
            case 50:
                if (!(this.arcParams[1] >= this.labelAnchor.y)) {
                    this.labelAnchor.y += d3;
                    this.anchorPoint.y += d3;
                }

                // Mid-angle in radians, used for the rotation and the offset maths.
                double d4 = (this.arcParams[4] + this.arcParams[5] / 2.0D) * 0.017453292519943295D;

                double d5 = normalizeAngle(d4);

                // Cloned so labelStyle itself is not rotated.
                ChartTextStyle rotatedStyle = (ChartTextStyle) this.labelStyle.clone();

                rotatedStyle.setRotation(d5);

                labelBase.setChartTextStyle(rotatedStyle);
                // Measured again so offsets use the rotated text's bounding box.
                Rectangle2D.Float rotatedSize = (Rectangle2D.Float) labelBase.getChartTextStyle()
                        .getDimension(labelBase.getLabelText());

                position = computeLabelOffset(this.labelAnchor, d4, d5, size, rotatedSize, gap, leftSide);

                break;
            case 51:
                double d6 = size.width;
                double d7 = size.height;

                // If the text does not fit inside the slice, position stays (0, 0) and is cleared
                // below, so nothing is painted.
                double[] fitted = fitLabelInArc(this.labelAnchor, d6, d7);
                if (fitted != null) {
                    position.x = fitted[0];
                    position.y = fitted[1];
                }
                break;
            default:
                // Upper-half labels are lifted by the text height, lower-half ones pushed down by
                // d3; left labels end at the outer point, right ones start there.
                if (this.arcParams[1] >= this.labelAnchor.y) {
                    this.labelAnchor.y -= d1;
                } else {
                    this.labelAnchor.y += d3;
                }
                if (leftSide) {
                    position.x = (this.labelAnchor.x - size.width);
                } else {
                    position.x = this.labelAnchor.x;
                }
                position.y = this.labelAnchor.y;
        }
        // Exactly (0, 0) counts as not found, so a label computed at the origin is dropped too.
        if ((position != null) && (position.x == 0.0D) && (position.y == 0.0D)) {
            position = null;
        }
        this.labelPoint = position;
    }

    // Places the label halfway between the arc center and the target if it fits inside the slice
    private double[] fitLabelInArc(Point2D.Double target, double width, double height) {
        // The target is the outer point, so with fraction one half the candidate centre sits at
        // 9/16 of the radius along the mid-angle. Example: centre (100, 100), target (212.5, 100)
        // gives (156.25, 100).
        double[] result = null;
        Point2D.Double center = getArcCenter();

        double d1 = getArcRadius();

        double d2 = d1 / 2.0D;
        // False only for a zero, negative or NaN radius.
        if (d2 < d1) {
            Point2D.Double point = interpolate(center, target, d2, d1);

            Rectangle bounds = toRectangle(point, width, height);

            // Arc2D.contains needs the whole box inside the wedge; itemShape must already be set
            // by a layer-0 call.
            if (this.itemShape.contains(bounds)) {
                result = new double[2];
                // Returns the top-left corner of the box centred on the point.
                result[0] = (point.x - width / 2.0D);
                result[1] = (point.y - height / 2.0D);
            }
        }
        return result;
    }

    private Rectangle toRectangle(Point2D.Double center, double width, double height) {
        // The int casts truncate toward zero, so the tested box can be slightly smaller or
        // shifted.
        return new Rectangle((int) (center.x - width / 2.0D),
                (int) (center.y - height / 2.0D), (int) width, (int) height);
    }

    private Point2D.Double interpolate(Point2D.Double from, Point2D.Double to, double distance,
                                       double length) {
        // Moves distance/length of the way from from to to; a zero length gives infinite or NaN
        // coordinates.
        return new Point2D.Double(from.x + (to.x - from.x) * distance / length,
                from.y + (to.y - from.y) * distance / length);
    }

    private double normalizeAngle(double angle) {
        double d = 3.141592653589793D;
        // % binds before *, so the test is (angle % 2.0)·π ≠ 0; angles with zero remainder modulo
        // 2.0, such as 0, and exactly π/2 come back unchanged.
        if ((angle % 2.0D * 3.141592653589793D != 0.0D) && (angle != d / 2.0D)) {
            // Examples in degrees: 30 gives −30, 120 gives 60, 180 gives 0, 200 gives −20, 300
            // gives 60.
            if (angle < d / 2.0D) {
                angle = -angle;
            } else if (angle < d) {
                angle = d - angle;
            } else if (angle == d) {
                angle = 0.0D;
            } else if (angle <= 1.5D * d) {
                angle = d - angle;
            } else {
                angle = 2.0D * d - angle;
            }
        }
        return angle;
    }

    private Point2D.Double computeLabelOffset(Point2D.Double anchor, double angle, double rotation,
                                              Rectangle2D.Float size, Rectangle2D.Float rotatedSize, float gap, boolean leftSide) {
        Point2D.Double result = new Point2D.Double();
        // Left labels subtract the rotated width so the text ends near the anchor; every branch
        // moves by gap along the rotation and by half the unrotated height across it, keeping the
        // text's middle on the anchor line.
        if (leftSide) {
            if (rotation > 0.0D) {
                result.x = (anchor.x - rotatedSize.width - gap * Math.cos(rotation)
                        + size.height / 2.0F * Math.sin(rotation));

                result.y = (anchor.y - rotatedSize.height - gap * Math.sin(rotation)
                        + size.height / 2.0F * Math.cos(rotation));
            } else {
                result.x = (anchor.x - rotatedSize.width - gap * Math.cos(rotation)
                        - size.height * Math.sin(rotation) / 2.0D);

                result.y = (anchor.y - gap * Math.cos(rotation));
            }
        } else if (rotation == 0.0D) {
            // Example: anchor (300, 100), gap 4, rotated height 12 gives (304, 94).
            result.x = (anchor.x + gap);

            result.y = (anchor.y - rotatedSize.height / 2.0F);
        } else if (rotation > 0.0D) {
            result.x = (anchor.x + gap * Math.cos(rotation)
                    - size.height / 2.0F * Math.sin(rotation));

            result.y = (anchor.y + gap * Math.sin(rotation)
                    - size.height / 2.0F * Math.cos(rotation));
        } else {
            result.x = (anchor.x + gap * Math.cos(rotation)
                    + size.height / 2.0F * Math.sin(rotation));

            result.y = (anchor.y - rotatedSize.height + gap * Math.sin(rotation)
                    + size.height / 2.0F * Math.cos(rotation));
        }
        return result;
    }

    public Point2D.Double getStartPoint() {
        // Rim point at the start angle; vertex[8][1] is the full height, so halving it gives the
        // vertical radius. Example: x 50, y 150, size 200×100, start 90 gives (150, 100).
        double d1 = Math.sin((this.vertex[9][0] + 90.0F) * 3.141592653589793D / 180.0D) * this.vertex[8][0] / 2.0D
                + this.vertex[0][0] + this.vertex[8][0] / 2.0F;

        double d2 = Math.cos((this.vertex[9][0] + 90.0F) * 3.141592653589793D / 180.0D) * this.vertex[8][1] / 2.0D
                + this.vertex[0][1];

        return new Point2D.Double(d1, d2);
    }

    public Point2D.Double getEndPoint() {
        // Same rim formula at start plus extent.
        double d1 = Math
                .sin((this.vertex[9][0] + this.vertex[9][1] + 90.0F) * 3.141592653589793D / 180.0D) * this.vertex[8][0]
                / 2.0D + this.vertex[0][0] + this.vertex[8][0] / 2.0F;

        double d2 = Math
                .cos((this.vertex[9][0] + this.vertex[9][1] + 90.0F) * 3.141592653589793D / 180.0D) * this.vertex[8][1]
                / 2.0D + this.vertex[0][1];

        return new Point2D.Double(d1, d2);
    }

    public Point2D.Double getArcCenter() {
        return new Point2D.Double(this.vertex[0][0] + this.vertex[8][0] / 2.0F, this.vertex[0][1]);
    }

    public double getArcRadius() {
        // Horizontal radius only; the vertical radius is half of vertex[8][1].
        return this.vertex[8][0] / 2.0F;
    }

    public double getArcExtendAngle() {
        return this.vertex[9][1];
    }

    public synchronized void updateXUnit() {
        if (this.tVertex.length > 4) {
            // Keeps slots 4 to 7 the same x distance from slots 0 to 3 as slot 4 is from slot 0.
            // Example: tVertex[0][0] 10, [4][0] 25, [1][0] 12 makes [5][0] 27.
            float f = this.tVertex[4][0] - this.tVertex[0][0];
            for (int i = 0; i < 4; i++) {
                this.tVertex[(i + 4)][0] = (this.tVertex[i][0] + f);
            }
        }
    }

    public void setPattern(ChartFillPattern pattern) {
        this.fillPattern = pattern;
    }

    public ChartLabelBase setLabels(String s) {
        ChartLabelBase labelBase;
        if (s != null) {
            labelBase = new ChartLabelBase(s);
            // Shares the labelStyle object; positionLabel style 50 replaces it with a rotated
            // clone.
            labelBase.setChartTextStyle(this.labelStyle);
        } else {
            labelBase = null;
        }
        return labelBase;
    }

    public boolean getIsShadow() {
        return this.isShadow;
    }

    public double getPaperAngleY() {
        return this.paperAngle;
    }

    public Arc2D.Double getItemShape() {
        return this.itemShape;
    }

    public void setAcrProperties(ChartDataSetModel model, ChartPenStyle pen,
                                 Number value, String text, int lineStyle, int textMode, boolean shadow,
                                 float paperAngle, float gapWidth, boolean outline, String baseText,
                                 String labelText, ChartTextStyle style, boolean nonZeroOnly) {
        this.dataModel = model;
        this.penStyle = pen;
        this.numericValue = value;
        this.text = text;
        this.lineStyle = lineStyle;
        this.textMode = textMode;
        this.isShadow = shadow;
        this.paperAngle = paperAngle;
        this.gapWidth = gapWidth;
        this.drawOutline = outline;
        this.labelText = labelText;
        this.baseText = baseText;
        // The clone is taken before the caller's rotation is reset, so labelStyle keeps that
        // rotation while the caller's style object is left at 0.
        this.labelStyle = ((ChartTextStyle) style.clone());
        style.setRotation(0.0D);
        this.nonZeroOnly = nonZeroOnly;
    }
}
