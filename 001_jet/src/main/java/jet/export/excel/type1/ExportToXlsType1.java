/*
 * Turns a paged report into an Excel workbook in two passes over the pages. The first pass
 * registers colours, charts and column templates and checks for landscape pages; the palette and
 * column widths are then fixed. The second pass builds row templates per page, maps each printable
 * object to a cell or an image cell range, and hands the cells to an ExcelSheetMaker that fills
 * sheets and starts a new one when it reports a break. Containers with a sheet name are grouped
 * into LogicSplit objects keyed by sheet name, and these are processed between and after the
 * passes before the workbook is written to a file or stream.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelToolkit;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.Workbook;
import jet.util.EngineErrorListener;

/**
 *
 * ExportToXlsType1 Description: when export data into execl file,
 * each rows is consists of cells.Each cell's content is one individual object,
 * that means,one object share one cell.
 */
public class ExportToXlsType1 extends AbstractExporter {
    /**
     * the locale of the communicator, or the default locale.
     */
    private final Locale locale;
    /**
     * Encoding
     */
    private final String encoding;
    /**
     * the word wrap type of the exported cells.
     */
    private final int wordWrapType;
    /**
     * indicate whether shapes are exported.
     */
    private final boolean exportShape;
    /**
     * this field combine the repeating label if true.
     */
    private final boolean shareLabel;
    /**
     * this field specify the height and width ratio. default value is 1.
     */
    private final float ratio;
    /**
     * this field used to specify the header when printing the EXCEL file.
     */
    private final String printPageHeader;
    /**
     * this field used to specify the footer when printing the EXCEL file.
     */
    private final String printPageFooter;
    /**
     * this field used to specify the whether print gridlines when printing the
     * EXCEL file.
     */
    private final boolean printGridlines;
    /**
     * sheet name and page number of each registered container.
     */
    private Hashtable sheetNames;
    /**
     * the global worksheet of the workbook.
     */
    private GlobalWorksheet globalWorksheet;

    /**
     * enumeration of the report pages.
     */
    private CommEnumeration pages;

    /**
     * use the hashTable to store logical split.
     */
    private Hashtable logicSplits;

    /**
     * Formula helper built in writeWorkbook from the communicator parameters; it is shared with
     * every LogicSplit and writes its records after the sheets are closed.
     */
    private ExcelFomular formular;

    /**
     * Workbook being built; set at the start of writeWorkbook and cleared after output.
     */
    private Workbook workbook;

    /**
     * Maps a container template to the packed start position of its latest container;
     * registerContainer uses it to tell a first sighting from a repeat.
     */
    private Hashtable templateKeys;
    /**
     * Values are Integer counts; a count above 1 makes later lookups add the suffix count-1 to the
     * sheet name, for example "Sales" then "Sales1".
     */
    private Hashtable sheetCounts; // count the occurrence number of each sheet name

    /**
     * 1-based index of the page in the current pass; reset to 0 before each pass and returned by
     * getCurrentPageNum.
     */
    private int pageIndex;

    /**
     * Upper bound for rows per sheet; a configured value that is negative or larger is replaced by
     * this.
     */
    public static int MAX_ROWNUMBER = 32000;

    /**
     * Markers stored in the per-page processTab grid; createCell sets only HOLD_CELL, at the
     * top-left cell of each non-image object.
     */
    public static byte EMPTY_CELL = 0;

    public static byte HOLD_CELL = 1;

    public static byte PROCESSED_CELL = 2;

    /**
     * Temporary storage used by all helpers; nulled after an export, so each instance supports
     * only one export call.
     */
    private ExcelCache cache;
    /**
     * Container set by setPendingContainer and consumed by the next registerContainerPosition.
     */
    private DSContainer pendingContainer;
    /**
     * Maps a container to its cell reference such as 'Data'!C5.
     */
    private Hashtable containerRefs;

