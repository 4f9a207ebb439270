/*
 * Writes a group of report containers onto one worksheet, one stage per call to process(step).
 * initSheetMaker() must run first to create the sheet writer. COLTEMPLATEMAKER builds a shared
 * column layout from every collected container and opens the workbook. Then, for each container in
 * order, ROWTEMPLATEMAKER lays out its rows and builds cells, FORMULARMAKER applies formulas and
 * moves on, and CELLADD writes the cells. CLOSESHEET finishes the sheet.
 */
package jet.export.excel.type1;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.export.excel.ExcelCache;
import jet.export.util.LongKeyHashtable;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.Workbook;

public class LogicSplit {

	private Communicator communicator;

	private CommEnumeration enumeration;

	private GlobalWorksheet worksheet;

	private Locale locale;

	private int wrapMode;

	private float scale;

	private Rectangle bounds;

	private ExportToXlsType1 exporter;

	/**
	 * Set once any added container asks for the sheet to be closed; never cleared.
	 */
	private boolean closed = false;

	private ExcelRowTemplateMaker rowTemplateMaker;

	private ExcelSheetMaker sheetMaker;

	private ExcelFomular formular;

	private Hashtable rowImageTemplate;

	private Vector containers;

	private String startYPos;

	/**
	 * Column widths from the column template; null until COLTEMPLATEMAKER runs.
	 */
	private int[] subIdx;

	private LongKeyHashtable template;

	private LongKeyHashtable imageTemplate;

	private LongKeyHashtable rowTemplate;

	private LongKeyHashtable rowImageMap;

	private int[] rowHeights;

	private ArrayList printableObjects;

	private ArrayList cells;

	private byte[][] cellMatrix;

	/**
	 * First sheet row of the current container; rowCount is the running total of rows laid out so
	 * far.
	 */
	private int startRow;

	private int rowCount;

	/**
	 * Index of the current container; advanced only by processFormular().
	 */
	private int rowIndex = 0;

	public static final int COLTEMPLATEMAKER = 1;

	public static final int ROWTEMPLATEMAKER = 2;

	public static final int FORMULARMAKER = 3;

	public static final int CELLADD = 4;

	public static final int CLOSESHEET = 5;

	private ExcelCache cache;

	public LogicSplit(Communicator communicator, CommEnumeration enu,
			GlobalWorksheet worksheet, Locale l, Rectangle r, int wrapMode,
			float scale, Hashtable rowImageTemplate, ExportToXlsType1 exporter,
			ExcelFomular formular, ExcelCache cache) {
		this.cache = cache;
		this.communicator = communicator;
		this.enumeration = enu;
		this.worksheet = worksheet;
		this.locale = l;
		this.wrapMode = wrapMode;
		this.scale = scale;
		this.bounds = r;
		startRow = 0;
		rowCount = 0;
		this.exporter = exporter;
		this.formular = formular;
		rowTemplateMaker = new ExcelRowTemplateMaker(this.scale, this.cache);
		this.rowImageTemplate = rowImageTemplate;
		containers = new Vector();
		rowTemplate = new LongKeyHashtable();
		rowImageMap = new LongKeyHashtable();
		printableObjects = new ArrayList();
	}

	public void initSheetMaker(String yPos, Workbook culSta) {
		sheetMaker = new ExcelSheetMaker(culSta, worksheet, enumeration,
				communicator, exporter, cache);

		sheetMaker.setExcelLandScape(exporter.isLandScape(bounds));
		// These widths are replaced once processColTemplate() computes them.
		sheetMaker.setColumnWidths(subIdx);
		sheetMaker.setLocale(locale);
		sheetMaker.wordWrap(wrapMode);
		sheetMaker.setExcelFormula(formular);
		this.startYPos = yPos;

		sheetMaker.setCurrentSheetName(yPos);
	}

	public void addSplitObjects(DSContainer container,
			boolean needCloseSheet) {
		containers.add(container);
		if (needCloseSheet) {
			closed = true;
		}
	}

