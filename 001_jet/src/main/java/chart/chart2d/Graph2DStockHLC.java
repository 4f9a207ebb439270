/*
 * Draws a high-low-close stock chart. init reads the high, low and close values from a three-value
 * dataset and lays out, for each series and category, a vertical segment from high to low and a
 * short horizontal close tick that starts at the segment's x. locate has the base class build the
 * category strips, transforms both point arrays, and adds each segment and tick to its series
 * path. It also builds small squares around the high and low ends and a close item path for each
 * category. Items with a missing high or low get no segment, and items without a close get no
 * tick.
 */
package chart.chart2d;

import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * store and calculate stock char's properties.
 */
public class Graph2DStockHLC extends Graph2DStock {

    /**
     * High, low and close per series and category, taken from the dataset's X, Y and Z values,
     * with 0 left where a value is missing.
     */
    private float[][][] values3;
    private GeneralPath path;

    Graph2DStockHLC(ChartDataSet dataset, Chart2DPaper paper,
                    Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    /**
     * Initialization method. Calculate values.
     */
    public void init() {
        // Must be set before super.init, which uses it to put the category lines on x = i*unitX
        // rather than at mid-category.
        stockType = 1;
        super.init();
        values3 = new float[row][col][3];
        smallLine = new float[row * col * 2][2];
        tSmallLine = new float[row * col * 2][2];

        // One scratch path, reset for each item, is used to append segments to the series paths.
        path = new GeneralPath();
        stockHItemShapes = new Shape[row][col];
        stockLItemShapes = new Shape[row][col];
        stockCItemShapes = new Shape[row][col];
        stockLineShapes = new Shape[row];
        smallLineShapes = new Shape[row];
        for (int i = 0; i < row; i++) {
            stockLineShapes[i] = new GeneralPath();
            smallLineShapes[i] = new GeneralPath();
            for (int j = 0; j < col; j++) {
                stockHItemShapes[i][j] = new GeneralPath();
                stockLItemShapes[i][j] = new GeneralPath();
                stockCItemShapes[i][j] = new GeneralPath();
            }
        }
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // A null high value skips low, leaving it at 0. Close is stored in the loop
                // below whenever it is present.
                if (((Chart3DDataSet) dataset).getX(i, j) != null) {
                    values3[i][j][0] = ((Chart3DDataSet) dataset).getX(i, j).floatValue();
                } else {
                    continue;
                }
                if (((Chart3DDataSet) dataset).getY(i, j) != null) {
                    values3[i][j][1] = ((Chart3DDataSet) dataset).getY(i, j).floatValue();
                } else {
                    continue;
                }
                if (((Chart3DDataSet) dataset).getZ(i, j) != null) {
                    values3[i][j][2] = ((Chart3DDataSet) dataset).getZ(i, j).floatValue();
                }
            }
        }
        // The segment x is j*unitX plus startX, with the high point at even index and the low
        // point at the following odd index; with unitX 40, category 2 sits at x 80 plus startX.
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if ((((Chart3DDataSet) dataset).getX(i, j) != null) && (((Chart3DDataSet) dataset).getY(i, j) != null)) {
                    stockLine[i * 2 * col + 2 * j][0] = (j * unitX) + startX;
                    stockLine[i * 2 * col + 2 * j + 1][0] = stockLine[i * 2 * col + 2 * j][0];
                    stockLine[i * 2 * col + 2 * j][1] = layer.availableValue(
                            values3[i][j][0]) * unitY;
                    stockLine[i * 2 * col + 2 * j + 1][1] = layer.availableValue(
                            values3[i][j][1]) * unitY;
                }
                // Without a close value, the tick and its item path are skipped for this item.
                if (((Chart3DDataSet) dataset).getZ(i, j) == null) {
                    continue;
                }
                values3[i][j][2] = ((Chart3DDataSet) dataset).getZ(i, j).floatValue();
                // The tick runs right from the segment's x for a fifth of a unit at the close
                // value's height; with unitX 50 it ends 10 layer units to the right.
                smallLine[i * 2 * col + 2 * j][0] = j * unitX + startX;
                smallLine[i * 2 * col + 2 * j][1] = layer.availableValue(
                        values3[i][j][2]) * unitY;
                smallLine[i * 2 * col + 2 * j + 1][0] =
                        smallLine[i * 2 * col + 2 * j][0] + unitX / 5;
                smallLine[i * 2 * col + 2 * j + 1][1] =
                        smallLine[i * 2 * col + 2 * j][1];
            }
        }
    }

    /**
     * Location method. Transform original values and instantiate shapes.
     */
    public void locate() {
        super.locate();
        // Both arrays are transformed after super.locate, and the transformed values are then read
        // in place of the layer ones.
        layer.transformPoints(smallLine, tSmallLine);
        layer.transformPoints(stockLine, tStockLine);
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // Resetting the shared path and appending with connect false makes each item a
                // separate subpath, so no line joins neighbouring categories.
                path.reset();
                // Only items with both high and low get a segment. Each of these also gets a
                // square of side 2*gap centred on its high end and another on its low end.
                if ((((Chart3DDataSet) dataset).getX(i, j) != null) && (((Chart3DDataSet) dataset).getY(i, j) != null)) {

                    path.moveTo(tStockLine[i * 2 * col + 2 * j][0],
                            tStockLine[i * 2 * col + 2 * j][1]);
                    path.lineTo(tStockLine[i * 2 * col + 2 * j + 1][0],
                            tStockLine[i * 2 * col + 2 * j + 1][1]);

                    ((GeneralPath) stockLineShapes[i]).append(path, false);

                    ((GeneralPath) stockHItemShapes[i][j]).moveTo(
                            tStockLine[i * 2 * col + 2 * j][0] - gap,
                            tStockLine[i * 2 * col + 2 * j][1] + gap);
                    ((GeneralPath) stockHItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j][0] + gap,
                            tStockLine[i * 2 * col + 2 * j][1] + gap);
                    ((GeneralPath) stockHItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j][0] + gap,
                            tStockLine[i * 2 * col + 2 * j][1] - gap);
                    ((GeneralPath) stockHItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j][0] - gap,
                            tStockLine[i * 2 * col + 2 * j][1] - gap);
                    ((GeneralPath) stockHItemShapes[i][j]).closePath();

                    ((GeneralPath) stockLItemShapes[i][j]).moveTo(
                            tStockLine[i * 2 * col + 2 * j + 1][0] - gap,
                            tStockLine[i * 2 * col + 2 * j + 1][1] + gap);
                    ((GeneralPath) stockLItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j + 1][0] + gap,
                            tStockLine[i * 2 * col + 2 * j + 1][1] + gap);
                    ((GeneralPath) stockLItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j + 1][0] + gap,
                            tStockLine[i * 2 * col + 2 * j + 1][1] - gap);
                    ((GeneralPath) stockLItemShapes[i][j]).lineTo(
                            tStockLine[i * 2 * col + 2 * j + 1][0] - gap,
                            tStockLine[i * 2 * col + 2 * j + 1][1] - gap);
                    ((GeneralPath) stockLItemShapes[i][j]).closePath();
                }
            }
        }

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // The close item path is the tick segment itself, not a square around it.
                if (((Chart3DDataSet) dataset).getZ(i, j) == null) {
                    continue;
                }
                path.reset();
                path.moveTo(tSmallLine[i * 2 * col + 2 * j][0],
                        tSmallLine[i * 2 * col + 2 * j][1]);
                path.lineTo(tSmallLine[i * 2 * col + 2 * j + 1][0],
                        tSmallLine[i * 2 * col + 2 * j + 1][1]);
                ((GeneralPath) smallLineShapes[i]).append(path, false);
                ((GeneralPath) stockCItemShapes[i][j]).moveTo(
                        tSmallLine[i * 2 * col + 2 * j][0],
                        tSmallLine[i * 2 * col + 2 * j][1]);
                ((GeneralPath) stockCItemShapes[i][j]).lineTo(
                        tSmallLine[i * 2 * col + 2 * j + 1][0],
                        tSmallLine[i * 2 * col + 2 * j + 1][1]);
            }
        }

    }
}
