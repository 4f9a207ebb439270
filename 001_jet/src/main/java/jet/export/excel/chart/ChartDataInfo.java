/*
 * Getters only; the three Lists are raw, so their element types are left to each implementation
 * and its callers.
 */
package jet.export.excel.chart;

import java.util.List;

/**
 * The data of one chart: categories, series names and values, the formats they are written
 * with, and whether categories and series are swapped.
 */
public interface ChartDataInfo {
	boolean isSwap();

	List getCategory();

	List getSeriesName();

	List getSeriesValue();

	String getCatEncode();

	String getSerEncode();

	String getSerValueEncode();
}
