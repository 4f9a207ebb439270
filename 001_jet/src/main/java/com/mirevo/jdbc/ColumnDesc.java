/*
 * Describes one result column. It extends Column with catalog, schema and table names, access
 * flags, three position indices and a discard mark. The indices start at -1 and are set later
 * through their setters, and equality looks only at the column name. createDbColDesc passes the
 * Column part to jet.connect as a DbColDesc, and deepDup returns a copy whose value path is
 * duplicated into a new AbstractAccessingPath.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.model.Column;

import jet.connect.DbColDesc;

public class ColumnDesc extends Column
{

	public final void setTmpColumnIndex(int tmpColumnIndex)
	{
		this.tmpColumnIndex = tmpColumnIndex;
	}

	public final int getTmpColumnIndex()
	{
		return tmpColumnIndex;
	}

	public final void setColumnIndex(int columnIndex)
	{
		this.columnIndex = columnIndex;
	}

	public final int getColumnIndex()
	{
		return columnIndex;
	}

	public final void setTableIndex(int tableIndex)
	{
		this.tableIndex = tableIndex;
	}

	public final int getTableIndex()
	{
		return tableIndex;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getSchemaName()
	{
		return schemaName;
	}

	public String getCatalogName()
	{
		return catalogName;
	}

	public boolean isAutoIncrement()
	{
		return autoIncrement;
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	public boolean isDefinitelyWritable()
	{
		return definitelyWritable;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public boolean isSearchable()
	{
		return searchable;
	}

	public boolean isSigned()
	{
		return signed;
	}

	public boolean isWritable()
	{
		return writable;
	}

	// compare this column only by name
	public boolean equals(Object o)
	{
		// Two ColumnDescs are equal when their colName strings are equal, whatever their tables or
		// types. A null o or an object of another class gives false, and a null colName on o
		// throws NullPointerException.
		boolean ret = false;

		if (o != null && (o instanceof ColumnDesc))
		{
			ret = ((ColumnDesc) o).colName.equals(colName);
		}
		return ret;
	}

	public DbColDesc createDbColDesc()
	{
		// Only the six Column-level values are passed on; the table names, flags, indices and
		// discard mark are dropped.
		return new DbColDesc(colName, sqlType, precision, scale, this.nullable, currency);
	}

	public ColumnDesc(String colName)
	{
		// All other fields keep their defaults: the indices stay -1, the names null and the flags
		// false.
		this.colName = colName;
	}

	public ColumnDesc(String schemaName, String catalogName, String tableName, boolean autoIncrement, boolean caseSensitive, boolean definitelyWritable, boolean readOnly, boolean searchable, boolean signed, boolean writable)
	{
		// The implicit super() call runs Column's no-argument constructor, so colName and the
		// other Column values come only from that constructor.
		this.schemaName = schemaName;
		this.catalogName = catalogName;
		this.tableName = tableName;
		this.autoIncrement = autoIncrement;
		this.caseSensitive = caseSensitive;
		this.definitelyWritable = definitelyWritable;
		this.readOnly = readOnly;
		this.searchable = searchable;
		this.signed = signed;
		this.writable = writable;
	}

	public ColumnDesc(String colName, int sqlType, int precision, int scale, int nullable, boolean currency, String schemaName, String catalogName, String tableName,
									boolean autoIncrement, boolean caseSensitive, boolean definitelyWritable, boolean readOnly, boolean searchable, boolean signed, boolean writable)
	{
		super(colName, sqlType, precision, scale, nullable, currency);
		this.schemaName = schemaName;
		this.catalogName = catalogName;
		this.tableName = tableName;
		this.autoIncrement = autoIncrement;
		this.caseSensitive = caseSensitive;
		this.definitelyWritable = definitelyWritable;
		this.readOnly = readOnly;
		this.searchable = searchable;
		this.signed = signed;
		this.writable = writable;
	}

	public ColumnDesc deepDup()
	{
		// tableIndex, columnIndex, tmpColumnIndex and discard are not passed, so the copy starts
		// at -1, -1, -1 and false.
		ColumnDesc col = new ColumnDesc(colName, sqlType, precision, scale, nullable, currency, schemaName, catalogName, tableName, autoIncrement, caseSensitive, definitelyWritable, readOnly,
			searchable, signed, writable);
		AbstractAccessingPath path = new AbstractAccessingPath();
		// valuePath must be non-null here, because deepDup is called on it. Its contents are
		// copied into the new path, which the copy then owns.
		valuePath.deepDup(path);
		col.valuePath = path;
		return col;
	}

	public boolean isDiscard()
	{
		return discard;
	}

	public void setDiscard(boolean discard)
	{
		this.discard = discard;
	}


	/**
	 * These fields are package-private, so classes in com.mirevo.jdbc can read and set them
	 * directly as well as through the accessors. -1 is the starting value until a setter runs.
	 */
	int tableIndex = -1;
	int columnIndex = -1;
	int tmpColumnIndex = -1;

	String schemaName;
	String catalogName;
	String tableName;
	boolean autoIncrement;
	boolean caseSensitive;
	boolean definitelyWritable;
	boolean readOnly;
	boolean searchable;
	boolean signed;
	boolean writable;

	boolean discard;
}
