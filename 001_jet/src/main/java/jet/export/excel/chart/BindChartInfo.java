/*
 * Adds one read-write property, the bound chart data, to the Excel chart description.
 */
package jet.export.excel.chart;

import jet.export.excel.ExcelChartInfo;

/**
 * A chart placed on a sheet together with the data it is bound to.
 */
public interface BindChartInfo extends ExcelChartInfo {
	ChartDataInfo getChartData();

	void setChartData(ChartDataInfo chartData);
}
