/*
 * Builds a TableInfo from a report table by computing rows and columns from positions rather than
 * trusting the table's own structure. Rows are sorted by position: by x when the table is
 * horizontal, by relative y otherwise. Each cell and each exported object inside it is added to
 * BaseLayout as an ObjectRect, and objects in the table's last row or column are clipped to the
 * table's far edges. BaseLayout.layout then computes the grid, and the resulting rows and
 * blank-row flag are stored in the TableInfo.
 */
package jet.export.rtf.reLayout;

import guitools.toolkit.Offset;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class OldTableLayout extends BaseLayout {
    /**
     * Get the table's info.
     *
     * @param root the table object
     * @param containerOffset the container's offset
     *
     * @return the table info
     */
    public TableInfo getTableInfo(DSTableObject root, Offset containerOffset) {
        // init must run before any rect is added, because it creates the edge sets that add fills.
        init();//计算初始化操作,为计算位置做准备
        int y = root.getStartYPos(); //表格的起始y
        boolean flow = root.isHorizontal();
        List children = root.getChildren();

        children = sortRows(children, y, flow);

        return buildRows(children, containerOffset, y, flow);
    }

    private TableInfo buildRows(List children, Offset containerOffset,
                                int tableY, boolean flow) {
        TableInfo info = new TableInfo();
        boolean endRow = false;
        // size holds the last index, so the test below marks the final row.
        int size = children.size() - 1;
        int end = 0;
        for (int i = 0; i <= size; i++) {
            DSTableRow row = (DSTableRow) children.get(i);

            int rowY = getY(row, tableY) ;
            Offset rowOffset = new Offset(containerOffset, row.getX(),
                                          rowY);

            // The last row supplies the table's far edge: the right edge when flowing, the bottom
            // edge otherwise, placed as its objects are (from the row's offset).
            if (size == i) {
                // end is computed only for the last row. Earlier rows pass 0, which is harmless
                // because their clipping flags stay false.
                endRow = true;
                if (flow) {
                    end = rowOffset.dx +  row.getWidth();
                } else {
                    end = rowOffset.dy  + row.getHeight();
                }
            }
            // Each row's cells are measured from the row's own start y position, not from the
            // table's.
            buildCells(row, rowOffset, row.getStartYPos(), endRow, flow, end);
        }
        layout();
        info.setRows(getRows(), hasBlankRow());
        return info;
    }

    /**
     * In flow mode a row's last cell clips vertically, and only the last row clips horizontally.
     * Otherwise the last cell clips horizontally and only the last row clips vertically.
     */
    private void buildCells(DSTableRow root, Offset rowOffset, int startY, boolean end_row, boolean flow, int end) {
        TableRowInfo rowInfo = getRowInfo(root);
        List children = root.getChildren();
        boolean end_col = false;
        boolean first_col = true;
        if (flow) {
            end_col = end_row;
        }

        int size = children.size() - 1;

        for (int i = 0; i <= size; i++) {
            if (size == i) {
                if (flow) {
                    end_row = true;
                } else {
                    end_col = true;
                }
            }
            DSTableCell cell = (DSTableCell) children.get(i);
            boolean export = isExport(cell);
            int x = cell.getX();
            int y = getY(cell, startY) ;
            Offset cellOffset = new Offset(rowOffset, x, y);

            // The cell position is shifted by the row offset so that cell rects and object rects
            // share one coordinate space.
            x += rowOffset.dx;
            y += rowOffset.dy;

            TableCellInfo cellInfo = getCellInfo(cell);

            ObjectRect rect = new ObjectRect();
            rect.x = x;
            rect.y = y;
            rect.w = cell.getWidth();
            rect.h = cell.getHeight();
            rect.cellInfo = cellInfo;
            rect.rowInfo = rowInfo;
            // The cell rect is added even when the cell is not exported, so its edges still shape
            // the grid.
            add(rect);

            if (export) {
                // Flow mode clips objects vertically to the cell bottom and horizontally to the
                // table's far edge. Non-flow mode clips vertically to the table bottom and
                // horizontally to the cell's right edge.
                if (flow) {
                    addObjects(rect, cell, cellOffset, cell.getStartYPos(), rect.h + rect.y ,
                               end, end_row, end_col);
                } else {
                    addObjects(rect, cell, cellOffset, cell.getStartYPos(), end, rect.w + rect.x,
                               end_row, end_col);
                }
            }
        }
    }

    /**
     * Adds a rect for each exported child of a cell, with the cell's cell and row info.
     */
    private void addObjects(ObjectRect rect, DSTableCell cell, Offset cellOffset,
                            int y, int end_y, int end_x, boolean end_row, boolean end_col) {
        List children = cell.getChildren();
        int len  = children.size();
        boolean find = false;
        for (int i = 0; i < len ; i++) {
            JRObjectResult realObject = (JRObjectResult)children.get(i);

            if (!isExport(realObject)) { //跳过对于特定看不见对象的操作
                continue;
            }
            //对于段落对象,若没有子元素,那么是不需要进行操作的
            if(realObject.getObjectType() == 262178) {
                // Paragraphs with no children are skipped so they add no edges to the grid.
                DSParagraph p = (DSParagraph)realObject;
                if(p.getChildren().size() == 0) {
                    continue;
                }
            }
            JRVisiableResult object = (JRVisiableResult)realObject;

            ObjectRect r = new ObjectRect();
            int w = object.getWidth();
            int h = object.getHeight();
            int x = object.getX();
            int yy = getY(object, y) ;

            x += cellOffset.dx;
            yy += cellOffset.dy;

            // Width, height and x are compared but not y. For example, an object 1400 wide in a
            // 1440-wide cell differs by 40 and counts as filling the cell, so it takes the cell's
            // exact rectangle.
            if (withinTolerance(w, rect.w) && withinTolerance(h, rect.h) &&
                    withinTolerance(x, rect.x)){
                find = true;
            }
            if (find) {
                r.x = rect.x;
                r.y = rect.y;
                r.w = rect.w;
                r.h = rect.h;
            } else {
                r.x = x;
                r.y = yy;
                // If clipping leaves no width or height, the loop ends, so the remaining children
                // of this cell are not added.
                if (end_col) { //右边界控制
                    if (x + w > end_x) {
                        w  = end_x - x;
                        if (w <= 0) {
                            break;
                        }
                    }
                }
                r.w = w;
                if (end_row) {
                    if (yy + h > end_y) {
                        h = end_y - yy;
                        if (h <= 0) {
                            break;
                        }
                    }
                }
                r.h = h;
            }
            find = false;
            r.cellInfo = rect.cellInfo;
            r.rowInfo = rect.rowInfo;
            r.object = object;
            add(r);
        }
    }

    /**
     * Compare the two (x, y, h, w) is within the tolerance level.
     *
     * @param v1, v2 the two value
     *
     * @return true if within the level
     */
    private boolean withinTolerance(int v1, int v2) {
        // The test is inclusive: values 80 apart match, and values 81 apart do not.
        int level = 80;

        return Math.abs(v1 - v2) <= level;
    }

    /**
     * Sort the table row/cell
     *
     * @param children the DSTableCell or DSTableRow list
     * @param flowVersion true if flow version
     *
     * @return result list
     */
    private List sortRows(List children, int tableY, boolean flowVersion) {
        // Null or empty input is returned as is. Otherwise the result holds the resolved real
        // objects and leaves out any that are not exported.
        if (children == null) {
            return children;
        }
        int len = children.size();

        if (len == 0) {
            return children;
        }

        List result = new ArrayList(len);
        List valueList = new ArrayList(len);

        for (int i = 0; i < len; i++) {
            JRObjectResult realObject = (JRObjectResult)children.get(i);
            realObject = getRealObject(realObject);
            if (!isExport(realObject)) { //跳过对于特定看不见对象的操作
                continue;
            }
            DSTableRow row = (DSTableRow) realObject;
            int y;

            if (flowVersion) {
                y = row.getX();
            } else {
                y = getY(row, tableY);
            }
            int index = 0;

            // The row is inserted before the first key strictly greater than its own, so equal
            // keys keep input order. Keys 300, 100, 300 sort to 100, then the first 300, then the
            // second.
            for (index = 0; index < valueList.size(); index++) {
                int value = ((Integer) valueList.get(index)).intValue();
                if (y < value) {
                    break;
                }
            }
            result.add(index, row);
            valueList.add(index, new Integer(y));
        }
        valueList.clear();
        valueList = null;

        return result;
    }

    @Override
    protected int getY(JRVisiableResult object, int topY) {
        // Objects with a start y position of 0 are placed relative to topY, and any other object
        // is placed at 0.
        if (object.getStartYPos() == 0) {
            return object.getY() - topY;
        } else {
            return 0;
        }
    }

}
