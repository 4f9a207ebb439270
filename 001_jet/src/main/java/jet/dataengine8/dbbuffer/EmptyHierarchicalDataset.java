/*
 * Implements JRHierarchicalDataset for a hierarchical query that returned no records. next returns
 * false for every element path, so a caller looping on it never reaches a read. Every typed getter
 * and wasNull throws IllegalStateException, so a read without a successful next fails at once
 * instead of returning a default value. close does nothing and may be called any number of times.
 */
package jet.dataengine8.dbbuffer;

import java.sql.Array;
import java.math.BigDecimal;
import java.sql.Date;
import java.io.InputStream;
import java.sql.Time;
import java.sql.Timestamp;

import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRHierarchicalDatasetMetaData;

/**
 * The dataset of a hierarchical query run with no records: next finds nothing, so there is never
 * a current row to read, and it has no metadata.
 */
public class EmptyHierarchicalDataset implements JRHierarchicalDataset {

    public void close() {
        // nothing is held open
    }

    /**
     * Like every other getter, this fails whatever the index, since next never makes a row
     * current.
     */
    public Array getArray(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public BigDecimal getBigDecimal(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public InputStream getBinaryStream(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public boolean getBoolean(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public byte getByte(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public byte[] getBytes(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public Date getDate(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public double getDouble(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public float getFloat(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public int getInt(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public long getLong(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    /**
     * Callers must handle null here, because no metadata object exists for an empty result.
     */
    public JRHierarchicalDatasetMetaData getMetaData() {
        return null;
    }

    public short getShort(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public String getString(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public Time getTime(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    public Timestamp getTimestamp(int iIndex) {
        throw new IllegalStateException("The dataset has no records");
    }

    /**
     * The path is ignored; the answer is false for every element.
     */
    public boolean next(String strElementPath) {
        return false;
    }

    /**
     * Throws as well, because wasNull refers to the last value read and none can have been read.
     */
    public boolean wasNull() {
        throw new IllegalStateException("The dataset has no records");
    }
}
