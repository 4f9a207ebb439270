/*
 * Builds and paints a 3D area chart in which each series becomes a row of strips, one per pair of
 * neighbouring category points, each over a matching baseline face, plus optional translucent
 * threshold bands. init must run first: it reads the values and paper properties, sorts up to two
 * threshold values and lays out every strip and band in model space. transform then projects them
 * with a matrix and refreshes two face-direction flags from the paper's shown-face bits. paint
 * draws bands, strips, end caps and side walls in an order chosen by those flags, and search and
 * getItemShapes hit-test against the projected vertices. init, transform, paint and search return
 * early when there are fewer than two categories, since no segment then exists.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class Graph3DAreaSt extends Chart3DObject {

    ChartDataSet dataSet;
    Chart3DPaper paper;

    int[] areaSurface;

    /**
     * Holds one row per series; bottomCover reads it to pick which of a segment's two surfaces is
     * added first.
     */
    boolean[][] sideFlags;

    /**
     * Top surface of each series, indexed [series][segment]; segment j joins category j to j + 1,
     * so each row has categoryCount - 1 entries.
     */
    protected Chart3DStrip[][] strip;

    /**
     * Baseline face under each strip, with the same indexing, placed at the paper's origin height.
     */
    protected Chart3DStrip[][] bottom;

    /**
     * Fill patterns indexed by series; every threshold band uses entry 0.
     */
    protected ChartFillPattern[] pattern;

    protected ChartCompass compass;

    int categoryCount;

    int seriesCount;

    /**
     * Contour flag from the graph properties; paintInnerFace re-reads it, and when it is true the
     * pen below outlines each face.
     */
    boolean drawArea;

    private ChartPenStyle drawAreaSurface;

    /**
     * Scratch path rebuilt by the face painters and the cover methods; each of them resets it, so
     * its outline holds only until the next such call.
     */
    GeneralPath drawSelectedOutLine;

    /**
     * Both flags are set from shown-face bits at the end of transform: outerAscending picks which
     * long edge forms a series' wall and which threshold band is painted before the strips;
     * innerAscending picks which end gets the cap and whether segments are visited in reverse.
     */
    protected boolean outerAscending;
    protected boolean innerAscending;

    /**
     * Unit sizes from the paper: index 0 is the x step per category, index 1 scales a data value,
     * and index 2 is overwritten in init with half the paper depth.
     */
    float[] drawSelectedShape;

    Rectangle fill;

    /**
     * Absolute data values per [series][category], with null read as 0.
     */
    float[][] values;


    /**
     * Threshold geometry per [segment][threshold][face]: face 0 spans depth from 0 to the strip's
     * near edge, face 1 runs from the strip's far edge to the full depth, and face 2 lies in the
     * strip's own depth band.
     */
    protected Chart3DStrip[][][] areas;


    /**
     * Active threshold lines, 0 to 2; the constructor's value of 2 is what init uses to size areas
     * before it recomputes this count.
     */
    int thresholdCount;
    float[] thresholdValues;
    /**
     * Per [segment][threshold], counts of face 2 placements by case: slot 0 for a threshold above
     * both ends or equal to both, slot 1 for a crossing above the origin height, and slot 3 for
     * the cases at or below the origin height. Slot 2 is only ever zeroed in this file.
     */
    int[][][] faceCounts;
    Color[] thresholdColors;
    float thresholdTransparency;


    /**
     * Captures the counts and per-series fill patterns; all geometry is built later in init.
     */
    Graph3DAreaSt(ChartDataSet dataSet, Chart3DPaper paper) {
        super(dataSet, paper);
        fill = new Rectangle();
        thresholdCount = 2;
        this.dataSet = dataSet;
        areaSurface = paper.getIntType();
        this.paper = paper;
        categoryCount = dataSet.getCategorySize();
        seriesCount = dataSet.getSeriesSize();
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);
        thresholdTransparency = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
    }


    @Override
    public void locate() {
    }


    /**
     * Projects every strip, baseline face and threshold face with the matrix, then updates the
     * face flags. It needs init to have built the arrays.
     */
    @Override
    void transform(ChartMatrix matrix) {
        if (categoryCount < 2) {
            return;
        }
        for (int i = 0; i < seriesCount; i++) {
            // A series row that was not built is skipped.
            if (strip[i] == null) {
                continue;
            }
            for (int j = 0; j < strip[i].length; j++) {
                strip[i][j].transform(matrix);
                bottom[i][j].transform(matrix);
            }
        }

        // thresholdCount here is the value chosen in init, so only the bands built there are
        // projected.
        for (int i = 0; i < categoryCount - 1; i++) {
            for (int j = 0; j < thresholdCount; j++) {
                for (int k = 0; k < 3; k++) {
                    areas[i][j][k].transform(matrix);
                }
            }
        }
        updateFaceFlags();
    }


    /**
     * Lays out all geometry in model space: x advances by the unit step per category, y is each
     * value scaled through the paper, and z places a strip of depth graphWidth centred on half the
     * paper depth.
     */
    @Override
    public void init() {
        drawSelectedOutLine = new GeneralPath();
        drawArea = paper.getProperties().getGraphProperties().isContour();
        drawAreaSurface = properties.getGraphProperties().getContourPen();
        if (categoryCount < 2) {
            return;
        }

        setCompass(paper.getCompass());

        strip = new Chart3DStrip[seriesCount][categoryCount - 1];
        bottom = new Chart3DStrip[seriesCount][categoryCount - 1];

        // This allocation runs while thresholdCount still holds the constructor's 2, the largest
        // count the branches below choose.
        areas = new Chart3DStrip[categoryCount - 1][thresholdCount][3];
        faceCounts = new int[categoryCount - 1][thresholdCount][4];

        drawSelectedShape = paper.getUnit();
        // Depth midpoint; the strips and the threshold bands are placed around it.
        drawSelectedShape[2] = paper.getLength()[2] / 2.0F;
        float graphWidth = 30;


        // Caps the strip depth at 30 or at half the paper depth, whichever is smaller. With a
        // paper depth of 40, half is 20, so graphWidth becomes 20 and z1 = 20 - 10 = 10, the
        // strip's near edge.
        if (graphWidth > drawSelectedShape[2]) {
            graphWidth = drawSelectedShape[2];
        }

        float o = 0;
        float originY = paper.getOriginY();

        float x = drawSelectedShape[0];
        float x0 = 0;
        float z1 = (drawSelectedShape[2] - graphWidth / 2);

        values = new float[seriesCount][categoryCount];

        sideFlags = new boolean[seriesCount][];
        // Null values count as 0 and negatives are mirrored by abs, so no strip height is
        // negative.
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                Number number = ((Chart1DDataSet) dataSet).getValue(i, j);
                float temp;
                if (number == null) {
                    temp = 0;
                }
                else {
                    temp = Math.abs(number.floatValue());
                }
                values[i][j] = temp;
            }
        }


        // Two enabled lines give two bands, one gives one, and neither gives none, which leaves
        // every threshold loop below empty.
        if (paper.getProperties().getGraphProperties().isShowThresholdLine() && paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
            thresholdCount = 2;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];

            thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
            thresholdValues[1] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
            thresholdColors[1] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        }
        else if (paper.getProperties().getGraphProperties().isShowThresholdLine()) {
            thresholdCount = 1;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];

            thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
        }
        else if (paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
            thresholdCount = 1;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];

            thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        }
        else {
            thresholdCount = 0;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
        }


        // sort thresholds ascending, keeping their colors aligned
        for (int i = 0; i < thresholdCount; i++) {
            float temp = 0;
            // Example: for values {5, 3}, i = 0 and j = 1 find 5 > 3 and swap, giving {3, 5} with
            // the colours swapped as well.
            for (int j = i; j < thresholdCount; j++) {
                if (thresholdValues[i] > thresholdValues[j]) {
                    temp = thresholdValues[j];
                    thresholdValues[j] = thresholdValues[i];
                    thresholdValues[i] = temp;
                    Color tColor = thresholdColors[j];
                    thresholdColors[j] = thresholdColors[i];
                    thresholdColors[i] = tColor;
                }
            }
        }

        float[] thresholds = new float[thresholdCount];
        for (int i = 0; i < thresholdCount; i++) {
            // Thresholds go through the same scaling as data values, so they compare directly with
            // the segment heights below.
            thresholds[i] = paper.availableLength(thresholdValues[i] * drawSelectedShape[1]);

            // A height between 0 and 2 is lifted by 3, so 1.5 becomes 4.5; exactly 0 stays 0.
            if (thresholds[i] < 2.0 && (thresholds[i] != 0.0)) {
                thresholds[i] = thresholds[i] + 3.0f;
            }
        }

        float z0 = z1, z = z1;

        float v0 = 0;
        float v = 0;


        float tempz0 = 0;
        float tempz = 0;
        float keepOriginZ0 = 0;
        float keepOriginZ = 0;
        // Scaled start and end values per segment. Each series overwrites them, so after the loop
        // they hold the last series, which the threshold faces are fitted to.
        float[][] memVs = new float[categoryCount - 1][2];
        for (int i = 0; i < categoryCount - 1; i++) {
            memVs[i][0] = 0;
            memVs[i][1] = 0;
        }
        for (int i = 0; i < seriesCount; i++) {
            // Both ends of every strip sit at depth z1, since z0 and z are both z1.
            z = z1;
            for (int j = 0; j < categoryCount - 1; j++) {
                v0 = values[i][j] * drawSelectedShape[1];
                v = values[i][j + 1] * drawSelectedShape[1];

                // Example: with an x step of 40 and four categories, the segments span 0-40, 40-80
                // and 80-120.
                float x1 = x0 + x;
                strip[i][j] = new Chart3DStrip(pattern[i], drawArea, drawAreaSurface);
                strip[i][j].setAreaSurfaceVertex(x0, paper.availableLength(v0), z0,
                        x1, paper.availableLength(v), z,
                        graphWidth);

                bottom[i][j] = new Chart3DStrip(pattern[i], drawArea, drawAreaSurface);
                // Both ends use the origin height, so the baseline face is flat.
                bottom[i][j].setAreaSurfaceVertex(x0, paper.availableOriginY(originY), z0,
                        x1, paper.availableOriginY(originY), z,
                        graphWidth);



                x0 = x1;
                memVs[j][0] = v0;
                memVs[j][1] = v;
            }

            // Restarts x at 0 (o) for the next series.
            x0 = o;
        }

        float beginX,endX;
        for (int i = 0; i < categoryCount - 1; i++) {
            // beginX and endX hold the scaled heights at the segment's start and end.
            beginX = paper.availableLength(memVs[i][0]);
            endX = paper.availableLength(memVs[i][1]);

            for (int j = 0; j < thresholdCount; j++) {
                faceCounts[i][j][0] = 0;
                faceCounts[i][j][1] = 0;
                faceCounts[i][j][2] = 0;

                // Three faces per threshold, each tinted with that threshold's colour at the
                // shared transparency.
                areas[i][j][0] = new Chart3DStrip(pattern[0], drawArea, drawAreaSurface);
                areas[i][j][1] = new Chart3DStrip(pattern[0], drawArea, drawAreaSurface);
                areas[i][j][2] = new Chart3DStrip(pattern[0], drawArea, drawAreaSurface);
                areas[i][j][0].setThresholdColor(thresholdColors[j], thresholdTransparency);
                areas[i][j][1].setThresholdColor(thresholdColors[j], thresholdTransparency);
                areas[i][j][2].setThresholdColor(thresholdColors[j], thresholdTransparency);
            }
            for (int j = 0; j < thresholdCount; j++) {
                // The threshold lies inside a falling segment: the start is at or above it and the
                // end is below it.
                if (thresholds[j] <= beginX && thresholds[j] > endX) {
                    if (thresholds[j] > originY) {
                        // Crossing point: with step 40, beginX 100, endX 60 and threshold 80 in
                        // segment 1, the fraction is (80 - 100) / (60 - 100) = 0.5, so t = 40 + 20
                        // = 60 and the face length is 40 - 20 = 20.
                        float t = i * drawSelectedShape[0] + (thresholds[j] - beginX) / (endX - beginX) * drawSelectedShape[0];

                        areas[i][j][2].setLineVertex1(t, thresholds[j], drawSelectedShape[2] - graphWidth / 2,
                                0, graphWidth, (drawSelectedShape[0] - (thresholds[j] - beginX) / (endX - beginX) * drawSelectedShape[0]));
                        faceCounts[i][j][1]++;
                    }
                    else if (endX <= originY) {
                        // At or below the origin height, with the low end also at or below it, the
                        // face covers the whole step and is counted in slot 3.
                        areas[i][j][2].setLineVertex1(i * drawSelectedShape[0], thresholds[j], drawSelectedShape[2] - graphWidth / 2, 0, graphWidth, (drawSelectedShape[0]));
                        faceCounts[i][j][3]++;
                    }
                }
                else if (thresholds[j] > beginX && thresholds[j] <= endX) {
                    if (thresholds[j] > originY) {

                        areas[i][j][2].setLineVertex1(i * drawSelectedShape[0], thresholds[j], drawSelectedShape[2] - graphWidth / 2, 0, graphWidth, ((thresholds[j] - beginX) / (endX - beginX) * drawSelectedShape[0]));
                        faceCounts[i][j][1]++;
                    }
                    else if (beginX <= originY) {
                        areas[i][j][2].setLineVertex1(i * drawSelectedShape[0], thresholds[j], drawSelectedShape[2] - graphWidth / 2, 0, graphWidth, (drawSelectedShape[0]));
                        faceCounts[i][j][3]++;
                    }
                }
            }
            // These tests exclude both crossing cases above, so face 2 of a segment is placed at
            // most once per threshold. A threshold above both ends and above the origin, or equal
            // to both ends, covers the full step and counts in slot 0.
            for (int j = 0; j < thresholdCount; j++) {
                if (thresholds[j] > beginX && thresholds[j] > endX && thresholds[j] > originY) {
                    areas[i][j][2].setLineVertex1(i * drawSelectedShape[0], thresholds[j], drawSelectedShape[2] - graphWidth / 2, 0, graphWidth, (drawSelectedShape[0]));
                    faceCounts[i][j][0]++;
                }
                else if (thresholds[j] == beginX && thresholds[j] == endX) {
                    areas[i][j][2].setLineVertex1(i * drawSelectedShape[0], thresholds[j], drawSelectedShape[2] - graphWidth / 2, 0, graphWidth, (drawSelectedShape[0]));
                    faceCounts[i][j][0]++;
                }
            }
            // Faces 0 and 1 always span the full step. Reading the third argument as start depth
            // and the fifth as depth extent, as in the face 2 calls, face 0 covers depth 0 to z1
            // and face 1 starts at z1 + graphWidth with extent z1, ending at the full paper depth.
            for (int j = 0; j < thresholdCount; j++) {
                areas[i][j][0].setLineVertex1(i * drawSelectedShape[0], thresholds[j], 0, 0, drawSelectedShape[2] - graphWidth / 2, (drawSelectedShape[0]));
                areas[i][j][1].setLineVertex1(i * drawSelectedShape[0], thresholds[j], drawSelectedShape[2] + graphWidth / 2, 0, drawSelectedShape[2] - graphWidth / 2, (drawSelectedShape[0]));
            }
        }

    }


    /**
     * Paints back to front per segment: the far threshold band, then the side faces, baseline and
     * top surface in an order set by shown-face bit 3. After that come every series' end cap and
     * side wall, then the near bands, and last the selection outlines.
     */
    @Override
    public void paint(Graphics2D g) {
        if (categoryCount < 2) {
            return;
        }

        // In the segment loop only the last series' top surface and the first series' baseline are
        // painted; every series gets its cap and wall in the loop after it.
        int seriesPaintIndex = seriesCount - 1;

        int outerIndex;
        for (int i = 0; i < categoryCount - 1; i++) {
            outerIndex = i;
            if (!innerAscending) {
                // When innerAscending is false, segments are visited from last to first; with five
                // categories that is 3, 2, 1, 0.
                outerIndex = categoryCount - i - 1 - 1;
            }

            for (int j = 0; j < thresholdCount; j++) {
                // Band 1 or band 0 goes first, depending on outerAscending; the other is drawn in
                // the final loop so it covers the strips.
                if (!outerAscending) {
                    areas[outerIndex][j][1].drawArea(g, 0);
                }
                else {
                    areas[outerIndex][j][0].drawArea(g, 0);
                }
            }

            // With bit 3 set, slots 2 and 3 and the baseline come before the top surface and slots
            // 1 and 0 after it; otherwise the order is reversed. The index passed to drawArea
            // places each slot after the ones before it: slot 3 from 0, slot 1 after slot 3, slot
            // 0 after both, slot 2 after all three.
            if (((paper.getShownFace() >> 3) & 1) == 1) {
                for (int j = 0; j < thresholdCount; j++) {
                    for (int k = 0; k < faceCounts[outerIndex][j][2]; k++) {
                        areas[outerIndex][j][2].drawArea(g, k + faceCounts[outerIndex][j][0] + faceCounts[outerIndex][j][1] + faceCounts[outerIndex][j][3]);
                    }
                    for (int k = 0; k < faceCounts[outerIndex][j][3]; k++) {
                        areas[outerIndex][j][2].drawArea(g, k);
                    }
                }
                bottom[0][outerIndex].drawAreaSurface(g, drawArea);
                strip[seriesPaintIndex][outerIndex].drawAreaSurface(g, drawArea);
                for (int j = 0; j < thresholdCount; j++) {
                    for (int k = 0; k < faceCounts[outerIndex][j][1]; k++) {
                        areas[outerIndex][j][2].drawArea(g, k + faceCounts[outerIndex][j][3]);
                    }
                    for (int k = 0; k < faceCounts[outerIndex][j][0]; k++) {
                        areas[outerIndex][j][2].drawArea(g, k + faceCounts[outerIndex][j][1] + faceCounts[outerIndex][j][3]);
                    }
                }
            }
            else {
                for (int j = 0; j < thresholdCount; j++) {
                    for (int k = 0; k < faceCounts[outerIndex][j][0]; k++) {
                        areas[outerIndex][j][2].drawArea(g, k + faceCounts[outerIndex][j][1] + faceCounts[outerIndex][j][3]);
                    }
                    for (int k = 0; k < faceCounts[outerIndex][j][1]; k++) {
                        areas[outerIndex][j][2].drawArea(g, k + faceCounts[outerIndex][j][3]);
                    }
                }
                strip[seriesPaintIndex][outerIndex].drawAreaSurface(g, drawArea);
                bottom[0][outerIndex].drawAreaSurface(g, drawArea);
                for (int j = 0; j < thresholdCount; j++) {
                    for (int k = 0; k < faceCounts[outerIndex][j][3]; k++) {
                        areas[outerIndex][j][2].drawArea(g, k);
                    }
                    for (int k = 0; k < faceCounts[outerIndex][j][2]; k++) {
                        areas[outerIndex][j][2].drawArea(g, k + faceCounts[outerIndex][j][1] + faceCounts[outerIndex][j][0] + faceCounts[outerIndex][j][3]);
                    }
                }
            }
        }

        // End caps and side walls are drawn from the last series to the first.
        for (int i = seriesCount - 1; i >= 0; i--) {
            paintInnerFace(g, i);
            paintOuterFace(g, i);
        }
        for (int i = 0; i < categoryCount - 1; i++) {
            outerIndex = i;
            if (!innerAscending) {
                outerIndex = categoryCount - 1 - i - 1;
            }
            for (int j = 0; j < thresholdCount; j++) {
                if (!outerAscending) {
                    areas[outerIndex][j][0].drawArea(g, 0);
                }
                else {
                    areas[outerIndex][j][1].drawArea(g, 0);
                }
            }
        }
        // Selection outlines are drawn last so they sit on top of every fill.
        areaSurface(g);
    }

    @Override
    public Shape getShapeBySeries(int series) {
        return null;
    }


    /**
     * Returns the shape that strip [i][j] produces, where i is the series and j the segment.
     */
    @Override
    public Shape getShapeByItem(int i, int j) {
        return strip[i][j].toHtml();
    }


    /**
     * Hit-tests screen point (i, j) against each segment's start and, for the last segment, its
     * end. The first hit in series-then-segment order sets selectedSeriesIndex and drilldown to
     * {series, category} and returns the hint text; a miss sets selectedSeriesIndex to -1 and
     * returns null.
     */
    @Override
    public String[] search(int i, int j) {
        drilldown = null;
        if (categoryCount < 2) {
            selectedSeriesIndex = -1;
            return null;
        }
        String[] info = null;
        for (int k = 0; k < seriesCount; k++) {
            for (int l = 0; l < categoryCount - 1; l++) {

                if (inSide(k, l, i, j)) {
                    // With category and series shown, the hint comes from ChartHintLabel;
                    // otherwise it is the formatted value alone.
                    if (paper.getProperties().isShowCategoryAndSeries()) {
                        String infos[] = new String[3];
                        info = new ChartHintLabel(this,dataSet,paper,3).hintLabelShowCategoryAndSeries(k, l);
                    }
                    else {
                        info = new String[1];
                        info[0] = dataSet.getFormatedHintValue(((Chart1DDataSet) dataSet).getValue(k, l));
                    }
                    selectedSeriesIndex = k;
                    drilldown = new int[2];
                    drilldown[0] = k;
                    drilldown[1] = l;
                    return info;
                }
                // the last category point has no strip of its own; test the end of the last strip
                if (l == categoryCount - 2) {

                    float tempxMin, tempyMin, tempxMax, tempyMax;

                    // The end box takes x from vertex 1 to vertex 2 and y from vertex 1's height -
                    // 5 to + 10.
                    tempxMin = strip[k][l].tVertex[1][0];
                    tempyMin = strip[k][l].tVertex[1][1];

                    tempxMax = strip[k][l].tVertex[2][0];
                    tempyMax = strip[k][l].tVertex[1][1] + 5;

                    float hintSize = 5;

                    if (!((i >= tempxMin - hintSize) && (i <= tempxMax + hintSize) &&
                            (j <= Math.max(tempyMin + hintSize, tempyMax + hintSize)) && (j >= Math.min(tempyMin - hintSize, tempyMax - hintSize)))) {
                        continue;
                    }


                    if (paper.getProperties().isShowCategoryAndSeries()) {
                        String infos[] = new String[3];
                        info = new ChartHintLabel(this,dataSet,paper,3).hintLabelShowCategoryAndSeries(k, l + 1);
                    }
                    else {
                        info = new String[1];
                        info[0] = dataSet.getFormatedHintValue(((Chart1DDataSet) dataSet).getValue(k, l + 1));
                    }
                    selectedSeriesIndex = k;
                    drilldown = new int[2];
                    drilldown[0] = k;
                    drilldown[1] = l + 1;
                    return info;
                }
            }
        }
        selectedSeriesIndex = -1;
        return null;
    }


    /**
     * True when (i, j) falls in a box padded by 5 around strip [k][l]'s start edge, with x from
     * vertices 0 and 3 and y from vertex 0. Example: vertex 0 at (100, 200) and vertex 3 at x 130
     * accept x 95 to 135 and y 195 to 210.
     */
    public boolean inSide(int k, int l, int i, int j) {
        float tempxMin, tempyMin, tempxMax, tempyMax;

        tempxMin = strip[k][l].tVertex[0][0];
        tempyMin = strip[k][l].tVertex[0][1];

        tempxMax = strip[k][l].tVertex[3][0];
        tempyMax = strip[k][l].tVertex[0][1] + 5;

        float hintSize = 5;

        if ((i >= tempxMin - hintSize) && (i <= tempxMax + hintSize) &&
                (j <= Math.max(tempyMax + hintSize, tempyMin - hintSize)) && (j >= Math.min(tempyMax + hintSize, tempyMin - hintSize))) {

            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Fills the end cap of series k. With innerAscending false it is the quad at the first
     * segment's start (vertices 0 and 3); otherwise it is at the last segment's end (vertices 1
     * and 2). Each quad joins the top strip to its baseline.
     */
    protected void paintInnerFace(Graphics2D g, int k) {
        int lenth = strip[k].length - 1;
        drawSelectedOutLine.reset();
        if (!innerAscending) {

            drawSelectedOutLine.moveTo(bottom[k][0].tVertex[0][0], bottom[k][0].tVertex[0][1]);
            drawSelectedOutLine.lineTo(strip[k][0].tVertex[0][0], strip[k][0].tVertex[0][1]);
            drawSelectedOutLine.lineTo(strip[k][0].tVertex[3][0], strip[k][0].tVertex[3][1]);
            drawSelectedOutLine.lineTo(bottom[k][0].tVertex[3][0], bottom[k][0].tVertex[3][1]);
            drawSelectedOutLine.lineTo(bottom[k][0].tVertex[0][0], bottom[k][0].tVertex[0][1]);

        }
        else {

            drawSelectedOutLine.moveTo(bottom[k][lenth].tVertex[1][0], bottom[k][lenth].tVertex[1][1]);
            drawSelectedOutLine.lineTo(strip[k][lenth].tVertex[1][0], strip[k][lenth].tVertex[1][1]);
            drawSelectedOutLine.lineTo(strip[k][lenth].tVertex[2][0], strip[k][lenth].tVertex[2][1]);
            drawSelectedOutLine.lineTo(bottom[k][lenth].tVertex[2][0], bottom[k][lenth].tVertex[2][1]);
            drawSelectedOutLine.lineTo(bottom[k][lenth].tVertex[1][0], bottom[k][lenth].tVertex[1][1]);

        }


        // A null pattern skips the fill, but the outline and the selection mark still draw.
        if (pattern[k] != null) {
            pattern[k].fill(g, drawSelectedOutLine);
        }
        // Re-reads the contour flag; paintOuterFace and the rest of paint then use this value.
        drawArea = paper.getProperties().getGraphProperties().isContour();
        if (drawArea) {
            drawAreaSurface.draw(g, drawSelectedOutLine);
        }
        // Marks the cap when this series was selected by search and status is 1.
        if (k == selectedSeriesIndex && status == 1) {

            ChartGraphicsUtil.drawSelectedShape(g, drawSelectedOutLine);
        }
    }

    /**
     * Fills the side wall of series k: from the baseline start up along one long edge of every
     * strip (vertex 0 when outerAscending is false, vertex 3 otherwise), to the last strip's end,
     * then down and back along the baseline.
     */
    protected void paintOuterFace(Graphics2D g, int k) {
        int lenth = strip[k].length - 1;
        drawSelectedOutLine.reset();
        if (!outerAscending) {

            drawSelectedOutLine.moveTo(bottom[k][0].tVertex[0][0], bottom[k][0].tVertex[0][1]);
            for (int i = 0; i <= lenth; i++) {
                drawSelectedOutLine.lineTo(strip[k][i].tVertex[0][0], strip[k][i].tVertex[0][1]);
            }
            drawSelectedOutLine.lineTo(strip[k][lenth].tVertex[1][0], strip[k][lenth].tVertex[1][1]);
            drawSelectedOutLine.lineTo(bottom[k][lenth].tVertex[1][0], bottom[k][lenth].tVertex[1][1]);
            drawSelectedOutLine.lineTo(bottom[k][0].tVertex[0][0], bottom[k][0].tVertex[0][1]);

        }
        else {

            drawSelectedOutLine.moveTo(bottom[k][0].tVertex[3][0], bottom[k][0].tVertex[3][1]);
            for (int i = 0; i <= lenth; i++) {
                drawSelectedOutLine.lineTo(strip[k][i].tVertex[3][0], strip[k][i].tVertex[3][1]);
            }
            drawSelectedOutLine.lineTo(strip[k][lenth].tVertex[2][0], strip[k][lenth].tVertex[2][1]);
            drawSelectedOutLine.lineTo(bottom[k][lenth].tVertex[2][0], bottom[k][lenth].tVertex[2][1]);
            drawSelectedOutLine.lineTo(bottom[k][0].tVertex[3][0], bottom[k][0].tVertex[3][1]);

        }

        if (pattern[k] != null) {
            pattern[k].fill(g, drawSelectedOutLine);
        }
        if (drawArea) {
            drawAreaSurface.draw(g, drawSelectedOutLine);
        }
        if (k == selectedSeriesIndex && status == 1) {
            ChartGraphicsUtil.drawSelectedShape(g, drawSelectedOutLine);
        }
    }


    /**
     * Runs at the end of transform, so the flags follow the current shown-face mask.
     */
    private void updateFaceFlags() {
        updateInnerAscending();
        updateOuterAscending();
    }


    /**
     * Reads bit 5 of the shown-face mask; a mask of 32, for example, sets outerAscending to true.
     */
    private void updateOuterAscending() {
        if (((paper.getShownFace() >> 5) & 1) == 1) {
            //设定外侧面朝上
            outerAscending = true;
        }
        else {
            //设定外侧面朝下
            outerAscending = false;
        }
    }


    /**
     * Bit 0 of the mask clears innerAscending, so any odd mask makes it false.
     */
    private void updateInnerAscending() {
        if ((paper.getShownFace() & 1) == 1) {
            //设定内侧面朝下
            innerAscending = false;
        }
        else {
            innerAscending = true;
        }
    }


    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }


    /**
     * Builds the same end-cap outline as paintInnerFace and returns it as an Area, which keeps its
     * own geometry, so the shared path may be rebuilt afterwards.
     */
    protected Area innerFaceCover(int k) {
        int lenth = strip[k].length - 1;
        drawSelectedOutLine.reset();
        if (!innerAscending) {

            drawSelectedOutLine.moveTo(bottom[k][0].tVertex[0][0], bottom[k][0].tVertex[0][1]);
            drawSelectedOutLine.lineTo(strip[k][0].tVertex[0][0], strip[k][0].tVertex[0][1]);
            drawSelectedOutLine.lineTo(strip[k][0].tVertex[3][0], strip[k][0].tVertex[3][1]);
            drawSelectedOutLine.lineTo(bottom[k][0].tVertex[3][0], bottom[k][0].tVertex[3][1]);
            drawSelectedOutLine.lineTo(bottom[k][0].tVertex[0][0], bottom[k][0].tVertex[0][1]);

        }
        else {

            drawSelectedOutLine.moveTo(bottom[k][lenth].tVertex[1][0], bottom[k][lenth].tVertex[1][1]);
            drawSelectedOutLine.lineTo(strip[k][lenth].tVertex[1][0], strip[k][lenth].tVertex[1][1]);
            drawSelectedOutLine.lineTo(strip[k][lenth].tVertex[2][0], strip[k][lenth].tVertex[2][1]);
            drawSelectedOutLine.lineTo(bottom[k][lenth].tVertex[2][0], bottom[k][lenth].tVertex[2][1]);
            drawSelectedOutLine.lineTo(bottom[k][lenth].tVertex[1][0], bottom[k][lenth].tVertex[1][1]);

        }
        return new Area(drawSelectedOutLine);
    }

    /**
     * Builds the same side-wall outline as paintOuterFace and returns it as an Area.
     */
    protected Area outerFaceCover(int k) {
        int lenth = strip[k].length - 1;
        drawSelectedOutLine.reset();
        if (!outerAscending) {

            drawSelectedOutLine.moveTo(bottom[k][0].tVertex[0][0], bottom[k][0].tVertex[0][1]);
            for (int i = 0; i <= lenth; i++) {
                drawSelectedOutLine.lineTo(strip[k][i].tVertex[0][0], strip[k][i].tVertex[0][1]);
            }
            drawSelectedOutLine.lineTo(strip[k][lenth].tVertex[1][0], strip[k][lenth].tVertex[1][1]);
            drawSelectedOutLine.lineTo(bottom[k][lenth].tVertex[1][0], bottom[k][lenth].tVertex[1][1]);
            drawSelectedOutLine.lineTo(bottom[k][0].tVertex[0][0], bottom[k][0].tVertex[0][1]);

        }
        else {

            drawSelectedOutLine.moveTo(bottom[k][0].tVertex[3][0], bottom[k][0].tVertex[3][1]);
            for (int i = 0; i <= lenth; i++) {
                drawSelectedOutLine.lineTo(strip[k][i].tVertex[3][0], strip[k][i].tVertex[3][1]);
            }
            drawSelectedOutLine.lineTo(strip[k][lenth].tVertex[2][0], strip[k][lenth].tVertex[2][1]);
            drawSelectedOutLine.lineTo(bottom[k][lenth].tVertex[2][0], bottom[k][lenth].tVertex[2][1]);
            drawSelectedOutLine.lineTo(bottom[k][0].tVertex[3][0], bottom[k][0].tVertex[3][1]);

        }
        return new Area(drawSelectedOutLine);
    }

    /**
     * Unions the top surface and baseline face of every segment of series k, in reverse order when
     * innerAscending is false. sideFlags and shown-face bit 3 choose only which surface of each
     * pair is added first.
     */
    protected Area bottomCover(int k) {
        Area b = new Area();
        for (int i = 0; i < strip[k].length; i++) {
            int j = i;
            if (!innerAscending) {
                j = strip[k].length - i - 1;
            }
            if (((paper.getShownFace() >> 3) & 1) == 1) {
                if (sideFlags[k][j]) {
                    b.add(strip[k][j].areaSurface());
                    b.add(bottom[k][j].areaSurface());
                }
                else {
                    b.add(bottom[k][j].areaSurface());
                    b.add(strip[k][j].areaSurface());
                }
            }
            else {
                if (sideFlags[k][j]) {
                    b.add(bottom[k][j].areaSurface());
                    b.add(strip[k][j].areaSurface());
                }
                else {
                    b.add(strip[k][j].areaSurface());
                    b.add(bottom[k][j].areaSurface());
                }
            }
        }
        return b;
    }

    /**
     * Builds one hover box per series and category point. Points before the last use their
     * segment's start edge, and the last point uses the last segment's end edge. The x range spans
     * the edge's two vertices, y collapses to one vertex's height, and 5 is padded on every side,
     * so each box is 10 high.
     */
    @Override
    public Shape[][] getItemShapes(int categoryIndex) {
        if (categoryCount < 2) {
            return null;
        }
        Shape[][] result = new Shape[seriesCount][categoryCount];
        int index[] = new int[2];
        float hintSize = 5;
        for (int k = 0; k < seriesCount; k++) {
            for (int l = 0; l < categoryCount; l++) {

                float tempxMin, tempyMin, tempxMax, tempyMax;

                if (l != categoryCount - 1) {
                    tempxMin = Math.min(strip[k][l].tVertex[0][0], strip[k][l].tVertex[3][0]);
                    tempxMax = Math.max(strip[k][l].tVertex[3][0], strip[k][l].tVertex[0][0]);
                    tempyMin = Math.min(strip[k][l].tVertex[0][1], strip[k][l].tVertex[0][1]);
                    tempyMax = Math.max(strip[k][l].tVertex[0][1], strip[k][l].tVertex[0][1]);
                }
                else {
                    // the last category point uses the end of the last strip
                    tempxMin = Math.min(strip[k][l - 1].tVertex[1][0], strip[k][l - 1].tVertex[2][0]);
                    tempxMax = Math.max(strip[k][l - 1].tVertex[2][0], strip[k][l - 1].tVertex[1][0]);
                    tempyMax = Math.max(strip[k][l - 1].tVertex[1][1], strip[k][l - 1].tVertex[1][1]);
                    tempyMin = Math.min(strip[k][l - 1].tVertex[1][1], strip[k][l - 1].tVertex[1][1]);
                }

                result[k][l] = new GeneralPath();
                ((GeneralPath) result[k][l]).moveTo(tempxMin - hintSize, tempyMax + hintSize);
                ((GeneralPath) result[k][l]).lineTo(tempxMax + hintSize, tempyMax + hintSize);
                ((GeneralPath) result[k][l]).lineTo(tempxMax + hintSize, tempyMin - hintSize);
                ((GeneralPath) result[k][l]).lineTo(tempxMin - hintSize, tempyMin - hintSize);
                ((GeneralPath) result[k][l]).lineTo(tempxMin - hintSize, tempyMax + hintSize);
            }
        }
        return result;
    }

    public boolean contains(int seriesIndex, int categoryIndex) {
        return false;
    }

    @Override
    public int searchSeries(int X, int Y) {
        return 0;
    }

    /**
     * Draws the selection outline over every strip of the selected series when status is 1; paint
     * calls it last.
     */
    private void areaSurface(Graphics2D g) {
        if (categoryCount < 2) {
            return;
        }
        for (int i = 0; i < seriesCount; i++) {
            if (strip[i] == null) {
                continue;
            }
            for (int j = 0; j < strip[i].length; j++) {
                if (selectedSeriesIndex == i && status == 1) {
                    strip[i][j].drawSelectedOutLine(g);
                }
            }
        }
    }

}//	Graph3DAreaSt
