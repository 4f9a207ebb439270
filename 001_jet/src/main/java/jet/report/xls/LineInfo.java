/*
 * Describes a line chart type on top of ChartTypeInfo. It adds a marker style and a second style
 * value that comes from the cubism argument. getChartType returns 0x4 to mark it as a line chart,
 * and hasShadow always returns false.
 */
package jet.report.xls;

public class LineInfo extends ChartTypeInfo
{
	public static final short NORMAL =		0x0;
	public static final short STACKED =		0x1;
	public static final short F100STACKED =	0x3;

	public static final short NONE =		0x0;
	public static final short SQUARE =		0x1;
	public static final short DIAMOND =		0x2;
	public static final short TRIANGLE =	0x3;
	public static final short X =			0x4;
	public static final short STAR =		0x5;
	public static final short DOWJONES =	0x6;
	public static final short DEVIATION =	0x7;
	public static final short CIRCLE =		0x8;
	public static final short PLUSSIGN =	0x9;

	short markStyle;
	short style;		// Cubism

	public LineInfo(short style, boolean threeDem, Info3D info3D, short cubism)
	{
		super(style, threeDem, info3D);
		// In a 3D chart the cubism argument is ignored and the style is forced to 0.
		if(threeDem)
			this.style = 0;
		else
			this.style = cubism;
		// Starts as 2, the DIAMOND code among this class's marker constants.
		markStyle = 2;		// MarkerStyle Info
	}

	public int getChartType()
	{
		return 0x4;
	}

	public short getMarkStyle()
	{
		return markStyle;
	}

	public void setMarkStyle(short style)
	{
		markStyle = style;
	}

	public short getStyle()
	{
		return style;
	}

	public void setStyle(short style)
	{
		this.style = style;
	}

	public boolean hasShadow()
	{
		return false;
	}
}
