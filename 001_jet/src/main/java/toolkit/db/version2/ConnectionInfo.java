/*
 * Wraps one JDBC Connection for a JdbcPool, counting how many holders currently share it and when
 * it was last shared or released. share adds a holder, reconnecting through DriverManager with the
 * pool's retry settings when isAvailable says no; release removes one. close releases a share and,
 * when the pool's idle expiry is zero, asks the pool to disconnect it by hash code; disconnect
 * commits, closes and detaches it from the pool. Ordinary Connection calls go straight to the
 * wrapped connection, while the JDBC 3.0 extras throw and the JDBC 4 extras return fixed values.
 */
package toolkit.db.version2;

import java.io.IOException;
import java.io.Writer;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import jet.dataengine.util.DSLog;
import jet.log.JRLogger;
import jet.universe.JetUJdbcSupportInfo;

import toolkit.config.PoolConfig;

public class ConnectionInfo implements Connection {

	// follows nested wrappers down to the underlying connection
	public Connection getRealConn() {
		Connection conn = this.connection;
		while (conn != this && conn instanceof ConnectionInfo) {
			conn = ((ConnectionInfo) conn).getRealConn();
		}
		return conn;
	}

	/**
	 * Number of current holders; zero means idle. Only disconnect sets it back to zero directly,
	 * and release never takes it below zero.
	 */
	int shareCount;
	/**
	 * Milliseconds at creation, at the latest share, or at the release that brought the count to
	 * zero; held and idle durations are both measured from it.
	 */
	long time;
	String user;
	Connection connection;
	/**
	 * Owning pool, which supplies the retry config and idle expiry; disconnect sets it to null.
	 */
	JdbcPool pool;
	private String password;

	private static JRLogger logger = JRLogger
			.getLogger(ConnectionInfo.class.getName());

	private static DSLog dsLog = DSLog
			.getDSLog(ConnectionInfo.class.getName());

	ConnectionInfo(JdbcPool pool, Connection connection, String user,
			String password) {
		this.pool = pool;
		this.connection = connection;
		this.user = user;
		this.password = password;
		// The field starts at zero, so a new wrapper is already held once by whoever created it.
		shareCount++;
		time = System.currentTimeMillis();

		if (logger.isDebugEnabled())
			logger.debug("create connection\nshare count is " + shareCount);
	}

	public String getUser() {
		return user;
	}

	public synchronized int getStartTime() {
		// Time held since creation or the last share, or -1 while idle; the long difference is
		// cast to int.
		return (shareCount > 0) ? (int) (System.currentTimeMillis() - time)
				: -1;
	}

	public synchronized int getIdleTime() {
		// Mirror of getStartTime: time since the count reached zero, or -1 while held.
		return (shareCount == 0) ? (int) (System.currentTimeMillis() - time)
				: -1;
	}

	public synchronized int getLockNumber() {
		return shareCount;
	}

	public synchronized boolean isLock() {
		return shareCount > 0;
	}

	public JdbcPool getJdbcPool() {
		return pool;
	}

	/**
	 * Writes one line about this connection: its hash, user, share count and how long it has
	 * been held (or idle, when nobody holds it), in milliseconds.
	 */
	synchronized void dump(Writer writer) throws IOException {
		writer.write("\t\tconnection H:[" + hashCode() + "] user:[" + user + "] ShareCount:["
				+ shareCount + "] " + (shareCount > 0 ? "held:[" : "idle:[")
				+ (System.currentTimeMillis() - time) + "]\r\n");
	}

	synchronized void share() throws SQLException {
		PoolConfig config;
		int attempt;
		int interval;
		int Intervals;
		SQLException ex = null;

		if (logger.isDebugEnabled())
			logger.debug("share connection\nshare count is " + shareCount);

		// isAvailable returns true, so on this path share only adds a holder.
		if (isAvailable())
			shareCount++;

		else {
			if (connection != null) // if the connection already exists, close
									// it.
			{
				try {
					// Pending work on a non-auto-commit connection is committed before closing;
					// failures here are ignored because the connection is about to be replaced.
					if (!connection.getAutoCommit())
						connection.commit();
					connection.close();
				} catch (SQLException e) {
				}
			}

			config = pool.getConfig();
			config.getMaxCount();
			config.getShare();

			attempt = config.getAttempt();
			interval = config.getInterval();

			// Total wait budget. Example: attempt 3 and interval 100 give 300; the loop runs three
			// times and, after each try that fails, waits 300, then 200, then 100 ms.
			Intervals = interval * attempt;

			while (--attempt >= 0) {
				try {
					connection = DriverManager.getConnection(config.getURL(),
							user, password);
					if (isAvailable()) {
						shareCount++;
						ex = null;
						break;
					}
				} catch (SQLException e) {
					// Only the latest failure is kept; a later success clears it.
					ex = e;
				}

				if (interval > 0) {
					try {
						// wait releases this object's monitor, so other synchronized methods can
						// run during the pause; an interrupt ends the pause and skips shrinking
						// the budget.
						wait(Intervals);
						Intervals -= interval;
					} catch (InterruptedException e) {
					}
				}
			}

		}

		// The timestamp is refreshed even when every attempt failed, and the last SQLException is
		// then rethrown.
		time = System.currentTimeMillis();
		if (ex != null) {
			throw ex;
		}
	}

	// every connection is treated as available
	synchronized boolean isAvailable() {
		return true;
	}

	synchronized void release() {
		// Extra releases leave the count at zero; the timestamp moves only on the release that
		// makes the connection idle, so getIdleTime counts from there.
		if (shareCount > 0 && --shareCount == 0)
			time = System.currentTimeMillis(); // set start time to current time
		if (logger.isDebugEnabled())
			logger.debug("reduce share connection\nshare count is "
					+ shareCount);
	}

