/*
 * Declares a checked SQLException subclass with an empty and a message constructor, so user data
 * source failures travel as SQL errors.
 */
package jet.datasource;

import java.sql.SQLException;

/**
 * Thrown by a user data source that cannot give its result; callers take it as an SQLException.
 */
public class JRUserDataSourceException extends SQLException {

    public JRUserDataSourceException() {
    }

    public JRUserDataSourceException(String message) {
        super(message);
    }
}
