/*
 * Turns the pages of a report result into an .xls workbook by walking every page twice through
 * CommEnumeration. In the first pass inLayoutPass is true: each exported object records its
 * horizontal span in tpls (image-like ones also in imageTpls), registers its colors with the
 * global sheet and, for charts, builds a ChartInfo; makeTpls then numbers the spans as column
 * groups. In the second pass objects become Cells in rowBuffer and colBuffer, makeTable lays them
 * out as a row-by-column matrix of Records, and writeRecords emits labels, charts, pictures and
 * shapes into worksheets. Cross-page links wait in links and imageLinks until addReportLink
 * resolves them against bookmarks.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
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
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.ChartCell;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.Record;
import jet.export.excel.v7x.xlsAffix.SumInfo;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.xls.BLabel;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.FormulaInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.report.xls.ShapesInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.JpegEncoder;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

/**
 * Holds the state of one export run: publish fills the fields over its two passes, and free,
 * called from publish's finally block, clears them and drops the communicator.
 */
public class ExportToXls1 extends AbstractExporter {
    public static final String EXP = ".xls";
    /**
     * Default column width and span cap in report units. Objects without their own width
     * (pictures, maps, charts, image UDOs) register spans this wide, makeTpls caps a group's seed
     * width at it, and makeTable and setHorizontalSpan add whole multiples of it once a span runs
     * past the known columns.
     */
    public static final int CELLWIDTH = 3800;
    public static final int WIDTHSCALE = 300;
    /**
     * Report-unit height of one sheet row when spanning pictures, charts and image fields; a
     * height of 2300, for example, covers 2 whole rows plus a 300 remainder that becomes the
     * bottom offset.
     */
    public static final int CELLHEIGHT = 1000;
    /**
     * Upper bound on columns: writeRecords drops record columns beyond it, and maxFW is allocated
     * with this many entries.
     */
    public static final int MAXCOLS = 256;
    /**
     * Passed to JpegEncoder in writeMediaField when media-field images are encoded.
     */
    public static final int NOCOMPRESS = 80;
    public static final int PARSESUM = 2;
    public static final int EXPORTSHAPE = 1;
    public static final int NOEXPORTSHAPE = 0;
    protected boolean isLandscape;
    /**
     * Set back to true by writeRecords after each page that produced rows, so
     * getLandScapeAndPageSize usually takes its first branch and recomputes orientation from the
     * page being read.
     */
    private boolean firstPage = true;
    private boolean samePageSize;
    private int pageWidth;
    protected int pageHeight;
    private Toolkit toolkit;
    boolean exportShape;
    boolean writeTemplates;
    /**
     * True during the first pass over the pages. Every add method checks it to choose between
     * registering spans and colors (true) and building Cells (false); publish sets it to false
     * before the second pass.
     */
    boolean inLayoutPass = true;
    boolean hasChart;
    boolean shareLabel;
    /**
     * 1-based number of the worksheet receiving rows. It goes into bookmarks and is stored as the
     * value in links and imageLinks, which addReportLink turns back into a worksheet with
     * getWorksheet(i - 1).
     */
    int sheetIndex = 1;
    /**
     * Vertical limits used by getShape when a shape has no top or bottom anchor. getCells resets
     * them to 0 and pageHeight for each page of the second pass, and treatContentTopAndBottom
     * narrows them from the page's sections.
     */
    int contentTop;
    int contentBottom;
    private int wordWrapType;
    /**
     * Widest row, in cells, of the matrix built by makeTable; the span logic there widens it as
     * charts and images push cells to the right.
     */
    int maxColumns;
    private int rowCount;
    /**
     * Number of column groups made by makeTpls, raised by the extra groups inserted for wide
     * images; makeTable collects columns for groups 0 through this value inclusive.
     */
    int columnGroupCount;
    int rowsPerSheet;
    int pageIndex = 1;
    /**
     * Index into commuInfos of the communicator currently being read. It rises each time the page
     * enumeration moves to another communicator and is part of every chart key.
     */
    int commuIndex;
    int bgRect = 1;
    ArrayList chartCells;
    private boolean printGridlines;
    private String pageHeader;
    private String pageFooter;
    protected final Locale _locale;
    protected final String _encoding;
    /**
     * Before makeTpls runs, it maps labelKey(x, w) to a ColumnSpan; afterwards it maps the same
     * keys to the Integer column group, which collectColumn looks up for every cell.
     */
    protected Hashtable tpls;
    /**
     * Spans of image-like content (non-text fields and image UDOs). makeTpls uses them to measure
     * how wide each group's images are, then folds them back into tpls.
     */
    protected Hashtable imageTpls;
    /**
     * Chart data keyed by the string from getChartInfoKey. A chart whose ChartInfo could not be
     * built is kept in errorImages under the same key, first as an Image and, after makeTable, as
     * an ImageLink carrying its location.
     */
    Hashtable chartInfos;
    Hashtable errorImages;
    /**
     * Counts repeated chart base keys within one page, so charts with the same template, page, X,
     * Y and communicator still get distinct suffixes _0, _1 and so on. It is reset for each page
     * and at the start of writeRecords.
     */
    Hashtable keyCounts;
    /**
     * Maps a page number to {sheet, first row, row after last} for that page; filled in the second
     * pass and read by addReportLink to build jump targets.
     */
    protected Hashtable bookmarks;
    /**
     * Hyperlinks of type 8 found while writing, mapped to the sheet index where they appear; they
     * are written only by addReportLink, once every target page has a bookmark.
     */
    protected Hashtable links;
    protected Hashtable imageLinks;
    Hashtable extraTable;
    /**
     * Maps each DSShape to {top, left, bottom, right}: report units from getShape, then cell
     * coordinates after makeTable's re-check. It is rebuilt for every page.
     */
    Hashtable shapeBounds;
    /**
     * Records of the page being written, one per matrix row and null for an empty row; makeTable1
     * appends them and writeRecords removes them from the front.
     */
    Vector records;
    Vector shapeInfos;
    /**
     * Stack of accumulated Offsets. Every container pushes its parent's offset plus its own
     * position and pops it when done, so the top gives absolute coordinates; the bottom entry
     * grows by pageHeight after each page.
     */
    Stack offsets;
    /**
     * One Vector per open subreport, collecting its sections and groups so getShape can resolve
     * shape anchor indexes inside that subreport.
     */
    Stack subReportVectors;
    /**
     * One CommuInfo per communicator met while enumerating, holding the page index at which it
     * started; writeObj and writeRecords read the offset from it when rebuilding chart keys.
     */
    Stack commuInfos;
    /**
     * Pictures, image links and failed charts waiting until writeRecords knows the final column
     * widths; they are popped in reverse order of pushing.
     */
    Stack pendingImages;
    /**
     * Sentinel that makeTable compares against to tell whether a column search found the cell.
     */
    Cell emptyCell = new Cell();
    /**
     * Cells of the current page in the second pass are inserted into both buffers: makeTable
     * drains rowBuffer into rows and colBuffer into column groups, then matches the two.
     */
    CellRow rowBuffer;
    CellCol colBuffer;
    ChartInfo currentChart;
    private ChartLocInfo chartLoc;
    CommEnumeration pageEnumeration;
    GlobalWorksheet globalSheet;
    Workbook workbook;
    Worksheet worksheet;
    protected long layoutTime;
    protected long used;
    protected ExcelFormular excelFormular;
    protected boolean isErrorLog;
    /**
     * One temporary PNG file per picture template, so each template image is encoded once and
     * later uses read the bytes back.
     */
    private Map templateFiles = new HashMap();
    protected boolean useBackGround = true;
    protected ImageEngine imageEngine;
    /**
     * Tallest height requested per sheet row, keyed by the row number as a String, because
     * setSheetRows parses the keys back with Integer.parseInt.
     */
    protected Hashtable sheetRowsHeight = new Hashtable();
    protected int currentSheetRow = 0;
    protected boolean isColumned = false;
    protected ExcelCache excelCache;
    Communicator currentCommu;
    private File outputDirectory;
    /**
     * Widest width measured per sheet column for the current worksheet; reset whenever a new
     * worksheet starts and applied by setSheetColWidth.
     */
    protected short[] maxFW;

    /**
     * Copies the export options from the ExcelParameter. The locale falls back to
     * Locale.getDefault(), and the encoding falls back to "UTF-8" when the communicator supplies
     * none or an empty one. Tracing happens only when JRLog trace level 5 is on.
     */
    public ExportToXls1(Communicator commu, ExcelParameter exP) {
        this.exportShape = exP.isExportShape();
        _commu = commu;

        boolean trace = JRLog.isTrace(5);
        isErrorLog = JRLog.isError(2);
        if(trace) {
            JRLog.indent("Export to JReport v7 excel parameter");
        }

        if(_commu.getLocale() == null) {
            _locale = Locale.getDefault();

            if(trace) {
                JRLog.trace(5, 5402301, _locale);
            }
        } else {
            _locale = _commu.getLocale();
        }

        if(_commu.getEncoding() == null || _commu.getEncoding().length() == 0) {
            if(trace) {
                JRLog.trace(5, 5402302);
            }

            _encoding = "UTF-8";
        } else {
            _encoding = _commu.getEncoding();
        }

        this.wordWrapType = exP.getWordWrapType();
        this.shareLabel = exP.isShareLabel();
        this.pageHeader = exP.getPrintPageHeader();
        this.pageFooter = exP.getPrintPageFooter();
        this.printGridlines = exP.isPrintGridlines();

        if(trace) {
            JRLog.indent("Parameters");
            JRLog.trace(5, 5402303, String.valueOf(wordWrapType));
            JRLog.trace(5, 5402304, Boolean.valueOf(this.exportShape));
            JRLog.trace(5, 5402305, Boolean.valueOf(this.shareLabel));
            JRLog.trace(5, 5402306, this.pageHeader);
            JRLog.trace(5, 5402307, this.pageFooter);
            JRLog.trace(5, 5402308, Boolean.valueOf(this.printGridlines));
            JRLog.deIndent("Parameters");
        }

        if(trace) {
            JRLog.deIndent("Export to JReport v7 excel parameter");
        }
    }

    /**
     * Keeps only the largest height asked for a row: calls of (3, 200), (3, 150) and (3, 300)
     * leave 300 stored for row 3.
     */
    protected void setRowHeight(int row, short height) {
        String key = String.valueOf(row);

        if(sheetRowsHeight.containsKey(key)) {
            if(((Integer) sheetRowsHeight.get(key)).shortValue() < height) {
                Integer h = new Integer(height);
                sheetRowsHeight.put(key, h);
            }
        } else {
            Integer h = new Integer(height);
            sheetRowsHeight.put(key, h);
        }
    }

    @Override
    public List exportToFile(String filename) throws ExpException, JRStopEngineException {
        checkFilePathExist(filename);

        String fileName;

        if(filename.endsWith(".xls")) {
            fileName = filename;
        } else {
            fileName = filename + ".xls";
        }

        outputDirectory = new File(fileName).getParentFile();

        OutputStream out = null;

        try {
            out = new FileOutputStream(fileName);
            exportToStream(out);
        } catch(IOException ioe) {
            treatIOException(ioe, fileName, true);
        } finally {
            if(out != null) {
                try {
                    out.close();
                } catch(IOException ioe) {
                    treatIOException(ioe, fileName, true);
                }
            }
        }

        List ret = new ArrayList(1);
        ret.add(fileName);

        return ret;
    }

    @Override
    public void exportToStream(OutputStream out) throws ExpException, JRStopEngineException {
        checkOutputStream(out);

        BufferedOutputStream bos = new BufferedOutputStream(out);
        waitCommunicator();

        try {
            publish(bos);
            bos.flush();
        } catch(IOException ioe) {
            treatIOException(ioe, null, false);
        }
    }

    /**
     * Creates the image engine and the ExcelCache. It must run before isExport or isTextField is
     * used, since both delegate to excelCache.
     */
    protected void initial(String prefix) {
        imageEngine = new ImageEngine();
        imageEngine.setResolusion(Unit.getResolution());
        excelCache = new ExcelCache(exportShape, outputDirectory, prefix);
        excelCache.setWordWrap(wordWrapType);
        excelCache.setPJFVersion(_commu.getHeaderInfo(0).getPJFVersion());
    }

    /**
     * Drives the whole export: the first pass over the pages, palette and column groups, then the
     * second pass with sheet writing, link resolution and output. The finally block calls free
     * even when writing fails.
     */
    protected void publish(BufferedOutputStream stream)
                    throws IOException, ExpException, JRStopEngineException {
        initial("normalXls1");
        // With this formula object, the summary hooks called from getCells(DSTableObject) do
        // nothing.
        excelFormular = new ExcelFormularNull();

        long startTime = 0L;
        boolean trace = JRLog.isTrace(4);

        if(trace) {
            startTime = System.currentTimeMillis();
            JRLog.indent("Export to JReport v7 excel");
            JRLog.trace(4, 4402301, new Timestamp(startTime));
        }

        if(isErrorLog) {
            JRLog.indent("To JReport v7 excel Error information");
        }

        // The single Offset at the bottom of the stack is the page origin. Every container pops
        // what it pushed, so after each page it is the only entry and is replaced by one moved
        // down by pageHeight; with 1000-unit pages, objects on page 3 get dy 2000.
        offsets = new Stack();
        offsets.push(new Offset(0, 0));
        records = new Vector();
        pageEnumeration = new CommEnumeration(_commu);
        tpls = new Hashtable();
        imageTpls = new Hashtable();

        int excelBufSize = _commu.getHeaderInfo(0).getExcelBufSize();
        rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
        bookmarks = new Hashtable();
        links = new Hashtable();
        imageLinks = new Hashtable();

        // Non-positive or too large values are replaced by 32000: both 0 and 50000 become 32000.
        if(rowsPerSheet <= 0 || rowsPerSheet > 32000) {
            rowsPerSheet = 32000;
        }

        try {
            workbook = new Workbook(_encoding, excelBufSize, excelCache.getTemporaryPath().getAbsolutePath());
            globalSheet = workbook.getGlobalWorksheet();

            globalSheet.setShareLabel(shareLabel);

            chartInfos = new Hashtable(5);
            errorImages = new Hashtable(2);
            commuInfos = new Stack();
            // The main communicator starts at page 1; further communicators are pushed as the
            // enumeration reaches them.
            commuInfos.push(new CommuInfo(_commu, pageIndex));

            DSPage page;
            long start, end;

            // first pass: collect column templates, colors and charts.
            while(pageEnumeration.hasMoreElements()) {
                ExportUtil.checkStop(_commu);
                currentCommu = pageEnumeration.getCurrentCommunicator();

                start = System.currentTimeMillis();
                page = (DSPage) pageEnumeration.nextElement();
                end = System.currentTimeMillis();
                layoutTime += end - start;
                getPageSize(page);

                // A change of communicator during enumeration raises commuIndex and remembers the
                // page index where it began, which keeps chart keys from different communicators
                // apart.
                if(!currentCommu.equals(((CommuInfo) commuInfos.peek()).getCommu())) {
                    commuIndex++;
                    commuInfos.push(new CommuInfo(currentCommu, pageIndex));
                }

                // keyCounts restarts for every page because chart keys count repeats only within
                // one page.
                if (keyCounts != null && keyCounts.size() != 0) {
                    keyCounts.clear();
                }

                keyCounts = new Hashtable();
                getCells(page);

                offsets.push(new Offset((Offset) offsets.pop(), 0, pageHeight));
                pageIndex++;
            }
            // The palette is built once all colors have been registered in the first pass; the
            // second pass writes with it.
            globalSheet.makePalette();

            // The second enumeration starts over with the page and communicator counters reset, so
            // the chart keys made while writing line up with the keys stored during the first
            // pass.
            pageEnumeration = new CommEnumeration(_commu);
            pageIndex = 1;
            commuIndex = 0;
            commuInfos = new Stack();
            commuInfos.push(new CommuInfo(_commu, pageIndex));

            // Column groups must exist before makeTable runs, since collectColumn looks up every
            // cell's span in tpls.
            makeTpls();

            inLayoutPass = false;
            // Fresh per-column widths for the first sheet; writeRecords replaces the array when it
            // starts a new sheet.
            maxFW = new short[MAXCOLS];

            int rw;

            // second pass: build the cell tables and write the sheets.
            while(pageEnumeration.hasMoreElements()) {
                ExportUtil.checkStop(_commu);
                currentCommu = pageEnumeration.getCurrentCommunicator();

                if(!currentCommu.equals(((CommuInfo) commuInfos.peek()).getCommu())) {
                    commuIndex++;
                    commuInfos.push(new CommuInfo(currentCommu, pageIndex));
                }

                start = System.currentTimeMillis();
                page = (DSPage) pageEnumeration.nextElement();
                end = System.currentTimeMillis();
                layoutTime += (end - start);
                // Decides the orientation that writeRecords applies to a newly created worksheet.
                this.getLandScapeAndPageSize(page);

                if(keyCounts.size() != 0) {
                    keyCounts.clear();
                }

                keyCounts = new Hashtable();
                // New buffers for each page: getCells fills them and makeTable drains them.
                rowBuffer = new CellRow(1024);
                colBuffer = new CellCol(1024);
                this.getCells(page);

                // The page origin moves down before makeTable, which does not affect cells already
                // placed on this page because they hold absolute positions.
                offsets.push(new Offset((Offset)offsets.pop(), 0, pageHeight));
                this.makeTable();
                // The bookmark covers the rows this page will occupy: with currentSheetRow 40 and
                // 12 records it stores {sheetIndex, 40, 52}.
                rw = records.size();

                int end1 = currentSheetRow + rw;
                bookmarks.put(new Integer(pageIndex), new int[]{sheetIndex, currentSheetRow, end1});
                pageIndex++;

                // A page that starts at sheet row 0 asks writeRecords for a new worksheet; later
                // pages append to the current one.
                if(currentSheetRow == 0) {
                    this.writeRecords(true);
                    currentSheetRow += rw;
                } else {
                    this.writeRecords(false);
                    currentSheetRow += rw;
                }

                // The sheet break is checked after a page is written, so a page that crosses the
                // limit stays whole. With rowsPerSheet 100, row 95 and a 20-row page, the sheet
                // ends at 115 and the next page starts a new sheet; maxFW restarts for that sheet.
                if(currentSheetRow > rowsPerSheet) {
                    sheetIndex++;
                    currentSheetRow = 0;
                    maxFW = new short[MAXCOLS];
                }

                records.removeAllElements();
            }

            // The last worksheet never reaches the new-sheet branch of writeRecords, so its row
            // heights, column widths and label conversion are applied here.
            setSheetRows(worksheet);
            setSheetColWidth(worksheet, maxFW);
            if(worksheet != null) {
                worksheet.converLabel();
            }
            currentSheetRow += records.size();
            records.removeAllElements();
            // Internal links are resolved only now, when every page has a bookmark.
            addReportLink();

            workbook.output(stream);
        } finally {
            free();
        }

        if(isErrorLog) {
            JRLog.deIndent("To JReport v7 excel Error information");
        }

        if(trace) {
            long endTime = System.currentTimeMillis();
            JRLog.trace(4, 4402302, new Timestamp(endTime));
            // Reports export time without the time spent laying out pages.
            JRLog.trace(4, 4402303, new Long(endTime - startTime - this.layoutTime));
            JRLog.trace(4, "To String times(" + toString + ")");
            JRLog.trace(4, "get db value times(" + getDB + ")");
            JRLog.deIndent("Export to JReport v7 excel");
        }

        if(JRLog.isAd()) {
            JRLog.print("Successed produce the JReport v7 format excel");
        }
    }

