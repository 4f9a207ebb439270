package toolkit.db;

/**
 * Holds connection settings; the format and name character fields start from the DbTools defaults.
 */
public class ConnectionInfo {
    private String url = null;
    private String uid = null;
    private String password = null;
    private String driver ;
    private int qualifiedNamePattern = 0;
    private int extraNamePattern = 0;
    private String extraNameChar = DbTools.sExtraNameChar;
    private String quoteNameChar = DbTools.sQuoteChar;
    private int encodingPattern = 0;
    private String dateFormat = DbTools.DEF_DATE_FORMAT;
    private String timeFormat = DbTools.DEF_TIME_FORMAT;
    private String timestampFormat = DbTools.DEF_TIMESTAMP_FORMAT;
    private boolean uptoDateSupportInfo;
    private int transactionIsolation = 0;
    /**
     * Starts at 1; the short constructor keeps this value and a transaction isolation of 0.
     */
    private int readOnly = 1;
    
    /**
     * Constructor a connection.
     * 
     * @param   url
     * @param   uid
     * @param   password
     */
    public ConnectionInfo(String url, String uid, String password) {
        // Only url, uid and password are set here; driver stays null and every other field keeps
        // its default.
        super();
        this.url = url;
        this.uid = uid;
        this.password = password;
    }

    /**
     * Constructor a connection.
     * 
     * @param   url The url of the connection.
     * @param   uid The uid of the connection.
     * @param   password The password of the connection.
     * @param   driver The driver of the connection.
     * @param   qualifiedNamePattern The qualifiedNamePattern of the connection.
     * @param   extraNamePattern The extraNamePattern of the connection.
     * @param   extraNameChar  The extraNameChar of the connection.
     * @param   quoteNameChar  The quoteNameChar of the connection.
     * @param   encodingPattern The encodingPattern of the connection.
     * @param   dateFormat The dateFormat of the connection.
     * @param   timeFormat The timeFormat of the connection.
     * @param   timestampFormat The timestampFormat of the connection.
     * @param   uptoDateSupportInfo The uptoDateSupportInfo of the connection.
     * @param   transactionIsolation The transaction isolation level .
     * @param   readOnly The read only state of the connection.
     */
    public ConnectionInfo(String url, String uid, String password, String driver, 
            int qualifiedNamePattern, int extraNamePattern, String extraNameChar, 
            String quoteNameChar, int encodingPattern, String dateFormat,
            String timeFormat, String timestampFormat, boolean uptoDateSupportInfo, int transactionIsolation, int readOnly) {
        // Stores every argument as given, nulls included, so a null format here replaces the
        // DbTools default.
        super();
        this.url = url;
        this.uid = uid;
        this.password = password;
        this.driver = driver;
        this.qualifiedNamePattern = qualifiedNamePattern;
        this.extraNamePattern = extraNamePattern;
        this.extraNameChar = extraNameChar;
        this.quoteNameChar = quoteNameChar;
        this.encodingPattern =encodingPattern;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.timestampFormat = timestampFormat;
        this.uptoDateSupportInfo = uptoDateSupportInfo;
        this.transactionIsolation = transactionIsolation;
        this.readOnly = readOnly;
    }

    
    /**
     * Gets the url property value.
     * 
     * @return  Returns this url's property value.
     */
    public String getUrl() {
        return url;
    }
    
    /**
     * Gets the uid property value.
     * 
     * @return  Returns this uid's property value.
     */
    public String getUid() {
        return uid;
    }
    public String getPassword() {
        return password;
    }

    /**
     * Gets the driver property value.
     * 
     * @return  Returns this driver's property value.
     */
    public String getDriver() {
        return this.driver;
    }
    
    /**
     * Sets the driver property value.
     *  
     * @param driver   The driver's property value.
     */
    public void setDriver(String driver) {
        this.driver = driver;
    }
    
    /**
     * Gets the current name pattern.
     * 
     * @return  Returns the current  name pattern.
     */
    public int getQualifiedNamePattern() {
        return qualifiedNamePattern;
    }
    
    /**
     * Sets the current name pattern.
     * 
     * @param pattern The current name pattern to set.
     */
    public void setQualifiedNamePattern(int pattern) {
        qualifiedNamePattern = pattern;
    }
    
