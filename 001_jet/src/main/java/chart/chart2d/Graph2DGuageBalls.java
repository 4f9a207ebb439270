/*
 * Lays out and paints a gauge chart as a grid of circular balls, one cell per row and category,
 * where each ball's gradient colour shows which of three value zones (normal, alert, error) a data
 * value falls into. init() reads the dataset once: it sizes the grid, builds category and series
 * labels, resolves the zone bounds, fills values and hint texts, and picks a gradient for each
 * ball. locate() must run after init(), because it reads the arrays init() allocates; it turns the
 * paper bounds into cell sizes, ball arcs, label positions and grid lines. paint() draws from
 * those stored shapes, and search(), searchSeries() and the grid searches hit-test the same shapes
 * for hints and drilldown. In one-group mode the grid has three rows, one per zone, and each
 * column compares the single series value with all three zones.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**Graph2DGuageBalls class, draws the gauge balls of a gauge chart as a grid of rows and categories.
 */

public class Graph2DGuageBalls extends Chart2DObject {

    /**
     * One ball per grid cell, indexed [row][category]; created in init() and given its arc and
     * pattern in locate().
     */
    Graph2DGuageBall[][] balls;
    ChartLabelBase[] categoryLabels;
    ChartLabelBase[] seriesLabels;
    /**
     * Hint lines per cell, indexed [row][category][line] with three line slots; in one-group mode
     * only row 0 exists, and the strings stay null for null values.
     */
    String[][][] hintTexts;
    /**
     * Zone bounds with index 0 normal, 1 alert and 2 error, matching zoneColors; a value belongs
     * to a zone when min < value <= max.
     */
    float[] zoneMin;
    float[] zoneMax;
    /**
     * Data values indexed [series][category]; in one-group mode a single row holds the only
     * series, and null cells keep 0.
     */
    float[][] values;

    /**
     * One path per grid row built from that row's ball arcs, used by getShapeBySeries and
     * searchSeries.
     */
    private Shape[] rowPaths;

    /**
     * Ball arcs per cell; an entry stays null where the value is null, so every reader must skip
     * nulls.
     */
    private Shape[][] ballShapes;
    int rowCount;
    int columnCount;
    /**
     * Top-left corners of each ball's bounding square, filled in layoutBalls.
     */
    float[][] xPositions;
    float[][] yPositions;

    /**
     * True where the dataset has no value for [series][category], read from the dataset in
     * fillValues.
     */
    boolean[][] nullValues;
    ChartGradientPattern[][] ballPatterns;
    Color[] zoneColors;

    /**
     * Integer cell size in pixels, set in layoutBalls and reused by the label and grid layouts.
     */
    int cellWidth;
    int cellHeight;
    Line2D[] verticalGrid;
    Line2D[] horizontalGrid;

