/*
 * Holds the shape, foreground and background colors, size and flag bits of a chart data-point
 * marker. Type codes 0 to 9 match those in LineInfo. The flag bits are 0x01 for automatic color,
 * 0x10 for no background and 0x20 for no foreground. Both colors given to the full constructor are
 * registered with the GlobalWorksheet, and so are colors passed to the color setters.
 */
package jet.report.xls;

public class MarkerFormatInfo {

	public static final short NONE = 0;
	public static final short SQUARE = 1;
	public static final short DIAMOND = 2;
	public static final short TRIANGLE = 3;
	public static final short X = 4;
	public static final short STAR = 5;
	public static final short DOWJONES = 6;
	public static final short DEVIATION = 7;
	public static final short CIRCLE = 8;
	public static final short PLUSSIGN = 9;

	public static final short AUTOCOLOR = 0x01;
	public static final short NOBACK = 0x10;
	public static final short NOFORE = 0x20;

	int foreColor, backColor, size;
	short type, flags;

	public MarkerFormatInfo()
	{
	}

	public MarkerFormatInfo(int foreColor, int backColor, short type, short flags, int size, GlobalWorksheet gws)
	{
		this.foreColor = foreColor;
		this.backColor = backColor;
		this.type = type;
		this.flags = flags;
		gws.addColor(foreColor);
		gws.addColor(backColor);
		this.size = size;
	}

	/**
	 * The byte is widened to a short, so only type codes that fit in a byte can be set here.
	 */
	public void setType(byte type)
	{
		this.type = (short)type;
	}

	public short getType()
	{
		return type;
	}

	public void setBackColor(int c, GlobalWorksheet gws)
	{
		backColor = c;
		gws.addColor(c);
		if(backColor != -1)
			gws.addColor(backColor);
	}

	public int getBackColor()
	{
		return backColor;
	}

	public void setForeColor(int c, GlobalWorksheet gws)
	{
		foreColor = c;
		gws.addColor(c);
		if(foreColor != -1)
			gws.addColor(foreColor);
	}

	public int getForeColor()
	{
		return foreColor;
	}

	public boolean isAutoColor()
	{
		return (flags & 0x01) == 0x01;
	}

	public void setAutoColor(boolean autoColor)
	{
		// Sets or clears only bit 0x01. Example: flags 0x31 becomes 0x30 when automatic color is
		// turned off.
		flags = (short) (autoColor ? flags | 0x01 : flags & ~0x01);
	}

	public boolean isNoback()
	{
		return (flags & 0x10) == 0x10;
	}

	public void setNoback(boolean noback)
	{
		// The mask 0xffef clears only bit 0x10 in the low 16 bits. Example: flags 0x31 becomes
		// 0x21.
		flags = (short) (noback ? flags | 0x10 : flags & 0xffef);
	}

	public boolean isNofore()
	{
		return (flags & 0x20) == 0x20;
	}

	public void setNofore(boolean nofore)
	{
		// The mask 0xffdf clears only bit 0x20. Example: flags 0x31 becomes 0x11.
		flags = (short) (nofore ? flags | 0x20 : flags & 0xffdf);
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}
}
