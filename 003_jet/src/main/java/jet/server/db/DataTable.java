/*
 * Keeps one JDBC connection per instance, opened lazily through the connector with autocommit off
 * and reopened whenever it is found closed. Every method that touches it holds the instance lock,
 * so calls from several threads run one at a time on that connection. Writes build their SQL text,
 * run it through update, and either commit at once or leave the change pending for a later commit;
 * a failed write rolls back everything pending. Reads can commit pending writes first, and close
 * commits before closing, so work left pending is committed at an orderly close.
 */
package jet.server.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import jet.server.log.ServiceLogger;

/**
 * Creates, reads and writes the rows of the tables of one database through JDBC. The callers hand
 * in SQL text they built themselves (values already encoded with DBToolkit.encStringForSQL, where
 * clauses starting with "WHERE "); it is used as given. The last argument of each call says
 * whether the work is committed at once (writes), or whether pending writes are committed before
 * the read (reads). Errors are logged; writes then answer false and reads null.
 */
public class DataTable {

    /**
     * Asked for a new connection each time conn is null or closed.
     */
    private final Connector connector;

    /**
     * The one connection shared by all methods; null before first use and after close(). Read and
     * written only under the instance lock.
     */
    private Connection conn = null;

    public DataTable(Connector connector) {
        this.connector = connector;
    }

    /**
     * Callers hold the lock, since all of them are synchronized. The returned connection is the
     * object stored in conn, so code later in the same call can use conn directly.
     */
    private synchronized Connection connection() throws SQLException {
        if (conn == null || conn.isClosed()) {
            conn = connector.getConnection();
            // Needed after every reconnect: a new JDBC connection starts in autocommit mode, and
            // without this each write would commit by itself and both the commit flag and rollback
            // would have no effect.
            conn.setAutoCommit(false);
        }
        return conn;
    }

    /**
     * The SQL type of a column as written in CREATE TABLE.
     */
    protected String typeName(ColumnDescImpl col) {
        // Example: VARCHAR of size 40 gives "VARCHAR(40)"; BIT and BOOLEAN both give "BOOLEAN";
        // any type not listed, such as Types.DATE, becomes VARCHAR of its size, or VARCHAR(255)
        // when the size is 0 or less.
        switch (col.getSqlType()) {
            case Types.VARCHAR:
                return "VARCHAR(" + col.getSize() + ")";
            case Types.CHAR:
                return "CHAR(" + col.getSize() + ")";
            case Types.BIT:
            case Types.BOOLEAN:
                return "BOOLEAN";
            case Types.TINYINT:
                return "TINYINT";
            case Types.SMALLINT:
                return "SMALLINT";
            case Types.INTEGER:
                return "INTEGER";
            case Types.BIGINT:
                return "BIGINT";
            case Types.DOUBLE:
                return "DOUBLE";
            case Types.TIMESTAMP:
                return "TIMESTAMP";
            default:
                return col.getSize() > 0 ? "VARCHAR(" + col.getSize() + ")" : "VARCHAR(255)";
        }
    }

