/*
 * Holds the connection, cursor, statement and parameter state shared by the Oracle user data
 * sources, together with helpers used around a call. getResultSet(Properties) is left to
 * subclasses and receives the properties that OracleProcedureUDS parses. releaseResultSet closes
 * the cursor, then the statement, then the connection unless secondConnection is set. The static
 * separators and formats are shared by every instance, so changing one affects all of them.
 */
package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.IOException;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSourceException;

import oracle.jdbc.driver.OracleConnection;
import oracle.sql.CLOB;

import toolkit.db.DbTools;
import toolkit.db.version2.ConnectionInfo;

/**
 * This base class holds the shared state and helpers for the Oracle user data sources. A subclass
 * opens cursor and statement on connection and frees them through releaseResultSet.
 */
abstract class AbstractUds{
     static public char strParaSeparator = '&';
     static public String dateFormat = DbTools.DEF_DATE_FORMAT;
     static public String timeFormat = DbTools.DEF_TIME_FORMAT;
     static public String timestampFormat = DbTools.DEF_TIMESTAMP_FORMAT;

     /**
      * As Java literals, strParaValueTranferSymbol is the two characters backslash and comma,
      * strParaValueReplaceSymbol is one backslash, and the V9 replace symbol is two backslashes.
      */
     static public String strParaValueSeparator = ",";
     static public String strParaValueTranferSymbol = "\\,";
     static public String strParaValueReplaceSymbol = "\\";
     public static String strParaTypeSeparatorV9 = ";";
     /**
      * 0x80000000 is Integer.MIN_VALUE.
      */
     public static final int UNKONWTYPE = 0x80000000;
     public static String strParaValueTranferSymbolV9 = "\\;";
     public static String strParaValueReplaceSymbolV9 = "\\\\";



	JdbcDriversConfig config = null;
	Connection connection = null;
	ResultSet cursor = null;
	CallableStatement statement = null;
    Properties properties;
    String userName, password, url, driverName, driverClass;
    Vector paramInfos = new Vector(), outParamIndexes = new Vector();
	Vector paramValues = new Vector();
	String owner, procName, sql, refCursorIndexText, paramValueText, outParamText;
	int refCursorIndex;
	Connection secondConnection = null;
	
	/**
	 * Returns 0 when no config is given; otherwise the config chooses the size from the
	 * connection's driver name and version.
	 */
	public int getFetchSize(Connection conn, JdbcDriversConfig config) throws SQLException{
	if (config == null)
		return 0;

	return config.getFetchSize(conn.getMetaData()
				.getDriverName(), conn.getMetaData().getDriverVersion());
}


    
	int resultCount = 0;
    
    CLOB toClob(String inStr) throws SQLException, IOException {
    	// Creates a temporary CLOB through oracle.sql.CLOB.createTemporary and writes inStr into it
    	CLOB temp = null;
    	
    	try {  	
    		Connection myconn = connection;
    		// A wrapping ConnectionInfo is unwrapped so that the Oracle driver connection itself
    		// is checked and used.
    		if (myconn instanceof ConnectionInfo){
    			myconn = ((ConnectionInfo)myconn).getRealConn();
    		}
    		
    		if (!(myconn instanceof oracle.jdbc.driver.OracleConnection)) {
    			throw new SQLException(" can't get OracleConnection:"+connection);
    		}
    		
			temp = CLOB.createTemporary(myconn, true, 1);
			temp.open(CLOB.MODE_READWRITE);
			
			// A null input yields an empty temporary CLOB, not null.
			if (inStr != null){		
				Writer wr = temp.getCharacterOutputStream();
				wr.write(inStr);
				wr.flush();
				wr.close();
			}
			
			temp.close();
		}catch(SQLException ae){
			// On an SQLException the temporary CLOB is freed before the exception is rethrown, so
			// it is not left allocated.
			if (temp != null) {
				temp.freeTemporary();
			}
			throw ae;
		}catch(IOException ae){
			throw ae;
		}
		
		return temp;
    }


	
	public void releaseResultSet() throws JRUserDataSourceException {
		try {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (statement != null) {
				statement.close();
				statement = null;
			}
			// The connection is closed only when secondConnection is null, and each field is set
			// to null so that a repeated call closes nothing twice.
			if (connection != null && secondConnection == null) {
				connection.close();
				connection = null;
			}
		} catch (SQLException ex) {
			throw new JRUserDataSourceException(ex.getMessage());
		}
	}

	public abstract ResultSet getResultSet(Properties properties)
			throws JRUserDataSourceException;
	
	/**
	 * Replaces each non-overlapping occurrence of s1 in s with s2, scanning left to right and
	 * resuming just after each match. Example: with s=a\,b, s1=\, and s2=, the match is found at
	 * l=1, a and then the comma are appended, start becomes 3, and finally b is appended, giving
	 * a,b. An empty s gives an empty result.
	 */
	String replaceSymbols(String s, String s1, String s2)
    {
        StringBuffer stringbuffer = new StringBuffer();
        int i = s.length();
        int j = s1.length();
        int k = s2.length();
        int l = 0;
        int start = 0;
        int i1 = 0;
        if(i > 0)
            for(l = 0; l < i - j + 1; l++)
                if(s.substring(l, l + j).compareTo(s1) == 0)
                {
                    stringbuffer.append(s.substring(start, l));
                    stringbuffer.append(s2);
                    l = l + (j - 1);
                    start = l + 1;
                }

        stringbuffer.append(s.substring(start, i));
        return stringbuffer.toString();
    }
}
