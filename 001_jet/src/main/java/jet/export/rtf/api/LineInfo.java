/*
 * Describes the look of a single line: its style, dash, arrowheads, color, width and an optional
 * pattern. Setters silently ignore or normalize values outside each constant group's range, and
 * equal() decides whether two lines render the same. The reusable flag is set by reset() and read
 * by canBeReuse().
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * 该类用来描述单一方向上线条的样式
 */
public final class LineInfo {
    /**
     * 以下为可设置的线型
     */
    public static final byte ST_NONE_LINE = 0;
    public static final byte ST_SOLD_LINE = 1;
    public static final byte ST_DOUBLE_LINE = 2;
    public static final byte ST_LIGHT_DARK_LINE = 3;
    public static final byte ST_DARK_LIGHT_LINE = 4;
    public static final byte ST_LIGHT_DARK_LIGHT_LINE = 5;

    /**
     * 以下为可设置的虚线型<br>
     * dashed = 0
     */
    public static final byte DS_SOLD = 6;
    public static final byte DS_ROUND_DOT = 7;
    public static final byte DS_SQUARE_DOT = 8;
    public static final byte DS_DASH = 9;
    public static final byte DS_DASH_DOT = 10;
    public static final byte DS_LONG_DASH = 11;
    public static final byte DS_LONG_DASH_DOT = 12;
    public static final byte DS_LONG_DASH_DOT_DOT = 13;


    /**
     * 以下为可设置的线头样式<br>
     */
    public static final byte ARST_NONE = 14;
    public static final byte ARST_ARROW = 15;
    public static final byte ARST_OPEN_ARROW = 16;
    public static final byte ARST_STEALTH_ARROW = 17;
    public static final byte ARST_DIAMOND_ARROW = 18;
    public static final byte ARST_OVAL_ARROW = 19;


    private Color lineColor = Color.black;//设置线的颜色
    private byte lineStyle = ST_SOLD_LINE;//表示线的类型
    /**
     * 0 here falls outside the DS_SOLD to DS_LONG_DASH_DOT_DOT range that setDashed accepts, so
     * once a dash is set, this default cannot be restored.
     */
    private byte lineDash = 0;//表示虚线的类型
    private byte beginArrow = ARST_NONE;//用于设置线头的开始样式,默认为无样式
    private byte endArrow = ARST_NONE;//用于设置线头的结束样式,默认为无样式
    /**
     * Stored in the caller's unit and scaled only when read by getLineWidth.
     */
    private int lineWidth = 15;

    private PatternInfo pattern; //用于设置线的样式

    private boolean reusable;

    public LineInfo() {
        reset();
    }

    /**
     * 用来设置线的颜色
     * @param lineColor 需要设置的线的颜色
     */
    public void setColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * 设置线的宽度
     * @param width 需要设置的宽度值
     */
    public void setLineWidth(int width) {
        this.lineWidth = width;
    }

    /**
     * A null color counts as no line whatever the style is, and so does ST_NONE_LINE with any
     * color.
     */
    public boolean isNoLine() {
        return ((lineColor == null) || (lineStyle == ST_NONE_LINE));
    }

    /**
     * 用来设置线型
     * @param lineStyle 需要设置的线型; <br>
     * 如果超出ST_NONE_LINE-> ST_LIGHT_DARK_LIGHT_LINE取值范围,设置将被忽略
     */
    public void setLineStyle(byte lineStyle) {
        // Only values 0 to 5 are accepted. For example, passing DS_DASH (9) leaves the style
        // unchanged.
        if (lineStyle >= ST_NONE_LINE && lineStyle <= ST_LIGHT_DARK_LIGHT_LINE) {
            this.lineStyle = lineStyle;
        }
    }

    /**
     * 用来设置虚线线型
     * @param dashed, 需要设置的虚线线型; <br>
     * 超出DS_SOLD->DS_LONG_DASH_DOT_DOT取值范围,设置将被忽略
     */
    public void setDashed(byte dashed) {
        // Only values 6 to 13 are accepted. Any other value is ignored and the previous dash is
        // kept.
        if (dashed >= DS_SOLD && dashed <= DS_LONG_DASH_DOT_DOT) {
            this.lineDash = dashed;
        }
    }

