/*
 * Adapts the engine's Array interface back to JDBC java.sql.Array, the reverse of MirevoArray, so
 * engine arrays can go to code that expects a driver array. The element getters pass each call to
 * the wrapped engine array. A DSException becomes an SQLException whose text names the operation.
 */
package com.mirevo.datatypes;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import jet.dataengine.api.DSException;

public class MirevoSqlArray implements Array {

	/**
	 * Package-private, and replaced by setSqlArray. If it is a MirevoArrayBaseObject, the map and
	 * range getters throw UnsupportedOperationException. The catches below handle only
	 * DSException, so that exception passes through untouched.
	 */
	com.mirevo.api.datatypes.Array array;
	
    public MirevoSqlArray(com.mirevo.api.datatypes.Array array) {
	        this.array = array;
	    }

	    public void setSqlArray(com.mirevo.api.datatypes.Array array) {
	        this.array = array;
	    }

	    /**
	     * Only the DSException message is copied into the new SQLException; the original is not
	     * attached as its cause.
	     */
	    public String getBaseTypeName() throws SQLException {
	    	try {
				return array.getBaseTypeName();
			} catch (DSException e) {
				throw new SQLException("Array Exception when getBaseTypeName " + e.getMessage());
			}
	   
	    }

	    public int getBaseType() throws SQLException {
	    	try {
				return array.getBaseType();
			} catch (DSException e) {
				// This message carries no text from the DSException.
				throw new SQLException("Array Exception when getBaseType ");
			}
	    }

	    public Object getArray() throws SQLException {
	    	try {
				return array.getArray();
			} catch (DSException e) {
				throw new SQLException("Array Exception when getArray " + e.getMessage());
			}
	    }

	    public Object getArray(Map<String,Class<?>> map) throws SQLException {
	    	try {
				return array.getArray(map);
			} catch (DSException e) {
				throw new SQLException("Array Exception when getArray " + e.getMessage());
			}
	    }

	    public Object getArray(long index, int count) throws SQLException {
	    	try {
				return array.getArray(index, count);
			} catch (DSException e) {
				throw new SQLException("Array Exception when getArray " + e.getMessage());
			}
	    }

	    /**
	     * index and count pass through unchanged, so the wrapped array's 1-based rule applies.
	     */
	    public Object getArray(long index, int count, Map<String,Class<?>> map)
	            throws SQLException {
	    	try {
				return array.getArray(index, count, map);
			} catch (DSException e) {
				throw new SQLException("Array Exception when getArray " + e.getMessage());
			}
	    }

	    public ResultSet getResultSet() throws SQLException { throw new UnsupportedOperationException(); }

	    public ResultSet getResultSet(Map<String,Class<?>> map) throws SQLException { throw new UnsupportedOperationException(); }  
	   
	    public ResultSet getResultSet(long index, int count) throws SQLException { throw new UnsupportedOperationException(); }          
	      
	    public ResultSet getResultSet(long index, int count, Map<String,Class<?>> map) throws SQLException { throw new UnsupportedOperationException(); }
			
	    public void free() throws SQLException { }       

}
