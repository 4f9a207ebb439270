/*
 * Describes one exported chart: its sheet number, its location, and either chart data or an image.
 */
package jet.export.excel;

import java.awt.Image;

import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;

public interface ExcelChartInfo{
	public short getSheetNum();
	public boolean isImage();
	public ChartInfo getChartInfo();
	public Image getImage();
	public ChartLocInfo getLocInfo();
}
