/*
 * Turns a built crosstab into positioned report parts that fit the page. layout() builds, once, a
 * grid of CTGridInfo cells with default sizes: column header rows on top, row header columns on
 * the left, and one field per measure in each body cell. setData and buildBlocks pick a band of
 * body columns that fits the usable width, and each later blockSplit call cuts the next run of
 * body rows from that band into a new JDSCrossTab part. The column and row positions kept between
 * these calls carry the split forward, so buildBlocks must run before the blockSplit calls for its
 * band.
 */
package jet.rptengine;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.util.Vector;

import jet.connect.DbValue;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTGroup;
import jet.crosstab.CTHdrCell;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSTemplatible;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;

/**
 * Engine side of a crosstab result. It lays the built crosstab (column header rows, then one row
 * per body row with the row headers on its left) out as a grid of CTGridInfo, and splits that grid
 * into blocks: a band of body columns that fits the usable width, and runs of body rows that fit
 * the usable height. With RepeatRowHeader the column header rows start every part.
 */
public class JDSCrossTab extends DSCrossTab {

    /** Size of a grid with no size of its own, in units. */
    private static final int CELL_WIDTH = Unit.GRID * 12;
    /**
     * Header rows use this height; a body row is this times the number of measures, so its measure
     * fields can stack without overlap.
     */
    private static final int CELL_HEIGHT = Unit.GRID * 3;

    private JReportEngine engine;
    private CTCrossTab crossTab;
    private JCrossTabCreater creater;
    private JetRptCTCrossTab ctTemplate;

    /**
     * Space budgets for a part; buildBlocks and blockSplit compare them only when logicMode is
     * off.
     */
    private int useableWidth;
    private int useableHeight;
    /**
     * In logic mode blocks are sized by navigatorColNum and navigatorRowNum counts instead of by
     * space.
     */
    private boolean logicMode;
    /**
     * Set by buildBlocks when columns remain but not even one fits beside the row headers.
     */
    private boolean needNewSpace;
    /**
     * When set, layout ignores the crosstab's headers and body, so only the title and label rows
     * and columns the template adds can remain.
     */
    private boolean empty;
    /**
     * Copied onto every grid that fillPart builds.
     */
    private boolean dhtml;

    /** The whole grid, [row][col]; null until the crosstab data is laid out. */
    private CTGridInfo[][] grid;
    /**
     * Indexed like grid: colWidths by grid column, rowHeights by grid row, header columns and rows
     * first.
     */
    private int[] colWidths;
    private int[] rowHeights;
    /** Column header rows and row header columns in the grid. */
    private int xhdRows;
    /**
     * These include the extra title or label row (or column) that layout adds.
     */
    private int yhdCols;

    /** First body column of the current band, and the body column after its end. */
    private int bandStart;
    private int colPositionOfBlock;
    /** Next body row to lay out. */
    private int yHeaderAndBodyPosition;
    /** Column header rows still to lay out at the top of the next part. */
    private int xHeaderPosition;
    /**
     * Block sizes used only in logic mode; zero or less means no limit.
     */
    private int navigatorRowNum;
    private int navigatorColNum;

    /**
     * Holds the part built by the last blockSplit; it is cleared at the start of every call, so it
     * never holds more than one part.
     */
    private Vector splittedParts = new Vector();

    /**
     * Clearing grid makes the next layout() rebuild from the new crosstab, and the positions
     * restart at the first band.
     */
    public void setCrossTabData(JReportEngine engine, CTCrossTab crossTab, JCrossTabCreater creater) {
        this.engine = engine;
        this.crossTab = crossTab;
        this.creater = creater;
        grid = null;
        bandStart = 0;
        colPositionOfBlock = 0;
        yHeaderAndBodyPosition = 0;
        xHeaderPosition = 0;
        splittedParts.removeAllElements();
    }

