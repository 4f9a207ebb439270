/*
 * Hands out connections of the server's ConnectionImpl type; getConnection reports failure with
 * SQLException.
 */
package jet.server.db;

import java.sql.SQLException;

/**
 * Contract of the server's Pool, as its implementations (ConnectionPool) hold it and its callers use it.
 */
public interface Pool
{
	public ConnectionImpl getConnection() throws SQLException;
}
