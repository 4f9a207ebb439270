/*
 * Turns laid-out report objects into cells, merged regions, pictures, shapes, charts and
 * hyperlinks on the worksheets of a Workbook. Styles, fonts, colors and formats are shared through
 * a GlobalWorksheet. A caller sets column widths, the formula helper and options, then opens a
 * sheet with openWorkBook. For each block of rows it calls setRowHeight and then addCells, which
 * sends every item to a type-specific writer and returns true once the row limit forces a fresh
 * sheet. A byte bitmap of the block records which grid cells are taken, so overlapping objects are
 * shrunk or dropped. Links into the document hold page numbers until finishSheet turns them into
 * row numbers through rowIndexes and adds the sheet to the workbook.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderRank;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.export.util.IntArrayList;
import jet.report.xls.BFont;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Blank;
import jet.report.xls.BoolErr;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.report.xls.Region;
import jet.report.xls.ShapesInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.report.xls.Xf;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

/*
 * This class creates sheets in the Excel workbook.
 */
public class ExcelSheetMaker
{
    private final Workbook workbook;
    private final GlobalWorksheet globalSheet;
    private final CommEnumeration enumeration;
    private final Communicator communicator;
    /**
     * Maps report colors to palette indexes; the constructor builds it with the encoding field's
     * initial value, before any setEncoding call.
     */
    private final ExcelColor colors;
    private final ExportToXlsType1 exportToXls;

    /**
     * The sheet being filled; replaced by openSheet and handed to the workbook by finishSheet.
     */
    private Worksheet worksheet;

    /**
     * Column widths in report units, one per grid column; openSheet scales them with
     * convertToWidth, and genChartLocInfoByICell and resolveMergedCell use length - 1 as the last
     * column index.
     */
    private int[] columnWidths = null;
    /**
     * Heights of the rows in the current block, set by setRowHeight; addCells reads its length for
     * the row-limit check, so it must be set before addCells.
     */
    private int[] rowHeights = null;
    private String encoding = "UTF-8";
    private Locale locale = null;

    /**
     * 0, 1 or 2 as listed on wordWrap; passed to setWrap for field styles, while paragraph text
     * always uses mode 1.
     */
    private int wrapMode = 0;

    /**
     * Counts sheets opened by openWorkBook and startNewSheet; it names default sheets ("Sheet" +
     * n), link targets and the formula record.
     */
    private int sheetIndex;

    private ExcelFomular formular;

    /**
     * Sheet row count at which addCells starts a new sheet.
     */
    private int maxRow = 32000;

    private String headerText;
    private String footerText;
    /**
     * Set true by openSheet; while true, addCells registers the formula record for the current
     * sheet index when the formula helper has sums.
     */
    private boolean formulaPending = true;

    private boolean landscape, printGridlines;

    private File cacheFile;

    /**
     * Key from imageKey or templateKey to the temporary file holding that image's encoded bytes,
     * so a repeated picture is encoded once.
     */
    private Hashtable fileCache;
    /**
     * imageKeys maps an Image to its int key from ExcelToolkit.genImageKey; templateKeys maps a
     * template to a key string when its picture does not vary per record.
     */
    private HashMap imageKeys, templateKeys;

    /**
     * One entry per addCells call holding the first sheet row of that block; the page number
     * inside a deferred link target indexes this list.
     */
    private IntArrayList rowIndexes;
    /**
     * deferredLinks holds type 8 links from text cells; deferredImages holds {DSPicture,
     * ChartLocInfo, HLink} arrays for pictures with such links. finishSheet empties both.
     */
    private Vector deferredLinks, deferredImages;

    /**
     * Read in this order by setBorders, setBorderStyles and addBorderedPicture; indexes 0 to 3 go
     * to the top, left, bottom and right border setters.
     */
    public static final String BORDERLINENAME[] = {"TopLine", "LeftLine", "BottomLine", "RightLine"};
    private ImageEngine imageEngine = new ImageEngine();

    /**
     * Name of the sheet being filled; passed to formular.collectSums on each addCells call.
     */
    protected String _currentSheetName;
    private ExcelCache cache;

    /**
     * Initialize this class with the excel workbook and global sheet informations.
     */
    public ExcelSheetMaker(Workbook aBook, GlobalWorksheet globalSheet, CommEnumeration enumeration, Communicator comm, ExportToXlsType1 exportToXls, ExcelCache cache)
    {
        this.cache = cache;
        this.workbook = aBook;
        this.globalSheet = globalSheet;
        // ExcelColor receives the encoding as it stands here, the field's initial "UTF-8".
        this.colors = new ExcelColor(this.globalSheet, encoding);
        this.enumeration = enumeration;
        this.communicator = comm;

        sheetIndex = 0;
        landscape = false;
        printGridlines = false;

        fileCache = new Hashtable();

        imageKeys = new HashMap();
        templateKeys = new HashMap();
        rowIndexes = new IntArrayList();
        deferredLinks = new Vector();
        deferredImages = new Vector();
        this.exportToXls = exportToXls;

    }

    /**
     * Sets the page header and the page footer will be printed.
     */
    public void setPrintPageHeaderAndFooter(String pageHeader, String pageFooter)
    {
        // Applied by openSheet, so only sheets opened after this call get them; null or empty
        // texts are skipped there.
        headerText = pageHeader;
        footerText = pageFooter;
    }

    /**
     *  Sets whether printing the grid lines in this Sheet.
     */
    public void setPrintGridlines(boolean printGridlines)
    {
        // Read by openSheet for each new sheet; gridlines on screen are turned off there
        // regardless.
        this.printGridlines = printGridlines;
    }

    /**
     *  Sets the character set used.
     */
    public void setEncoding(String charSet)
    {
        // Read each time a label, number format, chart or worksheet is created, so it affects only
        // what is written afterwards.
        encoding = charSet;
    }

    /**
     *  Sets the locale with which all text labes of excel will be formatted.
     */
    public void setLocale(Locale newloc)
    {
        // Used by addDBField to build the DecimalFormatSymbols and SimpleDateFormat for the
        // report's number and date patterns.
        locale = newloc;
    }

    /**
     * The widths structure will tell us which widths to set for which column number.
     */
    public void setColumnWidths(int[] widthList)
    {
        // Read by openSheet when a sheet is opened, so it needs to be set before openWorkBook;
        // addCells also relies on it for merge and image-offset bounds.
        columnWidths = widthList;
    }

    /**
     * Sets maximum row in the sheet.
     */
    public void setMaxRow(int curNum)
    {
        // Compared with curRowNum plus the block's row count at the end of addCells; the default
        // is 32000.
        maxRow = curNum;
    }

    /**
     * Sets wrap mode for the cells
     *
     * @param mode
     *          <li>0: follow the word wrap property of each object
     *          <li>1: no wrap
     *          <li>2: wrap
     */
    public void wordWrap(int mode)
    {
        wrapMode = mode;
    }

    public void openWorkBook(String sheetName)
    {
        // Only increments the index and opens a sheet; the sheet that was current is not added to
        // the workbook here, so close() has to run first for its content to reach the workbook.
        sheetIndex++;
        openSheet(sheetName);
    }

    /** Finishes the current sheet and adds it to the workbook. */
    public void close() throws IOException
    {
        // disposed is true from openSheet until the first addCells, so a sheet that never received
        // a block is not added.
        if (!disposed)
        {
            finishSheet(worksheet);
        }
    }

    /**
     * Returns the workbook.
     */
    public Workbook getWorkBook()
    {
        return workbook;
    }

    public void setExcelLandScape(boolean flag)
    {
        landscape = flag;
    }

    /**
     * Sets the instance for the formulas.
     * @param excelformula
     */
    public void setExcelFormula(ExcelFomular excelformula)
    {
        // Needed before addCells, which calls collectSums on it before any null check.
        this.formular = excelformula;
    }

    public void setRowHeight(int[] set, int curRowNum)
    {
        rowHeights = set;
        // Each height is divided by 2.5 and truncated, then scaled by convertToWidth; e.g. 250
        // becomes 100 before scaling. Heights go to rows curRowNum + i of the open worksheet, so a
        // sheet must already be open.
        for (int i = 0, n = rowHeights.length; i < n; i++)
        {
            int r = (int) (rowHeights[i] / 2.5);
            r = convertToWidth(r);
            worksheet.setRowHeight(i + curRowNum, (short) r);
        }
    }

    public void setCurrentSheetName(String name)
    {
        _currentSheetName = name;
    }

    public String getCurrentSheetName()
    {
        return _currentSheetName;
    }

