/*
 * Holds one chart series as four parallel lists of Numbers, one entry per category. addValue
 * appends to all four together, so index k in each list belongs to category k.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart4DDataSeries extends ChartDataSeries{

    List v1Values = new ArrayList();
    List v2Values = new ArrayList();
    List v3Values = new ArrayList();
    List v4Values = new ArrayList();

    public void addValue(Number v1, Number v2, Number v3, Number v4)
    {
        v1Values.add(v1);
        v2Values.add(v2);
        v3Values.add(v3);
        v4Values.add(v4);
    }

    public Number getV1(int categoryNr)
    {
        // Throws IndexOutOfBoundsException for a category index at or beyond the number of
        // addValue calls.
        return (Number) v1Values.get(categoryNr);
    }

    public Number getV2(int categoryNr)
    {
        return (Number) v2Values.get(categoryNr);
    }

    public Number getV3(int categoryNr)
    {
        return (Number) v3Values.get(categoryNr);
    }

    public Number getV4(int categoryNr)
    {
        return (Number) v4Values.get(categoryNr);
    }
}
