/*
 * Draws a two-value stock chart in which each series and category becomes a vertical segment
 * between the dataset's X and Y values, centred in its category. init reads the values and lays
 * out the segment endpoints. locate has the base class reset the paths and build the category
 * strips. It then transforms the points and adds each segment to its series path, with a 10-by-10
 * square around each end.
 */
package chart.chart2d;

import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * store and calculate stock char's properties.
 */
public class Graph2DStockOC extends Graph2DStock {

    /**
     * The X and Y values per series and category; a null X skips Y, leaving both at 0.
     */
    protected float[][][] value;

    private float halfBarWidth;
    private GeneralPath path;

    Graph2DStockOC(ChartDataSet dataset, Chart2DPaper paper,
                   Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    /**
     * Initialization method. Calculate values.
     */
    public void init() {
        // Set before super.init so that the category strips sit at mid-category, matching the
        // segment x used below.
        stockType = 0;
        super.init();
        path = new GeneralPath();
        value = new float[row][col][2];

        stockOItemShapes = new Shape[row][col];
        stockCItemShapes = new Shape[row][col];
        stockLineShapes = new Shape[row];
        for (int i = 0; i < row; i++) {
            stockLineShapes[i] = new GeneralPath();
            for (int j = 0; j < col; j++) {
                stockOItemShapes[i][j] = new GeneralPath();
                stockCItemShapes[i][j] = new GeneralPath();
            }
        }
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (((Chart2DDataSet) dataset).getX(i, j) != null) {
                    value[i][j][0] = ((Chart2DDataSet) dataset).getX(i, j).floatValue();
                } else {
                    continue;
                }
                if (((Chart2DDataSet) dataset).getY(i, j) != null) {
                    value[i][j][1] = ((Chart2DDataSet) dataset).getY(i, j).floatValue();
                }
            }
        }
        // Centres each segment in its category; with unitX 40, categories 0, 1 and 2 sit at x 20,
        // 60 and 100.
        halfBarWidth = unitX / 2;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // Items missing either value keep their stockLine points at 0 and are skipped
                // again in locate.
                if ((((Chart2DDataSet) dataset).getX(i, j) != null) && (((Chart2DDataSet) dataset).getY(i, j) != null)) {
                    stockLine[i * 2 * col + 2 * j][0] = (j * unitX) + halfBarWidth;
                    stockLine[i * 2 * col + 2 * j + 1][0] = stockLine[i * 2 * col + 2 * j][0];
                    stockLine[i * 2 * col + 2 * j][1] = layer.availableValue(
                            value[i][j][0]) * unitY;
                    stockLine[i * 2 * col + 2 * j + 1][1] = layer.availableValue(
                            value[i][j][1]) * unitY;
                }
            }
        }
    }

    /**
     * Location method. Transform original values and instantiate shapes.
     */
    public void locate() {
        // The base class locate resets the series and item paths for this type before they are
        // rebuilt below, so repeated layouts do not stack segments.
        super.locate();
        layer.transformPoints(stockLine, tStockLine);
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                path.reset();
                // The first point, from X, gets the square in stockOItemShapes and the second
                // point, from Y, the square in stockCItemShapes; each square extends gap pixels on
                // every side of its point.
                if ((((Chart2DDataSet) dataset).getX(i, j) != null) && (((Chart2DDataSet) dataset).getY(i,j) != null)) {

                    path.moveTo(tStockLine[i * 2 * col + 2 * j][0],
                            tStockLine[i * 2 * col + 2 * j][1]);
                    path.lineTo(tStockLine[i * 2 * col + 2 * j + 1][0],
                            tStockLine[i * 2 * col + 2 * j + 1][1]);

                    ((GeneralPath) stockLineShapes[i]).append(path, false);

                    ((GeneralPath) stockOItemShapes[i][j]).moveTo(
                            tStockLine[i * 2 * col + 2 * j][0] - gap,
                            tStockLine[i * 2 * col + 2 * j][1] + gap);
                    ((GeneralPath) stockOItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j][0] + gap,
                            tStockLine[i * 2 * col + 2 * j][1] + gap);
                    ((GeneralPath) stockOItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j][0] + gap,
                            tStockLine[i * 2 * col + 2 * j][1] - gap);
                    ((GeneralPath) stockOItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j][0] - gap,
                            tStockLine[i * 2 * col + 2 * j][1] - gap);
                    ((GeneralPath) stockOItemShapes[i][j]).closePath();

                    ((GeneralPath) stockCItemShapes[i][j]).moveTo(
                            tStockLine[i * 2 * col + 2 * j + 1][0] - gap,
                            tStockLine[i * 2 * col + 2 * j + 1][1] + gap);
                    ((GeneralPath) stockCItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j + 1][0] + gap,
                            tStockLine[i * 2 * col + 2 * j + 1][1] + gap);
                    ((GeneralPath) stockCItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j + 1][0] + gap,
                            tStockLine[i * 2 * col + 2 * j + 1][1] - gap);
                    ((GeneralPath) stockCItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j + 1][0] - gap,
                            tStockLine[i * 2 * col + 2 * j + 1][1] - gap);
                    ((GeneralPath) stockCItemShapes[i][j]).closePath();
                }
            }
        }
    }
}