	public void clearWarnings() throws SQLException {

		SQLWarning warning = connection.getWarnings();
		while (warning != null) {
			warning = warning.getNextWarning();
		}
		connection.clearWarnings();
	}

	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (obj instanceof ConnectionInfo) {
			ConnectionInfo info = (ConnectionInfo) obj;

			// Equality compares the wrapped connection and the user, not the identity of the
			// wrapper.
			return (info.connection.equals(connection) && info.user.equals(user));
		}
		return false;
	}

	/**
	 * Runs disconnect when the wrapper is garbage-collected, logging a failure instead of
	 * propagating it.
	 */
	protected void finalize() {
		try {
			disconnect();
		} catch (SQLException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
		}
	}

	void disconnect() throws SQLException {
		// close a connection:
		// 1. if the connection is not null, close it.
		// 2. make the connection, pool and share count to null, indicate that
		// it cann't be used again
		SQLException ex = null;

		if (connection != null) {
			try {
				// Commit comes before close so work on a non-auto-commit connection is kept; a
				// failure is held in ex while the state is still reset, and thrown only after
				// logging.
				if (!connection.getAutoCommit())
					connection.commit();
				connection.close();
			} catch (SQLException e) {
				ex = e;
			}

			// Pool and count are cleared only when a connection existed; connection is nulled
			// either way, which close later reads as already closed.
			pool = null;
			shareCount = 0;

		}
		connection = null;

		if (dsLog.isDebugEnabled()) {
			dsLog.debug("disconnect connection H:[" + this.hashCode() + "] T:["
					+ Thread.currentThread().hashCode() + "] ShareCount["
					+ this.getLockNumber() + "]", new CallTrace());
			dsLog.debug("disconnect connection\nshare count is " + shareCount);
		}

		if (ex != null)
			throw ex;
	}

	public Statement createStatement() throws SQLException {
		return connection.createStatement();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return connection.prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return connection.prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException {
		return connection.nativeSQL(sql);
	}

	public void setAutoCommit(boolean v) throws SQLException {
		connection.setAutoCommit(v);
	}

	public boolean getAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	public void rollback() throws SQLException {
		connection.rollback();
	}

	public void close() throws SQLException {
		if (dsLog.isDebugEnabled()) {
			dsLog.debug("close connection H:[" + this.hashCode() + "] T:["
					+ Thread.currentThread().hashCode() + "]", new CallTrace());
		}

		// The share is released first, even for a wrapper that was already disconnected.
		release();

		if (connection == null)
			return; // have been closed

		// An idle expiry of zero means idle connections are not kept, so every close asks the pool
		// to disconnect the entry matching this hash code.
		if (pool.config.getIdleExpire() == 0)
			pool.disconnect(this.hashCode());

	}

	public boolean isClosed() throws SQLException {
		return connection.isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return connection.getMetaData();
	}

	public void setReadOnly(boolean v) throws SQLException {
		connection.setReadOnly(v);
	}

	public boolean isReadOnly() throws SQLException {
		return connection.isReadOnly();
	}

	public String getCatalog() throws SQLException {
		return connection.getCatalog();
	}

	public void setCatalog(String catalog) throws SQLException {
		connection.setCatalog(catalog);
	}

	public void setTransactionIsolation(int level) throws SQLException {
		connection.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		return connection.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return connection.getWarnings();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return connection.prepareStatement(sql, resultSetType,
				resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return connection
				.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public java.util.Map getTypeMap() throws SQLException {
		return connection.getTypeMap();
	}

	public void setTypeMap(java.util.Map map) throws SQLException {
		connection.setTypeMap(map);
	}

	/**
	 * Holdability, savepoints and the JDBC 3.0 statement overloads below all throw instead of
	 * delegating; only the plain and two-type forms reach the wrapped connection.
	 */
	public void setHoldability(int holdability) throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public int getHoldability() throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public Savepoint setSavepoint() throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String sql,
			int autoGeneratedKeys) throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	void printStatus(Writer w) throws IOException {
		w.write("\t\tshare count is " + shareCount + "\r\n");
		// The label depends on whether anyone holds the connection; the figure is milliseconds
		// since the timestamp in either case.
		w.write("\t\t" + ((shareCount == 0) ? "idle time is " : "last get time is ")
				+ String.valueOf(System.currentTimeMillis() - time)
				+ "ms\r\n");
		w.write("\t\tconnection: " + this.connection + "\r\n");
	}

	public String getPassword() {
		return password;
	}

	public JetUJdbcSupportInfo getSupportInfo() {
		return pool.getSupportInfo();
	}

	// ################JDBC 4 #######################
	public Object unwrap(Class iface) throws SQLException {
		return null;
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		return false;
	}

	// ################JDBC 4 #######################
	public Clob createClob() throws SQLException {
		return null;
	}

	public Blob createBlob() throws SQLException {
		return null;
	}

	public NClob createNClob() throws SQLException {
		return null;
	}

	public SQLXML createSQLXML() throws SQLException {
		return null;
	}

	public boolean isValid(int timeout) throws SQLException {
		return false;
	}

	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
	}

	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
	}

	public String getClientInfo(String name) throws SQLException {
		return null;
	}

	public Properties getClientInfo() throws SQLException {
		return null;
	}

	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		return null;
	}

	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		return null;
	}

	public void setSchema(String schema) throws SQLException {
	}

	public String getSchema() throws SQLException {
		return null;
	}

	public void abort(Executor executor) throws SQLException {
	}

	public void setNetworkTimeout(Executor executor,
			int milliseconds) throws SQLException {
	}

	public int getNetworkTimeout() throws SQLException {
		return 0;
	}
}
