/*
 * Writes a report's pages to a BIFF workbook by walking the page enumeration twice. When the first
 * header asks for predefined columns, the whole export goes to ColumnedXls instead. Otherwise the
 * first pass runs registerFormular and getCells on every page in range so globalSheet can build
 * its palette. The second pass lays pages out as sheet rows, either through layoutPage or through
 * the inherited template and record path; layoutPage builds a grid for each section and body from
 * their RowIndex and ColumnIndex properties and splices in the grids of nested sub-reports,
 * tabulars, tables and cross-tabs. Pictures wait in pendingImages until their grid is written, and
 * shapes are placed afterwards from section and band rows that rowOffset, sectionOffsets and the
 * subReportVectors stack carry between calls. Per-sheet formulas and linked images are added last,
 * the workbook is streamed out, and resources are freed in a finally block.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.ExpException;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.SumInfo;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.Formula;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.report.xls.ShapesInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;

public class ExportToXls extends 
						ExportToXls1 
{

/**
 * Copied from the first header in publish; selects the layoutPage branch there and the colour-only
 * handling of sections and bodies in getCells.
 */
private boolean  predefinedCol;
/**
 * True once the current worksheet has column widths, either fixed ones from setColumnWidths or
 * automatic ones from applyColumnWidths; stops the automatic widths from being applied a second
 * time to the same sheet.
 */
private boolean  widthsApplied;



/**
 * First 1-based page number to export; with -1 no page is skipped.
 */
private int startIndex = -1;
/**
 * Last 1-based page number to export, inclusive; with Integer.MAX_VALUE the loops end only when
 * the enumeration runs out.
 */
private int stopIndex = Integer.MAX_VALUE;
/**
 * Automatic column widths gathered while cells are written; writeCells grows it to the widest grid
 * row (at most 256 entries), and applyColumnWidths writes the positive entries and then sets it to
 * null for the next sheet.
 */
private short[] autoColWidths;

/**
 * Fixed widths from the first header; setColumnWidths turns every entry other than 8 into a column
 * width.
 */
private int[]    colWidths;
/**
 * Next free sheet row in the current worksheet for the layoutPage path; writeCells advances it by
 * the number of grid rows and a sheet rollover resets it to 0.
 */
private int      rowOffset;
/**
 * True when the report has summary formulas; set once per export from excelFormular.
 */
private boolean  hasSummary;
/**
 * First sheet row of each exported section, so shapes attached to a section can be placed.
 */
private Hashtable sectionOffsets;
/**
 * Kept so the predefined-column case can hand the same settings to ColumnedXls.
 */
private ExcelParameter excelParameter;

/**
 * The parameter goes to the superclass and is also kept in excelParameter.
 */
public ExportToXls(Communicator commu,ExcelParameter para)
{
	super(commu,para);
	JRLog.trace(4,"Exporting to v7 excel......");
	excelParameter = para; 
}

/**
 * Drives the whole export: optional delegation, a registration pass, a layout pass, formula and
 * image placement, then output; free runs even when layout throws.
 */
protected void publish(final BufferedOutputStream out)
   throws IOException,
          ExpException,
          JRStopEngineException
{
		// The decision is taken from the first communicator's header only; after delegation the
		// excel cache is cleared and dropped and none of the code below runs.
		if(_commu.getHeaderInfo(0).isPreDefinedCol()) {
			new ColumnedXls(_commu,excelParameter).publish(out);
	
			if(excelCache != null){
				excelCache.clear();
				excelCache=null;
			}
			
			return;
		}

	
		showingWaitMessage(false,"Before export to normal excel");
		initial("NormalXls");
		boolean trace = false;
		long startTime = 0;
		
		trace = JRLog.isTrace(4);
		if(trace) {
			startTime = System.currentTimeMillis();
			JRLog.indent("Export to JReport v7 excel");

			JRLog.trace(4,4402301,new Timestamp(startTime));
		}
		
		if(isErrorLog) 	{
			JRLog.indent("To JReport v7 excel Error information");
		}

		// Pages are stacked vertically in one coordinate space: the origin is pushed once and
		// every processed page replaces the top entry with one moved down by pageHeight.
		offsets     = new Stack<>();
		offsets.push(new Offset(0,0));
		
		records         = new Vector<>();
		pageEnumeration = new CommEnumeration(_commu);
			
		tpls            = new Hashtable<>();
		imageTpls       = new Hashtable<>();
		
		// Buffer size, sheet length, column mode and fixed widths all come from the first header
		// and apply to the whole workbook.
		int         bufSize = _commu.getHeaderInfo(0).getExcelBufSize();
		rowsPerSheet            = _commu.getHeaderInfo(0).getRowsPerSheet();
		predefinedCol           = _commu.getHeaderInfo(0).isPreDefinedCol();
		colWidths               = _commu.getHeaderInfo(0).getColWidths();
		bookmarks           	= new Hashtable<>();
		links           		= new Hashtable<>();
		imageLinks              = new Hashtable<>();
		// A sheet holds at most 32000 rows; zero, negative or larger settings fall back to 32000,
		// so 50000 becomes 32000 and 0 becomes 32000.
		if(rowsPerSheet <= 0 || rowsPerSheet > 32000) rowsPerSheet = 32000;

	try {
		// The workbook spills to the excel cache's temporary path, so excelCache must be set
		// before publish runs.
		workbook        = new Workbook(_encoding,
									   bufSize,
									   excelCache.getTemporaryPath().getAbsolutePath());
		globalSheet     = workbook.getGlobalWorksheet();
		globalSheet.setShareLabel(shareLabel);
		// The formula helper writes through the same global sheet, so colours and formulas it
		// registers land in the workbook being built.
		excelFormular   = new ExcelFormularImp(_commu, globalSheet,_encoding,_locale,imageEngine,excelCache);
		excelFormular.setIsColumned(predefinedCol);
		chartInfos      = new Hashtable<>(5);
     	errorImages     = new Hashtable<>(2);
		commuInfos      = new Stack<>();

		// commuInfos records where each communicator's pages begin; a new entry with the current
		// pageIndex is pushed whenever the enumeration moves to another communicator.
		commuInfos.push(new CommuInfo(_commu,pageIndex));
		
		int     pageNumber = 0;
		long startTransTime = System.currentTimeMillis();
		// Registration pass: every page in range must go through registerFormular and getCells
		// before makePalette, because the palette is built from what was registered.
		while (pageEnumeration.hasMoreElements()) {
			pageNumber++;
			
			// Pages before startIndex are still consumed so the enumeration stays aligned with
			// pageNumber, which counts from 1.
			if(pageNumber < startIndex) {
				pageEnumeration.nextElement();
				continue;
			}
			
			ExportUtil.checkStop(_commu);
			
			// The communicator must be read before nextElement, which may move the enumeration on
			// to the next one.
			currentCommu = pageEnumeration.getCurrentCommunicator();
			
			long time = System.currentTimeMillis();
			// Time spent producing the page is added to layoutTime and later subtracted from the
			// reported export time.
			DSPage page = (DSPage)pageEnumeration.nextElement();
			layoutTime += System.currentTimeMillis() - time;
			
			getPageSize(page);
			if(!currentCommu.equals(((CommuInfo)commuInfos.peek()).getCommu())) {
				commuIndex++;
				commuInfos.push(new CommuInfo(currentCommu,pageIndex));
			}
			// keyCounts starts empty for every page.
			if(keyCounts != null && keyCounts.size() != 0) keyCounts.clear();
			keyCounts = new Hashtable<>();

			excelFormular.setCurrentPageNumber(pageIndex);
			excelFormular.registerFormular(page);
			getCells(page); //register color
			// Replaces the page offset with one moved down by pageHeight, so the next page's
			// objects sit below this one.
			offsets.push(new Offset((Offset)offsets.pop(),0,pageHeight));
			
			pageIndex++;
			
			// stopIndex is inclusive: page stopIndex is processed and then the loop ends.
			if(pageNumber == stopIndex) break;
		}	
		
		long endTransTime = System.currentTimeMillis();
		if(trace) JRLog.trace(4,"Normal excel registr color times("+(endTransTime - startTransTime)+")");	
		//build palette
		globalSheet.makePalette();	

		//layout
		pageEnumeration         = new CommEnumeration(_commu);
		// The layout pass starts a fresh enumeration and resets pageIndex, commuIndex and
		// commuInfos, so bookmarks and communicator ranges are numbered from page 1 again.
		pageIndex   = 1;
		commuIndex 	= 0;
		commuInfos      = new Stack<>();
		commuInfos.push(new CommuInfo(_commu,pageIndex));

		// Read only after every page was registered, since excelFormular knows about summaries
		// only through registerFormular.
		hasSummary = excelFormular.hasSummary();
		excelCache.resetKey();
		pageNumber = 0;

		// Grid layout: each page is written by layoutPage at rowOffset, and layoutPage starts a
		// new sheet when rowOffset passes rowsPerSheet.
		if(predefinedCol) {
			long tempTime;

			while (pageEnumeration.hasMoreElements()) {
				pageNumber++;
				
				if(pageNumber < startIndex) {
					pageEnumeration.nextElement();
					continue;
				}
				
				ExportUtil.checkStop(_commu);
				
				tempTime = System.currentTimeMillis();

				currentCommu = pageEnumeration.getCurrentCommunicator();
				DSPage page = (DSPage)pageEnumeration.nextElement();
				
				layoutTime  += System.currentTimeMillis() - tempTime;
				
				if(!currentCommu.equals(((CommuInfo)commuInfos.peek()).getCommu())) {
					commuIndex++;
					commuInfos.push(new CommuInfo(currentCommu,pageIndex));
				}
			
				if(keyCounts.size() != 0) keyCounts.clear();
				keyCounts = new Hashtable<>();
	
				// The page's first row is captured before layout so the bookmark can span from it
				// to the row offset after layout.
				int theTop  = rowOffset;
				contentTop  = rowOffset;
				
				layoutPage(page);
				
				// The bookmark holds sheet number, first row and the row offset after layout; both
				// are read after layoutPage, which may already have moved to a new sheet.
				bookmarks.put(new Integer(pageIndex),new int[] { sheetIndex,theTop,rowOffset });
				
				pageIndex++;
				
				if(pageNumber == stopIndex) break;
			}
			
			// The last sheet never reaches the rollover in layoutPage, so its automatic widths are
			// applied here unless fixed widths were set.
			if(!widthsApplied) {
				applyColumnWidths(worksheet);
				widthsApplied = true;
			}

			// A rollover on the last page leaves an empty new sheet with rowOffset 0; it is added
			// only when it is the first sheet or has rows.
			if(sheetIndex > 1 && rowOffset == 0) {}	
			else 
			{
				worksheet.converLabel();
				workbook.add(worksheet);
			}		
		}
		else {
			// Record layout: the superclass builds cell records from templates, and each page's
			// records are written as one block starting at currentSheetRow.
			startTransTime = System.currentTimeMillis();
			makeTpls();
			// When inLayoutPass is true getCells registers shape colours; when false it collects
			// shapes and adds summary elements, which is what this pass needs.
			inLayoutPass            = false;
			// Widest formula text per column, filled by measureCells and applied to the sheet by
			// setSheetColWidth after the loop.
			maxFW                   = new short[256];
			// Tells writeRecords that the previous page filled its sheet, so this page starts a
			// new one.
			boolean pageAddOnTheNextPage = false;
			
			while (pageEnumeration.hasMoreElements()) {
				pageNumber++;
				
				if(pageNumber < startIndex) {
					pageEnumeration.nextElement();
					continue;
				}
				
				ExportUtil.checkStop(_commu);
				
				currentCommu = pageEnumeration.getCurrentCommunicator();
				if(!currentCommu.equals(((CommuInfo)commuInfos.peek()).getCommu())) {
					commuIndex++;
					commuInfos.push(new CommuInfo(currentCommu,pageIndex));
				}

				long time = System.currentTimeMillis();
				DSPage page = (DSPage)pageEnumeration.nextElement();
				layoutTime += System.currentTimeMillis() - time;
				getLandScapeAndPageSize(page);
	
				if(keyCounts.size() != 0) keyCounts.clear();
				keyCounts = new Hashtable<>();
	
				// Each page gets empty row and column buffers for getCells and makeTable to fill.
				rowBuffer = new CellRow(1024);
				colBuffer = new CellCol(1024);
				excelFormular.setCurrentPageNumber(pageIndex);
				getCells(page);
				offsets.push(new Offset((Offset)offsets.pop(),0,pageHeight));
				makeTable();
			
				int	  recs = records.size();

				// The page's bookmark spans from its first row to the row after its last record.
				int theTop = currentSheetRow;
				int theBottom = currentSheetRow + recs;
				bookmarks.put(new Integer(pageIndex),new int[] { sheetIndex,theTop,theBottom });

				pageIndex++;
				
				writeRecords(pageAddOnTheNextPage);
			
				currentSheetRow += recs;
			
				records.removeAllElements();
				
				if(pageNumber == stopIndex) break;
				
				// The sheet check comes after the whole page is written, so a page is never split;
				// with 32000 rows per sheet, a page of 40 records starting at row 31990 ends at
				// 32030, and the next page goes to a new sheet.
				if(currentSheetRow > rowsPerSheet) {
					currentSheetRow = 0;
					pageAddOnTheNextPage = true;
					sheetIndex++;
				}
				else{
					pageAddOnTheNextPage = false;
				}
			}	

			// maxFW holds one width per column for the whole record pass and is applied only to
			// the worksheet current at the end.
			setSheetColWidth(worksheet,maxFW);
		}
		
		endTransTime = System.currentTimeMillis();
		if(trace) JRLog.trace(4,"Normal excel layout times("+(endTransTime - startTransTime)+")");	
		
		// Sets the row records of the worksheet current at the end of layout.
		setSheetRows(worksheet);
		
		// Formula records are added only when the report has summaries, using the last sheet
		// number.
		if(hasSummary) globalSheet.addRecofFormula(sheetIndex);
		
		// Runs after all sheets exist, so links kept in links with their sheet numbers can be
		// resolved.
		addReportLink();
		
		// Formulas and linked images collected by excelFormular are keyed by 1-based sheet number,
		// hence the minus one when fetching the worksheet.
		Hashtable formulars = excelFormular.getFormulars();
		Enumeration keys = formulars.keys();
		startTransTime = System.currentTimeMillis();

		// Formula entries go through addFormula with the global sheet, other blank cells are added
		// as they are, and every other entry is taken to be an ImageLink.
		while(keys.hasMoreElements()){
			Integer sheetIdx = (Integer)keys.nextElement();
			Worksheet worksheet = workbook.getWorksheet(sheetIdx.intValue()-1);
			List theValue = (List)formulars.get(sheetIdx);
			for(int i=0;i<theValue.size();i++){
				Object temp = theValue.get(i);
				if(temp instanceof Blank){
					Blank cell = (Blank)temp;
					if(cell instanceof Formula){
						worksheet.addFormula((Formula)cell,globalSheet);
					}else{
						worksheet.addCell(cell);
					}
				}else{
					// Linked images are turned into PNG bytes and anchored at the location stored
					// in the ImageLink.
					ImageLink imageLink = (ImageLink)temp;
					ChartLocInfo picLoc = imageLink.picLoc;
					Image img = imageLink.img;
					ImageEncoder encoder = new ImageEncoder();
					byte[] data = encoder.renderImageToPNG(img);
					worksheet.addPicture(globalSheet,"picture.jpg",new ImgInfo(picLoc,data),imageLink.link);
				}
			}
		}
		endTransTime = System.currentTimeMillis();
		if(trace) JRLog.trace(4,"Normal excel handle the formular times("+(endTransTime - startTransTime)+")");	

		startTransTime = endTransTime;
		// The workbook is written to the stream only after every sheet, formula and image has been
		// added.
		workbook.output(out);
		endTransTime = System.currentTimeMillis();
		if(trace) JRLog.trace(4,"Normal excel write times("+(endTransTime - startTransTime)+")");	
	} 
	finally {
		// free runs even when layout or output throws, including on a stop request from checkStop.
		free();
	}

	if(isErrorLog) JRLog.deIndent("To JReport v7 excel Error information");	

	if(trace) 
	{
		long endTime = System.currentTimeMillis();
		JRLog.trace(4,4402302,new Timestamp(endTime));
		// Reported export time leaves out the time spent producing pages.
		JRLog.trace(4,4402303,new Long((endTime - startTime  - layoutTime)));
		JRLog.trace(4,"To String times(" + toString + ")"); 
		JRLog.trace(4,"get db value times(" + getDB + ")"); 

		JRLog.deIndent("Export to JReport v7 excel");
	}
	
	if(JRLog.isAd()) JRLog.print("Successed produce the JReport v7 format excel");	
	showingWaitMessage(false,"Afeter export to normal excel");  
}

/**
 * Writes one page in grid mode: sorts the page's visible objects, writes each section and body as
 * a grid at rowOffset, places shapes after the grids, and closes the sheet when rowOffset has
 * passed rowsPerSheet.
 */
