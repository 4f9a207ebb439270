package jet.api;

import java.util.Vector;

import toolkit.db.ColumnInfo;

/**
 * This class represents columns information for certain fields
 * which is accessed via the onGetColumnsInfo() method when the
 * CustomDataSource object is created.  This information is used
 * to indicate the types of the fields for the custom data source.
 */
public class UDSColumnInfo {

	Vector columns;
	String name;
	int index;
    int dataType;
	String sqlTypeName;
	int precision;
	int length;
	int scale;
	int radix;
	int nullable;
	String remarks;

	/**
	 * Leaves all scalar fields at 0 or null; only the columns vector exists.
	 */
	public UDSColumnInfo() {
		columns = new Vector();
	}

	public UDSColumnInfo(String name, int index, int dataType, String sqlTypeName,
						 int precision, int length, int scale, int radix, int nullable,
						 String remarks)
	{
		// The first column is stored both in these fields and as a ColumnInfo in columns.
		columns = new Vector();
		this.name = name;
		this.index = index;
		this.dataType = dataType;
		this.sqlTypeName = sqlTypeName;
		this.precision = precision;
		this.length = length;
		this.scale = scale;
		this.radix = radix;
		this.nullable = nullable;
		this.remarks = remarks;
		// This entry mirrors the scalar fields at construction; the setters below change only the
		// fields, not this entry.
		columns.add(new ColumnInfo(name, index, dataType, sqlTypeName,
										precision, length, scale,radix, nullable,
										remarks));
	}

	/**
	 * Adds another ColumnInfo without touching the scalar fields, which still describe the first
	 * column.
	 */
	public void add(String name, int index, int dataType, String sqlTypeName,
						 int precision, int length, int scale, int radix, int nullable,
						 String remarks)
	{
		columns.add(new ColumnInfo(name, index, dataType, sqlTypeName,
				precision, length, scale,radix, nullable,	remarks));
	}

	/**
	 * Package access, and returns the live vector rather than a copy.
	 */
	Vector getColumns()
	{
		return this.columns;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return Returns the index.
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @return Returns the dataType.
	 */
	public int getDataType() {
		return dataType;
	}
	/**
	 * @return Returns the sqlTypeName.
	 */
	public String getSQLTypeName() {
		return sqlTypeName;
	}
	/**
	 * @return Returns the precision.
	 */
	public int getPrecision() {
		return precision;
	}
	/**
	 * @return Returns the length.
	 */
	public int getLength() {
		return length;
	}
	/**
	 * @return Returns the scale.
	 */
	public int getScale() {
		return scale;
	}
	/**
	 * @return Returns the radix.
	 */
	public int getRadix() {
		return radix;
	}
	/**
	 * @return Returns the remarks.
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * @return Returns the nullable.
	 */
	public int getNullable() {
		return nullable;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param dataType The dataType to set.
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	/**
	 * @param sqlTypeName The sqlTypeName to set.
	 */
	public void setSQLTypeName(String sqlTypeName) {
		this.sqlTypeName = sqlTypeName;
	}
	/**
	 * @param precision The precision to set.
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}
	/**
	 * @param length The length to set.
	 */
	public void setLength(int length) {
		this.length = length;
	}
	/**
	 * @param scale The scale to set.
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}
	/**
	 * @param radix The radix to set.
	 */
	public void setRadix(int radix) {
		this.radix = radix;
	}
	/**
	 * @param nullable The nullable to set.
	 */
	public void setNullable(int nullable) {
		this.nullable = nullable;
	}
	/**
	 * @param remarks The remarks to set.
	 */
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Only name and SQL type name are shown.
	 */
	public String toString() {
		return "Name = " + name + "\nSQLType Name = " + this.sqlTypeName;
	}

}
