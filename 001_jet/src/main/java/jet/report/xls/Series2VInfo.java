/*
 * Adds a second value set to SeriesInfo, given either as a reference or as literal values.
 */
package jet.report.xls;

/**
 * A series of a scatter chart: the x values (categories, values/valueRef of SeriesInfo) and the
 * y values (values1/valueRef1).
 */
public class Series2VInfo extends SeriesInfo {
    String valueRef1;
    double values1[];

    public Series2VInfo(int seriesNum, String seriesName, String pointRef, String valueRef,
                        String valueRef1, SeriesPattern seriesPatterns[]) {
        super(seriesNum, seriesName, pointRef, valueRef, seriesPatterns);
        // The reference form leaves values1 null.
        this.valueRef1 = valueRef1;
    }

    public Series2VInfo(String pointRef, double xValues[], double yValues[], SeriesPattern seriesPatterns[]) {
        super(pointRef, xValues, seriesPatterns);
        // The literal form leaves valueRef1 null; the arrays are kept, not copied.
        values1 = yValues;
    }

    public String getValueRef1() {
        return valueRef1;
    }

    public double[] getValues1() {
        return values1;
    }
}
