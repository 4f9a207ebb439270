/*
 * Declares the summary and formula handling used in Excel export. A page is registered first.
 * Summary components are then handled as rows are written, with the current row and cell offsets
 * passed in. Sub-report summaries and the not-columned layout have separate methods, and free
 * releases the held state.
 */
package jet.export.excel;

import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.report.xls.Blank;

public interface ExcelFormular {
	public void registerFormular(DSPage page);				
	public void free();
	public boolean hasSummary();							
	public Hashtable getFormulars();				
	public void setIsColumned(boolean isColumned);	
	public void getSummary(JRObjectResult comp, int curRow)  throws IOException;		
	public void getSubRSum(JRObjectResult comp);			
	public boolean hasSubSummary(JRObjectResult comp);			
	public boolean treatSubSummary(JRObjectResult comp, int x, int y, int curRow)  throws JRStopEngineException;		
	public Blank treadSummary(DSDBField comp, Blank blank, int curColOff, int curRowOff, int curRow);		
	public void addSummary(DSDBField comp, boolean treat, Cell cell);						
	public boolean treatNotColumnedFormular(Cell cell, int rowSpan, int curRowOff, int curRow)  throws JRStopEngineException;	
	public void getNotColumnedSubSum(JRObjectResult comp);
	public void setCurrentPageNumber(int pageNum);
	
}
