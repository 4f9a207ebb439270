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
                if (!isPageSelected(_currentProcessPageCount))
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
                writeRectTag("pageFrame", pageframe, "position:absolute;",
                        null, null);
                // The processing count keeps this id unique across pages sharing one output.
                String mainContentId = "mainContent" + _currentProcessPageCount;
                if (this._params.isSect508Html() && this._params.hasHyperlink()) {
                    indent();
                    writeText("<a id=\"" + mainContentId
                            + "\" name=\"mainContent\" style=\"width:25px;\"> </a>");
                    this.getHyperLinks();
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
        this.getLinkComm();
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
    private void clear()
    {
        // restore the resolution
        _commu.setResolution(savedResolution);

        this.imageEngine = null;
        this.exportCache.clear();
    }

}
