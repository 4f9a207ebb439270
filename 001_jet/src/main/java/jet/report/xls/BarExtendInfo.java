/*
 * Holds bar chart settings with 3D info always on: the constructor picks clustering, overlap and
 * gap from the type, and subclasses supply the chart type.
 */
package jet.report.xls;

public abstract class BarExtendInfo extends ChartTypeInfo
{
	public static final short HNORMAL = 0x01;	
	public static final short VNORMAL = 0x00;
	public static final short HSTACKED = 0x03;
	public static final short VSTACKED = 0x02;
	public static final short HF100STACKED = 0x07;
	public static final short VF100STACKED = 0x06;	
	
	public static final short TRUE3D = 0x000A;


	public BarExtendInfo(short style, short type)
	{
		super(style, true, new Info3D());
		// Only the two normal types cluster; stacked types get spbBars 100 instead of 0.
		if(type == HNORMAL || type == VNORMAL)
		{
			info3D.setCluster(true);
		}
		info3D.setPerspective(false);
		spbBars = (type == HNORMAL || type == VNORMAL) ? (short)0 : (short)100;
		spbCats = 150;
		// TRUE3D is stored as VNORMAL.
		chartStyle = type == TRUE3D ? VNORMAL : type;
	}

	@Override
	public abstract int getChartType();
	
	/**
	 * spbBars is kept negated, so setSpbBars(50) stores -50 and reads back as 50, while the
	 * constructor's 100 reads back as -100.
	 */
	public short getSpbBars()
	{
		return (short)-spbBars;
	}
	
	public void setSpbBars(short val)
	{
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

	@Override
	public short getStyle()
	{
		return chartStyle;
	}
	
	public void setStyle(short val)
	{
		chartStyle = val;
	}

	@Override
	public boolean hasShadow()
	{
		return false;
	}

	short chartStyle;

	short spbBars;
	short spbCats;

}
