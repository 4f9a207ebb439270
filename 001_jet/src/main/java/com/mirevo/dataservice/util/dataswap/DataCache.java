/*
 * Stores raw byte records in a variable-length record store and keeps a list of named indexes
 * built over row references. Only putBytes, getBytes and close reach the record store. All other
 * value methods, including size, getType and getValue, throw UnsupportedOperationException. Each
 * index's data, including its own sorted storage, lives in list, and getIndex hands out a fresh
 * DataCacheIndex view over it on every call.
 */
package com.mirevo.dataservice.util.dataswap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DataCache implements IDataCache {

    private CacheAttributes attributes = null;

    private VariableLengthDC records = null;

    private UnvaryingLengthDC unvaryingRecords = null;

    /**
     * Holds one DataCacheIndexData per built index, in build order; buildIndex keeps the names
     * unique.
     */
    public List list;

    public DataCache(CacheAttributes attributes) {
        this.attributes = attributes;

        records = new VariableLengthDC(this.attributes);

        list = new ArrayList();
    }

    public int putDBNull() {
        throw new UnsupportedOperationException();
    }

    public boolean isDBNull(int pos) {
        throw new UnsupportedOperationException();
    }

    public int putBlob(Blob blob) {
        throw new UnsupportedOperationException();
    }

    public int putClob(Clob clob) {
        throw new UnsupportedOperationException();
    }

    public Blob getBlob(int pos) {
        throw new UnsupportedOperationException();
    }

    public Clob getClob(int pos) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the position the record store assigns to the new record, which getBytes later takes
     * as pos.
     */
    public int putBytes(byte[] b, int offset, int len) {
        return records.writeRecord(InnerTypes.BYTES, b, offset, len);
    }

    /**
     * Writes the whole array; a null array throws NullPointerException on b.length.
     */
    public int putBytes(byte[] b) {
        return putBytes(b, 0, b.length);
    }

    /**
     * innerOffset is where reading starts inside the stored record, so a caller with a short
     * buffer can fetch the rest in further calls, as the index classes do when they grow their
     * buffers.
     */
    public int getBytes(int pos, int innerOffset, byte[] b, int bufOffset, int bufLen) {
        // Positions are 1-based, so zero and negatives are rejected before they reach the record
        // store.
        if (pos <= 0)
            throw new IllegalStateException("Illegal index: " + pos);

        return records.readRecord(InnerTypes.BYTES, pos, innerOffset, b, bufOffset, bufLen);
    }

    public int getBytes(int pos, int innerOffset, byte[] b) {
        return getBytes(pos, innerOffset, b, 0, b.length);
    }

    /**
     * Closes the record store and drops the reference, so no put or get may follow; indexes in
     * list keep their own storage and are not closed here.
     */
    public void close() {
        records.close();
        records=null;
    }

    public int putByte(byte v) {
        throw new UnsupportedOperationException();
    }

    public int putShort(short v) {
        throw new UnsupportedOperationException();
    }

    public int putInt(int v) {
        throw new UnsupportedOperationException();

    }

    public int putLong(long v) {
        throw new UnsupportedOperationException();
    }

    public int putFloat(float v) {
        throw new UnsupportedOperationException();
    }

    public int putDouble(double v) {
        throw new UnsupportedOperationException();
    }

    public int putChar(char v) {
        throw new UnsupportedOperationException();
    }

    public int putBoolean(boolean v) {
        throw new UnsupportedOperationException();
    }

    public byte getByte(int pos) {
        throw new UnsupportedOperationException();
    }

    public short getShort(int pos) {
        throw new UnsupportedOperationException();
    }

    public int getInt(int pos) {
        throw new UnsupportedOperationException();
    }

    public long getLong(int pos) {
        throw new UnsupportedOperationException();
    }

    public float getFloat(int pos) {
        throw new UnsupportedOperationException();
    }

    public double getDouble(int pos) {
        throw new UnsupportedOperationException();
    }

    public char getChar(int pos) {
        throw new UnsupportedOperationException();
    }

    public boolean getBoolean(int pos) {
        throw new UnsupportedOperationException();
    }

    public int putString(String v) {
        throw new UnsupportedOperationException();
    }

    public String getString(int pos) {
        throw new UnsupportedOperationException();
    }

    public int putBigInteger(BigInteger v) {
        throw new UnsupportedOperationException();
    }

    public BigInteger getBigInteger(int pos) {
        throw new UnsupportedOperationException();
    }

    public int putBigDecimal(BigDecimal v) {
        throw new UnsupportedOperationException();
    }

    public BigDecimal getBigDecimal(int pos) {
        throw new UnsupportedOperationException();
    }

    public int putDate(Date v) {
        throw new UnsupportedOperationException();
    }

    public Date getDate(int pos) {
        throw new UnsupportedOperationException();
    }

    public Object getValue(int pos) {
        throw new UnsupportedOperationException();
    }

    public long size() {
        throw new UnsupportedOperationException();
    }

    public int getType(int position) {
        throw new UnsupportedOperationException();
    }

    public boolean isUsedTheIndexName(String name) {
        for (int i = 0; i < list.size(); i++)
            if (((IDataCacheIndex) list.get(i)).getName().equals(name))
                return true;

        return false;
    }

    /**
     * The name is checked before any work, so a clash fails without building anything.
     * DataCacheIndexData sorts and groups the rows inside its constructor, so the whole index is
     * ready when this returns.
     */
    public IDataCacheIndex buildIndex(int[] rowidSet, IIndexKeyMaker keyMaker, Comparator comparator,
        String newIndexName) {
        if (isUsedTheIndexName(newIndexName) == true)
            throw new IllegalArgumentException("The specified index name " + newIndexName
                + " has been used.");

        DataCacheIndexData indexData = new DataCacheIndexData(rowidSet, keyMaker, comparator,
            newIndexName);

        list.add(indexData);

        return new DataCacheIndex(indexData);
    }

    /**
     * Matches by exact, case-sensitive name and returns null when nothing matches; each call
     * returns a new view with its own cursor, so two views of one index iterate independently.
     */
    public IDataCacheIndex getIndex(String name) {
        for (int i = 0; i < list.size(); i++)
            if (((DataCacheIndexData) list.get(i)).getName().equals(name))
                return new DataCacheIndex(((DataCacheIndexData) list.get(i)));

        return null;
    }

    /**
     * release closes the index's storage before removal, so views got earlier from getIndex for
     * this name must not be read afterwards; returns false when no index matches.
     */
    public boolean dropIndex(String name) {
        for (int i = 0; i < list.size(); i++)
            if (((DataCacheIndexData) list.get(i)).getName().equals(name)) {
                ((DataCacheIndexData) list.get(i)).release();
                list.remove(i);
                return true;
            }

        return false;
    }
}
