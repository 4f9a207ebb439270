package toolkit.db;

/**
 * This class is a JDBC implementation of the SqlSupportInfo interface.
 */
public class JdbcSupportInfo implements SqlSupportInfo {

	boolean bSuppOwner = false;
	boolean bSuppQlf = false;
	boolean bSuppQlfStart = false;
	boolean bSuppQlfEnd = false;
	boolean bSuppPKey = false;
	boolean bSuppFKey = false;
	boolean bSuppAlias = false;
	boolean bSuppCorr = false;
	boolean bSuppOuterJoin = false;	
	boolean bSuppCatalogInProcedure = false;
	boolean bSuppSchemaInProcedure = false;

	/**
	 * Defaults used until getFromPsqlJdbcDSInfo or the setters run: "." between qualifier parts
	 * and a double quote around identifiers.
	 */
	String sQlfSep = ".";
	String sQuoteChar = "\"";
	String sExtraNameChar = "";
	String strExtraKeywords = "";
	/**
	 * Null until set; getScalarFunctions relies on these, so set all three before calling it.
	 */
	String sStringFuncs = null;
	String sNumericFuncs = null;
	String sTimeDateFuncs = null;
	String sDatabaseName = null;

	/**
	 * Method getFromPsqlJdbcDSInfo
	 * @param dsi toolkit.db.PsqlJdbcDSInfo
	 */
	public void getFromPsqlJdbcDSInfo(PsqlJdbcDSInfo dsi) {
		// A null source leaves every current setting as it is.
		if (dsi == null)
			return;
		this.bSuppOwner = dsi.bSuppOwner;
		this.bSuppQlf = dsi.bSuppQlf;
		this.bSuppQlfStart = dsi.bSuppQlfStart;
		this.bSuppQlfEnd = dsi.bSuppQlfEnd;
		this.bSuppPKey = dsi.bSuppPKey;
		this.bSuppFKey = dsi.bSuppFKey;
		this.bSuppAlias = dsi.bSuppAlias;
		this.bSuppCatalogInProcedure = dsi.bSuppCatInProc;
		this.bSuppSchemaInProcedure = dsi.bSuppSchInProc;
		this.bSuppOuterJoin = dsi.bSuppOuterJoin;		
		this.sQlfSep = dsi.sQlfSep;
		this.sQuoteChar = dsi.sQuoteChar;
		this.sExtraNameChar = dsi.sExtraNameChar;
		this.sStringFuncs = dsi.sStringFuncs;
		this.sNumericFuncs = dsi.sNumericFuncs;
		this.sTimeDateFuncs = dsi.sTimeDateFuncs;
		// The database name is only set here; this class has no setter for it.
		this.sDatabaseName = dsi.getDatabaseName();
	}

	/**
	 * Method isSupportPKey.
	 * @return boolean
	 */
	public boolean isSupportPKey() {
		return this.bSuppPKey;
	}

	/**
	 * Method isSupportFKey.
	 * @return boolean
	 */
	public boolean isSupportFKey() {
		return this.bSuppFKey;
	}

	/**
	 * Method isSupportOwner.
	 * @return boolean
	 */
	public boolean isSupportOwner() {
		return this.bSuppOwner;
	}

	/**
	 * Method isSupportQualifier.
	 * @return boolean
	 */
	public boolean isSupportQualifier() {
		return this.bSuppQlf;
	}

	/**
	 * Method isQualifierAtStart.
	 * @return boolean
	 */
	public boolean isQualifierAtStart() {
		return this.bSuppQlfStart;
	}

	/**
	 * Method isQualifierAtEnd.
	 * @return boolean
	 */
	public boolean isQualifierAtEnd() {
		return this.bSuppQlfEnd;
	}

	/**
	 * Method isSupportAlias.
	 * @return boolean
	 */
	public boolean isSupportAlias() {
		return this.bSuppAlias;
	}

	/**
	 * Method isSupportCorrelation.
	 * @return boolean
	 */
	public boolean isSupportCorrelation() {
		// Always false, whatever setSupportCorrelation stored in bSuppCorr.
		return false;
	}

	/**
	 * Method isSupportOuterJoin.
	 * @return boolean
	 */
	public boolean isSupportOuterJoin() {
		return this.bSuppOuterJoin;
	}
	
	/**
	 * Method supportsCatalogsInProcedureCalls.
	 * @return boolean
	 */
	public boolean supportsCatalogsInProcedureCalls() {
		return bSuppCatalogInProcedure;
	}
	
