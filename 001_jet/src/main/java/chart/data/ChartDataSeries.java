package chart.data;

/**
 * Base of the series of a data set; each kind keeps the values of its dimensions per category.
 */
public abstract class ChartDataSeries {
}
