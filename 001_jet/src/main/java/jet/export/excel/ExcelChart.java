/*
 * Wraps a DyChart built on the shared ExcelCache and sets its communicator, worksheet and encoding
 * at construction. Most calls are forwarded unchanged. Before the first chart query, or at
 * registerEnd, it calls readyWrite on the chart once, so all pages should be registered before
 * either happens.
 */
package jet.export.excel;

import java.util.List;
import java.util.Locale;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.chart.DyChart;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.GlobalWorksheet;

public final class ExcelChart {
	private Chart chart;
	private Locale locale;
	
	public ExcelChart(Communicator comm, GlobalWorksheet globWorksheet, String encode, Locale locale, ExcelCache cache){
		chart = new DyChart(cache);
		
		chart.setCommunicator(comm);
		chart.setGlobWorksheet(globWorksheet);
		chart.setEncode(encode);
		
		this.locale = locale;
	}
	
	public void register(DSPage page, int startCol){
		chart.register(page, startCol);
	}
	
	public void registerEnd(){
		prepareWrite();
	}
	
	/**
	 * True means readyWrite is still pending; prepareWrite clears it after the single call, so
	 * later calls skip it.
	 */
	private boolean prepared = true;
	private void prepareWrite(){
		if (prepared){
			chart.readyWrite();
			prepared = false;
		}
	}
	
	public boolean hasDynamicChart(){
		prepareWrite();
		return chart.hasDynamicChart();
	}
	
	public void handleGroup(DSGroup group, DSTemplatible groupTmpl){
		chart.handleGroup(group, groupTmpl);
	}
	
	/**
	 * dynaField must not be null, since only its template is passed to the chart.
	 */
	public void addField(DSField field, String fVal, int col, int curRow, DSContainer dynaField, DSGroup group, int pageNum){
		chart.addField(field, fVal, col, curRow, dynaField.getTemplate(), group, pageNum);
	}
	
	public void addChart(DSChartPlatform cp, ChartLocInfo cli, short startSheet, String pageName, int startCol, int startRow){
		chart.addChart(cp, cli, startSheet, pageName, startCol, startRow);
	}
	
	public List getCurPageChartInfo(){
		return chart.getCurPageChartInfo();
	}
	
	/**
	 * Returns the info for every page, taken from getAllChartInfo.
	 */
	public List getLastChartInfo(){
		return chart.getAllChartInfo();
	}

	public Object getChart(DSChartPlatform cp, int startCol){
		prepareWrite();
		return chart.getChartInfo(cp, startCol);
	}
	
	public boolean hasChartBindTo(JRObjectResult comp){
		prepareWrite();
		return chart.hasChartBindTo(comp);
	}
	
	public boolean hasSplit(){
		return chart.beSplit();
	}
}
