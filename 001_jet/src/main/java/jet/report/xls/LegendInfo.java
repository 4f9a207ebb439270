/*
 * Holds a legend's rectangle, docking position and flag bits. The flag setters change one bit each
 * and leave the others, while the font and the area stay null until set.
 */
package jet.report.xls;

/**
 * Place and look of a chart legend as the LEGEND record writes it: its rectangle, its docking
 * position (0 bottom, 1 corner, 2 top, 3 right, 4 left, 7 not docked) and its flags (automatic
 * position, automatic x and y, vertical), with its font and its border and fill.
 */
public class LegendInfo
{
	public static final short AUTOPOSITION = 0x1;
	public static final short AUTOPOSX = 0x4;
	public static final short AUTOPOSY = 0x8;
	public static final short VERT = 0x10;

	int x;
	int y;
	int width;
	int height;
	byte position;
	short flags;
	FontInfo fontInfo;
	ChartAreaInfo legendArea;

	/**
	 * Stores the rectangle, position and flags as given, with no check that flags uses only the
	 * named bits.
	 */
	public LegendInfo(int x, int y, int width, int height, byte position, short flags)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.position = position;
		this.flags = flags;
	}

	/**
	 * Replaces the docking position; any byte is accepted.
	 */
	public void setType(byte position)
	{
		this.position = position;
	}

	public void setAutoPosition(boolean value)
	{
		setFlag(AUTOPOSITION, value);
	}

	public void setAutoPosX(boolean value)
	{
		setFlag(AUTOPOSX, value);
	}

	public void setAutoPosY(boolean value)
	{
		setFlag(AUTOPOSY, value);
	}

	public void setVert(boolean value)
	{
		setFlag(VERT, value);
	}

	private void setFlag(short bit, boolean value)
	{
		// Cast back to short because the bit operations yield int; for flags 0x5, clearing
		// AUTOPOSX (0x4) gives 0x1, and setting VERT gives 0x15.
		flags = (short)(value ? flags | bit : flags & ~bit);
	}

	public FontInfo getFontInfo()
	{
		return fontInfo;
	}

	public void setFontInfo(FontInfo fontInfo)
	{
		this.fontInfo = fontInfo;
	}

	public ChartAreaInfo getLegendArea()
	{
		return legendArea;
	}

	public void setLegendArea(ChartAreaInfo legendArea)
	{
		this.legendArea = legendArea;
	}
}
