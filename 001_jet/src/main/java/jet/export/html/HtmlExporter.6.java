package jet.export.html;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CTGridInfo;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;

/**
 * This class is used to export datastream to html
 */
public class HtmlExporter extends AbstractExporter {
    /**
     * While true, sections also get a shadow pass and writeContainer does not export their
     * children.
     */
    boolean rendering = false;
    int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
    protected List _rstFileList = new ArrayList();
    protected Map _styleTable = new HashMap();
    protected Map _imgPool = new HashMap();

    protected HtmlParameter _params;
    Map abs = new HashMap();
    ImageEngine add;

    private Hashtable convertUnitToPixel = new Hashtable();
    private long drawContainerFooter = 0;

    private String drawDSContainerHeader = "t0";

    HashMap drawNavigationHrefTag = new HashMap();

    boolean drawNavigatorButton = false;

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
        String key = getCells(crossTab, exportRect, true, true);

        String divStyleKey = _params(crossTab);
        abs(divStyleKey, exportRect, null);

        writeText("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + divStyleKey + "\"");
        drawNavigationHrefTag(exportRect);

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
                    getHyperLinks();
                } else {
                    ExpRect exportRect1 = new ExpRect(convertUnitToPixel(info.bgRect.x),
                            convertUnitToPixel(info.bgRect.y), convertUnitToPixel(info.bgRect.width),
                            convertUnitToPixel(info.bgRect.height));
                    if (_imgPool(exportRect1))
                        continue;

                    boolean hasBorder = getLinkedInfo(crossTab, "Hasborder");
                    Color borderColor = getLinkedPage(crossTab, "BorderColor");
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
                    abs(key1, exportRect1, null);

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
                    drawNavigatorButton(exportRect1);
                    // Relative positioning makes this div the reference box for the absolutely
                    // placed fields inside the cell.
                    writeText("position:relative;left:0px;top:0px;\" >");

                    Vector vector = info.getChildren();
                    // Every child is cast to DSField, so a child of any other type throws
                    // ClassCastException here.
                    for (int k = 0; k < vector.size(); k++) {
                        equalsIgnoreCase((DSField) vector.elementAt(k));
                    }
                    newlineIndent();
                    getHyperLinks();
                    writeText("</div>");

                    newlineIndent();
                    if (isThUsed)
                        writeText("</th>");
                    else
                        writeText("</td>");
                    getHyperLinks();
                }
            }

            newlineIndent();
            writeText("</tr>");
            getHyperLinks();
        }

        newlineIndent();
        writeText("</table>");
        getHyperLinks();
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
        boolean hasBorder = getLinkedInfo(crossTab, "Hasborder");
        Color borderColor = getLinkedPage(crossTab, "BorderColor");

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

                    if (_imgPool(rect))
                        continue;

                    rect.setBorderStyle(1, borderColor, 1);
                    if (info.fillColor != null) {
                        rect.setBgColor(info.fillColor);
                    }

                    String key = "c" + rect.getWidth() + "X" + rect.getHeight()
                            + HtmlUtil.getColorString(rect.getBgColor());

                    _rstFileList(key, rect, null, null, null);
                    drawContainerFooter();
                }
            }
            getHyperLinks();
        }

        // Fields are written after all cell boxes, so they come later in the output than the
        // backgrounds they sit on.
        Vector vector = crossTab.getChildren();
        for (int i1 = 0; i1 < vector.size(); i1++) {
            equalsIgnoreCase((DSField) vector.elementAt(i1));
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

    void generate(DSTextObj textObj) throws IOException, JRStopEngineException {
        writeContainer(textObj);
    }

    void get(DSSubReport subReport) throws IOException, JRStopEngineException {
        if (getFilename(subReport))
            return;
        writeContainer(subReport);
    }

    void getAccesskeys(DSPicture jrPicture) throws IOException, JRStopEngineException {
        ImageInfo imageInfo = add.getImage(true, true, jrPicture);
        Image image = imageInfo.getImage();
        if (image != null) {
            getAppletChartHtmlCodes(jrPicture, image, imageInfo);
        } else {
            if (JRLog.isTrace(2)) {
                JRLog.error(2, 2400103, jrPicture);
            }

        }
    }

    private void getAlt(DSColumn column) throws IOException {
        ExpRect exportRect = new ExpRect();
        String key = getCells(column, exportRect, true, true);
        if (_imgPool(exportRect))
            return;

        _styleTable(_params(column), exportRect, key, null, null, false);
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
        if (_imgPool(exportRect))
            return;

        String tipTitle = getLinkedComm(visiableResult, "toolTipText");
        String title = "";
        if (tipTitle != null && !tipTitle.equals("")) {
            title = " title=\"" + HtmlUtil.HTMLEncode(tipTitle) + "\" ";
        }
        if (isHtml) {
            if (content != null) {
                String fontSize =
                        "font-size:" + getExportPageNumberRange(getMapImage(visiableResult, "fontSize"));
                _rstFileList(_params(visiableResult), exportRect,
                        ((HtmlGeneratable) visiableResult).getStyle() + fontSize,
                        null, title);

                indent();
                writeText(content);
            } else {
                _rstFileList(_params(visiableResult), exportRect, null, null, title);
                indent();
            }
        } else {
            String key = getCell(visiableResult);
            String style = "";
            style += getFontName(CCUtil.getStringPropertyByName(visiableResult, "ExternalStyle"));

            _rstFileList(_params(visiableResult), exportRect, style, null, key);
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
                    key += " usemap=\"#" + _params(visiableResult) + "_" + visiableResult.hashCode() + "\"";

                    key += alt;
                    // The Longdesc attribute is added only in Section 508 mode.
                    if (_params.isSect508Html()) {
                        key += getFloatPropertyByName(visiableResult, "Longdesc");
                    }

                    style += getFontName(CCUtil.getStringPropertyByName(visiableResult, "ExternalStyle"));
                    getDataStream(mapImg, 0, 0, rectangle.width, rectangle.height, IMAGETYPE_PNG,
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
                getMemImgSrc(outStr.append("<map name=\"").append(_params(visiableResult) + "_" + visiableResult.hashCode()).append("\">"));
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

                    getMemImgSrc(str3);
                    getHyperLinks();
                    newlineIndent();
                }
                writeText("</map>");
            }
        }
        getHyperLinks();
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

    private void getAppletChartHtmlCodes(JRVisiableResult jrVisiableResult, Image image, ImageInfo imageInfo) throws IOException, JRStopEngineException {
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

        String key = _params(jrVisiableResult);

        int zIndex = error(jrVisiableResult);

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
        getDataStream(image, imagePosX, imagePosY, imageWidth, imageHeight, imageType, imgSrc, style, null, key1);

        // The closing anchor is written only when getColor returned true for a picture.
        if (isLinked) {
            getHyperLinks();
            newlineIndent();
            writeText("</a>");
        }

        getHyperLinks();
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

    HashMap escapeFileName = new HashMap();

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

        if (_imgPool(rect))
            return;

        String style = null;

        String propName = "ShadowColor";
        Color linkedPage = getLinkedPage(obj, propName);
        // A formula can give each instance its own shadow color, so the color is also written
        // inline and does not rely only on the shared "s" class.
        if (CCUtil.isChangeByFormularProperty(obj, propName)) {
            style = "border-right-color:#" + HtmlUtil.getColorString(linkedPage) + ";"
                    + "border-bottom-color:#" + HtmlUtil.getColorString(linkedPage) + ";";
        }

        rect.setRightBorder(width, linkedPage, 1);
        rect.setBottomBorder(width, linkedPage, 1);
        String key = _params(obj);
        _styleTable("s" + key, rect, style, null, null, false);
        getEncoding();

        newlineIndent();
    }

}
