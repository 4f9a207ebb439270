/*
 * Positions and paints the frame of a two-dimensional chart: axes, grid lines, the back wall with
 * its optional depth faces, and threshold bands. Axis values are first laid out in a value space
 * sized by bounds, then mapped to screen pixels through the shared Chart2DMatrix held in
 * transform. Calls are expected in this order: setAxisX and setAxisY with the axes, then
 * setLayout, init, one transform method, locate, and only then the paint methods, since each step
 * reads fields the previous one fills. Painting the grid and the wall also rebuilds the paths that
 * the search methods hit-test, so hit tests reflect the last paint.
 */
package chart.chart2d;

import chart.ChartWall;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartWallProperties;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Chart2DLayer {

    /**
     * Values for xAxisYMode, choosing at which y value the x axis is drawn; locate leaves the x
     * axis at y offset 0 for any other value.
     */
    public static final int AXIS_X_POSITION_YORIGIN = 0;

    public static final int AXIS_X_POSITION_YMIN = 1;

    public static final int AXIS_X_POSITION_YMAX = 2;

    /**
     * Values for yAxisXMode, choosing at which x value the y axis is drawn; any other value leaves
     * the y axis at x offset 0.
     */
    public static final int AXIS_Y_POSITION_XORIGIN = 0;

    public static final int AXIS_Y_POSITION_XMIN = 1;

    public static final int AXIS_Y_POSITION_XMAX = 2;

    protected ChartAxis axisX;

    protected ChartAxis axisY;

    /**
     * Value-space extent: unit sizes, axis spans and zero offsets are computed against its width
     * and height, not against pixels.
     */
    private Rectangle2D.Float bounds;

    /**
     * Pixel rectangle the value space is mapped into; its centre becomes the centre of the drawn
     * chart in the normal and bench transforms.
     */
    private Rectangle2D.Float plotArea;

    /**
     * Scale factors stored by setLayout; transformNormal multiplies the horizontal ratio by
     * appendValue and the vertical one by availableValue, while the bench transforms swap the two.
     */
    private float appendValue;

    private float availableValue;

    /**
     * Value-space to pixel mapping rebuilt by every transform method and applied by locate,
     * computeWallPoints and computeThresholdLines.
     */
    protected Chart2DMatrix transform;

    /**
     * Scratch matrix that the transform methods reset and compose into transform; its contents
     * carry no meaning between calls.
     */
    private Chart2DMatrix tempMatrix;

    /**
     * Offsets from the axes' getZeroPosition, refreshed by updateZeroPositions and added, scaled,
     * as the last shift of each transform.
     */
    private float zeroPosX;

    private float zeroPosY;

    private int xAxisYMode;

    private int yAxisXMode;

    /**
     * Pixel corners of the wall, indexed 0 = (xmin, ymin), 1 = (xmax, ymin), 2 = (xmax, ymax), 3 =
     * (xmin, ymax) in value terms, as filled by computeWallPoints.
     */
    private float[][] wallPoints;

    /**
     * Arrays named *Pos hold value-space points, *Pixel the same points after transform, and
     * *DepthPos the pixel points moved by (-depthDx, +depthDy); each is an array of {x, y} pairs.
     */
    protected float[][] axisXPos;

    protected float[][] axisYPos;

    private float[][] xTickPos;

    protected float[][] yTickPos;

    private float[][] xLabelPos;

    private float[][] axisXPixel;

    private float[][] xTickPixel;

    private float[][] xLabelPixel;

    private float[][] xTickDepthPos;

    private float[][] xLabelDepthPos;

    private float[][] yTickDepthPos;

    private float[][] axisXDepthPos;

    protected float[][] axisYPixel;

    private float[][] axisYDepthPos;

    protected float[][] yTickPixel;

    private float yMin;

    private float yMax;

    private float xMin;

    private float xMax;

    /**
     * True only when useDepth is set and depth is positive; recomputed by both init and locate.
     */
    private boolean hasDepth;

    private boolean useDepth = false;

    private int depth;

    private Chart2DPaper paper;

    /**
     * Set true by the bench transforms and false by transformNormal and transformRadar; it flips
     * grid lines and wall stripes between vertical and horizontal orientation.
     */
    private boolean benchMode;

    /**
     * Last x grid segments painted, kept for getGridXPath and searchGridX; null until paintGrid
     * draws an x grid.
     */
    private Line2D[] gridXLines;

    protected Line2D[] gridYPath;

    /**
     * Unions of the grid segments, created by init and rebuilt by paintGrid, used as hit-test
     * shapes.
     */
    protected GeneralPath gridXAreaPath;

    protected GeneralPath gridYAreaPath;

    private int depthDirection;

    /**
     * Screen offset of the depth faces, derived from depth and depthDirection; both are clamped so
     * they are never negative.
     */
    float depthDx;

    float depthDy;

    /**
     * Set through setCombo; init resets it to false, so setCombo has to follow init to take
     * effect.
     */
    private boolean combo;

    /**
     * Pixel quads for the two threshold bands, filled by computeThresholdLines only when at least
     * one threshold line is shown.
     */
    private float[][] thresholdLinePts;

    private float[][] thresholdLine2Pts;

    /**
     * Rebuilt by every paintWall call with the wall shown, so it holds only the current closed
     * wall quad.
     */
    GeneralPath wallPath = new GeneralPath();

    private int chartCount;

    private boolean showCategoryAndSeries;

    /**
     * Both matrices are created once here and reused; zero offsets start at 0, which
     * transformRadar keeps using unless another transform has refreshed them first.
     */
    Chart2DLayer(Chart2DPaper paper) {
        this.paper = paper;
        tempMatrix = new Chart2DMatrix();
        transform = new Chart2DMatrix();
        zeroPosX = 0;
        zeroPosY = 0;
    }

    /**
     * Reads the axis ranges and resets per-render state. axisY must be a ChartNumericAxis because
     * of the unconditional cast, while xMin and xMax keep their previous values when the x axis is
     * a category axis.
     */
    public void init() {
        hasDepth = useDepth && depth > 0;
        // Depth is split along depthDirection in degrees and negative parts clamp to 0: depth 10
        // at 45 gives about 7.07 for each, while at 135 the cosine is negative so depthDx becomes
        // 0 and depthDy stays about 7.07.
        depthDx = (float) (depth * Math.cos(Math.PI / 180 * depthDirection));
        depthDy = (float) (depth * Math.sin(Math.PI / 180 * depthDirection));
        depthDx = depthDx < 0 ? 0 : depthDx;
        depthDy = depthDy < 0 ? 0 : depthDy;
        combo = false;
        // Fresh paths so grid hit tests from an earlier render do not linger until paintGrid
        // rebuilds them.
        gridXAreaPath = new GeneralPath();
        gridYAreaPath = new GeneralPath();

        yMin = (float) ((ChartNumericAxis) this.axisY).getMin();
        yMax = (float) ((ChartNumericAxis) this.axisY).getMax();

        if (axisX instanceof ChartNumericAxis) {
            xMin = (float) ((ChartNumericAxis) this.axisX).getMin();
            xMax = (float) ((ChartNumericAxis) this.axisX).getMax();
        }
    }

    /**
     * Refreshes zero offsets from the axes against bounds; a missing axis keeps its previous
     * offset.
     */
    private void updateZeroPositions() {
        if (axisX != null) {
            zeroPosX = axisX.getZeroPosition(bounds.width);
        }
        if (axisY != null) {
            zeroPosY = axisY.getZeroPosition(bounds.height);
        }
    }

    /**
     * The unit here is measured against plotArea, the pixel size, unlike locate which measures it
     * against bounds.
     */
    public boolean getAutoOritention(boolean isXaxis) {
        if (isXaxis) {
            float unit = axisX.getUnit(plotArea.width);
            return axisX.getAutoOritention(unit);
        } else {
            float unit = axisY.getUnit(plotArea.height);
            return axisY.getAutoOritention(unit);
        }
    }

    /**
     * Computes every axis, tick, label, wall and threshold position in value space, maps them to
     * pixels with transform and adds depth-shifted copies. A transform method must run first,
     * since the unit-width step reads transform.m00 and every mapping uses the matrix.
     */
    void locate() {

        // Depth is recomputed here as in init, so setDepth, setUseDepth or setDepthDirection calls
        // made after init still apply.
        hasDepth = useDepth && depth > 0;
        depthDx = (float) (depth * Math.cos(Math.PI / 180 * depthDirection));
        depthDy = (float) (depth * Math.sin(Math.PI / 180 * depthDirection));
        depthDx = depthDx < 0 ? 0 : depthDx;
        depthDy = depthDy < 0 ? 0 : depthDy;

        // Without both axes nothing is recomputed, and arrays from an earlier locate stay in
        // place.
        if (axisX == null || axisY == null) {
            return;
        }

        axisXPos = new float[2][2];
        axisYPos = new float[2][2];
        float xoffset = 0, yoffset = 0;

        float xUnit = axisX.getUnit(bounds.width);
        float yUnit = axisY.getUnit(bounds.height);

        // Outside bench mode, when labels use best effort or word wrap, the axis gets the pixel
        // width of one unit: xUnit 20 with an m00 scale of 1.5 gives 30 after truncation. Bench
        // mode always uses 60.
        if (!benchMode) {
            if (axisX.getProperties().isBestEffort()
                    || axisX.getProperties().getLabelTextStyle().getWordWrapper()) {
                axisX.setUnitWidth((int) (xUnit * this.transform.m00));
            }
        } else {
            axisX.setUnitWidth(60);
        }

        // A numeric x axis spans xMin to xMax in units; a category axis always spans the whole
        // bounds width starting at 0.
        if (axisX instanceof ChartNumericAxis) {
            axisXPos[0][0] = xMin * xUnit;
            axisXPos[1][0] = xMax * xUnit;
        } else {
            axisXPos[0][0] = 0;
            axisXPos[1][0] = bounds.width;
        }

        // Picks the y at which the x axis runs. With yUnit 2, yMin -20 and yMax 80 give -40 for
        // YMIN, 160 for YMAX and 0 for YORIGIN; with yMin 10, YORIGIN gives 20 because 0 lies
        // below the range.
        switch (xAxisYMode) {
        case Chart2DLayer.AXIS_X_POSITION_YMIN:
            yoffset = yMin * yUnit;
            break;
        case Chart2DLayer.AXIS_X_POSITION_YMAX:
            yoffset = yMax * yUnit;
            break;
        case Chart2DLayer.AXIS_X_POSITION_YORIGIN:
            yoffset = yMin > 0 ? yMin * yUnit : 0;
            break;

        }
        axisXPos[0][1] = yoffset;
        axisXPos[1][1] = yoffset;

        // The y axis always spans the full numeric range from yMin to yMax.
        axisYPos[0][1] = yMin * yUnit;
        axisYPos[1][1] = yMax * yUnit;

        // XMIN resolves to axisXPos[0][0] in both branches, since for a numeric axis that is also
        // xMin * xUnit; XORIGIN gives 0 except for a numeric x axis whose xMin is positive.
        switch (yAxisXMode) {
        case Chart2DLayer.AXIS_Y_POSITION_XMIN:
            if (axisX instanceof ChartNumericAxis) {
                xoffset = xMin * xUnit;
            } else {
                xoffset = axisXPos[0][0];
            }
            break;
        case Chart2DLayer.AXIS_Y_POSITION_XMAX:
            xoffset = axisXPos[1][0];
            break;
        case Chart2DLayer.AXIS_Y_POSITION_XORIGIN:
            xoffset = (axisX instanceof ChartNumericAxis) ? (xMin > 0 ? xMin * xUnit : 0) : 0;
            break;

        }
        axisYPos[0][0] = xoffset;
        axisYPos[1][0] = xoffset;

        // convert units:
        axisXPixel = new float[axisXPos.length][2];
        axisYPixel = new float[axisYPos.length][2];

        // Axis lines are mapped before setAxisX and setAxisY build the tick arrays, which are then
        // mapped right after.
        transform.transform(axisXPos, axisXPixel );
        transform.transform(axisYPos, axisYPixel);

        // These fill xTickPos, xLabelPos and yTickPos using the offsets just chosen, so ticks sit
        // on the axis lines.
        setAxisX(xUnit, yoffset);
        setAxisY(yUnit, xoffset);

        xTickPixel = new float[xTickPos.length][2];
        xLabelPixel = new float[xLabelPos.length][2];
        yTickPixel = new float[yTickPos.length][2];

        transform.transform(xTickPos, xTickPixel);
        transform.transform(xLabelPos, xLabelPixel);
        transform.transform(yTickPos, yTickPixel);

        // Every depth copy moves left by depthDx and down by depthDy in screen pixels, where y
        // grows downward: with both offsets 7, the point (100, 300) becomes (93, 307).
        if (hasDepth) {

            axisXDepthPos = new float[axisXPos.length][2];
            axisYDepthPos = new float[axisYPos.length][2];
            xTickDepthPos = new float[xTickPos.length][2];
            xLabelDepthPos = new float[xLabelPos.length][2];
            yTickDepthPos = new float[yTickPos.length][2];

            for (int i = 0; i < axisXPixel.length; i++) {
                axisXDepthPos[i][0] = axisXPixel[i][0] - depthDx;
                axisXDepthPos[i][1] = axisXPixel[i][1] + depthDy;
            }

            for (int i = 0; i < xTickPixel.length; i++) {
                xTickDepthPos[i][0] = xTickPixel[i][0] - depthDx;
                xTickDepthPos[i][1] = xTickPixel[i][1] + depthDy;
            }

            for (int i = 0; i < xLabelPixel.length; i++) {
                xLabelDepthPos[i][0] = xLabelPixel[i][0] - depthDx;
                xLabelDepthPos[i][1] = xLabelPixel[i][1] + depthDy;
            }

            for (int i = 0; i < axisYPixel.length; i++) {
                axisYDepthPos[i][0] = axisYPixel[i][0] - depthDx;
                axisYDepthPos[i][1] = axisYPixel[i][1] + depthDy;
            }

            for (int i = 0; i < yTickPixel.length; i++) {
                yTickDepthPos[i][0] = yTickPixel[i][0] - depthDx;
                yTickDepthPos[i][1] = yTickPixel[i][1] + depthDy;
            }

        }

        // Wall corners come from the x span and the full y span, so the wall covers the whole
        // value range whatever the axis position modes are.
        computeWallPoints(axisXPos[0][0], axisXPos[1][0], axisYPos[0][1], axisYPos[1][1]);
        computeThresholdLines();
    }

    /**
     * Rebuilds only the y axis depth copies with caller-chosen offsets, leaving depthDx, depthDy
     * and the x depth arrays untouched; axisYPixel and yTickPixel must already exist from locate.
     */
    public void resetDepthPos(float dx, float dy) {
        axisYDepthPos = new float[axisYPos.length][2];
        yTickDepthPos = new float[yTickPos.length][2];

        for (int i = 0; i < axisYPixel.length; i++) {
            axisYDepthPos[i][0] = axisYPixel[i][0] - dx;
            axisYDepthPos[i][1] = axisYPixel[i][1] + dy;
        }

        for (int i = 0; i < yTickPixel.length; i++) {
            yTickDepthPos[i][0] = yTickPixel[i][0] - dx;
            yTickDepthPos[i][1] = yTickPixel[i][1] + dy;
        }
    }

    /**
     * Clamps a y value into [yMin, yMax]: with limits 0 and 100, 130 gives 100 and -5 gives 0. The
     * limits are set by init.
     */
    public float availableValue(float value) {

        float pos;

        pos = value < yMax ? value : yMax;
        pos = pos > yMin ? pos : yMin;

        return pos;
    }

    /**
     * Same clamp for x using xMin and xMax, which init sets only for a numeric x axis.
     */
    public float availableValueX(float value) {

        float pos;

        pos = value < xMax ? value : xMax;
        pos = pos > xMin ? pos : xMin;

        return pos;
    }

    /**
     * Lengths are in value space, the size of bounds, not in pixels.
     */
    public float getXLength() {
        return bounds.width;
    }

    public float getYLength() {
        return bounds.height;
    }

    /**
     * Value-space length of one x unit; without an axis the whole width counts as a single unit.
     */
    float getXUnit() {

        if (axisX == null) {
            return bounds.width;
        } else {
            return axisX.getUnit(bounds.width);
        }
    }

    float getYUnit() {

        if (axisY == null) {
            return bounds.height;
        } else {
            return axisY.getUnit(bounds.height);
        }
    }

    void setXAxisYMode(int xAxisYMode) {
        this.xAxisYMode = xAxisYMode;
    }

    void setYAxisXMode(int yAxisXMode) {
        this.yAxisXMode = yAxisXMode;
    }

    /**
     * Copies both rectangles into float form and stores the two scale factors that the transform
     * methods combine with the plotArea-to-bounds ratios.
     */
    void setLayout(Rectangle bounds, Rectangle plotRect, float append, float available) {

        this.bounds = new Rectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
        this.plotArea = new Rectangle2D.Float(plotRect.x, plotRect.y, plotRect.width, plotRect.height);

        this.appendValue = append;
        this.availableValue = available;

    }

    /**
     * Maps value-space points to pixels with whatever matrix the last transform method built.
     */
    void transformPoints(float[][] srcPnts, float[][] destPnts) {
        transform.transform(srcPnts, destPnts);
    }

    /**
     * Standard mapping: bounds centre moves to the origin, then scales of (plotArea.width /
     * bounds.width) * appendValue and (plotArea.height / bounds.height) * availableValue, then
     * tempMatrix (xmirror and a move to the plotArea centre), then the zero offsets scaled the
     * same way. Bounds 200 wide, plotArea 400 wide and appendValue 1 give horScale 2.
     */
    public void transformNormal() {

        float cx = bounds.width / 2.0f, cy = bounds.height / 2.0f;

        float ratioHor = plotArea.width / bounds.width;
        float ratioVer = plotArea.height / bounds.height;

        float horScale = ratioHor * appendValue;
        float verScale = ratioVer * availableValue;

        float horShift = plotArea.x + plotArea.width / 2.0f;
        float verShift = plotArea.y + plotArea.height / 2.0f;

        // Zero offsets must be current before the final shift reads them.
        updateZeroPositions();

        tempMatrix.unit();
        transform.unit();

        transform.shift(-cx, -cy);
        transform.scale(horScale, verScale);

        tempMatrix.xmirror();
        tempMatrix.shift(horShift, verShift);

        transform.mul(tempMatrix);
        transform.shift(zeroPosX * horScale, -zeroPosY * verScale);

        benchMode = false;
    }

    /**
     * Bench variant: the ratios cross over, comparing bounds width with plotArea height and bounds
     * height with plotArea width, and availableValue now scales value x while appendValue scales
     * value y. The zero offsets are added after the move to the plot centre with their x and y
     * roles exchanged.
     */
    public void transformBench0() {

        float cx = bounds.width / 2.0f, cy = bounds.height / 2.0f;

        float ratioHor = plotArea.height / bounds.width;
        float ratioVer = plotArea.width / bounds.height;

        float horScale = ratioHor * availableValue;
        float verScale = ratioVer * appendValue;

        float horShift = plotArea.x + plotArea.width / 2.0f;
        float verShift = plotArea.y + plotArea.height / 2.0f;

        // set zeroPosition
        updateZeroPositions();

        tempMatrix.unit();
        transform.unit();

        transform.shift(-cx, -cy);
        transform.scale(horScale, verScale);

        tempMatrix.bench1();
        transform.mul(tempMatrix);
        transform.shift(horShift, verShift);

        transform.shift(zeroPosY * verScale, zeroPosX * horScale);

        benchMode = true;
    }

    /**
     * invert y Row
     */
    public void transformBench1() {

        // Same as transformBench0 except that xmirror is composed onto tempMatrix and multiplied
        // in again, and the second zero-offset component is negated.
        float cx = bounds.width / 2.0f, cy = bounds.height / 2.0f;

        float ratioHor = plotArea.height / bounds.width;
        float ratioVer = plotArea.width / bounds.height;

        float horScale = ratioHor * availableValue;
        float verScale = ratioVer * appendValue;

        float horShift = plotArea.x + plotArea.width / 2.0f;
        float verShift = plotArea.y + plotArea.height / 2.0f;

        // set zeroPosition
        updateZeroPositions();

        tempMatrix.unit();
        transform.unit();

        transform.shift(-cx, -cy);
        transform.scale(horScale, verScale);

        tempMatrix.bench1();
        transform.mul(tempMatrix);

        // add x mirror
        tempMatrix.xmirror();
        transform.mul(tempMatrix);

        transform.shift(horShift, verShift);

        // translate zero position
        transform.shift(zeroPosY * verScale, -zeroPosX * horScale);

        benchMode = true;
    }

    /**
     * Maps around the plotArea centre instead of the bounds centre and scales by appendValue and
     * availableValue directly, with no plot-to-bounds ratio. It does not refresh the zero offsets,
     * so it reuses whatever the constructor or the last other transform left.
     */
    public void transformRadar() {

        float cx = plotArea.width / 2.0f, cy = plotArea.height / 2.0f;

        float horScale = appendValue;
        float verScale = availableValue;

        float horShift = plotArea.x + plotArea.width / 2.0f;
        float verShift = plotArea.y + plotArea.height / 2.0f;

        tempMatrix.unit();
        transform.unit();

        transform.shift(-cx, -cy);

        transform.scale(horScale, verScale);

        tempMatrix.xmirror();
        tempMatrix.shift(horShift, verShift);

        transform.mul(tempMatrix);

        // set zeroPosition
        transform.shift(zeroPosX * horScale, -zeroPosY * verScale);

        benchMode = false;

    }

    /**
     * Like transformBench1 but built on bench2, and the first zero-offset component is negated
     * instead of the second.
     */
    public void transformBench2() {

        float cx = bounds.width / 2.0f, cy = bounds.height / 2.0f;
        float ratioHor = plotArea.height / bounds.width;
        float ratioVer = plotArea.width / bounds.height;
        float horScale = ratioHor * availableValue;
        float verScale = ratioVer * appendValue;

        float horShift = plotArea.x + plotArea.width / 2.0f;
        float verShift = plotArea.y + plotArea.height / 2.0f;

        // set zeroPosition
        updateZeroPositions();

        tempMatrix.unit();
        transform.unit();

        transform.shift(-cx, -cy);
        transform.scale(horScale, verScale);

        tempMatrix.bench2();
        transform.mul(tempMatrix);

        // add x mirror
        tempMatrix.xmirror();
        transform.mul(tempMatrix);

        transform.shift(horShift, verShift);

        // translate zero position
        transform.shift(-zeroPosY * verScale, zeroPosX * horScale);

        benchMode = true;
    }

    public ChartAxis getAxisX() {
        return axisX;
    }

    public void setAxisX(ChartAxis axisX) {
        this.axisX = axisX;
    }

    public ChartAxis getAxisY() {
        return axisY;
    }

    public void setAxisY(ChartAxis axisY) {
        this.axisY = axisY;
    }

    /**
     * Builds x tick and label positions in value space at the given y offset. For a numeric axis
     * numOfTick + 1 ticks start at the label start value and step by the tick pace, and labels
     * share the tick array, so getLabels() must have at least numOfTick + 1 entries.
     */
    protected void setAxisX(float xUnit, float yoffset) {

        if (axisX instanceof ChartNumericAxis) {
            ChartNumericAxis axisX = (ChartNumericAxis) this.axisX;
            xTickPos = new float[axisX.getLabels().length][2];

            float xTickStep = (float) axisX.getTickPace() * xUnit;
            float xTickOffset = (float) axisX.getLabelStartValue() * xUnit;
            float pos = xTickOffset;
            int numOfTick = axisX.getNumOfTick();
            for (int i = 0; i <= numOfTick; i++) {
                xTickPos[i][0] = pos;
                xTickPos[i][1] = yoffset;

                pos += xTickStep;
            }

            xLabelPos = xTickPos;
        } else {
            // Category axis: with null labels the previous tick and label arrays are left as they
            // were.
            ChartCategoryAxis axisX = (ChartCategoryAxis) this.axisX;
            String[] labels = axisX.getLabels();

            if (labels != null) {
                // Line-unit categories put one tick per label at 0, xUnit, 2 * xUnit and so on,
                // with labels on the ticks.
                if (axisX.isLineUnit()) {
                    xTickPos = new float[labels.length][2];

                    float pos = 0;
                    for (int i = 0; i < labels.length; i++) {

                        xTickPos[i][0] = pos;
                        xTickPos[i][1] = yoffset;

                        pos += xUnit;
                    }

                    xLabelPos = xTickPos;
                } else {
                    // Otherwise ticks mark category boundaries and labels their centres: 3 labels
                    // with xUnit 50 give ticks 0, 50, 100, 150 and labels 25, 75, 125.
                    float pos = 0;
                    xTickPos = new float[labels.length + 1][2];

                    for (int i = 0; i <= labels.length; i++) {

                        xTickPos[i][0] = pos;
                        xTickPos[i][1] = yoffset;

                        pos += xUnit;
                    }

                    float pos2 = xUnit / 2.0f;

                    xLabelPos = new float[labels.length][2];
                    for (int i = 0; i < labels.length; i++) {

                        xLabelPos[i][0] = pos2;
                        xLabelPos[i][1] = yoffset;

                        pos2 += xUnit;
                    }
                }
            }
        }

    }

    /**
     * y ticks run along the y axis at x offset xoffset, numOfTick + 1 of them, stepping by the
     * tick pace from the label start value; the y axis must be a ChartNumericAxis with at least
     * that many labels.
     */
    protected void setAxisY(float yUnit, float xoffset) {

        ChartNumericAxis axisY = (ChartNumericAxis) this.axisY;

        yTickPos = new float[axisY.getLabels().length][2];

        float yTickStep = (float) axisY.getTickPace() * yUnit;
        float yTickOffset = (float) axisY.getLabelStartValue() * yUnit;
        float pos = yTickOffset;
        int numOfTick = axisY.getNumOfTick();
        for (int i = 0; i <= numOfTick; i++) {
            yTickPos[i][0] = xoffset;
            yTickPos[i][1] = pos;

            pos += yTickStep;
        }

    }

    /**
     * Corners are listed around the rectangle in value terms so later code can index them: 0 and 1
     * along the minimum-y edge, 2 and 3 along the maximum-y edge.
     */
    private void computeWallPoints(float minWidth, float maxWidth, float minHeight, float maxHeight) {

        float[][] tempPnts = new float[4][2];

        tempPnts[0][0] = minWidth;
        tempPnts[0][1] = minHeight;

        tempPnts[1][0] = maxWidth;
        tempPnts[1][1] = minHeight;

        tempPnts[2][0] = maxWidth;
        tempPnts[2][1] = maxHeight;

        tempPnts[3][0] = minWidth;
        tempPnts[3][1] = maxHeight;

        wallPoints = new float[4][2];

        transform.transform(tempPnts, wallPoints);
    }

    /**
     * Band one runs from the first threshold, clamped into range, up to yMax; band two runs from
     * value 0 up to the second threshold. With yUnit 2, range 0 to 100 and thresholds 70 and 30,
     * band one spans 140 to 200 and band two 0 to 60, both across the whole bounds width.
     */
    private void computeThresholdLines() {

        if (paper.getProperties().getGraphProperties().isShowThresholdLine()
                || paper.getProperties().getGraphProperties().isShowThresholdLine2()) {

            float[][] pnts = new float[4][2];
            pnts[0][0] = 0;
            pnts[0][1] = availableValue((float) paper.getProperties().getGraphProperties().getThresholdValue())
                    * getYUnit();
            pnts[1][0] = bounds.width;
            pnts[1][1] = pnts[0][1];
            pnts[2][0] = bounds.width;
            pnts[2][1] = axisYPos[1][1];
            pnts[3][0] = 0;
            pnts[3][1] = axisYPos[1][1];

            float[][] pnts2 = new float[4][2];
            pnts2[0][0] = 0;
            pnts2[0][1] = 0;
            pnts2[1][0] = bounds.width;
            pnts2[1][1] = 0;
            pnts2[2][0] = bounds.width;
            pnts2[2][1] = availableValue((float) paper.getProperties().getGraphProperties().getThresholdValue2())
                    * getYUnit();
            pnts2[3][0] = 0;
            pnts2[3][1] = pnts2[2][1];

            thresholdLinePts = new float[4][2];
            thresholdLine2Pts = new float[4][2];
            transform.transform(pnts, thresholdLinePts);
            transform.transform(pnts2, thresholdLine2Pts);
        }

    }

    /**
     * Hands each shown axis its line, major tick, minor tick and label points and lets it paint,
     * using the shifted copies in depth mode. Minor ticks are derived from the major ticks with
     * half a unit passed to ChartRenderTools, and the y axis labels reuse its tick points.
     */
    public void paintAxis(Graphics2D g) {
        if (axisX != null && axisX.isShow()) {
            if (hasDepth) {
                axisX.setAxisPoint(axisXDepthPos);
                axisX.setMajorTickMarkPoint(xTickDepthPos);
                axisX.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(xTickDepthPos, axisXDepthPos, axisX
                        .getUnit(bounds.width) / 2.0f));
                axisX.setLabelPoint(xLabelDepthPos);
            } else {
                axisX.setAxisPoint(axisXPixel);
                axisX.setMajorTickMarkPoint(xTickPixel);
                axisX.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(xTickPixel, axisXPixel, axisX
                        .getUnit(bounds.width) / 2.0f));
                axisX.setLabelPoint(xLabelPixel);
            }

            axisX.paint(g);
        }

        if (axisY != null && axisY.isShow()) {
            if (hasDepth) {
                axisY.setAxisPoint(axisYDepthPos);
                axisY.setMajorTickMarkPoint(yTickDepthPos);
                axisY.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(yTickDepthPos, axisYDepthPos, axisY
                        .getUnit(bounds.height) / 2.0f));
                axisY.setLabelPoint(yTickDepthPos);
            } else {
                axisY.setAxisPoint(axisYPixel);
                axisY.setMajorTickMarkPoint(yTickPixel);
                axisY.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(yTickPixel, axisYPixel, axisY
                        .getUnit(bounds.height) / 2.0f));
                axisY.setLabelPoint(yTickPixel);
            }

            axisY.paint(g);
        }

    }

    /**
     * Draws one grid segment per tick across the wall and records them in gridXLines, gridYPath
     * and the union paths. init must have run so the union paths exist, and locate so wallPoints
     * and tick pixels do.
     */
    public void paintGrid(Graphics2D g) {

        GridLine gridLine = new GridLine();
        float[][] tmpGridPoints = new float[2][2];

        if (axisX != null && axisX.getProperties().isShowGrid()) {
            gridLine.setPenStyle(axisX.getProperties().getGridPen());

            gridXLines = new Line2D[xTickPixel.length];
            // to rebuild the area, so reset it:
            gridXAreaPath.reset();

            for (int i = 0; i < xTickPixel.length; i++) {
                // Normal mode gives vertical lines at each tick x between the y of corners 0 and
                // 2; bench mode gives horizontal lines at each tick y between the x of corners 0
                // and 2.
                if (!benchMode) {
                    tmpGridPoints[0][0] = xTickPixel[i][0];
                    tmpGridPoints[0][1] = wallPoints[0][1];

                    tmpGridPoints[1][0] = xTickPixel[i][0];
                    tmpGridPoints[1][1] = wallPoints[2][1];

                } else {
                    tmpGridPoints[0][0] = wallPoints[0][0];
                    tmpGridPoints[0][1] = xTickPixel[i][1];

                    tmpGridPoints[1][0] = wallPoints[2][0];
                    tmpGridPoints[1][1] = xTickPixel[i][1];
                }

                gridXLines[i] = new Line2D.Float();
                gridXLines[i].setLine(tmpGridPoints[0][0], tmpGridPoints[0][1], tmpGridPoints[1][0], tmpGridPoints[1][1]);

                gridLine.setLocation(tmpGridPoints);
                gridLine.draw(g);
            }

            // With depth, each x tick also gets a connector from its shifted copy back to the
            // front tick, and these connectors replace the front segments in gridXLines, so
            // searchGridX then tests the connectors.
            if (hasDepth) {
                for (int i = 0; i < xTickDepthPos.length; i++) {
                    tmpGridPoints[0][0] = xTickDepthPos[i][0];
                    tmpGridPoints[0][1] = xTickDepthPos[i][1];
                    tmpGridPoints[1][0] = xTickDepthPos[i][0] + depthDx;
                    tmpGridPoints[1][1] = xTickDepthPos[i][1] - depthDy;

                    gridXLines[i].setLine(tmpGridPoints[0][0], tmpGridPoints[0][1], tmpGridPoints[1][0],
                            tmpGridPoints[1][1]);

                    gridLine.setLocation(tmpGridPoints);
                    gridLine.draw(g);
                }
            }

            for (int i = 0; i < gridXLines.length; i++) {
                gridXAreaPath.append(gridXLines[i], false);
            }

        }

        if (axisY != null && axisY.getProperties().isShowGrid()) {
            gridLine.setPenStyle(axisY.getProperties().getGridPen());
            // to rebuild the area, so reset it:
            gridYAreaPath.reset();
            gridYPath = new Line2D[yTickPixel.length];

            for (int i = 0; i < yTickPixel.length; i++) {
                if (!benchMode) {
                    tmpGridPoints[0][0] = wallPoints[0][0];
                    tmpGridPoints[0][1] = yTickPixel[i][1];

                    tmpGridPoints[1][0] = wallPoints[1][0];
                    tmpGridPoints[1][1] = yTickPixel[i][1];
                } else {
                    tmpGridPoints[0][0] = yTickPixel[i][0];
                    tmpGridPoints[0][1] = wallPoints[0][1];

                    tmpGridPoints[1][0] = yTickPixel[i][0];
                    tmpGridPoints[1][1] = wallPoints[2][1];
                }

               gridYPath[i] = new Line2D.Float();
               gridYPath[i].setLine(tmpGridPoints[0][0], tmpGridPoints[0][1], tmpGridPoints[1][0], tmpGridPoints[1][1]);

                gridLine.setLocation(tmpGridPoints);
                gridLine.draw(g);
            }

            if (hasDepth) {
                if (combo && benchMode) {

                    for (int i = 0; i < yTickPixel.length; i++) {
                        tmpGridPoints[0][0] = yTickPixel[i][0];
                        tmpGridPoints[0][1] = yTickPixel[i][1];
                        tmpGridPoints[1][0] = yTickPixel[i][0];
                        tmpGridPoints[1][1] = yTickPixel[i][1];

                        gridLine.setLocation(tmpGridPoints);
                        gridLine.draw(g);
                    }

                } else {
                    // Connectors from each front y tick to its depth-shifted position.
                    for (int i = 0; i < yTickPixel.length; i++) {
                        tmpGridPoints[0][0] = yTickPixel[i][0];
                        tmpGridPoints[0][1] = yTickPixel[i][1];
                        tmpGridPoints[1][0] = yTickPixel[i][0] - depthDx;
                        tmpGridPoints[1][1] = yTickPixel[i][1] + depthDy;

                        gridLine.setLocation(tmpGridPoints);
                        gridLine.draw(g);
                    }
                }
            }

            // Unlike the x grid, this union is rebuilt from the front segments only, since depth
            // connectors are not stored.
            for (int i = 0; i < gridYPath.length; i++) {
                gridYAreaPath.append(gridYPath[i],false);
            }

        }

    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setDepthDirection(int direction) {
        this.depthDirection = direction;
    }

    /**
     * Reports the flag computed by init or locate, not the raw useDepth setting.
     */
    public boolean isDepth() {
        return hasDepth;

    }

    /**
     * Hit test with a 10 by 10 pixel box centred on the point: (100, 50) tests x 95 to 105 and y
     * 45 to 55. It returns false until paintGrid has drawn an x grid.
     */
    public boolean searchGridX(int x, int y) {

        if (gridXLines != null && axisX.getProperties().isShowGrid()) {
            return this.getGridXAreaPath().intersects(x - 5, y - 5, 10, 10);
        }

        return false;

    }

    public boolean searchGridY(int x, int y) {

        if (gridYPath != null && axisY.getProperties().isShowGrid()) {
            return this.getGridYAreaPath().intersects(x - 5, y - 5, 10, 10);
        }

        return false;

    }

    public String searchAxisXLabel(int x, int y) {
        return axisX.searchAxisLabel(x, y);
    }

    public String searchAxisYLabel(int x, int y) {
        return axisY.searchAxisLabel(x, y);
    }

    public boolean IsShowAxisXLabelTips() {
        return axisX.IsShowLabelTips();
    }

    public boolean IsShowAxisYLabelTips() {
        return axisY.IsShowLabelTips();
    }

    public boolean searchAxisX(int x, int y) {
        return axisX.searchSelectedAxis(x, y);
    }

    public boolean searchAxisY(int x, int y) {
        return axisY.searchSelectedAxis(x, y);
    }

    public Shape getGridXAreaPath() {
        return gridXAreaPath;
    }

    public Shape getGridYAreaPath() {
        return gridYAreaPath;
    }

    /**
     * Paints the wall, its depth faces and optional stripes from wallPoints, so locate must have
     * run. pattern1 fills the front wall and the depth faces, pattern2 the stripes, and the border
     * pen outlines each face.
     */
    public void paintWall(Graphics2D g, ChartWall wall) {

        boolean showWall = paper.properties.isShowWall();

        ChartWallProperties wallProperties = wall.getProperties();
        GeneralPath polygon = new GeneralPath();

        ChartFillPattern s1 = wallProperties.getPattern1();
        ChartFillPattern s2 = wallProperties.getPattern2();
        ChartPenStyle c = wallProperties.getBorder();

        // With the wall hidden nothing is drawn, and wallPath keeps whatever it last held, which
        // searchWall still tests.
        if (showWall) {

            Point2D.Float[] pts = new Point2D.Float[4];
            pts[0] = new Point2D.Float(wallPoints[0][0], wallPoints[0][1]);
            pts[1] = new Point2D.Float(wallPoints[1][0], wallPoints[1][1]);
            pts[2] = new Point2D.Float(wallPoints[2][0], wallPoints[2][1]);
            pts[3] = new Point2D.Float(wallPoints[3][0], wallPoints[3][1]);

            wall.setPoint(pts);

            wallPath.reset();
            wallPath.moveTo(wallPoints[0][0], wallPoints[0][1]);
            wallPath.lineTo(wallPoints[1][0], wallPoints[1][1]);
            wallPath.lineTo(wallPoints[2][0], wallPoints[2][1]);
            wallPath.lineTo(wallPoints[3][0], wallPoints[3][1]);
            wallPath.closePath();

            // paint front wall:
            if (wallPoints != null) {
                wall.setPattern(s1);
                wall.setPen(c);
                wall.draw(g);

                // Side face joins corners 0 and 3 to their shifted copies, or corners 1 and 2 for
                // a combo chart in bench mode; the floor face then joins corners 0 and 1.
                if (hasDepth) {
                    polygon.reset();
                    // draw vertical wall:
                    if (combo && benchMode) {
                        polygon.moveTo(wallPoints[1][0], wallPoints[1][1]);
                        polygon.lineTo(wallPoints[1][0] - depthDx, wallPoints[1][1] + depthDy);
                        polygon.lineTo(wallPoints[2][0] - depthDx, wallPoints[2][1] + depthDy);
                        polygon.lineTo(wallPoints[2][0], wallPoints[2][1]);
                    } else {
                        polygon.moveTo(wallPoints[0][0], wallPoints[0][1]);
                        polygon.lineTo(wallPoints[0][0] - depthDx, wallPoints[0][1] + depthDy);
                        polygon.lineTo(wallPoints[3][0] - depthDx, wallPoints[3][1] + depthDy);
                        polygon.lineTo(wallPoints[3][0], wallPoints[3][1]);
                    }

                    polygon.closePath();
                    if (s1 != null) {
                        s1.fill(g, polygon);
                    }

                    // The border pen is used without a null check, so wall properties must supply
                    // one whenever depth is on.
                    c.draw(g, polygon);

                    // draw horizontal wall:
                    polygon.reset();
                    polygon.moveTo(wallPoints[0][0], wallPoints[0][1]);
                    polygon.lineTo(wallPoints[0][0] - depthDx, wallPoints[0][1] + depthDy);
                    polygon.lineTo(wallPoints[1][0] - depthDx, wallPoints[1][1] + depthDy);
                    polygon.lineTo(wallPoints[1][0], wallPoints[1][1]);
                    polygon.closePath();

                    if (s1 != null) {
                        s1.fill(g, polygon);
                    }
                    c.draw(g, polygon);

                }
            }

            // paint grid wall :
            if (wallPoints != null && s2 != null) {
                // Stripes fill the first half of each interval between neighbouring y ticks: ticks
                // at pixel y 300, 250 and 200 give bands 300 to 275 and 250 to 225, leaving the
                // other halves open.
                float[][] tmpPoints = new float[4][2];
                Point2D.Float[][] polyPoints = new Point2D.Float[(yTickPixel.length - 1)][4];

                for (int i = 0; i < (yTickPixel.length - 1); i++) {

                    if (!benchMode) {
                        tmpPoints[0][0] = wallPoints[0][0];
                        tmpPoints[0][1] = yTickPixel[i][1];

                        tmpPoints[1][0] = wallPoints[1][0];
                        tmpPoints[1][1] = yTickPixel[i][1];

                        tmpPoints[2][0] = wallPoints[0][0];
                        tmpPoints[2][1] = ((yTickPixel[i][1] + yTickPixel[i + 1][1]) / 2.0f);

                        tmpPoints[3][0] = wallPoints[1][0];
                        tmpPoints[3][1] = ((yTickPixel[i][1] + yTickPixel[i + 1][1]) / 2.0f);
                    } else {
                        tmpPoints[0][0] = yTickPixel[i][0];
                        tmpPoints[0][1] = wallPoints[0][1];

                        tmpPoints[1][0] = yTickPixel[i][0];
                        tmpPoints[1][1] = wallPoints[2][1];

                        tmpPoints[2][0] = ((yTickPixel[i][0] + yTickPixel[i + 1][0]) / 2.0f);
                        tmpPoints[2][1] = wallPoints[0][1];

                        tmpPoints[3][0] = ((yTickPixel[i][0] + yTickPixel[i + 1][0]) / 2.0f);
                        tmpPoints[3][1] = wallPoints[2][1];
                    }

                    // Points are stored in the order 0, 1, 3, 2 so each quad runs around its edge
                    // instead of crossing itself.
                    polyPoints[i][0] = new Point2D.Float(tmpPoints[0][0], tmpPoints[0][1]);
                    polyPoints[i][1] = new Point2D.Float(tmpPoints[1][0], tmpPoints[1][1]);
                    polyPoints[i][2] = new Point2D.Float(tmpPoints[3][0], tmpPoints[3][1]);
                    polyPoints[i][3] = new Point2D.Float(tmpPoints[2][0], tmpPoints[2][1]);

                }

                wall.setPattern(s2);
                wall.setBoundFillPoint(polyPoints);
                wall.boundFill(g);

                // Repeats the stripes on the side face, between each y tick and its shifted copy,
                // then outlines the side face again so the border lies over the stripes.
                if (hasDepth) {
                    float[][] bottomLeft = new float[4][2];
                    for (int i = 0; i < yTickPixel.length - 1; i++) {
                        tmpPoints[0][0] = yTickPixel[i][0];
                        tmpPoints[0][1] = yTickPixel[i][1];

                        tmpPoints[1][0] = yTickPixel[i][0] - depthDx;
                        tmpPoints[1][1] = yTickPixel[i][1] + depthDy;

                        tmpPoints[2][0] = yTickPixel[i + 1][0];
                        tmpPoints[2][1] = yTickPixel[i + 1][1];

                        tmpPoints[3][0] = yTickPixel[i + 1][0] - depthDx;
                        tmpPoints[3][1] = yTickPixel[i + 1][1] + depthDy;

                        bottomLeft[0] = tmpPoints[0];
                        bottomLeft[1] = tmpPoints[1];
                        bottomLeft[2][0] = (tmpPoints[0][0] + tmpPoints[2][0]) / 2.0f;
                        bottomLeft[2][1] = (tmpPoints[0][1] + tmpPoints[2][1]) / 2.0f;
                        bottomLeft[3][0] = (tmpPoints[1][0] + tmpPoints[3][0]) / 2.0f;
                        bottomLeft[3][1] = (tmpPoints[1][1] + tmpPoints[3][1]) / 2.0f;

                        polyPoints[i][0] = new Point2D.Float(bottomLeft[0][0], bottomLeft[0][1]);
                        polyPoints[i][1] = new Point2D.Float(bottomLeft[1][0], bottomLeft[1][1]);
                        polyPoints[i][2] = new Point2D.Float(bottomLeft[3][0], bottomLeft[3][1]);
                        polyPoints[i][3] = new Point2D.Float(bottomLeft[2][0], bottomLeft[2][1]);
                    }

                    wall.setPattern(s2);
                    wall.setPen(c);
                    wall.setBoundFillPoint(polyPoints);
                    wall.boundFill(g);

                    polygon.reset();
                    // draw vertical wall:
                    polygon.moveTo(wallPoints[0][0], wallPoints[0][1]);
                    polygon.lineTo(wallPoints[0][0] - depthDx, wallPoints[0][1] + depthDy);
                    polygon.lineTo(wallPoints[3][0] - depthDx, wallPoints[3][1] + depthDy);
                    polygon.lineTo(wallPoints[3][0], wallPoints[3][1]);
                    polygon.closePath();

                    c.draw(g, polygon);
                }
            }
        }

    }

    /**
     * Style 0 draws each shown band on its own, style 1 draws one band between the two thresholds,
     * and other styles draw nothing. The fill uses the line colour made translucent by the fill
     * transparency, only when the fill flag is on, and the solid line is drawn after it. In depth
     * mode everything moves by the depth offset onto the back plane, and locate must have filled
     * the threshold arrays first.
     */
    public void paintThresholdLine(Graphics2D g) {

        GeneralPath polygon = new GeneralPath();
        switch (this.paper.getProperties().getGraphProperties().getThresholdLineStyle()) {
        case 0: {

            // Band one's solid line runs along its threshold edge, points 0 and 1.
            if (this.paper.getProperties().getGraphProperties().isShowThresholdLine()) {
                if (isDepth()) {

                    polygon.reset();

                    polygon.moveTo(thresholdLinePts[0][0] - depthDx, thresholdLinePts[0][1] + depthDy);
                    polygon.lineTo(thresholdLinePts[1][0] - depthDx, thresholdLinePts[1][1] + depthDy);
                    polygon.lineTo(thresholdLinePts[2][0] - depthDx, thresholdLinePts[2][1] + depthDy);
                    polygon.lineTo(thresholdLinePts[3][0] - depthDx, thresholdLinePts[3][1] + depthDy);
                    polygon.lineTo(thresholdLinePts[0][0] - depthDx, thresholdLinePts[0][1] + depthDy);
                    polygon.closePath();

                    g
                            .setColor(ChartColorPattern.transparent(this.paper.getProperties().getGraphProperties()
                                    .getThresholdLineColor(), this.paper.getProperties().getGraphProperties()
                                    .getThresholdFillTransparency()));

                    if (this.paper.getProperties().getGraphProperties().isFillThreshold()) {
                        g.fill(polygon);
                    }

                    g.setColor(this.paper.getProperties().getGraphProperties().getThresholdLineColor());
                    g.drawLine((int) (thresholdLinePts[0][0] - depthDx), (int) (thresholdLinePts[0][1] + depthDy),
                            (int) (thresholdLinePts[1][0] - depthDx), (int) (thresholdLinePts[1][1] + depthDy));

                } else {

                    polygon.reset();
                    polygon.moveTo(thresholdLinePts[0][0], thresholdLinePts[0][1]);
                    polygon.lineTo(thresholdLinePts[1][0], thresholdLinePts[1][1]);
                    polygon.lineTo(thresholdLinePts[2][0], thresholdLinePts[2][1]);
                    polygon.lineTo(thresholdLinePts[3][0], thresholdLinePts[3][1]);
                    polygon.lineTo(thresholdLinePts[0][0], thresholdLinePts[0][1]);
                    polygon.closePath();

                    g
                            .setColor(ChartColorPattern.transparent(this.paper.getProperties().getGraphProperties()
                                    .getThresholdLineColor(), this.paper.getProperties().getGraphProperties()
                                    .getThresholdFillTransparency()));

                    if (this.paper.getProperties().getGraphProperties().isFillThreshold()) {
                        g.fill(polygon);
                    }

                    g.setColor(this.paper.getProperties().getGraphProperties().getThresholdLineColor());
                    g.drawLine((int) thresholdLinePts[0][0], (int) thresholdLinePts[0][1],
                            (int) thresholdLinePts[1][0], (int) thresholdLinePts[1][1]);
                }
            }

            // Band two's solid line runs along points 2 and 3, its threshold edge.
            if (this.paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
                if (isDepth()) {
                    polygon.reset();
                    polygon.moveTo(thresholdLine2Pts[0][0] - depthDx, thresholdLine2Pts[0][1] + depthDy);
                    polygon.lineTo(thresholdLine2Pts[1][0] - depthDx, thresholdLine2Pts[1][1] + depthDy);
                    polygon.lineTo(thresholdLine2Pts[2][0] - depthDx, thresholdLine2Pts[2][1] + depthDy);
                    polygon.lineTo(thresholdLine2Pts[3][0] - depthDx, thresholdLine2Pts[3][1] + depthDy);
                    polygon.lineTo(thresholdLine2Pts[0][0] - depthDx, thresholdLine2Pts[0][1] + depthDy);
                    polygon.closePath();

                    g.setColor(ChartColorPattern.transparent(this.paper.getProperties().getGraphProperties()
                            .getThresholdLineColor2(), this.paper.getProperties().getGraphProperties()
                            .getThresholdFillTransparency()));

                    if (this.paper.getProperties().getGraphProperties().isFillThreshold2()) {
                        g.fill(polygon);
                    }

                    g.setColor(this.paper.getProperties().getGraphProperties().getThresholdLineColor2());
                    g.drawLine((int) (thresholdLine2Pts[2][0] - depthDx), (int) (thresholdLine2Pts[2][1] + depthDy),
                            (int) (thresholdLine2Pts[3][0] - depthDx), (int) (thresholdLine2Pts[3][1] + depthDy));
                } else {
                    polygon.reset();
                    polygon.moveTo(thresholdLine2Pts[0][0], thresholdLine2Pts[0][1]);
                    polygon.lineTo(thresholdLine2Pts[1][0], thresholdLine2Pts[1][1]);
                    polygon.lineTo(thresholdLine2Pts[2][0], thresholdLine2Pts[2][1]);
                    polygon.lineTo(thresholdLine2Pts[3][0], thresholdLine2Pts[3][1]);
                    polygon.lineTo(thresholdLine2Pts[0][0], thresholdLine2Pts[0][1]);
                    polygon.closePath();

                    g.setColor(ChartColorPattern.transparent(this.paper.getProperties().getGraphProperties()
                            .getThresholdLineColor2(), this.paper.getProperties().getGraphProperties()
                            .getThresholdFillTransparency()));

                    if (this.paper.getProperties().getGraphProperties().isFillThreshold2()) {
                        g.fill(polygon);
                    }

                    g.setColor(this.paper.getProperties().getGraphProperties().getThresholdLineColor2());
                    g.drawLine((int) thresholdLine2Pts[2][0], (int) thresholdLine2Pts[2][1],
                            (int) thresholdLine2Pts[3][0], (int) thresholdLine2Pts[3][1]);
                }
            }

            break;
        }

        // Style 1 joins band one's threshold edge to band two's, so the fill covers the range
        // between the two thresholds in the first colour; it depends only on isShowThresholdLine,
        // and both arrays exist because computeThresholdLines fills them together.
        case 1: {
            if (this.paper.getProperties().getGraphProperties().isShowThresholdLine()) {
                if (isDepth()) {
                    polygon.reset();

                    polygon.moveTo(thresholdLinePts[0][0] - depthDx, thresholdLinePts[0][1] + depthDy);
                    polygon.lineTo(thresholdLinePts[1][0] - depthDx, thresholdLinePts[1][1] + depthDy);
                    polygon.lineTo(thresholdLine2Pts[2][0] - depthDx, thresholdLine2Pts[2][1] + depthDy);
                    polygon.lineTo(thresholdLine2Pts[3][0] - depthDx, thresholdLine2Pts[3][1] + depthDy);
                    polygon.lineTo(thresholdLinePts[0][0] - depthDx, thresholdLinePts[0][1] + depthDy);
                    polygon.closePath();

                    g
                            .setColor(ChartColorPattern.transparent(this.paper.getProperties().getGraphProperties()
                                    .getThresholdLineColor(), this.paper.getProperties().getGraphProperties()
                                    .getThresholdFillTransparency()));

                    if (this.paper.getProperties().getGraphProperties().isFillThreshold()) {
                        g.fill(polygon);
                    }

                    g.setColor(this.paper.getProperties().getGraphProperties().getThresholdLineColor());
                    g.drawLine((int) (thresholdLinePts[0][0] - depthDx), (int) (thresholdLinePts[0][1] + depthDy),
                            (int) (thresholdLinePts[1][0] - depthDx), (int) (thresholdLinePts[1][1] + depthDy));

                    g.drawLine((int) (thresholdLine2Pts[2][0] - depthDx), (int) (thresholdLine2Pts[2][1] + depthDy),
                            (int) (thresholdLine2Pts[3][0] - depthDx), (int) (thresholdLine2Pts[3][1] + depthDy));

                } else {
                    polygon.moveTo(thresholdLinePts[0][0], thresholdLinePts[0][1]);
                    polygon.lineTo(thresholdLinePts[1][0], thresholdLinePts[1][1]);
                    polygon.lineTo(thresholdLine2Pts[2][0], thresholdLine2Pts[2][1]);
                    polygon.lineTo(thresholdLine2Pts[3][0], thresholdLine2Pts[3][1]);
                    polygon.lineTo(thresholdLinePts[0][0], thresholdLinePts[0][1]);
                    polygon.closePath();

                    g
                            .setColor(ChartColorPattern.transparent(this.paper.getProperties().getGraphProperties()
                                    .getThresholdLineColor(), this.paper.getProperties().getGraphProperties()
                                    .getThresholdFillTransparency()));

                    if (this.paper.getProperties().getGraphProperties().isFillThreshold()) {
                        g.fill(polygon);
                    }

                    g.setColor(this.paper.getProperties().getGraphProperties().getThresholdLineColor());
                    g.drawLine((int) thresholdLinePts[0][0], (int) thresholdLinePts[0][1],
                            (int) thresholdLinePts[1][0], (int) thresholdLinePts[1][1]);

                    g.drawLine((int) thresholdLine2Pts[2][0], (int) thresholdLine2Pts[2][1],
                            (int) thresholdLine2Pts[3][0], (int) thresholdLine2Pts[3][1]);

                }
            }

            break;
        }
        }
    }

    /**
     * Returns the live corner array from the last locate, not a copy.
     */
    public float[][] getWallCoordinate() {
        return wallPoints;
    }

    /**
     * Tests against wallPath as last built by paintWall; before any shown paint the path is empty
     * and no point matches.
     */
    public boolean searchWall(int x, int y) {

        return this.getWallPath().contains(x, y);

    }

    public GeneralPath getWallPath() {
        return wallPath;
    }

    /**
     * Both return the live arrays from the last paintGrid, or null before one has drawn that grid.
     */
    public Line2D[] getGridXPath() {
        return gridXLines;
    }

    public Line2D[] getGridYPath() {
        return gridYPath;
    }

    public void setUseDepth(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public boolean isCombo() {
        return combo;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public void setChartCount(int chartCount) {
        this.chartCount = chartCount;
    }

    public int getChartCount() {
        return chartCount;
    }

    public boolean isShowCategoryAndSeries(){
        return showCategoryAndSeries;
    }

    public void setShowCategoryAndSeries(boolean showCategoryAndSeries){
        this.showCategoryAndSeries = showCategoryAndSeries;
    }
}
