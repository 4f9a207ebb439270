/*
 * A plain checked exception that carries only the caller's message about the file query.
 */
package jet.universe.psql;

/**
 * Thrown when a file query (a query read from an SQL file) cannot be loaded or parsed.
 */
public class BadFileQueryException extends Exception {

    public BadFileQueryException(String message) {
        super(message);
    }
}
