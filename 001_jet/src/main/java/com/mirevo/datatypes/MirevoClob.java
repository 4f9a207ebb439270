/*
 * Adapts a JDBC java.sql.Clob to the engine's Clob interface for reading. Length, substrings,
 * character and ASCII streams, and pattern search go straight to the driver clob. Each method
 * turns the driver's SQLException into a DSException with a per-method code and the original as
 * cause. Searching for another engine Clob wraps it in MirevoSqlClob, the adapter in the other
 * direction, because the driver's position takes a java.sql.Clob.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Clob;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class MirevoClob implements Clob {
    /**
     * The driver clob behind every read. getSqlClob returns this same object, and setSqlClob
     * redirects all later calls.
     */
    private java.sql.Clob sqlClob;
    
    public MirevoClob(java.sql.Clob sqlClob) {
        this.sqlClob = sqlClob;
    }
    
    public java.sql.Clob getSqlClob() {
        return sqlClob;
    }

    public void setSqlClob(java.sql.Clob sqlClob) {
        this.sqlClob = sqlClob;
    }

    public long length() throws DSException {
        try {
            return sqlClob.length();
        } catch (SQLException sqle) {
            throw new DSException(2118, sqle);
        }
    }

    /**
     * pos starts at 1 under JDBC, so pos 1 with length 5 returns the first five characters.
     */
    public String getSubString(long pos, int length) throws DSException {
        try {
            return sqlClob.getSubString(pos, length);
        } catch (SQLException sqle) {
            throw new DSException(2119, sqle);
        }
    }

    public Reader getCharacterStream() throws DSException {
        try {
            return sqlClob.getCharacterStream();
        } catch (SQLException sqle) {
            throw new DSException(2120, sqle);
        }
    }

    /**
     * The driver produces the ASCII byte view of the text; this class adds only the exception
     * translation.
     */
    public InputStream getAsciiStream() throws DSException {
        try {
            return sqlClob.getAsciiStream();
        } catch (SQLException sqle) {
            throw new DSException(2121, sqle);
        }
    }

    public long position(String pattern, long start) throws DSException {
        try {
            return sqlClob.position(pattern, start);
        } catch (SQLException sqle) {
            throw new DSException(2122, sqle);
        }
    }

    /**
     * MirevoSqlClob presents the engine Clob as a java.sql.Clob, which is what the driver's
     * position accepts.
     */
    public long position(Clob pattern, long start) throws DSException {
        try {
            return sqlClob.position(new MirevoSqlClob(pattern), start);
        } catch (SQLException sqle) {
            throw new DSException(2123, sqle);
        }
    }

	public int setString(long pos, String str) throws DSException { throw new UnsupportedOperationException("Method Clob.setString() not yet implemented."); }

    public int setString(long pos, String str, int offset, int len) throws DSException { throw new UnsupportedOperationException("Method Clob.setString() not yet implemented."); }

    public OutputStream setAsciiStream(long pos) throws DSException { throw new UnsupportedOperationException("Method Clob.setAsciiStream() not yet implemented."); }

    public Writer setCharacterStream(long pos) throws DSException { throw new UnsupportedOperationException("Method Clob.setCharacterStream() not yet implemented."); }

    public void truncate(long len) throws DSException { throw new UnsupportedOperationException("Method Clob.truncate() not yet implemented."); }

}
