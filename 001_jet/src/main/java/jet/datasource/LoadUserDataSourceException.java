/*
 * Builds an exception message from a numeric reason code and a detail string when the exception is
 * constructed, and keeps both values for callers to read back.
 */
package jet.datasource;

/**
 * Thrown when a user data source class cannot be loaded or used. The code tells why: 1 class not
 * found, 2 not instantiable, 3 not accessible, 6 not a user data source, 7 parameter without a
 * value, 8 no result set; with any other code the detail is the message itself.
 */
public class LoadUserDataSourceException extends Exception {

    private final int code;
    private final String detail;

    public LoadUserDataSourceException(int code, String detail) {
        // The call to super must come first, so the message is built by a static helper from the
        // arguments, because the fields are not yet set at that point.
        super(message(code, detail));
        this.code = code;
        this.detail = detail;
    }

    /**
     * Codes 4 and 5 have no case, so they fall to the default like any unknown code and the detail
     * alone becomes the message. For example, code 1 with detail "a.B" gives "User data source
     * class not found: a.B".
     */
    private static String message(int code, String detail) {
        switch (code) {
            case 1: return "User data source class not found: " + detail;
            case 2: return "User data source class cannot be instantiated: " + detail;
            case 3: return "User data source class cannot be accessed: " + detail;
            case 6: return "Not a user data source: " + detail;
            case 7: return "No value for the parameter: " + detail;
            case 8: return "User data source returned no result set: " + detail;
            default: return detail;
        }
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
