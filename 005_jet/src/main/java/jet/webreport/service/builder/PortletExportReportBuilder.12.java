package jet.webreport.service.builder;
import com.mirevo.util.JDLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.JResource;
import jet.datastream.DSColumn;
import jet.datastream.DSOLEObj;
import jet.datastream.DSPage;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptSectionObject;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLWebAction;
import jet.web.dhtml.URLEncoder;

public class PortletExportReportBuilder {
    private String addElement = null;
    String bgRect = "";
    private int canConvertToCrosstab = 0;
    private Rectangle cellId;
    private int convertInchToPixel = 100;
    private int convertInchToUnit = 0;
    private int customeTarget = 0;
    private boolean deleteCharAt = false;
    private String escape;
    private Hashtable expandItem;
    private Hashtable fid;
    private boolean fillColor;
    private int[] fillRect;
    private boolean formatP;
    private boolean formatS = false;
    private DHTMLWebAction get = null;
    static final String[] getAggInfo;
    static final String[] getAllAvailableBLColNamesForRsd;
    private static DHTMLService getAlt;
    private static DHTMLConfig getAutoRefreshALLDataTime;
    private int getBackground = 0;
    private String getBorderWidth;
    private boolean getBottomAttachIndex = false;
    private boolean getBottomAttachPosX = true;
    private boolean getBottomAttachPosY = false;
    private String getCells = null;
    private boolean getChildren = true;

    void escape(DSShape item, PrintWriter out) throws JDException {
        getAggInfo(item, out);
    }

    // Computes the bounds of a line (22) or box (23) from its top and bottom attach points.
    Rectangle expandItem(DSShape item) throws JDException {
        int t = item.getObjectType();
        if (t == 22
                && getColHeaderVector(item.getTemplate()) == 0)
            return null;
        if (t != 22) {
            if (t != 23) {
                return null;
            }
        }
        DSTemplatible temp = item.getTemplate();
        int x1 = temp.getTopAttachPosX(item);
        int y1 = temp.getTopAttachPosY(item);
        int x2 = temp.getBottomAttachPosX(item);
        int y2 = temp.getBottomAttachPosY(item);
        int topIdx = item.getTopAttachIndex();
        int bottomIdx = item.getBottomAttachIndex();
        Containable pane = item.getParent();
        // Climbs to the nearest page or subreport, because attach indexes count children of that
        // pane, not of the shape's direct parent.
        while (!(pane instanceof DSPage || pane instanceof DSSubReport)) {
            pane = (Containable) ((JRObjectResult) pane).getParent();
        }
        JRVisiableResult vRs = null;
        JRVisiableResult aItem = null;
        // An index of -1 means that end has no anchor. With no top anchor the top edge is 0, and
        // the y1 offset is ignored.
        if ((topIdx != -1) || (bottomIdx != -1)) {
            vRs = topIdx == -1 ? null : (JRVisiableResult) ((DSSubReport) pane).getChildren().get(topIdx);
            aItem = bottomIdx == -1 ? null : (JRVisiableResult) ((DSSubReport) pane).getChildren().get(bottomIdx);
        }
        int uny1;
        if (vRs != null) {
            // An invisible anchor hides the whole shape. The shape then returns null, and the
            // callers write nothing.
            if (vRs.getTemplate().getInvisible(vRs)) return null;
            Point p = fid(vRs);
            x1 += p.x;
            uny1 = y1 + p.y;
        }
        else
            uny1 = 0;
        int uny2;
        if (aItem != null) {
            if (aItem.getTemplate().getInvisible(aItem)) return null;
            boolean sameX = (x1 == x2) ? true : false;
            // When a vertical line ends within 0.015 inch of its bottom anchor's height, the end
            // snaps to the anchor's full pixel-derived bounds height, so a rounding gap never
            // leaves it short of the anchor's edge.
            if (t == 22 && ((Unit.convertUnitToInch(aItem.getHeight()) - Unit.convertUnitToInch(y2)) <= 0.015) && sameX)
                y2 = Unit.convertPixelToUnit(aItem.getBounds().height);
            Point p = fid(aItem);
            x2 += p.x;
            uny2 = y2 + p.y;
        } else if (((JRObjectResult) pane).getTemplate() instanceof JetRptSectionObject) {
            // With no bottom anchor inside a section, the bottom is the y of the first visible
            // child of type 2564, or 0 if there is none. Outside a section it is cellId.height.
            uny2 = fillColor(pane, 2564);
        } else
            uny2 = cellId.height;
        if (t == 22) {
            // Lines get a thickness no thinner than 0.01 inch, split half to each side across the
            // line. A vertical line widens in x, and any other line widens in y. For example, a
            // hairline gets 0.005 inch added on each side.
            int w = item.getTemplate().getLineWidth(item);
            int t2 = Unit.convertInchToUnit(0.01);
            if (w < t2) w = t2;
            w = w / 2;
            boolean sameX = (x1 == x2) ? true : false;
            if (sameX) {
                x1 -= w;
                x2 += w;
            } else {
                uny1 -= w;
                uny2 += w;
            }
        }
        // Takes the smaller corner as the origin and absolute extents, so a line drawn upward or
        // leftward never yields a negative width or height.
        return new Rectangle((x1 < x2) ? x1 : x2, (uny1 < uny2) ? uny1 : uny2, Math.abs(x2 - x1), Math.abs(uny2 - uny1));
    }

