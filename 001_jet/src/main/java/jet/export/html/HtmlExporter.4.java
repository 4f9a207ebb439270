package jet.export.html;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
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
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.ie.io.PJFDataOutput;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.RAFile;

/**
 * The exporter for HTML format.
 */
public class HtmlExporter extends AbstractExporter {
    int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

    /**
     * Map used to place all styles.
     */
    protected Map _styleTable = new HashMap<>();

    /**
     * Map used to place all images.
     */
    protected Map _imgPool = new HashMap<>();

    /**
     * User defined <code>HtmlParameter</code>.
     */
    protected HtmlParameter _params;

    /**
     * The current page number.
     */
    protected int _pageNum = 0;

    Map styleCache = new HashMap<>();
    String skipMessage = JResource.getMessage("HTML_SKIP");

    /**
     * The limit is 2^31 bytes, one past the largest int.
     */
    private long sizeLimit = 2147483648L;
    private RAFile tempFile;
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
    private int fileIndex = 1;
    private String tempSuffix = ".tmp";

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

    boolean navigatorDrawn = false;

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
        writeEndTag();
    }

    private void exportBorder(JRObjectResult result) throws IOException {
        if (isHidden(result)) {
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
            writeEndTag();
            unindent();
            return;
        }
    }

    void exportBackground(JRObjectResult result) throws IOException {
        if (isHidden(result)) {
            return;
        }
        ExpRect rect = new ExpRect();
        String style = buildStyle((JRVisiableResult) result, rect, true, false);
        // A background div is written only when there is a background colour or extra style text.
        if (!isClipped(rect) && (rect.getBgColor() != null || style != null && !style.equals(""))) {
            indent();
            writeMarker(result, "bg");
            writeStyledDiv(getStyleName(result) + "bg", rect, style, null, null, false);
            writeEndTag();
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
        if (isHidden(result)) {
            return;
        }
        // Every object that reaches this point gets its start written, even a type that no branch
        // below matches. The unindent at the end must stay paired with this indent.
        indent();
        writeObjectStart(result);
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
                exportPicture((DSPicture) result);
            } else if (objectType == 129) {
                exportDbPicture((DSPicture) result);
            }
        } else if (result instanceof DSColumn) {
            exportColumn((DSColumn) result);
        } else if (result.getObjectType() == 4096) {
            exportCustomObject((JRVisiableResult) result);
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
            exportTable((DSTable) result);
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
        exportContainer(row);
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
        writeEndTag();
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
            exportImage(barcode, image, info);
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
        String attributes = getExtraAttributes(picture);
        String fullStyle = style + toStyleText(CCUtil.getStringPropertyByName(picture, "Html_style"));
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
                attributes = attributes + getHtmlAttribute(picture, "Longdesc");
            }
            String imageStyle = fullStyle + toStyleText(CCUtil.getStringPropertyByName(picture, "Html_style"));
            if (image != null) {
                writeImage(image, 0, 0, rect.getWidth(), rect.getHeight(), mediaType, null, attributes, null, imageStyle);
            }
        }
        writeEndTag();
    }

    void exportTextBox(DSTextBox box) throws IOException, JRStopEngineException {
        exportContainer(box);
    }

    private void exportMultiValueContainer(DSMultiValueContainer container) throws IOException, JRStopEngineException {
        exportContainer(container);
    }

    private void exportBody(DSBody body) throws IOException, JRStopEngineException {
        exportContainer(body);
    }

    private void exportTabularCell(DSTabularCell cell) throws IOException, JRStopEngineException {
        exportContainer(cell);
    }

    private void exportTabular(DSTabular tabular) throws IOException, JRStopEngineException {
        exportContainer(tabular);
    }

    private void exportParagraphText(DSParagraphText text) throws IOException {
        writeParagraphText(text);
    }

    private void exportParagraph(DSParagraph paragraph) throws IOException, JRStopEngineException {
        exportContainer(paragraph);
    }

    private void exportTableCell(DSTableCell cell) throws IOException, JRStopEngineException {
        exportContainer(cell);
    }

    private void exportTableObject(DSTableObject object) throws IOException, JRStopEngineException {
        // A real HTML table is used when either HTML tables or Section 508 output is requested.
        // Otherwise the table is laid out like any container.
        if (!_params.isUseHtmlTable() && !_params.isSect508Html()) {
            exportContainer(object);
        } else {
            exportTableObjectAsHtmlTable(object);
        }
    }

    /**
     * Exports a table object as an HTML &lt;table&gt; element.
     */
    void exportTableObjectAsHtmlTable(DSTableObject object) throws IOException, JRStopEngineException {
        if (isHidden(object)) {
            return;
        }
        ExpRect rect = new ExpRect();
        String style = buildStyle(object, rect, true, true);
        String styleName = getStyleName(object);
        registerStyle(styleName, rect, null);
        write("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + styleName + "\"");
        writeBoundsStyle(rect);
        if (style != null) {
            write(style);
        }
        // This closes the style attribute that writeBoundsStyle opened. Bounds, object style and
        // this closing text must stay in this order, or the quote ends up in the wrong place.
        write("position:absolute;\" ");
        write(getExtraAttributes(object));
        if (_params.isSect508Html()) {
            write(getHtmlAttribute(object, "Summary"));
        }
        write(">");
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
        newLine();
        write("</table>");
        unindent();
    }

    /**
     * Exports one row of a horizontal table; the cells are spread over rows.
     */
    void exportHorizontalRow(List list) throws IOException, JRStopEngineException {
        newLine();
        write("<tr>");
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
        newLine();
        write("</tr>");
        unindent();
    }

    void exportHtmlTableRow(DSTableRow row) throws IOException, JRStopEngineException {
        if (isHidden(row)) {
            return;
        }
        ExpRect rect = new ExpRect();
        String style = buildStyle(row, rect, true, true);
        String styleName = getStyleName(row);
        registerStyle(styleName, rect, null);
        indent();
        write("<tr class=\"" + styleName + "\"");
        if (style != null) {
            write(" style=\"");
            write(style);
            write("\"");
        }
        write(getExtraAttributes(row));
        write(" >");
        boolean tableHeader = row.isTableHeader();
        Vector children = row.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            // Every child of a row must be a DSTableCell, or the cast throws. In vertical tables
            // the header flag is taken from the row without checking the scope setting.
            exportDSTableCellWithHtmlTable((DSTableCell) children.get(i), tableHeader, null, false);
        }
        newLine();
        write("</tr>");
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
        if (!isHidden(cell)) {
            registerStyle(styleName, rect, bgColorTags);
        }
        indent();
        if (header) {
            write("<th ");
        } else {
            write("<td ");
        }
        // a horizontal table is transposed, so the span runs over rows
        String spanName = "colspan";
        if (horizontal) {
            spanName = "rowspan";
        }
        // The span count is always the column span. Only the attribute name changes.
        write(spanName + "=\"" + cell.getColSpan() + "\" ");
        write(" class=\"" + styleName + "\"");
        writeSizeStyle(rect);
        if (style != null) {
            write(style);
        }
        // This closes the style attribute opened by writeSizeStyle, after the cell's own style
        // text.
        write("\" ");
        writeCellAttributes(cell);
        write(">");
        indent();
        write("<div ");
        writeSizeStyle(rect);
        // The relative inner div makes the cell's absolutely positioned children place themselves
        // inside the cell rather than the page.
        write("position:relative;left:0px;top:0px; \" >");
        exportList(cell.getChildren());
        newLine();
        unindent();
        write("</div>");
        newLine();
        if (header) {
            write("</th>");
        } else {
            write("</td>");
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
        write(" style=\"overflow:hidden;");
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
        write("width:" + styleWidth + "px;height:" + styleHeight + "px;");
    }

    private void writePositionStyle(ExpRect rect) throws IOException {
        int x = rect.getX();
        int y = rect.getY();
        // Negative coordinates are written as 0, so nothing is placed above or left of the parent.
        int left = x > 0 ? x : 0;
        int top = y > 0 ? y : 0;
        write(" left:" + left + "px;top:" + top + "px;");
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
        buffer.append(getAreaAttributes(result));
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
        buffer.append(getAreaAttributes(area));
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
}