    /**
     * The template's children supply titles, labels, total texts and aggregate fields to layout.
     */
    public void applyTemplate(JetRptCTCrossTab template) {
        ctTemplate = template;
        setTemplate(template);
        setTemplateIndex((short) template.getTemplateIndex());
    }

    public CTBuilder getBuilder() {
        return crossTab == null ? null : crossTab.getBuilder();
    }

    public void setUseableWidth(int width) {
        useableWidth = width;
    }

    /** Sets the usable width and sizes this result to it. */
    public void setUseableWidthValue(int width) {
        useableWidth = width;
        // Integer.MAX_VALUE stands for unbounded width, so the result's own width is left as it
        // is.
        if (width > 0 && width != Integer.MAX_VALUE)
            setWidth(width);
    }

    public void setUseableHeight(int height) {
        useableHeight = height;
    }

    public void setLogicMode(boolean logicMode) {
        this.logicMode = logicMode;
    }

    public void setNeedNewSpace(boolean needNewSpace) {
        this.needNewSpace = needNewSpace;
    }

    public boolean isNeedNewSpace() {
        return needNewSpace;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setDhtml(boolean dhtml) {
        this.dhtml = dhtml;
    }

    public void setNavigatorRowNum(int num) {
        navigatorRowNum = num;
    }

    public void setNavigatorColNum(int num) {
        navigatorColNum = num;
    }

    public int getColPositionOfBlock() {
        return colPositionOfBlock;
    }

    public void setColPositionOfBlock(int pos) {
        colPositionOfBlock = pos;
    }

    public int getYHeaderAndBodyPosition() {
        return yHeaderAndBodyPosition;
    }

    public void setYHeaderAndBodyPosition(int pos) {
        yHeaderAndBodyPosition = pos;
    }

    public void setXHeaderPosition(int pos) {
        xHeaderPosition = pos;
    }

    /**
     * Despite its name, this repeats the column header rows at the top of every part in a band.
     */
    public boolean isRepeatRowHeader() {
        return ctTemplate != null && ctTemplate.repeatRowHeader.get();
    }

    public boolean isOrphanHeader() {
        return ctTemplate != null && ctTemplate.avoidOrphanHeader.get();
    }

    /** Number of body columns. */
    public int getExpCol() {
        layout();
        // All these getters call layout() first, so they work before setData; the body counts
        // exclude the header rows and columns.
        return colWidths.length - yhdCols;
    }

    /** Number of body rows. */
    public int getExpRow() {
        layout();
        return rowHeights.length - xhdRows;
    }

    /** Height of the column header rows. */
    public int getXhdHeight() {
        layout();
        int h = 0;
        for (int i = 0; i < xhdRows; i++)
            h += rowHeights[i];
        return h;
    }

    /**
     * Lays the crosstab out and chooses its first band of columns; this result stays empty, so the
     * layout manager splits it into parts (blockSplit). Returns false when new space is needed.
     */
    public boolean setData(JRecord record) throws UserException {
        layout();
        bandStart = 0;
        colPositionOfBlock = 0;
        yHeaderAndBodyPosition = 0;
        // No part of the new band has been laid out yet, so all column header rows are still to
        // come.
        xHeaderPosition = xhdRows;
        buildBlocks();
        return !needNewSpace;
    }

    /**
     * Chooses the band of body columns that starts at the column position and fits the usable width
     * beside the row headers. Asks for new space when not even one column fits.
     */
    public void buildBlocks() throws UserException {
        layout();
        int expCol = getExpCol();
        // Clamping keeps a position past the last column from indexing beyond colWidths; bandStart
        // then equals expCol and the band is empty.
        bandStart = Math.min(colPositionOfBlock, expCol);
        xHeaderPosition = xhdRows;
        int width = 0;
        // The row header columns go into every part, so their width is spent before any body
        // column is counted.
        for (int c = 0; c < yhdCols; c++)
            width += colWidths[c];
        int end = bandStart;
        while (end < expCol) {
            // Example: 20 body columns, navigatorColNum 5, band starting at 10, gives columns 10
            // to 14.
            if (logicMode && navigatorColNum > 0 && end - bandStart >= navigatorColNum)
                break;
            int w = colWidths[yhdCols + end];
            // Example with one row header column, each column 12 GRID wide, usable width 40 GRID:
            // 12, then 24, then 36 fit, and 48 breaks, so the band holds two body columns.
            if (!logicMode && width + w > useableWidth)
                break;
            width += w;
            end++;
        }
        // A band that starts at the end of the columns is empty but needs no new space.
        needNewSpace = end == bandStart && bandStart < expCol;
        // colPositionOfBlock now marks the end of this band, and the next buildBlocks call starts
        // from it.
        colPositionOfBlock = end;
    }

    /**
     * Lays out the rows of the current band from the row position on into a part placed at
     * (startX, yOffset). The part holds the column header rows when it starts the band or when they
     * repeat, and as many body rows as fit the usable height (one block of rows in logic mode).
     * With test set, nothing is laid out and the positions stay.
     */
    public void blockSplit(int startX, int yOffset, int rowOffset, boolean test) {
        // layout() is repeated here in case blockSplit is called on a result whose grid is not yet
        // built.
        splittedParts.removeAllElements();
        layout();
        int expRow = getExpRow();
        // No band was chosen, because buildBlocks found no column that fits, so no part is made.
        if (colPositionOfBlock <= bandStart && bandStart < getExpCol())
            return;
        // Only the first part of a band starts with the column header rows, unless they repeat.
        boolean withHeader = yHeaderAndBodyPosition == 0 || isRepeatRowHeader();
        int height = withHeader ? getXhdHeight() : 0;
        // first is a grid row index; yHeaderAndBodyPosition counts body rows only.
        int first = xhdRows + yHeaderAndBodyPosition;
        int end = first;
        // Example: two header rows of 3 GRID, body rows of 6 GRID (two measures), usable height 20
        // GRID: 6 + 6 = 12, then 18, then 24 breaks, so two body rows are taken.
        while (end < xhdRows + expRow) {
            if (logicMode) {
                if (navigatorRowNum > 0 && end - first >= navigatorRowNum)
                    break;
            } else if (height + rowHeights[end] > useableHeight) {
                break;
            }
            height += rowHeights[end];
            end++;
        }
        if (end == first && first < xhdRows + expRow) {
            // No body row fits: one is taken all the same, so a header never stands alone and
            // the layout always moves on.
            height += rowHeights[end];
            end++;
        }
        // A test run has measured the part but leaves yHeaderAndBodyPosition unchanged, so the
        // next real call lays out the same rows.
        if (test) {
            return;
        }
        // The part shares this result's template, locale, time zone and group list; only its grids
        // and fields are new copies.
        JDSCrossTab part = new JDSCrossTab();
        part.ctTemplate = ctTemplate;
        part.setTemplate(getTemplate());
        part.setTemplateIndex(getTemplateIndex());
        part.setLocale(getLocale());
        part.setTimeZone(getTimeZone());
        // Header rows go in first, so fillPart stacks the body rows below them.
        if (withHeader)
            part.fillPart(this, 0, xhdRows, bandStart, colPositionOfBlock);
        part.fillPart(this, first, end, bandStart, colPositionOfBlock);
        part.setX(startX);
        part.setY(yOffset);
        part.setTotalRowBlockNum(getTotalRowBlockNum());
        part.setTotalColBlockNum(getTotalColBlockNum());
        part.setGroupList(getGroupList());
        // The next call starts at the row after this part; it is stored as a body row count again.
        yHeaderAndBodyPosition = end - xhdRows;
        splittedParts.addElement(part);
    }

    public Vector getSplittedParts() {
        return splittedParts;
    }

    /**
     * Appends copies of the grids of rows [fromRow, toRow) of source to this result, with the row
     * header columns and body columns [fromCol, toCol); the size grows to hold them.
     */
    private void fillPart(JDSCrossTab source, int fromRow, int toRow, int fromCol, int toCol) {
        // With nothing filled yet the copy starts at the origin; a second call appends below the
        // rows already added.
        boolean fresh = gridInfos.size() == 0;
        int y = fresh ? 0 : getHeight();
        int width = fresh ? 0 : getWidth();
        for (int r = fromRow; r < toRow; r++) {
            Vector row = new Vector();
            int x = 0;
            for (int c = 0; c < source.colWidths.length; c++) {
                boolean body = c >= source.yhdCols;
                // Row header columns are always kept; body columns outside the band are skipped,
                // so x stays compact.
                if (body && (c - source.yhdCols < fromCol || c - source.yhdCols >= toCol))
                    continue;
                CTGridInfo from = source.grid[r][c];
                CTGridInfo g = new CTGridInfo();
                g.type = from.type;
                g.xCoord = from.xCoord;
                g.yCoord = from.yCoord;
                g.fillColor = from.fillColor;
                // Coordinates are local to the part: x restarts at 0 on each row, and y grows from
                // one row to the next.
                g.bgRect = new Rectangle(x, y, source.colWidths[c], source.rowHeights[r]);
                g.setEmptyAggGrid(from.isEmptyAggGrid());
                g.setForDhtml(source.dhtml);
                g.setParentCrosstab(this);
                Vector fields = from.getChildren();
                // The row height is shared evenly by integer division: a 6 GRID row with two
                // fields gives each field 3 GRID, the second placed 3 GRID lower.
                int fh = fields.size() == 0 ? 0 : source.rowHeights[r] / fields.size();
                for (int k = 0; k < fields.size(); k++) {
                    DSCTField field = (DSCTField) ((DSCTField) fields.get(k)).clone();
                    field.setX(x);
                    field.setY(y + k * fh);
                    field.setWidth(source.colWidths[c]);
                    field.setHeight(fh);
                    g.add(field);
                    // Each cloned field is both a child of its grid and a direct child of the
                    // part.
                    add(field);
                }
                row.addElement(g);
                x += source.colWidths[c];
            }
            gridInfos.addElement(row);
            // Rows can differ in length when the source holds null cells, so the widest row sets
            // the part's width.
            width = Math.max(width, x);
            y += source.rowHeights[r];
        }
        setWidth(width);
        setHeight(y);
    }

    /**
     * Builds the whole grid from the crosstab: xHdr[layer][position] gives the column header rows,
     * yHdr[layer][position] the row header columns and body[x][y] the cells, one field per measure.
     * A template with titles or aggregate labels has one more header row below the column headers
     * (one more column right of the row headers when its aggregates stand vertically), as
     * CrosstableGeometryState reserves it: the labels stand there, the column titles in the last
     * corner column and the row titles in the last corner row.
     */
    private void layout() {
        // The grid is built once; setCrossTabData clears it to force a rebuild.
        if (grid != null)
            return;
        CTHdrCell[][] xHdr = crossTab == null || empty ? null : crossTab.getxHdr();
        CTHdrCell[][] yHdr = crossTab == null || empty ? null : crossTab.getyHdr();
        CTGroup[][] body = crossTab == null || empty ? null : crossTab.getBody();
        // The xn column positions become body columns and the yn row positions body rows; the
        // layer counts become header rows and columns.
        int xn = xHdr == null || xHdr.length == 0 ? 0 : xHdr[0].length;
        int yn = yHdr == null || yHdr.length == 0 ? 0 : yHdr[0].length;
        // Example: 2 column header layers, 1 row header layer and a title field, not vertical,
        // give xhdRows 3 and yhdCols 1; the corner column then holds column titles at depths 0 and
        // 1 and, in its last row, the row title at depth 0.
        xhdRows = xHdr == null ? 0 : xHdr.length;
        yhdCols = yHdr == null ? 0 : yHdr.length;
        int xh = xhdRows, yh = yhdCols;
        boolean vertical = ctTemplate != null && ctTemplate.verticalLayout.get();
        Vector children = ctTemplate == null || xHdr == null ? new Vector() : ctTemplate.getChildren();
        // Every matching child sets the same values from xh and yh, so several titles still add
        // only one row or column.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof JetRptCTHdDBTitleField || children.get(i) instanceof JetRptCTHdLabelField) {
                xhdRows = vertical ? xh : xh + 1;
                yhdCols = vertical ? yh + 1 : yh;
            }
        }
        // A crosstab with no aggregate definitions still gets one measure, so each body cell has a
        // field.
        int measures = crossTab == null || crossTab.getCTDef().getAggDefs() == null ? 1
                : Math.max(1, crossTab.getCTDef().getAggDefs().length);
        int rows = xhdRows + yn;
        int cols = yhdCols + xn;
        grid = new CTGridInfo[rows][cols];
        colWidths = new int[cols];
        rowHeights = new int[rows];
        for (int c = 0; c < cols; c++)
            colWidths[c] = CELL_WIDTH;
        for (int r = 0; r < rows; r++)
            rowHeights[r] = r < xhdRows ? CELL_HEIGHT : CELL_HEIGHT * measures;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                CTGridInfo g = new CTGridInfo();
                g.yCoord = r;
                g.xCoord = c;
                if (r < xhdRows && c < yhdCols) {
                    g.type = CTGridInfo.TYPE_COL_HEADER;
                    if (c == yhdCols - 1 && r < xh)
                        addTitle(g, JetRptCTHdDBTitleField.class, true, r, 0);
                    else if (r == xhdRows - 1 && c < yh)
                        addTitle(g, JetRptCTHdDBTitleField.class, false, c, 0);
                } else if (r < xh) {
                    g.type = CTGridInfo.TYPE_COL_HEADER;
                    // A null header cell here gives a field built from the crosstab's own
                    // template, since addField matches no cell type.
                    addField(g, xHdr[r][c - yhdCols], true, 0);
                } else if (r < xhdRows) {
                    g.type = CTGridInfo.TYPE_COL_HEADER;
                    for (int m = 0; m < measures; m++)
                        addTitle(g, JetRptCTHdLabelField.class, true, layerAt(xHdr, c - yhdCols), m);
                } else if (c < yh) {
                    g.type = CTGridInfo.TYPE_ROW_HEADER;
                    addField(g, yHdr[c][r - xhdRows], false, 0);
                } else if (c < yhdCols) {
                    g.type = CTGridInfo.TYPE_ROW_HEADER;
                    for (int m = 0; m < measures; m++)
                        addTitle(g, JetRptCTHdLabelField.class, false, layerAt(yHdr, r - xhdRows), m);
                } else {
                    g.type = CTGridInfo.TYPE_CELL;
                    CTGroup group = body == null || c - yhdCols >= body.length
                            || r - xhdRows >= body[c - yhdCols].length ? null : body[c - yhdCols][r - xhdRows];
                    // A cell with no group is marked empty, and its fields use the aggregate
                    // template for its depths, with no value.
                    g.setEmptyAggGrid(group == null);
                    for (int m = 0; m < measures; m++)
                        addField(g, group != null ? group : aggField(layerAt(xHdr, c - yhdCols),
                                layerAt(yHdr, r - xhdRows), m), false, m);
                }
                grid[r][c] = g;
            }
        }
    }

    /** Layer of the header node at a position: that of its innermost cell there. */
    private static int layerAt(CTHdrCell[][] hdr, int pos) {
        // Starting from the innermost layer finds the deepest header present at the position;
        // total positions can leave inner layers null.
        int k = hdr.length - 1;
        while (k > 0 && hdr[k][pos] == null)
            k--;
        return hdr[k][pos].getNode().getLayer();
    }

    /**
     * Adds the template's title (type JetRptCTHdDBTitleField) or aggregate label (type
     * JetRptCTHdLabelField, of the measure's index) of the axis and depth, when it has one.
     */
    private void addTitle(CTGridInfo g, Class type, boolean xAxis, int depth, int measure) {
        Vector children = ctTemplate == null ? new Vector() : ctTemplate.getChildren();
        for (int i = 0; i < children.size(); i++) {
            // The class must match exactly, so subclasses of the given type are skipped; for
            // labels the index must also equal the measure. Every match is added, not just the
            // first.
            if (children.get(i).getClass() == type && ((JetRptCTHdTextField) children.get(i)).bNIsXHeader == xAxis
                    && ((JetRptCTHdTextField) children.get(i)).iNDepth == depth && (type != JetRptCTHdLabelField.class
                    || ((JetRptCTHdLabelField) children.get(i)).index.get() == measure))
                addField(g, children.get(i), xAxis, measure);
        }
    }

    /** The aggregate field of the column and row depths and the measure's index, or null. */
    private JetRptCTAggField aggField(int xDepth, int yDepth, int measure) {
        Vector children = ctTemplate == null ? new Vector() : ctTemplate.getChildren();
        JetRptCTAggField found = null;
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof JetRptCTAggField) {
                JetRptCTAggField agg = (JetRptCTAggField) children.get(i);
                // When several children match, the last one in the list wins.
                if (agg.iNXDepth == xDepth && agg.iNYDepth == yDepth && agg.iNIndex == measure)
                    found = agg;
            }
        }
        return found;
    }

    /**
     * Adds a field for a header cell of the column (xAxis) or row headers, or for a measure of a body
     * cell; its template is the header's field, or the aggregate field of the cell's column and row
     * depths and the measure's index, or the title, label or (for an empty body cell) aggregate field given
     * as the cell, else the crosstab.
     */
    private void addField(CTGridInfo g, Object cell, boolean xAxis, int measure) {
        DSTemplatible template = getTemplate();
        Object value = null;
        Vector children = ctTemplate == null ? new Vector() : ctTemplate.getChildren();
        if (cell instanceof CTHdrCell) {
            CTHdrCell hdr = (CTHdrCell) cell;
            value = hdr.getValue();
            // A header field takes its header definition as its template when that definition is
            // templatible; otherwise the crosstab's own template stays.
            if (hdr.getNode().getHdrDef() instanceof DSTemplatible)
                template = (DSTemplatible) hdr.getNode().getHdrDef();
            // a total cell takes the text field (Total) of its axis at its node's layer
            for (int i = 0; i < children.size() && hdr.getType() == CTHdrCell.ISTOTAL; i++) {
                if (children.get(i).getClass() == JetRptCTHdTextField.class
                        && ((JetRptCTHdTextField) children.get(i)).bNIsXHeader == xAxis
                        && ((JetRptCTHdTextField) children.get(i)).iNDepth == hdr.getNode().getLayer())
                    template = (JetRptCTHdTextField) children.get(i);
            }
        } else if (cell instanceof CTGroup) {
            CTGroup group = (CTGroup) cell;
            // The value of measure m is read from the group; its template depends on the layers of
            // the group's column and row nodes.
            value = group.valAt(measure);
            JetRptCTAggField agg = aggField(group.xnode().getLayer(), group.ynode().getLayer(), measure);
            if (agg != null)
                template = agg;
        } else if (cell instanceof DSTemplatible) {
            template = (DSTemplatible) cell;
        }
        DSCTField field = new DSCTField();
        field.setTemplate(template);
        // Every template reaching here, the crosstab's own included, is cast to JRObjectTemplate
        // to get its index.
        field.setTemplateIndex((short) ((JRObjectTemplate) template).getTemplateIndex());
        field.setLocale(getLocale());
        field.setTimeZone(getTimeZone());
        // Titles, labels and empty body cells have no DbValue, so their fields are left without a
        // value.
        if (value instanceof DbValue)
            field.setValue((DbValue) value);
        g.add(field);
    }
}
