/*
 * Sorts a range of a QuickSortableVector in place by recursive quicksort, reading nodes through
 * nodeAt, ordering them with compareTo and moving them only through swap. The range defaults to
 * the whole vector and can be narrowed by setRange before sort; after sorting, sortComplete is
 * told the range once.
 */
package jet.util;

/**
　 * 快速排序
　 */
public class QuickSorter {
    QuickSortableVector vector = null;

    /**
     * Inclusive bounds of the range that sort works on; the constructor sets them to 0 and size()
     * - 1.
     */
    int low = 0;

    int high = 0;

    public static boolean ASCENDING = true;

    public static boolean DESCENDING = false;

    boolean ascending;

    /**
     * @param p obj 参数
     */
    public QuickSorter(QuickSortableVector obj, boolean ascending) {
        vector = obj;
        this.ascending = ascending;
        low = 0;
        high = vector.size() - 1;
    }

    /**
     * @param p l l as low high h as high
     */
    public void setRange(int l, int h) {
        low = l;
        high = h;
    }

    /**
     * 快速排序的入口
     */
    public void sort() {
        if (ascending == ASCENDING) {
            sortAscending(low, high);
        } else {
            sortDescending(low, high);
        }
        // Called once, after the whole range is ordered, with the same bounds; its boolean result
        // is not used.
        vector.sortComplete(low, high);
    }//sort

    /**
     * 升序快速排序
     *
     * @param p lowVal smallest as leftmost position that should be sorted
     * @param p highVal as rightmost position that should be sorted
     */
    private void sortAscending(int lowVal, int highVal) {
        if (vector != null) {
            // The middle index is computed without adding highVal and lowVal; e.g. lowVal 2 and
            // highVal 7 give 5 / 2 + 2 = 4, and the node there is the pivot.
            int mid = (highVal - lowVal) / 2 + lowVal;
            int loc_left = lowVal;
            int loc_right = highVal;
            QuickSortableNode center = vector.nodeAt(mid);

            int l = 1;
            int r = 1;
            while (loc_left < loc_right) {
                QuickSortableNode left_obj = vector.nodeAt(loc_left);
                // Scans right past nodes below the pivot, stopping at highVal so nodeAt stays in
                // range; l keeps the last comparison result.
                while (loc_left < highVal && (l = left_obj.compareTo(center)) < 0) {
                    left_obj = vector.nodeAt(++loc_left);
                }
                QuickSortableNode right_obj = vector.nodeAt(loc_right);
                while (loc_right > lowVal && (r = right_obj.compareTo(center)) > 0) {
                    right_obj = vector.nodeAt(--loc_right);
                }
                if (loc_left <= loc_right) {
                    // A swap is skipped when both stopped nodes compare equal to the pivot, since
                    // exchanging them would not change the order.
                    if ((loc_left != loc_right) && !(l == 0 && r == 0)) {
                        vector.swap(loc_left, loc_right);
                    }

                    loc_left++;
                    loc_right--;
                }
            }
            // Each side is sorted again only when it still spans more than one position.
            if (lowVal < loc_right) {
                sortAscending(lowVal, loc_right);
            }
            if (loc_left < highVal) {
                sortAscending(loc_left, highVal);
            }
        }
    }//sort

    /**
     * 降序快速排序
     *
     * @param p low smallest as leftmost position that should be sorted
     * @param p high as rightmost position that should be sorted
     */
    private void sortDescending(int lowVal, int highVal) {
        if (vector != null) {
            int mid = (highVal - lowVal) / 2 + lowVal;
            int loc_left = lowVal;
            int loc_right = highVal;
            QuickSortableNode center = vector.nodeAt(mid);
            while (loc_left < loc_right) {
                QuickSortableNode left_obj = vector.nodeAt(loc_left);
                // Mirror of the ascending pass with the comparisons reversed, so larger nodes move
                // left; here nodes equal to the pivot are still swapped.
                while (loc_left < highVal && (left_obj.compareTo(center) > 0)) {
                    left_obj = vector.nodeAt(++loc_left);
                }
                QuickSortableNode right_obj = vector.nodeAt(loc_right);
                while (loc_right > lowVal && (right_obj.compareTo(center) < 0)) {
                    right_obj = vector.nodeAt(--loc_right);
                }
                if (loc_left <= loc_right) {
                    if (loc_left != loc_right) {
                        vector.swap(loc_left, loc_right);
                    }
                    loc_left++;
                    loc_right--;
                }
            }
            if (lowVal < loc_right) {
                sortDescending(lowVal, loc_right);
            }
            if (loc_left < highVal) {
                sortDescending(loc_left, highVal);
            }
        }
    }
}//class
