/*
 * Keeps blob data in a byte array in memory and answers the engine's Blob reads from it. The
 * constructor keeps the caller's array without copying it. length and the stream read that array
 * directly, and getBytes copies out a range that starts at position 1.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Blob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jet.dataengine.api.DSException;

/**
 * A Blob wrapper class for storing data in byte array memory. 
 */
public class MirevoBlobBaseBytes implements Blob {
    /**
     * Starting value of bytes. The constructor either replaces it or throws, so a built object
     * never holds it.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];
    
    private byte[] bytes = EMPTY_BYTES;
    
    /**
     * Null is refused at once, so later reads never meet a null array. The array is kept by
     * reference, so later changes made by the caller show up here.
     */
    public MirevoBlobBaseBytes(byte[] bytes) {
        if(bytes == null) {
            throw new NullPointerException("parameter bytes is null");
        }
        this.bytes = bytes;
    }

    public long length() throws DSException {
        return bytes.length;
    }

    /**
     * Converts the 1-based pos to an array index: pos 1 with length 3 copies bytes[0] to bytes[2].
     * A range past the end makes arraycopy throw IndexOutOfBoundsException, and a negative length
     * makes the allocation throw NegativeArraySizeException. Neither is wrapped in a DSException.
     */
    public byte[] getBytes(long pos, int length) throws DSException {
        byte[] result = new byte[length];
        System.arraycopy(bytes, (int)(pos - 1), result, 0, length);
        return result;
    }

    /**
     * Each call returns a new stream starting at the first byte.
     */
    public InputStream getBinaryStream() throws DSException {
        return new ByteArrayInputStream(bytes);
    }

    public long position(byte[] pattern, long start) {
        throw new UnsupportedOperationException();
    }

    public long position(Blob pattern, long start) throws DSException {
        throw new UnsupportedOperationException();
    }

    public int setBytes(long pos, byte[] bytes) throws DSException { throw new UnsupportedOperationException("Method Blob.setBytes() not yet implemented."); }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws DSException { throw new UnsupportedOperationException("Method Blob.setBytes() not yet implemented.");  }

    public OutputStream setBinaryStream(long pos) throws DSException { throw new UnsupportedOperationException("Method Blob.setBinaryStream() not yet implemented."); }

    public void truncate(long len) throws DSException { throw new UnsupportedOperationException("Method Blob.truncate() not yet implemented."); }

}
