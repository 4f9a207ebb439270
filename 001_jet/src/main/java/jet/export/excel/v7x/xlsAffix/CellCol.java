/*
 * Keeps a growable array of cells ordered by x and, within equal x, by y. insert asks search for
 * the slot; search may instead merge the cell into an existing one at the same position and return
 * -1, which insert treats as nothing to add. add appends without ordering, delete and removeAll
 * shrink length, and minWidth only grows.
 */
package jet.export.excel.v7x.xlsAffix;

import java.util.Vector;

/**
 * <p>CellCol类的实例用来存储图形信息,为对象写入做准备</p>
 *
 */
public class CellCol {
    /**
     * Count of used slots in col; slots from length up to col.length hold null.
     */
    public int length;

    public Cell[] col;

    public int minWidth;

    /**
     * CellCol 的构造函数
     *
     */
    public CellCol(int size) {
        // size should be above zero, since growth doubles the current length and a zero-length
        // array cannot grow.
        col = new Cell[size];
    }

    /**
     * 为列中适合的位置插入单元格
     *
     * @param cell Cell 单元格对象
     */
    public void insert(Cell cell) {
        insert(cell, search(cell));
    }

    /**
     * 
     * 为此列中制定的位置插入单元格.
     * @param cell Cell
     * @param index int
     */
    public void insert(Cell cell, int index) {
        if (index < 0)
            return;
        // When full, capacity doubles, e.g. 4 slots become 8, and the used prefix is copied
        // across.
        if (length == col.length) { //当不够时扩展
            Cell[] newCell = new Cell[length + length];
            System.arraycopy(col, 0, newCell, 0, length);
            col = newCell;
        }
        if (index == length) { //在最后添加
            col[length++] = cell;
        } else if (index == 0) { //如果是在最前面添加
            System.arraycopy(col, 0, col, 1, length);
            col[0] = cell;
            length++;
        } else {
            // Shifts entries index..length-1 up one slot to open position index.
            System.arraycopy(col, index, col, index + 1, length - index);
            col[index] = cell;
            length++;
        }
    }

    /**
     * 
     * 从末尾向前查找单元格的插入位置
     * @param cell Cell
     * @return int 返回此列添加的新位置 (当此单元格被合併时, 返回 -1)
     */
    public int search(Cell cell) {
        // Scans backwards. E.g. entries (x1,y2),(x1,y5),(x2,y1) and a new cell (x1,y3): index 2
        // has x2 so the scan moves on, index 1 has y5 > 3 so the inner loop steps to index 0,
        // where y2 stops it, giving slot 1.
        int i = length;
        while (--i >= 0) {
            if (cell.x == col[i].x) {
                if (cell.y < col[i].y) { //同一列中向前跳过y更大的格
                    while (--i >= 0 && cell.x == col[i].x && cell.y < col[i].y) {
                    }
                } else if (cell.y == col[i].y) {//合併时, 须合为一个
                    // Same x and y: both cells keep the larger oWidth and oHeight; if both stay 0
                    // nothing merges and the cell goes just after the match.
                    col[i].oWidth = cell.oWidth > col[i].oWidth ? cell.oWidth
                            : col[i].oWidth;
                    col[i].oHeight = cell.oHeight > col[i].oHeight ? cell.oHeight
                            : col[i].oHeight;
                    if (col[i].oWidth != 0 || col[i].oHeight != 0) {
                        if (col[i].obj instanceof Vector) { //多个图形合併
                            Vector vtObj = (Vector) col[i].obj;
                            // Skips appending when the object equals the last one merged, so
                            // adding the same object again does not duplicate it.
                            if (!vtObj.get(vtObj.size() - 1).equals(cell.obj)) {
                                vtObj.addElement(cell.obj);
                                col[i].obj = vtObj;
                            }
                        } else { //两个图形合併
                            Vector vtObj = new Vector();
                            vtObj.addElement(col[i].obj);
                            vtObj.addElement(cell.obj);
                            col[i].obj = vtObj;
                            col[i].type = Cell.VECTOR; //重置类型
                        }
                        // -1 makes insert drop the cell, since its object now lives in col[i].
                        return -1;
                    }
                }
                break;
            } else if (col[i].x < cell.x) //列小于此列, 不必须继续查找
                break;
        }
        return i + 1;
    }

    /**
     * 添加单元格, 而不通过查找
     *
     * @param cell Cell 单元格对象
     */
    public void add(Cell cell) {
        // The caller must keep the x/y order, as no search runs here.
        if (length == col.length) { //当不够时扩展
            Cell[] newCell = new Cell[length + length];
            System.arraycopy(col, 0, newCell, 0, length);
            col = newCell;
        }
        col[length++] = cell;
    }

    /**
     * 移除某单元格
     *
     * @param i int 制定位置
     */
    public void delete(int i) {
        // An index at or past length is ignored; the freed last slot is nulled.
        if (length > i) {
            System.arraycopy(col, i + 1, col, i, length - i - 1);
            col[length - 1] = null;
            length--;
        }
    }

    public void removeAll() {
        if (length > 0)
            while (length > 0) {
                col[--length] = null;
            }
    }

    /**
     * minWidth keeps the largest width ever passed.
     */
    public void updateWidth(int width) {
        if (minWidth < width)
            minWidth = width;
    }
}
