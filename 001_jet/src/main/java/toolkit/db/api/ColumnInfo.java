/*
 * Describes a column by its mapping name, its column name or expression, a computed-column flag,
 * its owning table and its index.
 */
package toolkit.db.api;

public class ColumnInfo
{
	/**
	 * Sentinel index for a column outside the select list. It is also the field's starting value.
	 */
	public static final int NON_SELECT_COLUMN = Integer.MIN_VALUE;

	/**
	 * Second sentinel, one above NON_SELECT_COLUMN, so neither can collide with a non-negative
	 * index.
	 */
	public static final int NON_REF_SELECT_COLUMN = Integer.MIN_VALUE + 1;

	private String mappingName;

	private String columnName;

	private String expression;

	private boolean compCol;

	private TableInfo table;

	private int columnIndex = Integer.MIN_VALUE;

	ColumnInfo(String mappingName, String columnName, String expression,
			boolean compCol, TableInfo table, int columnIndex)
	{
		this.mappingName = mappingName;
		this.columnName = columnName;
		this.expression = expression;
		this.compCol = compCol;
		this.table = table;
		this.columnIndex = columnIndex;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public String getExpression()
	{
		return expression;
	}

	public boolean isCompCol()
	{
		return compCol;
	}

	public TableInfo getTable()
	{
		return table;
	}

	public int getColumnIndex()
	{
		return columnIndex;
	}

	/**
	 * Strings compare ignoring case. The table is compared through its own equals, and the flag
	 * and the index must match exactly.
	 */
	public boolean equals(Object compareObj)
	{
		if (compareObj == this)
			return true;
		if (compareObj instanceof ColumnInfo)
		{
			ColumnInfo compareObject = (ColumnInfo) compareObj;
			if (!mappingName.equalsIgnoreCase(compareObject.mappingName))
				return false;
			if (!columnName.equalsIgnoreCase(compareObject.columnName))
				return false;
			if (!expression.equalsIgnoreCase(compareObject.expression))
				return false;
			if (compCol != compareObject.compCol)
				return false;
			if (!table.equals(compareObject.table))
				return false;
			if (columnIndex != compareObject.columnIndex)
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Prints only the table's mapping name, or null when no table is set.
	 */
	public String toString()
	{
		return super.toString() + "[ " + mappingName + " | " + columnName
				+ " | " + expression + " | "
				+ (table == null ? null : table.getMappingName()) + " | "
				+ compCol + " ]";
	}
}
