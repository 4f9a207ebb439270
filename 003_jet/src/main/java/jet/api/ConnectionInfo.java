package jet.api;

/**
 * The settings of a catalog's JDBC connection as CatalogAPI hands them out and takes them in:
 * I user, Z password, C qualified name pattern, J extra name pattern (1: S and A are used as
 * given), S extra name chars, A quote char, E encoding pattern, B/D/F date, time and timestamp
 * formats, G whether the support info is up to date, H transaction isolation, K read only.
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

	String I() { return uid; }
	String Z() { return pswd; }
	int C() { return qualifiedNamePattern; }
	int J() { return extraNamePattern; }
	String S() { return extraNameChar; }
	String A() { return quoteChar; }
	int E() { return encodingPattern; }
	String B() { return dateFormat; }
	String D() { return timeFormat; }
	String F() { return timestampFormat; }
	boolean G() { return uptoDateSupportInfo; }
	int H() { return transactionIsolation; }
	int K() { return readOnly; }
}
