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
   * Index into values for the next put call; each put stores at this slot and then advances it. A
   * put past the last column throws ArrayIndexOutOfBoundsException, so reset() must run between
   * rows.
   */
  private int position = 0;
  private JRelationMetaData metaData = null;

  /**
   * Getters compare slots against this marker by identity to set wasNull. putNull stores a plain
   * null, which is this marker, so wasNull and isNull report true for a value put through
   * putNull.
   */
  private static final Object NULL_SENTINEL = null;
  private Object[] values;
  private int columnCount;
  private int[] columnTypes;
  /**
   * Stays null when the one-argument constructor is used, so close() then throws
   * NullPointerException.
   */
  private ResultSetStreamRelationData relationData = null;

  private DSLog log = DSLog.getDSLog(this.getClass().getName());
  
  /**
   * Constructor
   */
  public TargetTuple(JRelationMetaData _metaData,
                     ARelationData _relationData) throws DSException {
    // Column types are copied once here, using the 1-based metadata index: column i+1 goes to slot
    // i. checkType compares against this copy, not the live metadata.
    metaData = _metaData;
    columnCount = metaData.getColumnCount();
    values = new Object[columnCount];
    columnTypes = new int[columnCount];
    // The cast throws ClassCastException if the argument is not a ResultSetStreamRelationData.
    relationData = (ResultSetStreamRelationData)_relationData;
    for(int i= 0; i< columnTypes.length; i++){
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
  
  public void putBigDecimal(BigDecimal arg0) throws DSException {
    values[position++] = arg0;
  }
  
  /**
   * Resets the position of this TargetTuple.
   * When put<Kind> methods are called repeatedly,
   * call <code>reset()</code> before each call of the methods.
   */
  public void reset(){
    position = 0;
    wasNull = false;
  }
  
  public void putBigInteger(BigInteger bigInt) throws DSException {
    values[position++] = bigInt;
  }

  public void putBlob(Blob arg0) throws DSException {
    values[position++] = arg0;
  }

  public void putBoolean(boolean arg0) throws DSException {
    values[position++] = arg0 ? Boolean.TRUE : Boolean.FALSE;
  }

  public void putByte(byte arg0) throws DSException {
    values[position++] = new Byte(arg0);
  }

  public void putBytes(byte[] arg0) throws DSException {
    values[position++] = arg0;
  }

  public void putClob(Clob arg0) throws DSException {
    values[position++] = arg0;

  }

  public void putDate(Date arg0) throws DSException {
    values[position++] = arg0;
  }

  public void putDouble(double arg0) throws DSException {
    values[position++] = new Double(arg0);
  }

  public void putFloat(float arg0) throws DSException {
    values[position++] = new Float(arg0);
  }

  public void putInt(int arg0) throws DSException {
    values[position++] = new Integer(arg0);
  }

  public void putLong(long arg0) throws DSException {
    values[position++] = new Long(arg0);
  }

  public void putNull(int arg0) throws DSException {
    values[position++] = null;
  }

  public void putShort(short arg0) throws DSException {
    values[position++] = new Short(arg0);
  }

  public void putString(String arg0) throws DSException {
    values[position++] = arg0;
  }

  public void putTime(Time arg0) throws DSException {
    values[position++] = arg0;
  }

  public void putTimeStamp(Timestamp arg0) throws DSException {
    values[position++] = arg0;
  }

  public void pubRelationData(IRelationData arg0) throws DSException {
    values[position++] = arg0;
  }

  public void init(int arg0) throws DSException {
    
  }

  public JRelationMetaData getMetaData() throws DSException {
    return metaData;
  }

  /**
   * Returns the declared type of the column, as copied in the constructor.
   */
  public int dataType(int arg0) throws DSException {
    return columnTypes[arg0-1];
  }

  public BigDecimal getBigDecimal(int arg0) throws DSException {
    // Columns are 1-based, so slot arg0-1 is read. A declared type other than the one requested
    // throws IllegalStateException before the value is read.
    checkType(3, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    return (BigDecimal) values[arg0-1];
  }

  public Blob getBlob(int arg0) throws DSException {
    checkType(2004, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    return (Blob) values[arg0-1];
  }

  public boolean getBoolean(int arg0) throws DSException {
    checkType(-7, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    // A null slot, such as one filled by putNull, yields false; every getter that returns a
    // primitive yields its zero value for a null slot.
    if (wasNull) return false;
    return ((Boolean) values[arg0-1]).booleanValue();
  }

  public byte getByte(int arg0) throws DSException {
    checkType(-6, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Byte) values[arg0-1]).byteValue();
  }

  public byte[] getBytes(int arg0) throws DSException {
    checkType(-2, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    return (byte[]) values[arg0-1];
  }

  public Clob getClob(int arg0) throws DSException {
    checkType(2005, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    return (Clob) values[arg0-1];
  }

  public Date getDate(int arg0) throws DSException {
    checkType(91, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    return (Date) values[arg0-1];
  }

  public double getDouble(int arg0) throws DSException {
    checkType(8, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Double) values[arg0-1]).doubleValue();
  }

  public float getFloat(int arg0) throws DSException {
    checkType(6, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Float) values[arg0-1]).floatValue();
  }

  public int getInt(int arg0) throws DSException {
    checkType(4, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Integer) values[arg0-1]).intValue();
  }

  public long getLong(int arg0) throws DSException {
    checkType(-5, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Long) values[arg0-1]).longValue();
  }

  public Object getObject(int arg0) throws DSException {
    // The type is read from metaData here, while the typed getters check against the copy taken in
    // the constructor. Both must agree or the getter throws.
    if (isNull(arg0)) {
      wasNull = true;
      return null;
    }
    switch(metaData.getColumnType(arg0)){
      // Booleans come back wrapped as JBoolean, not java.lang.Boolean.
      case -7    : return new JBoolean(getBoolean(arg0));
      case -6    : return new Byte(getByte(arg0));
      case -2    : return getBytes(arg0);
      case 5     : return new Short(getShort(arg0));
      case 4     : return new Integer(getInt(arg0));
      case -5    : return new Long(getLong(arg0));
      case 6     : return new Float(getFloat(arg0));
      case 8     : return new Double(getDouble(arg0));
      case 3     : return getBigDecimal(arg0);
      case 12    : return getString(arg0);
      case 91    : return getDate(arg0);
      case 92    : return getTime(arg0);
      case 93    : return getTimeStamp(arg0);
      case 2004  : return getBlob(arg0);
      case 2005  : return getClob(arg0);
      // Integer.MAX_VALUE is the column type used for nested relation data.
      case Integer.MAX_VALUE: return getRelationData(arg0);
      // Any type code not listed here throws, even if the matching put method exists.
      default     : throw new DSException(0);
    }
  }

  public short getShort(int arg0) throws DSException {
    checkType(5, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    if (wasNull) return 0;
    return ((Short) values[arg0-1]).shortValue();
  }

  public String getString(int arg0) throws DSException {
    checkType(12, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    return (String) values[arg0-1];
  }

  public Time getTime(int arg0) throws DSException {
    checkType(92, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    return (Time) values[arg0-1];
  }

  public Timestamp getTimeStamp(int arg0) throws DSException {
    checkType(93, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    return (Timestamp) values[arg0-1];
  }

  public boolean isNull(int arg0) throws DSException {
    return (values[arg0-1] == NULL_SENTINEL);
  }

  public boolean wasNull() throws DSException {
    return wasNull;
  }

  public IRelationData getRelationData(int arg0) throws DSException {
    checkType(Integer.MAX_VALUE, arg0);
    wasNull = (values[arg0-1] == NULL_SENTINEL);
    return (IRelationData) values[arg0-1];
  }
  
  public void close() throws DSException {
    relationData.close();
  }

  /**
   * Throws if the requested type differs from the declared type of the column.
   */
  private void checkType(int type, int index){
    // index is 1-based, like the getters.
    if(type != columnTypes[index-1]){
      throw new IllegalStateException("violation data type. indicate " +
            Types.getDataTypeName(type) + ", but " + Types.getDataTypeName(columnTypes[index-1]));
    }
  }

  public Array getArray(int columnIndex) throws DSException {
    // Array and BigInteger getters skip checkType and do not update wasNull.
    return (Array) values[columnIndex-1];
  }

  public BigInteger getBigInteger(int columnIndex) throws DSException {
    return (BigInteger) values[columnIndex-1];
  }

  public void putArray(Array array) throws DSException {
    values[position++] = array;
  }
}
