package jet.export.html;

import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.MessageDigestMaker;
import jet.util.RAFile;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Writer;
import jet.ReportEnv;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.datastream.TOCNode;
import jet.util.TempFile;
import java.awt.Color;
import java.util.Vector;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLineStyle;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import jet.connect.DbBinary;
import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRVisiableResult;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import chart.data.ChartDataSetModel;
import java.io.UnsupportedEncodingException;
import jet.Env;
import jet.datastream.render.RenderHidden;
import jet.export.util.ExpLine;
import jet.thinviewer.JReportMap;
import com.mirevo.util.loader.DynamicClassManager;
import guitools.PainterConstants;
import java.awt.Component;
import java.awt.Dimension;
import jet.datastream.CTGridInfo;
import jet.datastream.DSContainer;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import guitools.toolkit.Unit;
import jet.datastream.DSCTField;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderText;
import jet.export.util.ImageTool;
import jet.util.ImageLoader;
import jet.naming.PropertyNameConstant;
import jet.util.FontSets;
import jet.datastream.CommNode;
import jet.datastream.DSDBField;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;

public class HtmlExporter extends AbstractExporter
{
    HashMap drawNavigationHrefTag = new HashMap();

    Map bodyInfoMap = new HashMap();

    private Render render;

    HashMap pageInfoMap = new HashMap();

    // resolution restored when the export is cleared
    private int savedResolution;

    int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

    private final int BLACK = -1;

    private final int DEFAULT_FLAG = 1;

    protected StringBuffer _cssBuffer;

    protected List _rstFileList = new ArrayList();

    protected String _filename;

    protected String _exportFileNameHeader;

    protected String _exportPath;

    protected Map _idToStyleTable = new HashMap();

    protected Map _styleTable = new HashMap();

    protected Map _imgPool = new HashMap();

    protected HtmlParameter _params;

    private int noColor = -1;

    private String encoding = "UTF-8";

    protected List _drillDownPagesOfCurrentPage = new ArrayList();

    protected int _currentProcessPageCount = 0;

    protected int _pageNum = 0;

    private MessageDigestMaker digestMaker = new MessageDigestMaker();

    private String borderName = "";

    private int linkTarget = 0;

    private CommEnumeration pageEnumeration;

    protected Map pageNumToPipeIndexMap = new HashMap();

    HtmlDrillPageExporter drillPageExporter = null;

    HashMap relativePositionMap = new HashMap();

    private OutputStream mainStream;

    File exportFile;

    Map absolutePositionMap = new HashMap();

    BufferedWriter writer;

    ImageEngine imageEngine;

    ExportCache exportCache;

    String firstText = JResource.getMessage("HTML_FIRST");

    String prevText = JResource.getMessage("HTML_PREV");

    String nextText = JResource.getMessage("HTML_NEXT");

    String lastText = JResource.getMessage("HTML_LAST");

    String backText = JResource.getMessage("HTML_BACK");

    String skipText = JResource.getMessage("HTML_SKIP");

    String refreshText = JResource.getMessage("HTML_REFRESH");

    String pageNumberMsg = JResource.getMessage("HTML_PAGENUMBERMSG");

    String reportFrameTitleHead = JResource.getMessage("HTML_ReportFrameTitleHead");

    String tocFrameTitle = JResource.getMessage("HTML_TocFrameTitle");

    // width in pixels of the page currently exported to the interim result
    private int currentPageWidth = 0;

    public HtmlExporter(Communicator comm, HtmlParameter params)
    {
        this._commu = comm;
        this._params = params;
    }

    @Override
    public void exportToStream(OutputStream out)
    {
    }

    public List exportHtmlBodyToStream(OutputStream out, OutputStream outCs,
            String exportPath) throws ExpException, IOException,
            JRStopEngineException
    {
        JRLog.indent("HTML Exporter");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4400001, "Export html body and CSS to streams");

        mainStream = out;

        this._exportPath = exportPath;
        _cssBuffer = getLineStyle();

        // These overrides are set before init runs and always apply to stream export, whatever the
        // caller passed.
        this._params.setDhtml(false);
        this._params.setIsExportToMultiFiles(false);
        this._params.setIsIncludeDrillDownFile(false);
        this._params.setUseExtenalCSSValue(true);
        this.init(true);

        // No charset is given, so the platform default is used. The CSS bytes below use the same
        // default.
        writer = new BufferedWriter(new OutputStreamWriter(out));

