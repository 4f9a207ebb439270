/*
 * Lays out and paints one gauge bar per category, either stacked vertically or side by side, and
 * answers hit tests on the painted items. init must run first: it sizes the per-category and
 * per-series arrays, reads the data values and hint texts, and settles the three normal, alert and
 * error ranges against the Y axis. locate then places each bar, and paint draws the bars and
 * collects their item shapes, per-series outlines and Y axis lines. search, searchSeries and
 * searchAxisY read only what the last paint collected, so they find nothing useful before a paint.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 *   This is the private component composing the gauge bars.<br>
 */
public class Graph2DGuageBars extends Chart2DObject {
    /**
     * Number of categories; one bar is built for each.
     */
    int categoryCount;
    int seriesCount;
    Graph2DGuageBar[] guageBars;
    float barWidth;
    float barHeight = 0;
    float[] startXs;
    float[] startYs;
    /**
     * Hint texts per series and category, each an array of three strings.
     */
    String[][][] hintLabels;
    float[][] values;
    float[] maxValues;
    /**
     * Lower bounds of the normal, alert and error ranges, in that order, after clamping to the Y
     * axis.
     */
    float[] rangeMins;
    float[] rangeMaxs;
    ChartLabelBase[] categoryLabels;
    float axisMin;
    float axisMax;
    Line2D[] lines;
    /**
     * One path per series, rebuilt on every paint from that series' items across all bars.
     */
    Shape[] seriesShapes;
    Shape[][] itemShapes;