private void layoutPage(DSPage p) throws IOException,JRStopEngineException 
{
	// Section start rows are kept only for the current page, since shapes attach only to sections
	// on their own page.
	sectionOffsets = new Hashtable<>();
	Vector<DSShape> shapes         = new Vector<DSShape>();

	// The first worksheet is created on the first page; fixed widths are applied at once, and a
	// true result stops automatic widths from replacing them.
	if(worksheet == null) {
		worksheet = new Worksheet(_encoding);
		writeHeaderAndFooterAndLandscape(worksheet);
		setSheetRows(worksheet);
		widthsApplied = setColumnWidths(worksheet,colWidths);
	}

	int count = p.size();

	Vector<JRVisiableResult> temp = new Vector<JRVisiableResult>(count);

	// order the visible objects by y, then by x
	for (int index = 0;index < count; index++) {
		// Insertion sort: an object goes before the first one with a larger y, or with the same y
		// and a larger x; equal positions keep page order. For example, (10,5), (0,5) and (3,2)
		// end up as (3,2), (0,5), (10,5).
		JRObjectResult o = getRealObject(p.getObject(index));

		if(o instanceof JRVisiableResult) {
			JRVisiableResult jvr = (JRVisiableResult)o;
			int x = jvr.getX();
			int y = jvr.getY();
			int i = 0;
			int length = temp.size();
			for(i = 0; i < length; i++) {
				JRVisiableResult tmp = temp.get(i);
				int xt = tmp.getX();
				int yt = tmp.getY();

				if(y < yt) {
					temp.insertElementAt(jvr,i);
					break;
				}
				else if(y == yt) {
					if(x < xt) {
						temp.insertElementAt(jvr,i);
						break;
					}
				}
			}
			
			// No larger position was found, so the object goes to the end.
			if(i == length) temp.add(jvr);
		}
	}
	
	for (int index = 0;index < temp.size(); index++) {
		JRObjectResult o = temp.get(index);
			int objectType = o.getObjectType();

			// Summaries are registered for every visible object, whether or not it is exported.
			if(hasSummary) addSummaryElement(o);
			
				if((objectType & 0x200) == 512) {
					// The start row is recorded before writing, so shapes attached to this section
					// can find the row where it begins.
					sectionOffsets.put(o,new Integer(rowOffset));
					if(isExport(o)) writeSection((DSSection)o);

				}
				else if((objectType & 0x10) == 16) {	
					// Shapes wait until every section and body of the page has been written.
					if(isExport(o)) shapes.addElement((DSShape)o);
				}
				else if(objectType == 262177) {
					writeBodyCells((DSBody)o);
				}
		}

	// Shapes without a bottom attachment end at this row.
	contentBottom = rowOffset;

	// Shapes are placed in the reverse of the order they were collected.
	for(int i = shapes.size(); --i >= 0;) 
	{
		addShapeLink(shapes.elementAt(i),0);
	}

	// The sheet is closed only after the whole page is written, so a page may run past
	// rowsPerSheet; the next page starts on a new sheet at row 0.
	if(rowOffset > rowsPerSheet) {
		worksheet.converLabel();
			
		// Automatic widths must go on the finished sheet before it is added, because
		// applyColumnWidths clears them.
		if(!widthsApplied) {
			applyColumnWidths(worksheet);
			widthsApplied = true;
		}
		workbook.add(worksheet);
		worksheet = new Worksheet(_encoding);
		writeHeaderAndFooterAndLandscape(worksheet);
		widthsApplied = setColumnWidths(worksheet,colWidths);
		setSheetRows(worksheet);

		rowOffset = 0;
		sheetIndex++;
	}
}

/**
 * Writes the gathered automatic widths to the sheet and clears them, so the next sheet starts
 * gathering afresh.
 */
private void applyColumnWidths(Worksheet worksheet) {
	// Nothing to apply when no grid has been written since the last clearing.
	if(autoColWidths == null) return;

	for(short i = 0; i < autoColWidths.length; i++) {
		// A width of 0 means nothing was measured for that column, and the column keeps its
		// default width.
		if(autoColWidths[i] > 0) {
			worksheet.setColumnWidth(i,autoColWidths[i]);
		}
	}

	autoColWidths = null;
}

/**
 * Builds the cell grid of a container from each child's 1-based RowIndex and ColumnIndex. Cells
 * that several objects share are split into sub-grids by pixel position, and nested containers are
 * then replaced by their own grids, moving later rows down and later columns right.
 */
private Object[][] collectContainerCells(DSContainer c)
								throws JRStopEngineException
{
	// The maxima start at 0, so the grid always has at least one row and one column.
	int maxRowIndex     = 0;
	int maxColumnIndex  = 0;
	// rowIndex and colIndex keep their values between children; branches that do not set them
	// reuse the previous child's values when the maxima are updated.
	int rowIndex        = -1;
	int colIndex        = -1;
	

	// v holds every accepted object, objects holds the nested containers to expand later in row
	// then column order, and rowColumns their current grid positions, which are updated as the
	// grid grows.
	Vector<JRObjectResult>    v       = new Vector<JRObjectResult>();
	List children  = c.getChildren();
	Vector<JRObjectResult>    objects = new Vector<JRObjectResult>(5);
	Hashtable<Object,int[]> rowColumns = new Hashtable<Object,int[]>(5);

	for(int i = 0; i < children.size(); i++) {
		JRObjectResult o         = (JRObjectResult)children.get(i);
		JRObjectResult realDbObj = getRealObject(o);
		int            type      = realDbObj.getObjectType();
		boolean accept       = true;
		
		// Children that are not exported take no cell and do not widen the grid.
		if(!isExport(realDbObj)) {
			continue;
		}

		// These container types are expanded later; each is queued in objects in row, then column
		// order.
		if((type & 0x20) == 32) {
			switch(type) {
				case 33:
				case 34:
				case 37:
				case 45:
				case 46:
				case 262179:
				case 262181:
				case 262183:
					rowIndex = rowIndex(realDbObj);
					colIndex = columnIndex(realDbObj);

					// Both indices must be at least 0, that is, at least 1 in the properties;
					// otherwise the container is logged and dropped.
					if(rowIndex >= 0 && colIndex >= 0)
					{
						int k  = 0;
	
						// Insertion sort by row, then column; a container whose position equals an
						// earlier one goes after it.
						for(k = 0; k < objects.size(); k++) {	
							JRObjectResult temp = objects.elementAt(k);
							int ri  = rowIndex(temp);
							int ci  = columnIndex(temp);
				
							if(rowIndex < ri) {
								objects.insertElementAt(realDbObj,k);
								break;
							}
							else if(ri == rowIndex) {
								if(colIndex < ci) {
									objects.insertElementAt(realDbObj,k);
									break;
								}
							}
						}
			
						if(k == objects.size()) objects.addElement(realDbObj);

						rowColumns.put(realDbObj,new int[] { rowIndex,colIndex });	
					}
					else
					{
						accept = false;
					
						if(JRLog.isError(2)) {
							JRLog.error(2,2402309,type+"");
							JRLog.error(2,2402310,(rowIndex + 1) + " * " + (colIndex + 1));
							
						}
					}	
				break;
					
				// These types take a single grid cell at their own position and are not expanded.
				case 36:
				case 40:
				case 262178:
					rowIndex = rowIndex(realDbObj);
					colIndex = columnIndex(realDbObj);
				break;

				// Other container types are only logged and are still kept in v with their own
				// indices.
				default:
					if(JRLog.isAd()) JRLog.print("Now can not export to this object to excel! object type is : " + type);
			}
		
		}
		else if((type & 0x200) == 512) {
			rowIndex = rowIndex(realDbObj);
			colIndex = columnIndex(realDbObj);

			// a section without a valid position ends the collection
			if(rowIndex < 0 || colIndex < 0)
			{
				if(JRLog.isError(2)) {
					JRLog.error(2,2402309,type+"");
					JRLog.error(2,2402310,(rowIndex + 1) + " * " + (colIndex + 1));
				}
				break;
			}

			int k  = 0;
	
			for(k = 0; k < objects.size(); k++) {
				JRObjectResult temp = objects.elementAt(k);
				int ri  = rowIndex(temp);
				int ci  = columnIndex(temp);
				
				if(rowIndex < ri) {
					objects.insertElementAt(realDbObj,k);
					break;
				}
				else if(ri == rowIndex) {
					if(colIndex < ci) {
						objects.insertElementAt(realDbObj,k);
						break;
					}
				}
			}
			
			if(k == objects.size()) objects.addElement(realDbObj);

			rowColumns.put(realDbObj,new int[] { rowIndex,colIndex });
		}
		else if((type & 0x40) == 64) {
			// Only charts of type 71 set indices here; the grid is widened to the chart's far
			// corner. At column index 2 with ColumnNumber 3 the maximum column becomes 2 + 3 + 1 =
			// 6.
			if(type == 71) {
				int startColumnIndex = columnIndex(realDbObj);
				int startRowIndex    = rowIndex(realDbObj);

				colIndex = startColumnIndex + (((Number)((DSChartPlatform)realDbObj).getPropertyByName("ColumnNumber").getObject()).shortValue() + 1);
				rowIndex = startRowIndex    + (((Number)((DSChartPlatform)realDbObj).getPropertyByName("RowNumber").getObject()).shortValue());
			}
		}
		else if((type & 0x80) == 128) {
			// Pictures widen the grid to their far corner; unlike charts, no extra column is
			// added.
			int startColumnIndex = columnIndex(realDbObj);
			int startRowIndex    = rowIndex(realDbObj);

			colIndex = startColumnIndex + (((Number)((DSPicture)realDbObj).getPropertyByName("ColumnNumber").getObject()).shortValue());
			rowIndex = startRowIndex    + (((Number)((DSPicture)realDbObj).getPropertyByName("RowNumber").getObject()).shortValue());
		}
		else if((type & 0x100) == 256) {
			// Fields with start line -1 take no cell.
			if(((DSField)realDbObj).getStartLine() == -1)
				accept  = false;
			else {
				rowIndex = rowIndex(realDbObj);
				colIndex = columnIndex(realDbObj);			
			}
		}
		else if(type == 4096) {
			rowIndex = rowIndex(realDbObj);
			colIndex = columnIndex(realDbObj);
		}
		else if(realDbObj.getPropertyByName("RowIndex")!=null)
		{
			rowIndex = rowIndex(realDbObj);
			colIndex = columnIndex(realDbObj);
		}
		else
		{
			accept = false;
		}
		
		
		// Only accepted objects count toward the grid size and are placed below.
		if (accept) {
			if(rowIndex > maxRowIndex)  maxRowIndex = rowIndex;
			if(colIndex > maxColumnIndex) maxColumnIndex = colIndex;

			v.addElement(realDbObj);
		}
	}

	if(maxRowIndex < 0 || maxColumnIndex < 0) return null;

	// For example, a highest row index of 3 and a highest column index of 1 give a 4 by 2 grid.
	int rowCount = maxRowIndex + 1;
	int columnCount = maxColumnIndex + 1;

	Object[][] fields = new Object[rowCount][columnCount];

	boolean mergeRowColumn = false;

	// Each accepted object is placed at its own position read again from its properties, not at
	// the values the scan left in rowIndex and colIndex.
	for(int i = 0; i < v.size(); i++) {
		JRObjectResult o = v.elementAt(i);
		
		int ri  = rowIndex(o);
		int ci  = columnIndex(o);
		
		if(ri >= 0 && ci >= 0)
		{	
			// The first object takes the cell; any later one turns the cell into a Vector of all
			// its objects and marks the grid for splitting.
			if(fields[ri][ci] == null) 
			{
				fields[ri][ci] = o;
			}
			else
			{
				mergeRowColumn = true;
				if(fields[ri][ci] instanceof Vector) {
					Vector temp = (Vector)fields[ri][ci];
					temp.addElement(o);
					fields[ri][ci] =  temp;
				}
				else
				{
					Vector temp = new Vector();
					temp.addElement(fields[ri][ci]);
					temp.addElement(o);
					fields[ri][ci] =  temp;
				}
			}
		}
		else
		{
			if(JRLog.isError(2)) {
				JRLog.error(2,2402309,o.getObjectType()+"");
				JRLog.error(2,2402310,(ri + 1) + " * " + (ci + 1));
			}
		}	
	}


		// Splits shared cells: the objects of each shared cell are grouped into rows by pixel y
		// and ordered by pixel x, giving a small sub-grid, and every original row and column is
		// widened to the largest sub-grid it holds.
		if(mergeRowColumn == true) {
					int lastColumnIndex;
					// Objects whose pixel y differs by at most 2 from an existing group join that
					// group.
					int rowInterval = 2;

					// Container positions in rowColumns need updating only when there are nested
					// containers.
					boolean notAtBand = objects.size() > 0; 
						
					// How many grid rows and columns each original row and column becomes; every
					// entry starts at 1.
					int[] rowsInsert = new int[rowCount];
					int[] columnsInsert = new int[columnCount];
					
					int baseInsert;
	
					//get the rows & columns to be inserted.
					for(int i = 0; i < rowsInsert.length; i++) {
						rowsInsert[i] = 1;
					}
	
					for(int i = 0; i < columnsInsert.length; i++) {
						columnsInsert[i] = 1;
					}
						
					//get the new fields.
					Object[][] fs = new Object[rowCount][columnCount];
					
					// fs keeps, for each original cell, the sub-grid that replaces it; a single
					// object becomes a 1 by 1 sub-grid.
					for(int i = 0; i < rowCount; i++) {
						Hashtable<String,Vector<JRObjectResult>> horizontalGroup = null;
						lastColumnIndex = 0;
						baseInsert = 0;
		
						for(int j = 0; j < columnCount; j++) {
							if(fields[i][j] == null) continue;
							
							if(fields[i][j] instanceof Vector) {
								Vector vt = (Vector)fields[i][j];
	
								// Keys are pixel y values as strings; each value is a Vector of
								// objects ordered by pixel x.
								horizontalGroup = new Hashtable<String,Vector<JRObjectResult>>(vt.size());

								for(int k = 0; k < vt.size(); k++) {
									JRObjectResult obj = (JRObjectResult)vt.get(k);
								
									// getPosition gives report units for the types it knows and
									// (0,0) for the rest.
									int[] is = getPosition(obj);
	
									int x = Unit.convertUnitToPixel(is[0]);
									int y = Unit.convertUnitToPixel(is[1]);
									
									Vector horizontal = null;
									String gk = y + "";
									
									boolean noWhere = true;
									
									// An exact y match is inserted before the first object whose x
									// is at or right of it.
									if(horizontalGroup.containsKey(gk)) {
										horizontal = (Vector)horizontalGroup.get(gk);
										int m;
										
										for(m = 0; m < horizontal.size(); m++) {
											int[] pos = getPosition((JRObjectResult)horizontal.get(m));
											int tx = Unit.convertUnitToPixel(pos[0]);
											
											if(x <= tx) {
												horizontal.insertElementAt(obj,m);
												noWhere = false;
												break;	
											}
	
										}
	
										if(noWhere) horizontal.add(obj);
									}
									else
									{
										// objects whose y lies within rowInterval belong to the same row
										Enumeration enumeration = horizontalGroup.keys();
										// The first group within the tolerance takes the object;
										// the order of the Hashtable keys decides which group when
										// several fit.
										while(enumeration.hasMoreElements()) {
											String gkTemp = (String)enumeration.nextElement();
											int tempInt = Integer.parseInt(gkTemp);
	
											if(tempInt >= (y - rowInterval) && tempInt <= (y + rowInterval)) {
												horizontal = (Vector)horizontalGroup.get(gkTemp);

												for(int m = 0; m < horizontal.size(); m++) {
													int[] pos = getPosition((JRObjectResult)horizontal.get(m));
													int tx = Unit.convertUnitToPixel(pos[0]);
													
													if(x <= tx) {
														horizontal.insertElementAt(obj,m);
														noWhere = false;
														break;
													}	
												}

												if(noWhere) horizontal.add(obj);
												noWhere = false;
												break;
											}
										}
										
										// No group is close enough, so the object starts a group
										// under its own y.
										if(noWhere) {
											horizontal = new Vector();
											horizontal.add(obj);
											horizontalGroup.put(gk,horizontal);
										}
									}
								}
								
								// baseInsert is the largest number of y groups in any cell of this
								// row, which is how many grid rows the row will need.
								int size = horizontalGroup.size();
								if(baseInsert < size) baseInsert = size;
								
								Enumeration keys = horizontalGroup.keys();
								Vector tempKeys = new Vector();

								Vector tempValues = new Vector();
								// Groups are ordered by y with an insertion sort, so sub-grid rows
								// run top to bottom.
								while(keys.hasMoreElements()) {
									String key = (String)keys.nextElement();

									int ty = Integer.parseInt(key);
									boolean noWhere = true;
									
									Vector value = (Vector)horizontalGroup.get(key);

									// lastColumnIndex is the widest group seen so far in this row
									// and sets the sub-grid's width.
									if(lastColumnIndex < value.size()) lastColumnIndex = value.size();
									
									for (int m = 0; m < tempKeys.size(); m++) {
										int sty = Integer.parseInt((String)tempKeys.get(m));
										
										if(ty < sty) {
											tempKeys.insertElementAt(key,m);
											tempValues.insertElementAt(value,m);
											noWhere = false;
											break;
										}
									}

									if(noWhere) {
										tempKeys.add(key);
										tempValues.add(value);
									}	
								}

								horizontalGroup.clear();
								horizontalGroup = null;
								tempKeys.clear();
								tempKeys = null;

								// Sub-grid with one row per y group; shorter groups leave empty
								// cells on the right.
								Object[][] objs = new Object[size][lastColumnIndex];

								for(int m = 0; m < size; m++) {
									Vector vec = (Vector)tempValues.get(m);
	
									for(int n = 0; n < vec.size(); n++) {
										objs[m][n] = vec.get(n);
									}
								}

								fs[i][j] = objs;

								// A column is widened to the widest sub-grid placed in it.
								if(columnsInsert[j] < lastColumnIndex) {
									columnsInsert[j] = lastColumnIndex;
								}
							}
							else
							{
								Object[][] objs = new Object[1][1];
								objs[0][0] = fields[i][j];
								fs[i][j] = objs;
							}
						}
						
						// A row is heightened to the most y groups in any of its cells.
						if(rowsInsert[i] < baseInsert) rowsInsert[i] = baseInsert;
					}

					// The new size is the sum of the expansions; rowsInsert {1,2} and
					// columnsInsert {1,3,1} give a 3 by 5 grid.
					rowCount = 0;
					columnCount = 0;
					
					for(int i = 0; i < rowsInsert.length; i++) {
						rowCount += rowsInsert[i];
					}

					for(int i = 0; i < columnsInsert.length; i++) {
						columnCount += columnsInsert[i];
					}
					fields = new Object[rowCount][columnCount];

					int addRow = 0;
					Object[][] insert = null;
					// Each sub-grid is copied at the running row and column offsets of its
					// original cell, so original row i starts at the sum of rowsInsert before i.
					for(int i = 0; i < rowsInsert.length; i++) {
						int addColumn = 0;

						for(int j = 0; j < columnsInsert.length; j++) {
							if(fs[i][j] != null) {
								insert = (Object[][])fs[i][j];
								int insertRowLength = insert.length;
								// The sub-grid's width is read from its first row, which is
								// allocated at the full width.
								int insertColumnLength = insert[0].length;
								
								for(int m = 0; m < insertRowLength; m++) {
									for(int n = 0; n < insertColumnLength; n++) {
										fields[m + addRow][n + addColumn] = insert[m][n];

										// A nested container that moved is given its new position,
										// so the expansion below finds it.
										if(notAtBand) 
											if(rowColumns.containsKey(fields[m + addRow][n + addColumn])) {
												int[] is = {m + addRow,n + addColumn};
												rowColumns.put(fields[m + addRow][n + addColumn],is);
											}
									}
								}
							}

							addColumn += columnsInsert[j];
						}

						addRow += rowsInsert[i];						
					}
				}
			
				//layout & write the cells. get the horizontal & vertical group
				int sss = objects.size();

				// startRow and maxRowIncludeSpanning let containers on the same grid row share the
				// rows added for the first of them.
				int startRow = -1;
				int maxRowIncludeSpanning = 0;
				// Containers are expanded in row, then column order, so positions moved by earlier
				// expansions are already up to date in rowColumns.
				for(int i = 0; i < sss; i++) {
					JRObjectResult o = objects.get(i);
					int  type = o.getObjectType();

					// Positions come from rowColumns rather than the object, since splitting and
					// earlier expansions may have moved the container.
					int[] rc = rowColumns.get(o);
					int row = rc[0];
					int col = rc[1];

					Object[][] insert = null;

					// Each container type is turned into its own grid; sub-reports receive the
					// current rowOffset so their summary cells and bands get sheet rows.
					if((type & 0x20) == 32) {
						switch(type) {
							case 33:
							case 37:
								insert = subReportCells((DSSubReport)o,row,col,rowOffset);
							break;
							
							case 34:
								insert = crossTabCells((DSCrossTab)o);
							break;

							case 45:
								boolean horiGroup = ((Boolean)o.getPropertyByName("Horizontal").getObject()).booleanValue();
								if(horiGroup) {
									insert = horizontalSubReportCells((DSSubReport)o,row,col,rowOffset);
								}
								else
								{
									insert = subReportCells((DSSubReport)o,row,col,rowOffset);
								}	
							break;							

							case 46:
								insert = collectTabularCells((DSTabular)o);
							break;

							case 512:
							case 262181:
								insert = collectContainerCells((DSContainer)o);
							break;

							case 262179:
								insert = collectTableCells((DSTableObject)o);
							break;

							case 262183:
								insert = new Object[][] { { o } };
							break;
							
							default:
								if(JRLog.isAd()) JRLog.print("now, can not treat the object, it is container:" + o + " in method getBodyFields");
						}
					}
					else if((type & 0x200) == 512) {
						// Sections nested in a container are expanded as containers too.
						insert = collectContainerCells((DSSection)o);
					}
					
					// A 1 by 1 result simply replaces the container in its cell.
					if(insert != null) {
						if(insert.length == 1 && insert[0].length == 1) {
							fields[row][col] = insert[0][0];
							continue;
						}
						
						// Rows below the container's first row that the expansion needs. If the
						// first container on row 3 spans 4 rows, 3 rows are added; a second one on
						// row 3 spanning 2 rows adds none; a third spanning 6 rows adds 5 - 3 = 2.
						int theInsertRows = insert.length - 1;
						int insertRows = 0;
							
						// Same grid row as the previous expansion: only rows beyond those already
						// added are inserted.
						if(startRow == row) {
							if(maxRowIncludeSpanning < theInsertRows) {
								insertRows =  theInsertRows - maxRowIncludeSpanning;
							}
						}
						else
						{
							// New grid row: nothing has been added for it yet.
							maxRowIncludeSpanning = 0;
							insertRows = theInsertRows;
						}

						startRow =  row;
							
						// rowCount tracks the grid height and sizes the next grid.
						rowCount += insertRows;
						Object[][] fs = new Object[rowCount][];
	
						// Rows below the block already added for this row move down by insertRows,
						// and containers in them get their row numbers raised to match.
						if(insertRows > 0) {
	
							for(int j = startRow + 1 + maxRowIncludeSpanning; j < fields.length; j++) {
								fs[j + insertRows] = new Object[fields[j].length];
								System.arraycopy(fields[j],0,fs[j + insertRows],0,fields[j].length);
	
								for(int n = 0; n < fields[j].length; n++) {
									if(fields[j][n] == null) continue;
									
									if(rowColumns.containsKey(fields[j][n]))
									{
										int[] tpts = rowColumns.get(fields[j][n]);
	
										tpts[0] += insertRows;
										rowColumns.put(fields[j][n],tpts);
									}
								}
							}
						}
						else
						{
							// No new rows: the rows below keep their indices and are copied as
							// they are.
							for(int j = startRow + 1;j < fields.length;j++) {
								fs[j + insertRows] = new Object[fields[j].length];
								System.arraycopy(fields[j],0,fs[j + insertRows],0,fields[j].length);
							}
						}
						
						// Rows above the container keep their place and contents.
						for(int j = 0;j < startRow; j++) {
							fs[j] = new Object[fields[j].length];
							System.arraycopy(fields[j],0,fs[j],0,fields[j].length);
						}
	
						// The grid is rebuilt row by row over the insert's height: the first row
						// widens the container's own row, rows already added for this grid row
						// keep their cells, and new rows hold only the insert.
						for(int j=0;j < insert.length; j++) {
							if(j == 0) {
								// The container's row grows by the insert's width minus one; with
								// a row of 5 cells, col 1 and an insert 3 wide, the row becomes 7
								// cells and old columns 2 to 4 move to 4 to 6.
								fs[j + startRow] = new Object[fields[j + startRow].length +
															  insert[j].length - 1
															  ];
								if(col != 0) {
									System.arraycopy(fields[startRow],0,fs[startRow],0,col);
								}
								
								// Number of cells right of the container, which move right past
								// the insert.
								int offset = fields[j + startRow].length - col -1;
						
								if(offset > 0) {
									System.arraycopy(fields[startRow],col + 1,fs[startRow],insert[0].length + col, offset);
								}

								// Containers right of this one on the same row get their column
								// numbers raised by the insert's width minus one.
								for(int n = col + 1; n < fields[startRow].length; n++) {
									if(fields[startRow][n] == null) continue;
									
									if(rowColumns.containsKey(fields[startRow][n]))
									{
										int[] tpts = rowColumns.get(fields[startRow][n]);
	
										tpts[1] += insert[0].length - 1;
										rowColumns.put(fields[startRow][n],tpts);
									}
								}
							}
							else if(j <= maxRowIncludeSpanning)
							{
								// A row added earlier for this grid row must be at least col + 1
								// wide so the insert can start at col.
								int fieldLength = 0;
								
								if(fields[j + startRow].length < col + 1){
									 fieldLength = col + 1;
								}
								else
								{
									fieldLength = fields[j + startRow].length;
								}

								fs[j + startRow] = new Object[fieldLength + insert[j].length - 1];
								
								if(col != 0) {
									System.arraycopy(fields[j + startRow],0,fs[j + startRow],0,fields[j + startRow].length);
								}
							}
							else 
							{
								// A brand new row holds only the insert, starting at the
								// container's column.
								fs[j + startRow] = new Object[col + insert[j].length];
							}
							
							// The insert row is copied at col, over whatever the old row had
							// there.
							System.arraycopy(insert[j],0,fs[j + startRow],col,insert[j].length);
						}
	
						fields = fs;
						// Rows added here count as already present for later containers on the
						// same grid row.
						maxRowIncludeSpanning += insertRows;
					}
				}

		return fields;

}

