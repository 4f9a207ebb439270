/*
 * Declares an SQLException subclass with an empty and a message constructor, so any handler for
 * SQLException also catches it.
 */
package jet.datasource;

import java.sql.SQLException;

/**
 * Thrown by a JRResultSet; it is an SQLException so that it can stand for the ResultSet's own.
 */
public class JRResultSetException extends SQLException {

    public JRResultSetException() {
    }

    public JRResultSetException(String message) {
        super(message);
    }
}
