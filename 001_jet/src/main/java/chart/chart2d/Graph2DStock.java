/*
 * Base class for stock charts, which places one vertical segment per series and category on a 2D
 * layer and draws it. init reads the series and category counts from the dataset and sets up the
 * pen, the plot range and the category x positions. locate turns these into screen coordinates
 * through the layer and builds a thin vertical strip for each category. paint draws each series
 * according to stockType, and search keeps the pointer position and builds hint text for the
 * category strip under it. Subclasses set stockType before calling init, then fill stockLine and
 * the shape arrays, calling locate here before building their own paths. The order is init, then
 * locate, then paint or search.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * store and calculate stock char's properties.
 */
public class Graph2DStock extends Chart2DObject {

    /**
     * number of categories
     */
    protected int col;
    /**
     * number of series
     */
    protected int row;
    /**
     * Selects the chart variant and is read by init, locate, paint and searchHint: 0 is two values
     * per item, 1 is high, low and close, and 2 is four values drawn with up and down bars.
     */
    protected int stockType;
    /**
     * stock line pen
     */
    protected ChartPenStyle stockLinePen;
    /**
     * original value of stock line
     */
    protected float[][] stockLine;
    /**
     * after transform from original value
     */
    protected float[][] tStockLine;
    protected GeneralPath stockBarPath;
    /**
     * original value of stock bar
     */
    protected float[][] stockBar;
    /**
     * after transform from original value
     */
    protected float[][] tStockBar;
    /**
     * color of stock up bar
     */
    protected ChartFillPattern stockUpBarPattern;
    /**
     * color of stock down bar
     */
    protected ChartFillPattern stockDownBarPattern;
    /**
     * Endpoints of the close tick for each item, two per series and category, using the same index
     * layout as stockLine, plus their screen-space copy.
     */
    protected float[][] smallLine;
    protected float[][] tSmallLine;
    protected GeneralPath smallLinePath;
    /**
     * Copied from the layer in init, these scale a category index and a data value into layer
     * coordinates.
     */
    protected float unitX;
    protected float unitY;
    protected float startX;
    protected float startY;
    /**
     * Half the side of the square drawn around a segment endpoint, so each square is 10 by 10
     * pixels.
     */
    protected final static float gap = 5;
    /**
     * Shape arrays indexed by series, or by series and then category, which subclasses allocate in
     * their init before locate uses them.
     */
    protected Shape stockLineShapes[];
    protected Shape stockOItemShapes[][];
    protected Shape stockCItemShapes[][];
    protected Shape smallLineShapes[];
    protected Shape stockHItemShapes[][];
    protected Shape stockLItemShapes[][];
    protected Shape downShapes[];
    protected Shape upShapes[];
    /**
     * The last point passed to search; paint draws the hint line at this point when the paper is
     * interactive.
     */
    private int hintX;
    private int hintY;
    /**
     * Two corners in layer coordinates: index 0 holds the left x and the axis minimum, and index 1
     * holds the right x and the axis maximum.
     */
    private float plotRange[][];
    private float tPlotRange[][];
    /**
     * One point per category where only x is set, with y left at 0; locate transforms it to place
     * the category strips.
     */
    private float categoryLine[][];
    private float tCategoryLine[][];
    /**
     * A 2-pixel-wide vertical strip per category spanning the plot height, used by searchSeries
     * and getShapeBySeries.
     */
    private Shape categoryShapes[];
    private String[] hintStrings = null;