/**
 * Returns a child's x and y in report units for containers, sections, charts of type 71, pictures
 * and fields on their first line; every other object gives (0,0).
 */
private int[] getPosition(JRObjectResult obj) {
		int[] position = {0,0};
		int type = obj.getObjectType();
		
		if((type & 0x20) == 32) {
			DSContainer con = (DSContainer)obj;
			position[0] = con.getX();
			position[1] = con.getY();
		}
		else if((type & 0x200) == 512) {
			DSSection con = (DSSection)obj;
			position[0] = con.getX();
			position[1] = con.getY();
		}
		else if((type & 0x40) == 64) {
			if(type == 71) {
				DSChartPlatform con = (DSChartPlatform)obj;
				position[0] = con.getX();
				position[1] = con.getY();
			}
		}
		else if((type & 0x80) == 128) {
			DSPicture con = (DSPicture)obj;
			position[0] = con.getX();
			position[1] = con.getY();
		}
		else if((type & 0x100) == 256) {
			// Only fields whose start line is 0 report a position; other field parts stay at
			// (0,0).
			if(((DSField)obj).getStartLine() == 0)
			{
				DSField con = (DSField)obj;
				position[0] = con.getX();
				position[1] = con.getY();			
			}
		}
		
		return position;
}

/**
 * Builds the grid of a tabular object: cells are placed by their RowIndex and ColumnIndex, then
 * each cell's content grid from collectCell is spliced in. Cells on the same row share the rows
 * added for the tallest cell so far.
 */
private Object[][] collectTabularCells(DSTabular tabular)
										throws JRStopEngineException
{
		List cells = tabular.getChildren();
		int    rows  = cells.size();
		int    maxRowIndex = 0;
		int    maxColumnIndex = 0;
		Vector<DSTabularCell> v = new Vector<DSTabularCell>();
		
		Hashtable<Object,int[]> rowColumns = new Hashtable<Object,int[]>();

		for(int i = 0; i < rows; i++) {
			DSTabularCell cell = (DSTabularCell)cells.get(i);
			
			if(!isExport(cell)) {
				continue;
			}

			int rowIndex = rowIndex(cell);
			int columnIndex = columnIndex(cell);
			
			if(rowIndex >= 0 && columnIndex >= 0)
			{
				if(rowIndex > maxRowIndex)  maxRowIndex = rowIndex;

				if(columnIndex > maxColumnIndex) maxColumnIndex = columnIndex;

				// Insertion by row only: a cell goes before the first cell with a larger row, so
				// cells with equal rows keep their order among the children.
				int k = 0;
				int size = v.size();
				for(; k < size; k++) {
					DSTabularCell temp = v.get(k);
					int[] pts = rowColumns.get(temp);
					if(rowIndex < pts[0]) {
						v.add(k,cell);
						break;
					}
				}

				if(k == size) v.add(cell);

				rowColumns.put(cell,new int[] { rowIndex,columnIndex });
			}
			else
			{
				if(JRLog.isError(2)) {
					JRLog.error(2,2402311,(rowIndex + 1) + " * " + (columnIndex + 1));
				}
			}
		}

		// One slot per tabular cell position, before the cells' contents are expanded.
		Object[][] fields = new Object[maxRowIndex + 1][maxColumnIndex + 1];
		int size = v.size();
		cells.clear();

		for(int i = 0; i < size; i++) {
			DSTabularCell cell = v.get(i);

			int[] pts = rowColumns.get(cell);		
			int rowIndex    = pts[0];
			int columnIndex = pts[1];

			// The first cell at a position takes the slot; a Vector already in the slot takes the
			// extra cell.
			if(fields[rowIndex][columnIndex] == null)
				fields[rowIndex][columnIndex] = cell;
			else if(fields[rowIndex][columnIndex] instanceof Vector)
			{
				((Vector)fields[rowIndex][columnIndex]).add(cell);
			}
			else
			{
				Vector temp = new Vector(2);
				temp.add(fields[rowIndex][columnIndex]);
				temp.add(cell);
			}	
		}

		Object[][] insert        = null;
		int     lastRowPosition     = -1;

		// curRowPos is how many extra rows have already been added for the current row position,
		// -1 when none.
		int curRowPos = -1;

		for(int i = 0; i < size; i++) {
			DSTabularCell cell = v.get(i);

			// Removing the cell stops its position from being moved by later expansions.
			int[] pts = rowColumns.remove(cell);
			int rowPos = pts[0];
			int col    = pts[1];

			// A new row position starts without any added rows.
			if(lastRowPosition != rowPos) {
				curRowPos = -1;
			}
			
			insert = collectCell(cell);

			// Cells with no content are skipped, and lastRowPosition is not updated.
			if(insert == null || insert.length == 0)
				continue;

			lastRowPosition = rowPos; 
			// Extra rows this cell needs below its own row; a content grid 3 rows tall needs 2.
			int theInsertRows = insert.length - 1;
			int insertRows    = 0;
			Object objs[][] = null;
			
			// The rows this cell needs were already added by an earlier cell on the same row, so
			// the grid keeps its height. For example, a first cell 3 rows tall sets curRowPos to
			// 2, and a second cell 2 rows tall then fits.
			if(theInsertRows <= curRowPos)
			{
				// Same height as before; rows above the cell are copied.
				objs = new Object[fields.length][];
				
				for(int j = 0; j < rowPos; j++) {
					objs[j] = new Object[fields[j].length];
					System.arraycopy(fields[j],0,objs[j],0,fields[j].length);
				}
			
				for(int j = 0; j <= theInsertRows; j++) {
					int com = j + rowPos;
					if(j == 0) {
						// The cell's row widens by the content's width minus one, and cells right
						// of it move right with their recorded columns raised to match.
						objs[com] = new Object[fields[com].length + insert[j].length - 1];
						System.arraycopy(fields[com],0,objs[com],0,col);
						System.arraycopy(insert[j],0,objs[com],col,insert[j].length);
						
						for(int n = col + 1; n < fields[com].length; n++) {
							Object o = fields[com][n];
							
							if(o == null) continue;
									
							if(rowColumns.containsKey(o))
							{
								int[] tpts = rowColumns.get(o);

								tpts[1] += insert[0].length - 1;
							}
							
							objs[com][n + (insert[j].length - 1)] = o;
						}
					}
					else if(j <= curRowPos) 
					{
						// Rows already added for this row keep their cells left of col and take
						// the content from col on.
						objs[j + rowPos] = new Object[col + insert[j].length];

						System.arraycopy(fields[com],0,objs[com],0,Math.min(col,fields[com].length));
						System.arraycopy(insert[j],0,objs[com],col,insert[j].length);
					}
				}

				// Rows below this block's rows are shared with the old grid, not copied.
				for(int j = rowPos + theInsertRows + 1; j < fields.length; j++) {
					objs[j] = fields[j];
				}
			}
			else
			{	
				// Only rows beyond those already added are inserted; the first cell on a row adds
				// all of its extra rows.
				if(curRowPos > 0) {
					insertRows = theInsertRows - curRowPos;
				}
				else
				{
					insertRows = theInsertRows;
				}

				// The grid grows by insertRows, and rows above the cell are copied unchanged.
				objs = new Object[fields.length + insertRows][];
				
				for(int j = 0; j < rowPos; j++) {
					objs[j] = new Object[fields[j].length];
					System.arraycopy(fields[j],0,objs[j],0,fields[j].length);
				}
			
				// First expansion on this row: the cell's row widens and every extra row is new,
				// holding only the content from col on.
				if(curRowPos <= 0) {
					for(int j = 0; j <= insertRows; j++) {
						int com = j + rowPos;

						if(j == 0) {
							objs[com] = new Object[fields[com].length + insert[j].length - 1];

							
							System.arraycopy(fields[com],0,objs[com],0,col);
							System.arraycopy(insert[j],0,objs[com],col,insert[j].length);
						
							for(int n = col + 1; n < fields[com].length; n++) {
								Object o = fields[com][n];
									
								if(o == null) continue;
									
								if(rowColumns.containsKey(o))
								{
									int[] tpts = rowColumns.get(o);
									tpts[1] += insert[0].length - 1;
								}
								objs[com][n + (insert[j].length - 1)] = o;
							}
						}
						else
						{
							objs[com] = new Object[col + insert[j].length];
							
							System.arraycopy(insert[j],0,objs[com],col,insert[j].length);
						}

					}

					// Rows below the cell move down by insertRows, and cells in them get their
					// recorded rows raised to match.
					for(int j = rowPos + 1; j < fields.length; j++) 
					{
						int length = fields[j].length;
						objs[j + insertRows] = new Object[fields[j].length];
						System.arraycopy(fields[j],0,objs[j + insertRows],0,fields[j].length);
					
						for(int n = 0; n < length; n++) {
							if(fields[j][n] == null) continue;
									
							if(rowColumns.containsKey(fields[j][n]))
							{
								int[] tpts = rowColumns.get(fields[j][n]);
								tpts[0] += insertRows;
							}
						}
					}
				}
				else {
					// Rows already added for this row are merged with the content: cells left of
					// col are kept, at most the old row's length.
					for(int j = 0; j <= curRowPos; j++) {
						int com = j + rowPos;
						if(j == 0) {
							objs[com] = new Object[fields[com].length + insert[j].length - 1];

							System.arraycopy(fields[com],0,objs[com],0,col);
							System.arraycopy(insert[j],0,objs[com],col,insert[j].length);
						
							for(int n = col + 1; n < fields[com].length; n++) {
								Object o = fields[com][n];
									
								if(o == null) continue;
									
								if(rowColumns.containsKey(o))
								{
									int[] tpts = rowColumns.get(o);

									tpts[1] += insert[0].length - 1;
								}
								objs[com][n + (insert[j].length - 1)] = o;
							}
						}
						else
						{
							objs[com] = new Object[col + insert[j].length];
							
							int aa = col > fields[com].length ? fields[com].length : col;

							System.arraycopy(fields[com],0,objs[com],0,aa);
							System.arraycopy(insert[j],0,objs[com],col,insert[j].length);

						}

					}

					// Rows beyond those already added hold only the content from col on.
					for(int j = curRowPos + 1; j <= theInsertRows; j++) {
						objs[rowPos + j] = new Object[col + insert[j].length];
						System.arraycopy(insert[j],0,objs[rowPos + j],col,insert[j].length);
					}

					// Rows below the ones added so far move down by insertRows.
					for(int j = rowPos + curRowPos + 1; j < fields.length; j++) 
					{
						int length = fields[j].length;
						int tempRow = j + insertRows;
						objs[tempRow] = new Object[fields[j].length];
						System.arraycopy(fields[j],0,objs[tempRow],0,fields[j].length);
					
						for(int n = 0; n < length; n++) {
							if(fields[j][n] == null) continue;
									
							if(rowColumns.containsKey(fields[j][n]))
							{
								int[] tpts = rowColumns.get(fields[j][n]);
								tpts[0] += insertRows;
							}
						}
					}
				}
			}
			
			fields = objs;
			
			// Later cells on the same row measure against the tallest content so far.
			curRowPos = Math.max(curRowPos,theInsertRows);
		}

	return fields;
}

