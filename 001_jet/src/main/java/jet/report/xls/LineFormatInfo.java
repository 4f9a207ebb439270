/*
 * Holds the pattern, weight, flag bits and color that describe how one chart line is drawn. The
 * pattern, weight and flag constants give the allowed codes. Both the full constructor and
 * setLineColor pass the color to the shared GlobalWorksheet through addColor, so every color set
 * that way is registered with the worksheet.
 */
package jet.report.xls;

public class LineFormatInfo
{
	public static final short AUTOFORMAT =		0x01;
	public static final short DRAWTICK =		0x04;

	public static final short PATTERN_SOLID = 0;
	public static final short PATTERN_DASH = 1;
	public static final short PATTERN_DOT = 2;
	public static final short PATTERN_DASH_DOT = 3;
	public static final short PATTERN_DASHDOT_DOT = 4;
	public static final short PATTERN_NONE = 5;
	public static final short PATTERN_DARKGRAYPATTERN = 6;
	public static final short PATTERN_MEDIUMGRAYPATTERN = 7;
	public static final short PATTERN_LIGHTGRAYPATTERN = 8;

	public static final short WEIGHT_HAIRLINE = -1;
	public static final short WEIGHT_NARROW = 0;
	public static final short WEIGHT_MEDIUM = 1;
	public static final short WEIGHT_WIDE = 2;

	short pattern, weight, flags;
	int lineColor;

	public LineFormatInfo()
	{
		// A default object has pattern 5 (PATTERN_NONE), weight 0 (WEIGHT_NARROW), color 0, and no
		// flag bits set.
		pattern = 5;
	}

	public LineFormatInfo(int lineColor, short pattern, short weight, short flags, GlobalWorksheet gws)
	{
		this.lineColor = lineColor;
		this.pattern = pattern;
		this.weight = weight;
		this.flags = flags;
		gws.addColor(lineColor);
	}

	public void setPattern(short pattern)
	{
		this.pattern = pattern;
	}

	public short getPattern()
	{
		return pattern;
	}

	public void setWeight(short weight)
	{
		this.weight = weight;
	}

	public short getWeight()
	{
		return weight;
	}

	public boolean isAutoFormat()
	{
		// Only bit 0x01 is tested, so a flags value of 0x05 has both this and the tick bit set.
		return (flags & 0x01) == 0x01;
	}

	public boolean isDrawTick()
	{
		return (flags & 0x04) == 0x04;
	}

	/**
	 * The color is also registered with the worksheet, so a color set later is known to it as
	 * well.
	 */
	public void setLineColor(int lineColor, GlobalWorksheet gws)
	{
		this.lineColor = lineColor;
		gws.addColor(lineColor);
	}

	public int getLineColor()
	{
		return lineColor;
	}

}
