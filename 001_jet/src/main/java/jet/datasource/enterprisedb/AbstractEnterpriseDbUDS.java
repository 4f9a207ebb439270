/*
 * Holds the shared state and call sequence for running a stored procedure over JDBC and exposing
 * the cursor it returns as a ResultSet. A subclass fills owner, procName, sql and refCursorPos
 * inside its getResultSet and then calls run. run prepares the call on connection and lets the
 * subclass bind or register each parameter through prepareParameter. It then executes and reads
 * the result set from the OUT slot at refCursorPos. The static separators and escape symbols
 * define the text formats that subclasses parse parameter strings from, with replaceToken doing
 * the escaping, and releaseResultSet closes what run opened.
 */
package jet.datasource.enterprisedb;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSourceException;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

abstract class AbstractEnterpriseDbUDS {
	public static char strParaSeparator = '&';
	public static String dateFormat = DbTools.DEF_DATE_FORMAT;
	public static String timeFormat = DbTools.DEF_TIME_FORMAT;
	public static String timestampFormat = DbTools.DEF_TIMESTAMP_FORMAT;
	public static String strParaValueSeparator = ",";
	/**
	 * Backslash-comma marks a literal comma inside a value: parsers swap it for a single backslash
	 * before splitting on the comma, then turn that backslash back into a comma.
	 */
	public static String strParaValueTranferSymbol = "\\,";
	public static String strParaValueReplaceSymbol = "\\";
	public static String strParaTypeSeparatorV9 = ";";
	
	/**
	 * Equal to Integer.MIN_VALUE; it stands for a parameter type name that matched no
	 * java.sql.Types field.
	 */
	public static final int UNKONWTYPE = -2147483648;
	/**
	 * The ';'-level escape pair: a backslash-semicolon inside a group is held as two backslashes
	 * while the groups are split on ';'.
	 */
	public static String strParaValueTranferSymbolV9 = "\\;";
	public static String strParaValueReplaceSymbolV9 = "\\\\";
	
	JdbcDriversConfig config = null;
	
	Connection connection = null;
	ResultSet resultSet = null;
	CallableStatement callableStatement = null;
	
	Properties properties;
	String owner;
	String procName;
	String sql;
	String refCursorIndexText;
	String paramValueText;
	
	Vector paramValues = new Vector();
	Vector procParams = new Vector();
	Vector outParamIndexes = new Vector();
	
	String outParamText = null;
	/**
	 * When non-null the connection counts as shared, so releaseResultSet leaves connection open.
	 */
	Connection sharedConnection = null;
	
	/**
	 * One-based parameter position of the cursor OUT parameter; run reads the result set from this
	 * slot.
	 */
	int refCursorPos = 0;
	
	protected final String postgreSQLDriver = "PostgreSQL Native Driver";
	
	/**
	 * A driver reporting the PostgreSQL native name gets Types.OTHER for cursor parameters; every
	 * other driver, and a failed metadata lookup, gets Types.REF.
	 */
	protected int getCursorType(){
		String drv = null;
		try {
			drv = connection.getMetaData().getDriverName();
		} catch (SQLException ignore) {
			
		}
		
		if (drv != null && drv.equalsIgnoreCase(postgreSQLDriver)) {
			return Types.OTHER;
		}
		return Types.REF;
	}
	
	/**
	 * A null config gives 0, which makes run skip setFetchSize; otherwise the size is looked up by
	 * the driver's name and version.
	 */
	public int getFetchSize(Connection connection,
			JdbcDriversConfig config) throws SQLException {
		if(config == null)
			return 0;
		
		return config.getFetchSize(
				connection.getMetaData().getDriverName(),
				connection.getMetaData().getDriverVersion());
	}
	
	private String buildCallSql(String callSql) {
		int startIndex = callSql.indexOf("call");
		int endIndex = 0;
		
		StringBuffer sb = new StringBuffer();
		sb.append(callSql.substring(0, startIndex + 4))
			.append(" \"");
		
		for(int i = startIndex+4; i < callSql.length(); i++)
		{
			char ch = callSql.charAt(i);
			if(ch != ' ' && ch != '\t' && ch != '\n'){
				if(ch == '('){
					endIndex = i;
					sb.append("\"");
					break;
				}
				if(ch == '.'){
					sb.append("\"").append('.').append('"');
				}
				else{
					sb.append(ch);
				}
			}
		}
		
		sb.append(callSql.substring(endIndex));
		
		return callSql;
	}
	
	public void run() throws SQLException,
			ParameterFormatInvalid, NumberFormatException,
			IllegalArgumentException, ParseException, IOException
	{
		// PostgreSQL cursors returned from a function can only be read inside an open transaction,
		// so auto-commit is turned off before execute.
		connection.setAutoCommit(false);
		String objName = buildCallSql(this.sql);
		
		int fetchSize = getFetchSize(connection, config);
		
		
		if(fetchSize == 0)
			callableStatement = connection.prepareCall(objName);
		else{
			// A positive fetch size uses a forward-only, read-only statement so the driver can
			// fetch rows in batches of that size.
			callableStatement = connection.prepareCall(objName,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			callableStatement.setFetchSize(fetchSize);
		}
		
		// Binding has to happen after prepareCall and before execute, because subclasses work on
		// callableStatement directly.
		prepareParameter();

		callableStatement.execute();
		// The cursor comes back as the OUT value at refCursorPos, which prepareParameter must have
		// registered.
		resultSet = (ResultSet) callableStatement.getObject(refCursorPos);
	}

	Clob createClob(String uniString) throws SQLException, IOException{
		return new ReadOnlyClob(uniString);
	}
	protected abstract void prepareParameter() throws SQLException,
			ParameterFormatInvalid, NumberFormatException,
			IllegalArgumentException, ParseException, IOException;

	/**
	 * Closes in reverse order of opening and nulls each field, so a second call does nothing; any
	 * SQLException becomes a JRUserDataSourceException that carries only its message.
	 */
	public void releaseResultSet() throws JRUserDataSourceException
	{
		try {
			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
			if (callableStatement != null) {
				callableStatement.close();
				callableStatement = null;
			}
			if(connection != null && sharedConnection == null){
					connection.close();
					connection = null;
			}
		} catch (SQLException sqle) {
			throw new JRUserDataSourceException(sqle.getMessage());
		}
	}
	
	public abstract ResultSet getResultSet(Properties connProp) throws JRUserDataSourceException;
	
	/**
	 * Replaces each non-overlapping occurrence of strRep, scanning left to right and jumping past
	 * every match. For example, replacing backslash-comma with a backslash in x\,y gives x\y. An
	 * empty str gives an empty string, and a str shorter than strRep comes back unchanged.
	 */
	String replaceToken(String str,String strRep,String strNew)
	{
		StringBuffer sb = new StringBuffer();

		int sl = str.length();
		int crl = strRep.length();
		int end =strNew.length();

		int lastindex=0;
		int indexf=0;
		if (sl>0){
			for(int i=0; i<sl-crl+1; i=i+1)
			{

				String strSub=str.substring(i,i+crl);
				if (strSub.compareTo(strRep)==0){
					sb.append(str.substring(lastindex,i));
					sb.append(strNew);
					i=i+crl-1;
					lastindex=i+1;
				}

			}
			sb.append(str.substring(lastindex,sl));
		}

		return sb.toString();
	}

}
