package jet.api;

/**
 * The settings of a catalog's JDBC connection as CatalogAPI hands them out and takes them in:
 * user, password, qualified name pattern, extra name pattern (1: the extra name chars and the
 * quote char are used as given), extra name chars, quote char, encoding pattern, date, time and
 * timestamp formats, whether the support info is up to date, transaction isolation, read only.
 */
public class ConnectionInfo {
	private String uid;
	private String pswd;
	private int qualifiedNamePattern;
	private int extraNamePattern;
	private String extraNameChar;
	private String quoteChar;
	private int encodingPattern;
	private String dateFormat;
	private String timeFormat;
	private String timestampFormat;
	private boolean uptoDateSupportInfo;
	private int transactionIsolation;
	private int readOnly;

	public ConnectionInfo(String uid, String pswd, int qualifiedNamePattern, int extraNamePattern,
			String extraNameChar, String quoteChar, int encodingPattern, String dateFormat,
			String timeFormat, String timestampFormat, boolean uptoDateSupportInfo,
			int transactionIsolation, int readOnly) {
		this.uid = uid;
		this.pswd = pswd;
		this.qualifiedNamePattern = qualifiedNamePattern;
		this.extraNamePattern = extraNamePattern;
		this.extraNameChar = extraNameChar;
		this.quoteChar = quoteChar;
		this.encodingPattern = encodingPattern;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.timestampFormat = timestampFormat;
		this.uptoDateSupportInfo = uptoDateSupportInfo;
		this.transactionIsolation = transactionIsolation;
		this.readOnly = readOnly;
	}

	String getUid() { return uid; }
	String getPswd() { return pswd; }
	int getQualifiedNamePattern() { return qualifiedNamePattern; }
	int getExtraNamePattern() { return extraNamePattern; }
	String getExtraNameChar() { return extraNameChar; }
	String getQuoteChar() { return quoteChar; }
	int getEncodingPattern() { return encodingPattern; }
	String getDateFormat() { return dateFormat; }
	String getTimeFormat() { return timeFormat; }
	String getTimestampFormat() { return timestampFormat; }
	boolean isUptoDateSupportInfo() { return uptoDateSupportInfo; }
	int getTransactionIsolation() { return transactionIsolation; }
	int getReadOnly() { return readOnly; }
}
