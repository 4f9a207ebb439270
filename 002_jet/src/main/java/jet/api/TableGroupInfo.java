/*
 * One node of a table template's group tree. The constructor fixes the group field, the business
 * view name and the sort type, and may create the advance option. The header, footer, sort, filter
 * and child vectors start empty and grow through the add methods or through the live vectors the
 * getters return. Indenting is set afterwards through its setters.
 */
package jet.api;

import java.util.Vector;

/**
 * A group of a table template: the group-by field and sort, its headers and footers
 * (TableHeaderFooterInfo), sorts, group filters, options and children (TableGroupInfo or
 * TableDetailInfo), nested in the order they are added.
 */
public class TableGroupInfo
{
	private String groupFieldName;

	private String blName;

	private int sortType;

	private Vector headerInfos = new Vector();

	private Vector footerInfos = new Vector();

	private Vector sortInfos = new Vector();

	private Vector groupFilterInfos = new Vector();

	private TableAdvanceOption advOption;

	private TableSpecifieldOption specOption;

	private Vector children = new Vector();

	private boolean indentGroup;

	private double indentInterval;

	/**
	 * A negative topN sets no advance option.
	 */
	public TableGroupInfo(String groupFieldName, String blName, int sortType, int topN)
	{
		this.groupFieldName = groupFieldName;
		this.blName = blName;
		this.sortType = sortType;
		// A topN of 0 still creates an option: -1 leaves advOption null, while 5 gives new
		// TableAdvanceOption(null, 5, null).
		if (topN >= 0)
			advOption = new TableAdvanceOption(null, topN, null);
	}

	public String getGroupFieldName()
	{
		return groupFieldName;
	}

	public String getBLName()
	{
		return blName;
	}

	public int getSortType()
	{
		return sortType;
	}

	public Vector getHeaderInfos()
	{
		return headerInfos;
	}

	public boolean addHeaderInfo(TableHeaderFooterInfo headerInfo)
	{
		// Returns the result of Vector.add, which is always true.
		return headerInfos.add(headerInfo);
	}

	public Vector getFooterInfos()
	{
		return footerInfos;
	}

	public boolean addFooterInfo(TableHeaderFooterInfo footerInfo)
	{
		return footerInfos.add(footerInfo);
	}

	public TableHeaderFooterInfo getFooterInfo(int index)
	{
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size-1.
		return (TableHeaderFooterInfo) footerInfos.elementAt(index);
	}

	public Vector getSortInfos()
	{
		return sortInfos;
	}

	public Vector getGroupFilterInfos()
	{
		return groupFilterInfos;
	}

	public TableAdvanceOption getAdvOption()
	{
		return advOption;
	}

	public TableSpecifieldOption getSpecOption()
	{
		return specOption;
	}

	public Vector getChildren()
	{
		return children;
	}

	/**
	 * Any object is accepted; nothing checks that it is a TableGroupInfo or a TableDetailInfo.
	 */
	public boolean addChild(Object child)
	{
		return children.add(child);
	}

	public boolean isIndentGroup()
	{
		return indentGroup;
	}

	public void setIndentGroup(boolean indentGroup)
	{
		this.indentGroup = indentGroup;
	}

	public double getIndentInterval()
	{
		return indentInterval;
	}

	public void setIndentInterval(double indentInterval)
	{
		this.indentInterval = indentInterval;
	}
}
