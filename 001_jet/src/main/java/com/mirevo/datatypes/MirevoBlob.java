/*
 * Adapts a JDBC java.sql.Blob to the engine's Blob interface for reading. Length, byte ranges, the
 * stream and pattern search go straight to the driver blob. Any SQLException comes back as a
 * DSException with a per-method code and the driver exception as cause. Searching for another
 * engine Blob needs MirevoSqlBlob, since the driver accepts only java.sql.Blob; MirevoSqlBlob in
 * turn wraps driver blobs in this class, so the two convert in both directions.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Blob;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class MirevoBlob implements Blob {
    /**
     * The driver blob behind every read. getSqlBlob hands out this same object, and setSqlBlob
     * redirects all later calls.
     */
    private java.sql.Blob sqlBlob;
    
    public MirevoBlob(java.sql.Blob sqlBlob) {
        this.sqlBlob = sqlBlob;
    }
    
    public java.sql.Blob getSqlBlob() {
        return sqlBlob;
    }
    
    public void setSqlBlob(java.sql.Blob sqlBlob) {
        this.sqlBlob = sqlBlob;
    }

    public long length() throws DSException {
        try {
            return sqlBlob.length();
        } catch (SQLException sqle) {
            throw new DSException(2113, sqle);
        }
    }

    /**
     * JDBC positions start at 1, so pos 1 with length 4 reads the first four bytes.
     */
    public byte[] getBytes(long pos, int length) throws DSException {
        try {
            return sqlBlob.getBytes(pos, length);
        } catch (SQLException sqle) {
            throw new DSException(2114, sqle);
        }
    }

    public InputStream getBinaryStream() throws DSException {
        try {
            return sqlBlob.getBinaryStream();
        } catch (SQLException sqle) {
            throw new DSException(2115, sqle);
        }
    }

    public long position(byte[] pattern, long start) throws DSException {
        try {
            return sqlBlob.position(pattern, start);
        } catch (SQLException sqle) {
            throw new DSException(2116, sqle);
        }
    }

    /**
     * The engine pattern is wrapped in MirevoSqlBlob so the driver's position, which takes a
     * java.sql.Blob, can read it.
     */
    public long position(Blob pattern, long start) throws DSException {
        try {
            return sqlBlob.position(new MirevoSqlBlob(pattern), start);
        } catch (SQLException sqle) {
            throw new DSException(2117, sqle);
        }
    }

	public int setBytes(long pos, byte[] bytes) throws DSException { throw new UnsupportedOperationException("Method Blob.setBytes() not yet implemented."); }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws DSException { throw new UnsupportedOperationException("Method Blob.setBytes() not yet implemented.");  }

	public OutputStream setBinaryStream(long pos) throws DSException { throw new UnsupportedOperationException("Method Blob.setBinaryStream() not yet implemented."); }

    public void truncate(long len) throws DSException { throw new UnsupportedOperationException("Method Blob.truncate() not yet implemented."); }

}
