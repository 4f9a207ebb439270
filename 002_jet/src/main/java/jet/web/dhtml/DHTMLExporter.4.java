package jet.web.dhtml;
import com.mirevo.util.JDLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.DSSection;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptField;
import jet.util.Propertiable;

/**
 * Writes report objects as absolutely positioned DIV markup. booleanValue is the indent depth, and
 * each opened div raises it once and lowers it once when the div closes. fid is the z-index given
 * to the next element.
 */
public class DHTMLExporter {

    /**
     * CSS text-align keywords.
     */
    static final String[] DEFAULT_SHADOW_WIDTH = {
        "left", "right", "center", "justify"
    };

    /* maps Java font names to browser font families */
    static final Hashtable YELLOW = new Hashtable();

    /* report set name and path used to look up the DHTML report set */
    private String abs = null;
    private String add = null;
    private Map bgRect;

    private Map blColumnName;

    private Map black;

    /* indent level */
    private int booleanValue = 0;

    private boolean buildActionList = false;
    private Rectangle buildDynamicSrc;
    private Rectangle canConvertToChart;
    private int canConvertToCrosstab = 96;
    private int canConvertToRC = 96;
    private int canGoToDetail = 96;
    private int cellId = 100;
    private String charAt = "/dhtml?";
    private int checkCanFilterClear = 0;
    private String clear = "dynamic";
    private String clearRect = null;
    private boolean close = false;
    private StringBuffer contains;
    private int convertInchToPixel = 1;

    private boolean convertUnitToInch = false;
    private boolean convertUnitToPixel = false;
    private boolean createChildren = false;
    private boolean currentBlockIndex = false;
    private JRObjectResult currentTimeMillis;
    private Vector customeTarget = null;
    private Hashtable deleteCharAt;
    private boolean elementAt;

    /* border widths: top, left, bottom, right */
    private int[] elements;
    private boolean encode;
    private boolean equals = false;

    /**
     * Image names for the sort states ascending, descending and original.
     */
    static final String[] err = {
        "col_ascending.gif", "col_descending.gif",
        "col_original.gif"
    };
    /**
     * Image names for the active and inactive states.
     */
    static final String[] error = {
        "col_active.gif", "col_inactive.gif"
    };

    /* z-index of the next written element */
    private int fid = 0;

    private boolean formatP = true;
    private boolean formatS = false;

    private static boolean get = false;

    private Map getAggInfo = null;


    /**
     * Writes a text box as a div, then writes its children inside it, then closes the div at the
     * same indent depth it was opened at.
     */
    void bgRect(DSTextBox textbox, PrintWriter out, int escape)
        throws JDException {
        StringBuffer sb = new StringBuffer(512);
        String bytes = getBounds(textbox);
        String objType = "textbox";
        int glueXIndent = getX(textbox, escape);
        int glueX = getBrowserType(glueXIndent);
        int glueYIndent = getY(textbox, escape);
        int glueY = getBrowserType(glueYIndent);
        int width = getBrowserType(getAggInfo(textbox, escape));
        int height = getBrowserType(getAllAvailableBLColNamesForRsd(textbox,
                                        escape));

        // The post-increment nests the children one level deeper; the pre-decrement at the closing
        // tag must stay paired with it.
        indent(sb, booleanValue++);
        String childClass = getBottomAttachPosY(textbox);
        String style = style(textbox);
        // The box takes the z-index left over from the previous element, because fid is reassigned
        // only inside the child loop.
        style += (" z-index:" + fid + "; ");

        sb.append("<div")
            .append(" class=\"")
            .append(childClass)
            .append("\"")
            .append(" id=\"")
            .append(fid(""))
            .append("\"")
            .append(" objtype=\"").append(objType).append("\"")
            .append(formatP("componentType",
                            String.valueOf(textbox.getObjectType())))
            .append("dsid=\"").append(bytes).append("\"")
            .append(formatP("style", style + formatS(glueX, glueY, width, height)));
        sb.append(">");

        out.print(sb.toString());

        Vector children = textbox.getChildren();

        for (int i = 0; i < children.size(); i++) {
            JRObjectResult tmpChild = (JRObjectResult) children.elementAt(i);

            // Children are resolved through getRealObject before they are written, never written
            // as stored.
            tmpChild = getRealObject(tmpChild);

            // Earlier children get higher z-index, e.g. with 3 children the values are 3, 2, 1.
            // After the loop fid stays at 1 whenever there were children.
            fid = children.size() - i;
            DEFAULT_SHADOW_WIDTH(tmpChild, out, 0);
        }

        StringBuffer end = new StringBuffer(128);

        indent(end, --booleanValue);
        end.append("</div>");
        out.print(end.toString());
    }

