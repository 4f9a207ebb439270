/*
 * Abstract base for data objects drawn on a Chart3DPaper: it holds the dataset and paper, caches
 * the paper's properties at construction, and leaves transforming by a ChartMatrix and per-type
 * item shapes to subclasses.
 */
package chart.chart3d;

import chart.ChartDataObject;
import chart.data.ChartDataSet;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Shape;

public abstract class Chart3DObject extends ChartDataObject
{
    protected ChartDataSet dataset;
    protected Chart3DPaper paper;
    protected ChartCoordinatePaperProperties properties;

    public int selectedSeriesIndex;

    Chart3DObject(ChartDataSet dataset,Chart3DPaper paper)
    {
        this.dataset=dataset;
        this.paper=paper;
        properties=paper.getProperties();
    }

    abstract void transform(ChartMatrix matrix);
    abstract Shape[][] getItemShapes(int type);

    @Override
    public ChartDataSet getChartDataSet()
    {
        return dataset;
    }
}
