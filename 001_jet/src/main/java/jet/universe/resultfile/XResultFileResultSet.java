package jet.universe.resultfile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbRecordModel;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;

public abstract class XResultFileResultSet extends JRResultSet {
	/**
	 * record model of the resultset file
	 */
	protected DbRecordModel recordModel;

	/**
	 * dbbuffer of the result file
	 */
	protected DbBuffer dbBuffer;

	/**
	 * column descriptions of this resultset,they come from the contained
	 * record model
	 */
	private DbColDesc[] colDescs;

	/**
	 * the record model's current record
	 */
	protected Record record;

	/**
	 * record count of this resultset
	 */
	protected int iRcdCount;

	/**
	 * the current record index
	 */
	protected int iRecordIndex;

	/**
	 * column mapping members
	 */
	private int[] currentRecord = null;

	/**
	 * whether the last read value was null
	 */
	private boolean lastWasNull;

	/**
	 * Constructor
	 */
	public XResultFileResultSet() {
	}

	/**
	 * Constructs the resultset over the given dbbuffer and column descriptions.
	 * 
	 * @param dbb
	 * @param colDesc
	 * @throws JRResultSetException
	 */
	public XResultFileResultSet(DbBuffer dbb, Vector colDesc)
			throws JRResultSetException {
		init(dbb, colDesc);
	}

	/**
	 * initialize this object use the dbbuffer
	 * 
	 * @param dbb
	 *            dbbuffer object of the result file
	 * @param colDesc
	 *            columns' descriptions to delivery
	 * @throws JRResultSetException
	 */
	protected final void init(DbBuffer dbb, Vector colDesc)
			throws JRResultSetException {
		this.dbBuffer = dbb;
		this.recordModel = dbb.getRecordModel();
		// Must run before setColumnMap, which looks up names in colDescs and reads the record
		// through them.
		initResultSet();
		setColumnMap(colDesc);
	}

	/**
	 * initiate the ResultSet object
	 */
	protected void initResultSet() {
		colDescs = recordModel.getColDescs();
		record = recordModel.currentRecord;
		// Starts before the first row, so the first next() moves to row 0.
		iRecordIndex = -1;
	}

