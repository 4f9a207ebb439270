/*
 * Pairs a JDBC connection with the pool it came from and counts its uses. Instances come only from
 * the static getConnection, because the constructor is private.
 */
package jet.server.db;

import java.sql.Connection;

/**
 * A pooled JDBC connection with the number of times it was handed out.
 */
public class ConnectionImpl {

    private final Connection connection;

    private final Pool pool;

    private int usedCount = 0;

    private ConnectionImpl(Connection connection, Pool pool) {
        this.connection = connection;
        this.pool = pool;
    }

    public static ConnectionImpl getConnection(Connection connection, Pool pool) {
        return new ConnectionImpl(connection, pool);
    }

    public Connection getConnection() {
        return connection;
    }

    public void incrCount() {
        // Each call adds one; nothing here resets the count.
        usedCount++;
    }

    public int getUsedCount() {
        return usedCount;
    }
}
