package jet.web.dhtml;
import com.mirevo.util.JDLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

import jet.JDException;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.Propertiable;

public class DHTMLExporter {
    private String add = null;
    private int booleanValue = 0;
    private boolean buildActionList = false;
    private int cellId = 100;
    private boolean convertUnitToPixel = false;
    private boolean createChildren = false;
    private boolean createGraphics = false;
    private boolean currentBlockIndex = false;
    private JRObjectResult currentTimeMillis;
    private String doubleValue;
    private int fid = 0;
    ImageEngine fillColor = null;
    private boolean formatP = true;
    private boolean formatS = false;

    /**
     * Writes a crosstab as a positioned div holding a table of its grid cells.
     */
    void createGraphics(DSCrossTab tab, PrintWriter writer, int offset) throws JDException {
        // Both arguments are required. A null argument is logged at error level 2 and then thrown
        // as a JDException.
        if (tab == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910246);
            }
            throw new JDException(910028);
        }
        if (writer == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910255);
            }
            throw new JDException(910025);
        }
        int left = getBrowserType(getX(tab, offset));
        int top = getBrowserType(getY(tab, offset));
        int width = getBrowserType(tab.getWidth());
        int height = getBrowserType(tab.getHeight());
        DSTemplatible template = tab.getTemplate();
        String instName = template.getInstName();
        String className = "";
        // A missing canExpandData property counts as false.
        boolean canExpand = tab.getPropertyByName("canExpandData") == null ? false
                : ((Boolean) tab.getPropertyByName("canExpandData").getObject()).booleanValue();
        boolean columnTotalOnLeft = true;
        boolean rowTotalOnTop = true;
        int grandTotalShown = 1;
        boolean tableStyle = true;
        boolean rowSubTotalsSuppressed = true;
        boolean colSubTotalsSuppressed = true;
        // With createChildren set, these flags keep their defaults of true, so the check below
        // always turns expanding off.
        if (!createChildren) {
            columnTotalOnLeft = ((JetRptCTCrossTab) template).getColumnTotalOnLeft(null);
            rowTotalOnTop = ((JetRptCTCrossTab) template).getRowTotalOnTop(null);
            CrosstabLogic crosstabLogic = ObjectLogicFactory.getCrosstabLogic();
            rowSubTotalsSuppressed = crosstabLogic.isSuppressAllSubTotal((JetRptCTCrossTab) template, false);
            colSubTotalsSuppressed = crosstabLogic.isSuppressAllSubTotal((JetRptCTCrossTab) template, true);
            // The value is 0 only when neither the row nor the column grand total is suppressed,
            // and 1 otherwise. Any nonzero value turns expanding off below.
            grandTotalShown = !crosstabLogic.isSuppressGroundTotal((JetRptCTCrossTab) template, true)
                    && !crosstabLogic.isSuppressGroundTotal((JetRptCTCrossTab) template, false) ? 0 : 1;
            tableStyle = ((JetRptCTCrossTab) template).isTableStyle.get();
        }
        int colDimension = tab.getColHeaderVector() == null ? 0 : tab.getColHeaderVector().size();
        int rowDepth = tab.getRowDepth();
        // Expanding and collapsing is only offered for plain layouts with subtotals shown.
        if (columnTotalOnLeft || rowTotalOnTop || grandTotalShown != 0 || tableStyle) {
            canExpand = false;
        }
        // Expanding needs subtotals in at least one direction.
        if (rowSubTotalsSuppressed && colSubTotalsSuppressed) {
            canExpand = false;
        }
        // Expanding is also turned off whenever formatS is false.
        if (!formatS) {
            canExpand = false;
        }
        if (!notEmpty(className)) {
            className = getBottomAttachPosY(tab);
        }
        StringBuffer buffer = new StringBuffer(512);
        String objectStyle = style(tab);
        // The Hasborder and BorderColor properties must be present. A missing Hasborder fails when
        // its value is unboxed.
        boolean hasBorder = (Boolean) tab.getPropertyByName("Hasborder").getObject();
        int borderWidth = 0;
        if (hasBorder) {
            // A border width is at least 1 pixel. With cellId 250 it is 2; with 100 or 50 it is 1.
            borderWidth = cellId / 100 == 0 ? 1 : cellId / 100;
        }
        Color borderColor = (Color) tab.getPropertyByName("BorderColor").getObject();
        // This counter is the indent depth. It is raised once per opened element (outer div,
        // table, row, cell, inner div) and lowered once per closing tag, so every open here needs
        // a matching decrement below or later output is indented wrongly.
        indent(buffer, this.booleanValue++);
        String divStyle = objectStyle + " z-index:" + fid + "; ";
        buffer.append("<div name=\"jro_crosstabObject\" id=\"jro_crosstabObject\" ").append("inst_name").append(" = \"")
                .append(instName).append("\"");
        if (canExpand) {
            buffer.append(formatP("comtype", "crosstab"));
        }
        buffer.append(formatP("class", className)).append(formatP("objtype", "crosstab"))
                .append(formatP("componentType", String.valueOf(tab.getObjectType()))).append(getBytes(tab))
                .append("style=\"overflow:visible; left:").append(left).append("px; top:").append(top)
                .append("px;");
        buffer.append(divStyle);
        buffer.append("\"");
        // Resize attributes are added only when convertUnitToPixel is set and createChildren is
        // not. CANMOVE is added only for a template position of 2.
        if (convertUnitToPixel && !createChildren) {
            buffer.append("RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\""
                    + formatP("level", fid("componentDiv")));
            if (((JRObjectTemplate) tab.getTemplate()).position.intValue() == 2) {
                buffer.append(" CANMOVE=\"TRUE\"");
            }
            buffer.append(getDHTMLConfig(tab, tab.getTemplate().getInstName()));
        }
        String styleText = "";
        Propertiable styleFileProperty = tab.getPropertyByName("StyleFile");
        tab.getPropertyByName("StyleList");
        String styleName;
        // StyleFile takes precedence over StyleName. If neither is present, the style name is
        // empty.
        if (styleFileProperty != null) {
            styleName = (String) styleFileProperty.getObject();
        } else {
            Propertiable styleNameProperty = tab.getPropertyByName("StyleName");
            styleName = styleNameProperty == null ? "" : (String) styleNameProperty.getObject();
        }
        buffer.append(" styleName=" + add(styleName) + " ");
        buffer.append(">");
        tab.getTotalColBlockNum();
        tab.getTotalRowBlockNum();
        writer.print(buffer.toString());
        Vector gridInfos = tab.getGridInfos();
        int rowCount = gridInfos.size();
        // The table is opened only for a non-empty grid. The matching close below repeats this
        // test so the indent depth stays balanced.
        if (rowCount > 0) {
            StringBuffer tableBuffer = new StringBuffer(128);
            indent(tableBuffer, this.booleanValue++);
            tableBuffer.append("<table border=0 cellpadding=0 cellspacing=0 style=\"height:").append(height)
                    .append("px; width:").append(width).append("px;\"");
            tableBuffer.append(" colDimension=\"").append(colDimension).append("\" ");
            tableBuffer.append(" rowDimension=\"").append(rowDepth).append("\" ");
            tableBuffer.append(">");
            writer.print(tableBuffer.toString());
        }
        for (int row = 0; row < rowCount; row++) {
            Vector rowCells = (Vector) gridInfos.elementAt(row);
            StringBuffer rowBuffer = new StringBuffer(128);
            indent(rowBuffer, this.booleanValue++);
            rowBuffer.append("<tr>");
            writer.print(rowBuffer.toString());
            int cellCount = rowCells.size();
            for (int col = 0; col < cellCount; col++) {
                DSField firstField = null;
                CTGridInfo info = (CTGridInfo) rowCells.elementAt(col);
                if (info.getChildren().size() > 0) {
                    firstField = (DSField) info.getChildren().elementAt(0);
                }
                Vector children = info.getChildren();
                int rowSpan = info.getRowSpan();
                int colSpan = info.getColSpan();
                Color cellFillColor = info.fillColor;
                int cellWidth = getBrowserType(info.bgRect.width);
                int cellHeight = getBrowserType(info.bgRect.height);
                int cellX = info.bgRect.x;
                int cellY = info.bgRect.y;
                int rowToggle = 0;
                int colToggle = 0;
                boolean expanded = true;
                // Decide whether this header cell gets an expand/collapse toggle.
                if (canExpand && info.isDbHeader()) {
                    // A row header spanning several rows gets a toggle when its span ends before
                    // the last grid row.
                    if (info.type == 2 && rowSpan > 1) {
                        if (row + rowSpan < rowCount) {
                            rowToggle = 1;
                        } else if (row + rowSpan >= rowCount) {
                            rowToggle = 0;
                            Vector lastRow = (Vector) gridInfos.elementAt(rowCount - 1);
                            Vector headChildren = ((CTGridInfo) lastRow.elementAt(0)).getChildren();
                            if (headChildren.size() > 0 && ((DSField) headChildren.elementAt(0)).getTemplate() instanceof JetRptCTHdTextField
                                    && lastRow.size() == rowCells.size() - 1 - col) {
                                rowToggle = 1;
                            }
                        }
                    } else if (info.type == 1 && colSpan > 1) {
                        if (col < cellCount - 1) {
                            colToggle = 1;
                        } else if (col == cellCount - 1) {
                            colToggle = 0;
                            if (row < rowCount - 1) {
                                Vector nextRow = (Vector) gridInfos.elementAt(row + 1);
                                Vector headChildren = ((CTGridInfo) nextRow.elementAt(nextRow.size() - 1)).getChildren();
                                if (headChildren.size() > 0 && ((DSField) headChildren.elementAt(0))
                                        .getTemplate() instanceof JetRptCTHdTextField) {
                                    colToggle = 1;
                                }
                            }
                        }
                    }
                }
                if (rowToggle != 0 || colToggle != 0) {
                    // A toggled cell is expected to hold at least one child, because the first
                    // child supplies the bounds passed on here.
                    expanded = createChildren(getBounds((JRObjectResult) children.elementAt(0)), info.isExpanded());
                }
                StringBuffer cellBuffer = new StringBuffer(128);
                indent(cellBuffer, this.booleanValue++);
                cellBuffer.append("<td");
                // Spans are written only when positive, so a zero span falls back to the browser
                // default.
                if (rowSpan > 0) {
                    cellBuffer.append(" rowspan=\"").append(rowSpan).append("\"");
                }
                if (colSpan > 0) {
                    cellBuffer.append(" colspan=\"").append(colSpan).append("\"");
                }
                // These stay 0 when no style is written. In that case borderWidth is also 0 unless
                // a border is set, so the inner size below is unchanged.
                int lastRowCell = 0;
                int lastColCell = 0;
                if (cellFillColor != null || hasBorder) {
                    cellBuffer.append(" style=\"");
                    if (cellFillColor != null) {
                        cellBuffer.append(" background-color: #").append(getBlockedInstName(cellFillColor)).append(";");
                    }
                    // An empty top-left corner cell draws no top or left border.
                    int firstEmptyCell = row == 0 && col == 0 && children.size() == 0 ? 1 : 0;
                    // Every cell draws its top and left edges, but only cells in the last row or
                    // last column draw bottom or right edges. Neighbouring cells therefore never
                    // draw a shared edge twice.
                    lastRowCell = row + rowSpan == rowCount ? 1 : 0;
                    lastColCell = col == cellCount - 1 ? 1 : 0;
                    if (hasBorder) {
                        cellBuffer.append(" border-color:" + getBlockedInstName(borderColor) + "; ");
                        cellBuffer.append("border-style:solid; ");
                        if (firstEmptyCell == 0) {
                            cellBuffer.append("border-top-width:" + borderWidth + "px; ");
                            cellBuffer.append("border-left-width:" + borderWidth + "px; ");
                        } else {
                            cellBuffer.append("border-top-width:0px; ");
                            cellBuffer.append("border-left-width:0px; ");
                        }
                        if (lastRowCell != 0) {
                            cellBuffer.append("border-bottom-width:" + borderWidth + "px; ");
                        } else {
                            cellBuffer.append("border-bottom-width:0px; ");
                        }
                        if (lastColCell != 0) {
                            cellBuffer.append("border-right-width:" + borderWidth + "px; ");
                        } else {
                            cellBuffer.append("border-right-width:0px; ");
                        }
                    }
                    cellBuffer.append("\"");
                }
                // A collapsed toggle cell is marked so the client script can tell its state.
                if (!expanded) {
                    cellBuffer.append(" ex='c'");
                }
                cellBuffer.append(">");
                indent(cellBuffer, this.booleanValue++);
                cellBuffer.append("<div style=\"position:relative;");
                // The inner div shrinks by the borders the cell draws. For a cellWidth of 80 and a
                // border of 1, a last-column cell gets 78 and any other cell gets 79.
                cellBuffer.append(" width:" + (cellWidth - borderWidth - (lastColCell != 0 ? borderWidth : 0)))
                        .append("px;height:" + (cellHeight - borderWidth - (lastRowCell != 0 ? borderWidth : 0)) + "px; \"");
                if (info.type == 1) {
                    cellBuffer.append(" header=\"col\"");
                } else if (info.type == 2) {
                    cellBuffer.append(" header=\"row\"");
                }
                if (convertUnitToPixel && !createChildren) {
                    cellBuffer.append(" CO=\"[6," + info.type + "]\"");
                }
                cellBuffer.append(" >");
                int toggleFlag = 0;
                // Every header cell in a direction whose subtotals are shown gets an image. Cells
                // without a toggle get blank.gif and no click handler.
                if ((!colSubTotalsSuppressed && info.type == 1 || !rowSubTotalsSuppressed && info.type == 2) && canExpand) {
                    int iconSize = 12;
                    int iconTop = 2;
                    if (firstField != null) {
                        // The icon is aligned 3 pixels below the first field's offset from the
                        // cell top. An empty cell keeps a top of 2.
                        iconTop = getBrowserType(firstField.getY() - cellY) + 3;
                    }
                    String iconSrc = doubleValue + "blank.gif";
                    String onClick = "";
                    if (rowToggle != 0) {
                        iconSrc = doubleValue + (expanded ? "expanded_nt.gif" : "collapsed_nt.gif");
                        onClick = "onclick='cRow(this);'";
                    } else if (colToggle != 0) {
                        iconSrc = doubleValue + (expanded ? "expanded_nt.gif" : "collapsed_nt.gif");
                        onClick = "onclick='cCol(this);'";
                    }
                    cellBuffer.append("<IMG style=\"position:absolute;z-index:300;left:2px;top:").append(iconTop)
                            .append("px;width:9px;height:9px\" align='absmiddle' src=").append(iconSrc)
                            .append(" alt='" + (expanded ? "Collapse" : "Expand") + "' ").append(onClick).append(">");
                }
                writer.print(cellBuffer.toString());
                for (int childIndex = 0; childIndex < children.size(); childIndex++) {
                    JRObjectResult result = (JRObjectResult) children.elementAt(childIndex);
                    // Child positions are made relative to the cell's top-left corner and shifted
                    // inside its border. The border is converted from pixels to units before
                    // subtracting, because field coordinates are in units.
                    buildActionList((DSField) result, writer,
                            ((DSField) result).getX() - cellX - Unit.convertPixelToUnit(borderWidth),
                            ((DSField) result).getY() - cellY - Unit.convertPixelToUnit(borderWidth), 1, 0);
                }
                StringBuffer closeBuffer = new StringBuffer(128);
                indent(closeBuffer, --this.booleanValue);
                closeBuffer.append("</div>");
                indent(closeBuffer, --this.booleanValue);
                closeBuffer.append("</td>");
                writer.print(closeBuffer.toString());
            }
            StringBuffer rowEndBuffer = new StringBuffer(128);
            indent(rowEndBuffer, --this.booleanValue);
            rowEndBuffer.append("</tr>");
            writer.print(rowEndBuffer.toString());
        }
        new StringBuffer(128);
        if (gridInfos.size() > 0) {
            StringBuffer tableEndBuffer = new StringBuffer(128);
            indent(tableEndBuffer, --this.booleanValue);
            tableEndBuffer.append("</table>");
            writer.print(tableEndBuffer.toString());
        }
        StringBuffer endBuffer = new StringBuffer(128);
        indent(endBuffer, --this.booleanValue);
        endBuffer.append("</div>");
        writer.print(endBuffer.toString());
    }

    /**
     * The fourth argument is always passed as null.
     */
    void currentBlockIndex(DSSection section, PrintWriter writer, int i) throws JDException {
        currentTimeMillis(section, writer, i, null);
    }
}
