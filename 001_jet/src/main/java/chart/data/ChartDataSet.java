package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for data sets. model supplies categories and hint formatting, info supplies chart type and
 * axis, and subclasses fill series and data.
 */
public abstract class ChartDataSet {

	/**
	 * Data series model for this data set
	 */
    ChartDataSetModel model;
    /**
     * Data series info for this data set
     */
    ChartDataSetInfo info;

    /**
     * ChartDataSeries in this data set
     */
    List series;

    /**
     * Raw data
     */
    List data;

    /**
     * DataFilter
     */
    ChartDataFilter dataFilter;

    /**
     * DataSet index in ChartDataModel
     */
    private int dataSetIndex = -1;

    /**
     * series, data and dataFilter stay null until a subclass or a caller sets them.
     */
    public ChartDataSet(ChartDataSetModel model, ChartDataSetInfo info) {
        this.model = model;
        this.info = info;
    }

    /**
     * Subclasses build the series list here; getSeries and getSeriesSize need it first.
     */
    public abstract void initDataSeries();

    public abstract void calculateMinMax();

    public abstract double getMin();

    public abstract double getMax();

    public abstract List getLegendSeriesLabels();

    public abstract List getFilterLegendSeriesLabels();

    /**
     * Return ChartDataSetInfo
     */
    public ChartDataSetInfo getChartDataSetInfo() {
        return info;
    }

    /**
     * Return ChartDataSetModel
     */
    public ChartDataSetModel getChartDataSetModel() {
        return model;
    }

    public ChartDataSeries getSeries(int index) {
        return (ChartDataSeries)series.get(index);
    }

    /**
     * Return data series count
     */
    public int getSeriesSize() {
        return series.size();
    }

    /**
     * Return data cateogry count
     */
    public int getCategorySize() {
        return model.getCategoryCount();
    }

    /**
     * Get ChartDataFilter
     */
    public ChartDataFilter getDataFilter() {
        return dataFilter;
    }

    /**
     * Set ChartDataFilter
     */
    public void setDataFilter(ChartDataFilter filter) {
        dataFilter = filter;
    }

    /**
     * get formated hint value
     */
    public String getFormatedHintValue(Number value) {
        return model.getFormatedHintValue(value);
    }

    /**
     * get formated hint category value
     */
    public String getFormatedHintCategoryValue(Object value, int seq) {
        return model.getFormatedHintCategoryValue(value, seq);
    }

    /**
     * get formated hint series value
     */
    public String getFormatedHintSeriesValue(Object value, int seq) {
        return model.getFormatedHintSeriesValue(value, seq);
    }

    /**
     * Whether the first non-null raw value is an Integer or a Long
     */
    public boolean isIntegerData() {
        Object data = null;

        // data is three levels of nested lists. The first non-null leaf decides the result, and
        // all-null or empty data gives false.
        for (int i = 0; i < this.data.size(); i++) {
            List list = (List)this.data.get(i);

            for (int j = 0; j < list.size(); j++) {
                List sublist = (List)list.get(j);

                for (int k = 0; k < sublist.size(); k++) {
                    data = sublist.get(k);

                    if (data != null) {
                        return (data instanceof Integer || data instanceof Long);
                    }
                }
            }
        }

        return false;
    }

    // convert sublist to an ArrayList
    protected List convertSubListToArrayList(List subList) {
        // Makes a new ArrayList of the same elements, so later changes to the list do not touch
        // the source list.
        List list = new ArrayList();

        for (int i = 0; i < subList.size(); i++) {
            list.add(subList.get(i));
        }

        return list;
    }

    /**
     * get dataset index in ChartDataModel
     */
    public int getDataSetIndex() {
        return dataSetIndex;
    }

    /**
     * Set dataset index in ChartDataModel
     */
    protected void setDataSetIndex(int seq) {
        dataSetIndex = seq;
    }
}
