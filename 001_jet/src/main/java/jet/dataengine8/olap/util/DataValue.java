/*
 * Holds one typed scalar cell: a type code, a long and a double copy of the number, an object
 * form, and a null flag. The set overloads fill these, and typed getters read them back. Each
 * getter returns 0 or false for a null value. Otherwise it calls checkConversion, which rejects
 * only conversions to or from the code getBoolean uses, -7, so reading a number at another numeric
 * width just narrows or widens the stored copy.
 */
package jet.dataengine8.olap.util;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.util.DSLog;
import com.mirevo.dataservice.util.JBoolean;

public final class DataValue{
    private final DSLog logger=DSLog.getDSLog(getClass().getName());
	/**
	 * Type code 0 marks a value as null in every setter, so this shared instance reads as null and
	 * its getters return 0 or false.
	 */
	public static final DataValue NullDataValue = new DataValue(0, 0L);
	
	public static DataValue create(int type, boolean aBoolean) {
		// Goes through the long constructor, so create(t, true) stores 1L and a Long object, and
		// getBoolean answers from longValue != 0.
		return new DataValue(type, (aBoolean? 1L:0L) );
	}
	
	public DataValue(int type, Object value){
		set(type, value);
	}
	
	public DataValue(int type, long value){
		set(type, value);
	}
	
	public DataValue(int type, double value){
		set(type, value);
	}
	
	public void set(int type, Object value){
		dataType = type;
		// Code 0 or a null object both make the value null; the object is stored before the early
		// return, so getObject() still returns it.
		nullValue=(type == 0 || value == null);
		booleanValue = value;
		if (nullValue){
			return;
		}
		switch(type){
		case -6:
		case -5:
		case 4:
		case 5:
		case 6:
		case 8:
			// For these codes the value must be a Number or the cast throws ClassCastException;
			// any other code keeps only the object and zeroes both numeric copies.
			longValue = ((Number)value).longValue() ;
			doubleValue = ((Number)value).doubleValue() ;
			break;
		default:
			longValue = 0 ;
			doubleValue = 0;
			break;
		}
	}
	
	public void set(int type, boolean value){
		dataType = type;
		longValue = 0;
		doubleValue = 0;
		booleanValue = value? Boolean.TRUE: Boolean.FALSE;
		nullValue = (type == 0);
	}
	
	public void set(int type, long value){
		dataType = type;
		longValue = value;
		doubleValue = value;
		booleanValue = new Long(value);
		nullValue = (type == 0);
	}
	
	public void set(int type, double value){
		dataType = type;
		// The long copy truncates toward zero, so set(8, 3.7) makes getInt() and getLong() return
		// 3 while getDouble() returns 3.7.
		longValue = (long)value;
		doubleValue = value;
		booleanValue = new Double(value);
		nullValue = (type == 0);
	}
	
	public int getDataType(){
		return dataType;
	}
	
	public Object getObject(){
		return booleanValue;
	}
	
	public Object getObject(int type){
		if (nullValue){
			return null;
		}
		checkConversion(dataType, type);
		return booleanValue;
	}
	
	public byte getByte(){		
		if (nullValue){
			return 0;
		}	
		checkConversion(dataType, -6);
		return (byte)longValue;
	}
	
	public short getShort(){
		if (nullValue){
			return 0;
		}
		checkConversion(dataType, 5);
		return (short)longValue;
	}
	
	public int getInt(){
		if (nullValue){
			return 0;
		}
		checkConversion(dataType, 4);
		return (int)longValue;
	}
	
	public long getLong(){
		if (nullValue){
			return 0;
		}
		checkConversion(dataType, -5);
		return longValue;
	}
	
	public float getFloat(){
		if (nullValue){
			return 0;
		}
		checkConversion(dataType, 6);
		return (float)doubleValue;
	}
	
	public double getDouble(){
		if (nullValue){
			return 0;
		}
		checkConversion(dataType, 8);
		return doubleValue;
	}
	
	/**
	 * A null value gives false; the object slot may hold a JBoolean, or the java.lang.Boolean
	 * or Long stored by the boolean setters.
	 */
	public boolean getBoolean(){
		if (nullValue){
			return false;
		}
		checkConversion(dataType, -7);
		if (booleanValue instanceof JBoolean){
			return ((JBoolean)booleanValue).booleanValue();
		}
		if (booleanValue instanceof Boolean){
			return ((Boolean)booleanValue).booleanValue();
		}
		// Reached when a -7 value was stored through the long or double setters, e.g. create(-7,
		// true), so any nonzero long copy reads as true.
		return longValue != 0;
	}
	
	/**
	 * Print DataValue to the log.
	 * @param indent number of indent levels
	 */
	public void dump(int indent){
		{
			int i;
			for (i = 0 ; i< indent ; i++)
				logger.indent("DataValue");
			logger.debug("type: " + Types.getDataTypeName(dataType));
			// Integer codes print the long copy, the two floating codes the double copy, and every
			// other code the object form.
			switch(dataType){
			case -6:
			case -5:
			case 4:
			case 5:
				logger.debug("value: " + longValue);
				break;
			case 6:
			case 8:
				logger.debug("value: " + doubleValue);
				break;
			default:
				logger.debug("value: " + booleanValue);
				break;
			}
			for (i = 0 ; i< indent ; i++)
				logger.deIndent("DataValue");
		}
	}
	
	public boolean isNull(){
		return nullValue || dataType == 0;
	}
	
	private void checkConversion(int from, int to){
		if (from == to){
			return;
		}
		// Any other mismatch passes, e.g. reading a code-8 value with getShort just narrows the
		// long copy.
		if (to == -7 || from == -7){
			throw new RuntimeException("cannot convert " + 
				Types.getDataTypeName(from) + " type to " +
				Types.getDataTypeName(to) + " type");
		}
	}
	
	private int dataType = 0;
	private double doubleValue = 0;
	private long longValue = 0;
	private Object booleanValue = null;
	private boolean nullValue = true;
}
