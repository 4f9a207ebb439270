/*
 * Pairs an RTF underline control word, chosen from a style code, with a line color. Callers go
 * through getUnderLineInfo, which returns null for LINE_ST_NONE and for any code outside 1 to 16,
 * so a null result means no underline. Otherwise the private constructor picks the control word in
 * its switch. The object is immutable and exposes the control word and the color through its
 * getters.
 */
package jet.export.rtf.api;

import java.awt.Color;

public final class UnderLineInfo {
	public static final byte LINE_ST_NONE = 0;
	public static final byte LINE_ST_SOLD = 1;
	public static final byte LINE_ST_DOUBLE = 2;
	public static final byte LINE_ST_BOLD = 3;
	public static final byte LINE_ST_DOT = 4;
	public static final byte LINE_ST_DOT_BOLD = 5;
	public static final byte LINE_ST_DASH = 6;
	public static final byte LINE_ST_DASH_BOLD = 7;
	public static final byte LINE_ST_DASH_LONG = 8;
	public static final byte LINE_ST_DASH_LONG_BOLD = 9;
	public static final byte LINE_ST_DASH_DOT = 10;
	public static final byte LINE_ST_DASH_DOT_BOLD = 11;
	public static final byte LINE_ST_DASH_DOT_DOT = 12;
	public static final byte LINE_ST_DASH_DOT_DOT_BOLD = 13;
	public static final byte LINE_ST__WAVE = 14;
	public static final byte LINE_ST_BOLD_WAVE = 15;
	public static final byte LINE_ST_DOUBLE_WAVE = 16;
	private Color lineColor;
	private String style;
	private UnderLineInfo(byte style,Color color){
		switch (style) {
			case LINE_ST_SOLD:
				this.style="\\ul";
				break;
			case LINE_ST_DOUBLE:
				this.style="\\uldb";
				break;
			case LINE_ST_BOLD:
				this.style="\\ulth";
				break;
			case LINE_ST_DOT:
				this.style="\\uld";
				break;
			case LINE_ST_DOT_BOLD:
				this.style="\\ulthd";
				break;
			case LINE_ST_DASH:
				this.style="\\uldash";
				break;
			case LINE_ST_DASH_BOLD:
				this.style="\\ulthdash";
				break;
			case LINE_ST_DASH_LONG:
				this.style="\\ulldash";
				break;
			case LINE_ST_DASH_LONG_BOLD:
				this.style="\\ulthldash";
				break;
			case LINE_ST_DASH_DOT:
				this.style="\\uldashd";
				break;
			case LINE_ST_DASH_DOT_BOLD:
				this.style="\\ulthdashd";
				break;
			case LINE_ST_DASH_DOT_DOT:
				this.style="\\uldashdd";
				break;
			case LINE_ST_DASH_DOT_DOT_BOLD:
				this.style="\\ulthdashdd";
				break;
			case LINE_ST__WAVE:
				this.style="\\ulwave";
				break;
			case LINE_ST_BOLD_WAVE:
				this.style="\\ulhwave";
				break;
			case LINE_ST_DOUBLE_WAVE:
				this.style="\\ululdbwave";
				break;
			default:
				this.style="\\ul";
		}
		
		this.lineColor=color;
	}
	/**
	 * @param style UnderLineInfo.LINE_ST_***
	 */
	public static UnderLineInfo getUnderLineInfo(byte style,Color color){
		if(style<=LINE_ST_NONE||style>LINE_ST_DOUBLE_WAVE){
			return null;
		}else
			return new UnderLineInfo(style, color);
	}
	public String getStyle() {
		return style;
	}
	
	public Color getLineColor() {
		return lineColor;
	}
}
