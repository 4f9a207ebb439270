/*
 * Extends the basic column with type, format, array and attribute flags, a full dotted name and a
 * column index. The constructor fixes all of these apart from colIndex, which
 * UFakeHDSTable.getAllCols renumbers from 1.
 */
package jet.universe.engine;

/**
 * 表示层次数据源的ColumnCatalog对象。
 */
public class UFakeHDSColumn extends UFakeColumn
{
	int sqlType;
	String format;
	boolean attribute;
	int colIndex = -1;
	boolean array;
	String fullName;

	UFakeHDSColumn(String name, String fullName, boolean fieldInWhere,int sqlType,String format, boolean array, boolean attribute, int colIndex)
	{
		super(name, fieldInWhere);
		this.sqlType = sqlType;
		this.format = format;
		this.attribute = attribute;
		this.colIndex = colIndex;
		this.fullName=fullName;
		this.array = array;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public String getFormat()
	{
		return format;
	}

	public boolean getAttribute()
	{
		return attribute;
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * 返回ColumnCatalog对象的全名，带所属表名。
	 * @return 字段的全名（带所属表）。
	 */
	public String getFullName()
	{
		return fullName;
	}

	/**
	 * 返回ColumnCatalog对象的名字。
	 * @return 字段的名字。
	 */
	public String getColumnName()
	{
		// Takes the text after the last '.', or the whole name when there is none because
		// lastIndexOf then gives -1; "root.item.price" gives "price".
		return (getFullName().substring(getFullName().lastIndexOf(".")+1));
	}

	public int getColIndex()
	{
		return colIndex;
	}

	public boolean isArray()
	{
		return array;
	}

	public boolean isFldInWhere(){
	  return this.fldInWhere;
	}
}
