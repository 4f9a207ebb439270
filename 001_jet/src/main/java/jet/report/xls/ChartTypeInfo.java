/*
 * Shared state and defaults for one chart group: the format flags and 3D settings fixed at
 * construction, the ordered series list, the category names or a reference to them, and a data
 * label setting. Subclasses report the chart kind and may override getStyle and hasShadow, which
 * default to 0 and false.
 */
package jet.report.xls;

import java.util.ArrayList;

/**
 * Base of the chart group kinds of an Excel chart (bar, line, pie, …): the group's format flags,
 * whether it is 3D and its 3D view, its series, its category names (or the reference to them)
 * and the data label shown on its points.
 */
public abstract class ChartTypeInfo
{
	short chartFlags;
	boolean is3D;
	Info3D info3D;
	/**
	 * Holds SeriesInfo objects; getSeries casts them, and an index outside the list makes the list
	 * methods throw IndexOutOfBoundsException.
	 */
	ArrayList series = new ArrayList();
	String[] catNames;
	String catNameRef;
	short dataLabel;

	public ChartTypeInfo(short chartFlags, boolean is3D, Info3D info3D)
	{
		this.chartFlags = chartFlags;
		this.is3D = is3D;
		this.info3D = info3D;
	}

	/**
	 * The chart kind: 1 pie, 2 bar, 3 column, 4 line, 5 area, 6 radar, 7 scatter, 8 surface,
	 * 9 bar or pie of pie, 10 cylinder, 11 cone, 12 pyramid, 13/14 stock, 15–17 combined.
	 */
	public abstract int getChartType();

	public short getStyle()
	{
		return 0;
	}

	public boolean hasShadow()
	{
		return false;
	}

	public boolean getIs3D()
	{
		return is3D;
	}

	public Info3D getInfo3D()
	{
		return info3D;
	}

	public void setInfo3D(Info3D info3D)
	{
		this.info3D = info3D;
	}

	public int getSeriesSize()
	{
		return series.size();
	}

	public SeriesInfo getSeries(int index)
	{
		return (SeriesInfo)series.get(index);
	}

	public void addSeries(SeriesInfo seriesInfo)
	{
		series.add(seriesInfo);
	}

	public void insertSeries(int index, SeriesInfo seriesInfo)
	{
		// Shifts the series at index and everything after it one place on; replace keeps the size
		// unchanged.
		series.add(index, seriesInfo);
	}

	public void replace(int index, SeriesInfo seriesInfo)
	{
		series.set(index, seriesInfo);
	}

	public void setCatName(String[] catNames)
	{
		this.catNames = catNames;
	}

	public String[] getCatName()
	{
		return catNames;
	}

	public void setCatNameRef(String catNameRef)
	{
		this.catNameRef = catNameRef;
	}

	public String getCatNameRef()
	{
		return catNameRef;
	}

	public void setDataLabel(short dataLabel)
	{
		this.dataLabel = dataLabel;
	}

	public short getDataLabel()
	{
		return dataLabel;
	}
}
