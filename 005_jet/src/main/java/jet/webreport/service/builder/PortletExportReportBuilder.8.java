package jet.webreport.service.builder;
import com.mirevo.util.JDLog;

import guitools.PainterConstants;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParameterField;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.export.util.ImageEngine;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DHTMLWebAction;
import jet.web.dhtml.SectionInfo;

public class PortletExportReportBuilder
{
    /* current indent level of the generated markup */
    private  int canConvertToCrosstab = 0;
    private  boolean convertUnitToPixel = false;
    private  StringBuffer createChildren;
    private int currentBlockIndex = 1;
    private int currentTimeMillis = 1;
    private int customeTarget = 0;
    private boolean deleteCharAt = false;
    private boolean doubleValue  = false;
    /**
     * When true, report-mode actions are skipped and form-indexed containers are written.
     */
    private boolean elementAt= false;
    /**
     * Values are Object[] entries whose element 1 is a Hashtable from section column index to
     * SectionInfo. It is read only when fillColor is true.
     */
    private Hashtable err;
    private  Hashtable expandItem;
    /**
     * When true, the matching section's pid, visibility and position shift are applied to
     * containers, and form-indexed containers are still written.
     */
    private boolean fillColor;

    private int[] fillRect; //top, left, bottom, right
    private boolean formatP;
    private boolean formatS = false;
    private DHTMLWebAction get = null;

    private int getBackground = 0;
    ImageEngine getBlockedInstName = null;

    private boolean getBottomAttachPosX = true; //control how to support border values

    /**
     * Emits a single hidden input. It does not change the indent level and does not write to any
     * writer; the caller places the returned string.
     */
    String convertUnitToPixel(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("export field as hidden field: " + field);
        }
        StringBuffer buffer = new StringBuffer(256);

        String instName = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();

        indent(buffer, this.canConvertToCrosstab);
        buffer.append("<input" + formatP("id", instName) +
            formatP("name", (name == null) ? "" : name) +
            formatP("type", "hidden") +
            formatP("value", getDHTMLConfig(getDHTMLRptSet(field))));

        JetRptMode jetRptMode = null;
        // Action attributes are added only when elementAt is false and the template has a
        // JetRptMode. Each action row is a [name, value] pair.
        if ( ! this.elementAt) {
            jetRptMode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (jetRptMode != null) {
            String[][] actions = deleteCharAt(jetRptMode.getCurrentRender(),
                                              getColumnIndex(field));
            for (int i=0; i<actions.length; i++)
            {
                buffer.append(formatP(actions[i][0], actions[i][1]) );
            }
        }

        buffer.append(">");

        return buffer.toString();
    }

