/*
 * Turns positioned rectangles of table cells and their objects into a grid of rows and columns.
 * Every rect passed to add records its left/right edges in xDiv and its top/bottom edges in yDiv.
 * layout() then slices each rect into the y bands it covers, one RowLayout per band, which merges
 * adjacent column slices. Next it groups each row's slices by column into ColLayouts that flag
 * vertical merges, and the first column also gets band heights. Call order matters: init() before
 * any add, and layout() only once, because it drops xDiv, yDiv, rects and cols.
 */
package jet.export.rtf.reLayout;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.export.rtf.BaseTool;

/**
 * 保持try catch 自己计算行列的旧方法
 */
class BaseLayout extends BaseTool {
    /**
     * Holds every rect passed to add, in insertion order, until layout() releases it.
     */
    private ArrayList rects = new ArrayList();
    private PointDiv xDiv;
    private PointDiv yDiv;

    /**
     * Maps a y band index to the RowLayout for that band; callers read it through getRows after
     * layout().
     */
    private Hashtable rows = new Hashtable();
    private Hashtable cols = new Hashtable();
    private boolean blankRow = false;

    /**
     * Creates fresh edge sets and must run before the first add.
     */
    protected void init() {
        xDiv = new PointDiv();
        yDiv = new PointDiv();
    }

    /**
     * Both edges on each axis are recorded so every rect boundary becomes a grid line in the
     * PointDivs.
     */
    protected void add(ObjectRect rect) {
        xDiv.add(rect.x);
        xDiv.add(rect.x + rect.w);

        yDiv.add(rect.y);
        yDiv.add(rect.y + rect.h);

        rects.add(rect);
    }

    protected Hashtable getRows() {
        return rows;
    }

    protected boolean hasBlankRow() {
        return blankRow;
    }

    /**
     * Takes the background and border color from the row. When a border color exists, the left,
     * top, right and bottom border widths are stored in colSpan, rowSpan, paddingLeft and
     * paddingTop respectively.
     */
    protected TableRowInfo getRowInfo(DSTableRow row) {
        TableRowInfo info = new TableRowInfo();
        info.backgroundColor = getColorProperty(row, "Background");
        info.borderColor = getColorProperty(row, "BorderColor");
        if(info.borderColor != null){
            info.colSpan  = getIntProperty(row, "border-left-width");
            info.rowSpan  = getIntProperty(row, "border-top-width");
            info.paddingLeft = getIntProperty(row, "border-right-width");
            info.paddingTop = getIntProperty(row, "border-bottom-width");
        }
        return info;
    }



    protected TableCellInfo getCellInfo(DSTableCell cell) {
        TableCellInfo info = new TableCellInfo();
        info.backgroundColor = getColorProperty(cell, "Background");
        info.borderColor = getColorProperty(cell, "BorderColor");
        if(info.borderColor != null){
            info.colSpan  = getIntProperty(cell, "border-left-width");
            info.rowSpan  = getIntProperty(cell, "border-top-width");
            info.paddingLeft = getIntProperty(cell, "border-right-width");
            info.paddingTop = getIntProperty(cell, "border-bottom-width");
        }
        // content is what the column and row layouts compare to tell whether empty slices belong
        // to the same cell.
        info.content = cell;
        return info;
    }

    protected void layout() {
        for (int i = 0; i < rects.size(); i++) {
            ObjectRect rect = (ObjectRect) rects.get(i);
            // The band range is [start, end): a rect whose top is y point 2 and bottom is y point
            // 4 lands in bands 2 and 3.
            int start = yDiv.indexOf(rect.y);
            int end = yDiv.indexOf(rect.y + rect.h);

            for (int j = start; j < end; j++) {
                Integer key = new Integer(j);
                RowLayout layout;
                if (rows.containsKey(key)) {
                    layout = (RowLayout) rows.get(key);
                } else {
                    layout = new RowLayout(xDiv);
                }
                // Only band 0 receives the original object, and every other band gets a copy. This
                // lets each band's RowLayout set x, w, dep and merge flags on its own instance.
                if (j == 0) {
                    layout.addRect(rect);
                } else {
                    layout.addRect(rect.copy());
                }
                rows.put(key, layout);
            }
        }
        //大量内存释放
        xDiv = null;
        // From here on add() and a second layout() cannot be used, because the x edges and the
        // rect list are gone.
        rects = null;

        // Row keys are scanned upwards until every row is seen; a band with no row marks the
        // table as having a blank row.
        int rowCount = rows.size();
        // rowCount is read before any removal and found also counts removed rows, so the loop
        // stops once every existing key has been visited. Any missing key below the last one sets
        // blankRow.
        for (int i = 0, found = 0; found < rowCount; i++) {
            Integer key = new Integer(i);
            RowLayout layout = (RowLayout) rows.get(key);
            if (layout == null) {
                blankRow = true;
                continue;
            }
            found++;
            // A band whose RowLayout throws during layout is dropped from rows and reported as a
            // blank row instead of stopping the export.
            if (layout.layout()) { //对于无法解决的空行,进行替换行标识操作
                rows.remove(key);
                blankRow = true;
                continue;
            }
            int size = layout.size();
            for (int j = 0; j < size; j++) {
                Integer col_key = new Integer(j);
                ColLayout clayout;
                if (cols.containsKey(col_key)) {
                    clayout = (ColLayout) cols.get(col_key);
                } else {
                    clayout = new ColLayout(yDiv);
                }
                // Each row's merged slices are handed to the ColLayout for their position in the
                // row, tagged with the band index so heights can be looked up later.
                clayout.addRect(layout.getRect(j), i); //设置当前格子进入
                cols.put(col_key, clayout);
            }
        }
        yDiv = null;
        for (int i = 0; i < cols.size(); i++) {
            Integer key = new Integer(i);
            ColLayout layout = (ColLayout) cols.get(key);
            // Column keys run from 0 without gaps because every row adds keys 0 to size-1. Only
            // column 0 fetches the band heights and resizes its rects.
            if (i == 0) { //首列计算高度
                layout.layout(true);
            } else {
                layout.layout(false);
            }
        }
        cols = null;
    }

