package com.mirevo.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base of the statements of the data engine's own JDBC drivers: they only run queries, so
 * every other JDBC operation throws UnsupportedException, as JDatabaseMetaData does. The result
 * of the last query is kept in result.
 */
public abstract class JStatement implements Statement {

	protected ResultSet result;

	public java.sql.ResultSet executeQuery(java.lang.String a0) throws SQLException {
		throw new UnsupportedException();
	}

	public int executeUpdate(java.lang.String a0) throws SQLException {
		throw new UnsupportedException();
	}

	public void close() throws SQLException {
		throw new UnsupportedException();
	}

	public int getMaxFieldSize() throws SQLException {
		throw new UnsupportedException();
	}

	public void setMaxFieldSize(int a0) throws SQLException {
		throw new UnsupportedException();
	}

	public int getMaxRows() throws SQLException {
		throw new UnsupportedException();
	}

	public void setMaxRows(int a0) throws SQLException {
		throw new UnsupportedException();
	}

	public void setEscapeProcessing(boolean a0) throws SQLException {
		throw new UnsupportedException();
	}

	public int getQueryTimeout() throws SQLException {
		throw new UnsupportedException();
	}

	public void setQueryTimeout(int a0) throws SQLException {
		throw new UnsupportedException();
	}

	public void cancel() throws SQLException {
		throw new UnsupportedException();
	}

	public java.sql.SQLWarning getWarnings() throws SQLException {
		throw new UnsupportedException();
	}

	public void clearWarnings() throws SQLException {
		throw new UnsupportedException();
	}

	public void setCursorName(java.lang.String a0) throws SQLException {
		throw new UnsupportedException();
	}

	public boolean execute(java.lang.String a0) throws SQLException {
		throw new UnsupportedException();
	}

	public java.sql.ResultSet getResultSet() throws SQLException {
		return result;
	}

	public int getUpdateCount() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean getMoreResults() throws SQLException {
		throw new UnsupportedException();
	}

	public void setFetchDirection(int a0) throws SQLException {
		throw new UnsupportedException();
	}

	public int getFetchDirection() throws SQLException {
		throw new UnsupportedException();
	}

	public void setFetchSize(int a0) throws SQLException {
		throw new UnsupportedException();
	}

	public int getFetchSize() throws SQLException {
		throw new UnsupportedException();
	}

	public int getResultSetConcurrency() throws SQLException {
		throw new UnsupportedException();
	}

	public int getResultSetType() throws SQLException {
		throw new UnsupportedException();
	}

	public void addBatch(java.lang.String a0) throws SQLException {
		throw new UnsupportedException();
	}

	public void clearBatch() throws SQLException {
		throw new UnsupportedException();
	}

	public int[] executeBatch() throws SQLException {
		throw new UnsupportedException();
	}

	public java.sql.Connection getConnection() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean getMoreResults(int a0) throws SQLException {
		throw new UnsupportedException();
	}

	public java.sql.ResultSet getGeneratedKeys() throws SQLException {
		throw new UnsupportedException();
	}

	public int executeUpdate(java.lang.String a0, int a1) throws SQLException {
		throw new UnsupportedException();
	}

	public int executeUpdate(java.lang.String a0, int[] a1) throws SQLException {
		throw new UnsupportedException();
	}

	public int executeUpdate(java.lang.String a0, java.lang.String[] a1) throws SQLException {
		throw new UnsupportedException();
	}

	public boolean execute(java.lang.String a0, int a1) throws SQLException {
		throw new UnsupportedException();
	}

	public boolean execute(java.lang.String a0, int[] a1) throws SQLException {
		throw new UnsupportedException();
	}

	public boolean execute(java.lang.String a0, java.lang.String[] a1) throws SQLException {
		throw new UnsupportedException();
	}

	public int getResultSetHoldability() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean isClosed() throws SQLException {
		throw new UnsupportedException();
	}

	public void setPoolable(boolean a0) throws SQLException {
		throw new UnsupportedException();
	}

	public boolean isPoolable() throws SQLException {
		throw new UnsupportedException();
	}

	public void closeOnCompletion() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean isCloseOnCompletion() throws SQLException {
		throw new UnsupportedException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new UnsupportedException();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}
}
