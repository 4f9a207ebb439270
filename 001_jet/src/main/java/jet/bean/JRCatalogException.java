/*
 * Exception with a numeric code and an optional detail. The message is the code's fixed text,
 * followed by ": detail" when a detail is given. The codes index the TEXTS table, so the table's
 * order must follow the constants.
 */
package jet.bean;

/**
 * A failure of a JRCatalog operation; the code says which.
 */
public class JRCatalogException extends Exception {

	/** the report environment check failed */
	public static final int ENVIRONMENT = 0;
	/** no catalog file name is set */
	public static final int NO_NAME = 1;
	/** the catalog file cannot be created */
	public static final int CANNOT_CREATE = 2;
	/** the catalog file cannot be read */
	public static final int READ_FAILURE = 3;
	/** the catalog file cannot be written */
	public static final int WRITE_FAILURE = 4;
	/** no catalog is open */
	public static final int NOT_OPEN = 5;
	/** the where portion name is not valid */
	public static final int BAD_WHERE_PORTION_NAME = 6;
	/** no where portion of that name */
	public static final int NO_WHERE_PORTION = 7;
	/** the database already has a connection */
	public static final int CONNECTION_EXISTS = 8;
	/** the connection name is not valid */
	public static final int BAD_CONNECTION_NAME = 9;
	/** a class (a driver) cannot be found */
	public static final int CLASS_NOT_FOUND = 10;
	/** the file query name is not valid */
	public static final int BAD_FILE_QUERY_NAME = 11;
	/** the file query is not valid */
	public static final int BAD_FILE_QUERY = 12;
	/** the database has no connection */
	public static final int NO_CONNECTION = 13;
	/** no file query of that name */
	public static final int NO_FILE_QUERY = 14;
	/** no user name or password */
	public static final int NO_USER = 16;

	/**
	 * Position 15 holds a generic text with no constant, which keeps NO_USER (16) lined up with
	 * its entry. A new code needs its text at the same index.
	 */
	private static final String[] TEXTS = { "Report environment check failed",
			"No catalog file name", "Cannot create the catalog file", "Cannot read the catalog file",
			"Cannot write the catalog file", "No catalog is open", "Invalid where portion name",
			"No such where portion", "The database already has a connection",
			"Invalid connection name", "Class not found", "Invalid file query name",
			"Invalid file query", "The database has no connection", "No such file query",
			"Catalog error", "No user name or password" };

	private int errorCode;
	/**
	 * Kept apart from the message so callers can read the underlying text on its own.
	 */
	private String detail;

	public JRCatalogException(int errorCode) {
		this(errorCode, null);
	}

	public JRCatalogException(int errorCode, String detail) {
		// NO_CONNECTION with the detail "timeout" gives "The database has no connection: timeout".
		// Without a detail the message is the text alone.
		super(text(errorCode) + (detail == null ? "" : ": " + detail));
		this.errorCode = errorCode;
		this.detail = detail;
	}

	private static String text(int code) {
		// Codes outside 0 to 16 still get a message, so 20 gives "Catalog error 20" instead of an
		// index error.
		return code >= 0 && code < TEXTS.length ? TEXTS[code] : "Catalog error " + code;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * The message of the failure underneath, or null.
	 */
	public String getDetail() {
		return detail;
	}
}