    /**
     * Sums the item's own offset with the offsets of every enclosing container up to the nearest
     * subreport or page. Each container in between must be a JRVisiableResult.
     */
    Point fid(JRVisiableResult item) throws JDException {
        Containable pn = item.getParent();
        int x = getX(item, 0);
        int y = getY(item, 0);
        for (; ; ) {
            if (pn instanceof DSSubReport || pn instanceof DSPage) break;
            JRVisiableResult vRs = (JRVisiableResult) pn;
            pn = ((JRObjectResult) pn).getParent();
            x += getX(vRs, 0);
            y += getY(vRs, 0);
        }
        return new Point(x, y);
    }

    private int fillColor(Containable pn, int sectionType) throws JDException {
        int y = 0;
        Vector veChildren = pn.getChildren();
        int count = veChildren.size();
        for (int i = 0; i < count; i++) {
            JRObjectResult pItem = (JRObjectResult) veChildren.get(i);
            if (fillRect(pItem)) continue;
            if (sectionType == pItem.getObjectType()) {
                Point p = fid((JRVisiableResult) pItem);
                return p.y;
            }
        }
        return y;
    }

    /**
     * An explicit Invisible property decides, and it must hold a Boolean. Without it, subreports
     * are always skipped.
     */
    private boolean fillRect(JRObjectResult pItem) {
        Propertiable p = pItem.getPropertyByName("Invisible");
        if (p != null) {
            return ((Boolean) p.getObject()).booleanValue();
        } else if (pItem instanceof DSSubReport) {
            return true;
        }
        return false;
    }

    void formatP(JRVisiableResult item, PrintWriter out, int t, int ox, int oy) throws JDException {
        Color bg = item.getTemplate().getBackground(item);
        if (bg != null) {
            StringBuffer buf = new StringBuffer(256);
            indent(buf, canConvertToCrosstab);
            int aax = getColumnName(getX(item, t) + ox);
            // A t of -1 places the item at oy alone, ignoring its own y.
            int aay = t == -1 ? getColumnName(oy) : getColumnName(getY(item, t) + oy);
            int clientWidth = item.getWidth();
            int clientHeight = item.getHeight();
            if (item.getTemplate().getShadow(item)) {
                clientWidth -= PainterConstants.DEFAULT_SHADOW_WIDTH;
                clientHeight -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            }
            int ww = getColumnName(item.getWidth());
            int hh = getColumnName(item.getHeight());
            getBorderWidth(buf, new Rectangle(aax, aay, ww, hh), null, bg);
            out.print(buf.toString());
        }
    }

    Rectangle formatS(DSTable table, PrintWriter out) throws JDException {
        // The returned rectangle is the same one used for the background, so callers can place the
        // content to match.
        Rectangle rect = get(table);
        Color bg = table.getTemplate().getBackground(table);
        if (bg != null) {
            StringBuffer buf = new StringBuffer(512);
            indent(buf, canConvertToCrosstab);
            getBorderWidth(buf, rect, null, bg);
            out.print(buf);
        }
        return rect;
    }

