package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.JResource;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ImageEncoder;
import jet.util.FontSets;

class ExportToRtfFlow extends BaseTool {
    private boolean firstChildInCell;
    private PrintWriter writer;
    private Hashtable centimeterCache;
    private Vector pixelCache;
    /**
     * -1 when no type 1 container is being exported.
     */
    private int imageLimit;
    private int timeStamp;
    private int maxX;
    private int maxY;
    private int nestDepth;
    private int cellDepth;
    private Hashtable cellCache = new Hashtable<>();
    private static String[][] boundsTable;
    private static Integer[] cellIndexes;
    private Stack offsetStack;
    // RTF shape type numbers, indexed by the shape kind
    private static final int[] SHAPE_TYPES = {20, 1, 2, 3, 19, 202, 75, 24};
    public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    public static final String PHONE = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");
    public static final Font FT = FontSets.getFont("*ArialNarrow", 0, 20);
    public static final Font FB = FontSets.getFont("*ArialNarrow", 0, 12);
    /**
     * Font metrics are multiplied by 20, the number of twips in a point, so these sizes are in
     * twips.
     */
    public static final int TH = ExportToRtfFlow.FMT.getHeight() * 20;
    public static final int BH = ExportToRtfFlow.FMB.getHeight() * 20;
    public static final int TW = ExportToRtfFlow.FMT.stringWidth("JReport Evaluation Copy") * 20;
    public static final int BW1 = ExportToRtfFlow.FMB.stringWidth(ExportToRtfFlow.CONTACT) * 20;
    public static final int BW2 = ExportToRtfFlow.FMB.stringWidth(ExportToRtfFlow.PHONE) * 20;
    public static final Color DEF_COLOR = Color.cyan;
    // one pixel expressed in twips
    private static final int lineWidthTwips = Unit.convertPixelToUnit(1, 1440);
    private int shapeId;
    private int zOrder;
    private int headerId;
    private int posMode;
    private int fillOffset;
    private Hashtable cellColorCache = new Hashtable<>();
    private int ascent = 0;

