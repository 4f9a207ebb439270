package jet.web.dhtml;
import com.mirevo.util.JDLog;
import com.mirevo.util.loader.DynamicClassManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSMap;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Propertiable;

public class DHTMLExporter
{
    // HTML area shape names, indexed by the DSArea shape type
    static final String[] QOIV = {"default", "rect", "circle", "poly"};
    private String abs = null;
    private String add = null;
    boolean after_search_action = false;
    private int booleanValue = 0;
    private Rectangle buildDynamicSrc;
    private int canConvertToCrosstab = 96;
    private int canGoToDetail = 96;
    private String charAt = "/dhtml?";
    private StringBuffer contains;
    private boolean convertUnitToPixel = false;
    private boolean createChildren = false;
    private Hashtable dispose;
    private String doubleValue;
    private Hashtable drawRect;
    private Hashtable ds;
    private boolean elementAt;
    private static DHTMLService escape;
    private static DHTMLConfig expandItem;
    private int fid = 0;
    private boolean formatP = true;
    private boolean formatS = false;
    private Map getAggInfo = null;

    private Communicator getAllAvailableBLColNamesForRsd = null;

    void dispose(JRVisiableResult udo,  PrintWriter printWriter, int compType) throws JDException
    {
        if (udo == null)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910265);

