package jet.exception;

import java.sql.SQLException;

/**
 * Thrown by a fetch after the last record has been read.
 */
public class EndOfRecordsException extends SQLException {
}
