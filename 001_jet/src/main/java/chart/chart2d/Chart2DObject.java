package chart.chart2d;

import chart.ChartDataObject;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartGraphProperties;

import java.awt.Shape;

/**
 * Base class of 2D chart objects. Holds the dataset of the object and the
 * "Chart2DPaper" and "Chart2DLayer" it belongs to.
 */
public abstract class Chart2DObject extends ChartDataObject {
    protected ChartDataSet dataset;
    protected Chart2DPaper paper;
    protected Chart2DLayer layer;
    protected ChartGraphProperties objectProperties;

    /**
     * fillPatterns of each dataseries
     */
    protected ChartFillPattern[] seriesPattern;

    /**
     * Fill patterns for line areas, kept separate from seriesPattern.
     */
    protected ChartFillPattern[] lineAreaPattern;

    protected int valueLabelPosition;

    /**
     * Package-private constructor, so only classes in this package create these objects. The paper
     * must be set before init, which reads its graph properties.
     */
    Chart2DObject(ChartDataSet dataset, Chart2DPaper paper,
            Chart2DLayer layer) {
        this.dataset = dataset;
        this.paper = paper;
        this.layer = layer;
    }

    public void init() {
        objectProperties = paper.getProperties().getGraphProperties();
    }

    public void setChartFillPatters(ChartFillPattern[] seriesPattern) {
        this.seriesPattern = seriesPattern;
    }



    /**
     * Method that get location and direction of displayStaticHint
     */
    abstract float[][] getStaticHintLocation();

    /**
     * Method that get shape of data of each series.
     */
    abstract Shape[][] getItemShapes();

    /**
     * @return the valueLabelPosition
     */
    public int getValueLabelPosition() {
        return valueLabelPosition;
    }

    /**
     * @param valueLabelPosition the value label position to set
     */
    public void setValueLabelPosition(int valueLabelPosition) {
        this.valueLabelPosition = valueLabelPosition;
    }

    /**
     * @return the seriesPattern
     */
    public ChartFillPattern[] getSeriesPattern() {
        return seriesPattern;
    }

    public ChartDataSet getChartDataSet() {
        return dataset;
    }

    public ChartFillPattern[] getLineAreaPattern() {
        return lineAreaPattern;
    }

    public void setLineAreaPattern(ChartFillPattern[] lineAreaPattern) {
        this.lineAreaPattern = lineAreaPattern;
    }

}
