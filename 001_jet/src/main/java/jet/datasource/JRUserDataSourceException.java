package jet.datasource;

/**
 * Thrown by a user data source that cannot give its result.
 */
public class JRUserDataSourceException extends Exception {

    public JRUserDataSourceException() {
    }

    public JRUserDataSourceException(String message) {
        super(message);
    }
}
