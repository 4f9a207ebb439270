/*
 * Opens a JDBC Connection from the URL, user, password, driver and catalog read from a
 * JRdbConnection. It fetches the connection through ConnectionsBroker, then switches catalog when
 * one is given.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.sql.Connection;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;

import toolkit.db.gui.ConnectionsBroker;

public class RDBConnectionCreator extends AConnectionCreator {
	private String url = null;
	private String user = null;
	private String password = null;
	private String driver = null;
	private String currentCatalog = null;
	
	/**
	 * The settings are copied when the creator is built, so later changes to the JRdbConnection
	 * are not seen by it.
	 */
	RDBConnectionCreator(final JRdbConnection rdbConnection) {
		super(rdbConnection);
		user = rdbConnection.getUser();
		password = rdbConnection.getPassword();
		driver = rdbConnection.getDriver();
		url = rdbConnection.getUrl();
		currentCatalog = rdbConnection.getCurrentCatalog();
	}

	@Override
	public Connection createRDBConnection() throws DSException {
		Connection conn = null;
		// The password is masked in the debug line; the other settings are logged as they are.
		if (log.isDebugEnabled()) {
			log.debug("Connection info : User :" + user + " Password :" + "******" + " url :" + url + " driver :" + driver + "CatalogName : " + currentCatalog);
		}
		try {
			conn = ConnectionsBroker.getConnection(url, user, password, driver);
			// The catalog is set only when it is non-empty after trimming; otherwise the
			// connection keeps its default catalog.
			if (!StringTools.isEmptyStringWithTrim(currentCatalog))
				conn.setCatalog(currentCatalog);
		} catch (final SQLException e) {
			// SQLException maps to DSException 2053 and a missing driver class to 2052.
			throw new DSException(2053, e);
		} catch (final ClassNotFoundException e) {
			throw new DSException(2052, e);
		}
		return conn;
	}

	/**
	 * RDB type
	 */
	@Override
	public int getType() {
		// 0 is the value DBConnectionManager.createConnection checks before it calls
		// createRDBConnection.
		return 0;
	}

}
