package jet.server.jrc.security;

import java.util.Vector;

import jet.server.intf.security.Comparator;

/**
 * This class helps sort Vector and arrays.
 */
public class Sorter
{
    /**
     * Sorts the elements of the Vector 'v' in ascending order according to the rule defined by the Comparator 'c'.
     *
     * @param v Vector to be sorted.
     * @param c Comparator which provide the comparison routine.
     */
    public static void sort(Vector v, Comparator c) {
        // Sorts a copy and writes it back by index, so the Vector keeps its size and identity. A
        // concurrent change to v between these steps is not guarded against.
        Object[] arr = v.toArray();
        sort(arr, c);
        for (int i = 0; i < arr.length; i++) {
            v.setElementAt(arr[i], i);
        }
    }

    /**
     * Sorts the elements of the array 'a' in ascending order according to the rule defined by the Comparator 'c'.
     *
     * @param a array to be sorted.
     * @param c Comparator which provide the comparison routine.
     */
    public static void sort(Object a[], Comparator c) {
        // The clone acts as the scratch buffer for the merge. It must start as a copy of a,
        // because each recursion level swaps the roles of source and destination.
        Object[] aux = a.clone();
        if (c == null) {
            // With no comparator, elements must implement Comparable or a ClassCastException is
            // thrown.
            mergeSort(aux, a, 0, a.length);
        } else {
            mergeSort(aux, a, 0, a.length, c);
        }
    }

    /**
     * Stable merge sort that sorts the range [low, high) of dest, using src as scratch space with
     * the same contents.
     */
    private static void mergeSort(Object src[], Object dest[], int low, int high) {
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < 7) {
            // Runs of fewer than 7 elements are sorted in place by insertion. The strict "> 0"
            // keeps equal elements in order, which preserves stability.
            for (int i = low; i < high; i++) {
                for (int j = i; j > low && ((Comparable) dest[j - 1]).compareTo((Comparable) dest[j]) > 0; j--) {
                    swap(dest, j, j - 1);
                }
            }
            return;
        }

        // Recursively sort halves of dest into src
        int mid = (low + high) >> 1;
        mergeSort(dest, src, low, mid);
        mergeSort(dest, src, mid, high);

        // If list is already sorted, just copy from src to dest.  This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (((Comparable) src[mid - 1]).compareTo((Comparable) src[mid]) <= 0) {
            System.arraycopy(src, low, dest, low, length);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for (int i = low, p = low, q = mid; i < high; i++) {
            // Taking from the left half when the elements compare equal ("<= 0") keeps the sort
            // stable. Once q reaches high, only left elements remain.
            if (q >= high || p < mid && ((Comparable) src[p]).compareTo(src[q]) <= 0) {
                dest[i] = src[p++];
            } else {
                dest[i] = src[q++];
            }
        }
    }

    /**
     * Same algorithm as the Comparable version, with every comparison delegated to c.
     */
    private static void mergeSort(Object src[], Object dest[], int low, int high, Comparator c) {
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < 7) {
            for (int i = low; i < high; i++) {
                for (int j = i; j > low && (c.compare(dest[j - 1], dest[j]) > 0); j--) {
                    swap(dest, j, j - 1);
                }
            }
            return;
        }

        // Recursively sort halves of dest into src
        int mid = (low + high) >> 1;
        mergeSort(dest, src, low, mid, c);
        mergeSort(dest, src, mid, high, c);

        // If list is already sorted, just copy from src to dest.  This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (c.compare(src[mid - 1], src[mid]) <= 0) {
            System.arraycopy(src, low, dest, low, length);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for (int i = low, p = low, q = mid; i < high; i++) {
            if (q >= high || p < mid && (c.compare(src[p], src[q]) <= 0)) {
                dest[i] = src[p++];
            } else {
                dest[i] = src[q++];
            }
        }
    }


    private static void swap(Object x[], int a, int b) {
        Object t = x[a];
        x[a] = x[b];
        x[b] = t;
    }
}
