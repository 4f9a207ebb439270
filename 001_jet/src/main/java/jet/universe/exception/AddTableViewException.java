/*
 * An exception that carries an int error type beside its message; the one-argument constructor
 * fills in a default message for types 1 and 2.
 */
package jet.universe.exception;

/**
 * Thrown when tables or views cannot be added to a catalog. The type tells why: 0 some tables
 * failed (the message lists them), 1 an invalid precision option, 2 no connection.
 */
public class AddTableViewException extends Exception {

    private int errorType;

    public AddTableViewException(int errorType) {
        // Any other type, such as 0, gets a null message, so callers that need to list the failed
        // tables must use the two-argument constructor.
        this(errorType, errorType == 1 ? "Invalid precision option" : errorType == 2 ? "No connection" : null);
    }

    public AddTableViewException(int errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