    class ColLayout {
        private ArrayList rects = new ArrayList();
        private ArrayList bands = new ArrayList();
        private PointDiv div;

        ColLayout(PointDiv d) {
            this.div = d;
        }

        void addRect(ObjectRect rect, int band) {
            rects.add(rect);
            bands.add(new Integer(band));
        }

        /**
         * Walks one column top to bottom and marks runs to merge vertically. Consecutive empty
         * slices of the same cell form one run, as do consecutive slices holding an equal object
         * in the same cell. The first rect of a run gets firstMergeRow and mergeRow, and each
         * later one gets mergeRow.
         */
        void layout(boolean setHeight) {
            int[] heights = null;
            if (setHeight) {
                heights = div.getValue();
            }
            div = null;
            int length = rects.size();
            ArrayList newRects = new ArrayList(length);
            //需要合并行的标识
            boolean mergeRow = false;
            //第一个起始行标识
            boolean first = true;
            ObjectRect last = null;
            for (int i = 0; i < length; i++) {
                ObjectRect r = (ObjectRect) rects.get(i);
                // The first rect has nothing above it. If it is empty, it opens a group of empty
                // slices that later empty rects can join.
                if (i == 0) { //首行
                    if (r.object == null) {
                        mergeRow = true;
                    }
                    last = r;
                    newRects.add(r);
                    continue;
                }
                //如果前面有合作行操作,那么当前只处理相同与为空的格子
                if (mergeRow) {
                    // While in a group of empty slices, another empty slice joins only if it
                    // belongs to the same cell. An empty slice of a different cell starts a new
                    // group.
                    if (r.object == null) { //为空的时候只比较所属单元格
                        //如果为同一组单元格的空,合并
                        if (r.cellInfo.content.equals(last.cellInfo.content)) {
                            if (first) { //如果是首行,设置首行合并标识
                                last.firstMergeRow = true;
                                last.mergeRow = true;
                                first = false;
                            }
                            r.mergeRow = true;
                        } else {
                            mergeRow = true;
                            first = true; //开启新的合并组
                        }
                    } else {
                        // A slice with content ends the group of empty slices, and it is not
                        // compared with the rect above it.
                        mergeRow = false;
                        first = true;
                    }
                } else { //不在合并组中
                    // Outside a group, an empty slice opens one. A filled slice is compared with
                    // the filled rect above it.
                    if (r.object == null) { //为空,表示需要进行合并操作的记录
                        mergeRow = true;
                        first = true; //表示在新的合并组中
                    } else { //相同判断
                        //如果内容相同同时所属单元格相同,那么需要合并
                        if (r.object.equals(last.object) &&
                            r.cellInfo.content.equals(last.cellInfo.content)) {
                            if (first) { //如果是首行,设置首行合并标识
                                last.firstMergeRow = true;
                                last.mergeRow = true;
                                first = false;
                            }
                            r.mergeRow = true;
                        } else { //如果不相同
                            // Different content or a different cell leaves this rect unmerged and
                            // starts a fresh comparison from it.
                            mergeRow = false;
                            first = true;
                        }
                    }
                }
                last = r;
                newRects.add(r);
            }
            rects = newRects;
            // Each rect takes the height of the y band of its row.
            if (setHeight) {
                refresh(heights);
            }
        }

        /**
         * Sets each rect's height to the height of the band it came from, using bands, which is
         * kept parallel to rects.
         */
        private void refresh(int[] heights) {
            int len = rects.size();
            for (int i = 0; i < len; i++) {
                ObjectRect r = (ObjectRect) rects.get(i);
                r.h = heights[((Integer) bands.get(i)).intValue()];
            }
        }
    }
}