	public boolean isClose() {
		return closed;
	}

	private void closeSheet() throws IOException {
		sheetMaker.close();
	}

	private void processColTemplate() {
		ExcelColTemplateMaker maker = new ExcelColTemplateMaker(formular,
				scale, this.cache);
		int size = containers.size();
		for (int i = 0; i < size; i++) {
			Object obj = containers.get(i);
			if (obj instanceof DSContainer) {
				try {
					// An IOException from one container is printed and the remaining containers
					// are still searched.
					maker.searchContainer((DSContainer) obj, bounds);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		maker.calculate();
		subIdx = maker.getColumnWidths();
		template = maker.getTemplate();
		imageTemplate = maker.getImageTemplate();

		sheetMaker.setColumnWidths(subIdx);
		sheetMaker.openWorkBook(startYPos);

	}

	private void processRowTemplate() {
		clearRowHeights();
		// Does not advance rowIndex, so a second call before FORMULARMAKER lays out the same
		// container again and counts its rows twice.
		if (rowIndex >= containers.size()) {
			return;
		}
		Object conObj = containers.get(rowIndex);
		if (!(conObj instanceof DSContainer)) {
			return;
		}
		rowTemplateMaker.clear();
		// E.g. with 5 rows already laid out, this container starts at row 5 and rowCount grows by
		// what calculate() reports.
		startRow = rowCount;
		exporter.registerContainerPosition(startYPos, 0, startRow, rowIndex);
		rowTemplateMaker.searchContainer((DSContainer) conObj, 0, bounds, 0);
		rowTemplateMaker.splitDSShapes();
		rowCount += rowTemplateMaker.calculate();
		rowTemplate = rowTemplateMaker.getRowTemplate();
		rowImageMap = rowTemplateMaker.getRowImageTemplate();
		printableObjects = rowTemplateMaker.getPrintableObjects();
		rowHeights = rowTemplateMaker.getRowHeights();
		sheetMaker.setRowHeight(rowHeights, startRow);
		// Row by column, sized from the row heights just computed and the column widths of the
		// column template.
		cellMatrix = new byte[rowHeights.length][subIdx.length];
		cells = exporter.createCell(template, rowTemplate, imageTemplate,
				rowImageMap, printableObjects, startRow, cellMatrix);
	}

	private void processFormular() throws IOException,
			JRStopEngineException {
		// Local value shadowing the field; -1 unless the container is a table or subreport.
		int subIdx = -1;
		if (rowIndex >= containers.size()) {
			return;
		}
		Object conObj = containers.get(rowIndex);
		// Advanced before the type check, so a non-container entry is still stepped past.
		rowIndex++;
		if (!(conObj instanceof DSContainer)) {
			return;
		}
		if (conObj instanceof DSTableObject) {
			subIdx = ((DSTableObject) conObj).getSubIdx();
		} else if (conObj instanceof DSSubReport) {
			subIdx = ((DSSubReport) conObj).getSubIdx();
		}
		formular.searchContainer((DSContainer) conObj,
				((DSContainer) conObj).getStartYPos(), template, rowTemplate,
				printableObjects, startRow, true, subIdx);
	}

	private void processCellAdd() throws IOException,
			JRStopEngineException {
		sheetMaker.addCells(cells, startRow, cellMatrix, true);
		// Dropped after writing so the next ROWTEMPLATEMAKER builds fresh ones.
		cells = null;
		cellMatrix = null;
	}

	public void process(int step) throws IOException,
			JRStopEngineException {
		// Unknown step values do nothing.
		switch (step) {
		case COLTEMPLATEMAKER:
			processColTemplate();
			break;
		case ROWTEMPLATEMAKER:
			processRowTemplate();
			break;
		case FORMULARMAKER:
			processFormular();
			break;
		case CELLADD:
			processCellAdd();
			break;
		case CLOSESHEET:
			closeSheet();
			break;
		}
	}

	private void clearRowHeights() {
		rowHeights = null;
	}

}
