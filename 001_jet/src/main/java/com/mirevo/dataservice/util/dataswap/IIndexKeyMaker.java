/*
 * Gives the index key of the row chosen by setReference, and converts keys to and from bytes.
 */
package com.mirevo.dataservice.util.dataswap;

public interface IIndexKeyMaker {
    public void setReference(int rowIndex);
    
    public Object getIndexKey();

    public byte[] convertIndexKeyToByteArray(Object indexKeyObj);

    public Object convertByteArrayToIndexKey(byte[] buf, int offset, int len);
}
