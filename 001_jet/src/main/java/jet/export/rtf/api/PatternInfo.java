/*
 * Describes a two-color fill pattern: a style code from the ST_ constants plus a background and a
 * foreground color. LineInfo.setPattern refuses patterns whose style is still ST_NONE, so only a
 * pattern with a real style set can be attached to a line. equal() compares all three fields,
 * matching colors by RGB value.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * 用于样式设定;
 */
public final class PatternInfo {

	/**
	 * 不使用图案,默认为缺省值
	 */
	public static byte 	ST_NONE = -1;
	/**
	 * Per 5
	 */
	public static byte 	ST_PER5 = 0;
	/**
	 * Per 10
	 */
	public static byte 	ST_PER10 = 1;
	/**
	 * Per 20
	 */
	public static byte 	ST_PER20 = 2;
	/**
	 * Per 25
	 */
	public static byte 	ST_PER25 = 3;
	/**
	 * Per 30
	 */
	public static byte 	ST_PER30 = 4;
	/**
	 * Per 40
	 */
	public static byte 	ST_PER40 = 5;
	/**
	 * Per 50
	 */
	public static byte 	ST_PER50 = 6;
	/**
	 * Per 60
	 */
	public static byte 	ST_PER60 = 7;
	/**
	 * Per 70
	 */
	public static byte 	ST_PER70 = 8;
	/**
	 * Per 75
	 */
	public static byte 	ST_PER75 = 9;
	/**
	 * Per 80
	 */
	public static byte 	ST_PER80 = 10;
	/**
	 * Per 90
	 */
	public static byte 	ST_PER90 = 11;
	/**
	 * 浅向下对角
	 */
	public static byte 	ST_LIGHT_DOWN = 12;
	/**
	 * 浅向上对角
	 */
	public static byte 	ST_LIGHT_UP = 13;
	/**
	 * 深向下对角
	 */
	public static byte 	ST_DARK_DOWN = 14;
	/**
	 * 深向上对角
	 */
	public static byte 	ST_DARK_UP = 15;
	/**
	 * 宽向下对角
	 */
	public static byte 	ST_WIDE_DOWN = 16;
	/**
	 * 宽向上对角
	 */
	public static byte 	ST_WIDE_UP = 17;
	/**
	 * 浅垂直
	 */
	public static byte 	ST_LIGHT_VER = 18;
	/**
	 * 浅水平
	 */
	public static byte 	ST_LIGHT_HOR = 19;
	/**
	 * 窄垂直
	 */
	public static byte 	ST_NARROW_VER = 20;
	/**
	 * 窄水平
	 */
	public static byte 	ST_NARROW_HOR = 21;
	/**
	 * 深垂直
	 */
	public static byte 	ST_DARK_VER = 22;
	/**
	 * 深水平
	 */
	public static byte 	ST_DARK_HOR = 23;
	/**
	 * 深向下虚线
	 */
	public static byte 	ST_DASH_DOWN = 24;
	/**
	 * 深向上虚线
	 */
	public static byte 	ST_DASH_UP = 25;
	/**
	 * 水平虚线
	 */
	public static byte 	ST_DASH_HOR = 26;
	/**
	 * 垂直虚线
	 */
	public static byte 	ST_DASH_VER = 27;
	/**
	 * 小彩纸
	 */
	public static byte 	ST_SMALL_CONFETTI = 28;
	/**
	 * 大彩纸
	 */
	public static byte 	ST_LARGE_CONFETTI = 29;
	/**
	 * ZigZag
	 */
	public static byte 	ST_ZIG_ZAG = 30;
	/**
	 * 波浪
	 */
	public static byte 	ST_WAVE = 31;
	/**
	 * 对角砖块
	 */
	public static byte 	ST_DIAGONAL_BRICK = 32;
	/**
	 * 水平砖块
	 */
	public static byte 	ST_HOR_BRICK = 33;
	/**
	 * 织锦
	 */
	public static byte 	ST_WEAVE = 34;
	/**
	 * 格子花呢
	 */
	public static byte 	ST_PLAID = 35;
	/**
	 * Divot
	 */
	public static byte 	ST_DIVOT = 36;
	/**
	 * 点网络
	 */
	public static byte 	ST_DOT_GRID = 37;
	/**
	 * 点钻
	 */
	public static byte 	ST_DOT_DIAMOND = 38;
	/**
	 * 木瓦
	 */
	public static byte 	ST_SHINGLE = 39;
	/**
	 * 编网
	 */
	public static byte 	ST_TRELLIS = 40;
	/**
	 * 球体
	 */
	public static byte 	ST_SPHERE = 41;
	/**
	 * 小网格
	 */
	public static byte 	ST_SMALL_GRID = 42;
	/**
	 * 大网格
	 */
	public static byte 	ST_LARGE_GRID = 43;
	/**
	 * 小旋转边框
	 */
	public static byte 	ST_SMALL_CHECKED_BORDER = 44;
	/**
	 * 大旋转边框
	 */
	public static byte 	ST_LARGE_CHECKED_BORDER = 45;
	/**
	 * 轮廓钻
	 */
	public static byte 	ST_OUTLINE_DIAMOND = 46;
	/**
	 * 深钻
	 */
	public static byte 	ST_SOLD_DIAMOND = 47;

