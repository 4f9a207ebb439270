/*
 * Mirrors the method set of java.sql.ResultSetMetaData, but every call declares DSException
 * instead of SQLException.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

/**
 * The description of the columns of rows of data: count, names and value attributes, numbered from 1.
 */
public interface JRowDataMetaData {
	int getColumnCount() throws DSException;

	boolean isCaseSensitive(int col) throws DSException;

	boolean isCurrency(int col) throws DSException;

	/**
	 * An int rather than a boolean, leaving room for the three answers JDBC uses: no nulls,
	 * nullable and unknown.
	 */
	int isNullable(int col) throws DSException;

	boolean isSigned(int col) throws DSException;

	int getColumnDisplaySize(int col) throws DSException;

	String getColumnLabel(int col) throws DSException;

	String getColumnName(int col) throws DSException;

	int getPrecision(int col) throws DSException;

	int getScale(int col) throws DSException;

	int getColumnType(int col) throws DSException;

	String getColumnTypeName(int col) throws DSException;

	String getColumnClassName(int col) throws DSException;

	/**
	 * Takes a label and gives a column number, the opposite direction of getColumnLabel.
	 */
	int findColumn(String columnLabel) throws DSException;
}
