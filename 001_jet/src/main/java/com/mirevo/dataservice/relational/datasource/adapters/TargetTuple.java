/*
 * Holds one row of column values in an array sized from the relation metadata. The put methods
 * fill the slots left to right through a shared cursor, and reset rewinds that cursor. The getters
 * read 1-based columns, check the requested type against the column types copied at construction,
 * and record wasNull for the last read. getObject picks the getter from the metadata type code,
 * and close passes the call on to the relation data given to the two-argument constructor.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import com.mirevo.dataservice.util.JBoolean;

/**
 * TargetTuple represents a row.
 */
public class TargetTuple extends AAdditionTuple {

  /**
   * Index of the slot the next put writes; each put uses it and then advances it by one. More puts
   * than columnCount without a reset throw ArrayIndexOutOfBoundsException.
   */
  private int position = 0;
  private JRelationMetaData metaData = null;

  /**
   * Getters compare slots against this marker by identity to set wasNull. putNull stores a plain
   * null, which is this marker, so wasNull and isNull report true for a value put through
   * putNull.
   */
  private static final Object NULL_SENTINEL = null;
  /**
   * Slot i holds column i+1, so a row with three columns uses slots 0 to 2.
   */
  private Object[] values;
  private int columnCount;
  /**
   * Copied once from the metadata, so checkType sees the types as they were at construction.
   */
  private int[] columnTypes;
  /**
   * Set only by the two-argument constructor; close calls it.
   */
  private ResultSetStreamRelationData relationData = null;

  private DSLog log = DSLog.getDSLog(this.getClass().getName());
  
  /**
   * Constructor
   */
  public TargetTuple(JRelationMetaData _metaData,
                     ARelationData _relationData) throws DSException {
    metaData = _metaData;
    columnCount = metaData.getColumnCount();
    values = new Object[columnCount];
    columnTypes = new int[columnCount];
    // A relation data of another class fails here with ClassCastException.
    relationData = (ResultSetStreamRelationData)_relationData;
    for(int i= 0; i< columnTypes.length; i++){
      // Metadata columns are 1-based while the array is 0-based, hence i+1.
      columnTypes[i] = metaData.getColumnType(i+1);
    }
  }

  /**
   * Constructor
   */
  public TargetTuple(JRelationMetaData _metaData) throws DSException {
    metaData = _metaData;
    columnCount = metaData.getColumnCount();
    values = new Object[columnCount];
    columnTypes = new int[columnCount];
    for(int i= 0; i< columnTypes.length; i++){
      columnTypes[i] = metaData.getColumnType(i+1);
    }
  }
  
  public void putBigDecimal(BigDecimal x) throws DSException {
    // Ignores the column's declared type; a mismatch only shows up when a getter runs checkType or
    // casts the slot.
    values[position++] = x;
  }
  
  /**
   * Resets the position of this TargetTuple.
   * When put<Kind> methods are called repeatedly,
   * call <code>reset()</code> before each call of the methods.
   */
  public void reset(){
    position = 0;
    // Also clears wasNull, so wasNull() reports false until the next getter runs.
    wasNull = false;
  }
  
  public void putBigInteger(BigInteger bigInt) throws DSException {
    values[position++] = bigInt;
  }

  public void putBlob(Blob x) throws DSException {
    values[position++] = x;
  }

  public void putBoolean(boolean x) throws DSException {
    values[position++] = x ? Boolean.TRUE : Boolean.FALSE;
  }

  public void putByte(byte x) throws DSException {
    // Primitives are boxed because the getters cast the slot back to the same wrapper: getByte
    // casts to Byte, so a byte column must be filled by putByte.
    values[position++] = new Byte(x);
  }

  public void putBytes(byte[] x) throws DSException {
    values[position++] = x;
  }

  public void putClob(Clob x) throws DSException {
    values[position++] = x;

  }

  public void putDate(Date x) throws DSException {
    values[position++] = x;
  }

  public void putDouble(double x) throws DSException {
    values[position++] = new Double(x);
  }

  public void putFloat(float x) throws DSException {
    values[position++] = new Float(x);
  }

  public void putInt(int x) throws DSException {
    values[position++] = new Integer(x);
  }

  public void putLong(long x) throws DSException {
    values[position++] = new Long(x);
  }

  public void putNull(int dataType) throws DSException {
    // dataType is not stored; the column type still comes from the metadata.
    values[position++] = null;
  }

  public void putShort(short x) throws DSException {
    values[position++] = new Short(x);
  }

  public void putString(String x) throws DSException {
    values[position++] = x;
  }

  public void putTime(Time x) throws DSException {
    values[position++] = x;
  }

  public void putTimeStamp(Timestamp x) throws DSException {
    values[position++] = x;
  }

  public void pubRelationData(IRelationData data) throws DSException {
    // Holds a nested relation, which getRelationData reads for columns typed Integer.MAX_VALUE.
    values[position++] = data;
  }

  public void init(int rowID) throws DSException {
    
  }

  public JRelationMetaData getMetaData() throws DSException {
    return metaData;
  }

