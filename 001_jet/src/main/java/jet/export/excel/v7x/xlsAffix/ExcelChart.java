/*
 * Contract for a chart builder: createChartInfo fills the state that the three getters then
 * report.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.report.xls.ChartInfo;

interface ExcelChart {
	ChartInfo getChartInfo();

	Image getErrorImage();

	boolean isError();

	void createChartInfo(DSChartPlatform chartPlatform);

}
