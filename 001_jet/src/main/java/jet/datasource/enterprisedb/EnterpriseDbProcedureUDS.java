/*
 * Turns an encoded parameter string into a procedure or SQL result set. getResultSet splits the
 * string into properties and picks a connection. It tries credentials named in those properties
 * first, then a connection given by setConnection, then the URL, user, password and driver from
 * the setters. It then hands the properties to one of two delegates. The chosen delegate is kept
 * in uds so releaseResultSet can free what the last getResultSet opened, and the setters must run
 * before getResultSet to take effect.
 */
package jet.datasource.enterprisedb;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSourceException;
import jet.datasource.ProcedureUDS;
import jet.log.JRLogger;

import toolkit.db.gui.ConnectionsBroker;

public class EnterpriseDbProcedureUDS implements ProcedureUDS {
	public static char strParaSeparator = '&';
	private AbstractEnterpriseDbUDS uds;
	public static char strParaValueReplaceSymbol = '\\';
	/**
	 * The connection actually used by the last getResultSet; it may be the caller's own userConn.
	 */
	Connection con = null;
	ResultSet rs = null;
	String strDriverName;
	String strURL;
	String strUser;
	String strPassword;
	private Connection userConn = null;
	private String userName;
	private String password;
	private String driverName;
	private String url;
	private JdbcDriversConfig jdbcDriversConfig = null;
	private static JRLogger logger = JRLogger.getLogger(EnterpriseDbProcedureUDS.class.getName());

	public void setConnection(Connection conn) {
		userConn = conn;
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

	private String separate(Vector strOrignalDetail) {
		String strResult = "";
		String prevLine = (String) strOrignalDetail.get(0);
		String line;
		String tempLine = "";
		for (int i = 1; i < strOrignalDetail.size(); i++) {
			line = (String) strOrignalDetail.get(i);
			if (line.indexOf("=") != -1) {
				tempLine = tempLine + prevLine.substring(0, prevLine.length() - 1) + '\n';
				prevLine = line;
			} else
				prevLine = prevLine + line;
		}
		strResult = tempLine + prevLine;
		return strResult;
	}

	public ResultSet getResultSet(String parameter) throws JRUserDataSourceException {
		String detail = parameter;
		Vector ProcParamDetail = new Vector();
		if (logger.isDebugEnabled()) {
			logger.debug(EnterpriseDbProcedureUDS.class.getName() + " parameter:" + parameter);
		}

		ByteArrayInputStream prstream = null;
		char[] template = detail.toCharArray();
		String ts = "";
		// Rewrites each '&' as a line break so Properties sees one key per line; an '&' written
		// after two backslashes, or doubled as '&&', stays a literal '&'. For example, A=1&B=x
		// followed by two backslashes, then &y&&z, becomes A=1, a line break, then B=x&y&z: the
		// backslashes are dropped, and the second '&' of the pair is skipped by the extra i++.
		for (int i = 0; i < template.length;) {
			if (template[i] == strParaSeparator) {
				if (template[i - 1] == strParaValueReplaceSymbol && template[i - 2] == strParaValueReplaceSymbol) {
					// means a replaced'&'
					String t = ts.substring(0, ts.length() - 2);
					ts = t + strParaSeparator;
				} else if (template[i + 1] != strParaSeparator) {
					ts += "\n";
				}else{
					ts += strParaSeparator;
					i++;
				}
			} else {
				ts += template[i];
			}
			i++;
		}

		try {
			// Properties.load reads bytes as ISO 8859-1, so multibyte UTF-8 text arrives split
			// into single chars until it is re-decoded below.
			prstream = new ByteArrayInputStream(ts.getBytes("UTF8"));
		} catch (UnsupportedEncodingException e) {
			throw new JRUserDataSourceException(e.getMessage());
		}
		Properties properties = new Properties();
		try {
			properties.load(prstream);
			// The names and the call text are re-decoded here, as the builders do only for the values.
			String[] keys = {"OWNER", "PROCNAME", "SQL"};
			for (int k = 0; k < keys.length; k++)
				if (properties.getProperty(keys[k]) != null)
					properties.setProperty(keys[k], new String(properties.getProperty(keys[k]).getBytes("8859_1"), "UTF8"));
		} catch (IOException e) {
			throw new JRUserDataSourceException(e.getMessage());
		}
		// These four come from the parameter itself and, when all are non-empty, take precedence
		// over the setter values in getConnection.
		this.strDriverName = properties.getProperty("DRIVER");
		this.strURL = properties.getProperty("URL");
		this.strUser = properties.getProperty("USER");
		this.strPassword = properties.getProperty("PSWD");
		try {
			this.getConnection();
			// print connection version
			if (logger.isDebugEnabled()) {
				if (con != null) {
					logger.debug("connection driver:" + con.getMetaData().getDriverName());
					logger.debug("connection version:" + con.getMetaData().getDriverVersion());
				} else
					logger.debug("connection is null!");
			}
		} catch (SQLException e) {
			throw new JRUserDataSourceException(e.getMessage());
		} catch (ClassNotFoundException e1) {
			throw new JRUserDataSourceException(e1.getMessage());
		}
		// Calls with neither OUTPARAM nor INPARAMVALUE go to EnterpriseDbUDS; any other
		// combination uses EnterpriseDbSeamlessUDS.
		if (properties.getProperty("OUTPARAM") == null && properties.getProperty("INPARAMVALUE") == null) {
			uds = new EnterpriseDbUDS(con, userConn, jdbcDriversConfig);
			return uds.getResultSet(properties);
		} else {
			uds = new EnterpriseDbSeamlessUDS(con, userConn, jdbcDriversConfig);
			return uds.getResultSet(properties);
		}

	}

	public void releaseResultSet() throws JRUserDataSourceException {
		// Does nothing before the first getResultSet, since no delegate exists yet.
		if(uds!=null)
			uds.releaseResultSet();
	}

	public void setJdbcDriversConfig(JdbcDriversConfig cfg) {
		jdbcDriversConfig = cfg;
		if (jdbcDriversConfig == null && logger.isDebugEnabled())
			logger.debug((getClass().getName()) + "set (jdbcDriversConfig == null)");
	}

	/**
	 * Each set of credentials counts only if all four strings are non-null and non-empty; a
	 * partial set falls through to the next source. With none usable an SQLException is thrown,
	 * which getResultSet rewraps as JRUserDataSourceException.
	 */
	private void getConnection() throws SQLException, ClassNotFoundException {
		if (strURL != null && !strURL.equals("") && strUser != null && !strUser.equals("") && strPassword != null && !strPassword.equals("")
				&& strDriverName != null && !strDriverName.equals("")) {
			con = ConnectionsBroker.getConnection(strURL, strUser, strPassword, strDriverName);
			return;
		}
		if (userConn != null) {
			con = userConn;
		} else {
			if (url != null && !url.equals("") && userName != null && !userName.equals("") && password != null && !password.equals("")
					&& driverName != null && !driverName.equals("")) {
				con = ConnectionsBroker.getConnection(url, userName, password, driverName);
			} else {
				throw new SQLException("No usable Connection!");
			}
		}
	}

}
