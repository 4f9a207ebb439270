package jet.exception;

import java.sql.SQLException;

/**
 * Thrown by a fetch that finds no record at all.
 */
public class NoRecordsFoundException extends SQLException {
}