	private Color		backColor = Color.white;	//图案背后的颜色
	private Color		foreColor = Color.black;	//图案前景的颜色
	/**
	 * Starts at ST_NONE (-1). setStyle accepts only 0 to 47, so once a real style is set, it
	 * cannot be put back to ST_NONE.
	 */
	private byte style = ST_NONE;			//用于填充的样式

	/**
	 * 设置图案背后的颜色,对应于WORD里的背景
	 * @param backColor 图案背后的颜色
	 *
	 */
	public void setBackGround(Color backColor) {
		// Null is accepted. equal() treats two null colors as matching and a null and a non-null
		// color as different.
		this.backColor = backColor;
	}

	/**
	 * 设置图案前景的颜色,对应于WORD里的样式
	 * @param foreColor 图案前景的颜色
	 *
	 */
	public void setForeColor(Color foreColor) {
		this.foreColor = foreColor;
	}

	/**
	 * 设置图案的样式
	 * @param style 图案的样式, 如果超出取值范围,设置将被忽略
	 *
	 */
	public void setStyle(byte style) {
		// Out-of-range values such as -1 or 48 are ignored, and the previous style is kept.
		if (style >= ST_PER5 && style <= ST_SOLD_DIAMOND){
			this.style = style;
		}
	}

	/**
	 * 获取图案背后的颜色,对应于WORD里的背景
	 * @return 图案背后的颜色
	 *
	 */
	public Color getBackColor() {
		return backColor;
	}

	/**
	 * 获取图案前景的颜色,对应于WORD里的样式
	 * @return 图案前景的颜色
	 *
	 */
	public Color getForeColor() {
		return foreColor;
	}

	/**
	 * 获取图案的样式
	 * @return 图案的样式
	 *
	 */
	public byte getStyle() {
		return style;
	}

	/**
	 * obj must not be null, because its style is read directly. The style is checked first, then
	 * the background, then the foreground. For example, two patterns with style ST_PER50 and
	 * colors black on white are equal even as separate instances.
	 */
	public boolean equal(PatternInfo obj){
		if ( obj.style != this.style)
			return false;
		if (!sameColor(obj.backColor,backColor)){
			return false;
		}
		if (!(sameColor(obj.foreColor,foreColor))){
			return false;
		}
		return true;
	}

	/**
	 * Compares by getRGB, so two distinct Color objects with the same components match.
	 */
	private boolean sameColor(Color color1, Color color2){
		if(color1 == null && color2 == null){
			return true;
		}
		if(color1 != null && color2 != null){
			return color1.getRGB() == color2.getRGB();
		}
		return false;
	}
}
