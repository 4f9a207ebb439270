/*
 * Column chart group settings: the style word with its stacking and shadow bits, the bar overlap
 * and the category gap; the shadow always reads as off in 3D.
 */
package jet.report.xls;

/**
 * 柱图属性信息: the vertical bars of a BAR record (not transposed).
 */
public class ColumnInfo extends ChartTypeInfo
{
	public static final short NORMAL = 0x00;
	public static final short STACKED = 0x02;
	public static final short F100STACKED = 0x06;

	public ColumnInfo(short chartType, boolean is3D, Info3D info, short style)
	{
		// The first argument is passed on as the chart flags of ChartTypeInfo.
		super(chartType, is3D, info);
		// Only NORMAL gets overlap 0. Every other style gets 100.
		spbBars = style == NORMAL ? (short)0 : (short)100;
		spbCats = 150;
		chartStyle = style;
	}

	public int getChartType()
	{
		return 3;
	}

	/**
	 * Stored negated, as in BarInfo.
	 */
	public short getSpbBars()
	{
		return (short)-spbBars;
	}

	public void setSpbBars(short val)
	{
		// The sign is flipped both ways, so setSpbBars(50) followed by getSpbBars() gives 50.
		spbBars = (short)-val;
	}

	public short getSpbCats()
	{
		return spbCats;
	}

	public void setSpbCats(short val)
	{
		spbCats = val;
	}

	public short getStyle()
	{
		return chartStyle;
	}

	public void setStyle(short val)
	{
		chartStyle = val;
	}

	public boolean hasShadow()
	{
		if (is3D)
			return false;
		// Bit 0x8 of chartStyle holds the shadow setting.
		return (chartStyle & 0x8) == 0x8;
	}

	public void setHasShadow(boolean hasShadow)
	{
		// The bit is stored for 3D charts too; hasShadow just reports false there.
		chartStyle = (short)(hasShadow ? chartStyle | 0x8 : chartStyle & ~0x8);
	}

	short chartStyle;
	short spbBars;
	short spbCats;
}