    /**
     * Only columns with a positive measured width are set; zero entries keep the sheet default.
     */
    protected void setSheetColWidth(Worksheet sheet, short[] fw) {
        if(sheet == null) {
            return;
        }

        if(fw == null || fw.length == 0) {
            return;
        }

        for(short i = 0; i < fw.length; i++) {
            short a = fw[i];
            if(a > 0) {
                sheet.setColumnWidth(i, a);
            }
        }
    }

    /**
     * Threshold for non-text fields in writeRecords: a computed width above it is replaced by
     * CELLWIDTH.
     */
    private static int maxFieldWidth = 7600;
    /**
     * Milliseconds spent in Column.getField, summed by writeRecords and printed in publish's
     * trace.
     */
    public long getDB = 0;

    /**
     * Writes the current page's records into the worksheet, starting a new one when asked or when
     * none exists. For each column it first updates maxFW with a width estimate, then fetches the
     * cell value and hands it to writeObj. Charts, pending images and shapes are placed afterwards
     * because their right edges depend on the final column widths. A new worksheet is added to the
     * workbook only after its content.
     */
    protected void writeRecords(boolean isNewSheet) throws IOException, JRStopEngineException {
        int rw = records.size();

        // A page without records creates no sheet and leaves firstPage unchanged.
        if(rw == 0) {
            return;
        }

        short fontWidth = 0;
        chartCells = new ArrayList();

        // Clears the chart counters so writeObj numbers repeated chart keys from 0 for this page,
        // matching the first pass.
        if (keyCounts != null && keyCounts.size() != 0) {
            keyCounts.clear();
        }

        // Pending row heights go to the sheet that is current now, before it may be replaced
        // below.
        setSheetRows(worksheet);

        boolean isAddSheet = false;

        // Before a new worksheet starts, the previous one gets its column widths and label
        // conversion; maxFW then restarts empty.
        if(isNewSheet || worksheet == null) {
            isAddSheet = true;
            if (worksheet != null) {
                setSheetColWidth(worksheet, maxFW);
                worksheet.converLabel();
            }
            maxFW = new short[MAXCOLS];
            worksheet = new Worksheet(_encoding);
            writeHeaderAndFooterAndLandscape(worksheet);
        }

        // Makes the next page recompute its size and orientation from scratch.
        firstPage = true;

        Record record;
        Column clumn;
        Object obj;
        Object value;
        int colspan;
        int col;
        int row;
        long start, end;

        for(int i = 0; i < rw; i++) {
            // Records are taken from the front of the vector, so it is empty after the loop and
            // record i lands on sheet row currentSheetRow + i.
            row = currentSheetRow + i;
            record = (Record) records.remove(0);

            if(record != null) {
                colspan = record.columns.size();

                // Columns beyond MAXCOLS are not written.
                if(colspan > MAXCOLS) {
                    colspan = MAXCOLS;
                }

                for(col = 0; col < colspan; col++) {
                    clumn = (Column) record.columns.get(col);

                    if(clumn.field != null) {
                        obj = clumn.field;

                        if (obj instanceof DSField) {
                            DSField field = (DSField) obj;

                            // Non-text fields use their box width in inches times 3898.8. A
                            // 1.5-inch field gives 5848 and is kept; a 2-inch field gives 7797,
                            // which exceeds maxFieldWidth, so CELLWIDTH is used instead.
                            if (!isTextField(field)) {
                                int width = (int) (Unit.convertUnitToInch(field.getWidth()) * 3898.8D);

                                if (width > maxFieldWidth) {
                                    fontWidth = CELLWIDTH;
                                } else {
                                    fontWidth = ((short) width);
                                }
                            } else {
                                // Text fields are sized from their value, length and font size by
                                // getWidth.
                                fontWidth = getWidth(clumn.value, field);
                            }
                        } else if (obj instanceof SumInfo) {
                            fontWidth = getWidth(clumn.value,
                                    (DSField) ((SumInfo) obj).result);
                        } else if (obj instanceof DSParagraph) {
                            if(clumn.value != null && clumn.value.length() != 0) {
                                fontWidth = paragraphWidth(clumn.value, (DSParagraph) obj, true);
                            } else {
                                // Empty paragraphs fall back to their box width in inches times 72
                                // * 256 / 5, so 2 inches gives 7372. Results above 32767 are
                                // capped so the short cast cannot wrap.
                                int width = (int) (Unit.convertUnitToInch(((DSParagraph) obj).getWidth()) * 72 * 256 / 5);

                                if (width > 32767) {
                                    fontWidth = 32767;
                                } else {
                                    fontWidth = ((short) width);
                                }
                            }
                        } else if (obj instanceof DSMultiValueContainer) {
                            int width = (int) (Unit.convertUnitToInch(((DSMultiValueContainer) obj).getWidth()) * 72 * 256 / 5);

                            if(width > 32767) {
                                fontWidth = 32767;
                            } else {
                                fontWidth = ((short) width);
                            }
                        } else if(obj instanceof DSParagraphText) {
                            int width = (int) (Unit.convertUnitToInch(((DSParagraphText) obj).getWidth()) * 72 * 256 / 5);

                            if(width > 32767) {
                                fontWidth = 32767;
                            } else {
                                fontWidth = ((short) width);
                            }
                        }

                        // The column keeps the largest estimate seen. Objects of other classes
                        // leave fontWidth at 0, which never replaces a stored width.
                        if(fontWidth > maxFW[clumn.index]) {
                            maxFW[clumn.index] = fontWidth;
                        }

                        fontWidth = 0;
                        start = System.currentTimeMillis();
                        // When the value is a Vector, each element goes to writeObj; otherwise the
                        // value itself does.
                        value = clumn.getField(row, globalSheet);
                        end = System.currentTimeMillis();
                        getDB += end - start;

                        if(value != null) {
                            if (value instanceof Vector) {
                                Vector vct = (Vector) value;

                                for (int j = 0; j < vct.size(); j++) {
                                    writeObj(obj, vct.elementAt(j), row, clumn);
                                }
                            } else {
                                writeObj(obj, value, row, clumn);
                            }
                        }
                    } else {
                        // A column without a source object has its value cast to BLabel and added
                        // as a label.
                        worksheet.addLabel((BLabel) clumn.getField(row, globalSheet), globalSheet);
                    }
                }
            }
        }

        // Places each chart collected by writeObj. The key is rebuilt exactly as writeObj built
        // it, with the chart index as suffix, and the entry is removed from chartInfos once used.
        // The walk from the left column subtracts column widths while the chart is wider than the
        // next column, counting only columns with a width: a converted width of 8000 over widths
        // 3000, 4000 and 2000 ends two columns to the right with 1000 left over.
        int ch = chartCells.size();

        for(int cd = 0; cd < ch; cd++) {
            DSChartPlatform cell = ((ChartCell) chartCells.get(cd)).cell;
            col = getIntPropertyByName(cell, "X");
            row = getIntPropertyByName(cell, "Y");
            int chartWidth = getIntPropertyByName(cell, "Width");
            Containable parent = cell.getParent();

            // Climbs to the page, so its page number plus the communicator's offset gives the
            // absolute page used in the key.
            while(parent != null && !(parent instanceof DSPage)) {
                parent = ((JRObjectResult) parent).getParent();
            }

            int key = ((ChartCell) chartCells.get(cd)).comNum;
            int tempG = ((CommuInfo) commuInfos.get(key)).getOffset();
            int pi = ((DSPage) parent).getPageNum() + tempG - 1;
            String filePrefix = "" + cell.getTemplateIndex() + '*' + pi + '*' + col + '*' + row + '$' + key + '_' +
                                ((ChartCell) chartCells.get(cd)).chartIndex;

            currentChart = (ChartInfo) chartInfos.remove(filePrefix);
            chartLoc = currentChart.getChartLocInfo();

            short cellIndex = chartLoc.getLeft();
            int cc = cellIndex;
            int dd = cellIndex;
            int ss = (int) (Unit.convertUnitToInch(chartWidth) * 72 * 256 / 5);

            while (dd < maxFW.length && ss > maxFW[dd]) {
                if (maxFW[dd] > 0) {
                    cc++;
                }
                ss -= maxFW[dd];
                dd++;
            }

            // The leftover goes through integer arithmetic in whole inches; for a leftover of
            // 1000, ss * 5 / 256 / 72 is 0.
            int qq = Unit.convertInchToUnit(ss * 5 / 256 / 72);

            // Past the last tracked column, whole CELLWIDTH steps are added as columns.
            if(dd >= maxFW.length && qq > CELLWIDTH) {
                cc += qq / CELLWIDTH;
                qq %= CELLWIDTH;
            }

            // A chart that did not cross any column boundary still spans one column.
            chartLoc.setRight(cc == cellIndex ? (short) (cc + 1) : (short) cc);
            chartLoc.setRightOffset(cc == cellIndex ? (short) 0 : (short) (int) (Unit.convertUnitToInch(qq) * 72 * 256 / 5));
            currentChart.setChartLocInfo(chartLoc);
            worksheet.addChart(currentChart, globalSheet, _encoding);
        }

        // Images wait until here so setHorizontalSpan can use the final maxFW. ImageCell and
        // PictureInfo entries go to a writer chosen by object type (128 and 129 take different
        // writers). ImageLink entries are encoded as PNG and first get a background when they
        // carry a format index.
        if(pendingImages != null) {
            int k = pendingImages.size();

            while(--k >= 0) {
                Object ob = pendingImages.pop();

                if(ob instanceof ImageCell) {
                    DSPicture cell = ((ImageCell) ob).cell;
                    int picWd = getIntPropertyByName(cell, "Width");
                    ChartLocInfo pp = ((ImageCell) ob).picLoc;

                    this.setHorizontalSpan(pp, picWd, maxFW);

                    int type = cell.getObjectType();

                    if(type == 128) {
                        writePicture(cell, pp);
                    } else if(type == 129) {
                        writeMediaField(cell, pp);
                    }
                } else if(ob instanceof PictureInfo) {
                    final PictureInfo pk = (PictureInfo) ob;
                    DSPicture n = pk.getPicture();
                    int picWr = getIntPropertyByName(n, "Width");
                    final ChartLocInfo q = pk.getLoc();

                    setHorizontalSpan(q, picWr, maxFW);

                    int type = n.getObjectType();

                    if(type == 128) {
                        writePicture(n, q, pk.getLink());
                    } else if(type == 129) {
                        writeMediaField(n, q);
                    }
                } else if(ob instanceof ImageLink) {
                    ImageLink imgLink = (ImageLink) ob;
                    int s = imgLink.width;
                    ChartLocInfo le = imgLink.picLoc;

                    setHorizontalSpan(le, s, maxFW);

                    Image rep = imgLink.img;
                    byte[] me = new ImageEncoder().renderImageToPNG(rep);

                    if(imgLink.xfIndex != -1) {
                        writeImageLinkBackgroud(le, worksheet, imgLink.xfIndex);
                    }

                    worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(le, me), imgLink.link);
                }
            }
        }

        // Shapes whose ShapesInfo type is 4 are not written; getShapeProp gives that type to
        // objects of type 18. The list is cleared so shapes are not repeated on the next page.
        if(shapeInfos != null) {
            for(int i = 0; i < shapeInfos.size(); i++) {
                ShapesInfo gh = (ShapesInfo) shapeInfos.elementAt(i);

                if(gh.getType() != 4) {
                    worksheet.addShapes(globalSheet, gh);
                }
            }

            shapeInfos.clear();
        }

