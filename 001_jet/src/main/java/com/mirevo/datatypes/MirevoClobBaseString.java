/*
 * Keeps clob text in a String in memory and answers the engine's Clob reads from it. Positions
 * follow the JDBC 1-based rule throughout. getSubString and both position methods subtract 1
 * before calling String methods, and position adds 1 back to the index it finds.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Clob;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import jet.dataengine.api.DSException;

/**
 * A Clob wrapper class for storing data in an String object held in memory. 
 */
public class MirevoClobBaseString implements Clob {
    
    private String text;

    /**
     * Null is refused here, so every later read can use text directly.
     */
    public MirevoClobBaseString(String text) {
        if(text == null) {
            throw new NullPointerException("parameter value is null");
        }
        this.text = text;
    }

    public long length() throws DSException {
        return text.length();
    }

    /**
     * Maps the 1-based pos to a substring range. With text "abcdef", pos 2 and length 3 give
     * substring(1, 4), which is "bcd". A range beyond the text throws
     * StringIndexOutOfBoundsException, which is not wrapped.
     */
    public String getSubString(long pos, int length) throws DSException {
        return text.substring((int)(pos-1), (int)(pos+length-1));
    }

    /**
     * Each call returns a new reader starting at the first character.
     */
    public Reader getCharacterStream() throws DSException {
        return new StringReader(text);
    }

    public InputStream getAsciiStream() throws DSException {
        throw new UnsupportedOperationException("Method Clob.getAsciiStream() not yet implemented."); 
    }

    // start is 1-based, like pos in getSubString
    public long position(String pattern, long start) throws DSException {
        // indexOf gives -1 when the pattern is absent, so no match returns 0. With text "abcabc",
        // pattern "ca" and start 1, the search begins at index 0, finds index 2 and returns 3. A
        // start below 1 searches from the beginning, because indexOf treats a negative start as 0.
        return text.indexOf(pattern, (int)(start-1)) + 1;
    }

    /**
     * Reads the whole pattern through its own getSubString from position 1, then searches as the
     * String version does. Any DSException from reading the pattern is passed on.
     */
    public long position(Clob pattern, long start) throws DSException {
        return text.indexOf(pattern.getSubString(1l,(int)pattern.length()), (int)(start-1)) + 1;
    }

	public int setString(long pos, String str) throws DSException { throw new UnsupportedOperationException("Method Clob.setString() not yet implemented."); }

    public int setString(long pos, String str, int offset, int len) throws DSException { throw new UnsupportedOperationException("Method Clob.setString() not yet implemented."); }

    public OutputStream setAsciiStream(long pos) throws DSException { throw new UnsupportedOperationException("Method Clob.setAsciiStream() not yet implemented."); }

    public Writer setCharacterStream(long pos) throws DSException { throw new UnsupportedOperationException("Method Clob.setCharacterStream() not yet implemented."); }

    public void truncate(long len) throws DSException { throw new UnsupportedOperationException("Method Clob.truncate() not yet implemented."); }

}