    /**
     * Writes one block of rows that starts at sheet row curRowNum. bitMaps is the block's
     * occupancy grid indexed [row - curRowNum][col] and is updated as cells are placed. Needs
     * setRowHeight, setColumnWidths and setExcelFormula first. Returns true when the block reached
     * maxRow and a new sheet was opened.
     */
    public boolean addCells(ArrayList alist, int curRowNum,
                            byte bitMaps[][], boolean enableChartPlatform)
            throws IOException, JRStopEngineException
    {
        int n = alist.size();
        // Entry n is the start row of the n-th block; the page number in a type 8 link target
        // indexes this list.
        rowIndexes.add(curRowNum);

        formular.collectSums(_currentSheetName);

        // Marks the sheet as holding content so close() will finish it.
        disposed = false;
        // Items are visited from last to first, so when areas overlap, later items claim the
        // bitmap before earlier ones.
        for (int i = n - 1; i >= 0; i--)
        {
            Object item = alist.get(i);
            int row, col, colSpan, rowSpan;
            ExcelImageCell imageCell;
            ChartLocInfo chartinfo;

            HLink iLink = null;
            // The object may be a DSField, DSPicture, DSChartPlatform, DSShape or DSMap.

            int mergeCellAvailable;
            if (item instanceof ExcelImageCell)
            {
                imageCell = (ExcelImageCell) item;
                row = imageCell.row;
                col = imageCell.col;
                rowSpan = imageCell.rowSpan;
                colSpan = imageCell.colSpan;
                Object obj = imageCell.object;
                // Anchor with in-cell offsets, derived from this block's column widths and row
                // heights.
                chartinfo = genChartLocInfoByICell(imageCell, curRowNum);
                if (obj instanceof JRObjectResult)
                {
                    JRObjectResult objresult = (JRObjectResult) obj;
                    // Fields get a link only when EnableHyperlinkOnExcel is set; pictures and maps
                    // always ask createLink.
                    if ((objresult instanceof DSField && CCUtil.getBooleanPropertyByName(objresult, "EnableHyperlinkOnExcel"))
                            || objresult instanceof DSPicture
                            || objresult instanceof DSMap)
                        iLink = this.createLink((JRVisiableResult) objresult, row, col);

                    if (objresult instanceof DSChartPlatform && enableChartPlatform)
                    {
                        addChartPlatform((DSChartPlatform) objresult, chartinfo);
                    }
                    else if (objresult instanceof DSShape)
                    {
                        addShape((DSShape) objresult, chartinfo);
                    }
                    else if (objresult instanceof DSPicture)
                    {
                        int type = objresult.getObjectType();
                        // Type 128 pictures are drawn by imageEngine at chartinfo; type 129
                        // pictures come from a record column and get a border; other picture types
                        // write nothing.
                        if (type == 128)
                        {
                            // document links are resolved when the sheet is finished
                            if (iLink != null && iLink.getType() == 8)
                            {
                                // The picture waits so flushPictures can rewrite its link target
                                // from page number to row before writing it.
                                Object[] deferredImage = {((DSPicture) objresult), chartinfo, iLink};
                                deferredImages.add(deferredImage);
                            }
                            else
                                addPictureCell((DSPicture) objresult, chartinfo, iLink);
                        }
                        else
                        {
                            if (type == 129)
                                this.addBorderedPicture((DSPicture) objresult, row, col, rowSpan, colSpan, iLink);
                        }
                    }
                    else if (objresult instanceof DSMap)
                    {
                        this.addMap((DSMap) objresult, chartinfo, null);
                    }

                }
                else if (obj instanceof Render &&
                        ((obj instanceof RenderImage) || (obj instanceof RenderImageButton) ||
                                (obj instanceof RenderRank) || (obj instanceof RenderCheckBox)))
                {
                    Render render = (Render) obj;
                    if (render != null)
                    {
                        // Renders are painted into an image at the resolution reported by Unit and
                        // anchored like other image cells, linked through their parent result.
                        imageEngine.setResolusion(Unit.getResolution());
                        Image img = imageEngine.getImage(true, false, render).getImage();

                        iLink = createLink(render.getParent(), row, col);
                        writeChartImage(render.getParent(), img, chartinfo, iLink);
                    }
                }
            }
            else
            {
                ExcelCell cell = (ExcelCell) item;
                // Returns 0 when no free area remains for this cell, and then nothing is written;
                // otherwise it may have shrunk or moved the cell, so position and spans are read
                // after the call.
                mergeCellAvailable = resolveMergedCell(bitMaps, cell, curRowNum);
                if (mergeCellAvailable > 0)
                {
                    row = cell.row;
                    col = cell.col;
                    rowSpan = cell.rowSpan;
                    colSpan = cell.colSpan;
                    Object obj = cell.object;
                    if (obj instanceof JRObjectResult)
                    {
                        JRObjectResult objresult = (JRObjectResult) obj;
                        if (objresult instanceof DSField && CCUtil.getBooleanPropertyByName(objresult, "EnableHyperlinkOnExcel"))
                            iLink = this.createLink((DSField) objresult, row, col);
                        // document links are resolved when the sheet is finished
                        if (iLink != null && iLink.getType() == 8)
                        {
                            // The link is kept for finishSheet, and the cell itself is written
                            // without one.
                            deferredLinks.add(iLink);
                            iLink = null;
                        }
                        if (objresult instanceof DSField)
                        {
                            boolean isDSDBF = false;
                            // When the sheet has sums, the formula helper may write this DB field
                            // as part of a formula area; a true result means it did, and addField
                            // is skipped. Barcodes are drawn either way.
                            if (objresult instanceof DSDBField && formular.getHasSum())
                                isDSDBF = formular.makeFormularArea(cell, this, globalSheet, encoding, iLink);
                            if (objresult instanceof DSBarcode)
                                addBarcode((DSBarcode) objresult, row, col, rowSpan, colSpan, iLink);
                            else if (!isDSDBF)
                                addField((DSField) objresult, row, col, rowSpan, colSpan, iLink, curRowNum);
                        }
                        else if (objresult instanceof DSParagraphText)
                        {
                            this.addText((DSParagraphText) objresult, row, col, rowSpan, colSpan);
                        }
                        else if (objresult.getObjectType() == 0x1000)   // Type of UDO
                        {
                            this.addUdoResult((JRVisiableResult) objresult, row, col, rowSpan, colSpan);
                        }
                        else if (objresult instanceof DSContainer)
                        {
                            addContainerLabel((DSContainer) objresult, row, col, rowSpan, colSpan);
                        }
                    }
                    else if (obj instanceof Render)
                    {
                        if (obj instanceof RenderList)
                        {
                            // Lists reached here get style index 0 and no link, since iLink is
                            // only set for linked fields.
                            addRenderList((RenderList) obj, row, col, rowSpan, colSpan, 0, iLink);
                        }
                        else if (obj instanceof RenderDropDownList)
                        {
                            // Drop-down lists are written as their rendered image over a merged
                            // block with style 0, without a link.
                            Image image = ((Render) obj).getImage();
                            HLink hLink = null;
                            mergeCells(row, col, rowSpan, colSpan, 0);
                            addImageCell(image, row, col, rowSpan, colSpan, hLink);
                        }
                    }

                }
            }
        }
        if (formulaPending)
        {
            // Registers the formula record for this sheet index once the helper holds sums.
            if (formular != null && formular.getHasSum())
                this.globalSheet.addRecofFormula(sheetIndex);
        }

        // Charts given through setCharts are written after each block for as long as the list is
        // set.
        if (pendingCharts != null)
        {
            addCharts();
        }
        // Checked after the block is written, so the block itself stays on this sheet. E.g. maxRow
        // 32000, curRowNum 31990 and 15 rows gives 32005, so a new sheet is opened and true
        // returned.
        if (curRowNum + rowHeights.length >= maxRow)
        {
            startNewSheet();
            return true;
        }
        return false;
    }

    /**
     * Images go to the current sheet at their anchor. Native charts go to the workbook sheet
     * numbered getSheetNum, which is 1-based and hence reduced by one, or to the current sheet
     * when the workbook returns null for that index.
     */
    protected void addCharts() throws IOException
    {
        for (int i = 0, n = pendingCharts.size(); i < n; i++)
        {
            ExcelChartInfo chartInfo = (ExcelChartInfo) pendingCharts.get(i);
            if (chartInfo.isImage())
            {
                addImageRecord(chartInfo.getImage(), chartInfo.getLocInfo(), null);
            }
            else
            {
                ChartLocInfo info = chartInfo.getLocInfo();
                Worksheet sheet = workbook.getWorksheet(chartInfo.getSheetNum() - 1);
                ChartInfo info2 = chartInfo.getChartInfo();
                info2.setChartLocInfo(info);
                if (sheet == null)
                    worksheet.addChart(info2, this.globalSheet, this.encoding);
                else
                    sheet.addChart(info2, this.globalSheet, this.encoding);
            }
        }
    }


    /**
     * Finishes the full sheet, including its deferred pictures and links, then opens one named
     * "Sheet" plus the next index.
     */
    private void startNewSheet() throws IOException
    {
        finishSheet(worksheet);
        sheetIndex++;
        openSheet(null);
    }

    /**
     * When the linked communicator resolves to a page, builds a type 8 link whose target is
     * "sheet" + sheetIndex + "!A" + page, e.g. "sheet2!A5" for page 5, with the page turned into a
     * row later. Otherwise, only for results whose link communicator is -1, builds a type 3 link
     * from the current communicator's linked info. Returns null when neither applies.
     */
    private HLink createLink(JRVisiableResult obj, int row, int col) throws JRStopEngineException
    {
        HLink iLink = null;
        Communicator curComm = enumeration.getCurrentCommunicator();
        int pageNo;
        if (curComm != null)
            pageNo = this.findLinkedPage(curComm, obj);
        else
            pageNo = -1;
        if (pageNo >= 0)
            iLink = new HLink((short) row, (short) row, (short) col, (short) col, "sheet" + sheetIndex + "!A" + Integer.toString(pageNo), 8);
        else if (obj.getLinkComm() == -1)
        {
            String link = curComm == null ? null : curComm.getLinkedInfo(obj.getLinkCondition());
            if (link != null)
                iLink = new HLink((short) row, (short) row, (short) col, (short) col, link, 3);
        }
        return iLink;
    }

    /**
     * Returns -1 unless the result names a linked communicator that yields a page. That page is
     * offset by the pages of every communicator visited before it in a walk of the tree rooted at
     * the constructor's communicator, then reduced by one, since pageNo starts at -1. E.g. page 3
     * with earlier communicators of 4 and 2 pages gives 3 + 6 - 1 = 8.
     */
    private int findLinkedPage(Communicator fromComm, JRVisiableResult result) throws JRStopEngineException
    {
        int pageNo = -1;
        int linkComm = result.getLinkComm();
        if (linkComm != -1)
        {
            Communicator toComm = fromComm.getLinkedComm(linkComm);
            if (toComm != null)
            {
                int tempPageNo = toComm.getLinkedPage(result.getLinkCondition());
                if (tempPageNo >= 0)
                {
                    // add the pages of all communicators before the linked one
                    TreeIterater i = new TreeIterater(new CommNode(communicator), false);
                    toComm = fromComm.getLinkedComm(linkComm);
                    CommNode node;
                    while ((node = (CommNode) i.next()) != null)
                    {
                        Communicator t = node.getComm();
                        if (t == toComm)
                            break;
                        tempPageNo += t.getPageNum();
                    }
                }
                pageNo += tempPageNo;
            }
        }
        return pageNo;
    }

    /**
     * Paragraph text uses createPictureStyle, so it never wraps and gets the paragraph border
     * style.
     */
    private void addText(DSParagraphText text, int row, int col, int rowSpan, int colSpan)
    {
        Xf xf = createPictureStyle(text);
        int idXf = globalSheet.getXfIndex(xf);
        String text1 = text.getText();
        worksheet.addLabel(new BLabel(row, col, idXf, text1, encoding), globalSheet);
        this.mergeCells(row, col, rowSpan, colSpan, idXf);
    }