        if(isAddSheet) {
            workbook.add(worksheet);
        }
    }

    /**
     * Sets isLandscape when the page is wider than it is tall. Because writeRecords resets
     * firstPage after every page that wrote rows, the first branch runs for most pages; the other
     * branches are reached only after a page with no records. There, samePageSize is cleared and
     * portrait forced only when both height and width changed.
     */
    protected final void getLandScapeAndPageSize(DSPage page) {
        if(firstPage) {
            getPageSize(page);

            if(this.pageWidth > this.pageHeight) {
                isLandscape = true;
            } else {
                isLandscape = false;
            }

            samePageSize = true;
            firstPage = false;
        } else if(samePageSize) {
            int tempHeight = this.pageHeight;
            int tempWidth = this.pageWidth;
            getPageSize(page);

            if(tempHeight != this.pageHeight && tempWidth != this.pageWidth) {
                samePageSize = false;
                isLandscape = false;
            }
        } else {
            getPageSize(page);
        }
    }

    /**
     * Reads both dimensions from the page area.
     */
    protected final void getPageSize(DSPage page) {
        pageHeight = page.getPageArea().height;
        pageWidth = page.getPageArea().width;
    }

    /**
     * Resolves deferred links. Each HLink's value is parsed as a page number, looked up in
     * bookmarks, and turned into a destination "Sheet" + sheet + '!' + first + ':' + end, so a
     * bookmark {2, 40, 52} gives "Sheet2!40:52". The link is added to the worksheet where its
     * source sat, at index i - 1 because sheet numbers start at 1. Image links read their PNG back
     * from the template's temporary file written by writePicture.
     */
    protected final void addReportLink() throws IOException {
        HLink h;
        int i;
        Integer page;
        int[] bb;
        String destStr;
        HLink reHLink;
        Enumeration keys;

        if(links.size() != 0) {
            for(keys = links.keys(); keys.hasMoreElements();) {
                h = (HLink) keys.nextElement();
                i = ((Integer) links.get(h)).intValue();
                page = Integer.valueOf(h.getValue());
                bb = (int[]) bookmarks.get(page);
                destStr = "Sheet" + bb[0] + '!' + bb[1] + ':' + bb[2];
                reHLink = new HLink(h.getRowF(), h.getRowL(), h.getColF(), h.getColL(), destStr,
                                    h.getType());
                workbook.getWorksheet(i - 1).addHyperLink(reHLink, globalSheet, _encoding,
                        null, true);
            }
        }

        if(imageLinks.size() != 0) {
            for(keys = imageLinks.keys(); keys.hasMoreElements();) {
                PictureInfo p = (PictureInfo) keys.nextElement();
                h = p.getLink();
                i = ((Integer) imageLinks.get(p)).intValue();
                page = Integer.valueOf(h.getValue());
                bb = (int[]) bookmarks.get(page);
                destStr = "Sheet" + bb[0] + '!' + bb[1] + ':' + bb[2];

                HLink rh = new HLink(destStr, h.getType());
                Worksheet rs = workbook.getWorksheet(i - 1);

                DSTemplatible key = p.getTemplate();
                File file = (File)templateFiles.get(key);
                FileInputStream fis = new FileInputStream(file);

                byte[] data = new byte[fis.available()];
                fis.read(data);
                fis.close();

                rs.addPicture(globalSheet, "picture.jpg", new ImgInfo(p.getLoc(), data), rh);
            }
        }
    }

    /**
     * Computes a shape's box in absolute page units and stores it in shapeBounds for makeTable.
     * Anchor offsets come from the four attach properties, or are 0 when reading them throws
     * ArrayIndexOutOfBoundsException; each offset is added to the absolute position of its anchor
     * object. Without anchors the vertical extent defaults to contentTop..contentBottom, and an
     * invisible anchor drops the shape.
     */
    protected void getShape(DSShape element) {
        int type = element.getObjectType();
        int startX,endX;
        int startY,endY;

        try {
            startX = getIntPropertyByName(element, "TopAttachPosX");
            startY = getIntPropertyByName(element, "TopAttachPosY");
            endX = getIntPropertyByName(element, "BottomAttachPosX");
            endY = getIntPropertyByName(element, "BottomAttachPosY");
        } catch(ArrayIndexOutOfBoundsException exception) {
            startX = startY = endX = endY = 0;
        }

        int topIndex = element.getTopAttachIndex();
        int bottomIndex = element.getBottomAttachIndex();

        int TopY = contentTop;
        int EndY = contentBottom;

        JRVisiableResult topObj;
        JRVisiableResult bottomObj;
        // Inside a subreport the anchor indexes refer to the section Vector collected by
        // getCells(DSSubReport); otherwise they index the objects of the enclosing page.
        Vector vet = subReportVectors != null && !subReportVectors.empty() ? (Vector) subReportVectors.peek() : null;

        // check top anchor.
        if(vet == null || vet.isEmpty()) {
            if(topIndex == -1 && bottomIndex == -1) {
                topObj = null;
                bottomObj = null;
            } else {
                Containable parent = element.getParent();
                while(!(parent instanceof DSPage)) {
                    parent = ((JRObjectResult) parent).getParent();
                }
                DSPage page = (DSPage) parent;

                topObj = topIndex == -1 ? null : (JRVisiableResult)page.getObject(topIndex);
                bottomObj = bottomIndex == -1 ? null : (JRVisiableResult) page.getObject(bottomIndex);
            }
        } else {
            topObj = topIndex == -1 ? null : (JRVisiableResult) vet.elementAt(topIndex);
            bottomObj = bottomIndex == -1 ? null : (JRVisiableResult) vet.elementAt(bottomIndex);
        }

        if(topObj != null) {
            if(getInvisible(topObj)) {
                return;
            }

            // Section anchors with a start y position have that position subtracted from the
            // attach offset.
            if(topObj instanceof DSSection && ((DSSection) topObj).getStartYPos() > 0) {
                startY -= ((DSSection) topObj).getStartYPos();
            }

            Point topp = getAbsolutePoint(topObj);
            startX += topp.x;
            startY += topp.y;
            TopY = startY;
        }

        if(bottomObj != null) {
            if(getInvisible(bottomObj)) {
                return;
            }

            if(bottomObj instanceof DSSection) {
                // For type 22, an end point within 0.015 inch of a section's bottom snaps to the
                // section height.
                if(type == 22 && Unit.convertUnitToInch(bottomObj.getHeight()) - Unit.convertUnitToInch(endY) <= 0.015) {
                    endY = bottomObj.getHeight();
                }

                if(((DSSection) bottomObj).getStartYPos() > 0) {
                    endY -= ((DSSection) bottomObj).getStartYPos();
                }
            }

            Point bottomp = getAbsolutePoint(bottomObj);
            endX += bottomp.x;
            endY += bottomp.y;
            EndY = endY;
        }

        if(shapeBounds == null) {
            shapeBounds = new Hashtable();
        }

        Color colors = null;
        Color foreColor = null;

        if(type != 22) {
            foreColor = getColorPropertyByName(element, "BorderColor");
            colors = getColorPropertyByName(element, "Background");
        } else {
            foreColor = getColorPropertyByName(element, "LineColor");
        }

        int fo;

        if(colors != null) {
            fo = colors.getRGB() & 0xffffff;
            globalSheet.addColor(fo);
        }

        if(foreColor != null) {
            fo = foreColor.getRGB() & 0xffffff;
            globalSheet.addColor(fo);
        }

        // Uses only the page origin at the bottom of the stack, because getAbsolutePoint already
        // made the anchor points absolute within the page.
        final Offset oo = (Offset) offsets.elementAt(0);

        shapeBounds.put(element, new int[] {TopY + oo.dy, startX + oo.dx, EndY + oo.dy, endX + oo.dx});
    }

    /**
     * Adds the x of the object and of every ancestor up to the DSPage, and the y each of them gets
     * from getY with its parent's start position. An object at x 100 inside a section at x 50 on a
     * page gets x 150.
     */
    private Point getAbsolutePoint(JRVisiableResult ele) {
        Containable parent;
        JRVisiableResult tempParent;
        parent = ele.getParent();
        int tempX = ele.getX();
        int tempY = getY(ele, parent instanceof JRVisiableResult ? ((JRVisiableResult) parent).getStartYPos() : 0);

        while(!(parent instanceof DSPage)) {
            tempParent = (JRVisiableResult) parent;
            parent = ((JRObjectResult) parent).getParent();
            tempX += tempParent.getX();
            tempY += getY(tempParent, parent instanceof JRVisiableResult ? ((JRVisiableResult) parent).getStartYPos() : 0);
        }

        return new Point(tempX, tempY);
    }

    /**
     * Maps a shape object to a ShapesInfo, returning null unless bit 0x10 of the object type is
     * set. Object types 19, 20, 18 and 23 become types 3, 30, 4 and 2, and any other type becomes
     * 1. Style values 0, 3, 2 and 4 become -1, 2, 6 and 8, and any other value becomes 0. Type 22
     * reads the Line properties and the rest read Border and Background; widths are converted to
     * points as inches times 72.
     */
    protected ShapesInfo getShapeProp(DSShape element, ChartLocInfo lll) {
        ShapesInfo sh = null;
        int typeVal = element.getObjectType();
        int type = 1;
        short styleKey = 0;

        if((typeVal & 0x10) == 16) {
            Color foreColor = null;
            Color colors = null;
            int backKey = -1;
            int linecolorKey = 0;
            float lineWidth = 0f;
            int fillKey = 0;

            if(typeVal != 22) {
                foreColor = getColorPropertyByName(element, "BorderColor");
                colors = getColorPropertyByName(element, "Background");
                lineWidth = (float) (Unit.convertUnitToInch(getIntPropertyByName(element, "BorderWidth")) * 72);
                fillKey = getIntPropertyByName(element, "BorderStyle");
            } else {
                foreColor = getColorPropertyByName(element, "LineColor");
                lineWidth = (float)(Unit.convertUnitToInch(getIntPropertyByName(element, "LineWidth")) * 72);
                fillKey = getIntPropertyByName(element, "LineStyle");
            }

            switch(typeVal) {
            case 19:
                type = 3;
                break;
            case 20:
                type = 30;
                break;
            case 18:
                type = 4;
                break;
            case 23:
                type = 2;
                break;
            }

            if(colors != null) {
                backKey = calculateColor(colors);
            }

            if(foreColor != null) {
                linecolorKey = calculateColor(foreColor);
            }

            switch(fillKey) {
            case 0:
                styleKey = -1;
                break;
            case 3:
                styleKey = 2;
                break;
            case 2:
                styleKey = 6;
                break;
            case 4:
                styleKey = 8;
                break;
            }

            // Except for type 22, a box collapsed to one column or row is widened by one so it has
            // an area.
            if(typeVal != 22) {
                if(lll.getLeft() == lll.getRight()) {
                    lll.setRight((short) (lll.getRight() + 1));
                }
                if(lll.getTop() == lll.getBottom()) {
                    lll.setBottom((short) (lll.getBottom() + 1));
                }
            }

            sh = new ShapesInfo(lll, type, styleKey, linecolorKey, lineWidth, backKey);
            if(typeVal == 20) {
                sh.setCorner(Unit.convertUnitToInch(getIntPropertyByName(element, "CornerFactor")));
            } else if(typeVal == 18 && JRLog.isError(2)) {
                JRLog.error(2, 2405112);
            }
        }

        return sh;
    }

    /**
     * Writes a picture with an explicit link. The template's image is PNG-encoded once and cached
     * in a temporary file keyed by the template; later pictures of that template reuse the file's
     * bytes. Null or zero-sized images write nothing. Type 8 links are stored in imageLinks for
     * addReportLink; other links are attached to the picture now.
     */
    protected void writePicture(DSPicture element, ChartLocInfo pp, HLink reHLink) throws IOException {
        Image image = imageEngine.getImage(true, false, element).getImage();
        if(image == null) return;

        if(image.getHeight(null) <= 0 || image.getWidth(null) <= 0) {
            return;
        }

        byte[] dd = null;
        DSTemplatible key = element.getTemplate();
        File file = (File)templateFiles.get(key);

        if(file == null) {
            File tempFile = excelCache.getNextTemporaryFile();
            ImageEncoder encoder = new ImageEncoder();

            preloadImage(image);
            dd = encoder.renderImageToPNG(image);

            FileOutputStream os = new FileOutputStream(tempFile);
            os.write(dd);
            os.close();

            templateFiles.put(key, tempFile);
        } else {
            FileInputStream fis = new FileInputStream(file);

            dd = new byte[fis.available()];

            fis.read(dd);
            fis.close();
        }

        if(reHLink != null) {
            if(reHLink.getType() == 8) {
                PictureInfo n = new PictureInfo(key);
                n.setLink(reHLink);
                n.setLoc(pp);
                imageLinks.put(n, new Integer(sheetIndex));
            } else {
                worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(pp, dd), reHLink);
            }
        } else {
            writeImage(dd, pp);
        }
    }

    /**
     * Uses the same caching as the linked variant. The link, if any, comes from the current
     * communicator's linked info for the picture's link condition and is added as an HLink of type
     * 3.
     */
    protected void writePicture(DSPicture picture, ChartLocInfo pp) throws IOException {
        Image image = imageEngine.getImage(true, false, picture ).getImage();
        if(image == null) return;

        if(image.getHeight( null ) <= 0 || image.getWidth( null ) <= 0 )
            return;

        byte[] dd = null;
        DSTemplatible key = picture.getTemplate();
        File file = (File)templateFiles.get(key);

        if(file == null) {
            File tempFile = excelCache.getNextTemporaryFile();
            ImageEncoder encoder = new ImageEncoder();

            preloadImage(image);
            dd = encoder.renderImageToPNG(image);

            FileOutputStream os = new FileOutputStream(tempFile);
            os.write(dd);
            os.close();
            templateFiles.put(key, tempFile);
        } else {
            FileInputStream fis = new FileInputStream(file);

            dd = new byte[fis.available()];

            fis.read(dd);
            fis.close();
        }

        String href = currentCommu == null ? null : currentCommu.getLinkedInfo(picture.getLinkCondition());

        if(href != null && href.length() != 0) {
            HLink link = new HLink(href, 3);
            worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(pp, dd), link);
        } else {
            writeImage(dd, pp);
        }
    }

    protected void writeImage(byte[] dd, ChartLocInfo pp) {
        worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(pp, dd));
    }

    /**
     * Encodes the AWT image as PNG and adds it at the given location; null images are ignored.
     */
    protected void writeImage(Image image, ChartLocInfo pp) throws IOException {
        if(image == null) {
            return ;
        }

        preloadImage(image);

        byte[] dd = new ImageEncoder().renderImageToPNG(image);

        worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(pp, dd));
    }

    /**
     * In the first pass, registers a CELLWIDTH span at the picture's x, plus the border color for
     * type 129. In the second pass, adds a type 2 cell of default cell size that also carries the
     * image's own width and height, which makeTable uses to work out how many rows and columns it
     * spans.
     */
    private void addPicture(DSPicture element, int startYPos, int type) {
        Offset offset = (Offset) offsets.peek();
        int startX = element.getX() + offset.dx;

        if (inLayoutPass) {
            Long i = labelKey(startX, CELLWIDTH);

            if (tpls.get(i) == null) {
                ColumnSpan span = new ColumnSpan(startX, CELLWIDTH);
                tpls.put(i, span);
            }

            if (type == 129) {
                getMediaField(element);
            }
        } else {
            int y1 = getY(element, startYPos) + offset.dy;
            ImageInfo image = imageEngine.getImage(true, true, element);
            // image cell
            Cell imageCell = new Cell(2, startX, y1,
                    CELLWIDTH, CELLHEIGHT,
                    image.getWidth(), image.getHeight(), element);

            rowBuffer.insert(imageCell);
            colBuffer.insert(imageCell);
        }
    }

    /**
     * Registers the border color, if set, with the global palette.
     */
    protected void getMediaField(DSPicture picture) {
        int key2 = -1;

        Color borderColor = getColorPropertyByName(picture, "BorderColor");

        if(borderColor != null) {
            key2 = calculateColor(borderColor);
        }

        if(key2 != -1) {
            globalSheet.addColor(key2);
        }
    }

    /**
     * Writes an image stored in a database column. The bytes come from the current record's cell
     * named by ColumnName. Media type 2 is resolved by PictureFileFormatDetector, types 4 and 0
     * are decoded by the Toolkit, and type 1 goes through BitmapReader. The image is JPEG-encoded
     * and added with border style, color and width; when no image can be decoded, nothing is
     * written.
     */
    protected void writeMediaField(DSPicture picture, ChartLocInfo pp) throws IOException {
        Image image = null;
        short brdst = 0;
        int backKey = -1;
        Color colors = null;

        // Border width in points, truncated to an int.
        int bdwt = (int) (Unit.convertUnitToInch(getIntPropertyByName(picture, "BorderWidth")) * 72);
        int[] rr = new int[ExcelCache.BORDER_LINE_NAMES.length];
        int sum = 0;

        for(int i = ExcelCache.BORDER_LINE_NAMES.length; --i >= 0;) {
            rr[i] = getIntPropertyByName(picture, ExcelCache.BORDER_LINE_NAMES[i]);
            sum += rr[i];
        }

        DbBinary blob = (DbBinary) picture.getRecord().getCell(getStringPropertyByName(picture, "ColumnName"));

        if(!blob.isNull()) {
            byte[] arr = blob.get();
            int mediaType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();

            if(arr != null) {
                if(mediaType == 2) {
                    mediaType = PictureFileFormatDetector.getPictureFileType(arr);
                }

                if(toolkit == null) {
                    toolkit = Toolkit.getDefaultToolkit();
                }

                if(mediaType == 4 || mediaType == 0) {
                    image = toolkit.createImage(arr);
                } else if(mediaType == 1) {
                    BitmapReader portal = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(arr)));

                    if(portal != null) {
                        image = toolkit.createImage(portal.getMemImgSrc());
                    }
                }

                if(image != null) {
                    preloadImage(image);
                }
            }
        }

        if(image != null) {
            // The border color is looked up only when some border line is set.
            if(sum > 0) {
                colors = getColorPropertyByName(picture, "BorderColor");
            }

            if(colors != null) {
                backKey = calculateColor(colors);
            }

            // check the border style...
            int brkd = rr[2] != 0 ? rr[2] : (rr[1] != 0 ? rr[1] : (rr[0] != 0 ? rr[0] : (rr[3] != 0 ? rr[3] : 0)));

            switch(brkd) {
            case 0:
                backKey = -1;
                break;
            case 2:
                brdst = 7;
                break;
            case 3:
                brdst = 2;
                break;
            case 4:
                brdst = 9;
                break;
            case 1:
                brdst = 0;
                break;
            }

            // return the image buffer.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            JpegEncoder encoder = new JpegEncoder(image, NOCOMPRESS, buf);

            encoder.Compress();
            byte[] dd = buf.toByteArray();
            buf.close();
            worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(pp, dd, brdst, backKey, bdwt, (short) 0));
        }
    }

    private void preloadImage(Image image) {
    }

    /**
     * Releases everything publish built, including the workbook and cache, and sets _commu to
     * null, so the instance holds no communicator afterwards.
     */
    protected void free() throws IOException {
        if (excelCache != null) {
            excelCache.clear();
            excelCache = null;
        }

        if (workbook != null) {
            workbook.free();
            workbook = null;
            globalSheet = null;
        }

        imageEngine = null;
        _commu = null;

        if (records != null) {
            records.removeAllElements();
            records = null;
        }

        if (offsets != null) {
            offsets.removeAllElements();
            offsets = null;
        }

        if (tpls != null) {
            tpls.clear();
            tpls = null;
        }

        if (imageTpls != null) {
            imageTpls.clear();
            imageTpls = null;
        }

        if (rowBuffer != null) {
            rowBuffer.removeAll();
            rowBuffer = null;
        }

        if (colBuffer != null) {
            colBuffer.removeAll();
            colBuffer = null;
        }

        if (chartInfos != null) {
            chartInfos.clear();
            chartInfos = null;
        }

        if (errorImages != null) {
            errorImages.clear();
            errorImages = null;
        }

        if (chartCells != null) {
            chartCells.clear();
            chartCells = null;
        }

        if (commuInfos != null) {
            commuInfos.removeAllElements();
            commuInfos = null;
        }

        if (keyCounts != null) {
            keyCounts.clear();
            keyCounts = null;
        }

        if (shapeInfos != null) {
            shapeInfos.clear();
            shapeInfos = null;
        }

        if (extraTable != null) {
            extraTable.clear();
            extraTable = null;
        }

        if (shapeBounds != null) {
            shapeBounds.clear();
            shapeBounds = null;
        }

        if (bookmarks != null) {
            bookmarks.clear();
            bookmarks = null;
        }

        if (links != null) {
            links.clear();
            links = null;
        }

        if (imageLinks != null) {
            imageLinks.clear();
            imageLinks = null;
        }

        if (pendingImages != null) {
            pendingImages.clear();
            pendingImages = null;
        }

        if (subReportVectors != null) {
            subReportVectors.clear();
            subReportVectors = null;
        }

        if (templateFiles != null) {
            templateFiles.clear();
            templateFiles = null;
        }
    }

    /**
     * Walks the top level of a page. Sections (bit 0x200) and the body (type 262177) are descended
     * into; shapes (bit 0x10) only register colors in the first pass and are deferred in the
     * second.
     */
    protected void getCells(DSPage parent) throws IOException {
        // mark that to record the shapes.
        Vector shapes = new Vector();

        // In the second pass the content limits start at the full page and are narrowed by each
        // section below.
        if(!inLayoutPass) {
            contentTop = 0;
            contentBottom = pageHeight;
        }

        for(int i = 0; i < parent.size(); i++) {
            JRObjectResult child = getRealObject(parent.getObject(i));
            int type = child.getObjectType();

            if(isExport(child)) {
                if((type & 0x200) == 512) {
                    getCells((DSSection) child, 0, false, null);

                    if(!inLayoutPass) {
                        treatContentTopAndBottom((DSSection) child);
                    }
                } else if((type & 0x10) == 16) {
                    if(inLayoutPass) {
                        registerSharpColor(child);
                    } else {
                        shapes.addElement(child);
                    }
                } else if(type == 262177) {
                    getContainer((DSBody) child, 0, false, null);
                }
            }
        }

        // shape process here.
        for(int i = 0; i < shapes.size(); i++) {
            getShape((DSShape) shapes.elementAt(i));
        }
    }

    /**
     * A type 514 section raises contentTop to its bottom edge, and a type 517 section lowers
     * contentBottom to its top; a type 514 section at y 0 and 800 high gives contentTop 800.
     */
    protected void treatContentTopAndBottom(DSSection parent) {
        switch(parent.getObjectType()) {
        case 514:
            int h = parent.getY() + parent.getHeight();

            if(h > contentTop) {
                contentTop = h;
            }

            break;
        case 517:
            int y = parent.getY();
            if(y < contentBottom) {
                contentBottom = y;
            }

            break;
        }
    }

    /**
     * Registers the border and background colors of a shape, or the line color for type 22, with
     * the palette.
     */
    protected final void registerSharpColor(JRObjectResult parent) {
        Color forgroundColor = null;
        Color backgroundColor = null;

        if(parent.getObjectType() != 22) {
            forgroundColor = getColorPropertyByName(parent, "BorderColor");
            backgroundColor = getColorPropertyByName(parent, "Background");
        } else {
            forgroundColor = getColorPropertyByName(parent, "LineColor");
        }

        if(backgroundColor != null) {
            int i = calculateColor(backgroundColor);
            globalSheet.addColor(i);
        }

        if(forgroundColor != null) {
            int i = calculateColor(forgroundColor);
            globalSheet.addColor(i);
        }
    }

    protected final void getCells(DSSection child, int compensateY, boolean isRepeatSubreport,
        JRObjectResult subReport) {
        getContainer(child, compensateY, isRepeatSubreport, subReport);
    }

    /**
     * Pushes the container's offset, hands each exported child (with references resolved) to
     * treatObject using the container's start y position, then pops the offset so the stack stays
     * balanced.
     */
    protected final void getContainer(DSContainer parent, int compensateY,
            boolean isRepeatSubreport, JRObjectResult subReport) {
        Offset offs = (Offset) offsets.peek();
        offsets.push(new Offset(offs, parent.getX(), getY(parent, compensateY)));
        int tempGG = parent.getStartYPos();
        List children = parent.getChildren();
        children = zOrder(children);
        int childCount = children.size();

        for (int i = 0; i < childCount; i++) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            child = getRealObject(child);

            if (isExport(child)) {
                treatObject(child, tempGG, isRepeatSubreport, subReport);
            }
        }

        offsets.pop();
    }

    /**
     * Emits a paragraph. When every exported child is text (text pieces, or text fields not at
     * position 2), the text is gathered into paragraph cells; objects that break the text are
     * recorded with their y and treated afterwards under the paragraph's offset. Otherwise each
     * text piece becomes its own text cell at its text position, and every other child goes to
     * treatObject.
     */
    private void treatParagraph(DSParagraph paragraph, int compensateY, boolean isRepeatSubreport) {
        boolean onlyText = !this.hasNonTextChildren(paragraph);
        List children;
        JRObjectResult child;
        int childCount;

        if(onlyText) {
            children = zOrder(paragraph.getChildren());
            childCount = children.size();
            String text = "";
            // objects breaking the text, the text before each of them and their y positions.
            ArrayList paragraphList = new ArrayList(2);
            List fieldList = new ArrayList(3);
            List indexList = new ArrayList(3);

            if(childCount <= 0) {
                return;
            }

            for(int k = 0; k < childCount; k++) {
                child = (JRObjectResult) children.get(k);

                if(!isExport(child)) {
                    continue;
                }

                if (child instanceof DSParagraphText) {
                    String str = ((DSParagraphText) child).getText();

                    if (str != null) {
                        text += str;
                    }
                } else if (child instanceof DSField) {
                    DSField field = (DSField) child;

                    if (CCUtil.getIntPropertyByName(field, "position") == 2) {
                        paragraphList.add(field);
                        fieldList.add(text);
                        text = "";
                        indexList.add(new Integer(field.getY()));
                    } else if (isTextField(field)) {
                        String str = child.toString();

                        if (str != null) {
                            text += str;
                        }
                    } else {
                        indexList.add(new Integer(field.getY()));
                        fieldList.add(text);
                        text = "";
                        paragraphList.add(field);
                    }
                } else {
                    indexList.add(new Integer(-1));
                    fieldList.add(text);
                    text = "";
                    paragraphList.add(child);
                }
            }

            // A piece's height is the break's y minus the paragraph's y, taken before y is moved
            // down by the previous break (j). breakY falls back to the object's own y when it was
            // recorded as -1.
            int j = 0;

            for(int k = 0; k < fieldList.size(); k++) {
                String part = (String) fieldList.get(k);

                if(part.length() == 0) {
                    continue;
                }

                Offset offS = (Offset) offsets.peek();
                int x = paragraph.getX() + offS.dx;
                int y = getY(paragraph, compensateY) + offS.dy;

                short w = paragraphWidth(part, paragraph, false);

                int breakY = ((Integer) indexList.get(k)).intValue();

                if(breakY < 0) {
                    breakY = getY((JRObjectResult) paragraphList.get(k));
                }

                int compensateHeight = breakY - y;
                y += j;
                j = breakY;
                addParagraphCell(x, y, w, compensateHeight, part, paragraph);
            }

            // Text after the last break becomes a final cell.
            if(text.length() != 0) {
                Offset offS = (Offset) offsets.peek();
                int x = paragraph.getX() + offS.dx;
                int y = getY(paragraph, compensateY) + offS.dy;

                short w = paragraphWidth(text, paragraph, false);
                y += j;

                addParagraphCell(x, y, w, paragraph.getHeight() - y, text, paragraph);
            }

            if(paragraphList.size() != 0) {
                offsets.push(offsets.isEmpty() ? new Offset(paragraph.getX(), getY(paragraph, compensateY))
                        : new Offset((Offset) offsets.peek(), paragraph.getX(), getY(paragraph, compensateY)));

                int tempGG = paragraph.getStartYPos();

                for(int k = 0; k < paragraphList.size(); k++) {
                    treatObject((JRObjectResult) paragraphList.get(k), tempGG, isRepeatSubreport, null);
                }

                offsets.pop();
            }
        } else {
            offsets.push(offsets.isEmpty() ? new Offset(paragraph.getX(), getY(paragraph, compensateY))
                    : new Offset((Offset) offsets.peek(), paragraph.getX(), getY(paragraph, compensateY)));

            children = zOrder(paragraph.getChildren());
            childCount = children.size();
            int tempGG = paragraph.getStartYPos();

            for(int k = 0; k < childCount; k++) {
                child = (JRObjectResult) children.get(k);

                if(!isExport(child)) {
                    continue;
                }

                if (child instanceof DSParagraphText) {
                    DSParagraphText tw = (DSParagraphText) child;
                    String str = tw.getText();

                    if (str != null && str.length() > 0) {
                        Offset efs = (Offset) offsets.peek();
                        addTextCell(tw.getX() + tw.getTextX() + efs.dx, tw.getY() + tw.getTextY() + efs.dy,
                                tw.getWidth(), tw.getHeight(), str, tw);
                    }
                } else {
                    treatObject(child, tempGG, isRepeatSubreport, null);
                }
            }

            offsets.pop();
        }
    }

    /**
     * Returns true as soon as an exported child is neither a text piece nor a text field, or is a
     * field with position 2; returns false for an empty paragraph.
     */
    protected boolean hasNonTextChildren(DSParagraph paragraph) {
        List children = zOrder(paragraph.getChildren());
        int childCount = children.size();

        if (childCount > 0) {
            for (int k = 0; k < childCount; k++) {
                JRObjectResult child = (JRObjectResult) children.get(k);

                if (isExport(child) && !(child instanceof DSParagraphText)) {
                    if (!(child instanceof DSField)) {
                        return true;
                    }

                    DSField field = (DSField) child;

                    if (CCUtil.getIntPropertyByName(field, "position") == 2) {
                        return true;
                    }

                    if (!isTextField(field)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reads y according to the object type bits. Objects of other types, and bit-0x40 objects
     * other than type 71, give 0.
     */
    private int getY(JRObjectResult obj) {
        int type = obj.getObjectType();

        if((type & 0x20) == 32) {
            return ((DSContainer) obj).getY();
        } else if((type & 0x200) == 512) {
            return ((DSSection) obj).getY();
        } else if((type & 0x40) == 64) {
            if(type == 71) {
                return ((DSChartPlatform) obj).getY();
            }
        } else if((type & 0x80) == 128) {
            return ((DSPicture) obj).getY();
        }

        return 0;
    }

    /**
     * With canCache, the width comes from getWidth on the text and the paragraph's font size;
     * otherwise it is the box width in inches times 72 * 256 / 5, capped at 32767.
     */
    private short paragraphWidth(String text, DSParagraph paragraph, boolean canCache) {
        int w = paragraph.getWidth();

        if(canCache) {
            return getWidth(text, w, getIntPropertyByName(paragraph, "FontSize"));
        }

        int width = (int)(Unit.convertUnitToInch(w) * 72 * 256 / 5);

        if(width > 32767) {
            return 32767;
        }

        return (short) width;
    }

    /**
     * Registers the first two entries of getParagraphColor; the third is always -1 and is never
     * registered.
     */
    protected final void registParagrphColor(DSParagraph paragraph) {
        // register color here.
        int[] cc = getParagraphColor(paragraph);

        for(int i = 0; i < 3; i++) {
            if(cc[i] != -1) {
                globalSheet.addColor(cc[i]);
            }
        }
    }

    /**
     * Returns {foreground, background, -1}, with black as the foreground and -1 as the background
     * when the paragraph has none.
     */
    protected int[] getParagraphColor(DSParagraph paragraph) {
        int[] result = new int[]{-1, -1, -1};
        Color fg = Color.black;
        Color bg = getColorPropertyByName(paragraph, "Background");

        result[0] = calculateColor(fg);

        if(bg != null) {
            result[1] = calculateColor(bg);
        }

        return result;
    }

    /**
     * In the first pass, registers colors and the span at x with width w. In the second pass, adds
     * a text cell holding the gathered string, which addTextColumn later writes.
     */
    private void addParagraphCell(int x, int y, int w, int h, String p, DSParagraph paragraph) {
        if(inLayoutPass) {
            registParagrphColor(paragraph);
            Long i = labelKey(x, w);

            if(tpls.get(i) == null) {
                ColumnSpan xx = new ColumnSpan(x, w);
                tpls.put(i, xx);
            }
        } else {
            Cell cell = new Cell(0, x, y, w, h, paragraph);
            cell.setValue(p);
            rowBuffer.insert(cell);
            colBuffer.insert(cell);
        }
    }

    /**
     * Works like addParagraphCell but for one text piece with its own foreground and background
     * colors; the cell takes its text from the DSParagraphText itself.
     */
    private void addTextCell(int x, int y, int w, int h, String p, DSParagraphText text) {
        if(inLayoutPass) {
            int[] cc = new int[]{-1, -1, -1};
            Color fg = getColorPropertyByName(text, "Foreground");
            Color bg = getColorPropertyByName(text, "Background");

            cc[0] = calculateColor(fg);

            if(bg != null) {
                cc[1] = calculateColor(bg);
            }

            globalSheet.addColor(cc[0]);

            if(cc[1] != -1) {
                globalSheet.addColor(cc[1]);
            }

            Long i = labelKey(x, w);

            if(tpls.get(i) == null) {
                ColumnSpan xx = new ColumnSpan(x, w);
                tpls.put(i, xx);
            }
        } else {
            Cell cell = new Cell(0, x, y, w, h, text);
            rowBuffer.insert(cell);
            colBuffer.insert(cell);
        }
    }

    /**
     * Dispatches on object type. Types with bit 0x20 are containers, split further by exact type
     * into subreports, paragraphs, multi-value containers, table objects, maps, text objects and
     * other containers. Then come sections, type 71 charts, pictures, fields with a start line
     * other than -1, and type 4096 objects. Anything else is only logged.
     */
    protected final void treatObject(JRObjectResult child, int compensateY, boolean isRepeatSubreport, JRObjectResult subReport) {
        int type = child.getObjectType();

        if((type & 0x20) == 32) {
            switch (type) {
            case 33:
            case 45:
            case 37:
                getCells((DSSubReport) child, compensateY, subReport);
                break;
            case 262178:
                treatParagraph((DSParagraph) child, compensateY, isRepeatSubreport);
                break;
            case 262183:
                addMultiValueContainer((DSMultiValueContainer) child, compensateY, isRepeatSubreport);
                break;
            case 262179:
                getCells((DSTableObject) child, compensateY, isRepeatSubreport, subReport);
                break;
            case 40:
                addMap((DSMap)child, compensateY, isRepeatSubreport);
                break;
            case 36:
                treatTextObject((DSTextObj) child, compensateY, isRepeatSubreport);
                break;
            default:
                getContainer((DSContainer) child, compensateY, isRepeatSubreport, subReport);
                break;
            }
        } else if((type & 0x200) == 512) {
            getCells((DSSection) child, compensateY, isRepeatSubreport, subReport);
        } else if((type & 0x40) == 64) {
            if(type == 71) {
                addChartPlatform((DSChartPlatform) child, compensateY);
            }
        } else if((type & 0x80) == 128) {
            addPicture((DSPicture) child, compensateY, type);
        } else if((type & 0x100) == 256 && ((DSField) child).getStartLine() != -1) {
            addField((DSField) child, compensateY, isRepeatSubreport);
        } else if(type == 4096) {
            addUDOCell((JRVisiableResult) child, compensateY);
        } else {
            if(JRLog.isAd()) {
                JRLog.print("Now, can not treat this object : " + child +
                        " its type is : " + type + " its parent is : " +
                        child.getParent());
            }
        }
    }

    // map
    private void addMap(DSMap element, int startYPos, boolean isRepeatSubreport) {
        // Maps register a CELLWIDTH span in the first pass and become type 2 cells carrying their
        // own width and height in the second.
        Offset offset = (Offset) offsets.peek();
        int startX = element.getX() + offset.dx;

        if (inLayoutPass) {
            Long i = labelKey(startX, CELLWIDTH);

            if (tpls.get(i) == null) {
                ColumnSpan span = new ColumnSpan(startX, CELLWIDTH);
                tpls.put(i, span);
            }
        } else {
            int y = getY(element, startYPos) + offset.dy;
            int width = element.getWidth();
            int height = element.getHeight();
            Cell cell = new Cell(2, startX, y,
                    CELLWIDTH, CELLHEIGHT, width,
                    height, element);

            rowBuffer.insert(cell);
            colBuffer.insert(cell);
        }
    }

    // multi value container
    private void addMultiValueContainer(DSMultiValueContainer cell, int startYRPos, boolean isRepeatSubreport) {
        // Only list and drop-down renders with at least one value produce a cell; other renders
        // are logged.
        Render render = cell.getRender();
        Offset offset = (Offset) offsets.peek();
        int startX = cell.getX() + offset.dx;
        int startY = cell.getY() + offset.dy;
        int width = cell.getWidth();
        int height = cell.getHeight();

        // check the render type.
        if (render instanceof RenderList) {
            List list = ((RenderList) render).getValues();

            if (list != null && list.size() != 0) {
                addMultiValueCell(startX, startY, width, height, cell);
            }
        } else if (render instanceof RenderDropDownList) {
            List list = ((RenderDropDownList) render).getValues();

            if (list != null && list.size() != 0) {
                addMultiValueCell(startX, startY, width, height, cell);
            }
        } else {
            if (JRLog.isAd()) {
                JRLog.print("Now can not treat the render type : " + render
                        + " in multivalue when export to excel 2000");
            }
        }
    }

    /**
     * In the first pass, registers black, any background and the span. In the second pass, adds a
     * text cell that addTextColumn fills from getRenderValue.
     */
    private void addMultiValueCell(int startX, int startY, int width, int height,
            DSMultiValueContainer cell) {
        if (inLayoutPass) {
            // register the background color here.
            int colors[] = { -1, -1, -1 };
            Color fg = Color.black;
            Color bg = getColorPropertyByName(cell, "Background");

            colors[0] = calculateColor(fg);

            if (bg != null) {
                colors[1] = calculateColor(bg);
            }

            globalSheet.addColor(colors[0]);

            if (colors[1] != -1) {
                globalSheet.addColor(colors[1]);
            }

            Long i = labelKey(startX, width);

            if (tpls.get(i) == null) {
                ColumnSpan span = new ColumnSpan(startX, width);
                tpls.put(i, span);
            }
        } else {
            Cell cel = new Cell(0, startX, startY, width, height,
                    cell);

            rowBuffer.insert(cel);
            colBuffer.insert(cel);
        }
    }

    /**
     * True when bits 0x20, 0x08 and 0x04 are all set; both 44 and 45 qualify.
     */
    protected boolean isGroup(JRObjectResult obj) {
        int sec = obj.getObjectType();

        return (sec & 0x2c) == 44;
    }

    /**
     * Walks a table object under its own offset. Group children only feed excelFormular's
     * subtotals, in the second pass and when the table has subsummaries; with ExcelFormularNull,
     * hasSubSummary returns false, so groups are skipped. Exported rows go to treatTableRow.
     */
    protected void getCells(DSTableObject table, int compensateY,
            boolean isRepeatSubreport, JRObjectResult subReport) {
        Offset offs = (Offset) offsets.peek();
        offsets.push(new Offset(offs, table.getX(), getY(table, compensateY)));

        int tempGG = table.getStartYPos();
        List children = table.getChildren();
        int childCount = children.size();

        boolean hasSubSum = excelFormular.hasSubSummary(table);

        for (int k = 0; k < childCount; k++) {
            JRObjectResult child = getRealObject((JRObjectResult) children.get(k));

            if (isGroup(child)) {
                if (hasSubSum && !inLayoutPass) {
                    excelFormular.getNotColumnedSubSum(child);
                }
            } else {
                excelFormular.hasSubSummary(table);
                DSTableRow row = (DSTableRow) getRealObject((JRObjectResult) children.get(k));

                if (isExport(row)) {
                    treatTableRow(row, tempGG, isRepeatSubreport, table);
                }
            }
        }

        offsets.pop();
        excelFormular.hasSubSummary(subReport);
    }

    /**
     * Pushes the row's offset and treats each exported child as part of a repeating area, passing
     * the table as the subreport argument.
     */
    private void treatTableRow(DSTableRow row, int tempGG, boolean isRepeatSubreport,
            JRObjectResult table) {
        Offset offs = (Offset) offsets.peek();
        offsets.push(new Offset(offs, row.getX(), getY(row, tempGG)));

        int startYPos = row.getStartYPos();
        List children = row.getChildren();
        int childCount = children.size();

        for (int k = 0; k < childCount; k++) {
            JRObjectResult child = (JRObjectResult) children.get(k);
            child = getRealObject(child);

            if (isExport(child)) {
                treatObject(child, startYPos, true, table);
            }
        }

        offsets.pop();
    }

    /**
     * Hyperlink results without a display image become text cells of their own width. Every other
     * UDO becomes a type 2 image cell of CELLWIDTH that keeps its real size, and its span is also
     * recorded in imageTpls.
     */
    private void addUDOCell(JRVisiableResult child, int compensateY) {
        int width;
        boolean isHyperLink;
        Offset offset = (Offset) offsets.peek();
        int startX = child.getX() + offset.dx;

        if (child instanceof JHyperLinkRslt && child.getPropertyByName("displayImage").getObject() == null) {
            isHyperLink = true;
            width = child.getWidth();
        } else {
            isHyperLink = false;
            width = CELLWIDTH;
        }

        if (inLayoutPass) {
            registerUDOColor(child);

            Long i = labelKey(startX, width);

            if (tpls.get(i) == null) {
                ColumnSpan span = new ColumnSpan(startX, width);
                tpls.put(i, span);

                if (!isHyperLink) {
                    imageTpls.put(i, span);
                }
            }
        } else {
            Cell n = null;

            if (isHyperLink) {
                n = new Cell(0, startX, getY(child, compensateY) + offset.dy, width, child.getHeight(), child);
            } else {
                n = new Cell(2, startX, getY(child, compensateY) + offset.dy, width, CELLHEIGHT, child.getWidth(), child.getHeight(), child);
            }

            rowBuffer.insert(n);
            colBuffer.insert(n);
        }
    }

    /**
     * Hyperlinks without an image register their foreground and any background; every other case
     * registers the value 255.
     */
    protected final void registerUDOColor(JRVisiableResult child) {
        if (child instanceof JHyperLinkRslt) {
            Image image = (Image) child.getPropertyByName("displayImage")
                    .getObject();

            if (image == null) {
                // process for hyperlink.
                Color fg = (Color) child.getPropertyByName("foreground")
                        .getObject();
                Color bg = (Color) child.getPropertyByName("background")
                        .getObject();

                int k = calculateColor(fg);
                globalSheet.addColor(k);

                if (bg != null) {
                    k = calculateColor(bg);
                    globalSheet.addColor(k);
                }
            } else {
                globalSheet.addColor(255);
            }
        } else {
            globalSheet.addColor(255);
        }
    }

    // chart
    private void addChartPlatform(DSChartPlatform cp, int startYPos) {
        // In the first pass, registers a CELLWIDTH span and builds the chart through
        // ExcelChartWriter, storing the ChartInfo, or on failure its error image, under
        // getChartInfoKey's key. In the second pass, adds a type 1 cell. The key depends on
        // pageIndex, commuIndex and keyCounts, so both passes must visit charts in the same order
        // for makeTable's lookup to find them.
        Offset offset = (Offset) offsets.peek();
        int startX = getIntPropertyByName(cp, "X") + offset.dx;

        if (inLayoutPass) {
            Long i = labelKey(startX, CELLWIDTH);

            if (tpls.get(i) == null) {
                ColumnSpan span = new ColumnSpan(startX, CELLWIDTH);
                tpls.put(i, span);
            }

            // process chart here.
            ExcelChartWriter w = new ExcelChartWriter(globalSheet, _encoding, excelCache);
            String key = getChartInfoKey(cp);

            w.createChartInfo(cp);

            if (w.isError()) {
                errorImages.put(key, w.getErrorImage());
            } else {
                chartInfos.put(key, w.getChartInfo());
            }
        } else {
            int y = getY(cp, startYPos) + offset.dy;
            // chart cell
            Cell chartCell = new Cell(1, startX, y,
                    CELLWIDTH, CELLHEIGHT, cp);

            rowBuffer.insert(chartCell);
            colBuffer.insert(chartCell);
        }
    }

    /**
     * Walks a subreport under its own offset. Sections, bodies, table objects and other containers
     * are descended into; shapes only register colors in the first pass and are deferred in the
     * second; everything else goes to treatObject. The Vector pushed on subReportVectors collects
     * visible sections and groups, and invisible sections, in child order. Shapes are resolved
     * only after the loop, so their anchor indexes see the complete Vector.
     */
    protected void getCells(DSSubReport subReport, int compensateY, JRObjectResult cr) {
        JRObjectResult real;
        int type;
        Vector vet = new Vector();
        List subReportObjForPaint = new ArrayList();

        if(subReportVectors == null) {
            subReportVectors = new Stack();
        }

        subReportVectors.push(vet);

        Offset offs = (Offset) offsets.peek();
        offsets.push(new Offset(offs, subReport.getX(), getY(subReport, compensateY)));
        int tempGG = subReport.getStartYPos();

        List children = subReport.getChildren();
        children = zOrder(children);

        for(int i = 0, size = children.size(); i < size; i++) {
            real = getRealObject((JRObjectResult) children.get(i));
            type = real.getObjectType();

            if(isExport(real)) {
                if((type & 0x200) == 512) {
                    getCells((DSSection) real, tempGG, true, subReport);
                } else if(type == 262177) {
                    getContainer((DSBody) real, tempGG, true, subReport);
                } else if(real instanceof DSContainer) {
                    if(type == 262179) {
                        getCells((DSTableObject) real, tempGG, true, subReport);
                    } else {
                        getContainer((DSContainer) real, tempGG, true, subReport);
                    }
                } else {
                    if((type & 0x10) == 16) {
                        if(inLayoutPass) {
                            registerSharpColor(real);
                        } else {
                            subReportObjForPaint.add(real);
                        }
                    } else {
                        treatObject(real, tempGG, true, subReport);
                    }
                }
            }

            if(!getInvisible(real)) {
                if((type & 0x200) == 512 || real instanceof DSGroup) {
                    vet.addElement(real);
                }
            } else if((type & 0x200) == 512) {
                vet.addElement(real);
            }
        }

        for(int i = 0; i < subReportObjForPaint.size(); i++) {
            getShape((DSShape) subReportObjForPaint.get(i));
        }

        subReportVectors.pop();
        offsets.pop();
    }

    /**
     * Measures and places a field. The width comes from the Width property unless that is 100 or
     * less, in which case the field's own width is used. In the first pass, colors and span are
     * registered, and non-text fields are also added to imageTpls. In the second pass, non-text
     * fields become type 4 cells of CELLHEIGHT display height carrying their real size, and text
     * fields become type 0 cells; database fields outside a crosstab are passed to addSummary.
     */
    private void addField(DSField field, int compensateY, boolean isRepeatSubreport) {
        Offset offset = (Offset) offsets.peek();
        int w = getIntPropertyByName(field, "Width");

        if(w <= 100) {
            w = field.getWidth();
        }

        boolean isImageField = !isTextField(field);

        if(w <= 0) w = field.getWidth();

        int left = field.getX() + offset.dx;

        if(inLayoutPass) {
            registerFieldColor(field);
            Long i = labelKey(left, w);

            if(tpls.get(i) == null) {
                ColumnSpan xx = new ColumnSpan(left, w);
                tpls.put(i, xx);

                if(isImageField) {
                    imageTpls.put(i, xx);
                }
            }
        } else {
            int top = getY(field, compensateY) + offset.dy;
            int h = getIntPropertyByName(field, "Height");

            if(h <= 0) {
                h = field.getHeight();
            }

            Cell cell = null;
            if(isImageField) {
                // field value is image.
                cell = new Cell(4, left, top, w, CELLHEIGHT, w, h, field);
            } else {
                cell = new Cell(0, left, top, w, h, field);
            }

            if(field instanceof DSDBField) {
                cell.isDBField = true;
            }

            rowBuffer.insert(cell);
            colBuffer.insert(cell);

            if(cell.isDBField &&
                    !(field.getParent() instanceof DSCrossTab)) {
                addSummary((DSDBField)field, isRepeatSubreport, cell);
            }
        }
    }

    // key made of the left position (high 32 bits) and the width (low 32 bits).
    private Long labelKey(int left, int w) {
        // labelKey(1200, 3800) is 1200 * 2^32 + 3800 = 5153960759000, and labelColumnOf gets 3800
        // back from the low bits.
        return new Long((((long) left) << 32) + w);
    }

    /**
     * Does nothing in this class; addField calls it for each database field outside a crosstab.
     */
    protected void addSummary(DSDBField field, boolean runForTest, Cell cell) {
    }

    /**
     * Registers the foreground, the background when present, and the border color from getColor.
     */
    protected final void registerFieldColor(DSField field) {
        int[] cc = new int[3];

        cc = getColor(field);
        globalSheet.addColor(cc[0]);

        if(cc[1] != -1) {
            globalSheet.addColor(cc[1]);
        }

        globalSheet.addColor(cc[2]);
    }

    private void treatTextObject(DSTextObj textObj, int startYPos, boolean isRepeatSubreport) {
        // Text objects are handled as plain containers.
        getContainer(textObj, startYPos, isRepeatSubreport, null);
    }

    /**
     * Groups the first-pass spans into numbered columns, replacing tpls' values with group
     * numbers. Spans are sorted by x, wider first on ties, and the first remaining span seeds a
     * group using its width capped at CELLWIDTH. A span joins unless it starts at or after the
     * seed's midpoint and also ends at least half its own width past the seed's end. Joined spans
     * leave the list, and the next remaining span seeds the next group. Groups whose images are
     * wider than their text then get extra columns.
     */
    protected void makeTpls() {
        int index = tpls.size();
        int imgIndex = imageTpls.size();

        if(index < 1 && imgIndex < 1) {
            return;
        }

        ColumnSpan[] commons = new ColumnSpan[index];
        int xx;
        int number = 0;

        // sort the spans by x, then by descending width.
        for(Enumeration e = tpls.elements(); e.hasMoreElements();) {
            ColumnSpan temp = (ColumnSpan) e.nextElement();

            for(xx = 0; xx < number; xx++) {
                // Insertion sort by ascending x and, for equal x, descending width.
                if(temp.x < commons[xx].x || (temp.x == commons[xx].x && temp.w > commons[xx].w)) {
                    break;
                }
            }

            System.arraycopy(commons, xx, commons, xx + 1, number - xx);
            commons[xx] = temp;
            number++;
        }

        tpls.clear();

        // With one span or none, tpls is left empty, and collectColumn then puts every cell in
        // group 0.
        if(number <= 1) {
            return;
        }

        ColumnSpan column = commons[0];

        // Example: a seed at x 0, w 3800 gives midpoint 1900 and end 3800. A span at 1000 wide
        // 2000 starts before 1900 and joins. A span at 2000 wide 500 ends at 2500, short of 3800 +
        // 250, and joins. A span at 4000 wide 3800 ends at 7800, past 5700, and waits for a later
        // group.
        while(column != null) {
            int wd = column.w > CELLWIDTH ? CELLWIDTH : column.w;
            int half = column.x + wd / 2;
            int endpoint = column.x + wd;
            ColumnSpan[] temp = new ColumnSpan[commons.length];

            tpls.put(labelKey(column.x, column.w), new Integer(columnGroupCount));
            for(int i = 0; i < number; i++) {
                if(commons[i].x >= half
                        && commons[i].x + commons[i].w >= endpoint + commons[i].w / 2) {
                    continue;
                }

                tpls.put(labelKey(commons[i].x, commons[i].w), new Integer(columnGroupCount));

                if(i != 0) {
                    System.arraycopy(commons, 0, temp, 0, i);
                }

                // Entry i is removed by rebuilding the array without it, and i steps back so the
                // shifted entry is examined. The loop ends when the rebuilt array's first slot is
                // null.
                System.arraycopy(commons, i + 1, temp, i, commons.length - 1 - i);
                commons = temp;
                i--;
                number--;
            }

            column = commons[0];
            columnGroupCount++;
        }

        // For each group, amount holds the widest image span and textCount the widest text span
        // (labelColumnOf returns the width). Image keys are taken out of tpls so the text pass
        // sees only text spans, then put back with their group.
        if(imgIndex > 0) {
            int totalCount = 0;
            int amount[] = new int[columnGroupCount];
            int textCount[] = new int[columnGroupCount];
            ArrayList[] imageLabelLists = new ArrayList[columnGroupCount];
            ArrayList[] textLabelLists = new ArrayList[columnGroupCount];
            for(Enumeration e = imageTpls.keys(); e.hasMoreElements();) {
                Long key = (Long) e.nextElement();
                xx = labelColumnOf(key);
                Integer count = (Integer) tpls.remove(key);
                if(amount[count.intValue()] < xx) {
                    amount[count.intValue()] = xx;
                }

                ArrayList temp;
                if (imageLabelLists[count.intValue()] == null){
                    temp = new ArrayList();
                } else {
                    temp = imageLabelLists[count.intValue()];
                }

                temp.add(key);
                imageLabelLists[count.intValue()] = temp;
                imageTpls.put(key, count);
            }

            for (Enumeration e = tpls.keys(); e.hasMoreElements();) {
                Long key = (Long) e.nextElement();
                xx = labelColumnOf(key);
                Integer count = (Integer) tpls.get(key);

                if (textCount[count.intValue()] < xx) {
                    textCount[count.intValue()] = xx;
                }

                ArrayList temp;
                if (textLabelLists[count.intValue()] == null) {
                    temp = new ArrayList();
                } else {
                    temp = textLabelLists[count.intValue()];
                }

                temp.add(key);
                textLabelLists[count.intValue()] = temp;
            }

            for (Enumeration e = imageTpls.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                Object value = imageTpls.remove(key);

                tpls.put(key, value);
            }

            // When a group's images are wider than its text by t, t / CELLWIDTH extra columns are
            // inserted after it by shifting every later group. Images 9000 wide over text 1000
            // wide give t 8000 and 2 extra columns; columnGroupCount grows by the total.
            for (int i = 0; i < columnGroupCount; i++) {
                int t = amount[i];
                int size = 0;

                if (t > 0) {
                    int replenishCount = 0;
                    int realreplenishCount = 0;
                    if (textCount[i] > 0) {
                        t -= textCount[i];
                    }

                    if (t > 0) {
                        replenishCount = t / CELLWIDTH;
                        realreplenishCount = t % CELLWIDTH;
                    }

                    if (replenishCount > 0) {
                        totalCount += replenishCount;
                        size = columnGroupCount;
                        for (int k = i + 1; k < size; k++) {
                            ArrayList temp = imageLabelLists[k];

                            if (temp != null) {
                                for (int o = 0; o < temp.size(); o++) {
                                    Object key = temp.get(o);
                                    Integer count = (Integer) tpls.get(key);
                                    int index1 = count.intValue()
                                            + replenishCount;
                                    tpls.put(key, new Integer(index1));
                                }
                            }

                            ArrayList temp1 = textLabelLists[k];

                            if (temp1 != null) {
                                for (int o = 0; o < temp1.size(); o++) {
                                    Object key = temp1.get(o);
                                    Integer count = (Integer) tpls.get(key);
                                    int index1 = count.intValue()
                                            + replenishCount;
                                    tpls.put(key, new Integer(index1));
                                }
                            }
                        }
                    }
                }
            }

            columnGroupCount += totalCount;
        }
    }

    /**
     * Returns the low 32 bits of the key, which is the width passed to labelKey.
     */
    private int labelColumnOf(Long labelKey) {
        return (int) labelKey.longValue();
    }

    /**
     * Lays out the page's cells. Rows come from getRecord and columns from collectColumn per
     * group. Each cell is placed into matrix[row] at its column, unless the row already reached
     * that column, in which case it takes the next free slot. Charts, pictures and image fields
     * then widen and heighten the matrix so their area stays free, shapes are snapped to cell
     * edges, and makeTable1 turns the rows into records.
     */
    protected void makeTable() throws IOException, JRStopEngineException {
        int totalSummaryCount = 0;
        maxColumns = 0;

        TableRow table = new TableRow(1024);
        TableCol cols = new TableCol(16);

        // take all row information.
        while(rowBuffer.length > 0) {
            Cell first = rowBuffer.getCell(0);
            rowBuffer.delete(0);
            table.add(getRecord(first));
        }

        // take all column information.
        for(int colum = 0; colum <= columnGroupCount; colum++) {
            // Once colBuffer is empty, later groups add nothing, so cols can be shorter than the
            // number of groups.
            if(colBuffer.length != 0) {
                cols.add(collectColumn(colum));
            }
        }

        int columnLength = cols.length;

        // store the min widths.
        int[] qq = new int[columnLength];

        for(int k = 0; k < columnLength; k++) {
            qq[k] = cols.cellcol[k].minWidth;
        }

        int rowLength = table.length;
        Cell[][] matrix = new Cell[rowLength][columnLength];

        for(int i3 = 0; i3 < rowLength; i3++) {
            CellRow row = table.row[i3];
            int count1 = 0;

            for(int k = 0; k < row.length; k++) {
                Cell current = row.getCell(k);

                // Searches columns left to right for the very same cell and removes it from that
                // column once placed, so it is matched only once. For cells A in column 0 and B in
                // column 2: A goes to slot 0 and count1 becomes 1; B is found at 2, which is
                // greater than 1, so it goes to slot 2 and count1 becomes 3, leaving slot 1 null.
                for(int k1 = 0; k1 < columnLength; k1++) {
                    CellCol coldd = cols.cellcol[k1];
                    Cell d = emptyCell;

                    for(int i = 0; i < coldd.length; i++) {
                        Cell n = coldd.col[i];

                        if(!current.equals(n)) {
                            continue;
                        }

                        if(k1 <= count1) {
                            try {
                                // Cells of types 1 to 4 placed here are counted for the span step
                                // below; a cell placed at its own column further right counts only
                                // for types 1 to 3.
                                if(n.type == 1 || n.type == 2 || n.type == 3 || n.type == 4) {
                                    totalSummaryCount++;
                                }

                                // Row arrays double when full, for example from 4 slots to 8.
                                if (count1 == matrix[i3].length) {
                                    Cell uu[] = new Cell[2 * count1];
                                    System.arraycopy(matrix[i3], 0, uu, 0,
                                            matrix[i3].length);
                                    matrix[i3] = uu;
                                }

                                matrix[i3][count1++] = n;
                            } catch(Exception ex) {
                                if(JRLog.isError( 2 )) {
                                    JRLog.error( 2, ex );
                                }
                                if(listeners != null) {
                                    for(int lnsi = 0; lnsi < listeners.length; lnsi++) {
                                        listeners[lnsi].noteError(
                                                Thread.currentThread(), ex, 0, "");
                                    }
                                }
                            }
                        } else {
                            if(n.type == 1 || n.type == 2 || n.type == 3) {
                                totalSummaryCount++;
                            }

                            matrix[i3][k1] = n;
                            count1 = k1;
                            count1++;
                        }

                        d = n;
                        cols.cellcol[k1].delete(i);
                        break;
                    }

                    if(!d.equals(emptyCell)) {
                        break;
                    }
                }
            }

            maxColumns = maxColumns > count1 ? maxColumns : count1;
        }

        rowCount = table.length;

        // merge column information.
        if (totalSummaryCount > 0) {
            rows:
            for (int o = 0; o < rowCount; o++) {
                int maxRowSpan1 = 0;
                for (int p = 0; p < matrix[o].length; p++) {
                    if (totalSummaryCount <= 0) {
                        break rows;
                    }

                    Cell cell = matrix[o][p];

                    if (cell == null) {
                        continue;
                    }

                    // Example: a chart 9000 wide over minimum widths 3800, 3800, 3800 from column
                    // 0 has 5200 left after one column and 1400 after two, so left is 2 with
                    // offset 1400; a height of 2500 adds 2 rows with offset 500. The location uses
                    // matrix rows; writeObj later moves it to the real sheet row and keeps the row
                    // count.
                    if (cell.type == 1) {
                        // chart cell
                        DSChartPlatform chart = (DSChartPlatform) cell.obj;

                        hasChart = true;
                        int left = p;
                        int top = o;
                        int x1 = getIntPropertyByName(chart, "Width");
                        int y1 = getIntPropertyByName(chart, "Height");

                        while (left < qq.length && x1 > qq[left]) {
                            x1 -= qq[left];
                            left++;
                        }

                        if (left >= qq.length) {
                            left += x1 / CELLWIDTH;
                            x1 %= CELLWIDTH;
                        }

                        if (y1 > CELLHEIGHT) {
                            top += y1 / CELLHEIGHT;
                            y1 %= CELLHEIGHT;
                        }

                        chartLoc = new ChartLocInfo((short) p, (short) 0, (short) o, (short) 0, left == p ? (short) (left + 1) : (short) left, left == p ? (short) 0 : (short) x1, (short) top, (short) y1);

                        String chartID = getChartInfoKey(chart);
                        // A failed chart's error image becomes an ImageLink carrying this
                        // location, which writeObj will look up.
                        if (errorImages.containsKey(chartID)) {
                            int width = getIntPropertyByName(chart, "Width");
                            int height = getIntPropertyByName(chart, "Height");
                            Image eimage = (Image) errorImages.get(chartID);
                            ImageLink link = new ImageLink(eimage, width, height, null);
                            link.setPicLoc(chartLoc);
                            errorImages.put(chartID, link);
                        } else {
                            currentChart = (ChartInfo) chartInfos.get(chartID);
                            currentChart.setChartLocInfo(chartLoc);
                            chartInfos.put(chartID, currentChart);
                        }

                        // The matrix is rebuilt with top - o empty rows after row o (top and left
                        // were both raised by one), and the rest of row o is shifted so it resumes
                        // at column left. Other rows are copied only up to maxColumns cells.
                        left += 1;
                        top += 1;

                        Cell[][] mat1 = new Cell[rowCount + top - o][maxColumns + left - p];

                        // add remains.
                        int u = rowCount;

                        while (--u > o) {
                            int index = matrix[u].length > maxColumns ? maxColumns
                                    : matrix[u].length;

                            System.arraycopy(matrix[u], 0, mat1[u
                                    + top - o], 0, index);
                        }

                        u = o;
                        while (--u >= 0) {
                            int index = matrix[u].length > maxColumns ? maxColumns
                                    : matrix[u].length;

                            System.arraycopy(matrix[u], 0, mat1[u], 0, index);
                        }

                        System.arraycopy(matrix[o], 0, mat1[o], 0, p + 1);
                        System.arraycopy(matrix[o], p + 1, mat1[o], left, matrix[o].length
                                        - p - 1);

                        matrix = mat1;
                        rowCount = rowCount + top - o;
                        maxColumns = maxColumns + left - p;
                        totalSummaryCount--;
                    } else if (cell.type == 4) {
                        // image field cell
                        int left = p;
                        int top = o;
                        int x1 = cell.oWidth;
                        int y1 = cell.oHeight;

                        while (left < qq.length && x1 > qq[left]) {
                            x1 -= qq[left];
                            left++;
                        }

                        if (left >= qq.length) {
                            left += x1 / CELLWIDTH;
                            x1 %= CELLWIDTH;
                        }

                        if (y1 > CELLHEIGHT) {
                            top += y1 / CELLHEIGHT;
                            y1 %= CELLHEIGHT;
                        }

                        if (y1 <= 0) {
                            top--;
                        }

                        // check rowSpan
                        maxColumns = maxColumns + left - p;

                        if (top - o > maxRowSpan1) {
                            maxRowSpan1 = top - o;
                        } else {
                            top = o;
                        }

                        Cell[][] mat1 = new Cell[rowCount + top - o][maxColumns];

                        // get the rowPos.
                        int k = o + 1;

                        if (k < matrix.length) {
                            Cell merge = matrix[k][0];

                            while (merge == null && k < top && k < matrix.length) {
                                boolean end = true;
                                for (int k1 = 0; k1 < matrix[k].length; k1++) {
                                    if (matrix[k][k1] != null) {
                                        merge = matrix[k][k1];
                                        end = false;
                                        break;
                                    }
                                }

                                if (end) {
                                    k++;
                                }
                            }

                            if (merge != null) {
                                while (merge.y < cell.y + cell.oHeight && k <= top) {
                                    ++k;

                                    if (k >= top || k >= matrix.length) {
                                        break;
                                    }

                                    for (int k1 = 0; k1 < matrix[k].length; k1++) {
                                        if (matrix[k][k1] != null) {
                                            merge = matrix[k][k1];
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // get the last information.
                        for (int j = rowCount; --j >= k;) {
                            mat1[j + top - k + 1] = new Cell[matrix[j].length];
                            System.arraycopy(matrix[j], 0, mat1[j
                                    + top - k + 1], 0, matrix[j].length);
                        }

                        for (int j = o; --j >= 0;) {
                            mat1[j] = new Cell[matrix[j].length];
                            System.arraycopy(matrix[j], 0, mat1[j], 0, matrix[j].length);
                        }

                        // get the front information.
                        for (int j = o; j < (k > matrix.length ? matrix.length
                                : k); j++) {
                            mat1[j] = new Cell[matrix[j].length];
                            System.arraycopy(matrix[j], 0, mat1[j], 0, matrix[j].length);
                        }

                        matrix = mat1;
                        rowCount = rowCount + top - k + 1;
                        totalSummaryCount--;
                    } else if (cell.type == 2 || cell.type == 3) {
                        // Type 2 and 3 cells take one column more than their width needs (left++),
                        // and the rows they cover are spread. In each covered row, cells stay in
                        // place up to the first one whose horizontal midpoint lies past the cell's
                        // right edge (x + oWidth); that cell and the ones after it move to start
                        // at column left.
                        int left = p;
                        int top = o;
                        int x1 = cell.oWidth;
                        int y1 = cell.oHeight;

                        while (left < qq.length && x1 > qq[left]) {
                            x1 -= qq[left];
                            left++;
                        }

                        if (left >= qq.length) {
                            left += x1 / CELLWIDTH;
                            x1 %= CELLWIDTH;
                        }

                        if (y1 > CELLHEIGHT) {
                            top += y1 / CELLHEIGHT;
                            y1 %= CELLHEIGHT;
                        }

                        if (y1 <= 0) {
                            top--;
                        }

                        // check rowSpan
                        left++;

                        maxColumns = maxColumns + left - p;

                        if (top - o > maxRowSpan1) {
                            maxRowSpan1 = top - o;
                        } else {
                            top = o;
                        }

                        Cell[][] mat1 = new Cell[rowCount + top - o][maxColumns];

                        // get the rowPos.
                        int k = o + 1;

                        if (k < matrix.length) {
                            Cell merge = matrix[k][0];

                            while (merge == null && k < top && k < matrix.length) {
                                boolean end = true;
                                for (int k1 = 0; k1 < matrix[k].length; k1++) {
                                    if (matrix[k][k1] != null) {
                                        merge = matrix[k][k1];
                                        end = false;
                                        break;
                                    }
                                }

                                if (end) {
                                    k++;
                                }
                            }

                            if (merge != null) {
                                while (merge.y < cell.y + cell.oHeight) {
                                    ++k;

                                    if (k >= top || k >= matrix.length) {
                                        break;
                                    }

                                    for (int k1 = 0; k1 < matrix[k].length; k1++) {
                                        if (matrix[k][k1] != null) {
                                            merge = matrix[k][k1];
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // get the last information.
                        for (int j = rowCount; --j >= k;) {
                            mat1[j + top - k + 1] = new Cell[matrix[j].length];
                            System.arraycopy(matrix[j], 0, mat1[j
                                    + top - k + 1], 0, matrix[j].length);
                        }

                        for (int j = o; --j >= 0;) {
                            mat1[j] = new Cell[matrix[j].length];
                            System.arraycopy(matrix[j], 0, mat1[j], 0, matrix[j].length);
                        }

                        // spread the covered rows to make room for the cell.
                        for (int j = o; j < (k > matrix.length ? matrix.length
                                : k); j++) {
                            int index;

                            for (index = p + 1; index < matrix[j].length && (matrix[j][index] == null
                                    || matrix[j][index].x + matrix[j][index].width / 2 <= cell.x + cell.oWidth); index++) {
                            }

                            mat1[j] = new Cell[matrix[j].length + left - p];
                            maxColumns = maxColumns < mat1[j].length ? mat1[j].length
                                    : maxColumns;

                            if (index > matrix[j].length) {
                                index = matrix[j].length;
                            }
                            System.arraycopy(matrix[j], 0, mat1[j], 0, index);

                            if (matrix[j].length - index > 0) {
                                System.arraycopy(matrix[j], index, mat1[j], left, matrix[j].length - index);
                            }
                        }

                        matrix = mat1;
                        rowCount = rowCount + top - k + 1;
                        totalSummaryCount--;
                    }
                }
            }
        }

        // Matrix row r becomes sheet row r + rowLeft; rowLeft falls back to 0 once the sheet has
        // passed rowsPerSheet.
        int rowLeft = currentSheetRow;

        if(currentSheetRow > rowsPerSheet) {
            rowLeft = 0;
        }

        // re-check the shape span.
        if (shapeBounds != null) {
            for (Enumeration e = shapeBounds.keys(); e.hasMoreElements();) {
                DSShape shape = (DSShape) e.nextElement();
                int[] rect = (int[]) shapeBounds.get(shape);
                int top = rect[0];
                int left = rect[1];
                int bottom = rect[2];
                int right = rect[3];
                int leftDistance = CELLWIDTH;
                int topDistance = Integer.MAX_VALUE;
                int rightDistance = CELLWIDTH;
                int bottomDistance = Integer.MAX_VALUE;

                // check all cells' point's position.
                for (int r = 0; r < rowCount; r++) {
                    Cell[] rowCells = matrix[r];

                    for (int k1 = 0, col = rowCells.length; k1 < col; k1++) {
                        Cell cel = rowCells[k1];

                        if (cel != null) {
                            int dist = Math.abs(cel.y - top);
                            if (dist < topDistance) {
                                topDistance = dist;
                                rect[0] = r + rowLeft;
                            }

                            dist = Math.abs(cel.y + cel.height - top);
                            if (dist < topDistance) {
                                topDistance = dist;
                                rect[0] = r + 1 + rowLeft;
                            }

                            dist = Math.abs(cel.x - left);
                            if (dist < leftDistance) {
                                leftDistance = dist;
                                rect[1] = k1;
                            }

                            dist = Math.abs(cel.x + cel.width - left);
                            if (dist < leftDistance) {
                                leftDistance = dist;
                                rect[1] = k1 + 1;
                            }

                            dist = Math.abs(cel.y - bottom);
                            if (dist < bottomDistance) {
                                bottomDistance = dist;
                                rect[2] = r + rowLeft;
                            }

                            dist = Math.abs(cel.y + cel.height - bottom);
                            if (dist < bottomDistance) {
                                bottomDistance = dist;
                                rect[2] = r + 1 + rowLeft;
                            }

                            dist = Math.abs(cel.x - right);
                            if (dist < rightDistance) {
                                rightDistance = dist;
                                rect[3] = k1;
                            }

                            dist = Math.abs(cel.x + cel.width - right);
                            if (dist < rightDistance) {
                                rightDistance = dist;
                                rect[3] = k1 + 1;
                            }
                        }
                    }
                }

                // Without a close cell edge, the position is converted as inches times 72 * 256 /
                // 5 and divided by CELLWIDTH or CELLHEIGHT; positions under one cell width or
                // height map to 0.
                if(leftDistance >= CELLWIDTH) {
                    if(left < CELLWIDTH) {
                        rect[1] = 0;
                    } else {
                        rect[1] = (int) (Unit.convertUnitToInch(left) * 72 * 256 / 5) / CELLWIDTH;
                    }
                }

                if (rightDistance >= CELLWIDTH) {
                    if(right < CELLWIDTH) {
                        rect[3] = 0;
                    } else {
                        rect[3] = (int) (Unit.convertUnitToInch(right) * 72 * 256 / 5) / CELLWIDTH;
                    }
                }

                if(topDistance == Integer.MAX_VALUE) {
                    if(top < CELLHEIGHT) {
                        rect[0] = 0;
                    } else {
                        rect[0] = (int) (Unit.convertUnitToInch(top) * 72 * 256 / 5) / CELLHEIGHT;
                    }
                }

                if (bottomDistance == Integer.MAX_VALUE) {
                    if(bottom < CELLHEIGHT) {
                        rect[2] = 0;
                    } else {
                        rect[2] = (int) (Unit.convertUnitToInch(bottom) * 72 * 256 / 5) / CELLHEIGHT;
                    }
                }

                shapeBounds.put(shape, rect);
            }

            // Shapes found on this page become ShapesInfo entries for writeRecords. shapeBounds is
            // then dropped, so getShape starts a fresh table on the next page.
            if (shapeBounds.size() != 0) {
                if (shapeInfos == null) {
                    shapeInfos = new Vector();
                }

                this.addShapeInfos(shapeBounds);
            }

            shapeBounds.clear();
            shapeBounds = null;
        }

        makeTable1(matrix, rowLeft);
    }

    /**
     * Turns each matrix row into one Record, or null when the row has no cells; writeRecords still
     * counts such a row but writes nothing for it. Types 1 and 3, and type 2 objects that are not
     * pictures, become columns bound to commuIndex. Type 2 pictures get columns with both
     * communicators. Types 0 and 4 go through addTextColumn, type 4 without border color.
     */
    protected void makeTable1(Cell[][] matrix, int rowLeft)
            throws IOException, JRStopEngineException {
        for (int k = 0; k < rowCount; k++) {
            Record record = null;

            for (int k1 = 0; k1 < matrix[k].length; k1++) {
                Cell cel = matrix[k][k1];

                if (cel != null && !cel.equals(emptyCell)) {
                    // get the column here.
                    if (cel.type != 0 && cel.type != 4) {
                        if (cel.type == 1) {
                            record = ensureRecord(record);
                            record.addColumn(new Column(k1, commuIndex, cel.obj,
                                    _encoding, _locale, cel.type, imageEngine, isColumned, excelCache));
                        } else if (cel.type == 2) {
                            record = ensureRecord(record);

                            if (cel.obj instanceof DSPicture) {
                                record.addColumn(new Column(k1, "", null, cel.obj,
                                        _commu, currentCommu, imageEngine, isColumned, excelCache));
                            } else {
                                record.addColumn(new Column(k1, commuIndex,
                                        cel.obj, _encoding, _locale, cel.type,
                                        imageEngine, isColumned, excelCache));
                            }
                        } else if (cel.type == 3) {
                            record = ensureRecord(record);
                            record.addColumn(new Column(k1, commuIndex, cel.obj,
                                    _encoding, _locale, cel.type, imageEngine, isColumned, excelCache));
                        }
                    } else {
                        record = ensureRecord(record);
                        boolean noBorderColor = false;

                        if (cel.type == 4) {
                            noBorderColor = true;
                        }

                        addTextColumn((JRVisiableResult) cel.obj, record, k1, cel, noBorderColor);
                    }
                }
            }

            records.addElement(record);
        }
    }

    /**
     * Creates the record lazily so rows without cells stay null.
     */
    private Record ensureRecord(Record record) {
        if (record == null) {
            return new Record();
        }

        return record;
    }

    /**
     * Milliseconds spent in field.toString() inside addTextColumn, printed in publish's trace.
     */
    public long toString = 0;

    /**
     * Adds one text-like column to the record, choosing its text and colors by object type. Type
     * 261 fields use their string or render value and are marked multi-value for list renders.
     * Other text fields with line breaks are cut to the lines they show, while non-text fields get
     * empty text. Paragraph text, paragraphs, multi-value containers and UDOs each use their own
     * text and colors.
     */
    private void addTextColumn(JRVisiableResult obj, Record record, int index,
            Cell c, boolean canContainEmptyColumn) {
        int[] colors = new int[3];
        int type = obj.getObjectType();

        if ((type & 0x100) == 256) {
            // process Field here.
            DSField field = (DSField) obj;
            int[] fieldColors = getColor(field);

            if (type == 261) {
                String text = null;
                Render render = null;
                boolean isMultiValue = false;

                // check the field is text field or rendertype field.
                if (isTextField(field)) {
                    text = field.toString();
                } else {
                    render = field.getRender();
                    text = getRenderValue(render, field);
                    isMultiValue = render instanceof RenderList;
                }

                if (text != null) {
                    if (isMultiValue) {
                        record.addColumn(new Column(index, text, fieldColors, field, _commu, currentCommu, true, imageEngine, isColumned, excelCache));
                    } else {
                        record.addColumn(new Column(index, text, fieldColors, field, _commu, currentCommu, false, imageEngine, isColumned, excelCache));
                    }
                }

                return;
            }

            String text;

            if (isTextField(field)) {
                long cc = System.currentTimeMillis();
                text = field.toString();
                long dd = System.currentTimeMillis();
                toString += dd - cc;

                if (text != null) {
                    int[][] lines = field.getLineBreakPos();

                    if (lines != null) {
                        text = Painter.adjustString(text);

                        // Type 257 keeps the lines from its start line to its end line, clamped to
                        // the last line. With line positions {0,10}, {10,8}, {18,5}, start 1 and
                        // end 5, the text becomes substring(10, 23).
                        if (type == 257) {
                            int start = field.getStartLine();
                            int end = field.getEndLine();

                            if (end >= 0) {
                                int last = Math.min(lines.length - 1, end) < 0 ? 0
                                        : Math.min(lines.length - 1, end);
                                text = text.substring(lines[start][0],
                                        lines[last][0] + lines[last][1]);
                            }
                        } else if (text.length() > 50) {
                            int begin = field.getStartLine();
                            int totalLine = field.getEndLine();

                            if (totalLine < 0) {
                                JRLog.error(2, 2405109, new Object[] {
                                        new Integer(text.length()), new Integer(totalLine)});
                                return;
                            }

                            int i = Math.min(lines.length - 1, totalLine) < 0 ? 0
                                    : Math.min(lines.length - 1, totalLine);
                            text = text.substring(
                                    lines[begin][0], lines[i][0]
                                            + lines[i][1]);
                        } else if (field.getStartLine() > 0) {
                            // not the first!
                            return;
                        }
                    }
                }
            } else {
                // Non-text fields get an empty string; the column is flagged with noBorderColor
                // when it came from a type 4 cell.
                text = "";
            }

            Column col = new Column(index, text, fieldColors, obj, _commu, currentCommu, imageEngine, isColumned, excelCache);
            col.setNoBorderColor(canContainEmptyColumn);
            record.addColumn(col);
        } else if (type == 524291) {
            DSParagraphText tol = (DSParagraphText) obj;
            Color foreColor = getColorPropertyByName(tol, "Foreground");
            Color backColor = getColorPropertyByName(tol, "Background");
            int fore = calculateColor(foreColor);
            int back = -1;

            if (backColor != null) {
                back = calculateColor(backColor);
            }

            colors[0] = fore;
            colors[1] = back;
            record.addColumn(new Column(index, tol.getText(), colors, tol,
                    _commu, currentCommu, imageEngine, isColumned, excelCache));
        } else if (type == 262178) {
            // get the text of the paragraph.
            String text = c.getValue();
            int[] cs = getParagraphColor((DSParagraph) obj);
            record.addColumn(new Column(index, text, cs, obj, _commu, currentCommu, imageEngine, isColumned, excelCache));
        } else if (type == 262183) {
            DSMultiValueContainer cellContent = (DSMultiValueContainer) obj;
            Render render = cellContent.getRender();
            String text = getRenderValue(render, null);

            // Multi-value containers with no render value add no column.
            if (text == null) {
                return;
            }

            Color backgroundColor = getColorPropertyByName(cellContent, "Background");
            int key = calculateColor(Color.black);
            int backKey = -1;

            if (backgroundColor != null) {
                backKey = calculateColor(backgroundColor);
            }

            colors[0] = key;
            colors[1] = backKey;

            if (render instanceof RenderList) {
                record.addColumn(new Column(index, text, colors, cellContent, _commu, currentCommu, true, imageEngine, isColumned, excelCache));
            } else {
                record.addColumn(new Column(index, text, colors, cellContent, _commu, currentCommu, false, imageEngine, isColumned, excelCache));
            }
        } else if (type == 4096) {
            // The colors array starts as zeros, so UDOs other than image-less hyperlinks get 0 for
            // each color entry.
            if (obj.toString().length() >= 0) {
                if (obj instanceof JHyperLinkRslt
                        && (Image) obj.getPropertyByName("displayImage").getObject() == null) {
                    Color fg = (Color) obj.getPropertyByName("foreground")
                            .getObject();
                    Color bg = (Color) obj.getPropertyByName("background")
                            .getObject();

                    int k = calculateColor(fg);
                    int backKey = -1;

                    if (bg != null) {
                        backKey = calculateColor(bg);
                    }

                    colors[0] = k;
                    colors[1] = backKey;
                }

                record.addColumn(new Column(index, obj.toString(), colors, obj, _commu, currentCommu, imageEngine, isColumned, excelCache));
            }
        } else {
            if (obj.toString().length() >= 0){
                record.addColumn(new Column(index, obj.toString(), colors, obj,
                        _commu, currentCommu, imageEngine, isColumned, excelCache));
            }
        }
    }

    /**
     * Concatenates the paragraph's exported text pieces and the first visual line of each field
     * rendered as text, skipping fields at position 2 and non-text fields; returns "" for a
     * paragraph with no children.
     */
    protected String getParagraphValue(DSParagraph obj) {
        List children = obj.getChildren();

        children = zOrder(children);
        int size = children.size();
        String text = "";

        // all texts put together.
        if(size > 0) {
            for(int count = 0; count < size; count++) {
                JRObjectResult field = (JRObjectResult) children.get(count);

                if(!isExport(field)) {
                    continue;
                }

                if(field instanceof DSParagraphText) {
                    String textStr = ((DSParagraphText) field).getText();

                    if(textStr != null) {
                        text += textStr;
                    }
                } else if(field instanceof DSField) {
                    DSField textField = (DSField) field;

                    int vi = CCUtil.getIntPropertyByName(textField, "position");

                    if(vi == 2) {
                        continue;
                    }

                    if(isTextField(textField)) {
                        Render render = textField.getRender();

                        if(render instanceof RenderText) {
                            String temp = (String) ((RenderText) render).getVLines().get(0);

                            if(temp != null) {
                                text += temp;
                            }
                        }
                    }
                }
            }
        } else {
            return "";
        }

        return text;
    }

    /**
     * For list renders, returns the selected texts that appear among the options, or all options
     * when nothing is selected or nothing matches, joined by newlines: with options A, B, C,
     * selection [B, X] gives "B" and selection [X] gives "A\nB\nC". For drop-downs, returns the
     * selection if it is an option, otherwise the first option, and null without a selection or
     * options. Text renders give the field's string; anything else gives null.
     */
    protected String getRenderValue(Render render, Object obj) {
        if (render instanceof RenderList) {
            RenderList rl = (RenderList) render;
            List valueList = rl.getSelectedText();
            List values = rl.getTexts();
            List targetList = null;

            if (valueList != null && valueList.size() != 0) {
                targetList = new ArrayList(valueList.size());

                boolean contain = false;

                for (int i = 0; i < valueList.size(); i++) {
                    if (values.contains(valueList.get(i))) {
                        contain = true;
                        targetList.add(valueList.get(i));
                    }
                }

                if (!contain) {
                    targetList = values;
                }
            } else {
                targetList = values;
            }

            // get the text...
            String text = null;

            if (targetList != null && targetList.size() != 0) {
                text = (String) targetList.get(0);

                for (int n = 1; n < targetList.size(); n++) {
                    text += "\n" + targetList.get(n);
                }
            }

            return text;
        } else if (render instanceof RenderDropDownList) {
            String text = null;
            RenderDropDownList dRender = (RenderDropDownList) render;
            String value = dRender.getSelectedTexts();
            List list = dRender.getTexts();

            if (value != null && list != null && list.size() != 0) {
                if (list.contains(value)) {
                    text = value;
                } else {
                    text = (String) list.get(0);
                }
            }

            return text;
        } else if (render instanceof RenderText && obj != null
                && obj instanceof DSField) {
            return ((DSField) obj).toString();
        }

        return null;
    }

    /**
     * Converts each stored {top, left, bottom, right} into a ChartLocInfo, whose constructor takes
     * the column before the row, and adds the resulting ShapesInfo.
     */
    private void addShapeInfos(Hashtable bounds) {
        for(Enumeration e = bounds.keys(); e.hasMoreElements();) {
            DSShape ele = (DSShape) e.nextElement();
            int ra[] = (int[]) bounds.get(ele);

            ShapesInfo shape = getShapeProp(ele, new ChartLocInfo((short) ra[1], (short) 0, (short) ra[0], (short) 0, (short) ra[3], (short) 0, (short) ra[2], (short) 0));

            shapeInfos.addElement(shape);
        }
    }

    // get the record in the same row.
    protected CellRow getRecord(Cell cell) {
        // Collects the remaining buffered cells whose y lies between cell.y and cell.y + 576,
        // removing them from rowBuffer and inserting each after the last cell with a smaller x.
        // For a first cell at y 1000, cells at y 1000 to 1576 join the row; cells above it do not.
        int y = cell.y + 576;
        CellRow row = new CellRow(16);
        // add the first cell.
        row.add(cell);

        // get all cells on the line
        int i = rowBuffer.length;

        while(--i >= 0) {
            Cell cel = rowBuffer.getCell(i);

            if(cel.y >= cell.y && cel.y <= y) {
                rowBuffer.delete(i);
                // now, insert the cell by its position.
                int j = row.length;

                while(--j >= 0) {
                    Cell temp = row.getCell(j);

                    if(temp != null && temp.x < cel.x) {
                        break;
                    }
                }

                j++;
                row.insert(cel, j);
                // calculate the new max height.
                row.updateHeight(cel.height);
            }
        }

        return row;
    }

    /**
     * Moves from colBuffer into one column every cell whose span belongs to group comp, ordered by
     * y, with ties placed after cells already taken. With tpls empty, every cell belongs to the
     * group asked for first.
     */
    private CellCol collectColumn(int comp) {
        CellCol col = new CellCol(1024);

        for(int i = 0, j; i < colBuffer.length; i++) {
            Cell cel = colBuffer.col[i];

            if(tpls.size() == 0) {
                j = comp;
            } else {
                Long key = labelKey(cel.x, cel.width);
                j = ((Integer) tpls.get(key)).intValue();
            }

            if(j == comp) {
                // delete(i--) keeps the loop index on the cell that slid into the freed slot.
                colBuffer.delete(i--);
                j = 0;

                while(j < col.length) {
                    if(col.col[j].y > cel.y) {
                        break;
                    }
                    j++;
                }

                col.insert(cel, j);
                col.updateWidth(cel.width);
            }
        }

        return col;
    }

    /**
     * Estimates a column width from the text and font size, capped by the box width; returns -1
     * for empty text. len is the string length or, for multi-line text, the longest run before a
     * newline, and it is at least 4. "Total" at font size 10 gives 5 * 10 / 2.52 = 19.8, truncated
     * to 19. The box width (inches times 3899.8, or 32767 if non-positive or too large) is
     * returned instead when it is smaller.
     */
    protected short getWidth(String str, int width, int fontSize){
        if(str == null || str.length() == 0) {
            return -1;
        }

        width = (int)(Unit.convertUnitToInch(width) * 3899.8);

        int len;

        if(str.indexOf("\n") == -1) {
            len = str.length();
        } else {
            len = 0;
            int pos = 0;
            int next = -1;

            while((next = str.indexOf("\n", pos)) != -1) {
                if((next - pos) > len) {
                    len = next - pos;
                }
                pos = next + 1;
            }
        }

        if(len <= 3) {
            len = 4;
        }

        int wi = (int)(len * fontSize / 2.52);
        if(wi > 32767) wi = 32767;
        short w = (short)wi;

        wi = width;
        if(wi > 32767 || wi <= 0) wi = 32767;
        short dest = (short)wi;

        return w > dest ? dest : w;
    }

    /**
     * Uses the field's box width and its FontSize property.
     */
    protected short getWidth(String str, DSField field) {
       return getWidth(str, field.getWidth(), fontSizeOf(field));
    }

    private int fontSizeOf(DSField field) {
        return getIntPropertyByName(field, "FontSize");
    }

    /**
     * Writes every stored row height to the sheet and clears the table, so heights do not carry
     * over to the next sheet. With a null sheet, the entries stay.
     */
    protected void setSheetRows(Worksheet sheet) {
        if(sheet != null) {
            Enumeration en = sheetRowsHeight.keys();
            Object key;
            while(en.hasMoreElements()) {
                key = en.nextElement();
                sheet.setRowHeight(Integer.parseInt((String) key),
                        ((Integer) sheetRowsHeight.get(key)).shortValue());
            }

            sheetRowsHeight.clear();
        }
    }

    /**
     * Finds a picture's right column from the widths. Starting at its left column, it subtracts
     * each column width (the converted CELLWIDTH for columns without one) until the picture is
     * narrower than the next column, which it then includes; past the array it adds default
     * widths. With widths 3000 and 4000 and a converted picture width of 6000, the right edge
     * lands two columns over with offset 0. Pictures also get at least one row.
     */
    private void setHorizontalSpan(ChartLocInfo pp, int picWd, short[] fw) {
        short c = pp.getLeft();
        int cc = c;
        int qq = (int)(Unit.convertUnitToInch(picWd) * 72 * 256 / 5);
        int q = (int)(Unit.convertUnitToInch(CELLWIDTH) * 72 * 256 / 5);

        for(int p = c; p < fw.length; p++) {
            int q1 = fw[p];

            if(q1 <= 0) {
                q1 = q;
            }

            if(qq < q1) {
                cc++;
                qq = 0;

                break;
            }

            qq -= q1;
            cc++;
        }

        while(qq >= q) {
            qq -= q;
            cc++;
        }

        pp.setRight(cc == c ? (short) (cc + 1) : (short) cc);
        pp.setRightOffset((short)(int)(Unit.convertUnitToInch(qq) * 72 * 256 / 5));

        if(pp.getTop() == pp.getBottom()) {
            pp.setBottom((short)(pp.getBottom() + 1));
        }
    }

    /**
     * Fills every cell the picture covers with an empty label of the given format, so the area
     * under the image carries that format.
     */
    protected void writeImageLinkBackgroud(ChartLocInfo pp, Worksheet sheet, int xfIndex) {
        int left = pp.getLeft();
        int right = pp.getRight();
        int top = pp.getTop();
        int bottom = pp.getBottom();

        for(int row = top; row < bottom; row++) {
            for(int col = left; col < right; col++) {
                sheet.addCell(new BLabel(row, col, xfIndex, "" ,"UTF-8"));
            }
        }
    }

    /**
     * Writes one value produced by a column. Chart values rebuild the key from the template index,
     * absolute page number, X, Y and communicator index, and keyCounts gives the same _n suffix as
     * the first pass for repeated positions. Failed charts move their error image to this row;
     * other charts keep the row count computed in makeTable, or derive it from Height when it is
     * 0, and are queued in chartCells. Pictures, image links and maps are queued in pendingImages.
     * Labels, cells and hyperlinks are written at once, except type 8 links, which are deferred.
     */
    protected void writeObj(Object obj, Object obj2, int row, Column column) throws IOException {
        if(obj2 instanceof DSChartPlatform) {
            int key = column.chartComNum;
            int col = getIntPropertyByName((DSChartPlatform) obj2, "X");
            int row1 = getIntPropertyByName((DSChartPlatform) obj2, "Y");
            Containable parent = ((JRObjectResult) obj2).getParent();

            while(parent != null && !(parent instanceof DSPage)) {
                parent = ((JRObjectResult) parent).getParent();
            }

            int tempG = ((CommuInfo) commuInfos.get(key)).getOffset();
            int pi = ((DSPage) parent).getPageNum() + tempG - 1;
            String filePrefix = "" + ((DSChartPlatform)obj2).getTemplateIndex() + '*' +
                                pi + '*' + col + '*' + row1 + '$' + key;
            int keyCount = 0;

            if(keyCounts.get(filePrefix) != null) {
                keyCount = ((Integer) keyCounts.get(filePrefix)).intValue();
                keyCount++;
                keyCounts.put(filePrefix, new Integer(keyCount));
                filePrefix = filePrefix + '_' + keyCount;
            } else {
                keyCounts.put(filePrefix, new Integer(keyCount));
                filePrefix = filePrefix + '_' + keyCount;
            }

            if(errorImages.containsKey(filePrefix)) {
                if(pendingImages == null) {
                    pendingImages = new Stack();
                }

                ImageLink image = (ImageLink) errorImages.get(filePrefix);
                chartLoc = image.picLoc;
                int bottom = chartLoc.getBottom() - chartLoc.getTop();

                chartLoc.setTop((short) row);
                chartLoc.setBottom((short) (row + bottom));

                pendingImages.push(image);
            } else {
                currentChart = (ChartInfo) chartInfos.get(filePrefix);
                chartLoc = currentChart.getChartLocInfo();

                if(chartLoc == null) {
                    chartLoc = new ChartLocInfo();
                }

                chartInfos.put(filePrefix, currentChart);
                int sheetBottom = chartLoc.getBottom() - chartLoc.getTop();
                short offsetY = 0;

                if(sheetBottom == 0) {
                    int h = getIntPropertyByName((DSChartPlatform) obj2, "Height");
                    // A Height of 2300 with no stored span gives 2 rows and a remainder of 300,
                    // whose offset is computed from 300 / 2.5 = 120 units.
                    int re = h % CELLHEIGHT;
                    sheetBottom = h / CELLHEIGHT;

                    if(re > 0){
                        offsetY = (short) (int) (Unit.convertUnitToInch((int) (re / 2.5)) * 72 * 256 / 5);
                    }
                }

                // set the row.
                chartLoc.setTop((short) row);
                chartLoc.setBottom((short) (row + sheetBottom));
                chartLoc.setBottomOffset(offsetY);

                currentChart.setChartLocInfo(chartLoc);

                // add chart.
                chartCells.add(new ChartCell(key, keyCount, (DSChartPlatform) obj2));
            }
        } else if(obj2 instanceof PictureInfo) {
            PictureInfo pk = (PictureInfo) obj2;
            int cc = row;
            // The picture steps down from row in whole CELLHEIGHT units, and the remainder,
            // divided by 2.5, becomes the bottom offset. The location starts and ends in the
            // column's own index; setHorizontalSpan fixes the right edge later.
            int picHeight = getIntPropertyByName(pk.getPicture(), "Height");

            // calculate for the rowPosition.
            if(picHeight > CELLHEIGHT) {
                cc += picHeight / CELLHEIGHT;
                picHeight %= CELLHEIGHT;
            }

            short bottomOffset = 0;

            if(picHeight > 0) {
                bottomOffset = (short) (int) (Unit.convertUnitToInch((int) (picHeight / 2.5)) * 72 * 256 / 5);
            }

            ChartLocInfo pp = new ChartLocInfo((short) column.index, (short) 0, (short) row, (short) 0, (short) column.index, (short) 0, (short) cc, bottomOffset);

            if(pendingImages == null) {
                pendingImages = new Stack();
            }

            pk.setLoc(pp);
            pendingImages.push(pk);
        } else if(obj2 instanceof Blank) {
            Blank j = (Blank) obj2;

            if(j instanceof BLabel) {
                worksheet.addLabel((BLabel) j, globalSheet);
            } else {
                worksheet.addCell(j);
            }
        } else if(obj2 instanceof Biff[]) {
            Biff[] b = (Biff[]) obj2;

            if(b[0] instanceof BLabel) {
                worksheet.addLabel((BLabel) b[0], globalSheet);
            } else {
                worksheet.addCell((Blank) b[0]);
            }

            if(b[1] instanceof HLink) {
                if(((HLink) b[1]).getType() != 8) {
                    worksheet.addHyperLink((HLink) b[1]);
                } else {
                    links.put(b[1], new Integer(sheetIndex));
                }
            }
        } else if(obj2 instanceof HLink) {
            worksheet.addHyperLink((HLink) obj2, globalSheet, _encoding, null, false);
        } else if(obj2 instanceof ImageLink) {
            // Image links advance by whole CELLHEIGHT rows; the remainder is dropped and the
            // bottom offset stays 0.
            int cc = row;
            int height = ((ImageLink) obj2).height;

            if(((ImageLink) obj2).link != null) {
                if(height > CELLHEIGHT) {
                    cc += height / CELLHEIGHT;
                    height %= CELLHEIGHT;
                }
            } else {
                if(height > CELLHEIGHT) {
                    cc += height / CELLHEIGHT;
                    height %= CELLHEIGHT;
                }
            }

            ChartLocInfo pp = new ChartLocInfo((short) column.index, (short) 0, (short) row, (short) 0, (short) column.index, (short) 0, (short) cc, (short) 0);

            ((ImageLink) obj2).setPicLoc(pp);

            if(pendingImages == null) {
                pendingImages = new Stack();
            }

            pendingImages.push(obj2);
        } else if(obj2 instanceof DSMap) {
            // Maps are rendered to an image by JReportMap; a null image writes nothing.
            DSMap map = (DSMap) obj2;
            Image image = new JReportMap().getMapImage(map);

            if(image == null) return;

            int cc = row;
            int picHeight = map.getHeight();

            // calculate for the rowPosition.
            if(picHeight > CELLHEIGHT) {
                cc += picHeight / CELLHEIGHT;
                picHeight %= CELLHEIGHT;
            }

            ChartLocInfo pp = new ChartLocInfo((short) column.index, (short) 0, (short) row, (short) 0, (short) column.index, (short) 0, (short) cc, (short) 0);

            if(pendingImages == null) {
                pendingImages = new Stack();
            }

            ImageLink aa = new ImageLink(image, map.getWidth(), image.getHeight(null), null);

            aa.setPicLoc(pp);
            pendingImages.push(aa);
        }
    }

    protected boolean isExport(JRObjectResult obj) {
        return excelCache.isExport(obj);
    }

    /**
     * Returns the list as given, so children are handled in stored order.
     */
    protected final List zOrder(List child) {
        return child;
    }

    /**
     * True only when the renderType property exists and equals 3.
     */
    protected boolean isRenderImage(DSField field) {
        Propertiable renderProp = field.getPropertyByName("renderType");

        if(renderProp != null) {
            int type = ((Integer) renderProp.getObject()).intValue();

            if(type == 3) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    protected boolean isTextField(DSField field) {
        return excelCache.isTextField(field);
    }

    /**
     * Follows reference objects (type 8192) to their targets, stopping at a reference whose target
     * is a chart; that reference is returned as is.
     */
    protected JRObjectResult getRealObject(JRObjectResult child) {
        // resolve references, except those pointing to charts.
        for(int type = child.getObjectType();
                type == 8192 && !(((DSReference) child).getRefData() instanceof DSChartPlatform);
                child = ((DSReference) child).getRefData(), type = child.getObjectType()) {
        }

        return child;
    }

    /**
     * Returns {foreground, background, border} as 24-bit RGB values. A missing background falls
     * back, for fields in a type 34 crosstab, to the fill color of the first grid cell containing
     * the field's x and y. Otherwise, or when that yields none, it falls back to the parent's or
     * grandparent's background; -1 stays when nothing is found.
     */
    protected final int[] getColor(DSField field) {
        int[] cc = new int[] { -1, -1, -1 };
        Color fg, bg, bc;
        fg = getColorPropertyByName(field, "Foreground");
        bg = getColorPropertyByName(field, "Background");
        bc = getColorPropertyByName(field, "BorderColor");
        cc[0] = calculateColor(fg);

        if (bg != null) {
            cc[1] = calculateColor(bg);
        } else {
            // crosstab parent: take the fill color of the grid containing the field.
            if (((JRObjectResult) field.getParent()).getObjectType() == 34) {
                DSCrossTab crossTab = (DSCrossTab) field.getParent();
                List gridInfos = crossTab.getGridInfos();
                boolean get = false;

                for (int p = 0; p < gridInfos.size(); p++) {
                    List elements = (List) gridInfos.get(p);

                    for (int p1 = 0; p1 < elements.size(); p1++) {
                        CTGridInfo gridInfo = (CTGridInfo) elements.get(p1);

                        if (gridInfo.bgRect.contains(field.getX(), field.getY())) {
                            if (gridInfo.fillColor != null) {
                                cc[1] = calculateColor(gridInfo.fillColor);
                            }

                            get = true;
                            break;
                        }
                    }

                    if (get) {
                        break;
                    }
                }

                if (cc[1] == -1) {
                    bg = getParentBackground(field);
                    if (bg != null) {
                        cc[1] = calculateColor(bg);
                    }
                }
            } else {
                bg = getParentBackground(field);
                if (bg != null) {
                    cc[1] = calculateColor(bg);
                }
            }
        }

        cc[2] = calculateColor(bc);

        return cc;
    }

    /**
     * Returns null in columned mode; otherwise returns the Background of the parent container, or
     * of that container's parent when the first has none.
     */
    private Color getParentBackground(JRVisiableResult field) {
        if (isColumned) {
            return null;
        }

        Color bg = null;

        if (field.getParent() != null && field.getParent() instanceof DSContainer) {
            DSContainer container = (DSContainer) field.getParent();
            bg = getColorPropertyByName(container, "Background");

            if (bg == null && container.getParent() != null
                    && container.getParent() instanceof DSContainer) {
                bg = getColorPropertyByName((JRObjectResult) container.getParent(), "Background");
            }
        }

        return bg;
    }

    /**
     * Computes an object's y relative to its container. Direct children of a page, and tables, use
     * their own y. Objects with start position 0 subtract the value passed in, so y 500 with 200
     * passed gives 300. Sections with a start position inside a type 45 subreport, or an embedded
     * type 33 one, get their y minus the subreport's start position, floored at 0: a section at
     * 1200 in a subreport starting at 1000 gives 200. Every other case gives 0.
     */
    protected int getY(JRVisiableResult field, int startYPos) {
        if (field.getParent() instanceof DSPage) {
            return field.getY();
        }

        if (field instanceof DSTable) {
            return field.getY();
        }
        if (field.getStartYPos() == 0) {
            return field.getY() - startYPos;
        }

        if (field instanceof DSSection) {
            int y = 0;

            if (field.getStartYPos() != 0) {
                int offffsetY = 0;
                if (field instanceof DSSection) {
                    JRObjectResult parent = (JRObjectResult) ((DSSection) field)
                            .getParent();

                    if ((parent.getObjectType() == 45)
                            || ((parent.getObjectType() == 33) && CCUtil
                                    .getBooleanPropertyByName(parent,
                                            "Embedded"))) {
                        offffsetY = ((DSSection) field).getY()
                                - ((DSSubReport) parent).getStartYPos();

                        offffsetY = Math.max(0, offffsetY);
                    }
                }

                if (offffsetY > 0) {
                    y = offffsetY;
                } else {
                    y = 0;
                }
            }

            return y;
        }

        return 0;
    }

    /**
     * Applies the header and footer when set, plus gridline printing and the orientation worked
     * out by getLandScapeAndPageSize.
     */
    protected final void writeHeaderAndFooterAndLandscape(Worksheet worksheet) {
        if(pageHeader != null)
            worksheet.setHeader(pageHeader);

        if(pageFooter != null)
            worksheet.setFooter(pageFooter);

        worksheet.setPrintGridlines(printGridlines);
        worksheet.setPrintLandscape(isLandscape);
    }

    /**
     * Builds "<template>*<pageIndex>*<X>*<Y>$<commuIndex>_<n>", where n counts earlier charts with
     * the same base key on this page. Template 3 on page 2 at X 100, Y 400 in communicator 0 gives
     * "3*2*100*400$0_0", and a second such chart gives "..._1".
     */
    protected String getChartInfoKey(DSChartPlatform ele) {
        int col = getIntPropertyByName(ele, "X");
        int row = getIntPropertyByName(ele, "Y");
        String filePrefix = "" + ele.getTemplateIndex() + '*' + pageIndex +
                            '*' + col + '*' + row + '$' + commuIndex;

        String prefix;

        if(keyCounts.get(filePrefix) != null) {
            int count = ((Integer) keyCounts.get(filePrefix)).intValue() + 1;
            keyCounts.put(filePrefix, new Integer(count));
            prefix = filePrefix + '_' + count;
        } else {
            keyCounts.put(filePrefix, new Integer(0));
            prefix = filePrefix + '_' + 0;
        }

        return prefix;
    }

    protected Color getColorPropertyByName(JRObjectResult obj, String prop) {
        return CCUtil.getColorPropertyByName(obj, prop);
    }

    protected boolean getInvisible( JRObjectResult result ){
        return CCUtil.getBooleanPropertyByName( result, "Invisible" );
    }

    protected int getIntPropertyByName(JRObjectResult obj, String prop) {
        return CCUtil.getIntPropertyByName(obj, prop);
    }

    protected Image getImagePropertyByName( JRObjectResult result, String name ){
        return CCUtil.getImagePropertyByName(result, name);
    }

    protected String getStringPropertyByName( JRObjectResult result, String name ){
        return CCUtil.getStringPropertyByName(result, name);
    }

    /**
     * Drops the alpha channel: red gives 0xFF0000 (16711680) and black gives 0.
     */
    protected int calculateColor(Color c) {
        return (c.getRGB() & 0xffffff);
    }

    /**
     * Builds a spreadsheet formula from the summary areas. It returns null when there are no
     * areas, a key is not a String, more than 30 areas are listed, or the function has no Excel
     * name. Each area {a, b} becomes key + a, or key + a + ':' + the text after '!' in the key +
     * b, and the list is wrapped in parentheses: key "S!X" with area {1, 5} gives "(S!X1:X5)",
     * which a SUM function turns into "SUM(S!X1:X5)".
     */
    protected String parseStr(FormulaInfo formulaInfo) {
        Hashtable infos = formulaInfo.getAreas();

        if(infos == null) {
            return null;
        }

        StringBuffer results = new StringBuffer(64);

        results.append("(");
        int totalArea = 0;

        for(Enumeration enum_ = infos.keys(); enum_.hasMoreElements();) {
            Object keyObj = enum_.nextElement();

            if(!(keyObj instanceof String)) {
                return null;
            }

            String key = (String) keyObj;
            String pageNumber = key.substring(key.indexOf('!') + 1);
            Vector vet = (Vector) infos.get(key);
            int areaCount = vet.size();
            totalArea += areaCount;

            if(totalArea > 30) {
                return null;
            }

            for(int j = 0; j < areaCount; j++) {
                int[] area = (int[]) vet.elementAt(j);

                if(area[0] != area[1]) {
                    results.append(key).append(area[0]).append(':').append(pageNumber).append(area[1]).append(',');
                } else {
                    results.append(key).append(area[0]).append(',');
                }
            }
        }

        int len = results.length();
        if(len < 2) {
            return null;
        }

        String rs = results.substring(0, len - 1);
        rs += ')';

        String f = excelCache.getExcelFunction(formulaInfo.getFunction());
        if (f != null) {
            String s;
            // The DEVSQ variants build "DEVSQ(range)/Count(range)" or
            // "DEVSQ(range)/(Count(range)-1)", the first two wrapped in SQRT; COUNT is written as
            // COUNTA.
            if("DEVSQ1".equalsIgnoreCase(f)){
                rs = "DEVSQ" + rs + '/' + "Count" + rs;
                s = "SQRT(" + rs + ')';
            }else if("DEVSQ2".equalsIgnoreCase(f)){
                rs = "DEVSQ" + rs + '/' + "(Count" + rs + "-1" + ")";
                s = "SQRT(" + rs + ')';
            }else if("DEVSQ3".equalsIgnoreCase(f)){
                rs = "DEVSQ" + rs + '/' + "Count" + rs;
                s = rs;
            }else if("DEVSQ4".equalsIgnoreCase(f)){
                rs = "DEVSQ" + rs + '/' + "(Count" + rs + "-1" + ")";
                s = rs;
            }else{
                if("COUNT".equalsIgnoreCase(f)){
                    s = "COUNTA" + rs;
                }else{
                    s = f + rs;
                }
            }

            return s;
        }else{
            return null;
        }
    }

    /**
     * Formula support that does nothing: every hook is empty, and every query answers false, null
     * or an empty Hashtable, so publish exports values without summary formulas.
     */
    class ExcelFormularNull implements ExcelFormular {
        @Override
        public void registerFormular(DSPage page) {}

        @Override
        public void free() {}

        @Override
        public boolean hasSummary() {
            return false;
        }

        @Override
        public Hashtable getFormulars() {
            return new Hashtable();
        }

        @Override
        public void setIsColumned(boolean isColumned) {}

        @Override
        public void getSummary(JRObjectResult paramObj, int off_y) throws IOException {}

        @Override
        public void getSubRSum(JRObjectResult obj) {}

        @Override
        public boolean hasSubSummary(JRObjectResult obj) {
            return false;
        }

        @Override
        public boolean treatSubSummary(JRObjectResult obj, int type,
                int row, int col) {
            return false;
        }

        @Override
        public Blank treadSummary(DSDBField paramObj, Blank label, int type,
                int row, int col) {
            return null;
        }

        @Override
        public void addSummary(DSDBField paramObj, boolean runForTest,
                Cell cell) {}

        @Override
        public boolean treatNotColumnedFormular(Cell cell, int type, int top,
                int bottom) {
            return false;
        }

        @Override
        public void getNotColumnedSubSum(JRObjectResult obj) {}

        @Override
        public void setCurrentPageNumber(int pageNumber) {}
    }

    /**
     * Horizontal extent of one exported object: x is its left edge after offsets and w its width;
     * makeTpls groups these spans.
     */
    class ColumnSpan {
        public int x;
        public int w;

        public ColumnSpan(int x, int w) {
            this.x = x;
            this.w = w;
        }
    }

    class RepeatInfo {}
}
