/*
 * Keeps x, y and z in three parallel lists that addValue extends together, so index i of each list
 * belongs to the same category.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of (x, y, z) values, one triple per category.
 */
public class Chart3DDataSeries extends ChartDataSeries {
    List xValues = new ArrayList();
    List yValues = new ArrayList();
    List zValues = new ArrayList();

    /**
     * Values are only appended; no method sets or removes a single category.
     */
    public void addValue(Number x, Number y, Number z)
    {
        xValues.add(x);
        yValues.add(y);
        zValues.add(z);
    }

    public Number getX(int categoryNr)
    {
        // A category out of range throws IndexOutOfBoundsException, and a null passed to addValue
        // comes back as null.
        return (Number) xValues.get(categoryNr);
    }

    public Number getY(int categoryNr)
    {
        return (Number) yValues.get(categoryNr);
    }

    public Number getZ(int categoryNr)
    {
        return (Number) zValues.get(categoryNr);
    }
}