    /**
     * The barcode is painted by JReportBarcode at its own bounds into an RGB image and placed over
     * the merged block. The anchor ends one past the last spanned cell: col 2 with colSpan 1 ends
     * at column 4 with zero offsets.
     */
    private void addBarcode(DSBarcode barcode, int row, int col, int rowSpan, int colSpan, HLink link) throws IOException
    {
        Rectangle bounds = barcode.getBounds();
        JReportBarcode barCode = new JReportBarcode();
        barCode.setBounds(bounds);
        barCode.setProperty(barcode);
        BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        if (image != null)
        {
            Graphics g = image.getGraphics();
            barCode.paint(g);
            g.dispose();
        }

        this.mergeCells(row, col, rowSpan, colSpan, 0);
        this.writeChartImage(barcode, image, new ChartLocInfo((short) col, (short) 0, (short) row, (short) 0, (short) (col + colSpan + 1), (short) 0, (short) (row + rowSpan + 1), (short) 0), link);
    }

    /**
     * Paints the render onto its own image when it has one; the spans are incremented so the
     * anchor, like addBarcode's, ends one cell past the merged block.
     */
    private void addRenderBarcode(RenderBarCode render, int row, int col, int rowSpan, int colSpan, HLink link) throws IOException
    {
        Image img = render.getImage();
        if (img != null)
        {
            Graphics g = img.getGraphics();
            render.paint(g);
        }
        int r = 0;
        mergeCells(row, col, rowSpan, colSpan, r);
        rowSpan++;
        colSpan++;

        ChartLocInfo info = new ChartLocInfo((short) col, (short) 0, (short) row, (short) 0, (short) (col + colSpan), (short) 0, (short) (row + rowSpan), (short) 0);
        writeChartImage(render.getParent(), img, info, link);
    }

