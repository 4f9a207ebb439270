/*
 * Declares the file transfers of a database: backup and restore of the whole database at a path,
 * plus cutting down and importing a single table; each reports success as a boolean and may throw
 * SQLException or IOException.
 */
package jet.server.db.core;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import jet.server.api.db.Database;
import jet.server.api.db.Table;

/**
 * Backs up, restores, cuts down and imports the tables of a database to and from files.
 */
public interface TransferHelp
{
	public boolean backup(Database database, String path) throws SQLException, IOException;

	public boolean restore(Database database, String path) throws SQLException, IOException;

	public boolean cutdownTable(Database database, Table table, String path, String condition) throws SQLException, IOException;

	public boolean importsTable(Database database, Table table, String path) throws SQLException, IOException;

	/**
	 * Unlike the others it takes no path and returns nothing, so it reports problems only by
	 * throwing.
	 */
	public void checkIntegrality(Database database, Map export) throws SQLException;
}