	/**
	 * for column mapping if neccessary
	 * 
	 * @param colDesc
	 * @throws JRResultSetException
	 */
	public void setColumnMap(Vector colDesc) throws JRResultSetException {
		int iLen = colDesc.size();
		// Slot 0 stays unused so caller indexes stay 1-based: with three requested columns the
		// array has length 4 and entries 1..3 hold 0-based positions in colDescs.
		currentRecord = new int[iLen + 1];
		for (int i = 1; i <= iLen; i++) {
			DbColDesc colTmp = (DbColDesc) colDesc.elementAt(i - 1);
			String colName = colTmp.getColName();
			// Requested columns are found by name, ignoring case, so the caller's order may differ
			// from the file's.
			int index = getColumnIndex(colName);
			if (index < 0) {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_5", colName));
			}
			// A name match alone is not enough; the stored column must also have the same type,
			// otherwise construction fails.
			if (colTmp.typeEquals(colDescs[index])) {
				currentRecord[i] = index;
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} // end find new column map
	}

	/**
	 * get column index by column name
	 * 
	 * @param colName
	 * @return index of the column name
	 */
	protected int getColumnIndex(String colName) {
		// Returns the 0-based position of the first case-insensitive match, or -1 when no column
		// has that name.
		int len = colDescs.length;
		for (int i = 0; i < len; i++) {
			String curName = colDescs[i].getColName();
			if (colName.equalsIgnoreCase(curName))
				return i;
		}
		return -1;
	}

	/**
	 * fetch the dbvalue
	 * 
	 * @param index
	 * @return the dbvalue of the column index
	 */
	protected DbValue getDbValue(int index) {
		// The index is the caller's 1-based column and is translated through the column map; an
		// index of 0 or beyond the mapped columns gives an array index error.
		return record.getCell(currentRecord[index]);
	}

	/**
	 * Retrieve the next data row.
	 * 
	 * @return true if iteration should continue; false otherwise.
	 * @throws JRResultSetException
	 */
	public boolean next() throws JRResultSetException {
		// The index is advanced even past the end; each further call keeps returning false.
		iRecordIndex++;
		if (iRecordIndex < iRcdCount) {
			// Moves the shared current record of the model to the new row and reloads it, so cells
			// read after this come from that row.
			recordModel.currentRecord.setRecordIndex(iRecordIndex);
			recordModel.currentRecord.refresh(true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Release the dbbuffer memory and the resources of this resultset.
	 */
	public void close() throws JRResultSetException {
		// The fields are cleared in finally even when freeing the buffer fails, so any later read
		// fails rather than reading released memory.
		try {
			this.dbBuffer.clearMem();
		} catch (Exception e) {
			// Only a resource message is thrown; the original exception is not attached.
			throw new JRResultSetException(JResource
					.getMessage("CAT_CQR_TITLE_2"));
		} finally {
			dbBuffer = null;
			recordModel = null;
			colDescs = null;
			record = null;
			currentRecord = null;
		}
	}

	/**
	 * Last column read had a null value.
	 * 
	 * @return true if the last column read had a null value; false otherwise.
	 */
	public boolean wasNull() throws JRResultSetException {
		// Reflects only the most recent typed getter; the getters that return constants never
		// change it.
		return lastWasNull;
	}

	/**
	 * One field shared by every getter and overwritten on each call, so getters must not run at
	 * the same time from different threads.
	 */
	private DbValue cell;

	/**
	 * get the value in string format
	 */
	public String getString(int index) throws JRResultSetException {
		// Each typed getter accepts only the exact SQL type or types it checks; any other non-null
		// column throws rather than converting.
		cell = getDbValue(index);
		if (!cell.isNull()) {
			int sqlType = cell.getSqlType();
			// accept char,varchar,longvarchar,clob
			if ((sqlType == Types.CHAR) || (sqlType == Types.VARCHAR)
					|| (sqlType == Types.LONGVARCHAR)
					|| sqlType == Types.CLOB) {
				lastWasNull = false;
				return ((DbChar) cell).get();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			return null;
		}
	}

	/**
	 * Get the array value.
	 * 
	 * @return Array if value is not null, otherwise null.
	 */
	public Array getArray(int index) throws JRResultSetException {
		cell = getDbValue(index);
		if (!cell.isNull()) {
			// The SQL type is read but not checked; a non-null cell is cast straight to DbArray.
			int sqlType = cell.getSqlType();

			lastWasNull = false;
			return ((DbArray) cell).toSqlArray();

		} else {
			lastWasNull = true;
			return null;
		}
	}

	/**
	 * Get the boolean value.
	 * 
	 * @return false if value is null.
	 * @throws JRResultSetException
	 *             if value is not boolean type.
	 */
	public boolean getBoolean(int index) throws JRResultSetException {
		// boolean value
		cell = getDbValue(index);
		if (!cell.isNull()) {
			if (cell.getSqlType() == Types.BIT) {
				lastWasNull = false;
				return ((DbBit) cell).get();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			// A null boolean column reads as false; wasNull tells it apart from a stored false.
			return false;
		}
	}

	/**
	 * Get the byte value.
	 * 
	 * @return 0 if value is null.
	 * @throws JRResultSetException
	 *             if value is not tinyint type.
	 */
	public byte getByte(int index) throws JRResultSetException {
		cell = getDbValue(index);
		// tinyint value
		if (!cell.isNull()) {
			if (cell.getSqlType() == Types.TINYINT) {
				lastWasNull = false;
				return (byte) ((DbTinyInt) cell).get();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			// A null numeric column reads as 0; callers must check wasNull to tell it apart from a
			// stored zero.
			return 0;
		}
	}

	/**
	 * Get the short value.
	 * 
	 * @return 0 if value is null.
	 * @throws JRResultSetException
	 *             if value is not smallint type.
	 */
	public short getShort(int index) throws JRResultSetException {
		cell = getDbValue(index);
		if (!cell.isNull()) {
			if (cell.getSqlType() == Types.SMALLINT) {
				lastWasNull = false;
				return ((DbSmallInt) cell).get();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			return 0;
		}
	}

	/**
	 * Get the int value.
	 * 
	 * @return 0 if value is null.
	 * @throws JRResultSetException
	 *             if value is not int.
	 */
	public int getInt(int index) throws JRResultSetException {
		cell = getDbValue(index);
		if (!cell.isNull()) {
			if (cell.getSqlType() == Types.INTEGER) {
				lastWasNull = false;
				return ((DbInteger) cell).get();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			return 0;
		}
	}

	/**
	 * Get the long value.
	 * 
	 * @return 0 if value is null.
	 * @throws JRResultSetException
	 *             if value is not long.
	 */
	public long getLong(int index) throws JRResultSetException {
		cell = getDbValue(index);
		if (!cell.isNull()) {
			if (cell.getSqlType() == Types.BIGINT) {
				lastWasNull = false;
				return ((DbBigInt) cell).get();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			return 0;
		}
	}

	/**
	 * Get the float value.
	 * 
	 * @return 0 if value is null.
	 * @throws JRResultSetException
	 *             if value is not float or real type.
	 */
	public float getFloat(int index) throws JRResultSetException {
		cell = getDbValue(index);
		if (!cell.isNull()) {
			int sqlType = cell.getSqlType();
			// accept float,real
			if (sqlType == Types.FLOAT || sqlType == Types.REAL) {
				lastWasNull = false;
				return ((DbReal) cell).get();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			return 0;
		}
	}

	/**
	 * Get the double value.
	 * 
	 * @return 0 if value is null.
	 * @throws JRResultSetException
	 *             if value is not double type.
	 */
	public double getDouble(int index) throws JRResultSetException {
		cell = getDbValue(index);
		if (!cell.isNull()) {
			// double value
			if (cell.getSqlType() == Types.DOUBLE) {
				lastWasNull = false;
				return ((DbDouble) cell).get();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			return 0;
		}
	}

	/**
	 * Get the big decimal value for numeric,decimal type.
	 * 
	 * @return Bigdecimal if value is numeric type. Otherwise throw exception
	 * @throws JRResultSetException
	 *             if value is not numeric,decimal.
	 */
	public BigDecimal getBigDecimal(int index, int precision)
			throws JRResultSetException {
		cell = getDbValue(index);
		if (!cell.isNull()) {
			// decimal value
			int sqlType = cell.getSqlType();
			if ((sqlType == Types.DECIMAL) || (sqlType == Types.NUMERIC)) {
				lastWasNull = false;
				// The precision argument is ignored; the decimal comes back as stored.
				return ((DbDecimal) cell).get();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			// Null columns give null here, not zero.
			return null;
		}

	}

	/**
	 * Get the big decimal value at its stored scale, as getBigDecimal(index, 0).
	 */
	public BigDecimal getBigDecimal(int index) throws SQLException {
		return getBigDecimal(index, 0);
	}

	/**
	 * Not supported; always returns null.
	 */
	public byte[] getBytes(int index) throws JRResultSetException {
		return null;
	}

	/**
	 * Get the date value.
	 * 
	 * @return Date if value is date type. Otherwise throw exception
	 * @throws JRResultSetException
	 *             if value is not date type.
	 */
	public Date getDate(int index) throws JRResultSetException {
		cell = getDbValue(index);
		if (!cell.isNull()) {
			int sqlType = cell.getSqlType();
			// Date value
			if (sqlType == Types.DATE) {
				lastWasNull = false;
				return ((DbDate) cell).getDate();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			return null;
		}
	}

	/**
	 * Get the time value.
	 * 
	 * @return Time if value is time type. Otherwise throw exception
	 * @throws JRResultSetException
	 *             if value is not time type.
	 */
	public Time getTime(int index) throws JRResultSetException {
		cell = getDbValue(index);
		if (!cell.isNull()) {
			int sqlType = cell.getSqlType();
			// Time value
			if (sqlType == Types.TIME) {
				lastWasNull = false;
				return ((DbTime) cell).getTime();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			return null;
		}
	}

	/**
	 * Get the timestamp value.
	 * 
	 * @return Timestamp if value is timestamp type. Otherwise throw exception
	 * @throws JRResultSetException
	 *             if value is not timestampe type.
	 */
	public Timestamp getTimestamp(int index) throws JRResultSetException {
		cell = getDbValue(index);
		if (!cell.isNull()) {
			int sqlType = cell.getSqlType();
			// timestamp value
			if (sqlType == Types.TIMESTAMP) {
				lastWasNull = false;
				return ((DbTimestamp) cell).getTimestamp();
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			return null;
		}
	}

	/**
	 * Not supported; always returns null.
	 */
	public InputStream getAsciiStream(int index) throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 */
	public InputStream getUnicodeStream(int index) throws JRResultSetException {
		return null;
	}

	/**
	 * Get the byte stram value.
	 * 
	 * @return InputStream if value is binary type. Otherwise throw exception
	 * @throws JRResultSetException
	 *             if value is not binary,varbinary,longvarbinary,blob
	 */
	public InputStream getBinaryStream(int index) throws JRResultSetException {
		cell = getDbValue(index);
		if (!cell.isNull()) {
			// binary value
			int sqlType = cell.getSqlType();
			if ((sqlType == Types.BINARY) || (sqlType == Types.VARBINARY)
					|| (sqlType == Types.LONGVARBINARY)
					|| (sqlType == Types.BLOB)) {
				lastWasNull = false;
				// Each call wraps the cell's bytes in a new stream positioned at the start.
				return new ByteArrayInputStream(((DbBinary) cell).get());
			} else {
				throw new JRResultSetException(JResource.getMessage(
						"CAT_CQR_EXCP_6", new Integer(index)));
			}
		} else {
			lastWasNull = true;
			// A null binary column gives null rather than an empty stream.
			return null;
		}
	}

	/**
	 * Not supported; always returns null.
	 */
	public String getString(String colName) throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported; always returns false.
	 */
	public boolean getBoolean(String colName) throws JRResultSetException {
		return false;
	}

	/**
	 * Not supported; always returns 0.
	 */
	public byte getByte(String colName) throws JRResultSetException {
		return 0;
	}

	/**
	 * Not supported; always returns 0.
	 */
	public short getShort(String colName) throws JRResultSetException {
		return 0;
	}

	/**
	 * Not supported; always returns 0.
	 */
	public int getInt(String colName) throws JRResultSetException {
		return 0;
	}

	/**
	 * Not supported; always returns 0.
	 */
	public long getLong(String colName) throws JRResultSetException {
		return 0;
	}

	/**
	 * Not supported; always returns 0.
	 */
	public float getFloat(String colName) throws JRResultSetException {
		return 0;
	}

	/**
	 * Not supported; always returns 0.
	 */
	public double getDouble(String colName) throws JRResultSetException {
		return 0;
	}

	/**
	 * Not supported; always returns null.
	 */
	public BigDecimal getBigDecimal(String colName, int precision)
			throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 */

	public byte[] getBytes(String colName) throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 */
	public Date getDate(String colName) throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 */
	public Time getTime(String colName) throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 */
	public Timestamp getTimestamp(String colName) throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 */
	public InputStream getAsciiStream(String colName)
			throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 */
	public InputStream getUnicodeStream(String colName)
			throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 */
	public InputStream getBinaryStream(String colName)
			throws JRResultSetException {
		return null;
	}

	/**
	 * No warnings are kept; always returns null.
	 * 
	 * @throws JRResultSetException
	 */
	public SQLWarning getWarnings() throws JRResultSetException {
		return null;
	}

	/**
	 * No warnings are kept; does nothing.
	 * 
	 * @throws JRResultSetException
	 */
	public void clearWarnings() throws JRResultSetException {
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @throws JRResultSetException
	 */
	public String getCursorName() throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported here; always returns null.
	 * 
	 * @throws JRResultSetException
	 */
	public ResultSetMetaData getMetaData() throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @throws JRResultSetException
	 */
	public Object getObject(int index) throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @throws JRResultSetException
	 */
	public Object getObject(String colName) throws JRResultSetException {
		return null;
	}

	/**
	 * Not supported here; always returns 0.
	 * 
	 * @throws JRResultSetException
	 */
	public int findColumn(String colName) throws JRResultSetException {
		return 0;
	}
}
