/*
 * Character large object interface. It reads by substring, Reader or ASCII stream, searches by
 * String or by another Clob, and writes by string, ASCII stream or Writer, plus truncate; every
 * call may throw DSException.
 */
package com.mirevo.api.datatypes;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import jet.dataengine.api.DSException;

/**
 * A character large object of the data engine, as java.sql.Clob with DSException. Implemented
 * by com.mirevo.datatypes.MirevoClob and MirevoClobBaseString.
 */
public interface Clob {

    long length() throws DSException;

    String getSubString(long pos, int length) throws DSException;

    Reader getCharacterStream() throws DSException;

    InputStream getAsciiStream() throws DSException;

    long position(String pattern, long start) throws DSException;

    long position(Clob pattern, long start) throws DSException;

    int setString(long pos, String str) throws DSException;

    /**
     * offset and len select the part of str to write instead of the whole string.
     */
    int setString(long pos, String str, int offset, int len) throws DSException;

    OutputStream setAsciiStream(long pos) throws DSException;

    Writer setCharacterStream(long pos) throws DSException;

    void truncate(long len) throws DSException;
}