    /**
     * Per-label [x, y] paint positions; entries for null or empty labels stay at (0, 0).
     */
    float[][] categoryLabelPositions;
    float[][] seriesLabelPositions;
    /**
     * Paper scale factors: the grid fills this fraction of the paper and is centred, which leaves
     * (1 - ratio) / 2 of the width or height on each side.
     */
    float widthRatio;
    float heightRatio;

    
    /*Constructor method
     *
     * @param dataset ChartDataSet.
     * @param paper Chart2DPaper.
     * @param layer Chart2DLayer.
     * @see Chart2DLayer
     */
    Graph2DGuageBalls(ChartDataSet dataset,Chart2DPaper paper,Chart2DLayer layer){
        super(dataset,paper,layer);
    }

    
    /**inherited from the Chart2DObject
     *
     * @see Chart2DObject
     */
    public void init(){
        super.init();
        
        // In one-group mode the rows stand for the three zones rather than for series, so the row
        // count is fixed at 3.
        int groupType = dataset.getChartDataSetModel().isOneGroup()?3:dataset.getSeriesSize();
        rowCount = groupType;
        columnCount = dataset.getCategorySize();
        
        // With an empty dataset the method stops here and leaves all per-cell arrays unallocated.
        if (rowCount == 0 || columnCount == 0)
            return;

        // Both ternaries yield the scale factor itself; a scale of 1 means the grid spans the full
        // paper width or height.
        widthRatio = (paper.getProperties().getScaleX() == 1f ? 1f : paper.getProperties().getScaleX());
        heightRatio = (paper.getProperties().getScaleY() == 1f ? 1f : paper.getProperties().getScaleY());

        //init basic data
        initZoneColors();
        createLabels();
        // Zones and values must both be ready before assignPatterns, which compares each value
        // with each zone's bounds.
        computeZones();
        fillValues();
        assignPatterns();
        balls = new Graph2DGuageBall[rowCount][columnCount];

        //initialize some arrays
        rowPaths = new Shape[rowCount];
        ballShapes = new Shape[rowCount][columnCount];

        xPositions = new float[rowCount][columnCount];
        yPositions = new float[rowCount][columnCount];

        //add Guage balls.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // Every cell gets a ball, even when its value is null; such a ball later receives
                // a null arc.
                balls[i][j] = new Graph2DGuageBall();
                balls[i][j].setContour(objectProperties.isContour());
                balls[i][j].setContourPen(objectProperties.getContourPen());
            }
        }
    }

    
    /**
     * Zone colours follow the same index order as zoneMin and zoneMax: normal, alert, error.
     */
    private void initZoneColors() {
        zoneColors = new Color[3];
        zoneColors[0] = objectProperties.getGaugeNormalColor();
        zoneColors[1] = objectProperties.getGaugeAlertColor();
        zoneColors[2] = objectProperties.getGaugeErrorColor();
    }

    
    /**
     * Category labels take the X-axis label style and series labels the Z-axis style; a null name
     * array leaves its label array null.
     */
    private void createLabels() {
        String[] categoryNames = dataset.getChartDataSetModel().getFilteredCategoryNames();
        String[] seriesNames = dataset.getChartDataSetModel().getFilteredSeriesNames();

        if (categoryNames != null) {
            int length = categoryNames.length;
            categoryLabels = new ChartLabelBase[length];

            for (int i = 0; i < length; i++) {
                categoryLabels[i] = new ChartLabelBase(categoryNames[i]);
                categoryLabels[i].setChartTextStyle(paper.getProperties().getAxisXProperties().getLabelTextStyle());
            }
        }

        if (seriesNames != null) {
            int length = seriesNames.length;
            seriesLabels = new ChartLabelBase[length];

            for (int i = 0; i < length; i++) {
                seriesLabels[i] = new ChartLabelBase(seriesNames[i]);
                seriesLabels[i].setChartTextStyle(paper.getProperties().getAxisZProperties().getLabelTextStyle());
            }
        }
    }

    
    /**
     * Reads the three zone ranges from the object properties and swaps any range given with max
     * below min. When every zone maximum is zero, the ranges are replaced by three equal bands
     * across the Y axis: for an axis from 0 to 90, dilta is 30 and the zones become 0–30, 30–60
     * and 60–90.
     */
    private void computeZones() {
        float maxYValue = (float)((ChartNumericAxis) super.layer.getAxisY()).getMax();
        float minYValue = (float)((ChartNumericAxis) super.layer.getAxisY()).getMin();
        zoneMin = new float[3];
        zoneMax = new float[3];
        float dilta = 0f;


        zoneMin[0] = (float)objectProperties.getGaugeNormalValueMin();
        zoneMin[1] = (float)objectProperties.getGaugeAlertValueMin();
        zoneMin[2] = (float)objectProperties.getGaugeErrorValueMin();

        zoneMax[0] = (float)objectProperties.getGaugeNormalValueMax();
        zoneMax[1] = (float)objectProperties.getGaugeAlertValueMax();
        zoneMax[2] = (float)objectProperties.getGaugeErrorValueMax();
        boolean setZone = true;
        for (int i = 0; i < 3; i++) {
            if (zoneMin[i] > zoneMax[i]) {
                float holder = zoneMin[i];
                zoneMin[i] = zoneMax[i];
                zoneMax[i] = holder;
            }

            // setZone stays true only while every zone maximum seen so far equals zero; one
            // nonzero maximum keeps the configured ranges.
            setZone = ( zoneMax[i] == zoneMax[i] ) &&  ( zoneMax[i] == 0.0f) && setZone;
        }

        if (setZone) { //all zone maximums are zero. set thresholds between max and min axis values.
            dilta = (maxYValue - minYValue) / 3f;

            for (int i = 0; i < 3; i++) {
                zoneMin[i] = minYValue + (i * dilta);
                zoneMax[i] = zoneMin[i] + dilta;
            }
        }
    }

    
    /**
     * Only non-null cells are read, so skipped cells keep the value 0 and null hint strings.
     */
    private void fillValues() {

        boolean oneGroup = dataset.getChartDataSetModel().isOneGroup();
        nullValues = ((Chart1DDataSet) dataset).isNullValue();


        if (oneGroup) { //only one bar group

            values = new float[1][columnCount]; //values for one series, store them on the first row.
            hintTexts = new String[1][columnCount][3];

            for (int i = 0; i < columnCount; i++) {
                if (!nullValues[0][i]) {
                    Number number = ((Chart1DDataSet) dataset).getValue(0, i);
                    values[0][i] = number.floatValue();

                    // When category and series are shown, the hint builder supplies the whole set
                    // of hint lines; otherwise only the first line is set, to the formatted value.
                    if (layer.isShowCategoryAndSeries()) {

                        ChartHintLabel chl = new ChartHintLabel(this, dataset, paper, 3);

                        hintTexts[0][i] = chl.hintLabelShowCategoryAndSeriesFor2d(0, i);
                    } else {

                        hintTexts[0][i][0] = dataset.getFormatedHintValue(number);
                    }
                }
            }
        } else { //multi series mode

            values = new float[rowCount][columnCount];
            hintTexts = new String[rowCount][columnCount][3];

            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    if (!nullValues[i][j]) {
                        Number number = ((Chart1DDataSet) dataset).getValue(i, j);
                        values[i][j] = number.floatValue();

                        if (layer.isShowCategoryAndSeries()) {

                            ChartHintLabel chl = new ChartHintLabel(this, dataset, paper, 3);

                            hintTexts[i][j] = chl.hintLabelShowCategoryAndSeriesFor2d(i, j);
                        } else {

                            hintTexts[i][j][0] = dataset.getFormatedHintValue(number);
                        }
                    }
                }
            }
        }
    }

    
    /**inherited from the Chart2DObject
     *
     * @see Chart2DObject
     */
    public void locate(){
        // layoutBalls must come first because it sets cellWidth and cellHeight, which the grid and
        // label layouts below read.
        layoutBalls(); //general layout and initialization

        locateLabels();

        for (int i = 0; i < rowCount; i++) { //central processing

            for (int j = 0; j < columnCount; j++) {

                // The cast holds because layoutBalls only stores Arc2D.Float; a cell with a null
                // value passes null through.
                balls[i][j].setArc( (Arc2D)ballShapes[i][j]);
                balls[i][j].setPattern(ballPatterns[i][j]);
            }
        }

        layoutHorizontalGrid();
        layoutVerticalGrid();
        layoutCategoryLabels();
        layoutSeriesLabels();
    }

    
    private void locateLabels() {
        if (seriesLabels != null) {
            for (int i = 0; i < seriesLabels.length; i++) {
                seriesLabels[i].locate();
            }
        }

        if (categoryLabels != null) {
            for (int i = 0; i < categoryLabels.length; i++) {
                categoryLabels[i].locate();
            }
        }
    }

    
    /**
     * Splits the scaled paper, less the margin, into equal integer cells and places one circle in
     * each non-null cell, centred in the cell and shifted right and down by the margins. For a 400
     * by 300 paper at scale 1, with margins 40 and 30 and a 3 by 3 grid, cellWidth is 120,
     * cellHeight is 90, and the radius is min(60, 45) times the radius range.
     */
    private void layoutBalls() {
        float hoMargin = objectProperties.getHorizonalMargin();
        float verMargin = objectProperties.getVerticalMargin();
        cellWidth = (int)((paper.getBounds().width * widthRatio - hoMargin ) / columnCount);
        cellHeight = (int)((paper.getBounds().height * heightRatio - verMargin ) / rowCount);
        // The halves use integer division, so odd cell sizes round down before the radius range is
        // applied.
        float radius = Math.min(cellWidth / 2, cellHeight / 2) *
            paper.getProperties().getGraphProperties().getRadiusRange();

        float xOrigin = paper.getBounds().width * (1f - widthRatio) / 2f;
        float yOrigin = paper.getBounds().height * (1f - heightRatio) / 2f;

        boolean oneGroup = dataset.getChartDataSetModel().isOneGroup();

        for (int i = 0; i < rowCount; i++) {
            rowPaths[i] = new GeneralPath();

            for (int j = 0; j < columnCount; j++) {
                // In one-group mode all three zone rows share the single series' null flags, so a
                // null value leaves the whole column without balls.
                if ( (oneGroup && !nullValues[0][j]) || (!oneGroup && !nullValues[i][j])) {
                    xPositions[i][j] = xOrigin + j * cellWidth + cellWidth / 2 - radius + hoMargin;
                    yPositions[i][j] = yOrigin + i * cellHeight + cellHeight / 2 - radius + verMargin;

                    // An OPEN arc with a 360 degree extent is a full circle of diameter 2 *
                    // radius.
                    ballShapes[i][j] = new Arc2D.Float(xPositions[i][j], yPositions[i][j],
                                                       2f * radius, 2f * radius, 0f, 360f, Arc2D.OPEN);

                    ( (GeneralPath) rowPaths[i]).append(ballShapes[i][j], false);
                }
            }
        }
    }

    
    /**
     * Runs from init() after fillValues, so values is set; ballPatterns is sized
     * [rowCount][columnCount] in both modes.
     */
    private void assignPatterns() {
        boolean oneGroup = dataset.getChartDataSetModel().isOneGroup();

        ballPatterns = new ChartGradientPattern[rowCount][columnCount];

        if (oneGroup) {
            assignOneGroupPatterns();
        } else {
            assignMultiGroupPatterns();
        }
    }

    /**
     * Column i gets one pattern per zone row j. The row whose zone contains the value gets a
     * white-to-zone-colour gradient, and the other rows get white to black. With zones 0–30, 30–60
     * and 60–90 and a value of 45, only row 1 shows the alert colour. Because a zone needs value >
     * min, a value equal to the axis minimum lights no row when the zones are derived from the
     * axis.
     */
    private void assignOneGroupPatterns() { //one group: each row stands for a zone.

        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < 3; j++) {

                //get the gradient color of each zone and apply conditional formatting

                    if (values[0][i] > zoneMin[j] && values[0][i] <= zoneMax[j]) {

                        ChartColorPattern startColor = new ChartColorPattern(new Color(255, 255, 255));
                        ChartColorPattern endColor = new ChartColorPattern(zoneColors[j]);

                        ballPatterns[j][i] = new ChartGradientPattern(3);
                        ballPatterns[j][i].setStartColor(startColor);
                        ballPatterns[j][i].setEndColor(endColor);
                    }
                    else { //value outside this zone: white to black gradient.
                        ballPatterns[j][i] = new ChartGradientPattern(3);
                        ballPatterns[j][i].setStartColor(new ChartColorPattern(new Color(255, 255, 255)));
                        ballPatterns[j][i].setEndColor(new ChartColorPattern(new Color(0, 0, 0)));
                    }
            }
        }
    }

    /**
     * Each cell takes the colour of the first zone, in normal, alert, error order, whose range
     * contains its value. The break stops at that match, so overlapping ranges favour the lower
     * index. A cell in no zone falls back to white to black.
     */
    private void assignMultiGroupPatterns() { //multi groups: both series and categories are valid.

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                boolean defaultPattern = true;

                for (int k = 0; k < 3; k++) {
                    if (values[i][j] > zoneMin[k] && values[i][j] <= zoneMax[k]) {
                        ChartColorPattern startColor = new ChartColorPattern(new Color(255, 255, 255));
                        ChartColorPattern endColor = new ChartColorPattern(zoneColors[k]);

                        ballPatterns[i][j] = new ChartGradientPattern(3);
                        ballPatterns[i][j].setStartColor(startColor);
                        ballPatterns[i][j].setEndColor(endColor);
                        defaultPattern = false;
                        break;
                    }
                }
                if (defaultPattern) { //value in no zone: white to black gradient
                    ballPatterns[i][j] = new ChartGradientPattern(3);
                    ballPatterns[i][j].setStartColor(new ChartColorPattern(new Color(255, 255, 255)));
                    ballPatterns[i][j].setEndColor(new ChartColorPattern(new Color(0, 0, 0)));
                }
            }

        }

    }

    
    /**
     * Centres each label horizontally in its column and vertically in the top margin band, using
     * the paper's graph-property margins. For cellWidth 120, a label 40 wide and hoMargin 40,
     * column i starts at xOrigin + 40 + i * 120 + 40.
     */
    private void layoutCategoryLabels() {

        if (categoryLabels == null || categoryLabels.length == 0)
            return;

        float hoMargin = paper.getProperties().getGraphProperties().getHorizonalMargin();
        float verMargin = paper.getProperties().getGraphProperties().getVerticalMargin();
        float xOrigin = paper.getBounds().width * (1f - widthRatio) / 2f;
        float yOrigin = paper.getBounds().height * (1f - heightRatio) / 2f;
        float w;
        float h;
        float x;
        float y;

        paper.getProperties().getAxisXProperties().getLabelTextStyle();

        categoryLabelPositions = new float[categoryLabels.length][2];

        for (int i = 0; i < categoryLabels.length; i++) {
            // Null or empty labels are skipped here and in paintCategoryLabels, so their (0, 0)
            // position is never used.
            if (categoryLabels[i] == null || categoryLabels[i].getLabelText().equals(""))
                continue;


            categoryLabels[i].locate();
            Dimension dim = categoryLabels[i].getLabelBaseDimension();
            w = (float)dim.getWidth();
            h = (float)dim.getHeight();

            x = (float)(xOrigin + hoMargin + i * cellWidth + (cellWidth - w) / 2.);
            y = yOrigin + (verMargin - h) / 2f;

            categoryLabelPositions[i][0] = x;
            categoryLabelPositions[i][1] = y;
        }
    }

    
    /**
     * Centres each series label horizontally in the left margin band and vertically in row i. Null
     * or empty labels are skipped, as in paintSeriesLabels.
     */
    private void layoutSeriesLabels() {

        if (seriesLabels == null || seriesLabels.length == 0)
            return;

        float hoMargin = paper.getProperties().getGraphProperties().getHorizonalMargin();
        float verMargin = paper.getProperties().getGraphProperties().getVerticalMargin();
        float xOrigin = paper.getBounds().width * (1f - widthRatio) / 2f;
        float yOrigin = paper.getBounds().height * (1f - heightRatio) / 2f;
        float w;
        float h;
        float x;
        float y;

        paper.getProperties().getAxisZProperties().getLabelTextStyle();

        seriesLabelPositions = new float[seriesLabels.length][2];

        for (int i = 0; i < seriesLabels.length; i++) {

            if (seriesLabels[i] == null || seriesLabels[i].getLabelText().equals(""))
                continue;

            seriesLabels[i].locate();
            Dimension dim = seriesLabels[i].getLabelBaseDimension();
            w = (float)dim.getWidth();
            h = (float)dim.getHeight();

            x = xOrigin + (hoMargin - w) / 2;
            y = (float)(yOrigin + verMargin + i * cellHeight + (cellHeight - h) / 2.);

            seriesLabelPositions[i][0] = x;
            seriesLabelPositions[i][1] = y;
        }
    }


    /**
     * Builds rowCount + 2 lines: the top edge at yOrigin, then one line at the top of each row and
     * one below the last row, all offset down by the vertical margin. With yOrigin 0, margin 30,
     * cellHeight 90 and 3 rows, the lines lie at y = 0, 30, 120, 210 and 300.
     */
    private void layoutHorizontalGrid() {
        float xOrigin;
        float xEnd;
        boolean oneSeries = dataset.getChartDataSetModel().isOneGroup();

        // In one-group mode the lines start after the horizontal margin and cover only the cells;
        // otherwise they start at the left edge and also span the margin band.
        if (oneSeries) {
            xOrigin = paper.getBounds().width * (1f - widthRatio) / 2f + objectProperties.getHorizonalMargin();
            xEnd = xOrigin + columnCount * cellWidth;
        } else {
            xOrigin = paper.getBounds().width * (1f - widthRatio) / 2f;
            xEnd = xOrigin + objectProperties.getHorizonalMargin() + columnCount * cellWidth;
        }

        float yOrigin = paper.getBounds().height * (1f - heightRatio) / 2f;
        float yEnd = yOrigin + objectProperties.getVerticalMargin() + rowCount * cellHeight;

        float tmpY;
        horizontalGrid = new Line2D[rowCount + 2];//includes top and bottom lines.
        horizontalGrid[0] = new Line2D.Float(xOrigin, yOrigin, xEnd, yOrigin); //top edge
        for (int i = 0; i < rowCount + 1; i++) { //includes a edge as a line.

            tmpY = yOrigin + i * cellHeight + objectProperties.getVerticalMargin();

            horizontalGrid[i + 1] = new Line2D.Float(xOrigin, tmpY, xEnd, tmpY);
        }
    }

    /**
     * Vertical lines run from yOrigin through the top margin band and all rows. Column boundaries
     * sit at xOrigin + margin + i * cellWidth for i from 0 to columnCount. Multi-series mode adds
     * a left edge at xOrigin, giving columnCount + 2 lines, so the margin band holding the series
     * labels is bounded on both sides.
     */
    private void layoutVerticalGrid() {
        // Reads the scale factor directly; it equals widthRatio.
        float xOrigin = paper.getBounds().width * (1f - paper.getProperties().getScaleX()) / 2f;
        float xEnd = xOrigin + objectProperties.getHorizonalMargin() + columnCount * cellWidth;

        float yOrigin = paper.getBounds().height * (1f - heightRatio) / 2f;
        float yEnd = yOrigin + objectProperties.getVerticalMargin() + rowCount * cellHeight;
        boolean oneSeries = dataset.getChartDataSetModel().isOneGroup();

        if (oneSeries) {
            verticalGrid = new Line2D[columnCount + 1];

            float tmpX;
            for (int i = 0; i < columnCount + 1; i++) {
                tmpX = xOrigin + i * cellWidth + objectProperties.getHorizonalMargin();

                verticalGrid[i] = new Line2D.Float(tmpX, yOrigin, tmpX, yEnd);
            }
        } else {
            verticalGrid = new Line2D[columnCount + 2];
            verticalGrid[0] = new Line2D.Float(xOrigin, yOrigin, xOrigin, yEnd); //Left edge.

            float tmpX;
            for (int i = 0; i < columnCount + 1; i++) {
                tmpX = xOrigin + i * cellWidth + objectProperties.getHorizonalMargin();

                verticalGrid[i + 1] = new Line2D.Float(tmpX, yOrigin, tmpX, yEnd);
            }
        }
    }


    /**inherited from the Chart2DObject
     *
     * @see Chart2DObject
     */
    public void paint(Graphics2D g){

        // Balls are drawn first so that labels and grid lines appear on top. Z-axis settings
        // govern the row side (series labels and horizontal lines), and X-axis settings govern the
        // column side.
        for (int i = 0; i < rowCount; i++){
            for (int j = 0; j < columnCount; j++)
                balls[i][j].paint(g);
        }

        if (paper.getProperties().getAxisXProperties().isShowTickMarkLabels())
            paintCategoryLabels(g);

        if (paper.getProperties().getAxisZProperties().isShowTickMarkLabels())
            paintSeriesLabels(g);

        if (paper.getProperties().getAxisZProperties().isShowGrid()) {

            paintHorizontalGrid(g);
        }
        if (paper.getProperties().getAxisXProperties().isShowGrid()) {

            paintVerticalGrid(g);
        }
    }

    /**
     * Relies on locate() having filled categoryLabelPositions; each label is located again before
     * it is painted at its stored position.
     */
    public void paintCategoryLabels(Graphics2D g2) {
        if (categoryLabels == null || categoryLabels.length == 0)
            return;

        for (int i = 0; i < categoryLabels.length; i++) {
            if (categoryLabels[i] != null && !categoryLabels[i].getLabelText().equals("")) {

                categoryLabels[i].locate();
                categoryLabels[i].paint(g2,
                                        categoryLabelPositions[i][0],
                                        categoryLabelPositions[i][1]);
            }
        }
    }


    /**
     * Relies on locate() having filled seriesLabelPositions; null or empty labels are skipped.
     */
    private void paintSeriesLabels(Graphics2D g2) {
        if (seriesLabels == null || seriesLabels.length == 0) {
            return;
        }

        for (int i = 0; i < seriesLabels.length; i++) {
            if (seriesLabels[i] == null || seriesLabels[i].getLabelText().equals("")) {
                continue;
            }

            seriesLabels[i].locate();
            seriesLabels[i].paint(g2, seriesLabelPositions[i][0], seriesLabelPositions[i][1]);
        }

    }


    /**
     * Every horizontal line is drawn with the Z-axis grid pen.
     */
    private void paintHorizontalGrid(Graphics2D g2) {
        int size = horizontalGrid.length;

        for (int i = 0; i < size; i++){
            paper.getProperties().getAxisZProperties().getGridPen().draw(g2,horizontalGrid[i]);
        }
    }

    /**
     * Every vertical line is drawn with the X-axis grid pen.
     */
    private void paintVerticalGrid(Graphics2D g2) {
        int size = verticalGrid.length;

        for (int i = 0; i < size; i++){
            paper.getProperties().getAxisXProperties().getGridPen().draw(g2,verticalGrid[i]);
        }
    }

    /**
     * Returns null; this chart supplies no fixed hint positions.
     */
    float[][] getStaticHintLocation() {
        return null;
    }

    /**
     * Returns the field itself, which holds null wherever a value is null.
     */
    Shape[][] getItemShapes() {
        return ballShapes;
    }

    /**
     * index is a grid row, so in one-group mode it selects a zone row rather than a series.
     */
    public Shape getShapeBySeries(int index) {
        return rowPaths[index];
    }

    public Shape getShapeByItem(int row, int col) {
        return ballShapes[row][col];
    }

    /**
     * Returns the hint lines of the first ball containing (x, y) and records its [row, column] in
     * drilldown. When no ball is hit, it returns null and drilldown stays null. In one-group mode
     * every row of column j shares one value, so the hint comes from hintTexts[0][j] while
     * drilldown keeps the zone row that was clicked.
     */
    public String[] search(int x, int y) {

        boolean oneSeries = dataset.getChartDataSetModel().isOneGroup();

        // Cleared first so that a miss leaves no drilldown from an earlier call.
        drilldown = null;

        if (oneSeries) { // one dimension
            for (int i = 0; i < rowCount; i++) {

                for (int j = 0; j < columnCount; j++) {
                    if (ballShapes[i][j] == null) {
                        continue;
                    }
                    if (ballShapes[i][j].contains(x, y)) {

                        drilldown = new int[2];
                        drilldown[0] = i;
                        drilldown[1] = j;

                        return hintTexts[0][j];
                    }
                }
            }
        } else {
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    if (ballShapes[i][j] == null) {
                        continue;
                    }
                    if (ballShapes[i][j].contains(x, y)) {

                        // In multi-series mode drilldown records the clicked series and category.
                        drilldown = new int[2];
                        drilldown[0] = i;
                        drilldown[1] = j;

                        return hintTexts[i][j];
                    }
                }
            }
        }

        return null;
    }


    /**
     * Returns the first row whose combined ball path contains the point, or -1 when no row does.
     */
    public int searchSeries(int x, int y) {
        for (int i = 0; i < rowCount; i++) {
            if (rowPaths[i].contains(x, y)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Tests a 5 by 5 pixel square from (x - 2, y - 2) against each line, so a point about two
     * pixels off a line still counts as a hit. A grid that is hidden or not yet built never
     * matches.
     */
    public boolean searchHorizonalGrid(int x, int y) {
        if (horizontalGrid == null || !paper.properties.getAxisZProperties().isShowGrid()) {
            return false;
        }

        int length = horizontalGrid.length;

        for (int i = 0; i < length; i++) {
            if (horizontalGrid[i].intersects(x - 2, y - 2, 5, 5)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same 5 by 5 pixel hit square as searchHorizonalGrid, checked against the vertical
     * lines.
     */
    public boolean searchVerticalGrid(int x, int y) {
        if (verticalGrid == null || !paper.properties.getAxisXProperties().isShowGrid()) {
            return false;
        }

        int length = verticalGrid.length;

        for (int i = 0; i < length; i++) {
            if (verticalGrid[i].intersects(x - 2, y - 2, 5, 5)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the array built by layoutHorizontalGrid, which is null before locate() runs.
     */
    public Shape[] getHorizonalGrid() {
        return horizontalGrid;
    }

    public Shape[] getVerticalGrid() {
        return verticalGrid;
    }
}
