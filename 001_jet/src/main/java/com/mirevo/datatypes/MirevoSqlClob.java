/*
 * Adapts the data engine's Clob to java.sql.Clob. Every method forwards to the wrapped engine Clob
 * and turns a DSException into an SQLException whose SQL state is "MirevoJavaClob". Only the
 * message is carried over; the exception is not attached as the cause. Positions and lengths are
 * passed on unchanged, so their base and ranges are those of the engine Clob.
 */
package com.mirevo.datatypes;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Presents a data-engine Clob as a JDBC Clob; every DSException becomes an SQLException carrying
 * its message and a fixed SQL state string, as MirevoSqlBlob does for Blobs.
 */
public class MirevoSqlClob implements Clob {

	/**
	 * The engine Clob that every call goes to; the constructor sets it once and nothing checks it
	 * for null.
	 */
	private com.mirevo.api.datatypes.Clob clob;

	public MirevoSqlClob(com.mirevo.api.datatypes.Clob clob) {
		this.clob = clob;
	}

	public long length() throws SQLException {
		try {
			return clob.length();
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}

	public String getSubString(long pos, int length) throws SQLException {
		try {
			return clob.getSubString(pos, length);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}

	public Reader getCharacterStream() throws SQLException {
		try {
			return clob.getCharacterStream();
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}

	public InputStream getAsciiStream() throws SQLException {
		try {
			return clob.getAsciiStream();
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}

	public long position(String searchstr, long start) throws SQLException {
		try {
			return clob.position(searchstr, start);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}

	public long position(Clob searchstr, long start) throws SQLException {
		try {
			// The JDBC Clob pattern is wrapped in a MirevoClob so the engine can search for it.
			return clob.position(new MirevoClob(searchstr), start);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}

	public int setString(long pos, String str) throws SQLException {
		try {
			return clob.setString(pos, str);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException {
		try {
			return clob.setString(pos, str, offset, len);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}

	public OutputStream setAsciiStream(long pos) throws SQLException {
		try {
			return clob.setAsciiStream(pos);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}

	public Writer setCharacterStream(long pos) throws SQLException {
		try {
			return clob.setCharacterStream(pos);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}

	public void truncate(long len) throws SQLException {
		try {
			clob.truncate(len);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}

	public void free() throws SQLException {}

	public Reader getCharacterStream(long pos, long length) throws SQLException {
		try {
			// Reads the whole range at once through getSubString and serves it from a StringReader
			// over that text, so the reader keeps no link to the Clob.
			return new java.io.StringReader(clob.getSubString(pos, (int) length));
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaClob");
		}
	}
}
