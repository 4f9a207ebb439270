/*
 * Presents the columns of one table definition as a column-metadata result set, with one row per
 * column. The constructor takes the column vector from the TableDefination, builds eighteen fixed
 * result columns from the parallel columnNames and columnTypes arrays, and wraps them in a
 * JMetaData. Rows are read forward only, through nextRecord, which copies fields of the next
 * ColumnDesc into DbValue slots supplied by the caller and then advances rowIndex. getRecord gives
 * no random access.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;

public class ColumnDefResultSet implements JResultSetable {
	
	/**
	 * buildColumnDescs must run before JMetaData is created, because colDescs stays null until it
	 * does.
	 */
	public ColumnDefResultSet(TableDefination eachTableDefination) {
		columns = eachTableDefination.getColumns();
		buildColumnDescs();
		metaData = new JMetaData(colDescs);
	}
	
	/**
	 * Does nothing: the result columns are already fixed by the constructor, and the argument is
	 * ignored.
	 */
	public void init(ColumnDesc[] colDescs) throws SQLException {
	}
	
	public ColumnDesc[] getColDescs() throws SQLException {
		return colDescs;
	}
	
	public void getRecord(DbValue[] dbValues, int idx) throws SQLException {
		throw new UnsupportedException();
	}
	
	/**
	 * Each element of columns must be a ColumnDesc, and each written slot of dbValues must hold
	 * the Db type it is cast to, or a ClassCastException follows. Only the eleven indexed slots
	 * are written; the others, such as BUFFER_LENGTH at 7, keep whatever they held. Nothing in
	 * this class resets rowIndex, so a second pass over the same instance returns false at once.
	 */
	public boolean nextRecord(DbValue[] dbValues) throws SQLException {
		if(rowIndex < size()){
			ColumnDesc desc = (ColumnDesc)columns.elementAt(rowIndex);
			((DbChar)dbValues[TABLE_CAT]).set("mirevo");
			((DbChar)dbValues[TABLE_SCHEM]).set("object");
			((DbChar)dbValues[TABLE_NAME]).set(desc.getTableName());
			((DbChar)dbValues[COLUMN_NAME]).set(desc.getColName());
			((DbSmallInt)dbValues[DATA_TYPE]).set((short)desc.getSqlType());
			((DbChar)dbValues[TYPE_NAME]).set(TypeTools.mapTypeToString(desc.getSqlType()));
			((DbInteger)dbValues[COLUMN_SIZE]).set(desc.getPrecision());
			((DbInteger)dbValues[DECIMAL_DIGITS]).set(desc.getScale());
			((DbInteger)dbValues[NUM_PREC_RADIX]).set(10);
			((DbInteger)dbValues[NULLABLE]).set(desc.isNullable());
			((DbChar)dbValues[REMARKS]).set("mirevo object column");
			
			rowIndex++;
			return true;
		}
		return false;
	}
	
	public JMetaData getMetaData() throws SQLException {
		return metaData;
	}
	
	public int size() throws SQLException {
		int ret = 0;
		// A null column vector reports zero rows, so nextRecord returns false on its first call.
		if(columns != null)
			ret = columns.size();
		return ret;
	}
	
	// Builds the fixed column descriptions of this metadata result set.
	private void buildColumnDescs() {
		colDescs = new ColumnDesc[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			// None of the types in columnTypes is NUMERIC, so currency comes out false for all
			// eighteen columns.
			boolean currency = columnTypes[i] == Types.NUMERIC;
			int precision = TypeTools.defaultPrecision(columnTypes[i]);
			int scale = TypeTools.defaultScale(columnTypes[i]);
			// The flags passed, in order, are autoIncrement false, caseSensitive false,
			// definitelyWritable false, readOnly true, searchable false, signed true and writable
			// false.
			colDescs[i] = new ColumnDesc(columnNames[i], columnTypes[i], precision, scale,
											java.sql.ResultSetMetaData.columnNullable, currency,
											"mirevo", "object", "sysTab",
											false,false,false,true, false,true,false);
		}
	}
	
	/**
	 * Parallel to columnTypes: entry i of each array describes result column i, so both must keep
	 * the same length and order.
	 */
	private static final String[] columnNames = {
		"TABLE_CAT",
		"TABLE_SCHEM",
		"TABLE_NAME",
		"COLUMN_NAME",
		"DATA_TYPE",
		"TYPE_NAME",
		"COLUMN_SIZE",
		"BUFFER_LENGTH",
		"DECIMAL_DIGITS",
		"NUM_PREC_RADIX",
		"NULLABLE",
		"REMARKS",
		"COLUMN_DEF",
		"SQL_DATA_TYPE",
		"SQL_DATETIME_SUB",
		"CHAR_OCTET_LENGTH",
		"ORDINAL_POSITION",
		"IS_NULLABLE",
	};
	
	private static final int[] columnTypes = {
		Types.VARCHAR,	//"TABLE_CAT",
		Types.VARCHAR,	//"TABLE_SCHEM",
		Types.VARCHAR,	//"TABLE_NAME",
		Types.VARCHAR,	//"COLUMN_NAME",
		Types.SMALLINT,	//"DATA_TYPE",
		Types.VARCHAR,	//"TYPE_NAME",
		Types.INTEGER,	//"COLUMN_SIZE",
		Types.SMALLINT,	//"BUFFER_LENGTH",
		Types.INTEGER,	//"DECIMAL_DIGITS",
		Types.INTEGER,	//"NUM_PREC_RADIX",
		Types.INTEGER,	//"NULLABLE",
		Types.VARCHAR,	//"REMARKS",
		Types.VARCHAR,	//"COLUMN_DEF",
		Types.INTEGER,	//"SQL_DATA_TYPE",
		Types.INTEGER,	//"SQL_DATETIME_SUB",
		Types.INTEGER,	//"CHAR_OCTET_LENGTH",
		Types.INTEGER,	//"ORDINAL_POSITION",
		Types.VARCHAR,	//"IS_NULLABLE"
	};
	/**
	 * These are the positions in columnNames that nextRecord writes. DECIMAL_DIGITS is 8 because
	 * BUFFER_LENGTH holds position 7.
	 */
	private static final int 	TABLE_CAT = 0,
					 	TABLE_SCHEM = 1,
					 	TABLE_NAME = 2,
					 	COLUMN_NAME = 3,
					 	DATA_TYPE = 4,	// smallint
					 	TYPE_NAME = 5,	//	String
					 	COLUMN_SIZE = 6,	//	int
					 	DECIMAL_DIGITS = 8,	//	int
					 	NUM_PREC_RADIX = 9,	//	int
					 	NULLABLE = 10,	//	int
					 	REMARKS = 11;	//	String
	
	private ColumnDesc[] colDescs;
	private JMetaData metaData;
	private Vector columns;
	private int rowIndex;
}