    /**
     * Writes a DB field as a typed cell when the SQL type and Format allow: booleans, numbers with
     * an Excel number format, and dates as Excel serial numbers. Everything else, and any failure,
     * falls back to a text label with the field's style. Crosstab fields without a value go
     * straight to addFieldText.
     */
    private void addDBField(DSDBField dbfield, int row, int col, int rowSpan, int colSpan, HLink link) throws IOException
    {
        if (dbfield instanceof DSCTField && dbfield.getValue() == null)
        {
            addFieldText(dbfield, row, col, rowSpan, colSpan, link);
            return;
        }

        Blank cell = null;
        int xfIndex = 0;
        Xf xf = createStyle(dbfield);
        DbValue value;
        String format = CCUtil.getStringPropertyByName(dbfield, "Format");
        String text = dbfield.toString();

        // Each lbpos entry is {start offset, length} of one wrapped line, and only lines startlin
        // to endlin belong to this part of the field. E.g. lbpos {{0,5},{6,4},{11,7}}, startlin 1,
        // endlin 5: index becomes 2 and text is substring(6, 18).
        int[][] lbpos = dbfield.getLineBreakPos();
        if (lbpos != null)
        {
            int objtype = dbfield.getObjectType();
            int startlin = dbfield.getStartLine();
            int endlin = dbfield.getEndLine();
            text = Painter.adjustString(text);

            if (objtype == 257)
            {
                if (startlin >= 0 && endlin >= 0 && startlin < lbpos.length)
                {
                    int index = Math.min(lbpos.length - 1, endlin) < 0 ? 0 : Math.min(lbpos.length - 1, endlin);
                    text = text.substring(lbpos[startlin][0], lbpos[index][0] + lbpos[index][1]);
                }
            }
            else
            {
                // Other object types with a negative end line log an error and write no cell at
                // all.
                if (endlin < 0)
                {
                    Object[] result = {Integer.toString(text.length()), Integer.toString(endlin)};
                    JRLog.error(2, 2401524, result);
                    return;
                }

                // Texts over 50 characters are cut to this part's lines; shorter texts are written
                // whole by the first part only, and later parts return without a cell.
                if (text.length() > 50)
                {
                    int index = Math.min(lbpos.length - 1, endlin) < 0 ? 0 : Math.min(lbpos.length - 1, endlin);
                    text = text.substring(lbpos[startlin][0], lbpos[index][0] + lbpos[index][1]);
                }
                else
                {
                    if (startlin > 0)
                        return;
                }

            }
        }

        value = dbfield.getValue();
        // Null values and empty text skip typed handling; cell stays null and the label path below
        // writes the text.
        if (value != null && !value.isNull() && !text.equalsIgnoreCase(""))
        {
            try
            {
                int type;
                switch ((type = value.getColDesc().getSqlType()))
                {
                    case java.sql.Types.BIT:
                    {
                        xfIndex = globalSheet.getXfIndex(xf);
                        // Only literal true or false text becomes a boolean cell holding 1 or 0;
                        // other BIT text leaves cell null and is written as a label.
                        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))
                        {
                            byte v = 0;
                            if (text.equalsIgnoreCase("true"))
                                v = 1;
                            cell = new BoolErr(row, col, xfIndex, v, (byte) 0);
                        }
                        break;
                    }
                    case java.sql.Types.TINYINT: // 1-byte signed int.
                    case java.sql.Types.SMALLINT: // 2-byte signed int.
                    case java.sql.Types.INTEGER: // 4-byte signed int.
                    case java.sql.Types.BIGINT: // 8-byte signed int.
                    case java.sql.Types.REAL:
                    case java.sql.Types.FLOAT:
                    case java.sql.Types.DOUBLE:
                    case java.sql.Types.NUMERIC:
                    case java.sql.Types.DECIMAL:
                        // Numbers become numeric cells only with a usable Format; without one,
                        // cell stays null and the formatted text is written as a label.
                        if (format != null && format.length() != 0 && !format.equalsIgnoreCase("null"))
                        {
                            boolean isprimary = !(value instanceof DbArray);
                            text = ExcelToolkit.trimSpace(text);
                            jet.util.DbValueFormat rf = ReportFormat.getOneFormat(type, ExcelToolkit.trimSpace(format), locale);
                            DecimalFormat df = new DecimalFormat(rf.getPattern(), new DecimalFormatSymbols(locale));
                            // The positive prefix and suffix of the report pattern are turned into
                            // Excel literal sections by buildNumberFormat, and the result is
                            // registered as a shared format index.
                            String formats = buildNumberFormat(format, df.getPositivePrefix(), df.getPositiveSuffix());
                            xf.setFormatIndex(globalSheet.getFormatIndex(formats, encoding));
                            xfIndex = globalSheet.getXfIndex(xf);
                            // On Java versions whose version string starts with "1.2", percent
                            // formats parse the displayed text and divide by 100; otherwise a
                            // plain DbNumber gives its double directly and an array value is
                            // parsed from the text.
                            if (format.indexOf("%") != -1 && System.getProperty("java.version").substring(0, 3).equalsIgnoreCase("1.2"))
                            {
                                cell = new BNumber(row, col, xfIndex, df.parse(text).doubleValue() / 100.0);
                            }
                            else if (isprimary)
                            {
                                cell = new BNumber(row, col, xfIndex, ((DbNumber) value).doubleValue());
                            }
                            else
                            {
                                cell = new BNumber(row, col, xfIndex, df.parse(text).doubleValue());
                            }
                        }
                        break;
                    case java.sql.Types.DATE:
                    case java.sql.Types.TIME:
                    case java.sql.Types.TIMESTAMP:
                        if (format != null && format.length() != 0 && !format.equalsIgnoreCase("null"))
                        {
                            // Five M's become four in the Excel format while everything after the
                            // last M is kept; e.g. "MMMMM yyyy" yields "MMMM yyyy".
                            String type1 = "";
                            String formatred = "";
                            int len = format.length();
                            String dis = "MMMMM";
                            int index1 = format.indexOf(dis);
                            if (index1 >= 0)
                            {
                                if (index1 != 0)
                                    type1 = format.substring(0, index1 - 1);
                                type1 += "MMMM";
                                index1 = format.lastIndexOf('M');
                                formatred = type1 + format.substring(index1 + 1, len);
                            }
                            else
                            {
                                formatred = format;

                            }
                            // Formats with the time-zone letters z or Z are written as text
                            // labels. Otherwise a trailing " a" becomes an escaped space plus
                            // AM/PM, e.g. "hh:mm a" to "hh:mm\ AM/PM", and the text is parsed back
                            // with the report's own pattern.
                            if (formatred.indexOf('z') == -1 && formatred.indexOf('Z') == -1)
                            {
                                if (formatred.substring(formatred.length() - 2).equals(" a"))
                                {
                                    String format1 = formatred.substring(0, formatred.length() - 2) + "\\ AM/PM";
                                    xf.setFormatIndex(globalSheet.getFormatIndex(format1, encoding));
                                }
                                else
                                    xf.setFormatIndex(globalSheet.getFormatIndex(formatred, encoding));
                                xfIndex = globalSheet.getXfIndex(xf);
                                jet.util.DbValueFormat rf = ReportFormat.getOneFormat(type, format, locale);
                                SimpleDateFormat sdf = new SimpleDateFormat(rf.getPattern(), locale);
                                Date date = sdf.parse(text);
                                // HSSFDateUtil.getExcelDate turns the parsed Date into Excel's
                                // day-based serial number, which the format index then shows as a
                                // date.
                                cell = new BNumber(row, col, xfIndex, HSSFDateUtil.getExcelDate(date));
                            }
                            else
                            {
                                xfIndex = globalSheet.getXfIndex(xf);
                                cell = new BLabel(row, col, xfIndex, text, encoding);
                            }
                        }

                        break;
                } /* end switch ((type = value.getColDesc().getSqlType())) */
            }
            catch (Exception e)
            {
                // Any parse or format failure is logged and reported to export listeners with code
                // 0; cell is then cleared so the label fallback still writes the text.
                if (JRLog.isError(2))
                {
                    JRLog.error(2, 2405101, e);
                }
                cell = null;
                if (this.exportToXls.getListeners() != null)
                {
                    for (int i = 0; i < this.exportToXls.getListeners().length; i++)
                    {
                        this.exportToXls.getListeners()[i].noteError(Thread.currentThread(), e, 0, "");
                    }
                }
            }
        }

        // The merge blanks and the cell share xfIndex so the whole merged block carries one style.
        if (cell != null)
        {
            mergeCells(row, col, rowSpan, colSpan, xfIndex);
            addBlankCell(cell, link);
        }
        else
        {
            // The label uses xf as it stands, including any number format index set before a
            // failure.
            int tempIdXf = globalSheet.getXfIndex(xf);
            BLabel blabel = new BLabel(row, col, tempIdXf, text, encoding);
            mergeCells(row, col, rowSpan, colSpan, tempIdXf);
            addBlankCell(blabel, link);
        }
    }

    /**
     * Turns a report number pattern into an Excel number format. A prefix or suffix is cut from
     * the pattern and put back as an Excel "[$...]" literal; prefixes holding - or ( and suffixes
     * holding % or ) stay in place. When the pattern has no 0, one # becomes 0 so a zero still
     * shows a digit.
     */
    private String buildNumberFormat(String format, String preFix, String sulFix)
    {
        //如果后缀中带有%和)的话,这样系统就不去一个个加[]符号.

        //Two exception case:format == "$ ###", preFix == "$","$"should be converted to "[$$]"
        if (Pattern.compile("[$]{1}[#]*[,]?[#]+").matcher(format).matches())
        {
            format = "$ ##,###";
        }

        if (Pattern.compile("[$]{1}[#]*[,]?[#]+[.]{1}[0]*").matcher(format).matches())
        {
            format = "$ ##,###.00";
        }

        String result = format;
        int resultLen = result.length();
        int preFixLen = preFix.length();
        int sulFixLen = sulFix.length();

        // A prefix at least as long as the pattern, or a suffix longer than it, returns the
        // pattern unchanged.
        if (preFixLen >= resultLen || sulFixLen > resultLen)
        {
            return format;
        }

        if (resultLen > 0)
        {
            if (preFix.length() != 0 && preFix.indexOf('-') == -1 && preFix.indexOf('(') == -1)
                result = result.substring(preFix.length(), resultLen);
            if (sulFix.length() != 0 && sulFix.indexOf('%') == -1 && sulFix.indexOf(')') == -1)
                result = result.substring(0, result.length() - sulFix.length());


        }
        final char phPoint = '.';
        final char zero = '0';
        final char ph0 = '#';
        int sysDemarct = result.indexOf(phPoint);
        int zeroDemarct = result.indexOf(zero);
        int len = result.length();
        if (len > 0)
        {
            if (sysDemarct != -1 || zeroDemarct != -1) //为了保持原来的精度
            {
            }
            else
            {
                // Neither '.' nor '0' is present, so the last # becomes 0, e.g. "#,###" to
                // "#,##0".
                int i = result.lastIndexOf(ph0);
                String temp = result.substring(0, i);
                temp += zero;
                result = temp + result.substring(i + 1, len);
            }
            // A decimal point but no 0: the character before the point becomes 0, e.g. "#,###.##"
            // to "#,##0.##".
            if (sysDemarct != -1 && zeroDemarct == -1)
            {
                String temp = result.substring(0, sysDemarct - 1);
                temp += zero;
                result = temp + result.substring(sysDemarct, len);
            }
        }
        {
            // Example: pattern "#,###%" with suffix "%": the suffix is neither cut nor bracketed,
            // the last # becomes 0, and the result is "#,##0%".
            if (preFix.length() != 0 && preFix.indexOf('-') == -1 && preFix.indexOf('(') == -1)
                result = "[$" + preFix + ']' + result;
            if (sulFix.length() != 0 && sulFix.indexOf('%') == -1 && sulFix.indexOf(')') == -1)
                result = result + "[$" + sulFix + ']';
        }

        return result;
    }

    /**
     * Text fields, as the cache decides, go to addDBField or addFieldText. Otherwise the render
     * decides: barcodes are drawn, image-like renders write text only when they have no image,
     * lists become a joined label, and any other render is placed as its image over a merged,
     * styled block.
     */
    private void addField(DSField field, int row, int col, int rowSpan, int colSpan, HLink link, int currentRow) throws IOException
    {
        Render render = null;

        if (cache.isTextField(field))
        {
            if (field instanceof DSDBField)
                addDBField((DSDBField) field, row, col, rowSpan, colSpan, link);
            else
                addFieldText(field, row, col, rowSpan, colSpan, link);
        }
        else
        {
            render = field.getRender();
            if (render instanceof RenderBarCode)
            {
                addRenderBarcode((RenderBarCode) render, row, col, rowSpan, colSpan, link);
            }
            else if (render instanceof RenderImage ||
                    render instanceof RenderImageButton ||
                    render instanceof RenderRank ||
                    render instanceof RenderCheckBox)
            {
                // An image-like render that has an image writes nothing here.
                if (null == render.getImage())
                    addFieldText(field, row, col, rowSpan, colSpan, link);
            }
            else if (render instanceof RenderList)
            {
                Xf xf = createStyle(field);
                int iXf = globalSheet.getXfIndex(xf);
                addRenderList((RenderList) render, row, col, rowSpan, colSpan, iXf, link);
            }
            else
            {
                Xf xf = createStyle(field);
                int iXf = globalSheet.getXfIndex(xf);
                Image image = render.getImage();
                mergeCells(row, col, rowSpan, colSpan, iXf);
                ChartLocInfo info = new ChartLocInfo((short) col, (short) 0, (short) row, (short) 0, (short) (col + colSpan + 1), (short) 0, (short) (row + rowSpan + 1), (short) 0);
                writeChartImage(render.getParent(), image, info, link);
            }
        }
    }

    /**
     * Joins the list's texts with newlines between items, e.g. ["a","b","c"] to "a\nb\nc", an
     * empty list giving an empty label, and writes one label over the merged block.
     */
    private void addRenderList(RenderList render, int row, int col, int rowSpan, int colSpan, int xF, HLink link) throws IOException
    {
        String text = "";
        Vector list = render.getTexts();
        String str;
        for (int i = 0, n = list.size(); i < n; i++)
        {
            str = (String) list.get(i);
            if (i != (n - 1))
                str += '\n';
            text += str;
        }
        addBlankCell(new BLabel(row, col, xF, text, encoding), link);
        mergeCells(row, col, rowSpan, colSpan, xF);
    }

    // Writes the field's text, limited to the lines that belong to this part of the field.
    private void addFieldText(DSField field, int row, int col, int rowSpan, int colSpan, HLink link)
    {
        int[][] lbpos = field.getLineBreakPos();
        String text = field.toString();
        if (lbpos != null)
        {
            text = Painter.adjustString(text);
            int objtype = field.getObjectType();
            int startlin = field.getStartLine();
            int endlin = field.getEndLine();
            if (objtype == 257)
            {
                if (startlin >= 0 && startlin < lbpos.length && endlin >= 0)
                {
                    int index = Math.min(lbpos.length - 1, endlin) < 0 ? 0 : Math.min(lbpos.length - 1, endlin);
                    text = text.substring(lbpos[startlin][0], lbpos[index][0] + lbpos[index][1]);
                }
            }
            else
            {
                // Unlike addDBField, the negative end line check here runs only for texts over 50
                // characters.
                if (text.length() > 50)
                {
                    if (endlin < 0)
                    {
                        Object[] result = {Integer.toString(text.length()), Integer.toString(endlin)};
                        JRLog.error(2, 2401524, result);
                        return;
                    }

                    int index = Math.min(lbpos.length - 1, endlin) < 0 ? 0 : Math.min(lbpos.length - 1, endlin);
                    text = text.substring(lbpos[startlin][0], lbpos[index][0] + lbpos[index][1]);
                }
                else
                {
                    if (field.getStartLine() > 0)
                        return;
                }
            }

        }
        Xf xf = createStyle(field);
        int idXf = globalSheet.getXfIndex(xf);
        addBlankCell(new BLabel(row, col, idXf, text, encoding), link);
        mergeCells(row, col, rowSpan, colSpan, idXf);
    }

    private void addContainerLabel(DSContainer container, int row, int col, int rowSpan, int colSpan)
    {
        // The label shows the container's formula name when exportToXls has one, else its
        // SheetName property. A type 8 link to the container's sheet is added when one is known,
        // and the style is the fixed XF index 15.
        String nameOfXf = exportToXls.getFormulaNameOfContainer(container);
        String text;
        if (nameOfXf == null)
            text = container.getPropertyByName("SheetName").toString();
        else
            text = nameOfXf;
        int idXf = 15;
        String nameOfSheet = exportToXls.getSheetNameOfContainer(container);

        HLink link = null;
        if (nameOfSheet != null)
            link = new HLink((short) row, (short) row, (short) col, (short) col, nameOfSheet, 8);
        addBlankCell(new BLabel(row, col, idXf, text, encoding), link);
        mergeCells(row, col, rowSpan, colSpan, idXf);
    }

    /**
     * Creates the UDO's render class from the name in UDORenderName and hands it the result.
     * Hyperlink UDOs become a styled label or their display image, linked to the first hyperlink
     * as type 3 when EnableHyperlinkOnExcel is set. Other UDOs are painted as components into an
     * ARGB image of their bounds, linked to their url property when present. Failures are logged
     * and reported to listeners with code 1.
     */
    private void addUdoResult(JRVisiableResult obj, int row, int col, int rowSpan, int colSpan) throws IOException
    {
        try
        {
            Class itemRenderClass = DynamicClassManager.getInstance().getClass(((String) obj.getPropertyByName("UDORenderName").getObject()));
            JRObjectRender objRender = (JRObjectRender) itemRenderClass.newInstance();
            if (objRender != null)
            {
                objRender.setProperty(obj);
                {
                    HLink link = null;

                    if (obj instanceof JHyperLinkRslt)
                    {
                        String value = ((HtmlGeneratable) obj).getHyperLinks()[0];
                        boolean enableHyperLink = ((Boolean) obj.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue();
                        Image img = (Image) obj.getPropertyByName("displayImage").getObject();
                        if (img == null)
                        {
                            String text = (String) obj.getPropertyByName("displayValue").getObject();
                            Xf xf = createStyle(obj);
                            int idXf = globalSheet.getXfIndex(xf);
                            BLabel blabel = new BLabel(row, col, idXf, text, encoding);
                            if (enableHyperLink && value != null && value.length() > 0)
                            {
                                Propertiable propertiable = obj.getPropertyByName("toolTipText");
                                String toolTipText = null;
                                if (propertiable != null)
                                    toolTipText = (String) propertiable.getObject();
                                link = new HLink((short) row, (short) row, (short) col, (short) col, value, 3, toolTipText);
                            }
                            addBlankCell(blabel, link);
                            mergeCells(row, col, rowSpan, colSpan, idXf);
                        }
                        else
                        {
                            // Without EnableHyperlinkOnExcel the image gets no link.
                            if (value != null && value.length() > 0)
                                link = enableHyperLink ? new HLink(value, 3) : null;
                            addImageCell(img, row, col, rowSpan, colSpan, link);
                        }
                    }
                    else
                    {
                        String url = null;
                        if (obj.getPropertyByName("url") != null)
                            url = (String) obj.getPropertyByName("url").getObject();
                        createLink(obj, row, col);

                        Image img;
                        Rectangle bounds = obj.getBounds();
                        ((Component) objRender).setBounds(bounds);
                        img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                        Graphics g = img.getGraphics();
                        // Paint failures are reported with code 0, and the partly painted image is
                        // still written.
                        try
                        {
                            g.setClip(0, 0, bounds.width, bounds.height);
                            ((Component) objRender).paint(g);
                        }
                        catch (Exception exp)
                        {
                            if (JRLog.isError(2))
                            {
                                JRLog.error(2, 2405100);
                            }
                            if (this.exportToXls.getListeners() != null)
                            {
                                for (int i = 0; i < this.exportToXls.getListeners().length; i++)
                                {
                                    this.exportToXls.getListeners()[i].noteError(Thread.currentThread(), exp, 0, "");
                                }
                            }
                        }
                        finally
                        {
                            g.dispose();
                        }
                        if (url != null && url.length() > 0)
                            link = new HLink(url, 3);
                        addImageCell(img, row, col, rowSpan, colSpan, link);
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2405100, e);
            }
            if (this.exportToXls.getListeners() != null)
            {
                for (int i = 0; i < this.exportToXls.getListeners().length; i++)
                {
                    this.exportToXls.getListeners()[i].noteError(Thread.currentThread(), e, 1, "");
                }
            }
        }
    }

    /**
     * Builds a cell XF for a field or UDO: alignment, colors and font, borders (skipped for
     * hyperlink UDOs), and wrap by wrapMode. A new Xf is made on each call, and callers turn it
     * into a shared index with globalSheet.getXfIndex.
     */
    Xf createStyle(JRVisiableResult result)
    {
        Xf xf = new Xf();
        this.setAlignment(result, xf);
        this.applyFieldStyle(result, xf);
        if (!(result instanceof JHyperLinkRslt))
            this.setBorderStyles(result, xf);
        this.setWrap(result, wrapMode, xf);
        return xf;
    }

    /**
     * Paragraph-text variant: paragraph colors and font, setBorders instead of setBorderStyles,
     * and wrap mode 1, so it never wraps.
     */
    private Xf createPictureStyle(JRVisiableResult result)
    {
        Xf xf = new Xf();
        this.setAlignment(result, xf);
        this.applyParagraphStyle(result, xf);
        this.setBorders(result, xf);
        this.setWrap(result, 1, xf);
        return xf;
    }

    /**
     * HorizontalAlignment 1, 2 and 3 map to 3, 2 and 5, any other value to 1. Vertical alignment
     * starts from VerticalAlignment (0 to 16, 2 to 32, else 65487); a paragraph parent's
     * Spacing_type then overrides it, false giving 32 and true 65487. For paragraph text,
     * SupersubScript 1 or 2 has the last word.
     */
    private void setAlignment(JRVisiableResult result, Xf xf)
    {
        int horizontalStyle = 0;
        int verticalStyle = 65487;
        switch (CCUtil.getIntPropertyByName(result, "HorizontalAlignment"))
        {
            case 1:
                horizontalStyle = 3;
                break;
            case 2:
                horizontalStyle = 2;
                break;
            case 3:
                horizontalStyle = 5;
                break;
            default:
                horizontalStyle = 1;
        }

        if (!(result instanceof DSParagraphText))
        {
            switch (CCUtil.getIntPropertyByName(result, "VerticalAlignment"))
            {
                case 0:
                    verticalStyle = 16;
                    break;
                case 2:
                    verticalStyle = 32;
                    break;
                default:
                    verticalStyle = 65487;
            }
            if (result.getParent() instanceof DSParagraph)
            {
                if (((Boolean) ((DSParagraph) result.getParent()).getTemplate().getPropertyByName("Spacing_type").
                        getObject()).booleanValue() == false)
                    verticalStyle = 32;
                else
                    verticalStyle = 65487;
            }
        }
        else if (result instanceof DSParagraphText)
        {
            // Paragraph text has to sit under a DSParagraph whose template's Spacing_type holds a
            // Boolean.
            if (((Boolean) ((DSParagraph) result.getParent()).getTemplate().getPropertyByName("Spacing_type").
                    getObject()).booleanValue() == false)
                verticalStyle = 32;
            else
                verticalStyle = 65487;

            int alignFlag = CCUtil.getIntPropertyByName(result, "SupersubScript");
            if (alignFlag == 1)
                verticalStyle = 65487;  //super script
            else if (alignFlag == 2)
                verticalStyle = 32; //sub script


        }
        xf.setAlignment(horizontalStyle);
        xf.setVAlignment(verticalStyle);
    }

    /**
     * Fills XF colors and font from paragraph-text properties; a result that is not
     * DSParagraphText keeps all three colors at 0.
     */
    private void applyParagraphStyle(JRVisiableResult result, Xf xf)
    {
        int fontColor = 0, fillColor, borderColor;

        int[] colors = new int[3];
        if (result instanceof DSParagraphText)
        {
            colors = this.colors.getParaTextColor(result);
        }
        fontColor = colors[0];
        fillColor = colors[1];
        borderColor = colors[2];

        // A fill color of -1 sets background index 64; any other color becomes the foreground with
        // fill pattern 1. A border color of -1 uses index 8 on all four sides.
        if (fillColor != -1)
        {
            xf.setIcvFore(globalSheet.getColorIndex(fillColor));
            xf.setFls(1);
        }
        else
            xf.setIcvBack(64);

        int colorIndex = 0;
        if (borderColor == -1)
            colorIndex = 8;
        else
            colorIndex = globalSheet.getColorIndex(borderColor);
        xf.setIcvBottom(colorIndex);
        xf.setIcvTop(colorIndex);
        xf.setIcvRight(colorIndex);
        xf.setIcvLeft(colorIndex);

//	setting the font
        BFont font = new BFont();
        font.setColor((short) globalSheet.getColorIndex(fontColor));
        String fontFace = CCUtil.getStringPropertyByName(result, "FontFace");
        font.setFontName(this.fontName(fontFace));

        String fontFace2 = fontFace;
        // A font style known to the cache overrides the Bold and Italic properties; -1 means the
        // cache has none, so the properties are used.
        int style = cache.getFontStyle(fontFace2);
        if (style != -1)
        {
            if ((style & 1) == 1) // bold
                font.setBoldStyle(true);
            if ((style & 2) == 2) // italic
                font.setItalic(true);
        }
        else
        {
            boolean isBold = CCUtil.getBooleanPropertyByName(result, "Bold");
            boolean isItalic = CCUtil.getBooleanPropertyByName(result, "Italic");
            font.setBoldStyle(isBold);
            font.setItalic(isItalic);
        }

        int size = CCUtil.getIntPropertyByName(result, "FontSize");
        // Font height is in twips, 1440 per inch; superscript and subscript text is cut to two
        // thirds, e.g. 240 to 160.
        short fontsize = (short) (Unit.convertUnitToInch(size) * 1440);
        if (result instanceof DSParagraphText)
        {
            int alignFlag = CCUtil.getIntPropertyByName(result, "SupersubScript");
            if (alignFlag != 0) fontsize = (short) (fontsize * 2 / 3);
        }
        font.setFontHeight(fontsize);
        font.setStrickout(CCUtil.getBooleanPropertyByName(result, "StrikeOut"));

        if (CCUtil.getBooleanPropertyByName(result, "Underline"))
        {
            // UnderlineStyle 0 gives no underline, 1 or 8 underline 1, 2 or 16 underline 2, and
            // any other value 1.
            int flag = CCUtil.getIntPropertyByName(result, "UnderlineStyle");
            switch (flag)
            {
                case 0:
                    font.setUnderline((byte) 0);
                    break;
                case 1:
                case 8:
                    font.setUnderline((byte) 1);
                    break;
                case 2:
                case 16:
                    font.setUnderline((byte) 2);
                    break;
                default:
                    font.setUnderline((byte) 1);
                    break;
            }
        }

        xf.setAtrFnt(true);
        xf.setFontIndex((short) globalSheet.getFontIndex(font));
    }

    /**
     * Works like applyParagraphStyle, but colors come from the crosstab, field, paragraph or UDO
     * color rules, and ExcelToolkit supplies the font property names for each object. Hyperlink
     * UDOs read those properties straight from the result, with the size parsed from the
     * property's text. They get an underline only when EnableHyperlinkOnExcel is set, and no
     * strikeout or shadow.
     */
    private void applyFieldStyle(JRVisiableResult result, Xf xf)
    {
        int fontColor = 0, fillColor, borderColor;

        int[] colors = {0, -1, -1};

        if (result instanceof DSField)
        {
            if (result instanceof DSCTField)
            {
                colors = this.colors.getCrosstabFieldColor((DSCTField) result);
            }
            else
                colors = this.colors.getFieldColor((DSField) result);
        }
        else if (result instanceof DSParagraphText)
        {
            colors = this.colors.getParaTextColor(result);
        }
        else
        {
            colors = this.colors.getUDOColor(result);
        }

        fontColor = colors[0];
        fillColor = colors[1];
        borderColor = colors[2];

        if (fillColor != -1)
        {
            xf.setIcvFore(globalSheet.getColorIndex(fillColor));
            xf.setFls(1);
        }
        else
            xf.setIcvBack(64);

        int colorIndex = 0;
        if (borderColor == -1)
            colorIndex = 8;
        else
            colorIndex = globalSheet.getColorIndex(borderColor);
        xf.setIcvBottom(colorIndex);
        xf.setIcvTop(colorIndex);
        xf.setIcvRight(colorIndex);
        xf.setIcvLeft(colorIndex);

//	setting the font
        BFont font = new BFont();
        font.setColor((short) globalSheet.getColorIndex(fontColor));
        String fontFaceProperties = ExcelToolkit.getFontFacePropertyNamebyObject(result);
        String fontFace = "";
        if (result instanceof JHyperLinkRslt)
        {
            fontFace = (String) ((JHyperLinkRslt) result).getPropertyByName(fontFaceProperties).getObject();
        }
        else
        {
            fontFace = CCUtil.getStringPropertyByName(result, fontFaceProperties);
        }
        font.setFontName(this.fontName(fontFace));
        int style = cache.getFontStyle(fontFace);
        if (style != -1)
        {
            if ((style & 1) == 1) // bold
                font.setBoldStyle(true);
            if ((style & 2) == 2) // italic
                font.setItalic(true);
        }
        else
        {
            String fontBoldAttributes = ExcelToolkit.getFontBoldPropertyNamebyObject(result);
            boolean isBold = false;
            if (result instanceof JHyperLinkRslt)
            {
                isBold = ((Boolean) ((JHyperLinkRslt) result).getPropertyByName(fontBoldAttributes).getObject()).booleanValue();
            }
            else
            {
                isBold = CCUtil.getBooleanPropertyByName(result, fontBoldAttributes);
            }


            String fontItalicAttributes = ExcelToolkit.getFontItalicPropertyNamebyObject(result);
            boolean isItalic = false;
            if (result instanceof JHyperLinkRslt)
            {
                isItalic = ((Boolean) ((JHyperLinkRslt) result).getPropertyByName(fontItalicAttributes).getObject()).booleanValue();
            }
            else
            {
                isItalic = CCUtil.getBooleanPropertyByName(result, fontItalicAttributes);
            }
            font.setBoldStyle(isBold);
            font.setItalic(isItalic);
        }

        String fontSizeAttributes = ExcelToolkit.getFontSizePropertyNamebyObject(result);
        short fontsize = 0;
        if (result instanceof JHyperLinkRslt)
        {
            fontsize = Short.parseShort(((JHyperLinkRslt) result).getPropertyByName(fontSizeAttributes).getObject().toString());
        }
        else
        {
            int size = CCUtil.getIntPropertyByName(result, fontSizeAttributes);
            // The size is cut to a short before conversion to twips.
            fontsize = (short) size;
        }
        fontsize = (short) (Unit.convertUnitToInch(fontsize) * 1440);
        font.setFontHeight(fontsize);

        if (!(result instanceof JHyperLinkRslt))
        {
            font.setStrickout(CCUtil.getBooleanPropertyByName(result, "StrikeOut"));
            if (CCUtil.getBooleanPropertyByName(result, "Underline"))
            {
                font.setUnderline((byte) 1);
            }
            font.setShadow(CCUtil.getBooleanPropertyByName(result, "Shadow"));
        }
        else
        {
            if (CCUtil.getBooleanPropertyByName(result, "EnableHyperlinkOnExcel"))
                font.setUnderline((byte) 1);
        }

        xf.setAtrFnt(true);
        xf.setFontIndex((short) globalSheet.getFontIndex(font));
    }

    /**
     * Paragraph text gets the single style cache.getExcelBorderStyle(10, 0) on all four sides;
     * other results take a width in twips from BorderWidth and one line style per side.
     */
    private void setBorders(JRVisiableResult result, Xf xf)
    {
        short borderStyle[] = new short[4];
        if (result instanceof DSParagraphText)
        {
            short borderStyle1;
            borderStyle1 = cache.getExcelBorderStyle(10, 0);
            xf.setBorderTop(borderStyle1);
            xf.setBorderLeft(borderStyle1);
            xf.setBorderBottom(borderStyle1);
            xf.setBorderRight(borderStyle1);
        }
        else
        {
            short width = (short) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(result, "BorderWidth")) * 1440);
            int[] line = new int[4];

// get line style
            for (int i = 0; i < 4; i++)
                line[i] = CCUtil.getIntPropertyByName(result, BORDERLINENAME[i]);
            for (int i = 0; i < 4; i++)
                borderStyle[i] = cache.getExcelBorderStyle(width, line[i]);

            xf.setBorderTop(borderStyle[0]);
            xf.setBorderLeft(borderStyle[1]);
            xf.setBorderBottom(borderStyle[2]);
            xf.setBorderRight(borderStyle[3]);
        }
    }

    /**
     * Each side's border style comes from the cache, given BorderWidth in twips and that side's
     * line property.
     */
    private void setBorderStyles(JRVisiableResult result, Xf xf)
    {
        short width = (short) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(result, "BorderWidth")) * 1440);
        int[] line = new int[4];

