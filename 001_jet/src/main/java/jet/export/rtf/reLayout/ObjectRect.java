/*
 * Mutable rectangle that the table layout works on. It carries the object shown there (null for an
 * empty cell area), the cell and row info, and the merge flags set by RowLayout (dep) and
 * ColLayout (mergeRow, firstMergeRow).
 */
package jet.export.rtf.reLayout;

import java.awt.Color;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class ObjectRect {
    int x;
    int y;
    int w;
    int h;
    JRVisiableResult object;
    TableCellInfo cellInfo;
    TableRowInfo rowInfo;
    boolean mergeRow;
    boolean firstMergeRow;
    boolean dep = false; //跟之前的作比较
   //是否是已经合并过的记录

    ObjectRect copy() {
        // The copy is shallow: it gets its own position and flags but shares the object, cellInfo
        // and rowInfo references with the original.
        ObjectRect rect = new ObjectRect();
        rect.x = x;
        rect.y = y;
        rect.w = w;
        rect.h = h;
        rect.object = object;
        rect.cellInfo = cellInfo;
        rect.rowInfo = rowInfo;
        rect.mergeRow = mergeRow;
        rect.firstMergeRow = firstMergeRow;
        rect.dep = dep;
        return rect;
    }

    public boolean isMergeRow() {
        return mergeRow;
    }

    public boolean isFirstMergeRow() {
        return firstMergeRow;
    }

    public int getHeight() {
        return h;
    }

    public int getX() {
        return x;
    }

    public int getWidth() {
        return w;
    }

    /**
     * 判断是否与前一个格子合并.
     *
     * @return true if merged into the previous one
     */
    public boolean isDep() {
        return dep;
    }

    /**
     * get the rectangle's color.
     *
     * @return the result
     */
    public Color getCellColor() {
        // The cell's own background wins, and the row's background is the fallback, so rowInfo
        // must be set whenever the cell has none.
        if (cellInfo.backgroundColor != null) {
            return cellInfo.backgroundColor;
        } else {
            return rowInfo.backgroundColor;
        }
    }

    public JRObjectResult getTableCell() {
        return cellInfo.content;
    }

    public JRVisiableResult getObject() {
        return object;
    }
}
