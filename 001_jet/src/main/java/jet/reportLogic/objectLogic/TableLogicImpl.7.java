package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Vector;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    /**
     * Recomputes the cell height as the sum of the heights of the rows it spans. With change set,
     * contents are rescaled by new/old height, e.g. rows of 20 and 30 over an old height of 25
     * give 2.0.
     */
    private void getNameByID(JetRptNewTable table, JetRptTableCell cell, boolean change) {
        int rowIndex = cell.getYIndex();
        int rowNum = cell.getRowNum();
        int height = 0;
        for (int i = 0; i < rowNum; i++) {
            int cellHeight = table.getRowHeight(i + rowIndex).getUnit();
            height += cellHeight;
        }
        int oldHeight = cell.height.getUnit();

        setProperty(cell.height, String.valueOf(height), true);
        if (change) {
            float mul = 1.0f;
            // A zero old height keeps the factor at 1.0 so there is no division by zero. The
            // operands are floats, so the ratio is not truncated.
            if (oldHeight != 0) {
                float newHeight = getObject(height, cell);
                float old = getObject(oldHeight, cell);
                mul = newHeight / old;
            }
            if (table.horizontal.get()) {
                getMinY(cell, mul);
            } else {
                getMore(cell, mul);
            }
        }
    }

    // Size conversion hook; currently returns the size unchanged.
    private int getObject(int size, JetRptTableCell cell) {
        return size;
    }

    private int getObjectType(int size, JetRptTableCell cell) {
        return size;
    }

    /**
     * toX is an offset from the column's current position, not an absolute index, and it is
     * negated when hasColHeader is set. The table comes back unchanged if the column is missing,
     * not a table column, or the target falls outside the grid's first..last table column.
     */
    public JetRptNewTable moveColumn(JetRptNewTable table, int fromX, int toX, boolean hasColHeader) {
        JetRptObject fromCol = table.getColumn(fromX);
        if (fromCol == null) {
            JRLog.trace(6, "moveColumn...Wrong Coloumn Index" + fromX);
            return table;
        }

        if (!(fromCol instanceof JetRptTableColumn)) {
            JRLog.trace(6, "moveColumn...Not a TableColumn");
            return table;
        }

        JetRptTableColumn fCol = (JetRptTableColumn) fromCol;
        JetRptTableGrid tg = table.getTableGrid();

        int _fromX = table.getColumnIndex(fCol);
        int colNum = table.getColumNum();
        int _toX = 0;

        if (hasColHeader) {
            toX = 0 - toX;
        }
        _toX = _fromX + toX;

        int startX = -1;
        int endX = -1;
        int gridNum = tg.getTableColumnNum();
        if (gridNum > 0) {
            startX = table.getColumnIndex(tg.getTableColumn(0));
            endX = table.getColumnIndex(tg.getTableColumn(gridNum - 1));
        }
        if (_toX < startX || _toX > endX) {
            return table;
        }

        JetRptObject toCol = table.getColumn(_toX);

        JetRptTableColGroup tcg = tg.getTableColGroup();

        if (fCol.equals(toCol)) {
            return table;
        }
        int toColX = table.getColumnIndex(toCol);

        Vector fromCells = getIndexInChildren(fCol);

        // Without a column header the insertion point is the column after the target. At the end
        // of the table the target column itself is used.
        int moveToX = toColX;
        if (!hasColHeader) {
            moveToX = toColX + 1;
        }

        if (moveToX == colNum) {
            getTableCells(toCol);
        } else {
            getTableCells(table.getColumn(moveToX));
        }

        // The moving block and the cells it passes over must have the same row layout, otherwise
        // nothing is moved.
        Vector fs_m = getObjsInCell(table, (JetRptTableCell) fromCells.elementAt(0));
        Vector fs_t = getOldFieldName(table, (JetRptTableCell) fromCells.elementAt(0), fromX, _toX);
        if (!getOperands(fs_m, fs_t)) {
            return (table);
        }

        // Runs before the column is removed and re-added, so it still sees the old column indexes.
        getCellProperties(table, fromX, toColX);

        basicComponentLogic.add(tcg, basicComponentLogic.remove(fCol), toColX, false);

        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector moveCells = new IntVector();
            IntVector colCells = new IntVector();
            for (int i = 0; i < fs_m.size(); i++) {
                moveCells.addElement(((JetRptTableCell) fs_m.elementAt(i)).getId());
            }
            for (int i = 0; i < fs_t.size(); i++) {
                colCells.addElement(((JetRptTableCell) fs_t.elementAt(i)).getId());
            }

            // The tabular layout is updated by cell id after the column group has been reordered.
            tabular.moveColumnGroup(moveCells, colCells);

            getLeftBorder(table, null);
        }

        return table;
    }

    /**
     * Collects cells in the columns spanned by the given cell whose column span is no wider than
     * it. A cell at x=2 spanning 2 scans columns 2 and 3.
     */
    private Vector getObjsInCell(JetRptNewTable table, JetRptTableCell cell) {
        Vector cells = new Vector();
        int colNum = cell.getColNum();
        int sColumnIndex = cell.getXIndex();
        int eColumnIndex = sColumnIndex + cell.getColNum() - 1;
        for (int col = sColumnIndex; col <= eColumnIndex; col++) {
            Vector colCell = getIndexInChildren(table.getTableColumn(col));
            for (int j = 0; j < colCell.size(); j++) {
                JetRptTableCell jCell = (JetRptTableCell) colCell.elementAt(j);
                if (jCell.getColNum() <= colNum)
                    cells.add(jCell);
            }
        }
        return cells;
    }

    /**
     * Returns cells lying wholly between the moving block and its destination, excluding the block
     * itself. Moving right with from=1, span 2 and to=5 covers columns 3..5. Moving left it covers
     * to..from-1.
     */
    private Vector getOldFieldName(JetRptNewTable table, JetRptTableCell cell, int fromIndex, int toIndex) {
        Vector cells = new Vector();
        int colNum = cell.getColNum();
        int sIndex = 0;
        if (fromIndex > toIndex) {
            sIndex = fromIndex - 1;
        } else {
            sIndex = fromIndex + colNum;
        }
        int eIndex = toIndex;

        if (sIndex > eIndex) {
            int temp = sIndex;
            sIndex = eIndex;
            eIndex = temp;
        }

        for (int col = sIndex; col <= eIndex; col++) {
            Vector colCell = getIndexInChildren(table.getTableColumn(col));
            for (int j = 0; j < colCell.size(); j++) {
                JetRptTableCell jCell = (JetRptTableCell) colCell.elementAt(j);
                // A spanning cell appears under each column it covers, so it is added only once.
                if (cells.contains(jCell)) {
                    continue;
                }
                int jStart = jCell.getXIndex();
                int jEnd = jStart + jCell.getColNum() - 1;
                if (jCell.getXIndex() >= sIndex && jEnd <= eIndex)
                    cells.addElement(colCell.elementAt(j));
            }
        }
        return cells;
    }

    /**
     * True only when both groups use the same rows and each group is rectangular, meaning every
     * row has the same total column span. Two empty groups pass.
     */
    private boolean getOperands(Vector fs_m, Vector fs_t) {
        IntKeyHashtable crosshash = getOperator(fs_m);
        IntKeyHashtable verticalhash = getOperator(fs_t);
        if (crosshash.size() == verticalhash.size()) {
            if (getOperatorByName(crosshash) && getOperatorByName(verticalhash)) {
                IntVector vk = crosshash.keys();
                for (int i = 0; i < vk.size(); i++) {
                    if (verticalhash.get(vk.elementAt(i)) == null)
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each starting row index to the summed column span of the cells starting there. Spans 1
     * and 2 in row 0 give 0 -> 3.
     */
    private IntKeyHashtable getOperator(Vector fs_m) {
        IntKeyHashtable hash = new IntKeyHashtable();
        int sum = 0;
        for (int i = 0; i < fs_m.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) fs_m.elementAt(i);
            int key = cell.getYIndex();
            Integer value = (Integer) hash.get(key);
            if (value == null) {
                hash.put(key, new Integer(cell.getColNum()));
            } else {
                int addValue = value.intValue() + cell.getColNum();
                hash.put(key, new Integer(addValue));
            }
        }
        return hash;
    }

    /**
     * True when every row total is equal, and also for an empty table.
     */
    private boolean getOperatorByName(IntKeyHashtable cross) {
        IntVector vk = cross.keys();
        int temp = 0;
        for (int i = 0; i < vk.size(); i++) {
            int tempValue = ((Integer) cross.get(vk.elementAt(i))).intValue();
            if (i == 0) {
                temp = tempValue;
            }
            if (tempValue != temp) {
                return false;
            }
        }
        return true;
    }

    public int getColumnNum(JetRptNewTable table) {
        return table.getColumNum();
    }

    public int getRowNum(JetRptNewTable table) {
        return table.getRowNum();
    }

    public int getColumnWidth(JetRptNewTable table, int colIndex) {
        return table.getColumWidth(colIndex).getUnit();
    }

    public JetRptNewTable setColumnWidth(JetRptNewTable table, int colIndex, int width) {
        return setColumnWidth(table, colIndex, width, false);
    }

    /**
     * An invalid index is logged and the table returned unchanged. The column width is set before
     * the cells are refitted and the table width re-summed.
     */
    public JetRptNewTable setColumnWidth(JetRptNewTable table, int colIndex, int width, boolean change) {
        JetRptTableColumn tc = table.getTableColumn(colIndex);
        if (tc == null) {
            JRLog.trace(3, 3215013, new Object[]{"Set column width: ", " table=" + table.getInstName(), " colIndex=" + colIndex, " width=" + width, " include children =" + change});

            return table;
        }
        setProperty(tc.colWidth, String.valueOf(width), true);

        Vector cells = getInspValue(tc);
        for (int i = 0; i < cells.size(); i++) {
            getMinX(table, (JetRptTableCell) cells.elementAt(i), change);
        }

        getParagraphLogic(table);
        return table;
    }

    /**
     * Same steps as setColumnWidth, but it takes the cells from getIndexInChildren and always
     * refits with change set.
     */
    private JetRptNewTable getOrderForString(JetRptNewTable table, int colIndex, int width) {
        JetRptTableColumn tc = table.getTableColumn(colIndex);
        if (tc == null) {
            JRLog.trace(3, 3215013, new Object[]{"Adjust column width: ", " table=" + table.getInstName(), " colIndex=" + colIndex, " width=" + width});

            return table;
        }

        setProperty(tc.colWidth, String.valueOf(width), true);

        Vector cells = getIndexInChildren(tc);
        for (int i = 0; i < cells.size(); i++) {
            getMinX(table, (JetRptTableCell) cells.elementAt(i), true);
        }

        getParagraphLogic(table);
        return table;
    }

    public int getTableRowHeight(JetRptNewTable object, int rowIndex) {
        Vector headerInfos = getHeaderInfos(object);
        // rowIndex indexes the header info list. An index out of range throws from
        // Vector.elementAt.
        JetRptTableRowObject rowObj = (JetRptTableRowObject) headerInfos.elementAt(rowIndex);
        return (rowObj.height.getUnit());
    }

    private void getOtherName(JetRptNewTable table) {
        int rn = table.getRowNum();
        int height = 0;
        for (int i = 0; i < rn; i++) {
            int h = table.getRowHeight(i).getUnit();
            height += h;
        }

        // Table height is the sum of the row heights plus border widths 0 and 1.
        setProperty(table.height,
                String.valueOf(height + getTableBorderWidth(table,
                        0) + getTableBorderWidth(table, 1)), false);
    }

    private void getParagraphLogic(JetRptNewTable table) {
        int cn = table.getColumNum();
        int width = 0;
        for (int i = 0; i < cn; i++) {
            int w = table.getColumWidth(i).getUnit();
            width += w;
        }
        // Table width is the sum of the column widths plus border widths 2 and 3, e.g. columns 100
        // and 50 with 1-unit borders give 152.
        setProperty(table.width,
                String.valueOf(width + getTableBorderWidth(table,
                        2) + getTableBorderWidth(table, 3)), false);
    }

    /**
     * Swaps two columns. Each must be a table column whose cells stack to exactly the table's row
     * count with equal span per row. Otherwise the table is returned unchanged.
     */
    public JetRptNewTable pivotColumn(JetRptNewTable table, int fromIndex,
                                      int toIndex) {
        if (fromIndex == toIndex) {
            return (table);
        }
        JetRptTableGrid tg = table.getTableGrid();

        JetRptTableColumn fCol = null;
        JetRptObject fromCol = table.getColumn(fromIndex);
        if (fromCol instanceof JetRptTableColumn) {
            fCol = (JetRptTableColumn) fromCol;
        } else {
            return table;
        }

        JetRptTableColumn tCol = null;
        JetRptObject toCol = table.getColumn(toIndex);
        if (toCol instanceof JetRptTableColumn) {
            tCol = (JetRptTableColumn) toCol;
        } else {
            return table;
        }

        Vector fromCells = getIndexInChildren(fCol);
        Vector toCells = getIndexInChildren(tCol);
        if (fromCells.size() < 1 || !this.getParameterNameForSelectN(fromCells, table.getRowNum())) {
            return table;
        }

        if (toCells.size() < 1 || !this.getParameterNameForSelectN(toCells, table.getRowNum())) {
            return table;
        }

        // The column after the lower index is captured before the swap; it is the anchor for the
        // second tabular move.
        JetRptObject sColumn = null;
        int fIndex = fromIndex;
        int tIndex = toIndex;
        if (fIndex > tIndex) {
            sColumn = table.getColumn(tIndex + 1);
        } else {
            sColumn = table.getColumn(fIndex + 1);
        }

        JetRptTableColGroup tcg = tg.getTableColGroup();
        // Both group indexes are read before either removal, so each column lands in the other's
        // former slot.
        int fColIndex = tcg.getColIndex(fCol);
        int tColIndex = tcg.getColIndex(tCol);
        basicComponentLogic.add(tcg, basicComponentLogic.remove(tCol), fColIndex, false);
        basicComponentLogic.add(tcg, basicComponentLogic.remove(fCol), tColIndex, false);

        getChangeByBL(table, fromIndex, toIndex);

        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector fCells = new IntVector();
            IntVector tCells = new IntVector();
            IntVector sCells = new IntVector();

            for (int i = 0; i < fromCells.size(); i++) {
                fCells.addElement(((JetRptTableCell) fromCells.elementAt(i)).getId());
            }
            for (int i = 0; i < toCells.size(); i++) {
                tCells.addElement(((JetRptTableCell) toCells.elementAt(i)).getId());
            }

            Vector sameCells = getTableCells(sColumn);
            for (int i = 0; i < sameCells.size(); i++) {
                sCells.addElement(((JetRptTableCell) sameCells.elementAt(i)).getId());
            }

            // The two tabular moves depend on direction and must run in this order to mirror the
            // model swap.
            if (fIndex > tIndex) {
                tabular.moveColumnGroup(tCells, fCells);
                tabular.moveColumnGroup(fCells, sCells);
            } else {
                tabular.moveColumnGroup(fCells, tCells);
                tabular.moveColumnGroup(tCells, sCells);
            }

            getLeftBorder(table, null);
        }
        return table;
    }

    /**
     * Row spans must add up to rn, e.g. spans 1 and 2 in a 3-row table. Every starting row must
     * also carry the same total column span.
     */
    private boolean getParameterNameForSelectN(Vector cells, int rn) {
        IntKeyHashtable hash = new IntKeyHashtable();
        int sum = 0;
        int rNum = 0;
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            int key = cell.getYIndex();
            rNum += cell.getRowNum();

            Integer value = (Integer) hash.get(key);
            if (value == null) {
                hash.put(key, new Integer(cell.getColNum()));
            } else {
                int addValue = value.intValue() + cell.getColNum();
                hash.put(key, new Integer(addValue));
            }
        }

        if (rNum != rn) {
            return false;
        }

        IntVector vk = hash.keys();
        int sum2 = 0;
        if (vk.size() > 0) {
            sum2 = ((Integer) hash.get(vk.elementAt(0))).intValue();
        }

        for (int i = 1; i < vk.size(); i++) {
            int tempValue = ((Integer) hash.get(vk.elementAt(i))).intValue();
            if (tempValue != sum2) {
                return false;
            }
        }
        return true;
    }

    public boolean isHiddenColumn(JetRptNewTable table, int colIndex) {
        // The single-column calls look the column up through the grid; the multi-column calls use
        // the table directly.
        JetRptTableColumn tc = table.getTableGrid().getTableColumn(colIndex);
        return tc.hide.get();
    }

    public void hideColumn(JetRptNewTable table, int colIndex) {
        JetRptTableColumn tc = table.getTableGrid().getTableColumn(colIndex);
        if (tc == null) {
            JRLog.trace(6, "hideColumn...Wrong Coloumn Index" +
                    colIndex);
            return;
        }
        setProperty(tc.hide, "true", true);
    }

    public void showColumn(JetRptNewTable table, int colIndex) {
        JetRptTableColumn tc = table.getTableGrid().getTableColumn(colIndex);
        if (tc == null) {
            JRLog.trace(6, "showColumn...Wrong Coloumn Index" +
                    colIndex);
            return;
        }
        setProperty(tc.hide, "false", true);
    }

    /**
     * A bad index is logged and skipped; the remaining columns are still processed.
     */
    public void hideColumns(JetRptNewTable table, int[] colIndexes) {
        for (int i = 0; i < colIndexes.length; i++) {
            JetRptTableColumn tc = table.getTableColumn(colIndexes[i]);
            if (tc == null) {
                JRLog.trace(6,
                        "hideColumns...Wrong Coloumn Index at " + i + ":" +
                                colIndexes[i]);
            } else {
                setProperty(tc.hide, "true", true);
            }
        }
    }

    public void showColumns(JetRptNewTable table, int[] colIndexes) {
        for (int i = 0; i < colIndexes.length; i++) {
            JetRptTableColumn tc = table.getTableColumn(colIndexes[i]);
            if (tc == null) {
                JRLog.trace(6,
                        "showColumns...Wrong Coloumn Index at " + i + ":" +
                                colIndexes[i]);
            } else {
                setProperty(tc.hide, "false", true);
            }
        }
    }

    /**
     * Returns -1 for an empty list or when the cells do not share one parent. Otherwise it returns
     * the id of the merged cell.
     */
    public int merge(Vector cells) {
        if (cells.size() < 1) {
            return -1;
        }
        JetRptTableCell sCell = (JetRptTableCell) cells.elementAt(0);
        JetRptNewTable table = getTable(sCell);
        JetRptObject parent = (JetRptObject) sCell.getParent();
        IntVector hash = new IntVector();
        int col = -1;
        int fromX = 0;
        int toX = 0;
        for (int i = cells.size() - 1; i > -1; i--) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            if (!cell.getParent().equals(parent)) {
                return -1;
            }

            fromX = cell.getXIndex();
            toX = fromX + cell.getColNum();
            // Records each covered column once and keeps the smallest index in col.
            for (int j = fromX; j < toX; j++) {
                if (!hash.contains(j)) {
                    if (col < 0 || col > j) {
                        col = j;
                    }
                    hash.addElement(j);
                }
            }
        }

        // The tabular merge has to run first so the column count comparison below sees the merged
        // layout.
        int parentID = getParent(table, cells);

        // When the merge leaves fewer layout columns, the extra columns are folded into col.
        // Widths 30, 40 and 50 at columns 2..4 become one column of width 120.
        if (table.getTabular().getColumnNum() < table.getColumNum()) {
            int width = ((JetRptTableColumn) (table.getColumn(col))).colWidth.getUnit();
            // Removes from the highest index down so col + i still names the intended column.
            for (int i = hash.size() - 1; i > 0; i--) {
                JetRptTableColumn dcolumn = (JetRptTableColumn) table.getColumn(col + i);
                width += dcolumn.colWidth.getUnit();
                basicComponentLogic.remove(dcolumn);
            }
            setColumnWidth(table, col, width, false);
        }
        return (parentID);
    }

    private int getParent(JetRptNewTable table, Vector cells) {
        if (cells.size() < 1) {
            return -1;
        }
        int parent = -1;
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector mCells = new IntVector();
            Vector children = new Vector();
            for (int i = 0; i < cells.size(); i++) {
                JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
                mCells.addElement(cell.getId());
                // Children are gathered before the merge and passed under the new cell id for the
                // border update.
                children.addAll(cell.getChildren());
            }

            parent = tabular.merge(mCells);

            IntKeyHashtable hash = new IntKeyHashtable();
            hash.put(parent, children);
            getLeftBorder(table, hash);
        }
        return parent;
    }

    public JetRptNewTable unMerge(JetRptTableCell cell) {
        JetRptNewTable table = getTable(cell);
        getPresentationName(table, cell);
        return table;
    }

    private int[] getPresentationName(JetRptNewTable table,
                                      JetRptTableCell cell) {
        int size = cell.getGridCellNum();
        // A cell covering at most one grid cell is left as it is.
        if (size <= 1) {
            return null;
        }
        Tabular tabular = table.getTabular();
        int[] ids = null;
        if (tabular != null) {
            ids = tabular.split(cell.getId(), cell.getRowNum(), cell.getColNum());

            getLeftBorder(table, null);
        }
        return ids;
    }

    public JetRptNewTable drillTo(JetRptTableGroup group, String newName,
                                  String blColumnName) {
        if (group != null) {
            group.nameToProperty("GroupBy").set(newName);
            group.blColumnName.set(blColumnName);
        }

        JetRptSystemField df = getDefaultFormat(group);

        DataSet dataSet = getUsedDataSet(getDataContainer(group, true));

        String refName = newName;
        // A non-empty business-layer column name picks the default format through the data set's
        // mapping. Otherwise newName is used.
        if (blColumnName != null && !blColumnName.equals("")) {
            refName = dataSet.getRefMappingName(blColumnName);
        }
        String value = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, refName, null);

        if (df != null) {
            df.format.set(value);
        }

        return getTable(group);
    }

    public JetRptNewTable drilToByValueOnGroup(JetRptTableGroup group,
                                               String newName, String blColumnName,
                                               JetFilterExpression newValue) {
        group.groupBy.set(newName);
        group.blColumnName.set(blColumnName);
        JetRptNewTable table = getTable(group);

        JetFilterExpression value = getProperties(table);

        // Only the first filter expression child is replaced. A null newValue just removes it.
        if (value != null) {
            table.remove(value);
        }

        if (newValue != null) {
            table.add(newValue);
        }

        JetRptSystemField df = getDefaultFormat(group);
        DataSet dataSet = getUsedDataSet(getDataContainer(group, true));
        String refName = newName;
        if (blColumnName != null && !blColumnName.equals("")) {
            refName = dataSet.getRefMappingName(blColumnName);
        }
        String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, refName, null);

        if (df != null) {
            df.format.set(format);
        }
        return table;
    }

    private JetFilterExpression getProperties(JetRptDataContainer table) {
        Vector children = table.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject child = (JetRptObject) children.elementAt(i);
            if (child instanceof JetFilterExpression) {
                return (JetFilterExpression) child;
            }
        }
        return null;
    }

    public JetRptTableRowObject getTableRow(JetRptNewTable table, int rowIndex) {
        JetRptTableRowObject rowObj = table.getTableRowObj(rowIndex);
        return rowObj;
    }

    /**
     * Linear search over half-open row and column spans. Returns the first cell covering the
     * position, or null.
     */
    public JetRptTableCell getTableCell(JetRptNewTable table, int rowIndex,
                                        int colIndex) {
        Vector v = table.getTableCells().elements();
        for (int i = 0; i < v.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) v.elementAt(i);

            int sRow = cell.getYIndex();
            int eRow = sRow + cell.getRowNum();
            if (rowIndex < sRow || rowIndex >= eRow)
                continue;
            int sCol = cell.getXIndex();
            int eCol = sCol + cell.getColNum();
            if (colIndex < sCol || colIndex >= eCol)
                continue;
            return cell;
        }
        return null;
    }
}
