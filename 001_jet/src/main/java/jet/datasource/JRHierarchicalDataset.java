/*
 * Interface over a tree of data: next moves to the next element at the given path, and the typed
 * getters read values of the current element by index. getMetaData describes the shape of the
 * tree.
 */
package jet.datasource;

import java.sql.Array;
import java.math.BigDecimal;
import java.sql.Date;
import java.io.InputStream;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The data of a hierarchical data source, read branch by branch (next with an element path) and value by value.
 */
public interface JRHierarchicalDataset {

    void close();
    Array getArray(int iIndex);
    BigDecimal getBigDecimal(int iIndex);
    InputStream getBinaryStream(int iIndex);
    boolean getBoolean(int iIndex);
    byte getByte(int iIndex);
    byte[] getBytes(int iIndex);
    Date getDate(int iIndex);
    double getDouble(int iIndex);
    float getFloat(int iIndex);
    int getInt(int iIndex);
    long getLong(int iIndex);
    JRHierarchicalDatasetMetaData getMetaData();
    short getShort(int iIndex);
    String getString(int iIndex);
    Time getTime(int iIndex);
    Timestamp getTimestamp(int iIndex);
    boolean next(String strElementPath);
    /**
     * As with JDBC, tells whether the last value read was null, which a primitive getter such as
     * getInt cannot show.
     */
    boolean wasNull();
}