	/**
	 * Method supportsSchemasInProcedureCalls.
	 * @return boolean
	 */
	public boolean supportsSchemasInProcedureCalls() {
		return bSuppSchemaInProcedure;
	}	

	/**
	 * Method getQualifierSeparator.
	 * @return String
	 */
	public String getQualifierSeparator() {
		return this.sQlfSep;
	}

	/**
	 * Method getQuoteChar.
	 * @return String Quoted Identifier 
	 */
	public String getQuoteChar() {
		return this.sQuoteChar;
	}

	/**
	 * Method getExtraNameChar.
	 * @return String Characters that can be used in unquoted identifier names (not beginning a-z and 0-9).
	 */
	public String getExtraNameChar() {
		return this.sExtraNameChar;
	}

	/**
	 * Method getExtraKeywords.
	 * @return String
	 */
	public String getExtraKeywords() {
		return this.strExtraKeywords;
	}

	/**
	 * Method getScalarFunctions.
	 * @return String
	 */
	public String getScalarFunctions() {
		// Concatenates the three lists with no separator between them. A list that was never set
		// is appended as the text "null".
		StringBuffer delim = new StringBuffer();
		delim.append(sStringFuncs);
		delim.append(sNumericFuncs);
		delim.append(sTimeDateFuncs);
		return delim.toString();
	}

	/**
	 * Method getStringFunctions.
	 * @return String
	 */
	public String getStringFunctions() {
		return this.sStringFuncs;
	}

	/**
	 * Method getNumericFunctions.
	 * @return String
	 */
	public String getNumericFunctions() {
		return this.sNumericFuncs;
	}

	/**
	 * Method getTimeDateFunctions.
	 * @return String
	 */
	public String getTimeDateFunctions() {
		return this.sTimeDateFuncs;
	}

	/**
	 * Method setSupportPKey.
	 * @param b boolean
	 */
	public void setSupportPKey(boolean b) {
		this.bSuppPKey = b;
	}

	/**
	 * Method setSupportFKey.
	 * @param b boolean
	 */
	public void setSupportFKey(boolean b) {
		this.bSuppFKey = b;
	}

	/**
	 * Method setSupportOwner.
	 * @param b boolean
	 */
	public void setSupportOwner(boolean b) {
		this.bSuppOwner = b;
	}

	/**
	 * Method setSupportQualifier.
	 * @param b boolean
	 */
	public void setSupportQualifier(boolean b) {
		this.bSuppQlf = b;
	}

	/**
	 * Method setQualifierAtStart.
	 * @param b boolean
	 */
	public void setQualifierAtStart(boolean b) {
		this.bSuppQlfStart = b;
	}

	/**
	 * Method setQualifierAtEnd.
	 * @param b boolean
	 */
	public void setQualifierAtEnd(boolean b) {
		this.bSuppQlfEnd = b;
	}

	/**
	 * Method setSupportAlias.
	 * @param b boolean
	 */
	public void setSupportAlias(boolean b) {
		this.bSuppAlias = b;
	}

	/**
	 * Method setSupportCorrelation.
	 * @param b boolean
	 */
	public void setSupportCorrelation(boolean b) {
		this.bSuppCorr = b;
	}

	/**
	 * Method setSupportOuterJoin.
	 * @param b boolean
	 */
	public void setSupportOuterJoin(boolean b) {
		this.bSuppOuterJoin = b;
	}
	
	/**
	 * Method setSupportCatalogInProc.
	 * @param b boolean
	 */
	public void setSupportCatalogInProc(boolean b) {
		bSuppCatalogInProcedure = b;
	}
	
	/**
	 * Method setSupportSchemaInProc.
	 * @param b boolean
	 */
	public void setSupportSchemaInProc(boolean b){
		bSuppSchemaInProcedure = b;	
	}

	/**
	 * Method setQualifierSeparator.
	 * @param s String
	 */
	public void setQualifierSeparator(String s) {
		this.sQlfSep = s;
	}

	/**
	 * Method setQuoteChar.
	 * @param s String
	 */
	public void setQuoteChar(String s) {
		this.sQuoteChar = s;
	}

	/**
	 * Method setStringFunctions.
	 * @param s String
	 */
	public void setStringFunctions(String s) {
		this.sStringFuncs = s;
	}

	/**
	 * Method setNumericFunctions.
	 * @param s String
	 */
	public void setNumericFunctions(String s) {
		this.sNumericFuncs = s;
	}

	/**
	 * Method setTimeDateFunctions.
	 * @param s String
	 */
	public void setTimeDateFunctions(String s) {
		this.sTimeDateFuncs = s;
	}
	
	public String getDatabaseName(){
		return sDatabaseName;
	}
}
