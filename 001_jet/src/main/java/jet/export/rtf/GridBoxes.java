/*
 * Indexes grid boxes two ways: for each y a vector kept sorted by x, and for each x a vector kept
 * sorted by y. Boxes sharing a row or a column can then be walked in order.
 */
package jet.export.rtf;

import java.util.Hashtable;
import java.util.Vector;

class GridBoxes {
    Hashtable byY;
    Hashtable byX;

    GridBoxes() {
        byY = new Hashtable();
        byX = new Hashtable();
    }

    /**
     * Binary search: j and k bound the range, and i ends at the first box with larger x or at one
     * with equal x. b goes in before that box, so boxes with equal x are all kept.
     */
    void add(GridBox b) {
        Integer y = new Integer(b.y);
        Vector boxes = (Vector) byY.get(y);
        if (boxes == null) {
            boxes = new Vector();
            byY.put(y, boxes);
        }
        int i = 0, j = 0, k = boxes.size();
        while (j < k) {
            i = (j + k) / 2;
            GridBox t = (GridBox) boxes.elementAt(i);
            if (b.x < t.x) {
                k = i;
            } else if (b.x > t.x) {
                j = ++i;
            } else {
                break;
            }
        }
        boxes.insertElementAt(b, i);

        Integer x = new Integer(b.x);
        boxes = (Vector) byX.get(x);
        if (boxes == null) {
            boxes = new Vector();
            byX.put(x, boxes);
        }
        // Same search on the column vector, ordered by y.
        i = j = 0;
        k = boxes.size();
        while (j < k) {
            i = (j + k) / 2;
            GridBox t = (GridBox) boxes.elementAt(i);
            if (b.y < t.y) {
                k = i;
            } else if (b.y > t.y) {
                j = ++i;
            } else {
                break;
            }
        }
        boxes.insertElementAt(b, i);
    }
}
