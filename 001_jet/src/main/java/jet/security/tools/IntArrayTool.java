/*
 * Static helper that merges the int arrays held in a Vector into one sorted array with no repeated
 * values. It works in three passes: count the total length, copy every array in, then sort and
 * compact in place.
 */
package jet.security.tools;

import java.util.Arrays;
import java.util.Vector;

/**
 * Helpers for the int arrays of page numbers (SIDs) of page level security.
 */
public class IntArrayTool {

  private IntArrayTool() {
  }

  /**
   * The union of the int arrays of the vector, each value once, in ascending order; null
   * elements are skipped, and null comes back when there is no array at all.
   */
  public static int[] mergeFromVector(Vector arrays) {
    if (arrays == null)
      return null;
    int total = 0;
    boolean any = false;
    for (int i = 0; i < arrays.size(); i++) {
      // Every non-null element must be an int[]; any other type fails this cast with a
      // ClassCastException.
      int[] a = (int[]) arrays.elementAt(i);
      if (a != null) {
        total += a.length;
        any = true;
      }
    }
    // An empty vector, or one holding only nulls, gives null; a vector of empty arrays gives a
    // zero-length array instead.
    if (!any)
      return null;
    int[] all = new int[total];
    int pos = 0;
    for (int i = 0; i < arrays.size(); i++) {
      int[] a = (int[]) arrays.elementAt(i);
      if (a != null) {
        System.arraycopy(a, 0, all, pos, a.length);
        pos += a.length;
      }
    }
    Arrays.sort(all);
    // n counts the distinct values kept so far. For example, the sorted values 1, 2, 2, 5 leave 1,
    // 2, 5 at the front with n = 3, and copyOf trims the rest.
    int n = 0;
    for (int i = 0; i < all.length; i++) {
      if (n == 0 || all[i] != all[n - 1])
        all[n++] = all[i];
    }
    return Arrays.copyOf(all, n);
  }
}