    Rectangle get(DSTable table) throws JDException {
        int xi = getColumnName(table.getX());
        int yi = getColumnName(table.getY());
        int wi = getColumnName(table.getWidth());
        int hi = getColumnName(table.getHeight());
        if (!getBottomAttachPosX && table.getTemplate().getShowBorder(table)) {
            // The per-side border is convertInchToPixel/100, but never less than 1, and it is
            // taken off both sides. At 100 that removes 2 pixels. At 250 the per-side value is 2,
            // so 4 are removed.
            wi -= 2 * ((convertInchToPixel / 100 == 0) ? 1 : convertInchToPixel / 100);
            hi -= 2 * ((convertInchToPixel / 100 == 0) ? 1 : convertInchToPixel / 100);
        }
        return new Rectangle(xi, yi, wi, hi);
    }

    void getAggInfo(DSShape item, PrintWriter out) throws JDException {
        // Both arguments are checked before any output, so a null fails with a JDException and
        // nothing partial is written.
        if (item == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910269);
            }
            throw new JDException(910015);
        }
        if (out == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910270);
            }
            throw new JDException(910007);
        }
        // The defaults mean no pid, no visibility rule and no offset. Elements 2 and 3 must parse
        // as integers.
        getAllAvailableBLColNamesForRsd(item, out, new String[]{"", "", "0", "0"});
    }

    void getAllAvailableBLColNamesForRsd(DSShape item, PrintWriter out, String[] names) throws JDException {
        int t = item.getObjectType();
        if (t != 22) {
            if (t != 23) {
                return;
            }
        }
        Rectangle rect = expandItem(item);
        String image = t == 22 ? "line" : "box";
        if (rect != null) {
            // The offsets in names[2] and names[3] are subtracted before conversion, so output is
            // relative to the given origin.
            int ox = getColumnName(rect.x - Integer.parseInt(names[2]));
            int oy = getColumnName(rect.y - Integer.parseInt(names[3]));
            int aaw = getColumnName(rect.width);
            int aah = getColumnName(rect.height);
            String id = getColSpan(item);
            StringBuffer buf = new StringBuffer(128);
            indent(buf, canConvertToCrosstab);
            // Boxes shrink by the border width on both sides, matching the table and column sizing
            // when getBottomAttachPosX is false.
            if (t == 23 && !getBottomAttachPosX) {
                int bw = getColumnName(((Number) item.getPropertyByName("BorderWidth").getObject()).intValue());
                aaw -= 2 * bw;
                aah -= 2 * bw;
            }
            String abs = style(item);
            // This transparent layer at z-index 2 carries the outline. The box fill below is
            // written as a separate layer at z-index -1, so the fill stays under the outline and
            // the content.
            buf.append("<div" + getColumnSpan(item)
                    + formatP("class", id)
                    + formatP("objtype", image)
                    + formatP("componentType", String.valueOf(item.getObjectType()))
                    + formatP("style", (abs + " z-index: 2; background-color: transparent;")
                    + formatS(ox, oy, aaw, aah)
                    + (names[0].equals("") ? "" : (" visibility:" + names[1] + ";")))
                    + (names[0].equals("") ? "" : formatP("pid", names[0])) + ">");
            buf.append("</div>");
            out.print(buf.toString());
            if (t == 23) {
                Propertiable p = item.getPropertyByName("Background");
                Propertiable es = item.getPropertyByName("ExternalCSSClassValue");
                if ((p != null && p.getObject() instanceof Color) || (es != null && !((String) es.getObject()).equals(""))) {
                    StringBuffer bf = new StringBuffer();
                    indent(bf, canConvertToCrosstab);
                    String cs = getCells((Color) p.getObject());
                    String ts = abs + (" background-color: #" + cs + ";");
                    bf.append("<div"
                            + formatP("class", id)
                            + formatP("style", ts
                            + " z-index: -1; border-color: transparent;"
                            + formatS(ox, oy, aaw, aah)
                            + (names[0].equals("") ? "" : (" visibility:" + names[1] + ";")))
                            + (names[0].equals("") ? "" : formatP("pid", names[0])) + ">");
                    bf.append("</div>");
                    out.print(bf.toString());
                }
            }
        }
    }

    void getAlt(Vector es, PrintWriter out, Rectangle re, int flags) throws JDException {

        // Every column shares the row's y, and its height comes from re.height.
        int y1 = re.y;
        int y2 = re.height;
        DSColumn item = null;
        Rectangle cRc = null;
        for (int i = 0; i < es.size(); i++) {
            item = (DSColumn) es.elementAt(i);
            int x = getColumnName(item.getX());
            int w = getColumnName(item.getWidth());
            int clo;
            if (item.getTemplate().getShowBorder(item)) {
                if (!getBottomAttachPosX) {
                    int bw = item.getTemplate().getBorderWidth(item);
                    // With a border shown and getBottomAttachPosX false, the column width loses
                    // the border width and is scaled by the same per-side factor the tables use,
                    // which is at least 1.
                    clo = getColumnName(item.getWidth() - bw) * ((convertInchToPixel / 100 == 0) ? 1 : convertInchToPixel / 100);
                } else
                    clo = getColumnName(item.getWidth());
            } else
                clo = getColumnName(item.getWidth());
            Color bg = item.getTemplate().getBackground(item);
            cRc = new Rectangle(x, y1, clo, y2);
            if (bg != null) {
                StringBuffer buf = new StringBuffer(256);
                indent(buf, canConvertToCrosstab);
                getBorderWidth(buf, cRc, null, bg);
                out.print(buf);
            }
            // The black border is printed after the background, so it follows it in the markup for
            // the same rectangle.
            if (item.getTemplate().getShowBorder(item)) {
                StringBuffer buf = new StringBuffer(256);
                indent(buf, canConvertToCrosstab);
                getBottomAttachIndex(buf, cRc, Color.black, null, 3);
                out.print(buf);
            }
        }
    }

    void getAutoRefreshALLDataTime(DSOLEObj item, PrintWriter out, int type) throws JDException {
        String no = getColumnIndex(item);
        String controlID = "oleobject";
        StringBuffer buf = new StringBuffer(256);
        StringBuffer bf = new StringBuffer(256);
        int ox = getColumnName(getX(item, type));
        int oy = getColumnName(getY(item, type));
        int aaw = getColumnName(getBottomAttachPosX(item, type));
        int aah = getColumnName(getBottomAttachPosY(item, type));
        Hashtable p = item.getProperties();
        String id = getColSpan(item);
        String abs = style(item);
        String aType = null;
        String aClassId = null;
        String aCodeBase = null;
        // These three properties are dereferenced without null checks, so each must exist with a
        // non-null String value.
        aType = (String) item.getPropertyByName("Type").getObject();
        aClassId = (String) item.getPropertyByName("ClassID").getObject();
        aCodeBase = (String) item.getPropertyByName("CodeBase").getObject();
        // The indent level rises twice here, for the div and the object, and falls twice before
        // the closing div. Any new early exit must keep that balance, or later output is indented
        // wrongly.
        indent(buf, canConvertToCrosstab++);
        String cs = abs + (" z-index:" + this.getBackground + "; ");
        buf.append("<div id=\"" + id + "\"" + " objtype=\"" + controlID + "\"" + formatP("componentType", String.valueOf(item.getObjectType())) + "dsid=\"" + no + "\"" + " class=\"" + id + "\"" + formatP("style", cs + formatS(ox, oy, aaw, aah)) + ">");
        indent(buf, canConvertToCrosstab++);
        if (deleteCharAt) {
            if (customeTarget == 0)
                buf.append("<textarea style='display:none'>");
        }
        bf.append("<embed");
        buf.append("<object");
        if (!aClassId.equals(""))
            buf.append(" classid=\"clsid:" + aClassId + "\"");
        if (!aCodeBase.equals("")) {
            buf.append(" codebase=\"" + aCodeBase + "\""
            );
            indent(bf, canConvertToCrosstab);
            bf.append(" codebase=\"" + aCodeBase + "\"");

        }
        if (!aType.equals("")) {
            buf.append(" type=\"" + aType + "\"");
            indent(bf, canConvertToCrosstab);
            bf.append(" type=\"" + aType + "\"");

        }
        buf.append(" width=\"" + aaw + "\"" + " height=\"" + aah + "\"" + ">");
        indent(bf, canConvertToCrosstab);
        bf.append(" width=\"" + aaw + "\"");
        indent(bf, canConvertToCrosstab);
        bf.append(" height=\"" + aah + "\"");
        Enumeration en = p.keys();
        DHTMLService.getInstance();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            // Only properties of type 6 become params. ClassID, CodeBase and Type are skipped
            // because they are already written as object attributes.
            if (item.getPropertyByName(key).getPropType() == 6) {
                if (key.equals("ClassID") || key.equals("CodeBase") || key.equals("Type"))
                    continue;

                String val = (String) item.getPropertyByName(key).getObject();
                if (val.equals(""))
                    continue;
                indent(buf, canConvertToCrosstab);
                indent(bf, canConvertToCrosstab);
                // Only values with no "/" are treated as local file names. They are URL-encoded
                // and rewritten to a request carrying the file name, the channel id and
                // dynamic=false. Values with a slash pass through unchanged.
                if ((key.toLowerCase().equals("src") || key.toLowerCase().equals("filename") || key.toLowerCase().equals("archive")) && val.indexOf("/") == -1)
                    val = bgRect + "?fileName=" + URLEncoder.encode(val) + "&channel_id=" + addElement + "&" + "jrd.param.dynamic" + "=false";
                buf.append("<param name =\"" + key.toLowerCase() + "\"" + " value=\"" + val + "\">");
                // With customeTarget set, src is repeated as a movie param and the embed copy is
                // nested inside the object. Otherwise the embed markup is built but never written.
                if (key.toLowerCase().equals("src") && customeTarget != 0) {
                    indent(buf, canConvertToCrosstab);
                    buf.append("<param name =\"movie\"" + " value=\"" + val + "\">");
                }
                bf.append(" " + key.toLowerCase() + "=\"" + val + "\"");
            }
        }
        buf.append("<param name =\"wmode\"" + " value=\"opaque\">");
        bf.append(" wmode=\"opaque\"");
        bf.append("></embed>");
        if (customeTarget != 0) {
            indent(buf, canConvertToCrosstab);
            buf.append(bf.toString());
        }
        buf.append("</object>");
        indent(buf, --canConvertToCrosstab);
        // With deleteCharAt set and no customeTarget, the object sits inside a hidden textarea
        // opened above, followed by an empty hidden object.
        if (deleteCharAt) {
            if (customeTarget == 0) {
                buf.append("</textarea>");
                buf.append("<object style='display:none;'>");
                buf.append("</object>");
            }
        }
        indent(buf, --canConvertToCrosstab);
        buf.append("</div>");
        out.println(buf.toString());
    }

    // Writes the evaluation-copy banner with the sales contact details.
    void getBackground(Rectangle re, PrintWriter out, int cwidth) throws JDException {
        // The position scales with cwidth. For example, a cwidth of 1 gives x 3.5 inches right of
        // re.x and y 2 inches from the top.
        int x = getColumnName(re.x) + Unit.convertInchToPixel(0.5 + cwidth * 3);
        int y = Unit.convertInchToPixel(cwidth * 2);
        int w = 256;
        int h = Unit.convertInchToPixel(0.33);
        // z-index 1000 lies above the 2 and -1 used for shapes, so the banner stays on top of
        // report content.
        int zIndex = 1000;
        int size = 20;
        StringBuffer buf = new StringBuffer(512);
        String bottomText = "JReport&nbsp;Evaluation&nbsp;Copy";
        String sale = JResource.getMessage("Sale");
        String tutor = JResource.getMessage("homeURL");
        String ph = JResource.getMessage("SalePhone");
        String down1 = ("<label style='font-size:" + size + "pt;'>" + bottomText + "</label><br>") + "<label style='font-size:12pt;'>to&nbsp;purchase&nbsp;contact&nbsp;";
        String pc = "<a style='color:#00ffff;' title=\"" + "mailto:" + sale + "\"" + " href = \"" + "mailto:" + sale + "\"" + ">" + sale + "</a> <br> ";
        down1 += pc + ph;
        pc = "&nbsp;/&nbsp;<a target='_blank' style='color:#00ffff;' title=\"" + "http://" + tutor + "\"" + " href = \"" + "http://";
        down1 += pc + tutor + "\"" + ">";
        down1 += tutor + " </a></label>";
        indent(buf, canConvertToCrosstab++);
        String abs = "position:absolute; z-index:" + zIndex + ";" +
                formatS(x, y, w, h) +
                "color:#00ffff; font-family:" + getChildren("Arial Narrow") + "; text-align:center; font-size:" + size + "pt;";
        buf.append("<div" + formatP("style", abs) + ">");
        indent(buf, canConvertToCrosstab);
        buf.append(down1);
        indent(buf, --canConvertToCrosstab);
        buf.append("</div>");
        out.print(buf.toString());
    }
}
