/*
 * Exports a paginated report data stream to a flow-layout RTF document. buildRtfFile walks the
 * pages from a CommEnumeration, and exportPage sends each exportable object through writeObject to
 * a writer for its kind. Each writer writes RTF text straight to a temporary body file through
 * writer, or appends it to a StringBuffer when the text belongs inside a table cell. registerFont
 * and registerColor grow the font and color tables while the body is written, so the header is
 * finished only after the last page; flushBodyFile then writes the header bytes and copies the
 * body after them. A stack of Offset objects carries the origin of the enclosing containers, and
 * the counters sectionLevel and hiddenDepth steer getTabType's choice between anchored shapes,
 * shapes placed in a cell, inline pictures and table rows.
 */
package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportMap;
import jet.util.FontSets;
import jet.export.util.CCUtil;
import jet.datastream.DSBarcode;
import jet.datastream.DSTextBox;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import java.awt.font.FontRenderContext;
import jet.datastream.DSTemplatible;
import jet.export.rtf.api.FontInfo;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import jet.export.util.ImageEncoder;
import jet.thinviewer.JReportBarcode;
import com.mirevo.util.loader.DynamicClassManager;
import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import jet.connect.DbBinary;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.datastream.CTGridInfo;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.export.rtf.reLayout.FlowTableLayout;
import jet.export.rtf.reLayout.ObjectRect;
import jet.export.rtf.reLayout.TableInfo;
import jet.datastream.DSColumn;
import jet.export.util.DSShapeRegion;
import java.awt.Container;
import java.awt.MediaTracker;
import java.awt.geom.Rectangle2D;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.Locale;
import jet.util.Containable;
import jet.util.Propertiable;

/**
 * All export state (font table, color table, shape counters, margins, offset stack) lives in
 * instance fields; init resets most of it at the start of buildRtfFile, so one instance handles
 * one document at a time.
 */
class ExportToRtfFlow extends BaseTool {

    /**
     * Shared AWT toolkit, used to build the static font metrics and to decode picture bytes in
     * writePictureResult.
     */
    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();
    public final static String EXP = ".rtf";
    /**
     * Holds the same eight shape type numbers as shapeTypes, _shapeType and SHAPE_TYPES.
     */
    private final static int[] controlWords = {20, 1, 2, 3, 19, 202, 75, 24};
    /**
     * Per-side border width property names in the order top, left, bottom, right; the index
     * matches borderLineNames and NEWBORDERCOLOR, so getBorderLines, getBorderWidths and
     * getBorderColors line up side by side.
     */
    public static final String[] NEWBORDERWIDTH = {
        "border-top-width",
        "border-left-width",
        "border-bottom-width",
        "border-right-width"
    };
    /**
     * Per-side border color property names, in the same top, left, bottom, right order as
     * NEWBORDERWIDTH.
     */
    public static final String[] NEWBORDERCOLOR = {
        "border-top-color",
        "border-left-color",
        "border-bottom-color",
        "border-right-color"
    };
    /**
     * Per-side line style property names. Index 0 is top, 1 left, 2 bottom and 3 right, and
     * writeBorders and writeCellBorders place each line by that index.
     */
    private final static String[] borderLineNames = {
        "TopLine",
        "LeftLine",
        "BottomLine",
        "RightLine"
    };
    /**
     * Combined alignment codes. For 0 to 8 the value modulo 3 gives the horizontal part and the
     * value divided by 3 the vertical row; 9 to 11 are the justified variants. The shape writers
     * turn a code into a paragraph control with align % 3 below 10 and index 3 otherwise, so 4
     * gives \qc and 11 gives \qj.
     */
    public static final int ALIGN_LEFTTOP = 0;
    public static final int ALIGN_CENTERTOP = 1;
    public static final int ALIGN_RIGHTTOP = 2;
    public static final int ALIGN_LEFTCENTER = 3;
    public static final int ALIGN_CENTERCENTER = 4;
    public static final int ALIGN_RIGHTCENTER = 5;
    public static final int ALIGN_LEFTBOTTOM = 6;
    public static final int ALIGN_CENTERBOTTOM = 7;
    public static final int ALIGN_RIGHTBOTTOM = 8;
    public static final int ALIGN_JUSTIFYTOP = 9;
    public static final int ALIGN_JUSTIFYCENTER = 10;
    public static final int ALIGN_JUSTIFYBOTTOM = 11;
    /**
     * Paragraph alignment controls indexed 0 left, 1 center, 2 right, 3 justify.
     */
    private static final String[] alignmentCodes = {"\\ql", "\\qc", "\\qr", "\\qj"};
    public static final int CENTER_X = 2;
    public static final int CENTER_Y = 1;
    public static final int DELTA_X = 3;
    public static final int DELTA_Y = 2;
    /**
     * These evaluate to 20 and 12.
     */
    public static final int TOP_LINE = ALIGN_RIGHTTOP + 18;
    public static final int BOTTOM_LINE = ALIGN_RIGHTTOP + 10;
    /**
     * Title text of the watermark; TW measures this string, and writeWatermark writes the same
     * text as a literal.
     */
    public static final String EVAL = "JReport Evaluation Copy";
    /**
     * CONTACT and PHONE are built from resource messages once, when the class loads.
     */
    public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    public static final String PHONE = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");
    public static final String EVALFONT = "*ArialNarrow";
    /**
     * Watermark fonts at 20 and 12; the metrics below are taken from them once at class load.
     */
    public static final Font FT = FontSets.getFont(EVALFONT, Font.PLAIN, 20);
    public static final Font FB = FontSets.getFont(EVALFONT, Font.PLAIN, 12);
    public static final FontMetrics FMT = fontMetrics(FT);
    public static final FontMetrics FMB = fontMetrics(FB);
    /**
     * Watermark sizes in twips: each height or string width from the font metrics is multiplied by
     * 20, the number of twips in a point. writeWatermark centres each text block with these
     * widths.
     */
    public static final int TH = FMT.getHeight() * 20;
    public static final int BH = FMB.getHeight() * 20;
    public static final int TW = FMT.stringWidth(EVAL) * 20;
    public static final int BW1 = FMB.stringWidth(CONTACT) * 20;
    public static final int BW2 = FMB.stringWidth(PHONE) * 20;
    /**
     * Text color of every watermark block.
     */
    public static final Color DEF_COLOR = Color.cyan;
    /**
     * Gap between watermark lines; writeWatermark uses the same 280 as a literal.
     */
    public static final int LINE_SPACEING = 280;
    private static final char[] hexDigits = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    private static final String[] fontStyleCodes = {"\\b", "\\i", "\\strike", "\\ul"};
    /**
     * Result of Unit.convertPixelToUnit(1, 1440), computed once.
     */
    private static final int pixelTwips = Unit.convertPixelToUnit(1, 1440);

    private static final Hashtable mergeRowHeads = new Hashtable();
    /**
     * Path of the body file made by createTempFile; buildRtfFile's finally block deletes it if it
     * still exists.
     */
    private String tempFilePath;
    /**
     * Charset of both the body writer and the header bytes, so the two parts of the output agree;
     * init falls back to Cp1252 when the communicator gives none.
     */
    private String encoding;
    private String tempPath;
    /**
     * When true, buildRtfFile leaves the four margin fields as they are instead of deriving them
     * from each page's printable area.
     */
    private boolean addToDocument;
    /**
     * Set once per export from the data stream; when true, exportPage adds the watermark to every
     * page.
     */
    private boolean hasImage;
    private boolean appendMode;
    private boolean background;
    private Communicator communicator;
    /**
     * Writes the document body to the temp file. exportField swaps it for a StringWriter while a
     * barcode is written, then restores it.
     */
    private PrintWriter writer;
    /**
     * Collects the RTF prolog. writeHeader fills its start, and buildRtfFile completes it after
     * every page, because the font and color tables keep growing while pages are written.
     */
    private StringBuffer headerBuffer;
    /**
     * Font table text; init opens it with font 0 already defined, and buildRtfFile closes it with
     * '}' once the body is done.
     */
    private StringBuffer fontTable;
    /**
     * Color table text. It starts with an empty default entry, which is why colorIndex starts at
     * 1.
     */
    private StringBuffer colorTable;
    /**
     * Maps a resolved font face name to its \f index; the text writers fall back to \f0 when a
     * name is missing.
     */
    private Hashtable fontIndexes;
    private Hashtable fontCharsetMap;
    /**
     * Shape records queued for the page; exportPage writes them last-to-first after the page's
     * other objects.
     */
    private Vector shapeInfos;
    private int imageIndex;
    private int listLevel;
    /**
     * Next free color table index, advanced by registerColor.
     */
    private int colorIndex;
    private int indentCode;
    private int pageStyle;
    private int containerDepth;
    /**
     * Page width and height in twips of the most recently exported page. The closing section
     * definition uses the last values, and writePicture also compares picture positions with maxY.
     */
    private int maxX;
    private int maxY;
    private int sectionCount;
    private int elementCount;
    /**
     * Depth of sections written as table rows. While it is above 0, getTabType returns 3 for every
     * object its section and field rules do not catch first.
     */
    private int sectionLevel;
    private int tabStop;
    private int sectionFlag;
    /**
     * Depth of sections and subreports written as anchored shapes; while above 0 and sectionLevel
     * is 0, getTabType returns 1 for their children.
     */
    private int hiddenDepth;
    private int subSectionCount;
    /**
     * Page margins in twips, written into every section definition.
     */
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;
    /**
     * Added to the top margin in every section definition; exportPage sets it from the height of a
     * type 514 container, and later pages keep the last value set.
     */
    private int extraTopMargin = 0;
    private int extraBottomMargin = 0;
    private BufferedOutputStream output;
    private ImageEngine imageEngine;
    /**
     * Encoding-to-code-page pairs searched by getCodePage; the static block points it at
     * charsetNames.
     */
    private static String[][] codePageTable;
    /**
     * Stack of accumulated origins. buildRtfFile pushes a zero Offset per page and each nested
     * container pushes its own, so the top gives the dx and dy to add to a child's coordinates;
     * every push in a writer must be matched by exactly one pop.
     */
    private Stack offsetStack;

    /**
     * Only stores its arguments and the temporary directory; the export state is created later by
     * init.
     */
    public ExportToRtfFlow(Communicator communicator, boolean addToDocument) {
        this.communicator = communicator;
        tempPath = Env.temporaryPath;
        this.addToDocument = addToDocument;
    }

    /**
     * Only output is used: buildRtfFile writes the whole document to it, and the file argument is
     * not read here.
     */
    public void publish(BufferedOutputStream output, File file) throws JRStopEngineException, IOException {
        this.output = output;
        buildRtfFile();
    }

    /**
     * Resets export state before the first page. Font 0 is preset so unknown faces can fall back
     * to \f0, and color index 1 is the first free entry because the table opens with an empty
     * default. The temp body file is opened last, after encoding is chosen, because its writer
     * uses that encoding.
     */
    private void init() throws FileNotFoundException, UnsupportedEncodingException {
        shapeInfos = new Vector();
        fontIndexes = new Hashtable();
        colorIndexes = new Hashtable();
        fontCharsetMap = new Hashtable();
        fontCharsetMap.put("Times New Roman", new Integer(0));
        headerBuffer = new StringBuffer(256);
        fontTable = new StringBuffer("{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");
        nextFontIndex = 1;
        colorTable = new StringBuffer("{\\colortbl;");
        tabStop = -1;
        listLevel = 1;
        colorIndex = 1;
        indentCode = 1026;
        imageIndex = -1;
        sectionFlag = 0;
        background = false;
        encoding = communicator.getEncoding() != null ? communicator.getEncoding() : "Cp1252";
        imageEngine = new ImageEngine();
        createTempFile();
    }

