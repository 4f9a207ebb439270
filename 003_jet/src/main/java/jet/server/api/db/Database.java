/*
 * Declares a database within a workspace. It holds tables reachable by index or name, opens and
 * closes through a Connector, and hands out an IDGenerator. Its backup, restore, per-table
 * cut-down and import methods work through a file path and return a boolean. They may throw
 * SQLException or IOException.
 */
package jet.server.api.db;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;
import jet.server.db.Connector;
import jet.server.db.core.IDGenerator;
import jet.server.db.core.TransferHelp;

/**
 * Contract of the server's Database, as its implementations (DatabaseImpl) hold it and its callers use it.
 */
public interface Database extends DBObject
{
	public Workspace getWorkspace();

	public void setWorkspace(Workspace workspace);

	public Tables tables();

	public Table tables(int index);

	public Table tables(String name);

	public Connector getConnector();

	public void append(Table table);

	public void remove(Table table);

	/**
	 * open is the only lifecycle call that declares SQLException, and isOpened reports the current
	 * state.
	 */
	public void open() throws SQLException;

	public boolean isOpened();

	public void close();

	public IDGenerator getIDGenerator();

	public void setTransferHelp(TransferHelp transferHelp);

	public boolean backup(String path) throws SQLException, IOException;

	public boolean restore(String path) throws SQLException, IOException;

	/**
	 * Takes a condition string along with the path, so only part of the table can be selected.
	 */
	public boolean cutdownTable(Table table, String path, String condition) throws SQLException, IOException;

	public boolean importsTable(Table table, String path) throws SQLException, IOException;

	public void checkIntegrality(Map export) throws SQLException;
}
