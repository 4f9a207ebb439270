/*
 * Renders a line chart in a fixed order of steps. init reads the dataset into value, hints and
 * sumOfRows and allocates every buffer, each sized by row and col. setAreaPatterns also needs row,
 * so it must come after init. locate empties the shapes that subclass code then fills, and paint
 * and the hit tests read those shapes. Series 0 is painted last and tested first, so the hit tests
 * report the series drawn on top.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.util.ChartHintLabel;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Line-chart renderer over a 1D dataset with rows as series and columns as categories. init()
 * reads the values and allocates every per-series and per-item buffer; subclasses place the
 * points (lines, flat row-major at r * col + c) in init and build the paths in locate. Each
 * series is a line (a ribbon in depth mode), the area under it may be filled with an area
 * pattern, and each value gets a marker square of half-side gap.
 */
public abstract class Graph2DLine extends Chart2DObject {

    protected int row;
    protected int col;
    protected float[][] value;
    protected float startX;
    protected float unitX;
    protected float unitY;
    /**
     * Half the side of a marker, and also half the width of the band that searchIndex accepts
     * around a flat line: with 5, a click counts within 5 pixels of the line.
     */
    protected int gap = 5;

    /** Untransformed and transformed value points, flat row-major at r * col + c. */
    protected float[][] lines;
    protected float[][] tLines;

    /** Scratch points of one series (point) and of the baseline (lastpoint), by category. */
    protected float[][] point;
    protected float[][] tpoint;
    protected float[][] lastpoint;
    protected float[][] tlastpoint;

    protected Shape[] seriesShapes;
    protected Shape[] seriesAreaShapes;
    protected Shape[][] itemShapes;
    protected Line2D[][] depthlines;

    protected GeneralPath depthPath = new GeneralPath();
    protected GeneralPath noDepthPath = new GeneralPath();

    protected float depth, depthW, depthH, startOffsetW, startOffsetH, offsetW, offsetH;
    /**
     * Position of this chart among the layer's charts, counted from 1; init pushes the chart back
     * by offsetN - 1 depth shares.
     */
    protected int offsetN = 1;

    private ChartFillPattern[] areaPatterns;
    private int startIndex;
    private String[][][] hints;
    /**
     * Sum of the absolute values of each series, never zero, handed to the static value hints.
     */
    private double[] sumOfRows;

    Graph2DLine(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer ly, int offsetN) {
        super(ds, paper, ly);
        this.offsetN = offsetN;
    }