/**
 * Tabular cells are containers, so their content grid is built the same way as any container's.
 */
private Object[][] collectCell(DSTabularCell cell)
							throws JRStopEngineException
{
	return collectContainerCells(cell);
}

/**
 * Builds a table object's grid from coordinates rather than indices. Cells are grouped by two
 * positions taken from the cell and its parent row, a CRInfor per position splits cells into
 * sub-bands from their children's spans, and each child is placed at its group's offset plus its
 * band index.
 */
private Object[][] collectTableCells(DSTableObject table)
{
	List children  = table.getChildren();
	Object[][]  fields    = null; 

	ArrayList      firstRowGroup  = new ArrayList();
	ArrayList      firstColumnGroup  = new ArrayList();
	ArrayList      objects           = new ArrayList();
	Hashtable  firstRowPositions   = new Hashtable();
	Hashtable  firstColumnPositions = new Hashtable();

	// In the vertical case the first position is the cell's x and the second its row's y; in the
	// horizontal case the first is the row's x and the second the cell's y.
	boolean horizontal = ((Boolean)table.getPropertyByName("Horizontal").getObject()).booleanValue();
		
	int rows = children.size();

	for(int i = 0; i < rows; i++) {
		DSTableRow tr = (DSTableRow)children.get(i);

		if(!isExport(tr)) {
			continue;
		}

		List cells = tr.getChildren();

		for(int j = 0; j < cells.size(); j++) {
			DSTableCell cell = (DSTableCell)cells.get(j);

			if(!isExport(cell)) {
				continue;
			}

			int rowPosition           = 0;
			int columnPosition        = 0;
			Integer rowPositionTemp    = null;
			Integer columnPositionTemp = null; 
			
			if(horizontal) {
				int x = ((JRVisiableResult)cell.getParent()).getX();
				rowPosition      = x;
				columnPosition   = cell.getY();
			}
			else
			{
				int y = ((JRVisiableResult)cell.getParent()).getY();
				rowPosition      = cell.getX();
				columnPosition   = y;
			}

			rowPositionTemp    = new Integer(rowPosition);
			columnPositionTemp = new Integer(columnPosition);

			// One CRInfor per distinct position is shared by every cell at that position.
			CRInfor firstRowGroupRow = (CRInfor)firstRowPositions.get(rowPositionTemp);
			CRInfor firstColumnGroupColumn = (CRInfor)firstColumnPositions.get(columnPositionTemp);
				
			if(firstRowGroupRow == null) 
			{
				firstRowGroupRow = new CRInfor();
				firstRowPositions.put(rowPositionTemp,firstRowGroupRow);
			}

			if(firstColumnGroupColumn == null) 
			{
				firstColumnGroupColumn = new CRInfor();
				firstColumnPositions.put(columnPositionTemp,firstColumnGroupColumn);
			}
			
			// The first position's CRInfor receives x spans and the second's receives y spans;
			// only cells that report content are placed and have their positions recorded.
			if(addToSpans(cell,firstRowGroupRow,firstColumnGroupColumn)) {
				objects.add(cell);

				if(!firstRowGroup.contains(rowPositionTemp)) {
					firstRowGroup.add(rowPositionTemp);
				}

				if(!firstColumnGroup.contains(columnPositionTemp)) {
					firstColumnGroup.add(columnPositionTemp);
				}
			}
		}
	}

	int[] rowGroup    = new int[firstRowGroup.size()];
	int[] columnGroup = new int[firstColumnGroup.size()];

	int groupLength = 0;
	int j;
	
	// Insertion sort of the first positions into ascending order.
	if(firstRowGroup.size() > 0) {
		for(int i = 0; i < firstRowGroup.size(); i++) {
			int temp = ((Integer)firstRowGroup.get(i)).intValue();
			
			for(j = 0; j < groupLength; j++) {
				if(rowGroup[j] == -1 || rowGroup[j] > temp) 
				{
					break;
				}
			}
			System.arraycopy(rowGroup,j,rowGroup,j + 1,groupLength - j);
			rowGroup[j] = temp;
			groupLength++;
		}
	}

	groupLength = 0;

	if(firstColumnGroup.size() > 0) {
		for(int i = 0; i < firstColumnGroup.size(); i++) {
			int temp = ((Integer)firstColumnGroup.get(i)).intValue();
			
			for(j = 0; j < groupLength; j++) {
				if(columnGroup[j] == -1 || columnGroup[j] > temp) 
				{
					break;
				}
			}
	
			System.arraycopy(columnGroup,j,columnGroup,j + 1,groupLength - j);
			columnGroup[j] = temp;
			groupLength++;
	
		}
	}
	
	int rowForThisTable = 0;
	int columnForThisTable = 0;
	
	Hashtable tempRowSpans = new Hashtable(rowGroup.length);
	Hashtable tempColumnSpans = new Hashtable(columnGroup.length);

	// Each position starts at the sum of the band counts of all smaller positions; positions 0
	// with 1 band and 100 with 2 bands start at 0 and 1, giving 3 in all.
	for(int i = 0; i < rowGroup.length; i++) {
		Integer tempI = new Integer(rowGroup[i]);
		
		CRInfor firstRowGroupRow = (CRInfor)firstRowPositions.get(tempI);
			
		if(firstRowGroupRow != null) {
			tempRowSpans.put(tempI,new Integer(rowForThisTable));
			firstRowGroupRow.buildIndex();
			rowForThisTable += firstRowGroupRow.maxIndex;
		}
	}

	for(int i = 0; i < columnGroup.length; i++) {
		Integer tempI = new Integer(columnGroup[i]);

		CRInfor firstColumnGroupColumn = (CRInfor)firstColumnPositions.get(tempI);
		
		if(firstColumnGroupColumn != null) {
			tempColumnSpans.put(tempI,new Integer(columnForThisTable));
			firstColumnGroupColumn.buildIndex();
			columnForThisTable += firstColumnGroupColumn.maxIndex;
		}
	}
	
	// The first index follows the second positions (y spans) and the second index the first
	// positions (x spans).
	fields = new Object[columnForThisTable][rowForThisTable];

	for(int i = 0; i < objects.size(); i++) {
		DSTableCell cell   = (DSTableCell)objects.get(i);

		int rowPosition           = 0;
		int columnPosition        = 0;
		Integer rowPositionTemp    = null;
		Integer columnPositionTemp = null; 

		if(horizontal) {
			int x = ((JRVisiableResult)cell.getParent()).getX();
			rowPosition      = x;
			columnPosition   = cell.getY();
		}
		else
		{
			int y = ((JRVisiableResult)cell.getParent()).getY();
			rowPosition      = cell.getX();
			columnPosition   = y;
		}

		rowPositionTemp    = new Integer(rowPosition);
		columnPositionTemp = new Integer(columnPosition);

		CRInfor firstRowGroupRow = (CRInfor)firstRowPositions.get(rowPositionTemp);
		CRInfor firstColumnGroupColumn = (CRInfor)firstColumnPositions.get(columnPositionTemp);

		// Every placed cell recorded its positions above, so both offsets are present.
		int rowIndex = ((Integer)tempRowSpans.get(rowPositionTemp)).intValue();
		int columnIndex = ((Integer)tempColumnSpans.get(columnPositionTemp)).intValue();

		java.util.List subObj    = cell.getChildren();
		
		for(int k = 0; k < subObj.size(); k++) {	
			JRObjectResult o = (JRObjectResult)subObj.get(k);
			
			if(!isExport(o)) {
				continue;
			}

			JRVisiableResult vo = (JRVisiableResult)o;
			// The row comes from the child's y span and the column from its x span, each looked up
			// in the CRInfor of its group.
			int rowInd = firstColumnGroupColumn.getIndex(new Span(vo.getY(),vo.getHeight()));
			int colInd = firstRowGroupRow.getIndex(new Span(vo.getX(),vo.getWidth()));
																								
			// A later child mapped to the same slot replaces the earlier one.
			fields[columnIndex + rowInd][rowIndex + colInd] = vo;
		}
	}

	return fields;  
}


/**
 * Records the spans of one table cell's children and returns whether the cell is to be placed. A
 * single exported child adds one x span and one y span with a band count of 1; several children
 * count their x and y bands with countSpans.
 */
private boolean  addToSpans(DSTableCell cell,CRInfor columnsGroup,CRInfor rowsGroup) {
		List theChildren = cell.getChildren();
		// Clearing changed first lets addItem below add to a reference list only when this cell's
		// addSpan raised maxIndex.
		columnsGroup.resetChanged();
		rowsGroup.resetChanged();
	
		if( theChildren == null ) {
			return false;
		}
		else
		{
			int size = theChildren.size();
			if( size == 0) {
				return false;
			}
			else if( size == 1) {
				// A single child that is not exported leaves the cell out.
				if(isExport((JRObjectResult)theChildren.get(0))) {
					JRVisiableResult o = (JRVisiableResult)theChildren.get(0);
					int x = o.getX();
					int y = o.getY();
					int width = o.getWidth();
					int height = o.getHeight();
					columnsGroup.addSpan(new Span(x,width),1);
					rowsGroup.addSpan(new Span(y,height),1);

					return true;
				}
				return false;
			}
			else {		
				// Distinct spans are kept under "position*dimension" keys, so repeated spans count
				// once.
				Vector                    objs  = new Vector(size);	
				Hashtable                 firstSpansColumns  = new Hashtable(size);
				Hashtable                 firstSpansRows     = new Hashtable(size);
				
				for( int i = 0; i < size; i++ ) {
					JRObjectResult o0 = (JRObjectResult)theChildren.get(i);
					
					if(!isExport(o0)) continue;

					JRVisiableResult o = (JRVisiableResult)o0;
					int x = o.getX();
					int y = o.getY();
					int width = o.getWidth();
					int height = o.getHeight();
					
					String rowKey = y + "*" + height;
					String columnKey = x + "*" + width;
		
					objs.add(o);
					
					if(firstSpansRows.get(rowKey) == null) {
						firstSpansRows.put(rowKey,new Span(y,height));
					}
					
					if(firstSpansColumns.get(columnKey) == null) {
						firstSpansColumns.put(columnKey,new Span(x,width));	
					}							
				}

				// countSpans rewrites both tables with band numbers; only the counts are used
				// here.
				int rows = countSpans(firstSpansRows);
				int columns = countSpans(firstSpansColumns);
			
				firstSpansRows.clear();
				firstSpansRows = null;
				
				firstSpansColumns.clear();
				firstSpansColumns = null;
				
				// The first exported child carries the cell's band counts; the others join its
				// spans only when there is more than one band in that direction.
				for( int i = 0; i < objs.size(); i++ ) {
					JRVisiableResult o = (JRVisiableResult)objs.get(i);

					int x = o.getX();
					int y = o.getY();
					int width = o.getWidth();
					int height = o.getHeight();
				
					if( i == 0 ) {
						columnsGroup.addSpan(new Span(x,width),columns);
						rowsGroup.addSpan(new Span(y,height),rows);
					}
					else {
						if(rows > 1) {
							rowsGroup.addItem(new Span(y,height));
						}
						
						if(columns > 1) {
							columnsGroup.addItem(new Span(x,width));
						}
					}
				}

				// A cell with two or more children returns true even when none of them was
				// exported.
				return true;
			}
		}
	}

/**
 * Counts bands in a set of spans and returns the count, replacing the table's contents with each
 * span key's band number. An empty table gives 0.
 */
private int countSpans(Hashtable firstSpans) {
	if(firstSpans.size() == 0) {
		return 0;
	}

	Span[] theFirstSpans = new Span[firstSpans.size()];
	int length = 0;
	int j;
	
	// Insertion sort by position; at equal positions the wider span comes first.
	for(Enumeration enumeration = firstSpans.elements();enumeration.hasMoreElements();) {
		Span span = (Span)enumeration.nextElement();

		for(j = 0; j < length; j++) {
			if(span.position < theFirstSpans[j].position ||
			   (span.position == theFirstSpans[j].position && span.dimension > theFirstSpans[j].dimension)
			  ) {
				break;
			}
		}

		System.arraycopy(theFirstSpans,j,theFirstSpans,j + 1,length - j);
		theFirstSpans[j] = span;
		
		length++;
	}
	
	
	// A span starts a new band when its position reaches the midpoint of the current band's first
	// span. For (0,20), (5,10), (15,10), (30,10): midpoint 10 keeps 5 in band 0, 15 starts band 1
	// with midpoint 20, and 30 starts band 2, so 3 is returned.
	int span = theFirstSpans[0].position + (theFirstSpans[0].dimension / 2);
	firstSpans.clear();
	int count = 0;
	firstSpans.put(spanKey(theFirstSpans[0]),new Integer(count));

	for(int i = 0; i < length; i++) {
		if(theFirstSpans[i].position < span) {
			firstSpans.put(spanKey(theFirstSpans[i]),new Integer(count));
		}
		else
		{
			firstSpans.put(spanKey(theFirstSpans[i]),new Integer(++count));
			span = theFirstSpans[i].position + (theFirstSpans[i].dimension / 2);
		}
	}

	// count is the last band number, so one is added to give the number of bands.
	count = count + 1;

	return count;
}

/**
 * Same "position*dimension" key that CRInfor uses for its indexByKey table.
 */
private String spanKey(Span span) {
	return span.position + "*" + span.dimension;
}

/**
 * Describes a table cell's content as a list: "true" and a grid built from the children's indices
 * when there are several children, or "false" followed by the child when there is a single field
 * or chart. Returns null for a null cell or one with no children.
 */
