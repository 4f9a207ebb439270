/*
 * Base of the connection creators. Each subclass keeps the JDSConnection it was built with and
 * reports its kind, and only a subclass that opens JDBC connections overrides createRDBConnection.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.sql.Connection;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Opens what a data source connection describes; getType tells which kind of creator it is
 * (0 relational database, 1 file).
 */
public abstract class AConnectionCreator {
	protected static final DSLog log = DSLog.getDSLog(AConnectionCreator.class.getName());

	protected final JDSConnection connection;

	protected AConnectionCreator(final JDSConnection connection) {
		this.connection = connection;
	}

	/**
	 * A JDBC connection to the data source; only relational creators (type 0) make one.
	 */
	public Connection createRDBConnection() throws DSException {
		// Fails with an unchecked exception instead of returning null, and names the creator's
		// type in the message.
		throw new UnsupportedOperationException("Connection creator of type " + getType() + " makes no JDBC connection");
	}

	public abstract int getType();
}