        JRLog.indent("build html file.");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4400011);
        JRLog.indent("building status:");
        int totalCount = 0;
        try {
            pageEnumeration = new CommEnumeration(_commu);
            while (pageEnumeration.hasMoreElements()) {
                ExportUtil.checkStop(_commu);

                DSPage page = (DSPage) pageEnumeration.nextElement();

                // The counter advances before the selection and null checks, so page numbers count
                // every enumerated page.
                _currentProcessPageCount++;
                if (!getHtmlBgColorTags(_currentProcessPageCount))
                    continue;

                if (page == null) {
                    if (JRLog.isTrace(4))
                        JRLog
                                .trace(4, 4400103,
                                        new Integer(this._currentProcessPageCount));
                    continue;
                }
                totalCount = exportPage(page, totalCount);

            }

        } catch (IOException ex) {
            treatIOException(ex, _filename, true);
        } catch (Exception ex) {
            if (JRLog.isError(1)) {
                JRLog.error(1, 131087, ex);
            }
        } finally {
            // Cleanup runs before the writer is flushed. Errors other than IOException are only
            // logged, so whatever pages were written are still flushed.
            this.clear();
        }
        writer.flush();
        // The CSS is written only after all pages, because page export keeps adding styles to
        // _cssBuffer.
        if (outCs != null) {
            outCs.write(_cssBuffer.toString().getBytes());
        }
        JRLog.deIndent("building status:");
        if (JRLog.isTrace(4)) {
            JRLog.indent("Result info:");
            JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
            JRLog.trace(4, 4400002, _rstFileList);
            JRLog.deIndent("Result info:");
            JRLog.trace(4, 4400004);
        }
        JRLog.deIndent("HTML Exporter");

        return _rstFileList;
    }

    // max number of bytes for one interim file
    private long maxFileSize = 2147483648L;

    // interim random access interim result file.
    private RAFile interimFile;

    // interim result file.
    private File interimFileObj;

    private PJFDataOutput interimOutput;

    // use to store temp info like file name,encoding etc.
    private Hashtable interimProperties = new Hashtable();

    // use for plsExport.
    private Hashtable pageLevelTable = new Hashtable();

    private Hashtable pageRects = new Hashtable();

    private static boolean inchUnits = false;

    // key: pg_ii, value: offset of pageii;
    private Hashtable pageOffsets = new Hashtable();

    // the offset of header position for the interim result file;
    private long headerPosition = 0;

    // use to store index for current interim file
    private int fileIndex = 1;

    // temp file suffix
    private String tempSuffix = ".tmp";

    /**
     * Interim files are named interimResult_<index>.tmp in _exportPath. Every call appends the
     * name to _rstFileList.
     */
    private void openInterimFile(int index)
    {
        String filename = _exportPath + File.separatorChar
                + "interimResult_" + index + tempSuffix;
        interimFileObj = new java.io.File(filename);

        try {
            this.interimFile = new RAFile(interimFileObj, "rw");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.interimOutput = new PJFDataOutput(new FileBlockOutputStream(
                interimFile));
        this._rstFileList.add(filename);
    }

    private void writeInterimHeader() throws IOException
    {
        interimProperties.put("encoding", encoding);
        interimProperties.put("isMultifile", new Boolean(_params
                .IsExportToMultiFiles()).toString());

        interimProperties.put("isSection508", new Boolean(_params
                .isSect508Html()).toString());

        openInterimFile(fileIndex);
        // Binary header fields and HTML text share interimOutput. The text is encoded with the
        // encoding stored in the header properties.
        writer = new BufferedWriter(new OutputStreamWriter(interimOutput,
                encoding));
        // write magicId, inchUnits, headerPosition.
        interimOutput.seek(0);
        interimOutput.writeLong(131600); // magicId
        interimOutput.writeBoolean(inchUnits); // inch or points
        // headerPosition marks the int and long that finishInterimFile rewrites once the final
        // values are known.
        headerPosition = interimOutput.getPosition();
        interimOutput.writeInt(fileIndex); // fileIndex of current file
        // This placeholder keeps the header at a fixed size until the real table position is
        // patched in.
        interimOutput.writeLong(1000); // initial value for location of the
        // header table,
        JRLog.indent("begin pls prepare : ");
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400111, new Long(131600));
            JRLog.trace(6, 4400112, new Boolean(inchUnits));
            JRLog.trace(6, 4400113, new Long(headerPosition));
        }

    }

    private long resultPosition = 0;

    public List exportToPlsReslut(String filename) throws ExpException,
            IOException
    {
        JRLog.indent("HTML Exporter for Page level security");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4400110, "Export to interim result");
        this._filename = filename;
        this.init(true);
        writeInterimHeader();
        // This is where page data begins, right after the header fields.
        resultPosition = this.interimOutput.getPosition();

        if (this._params.isIncludeDrillDownFile()) {
            initDrillPageExporter();
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400114, new Boolean(_params.getisPlsExporter()));
        try {
            this.exportBodyToIR();
        } catch (IOException ex) {
            treatIOException(ex, _filename, true);
        } catch (Exception ex) {
            if (JRLog.isError(1)) {
                JRLog.error(1, 131088, ex);
            }
        } finally {
            this.clear();
            // Both handles are closed even when export fails.
            interimFile.close();
            interimOutput.close();
        }

        return _rstFileList;

    }

    private boolean sameSize = false;

    private int lastHeight = 0;

    private int lastWidth = 0;

    private Hashtable fileIndexes = new Hashtable();

    // max size of a one page:in plsExporter
    private long maxPageSize = 0;

    public List exportBodyToIR() throws IOException, ExpException,
            JRStopEngineException
    {
        // ---------------------------------------------------------------
        // setting exportParams, use pls constants.
        // ---------------------------------------------------------------
        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400115);

        _cssBuffer = getLineStyle();
        this._params.setIsExportToMultiFiles(false);
        this._params.setDhtml(false);
        this._params.setisPlsExporter(true);

        // ---------------------------------------------------------------
        // building status,iterating pages
        // ---------------------------------------------------------------
        try {
            this.fileIndexes.put("idx_0", new Integer(fileIndex));
            this.pageEnumeration = new CommEnumeration(_commu, this._params
                    .getisPlsExporter());
            // The page-level table from the ACL replaces the empty one and is later written as int
            // arrays per key.
            this.pageLevelTable = this._commu.getPageACL().getPLSTable();
            if (JRLog.isTrace(6))
                JRLog.trace(6, 4400116, new Integer(pageLevelTable.size()));
            while (this.pageEnumeration.hasMoreElements()) {
                ExportUtil.checkStop(_commu);
                DSPage page = (DSPage) pageEnumeration.nextElement();
                _currentProcessPageCount++;

                long start = interimOutput.getPosition();
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 4400117, new Integer(
                            _currentProcessPageCount));
                    JRLog.trace(6, 4400118, new Long(start));
                }
                // A new interim file is started when the largest page seen so far might not fit
                // after the current position. For example, with start at 2,100,000,000 and
                // maxPageSize at 50,000,000 the sum exceeds 2,147,483,648, so the file rolls over.
                // On the first page maxPageSize is 0, so only start is compared.
                if (start + maxPageSize <= this.maxFileSize) {
                    // The offset is recorded before the null check below, so every counted page,
                    // including a null one, has a "pg_" entry.
                    pageOffsets.put("pg_" + _currentProcessPageCount, new Long(
                            start));
                } else {
                    this.interimFile.close();
                    this.interimOutput.close();
                    fileIndex++;
                    openInterimFile(fileIndex);
                    // Each page ends with writer.flush(), so dropping the old writer here loses no
                    // buffered text.
                    writer = new BufferedWriter(new OutputStreamWriter(
                            interimOutput, encoding));
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, 4400119, new Integer(fileIndex));
                    // "idx_0" always holds the number of the newest file. "idx_<n>" holds the last
                    // page count stored in file n.
                    fileIndexes.put("idx_0", new Integer(fileIndex));
                    fileIndexes.put("idx_" + (fileIndex - 1), new Integer(
                            _currentProcessPageCount - 1));
                    // A rolled-over file gets no header, so its first page starts at offset 0.
                    pageOffsets.put("pg_" + _currentProcessPageCount, new Long(
                            0));
                }

                if (page == null) {
                    if (JRLog.isTrace(4))
                        JRLog.trace(4, 4400120, new Integer(
                                _currentProcessPageCount));
                    continue;
                }
                ExportUtil.checkStop(_commu);
                this._pageNum = page.getPageNum();
                // ---------------------------------------------------------------
                // get page parameters
                // ---------------------------------------------------------------
                Rectangle r = page.getPageArea();
                // make a new rectangle:the units are pixels,not inches.
                Rectangle pageRect = new Rectangle(convertUnitToPixel((int) r
                        .getX()), convertUnitToPixel((int) r.getY()),
                        convertUnitToPixel((int) r.getWidth()),
                        convertUnitToPixel((int) r.getHeight()));
                int rWidth = (int) pageRect.getWidth();
                currentPageWidth = rWidth;
                int rHeight = (int) pageRect.getHeight();
                // The frame starts below the navigator bar, at y = navigatorBarHeight.
                ExpRect pageframe = new ExpRect(0, navigatorBarHeight, rWidth,
                        rHeight);
                pageframe.setBgColor(_commu.getHeaderInfo(0).background);
                // ---------------------------------------------------------------
                // pageframe
                // ---------------------------------------------------------------
                newlineIndent();
                writeRectDiv("pageFrame", pageframe, "position:absolute;",
                        null, null);
                // The processing count keeps this id unique across pages sharing one output.
                String mainContentId = "mainContent" + _currentProcessPageCount;
                if (this._params.isSect508Html() && this._params.hasHyperlink()) {
                    indent();
                    writeText("<a id=\"" + mainContentId
                            + "\" name=\"mainContent\" style=\"width:25px;\"> </a>");
                    this.unindent();
                }

                // Entries go into pageRects only while sameSize is false. lastWidth and lastHeight
                // hold the size last recorded.
                if (lastHeight == rHeight && lastWidth == rWidth) {
                    sameSize = true;
                } else {
                    lastHeight = rHeight;
                    lastWidth = rWidth;
                }
                if (!sameSize) {
                    Integer index = new Integer(_pageNum);
                    // pageRects is keyed by the page's own number, while pageOffsets is keyed by
                    // processing count.
                    this.pageRects.put(index, pageRect);
                    sameSize = false;
                }

                // ---------------------------------------------------------------
                // get info and elements
                // ---------------------------------------------------------------
                exportPageContent(page);

                // interimOutput sees writer text only once it is flushed. This size therefore
                // counts what reached the stream while the page content was exported.
                long pgSize = interimOutput.getPosition() - start;
                if (maxPageSize < pgSize) {
                    maxPageSize = pgSize;
                }
                // Drill pages are exported after the page size is measured, so they are not
                // counted in maxPageSize.
                this.exportDrillPages();
                writer.flush();

            }
        } catch (IOException ex) {
            treatIOException(ex, _filename, true);
        } catch (Exception ex) {
            if (JRLog.isError(1)) {
                JRLog.error(1, 131089, ex);
            }
        } finally {
            this.clear();
        }
        // This extra entry after the last page lets a reader size the final page as the difference
        // of two offsets. "total" counts all processed pages.
        pageOffsets.put("pg_" + (_currentProcessPageCount + 1), new Long(
                interimOutput.getPosition()));
        pageOffsets.put("total", new Long(_currentProcessPageCount));
        // This closes the page range of the final file. A single-file export gets "idx_1".
        fileIndexes.put("idx_" + fileIndex, new Integer(_currentProcessPageCount));
        this.writeCssFile();
        writer.flush();
        writer.close();
        finishInterimFile();
        if (JRLog.isTrace(6)) {
            JRLog.indent("return result :");
            JRLog.trace(4, 4400130, new Integer(_rstFileList.size()));
            JRLog.trace(4, 4400131);
        }
        JRLog.deIndent("HTML Exporter");
        return _rstFileList;
    } // method end

    /**
     * The tables are written in a fixed order, and each start offset is captured before its table
     * is written. Reordering these calls changes the offsets stored under idx_at, idx_hp, idx_pi
     * and idx_idx.
     */
    private void finishInterimFile() throws IOException
    {
        // write 6 blocks:5 from hashTables, 1 from header
        long idx_at, idx_hp, idx_pi, idx_idx, idx_end;
        idx_at = interimOutput.getPosition();
        this.writeIntArrayTable(interimOutput, pageLevelTable);
        idx_hp = interimOutput.getPosition();
        this.writeStringTable(interimOutput, interimProperties);
        idx_pi = interimOutput.getPosition();
        writeRectTable(interimOutput, pageRects);
        idx_idx = interimOutput.getPosition();
        writeIntTable(interimOutput, fileIndexes);
        idx_end = interimOutput.getPosition();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400121, new Long(idx_at));
            JRLog.trace(6, 4400122, new Long(idx_hp));
            JRLog.trace(6, 4400123, new Long(idx_pi));
            JRLog.trace(6, 4400124, new Long(idx_idx));
            JRLog.trace(6, 4400125, new Long(idx_end));
        }
        pageOffsets.put("idx_at", new Long(idx_at));
        pageOffsets.put("idx_hp", new Long(idx_hp));
        pageOffsets.put("idx_pi", new Long(idx_pi));
        pageOffsets.put("idx_idx", new Long(idx_idx));
        // pageOffsets is written last, starting at idx_end, and carries the start offsets of the
        // four tables before it. A reader finds every block from the header alone.
        writeLongTable(interimOutput, pageOffsets);

        if (fileIndex > 1) {
            this.openInterimFile(1);
        }
        // This overwrites the fileIndex and the 1000 placeholder written by writeInterimHeader.
        // Once files have rolled over, this header lives in file 1 but idx_end is an offset inside
        // the last file, whose number is written beside it.
        interimOutput.seek(headerPosition);
        interimOutput.writeInt(fileIndex);
        interimOutput.writeLong(idx_end);
        interimOutput.flush();

    }

    /**
     * This writes to interimOutput rather than out, so it writes to the right stream only because
     * every caller passes interimOutput. Hashtable order is unspecified, so readers must match
     * entries by key, not position.
     */
    private void writeIntTable(PJFDataOutput out, Hashtable table)
            throws IOException
    {
        Enumeration keys = table.keys();
        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400126, new Integer(table.size()));
        interimOutput.writeInt(table.size());
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            int idx = ((Integer) table.get(key)).intValue();
            interimOutput.writeUTF(key);
            interimOutput.writeInt(idx);
        }

    }

    /**
     * Each entry is written as a UTF key, the array length, then that many ints.
     */
    private void writeIntArrayTable(PJFDataOutput out, Hashtable table)
            throws IOException
    {
        out.writeInt(table.size());
        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400127, new Integer(interimProperties.size()));
        Enumeration keys = table.keys();
        String key;
        int[] intArray;
        while (keys.hasMoreElements()) {

            key = (String) keys.nextElement();
            out.writeUTF(key);

            intArray = (int[]) table.get(key);
            out.writeInt(intArray.length);

            for (int i = 0; i < intArray.length; i++) {
                out.writeInt(intArray[i]);
            }
        }

    }

    private void writeStringTable(PJFDataOutput out, Hashtable table)
            throws IOException
    {
        Enumeration keys = table.keys();
        out.writeInt(table.size());
        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400128, new Integer(table.size()));
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = (String) table.get(key);
            out.writeUTF(key);
            out.writeUTF(value);
        }
    }

    /**
     * Only page number, width and height are stored. The x and y of each rectangle are dropped.
     */
    private void writeRectTable(PJFDataOutput out, Hashtable table)
            throws IOException
    {
        out.writeInt(table.size());
        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400129, new Integer(table.size()));
        Enumeration keys = table.keys();
        Integer pageNum;
        while (keys.hasMoreElements()) {
            pageNum = (Integer) keys.nextElement();
            out.writeInt(pageNum.intValue()); // pageNum in iteger format;
            Rectangle rect = (Rectangle) table.get(pageNum);
            out.writeInt(rect.width);
            out.writeInt(rect.height);
        }
    }

    /**
     * Entries are written as a UTF key then a long. The header locates this table through idx_end.
     */
    private void writeLongTable(PJFDataOutput out, Hashtable table)
            throws IOException
    {
        Enumeration keys = table.keys();
        out.writeInt(table.size());
        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400132, new Integer(table.size()));
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            long idx = ((Long) table.get(key)).longValue();
            out.writeUTF(key);
            out.writeLong(idx);
            if (JRLog.isTrace(6)) {
                JRLog.indent("\n blockName : " + key);
                JRLog.indent(" : " + idx);
            }
        }

    }

    @Override
    public List exportToFile(String filename) throws ExpException,
            JRStopEngineException
    {
        // init properties of the exporter;
        JRLog.indent("HTML Exporter");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4400001, "Export to files");

        _filename = filename;
        this.init(true);

        if (this._params.isIncludeDrillDownFile()) {
            initDrillPageExporter();
        }

        JRLog.indent("build html file.");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4400011);
        JRLog.indent("building status:");

        try {
            // process all of pages
            exportReport();
        } catch (IOException ex) {
            treatIOException(ex, _filename, true);
        } catch (Exception ex) {
            if (JRLog.isError(1)) {
                JRLog.error(1, 131087, ex);
            }
        } finally {
            this.clear();
        }
        JRLog.deIndent("building status:");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4400012);
        JRLog.deIndent("build html file.");
        if (JRLog.isTrace(4)) {
            JRLog.indent("Result info:");
            JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
            JRLog.trace(4, 4400002, _rstFileList);
            JRLog.deIndent("Result info:");
            JRLog.trace(4, 4400004);
        }
        JRLog.deIndent("HTML Exporter");
        return _rstFileList;
    }

    /**
     * Lists, maps and the CSS buffer are shared by reference, so the drill exporter's files,
     * images and styles land in the same structures. Reassigning one of these fields here later
     * will not reach the drill exporter.
     */
    private void initDrillPageExporter() throws ExpException
    {
        drillPageExporter = new HtmlDrillPageExporter(_commu, _params,
                _filename);
        drillPageExporter._rstFileList = this._rstFileList;
        drillPageExporter._imgPool = this._imgPool;
        drillPageExporter._cssBuffer = this._cssBuffer;
        drillPageExporter._styleTable = this._styleTable;
        drillPageExporter.drawNavigationHrefTag = this.drawNavigationHrefTag;
        drillPageExporter._idToStyleTable = this._idToStyleTable;

    }

    /**
     * This runs in every export's finally block, so the resolution is put back even when a page
     * fails.
     */
    protected void clear()
    {
        // restore the resolution
        _commu.setResolution(savedResolution);

        this.imageEngine = null;
        this.exportCache.clear();
    }
	
	private int exportResolution = -1;

	// when no stream is given, the output goes to _filename
	private OutputStream targetStream;

	String firstLabel = JResource.getMessage("HTML_FIRST");
	String prevLabel = JResource.getMessage("HTML_PREV");
	String nextLabel = JResource.getMessage("HTML_NEXT");
	String lastLabel = JResource.getMessage("HTML_LAST");
	String backLabel = JResource.getMessage("HTML_BACK");
	String skipLabel = JResource.getMessage("HTML_SKIP");
	String refreshLabel = JResource.getMessage("HTML_REFRESH");
	String pageNumberLabel = JResource.getMessage("HTML_PAGENUMBERMSG");
	
	/**
	 * Fails with ExpException when no HtmlParameter is set. When b is true it waits for the
	 * communicator first. The resolution set here must be in place before the image engine is
	 * created at the end.
	 */
	protected void init(boolean b) throws ExpException {
		JRLog.indent("Init parameters");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400101);
		if (b) {
			waitCommunicator();
		}
		if (_params == null) {
			if (JRLog.isError(2))
				JRLog.error(2, 2400023);
			throw new ExpException(131083);
		}

		// The export path and file-name header come from _filename only when there is no target
		// stream.
		if (mainStream == null) {
			checkFilePathExist(_filename);
			File temp = new File(_filename); 
			this._exportPath = temp.getParent();
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(temp);
		}
	
		// kept for clear(), which puts it back on the communicator
		savedResolution = _commu.getResolution(); 
		exportResolution = _params.getResolution();
		
		// A zero or negative export resolution falls back to the communicator's current one. The
		// communicator is then switched to it, so all later pixel conversions use it.
		if (exportResolution <= 0)
			exportResolution = _commu.getResolution();
		_commu.setResolution(exportResolution);
			
		encoding = _commu.getEncoding();
		// Any case of "utf8" becomes "UTF-8". That one name is then used for every writer and
		// getBytes call.
		if(encoding.equalsIgnoreCase("utf8")) //$NON-NLS-1$
			encoding = "UTF-8"; //$NON-NLS-1$
		_cssBuffer = getLineStyle();
	
		java.util.Properties nlsProp = _params.getNLSProperties();
		if ( nlsProp != null )
			applyNlsProperties(nlsProp);
		
		// With neither hyperlinks nor page numbers the navigator bar shrinks to 1 pixel, not 0.
		// Every page still adds two bar heights to the running offset.
		if (!_params.hasHyperlink() && !_params.hasPageNumber()) {
			navigatorBarHeight = 1;
		}


		JRLog.indent("Parameters list");
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400001, _commu);
			JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026, new Integer(exportResolution));
			JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));
			JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
			JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
			JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
			JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
			JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
			JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
			JRLog.trace(5, 5400012, new Boolean(_params
					.isIncludeDrillDownFile()));
			JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));
			JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
			JRLog.trace(5, 5400019, encoding);
			JRLog.trace(5, 5400014, _filename);
			JRLog.trace(5, 5400015, _exportPath);
			JRLog.trace(5, 5400016, _exportFileNameHeader);
			JRLog.trace(5, 5400017, new Boolean(_params
					.isUseExtenalCSSValue()));
			JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
			JRLog.trace(5, 5400021, _params.getURI());
			JRLog.trace(5, 5400022, _params.getUrl());
			JRLog.trace(5, 5400023, _params.getLastPageURL());
			JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
			JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
			JRLog.trace(5, 5400027, _params.getTitle());
			JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
			JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
			JRLog.trace(5, 5400030, "nls properties=" + nlsProp);
			JRLog.trace(5, 5400030, "isSect508Html=" + _params.isSect508Html());
		}
		JRLog.deIndent("Parameters list");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400102);

		JRLog.deIndent("Init parameters");
		exportCache = new ExportCache(null, "html");
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(exportResolution);
	}

	/**
	 * Only keys that are present replace the default labels. Absent keys keep the JResource text.
	 * The skip label has no key here.
	 */
	void applyNlsProperties(java.util.Properties nlsProp) {
		String s;
		s = (String) nlsProp.get("4000101");
		if (s != null)
			firstLabel = s;

		s = (String) nlsProp.get("4000102");
		if (s != null)
			prevLabel = s;

		s = (String) nlsProp.get("4000103");
		if (s != null)
			nextLabel = s;

		s = (String) nlsProp.get("4000104");
		if (s != null)
			lastLabel = s;

		s = (String) nlsProp.get("4000105");
		if (s != null)
			backLabel = s;

		s = (String) nlsProp.get("4000106");
		if (s != null)
			refreshLabel = s;

		s = (String) nlsProp.get("4000107");
		if (s != null)
			pageNumberLabel = s;
		
	}
	File tempFile;
	
	/**
	 * The counter grows before the selection and null checks. Skipped and null pages still use up
	 * a number, so file names and anchors follow the physical page position.
	 */
	private void exportReport() throws IOException, ExpException,
			JRStopEngineException {

		int interval = 0;
		tempFile = new TempFile(ReportEnv.temporaryPath, _exportFileNameHeader
				+  "_html").createTempFile(); //$NON-NLS-N$
		 writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(tempFile), encoding));
		
		if (_params.isDhtml()) {
			exportTocTree();
		}
		pageEnumeration = new CommEnumeration(_commu);
		while (pageEnumeration.hasMoreElements()) {
			DSPage aPage = (DSPage) pageEnumeration.nextElement();
			_currentProcessPageCount++;
			
			boolean pageIsRun = getHtmlBgColorTags(_currentProcessPageCount);
			if(!pageIsRun){
				continue;
			}
			
			if (aPage == null) {
				if (JRLog.isTrace(4))
					JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
				continue;
			}

			ExportUtil.checkStop(_commu);

			// interval is the running vertical offset of the next page within the current output
			// file.
			interval = exportPage(aPage, interval);
			if (_params.IsExportToMultiFiles()) {
				writeHtmlFile(true, _currentProcessPageCount,
						interval);
			}
			
			// Drill pages are exported right after their parent page, while the per-page drill
			// list still holds that page's entries.
			exportDrillPages();
		}
		// In single-file mode the body of every page stays in the temp file and is written once
		// here.
		if (!_params.IsExportToMultiFiles()) {
			writeHtmlFile(false, _currentProcessPageCount, interval);
		}
		// The shared CSS file is written after all pages, so it holds every style collected.
		if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS())
			writeCssFile();
		writer.close();
		tempFile.delete();
	}

	protected String writeHtmlFile(boolean multiFiles, int pageNum,
			int interval) throws IOException {

		String fileName = getFileName(pageNum);
		String cssFileName = _exportFileNameHeader + ".css";
		String title = getTitle(pageNum);

		if (multiFiles && !_params.isEmbededCSS()) {
			writeHtmlFile(fileName, cssFileName, null, title, interval);
		} else {
			writeHtmlFile(fileName, null, _cssBuffer, title, interval);
		}
		
		// With embedded CSS, the style tables restart for each written file. The next file then
		// embeds only its own styles.
		if (_params.isEmbededCSS()) {			
			_cssBuffer = getLineStyle();
			_styleTable = new HashMap();
			_idToStyleTable = new HashMap();
		}
		return getPageFileName(pageNum);
	}

	protected void writeHtmlFile(String fileName, String cssFileHref,
			StringBuffer cssBuffer, String title, int interval)
			throws IOException {
		// Closing the writer flushes the body into the temp file before it is copied.
		writer.close();
		BufferedOutputStream out = getOutputStream(fileName);
		BufferedInputStream writers = new BufferedInputStream(
				new FileInputStream(tempFile));

		if (!_params.isOnlyExportHtmlBody()) {
			out.write(buildHtmlHeader(title, encoding, cssFileHref, cssBuffer)
					.toString().getBytes(encoding));
			out.flush();
		}
		// The wrapper div is relative and as tall as the accumulated offset, so the absolutely
		// placed page divs inside it take up space in the flow.
		String str = "<div style=\"position:relative;top:0;left:0;height:"
				+ interval + "px;";
		if (_params.isOnlyExportHtmlBody()) {
			str += "width:" + pageWidth + "px;";
		}
		str += "\">";
		out.write(str.getBytes(encoding));
		HtmlUtil.copySrc2Dex(writers, out);
		out.write("</div>".getBytes(encoding));

		if (!_params.isOnlyExportHtmlBody())
			out.write("\n</body>\n</html>".getBytes(encoding));
		writers.close();
		out.close();
	
		// Opening a FileOutputStream without append empties the temp file, so the next output file
		// starts with an empty body.
		writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(tempFile), encoding));	
	}

	private BufferedOutputStream getOutputStream(String fileName)
			throws IOException {
		// Every file written is recorded in _rstFileList.
		_rstFileList.add(fileName);
		return new BufferedOutputStream(new FileOutputStream(fileName));
	}

	StringBuffer buildHtmlHeader(String aTitle, String encoding, String cssHref,
			StringBuffer cssBuffer) {
		StringBuffer sb = new StringBuffer(256);
		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		sb.append("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		sb.append(getHeadMeta());
		sb.append("\n\t<title>").append(aTitle).append("</title>");
		if (cssHref != null) {
			sb.append("\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"")
					.append(cssHref).append("\" />");
		}
		if (cssBuffer != null) {
			sb.append("\n<style type=\"text/css\">\n<!--\n");
			sb.append(cssBuffer);
			sb.append("-->\n</style>");
		}

		sb.append("\n</head>\n<body>\n");
		return sb;
	}
	int renderIndex = 0;
	/**
	 * Each page takes its height plus two navigator bars. For example, with a bar of 30, a page
	 * 800 high and a start of 0, the next page starts at 860. The TOC anchors get 860 - 800 - 30 =
	 * 30, the top of the page frame.
	 */
	protected int exportPage(DSPage page, int interval) throws IOException,
			JRStopEngineException {
		_pageNum = page.getPageNum();
		int aDSPageNumber = _currentProcessPageCount;
		Rectangle rect = page.getPageArea();
		rect = new Rectangle(
				convertUnitToPixel((int) rect.getX()),
				convertUnitToPixel((int) rect.getY()),
				convertUnitToPixel((int) rect.getWidth()),
				convertUnitToPixel((int) rect.getHeight()));
		int i = (int) rect.getWidth();
		pageWidth = i;
		int j = (int) rect.getHeight();
		renderIndex = 0;
		
		writePageHeader(interval, i, j);

		exportPageContent(page);

		interval += navigatorBarHeight;
		// The arguments match by position, not by name. writePageFooter's j receives the
		// page-bounds x, and its interval receives the page height.
		writePageFooter((int) getPageBounds(page).getX(), aDSPageNumber, (int) rect.getX(), i, j);
		interval += j + navigatorBarHeight;
		if (_params.isDhtml() || exportAnchors) {
			writeTocAnchors(_currentProcessPageCount, interval - j - navigatorBarHeight);
		}

		if (_params.IsExportToMultiFiles()) {
			// Each page file in multi-file mode starts again at offset 0.
			interval = 0;
		}
		getImageType(_currentProcessPageCount);
		// pageObjectMap only holds entries for the page just exported.
		pageObjectMap.clear();
		return interval;
	}

	protected void exportDrillPages() throws ExpException, IOException,
			JRStopEngineException {
		int size = _drillDownPagesOfCurrentPage.size();
		for (int i = 0; i < size; i++) {
			ExportUtil.checkStop(_commu);
			// The drill counter is passed to the drill exporter and read back, so drill page
			// numbering carries on across parent pages.
			drillPageExporter.drillPageCount = drillPageCount;
			exportDrillPage(i);
			drillPageCount = drillPageExporter.drillPageCount;
		}
		_drillDownPagesOfCurrentPage.clear();
	}

	protected void exportDrillPage(int index) throws ExpException, IOException,
			JRStopEngineException {
		drillPageExporter.exportDrillPage((DrillDownPage) _drillDownPagesOfCurrentPage.get(index), _pageNum);

	}

	/**
	 * Opens the page div that writePageFooter closes. The navigator sits at 0 and the page frame
	 * sits one bar height below it.
	 */
	private void writePageHeader(int interval, int i, int j) throws IOException	{
		indent();
		writeText("<div style=\"position:absolute;overflow:visible;width:100%; top:"
				+ interval + "px; \">");
		drawPageNavigator(i, _currentProcessPageCount, 0);

		ExpRect rect = new ExpRect(0, navigatorBarHeight, i, j);
		rect.setBgColor(_commu.getHeaderInfo(0).background);
		newlineIndent();
		writeRectDiv("pageFrame", rect, "position:absolute;", null, null);

		String mainContentNo = "mainContent" + _currentProcessPageCount;
		// This anchor is the target of the Section 508 skip link drawn in drawPageNavigator.
		if (_params.isSect508Html() && _params.hasHyperlink()) {
			indent();
			writeText("<a id=\"" + mainContentNo
							+ "\" name=\"mainContent\" style=\"width:25px;\"> </a>");
			unindent();
		}		
	}

	private void writePageFooter(int j, int aDSPageNumber, int left, int i, int interval) throws 
			JRStopEngineException, IOException{
		newlineIndent();
		unindent();

		newlineIndent();
		drawContainerFooter();

		newlineIndent();
		writeText("<br />");
		newlineIndent();
		// The bottom navigator is drawn on every page in multi-file mode. In one file it appears
		// only after the last physical page.
		if (_params.IsExportToMultiFiles()
				|| aDSPageNumber == _commu.getPhysicalTotalPageNum()) {
			newlineIndent();
			drawPageNavigator(i, aDSPageNumber, interval + navigatorBarHeight);
		}
					
		if(((DataStream) _commu.getDataStream(0)).ie() == 1)
			writeIeAdjustment(left, j);
				
		unindent();

		newlineIndent();
		writeText("</div>");
	}
	
	protected void drawPageNavigator(int i, int aDSPageNumber, int interval)
		throws IOException {
		int width = i;
		int height = navigatorBarHeight;
	
		indent();
		writeText("<div style=\"position:absolute;width:" + width + "px;top:"
				+ interval + "px;height:" + height + "px;\">");
		indent();
		writeText("<a name=\"" + getImagePos(aDSPageNumber)	+ "\"> </a>");
		if (_params.hasHyperlink()) {
	
			newlineIndent();
			writeText("<div class=\"" + HtmlConstant.hyperlinkID
							+ " \" "
							+ "style=\"z-index:1;text-align:center;position:absolute;"
							+ "top:0;width:" + width + "px;\"> ");
	
			indent();
			if (_params.isSect508Html()) {
				writeText("<a href=\"#mainContent"
								+ aDSPageNumber
								+ "\" accesskey=\"s\" title=\""
								+ skipLabel
								+ "\">"
								+ skipLabel
								+ "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
	
			drawNavigatorButton(aDSPageNumber, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			unindent();
	
			newlineIndent();
			writeDivEnd();
		}
	
		if (_params.hasPageNumber()) {
			newlineIndent();
			drawPageNumber(aDSPageNumber, width);
		}
	
		unindent();
		newlineIndent();
		writeDivEnd();
	}

	
	protected void drawPageNumber(int aDSPageNumber, int width)
			throws IOException {
		writeText("<div class=\"pagenum\" style=\"text-align:right;"
						+ "position:absolute;top:0;width:" + width + "px;\"> ");
		writeText(getPageNumberMessage(aDSPageNumber, _commu
				.getPhysicalTotalPageNum()));
		writeDivEnd();
	}

	public String getPageNumberMessage(int currentPage, int totalPage) {

		String r = pageNumberLabel;
		String tag1 = "@CurrentPageNumber;";
		String tag2 = "@TotalPageNumber;";

		if (r == null || r.equals("")) {
			r = "&nbsp;"
					+ currentPage
					+ "&nbsp;of&nbsp;"
					+ totalPage;
		} else {
			// replace
			int index = r.indexOf(tag1);
			if (index != -1) {
				r = r.substring(0, index) + currentPage
						+ r.substring(index + tag1.length());
			}
			index = r.indexOf(tag2);
			if (index != -1) {
				r = r.substring(0, index) + totalPage
						+ r.substring(index + tag2.length());
			}
		}
		return r;
	}

	/**
	 * A one-page report gets no buttons. The first page gets only Next and Last, and the last page
	 * only First and Prior.
	 */
	protected void drawNavigatorButton(int aDSPageNumber, String space)
			throws IOException {
		if (_commu.getPhysicalTotalPageNum() == 1) {
			return;
		}
		if (aDSPageNumber == 1) {
			drawNextButton(aDSPageNumber);
			writeText(space);
			drawLastButton();
		} else if (aDSPageNumber == _commu.getPhysicalTotalPageNum()) {
			drawFirstButton();
			writeText(space);
			drawPriorButton(aDSPageNumber);
		} else {
			drawFirstButton();
			writeText(space);
			drawPriorButton(aDSPageNumber);
			writeText(space);
			drawNextButton(aDSPageNumber);
			writeText(space);
			drawLastButton();
		}
	}

	private void writeTocAnchors(int pageNum, int interval) throws IOException {
		DSTOC dsTOC = _commu.getDSTOC();
		String aLocation;
		if (dsTOC != null) {
			List titleList = getTocNodesOfPage(dsTOC.getTOCNode(), pageNum);
			int listCount = titleList.size();
			for (int i = 0; i < listCount; ++i) {
				TOCNode node = (TOCNode) titleList.get(i);
				int x = convertUnitToPixel(node.getX());
				int y = convertUnitToPixel(node.getY());
				// The anchor name uses the y inside the page. Only the drawn position is shifted
				// by the page offset.
				aLocation = _filename(pageNum, x, y);
				y += interval;
				newlineIndent();
				writeText("<div class=\"anchor\" style=\"position:absolute;left:"
								+ x
								+ "px; top:"
								+ y
								+ "px;width:1px;height:1px;\"><a name=\""
								+ aLocation + "\"> </a></div>");
			}
		}
	}

	private int pageWidth = 0;
	private Hashtable unitToPixelTable = new Hashtable();
	
	class DrillDownPage {
		DSPage page;
		String fileName;
		int pageNum;
		String anchor;

		DrillDownPage(DSPage page, String fileName, int pageNum, String anchor) {
			this.page = page;
			this.fileName = fileName;
			this.pageNum = pageNum;
			this.anchor = anchor;
		}
	}
	private long elapsedTime = 0;
	HashMap pageMap = new HashMap();

	Map drillPageMap = new HashMap();

	Map linkMap = new HashMap();
	
	int drillPageCount  = 0;
	
	boolean navigatorDrawn = false;

	private int nextButtonIndex = 0;

	private int navigatorIndex = -1;

	private int pageNumberIndex = 1;

	private int priorButtonIndex = 2;

	boolean exportAnchors = false;

	HashMap pageObjectMap = new HashMap();

	/**
	 * Writes the TOC tree to its own file.
	 */
	private void exportTocTree() throws IOException {
		getGridInfos();
		Writer output = getLineWidth(getHreflangs());
		renderIndex = 0;

		DSTOC dsTOC = _commu.getDSTOC();
		String[] cssStyle = getEndX(dsTOC);
		output
				.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		output
				.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		output.write(getHeadMeta());
		output.write("\n<style type=\"text/css\">");
		//css style
		output
				.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
		output.write("\n\t.tocNode{" + cssStyle[0] + "}\n");
		output.write("</style>");
		
		// The fold script is left out of Section 508 output.
		if (!_params.isSect508Html()){
			output.write("\n<script type=\"text/javascript\">");

			output.write("\n\tfunction fold(obj){");
			output.write("\n\t\t if(obj.style.display==\"none\"){");
			output.write("\n\t\t obj.style.display=\"block\";");
			output.write("\n\t\t }else {");
			output.write("\n\t\t obj.style.display=\"none\"");
			output.write("\n\t\t }");
			output.write("\n\t }");
			output.write("\n</script>");
		}
		output
				.write("\n<title>JReport " + _exportFileNameHeader
						+ " TOC tree</title>");
		output.write("\n</head>");

		output.write("\n<body style=\"margin:0;\" ");
		String color = null;
		if (dsTOC != null) {
			color = HtmlUtil.getColorString(getColorProperty(dsTOC,
					"Background"));
		}
		// A body background is written only when a TOC exists and its Background property gives a
		// color.
		if (color != null)
			output.write("bgcolor=\"#" + color + "\"");
		output.write(">");
		String s[] = { "a", "b" };
		//Container for the whole tree
		output.write("\n\t<div style=\"" + s[0] + "\">");
		//Get the outline
		if (dsTOC != null) {
			writeTocNode(dsTOC.getTOCNode(), output,
					rootTocId, dsTOC);
		}
		output.write("\n\t</div>");
		output.write("\n</body>\n</html>");
		output.close();
	}

	private String rootTocId = "t0";

	private void writeTocNode(TOCNode nod, Writer writer, String depth, DSTOC tocImg) throws IOException {
		if (nod == null) {
			return;
		}
		String text = HtmlUtil.HTMLEncode(nod.getNodeDisplayValue());
		int destPage = nod.getPage();
		int xOffset = convertUnitToPixel(nod.getX());
		int y = convertUnitToPixel(nod.getY());
		int ele = nod.getNodeCount();
		String linkHref = _exportPath(destPage, xOffset, y);
		// Records each TOC anchor against its page fragment name.
		abs.put(nod.getAnchor(), _filename(destPage, xOffset, y));
		writer.write("\n\t<div class=\"tocNode\" ");
		// Only the root node, whose id equals drawDSContainerHeader, takes its font size from
		// tocImg. All deeper nodes use 1em.
		if (depth.equalsIgnoreCase(drawDSContainerHeader)) {
			String imageRange = getExportPageNumberRange(getIntProperty(tocImg, "FontSize"));
			writer.write("style=\"font-size:" + imageRange + "\"");
		} else {
			writer.write("style=\"font-size:1em;\"");
		}
		writer.write(">");
		String img = _exportFileNameHeader(nod.getObjType());
		writer.write("<img src=\"" + img + "\"");
		// Folding needs a click handler, which is left out in Section 508 mode. The icon is still
		// written there.
		if (ele > 0 && !_params.isSect508Html()) {
			writer.write(" onclick=\"fold(" + depth + ");return false;\"");
		}
		writer.write(" alt=\"" + text + "\" />");
		writer.write("<a href=\"" + linkHref + "\" target=\"content\" title=\"" + text + "\">" + text + "</a>");
		if (ele > 0) {
			writer.write("<div id=\"" + depth + "\">");
			for (int i = 0; i < ele; i++) {
				// Child ids extend the parent id, so "t0" has children "t0_0", "t0_1" and so on.
				// The same id names the folding div.
				writeTocNode((TOCNode) nod.getNode(i), writer, depth + "_" + i, tocImg);
			}
			writer.write("</div>");
		}
		writer.write("</div>");
	}

	Map drawFirstButton = new HashMap();

	// Picks the tree icon for a TOC node type and copies it to the export folder on first use.
	private String _exportFileNameHeader(int objType) throws IOException {
		// Cached per object type, so each type's icon is copied once; an icon that several types share
		// (label.gif) is listed once in _rstFileList.
		// Unknown types are logged only on first sight.
		String fileName = (String) drawFirstButton.get(new Integer(objType));
		if (fileName == null) {
			switch (objType) {
				case 0x00040001:
					fileName = "reportbody13.gif";
					break;
				case 0x00040002:
					fileName = "detailinfo13.gif";
					break;
				case 0x00000021:
					fileName = "subreport13.gif";
					break;
				case 0x00000022:
					fileName = "crosstab13.gif";
					break;
				case 0x00000028:
					fileName = "map_13.gif";
					break;
				case 0x0000002C:
					fileName = "group13.gif";
					break;
				case 0x0000002D:
					fileName = "sectionobject13.gif";
					break;
				case 0x0000002E:
					fileName = "tabular13.gif";
					break;
				case 0x0000002F:
					fileName = "tabularcell13.gif";
					break;
				case 0x00000080:
					fileName = "image13.gif";
					break;
				case 0x00000101:
					fileName = "textfiled13.gif";
					break;
				case 0x00000102:
					fileName = "label.gif";
					break;
				case 0x00000104:
					fileName = "specialfields13.gif";
					break;
				case 0x00000200:
					fileName = "section13.gif";
					break;
				case 0x00004001:
					fileName = "table13.gif";
					break;
				case 0x00040003:
					fileName = "table13.gif";
					break;
				case 0x00040005:
					fileName = "textbox13.gif";
					break;
				case 0x00000109:
				case 0x0000010A:
				case 0x01000000:
					fileName = "label.gif";
					break;
				default:
					// Unknown types fall back to the label icon rather than failing.
					fileName = "label.gif";
					if (JRLog.isTrace(2)) {
						JRLog.error(2, 2400101, new Integer(objType));
					}
					break;
			}
			drawFirstButton.put(new Integer(objType), fileName);
			String inputFileName = "resource/images/" + fileName;
			String destFileName = _exportPath + File.separatorChar + fileName;
			HtmlUtil.copyResourceToFile(inputFileName, destFileName);
			if (!_rstFileList.contains(destFileName))
				_rstFileList.add(destFileName);
		}
		return fileName;
	}

	private String _exportPath(int pageIndex, int x, int y) {
		String fileName = getPageFileName(pageIndex);
		String fragName = _filename(pageIndex, x, y);
		// Page file plus fragment, joined by "#".
		return fileName + "#" + fragName;
	}

	private String _filename(int pageIndex, int x, int y) {
		// For example, page 3 at x 10, y 20 gives "a3_10x20".
		return "a" + pageIndex + "_" + x + "x" + y;
	}

	void exportPageContent(DSPage docPage) throws IOException, JRStopEngineException {
		ExpRect curRect = new ExpRect(getPageBounds(docPage));
		// A page with a negative width or height produces no output.
		if (isClipped(curRect)) {
			return;
		}
		curRect.setBgColor(_commu.getHeaderInfo(0).background);
		indent();
		String tmpParam = getStyleName(docPage);
		writeRectDiv(tmpParam, curRect, null, null, null);
		exportList(sortElements(docPage.getChildren()));
		newlineIndent();
		drawContainerFooter();
		unindent();
	}

	// True when the rectangle has a negative width or height.
	private boolean isClipped(ExpRect rect) {
		// Zero width or height still counts as drawable.
		if (rect.getHeight() >= 0 && rect.getWidth() >= 0) {
			return false;
		}
		return true;
	}

	private java.awt.Rectangle getPageBounds(DSPage docPage) {
		int top = 0;
		int left = 0;
		int bottom = 0;
		int right = 0;
		// With no margin the whole page area is used, otherwise the printable area. Width and
		// height go in as the last two arguments, and each value is truncated to int before pixel
		// conversion.
		if (_params.isNoMargin()) {
			left = (int) docPage.getPageArea().getX();
			top = (int) docPage.getPageArea().getY();
			right = (int) docPage.getPageArea().getWidth();
			bottom = (int) docPage.getPageArea().getHeight();
		} else {
			left = (int) docPage.getPrintableArea().getX();
			top = (int) docPage.getPrintableArea().getY();
			right = (int) docPage.getPrintableArea().getWidth();
			bottom = (int) docPage.getPrintableArea().getHeight();
		}
		return new java.awt.Rectangle(
				convertUnitToPixel(left),
				convertUnitToPixel(top),
				convertUnitToPixel(right),
				convertUnitToPixel(bottom));
	}

	private String getStyleName(Object obj) {
		String strID;
		if (obj instanceof DSPage) {
			// For example, a page 1056 by 816 pixels gets the id "page1056x816", so pages of the
			// same size share one style.
			strID = "page" + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getHeight());
			strID += "x" + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getWidth());
		} else if (obj instanceof JRObjectResult) {
			String str = getStringProperty((JRObjectResult) obj, "ExternalCSSClassValue");
			if (str != null && !str.equals("")) {
				return str;
			}
			DSTemplatible tmp = ((JRObjectResult) obj).getTemplate();
			// There is one class id per template object, numbered "c0", "c1", … by a counter
			// shared across the export. A non-empty external CSS class value takes precedence over
			// it.
			strID = (String) drawNavigationHrefTag.get(tmp);
			if (strID == null) {
				strID = "c" + drawLastButton++;
				drawNavigationHrefTag.put(tmp, strID);
			}
		} else {
			strID = "DefaultStyleID";
			if (JRLog.isTrace(2)) {
				JRLog.error(2, 2400102, obj);
			}
		}
		return strID;
	}

	int drawLastButton = 0;

	void writeRectDiv(String styleId, ExpRect rect, String inlineStyle, String classStyle, String attributes) throws IOException {
		writeStyledDiv(styleId, rect, inlineStyle, classStyle, attributes, false);
	}

	void writeStyledDiv(String strID, ExpRect rect, String inlineStyle, String classStyle, String attributes, boolean overflowVisible) throws IOException {
		int width, height;
		writeText("<div ");
		String str = "";
		if (strID != null) {
			str = registerStyle(strID, rect, classStyle);
			writeText(" class=\"" + strID + "\"");
		}
		boolean noWrap = false;
		if (attributes != null) {
			int flag = attributes.indexOf("noWrap");
			if (flag != -1) {
				noWrap = true;
				// drop the "noWrap" marker and the character before it
				String tmp = attributes.substring(0, flag - 1);
				// Skips the six marker letters plus one more character, so " x noWrap y" becomes "
				// xy".
				tmp += attributes.substring(flag + 7, attributes.length());
				writeText(tmp);
			} else {
				writeText(attributes);
			}
		}

		if (noWrap) {
			writeText(" style=\"position:absolute;white-space:nowrap;");
		} else {
			writeText(" style=\"position:absolute;");
		}

		if (overflowVisible) {
			writeText(" overflow:visible;");
		} else {
			writeText(" overflow:hidden;");
		}

		// Border widths are subtracted only for sides whose style is not borderStyle[0]. For
		// example, width 100 with 2px left and right borders gives a div width of 96.
		int lw = rect.getLeftBorder().getLineWidth();
		width = rect.getWidth();
		if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			width -= lw;
		}
		lw = rect.getRightBorder().getLineWidth();
		if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			width -= lw;
		}

		height = rect.getHeight();
		lw = rect.getTopBorder().getLineWidth();
		if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			height -= lw;
		}
		lw = rect.getBottomBorder().getLineWidth();
		if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			height -= lw;
		}

		writePositionStyle(rect);

		int w, h;
		// Clamp to zero so that borders wider than the box never produce a negative CSS size.
		w = width > 0 ? width : 0;
		h = height > 0 ? height : 0;
		writeText("width:" + w + "px;height:" + h + "px;");
		// With inline CSS the cached class body is repeated on the element, and inlineStyle is
		// then ignored. Otherwise only inlineStyle is written. str stays "" when strID is null.
		if (_params.isWriteCSSInline()) {
			writeText(str);
		} else if (inlineStyle != null) {
			writeText(inlineStyle);
		}
		writeText("\" >");
	}

	// Builds the CSS body for a style id once, registers it in the header and caches it.
	private String registerStyle(String styleId, ExpRect rect, String prefixStyle) {
		String str;
		if (!_idToStyleTable.containsKey(styleId)) {
			StringBuffer sb = new StringBuffer();
			if (prefixStyle != null) {
				sb.append(prefixStyle);
			}
			str = HtmlUtil.getHtmlBgColorTags(rect.getBgColor());
			sb.append(str);
			sb.append(addAll(rect));

			// An empty body registers no header rule but is still cached, so the id is never
			// rebuilt.
			if (sb.length() > 0) {
				// For example: "\t.c3{border-top:...}\n".
				String tmpHeader = "\t." + styleId + "{" + sb.toString() + "}\n";
				getHtmlFileNameHeader(tmpHeader);
			}

			str = sb.toString();
			_idToStyleTable.put(styleId, str);
		} else {
			str = (String) _idToStyleTable.get(styleId);
		}
		return str;
	}

	Map abs = new HashMap();

	StringBuffer add(String property, ExpLineStyle style) {
		StringBuffer sb = new StringBuffer();
		// A side is written only when it has positive width, a colour, and a style other than
		// borderStyle[0].
		if (style != null && style.getLineWidth() > 0 && style.getColor() != null
				&& !style.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			sb.append(property).append(":");
			sb.append(getFlag(style));
		}
		return sb;
	}

	private StringBuffer addAll(ExpRect rect) {
		StringBuffer sb = new StringBuffer();
		// When these border-change flags are set, no border goes into the shared class.
		if (rect.isChangeby_rightBorder() || rect.isChangeby_bottomBorder()
				|| rect.isChangeby_leftBorder() || rect.isChangeby_rightBorder()) {
			return sb;
		}
		return sb.append(add("border-top", rect.getTopBorder()))
				.append(add("border-bottom", rect.getBottomBorder()))
				.append(add("border-left", rect.getLeftBorder()))
				.append(add("border-right", rect.getRightBorder()));
	}

	// Order: type-22 shapes, other shapes, remaining elements in reverse, then tables.
	protected List sortElements(Vector elements) {
		List folder = new ArrayList();
		List boxs = new ArrayList();
		List sets = new ArrayList();
		List tables = new ArrayList();
		for (int i = 0, ele = elements.size(); i < ele; i++) {
			Object image = elements.get(i);
			if (image instanceof DSShape) {
				if (((JRObjectResult) image).getObjectType() == 22) {
					folder.add(image);
				} else {
					boxs.add(image);
				}
			} else if (image instanceof DSTable) {
				tables.add(image);
			} else {
				sets.add(image);
			}
		}
		List tagNames = new ArrayList();
		tagNames.addAll(folder);
		tagNames.addAll(boxs);
		// The export loops walk this list from the end, so reversing here lets them meet these
		// elements in their original order.
		for (int i = sets.size() - 1; i >= 0; i--) {
			tagNames.add(sets.get(i));
		}
		tagNames.addAll(tables);
		return tagNames;
	}

	boolean rendering = false;

	void exportList(List list) throws IOException, JRStopEngineException {
		if (_params.isUseExtenalCSSValue()) {
			bgRect(list);
		} else {
			booleanValue(list);
		}
	}

	boolean drawNavigatorButton = false;
	private int drawNextButton = 0;

	private void append(JRObjectResult widget) throws IOException {
		writeMarker(widget, "");
	}

	// Writes a debug HTML comment describing the object when enabled.
	private void writeMarker(JRObjectResult widget, String comment) throws IOException {
		if (drawNavigatorButton == true) {
			// "==" separates a non-empty label from the class name.
			if (comment != null && !comment.equals("")) {
				comment += "==";
			}
			try {
				writeText("<!--" + comment + ((Object) widget).getClass()
						+ " templ name:" + widget.getTemplate().getInstName() + "  template id:" + widget.getTemplateIndex() + "-->");
			} catch (IOException e) {
				e.printStackTrace();
			}
			newlineIndent();
		}
	}


	private void bgRect(List list) throws IOException, JRStopEngineException {
		List sections = new ArrayList();
		List shapes = new ArrayList();
		DSTable table = null;
		// Walk from the end so that list.remove(i) never shifts an index that has not been visited
		// yet. Shapes leave the list so the pass at the bottom does not export them a second time.
		for (int i = list.size(); --i >= 0; ) {
			Object obj = list.get(i);
			if (obj instanceof DSSection) {
				sections.add(obj);
			} else if (obj instanceof DSShape) {
				shapes.add(obj);
				list.remove(i);
			} else if (obj instanceof DSTable) {
				table = (DSTable) obj;
			}
		}
		// The flag is raised only while sections are being written.
		rendering = true;
		int ele = sections.size();
		for (int i = 0; i < ele; i++) {
			if (isInvisible((DSSection) sections.get(i))) {	//invisible
				continue;
			}
			append((DSSection) sections.get(i));
			exportSection((DSSection) sections.get(i));
		}
		rendering = false;
		ele = shapes.size();
		for (int i = 0; i < ele; i++) {
			if (isInvisible((DSShape) shapes.get(i))) {//invisible
				continue;
			}
			append((DSShape) shapes.get(i));
			exportShape((DSShape) shapes.get(i));
		}
		// The table stays in the list here, unlike in booleanValue, so it goes through this pass
		// too.
		for (int i = list.size(); --i >= 0; ) {
			exportObject(resolveReference((JRObjectResult) list.get(i)));
		}
		if (table != null) {
			rendering = true;
			ele = sections.size();
			for (int i = 0; i < ele; i++) {
				if (isInvisible((JRObjectResult) sections.get(i))) {	//invisible
					continue;
				}
				exportBorder(resolveReference((JRObjectResult) sections.get(i)));
			}
			rendering = false;
		}
	}

	boolean isInvisible(JRObjectResult result) {
		return getBooleanProperty(result, "Invisible");
	}

	private void booleanValue(List list) throws IOException, JRStopEngineException {
		List sections = new ArrayList();
		List graphics = new ArrayList();
		DSTable table = null;
		// The table is removed from the list as well so that it gets its own opening and closing
		// around the sections.
		for (int i = list.size(); --i >= 0; ) {
			Object obj = list.get(i);
			if (obj instanceof DSSection) {
				sections.add(obj);
			} else if (obj instanceof DSShape) {
				graphics.add(obj);
				list.remove(i);
			} else if (obj instanceof DSTable) {
				table = (DSTable) obj;
				list.remove(i);
			}
		}
		if (table != null) {
			indent();
			exportBackground(resolveReference(table));
			unindent();
		}
		rendering = true;
		int ele = sections.size();
		for (int i = 0; i < ele; i++) {
			exportBackground(resolveReference((JRObjectResult) sections.get(i)));
		}
		// This runs after the table and section openings and before any shape or content is
		// written.
		if (table != null) {
			format(table);
		}
		// Backgrounds of visible type-23 shapes go before the contents, and their borders come
		// after the closings, so the border div follows everything else in the output.
		ele = graphics.size();
		for (int i = 0; i < ele; i++) {
			DSShape shape = (DSShape) graphics.get(i);
			if (shape.getObjectType() == 23 && !isInvisible(shape)) {
				checkFilePathExist((DSShape) resolveReference((JRObjectResult) graphics.get(i)));
			}
		}
		rendering = false;
		for (int i = list.size(); --i >= 0; ) {
			exportObject(resolveReference((JRObjectResult) list.get(i)));
		}
		ele = sections.size();
		for (int i = 0; i < ele; i++) {
			exportBorder(resolveReference((JRObjectResult) sections.get(i)));
		}
		if (table != null) {
			exportBorder(resolveReference(table));
		}
		ele = graphics.size();
		for (int i = 0; i < ele; i++) {
			DSShape shape = (DSShape) graphics.get(i);
			if (shape.getObjectType() == 23 && !isInvisible(shape)) {
				borderStyle((DSShape) resolveReference((JRObjectResult) graphics.get(i)));
			}
		}
		// Type-22 shapes are written last, after all closings.
		ele = graphics.size();
		for (int i = 0; i < ele; i++) {
			if (((DSShape) graphics.get(i)).getObjectType() == 22) {
				exportObject(resolveReference((JRObjectResult) graphics.get(i)));
			}
		}
	}


	private void borderStyle(DSShape shape) throws IOException {
		int objectType = shape.getObjectType();
		if (objectType != 22 && objectType != 23) {
			return;
		}

		String str = "";
		Rectangle bounds = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
		if (bounds == null) {
			return;
		}
		String strID = getStyleName(shape);
		int x = convertUnitToPixel((int) bounds.getX());
		int y = convertUnitToPixel((int) bounds.getY());
		int width = convertUnitToPixel((int) bounds.getWidth());
		int height = convertUnitToPixel((int) bounds.getHeight());

		// Normalise a negative extent. For example, x 10 with width -30 becomes x -20 with width
		// 30.
		if (width < 0) {
			x = x + width;
			width = Math.abs(width);
		}
		if (height < 0) {
			y = y + height;
			height = Math.abs(height);
		}
		ExpRect rect = new ExpRect(x, y, width, height);

		// This is decided by the plain id, before the "sbd" or "bg" suffix is added.
		boolean whetherCDS = !_idToStyleTable.containsKey(strID);
		if (objectType == 23) {
			if (isClipped(rect)) {
				return;
			}
			// The first shape with this style id puts its border on the rect, so abs writes it
			// into the shared class. Later shapes pass only the properties changed by formula
			// inline.
			if (whetherCDS) {
				Color color = getColorProperty(shape, "BorderColor");
				int borderStyle = getIntProperty(shape, "BorderStyle");
				width = getIntProperty(shape, "BorderWidth");
				width = convertUnitToPixel(width);
				rect.setBorderStyle(width, color, borderStyle);
			} else {
				if (CCUtil.isChangeByFormularProperty(shape, "BorderWidth")) {
					str = "border-width:" + convertUnitToPixel(getIntProperty(shape, "BorderWidth")) + "px;";
				}
				if (CCUtil.isChangeByFormularProperty(shape, "BorderColor")) {
					str = "border-color:#" + getColorProperty(shape, "BorderColor") + ";";
				}
				if (CCUtil.isChangeByFormularProperty(shape, "BorderStyle")) {
					str = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape, "BorderStyle")] + ";";
				}
			}
			indent();
			append(shape);
			writeStyledDiv(strID + "sbd", rect, str, null, null, false);
			getEncoding();
			unindent();
		}
	}


	private void checkFilePathExist(DSShape shape) throws IOException {
		int objectType = shape.getObjectType();
		if (objectType != 22 && objectType != 23) {
			return;
		}

		String str = "";
		Rectangle bounds = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
		if (bounds == null) {
			return;
		}
		String strID = getStyleName(shape);
		int x = convertUnitToPixel((int) bounds.getX());
		int y = convertUnitToPixel((int) bounds.getY());
		int width = convertUnitToPixel((int) bounds.getWidth());
		int height = convertUnitToPixel((int) bounds.getHeight());

		if (width < 0) {
			x = x + width;
			width = Math.abs(width);
		}
		if (height < 0) {
			y = y + height;
			height = Math.abs(height);
		}
		ExpRect rect = new ExpRect(x, y, width, height);

		boolean whetherCDS = !_idToStyleTable.containsKey(strID);
		if (objectType == 23) {
			if (isClipped(rect)) {
				return;
			}
			// The first shape with this style id puts its background into the shared class. Later
			// shapes emit it inline only when a formula changed it.
			if (whetherCDS) {
				Color bc = getColorProperty(shape, "Background");
				rect.setBgColor(bc);
			} else {
				if (CCUtil.isChangeByFormularProperty(shape, "Background")) {
					str = HtmlUtil.getHtmlBgColorTags(getColorProperty(shape, "Background"));
				}
			}
			indent();
			writeMarker(shape, "bd");
			writeStyledDiv(strID + "bg", rect, str, null, null, false);
			getEncoding();
			unindent();
		}
	}
	String background = JResource.getMessage("HTML_SKIP");
	String bgRect = JResource.getMessage("HTML_PAGENUMBERMSG");

	String booleanValue = JResource.getMessage("HTML_ReportFrameTitleHead");

	String borderStyle = JResource.getMessage("HTML_TocFrameTitle");

	HashMap escapeFileName = new HashMap();
	HashMap exists = new HashMap();
	// file index of the last physical page, set by HtmlPipeExporter
	int clear;
	private Hashtable convertInchToPixel = new Hashtable();
	private Hashtable convertUnitToPixel = new Hashtable();


	private long drawContainerFooter = 0;

	private long checkStop = 2147483648L;

	private String drawDSContainerHeader = "t0";

	private int checkFilePathExist = 0;

    Map styleCache = new HashMap<>();
    String skipMessage = JResource.getMessage("HTML_SKIP");

    /**
     * The limit is 2^31 bytes, one past the largest int.
     */
    private long sizeLimit = 2147483648L;
    private File cacheFile;
    private PJFDataOutput pjfOutput;
    private Hashtable cacheTable = new Hashtable<>();
    private Hashtable pageTable = new Hashtable<>();
    private Hashtable objectTable = new Hashtable<>();
    /**
     * This flag is static, so it is shared by all exporter instances.
     */
    private static boolean initialized = false;
    private Hashtable imageTable = new Hashtable<>();
    private long writtenBytes = 0L;

    private long tempSize = 0L;

    private boolean stopped = false;
    private int indentLevel = 0;
    private int imageCount = 0;
    private Hashtable resourceTable = new Hashtable<>();
    private long startTime = 0L;

    private String tablePrefix = "t0";

    Map pageLinks = new HashMap<>();

    int lastIndex = 0;
    HashMap hrefTags = new HashMap<>();

    /**
     * Nesting depth of the groups currently being exported.
     */
    private int groupDepth = 0;

    /**
     * This mode is static, so setting it affects every exporter in the JVM.
     */
    static int exportMode = -1;

    HashMap fileNames = new HashMap<>();

    HashMap existingImages = new HashMap<>();

    Map cellStyles = new HashMap<>();

    int renderCount = 0;
    private boolean fillBackground = true;

    private void exportPlainTable(DSTable table) throws IOException, JRStopEngineException {
        ExpRect rect = new ExpRect();
        writeStyledDiv("table", rect, buildStyle(table, rect, false, false), null, null, false);
        exportList(table.getChildren());
        writeDivEnd();
    }

    private void exportBorder(JRObjectResult result) throws IOException {
        if (isInvisible(result)) {
            return;
        }
        ExpRect rect = new ExpRect();
        String style = buildStyle((JRVisiableResult) result, rect, false, true);
        // A border div is written only when the rectangle is not clipped and either some border is
        // visible or there is extra style text. The "bd" suffix keeps its style name apart from
        // the background's "bg".
        if (!isClipped(rect) && (!hasNoBorder(rect) || style != null && !style.equals(""))) {
            indent();
            writeMarker(result, "bd");
            writeStyledDiv(getStyleName(result) + "bd", rect, style, null, null, false);
            writeDivEnd();
            unindent();
            return;
        }
    }

    void exportBackground(JRObjectResult result) throws IOException {
        if (isInvisible(result)) {
            return;
        }
        ExpRect rect = new ExpRect();
        String style = buildStyle((JRVisiableResult) result, rect, true, false);
        // A background div is written only when there is a background colour or extra style text.
        if (!isClipped(rect) && (rect.getBgColor() != null || style != null && !style.equals(""))) {
            indent();
            writeMarker(result, "bg");
            writeStyledDiv(getStyleName(result) + "bg", rect, style, null, null, false);
            writeDivEnd();
            unindent();
            return;
        }
    }

    private boolean hasNoBorder(ExpRect rect) {
        if (isInvisible(rect.getTopBorder()) && isInvisible(rect.getRightBorder()) && isInvisible(rect.getLeftBorder())
                && isInvisible(rect.getBottomBorder())) {
            return true;
        }
        return false;
    }

    /**
     * A border counts as invisible when it uses borderStyle[0], has no colour, or has zero width.
     * Any one of these is enough.
     */
    private boolean isInvisible(ExpLineStyle style) {
        if (style.getLineStyle() == ExpLineStyle.borderStyle[0]) {
            return true;
        }
        if (style.getColor() == null) {
            return true;
        }
        if (style.getLineWidth() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches a report object to the export method of its type.
     */
    void exportObject(JRObjectResult result) throws IOException, JRStopEngineException {
        // Group markers produce no output and only track nesting: flag -1 opens a level and flag 1
        // closes one. They are counted before the hidden check, so a hidden group still keeps the
        // depth balanced.
        if (result instanceof DSGroup) {
            int flag = ((DSGroup) result).getFlag();
            if (flag == -1) {
                groupDepth++;
            } else if (flag == 1) {
                groupDepth--;
            }
            return;
        }
        if (isInvisible(result)) {
            return;
        }
        // Every object that reaches this point gets its start written, even a type that no branch
        // below matches. The unindent at the end must stay paired with this indent.
        indent();
        append(result);
        // The order of these checks decides which method handles an object matching more than one
        // test. Moving a branch changes the dispatch; for example, type 4096 is claimed before any
        // barcode, cell or text check.
        if (result instanceof DSField) {
            exportField((DSField) result);
        } else if (result instanceof DSSection) {
            exportSection((DSSection) result);
        } else if (result instanceof DSPicture) {
            // Only picture types 128 and 129 export content. Any other picture type leaves just
            // the object start.
            int objectType = result.getObjectType();
            if (objectType == 128) {
                getAccesskeys((DSPicture) result);
            } else if (objectType == 129) {
                exportDbPicture((DSPicture) result);
            }
        } else if (result instanceof DSColumn) {
            getAlt((DSColumn) result);
        } else if (result.getObjectType() == 4096) {
            getAnchor((JRVisiableResult) result);
        } else if (result instanceof DSBarcode) {
            exportBarcode((DSBarcode) result);
        } else if (result instanceof DSTableCell) {
            exportTableCell((DSTableCell) result);
        } else if (result instanceof DSTableRow) {
            exportTableRow((DSTableRow) result);
        } else if (result instanceof DSTextBox) {
            exportTextBox((DSTextBox) result);
        } else if (result instanceof DSMultiValueContainer) {
            exportMultiValueContainer((DSMultiValueContainer) result);
        } else if (result instanceof DSChartPlatform) {
            exportChart((DSChartPlatform) result);
        } else if (result instanceof DSTabularCell) {
            exportTabularCell((DSTabularCell) result);
        } else if (result instanceof DSParagraphText) {
            exportParagraphText((DSParagraphText) result);
        } else if (result instanceof DSTextObj) {
            exportTextObj((DSTextObj) result);
        } else if (result instanceof DSMap) {
            exportMap((DSMap) result);
        } else if (result instanceof DSCrossTab) {
            exportCrossTab((DSCrossTab) result);
        } else if (result instanceof DSTable) {
            exportPlainTable((DSTable) result);
        } else if (result instanceof DSBody) {
            exportBody((DSBody) result);
        } else if (result instanceof DSTabular) {
            exportTabular((DSTabular) result);
        } else if (result instanceof DSParagraph) {
            exportParagraph((DSParagraph) result);
        } else if (result instanceof DSTableObject) {
            exportTableObject((DSTableObject) result);
        } else if (result instanceof DSSubReport) {
            exportSubReport((DSSubReport) result);
        } else if (result instanceof DSShape) {
            exportShape((DSShape) result);
        }
        unindent();
    }

    private void exportTableRow(DSTableRow row) throws IOException, JRStopEngineException {
        writeContainer(row);
    }

    /**
     * Follows references to the object they point to; for a referenced chart the start
     * position of the reference is remembered.
     */
    JRObjectResult resolveReference(JRObjectResult result) {
        JRObjectResult target = result;
        int objectType = target.getObjectType();
        int startY = 0;
        int fromReference = 0;
        // The start position comes from the parent of the first reference only. Chained references
        // are then followed until a non-reference object is reached.
        if (objectType == 8192) {
            startY = ((JRVisiableResult) target.getParent()).getStartYPos();
            fromReference = 1;
        }
        for (; objectType == 8192; objectType = target.getObjectType()) {
            target = ((DSReference) target).getRefData();
        }
        // The offset is recorded only when the chain started at a reference. A later reference to
        // the same chart on the same page overwrites it.
        if (target instanceof DSChartPlatform && fromReference != 0) {
            String key = chartKey(target);
            String offset = String.valueOf(startY);
            chartOffsets.put(key, offset);
        }
        return target;
    }

    private String chartKey(JRObjectResult result) {
        // The key joins page and template index, for example page 3 with template 7 gives "3-7".
        return _pageNum + "-" + result.getTemplateIndex();
    }

    Map chartOffsets = new HashMap<>();

    protected void drawContainerFooter() throws IOException {
        writeDivEnd();
    }

    void exportBarcode(DSBarcode barcode) throws IOException, JRStopEngineException {
        int width = convertUnitToPixel(barcode.getWidth());
        int height = convertUnitToPixel(barcode.getHeight());
        Rectangle pixelBounds = getPixelBounds(barcode);
        JReportBarcode reportBarcode = new JReportBarcode();
        reportBarcode.setBounds(pixelBounds);
        reportBarcode.setProperty(barcode);
        // Nothing is written when either side is under one pixel, because BufferedImage rejects a
        // zero size.
        if (width >= 1 && height >= 1) {
            // Image type 1 is TYPE_INT_RGB, which has no alpha. The white fill below keeps the
            // background from showing as black.
            BufferedImage image = new BufferedImage(width, height, 1);
            Graphics graphics = image.getGraphics();
            graphics.setColor(Color.WHITE);
            // The fill uses the pixel bounds, which may differ from width and height. Painting
            // outside the image is clipped by the Graphics.
            graphics.fillRect(0, 0, pixelBounds.width, pixelBounds.height);
            reportBarcode.paint(graphics);
            ImageInfo info = new ImageInfo();
            info.setWidth(pixelBounds.width);
            info.setHeight(pixelBounds.height);
            info.setType(0);
            writeImage(barcode, image, info);
            return;
        }
    }

    /**
     * Exports a picture whose data is read from a binary column of the record.
     */
    private void exportDbPicture(DSPicture picture) throws IOException {
        String text = "";
        String title = "";
        ExpRect rect = new ExpRect();
        String style = buildStyle(picture, rect, true, true);
        if (isClipped(rect)) {
            return;
        }
        drawObjectShadow(picture);
        boolean clip = false;
        // Overflow type 0 means content is clipped to the object's box.
        if (_params.getOverflowType() == 0) {
            clip = true;
        }
        String attributes = getCell(picture);
        String fullStyle = style + getFontName(CCUtil.getStringPropertyByName(picture, "Html_style"));
        writeStyledDiv(getStyleName(picture), rect, fullStyle, title, attributes, clip);
        indent();
        DbBinary binary = (DbBinary) picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));
        Image image = null;
        Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
        // A null or empty column value still leaves an empty div, which is closed below.
        if (!binary.isNull()) {
            byte[] bytes = binary.get();
            int mediaType = (Integer) picture.getPropertyByName("MediaType").getObject();
            if (bytes != null && bytes.length > 0) {
                // Media type 2 means the format is detected from the bytes themselves.
                if (mediaType == 2) {
                    mediaType = PictureFileFormatDetector.getPictureFileType(bytes);
                }
                // Type 1 is decoded as BMP, and types 0 and 4 go straight to the Toolkit. Any
                // other type produces no image. A BMP the reader cannot load also produces no
                // image.
                if (mediaType != 4 && mediaType != 0) {
                    if (mediaType == 1) {
                        BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
                        if (reader != null) {
                            image = defaultToolkit.createImage(reader.getMemImgSrc());
                        }
                    }
                } else {
                    image = defaultToolkit.createImage(bytes);
                }
            }
            if (_params.isSect508Html()) {
                attributes = attributes + getFloatPropertyByName(picture, "Longdesc");
            }
            String imageStyle = fullStyle + getFontName(CCUtil.getStringPropertyByName(picture, "Html_style"));
            if (image != null) {
                writeImage(image, 0, 0, rect.getWidth(), rect.getHeight(), mediaType, null, attributes, null, imageStyle);
            }
        }
        writeDivEnd();
    }

    void exportTextBox(DSTextBox box) throws IOException, JRStopEngineException {
        writeContainer(box);
    }

    private void exportMultiValueContainer(DSMultiValueContainer container) throws IOException, JRStopEngineException {
        writeContainer(container);
    }

    private void exportBody(DSBody body) throws IOException, JRStopEngineException {
        writeContainer(body);
    }

    private void exportTabularCell(DSTabularCell cell) throws IOException, JRStopEngineException {
        writeContainer(cell);
    }

    private void exportTabular(DSTabular tabular) throws IOException, JRStopEngineException {
        writeContainer(tabular);
    }

    private void exportParagraphText(DSParagraphText text) throws IOException {
        getFullGroupValue(text);
    }

    private void exportParagraph(DSParagraph paragraph) throws IOException, JRStopEngineException {
        writeContainer(paragraph);
    }

    private void exportTableCell(DSTableCell cell) throws IOException, JRStopEngineException {
        writeContainer(cell);
    }

    private void exportTableObject(DSTableObject object) throws IOException, JRStopEngineException {
        // A real HTML table is used when either HTML tables or Section 508 output is requested.
        // Otherwise the table is laid out like any container.
        if (!_params.isUseHtmlTable() && !_params.isSect508Html()) {
            writeContainer(object);
        } else {
            exportTableObjectAsHtmlTable(object);
        }
    }

    /**
     * Exports a table object as an HTML &lt;table&gt; element.
     */
    void exportTableObjectAsHtmlTable(DSTableObject object) throws IOException, JRStopEngineException {
        if (isInvisible(object)) {
            return;
        }
        ExpRect rect = new ExpRect();
        String style = buildStyle(object, rect, true, true);
        String styleName = getStyleName(object);
        registerStyle(styleName, rect, null);
        writeText("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + styleName + "\"");
        writeBoundsStyle(rect);
        if (style != null) {
            writeText(style);
        }
        // This closes the style attribute that writeBoundsStyle opened. Bounds, object style and
        // this closing text must stay in this order, or the quote ends up in the wrong place.
        writeText("position:absolute;\" ");
        writeText(getCell(object));
        if (_params.isSect508Html()) {
            writeText(getFloatPropertyByName(object, "Summary"));
        }
        writeText(">");
        // In a horizontal table each list from getCells becomes one row, and cells share span
        // handling with the transposed layout.
        if (object.isHorizontal()) {
            List cells = object.getCells();
            int size = cells.size();
            for (int i = 0; i < size; i++) {
                exportHorizontalRow((List) cells.get(i));
            }
        } else {
            Vector children = object.getChildren();
            int size = children.size();
            for (int i = 0; i < size; i++) {
                if (children.get(i) instanceof DSTableRow) {
                    exportHtmlTableRow((DSTableRow) children.get(i));
                }
            }
        }
        newlineIndent();
        writeText("</table>");
        unindent();
    }

    /**
     * Exports one row of a horizontal table; the cells are spread over rows.
     */
    void exportHorizontalRow(List list) throws IOException, JRStopEngineException {
        newlineIndent();
        writeText("<tr>");
        int pageIndex = this.pageIndex;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            DSTableRow parent = (DSTableRow) ((DSTableCell) list.get(i)).getParent();
            // In horizontal tables a cell becomes a header only when its row is a header row and
            // scope output is enabled.
            boolean header = parent.isTableHeader() && _params.isUseScope();
            Color background = getColorProperty(parent, "Background");
            exportDSTableCellWithHtmlTable((DSTableCell) list.get(i), header, HtmlUtil.getHtmlBgColorTags(background), true);
        }
        newlineIndent();
        writeText("</tr>");
        unindent();
    }

    void exportHtmlTableRow(DSTableRow row) throws IOException, JRStopEngineException {
        if (isInvisible(row)) {
            return;
        }
        ExpRect rect = new ExpRect();
        String style = buildStyle(row, rect, true, true);
        String styleName = getStyleName(row);
        registerStyle(styleName, rect, null);
        indent();
        writeText("<tr class=\"" + styleName + "\"");
        if (style != null) {
            writeText(" style=\"");
            writeText(style);
            writeText("\"");
        }
        writeText(getCell(row));
        writeText(" >");
        boolean tableHeader = row.isTableHeader();
        Vector children = row.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            // Every child of a row must be a DSTableCell, or the cast throws. In vertical tables
            // the header flag is taken from the row without checking the scope setting.
            exportDSTableCellWithHtmlTable((DSTableCell) children.get(i), tableHeader, null, false);
        }
        newlineIndent();
        writeText("</tr>");
        unindent();
    }

    private int pageIndex = -1;
    private int pageStep = 1;
    private int pageOffset = 2;

    public void exportDSTableCellWithHtmlTable(DSTableCell cell, boolean header, String bgColorTags, boolean horizontal) throws IOException,
            JRStopEngineException {
        ExpRect rect = new ExpRect();
        String style = buildStyle(cell, rect, true, true);
        String styleName = getStyleName(cell);
        // A hidden cell still writes its markup to keep the table grid intact. Only its style is
        // left unregistered.
        if (!isInvisible(cell)) {
            registerStyle(styleName, rect, bgColorTags);
        }
        indent();
        if (header) {
            writeText("<th ");
        } else {
            writeText("<td ");
        }
        // a horizontal table is transposed, so the span runs over rows
        String spanName = "colspan";
        if (horizontal) {
            spanName = "rowspan";
        }
        // The span count is always the column span. Only the attribute name changes.
        writeText(spanName + "=\"" + cell.getColSpan() + "\" ");
        writeText(" class=\"" + styleName + "\"");
        writeSizeStyle(rect);
        if (style != null) {
            writeText(style);
        }
        // This closes the style attribute opened by writeSizeStyle, after the cell's own style
        // text.
        writeText("\" ");
        fillRect(cell);
        writeText(">");
        indent();
        writeText("<div ");
        writeSizeStyle(rect);
        // The relative inner div makes the cell's absolutely positioned children place themselves
        // inside the cell rather than the page.
        writeText("position:relative;left:0px;top:0px; \" >");
        exportList(cell.getChildren());
        newlineIndent();
        unindent();
        writeText("</div>");
        newlineIndent();
        if (header) {
            writeText("</th>");
        } else {
            writeText("</td>");
        }
        unindent();
    }

    private void writeBoundsStyle(ExpRect rect) throws IOException {
        writeSizeStyle(rect);
        writePositionStyle(rect);
    }

    /**
     * Opens a style attribute and writes the inner width and height, less the visible borders.
     */
    private void writeSizeStyle(ExpRect rect) throws IOException {
        // This opens the style attribute and leaves it open, so the caller must write the closing
        // quote after any further style text. Each border's width is subtracted only when its
        // style is not borderStyle[0]. For example, width 100 with visible left and right borders
        // of 2 and 3 gives 95px. A negative result is written as 0.
        writeText(" style=\"overflow:hidden;");
        int lineWidth = rect.getLeftBorder().getLineWidth();
        int width = rect.getWidth();
        if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            width -= lineWidth;
        }
        int rightLineWidth = rect.getRightBorder().getLineWidth();
        if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            width -= rightLineWidth;
        }
        int height = rect.getHeight();
        int topLineWidth = rect.getTopBorder().getLineWidth();
        if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            height -= topLineWidth;
        }
        int bottomLineWidth = rect.getBottomBorder().getLineWidth();
        if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            height -= bottomLineWidth;
        }
        int styleWidth = width > 0 ? width : 0;
        int styleHeight = height > 0 ? height : 0;
        writeText("width:" + styleWidth + "px;height:" + styleHeight + "px;");
    }

    private void writePositionStyle(ExpRect rect) throws IOException {
        int x = rect.getX();
        int y = rect.getY();
        // Negative coordinates are written as 0, so nothing is placed above or left of the parent.
        int left = x > 0 ? x : 0;
        int top = y > 0 ? y : 0;
        writeText(" left:" + left + "px;top:" + top + "px;");
    }

    boolean areaWritten = false;

    /**
     * Appends an image map area covering the whole bounds of the given object.
     */
    private void appendRectArea(JRVisiableResult result, StringBuffer buffer, DSArea area)
            throws JRStopEngineException, IOException {
        buffer.append("<area ");
        appendHyperlink(area, buffer);
        String alt = area.getAlt();
        // A non-empty alt text is written as both title and alt, escaped. An empty alt writes
        // neither.
        if (alt != null && !alt.equalsIgnoreCase("")) {
            String encodedAlt = encodeAttribute(alt);
            buffer.append(" title=\"").append(encodedAlt).append("\"");
            buffer.append(" alt=\"").append(encodedAlt).append("\"");
        }
        buffer.append(getColorString(result));
        buffer.append(" shape=\"").append("rect");
        String coords = "";
        Rectangle pixelBounds = getPixelBounds(result);
        // Rect coordinates are left,top,right,bottom. For example, x 10, y 20, width 30 and height
        // 40 give "10,20,40,60".
        String rectCoords = pixelBounds.x + "," + pixelBounds.y + "," + (pixelBounds.x + pixelBounds.width) + ","
                + (pixelBounds.y + pixelBounds.height);
        buffer.append("\" coords=\"").append(rectCoords).append("\"/>");
    }

    /**
     * Appends an image map area in the shape of the given area.
     */
    private void appendArea(DSArea area, StringBuffer buffer) throws JRStopEngineException, IOException {
        // The shape type indexes this array, so it must be 0 to 3. Type 0, "default", gets empty
        // coordinates.
        String[] shapes = {"default", "rect", "circle", "poly"};
        buffer.append("<area ");
        appendHyperlink(area, buffer);
        String alt = area.getAlt();
        if (alt != null && !alt.equalsIgnoreCase("")) {
            String encodedAlt = encodeAttribute(alt);
            buffer.append(" title=\"").append(encodedAlt).append("\"");
            buffer.append(" alt=\"").append(encodedAlt).append("\"");
        }
        buffer.append(getColorString(area));
        buffer.append(" shape=\"").append(shapes[area.getShapeType()]);
        String coords = "";
        Rectangle pixelBounds = getPixelBounds(area);
        switch (area.getShapeType()) {
            case 1:
                coords = pixelBounds.x + "," + pixelBounds.y + "," + (pixelBounds.x + pixelBounds.width) + ","
                        + (pixelBounds.y + pixelBounds.height);
                break;
            case 2:
                // A circle is centred in the bounds, and its radius is half the width; the height
                // is ignored. For example, x 10, y 20, width 40 and height 30 give "30,35,20",
                // using integer division.
                coords = pixelBounds.x + pixelBounds.width / 2 + "," + (pixelBounds.y + pixelBounds.height / 2) + ","
                        + pixelBounds.width / 2;
                break;
            case 3:
                {
                    // the polygon is closed by repeating its first point
                    int[][] polygon = area.getPolygon();
                    // Polygon points are relative to the area and converted to pixels before
                    // offsetting. The polygon needs at least one point, because the first point is
                    // read again to close it.
                    for (int i = 0; i < polygon.length; i++) {
                        coords = coords + (pixelBounds.x + convertUnitToPixel(polygon[i][0])) + ","
                                + (pixelBounds.y + convertUnitToPixel(polygon[i][1])) + ",";
                    }
                    coords = coords + (pixelBounds.x + convertUnitToPixel(polygon[0][0])) + ","
                            + (pixelBounds.y + convertUnitToPixel(polygon[0][1]));
                    break;
                }
            default:
                break;
        }
        buffer.append("\" coords=\"").append(coords).append("\"/>");
    }

    /**
     * This escapes the five characters that could end a quoted attribute or start markup. For
     * example, a"b becomes a&quot;b. The text must not be null.
     */
    private static String encodeAttribute(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


	// Map of all table of contents anchors to file names
	Map tocAnchors = new HashMap<>();


	private Hashtable pixelToUnitCache = new Hashtable<>();
	private Hashtable unitToPixelCache = new Hashtable<>();

	private int headingLevel = 0;

	private int pageNumberCounter = 1;
	private int priorButtonLevel = 2;

	// whether the table of contents anchors have been collected
	boolean tocAnchorsCollected = false;

	static int defaultIndex = -1;
	private JRVisiableResult currentResult;

	protected HashMap escapedFileNames = new HashMap<>();

	HashMap existingShapes = new HashMap<>();

	Map cellTableHtml = new HashMap<>();

	Map drillPages = new HashMap<>();

	private Render drillPageRender;

	HashMap pageFileNames = new HashMap<>();

	private int fillColorValue;

	/**
	 * append the href attribute of the object's hyperlink, returns whether one was appended
	 */
	private boolean appendHyperlink(JRVisiableResult vsb, StringBuffer sb) throws JRStopEngineException, IOException {
		boolean enabled = true;
		if (vsb.getPropertyByName("EnableHyperlinkOnHTML") != null) {
			enabled = (Boolean) vsb.getPropertyByName("EnableHyperlinkOnHTML").getObject();
		}
		boolean appended = false;
		if (enabled) {
			int targetPage;
			if (pageEnumeration != null) {
				targetPage = getIntPropertyByName(pageEnumeration.getCurrentCommunicator(), vsb);
			} else {
				targetPage = -1;
			}
			if (targetPage != -1) {
				if (!_params.IsExportToMultiFiles()) {
					sb.append(" href=\"#" + getImagePos(targetPage) + "\"");
				} else {
					sb.append(" href=\"" + getPageFileName(targetPage) + "\"");
				}
				appended = true;
			} else if (vsb.getLinkComm() == -1) {
				String url = pageEnumeration == null ? null
						: pageEnumeration.getCurrentCommunicator().getLinkedInfo(vsb.getLinkCondition());
				if (url != null) {
					try {
						url = HtmlUtil.urlEncode(url);
					} catch (UnsupportedEncodingException e) {
						if (listeners != null) {
							for (int i = 0; i < listeners.length; i++) {
								listeners[i].noteError(Thread.currentThread(), e, 1, "");
							}
						}
					}
					sb.append(" href=\"" + url + "\" target=\""
							+ HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(vsb, "LinkURLTargetFrame")] + "\"");
					appended = true;
				}
			}
		}
		return appended;
	}

	void exportMap(DSMap map) throws IOException, JRStopEngineException {
		Image mapImage = new JReportMap().getMapImage(map);
		Vector children = map.getChildren();
		if (mapImage != null) {
			if (!_params.isDhtml() && !tocAnchorsCollected) {
				collectTocAnchors();
				tocAnchorsCollected = true;
			}
			ImageInfo img = new ImageInfo();
			img.setImage(mapImage);
			writeImage(map, mapImage, img);
			StringBuffer buf = new StringBuffer();
			buf.append("<map name=\"").append("map" + map.hashCode());
			buf.append("\" id=\"").append("map" + map.hashCode()).append("\">");
			for (int i = 0; i < children.size(); i++) {
				JRObjectResult child = (JRObjectResult) children.elementAt(i);
				if (child.getObjectType() == 41) {
					DSArea area = (DSArea) child;
					if (!getBooleanProperty(area, "Invisible")) {
						appendArea(area, buf);
					}
					List areaChildren = area.getChildren();
					for (int j = 0; j < areaChildren.size(); j++) {
						JRVisiableResult areaChild = (JRVisiableResult) areaChildren.get(j);
						if (!getBooleanProperty(areaChild, "Invisible")) {
							appendRectArea(areaChild, buf, area);
						}
					}
				}
			}
			buf.append("</map>");
			writeBuffer(buf);
		}
	}

	private void collectTocAnchors() {
		addTocAnchors(_commu.getDSTOC().getTOCNode());
	}

	// maps the anchor of the node and of all its sub nodes to the file name of its position
	private void addTocAnchors(TOCNode node) {
		if (node == null) {
			return;
		}
		int page = node.getPage();
		int x = convertUnitToPixel(node.getX());
		int y = convertUnitToPixel(node.getY());
		int nodeCount = node.getNodeCount();
		tocAnchors.put(node.getAnchor(), _filename(page, x, y));
		if (nodeCount > 0) {
			for (int i = 0; i < nodeCount; i++) {
				addTocAnchors((TOCNode) node.getNode(i));
			}
		}
	}

	void exportField(DSField field) throws IOException, JRStopEngineException {
		if (isInvisibleObj(field))
			return;
		Render render = exportCache.getRender(field);

		if (render instanceof RenderHidden)
			return;

		int zIndex = getZIndex(field);
		String[] styleParts = getEndX(field);
		String objId = styleParts[0];
		String style = styleParts[1];
		String zIndexStyle = style + "z-index:" + zIndex + ";";
		String noWrap = new String();
		drawObjectShadow(field);
		ExpRect rect = new ExpRect();
		String boundsStyle = zIndexStyle + buildStyle(field, rect, true, true);
		if (isClipped(rect))
			return;
		boolean isResize = false;
		if (_params.getOverflowType() == 0) {
			isResize = true;
		}
		if (CCUtil.getBooleanPropertyByName(field, "TransWhileToHtml")) {
			noWrap = " noWrap ";
		}
		String attributes = noWrap + getFieldAttributes(field, render);
		String addStyle = boundsStyle + getFontName(CCUtil.getStringPropertyByName(field, "ExternalStyle"));
		writeStyledDiv(getStyleName(field), rect, addStyle, objId, attributes, isResize);
		indent();
		exportRender(render, field);
		render.clearCacheRender();
		newlineIndent();
		unindent();
		getEncoding();
	}

	// z-index cache keyed by template
	Map zIndexCache = new HashMap<>();

	// z-index from the position of the object among its siblings, the first child gets the highest one
	private int getZIndex(JRVisiableResult vsb) {
		DSTemplatible template = vsb.getTemplate();
		Object cached = zIndexCache.get(template);
		if (cached == null) {
			int zIndex = 0;
			List siblings = vsb.getParent().getChildren();
			int size = siblings.size();
			for (int i = 0; i < size; i++) {
				if (siblings.get(i).equals(vsb)) {
					zIndex = size - i;
					zIndexCache.put(template, new Integer(zIndex));
					break;
				}
			}
			return zIndex;
		}
		return (Integer) cached;
	}

	protected int getY(JRVisiableResult vsb) {
		int y = (int) getPixelBounds(vsb).getY();
		if (vsb.getStartYPos() != 0) {
			int offset = 0;
			if (vsb instanceof DSSection) {
				JRObjectResult parent = (JRObjectResult) ((DSSection) vsb).getParent();
				if (parent.getObjectType() == 45
						|| parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(parent, "Embedded")) {
					offset = Math.max(0, ((DSSection) vsb).getY() - ((DSSubReport) parent).getStartYPos());
				}
			}
			int pixel = convertUnitToPixel(offset);
			if (pixel > 0) {
				y = pixel;
			} else {
				y = 0;
			}
		} else if (vsb instanceof DSTable) {
			y = y > 0 ? y : 0;
		} else if (vsb instanceof DSChartPlatform) {
			String key = chartKey(vsb);
			String startY = (String) chartOffsets.get(key);
			if (startY != null && !startY.equals("")) {
				y -= convertUnitToPixel(Integer.valueOf(startY).intValue());
			} else if (vsb.getParent() instanceof JRVisiableResult) {
				y -= convertUnitToPixel(((JRVisiableResult) vsb.getParent()).getStartYPos());
			}
		} else if (vsb.getParent() instanceof JRVisiableResult) {
			y -= convertUnitToPixel(((JRVisiableResult) vsb.getParent()).getStartYPos());
		}
		return y;
	}

	void exportSection(DSSection section) throws IOException, JRStopEngineException {
		writeContainer(section);

		if (_params.isSect508Html()) {
			if (section.getObjectType() == 519) {
				writeText("\t</p>");
			} else if (headingLevel > 0 && section.getObjectType() == 515) {
				writeText("\t</h" + headingLevel + ">");
			}
		}

		if (!rendering) {
			getFullGroupValue(section, _exportFileNameHeader + "_group");
		}
	}

	void exportShape(DSShape shape) throws IOException{
	   int objectType = shape.getObjectType();
		if (objectType != 22 && objectType != 23) {
			return;
		}      
		
		String addStyle = "";
		Rectangle rect = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
		if (rect == null)
			return;

		String imgMap = getStyleName(shape);        
		int xpos = convertUnitToPixel((int) rect.getX());
		int ypos = convertUnitToPixel((int) rect.getY());
		int width = convertUnitToPixel((int) rect.getWidth());
		int height = convertUnitToPixel((int) rect.getHeight());
		
		if (width < 0) {
			xpos += width;
			width = Math.abs(width);
		}
		
		if (height < 0) {
			ypos += height;
			height = Math.abs(height);
		}

		String ddpage = getCell(shape);
		addStyle += getFontName(CCUtil.getStringPropertyByName(shape, "ExternalStyle"));

		ExpRect expRect = new ExpRect(xpos, ypos, width, height);
		
		boolean newObj = !_idToStyleTable.containsKey(imgMap);
		if (objectType == 22) {
			Color lineColor;
			int lineWidth;
			int lineStyleIndex;
			lineWidth = convertUnitToPixel(getIntProperty(shape, "LineWidth"));
			lineColor = getColorProperty(shape, "LineColor");

			lineStyleIndex = getIntProperty(shape, "LineStyle");			


			ExpLineStyle lineStyle = new ExpLineStyle(lineWidth, lineColor, lineStyleIndex);
			
			if(CCUtil.isChangeByFormularProperty(shape, "LineWidth")){
				addStyle = "border-width:"+convertUnitToPixel(getIntProperty(shape, "LineWidth"))+"px;";
			}
			if(CCUtil.isChangeByFormularProperty(shape, "LineColor")){
				addStyle = "border-color:#"+getColorProperty(shape, "LineColor")+";";
			}
			if(CCUtil.isChangeByFormularProperty(shape, "LineStyle")){
				addStyle = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape, "LineStyle")] + ";";
			}
			
			ExpLine expLine = new ExpLine(expRect.getX(), expRect.getY(), expRect.getX() + expRect.getWidth(), expRect.getY() + expRect.getHeight());
			expLine.setLineStyle(lineStyle);
			
			getDrillDownPage(imgMap, addStyle, null, ddpage, expLine);
			
		} else if (objectType == 23) {
			if (isClipped(expRect))
				return;

			Color lineColor;
			Color pod;
			int styleIndex;
			if (newObj) {
				lineColor = getColorProperty(shape, "BorderColor");
				pod = getColorProperty(shape, "Background");

				styleIndex = getIntProperty(shape, "BorderStyle");			
				expRect.setBorderStyle(convertUnitToPixel(getIntProperty(shape, "BorderWidth")), lineColor, styleIndex);
				expRect.setBgColor(pod);
 			}else{
 				if(CCUtil.isChangeByFormularProperty(shape, "BorderWidth")){
					addStyle = "border-width:"+convertUnitToPixel(getIntProperty(shape, "BorderWidth"))+"px;";
				}
				if(CCUtil.isChangeByFormularProperty(shape, "BorderColor")){
					addStyle = "border-color:#"+getColorProperty(shape, "BorderColor")+";";
				}
				if(CCUtil.isChangeByFormularProperty(shape, "BorderStyle")){
					addStyle = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape, "BorderStyle")] + ";";
				}
				if(CCUtil.isChangeByFormularProperty(shape, "Background")){
					addStyle = HtmlUtil.getHtmlBgColorTags(getColorProperty(shape, "Background"));
				}
 			}
			
			writeStyledDiv(imgMap, expRect, addStyle, null, ddpage, false);
			getEncoding();
			 
		}
	}

	void copyChartJar() throws IOException{
    	//Copy chart.jar to the output folder 
		String strChart=Env.libPath + "chart.jar";             
		File f_chart=new File(strChart);
		File f_des=new File(_exportPath,"chart.jar");
		if((!f_chart.exists())||(f_des.exists()))
	    	return;   
		FileInputStream fis=new FileInputStream(f_chart);
		FileOutputStream fos=new FileOutputStream(f_des);
		try{
	    	byte[] buffer=new byte[100*1024];
	    	while(true){
	    		int len=fis.read(buffer);  
	    		if(len==-1)break;              
	    		fos.write(buffer,0,len); 
	    	}        
		}catch(IOException e){
			throw (e);
		}finally{
			fis.close();
			fos.close();
	 	}        
		_rstFileList.add(_exportPath+File.separatorChar+"chart.jar");  
	}

	DSPage fetchDrillDownPage(String seriesName, String categoryName, DSSection section) throws JRStopEngineException{
		if (_pageNum == -1)
			return null;
		
		return _commu.getDrillDownPage(section.getDataStream().getSubIndex(), _pageNum, section.getRecordIndex(), section.getTemplateIndex(), ((Integer)section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(), seriesName, categoryName, section);
	}

	// for drilldown info for chart
	DrillDownPage createDrillDownPage(String categoryName, String seriesName, DSChartPlatform dschart)throws JRStopEngineException{		
		DSPage dsPage = fetchDrillDownPage(seriesName, categoryName, dschart.getSection());
		if (dsPage == null)
			return null;
		
		String keyName;
		if (seriesName == null)
			keyName = categoryName;
		else
			keyName = seriesName + "_" + categoryName;
	
		String fileName = getChartFilePrefix(dschart);
		keyName = HtmlUtil.escapeFileName(fileName + "_" + keyName );

		return new DrillDownPage(dsPage, getLeftBorder(keyName), _pageNum, keyName);
	}

	void exportChart(DSChartPlatform dschart) throws IOException, JRStopEngineException{
		dschart.init();
		List drillNameList = new ArrayList<>();
		ChartDataSetModel chartDataSetModel = dschart.createChartDataSetModel();            
		List categoryNameList = chartDataSetModel.getCategoryNames();
		List seriesNameList = chartDataSetModel.getSeriesNames();
		Rectangle rect = getPixelBounds(dschart);                     
		if(_params.isIncludeDrillDownFile() && getInstance(dschart)&& CCUtil.getBooleanPropertyByName(dschart, "GotoDetail")){
			int len;
			if(chartDataSetModel.isOneGroup()){                       
				len = categoryNameList.size();
			    for (int i = 0;i < len;i++){
			    	String categoryName = categoryNameList.get(i).toString();
			    	DrillDownPage dsPage = createDrillDownPage(categoryName, null, dschart);
					if (dsPage != null){
						_drillDownPagesOfCurrentPage.add(dsPage);
					}else{
						drillNameList.add(categoryName+"_"+null);
					}

			    }
			}else{
				len = categoryNameList.size();
				for (int i = 0;i < len;i++){
					int len1 = seriesNameList.size();
					for (int i1 = 0;i1 < len1;i1++){
						String seriesName = seriesNameList.get(i1)  == null?null:seriesNameList.get(i1).toString();
						String categoryName = categoryNameList.get(i)== null?null:categoryNameList.get(i).toString();
						DrillDownPage dsPage = createDrillDownPage(categoryName, seriesName, dschart);
					    if (dsPage != null){
					    	_drillDownPagesOfCurrentPage.add(dsPage);
					   	}else{
					   		drillNameList.add(categoryName+"_"+seriesName);
					   	}
				  	}
				}
			}
		}
		if (_params.isExportAppletChart()) {
			String fileName = null;
			
			if (_params.isIncludeDrillDownFile() && getInstance(dschart) && CCUtil.getBooleanPropertyByName(dschart, "GotoDetail")) {
				fileName = getChartFilePrefix(dschart);				
			}
			
			StringBuffer buf = new StringBuffer();		
			String addStyle = getCell(dschart);
			String fontName = "" + getFontName(CCUtil.getStringPropertyByName(dschart, "ExternalStyle")); 
			buf.append("<div" + addStyle + " class=\"" + getStyleName(dschart) + "\" style=\"" + fontName + "position:absolute;left:" + (int) rect.getX() + "px;top:" + getY(dschart) + "px;width:" + (int) rect.getWidth() + "px;height:" + (int) rect.getHeight() + "px\">");

			String s = getStringProperty(dschart, "alt");
			buf.append(HtmlUtil.getAppletChartHtmlCodes(dschart.getAppletProperties(), 0, 0, (int) rect.getWidth(), (int) rect.getHeight(), fileName, s));
			buf.append("</div>");
			
			writeBuffer(buf);
			copyChartJar();
		} else {
			if (rect.width < 1 || rect.height < 1)
				return;
			Image chartImg = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
			Graphics g = chartImg.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, rect.width, rect.height);
			dschart.paint(g);

			ImageInfo img = new ImageInfo();
			img.setImage(chartImg);
			writeImage(dschart, chartImg, img);
			indent();
			writeText("<map name=\"" + getBottomBorder(chartImg) + "\">");
			List mapInfo = dschart.getHtmlDrilldownMap();
			for (int i = 0; i < mapInfo.size(); i++) {
			   String url = "";
		   		Map infoMap = (HashMap) mapInfo.get(i);
		   		String title = (String) infoMap.get("title");
		   		String url1 = (String) infoMap.get("hyperLink");
		   		if (title == null) {
		   			title = "";
		   		}		
		   		if(url1 != null && !url1.isEmpty()) {
		   			url = url1;
		   		}else if(_params.isIncludeDrillDownFile() && getInstance(dschart) && CCUtil.getBooleanPropertyByName(dschart, "GotoDetail")) {
		   			String str2 = (String)infoMap.get("zValue");
		   			if(str2 != null && !str2.isEmpty()) {
		   				url = "_" + str2;
		    		}
		    		String str1 = (String)infoMap.get("xValue");
		    		if(str1 != null && !str1.isEmpty()) {
		    			url = url + "_" + str1;
		    		}
		    		if(drillNameList.contains(str1+"_"+str2)){
		    			url = null;
		    		}
		    		String fileName = getChartFilePrefix(dschart);
		    		if(url != null) {
		    			url = HtmlUtil.escapeFileName(fileName + url + ".html");
		    		}
		    	}
		    	indent();
		    	writeText("<area ");
		    	if (url != null && !url.isEmpty()) {
		    		writeText(" href=\"" + url + "\"");
		    	}
		    	writeText(" title=\"" + escapeAttribute(title) + "\"");
		    	writeText(" alt=\"" + escapeAttribute(title) + "\"");
		    	writeText(" shape=\"" + (String) infoMap.get("shape") + "\"");
		    	writeText(" coords=\"" + (String) infoMap.get("coords") + "\"");
		    	writeText("/>");
		    	newlineIndent();
			}
			newlineIndent();
		    indent();
			writeText("</map>");             
	        newlineIndent();
		}
	}

	// encodes plain text for use inside a quoted HTML attribute value
	private static String escapeAttribute(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	String getChartFilePrefix(DSChartPlatform sec){
		int objectType = sec.getSection().getObjectType();
		if (objectType == 2561 || objectType == 2562 || objectType == 513 || objectType == 516)
			return getLinkCondition(0);
		else 
			return getFullGroupValue(sec.getSection(), getLinkCondition(0));
	}

	void exportCrossTab(DSCrossTab crosstab) throws IOException,JRStopEngineException{
		if (!_params.isUseHtmlTable() && !_params.isSect508Html()) {
			flush(crosstab);
		} else {
			fillColor(crosstab);
		}
	}

    Map drawObjectShadow = new HashMap();

    int exportRender = 0;

    private int fillColor;

    /**
     * Writes the cross tab as an absolutely placed HTML table; cells that _imgPool accepts are
     * left out entirely, with no cell tag.
     */
    void fillColor(DSCrossTab crossTab) throws IOException, JRStopEngineException {
        if (isInvisible(crossTab))
            return;
        ExpRect exportRect = new ExpRect();
        String key = buildStyle(crossTab, exportRect, true, true);

        String divStyleKey = getStyleName(crossTab);
        registerStyle(divStyleKey, exportRect, null);

        writeText("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + divStyleKey + "\"");
        writeBoundsStyle(exportRect);

        if (key != null)
            writeText(key);

        writeText("position:absolute;\" ");
        writeText(getFloatPropertyByName(crossTab, "Summary"));
        writeText(getCell(crossTab));
        writeText(">");

        List listList = crossTab.getGridInfos();
        for (int i = 0; i < listList.size(); i++) {
            indent();
            writeText("<tr>");

            List list = (List) listList.get(i);
            for (int j = 0; j < list.size(); j++) {
                CTGridInfo info = (CTGridInfo) list.get(j);
                // The top-left corner cell is written as an empty header with its spans, and its
                // children are not exported.
                if (i == 0 && j == 0) {
                    indent();
                    writeText("<th colspan=\"" + info.getColSpan() + "\" rowspan=\"" + info.getRowSpan() + "\"></th>");
                    unindent();
                } else {
                    ExpRect exportRect1 = new ExpRect(convertUnitToPixel(info.bgRect.x),
                            convertUnitToPixel(info.bgRect.y), convertUnitToPixel(info.bgRect.width),
                            convertUnitToPixel(info.bgRect.height));
                    if (isClipped(exportRect1))
                        continue;

                    boolean hasBorder = getBooleanProperty(crossTab, "Hasborder");
                    Color borderColor = getColorProperty(crossTab, "BorderColor");
                    if (hasBorder) {
                        exportRect1.setBorderStyle(1, borderColor, 1);
                    }
                    if (info.fillColor != null) {
                        exportRect1.setBgColor(info.fillColor);
                    }

                    // Cells with the same pixel size and background color share one style class,
                    // so the key holds only those values: an 80 by 20 cell gives "c80X20" followed
                    // by its color string.
                    String key1 = "c" + exportRect1.getWidth() + "X" + exportRect1.getHeight() +
                            HtmlUtil.getColorString(exportRect1.getBgColor());
                    registerStyle(key1, exportRect1, null);

                    indent();
                    boolean isThUsed = true;
                    // Types 1 and 2 become header cells; isThUsed keeps the closing tag matched to
                    // the opening one.
                    if (info.type == 1 || info.type == 2) {
                        writeText("<th ");
                    } else {
                        isThUsed = false;
                        writeText("<td ");
                    }
                    // The first child's Scope, Abbr, Axis and Headers attributes go into the
                    // opening cell tag, so this must run before the tag is closed with ">".
                    if (info.getChildren().size() > 0) {
                        fillRect((JRObjectResult) info.getChildren().get(0));
                    }

                    int colSpan = info.getColSpan();
                    int rowSpan = info.getRowSpan();
                    if (colSpan > 1) {
                        writeText(" colspan=\"" + colSpan + "\" ");
                    }
                    if (rowSpan > 1) {
                        writeText(" rowspan=\"" + rowSpan + "\" ");
                    }

                    writeText(" class=\"" + key1 + "\">");

                    indent();
                    writeText("<div ");
                    writeSizeStyle(exportRect1);
                    // Relative positioning makes this div the reference box for the absolutely
                    // placed fields inside the cell.
                    writeText("position:relative;left:0px;top:0px;\" >");

                    Vector vector = info.getChildren();
                    // Every child is cast to DSField, so a child of any other type throws
                    // ClassCastException here.
                    for (int k = 0; k < vector.size(); k++) {
                        exportField((DSField) vector.elementAt(k));
                    }
                    newlineIndent();
                    unindent();
                    writeText("</div>");

                    newlineIndent();
                    if (isThUsed)
                        writeText("</th>");
                    else
                        writeText("</td>");
                    unindent();
                }
            }

            newlineIndent();
            writeText("</tr>");
            unindent();
        }

        newlineIndent();
        writeText("</table>");
        unindent();
    }

    private boolean fillRect = true;

    private void fillRect(JRObjectResult column) throws IOException {
        writeText(getCell(column));
        writeText(getFloatPropertyByName(column, "Scope"));
        writeText(getFloatPropertyByName(column, "Abbr"));
        writeText(getFloatPropertyByName(column, "Axis"));
        writeText(getFloatPropertyByName(column, "Headers"));
    }

    /**
     * Draws the cross tab as separate absolutely placed cell boxes, row by row, and then writes
     * its fields on top of them.
     */
    void flush(DSCrossTab crossTab) throws IOException,
            JRStopEngineException {
        drawDSContainerHeader(crossTab);
        boolean hasBorder = getBooleanProperty(crossTab, "Hasborder");
        Color borderColor = getColorProperty(crossTab, "BorderColor");

        int top = 0;
        List listList = crossTab.getGridInfos();
        for (int i = 0; i < listList.size(); i++) {
            indent();
            List list = (List) listList.get(i);
            int len = list.size();
            for (int j = 0; j < len; j++) {
                CTGridInfo info = (CTGridInfo) list.get(j);
                // The top-left cell is skipped only when it has no children; any other cell is
                // drawn only if the cross tab has borders or the cell has a fill.
                if (i != 0 || j != 0 || info.getChildren().size() != 0) {
                    if (!hasBorder && info.fillColor == null)
                        continue;

                    int h = 0;
                    // The last row is stretched to the cross tab's bottom edge rather than taking
                    // its own height; a cross tab 200px high with top at 180 gives that row 20px.
                    if (i == listList.size() - 1) {
                        h = convertUnitToPixel(crossTab.getHeight()) - top;
                    } else {
                        h = convertUnitToPixel(info.bgRect.height);
                    }

                    ExpRect rect = new ExpRect(convertUnitToPixel(info.bgRect.x), top,
                            convertUnitToPixel(info.bgRect.width), h);

                    // top moves to the bottom of the row only once the row's last cell reaches
                    // this point, so every cell of the next row starts at the same top.
                    if (j == len - 1) {
                        top = convertUnitToPixel(info.bgRect.y + info.bgRect.height);
                    }

                    if (isClipped(rect))
                        continue;

                    rect.setBorderStyle(1, borderColor, 1);
                    if (info.fillColor != null) {
                        rect.setBgColor(info.fillColor);
                    }

                    String key = "c" + rect.getWidth() + "X" + rect.getHeight()
                            + HtmlUtil.getColorString(rect.getBgColor());

                    writeRectDiv(key, rect, null, null, null);
                    drawContainerFooter();
                }
            }
            unindent();
        }

        // Fields are written after all cell boxes, so they come later in the output than the
        // backgrounds they sit on.
        Vector vector = crossTab.getChildren();
        for (int i1 = 0; i1 < vector.size(); i1++) {
            exportField((DSField) vector.elementAt(i1));
        }
        drawContainerFooter();
    }

    static int equalsIgnoreCase = -1;
    private JRVisiableResult error;

    // **************IMAGETYPE***********************************
    public static final int IMAGETYPE_JPG = 0;
    /**
     * These values are passed to getDataStream as the image type.
     */
    public static final int IMAGETYPE_PNG = 3;
    public static final int IMAGETYPE_GIF = 4;
    public static final int IMAGETYPE_ERROR = -1;

    void format(DSTable table) throws IOException, JRStopEngineException {
        writeContainer(table);
    }

    void exportTextObj(DSTextObj textObj) throws IOException, JRStopEngineException {
        writeContainer(textObj);
    }

    void exportSubReport(DSSubReport subReport) throws IOException, JRStopEngineException {
        if (getFilename(subReport))
            return;
        writeContainer(subReport);
    }

    void getAccesskeys(DSPicture jrPicture) throws IOException, JRStopEngineException {
        ImageInfo imageInfo = imageEngine.getImage(true, true, jrPicture);
        Image image = imageInfo.getImage();
        if (image != null) {
            writeImage(jrPicture, image, imageInfo);
        } else {
            if (JRLog.isTrace(2)) {
                JRLog.error(2, 2400103, jrPicture);
            }

        }
    }

    private void getAlt(DSColumn column) throws IOException {
        ExpRect exportRect = new ExpRect();
        String key = buildStyle(column, exportRect, true, true);
        if (isClipped(exportRect))
            return;

        writeStyledDiv(getStyleName(column), exportRect, key, null, null, false);
        getEncoding();
    }

    void getAnchor(JRVisiableResult visiableResult) throws IOException {
        boolean isHtml = false;
        String content = null;
        if (visiableResult instanceof HtmlGeneratable) {
            isHtml = true;
            content = ((HtmlGeneratable) visiableResult).toHTML();
        }

        Rectangle rectangle = getPixelBounds(visiableResult);
        ExpRect exportRect = new ExpRect((int) rectangle.getX(),
                getY(visiableResult), (int) rectangle.getWidth(), (int) rectangle.getHeight());
        if (isClipped(exportRect))
            return;

        String tipTitle = getStringProperty(visiableResult, "toolTipText");
        String title = "";
        if (tipTitle != null && !tipTitle.equals("")) {
            title = " title=\"" + HtmlUtil.HTMLEncode(tipTitle) + "\" ";
        }
        if (isHtml) {
            if (content != null) {
                String fontSize =
                        "font-size:" + getExportPageNumberRange(getIntProperty(visiableResult, "fontSize"));
                writeRectDiv(getStyleName(visiableResult), exportRect,
                        ((HtmlGeneratable) visiableResult).getStyle() + fontSize,
                        null, title);

                indent();
                writeText(content);
            } else {
                writeRectDiv(getStyleName(visiableResult), exportRect, null, null, title);
                indent();
            }
        } else {
            String key = getCell(visiableResult);
            String style = "";
            style += getFontName(CCUtil.getStringPropertyByName(visiableResult, "ExternalStyle"));

            writeRectDiv(getStyleName(visiableResult), exportRect, style, null, key);
            indent();
        }

        // Results that supply their own HTML content skip the renderer image and the image map.
        if (content == null) {
            String[] hrefLink = null;
            String hrefLang[] = null;
            String accessKeys[] = null;

            Rectangle[] rectangle1 = null;
            String alt = getFloatPropertyByName(visiableResult, "Alt");

            try {
                // The renderer class is loaded by the name in the UDORenderName property; a
                // missing property or a bad class name is caught below and only logged and
                // reported.
                JRObjectRender render = (JRObjectRender)
                        DynamicClassManager.getInstance().getClass(
                                (String) visiableResult.getPropertyByName("UDORenderName").getObject())
                                .newInstance();
                if (render != null) {
                    render.setProperty(visiableResult);
                    ((Component) render).setBounds(rectangle);
                    // BufferedImage rejects a zero or negative size, so an empty renderer area
                    // returns before any image is made.
                    if (rectangle.width < 1 || rectangle.height < 1) {
                        return;
                    }
                    Image mapImg = new BufferedImage(rectangle.width, rectangle.height,
                            BufferedImage.TYPE_INT_ARGB);
                    Graphics graphics = mapImg.getGraphics();
                    ((Component) render).paint(graphics);
                    graphics.dispose();
                    String key = getCell(visiableResult);
                    String style = "";
                    // This usemap name must match the map name written below; both use the style
                    // key plus the result's hashCode, so two results with the same key still get
                    // separate maps.
                    key += " usemap=\"#" + getStyleName(visiableResult) + "_" + visiableResult.hashCode() + "\"";

                    key += alt;
                    // The Longdesc attribute is added only in Section 508 mode.
                    if (_params.isSect508Html()) {
                        key += getFloatPropertyByName(visiableResult, "Longdesc");
                    }

                    style += getFontName(CCUtil.getStringPropertyByName(visiableResult, "ExternalStyle"));
                    writeImage(mapImg, 0, 0, rectangle.width, rectangle.height, IMAGETYPE_PNG,
                            null, style, null, key);

                    if (isHtml) {
                        rectangle1 = ((HtmlGeneratable) visiableResult).getHyperLinkAreas();
                        boolean enableHyperlink = true;
                        // Hyperlinks are on unless EnableHyperlinkOnHTML is present and false.
                        if (visiableResult.getPropertyByName("EnableHyperlinkOnHTML") != null)
                            enableHyperlink =
                                    ((Boolean) visiableResult.getPropertyByName("EnableHyperlinkOnHTML").getObject());
                        if (enableHyperlink) {
                            hrefLink = ((HtmlGeneratable) visiableResult).getHyperLinks();
                            if (visiableResult instanceof JHyperLinkRslt) {
                                hrefLang = ((JHyperLinkRslt) visiableResult).getHreflangs();
                                accessKeys = ((JHyperLinkRslt) visiableResult).getAccesskeys();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2400104, visiableResult, e);
                }
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        listeners[i].noteError(Thread.currentThread(), e, 1, "");
                    }
                }
            }

            StringBuffer outStr = new StringBuffer();
            if (rectangle1 != null && hrefLink != null) {
                newlineIndent();
                writeBuffer(outStr.append("<map name=\"").append(getStyleName(visiableResult) + "_" + visiableResult.hashCode()).append("\">"));
                // When the area and link arrays differ in length, only the shorter count of areas
                // is written.
                for (int i = 0; i < rectangle1.length && i < hrefLink.length; i++) {
                    StringBuffer str3 = new StringBuffer();
                    indent();
                    str3.append("<area ");
                    if (hrefLink[i] != "" && hrefLink[i].length() > 0) {
                        str3.append("href=\"").append(HtmlUtil.HTMLEncode(hrefLink[i])).append("\"");
                    }

                    // only hyperlink results carry hreflang and accesskey arrays
                    String hreflangStr = hrefLang != null ? hrefLang[i] : null;
                    if (hreflangStr != null && !hreflangStr.equals("")) {
                        str3.append(" hreflang=\"").append(HtmlUtil.HTMLEncode(hreflangStr)).append("\" ");
                    }

                    String accesskeyStr = accessKeys != null ? accessKeys[i] : null;
                    if (accesskeyStr != null && !accesskeyStr.equals("")) {
                        str3.append(" accesskey=\"").append(HtmlUtil.HTMLEncode(accesskeyStr)).append("\" ");
                    }

                    str3.append(" title=\"").append(HtmlUtil.HTMLEncode(hrefLink[i]));
                    String tip = tipTitle;
                    // With a tooltip, the alt text is the encoded tooltip; otherwise the quoted
                    // title is closed and the object's Alt attribute text follows it.
                    if (tip != "" && tip != null && tip.length() != 0) {
                        tip = HtmlUtil.HTMLEncode(tip) + "\" ";
                        str3.append("\" alt=\"").append(tip);
                    } else {
                        str3.append("\"" + alt + " ");
                    }

                    // Map coordinates are inclusive corners, so the far edge is x + width - 1; a
                    // rectangle at x 10 with width 30 gives coords 10,...,39 on that axis.
                    str3.append(" shape=\"rect\" coords=\"").append(rectangle1[i].x).append(',').append(rectangle1[i].y).append(',').append((rectangle1[i].x + rectangle1[i].width - 1)).append(',').append((rectangle1[i].y + rectangle1[i].height - 1)).append("\" target=\"_").append(visiableResult.getPropertyByName("target").getObject()).append("\">");

                    writeBuffer(str3);
                    unindent();
                    newlineIndent();
                }
                writeText("</map>");
            }
        }
        unindent();
        newlineIndent();
        drawContainerFooter();
    }

    public boolean isRotation(Object temp) {
        double angle = 0.0;
        if (temp instanceof DSPicture) {
            angle = CCUtil.getIntPropertyByName((DSPicture) temp, "Rotation");
        } else if (temp instanceof RenderImage) {
            angle = ((RenderImage) temp).getRotation();
        } else if (temp instanceof RenderRank) {
            angle = ((RenderRank) temp).getRotation();
        }

        // Any nonzero angle counts as rotated; types other than the three checked above always
        // give false.
        if (angle != 0.0)
            return true;
        return false;
    }

    private void writeImage(JRVisiableResult jrVisiableResult, Image image, ImageInfo imageInfo) throws IOException, JRStopEngineException {
        Rectangle rectangle = getPixelBounds(jrVisiableResult);
        // Both offsets are taken from the parent result, so drawX and drawY are relative to the
        // parent.
        int drawX = (int) rectangle.getX() - getBgColor(jrVisiableResult);
        int drawY = getY(jrVisiableResult) - getAppletProperties(jrVisiableResult);

        int width = (int) rectangle.getWidth();
        int height = (int) rectangle.getHeight();

        int imageType = IMAGETYPE_JPG;
        String imgSrc = null;
        String mapName = null;
        int mapHashCode = 0;
        // Maps take their image type and map hash from the result; charts take the type from the
        // export parameters and keep a map hash of 0, so their usemap is "#Map0".
        if (jrVisiableResult instanceof DSMap) {
            mapName = ((DSMap) jrVisiableResult).getName();
            imageType = imageInfo.getType();
            mapHashCode = ((DSMap) jrVisiableResult).hashCode();
        } else if (jrVisiableResult instanceof DSChartPlatform) {
            mapName = getBottomBorder(image);
            imageType = _params.getExportImageType();
        }

        String key = getStyleName(jrVisiableResult);

        int zIndex = getZIndex(jrVisiableResult);

        // overflow:hidden clips the image to the object's pixel bounds when the image is placed at
        // an offset or is larger.
        writeText("<div style=\"position:absolute;overflow:hidden;left:" + drawX
                + "px;top:" + drawY + "px;height:" + height + "px;width:" + width
                + "px;z-index:" + zIndex + ";\">");

        boolean isLinked = false;
        if (jrVisiableResult instanceof DSPicture) {
            isLinked = getColor(jrVisiableResult);
        }
        int imagePosX, imagePosY, imageWidth, imageHeight;
        if (jrVisiableResult instanceof DSPicture) {
            image = imageInfo.getImage();
            imagePosX = convertUnitToPixel(imageInfo.getX());
            imagePosY = convertUnitToPixel(imageInfo.getY());
            imageType = imageInfo.getType();
            imageWidth = convertUnitToPixel(imageInfo.getWidth());
            imageHeight = convertUnitToPixel(imageInfo.getHeight());
            imgSrc = getBooleanPropertyByName(jrVisiableResult, image);
        } else {
            Rectangle bounds = ExportUtil.getImagePos(jrVisiableResult);
            imagePosX = convertUnitToPixel((int) bounds.getX());
            imagePosY = convertUnitToPixel((int) bounds.getY());
            // Objects other than maps and charts take their size from imageInfo without unit
            // conversion; maps and charts fill the whole box.
            if (!(jrVisiableResult instanceof DSMap) &&
                    !(jrVisiableResult instanceof DSChartPlatform)) {
                Dimension d = new Dimension(imageInfo.getWidth(), imageInfo.getHeight());
                imageWidth = (int) d.getWidth();
                imageHeight = (int) d.getHeight();
            } else {
                imageWidth = width;
                imageHeight = height;
            }
        }

        String key1 = "class=\"" + key + "\"";
        if (mapName != null)
            key1 += " usemap=\"#Map" + mapHashCode + "\"";

        String style = "";
        key1 += getFloatPropertyByName(jrVisiableResult, "Alt");
        key1 += getCell(jrVisiableResult);
        if (_params.isSect508Html()) {
            key1 += getFloatPropertyByName(jrVisiableResult, "LongDesc");
        }

        style += getFontName(CCUtil.getStringPropertyByName(jrVisiableResult, "ExternalStyle"));
        indent();
        writeImage(image, imagePosX, imagePosY, imageWidth, imageHeight, imageType, imgSrc, style, null, key1);

        // The closing anchor is written only when getColor returned true for a picture.
        if (isLinked) {
            unindent();
            newlineIndent();
            writeText("</a>");
        }

        unindent();
        newlineIndent();
        writeText("</div>");
    }


    private int getAppletProperties(JRVisiableResult jrVisiableResult) {
        JRVisiableResult temp = (JRVisiableResult) jrVisiableResult.getParent();
        return getClass(temp);
    }

    private int getBgColor(JRVisiableResult jrVisiableResult) {
        JRVisiableResult temp = (JRVisiableResult) jrVisiableResult.getParent();
        return getClass(temp);
    }

    private String getBooleanPropertyByName(JRVisiableResult jrVisiableResult, Image image) {
        DSTemplatible template = jrVisiableResult.getTemplate();
        // Image URLs are cached per template so repeated instances point to one file.
        Object temp = escapeFileName.get(template);
        if (temp != null) {
            return temp.toString();
        }

        String url = getDrillDetailUrl(image);
        // A picture name driven by a formula can differ per instance, so its URL is not cached by
        // template; otherwise every instance of the template reuses the first URL.
        if (!CCUtil.isChangeByFormularProperty(jrVisiableResult, "PictureName")) {
            escapeFileName.put(template, url);
        }

        return url;
    }

    private String getBottomBorder(Image image) {
        return getDrillDetailUrl(image);
    }

    void writeContainer(DSContainer jrContainer) throws IOException, JRStopEngineException {
        // Containers with zero or negative width or height produce no output at all.
        if (jrContainer.getWidth() <= 0 || jrContainer.getHeight() <= 0)
            return;
        if (!(jrContainer instanceof DSParagraph)) {
            if (isInvisibleObj(jrContainer)) {
                return;
            }
        }

        // Non-section containers always get a shadow pass; sections get one only while rendering.
        // It runs before the header so the shadow comes earlier in the output than the container.
        if (!(jrContainer instanceof DSSection) || jrContainer instanceof DSSection && rendering)
            drawObjectShadow(jrContainer);

        drawDSContainerHeader(jrContainer);

        if (jrContainer instanceof DSMultiValueContainer) {
            exportRender(((DSMultiValueContainer) jrContainer).getRender(), jrContainer);
        } else if (jrContainer instanceof DSSubReport) {
            exportList(sortElements(jrContainer.getChildren()));
        } else if (jrContainer instanceof DSSection) {
            getBounds((DSSection) jrContainer);
            if (!rendering) {
                List list = jrContainer.getChildren();
                int len = list.size();
                // With more than one child, a section's children are exported in reverse order, so
                // [a, b, c] is written as c, b, a.
                if (len > 1) {
                    List temp = new ArrayList(len);
                    for (int i = 0; i < len; i++) {
                        temp.add(list.get(len - i - 1));
                    }
                    exportList(temp);
                } else {
                    exportList(list);
                }
            }
        } else {
            exportList(jrContainer.getChildren());
        }

        newlineIndent();

        drawContainerFooter();
    }

    private void getBounds(DSSection object) throws IOException {
        String browserType = this.getBrowserType(object);
        // An empty group value writes no anchor; the id gets a suffix from 0 to 99 taken from
        // Math.random.
        if (browserType.length() != 0) {
            writeText("\n<a name=\"" + browserType
                    + "\" id=\"" + browserType + "_"
                    + (int) (100 * Math.random())
                    + "\"> </a>");
        }
        newlineIndent();
    }

    private String getBrowserType(DSSection object) {
        return HtmlUtil.HTMLEncode(getFullGroupValue(object, ""));
    }


    protected boolean isInvisibleObj(JRVisiableResult ele) {
        if (ele.getWidth() <= 0 || ele.getHeight() <= 0) {
            return true;
        }
        return false;
    }

    protected void drawObjectShadow(JRVisiableResult obj) throws IOException {
        if(!getBytes(obj))
            return;

        int width = this.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

        Rectangle rectangle = getPixelBounds(obj);
        // The shadow box is shifted right and down by the shadow width and shrunk by it; with a
        // 3px shadow, bounds (10, 20, 100, 50) become (13, 23, 97, 47).
        ExpRect rect = new ExpRect((int) rectangle.getX() + width, getY(obj) + width,
                (int) rectangle.getWidth() - width, (int) rectangle.getHeight() - width);

        if (isClipped(rect))
            return;

        String style = null;

        String propName = "ShadowColor";
        Color linkedPage = getColorProperty(obj, propName);
        // A formula can give each instance its own shadow color, so the color is also written
        // inline and does not rely only on the shared "s" class.
        if (CCUtil.isChangeByFormularProperty(obj, propName)) {
            style = "border-right-color:#" + HtmlUtil.getColorString(linkedPage) + ";"
                    + "border-bottom-color:#" + HtmlUtil.getColorString(linkedPage) + ";";
        }

        rect.setRightBorder(width, linkedPage, 1);
        rect.setBottomBorder(width, linkedPage, 1);
        String key = getStyleName(obj);
        writeStyledDiv("s" + key, rect, style, null, null, false);
        getEncoding();

        newlineIndent();
    }
	
	
	private boolean getBytes(JRVisiableResult jrres) {
		return CCUtil.getBooleanPropertyByName(jrres, "Shadow");
	}

	/**
	 * Cached per template only while ExternalDir, ExternalID, Lang and ExternalTitle are not set
	 * by formula, since a formula can change them per record. Under a RenderRank render the value
	 * is never cached.
	 */
	String getFieldAttributes(DSField field, Render render ) {
		Object existName = null;
		DSTemplatible template = field.getTemplate();
		existName = exists.get(template);
		if (existName != null)
			return (String) existName;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(getFloatPropertyByName(field, "ExternalDir"));
		if(!(render instanceof RenderRank))
			buffer.append(getFloatPropertyByName(field, "ExternalTitle"));
		buffer.append(getFloatPropertyByName(field, "ExternalID"));

		buffer.append(getFloatPropertyByName(field, "Lang"));

		if (!CCUtil.isChangeByFormularProperty(field, "ExternalDir") &&
				!CCUtil.isChangeByFormularProperty(field, "ExternalID")&&
				!CCUtil.isChangeByFormularProperty(field, "Lang")) {
			if(!(render instanceof RenderRank))
				if(!CCUtil.isChangeByFormularProperty(field, "ExternalTitle"))
			exists.put(template, buffer.toString());
		}
		return buffer.toString();
	}

	String getCell(JRObjectResult objRes) {
		StringBuffer buffer = new StringBuffer();
		if (!(objRes instanceof DSContainer)) {
			if (objRes instanceof DSPicture) {
				buffer.append(getFloatPropertyByName(objRes, "Title"));
			} else {
				buffer.append(getFloatPropertyByName(objRes, "ExternalDir"));
				if( objRes instanceof DSField && ((DSField)objRes).getRender() instanceof RenderRank)
					;
				else
					buffer.append(getFloatPropertyByName(objRes, "ExternalTitle"));
			}
		}
		if (objRes instanceof DSMultiValueContainer) {
			buffer.append(getFloatPropertyByName(objRes, "ExternalTitle"));
		}
		buffer.append(getFloatPropertyByName(objRes, "ExternalID"));

		buffer.append(getFloatPropertyByName(objRes, "Lang"));

		return buffer.toString();
	}

	protected void drawDSContainerHeader(DSContainer region) throws IOException {
		String headerHtmlTag = "";
		ExpRect expRec = new ExpRect();
		String cells = buildStyle(region, expRec, true, true);
		String cell = getCell(region);
		String style = cells + getFontName(CCUtil.getStringPropertyByName(region, "ExternalStyle")) ;
		// Paragraphs get overflow:visible so their text is not clipped to the box.
		if (region instanceof DSParagraph) {
			style += "overflow:visible;";
			writeStyledDiv(getStyleName(region), expRec, style, null, cell, false);
		} else if (region instanceof DSSection && !rendering)
			writeStyledDiv(null, expRec, style, null, cell, false);
		else
			writeRectDiv(getStyleName(region), expRec, style, null, cell);
	}

	protected Rectangle getPixelBounds(JRVisiableResult jrres) {
		return jrres.getBounds();
	}

	/**
	 * x and y are taken inside the parent's left and top border widths, and the shadow width is
	 * removed from the size. With x=120 and a 2-pixel left border, x becomes 118. Returns null
	 * when both flags are false.
	 */
	private String buildStyle(JRVisiableResult jrres, ExpRect expRec, boolean flag, boolean flag1) {
		String result = null;
		int clas = 0;
		int topClass = 0;
		if (jrres.getParent() instanceof JRVisiableResult) {
			JRVisiableResult jrresTemp = (JRVisiableResult) jrres.getParent();
			clas = getClass(jrresTemp);
			topClass = getChildren(jrresTemp);
		}
		int shadowWidth = 0;
		if (getBytes(jrres)) {
			shadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
		}
		Rectangle jrResRect = getPixelBounds(jrres);
		int x = (int) jrResRect.getX() - clas;
		int y = getY(jrres) - topClass;
		// In HTML-table or Section 508 output a cross-tab cell is placed relative to its grid
		// background origin.
		if (jrres instanceof DSCTField
				&& (_params.isUseHtmlTable() || _params.isSect508Html())) {
			Rectangle r = ((DSCTField) jrres).getParentGridInfo().bgRect
					.getBounds();
			x -= convertUnitToPixel((int) r.getX());
			y -= convertUnitToPixel((int) r.getY());
		}
		int rectHeight = (int) jrResRect.getHeight() - shadowWidth;
		expRec.setRect(x, y, (int) jrResRect.getWidth() - shadowWidth, rectHeight);
		if (flag) {
			Color color = getColorProperty(jrres, "Background");
			// A formula-driven background goes inline into the returned tags; a fixed one is kept
			// on expRec.
			if (CCUtil.isChangeByFormularProperty(jrres, "Background"))
				result = HtmlUtil.getHtmlBgColorTags(color);
			else
				expRec.setBgColor(color);
		}
		if (flag1) {
			if (result == null)
				result = getHtmlDrilldownMap(jrres, expRec).toString();
			else
				result += getHtmlDrilldownMap(jrres, expRec);
		}
		return result;
	}


	Map exportBodyToIR = new HashMap();

	/**
	 * Caches, per template, the parent's top border width, which counts only when its style
	 * differs from borderStyle[0].
	 */
	private int getChildren(JRVisiableResult jrres) {
		int i = 0;
		if (jrres != null) {
			DSTemplatible key = jrres.getTemplate();
			if (exportBodyToIR.get(key) == null) {
				ExpRect rect = new ExpRect();
				getHtmlDrilldownMap(jrres, rect);
				if (!rect.getTopBorder().getLineStyle().equals(
						ExpLineStyle.borderStyle[0]))
					i = rect.getTopBorder().getLineWidth();
				exportBodyToIR.put(key, new Integer(i));
			} else
				i = ((Integer) exportBodyToIR.get(key)).intValue();
		}
		return i;
	}


	Map exportDSTableCellWithHtmlTable = new HashMap();

	/**
	 * Same cache as getChildren, but for the left border width.
	 */
	private int getClass(JRVisiableResult jrres) {
		int i = 0;
		if (jrres != null) {
			DSTemplatible key = jrres.getTemplate();
			if (exportDSTableCellWithHtmlTable.get(key) == null) {
					ExpRect rect = new ExpRect();
					getHtmlDrilldownMap(jrres, rect);
					if (!rect.getLeftBorder().getLineStyle().equals(
							ExpLineStyle.borderStyle[0]))
						i = rect.getLeftBorder().getLineWidth();
					exportDSTableCellWithHtmlTable.put(key, new Integer(i));
			} else
				i = ((Integer) exportDSTableCellWithHtmlTable.get(key)).intValue();
		}
		return i;
	}


	Map exportDrillPage = new HashMap();
	private Render exportDrillPages;

	public static final int SCALINGMODE_ACTUALSIZE = 0;
	public static final int SCALINGMODE_FITIMAGE = 1;
	public static final int SCALINGMODE_FITWIDTH = 2;
	public static final int SCALINGMODE_FITHEIGHT = 3;
	public static final int SCALINGMODE_CUSTOMSIZE = 4;
	public static final int SCALINGMODE_ORIGINALSIZE = 5;

	/**
	 * At most one anchor is opened: the plain hyperlink is tried first, then the drill-down link.
	 * True means the caller must write the closing "</a>".
	 */
	private boolean getColDesc(DSField cvFld) throws JRStopEngineException, IOException{
		if(getColor(cvFld))
			return true;
		if(getColSpan(cvFld))
			return true;
		return false;
	}
	
	private boolean getColSpan(DSField jrres) throws JRStopEngineException, IOException{
		DSSection section = jrres.getSection();
		if (_params.isIncludeDrillDownFile()
				&& CCUtil.getBooleanPropertyByName(jrres, "GotoDetail")) {
			if (section != null) {
				DSPage page = null;
				// Drill-down links need a known page: nothing is written when _pageNum is -1.
				if ((section.getObjectType() == 515 || section.getObjectType() == 518)
						&& getInstance(jrres)
						&& _pageNum != -1
) {
					// One group value is cached per data-stream sub index, page, record and
					// template, so getFullGroupValue runs once per key.
					String key = section.getDataStream().getSubIndex() + "_"
							+ _pageNum + "_" + section.getRecordIndex() + "_"
							+ section.getTemplateIndex();
					String matchValue ;
					if(exportDrillPage.get(key)==null)
					{
						matchValue = getFullGroupValue(section,getLinkCondition(0));

						exportDrillPage.put(key,matchValue);
					}else{
						matchValue = exportDrillPage.get(key).toString();
					}
						matchValue = HtmlUtil.escapeFileName(matchValue);
						page = _commu.getDrillDownPage(section.getDataStream().getSubIndex(),
										_pageNum, section.getRecordIndex(),
										section.getTemplateIndex(),
										((Integer)section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),section);
					DrillDownPage ddp = new DrillDownPage(page,
							getLeftBorder(matchValue), _pageNum, matchValue);
					// The named anchor lets the detail page link back to this spot. The opening
					// tag is left unclosed for the caller.
					writeText("<a name=\"" + ddp.anchor + "\"> </a>");
					writeText("<a href=\"" + getDrillDetailUrl(ddp) + "\" ");
  					getColorPropertyByName(jrres);
  					if (_params.isOnlyExportHtmlBody())
  						writeText(" target=\"_blank\"");
					writeText(">");


					_drillDownPagesOfCurrentPage.add(ddp);
					return true;
				}
			}
		}
		return false;

	}
	
	/**
	 * URI and file name are joined with no separator. A URI of "reports/" and a file of "a.html"
	 * give "reports/a.html", so a non-empty URI must end with its own separator.
	 */
	protected String getDrillDetailUrl(DrillDownPage page) {
		String u = _params.getURI();
		if (u == null || u.length() == 0 )
			return page.fileName;
		return u + page.fileName;
	}
	

	private boolean getColor(JRVisiableResult cvFld) throws JRStopEngineException, IOException{
		boolean flag = true;
		// Hyperlinks are on by default when the property is absent.
		if (cvFld.getPropertyByName("EnableHyperlinkOnHTML") != null)
			flag = ((Boolean) cvFld.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
		if(flag){
			int index = -1;
			if (pageEnumeration != null){
					index = getIntPropertyByName(pageEnumeration.getCurrentCommunicator(),cvFld);
			}

			// Single-file output links to an anchor inside the same file; multi-file output links
			// to another file.
			if (index != -1) {
				if (!_params.IsExportToMultiFiles())
					writeText("<a href=\"#"
							+ getImagePos(index) + "\"");
				else
					writeText("<a href=\""
							+ getImage(index) + "\"");
			}else if(cvFld.getLinkComm() == -1) {
				String urlStr = pageEnumeration==null?null:pageEnumeration.getCurrentCommunicator().getLinkedInfo(cvFld.getLinkCondition());
				if(urlStr != null){
					try {
						urlStr = HtmlUtil.urlEncode(urlStr);
					} catch (UnsupportedEncodingException e) {
						// On an encoding failure the error goes to the listeners and the unencoded
						// URL is still written.
						if( this.listeners != null )
						{
							for(int i = 0; i < listeners.length; i++ )
							{
								listeners[i].noteError(Thread.currentThread(), e, 1, "");
							}
						}
					}
					// LinkURLTargetFrame is used directly as an index into LINKTAGET, so it must
					// lie within that array.
					writeText("<a href=\"" +urlStr + "\" target=\""+HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(cvFld, "LinkURLTargetFrame")]+"\"");
				}else return false;


			}else return false;

			getColorPropertyByName(cvFld);

			writeText(">");
			return true;
		}
		return false;
	}

	private void getColorPropertyByName(JRVisiableResult cvFld) throws IOException{
		writeText(getColorString(cvFld));
	}

	/**
	 * Fields, areas and pictures use the External* property names; other objects use Title,
	 * Accesskey and TabIndex.
	 */
	private String getColorString(JRVisiableResult cvFld){
		StringBuffer retStr = new StringBuffer(100);
		retStr.append(getFloatPropertyByName(cvFld, "HrefLang"));
		if (cvFld instanceof DSField || cvFld instanceof DSArea || cvFld instanceof DSPicture) {
			retStr.append(getFloatPropertyByName(cvFld, "ExternalTitle"));
			retStr.append(getFloatPropertyByName(cvFld, "ExternalAccessKey"));
			retStr.append(getFloatPropertyByName(cvFld, "ExternalTabIndex"));
		} else {
			retStr.append(getFloatPropertyByName(cvFld, "Title"));
			retStr.append(getFloatPropertyByName(cvFld, "Accesskey"));
			retStr.append(getFloatPropertyByName(cvFld, "TabIndex"));
		}
		return retStr.toString();
	}

	protected void exportRender(Render render, JRVisiableResult jrRes) throws IOException,
			JRStopEngineException {
		if (render instanceof RenderText) {
			getDSTOC((RenderText) render, jrRes);
		} else {
			getCurrentCommunicator(render, jrRes);
		}
	}

	/**
	 * Width or height of zero returns the box unchanged, which also keeps the view ratio below
	 * from dividing by zero. Original and custom size skip the ratio step entirely.
	 */
	public Dimension getScalingSize(int width, int height, int srcWidth,
			int srcHeight, int scalingMode, float maxRatio) {
		if (width == 0 || height == 0) {
			return new Dimension(width, height);
		}
		if (scalingMode == SCALINGMODE_ORIGINALSIZE) {
			return new Dimension(srcWidth, srcHeight);
		}
		if (scalingMode == SCALINGMODE_CUSTOMSIZE) {
			return new Dimension(width, height);
		}

		float ratio = (float) srcWidth / ((float) srcHeight);
		// Fit-image picks the side that binds first. With a 200x100 source in a 100x100 box, ratio
		// 2 is at least view ratio 1, so the width governs.
		if (scalingMode == SCALINGMODE_FITIMAGE) {
			float viewRatio = (float) width / ((float) height);
			if (ratio >= viewRatio) {
				scalingMode = SCALINGMODE_FITWIDTH;
			} else {
				scalingMode = SCALINGMODE_FITHEIGHT;
			}
		}

		float curRatio = 0F;
		switch (scalingMode) {
		case SCALINGMODE_ACTUALSIZE:
			width = srcWidth;
			height = srcHeight;
			break;

		// Continuing that example: curRatio = 100/200 = 0.5 and height = (200/2)*0.5 = 50, giving
		// 100x50. A positive maxRatio caps enlargement. A 50-wide source in a 200 box gives 4, and
		// a cap of 2 makes the width 100.
		case SCALINGMODE_FITWIDTH:
			curRatio = (float) width / ((float) srcWidth);
			if (maxRatio > 0 && curRatio > maxRatio) {
				curRatio = maxRatio;
				width = (int) (srcWidth * curRatio);
			}
			height = (int) (((float) srcWidth / ratio) * curRatio);
			break;

		case SCALINGMODE_FITHEIGHT:
			curRatio = (float) height / ((float) srcHeight);
			if (maxRatio > 0 && curRatio > maxRatio) {
				curRatio = maxRatio;
				height = (int) (srcHeight * curRatio);
			}
			width = (int) ((float) srcHeight * ratio * curRatio);
			break;

		// Actual size and any unknown mode return the source size.
		default:
			width = srcWidth;
			height = srcHeight;
			break;
		}
		return new Dimension(width, height);
	}

	public Dimension getScaledSize(Dimension dimension, int scalingMode, float maxScalingRatio, int width, int height,
			float resolutionRatio) {
		// The caller's dimension is scaled in place. Ratios of 1, zero or below leave it as it is.
		if (resolutionRatio != 1F && resolutionRatio > 0) {
			dimension.width *= resolutionRatio;
			dimension.height *= resolutionRatio;
		}
		// A ratio of 1 gives 96 dpi, so the pixel-to-unit conversion uses the plain 96 dpi base.
		int dpi = (int) (resolutionRatio * 96.0F);
		return getScalingSize(width, height,
				Unit.convertPixelToUnit(dimension.width, dpi), Unit
						.convertPixelToUnit(dimension.height, dpi),
				scalingMode, maxScalingRatio);
	}

	
	/**
	 * Reads the error and exportDrillPages fields, so getImageType must set them first. Returns
	 * true when no image is found, or when the drawn size fits the limit with no rotation.
	 */
	private boolean getComm() {
		Dimension dimension = new Dimension();
		Dimension limitSize = new Dimension();
		double degree = 0;
		if (error instanceof DSPicture) {
			DSPicture picture = (DSPicture) error;
			Image image = CCUtil.getImagePropertyByName(picture, "PictureName");
			if (image == null)
				return true;
			degree = CCUtil.getIntPropertyByName(picture, "Rotation");

			int scalingMode = CCUtil.getIntPropertyByName(error, "ScalingMode");
			float maxScalingRatio = CCUtil.getFloatPropertyByName(error,
							"MaxScalingRatio");
			int width = this.error.getWidth();
			int height = this.error.getHeight();
			float resolutionRatio = ImageTool
					.getResolutionRatio(exportResolution);

			dimension = getScaledSize(new Dimension(image.getWidth(null), image
					.getHeight(null)), scalingMode, maxScalingRatio, width,
					height, resolutionRatio);
			// For an unrotated picture the limit is clamped to the scaled size. The test below
			// then holds exactly when the scaled size fits the object's box.
			if (degree == 0) {
				width = dimension.width > width ? width : dimension.width;
				height = dimension.height > height ? height : dimension.height;
			}
			limitSize = new Dimension(width, height);
		}
		else if (error instanceof DSField) {
			Image image = exportDrillPages.getImage();
			if (image == null)
				return true;
			limitSize = new Dimension(exportDrillPages.getWidth(),
					exportDrillPages.getHeight());
			if (exportDrillPages instanceof RenderImage) {
				dimension = ((RenderImage) exportDrillPages).getdrawSize();
				degree = ((RenderImage) exportDrillPages).getRotation();
			} else if (exportDrillPages instanceof RenderImageButton) {
				dimension = ((RenderImageButton) exportDrillPages).getdrawSize();
			} else if (exportDrillPages instanceof RenderRank) {
				dimension = new Dimension(Unit.convertPixelToUnit(image
						.getWidth(null)), Unit.convertPixelToUnit(image
						.getHeight(null)));
				degree = ((RenderRank) exportDrillPages).getRotation();
			}
		}
		if (!(dimension.width <= limitSize.width
				&& dimension.height <= limitSize.height && degree == 0))
			return false;
		return true;
	}


	/**
	 * Has side effects: stores jrres in error and, for fields, its render in exportDrillPages,
	 * which getComm reads. Returns -1 for anything other than a picture, map or field.
	 */
	public int getImageType(JRVisiableResult jrres, boolean flag) {

		error = jrres;
		error.getTemplate();
			if (!(jrres instanceof DSPicture)
					&& !(jrres instanceof DSMap)
					&& !(jrres instanceof DSField)) {
				return -1;
			}
		Image image = null;
		if (error instanceof DSPicture) {
			image = CCUtil.getImagePropertyByName((DSPicture) error, "PictureName");

		} else if (error instanceof DSField) {
			exportDrillPages = ((DSField)error).getRender(null);
			image = exportDrillPages.getImage();
		}
		
		
		int type = -1;
		
		// With flag set, an image that does not fit or is rotated gets type 3 instead of its own
		// type.
		if( flag && !getComm()) {
			type = 3;
		}else{
			if (error instanceof DSPicture)
				type = ImageLoader.getImageType(image);
			else if (jrres instanceof DSMap) {
				type = getOriginalImageType(error);
			}else if( error instanceof DSField){
				type = getOriginalImageType(exportDrillPages);
			}
		}
		return type;
	}

	public int getOriginalImageType(Object renderObject) {
		int type = -1;
		if (renderObject instanceof RenderImage) {
			type = ((RenderImage) renderObject).getImageType();
		} else if (renderObject instanceof RenderImageButton) {
			type =((RenderImageButton) renderObject).getImageType();
		} else if (renderObject instanceof RenderRank) {
			type =((RenderRank) renderObject).getImageType();
		} else if (renderObject instanceof DSPicture) {
			type = ImageLoader.getImageType(CCUtil.getImagePropertyByName((DSPicture)renderObject, "PictureName"));
		} else if (renderObject instanceof DSMap) {
			type = ((DSMap) renderObject).getImageType();
		}
		return type;
	}

	/**
	 * The size check comes before getColDesc, so an empty or zero-sized image never opens a link
	 * that would be left unclosed.
	 */
	private void getCurrentCommunicator(Render render, JRVisiableResult jrres)
			throws IOException, JRStopEngineException {
		ImageInfo img = imageEngine.getImage(true, true,render);
		Image image = img.getImage();
		if(image == null || image.getWidth(null)<=0 || image.getHeight(null)<=0)
			return ;
		boolean flag = false;
		if(jrres instanceof DSField){
			flag = getColDesc((DSField)jrres);
		}
		
		// Called for its effect on error and exportDrillPages; the returned type is not used here.
		getImageType(jrres, true);
		Rectangle bounds = render.getBounds();
		if (image == null)
			return;

		String onClick = "";
		String cell = getCell(jrres);
		if(render instanceof RenderRank){
			String tip = render.getAlt();
			if(tip != null && !tip.equalsIgnoreCase(""))
				cell += " alt=\""+tip+"\"";
			String toolTip = ((RenderRank)render).getImageRankTitle();
			if(toolTip != null && !toolTip.equalsIgnoreCase(""))
				cell += " title=\""+ toolTip + "\"";
		}else
			cell += getFloatPropertyByName(jrres,"Alt");
		if (_params.isSect508Html()) {
			cell +=	getFloatPropertyByName(jrres, "LongDesc");
		}
		String style = onClick+getFontName(CCUtil.getStringPropertyByName(jrres, "ExternalStyle"));
		// Positions are made relative to the inside of the parent's left and top borders. Image,
		// image-button and rank renders are instead handed the render itself for placement.
		int x = (int) bounds.getX() - getClass(render.getParent());
		int y = (int) bounds.getY() - getChildren(render.getParent());
		 	if(render instanceof RenderImage || render instanceof RenderImageButton || render instanceof RenderRank)
				getDefaultToolkit(render, img, null, style, null, cell);
			else
		 		writeImage(image,x, y, img.getWidth(), img.getHeight(), img.getType(), null, style, null, cell);
		 // Closes the anchor that getColDesc opened.
		 if(flag)
			 writeText("</a>");
	}
	
	private MessageDigestMaker HTMLEncode =new MessageDigestMaker();
	
	//图片到其摘要标识的缓存
	HashMap RelativePosition = new HashMap();
	private int drawPriorButton =2;

	
	/**
	 * 按行输出文本，每行为一个绝对定位的span
	 */
	private void getDSTOC(RenderText render, JRObjectResult obj) throws IOException, JRStopEngineException{
		
		boolean bool = false;

		if (obj instanceof DSField){
			bool = getColDesc((DSField)obj);
		}	
	    // When the property is false, the object is written as escaped text in one run, its spaces
	    // kept as they are, and the method returns before the closing " </a>" is written.
	    if ( !CCUtil.getBooleanPropertyByName(obj,"TransWhileToHtml") ) {
	        writeText(escapeAttribute(obj.toString()));
			return;
		}	    	    
				
	    Vector vHrefLines = render.getVLines();
	    int[][] everyLinePos = render.getEveryLinePos();
	    
	    if ( vHrefLines != null && everyLinePos != null ) {
	        for ( int i = 0; i < vHrefLines.size(); i++ ){
	            String temp = (String)vHrefLines.get(i);
	        	temp = HtmlUtil.HTMLEncode(temp);
				// Section 508 output writes each line as plain text followed by "<br/>" instead of
				// an absolutely placed span.
				if ( !_params.isSect508Html() ){
					StringBuffer buffer = new StringBuffer(100);
					buffer.append("<span style=\"");
					if (bool){
						buffer.append("cursor:hand;");
					}
					// Each line's stored position is converted to pixels and offset by values
					// taken from obj, so line i uses everyLinePos[i].
					int x = convertUnitToPixel(everyLinePos[i][0]) - getClass((JRVisiableResult)obj);
					int y = (convertUnitToPixel(everyLinePos[i][1]) - getChildren((JRVisiableResult)obj));
					buffer.append("position:absolute;");
					
					// Overflow type 0 lets text show outside the span. Any other value clips it.
					if (_params.getOverflowType() == 0){
						buffer.append("overflow:visible;left:" + x + "px;top:"+ y + "px;\">");
					}else{
						buffer.append("overflow:hidden;left:" +x + "px;top:"+y+ "px;\">");
					}
					buffer.append(temp);
					buffer.append("</span>");
					writeBuffer(buffer);
				}
				else{
					writeText(temp);
					writeText("<br/>");
				}
	        }
	    }    
	    else {	              
	        if (bool){
	        	writeText("<span style=\"cursor:hand;");
	        }else{
	        	writeText("<span style=\"");
	        }
	        writeText("width:100%;height:100%;\"></span>");					
	    }      
		// This closes an anchor only for a DSField for which getColDesc returned true. The
		// matching opening tag is not written here.
		if ( bool ){
			writeText(" </a>");
	    }
	}

	private void writeImage(Image img, int x, int y, int w, int h, int linetype,
			String key, String customCss, String customAttributes, String extendAttrs) throws IOException {
		
        
		if (img == null){
            return;
        }
		String url = null;
		try {
			// When no key is given, the absolute value of the image digest names the saved file
			// and also serves as the pool key. Equal images are therefore written only once per
			// exporter.
			url = key == null ? (Math.abs(HTMLEncode.generate(img).intValue()))+"" : key;
		} catch (Exception e) {
			if (JRLog.isTrace(2)) {
				JRLog.error(2, 2400105, img);
			}
			Exception ex = e;
            if(listeners != null)
	            for(int i = 0; i < listeners.length; i++) {
	            	listeners[i].noteError(Thread.currentThread(), ex, 1, "");
	            }
			return;
		}
		// If saving fails, the key is never pooled, so the next use of the same image tries to
		// save it again.
		if (!_imgPool.containsKey(url)){
			String strFileName1 = HtmlUtil.saveImage(getFilenameHead(_currentProcessPageCount) + "_" +url, img, linetype);
			if (strFileName1 != null) {
				_rstFileList.add(strFileName1);
				_imgPool.put(url,HtmlUtil.getFilename(strFileName1));
			}
		}
		
		writeText("<img border=\"0\" style=\"position:absolute;top:" + y + "px;left:" + x + "px;");
        if (customCss != null)
        	writeText(customCss);     
        if (customAttributes != null && _params.isWriteCSSInline())
        	writeText(customAttributes);
		writeText("\" ");	
		writeText("width=\""+w+"px\" height=\""+h+"px\" ");
		
		String filename = (String) _imgPool.get(url);
		writeText(" src=\"");
		// For HTML mail the image is referenced by content id. Otherwise the file name is prefixed
		// by the URI, but only when the URI is non-empty.
		if(_params.isForHtmlMail()) {
			writeText("cid:"+filename+".mail@reports.example\"");
		} else {
			String uri=_params.getURI();
			if(uri!=null && uri.length()!=0)writeText(uri);
			writeText(filename+"\" ");
		}
        if (extendAttrs != null)
        	writeText(extendAttrs);
        writeText(" />");
				
	}

	private void getDefaultToolkit(Render render,ImageInfo ii,String key,String customCss, String customAttributes, String extendAttrs) throws IOException{
        	Image img = ii.getImage();
        	int ix=convertUnitToPixel(ii.getX());
        	int iy=convertUnitToPixel(ii.getY());
        	int iw=convertUnitToPixel(ii.getWidth());
        	int ih=convertUnitToPixel(ii.getHeight());
        	int x=convertUnitToPixel(render.getX())-getClass(render.getParent());
        	int y=convertUnitToPixel(render.getY())-getChildren(render.getParent());
        	int w = convertUnitToPixel(render.getWidth());
        	int h = convertUnitToPixel(render.getHeight());
        	if (img == null)
        		return;
		String url = null;
		try {
			url = key == null ? (Math.abs(HTMLEncode.generate(img).intValue()))+"" : key;
		} catch (Exception e) {
			if (JRLog.isTrace(2)) {
				JRLog.error(2, 2400105, img);
			}
			Exception ex = e;
            if(listeners != null)
	            for(int i = 0; i < listeners.length; i++) {
	            	listeners[i].noteError(Thread.currentThread(), ex, 1, "");
	            }
			return;
		}
		if (!_imgPool.containsKey(url)){
			String strFileName1 = HtmlUtil.saveImage(getFilenameHead(_currentProcessPageCount) + "_" +url, img, ii.getType());
			if (strFileName1 != null) {
				_rstFileList.add(strFileName1);
				_imgPool.put(url,HtmlUtil.getFilename(strFileName1));
			}
		}
		writeText("\n");
		// The outer div clips the image to the render box at z-index 2. The image is then placed
		// inside it using its own offsets and size.
		writeText("<div style=\"position:absolute;overflow:hidden;top:" + y + "px;left:" + x + "px;width:"+w+"px;height:"+h+"px;z-index:"+2+";\">");
		writeText("\n");
		writeText("<img border=\"0\" style=\"position:absolute;top:" + iy + "px;left:" + ix + "px;");
        if (customCss != null)
        	writeText(customCss);     
        if (customAttributes != null && _params.isWriteCSSInline())
        	writeText(customAttributes);
		writeText("\" ");	
		writeText("width=\""+iw+"px\" height=\""+ih+"px\" ");
		
		String filename = (String) _imgPool.get(url);
		writeText(" src=\"");
		if(_params.isForHtmlMail()) {
			writeText("cid:"+filename+".mail@reports.example\"");
		} else {
			String uri=_params.getURI();
			if(uri!=null && uri.length()!=0)writeText(uri);
			writeText(filename+"\" ");
		}
        if (extendAttrs != null)
        	writeText(extendAttrs);
        writeText(" />");  
        writeText("\n</div>");
		
	}

	 //按图片生成其摘要标识，并缓存结果
    private String getDrillDetailUrl(Image img){
		// Digests are cached per image as Integer values. A null image returns null without
		// computing anything.
		Object result = RelativePosition.get(img);
		if(result!=null){
			return ""+result.toString();
		}
		if(img==null){
			return null;
		}
		int abs = Math.abs(HTMLEncode.generate(img).intValue());
		RelativePosition.put(img,new Integer(abs));
		return ""+abs;
    }  
	
	private void getDrillDownPage(String style, String css1, String css2, String attributes, ExpLine render) throws IOException { 
		
		int x = render.getStartX();
		int y = render.getStartY();
		int xx = render.getEndX();
		int yy = render.getEndY();

        // Only horizontal or vertical lines are drawn. A line whose start and end differ in both x
        // and y produces no output.
        if ((y != yy && x != xx)){
        	return;
        }

		ExpLineStyle lineStyle = render.getLineStyle();
		if (lineStyle != null) {						
			//***************** 当线的宽度小于等于0或者是none的时候,不输出
			if (lineStyle.getLineWidth() > 0 && !lineStyle.getLineStyle().equalsIgnoreCase("none")) {
	            StringBuffer buffer = new StringBuffer();
	            // The class body goes to the header only the first time a style name is seen.
	            // Later uses reuse the stored text, so inline CSS stays identical for that class.
	            if (!_idToStyleTable.containsKey(style)){
	            	getHtmlFileNameHeader("\t." + style + "{");
                	if(css2!=null)getHtmlFileNameHeader(css2);
	                if (x == xx){
	                    buffer.append(" border-left:");
	                }
	                else if (y == yy){
	                    buffer.append(" border-top:");
	                }
                	buffer.append(getFlag(lineStyle));
                	getHyperLinkAreas(buffer);
                	getHtmlFileNameHeader("}\n");
                    _idToStyleTable.put(style, buffer.toString());
	            }
	            else {
	                buffer.append((String)_idToStyleTable.get(style));
	            }
	            writeText("<div" + attributes + " class=\""+style+"\" style=\"position:absolute;overflow:hidden;left:" + render.getStartX() + "px; top:" + render.getStartY() + "px;");
	            if (css1 != null){
	                writeText(css1);
	            }
	            if (_params.isWriteCSSInline()){
	            	writeBuffer(buffer);
	            }
	            if (x == xx) {
		            // For a vertical line, the width is the line width and the height is the
		            // length. From y=10 to y=50 with width 2, that gives "width:2px;
		            // height:40px;".
		            writeText(" width:" + lineStyle.getLineWidth() + "px; " + "height:" + (render.getEndY() - render.getStartY()) + "px;\">"); //注意单位
	        }
	            else if (y == yy) {
		            writeText(" width:" + (render.getEndX() - render.getStartX()) + "px; " + "height:" //注意单位
		                               + lineStyle.getLineWidth() + "px;\">");
		        }
	            writeDivEnd();
		    }
		    }
		}

	private void getEncoding() throws IOException  {

		writeDivEnd();

	}

	
	HashMap exportPage = new HashMap();
	
	/**
	 * 生成对象的字体样式，[0]为固定样式，[1]为受公式影响的样式；
	 * 不含公式样式时按模板缓存
	 */
	private String[] getEndX(JRVisiableResult obj){

		StringBuffer id_classBuffer = new StringBuffer();
		StringBuffer id_classBuffer_formula = new StringBuffer();
		DSTemplatible table = obj.getTemplate();
		// A cache hit returns the same array that was stored, so callers must not change its
		// entries.
		Object exists = exportPage.get(table);
		if(null!=exists){
			String[] arrStr2 = (String[]) exists;
			return arrStr2;
		}
		
		//***************************FontFace*************************************
	    String name="FontFace";
		String value3 =HtmlUtil.getFontName(getStringProperty(obj,name));
		
		getFilenameHead(obj, id_classBuffer, id_classBuffer_formula,  "font-family:" + value3 + ";", name);
		
		//***************************Foreground*************************************

		String name2 ="Foreground";
		String value1 =HtmlUtil.getColorString(getColorProperty(obj,name2));
		
		if (value1!=null){	      
			getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, "color:#" + value1 + ";", name2);           
		}
		//***************************UnderLine和Strike*******************************
		getExportImageType(obj,id_classBuffer,id_classBuffer_formula);
    	    	   	
 		//***************************粗体和斜体****************************************
		getEndY(obj,id_classBuffer,id_classBuffer_formula);
		//***************************FontSize****************************************
		name="FontSize";
		int fontsize = getIntProperty(obj,name);
		
		getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, "font-size:" + getExportPageNumberRange(fontsize),name);
	    //-------------------------------------------------------------------------
	    String[] arrStr = new String[] {id_classBuffer.toString(), id_classBuffer_formula.toString(), };
		
	    // The result is cached per template only when no part depends on a formula, because
	    // formula-driven styles can differ between objects that share one template.
	    if (id_classBuffer_formula.toString().length() <= 0)
	    	exportPage.put(table,arrStr);
  	    
	    return arrStr;
	}
	
	private void getEndY(JRVisiableResult obj, StringBuffer id_classBuffer, StringBuffer id_classBuffer_formula) {
		String name;
		String bold = "font-weight:bold;";
		String italic = "font-style:italic;";
		name="FontFace";		 
		String value3 =getStringProperty(obj,name);
		
		int type = getEveryLinePos(value3);
	    int firststop = -1; //字体名未带样式
		// A result of -1 means the font name carries no style of its own. Otherwise bit 1 adds
		// bold and bit 2 adds italic, and the separate Bold and Italic properties are ignored.
		if(type != firststop){
			
			if((type&1)==1) {
				
				getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, bold, name);
			}
			if((type&2)==2) {
				getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, italic, name);
			}	
		}
		else{
	      name="Bold";
		  boolean bb = getBooleanProperty(obj,name);
			if( bb ){
				getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, "font-weight:bold;", name);
			}		
			name="Italic";
		    boolean ii = getBooleanProperty(obj,name);
			if(ii){
				getFilenameHead(obj, id_classBuffer, id_classBuffer_formula, "font-style:italic;", name);
			}
		}
	}
	
	private int getEveryLinePos(String value3) {
		int firststop2 = -1;
		// Only font names starting with "*" are passed to FontSets. Every other name gives -1.
		if(value3.startsWith("*")) 
			return FontSets.getTrueTypeFontStyle(value3); //以"*"开头的字体名自带样式
		return firststop2;
	}
	/**
	 * 生成删除线、下划线的text-decoration样式
	 */
	private void getExportImageType(JRVisiableResult obj,
			StringBuffer id_classBuffer,
			StringBuffer id_classBuffer_formula) {
		String name;
		String value2 = "";
		name="StrikeOut";
		boolean strike = getBooleanProperty(obj,name); 
	
		name="Underline";		
		boolean underline = getBooleanProperty(obj,name);

		if(strike){
			value2+= "line-through";
		}
		if(underline){
			value2+= " underline";
		}
		// Strike and underline are combined into one declaration, for example
		// "text-decoration:line-through underline;". If either property is formula-driven, the
		// whole declaration goes to the formula part.
		if (!value2.equals("")){
			value2 = "text-decoration:" + value2 + ";";
			if(CCUtil.isChangeByFormularProperty(obj,"StrikeOut") ||CCUtil.isChangeByFormularProperty(obj,"Underline")){
				id_classBuffer_formula.append(value2);
			}else{
				id_classBuffer.append(value2);
			}
		}
	}

	private int getExportPageNumberList(int val) {
		int result = Unit.convertUnitToPixel(val,exportResolution);
		return result;
	}

	String getExportPageNumberRange(int val) {
		
		// *** 绝对字体大小 ***
		if (_params.isAbsoluteFontSize()){
			return getExportPageNumberList(val) + "px;";
		}
			
		// *** 相对字体大小 ***
		double point = Unit.convertUnitToInch(val) * 72; // pt	
			
		switch(_params.getBrowserType()) {
				case 0 :
				case 2 :
					// Browser types 0 and 2 get sizes relative to a 12pt base, so 18pt becomes
					// "1.5em;". Type 1 gets whole points with the fraction cut off, so 10.5pt
					// becomes "10pt;". Any other type always gets "12pt;".
					return point / 12 + "em;";
				
				case 1 :
					return (int) point + "pt;"; 
				
				default :
					return "12pt;"; 
		}			
			
	}
	
  
  private boolean getFilename(DSSubReport subreport) {
		return CCUtil.getSubReportInvisible(subreport, "Invisible");
	}
  

  
  	  private void getFilenameHead(JRVisiableResult xcname, StringBuffer id_classBuffer, StringBuffer id_classBuffer_formula, String value1, String name) {
		  if(CCUtil.isChangeByFormularProperty(xcname,name)){
			  id_classBuffer_formula.append(value1);
		  }else{
			  id_classBuffer.append(value1);
		  }
	  }  
  
	StringBuffer getFlag(ExpLineStyle lineStyle) {
		StringBuffer buffer = new StringBuffer();
		// The first entry of borderStyle returns null instead of a declaration.
		if(lineStyle.getLineStyle().equalsIgnoreCase(ExpLineStyle.borderStyle[0])){
			return null;
		}
		// This produces text such as "1px solid #ff0000;". When there is no color string, only the
		// width and style are kept.
		buffer.append(lineStyle.getLineWidth() + "px " + lineStyle.getLineStyle());
		String value = HtmlUtil.getColorString(lineStyle.getColor());
		if (value != null)
			buffer.append(" #" + value + ";");
		else
			buffer.append(";");
		return buffer;
	}
	  
	/**
	 * description: 获得obj中名为name的属性，输出为HTML属性串 <br>
	 * @param obj
	 * @param name
	 */
	String getFloatPropertyByName(JRObjectResult obj, String name) {
		String prop = "";
		String tmp = name;
		// A tab index is emitted only when it is greater than 0. Zero or a negative value yields
		// no attribute.
		if(name.equals("ExternalTabIndex")|| name.equals("TabIndex")){
			int tabIndex = CCUtil.getIntPropertyByName(obj, name);
			if(tabIndex>0) {
				prop += tabIndex;
			}
		} else {				
			prop = CCUtil.getStringPropertyByName(obj, name);
		}
		// For scope, "none" removes the attribute and "column" becomes the HTML value "col".
		if(tmp.equalsIgnoreCase("scope")&&prop!=null) {
			if(prop.equalsIgnoreCase("none")) {
				prop = "";
			} else if(prop.equalsIgnoreCase("column")) {
				prop = "col";
			}
		}		
		if(prop == null || prop.equals("")) {
			return "";
		} else {
            if(name.equalsIgnoreCase("ExternalID")) {
                tmp = "id";
            } else if(name.equalsIgnoreCase("rtitle")) {
            	tmp = "title";
            } else if(name.equalsIgnoreCase("ExternalTabIndex")) {
            	tmp = "tabindex";
            }			
			if(name.equalsIgnoreCase("ExternalDir")) {
                tmp ="dir";
			} else if(name.equalsIgnoreCase("ExternalAccessKey")) {
				tmp ="accesskey";
			} else if(name.equalsIgnoreCase("ExternalTitle")) {
				tmp ="title";
			}
			// Names without a mapping are simply lowercased, so "TabIndex" also becomes
			// "tabindex".
			tmp=tmp.toLowerCase();
			return " "+tmp + "=\"" + prop + "\""; 
		}
	}	
	
    String getFontName(String lable){
	    if (lable == null){		
		    lable = "";
	    }
        return lable;
	}

	private void getFullGroupValue(JRVisiableResult xc)throws IOException {
         String cssClass = getCell(xc);
		 String fontSizeStr = "";
		 ExpRect rct = new ExpRect();
		 String styleb = buildStyle(xc, rct, true, true);
		 if(isClipped(rct)){
			return;
		 }
		 
		 String style = fontSizeStr + 	getEndX(xc)[0];
		 String style2 = styleb + getEndX(xc)[1];

		 String ga = getFontName(CCUtil.getStringPropertyByName(xc,"ExternalStyle"));
		 style2 += ga;
		 writeRectDiv(getStyleName(xc), rct, style2, style, cssClass);
		 
		 String text = "";
	     if (xc instanceof DSParagraphText){		 	
	     	  text = ((DSParagraphText)xc).getText();
	          int x = convertUnitToPixel(((DSParagraphText)xc).getTextX());
	         int y = convertUnitToPixel(((DSParagraphText)xc).getTextY());
			 		 		  		 
	     	  int supersubscript = CCUtil.getIntPropertyByName(xc, "SupersubScript");
	     	  String tempStyle = "";
	     	  if (supersubscript==1||supersubscript==2){
				 // Superscript and subscript (values 1 and 2) use two thirds of the font size.
				 // Integer division happens before conversion, so 10 becomes 6.
				 tempStyle = "font-size:"+getExportPageNumberRange(getIntProperty(xc,"FontSize")*2/3);
	     	  }
	     	  int textBoxAlign = CCUtil.getIntPropertyByName((DSParagraph)xc.getParent(), PropertyNameConstant.getNameByID(979));
			  int wordSize = ((DSParagraphText)xc).getWords().size();
			  // 两端对齐时逐词定位输出
			  if (textBoxAlign==3&&wordSize>0){
				  for(int i=0; i<wordSize;i++){					
					String temp = (String) ((DSParagraphText)xc).getWords().elementAt(i);
					float xx = convertUnitToPixel(((DSParagraphText)xc).getWordsPosition()[i]+((DSParagraphText)xc).getTextX());
					float yy = convertUnitToPixel(((DSParagraphText)xc).getTextY());
					writeText("<div style=\"white-space:nowrap;position:absolute;overflow:hidden;left:"+xx+"px;top:"+yy+"px;"+(tempStyle.equals("")?"":tempStyle)+"\"xy>");
					writeText(HtmlUtil.HTMLEncode(temp));		
					writeText("</div>");
				  }	
			  } else{
				  writeText("<div style=\"position:absolute;white-space:nowrap;overflow:hidden;left:"+x+"px;top:"+y+"px;"+(tempStyle.equals("")?"":tempStyle)+"\">");
				  writeText(HtmlUtil.HTMLEncode(text));		
				  writeText("</div>");
			  }		 		 
         }
		 else if(xc instanceof DSField){
			 writeText(HtmlUtil.HTMLEncode(xc.toString()));		         
         }
		
	     writeText("</div>");
	}	  
       
    /**
	 * description: 设置上一页按钮<br>
	 *@param currentPageNo
     */
	protected void drawPriorButton(int currentPageNo) throws IOException {
       	// Page numbers are not bounds-checked here, so callers decide when Prior and Next are
       	// shown.
       	drawNavigationHrefTag(prevLabel, getImage(currentPageNo-1),false);
	}
	/**
	 * description: 设置最后一页按钮<br>
     */
	protected void drawLastButton() throws IOException {
		// The Last link points at the physical total page count.
		drawNavigationHrefTag(lastLabel, getImage(_commu.getPhysicalTotalPageNum()),false);
	} 	 
	/**
	 * description: 设置向后的按钮 <br>
	 *@param currentPageNo
     */
	protected void drawNextButton(int currentPageNo) throws IOException {		
		boolean accesskey=false;
		// The Next link gets the access key only on page 1. The First link always has it, and both
		// use "n".
		if(currentPageNo==1) {
			accesskey=true;
		}
       	drawNavigationHrefTag(nextLabel, getImage(currentPageNo+1),accesskey);
	}
	/**
	 * description: 设置第一页按钮<br>
     */
	protected void drawFirstButton() throws IOException {
       	drawNavigationHrefTag(firstLabel, getImage(1),true);
	}	
	/**
	 * description: 输出导航链接的通用方式 <br>
	 *@param label
	 *@param href
	 *@param accesskey
     */
	protected void drawNavigationHrefTag(String label, String href, boolean accesskey) throws IOException {
		writeText("<a href=\"" + href + "\" title=\"" + label + "\"");
		if(accesskey)
			writeText(" accesskey=\"n\" ");
		writeText(">"+label+"</a>");
	}	
 
	private String getHeadMeta() {
		StringBuffer strLine = new StringBuffer();
		strLine.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
		// Both meta tags declare the same character set as the page output.
		strLine.append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset=" + encoding
				+ "\" />");
		strLine.append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + encoding
				+ "\" />");
		return strLine.toString();
	}

    /**
     * group value path of the last handled group section
     */
    private String HtmlBorderName = "";
    private int LINKTAGET = 0;

    /**
     * writes the frameset file holding the index frame and the content frame
     */
    private void getGridInfos() throws java.io.IOException{
        Writer out = getLineWidth(_exportPath + "/" + _exportFileNameHeader + "_" + 1 + ".html");
        out.write("<!DOCTYPE html ");
        out.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
        out.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
        //<html>
        out.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
        //<head>
        out.write("<head>");
        out.write(this.getHeadMeta());
        out.write("\n<title>DHTML --- " + _exportFileNameHeader + "</title>\n</head>");

        //<frameset>
        out.write("\n<frameset cols=\"20%,80%\">");
        out.write("\n<noframes>");
        //<body>
        out.write("\n<body>");
        out.write("\n<h2>Frame Alert</h2>");
        out.write("\n<p>");
        out.write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
        out.write("<br />Link to <a href=\"" + this.getHeight() + "\">Non-frame version.</a></p>");
        out.write("\n</body>");
        out.write("\n</noframes>");
        out.write("\n<frame src=\""+getHeaderInfo()+"\" name=\"index\" title=\""+borderStyle+"\" /> ");
        out.write("\n<frame src=\""+this.getHeight()+"\" name=\"content\" title=\""+booleanValue+_exportFileNameHeader+"\" /> \n");
        //</frameset>
        out.write("</frameset>");
        out.write("\n</html>");
        //</html>
        out.close();
    }

    private String getHeaderInfo(){
		String fileName = _exportFileNameHeader+ "_" + 11+".html";
		return fileName;
    }

    private String getHeight(){
        return getLinkCondition(1)+".html";
    }

    private String getHreflangs(){
        return _exportPath+File.separator+_exportFileNameHeader+"_"+11+".html";
    }

    private boolean getHtmlBgColorTags(int pageIndex){
        if(_params.getExportPageNumberList() == null & _params.getExportPageNumberRange() == null)
            return true;

        //检查列表
        int length = 0;
        if(_params.getExportPageNumberList() != null)
            length = _params.getExportPageNumberList().length;
        for(int i =0; i<length;i++){
            if(pageIndex == _params.getExportPageNumberList()[i])
                return true;
        }

        //检查范围
        length = 0;
        int start = 0;
        int end = 0;
        if(_params.getExportPageNumberRange() != null)
            length = _params.getExportPageNumberRange().length;
        for(int i=0;i<length;i++){
            int[] range = _params.getExportPageNumberRange()[i];
            start = range[0];
            end = range[1];
            if(pageIndex >= start && pageIndex<=end)
                return true;
        }
        return false;
    }

    StringBuffer getHtmlDrilldownMap(JRVisiableResult figure,ExpRect expRect){
        StringBuffer strBuf = new StringBuffer();

        if(figure instanceof DSParagraphText)
            return strBuf;

        if( figure instanceof DSTable || figure instanceof DSColumn ){
            if(getBooleanProperty(figure,"ShowBorder")){
            	expRect.setBorderStyle(1, Color.BLACK,1);
            }
        }else if(figure instanceof DSField){
            int borderWidth = convertUnitToPixel(getIntProperty(figure,"BorderWidth"));
            Color borderColor = getColorProperty(figure,"BorderColor");

            boolean changed = false,isChange = false;
            if( CCUtil.isChangeByFormularProperty(figure,"BorderWidth")
                || CCUtil.isChangeByFormularProperty(figure,"BorderColor") )
            {
                changed = true;
            }

            //Top Line

            int topType = getIntProperty(figure,"TopLine");
            if( changed || CCUtil.isChangeByFormularProperty(figure,"TopLine"))
            {
                isChange = true;
                StringBuffer style = getFlag(new ExpLineStyle(borderWidth ,borderColor ,topType));
                if(style != null){
                	strBuf.append("border-top").append(":").append(style);
                }
            }
            expRect.setTopBorder(borderWidth,borderColor,topType,isChange);

            //Left Line
            isChange = false;
            int leftType = getIntProperty(figure,"LeftLine");
            if( changed || CCUtil.isChangeByFormularProperty(figure,"LeftLine"))
            {
                isChange = true;
                StringBuffer style = getFlag(new ExpLineStyle(borderWidth ,borderColor ,leftType));
                if(style != null){
                	strBuf.append("border-left").append(":").append(style);
                }
            }
            expRect.setLeftBorder(borderWidth,borderColor,leftType,isChange);

            //Bottom Line
            isChange = false;
            int bottomType = getIntProperty(figure,"BottomLine");
            if( changed || CCUtil.isChangeByFormularProperty(figure,"BottomLine"))
            {
                isChange = true;
                StringBuffer style = getFlag(new ExpLineStyle(borderWidth ,borderColor ,bottomType));
                if(style != null){
                	strBuf.append("border-bottom").append(":").append(style);
                }
            }
            expRect.setBottomBorder(borderWidth,borderColor,bottomType,isChange);

            //Right Line
            isChange = false;
            int rightLine = getIntProperty(figure,"RightLine");
            if( changed || CCUtil.isChangeByFormularProperty(figure,"RightLine"))
            {
            	isChange = true;
                StringBuffer style = getFlag(new ExpLineStyle(borderWidth ,borderColor ,rightLine));
                if(style != null){
                	strBuf.append("border-right").append(":").append(style);
                }
            }
            expRect.setRightBorder(borderWidth,borderColor,rightLine,isChange);

        }else{
            int size = 4;
            String[] lineProperty = new String[]{"TopLine","LeftLine","BottomLine","RightLine"};
            String[] borderWidthProperty = new String[]{"border-top-width","border-left-width",
                    "border-bottom-width","border-right-width"};
            String[] borderColorProperty = new String[]{"border-top-color","border-left-color",
                    "border-bottom-color","border-right-color"};
            int TOP = 0,LEFT = 1,BOTTOM = 2,RIGHT = 3;
            int[] mapImages = new int[size];
            int[] borderWidths = new int[size];
            Color[] borderColors = new Color[size];
            boolean changed = false;
            for(int i=size;--i>=0;){
                mapImages[i] = getIntProperty(figure,lineProperty[i]);
                borderWidths[i] = convertUnitToPixel(getIntProperty(figure,borderWidthProperty[i]));
                borderColors[i] = getColorProperty(figure ,borderColorProperty[i]);
                if( CCUtil.isChangeByFormularProperty(figure,lineProperty[i])
                || CCUtil.isChangeByFormularProperty(figure,borderWidthProperty[i])
                || CCUtil.isChangeByFormularProperty(figure,borderColorProperty[i])
                )
                {
                    changed = true;
                }

                if(changed){
                    StringBuffer style = getFlag(new ExpLineStyle(borderWidths[i] ,borderColors[i] ,mapImages[i]));
                    if(style != null){
                        strBuf.append(HtmlConstant.HtmlBorderName[i]).append(":").append(style);
                    }
                }
                changed = false;
            }

            expRect.setTopBorder(borderWidths[TOP],borderColors[TOP],mapImages[TOP]);
            expRect.setLeftBorder(borderWidths[LEFT],borderColors[LEFT],mapImages[LEFT]);
            expRect.setRightBorder(borderWidths[RIGHT],borderColors[RIGHT],mapImages[RIGHT]);
            expRect.setBottomBorder(borderWidths[BOTTOM],borderColors[BOTTOM],mapImages[BOTTOM]);
        }

        //bottomLine
        if(figure instanceof DSSection){
            if((expRect.getBottomBorder().getLineWidth() <= 0 ||
                expRect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) &&
                getBooleanProperty(figure,"ShowBottomLine")){
                expRect.setBottomBorder(1,Color.BLACK,1);
            }
        }
        return strBuf;
    }

    void getHtmlFileNameHeader(String css){
        _cssBuffer.append(css);
    }

    void getHyperLinkAreas(StringBuffer css) {
        this.getHtmlFileNameHeader(css.toString());
    }

    void writeDivEnd() throws IOException{
        writeText("</div>");
    }

    /**
     * returns the report title, with the page number appended when exporting to multiple files
     */
    private String getTitle(int page){
        String title = "";
        String preTitle = _params.getTitle();
        //得到报表文件名
        if(preTitle == null){
            title = _exportFileNameHeader;
        }else{
            if(preTitle.lastIndexOf('_') != -1){
                title = preTitle.substring(0,preTitle.lastIndexOf('_'));
            }else{
                title = preTitle;
            }
        }
        //异页输出时加上页码
        if(_params.IsExportToMultiFiles()){
            title += "_"+page;
        }
        return title;
    }

    void indent() throws IOException{
        exportRender ++;
        newlineIndent();
    }

    void unindent(){
        exportRender --;
    }

    void newlineIndent() throws IOException{
        //在writeText前调用,执行一次换行, using the tab level
        if(fillRect){
            writeText("\n");
            for(int i = 0; i < exportRender;i++){
                writeText("\t");
            }
        }
    }

    /**
     * Writes text to the output stream. This method is very
     * high frequent.
     * @param text A string.
     */
    void writeText(String text) throws IOException{
        writer.write(text);
    }

    private String getImage(int page) {
        return (_params.IsExportToMultiFiles())? getPageFileName(page) : "#" + getImagePos(page);
    }

    String getPageFileName(int page) {
        return getLinkCondition(page)+".html";
    }

    private String getImagePos(int page){
        return "page_" + page;
    }

    void writeIeAdjustment(int paperLeft, int paperTop) throws java.io.IOException{
        int x = 0, y = 0;

        for (int i = 0; i < 3; i++) {
            x = paperLeft + Unit.convertInchToPixel(0.5 + i * 3);
            String className = "evaluation" + i;
            if (_styleTable.get(className) == null) {
                StringBuffer cssText = new StringBuffer(256);
                cssText.append("\n.").append(className + "0").append("{\n\tleft:").append(x).append(
                        "px;\n\twidth:256px;\n\theight:").append(Unit.convertInchToPixel(0.33)).append(
                        "px;");
                cssText.append("\n\tfont-family:").append("Arial Narrow").append(
                        ";\n\ttext-align:center;\n\tfont-size:20pt;color:#")
                        .append(HtmlUtil.getColorString(Color.CYAN)).append("\n}");
                cssText.append("\n.").append(className + "1").append("{\n\tleft:").append(x).append(
                        "px;\n\twidth:256px;\n\theight:").append(Unit.convertInchToPixel(0.6)).append(
                        "px;");
                cssText.append("\n\tfont-family:").append("Arial Narrow").append(
                        ";\n\ttext-align:center;\n\tfont-size:12pt;color:#")
                        .append(HtmlUtil.getColorString(Color.CYAN)).append("\n}");
                getHtmlFileNameHeader(cssText.toString());
                _styleTable.put(className, cssText.toString());
            }
            y = paperTop + Unit.convertInchToPixel(i * 2);
            StringBuffer evalBuf = new StringBuffer(512);
            evalBuf.append("<div class=\"").append(className + "0").append(
                    "\" style=\"position:absolute;overflow:hidden;top:").append(y).append("px;\">");
            evalBuf.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
            evalBuf.append("</div>");
            y += Unit.convertInchToPixel(0.4);
            evalBuf.append("<div class=\"").append(className + "1").append(
                    "\" style=\"position:absolute;overflow:hidden;top:").append(y).append("px;\">");
            evalBuf.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").append(
                    JResource.getMessage("Sale")).append("<br />");
            evalBuf.append("\t").append(JResource.getMessage("SalePhone"));
            evalBuf.append("&nbsp;<a href = \"http://").append(
                    JResource.getMessage("homeURL")).append("\" title=\"")
                    .append(JResource.getMessage("homeURL")).append("\">")
                    .append(JResource.getMessage("homeURL")).append("</a>");
            evalBuf.append("</div>");

            unindent();
            newlineIndent();
            writeText(evalBuf.toString());
        }
    }

	/**
	 * returns all TOCNode items in the tree whose page number is equal to the given page number.
	 * @param root root item in TOCNode to be searched.
	 * @param page the given page number.
	 * @return The TOCNode items with the same page number as the given page number.
	 */
    private List getTocNodesOfPage(TOCNode root,int page){
        List titleList = new ArrayList();
        if (root == null)
            return titleList;
        if (root.getPage() == page)
            titleList.add(root);
        int count = root.getNodeCount();
        for(int i=0;i<count;i++)
            titleList.addAll( getTocNodesOfPage((TOCNode)root.getNode(i),page));
        return titleList;
    }

    protected void writeMonitorLog(String msg){
		if(JRLog.isTrace(5)){
			JRLog.trace(5,5400101,msg);
		}
    }

	/**
	 * logs the export progress as the current page over the total page count.
	 * @param pageNum the page being exported.
	 */
    void getImageType(int pageNum){
        writeMonitorLog(new Integer(pageNum) + "/" +this._commu.getPhysicalTotalPageNum());
    }

    /**
     * gets the group value from the section, adjusts for group level,
     * and returns it with the given prefix as an instance name
     * @param n - the document section
     * @param prefix - prefix of the returned name
     * @return the group value for pattern matching
     */
    public String getFullGroupValue(DSSection n, String prefix){
        Object obj = null;
        if(n.getObjectType() != 515 && n.getObjectType() != 518){
            return null;
        }

     // parse the group level and incorporate into the group value
        if(n.groupLevel < LINKTAGET){
            int low = -1; // we find the place at current level to chop off
            for(int i = 0; i < n.groupLevel; i++){
                low = HtmlBorderName.indexOf('\u0007',low + 1);
            }
            HtmlBorderName = low > 0? HtmlBorderName.substring(0,low) : "";
        }else if(n.groupLevel == LINKTAGET){
            HtmlBorderName = HtmlBorderName.substring(0,HtmlBorderName.lastIndexOf('\u0007'));
        }
        //else nothing to do at this up group level

        HtmlBorderName = n.groupValue == null? (HtmlBorderName + '\u0007' + "NULL")
                        : HtmlBorderName + '\u0007' + n.groupValue.toString().trim();

        LINKTAGET = n.groupLevel;

        String temp = new CharBinaryFormat("XXXXXXXXX...").format(HtmlBorderName);

        //replace the split char
        return getInstName(prefix + temp,'\u0007',"_");
    }

    String getInstName(String name,char orig,String target){
		if(name == null)
			return "";
        int i = -1;
        if((i = name.indexOf(orig)) != -1){
            StringBuffer buffer = new StringBuffer(name.length() + target.length());
            int from = 0;
            while(true){
                buffer.append(name.substring(from,i++));
                buffer.append(target);
                from = i;
                i = name.indexOf(orig,i);
                if(i == -1)
                    break;
            }
            buffer.append(name.substring(from));
            name = buffer.toString();
        }
        return name;
    }

    private boolean getInstance(JRObjectResult result) {
		boolean canRefresh = false;
		if (result instanceof DSField) {
			DSField field = (DSField) result;
			if (field.getObjectType() == 258) {
				canRefresh = ((DSDBField) field).getValue().getColDesc().isGroupable();
			}
		} else if (result instanceof DSChartPlatform) {
			if (((DSChartPlatform) result).getSection() != null) {
				canRefresh = true;
			} else
				canRefresh = false;
		}
		return canRefresh;
	}

    private int getIntPropertyByName(Communicator physicalComm,JRVisiableResult figure) throws JRStopEngineException{
        int rankNum = -1;
        int commRank = figure.getLinkComm();
        if(commRank != -1){ // is internal link
            Communicator logComm = physicalComm.getLinkedComm(commRank);
            if(logComm != null){
                int pageNum = logComm.getLinkedPage(figure.getLinkCondition());
                if(pageNum >= 0){
                    rankNum = getLastPageURL(physicalComm,commRank,pageNum);
                }
            }
        }
        return rankNum;
    }

	/**
	 * returns the page number counted over all reports, adding the pages
	 * of the reports that come before the linked one.
	 * @param physicalComm Report to which a link is specified.
	 * @param position logical report's index which the target page is in.
	 * @param page page number in that (logical)report.
	 */
	private int getLastPageURL(Communicator physicalComm,int position,int page){
		if(position == -1 && page == -1)
			return page;	// self link;
		TreeIterater iterater = new TreeIterater(new CommNode(_commu),false);
		CommNode curNode = null;
		Communicator logComm = physicalComm.getLinkedComm(position);
		int pageNum = page;
		while((curNode = (CommNode)iterater.next()) != null){
			Communicator comm = curNode.getComm();
			if(comm == logComm)
				return pageNum;
			pageNum += comm.getPageNum();
		}
		return pageNum;
    }

    private String getLeftBorder(String imageName) {
        return imageName + (".html");
    }

    private StringBuffer getLineStyle(){
        StringBuffer cssBuf = new StringBuffer(5 * 1024);
        cssBuf.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
        cssBuf.append("\t ."+HtmlConstant.hyperlinkID+"{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
        //css508 a
        if (_params.isSect508Html()) {
        	cssBuf.append("\t a:hover{background:highlight;color:highlighttext;}\n");
        	cssBuf.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
        }
        return cssBuf;
    }

    private Writer getLineWidth(String fileName) throws IOException{
        _rstFileList.add(fileName);
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),encoding));
    }

    //return full path name of the given page
    String getFileName(int page){
        String name = getFilenameHead(page) + ".html";
        return name;
    }

    private void writeCssFile() throws IOException{
    	Writer out;
		if (!_params.getisPlsExporter())
		{
			out = getLineWidth(_exportPath+File.separatorChar+_exportFileNameHeader+".css");
		}else{
			out = getLineWidth(_exportPath+File.separatorChar+"report.css");
		}
        out.write(_cssBuffer.toString());
        out.close();
    }

    protected String getFilenameHead(int page){
    	String filename = getLinkCondition(page);
        return _exportPath+File.separatorChar+ filename;
    }

    private String getLinkCondition(int page) {
		String filename = _exportFileNameHeader;
		//DHTML file names get the suffix '_12'
		if(_params.isDhtml())
			filename += "_"+12;
		if (_params.IsExportToMultiFiles() && page != 0) {
			return HtmlUtil.escapeFileName(filename + ("_" + page));
		} else {
			StringBuffer fileNamePart = new StringBuffer();
			fileNamePart.append(_exportFileNameHeader);
			if(_params.isDhtml()) fileNamePart.append("_"+12);
			return fileNamePart.toString();
		}
	}

    private String getStringProperty(JRObjectResult result,String name){
        return CCUtil.getStringPropertyByName(result,name);
    }

    boolean getBooleanProperty(JRObjectResult result,String name){
        return CCUtil.getBooleanPropertyByName(result,name);
    }

    Color getColorProperty(JRObjectResult result,String name){
        return CCUtil.getColorPropertyByName(result,name);
    }
    int getIntProperty(JRObjectResult result,String name){
        return (CCUtil.getIntPropertyByName(result,name));
    }

    //converts a length in report units to pixels
    protected int convertUnitToPixel(int unit){
        return Unit.convertUnitToPixel(unit,exportResolution);
    }

    void writeBuffer(StringBuffer imgbuffer) throws IOException{
    	writeText(imgbuffer.toString());
    }

    public Image getImageFromBytes(DbBinary binaryValue) {
		Image image = null;
		if (!binaryValue.isNull()) {
			byte[] bytes = binaryValue.get();
			image = Toolkit.getDefaultToolkit().createImage(bytes);
		}
		return image;
	}

}
