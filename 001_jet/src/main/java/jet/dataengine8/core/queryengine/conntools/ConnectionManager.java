/*
 * Hands out data-source handles: file streams through a file connection creator, and JDBC
 * connections either taken from an RdbConnection or built by DBConnectionManager. A static
 * Hashtable caches one JDBC Connection per data-source connection key. getConnectionFromPool fills
 * the cache on a miss, and releaseConnection closes a pooled connection and drops its entry, so
 * callers that use the pool must release through it.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.file.JFileConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import jet.dataengine.api.DSException;

import org.apache.xerces.xni.parser.XMLInputSource;

public class ConnectionManager {

	/**
	 * Shared by all callers, it maps a data-source connection object to its open JDBC Connection.
	 * Lookups depend on the key's equals and hashCode, and Hashtable rejects null keys and values.
	 */
	private static Hashtable connectionPool = new Hashtable();
	
	/**
	 * Only file connections work here; for any other JDSConnection the cast fails with
	 * ClassCastException.
	 */
	public static FileInputStream getFileInputStream(final JDSConnection connection) throws DSException {
		final FileConnectionCreator fcreator = new FileConnectionCreator((JFileConnection) connection);
		return fcreator.createFileInputStream();
	}
	
	/**
	 * @param connection
	 * @return null
	 * @throws DSException
	 */
	public static XMLInputSource getXMLInputSource(final JDSConnection connection) throws DSException {
		// Returns null for every input, so callers must handle a null source.
		return null;
	}
	
	/**
	 * Reuses a Connection already held by an RdbConnection. Only when there is none, or the object
	 * is not an RdbConnection, is a new one built, and that path needs a JRdbConnection or the
	 * cast fails.
	 */
	public static Connection getRDBConnection(final JDSConnection connection) throws DSException {
		Connection rdbConnection = null;
		if (connection instanceof RdbConnection) {
			rdbConnection = ((RdbConnection)connection).getConnection();
		}
		if (rdbConnection == null) {
			final DBConnectionManager dbConnectionManager = new DBConnectionManager((JRdbConnection) connection);
			rdbConnection =  dbConnectionManager.createConnection();
		}
		return rdbConnection;
	}
	
	/**
	 * Note: connections taken from the pool must be released with releaseConnection.
	 * @param jdsConn
	 * @return
	 * @throws DSException
	 */
	public static Connection getConnectionFromPool(final JDSConnection jdsConn) throws DSException {
		Connection rdbConnection = null;
		// The lookup and the put run under one lock, so only one connection is created per key.
		synchronized (ConnectionManager.class) {
			if (null != (rdbConnection = (Connection) connectionPool.get(jdsConn))) {
				return rdbConnection;
			} else {
				// get a fresh one, put it to the pool
				rdbConnection = getRDBConnection(jdsConn);
				// Every caller asking with an equal key gets this same Connection, so pooled
				// connections are shared.
				connectionPool.put(jdsConn, rdbConnection);	
				return rdbConnection;
			}
		}
	}
	
	/**
	 * Scans every pooled entry and closes the connection wherever the stored value equals the
	 * argument, removing the entry through the iterator so the scan can go on. A connection not in
	 * the pool is neither closed nor touched. If close fails, DSException 2059 is thrown before
	 * that entry is removed.
	 */
	public static void releaseConnection(final Connection rdbConnection) throws DSException {
		final Set entries = connectionPool.keySet();
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			final JRdbConnection jdsConn = (JRdbConnection) iterator.next();
			if (connectionPool.get(jdsConn).equals(rdbConnection)) {
				try {
					rdbConnection.close();
				} catch (final SQLException e) {
					throw new DSException(2059, e);
				}
				iterator.remove();
			}
		}
	}
}