private List getValue(DSTableCell cell) {
	List value = null;
	
	if(cell != null)
	{
		List children = cell.getChildren();
		if(children.size() > 0) {
			value = new ArrayList(2);
	
			// Children with an index below 1 are logged and left out of the grid.
			if(children.size() > 1) {
				int maxRowIndex = 0;
				int maxColumnIndex = 0;
				int rowIndex;
				int columnIndex;
	
				List objs  = new ArrayList();
				List theIndexes = new ArrayList();
	
				value.add("true");
		
				for(int i = 0; i < children.size(); i++) {
					JRObjectResult o = (JRObjectResult)children.get(i);
					rowIndex = rowIndex(o);
					columnIndex = columnIndex(o);
					
					if(rowIndex >= 0 && columnIndex >= 0)
					{				
						if(rowIndex > maxRowIndex)  maxRowIndex = rowIndex;
	
						if(columnIndex > maxColumnIndex) maxColumnIndex = columnIndex;
	
						objs.add(o);
						theIndexes.add(new int[] { rowIndex,columnIndex });
					}
					else
					{
						if(JRLog.isError(2)) {
							JRLog.error(2,2402312,rowIndex + " * " + columnIndex);
						}
					}
				}
	
				Object[][] fields = new Object[maxRowIndex + 1][maxColumnIndex + 1];
	
				for(int i = 0; i < objs.size(); i++) {
					JRObjectResult o = (JRObjectResult)objs.get(i);
					int[] pts = (int[])theIndexes.get(i);
					int rowIndexTemp    = pts[0];
					int columnIndexTemp = pts[1];
					
					fields[rowIndexTemp][columnIndexTemp] = o;
				}
	
				value.add(fields);
				
				objs.clear();
				objs = null;
				
				theIndexes.clear();
				theIndexes = null;
			}
			else 
			{
				// A single child of any other type leaves only the "false" marker in the list.
				value.add("false");
				if(children.get(0) instanceof DSField) {
					value.add(children.get(0));
				}
				else if(children.get(0) instanceof DSChartPlatform) {
					value.add(children.get(0));
				}
			}				
		}
	}
	
	return value;
}

/**
 * A body becomes one container grid written at rowOffset.
 */
private void writeBodyCells(DSBody b) throws IOException,JRStopEngineException {
	Object[][] fields = collectContainerCells(b);

	writeCells(fields);
}

private void addSummaryElement(JRObjectResult jobj) throws IOException
{
	excelFormular.getSummary(jobj,sheetIndex);
}

private void addSubSummary(JRObjectResult jobj) {
		excelFormular.getNotColumnedSubSum(jobj);
}

/**
 * Adds a shape to the current worksheet once shapeLocation can place it; shapes whose ShapesInfo
 * type is 4 are not added.
 */
private void addShapeLink(DSShape obj,int theTop) {
		ChartLocInfo chartLocInfo = shapeLocation(obj);
		
		if(chartLocInfo != null) {
		
		ShapesInfo shapesInfo = getShapeProp(obj,chartLocInfo);
		
		if(shapesInfo.getType() != 4)
			worksheet.addShapes(globalSheet,shapesInfo);	
		}
}

/**
 * Works out a shape's sheet anchor from its 1-based attach cell properties, made 0-based. Inside a
 * sub-report the attach indices refer to the band entries on top of subReportVectors; otherwise
 * they refer to page objects, and a missing attachment falls back to the page's content top or
 * bottom. Returns null when an attached object is invisible.
 */
private ChartLocInfo shapeLocation(DSShape obj) {
		// All the in-cell offsets stay 0, so only the row and column parts of the anchor vary.
		short cl = 0;
		short ft = 0;
		short fl = 0;
		short cr = 0;
		short fb = 0; 

		int loc1 = 0;
		int loc2 = 0;
		int loc3 = 0;
		int loc4 = 0;
		
		try {
			loc1 = ((Integer)obj.getPropertyByName("TopAttachCol").getObject()).intValue() - (int)cl - 1;
			loc2 = ((Integer)obj.getPropertyByName("TopAttachRow").getObject()).intValue() - (int)ft - 1;
			loc3 = ((Integer)obj.getPropertyByName("BottomAttachCol").getObject()).intValue() - (int)cr - 1;
			loc4 = ((Integer)obj.getPropertyByName("BottomAttachRow").getObject()).intValue() - (int)fb - 1;
		} catch(ArrayIndexOutOfBoundsException arrayOutOfBoundsException) {
			loc4 = 0;
			loc3 = 0;
			loc2 = 0;
			loc1 = 0;
		}

		int topAttachIndex = obj.getTopAttachIndex();
		int bottomAttachIndex = obj.getBottomAttachIndex();


		int[] topPt = null;
		int[] bottomPt = null;
		Vector ancestors = null;
		
		// Band entries are only there while a sub-report is being collected.
		if(subReportVectors == null || subReportVectors.empty()) {}
		else
		{
			ancestors = (Vector)subReportVectors.peek();
		}

		
		// Band entries are {row, column}: the column goes to the horizontal parts and the row plus
		// rowOffset to the vertical parts; an index of -1 adds nothing.
		if(ancestors != null && !ancestors.isEmpty()) {	
			if(topAttachIndex == -1) ;
			else
				topPt = (int[])ancestors.elementAt(topAttachIndex);
				
			if(bottomAttachIndex == -1) ;
			else
				bottomPt = (int[])ancestors.elementAt(bottomAttachIndex);

			if(topPt != null) 
			{
				loc1 += topPt[1]; 
				loc2 += topPt[0] + rowOffset;
			}
				
			if(bottomPt != null) 
			{
				loc3 += bottomPt[1];
				loc4 += bottomPt[0] + rowOffset;				
			}
		
			return new ChartLocInfo(
				(short)loc1,ft,(short)loc2,
				fl,(short)loc3,cr,
				(short)loc4,fb);				
		}
		

		JRVisiableResult topAtt = null;
		JRVisiableResult bottomAtt = null;
		
		// With no attachments both stay null and the content top and bottom are used below.
		if(topAttachIndex == -1 && bottomAttachIndex == -1) {
			
		}
		else
		{
			Containable parent = obj.getParent();

			// Walks up the parents until it reaches the page that owns the shape.
			while(!(parent instanceof DSPage)) 
			{
				parent = ((JRObjectResult)parent).getParent();
			}

			if(topAttachIndex == -1) 
				topAtt = null;
			else
				topAtt = (JRVisiableResult)((DSPage)parent).getObject(topAttachIndex);


			if(bottomAttachIndex == -1)
				bottomAtt = null;
			else
				bottomAtt = (JRVisiableResult)((DSPage)parent).getObject(bottomAttachIndex);
		}

		if(topAtt != null) 
		{
			// A shape attached to an invisible object is not drawn.
			if(getInvisible(topAtt)) {
				return null;	
			}
				
			// The section's start row, recorded by layoutPage, is added to the attach row.
			if(topAtt instanceof DSSection) loc2 += ((Integer)sectionOffsets.get(topAtt)).intValue();
		}
		else
		{
			// Without a top attachment the shape starts at the content top.
			loc2 = contentTop;
		}
		
		if(bottomAtt != null) 
		{
			if(getInvisible(bottomAtt)) {
				return null;	
			}
			if(bottomAtt instanceof DSSection) loc4 += ((Integer)sectionOffsets.get(bottomAtt)).intValue();
		}
		else
		{
			// Without a bottom attachment the shape ends at contentBottom, the row after the
			// page's last grid row.
			loc4 = contentBottom;
		}

		return new ChartLocInfo(
					(short)loc1,ft,(short)loc2,
					fl,(short)loc3,cr,
					(short)loc4,fb
					);
}

/**
 * Estimates a column width from text and raises the automatic width of that column to it. The
 * estimate is the longest line's length times the font size over 2.762, capped at the field's
 * width over 1.42.
 */
private void widenColumn(int columnIndex,String string,JRObjectResult field) {
		int fieldWidthTemp = 0;
		
		if(field instanceof DSParagraph) {
			fieldWidthTemp = ((DSParagraph)field).getWidth(); 
		}
		else
		{
			fieldWidthTemp = getIntPropertyByName(field,"Width");
		}

		// Field width in points times 256 / 5; a 1 inch field gives 72 * 256 / 5 = 3686.
		int fieldWidth = (int)(Unit.convertUnitToInch(fieldWidthTemp) * 72 * 256 / 5);
		int fontSize   = getIntPropertyByName(field,"FontSize");
		int length = 0;
		int position  = 0;
		
		// For text with line breaks only lines ending in a newline are measured: "ab\ncdef"
		// measures 2, and the text after the last newline is not counted.
		if(string.indexOf("\n") == -1) {
			length = string.length();
		}
		else
		{
			int last = 0;
			while((position = string.indexOf("\n",last)) != -1) {
				int temp = position - last;
				if(temp > length) length = temp;
				
				last = position + 1;
			}
		}

		// Short text counts as 4 characters, so "ab" in a 10 point font gives 4 * 10 / 2.762 = 14.
		if(length <= 3) length = 4;
		
		int pixs = (int)((length * fontSize) / 2.762);
		
		if(pixs > Short.MAX_VALUE) pixs = Short.MAX_VALUE;
		short width = (short)pixs;
		// The cap from the field width; 3686 / 1.42 gives 2595.
		pixs = (int)(fieldWidth / 1.42);
		
		// A zero width, or one too large for a short, means no cap.
		if(pixs > Short.MAX_VALUE || pixs <= 0) pixs = Short.MAX_VALUE;
		short width2 = (short)pixs;
	
		short resultWidth = 0;
		
		// The smaller of the text estimate and the cap wins; 14 against 2595 gives 14.
		if(width > width2) {
			resultWidth = width2;
		}
		else
		{
			resultWidth = width;
		}

		// The width is computed even when no automatic widths are tracked, and then discarded.
		if(autoColWidths == null) return;
		
		if(autoColWidths[columnIndex] < resultWidth) {
			autoColWidths[columnIndex] = resultWidth;
		}
}

/**
 * Writes one grid object at sheet row row + rowOffset and column col, choosing the record by
 * object type. Pictures, maps and image links are queued in pendingImages and drawn when
 * writeCells finishes the grid.
 */
private void addResult(JRObjectResult objResult,int row,int col) throws IOException,JRStopEngineException
{
	int objectType = objResult.getObjectType();

	// A three-entry format array goes to Column; only hyperlink results without a display image
	// get font and background colour indices, and the others keep zeros.
	if(objectType == 4096)//UDO
	{
		int[] theFontFormats = new int[3];
		if(objResult instanceof JHyperLinkRslt && getImagePropertyByName(objResult,"displayImage")==null)
		{
			Color foreColor = getColorPropertyByName(objResult,"foreground");
			Color backColor = getColorPropertyByName(objResult,"background");
			
			// Hyperlink text defaults to black; the background stays -1 unless one is set.
			if(foreColor == null) foreColor = Color.black;
			int fontColorIndex = calculateColor(foreColor);
			int backColorIndex = -1;

			if(backColor != null) {
				backColorIndex = calculateColor(backColor);
			}
			
			theFontFormats[0] = fontColorIndex;
			theFontFormats[1] = backColorIndex;
		}
		
		// getField gives either a cell and link pair, an image with a link, or a link on its own.
		Object obj = new Column(col,objResult.toString(),theFontFormats,objResult,_encoding,_locale,imageEngine,isColumned,excelCache).getField(row + rowOffset,globalSheet);
		
		if(obj instanceof Biff[]) {
			Biff[] fields = (Biff[])obj;
			if(fields[0] instanceof BLabel) {
				worksheet.addLabel((BLabel)fields[0],globalSheet);
			}
			else {
				worksheet.addCell((Blank)fields[0]);	
			}
			
			// Links of type 8 are kept in links with the current sheet number for addReportLink;
			// other links are added at once.
			if(fields[1] instanceof HLink) {
				if(((HLink)fields[1]).getType() != 8) 
					worksheet.addHyperLink((HLink)fields[1]);
				else
					links.put((HLink)fields[1],new Integer(sheetIndex));
			}
		}
		else if(obj instanceof ImageLink)  {
			int top     = row + rowOffset;
			int left    = col;
			
			int right   = left;
			int bottom  = top;
			
			int offsetWidth     = 0;

			// An image with column and row counts spans them, with counts below 1 taken as 2;
			// otherwise its pixel size decides, so a width of 8000 spans 2 more columns with 400
			// left as the in-cell offset, and a height of 2500 adds 2 rows.
			if(objResult.getPropertyByName("ColumnNumber") != null 
               &&
               objResult.getPropertyByName("RowNumber") != null) 
            {
	   			int columnNumber = columnNumber(objResult);
   				int rowNumber = rowNumber(objResult);
   				
   				if(columnNumber < 1) columnNumber = 2;
   				if(rowNumber(objResult) < 1) rowNumber = 2;
   				right = right + columnNumber;
   				bottom = bottom + rowNumber;
            } 
            else {
				offsetWidth = ((ImageLink)obj).width;
				int height = ((ImageLink)obj).height;

				if(offsetWidth > 3800) {
					right = right + offsetWidth / 3800;
					offsetWidth = offsetWidth % 3800;
				}

				if(height > 1000){
					bottom = bottom + height / 1000;
				}
			}
			
			ChartLocInfo chartLocInfo = new ChartLocInfo(
					(short)left,(short)0,(short)top,
					(short)0,(short)right,(short)offsetWidth,
					(short)bottom,(short)0
					);
						
			((ImageLink)obj).setPicLoc(chartLocInfo);

			// Images are queued and only drawn after the whole grid is written.
			if(pendingImages == null) pendingImages = new Stack<>();

			pendingImages.push(obj);
		}
		else if(obj instanceof HLink) {
			worksheet.addHyperLink((HLink)obj,globalSheet,_encoding,null,false);
		}
	}
	else if((objectType & 0x100) == 256) //columnField.
	{
		// Fields are written at the absolute sheet row.
		writeField((DSField)objResult,row + rowOffset,col);
	}
	else if(objectType == 262183)//multivalueContainer.
	{ 
		addMultiValue((DSMultiValueContainer)objResult, row + rowOffset , col);
	}
	else if((objectType & 0x40) == 64)		//ChartUDO
	{ 
		// Charts are anchored from their cell across ColumnNumber and RowNumber; at col 2 with
		// ColumnNumber 4 the anchor ends at column 6.
		String chartInfoKey = getChartInfoKey((DSChartPlatform)objResult);
		int top     = row + rowOffset;
		int right   = col + columnNumber(objResult);
		int bottom  = top + rowNumber(objResult); 
		
		ChartLocInfo chartLocInfo = new ChartLocInfo(
			(short)col,(short)0,(short)top,
			(short)0,(short)right,(short)0,
			(short)bottom,(short)0);

		// If writeChart could not build the chart, its error image is queued in the chart's place.
		if(errorImages.get(chartInfoKey) != null) {
			if(pendingImages == null) pendingImages = new Stack<>();
		
			Image errorImage = (Image)errorImages.remove(chartInfoKey);
			pendingImages.push(new ImageCell(chartLocInfo,errorImage));
		}
		else {
			// The chart built in the registration pass is taken out of chartInfos, so each chart
			// is used once.
			currentChart = (ChartInfo)chartInfos.remove(chartInfoKey);
			currentChart.setChartLocInfo(chartLocInfo);
			worksheet.addChart(currentChart,globalSheet,_encoding);
		}
	}
	else if((objectType & 0x80) == 128)	//Picture,OleObject.
	{ 
		// Pictures without a column count take one column, widened to the picture's width; without
		// a row count they take one row whose height is set from the picture in twips, 0.5 inch
		// giving 0.5 * 72 * 20 = 720.
		int top     = row + rowOffset;
		int left    = col;

		int colNumber = 0;
		colNumber=columnNumber(objResult);
		if(colNumber <= 0) 
		{
			colNumber=1;
			if(autoColWidths != null) {
				int pixs = (int)(Unit.convertUnitToInch(((DSPicture)objResult).getWidth()) * 72 * 256 / 5);
				if(pixs > Short.MAX_VALUE) pixs = Short.MAX_VALUE;

				if(autoColWidths[col] < pixs) {
					autoColWidths[col] = (short)pixs;
				}
			}
		}

		int right   = left+colNumber;

		int rowNumber = 0;
		rowNumber = rowNumber(objResult);

		if(rowNumber <= 0) 
		{
			rowNumber=1;
			
			int pixs = (int)(((Unit.convertUnitToInch(((DSPicture)objResult).getHeight()) * 72) * 20));
			if(pixs > Short.MAX_VALUE) pixs = Short.MAX_VALUE;
			setRowHeight(top,(short)pixs);
		}


		int bottom  = top + rowNumber;
		int rotateAngle = 0;
		
		ChartLocInfo picLoc = new ChartLocInfo(
			(short)col,(short)0,(short)top,
			(short)0,(short)right,(short)0,
			(short)bottom,(short)rotateAngle
			);

		if(pendingImages == null) pendingImages = new Stack<>();

		// For pictures, Column yields a PictureInfo, which is given its anchor and queued.
		Object object = new Column(0,"",null,objResult,_commu,currentCommu,imageEngine,isColumned,excelCache).
						getField(0,globalSheet);
		
		((PictureInfo)object).setLoc(picLoc);
		
		pendingImages.push(object);
	}
	else if(objResult instanceof DSTextObj) {
		String stringValue = "";

		DSField fisrtField = null;
		

		Vector objs = ((DSTextObj)objResult).getChildren();

		for(int i = 0; i < objs.size(); i++) {
			JRObjectResult obj = (JRObjectResult)objs.elementAt(i);
			int   type = obj.getObjectType();
			
			if(!isExport(obj)) {
				continue;
			}
				
			if((type & 0x80) == 128) {
				int top     = row + rowOffset;
				int right   = col + columnNumber(obj);
				int bottom  = top + rowNumber(obj);
					
				ChartLocInfo picLoc = new ChartLocInfo((short)col,(short)0,(short)top,
											 (short)0,(short)right,(short)0,
											 (short)bottom,(short)0);
										
				if(pendingImages == null) pendingImages = new Stack<>();

				pendingImages.push(new ImageCell(picLoc,(DSPicture)obj));
			}
			else if((type & 0x100) == 256) {
				// The first field that is not a DSDBField supplies the cell's format; with none,
				// addFieldColumn gets null and writes a plain label.
				stringValue += obj.toString();
				if(fisrtField == null && !(obj instanceof DSDBField)) 
					fisrtField = (DSField)obj;
			} 
		}

		widenColumn(col,stringValue,objResult);
		addFieldColumn(fisrtField,stringValue,row + rowOffset,col);
	}
	else if(objectType == 262178) {
		DSParagraph para = (DSParagraph)objResult;
		String value = getParagraphValue(para);
		widenColumn(col,value,para);
		addParagraphLink(para,value,row + rowOffset,col);
	}
	else if(objectType == 40) {
		int top     = row + rowOffset;

		ChartLocInfo picLoc = new ChartLocInfo((short)col,(short)0,(short)top,
									 (short)0,(short)(col + 1),(short)0,
									 (short)(top + 1),(short)0);

		if(pendingImages == null) pendingImages = new Stack<>();
		DSMap map =(DSMap)objResult;

		Image mapImage = new JReportMap().getMapImage(map);
		if(mapImage!=null)
		{
			int width=getIntPropertyByName(map,"Width");
			int height= (int)(Unit.convertUnitToInch(getIntPropertyByName(map,"Height"))* 72 * 100 / 5);
			int pixs = (int)((Unit.convertUnitToInch(width) * 72 * 256) / 5);
			pixs=(int) (pixs/1.42);
			if(pixs > Short.MAX_VALUE) pixs = Short.MAX_VALUE;
			if(height > Short.MAX_VALUE) height = Short.MAX_VALUE;
			
			short sWidth = (short)pixs;
			
			if(autoColWidths != null && autoColWidths[col] < sWidth) autoColWidths[col] = sWidth;

			setRowHeight(top,(short)height);
			pendingImages.push(new ImageCell(picLoc,mapImage));
		}
	} 
	else
	{
		if(JRLog.isAd()) JRLog.print("now can not treat this object : " + objResult + " when exporting line 1730 ");	
	}
}

