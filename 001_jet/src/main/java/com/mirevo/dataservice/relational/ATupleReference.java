/*
 * Wraps another ITuple and forwards every column read, metadata query, relation lookup and close
 * to it unchanged. Subclasses must set the tuple field; until then every call throws
 * NullPointerException.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public abstract class ATupleReference extends ATuple {
	protected ITuple tuple;

	public JRelationMetaData getMetaData() throws DSException{
		return tuple.getMetaData();
	}
	
	public BigDecimal getBigDecimal(int columnIndex) throws DSException {
		return tuple.getBigDecimal(columnIndex);
	}


	public Blob getBlob(int i) throws DSException {
		return tuple.getBlob(i);
	}

	public boolean getBoolean(int columnIndex) throws DSException {
		return tuple.getBoolean(columnIndex);
	}



	public byte getByte(int columnIndex) throws DSException{
		return tuple.getByte(columnIndex);
	}


	public byte[] getBytes(int columnIndex) throws DSException {
		return tuple.getBytes(columnIndex);
	}

	public Clob getClob(int i) throws DSException {
		return tuple.getClob(i);
	}

	public Date getDate(int columnIndex) throws DSException {
		return tuple.getDate(columnIndex);
	}

	public double getDouble(int columnIndex) throws DSException {
		return tuple.getDouble(columnIndex);
	}

	public float getFloat(int columnIndex) throws DSException {
		return tuple.getFloat(columnIndex);
	}

	public int getInt(int columnIndex) throws DSException {
		return tuple.getInt(columnIndex);
	}

	public long getLong(int columnIndex) throws DSException {
		return tuple.getLong(columnIndex);
	}

	public Object getObject(int i) throws DSException{
		return tuple.getObject(i);
	}

	public short getShort(int columnIndex) throws DSException {
		return tuple.getShort(columnIndex);
	}

	public String getString(int columnIndex) throws DSException {
		return tuple.getString(columnIndex);
	}

	public Time getTime(int columnIndex) throws DSException  {
		return tuple.getTime(columnIndex);
	}


	public Timestamp getTimeStamp(int columnIndex) throws DSException {
		return tuple.getTimeStamp(columnIndex);
	}


	public boolean isNull(int i) throws DSException {
		return tuple.isNull(i);
	}

	
	/**
	 * Reports on the wrapped tuple's last read, so the answer is the same whether the value was
	 * read through this wrapper or on the tuple directly.
	 */
	public boolean wasNull() throws DSException {
		return tuple.wasNull();
	}


	/**
	 * relationNumber is passed through as is, so its range is whatever the wrapped tuple accepts.
	 */
	public IRelationData getRelationData(int relationNumber) throws DSException {
		return tuple.getRelationData(relationNumber);
	}


	/**
	 * Closes the wrapped tuple itself, not only this wrapper, so every other holder of that tuple
	 * also sees it closed.
	 */
	public void close() throws DSException {
		tuple.close();
	}


	public int dataType(int columnIndex) throws DSException 
	{
		return tuple.dataType(columnIndex);
	}


	public Array getArray(int index) throws DSException {
		
		return tuple.getArray(index);
	}


}
