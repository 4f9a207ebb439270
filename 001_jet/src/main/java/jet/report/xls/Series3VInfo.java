/*
 * Extends the scatter series with a third value set, again given either as a reference or as
 * literal values.
 */
package jet.report.xls;

/**
 * A series of a bubble chart: the x values (values/valueRef of SeriesInfo), the y values
 * (values1/valueRef1) and the bubble sizes (values2/valueRef2).
 */
public class Series3VInfo extends Series2VInfo {
    String valueRef2;
    double values2[];

    public Series3VInfo(int seriesNum, String seriesName, String pointRef, String valueRef,
                        String valueRef1, String valueRef2, SeriesPattern seriesPatterns[]) {
        // The x and y references pass up through Series2VInfo.
        super(seriesNum, seriesName, pointRef, valueRef, valueRef1, seriesPatterns);
        // Reference form: values2 stays null.
        this.valueRef2 = valueRef2;
    }

    public Series3VInfo(String pointRef, double xValues[], double yValues[], double zValues[],
                        SeriesPattern seriesPatterns[]) {
        super(pointRef, xValues, yValues, seriesPatterns);
        // Literal form: valueRef2 stays null, and zValues is kept, not copied.
        values2 = zValues;
    }

    public String getValueRef2() {
        return valueRef2;
    }

    public double[] getValues2() {
        return values2;
    }
}
