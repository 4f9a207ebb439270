/*
 * Holds combined bar and line chart settings on ColumnInfo, with mark and line styles, two axis
 * labels, and a convert step that swaps the order of exactly two series once.
 */
package jet.report.xls;

import java.util.ArrayList;
import java.util.List;

public class Bar_LineInfo extends ColumnInfo
{
	public Bar_LineInfo(short style, short subType)
	{
		super(style, false, null, subType);
		// Starts with markStyle 2 and lineStyle 0.
		markStyle = 2;
		lineStyle = 0;
	}
	
	public Bar_LineInfo(short style, short subType, boolean isGet)
	{
		this(style, subType);
		this.isGet = isGet;
	}

	private boolean isGet = false;
	/**
	 * True only when built with isGet true and holding exactly two series.
	 */
	public boolean needConvert()
	{
		return isGet && getSeriesSize() == 2;
	}
	
	public void convert()
	{
		if(needConvert())
		{
			int seriesSize = getSeriesSize();
			if(seriesSize == 2)
			{
				List<SeriesInfo> series = new ArrayList<SeriesInfo>();
				// With two series, count is 1, so the new order is series 1, then series 0.
				int count = seriesSize / 2;
				for(int i = count; i < seriesSize; i++)
				{
					series.add(super.getSeries(i));
				}
				for(int i = 0; i < count; i++)
				{
					series.add(super.getSeries(i));
				}
				
				// Every slot is cleared with null before any slot is refilled.
				for(int i = 0; i < seriesSize; i++)
				{
					replace(i, null);
				}
				for(int i = 0; i < seriesSize; i++)
				{
					replace(i, series.get(i));
				}
			}
		}
		// isGet is reset even when nothing was swapped, so any later call does nothing.
		isGet = false;
	}
	
	@Override
	public int getChartType()
	{
		return 15;
	}

	public short getMarkStyle()
	{
		return markStyle;
	}

	public void setMarkStyle(short style)
	{
		markStyle = style;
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

	public short getLineStyle()
	{
		return lineStyle;
	}
	
	public void setLineStyle(short lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	short markStyle;
	short lineStyle;
	ChartLabelInfo x1AxisName;
	ChartLabelInfo y1AxisName;
}
