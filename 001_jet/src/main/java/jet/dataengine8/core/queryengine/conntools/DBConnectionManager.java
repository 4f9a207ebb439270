/*
 * Builds a JDBC Connection for a JRdbConnection by delegating to an RDBConnectionCreator, which it
 * creates in its constructor.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.sql.Connection;

import jet.dataengine.api.DSException;

public class DBConnectionManager {
	AConnectionCreator creator = null;
	
	public DBConnectionManager(final JRdbConnection rdbConnection) {
		creator = new RDBConnectionCreator(rdbConnection);
	}
	
	public Connection createConnection() throws DSException {
		Connection ret = null;
		// Type 0 is the value RDBConnectionCreator.getType returns; any other type throws a
		// RuntimeException.
		if (creator.getType() == 0) {
			ret = creator.createRDBConnection();
		} else {
			throw new RuntimeException();
		}
		return ret;
	}
}
