package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;
import com.mirevo.dataservice.relational.ARowDataMetaData;
import com.mirevo.dataservice.relational.BaseRowDataSet;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.datatypes.MirevoBlob;
import com.mirevo.datatypes.MirevoClob;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Row data set that reads directly from a JDBC ResultSet, one forward pass only. Positioning,
 * record lists and several typed getters throw UnsupportedOperationException rather than
 * DSException, so callers catching only DSException will not see them.
 */
public class RowDataAdapter4ResultSet extends BaseRowDataSet {

    /**
     * Set once in the constructor and never refreshed; it describes the columns as they were when
     * the adapter was built.
     */
    final JRowDataMetaData metaData;
    /**
     * Not owned exclusively: close() closes this ResultSet, so the caller must not reuse it after
     * closing the adapter.
     */
    final ResultSet resultSet;

    public RowDataAdapter4ResultSet(ResultSet resultSet) throws DSException {

        // Held in a local so the final field can be assigned exactly once in the finally block
        // below.
        RowDataMetaDataAdapter4ResultSet mdA = null;
        try {
            ResultSetMetaData md = resultSet.getMetaData();
            mdA = new RowDataMetaDataAdapter4ResultSet(md);

        } catch (SQLException e) {
            // The SQLException message and cause are dropped here, unlike the getters, which pass
            // the message on.
            throw new DSException();
        } finally {
            // Runs on both paths so the final field is definitely assigned; when the exception is
            // thrown the object is never returned, so the null value here is never seen.
            metaData = mdA;
        }

        this.resultSet = resultSet;
        // This set is always treated as plain row data, not aggregated data.
        isAggreation = false;
    }