    /**
     *   Constructor.<br>
     *   @param   dataset   Specify the dataset.<br>
     *   @param   paper   Specify the plotter.<br>
     *   @param   layer   Specify the layer.<br>
     */
    Graph2DGuageBars(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    /**
     *   It is called when initializing the plotter.<br>
     */
    @Override
    public void init() {
        super.init();
        categoryCount = dataset.getCategorySize();
        seriesCount = dataset.getSeriesSize();
        // The bars receive their start positions later, in locate.
        guageBars = new Graph2DGuageBar[categoryCount];
        seriesShapes = new Shape[seriesCount];
        itemShapes = new Shape[seriesCount][categoryCount];
        startXs = new float[categoryCount];
        startYs = new float[categoryCount];
        lines = new Line2D[categoryCount];
        for (int i = 0; i < seriesCount; i++) {
            // These are GeneralPath instances so paint can reset and append to them.
            seriesShapes[i] = new GeneralPath();
        }
        for (int i = 0; i < categoryCount; i++) {
            guageBars[i] = new Graph2DGuageBar(this, i);
        }
        // Labels must exist before the bars are located, because each bar is handed its category
        // label here.
        createCategoryLabels();
        computeValues();
        computeRanges();
    }

    //Create the category labels.
    private void createCategoryLabels() {
        String[] labelsX = dataset.getChartDataSetModel().getFilteredCategoryNames();
        if (labelsX != null) {
            int labelCount = labelsX.length;
            categoryLabels = new ChartLabelBase[labelCount];
            for (int i = 0; i < labelCount; i++) {
                categoryLabels[i] = new ChartLabelBase(labelsX[i]);
                categoryLabels[i].setChartTextStyle(paper.getProperties().getAxisXProperties().getLabelTextStyle());
                // The bar index is the label index, so the filtered category names are expected to
                // match categoryCount.
                guageBars[i].setCategoryLabel(categoryLabels[i]);
            }
        }
    }

    //Compute the values.
    private void computeValues() {
        values = new float[seriesCount][categoryCount];
        maxValues = new float[categoryCount];
        hintLabels = new String[seriesCount][categoryCount][3];
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                Number object = ((Chart1DDataSet) dataset).getValue(i, j);
                // A missing value is plotted as zero and keeps three null hint strings, so search
                // returns an array of nulls for it.
                if (object == null) {
                    values[i][j] = 0;
                } else {
                    values[i][j] = object.floatValue();
                    if (layer.isShowCategoryAndSeries()) {
                        ChartHintLabel hintLabelBean = new ChartHintLabel(this, dataset, paper, 3);
                        // The helper's array replaces the preallocated one.
                        hintLabels[i][j] = hintLabelBean.hintLabelShowCategoryAndSeriesFor2d(i, j);
                    } else {
                        // Only the first hint slot is filled; the other two stay null.
                        hintLabels[i][j][0] = dataset.getFormatedHintValue(object);
                    }
                }
            }
        }
        // Each category's maximum is taken over all series, with missing values counted as zero;
        // for values 3, 7 and 5 it is 7.
        for (int i = 0; i < categoryCount; i++) {
            maxValues[i] = values[0][i];
            for (int j = 0; j < seriesCount; j++) {
                if (values[j][i] > maxValues[i]) {
                    maxValues[i] = values[j][i];
                }
            }

        }
    }

    //Compute the ranges.
    private void computeRanges() {
        axisMax = (float) ((ChartNumericAxis) layer.getAxisY()).getMax();
        axisMin = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();
        rangeMins = new float[3];
        rangeMaxs = new float[3];
        rangeMins[0] = (float) objectProperties.getGaugeNormalValueMin();
        rangeMins[1] = (float) objectProperties.getGaugeAlertValueMin();
        rangeMins[2] = (float) objectProperties.getGaugeErrorValueMin();
        rangeMaxs[0] = (float) objectProperties.getGaugeNormalValueMax();
        rangeMaxs[1] = (float) objectProperties.getGaugeAlertValueMax();
        rangeMaxs[2] = (float) objectProperties.getGaugeErrorValueMax();
        boolean equal = true;
        for (int i = 0; i < 3; i++) {
            // A reversed range is swapped, so a configured 80..20 becomes 20..80.
            if (rangeMins[i] > rangeMaxs[i]) {
                float temp = rangeMins[i];
                rangeMins[i] = rangeMaxs[i];
                rangeMaxs[i] = temp;
            }
            // This test is true for any nonzero maximum, so equal stays true only when all three
            // maxima are exactly zero.
            if (rangeMaxs[i] != rangeMaxs[i] || rangeMaxs[i] != 0) {
                equal = false;
            }
        }
        if (equal) {
            // With no maxima set, the axis is split into equal thirds; an axis of 0..90 gives
            // 0..30, 30..60 and 60..90.
            float stepRange = (axisMax - axisMin) / 3;
            for (int i = 0; i < 3; i++) {
                rangeMins[i] = axisMin + i * stepRange;
                rangeMaxs[i] = rangeMins[i] + stepRange;
            }
        }
        // Every bound is clamped into the axis, so a normal range of 10..200 on a 0..100 axis
        // becomes 10..100.
        for (int i = 0; i < 3; i++) {
            if (rangeMins[i] < axisMin) {
                rangeMins[i] = axisMin;
            }
            if (rangeMins[i] > axisMax) {
                rangeMins[i] = axisMax;
            }
            if (rangeMaxs[i] < axisMin) {
                rangeMaxs[i] = axisMin;
            }
            if (rangeMaxs[i] > axisMax) {
                rangeMaxs[i] = axisMax;
            }
        }
    }

    /**
     *   It is called when locating the data and axis.<br>
     */
    @Override
    public void locate() {
        // Layout 0 stacks the bars and 1 places them side by side; any other value leaves the
        // earlier positions unchanged.
        switch (paper.getProperties().getGraphProperties().getGaugeBarLayout()) {
            case 0:
                locateStacked();
                break;
            case 1:
                locateSideBySide();
                break;
        }
    }

    private void locateStacked() {
        // Each bar spans the scaled width, less a 5-pixel margin on each side.
        barWidth = (float) (paper.getBounds().getWidth() * paper.getProperties().getScaleX()) - 10;
        // The scaled height, less the margins, is split evenly among the categories; a 300 high
        // area at scale 0.8 with 2 categories gives (240 - 10) / 2 = 115.
        barHeight = (float) ((paper.getBounds().getHeight() * paper.getProperties().getScaleY()) - 10) / categoryCount;
        // The scaled plot is centered and then inset by 5; a height of 300 at scale 0.8 starts at
        // 300 * 0.2 / 2 + 5 = 35.
        float startY = (float) paper.getBounds().getHeight() * (1 - paper.getProperties().getScaleY()) / 2 + 5;
        float startX = (float) paper.getBounds().getWidth() * (1 - paper.getProperties().getScaleX()) / 2 + 5;
        for (int i = 0; i < categoryCount; i++) {
            startXs[i] = startX;
            // Bars are stacked downward, so with the example above the second bar starts at 35 +
            // 115 = 150.
            startYs[i] = startY + i * barHeight;
            guageBars[i].setStartX(startXs[i]);
            guageBars[i].setStartY(startYs[i]);
            guageBars[i].locate();
        }
    }

    private void locateSideBySide() {
        barHeight = (float) ((paper.getBounds().getHeight() * paper.getProperties().getScaleY()) - 10);
        // In this layout the width is split evenly among the categories and the height is shared.
        barWidth = (float) (paper.getBounds().getWidth() * paper.getProperties().getScaleX() - 10) / categoryCount;
        float startY = (float) paper.getBounds().getHeight() * (1 - paper.getProperties().getScaleY()) / 2 + 5;
        float startX = (float) paper.getBounds().getWidth() * (1 - paper.getProperties().getScaleX()) / 2 + 5;
        for (int i = 0; i < categoryCount; i++) {
            startYs[i] = startY;
            startXs[i] = startX + i * barWidth;
            guageBars[i].setStartX(startXs[i]);
            guageBars[i].setStartY(startYs[i]);
            guageBars[i].locate();
        }
    }

    /**
     *   It is called when painting the elements.<br>
     *   @param   g2   Specify the Graphics2D object.<br>
     */
    @Override
    public void paint(Graphics2D g2) {
        // Bars paint first, because their item shapes and axis lines are only read back
        // afterwards.
        for (int i = 0; i < categoryCount; i++) {
            guageBars[i].paint(g2);
        }
        for (int i = 0; i < seriesCount; i++) {
            ((GeneralPath) seriesShapes[i]).reset();
            for (int j = 0; j < categoryCount; j++) {
                itemShapes[i][j] = guageBars[j].getItemShapes(i);
                ((GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
            }
        }
        for (int i = 0; i < categoryCount; i++) {
            // The cast expects each bar to give back its Y axis shape as a Line2D.
            lines[i] = (Line2D) guageBars[i].getAxisY1Shapes();
        }
    }

    //Internal used method.
    @Override
    float[][] getStaticHintLocation() {
        return null;
    }

    //Internal used method.
    @Override
    Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     *   Get the internal shape by the series.<br>
     *   @param   series   Specify the series.<br>
     *   @return   Return the internal shape.<br>
     */
    @Override
    public Shape getShapeBySeries(int series) {
        return seriesShapes[series];
    }

    /**
     *   Get the internal shape by the series and category.<br>
     *   @param   series   Specify the series.<br>
     *   @param   category   Specify the category.<br>
     *   @return   Return the internal shape.<br>
     */
    @Override
    public Shape getShapeByItem(int series, int category) {
        return itemShapes[series][category];
    }

    @Override
    public String[] search(int x, int y) {
        // The previous drilldown is cleared, so a miss leaves it null.
        drilldown = null;
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                // The first item hit wins, searching series first and then categories, and it
                // records that item's series and category.
                if ((itemShapes[i][j] != null) && itemShapes[i][j].contains(x, y)) {
                    drilldown = new int[2];
                    drilldown[0] = i;
                    drilldown[1] = j;
                    return hintLabels[i][j];
                }
            }
        }
        return null;
    }

    //Internal used method.
    @Override
    public int searchSeries(int x, int y) {
        int count = seriesShapes.length;
        for (int i = 0; i < seriesCount; i++) {
            // seriesShapes is filled only in paint, so this finds a series only after a paint.
            if (seriesShapes[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public Chart2DPaper getPaper() {
        return paper;
    }

    //Internal used method.
    public boolean searchAxisY(int x, int y) {
        boolean find = false;
        for (int i = 0; i < categoryCount; i++) {
            // A 10 by 10 box centered on the point counts as a hit, so a click within 5 pixels of
            // any bar's Y axis line marks the axis.
            if (lines[i] != null && lines[i].intersects(x - 5, y - 5, 10, 10)) {
                layer.axisY.setStatus(1);
                find = true;
            }
        }
        return find;
    }

    //Internal used method.
    public Line2D[] getAxisYShape() {
        return lines;
    }
}
