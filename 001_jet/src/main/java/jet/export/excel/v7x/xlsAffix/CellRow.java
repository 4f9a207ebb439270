/*
 * Row counterpart of CellCol: a growable array of cells ordered by y and, within equal y, by x.
 * insert places a cell at the slot search returns; when search finds a cell at the same y and x
 * whose oWidth or oHeight is nonzero after taking maxima, it folds the new object into that cell
 * and returns -1 so nothing is added. delete and removeAll shrink length; minHeight only grows.
 */
package jet.export.excel.v7x.xlsAffix;

import java.util.Vector;

/**
 * <p>CellRow类的实例用来存储图形信息,为对象写入做准备</p>
 *
 */
public class CellRow {
    public int length;

    private Cell[] cells;

    private int minHeight;

    /**
     * CellRow 的构造函数
     *
     */
    public CellRow(int size) {
        cells = new Cell[size];
    }

    /**
     * 为行适合的位置插入单元格
     *
     * @param cell Cell 单元格对象
     */
    public void insert(Cell cell) {
        insert(cell, search(cell));
    }

    /**
     * index should be below length; slots from length upward hold null.
     */
    public Cell getCell(int index) {
        return cells[index];
    }

    /**
     * 为此行中制定的位置插入单元格.
     * @param cell Cell
     * @param index int 制定位置, 小于length时通过移动来添加
     */
    public void insert(Cell cell, int index) {
        if (index < 0)
            return;
        // When full, capacity doubles, so the initial size should be above zero.
        if (length == cells.length) { //当不够时扩展
            Cell[] newCell = new Cell[length + length];
            System.arraycopy(cells, 0, newCell, 0, length);
            cells = newCell;
        }
        if (index == length) { //在最后添加
            cells[length++] = cell;
        } else if (index == 0) { //如果是在最前面添加
            System.arraycopy(cells, 0, cells, 1, length);
            cells[0] = cell;
            length++;
        } else {
            // Shifts entries index..length-1 up one slot to open position index.
            System.arraycopy(cells, index, cells, index + 1, length - index);
            cells[index] = cell;
            length++;
        }
    }

    /**
     * 
     * 从末尾向前查找单元格的插入位置
     * @param cell Cell
     * @return int 返回此行添加的新位置 (当此单元格在行內合併时, 返回 -1)
     */
    public int search(Cell cell) {
        // Scans backwards. E.g. entries (y1,x4),(y2,x1),(y2,x6) and a new cell (y2,x3): index 2
        // has x6 > 3, the inner loop steps to index 1 where x1 stops it, giving slot 2.
        int i = length;
        while (--i >= 0) {
            if (cell.y == cells[i].y) {
                if (cell.x < cells[i].x) { //同一行中向前跳过x更大的格
                    while (--i >= 0 && cell.y == cells[i].y && cell.x < cells[i].x) {
                    }
                } else if (cell.x == cells[i].x) {
                    // Unlike CellCol, the new object is appended to an existing Vector even if it
                    // equals the last element.
                    cells[i].oWidth = cell.oWidth > cells[i].oWidth ? cell.oWidth
                                      : cells[i].oWidth;
                    cells[i].oHeight = cell.oHeight > cells[i].oHeight
                                       ? cell.oHeight : cells[i].oHeight;
                    if (cells[i].oWidth != 0 || cells[i].oHeight != 0) {
                        if (cells[i].obj instanceof Vector) { //多个图形合併
                            Vector vtObj = (Vector) cells[i].obj;
                            vtObj.addElement(cell.obj);
                            cells[i].obj = vtObj;
                        } else { //两个图形合併
                            Vector vtObj = new Vector();
                            vtObj.addElement(cells[i].obj);
                            vtObj.addElement(cell.obj);
                            cells[i].obj = vtObj;
                            cells[i].type = Cell.VECTOR; //重置类型
                        }
                        // -1 makes insert drop the cell, since its object now lives in cells[i].
                        return -1;
                    }
                }
                break;
            } else if (cells[i].y < cell.y) //行小于此行, 不必须继续查找
                break;
        }
        return i + 1;
    }

    /**
     * 末尾添加单元格, 而不通过查找
     * @param cell Cell
     */
    public void add(Cell cell) {
        // Appends through insert so capacity growth applies; no ordering check runs.
        insert(cell, length);
    }

    //移除某单元格
    public void delete(int i) {
        // An index at or past length is ignored; the freed last slot is nulled.
        if (length > i) {
            System.arraycopy(cells, i + 1, cells, i, length - i - 1);
            cells[length - 1] = null;
            length--;
        }
    }

    public void removeAll() {
        // Nulls references but keeps the array capacity.
        for (int i = 0; i < length; i++) {
            cells[i] = null;
        }
        length = 0;
    }

    public void updateHeight(int height) {
        if (minHeight < height)
            minHeight = height;
    }
}