    /**
     * 设置开始的线头样式
     * @param arrowHead, 需要设置的线头样式; <br>
     * 超出ARST_ARROW -> ARST_OVAL_ARROW取值范围,将使用ARST_NONE值
     */
    public void setBeginArrow(byte arrowHead) {
        // Unlike the style setters, out-of-range values are replaced by ARST_NONE (14) rather than
        // ignored. For example, passing 3 clears the arrowhead.
        if ((arrowHead < ARST_ARROW) || (arrowHead > ARST_OVAL_ARROW)) {
            arrowHead = ARST_NONE;
        }
        this.beginArrow = arrowHead;
    }

    /**
     * 设置结束的线头样式
     * @param arrowHead, 需要设置的线头样式; <br>
     * 超出ARST_ARROW -> ARST_OVAL_ARROW取值范围,将使用ARST_NONE值
     */
    public void setEndArrow(byte arrowHead) {
        if ((arrowHead < ARST_ARROW) || (arrowHead > ARST_OVAL_ARROW)) {
            arrowHead = ARST_NONE;
        }
        this.endArrow = arrowHead;
    }

    /**
     * 设置线的样式;<br>
     * 为null或样式为PatternInfo.ST_NONE时不作设置
     * @param  pattern 需要设置的样式
     */
    public void setPattern(PatternInfo pattern) {
    	 // A null pattern or a pattern with style ST_NONE is ignored, so an existing pattern can
    	 // never be removed through this setter.
    	 if (pattern == null || pattern.getStyle() == PatternInfo.ST_NONE) {
         	return;
         }
         this.pattern = pattern;
    }
    
    public PatternInfo getPattern() {
    	return pattern;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public byte getLineStyle() {
        return lineStyle;
    }

    public byte getLineDash() {
        return lineDash;
    }

    /**
     * Scales the stored width by 635. For example, the default 15 gives 9525.
     */
    public long getLineWidth() {
        return lineWidth * 635;
    }

    public byte getBeginArrowStyle() {
        return beginArrow;
    }

    public byte getEndArrowStyle() {
        return endArrow;
    }

    /**
     * Compares style, width, color, arrowheads, dash and pattern field by field, and returns false
     * at the first difference.
     */
    public boolean equal(LineInfo obj) {
        if (obj == null)
            return false;
        // Two no-lines count as equal even when their other fields differ. For example, a
        // null-colored solid line equals a black ST_NONE_LINE.
        if (obj.isNoLine() && isNoLine()) {
            return true;
        }
        if (obj.lineStyle != this.lineStyle)
            return false;
        if (obj.lineWidth != this.lineWidth)
            return false;
        if (!sameColor(obj.lineColor, lineColor)) {
            return false;
        }
        if (obj.beginArrow != this.beginArrow)
            return false;
        if (obj.lineDash != this.lineDash)
            return false;
        if (obj.endArrow != this.endArrow)
            return false;
        if (!samePattern(obj.pattern, pattern)) {
            return false;
        }
        return true;
    }

    /**
     * Both null counts as a match. Otherwise the colors are compared by getRGB, which includes
     * alpha.
     */
    private boolean sameColor(Color color1, Color color2) {
        if (color1 == null && color2 == null) {
            return true;
        }
        if (color1 != null && color2 != null) {
            return color1.getRGB() == color2.getRGB();
        }
        return false;
    }

    private boolean samePattern(PatternInfo pattern1, PatternInfo pattern2) {
        if (pattern1 == null && pattern2 == null) {
            return true;
        }
        if (pattern1 != null && pattern2 != null) {
            return pattern1.equal(pattern2);
        }
        return false;
    }

    /**
     * Also runs from the constructor, so every new instance starts reusable.
     */
    public void reset() {
        this.reusable = true;
    }

    /**
     * Only reads the flag. Nothing in this class sets it back to false.
     */
    public boolean canBeReuse() {
        return reusable;
    }
}
