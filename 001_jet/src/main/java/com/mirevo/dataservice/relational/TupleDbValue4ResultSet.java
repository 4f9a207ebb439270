/*
 * Holds one row read from a JDBC ResultSet as DbValue cells and exposes it both as a typed tuple
 * over the target relation's 1-based columns and as a jet.connect.Record over cell slots or names.
 * The main constructor lays out cells for the result set columns, then copies of caller-supplied
 * values, then empty cells for unmatched target columns. It maps each target column to a cell by
 * upper-cased alias. readDataFromResultSet fills the result set cells from the current row in
 * field-index order, and typed getters read through the mapping after a declared-type check.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeMap;

import jet.connect.Db;
import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.MapList;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.util.OneDimensionIntArrayList;
import jet.ie.ArrayBaseDbArray;
import jet.util.DbValueable;

public class TupleDbValue4ResultSet extends ATuple implements jet.connect.Record {

	protected final DSLog log = DSLog.getDSLog(TupleDbValue4ResultSet.class
			.getName());
	/**
	 * Target relation: its 1-based columns are what getDbValue and the typed getters index, and
	 * its declared types are what checkType compares against.
	 */
	protected final JRelationMetaData metaData;
	/**
	 * Count of result set columns; only their cells are refreshed by readDataFromResultSet.
	 */
	protected final int resultSQLColumnCount;
	protected final int[] resultSetTypes;
	protected final int allColumnCount;
	protected final int columnCount;
	protected final DbValue[] values;
	
	/**
	 * For target column i (0-based), the slot in values holding its cell; getDbValue(1) reads
	 * values[mappingIndex[0]].
	 */
	protected final int[] mappingIndex; 
	protected final JRelationMetaData resultSetMetaData;

	// pairs of {value index, result set column index}, ordered by result set column index
  private int[][] columnIndexes;

	/**
	 * Shares the layout arrays, which nothing here writes after construction, but rebuilds
	 * columnIndexes and replaces each cell with its clone(). As a result, reads and sets on the
	 * copy go to different DbValue objects than on the source.
	 */
	public TupleDbValue4ResultSet(TupleDbValue4ResultSet other)
			throws DSException {
		metaData = other.metaData;
		allColumnCount = other.allColumnCount;
		columnCount = other.columnCount;
		resultSQLColumnCount = other.resultSQLColumnCount;
		resultSetTypes = other.resultSetTypes;
		mappingIndex = other.mappingIndex;
		resultSetMetaData = other.resultSetMetaData;
		
    // resultSetMetaData must already be assigned, because initColumnIndexes reads that field for
    // the field indexes and uses its parameter only for the count.
    initColumnIndexes(resultSetMetaData);
    
		values = other.values.clone();
		int n = values.length;
		for (int i = 0; i < n; i++) {
			values[i] = (DbValue) other.values[i].clone();
		}
	}

	public TupleDbValue4ResultSet(JRelationMetaData metaData,
			JRelationMetaData resultSetMetaData, DbValue[] rValues)
			throws DSException {
		this.metaData = metaData;
		columnCount = this.metaData.getColumnCount();

		this.resultSetMetaData = resultSetMetaData;
		
		// Must stay after the resultSetMetaData assignment for the same reason as in the copy
		// constructor; before it, the field would still be null.
		initColumnIndexes(this.resultSetMetaData);
		
		resultSQLColumnCount = this.resultSetMetaData.getColumnCount();
		resultSetTypes = new int[resultSQLColumnCount];
		// Cells are keyed by upper-cased name, and each new cell's column index is set to the list
		// size just before it is added.
		MapList resultNames = new MapList();
		IntList cellIndex = new OneDimensionIntArrayList();
		// Result set columns go first, so column i (1-based) gets column index i-1; their cells
		// start empty until readDataFromResultSet fills them.
		for (int i = 1; i <= resultSQLColumnCount; i++) {
			JAttribute field = this.resultSetMetaData
					.getAttribute(i);
			resultSetTypes[i - 1] = field.getDataType();

			DbColDesc colDesc = MetaDataTool
					.createrDbColDesc(field);
			colDesc.setColIndex(i - 1);
			DbValue dv = DbValue.makeDbValue(colDesc);
			resultNames.add(field.getAliasName().toUpperCase(), dv);
		}
		int rColumnCount = rValues.length;
		// Caller-supplied values are copied into new cells keyed by their descriptor's column
		// name, keeping the source description but taking the next column index.
		for (int i = 0; i < rColumnCount; i++) {
			DbColDesc rColdesc = rValues[i].getColDesc();
			DbColDesc colDesc = new DbColDesc(rColdesc);
			colDesc.setColIndex(resultNames.size());
			DbValue dv = DbValue.makeDbValue(colDesc);
			dv.setValue(rValues[i]);
			String key = colDesc.getColName().toUpperCase();
			resultNames.add(key, dv);
		}

		// Example: result set columns A and B in slots 0 and 1 and an extra value P in slot 2,
		// with target columns B, P and C. The mapping becomes [1, 2, 3], C gets a new empty cell
		// in slot 3, and allColumnCount is 4.
		for (int i = 1; i <= columnCount; i++) {
			JAttribute field = this.metaData.getAttribute(i);
			String key = field.getAliasName().toUpperCase();
			DbValue dv = (DbValue) resultNames.get(key);
			if(dv==null) {
			  DbColDesc colDesc = MetaDataTool
	              .createrDbColDesc(field);
			  colDesc.setColIndex(resultNames.size());
			  dv = DbValue.makeDbValue(colDesc);
			  resultNames.add(key, dv);
			}
			cellIndex.add(resultNames.indexOf(key));
			// Only logs, in adhoc mode with debug on, when the declared type differs from the
			// matched cell's SQL type mapped back through Types; construction continues either
			// way.
			if (DSLog.isAdhoc() && log.isDebugEnabled()
					&& field.getDataType() != Types
							.sqlTypeToType(dv.getColDesc().getSqlType()))
				log.debug("column " + field.getAliasName() + " target type '"
						+ field.getDataType() + ":"
						+ Types.getDataTypeName(field.getDataType())
						+ "' resultset type '" + dv.getColDesc().getSqlType()
						+ ":" + Db.toTypeString(dv.getColDesc().getSqlType())
						+ "'"

				);
		}
		allColumnCount = resultNames.size();
		values = (DbValue[]) resultNames.toArray(new DbValue[allColumnCount]);
		mappingIndex = cellIndex.getIntArray();

	}

	/**
	 * Builds {result set position, field index} pairs sorted by field index through a TreeMap;
	 * field indexes 5, 2, 7 at positions 0, 1, 2 give {{1,2},{0,5},{2,7}}. Attributes must be
	 * JRdbDataField or the cast fails. If field indexes repeat, the later position replaces the
	 * earlier one and trailing rows stay {0,0}.
	 */
	private void initColumnIndexes(JRelationMetaData metaData) throws DSException {
	    int count = metaData.getColumnCount();
	    columnIndexes = new int[count][2];
	    TreeMap treeMap = new TreeMap();
	    for(int i = 0; i < count; i++)
	        treeMap.put(new Integer(((JRdbDataField) resultSetMetaData.getAttribute(i + 1)).getFieldIndex()), new Integer(i));

	    int i = 0;
	    for (Iterator iter = treeMap.keySet().iterator();   iter.hasNext();)
	    {
	        Integer key = (Integer)iter.next();
	        columnIndexes[i][0] = ((Integer) treeMap.get(key)).intValue();
	        columnIndexes[i++][1] = key.intValue();
	    }
	}
	
	/**
	 * Maps a 1-based target column through mappingIndex and records the cell's null state for
	 * wasNull(); index 0 or past columnCount throws ArrayIndexOutOfBoundsException.
	 */
	public DbValue getDbValue(int index) {
		int cellIndex = mappingIndex[index - 1];
		DbValue value = values[cellIndex];
		wasNull = value.isNull();
		return value;
	}

	public void setValues(TupleDbValue4ResultSet other) throws DSException {
		// Copies the slots of values that the target columns map to.
		assert (columnCount == other.columnCount);
		// Both tuples need the same layout, since this mapping also picks the source cells; the
		// assert runs only when assertions are enabled.
		for (int i = 0; i < columnCount; i++) {
			values[mappingIndex[i]].set(other.values[mappingIndex[i]]);
		}
	}

	/**
	 * Fills only the result set cells from the current row; the extra-value cells and appended
	 * cells keep whatever they hold.
	 */
	public void readDataFromResultSet(ResultSet resultSet) throws DSException {
		try {
		 for (int i = 0; i < resultSQLColumnCount; i++)	{
		      int index = columnIndexes[i][0];
		      int colIndex = columnIndexes[i][1];
		      // Pairs whose result set index is below 1, such as the zero rows left when field
		      // indexes repeat, are skipped.
		      if (colIndex < 1 || colIndex > resultSet.getMetaData().getColumnCount() + 1)
		          continue;
		      values[index].set(resultSet, colIndex);
		 }
		 
		} catch (SQLException e) {
			String message = "An exception was thrown when get data from DATABASE.Detail:"
					+ e.getMessage();
			throw new DSException(1000,
					new Object[] { message }, e);
		}
	}

	public void init(int index) throws DSException {
		throw new UnsupportedOperationException();
	}

	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	public int dataType(int index) throws DSException {
		return metaData.getColumnType(index);
	}

	public Blob getBlob(int index) throws DSException {
		// Each typed getter requires the declared type to equal a fixed code, then casts the
		// mapped cell, so a cell of another DbValue class throws ClassCastException.
		checkType(2004, metaData.getColumnType(index));
		DbBinary cell = (DbBinary) getDbValue(index);
		return (cell.isNull()) ? null : new MirevoBlobBaseBytes(cell.get());
	}

	public Clob getClob(int index) throws DSException {
		checkType(2005, metaData.getColumnType(index));
		DbChar cell = (DbChar) getDbValue(index);
		return (cell.isNull()) ? null : new MirevoClobBaseString(cell.get());
	}

	public Array getArray(int index) throws DSException {
		checkType(2003, metaData.getColumnType(index));
		DbArray cell = (DbArray) getDbValue(index);
		return (cell.isNull()) ? null : new ArrayBaseDbArray(cell);
	}

	public BigDecimal getBigDecimal(int index) throws DSException {
		checkType(3, metaData.getColumnType(index));
		DbDecimal cell = (DbDecimal) getDbValue(index);
		// Reads the cell's field directly; only wasNull(), which getDbValue has just set, tells a
		// null cell apart.
		return cell.value;
	}

	public boolean getBoolean(int index) throws DSException {
		checkType(-7, metaData.getColumnType(index));
		DbBit cell = (DbBit) getDbValue(index);
		return cell.value;
	}

	public byte getByte(int index) throws DSException {
		checkType(-6, metaData.getColumnType(index));
		DbTinyInt cell = (DbTinyInt) getDbValue(index);
		return (byte) cell.value;
	}

	public byte[] getBytes(int index) throws DSException {
		checkType(-2, metaData.getColumnType(index));
		DbBinary cell = (DbBinary) getDbValue(index);
		return cell.value;
	}

	public Date getDate(int index) throws DSException {
		checkType(91, metaData.getColumnType(index));
		DbDate cell = (DbDate) getDbValue(index);
		// No null check: a null cell gives a MirevoDate built from the cell's stored value.
		return new MirevoDate(cell.value);
	}

	public double getDouble(int index) throws DSException {
		checkType(8, metaData.getColumnType(index));
		DbDouble cell = (DbDouble) getDbValue(index);
		return cell.value;
	}

	public float getFloat(int index) throws DSException {
		checkType(6, metaData.getColumnType(index));
		DbNumber cell = (DbNumber) getDbValue(index);
		return cell.floatValue();
	}

	public int getInt(int index) throws DSException {
		checkType(4, metaData.getColumnType(index));
		DbInteger cell = (DbInteger) getDbValue(index);
		return cell.value;
	}

	public long getLong(int index) throws DSException {
		checkType(-5, metaData.getColumnType(index));
		DbBigInt cell = (DbBigInt) getDbValue(index);
		return cell.value;
	}

	public Object getObject(int index) throws DSException {
		throw new UnsupportedOperationException();
	}

	public short getShort(int index) throws DSException {
		checkType(5, metaData.getColumnType(index));
		DbSmallInt cell = (DbSmallInt) getDbValue(index);
		return cell.value;
	}

	public String getString(int index) throws DSException {
		checkType(12, metaData.getColumnType(index));
		DbChar cell = (DbChar) getDbValue(index);
		return cell.get();
	}

	public Time getTime(int index) throws DSException {
		checkType(92, metaData.getColumnType(index));
		DbTime cell = (DbTime) getDbValue(index);
		return new MirevoTime(cell.value);
	}

	public Timestamp getTimeStamp(int index) throws DSException {
		checkType(93, metaData.getColumnType(index));
		DbTimestamp cell = (DbTimestamp) getDbValue(index);
		long timeValue = cell.getTimestamp().getTime();
		return new MirevoTimeStamp(timeValue);
	}

	public boolean isNull(int index) throws DSException {
		return getDbValue(index).isNull();
	}

	public boolean wasNull() throws DSException {
		return wasNull;
	}

	public IRelationData getRelationData(int index) throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * does nothing
	 */
	public void close() throws DSException {
	}

	private void checkType(int targetType, int sourceType) throws DSException {
		if (targetType != sourceType) {
			String typeNameSource = Types.getDataTypeName(sourceType);
			String typeNameTarget = Types.getDataTypeName(targetType);
			throw new DSException(1003, new Object[] {
					typeNameSource, typeNameTarget });
		}
	}

	public void setRecordIndex(int id) {
		throw new UnsupportedOperationException();
	}

	public int getRecordIndex() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Takes a 0-based slot over all cells, not a target column: it bypasses mappingIndex and
	 * leaves wasNull unchanged, as getValue(int) does.
	 */
	public DbValue getCell(int index) {
		return values[index];
	}

	public DbValue getCell(DbColDesc colDesc) {
		// An index of -1 is resolved by name once and stored in the descriptor so later calls skip
		// the scan; an unknown name stores -1, which the array access rejects.
		int i = colDesc.getColIndex();
		if (i == -1) {
			i = indexOfCell(colDesc.getColName());
			colDesc.setColIndex(i);
		}
		return values[i];
	}

	/**
	 * Returns the internal array itself, so writes to it change this tuple.
	 */
	public DbValue[] getValueArray() {
		return values;
	}

	public DbValue getCell(String colName) {
		return values[indexOfCell(colName)];
	}

	public int size() {
		return allColumnCount;
	}

	public void refresh(boolean all) {
		throw new UnsupportedOperationException();
	}

	public void refresh(int index) {
		throw new UnsupportedOperationException();
	}

	public void refresh(String colName) {
		throw new UnsupportedOperationException();
	}

	public void refresh(DbColDesc dColDesc) {
		throw new UnsupportedOperationException();
	}

	public void update() {
		throw new UnsupportedOperationException();
	}

	public void update(int column) {
		throw new UnsupportedOperationException();
	}

	public void update(String columnName) {
		throw new UnsupportedOperationException();
	}

	public void update(DbColDesc dColDesc) {
		throw new UnsupportedOperationException();
	}

	public DbValueable getValue(int column) {
		return values[column];
	}

	public DbValueable getValue(String columnName) {
		return values[indexOfCell(columnName)];
	}

	/**
	 * Linear, case-insensitive scan of the cells' descriptor names in which the first match wins;
	 * with no match it logs warning 1010 and returns -1.
	 */
	public int indexOfCell(String colName) {
		int n = values.length;
		for (int i = 0; i < n; i++)
			if (values[i].getColDesc().getColName().equalsIgnoreCase(colName))
				return i;
		log.warn(1010, new Object[] { colName });
		return -1;
	}

}
