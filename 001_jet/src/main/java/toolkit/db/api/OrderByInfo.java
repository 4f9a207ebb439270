/*
 * Pairs a column with a sort-order string. equals matches the column through ColumnInfo.equals and
 * the order ignoring case, so asc equals ASC.
 */
package toolkit.db.api;

public class OrderByInfo
{
	private ColumnInfo column;

	private String order;

	OrderByInfo(ColumnInfo column, String order)
	{
		this.column = column;
		this.order = order;
	}

	public ColumnInfo getColumn()
	{
		return column;
	}

	public String getOrder()
	{
		return order;
	}

	public boolean equals(Object compareObj)
	{
		if (compareObj == this)
			return true;
		if (compareObj instanceof OrderByInfo)
		{
			OrderByInfo compareObject = (OrderByInfo) compareObj;
			if (!column.equals(compareObject.column))
				return false;
			if (!order.equalsIgnoreCase(compareObject.order))
				return false;
			return true;
		}
		return false;
	}

	public String toString()
	{
		// Shows the column's mapping name, or Null when no column is set.
		return super.toString() + "[ " + (column == null ? "Null" : column.getMappingName())
				+ " | " + order + " ]";
	}
}
