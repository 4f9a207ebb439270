package jet.export.excel.chart;

import jet.datastream.DSDBField;

final class FieldInfo
{
	public FieldInfo(DSDBField field, String name, int row, int column)
	{
		this.field = field;
		this.name = name;
		this.row = row;
		this.column = column;
	}
	DSDBField field;
	String name;
	int row;
	int column;
	/**
	 * Setting a value drops the field reference; only the value is kept.
	 */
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
