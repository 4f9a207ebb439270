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

/**
 * Writes a report's pages as flowing RTF. The body goes to a temporary file through writer. The
 * header, font table, color table and first-page settings are built in buffers and only finished
 * after every page is written, because fonts and colors are registered while the body is produced.
 */
class ExportToRtfFlow extends BaseTool {

    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();
    public final static String EXP = ".rtf";
    private final static int[] controlWords = {20, 1, 2, 3, 19, 202, 75, 24};
    public static final String[] NEWBORDERWIDTH = {
        "border-top-width",
        "border-left-width",
        "border-bottom-width",
        "border-right-width"
    };
    public static final String[] NEWBORDERCOLOR = {
        "border-top-color",
        "border-left-color",
        "border-bottom-color",
        "border-right-color"
    };
    private final static String[] borderLineNames = {
        "TopLine",
        "LeftLine",
        "BottomLine",
        "RightLine"
    };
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
     * RTF paragraph alignment words, in the order left, center, right, justify.
     */
    private static final String[] alignmentCodes = {"\\ql", "\\qc", "\\qr", "\\qj"};
    public static final int CENTER_X = 2;
    public static final int CENTER_Y = 1;
    public static final int DELTA_X = 3;
    public static final int DELTA_Y = 2;
    /**
     * TOP_LINE is 2 + 18 = 20, and BOTTOM_LINE is 2 + 10 = 12.
     */
    public static final int TOP_LINE = ALIGN_RIGHTTOP + 18;
    public static final int BOTTOM_LINE = ALIGN_RIGHTTOP + 10;
    public static final String EVAL = "JReport Evaluation Copy";
    public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    public static final String PHONE = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");
    public static final String EVALFONT = "*ArialNarrow";
    public static final Font FT = FontSets.getFont(EVALFONT, Font.PLAIN, 20);
    public static final Font FB = FontSets.getFont(EVALFONT, Font.PLAIN, 12);
    public static final FontMetrics FMT = metricsOf(FT);
    public static final FontMetrics FMB = metricsOf(FB);
    /**
     * Metrics are scaled by 20, the twips in one point. A height of 12 becomes 240.
     */
    public static final int TH = FMT.getHeight() * 20;
    public static final int BH = FMB.getHeight() * 20;
    public static final int TW = FMT.stringWidth(EVAL) * 20;
    public static final int BW1 = FMB.stringWidth(CONTACT) * 20;
    public static final int BW2 = FMB.stringWidth(PHONE) * 20;
    public static final Color DEF_COLOR = Color.cyan;
    public static final int LINE_SPACEING = 280;
    private static final char[] hexDigits = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    /**
     * RTF character style words, in the order bold, italic, strike, underline.
     */
    private static final String[] fontStyleCodes = {"\\b", "\\i", "\\strike", "\\ul"};
    /**
     * RTF lengths are in twips, 1440 to the inch.
     */
    private static final int pixelTwips = Unit.convertPixelToUnit(1, 1440);

    private static final Hashtable mergeRowHeads = new Hashtable();
    private String tempFilePath;
    private String encoding;
    private String tempPath;
    private boolean addToDocument;
    private boolean hasImage;
    private boolean appendMode;
    private boolean background;
    private Communicator communicator;
    private PrintWriter writer;
    private StringBuffer headerBuffer;
    private StringBuffer fontTable;
    private StringBuffer colorTable;
    private Hashtable fontIndexes;
    private Hashtable fontCharsetMap;
    private Vector shapeInfos;
    private int imageIndex;
    private int listLevel;
    private int colorIndex;
    private int indentCode;
    private int pageStyle;
    private int containerDepth;
    private int maxX;
    private int maxY;
    private int sectionCount;
    private int elementCount;
    private int sectionLevel;
    private int tabStop;
    private int sectionFlag;
    private int hiddenDepth;
    private int subSectionCount;
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;
    private int extraTopMargin = 0;
    private int extraBottomMargin = 0;
    private BufferedOutputStream output;
    private ImageEngine imageEngine;
    private static String[][] codePageTable;
    private Stack offsetStack;

    /**
     * Passing addToDocument as true leaves the margins untouched when pages are exported.
     */
    public ExportToRtfFlow(Communicator communicator, boolean addToDocument) {
        this.communicator = communicator;
        tempPath = Env.temporaryPath;
        this.addToDocument = addToDocument;
    }

