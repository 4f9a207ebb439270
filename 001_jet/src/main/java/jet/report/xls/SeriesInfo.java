/*
 * Plain holder for one chart series: count, name, point reference text, value reference, inline
 * values and per-series patterns. Its getters and setters store and return the given objects.
 */
package jet.report.xls;

public class SeriesInfo {
    int num;
    String name;
    String text;
    String valueRef;
    double values[];
    SeriesPattern seriesPatterns[];

    public SeriesInfo() {
    }

    public SeriesInfo(int seriesNum, String seriesName, String pointRef, String valueRef, SeriesPattern seriesPatterns[]) {
        num = seriesNum;
        name = seriesName;
        text = pointRef;
        this.valueRef = valueRef;
        this.seriesPatterns = seriesPatterns;
    }

    public SeriesInfo(String pointRef, double values[], SeriesPattern seriesPatterns[]) {
        // A null array yields a count of 0, otherwise the number of values; name and valueRef stay
        // null in this form.
        num = values == null ? 0 : values.length;
        text = pointRef;
        this.values = values;
        this.seriesPatterns = seriesPatterns;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setValueRef(String valueRef) {
        this.valueRef = valueRef;
    }

    public String getValueRef() {
        return valueRef;
    }

    public void setValues(double values[]) {
        this.values = values;
    }

    public double[] getValues() {
        // Returns the stored array itself, so changes made through it affect this series.
        return values;
    }

    public void setSeriesPatterns(SeriesPattern seriesPatterns[]) {
        this.seriesPatterns = seriesPatterns;
    }

    public SeriesPattern[] getSeriesPatterns() {
        return seriesPatterns;
    }
}
