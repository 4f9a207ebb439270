/*
 * Declares the write side of a tuple whose columns are filled one after another, one typed put per
 * column, before the tuple is read through the ITuple getters it inherits. Each put takes the
 * value for the next column, so callers must put the values in column order and exactly one per
 * column. Subclasses decide how the values are stored and converted.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * A tuple that is filled column after column by the put methods (the columns computed for a
 * tuple: formulas, converted values...), and then read as any tuple.
 */
public abstract class AAdditionTuple extends ATuple {

    public abstract void putArray(Array array) throws DSException;

    public abstract void putBigDecimal(BigDecimal x) throws DSException;

    public abstract void putBlob(Blob x) throws DSException;

    public abstract void putBoolean(boolean x) throws DSException;

    public abstract void putByte(byte x) throws DSException;

    public abstract void putBytes(byte[] x) throws DSException;

    public abstract void putClob(Clob x) throws DSException;

    public abstract void putDate(Date x) throws DSException;

    public abstract void putDouble(double x) throws DSException;

    public abstract void putFloat(float x) throws DSException;

    public abstract void putInt(int x) throws DSException;

    public abstract void putLong(long x) throws DSException;

    /**
     * Puts a null value of the data type.
     */
    public abstract void putNull(int dataType) throws DSException;

    public abstract void putShort(short x) throws DSException;

    public abstract void putString(String x) throws DSException;

    public abstract void putTime(Time x) throws DSException;

    public abstract void putTimeStamp(Timestamp x) throws DSException;

    /**
     * Puts a relation (the detail rows of a group) as the value of the next column.
     */
    public abstract void pubRelationData(IRelationData data) throws DSException;
}