/**
 * Writes a paragraph's text with its colours; only a label result is added, and anything else is
 * logged.
 */
private void addParagraphLink(DSParagraph para, String value, int row, int col) throws JRStopEngineException {
	int[] colors = getParagraphColor(para);
	Object obj = new Column(col,value,colors,para,_commu,currentCommu,true,imageEngine,isColumned,excelCache)
					.getField(row,globalSheet);
	
	if(obj instanceof BLabel) {
		worksheet.addLabel((BLabel)obj,globalSheet);
	} 
	else if(JRLog.isAd()){
		JRLog.print("Produce the multivalue container value error");
	}
}

/**
 * Writes a multi-value container's rendered text in black on its Background colour; a RenderList
 * render is passed to Column as true and any other render as false.
 */
private void addMultiValue(DSMultiValueContainer field, int row, int col) throws JRStopEngineException {
	Render render = field.getRender();
	int[] colors = new int[]{-1,-1,-1};
	String value = getRenderValue(render, null);
	if(value!=null){
		widenColumn(col,value, field);
		Color color = getColorPropertyByName(field,"Background");
		// The third format entry stays -1.
		colors[0] = calculateColor(Color.black);
		if(color!=null){
			colors[1] = calculateColor(color);
		}
		Object writeValue=null;
		
		if(render instanceof RenderList) {
			writeValue = new Column(col, value, colors, field, _commu,currentCommu,true,imageEngine,isColumned,excelCache);
		}
		else{
			writeValue = new Column(col, value, colors, field, _commu,currentCommu,false,imageEngine,isColumned,excelCache);
		}
		Object obj = ((Column)writeValue).getField(row,globalSheet);

		if(obj instanceof BLabel) {
			worksheet.addLabel((BLabel)obj,globalSheet);
		}
		else if(JRLog.isAd()) {
			JRLog.print("Produce the multivalue container value error");
		}
	}
}

/**
 * A section is written as one container grid at rowOffset.
 */
private void writeSection(DSSection section) throws IOException,JRStopEngineException
{	
	Object[][] fields = sectionCells(section,rowOffset);
	writeCells(fields);			
}

/**
 * Writes a grid at rowOffset, draws the queued images, and moves rowOffset down by the grid's row
 * count, empty rows included. Columns past 256 are dropped.
 */
private void writeCells(Object[][] fields) throws IOException,JRStopEngineException {
	int theLast = fields.length;

	for( int j = 0; j < theLast; j++ ){
		int cls = fields[j].length;
		if(cls > 256) cls = 256;

		// Automatic widths grow to the widest row seen, keeping the widths already gathered.
		if(autoColWidths == null) autoColWidths = new short[cls];
		else if(autoColWidths.length < cls) {
			short[] theWidths = new short[cls];

			for(int i = 0; i < autoColWidths.length; i++) {
				theWidths[i] = autoColWidths[i]; 
			} 

			autoColWidths = theWidths;
		}
		
		for( int k = 0; k < cls; k++ ){
			if(fields[j][k] != null) {
				if(fields[j][k] instanceof JRObjectResult) {
					addResult((JRObjectResult)fields[j][k],j,k);
				}
				else if(fields[j][k] instanceof SumInfo) {
					JRObjectResult field = ((SumInfo)fields[j][k]).result;
					
					if(field instanceof DSField) {
						DSField f = (DSField )field;
						String toString = f.toString();
						if(toString.length() >= 0)
						{
							int[] colors = getColor(f);

							Blank obj = (Blank)new Column(k,toString,colors,f,_encoding,_locale,imageEngine,isColumned,excelCache).getField(j + rowOffset,globalSheet);
							
							if(predefinedCol)
							{
								String formularStr = parseStr(((SumInfo)fields[j][k]).formulaInfo);
								if(formularStr==null && obj instanceof BNumber) {	
									BNumber b =(BNumber)obj;
									worksheet.addCell(new BNumber( b.getRow(),b.getCol(),
													b.getIxfe(),b.getValue()));
								}
								else
								{
									worksheet.addFormula(new Formula(obj.getRow(),obj.getCol(),
																	obj.getIxfe(),(double)0,
																	(short)1,formularStr),
														 globalSheet);
								}
							}
						}					
					}
				}
				else if(fields[j][k] instanceof Vector) {
					// Every object sharing a cell is written at that same row and column.
					List objects = (Vector)fields[j][k];		

					for(int i = 0; i < objects.size(); i++) {
						JRObjectResult o = (JRObjectResult)objects.get(i);
						addResult(o,j,k);
					}
				}
			}
		}
	}

	// The queue is emptied by popping, so images are drawn newest first and the next grid starts
	// with an empty queue.
	if(pendingImages != null) {
		for(int i = pendingImages.size(); --i >= 0;) {
			Object o = pendingImages.pop();

			if(o instanceof ImageCell) {
				ImageCell imageCell = (ImageCell)o;
				ChartLocInfo picLoc = imageCell.picLoc;
				
				if(imageCell.isImage) {
					writeImage(imageCell.image,picLoc);
				}
				else
				{
					DSPicture obj = imageCell.cell;
					int type = obj.getObjectType();
						
					if(type == 128) {
						writePicture(obj,picLoc); //write picture
					}
					else if(type == 129) {
						writeMediaField(obj,picLoc); //write OleObject
					} 
				}
			}
			else if(o instanceof PictureInfo)
			{
				PictureInfo pi = (PictureInfo)o;
				DSPicture obj = pi.getPicture();
				ChartLocInfo picLoc = pi.getLoc();
				int type = obj.getObjectType();
				
				if(type == 128) {
					writePicture(obj,picLoc,pi.getLink()); //write picture
				}
				else if(type == 129) {
					writeMediaField(obj,picLoc); //write OleObject
				} 
			}
			else if(o instanceof ImageLink)
			{
				ImageLink imageLink = (ImageLink)o;
				ChartLocInfo picLoc = imageLink.picLoc;
				Image img = imageLink.img;
				ImageEncoder encoder = new ImageEncoder();
				byte[] data = encoder.renderImageToPNG(img);

				// An image link with a format index also gets a cell background under it.
				if(imageLink.xfIndex != -1)
					writeImageLinkBackgroud(picLoc,worksheet,imageLink.xfIndex);

				worksheet.addPicture(globalSheet,"picture.jpg",new ImgInfo(picLoc,data),imageLink.link);
			}		
		}
	}
		// Row numbers in the grid are relative, so the next grid starts below this one.
		rowOffset += theLast;
}

/**
 * The top row is not needed, because rows are placed relative to rowOffset when written.
 */
private Object[][] sectionCells(DSSection section,int theTop) throws JRStopEngineException {
	return collectContainerCells((DSContainer)section);
}

/**
 * RowNumber is cut to a short, so a value of 70000 becomes 4464.
 */
private int rowNumber(JRObjectResult obj)
{
	return ((Number)obj.getPropertyByName("RowNumber").getObject()).shortValue();
}

/**
 * ColumnNumber is cut to a short like RowNumber.
 */
private int columnNumber(JRObjectResult obj)
{
	return ((Number)obj.getPropertyByName("ColumnNumber").getObject()).shortValue();
}

/**
 * Builds a sub-report's grid by stacking the grids of its sections, bodies and nested containers
 * top to bottom. While the children are read, a list of band start rows sits on subReportVectors
 * so the sub-report's shapes can be placed against those bands.
 */
private Object[][] subReportCells(DSSubReport subReport,int top,int left,int thisWillNotChange)
		throws JRStopEngineException
{
		Object[][] fields = null;
		int addRows   = 0;
		
		List children                 = subReport.getChildren();
		int    len                       = children.size();

		// Nested sub-reports push their own band list and pop it before returning, so the top of
		// the stack always belongs to the sub-report being built.
		if(subReportVectors == null) subReportVectors = new Stack<>();
		Vector overRowBands     = new Vector();

		subReportVectors.push(overRowBands);

		Vector<JRObjectResult> notGroupElements = new Vector<JRObjectResult>();

		// With sub-summaries, summary cells are handed to excelFormular with their sheet position
		// and removed from the grid.
		boolean hasSubSummary = excelFormular.hasSubSummary(subReport);
		
		for(int i = 0; i < len; i++) {
			JRObjectResult o           = (JRObjectResult)children.get(i);
			o                          = getRealObject(o);
			int     type               = o.getObjectType();

			if(hasSubSummary) addSubSummary(o);
			if(isExport(o)) {
				if((type & 0x200) == 512) {
					// The first section's grid becomes the result; later ones are appended below
					// it.
					if(fields == null) {
						fields = collectContainerCells((DSSection)o);
						
						addRows   = 0;
					}
					else 
					{
						Object[][] subFields = collectContainerCells((DSSection)o);

						if(subFields != null) {
							Object[][] temp = fields;

							addRows = temp.length;
							int rows = subFields.length;
							fields = new Object[addRows + rows][];
							for(int j = 0; j < addRows; j++) {
								fields[j] = new Object[temp[j].length];
								System.arraycopy(temp[j],0,fields[j],0,temp[j].length);	
							}

							for(int j = 0; j < rows; j++) {
								fields[j + addRows] = new Object[subFields[j].length];
								System.arraycopy(subFields[j],0,fields[j + addRows],0,subFields[j].length);	
							}
						}
					}
					
					// Only the rows just appended are checked; their sheet row is top +
					// thisWillNotChange + j and their column left + k.
					if(hasSubSummary) {
						for(int j = addRows; j < fields.length; j++) {
							for(int k = 0; k < fields[j].length; k++) {
								if(!(fields[j][k] instanceof JRObjectResult)) continue;
								if(applySubSummary((JRObjectResult)fields[j][k],top + thisWillNotChange + j,left + k)) fields[j][k] = null;
							}
						}
					}
				}
				else if((type & 0x10) == 16) {
					notGroupElements.addElement(o);
				}
				else if(type == 262177) {
					if(fields == null) {
						fields = collectContainerCells((DSBody)o);
					}
					else 
					{
						// Bodies are appended below the grid built so far.
						Object[][] subFields = collectContainerCells((DSBody)o);
						
						Object[][] temp = fields;
						addRows = temp.length;

						int rows = subFields.length;
						fields = new Object[addRows + rows][];
						for(int j = 0; j < addRows; j++) {
							fields[j] = new Object[temp[j].length];
							System.arraycopy(temp[j],0,fields[j],0,temp[j].length);	
						}
			
						for(int j = 0; j < rows; j++) {
							fields[j + addRows] = new Object[subFields[j].length];
							System.arraycopy(subFields[j],0,fields[j + addRows],0,subFields[j].length);	
						}
					}
				} 
				else if((type & 0x20) == 32) {
					// Nested containers are turned into grids as in collectContainerCells and
					// appended below.
					Object[][] subFields = null;
					switch(type) {
						case 33:
						case 37:
							subFields = subReportCells((DSSubReport)o,top,left,thisWillNotChange);
						break;

						case 34:
							subFields = crossTabCells((DSCrossTab)o);
						break;

						case 45:
							boolean horiGroup = ((Boolean)o.getPropertyByName("Horizontal").getObject()).booleanValue();
							if(horiGroup)	{
								subFields = horizontalSubReportCells((DSSubReport)o,top,left,thisWillNotChange);
							}
							else {
								subFields = subReportCells((DSSubReport)o,top,left,thisWillNotChange);
							}	
						break;
						case 46:
							subFields = collectTabularCells((DSTabular)o);
						break;
						case 512:
						case 262181:
							subFields = collectContainerCells((DSContainer)o);
						break;
						case 262179:
							subFields = collectTableCells((DSTableObject)o);
						break;
						case 262183:
							subFields = new Object[][] { { o } };
						break;
						default:
							if(JRLog.isAd()) JRLog.print("now, can not treat the object, it is container:" + o + " in method getBodyFields");
							subFields = null;
					}
					
					if(subFields != null) {
						if(fields == null) {
							fields = subFields;
						}
						else {
							Object[][] temp = fields;
							addRows = temp.length;
							
							int rows   = subFields.length;
							fields = new Object[addRows + rows][];
							for(int j = 0; j < addRows; j++) {
								fields[j] = new Object[temp[j].length];
								System.arraycopy(temp[j],0,fields[j],0,temp[j].length);	
							}

							for(int j = 0; j < rows; j++) {
								fields[j + addRows] = new Object[subFields[j].length];
								System.arraycopy(subFields[j],0,fields[j + addRows],0,subFields[j].length);	
							}
						}
					}
				} 
				else {
					if(JRLog.isAd()) JRLog.print("Now, can not treat this object : " + o + " in subreport columned(write)!");
				}
			}
			
			// addRows is the height before the last append, so this row is where the most recent
			// block starts, relative to the sheet.
			int tempRowOffset = top + addRows;

			// Every section, visible or not, and every visible DSGroup adds one band entry, in
			// child order, which shapeLocation looks up by attach index.
			if(getInvisible(o)) {
				if((type & 0x200) == 512) {
					overRowBands.addElement(new int[] { tempRowOffset,left });
				} 
			}
			else {
				if((type & 0x200) == 512 || o instanceof DSGroup) {
					overRowBands.addElement(new int[] { tempRowOffset,left });
				}
			}
		}

		// Shapes are placed while this sub-report's band list is still on top of the stack.
		for(int j = 0; j < notGroupElements.size(); j++) {
			addShapeLink((DSShape)notGroupElements.elementAt(j),thisWillNotChange);
		}
		
		subReportVectors.pop();

		return fields;
}

/**
 * Like subReportCells, but children are placed side by side with mergeCells; band entries hold the
 * top row and the column where the child starts.
 */
private Object[][] horizontalSubReportCells(DSSubReport subReport,int top,int left,int thisWillNotChange)
		throws JRStopEngineException
{
		Object[][] fields = null;
		
		List children                 = subReport.getChildren();
		int    len                       = children.size();

		if(subReportVectors == null) subReportVectors = new Stack<>();
		Vector overRowBands     = new Vector();

		subReportVectors.push(overRowBands);

		Vector<JRObjectResult> notGroupElements = new Vector<JRObjectResult>();

		boolean hasSubSummary = excelFormular.hasSubSummary(subReport);
		
		for(int i = 0; i < len; i++) {
			JRObjectResult o           = (JRObjectResult)children.get(i);
			o                          = getRealObject(o);
			int     type               = o.getObjectType();

			if(hasSubSummary) addSubSummary(o);
			
			// Width of the grid before this child, read from its first row.
			int addColumn = 0;
			if(fields != null) {
				addColumn = fields[0].length;
			}

			if(isExport(o)) {
				if((type & 0x200) == 512) {
					fields = mergeCells(fields,collectContainerCells((DSSection)o));
					
					// Sub-summaries are checked only in the columns this child added.
					if(hasSubSummary) {
						for(int j = 0; j < fields.length; j++) {
							for(int k = addColumn; k < fields[j].length; k++) {
								if(!(fields[j][k] instanceof JRObjectResult)) continue;
								if(applySubSummary((JRObjectResult)fields[j][k],top + thisWillNotChange + j,left + k)) fields[j][k] = null;
							}
						}
					}
				}
				else if((type & 0x10) == 16) {
					notGroupElements.addElement(o);
				}
				else if(type == 262177) {
					fields = mergeCells(fields,collectContainerCells((DSBody)o));
				}
				else if(o instanceof DSSubReport) {
					// Nested sub-reports are built by subReportCells, stacking vertically inside.
					fields = mergeCells(fields,subReportCells((DSSubReport)o,top,left,thisWillNotChange));
				}
				else if((type & 0x20) == 32) {
					fields = mergeCells(fields,collectContainerCells((DSContainer)o));
				}
				else {
					if(JRLog.isAd()) JRLog.print("Now, can not treat this object : " + o + " in subreport columned(write)!");
				}
			}
		
			int tempColumnOffset = left + addColumn;

			if(getInvisible(o)) {
				if((type & 0x200) == 512) {
					overRowBands.addElement(new int[] { top,tempColumnOffset });
				} 
			}
			else {
				if((type & 0x200) == 512 || o instanceof DSGroup) {
					overRowBands.addElement(new int[] { top,tempColumnOffset });
				}
			}
		}

		for(int j = 0; j < notGroupElements.size(); j++) {
			addShapeLink((DSShape)notGroupElements.elementAt(j),thisWillNotChange);
		}
		
		subReportVectors.pop();

		return fields;
}