// get line style
        for (int i = 0; i < 4; i++)
            line[i] = CCUtil.getIntPropertyByName(result, BORDERLINENAME[i]);
        short[] borderStyle = new short[4];
        for (int i = 0; i < 4; i++)
        {
            borderStyle[i] = cache.getExcelBorderStyle(width, line[i]);

            // crosstab cells always get at least a thin border
            if (result instanceof DSCTField && borderStyle[i] == 0)
                borderStyle[i] = 1;
        }

        xf.setBorderTop(borderStyle[0]);
        xf.setBorderLeft(borderStyle[1]);
        xf.setBorderBottom(borderStyle[2]);
        xf.setBorderRight(borderStyle[3]);
    }

    /**
     * Mode 0 follows the result's own property, named WordWrap normally and wordWrap for hyperlink
     * UDOs. Mode 1 never wraps, mode 2 always wraps, and any other mode gives no wrap. Only a true
     * result touches the XF.
     */
    private void setWrap(JRVisiableResult result, int mode, Xf xf)
    {
        boolean wrap = false;

        if (mode == 0)
        {
            if (!(result instanceof JHyperLinkRslt))
            {
                wrap = CCUtil.getBooleanPropertyByName(result, "WordWrap");
            }
            else if (result instanceof JHyperLinkRslt)
            {
                wrap = CCUtil.getBooleanPropertyByName(result, "wordWrap");
            }
            else
            {
                wrap = false;
            }
        }
        else if (mode == 1)
        {
            wrap = false;
        }
        else if (mode == 2)
        {
            wrap = true;
        }

        if (wrap)
        {
            xf.setAtrAlc(true);
            xf.setWrap(wrap);
        }
    }

    /**
     * Loads the picture bytes from the record column named by ColumnName and decodes them by
     * MediaType: 2 is first resolved by PictureFileFormatDetector, 0 and 4 go to the AWT toolkit,
     * and 1 goes to BitmapReader. Any other type, null data or a null cell value leaves no image,
     * and nothing is written.
     */
    private void addBorderedPicture(DSPicture picture, int row, int col, int rowSpan, int colSpan, HLink link) throws IOException
    {
        DbBinary binary = (DbBinary) picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));
        int[] line = new int[4];
        int width;
        Image image = null;
        Color color;

        if (!binary.isNull())
        {
            byte[] bData = binary.get();
            int mediaType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
            if (bData != null)
            {
                if (mediaType == 2)
                {
                    mediaType = PictureFileFormatDetector.getPictureFileType(bData);
                }
                if (mediaType == 4 || mediaType == 0)
                {
                    image = Toolkit.getDefaultToolkit().createImage(bData);
                }
                else if (mediaType == 1)
                {
                    BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bData)));
                    if (reader != null)
                        image = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
                }
            }
        }

