/*
 * Binary large object interface, split into reads (length, getBytes, getBinaryStream, position)
 * and writes (setBytes, setBinaryStream, truncate). Every method may throw DSException instead of
 * SQLException.
 */
package com.mirevo.api.datatypes;

import java.io.InputStream;
import java.io.OutputStream;

import jet.dataengine.api.DSException;

/**
 * A binary large object of the data engine, as java.sql.Blob with DSException. Implemented
 * by com.mirevo.datatypes.MirevoBlob and MirevoBlobBaseBytes.
 */
public interface Blob {

    long length() throws DSException;

    byte[] getBytes(long pos, int length) throws DSException;

    InputStream getBinaryStream() throws DSException;

    long position(byte[] pattern, long start) throws DSException;

    /**
     * The pattern can also be another Blob of this interface, not only a byte array.
     */
    long position(Blob pattern, long start) throws DSException;

    int setBytes(long pos, byte[] bytes) throws DSException;

    int setBytes(long pos, byte[] bytes, int offset, int len) throws DSException;

    OutputStream setBinaryStream(long pos) throws DSException;

    void truncate(long len) throws DSException;
}