    /**
     * The row index selects which position of the container is used.
     */
    void createChildren(DSMultiValueContainer container, PrintWriter writer,
                        int currentRowIndex) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("write MV Container: " + container);
        }
        currentBlockIndex(container, writer, currentRowIndex);
    }
    /**
     * Converts the container's position at the given row into the offsets used for its absolute
     * placement.
     */
    void currentBlockIndex(DSMultiValueContainer container, PrintWriter writer,
                           int currentRowIndex) throws JDException {
        currentTimeMillis(container, writer,
                          getColumnName(getX(container, currentRowIndex)),
                          getColumnName(getY(container, currentRowIndex)));
    }

    void currentTimeMillis(DSMultiValueContainer container, PrintWriter writer,
                           int deltaX, int deltaY) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("export mv as list: " + container);
        }
        // Containers with a form index are written here only when elementAt or fillColor is set;
        // otherwise nothing is emitted and the indent level is left untouched.
        if (! this.elementAt && container.getFormIndex() != -1 && !this.fillColor) {
            return;
        }

        StringBuffer buffer = new StringBuffer(256);
        String id = (container.getPropertyByName("id") == null) ? "" :
                (String) container.getPropertyByName("id").getObject();
        String instName = container.getTemplate().getInstName();
        String name = (String) container.getPropertyByName("Name").getObject();

        String classAttr = getColSpan(container);

        boolean showShadow=((Boolean) container.getPropertyByName("Shadow").
                                 getObject()).booleanValue();

        // The shadow width is subtracted before the unit conversion, so both sizes are in
        // converted units.
        int width = getColumnName(container.getWidth() -
                           (showShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
        int height = getColumnName(container.getHeight() -
                            (showShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));

        Render render = container.getRender();
        String type = "render_list";

        // Drop-downs always get size 1; only lists read the Size property.
        int size = 1;
        if ((Object) render instanceof RenderList) {
            size = ((Number) container.getPropertyByName("Size").getObject()).
                intValue();
        }

        boolean disabled = ( ( (Boolean) container.getPropertyByName("Disabled").
                               getObject()).booleanValue());
        String rTitle = (String) container.getPropertyByName("rTitle").getObject();

        boolean multiple = false;
        String className = style(container);
        String[] selValues = null;

        Vector texts, values;

        Propertiable prop = null;
        if ((Object) render instanceof RenderList) {
            prop = container.getPropertyByName("SelectedValues");
            multiple = ((Boolean) container.getPropertyByName("Multiple").getObject()).booleanValue();
            texts = ((RenderList) (Object) render).getTexts();
            values = ((RenderList) (Object) render).getValues();
            if (prop != null) {
                List list = (List) prop.getObject();
                // An empty selection list leaves selValues null, so nothing is marked selected.
                if (list.size() > 0) {
                    selValues = (String[]) list.toArray(new String[list.size()]);
                }
            }
        } else if ((Object) render instanceof RenderDropDownList) {
            prop = container.getPropertyByName("SelectedValue");
            texts = ((RenderDropDownList) (Object) render).getTexts();
            values = ((RenderDropDownList) (Object) render).getValues();
            type = "render_dropdownlist";
            if (prop != null) {
                String v = (String) prop.getObject();
                selValues = new String[1];
                selValues[0] = v;
            }
        } else {
            // Only list and drop-down renders produce markup. Any other render returns before the
            // buffer is written, so the writer and the indent level stay unchanged.
            return;
        }

        int deltaCellX = 0, deltaCellY = 0;
        final DSTemplatible template = container.getTemplate();
        Hashtable ht = template.getProperties();
        int borderWidth = 0;

        getDHTMLJsPath();

        Number n;
        if (ht.get("BorderWidth") != null) {
            borderWidth = getColumnName(((Number) template.
                                   getPropertyByName("BorderWidth").
                                   getObject()).intValue());
        }
        // With the flag true, the border stays inside the outer div and fillRect records the inset
        // that shrinks the inner select. With it false, the outer size shrinks and the insets are
        // zero. Example: width 100, border 2, left and right lines on: true gives a div of 100 and
        // a select of 96; false gives a div of 96 and a select of 96.
        if (borderWidth > 0) {
            n = (Number) template.getPropertyByName("TopLine").getObject();
            if (n.intValue() != 0) {
                if ( ! this.getBottomAttachPosX) {
                    height -= borderWidth;
                    this.fillRect[0] = 0;
                } else {
                    this.fillRect[0] = borderWidth;
                }
            } else {
                this.fillRect[0] = 0;
            }
            n = (Number) template.getPropertyByName("LeftLine").getObject();
            if (n.intValue() != 0) {
                if ( ! this.getBottomAttachPosX) {
                    width -= borderWidth;
                    this.fillRect[1] = 0;
                } else {
                this.fillRect[1] = borderWidth;
                }
            } else {
                this.fillRect[1] = 0;
            }
            n = (Number) template.getPropertyByName("BottomLine").getObject();
            if (n.intValue() != 0) {
                if ( ! this.getBottomAttachPosX) {
                    height -= borderWidth;
                    this.fillRect[2] = 0;
                } else {
                this.fillRect[2] = borderWidth;
                }
            } else {
                this.fillRect[2] = 0;
            }
            n = (Number) template.getPropertyByName("RightLine").getObject();
            if (n.intValue() != 0) {
                if ( ! this.getBottomAttachPosX) {
                    width -= borderWidth;
                    this.fillRect[3] = 0;
                } else {
                this.fillRect[3] = borderWidth;
                }
            } else {
                this.fillRect[3] = 0;
            }
        }
        // Opens two indent levels (div, then select). Both are closed by the pre-decrements after
        // the options, and no return lies between, so the level is restored.
        indent(buffer, this.canConvertToCrosstab++);
        buffer.append("<div" + formatP("id", id) + formatP("inst_name", instName) +
            formatP("class", classAttr) + getColumnSpan(container) +
            formatP("objtype", type) +
            formatP("componentType",
                                  String.valueOf(container.getObjectType()))
        );


        String visstr = "";
        if (this.fillColor) {
            Enumeration ens = this.err.keys();
            JRObjectResult obj = (JRObjectResult) container.getParent();
            // Climbs to the nearest DSSection or DSBody, because the SectionInfo tables in err are
            // keyed by that ancestor's column index.
            while (! (obj instanceof DSSection) &&
                   ! (obj instanceof DSBody) ) {
                       obj = (JRObjectResult) obj.getParent();
                   }
            while(ens.hasMoreElements()) {
                // Each err value is an Object[] whose element 1 is a Hashtable mapping column
                // index to SectionInfo. The first table that has an entry wins, because of the
                // break.
                Object[] objs = (Object[])this.err.get(ens.nextElement());
                Hashtable hashtable = (Hashtable)objs[1];
                if (hashtable.get(getColumnIndex(obj)) != null) {
                    SectionInfo info=(SectionInfo)hashtable.get(
                    	getColumnIndex(obj));
                    if(info!=null) {

                        boolean isVisible=true;

                        // visibility depends on the control style of the enclosing section
                        if (info.getType() == 515) {
                            isVisible = info.isShowParent();
                        } else if ((info.getType() == 519)
                                   || (info.getType() == 518)) {
                            isVisible = info.isShow() && info.isShowParent();
                        }

                        // Shifts the container by how far its section has moved. Example: a
                        // section at x 10 now drawn at curX 40 adds getColumnName(30) to deltaX.
                        deltaX += getColumnName(info.getCurX() - info.getX());
                        deltaY += getColumnName(info.getCurY() - info.getY());
                        buffer.append(" pid=\"" + info.getDsid() + "\" ");
                        visstr = " visibility:" + ((isVisible) ? "visible" : "hidden")+"; ";
                        break;
                    }
                }
            }
            // visstr stays empty when no section matched, so the style then carries no visibility
            // clause.
            className = className + visstr;
        }
        String compStyle = className + " z-index:" + this.getBackground + "; ";
        buffer.append(formatP("style", "position:absolute; overflow:hidden;" + compStyle +
                              formatS(deltaX, deltaY, width, height)
                              ));

        buffer.append(">");

        indent(buffer, this.canConvertToCrosstab++);
        buffer.append("<select" +
                      formatP("id", instName) +
                      formatP("class", classAttr) +
            formatP("size", String.valueOf(size)) +
            formatP("name", (name == null) ? "" : name) +

            formatP("style", "position:absolute;" +
                    compStyle +
                    formatS(deltaCellX, deltaCellY,
                            width - this.fillRect[1] - this.fillRect[3],
                            height - this.fillRect[0] - this.fillRect[2])) +
                      (multiple ? "MULTIPLE" : "")).append(
                          (!rTitle.equals(""))
                          ? formatP("title", rTitle) : "").append(disabled ? " disabled" : "");
        JetRptMode jetRptMode = null;
        if ( ! this.elementAt) {
            jetRptMode = ( (JRObjectTemplate) container.getTemplate()).getJetRptMode();
        }
        if (jetRptMode != null) {
            String[][] actions = deleteCharAt(jetRptMode.getCurrentRender(),
                                              getColumnIndex(container));
            for (int i=0; i<actions.length; i++)
            {
                buffer.append(formatP(actions[i][0], actions[i][1]));
            }
        }

        buffer.append(">");

        int index = -1;

        // texts and values are read by the same index, so they must be the same length. With no
        // selection, index stays -1 and no option is marked selected.
        for (int i = 0; i < values.size(); i++) {
            indent(buffer, this.canConvertToCrosstab);
            if (selValues != null) {
                index = DHTMLUtil.indexOf(selValues, (String) values.get(i));
            }
            buffer.append("<option value=\"").append(getDHTMLConfig( (String) values.get(i))).
                append("\" ").append( (index != -1) ? "selected" : "").
                append(">").
                append(getCurrentRender( (String) texts.get(i))).append("</option>");
        }

        indent(buffer, --this.canConvertToCrosstab);
        buffer.append("</select>");
        indent(buffer, --this.canConvertToCrosstab);
        buffer.append("</div>");
        writer.print(buffer.toString());

        // The shadow uses the full container size, while the div and select above were shrunk by
        // DEFAULT_SHADOW_WIDTH to leave room for it.
        if (showShadow) {
            getBlockedInstName(container, writer, deltaX, deltaY, getColumnName(container.getWidth()), getColumnName(container.getHeight()));
        }
    }

    String customeTarget(DSParameterField field, int rowIndex) throws JDException {
        StringBuffer buffer = new StringBuffer();

        String instName = field.getTemplate().getInstName();
        Render render = field.getRender();

        String name = (String) field.getPropertyByName("Name").getObject();
        boolean multiple = false;
        boolean disabled = ( ( (Boolean) field.getPropertyByName("Disabled").
                               getObject()).booleanValue());
        String rTitle = (String) field.getPropertyByName("rTitle").getObject();

        List texts = null, values = null;

        String className = style(field);

        if ((Object) render instanceof RenderList) {
            Boolean value = (Boolean) field.getPropertyByName("Multiple").
                                 getObject();
            multiple = value.booleanValue();
            texts = ( ( (RenderList) (Object) render).getTexts());
            values = ( ( (RenderList) (Object) render).getValues());
        } else if ((Object) render instanceof RenderDropDownList) {
            texts = ( ( (RenderDropDownList) (Object) render).getTexts());
            values = ( ( (RenderDropDownList) (Object) render).getValues());
        }

        String[] selValues = null;
        if (field.getSelectedValues() != null) {
            selValues = (String[]) field.getSelectedValues().
                        toArray(new String[field.getSelectedValues().size()]);
        }

        int size = 1;
        if ((Object) render instanceof RenderList) {
            Number n = (Number) field.getPropertyByName("Size").getObject();
            size = n.intValue();
        }

        // Uses the insets last written to fillRect by currentTimeMillis, so that method's border
        // handling affects where this field is placed.
        int left = getColumnName(render.getX()) - this.fillRect[1];
        int top = getColumnName(render.getY()) - this.fillRect[0];
        int width = getColumnName(render.getWidth());
        int height = getColumnName(render.getHeight());

        // Example: a converted font size of 12 and a height of 18 (not more than 20) raises the
        // height to 21. Single-row lists and a nonzero customeTarget keep their height.
        if (this.customeTarget == 0) {  // keep a multi-row list taller than its font
            if (size > 1) {
                Propertiable font = field.getPropertyByName("FontSize");
                if (font != null) {
                    int fontsize = ((Number) font.getObject()).intValue();
                    fontsize = getColumnName(fontsize);
                    if (height <= fontsize + 8) {
                        height = fontsize + 9;
                    }
                }
            }
        }

        indent(buffer, this.canConvertToCrosstab++);
        // getDHTMLRptSheet writes the opening tag. The closing tag at the end must match it: </a>
        // when it returned true, </div> otherwise.
        boolean rptSet = getDHTMLRptSheet(buffer, field);

        buffer
            .append(" style=\"overflow:visible; position:absolute; border-width:0px;")
            .append(rptSet ? " cursor:pointer;" : "")
            .append(formatS(left, top, width, height)).append("\"")
            .append(
                (!rTitle.equals(""))
                ? formatP("title",
                          rTitle) : ""
                )
            .append(">");

        indent(buffer, this.canConvertToCrosstab++);
        buffer.append("<select" +
                      formatP("id", instName) +
                      formatP("name", (name == null) ? "" : name) +
                      formatP("size", String.valueOf(size)) +
                      formatP("class",
                              getColSpan(field)) +
            formatP("style", "position:absolute;" +  className +
                    formatS(left, top, width, height)
                    + (rptSet ? " cursor:pointer;" : "")
                    ) +
                      (multiple ? "MULTIPLE" : "")).append(
                          (!rTitle.equals(""))
                          ? formatP("title", rTitle) : "").append(disabled ? " disabled" : "");

        JetRptMode jetRptMode = null;
        if ( ! this.elementAt) {
            jetRptMode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (jetRptMode != null) {
            String[][] actions = deleteCharAt(jetRptMode.getCurrentRender(),
                                              getColumnIndex(field));
            for (int i=0; i<actions.length; i++)
            {
                buffer.append(formatP(actions[i][0], actions[i][1]));
            }
        }

        buffer.append(">");

        int index = -1;

        // values and texts are set only for list and drop-down renders and are read by the same
        // index.
        for (int i = 0; i < values.size(); i++) {
            indent(buffer, this.canConvertToCrosstab);
            if (selValues != null) {
                index = DHTMLUtil.indexOf(selValues, (String) values.get(i));
            }
            buffer.append("<option value=\"").append(getDHTMLConfig( (String) values.get(i))).
                append("\" ").append( (index != -1) ? "selected" : "").
                append(">").
                append(getCurrentRender( (String) texts.get(i)));
            buffer.append("</option>");
        }

        indent(buffer, --this.canConvertToCrosstab);
        buffer.append("</select>");
        indent(buffer, --this.canConvertToCrosstab);

        if (rptSet) {
            buffer.append("</a>");
        } else {
            buffer.append("</div>");
        }

        return buffer.toString();
    }

    /**
     * Creates the DHTMLWebAction on first use and reuses it afterwards. The result is an array of
     * name/value pairs, each appended as one attribute.
     */
    String[][] deleteCharAt(RptRenderer currentRender, String columnIndex) throws
        JDException {
        if (this.get == null) {
            this.get = new DHTMLWebAction();
        }
        return get.buildActionList(currentRender, columnIndex);
    }

    /**
     * An absent key gives defaultFlag. A present value must be a Boolean, or the cast fails.
     */
    private boolean doubleValue(String key, boolean defaultFlag) {
        Object o = this.expandItem.get(key.intern());
        if (o == null) {
            return defaultFlag;
        } else {
            return ( (Boolean) o).booleanValue();
        }
    }

}
