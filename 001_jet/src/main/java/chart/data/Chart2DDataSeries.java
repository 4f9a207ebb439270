/*
 * Keeps x and y in two parallel lists that addValue extends together, so index i of each list
 * belongs to the same category.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of (x, y) values, one pair per category.
 */
public class Chart2DDataSeries extends ChartDataSeries {
    List xValues = new ArrayList();
    List yValues = new ArrayList();

    public void addValue(Number x, Number y)
    {
        xValues.add(x);
        yValues.add(y);
    }

    public Number getX(int categoryNr)
    {
        // A category past the end throws IndexOutOfBoundsException; a null stored by addValue
        // comes back as null.
        return (Number) xValues.get(categoryNr);
    }

    public Number getY(int categoryNr)
    {
        return (Number) yValues.get(categoryNr);
    }
}
