/*
 * Presents a JRelationMetaData as a java.sql.ResultSetMetaData so that JDBC-style callers can read
 * a relation's column count, types, sizes and names. Each per-column method that consults the
 * metadata first checks the 1-based index against the live column count. It then forwards the call
 * and turns a DSException into an SQLException carrying that exception's message. Column types are
 * the one value translated, into java.sql.Types codes. A few answers are fixed constants, and the
 * writability and searchability queries throw UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * A simple adapter which bridges <code>JRelationMetaData</code> and <code>java.sql.ResultSetMetaData</code>
 */
public class ResultSetMetaDataAdapterRelationMetaData implements
		ResultSetMetaData {
	/**
	 * Nothing is cached here, so every call, including each bounds check, queries this metadata
	 * again.
	 */
	private JRelationMetaData relationMetaData;

	public ResultSetMetaDataAdapterRelationMetaData(JRelationMetaData jmd) {
		relationMetaData = jmd;
	}

	/**
	 * Serves outside callers and also the bounds checks below; a failure surfaces as an
	 * SQLException whose text is the DSException's message.
	 */
	public int getColumnCount() throws SQLException {
		try {
			return relationMetaData.getColumnCount();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		// JDBC column indexes are 1-based. With 3 columns, 0 and 4 are rejected here and 1 through
		// 3 are forwarded, so the wrapped metadata only ever sees indexes in range.
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			return relationMetaData.getColumnDisplaySize(column);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public int getColumnType(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			// Only this getter translates its answer: the relation's own data-type code goes
			// through Types.typeToSQLType to become a java.sql.Types value. Precision, scale,
			// nullability and the rest pass through unchanged.
			return Types.typeToSQLType(relationMetaData.getColumnType(column));
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public int getPrecision(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			return relationMetaData.getPrecision(column);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public int getScale(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			return relationMetaData.getScale(column);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public int isNullable(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			return relationMetaData.isNullable(column);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		// Constant answer with no index check, so any column number, even an invalid one, returns
		// false.
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			return relationMetaData.isCaseSensitive(column);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isCurrency(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			return relationMetaData.isCurrency(column);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		// Throws an unchecked exception rather than SQLException, so a caller that only catches
		// SQLException will not handle it; isSearchable and isWritable behave the same way.
		throw new java.lang.UnsupportedOperationException();
	}

	public boolean isReadOnly(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		// The index is checked per column, but the answer comes from the relation as a whole, so
		// every valid column reports the same read-only flag.
		return relationMetaData.isReadOnly();
	}

	public boolean isSearchable(int column) throws SQLException {
		throw new java.lang.UnsupportedOperationException();
	}

	public boolean isSigned(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			return relationMetaData.isSigned(column);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isWritable(int column) throws SQLException {
		throw new java.lang.UnsupportedOperationException();
	}

	public String getCatalogName(int column) throws SQLException {
		// Catalog, schema and table names are fixed strings, returned without consulting the
		// metadata or checking the index.
		return "";
	}

	public String getColumnClassName(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			return relationMetaData.getColumnClassName(column);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public String getColumnLabel(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			return relationMetaData.getColumnLabel(column);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public String getColumnName(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			return relationMetaData.getColumnName(column);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public String getColumnTypeName(int column) throws SQLException {
		if (column <= 0 || column > getColumnCount())
			throw new SQLException("The index is out of bound");

		try {
			return relationMetaData.getColumnTypeName(column);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public String getSchemaName(int column) throws SQLException {
		return "";
	}

	public String getTableName(int column) throws SQLException {
		return "";
	}

	public Object unwrap(Class iface) throws SQLException {
		// Reports that no other interface is wrapped; isWrapperFor below answers false for any
		// class.
		return null;
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		return false;
	}
}
