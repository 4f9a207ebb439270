/*
 * Lets callers tell buffer file errors apart by type; DbBuffer wraps its IOExceptions in this,
 * keeping only the message.
 */
package jet.connect;

import java.sql.SQLException;

/**
 * An SQLException raised by a record buffer's own files (reading, writing or closing them), as
 * distinct from one raised by the database.
 */
public class DbBufSQLException extends SQLException {

    public DbBufSQLException(String message) {
        super(message);
    }
}
