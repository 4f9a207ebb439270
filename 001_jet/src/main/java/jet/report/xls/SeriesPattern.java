/*
 * Holds the formatting of one chart series: border line, area fill, marker, a label type from the
 * SHOW constants, and a series format bit field built from SMOOTHEDLINE, BUBBLES3D and SHADOW.
 * index starts at -1 and is set only by the constructor that takes it.
 */
package jet.report.xls;

public class SeriesPattern {
    public static final short SHOWNONE = 0;
    public static final short SHOWVALUE = 1;
    public static final short SHOWPERCENT = 2;
    public static final short SHOWLABPER = 22;
    public static final short SHOWLABEL = 16;
    public static final short SHOWBUBBLESIZE = 32;
    /**
     * Powers of two for serFormat; for example, 1 | 4 gives 5.
     */
    public static final short SMOOTHEDLINE = 1;
    public static final short BUBBLES3D = 2;
    public static final short SHADOW = 4;
    LineFormatInfo seriesBorder;
    AreaFormatInfo seriesArea;
    short labelType;
    short serFormat;
    MarkerFormatInfo markerInfo;
    short index;

    public SeriesPattern() {
        // Starts at -1; no setter here changes it.
        index = -1;
    }

    public SeriesPattern(short index, LineFormatInfo seriesBorder, AreaFormatInfo seriesArea, MarkerFormatInfo markerInfo, short labelType, short serFormat) {
        // The -1 is overwritten on the next line by the given index.
        this.index = -1;
        this.index = index;
        this.seriesBorder = seriesBorder;
        this.seriesArea = seriesArea;
        this.markerInfo = markerInfo;
        this.labelType = labelType;
        this.serFormat = serFormat;
    }

    public SeriesPattern(LineFormatInfo seriesBorder, AreaFormatInfo seriesArea, MarkerFormatInfo markerInfo, short labelType, short serFormat) {
        // Without an index argument, the pattern keeps -1.
        index = -1;
        this.seriesBorder = seriesBorder;
        this.seriesArea = seriesArea;
        this.markerInfo = markerInfo;
        this.labelType = labelType;
        this.serFormat = serFormat;
    }

    public void setSeriesBorder(LineFormatInfo seriesBorder) {
        this.seriesBorder = seriesBorder;
    }

    public LineFormatInfo getSeriesBorder() {
        return seriesBorder;
    }

    public void setSeriesArea(AreaFormatInfo seriesArea) {
        this.seriesArea = seriesArea;
    }

    public AreaFormatInfo getSeriesArea() {
        return seriesArea;
    }

    public void setMarkerInfo(MarkerFormatInfo markerInfo) {
        this.markerInfo = markerInfo;
    }

    public MarkerFormatInfo getMarkerInfo() {
        return markerInfo;
    }

    public void setLabelType(short labelType) {
        this.labelType = labelType;
    }

    public short getLabelType() {
        return labelType;
    }

    public void setSerFormat(short serFormat) {
        this.serFormat = serFormat;
    }

    public short getSerFormat() {
        return serFormat;
    }
}
