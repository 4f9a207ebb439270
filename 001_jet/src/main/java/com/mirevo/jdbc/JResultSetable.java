/*
 * Fills a caller-supplied DbValue array with one row, either in order through nextRecord or by
 * position through getRecord. init receives the selected columns, and getColDescs and getMetaData
 * describe them.
 */
package com.mirevo.jdbc;

import java.sql.SQLException;

import jet.connect.DbValue;

/**
 * The rows of a result set of the data engine's own JDBC drivers, read record by record into
 * DbValue arrays.
 */
public interface JResultSetable {

	/**
	 * Prepares the result for the selected columns.
	 */
	void init(ColumnDesc[] colDescs) throws SQLException;

	ColumnDesc[] getColDescs() throws SQLException;

	JMetaData getMetaData() throws SQLException;

	int size() throws SQLException;

	/**
	 * Reads the next record into the array; false when there is none.
	 */
	boolean nextRecord(DbValue[] record) throws SQLException;

	/**
	 * Reads the record at the index into the array.
	 */
	void getRecord(DbValue[] record, int index) throws SQLException;
}
