/*
 * Holds a database field with the sheet name and cell where it was placed; setValue replaces the
 * field with its resolved value.
 */
package jet.export.excel.chart;

import jet.datastream.DSDBField;

final class FieldInfo
{
	public FieldInfo(DSDBField field, String name, int row, int column)
	{
		this.field = field;
		this.sheetName = name;
		this.row = row;
		this.col = column;
	}
	DSDBField field;
	String sheetName;
	int row;
	int col;
	public void setValue(Object value)
	{
		field = null;
		this.value = value;
	}
	public Object getValue()
	{
		return value;
	}
	private Object value;
}