    public void publish(BufferedOutputStream output, File file) throws JRStopEngineException, IOException {
        this.output = output;
        buildRtfFile();
    }

    /**
     * Resets per-export state and must run before writeHeader, which needs headerBuffer and
     * encoding. Font 0 is Times New Roman, so the \deff0 in the header refers to it. Its charset
     * is also recorded as 0.
     */
    private void init() throws FileNotFoundException, UnsupportedEncodingException {
        shapeInfos = new Vector();
        fontIndexes = new Hashtable();
        fontCharsetMap = new Hashtable();
        fontCharsetMap.put("Times New Roman", new Integer(0));
        headerBuffer = new StringBuffer(256);
        fontTable = new StringBuffer("{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");
        // The empty first color entry is RTF's automatic color, so real colors start at index 1.
        // This matches colorIndex.
        colorTable = new StringBuffer("{\\colortbl;");
        tabStop = -1;
        listLevel = 1;
        colorIndex = 1;
        indentCode = 1026;
        imageIndex = -1;
        sectionFlag = 0;
        background = false;
        // Without an encoding from the communicator, output uses Cp1252. This is the same code
        // page that getCodePage falls back to.
        encoding = communicator.getEncoding() != null ? communicator.getEncoding() : "Cp1252";
        imageEngine = new ImageEngine();
        createTempFile();
    }

    /**
     * Builds the name from the instance hash and the current time, and loops until the name is
     * unused, so an existing file is never overwritten.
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
     * The encoding name is matched case-insensitively. Unknown names fall back to cpg1252.
     */
    private String getCodePage(String s) {
        for (int i = 0; i < codePageTable.length; i++) {
            if (codePageTable[i][0].equalsIgnoreCase(s)) {
                return codePageTable[i][1];
            }
        }

        return "cpg1252";
    }

    private int pixelsToTwips(int i) {
        return Unit.convertUnitToPixel(i, 1440);
    }

