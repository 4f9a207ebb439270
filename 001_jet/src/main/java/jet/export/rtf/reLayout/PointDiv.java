/*
 * Sorted set of distinct coordinates that becomes the grid lines of one axis. All add calls must
 * come before the first indexOf or getValue, which freeze the points into arrays and drop the
 * list. getValue gives the gaps between neighbours: points 0, 100, 250 give 100, 150. indexOf
 * returns 0 for a value not present, the same as for the first point.
 */
package jet.export.rtf.reLayout;

import java.util.ArrayList;

class PointDiv {
    private ArrayList points = new ArrayList();
    private int[] xPoints;
    private int[] xValue;

    PointDiv() {
    }

    void add(int value) {
        Integer v = new Integer(value);
        if (points.contains(v)) {
            return;
        }
        int index = points.size() - 1;
        for (; index >= 0; index--) {
            int _v = ((Integer) points.get(index)).intValue();
            if (value > _v) {
                break;
            }
        }
        index++;
        points.add(index, v);
    }

    int[] getValue() {
        ensureBuilt();
        return xValue;
    }

    private void ensureBuilt() {
        if (xPoints == null) {
            xPoints = new int[points.size()];
            for (int i = 0; i < xPoints.length; i++) {
                xPoints[i] = ((Integer) points.get(i)).intValue();
            }
            points = null;
            xValue = new int[xPoints.length - 1];
            for (int i = 0; i < xValue.length; i++) {
                xValue[i] = xPoints[i + 1] - xPoints[i];
            }
        }
    }

    int indexOf(int value) {
        ensureBuilt();
        for (int i = 0; i < xPoints.length; i++) {
            if (xPoints[i] == value) {
                return i;
            }
        }
        return 0;
    }
}