  /**
   * Returns the declared type of the column, as copied in the constructor.
   */
  public int dataType(int column) throws DSException {
    // Column 1 maps to columnTypes[0]; 0 or a value above columnCount throws
    // ArrayIndexOutOfBoundsException.
    return columnTypes[column-1];
  }

  public BigDecimal getBigDecimal(int column) throws DSException {
    // Columns are 1-based, so slot column-1 is read. A declared type other than the one requested
    // throws IllegalStateException before the value is read.
    checkType(3, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    return (BigDecimal) values[column-1];
  }

  public Blob getBlob(int column) throws DSException {
    checkType(2004, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    return (Blob) values[column-1];
  }

  public boolean getBoolean(int column) throws DSException {
    checkType(-7, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    // A null slot, such as one filled by putNull, yields false; every getter that returns a
    // primitive yields its zero value for a null slot.
    if (wasNull) return false;
    return ((Boolean) values[column-1]).booleanValue();
  }

  public byte getByte(int column) throws DSException {
    checkType(-6, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Byte) values[column-1]).byteValue();
  }

  public byte[] getBytes(int column) throws DSException {
    checkType(-2, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    return (byte[]) values[column-1];
  }

  public Clob getClob(int column) throws DSException {
    checkType(2005, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    return (Clob) values[column-1];
  }

  public Date getDate(int column) throws DSException {
    checkType(91, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    return (Date) values[column-1];
  }

  public double getDouble(int column) throws DSException {
    checkType(8, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Double) values[column-1]).doubleValue();
  }

  public float getFloat(int column) throws DSException {
    checkType(6, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Float) values[column-1]).floatValue();
  }

  public int getInt(int column) throws DSException {
    checkType(4, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Integer) values[column-1]).intValue();
  }

  public long getLong(int column) throws DSException {
    checkType(-5, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Long) values[column-1]).longValue();
  }

  public Object getObject(int column) throws DSException {
    // Null is handled before dispatch, so a null int column gives null here rather than a boxed 0.
    if (isNull(column)) {
      wasNull = true;
      return null;
    }
    // The type is read from the metadata again instead of columnTypes, and the chosen getter then
    // checks it against the copied type.
    switch(metaData.getColumnType(column)){
      // Booleans are wrapped in JBoolean rather than java.lang.Boolean.
      case -7    : return new JBoolean(getBoolean(column));
      case -6    : return new Byte(getByte(column));
      case -2    : return getBytes(column);
      case 5     : return new Short(getShort(column));
      case 4     : return new Integer(getInt(column));
      case -5    : return new Long(getLong(column));
      case 6     : return new Float(getFloat(column));
      case 8     : return new Double(getDouble(column));
      case 3     : return getBigDecimal(column);
      case 12    : return getString(column);
      case 91    : return getDate(column);
      case 92    : return getTime(column);
      case 93    : return getTimeStamp(column);
      case 2004  : return getBlob(column);
      case 2005  : return getClob(column);
      case Integer.MAX_VALUE: return getRelationData(column);
      // Any type code not listed, such as 1, raises DSException with code 0.
      default     : throw new DSException(0);
    }
  }

  public short getShort(int column) throws DSException {
    checkType(5, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Short) values[column-1]).shortValue();
  }

  public String getString(int column) throws DSException {
    checkType(12, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    return (String) values[column-1];
  }

  public Time getTime(int column) throws DSException {
    checkType(92, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    return (Time) values[column-1];
  }

  public Timestamp getTimeStamp(int column) throws DSException {
    checkType(93, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    return (Timestamp) values[column-1];
  }

  public boolean isNull(int column) throws DSException {
    // Unlike the getters, this leaves wasNull unchanged.
    return (values[column-1] == NULL_SENTINEL);
  }

  public boolean wasNull() throws DSException {
    // Reports the result of the most recent typed getter or getObject call, not of isNull.
    return wasNull;
  }

  public IRelationData getRelationData(int column) throws DSException {
    checkType(Integer.MAX_VALUE, column);
    wasNull = (values[column-1] == NULL_SENTINEL);
    return (IRelationData) values[column-1];
  }
  
  public void close() throws DSException {
    relationData.close();
  }

  /**
   * Throws if the requested type differs from the declared type of the column.
   */
  private void checkType(int type, int index){
    // For example, if column 2 is declared 12 and getInt(2) asks for 4, this throws with both type
    // names in the message.
    if(type != columnTypes[index-1]){
      throw new IllegalStateException("violation data type. indicate " +
            Types.getDataTypeName(type) + ", but " + Types.getDataTypeName(columnTypes[index-1]));
    }
  }

  public Array getArray(int columnIndex) throws DSException {
    // getArray and getBigInteger skip checkType and do not update wasNull.
    return (Array) values[columnIndex-1];
  }

  public BigInteger getBigInteger(int columnIndex) throws DSException {
    return (BigInteger) values[columnIndex-1];
  }

  public void putArray(Array array) throws DSException {
    values[position++] = array;
  }
}