            throw new JDException(910019);
        }

        if(printWriter == null)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910266);

            throw new JDException(910004);
        }
        String html = null;
        String cssStyle = this.getBottomAttachPosY(udo);
        StringBuffer sb = new StringBuffer(512);
        boolean htmlGenerate = udo instanceof HtmlGeneratable;
        int udo_left = getBrowserType(getX(udo, compType));
        int udo_top = getBrowserType(getY(udo, compType));
        int udo_width = getBrowserType(getAggInfo(udo, compType));
        int udo_height = getBrowserType(getAllAvailableBLColNamesForRsd(udo, compType));
        String tooltip = "";
        String style = style(udo);

        if (htmlGenerate)
        {
            if(udo instanceof JHyperLinkRslt)
            {
                ((JHyperLinkRslt)udo).setClass(cssStyle);
                tooltip = (String) udo.getPropertyByName("toolTipText").getObject();
            }
            html = ((HtmlGeneratable)udo).toHTML();
            if (html != null)
            {
                Color c = (Color) udo.getPropertyByName("foreground").getObject();
                // The link colour rule goes into the shared stylesheet buffer only when the udo
                // produced HTML and has a foreground colour.
                if (c != null)
                    contains.append("A.").append(cssStyle).append(":link {color: #").append(getBlockedInstName(c)).append("}\n");
            }
        }

        if (html != null)
        {
            // booleanValue is the indent depth; it rises on each opened element and falls on each
            // close.
            indent(sb, booleanValue++);
            style = style + " z-index:" + fid +"; ";
            sb.append("<div" + formatP("id", fid(cssStyle)));
            // A title is written only for a non-empty tooltip. Only JHyperLinkRslt sets one.
            sb.append(tooltip.equals("")?"":formatP("title", tooltip));
            sb.append(formatP("class",cssStyle)+formatP("objtype","udo")+formatP("componentType",String.valueOf(udo.getObjectType())));
            sb.append(getBytes(udo));
            // The udo's own style comes after the computed position, so its declarations win in
            // CSS.
            sb.append((formatP("style",style + formatS(udo_left, udo_top, udo_width, udo_height)
                    +((notEmpty(((HtmlGeneratable)udo).getStyle()) ? ((HtmlGeneratable)udo).getStyle() : ""))))).append(">");
            indent(sb, booleanValue);
            sb.append(html);
        }
        else
        {
            indent(sb, booleanValue++);
            style = style + " z-index:" + fid +"; ";
            sb.append(("<div"+formatP("id", fid(cssStyle)))).append(tooltip.equals("")?"":formatP("title", tooltip))
                    .append(formatP("class", cssStyle)+formatP("objtype","udo"))
                    .append(getBytes(udo))
                    .append((formatP("style",style + formatS(udo_left, udo_top, udo_width, udo_height)))).append(">");
            Rectangle[] ha = null;
            String[] hr = null;
            String imageSrc = "";
            try
            {
                String className = (String) udo.getPropertyByName("UDORenderName").getObject();
                JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance().getClass(className).newInstance();

                if (render != null)
                {
                    render.setProperty(udo);
                    Rectangle bounds = udo.getBounds();
                    ((Component)render).setBounds(bounds);

                    // No size guard here, so a zero-sized udo fails inside the try and comes out
                    // as a JDException.
                    BufferedImage renderImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics g = renderImage.getGraphics();
                    ((Component)render).paint(g);
                    imageSrc = buildDynamicSrc(renderImage, 3);
                    // Hyperlink areas come only from an HtmlGeneratable whose toHTML returned
                    // null.
                    if(htmlGenerate)
                    {
                        ha = ((HtmlGeneratable)udo).getHyperLinkAreas();
                        hr = ((HtmlGeneratable)udo).getHyperLinks();
                    }
                }
            }
            catch(Exception e)
            {
                // Any failure from loading, casting or painting the render class is rethrown as a
                // JDException.
                throw new JDException(e);
            }
            String alt = ((String) (udo.getTemplate().getAlt(udo) == null ? "" : udo.getTemplate().getAlt(udo)));
            indent(sb, booleanValue);
            sb.append("<img width=").append(getBrowserType(udo.getWidth())).append(" height=").append(getBrowserType(udo.getHeight()));
            sb.append(" border=0")
                    .append(" src=\"" + charAt+"/")
                    .append(imageSrc)
                    .append("\" alt=\"")
                    .append(escapeAttribute(alt))
                    .append('"').append(tooltip.equals("")?"":formatP("title", tooltip));
            // A map is written only when both areas and links exist; otherwise the img tag is
            // closed on its own.
            if (ha != null && hr != null)
            {
                sb.append(" style=\"CURSOR: pointer;\"");
                // The name keeps its own closing quote, so it closes both the usemap and the map
                // name attributes; "r12.png" gives usemap="#r12_map">. The source must contain a
                // dot, or substring throws.
                String name = imageSrc.substring(0, imageSrc.lastIndexOf("."));
                name += "_map\"";
                sb.append(" usemap=\"#").append(name).append('>');
                indent(sb, booleanValue++);
                sb.append("<map name=\"").append(name).append('>');
                for (int i = 0; i < ha.length; i++)
                {
                    // The loop stops at the shorter array, so unmatched areas or links are
                    // dropped.
                    if (ha.length <= i || hr.length <= i)
                        break;
                    indent(sb, booleanValue);
                    // A blank link becomes a script that does nothing, so the area stays
                    // clickable.
                    if(hr[i].trim().equals(""))
                        hr[i] = "javascript:function _(){};";
                    sb.append("<area href=\"").append(escapeAttribute(hr[i])).append("\" title=\"")
                            .append(escapeAttribute(alt.equals("")? tooltip.equals("")? hr[i] : tooltip : alt)).append("\" shape=\"rect\" coords=\"")
                            .append(ha[i].x).append(',').append(ha[i].y).append(',').append(ha[i].x + ha[i].width - 1).append(',')
                            .append(ha[i].y + ha[i].height - 1).append("\" target=\"_")
                            .append(udo.getPropertyByName("target").getObject())
                            .append("\">");
                }
                indent(sb, --booleanValue);
                sb.append("</map>");
            }
            else
                sb.append('>');
        }
        // This closes the div opened with booleanValue++ in either branch.
        indent(sb, --booleanValue);
        sb.append("</div>");
        printWriter.print(sb.toString());
    }

    void doubleValue(DSChartPlatform dsChartPlatform, PrintWriter printWriter, int compType) throws JDException
    {
        StringBuffer buf;
        if (dsChartPlatform == null)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910267);

            throw new JDException(910008);
        }

        if(printWriter == null)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910268);

            throw new JDException(910023);
        }

        // The resolution is switched for chart painting and set back to canGoToDetail once the
        // chart is written.
        getAllAvailableBLColNamesForRsd.setResolution(canConvertToCrosstab);
        JReportChartPlatform clonedChart = null;

        StringBuffer sb = new StringBuffer(512);
        int left = getBrowserType(this.getX(dsChartPlatform, compType));
        int top = getBrowserType(this.getY(dsChartPlatform, compType));
        String style = this.getBottomAttachPosY(dsChartPlatform);
        Rectangle r = dsChartPlatform.getBounds();
        indent(sb, booleanValue++);
        String style2 = " z-index:" + fid +"; ";
        sb.append("<div"+ formatP("id", fid(style) )+ formatP("objtype", "chart")+formatP("componentType",String.valueOf(dsChartPlatform.getObjectType())))
                .append(" ").append("inst_name").append("=\"")
                .append(dsChartPlatform.getTemplate().getInstName())
                .append("\" ")
                .append(getBytes(dsChartPlatform)+formatP("class", style));
        // With compType -1 the chart is placed at top 0.
        sb.append(formatP("style", (("border-width:0px; curosr:auto;" + style2) + formatS(left, compType == -1 ? 0 : top, r.width, r.height))));

        String styleName = "";

        // Config attributes and CANMOVE are written only when convertUnitToPixel is set and
        // createChildren is not.
        if (this.convertUnitToPixel && !this.createChildren)
        {
            sb.append(getDHTMLConfig(dsChartPlatform, dsChartPlatform.getTemplate().getInstName()));
            if (((JRObjectTemplate)dsChartPlatform.getTemplate()).position.intValue() == 2)
                sb.append(" CANMOVE=\"TRUE\"");
        }
        Propertiable styleFileProperty = dsChartPlatform.getPropertyByName("StyleFile");
        dsChartPlatform.getPropertyByName("StyleList");
        // StyleFile wins over StyleName; with neither, the style name is empty.
        if(styleFileProperty != null)
        {
           styleName = (String)styleFileProperty.getObject();
        }
        else
        {
            Propertiable styleNameProperty = dsChartPlatform.getPropertyByName("StyleName");
            styleName = (styleNameProperty == null) ? "" : (String) styleNameProperty.getObject();
        }
        sb.append(" styleName="+add(styleName)+" ");
        sb.append(">");
        String imageSrc;
        indent(sb, booleanValue++);
        buf=new StringBuffer();
        buf.append("<div").append(formatP("style", " position:absolute; overflow:visible; maring:0px; padding:0px; border-width:0px; z-index:1;" + formatS(0, 0, r.width, r.height))).append(">");
        sb.append(buf);
        // BufferedImage rejects a zero width or height. An empty chart gets no image or map, but
        // its inner div is still closed below.
        if(r.width > 0 && r.height > 0)
        {
            clonedChart = new JReportChartPlatform();
            clonedChart.setBounds(r);
            dsChartPlatform.resetBounds();
            clonedChart.setProperty(dsChartPlatform);
            clonedChart.createChildren(dsChartPlatform);

            BufferedImage chartImage = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
            Graphics g = chartImage.getGraphics();
            // A TYPE_INT_RGB image starts black and has no alpha, so it is filled white before the
            // chart paints.
            g.setColor(Color.white);
            g.fillRect(0, 0, r.width, r.height);
            clonedChart.relocate();
            clonedChart.paint(g);
            imageSrc = buildDynamicSrc(chartImage);
            indent(sb, booleanValue);
            sb.append("<img");
            // The same source string names the image and its map, so each chart image points at
            // its own map.
            sb.append(" width=").append(r.width).append(" height=").append(r.height).append(" border=0 src=\"").append(imageSrc).append("\" ")
                    .append(" usemap=\"#").append(imageSrc).append("\">");

            indent(sb, booleanValue++);
            sb.append("<map name=\"").append(imageSrc).append("\">");
            this.drawRect(sb, dsChartPlatform, clonedChart);
            indent(sb, --booleanValue);
            sb.append("</map>");
        }
        indent(sb, --booleanValue);
        sb.append("</div>");

        // Overlay images for chart labels are written only outside a search action.
        if (!this.after_search_action)
        {
            // no chart is painted for an empty area, so there are no components to mark
            List coordinations = clonedChart == null ? null : clonedChart.getCompInfoForDHTML();
            String objtype = null;

            for(int i = 0; coordinations != null && i < coordinations.size(); i++)
            {
                Map chartCompMap = (Map)coordinations.get(i);
                Object obj = chartCompMap.get("objectType");
                // Only label entries get an overlay; every other entry is skipped.
                if(obj != null && clonedChart != null && obj.equals("label"))
                {
                    Object coods = chartCompMap.get("coords");
                    chartCompMap.get("shape");
                    Object instanceName = chartCompMap.get("instanceName");
                    // Coords must hold at least four comma-separated integers x1,y1,x2,y2.
                    // "10,20,110,45" gives width 100.0 and height 25.0, written as doubles.
                    String[] coord = ((String)coods).split(",");
                    double width = Integer.valueOf(coord[2].trim()).doubleValue() - Integer.valueOf(coord[0].trim()).doubleValue();
                    double height = Integer.valueOf(coord[3].trim()).doubleValue() - Integer.valueOf(coord[1].trim()).doubleValue();
                    if(obj.equals("label"))
                        objtype = "chartlebel";
                    else if(obj.equals("legend"))
                        objtype = "chartlegend";
                    indent(sb, booleanValue);
                    sb.append("<div style=\"position:absolute; maring:0px; padding:0px; border-width:0px;  font-size:0px; z-index:1; ")
                            .append(" left:").append(coord[0]).append("px; ")
                            .append("top:").append(coord[1]).append("px; ")
                            .append("width:").append(width).append("px; ")
                            .append("height:").append(height).append("px;\" " +
                            ">");
                    sb.append("<img ");
                    if(objtype != null)
                        sb.append("objtype=\""+objtype+"\" ");
                    if(instanceName != null)
                        sb.append("inst_name=\""+instanceName+"\" ");
                    sb.append("src=\"")
                            .append(doubleValue+"blank.gif")
                            .append(" \"")
                            .append("width=\"")
                            .append(width)
                            .append("\" ")
                            .append("height=\"")
                            .append(height)
                            .append("\" ")
                            .append("dsid=\""+getBounds(dsChartPlatform)+"\" ")
                            .append("></div>");
                }
            }
        }


        // This closes the outer chart div. Each opening increments booleanValue and each close
        // decrements it, so the two stay balanced.
        indent(sb, --booleanValue);
        sb.append("</div>");
        printWriter.print(sb.toString());
        getAllAvailableBLColNamesForRsd.setResolution(canGoToDetail);
    }
    /**
     * Writes one area per drilldown entry of the painted chart.
     */
    private void drawRect(StringBuffer sb, DSChartPlatform dsChartPlatform, JReportChartPlatform reportChartPlatform)
    {
        List drilldownMapInfo = reportChartPlatform.getDHtmlDrilldownMap();
        boolean Interactivecharts = false;
        boolean ShowTips = true;
        Vector children = dsChartPlatform.getChildren();
        // The first child of type 72 supplies Interactive and ShowTips. Without one, tips show and
        // links are off.
        for(int i =0; i<children.size(); i++)
        {
            if(children.get(i) instanceof JRObjectResult)
            {
                JRObjectResult child = (JRObjectResult)children.get(i);
                if(child.getObjectType() == 72)
                {
                    Interactivecharts = ((Boolean)child.getPropertyByName("Interactive").getObject()).booleanValue();
                    ShowTips = ((Boolean)child.getPropertyByName("ShowTips").getObject()).booleanValue();
                    break;
                }
            }
        }

        Object title = null;
        Object coords = null;
        Object shape = null;
        String zValue = null;
        String xValue = null;
        Object hyperLink = null;
        Object zHyperLink = null;
        Object xHyperLink = null;
        boolean hasColumn = false;

        if (!this.createChildren)
        {
            hasColumn = getColumnName(dsChartPlatform) > 0;
        }

        for(int j = 0; drilldownMapInfo != null && j < drilldownMapInfo.size(); j++)
        {
            Map chartComp = (Map)drilldownMapInfo.get(j);
            title = chartComp.get("title");
            coords = chartComp.get("coords");
            shape = chartComp.get("shape");
            // With createChildren set, the values and links stay null, so only shape, coords and
            // title are written.
            if (!this.createChildren)
            {
                xValue = (String)chartComp.get("xValue");
                zValue = (String)chartComp.get("zValue");
                hyperLink = chartComp.get("hyperLink");
                xHyperLink = chartComp.get("xHyperLink");
                zHyperLink = chartComp.get("zHyperLink");
            }
            indent(sb, booleanValue);
            sb.append("<area ");
            if(shape != null)
                sb.append("shape=\""+shape+"\" ");
            if(coords != null)
                sb.append("coords=\""+coords+"\" ");

            if (title != null && ShowTips)
                sb.append("title=\""+escapeAttribute(title)+"\" ");

            if (Interactivecharts)
            {
                // A direct link takes precedence over an x link, and an x link over a z link. The
                // click-to-detail script is used only when none exists and the chart has columns.
                if (hyperLink != null || xHyperLink != null
                        || zHyperLink != null)
                {
                    DHTMLRptSet dhtmlRptSet = escape
                            .getDHTMLRptSet(
                                    this.abs,
                                    this.add);
                    if(hyperLink != null)
                    {
                        String targetHyperLink = (String)dsChartPlatform.getPropertyByName("HyperLinkTarget").getObject();
                        // An empty target falls back to _blank or _self according to
                        // popupDetailLink.
                        if (targetHyperLink.equals(""))
                        {
                            if (dhtmlRptSet.popupDetailLink)
                                targetHyperLink = "_blank";
                            else
                                targetHyperLink = "_self";
                        }
                        if(targetHyperLink != null && !targetHyperLink.equals(""))
                            sb.append("target=\"" + targetHyperLink + "\" ");
                        sb.append("href=\"" + escapeAttribute(hyperLink) + "\" ");
                    }
                    else if(xHyperLink != null)
                    {
                        String targetXHyperLink = (String)dsChartPlatform.getPropertyByName("XHyperLinkTarget").getObject();
                        if (targetXHyperLink.equals(""))
                        {
                            if (dhtmlRptSet.popupDetailLink)
                                targetXHyperLink = "_blank";
                            else
                                targetXHyperLink = "_self";
                        }
                        if(targetXHyperLink != null && !targetXHyperLink.equals(""))
                            sb.append("target=\"" + targetXHyperLink + "\" ");
                        sb.append("href=\"" + escapeAttribute(xHyperLink) + "\" ");
                    }
                    else if(zHyperLink != null)
                    {
                        String targetZHyperLink = (String)dsChartPlatform.getPropertyByName("ZHyperLinkTarget").getObject();
                        if (targetZHyperLink.equals(""))
                        {
                            if (dhtmlRptSet.popupDetailLink)
                                targetZHyperLink = "_blank";
                            else
                                targetZHyperLink = "_self";
                        }
                        if(targetZHyperLink != null && !targetZHyperLink.equals(""))
                            sb.append("target=\"" + targetZHyperLink + "\" ");
                        sb.append("href=\"" + escapeAttribute(zHyperLink) + "\" ");
                    }
                }
                else if (hasColumn)
                {
                    if ((xValue != null))
                    {
                        xValue = DHTMLUtil.escape(xValue);
                        // Quotes left after DHTMLUtil.escape become \' so the value stays inside
                        // the single-quoted script argument.
                        xValue = xValue.replaceAll("'", "\\\\'");
                        xValue = "'" + xValue + "'";
                    }
                    if( (zValue != null))
                    {
                        zValue = DHTMLUtil.escape(zValue);
                        zValue = zValue.replaceAll("'", "\\\\'");
                        zValue = "'" + zValue + "'";
                    }

                    if (xValue != null || zValue != null)
                    {
                        sb.append("href=\"#\" ");
                        // A value that is still null is joined in as the bare word null, so the
                        // script receives a null argument.
                        sb.append("onclick=\"chartToDetail(110,this," + xValue + ","
                                + zValue + ");\" "); //NO I18N
                    }
                }
            }
            sb.append(">");
        }
    }

    /**
     * Replaces the five markup characters so a value cannot end a quoted attribute; a<b "x"
     * becomes a&lt;b &quot;x&quot;. Null becomes "null" through String.valueOf.
     */
    private static String escapeAttribute(Object value)
    {
        String s = String.valueOf(value);
        // Room for a few entities is reserved up front; the buffer still grows if more are needed.
        StringBuffer out = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }


    /**
     * Writes a map image with one area per visible label or field of each DSArea, then one for the
     * area itself. Nothing is written when no map image is produced.
     */
    void ds(DSMap aMap,  PrintWriter pw, int compType) throws JDException
    {
        // The hash code is appended so two maps with the same name still get different map names.
        String mapName = aMap.getName() + aMap.hashCode();
        Image img = new JReportMap().getMapImage(aMap);

        if (img != null)
        {
            new Rectangle(getBrowserType(aMap.getWidth()), getBrowserType(aMap.getHeight()));
            Vector ds = aMap.getChildren();
            String src = buildDynamicSrc(img);
            StringBuffer sb = new StringBuffer(128);
            indent(sb, booleanValue++);
            String style = " z-index:" + fid +"; ";
            sb.append("<div "+ getBytes(aMap)+formatP("objtype","map")+formatP("componentType",String.valueOf(aMap.getObjectType()))+formatP("class", this.getBottomAttachPosY(aMap))+formatP("id", fid(aMap.getTemplate().getInstName())))
                    .append("style=\"" + style)
                    .append("left:").append(getBrowserType(getX(aMap, compType))).append("px; ")
                    .append("top:").append(getBrowserType(getY(aMap, compType))).append("px; ")
                    .append("width: ").append(getBrowserType(getAggInfo(aMap, compType))).append("px; ")
                    .append("height: ").append(getBrowserType(getAllAvailableBLColNamesForRsd(aMap, compType))).append("px;\">");
            indent(sb, booleanValue++);

            sb.append("<img border=0 width=").append(getBrowserType(aMap.getWidth())).append(" height=").append(getBrowserType(aMap.getHeight())).append(" src=\"");
            sb.append(src).append("\"");
            sb.append("\" alt=\"").append(src);
            sb.append("\" usemap=\"#").append(mapName).append("\">");
            indent(sb, booleanValue++);
            sb.append("<map name=\"").append(mapName).append("\">");

            for (int i = 0; i < ds.size(); i++)
            {
                // Children that are not DSArea get no area tag.
                if (!(ds.elementAt(i) instanceof DSArea))
                    continue;

                indent(sb, booleanValue);
                DSArea area = (DSArea) ds.elementAt(i);

                Vector children = area.getChildren();
                StringBuffer styleSB = new StringBuffer();
                // This text is built once per DSArea and starts every area tag written for it.
                getCurrentRender(styleSB, area);
                String insertStyle = styleSB.toString();

                for(int j=0; j<children.size(); j++)
                {
                    Object obj = children.get(j);
                    if(obj instanceof DSAreaLabel || obj instanceof DSAreaDBField)
                    {
                        Rectangle rect = null;
                        if(obj instanceof DSAreaLabel)
                        {
                            DSAreaLabel label = (DSAreaLabel)obj;
                            // Invisible labels and fields get no clickable area.
                            if(label.getTemplate().getInvisible(label))
                                continue;
                            rect = label.getBounds();
                        }
                        else if(obj instanceof DSAreaDBField)
                        {
                            DSAreaDBField field = (DSAreaDBField)obj;
                            if(field.getTemplate().getInvisible(field))
                                continue;
                            rect = field.getBounds();
                        }
                        sb.append(insertStyle);
                        sb.append(getBytes(area)+formatP("objtype","area"));
                        sb.append(formatP("componentType", String.valueOf(area.getObjectType())));
                        sb.append(" title=\"").append(escapeAttribute(area.getAlt())).append("\"");
                        sb.append("shape=\"").append(QOIV[1]);
                        String coords = "";
                        // Unlike the image areas in dispose, the far corner here is x + width, not
                        // x + width - 1.
                        coords = rect.x + "," + rect.y + "," + (rect.x + rect.width) + "," + (rect.y + rect.height);
                        sb.append("\" coords=\"").append(coords).append("\">");
                    }
                }
                sb.append(insertStyle);
                sb.append(getBytes(area)+formatP("objtype","area"));
                sb.append(formatP("componentType", String.valueOf(area.getObjectType())));
                sb.append(" title=\"").append(escapeAttribute(area.getAlt())).append("\"");
                // The shape type indexes QOIV, so it must be 0..3 or the lookup throws. Type 0
                // matches no case below and leaves coords empty.
                sb.append("shape=\"").append(QOIV[area.getShapeType()]);
                String coords = "";

                //convert the area object into the coords attribute
                Rectangle areaBounds = area.getBounds();
                switch (area.getShapeType())
                {
                    case 1:
                        coords=areaBounds.x+","+areaBounds.y+","+(areaBounds.x+areaBounds.width)+","+(areaBounds.y+areaBounds.height);
                        break;
                    case 2:
                        // A circle is its bounds' centre plus half the width as radius. Bounds
                        // 10,20,40,30 give "30,35,20".
                        coords=(areaBounds.x+areaBounds.width/2)+","+(areaBounds.y+areaBounds.height/2)+","+(areaBounds.width/2);
                        break;
                    case 3:
                        int[][] polygon=area.getPolygon();
                        for(int vertex=0;vertex<polygon.length;vertex++)
                        {
                            // Vertices are relative to the area, so they are converted with
                            // getBrowserType and shifted by its origin.
                            coords+=((areaBounds.x+getBrowserType(polygon[vertex][0]))+",");
                            coords+=((areaBounds.y+getBrowserType(polygon[vertex][1]))+",");
                        }
                        // The first vertex is repeated to close the ring, so the polygon needs at
                        // least one vertex.
                        coords+=((areaBounds.x+getBrowserType(polygon[0][0]))+","+
                                (areaBounds.y+getBrowserType(polygon[0][1])));
                        break;
                }

                sb.append("\" coords=\"").append(coords).append("\">");
            }
            indent(sb, --booleanValue);
            sb.append("</map>");
            indent(sb, --booleanValue);
            sb.append("</div>");
            pw.print(sb.toString());
        }

    }
    void elementAt(DSShape shape,  PrintWriter ps) throws JDException
    {
        expandItem(shape, ps);
    }

}