    Graph2DStock(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    /**
     * Initialization method. Calculate values.
     */
    public void init() {
        super.init();
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        unitX = layer.getXUnit();
        unitY = layer.getYUnit();
        // Two points per series and category pair, at index i*2*col+2*j and the one after it; with
        // row 2 and col 3 there are 12 points, and series 1, category 2 uses points 10 and 11.
        stockLine = new float[row * col * 2][2];
        tStockLine = new float[row * col * 2][2];
        stockLinePen = new ChartPenStyle();
        stockLinePen.setPenColor(
                new ChartColorPattern(objectProperties.getStockLineColor()));
        stockLinePen.setPenWidth(objectProperties.getLineThickness());
        //for drawing plot ranger
        plotRange = new float[2][2];
        tPlotRange = new float[2][2];
        categoryLine = new float[col][2];
        tCategoryLine = new float[col][2];

        //column is under the category.
        float move = stockType == 1 ? 0 : 0.5f;
        for (int i = 0; i < col; i++) {
            categoryLine[i][0] = unitX * (i + move);
        }
        // The plot range pads a tenth of a unit on each side of the categories; with unitX 40 and
        // col 3 it runs from x 4 to x 116.
        plotRange[0][0] = unitX / 10;
        plotRange[0][1] = (float) (((ChartNumericAxis) layer.getAxisY()).getMin() * unitY);
        plotRange[1][0] = (col - 1) * unitX + 9 * unitX / 10;
        plotRange[1][1] = (float) (((ChartNumericAxis) layer.getAxisY()).getMax() * unitY);
    }

    /**
     * Location method. Transform original values and instantiate shapes.
     */
    public void locate() {
        layer.transformPoints(plotRange, tPlotRange);
        layer.transformPoints(categoryLine, tCategoryLine);
        categoryShapes = new Shape[col];
        for (int i = 0; i < col; i++) {
            // Each strip runs from the transformed maximum y to the transformed minimum y, one
            // pixel to either side of the category's screen x.
            categoryShapes[i] = new GeneralPath();
            ((GeneralPath) categoryShapes[i]).moveTo(tCategoryLine[i][0] - 1, tPlotRange[1][1]);
            ((GeneralPath) categoryShapes[i]).lineTo(tCategoryLine[i][0] - 1, tPlotRange[0][1]);
            ((GeneralPath) categoryShapes[i]).lineTo(tCategoryLine[i][0] + 1, tPlotRange[0][1]);
            ((GeneralPath) categoryShapes[i]).lineTo(tCategoryLine[i][0] + 1, tPlotRange[1][1]);
            ((GeneralPath) categoryShapes[i]).closePath();

        }
        // Clears the series and item paths so that calling locate again does not add the new
        // segments to the ones already there; type 1 is excluded from this reset.
        if (stockType != 1) {
            for (int i = 0; i < row; i++) {
                ((GeneralPath) stockLineShapes[i]).reset();
                for (int j = 0; j < col; j++) {
                    ((GeneralPath) stockOItemShapes[i][j]).reset();
                    ((GeneralPath) stockCItemShapes[i][j]).reset();
                }
            }

        }

    }

    /**
     * Paint method.
     */
    public void paint(Graphics2D g) {
        // Draws series in index order, so a later series paints over an earlier one where they
        // overlap.
        for (int i = 0; i < row; i++) {
            switch (stockType) {
                case 0:
                    drawStockLine(g, i);
                    break;
                case 1:
                    drawStockLine(g, i);
                    drawSmallLine(g, i);
                    break;
                case 2:
                    drawStockLine(g, i);
                    drawStockBars(g, i);
                    break;
            }
        }
        // hintX and hintY keep the last point given to search, so the line follows the pointer
        // between repaints.
        if (paper.getProperties().isInteractive()) {
            drawHintLine(g, hintX, hintY);
        }
    }

    private void drawStockLine(Graphics2D g, int i) {
        stockLinePen.draw(g, stockLineShapes[i]);
    }

    /**
     * The up bar is filled before the down bar, and the contour pen, when enabled, outlines both
     * after filling.
     */
    private void drawStockBars(Graphics2D g, int i) {
        stockUpBarPattern.fill(g, upShapes[i]);
        stockDownBarPattern.fill(g, downShapes[i]);
        if (objectProperties.isContour()) {
            objectProperties.getContourPen().draw(g, upShapes[i]);
            objectProperties.getContourPen().draw(g, downShapes[i]);
        }

    }

    private void drawSmallLine(Graphics2D g, int i) {
        stockLinePen.draw(g, smallLineShapes[i]);
    }

    /**
     * Draw a vertical line at the given point if it lies inside the plot range.
     */
    private void drawHintLine(Graphics2D g, int x, int y) {

        g.setColor(Color.black);
        // This check treats tPlotRange[1][1], the transformed axis maximum, as the upper screen
        // bound, so the line is drawn only strictly inside the plot rectangle.
        if (x > tPlotRange[0][0] && x < tPlotRange[1][0] && y > tPlotRange[1][1]
                && y < tPlotRange[0][1]) {
            g.drawLine(x, (int) tPlotRange[0][1], x, (int) tPlotRange[1][1]);
        }
    }

    /**
     * search the drag pointer in the path of Shape.
     *
     * @param x point X
     * @param y point Y
     */
    private String[] searchHint(int x, int y) {
        Number vo = null;
        Number vh = null;
        Number vl = null;
        Number vc = null;
        StringBuffer buffer = new StringBuffer();
        StringBuffer bufferh = new StringBuffer();
        StringBuffer bufferl = new StringBuffer();
        StringBuffer bufferc = new StringBuffer();
        // Reset so that null is returned when the point lies on no category strip.
        hintStrings = null;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // The hit test uses only the category's x, not the series, so for a matching
                // category every series passes in turn and the last series' values are left in
                // hintStrings.
                if (x < tCategoryLine[j][0] + 1 && x > tCategoryLine[j][0] - 1
                        && y > tPlotRange[1][1] && y < tPlotRange[0][1]) {
                    buffer.setLength(0);
                    bufferh.setLength(0);
                    bufferl.setLength(0);
                    bufferc.setLength(0);
                    switch (stockType) {
                        case 0:
                            intHintString(4, i, j);
                            vh = ((Chart2DDataSet) dataset).getX(i, j);
                            vl = ((Chart2DDataSet) dataset).getY(i, j);
                            break;
                        case 1:
                            intHintString(5, i, j);
                            vh = ((Chart3DDataSet) dataset).getX(i, j);
                            vl = ((Chart3DDataSet) dataset).getY(i, j);
                            vc = ((Chart3DDataSet) dataset).getZ(i, j);
                            break;
                        case 2:
                            intHintString(6, i, j);
                            vo = ((Chart4DDataSet) dataset).getV1(i, j);
                            vh = ((Chart4DDataSet) dataset).getV2(i, j);
                            vl = ((Chart4DDataSet) dataset).getV3(i, j);
                            vc = ((Chart4DDataSet) dataset).getV4(i, j);
                            break;
                    }

                    if (stockType != 0) {
                        if (vc == null) {
                            bufferc.append(" Close:").append("");
                        } else {
                            bufferc.append(" Close: ").
                                    append(dataset.getFormatedHintValue(vc));
                        }
                        if (stockType == 2) {
                            if (vo == null) {
                                buffer.append(" Open: ").append("");
                            } else {
                                buffer.append(" Open: ").
                                        append(dataset.getFormatedHintValue(vo));
                            }
                        }
                    }
                    if (vh == null) {
                        bufferh.append(" High:  ").append("");
                    } else {
                        bufferh.append(" High:  ").
                                append(dataset.getFormatedHintValue(vh));
                    }

                    if (vl == null) {
                        bufferl.append(" Low:  ").append("");
                    } else {
                        bufferl.append(" Low:   ").
                                append(dataset.getFormatedHintValue(vl));
                    }
                    // When category and series lines are hidden, intHintString allocates two fewer
                    // slots, so every value shifts down by two; for type 1 the array has length 3,
                    // holding high, low and close at 0, 1 and 2.
                    int offset = 0;
                    if (!layer.isShowCategoryAndSeries()) {
                        offset = 2;
                    }

                    switch (stockType) {
                        case 0:
                            hintStrings[2 - offset] = bufferh.toString();
                            hintStrings[3 - offset] = bufferl.toString();
                            break;

                        case 1:
                            hintStrings[2 - offset] = bufferh.toString();
                            hintStrings[3 - offset] = bufferl.toString();
                            hintStrings[4 - offset] = bufferc.toString();
                            break;
                        case 2:
                            hintStrings[2 - offset] = buffer.toString();
                            hintStrings[3 - offset] = bufferh.toString();
                            hintStrings[4 - offset] = bufferl.toString();
                            hintStrings[5 - offset] = bufferc.toString();
                            break;
                    }

                }

            }
        }