    /**
     * Not implemented.
     *
     * @param recno ignored
     * @throws DSException New JetDataEngine Exception
     */
    public int getRecordStoreIndex(int recno) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented.
     *
     * @return List of records.
     * @throws DSException New JetDataEngine Exception
     */
    public IntList getRecords() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented.
     *
     * @param columnName ignored
     * @return index of given column name
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public int findColumn(String columnName) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * @return true if next row exists.
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public boolean next() throws DSException {
        try {
            return resultSet.next();
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    @Override
    public void close() throws DSException {
        try {
            resultSet.close();
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * Not implemented.
     *
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public void beforeFirst() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented.
     *
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public boolean first() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented.
     *
     * @param rowno ignored
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public void setPosition(long rowno) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented.
     *
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public long getPosition() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * @param index given column index
     * @return value of given index parsed to BigDecimal.
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public BigDecimal getBigDecimal(int index) throws DSException {
        try {
            return resultSet.getBigDecimal(index);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name.
     * @return value of given column parsed to BigDecimal.
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public BigDecimal getBigDecimal(String col) throws DSException {
        try {
            return resultSet.getBigDecimal(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * Not implemented.
     *
     * @param index ignored
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public BigInteger getBigInteger(int index) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented.
     *
     * @param col ignored
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public BigInteger getBigInteger(String col) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * @param index given column index
     * @return value of given index as a Blob object
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Blob getBlob(int index) throws DSException {
        try {
            return new MirevoBlob(resultSet.getBlob(index));
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name.
     * @return value of given column name as BLOB object
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Blob getBlob(String col) throws DSException {
        try {
            return new MirevoBlob(resultSet.getBlob(col));
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param index given column index
     * @return value of given index as a boolean
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public boolean getBoolean(int index) throws DSException {
        try {
            return resultSet.getBoolean(index);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name.
     * @return value of given column as a boolean
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public boolean getBoolean(String col) throws DSException {
        try {
            return resultSet.getBoolean(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param index given column index
     * @return value of given index as a byte
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public byte getByte(int index) throws DSException {
        try {
            return resultSet.getByte(index);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name.
     * @return value of given column as a byte
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public byte getByte(String col) throws DSException {
        try {
            return resultSet.getByte(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param index given column index
     * @return value of the column as a byte array
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public byte[] getBytes(int index) throws DSException {
        try {
            return resultSet.getBytes(index);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name
     * @return value of the column as a byte array
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public byte[] getBytes(String col) throws DSException {
        try {
            return resultSet.getBytes(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param index given column index
     * @return value of given index as a CLOB object
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Clob getClob(int index) throws DSException {
        try {
            return new MirevoClob(resultSet.getClob(index));
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name.
     * @return value of given column as a CLOB object
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Clob getClob(String col) throws DSException {
        try {
            return new MirevoClob(resultSet.getClob(col));
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param index given column index
     * @return value of given index as a DATE object
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Date getDate(int index) throws DSException {
        try {
            java.sql.Date d = resultSet.getDate(index);
            return d == null ? null : new MirevoDate(d.getTime());
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name.
     * @return value of given column as a DATE object
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Date getDate(String col) throws DSException {
        try {
            java.sql.Date d = resultSet.getDate(col);
            return d == null ? null : new MirevoDate(d.getTime());
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @return MetaData
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public JRowDataMetaData getMetaData() throws DSException {
        return metaData;
    }

    /**
     * @param index given column index
     * @return value of given index as double
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public double getDouble(int index) throws DSException {
        try {
            return resultSet.getDouble(index);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name.
     * @return value of given column as double
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public double getDouble(String col) throws DSException {
        try {
            return resultSet.getDouble(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * Not implemented.
     *
     * @param index ignored
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public float getFloat(int index) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented.
     *
     * @param col ignored
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public float getFloat(String col) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * @param index given column index
     * @return value of given index as int
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public int getInt(int index) throws DSException {
        try {
            return resultSet.getInt(index);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name.
     * @return value of given column as int
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public int getInt(String col) throws DSException {
        try {
            return resultSet.getInt(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param index given column index
     * @return value of given index as long
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public long getLong(int index) throws DSException {
        try {
            return resultSet.getLong(index);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name.
     * @return value of given column as long
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public long getLong(String col) throws DSException {
        try {
            return resultSet.getLong(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * Not implemented.
     *
     * @param index ignored
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Object getObject(int index) throws DSException {
        throw new UnsupportedOperationException();

    }

    /**
     * Not implemented.
     *
     * @param col ignored
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Object getObject(String col) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented.
     *
     * @param index ignored
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public short getShort(int index) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented.
     *
     * @param col ignored
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public short getShort(String col) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * @param index given column index
     * @return value of given index as a string
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public String getString(int index) throws DSException {
        try {
            return resultSet.getString(index);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name.
     * @return value of given column as a string
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public String getString(String col) throws DSException {
        try {
            return resultSet.getString(col);
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }


    /**
     * @param index given column index
     * @return value of given index as a TIME object.
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Time getTime(int index) throws DSException {
        MirevoTime t = new MirevoTime();
        try {
            java.sql.Time v = resultSet.getTime(index);
            if (v == null) {
                return null;
            }
            t.setTime(v.getTime());
            return t;
        } catch (DSException e) {
            throw new DSException(e.getMessage());
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }

    }

    /**
     * @param col given column name.
     * @return value of given column as a TIME object.
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Time getTime(String col) throws DSException {
        MirevoTime t = new MirevoTime();
        try {
            java.sql.Time v = resultSet.getTime(col);
            if (v == null) {
                return null;
            }
            t.setTime(v.getTime());
            return t;
        } catch (DSException e) {
            throw new DSException(e.getMessage());
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }


    /**
     * @param index given column index
     * @return value of given index as a Timestamp
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Timestamp getTimestamp(int index) throws DSException {
        try {
            java.sql.Timestamp ts = resultSet.getTimestamp(index);
            return ts == null ? null : new MirevoTimeStamp(ts.getTime());
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @param col given column name.
     * @return value of given column as a Timestamp
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public Timestamp getTimestamp(String col) throws DSException {
        try {
            java.sql.Timestamp ts = resultSet.getTimestamp(col);
            return ts == null ? null : new MirevoTimeStamp(ts.getTime());
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @return true if last value read was SQL NULL
     * @throws DSException New JetDataEngine Exception
     */
    @Override
    public boolean wasNull() throws DSException {
        try {
            return resultSet.wasNull();
        } catch (SQLException e) {
            throw new DSException(e.getMessage());
        }
    }

    /**
     * @return null
     */
    public ARowDataMetaData getInnerMetaData() {
        return null;
    }
}