// get the width of picture border
        width = (int) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(picture, "BorderWidth")) * 72);

// the first side with a border line decides the style
        int borderLine = 0;
        for (int i = 0; i < 4; i++)
        {
            line[i] = CCUtil.getIntPropertyByName(picture, BORDERLINENAME[i]);
            if (line[i] > 0)
            {
                borderLine = line[i];
                break;
            }
        }
        // Palette index of BorderColor; it stays -1 when no side has a line or the color is null.
        int index = -1;
        if (image != null)
        {
            if (borderLine > 0)
            {
                color = CCUtil.getColorPropertyByName(picture, "BorderColor");
                if (color != null)
                    index = ExcelColor.calculateColor(color);
            }

            int borderStyle = 0;
            switch (borderLine)
            {
                case 1:
                    borderStyle = 0;

                    break;
                case 2:
                    borderStyle = 7;
                    break;
                case 3:
                    borderStyle = 2;
                    break;
                case 4:
                    borderStyle = 9;
                    break;
            }
            addImageWithBorder(image, row, col, rowSpan, colSpan, (short) borderStyle, index, width, link);
        }
    }

    /**
     * Labels go through addLabel with the global sheet and other cells through addCell; the link,
     * if any, is added after the cell.
     */
    private void addBlankCell(Blank cell, HLink link)
    {
        if (cell instanceof BLabel)
            worksheet.addLabel((BLabel) cell, globalSheet);
        else
            worksheet.addCell(cell);
        if (link != null)
            worksheet.addHyperLink(link);
    }

    /**
     * Spans count extra cells, so incrementing them makes the anchor end at the cell after the
     * block: row 5 with rowSpan 0 ends at row 6. A null image writes nothing.
     */
    private void addImageCell(Image img, int row, int col, int rowSpan, int colSpan, HLink link) throws IOException
    {
        rowSpan++;
        colSpan++;

        if (img != null)
        {
            byte[] bData = ExcelToolkit.encodeImg(img);
            ChartLocInfo info = new ChartLocInfo((short) col, (short) 0, (short) row, (short) 0, (short) (col + colSpan), (short) 0, (short) (row + rowSpan), (short) 0);
            worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(info, bData), link);
        }
    }

    /**
     * Writes an image at an anchor chosen by the caller, without merging; null images are skipped.
     */
    private void addImageRecord(Image img, ChartLocInfo info, HLink link) throws IOException
    {
        if (img != null)
        {
            byte[] bData = ExcelToolkit.encodeImg(img);
            worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(info, bData), link);
        }
    }

    /**
     * Tries a native Excel chart first; when ExcelChartWriter reports an error, its error image is
     * placed at the same anchor instead.
     */
    private void addChartPlatform(DSChartPlatform chartPlatform, ChartLocInfo chartLocInfo) throws IOException
    {
        ExcelChartWriter writer = new ExcelChartWriter(globalSheet, encoding, cache);
        writer.createChartInfo(chartPlatform);
        if (writer.isError())
        {
            addImageRecord(writer.getErrorImage(), chartLocInfo, null);
        }
        else
        {
            ChartInfo chartInfo = writer.getChartInfo();
            chartInfo.setChartLocInfo(chartLocInfo);
            worksheet.addChart(chartInfo, this.globalSheet, this.encoding);
        }
    }

    /**
     * The picture is drawn through imageEngine; a null image writes nothing, else the bytes go
     * through writeChartImage's file cache.
     */
    private void addPictureCell(DSPicture picture, ChartLocInfo info, HLink link) throws IOException
    {
        Image image = imageEngine.getImage(true, false, picture).getImage();
        if (image == null)
            return;
        writeChartImage(picture, image, info, link);
    }

    /**
     * JReportMap renders the map to an image, which is placed at the anchor with the given link.
     */
    private void addMap(DSMap map, ChartLocInfo info, HLink link) throws IOException
    {
        JReportMap mapRender = new JReportMap();
        Image mapImage = mapRender.getMapImage(map);
        addImageRecord(mapImage, info, link);
    }

    /**
     * Encodes each distinct image once: fields are keyed by image, other results by template, and
     * the bytes are stored in a temporary file from the cache. A later image with the same key
     * reads the bytes back from that file instead of encoding again. IO errors propagate to the
     * caller.
     */
    private void writeChartImage(JRVisiableResult cell, Image image, ChartLocInfo info, HLink link) throws IOException
    {
        if (image == null)
            return;
        String key;
        if (cell instanceof DSField)
            key = imageKey(image);
        else
            key = templateKey(cell, image);
        File file = (File) fileCache.get(key);
        byte[] bData;
        if (file == null)
        {
            file = cache.getNextTemporaryFile();
            bData = ExcelToolkit.encodeImg(image);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bData);
            fos.close();
            fileCache.put(key, file);
        }
        else
        {
            FileInputStream fis = new FileInputStream(file);
            bData = new byte[fis.available()];
            fis.read(bData);
            fis.close();
        }
        writeImage(bData, info, link);
    }

    /**
     * Keeps ExcelToolkit.genImageKey's result per Image in imageKeys and returns it as a string.
     */
    private String imageKey(Image image)
    {
        Object integer = imageKeys.get(image);
        if (integer != null)
            return "" + integer.toString();
        int key = ExcelToolkit.genImageKey(image);
        imageKeys.put(image, new Integer(key));
        return "" + key;
    }

    /**
     * A template shares one key only when its PictureName is not formula-driven and it is not a DB
     * field, so per-record pictures get a key per image.
     */
    private String templateKey(JRVisiableResult cell, Image image)
    {
        DSTemplatible temp = cell.getTemplate();
        Object key = templateKeys.get(temp);
        if (key != null)
            return key.toString();
        String imageKey = imageKey(image);
        if (!CCUtil.isChangeByFormularProperty(cell, "PictureName") && !(cell instanceof DSDBField))
        {
            // the picture does not vary per record, so the template can share the key
            templateKeys.put(temp, imageKey);
        }
        return imageKey;
    }

    /**
     * The link is rebuilt from its value and type only; a write failure is logged, not thrown.
     */
    protected void writeImage(byte[] bData, ChartLocInfo info, HLink link)
    {
        try
        {
            HLink hLink = null;
            if (link != null)
                hLink = new HLink(link.getValue(), link.getType());
            worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(info, bData), hLink);
        }
        catch (Exception e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2405108, e);
            }
        }
    }

    /**
     * Shapes whose ShapesInfo type is 4 are not added.
     */
    private void addShape(DSShape shape, ChartLocInfo info)
    {
        ShapesInfo sinfo = this.createShapesInfo(shape, info);

        if (sinfo.getType() != 4)
            worksheet.addShapes(globalSheet, sinfo);
    }

    /**
     * Builds drawing info only for object types with bit 0x10 set; other types return null. Type
     * 22 reads line properties and has no background, while others read border and background
     * properties. Types 18, 19, 20 and 23 map to shape types 4, 3, 30 and 2, and any other to 1.
     */
    private ShapesInfo createShapesInfo(DSShape shape, ChartLocInfo info)
    {
        ShapesInfo sinfo = null;
        int type = shape.getObjectType();
        int shapeType = 1;
        int borderStyle = 0;
        if ((type & 0x10) == 0x10)
        {
            Color backgroundColor = null;
            Color borderColor;
            int bgColor = -1, brColor = 0;
            float width;
            int style;
            // lines carry their own color, width and style properties
            if (type != 22)
            {
                borderColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
                backgroundColor = CCUtil.getColorPropertyByName(shape, "Background");
                // Width in points, 72 per inch.
                width = (float) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(shape, "BorderWidth")) * 72);
                style = CCUtil.getIntPropertyByName(shape, "BorderStyle");
            }
            else
            {
                borderColor = CCUtil.getColorPropertyByName(shape, "LineColor");
                width = (float) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(shape, "LineWidth")) * 72);
                style = CCUtil.getIntPropertyByName(shape, "LineStyle");
            }
            switch (type)
            {
                case 18:
                    shapeType = 4;
                    break;
                case 19:
                    shapeType = 3;
                    break;
                case 20:
                    shapeType = 30;
                    break;
                case 23:
                    shapeType = 2;
                    break;
            }

            if (backgroundColor != null)
            {
                // Colors keep only the low 24 RGB bits, e.g. 0xFF336699 gives 0x336699; no
                // background leaves -1, and no border color leaves 0.
                bgColor = backgroundColor.getRGB() & 0xffffff;
            }
            if (borderColor != null)
            {
                brColor = borderColor.getRGB() & 0xffffff;
            }
            // BorderStyle or LineStyle 0 maps to -1, 2 to 6, 3 to 2, 4 to 8, and any other value
            // to 0.
            switch (style)
            {
                case 0:
                    borderStyle = -1;
                    break;
                case 2:
                    borderStyle = 6;
                    break;
                case 3:
                    borderStyle = 2;
                    break;
                case 4:
                    borderStyle = 8;
                    break;
            }

            sinfo = new ShapesInfo(info, shapeType, (short) borderStyle, brColor, width, bgColor);
            // Type 20 also carries CornerFactor converted to inches.
            if (type == 20)
                sinfo.setCorner(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(shape, "CornerFactor")));
        }
        return sinfo;
    }

    /**
     * Encodes the image and anchors it one cell past the spans, as addImageCell does; ImgInfo
     * receives the mapped border style, palette index and point width.
     */
    private void addImageWithBorder(Image img, int row, int col, int rowSpan, int colSpan, short width, int index, int widthPt, HLink link) throws IOException
    {

        if (img != null)
        {
            byte[] bData = ExcelToolkit.encodeImg(img);
            rowSpan++;
            colSpan++;
            ChartLocInfo info = new ChartLocInfo((short) col, (short) 0, (short) row, (short) 0, (short) (col + colSpan), (short) 0, (short) (row + rowSpan), (short) 0);
            worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(info, bData, width, index, widthPt, (short) 0), link);
        }
    }

    /**
     * Spans count extra cells, so the region runs from (row, col) to (row + rowSpan, col +
     * colSpan). Every cell but the top-left gets a Blank with style index, so borders and fill
     * cover the whole block; e.g. rowSpan 1 and colSpan 2 give a 2 by 3 region and 5 blanks.
     * Nothing happens when neither span is above 0.
     */
    private void mergeCells(int row, int col, int rowSpan, int colSpan, int index)
    {
        if (colSpan > 0 || rowSpan > 0)
        {
            worksheet.addMergeRegion(new Region((short) row, (short) col, (short) (row + rowSpan), (short) (col + colSpan)));
            for (int i = 0; i < rowSpan + 1; i++)
            {
                for (int j = 0; j < colSpan + 1; j++)
                {
                    if (!(i == 0 && j == 0))
                        worksheet.addCell(new Blank(row + i, col + j, index));
                }
            }
        }
    }

    /**
     * True from openSheet until addCells runs; close() finishes the sheet only when it is false.
     */
    private boolean disposed = true;
    /**
     * Charts from setCharts, written by addCharts after each block while non-null.
     */
    private List pendingCharts;

    /**
     * Creates an empty worksheet with the current encoding, header, footer, print settings and
     * column widths. A null or empty name gives "Sheet" + sheetIndex, e.g. "Sheet3".
     */
    private void openSheet(String newSheetName)
    {
        worksheet = new Worksheet(encoding);
        disposed = true;

        if (null != newSheetName && !newSheetName.equals(""))
            _currentSheetName = newSheetName;
        else
            _currentSheetName = "Sheet" + sheetIndex;
        worksheet.setSheetName(_currentSheetName);
        formulaPending = true;

        if (headerText != null && headerText.length() != 0)
            worksheet.setHeader(headerText);

        if (footerText != null && footerText.length() != 0)
            worksheet.setFooter(footerText);

        worksheet.setGridLine(false);
        worksheet.setPrintGridlines(printGridlines);
        worksheet.setPrintLandscape(landscape);

        if (columnWidths != null)
        {
            int j;
            int n = columnWidths.length;
            for (int i = 0; i < n; i++)
            {
                j = columnWidths[i];
                j = this.convertToWidth(j);
                worksheet.setColumnWidth((short) i, (short) j);
            }
        }
    }

    /**
     * Rewrites each deferred link's "A<n>" so that n is a sheet row (rowIndexes.get(n) + 1,
     * 1-based) rather than a page index. The row list is kept, since page indexes count on across
     * sheets and queued pictures read it too.
     */
    private void flushRowLinks()
    {
        if (deferredLinks != null && deferredLinks.size() > 0)
        {
            // The text after the last 'A' in each target is the page number; e.g. with rowIndexes
            // [0, 40, 85], "sheet2!A2" becomes "sheet2!A86". The rebuilt link keeps the original
            // cell range.
            for (int i = deferredLinks.size() - 1; i >= 0; i--)
            {
                HLink link = (HLink) deferredLinks.get(i);
                String value = link.getValue();
                String headStr = value.substring(0, value.lastIndexOf('A') + 1);
                int index = Integer.parseInt(value.substring(value.lastIndexOf('A') + 1));
                int rowIndex = 0;
                rowIndex = rowIndexes.get(index) + 1;
                if (link != null)
                {
                    HLink l = new HLink(link.getRowF(), link.getRowL(), link.getColF(), link.getColL(), headStr + rowIndex, 8);
                    worksheet.addHyperLink(l, globalSheet, encoding, null, true);
                }
            }
            deferredLinks.clear();
        }
    }

