/*
 * Reads typed values for the current row from column arrays held by an SQLIterator. Each column is
 * one array with one slot per row, and the iterator's index picks the slot, so a getter returns
 * elements[columnIndex][index]. When a column array is null, the getter returns the matching
 * public static default instead.
 */
package com.mirevo.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class RecordResult
{
	/**
	 * These fallbacks are static and not final, so changing one affects every RecordResult.
	 */
	public static boolean defaultBoolean = false;
	public static byte defaultByte = 0;
	public static short defaultShort = 0;
	public static int defaultInt = 0;
	public static long defaultLong = 0;
	public static float defaultFloat = 0.0f;
	public static double defaultDouble = 0.0;
	public static BigDecimal defaultBigDecimal = new BigDecimal(0);
	public static Date defaultDate = new Date(0);
	public static Time defaultTime = new Time(0);
	public static Timestamp defaultTimestamp = new Timestamp(0);
	public static String defaultString = "";

	/**
	 * This is shared with the iterator that created this object, so the same RecordResult reads a
	 * different row after each next().
	 */
	SQLIterator iterator;
	
	RecordResult(SQLIterator iterator)
	{
		this.iterator=iterator;
	}
	
	private Object getValue(int columnIndex)
	{
		return iterator.getElement(columnIndex);
	}
	public boolean getBoolean(int columnIndex)
	{
		Object o=getValue(columnIndex);
		// The column must be a boolean[] or the cast throws ClassCastException, and a row past its
		// end throws ArrayIndexOutOfBoundsException.
		if(o!=null)
			return ((boolean[])o)[iterator.index];
		return defaultBoolean;
	}
	public byte getByte(int columnIndex)
	{
		Object o=getValue(columnIndex);
		if(o!=null)
			return ((byte[])o)[iterator.index];
		return defaultByte;
	}
	public short getShort(int columnIndex)
	{
		Object o=getValue(columnIndex);
		if(o!=null)
			return ((short[])o)[iterator.index];
		return defaultShort;
	}
	public int getInt(int columnIndex)
	{
		Object o=getValue(columnIndex);
		// Example: at iterator.index 2, with column 1 holding int[]{5,7,9}, getInt(1) returns 9;
		// if column 1 is null, it returns defaultInt.
		if(o!=null)
			return ((int[])o)[iterator.index];
		return defaultInt;
	}
	public long getLong(int columnIndex)
	{
		Object o=getValue(columnIndex);
		if(o!=null)
			return ((long[])o)[iterator.index];
		return defaultLong;
	}
	public float getFloat(int columnIndex)
	{
		Object o=getValue(columnIndex);
		if(o!=null)
			return ((float[])o)[iterator.index];
		return defaultFloat;
	}
	public double getDouble(int columnIndex)
	{
		Object o=getValue(columnIndex);
		if(o!=null)
			return ((double[])o)[iterator.index];
		return defaultDouble;
	}
	public BigDecimal getBigDecimal(int columnIndex)
	{
		Object o=getValue(columnIndex);
		if(o!=null)
			return ((BigDecimal[])o)[iterator.index];
		return defaultBigDecimal;
	}
	public Date getDate(int columnIndex)
	{
		Object o=getValue(columnIndex);
		if(o!=null)
			return ((Date[])o)[iterator.index];
		return defaultDate;
	}
	public Time getTime(int columnIndex)
	{
		Object o=getValue(columnIndex);
		if(o!=null)
			return ((Time[])o)[iterator.index];
		return defaultTime;
	}
	public Timestamp getTimestamp(int columnIndex)
	{
		Object o=getValue(columnIndex);
		if(o!=null)
			return ((Timestamp[])o)[iterator.index];
		return defaultTimestamp;
	}
	public String getString(int columnIndex)
	{
		Object o=getValue(columnIndex);
		// Unlike the other getters, a String column shorter than the current row gives
		// defaultString instead of an exception; for example, a two-element array read at index 2
		// returns the default.
		if(o!=null&&((String[])o).length>iterator.index)
			return ((String[])o)[iterator.index];
		
		return defaultString;
	}
}
