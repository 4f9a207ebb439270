/*
 * Stores one counter row per table and field in a dedicated table; every public call takes its own
 * connection from the database's connector, reads the row, then inserts or updates it and closes
 * the connection before returning. open must run first: it creates the counter table if it is
 * missing and sets the flag that every other public method checks, so calls before open or after
 * close throw SQLException. All public methods are synchronized on the instance, so within one
 * generator the read and the write on a counter are not interleaved with another call.
 */
package jet.server.db.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jet.server.api.db.Field;
import jet.server.api.db.Table;
import jet.server.log.ServiceLogger;

/**
 * Keeps the identity counters of a database in its table TBL_IDGENRATOR_MIREVO, one row per
 * table and field holding the last value given out.
 */
public class IDGeneratorImpl implements IDGenerator {

    /**
     * Package-visible so other classes here can name the counter table; the SQL strings below are
     * built from it once, when the class loads.
     */
    static final String TABLE_NAME = "TBL_IDGENRATOR_MIREVO";

    private static final String SELECT = "SELECT CURRENT_ID FROM " + TABLE_NAME + " WHERE TABLE_NAME=? AND FIELD_NAME=?";
    private static final String INSERT = "INSERT INTO " + TABLE_NAME + " (TABLE_NAME, FIELD_NAME, CURRENT_ID) VALUES (?, ?, ?)";
    private static final String UPDATE = "UPDATE " + TABLE_NAME + " SET CURRENT_ID=? WHERE TABLE_NAME=? AND FIELD_NAME=?";

    /**
     * Supplies the connector for every call, the table list that open checks, and the name used in
     * the not-open error.
     */
    private DatabaseImpl database;

    /**
     * Guarded by the instance lock like all public methods; false until open runs, and false again
     * after close.
     */
    private boolean opened = false;

    public IDGeneratorImpl(DatabaseImpl database) throws InstantiationException {
        if (database == null) {
            throw new InstantiationException("No database for the ID generator.");
        }
        this.database = database;
    }

    /**
     * Creates the counter table when the database does not hold it yet.
     */
    public synchronized void open() {
        // Checked against the database's own table list, so opening a database that already holds
        // the table issues no CREATE.
        if (!database.tables().contains(TABLE_NAME)) {
            Connection conn = null;
            try {
                conn = database.getConnector().getConnection();
                Statement st = conn.createStatement();
                try {
                    st.execute("CREATE TABLE " + TABLE_NAME + " (TABLE_NAME VARCHAR(128) NOT NULL, "
                            + "FIELD_NAME VARCHAR(128) NOT NULL, CURRENT_ID INTEGER NOT NULL, "
                            + "PRIMARY KEY (TABLE_NAME, FIELD_NAME))");
                } finally {
                    // Closing the statement in its own finally releases it even when CREATE TABLE
                    // fails, before the outer finally closes the connection.
                    st.close();
                }
            } catch (SQLException e) {
                ServiceLogger.logError(e);
            } finally {
                // conn is still null here if getConnection threw, and the static close helper
                // accepts that.
                close(conn);
            }
        }
        // Set even when creating the table failed, since that failure is only logged.
        opened = true;
    }

    public synchronized void close() {
        opened = false;
    }

    /**
     * Works on one connection, which is closed before the value is returned or an exception
     * leaves.
     */
    public synchronized int getID(Table table, Field field) throws SQLException {
        checkOpened();
        Connection conn = database.getConnector().getConnection();
        try {
            Integer current = current(conn, table, field);
            int id;
            if (current == null) {
                // No row yet: the counter starts after the column's largest existing value, so
                // values already in the table are not given out again; with values up to 41, a row
                // holding 42 is inserted and 42 is returned.
                id = maxValue(conn, table, field) + 1;
                insert(conn, table, field, id);
            } else {
                // Row present: the stored value is the last one given out, so 42 becomes 43, is
                // written back, and is returned.
                id = current.intValue() + 1;
                update(conn, table, field, id);
            }
            return id;
        } finally {
            close(conn);
        }
    }

    /**
     * Creates the row when it is missing, so forcing a value works before any getID; after
     * setID(t, f, 100) the next getID returns 101.
     */
    public synchronized void setID(Table table, Field field, int id) throws SQLException {
        checkOpened();
        Connection conn = database.getConnector().getConnection();
        try {
            if (current(conn, table, field) == null) {
                insert(conn, table, field, id);
            } else {
                update(conn, table, field, id);
            }
        } finally {
            close(conn);
        }
    }

    public synchronized void createIdentity(Table table, Field field) throws SQLException {
        checkOpened();
        Connection conn = database.getConnector().getConnection();
        try {
            if (current(conn, table, field) == null) {
                // Starting at 0 makes the first getID return 1, and because the row now exists,
                // getID no longer looks at the column's maximum; an existing row keeps its value,
                // so a second call does not reset it.
                insert(conn, table, field, 0);
            }
        } finally {
            close(conn);
        }
    }

    public synchronized void deleteIdentity(Table table, Field field) throws SQLException {
        checkOpened();
        Connection conn = database.getConnector().getConnection();
        try {
            // The FIELD_NAME condition and its placeholder are added only when a field is given,
            // which keeps the bound parameters in step with the SQL.
            PreparedStatement ps = conn.prepareStatement("DELETE FROM " + TABLE_NAME + " WHERE TABLE_NAME=?"
                    + (field == null ? "" : " AND FIELD_NAME=?"));
            try {
                ps.setString(1, table.getName());
                if (field != null) {
                    ps.setString(2, field.getName());
                }
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        } finally {
            close(conn);
        }
    }

    /**
     * Called first by every public method except open and close, before any connection is taken.
     */
    private void checkOpened() throws SQLException {
        if (!opened) {
            throw new SQLException("The ID generator of " + database.getName() + " is not open.");
        }
    }

    /**
     * Returns the boxed stored value, or null when the table and field have no row, so a stored 0
     * is told apart from a missing counter.
     */
    private Integer current(Connection conn, Table table, Field field) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(SELECT);
        try {
            ps.setString(1, table.getName());
            ps.setString(2, field.getName());
            ResultSet rs = ps.executeQuery();
            try {
                return rs.next() ? new Integer(rs.getInt(1)) : null;
            } finally {
                rs.close();
            }
        } finally {
            ps.close();
        }
    }

    /**
     * The largest value the column already holds, so that a new counter continues after it.
     */
    private int maxValue(Connection conn, Table table, Field field) throws SQLException {
        Statement st = conn.createStatement();
        try {
            // MAX over a table with no rows yields SQL NULL, which getInt reads as 0, so the first
            // value for an empty table is 1.
            ResultSet rs = st.executeQuery("SELECT MAX(" + field.getName() + ") FROM " + table.getName());
            try {
                return rs.next() ? rs.getInt(1) : 0;
            } finally {
                rs.close();
            }
        } finally {
            st.close();
        }
    }

    private void insert(Connection conn, Table table, Field field, int id) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(INSERT);
        try {
            ps.setString(1, table.getName());
            ps.setString(2, field.getName());
            ps.setInt(3, id);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    private void update(Connection conn, Table table, Field field, int id) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(UPDATE);
        try {
            ps.setInt(1, id);
            ps.setString(2, table.getName());
            ps.setString(3, field.getName());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Used in every finally block; a failure to close is logged and not thrown, so it cannot
     * replace the exception that left the try block.
     */
    private static void close(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                ServiceLogger.logError(e, 3);
            }
        }
    }
}
