/*
 * Holds a crosstab request in two parts. The data set, the three field vectors, the boundary and
 * the horizontal flag are fixed by the constructor and have no setters, while the size, the style
 * flags and inheritDataSet are filled in afterwards through setters. Height and width stay 0 until
 * set.
 */
package jet.api;

import java.util.Vector;

/**
 * The data structure of a crosstab to insert through the Designer: its data set, the column,
 * row and summary fields (CTRowColFieldInfo, CTAggFieldInfo or CTSpecialFldInfo), and its size
 * in inches.
 */
public class CrossTabInfo
{
	private String dataSet;
	/**
	 * These are the caller's own vectors, so elements added to them after construction are seen by
	 * whoever reads them from this object later.
	 */
	private Vector columnFldInfos;
	private Vector rowFldInfos;
	private Vector summaryFldInfos;
	private int boundary;
	private boolean horizontal;
	private double height;
	private double width;

	/**
	 * Whether the crosstab inherits the style of its parent, default true.
	 */
	private boolean styleInherit = true;

	/**
	 * Whether the crosstab's own format is cleared, default false.
	 */
	private boolean clearCurStyle = false;

	/**
	 * Whether the crosstab inherits its parent's data set.
	 */
	private boolean inheritDataSet;

	/**
	 * The vectors are kept as given.
	 */
	public CrossTabInfo(String dataSet, Vector columnFldInfos, Vector rowFldInfos, Vector summaryFldInfos,
						int boundary, boolean horizontal)
	{
		this.dataSet = dataSet;
		this.columnFldInfos = columnFldInfos;
		this.rowFldInfos = rowFldInfos;
		this.summaryFldInfos = summaryFldInfos;
		this.boundary = boundary;
		this.horizontal = horizontal;
	}

	public String getDataSet()
	{
		return dataSet;
	}

	public Vector getColumnFldInfos()
	{
		return columnFldInfos;
	}

	public Vector getRowFldInfos()
	{
		return rowFldInfos;
	}

	public Vector getSummaryFldInfos()
	{
		return summaryFldInfos;
	}

	public int getBoundary()
	{
		return boundary;
	}

	public boolean isHorizontal()
	{
		return horizontal;
	}

	public double getHeight()
	{
		return height;
	}

	public void setHeight(double height)
	{
		this.height = height;
	}

	public double getWidth()
	{
		return width;
	}

	public void setWidth(double width)
	{
		this.width = width;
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

	public boolean isInheritDataSet()
	{
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean inheritDataSet)
	{
		this.inheritDataSet = inheritDataSet;
	}

	public String toString()
	{
		// Vector.toString lists each element through its own toString, and a null vector prints as
		// null; size, boundary and flags are left out.
		return "CrossTabInfo[" + dataSet + ',' + columnFldInfos + ',' + rowFldInfos + ',' + summaryFldInfos + ']';
	}
}
