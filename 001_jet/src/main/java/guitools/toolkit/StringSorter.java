/*
 * Sorts a String array in place with a recursive quicksort around the middle element; with the
 * flag set it compares upper-cased copies, so case is ignored but the stored strings stay as they
 * were.
 */
package guitools.toolkit;

public class StringSorter {

    public static void sortString(String[] data) {
        sortString(data, 0, data.length - 1, false);
    }
    
    public static void sortString(String[] data, boolean isMatchMinuscules) {
        sortString(data, 0, data.length - 1, isMatchMinuscules);
    }
    
    /**
     * Bounds are inclusive; a range of one element or fewer, including an empty array where right
     * is -1, returns untouched.
     */
    public static void sortString(String[] data, int left, int right, boolean isMatchMinuscules) {
        int leftIdx = left;
        int rightIdx = right;
        String leftEl, rightEl, key;
        
        if (right > left) {
            key = data[(left + right) / 2];
            
            if (isMatchMinuscules)
                key = key.toUpperCase();
            
            while (leftIdx <= rightIdx) {
                leftEl = (isMatchMinuscules ? data[leftIdx].toUpperCase() : data[leftIdx]);
                // Stopping at right keeps the scan inside the range.
                while (leftIdx < right && leftEl.compareTo(key) < 0) {
                    ++leftIdx;
                    leftEl = (isMatchMinuscules ? data[leftIdx].toUpperCase() : data[leftIdx]);
                }
                rightEl = (isMatchMinuscules ? data[rightIdx].toUpperCase() : data[rightIdx]);
                while (rightIdx > left && rightEl.compareTo(key) > 0) {
                    --rightIdx;
                    rightEl = (isMatchMinuscules ? data[rightIdx].toUpperCase() : data[rightIdx]);
                }
                // Example: ["b","a"] has key "b"; both scans stop at once, the swap gives
                // ["a","b"], and the indices cross so neither recursion runs.
                if (leftIdx <= rightIdx) {
                    swap(data, leftIdx, rightIdx);
                    ++leftIdx;
                    --rightIdx;
                }
            }
            if (left < rightIdx)
                sortString(data, left, rightIdx, isMatchMinuscules);
            if (leftIdx < right)
                sortString(data, leftIdx, right, isMatchMinuscules);
        }
    }

    private static void swap(String[] data, int i, int j) {
        String tmp = data[i];
        data[i] = data[j];
        data[j] = tmp;
    }
}
