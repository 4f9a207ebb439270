/*
 * Adapts the engine's Blob interface to JDBC java.sql.Blob, the counterpart of MirevoBlob, so
 * engine blobs, in-memory ones included, can go where a driver blob is expected. Each delegating
 * method turns a DSException into an SQLException that carries the DS message and the SQLState
 * "MirevoJavaBlob". Callers can tell these errors from driver errors by getSQLState.
 */
package com.mirevo.datatypes;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class MirevoSqlBlob implements Blob {

	/**
	 * The engine blob behind every call. There is no setter, so it is fixed at construction.
	 */
	private com.mirevo.api.datatypes.Blob blob;
	
	public MirevoSqlBlob(com.mirevo.api.datatypes.Blob blob) {
		this.blob = blob;
	}
	
	public long length() throws SQLException {
		try {
			return blob.length();
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaBlob");
		}
	}

	public byte[] getBytes(long pos, int length) throws SQLException {
		try {
			return blob.getBytes(pos, length);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaBlob");
		}
	}

	public InputStream getBinaryStream() throws SQLException {
		try {
			return blob.getBinaryStream();
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaBlob");
		}
	}

	public long position(byte[] pattern, long start) throws SQLException {
		try {
			return blob.position(pattern, start);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaBlob");
		}
	}

	/**
	 * The JDBC pattern is wrapped in MirevoBlob so the engine blob receives its own type.
	 * MirevoBlob.position does the reverse, so a search between the two kinds can start from
	 * either side.
	 */
	public long position(Blob pattern, long start) throws SQLException {
		try {
			return blob.position(new MirevoBlob(pattern), start);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaBlob");
		}
	}
	
	/**
	 * Write calls pass straight through. An UnsupportedOperationException from the wrapped blob is
	 * not caught here and reaches the caller unchanged.
	 */
	public int setBytes(long pos, byte[] bytes) throws SQLException { 
		try {
			return blob.setBytes(pos, bytes);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaBlob");
		} 
	}

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
    	try {
			return blob.setBytes(pos, bytes, offset, len);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaBlob");
		}
    }

	public OutputStream setBinaryStream(long pos) throws SQLException {
    	try {
			return blob.setBinaryStream(pos);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaBlob");
		}
    }

    public void truncate(long len) throws SQLException {
    	try {
			blob.truncate(len);
		} catch (DSException e) {
			throw new SQLException(e.getMessage(), "MirevoJavaBlob");
		}
    }

	public void free() throws SQLException {}

	public InputStream getBinaryStream(long pos, long length)
			throws SQLException {
		return null;
	}

}
