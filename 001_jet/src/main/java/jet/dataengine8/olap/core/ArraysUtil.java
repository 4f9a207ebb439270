/*
 * Static helpers over arrays: distinct-value counts for object arrays and for the leading part of
 * primitive arrays, a plain ratio, and sorted-merge intersections of int and long arrays. The
 * primitive counting and intersection methods sort their arguments in place, so callers see their
 * arrays reordered afterwards.
 */
package jet.dataengine8.olap.core;

import java.util.Arrays;
import java.util.HashSet;

public class ArraysUtil {

    /**
     * Counts distinct elements by equals and hashCode through a HashSet; all null elements
     * together count as one value.
     */
    public static int distinctCount (Object []  array) {

        HashSet  set = new HashSet ();
        for (int i = 0; i < array.length; i ++) {
           set.add(array[i]);
        }
        return set.size ();
    }

    /**
     * Sorts array[0..last) in place, then counts value changes along the sorted run; {3,1,3,2}
     * with last 4 sorts to 1,2,3,3 and gives 3.
     */
    public static int distinctCount (short []  array, int last) {
        Arrays.sort(array, 0, last);
        short current = array[0];
        int result = 1;
        for (int i = 1; i < last; i ++) {
            if (array [i] != current) {
                result ++;
                current = array [i];
            }
        }
        // When last stops short of the array's length, one more is added for the elements past
        // last, however many there are and whatever they hold; {5,5,0,0} with last 2 gives 1 + 1 =
        // 2.
        return last == array.length ? result : (result + 1) ;
    }


    public static int distinctCount (int []  array, int last) {
        Arrays.sort(array, 0, last);
        int current = array[0];
        int result = 1;
        for (int i = 1; i < last; i ++) {
            if (array [i] != current) {
                result ++;
                current = array [i];
            }
        }
        return last == array.length ? result : (result + 1) ;
    }

    public static int distinctCount (long []  array, int last) {
        Arrays.sort (array, 0, last);
        long current = array [0];
        int result = 1;
        for (int i = 1; i < last; i ++) {
            if (array [i] != current) {
                result ++;
                current = array [i];
            }
        }
        return last == array.length ? result : (result + 1) ;
    }

    public static int distinctCount (float []  array, int last) {
        Arrays.sort (array, 0, last);
        float current = array [0];
        int result = 1;
        for (int i = 1; i < last; i ++) {
            if (array [i] != current) {
                result ++;
                current = array [i];
            }
        }
        return last == array.length ? result : (result + 1) ;
    }

    public static int distinctCount (double []  array, int last) {
        Arrays.sort (array, 0, last);
        double current = array [0];
        int result = 1;
        for (int i = 1; i < last; i ++) {
            if (array [i] != current) {
                result ++;
                current = array [i];
            }
        }
        return last == array.length ? result : (result + 1) ;
    }

    /**
     * Returns the plain quotient, not scaled by 100; a zero denominator yields Infinity or NaN
     * under double arithmetic rather than an exception.
     */
    public static double percentage(double nominator, double denominator){
        return nominator / denominator ;
    }

    /**
     * Sorts both inputs in place and walks them together, advancing the side holding the smaller
     * value; equal values are emitted once per matched pair, so duplicates survive up to the
     * smaller multiplicity, e.g. {3,1,3} and {3,3,2} give {3,3}.
     */
    public static int[] intersection (int [] left, int [] right) {

        Arrays.sort(left);
        Arrays.sort(right);
        int lp = 0;
        int rp = 0;
        int count = 0;
        // No more than min(left.length, right.length) matches can occur, so this buffer cannot
        // overflow; it is trimmed to count before returning.
        int [] result = new int [Math.min (left.length, right.length)];

        while (lp < left.length && rp < right.length ) {
            if (left [lp] < right [rp]){
                lp ++;
            } else if (left [lp] > right [rp]){
                rp ++;
            } else {
                result [count ++] =  left [lp];
                lp ++;
                rp ++;
            }
        }
        int [] array = new int [count];
        System.arraycopy(result, 0, array, 0, count);
        return array;
    }

    public static long[] intersection (long [] left, long [] right) {

        Arrays.sort(left);
        Arrays.sort(right);
        int lp = 0;
        int rp = 0;
        int count = 0;
        long [] result = new long [Math.min (left.length, right.length)];

        while (lp < left.length && rp < right.length ) {
            if (left [lp] < right [rp]){
                lp ++;
            } else if (left [lp] > right [rp]){
                rp ++;
            } else {
                result [count ++] =  left [lp];
                lp ++;
                rp ++;
            }
        }
        long [] array = new long [count];
        System.arraycopy(result, 0, array, 0, count);
        return array;
    }

}
