/*
 * Holds bar chart settings, with chart type 2: chartStyle keeps the style and a shadow bit 0x8,
 * and spbBars and spbCats hold the overlap and gap.
 */
package jet.report.xls;

import jet.log.JRLogger;

/**
 * 条柱图属性信息
 */
public class BarInfo extends ChartTypeInfo
{
	public static final short NORMAL = 0x01;
	public static final short STACKED = 0x03;
	public static final short F100STACKED = 0x07;

	public BarInfo(short chartType, boolean is3D, Info3D info, short style)
	{
		super(chartType, is3D, info);
		// NORMAL starts at 0; any other style gets 100.
		if(style == NORMAL)
		{
			spbBars = 0;
		}
		else
		{
			spbBars = 100;
		}
		spbCats = 150;
		
		chartStyle = style;
	}

	@Override
	public int getChartType()
	{
		return 2;
	}
	
	/**
	 * 获取条之间的重叠
	 */
	public short getSpbBars()
	{
		// The value is stored negated, so the constructor's 100 reads back as -100.
		return (short)-spbBars;
	}
	
	/**
	 * 设置条之间的重叠
	 */
	public void setSpbBars(short val)
	{
		spbBars = (short)-val;
	}
	
	/**
	 * 获取条之间的空白
	 */
	public short getSpbCats()
	{
		return spbCats;
	}
	
	/**
	 * 设置条之间的空白
	 */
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
		// A 3D chart reports no shadow even when bit 0x8 is set.
		if (is3D)
			return false;
		return((chartStyle&0x8) == 0x8);
	}	

	public void setHasShadow(boolean hasShadow)
	{		
		// The bit is set even on a 3D chart; the error is only logged, and hasShadow still returns
		// false for it.
		chartStyle = (short)(hasShadow ? chartStyle | 0x8 : chartStyle & ~0x8);
		if(is3D)
			if (logger.isErrorEnabled())
				logger.error("", new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
	}

	short chartStyle;
	short spbBars;
	short spbCats;

	private static JRLogger logger = JRLogger.getLogger(BarInfo.class.getName());


}