/**
 * Places subObjects to the right of siblings. The width is siblings' first row plus subObjects'
 * widest row and the height the taller of the two; 3 rows 2 wide beside rows 4 and 3 wide gives 3
 * by 6.
 */
private Object[][] mergeCells(Object[][] siblings,Object[][] subObjects) {
	// An empty addition leaves siblings as they are.
	if(subObjects == null || subObjects.length == 0) return siblings;
	
	int maxColumn = -1;
	int subObjectsRows = subObjects.length;

	for(int i = 0; i < subObjectsRows; i++) {
		if(maxColumn < subObjects[i].length) maxColumn = subObjects[i].length;
	}

	Object[][] fields = null;

	// With nothing on the left, subObjects is copied and padded to its widest row.
	if(siblings == null) {
		fields = new Object[subObjectsRows][maxColumn];
		for(int i = 0; i < subObjectsRows; i++) {
			System.arraycopy(subObjects[i],0,fields[i],0,subObjects[i].length);	
		}
	}
	else
	{
		int columnsTemp = siblings[0].length;
		int rowsTemp    = siblings.length;
		
		int columns = maxColumn + columnsTemp;
		int rows    = rowsTemp > subObjectsRows ? rowsTemp : subObjectsRows;
		fields = new Object[rows][columns];

		for(int i = 0; i < siblings.length; i++) {
			System.arraycopy(siblings[i],0,fields[i],0,siblings[i].length);	
		}

		for(int i = 0; i < subObjects.length; i++) {
			System.arraycopy(subObjects[i],0,fields[i],columnsTemp,subObjects[i].length);	
		} 
	}
	
	return fields;
}

/**
 * Passes a summary cell to excelFormular with its sheet row, column and sheet number; true means
 * excelFormular took the cell.
 */
private boolean applySubSummary(JRObjectResult obj,int row,int column) throws JRStopEngineException {
			return excelFormular.treatSubSummary(obj,row,column,sheetIndex);
}

/**
 * Builds a cross-tab grid from the geometry of its fields: rows come from getRecord on the row
 * buffer and columns from collectColumn on the column buffer, and each row's cells are matched to
 * column groups. Sets maxColumns to the widest row and leaves rowBuffer and colBuffer null.
 */
private JRObjectResult[][] crossTabCells(DSCrossTab crossTab) 
{
	// The same constant goes into every Cell built here.
	int maxSize = 13653;
	
	List children = crossTab.getChildren();

	rowBuffer = new CellRow(1024);
	colBuffer = new CellCol(1024);
	
	for(int i = 0; i < children.size(); i++) {
		JRObjectResult o = (JRObjectResult)children.get(i);

		// Only DSField children take part; each is added to both buffers.
		if(o instanceof DSField) {	
			DSField f = (DSField)o;
			Cell c = new Cell(0,f.getX(),f.getY(),f.getWidth(),maxSize,f);
			rowBuffer.insert(c);
			colBuffer.insert(c);  
		}
	}

	JRObjectResult[][] f = null;

	maxColumns  = 0;

	TableRow layout = new TableRow(1024);
	TableCol colLayout = new TableCol(16);
	// Rows are taken from the front of the buffer until it is empty.
	while(rowBuffer.length > 0){
		Cell cell = rowBuffer.getCell(0);
		rowBuffer.delete(0);
		layout.add(getRecord(cell));
	}
	rowBuffer.removeAll();
	rowBuffer = null;

	// Each column group removes its members from colBuffer, so the loop ends.
	while(colBuffer.length > 0){
		Cell cell = colBuffer.col[0];
		colBuffer.delete(0);
		colLayout.add(collectColumn(cell));
	}
	colBuffer.removeAll();
	colBuffer = null;
	f=new JRObjectResult[layout.length][colLayout.length];
	
	// index is the next free column in the current row.
	for(int i=0;i<layout.length;i++){
		CellRow row = layout.row[i];
		int index = 0;
		
			for(int k=0;k<row.length;k++){
				Cell rCell = row.getCell(k);
				for(int j=0;j<colLayout.length;j++){
					CellCol col=colLayout.cellcol[j];
					Cell  cell = emptyCell;
					int m = 0;
					// Finds this row cell in column group j; a match is removed from the group so
					// it cannot match twice.
					while(m < col.length){
						Cell cCell = col.col[m];
						if(!rCell.equals(cCell)){
							m++;
							continue;
						}
						// A match in a column at or left of the current position goes in the next
						// free column, and the row array doubles when full.
						if(j<=index){
							try{
								if(index==f[i].length){
									JRObjectResult[] d = new JRObjectResult[f[i].length+f[i].length];
									System.arraycopy(f[i],0,d,0,f[i].length);
									f[i] = d;
								}
								f[i][index++] = (JRVisiableResult)cCell.obj;
							}
							catch(Exception e)
							{
								if(JRLog.isError(2)) JRLog.error(2,e);
								if(listeners!=null)
								{
									for(int ii=0;ii<listeners.length;ii++)
									{
										listeners[ii].noteError(Thread.currentThread(),e,0,"");
									}
								}
							}
						}
						else{
							f[i][j] = (JRVisiableResult)cCell.obj;
							index=j;
							index++;
						}
						cell = cCell; //get current cCell's position--index;
						colLayout.cellcol[j].delete(m); 
						break;
					}
					
					// Once the cell is placed, the remaining column groups are skipped.
					if(!cell.equals(emptyCell)){
						break;
					}
				}
			}
			maxColumns = (maxColumns>index)?maxColumns:index;
	}
	
	return f;
}

/**
 * Writes a field at a sheet position. Type 261 goes to writeMultiValueField; for fields broken
 * into lines only this part's lines are written, and the column is widened by text or by field
 * width.
 */
private void writeField(DSField field,int row,int col) throws JRStopEngineException {
	int type = field.getObjectType();

	if(type == 261)
	{
		writeMultiValueField(field,row,col); 
	}
	else
	{
		String value    = field.toString();
		int[][]  posSize = field.getLineBreakPos();
		
		// Line break positions are {start, length} pairs, one per line.
		if( posSize != null ){
			value = Painter.adjustString(value); 
				// For type 257 the text is cut to lines start through end, with the end clamped to
				// the last line; 4 lines with an end of 9 keep lines start to 3.
				if (type == 257)
				{
					int startLine = field.getStartLine();
					int endLine = field.getEndLine();
					if (endLine >= 0)
					{
						int maxLine = posSize.length - 1;
						int lastLine = Math.min(maxLine,endLine) < 0 ? 0 :Math.min(maxLine,endLine);
						value = value.substring(posSize[startLine][0],posSize[lastLine][0] + posSize[lastLine][1]);		
					}
				}
				else 
				{
					// Text over 50 characters is cut to this part's lines; a negative end line is
					// logged and nothing is written.
					if(value.length() > 50) {
						int startLine = field.getStartLine();
						int endLine = field.getEndLine();

						if (endLine < 0)
						{
							JRLog.error(2,2405109,new Object[]{new Integer(value.length()),new Integer(endLine)});
							return;
						}
	
						int maxLine  = posSize.length - 1;
						int lastLine = Math.min(maxLine,endLine) < 0 ? 0 : Math.min(maxLine,endLine);
											
						value = value.substring(posSize[startLine][0],posSize[lastLine][0] + posSize[lastLine][1]);		
					}
					else 
					{
						// Shorter text is written whole, only from the part whose start line is 0
						// or less.
						int startLine = field.getStartLine();
								
						if(startLine > 0) {
							return;
						}
					}
				}
		}

		// Text fields widen by their text; other fields widen to their own width.
		if(isTextField(field)) {
			widenColumn(col,value,field);
		}
		else if(autoColWidths != null) {
			int pixs = (int)(Unit.convertUnitToInch(field.getWidth()) * 72 * 256 / 5);

			if(pixs > Short.MAX_VALUE) pixs = Short.MAX_VALUE;
			if(autoColWidths[col] < pixs) {
				autoColWidths[col] = (short)pixs;
			}
		}
		
		addFieldColumn(field,value,row,col);
	}
}

/**
 * Writes a field that holds several values: text fields use their text, others their render's
 * text, and a RenderList render is passed to Column as true.
 */
private void writeMultiValueField(DSField field,int row,int col) throws JRStopEngineException {
	boolean m = false;
	
	String value = "";
	if(isTextField(field)) {
		value = field.toString();
	}
	else {
		Render render = field.getRender();
		value = getRenderValue(render, field);
		m = render instanceof RenderList;
	}

	if(value!=null){
		widenColumn(col,value, field);
		Object writeValue=null;
		int[] colors = getColor(field);
		if(m){
			writeValue= new Column(col,value,colors,field,_commu,currentCommu,true,imageEngine,isColumned,excelCache);
		}
		else{
			writeValue = new Column(col,value,colors,field,_commu,currentCommu,false,imageEngine,isColumned,excelCache);
		}
		Object obj = ((Column)writeValue).getField(row,globalSheet);

		if(obj instanceof BLabel) {
			worksheet.addLabel((BLabel)obj,globalSheet);
		}
		else if(JRLog.isAd()){
			JRLog.print("Produce the multivalue container value error");
		}
	}
}

/**
 * Writes text in a field's format at a sheet position; a null value writes nothing. A blank cell
 * first goes through resolveSummary, which may change it or return null so nothing is written.
 */
private void addFieldColumn(DSField field,String value,int row,int col) throws JRStopEngineException
{	
	if(value != null) {
		int[] colors = getColor(field);
		Column fieldColumn = new Column(col,value,colors,field,_commu,currentCommu,imageEngine,isColumned,excelCache);
			
		Object obj = null;
		if(field != null){
			obj = fieldColumn.getField(row,globalSheet);
			
			if(obj instanceof Blank){
				Blank cell = resolveSummary(field,(Blank)obj,row,col);
				if( cell instanceof BLabel){
					worksheet.addLabel((BLabel)cell,globalSheet);
				}
				else if(cell != null) {
					worksheet.addCell(cell);	
				}
			}
			else if(obj instanceof Biff[]) {
				Biff[] fields = (Biff[])obj;

				if(fields[0] instanceof BLabel) {
					worksheet.addLabel((BLabel)fields[0],globalSheet);
				}
				else {
					worksheet.addCell((Blank)fields[0]);	
				}
				
				// Links of type 8 wait in links for addReportLink, as in addResult.
				if(fields[1] instanceof HLink) {
					if(((HLink)fields[1]).getType() != 8) 
						worksheet.addHyperLink((HLink)fields[1]);
					else
						links.put((HLink)fields[1],new Integer(sheetIndex));
				}
			}
			else if((obj instanceof ImageLink)) {
				// An image field takes exactly one cell, and the row height is set to a third of
				// the image height.
				int top     = row;
				int left    = col + 1;
				
				int bottom  = top + 1;
			
				int rotateAngle = 0;
				
				int offsetWidth     = 0;
				int offsetHeight    = 0;

				setRowHeight(top,(short)(((ImageLink)obj).height / 3));

				ChartLocInfo chartLocInfo = new ChartLocInfo(
						(short)(left -1),(short)offsetWidth,(short)top,
						(short)offsetHeight,(short)(left + 0),(short)0,
						(short)bottom,(short)rotateAngle
						);
				
				((ImageLink)obj).setPicLoc(chartLocInfo);
				
				if(pendingImages == null) pendingImages = new Stack<>();
				
				pendingImages.push(obj);
			}
		}
		else {
			// With no field, Column yields a plain label.
			obj = fieldColumn.getField(row,globalSheet);
			BLabel label = (BLabel)obj;
			
			worksheet.addLabel(label,globalSheet);
		}
	}
}

/**
 * Database fields go through excelFormular, which may return a summary cell in place of the value,
 * or null; other fields keep their cell.
 */
private Blank resolveSummary(DSField field, Blank obj, int row, int col)
{
		if(field instanceof DSDBField)
			return excelFormular.treadSummary((DSDBField)field,obj,row,col,sheetIndex);
		else 
			return obj;
}

/**
 * Walks a page's objects. With inLayoutPass set, shape colours are registered; otherwise sections
 * and bodies are collected into cells and shapes are placed after them. In grid mode sections and
 * bodies only get colour registration, and shapes are not placed here.
 */
protected void getCells(final DSPage p) throws IOException
{   
		Vector<DSShape> shapes = new Vector<DSShape>();

		// Outside the colour pass, content limits start at the full page and are narrowed section
		// by section.
		if(!inLayoutPass) {
			contentTop = 0;
			contentBottom = pageHeight;
		}
		
	    for (int i = 0; i < p.size(); i++) {
			JRObjectResult o = getRealObject(p.getObject(i));
			int objectType = o.getObjectType();
		
			// Summaries are registered for every object, exported or not, outside the colour pass.
			if(hasSummary && !inLayoutPass) addSummaryElement(o);
			
			if(isExport(o)) {
				if((objectType & 0x200) == 512) {
					if(predefinedCol) treatSection((DSSection)o,false);
					else
						getCells((DSSection)o,0,false,null);
											
					if(!inLayoutPass) treatContentTopAndBottom((DSSection)o);
				}
				else if((objectType & 0x10) == 16) {
					if(inLayoutPass) registerSharpColor(o);
					else
						shapes.addElement((DSShape)o);
				}
				else if(objectType == 262177) {
					if(predefinedCol) treatChildren((DSBody)o,false);
					else
						getContainer((DSBody)o,0,false,null);
				}
	      	}
		}

		// In grid mode shapes are left to layoutPage.
		if (predefinedCol) return;
		
		for (int i = 0; i < shapes.size(); i++) {
		  	
			getShape(shapes.elementAt(i));
		}
}

/**
 * Registers colours and prepares charts and OLE objects for one object by type, recursing into
 * containers; charts of type 71 are built here so addResult can take them from chartInfos during
 * layout.
 */
private void treatResult(JRObjectResult jobj,boolean isCollectColors) {
	int objectType = jobj.getObjectType();
	
	if((objectType & 0x20) == 32) {
		switch(objectType) {
			case 33:
			case 37:
			case 45:
				collectColors((DSSubReport)jobj);
			break;

			case 34:
				treatCrossTab((DSCrossTab)jobj,isCollectColors);
			break;

			case 36:
				treatTextObj((DSTextObj)jobj,isCollectColors);
			break;

			// Type 40 needs nothing here.
			case 40:
			break;
			
			case 262178:
				registerParagraph((DSParagraph)jobj,isCollectColors);
			break;

			case 262179:
				treatTableObject((DSTableObject)jobj,isCollectColors);
			break;

			// Other container types recurse into their children.
			default:
				treatChildren((DSContainer)jobj,isCollectColors);
		}
	}
	else if((objectType & 0x40) == 64)
	{
		if(objectType == 71) writeChart((DSChartPlatform)jobj);
	}
	else if((objectType & 0x80) == 128) { 
		if(objectType == 129)  getMediaField((DSPicture)jobj);
	}
	else if((objectType & 0x100) == 256 && ((DSField)jobj).getStartLine() != -1)
	{
		// Only fields with a start line other than -1 register their colours.
		treatField((DSField)jobj,isCollectColors);
	}
	else if((objectType & 0x200) == 512) {
		treatSection((DSSection)jobj,isCollectColors);
	}
	else if(objectType == 4096){ 
		registerUdoColor((JRVisiableResult)jobj);
	}
	else
	{
		// Unhandled types are only logged.
		if(JRLog.isAd()) JRLog.print("Now, Can not treat this object : " + jobj + " type is : " + objectType + " When export to excel");
	}	
}

private void registerParagraph(DSParagraph para,boolean isCollectColors) {
	  registParagrphColor(para);
}

private void treatSection(DSSection section,boolean isCollectColors) {
	  treatChildren((DSContainer)section,isCollectColors);
}

private void registerUdoColor(JRVisiableResult jobj){
	  registerUDOColor(jobj);
}

