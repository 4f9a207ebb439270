/*
 * Interface for a swapping value cache in which each put method returns the address its matching
 * get reads from. Byte arrays use an int address, and Blob and Clob values use a long one.
 */
package jet.dataengine8.util.dataswap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * A store of values that swaps its pages to disk; values are put and read back by address.
 */
public interface IDataCache {

    void active();
    void close() throws java.io.IOException;
    Blob getBlob(long address) throws DSException;
    int getBytes(int address, int index, byte[] bytes);
    int getBytes(int address, int index, byte[] bytes, int off, int len);
    Clob getClob(long address) throws DSException;
    DataCacheInfo getDataCacheInfo();
    void hibernate();
    long putBlob(Blob blob) throws DSException;
    /**
     * The overloads that take off and len name a slice of the array instead of the whole array.
     */
    int putBytes(byte[] bytes);
    int putBytes(byte[] bytes, int off, int len);
    long putClob(Clob clob) throws DSException;
    boolean updateBytes(int addr, byte[] data, int off, int len);
}