    /**
     * Order matters here. init opens the temp file and writeHeader starts the header, then every
     * page is written to the body. A trailing section definition with the last page's size and
     * margins is written after the pages. Only then are the tables closed into the header. The
     * finally block always closes the writer and deletes the temp file, even on failure, so
     * anything that reads the body must run inside the try.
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
            hasImage = ((DataStream) communicator.getDataStream(0)).ie() == 1;
            CommEnumeration em = new jet.datastream.CommEnumeration(communicator);
            int i = 0;
            StringBuffer buf = new StringBuffer(64);
            while (em.hasMoreElements()) {
                // Each page starts from a zero offset and pops it afterwards. Container offsets
                // pushed during the page therefore stack on a clean base.
                offsetStack.push(new Offset(0, 0));
                DSPage page = (DSPage) em.nextElement();
                i++;
                Rectangle pageFrame = page.getPageArea();
                Rectangle printableArea = page.getPrintableArea();
                if (pageFrame != null) {
                    // With addToDocument the margins are never read from the page. They keep their
                    // current values, which are zero on a fresh instance.
                    if (!addToDocument) {
                        topMargin = pixelsToTwips(printableArea.y);
                        leftMargin = pixelsToTwips(printableArea.x);
                        // The right margin is the page width minus the right edge of the printable
                        // area. For example, width 816 with printable x 96 and width 624 leaves 96
                        // pixels before conversion.
                        rightMargin = pixelsToTwips(pageFrame.width - (printableArea.x + printableArea.width));
                        bottomMargin = pixelsToTwips(pageFrame.height - (printableArea.y + printableArea.height));
                    }
                    maxX = pixelsToTwips(pageFrame.width);
                    maxY = pixelsToTwips(pageFrame.height);
                    pageStyle = 0;
                    exportPage(page, i, buf);
                }
                offsetStack.pop();
            }
            StringBuffer buf1 = new StringBuffer(128);
            buf1.append("\\sectd");
            // The section is marked landscape only when the page is wider than it is tall.
            if (maxX > maxY) {
                buf1.append("\\lndscpsxn");
            }
            buf1.append("\\pgwsxn").append(maxX).append("\\pghsxn").append(maxY).append("\\marglsxn").append(leftMargin).append("\\margrsxn").append(rightMargin).append("\\margtsxn").append(topMargin + extraTopMargin).append("\\margbsxn").append(bottomMargin + extraBottomMargin).append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
            writer.write(buf1.toString());
            writer.write('}');
            writer.close();
            // -1 means no default tab width was set, so none is written.
            if (tabStop != -1) {
                headerBuffer.append("\\deftab").append(tabStop);
            }
            // This closes both tables with their final brace, so nothing may be added to them
            // after this point.
            headerBuffer.append(fontTable.append('}').toString())
                    .append(colorTable.append('}').toString())
                    .append(buf.toString())
                    .append('\n');
            writeColorTable();
        } finally {
            imageEngine = null;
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
     * A page with no children writes nothing, not even a section break. The first exported page
     * writes the document-level paper, margin and background settings into colorBuffer, which
     * later lands in the header. Later pages begin with a section break instead.
     */
    private void exportPage(DSPage page, int pageIndex, StringBuffer colorBuffer) throws IOException {
        int children = page.size();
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
            if (!isExport(obj)) {
                continue;
            }
            int type = obj.getObjectType();
            // The height of a type 514 object is added to the top margin. The field is not reset,
            // so it also applies to later pages.
            if (type == 514) {
                extraTopMargin = pixelsToTwips(((DSContainer) obj).getHeight());
            }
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
        Color bgColor = communicator.getHeaderInfo(0).background;
        if (pageIndex == 1) {
            colorBuffer.append("{\\stylesheet").append("\\viewkind1\\viewscale100}");
            colorBuffer.append("\\paperw").append(maxX).append("\\paperh").append(maxY)
                    .append("\\margl").append(leftMargin).append("\\margr").append(rightMargin)
                    .append("\\margt").append(topMargin + extraTopMargin).append("\\margb").append(bottomMargin + extraBottomMargin);
            if (maxX > maxY) {
                colorBuffer.append("\\landscape");
            }
            // background
            colorBuffer.append("\\viewbksp1{\\*\\background {\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright0\\shpbottom0\\shpfhdr0\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore\\shpwr0\\shpwrk0\\shpfblwtxt1{\\sp{\\sn shapeType}{\\sv 1}}{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}{\\sp{\\sn fillColor}{\\sv " + getColorIndex(bgColor) + "}}{\\sp{\\sn fFilled}{\\sv 1}}{\\sp{\\sn lineWidth}{\\sv 0}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn bWMode}{\\sv 9}}{\\sp{\\sn fBackground}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}}}");
            StringBuffer buf = new StringBuffer(128);
            buf.append("\\sectd");
            if (maxX > maxY) {
                buf.append("\\lndscpsxn");
            }
            buf.append("\\pgwsxn").append(maxX).append("\\pghsxn").append(maxY).append("\\marglsxn").append(leftMargin).append("\\margrsxn").append(rightMargin).append("\\margtsxn").append(topMargin + extraTopMargin).append("\\margbsxn").append(bottomMargin + extraBottomMargin).append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
            writer.write(buf.toString());
        } else {
            StringBuffer buf = new StringBuffer(128);
            // \fs2 is one point (RTF counts half-points), so the paragraph carrying the break
            // takes almost no height.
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
            // Nesting counters restart for each top-level object, so an imbalance inside one
            // object cannot carry over to the next.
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
        int shapes = shapeInfos.size();
        // Collected shapes are written last-to-first.
        while (--shapes >= 0) {
            writer.write(buildShapeString((ShapeInfo) shapeInfos.elementAt(shapes)));
        }
        shapes = otherShape.size();
        while (--shapes >= 0) {
            writeShape((DSShape) otherShape.elementAt(shapes));
        }
        for (Enumeration e = innerShape.elements(); e.hasMoreElements();) {
            writeShape((DSShape) e.nextElement());
        }

        // Defaults are written only when the first data stream reports images.
        if (hasImage) {
            writeDefaults();
        }
    }

    /**
     * Dispatches on type bits before exact codes. The 0x20, 0x100, 0x200 and 0x80 tests run in
     * that order, so a code with one of those bits set takes that branch even if a later exact
     * code also names it. Unknown codes are only traced.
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
                    writeTable((DSTable) obj, offsetY);
                    break;
                case 36:
                case 262181:
                    writeGroup((DSContainer) obj, offsetY);
                    break;
                case 40:
                    writeMap((DSMap) obj, offsetY);
                    break;
                case 46:
                    writeBorderWidths((DSTabular) obj, offsetY);
                    break;
                case 47:
                    exportTabularCell((DSTabularCell) obj, offsetY);
                    break;
                case 262178:
                    writeParagraphFormat((DSParagraph) obj, offsetY);
                    break;
                case 262179:
                    writeTableObject((DSTableObject) obj, offsetY);
                    break;
                case 262183:
                    writeMultiValueContainer((DSMultiValueContainer) obj, offsetY);
                    break;
                default:
                    writeContainer((DSContainer) obj, offsetY);
            }
        } else if ((type & 0x100) == 256) {
            writeField((DSField) obj, type, offsetY);
        } else if ((type & 0x200) == 512) {
            writeSection((DSSection) obj, offsetY);
        } else if ((type & 0x80) == 128) {
            if (type == 128) {
                writeBitmapPicture((DSPicture) obj, offsetY);
            } else if (type == 129) {
                writePicture((DSPicture) obj, offsetY);
            }
        } else if (type == 71) {
            writeChart((DSChartPlatform) obj, offsetY);
        } else if (type == 524291) {
            writeParagraphText((DSParagraphText) obj, offsetY);
        } else if (type == 4096) {
            writeVisibleResult((JRVisiableResult) obj, offsetY);
        } else if (obj instanceof DSShape) {
            writeShape((DSShape) obj);
        } else if (JRLog.isTrace(3)) {
            JRLog.trace(3, 3403001, obj);
        }
    }

    /**
     * The container start is always written. The offset is pushed only when there are children and
     * popped in the same block, which keeps the stack balanced. The container's start Y is passed
     * to the children as their base line.
     */
    private void writeContainer(DSContainer container, int offsetY) throws IOException {
        List list = zOrder(container.getChildren());
        writeContainerStart(container, offsetY);
        if (list.size() != 0) {
            offsetStack.push(new Offset((Offset) offsetStack.peek(), container.getX(), getY(container, offsetY)));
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
     * Tab types 1 and 2 place the map as a positioned image, differing only in the boolean passed
     * on. Type 3 writes it inline. Any other type writes it inline as its own paragraph.
     */
    private void writeMap(DSMap map, int offsetY) throws IOException {
        Offset offset = (Offset) offsetStack.peek();
        int x = pixelsToTwips(map.getX() + offset.dx);
        int y = pixelsToTwips(getY(map, offsetY));
        // Width and height stay in pixels for the image calls. Only the edges are converted.
        int w = map.getWidth();
        int h = map.getHeight();
        int rightX = x + pixelsToTwips(w);
        int bottomY = y + pixelsToTwips(h);
        Image image = new JReportMap().getMapImage(map);
        switch (getTabType(map)) {
            case 1:
                writeImageRect(image, false, x, y, w, h, rightX, bottomY, 0, null);
                break;
            case 2:
                writeImageRect(image, true, x, y, w, h, rightX, bottomY, 0, null);
                break;
            case 3:
                writeImage(image, w, h);
                break;
            default:
                // Inside a paragraph, a map that is not the first child first ends the current
                // line, so the image starts on a line of its own.
                if ((JRVisiableResult) (map.getParent()) instanceof DSParagraph && !map.equals(map.getParent().getChildren().get(0))) {
                    writer.write("{\\par}");
                }
                writeImage(image, w, h);
                writer.write("{\\par}");
                break;
        }
    }

    private void writeMultiValueContainer(DSMultiValueContainer mutiValue, int offsetY) throws IOException {
        writeRender(mutiValue.getRender(), mutiValue, offsetY);
        writeFontMetrics(mutiValue, offsetY);
    }

    /**
     * Tab type 1 raises hiddenDepth around its children. Any other type raises sectionLevel and
     * wraps the children in a row header and border colors. Both paths push one offset, which the
     * single pop after the switch removes.
     */
    private void writeSection(DSSection section, int offsetY) throws IOException {

        Vector list = section.getChildren();
        int baseLine = section.getStartYPos();
        switch (getTabType(section)) {
            case 1:
                ++hiddenDepth;
                writeContainerStart(section, offsetY);
                writeFontInfo(section, offsetY);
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
                writeTableRowHeader(section);
                offsetStack.push(new Offset((Offset) offsetStack.peek(), section.getX(), getY(section, offsetY)));
                for (int i = 0; i < list.size(); i++) {
                    JRObjectResult obj = getRealObject((JRObjectResult) list.get(i));
                    if (isExport(obj)) {
                        writeObject(obj, obj.getObjectType(), baseLine);
                    }
                }
                writeBorderColors(section);
                --sectionLevel;
        }
        offsetStack.pop();
    }

}