/**
 * Walks a sub-report in the record pass. Its offset is moved by the sub-report's x and y, children
 * are handled in z-order, shapes are drawn after the rest, and the band list here holds the
 * section and group objects themselves.
 */
protected void getCells(final DSSubReport subReport,final int startYPos,final JRObjectResult secondParent) {
	List     notGroupElements          = new Vector();
	int      i                         = 0;
	
	if(subReportVectors == null) subReportVectors = new Stack<>();

	Vector overRowBands = new Vector();
	
	subReportVectors.push(overRowBands);
	
	boolean hasSubSummary = excelFormular.hasSubSummary(subReport);
	
	// The new offset is relative to the parent's, so nested sub-reports accumulate their
	// positions.
	offsets.push(new Offset((Offset)offsets.peek(),subReport.getX(),getY(subReport,startYPos)));

	int subStartYPos   = subReport.getStartYPos();

	//note: zorder the subreport children 	    		
	List theChildren = zOrder(subReport.getChildren()); 	
	int      len                       = theChildren.size(); 	

	for(i = 0; i < len; i++) {	
		JRObjectResult o           = (JRObjectResult)theChildren.get(i);
  	  	o                          = getRealObject(o);
		int     type           = o.getObjectType();

		// Sub-summaries are registered outside the colour pass only.
		if(hasSubSummary && !inLayoutPass) addSubSummary(o); 
		
		if(isExport(o)) {
			if((type & 0x200) == 512) {
				getCells((DSSection)o,subStartYPos,true,subReport);
			}
			else if(type == 262177) {
				getContainer((DSBody)o,subStartYPos,true,subReport);
			}
			else if(o instanceof DSContainer) {
				if(type == 262179) 
					getCells((DSTableObject)o,subStartYPos,true,subReport);
				else	
					getContainer((DSContainer)o,subStartYPos,true,subReport);
			}
			else if((type & 0x10) == 16) {
				if(inLayoutPass) registerSharpColor(o);
				else
					notGroupElements.add(o);
			}
			else
			{
				treatObject(o,subStartYPos,true,subReport);
			}
			
			excelFormular.hasSubSummary(subReport);
		}
			      
	    // Every section, visible or not, and every visible DSGroup adds a band entry in child
	    // order.
	    if(getInvisible(o)) {
	    	if((type & 0x200) == 512) 
				overRowBands.addElement(o);
	    }
	    else {
	    	if((type & 0x200) == 512 || o instanceof DSGroup) 
			{
				overRowBands.addElement(o);
			}
	    }
      }
      
      for(i = 0; i < notGroupElements.size(); i++) {
      	getShape((DSShape)notGroupElements.get(i));
      }

      // Pops the band list and offset pushed on entry, in the reverse of the order they were
      // pushed.
      subReportVectors.pop();
      offsets.pop();
      excelFormular.hasSubSummary(secondParent);
}

/**
 * Registers palette colours for a sub-report's children: sections and bodies recurse, shapes add
 * their border and background colours, and everything else goes through treatResult.
 */
private void collectColors(DSSubReport subReport)
{
	List children = subReport.getChildren();
	for( int i = 0; i < children.size(); i++ ){
		JRObjectResult o = getRealObject((JRObjectResult)children.get(i));
		
		int    type   = o.getObjectType();
		
		if(isExport(o)) {
		if( (type & 0x200) == 512 ){
			treatSection((DSSection)o,true);
		}
		else if((type & 0x10) == 16) {
			Color   borderColor        = null;
			Color   backColor          = null;
					
			// Shapes of type 22 register only their LineColor; other shapes register BorderColor
			// and Background.
			if(type != 22) {
				borderColor = getColorPropertyByName(o,"BorderColor");
				backColor   = getColorPropertyByName(o,"Background");
			}
			else
			{
				borderColor =  getColorPropertyByName(o,"LineColor");
			}
					
			if(backColor != null) { 
				int colorIndex = calculateColor(backColor);
				globalSheet.addColor(colorIndex);
			}	
					
			if(borderColor != null) {
				int colorIndex = calculateColor(borderColor);
				globalSheet.addColor(colorIndex);
			}
		}		    		
		else if(type == 262177) {
			treatChildren((DSBody)o,true);
		}
		else 
			treatResult(o,true);
  		}
	}	
}

/**
 * Summaries found by the superclass are handed to excelFormular.
 */
protected void addSummary(final DSDBField f, final boolean isTabular, final Cell notColumnedCellInfo) 
{
	excelFormular.addSummary(f,isTabular,notColumnedCellInfo);
}

private void  treatField(DSField field,boolean isCollectColors) {
	  registerFieldColor(field);
}

private void treatCrossTab(DSCrossTab jobj,boolean isCollectColors) {
	  treatChildren(jobj,isCollectColors);
}

private void treatTextObj(DSTextObj jobj,boolean isCollectColors) {
  treatChildren(jobj,isCollectColors);
}

/**
 * A table's cells come as lists of children, each handled in z-order.
 */
private void treatTableObject(DSTableObject jobj,boolean isCollectColors) {
	List cells = jobj.getCells();
	int size = cells.size();
	
	for(int i = 0; i < size; i++) {
		List theChildren = (List)cells.get(i);
		List children = zOrder(theChildren);
		int sizeT = children.size();

		for(int j = 0; j < sizeT; j++) {
			JRObjectResult child = getRealObject((JRObjectResult)children.get(j));
		
			if(isExport(child)) {	
				treatResult(child,isCollectColors);
			}
		}
	}
}

/**
 * Children are handled in z-order, and only exported ones are registered.
 */
private void treatChildren(DSContainer container,boolean isCollectColors) {
	List children = zOrder(container.getChildren());
	int size = children.size();

	for(int i = 0; i < size; i++) {
		JRObjectResult child = getRealObject((JRObjectResult)children.get(i));

		if(isExport(child)) {
			treatResult(child,isCollectColors);
		}
	}
}

/**
 * Builds a chart in the registration pass and keeps it under the chart's key; a failed build keeps
 * its error image under the same key for addResult.
 */
private void writeChart(DSChartPlatform obj) {
	ExcelChartWriter chartWriter = new ExcelChartWriter(globalSheet,_encoding,excelCache);

	String chartInfoKey = getChartInfoKey(obj);
	chartWriter.createChartInfo(obj);

	if(chartWriter.isError()) {
		errorImages.put(chartInfoKey,chartWriter.getErrorImage());
	}
	else
	{
		chartInfos.put(chartInfoKey,chartWriter.getChartInfo());
	}
}

/**
 * Before the superclass writes a block of cells, summary cells are taken out when the report has
 * summaries.
 */
protected void makeTable1(Cell[][] buf,int offset) throws IOException, JRStopEngineException {
	if(hasSummary) measureCells(buf,offset);
	
	super.makeTable1(buf,offset);
}

/**
 * Cells that excelFormular takes as formulas are cleared, so the superclass skips them, and their
 * text width raises maxFW for their column.
 */
private void measureCells(Cell[][] cells,int offset) throws JRStopEngineException {
	int length = cells.length;

	for(int i = 0; i < length; i++) {
		for(int j = 0; j < cells[i].length; j++) {
			Cell cell = cells[i][j];
			// Row numbers passed on are absolute: i plus the block's offset.
			if(excelFormular.treatNotColumnedFormular(cell,i + offset,j,sheetIndex)) {
				DSField field = (DSField)cell.obj;
				short fw = getWidth(field.toString(),field);
				if(fw > maxFW[j]) maxFW[j] = fw;
				cells[i][j] = null;	
			}
		}
	}
}

/**
 * Summary cells become formulas, or are copied as plain numbers or labels when there is no formula
 * string; every other object is left to the superclass.
 */
protected void writeObj(Object obj,Object xfField,int xfIndex,Column column) throws IOException {
	if(obj instanceof SumInfo) {
		String formularStr = parseStr(((SumInfo)obj).formulaInfo);
		Blank xfBlank = (Blank)xfField;
		if(formularStr==null) 
	   {	
			if(xfBlank instanceof BNumber){
				BNumber b = (BNumber)xfBlank;
				worksheet.addCell(new BNumber(b.getRow(),b.getCol(),b.getIxfe(),b.getValue()));
			}
			else if(xfBlank instanceof BLabel){
				worksheet.addLabel((BLabel)xfField,globalSheet);
			}
		}
		else{
			worksheet.addFormula(new Formula(xfBlank.getRow(),xfBlank.getCol(),xfBlank.getIxfe(),(double)0,(short)1, formularStr),globalSheet);
		}
	}
	else {
		super.writeObj(obj,xfField,xfIndex,column);
	}
}

/**
 * The superclass frees its resources first; excelFormular is freed and dropped, so a second call
 * skips it.
 */
protected void free() throws IOException
{
	super.free();

	if(excelFormular != null) {
		excelFormular.free();
		excelFormular = null;
	}
}

/**
 * Builds one column group from a cell: every buffered cell whose x lies between the cell's x and
 * its x plus half its width moves into the group, in order of y, and the group keeps the widest
 * member's width. A cell at x 100 with width 60 takes cells at x 100 to 130.
 */
private CellCol collectColumn(Cell cell) {
	int width = cell.width;
	int rightPosition = cell.x + (width /2);

	CellCol temp = new CellCol(1024);

	temp.add(cell);

	for(int i = 0; i < colBuffer.length; i++) {
		Cell theCell = colBuffer.col[i];
		if(theCell.x >= cell.x && theCell.x <= rightPosition) {
			// Stepping i back after a delete keeps the loop on the cell that moved into this slot.
			colBuffer.delete(i--);
			int k = 0;
		
			// A member goes after every member with a y less than or equal to its own.
			for(; k < temp.length; k++) {
				if(temp.col[k].y <= theCell.y) 
					continue;
				else
				{
					break;
				}
			}
			
			temp.insert(theCell,k);
			temp.updateWidth(theCell.width); // Get max width of all column cells.
		}
	}

	return temp;
}

/**
 * Sets fixed widths for every entry other than 8, at 300 units per entry, so 10 gives 3000;
 * entries above 109 overflow a short, 110 giving -32536. Returns true when any width was set.
 */
private boolean setColumnWidths (Worksheet worksheet, int[] columnsSize) {
	boolean result = false;

	if(columnsSize != null) {
		for(short i = 0; i < columnsSize.length; i++) {
			int temp = columnsSize[i];
			if(temp != 8) {
				result = true;
				short width = (short)(temp * 300);

				worksheet.setColumnWidth(i,width);
			}
		}
	}

	return result;
}

/**
 * ColumnIndex is 1-based; 0 or less gives a negative result, which callers treat as no position.
 */
private int columnIndex(JRObjectResult object) {
		return ((Integer)object.getPropertyByName("ColumnIndex").getObject()).intValue() - 1;	
}

/**
 * RowIndex is 1-based and converted the same way as ColumnIndex.
 */
private int rowIndex(JRObjectResult object) {
		return ((Integer)object.getPropertyByName("RowIndex").getObject()).intValue() - 1;
}


/**
 * Gathers the child spans of every table cell at one position and maps each span to a band index.
 * The cell with the most bands sets the reference spans, sorted by position; other spans take the
 * band of a reference span that starts at or near them.
 */
class CRInfor{

/**
 * Largest band count any cell at this position reported.
 */
int maxIndex = 0;
  /**
   * Spans grouped by the band count of the cell they came from; dropped after buildIndex.
   */
  Hashtable spansByIndex = new Hashtable();
  /**
   * Band index for each "position*dimension" key, filled by buildIndex.
   */
  Hashtable indexByKey;
  /**
   * Reference spans: those of the cell that raised maxIndex last.
   */
  ArrayList pdiList;
  /**
   * True while the cell being added has raised maxIndex, so its other spans join the reference
   * list.
   */
  boolean changed = false;
  /**
   * Span list of the last addSpan's band count, which addItem also adds to.
   */
  ArrayList currentSpans;
  
  /**
   * A higher band count starts a new reference list with this span and sets changed, so addItem
   * adds the rest of that cell's spans.
   */
  void addSpan(Span span, int index)
  {
    if (index > maxIndex)
    {
      maxIndex = index;
      pdiList = new ArrayList();
      pdiList.add(span);
      changed = true;
    }
    
    Integer num = new Integer(index);
    currentSpans = (ArrayList) spansByIndex.get(num);
    if (currentSpans == null)
    {
      currentSpans = new ArrayList(4);
      spansByIndex.put(num, currentSpans);
    }
    if (!currentSpans.contains(span))
      currentSpans.add(span);
  }

  /**
   * Adds a further span of the current cell: to the reference list only if the cell raised
   * maxIndex, and always to the span list of its band count.
   */
  void addItem(Span span)
  {
    if (changed)  pdiList.add(span);
    if (!currentSpans.contains(span))  currentSpans.add(span);
  }

  void resetChanged()
  {
    changed = false;
  }
  
  /**
   * Reference spans in order of position; a span's place in this list is its band index.
   */
  ArrayList sortedSpans = new ArrayList();

  /**
   * Gives every span a band index. Reference spans take their sorted order; any other span takes
   * the first reference span with the same position or starting inside its first half, and
   * otherwise the one with the nearest edge. With a single band nothing is indexed.
   */
  void buildIndex()
  {
    if (maxIndex != 1)
    {
    // Insertion sort by position; equal positions keep the order they were added in.
    for (int iii = 0; iii < pdiList.size(); iii++)
    {
      Span span = (Span)pdiList.get(iii);
      
      int index = 0;
      for (int jjj = 0; jjj < sortedSpans.size(); jjj++)
      {
        Span span0 = (Span)sortedSpans.get(jjj);

        if (span0.position <= span.position)
          index++;
        else
          break;
      }
      sortedSpans.add(index, span);
    }

    indexByKey = new Hashtable();
    for (int iii = 0; iii < sortedSpans.size(); iii++)
    {
      Span span = (Span)sortedSpans.get(iii);
      Integer num = new Integer(iii);
      indexByKey.put(span.position + "*" + span.dimension, num);
    }


    // Spans already keyed by the reference keep their index.
    for (int i = 1; i <= maxIndex; i++)
    {
      Integer num = new Integer(i);
      ArrayList spans = (ArrayList)spansByIndex.get(num);
      if (spans == null)
        continue;

      for (int j = 0; j < spans.size(); j++)
      {
        Span span = (Span)spans.get(j);
        String key = span.position + "*" + span.dimension;
        if (indexByKey.containsKey(key))
          continue;
        
        // Reference (60,40) takes a span at 60, or at 70, since 70 lies before 60 + 20.
        int iii=0;
        for (; iii < sortedSpans.size(); iii++)
        {
          Span span0 = (Span)sortedSpans.get(iii);
          if (span.position == span0.position)
          {
            Integer tmpNum = new Integer(iii);
            indexByKey.put(key, tmpNum);
            break;
          }
          else if(span.position > span0.position && span.position < span0.position + span0.dimension/2)
          {
            Integer tmpNum = new Integer(iii);
            indexByKey.put(key, tmpNum);
            break;
          }
        }
        
        // no matching span: take the nearest one
        if (iii == sortedSpans.size())
        {
          // Distance is the smallest gap between any edge of the span and any edge of a reference
          // span. For (45,10) against (0,50) and (60,40), both distances are 5, and the first,
          // index 0, wins because only a strictly smaller distance replaces it.
          int[] offsets = new int[iii];
          for (int kkk = 0; kkk < iii; kkk++)
          {
            Span span0 = (Span)sortedSpans.get(kkk);
            offsets[kkk] = Math.abs(span.position - span0.position);
            int tmp = Math.abs(span.position + span.dimension - span0.position);
            if (offsets[kkk] > tmp)
              offsets[kkk] = tmp;
            
            tmp = Math.abs(span.position- span0.position - span0.dimension);
            if (offsets[kkk] > tmp)
              offsets[kkk] = tmp;
            
            tmp = Math.abs(span.position + span.dimension - span0.position - span0.dimension);
            if (offsets[kkk] > tmp)
              offsets[kkk] = tmp;
          }
          
          
          int index = 0;
          int min = Integer.MAX_VALUE;
          for (int kkk = 0; kkk < iii; kkk++)
          {
            if (offsets[kkk] < min)
            {
              min = offsets[kkk];
              index = kkk;
            }
          }
          
          Integer tmpNum = new Integer(index);
          indexByKey.put(key, tmpNum);
        }
      }
    }
    }

    
    // Grouped spans are no longer needed once every key has an index.
    spansByIndex.clear();
    spansByIndex = null;
  }

  
  /**
   * With a single band every span maps to index 0; otherwise the span's key is looked up.
   */
  int getIndex(Span span)
  {
    if (maxIndex == 1)
      return 0;
    
    return ((Integer)indexByKey.get(span.position + "*" + span.dimension)).intValue();
  }
  
}


/**
 * A start position and a length along one axis, in report units.
 */
class Span {

  int position;
  
  int dimension;
  
  Span(int pos, int dim)
  {
    position = pos;
    dimension = dim;
  }

  /**
   * Two spans are equal when both position and length match.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof Span)
    {
      Span span = (Span)obj;
      if (span.position == position && span.dimension == dimension)
        return true;
      return false;
    }
    else
      return false;
  }

  
  /**
   * Every span hashes to 0, which agrees with equals; spans are compared through contains and
   * stored as table values, while the tables use string keys.
   */
  public int hashCode()
  {
    return 0;
  }
}

}