        return hintStrings;
    }

    public float[][] getStaticHintLocation() {
        return null;
    }

    /**
     * Returns the category strip at the given index, which is the same index searchSeries returns.
     */
    public java.awt.Shape getShapeBySeries(int indexSeries) {
        return categoryShapes[indexSeries];
    }

    public java.awt.Shape getShapeByItem(int indexCategory, int indexSeries) {
        return null;
    }

    public Shape[][] getItemShapes() {
        return null;
    }

    /**
     * search the mouse pressed point in shapes of this object dataset.
     *
     * @param x x mouse point
     * @param y y mouse point
     * @return value hint strings.
     */
    public String[] search(int x, int y) {
        // The point is stored before the search so that paint can draw the hint line at the same
        // place.
        this.hintX = x;
        this.hintY = y;
        return searchHint(x, y);
    }

    public Shape getStockLineShapes(int c) {
        return stockLineShapes[c];
    }

    public Shape getStockOItemShapes(int i, int j) {
        return stockOItemShapes[i][j];
    }

    public Shape getStockCItemShapes(int i, int j) {
        return stockCItemShapes[i][j];
    }

    /**
     * for search method in other objects
     *
     * @param x point X
     * @param y point Y
     */
    public boolean contains(int x, int y) {
        return false;
    }

    /**
     * search the category position
     *
     * @param x x mouse point
     * @param y y mouse point
     * @return the current category
     */
    public int searchSeries(int x, int y) {
        for (int i = 0; i < col; i++) {
            // Tests a 5-by-5 box starting 2 pixels up and to the left of the point against each
            // strip in category order; for x 100 the box spans 98 to 103, and -1 means no strip
            // was hit.
            if (categoryShapes[i].intersects(x - 2, y - 2, 5, 5)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * create the hint strings array and fill in the category and series strings.
     *
     * @param size          number of hint strings including category and series
     * @param seriesIndex   series index
     * @param categoryIndex category index
     */
    public void intHintString(int size, int seriesIndex, int categoryIndex) {
        // The array size depends on the stock type: 4 for type 0, 5 for type 1 and 6 for type 2.
        // The first two slots hold the category and series lines, and the value lines fill the
        // rest.
        if (layer.isShowCategoryAndSeries()) {
            hintStrings = new String[size];
            hintStrings[0] = getCategoryString(categoryIndex);
            hintStrings[1] = getSerieString(seriesIndex);
        } else {
            hintStrings = new String[size - 2];
        }
    }

    /**
     * get the category String.
     */
    public String getCategoryString(int j) {
        StringBuffer buf = new StringBuffer();
        // Returns an empty string when the model has no category name, so the hint slot still
        // holds text.
        if (paper.model.getCategoryNmae() != null) {
            buf.append(" " + paper.model.getCategoryNmae() + ": ");
            buf.append(dataset.getFormatedHintCategoryValue(
                    paper.model.getCategoryName(j), j));
            return (buf.toString());
        } else {
            return "";
        }
    }


    /**
     * get the serie String.
     */
    public String getSerieString(int i) {
        StringBuffer buf = new StringBuffer();
        if (paper.model.getSeriesN() != null) {
            buf.append(paper.model.getSeriesN() + ": ");
            // The series index wraps around the list of series names; with 5 names, series 7 uses
            // name 2.
            buf.append(" " + dataset.getFormatedHintSeriesValue(paper.model.getSeriesName(i
                    % paper.model.getSeriesNames().size()),
                    i % paper.model.getSeriesNames().size()));
            return (buf.toString());
        } else {
            return "";
        }
    }

}