    private void appendCellEnd(int width, int height, int containerType, StringBuffer buffer) {
        // Both branches close four groups with "}}}}". The cell start written for the same
        // containerType must leave exactly that many open. Type 4 also emits a shapeType 75
        // picture and a section break after the cell.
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

    private void exportTableCell(DSTableCell cell, Color defaultBackground, boolean useParentX, StringBuffer buffer)
            throws IOException {
        JRVisiableResult parent = (JRVisiableResult) cell.getParent();
        int x;
        // useParentX places the cell at its parent's x instead of its own.
        if (useParentX) {
            x = toTwips(parent.getX());
        } else {
            x = toTwips(cell.getX());
        }
        int width = toTwips(cell.getWidth());
        Color background = CCUtil.getColorPropertyByName(cell, "Background");
        // A cell without its own Background uses the caller's default colour.
        if (background == null) {
            background = defaultBackground;
        }
        writeTableCell(x, width, cell, background, buffer, false, false);
    }

    private void exportChart(DSChartPlatform platform, StringBuffer buffer, int y) throws IOException {
        Offset offset = (Offset) offsetStack.peek();
        int left = toTwips(platform.getX() + offset.dx);
        int top = toTwips(getY(platform, y) + offset.dy);
        int width = platform.getWidth();
        int height = platform.getHeight();
        int right = toTwips(left + width - 1);
        int bottom = toTwips(top + height - 1);
        Rectangle bounds = platform.getBounds();
        // The chart is painted onto a white RGB image the size of its bounds. The image is
        // rescaled only when that size differs from the size at 96 dpi.
        Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, bounds.width, bounds.height);
        platform.paint(graphics);
        if (image != null) {
            int pixelWidth = Unit.convertUnitToPixel(width, 96);
            int pixelHeight = Unit.convertUnitToPixel(height, 96);
            if (image.getWidth(null) != pixelWidth || image.getHeight(null) != pixelHeight) {
                image = image.getScaledInstance(pixelWidth, pixelHeight, Image.SCALE_SMOOTH);
            }
            loadImage(image);
            // a scaled image may not be ready yet; try loading it a bounded number of times
            if (pixelWidth != 0 && pixelHeight != 0 && image.getWidth(null) == 0
                    && image.getHeight(null) == 0) {
                for (int attempt = 0; attempt < 200 && image.getWidth(null) == 0 && image.getHeight(null) == 0; attempt++) {
                    loadImage(image);
                }
            }
            // shapeId is shared with getShapeRtf, so every picture and shape gets its own id.
            buffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++)
                    .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[6]).append("}}")
                    .append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")
                    .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
                    .append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
                    .append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw")
                    .append(right + 216).append("\\pich").append(bottom + 48).append("\\pngblip ");
            buffer.append(toHexString(new ImageEncoder().renderImageToPNG(image)));
            buffer.append("}}}").append("\n");
        }
    }

    private void exportField(DSField field, int x, int y, StringBuffer buffer, int startY) throws IOException {
        Render render = field.getRender();
        // A type 264 field is exported only as a DSBarcode and never reaches the text or render
        // path below. Its failures are logged instead of thrown, so the rest of the report still
        // exports.
        if (field.getObjectType() == 264) {
            try {
                exportBarcode((DSBarcode) field, startY);
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2403002, e);
                }
            }
        }
        if (field.getObjectType() != 264) {
            if (render instanceof RenderText) {
                exportTextField(field, x, y, buffer);
            } else {
                exportRenderedField(field, render, buffer, startY);
            }
        }
    }

    private void exportContainer(DSContainer container, int y) throws IOException {
        StringBuffer buffer = new StringBuffer(256);
        Offset offset = (Offset) offsetStack.peek();
        int top = getY(container, y) + offset.dy;
        int leftTwips = toTwips(container.getX() + offset.dx);
        int topTwips = toTwips(top);
        int widthTwips = toTwips(container.getWidth());
        int heightTwips = toTwips(container.getHeight());
        Color background = getColorProperty(container, "Background");
        int containerType = getContainerType(container);
        int borderLine = 0;
        int leftLine = getIntProperty(container, "LeftLine");
        int rightLine = getIntProperty(container, "RightLine");
        int topLine = getIntProperty(container, "TopLine");
        int bottomLine = getIntProperty(container, "BottomLine");
        // The offset is pushed before any child is exported so children are placed relative to
        // this container. Both branches pop it again; in the type 1 branch the pop comes before
        // finishContainer, so finishContainer sees the parent's offset.
        offsetStack.push(new Offset((Offset) offsetStack.peek(), container.getX(), getY(container, y)));
        int borderWidth = getIntProperty(container, "BorderWidth");
        Color borderColor = getColorProperty(container, "BorderColor");
        // Only the first side with a non-zero line, checked in the order left, top, right, bottom,
        // supplies the style, width and colour used for the whole border.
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
        switch (getContainerType(container)) {
            case 1:
                {
                    nestDepth++;
                    // imageLimit holds this container's bottom edge while its children are
                    // exported. It is reset to -1 afterwards, so it is -1 outside a type 1
                    // container.
                    imageLimit = top + container.getHeight();
                    if (background != null) {
                        fillRect(leftTwips, topTwips, widthTwips, heightTwips, background);
                    }
                    for (int index = 0; index < children.size(); index++) {
                        JRObjectResult result = (JRObjectResult) children.elementAt(index);
                        if (isExport(result)) {
                            exportObject(result, result.getObjectType(), startYPos);
                        }
                    }
                    offsetStack.pop();
                    finishContainer(container, y);
                    imageLimit = -1;
                    nestDepth--;
                    break;
                }
            default:
                {
                    cellDepth++;
                    // The cell start is written before the children and the cell end after them.
                    // The nest and cell depth counters must go up and down in pairs around the
                    // child loop.
                    appendCellStart(leftTwips, topTwips, widthTwips, heightTwips, containerType, borderLine, borderWidth,
                            background, borderColor, buffer);
                    writer.write(buffer.toString());
                    int verticalAlignment = CCUtil.getIntPropertyByName(container, "VerticalAlignment");
                    for (int index = 0; index < children.size(); index++) {
                        // Only the first child is flagged, and only when VerticalAlignment is not
                        // 1.
                        if (index == 0 && verticalAlignment != 1) {
                            firstChildInCell = true;
                        } else {
                            firstChildInCell = false;
                        }
                        JRObjectResult result = (JRObjectResult) children.get(index);
                        if (isExport(result)) {
                            exportObject(result, result.getObjectType(), startYPos);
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

    private String getBorderStyleName(int style) {
        // Style 0 gives "tbl", and any value outside 0 to 5 falls back to "s", the same as style
        // 1.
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

    private void exportTable(DSTable table, int y) {
        Offset offset = (Offset) offsetStack.peek();
        int left = toTwips(table.getX() + offset.dx);
        int tableY = getY(table, y);
        offsetStack.push(new Offset((Offset) offsetStack.peek(), table.getX(), tableY));
        int top = toTwips(table.getY() + offset.dy);
        int width = toTwips(table.getWidth());
        int height = toTwips(table.getHeight());
        Color background = CCUtil.getColorPropertyByName(table, "Background");
        Rectangle rectangle = new Rectangle(left, top, width, height);
        // The table background is filled before the columns, so column fills and the border drawn
        // afterwards sit on top of it.
        if (background != null) {
            fillRect(left, top, width, height, background);
        }
        Vector children = table.getChildren();
        if (children != null) {
            exportColumns(children, rectangle);
        }
        if (CCUtil.getBooleanPropertyByName(table, "ShowBorder")) {
            writer.write(getShapeInfoRtf(new ShapeInfo(left, top, width, height, Color.black, null, 1, lineWidthTwips, 1)));
        }
        offsetStack.pop();
    }

    private void exportColumns(Vector columns, Rectangle rectangle) {
        StringBuffer buffer = new StringBuffer(256);
        int y = rectangle.y;
        int height = rectangle.height;
        Offset offset = (Offset) offsetStack.peek();
        for (int index = 0; index < columns.size(); index++) {
            DSColumn column = (DSColumn) columns.elementAt(index);
            // Column x is relative to the table, so the table's left edge in twips is added.
            int x = toTwips(column.getX() + offset.dx) + rectangle.x;
            int width = toTwips(column.getWidth());
            Color background = CCUtil.getColorPropertyByName(column, "Background");
            if (background != null) {
                // The fill is inset by 1 on the left and top and is 2 narrower and 1 shorter,
                // leaving the table and column border lines uncovered.
                fillRect(x + 1, y + 1, width - 2, height - 1, background);
            }
            if (CCUtil.getBooleanPropertyByName(column, "ShowBorder")) {
                // The column border is a single vertical line on the column's right edge. All
                // lines are collected and written once after the loop.
                buffer.append(getLineRtf(x + width - 1, y, x + width - 1, y + height, Color.black, lineWidthTwips,
                        1));
            }
        }
        writer.write(buffer.toString());
    }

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
        // Converting at 1440 per inch gives twips.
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
            if (lineWidth > 0) {
                // The border stroke straddles the outline, so the box is moved in by half the line
                // width and shrunk by the full width to keep it inside the bounds. For example,
                // width 4 moves it by 2 and shrinks it by 4. An odd width such as 3 moves it by 1
                // and shrinks it by 3.
                x += lineWidth >> 1;
                y += lineWidth >> 1;
                width -= lineWidth;
                height -= lineWidth;
            }
        }
        // Types 20, 23 and 19 map to SHAPE_TYPES indexes 2, 1 and 3. Type 22 is written as a line
        // here, and any other type writes nothing.
        switch (type) {
            case 20:
                StyType = 2;
                break;
            case 22:
                writer.print(getLineRtf(x, y, x + width, y + height, bc, lineWidth, lineStyle));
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
        StringBuffer buffer = new StringBuffer(512);
        int x = Unit.convertInchToPixel(2.0, 1440);
        int y = Unit.convertInchToPixel(1.0, 1440);
        int stepX = Unit.convertInchToPixel(3.0, 1440);
        int stepY = Unit.convertInchToPixel(2.0, 1440);
        int[] style = new int[7];
        registerFont("Arial Narrow");
        // Copies run diagonally from (2 in, 1 in), stepping 3 in across and 2 in down, which is
        // (2880, 1440) stepping by (4320, 2880) twips. The loop stops as soon as either coordinate
        // passes maxX or maxY.
        for (; x < maxX && y < maxY; x += stepX, y += stepY) {
            // Each line is centred on x. The title sits BH/2 + 280 twips above the contact line
            // and the phone line the same distance below it.
            int titleX = x - TW / 2;
            int contactX = x - BW1 / 2;
            int phoneX = x - BW2 / 2;
            int titleY = y - BH / 2 - 280;
            int contactY = y;
            int phoneY = y + BH / 2 + 280;
            style[0] = FT.isBold() ? 1 : 0;
            // style[4] carries twice the point size, the half-point unit RTF uses for font sizes.
            style[4] = FT.getSize() * 2;
            writeTextBox(false, new int[]{titleX, titleY, TW, TH}, "JReport Evaluation Copy", style, new Color[2], FT, 0,
                    0, 1, 1, 20, 0, "Arial Narrow", DEF_COLOR, null, null, false);
            style[0] = FB.isBold() ? 1 : 0;
            style[4] = FB.getSize() * 2;
            writeTextBox(false, new int[]{contactX, contactY, BW1, BH}, CONTACT, style, new Color[2], FB, 0, 0, 1, 1, 12, 0,
                    "Arial Narrow", DEF_COLOR, null, null, false);
            writeTextBox(false, new int[]{phoneX, phoneY, BW2, BH}, PHONE, style, new Color[2], FB, 0, 0, 1, 1, 12, 0,
                    "Arial Narrow", DEF_COLOR, null, null, false);
        }
        writer.write(buffer.toString());
    }

    private String getShapeInfoRtf(ShapeInfo shapeInfo) {
        return getShapeRtf(shapeInfo.x, shapeInfo.y, shapeInfo.width, shapeInfo.height, shapeInfo.borderColor, shapeInfo.bgColor, shapeInfo.borderStyle, shapeInfo.borderWidth, shapeInfo.type);
    }

    private String getShapeRtf(int x, int y, int width, int height, Color bc, Color bg, int lineStyle, int lineWidth, int type) {
        // Type 0 is written as a line instead of a shape.
        if (type == 0) {
            return getLineRtf(x, y, width, height, bc, lineWidth, lineStyle);
        }
        StringBuffer output = new StringBuffer(128);
        output.append("{\\lang1024\\langfe1024\\noproof");
        output.append("{\\shp{\\*\\shpinst");
        output.append("\\shpfhdr").append(this.headerId);
        // posMode 1 positions the shape against the page vertically and shifts it by fillOffset.
        // Otherwise it is positioned against the margin and raised by ascent.
        if (this.posMode == 1) {
            output.append("\\shpleft").append(x).append("\\shptop").append(y + this.fillOffset).append("\\shpbottom").append(y + height + this.fillOffset).append("\\shpright").append(x + width);
            output.append("\\shpbxmargin\\shpbypage");
        } else {
            output.append("\\shpleft").append(x).append("\\shptop").append(y - this.ascent).append("\\shpright").append(x + width).append("\\shpbottom").append(y + height - this.ascent);
            output.append("\\shpbxmargin\\shpbymargin");
        }
        output.append("\\shpwr3\\shpwrk2\\shpfblwtxt0");
        // zOrder grows with every shape, so later shapes are stacked above earlier ones.
        output.append("\\shpz").append(this.zOrder++);
        output.append("\\shplid").append(this.shapeId++);
        output.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[type]).append("}}");
        output.append("{\\sp{\\sn fillColor}{\\sv ").append(getColorIndex(bg)).append("}}");
        // A null background leaves the shape unfilled.
        output.append("{\\sp{\\sn fFilled}{\\sv ").append(bg == null ? 0 : 1).append("}}");
        if (this.posMode == 1) {
            output.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
        } else {
            output.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
        }
        // RTF line widths are given in EMU (360000 per centimeter)
        appendLineProperties(output, lineStyle, (int) (Unit.convertUnitToCentimeter(lineWidth) * 360000.0d), bc);
        output.append("}}}");
        return output.toString();
    }
}