    public synchronized boolean hasTable(String tableName) {
        try {
            DatabaseMetaData meta = connection().getMetaData();
            // The name is looked up as given, then in upper case, then in lower case, because
            // databases differ in the case they store unquoted names in; "Orders" tries Orders,
            // ORDERS and orders.
            String[] names = {tableName, tableName.toUpperCase(), tableName.toLowerCase()};
            for (int i = 0; i < names.length; i++) {
                ResultSet rs = meta.getTables(null, null, names[i], new String[]{"TABLE"});
                try {
                    if (rs.next()) {
                        return true;
                    }
                }
                finally {
                    // Runs before the return true as well, so no result set is left open.
                    rs.close();
                }
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        // Reached when no spelling is found, and also after a SQLException, so a failure reads as
        // a missing table.
        return false;
    }

    /**
     * Creates the table with its primary key, unique and not-null columns, and an index on each
     * other column that is marked indexed.
     */
    public synchronized boolean createTable(String tableName, ColumnDescImpl[] columns) {
        // Example: ID INTEGER as primary key and NAME VARCHAR 40 marked unique give CREATE TABLE T
        // (ID INTEGER NOT NULL, NAME VARCHAR(40) UNIQUE, PRIMARY KEY (ID)).
        StringBuffer sql = new StringBuffer("CREATE TABLE ");
        sql.append(tableName).append(" (");
        StringBuffer keys = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            ColumnDescImpl col = columns[i];
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(col.getColName()).append(' ').append(typeName(col));
            // Key columns always get NOT NULL, whatever isNullable says.
            if (!col.isNullable() || col.isPrimaryKey()) {
                sql.append(" NOT NULL");
            }
            // UNIQUE is not written for key columns, which the PRIMARY KEY clause already covers.
            if (col.isUnique() && !col.isPrimaryKey()) {
                sql.append(" UNIQUE");
            }
            if (col.isPrimaryKey()) {
                // Several key columns form one composite key, joined in array order.
                keys.append(keys.length() > 0 ? ", " : "").append(col.getColName());
            }
        }
        if (keys.length() > 0) {
            sql.append(", PRIMARY KEY (").append(keys).append(')');
        }
        sql.append(')');
        try {
            // The same statement runs the CREATE TABLE and each CREATE INDEX; if any of them
            // throws, the commit is skipped and the catch rolls back.
            Statement stmt = connection().createStatement();
            try {
                stmt.executeUpdate(sql.toString());
                for (int i = 0; i < columns.length; i++) {
                    ColumnDescImpl col = columns[i];
                    if (col.isIndexed() && !col.isPrimaryKey() && !col.isUnique()) {
                        // Index name is table and column joined by an underscore: table T, column
                        // NAME gives index T_NAME.
                        stmt.executeUpdate("CREATE INDEX " + tableName + "_" + col.getColName()
                                           + " ON " + tableName + " (" + col.getColName() + ")");
                    }
                }
            }
            finally {
                stmt.close();
            }
            // Also commits any writes left pending on this connection by earlier calls with commit
            // false.
            conn.commit();
            return true;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            rollback();
            return false;
        }
    }

    /**
     * Names and values are paired by position and written as given, so text values must already be
     * quoted; a null element becomes NULL. Example: colNames {"ID","NAME"}, values {"1","'x'"}
     * give INSERT INTO T (ID, NAME) VALUES (1, 'x'). Needs no lock of its own: the text uses no
     * shared state and update takes the lock.
     */
    public boolean addRecord(String tableName, String[] colNames, String[] values, boolean commit) {
        StringBuffer sql = new StringBuffer("INSERT INTO ");
        sql.append(tableName).append(" (");
        for (int i = 0; i < colNames.length; i++) {
            sql.append(i > 0 ? ", " : "").append(colNames[i]);
        }
        sql.append(") VALUES (");
        for (int i = 0; i < values.length; i++) {
            sql.append(i > 0 ? ", " : "").append(values[i] == null ? "NULL" : values[i]);
        }
        sql.append(')');
        return update(sql.toString(), commit);
    }

    /**
     * A null or empty where clause deletes every row.
     */
    public boolean delRecord(String tableName, String where, boolean commit) {
        // Example: where "WHERE ID = 1" gives DELETE FROM T WHERE ID = 1.
        return update("DELETE FROM " + tableName + clause(where), commit);
    }

    public boolean updRecord(String tableName, String[] colNames, String[] values, String where,
                             boolean commit) {
        StringBuffer sql = new StringBuffer("UPDATE ");
        sql.append(tableName).append(" SET ");
        // values must have at least as many elements as colNames; otherwise the loop throws
        // ArrayIndexOutOfBoundsException before update is reached, so it is neither caught nor
        // logged. Example: NAME and 'x' with "WHERE ID = 1" give UPDATE T SET NAME = 'x' WHERE ID
        // = 1.
        for (int i = 0; i < colNames.length; i++) {
            sql.append(i > 0 ? ", " : "").append(colNames[i]).append(" = ")
               .append(values[i] == null ? "NULL" : values[i]);
        }
        sql.append(clause(where));
        return update(sql.toString(), commit);
    }

    /**
     * Runs SELECT select FROM tableName where. The caller closes the result set, which closes its
     * statement too. Returns null after a failure.
     */
    public synchronized ResultSet getResultSet(String tableName, String select, String where,
                                               boolean commit) {
        try {
            Connection c = connection();
            // Makes the writes earlier left pending with commit false durable before the query
            // runs; with commit false they stay pending and a later failed write can still roll
            // them back.
            if (commit) {
                c.commit();
            }
            Statement stmt = c.createStatement();
            try {
                ResultSet rs = stmt.executeQuery("SELECT " + select + " FROM " + tableName + clause(where));
                // From here the statement closes when the caller closes the result set.
                stmt.closeOnCompletion();
                return rs;
            }
            catch (SQLException e) {
                // Closed here only when executeQuery fails, so the statement does not stay open.
                stmt.close();
                throw e;
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The largest value of an integer column among the rows the where clause selects (null: all
     * rows); 0 for no rows or after a failure.
     */
    public synchronized int getMaxFieldValue(String tableName, String colName, String where) {
        // Runs with commit true, so pending writes are committed first; the nested synchronized
        // call reenters the lock already held. Example: values 3, 7 and 5 give 7.
        ResultSet rs = getResultSet(tableName, "MAX(" + colName + ")", where, true);
        if (rs == null) {
            return 0;
        }
        try {
            // MAX over no rows still yields one row holding SQL NULL, and getInt returns 0 for
            // NULL; that is how no rows becomes 0.
            return rs.next() ? rs.getInt(1) : 0;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return 0;
        }
        finally {
            try {
                // Also closes the statement, through the closeOnCompletion set in getResultSet.
                rs.close();
            }
            catch (SQLException e) {
                ServiceLogger.logError(e);
            }
        }
    }

    /**
     * Commits what is pending and closes the connection; a later call opens a new one.
     */
    public synchronized void close() {
        if (conn == null) {
            return;
        }
        try {
            if (!conn.isClosed()) {
                // Pending writes are committed rather than dropped before the connection closes.
                conn.commit();
                conn.close();
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        // Cleared even after an error, so the next call opens a new connection through
        // connection().
        conn = null;
    }

    /**
     * Shared by addRecord, delRecord and updRecord. The statement is closed before the commit;
     * with commit false the change stays pending, and a failure rolls back it together with
     * everything else pending on the connection.
     */
    private synchronized boolean update(String sql, boolean commit) {
        try {
            Statement stmt = connection().createStatement();
            try {
                stmt.executeUpdate(sql);
            }
            finally {
                stmt.close();
            }
            if (commit) {
                // conn is the connection that connection() returned within this same locked call.
                conn.commit();
            }
            return true;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            rollback();
            return false;
        }
    }

    /**
     * Called only from synchronized methods, which already hold the lock. Errors are logged, not
     * thrown, so the caller still reaches its return false.
     */
    private void rollback() {
        try {
            if (conn != null && !conn.isClosed()) {
                conn.rollback();
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
    }

    private static String clause(String where) {
        // Whitespace only counts as empty. Example: "WHERE ID = 1" becomes " WHERE ID = 1", and "
        // " becomes "", so the statement covers all rows.
        return where == null || where.trim().length() == 0 ? "" : " " + where;
    }
}