    public void init() {
        super.init();
        // As for areas: the layer's depth is shared by its charts, and this chart starts
        // (offsetN - 1) shares back; negative offsets are clamped at zero.
        double depthDirection = Math.PI / 180 * objectProperties.getDepthDirection();
        // Worked example: depth 30, three charts, offsetN 2, direction 0 degrees. Each share is
        // 10, so startOffsetW is 10 and startOffsetH is 0. depth then grows to 20, so depthW is 20
        // and offsetW is 20 / 2 = 10. At 180 degrees the cosine is -1, so the horizontal values
        // come out negative and are clamped to 0.
        depth = objectProperties.getDepth() / layer.getChartCount();
        startOffsetW = Math.max(0, (float) (depth * (offsetN - 1) * Math.cos(depthDirection)));
        startOffsetH = Math.max(0, (float) (depth * (offsetN - 1) * Math.sin(depthDirection)));
        depth = depth * offsetN;
        depthW = Math.max(0, (float) (depth * Math.cos(depthDirection)));
        depthH = Math.max(0, (float) (depth * Math.sin(depthDirection)));
        offsetW = depthW / offsetN;
        offsetH = depthH / offsetN;

        // Categories become columns and series become rows; with no series or no categories the
        // arrays are empty and the later loops do nothing.
        col = dataset.getCategorySize();
        row = dataset.getSeriesSize();
        unitX = layer.getXUnit();
        unitY = layer.getYUnit();
        value = new float[row][col];
        // Three hint slots per value. The plain branch fills only slot 0, and a null value leaves
        // all three slots null.
        hints = new String[row][col][3];
        sumOfRows = new double[row];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                Number n = ((Chart1DDataSet) dataset).getValue(i, j);
                // Null values draw as zero but get no hint text.
                if (n == null) {
                    value[i][j] = 0.0f;
                    continue;
                }
                value[i][j] = n.floatValue();
                // Absolute values are summed, so a series holding -5 and 5 sums to 10, not 0.
                sumOfRows[i] += Math.abs(value[i][j]);
                if (layer.isShowCategoryAndSeries()) {
                    ChartHintLabel label = new ChartHintLabel(this, dataset, paper, 3);
                    hints[i][j] = label.hintLabelShowCategoryAndSeriesFor2d(i, j);
                } else {
                    hints[i][j][0] = dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getOriginValue(i, j));
                }
            }
            // A series of only zeros or nulls gets 1, so the sum passed on is never zero.
            if (sumOfRows[i] == 0)
                sumOfRows[i] = 1;
        }
        // Flat index r * col + c: with 3 categories, series 1, category 2 sits at 5.
        lines = new float[row * col][2];
        tLines = new float[row * col][2];
        point = new float[col][2];
        tpoint = new float[col][2];
        lastpoint = new float[col][2];
        tlastpoint = new float[col][2];
        seriesShapes = new Shape[row];
        seriesAreaShapes = new Shape[row];
        itemShapes = new Shape[row][col];
        depthlines = new Line2D[row][col];
        // Every shape starts as a GeneralPath because locate casts each one to that type to reset
        // it.
        for (int i = 0; i < row; i++) {
            seriesShapes[i] = new GeneralPath();
            seriesAreaShapes[i] = new GeneralPath();
            for (int j = 0; j < col; j++)
                itemShapes[i][j] = new GeneralPath();
        }
        // On a line-unit axis points sit on category boundaries, otherwise half a unit in.
        if (((ChartCategoryAxis) layer.getAxisX()).isLineUnit())
            startX = 0.0f;
        else
            startX = unitX / 2;
    }

    /**
     * Shapes are reset rather than reallocated, because subclasses append into them on every
     * layout pass.
     */
    public void locate() {
        for (int i = 0; i < row; i++) {
            ((GeneralPath) seriesShapes[i]).reset();
            ((GeneralPath) seriesAreaShapes[i]).reset();
            for (int j = 0; j < col; j++) {
                ((GeneralPath) itemShapes[i][j]).reset();
                // Depth lines are cleared so that paint skips any category whose depth line is not
                // set again on this pass.
                depthlines[i][j] = null;
            }
        }
    }

    /**
     * Series r takes area pattern startIndex + r of the list, wrapping round; a null list fills
     * no areas. The next line chart of the paper continues after this one's series.
     */
    public void setAreaPatterns(ChartFillPattern[] patterns, int startIndex) {
        // A fresh array of row entries, left all null for a null or empty list, so paint then
        // fills no area; row must already be set by init. Example: 4 patterns, startIndex 3 and 3
        // series give patterns 3, 0 and 1, and getStartIndex then returns 6.
        areaPatterns = new ChartFillPattern[row];
        if (patterns != null && patterns.length > 0) {
            for (int r = 0; r < row; r++)
                areaPatterns[r] = patterns[(startIndex + r) % patterns.length];
        }
        this.startIndex = startIndex + row;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void paint(Graphics2D g) {
        Stroke saved = g.getStroke();
        // Series are painted last to first, so series 0 ends up on top.
        for (int r = row - 1; r >= 0; r--) {
            // The area is filled first so the line and the markers cover it. A series without a
            // series pattern still gets its area before it is skipped.
            if (areaPatterns != null && areaPatterns[r] != null)
                areaPatterns[r].fill(g, seriesAreaShapes[r]);
            if (seriesPattern == null || seriesPattern[r] == null)
                continue;
            // In depth mode the line is a filled ribbon, and each depth edge is drawn 1 pixel wide
            // in the series paint sized to that edge.
            if (layer.isDepth()) {
                seriesPattern[r].fill(g, seriesShapes[r]);
                for (int c = 0; c < col; c++) {
                    if (depthlines[r][c] != null) {
                        g.setStroke(new BasicStroke(1));
                        g.setPaint(seriesPattern[r].getPaint(g, depthlines[r][c].getBounds2D()));
                        g.draw(depthlines[r][c]);
                    }
                }
            } else {
                // Flat lines use the chart's line thickness with round caps and joins, so segments
                // meet without notches.
                g.setStroke(new BasicStroke(objectProperties.getLineThickness(), BasicStroke.CAP_ROUND,
                        BasicStroke.JOIN_ROUND));
                g.setPaint(seriesPattern[r].getPaint(g, seriesShapes[r].getBounds2D()));
                g.draw(seriesShapes[r]);
            }
            // Markers are filled after the line so they sit on top of it.
            for (int c = 0; c < col; c++)
                seriesPattern[r].fill(g, itemShapes[r][c]);
            if (valueLabelPosition != 0) {
                new Graph2DStaticHint(paper.model, g, dataset, paper, layer, tLines, r, r + 1,
                        valueLabelPosition, sumOfRows).paint();
            }
        }
        g.setStroke(saved);
    }

    /**
     * The series whose line or marker holds the point, or -1.
     */
    public int searchIndex(int x, int y) {
        // Within each series the markers are tested before the line, and the series are tested in
        // index order, which matches the top-most drawing.
        Stroke hitStroke = new BasicStroke(gap * 2);
        for (int r = 0; r < row; r++) {
            for (int c = 0; c < col; c++) {
                if (itemShapes[r][c].contains(x, y))
                    return r;
            }
            // A ribbon already has an area, but a flat path has none, so it is widened into a band
            // gap * 2 pixels wide before the test.
            Shape area = layer.isDepth() ? seriesShapes[r] : hitStroke.createStrokedShape(seriesShapes[r]);
            if (area.contains(x, y))
                return r;
        }
        return -1;
    }

    float[][] getStaticHintLocation() {
        return tLines;
    }

    public Shape getShapeBySeries(int seriesID) {
        return seriesShapes[seriesID];
    }

    public Shape getShapeByItem(int seriesID, int categoryID) {
        return itemShapes[seriesID][categoryID];
    }

    /**
     * Returns the live array, so changes made by callers show in the next paint and search.
     */
    public Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     * The hint text of the first marker hit in row-major order, with its indexes recorded in
     * drilldown; null on a miss.
     */
    public String[] search(int x, int y) {
        // Cleared first, so a miss leaves no indexes from an earlier hit.
        drilldown = null;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (itemShapes[i][j].contains(x, y)) {
                    drilldown = new int[] { i, j };
                    // For a null value this is the array of three nulls allocated in init.
                    return hints[i][j];
                }
            }
        }
        return null;
    }

    public int searchSeries(int x, int y) {
        return searchIndex(x, y);
    }

    public boolean contains(int x, int y) {
        return false;
    }
}
