/*
 * Collects what the Designer needs to insert one chart. The ChartDefinition is made once in the
 * constructor from the category and series names, and addType, setDetail and setBVData pass their
 * arguments straight to it, so everything about the chart's data ends up in that one object. The
 * grouping, legend, label and style settings sit beside it as plain fields that start as null,
 * true or false and change only through their setters.
 */
package jet.api;

import java.util.List;

import chart.ChartDefinition;

/**
 * The data structure of a chart to insert through the Designer: its chart definition (category,
 * series and the chart types with their value fields on the primary or secondary axis), the
 * category and series grouping, and the legend and label to add.
 */
public class ChartInfo
{
	/**
	 * Never reassigned after the constructor, so getDefinition always returns the same object that
	 * addType and the other forwarding setters have been changing.
	 */
	private ChartDefinition definition;
	private GroupInfo categoryGroupInfo;
	private GroupInfo seriesGroupInfo;
	private ChartLegendInfo chartLegendInfo;
	private ChartLabelInfo chartLabelInfo;

	/**
	 * Whether the chart inherits the style of its parent, default true.
	 */
	private boolean styleInherit = true;

	/**
	 * Whether the chart's own format is cleared, default false.
	 */
	private boolean clearCurStyle = false;

	/**
	 * @param category the category field
	 * @param series the series field, or null
	 */
	public ChartInfo(String category, String series)
	{
		definition = new ChartDefinition(category, series);
	}

	/**
	 * Adds a chart type with its value fields.
	 * @param secondary true puts the type on the secondary axis
	 * @param index the position in the type sequence, -1 appends
	 */
	public void addType(String type, List values, boolean secondary, int index)
	{
		// Type, values, axis flag and index reach the definition unchanged; nothing is checked
		// here.
		definition.addType(type, values, secondary, index);
	}

	public void setDetail(boolean detail)
	{
		definition.setDetail(detail);
	}

	public void setBVData(boolean bvData)
	{
		definition.setBVData(bvData);
	}

	public ChartDefinition getDefinition()
	{
		return definition;
	}

	/**
	 * Null until setCategoryGroupInfo is called; the series group, legend and label fields behave
	 * the same way.
	 */
	public GroupInfo getCategoryGroupInfo()
	{
		return categoryGroupInfo;
	}

	public void setCategoryGroupInfo(GroupInfo categoryGroupInfo)
	{
		this.categoryGroupInfo = categoryGroupInfo;
	}

	public GroupInfo getSeriesGroupInfo()
	{
		return seriesGroupInfo;
	}

	public void setSeriesGroupInfo(GroupInfo seriesGroupInfo)
	{
		this.seriesGroupInfo = seriesGroupInfo;
	}

	public ChartLegendInfo getChartLegendInfo()
	{
		return chartLegendInfo;
	}

	public void setChartLegendInfo(ChartLegendInfo chartLegendInfo)
	{
		this.chartLegendInfo = chartLegendInfo;
	}

	public ChartLabelInfo getChartLabelInfo()
	{
		return chartLabelInfo;
	}

	public void setChartLabelInfo(ChartLabelInfo chartLabelInfo)
	{
		this.chartLabelInfo = chartLabelInfo;
	}

	public boolean isStyleInherit()
	{
		return styleInherit;
	}

	public void setStyleInherit(boolean styleInherit)
	{
		this.styleInherit = styleInherit;
	}

	public void setClearCurStyle(boolean clearCurStyle)
	{
		this.clearCurStyle = clearCurStyle;
	}
}
