/*
 * Turns an ampersand-separated parameter string into Properties, opens a connection, and hands the
 * call to OracleUDS or OracleSeamlessUDS, which produces the ResultSet. Connection details come
 * first from the string, then from a connection given through setConnection, then from the setter
 * values. The chosen delegate is kept so that releaseResultSet can free its resources, which means
 * getResultSet must run first.
 */
package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.log.JRLogger;

import toolkit.db.gui.ConnectionsBroker;

public class OracleProcedureUDS implements JRUserDataSource {
	public static char strParaSeparator = '&';
	private AbstractUds activeUds;
	public static char strParaValueReplaceSymbol = '\\';
	Connection connection = null;
	ResultSet resultSet = null;
	String propDriver, propUrl, propUser, propPassword;

	private Connection externalConnection = null;
	private String userName, password, driverName, url;

	private JdbcDriversConfig config = null;

	private static JRLogger logger = JRLogger.getLogger(OracleProcedureUDS.class.getName());

	public void setConnection(Connection conn) {
		externalConnection = conn;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public ResultSet getResultSet(String str) throws JRUserDataSourceException {
		String sparameters = str;
		Vector svnl = new Vector();
		int i = 0;
		if (logger.isDebugEnabled()){
			logger.debug(OracleProcedureUDS.class.getName() + " parameter:"+sparameters);
		}
		char[] schs = sparameters.toCharArray();
		String content = "";
		// Unescapes the string into properties text: a lone & becomes a newline, && becomes one &,
		// and two backslashes before & become one &. For example, OWNER=x&PROCNAME=p&&q becomes
		// the lines OWNER=x and PROCNAME=p&q.
		for (i = 0; i < schs.length; i++) {
			if (schs[i] == strParaSeparator) {
				if (i >= 2 && schs[i - 1] == strParaValueReplaceSymbol
						&& schs[i - 2] == strParaValueReplaceSymbol) {
					content = content.substring(0, content.length() - 2);
					content = content + strParaSeparator;
				} else if (i + 1 >= schs.length || schs[i + 1] != strParaSeparator) {
					content = content + "\n";
				} else {
					content = content + strParaSeparator;
					i++;
				}
			} else {
				content = content + schs[i];
			}
		}
		ByteArrayInputStream binput = null;
		try {
			binput = new ByteArrayInputStream(content.getBytes("UTF8"));
		} catch (UnsupportedEncodingException ue) {
			throw new JRUserDataSourceException(ue.getMessage());
		}
		Properties pt = new Properties();
		try {
			// Properties.load also treats any backslash still left in the content as an escape
			// character.
			pt.load(binput);
			// load reads ISO-8859-1 and the builders re-decode only the parameter values as UTF-8,
			// so the names and the call text are re-decoded here.
			String[] keys = {"OWNER", "PROCNAME", "SQL"};
			for (int k = 0; k < keys.length; k++)
				if (pt.getProperty(keys[k]) != null)
					pt.setProperty(keys[k], new String(pt.getProperty(keys[k]).getBytes("8859_1"), "UTF8"));
		} catch (IOException io) {
			throw new JRUserDataSourceException(io.getMessage());
		}
		// The connection keys are read without re-decoding, and ensureConnection uses them only
		// when all four are non-empty.
		propDriver = pt.getProperty("DRIVER");
		propUrl = pt.getProperty("URL");
		propUser = pt.getProperty("USER");
		propPassword = pt.getProperty("PSWD");

		try {
			ensureConnection();
			if (logger.isDebugEnabled()){
				if (connection!=null){
					logger.debug("connection driver:"+connection.getMetaData().getDriverName());
					logger.debug("connection version:"+connection.getMetaData().getDriverVersion());
				}else{
					logger.debug("connection is null!");
				}
			}
		} catch (SQLException se) {
			throw new JRUserDataSourceException(se.getMessage());
		} catch (ClassNotFoundException ce) {
			throw new JRUserDataSourceException(ce.getMessage());
		}
		
		// Either OUTPARAM or INPARAMVALUE selects OracleSeamlessUDS; with neither present the
		// plain OracleUDS is used. Both receive the opened connection, the external connection and
		// the drivers config.
		if (pt.getProperty("OUTPARAM") == null && pt.getProperty("INPARAMVALUE")== null ){
			activeUds = new OracleUDS(connection, externalConnection, config);
			return activeUds.getResultSet(pt);
		}else{
			activeUds = new OracleSeamlessUDS(connection, externalConnection, config);
			return activeUds.getResultSet(pt);
		}
	}

	public void releaseResultSet() throws JRUserDataSourceException {
		// activeUds is set only by getResultSet, so calling this first throws a
		// NullPointerException.
		activeUds.releaseResultSet();
	}

	/* (non-Javadoc)
	 * @see jet.datasource.JRUserDataSource#setJdbcDriversConfig(com.mirevo.common.api.JdbcDriversConfig)
	 */
	@Override
	public void setJdbcDriversConfig(JdbcDriversConfig config) {
		// The config takes effect on the next getResultSet, when it is passed to the new delegate.
		this.config = config;
		if ( config == null && logger.isDebugEnabled() ){
			logger.debug(getClass().getName() + "set (jdbcDriversConfig == null)");
		}		
	}

	private void ensureConnection() throws SQLException,
			ClassNotFoundException {
		// The properties are used only as a complete set: if any of URL, USER, PSWD or DRIVER is
		// missing or empty, all four are ignored. The external connection is then used, or failing
		// that the four setter values.
		if (propUrl == null || propUrl.equals("") || propUser == null
				|| propUser.equals("") || propPassword == null
				|| propPassword.equals("") || propDriver == null
				|| propDriver.equals("")) {
			// The external connection is used as given, without a new one being opened.
			if (externalConnection != null) {
				connection = externalConnection;
			} else if (url != null && !url.equals("") && userName != null
					&& !userName.equals("") && password != null
					&& !password.equals("") && driverName != null
					&& !driverName.equals("")) {
				connection = ConnectionsBroker.getConnection(url, userName,
						password, driverName);
			} else
				throw new SQLException("No usable Connection!");
		} else {
			connection = ConnectionsBroker.getConnection(propUrl, propUser,
					propPassword, propDriver);
		}
	}
}
