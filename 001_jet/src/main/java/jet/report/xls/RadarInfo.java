/*
 * Radar chart settings with chart type 6, a style bit field, and a filled switch that decides
 * where the shadow setting is kept.
 */
package jet.report.xls;

public class RadarInfo extends ChartTypeInfo {
    public static final short NORMAL = 0;
    public static final short HASLABEL = 1;
    short style;
    boolean shadowWhenFilled;
    boolean filled;

    public RadarInfo(short groupId, short style, boolean filled) {
        super(groupId, false, null);
        this.style = style;
        this.filled = filled;
    }

    public int getChartType() {
        return 6;
    }

    public short getStyle() {
        return style;
    }

    public void setStyle(short _style) {
        style = _style;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public boolean hasShadow() {
        // Filled charts keep the shadow in shadowWhenFilled; otherwise it is the 2 bit of style,
        // so style 3 reports a shadow and style 1 does not.
        return filled ? shadowWhenFilled : (style & 2) == 2;
    }

    public void setHasShadow(boolean shadow) {
        // The target depends on filled, so call setFilled before setHasShadow. style & -3 clears
        // only the 2 bit, turning 3 into 1.
        if (!filled)
            style = (short) (shadow ? style | 2 : style & -3);
        else
        shadowWhenFilled = shadow;
    }
}
