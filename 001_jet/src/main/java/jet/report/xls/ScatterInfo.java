/*
 * Scatter and bubble chart settings with chart type 7. The constructor defaults the bubble ratio
 * to 100 and the bubble size to 1. style is a bit field that also holds the shadow bit. Series are
 * accepted through the Series2VInfo and Series3VInfo overloads, while the SeriesInfo overloads
 * throw.
 */
package jet.report.xls;

import com.mirevo.util.JRLog;

public class ScatterInfo extends ChartTypeInfo {
    public static final short NORMAL = 0;
    public static final short BUBBLES = 1;
    public static final short SHOWNEGBUBBLES = 3;
    short style;
    short bubbleRatio;
    short bubbleSize;
    boolean smoothLine;
    boolean line;

    public ScatterInfo(short groupId, boolean has3DCharts, Info3D info3D, short style) {
        super(groupId, has3DCharts, info3D);
        bubbleRatio = 100;
        bubbleSize = 1;
        this.style = style;
    }

    public int getChartType() {
        return 7;
    }

    public short getBubbleRatio() {
        return bubbleRatio;
    }

    public void setBubbleRatio(short bubbleRatio) {
        this.bubbleRatio = bubbleRatio;
    }

    public short getBubbleSize() {
        return bubbleSize;
    }

    public void setBubbleSize(short bubbleSize) {
        this.bubbleSize = bubbleSize;
    }

    public short getStyle() {
        return style;
    }

    public void setStyle(short _style) {
        style = _style;
    }

    public boolean isSmoothLine() {
        return smoothLine;
    }

    public void setSmoothLine(boolean smoothLine) {
        this.smoothLine = smoothLine;
    }

    public boolean hasLine() {
        return line;
    }

    public void setHasLine(boolean line) {
        this.line = line;
    }

    public void addSeries(Series2VInfo seriesInfo) {
        super.addSeries(seriesInfo);
    }

    public void addSeries(Series3VInfo seriesInfo) {
        super.addSeries(seriesInfo);
    }

    public void addSeries(SeriesInfo seriesInfo) {
        // Throws on every call, so a plain SeriesInfo is never added through this overload.
        throw new RuntimeException("you should use addSeries(Series2VInfo seriesInfo)");
    }

    public void insertSeries(int index, Series2VInfo seriesInfo) {
        super.insertSeries(index, seriesInfo);
    }

    public void insertSeries(int index, Series3VInfo seriesInfo) {
        super.insertSeries(index, seriesInfo);
    }

    public void insertSerires(int index, SeriesInfo seriesInfo) {
        // Throws on every call, whatever index is given.
        throw new RuntimeException("you should use addSeries(int index, Series2VInfo seriesInfo)");
    }

    public boolean hasShadow() {
        // Style 0 reports no shadow; otherwise the 4 bit decides, so style 5 has a shadow and
        // style 1 does not.
        return style == 0 ? false : (style & 4) == 4;
    }

    public void setHasShadow(boolean hasShadow) {
        // -5 is the complement of 4; the rest of style is kept.
        style = (short) (hasShadow ? style | 4 : style & -5);
        // A result of 0 is only logged, and only when JRLog enables level 2; style stays 0 and the
        // call does not fail. For example, style 4 with false becomes 0 and logs.
        if (style == 0 && JRLog.isError(2))
            JRLog.error(2, new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
    }
}
