/*
 * Opens JDBC connections through a WebLogic JNDI lookup. getConnection parses a
 * jdbc:weblogic:mirevo: URL into the host, port and dataSourceName fields, builds a t3 provider
 * URL from them, and looks the name up as a DataSource. It keeps the connection that lookup
 * returns in the connection field, which dispose later closes. releaseConnection closes whatever
 * connection it is given.
 */
package toolkit.db.version2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jet.log.JRLogger;

/**
 * Resolves connections by JNDI lookup against a server addressed by a "jdbc:weblogic:mirevo:"
 * URL.
 */
public class BeaDataSource {
	String host;
	String port;
	String dataSourceName;
	Connection connection;

	private static JRLogger logger = JRLogger.getLogger(BeaDataSource.class
			.getName());

	private void parseUrl(String urlstr) throws SQLException {
		urlstr = urlstr.substring("jdbc:weblogic:mirevo:".length());
		StringTokenizer tokens = new StringTokenizer(urlstr, ":");
		// Example: "@db1:7001:Sales" gives host db1, port 7001 and name Sales; without a leading
		// @, as in "7001:Sales", the first token is the port and host becomes localhost.
		host = (urlstr.startsWith("@")) ? tokens.nextToken().substring(1)
				: "localhost";
		if (!tokens.hasMoreTokens())
			throw new SQLException("no port info");
		port = tokens.nextToken();
		if (!tokens.hasMoreTokens())
			throw new SQLException("no DataSourceName info");
		dataSourceName = tokens.nextToken();
	}

	public Connection getConnection(String url, String user, String password)
			throws SQLException, ClassNotFoundException {
		// A URL with a different prefix yields null, not an exception.
		if (!url.startsWith("jdbc:weblogic:mirevo:")) {
			if (logger.isDebugEnabled())
				logger.debug("Connection Pool message\nurl should start with jdbc:weblogic:mirevo:");
			return null;
		}
		parseUrl(url);

		Context ctx = null;
		Hashtable env = new Hashtable();

		env
				.put("java.naming.factory.initial",
						"weblogic.jndi.WLInitialContextFactory");
		env.put("java.naming.provider.url", "t3://" + host + ':' + port);

		connection = null;
		// Naming failures are only logged here; the null connection they leave is turned into an
		// SQLException below.
		try {
			ctx = new InitialContext(env);
			connection = ((DataSource) ctx.lookup(dataSourceName))
					.getConnection();
		} catch (NamingException e) {
			if (logger.isErrorEnabled())
				logger.error("Connection Pool message\n", e);
		} finally {
			try {
				// ctx is still null when InitialContext itself failed; the exception this raises
				// is caught and logged.
				ctx.close();
			} catch (Exception e) {
				if (logger.isErrorEnabled())
					logger.error("Connection Pool message\n", e);
			}
		}

		if (connection == null) {
			throw (new SQLException(
					"can't get connection from weblogic Pool"));
		} else
			return connection;
	}

	public void releaseConnection(Connection con) throws SQLException {
		con.close();
	}

	public void dispose() throws SQLException {
		if (connection != null)
			connection.close();
	}
}