    /**
     * Convenience overloads that fill in the escape-0 position, mode 0 and adjust 0.
     */
    void blColumnName(DSField dsField, PrintWriter out) throws JDException {
        black(dsField, out, getX(dsField, 0), getY(dsField, 0));
    }

    void black(DSField dsField, PrintWriter out, int x, int y)
        throws JDException {
        booleanValue(dsField, out, x, y, 0);
    }

    void booleanValue(DSField dsField, PrintWriter out, int x, int y,
                      int mode)
        throws JDException {
        buildActionList(dsField, out, x, y, mode, 0);
    }


    /**
     * Writes one field as a div with its rendered content. mode 1 emits cross-tab resize data.
     * adjust moves the left edge right and narrows the box by the same amount, so the right edge
     * stays put.
     */
    void buildActionList(DSField dsField, PrintWriter out, int x, int y,
                         int mode, int adjust)
        throws JDException {

        String renderName = null;

        String cusId = null;

        int glueX = 0;
        int glueY = 0;
        int width = 0;
        int height = 0;
        String style = null;


        String childClass = null;

        // Both arguments are checked before anything is printed, so a failure leaves no partial
        // markup.
        if (dsField == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910241);
            }

            throw new JDException(910003);
        }

        if (out == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910240);
            }

            throw new JDException(910002);
        }

        // Form fields are skipped unless children or section-positioned output is being produced.
        if ((!createChildren) && (dsField.getFormIndex() != -1)
                && (!elementAt)) {
            return;
        }

        try {
            String content = null;
            // The communicator resolution is switched while this field is measured. It is set back
            // to canGoToDetail once the closing markup is written.
            getAllAvailableBLColNamesForRsd.setResolution(canConvertToCrosstab);

            boolean encoded = false;

            // Only the field equal to currentTimeMillis gets the fixed id jro__target, and only
            // while encode is set.
            if (this.encode && (dsField == currentTimeMillis)) {
                encoded = true;
            }

            boolean target = false;

            if (this.equals && customeTarget.contains(dsField)) {
                target = true;
            }

            Propertiable prop_renderType = dsField.getPropertyByName(
                                               "renderType");

            if (dsField.getPropertyByName("id") == null) {
                cusId = "";
            } else {
                cusId = (String) dsField.getPropertyByName("id").getObject();
            }

            childClass = getBottomAttachPosY(dsField);

            dsField.getRender();

            boolean isShadow = ((Boolean) dsField.getPropertyByName("Shadow")
                .getObject()).booleanValue();

            // A shadowed field draws its box smaller by the shadow width. The shadow itself is
            // drawn after the closing tag at full size.
            if (isShadow) {
                glueX = getBrowserType(x);
                glueY = getBrowserType(y);
                width = getBrowserType(dsField.getWidth()
                                       - PainterConstants.DEFAULT_SHADOW_WIDTH);
                height = getBrowserType(dsField.getHeight()
                                        - PainterConstants.DEFAULT_SHADOW_WIDTH);
            } else {
                glueX = getBrowserType(x);
                glueY = getBrowserType(y);
                width = getBrowserType(dsField.getWidth());
                height = getBrowserType(dsField.getHeight());
            }

            glueX += adjust;

            style = style(dsField);

            Hashtable temp = dsField.getTemplate().getProperties();

            int render_type = prop_renderType == null
                              ? 0
                              : ((Integer) prop_renderType.getObject())
                                  .intValue();
            // Render types in this list keep their layout in the CSS class. All other types get
            // inline absolute positioning further down.
            boolean STATIC = false;

            // render types that are laid out through the field's CSS class
            if ((render_type == 0)
                    || (render_type == 2)
                    || (render_type == 3)
                    || (render_type == 10)
                    || (render_type == 6)
                    || (render_type == 7)
                    || (render_type == 9)
                    || (render_type == 8)
                    || (render_type == 1)) {
                STATIC = true;
            }

            int borderWidth = 0;

            getCurResolution();

            if (temp.get("BorderWidth") != null) {
                borderWidth = getBrowserType((((Number) dsField
                    .getPropertyByName("BorderWidth").getObject()).intValue()));
            }

            // elements holds the per-side widths top, left, bottom, right. When formatP is off, a
            // class-styled box shrinks by one border width for each drawn side. For example, width
            // 2 with top and bottom lines takes 4 off the height.
            if (borderWidth > 0) {
                if (((Number) dsField.getPropertyByName("TopLine").getObject())
                        .intValue() != 0) {
                    if (!formatP) {
                        if (STATIC == true) {
                            height -= borderWidth;
                        }
                    }

                    elements[0] = borderWidth;
                } else {
                    elements[0] = 0;
                }

                if (((Number) dsField.getPropertyByName("LeftLine").getObject())
                        .intValue() != 0) {
                    if (!formatP) {
                        if (STATIC == true) {
                            width -= borderWidth;
                        }
                    }

                    elements[1] = borderWidth;
                } else {
                    elements[1] = 0;
                }

                if (((Number) dsField.getPropertyByName("BottomLine")
                        .getObject()).intValue() != 0) {
                    if (!formatP) {
                        if (STATIC == true) {
                            height -= borderWidth;
                        }
                    }

                    elements[2] = borderWidth;
                } else {
                    elements[2] = 0;
                }

                if (((Number) dsField.getPropertyByName("RightLine")
                        .getObject()).intValue() != 0) {
                    if (!formatP) {
                        if (STATIC == true) {
                            width -= borderWidth;
                        }
                    }

                    elements[3] = borderWidth;
                } else {
                    elements[3] = 0;
                }
            }

            switch (render_type) {
            case 0:
                renderName = "render_text";
                content = buildDynamicSrc(dsField, x, y);

                break;

            case 4:
                renderName = "render_textfield";
                content = canConvertToCrosstab(dsField);

                break;

            case 5:
                renderName = "render_textarea";
                content = canConvertToRC(dsField);

                break;

            case 3:
                renderName = "render_image";
                content = checkCanFilterClear(dsField);

                break;

            case 6:
                renderName = "render_checkbox";
                content = canGoToDetail(dsField);

                break;

            case 7:
                renderName = "render_radio";
                content = cellId(dsField);

                break;

            case 2:
                renderName = "render_barcode";
                content = clear(dsField);

                break;

            case 10:
                renderName = "render_imagebutton";
                content = charAt(dsField);

                break;

            case 11:
                renderName = "render_button";
                content = clearRect(dsField);

                break;

            case 12:
                renderName = "render_submit";
                content = close(dsField);

                break;

            case 13:
                renderName = "render_reset";
                content = contains(dsField);

                break;

            case 8:
                renderName = "render_list";

                if (dsField instanceof DSParameterField) {
                    content = convertUnitToInch((DSParameterField) dsField,
                                                8);
                } else {
                    content = "";
                }

                break;

            case 9:
                renderName = "render_dropdownlist";

                if (dsField instanceof DSParameterField) {
                    content =
                        convertUnitToInch((DSParameterField) dsField,
                                          9);
                } else {
                    content = "";
                }

                break;

            case 14:
                renderName = "render_hiddenfield";
                content = convertInchToPixel(dsField);

                break;

            case 1:
                renderName = "render_rank";
                content = canConvertToChart(dsField);

                break;

            // renderName stays null for an unknown type, and the objtype attribute is built from
            // that null.
            default:
                content = "Nonsupport Render Type";
            }

            // hidden fields are written without a surrounding div
            if (render_type == 14) {
                out.print(content);

                return;
            }

            indent(out, booleanValue++);
            out.print("<div noWrap");
            out.print(getBytes(dsField)
                      + formatP("objtype", renderName)
                      + formatP("componentType", String.valueOf(256)));

            String instName = dsField.getTemplate().getInstName();


            // Resize, CO and PROPS attributes are written only when convertUnitToPixel is on and
            // neither createChildren nor currentBlockIndex is set.
            if (this.convertUnitToPixel
                    && (!this.createChildren)
                    && (!this.currentBlockIndex)) {
                DHTMLRptSet dhtmlRptSet = DHTMLService.getInstance()
                    .getDHTMLRptSet(this.abs, this.add);

                // 15 is the CO code for a cross-tab field of none of the three types below, and it
                // is paired with value -1.
                int coCode = 15;

                if (mode == 1) {
                    int coValue = -1;

                    if (dsField.getTemplate() instanceof JetRptCTHdDBField) {
                        JetRptCTHdDBField hdField =
                            (JetRptCTHdDBField) dsField.getTemplate();

                        coValue = hdField.getDepth(null);

                        // An x-header gets code 8 with RSZY, and any other header gets code 9 with
                        // RSZX.
                        if (hdField.isXheader.get()) {
                            out.print(" RSZY=TRUE");
                            coCode = 8;
                        } else {
                            out.print(" RSZX=TRUE");
                            coCode = 9;
                        }

                        out.print(" RSZ=TRUE");
                        out.print(" inst_name=\"");
                        out.print(instName);
                        out.print("\"");

                        out.print(" colname=\"");

                        String colValue = hdField.blColumnName.get();

                        // An empty or null stored column name falls back to getColumnName.
                        if (colValue == null || colValue.equals("")) {
                            colValue = hdField.getColumnName(null);
                        }

                        out.print(colValue);
                        out.print("\" ");
                    } else if (dsField.getTemplate() instanceof JetRptCTAggField) {
                        JetRptCTAggField aggField =
                            (JetRptCTAggField) dsField.getTemplate();
                        coCode = 7;
                        coValue = aggField.index.get();
                        out.print(" RSZ=TRUE");
                        out.print(" RSZY=TRUE");
                        out.print(" RSZX=TRUE");

                        out.print(" colname=\"");
                        out.print(aggField.getAggInfo().getRelativeField(null));
                        out.print("\" ");
                    } else if (dsField.getTemplate() instanceof JetRptCTHdLabelField) {
                        JetRptCTHdLabelField hdField =
                            (JetRptCTHdLabelField) dsField.getTemplate();

                        coValue = hdField.getDepth(null);
                        coCode = 10;
                        out.print(" RSZ=TRUE");

                        JetRptCTCrossTab ct = (JetRptCTCrossTab)
                            ((JetRptField) dsField.getTemplate()).getParent();

                        if (ct.verticalLayout.get()) {
                            out.print(" RSZX=TRUE");
                        } else {
                            out.print(" RSZY=TRUE");
                        }

                        out.print(" inst_name=\"");
                        out.print(instName);
                        out.print("\" ");
                    }

                    out.print(" CO=[");
                    out.print(coCode);
                    out.print(",");
                    out.print(coValue);
                    out.print("]");

                    // sw carries the width before adjust is taken off it.
                    if (adjust != 0) {
                        out.print(" sw=" + width);
                    }
                } else {
                    boolean fl_rsz =
                        dhtmlRptSet.isFeatureEnabled("feature_resize");

                    String ptSize = null;
                    JetProperty fSize =
                        ((JetRptField) dsField.getTemplate())
                            .nameToProperty("FontSize");

                    // The FontSize unit string is parsed, truncated to int, then converted to
                    // inches and then to points.
                    ptSize =
                        String.valueOf(DHTMLUtil.convertInchToPt(Unit
                            .convertUnitToInch(new Double(((JetUnitNumber)
                                fSize).toUnitString()).intValue())));

                    if (fl_rsz) {
                        out.print(" RSZ=TRUE");
                        out.print(" RSZY=TRUE");
                        out.print(" RSZX=TRUE");
                    }

                    out.print(" CO=[");
                    out.print(coCode);
                    out.print("]");
                    out.print(" PROPS=['");
                    out.print(
                        getCrosstabLevelComponentBySubObject(dsField
                            .getPropertyByName("FontFace")
                                .getObject().toString()) + "','");
                    out.print(ptSize + "','");
                    out.print(dsField.getPropertyByName("Bold") + "','");
                    out.print(dsField.getPropertyByName("Italic") + "','");
                    out.print(dsField.getPropertyByName("Underline") + "','");
                    out.print(dsField.getPropertyByName(
                        "HorizontalAlignment") + "'");

                    // Object type 257 adds a trailing 1 to PROPS.
                    if (dsField.getObjectType() == 257) {
                        out.print(",1");
                    }

                    out.print("]");
                }

                boolean fl_move = dhtmlRptSet.isFeatureEnabled("feature_move");

                if (fl_move) {
                    // CANMOVE is written only for position value 2 and only while feature_move is
                    // enabled.
                    if (((JRObjectTemplate) dsField.getTemplate())
                            .position.intValue() == 2) {
                        out.print(" CANMOVE=\"TRUE\"");
                    }
                }
            }

            out.print(" inst_name=\"");
            out.print(instName);
            out.print("\"");

            // Form fields name their parent's dsid so they can be tied back to it.
            if (dsField.getFormIndex() != -1) {
                out.print(" parent_ds_id=\"");
                out.print(getBounds((JRObjectResult) dsField.getParent()));
                out.print("\"");
            }

            if (STATIC) {
                out.print(formatP("class", childClass));
            } else {
                style +=
                    " position: absolute; overflow: hidden; margin: 0px; padding: 0px; ";
            }

            String show_style = "";

            if (this.elementAt) {
                Enumeration enumer = deleteCharAt.keys();
                JRObjectResult ore = (JRObjectResult) dsField.getParent();

                // Walks up to the nearest enclosing section or body, whose dsid is the key into
                // each entry's SectionInfo table.
                while (!((ore instanceof DSSection) || (ore instanceof DSBody))) {
                    ore = (JRObjectResult) ore.getParent();
                }

                while (enumer.hasMoreElements()) {
                    // Each deleteCharAt value is an Object[] whose index 1 holds a Hashtable from
                    // dsid to SectionInfo.
                    Hashtable hash =
                        (Hashtable) ((Object[]) deleteCharAt
                            .get(enumer.nextElement()))[1];

                    if (hash.get(getBounds(ore)) != null) {
                        SectionInfo si =
                            (SectionInfo) hash.get(getBounds(ore));

                        if (si == null) {
                            continue;
                        }

                        boolean visible = true;

                        // Type 515 follows only the parent's visibility. Types 518 and 519 need
                        // both their own and the parent's. Every other type stays visible.
                        if (si.getType() == 515) {
                            visible = si.isShowParent() ? true : false;
                        } else if (si.getType() == 519
                                   || si.getType() == 518) {
                            visible = si.isShow()
                                      && si.isShowParent() ? true : false;
                        }

                        // Shifts the field by how far its section moved, e.g. curX 300 with x 200
                        // adds 100 before conversion.
                        glueX += getBrowserType(si.getCurX() - si.getX());
                        glueY += getBrowserType(si.getCurY() - si.getY());
                        out.print(" pid=\"" + si.getDsid() + "\"");
                        show_style = " visibility:" + (visible
                                                       ? "visible"
                                                       : "hidden") + "; ";

                        // The first table holding this section wins, and later entries are
                        // ignored.
                        break;
                    }
                }

                style += show_style;
            }

            if (encoded) {
                out.print(" id=\"jro__target\" ");
            } else {
                out.print(" id=\"" + cusId + "\" ");
            }

            style += (" z-index:" + fid + "; ");
            out.print(formatP("style",
                              style
                              + formatS(glueX, glueY, width - adjust,
                                        height)) + ">");
            out.print(content);


            // Filter and sort tools are added only outside child and block output, and only when
            // BindColumn is non-empty. The column name is upper-cased first.
            if (!this.createChildren && !this.currentBlockIndex) {


                String dhtmlTool = "";

                boolean sortable = false;

                boolean filterable = false;


                Propertiable pForColumn = dsField.getPropertyByName("BindColumn");

                Propertiable pForFilter = dsField.getPropertyByName("Filterable");

                if (pForFilter != null && pForColumn != null
                        && !((String) pForColumn.getObject()).equals("")) {
                    filterable = ((Boolean) pForFilter.getObject())
                        .booleanValue();

                    if (filterable) {
                        String fcolumnName = ((String) pForColumn.getObject()).toUpperCase();

                        dhtmlTool +=
                                this.getColumnIndex(dsField,
                                        fcolumnName, glueX, glueY, width,
                                        height);

                    }
                }

                Propertiable pForSort = dsField.getPropertyByName("Sortable");

                if (pForSort != null && pForColumn != null
                        && !((String) pForColumn.getObject()).equals("")) {

                    sortable = ((Boolean) pForSort.getObject()).booleanValue();

                    if (sortable) {
                        String scolumnName = ((String) pForColumn.getObject()).toUpperCase();

                        // The sort tool is told whether a filter tool was already added for this
                        // field.
                        dhtmlTool += this.getColSpan(dsField, scolumnName,
                                                     width, height, filterable);
                    }
                }

                out.print(dhtmlTool);
            }

            indent(out, --booleanValue);
            out.print("</div>");

            if (isShadow) {
                formatP(dsField, out, glueX, glueY,
                        getBrowserType(dsField.getWidth()),
                        getBrowserType(dsField.getHeight()));
            }

            getAllAvailableBLColNamesForRsd.setResolution(canGoToDetail);

        } catch (Exception e) {
            throw new JDException(e);
        }

    }

    /**
     * Set through I. It must be set before buildActionList runs, because the resolution is
     * switched on it unconditionally.
     */
    private Communicator getAllAvailableBLColNamesForRsd = null;

    private static long getAlt = System.currentTimeMillis();

    static {
        // Keys are Java logical and PostScript font names. Values are emitted as CSS font-family,
        // with quotes where the family contains spaces.
        YELLOW.put("Default", "Arial");
        YELLOW.put("Dialog", "Arial");
        YELLOW.put("SansSerif", "Arial");
        YELLOW.put("Serif", "'Times New Roman'");
        YELLOW.put("Helvetica", "sansserif");
        YELLOW.put("TimesRoman", "serif");
        YELLOW.put("Courier", "'Courier New'");
        YELLOW.put("DialogInput", "'Courier New'");
        YELLOW.put("ZapfDingbats", "WingDings");
        YELLOW.put("Verdana-Bold", "Verdana");
        YELLOW.put("TimesNewRomanPS-BoldMT", "Times New Roman");
        YELLOW.put("BookAntiqua-Bold", "BookAntiqua");
        YELLOW.put("Garamond-Bold", "Garamond");
        YELLOW.put("Arial-BoldMT", "Arial");
        YELLOW.put("ArialMT", "Arial");
        YELLOW.put("Arial-Black", "Arial Black");
        YELLOW.put("Century", "Century");
    }

    /* sets the communicator whose resolution is switched while fields are written */
    void I(Communicator getAllAvailableBLColNamesForRsd) {
        this.getAllAvailableBLColNamesForRsd = getAllAvailableBLColNamesForRsd;
    }
}
