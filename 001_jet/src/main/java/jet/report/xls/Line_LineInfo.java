/*
 * A line chart that is always built without 3D: it passes false and a null Info3D to LineInfo. It
 * reports chart type 0x10 and adds a second marker style, a line style and optional label objects
 * for the X1 and Y1 axis names, which stay null until set.
 */
package jet.report.xls;

public class Line_LineInfo extends LineInfo
{
	short markStyle2, lineStyle;
	ChartLabelInfo x1AxisName, y1AxisName;

	public Line_LineInfo(short style, short cubism)
	{
		super(style, false, null, cubism);
		// Like the inherited marker style, it defaults to 2.
		markStyle2 = 2;
		lineStyle = 0;
	}

	public int getChartType()
	{
		return 0x10;
	}

	public ChartLabelInfo getX1AxisName()
	{
		return x1AxisName;
	}

	public void setX1AxisName(ChartLabelInfo chartLabelInfo)
	{
		x1AxisName = chartLabelInfo;
	}

	public ChartLabelInfo getY1AxisName()
	{
		return y1AxisName;
	}

	public void setY1AxisName(ChartLabelInfo chartLabelInfo)
	{
		y1AxisName = chartLabelInfo;
	}

	public short getLineStyle()
	{
		return lineStyle;
	}

	public void setLineStyle(short style)
	{
		lineStyle = style;
	}

	public short getMarkStyle2()
	{
		return markStyle2;
	}

	public void setMarkStyle2(short style)
	{
		markStyle2 = style;
	}
}
