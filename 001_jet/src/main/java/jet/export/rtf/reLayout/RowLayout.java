/*
 * Holds the slices of one y band, keyed by the x column they cover. layout() lists them left to
 * right, flags slices that continue the one before, and assignWidths folds each run of such slices
 * into the width of its first rect.
 */
package jet.export.rtf.reLayout;

import java.util.ArrayList;
import java.util.Hashtable;

class RowLayout {
    private Hashtable rectsByCol = new Hashtable();
    private ArrayList rowRects;
    private PointDiv div;

    RowLayout(PointDiv div) {
        this.div = div;
    }

    /**
     * A slot already holding an empty rect is replaced by the new rect, but a slot holding an
     * object keeps it. As in BaseLayout, only column 0 takes the original and other columns take
     * copies.
     */
    void addRect(ObjectRect rect) {
        int start = div.indexOf(rect.x);
        int end = div.indexOf(rect.x + rect.w);
        for (int j = start; j < end; j++) {
            Integer key = new Integer(j);
            ObjectRect new_rect;
            if (rectsByCol.containsKey(key)) {
                new_rect = (ObjectRect) rectsByCol.get(key);
                //如果已经存在的是空块,那么使用新进入的单元格替换
                if (new_rect.object == null) {
                    if (j == 0) {
                        new_rect = rect;
                    } else {
                        new_rect = rect.copy();
                    }
                }
            } else {
                if (j == 0) {
                    new_rect = rect;
                } else {
                    new_rect = rect.copy();
                }
            }
            rectsByCol.put(key, new_rect);
        }
    }

    ObjectRect getRect(int i) {
        return (ObjectRect) rowRects.get(i);
    }

    /**
     * 按列排列本行的格子,标记与前一格相同的格子,并计算宽度.
     *
     * @return 出现异常时返回true
     */
    boolean layout() {
        // Any exception, such as a missing column key turning into a null rect, makes the method
        // return true, and BaseLayout then drops the row.
        try  {
            int[] xValue = div.getValue();//取到宽度
            div = null;

            int length = rectsByCol.size();
            rowRects = new ArrayList(length);
            ObjectRect rect = null;
            if (length == 1) {
                rect = (ObjectRect) rectsByCol.get(new Integer(0));
            }
            for (int i = 1; i < length; i++) {
                Integer key = new Integer(i - 1);
                Integer key_n = new Integer(i);

                ObjectRect last = (ObjectRect) rectsByCol.get(key);
                rect = (ObjectRect) rectsByCol.get(key_n);

                // Two empty slices continue each other only if they belong to the same cell. Two
                // filled slices continue each other if their objects are equal.
                if (last.object == null) { //如果当前格子为空
                    if (rect.object == null && //如果为已有空,同时是否为同一组边框
                        last.cellInfo.content.equals(rect.cellInfo.content)) {
                        rect.dep = true;
                    }
                } else { //非空,比较
                    if (rect.object != null && //如果为有内容格子,同时内容格子相同
                        last.object.equals(rect.object)) {
                        rect.dep = true;
                    }
                }
                rowRects.add(last);
            }
            if (rect != null) {
                rowRects.add(rect);
            }

            rectsByCol = null;
            assignWidths(xValue);

            return false;
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * 修正所有合并的点
     * @param xValue 各列的宽度
     */
    private void assignWidths(int[] xValue) {
        // There must be a slice for every column width, or get throws and layout() reports the row
        // as failed.
        int index = 0;
        int x = 0;

        while (index < xValue.length) {
            ObjectRect rect = (ObjectRect) rowRects.get(index);
            if (index == 0) {
                x = rect.x;
            }
            //取得当前点的宽度,进入下个点
            int w = 0;
            // With widths 100, 200, 50 and dep set on slice 1 only, the first rect gets w 300 and
            // the rect at slice 2 gets w 50 at x + 300. The dep slice keeps its old values.
            w += xValue[index++];
            for (; index < xValue.length; index++) {
                if (!((ObjectRect) rowRects.get(index)).dep) {
                    break;
                }
                w += xValue[index];
            }
            rect.w = w;
            rect.x = x;
            x += w;
        }
    }

    int size() {
        return rowRects.size();
    }
}