// Pictures with a document link are written when the sheet is finished,
// after the link target has been turned into a row number.
    private void flushPictures() throws IOException
    {
        if (null != deferredImages && deferredImages.size() > 0)
        {
            // Each target is rewritten in place by the same page-to-row rule as flushRowLinks,
            // then the picture is drawn through addPictureCell; pictures without a link are drawn
            // as they are.
            for (int i = deferredImages.size() - 1; i >= 0; i--)
            {
                Object[] deferredImage = (Object[]) deferredImages.get(i);
                DSPicture picture = (DSPicture) deferredImage[0];
                ChartLocInfo info = (ChartLocInfo) deferredImage[1];
                HLink iLink = (HLink) deferredImage[2];
                if (null != iLink)
                {
                    String value = iLink.getValue();
                    String headStr = value.substring(0, value.lastIndexOf('A') + 1);
                    int index = Integer.parseInt(value.substring(value.lastIndexOf('A') + 1));

                    int rowIndex = 0;
                    rowIndex = rowIndexes.get(index) + 1;
                    iLink.setValue(headStr + rowIndex);

                }
                this.addPictureCell(picture, info, iLink);
            }

            deferredImages.clear();
        }
    }

    /**
     * Pictures and links both read rowIndexes. The sheet is added to the workbook last, once all
     * of its content is in place.
     */
    private void finishSheet(Worksheet sheet) throws IOException
    {
        flushPictures();
        flushRowLinks();
        workbook.add(sheet);
    }

    private String fontName(String value)
    {
        return cache.getExcelFontName(value);
    }

    /**
     * Converts a report length to inches, then multiplies by 72 points per inch and by 256 and
     * divides by 5; one inch gives 72 * 256 / 5 = 3686 after truncation.
     */
    private int convertToWidth(int data)
    {
        return (int) (Unit.convertUnitToInch(data) * 72 * 256 / 5);
    }

    /**
     * Builds an anchor from the image cell's start and end cells plus offsets scaled to the cell
     * they fall in. Column offsets become offset * 1600 / that column's width; row offsets become
     * offset * 1000 / that row's height, cut to a short and divided by 2.5. Both then go through
     * convertToWidth; offsets of 0 or less give 0.
     */
    protected ChartLocInfo genChartLocInfoByICell(ExcelImageCell ci, int crn)
    {
        int w = columnWidths.length - 1;
        int h = rowHeights.length - 1;
        short alo, alu;
        if (ci.getStartColOffset() <= 0)
        {
            alo = 0;
        }
        else
        {
            // Column indexes are held within 0 to w. E.g. an offset of 50 in a column 200 wide
            // gives 400 before convertToWidth.
            int column = Math.min(ci.getStartCol(), w);
            if (column < 0)
                column = 0;
            alo = (short) convertToWidth((short) (ci.getStartColOffset() * 1600 / columnWidths[column]));
        }
        if (ci.getStartRowOffset() <= 0)
        {
            alu = 0;
        }
        else
        {
            // Row heights belong to the block, so the row index is taken relative to crn and held
            // within 0 to h, while the anchor keeps absolute rows. E.g. an offset of 30 in a row
            // 120 high gives 250, then 100 before convertToWidth.
            int row = Math.min(ci.getStartRow() - crn, h);
            if (row < 0)
                row = 0;
            alu = (short) convertToWidth((int) ((short) (ci.getStartRowOffset() * 1000 / rowHeights[row]) / 2.5));
        }

        short aro, aru;
        if (ci.getEndColOffset() <= 0)
        {
            aro = 0;
        }
        else
        {
            int column = Math.min(ci.getEndCol(), w);
            if (column < 0)
                column = 0;
            aro = (short) convertToWidth((short) (ci.getEndColOffset() * 1600 / columnWidths[column]));
        }
        if (ci.getEndRowOffset() <= 0)
        {
            aru = 0;
        }
        else
        {
            int row = Math.min(ci.getEndRow() - crn, h);
            if (row < 0)
                row = 0;
            aru = (short) convertToWidth((int) ((short) (ci.getEndRowOffset() * 1000 / rowHeights[row]) / 2.5));
        }

        return new ChartLocInfo((short) ci.getStartCol(), alo, (short) ci.getStartRow(), alu,
                (short) ci.getEndCol(), aro, (short) ci.getEndRow(), aru);
    }

    /**
     * Claims the cell's area in the block bitmap, whose rows are relative to crn. A free area is
     * marked processed and its size returned; if any part is taken, findLargestRegion picks a free
     * rectangle and the cell is set to it. E.g. row 12, crn 10, rowSpan 1, col 3, colSpan 2 covers
     * bitmap rows 2 to 3 and columns 3 to 5, size 6. A result of 0 makes addCells skip the cell.
     */
    private int resolveMergedCell(byte[][] bitmap, ExcelCell cell, int crn)
    {
        int w = columnWidths.length - 1;
        int h = rowHeights.length - 1;
        int sr, er, sc, ec;
        sr = clampIndex(cell.row - crn, 0, h);
        er = clampIndex(sr + cell.rowSpan, 0, h);
        sc = clampIndex(cell.col, 0, w);
        ec = clampIndex(cell.col + cell.colSpan, 0, w);
        int maxGridNumber = (er - sr + 1) * (ec - sc + 1);
        Point start = new Point(sc, sr);
        Point end = new Point(ec, er);
        if (hasContent(bitmap, start, end))
        {
            maxGridNumber = findLargestRegion(bitmap, start, end, true);
            cell.col = start.x;
            cell.colSpan = end.x - start.x;
            cell.row = start.y + crn;
            cell.rowSpan = end.y - start.y;
        }
        else
            fillRegion(bitmap, start, end);
        return maxGridNumber;
    }

    private int clampIndex(int value, int min, int max)
    {
        return value;
    }

    /**
     * Bounds are inclusive. The top-left cell counts as used only when already PROCESSED_CELL, so
     * a top-left with any other mark still counts as free; every other cell counts as used when it
     * is not EMPTY_CELL.
     */
    private boolean isRegionUsed(byte[][] bitmap, int startRow, int startCol, int endRow, int endCol)
    {
        for (int row = startRow; row <= endRow; row++)
            for (int col = startCol; col <= endCol; col++)
                if (col == startCol && row == startRow)
                {
                    if (bitmap[row][col] == ExportToXlsType1.PROCESSED_CELL)
                        return true;
                }
                else if (bitmap[row][col] != ExportToXlsType1.EMPTY_CELL)
                    return true;
        return false;
    }

    private boolean hasContent(byte[][] bitmap, Point start, Point end)
    {
        return isRegionUsed(bitmap, start.y, start.x, end.y, end.x);
    }

    /**
     * If the start cell is free (not processed on the first call, empty on recursive calls), the
     * rectangle grows from it row by row, keeping the largest area whose cells are all free and
     * stopping at the first row whose first column is taken. That area is marked processed, end is
     * set to its corner and the area returned. Otherwise start moves and the search repeats; 0
     * means nothing free was found.
     */
    private int findLargestRegion(byte[][] bitmap, Point start, Point end, boolean travelled)
    {
        int sr, sc, er, ec;
        sr = start.y;
        sc = start.x;
        er = end.y;
        ec = end.x;
        int maxGirdNumber = 0;
        boolean hEnd = false;
        if (travelled && bitmap[sr][sc] != ExportToXlsType1.PROCESSED_CELL || !travelled && bitmap[sr][sc] == ExportToXlsType1.EMPTY_CELL)
        {
            hEnd = false;
            int maxWidth = ec;
            maxGirdNumber = 1;
            end.setLocation(start.x, start.y);
            for (int row = sr; row <= er; row++)
            {
                if (hEnd)
                    break;
                for (int col = sc; col <= ec; col++)
                {
                    if (col == sc && row == sr)
                        continue;
                    if (col == sc && bitmap[row][col] != ExportToXlsType1.EMPTY_CELL)
                    {
                        hEnd = true;
                        break;
                    }
                    int gridNumber = (row - sr + 1) * (col - sc + 1);
                    // col <= maxWidth stops later rows from reaching past a column found taken on
                    // an earlier row, and isRegionUsed rechecks the whole candidate before it
                    // becomes the end.
                    if (gridNumber > maxGirdNumber && col <= maxWidth)
                    {
                        if (bitmap[row][col] != ExportToXlsType1.EMPTY_CELL)
                        {
                            if (col < maxWidth)
                                maxWidth = col;
                            break;
                        }
                        else if (isRegionUsed(bitmap, sr, sc, row, col))
                            break;
                        maxGirdNumber = gridNumber;
                        end.setLocation(col, row);
                    }
                }
            }
            fillProcessed(bitmap, sr, sc, end.y, end.x);
        }
        else
        {
            hEnd = false;
            // Moves right when dropping a column leaves at least as much area as dropping a row:
            // for 3 rows by 4 columns, 3 * 3 = 9 against 2 * 4 = 8, so right comes first. One row
            // down is tried only when that finds nothing.
            if ((er - sr + 1) * (ec - sc) >= (er - sr) * (ec - sc + 1) && sc < ec)
            {
                start.setLocation(sc + 1, sr);
                maxGirdNumber = findLargestRegion(bitmap, start, end, false);
            }
            if (maxGirdNumber == 0 && sr < er)
            {
                start.setLocation(sc, sr + 1);
                maxGirdNumber = findLargestRegion(bitmap, start, end, false);
            }
        }
        return maxGirdNumber;
    }

    /**
     * Marks the inclusive rectangle processed so later cells in the block cannot claim it.
     */
    private byte[][] fillProcessed(byte[][] bitmap, int startRow, int startCol, int endRow, int endCol)
    {
        for (int row = startRow; row <= endRow; row++)
            for (int col = startCol; col <= endCol; col++)
                bitmap[row][col] = ExportToXlsType1.PROCESSED_CELL;
        return bitmap;
    }

    /**
     * Same marking as fillProcessed, with the corners given as Points.
     */
    private byte[][] fillRegion(byte[][] bitmap, Point start, Point end)
    {
        for (int row = start.y; row <= end.y; row++)
            for (int col = start.x; col <= end.x; col++)
                bitmap[row][col] = ExportToXlsType1.PROCESSED_CELL;
        return bitmap;
    }

    public void clearCachFile()
    {
        ExportToXlsType1.deleteTemporaryPath(cacheFile);
    }

    /**
     * The list is kept by reference, so later changes to it are seen by addCharts; null turns
     * chart writing off.
     */
    protected void setCharts(List value)
    {
        if (value != null)
            this.pendingCharts = value;
        else
            this.pendingCharts = null;
    }

    /**
     * The count of sheets opened so far, which is also the current sheet's number.
     */
    protected int getCurrentSheetN()
    {
        return sheetIndex;
    }

}