    /**
     * ExportToXlsType1 Constructor.
     *
     * @param cc
     *            jet.datastream.Communicator
     * @param pExcel
     *            parameter
     */
    public ExportToXlsType1(Communicator cc, ExcelParameter pExcel) {
        super();
        _commu = cc;

        // A null locale falls back to the JVM default and a null encoding to UTF-8.
        Locale lc = _commu.getLocale();
        if (lc == null) {
            locale = Locale.getDefault();
        } else {
            locale = lc;
        }

        String enc = _commu.getEncoding();
        if (enc == null) {
            encoding = "UTF-8";
        } else {
            encoding = enc;
        }

        wordWrapType = pExcel.getWordWrapType();
        exportShape = pExcel.isExportShape();
        cache = new ExcelCache(exportShape, null, "MatchLayout");
        shareLabel = pExcel.isShareLabel();
        // The height and width ratio is fixed at 1 and passed to the template makers and
        // LogicSplit.
        ratio = 1.0f;
        printPageHeader = pExcel.getPrintPageHeader();
        printPageFooter = pExcel.getPrintPageFooter();
        printGridlines = pExcel.isPrintGridlines();
        containerRefs = new Hashtable();
        sheetNames = new Hashtable();

        logicSplits = new Hashtable();
        templateKeys = new Hashtable();
        sheetCounts = new Hashtable();
    }

    public EngineErrorListener[] getListeners() {
        return this.listeners;
    }

    /**
     * Exports the report to an Excel file.
     *
     * @param outFile
     *            output Excel file name
     */
    @Override
    public List exportToFile(String outFile) throws ExpException, JRStopEngineException {

        // Appends the extension when missing, so "report" is written as "report.xls".
        if (!outFile.endsWith(".xls")) {
            outFile += ".xls";
        }

        checkFilePathExist(outFile); // check if the dest
                                        // path exists
                                        // ,if not create
                                        // the dest path.
        try {
            FileOutputStream fp = new FileOutputStream(outFile);
            BufferedOutputStream bp = new BufferedOutputStream(fp);

            // The buffered stream is flushed before the file stream is closed so no buffered bytes
            // are lost.
            writeWorkbook(bp);
            bp.flush();

            fp.close();
        } catch (IOException ex) {
            treatIOException(ex, outFile, true);
        } finally {
            // Runs on success and failure alike, releasing cached data; because cache becomes
            // null, writeWorkbook cannot run again on this instance.
            if (cache != null) {
                cache.clear();
                cache = null;
            }
        }

        // Returns a one-element list holding the final file name, including any added extension.
        Stack files = new Stack();
        files.push(outFile);
        return files;
    }

    /**
     * Exports the report to a stream.
     *
     * @param stream
     *            output stream.
     */
    @Override
    public void exportToStream(OutputStream stream) throws ExpException, JRStopEngineException {
        // The caller's stream is flushed but not closed; closing stays with the caller.
        checkOutputStream(stream);
        try {
            BufferedOutputStream bpStream = new BufferedOutputStream(stream);
            writeWorkbook(bpStream);
            bpStream.flush();
        } catch (IOException ex) {
            treatIOException(ex, "", false);
        } finally {
            if (cache != null) {
                cache.clear();
                cache = null;
            }
        }
    }

