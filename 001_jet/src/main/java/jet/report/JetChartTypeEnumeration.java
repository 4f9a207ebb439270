/*
 * Finds the key of the current chart type by scanning the enumeration set, because combo values
 * are lists of int arrays that plain equals would not match. getCurKey and toString both return
 * that key, or an empty string for a null value or one stored under no key.
 */
package jet.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * The chart type choice of a chart platform. A value is an Integer chart type, or for a combo
 * chart an ArrayList of two int[] pairs (type group, type in group) for the first and the second
 * Y axis; such pairs are matched by their contents.
 */
public class JetChartTypeEnumeration extends JetEnumeration {

    /**
     * Marks a type given while the report runs, to be carried over to the linked template.
     */
    public boolean runtime = false;

    public JetChartTypeEnumeration() {
        super();
    }

    public JetChartTypeEnumeration(JetObject target, String name) {
        super(target, name);
    }

    /**
     * Lists match when their sizes agree and each pair of entries matches, int arrays by content;
     * e.g. two lists holding {1, 2} and {3, 4} match even though the arrays are distinct objects.
     * Other values use equals.
     */
    private static boolean same(Object a, Object b) {
        if (a instanceof ArrayList && b instanceof ArrayList) {
            ArrayList x = (ArrayList) a, y = (ArrayList) b;
            if (x.size() != y.size())
                return false;
            for (int i = 0; i < x.size(); i++) {
                Object p = x.get(i), q = y.get(i);
                if (p instanceof int[] && q instanceof int[] ? !Arrays.equals((int[]) p, (int[]) q) : !p.equals(q))
                    return false;
            }
            return true;
        }
        return a != null && a.equals(b);
    }

    private String keyOf(Object value) {
        if (value == null)
            return "";
        // If two keys hold matching values, the one the enumeration gives first wins.
        for (Enumeration keys = getEnumerationSet().keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            if (same(value, getEnumerationSet().get(key)))
                return key.toString();
        }
        return "";
    }

    public String getCurKey() {
        return keyOf(get());
    }

    public String toString() {
        return keyOf(get());
    }
}
