/*
 * Declares what a chart exporter offers. It takes a communicator, a worksheet and an encoding. It
 * registers pages, collects field values and groups, and places charts on sheets. It then reports
 * chart info for the current page or for all pages.
 */
package jet.export.excel;

import java.util.List;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.GlobalWorksheet;

public interface Chart {
	public void setCommunicator(Communicator comm);
	public void setGlobWorksheet(GlobalWorksheet globWorksheet);
	public void setEncode(String encode);
	public void register(DSPage page, int startCol);
	public boolean hasDynamicChart();
	public boolean hasChartBindTo(JRObjectResult comp);
	/**
	 * ExcelChart calls this once, before its first chart query and after page registration.
	 */
	public void readyWrite();
	public Object getChartInfo(DSChartPlatform cp, int startCol);
	public void addField(DSField field, String fVal, int col, int curRow, DSTemplatible dynaField, DSGroup group, int pageNum);
	public void handleGroup(DSGroup group, DSTemplatible groupTmpl);
	public void addChart(DSChartPlatform cp, ChartLocInfo cli, short startSheet, String pageName, int startCol, int startRow);
	public List getCurPageChartInfo();
	public List getAllChartInfo();
	public boolean beSplit();
}