    /**
     * Builds the workbook from all report pages and writes it to the stream.
     */
    private void writeWorkbook(BufferedOutputStream bp) throws IOException, ExpException, JRStopEngineException {

        JRLog.indent("Export to Excel File.");
        traceExportOptions();
        long curTime = System.currentTimeMillis();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405001, new Object[] { new Time(curTime) });
        }
        // Waits for the communicator before reading header info and pages, since both come from
        // it.
        waitCommunicator();
        if (JRLog.isTrace(5)) {
            long waitEndTime = System.currentTimeMillis();
            JRLog.trace(5, 5405002, new Time(waitEndTime));
        }
        // copy the parameters of the communicator.
        Hashtable params = checkCommunicator();

        // create the work book
        int locBiff = _commu.getHeaderInfo(0).getExcelBufSize();
        // The workbook buffer size comes from the first page header and its temporary files live
        // under the cache's temporary path.
        workbook = new Workbook(encoding, locBiff, cache.getTemporaryPath().getAbsolutePath());

        globalWorksheet = workbook.getGlobalWorksheet();
        globalWorksheet.setShareLabel(shareLabel);

        ExcelColor excelColor = new ExcelColor(globalWorksheet, encoding);

        formular = new ExcelFomular(params, this, cache);
        formular.setCommunicator(_commu);
        // First pass: a fresh enumeration over all pages; a second enumeration is created later
        // because this one is used up.
        pages = new CommEnumeration(_commu);

        ExcelColorRegister colorRegister = new ExcelColorRegister(this, excelColor, formular, cache);
        ExcelChart excelChart = new ExcelChart(_commu, globalWorksheet, encoding, locale, cache);
        ExcelColTemplateMaker excelColTemplateMaker = new ExcelColTemplateMaker(formular, ratio, cache);
        long sTime, i = 0, time;
        boolean isLandScape = false;
        // for formular
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405003);
        }

        long lCurTime = System.currentTimeMillis();
        pageIndex = 0;
        while (pages.hasMoreElements()) {
            // check stop flag
            try {
                // Checked once per page; on stop the large helpers are dropped and the exception
                // is wrapped in ExpException.
                ExportUtil.checkStop(_commu);
            } catch (JRStopEngineException e) {
                excelColTemplateMaker = null;
                formular = null;
                workbook = null;
                throw new ExpException(e);
            }
            pageIndex++;
            sTime = System.currentTimeMillis();
            DSPage page = (DSPage) pages.nextElement();
            // Only the time spent fetching pages is summed into i, for the closing trace.
            i += System.currentTimeMillis() - sTime;

            // process page here.
            // first color.
            colorRegister.registerColorForPage(page);

            excelChart.register(page, getCurrentPageNum());

            // find the best location of every DSObject in the page, create the
            // column templates here.
            excelColTemplateMaker.makeTemplate(page);

            // One landscape page makes the whole workbook landscape.
            isLandScape = isLandScape || isLandScape(page.getPageArea());
        }

        globalWorksheet.makePalette();
        excelChart.registerEnd();
        // Resets sheet-name counts gathered so far so counting starts again from zero for any
        // later pass.
        sheetCounts.clear();

        // Column widths and templates are final only after every page has been seen, so calculate
        // runs after the loop.
        excelColTemplateMaker.calculate();

        long eTime = System.currentTimeMillis();
        // process the logic split here
        processAllSplits(1);

        LongKeyHashtable hColTemplate = excelColTemplateMaker.getTemplate();
        LongKeyHashtable hImageColTemplate = excelColTemplateMaker.getImageTemplate();
        int[] colWidth = excelColTemplateMaker.getColumnWidths();

        int tot_rows = 0;

        pages = new CommEnumeration(_commu);
        // create a ExcelSheetMaker instance and used it.
        ExcelSheetMaker excelSS = new ExcelSheetMaker(workbook, globalWorksheet, pages, _commu, this, cache);
        excelSS.setColumnWidths(colWidth); // used to calltulate column width
        excelSS.setPrintPageHeaderAndFooter(printPageHeader, printPageFooter);
        excelSS.setPrintGridlines(printGridlines);
        excelSS.setLocale(locale);
        excelSS.setExcelLandScape(isLandScape);

        excelSS.wordWrap(wordWrapType);

        // open work book
        excelSS.openWorkBook(null);

        // Example: a header value of 50000 or -1 becomes 32000, while 1000 is kept.
        int rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
        if (rowsPerSheet < 0 || rowsPerSheet > MAX_ROWNUMBER) {
            rowsPerSheet = MAX_ROWNUMBER;
        }
        excelSS.setMaxRow(rowsPerSheet);

        ExcelRowTemplateMaker rowTemplateMaker = new ExcelRowTemplateMaker(ratio, cache);
        boolean isBreak = false;
        short sheetID = 1;

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405010, new Object[] { new Long(eTime - lCurTime) });
            JRLog.trace(5, 5405004);
        }

        // Resets the cache key so the second pass reads cached data in the same order the first
        // pass stored it.
        cache.resetKey();

        pageIndex = 0;

        boolean hasSplit = excelChart.hasSplit();
        ExcelChartRegister excelRegisterChart = null;

        // Without logical splits, charts are placed per page here; otherwise excelChart is nulled
        // so the closing chart step is skipped.
        if (!hasSplit) { // if there is no logical split
                            // in report. Then do the
                            // chart here;
            excelRegisterChart = new ExcelChartRegister(excelChart, cache);
        } else {
            excelChart = null; // if there is chart, ignore it and do it in
                                // logical split.
        }

        long addcellTime = 0;

        while (pages.hasMoreElements()) {

            try {
                ExportUtil.checkStop(_commu);
            } catch (JRStopEngineException e) {
                formular = null;
                workbook = null;
                throw new ExpException(e);
            }

            pageIndex++;

            sTime = System.currentTimeMillis();
            DSPage page = (DSPage) pages.nextElement();
            time = System.currentTimeMillis() - sTime;
            i += time;

            // find the best location of every DSObject in the page, create the row templates here.
            rowTemplateMaker.makeTemplate(page);

            // row_base is the number of rows this page occupies.
            int row_base = rowTemplateMaker.calculate();
            int LRB;

            // After the sheet maker reported a break, this page starts a new sheet at row 0 and
            // sheetID grows; otherwise it continues below the previous pages. Example: pages of 40
            // and 30 rows give LRB 0 then 40, and tot_rows 70.
            if (isBreak) {
                LRB = 0;
                tot_rows = 0;

                sheetID++;

            } else {
                LRB = tot_rows;
            }
            tot_rows = LRB + row_base;

            LongKeyHashtable hRowTemplate = rowTemplateMaker.getRowTemplate();
            LongKeyHashtable hImageRowTemplate = rowTemplateMaker.getRowImageTemplate();

            int[] rowHight = rowTemplateMaker.getRowHeights();

            // The grid is relative to the page: indices run from 0, not from LRB.
            byte[][] processTab = new byte[rowHight.length][colWidth.length];

            ArrayList printObjs = rowTemplateMaker.getPrintableObjects(); // get the printable objects
            // Per-page sums start empty for each page before formulas are searched with this
            // page's templates and row offset.
            formular.setSumsPerPg(new Hashtable());
            formular.searchFormula(page, hColTemplate, hRowTemplate, printObjs, LRB);

            // create cells according to the tempate
            ArrayList cells = createCell(hColTemplate, hRowTemplate, hImageColTemplate, hImageRowTemplate, printObjs,
                    LRB, processTab);

            // Records the row of the first cell created for the page, keyed by page number, for
            // getLinkedReportInfo.
            if (cells != null && cells.size() > 0) {
                int firstrow = ((ExcelCell) cells.get(0)).row;
                firstRowByPage.put(new Integer(getCurrentPageNum()), new Integer(firstrow));
            }

            // Row heights are set starting at the page's row offset in the sheet.
            excelSS.setRowHeight(rowHight, LRB); // set the sheet

            List lChartInfos = null;
            if (excelRegisterChart != null) {
                excelRegisterChart.registerDynamicChart(page, hColTemplate, hRowTemplate, hImageColTemplate,
                        hImageRowTemplate, printObjs, LRB, sheetID, getCurrentPageNum(), excelSS);
                lChartInfos = excelRegisterChart.getCurChart();
            }

            excelSS.setExcelFormula(formular);
            excelSS.setCharts(lChartInfos);

            // write out these contents of the page into excel file one by one
            sTime = System.currentTimeMillis();
            // The return value decides whether the next page starts a new sheet.
            isBreak = excelSS.addCells(cells, LRB, processTab, hasSplit);
            time = System.currentTimeMillis() - sTime;
            addcellTime += time;

        }

        // Adds the charts still pending after the last page; only reached when there is no logical
        // split.
        if (excelChart != null){
            List lLastChartInfos = excelChart.getLastChartInfo();
            excelSS.setCharts(lLastChartInfos);
            if (lLastChartInfos != null)
                excelSS.addCharts();
        }

        // Closes the sheets before state 5 split processing and before formula records are made.
        excelSS.close();

        processAllSplits(5);

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405005);
        }
        // for formular
        formular.makeFormularRecord(excelSS, globalWorksheet, encoding);

        // The workbook is freed and its temporary cache file cleared even when output fails.
        try {
            workbook.output(bp);
        } finally {
            workbook.free();

            workbook = null;
            globalWorksheet = null;

            excelSS.clearCachFile();
        }

        long endTime = System.currentTimeMillis();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405006, new Object[] { Long.toString(i) });
            JRLog.trace(5, 5405007, new Object[] { new Time(endTime) });
            JRLog.trace(5, 5405009, new Object[] { new Long(endTime - curTime) });
            JRLog.trace(5, 5405011, new Object[] { new Long(addcellTime) });
        }

        JRLog.deIndent("Export to Excel File.");

    }

    /**
     * Creates the cells of the printable objects of a page.
     */
    public ArrayList createCell(LongKeyHashtable hColTemplate, LongKeyHashtable hRowTemplate,
            LongKeyHashtable hImageColTemplate, LongKeyHashtable hImageRowTemplate, ArrayList printObjs, int row_LRB,
            byte[][] processTab) {

        // Builds cells in the order of printObjs; each entry is an array holding the object and a
        // long[] of {row key, column key}.
        ArrayList cells = new ArrayList();
        long key;
        int c_base = 0;
        int r_base = 0;
        // the offsets are kept from the previous object when no template matches
        int offset_row = 0;
        int offset_col = 0;
        long row;
        int pos;

        int printObjsSize = printObjs.size();
        for (int i = 0; i < printObjsSize; i++) {

            Object object = ((Object[]) printObjs.get(i))[0];
            pos = printObjs.indexOf(object);
            long[] keyForRow = (long[]) ((Object[]) printObjs.get(i))[1];

            // Text-like objects get a single cell; pictures, charts, shapes, maps, images, rank
            // and check box renders get an image cell range.
            if (!(object instanceof DSPicture || object instanceof DSChartPlatform || object instanceof DSShape
                    || object instanceof RenderImageButton || object instanceof RenderImage
                    || object instanceof DSMap || object instanceof RenderRank || object instanceof RenderCheckBox)) {
                row = keyForRow[0];
                key = keyForRow[1];

                // Bases restart for every object: column 0 and the page's row offset, overridden
                // when a template matches.
                c_base = 0;
                r_base = row_LRB;

                // Column template values pack two numbers: the first is the column index, the
                // second the offset within that column.
                if (hColTemplate.get(key) != null) {
                    long k = ((Long) hColTemplate.get(key)).longValue();
                    c_base = ExcelToolkit.getFactor1FromKey(k);
                    offset_col = ExcelToolkit.getFactor2FromKey(k);
                }

                if (hRowTemplate.get(row) != null) {
                    long k = ((Long) hRowTemplate.get(row)).longValue();
                    // The row template gives a row relative to the page, so LRB is added. Example:
                    // LRB 40 and template row 3 give sheet row 43.
                    r_base = r_base + ExcelToolkit.getFactor1FromKey(k);
                    offset_row = ExcelToolkit.getFactor2FromKey(k);
                }

                cells.add(new ExcelCell(r_base, c_base, offset_row, offset_col, object));

                // Marks the top-left cell as held, converting the sheet row back to a
                // page-relative row.
                processTab[r_base - row_LRB][c_base] = HOLD_CELL;

            } else {
                // match the image with the base cell
                row = keyForRow[0];
                key = keyForRow[1];

                ImageLocInfo icColInfo = (ImageLocInfo) hImageColTemplate.get(key);
                ImageLocInfo icRowInfo = (ImageLocInfo) hImageRowTemplate.get(row);
                // An image needs both a column and a row location; if either is missing an error
                // is logged and the object is skipped.
                if ((icColInfo == null) || (icRowInfo == null)) {
                    JRLog.error(2, 2405110, object.toString());
                    continue;
                }

                // Columns are used as stored, while start and end rows are shifted by the page's
                // row offset.
                cells.add(new ExcelImageCell(icColInfo.getStartCell(), icColInfo.getStartOffset(),
                        icColInfo.getEndCell(), icColInfo.getEndOffset(), icRowInfo.getStartCell() + row_LRB,
                        icRowInfo.getStartOffset(), icRowInfo.getEndCell() + row_LRB, icRowInfo.getEndOffset(),
                        object));
            }
        }
        return cells;
    }

    /**
     * Creates a logic split for the given sheet name.
     */
    private LogicSplit createLogicSplit(String sheetName) throws JRStopEngineException {
        // The split gets the page enumeration, the shared registries and the printable area of
        // page 1, and opens its own sheet maker in the shared workbook.
        LogicSplit logicSplit = new LogicSplit(_commu, pages, globalWorksheet, locale, _commu.getPage(1)
                .getPrintableArea(), wordWrapType, ratio, logicSplits, this, formular, cache);
        logicSplit.initSheetMaker(sheetName, workbook);
        return logicSplit;
    }

    /**
     * @param container
     */
    void setPendingContainer(DSContainer container) {
        this.pendingContainer = container;
    }

    /**
     * @param container
     * @return the cell reference registered for the container, or null
     */
    String getSheetNameOfContainer(DSContainer container) {
        // Returns the cell reference stored by registerContainerPosition, such as 'Data'!C5.
        if (containerRefs.containsKey(container))
            return containerRefs.get(container).toString();
        return null;
    }

    private boolean error = false;

    protected boolean getIsLogicSplit() {
        return error;
    }

    protected void setIsLogicSplit(boolean error) {
        this.error = error;
    }

    /**
     * Returns the "sheet_page" name stored by registerContainerPosition, such as "Data_3".
     */
    String getFormulaNameOfContainer(DSContainer container) {
        if (sheetNames.containsKey(container))
            return sheetNames.get(container).toString();
        return null;
    }

    protected Locale getLocale() {
        return this.locale;
    }

    /**
     * Converts a 0-based column index into letters. Example: 0 gives "A", 26 gives k=1 and "AA",
     * 27 gives "AB".
     */
    protected String numToStr(int iNumb) {
        int k = iNumb / 26;
        char[] s = { 0 };
        if (k == 0) {
            s[0] = (char) (iNumb % 26 + 65);
        } else {
            s = new char[2];
            s[0] = (char) (k + 64);
            s[1] = (char) (iNumb % 26 + 65);
        }
        return new String(s);
    }

    /**
     * registers the position and sheet name of the pending container.
     * @param sheetName
     *            String
     * @param x
     *            int
     * @param y
     *            int
     * @param pageNo
     *            int
     */
    void registerContainerPosition(String sheetName, int x, int y, int pageNo) {
        if (pendingContainer != null) {
            String formulaName = null;
            // Example: sheet "Data", x=2, y=4 gives 'Data'!C5, since y is 0-based and Excel rows
            // are 1-based.
            formulaName = "'" + sheetName + "'" + "!" + numToStr(x) + (y + 1);
            containerRefs.put(pendingContainer, formulaName);
            sheetNames.put(pendingContainer, sheetName + "_" + pageNo);
        }
        // Cleared in every case, so each pending container is registered at most once.
        pendingContainer = null;
    }

    /**
     * @param container
     */
    void addSplitContainer(DSContainer container) throws JRStopEngineException {

        String name = null;
        name = getSheetName(container);
        String nameMapKey = name;
        // The count rises only when registerContainer sees a new template or a zero key, so
        // repeats of one template share a sheet.
        if (registerContainer(container)) {
            if (sheetCounts.containsKey(name)) {
                int counts = Integer.parseInt(sheetCounts.get(name).toString());
                counts++;
                sheetCounts.put(name, new Integer(counts));
            } else
                sheetCounts.put(name, new Integer(1));
        }

        // A count above 1 adds count-1 to the key, so the second group named "Sales" goes to split
        // "Sales1".
        int iCount = Integer.parseInt(sheetCounts.get(name).toString());
        if (iCount > 1)
            nameMapKey = nameMapKey + (--iCount);

        // Containers with the same key accumulate in one LogicSplit; the first one creates it with
        // the key as its sheet name.
        if (logicSplits.containsKey(nameMapKey)) {
            ((LogicSplit) logicSplits.get(nameMapKey)).addSplitObjects(container, false);
        } else { // this is the first sheet, it will create a logicsplit;
            LogicSplit logicSplit = createLogicSplit(nameMapKey);
            logicSplit.addSplitObjects(container, false);
            logicSplits.put(nameMapKey, logicSplit);
        }

    }

    String getSheetName(DSContainer container) {
        // Uses the SheetName property unless it is empty, then falls back to the Name_ property.
        String name = container.getPropertyByName("SheetName").getObject().toString();
        if (!name.equals("") && name != null) {
            return name;
        } else {
            return container.getPropertyByName("Name_").getObject().toString();
        }
    }

    boolean registerContainer(DSContainer container) {

        int startXPos = container.getStartXPos();
        int startYPos = container.getStartYPos();
        // Subreports use their start location as the vertical position instead of the start Y
        // position.
        if (container instanceof DSSubReport) {
            startYPos = ((DSSubReport) container).getStartLocation();
        }
        long key = ExcelToolkit.createKey(startYPos, startXPos);
        // Returns false for a template already seen with a nonzero key; the stored key is updated
        // either way, so only the latest position is kept.
        if (templateKeys.containsKey(container.getTemplate()) && key != 0) {
            templateKeys.put(container.getTemplate(), new Long(key));
            return false;
        } else {
            templateKeys.put(container.getTemplate(), new Long(key));
            return true;
        }
    }

    private Hashtable checkCommunicator() {
        // Copies the communicator's parameters into a new table; with none, the table is empty.
        Hashtable params = new Hashtable();
        Hashtable may_param = _commu.getparamsSting();
        if (may_param != null && may_param.size() != 0) {
            params.putAll(may_param);
        }
        return params;
    }

    private void traceExportOptions() {
        // Options are traced only at trace level 6 or above.
        if (!JRLog.isTrace(6)) {
            return;
        }

        Object[] array1 = new Object[] { "wordWrapType", Integer.toString(wordWrapType) };
        Object[] array2 = new Object[] { "exportShape", Boolean.toString(exportShape) };
        Object[] array3 = new Object[] { "shareLabel", Boolean.toString(shareLabel) };
        Object[] array4 = new Object[] { "isNewExcelLayout", "true" };
        Object[] array5 = new Object[] { "isBiff8", "false" };

        JRLog.trace(6, 5405008, array4);
        JRLog.trace(6, 5405008, array5);
        JRLog.trace(6, 5405008, array3);
        JRLog.trace(6, 5405008, array2);
        JRLog.trace(6, 5405008, array1);
    }

    public boolean isLandScape(Rectangle rect) {
        // A square page counts as portrait.
        if (rect.width > rect.height)
            return true;
        return false;
    }

    /**
     *
     * @param nState
     *            int
     * @throws IOException
     * @throws JRStopEngineException
     */
    void processAllSplits(int nState) throws IOException, JRStopEngineException {
        if (logicSplits.size() <= 0) {
            return;
        }
        // Keys are sorted because Hashtable order is unspecified; sorting gives a fixed order,
        // with "Sales" before "Sales1".
        Enumeration keys = logicSplits.keys();
        ArrayList arrKeys = new ArrayList();
        while (keys.hasMoreElements()) {
            arrKeys.add(keys.nextElement().toString());
        }
        Collections.sort(arrKeys);
        for (int i = 0; i < arrKeys.size(); i++) {
            String key = arrKeys.get(i).toString();
            LogicSplit splitTemp = (LogicSplit) logicSplits.get(key);
            splitTemp.process(nState);
        }
    }

    /**
     * @param container
     * @param nState
     * @param splitCounts
     */
    void processContainer(DSContainer container, int nState, int splitCounts) throws IOException,
            JRStopEngineException {

        String sheetName = getSheetName(container);

        // Uses the same suffix rule as addSplitContainer: a count of 2 looks up "Sales1"; an
        // unknown name does nothing.
        if (splitCounts > 1)
            sheetName = sheetName + (--splitCounts);

        if (!logicSplits.containsKey(sheetName)) {
            return;
        }

        LogicSplit splitTemp = (LogicSplit) logicSplits.get(sheetName);
        splitTemp.process(nState);
    }

    int getSheetPageCount(DSContainer container) {
        String sheetName = getSheetName(container);
        // Uses the same counting as addSplitContainer and then returns the count, storing 1 when
        // the name was never counted.
        if (registerContainer(container)) {
            if (sheetCounts.containsKey(sheetName)) {
                int counts = Integer.parseInt(sheetCounts.get(sheetName).toString());
                counts++;
                sheetCounts.put(sheetName, new Integer(counts));
            } else
                sheetCounts.put(sheetName, new Integer(1));
        }

        if (sheetCounts.containsKey(sheetName)) {
            return Integer.parseInt(sheetCounts.get(sheetName).toString());
        } else {
            sheetCounts.put(sheetName, new Integer(1));
            return 1;
        }
    }

    /**
     * Deletes only the files directly inside the directory, then the directory itself; a null path
     * does nothing.
     */
    public static void deleteTemporaryPath(File path) {
        if (path != null) {
            File[] files = path.listFiles();
            if (files != null) {
                File file = null;
                for (int i = 0; i < files.length; i++) {
                    file = files[i];
                    file.delete();
                }
            }
            path.delete();
        }
    }

    /**
     * Page number to first-cell row, filled during the second pass of writeWorkbook.
     */
    private Hashtable firstRowByPage = new Hashtable();

    protected Hashtable getLinkedReportInfo() {
        return firstRowByPage;
    }

    /**
     * During either pass this is the 1-based number of the page being handled.
     */
    public int getCurrentPageNum() {
        return pageIndex;
    }
}
