/*
 * Holds combined bar and area chart settings on top of AreaInfo, with chart type 17, a bar style
 * and two axis labels.
 */
package jet.report.xls;

public class Bar_AreaInfo extends AreaInfo
{
	public static final short NORMAL = 0x0000;
	public static final short STACKED = 0x0002;
	public static final short F100STACKED = 0x0006;

	public static final short AREASTACKED = 0x0001;

	public Bar_AreaInfo(short style, short areaStyle)
	{
		super(style, false, null, (short)1);
		// The second constructor argument is kept as barStyle, not passed to AreaInfo.
		barStyle = areaStyle;
	}

	@Override
	public int getChartType()
	{
		return 17;
	}
	
	public ChartLabelInfo getX1AxisName()
	{
		return x1AxisName;
	}

	public void setX1AxisName(ChartLabelInfo labelInfo)
	{
		x1AxisName = labelInfo;
	}
	
	public ChartLabelInfo getY1AxisName()
	{
		return y1AxisName;
	}

	public void setY1AxisName(ChartLabelInfo labelInfo)
	{
		y1AxisName = labelInfo;
	}
	
	public short getBarStyle()
	{
		return barStyle;
	}

	public void setBarStyle(short style)
	{
		barStyle = style;
	}
	
	short barStyle;
	ChartLabelInfo x1AxisName;
	ChartLabelInfo y1AxisName;
}
