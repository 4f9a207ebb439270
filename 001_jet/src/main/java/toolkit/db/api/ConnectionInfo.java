/*
 * Holds the settings for opening a database connection: driver, URL, credentials, date and time
 * formats, and integer codes for isolation, read-only mode, table-name qualification, extra-name
 * source and encoding. The fields are private, are set only by the package-private constructor and
 * have no setters, so they never change after construction. equals compares every field, and
 * toString turns each code back into text through DbTools lookups.
 */
package toolkit.db.api;

import toolkit.db.DbTools;

public class ConnectionInfo
{
	/**
	 * Isolation codes run 0 to 5 in this class's own order. They are not the java.sql.Connection
	 * TRANSACTION_ values, which use 0, 1, 2, 4 and 8.
	 */
	public static final int TRANSACTION_DEFAULT = 0;

	public static final int TRANSACTION_NONE = 1;

	public static final int TRANSACTION_READ_UNCOMMITTED = 2;

	public static final int TRANSACTION_READ_COMMITTED = 3;

	public static final int TRANSACTION_REPEATABLE_READ = 4;

	public static final int TRANSACTION_SERIALIZABLE = 5;

	/**
	 * Read-only codes: the default is 1, false is 0 and true is 2. A zero code therefore means
	 * explicitly writable, not unset.
	 */
	public static final int READ_ONLY_DEFAULT = 1;

	public static final int READ_ONLY_TRUE = 2;

	public static final int READ_ONLY_FALSE = 0;

	public static final int TABLE_QUALIFIED_PATTERN_UNQUALIFIED = 0;

	public static final int TABLE_QUALIFIED_PATTERN_TWO_PARTS = 1;

	public static final int TABLE_QUALIFIED_PATTERN_THREE_PARTS = 2;
	
	public static final int EXTRA_NAME_JDBC = 0;

	public static final int EXTRA_NAME_USERDEFINED = 1;
	
	/**
	 * Encoding choice, where ENCODING_AUTO is the field's starting value.
	 */
	public static final int ENCODING_AUTO = 0;
	public static final int ENCODING_YES = 1;
	public static final int ENCODING_NO = 2;
	
	private String driver;

	private String url;

	private String user;

	/**
	 * Marked transient, so default Java serialization leaves it out.
	 */
	private transient String password;

	private String dateFormat;

	private String timeFormat;

	private String timestampFormat;

	/**
	 * Each code field starts at its DEFAULT, UNQUALIFIED, JDBC or AUTO constant, but the
	 * constructor overwrites all of them.
	 */
	private int transactionIsolation = TRANSACTION_DEFAULT;

	private int readOnly = READ_ONLY_DEFAULT;

	private int qualifiedNamePattern = TABLE_QUALIFIED_PATTERN_UNQUALIFIED;

	private int extraNamePattern = EXTRA_NAME_JDBC;
	
	private int encodingPattern = ENCODING_AUTO;
	
	ConnectionInfo(String driver, String url, String user, String password,
			String dateFormat, String timeFormat, String timestampFormat,
			int transactionIsolation, int readOnly, int qualifiedNamePattern, int extraNamePattern,int encodingPattern)
	{
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.timestampFormat = timestampFormat;
		this.transactionIsolation = transactionIsolation;
		this.readOnly = readOnly;
		this.qualifiedNamePattern = qualifiedNamePattern;
		this.extraNamePattern = extraNamePattern;
		this.encodingPattern = encodingPattern;
	}

	public String getDriver()
	{
		return driver;
	}

	public String getURL()
	{
		return url;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}

	public String getDateFormat()
	{
		return dateFormat;
	}

	public String getTimeFormat()
	{
		return timeFormat;
	}

	public String getTimestampFormat()
	{
		return timestampFormat;
	}

	public int getTransactionIsolation()
	{
		return transactionIsolation;
	}

	public int getReadOnly()
	{
		return readOnly;
	}

	public int getQualifiedNamePattern()
	{
		return qualifiedNamePattern;
	}

	public int getExtraNamePattern()
	{
		return extraNamePattern;
	}

	public int getEncodingPattern()
	{
		return encodingPattern;
	}
	
	/**
	 * Driver, URL, user and the three format strings compare ignoring case. The password alone
	 * must match exactly, case included, and the five integer codes must be equal.
	 */
	public boolean equals(Object compareObj)
	{
		if (compareObj == this)
			return true;
		if (compareObj instanceof ConnectionInfo)
		{
			ConnectionInfo compareObject = (ConnectionInfo) compareObj;
			if (!driver.equalsIgnoreCase(compareObject.getDriver()))
				return false;
			if (!url.equalsIgnoreCase(compareObject.getURL()))
				return false;
			if (!user.equalsIgnoreCase(compareObject.getUser()))
				return false;
			if (!password.equals(compareObject.getPassword()))
				return false;
			if (!dateFormat.equalsIgnoreCase(compareObject.getDateFormat()))
				return false;
			if (!timeFormat.equalsIgnoreCase(compareObject.getTimeFormat()))
				return false;
			if (!timestampFormat.equalsIgnoreCase(compareObject
					.getTimestampFormat()))
				return false;
			if (transactionIsolation != compareObject.getTransactionIsolation())
				return false;
			if (readOnly != compareObject.getReadOnly())
				return false;
			if (qualifiedNamePattern != compareObject
					.getQualifiedNamePattern())
				return false;
			if (extraNamePattern != compareObject
					.getExtraNamePattern())
				return false;
			if (encodingPattern != compareObject
					.getEncodingPattern())
				return false;			
			return true;
		}
		return false;
	}

	/**
	 * Each integer code is printed through a DbTools name lookup rather than as a raw number.
	 */
	public String toString()
	{
		return super.toString() + "[ " + driver + " | " + url + " | " + user
				+ " | " + password + " | " + dateFormat + " | " + timeFormat
				+ " | " + timestampFormat + " | "
				+ DbTools.getTransactionStringFromInt(transactionIsolation)
				+ " | " + DbTools.getReadOnlyStringFromInt(readOnly) + " | "
				+ DbTools.getQualifyOptionStringFromInt(qualifiedNamePattern)
				+ " | " + DbTools.getExtraNamePatternFromInt(extraNamePattern) 
				+ " | " + DbTools.getEncodingPatternFromInt(encodingPattern) 
				+ " ]";
	}
}