    /**
     * Gets the extra name pattern.
     * 
     * @return  Returns the current name pattern.
     */
    public int getExtraNamePattern() {
        return this.extraNamePattern;
    }

    /**
     * Sets the extra name pattern.
     * 
     * @param pattern The current name pattern to set.
     */
    public void setExtraNamePattern(int pattern) {
        this.extraNamePattern = pattern;
    }
    
    /**
     * Gets the charset encoding type.
     * 
     * @return  Returns the  current charset encoding type.
     */
    public int getEncodingPattern() {
        return encodingPattern;
    }
    
    /**
     * Sets the current charset encoding type.
     * 
     * @param pattern The charset encoding type to set.
     */
    public void setEncodingPattern(int pattern) {
        encodingPattern = pattern;
    }

    /**
     * Gets the date format of the connection property value.
     * 
     * @return  Returns this date format's property value.
     */
    public String getDateFormat() {
        return dateFormat;
    }
    
    /**
     * Sets the date format of the connection property value.
     * 
     * @param dateFormat   The date format's property value to set.
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
    
    /**
     * Gets the time format of the connection property value.
     * 
     * @return  Returns this time format's property value.
     */
    public String getTimeFormat() {
        return timeFormat;
    }

    /**
     * Sets the time format of the connection property value.
     * 
     * @param timeFormat   The timeFormat's property value to set.
     */
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * Gets the timestamp format of the connection property value.
     * 
     * @return  Returns this timestampFormat format's property value.
     */
    public String getTimestampFormat() {
        return timestampFormat;
    }

    /**
     * Sets the timestamp format of the connection property value.
     * 
     * @param timestampFormat   The timestampFormat's property value to set.
     */
    public void setTimestampFormat(String timestampFormat) {
        this.timestampFormat = timestampFormat;
    }

    /**
     * Gets the uptoDateSupportInfo of the connection property value.
     * 
     * @return  Returns this upToDateSupportInfo format's property value.
     */
    public boolean isUptoDateSupportInfo() {
        return uptoDateSupportInfo;
    }

    /**
     * Sets transaction isolation level.
     * 
     * @param transactionIsolation The transaction isolation level.
     */
    public void setTransactionIsolation(int transactionIsolation) {
        this.transactionIsolation = transactionIsolation;
    }

    /**
     * Gets transaction isolation level of current connection.
     * 
     * @return  The transaction isolation level.
     */
    public int getTransactionIsolation() {
        return transactionIsolation;
    }

     /**
     * Sets read only state to current connection.
     * 
     * @param readOnly The read only state.
     */    
    public void setReadOnly(int readOnly) {
        this.readOnly = readOnly;
        
    }

    /**
     * Gets read only state of current connection.
     * 
     * @return  The read only state.
     */    
    public int getReadOnly() {
        return this.readOnly;
    }
    /**
     * Sets the uptoDateSupportInfo of the connection property value.
     * 
     * @param uptoDateSupportInfo   The uptoDateSupportInfo's property value to set.
     */
    public void setUptoDateSupportInfo(boolean uptoDateSupportInfo) {
        this.uptoDateSupportInfo = uptoDateSupportInfo;
    }

    /**
     * Gets the uptoDateSupportInfo of the connection property value.
     * 
     * @return  Returns this upToDateSupportInfo format's property value.
     */
    public boolean getUptoDateSupportInfo() {
        return uptoDateSupportInfo;
    }
    
    /**
     * Gets the extraNameChar of the connection property value.
     * 
     * @return  Returns this extraNameChar format's property value.
     */
    public String getExtraNameChar() {
        return extraNameChar;
    }

    /**
     * Sets the extraNameChar of the connection property value.
     * 
     * @param extraNameChar   The extraNameChar's property value to set.
     */
    public void setExtraNameChar(String extraNameChar) {
        this.extraNameChar= extraNameChar;
    }
    
    /**
     * Gets the quoteNameChar of the connection property value.
     * 
     * @return  Returns this quoteNamechar format's property value.
     */
    public String getQuoteNameChar() {
        return quoteNameChar;
    }

    /**
     * Sets the quoteNameChar of the connection property value.
     * 
     * @param quoteNameChar   The quoteNameChar's property value to set.
     */
    public void setQuoteNameChar(String quoteNameChar) {
        this.quoteNameChar= quoteNameChar;
    }
    
}