    /**
     * Builds a name from this instance's hash code and the current time in milliseconds and
     * retries until the path names no existing file, then opens a writer on it in the chosen
     * encoding. The trace log records the path.
     */
    private synchronized void createTempFile() throws FileNotFoundException, UnsupportedEncodingException {
        JRLog.indent("Create temp file");
        File file;
        do {
            tempFilePath = tempPath + File.separatorChar +
                    hashCode() + System.currentTimeMillis() + ".tmp";
            file = new File(tempFilePath);
        } while (file.exists());
        writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5403001, tempFilePath);
        }
        JRLog.deIndent("Create temp file");
    }

    private void writeHeader() {
        String s = "\\ansi" + getCodePage(encoding);
        headerBuffer.append("{\\rtf1").append("\\ansi");
        headerBuffer.append(s);
        if (s.endsWith("cpg936")) {
            headerBuffer.append("\\uc2 ");
        } else {
            headerBuffer.append("\\uc1 ");
        }
        headerBuffer.append("\\deff0\\deflang1033\\deflangfe1033\\jexpand");
    }

    /**
     * Case-insensitive linear search of codePageTable, so "gbk" matches GBK and gives cpg936; an
     * encoding not in the table gives cpg1252.
     */
    private String getCodePage(String s) {
        for (int i = 0; i < codePageTable.length; i++) {
            if (codePageTable[i][0].equalsIgnoreCase(s)) {
                return codePageTable[i][1];
            }
        }

        return "cpg1252";
    }

    /**
     * Passes the value through Unit.convertUnitToPixel with 1440, the twips-per-inch resolution of
     * RTF; most positions and sizes written into shape and table controls go through it.
     */
    private int pixelsToTwips(int i) {
        return Unit.convertUnitToPixel(i, 1440);
    }

    /**
     * Drives the export: init and writeHeader, one exportPage per page, then the closing section
     * definition. Only then is the header completed with the font table, the color table and the
     * page setup that exportPage left in buf. flushBodyFile writes header then body, and the
     * finally block closes the writer and removes the temp file even if the export fails.
     */
    private void buildRtfFile() throws IOException, JRStopEngineException {
        JRLog.indent("build RTF file.");
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 4403002);
        }
        offsetStack = new Stack();
        try {
            init();
            writeHeader();
            // An ie() value of 1 on the first data stream turns on the per-page watermark.
            hasImage = ((DataStream) communicator.getDataStream(0)).ie() == 1;
            CommEnumeration em = new jet.datastream.CommEnumeration(communicator);
            int i = 0;
            StringBuffer buf = new StringBuffer(64);
            while (em.hasMoreElements()) {
                // Each page starts from a zero offset so its top-level objects use page
                // coordinates; the pop after the page removes it again.
                offsetStack.push(new Offset(0, 0));
                DSPage page = (DSPage) em.nextElement();
                i++;
                Rectangle pageFrame = page.getPageArea();
                Rectangle printableArea = page.getPrintableArea();
                // A page whose frame is null is skipped but still counted in i, so the first-page
                // setup in exportPage runs only when page 1 itself has a frame.
                if (pageFrame != null) {
                    // Margins come from the gap between the frame and the printable area: for a
                    // frame 816 wide with printable x 48 and width 720, the right margin is 816 -
                    // 768 = 48 before conversion to twips.
                    if (!addToDocument) {
                        topMargin = pixelsToTwips(printableArea.y);
                        leftMargin = pixelsToTwips(printableArea.x);
                        rightMargin = pixelsToTwips(pageFrame.width - (printableArea.x + printableArea.width));
                        bottomMargin = pixelsToTwips(pageFrame.height - (printableArea.y + printableArea.height));
                    }
                    // Updated for every page, so later sections and the final section use the
                    // current page size.
                    maxX = pixelsToTwips(pageFrame.width);
                    maxY = pixelsToTwips(pageFrame.height);
                    pageStyle = 0;
                    exportPage(page, i, buf);
                }
                offsetStack.pop();
            }
            // The last section definition uses the size and margins left by the final page.
            StringBuffer buf1 = new StringBuffer(128);
            buf1.append("\\sectd");
            if (maxX > maxY) {
                buf1.append("\\lndscpsxn");
            }
            buf1.append("\\pgwsxn").append(maxX).append("\\pghsxn").append(maxY).append("\\marglsxn").append(leftMargin).append("\\margrsxn").append(rightMargin).append("\\margtsxn").append(topMargin + extraTopMargin).append("\\margbsxn").append(bottomMargin + extraBottomMargin).append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
            writer.write(buf1.toString());
            // Closes the {\rtf1 group, which writeHeader opened in headerBuffer; header and body
            // form one group only after flushBodyFile joins them.
            writer.write('}');
            // The writer must be closed before flushBodyFile reads the file, so every buffered
            // body byte is on disk.
            writer.close();
            if (tabStop != -1) {
                headerBuffer.append("\\deftab").append(tabStop);
            }
            // Both tables are closed with '}' here, after the last registerFont and registerColor
            // call; buf holds the stylesheet, page setup and background group that exportPage
            // wrote for page 1.
            headerBuffer.append(fontTable.append('}').toString())
                    .append(colorTable.append('}').toString())
                    .append(buf.toString())
                    .append('\n');
            flushBodyFile();
        } finally {
            imageEngine = null;
            // Closing the PrintWriter again after the close above has no further effect; this call
            // covers the case where an exception skipped the first one.
            writer.close();
            File file = new File(tempFilePath);
            if (file.exists()) {
                file.delete();
            }
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4403003);
            }
            JRLog.deIndent("build RTF file.");
        }
        JRLog.deIndent("RTF Exporter");
        offsetStack = null;
    }

    /**
     * Sorts the page's exportable objects into flow objects and shapes, writes either the document
     * setup (page 1) or a section break, then writes the flow objects in page order. After them
     * come the queued shape records last-to-first, the other shapes last-to-first, the inner
     * shapes in order and, when enabled, the watermark. colorBuffer is the header buffer from
     * buildRtfFile, not the body.
     */
    private void exportPage(DSPage page, int pageIndex, StringBuffer colorBuffer) throws IOException {
        int children = page.size();
        // An empty page returns before any section break, so it adds nothing to the document.
        if (children == 0) {
            return;
        }
        List<JRObjectResult> normal = new ArrayList<JRObjectResult>(children);
        int stop = -1;
        Vector otherShape = new Vector();
        Vector innerShape = new Vector();
        int i;
        for (i = 0; i < children; i++) {
            JRObjectResult obj = getRealObject(page.getObject(i));
            // Objects that isExport rejects are left out of every list below.
            if (!isExport(obj)) {
                continue;
            }
            int type = obj.getObjectType();
            // A type 514 container sets extraTopMargin to its own height in twips, which lowers
            // the top margin written below for this page and every later one.
            if (type == 514) {
                extraTopMargin = pixelsToTwips(((DSContainer) obj).getHeight());
            }
            // Type 16 objects are kept out of the flow and written as shapes after the flow
            // objects.
            if (type == 16) {
                if (type == 22) {
                    innerShape.add(obj);
                } else {
                    otherShape.add(obj);
                }
            } else {
                normal.add(obj);
            }
        }
        // The report background from the first header info fills the document background shape.
        Color bgColor = communicator.getHeaderInfo(0).background;
        // Page 1 puts the document-level setup into the header buffer: stylesheet and view
        // settings, paper size, margins, a landscape flag when the page is wider than tall, and a
        // background shape filled with the report color (colorValue turns null into white).
        if (pageIndex == 1) {
            colorBuffer.append("{\\stylesheet").append("\\viewkind1\\viewscale100}");
            colorBuffer.append("\\paperw").append(maxX).append("\\paperh").append(maxY)
                    .append("\\margl").append(leftMargin).append("\\margr").append(rightMargin)
                    .append("\\margt").append(topMargin + extraTopMargin).append("\\margb").append(bottomMargin + extraBottomMargin);
            if (maxX > maxY) {
                colorBuffer.append("\\landscape");
            }
            // background
            colorBuffer.append("\\viewbksp1{\\*\\background {\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright0\\shpbottom0\\shpfhdr0\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore\\shpwr0\\shpwrk0\\shpfblwtxt1{\\sp{\\sn shapeType}{\\sv 1}}{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}{\\sp{\\sn fillColor}{\\sv " + colorValue(bgColor) + "}}{\\sp{\\sn fFilled}{\\sv 1}}{\\sp{\\sn lineWidth}{\\sv 0}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn bWMode}{\\sv 9}}{\\sp{\\sn fBackground}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}}}");
            // The first section of the body gets the same page size and margins that the header
            // declares.
            StringBuffer buf = new StringBuffer(128);
            buf.append("\\sectd");
            if (maxX > maxY) {
                buf.append("\\lndscpsxn");
            }
            buf.append("\\pgwsxn").append(maxX).append("\\pghsxn").append(maxY).append("\\marglsxn").append(leftMargin).append("\\margrsxn").append(rightMargin).append("\\margtsxn").append(topMargin + extraTopMargin).append("\\margbsxn").append(bottomMargin + extraBottomMargin).append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
            writer.write(buf.toString());
        } else {
            // Later pages begin with a \sect inside a group set to \fs2, a size of 1 point, so the
            // break adds little height; the new \sectd then redefines size and margins for this
            // page.
            StringBuffer buf = new StringBuffer(128);
            buf.append("{\\fs2 \\sect}\n");
            buf.append("\\sectd");
            if (maxX > maxY) {
                buf.append("\\lndscpsxn");
            }
            buf.append("\\pgwsxn").append(maxX).append("\\pghsxn").append(maxY).append("\\marglsxn").append(leftMargin).append("\\margrsxn").append(rightMargin).append("\\margtsxn").append(topMargin + extraTopMargin).append("\\margbsxn").append(bottomMargin + extraBottomMargin).append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
            writer.write(buf.toString());
        }
        for (i = 0; i < normal.size(); i++) {
            JRObjectResult obj = normal.get(i);
            int type = obj.getObjectType();
            // Resets the nesting counters before each top-level object, so every object starts
            // with getTabType's depth rules off.
            sectionLevel = subSectionCount = hiddenDepth = 0;
            if (obj instanceof DSSection) {
                sectionFlag = 1;
                DSSection section = (DSSection) obj;
                sectionFlag = 0;
                writeObject(obj, type, 0);
            } else {
                sectionFlag = 0;
                writeObject(obj, type, 0);
            }

        }
        // Queued shape records are written last-to-first.
        int shapes = shapeInfos.size();
        while (--shapes >= 0) {
            writer.write(getShapeInfoRtf((ShapeInfo) shapeInfos.elementAt(shapes)));
        }
        shapes = otherShape.size();
        while (--shapes >= 0) {
            exportShape((DSShape) otherShape.elementAt(shapes));
        }
        // Inner shapes are written in list order, after the other shapes.
        for (Enumeration e = innerShape.elements(); e.hasMoreElements();) {
            exportShape((DSShape) e.nextElement());
        }

        // Watermark goes last so it follows every other object of the page in the body.
        if (hasImage) {
            writeWatermark();
        }
    }

    /**
     * Chooses a writer by type bits, tested in this order: 0x20 containers (an exact case, else
     * writeContainer), 0x100 fields, 0x200 sections, 0x80 pictures, then a few exact types and
     * finally any DSShape. For example 33 (0x21) reaches writeSubReport and 264 (0x108) reaches
     * writeFieldByWidth. offsetY is the start Y of the parent band, passed on to getY.
     */
    private void writeObject(JRObjectResult obj, int type, int offsetY) throws IOException {
        if ((type & 0x20) == 32) {
            switch (type) {
                case 33:
                case 37:
                case 45:
                    writeSubReport((DSSubReport) obj, offsetY);
                    break;
                case 34:
                    writeCrossTab((DSCrossTab) obj, offsetY);
                    break;
                case 16385:
                    exportTable((DSTable) obj, offsetY);
                    break;
                case 36:
                case 262181:
                    exportContainer((DSContainer) obj, offsetY);
                    break;
                case 40:
                    writeMap((DSMap) obj, offsetY);
                    break;
                case 46:
                    writeTabular((DSTabular) obj, offsetY);
                    break;
                case 47:
                    writeTabularCell((DSTabularCell) obj, offsetY);
                    break;
                case 262178:
                    writeParagraph((DSParagraph) obj, offsetY);
                    break;
                case 262179:
                    writeTable((DSTableObject) obj, offsetY);
                    break;
                case 262183:
                    writeMultiValueContainer((DSMultiValueContainer) obj, offsetY);
                    break;
                default:
                    writeContainer((DSContainer) obj, offsetY);
            }
        } else if ((type & 0x100) == 256) {
            writeFieldByWidth((DSField) obj, type, offsetY);
        } else if ((type & 0x200) == 512) {
            writeSection((DSSection) obj, offsetY);
        } else if ((type & 0x80) == 128) {
            // Only types 128 and 129 are written; other types with the 0x80 bit set fall through
            // without output.
            if (type == 128) {
                writePicture((DSPicture) obj, offsetY);
            } else if (type == 129) {
                writePicture((DSPicture) obj, offsetY);
            }
        } else if (type == 71) {
            writeChartPlatform((DSChartPlatform) obj, offsetY);
        } else if (type == 524291) {
            writeTextRun((DSParagraphText) obj, offsetY);
        } else if (type == 4096) {
            writeUdoResult((JRVisiableResult) obj, offsetY);
        } else if (obj instanceof DSShape) {
            exportShape((DSShape) obj);
        } else if (JRLog.isTrace(3)) {
            // Objects no branch handles are only logged at trace level 3.
            JRLog.trace(3, 3403001, obj);
        }
    }

    /**
     * Draws the container's background and borders, then writes its exportable children in the
     * order zOrder returns, relative to the container's origin. The offset is pushed only when
     * there are children, and the matching pop is in the same branch.
     */
    private void writeContainer(DSContainer container, int offsetY) throws IOException {
        List list = zOrder(container.getChildren());
        writeContainerStart(container, offsetY);
        if (list.size() != 0) {
            offsetStack.push(new Offset((Offset) offsetStack.peek(), container.getX(), getY(container, offsetY)));
            // Children receive the container's own start Y as their base line for getY.
            int baseLine = container.getStartYPos();
            for (int j = 0; j < list.size(); j++) {
                JRObjectResult obj = (JRObjectResult) list.get(j);
                if (isExport(obj)) {
                    writeObject(obj, obj.getObjectType(), baseLine);
                }
            }
            offsetStack.pop();
        }
    }

    /**
     * Renders the map to an image and places it by tab type: 1 as a shape at its position, 2 as a
     * shape placed in the enclosing paragraph or cell, 3 as an inline picture, anything else as an
     * inline picture in its own paragraph. Position and right/bottom are in twips; w and h stay
     * unconverted.
     */
    private void writeMap(DSMap map, int offsetY) throws IOException {
        Offset offset = (Offset) offsetStack.peek();
        int x = pixelsToTwips(map.getX() + offset.dx);
        int y = pixelsToTwips(getY(map, offsetY));
        int w = map.getWidth();
        int h = map.getHeight();
        int rightX = x + pixelsToTwips(w);
        int bottomY = y + pixelsToTwips(h);
        Image image = new JReportMap().getMapImage(map);
        switch (getTabType(map)) {
            case 1:
                writeShape(image, false, x, y, w, h, rightX, bottomY, 0, null);
                break;
            case 2:
                writeShape(image, true, x, y, w, h, rightX, bottomY, 0, null);
                break;
            case 3:
                writeImage(image, w, h);
                break;
            default:
                // A {\par} before the picture only when the map sits in a paragraph and is not its
                // first child, so the first object of a paragraph starts on the paragraph's own
                // line.
                if ((JRVisiableResult) (map.getParent()) instanceof DSParagraph && !map.equals(map.getParent().getChildren().get(0))) {
                    writer.write("{\\par}");
                }
                writeImage(image, w, h);
                writer.write("{\\par}");
                break;
        }
    }

    /**
     * The multi-value render is written first, then the container's children over it.
     */
    private void writeMultiValueContainer(DSMultiValueContainer mutiValue, int offsetY) throws IOException {
        writeRender(mutiValue.getRender(), mutiValue, offsetY);
        writeContainer(mutiValue, offsetY);
    }

    /**
     * Tab type 1 draws the section as positioned shapes (background, borders and optional bottom
     * line) with hiddenDepth raised so its children are anchored too. Any other tab type raises
     * sectionLevel and wraps the children between writeContainerRow and writeContainerTable, so
     * they land in a one-cell table row.
     */
    private void writeSection(DSSection section, int offsetY) throws IOException {

        Vector list = section.getChildren();
        int baseLine = section.getStartYPos();
        switch (getTabType(section)) {
            case 1:
                ++hiddenDepth;
                writeContainerStart(section, offsetY);
                writeBottomLine(section, offsetY);
                offsetStack.push(new Offset((Offset) offsetStack.peek(), section.getX(), getY(section, offsetY)));
                for (int i = 0; i < list.size(); i++) {
                    JRObjectResult obj = getRealObject((JRObjectResult) list.get(i));
                    if (isExport(obj)) {
                        writeObject(obj, obj.getObjectType(), baseLine);
                    }
                }
                --hiddenDepth;
                break;
            default:
                ++sectionLevel;
                writeContainerRow(section);
                offsetStack.push(new Offset((Offset) offsetStack.peek(), section.getX(), getY(section, offsetY)));
                for (int i = 0; i < list.size(); i++) {
                    JRObjectResult obj = getRealObject((JRObjectResult) list.get(i));
                    if (isExport(obj)) {
                        writeObject(obj, obj.getObjectType(), baseLine);
                    }
                }
                writeContainerTable(section);
                --sectionLevel;
        }
        // Both branches push one offset, and this single pop balances it.
        offsetStack.pop();
    }

    private static final String[] BORDER_LINE_NAMES = { "TopLine", "LeftLine", "BottomLine", "RightLine" };

    private static final String[] ALIGNMENT_CONTROLS = { "\\ql", "\\qc", "\\qr", "\\qj" };

    /**
     * Lowercase hex digits used by hexEncode for picture bytes.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f' };

    private static final String[] FONT_STYLE_CONTROLS = { "\\b", "\\i", "\\strike", "\\ul" };

    // one pixel expressed in twips
    private static final int ONE_PIXEL_TWIPS = Unit.convertPixelToUnit(1, 1440);

	private String currentText;
	
    /**
     * True only while writeTabularCell writes the cell's children.
     */
    private boolean inCell;

    // when set, the paragraph's own Y position is added to its space before
    private boolean includeParagraphY;

    private int pictureWidth;

    private int cellWidth;

    private int cellHeight;

    // RTF table nesting level (\itap)
    private int nestLevel;

    private int defaultTabStop;

    private int pictureHeight;

    private int tabularDepth;

    private int pageNumber;


    /**
     * Opens the table row that holds a section or subreport in flow mode. At nesting level 1 or
     * less it writes a row with one borderless cell as wide as the container, a negative \trrh for
     * an exact row height, and the background as cell shading. Deeper levels only start a
     * paragraph in the table at \itap nestLevel. writeContainerTable must follow the children to
     * close the cell and row.
     */
    private void writeContainerRow(DSContainer result) {
    	StringBuffer control = new StringBuffer(256);

		// Both sizes go through Unit.convertUnitToPixel with 1440, the same conversion as
		// pixelsToTwips.
		int cellWidth = Unit.convertUnitToPixel(result.getWidth(), 1440);
		int rowHeight = Unit.convertUnitToPixel(result.getHeight(), 1440);

		final Color background = CCUtil.getColorPropertyByName(result,"Background");

    	if (nestLevel<=1)
    	{ 
    		control.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-" + rowHeight + "\\trleft-5");
    		control.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
    		control.append("\\clvertalt").append("\\clbrdrt\\brdrtbl").append("\\clbrdrl\\brdrtbl")
    				.append("\\clbrdrb\\brdrtbl").append("\\clbrdrr\\brdrtbl");
			// registerColor returns -1 for a null color, so a container without a background
			// writes \clcbpat-1.
			control.append("\\clcbpat" + registerColor(background));
    		control.append("\\cltxlrtb\\clftsWidth3\\clwWidth" + cellWidth);
    		control.append("\\cellx" + cellWidth + "\n");
    	}
    	else
    	{
			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto\\rin0\\lin0");
			control.append("\\itap" + nestLevel + "\n");
    	}
		writer.write(control.toString());
	}

    /**
     * Closes what writeContainerRow opened. At level 1 or less it repeats the row definition, ends
     * the cell with \cell, then writes the row definition again in a group ending with \row, so
     * the row properties are present at the row mark; a paragraph outside the table follows.
     * Deeper levels end with \nestcell and a \*\nesttableprops group ending in \nestrow, each
     * paired with a \nonesttables paragraph.
     */
    private void writeContainerTable(DSContainer result)
    {
    	StringBuffer control = new StringBuffer(256);

    	int cellWidth = Unit.convertUnitToPixel(result.getWidth(), 1440);
		int rowHeight = Unit.convertUnitToPixel(result.getHeight(), 1440);

		final Color background = CCUtil.getColorPropertyByName(result,"Background");
		
		if (nestLevel <= 1) {

			control.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-" + rowHeight + "\\trleft-5");
			control.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
			control.append("\\clvertalt").append("\\clbrdrt\\brdrtbl").append("\\clbrdrl\\brdrtbl")
					.append("\\clbrdrb\\brdrtbl").append("\\clbrdrr\\brdrtbl");
			control.append("\\clcbpat" + registerColor(background));
			control.append("\\cltxlrtb\\clftsWidth3\\clwWidth" + cellWidth);
			control.append("\\cellx" + cellWidth);
			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto");
			control.append("\\rin0\\lin0\\cgrid\\langnp1033\\langfenp2052 {\\cell}");
			control.append("\n");

			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\nowrap\\aspalpha\\aspnum\\faauto\\rin0\\lin0 {");

			control.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-" + rowHeight + "\\trleft-5");
			control.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
			control.append("\\clvertalt").append("\\clbrdrt\\brdrtbl").append("\\clbrdrl\\brdrtbl")
					.append("\\clbrdrb\\brdrtbl").append("\\clbrdrr\\brdrtbl");
			control.append("\\clcbpat").append(registerColor(background));
			control.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(cellWidth);
			control.append("\\cellx").append(cellWidth).append("\\row }");
			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto");
			control.append("\n");
		} else {
			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto");
			control.append("\\rin0\\lin0");
			control.append("\\itap").append(nestLevel);
			control.append("{\\nestcell{\\nonesttables\\par}}");
			control.append("\n");

			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto");
			control.append("\\rin0\\lin0").append("\\itap").append(nestLevel);
			control.append("{{\\*\\nesttableprops");
			control.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-" + rowHeight + "\\trleft-5");
			control.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
			control.append("\\clvertalt").append("\\clbrdrt\\brdrtbl").append("\\clbrdrl\\brdrtbl")
					.append("\\clbrdrb\\brdrtbl").append("\\clbrdrr\\brdrtbl");
			control.append("\\clcbpat").append(registerColor(background));
			control.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(cellWidth);
			control.append("\\cellx").append(cellWidth).append("\\nestrow}{\\nonesttables\\par}}");
			control.append("\n");
		}
		writer.write(control.toString());
    }

    /**
     * 输出表格
     * @param tabular
     * @param offsety
     * @throws IOException
     */
	private void writeTabular(DSTabular tabular, int offsety) throws IOException {
		// Position type 1 writes the tabular as positioned background and borders with its cells
		// anchored to it. Otherwise a blank picture as large as the tabular first reserves its
		// space in the flow, then the same background, borders and cells follow. tabularDepth
		// counts the nesting around the cell loop.
		Vector cells = tabular.getChildren();
		int startYPage = tabular.getStartYPos();
		Offset offset;
		// getPositionType gives 2 when the property is missing, so such a tabular takes the
		// placeholder path.
		switch (getPositionType(tabular)) {
		case 1:
			tabularDepth++;
			writeContainerStart(tabular, offsety);

			offset = new Offset((Offset) offsetStack.peek(), tabular.getX(), getY(tabular,offsety));
			offsetStack.push(offset);
			for (int i = 0; i < cells.size(); i++) {
				JRObjectResult cell = (JRObjectResult) cells.get(i);
				if (!isExport(cell)) continue;
				writeObject(cell, cell.getObjectType(), startYPage);
			}
			--tabularDepth;
			offsetStack.pop();
			return;
		default:
			break;
		}

		tabularDepth++;
		// The placeholder uses twips, the same size as the borders and background drawn over it.
		writePicturePlaceholder(pixelsToTwips(tabular.getWidth()), pixelsToTwips(tabular.getHeight()));
		writeContainerStart(tabular, offsety);

		offset = new Offset((Offset) offsetStack.peek(), tabular.getX(), getY(tabular,offsety));
		offsetStack.push(offset);
		for (int i = 0; i < cells.size(); i++) {
			JRObjectResult cell = (JRObjectResult) cells.get(i);
			if (!isExport(cell)) continue;
			writeObject(cell, cell.getObjectType(), startYPage);
		}
		--tabularDepth;
		offsetStack.pop();

	}

	/**
	 * Writes an empty metafile picture whose \picwgoal and \pichgoal are the given twips sizes; it
	 * carries no picture data and only occupies space in the flow.
	 */
	private void writePicturePlaceholder(int width, int height)
	{
		StringBuffer control = new StringBuffer(256);

		control.append("{{\\pict{\\*\\picprop\\defshp");
		control.append("{\\sp{\\sn shapeType}{\\sv 75}}");
		control.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
		control.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
		control.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
		control.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
		control.append("\\picwgoal" + width);
		control.append("\\pichgoal" + height);
		control.append("\\wmetafile8");
		control.append("}}");
		control.append("\n");
		writer.write(control.toString());
	}

    /**
     * 
     * @param cell
     * @param offsetY
     * @throws IOException
     */
	private void writeTabularCell(DSTabularCell cell, int offsetY) throws IOException
	{
		// Writes the cell's background and borders, then its children relative to the cell origin.
		// cellWidth and cellHeight record the cell size in twips while inCell is true; the flag is
		// cleared after the loop but the sizes keep their last values.
		Vector cells = cell.getChildren();
		int startYPage = cell.getStartYPos();
		writeContainerStart(cell, offsetY);

		int w = pixelsToTwips(cell.getWidth());
		int h = pixelsToTwips(cell.getHeight());
		Offset offset = new Offset((Offset) offsetStack.peek(), cell.getX(),getY(cell,offsetY));
		offsetStack.push(offset);

		inCell = true;
		cellHeight = h;
		cellWidth = w;

		for (int i = 0; i < cells.size(); i++) {
			JRObjectResult child = (JRObjectResult) cells.get(i);
			if (!isExport(child)) continue;
			writeObject(child, child.getObjectType(), startYPage);
		}
		inCell = false;

		offsetStack.pop();
	}

	/**
	 * Buffer version of writeParagraph used inside table cells. Format controls come first, then
	 * the children in order: fields through exportField, runs through writeTextWithBuffer,
	 * pictures inline unless their position type is 2. Those pictures follow all other children.
	 * Other child types are only logged.
	 */
	private void writeParagraphToBuffer(DSParagraph texts, int offsetY, StringBuffer buffer)
			throws IOException {
		Vector pictures = new Vector();
		Vector children = texts.getChildren();
		int startYPage = texts.getStartYPos();

		appendParagraphFormat(texts, buffer);

		Offset offset = new Offset((Offset) offsetStack.peek(), texts.getX(),getY(texts,offsetY));
		offsetStack.push(offset);

		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.get(i);
			int childType = child.getObjectType();

			// The same 0x100 field test as in writeObject.
			if ((childType & 0x100) == 256)
				writeField((DSField) child, startYPage, buffer);
			else if (child instanceof DSParagraphText)
				writeTextWithBuffer((DSParagraphText) child, startYPage, buffer);
			else if (childType == 128) {
				// A picture without a position property also counts as type 2, because
				// getPositionType defaults to 2, and so is held back.
				if (!(getPositionType((JRVisiableResult) child) == 2))
					writePicture((DSPicture) child, startYPage, buffer);
				else
					pictures.add(child);
			} else {
				if(JRLog.isAd())
					JRLog.print("Export to flow rtf, can not handle this object, its type is:("+childType+")");
			}

		}
		for (int i = 0; i < pictures.size(); i++) {
			DSPicture picture = (DSPicture) pictures.get(i);
			writePicture(picture, startYPage, buffer);
		}

        // The paragraph ends with an empty run at the paragraph's font size, so the final \par
        // mark takes that height rather than the default.
        int innerFontSize = CCUtil.getIntPropertyByName(texts, "FontSize");
        int fontsize = scaleFontRender(innerFontSize);
        buffer.append("{\\fs" + fontsize + "\\par}\n");


		offsetStack.pop();
	}

	/**
	 * Gets the image from the image engine and computes its twips position from the top offset.
	 * Against maxY, a picture that starts below it is dropped and one crossing it is shortened:
	 * maxY 1000, fromTop 900 and height 200 give height 100. Placement then follows the picture's
	 * position type.
	 */
	private void writePicture(DSPicture results, final int tmpHeight, StringBuffer buffer)
			throws IOException {
		Image image = imageEngine.getImage(true, false, results).getImage();
		// A picture with no image writes nothing.
		if (image == null)
			return;

		Offset offset = (Offset) offsetStack.peek();
		int fromTop = getY(results,tmpHeight) + offset.dy;
		int verticalLeft = pixelsToTwips(results.getX()+ offset.dx);
		int top = pixelsToTwips(fromTop);
		int width = results.getWidth();
		int height = results.getHeight();

        // clip the picture at maxY, skip it when it starts below
        if (maxY > 0 && maxY < fromTop + height) {
            if (maxY >= fromTop) {
                height = maxY - fromTop;
            } else
                return;
        }

        int right = verticalLeft + pixelsToTwips(width);
        int bottom = top + pixelsToTwips(height);
		
		// Position type 1 anchors the picture at its place, 2 places the shape in the paragraph or
		// cell, 3 writes an inline picture, anything else an inline picture in its own paragraph.
		switch (getPositionType(results)) {
		case 1:
			appendShape(image, false, verticalLeft, top, width, height, right, bottom, 0, null, buffer);
			break;
		case 2: // 在后面
			appendShape(image, true, verticalLeft, top, width, height, right, bottom, 0, null, buffer);
			break;
		case 3:
			appendPictureShape(image, width, height, buffer);
			break;
		default:
			if (results.getParent() instanceof DSParagraph &&
					!results.equals(results.getParent().getChildren().get(0))) {
				buffer.append("{\\par}");
			}
			this.appendPictureShape(image, width, height, buffer);
			buffer.append("{\\par}");
		}

	}

	/**
	 * Delegates with no indent and no space before; tmpHeight becomes the start Y that exportField
	 * passes to barcodes and pictures.
	 */
	private void writeField(DSField field, int tmpHeight, StringBuffer buffer)
			throws IOException {
		exportField(field, 0, 0, buffer, tmpHeight);
	}

	/**
	 * Builds the paragraph controls: alignment from HorizontalAlignment (0 left, 1 right, 2
	 * center, 3 justify, any other value none), first-line or hanging indent, left and right
	 * indents, space before and after, tab stops and line spacing. Each length goes through
	 * Unit.convertUnitToPixel with 1440, like pixelsToTwips.
	 */
	private void appendParagraphFormat(DSParagraph paragraphs, StringBuffer buffer) {
		final int firstLine = CCUtil.getIntPropertyByName(paragraphs, "Indentation_line");
		final int indentLeft = CCUtil.getIntPropertyByName(paragraphs, "Indentation_Left");
		final int indentRight = CCUtil.getIntPropertyByName(paragraphs, "Indentation_Right");
		final float space = Unit.convertUnitToPixel(CCUtil.getFloatPropertyByName(paragraphs, "Spacing_line"), 1440);
        final boolean spaceType = CCUtil.getBooleanPropertyByName(paragraphs, "Spacing_type");
        final int alignType = CCUtil.getIntPropertyByName(paragraphs, "HorizontalAlignment");
        final int spaceBefore = CCUtil.getIntPropertyByName(paragraphs, "Spacing_Before");
        final int spaceAfter = CCUtil.getIntPropertyByName(paragraphs, "Spacing_After");
        final int hangingIndent = CCUtil.getIntPropertyByName(paragraphs, "Indentation_hang");
        // defaultTabStop starts at 0, and this reload runs only while it is already non-zero.
        if (defaultTabStop != 0){
        	 defaultTabStop = CCUtil.getIntPropertyByName(paragraphs, "TAB_defaultStop");
        }

        int firstLineTwips = Unit.convertUnitToPixel(firstLine, 1440);
        int hangingIndentTwips = Unit.convertUnitToPixel(hangingIndent, 1440);
        int indentLeftTwips = Unit.convertUnitToPixel(indentLeft, 1440);
       	int indentRightTwips = Unit.convertUnitToPixel(indentRight, 1440);

		int beforeSpaceTwips = Unit.convertUnitToPixel(spaceBefore, 1440);
        int afterSpaceTwips = Unit.convertUnitToPixel(spaceAfter, 1440);

        final int[] stops = paragraphs.getStops();
        final int[] aligns = paragraphs.getAlignment();
        final int[] leaders = paragraphs.getLeaders();

        buffer.append("\\pard\\plain");

        //对齐
        switch (alignType) {
            case 0:
            	buffer.append("\\ql");
                break;
            case 1:
                buffer.append("\\qr");
                break;
            case 2:
                buffer.append("\\qc");
                break;
            case 3:
                buffer.append("\\qj");
                break;
        }

		if (firstLineTwips >= 0 && hangingIndentTwips == 0) {
			buffer.append("\\fi").append(firstLineTwips);
		} else {
			buffer.append("\\fi").append(-hangingIndentTwips);
		}
		buffer.append("\\li").append(indentLeftTwips).append("\\ri").append(indentRightTwips);

		// When set, the paragraph's own Y is converted and added to the space before, pushing the
		// paragraph down by its offset inside the parent.
		if (includeParagraphY) {
			beforeSpaceTwips = beforeSpaceTwips + Unit.convertUnitToPixel(paragraphs.getY(),1440);
		}

        // \sb is written only when positive, so zero or negative space before leaves the control
        // out.
        if ( beforeSpaceTwips > 0)
			buffer.append("\\sb").append(beforeSpaceTwips);

		buffer.append("\\sa").append(afterSpaceTwips).append("\\widctlpar");

        // stops, aligns and leaders are read with the same index, so the alignment and leader
        // arrays must be at least as long as stops. Alignment 2 gives right, 3 center, 4 decimal,
        // any other left; leader 2 dots, 3 hyphens, 4 underline, 5 middle dots, any other none.
        if (stops != null) {
        	for(int i=0; i<stops.length; i++){
        		 final int stop = stops[i];
                 final int align = aligns[i];
                 final int leader = leaders[i];

                 switch(align){
                 case 2:{
                	 buffer.append("\\tqr");
                	 break;
                 }

                 case 3:{
                	 buffer.append("\\tqc");
                	 break;
                 }

                 case 4:{
                	 buffer.append("\\tqdec");
                	 break;
                 }

                 default:{
                	 buffer.append("\\tql");
                	 break;
                 }
                 }

                 // The stop position is written as stored, without the twips conversion used for
                 // indents.
                 buffer.append("\\tx").append(stop);

	             switch(leader){
	                  case 1:{
	                	  buffer.append("");
	                 	 break;
	                  }

	                  case 2:{
	                	  buffer.append("\\tldot");
	                 	 break;
	                  }

	                  case 3:{
	                	  buffer.append("\\tlhyph");
	                 	 break;
	                  }

	                  case 4:{
	                	  buffer.append("\\tlul");
	                 	 break;
	                  }

	                  case 5:{
	                	  buffer.append("\\tlmdot");
	                 	 break;
	                  }
	                 }
	             }
         	}

        // Line spacing is cast to int; Spacing_type true writes \slmult1, which makes \sl a
        // multiple of single spacing, false an exact or minimum value.
        buffer.append("\\sl").append((int)space).append("\\slmult").append(spaceType?1:0);
        // \itap nestLevel places the paragraph at the current table nesting depth, so paragraphs
        // inside nested rows stay in their cell.
        buffer.append("\\nowidctlpar\\aspalpha\\aspnum\\faauto\\adjustright").append("\\itap").append(nestLevel).append("\\cgrig\\langnp1033\\langfeng2052 ");
	}

    /**
     * Position type 1 writes the paragraph as background and borders with anchored children,
     * filtered by isExport. Otherwise it writes the paragraph controls and passes every child to
     * writeObject, holding back pictures with position type 2 until the rest are written, and ends
     * with a \par run at the paragraph font size. Each branch pushes one offset, popped once at
     * the end.
     */
    private void writeParagraph(DSParagraph texts, int offsetY) throws IOException {
		Vector pictures = new Vector();
		Vector children = texts.getChildren();
		int startYPage = texts.getStartYPos();

		switch (getPositionType(texts)) {
		case 1:
			writeContainerStart(texts, offsetY);
			Offset offset = new Offset((Offset) offsetStack.peek(), texts.getX(),getY(texts,offsetY));
			offsetStack.push(offset);
			for (int i = 0; i < children.size(); i++) {
				JRObjectResult child = (JRObjectResult) children.get(i);
				if (!isExport(child))
					continue;
				writeObject(child, child.getObjectType(), startYPage);
			}
			break;

		default:
			writeParagraphFormat(texts);
			offset = new Offset((Offset) offsetStack.peek(), texts.getX(),getY(texts,offsetY));
			offsetStack.push(offset);
			for (int i = 0; i < children.size(); i++) {
				JRObjectResult child = (JRObjectResult) children.elementAt(i);
				// Held-back pictures are written after the text through writePictureResult, which
				// reads their bytes from the record.
				if (child instanceof DSPicture
						&& getPositionType((JRVisiableResult) child) == 2)
					pictures.add(child);
				else
					writeObject(child, child.getObjectType(),
							startYPage);
			}

			for (int i = 0; i < pictures.size(); i++) {
				DSPicture picture = (DSPicture) pictures.get(i);
				writePictureResult(picture, startYPage);
			}

            {
                // Same closing run as in writeParagraphToBuffer: the \par takes the paragraph's
                // font size.
                int innerFontSize = CCUtil.getIntPropertyByName(texts, "FontSize");
                int fontsize = scaleFontRender(innerFontSize);
                writer.write("{\\fs" + fontsize + "\\par}" + "\n");
            }

		}

		offsetStack.pop(); 

	}

	/**
	 * Writes appendParagraphFormat's output straight to the body.
	 */
	private void writeParagraphFormat(DSParagraph paragraphs) {
		StringBuffer buffer = new StringBuffer(128);
		appendParagraphFormat(paragraphs, buffer);
		writer.write(buffer.toString());
	}
   // width of PHONE in twips (20 twips per point)
   public static final int phoneWidthTwips = ExportToRtfFlow.FMB.stringWidth(ExportToRtfFlow.PHONE) * 20;
   private static final Hashtable mergeRowHeadCache = new Hashtable();
   private String objectName;
   private String rowSpanText;
   private String widthText;
   private boolean addEnabled;
   private boolean addImageEnabled;
   private boolean appendEnabled;
   private boolean backgroundEnabled;
   private StringBuffer outputBuffer;
   private Hashtable pixelUnitMap;
   private Hashtable centimeterUnitMap;
   private Vector pixelVector;
   /**
    * Clip limit for text runs: when positive, runs that start below it are dropped and runs
    * crossing it are shortened.
    */
   private int clipY;
   private int cyanValue;
   private int indentLevel;
   private int fillOption;
   /**
    * When 0, images with tab type 2 are written as shapes placed in the paragraph or cell;
    * otherwise they become inline pictures.
    */
   private int fillRectValue;

   /**
    * Writes a field in a paragraph or text box as formatted runs. The style array slots are 0
    * bold, 1 italic, 2 strike, 3 underline, 4 size in half-points, 5 strike style, 6 underline
    * style; lineColors slot 0 holds the strike color and 1 the underline color. TrueType faces
    * take bold and italic from the font itself, others from the Bold and Italic properties.
    */
   private void writeFieldText(final DSField field, final int columnIndex) throws IOException {
      final int[] textStyles = new int[7];
      final int[] imageBounds = new int[4];
      final Color[] lineColors = new Color[2];
      final Offset offset = (Offset)this.offsetStack.peek();
      imageBounds[0] = this.pixelsToTwips(field.getX() + offset.dx);
      imageBounds[1] = this.pixelsToTwips(this.getY(field, columnIndex) + offset.dy);
      imageBounds[2] = this.pixelsToTwips(field.getWidth());
      imageBounds[3] = this.pixelsToTwips(field.getHeight());
      String text = "";
      final Color background = CCUtil.getColorPropertyByName(field, "Background");
      final Color foreground = CCUtil.getColorPropertyByName(field, "Foreground");
      final boolean strikeOut = CCUtil.getBooleanPropertyByName(field, "StrikeOut");
      final boolean underline = CCUtil.getBooleanPropertyByName(field, "Underline");
      final String fontFace = CCUtil.getStringPropertyByName(field, "FontFace");
      final int fontSize = CCUtil.getIntPropertyByName(field, "FontSize");
      final boolean bold = CCUtil.getBooleanPropertyByName(field, "Bold");
      final boolean italic = CCUtil.getBooleanPropertyByName(field, "Italic");
      final int fontFlags = this.trueTypeStyle(fontFace);
      // registerFont adds the resolved face to the font table on first use, so the \f lookup in
      // appendRunText finds an index.
      final String actualFontFaceName = this.registerFont(fontFace);
      if (strikeOut) {
         textStyles[2] = 1;
         textStyles[5] = CCUtil.getIntPropertyByName(field, "StrikeoutStyle");
         lineColors[0] = CCUtil.getColorPropertyByName(field, "StrikeoutlineColor");
      }
      if (underline) {
         textStyles[3] = 1;
         textStyles[6] = CCUtil.getIntPropertyByName(field, "UnderlineStyle");
         lineColors[1] = CCUtil.getColorPropertyByName(field, "UnderlineColor");
      }
      // trueTypeStyle returns -1 for non-TrueType faces; otherwise bit 1 means bold and bit 2
      // italic, the values of Font.BOLD and Font.ITALIC.
      if (fontFlags != -1) {
         if ((fontFlags & 0x1) == 0x1) {
            textStyles[0] = 1;
         }
         if ((fontFlags & 0x2) == 0x2) {
            textStyles[1] = 1;
         }
      }
      else {
         if (bold) {
            textStyles[0] = 1;
         }
         if (italic) {
            textStyles[1] = 1;
         }
      }
      // scaleFontRender doubles the converted size because RTF \fs counts half-points.
      textStyles[4] = this.scaleFontRender(fontSize);
      final Render render = field.getRender();
      // Tab type 1 sends the field through writeRender as a positioned object. Otherwise a text
      // render writes each of its pre-broken lines as a run separated by {\line}, keeping the
      // rendered line breaks; with no lines a single run with empty text is written. List and
      // drop-down renders become pictures, any other render an image of the field.
      switch (this.getTabType(field)) {
         case 1: {
            this.writeRender(render, field, columnIndex);
            break;
         }
         default: {
            if (render instanceof RenderText) {
               final Vector lines = ((RenderText)render).getVLines();
               if (lines != null && lines.size() != 0) {
                  for (int i = 0; i < lines.size(); ++i) {
                     if (i > 0) {
                        this.writer.write("{\\line}");
                     }
                     text = (String)lines.get(i);
                     this.writeBorderStyle(text, textStyles, 1, actualFontFaceName, lineColors, foreground, background);
                  }
                  break;
               }
               this.writeBorderStyle(text, textStyles, 1, actualFontFaceName, lineColors, foreground, background);
               break;
            }
            if (render instanceof RenderList || render instanceof RenderDropDownList) {
               this.writeImageRender(render, field, columnIndex);
               break;
            }
            this.writeFieldImage(field, columnIndex);
            break;
         }
      }
   }

   /**
    * Buffer version of writeTextRun used inside table cells: the same clipping and styles, but
    * anchored word shapes go through appendShape and flow text through appendRunText, both into
    * buffer.
    */
   private void writeTextWithBuffer(final DSParagraphText result, final int rowIndex, final StringBuffer buffer) {
      final int[] styles = new int[7];
      final int[] bounds = new int[4];
      final Color[] colors = new Color[2];
      // Tab runs become a single {\tab} unless the run is anchored, and their text is not written.
      final boolean isPageNum = result.getIsTab();
      final Offset offset = (Offset)this.offsetStack.peek();
      final int docHeight = this.getY(result, rowIndex) + offset.dy;
      int clipHeight = result.getHeight();
      // Clipping against clipY: with clipY 500, a run at 450 and 100 high keeps 50; a run starting
      // at 520 is dropped; at exactly 500 it keeps height 0.
      if (this.clipY > 0 && this.clipY < docHeight + clipHeight) {
         if (this.clipY < docHeight) {
            return;
         }
         clipHeight = this.clipY - docHeight;
      }
      bounds[0] = this.pixelsToTwips(result.getX() + offset.dx);
      bounds[1] = this.pixelsToTwips(docHeight);
      bounds[2] = this.pixelsToTwips(result.getWidth());
      bounds[3] = this.pixelsToTwips(clipHeight);
      final String text = result.getText();
      final Color background = CCUtil.getColorPropertyByName(result, "Background");
      final Color foreground = CCUtil.getColorPropertyByName(result, "Foreground");
      final boolean strikeOut = CCUtil.getBooleanPropertyByName(result, "StrikeOut");
      final boolean underline = CCUtil.getBooleanPropertyByName(result, "Underline");
      final String fontFace = CCUtil.getStringPropertyByName(result, "FontFace");
      int fontSize = CCUtil.getIntPropertyByName(result, "FontSize");
      final boolean bold = CCUtil.getBooleanPropertyByName(result, "Bold");
      final boolean italic = CCUtil.getBooleanPropertyByName(result, "Italic");
      final int fontFlags = this.trueTypeStyle(fontFace);
      final String actualFontFaceName = this.registerFont(fontFace);
      if (strikeOut) {
         styles[2] = 1;
         styles[5] = CCUtil.getIntPropertyByName(result, "StrikeoutStyle");
         colors[0] = CCUtil.getColorPropertyByName(result, "StrikeoutlineColor");
      }
      if (underline) {
         styles[3] = 1;
         styles[6] = CCUtil.getIntPropertyByName(result, "UnderlineStyle");
         colors[1] = CCUtil.getColorPropertyByName(result, "UnderlineColor");
      }
      if (fontFlags != -1) {
         if ((fontFlags & 0x1) == 0x1) {
            styles[0] = 1;
         }
         if ((fontFlags & 0x2) == 0x2) {
            styles[1] = 1;
         }
      }
      else {
         if (bold) {
            styles[0] = 1;
         }
         if (italic) {
            styles[1] = 1;
         }
      }
      styles[4] = this.scaleFontRender(fontSize);
      int subSuper = CCUtil.getIntPropertyByName(result, "SupersubScript");
      // The bits match Font.BOLD and Font.ITALIC, so the same style drives the Font used to
      // estimate text height in the shape writers.
      final int fontStyle = (bold ? 1 : 0) | (italic ? 2 : 0);
      final Font textFont = FontSets.getFont(actualFontFaceName, fontStyle, Unit.convertUnitToPixel(fontSize));
      if (isPageNum && this.getTabType(result) != 1) {
         String pageInfo = "{\\tab}";
         buffer.append(pageInfo);
      }
      else {
         switch (this.getTabType(result)) {
            case 1: {
               // Anchored sub- and superscript text cannot use \super or \sub, so the size is cut
               // to two thirds in integer steps instead: 12 becomes 24, then 8.
               if (subSuper > 0) {
                  fontSize *= 2;
                  fontSize /= 3;
               }
               styles[4] = this.scaleFontRender(fontSize);
               // Each word gets its own shape at its measured offset: the left edge moves right
               // and the width shrinks by the same amount, so the right edge stays fixed, e.g. x
               // 1000, width 2000 and a converted offset of 300 give 1300 and 1700.
               final Vector words = result.getWords();
               final int[] position = result.getWordsPosition();
               final int x = bounds[0];
               final int w = bounds[2];
               // The shape height becomes the converted text height instead of the clipped run
               // height.
               bounds[3] = Unit.convertUnitToPixel(result.getTextHeight(), 1440);
               if (words.size() != 0) {
                  for (int j = 0; j < words.size(); ++j) {
                     bounds[0] = x;
                     bounds[2] = w;
                     final String str = (String)words.get(j);
                     final int firstPixel = Unit.convertUnitToPixel(position[j], 1440);
                     bounds[0] += firstPixel;
                     bounds[2] -= firstPixel;
                     this.appendShape(false, bounds, str, styles, colors, textFont, 0, 0, 1, 1, fontSize, 1, actualFontFaceName, foreground, background, null, false, buffer);
                  }
                  break;
               }
               this.appendShape(false, bounds, text, styles, colors, textFont, 0, 0, 1, 1, fontSize, 1, actualFontFaceName, foreground, background, null, false, buffer);
               break;
            }
            default: {
               // Flow text is one styled run; subSuper 2 adds \super and 3 \sub in appendRunText.
               this.appendRunText(text, styles, subSuper, actualFontFaceName, colors, foreground, background, buffer);
               break;
            }
         }
      }
   }

   /**
    * Writes one paragraph text run straight to the body. Clipping, styles and tab handling match
    * writeTextWithBuffer; anchored words go through writeShape and flow text through
    * writeBorderStyle.
    */
   private void writeTextRun(final DSParagraphText result, final int rowIndex) {
      final int[] styles = new int[7];
      final int[] bounds = new int[4];
      final Color[] colors = new Color[2];
      final boolean isPageNum = result.getIsTab();
      final Offset offset = (Offset)this.offsetStack.peek();
      final int docHeight = this.getY(result, rowIndex) + offset.dy;
      int clipHeight = result.getHeight();
      if (this.clipY > 0 && this.clipY < docHeight + clipHeight) {
         if (this.clipY < docHeight) {
            return;
         }
         clipHeight = this.clipY - docHeight;
      }
      bounds[0] = this.pixelsToTwips(result.getX() + offset.dx);
      bounds[1] = this.pixelsToTwips(docHeight);
      bounds[2] = this.pixelsToTwips(result.getWidth());
      bounds[3] = this.pixelsToTwips(clipHeight);
      final String text = result.getText();
      final Color background = CCUtil.getColorPropertyByName(result, "Background");
      final Color foreground = CCUtil.getColorPropertyByName(result, "Foreground");
      final boolean strikeOut = CCUtil.getBooleanPropertyByName(result, "StrikeOut");
      final boolean underline = CCUtil.getBooleanPropertyByName(result, "Underline");
      final String fontFace = CCUtil.getStringPropertyByName(result, "FontFace");
      int fontSize = CCUtil.getIntPropertyByName(result, "FontSize");
      final boolean bold = CCUtil.getBooleanPropertyByName(result, "Bold");
      final boolean italic = CCUtil.getBooleanPropertyByName(result, "Italic");
      final int fontFlags = this.trueTypeStyle(fontFace);
      final String actualFontFaceName = this.registerFont(fontFace);
      if (strikeOut) {
         styles[2] = 1;
         styles[5] = CCUtil.getIntPropertyByName(result, "StrikeoutStyle");
         colors[0] = CCUtil.getColorPropertyByName(result, "StrikeoutlineColor");
      }
      if (underline) {
         styles[3] = 1;
         styles[6] = CCUtil.getIntPropertyByName(result, "UnderlineStyle");
         colors[1] = CCUtil.getColorPropertyByName(result, "UnderlineColor");
      }
      if (fontFlags != -1) {
         if ((fontFlags & 0x1) == 0x1) {
            styles[0] = 1;
         }
         if ((fontFlags & 0x2) == 0x2) {
            styles[1] = 1;
         }
      }
      else {
         if (bold) {
            styles[0] = 1;
         }
         if (italic) {
            styles[1] = 1;
         }
      }
      styles[4] = this.scaleFontRender(fontSize);
      int subSuper = CCUtil.getIntPropertyByName(result, "SupersubScript");
      final int fontStyle = (bold ? 1 : 0) | (italic ? 2 : 0);
      final Font textFont = FontSets.getFont(actualFontFaceName, fontStyle, Unit.convertUnitToPixel(fontSize));
      if (isPageNum && this.getTabType(result) != 1) {
         String pageInfo = "{\\tab}";
         this.writer.write(pageInfo);
      }
      else {
         switch (this.getTabType(result)) {
            case 1: {
               if (subSuper > 0) {
                  fontSize *= 2;
                  fontSize /= 3;
               }
               styles[4] = this.scaleFontRender(fontSize);
               final Vector words = result.getWords();
               final int[] position = result.getWordsPosition();
               final int x = bounds[0];
               final int w = bounds[2];
               bounds[3] = Unit.convertUnitToPixel(result.getTextHeight(), 1440);
               if (words.size() != 0) {
                  for (int j = 0; j < words.size(); ++j) {
                     bounds[0] = x;
                     bounds[2] = w;
                     final String str = (String)words.get(j);
                     final int firstPixel = Unit.convertUnitToPixel(position[j], 1440);
                     bounds[0] += firstPixel;
                     bounds[2] -= firstPixel;
                     this.writeShape(false, bounds, str, styles, colors, textFont, 0, 0, 1, 1, fontSize, 1, actualFontFaceName, foreground, background, null, false);
                  }
                  break;
               }
               this.writeShape(false, bounds, text, styles, colors, textFont, 0, 0, 1, 1, fontSize, 1, actualFontFaceName, foreground, background, null, false);
               break;
            }
            default: {
               this.writeBorderStyle(text, styles, subSuper, actualFontFaceName, colors, foreground, background);
               break;
            }
         }
      }
   }

   /**
    * Type 264 is drawn as a barcode image, and any exception is logged and the field skipped.
    * Fields in a paragraph, or in a text box when the tab type is 3 (&& binds tighter than ||),
    * become text runs; every other field goes through its render.
    */
   private void writeFieldByWidth(final DSField result, final int resultClass, final int rowIndex) throws IOException {
      if (resultClass == 264) {
         try {
            this.writeBarcode((DSBarcode)result, rowIndex);
         }
         catch (Exception ex) {
            if (JRLog.isError(2)) {
               JRLog.error(2, 2403002, ex);
            }
         }
      }
      else if (result.getParent() instanceof DSParagraph || result.getParent() instanceof DSTextBox && this.getTabType(result) == 3) {
         // writeFieldText writes runs into the current paragraph, not a framed shape.
         this.writeFieldText(result, rowIndex);
      }
      else {
         this.writeRender(result.getRender(), result, rowIndex);
      }
   }

   /**
    * Text renders become a framed text shape, list and drop-down renders a picture of the render,
    * and anything else an image of the field.
    */
   private void writeRender(final Render render, final JRVisiableResult result, final int rowIndex) throws IOException {
      if (render instanceof RenderText) {
         this.writeField((RenderText)render, result, rowIndex);
      }
      else if (render instanceof RenderList || render instanceof RenderDropDownList) {
         this.writeImageRender(render, result, rowIndex);
      }
      else {
         this.writeFieldImage(result, rowIndex);
      }
   }

   /**
    * Writes the render's image using the placement rules of writeFieldImage, minus the background
    * fallback; position and right/bottom are in twips, width and height as stored.
    */
   private void writeImageRender(final Render render, final JRVisiableResult result, final int rowIndex) throws IOException {
      final Offset offset = (Offset)this.offsetStack.peek();
      final int imageX = this.pixelsToTwips(result.getX() + offset.dx);
      final int imageY = this.pixelsToTwips(this.getY(result, rowIndex) + offset.dy);
      final int imageWidth = result.getWidth();
      final int imageHeight = result.getHeight();
      final int right = imageX + this.pixelsToTwips(imageWidth);
      final int bottom = imageY + this.pixelsToTwips(imageHeight);
      final int verticalAlignment = this.getIntProperty(result, "VerticalAlignment");
      final int horizontalAlignment = (verticalAlignment == 2) ? 3 : verticalAlignment;
      final Image image = render.getImage();
      switch (this.getTabType(result)) {
         case 1: {
            this.writeShape(image, false, imageX, imageY, imageWidth, imageHeight, right, bottom, 0, null);
            break;
         }
         case 2: {
            if (this.fillOption == 0) {
               this.writeShape(image, true, imageX, imageY, imageWidth, imageHeight, right, bottom, 0, null);
               break;
            }
            this.writeImage(image, imageWidth, imageHeight);
            break;
         }
         case 3: {
            this.writeImage(image, imageWidth, imageHeight);
            break;
         }
         default: {
            if (result.getParent() instanceof DSParagraph && !result.equals(result.getParent().getChildren().get(0))) {
               this.writer.write("{\\par}");
            }
            this.writeImage(image, imageWidth, imageHeight);
            this.writer.write("{\\par}");
            break;
         }
      }
   }

   /**
    * Gets the field's image from the image engine and places it by tab type. When there is no
    * image but a background, it writes a filled box instead: a positioned text box for tab type 1,
    * a filled shape field otherwise. HorizontalAlignment 0, 1, 2 picks left, right or center
    * inside the shape frame.
    */
   private void writeFieldImage(final JRObjectResult result, final int rowIndex) throws IOException {
      final DSField field = (DSField)result;
      final Offset offset = (Offset)this.offsetStack.peek();
      final int imageX = this.pixelsToTwips(field.getX() + offset.dx);
      final int imageY = this.pixelsToTwips(this.getY(field, rowIndex) + offset.dy);
      final int imageWidth = field.getWidth();
      final int imageHeight = field.getHeight();
      final int right = imageX + this.pixelsToTwips(imageWidth);
      final int bottom = imageY + this.pixelsToTwips(imageHeight);
      final int verticalAlignment = this.getIntProperty(field, "VerticalAlignment");
      final int horizontalAlignment = (verticalAlignment == 2) ? 3 : verticalAlignment;
      final int imageAlignment = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
      final Color background = CCUtil.getColorPropertyByName(field, "Background");
      final Render render = field.getRender();
      final Image image = this.imageEngine.getImage(true, false, render).getImage();
      if (image == null) {
         if (background != null && this.getTabType(field) == 1) {
            // x and y are already twips here; width and height go through the same 1440
            // conversion.
            this.writeTextBox(imageX, imageY, Unit.convertUnitToPixel(imageWidth, 1440), Unit.convertUnitToPixel(imageHeight, 1440), background);
         }
         if (background != null && this.getTabType(field) != 1) {
            this.writeShape(Unit.convertUnitToPixel(imageWidth, 1440), Unit.convertUnitToPixel(imageHeight, 1440), background);
         }
         return;
      }
      switch (this.getTabType(field)) {
         case 1: {
            this.writeShape(image, false, imageX, imageY, imageWidth, imageHeight, right, bottom, imageAlignment, background);
            break;
         }
         case 2: {
            // With fillOption 0 the image becomes a shape placed in the paragraph or cell;
            // otherwise it falls back to an inline picture.
            if (this.fillOption == 0) {
               this.writeShape(image, true, imageX, imageY, imageWidth, imageHeight, right, bottom, imageAlignment, background);
               break;
            }
            this.writeImage(image, imageWidth, imageHeight);
            break;
         }
         case 3: {
            this.writeImage(image, imageWidth, imageHeight);
            break;
         }
         default: {
            if (field.getParent() instanceof DSParagraph && !field.equals(field.getParent().getChildren().get(0))) {
               this.writer.write("{\\par}");
            }
            this.writeImage(image, imageWidth, imageHeight);
            this.writer.write("{\\par}");
            break;
         }
      }
   }

   private Hashtable cellTable = new Hashtable();
   private Hashtable cellColorTable = new Hashtable();
   private static Integer[] cellIndexes;
    //Java 字体名到 Windows 字体名的对应
    private static final Hashtable fontNameAliases = new Hashtable<>();//输出流
    private StringBuffer closeBuffer;
    private StringBuffer containsKeyBuffer;
    private StringBuffer convertInchBuffer;
    private Hashtable unitCache;
    private int elementIndex;
    private BufferedOutputStream outputStream;

    //Java 编码名到 RTF 代码页的对应表
    private static String[][] charsetNames;

    //按模板缓存的 PropertyInfo
    private Hashtable cellInfoCache = new Hashtable<>();

    //记录字体属性由公式改变、不能缓存的模板
    private Hashtable cellColorCache = new Hashtable<>();

    //0 到 20 的 Integer 对象
    private static Integer[] integerValues;

    static {
        // Maps Java logical and alias font names to the face names written into the font table.
        fontNameAliases.put("Default", "Arial");
        fontNameAliases.put("Dialog", "Arial");
        fontNameAliases.put("ArialMT", "Arial");
        fontNameAliases.put("ArialNarrow", "Arial Narrow");
        fontNameAliases.put("Helvetica", "Microsoft Sans Serif");
        fontNameAliases.put("SansSerif", "Microsoft Sans Serif");
        fontNameAliases.put("Serif", "Times New Roman");
        fontNameAliases.put("Monospaced", "Courier New");
        fontNameAliases.put("TimesRoman", "Times New Roman");
        fontNameAliases.put("DialogInput", "Courier New");
        fontNameAliases.put("ZapfDingbats", "WingDings");
        fontNameAliases.put("ComicSansMS", "Comic Sans MS");

        charsetNames = new String[][] {
                {"Big5", "cpg950"},
                {"Cp037", "cpg37"},
                {"Cp1006", "cpg1006"},
                {"Cp1025", "cpg1025"},
                {"Cp1026", "cpg1026"},
                {"Cp1046", "cpg1046"},
                {"Cp1097", "cpg1097"},
                {"Cp1098", "cpg1098"},
                {"Cp1112", "cpg1112"},
                {"Cp1122", "cpg1122"},
                {"Cp1123", "cpg1123"},
                {"Cp1124", "cpg1124"},
                {"Cp1250", "cpg1250"},
                {"Cp1251", "cpg1251"},
                {"Cp1252", "cpg1252"},
                {"Cp1253", "cpg1253"},
                {"Cp1254", "cpg1254"},
                {"Cp1255", "cpg1255"},
                {"Cp1256", "cpg1256"},
                {"Cp1257", "cpg1257"},
                {"Cp1258", "cpg1258"},
                {"Cp1381", "cpg1381"},
                {"Cp1383", "cpg1383"},
                {"Cp273", "cpg273" },
                {"Cp277", "cpg277" },
                {"Cp278", "cpg278" },
                {"Cp280", "cpg280" },
                {"Cp284", "cpg284" },
                {"Cp285", "cpg285" },
                {"Cp297", "cpg297" },
                {"Cp33722", "cpg33722"},
                {"Cp420", "cpg420"},
                {"Cp424", "cpg424" },
                {"Cp437", "cpg437" },
                {"Cp500", "cpg500" },
                {"Cp737", "cpg737" },
                {"Cp775", "cpg775" },
                {"Cp838", "cpg838" },
                {"Cp850", "cpg850" },
                {"Cp852", "cpg852" },
                {"Cp855", "cpg855" },
                {"Cp857", "cpg857" },
                {"Cp860", "cpg860" },
                {"Cp861", "cpg861" },
                {"Cp862", "cpg862" },
                {"Cp863", "cpg863" },
                {"Cp864", "cpg864" },
                {"Cp865", "cpg865" },
                {"Cp866", "cpg866" },
                {"Cp868", "cpg868" },
                {"Cp869", "cpg869" },
                {"Cp870", "cpg870" },
                {"Cp871", "cpg871" },
                {"Cp874", "cpg874" },
                {"Cp875", "cpg875" },
                {"Cp918", "cpg918" },
                {"Cp921", "cpg921" },
                {"Cp922", "cpg922" },
                {"Cp930", "cpg930" },
                {"Cp933", "cpg933" },
                {"Cp935", "cpg935" },
                {"Cp937", "cpg937" },
                {"Cp939", "cpg939" },
                {"Cp942", "cpg942" },
                {"Cp948", "cpg948" },
                {"Cp949", "cpg949" },
                {"Cp950", "cpg950" },
                {"Cp964", "cpg964" },
                {"Cp970", "cpg970" },
                {"EUC_CN", "cpg936" },
                {"EUC_JP", "cpg932" },
                {"EUC_KR", "cpg933" },
                {"EUC_TW", "cpg950" },
                {"GBK", "cpg936" },
                {"GB2312", "cpg936" },
                {"ISO2022CN", "cpg936" },
                {"ISO2022CN_CNS", "cpg950" },
                {"ISO2022CN_GB", "cpg936" },
                {"ISO2022JP", "cpg932" },
                {"ISO2022KR", "cpg933" },
                {"JIS0201", "cpg932" },
                {"JIS0208", "cpg932" },
                {"JIS0212", "cpg932" },
                {"KOI8_R", "cpg933" },
                {"MS874", "cpg874" },
                {"SJIS", "cpg932" },
        };
        // getCodePage searches codePageTable, so both names refer to this one array.
        codePageTable = charsetNames;

        // Shared Integer objects 0 to 20, handed out by indexObject for small row and cell keys.
        integerValues = new Integer[]{new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4),
                new Integer(5), new Integer(6), new Integer(7), new Integer(8), new Integer(9), new Integer(10),
                new Integer(11), new Integer(12), new Integer(13), new Integer(14), new Integer(15), new Integer(16),
                new Integer(17), new Integer(18), new Integer(19), new Integer(20)};
    }

    /**
     * 写文本
     * @param render RenderText
     * @param result JRObjectResult
     * @param y int
     */
    private void writeField(RenderText render, JRObjectResult result,
                            int y) {
        // Writes a text field as a framed text shape. Position and size come from the field and
        // the top offset; then border style, fill, font info (cached per template), an alignment
        // code and the text. When word wrap is off the text is cut to the render width, and the
        // box is shrunk inside its borders; getTabType then chooses an anchored shape, a shape
        // placed in a cell or a shape field in the flow.
        DSField field = (DSField) result;
        int[] position = new int[4];
        Offset offset =
                (Offset)this.offsetStack.
                peek();

        position[0] = this.pixelsToTwips(field.getX() + offset.dx);
        position[1] = this.pixelsToTwips(getY(field, y) + offset.dy);

        position[2] = this.pixelsToTwips(field.getWidth());
        position[3] = this.pixelsToTwips(field.getHeight());

        // BorderStyle 2 is passed on as 3.
        int borderStyle = this.getIntProperty(field, "BorderStyle");
        if (borderStyle == 2) {
            borderStyle = 3;
        }

        int lineSt = 0;
        int leftSt = CCUtil.getIntPropertyByName(field, "LeftLine");
        int rightSt = CCUtil.getIntPropertyByName(field, "RightLine");
        int topSt = CCUtil.getIntPropertyByName(field, "TopLine");
        int bottomSt = CCUtil.getIntPropertyByName(field, "BottomLine");

        // One line style serves the whole box: the first non-zero of left, top, right, bottom, so
        // left 0, top 2, right 1 gives 2.
        if (leftSt != 0) {
            lineSt = leftSt;
        }
        else if (topSt != 0) {
            lineSt = topSt;
        }
        else if (rightSt != 0) {
            lineSt = rightSt;
        }
        else if (bottomSt != 0) {
            lineSt = bottomSt;
        }

        int wideth = CCUtil.getIntPropertyByName(field,
                "BorderWidth");

        Color back = CCUtil.getColorPropertyByName(field,
                "Background");

        Color borderColor = CCUtil.getColorPropertyByName(field,
                "BorderColor");

        PropertyInfo info;

        int align = 1;

        int[] proberties = new int[7];

        DSTemplatible temp = field.getTemplate();

        //缓存是复用的情况。
        if (this.cellInfoCache.containsKey(temp)) {
         info = (PropertyInfo)this.cellInfoCache.get(temp);
        }else {
          String fontName = this.getStringProperty(field,
                  "FontFace");
          int val = this.trueTypeStyle(fontName);

          boolean bold = false;
          boolean italic = false;

          // For TrueType faces the style bits of the font decide bold and italic; the Bold and
          // Italic properties are read only otherwise.
          if (val != -1) {
            if ((val & (Font.BOLD)) == Font.BOLD) {
              bold = true;
            }

            if ((val & (Font.ITALIC)) == Font.ITALIC) {
              italic = true;
            }
          }
          else {
            bold = this.getBooleanProperty(field,
                    "Bold");

            italic = this.getBooleanProperty(field,
                    "Italic");
          }

          boolean underline = this.getBooleanProperty(field,
                  "Underline");

          int size = this.fontSizePixels(field);
          boolean strike = this.getBooleanProperty(field,
                  "StrikeOut");

          info = new PropertyInfo(fontName, size, bold, italic, strike);
          // The underline flag is kept in info.italic, which proberties[3] reads below as
          // underline.
          info.italic = underline;
          //字体属性不受公式影响时才按模板缓存
          if (!this.cellColorCache.containsKey(temp)) {
              // A template with any formula-driven font property is marked in cellColorCache so
              // the check is not repeated and nothing is cached; static templates are cached in
              // cellInfoCache and reused for later fields.
              boolean isInCellDynamic = this.isFormulaProperty(field, "Bold") ||
                                        this.isFormulaProperty(field, "Italic") ||
                                        this.isFormulaProperty(field, "FontFace") ||
                                        this.isFormulaProperty(field, "FontSize") ||
                                        this.isFormulaProperty(field, "StrikeOut") ||
                                        this.isFormulaProperty(field, "Underline");
             if (!isInCellDynamic) {
                this.cellInfoCache.put(temp, info);
            }else {
                this.cellColorCache.put(temp, Boolean.FALSE);
            }
          }
        }

        FontInfo fInfo = info.getFontInfo();

        String fName = fInfo.getFontName();

        String name = field.toString();

        fName = this.registerFont(fName);

        if (fInfo.isBold()) {
          proberties[0] = 1;
        }

        if (fInfo.isItalic()) {
          proberties[1] = 1;
        }

        if (info.strike) {
          proberties[2] = 1;
        }

        if (info.italic) {
          proberties[3] = 1;
        }

        // The RTF size is read from the field itself, not from the cached info, so it follows each
        // field's own value.
        int fontSize = CCUtil.getIntPropertyByName(field,
                "FontSize");

        proberties[4] = this.scaleFontRender(fontSize);

        Font font = info.getFont();

        // The alignment decides which end truncateToWidth cuts from.
        byte textAlign = this.getTextAlignment(field);

        // Fields in a paragraph whose position property is not 2 get code 6. Otherwise
        // VerticalAlignment picks the row (0 gives codes 3, 4, 5, 10; 1 gives 0, 1, 2, 9; 2 gives
        // 6, 7, 8, 11) and HorizontalAlignment 0, 2, 1, 3 picks within it. For example vertical 2
        // with horizontal 1 gives 8; unknown values keep 1.
        if(field.getParent() instanceof DSParagraph && CCUtil.getIntPropertyByName(field, "position")!=2){
            align = 6;
        }else{
          int valignment = CCUtil.getIntPropertyByName(field,
                  "VerticalAlignment");
          int halignment = CCUtil.getIntPropertyByName(field,
                  "HorizontalAlignment");
          switch (valignment) {
              case 0:
                  if (halignment == 0) {
                      align = 3;
                  }
                  else if (halignment == 2) {
                      align = 4;
                  }
                  else if (halignment == 1) {
                      align = 5;
                  }
                  else if (halignment == 3) {
                      align = 10;
                  }
                  break;
              case 1:
                  if (halignment == 0) {
                      align = 0;
                  }
                  else if (halignment == 2) {
                      align = 1;
                  }
                  else if (halignment == 1) {
                      align = 2;
                  }
                  else if (halignment == 3) {
                      align = 9;
                  }
                  break;
              case 2:
                  if (halignment == 0) {
                      align = 6;
                  }
                  else if (halignment == 2) {
                      align = 7;
                  }
                  else if (halignment == 1) {
                      align = 8;
                  }
                  else if (halignment == 3) {
                      align = 11;
                  }
                  break;
          }
        }

        // size, the count of rendered lines, is passed on to the shape writers, which multiply it
        // by the font size to estimate the text height.
        Vector vLins = render.getVLines();
        int size = vLins == null ? 0 : vLins.size();

        //段落中的字段只取第一行
        if(size> 0 && field.getParent() instanceof DSParagraph){
           name =  (String)vLins.get(0);
        }


        Color fore = CCUtil.getColorPropertyByName(field,
                "Foreground");

        boolean wordWrap = CCUtil.getBooleanPropertyByName(field,
                "WordWrap");

        FontRenderContext fc = info.getFontRender();


        // Without word wrap the text is cut to the render width, converted with 72, so it stays on
        // one line inside the box.
        if(!wordWrap){
            name = this.truncateToWidth(name, font,fc, textAlign,this.getFieldWidthPixels(field));
        }

        //处理边框线
        int[] lineProps = this.getBorderLines(field);
        boolean isNewProp = false;
        // If border-top-width exists the per-side width and color properties are used; otherwise
        // one BorderWidth and BorderColor value serves all four sides.
        if(field.getPropertyByName(NEWBORDERWIDTH[0])!=null){
            isNewProp = true;
        }

        int[] borderWidthArray = this.getBorderWidths(field,isNewProp);
        Color[] borderColorArray = this.getBorderColors(field,isNewProp);

        //按边框宽度的一半收缩文本区域
        if(lineProps[0]!=0&& borderWidthArray[0]!=0){
             // Each bordered side pulls the text box in by half its converted width: a top width
             // of 40 moves the top down 20 and shortens the height by 20.
             int tmpDiff =  Unit.convertUnitToPixel(borderWidthArray[0], 72 * 20);
             position[1] = position[1] + tmpDiff/2;
             position[3] = position[3] - tmpDiff/2;
        }

        if(lineProps[2]!=0 && borderWidthArray[2]!=0){
            int tmpDiff =  Unit.convertUnitToPixel(borderWidthArray[2], 72 * 20);
            position[3] = position[3] - tmpDiff/2;
        }

        if(lineProps[1]!=0 && borderWidthArray[1]!=0){
            int tmpDiff =  Unit.convertUnitToPixel(borderWidthArray[1], 72 * 20);
            position[0] = position[0] + tmpDiff/2;
            position[2] = position[2] - tmpDiff/2;

        }

        if(lineProps[3]!=0 && borderWidthArray[3]!=0){
            int tmpDiff =  Unit.convertUnitToPixel(borderWidthArray[3], 72 * 20);
            position[2] = position[2] - tmpDiff/2;
        }

        // Tab type 1 anchors the frame at its position, 2 places it in the paragraph or cell, 3
        // writes a shape field in the flow, and anything else writes the shape field in its own
        // paragraph.
        int isTabRow = this.getTabType(field);
       switch (isTabRow) {
        case 1:
            writeShape(false, position, name, proberties, borderColorArray,font,lineSt,wideth,align,
                                    size, fontSize, borderStyle, fName,fore,back, borderColor,wordWrap);
            break;
        case 2:
            writeShape(true, position, name, proberties, borderColorArray,font,lineSt,wideth,align,
                                    size, fontSize, borderStyle, fName,fore,back, borderColor,wordWrap);
            break;
        case 3:
            writeShapeField(position, name, proberties, borderColorArray,lineSt,wideth,align,
                               fName,font,
                               fontSize, size, fore,back,borderColor,wordWrap);
            break;
        default:
            if (field.getParent() instanceof DSParagraph && !field.equals(((DSParagraph)field.getParent()).getChildren().get(0))) {
                this.writer.write("{\\par}");
            }
            writeShapeField(position, name, proberties, borderColorArray,lineSt,wideth,align,
                               fName, font,
                               fontSize, size, fore,back,borderColor,wordWrap);
            this.writer.write("{\\par}");
            break;
        }

    }


    /**
     * Asks CCUtil whether a formula sets the named property; writeField uses the answer to decide
     * whether a template's font info may be cached.
     */
    private boolean isFormulaProperty(JRObjectResult result,String name){
        return CCUtil.isChangeByFormularProperty(result , name);
    }


    /**
     * Converts the render width with Unit and 72; writeField passes the result to truncateToWidth
     * as the width limit.
     */
    private int getFieldWidthPixels(DSField field) {
        return Unit.convertUnitToPixel(field.getRender().getWidth(),
                                       72);

    }



    /**  根据对齐属性取得文本对齐方式。

     */
    private byte getTextAlignment(DSField field) {

        // New-style HorizontalAlignment values 0 to 3 pass through and anything else gives 4.
        // Without that property the older Alignment codes are grouped by column: 1, 4, 7 give 0;
        // 2, 5, 8 give 2; 3, 6, 9 give 1; 10 to 12 give 3; others 4.
        int haligment;

        if(field.getPropertyByName("HorizontalAlignment")!= null){
            int _prop = this.getNewIntProperty(field, "HorizontalAlignment");
                switch (_prop) {
                case 0:
                  haligment= 0;
                  break;
                case 1:
                  haligment= 1;
                  break;
                case 2:
                  haligment= 2;
                  break;
                case 3:
                  haligment= 3;
                  break;
                default:
                  haligment= 4;
              }
        }else{
            int halignment = this.getIntProperty(field,"Alignment");

            switch(halignment){
                case 1:
                case 4:
                case 7:
                    haligment=0;
                    break;
                case 2:
                case 5:
                case 8:
                    haligment=2;
                    break;
                case 3:
                case 6:
                case 9:
                    haligment=1;
                    break;
                case 10:
                case 11:
                case 12:
                    haligment=3;
                    break;
                default:
                    haligment=4;

            }
        }
        return (byte) haligment;

    }


    /**
     *  用于写图形
     * @param left int
     * @param length int
     * @param c Color
     */
    private void writeShape(int left, int length,Color c) {
        // Writes a filled box of left by length twips as a locked SHAPE field holding a
        // behind-text shape with one empty paragraph, followed by a metafile picture group of the
        // same size carrying the fill color. The trailing \sectd line resets the section defaults.
        StringBuffer buffer = new StringBuffer(256);

        buffer.append("{\\field\\fldedit\\fldlock{\\*\\fldinst").
                append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}").
                append("{\\fldrslt");
        buffer.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst").append(
                "\\shpleft0\\shptop0\\shpright").append(left).append("\\shpbottom").append(
                length);
        buffer.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
        buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(202).append("}}").
                append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}").
                append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
        buffer.append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
        buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}").
                append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
        buffer.append("{\\sp{\\sn posrelh}{\\sv 2}}{\\sp{\\sn posrelv}{\\sv 2}}").
                append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}").
                append("{\\sp{\\sn fBehindDocument}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        buffer.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").
                append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        buffer.append("{\\shptxt\\pard\\plain").append(
                "\\li0\\ri0\\widctlpar").append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
        buffer.append("{\\fs").append(24);
        buffer.append(' ').append("\\par");
        buffer.append("}}}}}");
        buffer.append("{{\\pict{\\*\\picprop\\defshp").append("{\\sp{\\sn shapeType}{\\sv 75}}").append(
                "{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append(
                "{\\sp{\\sn fillColor}{\\sv ").append(colorValue(c)).append("}}").
                append("{\\sp{\\sn fFilled}{\\sv 1}}").append(
                        "{\\sp{\\sn fBehindDocument}{\\sv 1}}").append(
                        "{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
        buffer.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").
                append("\\picwgoal").append(
        left).append("\\pichgoal").append(
        length).append("\\wmetafile8").append("}}}}").
                append("\n");
        buffer.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");
        this.writer.write(buffer.toString());

    }
	/**
	 * Shape type numbers by kind: index 5 is used for text frames and image frames, 6 for inline
	 * pictures; SHAPE_TYPES holds the same values, with 0 used for lines and 1 for filled boxes.
	 */
	private static final int[] shapeTypes = new int[]{20,1,2,3,19,202,75,24};

	private static final String[] alignments=
	{
		"\\ql",
		"\\qc",
		"\\qr",
		"\\qj"
	};

	// bold, italic, strike-out, underline
	private static final String[] fontStyles = {"\\b", "\\i", "\\strike", "\\ul"};

	private StringBuffer tempBuffer;
	private Vector pending;
	private int pictureCount;
	private int timeStamp;

	private int cyanLevel;
	/**
	 * Next \shplid for appendShape, appendPicture, appendPictureShape, exportChart and
	 * getShapeRtf; each shape takes a new value.
	 */
	private int shapeId;
	/**
	 * Next \shpz for appendShape and getShapeRtf, so later shapes stack above earlier ones.
	 */
	private int zOrder;
	/**
	 * When 1, text shapes are positioned relative to the page with yOffset added; otherwise
	 * relative to the margin with ascentOffset subtracted.
	 */
	private int pageRelative;

	private int barcodeCount;

	private int yOffset;
	private int rectCount;

	private int ascentOffset = 0;


	/**
	 * Writes a text field in the flow as a locked SHAPE field holding a text frame box[2] by
	 * box[3] twips, followed by a metafile placeholder of the same size. align picks the paragraph
	 * alignment and the space above the text; at the call sites indent is the font size and lWidth
	 * the line count, and their product estimates the text height.
	 */
	private void writeShapeField(int[] box, String str, int[] isStyle, Color[] lineColor, int lineStyle,
		int lineWidth, int align, String fontName, Font font2, int indent,
		int lWidth, Color fgColor, Color bgColor, Color textBgColor, boolean flag)
	{
		StringBuffer buffer = new StringBuffer(256);
		// para indexes the alignment controls: align 4 gives 1 (\qc), and 10 or more gives 3
		// (\qj).
		int para = (align < 10)? align % 3 : 3;
		int filled = (null == bgColor)? 0: 1;
		// 1 cm = 360000 English Metric Units (EMU)
		int widthEMU = (int)(Unit.convertUnitToCentimeter( lineWidth )*360000);

		buffer.append("{\\field\\fldedit\\fldlock{\\*\\fldinst")
		.append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}").append("{\\fldrslt");
		buffer.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
		.append("\\shpleft0\\shptop0\\shpright").append(box[2])
		.append("\\shpbottom").append(box[3]);
		buffer.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");

		buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(shapeTypes[5]).append("}}")
		.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}")
		.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(bgColor)).append("}}")
		.append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
		// textBgColor serves as the outline color; appendLineStyle turns the outline off when it
		// is null, or when the style or width is 0.
		appendLineStyle(buffer, lineStyle, widthEMU, textBgColor);
		buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}")
		.append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
		buffer.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
		// Without word wrap the WrapText property is set to 2.
		if (!flag)
		{
			buffer.append("{\\sp{\\sn WrapText}{\\sv 2}}");
		}
		buffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}")
		.append("{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
		buffer.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
		.append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
		.append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
		.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
		buffer.append("{\\shptxt\\pard\\plain").append(alignments[para]);
		// space before the paragraph so the text sits in the middle or at the bottom of the shape
		FontMetrics fm = fontMetrics( font2 );
		// m is the box height minus the estimated text height after a round trip through Unit.
		// Codes 3 to 5 and 10 use half of it minus ascent and descent, so the text sits near the
		// middle; codes 6 to 8 and 11 use all of it, for the bottom. With m 600, ascent 12 and
		// descent 4 the middle gives 284 and the bottom 584.
		int m = Unit.convertUnitToPixel( Unit.convertPixelToUnit( box[3], 1440) - indent*lWidth, 1440);
		int k = -1;
		if( (align > 2 && align <= 5) || align == 10 )
		{
			k = m / 2 - fm.getAscent() - fm.getDescent();
		}
		else if( (align> 5 && align <= 8) || align == 11 )
		{
			k = m - fm.getAscent() - fm.getDescent();
		}
		// k stays -1 for the top codes, so no space before is written.
		if( k > 0 )
		{
			buffer.append("\\sb").append( k ).append("\\sl240\\slmult1");
		}
		buffer.append("\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
		buffer.append("{\\fs").append(isStyle[4]);
		if (fgColor!=null)
		{
			buffer.append("\\cf").append(registerColor(fgColor));
		}
		if (fontName != null)
		{
			// A face missing from fontIndexes falls back to \f0, the font preset by init.
			Integer x = (Integer)fontIndexes.get(fontName);
			int findex = (x == null)? 0: x.intValue();
			buffer.append("\\f").append(findex);
		}
		buffer.append((isStyle[0] == 1)? fontStyles[0]: "").
		append((isStyle[1] == 1)? fontStyles[1]: "").
		append((isStyle[2] == 1)? fontStyles[2]: "").
		append((isStyle[3] == 1)? fontStyles[3]: "");
		StringBuffer bf = new StringBuffer(256);
		for( int i=0; i < str.length(); i++ )
		{
			char ch = str.charAt(i);
			bf.append("\\uc2\\u").append((int)ch).
			append("\\'").append(hexDigits[(ch >> 12)&0x0F]).append(hexDigits[(ch >> 8)&0x0F]).
			append("\\'").append(hexDigits[(ch >> 4)&0x0F]).append(hexDigits[(ch)&0x0F]);
		}
		buffer.append(' ').append(bf.toString());
		buffer.append("\\par");
		buffer.append("}}}}}");
		buffer.append("{{\\pict{\\*\\picprop\\defshp")
		.append("{\\sp{\\sn shapeType}{\\sv 75}}")
		.append("{\\sp{\\sn fFlipH}{\\sv 0}}")
		.append("{\\sp{\\sn fFlipV}{\\sv 0}}")
		.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
		buffer.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
		.append("\\picwgoal").append(box[2])
		.append("\\pichgoal").append(box[3])
		.append("\\wmetafile8");
		buffer.append("}}}}").append("\n");
		buffer.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");	// Section
		writer.write( buffer.toString() );
	}

	/**
	 * Appends a text frame shape. autoPositioned places it in the current paragraph (\shpbypara)
	 * with zero origin and the box size as right and bottom, for table cells; otherwise it sits at
	 * box[0], box[1] relative to the page plus yOffset when pageRelative is 1, or to the margin
	 * minus ascentOffset. Each call takes new \shpz and \shplid values.
	 */
	private void appendShape(
		boolean autoPositioned,
		int[] box, String str, int[] isStyle,
		Color[] lineColor, Font font2,
		int lineStyle, int lineWidth,
		int align, int indent, int lWidth, int verticalRelative,
		String fontName,
		Color fgColor, Color bgColor, Color textBgColor, boolean flag,
		StringBuffer buffer)
	{
		// 1 cm = 360000 English Metric Units (EMU)
		int para = (align < 10)? align % 3 : 3;
		// With a background the shape is filled with it; without one fFilled is 0 and no fill
		// color is written.
		int filled = (null == bgColor)? 0: 1;
		int widthEMU = (int)(Unit.convertUnitToCentimeter( lineWidth )*360000);

		buffer.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
		if (autoPositioned)
		{
			buffer.append("\\shpleft").append(0)
			.append("\\shptop").append(0)
			.append("\\shpright").append(box[2])
			.append("\\shpbottom").append(box[3]);
			buffer.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
			buffer.append("\\shpwr2\\shpwrk0");
		}
		else
		{
			if( 1 == pageRelative )
			{
				buffer.append("\\shpleft").append(box[0])
				.append("\\shptop").append( box[1] + yOffset )
				.append("\\shpright").append(box[0] + box[2])
				.append("\\shpbottom").append( box[1] + box[3] + yOffset );
				buffer.append("\\shpbxmargin\\shpbypage");
			}
			else
			{
				buffer.append("\\shpleft").append(box[0])
				.append("\\shptop").append(box[1] - ascentOffset)
				.append("\\shpright").append(box[0] + box[2])
				.append("\\shpbottom").append( box[1] + box[3] - ascentOffset);
				buffer.append("\\shpbxmargin\\shpbymargin");
			}

			buffer.append("\\shpwr3\\shpwrk2");
		}
		buffer.append("\\shpfblwtxt0")
		.append("\\shpz").append(zOrder++)
		.append("\\shplid").append(shapeId++);
		buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(shapeTypes[5]).append("}}")
		.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
		.append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
		.append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
		.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}")
		.append("{\\sp{\\sn fFlipH}{\\sv 0}}")
		.append("{\\sp{\\sn fFlipV}{\\sv 0}}")
		.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}")
		.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
		if (null != bgColor )
		{
			buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(bgColor)).append("}}")
			.append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
		}
		else
		{
			buffer.append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
		}
		appendLineStyle(buffer, lineStyle, widthEMU, textBgColor);
		if (autoPositioned)
		{
			// verticalRelative is written as the posh property for shapes placed in the paragraph.
			buffer.append("{\\sp{\\sn posh}{\\sv ").append(verticalRelative).append("}}");
			buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
			buffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
		}
		if(pageRelative==1)
		{
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
		}
		else
		{
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		}
		if (!flag)
		{
			buffer.append("{\\sp{\\sn WrapText}{\\sv 2}}");
		}
		if (autoPositioned)
		{
			buffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
		}
		buffer.append("{\\shptxt\\pard\\plain").append(alignments[para]);
		// space before the paragraph so the text sits in the middle or at the bottom of the shape
		FontMetrics fm = fontMetrics( font2 );
		int m = Unit.convertUnitToPixel( Unit.convertPixelToUnit( box[3], 1440) - indent*lWidth, 1440);
		int k = -1;
		if( (align > 2 && align <= 5) || align == 10 )
		{
			k = m / 2 - fm.getAscent() - fm.getDescent();
		}
		else if( (align> 5 && align <= 8) || align == 11 )
		{
			k = m - fm.getAscent() - fm.getDescent();
		}
		if( k > 0 )
		{
			buffer.append("\\sb").append( k ).append("\\sl240\\slmult1");
		}
		buffer.append("\\li0\\ri0\\widctlpar");
		buffer.append("\\aspalpha\\aspnum\\faauto\\adjustright\\langnp1033\\langfenp2052");
		buffer.append("\\dntblnsbdb\\fs").append(isStyle[4]);
		if( 1 == isStyle[3] )
		{
			// Underline uses the style code from isStyle[6] through appendUnderline, and its color
			// is added next when one is set.
			appendUnderline( buffer, isStyle[6] );
		}
		if (lineColor[1]!=null)
		{
			buffer.append("\\ulc").append(registerColor(lineColor[1]));
		}
		if (fgColor!=null)
		{
			buffer.append("\\cf").append(registerColor(fgColor));
		}
		if (fontName != null)
		{
			Integer x = (Integer)fontIndexes.get(fontName);
			int findex = (x == null)? 0: x.intValue();
			buffer.append("\\f").append(findex);
		}
		buffer.append((isStyle[0] == 1)? fontStyles[0]: "").
		append((isStyle[1] == 1)? fontStyles[1]: "").
		append((isStyle[2] == 1)? fontStyles[2]: "");
		StringBuffer bf = new StringBuffer(256);
		for( int i=0; i < str.length(); i++ )
		{
			char ch = str.charAt(i);
			bf.append("\\uc2\\u").append((int)ch).
			append("\\'").append(hexDigits[(ch >> 12)&0x0F]).append(hexDigits[(ch >> 8)&0x0F]).
			append("\\'").append(hexDigits[(ch >> 4)&0x0F]).append(hexDigits[(ch)&0x0F]);
		}
		buffer.append(' ').append(bf.toString());
		buffer.append("\\par");
		buffer.append("}}}}").append("\n");
	}

	/**
	 * Builds the text frame with appendShape and writes it straight to the body.
	 */
	private void writeShape(boolean auto, int[] box, String str, int[] isStyle,
		Color[] lineColor, Font font2, int lineStyle,
		int lineWidth, int align, int indent, int lWidth, int verticalRelative,
		String fontName,
		Color fgColor, Color bgColor, Color textBgColor, boolean flag)
	{
		StringBuffer buffer = new StringBuffer(256);
		appendShape(auto, box, str, isStyle,
			lineColor, font2, lineStyle,
			lineWidth, align, indent, lWidth, verticalRelative,
			fontName,
			fgColor, bgColor, textBgColor, flag,
			buffer);
		writer.write( buffer.toString() );
		buffer = null;
	}

	/**
	 * Paints the barcode into a white RGB image of the barcode's bounds, then places it by tab
	 * type with the same four cases as writeMap; position and right/bottom are in twips, w and h
	 * as stored.
	 */
	private void writeBarcode(DSBarcode barcode, int currentPage) throws IOException
	{
		Offset top = (Offset)offsetStack.peek();
		int x = pixelsToTwips( barcode.getX()+top.dx );
		int y = pixelsToTwips( getY(barcode,currentPage) +top.dy );
		int w = barcode.getWidth();
		int h = barcode.getHeight();
		int offsetX = x + pixelsToTwips( w );
		int offsetY = y + pixelsToTwips( h );
		int type = getTabType( barcode );
		if( type == 2 )
			type = 3;
		Rectangle bounds = barcode.getBounds();
		JReportBarcode barcodeRender = new JReportBarcode();
		barcodeRender.setBounds(bounds);
		barcodeRender.setProperty( barcode );
		// The image is filled white before painting, because a new TYPE_INT_RGB image starts
		// black.
		Image image = new BufferedImage(bounds.width,bounds.height,BufferedImage.TYPE_INT_RGB);

		Graphics gc = image.getGraphics();
		gc.setColor(Color.WHITE);
		gc.fillRect(0,0,bounds.width,bounds.height);
		barcodeRender.paint(gc);

		switch( getTabType( barcode ) )
		{
			case 1:
				writeShape(image, false, x, y, w, h, offsetX, offsetY, 0, null);
				break;
			case 2:
				writeShape(image, true, x, y, w, h, offsetX, offsetY, 0, null);
				break;
			case 3:
				writeImage(image, w, h);
				break;
			default:
				if( barcode.getParent() instanceof DSParagraph)
					if( !barcode.equals( barcode.getParent().getChildren().get(0)))
						writer.write( "{\\par}" );
				writeImage(image, w, h);
				writer.write( "{\\par}" );
				break;
		}
	}

	/**
	 * Appends the field's render image as an inline PNG (\pngblip followed by hex data); a missing
	 * image appends nothing. \picw and \pich are derived from the twips position plus the render
	 * size, converted a second time.
	 */
	private void appendPicture(DSField field, Render render, StringBuffer out, int currentPage) throws IOException
	{
		Offset top = (Offset)offsetStack.peek();
		int offsetX = pixelsToTwips( field.getX() + top.dx );
		int offsetY = pixelsToTwips( getY(field, currentPage) + top.dy );
		int rsX = render.getWidth();
		int rsY = render.getHeight();
		offsetX = pixelsToTwips( offsetX + rsX -1 );
		offsetY = pixelsToTwips( offsetY + rsY -1 );
		Image image = imageEngine.getImage(true, false,render).getImage();
		if(image == null)
		{
			return;
		}

		out.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++)
		.append("{\\sp{\\sn shapeType}{\\sv ").append(shapeTypes[6]).append("}}")
		.append("{\\sp{\\sn pibFlags}{\\sv 2}}")
		.append("{\\sp{\\sn fLine}{\\sv 0}}")
		.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
		.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
		.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
		.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
		.append("\\picw").append(offsetX+216).append("\\pich").append(offsetY+48)
		.append("\\pngblip ");
		// The PNG bytes are written as two hex digits per byte.
		out.append(hexEncode(new ImageEncoder().renderImageToPNG(image)));
		out.append("}}}").append("\n");
	}

	/**
	 * Appends a field's text as one grouped run for table cells. indent becomes both \li and \ri,
	 * and barcodeCount becomes \sb space before; exportField passes its x and y arguments here.
	 * Bold and italic follow the TrueType rule of writeFieldText, and a background becomes
	 * character shading.
	 */
	private void appendFieldText(DSField field, int indent, int barcodeCount, StringBuffer buffer)
	{
		int align = -1;
		int[] isStyle = new int[7];
		String str = field.toString();
		String fontName = CCUtil.getStringPropertyByName(field,"FontFace");
	  	Color fgColor = CCUtil.getColorPropertyByName(field, "Foreground");
		isStyle[4] = scaleFontRender( CCUtil.getIntPropertyByName( field, "FontSize") );	// font size
		int x = trueTypeStyle(fontName);
		String fontName2 = registerFont(fontName);
		if(x != -1)
		{
			if((x & 0x01) == 1) isStyle[0] = 1;    // bold
			if((x & 0x02) == 2) isStyle[1] = 1;    // italic
		}
		else
		{
			if( CCUtil.getBooleanPropertyByName( field,"Bold") )
			{
				isStyle[0] = 1;
			}
			if( CCUtil.getBooleanPropertyByName( field,"Italic") )
			{
				isStyle[1] = 1;
			}
		}
		if( CCUtil.getBooleanPropertyByName( field,"StrikeOut") )
		{
			isStyle[2] = 1;
		}
		if( CCUtil.getBooleanPropertyByName( field,"Underline") )
		{
			isStyle[3] = 1;
		}
		buffer.append("{\\li").append(indent).append("\\ri").append(indent).
		append("\\sb").append(barcodeCount);
		buffer.append("\\fs").append(isStyle[4]);
		if (fgColor!=null)
		{
			// The call registers fgColor so colorIndexes.get on the next line finds an index; if the
			// two are swapped, the lookup can miss and append "null".
			registerColor(fgColor);
			buffer.append("\\cf").append(colorIndexes.get(fgColor));
		}
		if (fontName2 != null)
		{
			Integer x1 = (Integer) fontIndexes.get(fontName2);
			int findex = (x1 == null)?0:x1.intValue();
			buffer.append("\\f").append(findex);
		}
		buffer.append((isStyle[0] == 1)? fontStyles[0]: "").
		append((isStyle[1] == 1)? fontStyles[1]: "").
		append((isStyle[2] == 1)? fontStyles[2]: "").
		append((isStyle[3] == 1)? fontStyles[3]: "");
	  	Color bgColor = CCUtil.getColorPropertyByName(field, "Background");
		if (null != bgColor)
		{
			// Registers bgColor before colorIndexes is read below, for the same reason as the
			// foreground color.
			registerColor( bgColor );
			buffer.append("\\chshdng0").append("\\chcbpat").append(colorIndexes.get(bgColor));
		}
		StringBuffer bf = new StringBuffer();
		for( int i=0; i < str.length(); i++ )
		{
			char ch = str.charAt(i);
			bf.append("\\uc2\\u").append((int)ch).
			append("\\'").append(hexDigits[(ch >> 12)&0x0F]).append(hexDigits[(ch >> 8)&0x0F]).
			append("\\'").append(hexDigits[(ch >> 4)&0x0F]).append(hexDigits[(ch)&0x0F]);
		}
		buffer.append(' ').append(bf.toString());
		buffer.append("}");
	}

	/**
	 * Appends one formatted character run in its own group. subScriptFlag 2 adds \super, 3 adds
	 * \sub, other values neither; underline uses its style code and color, and bold, italic and
	 * strike follow. The closing newline is only line structure in the file, which RTF readers
	 * ignore.
	 */
	private void appendRunText(String str, int[] isStyle, int subScriptFlag, String fontName, Color[] lineColor, Color fgColor, Color bgColor, StringBuffer out )
	{
		out.append("{\\fs").append(isStyle[4]);
		// Only 2 and 3 change the run; writeFieldText passes 1, so its runs stay on the baseline.
		switch( subScriptFlag )
		{
			case 2:
				out.append( "\\super" );
				break;
			case 3:
				out.append( "\\sub" );
				break;
			default:
				break;
		}
		if( 1 == isStyle[3] )
		{
			appendUnderline( out, isStyle[6] );
		}
        if (lineColor[1]!=null)
        {
            out.append("\\ulc").append(registerColor(lineColor[1]));
        }
        if (fgColor!=null)
        {
            out.append("\\cf").append(registerColor(fgColor));
        }
        if (fontName != null)
        {
            Integer x1 = (Integer) fontIndexes.get(fontName);
            int findex = (x1 == null)?0:x1.intValue();
            out.append("\\f").append(findex);
        }
        out.append((isStyle[0] == 1)? fontStyles[0]: "").
				append((isStyle[1] == 1)? fontStyles[1]: "").
				append((isStyle[2] == 1)? fontStyles[2]: "");

		if( bgColor != null )
		{
			out.append("\\chshdng0").append("\\chcbpat").append(registerColor(bgColor));
		}
		StringBuffer bf = new StringBuffer(256);
		for( int i=0; i < str.length(); i++ )
		{
			char ch = str.charAt(i);
			bf.append("\\uc2\\u").append((int)ch).
			append("\\'").append(hexDigits[(ch >> 12)&0x0F]).append(hexDigits[(ch >> 8)&0x0F]).
			append("\\'").append(hexDigits[(ch >> 4)&0x0F]).append(hexDigits[(ch)&0x0F]);
		}
		out.append(' ').append(bf.toString());
		out.append("}").append("\n");
	}
	private int ascent = 0;
	private int layoutMode;
	private int topOffset;
	private int fillCount;
	private int pageIndex;
	private int equalDepth;
	private int existsCount;

	/**
	 * Writes one text run through appendRunText; the parameters map in order to its text, styles,
	 * sub/superscript flag, font name, line colors, foreground and background.
	 */
	private void writeBorderStyle(String style, int[] widths, int direction, String tranType, Color[] colors, Color borderColor, Color elementColor) {
		StringBuffer sb = new StringBuffer(256);
		appendRunText(style, widths, direction, tranType, colors, borderColor, elementColor, sb);
		writer.write(sb.toString());
		sb = null;
	}
	private int disposeCount;

	/**
	 * Sorts the subreport's exportable children into tables, type 16 shapes and everything else.
	 * Tables go first, then the other children; the shapes follow once the offset is popped. Tab
	 * type 1 anchors everything under hiddenDepth, while other tab types wrap the children in a
	 * one-cell row opened by writeContainerRow and closed by writeContainerTable.
	 */
	private void writeSubReport(DSSubReport subReport, int imageIndex) throws IOException {
		Vector tables = new Vector();
		Vector noTableList = new Vector();
		Vector shapeList = new Vector();
		Vector pictureList = new Vector();
		Vector list = subReport.getChildren();
		JRObjectResult result;
		int n, y = subReport.getStartYPos();
		int objectType;
		switch (getTabType(subReport)) {
			case 1:
				hiddenDepth++;
				writeContainerStart(subReport, imageIndex);
				offsetStack.push(new Offset((Offset) offsetStack.peek(), subReport.getX(), getY(subReport, imageIndex)));
				for (n = 0; n < list.size(); n++) {
					result = getRealObject((JRObjectResult) list.get(n));
					if (!isExport(result))
						continue;
					objectType = result.getObjectType();
					if (result instanceof DSTable) {
						tables.add(result);
					} else if (objectType == 16) {
						if (objectType == 22)
							pictureList.add(result);
						else
							shapeList.add(result);
					} else {
						noTableList.add(result);
					}
				}
				for (n = 0; n < tables.size(); n++) {
					result = (JRObjectResult) tables.get(n);
					writeObject(result, result.getObjectType(), y);
				}
				for (n = 0; n < noTableList.size(); n++) {
					result = (JRObjectResult) noTableList.get(n);
					writeObject(result, result.getObjectType(), y);
				}

				hiddenDepth--;
				break;
			default:
				containerDepth++;
				writeContainerRow(subReport);
				offsetStack.push(new Offset((Offset) offsetStack.peek(), subReport.getX(), getY(subReport, imageIndex)));
				for (n = 0; n < list.size(); n++) {
					result = getRealObject((JRObjectResult) list.get(n));
					if (!isExport(result))
						continue;
					objectType = result.getObjectType();
					if (result instanceof DSTable) {
						tables.add(result);
					} else if (objectType == 16) {
						if (objectType == 22)
							pictureList.add(result);
						else
							shapeList.add(result);
					} else {
						noTableList.add(result);
					}
				}
				for (n = 0; n < tables.size(); n++) {
					result = (JRObjectResult) tables.get(n);
					writeObject(result, result.getObjectType(), y);
				}
				for (n = 0; n < noTableList.size(); n++) {
					result = (JRObjectResult) noTableList.get(n);
					writeObject(result, result.getObjectType(), y);
				}
				writeContainerTable(subReport);
				containerDepth--;
				break;
		}
		// This pop balances the push in whichever branch ran, before the shapes, which take their
		// positions from DSShapeRegion.
		offsetStack.pop();
		// shapes are written after the other children
		for (n = 0; n < shapeList.size(); n++) {
			DSShape shape = (DSShape) shapeList.get(n);
			exportShape(shape);
		}
		for (n = 0; n < pictureList.size(); n++) {
			DSShape shape = (DSShape) pictureList.get(n);
			exportShape(shape);
		}
	}

	/**
	 * Draws a container's background as a filled box when it has one, then its border lines, all
	 * in twips from the top offset; it writes nothing for the children.
	 */
	private void writeContainerStart(DSContainer container, int imageYPos) {
		Offset offset = (Offset) offsetStack.peek();

		int X = pixelsToTwips(container.getX() + offset.dx);
		int Y = pixelsToTwips(getY(container, imageYPos) + offset.dy);
		int width = pixelsToTwips(container.getWidth());
		int height = pixelsToTwips(container.getHeight());
		Color color;
		if ((color = getColorProperty(container, "Background")) != null) {
			//' background
			writeTextBox(X, Y, width, height, color);
		}
		writeBorders(X, Y, width, height, container);
	}

	/**
	 * Draws each enabled side as its own line shape, moved inward by half its width so the stroke
	 * stays inside the box: a top width converting to 20 puts the line at Y + 10. A side with
	 * style 0 or width 0 is skipped.
	 */
	private void writeBorders(int X, int Y, int width, int height, JRVisiableResult result) {
		int[] line = getBorderLines(result);
		Color[] colors;
		int[] widths;
		boolean ifNewParam = false;
		if (result.getPropertyByName(NEWBORDERWIDTH[0]) != null)
			ifNewParam = true;
		widths = getBorderWidths(result, ifNewParam);
		colors = getBorderColors(result, ifNewParam);
		StringBuffer sb = new StringBuffer(256);
		//线的位置为中点位置
		int dx = 0;
		if (line[0] != 0 && widths[0] != 0) {
			dx = pixelsToTwips(widths[0]) / 2;
			sb.append(shapeRecord(X, Y + dx, X + width, Y + dx, colors[0], widths[0], line[0]));
		}
		if (line[1] != 0 && widths[1] != 0) {
			dx = pixelsToTwips(widths[1]) / 2;
			sb.append(shapeRecord(X + dx, Y, X + dx, Y + height, colors[1], widths[1], line[1]));
		}
		if (line[2] != 0 && widths[2] != 0) {
			dx = pixelsToTwips(widths[2]) / 2;
			sb.append(shapeRecord(X, Y + height - dx, X + width, Y + height - dx, colors[2], widths[2], line[2]));
		}
		if (line[3] != 0 && widths[3] != 0) {
			dx = pixelsToTwips(widths[3]) / 2;
			sb.append(shapeRecord(X + width - dx, Y, X + width - dx, Y + height, colors[3], widths[3], line[3]));
		}

		sb.append("\n");
		writer.write(sb.toString());
	}

	/**
	 * Reads the four line styles in top, left, bottom, right order; 0 means no line on that side.
	 */
	private int[] getBorderLines(JRVisiableResult result) {
		int[] line = new int[4];
		for (int k = 0; k < 4; k++) {
			line[k] = getIntProperty(result, borderLineNames[k]);
		}
		return line;
	}

	/**
	 * With new-style properties each side has its own width; otherwise the single BorderWidth is
	 * copied to all four.
	 */
	private int[] getBorderWidths(JRVisiableResult result, boolean ifNew) {
		int[] width = new int[4];
		if (ifNew) {
			for (int i = 0; i < 4; i++) {
				width[i] = getNewIntProperty(result, NEWBORDERWIDTH[i]);
			}
		} else {
			int w = getIntProperty(result, "BorderWidth");
			for (int k = 0; k < 4; k++) {
				width[k] = w;
			}
		}
		return width;
	}

	/**
	 * With new-style properties each side has its own color; otherwise the single BorderColor is
	 * copied to all four.
	 */
	private Color[] getBorderColors(JRVisiableResult result, boolean ifNew) {
		Color[] color = new Color[4];
		if (ifNew) {
			for (int i = 0; i < 4; i++) {
				color[i] = getNewColorProperty(result, NEWBORDERCOLOR[i]);
			}
		} else {
			Color c = getColorProperty(result, "BorderColor");
			for (int i = 0; i < 4; i++) {
				color[i] = c;
			}
		}
		return color;
	}

	/**
	 * Loads the render class named by the UDORenderName property through DynamicClassManager; the
	 * class must also be a Component, since it is cast to one to set bounds and paint. It paints
	 * into an image of the result's bounds, which is then placed by tab type. Class loading,
	 * instantiation and access failures are logged and the object is skipped.
	 */
	private void writeUdoResult(JRVisiableResult result, int shapeType) throws IOException {
		Offset offset = (Offset) offsetStack.peek();
		int X = pixelsToTwips(result.getX() + offset.dx);
		int Y = pixelsToTwips(getY(result, shapeType) + offset.dy);
		int width = pixelsToTwips(result.getWidth());
		int height = pixelsToTwips(result.getHeight());
		int right = X + width;
		int bottom = Y + height;
		int tab = getPositionType(result);
		if (tab == 2)
			tab = 3;
		JRObjectRender render = null;
		try {
			render = (JRObjectRender) DynamicClassManager.getInstance().getClass(((String) result.getPropertyByName("UDORenderName").getObject())).newInstance();
			if (render != null) {
				render.setProperty(result);
				Rectangle bounds = result.getBounds();
				((Component) render).setBounds(bounds);
				// ARGB keeps unpainted areas transparent, unlike the white-filled chart and
				// barcode images.
				Image udoImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
				Graphics g = udoImage.getGraphics();
				try {
					g.setClip(0, 0, bounds.width, bounds.height);
					((Component) render).paint(g);
				} finally {
					// The graphics context is released even if the render's paint throws.
					g.dispose();
				}
				switch (getTabType(result)) {
					case 1:
						writeShape(udoImage, false, X, Y, width, height, right, bottom, 0, (Color) null);
						break;
					case 2:
						writeShape(udoImage, true, X, Y, width, height, right, bottom, 0, (Color) null);
						break;
					case 3:
						writeImage(udoImage, width, height);
						break;
					default:
						if (!((JRVisiableResult) result.getParent() instanceof DSParagraph) || result.equals(result.getParent().getChildren().get(0))) {
						} else {
							writer.write("{\\par}");
						}
						writeImage(udoImage, width, height);
						writer.write("{\\par}");
						break;
				}
			}
		} catch (ClassNotFoundException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2403003, e);
		} catch (InstantiationException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2403004, e);
		} catch (IllegalAccessException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2403005, e);
		}
	}

	/**
	 * Reads the picture bytes from the record column named by ColumnName and decodes them by
	 * MediaType. 2 means detect the format from the bytes; 0 and 4 go through Toolkit.createImage,
	 * 1 through BitmapReader. Other types, a null cell and empty data write nothing.
	 */
	private void writePictureResult(DSPicture picture, int shapeType) throws IOException {
		Offset offset = (Offset) offsetStack.peek();
		int X = pixelsToTwips(picture.getX() + offset.dx);
		int Y = pixelsToTwips(getY(picture, shapeType) + offset.dy);
		int width = picture.getWidth();
		int height = picture.getHeight();
		int right = X + pixelsToTwips(width);
		int bottom = Y + pixelsToTwips(height);
		int tab = getPositionType(picture);
		if (tab == 2)
			tab = 3;
		String PicName = CCUtil.getStringPropertyByName(picture, "ColumnName");
		DbBinary dbBinary = (DbBinary) picture.getRecord().getCell(PicName);
		Image image = null;
		if (!dbBinary.isNull()) {
			byte[] data = dbBinary.get();
			int mediaType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();

			if (data != null && data.length > 0) {
				if (mediaType == 2) {
					mediaType = PictureFileFormatDetector.getPictureFileType(data);
				}
				if (mediaType == 4 || mediaType == 0) {
					image = toolkit.createImage(data);
				} else if (mediaType == 1) {
					BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(data)));
					image = toolkit.createImage(reader.getMemImgSrc());
				}
			}
			if (image != null) {
				switch (getTabType(picture)) {
					case 1:
						writeShape(image, false, X, Y, width, height, right, bottom, 0, (Color) null);
						break;
					case 2:
						writeShape(image, true, X, Y, width, height, right, bottom, 0, (Color) null);
						break;
					case 3:
						writeImage(image, width, height);
						break;
					default:
						if (!((JRVisiableResult) picture.getParent() instanceof DSParagraph) || picture.equals(picture.getParent().getChildren().get(0))) {
						} else {
							writer.write("{\\par}");
						}
						writeImage(image, width, height);
						writer.write("{\\par}");
						break;
				}
			}
		}
	}

	/**
	 * Builds the picture into a buffer with the buffer version of writePicture and writes it to
	 * the body.
	 */
	private void writePicture(DSPicture dsPicture, int imageIndex) throws IOException {
		StringBuffer sb = new StringBuffer();
		writePicture(dsPicture, imageIndex, sb);
		writer.write(sb.toString());
		sb = null;
	}

	/**
	 * Appends an inline PNG picture with layout-in-cell set; \picw and \pich come from the image's
	 * own pixel size plus the fixed 216 and 48, not from the width and height arguments.
	 */
	private void appendPictureShape(Image image, int width, int height, StringBuffer sb) throws IOException {
		int shapeType = shapeTypes[6];
		int right = pixelsToTwips(width);
		int bottom = pixelsToTwips(height);
		sb.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(shapeType).append("}}").append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw").append(image.getWidth(null) + 216).append("\\pich").append(image.getHeight(null) + 48).append("\\pngblip ");
		sb.append(hexEncode(new ImageEncoder().renderImageToPNG(image)));
		sb.append("}}}").append("\n");
	}

	/**
	 * A null image writes nothing; otherwise the picture from appendPictureShape goes to the body.
	 */
	private void writeImage(Image image, int width, int height) throws IOException {
		if (image == null)
			return;
		StringBuffer sb = new StringBuffer();
		appendPictureShape(image, width, height, sb);
		writer.write(sb.toString());
		sb = null;
	}

	/**
	 * Appends a frame shape whose text holds the image as an inline PNG. ifInTable places it in
	 * the current paragraph with zero origin; otherwise it sits at X, Y relative to the page plus
	 * topOffset when layoutMode is 1, or to the margin minus ascent. align 0, 1, 2 aligns the
	 * picture left, right or center in the frame. The frame and the picture each take a new shape
	 * id.
	 */
	private void appendShape(Image image, boolean ifInTable, int X, int Y, int width, int height, int right, int bottom, int align, Color color, StringBuffer sb) throws IOException {
		int shapeType = shapeTypes[5];
		sb.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
		if (ifInTable) {
			sb.append("\\shpleft").append(0).append("\\shptop").append(0).append("\\shpright").append(right).append("\\shpbottom").append(bottom);
			sb.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
			sb.append("\\shpwr2\\shpwrk0");
		} else {
			if (layoutMode == 1) {
				sb.append("\\shpleft").append(X).append("\\shptop").append(Y + topOffset).append("\\shpright").append(right).append("\\shpbottom").append(bottom + topOffset);
				sb.append("\\shpbxmargin\\shpbypage");
			} else {
				sb.append("\\shpleft").append(X).append("\\shptop").append(Y - ascent).append("\\shpright").append(right).append("\\shpbottom").append(bottom - ascent);
				sb.append("\\shpbxmargin\\shpbymargin");
			}
			sb.append("\\shpwr3\\shpwrk2");
		}
		sb.append("\\shpfblwtxt0").append("\\shpz").append(zOrder++).append("\\shplid").append(shapeId++);
		sb.append("{\\sp{\\sn shapeType}{\\sv ").append(shapeType).append("}}").append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}").append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
		if (color == null) {
			sb.append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
		} else {
			sb.append("{\\sp{\\sn fillColor}{\\sv " + colorValue(color) + "}}");
			sb.append("{\\sp{\\sn fFilled}{\\sv ").append(1).append("}}");
		}
		// Image frames never get an outline.
		appendLineStyle(sb, 0, 0, null);

		if (ifInTable) {
			sb.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
			sb.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
		}
		if (layoutMode == 1) {
			sb.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 1}}");
		} else {
			sb.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 0}}");
		}

		if (ifInTable)
			sb.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
		sb.append("{\\shptxt\\pard\\plain");
		switch (align) {
			case 0:
				sb.append("\\ql");
				break;
			case 1:
				sb.append("\\qr");
				break;
			case 2:
				sb.append("\\qc");
				break;
		}

		sb.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(shapeTypes[6]).append("}}").append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw").append(image.getWidth(null) + 216).append("\\pich").append(image.getHeight(null) + 48).append("\\pngblip ");
		sb.append(hexEncode(new ImageEncoder().renderImageToPNG(image)));
		sb.append("}}}");
		sb.append("}}}}").append("\n");
	}

	/**
	 * A null image writes nothing; otherwise the frame shape is built in a buffer and written to
	 * the body.
	 */
	private void writeShape(Image image, boolean ifInTable, int X, int Y, int width, int height, int right, int bottom, int align, Color color) throws IOException {
		if (image == null)
			return;
		StringBuffer sb = new StringBuffer();
		appendShape(image, ifInTable, X, Y, width, height, right, bottom, align, color, sb);
		writer.write(sb.toString());
		sb = null;
	}

	/**
	 * Paints the chart into a white RGB image of its bounds and places it by tab type with the
	 * same four cases as writeMap.
	 */
	private void writeChartPlatform(DSChartPlatform chart, int imageIndex) throws IOException {
		Offset offset = (Offset) offsetStack.peek();
		int X = pixelsToTwips(chart.getX() + offset.dx);
		int Y = pixelsToTwips(getY(chart, imageIndex) + offset.dy);
		int width = chart.getWidth();
		int height = chart.getHeight();
		int right = X + pixelsToTwips(width);
		int bottom = Y + pixelsToTwips(height);
		int tab = getPositionType(chart);
		if (tab == 2)
			tab = 3;
		Rectangle bounds = chart.getBounds();
		Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, bounds.width, bounds.height);
		chart.paint(g);
		switch (getTabType(chart)) {
			case 1:
				writeShape(image, false, X, Y, width, height, right, bottom, 0, null);
				break;
			case 2:
				writeShape(image, true, X, Y, width, height, right, bottom, 0, null);
				break;
			case 3:
				writeImage(image, width, height);
				break;
			default:
				if (!((JRVisiableResult) chart.getParent() instanceof DSParagraph) || chart.equals(chart.getParent().getChildren().get(0))) {
				} else {
					writer.write("{\\par}");
				}
				writeImage(image, width, height);
				writer.write("{\\par}");
				break;
		}
	}
	//~ Static fields/initializers 

	private static final int[]	_shapeType		= {
		20, 1, 2, 3, 19, 202, 75, 24 };
	/**
	 * Alignment controls used by writeCell and writeBounds, indexed like alignments.
	 */
	private static final String[]	_stringAlign	= {
		"\\ql", "\\qc", "\\qr", "\\qj" };

	/**
	 * Equals TH, the title line height of the watermark in twips.
	 */
	public static final int	_lineHeightTwips	= FMT.getHeight() * 20;

	public static final int	_evaluationWidthTwips
											= FMT.stringWidth("JReport Evaluation Copy") * 20;
	public static final int	_phoneWidthTwips
											= FMB.stringWidth(PHONE) * 20;

	//~ Instance fields 

	private boolean _clipToBounds;
	/**
	 * Shape id and z counters used only by the container shape writer writeShape(int x, int y,
	 * ...), separate from shapeId and zOrder.
	 */
	private int _shapeID;
	private int _shapeZ;
	/**
	 * When _clipToBounds is set, crosstab and table shapes are capped at these twips sizes.
	 */
	private int _maxWidth;
	private int _maxHeight;
	/**
	 * When 1, container shapes are positioned relative to the page plus _offsetY; otherwise
	 * relative to the margin minus _offset.
	 */
	private int _layout;
	private int _offsetY;
	private int _align;
	private int _offset = 0;
	private int _startOffset = 0;
	private BufferedOutputStream _outputStream;
	private ImageEngine _imageEngine;
	private static String[][] _bounds;

	private Hashtable	_cTable	= new Hashtable();
	private Hashtable	_aTable	= new Hashtable();

	//~ Methods 

	private Object indexObject(int index)
	{
		// small indexes come from the shared cache
		if(index < 21)
		{
			return integerValues[index];
		}
		else
		{
			return new Integer(index);
		}
	}

	/**
	 * This method analyse the cross table layout.
	 * And then use anchor boxes to output the cross table
	 */ 
	private void writeCrossTab(DSCrossTab crosstab, int intHeight)
		throws IOException
	{
		// Lays the crosstab out with CTLayoutManager, opens a container shape at its position,
		// writes each layout row as an RTF table row of cells from writeCell, then closes the
		// shape, all in one buffer written at the end. Rows and cells are looked up by Integer
		// keys 0 to n - 1, so the layout tables must be keyed densely from 0.
		Offset offset  = (Offset) offsetStack.peek();

		int x = pixelsToTwips(crosstab.getX() + offset.dx);
		int y = pixelsToTwips(getY(crosstab , intHeight) + offset.dy);

		int width = pixelsToTwips(crosstab.getWidth());
		int height = pixelsToTwips(crosstab.getHeight());
		Color bgColor = CCUtil.getColorPropertyByName(crosstab , "Background");
		int type = getTabType(crosstab);
		boolean hasBorder
								= CCUtil.getBooleanPropertyByName(crosstab ,
												 "Hasborder");
		Color bColor = CCUtil.getColorPropertyByName(crosstab , "BorderColor");

		int hgap = pixelsToTwips(crosstab.getHGap());
		int vgap = pixelsToTwips(crosstab.getVGap());

		StringBuffer info = new StringBuffer();
		CTLayoutManager manager = new CTLayoutManager(crosstab);

		manager.manageLayout();
		Hashtable rows = manager.getRows();

		// Caps the shape size only; row and cell widths are written as the layout gives them.
		if(_clipToBounds)
		{
			if(width > _maxWidth)
			{
				width = _maxWidth;
			}

			if(height > _maxHeight)
			{
				height = _maxHeight;
			}
		}

		// Line style and width 0 mean the crosstab shape has no outline.
		writeShape(x , y , width , height , type , 0 , 0 , null , null ,
				   info);

		for(int i = 0; i < rows.size(); i++)
		{
			CrossTableRow r = (CrossTableRow)rows.get(indexObject(i));
			Hashtable cells = r.getCells();
			int cellx = 0;

			for(int j = 0; j < cells.size(); j++)
			{
				CTCell cell = (CTCell)cells.get(indexObject(j));

				// Row properties come once, before the first cell: exact height from that cell,
				// and the row index as both \irow and \irowband.
				if((j == 0) && (info != null))
				{
					info.append("\\trowd\\trgaph5");
					info.append("\\trrh-").append(Unit.convertUnitToPixel(cell._height , 1440));
					info.append("\\trleft0\\irow").append(i).append("\\irowband").append(i).append("\\ts15");
					info.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\tbllkhdrrows\\tbllklastrow\\tbllkhdrcols\\tbllklastcol").append("\n");
				}

				// cellx accumulates: writeCell returns left edge plus width, so widths 1000 and
				// 800 give \cellx 995 and 1795 and a next left edge of 1800.
				cellx = writeCell(cell , bgColor , bColor , cellx , hgap , vgap , hasBorder , info);
			}

			info.append("{\\row}\n");
		}

		// Closes the container shape opened by writeShape above.
		appendCellEnd(width , height , type , info);
		writer.write(info.toString());
	}

	/**
	 * This method converts a cross table cell into RTF.
	 * It writes the cell format width, border, alignment and background,
	 * then the \\cellx record and the cell content.
	 * Returns the right edge of the cell.
	 */ 
	private int writeCell(CTCell cell , Color bgColor , Color bColor , int x ,
						  int dx , int dy , boolean hasBorder , StringBuffer info)
		throws IOException
	{
		// Writes one crosstab cell definition and then its content. Merge flags are written only
		// when the grid holds at most one child. A merge head with a row span gets \clvmgf and any
		// other spanning cell \clvmrg, and column spans get \clmgf and \clmrg the same way. Each
		// side gets a 1-twip single border in bColor when hasBorder is set, and no border
		// otherwise.
		int ltdx = x;
		int rowspan = cell._rowSpan;
		int colspan = cell._colSpan;
		int width = cell._width;
		CTGridInfo gridInfo = cell._parent;
		DSField object = cell._object;
		int align;
		width = Unit.convertUnitToPixel(width, 1440);

		if(gridInfo.getChildren().size() <= 1)
		{
			//------highlight the MergeCell in the column
			if(cell._isMergeHead == true && cell._rowSpan > 0)
			{
				info.append("\\clvmgf");
			}
			else
			{
				if(rowspan > 0)
				{
					info.append("\\clvmrg");
				}
			}

			//------highlight the MergeCell in the row
			if(cell._isMergeRowHead == true && cell._colSpan > 0)
			{
				info.append("\\clmgf");
			}
			else if(colspan > 0)
			{
				info.append("\\clmrg");
			}
		}

		if(object != null)
		{
			// Alignment comes from the cell's field, or 1 for an empty cell.
			align = CCUtil.getIntPropertyByName(object, "Alignment");
		}
		else
		{
			align = 1;
		}

		info.append("\\clvertalc");

		info.append("\\clbrdrt");
		info.append("\\brdr");

		if(hasBorder)
		{
			info.append("s");
			info.append("\\brdrw").append(1);
			info.append("\\brdrcf").append(registerColor(bColor));
		}
		else
		{
			info.append("tbl");
		}

		info.append("\\clbrdrl");
		info.append("\\brdr");

		if(hasBorder)
		{
			info.append("s");
			info.append("\\brdrw").append(1);
			info.append("\\brdrcf").append(registerColor(bColor));
		}
		else
		{
			info.append("tbl");
		}

		info.append("\\clbrdrb");
		info.append("\\brdr");

		if(hasBorder)
		{
			info.append("s");
			info.append("\\brdrw").append(1);
			info.append("\\brdrcf").append(registerColor(bColor));
		}
		else
		{
			info.append("tbl");
		}

		info.append("\\clbrdrr");
		info.append("\\brdr");

		if(hasBorder)
		{
			info.append("s");
			info.append("\\brdrw").append(1);
			info.append("\\brdrcf").append(registerColor(bColor));
		}
		else
		{
			info.append("tbl");
		}

		// Codes below 10 use align % 3, others index 3, so 5 gives \qr and 11 gives \qj.
		int ialign = (align < 10) ? (align%3): 3;

		info.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width).append("\\clshdrawnil").append(_stringAlign[ialign]);

		// The grid's own fill color wins over the crosstab background.
		Color fillColor = gridInfo.fillColor;

		if(fillColor != null)
		{
			info.append("\\clcbpat").append(registerColor(fillColor));
		}
		else if(bgColor != null)
		{
			info.append("\\clcbpat").append(registerColor(bgColor));
		}

		// \cellx is the cell's right edge minus 5.
		info.append("\\intbl\\cellx").append((ltdx + width - 5)).append(" ");
		info.append("{");

		if(object != null)
		{
			// The field becomes the cell text; dx and dy become its indent and its space before.
			exportField(object, dx, dy, info, 0);
		}

		info.append("}\\cell").append("\n");

		x += width;

		return x;
	}

	/**
	 * This method converts and writes the table object into RTF.
	 * It writes the table shape and each row and cell.
	 */ 
	private void writeTable(DSTableObject field, int intHeight) throws IOException
	{
		// Writes a table object as a container shape holding RTF rows. Inline-panel tables go
		// through FlowTableLayout, which gives ObjectRects per row; rects marked isDep get no
		// cell. Other tables write each non-empty row whose parent row is exportable through
		// writeRow. Each row is written as soon as it is built.
		Offset offset = (Offset) offsetStack.peek();
		boolean bIsInlinePanel = field.hasInlinePanel();
		int xsub = field.getX();
		int ysub = getY(field, intHeight);

		// Nested objects read their origin from the top of offsetStack. This push is balanced by
		// the pop at the end of the method.
		offsetStack.push(new Offset(offset, xsub , ysub));

		int x = pixelsToTwips(xsub + offset.dx);
		int y = pixelsToTwips(ysub + offset.dy);

		int width = pixelsToTwips(field.getWidth());
		int height = pixelsToTwips(field.getHeight());
		// The table background is the fallback color for cells and rows without one.
		Color bgColor = getNewColorProperty(field , "Background");
		int type = getTabType(field);
		
		if(_clipToBounds)
		{
			if(width > _maxWidth)
			{
				width = _maxWidth;
			}

			if(height > _maxHeight)
			{
				height = _maxHeight;
			}
		}

		StringBuffer info = new StringBuffer();
		// The shape opening is written before any rows, because each row is written straight to
		// writer as soon as it is built.
		writeShape(x, y, width, height, type, 0, 0, null, null, info);
		writer.write(info.toString());
		info = null;
		
		if(bIsInlinePanel)
		{
			FlowTableLayout layout	= new FlowTableLayout();
			TableInfo tableInfo		= layout.getTableInfo(field);
			int nRow				= tableInfo.getRowNumber();

			for(int i = 0; i < nRow; i++)
			{
				int nColNum		= tableInfo.getColNum(i);
				boolean bFirst	= true;
				StringBuffer buffer = new StringBuffer();
				buffer.append("\\trowd\\trgaph0\\trleft-5");

				for(int j = 0; j < nColNum; j++)
				{
					ObjectRect rect = tableInfo.getCell(i, j);

					if(bFirst)
					{
						// The row height comes from the first rect in the row.
						buffer.append("\\trrh-").append(pixelsToTwips(rect.getHeight()));
						buffer.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
						bFirst = false;
					}

					if(!rect.isDep())
					{
						writeRect(rect, buffer, bgColor);
					}
				}

				buffer.append("{\\row}\n");
				writer.write(buffer.toString());
				buffer = null;
			}
		}
		else
		{
			boolean isHorizon	= field.isHorizontal();
			List	rows		= field.getCells_old();
			for(int i = 0; i < rows.size(); i++)
			{
				List rowCells = (List) rows.get(i);

				// Empty rows are skipped, and visibility is checked on the parent row of the first
				// cell.
				if(rowCells.size() > 0)
				{
					DSTableCell cell	= (DSTableCell) rowCells.get(0);
					DSTableRow row		= (DSTableRow) cell.getParent();

					if(isExport(row))
					{
						StringBuffer buffer = new StringBuffer();
						writeRow(rowCells, bgColor, isHorizon, buffer);
						writer.write(buffer.toString());
						buffer = null;
					}
				}
				else
					continue;
			}
		}

		StringBuffer buffer = new StringBuffer();
		appendCellEnd(width, height, type, buffer);
		writer.write(buffer.toString());
		buffer = null;
		offsetStack.pop();
	}

	private void writeRect(ObjectRect rect, StringBuffer info, Color bgColor) 
		throws IOException
	{
		// A rect without its own cell color falls back to the table background.
		DSTableCell cell = (DSTableCell) rect.getTableCell();
		Color cellColor = rect.getCellColor();
		if(cellColor == null)
		{
			cellColor = bgColor;
		}

		writeBounds(pixelsToTwips(rect.getX()) , pixelsToTwips(rect.getWidth()) ,
					cell, cellColor, info , rect.isMergeRow(),rect.isFirstMergeRow());
	}

	private void writeBounds(int x , int width , DSTableCell cell , Color bgColor ,
							 StringBuffer info,boolean isMergeRow,boolean isFirstMergeRow )
		throws IOException
	{
		// Vertical alignment from the combined Alignment code: 0 to 2 and 9 top, 6 to 8 and 11
		// bottom, anything else center.
		int align = CCUtil.getIntPropertyByName(cell , "Alignment");

		if((align >= 0 && align <= 2) || align == 9)
		{
			info.append("\\clvertalt");
		}
		else if((align > 5 && align <= 8) || align == 11)
		{
			info.append("\\clvertalb");
		}
		else
		{
			info.append("\\clvertalc");
		}
		// The first cell of a vertical merge starts it with \clvmgf; the cells below join it with
		// \clvmrg.
		if(isMergeRow)
		{
			if(isFirstMergeRow)
			{
				info.append("\\clvmgf");
			}
			else
			{
				info.append("\\clvmrg");
			}
		}
		// Each side gets a border only when its style is non-zero; the width comes from the
		// per-side property converted with Unit and 1440, the style name from getBorderStyleName.
		if(CCUtil.getIntPropertyByName(cell , "TopLine") != 0)
		{
			info.append("\\clbrdrt");
			info.append("\\brdr").append(getBorderStyleName(CCUtil.getIntPropertyByName(cell , "TopLine")));
			info.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell , "border-top-width") , 1440));

			Color color  = CCUtil.getColorPropertyByName(cell ,
								 "border-top-color");

			info.append("\\brdrcf").append(registerColor(color));
		}

		if(CCUtil.getIntPropertyByName(cell , "LeftLine") != 0)
		{
			info.append("\\clbrdrl");
			info.append("\\brdr").append(getBorderStyleName(CCUtil.getIntPropertyByName(cell , "LeftLine")));
			info.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell , "border-left-width") , 1440));

			Color color  = CCUtil.getColorPropertyByName(cell ,
								 "border-left-color");

			info.append("\\brdrcf").append(registerColor(color));
		}

		if(CCUtil.getIntPropertyByName(cell , "BottomLine") != 0)
		{
			info.append("\\clbrdrb");
			info.append("\\brdr").append(getBorderStyleName(CCUtil.getIntPropertyByName(cell , "BottomLine")));
			info.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell , "border-bottom-width") , 1440));

			Color  color = CCUtil.getColorPropertyByName(cell ,
								  "border-bottom-color");

			info.append("\\brdrcf").append(registerColor(color));
		}

		if(CCUtil.getIntPropertyByName(cell , "RightLine") != 0)
		{
			info.append("\\clbrdrr");
			info.append("\\brdr").append(getBorderStyleName(CCUtil.getIntPropertyByName(cell , "RightLine")));
			info.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell , "border-right-width") , 1440));

			Color  color = CCUtil.getColorPropertyByName(cell ,
								  "border-right-color");

			info.append("\\brdrcf").append(registerColor(color));
		}

		int ialign = (align < 10) ? (align % 3) : 3;

		info.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width).append("\\clshdrawnil").append(_stringAlign[ialign]);

		if(bgColor != null)
		{
			info.append("\\clcbpat").append(registerColor(bgColor));
		}

		info.append("\\intbl\\cellx").append((x + width - 5)).append(" ");

		Vector features = cell.getChildren();
		info.append("{");
		// order the children by their x position
		for(int i = 0; features.size() > 1 && i < features.size(); i++)
		{
			// Any later child with a smaller x is moved to position i and becomes the new
			// reference, so each pass brings the leftmost remaining child to the front before the
			// content is written.
			JRVisiableResult child = (JRVisiableResult)features.elementAt(i);
			for(int j = i + 1; j < features.size(); j++)
			{
				JRVisiableResult prev =(JRVisiableResult)features.elementAt(j);

				if(prev.getX() < child.getX())
				{
					features.remove(j);
					features.add(i,prev);
					child = prev;
				}
			}
		}
		int startYPos = cell.getStartYPos();
		// Fields, charts, pictures and non-empty paragraphs are written into the cell; other child
		// types are skipped.
		for(int i = 0; i < features.size(); i++)
		{
			JRObjectResult is = (JRObjectResult) features.elementAt(i);

			if(is instanceof DSField)
			{
				exportField((DSField)is, 0, 0, info,startYPos);
			}
			else if(is instanceof DSChartPlatform)
			{
				exportChart((DSChartPlatform)is, info ,startYPos);
			}
			else if(is instanceof DSPicture)
			{
				writePicture((DSPicture)is, startYPos, info);
			}
			else if(is instanceof DSParagraph)
			{
				// empty paragraphs are skipped
				DSParagraph pg = (DSParagraph)is;
				if(pg.getChildren().size() != 0)
				{
					writeParagraphToBuffer(pg, startYPos, info);
				}
			}
		}

		// Closes the content group and the cell with \cell.
		info.append("\\e2\\cell}");
	}

	private void writeRow(List cells, Color bgColor, boolean isHorizon, StringBuffer info) 
		throws IOException
	{
		// Row properties come from the first cell; each cell's background is the row background,
		// or bgColor when the row has none, and cells with Invisible true get no cell definition.
		// isHorizon makes exportTableCell use the row's x instead of the cell's.
		info.append("\\trowd\\trgaph0\\trleft-5");

		for(int i = 0; i < cells.size(); i++)
		{
			DSTableCell cell = (DSTableCell) cells.get(i);
			DSTableRow row = (DSTableRow) cell.getParent();

			if((i == 0) && (info != null))
			{
				info.append("\\trrh-").append(Unit.convertUnitToPixel(cell.getHeight() , 1440));
				info.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
			}

			Color color = (CCUtil.getColorPropertyByName(row , "Background") ==
						   null) ? bgColor : CCUtil.getColorPropertyByName(row , "Background");

			if(CCUtil.getBooleanPropertyByName(cell , "Invisible") != true)
				exportTableCell(cell , color , isHorizon , info);
		}

		info.append("{\\row}\n");
	}
	
	/**
	 * Opens a container shape whose text box (\shptxt) stays open for rows or children to follow;
	 * appendCellEnd must close it with the same type. Type 4 wraps it in a locked SHAPE field
	 * placed in the paragraph with zero origin; other types position it relative to the page plus
	 * _offsetY when _layout is 1, or to the margin minus _offset. picID is the line style passed
	 * to appendLineStyle.
	 */
	private void writeShape(int x, int y, int width, int height, int type, 
							int picID, int linewidth, 
							Color fillColor, Color lineColor, StringBuffer info)
	{
		boolean isFilled = false;
		if(fillColor != null)
			isFilled = true;

		// Converts to EMU, 360000 per centimeter, so 0.1 cm gives 36000.
		int lineWidth = (int) (Unit.convertUnitToCentimeter(linewidth) * 360000.0);
		
		if(type == 4)
		{
			info.append("{\\field\\fldedit\\fldlock");
			info.append("{\\*\\fldinst").append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT ");
			info.append("}}");
			info.append("{\\fldrslt");
			info.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
			info.append("\\shpleft0\\shptop0\\shpright").append(width);
			info.append("\\shpbottom").append(height).append("\\shpbxcolumn\\hpbxignore\\shpbypara\\shpbyignore");
			info.append("\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
			info.append("{\\sp{\\sn shapeType}{\\sv ").append(_shapeType[5]).append("}}");
			info.append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}{\\sp{\\sn dxTextLeft}{\\sv 0}}");
			info.append("{\\sp{\\sn dyTextTop}{\\sv 0}}");
			info.append("{\\sp{\\sn dxTextRight}{\\sv 0}}");
			info.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
			info.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}");
			info.append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
			info.append("{\\sp{\\sn fFilled}{\\sv ").append(isFilled?1:0).append("}}");
			info.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(fillColor)).append("}}");
			info.append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
			info.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
			info.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}");
			info.append("{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
			appendLineStyle(info,  picID, lineWidth, lineColor);
			info.append("{\\shptxt").append('\n');
		}
		else
		{
			info.append("{\\lang1024\\langfe1024\\noproof{\\shp{\\*\\shpinst");

			if(this._layout == 1)
			{
				info.append("\\shpleft").append(x).append("\\shptop").append(y + _offsetY).append("\\shpright").append(x + width).append("\\shpbottom").append(y + height + _offsetY);
				info.append("\\shpbxmargin\\shpbypage");
			}
			else
			{
				info.append("\\shpleft").append(x).append("\\shptop").append(y - _offset).append("\\shpright").append(x + width).append("\\shpbottom").append((y + height) - _offset);
				info.append("\\shpbxmargin\\shpbymargin");
			}

			info.append("\\shpwr3\\shpwrk2");
			info.append("\\shpfblwtxt0").append("\\shpz").append((_shapeZ ++)).append("\\shplid").append((_shapeID ++));
			info.append("{\\sp{\\sn shapeType}{\\sv ").append(_shapeType[5]).append("}}");
			info.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
			info.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
			info.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}");
			info.append("{\\sp{\\sn dyTextTop}{\\sv 0}}");
			info.append("{\\sp{\\sn dxTextRight}{\\sv 0}}");
			info.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
			info.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
			info.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");

			if(this._layout == 1)
			{
				info.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
			}
			else
			{
				info.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
			}

			info.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");

			info.append("{\\sp{\\sn fFilled}{\\sv ").append(isFilled?1:0).append("}}");

			appendLineStyle(info , picID , lineWidth , lineColor);
			info.append("{\\shptxt").append('\n');
		}
	}
    /**
     * Set by exportContainer for the first child of a cell-type container when VerticalAlignment
     * is not 1.
     */
    private boolean firstChildInCell;
    private Hashtable centimeterCache;
    private Vector pixelCache;
    /**
     * exportContainer sets it to the container's bottom while anchored children are written and to
     * -1 afterwards.
     */
    private int imageLimit;
    /**
     * Nesting counters raised and lowered around the two branches of exportContainer.
     */
    private int nestDepth;
    private int cellDepth;
    private Hashtable cellCache = new Hashtable<>();
    private static String[][] boundsTable;
    // RTF shape type numbers, indexed by the shape kind
    private static final int[] SHAPE_TYPES = {20, 1, 2, 3, 19, 202, 75, 24};
    // one pixel expressed in twips
    private static final int lineWidthTwips = Unit.convertPixelToUnit(1, 1440);
    /**
     * Written as \shpfhdr by getShapeRtf.
     */
    private int headerId;
    /**
     * When 1, getShapeRtf positions shapes relative to the page plus fillOffset; otherwise
     * relative to the margin minus ascent.
     */
    private int posMode;
    private int fillOffset;

    /**
     * Closes a container shape opened by writeShape(int x, int y, ...): an empty paragraph outside
     * any table (\itap0), then the closing braces of the text box and shape. Type 4 also closes
     * its field with the placeholder metafile of the given size, a section reset and a paragraph.
     */
    private void appendCellEnd(int width, int height, int containerType, StringBuffer buffer) {
        if (containerType == 4) {
            buffer.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
            buffer.append("}}}}");
            buffer.append("{{\\pict{\\*\\picprop\\defshp").append("{\\sp{\\sn shapeType}{\\sv 75}}")
                    .append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}")
                    .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
            buffer.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
                    .append("\\picwgoal").append(width).append("\\pichgoal").append(height).append("\\wmetafile8")
                    .append("}}}}").append("\n");
            buffer.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("{\\par}").append("\n");
        } else {
            buffer.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
            buffer.append("}}}}").append("\n");
        }
    }

    /**
     * Writes one table cell definition with its content; a cell without a background takes the row
     * or table color.
     */
    private void exportTableCell(DSTableCell cell, Color defaultBackground, boolean useParentX, StringBuffer buffer)
            throws IOException {
        JRVisiableResult parent = (JRVisiableResult) cell.getParent();
        int x;
        if (useParentX) {
            x = pixelsToTwips(parent.getX());
        } else {
            x = pixelsToTwips(cell.getX());
        }
        int width = pixelsToTwips(cell.getWidth());
        Color background = CCUtil.getColorPropertyByName(cell, "Background");
        if (background == null) {
            background = defaultBackground;
        }
        writeBounds(x, width, cell, background, buffer, false, false);
    }

    /**
     * Paints the chart into a white image and rescales it when its size differs from the stored
     * size converted with 96. It waits on MediaTracker, up to 201 times in all while a scaled
     * image still reports zero size, then appends it as an inline PNG. \picw and \pich come from
     * right and bottom plus the fixed 216 and 48.
     */
    private void exportChart(DSChartPlatform platform, StringBuffer buffer, int y) throws IOException {
        Offset offset = (Offset) offsetStack.peek();
        int left = pixelsToTwips(platform.getX() + offset.dx);
        int top = pixelsToTwips(getY(platform, y) + offset.dy);
        int width = platform.getWidth();
        int height = platform.getHeight();
        int right = pixelsToTwips(left + width - 1);
        int bottom = pixelsToTwips(top + height - 1);
        Rectangle bounds = platform.getBounds();
        Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, bounds.width, bounds.height);
        platform.paint(graphics);
        if (image != null) {
            int pixelWidth = Unit.convertUnitToPixel(width, 96);
            int pixelHeight = Unit.convertUnitToPixel(height, 96);
            // getScaledInstance returns an image that loads asynchronously, which is why the waits
            // follow.
            if (image.getWidth(null) != pixelWidth || image.getHeight(null) != pixelHeight) {
                image = image.getScaledInstance(pixelWidth, pixelHeight, Image.SCALE_SMOOTH);
            }
            waitForImage(image);
            // a scaled image may not be ready yet; try loading it a bounded number of times
            if (pixelWidth != 0 && pixelHeight != 0 && image.getWidth(null) == 0
                    && image.getHeight(null) == 0) {
                for (int attempt = 0; attempt < 200 && image.getWidth(null) == 0 && image.getHeight(null) == 0; attempt++) {
                    waitForImage(image);
                }
            }
            buffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++)
                    .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[6]).append("}}")
                    .append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")
                    .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
                    .append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
                    .append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw")
                    .append(right + 216).append("\\pich").append(bottom + 48).append("\\pngblip ");
            buffer.append(hexEncode(new ImageEncoder().renderImageToPNG(image)));
            buffer.append("}}}").append("\n");
        }
    }

    /**
     * Barcodes (type 264) are written by writeBarcode while writer is redirected to a
     * StringWriter, so the output lands in buffer; the finally block restores writer even when the
     * barcode fails. Other fields become a text run for a text render, or an inline picture
     * otherwise.
     */
    private void exportField(DSField field, int x, int y, StringBuffer buffer, int startY) throws IOException {
        Render render = field.getRender();
        if (field.getObjectType() == 264) {
            PrintWriter savedWriter = writer;
            StringWriter barcodeText = new StringWriter();
            writer = new PrintWriter(barcodeText);
            try {
                writeBarcode((DSBarcode) field, startY);
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2403002, e);
                }
            } finally {
                writer.flush();
                writer = savedWriter;
            }
            buffer.append(barcodeText.toString());
        }
        // A separate test rather than an else: a barcode is never also written as text or picture.
        if (field.getObjectType() != 264) {
            if (render instanceof RenderText) {
                appendFieldText(field, x, y, buffer);
            } else {
                appendPicture(field, render, buffer, startY);
            }
        }
    }

    /**
     * Tab type 1 writes the background box and the anchored children, then the border lines, with
     * imageLimit set to the container's bottom meanwhile. Other types open a container shape with
     * one border style, width and color, write the children into its text box and close it with
     * appendCellEnd. Each branch pops the offset pushed before the switch.
     */
    private void exportContainer(DSContainer container, int y) throws IOException {
        StringBuffer buffer = new StringBuffer(256);
        Offset offset = (Offset) offsetStack.peek();
        int top = getY(container, y) + offset.dy;
        int leftTwips = pixelsToTwips(container.getX() + offset.dx);
        int topTwips = pixelsToTwips(top);
        int widthTwips = pixelsToTwips(container.getWidth());
        int heightTwips = pixelsToTwips(container.getHeight());
        Color background = getColorProperty(container, "Background");
        int containerType = getTabType(container);
        int borderLine = 0;
        int leftLine = getIntProperty(container, "LeftLine");
        int rightLine = getIntProperty(container, "RightLine");
        int topLine = getIntProperty(container, "TopLine");
        int bottomLine = getIntProperty(container, "BottomLine");
        // The pushed offset is relative to the current top, so children are written in this
        // container's frame.
        offsetStack.push(new Offset((Offset) offsetStack.peek(), container.getX(), getY(container, y)));
        int borderWidth = getIntProperty(container, "BorderWidth");
        Color borderColor = getColorProperty(container, "BorderColor");
        // The first side with a non-zero style, in the order left, top, right, bottom, sets the
        // style and its own width, while the color always comes from border-top-color. With no
        // side set, the BorderWidth and BorderColor values stay.
        if (leftLine != 0) {
            borderLine = leftLine;
            borderWidth = CCUtil.getIntPropertyByName(container, "border-left-width");
            borderColor = CCUtil.getColorPropertyByName(container, "border-top-color");
        } else if (topLine != 0) {
            borderLine = topLine;
            borderWidth = CCUtil.getIntPropertyByName(container, "border-top-width");
            borderColor = CCUtil.getColorPropertyByName(container, "border-top-color");
        } else if (rightLine != 0) {
            borderLine = rightLine;
            borderWidth = CCUtil.getIntPropertyByName(container, "border-right-width");
            borderColor = CCUtil.getColorPropertyByName(container, "border-top-color");
        } else if (bottomLine != 0) {
            borderLine = bottomLine;
            borderWidth = CCUtil.getIntPropertyByName(container, "border-bottom-width");
            borderColor = CCUtil.getColorPropertyByName(container, "border-top-color");
        }
        Vector children = container.getChildren();
        int startYPos = container.getStartYPos();
        switch (getTabType(container)) {
            case 1:
                {
                    nestDepth++;
                    // imageLimit uses the container's top plus its unconverted height.
                    imageLimit = top + container.getHeight();
                    if (background != null) {
                        writeTextBox(leftTwips, topTwips, widthTwips, heightTwips, background);
                    }
                    for (int index = 0; index < children.size(); index++) {
                        JRObjectResult result = (JRObjectResult) children.elementAt(index);
                        if (isExport(result)) {
                            writeObject(result, result.getObjectType(), startYPos);
                        }
                    }
                    // In this branch the offset is popped before writeCellBorders, which then
                    // reads the parent's offset to place the lines.
                    offsetStack.pop();
                    writeCellBorders(container, y);
                    imageLimit = -1;
                    nestDepth--;
                    break;
                }
            default:
                {
                    cellDepth++;
                    writeShape(leftTwips, topTwips, widthTwips, heightTwips, containerType, borderLine, borderWidth,
                            background, borderColor, buffer);
                    writer.write(buffer.toString());
                    int verticalAlignment = CCUtil.getIntPropertyByName(container, "VerticalAlignment");
                    for (int index = 0; index < children.size(); index++) {
                        // firstChildInCell is true only for the first child, and only when
                        // VerticalAlignment is not 1.
                        if (index == 0 && verticalAlignment != 1) {
                            firstChildInCell = true;
                        } else {
                            firstChildInCell = false;
                        }
                        JRObjectResult result = (JRObjectResult) children.get(index);
                        if (isExport(result)) {
                            writeObject(result, result.getObjectType(), startYPos);
                        }
                    }
                    StringBuffer endBuffer = new StringBuffer(256);
                    appendCellEnd(widthTwips, heightTwips, containerType, endBuffer);
                    writer.write(endBuffer.toString());
                    cellDepth--;
                    offsetStack.pop();
                    break;
                }
        }
    }

    /**
     * Maps a line style code to the RTF border suffix: 0 tbl (no border), 1 s, 2 dash, 3 dot, 4
     * dashd, 5 db; unknown codes give a single line.
     */
    private String getBorderStyleName(int style) {
        switch (style) {
            case 0:
                return "tbl";
            case 1:
                return "s";
            case 2:
                return "dash";
            case 3:
                return "dot";
            case 4:
                return "dashd";
            case 5:
                return "db";
            default:
                return "s";
        }
    }

    /**
     * Draws a DSTable as positioned boxes: an optional background, per-column backgrounds and
     * right-edge lines, and an optional black outer box. The top uses the table's own Y plus the
     * top offset, while the pushed offset uses getY.
     */
    private void exportTable(DSTable table, int y) {
        Offset offset = (Offset) offsetStack.peek();
        int left = pixelsToTwips(table.getX() + offset.dx);
        int tableY = getY(table, y);
        offsetStack.push(new Offset((Offset) offsetStack.peek(), table.getX(), tableY));
        int top = pixelsToTwips(table.getY() + offset.dy);
        int width = pixelsToTwips(table.getWidth());
        int height = pixelsToTwips(table.getHeight());
        Color background = CCUtil.getColorPropertyByName(table, "Background");
        Rectangle rectangle = new Rectangle(left, top, width, height);
        if (background != null) {
            writeTextBox(left, top, width, height, background);
        }
        Vector children = table.getChildren();
        if (children != null) {
            exportColumns(children, rectangle);
        }
        if (CCUtil.getBooleanPropertyByName(table, "ShowBorder")) {
            // ShapeInfo type 1 selects the filled-box kind; with a null background it is drawn
            // unfilled, leaving only the black outline.
            writer.write(getShapeInfoRtf(new ShapeInfo(left, top, width, height, Color.black, null, 1, lineWidthTwips, 1)));
        }
        offsetStack.pop();
    }

    /**
     * Column backgrounds are inset by 1 on the left and top and shrunk by 2 in width and 1 in
     * height, and each column's border is a vertical line at x + width - 1; all lines go out in
     * one write after the loop.
     */
    private void exportColumns(Vector columns, Rectangle rectangle) {
        StringBuffer buffer = new StringBuffer(256);
        int y = rectangle.y;
        int height = rectangle.height;
        for (int index = 0; index < columns.size(); index++) {
            DSColumn column = (DSColumn) columns.elementAt(index);
            int x = pixelsToTwips(column.getX()) + rectangle.x;
            int width = pixelsToTwips(column.getWidth());
            Color background = CCUtil.getColorPropertyByName(column, "Background");
            if (background != null) {
                writeTextBox(x + 1, y + 1, width - 2, height - 1, background);
            }
            if (CCUtil.getBooleanPropertyByName(column, "ShowBorder")) {
                buffer.append(shapeRecord(x + width - 1, y, x + width - 1, y + height, Color.black, lineWidthTwips,
                        1));
            }
        }
        writer.write(buffer.toString());
    }

    /**
     * Type 18 is skipped. Bounds come from DSShapeRegion and pass through Unit with 1440. Type 22
     * becomes one line from corner to corner, and types 20, 23 and 19 become shapes of kinds 2, 1
     * and 3; other types write nothing.
     */
    private void exportShape(DSShape obj) {
        int type = obj.getObjectType();
        Color bg = null;
        Color bc = null;
        int lineStyle = 0;
        int lineWidth = 0;
        if (type == 18) {
            return;
        }
        DSShapeRegion region = new DSShapeRegion(obj, false);
        Rectangle bounds = region.getShapeRegion();
        if (bounds == null) {
            return;
        }
        int StyType = 0;
        int x = Unit.convertUnitToPixel(bounds.x, 1440);
        int y = Unit.convertUnitToPixel(bounds.y, 1440);
        int width = Unit.convertUnitToPixel(bounds.width, 1440);
        int height = Unit.convertUnitToPixel(bounds.height, 1440);
        if (type == 22) {
            bc = CCUtil.getColorPropertyByName(obj, "LineColor");
            lineWidth = CCUtil.getIntPropertyByName(obj, "LineWidth");
            lineStyle = CCUtil.getIntPropertyByName(obj, "LineStyle");
        } else {
            bc = CCUtil.getColorPropertyByName(obj, "BorderColor");
            bg = CCUtil.getColorPropertyByName(obj, "Background");
            lineStyle = CCUtil.getIntPropertyByName(obj, "BorderStyle");
            lineWidth = CCUtil.getIntPropertyByName(obj, "BorderWidth");
            // The stroke stays inside the bounds: a border width of 4 moves x and y by 2 and
            // shrinks width and height by 4.
            if (lineWidth > 0) {
                x += lineWidth >> 1;
                y += lineWidth >> 1;
                width -= lineWidth;
                height -= lineWidth;
            }
        }
        switch (type) {
            case 20:
                StyType = 2;
                break;
            case 22:
                writer.print(shapeRecord(x, y, x + width, y + height, bc, lineWidth, lineStyle));
                break;
            case 23:
                StyType = 1;
                break;
            case 19:
                StyType = 3;
                break;
        }
        if (StyType != 0) {
            writer.print(getShapeRtf(x, y, width, height, bc, bg, lineStyle, lineWidth, StyType));
        }
    }

    // repeats the evaluation notice diagonally over the page
    private void writeWatermark() {
        // Steps diagonally from 2 inches across and 1 inch down, adding 3 inches across and 2 down
        // each time, while both stay inside the page. At each point it writes three text blocks
        // centred on x: title above, contact line at y, phone below, with 280-twip gaps. buffer
        // receives nothing, so the final write adds no text.
        StringBuffer buffer = new StringBuffer(512);
        int x = Unit.convertInchToPixel(2.0, 1440);
        int y = Unit.convertInchToPixel(1.0, 1440);
        int stepX = Unit.convertInchToPixel(3.0, 1440);
        int stepY = Unit.convertInchToPixel(2.0, 1440);
        int[] style = new int[7];
        // Registers the face first so the shape writers' \f lookup finds its index.
        registerFont("Arial Narrow");
        for (; x < maxX && y < maxY; x += stepX, y += stepY) {
            int titleX = x - TW / 2;
            int contactX = x - BW1 / 2;
            int phoneX = x - BW2 / 2;
            int titleY = y - BH / 2 - 280;
            int contactY = y;
            int phoneY = y + BH / 2 + 280;
            style[0] = FT.isBold() ? 1 : 0;
            // Half-points: the 20-point title gives 40, and the 12-point lines below give 24.
            style[4] = FT.getSize() * 2;
            writeShape(false, new int[]{titleX, titleY, TW, TH}, "JReport Evaluation Copy", style, new Color[2], FT, 0,
                    0, 1, 1, 20, 0, "Arial Narrow", DEF_COLOR, null, null, false);
            style[0] = FB.isBold() ? 1 : 0;
            style[4] = FB.getSize() * 2;
            writeShape(false, new int[]{contactX, contactY, BW1, BH}, CONTACT, style, new Color[2], FB, 0, 0, 1, 1, 12, 0,
                    "Arial Narrow", DEF_COLOR, null, null, false);
            writeShape(false, new int[]{phoneX, phoneY, BW2, BH}, PHONE, style, new Color[2], FB, 0, 0, 1, 1, 12, 0,
                    "Arial Narrow", DEF_COLOR, null, null, false);
        }
        writer.write(buffer.toString());
    }

    /**
     * Unpacks a queued ShapeInfo into getShapeRtf.
     */
    private String getShapeInfoRtf(ShapeInfo shapeInfo) {
        return getShapeRtf(shapeInfo.x, shapeInfo.y, shapeInfo.width, shapeInfo.height, shapeInfo.borderColor, shapeInfo.bgColor, shapeInfo.borderStyle, shapeInfo.borderWidth, shapeInfo.type);
    }

    /**
     * Kind 0 delegates to shapeRecord, passing width and height as right and bottom. Other kinds
     * write a box of SHAPE_TYPES[type], positioned the same way as writeTextBox by posMode, filled
     * when bg is non-null and outlined through appendLineStyle with the width in EMU.
     */
    private String getShapeRtf(int x, int y, int width, int height, Color bc, Color bg, int lineStyle, int lineWidth, int type) {
        if (type == 0) {
            return shapeRecord(x, y, width, height, bc, lineWidth, lineStyle);
        }
        StringBuffer output = new StringBuffer(128);
        output.append("{\\lang1024\\langfe1024\\noproof");
        output.append("{\\shp{\\*\\shpinst");
        output.append("\\shpfhdr").append(this.headerId);
        if (this.posMode == 1) {
            output.append("\\shpleft").append(x).append("\\shptop").append(y + this.fillOffset).append("\\shpbottom").append(y + height + this.fillOffset).append("\\shpright").append(x + width);
            output.append("\\shpbxmargin\\shpbypage");
        } else {
            output.append("\\shpleft").append(x).append("\\shptop").append(y - this.ascent).append("\\shpright").append(x + width).append("\\shpbottom").append(y + height - this.ascent);
            output.append("\\shpbxmargin\\shpbymargin");
        }
        output.append("\\shpwr3\\shpwrk2\\shpfblwtxt0");
        output.append("\\shpz").append(this.zOrder++);
        output.append("\\shplid").append(this.shapeId++);
        output.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[type]).append("}}");
        output.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(bg)).append("}}");
        output.append("{\\sp{\\sn fFilled}{\\sv ").append(bg == null ? 0 : 1).append("}}");
        if (this.posMode == 1) {
            output.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
        } else {
            output.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
        }
        // RTF line widths are given in EMU (360000 per centimeter)
        appendLineStyle(output, lineStyle, (int) (Unit.convertUnitToCentimeter(lineWidth) * 360000.0d), bc);
        output.append("}}}");
        return output.toString();
    }
  private static final Hashtable fontSubstitutes = new Hashtable();
  private Hashtable colorIndexes;
  private int nextFontIndex;
  private int nextShapeId;
  private int nextZOrder;
  private int shapeHeaderFlag;
  private int pageMode;

  /**
   * Turns the outline off when color is null, style is 0 or width is 0; otherwise it writes the
   * color and enables the line. Styles 2 to 4 add dash patterns and 5 a double line; the width is
   * written even when the line is off, doubled for style 5, e.g. 12700 becomes 25400.
   */
  private void appendLineStyle(StringBuffer buffer, int style, int lineWidth, Color color) {
    if(color==null||style==0||lineWidth==0){
      buffer.append("{\\sp{\\sn fLine}{\\sv 0}}");
    }else{
      buffer.append("{\\sp{\\sn lineColor}{\\sv ").append(colorValue(color)).append("}}")
            .append("{\\sp{\\sn fLine}{\\sv 1}}");
    }

    switch (style) {
      case 2: buffer.append("{\\sp{\\sn lineDashing}{\\sv 6}}"); break;
      case 3: buffer.append("{\\sp{\\sn lineDashing}{\\sv 2}}"); break;
      case 4: buffer.append("{\\sp{\\sn lineDashing}{\\sv 9}}"); break;
      case 5: buffer.append("{\\sp{\\sn lineStyle}{\\sv 1}}"); break;
    }
    //lineWidth
    if(style!=5){
      buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(lineWidth).append("}}");
    }else{
      //double line
      buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(lineWidth<<1).append("}}");
    }
  }


  /**
   * Writes a line shape from (left, top) to (right, bottom), positioned relative to the page plus
   * topOffset when pageMode is 1 or to the margin minus ascent. lineWidth is converted to EMU
   * here, so callers pass the raw width.
   */
  private String shapeRecord(int left, int top, int right, int bottom, Color color, int lineWidth, int lineStyle) {
    StringBuffer buf = new StringBuffer(128);
    buf.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
    buf.append("\\shpfhdr").append(shapeHeaderFlag);

    if(pageMode==1){
      buf.append("\\shpleft").append(left).append("\\shptop").append(top+topOffset)
        .append("\\shpright").append(right).append("\\shpbottom").append(bottom+topOffset);
      buf.append("\\shpbxmargin\\shpbypage");
    }else{
      buf.append("\\shpleft").append(left).append("\\shptop").append(top-ascent)
        .append("\\shpright").append(right).append("\\shpbottom").append(bottom-ascent)
        ;
      buf.append("\\shpbxmargin\\shpbymargin");
    }

    buf.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")
        .append("\\shpz").append(nextZOrder++).append("\\shplid").append(nextShapeId++)
        .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[0]).append("}}");
    if(pageMode==1){
      buf .append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
    }else{
      buf .append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
    }

    this.appendLineStyle(buf, lineStyle,(int)(Unit.convertUnitToCentimeter(lineWidth)*360000.0),color);

    buf.append("}}}");
    return buf.toString();
  }



   /**
    * Writes a filled rectangle with no outline in front of text; its right and bottom are x +
    * width - 1 and y + height - 1, so a 100 by 50 box at (0, 0) spans 0 to 99 by 0 to 49.
    */
   private void writeTextBox(int x, int y, int width, int height, Color bgcolor) {
    StringBuffer buf= new StringBuffer(128);
    buf.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
    buf.append("\\shpfhdr").append(shapeHeaderFlag);

    if(pageMode==1){
      buf.append("\\shpleft").append(x).append("\\shptop").append(y+topOffset)
        .append("\\shpbottom").append(y+height-1+topOffset)
        .append("\\shpright").append(x+width-1);
      buf.append("\\shpbxmargin\\shpbypage");
    }else{
      buf.append("\\shpleft").append(x).append("\\shptop").append(y-ascent)
        .append("\\shpbottom").append(y+height-1-ascent)
        .append("\\shpright").append(x+width-1)
        
        ;
      buf.append("\\shpbxmargin\\shpbymargin");
    }

    buf.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")
        .append("\\shpz").append(nextZOrder++).append("\\shplid").append(nextShapeId++)
        .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[1]).append("}}")
        //color
        .append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(bgcolor)).append("}}")
        //fLine=0 means do not draw lines
        .append("{\\sp{\\sn fLine}{\\sv 0}}")
        //fBehindDocument=0 means front
        .append("{\\sp{\\sn fBehindDocument}{\\sv 0}}");

    //posrelh=0 means margin
    if(pageMode==1){
      buf .append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
    }else{
      buf .append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
    }

    buf.append("}}}").append("\n");
    //output shape definition
    writer.write(buf.toString());
  }

  //Bottom Line only drawn for Section.
  private void writeBottomLine(JRVisiableResult section, int paginatedIndex){
    // Only sections with ShowBottomLine true get the line: black, style 1, width value 98, along
    // the bottom edge.
    if(!this.getBooleanProperty(section, "ShowBottomLine")) return;
    Offset offset = (Offset)offsetStack.peek();
    int x = pixelsToTwips(section.getX()+offset.dx);
    int y = pixelsToTwips(this.getY(section, paginatedIndex)+offset.dy);
    int width = pixelsToTwips(section.getWidth());
    int height =  pixelsToTwips(section.getHeight());

    writer.write(shapeRecord(x, y+height, x+width, y+height, Color.black, 98,1));
  }

    /**
     * Reads the single BorderWidth and BorderColor for every side; if reading throws
     * NullPointerException, it reads per-side widths and colors instead, with styles limited to 0
     * to 5. For a section with ShowBottomLine, writeBottomLine replaces the bottom side and writes
     * it at once, so it precedes the other lines in the body.
     */
    private void writeCellBorders(JRVisiableResult object, int paginatedIndex) {
    Offset offset = (Offset)offsetStack.peek();
    int x = pixelsToTwips(object.getX()+offset.dx);
    int y = pixelsToTwips(this.getY(object,paginatedIndex)+offset.dy);
    int width = pixelsToTwips(object.getWidth());
    int height = pixelsToTwips(object.getHeight());

    int lineStyles[] = new int[4];
    int lineWidths[] = new int[4];
    Color lineColors[] = new Color[4];

    try {
      // Counts down from 3 to 0, filling every side.
      for(int i=4;--i>=0;){
        lineStyles[i] = CCUtil.getIntPropertyByName(object,borderLineNames[i]);
        lineWidths[i] = CCUtil.getIntPropertyByName(object,"BorderWidth");
        lineColors[i] = CCUtil.getColorPropertyByName(object,"BorderColor");
      }
    } catch (NullPointerException ec){
      for (int i = 4; --i >= 0; ) {
        lineStyles[i] = normalizeBorderStyle(CCUtil.getIntPropertyByName(object,borderLineNames[i]));
        lineWidths[i] = CCUtil.getIntPropertyByName(object, NEWBORDERWIDTH[i]);
        lineColors[i] = CCUtil.getColorPropertyByName(object, NEWBORDERCOLOR[i]);
      }
    }

    StringBuffer buf = new StringBuffer(256);
    //top line
    if (lineStyles[0] != 0 && lineWidths[0]!=0) {
      // Each line is moved inward by half its converted width, as in writeBorders.
      int delta = Unit.convertUnitToPixel(lineWidths[0], 1440) / 2;
      buf.append(shapeRecord(x, y + delta, x + width, y + delta, lineColors[0], lineWidths[0],lineStyles[0]));
    }

    //left line
    if (lineStyles[1] != 0 && lineWidths[1]!=0) {
      int delta = Unit.convertUnitToPixel(lineWidths[1], 1440) / 2;
      buf.append(shapeRecord(x + delta, y, x + delta, y + height, lineColors[1], lineWidths[1],lineStyles[1]));
    }

    if(object instanceof DSSection&&CCUtil.getBooleanPropertyByName(object, "ShowBottomLine")){
      writeBottomLine(object, paginatedIndex);
    }else{
    //bottom line
      if (lineStyles[2] != 0 && lineWidths[2]!=0) {
        int delta = Unit.convertUnitToPixel(lineWidths[2], 1440) / 2;
        buf.append(shapeRecord(x, y + height - delta, x + width, y + height - delta, lineColors[2], lineWidths[2],lineStyles[2]));
      }
    }

    //right line
    if (lineStyles[3] != 0 && lineWidths[3]!=0) {
      int delta = Unit.convertUnitToPixel(lineWidths[3], 1440) / 2;
      buf.append(shapeRecord(x + width - delta, y, x + width - delta, y + height, lineColors[3], lineWidths[3],lineStyles[3]));
    }

    buf.append("\n");
    //output line definitions
    writer.write(buf.toString());
  }



   /**
    * Codes 0 to 5 pass through; any other value becomes 0, meaning no line.
    */
   private int normalizeBorderStyle(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
        }
        return 0;
    }

  /**
     * Converts a font size to RTF half-points.
     */
    private int scaleFontRender(int size) {
        // RTF \fs counts half-points, so the converted size is doubled.
        return Unit.convertUnitToPixel(size, 72) * 2;
    }

    /**
     * Font size converted with Unit and 72; writeField stores it in the cached PropertyInfo.
     */
    private int fontSizePixels(DSField field){
      int size = getIntProperty(field, "FontSize");
      return  Unit.convertUnitToPixel(size, 72);
    }

    /** Returns the TrueType style of the font, or -1 if it is not a TrueType font. */
    private int trueTypeStyle(String fontname) {
        // Bit 1 of the result is bold and bit 2 italic; -1 tells callers to use the Bold and
        // Italic properties instead.
        if (FontSets.isTrueType(fontname))
            return FontSets.getTrueTypeFontStyle(fontname);
        return -1;
    }


    /**
     * Resolves the face through fontSubstitutes, or through the font's face name for the default
     * locale when there is no entry, and adds it to the font table with the next index the first
     * time. Returns the resolved name, which is the key the \f lookups use.
     */
    private String registerFont(String fontname) {
      String str= fontSubstitutes.get(fontname) == null ? "": (String)fontSubstitutes.get(fontname);
      if(str.length()==0) {
          str = FontSets.getFont(fontname,0,16).getFontName(Locale.getDefault());
      }

      if(fontIndexes.get(str)==null){
      fontIndexes.put(str, new Integer(nextFontIndex));
     fontTable.append("{\\f").append(nextFontIndex++).append("\\froman")
                    .append("\\charset0").append("\\fprq1 ").append(str).append(";}");
      }
      return str;
    }

    /**
     * Adds the color to the table on first use and returns its index; equal colors reuse it.
     * Indexes start at 1 because entry 0 is the empty default, and null returns -1 without
     * touching the table.
     */
    private int registerColor(Color color) {
      if(color==null) return -1;

      if(colorIndexes.get(color)==null){
        colorIndexes.put(color,new Integer(colorIndex));

        colorTable.append("\\red").append(color.getRed()).append("\\green").append(color.getGreen()).append("\\blue")
          .append(color.getBlue()).append(";");
        colorIndex++;
        return colorIndex-1;


      }
      return ((Integer)colorIndexes.get(color)).intValue();
    }

  	/**
  	 * Packs the color as red + green * 256 + blue * 65536, the byte order of RTF shape properties;
  	 * pure blue gives 16711680, and null is treated as white.
  	 */
  	private String colorValue(Color color) {
    	if(color==null) color=Color.white;
    	return Integer.toString((color.getBlue() << 16) + (color.getGreen() << 8) + color.getRed());
    }

     /**
      * Uses the shared toolkit, so metrics are available in static initializers before any
      * instance exists.
      */
     private static FontMetrics fontMetrics(Font f) {
    return toolkit.getFontMetrics(f);
   }


   /**
     * Blocks until the image has been fully loaded.
     */
    private void waitForImage(Image image) {
        // A new MediaTracker on a throwaway Container is made per call; an interruption is logged
        // and ends the wait early.
        MediaTracker mt = new MediaTracker(new Container());
        if (image != null) {
            mt.addImage(image,0);
            try{
                mt.waitForID(0);
            }catch(InterruptedException ex){
                if(JRLog.isError(2))
                  JRLog.error(2,2403006, ex);
            }
        }
    }

    /**
     * A missing display property counts as 0, which getTabType maps to tab type 0.
     */
    private int getDisplayType(JRVisiableResult result) {
      Propertiable p = result.getPropertyByName("display");
      if(p!=null)
        return ((Number)p.getObject()).intValue();
      else return 0;
  }

  /**
   * A missing float property counts as 0.
   */
  private int getFloatType(JRVisiableResult result) {
    Propertiable p = result.getPropertyByName("float");
    if (p != null) {
      return ((Number)p.getObject()).intValue();
    } else {
      return 0;
    }
  }

  /**
   * A missing position property counts as 2, which getTabType treats as absolute, giving tab type
   * 1.
   */
  private int getPositionType(JRVisiableResult result) {
    Propertiable p = result.getPropertyByName("position");
    if (p != null) {
      return ((Number)p.getObject()).intValue();
    } else {
      return 2;
    }
  }


  /**
   * Returns the layout type used to place the object in the RTF flow.
   */
  private int getTabType(JRVisiableResult result) {
    // Rules in order: sections of type 514 or 517, or 2562 with ToBottom, give 1; fields outside a
    // paragraph or table cell give 1; then the depth counters apply; then position 2 gives 1, a
    // float other than 2 gives 2, display 1 gives 3, display 0 gives 0, and anything else 1. An
    // object with no position property therefore gets 1.
    boolean isHyperlink = false;
    int objType = result.getObjectType();
    if(result instanceof DSSection){
      if(objType==514||objType==517)
        return 1;

      if(objType==2562&&this.getBooleanProperty(result, "ToBottom")
        )return 1;
    }

    if ((objType & 0x100) == 256) {
      Containable c = result.getParent();
      isHyperlink = !(c instanceof DSParagraph || c instanceof DSTableCell|| c instanceof DSTabularCell);
    }

    if (isHyperlink) {
      return 1;
    }

    // sectionLevel and hiddenDepth override every property-based rule below, but not the section and
    // hyperlink rules above.
    if (sectionLevel > 0) {
      return 3;
    }
    if (hiddenDepth > 0) {
      return 1;
    }

    // Position is tested before float and display, so float and display matter only when position
    // is set to something other than 2.
    boolean posAbsolute = getPositionType(result) == 2;
    boolean posPercent = getFloatType(result) != 2;
    int display = getDisplayType(result);
    boolean instanceVisible = display == 1;
    boolean instanceHidden = display == 0;

    if (posAbsolute) {
      return 1;
    }
    if (posPercent) {
      return 2;
    }
    if (instanceVisible) {
      return 3;
    }
    if (instanceHidden) {
      return 0;
    }

    return 1;
  }

    private void appendUnderline(StringBuffer buffer, int type) {
    String type2String;
    switch(type){
      case 1: type2String="\\ul";break;
      case 2: type2String="\\uldb";break;
      case 3: type2String="\\ulth";break;
      case 4: type2String="\\uld";break;
      case 5: type2String="\\ulthd";break;
      case 6: type2String="\\uldash";break;
      case 7: type2String="\\ulthdash";break;
      case 8: type2String="\\ulldash";break;
      case 9: type2String="\\ulthldash";break;
      case 10:type2String="\\uldashd";break;
      case 11:type2String="\\ulthdashd";break;
      case 12:type2String="\\uldashdd";break;
      case 13:type2String="\\ulthdashdd";break;
      case 14:type2String="\\ulwave";break;
      case 15:type2String="\\ulhwave";break;
      case 16:type2String="\\ululdbwave";break;
      default: type2String="\\ul";
    }
    buffer.append(type2String);
  }


  /**
   * Two lowercase hex digits per byte, high nibble first; masking after the shift handles sign
   * extension, so the byte -1 gives "ff". Null gives an empty string.
   */
  private String hexEncode(byte[] bts){
    StringBuffer sb = new StringBuffer();
    if(bts!=null){
      for(int i=0;i<bts.length;i++){
        sb.append(HEX_DIGITS[(bts[i]>>4)&0x000F]).append(HEX_DIGITS[bts[i]&0x000F]);
      }
    }
    return sb.toString();
  }

  /**
   * Shortens text one character at a time until its measured width fits. Policies 0 and 3 always
   * cut from the end, and policy 2 alternates, end first then start; any other policy cuts from
   * the start. Cutting from the start stops at one character, cutting from the end at an empty
   * string.
   */
  private String truncateToWidth(String word, Font font, FontRenderContext frc ,byte widthPolicy,int maxWidth) {
    //Measure word
    int width = measureWidth(font, frc, word);
    if(width>maxWidth){
      int trimRight = 0, trimLeft = 0, trim = 1;
      switch(widthPolicy){
        case 0:trimRight = 1;break;
        case 2:trimLeft = 1;break;
        case 3:trimLeft = 1;trimRight=1;break;
      }

      while(width>maxWidth){
        // The width is lowered by each removed character's own width, not remeasured, so with
        // kerning the result may differ slightly from a fresh measurement.
        if(!(trimRight!=0||(trimLeft!=0&&trim!=0))){
          if(word.length()==1) break;
          else {
            width -= measureWidth(font, frc, String.valueOf(word.charAt(0)));
            word = word.substring(1);
          }
        }else{
          int len =  word.length()-1;
          if(word.length()==0) break;
          width -= measureWidth(font, frc, String.valueOf(word.charAt(len)));
          word = word.substring(0,len);
        }
        trim = trim==0?1:0;
      }
    }
    return word;
  }

   /**
    * Width of the string's bounds in the font, rounded to the nearest whole unit.
    */
   private int measureWidth(Font font, FontRenderContext frc, String word){
    Rectangle2D rect = font.getStringBounds(word,frc);
    return (int)Math.round(rect.getWidth());
  }

  /**
   * Must run after the writer is closed, so the file holds the whole body.
   */
  private void flushBodyFile() throws IOException {
    File bodyFile = new File(tempFilePath);
    RandomAccessFile raFile = new RandomAccessFile(bodyFile,"r");
    // The headerBuffer text, encoded with the configured encoding, is written before the body file's
    // bytes. The file is copied in 5 KB chunks and deleted after copying.
    output.write(headerBuffer.toString().getBytes(encoding));
    int len;
    byte[] buf = new byte[5*1024];
    while((len=raFile.read(buf))!=-1){
      output.write(buf,0,len);
    }
    raFile.close();
    // The body file is removed once copied; buildRtfFile's finally block deletes it only if it
    // still exists.
    bodyFile.delete();
  }

}
