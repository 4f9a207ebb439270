/*
 * Contract for a value store addressed by int positions: each put method returns a position that
 * the matching get method takes back. Named indexes can be built over row references, looked up
 * and dropped.
 */
package com.mirevo.dataservice.util.dataswap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;

public interface IDataCache {
    // put methods
    public int putByte(byte v);

    public int putShort(short v);

    public int putInt(int v);

    public int putLong(long v);

    public int putFloat(float v);

    public int putDouble(double v);

    public int putChar(char v);

    public int putBoolean(boolean v);

    // get methods
    public byte getByte(int pos);

    public short getShort(int pos);

    public int getInt(int pos);

    public long getLong(int pos);

    public float getFloat(int pos);

    public double getDouble(int pos);

    public char getChar(int pos);

    public boolean getBoolean(int pos);

    public int putString(String v);

    public String getString(int pos);

    public int putBigInteger(BigInteger v);

    public BigInteger getBigInteger(int pos);

    public int putBigDecimal(BigDecimal v);

    public BigDecimal getBigDecimal(int pos);

    public int putDate(Date v);

    public Date getDate(int pos);

    public int putBytes(byte[] b);

    public int putBytes(byte[] b, int offset, int len);

    /**
     * innerOffset is the offset inside the stored record where reading starts, so a long record
     * can be read in several calls.
     */
    public int getBytes(int pos, int innerOffset, byte[] b);

    public int getBytes(int pos, int innerOffset, byte[] b, int bufOffset, int bufLen);

    public int putBlob(Blob blob);

    public Blob getBlob(int pos);

    public int putClob(Clob clob);

    public Clob getClob(int pos);

    public int putDBNull();

    public boolean isDBNull(int pos);

    public Object getValue(int pos);

    public long size();

    public int getType(int position);

    public boolean isUsedTheIndexName(String indexName);

    /**
     * The key maker supplies each row's key and its byte form, and the comparator fixes the index
     * order and which keys form one group.
     */
    public IDataCacheIndex buildIndex(int[] rowidSet, IIndexKeyMaker keyMaker,
        Comparator comparator, String indexName);

    public IDataCacheIndex getIndex(String indexName);

    public boolean dropIndex(String indexName);

    public void close() throws IOException;

}
